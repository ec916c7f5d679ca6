/*
 * Holds the profile shown when a user is tapped in a conversation: id, name, avatar URL, follower
 * and following counts, and a follow-relation flag. The counts are strings, so they can be
 * displayed as they are but must be parsed for arithmetic. userId has a setter only.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 会话中点开的用户资料
 */
public class UserInfo {

    private int userId;
    private String userName;
    private String userImgUrl;
    private String funs_num; // 粉丝数
    private String follow_num; // 关注数
    /**
     * flag is an int that defaults to 0 until it is set.
     */
    private int flag; // 与当前用户的关注关系

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public String getFuns_num() {
        return funs_num;
    }

    public void setFuns_num(String funs_num) {
        this.funs_num = funs_num;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
