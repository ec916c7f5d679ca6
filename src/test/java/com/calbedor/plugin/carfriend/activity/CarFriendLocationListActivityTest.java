/*
 * Opens the place list under two different conditions. In the first, fine location is granted and
 * the intent holds the empty extras a new publish form sends. That run checks the nearby list,
 * searches by keyword, taps a result and reads the picked place back from the result intent under
 * "location". In the second, there are no extras and no permission, so the error layout first
 * reports a failed location and, after a tap, an empty-list text, while the screen stays open. Row
 * lookups and taps come from the interest-circle list test's static helpers.
 */
package com.calbedor.plugin.carfriend.activity;

import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.list;
import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.row;
import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendLocationBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Places near the host's position (no place chosen yet, as the publish form starts it) and by
 * name; the one picked from the names comes back with its province and city.
 */
@RunWith(RobolectricTestRunner.class)
public class CarFriendLocationListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void nearbyPlacesShowAndASearchedPlaceIsPicked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Empty address fields and ids of "0" are what the publish form sends when no place has
        // been chosen yet.
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendLocationListActivity.class)
                .putExtra("latLngString", "").putExtra("address", "").putExtra("addressDetail", "")
                .putExtra("cityid", "0").putExtra("provineid", "0"));
        ListView nearby = activity.findViewById(R.id.car_friend_location_list_data_list_view);
        assertNotNull(row(nearby, "望京SOHO"));
        assertNotNull(row(nearby, "三里屯太古里"));

        // The keyword box is reached by tapping the placeholder layout first. The keyword is then
        // submitted with the IME search action, as the keyboard's search key would submit it.
        activity.findViewById(R.id.none_search_layout).performClick();
        EditText keyword = activity.findViewById(R.id.location_search_keyword);
        keyword.setText("太古里");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = list(activity, R.id.car_friend_location_list_search_list_view);
        assertNotNull(row(found, "三里屯太古里"));
        // The search list holds only names that match the keyword, so the nearby place that does
        // not match is absent from it.
        assertNull(Host.findText(found, "望京SOHO"));
        tapRow(found, "三里屯太古里");
        Host.await(activity::isFinishing);

        CarFriendLocationBean place = shadowOf(activity).getResultIntent().getParcelableExtra("location");
        assertEquals("三里屯太古里", place.getName());
        // The latitude is compared within 1e-6, since it comes back as a double inside the
        // parcelled bean.
        assertEquals(39.935, place.getLat(), 1e-6);
        assertEquals("110100", place.getCityId());
        assertEquals("110000", place.getProvineId());
    }

    @Test
    public void aRetryAfterTheLocationIsDeniedShowsNoPlaces() throws Exception {
        // No location permission is granted in this test, so the location lookup is expected to
        // fail.
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendLocationListActivity.class));
        View error = activity.findViewById(R.id.get_location_error_layout);
        Host.await(() -> Host.findText(error, "定位失败") != null);
        error.performClick();
        // The retry is expected to show the empty-list text instead of places, and it must not
        // close the screen.
        Host.await(() -> Host.findText(error, "暂无车友圈信息") != null);
        assertFalse(activity.isFinishing());
    }
}
