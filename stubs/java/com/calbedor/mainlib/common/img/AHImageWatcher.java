// Stand-in for the host's picture viewer: puts an ImageWatcher over the activity's content and
// opens it at the clicked picture. (The host zooms out of the clicked thumbnail; no animation here.)
package com.calbedor.mainlib.common.img;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class AHImageWatcher {
    private final Activity mActivity;
    private ImageWatcher mWatcher;
    private OnPictureLongPressListener mLongPressListener;
    private OnImagePageChangeListener mPageChangeListener;

    private AHImageWatcher(Activity activity) {
        mActivity = activity;
    }

    public static AHImageWatcher build(Activity activity) {
        return new AHImageWatcher(activity);
    }

    public AHImageWatcher setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        mLongPressListener = listener;
        return this;
    }

    public AHImageWatcher setOnPageChangeListener(OnImagePageChangeListener listener) {
        mPageChangeListener = listener;
        return this;
    }

    /** Adds the hidden viewer to the activity's content view. */
    public void create() {
        mWatcher = new ImageWatcher(mActivity);
        mWatcher.setOnPictureLongPressListener(mLongPressListener);
        mWatcher.setOnPageChangeListener(mPageChangeListener);
        attach();
    }

    /** Shows urls, opened at current (the first when it is not in the list). */
    public void show(ImageView clicked, List<ImageView> thumbnails, String current, ArrayList<String> urls) {
        // The content view is emptied when the activity sets its content after create().
        if (mWatcher.getParent() == null) {
            attach();
        }
        int index = urls.indexOf(current);
        mWatcher.show(urls, index < 0 ? 0 : index);
    }

    public boolean isShown() {
        return mWatcher != null && mWatcher.isShown();
    }

    /** Closes the viewer when it is shown; true when the back press was used for that. */
    public boolean handleBackPressed() {
        if (!isShown()) {
            return false;
        }
        mWatcher.hide();
        return true;
    }

    private void attach() {
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        content.addView(mWatcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
