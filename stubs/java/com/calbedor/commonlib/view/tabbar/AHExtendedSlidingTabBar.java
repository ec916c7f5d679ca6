// Stand-in for the host's tab bar holder: it shows a pager tab bar across its width, with a fading
// cover over the right edge that hints at more tabs.
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class AHExtendedSlidingTabBar extends FrameLayout {
    private final View mScrollCover;
    private AHViewPagerTabBar mTabBar;

    public AHExtendedSlidingTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        mScrollCover = new View(context);
        mScrollCover.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x00FFFFFF, 0xFFFFFFFF}));
        int width = (int) (24 * getResources().getDisplayMetrics().density);
        addView(mScrollCover, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setShowScrollCover(boolean show) {
        mScrollCover.setVisibility(show ? VISIBLE : GONE);
    }

    /** Puts the tab bar in place of the one shown before, under the cover. */
    public void setSlidingTabBar(AHViewPagerTabBar tabBar) {
        if (mTabBar != null) {
            removeView(mTabBar);
        }
        mTabBar = tabBar;
        if (tabBar != null) {
            addView(tabBar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
