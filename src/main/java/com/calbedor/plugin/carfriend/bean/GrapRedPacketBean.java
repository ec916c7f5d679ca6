/*
 * Holds a returncode, a message and a result whose only field is the grabbed amount as text.
 * result stays null when the response carries none, so check it before calling getRealSendAmount.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 抢红包的返回结果, 由 Gson 解析
 */
public class GrapRedPacketBean {

    private int returncode;
    private String message;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String realSendAmount; // 抢到的金额

        public String getRealSendAmount() {
            return realSendAmount;
        }
    }
}
