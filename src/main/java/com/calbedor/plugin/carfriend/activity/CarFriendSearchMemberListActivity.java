/*
 * Runs a search screen over the members of one circle, whose id comes from the launching intent.
 * The user types a condition and presses the keyboard's search action, and results arrive in pages
 * of 20 into a list, with an error layout showing the searching, failed and no-data states. Paging
 * relies on shared state: a new search resets the cursor mLastId to "0" and each response stores
 * the next cursor and the more-pages flag. Behaviour depends on mFrom: in member-list mode a tap
 * opens the user's detail page and long-press removal is offered to roles 1 and 2, while in chat
 * mode a tap returns the chosen member to the caller. Cancel and back both return result code 1000
 * carrying the have_delete flag.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.user.UserHelper;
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
import com.calbedor.plugin.carfriend.servant.CarFriendCircleMemberManageServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetManagerListServant;
import com.calbedor.plugin.carfriend.utils.DialogUtils;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

import java.util.List;

/**
 * 描述：搜索成员Activity.
 */
public class CarFriendSearchMemberListActivity extends BaseFragmentActivity
        implements AdapterView.OnItemClickListener {

    /**
     * Page size sent with every list request, for the first page and for each load-more alike.
     */
    public static final int PAGE_SIZE = 20;

    private AHRefreshableListView mSearchListView;
    private EditText mSearchEt;
    private TextView mCancleTv;
    private ImageView mClearIv;
    /**
     * Paging cursor passed to the server. A new search or retry sets it to "0", and every non-null
     * response replaces it with that response's lastId, so the next load-more continues after the
     * last page received.
     */
    private String mLastId;
    private ChatMemberListAdapter mAdapter;
    /**
     * Condition of the latest new search. Load-more and retry reuse it, so paging stays on the
     * same query even if the text box is edited afterwards.
     */
    private String mSearchCondition;
    private AHErrorLayout mErrorView;

    private CarFriendGetManagerListServant mCarFriendGetManagerListServant;
    private CarFriendCircleMemberManageServant mCarFriendCircleMemberManageServant;
    private String mCircleId;
    /**
     * Caller's role from the "role" extra, defaulting to 0; only 1 or 2 turns on long-press
     * removal in member-list mode.
     */
    private int mRole;
    /**
     * Becomes true as soon as any delete request gets a data response, whether or not that delete
     * succeeded, and is reported back as "have_delete".
     */
    private boolean mHaveDelete;
    /**
     * Result code sent with the picked member when a row is tapped in chat mode.
     */
    private static final int SELECT_ITEM_SUCCESS = 999;
    /**
     * Hides the inherited Activity.RESULT_OK (-1) inside this class, so closeActivity reports 1000
     * to the caller.
     */
    private static final int RESULT_OK = 1000;
    private boolean isShowLastTime;
    //来自那个页面
    private int mFrom;
    /**
     * Values compared with mFrom, which is read from the "from" extra with a default of -1. That
     * default matches neither value, so row taps then do nothing and no long-press listener is
     * set.
     */
    public static final int SEARCH_FROM_CIRCLE_MEMBER_LIST = 100;
    public static final int SEARCH_FROM_CHAT_AT_MEMBER_LIST = 101;

    /**
     * More-pages flag from the last response; the load-more callback only requests another page
     * while it is true.
     */
    private boolean mIsLoadMore;


    public void onSkinChangedFragmentActivity() {
    }

    /**
     * Extras are read before initView because initView checks mFrom and mRole to decide whether to
     * install the long-press listener.
     */
    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activityAnimationStyle = 1;
        setContentView(R.layout.carfriend_circle_member_search);
        mHaveDelete = false;
        mFrom = getIntent().getIntExtra("from", -1);
        mCircleId = getIntent().getStringExtra("circleId");
        mRole = getIntent().getIntExtra("role", 0);
        isShowLastTime = getIntent().getBooleanExtra("isShowLastTime", false);
        initView();
        // Only bottom load-more paging is used; pull-to-refresh stays off.
        mSearchListView.setPullRefreshEnabled(false);
        mSearchListView.setOnItemClickListener(this);
        mAdapter = new ChatMemberListAdapter(this, 2);
        mSearchListView.setAdapter(mAdapter);
        mAdapter.setShowLastTime(isShowLastTime);

        //监听键盘“搜索”按钮的点击事件
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // The trimmed text becomes the stored condition and the cursor restarts at "0" before
            // a fresh search. Returning true consumes the search action, and any other IME action
            // falls through with false.
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchCondition = mSearchEt.getText().toString().trim();
                    mLastId = "0";
                    search(mSearchCondition, true);
                    return true;
                }
                return false;
            }
        });

        //监听输入框的输入状态
        mSearchEt.addTextChangedListener(mTextWatcher);

        //点击“取消”
        mCancleTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                closeActivity();
            }
        });

        //点击“清除”图标
        mClearIv.setOnClickListener(new View.OnClickListener() {
            // Emptying the text makes the TextWatcher hide this clear icon again, and the keyboard
            // is shown so the user can type a new query.
            @Override public void onClick(View v) {
                mSearchEt.setHint("搜索成员");
                mSearchEt.setText("");
                showKeyBoard(true);
            }
        });

        // When the server reported no further pages, the footer's loading state is ended straight
        // away instead of sending a request. The callback returns false on both paths.
        mSearchListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            public boolean onLoadMore(boolean force) {
                if (mIsLoadMore) {
                    search(mSearchCondition, false);
                } else {
                    mSearchListView.onLoadMoreComplete();
                }
                return false;
            }
        });
    }

    /**
     * 开始查找.
     *
     * @param searchCondition
     *         搜索条件
     * @param isInit
     *         是否是新搜索
     */
    private void search(String searchCondition, boolean isInit) {
        // For a new search, an empty condition only shows a toast. Otherwise the list is hidden
        // behind the error layout in type 4 ("搜索中"), or in failed type 1 when offline. A load-more
        // while offline shows a network tip for 2000 ms and sends nothing.
        if (isInit) {
            if (TextUtils.isEmpty(searchCondition)) {
                AHCustomToast.makeTextShow(this, 0, "请输入搜索条件");
                return;
            } else {
                mErrorView.setVisibility(View.VISIBLE);
                mSearchListView.setVisibility(View.GONE);
                if (!NetUtil.CheckNetState()) {
                    mErrorView.setErrorType(1);
                    mErrorView.setErrorMessage("加载失败");
                    return;
                } else {
                    mErrorView.setErrorType(4);
                    mErrorView.setErrorMessage("搜索中");
                }
            }
        } else {
            if (!NetUtil.CheckNetState()) {
                TipViewController.showTip(mSearchListView,
                        getResources().getString(R.string.network_error), 2000L);
                return;
            }
        }

        // The keyboard is hidden before the request goes out, so results are not covered by it.
        showKeyBoard(false);
        getCarFriendGetManagerListServant()
                .getRequestParams(mCircleId, PAGE_SIZE, mLastId, 4,
                        searchCondition, new ResponseListener<ListDataResult<CarFriend>>() {
                            @Override
                            public void onReceiveData(ListDataResult<CarFriend> carFriendListDataResult,
                                    EDataFrom eDataFrom, Object tag) {
                                if (carFriendListDataResult != null) {
                                    // The cursor and the more-pages flag are updated from the raw
                                    // response before any entry is filtered out.
                                    mLastId = String.valueOf(carFriendListDataResult.getLastId());
                                    mIsLoadMore = carFriendListDataResult.getLoadMore();
                                    List<CarFriend> list = carFriendListDataResult.getResourceList();

                                    // In chat mode with a logged-in user, the loop records the
                                    // last index whose user id equals the current user's. At most
                                    // one entry per page is removed, so a page of 20 that contains
                                    // the user shows 19.
                                    int index = -1;
                                    if (mFrom == SEARCH_FROM_CHAT_AT_MEMBER_LIST
                                            && UserHelper.isLogin()
                                            && list != null
                                            && !list.isEmpty()) {
                                        final int uid = UserHelper.getUser().getUserId();
                                        for (int i = 0; i < list.size(); i++) {
                                            CarFriend temp = list.get(i);
                                            if (uid == temp.getUserId()) {
                                                index = i;
                                            }
                                        }
                                    }

                                    if (index >= 0) {
                                        list.remove(index);
                                    }
                                    // The same callback serves both paths: a new search replaces
                                    // the adapter's data, while load-more appends to it.
                                    if (isInit) {
                                        initComplete(list);
                                    } else {
                                        loadMoreComplete(list);
                                    }
                                } else {
                                    // A null result shows the no-data state type 3 on the error
                                    // layout.
                                    mErrorView.setErrorType(3);
                                    mErrorView.setNoDataContent("未找到相关成员");
                                }
                            }

                            @Override
                            public void onFailure(AHError error, Object tag) {
                                super.onFailure(error, tag);
                                // A failed new search leaves the failed state visible, from which
                                // the error layout's retry can run again. A failed load-more only
                                // ends the footer's loading state, keeping the rows already shown.
                                if (isInit) {
                                    mErrorView.setErrorType(1);
                                    mErrorView.setErrorMessage("加载失败");
                                } else {
                                    mSearchListView.onLoadMoreComplete();
                                }
                            }
                        });
    }

    /**
     * An empty list shows the no-data state. A non-empty list swaps the error layout for the list
     * and replaces the adapter's rows. A null list changes nothing on screen.
     */
    private void initComplete(List<CarFriend> list) {
        if (list != null) {
            if (list.isEmpty()) {
                mErrorView.setErrorType(3);
                mErrorView.setNoDataContent("未找到相关成员");
            } else {
                mErrorView.setVisibility(View.GONE);
                mSearchListView.setVisibility(View.VISIBLE);
                mAdapter.initData(list);
            }
        }
    }

    /**
     * Appends the page and then ends the footer's loading state, so the callback can fire again
     * for the next page.
     */
    private void loadMoreComplete(List<CarFriend> list) {
        mAdapter.loadMoreData(list);
        mSearchListView.onLoadMoreComplete();
    }

    /**
     * Created lazily and kept, so later requests reuse one instance and onDestroy can cancel it.
     */
    private CarFriendGetManagerListServant getCarFriendGetManagerListServant() {
        if (mCarFriendGetManagerListServant == null) {
            mCarFriendGetManagerListServant = new CarFriendGetManagerListServant();
        }
        return mCarFriendGetManagerListServant;
    }

    private void initView() {
        mSearchEt = (EditText) findViewById(R.id.circle_member_search_et);
        mCancleTv = (TextView) findViewById(R.id.circle_member_cancle_tv);
        mClearIv = (ImageView) findViewById(R.id.circle_member_search_clear);

        mSearchListView = (AHRefreshableListView) findViewById(R.id.circle_member_list_view);
        mErrorView = (AHErrorLayout) findViewById(R.id.circle_member_error_view);
        // Both the failed and no-data actions behave the same. With network they rerun the stored
        // condition from cursor "0"; without it they keep the failed state shown and the list
        // hidden.
        mErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            public void onFailStatusAction(View view) {
                if (NetUtil.CheckNetState()) {
                    mLastId = "0";
                    search(mSearchCondition, true);
                } else {
                    mErrorView.setVisibility(View.VISIBLE);
                    mErrorView.setErrorMessage("加载失败");
                    mErrorView.setErrorType(1);
                    mSearchListView.setVisibility(View.GONE);
                }
            }

            public void onNoDataStatusAction(View view) {
                if (NetUtil.CheckNetState()) {
                    mLastId = "0";
                    search(mSearchCondition, true);
                } else {
                    mErrorView.setVisibility(View.VISIBLE);
                    mErrorView.setErrorMessage("加载失败");
                    mErrorView.setErrorType(1);
                    mSearchListView.setVisibility(View.GONE);
                }
            }
        });


        //长按删除好友功能
        if (mFrom == SEARCH_FROM_CIRCLE_MEMBER_LIST
                && (mRole == 1
                || mRole == 2)) {
            ((ListView) mSearchListView.getListView()).setOnItemLongClickListener(
                    new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            if (mAdapter != null
                                    && mAdapter.getCount() != 0
                                    && position < mAdapter.getCount()
                                    && UserHelper.isLogin()) {
                                final CarFriend item = (CarFriend) mAdapter.getItem(position);
                                // Only members whose role is neither 1 nor 2, and who are not the
                                // logged-in user, can be removed; for other rows the press is
                                // still consumed with no dialog.
                                if (item.getUserRole() != 1
                                        && item.getUserRole() != 2
                                        && UserHelper.getUser().getUserId() != item.getUserId()) {
                                    final AHCustomDialog dialog = new AHCustomDialog(CarFriendSearchMemberListActivity.this);
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.setTitle("提示");
                                    dialog.setMessage(getResources().getString(R.string.delete_friend_hint_message));
                                    dialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!NetUtil.CheckNetState()) {//没网
                                                AHToastUtil.makeText(CarFriendSearchMemberListActivity.this, Toast.LENGTH_SHORT,
                                                        getString(R.string.network_disabled), Toast.LENGTH_SHORT).show();
                                            } else {
                                                DialogUtils.showProgressDialog(CarFriendSearchMemberListActivity.this,
                                                        CarFriendSearchMemberListActivity.this
                                                                .getString(R.string.delete_search_member_hint), true);
                                                // The item is recorded in the adapter's selection
                                                // before the request, and both response paths of
                                                // deleteMember clear that selection again.
                                                mAdapter.getSelectBeanList().add(item);
                                                deleteMember(String.valueOf(item.getUserId()),
                                                        13);
                                            }
                                        }
                                    });
                                    dialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                            return true;
                        }
                    });
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // The clear icon is shown only while the trimmed text, with newlines removed, is
        // non-empty; for example "  \n" hides it.
        @Override public void afterTextChanged(Editable s) {
            String content = mSearchEt.getText().toString().trim();
            content = content.replaceAll("\n", "");
            if (TextUtils.isEmpty(content)) {
                mClearIv.setVisibility(View.GONE);
            } else {
                mClearIv.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 显示或隐藏软键盘
     */
    private void showKeyBoard(boolean isShowKeyBoard) {
        // Showing makes the field focusable, focuses it, then requests the soft keyboard
        // implicitly. Hiding uses the field's window token, which works whether or not the field
        // has focus.
        if (isShowKeyBoard) {
            mSearchEt.setFocusable(true);
            mSearchEt.setFocusableInTouchMode(true);
            mSearchEt.requestFocus();
            InputMethodManager inputManager =
                    (InputMethodManager) mSearchEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mSearchEt, InputMethodManager.SHOW_IMPLICIT);
        } else {
            InputMethodManager inputManager = (InputMethodManager) mSearchEt.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fast repeat taps are dropped, as are positions greater than the adapter count. The item
        // is then fetched through the parent's adapter rather than mAdapter.
        if (ClickUtil.isFastDoubleClick() || mAdapter == null || position > mAdapter.getCount()) {
            return;
        }
        CarFriend carFriend = (CarFriend) parent.getAdapter().getItem(position);
        if (carFriend != null) {
            if (mFrom == SEARCH_FROM_CIRCLE_MEMBER_LIST) {
                // Member-list mode opens the tapped user's detail page, passing "1" as the last
                // argument.
                SchemeUtils.invokeUserDetailInfo(this, carFriend.getUserId(), carFriend.getName(), "1");
            } else if (mFrom == SEARCH_FROM_CHAT_AT_MEMBER_LIST) {
                // Chat mode returns the member under "carfriend" with code 999 and finishes
                // directly, so no "have_delete" result is sent on this path.
                Intent data = new Intent();
                data.putExtra("carfriend", carFriend);
                setResult(SELECT_ITEM_SUCCESS, data);
                finish();
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Cancels the search servant's work as the screen is destroyed.
        if (mCarFriendGetManagerListServant != null) {
            mCarFriendGetManagerListServant.cancel();
        }
    }


    /**
     * 长按删除群成员
     *
     * @param friendUserid
     *         被删除的成员id
     * @param requestType
     *         删除或者禁言类型
     */
    private void deleteMember(String friendUserid, int requestType) {
        // Sends the remove request for one member, using the stored circle id and the given
        // request type.
        getCarFriendCircleMemberManageServant()
                .getRequestParams(mCircleId, requestType, friendUserid,
                        new ResponseListener<List<CommonResultEntity>>() {
                            @Override public void onReceiveData(List<CommonResultEntity> t, EDataFrom eDataFrom,
                                    Object obj) {
                                // The flag is set before the isFinishing check, so it changes even
                                // when the screen is closing.
                                mHaveDelete = true;
                                if (!isFinishing()) {
                                    if (t != null) {
                                        // Only the first entry's return code is read: 0 shows
                                        // success and removes the row through the adapter, and any
                                        // other value shows a failure toast.
                                        if (t.get(0).getReturnCode() == 0) {
                                            AHToastUtil.makeText(CarFriendSearchMemberListActivity.this,
                                                    1, "删除成功", Toast.LENGTH_SHORT).show();
                                            mAdapter.deleteItem();
                                        } else {
                                            AHToastUtil.makeText(CarFriendSearchMemberListActivity.this, Toast.LENGTH_SHORT,
                                                    "删除失败", Toast.LENGTH_SHORT).show();
                                        }
                                        // After either outcome the selection is cleared and the
                                        // list redrawn. If no rows remain, the no-data state
                                        // replaces the list, and the progress dialog opened by the
                                        // long-press is dismissed.
                                        mAdapter.selectClear();
                                        mAdapter.notifyDataSetChanged();
                                        if (mAdapter.getCount() <= 0) {
                                            mErrorView.setVisibility(View.VISIBLE);
                                            mErrorView.setErrorType(3);
                                            mErrorView.setNoDataContent("未找到相关成员");
                                            mSearchListView.setVisibility(View.GONE);
                                        }
                                        DialogUtils.dismisssDialog();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(AHError error, Object obj) {
                                super.onFailure(error, obj);
                                // Nothing is shown once the screen is finishing or when no error
                                // object arrives. Otherwise the server's message is used, or the
                                // generic network text when that message is empty.
                                if (!isFinishing() && error != null) {
                                    mAdapter.selectClear();
                                    DialogUtils.dismisssDialog();
                                    if (!TextUtils.isEmpty(error.errorMsg)) {
                                        AHToastUtil.makeText(CarFriendSearchMemberListActivity.this, Toast.LENGTH_SHORT,
                                                error.errorMsg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        AHToastUtil.makeText(CarFriendSearchMemberListActivity.this, Toast.LENGTH_SHORT,
                                                getString(R.string.network_disabled), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
    }

    /**
     * Created lazily and kept, so every delete request reuses the same instance.
     */
    private CarFriendCircleMemberManageServant getCarFriendCircleMemberManageServant() {
        if (mCarFriendCircleMemberManageServant == null) {
            mCarFriendCircleMemberManageServant = new CarFriendCircleMemberManageServant();
        }
        return mCarFriendCircleMemberManageServant;
    }

    @Override protected void onStop() {
        super.onStop();
        // Dismisses any progress dialog still open from a delete when the screen is no longer
        // visible.
        DialogUtils.dismisssDialog();
    }

    @Override public void onBackPressed() {
        // closeActivity sets the result and calls finish before the default back handling runs, so
        // the caller receives that result.
        closeActivity();
        super.onBackPressed();
    }

    /**
     * close界面及相关操作
     */
    private void closeActivity() {
        Intent intent = new Intent();
        // Lets the caller know whether any delete request got a response while this screen was
        // open.
        intent.putExtra("have_delete", mHaveDelete);
        this.setResult(RESULT_OK, intent);
        finish();
    }
}
