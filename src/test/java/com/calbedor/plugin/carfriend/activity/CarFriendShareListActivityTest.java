/*
 * Robolectric tests that open the share list through its scheme URI and wait for the user's circle
 * chats. Each then picks one chat and sends through the share dialog, and checks the activity's
 * result, the chat it starts next and the messages stored for another member of that group. A
 * cached chat token that the server rejects, and a subtitle given as the literal string "null",
 * are covered too.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendConversation;
import com.calbedor.rongcloud.carFriend.AHCustomCardMessage;
import com.calbedor.rongcloud.carFriend.bean.RongYunMessageCardBean;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Sharing a card into one of the user's chats, opened by its scheme URI. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendShareListActivityTest {

    /**
     * The card fields travel as query parameters, each passed through Uri.encode so the Chinese
     * title and the nested URLs survive parsing. type=1 comes back as the card bean's type, and
     * jumpurl comes back as its url.
     */
    private static final String SHARE_URI = "autohome://carfriend/ownercarfriendlistshare?type=1&objid=501"
            + "&title=" + Uri.encode("怀柔水长城自驾路线") + "&coverimg=" + Uri.encode("https://img.example/t/501.jpg")
            + "&jumpurl=" + Uri.encode("https://m.example/topic/501") + "&schemeurl=" + Uri.encode("autohome://topic/501");

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Finds the row by the data behind it, not by its view. It walks the adapter positions,
     * compares only CarFriendConversation items by chat room name, then clicks with a null view
     * and the item's id. If no chat matches, the test fails with an AssertionError naming the
     * chat.
     */
    private static void pick(Activity activity, String chatName) {
        ListView list = ((AHRefreshableListView) activity.findViewById(R.id.list_view)).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof CarFriendConversation && chatName.equals(((CarFriendConversation) item).getChatRoomName())) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no chat " + chatName);
    }

    @Test
    public void sharesTheCardIntoTheChosenCircleChatAndReturnsSuccess() throws Exception {
        // The activity is reached as an ACTION_VIEW on the scheme URI, the way an outside link
        // opens it.
        Activity activity = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(SHARE_URI)));
        View root = activity.getWindow().getDecorView();
        // The circles the user is a member of, from the backend.
        Host.await(() -> Host.findText(root, "北京自驾游车友圈") != null && Host.findText(root, "京城新能源车友会") != null);

        pick(activity, "北京自驾游车友圈");
        // Picking a chat opens a confirmation dialog, taken here as the latest dialog; its heading
        // names the chosen circle.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog.getWindow().getDecorView();
        assertNotNull(Host.findText(dialogRoot, "分享至：北京自驾游车友圈"));
        ((EditText) dialogRoot.findViewById(R.id.share_input_et)).setText("周末一起去");
        Host.findText(dialogRoot, "发送").performClick();

        // Sending finishes the share list with RESULT_OK, isCarfriendShare true and share_status
        // 1. It also starts the chosen circle's group chat, whose URI path and targetid 2001 are
        // checked.
        Host.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("isCarfriendShare", false));
        assertEquals(1, result.getIntExtra("share_status", 0));
        // The circle chat opens next.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("/conversation/group", next.getData().getPath());
        assertEquals("2001", next.getData().getQueryParameter("targetid"));

        // The card and the text arrive in the circle's group chat for another member.
        Host.await(() -> Host.stored("10002", Conversation.ConversationType.GROUP, "2001").size() == 2);
        List<Message> received = Host.stored("10002", Conversation.ConversationType.GROUP, "2001");
        Message card = received.get(0);
        Message text = received.get(1);
        RongYunMessageCardBean bean = ((AHCustomCardMessage) card.getContent()).getBean();
        assertEquals("10001", card.getSenderUserId());
        assertEquals(1, bean.getType());
        assertEquals("怀柔水长城自驾路线", bean.getTitle());
        assertEquals("https://m.example/topic/501", bean.getUrl());
        assertEquals("周末一起去", ((TextMessage) text.getContent()).getContent());
    }

    @Test
    public void aRejectedCachedChatTokenShowsTheRetryWhichFetchesAFreshOne() throws Exception {
        // A token that the chat server will reject is cached under the user id before opening. The
        // first load therefore fails and shows the retry text, and the cached value is cleared to
        // an empty string.
        SpHelper.commitString("10001", "chat-10001-expired");
        Activity activity = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(SHARE_URI)));
        View root = activity.getWindow().getDecorView();
        Host.await(() -> Host.findText(root, "加载失败，点击重试") != null);
        assertEquals("", SpHelper.getString("10001"));

        // Tapping the error view retries, loads the circles and caches a new token with the same
        // "chat-10001-" prefix.
        activity.findViewById(R.id.activity_error_view).performClick();
        Host.await(() -> Host.findText(root, "北京自驾游车友圈") != null);
        assertTrue(SpHelper.getString("10001").startsWith("chat-10001-"));
    }

    @Test
    public void aSubtitleGivenAsNullFallsBackToTheTitleOnTheCard() throws Exception {
        // The literal string "null" as subtitle1 is treated as absent, so the card's subTitle1
        // falls back to the title. Nothing is typed, so only the card arrives, which is why one
        // stored message is awaited.
        Activity activity = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(SHARE_URI + "&subtitle1=null")));
        View root = activity.getWindow().getDecorView();
        Host.await(() -> Host.findText(root, "北京自驾游车友圈") != null);

        pick(activity, "北京自驾游车友圈");
        Host.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送").performClick();
        Host.await(() -> Host.stored("10002", Conversation.ConversationType.GROUP, "2001").size() == 1);
        RongYunMessageCardBean bean = ((AHCustomCardMessage) Host.stored("10002", Conversation.ConversationType.GROUP, "2001")
                .get(0).getContent()).getBean();
        assertEquals("怀柔水长城自驾路线", bean.getSubTitle1());
    }
}
