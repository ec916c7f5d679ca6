package com.calbedor.plugin.carfriend.rongyun.storage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.rongcloud.carFriend.AHCustomCardCardRedPacketMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.server.ChatServer;

/** Red packet cards in the 2001 circle chat, delivered as the host delivers them, and a tap on one. */
public final class RedPacketCards {

    public static final String RULES = "https://club.example/redpacket/8001";

    /** A card of packet 8001/subActiveId, sent by 老张 (10002) unless another sender is given. */
    public static void send(String subActiveId, String title, String senderId, String senderName) {
        AHCustomCardCardRedPacketMessage.RedPacketCardBean bean = new AHCustomCardCardRedPacketMessage.RedPacketCardBean();
        bean.setActivityId("8001");
        bean.setSubActiveId(subActiveId);
        bean.setTargetId("2001");
        bean.setTargetType("5");
        bean.setScheme(RULES);
        bean.setTitle(title);
        bean.setSubTitle("车友圈红包");
        AHCustomCardCardRedPacketMessage card = new AHCustomCardCardRedPacketMessage(bean);
        card.setUserInfo(new UserInfo(senderId, senderName, Uri.parse("https://img.example/u/" + senderId + ".jpg")));
        ChatServer.get().send(senderId, Conversation.ConversationType.GROUP, "2001", card);
    }

    public static void send(String subActiveId, String title) {
        send(subActiveId, title, "10002", "老张");
    }

    public static Activity openChat() throws Exception {
        Activity chat = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://carfriend/conversation/group?targetId=2001&title="
                + Uri.encode("北京自驾游车友圈") + "&pageType=0&role=0")));
        Host.settle(300);
        return chat;
    }

    /** Taps the card with this title and returns the screen it starts. */
    public static Intent tap(Activity chat, String title) {
        Host.clickable(Host.shown(chat, title)).performClick();
        Intent[] next = new Intent[1];
        Host.await(() -> (next[0] = shadowOf(chat).getNextStartedActivity()) != null);
        return next[0];
    }
}
