/*
 * Lets the user pick one circle member to @-mention in a chat: the chosen member is handed to
 * RongMentionManager and the screen finishes. Members are loaded for the "circleId" extra in pages
 * of PAGE_SIZE. The first page replaces the adapter data after the current user is removed, and
 * later pages are appended through the list's load-more callback while mPageIndex does not exceed
 * the page count from the last response. The search header starts
 * CarFriendChatSearchMemberListActivity for a result, and a returned member is mentioned in the
 * same way. mPageIndex is shared by the load-more callback and the response handlers, which step
 * it back on failure.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.tools.ClickUtil;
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
import com.calbedor.plugin.carfriend.adapter.ChatMemberListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.rongyun.mention.RongMentionManager;
import com.calbedor.plugin.carfriend.servant.CarFriendGetFastChatListServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;

import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 融云聊天的@列表，
 * 仅仅可以选择和@其他成员，别无其他功能
 */
public class CarFriendFastChatATListActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the search screen's answer.
     */
    private final static int SEARCH_CODE = 99; //搜索code
    private String mSeriesId;
    private RelativeLayout searchLayout;//搜索框
    /**
     * Page most recently requested; load-more increments it before it asks for the page.
     */
    private int mPageIndex = 1;
    private final static int FIRST_PAGE = 1; //硬编码第一页
    private final static int PAGE_SIZE = 50; //每页的条数
    private ChatMemberListAdapter adapter;
    private CarFriendGetFastChatListServant mCarFriendGetFastChatListServant;
    private String mCircleId;
    private AHErrorLayout errorLayout;
    private AHRefreshableListView listView;
    /**
     * Page total from the latest response; it stays 0 until a response arrives, so an early
     * load-more only completes the footer.
     */
    private int mPageCount;
    /**
     * Holds only the most recent page received, not the whole list.
     */
    private List<CarFriend> friends;
    private ImageView closeBtn;

    private String TAG = CarFriendFastChatATListActivity.class.getSimpleName();

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_friend_chat_members);
        mCircleId = getIntent().getStringExtra("circleId");
        // The series id is only used when the search screen is opened.
        mSeriesId = getIntent().getStringExtra("seriesId");
        // initView must run first: initHeader adds its header to the listView that initView looks
        // up, and initData uses both views.
        initView();
        initHeader();
        initData();
    }

    private void initHeader() {
        View view = LayoutInflater.from(this).inflate(R.layout.carfriend_chat_top_search, null);
        // The search box becomes the list's first row, so item positions include it; onItemClick
        // therefore reads items through parent.getAdapter().
        listView.addHeaderView(view);
        searchLayout = (RelativeLayout) view.findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(this);
    }

    private void initView() {
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        errorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
        errorLayout.setErrorType(4);
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                // Resets to the loading state before refetching the first page.
                errorLayout.setErrorType(4);
                errorLayout.setVisibility(View.VISIBLE);
                initData();
            }
            @Override
            public void onNoDataStatusAction(View v) {

            }
        });
        listView = (AHRefreshableListView) findViewById(R.id.list_view);
        // Pull-to-refresh is off; pages after the first come only from load-more.
        listView.setPullRefreshEnabled(false);
        listView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {

            @Override
            public boolean onLoadMore(boolean pullToRefresh) {
                if (NetUtil.CheckNetState()) {
                    mPageIndex++;
                    // With mPageCount 3 and mPageIndex 3, the index becomes 4, which is past the
                    // total, so only the footer is completed.
                    if (mPageIndex <= mPageCount) {
                        getMemberList(mCircleId, mPageIndex);
                    } else {
                        listView.onLoadMoreComplete();
                    }
                } else {
                    listView.onLoadMoreComplete();
                    // With no network the footer is closed and a network error tip is shown for
                    // 2000 ms.
                    TipViewController.showTip(listView, getResources().getString(R.string.network_error), 2000);
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid double taps are ignored, so one tap gives one mention.
                if (ClickUtil.isFastDoubleClick()){
                    return;
                }
                if(adapter==null || position>adapter.getCount()){
                    return;
                }
                // Resolves the item through the list's own adapter, whose positions include the
                // header row.
                CarFriend friend = (CarFriend) parent.getAdapter().getItem(position);
                // header and footer rows have no member behind them
                if (friend == null) {
                    return;
                }
                // The numeric user id is made a string by joining it to "", and the picture URL is
                // parsed into a Uri.
                io.rong.imlib.model.UserInfo userInfo = new io.rong.imlib.model.UserInfo(""+friend.getUserId(),friend.getName(), Uri.parse(friend.getUserPic()));
                RongMentionManager.getInstance().mentionMember(userInfo);
                finish();
            }
        });

        adapter = new ChatMemberListAdapter(this, 1);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the search request with result code 999 is handled; any other result is ignored.
        if(requestCode == SEARCH_CODE  && resultCode == 999){
            CarFriend friend = data.getParcelableExtra("carfriend");
            io.rong.imlib.model.UserInfo userInfo = new io.rong.imlib.model.UserInfo(""+friend.getUserId(),friend.getName(), Uri.parse(friend.getUserPic()));
            RongMentionManager.getInstance().mentionMember(userInfo);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_layout:
                Intent intent = new Intent(this,CarFriendChatSearchMemberListActivity.class);
                // Both ids are sent to the search screen as numbers parsed from the stored
                // strings.
                intent.putExtra("seriesId",NumberFormatUtil.parseInt(mSeriesId));
                intent.putExtra("roomId",NumberFormatUtil.parseInt(mCircleId));
                intent.putExtra("from", CarFriendChatSearchMemberListActivity.SEARCH_FROM_FAST_CHAT_AT_MEMBER_LIST);
                startActivityForResult(intent, SEARCH_CODE);
                ClickPvUtil.carFriendSquareSearchCircleClick(7);
                break;
            case R.id.close_btn:
                finish();
                break;
            default:
                break;
        }
    }


    private void initData() {
        // Shows the loading state and hides the list until the first page arrives.
        errorLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        if (!NetUtil.CheckNetState()) {
            errorLayout.setErrorType(1);
            return;
        }

        errorLayout.setErrorType(4);
        // Restarts paging, so a retry after a failure begins again at page 1.
        mPageIndex = FIRST_PAGE;
        getMemberList(mCircleId, FIRST_PAGE);
    }

    private CarFriendGetFastChatListServant getCarFriendGetFastChatListServant(){
        if(mCarFriendGetFastChatListServant == null){
            mCarFriendGetFastChatListServant = new CarFriendGetFastChatListServant();
        }
        return mCarFriendGetFastChatListServant;
    }

    /**
     * 获取成员列表
     * @param circleId
     */
    private void getMemberList(final String circleId, final int pageIndex){

        // pageIndex is final so each callback knows which page it is answering.
        getCarFriendGetFastChatListServant().getRequestParams(circleId, pageIndex, PAGE_SIZE, new ResponseListener<ListDataResult<CarFriend>>(){

            @Override
            public void onReceiveData(ListDataResult<CarFriend> result, EDataFrom from, Object object) {
                if (isFinishing()) {
                    return;
                }
                if (result != null && result.getResourceList() != null) {
                    friends = result.getResourceList();
                    mPageCount = result.getPageCount();
                    // The first page goes to initComplete, which replaces the data; any other page
                    // is appended.
                    if (pageIndex == FIRST_PAGE) {
                        initComplete(friends);
                    } else {
                        loadMoreComplete(friends);
                    }
                    createPvParams(circleId);
                    endCurrentDataBeginPv(mBaseParams);
                } else {
                    errorLayout.setErrorType(1);
                    if (pageIndex != FIRST_PAGE) {
                        // For a failed later page the index steps back, never below 1; if page 3
                        // fails it returns to 2, so the next load-more asks for page 3 again.
                        mPageIndex = mPageIndex == 1 ? 1 : mPageIndex-1;
                        listView.onLoadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                errorLayout.setErrorType(1);
                if (pageIndex != FIRST_PAGE) {
                    listView.onLoadMoreComplete();
                }
                // On failure the index steps back for every page; on the first page it stays at 1.
                mPageIndex = mPageIndex == 1 ? 1 : mPageIndex-1;
            }
        });
    }

    private void loadMoreComplete(List<CarFriend> friends) {
        // Appends the page, then closes the load-more footer.
        adapter.loadMoreData(friends);
        listView.onLoadMoreComplete();
    }

    private void initComplete(List<CarFriend> friends) {
        if (!friends.isEmpty()) {
            errorLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            int index = -1;
            // Finds the first entry whose user id equals the current user's, so the user is not
            // offered as a mention target.
            for (int i = 0; i < friends.size(); i++) {
                CarFriend bean = friends.get(i);
                if (bean.getUserId() == UmsAnalytics.getUserId()) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                // Removes at most one entry, and only from the first page; the current user on a
                // later page is not filtered.
                friends.remove(index);
            }
            adapter.initData(friends);
            listView.onRefreshComplete();
        } else {
            // An empty first page shows error type 3; initData has already made the error layout
            // visible.
            errorLayout.setErrorType(3);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request only if the servant was ever created.
        if(mCarFriendGetFastChatListServant!=null){
            mCarFriendGetFastChatListServant.cancel();
        }
    }

    /**
     * Sets the PV label and stores the params in mBaseParams, which endCurrentDataBeginPv reads
     * right after a page loads.
     */
    private void createPvParams(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        setPvLabel("cf_circle_page_chat_my_friends");
        mBaseParams = param;
    }

}
