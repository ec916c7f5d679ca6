/*
 * Tests the list that shows circles or star owners, chosen by a type extra or a scheme id. open
 * points any intent at the list activity, so one helper serves both extras and view URIs. row
 * scrolls the inner ListView until a text shows, then climbs to the row that is the list's direct
 * child. tapButton and tapRow act on such rows, and other tests here reuse row for their lists.
 * Results are checked through started intents, toasts and the backend's members, circles and
 * follows arrays.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivity;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A list of circles or star owners, chosen by type. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendInterestCircleListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * setClass only fixes the target component, so the intent's action, data and extras stay as
     * given.
     */
    private static Activity open(Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), CarFriendInterestCircleListActivity.class);
        return Host.open(intent);
    }

    static ListView list(Activity activity, int refreshableId) {
        return ((AHRefreshableListView) activity.findViewById(refreshableId)).getListView();
    }

    /** The list row that shows this text, once loaded (the list scrolled until it shows). */
    public static View row(ListView list, String text) {
        // Each check selects rows one by one with a 20 ms pause, stopping when the text appears or
        // the rows run out. This lets rows not yet created be laid out, and the check reports
        // whether the text was found.
        Host.await(() -> {
            for (int i = 0; i < list.getCount() && Host.findText(list, text) == null; i++) {
                list.setSelection(i);
                Host.settle(20);
            }
            return Host.findText(list, text) != null;
        });
        View view = Host.findText(list, text);
        // Walks up from the text view to the ancestor whose parent is the ListView itself, the row
        // view that getPositionForView and item clicks expect.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps a row's button; the host's guard drops a second tap within half a second. */
    static void tapButton(ListView list, String rowText, String button) {
        // The pause comes before the tap, so an earlier tap in the same test cannot make the guard
        // drop this one.
        Host.settle(500);
        Host.findText(row(list, rowText), button).performClick();
    }

    static void tapRow(ListView list, String text) {
        View row = row(list, text);
        // performItemClick with the row's position and adapter id runs the list's item-click
        // listener as a real tap would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static String members() {
        return Host.backend.state.getAsJsonArray("members").toString();
    }

    @Test
    public void sameSeriesCirclesJoinThenEnterTheChat() throws Exception {
        // Type 20 lists circles in which 2001 is already joined and 2004 is not.
        Activity activity = open(new Intent().putExtra("type", 20));
        ListView list = list(activity, R.id.car_friend_interest_circle_list);
        assertNotNull(Host.findText(row(list, "北京自驾游车友圈"), "已加入"));
        // Not joined yet: the row opens the circle page.
        tapRow(list, "天津城市SUV车友会");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarFriendGroupDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2004", page.getStringExtra("socialid"));

        tapButton(list, "天津城市SUV车友会", "加入");
        Host.await(() -> "加入圈子成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Host.findText(row(list, "天津城市SUV车友会"), "已加入"));
        // Joining adds a member record for user 10001 in 2004 with role 0 and userstate 10. The
        // check matches the JSON text, so the field order matters.
        assertTrue(members().contains("{\"circleid\":2004,\"userid\":10001,\"role\":0,\"userstate\":10}"));

        // Once joined, the same row tap starts the group conversation instead of the circle page.
        tapRow(list, "天津城市SUV车友会");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarFriendGroupConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2004", chat.getData().getQueryParameter("targetid"));
    }

    @Test
    public void aFullCircleRefusesTheJoin() throws Exception {
        // Lowering circle 2004's maxusercount to 1 makes it full. The join is refused with a toast
        // and no member record for 10001 is added.
        for (JsonElement circle : Host.backend.state.getAsJsonArray("circles")) {
            if (circle.getAsJsonObject().get("id").getAsInt() == 2004) {
                circle.getAsJsonObject().addProperty("maxusercount", 1);
            }
        }
        Activity activity = open(new Intent().putExtra("type", 2));
        ListView list = list(activity, R.id.car_friend_interest_circle_list);
        tapButton(list, "天津城市SUV车友会", "加入");
        Host.await(() -> "圈子成员已满".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Host.findText(row(list, "天津城市SUV车友会"), "加入"));
        assertFalse(members().contains("{\"circleid\":2004,\"userid\":10001"));
    }

    @Test
    public void starOwnersFromTheSchemeAreFollowedAndUnfollowed() throws Exception {
        // Scheme id 22 selects the star-owner list, titled 明星圈主.
        Activity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://carfriend/interestcirclelist?id=22")));
        ListView list = list(activity, R.id.car_friend_interest_circle_list);
        assertNotNull(Host.findText(activity.getWindow().getDecorView(), "明星圈主"));

        tapButton(list, "老张", "关注");
        Host.await(() -> Host.findText(row(list, "老张"), "已关注") != null);
        assertTrue(Host.backend.state.getAsJsonArray("follows").toString().contains("{\"userid\":10001,\"followid\":10002}"));

        // Following each other: the button opens the drawer, whose one option unfollows.
        tapButton(list, "李师傅", "互相关注");
        // The drawer's options list has a single entry. Clicking child 0 at position 0 unfollows,
        // after which the row shows 关注 and the follow from 10001 to 10003 is gone.
        ListView options = activity.findViewById(R.id.lv_photo_item);
        Host.await(() -> Host.findText(options, "取消关注") != null);
        options.performItemClick(options.getChildAt(0), 0, 0);
        Host.await(() -> Host.findText(row(list, "李师傅"), "关注") != null);
        assertFalse(Host.backend.state.getAsJsonArray("follows").toString().contains("{\"userid\":10001,\"followid\":10003}"));
        assertNull(Host.findText(row(list, "李师傅"), "互相关注"));
    }

    @Test
    public void aSchemeWithoutAListIdOpensAnEmptyPage() throws Exception {
        // Without an id, the page stays open with an empty list rather than finishing.
        Activity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://carfriend/interestcirclelist")));
        assertFalse(activity.isFinishing());
        assertEquals(0, list(activity, R.id.car_friend_interest_circle_list).getCount());
    }
}
