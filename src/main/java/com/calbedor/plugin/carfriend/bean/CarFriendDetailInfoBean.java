/*
 * Holds the detail of one circle together with the current user's standing in it: circle text and
 * images, forum fields, counts, region ids, times kept as text, the user's role and review state,
 * invite data and two lists. Every field is private and reached through a getter and setter pair
 * that only reads or overwrites it, with no checks. The only derived value is isAdmin, which is
 * computed from role on each call. toString prints every field.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.List;

/**
 * No constructor is declared, so a new instance has every int at 0 and every String and List at
 * null. Callers can't tell an unset id or count from a real 0.
 */
public class CarFriendDetailInfoBean {

    private int circleId; //	圈子id
    private String circleName; //	圈子名称
    private String circleInfo;//	圈子简介
    private int bbsId; // 	坛id
    private String bbsName; //	坛名称
    private String bbsType; //	坛类型
    /**
     * userCount and maxUserCount are stored separately, and nothing here keeps userCount at or
     * below maxUserCount.
     */
    private int userCount; //	成员数
    private String circlePic; //	圈子头像地址
    private int provinceId; //	省份id
    private int cityId; //	城市id
    private int activenNum; //	活跃数
    /**
     * createTime and lastUpdateTime keep the raw text given to their setters; nothing here parses,
     * orders or compares them.
     */
    private String createTime; //	创建时间
    private String lastUpdateTime;
    private int cyhState; //	圈子移动端是否可见
    private int ownerId; //	群主
    private int maxUserCount; //	圈子人数上限
    /**
     * role feeds isAdmin, which keeps no copy of its own, so a setRole call changes that answer at
     * once.
     */
    private int role;//用户身份
    private int userState;//用户审核状态
    /**
     * inviteUserId and inviteUserName are set separately, so nothing ties the name to the id.
     */
    private int inviteUserId;
    private String inviteUserName;
    /**
     * joinCheck, newActivityId and authentic are plain ints with no meaning assigned here; a value
     * of 0 is also what an unset field holds.
     */
    private int joinCheck;
    private int newActivityId;
    private int authentic;
    private String bgImg;
    private String cityName;
    private String seriesName;

    /**
     * Both lists stay null until set. The setters store the caller's list object itself, so later
     * edits to that list show through the getters.
     */
    private List<String> headImages;
    private List<CarFriendDetailInfoUserBean> userList;


    public int getCircleId() {
        return circleId;
    }

    /**
     * Setters like this one do no range or null checks, so any int, including a negative one, is
     * stored.
     */
    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getCircleInfo() {
        return circleInfo;
    }

    public void setCircleInfo(String circleInfo) {
        this.circleInfo = circleInfo;
    }

    public int getBbsId() {
        return bbsId;
    }

    public void setBbsId(int bbsId) {
        this.bbsId = bbsId;
    }

    public String getBbsName() {
        return bbsName;
    }

    public void setBbsName(String bbsName) {
        this.bbsName = bbsName;
    }

    public String getBbsType() {
        return bbsType;
    }

    public void setBbsType(String bbsType) {
        this.bbsType = bbsType;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getCirclePic() {
        return circlePic;
    }

    public void setCirclePic(String circlePic) {
        this.circlePic = circlePic;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getActivenNum() {
        return activenNum;
    }

    public void setActivenNum(int activenNum) {
        this.activenNum = activenNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getCyhState() {
        return cyhState;
    }

    public void setCyhState(int cyhState) {
        this.cyhState = cyhState;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public void setMaxUserCount(int maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public int getRole() {
        return role;
    }

    /**
     * Returns true only for role 1 or 2. For example, role 2 gives true, while the default 0 or
     * role 3 gives false.
     */
    public boolean isAdmin(){
        return role == 1 || role == 2;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public int getInviteUserId() {
        return inviteUserId;
    }

    public void setInviteUserId(int inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    public String getInviteUserName() {
        return inviteUserName;
    }

    public void setInviteUserName(String inviteUserName) {
        this.inviteUserName = inviteUserName;
    }

    public int getJoinCheck() {
        return joinCheck;
    }

    public void setJoinCheck(int joinCheck) {
        this.joinCheck = joinCheck;
    }

    public int getNewActivityId() {
        return newActivityId;
    }

    public void setNewActivityId(int newActivityId) {
        this.newActivityId = newActivityId;
    }

    public int getAuthentic() {
        return authentic;
    }

    public void setAuthentic(int authentic) {
        this.authentic = authentic;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public List<String> getHeadImages() {
        return headImages;
    }

    /**
     * The parameter is named headImgs but fills headImages.
     */
    public void setHeadImages(List<String> headImgs) {
        this.headImages = headImgs;
    }

    public List<CarFriendDetailInfoUserBean> getUserList() {
        return userList;
    }

    /**
     * Passing null clears the list, after which getUserList returns null.
     */
    public void setUserList(List<CarFriendDetailInfoUserBean> userList) {
        this.userList = userList;
    }

    @Override
    public String toString() {
        // String fields print inside single quotes, so a null circleName shows as
        // circleName='null', while ints and lists print bare. Each list uses its own toString, so
        // userList output depends on how its elements print.
        return "CarFriendDetailInfoBean{" +
                "circleId=" + circleId +
                ", circleName='" + circleName + '\'' +
                ", circleInfo='" + circleInfo + '\'' +
                ", bbsId=" + bbsId +
                ", bbsName='" + bbsName + '\'' +
                ", bbsType='" + bbsType + '\'' +
                ", userCount=" + userCount +
                ", circlePic='" + circlePic + '\'' +
                ", provinceId=" + provinceId +
                ", cityId=" + cityId +
                ", activenNum=" + activenNum +
                ", createTime='" + createTime + '\'' +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                ", cyhState=" + cyhState +
                ", ownerId=" + ownerId +
                ", maxUserCount=" + maxUserCount +
                ", role=" + role +
                ", userState=" + userState +
                ", inviteUserId=" + inviteUserId +
                ", inviteUserName='" + inviteUserName + '\'' +
                ", joinCheck=" + joinCheck +
                ", newActivityId=" + newActivityId +
                ", authentic=" + authentic +
                ", bgImg='" + bgImg + '\'' +
                ", cityName='" + cityName + '\'' +
                ", seriesName='" + seriesName + '\'' +
                ", headImages=" + headImages +
                ", userList=" + userList +
                '}';
    }

}
