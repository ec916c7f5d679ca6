/*
 * Shows a paged list of car-friend circles related to one forum, identified by the "bid" and
 * "type" query parameters of the launching URI. onCreate wires pull-to-refresh, load-more, the
 * error layout and item clicks, then loads page 1. refresh and loadMore share mPageIndex and
 * mPageCount, and both route into getCarFriendRelatedCircleList, whose callback fills or extends
 * the adapter. The first response with a positive member count also adds a one-time chat header.
 * Two side requests run as well: a chat connection for users recorded in a saved history, and a
 * count of the user's own circles, which gates the "创建" button.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.CarFriendRelatedCircleListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriendCircleBean;
import com.calbedor.plugin.carfriend.bean.HistorySpeakListItemInfo;
import com.calbedor.plugin.carfriend.bean.NewCarFriendCycleInfo;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.rongyun.RongConnectManager;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.servant.CarFriendRelatedCircleListServant;
import com.calbedor.plugin.carfriend.servant.CreatedCarFriendListServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.plugin.carfriend.view.chat.CircleSquareChatContentView;
import com.calbedor.plugin.carfriend.view.chat.CircleSquareChatItemView;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * <li>类描述：相关车友圈
 */
public class CarFriendRelatedCircleListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * User state written into a list item when the detail screen reports that the user joined that
     * circle.
     */
    private static final int FULL_MEMBER_ROLE =10;
    private static final int CONVERSATION_REFRESH_LIST_REQUEST_CODE = 10001;    //会话跳转进行返回回页面刷新facode
    private static final int REFRESH_LIST_REQUEST_CODE = 10000;    //跳转进行返回回页面刷新facode

    /**
     * Page numbers start at 1. The same constant also serves as the step of one page when paging
     * forward and back.
     */
    private static final int FIRST_PAGE =1 ;
    private static final int PAGE_SIZE =20 ;

    /**
     * Hides the inherited Activity.RESULT_OK (-1), so onActivityResult only reacts when the
     * finished screen set result code 1000.
     */
    private static final int  RESULT_OK = 1000;

    private AHCommonNavigationBar mRelatedCircleNavigationBar;
    private AHRefreshableListView mRelatedCircleListView;
    private AHErrorLayout mRelatedCircleErrorView;

    private CarFriendRelatedCircleListServant mCarFriendRelatedCircleListServant;

    private CarFriendRelatedCircleListAdapter mCarFriendRelatedCircleListAdapter;
    /**
     * Total page count, taken only from page-1 responses; load-more compares against it.
     */
    private int mPageCount;
    private int mPageIndex;
    /**
     * Flag passed by the pull-to-refresh callback. The error layout's retry actions do not reset
     * it, so it keeps its last value.
     */
    private boolean mIsUserManual;
    private int bId;
    private TextView tvMemberCount;
    private int type;
    private List<HistorySpeakListItemInfo> historySpeakListItemInfo;
    private int membercount;

    private CreatedCarFriendListServant mCreatedCarFriendListServant;

    private String mClubIds="";

    /**
     * Number of circles the user has created, counted from the comma-separated id string fetched
     * in getClubId. It stays 0 until that reply arrives.
     */
    private int mCreatedCircleNum;
    private CircleSquareChatContentView speakInfoOne;
    private View headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend_related_list_circle);
        // Must run before refresh, because the list request sends bId and type.
        getIntentData();
        initView();
        mRelatedCircleListView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean b) {
                mIsUserManual = b;
                refresh();
                return false;
            }
        });
        mRelatedCircleListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean b) {
                // Stops paging once the next page would pass the server's count: with mPageCount 3
                // and mPageIndex 3, 4 > 3 shows the no-more footer instead of requesting.
                if (mPageIndex+1<=mPageCount) {
                    loadMore();
                }else {
                    mRelatedCircleListView.onLoadMoreComplete();
                    mRelatedCircleListView.showFooterInfoNoMore();
                }
                return false;
            }
        });
        // The adapter is created before the first refresh because preRefresh returns false, and
        // loads nothing, while the adapter is null.
        mCarFriendRelatedCircleListAdapter = new CarFriendRelatedCircleListAdapter(this, 1);
        mRelatedCircleListView.setAdapter(mCarFriendRelatedCircleListAdapter);
        mRelatedCircleListView.setOnItemClickListener(this);
        mRelatedCircleErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View view) {
                refresh();
            }

            @Override
            public void onFailStatusAction(View view) {
                refresh();
            }
        });
        ((ListView)mRelatedCircleListView.getListView()).setHeaderDividersEnabled(false);
        ((ListView)mRelatedCircleListView.getListView()).setSelector(R.color.ahlib_color_b9);
        // Initial load. With the list still empty, preRefresh shows the error layout in its type-4
        // state or, when offline, in its type-1 state.
        refresh();

        initRongYun();
        getClubId();
    }

    /**
     * Only a URI whose path is "/relatedcarfansgrouplist" (any case) supplies bId and type. Any
     * other path, an empty path, or a NumberFormatException from parsing calls finish. With no URI
     * at all, bId and type keep their default of 0.
     */
    private void getIntentData(){

        Uri uri = getIntent().getData();
        if (uri != null) {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                try {
                    if(path.equalsIgnoreCase("/relatedcarfansgrouplist")){
                        bId = NumberFormatUtil.parseInt(uri.getQueryParameter("bid"));
                        type = NumberFormatUtil.parseInt(uri.getQueryParameter("type"));
                    }else{
                        finish();
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    finish();
                }
            }else{
                finish();
            }
        }
    }

    /**
     * Connects the chat client only for a logged-in user whose id appears in the saved chat
     * history. That history is a comma-separated id list matched case-insensitively, e.g. "12,34"
     * with user 34 connects. Both connect callbacks are empty, so the result is ignored here.
     */
    private void initRongYun() {
        if(UserHelper.isLogin()) {
            String userId = String.valueOf(UserHelper.getUser().getUserId());
            String carFriendChatHistory = SpHelper.getCarFriendChatHostory();

            boolean isNeedInitRongYun = false;
            if (!TextUtils.isEmpty(carFriendChatHistory)) {
                String[] hisUsers = carFriendChatHistory.split(",");
                if (hisUsers.length > 0) {
                    for (int i = 0; i < hisUsers.length; ++i) {
                        if (hisUsers[i].equalsIgnoreCase(userId)) {
                            isNeedInitRongYun = true;
                            break;
                        }
                    }
                }
            }

            if (isNeedInitRongYun) {
                RongYunSendMessageHelper.init(this);
                RongConnectManager.connect(this, new RongConnectManager.OnConnectCallback() {
                    @Override
                    protected void onConnectSucceed() {

                    }

                    @Override
                    protected void onConnectFailed(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        }
    }

    private void initView() {
        mRelatedCircleNavigationBar = (AHCommonNavigationBar) findViewById(R.id.related_circle_navigation_bar);
        mRelatedCircleNavigationBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        mRelatedCircleNavigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRelatedCircleNavigationBar.setTitleText("相关车友圈");
        mRelatedCircleNavigationBar.setTitleTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        mRelatedCircleNavigationBar.setTitleTextColor(getResources().getColor(R.color.ahlib_color_b2));

        mRelatedCircleListView = (AHRefreshableListView) findViewById(R.id.related_circle_list_view);
        mRelatedCircleErrorView = (AHErrorLayout) findViewById(R.id.related_circle_error_view);

        //设置右侧为创建
        mRelatedCircleNavigationBar.setRightText("创建");
        mRelatedCircleNavigationBar.getRightTextView().setTextColor(getResources().getColor(R.color.color_b2));
        mRelatedCircleNavigationBar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHelper.isLogin()) {
                    // The create button is blocked once the counted circles reach 10; below that,
                    // or before getClubId replies (count 0), it opens circle creation.
                    if (mCreatedCircleNum >= 10) {
                        AHCustomToast.makeTextShow(CarFriendRelatedCircleListActivity.this, 0, getString(R.string.you_can_only_create_up_to_3_carfriendgroup));
                    } else {
                        SchemeUtils.invokeCreateCircle(CarFriendRelatedCircleListActivity.this);
                    }
                } else {
                    SchemeUtils.invokeLoginAndRegistPlugin(CarFriendRelatedCircleListActivity.this);
                }

            }
        });
    }

    /**
     * Builds the header once and caches it in headView. Later calls return the cached view
     * unchanged, so memberCount and historyspeaklist only matter on the first call.
     * getCarFriendRelatedCircleList calls this only while the list has no header.
     */
    private View initHeadView(int memberCount, List<HistorySpeakListItemInfo> historyspeaklist){

        if(headView==null) {
            headView = LayoutInflater.from(this).inflate(R.layout.activity_car_friend_related_list_circle_header_new, null);
            speakInfoOne = (CircleSquareChatContentView) headView.findViewById(R.id.circle_square_group_circle_item_speak_info);
            tvMemberCount = (TextView) headView.findViewById(R.id.membercount);
            tvMemberCount.setTypeface(FontsUtil.getCondensedBoldFont());
            tvMemberCount.setText(String.valueOf(memberCount));
            if (historyspeaklist != null && historyspeaklist.size() > 0) {
                historySpeakListItemInfo = historyspeaklist;
                List<String> list = new ArrayList<>();
                for (int i = 0; i < historyspeaklist.size(); i++) {
                    // Each chat line is encoded as "headimg,speakcontent" for the scrolling chat
                    // view.
                    list.add(historyspeaklist.get(i).getHeadimg() + "," + historyspeaklist.get(i).getSpeakcontent());
                }
                // Sizes are whole-dp multiples: 20dp avatars with a 1dp border, 10dp item spacing,
                // 30dp transition step and 90dp maximum text width.
                int onePxInt = ScreenUtils.dpToPxInt(this, 1);
                CircleSquareChatItemView.ItemParam param = new CircleSquareChatItemView.ItemParam();
                param.setImgWidth(onePxInt * 20);
                param.setImgHeight(onePxInt * 20);
                param.setTextSize(10);
                param.setTextColor(getResources().getColor(R.color.new_blue));
                param.setImgBorderWidth(onePxInt);
                param.setImgBorderColor(getResources().getColor(R.color.new_blue));
                param.setItemSpace(onePxInt * 10);
                param.setItemTransitionStep(onePxInt * 30);
                param.setItemStartAlpha(1f);
                param.setItemBackgroundResource(R.drawable.chat_blue_item_shape);
                param.setMaxTextWidth(onePxInt * 90);
                param.setWrapText(true);
                speakInfoOne.setData(list, param);

                speakInfoOne.setVisibility(View.VISIBLE);
            } else {
                speakInfoOne.setVisibility(View.GONE);
                speakInfoOne.setData(null);
            }

            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickPvUtil.cfCircleHotChatEnterClick();
                    Intent intent = new Intent();
                    // The header opens the group conversation for this forum by scheme URI,
                    // reusing bId and type from the launching intent.
                    intent.setData(Uri.parse("autohome://carfriend/flashchatconversation/group?targetId=" + bId + "&targetType=" + type));
                    IntentHelper.invokeActivity(CarFriendRelatedCircleListActivity.this, intent);
                }
            });
        }

            return headView;
    }

    /**
     * Lazily creates the servant that onDestroy cancels. onDestroy checks the field directly, so
     * it cancels nothing if no request was ever made.
     */
    private synchronized CarFriendRelatedCircleListServant getCarFriendRelatedCircleListServant() {
        if (mCarFriendRelatedCircleListServant == null) {
            mCarFriendRelatedCircleListServant = new CarFriendRelatedCircleListServant();
        }
        return mCarFriendRelatedCircleListServant;
    }

    /**
     * 刷新前的预操作
     *
     * @return 刷新是否可以继续
     */
    private boolean preRefresh() {
        // Returns false when the adapter is null. With an empty list, the list is hidden and the
        // error layout shown: offline gives type 1 and stops; online either hides the layout for a
        // manual pull or shows type 4, then continues. With items already shown, offline shows a
        // tip and ends the pull animation; online hides the footer and continues.
        boolean isPreRefreshOk = false;
        if (mCarFriendRelatedCircleListAdapter != null) {
            if (mCarFriendRelatedCircleListAdapter.getList().isEmpty()) {
                mRelatedCircleListView.setVisibility(View.GONE);
                mRelatedCircleErrorView.setVisibility(View.VISIBLE);

                if (!NetUtil.CheckNetState()) {
                    mRelatedCircleErrorView.setErrorType(1);
                    isPreRefreshOk = false;
                } else {
                    if (mIsUserManual) {
                        mRelatedCircleErrorView.setVisibility(View.GONE);
                    } else {
                        mRelatedCircleErrorView.setErrorType(4);
                    }
                    isPreRefreshOk = true;
                }
            } else {
                if (!NetUtil.CheckNetState()) {
                    showNetWorkErrorTip();
                    isPreRefreshOk = false;
                    mRelatedCircleListView.onRefreshComplete();
                } else {
                    isPreRefreshOk = true;
                    mRelatedCircleListView.showFooter(false);
                }
            }
        }
        return isPreRefreshOk;
    }

    /**
     * 加载更多前的预操作
     *
     * @return 加载更多是否可以继续
     */
    private boolean preLoadMore() {
        boolean isPreLoadMoreOk = true;
        // Offline load-more shows the tip and ends the footer animation. mPageIndex is not
        // advanced, so the next attempt asks for the same page.
        if (!NetUtil.CheckNetState()) {
            showNetWorkErrorTip();
            mRelatedCircleListView.onLoadMoreComplete();
            isPreLoadMoreOk = false;
        }
        return isPreLoadMoreOk;
    }

    /**
     * 获取相关车友圈列表
     *
     * @param pageIndex 页码
     */
    private void getCarFriendRelatedCircleList(final int pageIndex) {
        getCarFriendRelatedCircleListServant().getRequestParams(type,bId,pageIndex, PAGE_SIZE, new ResponseListener<NewCarFriendCycleInfo>() {
            @Override
            public void onReceiveData(NewCarFriendCycleInfo carFriendCircleBeanList, EDataFrom eDataFrom, Object o) {
                // A null response is ignored entirely, leaving any refresh or load-more animation
                // running.
                if (carFriendCircleBeanList != null) {
                    // Page 1 replaces the adapter contents and refreshes mPageCount; any other
                    // page appends to them.
                    if (pageIndex == FIRST_PAGE) {
                        mPageCount = carFriendCircleBeanList.getList().getPageCount();
                        refreshSuccess(carFriendCircleBeanList.getList().getResourceList());
                    } else {
                        loadMoreSuccess(carFriendCircleBeanList.getList().getResourceList());
                    }
                    // Adds the chat header at most once, and only when the forum reports a
                    // positive member count.
                    int headCount = mRelatedCircleListView.getHeaderViewsCount();
                    if(carFriendCircleBeanList.getMembercount()>0&&headCount==0){
                        mRelatedCircleListView.addHeaderView(initHeadView(carFriendCircleBeanList.getMembercount(),carFriendCircleBeanList.getHistoryspeaklist()));
                    }

                    // Page-view statistics are reset for this forum after every successful page.
                    createPvParams(bId);
                    endCurrentDataBeginPv(mBaseParams);
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                if (pageIndex == FIRST_PAGE) {
                    refreshFailure();
                } else {
                    loadMoreFailure();
                    // Undoes the increment made in loadMore so a retry asks for the same page,
                    // never going below 1: index 3 becomes 2, and index 1 stays 1.
                    mPageIndex = mPageIndex != FIRST_PAGE ? mPageIndex - FIRST_PAGE : FIRST_PAGE;
                }
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        if (preRefresh()) {
            // Resets paging to the first page. mPageCount is only replaced when that page
            // succeeds.
            mPageIndex = FIRST_PAGE;
            getCarFriendRelatedCircleList(mPageIndex);
        }
    }

    /**
     * 刷新成功
     *
     * @param carFriendCircleBeans 相关车友圈列表
     */
    private void refreshSuccess(List<CarFriendCircleBean> carFriendCircleBeans) {
        // An empty or null first page clears the adapter and shows error type 6. The list view's
        // visibility is not changed in this branch.
        if (carFriendCircleBeans == null || carFriendCircleBeans.isEmpty()) {
            mCarFriendRelatedCircleListAdapter.initData(new ArrayList<CarFriendCircleBean>());
            mRelatedCircleListView.onRefreshComplete();
            mRelatedCircleErrorView.setVisibility(View.VISIBLE);
            mRelatedCircleErrorView.setErrorType(6);
        } else {
            mRelatedCircleErrorView.setVisibility(View.GONE);
            mRelatedCircleListView.setVisibility(View.VISIBLE);
            mCarFriendRelatedCircleListAdapter.initData(carFriendCircleBeans);
            mRelatedCircleListView.onRefreshComplete();
        }
    }

    /**
     * 刷新失败
     */
    private void refreshFailure() {
        mRelatedCircleListView.onRefreshComplete();
        // Failure only brings the error layout into view when there is nothing to show; error type
        // 1 is set either way, visible or not.
        if (mCarFriendRelatedCircleListAdapter.getList().isEmpty()) {
            mRelatedCircleErrorView.setVisibility(View.VISIBLE);
        }
        mRelatedCircleErrorView.setErrorType(1);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        if (preLoadMore()) {
            // Advances the page before requesting. The failure branch in
            // getCarFriendRelatedCircleList rolls it back.
            mPageIndex = mPageIndex + FIRST_PAGE;
            getCarFriendRelatedCircleList(mPageIndex);
        }
    }

    /**
     * 加载更多成功
     *
     * @param carFriendCircleBeans 相关车友圈列表
     */
    private void loadMoreSuccess(List<CarFriendCircleBean> carFriendCircleBeans) {
        // Appends the page to the items already in the adapter, then stops the load-more footer
        // animation.
        mCarFriendRelatedCircleListAdapter.loadMoreData(carFriendCircleBeans);
        mRelatedCircleListView.onLoadMoreComplete();
    }

    /**
     * 加载更多失败
     */
    private void loadMoreFailure() {
        mRelatedCircleListView.onLoadMoreComplete();
    }

    /**
     * 无网络提示
     */
    public void showNetWorkErrorTip() {
        // Shows the "network disabled" tip over the list for 2000 ms.
        TipViewController.showTip(mRelatedCircleListView, getResources().getString(R.string.network_disabled), 2000L);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (mCarFriendRelatedCircleListAdapter != null && !mCarFriendRelatedCircleListAdapter.getList().isEmpty()) {
            if (i >= 0) {
                CarFriendCircleBean carFriendCircleBean = null;
                List<CarFriendCircleBean> carFriendCircleBeanList = mCarFriendRelatedCircleListAdapter.getList();
                // Click positions count the header row: once the header exists, position i maps to
                // adapter item i-1. For example, the first circle under the header is at position
                // 1 and maps to item 0.
                if(headView==null){
                    carFriendCircleBean = carFriendCircleBeanList.get(i);
                }else{
                    carFriendCircleBean = carFriendCircleBeanList.get(i-1);
                }

                Intent intent = new Intent(this, CarFriendGroupDetailActivity.class);
                intent.putExtra("socialid", carFriendCircleBean.getCricleId());
                intent.putExtra("isenablechat", true);
                // Opens circle detail with REFRESH_LIST_REQUEST_CODE, so a join reported back
                // marks that item in onActivityResult.
                startActivityForResult(intent,REFRESH_LIST_REQUEST_CODE);

                ClickPvUtil.createCircleListItemClickPv();
            }
        }
    }

    /**
     * 创建车友圈PV参数信息
     * @param bbsId  论坛id
     */
    private void createPvParams(int bbsId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        setPvLabel("cf_bbs_circle_list");
        param.put("userid",String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("clubid",String.valueOf(bbsId), 2);

        mBaseParams = param;
    }

    public void onSkinChangedFragmentActivity() {

    }


    /**
     * 获取自己创建的车友圈列表Servant
     *
     * @return 车友圈列表Servant
     */
    private CreatedCarFriendListServant getCreatedCarFriendListServant() {
        if (mCreatedCarFriendListServant == null) {
            mCreatedCarFriendListServant = new CreatedCarFriendListServant();
        }
        return mCreatedCarFriendListServant;
    }

    /**
     * Counts the user's own circles from a comma-separated id string: "" gives 0, "a" gives 1,
     * "a,b,c" gives 3. String.split drops trailing empty parts, so "a,b," gives 2.
     */
    private void getClubId(){
        getCreatedCarFriendListServant().getCreatedCFList(new ResponseListener<String>() {
            @Override
            public void onReceiveData(String clubIds, EDataFrom eDataFrom, Object o) {

                mClubIds = clubIds;
                if (TextUtils.isEmpty(clubIds)) {
                    mCreatedCircleNum = 0;
                } else if (clubIds.contains(",")) {
                    mCreatedCircleNum = clubIds.split(",").length;
                } else {
                    mCreatedCircleNum = 1;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A join reported by the detail screen updates only the matching item in place, compared
        // case-insensitively, and stops at the first match. The list is not reloaded.
        if(resultCode==RESULT_OK&&requestCode==REFRESH_LIST_REQUEST_CODE) {
            if (data != null) {
                String circleid = data.getStringExtra("circleId");
                if (!TextUtils.isEmpty(circleid) && mCarFriendRelatedCircleListAdapter != null) {
                    List<CarFriendCircleBean> list = mCarFriendRelatedCircleListAdapter.getList();
                    if (!list.isEmpty()) {
                        for (CarFriendCircleBean bean : list) {
                            if (bean.getCricleId().equalsIgnoreCase(circleid)) {
                                bean.setUserState(FULL_MEMBER_ROLE);
                                mCarFriendRelatedCircleListAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        }else if(resultCode==RESULT_OK&&requestCode==CONVERSATION_REFRESH_LIST_REQUEST_CODE){
            refresh();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any servant that was created so its callbacks do not touch views after the
        // activity is destroyed.
        if (mCarFriendRelatedCircleListServant != null) {
            mCarFriendRelatedCircleListServant.cancel();
        }

        if (mCreatedCarFriendListServant != null) {
            mCreatedCarFriendListServant.cancel();
        }

    }

}
