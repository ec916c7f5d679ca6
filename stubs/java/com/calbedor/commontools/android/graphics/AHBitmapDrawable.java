// Stand-in for the host's bitmap drawable: android.graphics.drawable.BitmapDrawable.
package com.calbedor.commontools.android.graphics;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class AHBitmapDrawable extends BitmapDrawable {
    public AHBitmapDrawable(Bitmap bitmap) {
        super(null, bitmap);
    }
}
