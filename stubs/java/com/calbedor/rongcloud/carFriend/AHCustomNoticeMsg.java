// Stand-in for the host's chat message: a centred notice with title, subtitle, HTML content and footer.
package com.calbedor.rongcloud.carFriend;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class AHCustomNoticeMsg extends MessageContent {
    private final String title;
    private final String subtitle;
    private final String content;
    private final String footer;
    private String extra;

    public AHCustomNoticeMsg(String title, String subtitle, String content, String footer) {
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.footer = footer;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    public String getFooter() {
        return footer;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(content);
        dest.writeString(footer);
        dest.writeString(extra);
        dest.writeParcelable(getUserInfo(), flags);
    }

    public static final Creator<AHCustomNoticeMsg> CREATOR = new Creator<AHCustomNoticeMsg>() {
        @Override
        public AHCustomNoticeMsg createFromParcel(Parcel in) {
            AHCustomNoticeMsg m = new AHCustomNoticeMsg(in.readString(), in.readString(), in.readString(), in.readString());
            m.extra = in.readString();
            m.setUserInfo((UserInfo) in.readParcelable(UserInfo.class.getClassLoader()));
            return m;
        }

        @Override
        public AHCustomNoticeMsg[] newArray(int size) {
            return new AHCustomNoticeMsg[size];
        }
    };
}
