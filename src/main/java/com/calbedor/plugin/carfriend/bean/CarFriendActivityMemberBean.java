/*
 * Holds one sign-up to an activity: the user's id, nickname and picture, how many people the
 * sign-up covers, phone, join time, real name and an amount. Every field except joinActionMoney
 * has a setter; joinActionMoney has only a getter.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 活动报名成员
 */
public class CarFriendActivityMemberBean {

    private int userId;
    private String userName;
    private String userPic;
    private int memberNum; // 报名人数
    private String phoneNum;
    /**
     * The join time is kept as the text it arrives in, and no date parsing happens here.
     */
    private String joinTime;
    private String name; // 真实姓名
    private int joinActionMoney;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getJoinActionMoney() {
        return joinActionMoney;
    }
}
