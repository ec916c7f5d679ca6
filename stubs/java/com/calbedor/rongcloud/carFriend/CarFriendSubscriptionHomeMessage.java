// Stand-in for the host's chat message: a subscription account's message (its articles as JSON text).
package com.calbedor.rongcloud.carFriend;

import android.os.Parcel;

import com.calbedor.rongcloud.carFriend.bean.CarFriendSubscriptionHomeBean;
import com.calbedor.rongcloud.carFriend.bean.SubscriptionMessageRecyBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/** Read back from a parcel it has no bean; the item provider then rebuilds one from the JSON text. */
public class CarFriendSubscriptionHomeMessage extends MessageContent {
    private CarFriendSubscriptionHomeBean bean;
    private int id;
    private String accountId;
    private int type;
    private String publishTime;
    private String messageJsonTxt;

    private CarFriendSubscriptionHomeMessage() {
    }

    public CarFriendSubscriptionHomeMessage(CarFriendSubscriptionHomeBean bean) {
        this.bean = bean;
        id = bean.getId();
        accountId = bean.getAccountid();
        type = bean.getType();
        publishTime = bean.getPublishtime();
        // The articles as an array of {"title", "imgurl", "url"}, which the bean's buildMessage reads.
        JSONArray array = new JSONArray();
        if (bean.getItemData() != null) {
            try {
                for (SubscriptionMessageRecyBean item : bean.getItemData()) {
                    JSONObject obj = new JSONObject();
                    obj.put("title", item.getSubcriptionMessageText());
                    obj.put("imgurl", item.getSubcriptionMessageImageUrl());
                    obj.put("url", item.getSubcriptionMessageUrl());
                    array.put(obj);
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        messageJsonTxt = array.toString();
    }

    public CarFriendSubscriptionHomeBean getBean() {
        return bean;
    }

    public int getId() {
        return id;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getType() {
        return type;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getMessageJsonTxt() {
        return messageJsonTxt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(accountId);
        dest.writeInt(type);
        dest.writeString(publishTime);
        dest.writeString(messageJsonTxt);
        dest.writeParcelable(getUserInfo(), flags);
    }

    public static final Creator<CarFriendSubscriptionHomeMessage> CREATOR = new Creator<CarFriendSubscriptionHomeMessage>() {
        @Override
        public CarFriendSubscriptionHomeMessage createFromParcel(Parcel in) {
            CarFriendSubscriptionHomeMessage m = new CarFriendSubscriptionHomeMessage();
            m.id = in.readInt();
            m.accountId = in.readString();
            m.type = in.readInt();
            m.publishTime = in.readString();
            m.messageJsonTxt = in.readString();
            m.setUserInfo((UserInfo) in.readParcelable(UserInfo.class.getClassLoader()));
            return m;
        }

        @Override
        public CarFriendSubscriptionHomeMessage[] newArray(int size) {
            return new CarFriendSubscriptionHomeMessage[size];
        }
    };
}
