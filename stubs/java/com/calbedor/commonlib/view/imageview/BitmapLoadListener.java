// Stand-in for the host's bitmap load callback: one of the two is called on the main thread.
package com.calbedor.commonlib.view.imageview;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
    void onSuccess(String url, Bitmap bitmap);

    void onFailure(String url, Throwable throwable);
}
