// Stand-in for the host's scroll helper: it knows which page's view scrolls inside a
// ScrollableLayout and whether that view is at its top.
package com.calbedor.mainlib.business.view.scrolllayout;

import android.view.View;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;

public class ScrollableHelper {

    /** A page inside a ScrollableLayout. */
    public interface ScrollableContainer {
        View getScrollableView();

        /** How far short of its full height the layout's header stops scrolling away, in pixels. */
        int getScrollOffsexY();
    }

    private final View mLayout;
    private ScrollableContainer mCurrentContainer;

    ScrollableHelper(View layout) {
        mLayout = layout;
    }

    /** The page shown now; the layout measures itself again for it. */
    public void setCurrentScrollableContainer(ScrollableContainer container) {
        mCurrentContainer = container;
        mLayout.requestLayout();
    }

    int getScrollOffsetY() {
        return mCurrentContainer == null ? 0 : Math.max(0, mCurrentContainer.getScrollOffsexY());
    }

    /** True when the current page's view cannot scroll further up (or there is none to scroll). */
    boolean isTop() {
        View view = mCurrentContainer == null ? null : mCurrentContainer.getScrollableView();
        if (view instanceof AHRefreshableListView) {
            view = ((AHRefreshableListView) view).getListView();
        }
        return view == null || !view.isShown() || !view.canScrollVertically(-1);
    }
}
