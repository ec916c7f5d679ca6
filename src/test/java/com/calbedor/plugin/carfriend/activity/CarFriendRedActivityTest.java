/*
 * Tests the daily chat-points boxes screen with a box list fetched from the backend. setUp stores
 * that list in the activity's static mRedList before any screen opens, as the chat would. open()
 * starts the screen at box 1 with 70 seconds already chatted for user 10001. It waits until all
 * three box views are bound. claims() reads the fake backend's record of claimed boxes, so the
 * tests can check what the server received.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.ChatPointsInfo;
import com.calbedor.plugin.carfriend.servant.ChatPointsServant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The day's point boxes; 70 seconds chatted, so the first box is open and the second counts down. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendRedActivityTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The boxes come from the backend, as the chat that opens this screen loads them.
        ChatPointsInfo[] info = new ChatPointsInfo[1];
        // A one-element array carries the reply out of the anonymous listener, since a plain local
        // could not be assigned from inside it.
        new ChatPointsServant().getRequestParams("ut10001", new ResponseListener<ChatPointsInfo>() {
            @Override
            public void onReceiveData(ChatPointsInfo data, EDataFrom from, Object tag) {
                info[0] = data;
            }
        });
        Host.await(() -> info[0] != null);
        // mRedList is static and outlives each test, so it is cleared before the fresh list is
        // added; otherwise boxes from an earlier test would pile up.
        CarFriendRedActivity.mRedList.clear();
        CarFriendRedActivity.mRedList.addAll(info[0].getRedlist());
    }

    private void open() throws Exception {
        activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendRedActivity.class)
                .putExtra(CarFriendRedActivity.INDEX_OF_RED, 1)
                .putExtra(CarFriendRedActivity.EXPENDED_TIME, 70)
                .putExtra(CarFriendRedActivity.RED_USER_ID, "10001"));
        // Waiting for position 2 ensures all three box views are bound before any test reads or
        // taps one.
        Host.await(() -> box(2) != null);
    }

    private TextView box(int position) {
        RecyclerView boxes = activity.findViewById(R.id.boxes);
        RecyclerView.ViewHolder holder = boxes.findViewHolderForAdapterPosition(position);
        // Returns null while the row has no bound holder, which is what the waits in open() poll
        // on.
        return holder == null ? null : (TextView) holder.itemView.findViewById(R.id.tv_count);
    }

    private JsonArray claims() {
        // The fake backend keeps claimed boxes under chatPoints.claims; each entry holds redid,
        // userid, daytime and point.
        return Host.backend.state.getAsJsonObject("chatPoints").getAsJsonArray("claims");
    }

    @Test
    public void aBoxWhoseTimeIsUpIsClaimedAndShowsItsPoints() throws Exception {
        open();
        assertEquals("领取", box(0).getText().toString());
        // With 70 seconds chatted the second box still counts down; the pattern accepts 01:40 to
        // 01:59, so a few seconds of ticking before the check cannot fail it.
        Host.await(() -> box(1).getText().toString().matches("01:[45]\\d"));
        assertEquals("5分钟", box(2).getText().toString());

        box(0).performClick();
        Host.await(() -> "5积分".contentEquals(box(0).getText()));
        // The server got exactly the claim for box 601, the first box.
        assertEquals("601", claims().get(0).getAsJsonObject().get("redid").getAsString());
    }

    @Test
    public void aBoxStillCountingDownIsNotClaimed() throws Exception {
        open();
        box(1).performClick();
        assertEquals("倒计时结束后再来领取哦", ShadowToast.getTextOfLatestToast());
        // settle lets any request the tap might have sent reach the backend before the empty
        // claims list is checked.
        Host.settle(300);
        assertEquals(0, claims().size());
    }

    @Test
    public void aVisitorSignsInAndTheBoxesAreReloaded() throws Exception {
        // The user took the first box today on another phone.
        JsonObject claim = new JsonObject();
        claim.addProperty("userid", 10001);
        // The seeded claim copies the first box's daytime, so the backend treats it as today's
        // claim of that box.
        claim.addProperty("daytime", CarFriendRedActivity.mRedList.get(0).getDaytime());
        claim.addProperty("redid", "601");
        claim.addProperty("point", "5");
        claims().add(claim);
        // The signed-in user is kept so it can be restored after the screen is opened signed out.
        UserHelper.User user = UserHelper.getUser();
        UserHelper.setUser(null);
        open();
        box(0).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals("autohome://login/login", signIn.getDataString());

        UserHelper.setUser(user);
        // Delivering RESULT_OK for the login request, with the user restored, makes the screen
        // reload the boxes and finish with a result.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, null);
        Host.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("10001", shadowOf(activity).getResultIntent().getStringExtra(CarFriendRedActivity.RED_USER_ID));
        // The reloaded list marks box 601 taken (isget "1") from the seeded claim, and still holds
        // three boxes, not six, so the reload replaced the list rather than adding to it.
        assertEquals("1", CarFriendRedActivity.mRedList.get(0).getIsget());
        assertTrue(CarFriendRedActivity.mRedList.size() == 3);
    }
}
