/*
 * Lets the user search the members of one circle, named by the "circleId" intent extra, and make a
 * tapped member a manager. A keyboard search resets paging and calls getCircleInfo, which asks the
 * manager-list servant for PAGE_SIZE rows. Its callback stores lastid and mTotal, then either
 * replaces the adapter's list through initComplete or appends to it through loadMoreCompelete. The
 * load-more callback and the error layout's retry actions reuse the saved keyword and page index,
 * so mKeyWord, mPageIndex, lastid and mTotal are state shared by all these paths. Tapping a row
 * sends a set-manager request; on success the activity returns RESULT_OK and finishes.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.CarFriendManagerSettingSearchChildsAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.servant.CarFriendGetManagerListServant;
import com.calbedor.plugin.carfriend.servant.GetCircleSearchListServant;
import com.calbedor.plugin.carfriend.servant.SettingManagerStatusServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;

import java.util.List;

/**
 * 搜索圈子成员并设置为管理员
 */
public class CarFriendSettingManagerSearchChildsActivity extends BaseFragmentActivity implements View.OnClickListener {


    /**
     * Page the next request fetches. It starts at FIRST_PAGE, load-more raises it, and an offline
     * or failed request for a later page lowers it again by one.
     */
    private int mPageIndex;
    /**
     * Requests for this page clear the list, show the loading state and send cursor 0 instead of
     * lastid.
     */
    private int FIRST_PAGE = 1;
    private int PAGE_SIZE = 20;
    private EditText mSearchKeyWord;
    private ImageView mSearchClear;
    private TextView mSearchCancle;
    private AHRefreshableListView mSearchListView;
    private AHErrorLayout mSearchErrorView;
    /**
     * Keyword of the last search submitted from the keyboard. Load-more and the retry actions
     * reuse it, so edits in the text field have no effect until the next search.
     */
    private String mKeyWord;
    /**
     * Highest page that load-more may request, worked out from the server's load-more flag. It is
     * 0 until a page arrives.
     */
    private int mTotal;
    private CarFriendManagerSettingSearchChildsAdapter carFriendManagerSettingSearchChildsAdapter;
    private GetCircleSearchListServant mGetCircleSearchListServant;
    private String circleId;
    /**
     * Cursor returned with the latest page and sent as the start point of the next one.
     */
    private int lastid;
    /**
     * Created lazily by getManagerListServant and cancelled in onDestroy.
     */
    private CarFriendGetManagerListServant mCarFriendGetManagerlistServant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend_search_circle);
        if (getIntent() != null) {
            // circleId stays null when there is no intent, and the null is then passed into both
            // requests.
            circleId = getIntent().getStringExtra("circleId");
        }
        mPageIndex = FIRST_PAGE;
        initView();
        // The adapter is built after initView, because mSearchListView must already be found
        // before it can be attached.
        carFriendManagerSettingSearchChildsAdapter = new CarFriendManagerSettingSearchChildsAdapter(this);
        mSearchListView.setAdapter(carFriendManagerSettingSearchChildsAdapter);

        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a row whose item is a CarFriend sends the set-manager request; any other
                // position is ignored.
                if (position >= 0 && position < parent.getCount()) {
                    Object item = parent.getItemAtPosition(position);
                    if (item instanceof CarFriend) {
                        CarFriend bean = (CarFriend) item;
                        setManagerAction(bean);
                    }
                }
            }
        });
        showSoftInputKeyBoard();
    }

    private void setManagerAction(CarFriend bean) {
        if (bean != null) {
            // When offline, no request is sent and only a toast is shown.
            if (!NetUtil.CheckNetState()) {
                AHCustomToast.makeText(this, getString(R.string.network_error), 0);
            } else {
                // The member's numeric user id is turned into a string by concatenating it with an
                // empty string.
                SettingManagerStatusServant servant = new SettingManagerStatusServant(circleId, bean.getUserId() + "", "1");
                servant.getRequestParams("https://api.example/api/cyh/SetManager", new ResponseListener<String>() {
                    @Override
                    public void onReceiveData(String result, EDataFrom eDataFrom, Object tag) {
                        // The result is set before finish, so the caller receives RESULT_OK. The
                        // toast uses this activity as its context even though the activity is
                        // finishing.
                        setResult(RESULT_OK);
                        finish();
                        AHCustomToast.makeTextShow(CarFriendSettingManagerSearchChildsActivity.this, 1, "设置成功");
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        // On failure the activity stays open and shows the server's error message,
                        // so the user can tap another row.
                        AHCustomToast.makeTextShow(CarFriendSettingManagerSearchChildsActivity.this, 0, error.errorMsg);
                    }
                });
            }
        }
    }

    private void initView() {
        mSearchKeyWord = (EditText) findViewById(R.id.car_friend_search_circle_keyword);
        mSearchKeyWord.setHint("搜索成员");
        mSearchClear = (ImageView) findViewById(R.id.car_friend_search_circle_clear);
        mSearchCancle = (TextView) findViewById(R.id.car_friend_search_circle_cancel);
        mSearchListView = (AHRefreshableListView) findViewById(R.id.car_friend_search_circle_list);
        // Pull-to-refresh is off, so new pages come only from load-more scrolling.
        mSearchListView.setPullRefreshEnabled(false);
        ((ListView) mSearchListView.getListView()).setDivider(getResources().getDrawable(R.drawable.list_view_divider_bg));
        ((ListView) mSearchListView.getListView()).setDividerHeight(1);
        mSearchErrorView = (AHErrorLayout) (Object) findViewById(R.id.car_friend_search_circle_error_layout);
        mSearchKeyWord.setHint("搜索成员");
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
                // The clear button is visible only while the field holds text, including text that
                // is only spaces.
                if (TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.GONE);
                } else {
                    mSearchClear.setVisibility(View.VISIBLE);
                }
            }
        });
        /**
         * 监听加载更多（上滑拉取下一页数据）
         * */
        mSearchListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean isFullScreen) {
                // The index advances before the check, and a request goes out only while it does
                // not exceed mTotal, which each page sets one past its own while the server says
                // more follow. Before any first page arrives mTotal is 0, so nothing loads.
                mPageIndex += 1;
                if (mPageIndex <= mTotal) {
                    // 调用分页Api获取数据
                    getCircleInfo(mKeyWord, mPageIndex);
                } else {
                    // 显示已经没有更多的TipView
                    mSearchListView.onLoadMoreComplete();
                    mSearchListView.showFooterInfoNoMore();
                }
                return false;
            }
        });
        /**
         *  点击键盘的"搜索"按钮
         * */
        mSearchKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed here; any other action returns
                // false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = mSearchKeyWord.getText().toString().trim();
                    // The keyword is trimmed first, so input of only spaces becomes empty and gets
                    // a toast instead of a request.
                    if (TextUtils.isEmpty(keyWord)) {
                        AHCustomToast.makeTextShow(CarFriendSettingManagerSearchChildsActivity.this,
                                0,
                                "请输入搜索关键字");
                    } else {
                        // Resetting to the first page before the request makes getCircleInfo clear
                        // the old results and send cursor 0.
                        mPageIndex = FIRST_PAGE;
                        mKeyWord = keyWord;
                        // 调用分页Api获取数据
                        getCircleInfo(keyWord, mPageIndex);
                        hideSoftInputKeyBoard();
                    }
                    return true;
                }
                return false;
            }
        });
        // Both retry actions repeat the last request, with the saved keyword and the current page
        // index.
        mSearchErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                // 错误界面点击进行请求
                getCircleInfo(mKeyWord, mPageIndex);
            }

            @Override
            public void onNoDataStatusAction(View v) {
                getCircleInfo(mKeyWord, mPageIndex);
            }
        });
    }

    /**
     * 弹出键盘
     */
    private void showSoftInputKeyBoard() {
        // The keyboard is toggled 100 ms later on a handler created during onCreate, so the
        // request runs after the layout has been set.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mSearchKeyWord.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInputKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mSearchKeyWord.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window that holds the search field.
        imm.hideSoftInputFromWindow(mSearchKeyWord.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_friend_search_circle_clear:
                // Clearing the text runs afterTextChanged, which hides the clear button again.
                mSearchKeyWord.setText("");
                mSearchKeyWord.setHint("搜索成员");
                break;
            case R.id.car_friend_search_circle_cancel:
                hideSoftInputKeyBoard();
                // The activity finishes first, and the cancel click is recorded after that.
                finish();
                ClickPvUtil.carFriendSearchCancleClick();
                break;
        }
    }

    /**
     * Only one servant is ever created and reused, so the cancel in onDestroy reaches every page
     * request.
     */
    private CarFriendGetManagerListServant getManagerListServant() {
        if (mCarFriendGetManagerlistServant == null) {
            mCarFriendGetManagerlistServant = new CarFriendGetManagerListServant();
        }
        return mCarFriendGetManagerlistServant;
    }

    private void getCircleInfo(final String keyWord, final int pageIndex) {
        if (!NetUtil.CheckNetState()) {
            // Offline on the first page, the error layout replaces the list. On a later page the
            // list stays visible, a tip is shown for 2000 ms and the load-more state ends.
            if (FIRST_PAGE == pageIndex) {
                mSearchErrorView.setVisibility(View.VISIBLE);
                mSearchErrorView.setErrorType(1);
                mSearchListView.setVisibility(View.GONE);
            } else {
                if (mSearchListView.getVisibility() == View.GONE) {
                    mSearchListView.setVisibility(View.VISIBLE);
                }
                TipViewController.showTip(mSearchListView, getResources().getString(R.string.network_error), 2000);
                mSearchListView.onLoadMoreComplete();
            }
            // 判断如果网络环境出错，则页数-1
            mPageIndex = mPageIndex == FIRST_PAGE ? FIRST_PAGE : --mPageIndex;
            // Example: load-more raised mPageIndex from 2 to 3 while offline. It drops back to 2,
            // so the next scroll asks for page 3 again. On the first page it stays at 1.
            return;
        }

        /**判断是否是第一页，如果是第一页，显示加载中*/
        if (FIRST_PAGE == pageIndex) {
            // A new search shows the loading state, hides the footer and empties the adapter, so
            // results from the last keyword do not stay on screen.
            mSearchErrorView.setVisibility(View.VISIBLE);
            mSearchErrorView.setErrorType(4);
            mSearchListView.showFooter(false);
            carFriendManagerSettingSearchChildsAdapter.getList().clear();
            carFriendManagerSettingSearchChildsAdapter.notifyDataSetChanged();
            if (mSearchListView.getVisibility() == View.GONE) {
                mSearchListView.setVisibility(View.VISIBLE);
            }
        } else {
            // A later page leaves the list in place and only hides the error layout if it is
            // showing.
            if (mSearchErrorView.getVisibility() == View.VISIBLE) {
                mSearchErrorView.setVisibility(View.GONE);
            }
        }
        // The request carries circleId from the intent, PAGE_SIZE rows, the keyword and the cursor:
        // 0 for the first page, else the lastid of the page before.
        getManagerListServant().getRequestParams(circleId
                                                 , PAGE_SIZE
                                                 , (pageIndex == FIRST_PAGE ? 0 : lastid) + ""
                                                 , 3
                                                 , keyWord, new ResponseListener<ListDataResult<CarFriend>>() {
            @Override
            public void onReceiveData(ListDataResult<CarFriend> result, EDataFrom from, Object tag) {
                // The member list gives no page count: mTotal lets the next page load while the
                // server says more follow. Later pages are appended to the adapter.
                lastid = result.getLastId();
                // Example: page 1 returns with load-more true, so mTotal is 2. The next scroll
                // raises the index to 2, and since 2 ≤ 2 it loads. If the flag is false, mTotal is
                // 1, the index 2 exceeds it, and the no-more footer appears.
                mTotal = result.getLoadMore() ? pageIndex + 1 : pageIndex;
                // The captured pageIndex decides the branch, not mPageIndex, which load-more may
                // already have changed.
                if (pageIndex == FIRST_PAGE) {
                    initComplete(result.getResourceList());
                } else {
                    loadMoreCompelete(result.getResourceList());
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // 请求失败，则页数-1
                mPageIndex = mPageIndex == FIRST_PAGE ? FIRST_PAGE : --mPageIndex;
                // This tests the requested page, so only a failed first page takes the no-data
                // branch.
                if (pageIndex == FIRST_PAGE) {
                    mSearchErrorView.setNoDataContent("未找到相关车友圈");
                    mSearchErrorView.setErrorType(3);
                } else {
                    // A failed later page keeps the rows already loaded, shows a tip for 2000 ms
                    // and ends the load-more state.
                    TipViewController.showTip(mSearchListView, getResources().getString(R.string.load_data_fail), 2000);
                    mSearchListView.onLoadMoreComplete();
                }
            }
        });
    }

    private void initComplete(List<CarFriend> circleBeans) {
        // A first page that is null or empty hides the list and shows the no-data layout (type 3)
        // with the member text.
        if ((circleBeans == null || circleBeans.isEmpty())) {
            mSearchErrorView.setVisibility(View.VISIBLE);
            mSearchListView.setVisibility(View.GONE);
            mSearchErrorView.setErrorType(3);
            mSearchErrorView.setNoDataContent("未找到相关成员");
        } else {
            if (mSearchErrorView.getVisibility() == View.VISIBLE) {
                mSearchErrorView.setVisibility(View.GONE);
            }
            mSearchListView.setVisibility(View.VISIBLE);
            // initData gets the first page's rows, and later pages are passed to loadMoreData
            // instead.
            carFriendManagerSettingSearchChildsAdapter.initData(circleBeans);
        }

    }

    private void loadMoreCompelete(List<CarFriend> circleBeans) {
        // Rows are appended before the load-more state ends, so the list already holds them when
        // loading stops.
        carFriendManagerSettingSearchChildsAdapter.loadMoreData(circleBeans);
        mSearchListView.onLoadMoreComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each servant that was created has its pending request cancelled when the activity is
        // destroyed.
        if (mGetCircleSearchListServant != null) {
            mGetCircleSearchListServant.cancel();
        }
        if (mCarFriendGetManagerlistServant != null) {
            mCarFriendGetManagerlistServant.cancel();
        }
    }

    /**
     * A skin change does nothing on this screen.
     */
    public void onSkinChangedFragmentActivity() {

    }
}
