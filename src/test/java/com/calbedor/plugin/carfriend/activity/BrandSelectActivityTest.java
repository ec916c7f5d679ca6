/*
 * Checks both exits from the brand picker against the backend's brand list. Tapping a brand starts
 * SeriesSelectActivity with the brand name and its series clubs, and stores the list's timestamp.
 * The series result is then fed back, and the brand picker returns it and finishes. A fresh picker
 * shows that the "全部" row returns at once with RESULT_OK.
 */
package com.calbedor.plugin.carfriend.activity;

import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.SeriesClubEntity;
import com.calbedor.plugin.carfriend.utils.CarFriendSpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The backend's brands; a brand opens its series and the series picked there returns;
 * "all brands" returns at once.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandSelectActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts with a fresh backend and a signed-in user.
        Host.start();
    }

    /**
     * Starts the picker with an explicit Intent, as its callers do.
     */
    private static Activity open() throws Exception {
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), BrandSelectActivity.class));
    }

    @Test
    public void aBrandsSeriesIsPickedAndAllBrandsReturnsAtOnce() throws Exception {
        Activity activity = open();
        ListView brands = activity.findViewById(R.id.brand_list_view);
        tapRow(brands, "远航");
        // The brand tap does not finish the picker; it starts the series screen, whose Intent is
        // read back here.
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesSelectActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("远航", series.getStringExtra("name"));
        // The extra holds a serialized List of SeriesClubEntity, so the cast is unchecked; index 0
        // and index 1 are the first two series of brand 远航.
        List<SeriesClubEntity> clubs = (List<SeriesClubEntity>) series.getSerializableExtra("brand");
        assertEquals("城市SUV论坛", clubs.get(0).getBbsName());
        assertEquals(303, clubs.get(1).getBbsId());
        // The list's time is kept, and sent the next time.
        assertEquals(1700000000L, CarFriendSpHelper.getTimestamp4SeriesClubRequest());

        // Acts as SeriesSelectActivity finishing with series 303; the picker passes seriesId and
        // seriesName on unchanged as its own result.
        shadowOf(activity).receiveResult(series, Activity.RESULT_OK,
                new Intent().putExtra("seriesId", 303).putExtra("seriesName", "纯电轿车论坛"));
        assertTrue(activity.isFinishing());
        assertEquals(303, shadowOf(activity).getResultIntent().getIntExtra("seriesId", 0));
        assertEquals("纯电轿车论坛", shadowOf(activity).getResultIntent().getStringExtra("seriesName"));

        // A new instance, because the first one is already finishing.
        activity = open();
        tapRow((ListView) activity.findViewById(R.id.brand_list_view), "全部");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("全部", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }
}
