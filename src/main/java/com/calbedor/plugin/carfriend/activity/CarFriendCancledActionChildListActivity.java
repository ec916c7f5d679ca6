/*
 * Shows a paged list of the members of a cancelled activity, taking the activity and circle ids
 * from the "activityId" and "carFriendId" intent extras. onCreate wires the views, then initData
 * fetches one page at a time through a servant that is created once and reused. Pull-to-refresh
 * and the error layout's retry actions reset pageIndex to 0 before fetching, while load-more
 * fetches the next page. Each request remembers its page number, so a response for a page that is
 * no longer current is dropped. Page 1 replaces the adapter's rows and later pages are appended;
 * tapping a row opens that user's detail page, and onDestroy cancels the servant.
 */
package com.calbedor.plugin.carfriend.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.ActionChildListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriendActivityMemberBean;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.servant.ActionChildlistForOWnerServant;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

import java.util.List;

/**
 * 车友会已取消的活动成员列表
 */
public class CarFriendCancledActionChildListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private AHCommonNavigationBar titleBarLayout;
    private ImageView back;
    private AHRefreshableListView childListView;
    private ActionChildListAdapter adapter;
    /**
     * Not changed anywhere in this class; it is only handed to adapter.setType.
     */
    private boolean isOwner=true;
    private int circleId;  //圈子ID
    /**
     * Last page requested, with 0 meaning none yet; initData increments it before each request, so
     * the first request asks for page 1.
     */
    private int pageIndex = 0;
    private int activityId = 0;  //活动ID
    private AHErrorLayout errorLayout;
    private ActionChildlistForOWnerServant mActionChildlistForOWnerServant;

    @Override
    public void onSkinChangedActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancled_action_childlist_activity);
        // Both ids fall back to 0 when the extra is missing.
        activityId = getIntent().getIntExtra("activityId",0);
        circleId = getIntent().getIntExtra("carFriendId",0);
        initView();
        initData();
        // The page-view parameters and label are set before endPv() runs.
        createPVCFList();
        endPv();
    }

      private void createPVCFList() {
        CarFriendUmsParam pVParams = new CarFriendUmsParam();
        pVParams.put("userid", UmsAnalytics.getUserId() + "", 1);
        pVParams.put("objectid", circleId + "", 2);
        pVParams.put("actid", activityId + "", 3);
        mPvParams = pVParams;
        setPvLabel("cf_event_child_cancel_list");
     }

    private void createCFListItem() {
        CarFriendUmsParam listitemParams = new CarFriendUmsParam();
        listitemParams.put("userid", UmsAnalytics.getUserId() + "", 1);
        listitemParams.put("objectid", circleId + "", 2);
        listitemParams.put("actid", activityId + "", 3);
        UmsAnalytics.postEventWithParams("cf_event_child_list_item", listitemParams);
    }

    private void initView(){
        errorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
        // Type 4 is the initial state; initData later switches to type 1 for no network or a
        // failed request, and to type 3 when page 1 comes back empty.
        errorLayout.setErrorType(4);
        errorLayout.setVisibility(View.VISIBLE);
        titleBarLayout = (AHCommonNavigationBar) findViewById(R.id.title_bar);
        titleBarLayout.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        titleBarLayout.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBarLayout.setTitleText("取消成员列表");

        back = (ImageView) findViewById(R.id.back_iv);
        childListView = (AHRefreshableListView) findViewById(R.id.child_listview);
        childListView.setOnItemClickListener(this);
        adapter = new ActionChildListAdapter(this);
        adapter.setType(isOwner);
        adapter.setCancledAction(true);
        childListView.setAdapter(adapter);
        childListView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {//下拉刷新时回调该接口
            @Override
            public boolean onPullToRefresh(boolean isManual) {
                // Resetting to 0 makes initData request page 1, whose response replaces the
                // adapter's rows instead of appending.
                pageIndex = 0;
                initData();
                return false;
            }
        });

        childListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {//上拉加载更多时回调该接口
            @Override
            public boolean onLoadMore(boolean isManual) {
                // No reset here, so the request is for pageIndex + 1.
                initData();
                return false;
            }
        });

        errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {//点击刷新按钮回调该接口
                pageIndex = 0;
                initData();
            }

            @Override
            public void onNoDataStatusAction(View view) {//点击无数据时的重新加载回调该接口
                pageIndex = 0;
                initData();
            }
        });
    }

    /**
     * Created on the first request and reused for every later page; onDestroy cancels it only if
     * it exists.
     */
    private ActionChildlistForOWnerServant getActionChildlistForOWnerServant() {
        if (mActionChildlistForOWnerServant == null) {
            mActionChildlistForOWnerServant = new ActionChildlistForOWnerServant();
        }
        return mActionChildlistForOWnerServant;
    }
    private void initData(){
        // Without a network, an empty list is replaced by the type-1 error layout; otherwise the
        // loaded rows stay and a 2-second tip is shown. pageIndex is not incremented in either
        // branch, so the next attempt asks for the same page.
        if (!NetUtil.CheckNetState() && adapter.getCount() == 0) {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setErrorType(1);
            childListView.setVisibility(View.GONE);
            return;
        } else if (!NetUtil.CheckNetState() && adapter.getCount() != 0) {
            TipViewController.showTip(childListView, getResources().getString(R.string.network_disabled), 2000);
            childListView.onRefreshComplete();
            childListView.onLoadMoreComplete();
            return;
        }
        pageIndex++;
        // Captured so the callbacks can tell whether their page is still current. Example:
        // pageIndex is 2 and load-more requests page 3; a pull-to-refresh then sets pageIndex to 0
        // and then 1, so the page-3 response sees 3 != 1 and is dropped.
        final int requestedPage = pageIndex;
        getActionChildlistForOWnerServant().getActionChildListData(requestedPage + "","0",activityId + "",new ResponseListener<List<CarFriendActivityMemberBean>>() {
            @Override
            public void onReceiveData(List<CarFriendActivityMemberBean> beens, EDataFrom eDataFrom, Object o) {
              // A stale response only ends the load-more indicator and leaves the list and
              // pageIndex untouched.
              if (requestedPage != pageIndex) {
                  childListView.onLoadMoreComplete();
                  return;
              }
              // A null list changes nothing but marks refresh and load-more complete.
              if (beens != null) {
                  errorLayout.setVisibility(View.GONE);
                  errorLayout.setErrorType(1);
                  childListView.setVisibility(View.VISIBLE);
                  // Only page 1 can show the no-data state; an empty later page is appended as
                  // nothing and only ends load-more.
                  if(requestedPage ==1){
                      if (beens.isEmpty()) {
                          errorLayout.setVisibility(View.VISIBLE);
                          errorLayout.setErrorType(3);
                          childListView.setVisibility(View.GONE);
                          childListView.onRefreshComplete();
                      } else {
                          adapter.initData(beens);
                          childListView.onRefreshComplete();
                      }
                  }else{
                      adapter.loadMoreData(beens);
                      childListView.onLoadMoreComplete();
                  }
              } else {
                  childListView.onRefreshComplete();
                  childListView.onLoadMoreComplete();
              }
            }
            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                if (requestedPage != pageIndex) {
                    childListView.onLoadMoreComplete();
                    return;
                }
                // Rolling back lets the next attempt ask for the same page. Example: page 3 fails,
                // pageIndex returns to 2, and the next load-more requests page 3 again. The error
                // layout then hides the list even if rows were loaded.
                pageIndex--;
                errorLayout.setVisibility(View.VISIBLE);
                errorLayout.setErrorType(1);
                childListView.setVisibility(View.GONE);
                childListView.onRefreshComplete();
                childListView.onLoadMoreComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /**
         * Stop multi click 
         */
        if(ClickUtil.isFastDoubleClick()){
            return;
        }
        if(position>=0) {
            CarFriendActivityMemberBean bean = (CarFriendActivityMemberBean) parent.getAdapter().getItem(position);
            if (bean != null) {
                // The user id and name come from the tapped row's bean.
                SchemeUtils.invokeUserDetailInfo(this,bean.getUserId(),bean.getUserName(),"21");
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mActionChildlistForOWnerServant != null) {
            mActionChildlistForOWnerServant.cancel();
        }
    }
}
