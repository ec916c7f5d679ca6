/*
 * Checks the sign-up list that the gathering's creator sees, for gathering 6001 in circle 2001
 * with owner 10001. Each member row is found by name, and its texts (role, head count, phone and
 * real name) are read from that row.
 */
package com.calbedor.plugin.carfriend.activity;

import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.list;
import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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

/** The members signed up for a gathering, as its creator sees them (started with the extras it reads). */
@RunWith(RobolectricTestRunner.class)
public class CarFriendActionChildListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void theCreatorSeesTheSignUpsWithTheirDetails() throws Exception {
        // activityId, carFriendId and circleOwnerId are the extras the screen reads, and the owner
        // id decides who is marked "发起者".
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendActionChildListActivity.class)
                .putExtra("activityId", 6001).putExtra("carFriendId", 2001).putExtra("circleOwnerId", 10001));
        ListView members = list(activity, R.id.child_listview);
        assertNotNull(Host.findText(row(members, "车友小王"), "发起者"));
        assertNotNull(Host.findText(row(members, "老张"), "报名2人"));
        assertNotNull(Host.findText(row(members, "老张"), "13800010002"));
        assertNotNull(Host.findText(row(members, "老张"), "张建国"));
        // getCount includes the header and footer views, so both are subtracted to count only
        // member rows: 车友小王 and 老张 make 2.
        assertEquals(2, members.getCount() - members.getHeaderViewsCount() - members.getFooterViewsCount());
        // A cancelled sign-up is not among them.
        assertNull(Host.findText(members, "李师傅"));
    }
}
