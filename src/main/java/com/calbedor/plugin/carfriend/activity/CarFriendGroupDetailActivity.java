/*
 * Loads one circle's details by its id and shows them in a header above two swiped tabs: a feed
 * fragment and a web page fragment. From that header the user can join, open the group chat, view
 * members and open a settings page. onCreate reads the id from a deep-link URI or from extras,
 * builds views and listeners, registers for settings-page events and starts the first load. Every
 * load that returns state 100 refills the header, then either builds the tabs (first time) or
 * makes the feed fetch again. A static refresh flag in CarFriendGroupModule is set before this
 * page opens login, the edit page or chat, and after a join; onResume reloads when it finds the
 * flag set.
 */
package com.calbedor.plugin.carfriend.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.AHViewPager;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.tabbar.AHExtendedSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.cardbox.operate.util.AHClientConfig;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.business.reactnative.module.event.DispatcherBean;
import com.calbedor.mainlib.business.reactnative.module.event.IRNEventListener;
import com.calbedor.mainlib.business.view.scrolllayout.ScrollableHelper;
import com.calbedor.mainlib.business.view.scrolllayout.ScrollableLayout;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.AHBaseActivity;
import com.calbedor.mainlib.core.AHBaseFragmentPagerAdapter;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendDetailInfoBean;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.disposer.RongMessageDisposer;
import com.calbedor.plugin.carfriend.fragment.CarFriendBrowserFragment;
import com.calbedor.plugin.carfriend.fragment.CarFriendGroupDynamicFragment;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.servant.CarFriendCircleMemberManageServant;
import com.calbedor.plugin.carfriend.servant.CarFriendCircleMessageServant;
import com.calbedor.plugin.carfriend.utils.CarFriendGroupModule;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 车友圈的title和 详细信息： 包括 加入车友圈，成为车友圈成员
 */
public class CarFriendGroupDetailActivity extends AHBaseActivity implements View.OnClickListener {

    /**
     * Sent with the group chat when it is started for a result. onActivityResult closes this page
     * only when the request code and the result code both equal this 1000.
     */
    private static final int REQUEST_CODE = 1000;
    /**
     * Circle id taken from the intent. It is the key for the details request and the chat
     * conversation, a parameter in every URI built here, and the shared-preferences key for the
     * stored activity id.
     */
    private String socialid;
    /**
     * When false, tapping the chat button opens nothing; debug builds show a toast instead.
     */
    private boolean isEnableChating;
    /**
     * Scroll host for the header and tabs. Its helper must point at the fragment on screen, and
     * its scroll callback drives the bar fade and the icon swap.
     */
    private ScrollableLayout mNormalCircleInfoListDataContainer;
    private ImageView mNormalCircleInfoListBack;
    /**
     * Navigation bar whose alpha follows the header scroll in onScroll.
     */
    private View mNormalCircleInfoListBar;

    private ImageView mPublishImageView;
    private ImageView mNormalCircleInfoListMore;
    private TextView mNormalCircleInfoListMemberNumber;
    private AHPictureView mNormalCircleInfoListBackImg;
    /**
     * One button whose text, color, action and visibility all depend on the login and membership
     * state. It is set in setData2View and again after a successful join request.
     */
    private TextView mNormalCircleInfoListJoinStatus;

    private AHPictureView mNormalCircleInfoListPic;
    private TextView mNormalCircleInfoListName;
    private TextView mNormalCircleInfoListId;
    private TextView mNormalCircleInfoListCar;

    /**
     * Tapping this container or the member count opens the member list, but only for joined users.
     */
    private View mNormalCircleInfoListMemberContainer;

    private AHPictureView mNormalCircleInfoListMember1;
    private AHPictureView mNormalCircleInfoListMember2;
    private AHPictureView mNormalCircleInfoListMember3;
    private TextView mNormalCircleInfoListSummery;
    private ImageView mNormalCircleInfoListMoreContent;
    /**
     * False means the summary is collapsed to 2 lines, true means it is expanded to 10. Each tap
     * on the arrow flips it, so it must stay in step with the arrow drawable.
     */
    private boolean mIsShowMoreContent;
    private AHViewPager mViewPager;
    /**
     * Null until the first answer with state 100. Click handlers test it before use. applyJoin
     * changes its user state in place, so the next tap follows the new state even before the page
     * reloads.
     */
    private CarFriendDetailInfoBean carFriendGroup;

    /**
     * Sent with the join request: 3 for a user who has not applied, 4 for an invited one. It
     * starts at -1 and keeps its last value between taps.
     */
    private int actionType = -1;
    private CarFriendCircleMessageServant mCarFriendCircleMessageServant;
    /**
     * Set to 0 when logged out. It is refreshed on every resume and compared with the owner id to
     * decide whether the owner's buttons apply.
     */
    private int currentUserId;
    private AHErrorLayout mNormalCircleInfoErrorView;

