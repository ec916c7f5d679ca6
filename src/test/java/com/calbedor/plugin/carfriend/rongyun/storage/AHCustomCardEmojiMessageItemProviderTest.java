/*
 * Delivers an emoji card from 10002 into the private conversation with 10001 before the chat
 * opens, then finds the card's image in the first row and taps it. It checks the big-picture
 * screen that starts: the URL passed, a square image half the screen width, and a close button
 * that finishes the screen.
 */
package com.calbedor.plugin.carfriend.rongyun.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.ShowGifSinglePictureActivity;
import com.calbedor.rongcloud.carFriend.AHCustomCardEmojiMessage;
import com.calbedor.rongcloud.carFriend.bean.AHCustomCardEmojiMsgBean;

import io.rong.imlib.model.Conversation;
import io.rong.server.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An emoji message in the private chat; a tap shows it big. */
@RunWith(RobolectricTestRunner.class)
public class AHCustomCardEmojiMessageItemProviderTest {

    @Test
    public void anEmojiMessageShowsAndATapOpensItBig() throws Exception {
        Host.start();
        // Of the fields set here, only the image URL is checked later, as the extra the preview
        // receives.
        AHCustomCardEmojiMsgBean bean = new AHCustomCardEmojiMsgBean();
        bean.setTargetId("10001");
        bean.setType("1");
        bean.setImageUrl("http://img.example/club/Content/cyh/fukua_05.gif");
        // The message is sent before Host.startChat and before the chat opens, so it must come
        // from the history the list loads.
        ChatServer.get().send("10002", Conversation.ConversationType.PRIVATE, "10001", new AHCustomCardEmojiMessage(bean));
        Host.startChat();
        Activity activity = Host.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://carfriend/flashchatconversation/private?userid=10002&name=" + Uri.encode("老张"))));
        ListView list = activity.findViewById(R.id.rc_list);
        // Waits until the first row is bound with the emoji view, not merely present.
        Host.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.emoji_drawee_view) != null);
        View emoji = list.getChildAt(0).findViewById(R.id.emoji_drawee_view);
        assertTrue(emoji.isShown());
        // The click goes to the view that Host.clickable returns for the emoji, not directly to
        // the image.
        Host.clickable(emoji).performClick();

        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowGifSinglePictureActivity.class.getName(), big.getComponent().getClassName());
        // The "imageUrl" extra carries the message's URL unchanged.
        assertEquals("http://img.example/club/Content/cyh/fukua_05.gif", big.getStringExtra("imageUrl"));
        Activity shown = Host.open(big);
        View picture = shown.findViewById(R.id.emoji_img);
        // Together with the next check, this pins a square at half the screen width; for example,
        // a 480-pixel-wide screen gives 240 by 240.
        assertEquals(picture.getWidth(), picture.getHeight());
        assertEquals(shown.getResources().getDisplayMetrics().widthPixels / 2, picture.getWidth());
        shown.findViewById(R.id.close_btn).performClick();
        // isFinishing is true once the close click has called finish.
        assertTrue(shown.isFinishing());
    }
}
