// Stand-in for the host's picture viewer callback: a long press on the picture at position pos.
package com.calbedor.mainlib.common.img;

import android.view.View;

public interface OnPictureLongPressListener {
    /** url is the picture's file path for a local file, otherwise its URL as given. */
    void onPictureLongPress(View v, String url, int pos);
}
