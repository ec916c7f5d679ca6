/*
 * Builds the square page: a list whose first two rows are clones of one header bean and whose
 * later rows are circle entries, requested three per page. Entries gather in sourceList, from
 * cache when the view is built or from the network. The header request starts the page-1 circle
 * request whenever a full rebuild is needed. setDataChange then copies sourceList into topList,
 * the list handed to the adapter. Refresh, load-more, login-change and circle-success flags decide
 * whether a header answer rebuilds everything or only swaps the first two rows, while lifecycle
 * and visibility callbacks start fetches and begin or end page-view statistics.
 */
package com.calbedor.plugin.carfriend.module.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.AHBaseFragment;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.BaseMultiStyleBean;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.module.main.adapter.MultipleStylesAdapter;
import com.calbedor.plugin.carfriend.module.main.bean.SquareTopBean;
import com.calbedor.plugin.carfriend.module.main.servent.SquareGroupServant;
import com.calbedor.plugin.carfriend.module.main.servent.SquareTopServant;
import com.calbedor.plugin.carfriend.module.main.view.MultipleStylesRefreshableListView;
import com.calbedor.plugin.carfriend.utils.AnimationHelper;
import com.calbedor.plugin.carfriend.utils.ClickUtils;
import com.calbedor.plugin.carfriend.utils.PageTimeUtils;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场页面
 */
public class CarFriendCircleSquareFragment extends AHBaseFragment {

    private static final String TAG = CarFriendCircleSquareFragment.class.getSimpleName();

    //分页设置
    private int mPageSize = 3;
    /**
     * mPageIndex is the 1-based page sent with the next circle request. Load-more raises it, an
     * empty or failed load-more answer lowers it again, and a refresh or rebuild puts it back to
     * 1.
     */
    private int mPageIndex = 1;
    //广场列表
    private MultipleStylesRefreshableListView listView;
    //区域适配器
    private MultipleStylesAdapter multipleStylesAdapter;
    private AHErrorLayout loadLayout;

    /**
     * topList is changed only in setDataChange, which makes it mirror sourceList before the
     * adapter is notified.
     */
    private List topList; //展示准备数据集合
    /**
     * sourceList is laid out as header clone with template 0 at index 0, header clone with
     * template 1 at index 1, then circle entries in the order the pages arrived.
     */
    private List sourceList; //获取数据总体集合
    private int mFrom;
    //是否点击刷新
    private boolean isRefresh  = false;
    //是否加载更多
    private boolean isLoadMore  = false;
    //是否加载这部分数据成功
    private boolean isGroupSuccess = false;
    //是否切换登录状态
    private boolean isChangeLoginState = false;


    private ImageView mIvPublish;
    //发布按钮动画
    private AnimationHelper animationHelper;
    /**
     * Matched with equalsIgnoreCase, so the action's letter case does not matter.
     */
    final private String LOGIN_STATUS = "com.miravex.autohome.ACTION_LOGIN_STATE";
    //用于判断广场页面滚动到哪一个item了
    private int lastVisibleItemPosition;
    private boolean scrollFlag = false;

