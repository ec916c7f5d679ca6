/*
 * Holds one member of a car-friend circle, with profile, role, invitation, blacklist and chat-room
 * fields, and is Parcelable so it can cross Android component boundaries. writeToParcel and the
 * Parcel constructor move every field in one fixed sequence, and CREATOR calls that constructor to
 * rebuild instances. The write order and the read order must stay identical, because a Parcel
 * carries no field names and any mismatch shifts later values into the wrong fields.
 */
package com.calbedor.plugin.carfriend.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarFriend implements Parcelable {

    /**
     * No field is validated; strings may be null, and writeString and readString carry a null
     * across unchanged.
     */
    private String name;
    private int userId;
    private boolean isOwner;
    private String userPic;
    /**
     * The class never derives invitStatusDescription from invitStatus or checks that the two
     * agree; each is set and parceled on its own.
     */
    private int invitStatus;
    private String authCar;
    private String invitStatusDescription;
    private int userRole;
    private String createTime;
    private String endTime;
    private String remark;
    private int state;
    private int blackid;
    private int seriesid;
    private int opuserid;
    private String opusername;
    private int chatId; //IM 房间号
    private String joinTime; //加入时间


    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getBlackid() {
        return blackid;
    }

    public void setBlackid(int blackid) {
        this.blackid = blackid;
    }

    public int getSeriesid() {
        return seriesid;
    }

    public void setSeriesid(int seriesid) {
        this.seriesid = seriesid;
    }

    public int getOpuserid() {
        return opuserid;
    }

    public void setOpuserid(int opuserid) {
        this.opuserid = opuserid;
    }

    public String getOpusername() {
        return opusername;
    }

    public void setOpusername(String opusername) {
        this.opusername = opusername;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean getOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public int getInvitStatus() {
        return invitStatus;
    }

    public void setInvitStatus(int invitStatus) {
        this.invitStatus = invitStatus;
    }

    public String getAuthCar() {
        return authCar;
    }

    public void setAuthCar(String authCar) {
        this.authCar = authCar;
    }

    public String getInvitStatusDescription() {
        return invitStatusDescription;
    }

    public void setInvitStatusDescription(String invitStatusDescription) {
        this.invitStatusDescription = invitStatusDescription;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format; a new field has to be added at the same position here
        // and in CarFriend(Parcel), and appending it after joinTime in both places keeps the two
        // lists aligned.
        dest.writeString(this.name);
        dest.writeInt(this.userId);
        // Parcel has no boolean write here, so isOwner goes out as one byte, 1 for true and 0 for
        // false; the reader treats any non-zero byte as true.
        dest.writeByte(this.isOwner ? (byte) 1 : (byte) 0);
        dest.writeString(this.userPic);
        dest.writeInt(this.invitStatus);
        dest.writeString(this.authCar);
        dest.writeString(this.invitStatusDescription);
        dest.writeInt(this.userRole);
        dest.writeString(this.createTime);
        dest.writeString(this.endTime);
        dest.writeString(this.remark);
        dest.writeInt(this.state);
        dest.writeInt(this.blackid);
        dest.writeInt(this.seriesid);
        dest.writeInt(this.opuserid);
        dest.writeString(this.opusername);
        dest.writeInt(this.chatId);
        dest.writeString(this.joinTime);

    }

    public CarFriend() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote: the fourth value read is userPic, a string,
     * because the fourth value written was userPic; reading invitStatus at that point would take
     * the string's bytes as an int.
     */
    protected CarFriend(Parcel in) {
        this.name = in.readString();
        this.userId = in.readInt();
        this.isOwner = in.readByte() != 0;
        this.userPic = in.readString();
        this.invitStatus = in.readInt();
        this.authCar = in.readString();
        this.invitStatusDescription = in.readString();
        this.userRole = in.readInt();
        this.createTime = in.readString();
        this.endTime = in.readString();
        this.remark = in.readString();
        this.state = in.readInt();
        this.blackid = in.readInt();
        this.seriesid = in.readInt();
        this.opuserid = in.readInt();
        this.opusername = in.readString();
        this.chatId = in.readInt();
        this.joinTime = in.readString();
    }

    /**
     * Android's Parcel machinery looks up this field by name to rebuild CarFriend objects, so it
     * must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<CarFriend> CREATOR = new Parcelable.Creator<CarFriend>() {
        @Override
        public CarFriend createFromParcel(Parcel source) {
            return new CarFriend(source);
        }

        @Override
        public CarFriend[] newArray(int size) {
            // Lets the framework build typed arrays when unparcelling several CarFriend objects;
            // every slot starts out null.
            return new CarFriend[size];
        }
    };
}
