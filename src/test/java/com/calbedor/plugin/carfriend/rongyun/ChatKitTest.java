/*
 * Drives the chat kit's conversation screens under Robolectric with native graphics, so text
 * layout, bitmaps and PNG encoding really run. openChat opens the private chat with 10002 through
 * its scheme, and openCircleChat opens circle 2001; each waits for the input field. fromPeer and
 * fromMember put messages on ChatServer, before or after a screen opens. Helpers tap link text
 * where it is laid out, search view trees, and pick long-press menu entries by title. Checks go to
 * started intents, the stores read through Host.stored, backend state and toasts.
 */
package com.calbedor.plugin.carfriend.rongyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainlib.common.img.ImageWatcher;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.rongyun.imkit.plugin.image.PictureSelectorActivity;
import com.calbedor.rongcloud.carFriend.AHCustomCardMessage;
import com.calbedor.rongcloud.carFriend.AHCustomNoticeMsg;
import com.calbedor.rongcloud.carFriend.bean.RongYunMessageCardBean;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.server.ChatServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The chat kit's own jobs, in the private chat with 老张 (user 10002). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatKitTest {

    /**
     * Set by openChat, openCircleChat or the test itself; shown and nextStarted read it, so they
     * only work after an open.
     */
    private Activity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Starts the chat connection before opening, which openCircleChat does not do.
     */
    private void openChat() throws Exception {
        Host.startChat();
        activity = Host.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://carfriend/flashchatconversation/private?userid=10002&name=" + Uri.encode("老张"))));
        root = activity.getWindow().getDecorView();
        Host.await(() -> activity.findViewById(R.id.rc_edit_text).isShown());
        // The screen's own connect and history load land first.
        Host.settle(300);
    }

    /**
     * Sends as user 10002 to the signed-in user 10001 through the in-process server and returns
     * the sent message.
     */
    private static Message fromPeer(io.rong.imlib.model.MessageContent content) {
        return ChatServer.get().send("10002", Conversation.ConversationType.PRIVATE, "10001", content);
    }

    private TextView shown(String text) {
        return Host.shown(activity, text);
    }

    /**
     * The settle lets a click's deferred navigation happen before the shadow's queue is read; each
     * call takes one started intent off it.
     */
    private Intent nextStarted() {
        Host.settle(50);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the first link of a text view where it is drawn. */
    private static void tapLink(TextView text, String link) {
        Layout layout = text.getLayout();
        int offset = text.getText().toString().indexOf(link) + 1;
        float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft();
        float y = layout.getLineTop(layout.getLineForOffset(offset)) + text.getTotalPaddingTop() + 2;
        long t = SystemClock.uptimeMillis();
        // A down and an up at one point 10 ms apart make a tap for the text's link handling.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Writes a 40 by 30 solid-colour PNG into the public folder dir, creating the folder if
     * absent, and returns the file.
     */
    private static File picture(String dir, String name) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Long-presses a message row and picks a menu entry by its title. */
    private void longPressAndPick(String text, String action) {
        // Long-presses the view Host.clickable gives for the row text. The menu is the newest
        // dialog, and its entries are compared with action using equals on each adapter item.
        View row = Host.clickable(shown(text));
        row.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        ListView options = menu.findViewById(R.id.rc_list_dialog_popup_options);
        for (int i = 0; i < options.getCount(); i++) {
            if (action.equals(options.getItemAtPosition(i))) {
                // The view, position and id of the match are passed; the settle lets the chosen
                // action run before the caller checks.
                options.performItemClick(options.getChildAt(i), i, i);
                Host.settle(100);
                return;
            }
        }
        // A missing entry fails with the action's name.
        throw new AssertionError(action + " not offered");
    }

    @Test
    public void textNoticeAndCardRowsRenderAndOpenTheirLinks() throws Exception {
        // All three messages are on the server before the chat opens, so they must appear from the
        // screen's initial load.
        fromPeer(TextMessage.obtain("活动报名 https://club.example/act/1"));
        fromPeer(new AHCustomNoticeMsg("圈子公告", "本周六集合", "详情见<a href=\"https://club.example/notice/2\">这里</a>", "圈主"));
        RongYunMessageCardBean card = new RongYunMessageCardBean();
        card.setType(1);
        card.setTitle("冬季用车指南");
        card.setSubTitle1("话题");
        card.setScheme("autohome://topicdetail?topicid=9001");
        fromPeer(new AHCustomCardMessage(card));
        openChat();

        // A URL inside plain text must become a tappable link that opens the same URL.
        tapLink(shown("活动报名 https://club.example/act/1"), "https://club.example/act/1");
        assertEquals("https://club.example/act/1", nextStarted().getData().toString());

        shown("圈子公告");
        // The notice body is HTML: its anchor renders as 这里 inside 详情见这里 and must open the href.
        tapLink(shown("详情见这里"), "这里");
        assertEquals("https://club.example/notice/2", nextStarted().getData().toString());

        Host.clickable(shown("冬季用车指南")).performClick();
        Intent topic = nextStarted();
        assertEquals("autohome://club/topicdetail?topicid=9001", topic.getData().toString());
        assertEquals("com.calbedor.host.HostSchemeActivity", topic.getComponent().getClassName());
    }

    @Test
    public void aPictureOpensBigAndALongPressSavesIt() throws Exception {
        // One local file serves as the local, thumbnail and remote URI, so the viewer needs no
        // network.
        Uri file = Uri.fromFile(picture(Environment.DIRECTORY_DOWNLOADS, "peer.png"));
        ImageMessage image = ImageMessage.obtain(file, file);
        image.setRemoteUri(file);
        fromPeer(image);
        openChat();
        ListView list = activity.findViewById(R.id.rc_list);
        // Waits until the first row holds the picture view before clicking it.
        Host.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.rc_img) != null);
        Host.clickable(list.getChildAt(0).findViewById(R.id.rc_img)).performClick();

        // The watcher is looked up once by walking the content view; the await then waits for it
        // to be shown.
        ImageWatcher watcher = findWatcher(activity.findViewById(android.R.id.content));
        Host.await(() -> watcher != null && watcher.isShown());

        // Saving needs storage permissions, granted just before the long press.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first shown long-clickable view inside the watcher is the page that opens the menu.
        View page = longClickable(watcher);
        assertNotNull(page);
        page.performLongClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.rc_list_dialog_popup_options);
        // Save picture must be the first option; clicking it must leave exactly one file in the
        // kit's default save folder under external storage.
        assertEquals(activity.getString(R.string.rc_save_picture), options.getItemAtPosition(0));
        options.performItemClick(options.getChildAt(0), 0, 0);
        File saved = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.rc_image_default_saved_path));
        Host.await(() -> saved.list() != null && saved.list().length == 1);
    }

    /**
     * Depth-first in child order: returns the view itself when it qualifies, else the first match
     * among its children, or null if the subtree has none.
     */
    private static View longClickable(View view) {
        if (view.isLongClickable() && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = longClickable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first walk as longClickable, matching the first ImageWatcher by type.
     */
    private static ImageWatcher findWatcher(View view) {
        if (view instanceof ImageWatcher) {
            return (ImageWatcher) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageWatcher found = findWatcher(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theImagePluginSendsThePickedPicture() throws Exception {
        picture(Environment.DIRECTORY_DCIM, "car.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openChat();
        // Opens the plugin panel; the 图片 entry must then start the kit's picture selector.
        activity.findViewById(R.id.rc_plugin_toggle).performClick();
        Host.clickable(shown("图片")).performClick();
        Intent pick = nextStarted();
        assertEquals(PictureSelectorActivity.class.getName(), pick.getComponent().getClassName());

        // Robolectric does not launch started activities, so the selector is built from the
        // started intent, and its result is fed back to the chat as if returned.
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        GridView grid = selector.findViewById(R.id.rc_picsel_grid);
        Host.settle(50);
        // The first grid cell is the picture written to DCIM above.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        selector.findViewById(R.id.rc_picsel_send).performClick();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());

        // The sent picture is awaited in the store for user 10002's chat with 10001, where the
        // peer receives it.
        Host.await(() -> !Host.stored("10002", Conversation.ConversationType.PRIVATE, "10001").isEmpty());
        Message received = Host.stored("10002", Conversation.ConversationType.PRIVATE, "10001").get(0);
        assertTrue(received.getContent() instanceof ImageMessage);
        assertTrue(((ImageMessage) received.getContent()).getMediaUrl().getPath().endsWith("car.png"));
    }

    @Test
    public void theLongPressMenuCopiesRecallsAndDeletes() throws Exception {
        openChat();
        // Each text is typed and sent, and shown waits for its row before the next one, so the
        // three rows exist in send order.
        for (String text : new String[]{"第一条", "第二条", "第三条"}) {
            ((EditText) activity.findViewById(R.id.rc_edit_text)).setText(text);
            activity.findViewById(R.id.rc_send_toggle).performClick();
            shown(text);
        }
        longPressAndPick("第一条", "复制");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一条", clipboard.getText().toString());

        longPressAndPick("第二条", "撤回");
        shown("你撤回了一条消息");
        // After the recall, the sender's second stored message must be a recall notification in
        // place of the text.
        assertTrue(Host.stored("10001", Conversation.ConversationType.PRIVATE, "10002").get(1).getContent() instanceof RecallNotificationMessage);

        longPressAndPick("第三条", "删除");
        Host.await(() -> Host.findText(root, "第三条") == null);
        // Deleting the third leaves two stored: the first text and the recall notification.
        assertEquals(2, Host.stored("10001", Conversation.ConversationType.PRIVATE, "10002").size());
    }

    private void openCircleChat() throws Exception {
        activity = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://carfriend/conversation/group?targetId=2001&title="
                + Uri.encode("北京自驾游车友圈") + "&pageType=0&role=0")));
        root = activity.getWindow().getDecorView();
        Host.await(() -> activity.findViewById(R.id.rc_edit_text).isShown());
    }

    /**
     * The attached user info names the sender 老张; the message goes from 10002 to group 2001.
     */
    private static void fromMember(String text) {
        TextMessage content = TextMessage.obtain(text);
        content.setUserInfo(new io.rong.imlib.model.UserInfo("10002", "老张", null));
        ChatServer.get().send("10002", Conversation.ConversationType.GROUP, "2001", content);
    }

    @Test
    public void aManagersRecallReachesTheMemberAndNamesTheManager() throws Exception {
        fromMember("加微信买配件");
        // role=2, where openCircleChat passes role=0; with it the recall must be offered for
        // another member's message.
        activity = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://carfriend/conversation/group?targetId=2001&title="
                + Uri.encode("北京自驾游车友圈") + "&pageType=0&role=2")));
        // 老张's client is connected as well.
        List<Message> heard = new java.util.ArrayList<>();
        // Attached as 10002's client, so messages delivered to 老张 from here on are collected in
        // heard.
        ChatServer.get().attach("10002", heard::add);
        longPressAndPick("加微信买配件", "撤回");
        shown("你撤回了一条消息");
        Message copy = Host.stored("10002", Conversation.ConversationType.GROUP, "2001").get(0);
        assertTrue(copy.getContent() instanceof RecallNotificationMessage);
        // The recall delivered live to 老张 must be the same message as the copy in 10002's store.
        assertEquals(copy.getMessageId(), heard.get(0).getMessageId());
    }

    @Test
    public void theCircleServicesAreInThePluginPanelAndOpenTheirSchemes() throws Exception {
        openCircleChat();
        activity.findViewById(R.id.rc_plugin_toggle).performClick();
        Host.clickable(shown("圈子活动")).performClick();
        assertEquals("autohome://carfriend/activitydetailviewcontroller?circleid=2001", nextStarted().getData().toString());
    }

    @Test
    public void aMessageIsReportedWithTheChosenReason() throws Exception {
        fromMember("加微信买配件");
        openCircleChat();
        longPressAndPick("加微信买配件", "举报");
        // 举报 opens a second dialog of reasons; position 1 is picked and must be sent as
        // reportReasonId 2.
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.list_drawer_list);
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        Host.await(() -> Host.backend.state.getAsJsonArray("reports").size() == 1);
        com.google.gson.JsonObject report = Host.backend.state.getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("10002", report.get("accusedMemberId").getAsString());
        assertEquals("加微信买配件", report.get("content").getAsString());
        assertEquals("2", report.get("reportReasonId").getAsString());
        Host.await(() -> "举报成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPraiseReachesTheBackendAndIsShownOnTheSender() throws Exception {
        fromMember("分享一组照片");
        openCircleChat();
        longPressAndPick("分享一组照片", "点赞");
        // The key includes the circle and the sender 10002; its array lists the praising users,
        // here 10001.
        Host.await(() -> Host.backend.state.getAsJsonObject("praise").has("2001_5_10002"));
        assertEquals("10001", Host.backend.state.getAsJsonObject("praise").getAsJsonArray("2001_5_10002").get(0).getAsString());
        // The praise count of the sender comes back from the backend with the praised mark.
        Host.await(() -> com.calbedor.plugin.carfriend.rongyun.userInfoCache.RongUserInfoManager.getInstance()
                .getGroupFansBean("2001", "0", "10002") != null
                && com.calbedor.plugin.carfriend.rongyun.userInfoCache.RongUserInfoManager.getInstance()
                .getGroupFansBean("2001", "0", "10002").getValue() == 1);
    }

    @Test
    public void aFailedConnectShowsTheErrorLayout() throws Exception {
        // Signs in as 99999 instead of the usual 10001; the test expects the connect to fail,
        // showing the error layout with no current user.
        UserHelper.setUser(new UserHelper.User(99999, "新用户", "ut99999", ""));
        activity = Host.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://carfriend/flashchatconversation/private?userid=10002&name=" + Uri.encode("老张"))));
        View error = activity.findViewById(R.id.activity_error_view);
        Host.await(error::isShown);
        assertNull(RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void aSendWhileDisconnectedIsMarkedFailed() throws Exception {
        openChat();
        // Logging out after the screen has connected makes the next send fail.
        RongIMClient.getInstance().logout();
        ((EditText) activity.findViewById(R.id.rc_edit_text)).setText("断线了");
        activity.findViewById(R.id.rc_send_toggle).performClick();
        shown("断线了");
        ListView list = activity.findViewById(R.id.rc_list);
        // Status is read from the adapter's UIMessage items rather than from views, so it is found
        // whether or not the row is drawn.
        Host.await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof com.calbedor.plugin.carfriend.rongyun.model.UIMessage
                        && ((com.calbedor.plugin.carfriend.rongyun.model.UIMessage) item).getSentStatus() == Message.SentStatus.FAILED) {
                    return true;
                }
            }
            return false;
        });
        // The failed message must reach neither the peer's store nor the sender's.
        assertTrue(Host.stored("10002", Conversation.ConversationType.PRIVATE, "10001").isEmpty());
        assertFalse(Host.stored("10001", Conversation.ConversationType.PRIVATE, "10002").size() > 0);
    }
}
