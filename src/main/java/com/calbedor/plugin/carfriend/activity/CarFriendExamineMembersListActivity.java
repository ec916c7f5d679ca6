/*
 * Shows the members waiting for approval in one circle, whose id comes from the launching Intent's
 * data URI query parameter "socialid" or from a "socialid" extra. onCreate reads the id, initView
 * wires the navigation bar, error layout, list and adapter, and initData fetches the pending
 * members in one request. Tapping an action in a row calls handleMemberApply, which sends the
 * decision and asks the adapter to update that row when the server's return code is 0. Tapping the
 * row itself opens that user's detail page. clickCount tallies action taps and is sent back to the
 * caller as a result extra when the screen closes.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.ExamineMembersListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.servant.CarFriendCircleMemberManageServant;
import com.calbedor.plugin.carfriend.servant.GetExamineMemberListServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

import java.util.List;

public class CarFriendExamineMembersListActivity extends BaseFragmentActivity {
	/**
	 * Sent as the page size so that a single request is expected to return the whole pending list;
	 * this screen has no load-more.
	 */
	private static final String PAGE_SIZE = "1000";
	/**
	 * This private constant hides Activity.RESULT_OK inside the class, so the caller receives 1000
	 * as the result code.
	 */
	private static final int RESULT_OK = 1000;
	private AHCommonNavigationBar titlebarLayout;
	private AHErrorLayout errorLayout;
	private ListView listView;
	private ExamineMembersListAdapter adapter;
	private GetExamineMemberListServant mGetExamineMemberListServant;
	private CarFriendCircleMemberManageServant mCarFriendCircleMemberManageServant;
	private String mCircleId;
	/**
	 * Counts every action tap, even when the request it starts later fails; closeActivity returns
	 * it as the "click_count" extra.
	 */
	private int clickCount = 0;

	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			Uri uri = getIntent().getData();
			// The URI takes precedence: when data is present the extra is never read, even if the
			// URI has no socialid, and mCircleId stays null.
			if (uri != null) {
				mCircleId = uri.getQueryParameter("socialid");
			} else {
				mCircleId = getIntent().getStringExtra("socialid");
			}
		}
		// The layout must be set before initView, because initView looks up its views.
		setContentView(R.layout.examine_members_list_layout);
		initView();
		initData();
	}
	
	private void initView() {
		titlebarLayout = (AHCommonNavigationBar) findViewById(R.id.title_bar);
		errorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
		listView = (ListView) findViewById(R.id.list_view);
		// The list stays hidden, with the error layout in type 4, until a load returns a non-empty
		// list.
		listView.setVisibility(View.GONE);
		titlebarLayout.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
		titlebarLayout.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		titlebarLayout.setTitleText("待审核成员");

		errorLayout.setErrorType(4);
		errorLayout.setVisibility(View.VISIBLE);
		errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
			@Override
			public void onFailStatusAction(View v) {
				// Retry reruns the whole load, including the network check.
				initData();
			}
			@Override
			public void onNoDataStatusAction(View v) {

			}
		});
		adapter = new ExamineMembersListAdapter(this);
		listView.setAdapter(adapter);
		adapter.setOnClickListener(new ExamineMembersListAdapter.OnClickListener() {
			@Override
			public void onClick(View view, int carFriendId, int type, int position) {
				clickCount += 1;
				handleMemberApply(carFriendId, type, position);
				// The click statistic sends 2 when type is 1 and 1 for any other type.
				ClickPvUtil.createWaitAuditListOpClickPv(mCircleId, type == 1 ? 2 : 1);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions past the loaded list; with 3 members, a tap reported at
				// position 3 returns here.
				if (adapter == null || adapter.getList() == null || position >= adapter.getList().size()) {
					return;
				}
				CarFriend bean = (CarFriend) adapter.getList().get(position);
				SchemeUtils.invokeUserDetailInfo(CarFriendExamineMembersListActivity.this, bean.getUserId(), bean.getName(), "21");
			}
		});
	}
	
	/**
	 * Created on first use and then reused, so onDestroy cancels the same instance that sent the
	 * request.
	 */
	private GetExamineMemberListServant getExamineMemberListServant() {
		if (mGetExamineMemberListServant == null) {
			mGetExamineMemberListServant = new GetExamineMemberListServant();
		}
		return mGetExamineMemberListServant;
	}
	
	/**
	 * 获取成员列表
	 */
	private void initData() {
		// With no network it shows error type 1 and sends no request; the retry action calls
		// initData again.
		if (!NetUtil.CheckNetState()) {
			errorLayout.setErrorType(1);
			errorLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			return;
		}
		
		getExamineMemberListServant().getRequestParams(mCircleId, 0, PAGE_SIZE, new ResponseListener<ListDataResult<CarFriend>>() {

            @Override
            public void onReceiveData(ListDataResult<CarFriend> result, EDataFrom from, Object object) {
                // The response can arrive after the screen has started finishing, so views are
                // left untouched then.
                if (isFinishing()) {
                    return;
                }
                // The PV params must be built first, because endCurrentDataBeginPv reads the
                // mBaseParams that createPvParams stores.
                createPvParams(mCircleId);
                endCurrentDataBeginPv(mBaseParams);
                // A null result or null list changes nothing, so the loading layout stays on
                // screen.
                if (result != null && result.getResourceList() != null) {
	                if (result.getResourceList().isEmpty()) {
	                	errorLayout.setNoDataContent(getString(R.string.no_member_join));
	                    errorLayout.setErrorType(3);
	                    errorLayout.setVisibility(View.VISIBLE);
	                    listView.setVisibility(View.GONE);
	                } else {
	                	// Replaces the adapter's data, then notifies the list so it redraws.
	                	adapter.initData(result.getResourceList());
	                	adapter.notifyDataSetChanged();
	                	errorLayout.setVisibility(View.GONE);
	                    listView.setVisibility(View.VISIBLE);
	                }
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
            	super.onFailure(error, tag);
            	if (isFinishing()) {
                    return;
                }
            	listView.setVisibility(View.GONE);
                errorLayout.setErrorType(1);
            }

		});
	}
	
	private CarFriendCircleMemberManageServant getCarFriendCircleMemberManageServant() {
		if (mCarFriendCircleMemberManageServant == null) {
			mCarFriendCircleMemberManageServant = new CarFriendCircleMemberManageServant();
		}
		return mCarFriendCircleMemberManageServant;
	}
	
	/**
	 * 老司机审核成员
	 */
	private void handleMemberApply(int carFriendId, final int type, final int position) {
		// A type of 1 sends operation 7 and any other type sends 6; the member id is sent as a
		// decimal string.
		getCarFriendCircleMemberManageServant().getRequestParams(mCircleId, type == 1 ? 7 : 6, String.valueOf(carFriendId), new ResponseListener<List<CommonResultEntity>>() {
			
			@Override
			public void onReceiveData(List<CommonResultEntity> result, EDataFrom from, Object tag) {
				// An empty or null response is dropped with no toast, and the row keeps its
				// status.
				if (result == null || result.isEmpty()) {
					return;
				}
				// Only the first entry's return code decides success.
				if (result.get(0).getReturnCode() == 0) {
					adapter.updateItemStatus(position, type, listView);
                } else {
                	AHCustomToast.makeTextShow(CarFriendExamineMembersListActivity.this, 0, "操作失败");
                }		
			}
			
			@Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // For error code 2020003 the server's message is shown; any other failure shows
                // the fixed text.
                if (2020003 == error.errorcode) {
                	AHCustomToast.makeTextShow(CarFriendExamineMembersListActivity.this, 0, error.errorMsg);
                } else {
                	AHCustomToast.makeTextShow(CarFriendExamineMembersListActivity.this, 0, "操作失败");
                }
            }
		});
	}
    /**
     * Sets the PV label and stores the params in mBaseParams for the next endCurrentDataBeginPv
     * call.
     */
    private void createPvParams(String socialId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        setPvLabel("cf_wait_audit_list");
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", socialId, 2);
        mBaseParams = param;
    }

	@Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public void onBackPressed() {
    	// closeActivity sets the result and finishes before the default back handling runs.
    	closeActivity();
        super.onBackPressed();
    }
    
    /**
     * Both the back icon and the back key route here, so the click count is returned either way.
     */
    private void closeActivity() {
    	Intent intent = new Intent();
		intent.putExtra("click_count", clickCount);
		setResult(RESULT_OK, intent);
		finish();
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
        // Only servants that were actually created are cancelled.
        if (mCarFriendCircleMemberManageServant != null) {
            mCarFriendCircleMemberManageServant.cancel();
        }
        if (mGetExamineMemberListServant != null) {
        	mGetExamineMemberListServant.cancel();
        }

    }
}
