/*
 * Runs the app in Robolectric on a 411×891dp xxhdpi screen and prints and captures one screen.
 * Host.start brings up the backend and signs in the sample user, then the launcher Intent, or a
 * VIEW Intent for the -Dscheme URI, is opened. Host.settle lets the screen load before its texts
 * are printed and its decor view is drawn into target/screen.png.
 */
package com.calbedor.plugin.carfriend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host example (the README's start command): starts the backend stand-in, signs in the sample
 * user, opens the launcher screen or the screen of -Dscheme=URI, prints the screen's texts and
 * writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HostExample {

    @Test
    public void start() throws Exception {
        Host.start();
        String scheme = System.getProperty("scheme");
        // A missing or empty scheme property falls back to the launcher, so -Dscheme= with no
        // value behaves like no property at all.
        Intent intent = scheme == null || scheme.isEmpty() ? Host.launcher()
                : new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        Activity activity = Host.open(intent);
        // Gives the screen 1500 ms to load its data before its texts and pixels are read.
        Host.settle(1500);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : Host.texts(root)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size, so the PNG is 1233×2673 pixels at
        // xxhdpi (3× the 411×891dp qualifiers).
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // FileOutputStream throws if the target directory does not exist; try-with-resources
        // closes the stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