    /**
     * The receiver only sets isChangeLoginState and fetches nothing. The rebuild happens on the
     * next getTopData, where isNeedGetGroup returns true, and refreshView then scrolls to the top
     * and clears the flag.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (LOGIN_STATUS.equalsIgnoreCase(action)) {
                //切换状态，需要获取广场页的group
                isChangeLoginState = true;
            }
        }
    };

    private SquareTopServant squareTopServant;
    private SquareGroupServant squareGroupServant;
    //第一次不可见时不结束pv
    private boolean isFirstInVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageTimeUtils.getInstance().pageCreate(this, 183006, "0xA1");

        Bundle bundle = getArguments();
        if(bundle != null) {
            mFrom = bundle.getInt("from");
        }
        // Both lists and the adapter are created here, before onCreateView, so initView can attach
        // the adapter and initCache can fill the lists.
        topList = new ArrayList();
        sourceList = new ArrayList();
        multipleStylesAdapter = new MultipleStylesAdapter(getContext(),topList);
        squareTopServant = new SquareTopServant();
        squareGroupServant = new SquareGroupServant();
        // registerReceiver goes through getActivity(), so the fragment must already be attached;
        // onDestroy unregisters it.
        registerReceiver();
        animationHelper = new AnimationHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because initCache and initClick use listView, loadLayout and
        // mIvPublish, which it assigns.
        View view = initView(inflater,container);
        initCache();
        initClick();
        return view;
    }

    /**
     * 初始化页面View
     * @param inflater
     * @param container
     * @return
     */
    @NonNull
    private View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_car_friend_square, container, false);
        listView = (MultipleStylesRefreshableListView) view.findViewById(R.id.car_friend_circle_square_circle_list);
        loadLayout = (AHErrorLayout) view.findViewById(R.id.car_friend_circle_square_error_view);
        mIvPublish = (ImageView) view.findViewById(R.id.iv_publish);
        listView.setAdapter(multipleStylesAdapter);
        return view;
    }

    /**
     * 使用缓存
     */
    private void initCache()  {
        // The loading layout is shown first. On a cache hit refreshView hides it; on a miss or an
        // exception it stays until a network answer arrives.
        PageTimeUtils.getInstance().pageCacheStart(this);
        loadLayout.setVisibility(View.VISIBLE);
        try {
            SquareTopBean squareTopBean = squareTopServant.getCache();
            // 清掉缓存中的我的圈子数据
            squareTopBean.getMyCircleList().clear();
            List<BaseMultiStyleBean> list = squareGroupServant.getCache();
            PageTimeUtils.getInstance().pageCacheEnd(this);

            // Both the header and a non-empty circle list are needed. isGroupSuccess is still
            // false here, so isNeedGetGroup is true and setSquareTopData appends the two header
            // rows instead of replacing them.
            if (squareTopBean != null && list != null && list.size() != 0) {
                setSquareTopData(squareTopBean);
                setSquareGroupData(list);
                refreshView();
                LogUtil.d(TAG, "use cache to list");
            } else {
                LogUtil.d(TAG, "not use cache to list");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            PageTimeUtils.getInstance().pageCacheDataFinished(this);
        }
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        // Adds an empty 20 dp footer below the last row.
        FrameLayout frameLayout = new FrameLayout(getContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(getContext(),20.0F));
        frameLayout.setLayoutParams(layoutParams);
        listView.addFooterView(frameLayout);
        listView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                // The flag is set before the request, so when the header answer comes
                // isNeedGetGroup is true and the list is rebuilt from page 1.
                isRefresh = true;
                onPullRefresh();
                return false;
            }
        });

        listView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean isUserManual) {
                // isLoadMore is read again in the circle request's onFailure to decide whether to
                // step the page back.
                isLoadMore = true;
                onLoadMoreData();
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Compares the new first visible row with the last one seen. For example, moving
                // from 3 to 5 calls startAnimation(mIvPublish, false), 5 back to 4 calls it with
                // true, and no call is made while the row stays the same.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    animationHelper.startAnimation(mIvPublish, false);
                } else if (firstVisibleItem < lastVisibleItemPosition) {
                    animationHelper.startAnimation(mIvPublish, true);
                }
                if (firstVisibleItem != lastVisibleItemPosition) {
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });

        mIvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps caught by ClickUtils.isDoubleClick are ignored. A logged-in user goes to
                // publishing with empty arguments; anyone else is sent to login.
                if(!ClickUtils.isDoubleClick(view)){
                    UmsAnalytics.postEvent("cf_squ_release_dynamics");
                    if (UserHelper.isLogin()){
                        SchemeUtils.launchToPublishLightCommunity(getActivity(), "", "", 0);
                    } else {
                        SchemeUtils.invokeLogin(getActivity());
                    }
                }
            }
        });
    }

    /**
     * 上拉加载更多
     */
    private void onLoadMoreData() {
        // Without network it shows a tip for 2000 ms and stops the spinner, leaving mPageIndex and
        // isLoadMore as they were.
        if(NetUtil.CheckNetState()) {
            // pageCount comes from the servant. With pageCount 4, index 3 becomes 4 and is
            // fetched, while index 4 stops loading and clears isLoadMore.
            if (mPageIndex < squareGroupServant.pageCount) {
                mPageIndex++;
                getSquareGroupData();
            } else {
                isLoadMore = false;
                listView.onLoadMoreComplete();
            }
        } else {
            TipViewController.showTip(listView, getResources().getString(R.string.network_error), 2000L);
            listView.onLoadMoreComplete();
        }
    }

    /**
     * 广场头部数据获取
     */
    public void getTopData() {
        PageTimeUtils.getInstance().pageMainServantStart(this);
        squareTopServant.getRequestParam(new ResponseListener<SquareTopBean>() {
            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
                PageTimeUtils.getInstance().pageDebugTimeTopData(this);
            }

            @Override
            public void onReceiveData(SquareTopBean squareTopBean, EDataFrom eDataFrom, Object tag) {
                PageTimeUtils.getInstance().pageMainServantEnd(this);

                // The list is emptied before setSquareTopData, so in a rebuild the two header
                // clones land at indices 0 and 1.
                if (isNeedGetGroup()) {
                    sourceList.clear();
                }

                setSquareTopData(squareTopBean);
                //在需要获取广场圈子信息情况下
                if(isNeedGetGroup()){
                    // 跟刷新一样,重新搞
                    mPageIndex = 1;
                    // Circle pages are fetched only after the header answer, which keeps the
                    // header rows ahead of the circles in sourceList.
                    getSquareGroupData();
                }else {
                    // Without a rebuild only rows 0 and 1 are swapped and the circles stay.
                    // Page-view statistics begin here only when visible; in a rebuild this branch
                    // is skipped.
                    if (getUserVisibleHint()) {
                        beginSquarePv();
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                PageTimeUtils.getInstance().failedUpload(this);

                // listView is null until onCreateView has run.
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                // A header failure still loads the circles, so a rebuild does not leave the list
                // without them. As on success it starts at page 1, after the old circles; the old
                // header entries stay, as no new ones came.
                if(isNeedGetGroup()){
                    for (int i = sourceList.size() - 1; i >= 0; i--) {
                        if (!(sourceList.get(i) instanceof SquareTopBean)) {
                            sourceList.remove(i);
                        }
                    }
                    mPageIndex = 1;
                    getSquareGroupData();
                }
            }
        });
    }

    /**
     * 顶部头部专题等数据设置
     * @param squareTopBean
     */
    private void setSquareTopData(SquareTopBean squareTopBean) {
        // Each header answer yields two clones that differ only in template id 0 and 1, so the
        // list holds two separate objects for the two rows. In a rebuild both are appended;
        // otherwise positions 0 and 1 are replaced when the list is long enough, and the adapter's
        // matching rows are updated in place. A null bean changes nothing.
        if (squareTopBean != null) {
            try {
                SquareTopBean topDataSquareTopBean = (SquareTopBean) squareTopBean.clone();
                topDataSquareTopBean.setTemplateId(0);
                if (isNeedGetGroup()) {
                    sourceList.add(topDataSquareTopBean);
                } else {
                    //仅仅替换第一个item避免刷新给搞没了
                    if (sourceList!=null && sourceList.size()>0) {
                        sourceList.set(0,topDataSquareTopBean);
                    }
                    if (multipleStylesAdapter!=null) {
                        multipleStylesAdapter.updateItem(0,listView,topDataSquareTopBean);
                    }
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        //这个就是在sourceList占的position是1，涉及到刷新之类的不能完全刷新，因此需要特处理
        if (squareTopBean != null) {
            try {
                SquareTopBean myGroupSquareTopBean = (SquareTopBean) squareTopBean.clone();
                myGroupSquareTopBean.setTemplateId(1);

                if (isNeedGetGroup()) {
                    LogUtil.d(TAG,"isNeedGetGroup()");
                    sourceList.add(myGroupSquareTopBean);
                } else {
                    LogUtil.d(TAG,"updateItem");
                    //仅仅替换第二个item避免刷新给搞没了
                    if (sourceList!=null && sourceList.size()>1) {
                        sourceList.set(1,myGroupSquareTopBean);
                    }
                    if (multipleStylesAdapter!=null) {
                        multipleStylesAdapter.updateItem(1,listView,myGroupSquareTopBean);
                    }
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广场列表对应的圈子信息
     */
    public void getSquareGroupData() {
        // Page index, page size, device id and the network code from getNetworkType are all sent
        // as strings.
        squareGroupServant.getRequestParam(String.valueOf(mPageIndex), String.valueOf(mPageSize), AHDeviceUtils.getDeviceId(getContext()), getNetworkType(getContext()), new ResponseListener<List<BaseMultiStyleBean>>() {

            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
                PageTimeUtils.getInstance().pageDebugTimeTopData(this);
            }

            @Override
            public void onReceiveData(List<BaseMultiStyleBean> result, EDataFrom eDataFrom, Object tag) {
                // The flag is set even for an empty answer, so later header answers stop
                // rebuilding unless a refresh or login change asks for it.
                isGroupSuccess = true;
                if (result == null || result.size() == 0) {
                    // An empty page undoes the load-more step: for example, index raised from 2 to
                    // 3 with nothing returned goes back to 2, so the next load-more asks for page
                    // 3 again.
                    mPageIndex--;
                } else {
                    setSquareGroupData(result);
                }
                //适配空数据状态
                if (sourceList.size() == 0) {
                    loadLayout.setVisibility(View.VISIBLE);
                    loadLayout.setErrorType(3);
                }
                refreshView();
                // Both spinners are completed, because the same callback serves pull-to-refresh,
                // load-more and rebuilds.
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // Setting this false makes the next header answer rebuild the whole list.
                isGroupSuccess = false;
                // Read before refreshView clears the flag.
                final boolean wasLoadMore = isLoadMore;
                //适配空数据状态 错误数据页面分两种状态 整个页面重试  或则单条添加影响
                if (error != null && sourceList.size() == 0) {
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                    isChangeLoginState = false;
                    loadLayout.setErrorType(1);
                    loadLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
                        @Override
                        public void onFailStatusAction(View view) {
                            onErrorClick();
                        }

                        @Override
                        public void onNoDataStatusAction(View view) {
                            onErrorClick();
                        }
                    });
                } else {
                    refreshView(1);
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                }
                // For example, a failed load-more of page 3 moves the index back to 2.
                if (wasLoadMore) {
                    //如果加载更多失败，就把页码减少
                    mPageIndex --;
                }
            }
        });
    }

    /**
     * With network it starts again from the header at page 1. isGroupSuccess is false after a
     * circle failure, so the header answer then refetches the circles. Without network only a tip
     * is shown.
     */
    private void onErrorClick() {
        if(NetUtil.CheckNetState()) {
            mPageIndex = 1;
            getTopData();
            loadLayout.setErrorType(4);
        } else {
            TipViewController.showTip(listView, getResources().getString(R.string.network_error), 2000L);
        }
    }

    /**
     * 广场圈子信息存储
     * @param result
     */
    private void setSquareGroupData(List<BaseMultiStyleBean> result) {
        LogUtil.d(TAG,"setSquareGroupData" + result);
        // Appends in arrival order with no check for entries already present.
        sourceList.addAll(result);
    }

    /**
     * 设置view数据
     */
    public void refreshView() {
        refreshView(0);
    }

    /**
     * Both flags are cleared here, which is why the circle onFailure reads isLoadMore before
     * calling this. A next of 1 tells setDataChange to keep rows past the end of sourceList.
     */
    public void refreshView(int next) {
        isLoadMore = false;
        isRefresh = false;
        setDataChange(next);
        loadLayout.setVisibility(View.GONE);
        multipleStylesAdapter.notifyDataSetChanged();
        PageTimeUtils.getInstance().upload(this);
        // After a login change the list scrolls to the top once and the flag is cleared, so later
        // header answers depend only on isRefresh and isGroupSuccess.
        if (isChangeLoginState) {
            ((ListView)listView.getListView()).smoothScrollToPosition(0);
            isChangeLoginState = false;
        }
    }

    /**
     * Copies sourceList into topList position by position. For example, topList 5 and sourceList 8
     * sets rows 0 to 4 and appends 5 to 7, while topList 8 and sourceList 5 sets rows 0 to 4 and
     * then removes rows 5 to 7 unless next is 1.
     */
    public synchronized void setDataChange(int next) {

        // An empty topList is simply filled with everything.
        if (topList.size() == 0) {
            topList.addAll(sourceList);
        } else {
            if (sourceList.size() > topList.size()) {
                int i=0,j = 0;
                for (i=0; i<topList.size(); i++) {
                    topList.set(i,sourceList.get(i));
                }
                for (j=i; j<sourceList.size(); j++) {
                    topList.add(sourceList.get(j));
                }
            } else {
                int i=0,j = 0;
                for (i=0; i<sourceList.size(); i++) {
                    topList.set(i,sourceList.get(i));
                }
                if(next != 1){
                    List removeTopList = new ArrayList();
                    for (j=i; j<topList.size(); j++) {
                        removeTopList.add(topList.get(j));
                    }
                    //移除多余item
                    for (j=0; j<removeTopList.size(); j++) {
                        // remove(Object) takes out the first element equal to each collected
                        // entry.
                        topList.remove(removeTopList.get(j));
                    }
                }
            }
        }
    }

    /**
     * 广场下拉刷新
     */
    private void onPullRefresh() {
        // Without network the refresh spinner is stopped and the page index is left as it was.
        if(NetUtil.CheckNetState()) {
            mPageIndex = 1;
            getTopData();
        } else {
            TipViewController.showTip(listView, getResources().getString(R.string.network_error), 2000L);
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTimeUtils.getInstance().pageResume(this);

        // Fetches and statistics start only when the page is the visible one.
        if (getUserVisibleHint()) {
            beginSquarePv();
            getTopData();
        }
        LogUtil.d(TAG, "onResume");

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d(TAG, "setUserVisibleHint" + isVisibleToUser);
        if (isVisibleToUser) {
            // A pager may show the page before it is created; onResume then starts both.
            if (isResumed()) {
                beginSquarePv();
                getTopData();
            }
        } else {
            // Hiding stops both spinners and clears the flags, so a later header answer does not
            // count as a refresh.
            if (listView!=null) {
                listView.onLoadMoreComplete();
                listView.onRefreshComplete();
                isRefresh = false;
                isLoadMore = false;
            }
            // The first hide only clears isFirstInVisible; every later hide ends page-view
            // statistics.
            if (!isFirstInVisible) {
                endSquarePv();
            } else {
                isFirstInVisible = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.v(TAG, "onPause");
        // Statistics are ended only when visible, matching the visible-only begins in onResume and
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            endSquarePv();
        }

        PageTimeUtils.getInstance().pagePause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping clears pending spinners and flags as hiding does.
        if (listView != null) {
            listView.onLoadMoreComplete();
            listView.onRefreshComplete();
            isRefresh = false;
            isLoadMore = false;
        }
        LogUtil.d(TAG, "onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An answer that comes after the page has gone would find no context.
        squareTopServant.cancel();
        squareGroupServant.cancel();
        // 解除注册Receiver
        if (mBroadcastReceiver != null && getContext()!=null) {
            getContext().unregisterReceiver(mBroadcastReceiver);
        }
        LogUtil.v(TAG, "onDestroy");
    }

    //=======广场页统计=======================================
    /**
     * 结束广场页pv统计
     */
    public void endSquarePv() {
        LogUtil.v(TAG, "endPv");
        UmsAnalytics.pvEnd("club_cf_square_page");
    }

    /**
     * 开始广场页pv统计
     */
    public void beginSquarePv() {
        LogUtil.v(TAG, "beginPv");
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        // The user id from UmsAnalytics is sent with the page-view start.
        carFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        UmsAnalytics.pvBegin("club_cf_square_page",carFriendUmsParam);
    }

    //===================end=================================
    private String getNetworkType(Context context) {
        // The first match wins, checked in the order WIFI, 4G, 3G, 2G. For example, a type
        // containing "WIFI" gives "5", and one matching none gives "6".
        String net = "6";
        if(NetUtil.getNetworkType(context).contains("WIFI")) {
            net = "5";
        } else if(NetUtil.getNetworkType(context).contains("4G")) {
            net = "3";
        } else if(NetUtil.getNetworkType(context).contains("3G")) {
            net = "2";
        } else if(NetUtil.getNetworkType(context).contains("2G")) {
            net = "1";
        }
        return net;
    }

    /**
     * 注册广播.监听登录退出状态
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LOGIN_STATUS);
        // Registered on the activity, so it needs the fragment to be attached at this point.
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    public boolean isNeedGetGroup(){
        LogUtil.d(TAG,"isRefresh"+isRefresh+"isChangeLoginState"+isChangeLoginState+"isGroupSuccess"+isGroupSuccess);
        // True on the first load, because isGroupSuccess starts false, and also after a
        // pull-to-refresh, a login change or a failed circle request.
        return isRefresh || isChangeLoginState || !isGroupSuccess;
    }
}
