// Stand-in for the host's chat message: a red packet card (which packet, where it opens, its texts).
package com.calbedor.rongcloud.carFriend;

import android.os.Parcel;

import java.io.Serializable;

public class AHCustomCardCardRedPacketMessage extends CardMessage<AHCustomCardCardRedPacketMessage.RedPacketCardBean> {
    public AHCustomCardCardRedPacketMessage(RedPacketCardBean bean) {
        super(bean);
    }

    public static final Creator<AHCustomCardCardRedPacketMessage> CREATOR = new Creator<AHCustomCardCardRedPacketMessage>() {
        @Override
        public AHCustomCardCardRedPacketMessage createFromParcel(Parcel in) {
            return readRest(new AHCustomCardCardRedPacketMessage((RedPacketCardBean) in.readSerializable()), in);
        }

        @Override
        public AHCustomCardCardRedPacketMessage[] newArray(int size) {
            return new AHCustomCardCardRedPacketMessage[size];
        }
    };

    /** The packet: its ids, the conversation it was sent to (target id and type), scheme and texts. */
    public static class RedPacketCardBean implements Serializable {
        private String subActiveId;
        private String targetId;
        private String targetType;
        private String activityId;
        private String scheme;
        private String title;
        private String subTitle;

        public String getSubActiveId() {
            return subActiveId;
        }

        public void setSubActiveId(String subActiveId) {
            this.subActiveId = subActiveId;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getTargetType() {
            return targetType;
        }

        public void setTargetType(String targetType) {
            this.targetType = targetType;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
    }
}
