package com.calbedor.plugin.carfriend.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendConversation;
import com.calbedor.plugin.carfriend.db.CarFriendListDatabaseImpl;
import com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivity;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.server.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

/** Chats on the floating ball, kept in the database, with their unread counts from the chat. */
@RunWith(RobolectricTestRunner.class)
public class FloatChatManagerTest {

    private static final String CIRCLE = "autohome://carfriend/conversation/group?targetId=2001&title="
            + Uri.encode("北京自驾游车友圈") + "&pageType=0&role=0";

    @Before
    public void setUp() throws Exception {
        // The host's switch for the ball.
        System.setProperty("carfriend.ab.float_ball_switch", "on");
        Host.start();
        Host.startChat();
        clear();
    }

    @After
    public void tearDown() {
        clear();
        System.clearProperty("carfriend.ab.float_ball_switch");
    }

    /** The ball and its database start empty (they outlive a screen, as on a device). */
    public static void clear() {
        // The clear runs on a background pool: a marker entry shows when this one has run, even
        // where the database is empty already.
        CarFriendListDatabaseImpl.insertFloatChat(FloatChatManager.createCarFriendConversation("marker", "0", 0, "", "0", "0",
                "", "0", "autohome://carfriend/conversation/group?targetid=0"));
        FloatChatManager.getInstance().clearAllFloatChat();
        Host.await(() -> CarFriendListDatabaseImpl.queryAllFloatChatIds().isEmpty() && !AHFloatingBall.instance().isShown());
        // The clear then resets the ball's list in memory on the main thread: a task sent after it
        // answers after that.
        boolean[] answered = new boolean[1];
        FloatChatManager.getInstance().getAllFloatChats(new FloatChatManager.FloatChatCallback<List<CarFriendConversation>>() {
            @Override
            public void onResult(List<CarFriendConversation> chats) {
                answered[0] = true;
            }
        });
        Host.await(() -> answered[0]);
    }

    /** Pins the circle chat to the ball with the chat's button and leaves the chat. */
    private static void pinCircleChatAndLeave() {
        ActivityController<CarFriendGroupConversationActivity> chat = Robolectric.buildActivity(
                CarFriendGroupConversationActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(CIRCLE))).setup();
        View button = chat.get().findViewById(R.id.iv_floating_ball);
        Host.await(button::isShown);
        button.performClick();
        Host.await(() -> !CarFriendListDatabaseImpl.queryAllFloatChatIds().isEmpty());
        chat.pause().stop().destroy();
    }

    @Test
    public void aCircleChatOnTheBallShowsItsUnreadCountAndOpensAgain() throws Exception {
        pinCircleChatAndLeave();
        assertEquals(Collections.singletonMap("ryid=2001&targetid=2001&targettype=0", "autohome://carfriend/conversation/group?targetid=2001&title="
                + Uri.encode("北京自驾游车友圈") + "&pagetype=0&role=0"), CarFriendListDatabaseImpl.queryAllFloatChatIds());

        ChatServer.get().send("10002", Conversation.ConversationType.GROUP, "2001", TextMessage.obtain("周六早上八点集合"));
        ChatServer.get().send("10002", Conversation.ConversationType.GROUP, "2001", TextMessage.obtain("带上对讲机"));
        // As the circle page does after a change of do-not-disturb.
        FloatChatManager.getInstance().updateBadgeAfterStateChanged("2001");
        Activity square = Host.open(Host.launcher());
        Host.await(() -> Host.findText(square.getWindow().getDecorView(), "chat\n2") != null);

        // The ball opens its short scheme, which the chat resolves to the full one.
        Host.findText(square.getWindow().getDecorView(), "chat\n2").performClick();
        Intent next = shadowOf(square).getNextStartedActivity();
        assertEquals("autohome://carfriend/flashchatconversation/group?from_float_ball_list=1&ryid=2001&targetid=2001&targettype=0", next.getDataString());
        Activity again = Host.open(next);
        Host.shown(again, "带上对讲机");
        Host.await(() -> Host.findText(again.getWindow().getDecorView(), "北京自驾游车友圈") != null);

        // Its button takes the chat off the ball.
        again.findViewById(R.id.iv_floating_ball).performClick();
        Host.await(() -> CarFriendListDatabaseImpl.queryAllFloatChatIds().isEmpty());
        AHFloatingBall.instance().show("", true);
        assertFalse(AHFloatingBall.instance().isShown());
    }

    @Test
    public void eachMessageOfAPinnedChatCountsOnTheBall() throws Exception {
        pinCircleChatAndLeave();
        for (String text : new String[]{"周六早上八点集合", "带上对讲机", "别迟到"}) {
            ChatServer.get().send("10002", Conversation.ConversationType.GROUP, "2001", TextMessage.obtain(text));
        }
        Activity square = Host.open(Host.launcher());
        Host.await(() -> Host.findText(square.getWindow().getDecorView(), "chat\n3") != null);
    }

    @Test
    public void aMergedRoomTakesOverTheBallOfItsOtherSeries() throws Exception {
        // Room chat7001 merges series 3001 and 3002; the ball kept it from series 3002.
        CarFriendListDatabaseImpl.insertFloatChat(FloatChatManager.createCarFriendConversation("chat7001", "3002", 1, "", "8001", "7001",
                "新能源充电群", "0", "autohome://carfriend/flashchatconversation/group?targetid=3002&targettype=1&usecityid=0"));
        // The room's merge check reads the ball's list in memory only: it is loaded before the room
        // opens, as a running app has it, so the check does not race the load.
        boolean[] loaded = new boolean[1];
        FloatChatManager.getInstance().isExist("chat7001", "3002", "1", new FloatChatManager.FloatChatCallback<Boolean>() {
            @Override
            public void onResult(Boolean exists) {
                loaded[0] = exists;
            }
        });
        Host.await(() -> loaded[0]);

        Activity room = Host.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://carfriend/flashchatconversation/group?targetId=3001&targetType=1&usecityid=0&ryId=chat7001")));
        Host.await(() -> CarFriendListDatabaseImpl.queryAllFloatChatIds().keySet()
                .equals(Collections.singleton("ryid=chat7001&targetid=3001&targettype=1")));
        ImageView button = room.findViewById(R.id.iv_floating_ball);
        Host.await(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.cf_floating_ball_close);
    }

    @Test
    public void aNewCityIdReplacesTheWholeOldOne() {
        String room = "autohome://carfriend/flashchatconversation/group?targetid=3001&targettype=1";
        assertEquals(room + "&cityid=12", FloatChatManager.updateCityId("12", room + "&cityid=123"));
        assertEquals(room + "&cityid=7", FloatChatManager.updateCityId("7", room + "&cityid=5"));
    }
}
