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

/** J16 in pick mode (from=101): searching the circle's members from the chat's @ list. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendSearchMemberListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aMemberFoundBySearchIsMentionedInTheChatInput() throws Exception {
        Activity chat = Mentions.openChat("autohome://carfriend/conversation/group?targetId=2001&pageType=0&role=0");
        Activity list = Host.open(Mentions.typeAt(chat));
        Activity search = Mentions.search(list, R.id.circle_member_search_et, "老");
        Mentions.tap(search, "老张");
        assertTrue(search.isFinishing());

        Mentions.pickFrom(search, list);
        assertTrue(list.isFinishing());
        assertEquals("@老张 ", Mentions.input(chat).getText().toString());
        assertEquals("10002", Mentions.recorded().get(0).userId);
    }
}
