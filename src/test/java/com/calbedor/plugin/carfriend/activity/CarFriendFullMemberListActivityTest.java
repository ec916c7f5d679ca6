/*
 * Tests the read-only member list of circle 2002. Rows are found by name, and each shows its role
 * label. A row tap starts a user page carrying the member's userid. The search row starts the
 * member search screen with from 100 and the same circleId.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The read-only member list of a circle (extra circleId), with its search row. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendFullMemberListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void showsTheMembersWithTheirRolesAndSearches() throws Exception {
        Activity list = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendFullMemberListActivity.class)
                .putExtra("circleId", "2002"));
        assertNotNull(Host.findText(MemberLists.row(list, "李师傅"), "圈主"));
        assertNotNull(Host.findText(MemberLists.row(list, "车友小王"), "管理员"));
        // Only checks that this member's row can be found.
        MemberLists.row(list, "阿强");

        // The next started intent's userid query parameter identifies the tapped member, 10004.
        MemberLists.row(list, "小周").performClick();
        assertEquals("10004", shadowOf(list).getNextStartedActivity().getData().getQueryParameter("userid"));

        list.findViewById(R.id.search_layout).performClick();
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(CarFriendSearchMemberListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(100, search.getIntExtra("from", 0));
        assertEquals("2002", search.getStringExtra("circleId"));
    }
}
