/*
 * Wraps a ViewPager and a dot indicator that are inflated from one layout into this LinearLayout.
 * Page scrolling moves the indicator's current dot. The indicator's dot count is not taken from
 * the adapter, so callers must pass the page count to setIndicator separately from setAdapter.
 */
package com.calbedor.plugin.carfriend.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.AHCircleAnimFlowIndicator;
import com.calbedor.plugin.carfriend.R;

/*
 * 左右滑动的可带指示点的ViewPager
 */
public class IndicatorViewPager extends LinearLayout {

    private ViewPager mViewContainer;
    private AHCircleAnimFlowIndicator mIndicator;

    public IndicatorViewPager(Context context) {
        this(context, null);
    }

    public IndicatorViewPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorViewPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // its own children.
        View view = mInflater.inflate(R.layout.indicator_viewpager_layout, this, true);
        mViewContainer = (ViewPager) view.findViewById(R.id.indicator_viewpager_view_container);
        mIndicator = (AHCircleAnimFlowIndicator) view.findViewById(R.id.indicator_viewpager_view_indicator);
        mIndicator.setColorMode(AHCircleAnimFlowIndicator.ColorMode.BLACK);
        // onPageScrolled reports the leftmost visible page, so when dragging forward from page 2
        // the dot stays on 2 until page 3 fully settles, while dragging back moves it to 1 at
        // once.
        mViewContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (mIndicator != null) {
                    mIndicator.setCurrentIndex(position);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setIndicatorVisible(boolean visible) {
        if (mIndicator != null) {
            mIndicator.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mViewContainer != null) {
            mViewContainer.setAdapter(adapter);
        }
    }

    /**
     * A count of zero or less is ignored entirely, and the current index is not updated either.
     */
    public void setIndicator(int count, int currentIndex) {
        if (count > 0 && mIndicator != null) {
            mIndicator.setCount(count);
            mIndicator.setCurrentIndex(currentIndex);
        }
    }

}
