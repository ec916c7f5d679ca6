/*
 * Checks the message content provider through which the host commands the plug-in's chat. A
 * command travels as the path of a content URI, and the reply is the string
 * ContentResolver.getType returns. querymessage replies with JSON, the action commands with
 * "success", and an unknown command with text starting 操作失败. Both tests start the chat, seed
 * ChatServer with a text from 10002 to 10001, and check chat state after the commands.
 */
package com.calbedor.plugin.carfriend.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.server.ChatServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's commands to the plug-in's chat through the message provider. */
@RunWith(RobolectricTestRunner.class)
public class MessageProviderTest {

    /**
     * getType's String return carries the reply; everything after the authority, query string
     * included, is the command.
     */
    private static String command(String path) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        return resolver.getType(Uri.parse("content://com.calbedor.plugin.carfriend.data.messages/" + path));
    }

    @Test
    public void theHostCommandsReachTheChat() throws Exception {
        Host.start();
        Host.startChat();
        // One unread private text from 10002 gives a known conversation list to compare against.
        ChatServer.get().send("10002", Conversation.ConversationType.PRIVATE, "10001", TextMessage.obtain("在吗"));

        // Expected: a JSON array with one conversation, target 10002, with 1 unread.
        JSONArray conversations = new JSONArray(command("querymessage"));
        assertEquals(1, conversations.length());
        assertEquals("10002", conversations.getJSONObject(0).getString("targetid"));
        assertEquals(1, conversations.getJSONObject(0).getInt("unread"));

        // The url is encoded with Uri.encode so its colon and slashes survive inside the query; it
        // must arrive as a private text to 10003.
        assertEquals("success", command("sendprivatemsg?targetid=10003&url=" + Uri.encode("https://club.example/t/1")));
        // The send completes asynchronously, so the conversation's existence on the server is
        // awaited before its first message is read.
        Host.await(() -> ChatServer.get().existing("10003", Conversation.ConversationType.PRIVATE, "10001") != null);
        assertEquals("https://club.example/t/1", ((TextMessage) ChatServer.get()
                .existing("10003", Conversation.ConversationType.PRIVATE, "10001").messages.get(0).getContent()).getContent());

        assertEquals("success", command("clearmessagecache"));
        assertEquals("success", command("clearfloatchat"));
        assertEquals("success", command("loginoutrongyun"));
        // After loginoutrongyun the client must report no current user.
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        // An unknown command does not throw; failure is signalled in the returned text.
        assertTrue(command("unknown").startsWith("操作失败"));
    }

    @Test
    public void clearMessageCacheEmptiesTheChats() throws Exception {
        Host.start();
        Host.startChat();
        ChatServer.get().send("10002", Conversation.ConversationType.PRIVATE, "10001", TextMessage.obtain("在吗"));
        // Clearing happens before the chat screen opens, so a missing 在吗 shows the history is
        // gone, not merely hidden.
        assertEquals("success", command("clearmessagecache"));
        Activity chat = Host.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://carfriend/flashchatconversation/private?userid=10002&name=" + Uri.encode("老张"))));
        Host.await(() -> chat.findViewById(R.id.rc_edit_text).isShown());
        // Extra time after the input field shows lets the history load land, so a late row would
        // still be caught.
        Host.settle(300);
        assertNull(Host.findText(chat.getWindow().getDecorView(), "在吗"));
    }
}
