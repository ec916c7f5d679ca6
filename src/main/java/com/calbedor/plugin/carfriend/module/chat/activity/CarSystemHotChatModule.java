/*
 * Hosts a group chat screen whose top bar has a tabbed ViewPager: the chat page sits at index 0,
 * an optional car-owner page built from a module scheme at index 1, and any tabs returned by a
 * server request come after them. initConversationFragment runs the setup once: it builds the two
 * fixed pages, requests the extra tabs, and wires the title bar clicks. generateFragments then
 * builds the adapter, on success or failure alike. mTitles and mFragments are parallel lists that
 * stay aligned index by index. The title area shows a series name and, on merged pages, a dropdown
 * of series. A topic-visibility event received through EventBus also toggles that area.
 */
package com.calbedor.plugin.carfriend.module.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.aheventbus.Subscribe;
import com.calbedor.aheventbus.ThreadMode;
import com.calbedor.commonlib.view.AHViewPager;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.mainlib.business.cardbox.operate.util.IntentHelper;
import com.calbedor.mainlib.business.reactnative.base.AHCommRNFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.common.view.BaseFragmentPagerAdapter;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendGroupDetailActivity;
import com.calbedor.plugin.carfriend.activity.CarFriendInfoActivity;
import com.calbedor.plugin.carfriend.bean.CarFriendTopicShowBean;
import com.calbedor.plugin.carfriend.bean.ConversationSeriesBean;
import com.calbedor.plugin.carfriend.module.chat.bean.TopTabBean;
import com.calbedor.plugin.carfriend.module.chat.servant.ChatTopServant;
import com.calbedor.plugin.carfriend.module.chat.view.ExtendedSlidingTabBarTitle;
import com.calbedor.plugin.carfriend.rongyun.RongMessageItemLongClickActionManager;
import com.calbedor.plugin.carfriend.rongyun.fragment.ConversationFragment;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.plugin.carfriend.utils.UserUtil;
import com.calbedor.plugin.carfriend.view.DropDownFloatListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as mActivity, conversationFragment, dropDownSelectorWindow and isSystemCarIndex, and
 * helpers such as jumpSeriesPage, doFinished and the PV builders, are inherited from the base
 * class.
 */
public class CarSystemHotChatModule extends BaseCarChatModule {


    /**
     * Passed to mActivity.createFragmentModule to build the fragment for the second tab.
     */
    private static final String FRAGMENT_DOU_TU_HOT = "autohome://club/doutuhot";
    private ChatTopServant mChatTopServant;
    private ExtendedSlidingTabBarTitle mExtendedSlidingTabBarTitle;

    private AHViewPager mAhViewPager;
    private BaseFragmentPagerAdapter adapter;
    private BaseFragment carFragment;
    /**
     * True once index 1 holds the car fragment, so a later refresh replaces that entry instead of
     * inserting another tab.
     */
    private boolean isCarFragmentAdded = false;

    private int mCurrentPosition;                                          //viewpage当前页索引
    /**
     * mFragments and mTitles must stay the same length, because the title at index i labels the
     * fragment at index i in the adapter.
     */
    private List<BaseFragment> mFragments;
    private List<String> mTitles;
    private View mRootView;
    private AHViewPagerTabBar mAhViewPagerTabBar;

    private AHErrorLayout errorLayout;

    public LinearLayout llFastLayout;

    public ImageView ivRightArrow;

    public TextView tvFastLayout;

    /**
     * Checked by initConversationFragment so the tabs, the request and the click wiring are set up
     * only once.
     */
    private boolean isCreated = false;//viewpage是否生成 防止多次生成
    /**
     * -1 means no series has been picked yet; the value feeds the title fallback and the dropdown
     * highlight.
     */
    private int selectedIndex = -1; //下拉框选中 的选中项


    @Override
    public void setTitleText(String title) {
    }

    @Override
    public void setRightVisibility() {
    }

    @Override
    public void setTitleVisibility(int visibility) {
        // tvFastLayout is assigned in init, which every constructor calls, so it is set before
        // this can run.
        tvFastLayout.setVisibility(visibility);
    }

