/*
 * Sends red packet cards into the circle chat through RedPacketCards, opens the chat, taps cards
 * by title, and checks the intent each tap starts. The first test reads the packet state reported
 * by the backend from the extras of the RedPacketActivity intent. The second covers a card from
 * sender 10001 and a tap with no user set. setUp runs Host.start before each test.
 */
package com.calbedor.plugin.carfriend.rongyun.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.activity.RedPacketActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A red packet card in the circle chat; a tap checks the packet on the backend first. */
@RunWith(RobolectricTestRunner.class)
public class AHCustomCardCardRedPacketProviderTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aTapOnAPacketOpensItsPageWithTheBackendsState() throws Exception {
        RedPacketCards.send("1", "周末聚会红包");
        RedPacketCards.send("2", "新年红包");
        Activity chat = RedPacketCards.openChat();

        Intent open = RedPacketCards.tap(chat, "周末聚会红包");
        assertEquals(RedPacketActivity.class.getName(), open.getComponent().getClassName());
        // The -1 defaults make a missing extra fail rather than pass as 0.
        assertEquals(0, open.getIntExtra("status", -1));
        assertEquals(0, open.getIntExtra("hadgot", -1));
        assertEquals("5", open.getStringExtra("targettype"));
        assertNotNull(open.getParcelableExtra("content"));
        // messageid is expected to be positive once the card is stored; the default of 0 would
        // fail the check.
        assertTrue(open.getIntExtra("messageid", 0) > 0);

        // 李师傅 took the last share of the other one.
        assertEquals(2, RedPacketCards.tap(chat, "新年红包").getIntExtra("status", -1));
    }

    @Test
    public void theSendersOwnPacketOpensItsSchemeAndAVisitorIsAskedToSignIn() throws Exception {
        // Sender 10001 is the id that messages the app sends carry in these tests, so the card
        // counts as the viewer's own.
        RedPacketCards.send("1", "我发的红包", "10001", "车友小王");
        Activity chat = RedPacketCards.openChat();
        // The started intent's URI form contains RULES, the scheme set on the card.
        assertTrue(RedPacketCards.tap(chat, "我发的红包").toUri(0).contains(RedPacketCards.RULES));

        // With the user cleared, the same tap goes to the login link instead.
        UserHelper.setUser(null);
        assertEquals("autohome://login/login", RedPacketCards.tap(chat, "我发的红包").getDataString());
    }
}
