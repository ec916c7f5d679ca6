package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J23 in pick mode (from=101): searching the room's members from the room's @ list. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendChatSearchMemberListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aRoomMemberFoundBySearchIsMentionedInTheRoomInput() throws Exception {
        Activity room = Mentions.openChat(CarFriendFastChatATListActivityTest.ROOM);
        Activity list = Host.open(Mentions.typeAt(room));
        Activity search = Mentions.search(list, R.id.car_friend_search_circle_keyword, "师傅");
        Mentions.tap(search, "李师傅");
        assertTrue(search.isFinishing());

        Mentions.pickFrom(search, list);
        assertTrue(list.isFinishing());
        assertEquals("@李师傅 ", Mentions.input(room).getText().toString());
        assertEquals("10003", Mentions.recorded().get(0).userId);
    }
}
