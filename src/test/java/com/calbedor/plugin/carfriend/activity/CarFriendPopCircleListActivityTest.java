/*
 * Opens the popularity board, which has a week tab and a month tab, and reads each tab's list
 * through its fragment to check each row's rank and score text. Tapping a circle the user has not
 * joined opens the circle's detail page. Joining through the row's button adds a member entry on
 * the backend and changes the button's text. The same row tap then opens the group chat instead of
 * the detail page. Row lookups, row taps and button taps come from the interest-circle list test's
 * helpers.
 */
package com.calbedor.plugin.carfriend.activity;

import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.row;
import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.tapButton;
import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.fragment.CarFriendPopCircleFragment;
import com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The week and month popularity boards, each a CarFriendPopCircleFragment tab. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendPopCircleListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** The board of the tab at this index. */
    private static ListView board(FragmentActivity activity, int tab) {
        // Asks the pager's adapter for the page at the tab index and takes that page's scrollable
        // view as the list. The page is cast to CarFriendPopCircleFragment, so a page of any other
        // type would throw a ClassCastException here.
        Fragment page = (Fragment) ((ViewPager) activity.findViewById(R.id.car_friend_pop_circle_list_view_container))
                .getAdapter().instantiateItem((ViewPager) activity.findViewById(R.id.car_friend_pop_circle_list_view_container), tab);
        return (ListView) ((CarFriendPopCircleFragment) page).getScrollableView();
    }

    @Test
    public void weekAndMonthBoardsJoinThenEnterTheChat() throws Exception {
        FragmentActivity activity = (FragmentActivity) Host.open(
                new Intent(RuntimeEnvironment.getApplication(), CarFriendPopCircleListActivity.class));
        assertNotNull(Host.findText(activity.findViewById(R.id.car_friend_pop_circle_list_tab_container), "月榜"));
        ListView week = board(activity, 0);
        ListView month = board(activity, 1);
        // Each board in its own order: the highest score of its period first.
        assertNotNull(Host.findText(row(week, "京城新能源车友会"), "1"));
        assertNotNull(Host.findText(row(week, "京城新能源车友会"), "周人气 1260"));
        assertNotNull(Host.findText(row(month, "北京自驾游车友圈"), "1"));
        assertNotNull(Host.findText(row(month, "北京自驾游车友圈"), "月人气 5200"));

        // The user is not yet a member of circle 2004, so this tap is expected to open the detail
        // page with socialid "2004".
        tapRow(week, "天津城市SUV车友会");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarFriendGroupDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2004", page.getStringExtra("socialid"));

        tapButton(week, "天津城市SUV车友会", "加入");
        Host.await(() -> "加入圈子成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Host.findText(row(week, "天津城市SUV车友会"), "已加入"));
        // The new member entry is the signed-in user 10001, in circle 2004, with role 0. The JSON
        // text is matched exactly, so the field order must match as well.
        assertTrue(Host.backend.state.getAsJsonArray("members").toString()
                .contains("{\"circleid\":2004,\"userid\":10001,\"role\":0,\"userstate\":10}"));

        // This is the same tap as before the join, but now it leads to the chat, with the circle
        // id passed as targetid.
        tapRow(week, "天津城市SUV车友会");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarFriendGroupConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2004", chat.getData().getQueryParameter("targetid"));
    }
}
