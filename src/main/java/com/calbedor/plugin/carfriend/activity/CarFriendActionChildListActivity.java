/*
 * Shows a paged list of the members of one car friend activity, taking circle and activity ids
 * from either a launch URI's query or intent extras. onCreate parses those ids, decides whether
 * the current user owns the circle, builds the views, then starts the first load and sets
 * page-view parameters. First load, pull-to-refresh, load-more and the error layout's retry all go
 * through initData, and the isLoading flag turns overlapping calls into no-ops. The response
 * listener replaces the list for page 1 or appends later pages, and onDestroy cancels the shared
 * servant.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.tools.ClickUtil;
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
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CarFriendActionChildListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Static descriptions of onCreate and onDestroy, built once by the static initializer and used
	 * to make the join points passed to VisitPathTracer.
	 */
	private static JoinPoint.StaticPart onCreateStaticPart = null;
	private static JoinPoint.StaticPart onDestroyStaticPart = null;
	/**
	 * Number of the last page requested; it is 0 before any request, so the increment in initData
	 * makes the first request page 1.
	 */
	private int pageIndex = 0;
	private LinearLayout content_layout;
	private LinearLayout bottomTv;
	private AHRefreshableListView childListView;
	private ActionChildListAdapter adapter;
	private AHErrorLayout errorLayout;
	/**
	 * True while a request is in flight; initData does nothing while it is set, so every path that
	 * ends a load must clear it.
	 */
	boolean isLoading = false;
	private ImageView back;
	private int activityId = 0;
	private int circleId = 0;
	/**
	 * True when the circle creator's id equals the current user id from UmsAnalytics.
	 */
	private boolean isOwner;
	private String applymember;
	private TextView child_num;
	private String totalNum;
	private String currNum;
	private RelativeLayout titleBarLayout;

	static {
		initStaticParts();
	}

	// Describes onCreate and onDestroy for the visit path tracer.
	private static void initStaticParts() {
		Factory factory = new Factory("CarFriendActionChildListActivity.java", CarFriendActionChildListActivity.class);
		onCreateStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onCreate",
				"com.calbedor.plugin.carfriend.activity.CarFriendActionChildListActivity", "android.os.Bundle",
				"savedInstanceState", "", "void"), 74);
		onDestroyStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onDestroy",
				"com.calbedor.plugin.carfriend.activity.CarFriendActionChildListActivity", "", "", "", "void"), 304);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
		VisitPathTracer.aspectOf().onActivityCreateBefore(point);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_childlist_activity);
		
		if (getIntent()!=null) {
			Uri originalUri =getIntent().getData();
			// With a data URI the ids come from query parameters and applymember is read, while
			// currNum and totalNum stay null.
			if (originalUri!=null) {
				int circleOwnerId=NumberFormatUtil.parseInt(originalUri.getQueryParameter("creatememberid"));
				circleId=NumberFormatUtil.parseInt(originalUri.getQueryParameter("circleid"));
				activityId=NumberFormatUtil.parseInt(originalUri.getQueryParameter("activityid"));
				applymember = originalUri.getQueryParameter("applymember");
				if (circleOwnerId==UmsAnalytics.getUserId()) {
					isOwner =true;
				}else {
					isOwner =false;
				}
			}else {
				 // Without a URI the ids come from extras, each defaulting to 0 when absent, and
				 // applymember stays null, so the member count text is never replaced.
				 int circleOwnerId=getIntent().getIntExtra("circleOwnerId", 0);
				 circleId=getIntent().getIntExtra("carFriendId", 0);
				 activityId=getIntent().getIntExtra("activityId", 0);
				 currNum= getIntent().getStringExtra("currNum");
				 totalNum = getIntent().getStringExtra("totalNum");
				 if (circleOwnerId==UmsAnalytics.getUserId()) {
						isOwner =true;
					}else {
						isOwner =false;
					}
			}
		}
		
		// Order matters: the ids and isOwner must be parsed before initView hands isOwner to the
		// adapter and before createPVCFList reads circleId and activityId.
		initView();
		initData();
		createPVCFList();
		endPv();
	}

	/**
	 * Page-view params are userid, objectid set to circleId, and actid set to activityId, in
	 * positions 1 to 3.
	 */
	private void createPVCFList() {
		CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
		carFriendUmsParam.put("userid", ""+ UmsAnalytics.getUserId(), 1);
		carFriendUmsParam.put("objectid", ""+circleId, 2);
		carFriendUmsParam.put("actid", ""+activityId, 3);
        mPvParams = carFriendUmsParam;
        setPvLabel("cf_event_child_list");
    }
	
	/**
	 * Builds the same three params as the page view and posts them as an event, once per item tap.
	 */
	private void createCFListItem() {
		  CarFriendUmsParam conatctParam = new CarFriendUmsParam();
	      conatctParam.put("userid", "" + UmsAnalytics.getUserId(), 1);
	      conatctParam.put("objectid", ""+circleId, 2);
	      conatctParam.put("actid", ""+activityId, 3);
	      UmsAnalytics.postEventWithParams("cf_event_child_list_item", conatctParam);
	}

	private void initView() {
		errorLayout=(AHErrorLayout) findViewById(R.id.error_layout);
		// The error layout starts visible with type 4 and the content hidden; the first non-null
		// response swaps them.
		errorLayout.setErrorType(4);
		errorLayout.setVisibility(View.VISIBLE);
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
		bottomTv =(LinearLayout) findViewById(R.id.bottom_tv);
		back = (ImageView) findViewById(R.id.back_iv);
		child_num = (TextView) findViewById(R.id.child_num);
		childListView = (AHRefreshableListView) findViewById(R.id.child_listview);
		childListView.setOnItemClickListener(this);
		back.setOnClickListener(this);
		bottomTv.setOnClickListener(this);
		content_layout.setVisibility(View.GONE);
		adapter = new ActionChildListAdapter(this);
		adapter.setType(isOwner);
		childListView.setAdapter(adapter);
		if (isOwner) {
			bottomTv.setVisibility(View.GONE);
		}else {
			bottomTv.setVisibility(View.GONE);
		}
		childListView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
			@Override
			public boolean onPullToRefresh(boolean isUserAction) {
				// A pull during a running load only closes the refresh indicator instead of
				// starting a second request.
				if (isLoading) {
					childListView.onRefreshComplete();
					return false;
				}
				// Resetting to 0 makes initData request page 1, whose response replaces the list
				// instead of appending to it.
				pageIndex = 0;
				initData();
				return false;
			}

		});
		childListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
			@Override
			public boolean onLoadMore(boolean isUserAction) {
				// Load-more keeps pageIndex, so initData asks for the next page and its rows are
				// appended.
				initData();
				return false;
			}

		});
		errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
			@Override
			public void onNoDataStatusAction(View v) {
				// Both retry actions restart from page 1, the same way a pull-to-refresh does.
				pageIndex = 0;
				initData();
			}

			@Override
			public void onFailStatusAction(View v) {
				pageIndex = 0;
				initData();
			}
		});
	}
	
	public void onSkinChangedActivity() {
	}

	private ActionChildlistForOWnerServant mActionChildlistForOWnerServant;
	/**
	 * Lazily creates one servant and reuses it for every page request, so onDestroy has a single
	 * object to cancel.
	 */
	private ActionChildlistForOWnerServant getActionChildlistForOWnerServant() {
		  if (mActionChildlistForOWnerServant== null) {
			  mActionChildlistForOWnerServant= new ActionChildlistForOWnerServant();
		   }
		  	return mActionChildlistForOWnerServant;
		 }

	private void initData(){
		if (!isLoading) {
			isLoading = true;
			// Offline with an empty list: the error layout is shown with type 1 and no request is
			// made.
			if (!NetUtil.CheckNetState() && adapter.getCount() == 0) {
				errorLayout.setVisibility(View.VISIBLE);
				errorLayout.setErrorType(1);
				content_layout.setVisibility(View.GONE);
				isLoading = false;
			} else if (!NetUtil.CheckNetState() && adapter.getCount() != 0) {
				childListView.onLoadMoreComplete();
				childListView.onRefreshComplete();
				TipViewController.showTip(childListView, getResources().getString(R.string.network_disabled), 2000L);
				isLoading = false;
			}else {
				// Incremented before the request; the page number, the fixed "1" and the activity
				// id are sent as strings. For example, after one loaded page, load-more sends page
				// "2".
				pageIndex++;
				getActionChildlistForOWnerServant().getActionChildListData(pageIndex+"", "1", activityId+"", new ResponseListener<List<CarFriendActivityMemberBean>>(){
					@Override
					public void onReceiveData(List<CarFriendActivityMemberBean> appBriefBeans, EDataFrom from,Object ext) {
						// A non-null list, even an empty one, hides the error layout and clears
						// the loading flag before choosing between replace and append.
						if (appBriefBeans!=null) {
							errorLayout.setVisibility(View.GONE);
							errorLayout.setErrorType(1);
							content_layout.setVisibility(View.VISIBLE);
						    isLoading = false;
						    // Page 1 replaces the adapter's contents; an empty page 1 shows the
						    // error layout with type 3 instead of the list.
						    if (pageIndex==1) {
						    	if (appBriefBeans.isEmpty()) {
									errorLayout.setVisibility(View.VISIBLE);
									errorLayout.setErrorType(3);
									content_layout.setVisibility(View.GONE);
									childListView.onRefreshComplete();
								}else {
									childListView.onRefreshComplete();
									if (!TextUtils.isEmpty(applymember)) {
										child_num.setText(applymember);
									}
									
									// Clearing first keeps a refresh from duplicating rows that
									// are already loaded.
									adapter.getList().clear();
									adapter.initData(appBriefBeans);
								}
							}else {
								// Later pages are appended after the rows already in the adapter.
								childListView.onLoadMoreComplete();
								adapter.loadMoreData(appBriefBeans);
							}
						} else {
							// A null list only stops the loading indicators and clears the flag,
							// leaving the current rows and views as they are.
							isLoading = false;
							childListView.onRefreshComplete();
							childListView.onLoadMoreComplete();
						}
					}

					@Override
					public void onFailure(AHError error, Object ext) {
						super.onFailure(error, ext);
						isLoading = false;
						childListView.onRefreshComplete();
						childListView.onLoadMoreComplete();
						// Undoes the increment made before the request so the same page number is
						// requested next time; a failed page 3 leaves pageIndex at 2.
						pageIndex--;
						errorLayout.setVisibility(View.VISIBLE);
						errorLayout.setErrorType(1);
						content_layout.setVisibility(View.GONE);
					}
				});
				
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps that ClickUtil.isFastDoubleClick reports as too quick are ignored.
		if (!ClickUtil.isFastDoubleClick()) {
			if(position >= 0){
				// The item comes from the parent's adapter; if it is null, neither the user page
				// nor the item event happens.
				CarFriendActivityMemberBean carFriendActivityMemberBean =(CarFriendActivityMemberBean) parent.getAdapter().getItem(position);
				if (carFriendActivityMemberBean!=null) {
					SchemeUtils.invokeUserDetailInfo(this, carFriendActivityMemberBean.getUserId(), carFriendActivityMemberBean.getUserName(), "21");
					createCFListItem();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.bottom_tv:
			// Opens the cancelled-members list with the same extra keys, activityId and
			// carFriendId, that this activity reads when it is launched without a URI.
			Intent intent = new Intent(this, CarFriendCancledActionChildListActivity.class);
			intent.putExtra("activityId", activityId);
			intent.putExtra("carFriendId", circleId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

    @Override
	protected void onDestroy() {
		JoinPoint point = Factory.makeJP(onDestroyStaticPart, this, this);
		// The tracer is notified before super.onDestroy runs, matching the hook in onCreate.
		VisitPathTracer.aspectOf().onActivityDestroyBefore(point);
		super.onDestroy();
		// The servant exists only if initData made a request, so cancel is called only in that
		// case.
		if (mActionChildlistForOWnerServant!=null) {
			mActionChildlistForOWnerServant.cancel();
		}
	}
}
