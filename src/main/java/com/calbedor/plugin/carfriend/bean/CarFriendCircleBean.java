/*
 * Describes one car-friend circle: id, name and status, a bbs id and type, a user count and
 * activity number, province and city ids, timestamps kept as strings, an owner id, role, user
 * state, join type, inviting user id, a score total and a certification flag. Instances are
 * Parcelable: writeToParcel emits the twenty fields in one sequence, the Parcel constructor
 * consumes them in that same sequence, and CREATOR connects the constructor to Android's
 * unparcelling. The getters and setters do no validation, so whatever the parser or caller sets is
 * carried unchanged.
 */
package com.calbedor.plugin.carfriend.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarFriendCircleBean implements Parcelable {

    private String cricleId;
    private String cricleName;
    private int cricleStatus;
    private int bbsId;
    private String bbstype;
    private int userCount;
    private String criclePic;
    private int provinceId;
    private int cityId;
    private String explain;
    private int activenNum;
    /**
     * Times are plain strings; nothing here parses or compares them, so their format is whatever
     * the setter received.
     */
    private String createTime;
    private String lastUpdateTime;
    private int ownerId;
    private int role;
    private int userState;
    private int joinType;
    private int inviteUserId;
    private int scoreTotal;
    private int authentic; //是否认证

    /**
     * authentic is an int rather than a boolean, and any value passes through unchanged.
     */
    public int getAuthentic() {
        return authentic;
    }

    public void setAuthentic(int authentic) {
        this.authentic = authentic;
    }

    public String getCricleId() {
        return cricleId;
    }

    public void setCricleId(String cricleId) {
        this.cricleId = cricleId;
    }

    public String getCricleName() {
        return cricleName;
    }

    public void setCricleName(String cricleName) {
        this.cricleName = cricleName;
    }

    public int getCricleStatus() {
        return cricleStatus;
    }

    public void setCricleStatus(int cricleStatus) {
        this.cricleStatus = cricleStatus;
    }

    public int getBbsId() {
        return bbsId;
    }

    public void setBbsId(int bbsId) {
        this.bbsId = bbsId;
    }

    public String getBbstype() {
        return bbstype;
    }

    public void setBbstype(String bbstype) {
        this.bbstype = bbstype;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getCriclePic() {
        return criclePic;
    }

    public void setCriclePic(String criclePic) {
        this.criclePic = criclePic;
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

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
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

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getRole() {
        return role;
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

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public int getInviteUserId() {
        return inviteUserId;
    }

    public void setInviteUserId(int inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    public int getScoreTotal() {
        return scoreTotal;
    }

    public void setScoreTotal(int scoreTotal) {
        this.scoreTotal = scoreTotal;
    }

    /**
     * Returns 0 because writeToParcel writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence follows the field declaration order and must match
        // CarFriendCircleBean(Parcel) exactly, with authentic as the final int; adding a field
        // means appending it to both methods.
        dest.writeString(this.cricleId);
        dest.writeString(this.cricleName);
        dest.writeInt(this.cricleStatus);
        dest.writeInt(this.bbsId);
        dest.writeString(this.bbstype);
        dest.writeInt(this.userCount);
        dest.writeString(this.criclePic);
        dest.writeInt(this.provinceId);
        dest.writeInt(this.cityId);
        dest.writeString(this.explain);
        dest.writeInt(this.activenNum);
        dest.writeString(this.createTime);
        dest.writeString(this.lastUpdateTime);
        dest.writeInt(this.ownerId);
        dest.writeInt(this.role);
        dest.writeInt(this.userState);
        dest.writeInt(this.joinType);
        dest.writeInt(this.inviteUserId);
        dest.writeInt(this.scoreTotal);
        dest.writeInt(this.authentic);
    }

    public CarFriendCircleBean() {
    }

    /**
     * Reads each value in the order written: the first two reads are strings (cricleId,
     * cricleName) and the third an int (cricleStatus), so if the writer gained a string before
     * cricleStatus without a matching read here, every later field would shift.
     */
    protected CarFriendCircleBean(Parcel in) {
        this.cricleId = in.readString();
        this.cricleName = in.readString();
        this.cricleStatus = in.readInt();
        this.bbsId = in.readInt();
        this.bbstype = in.readString();
        this.userCount = in.readInt();
        this.criclePic = in.readString();
        this.provinceId = in.readInt();
        this.cityId = in.readInt();
        this.explain = in.readString();
        this.activenNum = in.readInt();
        this.createTime = in.readString();
        this.lastUpdateTime = in.readString();
        this.ownerId = in.readInt();
        this.role = in.readInt();
        this.userState = in.readInt();
        this.joinType = in.readInt();
        this.inviteUserId = in.readInt();
        this.scoreTotal = in.readInt();
        this.authentic = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel, for
     * example when the bean travels inside an Intent extra or a Bundle.
     */
    public static final Parcelable.Creator<CarFriendCircleBean> CREATOR = new Parcelable.Creator<CarFriendCircleBean>() {
        @Override
        public CarFriendCircleBean createFromParcel(Parcel source) {
            return new CarFriendCircleBean(source);
        }

        @Override
        public CarFriendCircleBean[] newArray(int size) {
            // Returns an array of nulls sized for the framework to fill.
            return new CarFriendCircleBean[size];
        }
    };
}