    /**
     * Index 0 is the feed and index 1 is the web page. showFragments fills the list once, so
     * clearLastId and updateFragmentData do nothing before the first good load. The pager adapter
     * and onPageSelected read this same list.
     */
    private ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>();
    private AHViewPagerTabBar mSlidingTabBar;
    private CarFriendCircleMemberManageServant mCarFriendCircleMemberManageServant;
    /**
     * True when the page was opened from the chat window. The owner then gets an edit button
     * instead of chat, and a joined member gets no button.
     */
    private boolean isFromConversation;
    /**
     * Raw fromtype value from the URI; it is not set on the extras path. It is appended as-is to
     * the settings URI in gotoMore.
     */
    private String from;
    /**
     * Kept in a field because onDestroy must unregister the same object that registerListener
     * registered.
     */
    private DispatcherBean mDispatcherBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend_normal_circle_info);
        // Clears the shared flag before the first load. A value left set would make the first
        // onResume start a second load on top of the one initData starts here.
        CarFriendGroupModule.setRefreshHeaderData(false);
        // Must run before initData, which sends socialid with the request. The click and event
        // handlers also read socialid.
        handleScheme();
        initView();
        // Needs the views from initView, so it must follow it.
        bindListener();
        // Registered before the first load, so settings-page events are heard while the page
        // lives; onDestroy undoes it.
        registerListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume because the user may have logged in or out on a screen opened
        // from here. The owner test in setData2View and onClick uses this value.
        currentUserId = UserHelper.isLogin() ? UserHelper.getUser().getUserId() : 0;
        // The flag is set before this page opens login or the edit page, and after a join. When it
        // is set, the feed goes back to page 1 and the details are reloaded.
        if (CarFriendGroupModule.isRefreshHeaderData()) {
            clearLastId();
            initData();
        }
        // Cleared here so one set flag causes one reload. The load callback clears it again.
        CarFriendGroupModule.setRefreshHeaderData(false);
    }

    /**
     * Resets the feed fragment's paging to 1, so the reload that follows fetches from the top.
     * Before the tabs exist the list is empty and nothing happens.
     */
    private void clearLastId() {
        if (mFragments.size() > 0) {
            BaseFragment baseFragment = mFragments.get(0);
            if (baseFragment instanceof CarFriendGroupDynamicFragment) {
                ((CarFriendGroupDynamicFragment) baseFragment).setPageIndex(1);
            }
        }
    }

    /**
     * Two input paths with different types. A URI gives string query parameters; without a URI the
     * values come from extras as a string and booleans. With no intent at all, socialid stays
     * null.
     */
    private void handleScheme() {
        if (getIntent() != null) {
            Uri data = getIntent().getData();
            if (data != null) {
                socialid = data.getQueryParameter("socialid");
                String isenablechat = data.getQueryParameter("isenablechat");
                // Any non-empty value other than 0 enables chat. For example isenablechat=1 gives
                // true, while 0 or a missing value gives false.
                isEnableChating = !TextUtils.isEmpty(isenablechat) && !"0".equalsIgnoreCase(isenablechat);
                from = data.getQueryParameter("fromtype");
                // Only fromtype 3 counts as entry from the chat window; any other value, or none,
                // gives false.
                isFromConversation = (!TextUtils.isEmpty(from)) && "3".equalsIgnoreCase(from);
            } else {
                // The extras path reads no fromtype, so from stays unset and gotoMore appends it
                // as is.
                socialid = getIntent().getStringExtra("socialid");
                isEnableChating = getIntent().getBooleanExtra("isenablechat", false);
                isFromConversation = getIntent().getBooleanExtra("isFromConversation", false);
            }
        }
    }

    private void initView() {
        mNormalCircleInfoListBar =  findViewById(R.id.normal_circle_info_navigation_bar);
        mNormalCircleInfoListBackImg = (AHPictureView) findViewById(R.id.normal_circle_info_list_back_img);
        mNormalCircleInfoListJoinStatus = (TextView) findViewById(R.id.normal_circle_info_list_join_status);
        mNormalCircleInfoListName = (TextView) findViewById(R.id.normal_circle_info_list_name);
        mNormalCircleInfoListId = (TextView) findViewById(R.id.normal_circle_info_list_id);
        mNormalCircleInfoListCar = (TextView) findViewById(R.id.normal_circle_info_list_car);
        mNormalCircleInfoListMemberContainer =  findViewById(R.id.normal_circle_info_list_member_container);

        mNormalCircleInfoListMember1 = (AHPictureView) findViewById(R.id.normal_circle_info_list_member1);
        mNormalCircleInfoListMember2 = (AHPictureView) findViewById(R.id.normal_circle_info_list_member2);
        mNormalCircleInfoListMember3 = (AHPictureView) findViewById(R.id.normal_circle_info_list_member3);
        mNormalCircleInfoListMemberNumber = (TextView) findViewById(R.id.normal_circle_info_list_member_number);
        mNormalCircleInfoListSummery = (TextView) findViewById(R.id.normal_circle_info_list_summery);
        mNormalCircleInfoListMore =  (ImageView) findViewById(R.id.normal_circle_info_list_more);
        mNormalCircleInfoListMoreContent = (ImageView) findViewById(R.id.normal_circle_info_list_more_content);
        mNormalCircleInfoListPic = (AHPictureView) findViewById(R.id.normal_circle_info_list_pic);
        mNormalCircleInfoListDataContainer = (ScrollableLayout)findViewById(R.id.normal_circle_info_list_data_container);
        mNormalCircleInfoListBack = (ImageView) findViewById(R.id.normal_circle_info_list_back);
        mNormalCircleInfoErrorView = (AHErrorLayout) findViewById(R.id.normal_circle_info_list_error_view);
        // The error layout covers the page from the start with type 4. showFragments hides it
        // after the first load that returns state 100; until then the retry actions in
        // bindListener reach the user.
        mNormalCircleInfoErrorView.setVisibility(View.VISIBLE);
        mNormalCircleInfoErrorView.setErrorType(4);
        // The tab bar is built in code and handed to the extended bar from the layout.
        // showFragments later binds it to the pager.
        mSlidingTabBar = new AHViewPagerTabBar(this);
        mSlidingTabBar.setStyle(1);
        mViewPager = (AHViewPager) findViewById(R.id.view_pager);
        AHExtendedSlidingTabBar extendedSlidingTabBar = (AHExtendedSlidingTabBar)findViewById(R.id.extend_sliding_tabbar);
        // Turns off the scroll cover on the extended bar that hosts the tab bar.
        extendedSlidingTabBar.setShowScrollCover(false);
        extendedSlidingTabBar.setSlidingTabBar(mSlidingTabBar);
        mPublishImageView = (ImageView) findViewById(R.id.circle_publish_view);
    }
    /**
     * Set once the tabs are built. Later loads then only refresh the feed, and onScroll starts
     * swapping the back and more icons.
     */
    private volatile boolean initFragments;
    /**
     * Gives the feed fragment the new bean for its header and asks it to fetch again. This is the
     * path for every load after the first.
     */
    private void updateFragmentData(CarFriendDetailInfoBean carFriendGroup) {
        if (mFragments.size() > 0) {
            BaseFragment baseFragment = mFragments.get(0);
            if (baseFragment instanceof CarFriendGroupDynamicFragment) {
                ((CarFriendGroupDynamicFragment) baseFragment).setHeaderData(carFriendGroup);
                ((CarFriendGroupDynamicFragment) baseFragment).getData();
            }
        }
    }
    /**
     * The first call builds both tabs and binds the pager and tab bar. Every later call forwards
     * to updateFragmentData and returns, so the fragments and adapter are never rebuilt.
     */
    private void showFragments(String socialid,CarFriendDetailInfoBean carFriendGroup) {
        if(initFragments){
            updateFragmentData(carFriendGroup);
            return;
        }
        // Set before any building, so a second answer always takes the refresh path.
        initFragments = true;
        mNormalCircleInfoErrorView.setVisibility(View.GONE);

        // The feed gets the circle id and the header bean before it is attached. A fetch it makes
        // when attached can then use both.
        CarFriendGroupDynamicFragment dynamicFragment = new CarFriendGroupDynamicFragment();
        dynamicFragment.setId(socialid);
        dynamicFragment.setHeaderData(carFriendGroup);
        CarFriendBrowserFragment webFragment = new CarFriendBrowserFragment();
        Bundle bundle = new Bundle();
        // The web tab's page address is formed by putting the circle id into a fixed pattern.
        String url = String.format("https://club.carsite.example/cyq/forapp/cyqlists-%s.html", socialid);
        LogUtil.v(CarFriendGroupModule.TAG, "url = " + url);
        bundle.putString("url", url);
        // Passes DP_50 as a scroll offset under this key. It is the same threshold that onScroll
        // uses to swap the icons.
        bundle.putInt("scrollOffsexY", CarFriendGroupModule.DP_50);
        webFragment.setArguments(bundle);

        // Order matters: position 0 must be the feed, because clearLastId, updateFragmentData and
        // the first tab's analytics event all assume it.
        mFragments.add(dynamicFragment);
        mFragments.add(webFragment);

        // Matched to mFragments by index through getPageTitle. Both lists must keep the same order
        // and size, or a tab gets the wrong title or an index error.
        final ArrayList<String> titles = new ArrayList<String>();
        titles.add("最新动态");
        titles.add("活动");

        // The adapter reads mFragments directly, so its count and items are whatever that list
        // holds when the pager asks.
        AHBaseFragmentPagerAdapter mAdapter = new AHBaseFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mSlidingTabBar.setViewPager(mViewPager);
        // The scroll layout starts on the feed, matching page 0. onPageSelected moves it when the
        // tab changes.
        mNormalCircleInfoListDataContainer.getHelper().setCurrentScrollableContainer(dynamicFragment);
    }

    private void bindListener() {
        // Reports the first tab's event once at setup. A pager does not call onPageSelected for
        // the page it shows first, so page 0 would otherwise go uncounted.
        UmsAnalytics.postEvent("cf_circle_dt_tab_click");
        mSlidingTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Page 0 and page 1 each send their own analytics event. Every page also becomes the
            // scroll layout's current container.
            public void onPageSelected(int position) {
                if(position == 0){
                    UmsAnalytics.postEvent("cf_circle_dt_tab_click");
                }else if (position == 1){
                    UmsAnalytics.postEvent("cf_circle_activity_tab");
                }
                // Each page is cast to ScrollableContainer. A page added to mFragments that does
                // not implement it would throw ClassCastException here.
                BaseFragment fragment = mFragments.get(position);
                mNormalCircleInfoListDataContainer.getHelper().setCurrentScrollableContainer(
                        (ScrollableHelper.ScrollableContainer) fragment);
            }

            public void onPageScrollStateChanged(int many) {
            }
        });
        mNormalCircleInfoListMoreContent.setOnClickListener(this);

        // Both retry actions reload only when the network is up. Otherwise the layout switches to
        // type 1, the same type set when a load fails.
        mNormalCircleInfoErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                if (NetUtil.CheckNetState()) {
                    initData();
                } else {
                    mNormalCircleInfoErrorView.setErrorType(1);
                }
            }

            @Override
            public void onNoDataStatusAction(View v) {
                if (NetUtil.CheckNetState()) {
                    initData();
                } else {
                    mNormalCircleInfoErrorView.setErrorType(1);
                }
            }
        });
        mNormalCircleInfoListJoinStatus.setOnClickListener(this);
        mNormalCircleInfoListMemberContainer.setOnClickListener(this);
        mNormalCircleInfoListMemberNumber.setOnClickListener(this);
        mNormalCircleInfoListBack.setOnClickListener(this);
        mNormalCircleInfoListMore.setOnClickListener(this);
        mPublishImageView.setOnClickListener(this);//cf_circle_zy_send_dt

        mNormalCircleInfoListDataContainer.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Fades in the bar while the header scrolls. For example, currentY 30 of maxY 120
                // gives alpha 0.25, and currentY 0 leaves it fully clear.
                if (mNormalCircleInfoListBar != null) {
                    if (currentY < maxY) {
                        double mAlpha = currentY / (maxY * 1.0);
                        mNormalCircleInfoListBar.setAlpha((float) mAlpha);
                    } else {
                        // At or past maxY the bar gets a solid white background. This is the only
                        // place the background is set, so scrolling back up only lowers the alpha
                        // again.
                        mNormalCircleInfoListBar.setBackgroundColor(Color.WHITE);
                        mNormalCircleInfoListBar.setAlpha(1.0f);
                    }
                }
                // Skipped until the tabs exist, so refreshBackImgIcon's choice holds during
                // loading. From 0 to DP_50 the white icons show; past DP_50 the other set shows.
                if (initFragments) {
                    if(currentY <= CarFriendGroupModule.DP_50){
                        mNormalCircleInfoListBack.setImageDrawable(getResources().getDrawable(R.drawable.normal_circle_btn_back_white));
                        mNormalCircleInfoListMore.setImageDrawable(getResources().getDrawable(R.drawable.normal_circle_btn_more_white));
                    }else{
                        mNormalCircleInfoListBack.setImageDrawable(getResources().getDrawable(R.drawable.normal_circle_btn_back_black));
                        mNormalCircleInfoListMore.setImageDrawable(getResources().getDrawable(R.drawable.normal_circle_btn_more));
                    }
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Picks the icon set from the network state before the request goes out, so the icons
        // match before any scroll happens.
        refreshBackImgIcon();

        // Created on the first load and reused on later ones. onDestroy cancels this same
        // instance.
        if (mCarFriendCircleMessageServant == null) {
            mCarFriendCircleMessageServant = new CarFriendCircleMessageServant();
        }
        mCarFriendCircleMessageServant.getCarFriendDetailData(socialid, new ResponseListener<CarFriendDetailInfoBean>() {
            @Override
            public void onReceiveData(CarFriendDetailInfoBean carFriendDetailInfoBean, EDataFrom eDataFrom, Object o) {
                if (carFriendDetailInfoBean != null) {
                    // A non-null answer with state 100 fills the page. Any other state shows a
                    // toast and closes the activity at once.
                    if (carFriendDetailInfoBean.getCyhState() == 100) {
                        // Stored before setData2View and showFragments run. From here on the click
                        // handlers and applyJoin work on this bean.
                        CarFriendGroupDetailActivity.this.carFriendGroup = carFriendDetailInfoBean;
                        setData2View(carFriendDetailInfoBean);

                        // The page view is reported only if the refresh flag is clear when the
                        // answer arrives. onResume clears the flag right after starting a load.
                        if (!CarFriendGroupModule.isRefreshHeaderData()) {
                            createPvPage();
                        }
                        CarFriendGroupModule.setRefreshHeaderData(false);

                        // The same call builds the tabs the first time and refreshes the feed on
                        // later calls.
                        showFragments(socialid,carFriendGroup);
                    } else {
                        AHCustomToast.makeTextShow(CarFriendGroupDetailActivity.this, 0, "当前圈子不存在");
                        finish();
                    }

                } else {
                    // A null body gets the same error type as a failed request.
                    mNormalCircleInfoErrorView.setErrorType(1);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                mNormalCircleInfoErrorView.setErrorType(1);
            }
        });
    }

    /**
     * Writes every header field from one bean. The join button is also changed by applyJoin after
     * a join request, so its rules live in two places.
     */
    private void setData2View(CarFriendDetailInfoBean carFriendDetailInfoBean) {
        if (carFriendDetailInfoBean != null) {
            if (carFriendDetailInfoBean.getUserState() == 10) {//已加入圈子才显示更多按钮
                mNormalCircleInfoListMore.setVisibility(View.VISIBLE);
            } else {
                mNormalCircleInfoListMore.setVisibility(View.GONE);
            }
            //加载背景大图
            mNormalCircleInfoListBackImg.setPictureUrl("https://img.carsite.example/appdfs/g3/M00/E4/F2/circle_header_bg.png");

            // Applies the circular style with a default image first, then loads the circle's
            // picture if it has one and falls back to the default if not.
            ImagesUtils.setCircleView(this, mNormalCircleInfoListPic, R.drawable.cf_default_icon);
            mNormalCircleInfoListPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(carFriendDetailInfoBean.getCirclePic())) {
                mNormalCircleInfoListPic.setPictureUrl(carFriendDetailInfoBean.getCirclePic());
            } else {
                mNormalCircleInfoListPic.setPictureResource(R.drawable.cf_default_icon);
            }

            // Names longer than 10 characters are cut to 10 and get "..." added. A 12-character
            // name shows its first 10 characters, while a 10-character name shows in full.
            mNormalCircleInfoListName.setText(carFriendDetailInfoBean.getCircleName().length() > 10?
                    carFriendDetailInfoBean.getCircleName().substring(0, 10).concat("...") : carFriendDetailInfoBean.getCircleName());
            // A circle id of 0 or below hides the ID line; a positive id shows it with a fixed
            // prefix.
            if (carFriendDetailInfoBean.getCircleId() <= 0) {
                mNormalCircleInfoListId.setVisibility(View.GONE);
            } else {
                mNormalCircleInfoListId.setVisibility(View.VISIBLE);
                mNormalCircleInfoListId.setText("ID:" + carFriendDetailInfoBean.getCircleId());
            }

            mNormalCircleInfoListMemberNumber.setText(carFriendDetailInfoBean.getUserCount() + "人");
            String seriesName = carFriendDetailInfoBean.getSeriesName();
            // City is trimmed first. With both values the text reads "city / series"; with one
            // value, that value alone; with neither, the text is empty.
            String trim = carFriendDetailInfoBean.getCityName().trim();
            String s = "";
            if (!TextUtils.isEmpty(seriesName) && !TextUtils.isEmpty(trim)) {
                s = trim.concat(" / ").concat(seriesName);
            } else if (TextUtils.isEmpty(seriesName) && !TextUtils.isEmpty(trim)) {
                s = trim;
            } else if (!TextUtils.isEmpty(seriesName) && TextUtils.isEmpty(trim)) {
                s = seriesName;
            } else if (TextUtils.isEmpty(seriesName) && TextUtils.isEmpty(trim)) {
                s = "";
            }

            // Colors the first slash light gray. For "City / Series" the slash sits at index 5, so
            // the span covers 5 to 6 and the rest keeps the view's color.
            if (!TextUtils.isEmpty(s) && s.contains("/")) {
                int indexLine = s.indexOf("/");
                SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(s);
                mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#C5CAD4")), indexLine, indexLine + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mNormalCircleInfoListCar.setText(mSpannableStringBuilder);
            } else {
                mNormalCircleInfoListCar.setText(s);
            }

            // Up to three head image URLs fill the three avatars in order. Extra URLs are ignored,
            // avatars past the list size get no URL, and a null list sets none.
            ImagesUtils.setCircleView(this, mNormalCircleInfoListMember1);
            ImagesUtils.setCircleView(this, mNormalCircleInfoListMember2);
            ImagesUtils.setCircleView(this, mNormalCircleInfoListMember3);
            List<String> mList = carFriendDetailInfoBean.getHeadImages();
            if (mList != null) {
                for (int i = 0; i < mList.size(); i++) {
                    if (i == 0) {
                        mNormalCircleInfoListMember1.setPictureUrl(mList.get(i));
                    }
                    if (i == 1) {
                        mNormalCircleInfoListMember2.setPictureUrl(mList.get(i));
                    }
                    if (i == 2) {
                        mNormalCircleInfoListMember3.setPictureUrl(mList.get(i));
                    }
                }
            }
            mNormalCircleInfoListSummery.setText(carFriendDetailInfoBean.getCircleInfo());
            final ViewTreeObserver observer = mNormalCircleInfoListSummery.getViewTreeObserver();
            // The line count is known only once the summary has been laid out. A one-line summary
            // hides the expand arrow. The listener removes itself after this first check, and
            // returning true lets the draw go ahead.
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int lineCount = mNormalCircleInfoListSummery.getLineCount();
                    if (lineCount <= 1) {
                        mNormalCircleInfoListMoreContent.setVisibility(View.GONE);
                    }
                    // Asked again: an observer taken before the window attached is dead by now.
                    mNormalCircleInfoListSummery.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });

            // Logged-in branch. A joined owner gets edit from the chat window and chat otherwise;
            // a joined non-owner gets chat, or no button from the chat window. State 3 shows
            // pending, -1 shows join, and 1 or 2 show the invited text. Any other state leaves the
            // button as it was.
            if (UserHelper.isLogin()) {
                if (carFriendDetailInfoBean.getUserState() == 10) {
                    if (carFriendDetailInfoBean.getOwnerId() == currentUserId) {
                        if (isFromConversation) {
                            //车友圈的聊天窗口进入此页面，显示编辑资料
                            mNormalCircleInfoListJoinStatus.setText("编辑资料");
                            mNormalCircleInfoListJoinStatus.setTextColor(Color.parseColor("#0055FF"));
                            mNormalCircleInfoListJoinStatus.setBackground(getResources().getDrawable(R.drawable.normal_circle_info_top_edit_bg));
                        } else {
                            //非车友圈聊天窗口进入此页面，显示进入聊天的按钮
                            mNormalCircleInfoListJoinStatus.setText("开始聊天");
                            mNormalCircleInfoListJoinStatus.setTextColor(getResources().getColor(R.color.color_b9));
                            mNormalCircleInfoListJoinStatus.setBackground(getResources().getDrawable(R.drawable.normal_circle_info_top_join_bg));
                            ClickPvUtil.flashChatPageModuleShow(1, socialid);
                        }
                        mNormalCircleInfoListJoinStatus.setVisibility(View.VISIBLE);
                    } else {
                        if (isFromConversation) {
                            //如果是聊天窗口进入此页面，就不显示进入聊天功能 隐藏
                            mNormalCircleInfoListJoinStatus.setVisibility(View.GONE);
                        } else {
                            //非聊天窗口进入，显示进入聊天功能
                            mNormalCircleInfoListJoinStatus.setText("开始聊天");
                            mNormalCircleInfoListJoinStatus.setVisibility(View.VISIBLE);
                            mNormalCircleInfoListJoinStatus.setTextColor(getResources().getColor(R.color.color_b9));
                            mNormalCircleInfoListJoinStatus.setBackground(getResources().getDrawable(R.drawable.normal_circle_info_top_join_bg));
                            ClickPvUtil.flashChatPageModuleShow(1, socialid);
                        }
                    }
                } else if (carFriendDetailInfoBean.getUserState() == 3) {//审核中
                    mNormalCircleInfoListJoinStatus.setText("审核中");
                    mNormalCircleInfoListJoinStatus.setVisibility(View.VISIBLE);
                    mNormalCircleInfoListJoinStatus.setTextColor(getResources().getColor(R.color.color_b9));
                    mNormalCircleInfoListJoinStatus.setBackground(getResources().getDrawable(R.drawable.normal_circle_info_top_check_bg));
                } else if (carFriendDetailInfoBean.getUserState() == -1) {//未申请
                    mNormalCircleInfoListJoinStatus.setVisibility(View.VISIBLE);
                    mNormalCircleInfoListJoinStatus.setText("+ 加入");
                    ClickPvUtil.flashChatPageModuleShow(0, socialid);
                } else if (carFriendDetailInfoBean.getUserState() == 1 ||
                        carFriendDetailInfoBean.getUserState() == 2) {
                    //被邀请加入
                    mNormalCircleInfoListJoinStatus.setVisibility(View.VISIBLE);
                    mNormalCircleInfoListJoinStatus.setText("邀请加入");
                    ClickPvUtil.flashChatPageModuleShow(0, socialid);
                }
            } else {
                // Logged out: the join button gets its full style. Tapping it sends the user to
                // login rather than sending a request.
                mNormalCircleInfoListJoinStatus.setVisibility(View.VISIBLE);
                mNormalCircleInfoListJoinStatus.setText("+ 加入");
                mNormalCircleInfoListJoinStatus.setTextColor(getResources().getColor(R.color.color_b9));
                mNormalCircleInfoListJoinStatus.setBackground(getResources().getDrawable(R.drawable.normal_circle_info_top_join_bg));
                ClickPvUtil.flashChatPageModuleShow(0, socialid);
            }
        }
    }

    /**
     * 点击事件：加入群聊，查看车友圈成员等
     */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.normal_circle_info_list_back:
                    // Reports the back click, then closes.
                    ClickPvUtil.flashChatPageModuleClick(0, socialid,0);

                    finish();
                    break;
                case R.id.normal_circle_info_list_more:
                    // Needs loaded details. It reads the group's mute status from the chat library
                    // first and passes that to the settings page; on error it passes 0, so the
                    // page opens either way.
                    if (carFriendGroup != null) {
                        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, socialid, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                                CarFriendGroupDetailActivity.this.gotoMore(conversationNotificationStatus.getValue());
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                CarFriendGroupDetailActivity.this.gotoMore(0);
                            }
                        });
                    }
                    break;
                case R.id.circle_publish_view:
                    try {
                        if (UserHelper.isLogin()) {
                            //车友圈圈子发表动态按钮的支持（用户是否登录支持）
                            //autohome://club/selectpicturefordoutu?topicid=1234&topicname=全球玩家&topictype=5&multiimage=1
                            String url = "autohome://club/selectpicturefordoutu?topicid=" + socialid +
                                    "&topicname=" + Uri.encode(carFriendGroup.getCircleName()) +
                                    "&topictype=5&multiimage=1";
                            IntentHelper.invokeActivity(this, new Intent().setData(Uri.parse(url)));
                            UmsAnalytics.postEvent("cf_circle_zy_send_dt");
                        } else {
                            // Logged out: open login and set the refresh flag, so onResume reloads
                            // the header with the new user's state.
                            SchemeUtils.invokeLogin(this);
                            CarFriendGroupModule.setRefreshHeaderData(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The action follows the same state rules as the label in setData2View, so the two
                // must change together. The network check comes first, so offline taps show a
                // toast whatever the state.
                case R.id.normal_circle_info_list_join_status: //加入群聊
                    if (NetUtil.CheckNetState()) {
                        if (UserHelper.isLogin()) {
                            if (carFriendGroup != null) {
                                if (carFriendGroup.getUserState() == 10) {
                                    if(carFriendGroup.getOwnerId() == currentUserId){
                                        if(isFromConversation){
                                            //车圈聊天窗口进入，点击进入 rn的编辑页面，进行修改
                                            try {
                                                // The whole RN URI is URL-encoded and then carried
                                                // as the url parameter of the inside-browser scheme.
                                                // An encoding error is caught and printed, and the
                                                // click is still reported.
                                                String uri = "rn://Club_Carfriend_S/CFCircleEdit?circleid="+socialid;
                                                String urlEncode =  URLEncoder.encode(uri, "utf-8");
                                                String url ="autohome://rninsidebrowser?url="+urlEncode;
                                                IntentHelper.invokeActivity(CarFriendGroupDetailActivity.this, new Intent().setData(Uri.parse(url)));
                                                // Set so the edited name and details show after
                                                // returning to this page.
                                                CarFriendGroupModule.setRefreshHeaderData(true);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            ClickPvUtil.flashChatPageModuleClick(10, socialid,0);
                                            // Returns rather than breaks; nothing follows the
                                            // switch, so the effect is the same.
                                            return;
                                        }else{
                                            //点击进入聊天页面
                                            ClickPvUtil.flashChatPageModuleClick(3, socialid,0);
                                            // Chat opens for a result under REQUEST_CODE. When
                                            // chat is disabled, only debug builds show a toast.
                                            if (isEnableChating) {
                                                RongIM.getInstance().startGroupChatForResult(this, String.valueOf(carFriendGroup.getCircleId()), carFriendGroup.getCircleName(), carFriendGroup.getUserCount() + "", carFriendGroup.getRole(), "0",REQUEST_CODE);
                                            } else {
                                                if(AHClientConfig.getInstance().isDebug()){
                                                    AHCustomToast.makeTextShow(this, 0, "不能聊天");
                                                }
                                            }
                                        }
                                    }else{
                                        //其他人点击进入聊天页面
                                        ClickPvUtil.flashChatPageModuleClick(3, socialid,0);
                                        if (isEnableChating) {
                                            RongIM.getInstance().startGroupChatForResult(CarFriendGroupDetailActivity.this, String.valueOf(carFriendGroup.getCircleId()), carFriendGroup.getCircleName(), carFriendGroup.getUserCount() + "", carFriendGroup.getRole(), "0",REQUEST_CODE);
                                        } else {
                                            if(AHClientConfig.getInstance().isDebug()){
                                                AHCustomToast.makeTextShow(this, 0, "不能聊天");
                                            }
                                        }
                                    }
                                } else if (carFriendGroup.getUserState() != 3) { //审核中不做处理
                                    if (carFriendGroup.getUserState() == -1) {//未申请
                                        ClickPvUtil.flashChatPageModuleClick(1, socialid,0);
                                        actionType = 3;
                                    } else if (carFriendGroup.getUserState() == 1 ||
                                            carFriendGroup.getUserState() == 2) {
                                        ClickPvUtil.flashChatPageModuleClick(2, socialid,0);
                                        actionType = 4;
                                    }
                                    applyJoin();
                                }
                            }
                        } else {
                            SchemeUtils.invokeLogin(this);
                            CarFriendGroupModule.setRefreshHeaderData(true);
                        }
                    } else {
                        AHCustomToast.makeTextShow(this, 0, getString(R.string.network_error));
                    }
                    break;
                case R.id.normal_circle_info_list_member_container:
                case R.id.normal_circle_info_list_member_number:
                    ClickPvUtil.flashChatPageModuleClick(9, socialid,0);
                    // Needs login and loaded details. Only a joined member (state 10) reaches the
                    // member list; others see a toast.
                    if (UserHelper.isLogin()) {
                        if (carFriendGroup == null) {
                            return;
                        }
                        if (carFriendGroup.getUserState() == 10) {
                            //跳转到圈子成员列表
                            SchemeUtils.invokeCircleMemberList(this, String.valueOf(carFriendGroup.getCircleId()), String.valueOf(carFriendGroup.getRole()));
                        } else {
                            AHCustomToast.makeTextShow(this, 0, "您还不是该圈子成员");
                        }
                    } else {
                        SchemeUtils.invokeLogin(this);
                        CarFriendGroupModule.setRefreshHeaderData(true);
                    }
                    break;
                case R.id.normal_circle_info_list_more_content://详细介绍更多
                    if (mNormalCircleInfoListSummery != null) {
                        if (!mIsShowMoreContent) {
                            // Expands to 10 lines with an up arrow and reports one click code. The
                            // next tap goes back to 2 lines with a down arrow and another code.
                            mNormalCircleInfoListSummery.setMaxLines(10);
                            final Drawable up = getResources().getDrawable(R.drawable.normal_circle_info_arrow_up);
                            mNormalCircleInfoListMoreContent.setImageDrawable(up);

                            ClickPvUtil.flashChatPageModuleClick(4, socialid,0);

                        } else {
                            mNormalCircleInfoListSummery.setMaxLines(2);
                            final Drawable down = getResources().getDrawable(R.drawable.normal_circle_info_arrow_down);
                            mNormalCircleInfoListMoreContent.setImageDrawable(down);

                            ClickPvUtil.flashChatPageModuleClick(5, socialid,0);
                        }
                        mIsShowMoreContent = !mIsShowMoreContent;
                    }
                    break;
                default:
                    break;
            }
        }


    /**
     * 申请加入圈子 或者被邀请之后接受邀请和拒绝邀请
     */
    private void applyJoin() {
        if (mCarFriendCircleMemberManageServant == null) {
            mCarFriendCircleMemberManageServant = new CarFriendCircleMemberManageServant();
        }
        // Sends the circle id, actionType and the user id, which is 0 when logged out.
        mCarFriendCircleMemberManageServant.getRequestParams(socialid, actionType, String.valueOf(UserHelper.isLogin() ? UserHelper.getUser().getUserId() : 0), new ResponseListener<List<CommonResultEntity>>() {
            @Override
            public void onReceiveData(List<CommonResultEntity> commonResultEntities, EDataFrom eDataFrom, Object o) {
                // Only the first entity is read. A null or empty list, or a null entity, changes
                // nothing on screen.
                if (commonResultEntities != null && commonResultEntities.size() != 0) {
                    CommonResultEntity entity = commonResultEntities.get(0);
                    if (entity != null) {
                        // On return code 0 the outcome depends on the state before the request.
                        // State -1 and state 2 follow joinCheck: 1 joins and opens chat, 2 marks
                        // the request pending. State 1 joins without looking at joinCheck.
                        if (entity.getReturnCode() == 0) {
                            if (carFriendGroup.getUserState() == -1) { //表示：未申请 状态
                                if (carFriendGroup.getJoinCheck() == 1) {// 无需验证
                                    AHCustomToast.makeTextShow(CarFriendGroupDetailActivity.this, 0, "成功加入圈子");
                                    RongIM.getInstance().startGroupChatForResult(CarFriendGroupDetailActivity.this, String.valueOf(carFriendGroup.getCircleId()), carFriendGroup.getCircleName(), carFriendGroup.getUserCount() + "", carFriendGroup.getRole(), "0",REQUEST_CODE);
                                    // The state is updated locally so the next tap takes the
                                    // joined branch before any reload. The flag makes onResume
                                    // reload once this page shows again.
                                    carFriendGroup.setUserState(10);
                                    CarFriendGroupModule.setRefreshHeaderData(true);
                                } else if (carFriendGroup.getJoinCheck() == 2) {//需要验证
                                    AHCustomToast.makeTextShow(CarFriendGroupDetailActivity.this, 0, "申请已发送，等待圈主审核");
                                    mNormalCircleInfoListJoinStatus.setText("审核中");
                                    mNormalCircleInfoListJoinStatus.setTextColor(getResources().getColor(R.color.color_b9));
                                    mNormalCircleInfoListJoinStatus.setBackground(getResources().getDrawable(R.drawable.normal_circle_info_top_check_bg));
                                    // Set to 3 so later taps are ignored until a reload brings the
                                    // server state.
                                    carFriendGroup.setUserState(3);
                                }
                            } else if (carFriendGroup.getUserState() == 1) {//  表示：被邀请加入 状态
                                AHCustomToast.makeTextShow(CarFriendGroupDetailActivity.this, 0, "成功加入圈子");
                                RongIM.getInstance().startGroupChatForResult(CarFriendGroupDetailActivity.this, String.valueOf(carFriendGroup.getCircleId()), carFriendGroup.getCircleName(), carFriendGroup.getUserCount() + "", carFriendGroup.getRole(), "0",REQUEST_CODE);
                                carFriendGroup.setUserState(10);
                                CarFriendGroupModule.setRefreshHeaderData(true);
                            } else if (carFriendGroup.getUserState() == 2) {//被邀请加入
                                if (carFriendGroup.getJoinCheck() == 1) {// 无需验证
                                    AHCustomToast.makeTextShow(CarFriendGroupDetailActivity.this, 0, "成功加入圈子");
                                    RongIM.getInstance().startGroupChatForResult(CarFriendGroupDetailActivity.this, String.valueOf(carFriendGroup.getCircleId()), carFriendGroup.getCircleName(), carFriendGroup.getUserCount() + "", carFriendGroup.getRole(), "0",REQUEST_CODE);
                                    carFriendGroup.setUserState(10);
                                    CarFriendGroupModule.setRefreshHeaderData(true);
                                } else if (carFriendGroup.getJoinCheck() == 2) {//需要验证
                                    AHCustomToast.makeTextShow(CarFriendGroupDetailActivity.this, 0, "申请已发送，等待圈主审核");
                                    mNormalCircleInfoListJoinStatus.setText("审核中");
                                    mNormalCircleInfoListJoinStatus.setTextColor(getResources().getColor(R.color.color_b9));
                                    mNormalCircleInfoListJoinStatus.setBackground(getResources().getDrawable(R.drawable.normal_circle_info_top_check_bg));
                                    carFriendGroup.setUserState(3);
                                }
                            }
                        } else if (entity.getReturnCode() == 2020001) {
                            AHCustomToast.makeTextShow(CarFriendGroupDetailActivity.this, 0, "校验uc_ticket失败");
                        } else if (entity.getReturnCode() == 2020002) {
                            AHCustomToast.makeTextShow(CarFriendGroupDetailActivity.this, 0, "操作类型不存在");
                        } else if (entity.getReturnCode() == 2020003) {
                            AHCustomToast.makeTextShow(CarFriendGroupDetailActivity.this, 0, "不能对用户进行此项操作");
                        } else if (entity.getReturnCode() == 2020004) {
                            AHCustomToast.makeTextShow(CarFriendGroupDetailActivity.this, 0, "车友圈人数已达到上限");
                        }
                    }
                }

            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // Shows the error's own message when there is one, and a generic text otherwise.
                String toastInfo = "操作失败";
                if (!TextUtils.isEmpty(error.errorMsg)) {
                    toastInfo = error.errorMsg;
                }
                AHCustomToast.makeTextShow(CarFriendGroupDetailActivity.this, 0, toastInfo);
            }
        });
    }

    /**
     * 跳转更多设置界面 CFCircleDetail
     */
    private void gotoMore(int value) {
        try {
            ClickPvUtil.flashChatPageModuleClick(8, socialid,0);
            // Location visibility counts as on (1) when nothing is stored. Settings event key 1
            // updates it.
            int enable = SpHelper.getBoolean("isVisibleLocation",true) ? 1 : 0;
            // Activity id stored per circle under socialid by settings event key 4.
            int activityid = SpHelper.getInt(socialid);
            // For circle 123 with location on, status 1 and activity id 7, the query reads
            // circleid=123&locationenable=1&status=1&activityid=7 plus the from value. The whole
            // URI is then URL-encoded into the browser scheme's url parameter.
            String uri = "rn://Club_Carfriend/CFCircleDetail?circleid="
                    + socialid + "&locationenable="
                    + enable + "&status=" + value + "&activityid=" + activityid +"&from="+from;
            String urlEncode = URLEncoder.encode(uri, "utf-8");
            String url = "autohome://rninsidebrowser?url=" + urlEncode;
            IntentHelper.invokeActivity(this, new Intent().setData(Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册RN页面回传的事件监听
     */
    private void registerListener() {
        // One listener instance; it is stored in mDispatcherBean so onDestroy can unregister it.
        mDispatcherBean = new DispatcherBean();
        mDispatcherBean.eventListener = new IRNEventListener() {
            @Override
            public void onReceiveEvent(String eventName, final Bundle extra) {
                // The handling is posted to the main thread because it shows toasts, sets the
                // result and may finish the activity. eventName is not read.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Values arrive as doubles and are cast to int. A missing key reads as
                            // 0, which matches no case; a null bundle throws and is caught below.
                            int operateTypeKey = (int) extra.getDouble("operateTypeKey");
                            int operateTypeValue = (int) extra.getDouble("operateTypeValue");
                            // Key 1 stores location visibility and key 2 sets muting, where value
                            // 1 means do not disturb. Key 3 clears chat history and key 4 stores
                            // the activity id under socialid. Key 5 with value 1 removes the
                            // circle's local chat data and closes.
                            switch (operateTypeKey) {
                                case 1:
                                    SpHelper.commitBoolean("isVisibleLocation", operateTypeValue == 1);
                                    break;
                                case 2:
                                    setConversationNotificationStatus(operateTypeValue == 1);
                                    break;
                                case 3:
                                    deleteHistoryMessage();
                                    break;
                                case 4:
                                    SpHelper.commitInt(socialid, operateTypeValue);
                                    break;
                                case 5:
                                    if (operateTypeValue == 1) {
                                        // The result is set before finish so the caller receives
                                        // RESULT_OK.
                                        setResult(Activity.RESULT_OK);
                                        deleteCircle();
                                        finish();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // Registered on the interactive event channel with one module name. onDestroy must
        // unregister with the same channel name and bean.
        List<String> moduleNameList = new ArrayList<String>();
        moduleNameList.add("Club_Carfriend");
        mDispatcherBean.moduleNameList = moduleNameList;
        AHRNEventManger.getInstance().registerMessage("rn_to_native_interactive_event", mDispatcherBean);
    }

    private void setConversationNotificationStatus(final boolean isOpen) {
        // true maps to DO_NOT_DISTURB and false to NOTIFY for this group conversation.
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, socialid, isOpen ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                int value = conversationNotificationStatus.getValue();
                if (value == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.ordinal()) {
                } else if (value == Conversation.ConversationNotificationStatus.NOTIFY.ordinal()) {
                }
                // After any success, the floating chat badge for this circle is updated. Errors
                // are ignored.
                FloatChatManager.getInstance().updateBadgeAfterStateChanged(socialid);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    private void deleteHistoryMessage() {
        // Clears this group's local messages. Toast type 1 shows on success, and type 2 shows when
        // the result is false or the call fails.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, socialid, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    AHCustomToast.makeTextShow(CarFriendGroupDetailActivity.this, 1, "缓存清除成功");
                } else {
                    AHCustomToast.makeTextShow(CarFriendGroupDetailActivity.this, 2, "缓存清除失败");
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                AHCustomToast.makeTextShow(CarFriendGroupDetailActivity.this, 2, "缓存清除失败");
            }
        });
    }

    /**
     * Local cleanup runs in order: disposer entry, floating chat entry, then the conversation. The
     * removal result is ignored, and exceptions are printed rather than passed on.
     */
    private void deleteCircle() {
        try {
            RongMessageDisposer.removeCircleId(Conversation.ConversationType.GROUP,socialid);
            FloatChatManager.getInstance().delete(this, socialid);
            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, socialid, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only when the request code and result code both equal REQUEST_CODE does this page close
        // and pass RESULT_OK back to its own caller.
        if(resultCode == REQUEST_CODE && requestCode == REQUEST_CODE){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Builds page-view parameters at positions 1 to 3: user id (or 0), circle id and type "0". It
     * stores them in mPvParams, sets the label and passes them to endLastedBeginNext.
     */
    private void createPvPage() {
        CarFriendUmsParam ah = new CarFriendUmsParam();
        ah.put("userid", String.valueOf(UserHelper.isLogin() ? UserHelper.getUser().getUserId() : 0),1);
        ah.put("objectid", socialid,2);
        ah.put("typeid", "0",3);
        mPvParams = ah;
        setPvLabel("cf_circle_flash_chat_page");
        endLastedBeginNext(mPvParams);
    }


    @Override
    protected void onDestroy() {
        // Cleared so a value set from this page does not outlive it.
        CarFriendGroupModule.setRefreshHeaderData(false);
        super.onDestroy();
        // Each servant exists only if its request was made, hence the null checks before cancel.
        if (mCarFriendCircleMemberManageServant != null) {
            mCarFriendCircleMemberManageServant.cancel();
        }
        if (mCarFriendCircleMessageServant != null) {
            mCarFriendCircleMessageServant.cancel();
        }
        // Uses the same channel name and bean as registerListener.
        AHRNEventManger.getInstance().unRegisterMessage("rn_to_native_interactive_event", mDispatcherBean);
    }

    public void refreshBackImgIcon() {

        // Offline shows the second icon set and online the white one. Once the tabs exist,
        // onScroll replaces this choice on every scroll.
        if (!NetUtil.CheckNetState()) {
            mNormalCircleInfoListBack.setImageDrawable(getResources().getDrawable(R.drawable.normal_circle_btn_back_black));
            mNormalCircleInfoListMore.setImageDrawable(getResources().getDrawable(R.drawable.normal_circle_btn_more));
        } else {
            mNormalCircleInfoListBack.setImageDrawable(getResources().getDrawable(R.drawable.normal_circle_btn_back_white));
            mNormalCircleInfoListMore.setImageDrawable(getResources().getDrawable(R.drawable.normal_circle_btn_more_white));
        }
    }
}
