package com.calbedor.plugin.carfriend.module.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendGroupDetailActivity;
import com.calbedor.plugin.carfriend.activity.CarFriendGroupDetailActivityTest;
import com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivityTest;
import com.calbedor.plugin.carfriend.rongyun.imkit.plugin.image.PictureSelectorActivity;
import com.calbedor.plugin.carfriend.rongyun.imkit.utilities.RongUtils;
import com.calbedor.plugin.carfriend.rongyun.widget.NestedScrollRelativeLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.server.ChatServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The circle group chat and the fast-chat rooms. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendGroupConversationActivityTest {

    /**
     * The page under test and its decor view; open sets both, and the finders search from root.
     */
    private Activity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private void open(String uri) throws Exception {
        // The Intent names no class, so the page is resolved from the URI alone, and each test's
        // address form is itself under test.
        activity = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        root = activity.getWindow().getDecorView();
    }

    @Test
    public void aMemberSeesTheCircleChatAndTalksInIt() throws Exception {
        // The message is sent before the page opens, so it has to come from the history the page
        // loads.
        ChatServer.get().send("10002", Conversation.ConversationType.GROUP, "2001", TextMessage.obtain("周六早上八点集合"));
        open("autohome://carfriend/conversation/group?targetId=2001&title=" + Uri.encode("北京自驾游车友圈") + "&pageType=0&role=0");
        assertTrue(Host.findText(root, "北京自驾游车友圈") != null);
        Host.shown(activity, "周六早上八点集合");

        // The input is awaited before typing, because it appears only once the page has set up.
        Host.await(() -> activity.findViewById(R.id.rc_edit_text).isShown());
        ((EditText) activity.findViewById(R.id.rc_edit_text)).setText("收到");
        activity.findViewById(R.id.rc_send_toggle).performClick();
        // The earlier message plus the one just sent make two, and the one sent here is second.
        Host.await(() -> Host.stored("10002", Conversation.ConversationType.GROUP, "2001").size() == 2);
        assertEquals("收到", ((TextMessage) Host.stored("10002", Conversation.ConversationType.GROUP, "2001").get(1).getContent()).getContent());
        Host.shown(activity, "收到");

        // The title bar's circle entry opens the circle page.
        activity.findViewById(R.id.title_bar_more_member).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarFriendGroupDetailActivity.class.getName(), page.getComponent().getClassName());
        // The circle id travels on as the "socialid" string extra.
        assertEquals("2001", page.getStringExtra("socialid"));
    }

    @Test
    public void aMessageArrivingWhileTheHistoryLoadsShowsOnce() throws Exception {
        // Unlike the first test, the chat is started before the message is sent.
        Host.startChat();
        ChatServer.get().send("10002", Conversation.ConversationType.GROUP, "2001", TextMessage.obtain("路上堵车"));
        open("autohome://carfriend/conversation/group?targetId=2001&title=" + Uri.encode("北京自驾游车友圈") + "&pageType=0&role=0");
        Host.shown(activity, "路上堵车");
        // The pause gives any second delivery time to land before rows are counted.
        Host.settle(300);
        ListView list = activity.findViewById(R.id.rc_list);
        // One row: the message is listed once.
        assertEquals(1, list.getCount());
    }

    @Test
    public void leavingTheCircleOnItsPageClosesTheChat() throws Exception {
        open("autohome://carfriend/conversation/group?targetId=2001&title=" + Uri.encode("北京自驾游车友圈") + "&pageType=0&role=0");
        activity.findViewById(R.id.title_bar_more_member).performClick();
        Intent pageIntent = shadowOf(activity).getNextStartedActivity();
        // The circle page is opened from a copy of the Intent the chat started, and that Intent is
        // reused to route the result back.
        Activity page = Host.open(new Intent(pageIntent));
        CarFriendGroupDetailActivityTest.send(5, 1);
        Host.await(page::isFinishing);
        // The page's result code is relayed by hand. The chat answers by finishing with code 1000
        // and broadcasting the quit-circle action.
        shadowOf(activity).receiveResult(pageIntent, shadowOf(page).getResultCode(), null);
        assertTrue(activity.isFinishing());
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.miravex.autohome.ACTION_QUITE_CIRCLE".equals(i.getAction())));
    }

    @Test
    public void aBannedMemberGetsTheNoticeAndCannotSend() throws Exception {
        JsonObject ban = new JsonObject();
        ban.addProperty("tid", "2001");
        ban.addProperty("userid", "10001");
        // The ban is added before the page opens, with group 2001 and user 10001 stored as
        // strings.
        Host.backend.state.getAsJsonArray("bans").add(ban);
        open("autohome://carfriend/conversation/group?targetId=2001&title=" + Uri.encode("北京自驾游车友圈") + "&pageType=0&role=0");
        // The page shows its send-disabled text from resources.
        Host.shown(activity, activity.getString(R.string.rc_send_disabled));
        ((EditText) activity.findViewById(R.id.rc_edit_text)).setText("有人吗");
        activity.findViewById(R.id.rc_send_toggle).performClick();
        Host.settle(300);
        // Nothing is stored for the conversation, not even the typed text, so the send never
        // reached the chat store.
        assertTrue(Host.stored("10002", Conversation.ConversationType.GROUP, "2001").isEmpty());
    }

    /** The series room itself, not the room of the user's city. */
    private static final String ROOM = "autohome://carfriend/flashchatconversation/group?targetId=3001&targetType=1&usecityid=0";

    /**
     * Members of the first room in the backend state, the one ROOM addresses; the guest test shows
     * it starts with two.
     */
    private static JsonArray roomMembers() {
        return Host.backend.state.getAsJsonArray("rooms").get(0).getAsJsonObject().getAsJsonArray("members");
    }

    @Test
    public void aMemberJoinsTheRoomTalksAndEarnsTheDaysPoints() throws Exception {
        open(ROOM);
        // Joining adds the user, 2 + 1 = 3 members, and the input must be showing as well.
        Host.await(() -> roomMembers().size() == 3 && activity.findViewById(R.id.rc_edit_text) != null
                && activity.findViewById(R.id.rc_edit_text).isShown());
        // Room messages go to conversation "chat7001", not to the series id 3001 in the link.
        ChatServer.get().send("10002", Conversation.ConversationType.GROUP, "chat7001", TextMessage.obtain("今天充电排队吗"));
        Host.shown(activity, "今天充电排队吗");

        ((EditText) activity.findViewById(R.id.rc_edit_text)).setText("不排队");
        activity.findViewById(R.id.rc_send_toggle).performClick();
        Host.await(() -> Host.stored("10003", Conversation.ConversationType.GROUP, "chat7001").size() == 2);
        // The first message earns exactly one speaking-points record.
        Host.await(() -> Host.backend.state.getAsJsonArray("speakScores").size() == 1);
    }

    @Test
    public void aRoomAddressWithoutRoomAndRoleJoinsTheRoom() throws Exception {
        // Lower-case keys, a pagetype and the room's chat id as targetid: this address form must
        // still join the room and must not close the page.
        open("autohome://carfriend/conversation/group?seriesid=3001&pagetype=1&targetid=chat7001&usecityid=0");
        Host.await(() -> roomMembers().size() == 3 && activity.findViewById(R.id.rc_edit_text) != null
                && activity.findViewById(R.id.rc_edit_text).isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSeriesRoomOpensTheUsersCityRoomAndQuitsTheOldOne() throws Exception {
        // User 10001 is made a member of the series room first, bringing it from 2 to 3 members.
        JsonObject member = new JsonObject();
        member.addProperty("userid", 10001);
        member.addProperty("role", 0);
        roomMembers().add(member);
        // With no usecityid, unlike ROOM, the page moves the user to their city's room.
        open("autohome://carfriend/flashchatconversation/group?targetId=3001&targetType=1&roomid=7001");
        JsonArray local = Host.backend.state.getAsJsonArray("rooms").get(2).getAsJsonObject().getAsJsonArray("members");
        // The city room, third in the state, reaches two members, and the series room drops from 3
        // back to 2 as the user quits it.
        Host.await(() -> local.size() == 2 && roomMembers().size() == 2);
        Host.await(() -> Host.findText(root, "北京秦PLUS车友") != null);
    }

    @Test
    public void theHotChatShowsItsTabsAndTheSeriesOfTheRoom() throws Exception {
        open(ROOM);
        Host.await(() -> Host.findText(root, "口碑") != null && Host.findText(root, "聊天") != null);
        // Either the title text matching or the fast layout showing counts as ready.
        Host.await(() -> "新能源充电群".contentEquals(((TextView) activity.findViewById(R.id.tv_fast_title)).getText())
                || activity.findViewById(R.id.ll_fast_layout).isShown());

        activity.findViewById(R.id.ll_fast_layout).performClick();
        Host.settle(100);
        // The series pop-up is read from the latest PopupWindow the application shadow recorded.
        ListView series = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ah_single_select_list);
        assertEquals(2, series.getCount());
        // Position 1 is the second series, so the started link carries seriesid 3002.
        series.performItemClick(series.getChildAt(1), 1, 1);
        assertEquals("autohome://car/seriesmain?seriesid=3002", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aGuestSeesTheRoomsTalkAndTalksAfterSigningIn() throws Exception {
        ChatServer.get().send("10002", Conversation.ConversationType.GROUP, "chat7001", TextMessage.obtain("今天充电排队吗"));
        // With no user set, the page opens as a guest.
        UserHelper.setUser(null);
        open(ROOM);
        Host.shown(activity, "今天充电排队吗");
        View login = activity.findViewById(R.id.tv_visitor_login);
        assertTrue(login.isShown());
        assertFalse(activity.findViewById(R.id.rc_edit_text).isShown());
        // A guest reads without joining, so the room keeps its two members.
        assertEquals(2, roomMembers().size());

        login.performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals("autohome://login/login", signIn.getDataString());
        JsonObject user = Host.backend.sampleUser();
        // The avatar is taken from the backend's sample user.
        UserHelper.setUser(new UserHelper.User(10001, "车友小王", "ut10001", user.get("avatar").getAsString()));
        // Handing back RESULT_OK for the sign-in request turns the page to member mode: the input
        // shows and the join brings the room to 2 + 1 = 3.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, null);
        Host.await(() -> activity.findViewById(R.id.rc_edit_text).isShown());
        Host.await(() -> roomMembers().size() == 3);
        // The emoji board has its three tabs once, and the "+" panel's picture plug-in still opens.
        Host.settle(300);
        // Exactly three tab views means the emoji tabs were not added a second time.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.rc_emoticon_tab_bar)).getChildCount());
        activity.findViewById(R.id.rc_plugin_toggle).performClick();
        // Storage permissions are granted before the tap, so the picture plug-in goes on to start
        // the selector.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.clickable(Host.findText(root, "图片")).performClick();
        Host.settle(50);
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRoomThatIsGoneClosesWithTheBackendsWord() throws Exception {
        // The backend answers room 9999 as dissolved, and the page shows that word in a toast and
        // closes.
        open("autohome://carfriend/flashchatconversation/group?targetId=9999&targetType=1");
        Host.await(activity::isFinishing);
        assertEquals("该聊天室已解散", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRoomManagerBansAMemberFromTheLongPressMenu() throws Exception {
        ChatServer.get().send("10003", Conversation.ConversationType.GROUP, "chat7001", TextMessage.obtain("卖二手电池"));
        // Signed in as 10002, the user who is able to ban in this room.
        UserHelper.setUser(new UserHelper.User(10002, "老张", "ut10002", ""));
        open(ROOM);
        View row = Host.shown(activity, "卖二手电池");
        // The text view itself is not long-clickable, so the loop climbs parents to the row that
        // holds the long-press handler; the loop has no stop of its own, so some ancestor must be
        // long-clickable.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.rc_list_dialog_popup_options);
        // Every menu entry is checked, and the one labelled "拉黑" is clicked; without that entry
        // nothing is clicked and the checks below fail.
        for (int i = 0; i < menu.getCount(); i++) {
            if ("拉黑".equals(String.valueOf(menu.getItemAtPosition(i)))) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        Host.settle(100);
        ListView options = activity.findViewById(R.id.lv_photo_item);
        // The ban choice list fills in three entries, and the first is picked.
        Host.await(() -> options.getCount() == 3);
        options.performItemClick(options.getChildAt(0), 0, 0);
        Host.await(() -> Host.backend.state.getAsJsonArray("bans").size() == 1);
        JsonObject ban = Host.backend.state.getAsJsonArray("bans").get(0).getAsJsonObject();
        // The ban names the author 10003 and the room's chat id, not the series id.
        assertEquals("10003", ban.get("userid").getAsString());
        assertEquals("chat7001", ban.get("tid").getAsString());
    }

    @Test
    public void theRoomsMessagesStartBelowItsTopCard() throws Exception {
        open(ROOM);
        Host.await(() -> Host.findText(root, "秦PLUS 冬季续航实测") != null);
        // The list is padded by the card's 64 dp, converted to pixels with RongUtils.dip2px.
        assertEquals(RongUtils.dip2px(64), activity.findViewById(R.id.rc_list).getPaddingTop());
    }

    @Test
    public void theFoldedTopCardLeavesTheFirstMessageWhole() throws Exception {
        open(ROOM);
        Host.await(() -> Host.findText(root, "秦PLUS 冬季续航实测") != null && activity.findViewById(R.id.rc_edit_text).isShown());
        ChatServer.get().send("10002", Conversation.ConversationType.GROUP, "chat7001", TextMessage.obtain("今天充电排队吗"));
        Host.shown(activity, "今天充电排队吗");
        ListView list = activity.findViewById(R.id.rc_list);
        ((NestedScrollRelativeLayout) activity.findViewById(R.id.rc_nested_layout)).onNestedPreScroll(list, 0, 10, new int[2]);
        // The wait lets the layout settle before positions are read.
        Host.settle(600);
        View row = CarFriendInterestCircleListActivityTest.row(list, "今天充电排队吗");
        int[] rowAt = new int[2];
        int[] cardAt = new int[2];
        row.getLocationOnScreen(rowAt);
        View card = activity.findViewById(R.id.topic_conversation_container);
        card.getLocationOnScreen(cardAt);
        // The card's bottom must not pass the row's top on screen; the failure message shows both
        // numbers.
        assertTrue(cardAt[1] + card.getHeight() + " > " + rowAt[1], cardAt[1] + card.getHeight() <= rowAt[1]);
    }

    @Test
    public void theNewCarCardsWantToBuyVotesForTheChosenIntentions() throws Exception {
        open(ROOM);
        Host.await(() -> Host.findText(root, "想买") != null);
        Host.clickable(Host.findText(root, "想买")).performClick();
        // The intention dialog must be showing before its buttons are used.
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // OK with no intention chosen is refused with a toast.
        dialog.findViewById(R.id.new_car_select_item_ok).performClick();
        Host.await(() -> "请选择购车意向".equals(ShadowToast.getTextOfLatestToast()));

        Host.findText(dialog, "半年内购车").performClick();
        dialog.findViewById(R.id.new_car_select_item_ok).performClick();
        Host.await(() -> Host.findText(root, "已想买") != null);
        JsonArray votes = Host.backend.state.getAsJsonArray("newCarVotes");
        // The backend holds one vote beforehand; the new one is second, from user 10001, with vote
        // id 1.
        assertEquals(2, votes.size());
        assertEquals(10001, votes.get(1).getAsJsonObject().get("userid").getAsInt());
        assertEquals(1, votes.get(1).getAsJsonObject().get("voteid").getAsInt());
    }

    @Test
    public void theRoomsTopCardOpensItsPage() throws Exception {
        open(ROOM);
        Host.await(() -> Host.findText(root, "秦PLUS 冬季续航实测") != null);
        Host.clickable(Host.findText(root, "秦PLUS 冬季续航实测")).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // When the first tap starts nothing, the test taps once more before reading the Intent.
        if (page == null) {
            Host.clickable(Host.findText(root, "秦PLUS 冬季续航实测")).performClick();
            page = shadowOf(activity).getNextStartedActivity();
        }
        // The started Intent, written out as a URI, must contain the topic's address.
        assertTrue(page.toUri(0).contains("https://club.example/topic/9201"));
    }
}
