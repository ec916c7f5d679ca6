// Stand-in for the host's chat message bean: one article (title, picture, link) of a subscription message.
package com.calbedor.rongcloud.carFriend.bean;

public class SubscriptionMessageRecyBean {
    private String subcriptionMessageText;
    private String subcriptionMessageImageUrl;
    private String subcriptionMessageUrl;

    public String getSubcriptionMessageText() {
        return subcriptionMessageText;
    }

    public void setSubcriptionMessageText(String subcriptionMessageText) {
        this.subcriptionMessageText = subcriptionMessageText;
    }

    public String getSubcriptionMessageImageUrl() {
        return subcriptionMessageImageUrl;
    }

    public void setSubcriptionMessageImageUrl(String subcriptionMessageImageUrl) {
        this.subcriptionMessageImageUrl = subcriptionMessageImageUrl;
    }

    public String getSubcriptionMessageUrl() {
        return subcriptionMessageUrl;
    }

    public void setSubcriptionMessageUrl(String subcriptionMessageUrl) {
        this.subcriptionMessageUrl = subcriptionMessageUrl;
    }
}
