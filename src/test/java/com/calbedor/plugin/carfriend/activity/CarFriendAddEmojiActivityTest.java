/*
 * Walks the collected emoji screen from empty, through adding one picture, to deleting it.
 * addFromGallery plays every step of the add: the "+" tile starts an ACTION_PICK, a JPEG is put
 * into the media store, that Uri is returned, and the crop screen is run and its result fed back.
 * collected reads the saved state under SpHelper's "auto_home_emoji" key, so each check compares
 * the grid with what is stored. It is public static, so other tests can add an emoji the same way.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

/** The collected emoji, opened as the collected emoji tab's "+" tile opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarFriendAddEmojiActivityTest {

    /** The pictures of the user's collected emoji group, as stored. */
    private static JsonArray collected() {
        // The stored JSON is result.list, an array of groups; only a group with type 2 holds the
        // collected emoji, under bqlist.
        for (JsonElement group : JsonParser.parseString(SpHelper.getString("auto_home_emoji"))
                .getAsJsonObject().getAsJsonObject("result").getAsJsonArray("list")) {
            if (group.getAsJsonObject().get("type").getAsInt() == 2) {
                return group.getAsJsonObject().getAsJsonArray("bqlist");
            }
        }
        // null when no group has type 2, so callers calling size() on it would throw.
        return null;
    }

    /** A picture in the device's gallery (the media store), as a camera leaves it. */
    private static Uri galleryPicture(ContentResolver resolver) throws Exception {
        // RELATIVE_PATH places the row under DCIM/, the way a camera picture is stored in the
        // media store.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "trip.jpg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri image = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A solid 600×400 bitmap gives the crop screen real JPEG bytes to decode from the returned
        // Uri.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (OutputStream out = resolver.openOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return image;
    }

    /** The "+" tile opens the gallery; the picked picture goes to the crop screen and is added. */
    public static String addFromGallery(Activity activity) throws Exception {
        // Mounted storage and both storage permissions are set before the tile is tapped, so the
        // pick is started under those conditions.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = activity.findViewById(R.id.gridview);
        // Position 0 is the "+" tile that opens the gallery.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = galleryPicture(activity.getContentResolver());
        // The picked picture comes back as the result Intent's data Uri, the way a gallery app
        // returns it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The crop screen gets a file path, not the Uri, so the picture has already been copied to
        // a file that must exist.
        String picture = crop.getStringExtra(CarFriendCropEmojiActivity.IMAGE_PATH);
        assertTrue(new File(picture).exists());
        // setup() runs create, start and resume, so the crop view is ready before complete_btn is
        // clicked.
        Activity cropper = Robolectric.buildActivity(CarFriendCropEmojiActivity.class, crop).setup().get();
        cropper.findViewById(R.id.complete_btn).performClick();
        // The cropper's result code and Intent are handed to the emoji screen as if the cropper
        // had returned to it.
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return picture;
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedAddedAndDeleted() throws Exception {
        Host.start();
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendAddEmojiActivity.class));
        GridView grid = activity.findViewById(R.id.gridview);
        // With nothing collected, the grid holds only the "+" tile and the edit button is hidden.
        assertEquals(1, grid.getCount());
        assertFalse(activity.findViewById(R.id.edit_btn).isShown());

        String picture = addFromGallery(activity);

        assertEquals(activity.getString(R.string.collect_emoji_success_text), ShadowToast.getTextOfLatestToast());
        // The added emoji makes two tiles, and the stored group holds exactly one entry, whose
        // title is the crop file's path.
        assertEquals(2, grid.getCount());
        assertEquals(1, collected().size());
        assertEquals(picture, collected().get(0).getAsJsonObject().get("title").getAsString());
        // imageurl names a file the add saved; its removal on delete is checked below.
        File saved = new File(collected().get(0).getAsJsonObject().get("imageurl").getAsString());
        assertTrue(saved.exists());

        // Edit mode: the emoji is picked and deleted.
        activity.findViewById(R.id.edit_btn).performClick();
        // Lets the switch into edit mode redraw the grid before its count is read.
        Host.settle(50);
        assertEquals(1, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        activity.findViewById(R.id.delete_btn).performClick();
        ListView options = activity.findViewById(R.id.lv_photo_item);
        assertTrue(options.isShown());
        // Option 0 of the drawer confirms the deletion.
        options.performItemClick(options.getChildAt(0), 0, 0);

        assertEquals(activity.getString(R.string.delete_user_collect_emoji_success_hint), ShadowToast.getTextOfLatestToast());
        // The delete removes the saved file at once, but the stored list still holds the emoji
        // until the screen stops.
        assertFalse(saved.exists());
        assertEquals(1, grid.getCount());
        // Closed, the screen is stopped, which stores what is left.
        activity.findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
        // Robolectric does not run onStop after finish(), so it is called here; the remaining list
        // is written to storage only then, which leaves the group empty.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        assertEquals(0, collected().size());
    }
}
