/*
 * Tests the room settings page that wraps an RN page. The first test builds chat state first: user
 * 10001 joins group chat7002, 10002 sends a message there, and a content-provider query makes the
 * plug-in cache the conversation list. The page, opened with the chat title's extras, then gets
 * settings events through CarFriendGroupDetailActivityTest.send. The test checks preferences, the
 * chat server's store for that conversation, and the page's result on leaving. The second test
 * passes the literal circleId "null" and expects the error text instead of an RN page.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.server.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The room settings page around the RN page, opened by the group chat's title. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendInfoActivityTest {

    @Test
    public void theSettingsPageEventsActOnTheRoomsChat() throws Exception {
        Host.start();
        // The join comes before the chat starts and before the message is sent, so the message
        // lands in a conversation that user 10001 holds.
        ChatServer.get().joinGroup("chat7002", "10001");
        Host.startChat();
        ChatServer.get().send("10002", Conversation.ConversationType.GROUP, "chat7002", TextMessage.obtain("今晚去哪"));
        Host.await(() -> ChatServer.get().existing("10001", Conversation.ConversationType.GROUP, "chat7002") != null);
        // The host has asked for the conversation list, which the plug-in keeps.
        RuntimeEnvironment.getApplication().getContentResolver()
                .getType(Uri.parse("content://com.calbedor.plugin.carfriend.data.messages/querymessage"));
        assertTrue(SpHelper.getString("cf_message_cache").contains("chat7002"));

        // As the group chat's title does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarFriendInfoActivity.class);
        intent.putExtra("isFastChat", true);
        intent.putExtra("roomid", "7002");
        intent.putExtra("targetId", "chat7002");
        intent.putExtra("targetType", 3);
        intent.putExtra("seriesId", "110100");
        intent.putExtra("chatId", "8002");
        Activity activity = Host.open(intent);
        // The RN container must show the page address built from the extras, with roomid,
        // targetid, targettype, seriesid and chatid copied from them.
        Host.await(() -> Host.texts(activity.findViewById(R.id.rn_native_interactive_container)).toString()
                .contains("rn://Club_Carfriend/CFFlashChatDetail?roomid=7002&locationenable=1&status=1&targetid=chat7002&targettype=3&seriesid=110100&chatid=8002"));

        CarFriendGroupDetailActivityTest.send(1, 0);
        CarFriendGroupDetailActivityTest.send(2, 1);
        // Key 3 with 1 empties the conversation's stored messages and shows the cache-cleared
        // toast; keys 1 and 2 act as they do on the circle page.
        CarFriendGroupDetailActivityTest.send(3, 1);
        Host.await(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SpHelper.getBoolean("isVisibleLocation", true));
        ChatServer.Store store = ChatServer.get().existing("10001", Conversation.ConversationType.GROUP, "chat7002");
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, store.notificationStatus);
        assertTrue(store.messages.isEmpty());

        // Leaving: the local record and the conversation go, and the chat hears RESULT_OK.
        CarFriendGroupDetailActivityTest.send(5, 1);
        Host.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Host.await(() -> ChatServer.get().existing("10001", Conversation.ConversationType.GROUP, "chat7002") == null);
        assertFalse(SpHelper.getString("cf_message_cache").contains("chat7002"));
    }

    @Test
    public void aPageWithoutACircleShowsTheError() throws Exception {
        Host.start();
        // circleId is the literal string "null". The page shows 无效的圈子id and puts nothing into the
        // RN container.
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendInfoActivity.class)
                .putExtra("circleId", "null"));
        Host.await(() -> Host.findText(activity.getWindow().getDecorView(), "无效的圈子id") != null);
        assertTrue(Host.texts(activity.findViewById(R.id.rn_native_interactive_container)).isEmpty());
    }
}
