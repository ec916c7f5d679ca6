/*
 * Runs a keyword search for car-friend circles and shows the results as a paged list. A search
 * typed into the edit box and sent with the keyboard's search action resets paging and requests
 * page one through a lazily created servant. The list's load-more callback and the error layout's
 * retry both reuse the shared fields mKeyWord and mPageIndex, and the first-page response sets
 * mTotal. When the device is offline or a request fails, the page index is rolled back. Tapping a
 * result opens either a group chat or a circle detail screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.CarFriendRelatedCircleListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriendCircleBean;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.servant.GetCircleSearchListServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;

import java.util.List;

/**
 * Acts as the click listener for both the clear icon and the cancel text, which initView registers
 * and onClick tells apart by view id.
 */
public class CarFriendSearchCircleActivity extends BaseFragmentActivity implements View.OnClickListener {
    private GetCircleSearchListServant mGetCircleSearchListServant;
    private EditText mSearchKeyWord;
    private ImageView mSearchClear;
    private TextView mSearchCancle;
    private AHRefreshableListView mSearchListView;
    private CarFriendRelatedCircleListAdapter mCarFriendSearchCircleListAdapter;
    private AHErrorLayout mSearchErrorView;

    /**
     * Page numbers start at 1, and getCircleInfo compares against this value to decide between
     * replacing the list and appending to it.
     */
    private int FIRST_PAGE = 1;
    /**
     * Kept as a String because the servant's getRequestParams takes the page size in that form.
     */
    private String PAGE_SIZE = "20";
    /**
     * Set only from a first-page response; until one arrives it stays 0, so a load-more raises
     * mPageIndex to 2, fails the check against 0 and shows "no more".
     */
    private int mTotal;
    /**
     * The last page requested, not the last page received; failure paths step it back by one.
     */
    private int mPageIndex = FIRST_PAGE;
    /**
     * Keyword of the last submitted search, reused by load-more and retry; it stays null until a
     * search is submitted.
     */
    private String mKeyWord;

    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend_search_circle);
        // initView must run first because it assigns mSearchListView, which the next lines use.
        initView();
        mCarFriendSearchCircleListAdapter = new CarFriendRelatedCircleListAdapter(this, 2);
        mSearchListView.setAdapter(mCarFriendSearchCircleListAdapter);

        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the adapter's count are ignored, and the instanceof check
                // below skips any row whose item is not a CarFriendCircleBean.
                if (position < 0 || position >= parent.getCount()) {
                    return;
                }
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof CarFriendCircleBean) {
                    CarFriendCircleBean bean = (CarFriendCircleBean) obj;
                    // Group chat opens only for a logged-in user whose state on the bean equals
                    // 10; every other case opens the detail activity with chat enabled. The helper
                    // is initialised before startGroupChat, and user count and role are passed as
                    // strings.
                    if (UserHelper.isLogin() && bean.getUserState() == 10) {
                        RongYunSendMessageHelper.init(CarFriendSearchCircleActivity.this);
                        RongIM.getInstance().startGroupChat(CarFriendSearchCircleActivity.this, bean.getCricleId(), bean.getCricleName(), String.valueOf(bean.getUserCount()),bean.getRole() + "");
                    } else {
                        Intent mIntent = new Intent(CarFriendSearchCircleActivity.this, CarFriendGroupDetailActivity.class);
                        mIntent.putExtra("socialid", bean.getCricleId());
                        mIntent.putExtra("isenablechat", true);
                        startActivity(mIntent);
                    }
                }
            }
        });
        // The keyboard is opened as the screen appears so the user can type straight away.
        showSoftInputKeyBoard();
    }

    private void initView() {
        mSearchKeyWord = (EditText) findViewById(R.id.car_friend_search_circle_keyword);
        mSearchKeyWord.setHint("请输入圈子名称");
        mSearchClear = (ImageView) findViewById(R.id.car_friend_search_circle_clear);
        mSearchCancle = (TextView) findViewById(R.id.car_friend_search_circle_cancel);
        mSearchListView = (AHRefreshableListView) findViewById(R.id.car_friend_search_circle_list);
        // Pull-to-refresh is off, so pages are fetched only by the search action and by load-more.
        mSearchListView.setPullRefreshEnabled(false);
        mSearchErrorView = (AHErrorLayout) findViewById(R.id.car_friend_search_circle_error_layout);
        mSearchClear.setOnClickListener(this);
        mSearchCancle.setOnClickListener(this);

        mSearchErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
            }

            @Override
            public void onNoDataStatusAction(View v) {
            }
        });

        mSearchKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field holds text, including text
                // cleared from onClick.
                if (TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.GONE);
                } else {
                    mSearchClear.setVisibility(View.VISIBLE);
                }
            }
        });

        mSearchListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean showNoMore) {
                // The index is raised before the check, so a request is sent only while it is
                // within mTotal. With mTotal 3, load-more asks for pages 2 and 3, and the next
                // shows "no more".
                mPageIndex++;
                if (mPageIndex <= mTotal) {
                    getCircleInfo(mKeyWord, mPageIndex);
                } else {
                    mSearchListView.onLoadMoreComplete();
                    mSearchListView.showFooterInfoNoMore();
                }
                return false;
            }
        });

        mSearchKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed; any other action returns
                // false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is trimmed, so input made only of spaces counts as empty and
                    // gets a toast instead of a request.
                    String keyword = mSearchKeyWord.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        AHCustomToast.makeTextShow(CarFriendSearchCircleActivity.this, Toast.LENGTH_SHORT, "请输入搜索关键字");
                    } else {
                        // A new search restarts at the first page and stores the keyword that
                        // later load-more calls and retries will reuse.
                        mPageIndex = FIRST_PAGE;
                        mKeyWord = keyword;
                        getCircleInfo(keyword, mPageIndex);
                        hideSoftInputKeyBoard();
                    }
                    return true;
                }
                return false;
            }
        });

        mSearchErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                // Retry repeats the request for the current keyword and page index, which the
                // failure paths have already rolled back.
                getCircleInfo(mKeyWord, mPageIndex);
            }

            @Override
            public void onNoDataStatusAction(View v) {
                getCircleInfo(mKeyWord, mPageIndex);
            }
        });
    }

    /**
     * 打开软键盘
     */
    private void showSoftInputKeyBoard() {
        // Posted with a 100 ms delay on the list view instead of being run directly, so the toggle
        // happens after onCreate has returned.
        mSearchListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mSearchKeyWord.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                }
            }

        }, 100);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInputKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mSearchKeyWord.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the edit box's window token, so it works no matter which view has focus.
            imm.hideSoftInputFromWindow(mSearchKeyWord.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_friend_search_circle_clear:
                // Emptying the text fires afterTextChanged, which hides the clear icon again.
                mSearchKeyWord.setText("");
                mSearchKeyWord.setHint(getResources().getString(R.string.search_circle_hint_text));
                break;
            case R.id.car_friend_search_circle_cancel:
                // The keyboard is hidden before finish so it does not remain on screen after the
                // activity closes; the click is then recorded for statistics.
                hideSoftInputKeyBoard();
                finish();
                ClickPvUtil.carFriendSearchCancleClick();
                break;
            default:
                break;
        }
    }

    private GetCircleSearchListServant getCircleSearchListServant() {
        // Created on first use and then reused, so onDestroy can cancel the single instance; it
        // stays null if no search was ever sent.
        if (mGetCircleSearchListServant == null) {
            mGetCircleSearchListServant = new GetCircleSearchListServant();
        }
        return mGetCircleSearchListServant;
    }

    /**
     * 搜索圈子信息
     */
    private void getCircleInfo(final String keyWord, final int pageIndex) {
        if (!NetUtil.CheckNetState()) {
            // Offline on page one, the list is replaced by error type 1. Offline on a later page,
            // the list stays visible, a tip shows for 2000 ms, and load-more is ended so the
            // footer can trigger again.
            if (FIRST_PAGE == pageIndex) {
                mSearchErrorView.setVisibility(View.VISIBLE);
                mSearchErrorView.setErrorType(1);
                mSearchListView.setVisibility(View.GONE);
            } else {
                if (mSearchListView.getVisibility() == View.GONE) {
                    mSearchListView.setVisibility(View.VISIBLE);
                }
                TipViewController.showTip(mSearchListView, getResources().getString(R.string.network_error),
                        2000);
                mSearchListView.onLoadMoreComplete();
            }
            // Example: load-more raised the index from 2 to 3 while offline, so it drops back to 2
            // and the next load-more asks for page 3 again. On the first page it stays 1.
            mPageIndex = mPageIndex == FIRST_PAGE ? FIRST_PAGE : --mPageIndex;
        } else {
            // Before a first-page request, the error layout is switched to type 4 and the old
            // results are cleared, so results from an earlier keyword disappear while the new ones
            // load.
            if (FIRST_PAGE == pageIndex) {
                mSearchErrorView.setVisibility(View.VISIBLE);
                mSearchErrorView.setErrorType(4);
                mSearchListView.showFooter(false);
                mCarFriendSearchCircleListAdapter.getList().clear();
                mCarFriendSearchCircleListAdapter.notifyDataSetChanged();
                if (mSearchListView.getVisibility() == View.GONE) {
                    mSearchListView.setVisibility(View.VISIBLE);
                }
            } else {
                // A later page never replaces the list, so any error layout still showing is
                // hidden and the current rows stay.
                if (mSearchErrorView.getVisibility() == View.VISIBLE) {
                    mSearchErrorView.setVisibility(View.GONE);
                }
            }
            ResponseListener<ListDataResult<CarFriendCircleBean>> listener = new ResponseListener<ListDataResult<CarFriendCircleBean>>() {
                @Override
                public void onReceiveData(ListDataResult<CarFriendCircleBean> carFriendCircleInfoResult, EDataFrom eDataFrom, Object tag) {
                    // Only a page-one response sets mTotal, so later pages rely on the page count
                    // reported at the start of the search.
                    if (pageIndex == FIRST_PAGE) {
                        initComplete(carFriendCircleInfoResult.getResourceList());
                        mTotal = carFriendCircleInfoResult.getPageCount();
                    } else {
                        loadMoreCompelete(carFriendCircleInfoResult.getResourceList());
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    super.onFailure(error, tag);
                    // Same rollback as the offline case. The first-page check below reads the
                    // requested page, so a failed load-more shows a tip instead of the no-data state.
                    mPageIndex = mPageIndex == FIRST_PAGE ? FIRST_PAGE : --mPageIndex;
                    if (pageIndex == FIRST_PAGE) {
                        mSearchErrorView.setNoDataContent("未找到相关车友圈");
                        mSearchErrorView.setErrorType(3);
                    } else {
                        TipViewController.showTip(
                                mSearchListView,
                                getResources().getString(R.string.load_data_fail),
                                2000);
                        mSearchListView.onLoadMoreComplete();
                    }
                }
            };
            // Sends the request; the result comes back only through the listener above, which then
            // fills or extends the list.
            getCircleSearchListServant().getRequestParams(keyWord, pageIndex, PAGE_SIZE, listener);
        }
    }

    /**
     * 首次加载数据后的相关操作
     */
    private void initComplete(List<CarFriendCircleBean> list) {
        // An empty or null first page shows the no-data state and hides the list; the adapter was
        // already cleared in getCircleInfo, so no stale rows remain.
        if (list == null || list.isEmpty()) {
            mSearchErrorView.setVisibility(View.VISIBLE);
            mSearchListView.setVisibility(View.GONE);
            mSearchErrorView.setNoDataContent("未找到相关车友圈");
            mSearchErrorView.setErrorType(3);
            return;
        }
        if (mSearchErrorView.getVisibility() == View.VISIBLE) {
            mSearchErrorView.setVisibility(View.GONE);
        }
        mSearchListView.setVisibility(View.VISIBLE);
        // Replaces the adapter's data with the first page, unlike loadMoreData, which appends.
        mCarFriendSearchCircleListAdapter.initData(list);
    }

    /**
     * 加載更多時接口相應之後的相關操作
     */
    private void loadMoreCompelete(List<CarFriendCircleBean> list) {
        // Appends the page and then ends the list's load-more state so the next scroll to the
        // bottom can request the following page.
        mCarFriendSearchCircleListAdapter.loadMoreData(list);
        mSearchListView.onLoadMoreComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGetCircleSearchListServant != null) {
            // Cancels the servant only if one was created, so requests from this screen are
            // stopped when it is destroyed.
            mGetCircleSearchListServant.cancel();
        }
    }
}
