/*
 * Lets a pager of emoticon groups switch groups only at its edges and hands other horizontal moves
 * to its child views. onInterceptTouchEvent passes the down event, and any move that pushes left
 * on the last tab or right on the first tab, to ViewPager's own interception; in every other case
 * it returns false. While the adapter reports scrolling it does not intercept at all. The adapter
 * has to be set through setEmoticonTabAdapter for any of this to apply; without one the pager acts
 * as a plain ViewPager.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.plugin.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.rongyun.imkit.emoticon.EmoticonTabAdapter;

/**
 * 表情面板使用的ViewPager，只在首尾表情组向外滑动时自己拦截事件，拦截时忽略IllegalArgumentException
 */

public class HackyViewPager extends ViewPager {

    /**
     * X of the previous event seen here, updated on every event, so deltaX is the step since the
     * last event, not since the down; e.g. 300 then 280 gives -20.
     */
    private int mLastXIntercept = 0;//上一次滑动的X坐标
    private EmoticonTabAdapter emoticonTabAdapter;

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            //在滑动时，不允许切换至上一组表情
            if (emoticonTabAdapter != null && emoticonTabAdapter.getIsScrolling()) {
                LogUtil.v("kai", "kai===滑动中直接传递给子View==");
            } else {
                if (emoticonTabAdapter != null) {
                    boolean intercepted = false;
                    int x = (int) ev.getX();
                    switch (ev.getAction()) {
                        // Down goes to ViewPager so it sees where the gesture started, which it
                        // needs if it later takes over a move.
                        case MotionEvent.ACTION_DOWN:
                            intercepted = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int deltaX = x - mLastXIntercept;
                            LogUtil.v("kai", "kai===ACTION_MOVE==deltaX=" + deltaX);
                            if (deltaX < 0 && emoticonTabAdapter.isLastTab()) {//最后一个表情,往左滑动
                                intercepted = true;
                            } else if (deltaX > 0 && emoticonTabAdapter.isFirstTab()) {//第一个表情,往右滑动时
                                intercepted = true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        default:
                            break;
                    }
                    // Asks every ancestor not to intercept, so outer scrolling containers cannot
                    // take this gesture away.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    mLastXIntercept = x;
                    if (intercepted && !emoticonTabAdapter.getIsScrolling()) {
                        LogUtil.v("kai", "kai====最后层===");
                        // ViewPager still decides here; a true flag only lets its own interception
                        // logic run.
                        return super.onInterceptTouchEvent(ev);
                    } else {
                        return false;
                    }
                } else {
                    return super.onInterceptTouchEvent(ev);
                }
            }
        } catch (IllegalArgumentException e) {
            // The exception is swallowed and the event is not intercepted.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setEmoticonTabAdapter(EmoticonTabAdapter emoticonTabAdapter) {
        this.emoticonTabAdapter = emoticonTabAdapter;
    }

}
