/*
 * Describes one time slot of points red packets, holding its id, day time, claim state, points and
 * duration, all as strings. Compare isget against the text "0", "1" or "2", not integers. Parse
 * second and point before doing arithmetic with them.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 一个积分红包(时间段)
 */
public class RedInfo {

    private String id;
    private String daytime;
    private String isget; // 0 不可领取, 1 可领取, 2 已领取
    private String point;
    private String second; // 时长, 秒

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDaytime() {
        return daytime;
    }

    public void setDaytime(String daytime) {
        this.daytime = daytime;
    }

    public String getIsget() {
        return isget;
    }

    public void setIsget(String isget) {
        this.isget = isget;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
