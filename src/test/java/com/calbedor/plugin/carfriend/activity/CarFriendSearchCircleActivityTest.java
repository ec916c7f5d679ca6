/*
 * Tests the circle search on the backend's sample circles plus twenty seeded ones. An empty
 * keyword is refused with a toast. Searching "车友" then loads results in pages of 20. Tapping a
 * joined circle opens its group chat, and tapping a circle not joined opens its detail page.
 */
package com.calbedor.plugin.carfriend.activity;

import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.list;
import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.row;
import static com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The circle search, in pages of 20. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendSearchCircleActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void searchesInPagesAndOpensChatOrCirclePage() throws Exception {
        for (int i = 1; i <= 20; i++) {
            JsonObject circle = new JsonObject();
            circle.addProperty("id", 3200 + i);
            // %02d pads the number, so the names run 车友测试圈01 to 车友测试圈20 and each contains the
            // keyword 车友.
            circle.addProperty("name", String.format("车友测试圈%02d", i));
            Host.backend.state.getAsJsonArray("circles").add(circle);
        }
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendSearchCircleActivity.class));
        EditText keyword = activity.findViewById(R.id.car_friend_search_circle_keyword);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The IME search action with empty text only shows this toast; no list is loaded.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        keyword.setText("车友");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = list(activity, R.id.car_friend_search_circle_list);
        // Circle 2001 is joined by the sample user, so its row carries the 已加入 label.
        assertNotNull(Host.findText(row(list, "北京自驾游车友圈"), "已加入"));
        // 23 circles match: the last three come with the second page.
        row(list, "车友测试圈20");
        // Headers and footers are removed from the adapter count so only result rows are counted:
        // the 20 seeded circles plus 3 sample circles whose names contain 车友.
        assertEquals(23, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        tapRow(list, "北京自驾游车友圈");
        // A joined circle opens the group conversation, with the circle id as the targetid query
        // parameter.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarFriendGroupConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2001", chat.getData().getQueryParameter("targetid"));

        tapRow(list, "天津城市SUV车友会");
        // A circle not joined opens the detail page with socialid 2004 and chat enabled.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarFriendGroupDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2004", page.getStringExtra("socialid"));
        assertTrue(page.getBooleanExtra("isenablechat", false));
    }
}
