// Stand-in for the host's chat message: a topic or activity card.
package com.calbedor.rongcloud.carFriend;

import android.os.Parcel;

import com.calbedor.rongcloud.carFriend.bean.RongYunMessageCardBean;

public class AHCustomCardMessage extends CardMessage<RongYunMessageCardBean> {
    public AHCustomCardMessage(RongYunMessageCardBean bean) {
        super(bean);
    }

    public static final Creator<AHCustomCardMessage> CREATOR = new Creator<AHCustomCardMessage>() {
        @Override
        public AHCustomCardMessage createFromParcel(Parcel in) {
            return readRest(new AHCustomCardMessage((RongYunMessageCardBean) in.readSerializable()), in);
        }

        @Override
        public AHCustomCardMessage[] newArray(int size) {
            return new AHCustomCardMessage[size];
        }
    };
}
