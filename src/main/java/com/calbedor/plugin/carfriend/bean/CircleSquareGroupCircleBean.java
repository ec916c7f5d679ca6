/*
 * A settable holder for one circle-type tag in the square. It keeps the tag's name, image URL and
 * tag id, all as strings.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 圈子广场的圈子类型(标签)
 */
public class CircleSquareGroupCircleBean {

    private String name;
    private String imgUrl;
    /**
     * The id is text, so compare it with equals rather than as a number.
     */
    private String natureId; // 标签id

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNatureId() {
        return natureId;
    }

    public void setNatureId(String natureId) {
        this.natureId = natureId;
    }
}
