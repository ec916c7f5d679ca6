/*
 * Robolectric test of the series picker. It is started with a list of series entities under
 * "brand" and the brand name under "name", and shows that name. On a row tap it finishes with
 * RESULT_OK and puts the tapped entry's id and name in "seriesId" and "seriesName". The
 * row-tapping helper is borrowed from the interest circle list test.
 */
package com.calbedor.plugin.carfriend.activity;

import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.SeriesClubEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** One series picked from the brand's list that the brand picker passes in. */
@RunWith(RobolectricTestRunner.class)
public class SeriesSelectActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Builds an entity with only the id and name set, the two fields the result carries back.
     */
    private static SeriesClubEntity series(int id, String name) {
        SeriesClubEntity entity = new SeriesClubEntity();
        entity.setBbsId(id);
        entity.setBbsName(name);
        return entity;
    }

    @Test
    public void theTappedSeriesReturns() throws Exception {
        ArrayList<SeriesClubEntity> brand = new ArrayList<>();
        brand.add(series(3001, "秦PLUS论坛"));
        brand.add(series(3002, "汉EV论坛"));
        // ArrayList is Serializable, so the list goes through the Serializable overload of
        // putExtra.
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), SeriesSelectActivity.class)
                .putExtra("brand", brand).putExtra("name", "比亚迪"));
        // The brand name passed in must appear somewhere in the page's view tree.
        assertNotNull(Host.findText(activity.getWindow().getDecorView(), "比亚迪"));

        // The row is found by the text "汉EV". The result still carries id 3002 and the full name
        // "汉EV论坛" of the second list entry.
        tapRow((ListView) activity.findViewById(R.id.lv_series_club_select_list), "汉EV");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3002, shadowOf(activity).getResultIntent().getIntExtra("seriesId", 0));
        assertEquals("汉EV论坛", shadowOf(activity).getResultIntent().getStringExtra("seriesName"));
    }
}
