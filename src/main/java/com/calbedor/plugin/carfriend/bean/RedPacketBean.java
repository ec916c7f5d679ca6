/*
 * Holds a returncode, a message and a result with three fields: hadgot and status as ints, and
 * bonusmoney as text. A missing result stays null, and missing ints read as 0, so a 0 cannot be
 * told apart from an absent value.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 红包状态查询结果, 由 Gson 解析
 */
public class RedPacketBean {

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

        private int hadgot;
        private String bonusmoney;
        private int status;

        public int getHadgot() {
            return hadgot;
        }

        public String getBonusmoney() {
            return bonusmoney;
        }

        public int getStatus() {
            return status;
        }
    }
}
