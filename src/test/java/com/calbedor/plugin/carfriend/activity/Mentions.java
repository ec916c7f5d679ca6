package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.rongyun.mention.MentionBlock;
import com.calbedor.plugin.carfriend.rongyun.mention.MentionInstance;
import com.calbedor.plugin.carfriend.rongyun.mention.RongMentionManager;

import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

/** The steps of the @ mention tests: typing "@" in a chat, picking in a list, searching, the input. */
final class Mentions {

    private Mentions() {
    }

    /** Opens a chat by its URI and waits for its input. */
    static Activity openChat(String uri) throws Exception {
        Activity chat = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        Host.await(() -> chat.findViewById(R.id.rc_edit_text) != null && chat.findViewById(R.id.rc_edit_text).isShown());
        return chat;
    }

    static EditText input(Activity chat) {
        return (EditText) chat.findViewById(R.id.rc_edit_text);
    }

    /** Types "@" in the chat's input: the Intent of the screen the chat starts for it. */
    static Intent typeAt(Activity chat) {
        input(chat).getText().append("@");
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertNotNull("typing @ opens the member list", started);
        return started;
    }

    /** Taps the list row that shows this text. */
    static void tap(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        Host.await(() -> Host.findText(root, text) != null);
        View row = Host.findText(root, text);
        ViewParent parent = row.getParent();
        while (!(parent instanceof ListView)) {
            row = (View) parent;
            parent = row.getParent();
        }
        ListView list = (ListView) parent;
        // A user's taps are further apart than the double-tap guard's half second.
        Host.settle(500);
        list.performItemClick(row, list.getPositionForView(row), 0);
        Host.settle(50);
    }

    /** The request that the list's search row made, kept until the search's pick is handed back. */
    private static Intent sSearchRequest;

    /** Opens the search that the list's search row starts, and searches for the key there. */
    static Activity search(Activity list, int keywordId, String key) throws Exception {
        list.findViewById(R.id.search_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertNotNull("the search row opens the search", started);
        sSearchRequest = started.intent;
        Activity search = Host.open(new Intent(started.intent));
        TextView keyword = search.findViewById(keywordId);
        keyword.setText(key);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    /** Hands the finished search's result back to the list that started it. */
    static void pickFrom(Activity search, Activity list) {
        shadowOf(list).receiveResult(sSearchRequest, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** The mentions recorded for the chat input. */
    static List<MentionBlock> recorded() throws Exception {
        Field field = RongMentionManager.class.getDeclaredField("mInstance");
        field.setAccessible(true);
        return ((MentionInstance) field.get(RongMentionManager.getInstance())).mentionBlocks;
    }
}
