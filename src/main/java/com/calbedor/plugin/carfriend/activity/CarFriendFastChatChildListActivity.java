/*
 * Shows a paged list of members for one circle, taking its ids from a link URI's query or from
 * intent extras and loading pages through a single reusable servant. Pull-to-refresh, the error
 * layout's retry actions and the first load all reset pageIndex to 1 and go through refresh().
 * Load-more advances pageIndex and goes through loadMore(). Both paths share pageIndex and
 * pageCount, and both record page-view parameters after each successful response. Whether the
 * error layout or the list is shown depends on whether the adapter already holds rows and on the
 * current network state.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.FastChatchildListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.servant.CarFriendGetFastChatListServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

import java.util.List;

/**
 * @des 圈子成员列表
 */

public class CarFriendFastChatChildListActivity extends BaseFragmentActivity {

    private AHRefreshableListView mMemberListFriendList;
    private AHCommonNavigationBar mMemberListNavigationBar;
    private AHErrorLayout mMemberListErrorView;
    private FastChatchildListAdapter mFullMemberListAdapter;
    /**
     * These four ids are filled in onCreate, either all from the URI query or all from the extras;
     * any that is absent stays null.
     */
    private String mChatId;
    private String mCircleId;
    private String targetId;
    private String mSeriesId; //车系ID

    /**
     * One-based page number. Load-more raises it before requesting and lowers it again when there
     * are no more pages, when there is no network or when the request fails, so it always ends at
     * the last page actually loaded.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Total page count from the latest response. It stays 0 until a response arrives, so a
     * load-more before then finds pageIndex greater than pageCount and stops without a request.
     */
    private int pageCount = 0;

