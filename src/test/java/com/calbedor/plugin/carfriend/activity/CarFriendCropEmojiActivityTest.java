/*
 * Drives the emoji crop screen under Robolectric with native graphics. Each test gives it a
 * picture written to the shared DCIM folder, passed through the IMAGE_PATH extra, and presses its
 * complete button. picture writes a solid-colour JPEG of a chosen size, and open starts the screen
 * on a file. The tests then read the result code and extras the screen set, or the toasts it
 * showed. setUp marks external storage mounted before each test, so a test that wants storage gone
 * has to unmount it after opening the screen.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The emoji crop screen, opened as the collected emoji screen opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarFriendCropEmojiActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes a solid-colour JPEG of width by height pixels into the public DCIM folder and returns
     * the file. mkdirs comes first so the write does not fail on a missing folder. The quality of
     * 90 changes the file's bytes, not the decoded dimensions.
     */
    private static File picture(String name, int width, int height) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static Activity open(File picture) throws Exception {
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendCropEmojiActivity.class)
                .putExtra(CarFriendCropEmojiActivity.IMAGE_PATH, picture.getAbsolutePath()));
    }

    @Test
    public void thePictureIsSavedSmallAndItsPathsReturned() throws Exception {
        // The source is 960×480, a 2:1 ratio. The assertions below expect it saved at 240×120,
        // which is a quarter of each side with the ratio kept.
        File source = picture("big.jpg", 960, 480);
        Activity activity = open(source);
        activity.findViewById(R.id.complete_btn).performClick();

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // CROP_RESULT travels as a string: "0" here on success, "-1" in the failing case of the
        // next test.
        assertEquals("0", result.getStringExtra(CarFriendCropEmojiActivity.CROP_RESULT));
        assertEquals(source.getAbsolutePath(), result.getStringExtra(CarFriendCropEmojiActivity.ORIGIN_PATH));
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra(CarFriendCropEmojiActivity.SAVE_PATH));
        assertEquals(240, saved.getWidth());
        assertEquals(120, saved.getHeight());
    }

    @Test
    public void withoutStorageOrAPictureItRefuses() throws Exception {
        // The file has a .jpg name but its bytes are plain text, so it cannot be decoded as an
        // image.
        File notAPicture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "note.jpg");
        notAPicture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("no picture".getBytes("UTF-8"));
        }
        Activity activity = open(notAPicture);
        // Storage is unmounted only after the screen has opened, so the press meets the missing
        // storage. The screen stays open and exactly one toast has been shown so far.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.findViewById(R.id.complete_btn).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage back but the file deleted, the press shows the picture-error hint and the
        // screen still does not finish.
        notAPicture.delete();
        activity.findViewById(R.id.complete_btn).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.user_crop_emoji_pic_error_hint), ShadowToast.getTextOfLatestToast());

        // Rewritten as text, the file exists but does not decode. This time the screen finishes
        // instead of toasting, reporting "-1" and an empty SAVE_PATH.
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("no picture".getBytes("UTF-8"));
        }
        activity.findViewById(R.id.complete_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("-1", shadowOf(activity).getResultIntent().getStringExtra(CarFriendCropEmojiActivity.CROP_RESULT));
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra(CarFriendCropEmojiActivity.SAVE_PATH));
    }
}
