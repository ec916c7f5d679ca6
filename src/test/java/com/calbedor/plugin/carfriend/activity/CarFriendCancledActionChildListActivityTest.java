/*
 * Opens the list of members who cancelled their sign-up for gathering 6001 in circle 2001, using
 * the same extras the sign-up list puts in its Intent, and checks the title and the one cancelled
 * member.
 */
package com.calbedor.plugin.carfriend.activity;

import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.list;
import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The members who cancelled their sign-up, with the Intent its caller, the sign-up list, builds. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendCancledActionChildListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void theCancelledSignUpsAreListed() throws Exception {
        // No circleOwnerId is passed, unlike the sign-up list.
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendCancledActionChildListActivity.class)
                .putExtra("activityId", 6001).putExtra("carFriendId", 2001));
        // The title is searched inside title_bar only, so a matching text elsewhere on the screen
        // would not count.
        assertNotNull(Host.findText(activity.findViewById(R.id.title_bar), "取消成员列表"));
        ListView members = list(activity, R.id.child_listview);
        assertNotNull(Host.findText(row(members, "李师傅"), "13800010003"));
        // Header and footer views are subtracted, so 1 means 李师傅 is the only cancelled member.
        assertEquals(1, members.getCount() - members.getHeaderViewsCount() - members.getFooterViewsCount());
    }
}
