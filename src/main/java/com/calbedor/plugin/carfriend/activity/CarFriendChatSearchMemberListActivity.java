/*
 * Searches a chat room's members by keyword and shows them in a paged list, acting on a tapped
 * member according to the "from" extra. onCreate reads the intent extras, wires the views and
 * listeners, and adds the option drawer. Submitting a search resets paging and calls
 * getMemberInfo, which sets the error layout and list visibility and sends a request. Its callback
 * filters the members, then fills or extends the adapter. mPageIndex, mTotal and mKeyWord are
 * shared by the search, load-more and retry paths; mPageIndex is moved forward before a request
 * and rolled back when the request fails.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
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
import com.calbedor.plugin.carfriend.bean.ChatContentTypeBean;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.servant.CFSearchFlashMembersServant;
import com.calbedor.plugin.carfriend.servant.CarFriendFlashInsertBlackListServant;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.plugin.carfriend.view.AHBlackListDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室（车友群）搜索成员列表
 * from=100：快车群聊天室成员列表点击搜索
 * from=101：快车群聊天室@成员列表点击搜索
 * from=102：快车群聊天室黑名单列表点击搜索
 */
public class CarFriendChatSearchMemberListActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Values compared against mFrom, read from the "from" intent extra; any other value, including
     * the -1 default, makes a tapped member do nothing.
     */
    public static final int SEARCH_FROM_FAST_CHAT_CIRCLE_MEMBER_LIST = 100;
    public static final int SEARCH_FROM_FAST_CHAT_AT_MEMBER_LIST = 101;
    public static final int SEARCH_FROM_FAST_CHAT_AAD_BLACK_LIST = 102;

    private AHErrorLayout mSearchErrorView;
    private EditText mSearchKeyWord;
    private ChatMemberListAdapter mChatMemberListAdapter;
    private AHRefreshableListView mSearchListView;
    private TextView mSearchCancel;
    private ImageView mSearchClear;
    private AHBlackListDrawer mOptionDrawer;

    private CFSearchFlashMembersServant mCFSearchFlashMembersServant;

    /**
     * Sent as the page-size request parameter, so it is kept as a String rather than an int.
     */
    private String PAGE_SIZE = "20";          //每页数据
    private int FIRST_PAGE = 1;      //第一页
    /**
     * The page currently requested or last loaded; set to FIRST_PAGE on a new search and by the
     * first error-view retry listener.
     */
    private int mPageIndex = FIRST_PAGE; //页码
    /**
     * Page count taken from the first page's response; it stays 0 until a first page arrives, so a
     * load-more before then moves mPageIndex to 2, fails the check and shows the no-more footer.
     */
    private int mTotal;

    private int mRoomId;
    private String mChatId;
    private int mSeriesId;
    private int mFrom;
    /**
     * Last submitted trimmed keyword, reused by load-more and the error-view retries; it is null
     * until a search has been submitted.
     */
    private String mKeyWord;
    /**
     * Result code handed back in @-member mode, so the caller has to test for 999 rather than
     * RESULT_OK.
     */
    private static final int SELECT_ITEM_SUCCESS = 999;

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend_search_circle);
        getIntentData();
        initView();
        // The adapter must exist before any search runs, because getMemberInfo clears its list on
        // every first-page request.
        mChatMemberListAdapter = new ChatMemberListAdapter(this, 1);
        mSearchListView.setAdapter(mChatMemberListAdapter);
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against positions outside the list's adapter before reading the item, and
                // only CarFriend items are acted on.
                if (position >= 0 && position < parent.getCount()) {
                    Object obj = parent.getItemAtPosition(position);
                    if (obj != null) {
                        if (obj instanceof CarFriend) {
                            CarFriend carFriend = (CarFriend) obj;
                            // Black-list mode: each tap installs a fresh option listener that
                            // captures this carFriend, so the chosen option always applies to the
                            // member tapped last.
                            if (mFrom == SEARCH_FROM_FAST_CHAT_AAD_BLACK_LIST) {
                                if (mOptionDrawer != null) {
                                    // mOptionDrawer is assigned further down in onCreate, but this
                                    // code only runs on a tap, after onCreate has finished, so the
                                    // field is set by then.
                                    mOptionDrawer.openDrawer();
                                    mOptionDrawer.setVisibility(View.VISIBLE);
                                    mOptionDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // The drawer is closed before the request is sent; the
                                            // option is read from the drawer adapter's list only
                                            // when the position is inside it.
                                            if (mOptionDrawer.isShown()) {
                                                mOptionDrawer.closeDrawer();
                                                mOptionDrawer.setVisibility(View.GONE);
                                            }
                                            if (mOptionDrawer != null && mOptionDrawer.getBlackListOptionAdapter() != null && mOptionDrawer.getBlackListOptionAdapter().getList() != null && position >= 0 && position < mOptionDrawer.getBlackListOptionAdapter().getList().size()) {
                                                ChatContentTypeBean.ResultBean resultBean = mOptionDrawer.getBlackListOptionAdapter().getList().get(position);
                                                if (resultBean != null) {
                                                    // Passes the chat id, the member's id, the option's
                                                    // enum id and the room id as strings, as
                                                    // setBlackList expects.
                                                    setBlackList(mChatId, String.valueOf(carFriend.getUserId()), resultBean.getEnumid(), String.valueOf(mRoomId));
                                                }
                                            }
                                        }
                                    });
                                }
                            } else if (mFrom == SEARCH_FROM_FAST_CHAT_AT_MEMBER_LIST) {
                                // @-member mode returns the picked member under the "carfriend"
                                // extra and closes the search screen.
                                Intent intent = new Intent();
                                intent.putExtra("carfriend", carFriend);
                                setResult(SELECT_ITEM_SUCCESS, intent);
                                finish();
                            } else if (mFrom == SEARCH_FROM_FAST_CHAT_CIRCLE_MEMBER_LIST) {
                                // Member-list mode opens the member's profile and stays on this
                                // screen.
                                SchemeUtils.invokeUserDetailInfo(CarFriendChatSearchMemberListActivity.this, carFriend.getUserId(), carFriend.getName(), "1");
                            }
                        }
                    }
                }
            }
        });
        // The drawer is added over the content view and hidden until a member is tapped in
        // black-list mode.
        mOptionDrawer = initUpOptionDrawer(this);
        mOptionDrawer.setVisibility(View.GONE);
        // Opens the keyboard shortly after start so the user can type at once.
        showSoftInputKeyBoard();
    }

    private void getIntentData() {
        // Missing int extras default to -1 and a missing chatId gives null; these are passed on
        // unchecked to the requests.
        mSeriesId = getIntent().getIntExtra("seriesId", -1);
        mRoomId = getIntent().getIntExtra("roomId", -1);
        mFrom = getIntent().getIntExtra("from", -1);
        mChatId = getIntent().getStringExtra("chatId");
    }

    private void initView() {
        mSearchKeyWord = (EditText) findViewById(R.id.car_friend_search_circle_keyword);
        mSearchKeyWord.setHint("搜索成员");
        mSearchClear = (ImageView) findViewById(R.id.car_friend_search_circle_clear);
        mSearchCancel = (TextView) findViewById(R.id.car_friend_search_circle_cancel);
        mSearchListView = (AHRefreshableListView) findViewById(R.id.car_friend_search_circle_list);
        // Only load-more paging is used; pull-to-refresh is off, so a fresh first page comes only
        // from a new search or an error-view retry.
        mSearchListView.setPullRefreshEnabled(false);
        ((ListView) mSearchListView.getListView()).setDivider(getResources().getDrawable(R.drawable.list_view_divider_bg));
        ((ListView) mSearchListView.getListView()).setDividerHeight(1);
        mSearchErrorView = (AHErrorLayout) findViewById(R.id.car_friend_search_circle_error_layout);
        mSearchClear.setOnClickListener(this);
        mSearchCancel.setOnClickListener(this);
        // This retry listener restarts from the first page with the stored keyword; without a
        // network it shows error type 1 again and hides the list.
        mSearchErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                if (NetUtil.CheckNetState()) {
                    mPageIndex = FIRST_PAGE;
                    getMemberInfo(mKeyWord, mPageIndex, mRoomId);
                } else {
                    mSearchErrorView.setVisibility(View.VISIBLE);
                    mSearchErrorView.setErrorType(1);
                    mSearchListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNoDataStatusAction(View view) {
                if (NetUtil.CheckNetState()) {
                    mPageIndex = FIRST_PAGE;
                    getMemberInfo(mKeyWord, mPageIndex, mRoomId);
                } else {
                    mSearchErrorView.setVisibility(View.VISIBLE);
                    mSearchErrorView.setErrorType(1);
                    mSearchListView.setVisibility(View.GONE);
                }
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
                // Shows the clear button only while the box has text, so emptying the box,
                // including through the clear button, hides it.
                if (TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.GONE);
                } else {
                    mSearchClear.setVisibility(View.VISIBLE);
                }
            }
        });
        mSearchListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {

            @Override
            public boolean onLoadMore(boolean isRetry) {
                // Load-more path: the page is advanced here and rolled back in getMemberInfo if
                // the request cannot be made or fails.
                mPageIndex = mPageIndex + 1;
                // mPageIndex is advanced before the check, so it already names the page being
                // asked for. mTotal is the page count from the first response. With mTotal = 3,
                // pages 2 and 3 are requested and the next scroll stops.
                if (mPageIndex <= mTotal) {
                    getMemberInfo(mKeyWord, mPageIndex, mRoomId);
                } else {
                    // Ending the load state is needed before showing the footer, or the list would
                    // stay in its loading state.
                    mSearchListView.onLoadMoreComplete();
                    mSearchListView.showFooterInfoNoMore();
                }
                return false;
            }
        });
        mSearchKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; other actions return
                // false so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Whitespace-only input counts as empty after the trim and only shows a toast,
                    // leaving mKeyWord and the list as they were.
                    String searchCondition = mSearchKeyWord.getText().toString().trim();
                    if (TextUtils.isEmpty(searchCondition)) {
                        AHCustomToast.makeTextShow(CarFriendChatSearchMemberListActivity.this, Toast.LENGTH_SHORT, "请输入搜索关键字");
                    } else {
                        mPageIndex = FIRST_PAGE;
                        // Stored before the request so later load-more and retry calls search for
                        // the same keyword.
                        mKeyWord = searchCondition;
                        getMemberInfo(searchCondition, mPageIndex, mRoomId);
                        hideSoftInputKeyBoard();
                    }
                    return true;
                }
                return false;
            }
        });
        // This retry listener repeats the current mPageIndex instead of resetting to the first
        // page, and behaves as the earlier one when offline.
        mSearchErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                if (NetUtil.CheckNetState()) {
                    getMemberInfo(mKeyWord, mPageIndex, mRoomId);
                } else {
                    mSearchErrorView.setVisibility(View.VISIBLE);
                    mSearchErrorView.setErrorType(1);
                    mSearchListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNoDataStatusAction(View view) {
                if (NetUtil.CheckNetState()) {
                    getMemberInfo(mKeyWord, mPageIndex, mRoomId);
                } else {
                    mSearchErrorView.setVisibility(View.VISIBLE);
                    mSearchErrorView.setErrorType(1);
                    mSearchListView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 弹出输入框
     */
    private void showSoftInputKeyBoard() {
        // Posted 100 ms later on the main thread so the toggle runs after onCreate has returned
        // and the layout is in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mSearchKeyWord.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state rather than forcing it open.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    private void hideSoftInputKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mSearchKeyWord.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // Needs the edit box's window token, so it only has an effect while the view is attached.
        inputMethodManager.hideSoftInputFromWindow(mSearchKeyWord.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_friend_search_circle_clear:
                // Clearing the text makes the TextWatcher hide the clear button; focus and an
                // implicit keyboard request follow so typing can resume.
                mSearchKeyWord.setText("");
                mSearchKeyWord.setHint("搜索成员");
                mSearchKeyWord.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mSearchKeyWord, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.car_friend_search_circle_cancel:
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                hideSoftInputKeyBoard();
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Created lazily and reused so onDestroy can cancel it; the null check in onDestroy covers the
     * case where no search was ever sent.
     */
    private CFSearchFlashMembersServant getCFSearchFlashMembersServant() {
        if (mCFSearchFlashMembersServant == null) {
            mCFSearchFlashMembersServant = new CFSearchFlashMembersServant();
        }
        return mCFSearchFlashMembersServant;
    }

    /**
     * Central request path: pageIndex decides between replacing the list (first page) and
     * appending to it, and the anonymous listener reads pageIndex, not mPageIndex, so a later
     * change to the field does not alter how this response is handled.
     */
    private void getMemberInfo(final String keyWord, final int pageIndex, int roomId) {
        if (!NetUtil.CheckNetState()) {
            // Offline on the first page: the error layout replaces the list; offline on a later
            // page: the list stays, a tip is shown and the load-more state is ended.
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
            // Undoes the load-more advance: if mPageIndex was 3, it becomes 2, so the next scroll
            // asks for page 3 again; at page 1 it is left unchanged.
            mPageIndex = mPageIndex == FIRST_PAGE ? FIRST_PAGE : --mPageIndex;
        } else {
            if (FIRST_PAGE == pageIndex) {
                // A new first-page search empties the adapter and hides the footer, so rows from
                // an earlier keyword never mix with the new results.
                mSearchErrorView.setVisibility(View.VISIBLE);
                mSearchErrorView.setErrorType(4);
                mSearchListView.showFooter(false);
                mChatMemberListAdapter.getList().clear();
                mChatMemberListAdapter.notifyDataSetChanged();
                if (mSearchListView.getVisibility() == View.GONE) {
                    mSearchListView.setVisibility(View.VISIBLE);
                }
            } else {
                // A later page hides any error layout left visible, so appended rows are not
                // covered.
                if (mSearchErrorView.getVisibility() == View.VISIBLE) {
                    mSearchErrorView.setVisibility(View.GONE);
                }
            }
            getCFSearchFlashMembersServant().getRequestParams(keyWord, pageIndex, PAGE_SIZE, roomId, new ResponseListener<ListDataResult<CarFriend>>() {
                @Override
                public void onStart(Object tag) {
                    super.onStart(tag);
                    // The first page hides the list and shows error type 4 while the request is
                    // running; the response or failure decides what is shown next.
                    if (pageIndex == FIRST_PAGE) {
                        mSearchListView.setVisibility(View.GONE);
                        mSearchErrorView.setErrorType(4);
                        mSearchErrorView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onReceiveData(ListDataResult<CarFriend> carFriendCircleInfoResult, EDataFrom eDataFrom, Object tag) {
                    List<CarFriend> friendList = carFriendCircleInfoResult.getResourceList();
                    //过滤掉自己数据
                    if (mFrom == SEARCH_FROM_FAST_CHAT_AT_MEMBER_LIST) {
                        if (UserHelper.isLogin() && friendList != null && !friendList.isEmpty()) {
                            int index = -1;
                            int userId = UserHelper.getUser().getUserId();
                            for (int i = 0; i < friendList.size(); i++) {
                                if (userId == friendList.get(i).getUserId()) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index >= 0) {
                                friendList.remove(index);
                            }
                        }
                    } else if (mFrom == SEARCH_FROM_FAST_CHAT_AAD_BLACK_LIST) {
                        // Black-list mode collects the logged-in user and every member whose
                        // userRole is 1, then removes them all with removeAll, so none of them can
                        // be picked.
                        if (UserHelper.isLogin() && friendList != null && !friendList.isEmpty()) {
                            List<CarFriend> tempList = new ArrayList<CarFriend>();
                            int userId = UserHelper.getUser().getUserId();
                            for (int i = 0; i < friendList.size(); i++) {
                                CarFriend carFriend = friendList.get(i);
                                if (userId == carFriend.getUserId()) {
                                    tempList.add(carFriend);
                                } else {
                                    if (carFriend.getUserRole() == 1) {
                                        tempList.add(carFriend);
                                    }
                                }
                            }
                            if (!tempList.isEmpty()) {
                                friendList.removeAll(tempList);
                            }
                        }
                    }
                    // mTotal is updated only from the first page, after initComplete has filled
                    // the list; later pages never change it.
                    if (pageIndex == FIRST_PAGE) {
                        initComplete(friendList);
                        mTotal = carFriendCircleInfoResult.getPageCount();
                    } else {
                        loadMoreComplete(friendList);
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    super.onFailure(error, tag);
                    // Same rollback as the no-network path, so a failed page is asked for again on
                    // the next load-more. The branch below reads the page that was asked for.
                    mPageIndex = mPageIndex == FIRST_PAGE ? FIRST_PAGE : --mPageIndex;
                    // A first-page failure shows the same no-data message as an empty result,
                    // under error type 3.
                    if (pageIndex == FIRST_PAGE) {
                        mSearchErrorView.setNoDataContent("未找到相关成员");
                        mSearchErrorView.setErrorType(3);
                    } else {
                        TipViewController.showTip(mSearchListView, getResources().getString(R.string.load_data_fail), 2000);
                        mSearchListView.onLoadMoreComplete();
                    }
                }
            });
        }
    }

    /**
     * 加载第一页数据完成
     */
    private void initComplete(List<CarFriend> circleBeans) {
        // An empty or null filtered list, including one emptied by the filters above, shows the
        // no-data state instead of the list.
        if (circleBeans == null || circleBeans.isEmpty()) {
            mSearchErrorView.setVisibility(View.VISIBLE);
            mSearchListView.setVisibility(View.GONE);
            mSearchErrorView.setNoDataContent("未找到相关成员");
            mSearchErrorView.setErrorType(3);
        } else {
            if (mSearchErrorView.getVisibility() == View.VISIBLE) {
                mSearchErrorView.setVisibility(View.GONE);
            }
            mSearchListView.setVisibility(View.VISIBLE);
            // initData is given the first page as the new content; the list was already cleared
            // when the request started.
            mChatMemberListAdapter.initData(circleBeans);
        }
    }

    private void loadMoreComplete(List<CarFriend> circleBeans) {
        // Appends the page and then ends the load-more state so the next scroll can trigger
        // another load.
        mChatMemberListAdapter.loadMoreData(circleBeans);
        mSearchListView.onLoadMoreComplete();
    }

    /**
     * Builds the drawer and adds it to the activity's android.R.id.content root, so it is laid out
     * on top of the inflated screen.
     */
    private AHBlackListDrawer initUpOptionDrawer(Context context) {
        AHBlackListDrawer optionDrawer = new AHBlackListDrawer(context);

        ViewGroup v = (ViewGroup) getWindow().getDecorView()
                .findViewById(android.R.id.content);
        v.addView(optionDrawer);

        return optionDrawer;
    }

    /**
     * Offline it only shows a toast; online it sends the insert request with the fixed value 1 as
     * its third argument.
     */
    private void setBlackList(String chatId, String blackMemeberId, int enumId, String chatRoomId) {
        if (NetUtil.CheckNetState()) {
            getCarFriendFlashInsertBlackListServant().getRequestParams(chatId, blackMemeberId, 1, enumId, chatRoomId, new ResponseListener<CommonResultEntity>() {

                @Override
                public void onReceiveData(CommonResultEntity commonResultEntity, EDataFrom eDataFrom, Object o) {
                    // On success the caller gets RESULT_OK and this screen closes, so the caller
                    // can refresh its own list.
                    AHCustomToast.makeTextShow(CarFriendChatSearchMemberListActivity.this, Toast.LENGTH_SHORT, "添加成功");
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(AHError error, Object o) {
                    super.onFailure(error, o);
                    // A failure only shows the server's message; the screen stays open so another
                    // option can be tried.
                    AHCustomToast.makeTextShow(CarFriendChatSearchMemberListActivity.this, Toast.LENGTH_SHORT, error.errorMsg);
                }
            });
        } else {
            AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, getResources().getString(R.string.network_error));
        }
    }


    /**
     * Lazily created by the getter below and cancelled in onDestroy only if it was created.
     */
    private CarFriendFlashInsertBlackListServant mCarFriendFlashInsertBlackListServant;

    private CarFriendFlashInsertBlackListServant getCarFriendFlashInsertBlackListServant() {
        if (mCarFriendFlashInsertBlackListServant == null) {
            mCarFriendFlashInsertBlackListServant = new CarFriendFlashInsertBlackListServant();
        }
        return mCarFriendFlashInsertBlackListServant;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests sent through each servant created, then closes the drawer and calls
        // its releaseServant.
        if (mCarFriendFlashInsertBlackListServant != null) {
            mCarFriendFlashInsertBlackListServant.cancel();
        }
        if (mCFSearchFlashMembersServant != null) {
            mCFSearchFlashMembersServant.cancel();
        }
        if (mOptionDrawer != null) {
            mOptionDrawer.closeDrawer();
            mOptionDrawer.releaseServant();
        }
    }
}
