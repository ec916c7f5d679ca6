/*
 * Carries the open flag, the user id, a timestamp and the list of RedInfo slots for the points red
 * packets, all kept in plain settable fields.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.List;

/**
 * 聊天积分红包信息
 */
public class ChatPointsInfo {

    /**
     * isopen is a string, so callers compare it against the text "0" or "1", not against integers.
     */
    private String isopen; // 0 关闭, 1 开启
    private String userid;
    private int timestamp;
    private List<RedInfo> redlist;

    public String getIsopen() {
        return isopen;
    }

    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public List<RedInfo> getRedlist() {
        return redlist;
    }

    public void setRedlist(List<RedInfo> redlist) {
        this.redlist = redlist;
    }
}
