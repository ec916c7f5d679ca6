/*
 * Tests the fast-chat room's member list for room 7001 and chat 8001. The test waits for two
 * members' rows, taps one, and checks the user-centre intent started for it. The intent's data is
 * decoded so that the user's name compares as plain text. open is package-visible so other tests
 * can reuse the same extras.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calbedor.plugin.carfriend.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fast-chat room's member list, opened (as from the room's settings page) with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendFastChatChildListActivityTest {

    /** The member list of the charging room 7001 (chat id 8001). */
    static Activity open() throws Exception {
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendFastChatChildListActivity.class)
                .putExtra("circleId", "7001").putExtra("chatId", "8001")
                .putExtra("targetId", "chat7001").putExtra("seriesId", "3001"));
    }

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void theRoomsMembersAreListedAndATapOpensTheUserCentre() throws Exception {
        Activity activity = open();
        View root = activity.getWindow().getDecorView();
        Host.await(() -> Host.findText(root, "李师傅") != null && Host.findText(root, "老张") != null);

        // The click goes to the view Host.clickable returns for the found text. The resulting data
        // carries userid 10003, the name and from=1.
        Host.clickable(Host.findText(root, "李师傅")).performClick();
        Intent centre = shadowOf(activity).getNextStartedActivity();
        assertNotNull(centre);
        assertEquals("autohome://user/hiscenter?userid=10003&username=李师傅&from=1",
                Uri.decode(centre.getData().toString()));
    }
}
