/*
 * Tests the member search that makes managers for circle 2002, started the way the manager list
 * starts it, with a circleId extra. Each search sets the keyword and fires the keyboard's search
 * action, and the results arrive from the backend later. For that reason every check waits,
 * through Host.await, Mentions.tap or MemberLists.row. The first test shows that a manager who is
 * not the owner is refused and the member's role stays as it was. The second adds 25 members to
 * the backend state before the screen opens and checks that paging lists each one exactly once.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search that makes a circle member a manager (extra circleId, as the manager list starts it). */
@RunWith(RobolectricTestRunner.class)
public class CarFriendSettingManagerSearchChildsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Host.start resets the backend state before each test, so the members added in the second
        // test do not carry over into the first.
        Host.start();
    }

    @Test
    public void onlyTheOwnerMakesManagersAndOnlyOfPlainMembers() throws Exception {
        // The sample user manages circle 2002 but does not own it.
        Activity search = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendSettingManagerSearchChildsActivity.class)
                .putExtra("circleId", "2002"));
        TextView keyword = search.findViewById(R.id.car_friend_search_circle_keyword);
        keyword.setText("车友");
        // onEditorAction with IME_ACTION_SEARCH runs the same handler as the keyboard's search
        // key.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No seeded member's name matches this keyword, so the screen shows its empty-result text.
        Host.await(() -> Host.findText(search.getWindow().getDecorView(), "未找到相关成员") != null);

        keyword.setText("阿");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Mentions.tap waits for the row, settles 500 ms to get past the double-tap guard, then
        // clicks the list item that holds the text.
        Mentions.tap(search, "阿强");
        Host.await(() -> "只有圈主可以设置管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(search.isFinishing());
        // The backend entry still has role 0, as seeded, so the refused pick sent no change.
        assertEquals(0, MemberLists.member(2002, 10005).get("role").getAsInt());
        // names() reads only CarFriend items from the list's adapter, so any rows that are not
        // members are left out of the comparison.
        assertEquals(Arrays.asList("阿强"), MemberLists.names(search.findViewById(R.id.car_friend_search_circle_list)));
    }

    @Test
    public void aSearchFindingMoreThanAPageListsEachMemberOnce() throws Exception {
        List<String> expected = new ArrayList<>();
        // Ids 20001 to 20025 inclusive add 25 members, all with the same name prefix, so a single
        // search finds more than a page of them.
        for (int id = 20001; id <= 20025; id++) {
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("name", "试驾" + id);
            user.addProperty("token", "ut" + id);
            user.addProperty("avatar", "");
            // Each user is added to users as well as to members, so the member's name can be
            // found; the member entry has the same fields that the seeded members use.
            Host.backend.state.getAsJsonArray("users").add(user);
            JsonObject member = new JsonObject();
            member.addProperty("circleid", 2002);
            member.addProperty("userid", id);
            member.addProperty("role", 0);
            member.addProperty("userstate", 10);
            Host.backend.state.getAsJsonArray("members").add(member);
            expected.add("试驾" + id);
        }
        // The screen is opened only after the state is seeded, so its first search already sees
        // all the new members.
        Activity search = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendSettingManagerSearchChildsActivity.class)
                .putExtra("circleId", "2002"));
        TextView keyword = search.findViewById(R.id.car_friend_search_circle_keyword);
        keyword.setText("试驾");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // row() keeps scrolling the lists until the last name shows, which makes the screen load
        // the later pages.
        MemberLists.row(search, "试驾20025");
        // Exact list equality catches both a repeated member and a missing one, and it also checks
        // the order by id.
        assertEquals(expected, MemberLists.names(search.findViewById(R.id.car_friend_search_circle_list)));
    }
}
