/*
 * Holds the title, explanation text and jump URL of a business-card entry; the values are put in
 * through setters.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 圈子广场的名片入口
 */
public class CircleSquareBusinessCardBean {

    private String title;
    private String explain;
    private String jumpUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
