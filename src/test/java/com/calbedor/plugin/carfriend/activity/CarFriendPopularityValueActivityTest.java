/*
 * Starts the popularity screen with only a circle id. Once the data has loaded, it checks the
 * score, the weekly ranking text and the member limit, then checks that the explanation entry
 * opens the expected page.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A circle's popularity (its caller is not in the checkout: started with the extra it reads). */
@RunWith(RobolectricTestRunner.class)
public class CarFriendPopularityValueActivityTest {

    @Test
    public void showsTheCirclesPopularityFromTheBackend() throws Exception {
        Host.start();
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendPopularityValueActivity.class)
                .putExtra("circleId", "2001"));
        // The error layout turning GONE is taken as the sign that the backend data has loaded.
        Host.await(() -> activity.findViewById(R.id.error_root_layout).getVisibility() == View.GONE);
        // The latest of the week's scores; 2001 beats two of the three other circles this week.
        assertEquals("880", ((TextView) activity.findViewById(R.id.popularity_value)).getText().toString());
        // Beating 2 of 3 circles is 66.67%, and the expected text shows 66, so the percentage is
        // cut off, not rounded.
        assertEquals("本周人气超过66%的圈子", ((TextView) activity.findViewById(R.id.popularity_ranking)).getText().toString());
        assertEquals("当前圈子人数上限为500", ((TextView) activity.findViewById(R.id.max_people_count)).getText().toString());

        activity.findViewById(R.id.popularity_explain).performClick();
        Intent explain = shadowOf(activity).getNextStartedActivity();
        // The started page may carry the address either as its data or as a url extra, and either
        // one is accepted.
        assertEquals("https://club.m.example/html/cyh/explain.htm", explain.getData() != null
                ? explain.getData().toString() : explain.getStringExtra("url"));
    }
}
