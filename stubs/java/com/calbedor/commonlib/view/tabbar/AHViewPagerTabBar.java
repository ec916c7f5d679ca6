// Stand-in for the host's pager tab bar: one tab per page title of a ViewPager, a line under the
// current tab that follows the pager's scrolling, and a tap on a tab turns to its page.
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AHViewPagerTabBar extends HorizontalScrollView {
    private static final int COLOR_SELECTED = 0xFF222222;
    private static final int COLOR_NORMAL = 0xFF888888;

    private final LinearLayout mTabs;
    private final Paint mIndicatorPaint = new Paint();
    private final float mDensity;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mStyle;
    private int mSelected;
    private int mScrollPosition;
    private float mScrollOffset;

    private final ViewPager.OnPageChangeListener mPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mScrollPosition = position;
            mScrollOffset = positionOffset;
            invalidate();
            if (mListener != null) {
                mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
            if (mListener != null) {
                mListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mListener != null) {
                mListener.onPageScrollStateChanged(state);
            }
        }
    };

    private int mTabMargin;
    private ColorStateList mTextColors;
    private int mFocusColor = COLOR_SELECTED;

    public AHViewPagerTabBar(Context context) {
        this(context, null);
    }

    public AHViewPagerTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(0xFF3D7BF7);
    }

    /** Style 1: the tabs share the bar's width equally. Any other style: each tab is as wide as its title. */
    public void setStyle(int style) {
        mStyle = style;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setLayoutParams(tabLayoutParams());
        }
    }

    /** The space on each side of a tab, in pixels. */
    public void setTabHorizontalMargin(int px) {
        mTabMargin = px;
        setStyle(mStyle);
    }

    /** The colours of the tabs not selected. */
    public void setTabTextColor(ColorStateList colors) {
        mTextColors = colors;
        select(mSelected);
    }

    /** The colour of the selected tab. */
    public void setTabTextColorFocus(int color) {
        mFocusColor = color;
        select(mSelected);
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    /** The adapter of the pager whose pages the tabs name. */
    public PagerAdapter getAdapter() {
        return mPager == null ? null : mPager.getAdapter();
    }

    /** The tabs' texts, in order. */
    public void setTextTabs(List<String> titles) {
        for (int i = 0; i < mTabs.getChildCount() && i < titles.size(); i++) {
            ((TextView) mTabs.getChildAt(i)).setText(titles.get(i));
        }
    }

    /** Told of the pager's page changes, also when set before the pager. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /** Builds the tabs from the pager's adapter as it is now and follows the pager from here on. */
    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPagerListener);
        }
        mPager = pager;
        mTabs.removeAllViews();
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(mPagerListener);
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setSingleLine(true);
            tab.setPadding((int) (16 * mDensity), 0, (int) (16 * mDensity), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPager != null) {
                        mPager.setCurrentItem(position);
                    }
                }
            });
            mTabs.addView(tab, tabLayoutParams());
        }
        mScrollPosition = pager.getCurrentItem();
        mScrollOffset = 0;
        select(pager.getCurrentItem());
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        LinearLayout.LayoutParams params = mStyle == 1
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = mTabMargin;
        params.rightMargin = mTabMargin;
        return params;
    }

    private void select(int position) {
        mSelected = position;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            if (i == position) {
                tab.setTextColor(mFocusColor);
            } else if (mTextColors != null) {
                tab.setTextColor(mTextColors);
            } else {
                tab.setTextColor(COLOR_NORMAL);
            }
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        View tab = mTabs.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = mTabs.getChildAt(mScrollPosition);
        if (tab == null) {
            return;
        }
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        View next = mTabs.getChildAt(mScrollPosition + 1);
        if (next != null && mScrollOffset > 0) {
            center += ((next.getLeft() + next.getRight()) / 2f - center) * mScrollOffset;
        }
        float halfWidth = 12 * mDensity;
        canvas.drawRect(center - halfWidth, getHeight() - 3 * mDensity, center + halfWidth, getHeight(), mIndicatorPaint);
    }
}
