/*
 * Follows the ban flow from the chat room's blacklist. openFrom taps the blacklist's header row,
 * keeps the started request in sRequest, and opens that Intent as a real screen. pickTime picks a
 * ban time in the screen's drawer. The test then checks the ban the backend recorded, delivers the
 * picker's result to the blacklist through the saved request, and waits for the banned member to
 * appear.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.ChatContentTypeBean;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The room manager picks a member and a ban time; the blacklist that opened this screen shows the member. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendChatBlackListActivityTest {

    /** The screen that the blacklist's header row starts, and that request. */
    static ShadowActivity.IntentForResult sRequest;

    /** Opens the ban picker as the blacklist's header row does. */
    static Activity openFrom(Activity blacklist) throws Exception {
        // The header row starts the picker for a result; getNextStartedActivityForResult keeps the
        // Intent that the result must later be matched against.
        blacklist.findViewById(R.id.examine_members_layout).performClick();
        sRequest = shadowOf(blacklist).getNextStartedActivityForResult();
        // A copy of the request Intent, so opening the screen does not touch the one kept in
        // sRequest.
        return Host.open(new Intent(sRequest.intent));
    }

    /** Picks the ban time with this text in the screen's drawer. */
    static void pickTime(Activity activity, String text) {
        ListView options = activity.findViewById(R.id.lv_photo_item);
        // The drawer is filled once the ban time options are loaded; waiting for all three means
        // the text looked up below is present.
        Host.await(() -> options.getCount() == 3);
        // Every row whose enum text equals text is clicked, with its position as both position and
        // id; nothing is clicked if no row matches.
        for (int i = 0; i < options.getCount(); i++) {
            if (text.equals(((ChatContentTypeBean.ResultBean) options.getItemAtPosition(i)).getEnumtext())) {
                options.performItemClick(options.getChildAt(i), i, i);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aPickedMemberIsBannedAndListedInTheBlacklist() throws Exception {
        // The blacklist of room 8001, opened the way CarFriendFastChatBlackChildListActivityTest
        // does.
        Activity blacklist = CarFriendFastChatBlackChildListActivityTest.open();
        Activity activity = openFrom(blacklist);
        View root = activity.getWindow().getDecorView();
        Mentions.tap(activity, "李师傅");
        // Only plain members are offered: not the manager 老张.
        assertNull(Host.findText(root, "老张"));
        pickTime(activity, "禁言7天");

        // The picker finishes only after the backend accepts the ban, so the checks below wait for
        // that.
        Host.await(activity::isFinishing);
        assertEquals(1, Host.backend.state.getAsJsonArray("bans").size());
        JsonObject ban = Host.backend.state.getAsJsonArray("bans").get(0).getAsJsonObject();
        assertEquals("10003", ban.get("userid").getAsString());
        assertEquals("8001", ban.get("chatid").getAsString());
        // A timed ban such as 禁言7天 carries an end time; a permanent ban leaves endtime empty.
        assertFalse(ban.get("endtime").getAsString().isEmpty());
        // The ban time options are kept in SpHelper under chat_content_type once loaded.
        assertTrue(SpHelper.getString("chat_content_type").contains("禁言7天"));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isChoice", false));

        // The result is matched to the blacklist by the saved request Intent; the blacklist then
        // reloads and shows 李师傅.
        shadowOf(blacklist).receiveResult(sRequest.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        Host.await(() -> Host.findText(blacklist.getWindow().getDecorView(), "李师傅") != null);
    }
}
