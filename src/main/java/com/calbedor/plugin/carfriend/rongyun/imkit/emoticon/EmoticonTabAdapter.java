/*
 * Keeps emoticon tabs and their page views in two parallel lists, index i of both being pager page
 * i. It also listens to its own pager, recording the selected page and whether a scroll is under
 * way.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.emoticon;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板的分页: 每个表情 tab 一页
 */
public class EmoticonTabAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private final List<IEmoticonTab> mTabs = new ArrayList<>();
    private final List<View> mPages = new ArrayList<>();
    private int mCurrent;
    private boolean mIsScrolling;

    /**
     * The returned index is the new tab's page, which RongExtension uses as its icon's target.
     */
    public int addTab(IEmoticonTab tab, View page) {
        mTabs.add(tab);
        mPages.add(page);
        notifyDataSetChanged();
        return mTabs.size() - 1;
    }

    public void removeAll() {
        mTabs.clear();
        mPages.clear();
        notifyDataSetChanged();
    }

    public int indexOf(IEmoticonTab tab) {
        return mTabs.indexOf(tab);
    }

    public boolean getIsScrolling() {
        return mIsScrolling;
    }

    public boolean isFirstTab() {
        // With no tabs this is true while isLastTab is false, since size() - 1 is -1.
        return mCurrent == 0;
    }

    public boolean isLastTab() {
        return mCurrent == mTabs.size() - 1;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages dropped by removeAll are reported as POSITION_NONE, so the pager removes them
        // after notifyDataSetChanged.
        int index = mPages.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are the stored views, reused rather than inflated; they are added to the container
        // only when not already attached, and destroyItem detaches them.
        View page = mPages.get(position);
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrent = position;
        // Also tells the selected tab its position.
        mTabs.get(position).onTableSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging and settling both count as scrolling; only idle clears it.
        mIsScrolling = state != ViewPager.SCROLL_STATE_IDLE;
    }
}
