/*
 * Robolectric tests of the red packet page opened from a card in group chat 2001. setUp sends two
 * packet cards and opens the chat. Each test taps a card by its title to get the page's Intent. It
 * then checks the page, the backend's "redPackets" records, the status written into the card
 * message's extra, and the label the chat shows afterwards. A grab ends in status 3 and a notice
 * message. A packet already used up ends in status 2 with no grab.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.rongyun.storage.RedPacketCards;
import com.calbedor.rongcloud.carFriend.AHCustomCardCardRedPacketMessage;
import com.google.gson.JsonObject;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page a red packet card opens; it grabs the packet and marks the card. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketActivityTest {

    /**
     * The chat holding both cards; taps on them are resolved through this activity.
     */
    private Activity chat;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The cards are sent in this order, and the tests read "redPackets" index 0 as the weekend
        // packet.
        RedPacketCards.send("1", "周末聚会红包");
        RedPacketCards.send("2", "新年红包");
        chat = RedPacketCards.openChat();
    }

    private static JsonObject packet(int index) {
        // Reads the backend's record of a packet by its place in the "redPackets" array.
        return Host.backend.state.getAsJsonArray("redPackets").get(index).getAsJsonObject();
    }

    /** The extra the card's message keeps in the chat. */
    private static String cardExtra(String title) {
        // Scans the messages stored for user 10001 in group 2001. It returns the extra of the
        // first red packet card whose bean title matches, or null when none does, so a caller's
        // contains() would then throw a NullPointerException.
        for (Message m : Host.stored("10001", Conversation.ConversationType.GROUP, "2001")) {
            if (m.getContent() instanceof AHCustomCardCardRedPacketMessage
                    && title.equals(((AHCustomCardCardRedPacketMessage) m.getContent()).getBean().getTitle())) {
                return m.getExtra();
            }
        }
        return null;
    }

    @Test
    public void openingGrabsTheAmountMarksTheCardAndLeavesANotice() throws Exception {
        Activity page = Host.open(RedPacketCards.tap(chat, "周末聚会红包"));
        assertEquals("老张", ((TextView) page.findViewById(R.id.textview_name)).getText().toString());
        page.findViewById(R.id.imageview_open).performClick();
        TextView amount = page.findViewById(R.id.textview_amount);
        // The amount is awaited both as text and as visible, because it appears only after the
        // click's grab completes.
        Host.await(() -> "1.88".contentEquals(amount.getText()) && amount.isShown());
        // The first grab record names user 10001.
        assertEquals(10001, packet(0).getAsJsonArray("grabs").get(0).getAsJsonObject().get("userid").getAsInt());
        assertTrue(cardExtra("周末聚会红包").contains("\"status\":3"));
        // The notice is a separate InformationNotificationMessage stored in the same group, so its
        // arrival is polled for.
        Host.await(() -> {
            for (Message m : Host.stored("10001", Conversation.ConversationType.GROUP, "2001")) {
                if (m.getContent() instanceof InformationNotificationMessage
                        && "你已经领取了老张的红包".equals(((InformationNotificationMessage) m.getContent()).getMessage())) {
                    return true;
                }
            }
            return false;
        });
        // The card in the chat must now carry the grabbed label.
        Host.shown(chat, "已领取");
    }

    @Test
    public void aSecondGrabOfThePacketIsAnsweredAsAlreadyGrabbed() throws Exception {
        // One Intent opens two pages on the same packet, so the second page still shows an
        // unopened packet when the first one grabs it.
        android.content.Intent open = RedPacketCards.tap(chat, "周末聚会红包");
        Activity first = Host.open(open);
        Activity second = Host.open(open);
        first.findViewById(R.id.imageview_open).performClick();
        Host.await(() -> "1.88".contentEquals(((TextView) first.findViewById(R.id.textview_amount)).getText()));

        second.findViewById(R.id.imageview_open).performClick();
        // The second press is refused: the page closes, and the toast says the packet was already
        // taken.
        Host.await(second::isFinishing);
        assertEquals("你已经领过这个红包了", ShadowToast.getTextOfLatestToast());
        // After two presses the backend still has one grab and one share, so the refused press
        // added no record.
        assertEquals(1, packet(0).getAsJsonArray("grabs").size());
        assertEquals(1, packet(0).getAsJsonArray("shares").size());
    }

    @Test
    public void aPacketAllTakenShowsSoAndMarksTheCard() throws Exception {
        // This packet shows the all-taken title on opening, with no click needed, and marks its
        // card status 2.
        Activity page = Host.open(RedPacketCards.tap(chat, "新年红包"));
        assertEquals("手慢了，红包派完了。", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(cardExtra("新年红包").contains("\"status\":2"));
        Host.shown(chat, "已被领完");
    }
}
