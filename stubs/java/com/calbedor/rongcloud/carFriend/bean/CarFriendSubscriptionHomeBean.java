// Stand-in for the host's chat message bean: a subscription account's message and its articles.
package com.calbedor.rongcloud.carFriend.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CarFriendSubscriptionHomeBean {
    private int id;
    private String accountid;
    private int type;
    private String publishtime;
    private List<SubscriptionMessageRecyBean> itemData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public List<SubscriptionMessageRecyBean> getItemData() {
        return itemData;
    }

    public void setItemData(List<SubscriptionMessageRecyBean> itemData) {
        this.itemData = itemData;
    }

    /**
     * Fills the articles from a message's JSON text: an array of {"title", "imgurl", "url"}, the
     * keys of the server's "blist". Text that does not parse leaves an empty list.
     */
    public void buildMessage(String messageJsonTxt) {
        itemData = new ArrayList<SubscriptionMessageRecyBean>();
        if (messageJsonTxt == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(messageJsonTxt);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                SubscriptionMessageRecyBean item = new SubscriptionMessageRecyBean();
                item.setSubcriptionMessageText(obj.optString("title"));
                item.setSubcriptionMessageImageUrl(obj.optString("imgurl"));
                item.setSubcriptionMessageUrl(obj.optString("url"));
                itemData.add(item);
            }
        } catch (JSONException e) {
            itemData.clear();
        }
    }
}
