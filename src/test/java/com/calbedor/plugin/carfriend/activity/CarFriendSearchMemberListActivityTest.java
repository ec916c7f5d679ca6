/*
 * Tests the member search in two modes. In pick mode, a member found from the chat's @ list is
 * inserted as a mention in the chat input. In delete mode, started for a result by the member
 * list's search row, an owner or manager removes a found member. The member list then reloads from
 * the returned result. The static helper search() records the request Intent so a test can hand
 * the search's result back to the member list.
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
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Searching a circle's members, in pick mode (from=101) from the chat's @ list and in delete
 * mode (from=100) from the member list.
 */
@RunWith(RobolectricTestRunner.class)
public class CarFriendSearchMemberListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aMemberFoundBySearchIsMentionedInTheChatInput() throws Exception {
        // The Mentions helpers open the chat, open the @ list from the typed @, search in it and
        // tap a row; each tap closes the screen that picked.
        Activity chat = Mentions.openChat("autohome://carfriend/conversation/group?targetId=2001&pageType=0&role=0");
        Activity list = Host.open(Mentions.typeAt(chat));
        Activity search = Mentions.search(list, R.id.circle_member_search_et, "老");
        Mentions.tap(search, "老张");
        assertTrue(search.isFinishing());

        // pickFrom passes the search's result back to the member list, which then closes and puts
        // the mention into the chat.
        Mentions.pickFrom(search, list);
        assertTrue(list.isFinishing());
        assertEquals("@老张 ", Mentions.input(chat).getText().toString());
        // The mention is recorded with the member's user id, 10002, not only inserted as text.
        assertEquals("10002", Mentions.recorded().get(0).userId);
    }

    /** The member list's request for the search, to hand the search's result back with. */
    private static Intent sRequest;

    /** Opens the search that the member list's search row starts, and searches for the key there. */
    private static Activity search(Activity list, String key) throws Exception {
        list.findViewById(R.id.car_friend_members_list_search_view).performClick();
        // The search is started for a result, so its Intent is kept to be reopened as a real
        // activity and later used to deliver the result back.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        sRequest = started.intent;
        Activity search = Host.open(new Intent(started.intent));
        TextView keyword = search.findViewById(R.id.circle_member_search_et);
        keyword.setText(key);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void aManagerRemovesAFoundMemberAndTheMemberListReloads() throws Exception {
        Activity list = CarFriendMembersListActivityTest.open("2002", "1");
        MemberLists.row(list, "阿强");
        Activity search = search(list, "阿");
        // The row is found by a text it shows, which marks the search results as loaded before the
        // long press.
        MemberLists.row(search, "12-06 08:30");
        MemberLists.longPress(search, "阿强");
        MemberLists.confirm();
        Host.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete the search reloads and has no match left, so it shows its empty-state
        // text; the backend no longer holds member 10005 of circle 2002.
        Host.await(() -> Host.findText(search.getWindow().getDecorView(), "未找到相关成员") != null);
        assertNull(MemberLists.member(2002, 10005));

        search.onBackPressed();
        // Back returns code 1000 with have_delete set, which tells the member list to reload.
        assertEquals(1000, shadowOf(search).getResultCode());
        assertTrue(shadowOf(search).getResultIntent().getBooleanExtra("have_delete", false));
        shadowOf(list).receiveResult(sRequest, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Waiting for 小周 marks the reload as done before the list is checked for the removed
        // member.
        MemberLists.row(list, "小周");
        assertFalse(MemberLists.names(list.findViewById(R.id.list_view)).contains("阿强"));
    }

    @Test
    public void onlyOwnersAndManagersRemoveFoundPlainMembers() throws Exception {
        Activity search = search(CarFriendMembersListActivityTest.open("2002", "1"), "车友");
        MemberLists.longPress(search, "车友小王");
        assertFalse("no one removes themselves or a manager", MemberLists.dialogShown());

        // After signing in as user 10004, the list is opened with "0" instead of "1".
        MemberLists.signIn(10004);
        Activity plain = search(CarFriendMembersListActivityTest.open("2002", "0"), "阿");
        MemberLists.row(plain, "阿强");
        // With no long-click listener on the list, a plain user has no way to start a removal.
        assertNull(((AHRefreshableListView) plain.findViewById(R.id.circle_member_list_view)).getListView()
                .getOnItemLongClickListener());
    }

    @Test
    public void aSearchInACircleTheServerNoLongerKnowsShowsTheFailure() throws Exception {
        Activity list = CarFriendMembersListActivityTest.open("2002", "1");
        MemberLists.row(list, "小周");
        // The circle is dissolved while its member list is open.
        for (JsonElement circle : Host.backend.state.getAsJsonArray("circles")) {
            if (circle.getAsJsonObject().get("id").getAsInt() == 2002) {
                Host.backend.state.getAsJsonArray("circles").remove(circle);
                break;
            }
        }
        Activity search = search(list, "阿");
        View root = search.getWindow().getDecorView();
        // The second lambda builds the failure message, listing every text shown, if the wait runs
        // out.
        Host.await(() -> Host.findText(root, "加载失败") != null, () -> "shown: " + Host.texts(root));
    }
}
