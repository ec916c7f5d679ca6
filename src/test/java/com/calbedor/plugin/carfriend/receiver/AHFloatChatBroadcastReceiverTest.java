/*
 * Checks how the plug-in reacts to the host's floating ball broadcasts. The test enables the ball
 * through a system property, opens a circle chat and taps the ball button, which stores one float
 * chat id. Show, hide and click broadcasts must leave that id and the ball untouched. A remove
 * broadcast must empty the stored ids and hide the ball.
 */
package com.calbedor.plugin.carfriend.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.db.CarFriendListDatabaseImpl;
import com.calbedor.plugin.carfriend.utils.FloatChatManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's broadcasts about its floating ball. */
@RunWith(RobolectricTestRunner.class)
public class AHFloatChatBroadcastReceiverTest {

    /**
     * setPackage restricts the broadcast to the app's own package; the settle gives receivers time
     * to act before the caller checks state.
     */
    private static void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        Host.settle(200);
    }

    @Test
    public void removingTheBallClearsEveryFloatingChat() throws Exception {
        // The float ball switch is read from this property; finally clears it so later tests see
        // the default.
        System.setProperty("carfriend.ab.float_ball_switch", "on");
        try {
            Host.start();
            Host.startChat();
            // Starts from no stored float chats, so the single id below comes only from this
            // test's tap.
            FloatChatManagerTest.clear();
            Activity chat = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://carfriend/conversation/group?targetId=2001&title="
                    + Uri.encode("北京自驾游车友圈") + "&pageType=0&role=0")));
            // The ball button shows only with the switch on; waiting for it avoids clicking a
            // hidden view.
            Host.await(chat.findViewById(R.id.iv_floating_ball)::isShown);
            chat.findViewById(R.id.iv_floating_ball).performClick();
            Host.await(() -> CarFriendListDatabaseImpl.queryAllFloatChatIds().size() == 1);

            // Shown, hidden and tapped: nothing to do.
            broadcast("com.calbedor.floatball.show");
            broadcast("com.calbedor.floatball.hide");
            broadcast("com.calbedor.floatball.click");
            // After the three harmless broadcasts the id and the ball must both still be there.
            assertEquals(1, CarFriendListDatabaseImpl.queryAllFloatChatIds().size());
            assertTrue(AHFloatingBall.instance().isShown());

            broadcast("com.calbedor.floatball.remove");
            // Both effects of removal are awaited together: the stored ids emptied and the ball no
            // longer shown.
            Host.await(() -> CarFriendListDatabaseImpl.queryAllFloatChatIds().isEmpty() && !AHFloatingBall.instance().isShown());
        } finally {
            System.clearProperty("carfriend.ab.float_ball_switch");
        }
    }
}
