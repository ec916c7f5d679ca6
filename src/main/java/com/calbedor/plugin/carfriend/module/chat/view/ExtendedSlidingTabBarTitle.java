/*
 * A title bar that inflates its layout into itself and sets up a common navigation bar with a back
 * icon and two right icons. A pager tab bar can then be styled and placed in the middle of that
 * bar, and callers attach click listeners to the three icons. Every constructor runs the same
 * init, so the bar and topView are ready as soon as the view is built.
 */
package com.calbedor.plugin.carfriend.module.chat.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.carfriend.R;

/**
 * Description: 标题
 */
public class ExtendedSlidingTabBarTitle extends LinearLayout {

    /**
     * Public so that owners can reach the navigation bar directly; it is assigned once, in init.
     */
    public AHCommonNavigationBar mAhExtendedSlidingTabBar;
    private Context mContext;
    private View mRootView;

    public ExtendedSlidingTabBarTitle(Context context) {
        super(context);
        init(context);
    }

    public ExtendedSlidingTabBarTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExtendedSlidingTabBarTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = 21)
    public ExtendedSlidingTabBarTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The view with id view_top from the inflated layout, exposed to callers and assigned in init.
     */
    public View topView;

    // 初始化
    private void init(Context context) {
        mContext = context;
        /*设置容器视图*/
        mRootView = LayoutInflater.from(context).inflate(R.layout.module_extended_sliding_tabbar_title, this);
        mAhExtendedSlidingTabBar = (AHCommonNavigationBar) mRootView.findViewById(R.id.ah_sliding_tab_bar);
        topView = (View) mRootView.findViewById(R.id.view_top);
        /*设置标题栏属性*/
        mAhExtendedSlidingTabBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        mAhExtendedSlidingTabBar.setRightIcon1(getResources().getDrawable(R.drawable.more_member));
        mAhExtendedSlidingTabBar.setRightIcon2(getResources().getDrawable(R.drawable.cf_float_ball));
    }

    /**
     * 向滑动标题栏中设置tabbar
     */
    public void setSlidingTabBar(AHViewPagerTabBar mAhViewPagerTabBar) {
        // Styles the given tab bar before it is placed: style 1, at least 34dp high, 10dp
        // horizontal tab margin, and the same background colour that the navigation bar gets
        // below.
        mAhViewPagerTabBar.setStyle(1);
        mAhViewPagerTabBar.setMinimumHeight((int) ScreenUtils.dpToPx(mContext, 34));
        mAhViewPagerTabBar.setBackgroundColor(getResources().getColor(R.color.color_F5F6FB));
        mAhViewPagerTabBar.setTabHorizontalMargin((int) ScreenUtils.dpToPx(mContext, 10));
        //设置ViewPagerTabBar,子项间间距
        mAhExtendedSlidingTabBar.setMiddleNavigationView(mAhViewPagerTabBar);
        mAhExtendedSlidingTabBar.setBackgroundColor(getResources().getColor(R.color.color_F5F6FB));
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    public void setLeftClickListener(OnClickListener listener) {
        // Listeners for the left, first right and second right icons are all set on the navigation
        // bar's icon views, and a later call replaces the earlier listener.
        if (mAhExtendedSlidingTabBar != null) {
            mAhExtendedSlidingTabBar.getLeftIconView().setOnClickListener(listener);
        }
    }

    public void setImageMoreMemberListener(OnClickListener listener) {
        if (mAhExtendedSlidingTabBar != null) {
            mAhExtendedSlidingTabBar.getRightIconView1().setOnClickListener(listener);
        }
    }

    public void  setImageFloatBallListener(OnClickListener listener){
        if (mAhExtendedSlidingTabBar != null) {
            mAhExtendedSlidingTabBar.getRightIconView2().setOnClickListener(listener);
        }
    }

}
