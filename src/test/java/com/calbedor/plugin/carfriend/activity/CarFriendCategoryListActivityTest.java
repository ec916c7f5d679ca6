/*
 * Opens the category picker through its autohomeinside deep link, with selectId set as the publish
 * form sets it. The row whose category matches selectId shows its check mark, and the others hide
 * it. Tapping a row finishes the picker with that row's id and name.
 */
package com.calbedor.plugin.carfriend.activity;

import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.row;
import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A gathering's category, picked from the backend's list as the publish form asks for it. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendCategoryListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void theChosenCategoryIsMarkedAndThePickReturns() throws Exception {
        // selectId 2 is the id of 聚餐, so only its select_check should be visible.
        Activity activity = Host.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohomeinside://carfriend/createcirclecategory")).putExtra("selectId", 2));
        ListView list = activity.findViewById(R.id.car_friend_category_list_view);
        assertEquals(View.VISIBLE, row(list, "聚餐").findViewById(R.id.select_check).getVisibility());
        assertEquals(View.GONE, row(list, "摄影").findViewById(R.id.select_check).getVisibility());

        // A tap picks without any confirm step; 摄影 has category id 4, which comes back as
        // categoryId.
        tapRow(list, "摄影");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("categoryId", 0));
        assertEquals("摄影", shadowOf(activity).getResultIntent().getStringExtra("categoryName"));
    }
}
