// Stand-in for the host's bitmap helpers: android.graphics.Bitmap.
package com.calbedor.commontools.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class AHBitmap {
    /** An unchangeable bitmap with the source's pixels (the source itself when it is unchangeable). */
    public static Bitmap createBitmap(Bitmap source) {
        return Bitmap.createBitmap(source);
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        return Bitmap.createBitmap(source, x, y, width, height, m, filter);
    }

    public static Bitmap createScaledBitmap(Bitmap source, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(source, width, height, filter);
    }
}
