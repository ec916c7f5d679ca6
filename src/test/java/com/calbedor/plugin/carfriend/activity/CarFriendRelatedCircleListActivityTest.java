/*
 * Tests the list of circles for forum bid=101, opened from its deep link. The first test checks
 * the member-count text and the hot-chat header, which rolls through the chat's lines. It then
 * follows each tap target: a circle row, the header and the create button. The second test seeds
 * ten circles for user 10001 and expects create to be refused. Row lookups use the static helpers
 * of the interest-circle list test.
 */
package com.calbedor.plugin.carfriend.activity;

import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.list;
import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.row;
import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The circles of a forum, with its rolling hot-chat header and the create button. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendRelatedCircleListActivityTest {

    /**
     * bid and type come back unchanged as targetId and targetType in the flash-chat link the
     * header opens.
     */
    private static final String URI = "autohome://carfriend/relatedcarfansgrouplist?bid=101&type=2";

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static void tapCreate(Activity activity) {
        // settle gives the screen time to finish loading before the tap, so the create button acts
        // on a loaded owner count.
        Host.settle(300);
        ((AHCommonNavigationBar) activity.findViewById(R.id.related_circle_navigation_bar)).getRightTextView().performClick();
    }

    @Test
    public void forumCirclesWithTheHotChatHeader() throws Exception {
        Activity activity = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(URI)));
        ListView list = list(activity, R.id.related_circle_list_view);
        // row waits until the named circle is listed, so the header and member count read next
        // come from a loaded screen.
        row(list, "北京自驾游车友圈");
        assertEquals("2", ((TextView) activity.findViewById(R.id.membercount)).getText().toString());
        View header = activity.findViewById(R.id.circle_square_group_circle_item_speak_info);
        assertNotNull(Host.findText(header, "周末有人去坝上吗"));
        // The header rolls on to the chat's later lines.
        Host.await(() -> Host.findText(header, "记得带上对讲机") != null);

        // Circle 2004 is one the sample user has not joined; its row opens the detail page with
        // chat enabled instead of the chat itself.
        tapRow(list, "天津城市SUV车友会");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarFriendGroupDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2004", page.getStringExtra("socialid"));
        assertTrue(page.getBooleanExtra("isenablechat", false));

        ((View) header.getParent()).performClick();
        assertEquals("autohome://carfriend/flashchatconversation/group?targetId=101&targetType=2",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        tapCreate(activity);
        // The create link wraps the React Native page address, percent-encoded, as the url
        // parameter of the in-app browser link.
        assertEquals("autohome://rninsidebrowser?url=rn%3A%2F%2FClub_Carfriend%2FCFCreateCircle",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void createIsRefusedAtTenOwnedCircles() throws Exception {
        for (int i = 1; i <= 10; i++) {
            JsonObject circle = new JsonObject();
            // Circles 3101 to 3110 are added, each with user 10001 as a member of role 2 and
            // userstate 10, which this test counts as owned.
            circle.addProperty("id", 3100 + i);
            circle.addProperty("name", "自建圈" + i);
            Host.backend.state.getAsJsonArray("circles").add(circle);
            JsonObject owner = new JsonObject();
            owner.addProperty("circleid", 3100 + i);
            owner.addProperty("userid", 10001);
            owner.addProperty("role", 2);
            owner.addProperty("userstate", 10);
            Host.backend.state.getAsJsonArray("members").add(owner);
        }
        Activity activity = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(URI)));
        row(list(activity, R.id.related_circle_list_view), "北京自驾游车友圈");
        tapCreate(activity);
        // The refusal shows the screen's string resource as a toast, and no page is started.
        assertEquals(activity.getString(R.string.you_can_only_create_up_to_3_carfriendgroup), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
