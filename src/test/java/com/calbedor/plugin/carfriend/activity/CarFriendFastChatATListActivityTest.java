package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calbedor.plugin.carfriend.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fast-chat room's @ list, opened by typing "@" in the room. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendFastChatATListActivityTest {

    /** The hot chat's charging room, which the sample user joins on opening it (the city's room where there is one). */
    static final String ROOM = "autohome://carfriend/flashchatconversation/group?targetId=3001&targetType=1";

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aPickedRoomMemberIsMentionedInTheRoomInput() throws Exception {
        Activity room = Mentions.openChat(ROOM);
        Activity list = Host.open(Mentions.typeAt(room));
        Mentions.tap(list, "李师傅");
        assertNull(Host.findText(list.getWindow().getDecorView(), "车友小王"));
        assertTrue(list.isFinishing());
        assertEquals("@李师傅 ", Mentions.input(room).getText().toString());
        assertEquals("10003", Mentions.recorded().get(0).userId);
    }
}
