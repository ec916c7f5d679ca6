/*
 * Tests the circle page opened through its view URI, with a socialid and chat enabled. open waits
 * until the page's error view is gone, text waits for a string anywhere in the window, and member
 * finds a backend member record by circle and user. The tests read the header fields, follow the
 * intents the page starts, page through dynamics, join or apply, and pin a dynamic through its
 * menu dialog. They also send settings events the way the RN page does, then check stored
 * preferences, the chat client's notification status and the page's result.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.AHViewPager;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The circle page, opened by its URI. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendGroupDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * The page counts as loaded once its error view is GONE; every test starts from that state.
     */
    private static Activity open(String socialId) throws Exception {
        Activity activity = Host.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://carfriend/carfansdetail?socialid=" + socialId + "&isenablechat=1")));
        Host.await(() -> activity.findViewById(R.id.normal_circle_info_list_error_view).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Waits for the text, then searches once more to return the view, because the wait's condition
     * yields only a boolean.
     */
    private static View text(Activity activity, String text) {
        Host.await(() -> Host.findText(activity.getWindow().getDecorView(), text) != null);
        return Host.findText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Linear scan of the backend's member array matching both ints; returns null when no record
     * matches.
     */
    private static JsonObject member(int circleId, int userId) {
        for (JsonElement m : Host.backend.state.getAsJsonArray("members")) {
            JsonObject member = m.getAsJsonObject();
            if (member.get("circleid").getAsInt() == circleId && member.get("userid").getAsInt() == userId) {
                return member;
            }
        }
        return null;
    }

    @Test
    public void showsTheCircleItsDynamicsAndActivitiesAndAMemberEntersTheChat() throws Exception {
        Activity activity = open("2001");
        TextView button = activity.findViewById(R.id.normal_circle_info_list_join_status);
        assertEquals("北京自驾游车友圈", ((TextView) activity.findViewById(R.id.normal_circle_info_list_name)).getText().toString());
        assertEquals("ID:2001", ((TextView) activity.findViewById(R.id.normal_circle_info_list_id)).getText().toString());
        assertEquals("北京", ((TextView) activity.findViewById(R.id.normal_circle_info_list_car)).getText().toString());
        // The member count is shown as the number followed by 人, which is 2 for circle 2001 in the
        // seeded data.
        assertEquals("2人", ((TextView) activity.findViewById(R.id.normal_circle_info_list_member_number)).getText().toString());
        assertEquals("周末一起出发", ((TextView) activity.findViewById(R.id.normal_circle_info_list_summery)).getText().toString());
        assertEquals("开始聊天", button.getText().toString());
        text(activity, "坝上草原两日游攻略");
        text(activity, "周六早上七点望京集合");

        // The signed-in user is already a member of 2001, so the button reads 开始聊天. It starts the
        // group conversation activity with pagetype 0 and role 0 in the decoded data.
        button.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("autohome://carfriend/conversation/group?targetid=2001&title=北京自驾游车友圈&pagetype=0&role=0",
                Uri.decode(chat.getData().toString()));
        assertEquals("com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivity",
                chat.getComponent().getClassName());

        activity.findViewById(R.id.normal_circle_info_list_member_number).performClick();
        assertEquals("autohome://carfriend/memberlist?circleid=2001&role=0",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        // A picture of a dynamic opens the pictures full screen at that picture.
        ListView list = ((AHRefreshableListView) activity.findViewById(R.id.normal_circle_info_list_view)).getListView();
        // In row 0's picture grid, the first child holds the pictures, and its child 1 is the one
        // clicked. The viewer therefore gets all three pictures and index 1.
        ViewGroup grid = list.getChildAt(0).findViewById(R.id.normal_circle_info_list_image_container);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        Intent pictures = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarFriendPictureContentActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(3, pictures.getStringArrayListExtra("images").size());
        assertEquals(1, pictures.getIntExtra("index", -1));

        // The second tab holds the circle's activities page in the host's browser.
        ((AHViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        text(activity, "https://club.carsite.example/cyq/forapp/cyqlists-2001.html");
    }

    @Test
    public void theDynamicsComeInPages() throws Exception {
        // Eight copies of the second seeded dynamic, with infoids 9301 to 9308 and titles numbered
        // 1 to 8, push the list past one page.
        JsonArray dynamics = Host.backend.state.getAsJsonArray("dynamics");
        for (int i = 1; i <= 8; i++) {
            JsonObject dynamic = dynamics.get(1).getAsJsonObject().deepCopy();
            dynamic.addProperty("infoid", 9300 + i);
            dynamic.addProperty("title", "第" + i + "条");
            dynamics.add(dynamic);
        }
        Activity activity = open("2001");
        ListView list = ((AHRefreshableListView) activity.findViewById(R.id.normal_circle_info_list_view)).getListView();
        text(activity, "坝上草原两日游攻略");
        // Ten a page: the last two come with the second page, when the list reaches its end.
        Host.await(() -> {
            // Each check selects the current last row, which brings the list to its end. The
            // condition holds once the eighth copy is shown.
            list.setSelection(list.getCount() - 1);
            return Host.findText(list, "第8条") != null;
        });
    }

    @Test
    public void joinsAnOpenCircleAndAppliesToOneThatChecks() throws Exception {
        // Circle 2004 admits at once. The button reads + 加入, and joining records userstate 10 for
        // user 10001 and starts the conversation for 2004.
        Activity open = open("2004");
        TextView join = open.findViewById(R.id.normal_circle_info_list_join_status);
        assertEquals("+ 加入", join.getText().toString());
        join.performClick();
        Host.await(() -> "成功加入圈子".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, member(2004, 10001).get("userstate").getAsInt());
        assertTrue(shadowOf(open).getNextStartedActivity().getData().toString().startsWith("autohome://carfriend/conversation/group?targetid=2004"));

        // Circle 2003 checks applicants. The same button sends an application, relabels itself 审核中
        // and records userstate 3, and no activity is started.
        Activity checked = open("2003");
        TextView apply = checked.findViewById(R.id.normal_circle_info_list_join_status);
        apply.performClick();
        Host.await(() -> "申请已发送，等待圈主审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("审核中", apply.getText().toString());
        assertEquals(3, member(2003, 10001).get("userstate").getAsInt());
        assertEquals(null, shadowOf(checked).getNextStartedActivity());
    }

    @Test
    public void aManagerPinsADynamic() throws Exception {
        Activity activity = open("2002");
        ListView list = ((AHRefreshableListView) activity.findViewById(R.id.normal_circle_info_list_view)).getListView();
        text(activity, "小区新装了充电桩");
        // Before pinning, the dynamic under test is child 1 of the list. After pinning, the list
        // reloads with the same title at child 0 and its pin marker VISIBLE.
        View row = list.getChildAt(1);
        assertEquals("小区新装了充电桩", ((TextView) row.findViewById(R.id.normal_circle_info_list_head_title)).getText().toString());
        row.findViewById(R.id.ivMore).performClick();
        TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm);
        assertEquals("置顶", confirm.getText().toString());
        confirm.performClick();
        Host.await(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast()));
        // The list comes again with the pinned dynamic first, marked.
        Host.await(() -> "小区新装了充电桩".equals(((TextView) list.getChildAt(0)
                .findViewById(R.id.normal_circle_info_list_head_title)).getText().toString()));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.normal_circle_info_bottom_top).getVisibility());
    }

    @Test
    public void settingsPageEventsReachThePage() throws Exception {
        // Only this test starts the chat side, because its assertions read the group's
        // notification status from RongIMClient.
        Host.startChat();
        Activity activity = open("2001");
        activity.findViewById(R.id.normal_circle_info_list_more).performClick();
        Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The more button starts a page whose url query parameter holds the RN page's address,
        // with circleid 2001 and from=null.
        assertEquals("rn://Club_Carfriend/CFCircleDetail?circleid=2001&locationenable=1&status=1&activityid=0&from=null",
                Uri.parse(shadowOf(activity).getNextStartedActivity().getData().toString()).getQueryParameter("url"));

        // Keys as this test checks them: key 1 with 0 turns isVisibleLocation off, and key 2 with
        // 1 sets the group to DO_NOT_DISTURB. Key 4 stores 12 under the preference key "2001", and
        // key 5 later finishes the page with RESULT_OK.
        send(1, 0);
        send(2, 1);
        send(4, 12);
        Host.settle(100);
        assertFalse(SpHelper.getBoolean("isVisibleLocation", true));
        assertEquals(12, SpHelper.getInt("2001"));
        // The status arrives through a callback, so an AtomicReference carries it out of the
        // anonymous class. onError leaves it null, and the wait then never sees DO_NOT_DISTURB.
        AtomicReference<Conversation.ConversationNotificationStatus> status = new AtomicReference<>();
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, "2001",
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus s) {
                        status.set(s);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        Host.await(() -> status.get() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);

        send(5, 1);
        Host.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** What the settings RN page sends: numbers come as doubles. */
    public static void send(int key, int value) {
        // The int arguments widen to double. The event is sent for module Club_Carfriend under the
        // name rn_to_native_interactive_event, and this is how both page tests deliver settings
        // actions.
        Bundle data = new Bundle();
        data.putDouble("operateTypeKey", key);
        data.putDouble("operateTypeValue", value);
        AHRNEventManger.getInstance().sendEvent("Club_Carfriend", "rn_to_native_interactive_event", data);
    }
}
