/*
 * Tests the screen where a manager reviews the pending join requests of circle 2002. The test adds
 * one more pending applicant to the backend's member array, then approves one row and declines
 * another by their buttons. It checks both the row labels and the backend records, then the result
 * the screen returns on back, and finally reopens the screen to see the empty-state text.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A manager approves and rejects the users waiting to join the circle (extra socialid). */
@RunWith(RobolectricTestRunner.class)
public class CarFriendExamineMembersListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static Activity open() throws Exception {
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendExamineMembersListActivity.class)
                .putExtra("socialid", "2002"));
    }

    @Test
    public void aManagerApprovesOneApplicantAndRejectsAnother() throws Exception {
        // User 10002 with userstate 3 in circle 2002 becomes a second pending row. Declining it
        // later deletes this record rather than changing its state.
        JsonObject applicant = new JsonObject();
        applicant.addProperty("circleid", 2002);
        applicant.addProperty("userid", 10002);
        applicant.addProperty("role", 0);
        applicant.addProperty("userstate", 3);
        Host.backend.state.getAsJsonArray("members").add(applicant);

        Activity list = open();
        MemberLists.row(list, "周姐").findViewById(R.id.consent_btn).performClick();
        Host.await(() -> Host.findText(MemberLists.row(list, "周姐"), "已同意") != null);
        // Approval moves the approved applicant, 10006, to userstate 10.
        assertEquals(10, MemberLists.member(2002, 10006).get("userstate").getAsInt());
        MemberLists.row(list, "老张").findViewById(R.id.decline_btn).performClick();
        Host.await(() -> Host.findText(MemberLists.row(list, "老张"), "已拒绝") != null);
        assertNull(MemberLists.member(2002, 10002));

        list.onBackPressed();
        // Back returns the custom result code 1000, and click_count 2 matches the two decisions
        // made.
        assertEquals(1000, shadowOf(list).getResultCode());
        assertEquals(2, shadowOf(list).getResultIntent().getIntExtra("click_count", 0));
        // No one waits any more.
        Activity again = open();
        Host.await(() -> Host.findText(again.getWindow().getDecorView(), again.getString(R.string.no_member_join)) != null);
    }
}
