/*
 * A guest, with no user set, taps the login button, which starts the host's login URI. Once a user
 * is set and the login request is answered RESULT_OK, the page finishes with RESULT_OK and isLogin
 * true.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The page between a guest and the host's login, which tells its caller whether login took place. */
@RunWith(RobolectricTestRunner.class)
public class LoginTransferActivityTest {

    @Test
    public void aGuestLogsInAndTheCallerLearnsIt() throws Exception {
        Host.start();
        UserHelper.setUser(null);
        Activity activity = Robolectric.buildActivity(LoginTransferActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.go_login_btn).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("autohome://login/login", login.getDataString());

        // The user is set before the answer arrives. The answer itself carries no data, so the
        // login can only be seen through the user now present.
        UserHelper.setUser(new UserHelper.User(10001, "车友小王", "ut10001", ""));
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("isLogin", false));
    }
}
