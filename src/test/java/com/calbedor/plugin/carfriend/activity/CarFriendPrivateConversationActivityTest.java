/*
 * Opens the private chat through its scheme URI, with a chat server started before each test.
 * Messages are injected through the chat server and read back with Host.stored: its first argument
 * is the user whose copy is read, and its last argument is the other side. The first successful
 * send is also expected to create the chat on the backend and to copy the text into the host's
 * letters provider. A peer who refuses letters gets no copy of a sent message, and the sender's
 * own copy is marked FAILED. A picture whose local thumbnail file is missing cannot be collected
 * into the emoji set.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.rongyun.imkit.emoticon.AHUserCollectEmojiTabTest;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.server.ChatServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The private chat, opened by its scheme URI. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendPrivateConversationActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.startChat();
    }

    /**
     * The name is URI-encoded because it is Chinese text placed inside a query parameter.
     */
    private static Activity open(String userId, String name) throws Exception {
        return Host.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://carfriend/flashchatconversation/private?userid=" + userId + "&name=" + Uri.encode(name))));
    }

    private static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.rc_edit_text)).setText(text);
        activity.findViewById(R.id.rc_send_toggle).performClick();
    }

    @Test
    public void showsHistorySendsToThePeerAndMirrorsAHostLetter() throws Exception {
        // This message is sent before the chat opens, so it has to appear from the stored history
        // rather than from live delivery.
        ChatServer.get().send("10002", Conversation.ConversationType.PRIVATE, "10001", TextMessage.obtain("周末去怀柔吗"));
        Activity activity = open("10002", "老张");
        View root = activity.getWindow().getDecorView();
        Host.await(() -> Host.findText(root, "周末去怀柔吗") != null);

        send(activity, "好呀，几点出发");
        Host.await(() -> Host.stored("10002", Conversation.ConversationType.PRIVATE, "10001").size() == 2);
        // The reply sits at index 1, after the history message at index 0. Its direction is
        // RECEIVE because this list is the peer's copy of the chat.
        Message received = Host.stored("10002", Conversation.ConversationType.PRIVATE, "10001").get(1);
        assertEquals(Message.MessageDirection.RECEIVE, received.getMessageDirection());
        assertEquals("好呀，几点出发", ((TextMessage) received.getContent()).getContent());
        Host.await(() -> Host.findText(root, "好呀，几点出发") != null);

        // The first send creates the chat on the backend, and the text is mirrored as a host letter.
        assertTrue(Host.backend.state.getAsJsonArray("privateChats").toString().contains("10001-10002"));
        // The first column of the letters cursor is expected to hold the peer's id.
        Cursor letters = activity.getContentResolver().query(Uri.parse("content://com.calbedor.main.me.data.messages/letters"), null, null, null, null);
        assertNotNull(letters);
        assertTrue(letters.moveToFirst());
        assertEquals("10002", letters.getString(0));

        // A message the peer sends while the chat is open shows in it.
        ChatServer.get().send("10002", Conversation.ConversationType.PRIVATE, "10001", TextMessage.obtain("八点见"));
        Host.await(() -> Host.findText(root, "八点见") != null);
    }

    @Test
    public void aUserWhoRefusesLettersCannotBeSentTo() throws Exception {
        Activity activity = open("10003", "李师傅");
        View root = activity.getWindow().getDecorView();
        Host.await(() -> Host.findText(root, "对方设置了不接收私信") != null);

        send(activity, "你好");
        Host.await(() -> Host.findText(root, "你好") != null);
        // The short settle gives any delivery time to finish before the test checks that nothing
        // reached the peer.
        Host.settle(300);
        assertTrue(Host.stored("10003", Conversation.ConversationType.PRIVATE, "10001").isEmpty());
        // The sender's own copy exists and is marked FAILED, while the peer's copy stays empty.
        assertEquals(Message.SentStatus.FAILED, Host.stored("10001", Conversation.ConversationType.PRIVATE, "10003").get(0).getSentStatus());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureWhoseThumbnailIsGoneIsNotAddedToTheEmoji() throws Exception {
        // The file is never written, so the message's local thumbnail does not exist even though
        // its remote address is set.
        Uri gone = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png"));
        ImageMessage image = ImageMessage.obtain(gone, gone);
        image.setRemoteUri(Uri.parse("http://img.example/chat/gone.png"));
        ChatServer.get().send("10002", Conversation.ConversationType.PRIVATE, "10001", image);
        Activity activity = open("10002", "老张");
        AHUserCollectEmojiTabTest.collectFirstPicture(activity);
        // Collecting that picture is expected to fail with this resource string's toast, and the
        // picture is not added.
        assertEquals(activity.getString(R.string.collect_emoji_fail_text), ShadowToast.getTextOfLatestToast());
    }
}
