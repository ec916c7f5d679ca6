/*
 * Robolectric tests for a subscription account's page, opened by a scheme URI carrying aid and
 * name. They cover the pushes shown and kept in the local private chat "public_" plus aid, and the
 * links reached from the history button, the service menu and the title bar. They also cover the
 * do-not-disturb and unsubscribe events that the React Native detail page sends back, and an
 * unsubscribed account that hands off to its detail page. setUp starts both Host and the chat side
 * before each test.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;

import io.rong.imlib.model.Conversation;
import io.rong.server.ChatServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/** A subscription account's page, opened by its scheme URI. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendSubscriptionHomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.startChat();
    }

    private static Activity open(String aid, String name) throws Exception {
        return Host.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://carfriend/subscriptionpage?aid=" + aid + "&name=" + Uri.encode(name))));
    }

    /**
     * The operate type key and value are put as doubles, the way React Native passes JavaScript
     * numbers. Per the test below, key 2 with value 1 sets do not disturb, and key 1 with value 0
     * unsubscribes.
     */
    private static void rnEvent(int key, int value) {
        Bundle data = new Bundle();
        data.putDouble("operateTypeKey", key);
        data.putDouble("operateTypeValue", value);
        AHRNEventManger.getInstance().sendEvent("Club_Carfriend_S", "rn_to_native_interactive_event", data);
    }

    @Test
    public void showsThePushesAndTheMenuOpensItsLinks() throws Exception {
        Activity activity = open("9001", "车友圈官方号");
        Host.shown(activity, "周末怀柔自驾路线推荐");
        Host.shown(activity, "车友圈五月活动预告");
        // The pushes are kept in the local chat; the backend hands each out once.
        assertEquals(2, Host.stored("10001", Conversation.ConversationType.PRIVATE, "public_9001").size());
        // The stored message count and the backend's lastpull for the first subscription both
        // equal the two pushes shown.
        assertEquals(2, Host.backend.state.getAsJsonArray("subscriptions").get(0).getAsJsonObject().get("lastpull").getAsInt());

        View root = activity.getWindow().getDecorView();
        Host.findText(root, "往期推送").performClick();
        assertEquals("https://club.example/sub/9001/history", shadowOf(activity).getNextStartedActivity().getDataString());
        Host.findText(root, "车友服务").performClick();
        // The service button opens a PopupMenu. Its first item is fed straight to the menu's click
        // listener, and the link behind that item is started as a view.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("违章查询", popup.getMenu().getItem(0).getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        assertEquals("https://club.example/service/violation", shadowOf(activity).getNextStartedActivity().getDataString());

        // The title bar: the account's detail page, and the floating ball.
        AHCommonNavigationBar bar = activity.findViewById(R.id.title_bar);
        bar.getRightIconView1().performClick();
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The detail page is started for result with its parameters encoded inside the data
        // string. The string is therefore decoded before the aid=9001&canback=1 part is matched,
        // and the raw string serves as the failure message.
        assertTrue(detail.getDataString(), Uri.decode(detail.getDataString()).contains("CFSubscribeDetail?aid=9001&canback=1"));
        bar.getRightIconView2().performClick();
        assertTrue(AHFloatingBall.instance().isShown());
        // The floating ball is reached through instance(), so it is removed again before the test
        // ends.
        AHFloatingBall.instance().remove("", 0);
    }

    @Test
    public void theDetailPagesEventsSetDoNotDisturbAndUnsubscribe() throws Exception {
        Activity activity = open("9001", "车友圈官方号");
        Host.shown(activity, "周末怀柔自驾路线推荐");
        rnEvent(2, 1);
        Host.await(() -> ChatServer.get().existing("10001", Conversation.ConversationType.PRIVATE, "public_9001").notificationStatus
                == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        // Unsubscribing removes the local private conversation with the account, so existing()
        // then returns null.
        rnEvent(1, 0);
        Host.await(() -> ChatServer.get().existing("10001", Conversation.ConversationType.PRIVATE, "public_9001") == null);
    }

    @Test
    public void anUnsubscribedAccountOpensItsDetailPageAndCloses() throws Exception {
        // Account 9002 has no subscription for user 10001. The page therefore starts the detail
        // page for result and finishes, and no local chat is created for it.
        Activity activity = open("9002", "用车小百科");
        Host.await(activity::isFinishing);
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(Uri.decode(detail.getDataString()).contains("CFSubscribeDetail?aid=9002&canback=1"));
        assertNull(ChatServer.get().existing("10001", Conversation.ConversationType.PRIVATE, "public_9002"));
    }
}
