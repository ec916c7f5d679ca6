package com.calbedor.plugin.carfriend.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calbedor.mainlib.business.view.brandlistview.CarBrandWrapperActivity;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-up drawer of a group-buying chat: the chat's series and their specs from the
 * backend, the sign-up, then the chat; signed up, the next visit joins straight away.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationBottomDialogTest {

    /** As the create screen opens the seed's group-buying chat. */
    private static final String CHAT = "autohome://carfriend/flashchatconversation/group?targetid=6001&targettype=6"
            + "&roomid=0&role=0&ryid=&chatid=8004&cityid=0&seriesid=101";

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static JsonArray roomMembers() {
        JsonArray rooms = Host.backend.state.getAsJsonArray("rooms");
        return rooms.get(rooms.size() - 1).getAsJsonObject().getAsJsonArray("members");
    }

    /** Taps the picker's row with this text once its list shows it. */
    private static void pick(Activity picker, String text) {
        Host.await(() -> Host.findText(picker.getWindow().getDecorView(), text) != null);
        View row = Host.findText(picker.getWindow().getDecorView(), text);
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    @Test
    public void aSpecIsPickedTheSignUpIsKeptAndTheChatJoined() throws Exception {
        Activity chat = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(CHAT)));
        View root = chat.getWindow().getDecorView();
        // The series' first spec is chosen already.
        Host.await(() -> Host.findText(root, "2025款 1.5T 舒适版") != null);

        // The car picker lists the chat's series, then the specs of the one picked.
        chat.findViewById(R.id.series_select_tv).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(CarBrandWrapperActivity.class, open).setup().get();
        Host.await(() -> Host.findText(picker.getWindow().getDecorView(), "纯电轿车") != null);
        pick(picker, "城市SUV");
        pick(picker, "2025款 2.0T 旗舰版");
        shadowOf(chat).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Host.await(() -> Host.findText(root, "2025款 2.0T 旗舰版") != null);

        Host.findText(root, "置换").performClick();
        // The user taps 确定 where the screen shows it, so nothing may cover the drawer.
        View confirm = chat.findViewById(R.id.comfir);
        int[] at = new int[2];
        confirm.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + confirm.getWidth() / 2f, at[1] + confirm.getHeight() / 2f, 0));
        }
        Host.await(() -> roomMembers().size() == 1);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        JsonObject signup = Host.backend.state.getAsJsonArray("groupBuyingSignups").get(0).getAsJsonObject();
        assertEquals(10001, signup.get("userid").getAsInt());
        assertEquals("110100", signup.get("cityid").getAsString());
        assertEquals(50102, signup.get("specid").getAsInt());
        assertEquals(3, signup.get("buycar").getAsInt());
        assertEquals(1, signup.get("buytime").getAsInt());

        // Signed up: the next visit asks nothing and joins.
        roomMembers().remove(0);
        Activity again = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(CHAT)));
        Host.await(() -> roomMembers().size() == 1);
        assertNull(Host.findText(again.getWindow().getDecorView(), "2025款 1.5T 舒适版"));
    }
}
