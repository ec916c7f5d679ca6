package com.calbedor.plugin.carfriend.rongyun.imkit.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.rongcloud.carFriend.AHCustomCardEmojiMessage;

import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J58: the FuKuaDi sticker tab of the circle group chat's input bar. */
@RunWith(RobolectricTestRunner.class)
public class AHFuKuaDiEmojiTabTest {

    @Test
    public void aTappedStickerIsSentToTheCircle() throws Exception {
        Host.start();
        Activity activity = EmojiBoard.open(EmojiBoard.CIRCLE_CHAT);
        GridView grid = EmojiBoard.page(activity, 2);
        assertEquals(5, grid.getNumColumns());

        EmojiBoard.tap(grid, 0);
        Host.await(() -> Host.stored("10002", Conversation.ConversationType.GROUP, "2001").size() == 1);
        AHCustomCardEmojiMessage emoji = (AHCustomCardEmojiMessage)
                Host.stored("10002", Conversation.ConversationType.GROUP, "2001").get(0).getContent();
        assertTrue(emoji.getBean().getImageUrl().endsWith("/fukua_01.gif"));
    }
}
