/*
 * Two circle-chat tests of the sticker tab at index 2. One taps the first sticker and finds the
 * emoji card stored under group "2001". The other stores emoji data that lacks this set before the
 * chat opens, then expects the tab's sticker pager to have no pages. Both open the chat through
 * EmojiBoard.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.rongcloud.carFriend.AHCustomCardEmojiMessage;

import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FuKuaDi sticker tab of the circle group chat's input bar. */
@RunWith(RobolectricTestRunner.class)
public class AHFuKuaDiEmojiTabTest {

    @Test
    public void aTappedStickerIsSentToTheCircle() throws Exception {
        Host.start();
        Activity activity = EmojiBoard.open(EmojiBoard.CIRCLE_CHAT);
        GridView grid = EmojiBoard.page(activity, 2);
        assertEquals(5, grid.getNumColumns());

        // Position 0 is the first sticker, which matches the expected image numbered 01.
        EmojiBoard.tap(grid, 0);
        Host.await(() -> Host.stored("10002", Conversation.ConversationType.GROUP, "2001").size() == 1);
        AHCustomCardEmojiMessage emoji = (AHCustomCardEmojiMessage)
                Host.stored("10002", Conversation.ConversationType.GROUP, "2001").get(0).getContent();
        assertTrue(emoji.getBean().getImageUrl().endsWith("/fukua_01.gif"));
    }

    @Test
    public void storedEmojiWithoutTheFuKuaDiSetOpensAnEmptyPage() throws Exception {
        Host.start();
        // Emoji data kept from an earlier run holds the XiaoMi set only.
        SpHelper.commitString("auto_home_emoji", "{\"result\":{\"list\":[{\"tabicontitle\":\" XiaoMi\",\"tabiconindex\":2,"
                + "\"type\":1,\"bqlist\":[{\"title\":\"xiaomi_01\",\"thumburl\":\"http://img.example/club/Content/cyh/xiaomi_bqthumb_01.png\","
                + "\"imageurl\":\"http://img.example/club/Content/cyh/xiaomi_01.gif\"}]}]}}");
        // The data is committed before the chat opens, because the test expects the board to read
        // it when it builds.
        Activity activity = EmojiBoard.open(EmojiBoard.CIRCLE_CHAT);
        ViewGroup bar = activity.findViewById(R.id.rc_emoticon_tab_bar);
        // EmojiBoard.page is not used here: with no sticker pages its current() call would throw
        // "no page shown". Three tab buttons must exist before child 2 can be clicked.
        Host.await(() -> bar.getChildCount() == 3);
        activity.findViewById(R.id.rc_emoticon_toggle).performClick();
        bar.getChildAt(2).performClick();
        ViewPager tabs = activity.findViewById(R.id.rc_emoticon_pager);
        // Waiting for item 2 makes current(tabs) return the new tab's page and not the one shown
        // before the switch.
        Host.await(() -> tabs.getCurrentItem() == 2);
        ViewPager stickers = EmojiBoard.current(tabs).findViewById(R.id.rc_view_pager);
        // A count of 0 shows the missing set yields an empty page rather than an error.
        assertEquals(0, stickers.getAdapter().getCount());
    }
}
