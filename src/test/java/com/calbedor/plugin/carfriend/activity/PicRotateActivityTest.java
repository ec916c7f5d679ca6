/*
 * Robolectric test of the picture rotator. It writes an 80×40 solid JPEG into the app cache, opens
 * the rotate page on that path through the "url" extra, turns the picture once and finishes. It
 * then reads the result Intent and the file it names. Native graphics mode makes compress and
 * decodeFile work on real pixels, so the saved file's decoded size can be checked. A quarter turn
 * swaps the sides, so 80 wide by 40 high must come back as 40 by 80, both in the extras and in the
 * file.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.view.RotateImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A picture of the publish form turned a quarter and saved, with the Intent its caller, the publish form, builds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicRotateActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aQuarterTurnIsSavedWithItsNewSize() throws Exception {
        // The cache dir belongs to the test application, so the page can read the path without any
        // storage permission.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.jpg");
        Bitmap wide = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), PicRotateActivity.class)
                .putExtra("url", picture.getPath()));
        RotateImageView view = activity.findViewById(R.id.retateView);
        // The rotate and finish clicks need the loaded bitmap, so the test waits until the view
        // holds one.
        Host.await(() -> view.getBitmap() != null);

        activity.findViewById(R.id.rotateimage).performClick();
        activity.findViewById(R.id.tvFinish).performClick();
        assertTrue(activity.isFinishing());
        // Finishing hands back RESULT_OK together with the Intent read below.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String url = result.getStringExtra("url");
        // The rotated picture must come back under a path other than the input's.
        assertNotEquals(picture.getPath(), url);
        // Worked case: width 80 and height 40 turned a quarter give width 40 and height 80.
        assertEquals(40, result.getIntExtra("urlWidth", 0));
        assertEquals(80, result.getIntExtra("urlHeight", 0));
        Bitmap saved = BitmapFactory.decodeFile(url);
        assertEquals(40, saved.getWidth());
        assertEquals(80, saved.getHeight());
        // A smaller copy is also written, and its file must not be empty.
        assertTrue(new File(result.getStringExtra("smallUrl")).length() > 0);
    }
}
