package com.calbedor.plugin.carfriend.bean;

/**
 * 红包消息的 extra, 以 Gson 存取: 0 未领, 1 已过期, 2 已领完, 3 已领取
 */
public class RedPacketEctraBean {

    private int status;
    private String realSendAmount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRealSendAmount(String realSendAmount) {
        this.realSendAmount = realSendAmount;
    }
}