    /**
     * Created lazily by its getter, reused for every request and cancelled in onDestroy.
     */
    private CarFriendGetFastChatListServant mCarFriendGetMemberListServant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        //站外透传
        if (getIntent() != null) {
            // If the intent carries a URI, only its lowercase query keys are read and the
            // camelCase extras are ignored entirely.
            Uri uri = getIntent().getData();
            if (uri != null) {
                mCircleId = uri.getQueryParameter("circleid");
                mChatId = uri.getQueryParameter("chatid");
                targetId = uri.getQueryParameter("targetid");
                mSeriesId = uri.getQueryParameter("seriesid");
            } else {
                mCircleId = getIntent().getStringExtra("circleId");
                mChatId = getIntent().getStringExtra("chatId");
                targetId = getIntent().getStringExtra("targetId");
                mSeriesId = getIntent().getStringExtra("seriesId");
            }
        }
        initView();
        // The header is added before setAdapter, the order that ListView requires on older Android
        // versions. The header takes list position 0.
        mMemberListFriendList.addHeaderView(initHeader());
        mFullMemberListAdapter = new FastChatchildListAdapter(this);
        mMemberListFriendList.setAdapter(mFullMemberListAdapter);
        mFullMemberListAdapter.setOnUserInfoClickListener(new FastChatchildListAdapter.UserInfoClickListener() {
            @Override
            public void onUserInfoClick(int userId, String userNickName) {
                SchemeUtils.invokeUserDetailInfo(CarFriendFastChatChildListActivity.this, userId, userNickName, "1");
            }
        });
        mMemberListFriendList.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean b) {
                // Resetting to page 1 means the rows returned replace the list rather than extend
                // it.
                mMemberListFriendList.showFooter(false);
                pageIndex = 1;
                refresh();
                return false;
            }
        });
        mMemberListFriendList.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean b) {
                // Incremented here before the request. loadMore and preLoadMore undo the increment
                // on each path that loads nothing.
                pageIndex++;
                loadMore();
                return false;
            }
        });
        // Both error-layout actions restart from the first page.
        mMemberListErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                pageIndex = 1;
                refresh();
            }

            @Override
            public void onNoDataStatusAction(View v) {
                pageIndex = 1;
                refresh();

            }
        });
        mMemberListFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (mFullMemberListAdapter != null) {
                    // The item is read through the AdapterView's own adapter, which wraps the list
                    // adapter with the header. Positions therefore line up with the header offset.
                    CarFriend data = (CarFriend) adapterView.getAdapter().getItem(position);
                    SchemeUtils.invokeUserDetailInfo(CarFriendFastChatChildListActivity.this, data.getUserId(), data.getName(), "1");
                }

            }
        });
        // The initial load uses the same path as a manual refresh.
        pageIndex = 1;
        refresh();

    }

    private void initView() {
        mMemberListNavigationBar = (AHCommonNavigationBar) findViewById(R.id.member_list_navigation_bar);
        mMemberListNavigationBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        mMemberListNavigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mMemberListNavigationBar.setTitleText("圈子成员");
        // Converts 17sp into pixels for the current display metrics before passing it as the title
        // size.
        mMemberListNavigationBar.setTitleTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        mMemberListNavigationBar.setTitleTextColor(getResources().getColor(R.color.ahlib_color_b2));
        mMemberListFriendList = (AHRefreshableListView) findViewById(R.id.member_list_friend_list);
        ((ListView) mMemberListFriendList.getListView()).setDivider(getResources().getDrawable(R.drawable.list_view_divider_bg));
        ((ListView) mMemberListFriendList.getListView()).setDividerHeight(1);
        mMemberListErrorView = (AHErrorLayout) findViewById(R.id.member_list_error_view);
    }

    private View initHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, because the list attaches it as a header.
        View view = inflater.inflate(R.layout.carfriend_chat_top_search, null);
        view.findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CarFriendFastChatChildListActivity.this, CarFriendChatSearchMemberListActivity.class);
                // The series and circle ids are sent as ints parsed by NumberFormatUtil, while
                // chatId is passed as the raw string. The "from" value tells the search screen
                // that it was opened from this member list.
                intent.putExtra("seriesId", NumberFormatUtil.parseInt(mSeriesId));
                intent.putExtra("roomId", NumberFormatUtil.parseInt(mCircleId));
                intent.putExtra("from", CarFriendChatSearchMemberListActivity.SEARCH_FROM_FAST_CHAT_CIRCLE_MEMBER_LIST);
                intent.putExtra("chatId", mChatId);
                startActivity(intent);
                ClickPvUtil.carFriendSquareSearchCircleClick(7);
            }
        });
        return view;
    }

    /**
     * Lazy creation under the activity's lock, so refresh and load-more share one servant
     * instance.
     */
    private synchronized CarFriendGetFastChatListServant getCarFriendGetMemberListServant() {
        if (mCarFriendGetMemberListServant == null) {
            mCarFriendGetMemberListServant = new CarFriendGetFastChatListServant();
        }
        return mCarFriendGetMemberListServant;
    }

    /**
     * 刷新之前状态设定
     */
    private boolean preRefresh() {
        // Returns true only when a request should be sent, and returns false if the adapter is
        // null. With no rows yet, the list is hidden and the error layout is shown, as a network
        // error when offline (type 1) or as type 4 when online, and the request proceeds. With
        // rows already present, being offline only shows a tip and stops the refresh spinner, so
        // the existing rows stay visible.
        boolean result = false;
        if (mFullMemberListAdapter != null) {
            if (mFullMemberListAdapter.getList().isEmpty()) {
                mMemberListErrorView.setVisibility(View.VISIBLE);
                mMemberListFriendList.setVisibility(View.GONE);
                if (!NetUtil.CheckNetState()) {
                    mMemberListErrorView.setErrorType(1); // 显示网络错误
                    result = false;
                } else {
                    mMemberListErrorView.setErrorType(4);
                    result = true;
                }
            } else {
                if (!NetUtil.CheckNetState()) {
                    showNetWorkErrorTip();
                    result = false;
                    mMemberListFriendList.onRefreshComplete();
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 上拉加载
     */
    private boolean preLoadMore() {
        // Going offline rolls back the increment made in the load-more callback, ends the footer
        // animation and skips the request.
        boolean result = true;
        if (!NetUtil.CheckNetState()) {
            pageIndex--;
            showNetWorkErrorTip();
            result = false;
            mMemberListFriendList.onLoadMoreComplete();
        }
        return result;
    }

    private void refresh() {
        if (preRefresh()) {
            // Pages are requested by circle id, not chat id.
            getCarFriendGetMemberListServant().getRequestParams(mCircleId, pageIndex, pageSize, new ResponseListener<ListDataResult<CarFriend>>() {
                @Override
                public void onReceiveData(ListDataResult<CarFriend> carFriendFastChatListDataBean, EDataFrom eDataFrom, Object o) {
                    if (carFriendFastChatListDataBean != null) {
                        // pageCount is refreshed from every response, so later load-more calls use
                        // the server's latest total.
                        pageCount = carFriendFastChatListDataBean.getPageCount();
                        refreshSuccess(carFriendFastChatListDataBean.getResourceList());
                        // The refresh path reports targetId as the page object id, while the
                        // load-more path reports mCircleId.
                        createPvParams(targetId);
                        endCurrentDataBeginPv(mBaseParams);
                    }
                }

                @Override
                public void onFailure(AHError ahError, Object o) {
                    super.onFailure(ahError, o);
                    refreshFailure();
                }
            });
        }
    }

    private void loadMore() {
        // Worked example: with pageCount 3 and page 3 loaded, the next load-more sets pageIndex to
        // 4. Because 4 is greater than 3, the footer is closed and pageIndex returns to 3.
        if (pageIndex > pageCount) {
            mMemberListFriendList.onLoadMoreComplete();
            pageIndex--;// 加载没有更多数据的时候，注意重置pageindex
        } else {
            if (preLoadMore()) {
                getCarFriendGetMemberListServant().getRequestParams(mCircleId, pageIndex, pageSize, new ResponseListener<ListDataResult<CarFriend>>() {
                    @Override
                    public void onReceiveData(ListDataResult<CarFriend> carFriendFastChatListDataBean, EDataFrom eDataFrom, Object o) {
                        if (carFriendFastChatListDataBean != null) {
                            pageCount = carFriendFastChatListDataBean.getPageCount();
                            loadMoreSuccess(carFriendFastChatListDataBean.getResourceList());
                            createPvParams(mCircleId);
                            endCurrentDataBeginPv(mBaseParams);
                        }
                    }

                    @Override
                    public void onFailure(AHError ahError, Object o) {
                        super.onFailure(ahError, o);
                        // Rolls back the page increment, so retrying requests the same page again.
                        pageIndex--;
                        loadMoreFailure();
                    }
                });
            }
        }
    }

    private void refreshSuccess(List<CarFriend> list) {
        // An empty first page clears the adapter through initData and switches to the no-data
        // state (type 3) with a member-specific message.
        if (list.isEmpty()) {
            mMemberListErrorView.setVisibility(View.VISIBLE);
            mMemberListFriendList.setVisibility(View.GONE);
            mMemberListFriendList.onRefreshComplete();
            mFullMemberListAdapter.initData(list);
            mMemberListErrorView.setNoDataContent("暂无成员数据");
            mMemberListErrorView.setErrorType(3);
        } else {
            // Hides the error layout left visible by preRefresh when the list was empty before
            // this refresh.
            if (mMemberListErrorView.getVisibility() == View.VISIBLE) {
                mMemberListErrorView.setVisibility(View.GONE);
            }
            mMemberListFriendList.setVisibility(View.VISIBLE);
            mMemberListFriendList.onRefreshComplete();
            // initData replaces any earlier rows with this first page.
            mFullMemberListAdapter.initData(list);
        }
    }

    /**
     * With no rows, the error layout that preRefresh already made visible switches to the
     * network-error type. With rows, only a tip is shown and the spinner is stopped.
     */
    private void refreshFailure() {
        if (mFullMemberListAdapter != null) {
            if (mFullMemberListAdapter.getList().isEmpty()) {
                mMemberListErrorView.setErrorType(1);
            } else {
                showNetWorkErrorTip();
                mMemberListFriendList.onRefreshComplete();
            }
        }
    }

    private void loadMoreSuccess(List<CarFriend> list) {
        // Appends the page to the adapter's existing rows.
        mFullMemberListAdapter.loadMoreData(list);
        mMemberListFriendList.onLoadMoreComplete();
    }

    private void loadMoreFailure() {
        showNetWorkErrorTip();
        mMemberListFriendList.onLoadMoreComplete();
    }

    public void showNetWorkErrorTip() {
        // The tip is anchored on the list and lasts 2 * 1000 = 2000 ms.
        TipViewController.showTip(mMemberListFriendList,
                getResources().getString(R.string.network_disabled), 2 * 1000);
    }


    @Override
    public void onSkinChangedFragmentActivity() {

    }

    /**
     * Builds the page-view parameters in mBaseParams, which endCurrentDataBeginPv then reads. The
     * user id is turned into a string with String.valueOf, and the passed id becomes the object
     * id.
     */
    private void createPvParams(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        setPvLabel("cf_circle_flash_chat_page_people");
        String userId = String.valueOf(UmsAnalytics.getUserId());
        param.put("userid", userId, 1);//用户id
        param.put("objectid", circleId, 2);//圈子id
        mBaseParams = param;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The servant is null here only if no request was ever attempted, for example when the
        // first preRefresh returned false.
        if (mCarFriendGetMemberListServant != null) {
            mCarFriendGetMemberListServant.cancel();
        }
    }

}
