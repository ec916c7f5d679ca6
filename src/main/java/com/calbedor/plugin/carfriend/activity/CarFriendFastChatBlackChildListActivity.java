/*
 * Shows a group chat's blacklist as a paged list with pull-to-refresh, and lets the user remove
 * people from it by long-pressing one row or by selecting several rows in an edit mode. onCreate
 * reads the chat, circle, target and series ids from the launching URI's query or from intent
 * extras, then initView wires the list, header and buttons, and initDate requests page 1.
 * getMemberList sends the first successful response of a load cycle to initComplete and later ones
 * to loadMoreComplete, using mIsFirstLoadData as the switch. pageIndex and pageCount are shared
 * with loadMoreData to keep paging in bounds. Both servants are created lazily and cancelled in
 * onDestroy.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHToastUtil;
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
import com.calbedor.plugin.carfriend.adapter.BlackChildListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.servant.CarFriendBlackChildListServant;
import com.calbedor.plugin.carfriend.servant.CarFriendFastChatCancelBlackServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

import java.util.List;

/**
 * 群黑名单列表
 */
public class CarFriendFastChatBlackChildListActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Request code for the add-to-blacklist screen; onActivityResult reloads the list only for
	 * results that carry this code.
	 */
	public static final int ADD_BLACK_MEMBER_CODE = 99;

	private ImageView closeBtn;
	private TextView cancleBtn;
	private TextView editBtn;
	private AHErrorLayout errorLayout;
	private AHRefreshableListView listView;
	private RelativeLayout examineMembersLayout;
	private TextView deleteBtn;
	private BlackChildListAdapter adapter;
	private FrameLayout editStateGreyLayout;// listview编辑状态下Grey背景
	/**
	 * Current page, counted from 1 once loading starts; initDate and refresh set it to 1,
	 * loadMoreData advances it, and it is rolled back whenever a later page cannot be fetched.
	 */
	private int pageIndex = 0;
	private String mChatId;

	/**
	 * Measured once, after the list's first layout pass.
	 */
	private int listViewHeight;// listview屏幕可见高度
	/**
	 * Set by onScroll; while it is false, onLoadMore hides the footer and requests no further
	 * page.
	 */
	private boolean showListViewFooter = false;
	private String targetId; // 嫌疑人id
	private CarFriend master;// 车友圈圈主对象
	private String circleId;
	private int seriesId;

	/**
	 * Total row count taken from the first page of each load cycle.
	 */
	private int examineCount = 0;
	/**
	 * Page total reported by the latest successful response; loadMoreData refuses to go past it.
	 */
	private int pageCount = 0;

	private CarFriendBlackChildListServant mCarFriendBlackChildListServant;

	private CarFriendFastChatCancelBlackServant mCarFriendFastChatCancelBlackServant;

	/**
	 * While false, the next successful response replaces the list contents; once true, responses
	 * are appended; refresh and onActivityResult reset it to false.
	 */
	private boolean mIsFirstLoadData;

	public void onSkinChangedFragmentActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_friend_fastchat_blackchildlist_layout);
		// A deep-link URI takes priority over extras; its seriesid is parsed with a fallback of 0,
		// the same default the int extra uses.
		Uri uri = getIntent().getData();
		if (uri != null) {
			circleId =uri.getQueryParameter("circleid");
			mChatId = uri.getQueryParameter("chatid");
			targetId = uri.getQueryParameter("targetid");
			seriesId = NumberFormatUtil.parseInt(uri.getQueryParameter("seriesid"), 0);
		} else {
			circleId = getIntent().getStringExtra("circleId");
			seriesId = getIntent().getIntExtra("seriesId", 0);
			mChatId = getIntent().getStringExtra("chatId");
			targetId = getIntent().getStringExtra("targetId");
		}
		initView();
		initDate();
	}

	private void initView() {
		closeBtn = (ImageView) findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(this);

		cancleBtn = (TextView) findViewById(R.id.cancle_btn);
		cancleBtn.setOnClickListener(this);

		editBtn = (TextView) findViewById(R.id.edit_btn);
		editBtn.setVisibility(View.GONE);
		editBtn.setOnClickListener(this);

		deleteBtn = (TextView) findViewById(R.id.delete_btn);
		deleteBtn.setEnabled(false);
		deleteBtn.setOnClickListener(this);

		errorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
		errorLayout.setErrorType(4);
		errorLayout.setVisibility(View.VISIBLE);
		errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {

			public void onNoDataStatusAction(View view) {

			}

			// Retrying from the failure state restores the initial layout and reloads page 1.
			public void onFailStatusAction(View view) {
				errorLayout.setErrorType(4);
				errorLayout.setVisibility(View.VISIBLE);
				initDate();
			}
		});

		listView = (AHRefreshableListView) findViewById(R.id.list_view);
		LayoutInflater inflater = getLayoutInflater();
		View headView = inflater.inflate(R.layout.fastchat_blackchildlist_header_layout, null);
		// The header occupies list position 0, so the click handlers below map list position p to
		// adapter item p - 1.
		listView.addHeaderView(headView);
		examineMembersLayout = (RelativeLayout) headView.findViewById(R.id.examine_members_layout);
		examineMembersLayout.setOnClickListener(this);

		editStateGreyLayout = (FrameLayout) headView.findViewById(R.id.edit_state_grey_layout);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {
				// For example, tapping list position 3 maps to adapter item 2; outside edit mode
				// it opens that user's profile, and in edit mode it passes the row to
				// setSelectRecoder and enables delete only while the selection count is above
				// zero. Position 0 opens the master's profile only outside edit mode and only when
				// master is set.
				if (adapter != null && position <= adapter.getCount()) {
					if (!ClickUtil.isFastDoubleClick()) {
						if (position - 1 < adapter.getCount() && position != 0) {
							CarFriend temp = (CarFriend) adapter.getItem(position - 1);
							if (temp != null) {
								if (adapter.isEdit()) {
									adapter.setSelectRecoder(temp);
									// delete buton enable
									if (adapter.getSelectBeanListCount() > 0) {
										setDeleteBtnEnable(true);
									} else {
										setDeleteBtnEnable(false);
									}
								} else {
									SchemeUtils.invokeUserDetailInfo(CarFriendFastChatBlackChildListActivity.this, temp.getUserId(), temp.getName(), "21");
								}
							}
						} else if (position == 0 && !adapter.isEdit() && master != null) {
							SchemeUtils.invokeUserDetailInfo(CarFriendFastChatBlackChildListActivity.this, master.getUserId(), master.getName(), "21");
						}
					}
				}
			}
		});
		((ListView) listView.getListView()).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Outside edit mode, long-pressing a data row asks for confirmation and then
				// deletes that single user. The item is first added to the adapter's selection
				// list so the success path of deleteMember handles it like an edit-mode selection;
				// the single-id check in its failure path clears it again. Returning true consumes
				// the long press so no ordinary item click follows.
				if (position - 1 < adapter.getCount()) {
					if (!adapter.isEdit()) {
						if (position == 0) {
						} else {
							final CarFriend item = (CarFriend) adapter.getItem(position - 1);
							final AHCustomDialog dialog = new AHCustomDialog(CarFriendFastChatBlackChildListActivity.this);
							dialog.setCanceledOnTouchOutside(true);
							dialog.setTitle("提示");
							dialog.setMessage(getResources().getString(R.string.delete_blackchild_hint_message));
							dialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									ClickPvUtil.createCircleMemberListDeleteClickPv(seriesId+"");
									if (!NetUtil.CheckNetState()) {
										AHToastUtil.makeText(CarFriendFastChatBlackChildListActivity.this, 0, getString(R.string.network_disabled),
												0).show();
									} else {
										adapter.getSelectBeanList().add(item);
										deleteMember(String.valueOf(item.getUserId()));
									}
								}
							});
							dialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}
				}
				return true;
			}
		});

		listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so the height is captured from the first layout
				// only.
				listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				listViewHeight = listView.getHeight();
			}
		});

		listView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
			// Returns false only when a page request has actually started; in every other case (no
			// more pages, or no network) it returns true.
			public boolean onLoadMore(boolean isAuto) {
				if (!showListViewFooter) {
					listView.showFooter(false);
					return true;
				} else {
					if (!NetUtil.CheckNetState()) {
						showNetWorkErrorTip();
					} else {
						loadMoreData();
						return false;
					}
				}
				return true;
			}
		});
		listView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
			public boolean onPullToRefresh(boolean isAuto) {
				refresh();
				return true;
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the header row; for example, 20 rows with 12 visible
				// sets the flag, while 8 rows with 12 visible clears it.
				if (totalItemCount > visibleItemCount) {
					showListViewFooter = true;
				} else {
					showListViewFooter = false;
				}
			}
		});

		adapter = new BlackChildListAdapter(this);
		listView.setAdapter(adapter);

	}

	/**
	 * Pull-to-refresh restarts at page 1 and clears mIsFirstLoadData, so the response replaces the
	 * adapter data instead of being appended to it.
	 */
	private void refresh() {
		listView.showFooter(false);
		if (!NetUtil.CheckNetState()) {
			listView.onRefreshComplete();
			showNetWorkErrorTip();
		} else {
			pageIndex = 1;
			mIsFirstLoadData = false;
			getMemberList(mChatId);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close_btn:
			closeActivity();
			break;
		case R.id.edit_btn:
			ClickPvUtil.createBlackEditClickPv(targetId, seriesId);
			if (adapter.getCount() != 0) {
				changEditState();
			}
			break;
		case R.id.delete_btn:
			ClickPvUtil.createBlackCancleClickPv(targetId, seriesId);
			if (!NetUtil.CheckNetState()) {
				AHToastUtil.makeText (this, 0, getString (R.string.network_disabled), 0).show ();
			} else{
				// Joins the selected ids with commas and no trailing comma, so ids 11, 12 and 13
				// become "11,12,13"; a single selection yields one id without a comma, which
				// deleteMember's failure path treats like a long-press delete.
				StringBuilder userIdStr = new StringBuilder();
				int size = adapter.getSelectBeanListCount();
				List<CarFriend> temp = adapter.getSelectBeanList();
				for (int i = 0; i < size; i++) {
					String itemId = String.valueOf(temp.get(i).getUserId());
					int addI = i + 1;
					if ((addI) == adapter.getSelectBeanListCount()) {
						userIdStr.append(itemId);
					} else {
						userIdStr.append(itemId);
						userIdStr.append(",");
					}
				}
				deleteMember(userIdStr.toString());
			}
			break;
		case R.id.cancle_btn:
			cancleEditState();
			break;
			case R.id.examine_members_layout:
				Intent intent = new Intent(CarFriendFastChatBlackChildListActivity.this, CarFriendChatBlackListActivity.class);
				intent.putExtra("seriesId", seriesId);
				// circleId is passed on as an int, and an empty id becomes 0.
				intent.putExtra("circleId", TextUtils.isEmpty(circleId) ? 0 : Integer.valueOf(circleId));
				intent.putExtra("targetId", targetId);
				intent.putExtra("chatId", mChatId);
				startActivityForResult(intent, ADD_BLACK_MEMBER_CODE);
				ClickPvUtil.createAddBlackClickPv(targetId, seriesId + "");
				break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, Back only leaves edit mode and consumes the key; otherwise it first
		// reports RESULT_OK through closeActivity and then lets the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (adapter.isEdit()) {
				cancleEditState();
				return true;
			} else {
				closeActivity();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reverses every change made by changEditState, clears the selection, and shows the edit
	 * button only when the adapter still has rows.
	 */
	private void changeCommonState() {
		adapter.selectClear();
		adapter.setEditState(false);
		deleteBtn.setVisibility(View.GONE);
		deleteBtn.setEnabled(false);
		cancleBtn.setVisibility(View.GONE);
		closeBtn.setVisibility(View.VISIBLE);
		examineMembersLayout.setEnabled(true);
		editStateGreyLayout.setVisibility(View.GONE);
		listView.setLoadMoreEnabled(true);
		listView.setPullRefreshEnabled(true);
		adapter.notifyDataSetChanged();

		if (adapter.getCount() == 0) {
			editBtn.setVisibility(View.GONE);
		} else {
			editBtn.setVisibility(View.VISIBLE);
		}
	}

	public void setDeleteBtnEnable(boolean flag) {
		deleteBtn.setEnabled(flag);
	}

	/**
	 * Ends any pending load-more and turns off paging and pull-to-refresh so the list cannot
	 * change under a selection; the header row is disabled and greyed out.
	 */
	private void changEditState() {
		listView.onLoadMoreComplete();
		listView.setLoadMoreEnabled(false);
		listView.setPullRefreshEnabled(false);
		adapter.setEditState(true);
		editBtn.setVisibility(View.GONE);
		closeBtn.setVisibility(View.GONE);
		deleteBtn.setVisibility(View.VISIBLE);
		cancleBtn.setVisibility(View.VISIBLE);
		examineMembersLayout.setEnabled(false);
		editStateGreyLayout.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	private void cancleEditState() {
		changeCommonState();
	}

	public void showNetWorkErrorTip() {
		TipViewController.showTip(listView, getResources().getString(R.string.network_disabled), 2000L);
	}


	private CarFriendFastChatCancelBlackServant getCarFriendFastChatCancelBlackServant() {
		if (mCarFriendFastChatCancelBlackServant == null) {
			mCarFriendFastChatCancelBlackServant = new CarFriendFastChatCancelBlackServant();
		}
		return mCarFriendFastChatCancelBlackServant;
	}

	/**
	 * Sends one id or a comma-separated list of ids for mChatId. Responses that arrive after the
	 * activity has started finishing are ignored. A null success body gives no feedback and leaves
	 * the screen in its current mode.
	 */
	private void deleteMember(final String itemId) {
		getCarFriendFastChatCancelBlackServant().getRequestParams(mChatId, 1, itemId, new ResponseListener<CommonResultEntity>() {
			@Override
			public void onReceiveData(CommonResultEntity commonResultEntities, EDataFrom eDataFrom, Object o) {
				if (!isFinishing()) {
					if (null != commonResultEntities) {
						AHToastUtil.makeText(CarFriendFastChatBlackChildListActivity.this, 1, "删除成功", 0).show();
						adapter.deleteItem();
						changeCommonState();
					}
				}
			}

			@Override
			public void onFailure(AHError commonResultEntityAHError, Object o) {
				super.onFailure(commonResultEntityAHError, o);
				if (!isFinishing()) {
					if (null != commonResultEntityAHError) {
						// a single id comes from a long-click delete; drop its temporary selection
						if (!itemId.contains(",")) {
							adapter.selectClear();
						}
						// An empty server message falls back to the network-disabled text.
						if (TextUtils.isEmpty(commonResultEntityAHError.errorMsg)) {
							AHToastUtil.makeText (CarFriendFastChatBlackChildListActivity.this, 0, getString (R.string.network_disabled), 0).show ();
						} else {
							AHToastUtil.makeText(CarFriendFastChatBlackChildListActivity.this, 0,
									commonResultEntityAHError.errorMsg, 0).show();
						}
					}
				}
			}
		});

	}

	/**
	 * Shows the error layout and hides the list until a response arrives; with no network it
	 * switches the error layout to a different type and sends no request.
	 */
	private void initDate() {
		errorLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		if (!NetUtil.CheckNetState()) {
			errorLayout.setErrorType(1);
		} else {
			errorLayout.setErrorType(4);
			pageIndex = 1;
			getMemberList(mChatId);
		}
	}

	private void loadMoreData() {
		// Advances the page first and then checks it: with pageCount 3 and pageIndex 3, the index
		// becomes 4, exceeds the total, rolls back to 3 and ends load-more. With no network it
		// also rolls back, so the same page is requested on the next attempt.
		pageIndex++;
		if (pageIndex > pageCount) {
			pageIndex--;
			listView.onLoadMoreComplete();
		} else {
			listView.showFooter(true);
			if (!NetUtil.CheckNetState()) {
				pageIndex--;
				showNetWorkErrorTip();
			} else {
				getMemberList(mChatId);
			}
		}
	}


	private CarFriendBlackChildListServant getCarFriendBlackChildListServant() {
		if (mCarFriendBlackChildListServant == null) {
			mCarFriendBlackChildListServant = new CarFriendBlackChildListServant();
		}
		return mCarFriendBlackChildListServant;
	}

	private void getMemberList(String chatId) {
		// Captures the page this request is for; if pageIndex has changed by the time the response
		// arrives (for example, a refresh reset it to 1 while page 3 was loading), the response is
		// dropped after ending load-more.
		final int requestedPage = pageIndex;
		getCarFriendBlackChildListServant().getRequestParams(pageIndex, chatId, 1, new ResponseListener<ListDataResult<CarFriend>>() {
			@Override
			public void onReceiveData(ListDataResult<CarFriend> listDataResult, EDataFrom eDataFrom, Object o) {
				if (requestedPage != pageIndex) {
					listView.onLoadMoreComplete();
					return;
				}
				if (!isFinishing()) {
					if (null != listDataResult) {
						if (null != listDataResult.getResourceList()) {
							List<CarFriend> data = listDataResult.getResourceList();
							pageCount = listDataResult.getPageCount();

							if (!mIsFirstLoadData) {
								examineCount = listDataResult.getRowCount();
								initComplete(data);
								createPvParams();
								mIsFirstLoadData = true;
							} else {
								loadMoreComplete(data);
							}

							// On the first response of a cycle, createPvParams has already rebuilt
							// mBaseParams before this call uses it.
							endCurrentDataBeginPv(mBaseParams);
						}
					}
				}
			}

			@Override
			public void onFailure(AHError ahError, Object o) {
				super.onFailure(ahError, o);
				if (requestedPage != pageIndex) {
					listView.onLoadMoreComplete();
					return;
				}
				// A failure on page 1 replaces the list with the error layout; a failure on a
				// later page rolls pageIndex back so the next load-more retries that page.
				if (pageIndex == 1) {
					listView.onRefreshComplete();
					listView.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
					errorLayout.setErrorType(1);
				} else {
					pageIndex--;
					listView.onLoadMoreComplete();
					showNetWorkErrorTip();
				}
			}
		});
	}

	/**
	 * Replaces the adapter data and ends pull-to-refresh; the edit button is shown only when the
	 * page is non-empty.
	 */
	private void initComplete(List<CarFriend> data) {
		errorLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		if (data.size() == 0) {
			editBtn.setVisibility(View.GONE);
		} else {
			editBtn.setVisibility(View.VISIBLE);
		}

		adapter.initData(data);
		listView.onRefreshComplete();
	}

	/**
	 * Appends a later page to the adapter and ends the load-more state.
	 */
	private void loadMoreComplete(List<CarFriend> data) {
		adapter.loadMoreData(data);
		listView.onLoadMoreComplete();
	}

	/**
	 * Builds the page-view label and three ordered parameters and stores them in the inherited
	 * mBaseParams.
	 */
	private void createPvParams() {
		CarFriendUmsParam mParams = new CarFriendUmsParam();
		setPvLabel("cf_circle_blacklist_list");
		mParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
		mParams.put("objectid", targetId, 2);
		mParams.put("seriesid", seriesId + "", 3);
		mBaseParams = mParams;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Reloads from page 1 only when the add screen returns RESULT_OK with isChoice set to true
		// and the network is available; in every other case the current list is kept.
		if (null != intent) {
			if (resultCode == RESULT_OK) {
				if (requestCode == ADD_BLACK_MEMBER_CODE) {
					boolean isChoice = intent.getBooleanExtra("isChoice", false);
					if (NetUtil.CheckNetState()) {
						if (isChoice) {
							mIsFirstLoadData = false;
							initDate();
						}
					}
				}
			}
		}
	}

	/**
	 * Always reports RESULT_OK to the caller with an empty intent.
	 */
	private void closeActivity() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only servants that were actually created are cancelled, because both are created lazily
		// on first use.
		if (mCarFriendBlackChildListServant != null) {
			mCarFriendBlackChildListServant.cancel();
		}
		if (mCarFriendFastChatCancelBlackServant != null) {
			mCarFriendFastChatCancelBlackServant.cancel();
		}
	}
}
