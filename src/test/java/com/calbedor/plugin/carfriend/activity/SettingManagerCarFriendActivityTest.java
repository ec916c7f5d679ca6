/*
 * Robolectric tests of a circle's manager list page, run after signing in as user 10003. The page
 * is opened with the circle id as the "carFriendId" string extra. A circle with no managers must
 * still offer the add row, placed above its error view. For circle 2002 the owner removes the only
 * manager by long press and confirm, then adds one through the search page started for a result.
 * The backend's member roles and the "n/10" counter are checked after each step.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The circle owner's managers (extra carFriendId); the manager search
 * (CarFriendSettingManagerSearchChildsActivity) adds one.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingManagerCarFriendActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        MemberLists.signIn(10003);
    }

    /**
     * The circle id is passed as a String, not an int.
     */
    private static Activity open(String circleId) throws Exception {
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), SettingManagerCarFriendActivity.class)
                .putExtra("carFriendId", circleId));
    }

    @Test
    public void aCircleWithoutManagersStillShowsTheAddRow() throws Exception {
        // Circle 2003 has no managers, and its list area ends in the retry text.
        Activity managers = open("2003");
        View add = managers.findViewById(R.id.add_manager_layout);
        View state = managers.findViewById(R.id.manager_list_error_view);
        Host.await(() -> Host.findText(state, "加载失败，点击重试") != null);
        int[] addAt = new int[2];
        int[] stateAt = new int[2];
        add.getLocationInWindow(addAt);
        state.getLocationInWindow(stateAt);
        // Window coordinates compare the add row's bottom edge with the error view's top edge, so
        // the row must sit wholly above that view and not be covered by it.
        assertTrue(add.isShown() && addAt[1] + add.getHeight() <= stateAt[1]);
    }

    @Test
    public void theOwnerRemovesTheManagerThenMakesAMemberManager() throws Exception {
        Activity managers = open("2002");
        TextView count = managers.findViewById(R.id.manager_count);
        MemberLists.row(managers, "车友小王");
        // One manager out of the ten the counter allows.
        assertEquals("1/10", count.getText().toString());

        MemberLists.longPress(managers, "车友小王");
        MemberLists.confirm();
        Host.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // With no managers left, the counter is hidden instead of reading "0/10".
        Host.await(() -> count.getVisibility() == View.GONE);
        // The backend role of user 10001 in circle 2002 drops to 0; the new manager below gets 1.
        assertEquals(0, MemberLists.member(2002, 10001).get("role").getAsInt());

        managers.findViewById(R.id.add_manager_layout).performClick();
        // The add row starts the search page for a result, and a copy of that Intent opens the
        // page here.
        ShadowActivity.IntentForResult started = shadowOf(managers).getNextStartedActivityForResult();
        assertEquals(CarFriendSettingManagerSearchChildsActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity search = Host.open(new Intent(started.intent));
        TextView keyword = search.findViewById(R.id.car_friend_search_circle_keyword);
        keyword.setText("小");
        // The search is fired through the keyboard's search action after the keyword "小" is set.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Mentions.tap(search, "小周");
        Host.await(search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // Only the result code is handed back, with null data, so the list must reload from the
        // backend to show the new manager.
        shadowOf(managers).receiveResult(started.intent, shadowOf(search).getResultCode(), null);
        MemberLists.row(managers, "小周");
        Host.await(() -> "1/10".contentEquals(count.getText()));
        // The list now holds just the new manager.
        assertEquals(Arrays.asList("小周"), MemberLists.names(managers.findViewById(R.id.manager_list_friend_list)));
        assertEquals(1, MemberLists.member(2002, 10004).get("role").getAsInt());
    }
}
