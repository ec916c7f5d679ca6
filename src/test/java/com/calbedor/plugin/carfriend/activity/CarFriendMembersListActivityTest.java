/*
 * Opens a circle's member list through its view URI, with a circle id and a role, and checks what
 * a manager and a plain member can each do. A manager sees the owner header and the count of
 * applicants waiting. A manager can open the invite screen, sort by last post, and remove a plain
 * member with a long press and a confirm; the close button then returns manageMember as true. A
 * long press on a manager opens no dialog. A plain member sees none of the management controls. A
 * member whose role changed on the backend stays listed after a removal attempt. MemberLists and
 * Mentions supply the row lookups, dialog handling and backend lookups.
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
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.MemberListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A circle's members, opened by the URI that the circle page builds. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendMembersListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Builds the same URI the circle page builds. Role "1" is used for the manager runs and "0"
     * for the plain-member run.
     */
    static Activity open(String circleId, String role) throws Exception {
        return Host.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://carfriend/memberlist?circleid=" + circleId + "&role=" + role)));
    }

    @Test
    public void aManagerSortsInvitesAndRemovesAMember() throws Exception {
        Activity list = open("2002", "1");
        // The row lookup comes first, so the list has loaded before the header and the applicant
        // count are read.
        MemberLists.row(list, "小周");
        // The owner heads the list; the applicant waiting shows on the audit entry.
        View owner = list.findViewById(R.id.carfri_owner_layout);
        assertEquals("李师傅", ((TextView) owner.findViewById(R.id.user_name)).getText().toString());
        assertEquals("1", ((TextView) list.findViewById(R.id.examine_members_count)).getText().toString());

        list.findViewById(R.id.car_friend_members_list_add_member).performClick();
        Intent invite = shadowOf(list).getNextStartedActivity();
        assertEquals(CarFriendInviteChannelActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("京城新能源车友会", invite.getStringExtra("circleName"));

        // By last post: the latest speaker first.
        list.findViewById(R.id.filter_img).performClick();
        Mentions.tap(list, "按最后发言时间排序");
        Host.await(() -> MemberLists.names(list.findViewById(R.id.list_view)).indexOf("阿强") == 0);

        MemberLists.longPress(list, "小周");
        MemberLists.confirm();
        Host.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MemberLists.names(list.findViewById(R.id.list_view)).contains("小周"));
        // The removal also reaches the backend: circle 2002 no longer holds member 10004, the id
        // the next test signs in as.
        assertNull(MemberLists.member(2002, 10004));

        list.findViewById(R.id.close_btn).performClick();
        assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("manageMember", false));
    }

    @Test
    public void managersAreNotRemovedAndPlainMembersGetNoManagement() throws Exception {
        Activity list = open("2002", "1");
        MemberLists.longPress(list, "车友小王");
        assertFalse("a manager is not removed here", MemberLists.dialogShown());

        // Signing in as 10004 makes that plain member the viewer before the list is opened with
        // role "0".
        MemberLists.signIn(10004);
        Activity plain = open("2002", "0");
        MemberLists.row(plain, "小周");
        assertEquals(View.GONE, plain.findViewById(R.id.edit_btn).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.filter_img).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.examine_members_layout).getVisibility());
    }

    @Test
    public void aMemberTheServerKeepsStaysListed() throws Exception {
        Activity list = open("2002", "1");
        MemberLists.row(list, "小周");
        // Meanwhile the owner made 小周 a manager, whom a manager may not remove.
        MemberLists.member(2002, 10004).addProperty("role", 1);
        // The role was changed only on the backend, so the row on screen still shows a plain
        // member and the long press still offers the removal.
        MemberLists.longPress(list, "小周");
        MemberLists.confirm();
        ListView rows = ((AHRefreshableListView) list.findViewById(R.id.list_view)).getListView();
        MemberListAdapter adapter = (MemberListAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        // The pressed member is held until the server answers.
        Host.await(() -> adapter.getSelectBeanList().isEmpty());
        // The backend still holds the member, and the list keeps its row instead of dropping it
        // before the answer came.
        assertNotNull(MemberLists.member(2002, 10004));
        assertTrue("a member the server kept stays listed",
                MemberLists.names(list.findViewById(R.id.list_view)).contains("小周"));
    }
}
