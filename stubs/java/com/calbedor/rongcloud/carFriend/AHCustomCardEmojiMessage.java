// Stand-in for the host's chat message: an emoji sent as a picture card.
package com.calbedor.rongcloud.carFriend;

import android.os.Parcel;

import com.calbedor.rongcloud.carFriend.bean.AHCustomCardEmojiMsgBean;

public class AHCustomCardEmojiMessage extends CardMessage<AHCustomCardEmojiMsgBean> {
    public AHCustomCardEmojiMessage(AHCustomCardEmojiMsgBean bean) {
        super(bean);
    }

    public static final Creator<AHCustomCardEmojiMessage> CREATOR = new Creator<AHCustomCardEmojiMessage>() {
        @Override
        public AHCustomCardEmojiMessage createFromParcel(Parcel in) {
            return readRest(new AHCustomCardEmojiMessage((AHCustomCardEmojiMsgBean) in.readSerializable()), in);
        }

        @Override
        public AHCustomCardEmojiMessage[] newArray(int size) {
            return new AHCustomCardEmojiMessage[size];
        }
    };
}
