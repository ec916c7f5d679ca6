/*
 * Opens the private chat, switches the emoticon board to tab 1, checks the sticker grid's shape,
 * taps one sticker, and checks that the message stored for the conversation is an emoji card whose
 * image URL names that sticker.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.rongcloud.carFriend.AHCustomCardEmojiMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The XiaoMi sticker tab of the private chat's input bar. */
@RunWith(RobolectricTestRunner.class)
public class AHAutoXiaoMiEmojiTabTest {

    @Test
    public void aTappedStickerIsSentAsAnEmojiMessage() throws Exception {
        Host.start();
        Host.startChat();
        Activity activity = EmojiBoard.open(EmojiBoard.PRIVATE_CHAT);
        GridView grid = EmojiBoard.page(activity, 1);
        // Five columns and ten items means the page is two full rows of stickers.
        assertEquals(5, grid.getNumColumns());
        assertEquals(10, grid.getCount());

        // Position 2 is the third cell, so the expected image is the one numbered 03.
        EmojiBoard.tap(grid, 2);
        // The wait lets the send finish before the store is read; reading at once could find an
        // empty list and fail on get(0) instead of on the check.
        Host.await(() -> Host.stored("10002", Conversation.ConversationType.PRIVATE, "10001").size() == 1);
        Message received = Host.stored("10002", Conversation.ConversationType.PRIVATE, "10001").get(0);
        AHCustomCardEmojiMessage emoji = (AHCustomCardEmojiMessage) received.getContent();
        assertTrue(emoji.getBean().getImageUrl().endsWith("/xiaomi_03.gif"));
    }
}
