/*
 * Covers member search as each caller starts it, with the "from" extra naming the mode. Found from
 * the @ list, a picked member goes back through the list into the room's input as a mention. With
 * from=100, a pick opens the user centre through a deep link. With from=102, a pick opens the ban
 * time drawer, records the ban in the backend and returns isChoice to the ban picker.
 * Mentions.pickFrom passes each search result back to the screen that started it.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's member search in its three modes: from the @ list, the member list and the ban picker. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendChatSearchMemberListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aRoomMemberFoundBySearchIsMentionedInTheRoomInput() throws Exception {
        // ROOM is the chat room link defined in CarFriendFastChatATListActivityTest.
        Activity room = Mentions.openChat(CarFriendFastChatATListActivityTest.ROOM);
        Activity list = Host.open(Mentions.typeAt(room));
        // "师傅" matches only part of the name, which is enough to find 李师傅.
        Activity search = Mentions.search(list, R.id.car_friend_search_circle_keyword, "师傅");
        Mentions.tap(search, "李师傅");
        assertTrue(search.isFinishing());

        // Delivers the search's result to the @ list, which finishes and puts "@李师傅 " into the
        // room input.
        Mentions.pickFrom(search, list);
        assertTrue(list.isFinishing());
        assertEquals("@李师傅 ", Mentions.input(room).getText().toString());
        assertEquals("10003", Mentions.recorded().get(0).userId);
    }

    /** from=100: a member found from the room's member list opens the user centre. */
    @Test
    public void aMemberFoundFromTheRoomsMemberListOpensTheUserCentre() throws Exception {
        Activity list = CarFriendFastChatChildListActivityTest.open();
        list.findViewById(R.id.search_layout).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        // The room's member list starts the search with from=100, which decides what a tapped
        // member does.
        assertEquals(100, started.getIntExtra("from", -1));
        Activity search = Host.open(started);
        TextView keyword = search.findViewById(R.id.car_friend_search_circle_keyword);
        keyword.setText("李");
        // The search runs on the keyboard's search action, not while the text is typed.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Mentions.tap(search, "李师傅");
        // The started Intent's data is URI-encoded, so it is decoded before comparing; from=1
        // belongs to the user centre link, not to the search mode.
        assertEquals("autohome://user/hiscenter?userid=10003&username=李师傅&from=1",
                Uri.decode(shadowOf(search).getNextStartedActivity().getData().toString()));
    }

    /** from=102: a member found from the ban picker is banned for the picked time, and the picker is done. */
    @Test
    public void aMemberFoundFromTheBanPickerIsBanned() throws Exception {
        // The ban picker is reached from room 8001's blacklist, as in
        // CarFriendChatBlackListActivityTest, which also stores the request in sRequest.
        Activity picker = CarFriendChatBlackListActivityTest.openFrom(CarFriendFastChatBlackChildListActivityTest.open());
        Activity search = Mentions.search(picker, R.id.car_friend_search_circle_keyword, "李");
        Mentions.tap(search, "李师傅");
        // The search screen has its own ban time drawer, so pickTime works on it just as on the
        // picker.
        CarFriendChatBlackListActivityTest.pickTime(search, "永久禁言");
        Host.await(search::isFinishing);
        JsonObject ban = Host.backend.state.getAsJsonArray("bans").get(0).getAsJsonObject();
        assertEquals("10003", ban.get("userid").getAsString());
        // 永久禁言 is a permanent ban, so the backend records an empty endtime.
        assertEquals("", ban.get("endtime").getAsString());

        // Returning the search result to the ban picker finishes the picker, and it sets isChoice
        // for the blacklist.
        Mentions.pickFrom(search, picker);
        assertTrue(picker.isFinishing());
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("isChoice", false));
    }
}
