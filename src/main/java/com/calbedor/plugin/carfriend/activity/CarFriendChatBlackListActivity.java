/*
 * Shows a paged list of circle members, lets the user pick one, and adds that member to the chat
 * blacklist for a chosen duration. onCreate wires the list, the error layout and a duration
 * drawer, then requests page 1. Later pages are fetched through the list's load-more callback, and
 * the shared mPageIndex and mTotalPage fields track paging. Tapping a member opens the drawer, and
 * picking an option posts the blacklist request. A successful add, or an OK result from the member
 * search screen, returns RESULT_OK with "isChoice" set and closes the activity.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.ChatMemberListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.bean.ChatContentTypeBean;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.servant.CFFlashMemberServant;
import com.calbedor.plugin.carfriend.servant.CarFriendFlashInsertBlackListServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.view.AHBlackListDrawer;

import java.util.List;

public class CarFriendChatBlackListActivity extends BaseFragmentActivity{

    /**
     * Read from the launching intent in getIntentData; they default to -1 when the int extras are
     * absent.
     */
    private int mSeriesId;
    private int mCircleId;
    private String targetId;
    private String mChatId;
    private AHCommonNavigationBar mNavigationBar;
    private AHRefreshableListView mBlackList;
    private AHErrorLayout mErrorView;
    private RelativeLayout mSearchMemberView;
    private ChatMemberListAdapter mChatMemberListAdapter;
    private AHBlackListDrawer mOptionDrawer;

    /**
     * One-based page counter. loadMore advances it, and it is rolled back when a page fails or
     * would pass mTotalPage.
     */
    private int mPageIndex = 1;
    private static final String PAGE_SIZE = "20";
    private static final int FIRST_PAGE = 1;//首页
    /**
     * Set only from the first page's response, so it stays 0 until then. A load-more before that
     * moves mPageIndex from 1 to 2, finds 2 > 0, and rolls it back to 1.
     */
    private int mTotalPage;
    /**
     * Matched in onActivityResult to recognise the result of the member search screen.
     */
    private static final int SEARCH_MEMBER_REQUEST_CODE = 1000;
    /**
     * Both servants are created lazily by their getters and cancelled in onDestroy.
     */
    private CFFlashMemberServant mCFFlashMemberServant;
    private CarFriendFlashInsertBlackListServant mCarFriendFlashInsertBlackListServant;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend_chat_black_list);
        getIntentData();
        initView();

        mChatMemberListAdapter = new ChatMemberListAdapter(this, 1);
        mBlackList.setAdapter(mChatMemberListAdapter);
        mBlackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition counts the search header row. The instanceof check skips that
                // row and anything else that is not a CarFriend.
                Object object = parent.getItemAtPosition(position);
                if(object != null && object instanceof CarFriend){
                    // Final so the drawer's option listener blacklists the member tapped most
                    // recently.
                    final CarFriend carFriend = (CarFriend) object;
                    if(mOptionDrawer != null){
                        mOptionDrawer.setVisibility(View.VISIBLE);
                        mOptionDrawer.openDrawer();
                        // The option listener is replaced on every member tap, so only the latest
                        // member is used.
                        mOptionDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The drawer is closed and hidden before the request is sent,
                                // whatever option was picked.
                                if(mOptionDrawer.isShown()){
                                    mOptionDrawer.closeDrawer();
                                    mOptionDrawer.setVisibility(View.GONE);
                                }
                                if(mOptionDrawer != null && mOptionDrawer.getBlackListOptionAdapter() != null && mOptionDrawer.getBlackListOptionAdapter().getList() != null){
                                    // Positions outside the option list are ignored rather than
                                    // indexed.
                                    if(position < 0 || position >= mOptionDrawer.getBlackListOptionAdapter().getList().size()){
                                        return;
                                    }
                                    ChatContentTypeBean.ResultBean contentTypeBean = (ChatContentTypeBean.ResultBean) mOptionDrawer.getBlackListOptionAdapter().getList().get(position);
                                    if(contentTypeBean != null){
                                        // Sends the chat id, the member's user id, the chosen
                                        // option's enum id and the circle id as the room.
                                        setBlackList(mChatId,String.valueOf(carFriend.getUserId()),contentTypeBean.getEnumid(),String.valueOf(mCircleId));
                                    }
                                }
                            }
                        });
                    }
                }

            }
        });

        mBlackList.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean isSilentLoadMore) {
                loadMore();
                // Loading is asynchronous. The list's load-more indicator is stopped later through
                // onLoadMoreComplete.
                return false;
            }
        });
        mErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                // A retry restarts at page 1, so the response goes through initComplete and
                // refreshes mTotalPage.
                if (NetUtil.CheckNetState()) {
                    mPageIndex = 1;
                    getMemberList(mPageIndex, mCircleId);
                } else {
                    mErrorView.setErrorType(1);
                }
            }

            @Override
            public void onNoDataStatusAction(View view) {
                if (NetUtil.CheckNetState()) {
                    mPageIndex = 1;
                    getMemberList(mPageIndex, mCircleId);
                } else {
                    mErrorView.setErrorType(1);
                }
            }
        });
        // Starts with the error layout visible in state 4 and the list hidden until the first page
        // arrives. Without a network connection it switches to state 1 and no request is made.
        mErrorView.setErrorType(4);
        mErrorView.setVisibility(View.VISIBLE);
        mBlackList.setVisibility(View.GONE);
        if (NetUtil.CheckNetState()) {
            getMemberList(mPageIndex, mCircleId);
        } else {
            mErrorView.setErrorType(1);
        }

        // The drawer is built after the first request is issued. The member tap handler
        // null-checks it.
        mOptionDrawer = initUpOptionDrawer(CarFriendChatBlackListActivity.this);
        // It stays hidden until a member is tapped.
        mOptionDrawer.setVisibility(View.GONE);
    }

    private void getIntentData(){
        mSeriesId = getIntent().getIntExtra("seriesId", -1);
        mCircleId = getIntent().getIntExtra("circleId", -1);
        targetId = getIntent().getStringExtra("targetId");
        mChatId = getIntent().getStringExtra("chatId");
    }
    private void initView(){
        mNavigationBar = (AHCommonNavigationBar) findViewById(R.id.car_friend_chat_black_list_navigation_bar);
        mBlackList = (AHRefreshableListView) findViewById(R.id.car_friend_chat_black_list_view);
        mErrorView = (AHErrorLayout) findViewById(R.id.car_friend_chat_black_list_error_view);

        Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_back);
        mNavigationBar.setLeftIcon(drawableLeft);
        mNavigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 17sp is converted to pixels for the current display.
        mNavigationBar.setTitleTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        mNavigationBar.setTitleTextColor(getResources().getColor(R.color.ahlib_color_b2));
        mNavigationBar.setTitleText("选择成员");

        // initView runs before setAdapter in onCreate. Older ListView versions require headers to
        // be added before an adapter is set.
        mBlackList.addHeaderView(initHeader());
        // Pull-to-refresh is off, so new data arrives only through load-more or the error layout's
        // retry.
        mBlackList.setPullRefreshEnabled(false);
    }

    private View initHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.carfriend_chat_top_search, null);
        mSearchMemberView = (RelativeLayout) headerView.findViewById(R.id.search_layout);
        mSearchMemberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(CarFriendChatBlackListActivity.this, CarFriendChatSearchMemberListActivity.class);
                // The circle id is passed under the "roomId" key.
                searchIntent.putExtra("seriesId", mSeriesId);
                searchIntent.putExtra("roomId", mCircleId);
                searchIntent.putExtra("chatId", mChatId);
                searchIntent.putExtra("from", CarFriendChatSearchMemberListActivity.SEARCH_FROM_FAST_CHAT_AAD_BLACK_LIST);
                startActivityForResult(searchIntent,SEARCH_MEMBER_REQUEST_CODE);
                ClickPvUtil.carFriendSquareSearchCircleClick(7);
            }
        });

        return headerView;
    }
    private CFFlashMemberServant getCFFlashMemberServant(){
        if(mCFFlashMemberServant == null){
            mCFFlashMemberServant = new CFFlashMemberServant();
        }
        return mCFFlashMemberServant;
    }
    /**
     * pageIndex is final so each callback knows which page it answers. Page 1 sets up the list,
     * and other pages append to it or roll back the counter.
     */
    private void getMemberList(final int pageIndex, int circleId) {
        getCFFlashMemberServant()
                .getRequestParams(
                        String.valueOf(circleId),
                        pageIndex,
                        PAGE_SIZE,
                        new ResponseListener<ListDataResult<CarFriend>>() {
                            @Override
                            public void onReceiveData(ListDataResult<CarFriend> dataResult, EDataFrom dataFrom, Object tag) {
                                // The first page replaces the adapter data and records the page
                                // count. Later pages only append.
                                if (pageIndex == FIRST_PAGE) {
                                    initComplete(dataResult.getResourceList());//首页
                                    mTotalPage = dataResult.getPageCount();
                                } else {
                                    loadMoreComplete(dataResult.getResourceList());//更多
                                }
                                // Page-view parameters are rebuilt after every successful page and
                                // handed to the base activity's tracking.
                                createPvParams(targetId,mSeriesId);
                                endCurrentDataBeginPv(mBaseParams);
                            }

                            @Override
                            public void onFailure(AHError error, Object ext) {
                                super.onFailure(error, ext);
                                // A failed first page shows the error layout with the list hidden.
                                // The user can retry from there.
                                if (pageIndex == FIRST_PAGE) {
                                    mErrorView.setErrorType(1);
                                    mErrorView.setVisibility(View.VISIBLE);
                                    mBlackList.setVisibility(View.GONE);
                                } else {
                                    // Rolls the counter back so the next load-more asks for the
                                    // same page again. For example, failing page 3 sets it to 2,
                                    // and the next loadMore increments it back to 3.
                                    mPageIndex = pageIndex - 1;
                                    mBlackList.onLoadMoreComplete();
                                }
                            }
                        });

    }
    /**
     * Returns false when offline, after showing a two-second network tip and stopping the
     * load-more indicator.
     */
    private boolean preLoadMore() {
        boolean canLoad = NetUtil.CheckNetState();
        if (!canLoad) {//网络异常
            TipViewController.showTip(mBlackList, getResources().getString(R.string.network_error), 2000L);
            mBlackList.onLoadMoreComplete();
        }
        return canLoad;
    }
    private void loadMore() {
        if (preLoadMore()) {
            // With mTotalPage 3 and mPageIndex 3, the counter becomes 4, exceeds 3, and returns to
            // 3 without a request.
            mPageIndex++;
            if (mPageIndex > mTotalPage) {
                mPageIndex--;
                mBlackList.onLoadMoreComplete();
            } else {
                getMemberList(mPageIndex, mCircleId);
            }
        }
    }
    private void initComplete(List<CarFriend> list) {
        // An empty first page shows the "no related members" text in state 3 instead of the list.
        if (list.isEmpty()) {
            mErrorView.setNoDataContent("暂无相关成员");
            mErrorView.setErrorType(3);
            mErrorView.setVisibility(View.VISIBLE);
            mBlackList.setVisibility(View.GONE);
        } else {
            mErrorView.setVisibility(View.GONE);
            mBlackList.setVisibility(View.VISIBLE);
            mChatMemberListAdapter.initData(list);
        }
    }
    private void loadMoreComplete(List<CarFriend> list) {
        // The indicator is stopped before the new rows are appended.
        mBlackList.onLoadMoreComplete();
        mChatMemberListAdapter.loadMoreData(list);
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A member chosen on the search screen is reported back just like a successful add here,
        // and this activity closes.
        if (resultCode == RESULT_OK && requestCode == SEARCH_MEMBER_REQUEST_CODE) {
            Intent showMessageIntent = new Intent();
            showMessageIntent.putExtra("isChoice", true);
            setResult(RESULT_OK, showMessageIntent);
            finish();
        }
    }
    /**
     * 创建拉黑时长选项抽屉并添加到内容视图
     */
    private AHBlackListDrawer initUpOptionDrawer(Context parent) {
        AHBlackListDrawer optionDrawer = new AHBlackListDrawer(parent);
        // The drawer is added to the window's android.R.id.content container, so it lies over the
        // activity layout.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        ViewGroup decorContentView = (ViewGroup) decorView.findViewById(android.R.id.content);
        decorContentView.addView(optionDrawer);
        return optionDrawer;
    }
    /**
     * 将成员加入黑名单，blackListTimeType 为所选拉黑时长的枚举值
     */
    private void setBlackList(String chatId,String memeberId,int blackListTimeType,String roomId){
        // When offline, only a network-error toast is shown and no request is sent.
        if (!NetUtil.CheckNetState()) {//网络异常
            AHCustomToast.makeTextShow(this, 0, getResources().getString(R.string.network_error));
        } else{
            getCarFriendFlashInsertBlackListServant().getRequestParams(chatId, memeberId, 1, blackListTimeType, roomId, new ResponseListener<CommonResultEntity>() {
                @Override
                public void onReceiveData(CommonResultEntity resultEntity, EDataFrom eDataFrom, Object o) {
                    // On success the user sees "added successfully", the caller receives RESULT_OK
                    // with "isChoice" true, and the activity finishes.
                    AHCustomToast.makeTextShow(CarFriendChatBlackListActivity.this,0,"添加成功");
                    Intent showMessageIntent = new Intent();
                    showMessageIntent.putExtra("isChoice", true);
                    setResult(RESULT_OK, showMessageIntent);
                    finish();
                }

                @Override
                public void onFailure(AHError ahError, Object o) {
                    super.onFailure(ahError, o);
                    // On failure the server's error message is toasted and the screen stays open
                    // for another choice.
                    AHCustomToast.makeTextShow(CarFriendChatBlackListActivity.this,0,ahError.errorMsg);
                }
            });
        }
    }

    private CarFriendFlashInsertBlackListServant getCarFriendFlashInsertBlackListServant(){
        if(mCarFriendFlashInsertBlackListServant == null){
            mCarFriendFlashInsertBlackListServant = new CarFriendFlashInsertBlackListServant();
        }
        return mCarFriendFlashInsertBlackListServant;
    }

    /**
     * 当前页的Pv统计参数
     */
    private void createPvParams(String objectId, int serialid){
        CarFriendUmsParam umsAnalytics = new CarFriendUmsParam();
        // Sets the page label used by the base activity's page-view tracking.
        setPvLabel("cf_circle_blacklist_list_people");
        // The third argument orders the parameters: user id 1, object id 2 (the intent's targetId)
        // and series id 3.
        umsAnalytics.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        umsAnalytics.put("objectid", objectId, 2);
        umsAnalytics.put("seriesid", String.valueOf(serialid), 3);
        // mBaseParams belongs to the base activity and is read by endCurrentDataBeginPv.
        mBaseParams = umsAnalytics;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests of both servants are cancelled when the activity is destroyed, if they
        // were ever created.
        if(mCarFriendFlashInsertBlackListServant != null){
            mCarFriendFlashInsertBlackListServant.cancel();
        }

        if(mCFFlashMemberServant != null){
            mCFFlashMemberServant.cancel();
        }
        if(mOptionDrawer != null) {
            // The drawer is closed and its own servant released.
            mOptionDrawer.closeDrawer();
            mOptionDrawer.releaseServant();
        }
    }
}
