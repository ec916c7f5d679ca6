/*
 * Holds a circle member's id, name, picture, role and owner flag. It declares setters and no
 * getters, and isOwner is an int, not a boolean.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 圈子详情中的成员
 */
public class CarFriendDetailInfoUserBean {

    private int userId;
    private String userName;
    private String userPic;
    private int role;
    private int isOwner;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }
}
