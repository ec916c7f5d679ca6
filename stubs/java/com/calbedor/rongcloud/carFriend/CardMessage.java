// Stand-in for the host's chat messages: the part the card messages share (their bean, the extra
// and the sender's info, all carried in the parcel).
package com.calbedor.rongcloud.carFriend;

import android.os.Parcel;

import java.io.Serializable;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public abstract class CardMessage<B extends Serializable> extends MessageContent {
    private final B bean;
    private String extra;

    protected CardMessage(B bean) {
        this.bean = bean;
    }

    public B getBean() {
        return bean;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(bean);
        dest.writeString(extra);
        dest.writeParcelable(getUserInfo(), flags);
    }

    /** Reads what writeToParcel wrote after the bean into a message made from that bean. */
    protected static <M extends CardMessage<?>> M readRest(M message, Parcel in) {
        message.setExtra(in.readString());
        message.setUserInfo((UserInfo) in.readParcelable(UserInfo.class.getClassLoader()));
        return message;
    }
}
