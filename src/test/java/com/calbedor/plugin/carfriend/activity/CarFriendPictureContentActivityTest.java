/*
 * Opens the full-screen picture viewer with three image URLs and a start index. The title counts
 * pictures from one, while the pager counts from zero. With no images at all, the viewer is
 * expected to close at once and show a toast.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.picutrewatcher.view.PictureWatcher;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A dynamic's pictures full screen, as the circle page's dynamics open them. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendPictureContentActivityTest {

    @Test
    public void showsThePicturesFromTheTappedOne() throws Exception {
        Host.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarFriendPictureContentActivity.class);
        // Index 1 is the second picture, so the title reads "2 / 3" and the pager's current item
        // is 1. Moving the pager to item 2 then makes the title "3 / 3".
        intent.putExtra("index", 1);
        // The size and position extras are sent as a caller sends them; no assertion here reads
        // them back.
        intent.putExtra("width", 300);
        intent.putExtra("height", 300);
        intent.putExtra("locationX", 40);
        intent.putExtra("locationY", 600);
        intent.putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(
                "https://img.example/d/9201-1.jpg", "https://img.example/d/9201-2.jpg", "https://img.example/d/9201-3.jpg")));
        Activity activity = Host.open(intent);
        AHCommonNavigationBar bar = activity.findViewById(R.id.picture_content_title);
        PictureWatcher watcher = activity.findViewById(R.id.picture_content_browser);
        assertTrue(Host.texts(bar).contains("2 / 3"));
        Host.await(() -> watcher.getCurrentItem() == 1);

        watcher.setCurrentItem(2);
        Host.await(() -> Host.texts(bar).contains("3 / 3"));
    }

    @Test
    public void withoutPicturesThePageCloses() throws Exception {
        Host.start();
        // Started with no extras at all, so the images list is missing entirely.
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendPictureContentActivity.class));
        assertTrue(activity.isFinishing());
        assertEquals("当前图片不支持看大图", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
