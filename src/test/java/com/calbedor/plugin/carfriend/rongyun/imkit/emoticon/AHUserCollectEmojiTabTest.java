/*
 * Writes a real PNG, delivers it as a group picture from 10002, and collects it through the
 * message's long-press menu. It then uses the collected tab (index 0) both to send the picture
 * and, through its "+" tile, to start the add screen. The second test adds an emoji on that add
 * screen and expects the chat's tab to show it once the chat is restarted. Native graphics mode
 * lets Bitmap creation and PNG compression produce real image data.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendAddEmojiActivity;
import com.calbedor.plugin.carfriend.activity.CarFriendAddEmojiActivityTest;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.server.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A picture collected in the circle chat shows in the collected emoji tab and is sent from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AHUserCollectEmojiTabTest {

    /** Adds the chat's first picture to the collected emoji from its long-press menu. */
    public static void collectFirstPicture(Activity activity) {
        ListView list = activity.findViewById(R.id.rc_list);
        // The rc_img check waits until the first row is bound as a picture, not merely present.
        Host.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.rc_img) != null);
        View row = list.getChildAt(0).findViewById(R.id.rc_img);
        // Climbs from the image to the nearest ancestor that accepts long clicks, because the
        // long-press may be handled by a container. The loop assumes some ancestor is
        // long-clickable.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // The menu is the latest dialog shown. Its options are searched by the localized "collect"
        // label, so the item's position does not matter.
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.rc_list_dialog_popup_options);
        String collect = activity.getString(R.string.collect_emoji_list_item_text);
        int item = 0;
        // If the label is absent, the index runs past the list and the lookup throws, which fails
        // the test.
        while (!collect.equals(options.getItemAtPosition(item))) {
            item++;
        }
        // performItemClick receives the child view at that index, so the option must have a
        // laid-out row in the dialog list.
        options.performItemClick(options.getChildAt(item), item, item);
    }

    @Test
    public void aCollectedPictureIsSentFromTheTabAndThePlusTileOpensTheList() throws Exception {
        Host.start();
        // Storage permissions are granted before the test writes to the public Downloads folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        File file = new File(folder, "smile.png");
        // A 40x40 bitmap filled with one colour is enough to produce a valid PNG for the message's
        // local file.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFCC00);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The thumbnail and local URIs both point at the same file; the remote URI gives the
        // picture a server address.
        ImageMessage image = ImageMessage.obtain(Uri.fromFile(file), Uri.fromFile(file));
        image.setRemoteUri(Uri.parse("http://img.example/chat/smile.png"));
        image.setUserInfo(new UserInfo("10002", "老张", null));
        // Sent from 10002 into group 2001, the group CIRCLE_CHAT opens, so it is the chat's first
        // row.
        ChatServer.get().send("10002", Conversation.ConversationType.GROUP, "2001", image);
        Activity activity = EmojiBoard.open(EmojiBoard.CIRCLE_CHAT);

        collectFirstPicture(activity);
        assertEquals(activity.getString(R.string.collect_emoji_success_text), ShadowToast.getTextOfLatestToast());

        // The tab holds the "+" tile and the collected picture, which a tap sends as a picture.
        GridView grid = EmojiBoard.page(activity, 0);
        assertEquals(2, grid.getCount());
        EmojiBoard.tap(grid, 1);
        // The store then holds two messages: the seeded picture at index 0 and the sent one at
        // index 1, whose sender is 10001 rather than 10002.
        Host.await(() -> Host.stored("10002", Conversation.ConversationType.GROUP, "2001").size() == 2);
        Message sent = Host.stored("10002", Conversation.ConversationType.GROUP, "2001").get(1);
        assertEquals("10001", sent.getSenderUserId());
        // The local file name ends in _user_emoji.jpg rather than smile.png, which shows the
        // collected copy is what gets sent.
        assertTrue(((ImageMessage) sent.getContent()).getLocalUri().getPath().endsWith("_user_emoji.jpg"));

        // Tile 0 is the "+" tile; the activity it starts is read from the chat's shadow.
        EmojiBoard.tap(grid, 0);
        assertEquals(CarFriendAddEmojiActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmojiAddedOnTheAddScreenShowsWhenTheChatIsBack() throws Exception {
        Host.start();
        Activity chat = EmojiBoard.open(EmojiBoard.CIRCLE_CHAT);
        // With nothing collected, the tab holds only the "+" tile, so the count is 1.
        assertEquals(1, EmojiBoard.page(chat, 0).getCount());
        EmojiBoard.tap(EmojiBoard.page(chat, 0), 0);
        // The chat is paused and stopped as it would be on leaving for another screen, so the
        // later restart and resume follow the return path.
        Host.controller(chat).pause().stop();
        // Opens the intent started by the "+" tap as the add screen.
        Activity add = Host.open(shadowOf(chat).getNextStartedActivity());
        CarFriendAddEmojiActivityTest.addFromGallery(add);
        add.findViewById(R.id.close_btn).performClick();
        Host.controller(add).pause().stop();

        // The wait expects two items after the restart, the "+" tile plus the added emoji. The
        // nested current() calls read the sticker grid shown on the tab that is shown.
        Host.controller(chat).restart().resume();
        ViewPager tabs = chat.findViewById(R.id.rc_emoticon_pager);
        Host.await(() -> ((GridView) EmojiBoard.current((ViewPager) EmojiBoard.current(tabs).findViewById(R.id.rc_view_pager))).getCount() == 2);
    }
}
