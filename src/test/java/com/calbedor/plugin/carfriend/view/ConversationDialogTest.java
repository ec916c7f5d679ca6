/*
 * Builds a group-buying room in the fake backend state, with 10001 as owner (role 2) and 老张 10002
 * as manager (role 1), joins both to server group chat7101, and opens its chat by link. Before
 * each test a message from 老张 flagged as a manager's is sent, its row is found, and once the row's
 * manager badge shows, a tap on its avatar opens the user card. The tests then work that card
 * against the backend's follows list: one follows and unfollows and follows the letter and profile
 * links, the other has the backend refuse the follow.
 */
package com.calbedor.plugin.carfriend.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.google.gson.JsonParser;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.server.ChatServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The user card that a tap on a manager's avatar opens in a group-buying chat. */
@RunWith(RobolectricTestRunner.class)
public class ConversationDialogTest {

    /**
     * Set in setUp: the chat screen, the user card it opened, and the card's decor view that the
     * text lookups search.
     */
    private Activity activity;
    private Dialog card;
    private View root;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // A group-buying chat that 10001 owns, opened by a chat link that carries the room and the
        // role; 老张 (10002) is one of its managers.
        Host.backend.state.getAsJsonArray("rooms").add(JsonParser.parseString("{\"roomid\": 7101, \"chatid\": 8101,"
                + " \"ryroomid\": \"chat7101\", \"targetid\": 5001, \"targettype\": 6, \"title\": \"秦PLUS团购群\","
                + " \"coverimg\": \"\", \"series\": [], \"tabs\": [], \"members\": [{\"userid\": 10001, \"role\": 2},"
                + " {\"userid\": 10002, \"role\": 1}]}"));
        // Both the viewer 10001 and the sender 10002 join chat7101, the server group the manager's
        // message is sent to.
        ChatServer.get().joinGroup("chat7101", "10001");
        ChatServer.get().joinGroup("chat7101", "10002");
        activity = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "autohome://carfriend/flashchatconversation/group?targetid=5001&targettype=6&roomid=7101&role=2&ryid=chat7101&chatid=8101")));
        // The message is sent only once the input box shows, so the chat is already on screen when
        // it arrives.
        Host.await(() -> activity.findViewById(R.id.rc_edit_text) != null && activity.findViewById(R.id.rc_edit_text).isShown());
        TextMessage text = TextMessage.obtain("今晚八点开团");
        // This extra marks the sender a manager; the badge awaited below depends on it.
        text.setExtra("{\"isManager\":\"1\"}");
        text.setUserInfo(new UserInfo("10002", "老张", Uri.parse("https://img.example/u/10002.jpg")));
        ChatServer.get().send("10002", Conversation.ConversationType.GROUP, "chat7101", text);
        // Host.shown gives the text's own view, so the loop climbs its parents until one holds the
        // avatar rc_left, which is the whole message row.
        View row = Host.shown(activity, "今晚八点开团");
        while (row.findViewById(R.id.rc_left) == null) {
            row = (View) row.getParent();
        }
        // The avatar opens the card once the row has marked its sender a manager.
        View badge = row.findViewById(R.id.group_buying_manager);
        Host.await(() -> badge.getVisibility() == View.VISIBLE);
        row.findViewById(R.id.rc_left).performClick();
        // Read straight after the click, so the card has to be shown by the click itself.
        card = ShadowDialog.getLatestDialog();
        root = card.getWindow().getDecorView();
        Host.await(() -> Host.findText(root, "老张") != null);
    }

    private boolean follows() {
        // Compares compact JSON text, so it matches only an entry with exactly these two fields in
        // this order.
        return Host.backend.state.getAsJsonArray("follows").toString().contains("{\"userid\":10001,\"followid\":10002}");
    }

    @Test
    public void showsTheUserFollowsUnfollowsAndOpensLetterAndProfile() {
        assertNotNull(Host.findText(root, "0粉丝"));
        Host.findText(root, "关注").performClick();
        // Follow goes through the backend, so both the button's label and the fan count are
        // awaited.
        Host.await(() -> Host.findText(root, "已关注") != null && Host.findText(root, "1粉丝") != null);
        assertTrue(follows());
        Host.findText(root, "已关注").performClick();
        Host.await(() -> Host.findText(root, "关注") != null && Host.findText(root, "0粉丝") != null);
        assertFalse(follows());

        card.findViewById(R.id.msg_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so the profile check reads the one
        // started after it.
        Uri letter = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("/privateletterdetail", letter.getPath());
        assertEquals("10002", letter.getQueryParameter("friendid"));
        card.findViewById(R.id.user_home_page).performClick();
        assertEquals("10002", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("userid"));
    }

    @Test
    public void aFollowTheBackendRefusesLeavesTheCardAsItWas() {
        // The sign-in has expired on the backend.
        Host.backend.sampleUser().addProperty("token", "expired");
        Host.findText(root, "关注").performClick();
        // A refused follow changes nothing to wait for, so a fixed pause stands in before the card
        // is checked as unchanged.
        Host.settle(500);
        assertNotNull(Host.findText(root, "关注"));
        assertNotNull(Host.findText(root, "0粉丝"));
        assertFalse(follows());
    }
}