    @Override
    public void setFloatBallVisibility(int visibility) {
        // The inner tab bar may not exist yet, and in that case the call does nothing.
        if (mExtendedSlidingTabBarTitle.mAhExtendedSlidingTabBar != null) {
            // The second right icon is cleared before its visibility is set, so it shows no image
            // until changeFloatBall sets one.
            mExtendedSlidingTabBarTitle.mAhExtendedSlidingTabBar.setRightIcon2(null);
            mExtendedSlidingTabBarTitle.mAhExtendedSlidingTabBar.getRightIconView2().setVisibility(visibility);
        }
    }

    @Override
    public void changeFloatBall() {
        if (mExtendedSlidingTabBarTitle.mAhExtendedSlidingTabBar != null) {
            mExtendedSlidingTabBarTitle.mAhExtendedSlidingTabBar.getRightIconView2().setVisibility(View.VISIBLE);
            // The icon follows the activity flag: the close drawable while a floating ball exists,
            // and the open drawable otherwise.
            mExtendedSlidingTabBarTitle.mAhExtendedSlidingTabBar.getRightIconView2().setImageResource(mActivity.isCurrentFloatingBallExist ? R.drawable.cf_floating_ball_close : R.drawable.cf_float_ball);
        }
    }

    @Override
    public void setTitleLayout() {
        // With an empty pageType nothing is updated, and setReportTitle is not called either.
        if (!TextUtils.isEmpty(mActivity.pageType)) {
            if (!TextUtils.isEmpty(mActivity.title)) {
                // Titles longer than 12 chars keep the first 11 and gain "...", so a 15-char title
                // becomes 14 chars; a title of exactly 12 stays as is.
                mActivity.title = mActivity.title.length() > 12 ? mActivity.title.substring(0, 11).concat("...") : mActivity.title;
            }
            // The pageType codes pick the layout: "0" hides only the text, "1" and "8" set up the
            // series switcher, "4" depends on skin, and "2", "3", "6" and "7" hide the whole fast
            // layout.
            if (mActivity.pageType.equalsIgnoreCase("0")) {
                tvFastLayout.setVisibility(View.GONE);
            } else if (mActivity.pageType.equalsIgnoreCase("1") || "8".equalsIgnoreCase(mActivity.pageType)) {
                ivRightArrow.setVisibility(View.VISIBLE);
                // The down-triangle icon is used only when there are two or more series to choose
                // from; otherwise the gray right arrow shows that a tap opens a single series
                // page.
                if (mActivity.mPageCountList != null && mActivity.mPageCountList.size() >= 2) {
                    ivRightArrow.setImageResource(R.drawable.trigon_blue_down_icon);
                } else {
                    ivRightArrow.setImageResource(R.drawable.car_system_gray_right);
                }

                // mSeriesName wins. The series at selectedIndex is used only when that index is
                // inside mPageCountList, so the initial -1 leaves the text unchanged.
                if (!TextUtils.isEmpty(mActivity.mSeriesName)) {
                    tvFastLayout.setText(mActivity.mSeriesName.length() > 12 ? mActivity.mSeriesName.substring(0, 11).concat("...") : mActivity.mSeriesName);
                } else if (mActivity.mPageCountList != null && selectedIndex >= 0 && selectedIndex < mActivity.mPageCountList.size()) {
                    String seriesName = mActivity.mPageCountList.get(selectedIndex).getSeriesName();
                    tvFastLayout.setText(seriesName.length() > 12 ? seriesName.substring(0, 11).concat("...") : seriesName);
                }

                llFastLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pageType and skin are read when the click happens, not when the listener
                        // is attached.
                        if ("4".equalsIgnoreCase(mActivity.pageType) && !TextUtils.isEmpty(mActivity.skin) && !mActivity.skin.equals("1")) {
                            String url = "https://game.carsite.example/autocity/mainapp/index.html?v6&from=ahapp&navigationbarstyle=2&bg_color=00215E&bg_image=https://img.carsite.example/app/aucity/startup6.png";
                            CommBrowserActivity.invoke(mActivity, url);
                        } else {
                            if (mActivity.isClickable) {
                                // When isMerge is 1 the arrow rotates and the series dropdown
                                // opens; any other value jumps straight to one series page and
                                // logs a click PV.
                                if (mActivity.isMerge == 1 && mActivity.isClickable) {
                                    rotateRightArrow(false, ivRightArrow);
                                    ivRightArrow.setVisibility(View.VISIBLE);
                                    showPopupWindow();
                                } else {
                                    String seriesId = mActivity.mTargetId;
                                    //车系PV埋点
                                    if (mActivity.mPageCountList != null && !mActivity.mPageCountList.isEmpty() && "8".equalsIgnoreCase(String.valueOf(mActivity.targetType))) {
                                        ConversationSeriesBean.SeriesBean entity = mActivity.mPageCountList.get(0);
                                        seriesId = String.valueOf(entity.getObjectId());
                                    }
                                    jumpSeriesPage(seriesId);
                                    createCarSeriesClickPvParams(mActivity.ryId);
                                }
                            }
                        }
                    }
                });

            } else if (mActivity.pageType.equalsIgnoreCase("2")) {
                llFastLayout.setVisibility(View.GONE);
            } else if (mActivity.pageType.equalsIgnoreCase("6")) {
                llFastLayout.setVisibility(View.GONE);
            } else if (mActivity.pageType.equalsIgnoreCase("7")) {
                llFastLayout.setVisibility(View.GONE);
            } else if (mActivity.pageType.equalsIgnoreCase("4")) {
                // With skin "1" the layout is hidden; any other skin, or an empty one, shows the
                // fixed city-entry text.
                if(!TextUtils.isEmpty(mActivity.skin) && mActivity.skin.equalsIgnoreCase("1")) {
                    llFastLayout.setVisibility(View.GONE);
                }else {
                    llFastLayout.setVisibility(View.VISIBLE);
                    tvFastLayout.setText("前往汽车城");
                }
            } else if ("3".equalsIgnoreCase(mActivity.pageType)) {
                llFastLayout.setVisibility(View.GONE);
            }

            // This runs for every non-empty pageType, including codes that match no branch above.
            setReportTitle();
        }
    }

    @Override
    public void checkLive(boolean isLive) {
        super.checkLive(isLive);
        // Swiping between tabs is turned off while live and back on otherwise.
        mAhViewPager.setScanScroll(!isLive);
    }

    @Override
    public void setReportTitle() {
        // An empty title, or the literal string "null", falls back to the series name for the
        // long-click report title.
        if (TextUtils.isEmpty(mActivity.title) || "null".equalsIgnoreCase(mActivity.title)) {
            RongMessageItemLongClickActionManager.getInstance().setTitle(mActivity.mSeriesName);
        } else {
            RongMessageItemLongClickActionManager.getInstance().setTitle(mActivity.title);
        }
    }

    @Override
    public void setNewCarTagVisible() {
        if (tvFastLayout != null) {
            if (!TextUtils.isEmpty(mActivity.newCarName)) {
                tvFastLayout.setText(mActivity.newCarName.length() > 12 ? mActivity.newCarName.substring(0, 11).concat("...") : mActivity.newCarName);
            }
        }
    }

    @Override
    public void initConversationFragment() {
        // The order matters: initTabData puts chat and car pages at indexes 0 and 1 before
        // getTopTabData appends server tabs behind them.
        if (!isCreated) {
            initTabData();
            getTopTabData();
            initClick();
            isCreated = true;
        }
    }

    @Override
    public void setConversationFragmentArgument() {
        if (conversationFragment != null) {
            // If arguments already exist, only the uri is replaced and the title stays as first
            // set; otherwise a new bundle carries both values.
            if (conversationFragment.getArguments() != null) {
                conversationFragment.getArguments().putParcelable("mUri", mActivity.uri);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("title", mActivity.title);
                bundle.putParcelable("mUri", mActivity.uri);
                conversationFragment.setArguments(bundle);
            }
        }
    }

    @Override
    public void setCarSystemFragment(String targetId) {
        // Builds a car fragment for the new target, then refreshCarFragment swaps it into index 1
        // or inserts it there.
        initCarFragment(targetId);
        refreshCarFragment();
    }

    @Override
    public void setSelectIndex(int selectIndex) {
        selectedIndex = selectIndex;
    }

    @Override
    public void logStartPv() {

    }

    @Override
    public void logEndPv() {

    }

    /**
     * Every constructor calls init, so the layout, the lists and the EventBus registration exist
     * before any override is used.
     */
    public CarSystemHotChatModule(Context context) {
        super(context);
        init(context);
    }

    public CarSystemHotChatModule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarSystemHotChatModule(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CarSystemHotChatModule(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
        mChatTopServant = new ChatTopServant();
        // The layout is inflated with this view as its root, so its children become children of
        // this module.
        mRootView = LayoutInflater.from(context).inflate(R.layout.activity_car_system_hot_chat, this);
        mExtendedSlidingTabBarTitle = mRootView.findViewById(R.id.ah_extended_tab_bar);
        mAhViewPager = mRootView.findViewById(R.id.ah_main_pager);
        errorLayout = mRootView.findViewById(R.id.error_layout);

        tvFastLayout = (TextView) mRootView.findViewById(R.id.tv_fast_title);
        llFastLayout = (LinearLayout) mRootView.findViewById(R.id.ll_fast_layout);
        ivRightArrow = (ImageView) mRootView.findViewById(R.id.iv_right_arrow);

        // The fast layout starts visible; setTitleLayout and page changes hide it later.
        llFastLayout.setVisibility(View.VISIBLE);

        // The tab bar is only created here; generateFragments links it to the pager and hands it
        // to the title view.
        mAhViewPagerTabBar = new AHViewPagerTabBar(getContext());

        // init is public, so this check keeps a second call from registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the subscriber that init registered; it is registered again only if init
        // runs again.
        EventBus.getDefault().unregister(this);
    }

    private void initClick() {
        // The back button collapses the chat input extension before leaving the screen.
        mExtendedSlidingTabBarTitle.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conversationFragment != null) {
                    conversationFragment.collapseExtension();
                }
                doFinished();
            }
        });
        mExtendedSlidingTabBarTitle.setImageMoreMemberListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserUtil.isLogin()) {
                    // A user who is not logged in is sent to login with request code GO_LOGIN instead
                    // of the member screen.
                    SchemeUtils.invokeLogin(mActivity, GO_LOGIN);
                } else {
                    // Fast-chat page types open the info screen with room, target, series and chat
                    // ids; every other type opens the group detail screen for the same ry id.
                    if (mActivity.pageType != null && CarFriendConversationUriManager.isFastChatConversation(mActivity.pageType)) {
                        createHomePageEnterPVAction(mActivity.ryId, mActivity.mTargetId);
                        Intent intent = new Intent(mActivity, CarFriendInfoActivity.class);
                        intent.putExtra("isFastChat", true);
                        intent.putExtra("roomid", mActivity.roomId);
                        intent.putExtra("targetId", mActivity.ryId);
                        intent.putExtra("targetType", mActivity.targetType);
                        intent.putExtra("seriesId", mActivity.mTargetId);
                        intent.putExtra("chatId", mActivity.black_chatId);//后台返回的聊友id,系统车友详情黑名单使用
                        // Page type TYPE_GROUPBUYING_CONVERSATION marks the chat as group buying.
                        intent.putExtra("isGroupBuying", CarFriendConversationUriManager.TYPE_GROUPBUYING_CONVERSATION.equals(mActivity.pageType));
                        // Both detail screens use request code CAF_FRIEND_INFO_REQUEST_CODE, so the
                        // result handler cannot tell them apart by code.
                        mActivity.startActivityForResult(intent, CAF_FRIEND_INFO_REQUEST_CODE);
                    } else {
                        Intent intent = new Intent(mActivity, CarFriendGroupDetailActivity.class);
                        intent.putExtra("socialid", mActivity.ryId);
                        intent.putExtra("isFastChat", false);
                        intent.putExtra("isenablechat", true);
                        //聊天页跳转标识，和别的区分开
                        intent.putExtra("isFromConversation", true);
                        IntentHelper.startActivityForResult(mActivity, intent, CAF_FRIEND_INFO_REQUEST_CODE);
                        createPVAction(mActivity.ryId);
                    }
                }
            }
        });
        mExtendedSlidingTabBarTitle.setImageFloatBallListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the floating chat ball. When it exists and the uri manager is present,
                // it is detached, the flag is cleared and the icon is reset; with no manager, only
                // the PV is logged.
                if (mActivity.isCurrentFloatingBallExist) {
                    ClickPvUtil.floatingRightOpenBtnClicked(false);
                    if (mActivity.carFriendConversationUriManager != null) {
                        FloatChatManager.getInstance().detach(mActivity, mActivity.carFriendConversationUriManager.getUriParam());
                        mActivity.isCurrentFloatingBallExist = false;
                        mExtendedSlidingTabBarTitle.mAhExtendedSlidingTabBar.setRightIcon2(getResources().getDrawable(R.drawable.cf_float_ball));
                    }
                } else {
                    ClickPvUtil.floatingRightOpenBtnClicked(true);
                    openFloatingBall();
                }
            }
        });
    }


    private void initTabData() {
        // The chat page is created only when no conversationFragment exists yet; its title and
        // fragment both go to index 0.
        if (conversationFragment == null) {
            mTitles.add(0, "聊天");
            conversationFragment = new ConversationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", mActivity.title);
            bundle.putString("ABVersion", "B");
            conversationFragment.setArguments(bundle);
            mFragments.add(0, conversationFragment);
            initCarFragment(mActivity.mTargetId);
            refreshCarFragment();
        }
    }

    /**
     * 将抖图热帖页放到 ViewPager 的第二页，已存在时替换并刷新
     */
    private void refreshCarFragment() {
        // With no car fragment, both lists stay untouched and there is no second fixed tab.
        if (carFragment != null) {
            if (isCarFragmentAdded) {
                // This relies on index 1 still holding the earlier car fragment, which holds
                // because server tabs are only appended after it.
                mFragments.set(1, carFragment);
            } else {
                mTitles.add(1, "车主");
                mFragments.add(1, carFragment);
                isCarFragmentAdded = true;
            }
            // The adapter is null until generateFragments first runs, and that adapter reads the
            // lists as they are at that point.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    private void initCarFragment(String targetId) {
        // A null result leaves carFragment null, so refreshCarFragment adds no car tab.
        carFragment = (BaseFragment) mActivity.createFragmentModule(FRAGMENT_DOU_TU_HOT, null);
        if (carFragment instanceof BaseFragment) {
            Bundle tourArguments = new Bundle();
            tourArguments.putString("from", "0");
            tourArguments.putString("type", "2");//type为2为豆图热帖
            tourArguments.putString("isFromChat", "1");
            tourArguments.putString("objid", targetId);
            tourArguments.putBoolean("needHideHeader", false);
            carFragment.setArguments(tourArguments);
            carFragment.setIsExistViewPage(true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CarFriendTopicShowBean carFriendTopicShowBean) {
        // While the chat fragment reports a null topic view, the event is ignored and the fast
        // layout keeps its visibility.
        if (conversationFragment != null && conversationFragment.isTopicViewIsNull) {

        } else {
            if (carFriendTopicShowBean != null) {
                if (carFriendTopicShowBean.isShow) {
                    llFastLayout.setVisibility(View.GONE);
                } else {
                    llFastLayout.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private void getTopTabData() {
        // Error type 4 is shown over the content while tabs load; generateFragments hides it when
        // done.
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setErrorType(4);
        mChatTopServant.getRequestParam(mActivity.mTargetId, mActivity.targetType, new ResponseListener<TopTabBean>() {
            @Override
            public void onReceiveData(TopTabBean topTabBean, EDataFrom eDataFrom, Object o) {
                // Success and failure both end in generateFragments, so the pager is always built;
                // on failure, or with an empty list, it holds only the fixed tabs.
                generateFragments(topTabBean);
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                generateFragments(null);
            }
        });
    }

    public void generateFragments(TopTabBean topTabBean) {
        // Server tabs are appended after the fixed ones; for example chat, car owner and two
        // server tabs give pages 0 to 3.
        if (topTabBean != null && topTabBean.getList() != null && topTabBean.getList().size() != 0) {
            generateData(topTabBean);
        }
        adapter = (BaseFragmentPagerAdapter) mAhViewPager.getAdapter();
        // A new adapter is built over the shared lists on each call, replacing whatever the pager
        // held.
        adapter = new BaseFragmentPagerAdapter(mActivity.getSupportFragmentManager(),
                                               mTitles, mFragments);

        // The offscreen limit is one more than the page count, so every page stays alive when the
        // user switches tabs.
        mAhViewPager.setOffscreenPageLimit(mFragments.size() + 1);
        mAhViewPager.setAdapter(adapter);
        mAhViewPagerTabBar.setViewPager(mAhViewPager);
        mExtendedSlidingTabBarTitle.setSlidingTabBar(mAhViewPagerTabBar);
        mAhViewPagerTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (conversationFragment != null) {
                    conversationFragment.collapseExtension();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The selected position is stored in the inherited isSystemCarIndex for use
                // outside this listener.
                isSystemCarIndex = position;
                // Leaving the chat page hides the fast layout and the visitor login bar and ends
                // the chat PV; returning restores the login bar for logged-out users.
                if (position != 0) {
                    llFastLayout.setVisibility(View.GONE);
                    if (!UserUtil.isLogin()) {
                        mActivity.mVisitorLogin.setVisibility(View.GONE);
                    }
                    if (conversationFragment != null) {
                        conversationFragment.isChatFragmentTab = false;
                        conversationFragment.logEndPv();
                    }
                } else {
                    if (!UserUtil.isLogin()) {
                        mActivity.mVisitorLogin.setVisibility(View.VISIBLE);
                    }
                    if (conversationFragment != null && conversationFragment.nestedScrollRelativeLayout != null) {
                        // On the chat page, the fast layout shows only while the topic detail view
                        // is open.
                        if (!conversationFragment.nestedScrollRelativeLayout.getCarFriendTopicDetailLayout().isTopicDetailViewOpened) {
                            llFastLayout.setVisibility(View.GONE);
                        } else {
                            llFastLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (conversationFragment != null) {
                        conversationFragment.isChatFragmentTab = true;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //跳转指定Tab
        if (mActivity != null && !TextUtils.isEmpty(mActivity.select)) {
            // mActivity.select is taken as a tab index; a value that is not a number is dropped by
            // the empty catch and the pager stays on page 0.
            try {
                int currentItem = Integer.parseInt(mActivity.select);
                mAhViewPager.setCurrentItem(currentItem);
                // Opening on any tab other than chat hides the fast layout, the same as
                // onPageSelected does.
                if (currentItem != 0) {
                    llFastLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
        // Runs after the pager is set up, including when parsing select failed.
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化tab数据
     */
    private void generateData(TopTabBean topTabBean) {
        // Each entry picks a fragment by scheme prefix: http (which also matches https) gives a
        // browser page, RN or rn gives a React Native page, and anything else goes through
        // createFragmentModule.
        for (int i = 0; i < topTabBean.getList().size(); i++) {
            String scheme = topTabBean.getList().get(i).getScheme();
            Object object = null;
            if ((scheme.startsWith("http") || scheme.startsWith("https"))) {
                object = new CommonBrowserFragment();
                ((CommonBrowserFragment) object).setLoadUrl(scheme);
            } else if (scheme.startsWith("RN") || scheme.startsWith("rn")) {
                object = new AHCommRNFragment();
                Bundle bundle = ((AHCommRNFragment) object).createRNBundle(scheme);
                ((BaseFragment) object).setArguments(bundle);
            } else {
                object = mActivity.createFragmentModule(topTabBean.getList().get(i).getScheme(), null);
                if (object instanceof BaseFragment) {
                    ((BaseFragment) object).setIsExistViewPage(true);
                }
            }
            // An entry with no fragment is skipped along with its title, so mTitles and mFragments
            // stay aligned.
            if (object != null) {
                mTitles.add(topTabBean.getList().get(i).getContent());
                ((List) mFragments).add(object);
            }

        }
    }

    /**
     * 显示选车下拉窗口
     */
    private void showPopupWindow() {
        // The window is created once and reused; its data list is set only then, so later changes
        // to mPageCountList do not reach it.
        if (dropDownSelectorWindow == null) {
            dropDownSelectorWindow = new DropDownFloatListView(mActivity, mExtendedSlidingTabBarTitle.topView, selectedIndex);
            dropDownSelectorWindow.setDataList(mActivity.mPageCountList);
            dropDownSelectorWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mActivity.mPageCountList != null) {
                        // The jump uses the id for the current targetType, while the PV uses
                        // getSeriesId with no argument.
                        ConversationSeriesBean.SeriesBean entity = mActivity.mPageCountList.get(position);
                        jumpSeriesPage(String.valueOf(entity.getSeriesId(mActivity.targetType)));
                        //系列PV
                        createSeriesClickPvParams(mActivity.ryId, String.valueOf(entity.getSeriesId()));
                        dropDownSelectorWindow.dismiss();
                        ivRightArrow.setVisibility(View.VISIBLE);
                    }
                }
            });
            dropDownSelectorWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Closing the window rotates the arrow back and keeps it visible.
                    rotateRightArrow(true, ivRightArrow);
                    ivRightArrow.setVisibility(View.VISIBLE);
                    dropDownSelectorWindow.dismiss();
                }
            });
        }
        if (dropDownSelectorWindow != null) {
            // The highlight is refreshed on each show because selectedIndex may change after the
            // window was built.
            dropDownSelectorWindow.updateSelectIndex(selectedIndex);
        }
        dropDownSelectorWindow.show();
    }
}
