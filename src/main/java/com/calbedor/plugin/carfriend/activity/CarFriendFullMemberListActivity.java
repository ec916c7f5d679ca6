/*
 * Shows a circle's members as a paged list with pull-to-refresh, load-more, a search header and a
 * layout for errors or no data. onCreate reads the circle id, wires the list, header and error
 * listeners, then starts the first refresh. refresh and loadMore send requests through one lazily
 * created servant. Each successful response overwrites the mLastId cursor and the mLoadMore flag.
 * refresh asks for the page from id 0 and replaces the adapter data, while loadMore asks from
 * mLastId and appends. onDestroy cancels the servant if one was created.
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
import com.calbedor.plugin.carfriend.adapter.FullMemberListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.bean.NormalCircleMemberListResult;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.servant.CarFriendGetMemberListServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

import java.util.List;

public class CarFriendFullMemberListActivity extends BaseFragmentActivity {

	/**
	 * Number of members requested per page, for both refresh and load-more.
	 */
	private static final int PAGE_SIZE = 20;
	private String mCircleId;
	private AHRefreshableListView mMemberListFriendList;
	private AHCommonNavigationBar mMemberListNavigationBar;
	private AHErrorLayout mMemberListErrorView;
	private FullMemberListAdapter mFullMemberListAdapter;
	/**
	 * Set from the last successful response and checked by the load-more callback; it stays false
	 * until a response arrives, so load-more first shows the no-more footer.
	 */
	private boolean mLoadMore;
	/**
	 * Paging cursor from the last response, passed as the start id by loadMore; refresh always
	 * requests from 0 instead.
	 */
	private int mLastId = 0;
	private CarFriendGetMemberListServant mCarFriendGetMemberListServant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_list);
		// The URI's "circleid" query parameter wins over the "circleId" extra; if neither is
		// present mCircleId stays null and is still sent in requests.
		if (getIntent() != null) {
			Uri mUri = getIntent().getData();
			if (mUri != null) {
				mCircleId = mUri.getQueryParameter("circleid");
			} else {
				mCircleId = getIntent().getStringExtra("circleId");
			}
		}
		initView();
		// initView must run first because it assigns mMemberListFriendList, which this call
		// dereferences.
		initHeadView(mMemberListFriendList);
		mFullMemberListAdapter = new FullMemberListAdapter(this);
		mMemberListFriendList.setAdapter(mFullMemberListAdapter);
		mFullMemberListAdapter.setOnUserInfoClickListener(new FullMemberListAdapter.UserInfoClickListener() {
			@Override
			public void onUserInfoClick(int uid, String uName) {
				SchemeUtils.invokeUserDetailInfo(CarFriendFullMemberListActivity.this, uid, uName, "1");
			}
		});

		mMemberListFriendList.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {

			public boolean onPullToRefresh(boolean is_user_manual_pull) {
				// Hides the load-more footer while the list is reloaded from the first page.
				mMemberListFriendList.showFooter(false);
				refresh();
				return false;
			}
		});

		mMemberListFriendList.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {

			@Override
			public boolean onLoadMore(boolean is_user_manual_pull) {
				// With no further pages, the footer shows the no-more state and no request is
				// sent.
				if(mLoadMore){
					loadMore();
				}else {
					mMemberListFriendList.showFooterInfoNoMore();
				}
				return false;
			}

		});

		mMemberListErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {

			public void onFailStatusAction(View errorView) {
				refresh();
			}

			public void onNoDataStatusAction(View noDataView) {
				refresh();
			}
		});
		
		mMemberListFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions count the search header added in initHeadView; with one header,
				// position 1 maps to adapter index 0, and the header itself gives -1, which the
				// bounds check below rejects.
				position -= ((ListView) mMemberListFriendList.getListView()).getHeaderViewsCount();
				if (mFullMemberListAdapter != null && mFullMemberListAdapter.getList() != null && position >= 0 && position < mFullMemberListAdapter.getList().size()) {
					CarFriend mFriend = mFullMemberListAdapter.getList().get(position);
						SchemeUtils.invokeUserDetailInfo(CarFriendFullMemberListActivity.this, mFriend.getUserId(), mFriend.getName(), "1");
				}
			}
		});
		// Initial load; it only sends a request if preRefresh passes.
		refresh();
	}

	private void initView() {

		mMemberListNavigationBar = (AHCommonNavigationBar) findViewById(R.id.member_list_navigation_bar);
		mMemberListNavigationBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
		mMemberListNavigationBar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMemberListNavigationBar.setTitleText("圈子成员");
		// Converts 17sp to pixels for the current display density.
		mMemberListNavigationBar.setTitleTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, this.getResources().getDisplayMetrics()));
		mMemberListNavigationBar.setTitleTextColor(getResources().getColor(R.color.ahlib_color_b2));
		mMemberListFriendList = (AHRefreshableListView) findViewById(R.id.member_list_friend_list);
		((ListView) mMemberListFriendList.getListView()).setDivider(getResources().getDrawable(R.drawable.list_view_divider_bg));
		((ListView) mMemberListFriendList.getListView()).setDividerHeight(1);
		mMemberListErrorView = (AHErrorLayout) findViewById(R.id.member_list_error_view);
	}

	private View initHeadView(AHRefreshableListView mAHRefreshableListView) {
		View mView = LayoutInflater.from(this).inflate(R.layout.carfriend_chat_top_search, null);
		mAHRefreshableListView.addHeaderView(mView);
		mView.findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarFriendFullMemberListActivity.this, CarFriendSearchMemberListActivity.class);
				intent.putExtra("from", CarFriendSearchMemberListActivity.SEARCH_FROM_CIRCLE_MEMBER_LIST);
				intent.putExtra("circleId", mCircleId);
				startActivity(intent);
				ClickPvUtil.carFriendSquareSearchCircleClick(7);
			}
		});
		return mView;
	}

	/**
	 * A single servant is shared by refresh and loadMore so that onDestroy has one instance to
	 * cancel.
	 */
	private synchronized CarFriendGetMemberListServant getCarFriendGetMemberListServant() {
		if (null == mCarFriendGetMemberListServant) {
			mCarFriendGetMemberListServant = new CarFriendGetMemberListServant();
		}
		return mCarFriendGetMemberListServant;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stays null if preRefresh or preLoadMore never allowed a request, for example when the
		// network was down from the start.
		if (mCarFriendGetMemberListServant != null) {
			mCarFriendGetMemberListServant.cancel();
		}
	}

	/**
	 * Decides whether refresh may send a request. With an empty adapter it swaps the list for the
	 * error layout, using type 1 and blocking when offline, or type 4 and passing when online.
	 * With data already shown it keeps the list, and when offline it shows a tip and ends the
	 * refresh animation. A null adapter returns false.
	 */
	private boolean preRefresh() {
		boolean isPass = false;
		if (null != mFullMemberListAdapter) {
			if (mFullMemberListAdapter.getList().isEmpty()) {
				mMemberListErrorView.setVisibility(View.VISIBLE);
				mMemberListFriendList.setVisibility(View.GONE);
				if (!NetUtil.CheckNetState()) {
					mMemberListErrorView.setErrorType(1);
					isPass = false;
				} else {
					mMemberListErrorView.setErrorType(4);
					isPass = true;
				}
			} else {
				if (!NetUtil.CheckNetState()) {
					showNetWorkErrorTip();
					mMemberListFriendList.onRefreshComplete();
					isPass = false;
				} else {
					isPass = true;
				}
			}
		}
		return isPass;
	}

	private boolean preLoadMore() {
		boolean isPass = false;
		if (!NetUtil.CheckNetState()) {
			showNetWorkErrorTip();
			// Ends the load-more state so the footer does not stay in progress when no request is
			// sent.
			mMemberListFriendList.onLoadMoreComplete();
			isPass = false;
		} else {
			isPass = true;
		}
		return isPass;
	}

	private void refresh() {
		if (preRefresh()) {
			// Start id 0 and an empty string request the first page.
			getCarFriendGetMemberListServant().getRequestParams(mCircleId, 0, PAGE_SIZE, "", new ResponseListener<NormalCircleMemberListResult<CarFriend>>() {
				@Override
				public void onReceiveData(NormalCircleMemberListResult<CarFriend> normalCircleMemberListResult, EDataFrom from, Object tag) {
					// A null result updates no state or views.
					if (normalCircleMemberListResult != null) {
						mLoadMore = normalCircleMemberListResult.getLoadMore();
						mLastId = normalCircleMemberListResult.getLastId();
						refreshSuccess(normalCircleMemberListResult.getResourceList());

						// The page-view params are rebuilt into the inherited mBaseParams before
						// they are handed to endCurrentDataBeginPv.
						createPvParams(mCircleId);
						endCurrentDataBeginPv(mBaseParams);
					}

				}

				@Override
				public void onFailure(AHError error, Object tag) {
					super.onFailure(error, tag);
					refreshFailure();
				}
			});
		}
	}

	private void loadMore() {
		if (preLoadMore()) {
			// Continues from the cursor returned by the previous response.
			getCarFriendGetMemberListServant().getRequestParams(mCircleId, mLastId, PAGE_SIZE, "", new ResponseListener<NormalCircleMemberListResult<CarFriend>>() {
				@Override
				public void onReceiveData(NormalCircleMemberListResult<CarFriend> normalCircleMemberListResult, EDataFrom from, Object tag) {
					if (normalCircleMemberListResult != null) {
						mLoadMore = normalCircleMemberListResult.getLoadMore();
						mLastId = normalCircleMemberListResult.getLastId();

						loadMoreSuccess(normalCircleMemberListResult.getResourceList());

						createPvParams(mCircleId);
						endCurrentDataBeginPv(mBaseParams);
					}
				}

				@Override
				public void onFailure(AHError error, Object tag) {
					super.onFailure(error, tag);
					loadMoreFailure();
				}
			});
		}
	}

	private void refreshSuccess(List<CarFriend> mList) {
		// An empty first page hides the list, clears the adapter data and shows the no-data text.
		if (mList.isEmpty()) {
			mMemberListFriendList.onRefreshComplete();
			mFullMemberListAdapter.initData(mList);
			mMemberListFriendList.setVisibility(View.GONE);
			mMemberListErrorView.setVisibility(View.VISIBLE);
			mMemberListErrorView.setErrorType(3);
			mMemberListErrorView.setNoDataContent("未找到相关成员");
		} else {
			// preRefresh hid the list and showed the error layout when the adapter was empty, so a
			// non-empty page reverses both.
			if (mMemberListErrorView.getVisibility() == View.VISIBLE) {
				mMemberListErrorView.setVisibility(View.GONE);
			}
			mMemberListFriendList.setVisibility(View.VISIBLE);
			mMemberListFriendList.onRefreshComplete();
			mFullMemberListAdapter.initData(mList);
		}
	}

	/**
	 * An empty adapter means the error layout is already showing from preRefresh, so only its type
	 * changes to 1. Otherwise the loaded list stays, with a network tip, and the refresh animation
	 * ends.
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

	/**
	 * Appends the page to the existing adapter data instead of replacing it.
	 */
	private void loadMoreSuccess(List<CarFriend> mList) {
		mFullMemberListAdapter.loadMoreData(mList);
		mMemberListFriendList.onLoadMoreComplete();
	}

	private void loadMoreFailure() {
		showNetWorkErrorTip();
		mMemberListFriendList.onLoadMoreComplete();
	}


	@Override
	public void onSkinChangedFragmentActivity() {

	}

	public void showNetWorkErrorTip() {
		// Shows the network-disabled text over the list for 2000 ms.
		TipViewController.showTip(mMemberListFriendList, getResources().getString(R.string.network_disabled), 2000);
	}

	/**
	 * Sets the page-view label and builds params holding the current user id at slot 1 and the
	 * circle id at slot 2, then stores them in the inherited mBaseParams.
	 */
	private void createPvParams(String circleId) {
		CarFriendUmsParam mCarFriendUmsParam = new CarFriendUmsParam();
		setPvLabel("cf_circle_member_list");
		mCarFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
		mCarFriendUmsParam.put("objectid", circleId, 2);
		mBaseParams = mCarFriendUmsParam;
	}
}
