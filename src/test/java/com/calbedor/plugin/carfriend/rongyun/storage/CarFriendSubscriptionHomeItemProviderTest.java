/*
 * Opens the subscription page for account 9001 in setUp and checks cards by their visible text.
 * opened() clicks a view and returns the data URI of the activity that click started. The first
 * test covers an existing card whose items open a web link, a circle detail screen, and an in-app
 * browser scheme. The second pushes a new card through the chat server and expects it to appear on
 * the open page with its link.
 */
package com.calbedor.plugin.carfriend.rongyun.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.activity.CarFriendGroupDetailActivity;
import com.calbedor.rongcloud.carFriend.CarFriendSubscriptionHomeMessage;
import com.calbedor.rongcloud.carFriend.bean.CarFriendSubscriptionHomeBean;
import com.calbedor.rongcloud.carFriend.bean.SubscriptionMessageRecyBean;

import io.rong.imlib.model.Conversation;
import io.rong.server.ChatServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** An account's pushed card in the subscription page, each item opening its link. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendSubscriptionHomeItemProviderTest {

    /**
     * Set again in setUp for each test; opened() reads started intents from it.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.startChat();
        activity = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://carfriend/subscriptionpage?aid=9001&name=x")));
    }

    private String opened(View item) {
        item.performClick();
        // Takes the next started intent, so each call must follow exactly one start. If nothing
        // was started, this fails on a null intent.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void aCardShowsItsArticlesAndEachOpensItsLink() {
        // Host.shown returns the view showing this title; the big picture is child 0 of its
        // parent.
        View big = Host.shown(activity, "周末怀柔自驾路线推荐");
        // The big picture carries the first article's link; each small row its own.
        assertEquals("https://club.example/article/501", opened(((ViewGroup) big.getParent()).getChildAt(0)));
        ((View) Host.shown(activity, "冬季保养讲座报名").getParent()).performClick();
        // The row titled 冬季保养讲座报名 starts the circle detail screen rather than a link, so it is
        // checked by component and by the socialid query value 2001.
        Intent circle = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarFriendGroupDetailActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("2001", circle.getData().getQueryParameter("socialid"));
        assertEquals("autohome://rninsidebrowser?url=rn%3A%2F%2FClub_Carfriend_S%2FCFArticle%3Fid%3D502",
                opened((View) Host.shown(activity, "新能源车续航实测").getParent()));
    }

    @Test
    public void aPushTheChatServerDeliversShowsInThePage() {
        // Waiting for the existing card first makes sure the page has loaded before the push
        // arrives.
        Host.shown(activity, "周末怀柔自驾路线推荐");
        SubscriptionMessageRecyBean article = new SubscriptionMessageRecyBean();
        article.setSubcriptionMessageText("本周六车友聚会");
        article.setSubcriptionMessageImageUrl("https://img.example/sub/m9.jpg");
        article.setSubcriptionMessageUrl("https://club.example/article/509");
        List<SubscriptionMessageRecyBean> items = new ArrayList<>();
        items.add(article);
        CarFriendSubscriptionHomeBean bean = new CarFriendSubscriptionHomeBean();
        bean.setId(9);
        bean.setAccountid("9001");
        bean.setType(1);
        bean.setPublishtime("2024-05-20 09:30:00");
        bean.setItemData(items);
        // Sent from public_9001 to user 10001 in a PRIVATE conversation; 9001 matches the aid the
        // page was opened with.
        ChatServer.get().send("public_9001", Conversation.ConversationType.PRIVATE, "10001", new CarFriendSubscriptionHomeMessage(bean));
        View big = Host.shown(activity, "本周六车友聚会");
        // The new card's big picture carries the link of its only article.
        assertEquals("https://club.example/article/509", opened(((ViewGroup) big.getParent()).getChildAt(0)));
    }
}
