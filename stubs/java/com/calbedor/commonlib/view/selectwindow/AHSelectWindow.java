// Stand-in for the host's select window: a popup under an anchor view that subclasses fill with
// their own content.
package com.calbedor.commonlib.view.selectwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class AHSelectWindow extends PopupWindow {
    protected Context context;
    protected Activity parentActivity;
    /** The window opens under this view. */
    protected View anchorView;
    /** The window's whole content, set by the subclass. */
    protected View rootContentLayout;
    /** The part of the content that holds the choices. */
    protected LinearLayout contentLayout;

    public AHSelectWindow(Activity activity) {
        super(activity);
        context = activity;
        parentActivity = activity;
    }

    /**
     * Call after the content is set: the window is as wide as the screen, reaches down to the
     * screen's bottom, takes the back key and closes on a touch outside it.
     */
    protected void init() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the window under anchorView moved by x and y, or at the top of the activity's window
     * when there is no anchor. A finishing activity shows nothing.
     */
    public void show(int x, int y) {
        if (parentActivity == null || parentActivity.isFinishing()) {
            return;
        }
        if (anchorView != null) {
            showAsDropDown(anchorView, x, y);
        } else {
            showAtLocation(parentActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, x, y);
        }
    }
}
