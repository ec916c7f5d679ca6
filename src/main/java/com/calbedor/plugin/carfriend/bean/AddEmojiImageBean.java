/*
 * Plain holder of two strings, set and read through getters and setters, with no checks on either
 * value.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 添加表情页面网格中的一项: 本地图片路径, 或 mimeType 为 "add" 的添加按钮
 */
public class AddEmojiImageBean {

    private String path;
    private String mimeType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
