/*
 * Tests the blacklist of a fast-chat room, addressed by the circleId, chatId, targetId and
 * seriesId extras. setUp seeds two bans for chat7001 and chat 8001 in the backend, opens the list
 * signed in as user 10002, and waits until both banned users' rows show. removeByLongPress drives
 * the long-press path through the row's listener and the confirmation dialog. The tests compare
 * the backend's ban array with the visible rows, first as the signed-in 10002 and then after
 * switching to 10003.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The blacklist of the charging room 7001 (chat id 8001), opened with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendFastChatBlackChildListActivityTest {

    /** Signs in the room's manager 老张 and opens the room's blacklist. */
    static Activity open() throws Exception {
        // The user is set before the list opens, so it loads as this user. seriesId goes in as an
        // int here, while the member-list test passes it as a string.
        UserHelper.setUser(new UserHelper.User(10002, "老张", "ut10002", ""));
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendFastChatBlackChildListActivity.class)
                .putExtra("circleId", "7001").putExtra("chatId", "8001")
                .putExtra("targetId", "chat7001").putExtra("seriesId", 3001));
    }

    private static JsonArray bans() {
        return Host.backend.state.getAsJsonArray("bans");
    }

    /**
     * Appends a ban record for this user in chat7001 and chat 8001, with an empty endtime.
     */
    private static void ban(String userId) {
        JsonObject ban = new JsonObject();
        ban.addProperty("tid", "chat7001");
        ban.addProperty("chatid", "8001");
        ban.addProperty("userid", userId);
        ban.addProperty("endtime", "");
        bans().add(ban);
    }

    private Activity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Two bans, 10003 and 10001, whose rows carry the two names awaited below.
        ban("10003");
        ban("10001");
        activity = open();
        root = activity.getWindow().getDecorView();
        Host.await(() -> Host.findText(root, "李师傅") != null && Host.findText(root, "车友小王") != null);
    }

    /** Long-presses the row of this name and confirms the removal. */
    private void removeByLongPress(String name) {
        // The long press goes straight to the inner ListView's item long-click listener, with the
        // row's position used as both position and id, rather than through a touch event.
        ListView list = ((AHRefreshableListView) activity.findViewById(R.id.list_view)).getListView();
        View row = CarFriendInterestCircleListActivityTest.row(list, name);
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        // The long press opens a confirmation dialog, and its 确定 button is the one that sends the
        // removal.
        View ok = Host.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertNotNull(ok);
        ok.performClick();
    }

    @Test
    public void theManagerRemovesBansByLongPressAndInEditMode() throws Exception {
        // Removing 10003 by long press leaves exactly one ban, the one for 10001.
        removeByLongPress("李师傅");
        Host.await(() -> Host.findText(root, "李师傅") == null);
        assertEquals(1, bans().size());
        assertEquals("10001", bans().get(0).getAsJsonObject().get("userid").getAsString());

        // Edit mode removes by selection: tapping the row marks it, and the delete button sends
        // the removal. After that the array is empty and the success toast shows.
        activity.findViewById(R.id.edit_btn).performClick();
        Mentions.tap(activity, "车友小王");
        activity.findViewById(R.id.delete_btn).performClick();
        Host.await(() -> bans().size() == 0 && Host.findText(root, "车友小王") == null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberWhoIsNoManagerCannotRemoveABan() throws Exception {
        // The user is switched after the list has loaded, so the long press is made as 10003. The
        // refusal toast 您没有权限 appears, and both bans and the row stay.
        UserHelper.setUser(new UserHelper.User(10003, "李师傅", "ut10003", ""));
        removeByLongPress("车友小王");
        Host.await(() -> "您没有权限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, bans().size());
        assertNotNull(Host.findText(root, "车友小王"));
    }
}
