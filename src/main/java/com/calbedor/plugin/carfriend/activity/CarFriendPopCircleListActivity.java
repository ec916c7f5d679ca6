/*
 * Hosts the weekly and monthly popularity rankings as two tabs over a ViewPager, leaving all data
 * loading to each CarFriendPopCircleFragment. onCreate first builds the views, then
 * generateFragments makes one fragment per tab title, passes the ranking kind through a "type"
 * argument and binds the adapter and tab bar to the pager. initView must run first, because it
 * supplies the tab bar and pager that generateFragments receives.
 */
package com.calbedor.plugin.carfriend.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.mainlib.business.view.scrolllayout.BaseScrollFragment;
import com.calbedor.mainlib.common.view.BaseFragmentPagerAdapter;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.fragment.CarFriendPopCircleFragment;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 人气周榜、月榜的列表显示
 * 只是个包装的容器，自己不实现数据的加载，Fragment负责
 */
public class CarFriendPopCircleListActivity extends BaseFragmentActivity {

    private View mNavigationbar;
    private AHViewPagerTabBar mTabContainer;
    private ViewPager mViewContainer;
    private ImageView mClose;
    private int currentPosition = 0;
    /**
     * These values go into each fragment's "type" argument.
     */
    public static final int SORT_BY_WEEK = 1;
    public static final int SORT_BY_MONTH = 2;

    @Override
    public void onSkinChangedFragmentActivity() {

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend_pop_circle_list);
        initView();

        generateFragments(mTabContainer, mViewContainer, Arrays.asList("周榜", "月榜"));
    }

    private void initView(){

        AHPictureView background = (AHPictureView) findViewById(R.id.car_friend_pop_circle_list_bg);
        // A black placeholder shows until the remote background image loads.
        background.setDisplayOptions(ImagesUtils.getPlaceHolderOptions(this,
                new ColorDrawable(Color.BLACK)));

        String bgUrl = "https://img.cdn.example/app/mainSoftware/image/appbground/" + "cf_rank_bg.png";
        background.setPictureUrl(bgUrl);

        mClose = (ImageView) findViewById(R.id.car_friend_pop_circle_list_close);
        // The close icon is the only exit control set up here.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNavigationbar = findViewById(R.id.car_friend_pop_circle_list_navigation_bar);

        mTabContainer = (AHViewPagerTabBar) findViewById(R.id.car_friend_pop_circle_list_tab_container);
        mTabContainer.setTabTextColor(getResources().getColorStateList(R.color.cf_circle_square_pop_circle_normal_color_state_list));
        mTabContainer.setTabTextColorFocus(getResources().getColor(R.color.ahlib_color_b9));
        mTabContainer.setIndicatorColor(getResources().getColor(R.color.ahlib_color_b9));
        mTabContainer.setBackgroundColor(Color.TRANSPARENT);

        mTabContainer.setStyle(1);//重要

        mViewContainer = (ViewPager) findViewById(R.id.car_friend_pop_circle_list_view_container);

    }

    /**
     * @param tabs 用于构建标签项
     */
    private void generateFragments(AHViewPagerTabBar tabBar, ViewPager viewPager, List<String> tabs){
        // Returns without changes, leaving the pager with no pages, when any input is missing or
        // there are no tabs.
        if (tabBar == null || viewPager == null || tabs == null || tabs.isEmpty()) {
            return;
        }

        BaseFragmentPagerAdapter baseFragmentPagerAdapter = null;

        List<BaseScrollFragment> listFragments = new ArrayList<>();

        for (int i = 0; i < tabs.size(); i++) {

            BaseScrollFragment fragment = new CarFriendPopCircleFragment();

            Bundle bundle = new Bundle();

            // The title decides the kind: "周榜" maps to SORT_BY_WEEK (1), and any other title,
            // including "月榜", maps to SORT_BY_MONTH (2).
            bundle.putInt("type", tabs.get(i).equalsIgnoreCase("周榜") ? SORT_BY_WEEK : SORT_BY_MONTH);

            fragment.setArguments(bundle);
            fragment.setIsExistViewPage(true);
            listFragments.add(fragment);
        }

        // The cast assumes any adapter already on the pager is a BaseFragmentPagerAdapter. On a
        // repeat call the existing adapter is given the new titles and fragments and both adapters
        // are notified, instead of a second adapter being created.
        baseFragmentPagerAdapter = (BaseFragmentPagerAdapter) viewPager.getAdapter();

        if (baseFragmentPagerAdapter == null) {
            baseFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), tabs, listFragments);
            viewPager.setAdapter(baseFragmentPagerAdapter);
        } else {
            baseFragmentPagerAdapter.setTitles(tabs);
            baseFragmentPagerAdapter.setListFragments(listFragments);
            baseFragmentPagerAdapter.notifyDataSetChanged();
            tabBar.getAdapter().notifyDataSetChanged();
        }

        // The tab bar is bound only once the pager has its adapter, and is then given the same
        // title list.
        tabBar.setViewPager(viewPager);

        tabBar.setTextTabs(tabs);
    }

}
