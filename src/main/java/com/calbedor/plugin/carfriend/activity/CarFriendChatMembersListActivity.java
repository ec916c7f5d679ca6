/*
 * Shows a circle's members so the user can pick one to @-mention in a chat: each pick is passed to
 * RongMentionManager and the screen closes. onCreate reads circleId and role from the intent, then
 * initData requests the first page of PAGE_SIZE members. For role "1" or "2" it also fetches the
 * all-member mention count into atNum. Each successful page stores its lastId and load-more flag,
 * which the list's load-more callback uses for the next request, and the signed-in user is removed
 * from every page. The search header opens a search screen whose pick comes back through
 * onActivityResult and takes the same mention-and-finish path.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.tools.ClickUtil;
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
import com.calbedor.plugin.carfriend.adapter.CarFriAtListMemberListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.bean.NormalCircleMemberListResult;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.rongyun.mention.RongMentionManager;
import com.calbedor.plugin.carfriend.servant.CarFriendGetAtAllchildFrequency;
import com.calbedor.plugin.carfriend.servant.CarFriendGetMemberListServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;

import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CarFriendChatMembersListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RelativeLayout searchLayout;
    private ImageView closeBtn;

    private AHErrorLayout errorLayout;//错误页面效果
    private AHRefreshableListView listView;
    /**
     * Paging cursor sent with each member request. It is reset to 0 for a first load and replaced
     * by the lastId of each successful response.
     */
    private int mLastId = 0;
    private String mCircleId;
    private String role;
    /**
     * Holds only the most recent page. Each response overwrites it before it goes to initComplete
     * or loadMoreComplete, which remove and insert entries in this same list.
     */
    private List<CarFriend> friends;
    /**
     * Copied from each response's load-more flag. While it is false, the load-more callback only
     * ends the spinner and sends no request.
     */
    private boolean mIsLoadMore;
    private static final int PAGE_SIZE = 50;
    private CarFriAtListMemberListAdapter adapter;
    /**
     * Request code for the search screen. onActivityResult acts only when this code comes back
     * with result code 999.
     */
    private static final int SEARCH_CODE = 99;
    /**
     * Raw count text from the frequency request. Empty means it was not fetched, has not arrived
     * yet, or failed, and both the all-members row and its click handler treat empty as allowed.
     */
    private String atNum = "";

    private CarFriendGetAtAllchildFrequency mGetAtAllchildFrequency;//获取@全体晒粉一键艾特的次数


    private String TAG = CarFriendMembersListActivity.class.getSimpleName();

    /**
     * 获取车友圈用户列表Servant
     */
    private CarFriendGetMemberListServant mCarFriendGetMemberListServant;

    /**
     * Created on the first request and reused for later pages, so onDestroy can cancel the pending
     * call. It stays null if no request was ever made.
     */
    private CarFriendGetMemberListServant getCarFriendGetMemberListServant() {
        if (mCarFriendGetMemberListServant == null) {
            mCarFriendGetMemberListServant = new CarFriendGetMemberListServant();
        }
        return mCarFriendGetMemberListServant;
    }

    /**
     * Created on first use and reused when initData runs again from the retry action.
     */
    private CarFriendGetAtAllchildFrequency getAtAllchildFrequency() {
        if (mGetAtAllchildFrequency == null) {
            mGetAtAllchildFrequency = new CarFriendGetAtAllchildFrequency();
        }
        return mGetAtAllchildFrequency;
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }


    /**
     * Inflated without a parent and added to listView as a header. Its search bar is routed to
     * onClick, which opens the search screen.
     */
    private void initHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.carfriend_chat_top_search, null);
        listView.addHeaderView(header);
        searchLayout = (RelativeLayout) header.findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reports the creation to the visit-path tracer before the base class runs, using the
        // static join point built in initJoinPointFactory.
        JoinPoint point = Factory.makeJP(pointOnCreate, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onActivityCreateBefore(point);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_friend_chat_members);
        // circleId keys every request. role decides whether the count request runs and whether the
        // all-members row is offered.
        mCircleId = getIntent().getStringExtra("circleId");
        role = getIntent().getStringExtra("role");
        // initView has to run first, because initHeader adds to listView and initData uses
        // errorLayout, and both are looked up there.
        initView();
        initHeader();
        initData();
    }


    private void initView() {
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        errorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
        errorLayout.setErrorType(4);
        // The error layout covers the screen from the start. Only a non-empty first page hides it
        // and shows the list.
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                errorLayout.setErrorType(4);
                errorLayout.setVisibility(View.VISIBLE);
                initData();
            }

            @Override
            public void onNoDataStatusAction(View v) {

            }
        });

        listView = (AHRefreshableListView) findViewById(R.id.list_view);
        listView.setPullRefreshEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops rapid repeat taps before any mention is sent or the screen finishes.
                if (ClickUtil.isFastDoubleClick()) return;
                if (adapter == null) return;
                if (position > adapter.getCount()) {
                    return;
                }
                // The item is read through the list's own adapter, with the position exactly as
                // the list delivers it.
                CarFriend carFriend = (CarFriend) parent.getAdapter().getItem(position);
                if (carFriend == null) return;
                // A userId of -1 marks the all-members row that initComplete inserts at index 0.
                // It is mentioned with the id "ALL" instead of a member id.
                if (carFriend.getUserId() == -1) {
                    // With a known count, a value of 0 or below makes the tap do nothing and the
                    // screen stays open. For example, atNum "0" blocks the mention, while "2" or
                    // an empty atNum sends it.
                    if (!TextUtils.isEmpty(atNum)) {
                        int num = Integer.valueOf(atNum);
                        //次数已用完
                        if (num <= 0) {
                            return;
                        }
                        UserInfo userInfo = new UserInfo("ALL", "\u5168\u4f53\u6210\u5458",
                                Uri.parse(""));
                        RongMentionManager.getInstance().mentionMember(userInfo);
                        CarFriendChatMembersListActivity.this.finish();
                    } else {
                        UserInfo userInfo = new UserInfo("ALL", "\u5168\u4f53\u6210\u5458",
                                Uri.parse(""));
                        RongMentionManager.getInstance().mentionMember(userInfo);
                        CarFriendChatMembersListActivity.this.finish();
                    }

                    //点击@全体成员
                    ClickPvUtil.createATALLChildList(mCircleId);
                } else {
                    // An ordinary member is mentioned by its numeric id as text, its name and its
                    // picture URI, then the screen closes.
                    UserInfo userInfo = new UserInfo(carFriend.getUserId() + "", carFriend.getName(),
                            Uri.parse(carFriend.getUserPic()));
                    RongMentionManager.getInstance().mentionMember(userInfo);
                    CarFriendChatMembersListActivity.this.finish();
                }
            }
        });
        listView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean isUp) {
                // Returns false in every branch. When no request is sent, the spinner is ended
                // here; otherwise the response listener ends it.
                if (mIsLoadMore) {
                    if (NetUtil.CheckNetState()) {
                        // Passes the lastId saved from the previous page with isInit false, so the
                        // result is appended and not used to replace the list.
                        getMemberList(mCircleId, mLastId, false);
                    } else {
                        listView.onLoadMoreComplete();
                        TipViewController.showTip(listView, getResources().getString(R.string.network_error), 2000L);
                    }
                } else {
                    listView.onLoadMoreComplete();
                }
                return false;
            }
        });
        // The adapter exists before any data arrives, so the item listener and the count callback
        // can use it. The first page fills it in initComplete.
        adapter = new CarFriAtListMemberListAdapter(this);
        listView.setAdapter(adapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a search pick returned with result code 999 is mentioned. Any other result leaves
        // this list open.
        if (requestCode == SEARCH_CODE && resultCode == 999) {
            CarFriend carFriend = data.getParcelableExtra("carfriend");
            UserInfo userInfo = new UserInfo(carFriend.getUserId() + "", carFriend.getName(),
                    Uri.parse(carFriend.getUserPic()));
            RongMentionManager.getInstance().mentionMember(userInfo);
            CarFriendChatMembersListActivity.this.finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                // The search page gets the circle id and from=SEARCH_FROM_CHAT_AT_MEMBER_LIST. Its
                // pick comes back to onActivityResult under SEARCH_CODE.
                Intent intent = new Intent(this, CarFriendSearchMemberListActivity.class);
                intent.putExtra("from", CarFriendSearchMemberListActivity.SEARCH_FROM_CHAT_AT_MEMBER_LIST);
                intent.putExtra("circleId", mCircleId);
                startActivityForResult(intent, SEARCH_CODE);
                //第七步，搜索圈子
                ClickPvUtil.carFriendSquareSearchCircleClick(7);
                break;
            case R.id.close_btn:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 用户列表接口
     */
    private void initData() {
        // Shows the error layout and hides the list before every load. initComplete reverses this
        // only for a non-empty page.
        errorLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        // Without a network, no request is sent and the layout is set to type 1, the same type
        // used when a first load fails.
        if (!NetUtil.CheckNetState()) {
            errorLayout.setErrorType(1);
        } else {
            errorLayout.setErrorType(4);
            // Resetting the cursor makes a retry start from the first page, even if later pages
            // had been loaded.
            mLastId = 0;
            getMemberList(mCircleId, mLastId, true);//请求列表
            // The count request is started without waiting for the member request. If the first
            // page arrives first, initComplete sees atNum empty and still adds the all-members
            // row.
            if (!TextUtils.isEmpty(role) && (role.equals("1") || role.equals("2"))) {
                //车友圈主或者管理员
                getATFrequency();//获取设置的@全员一键艾特的次数
            }
        }
    }

    /**
     * 获取@全员一键艾特的次数
     */
    private void getATFrequency() {
        // On success, stores the attr text as the count and passes it to the adapter. A null
        // result keeps the old value, and a failure clears it to empty, which the click handler
        // treats as allowed.
        getAtAllchildFrequency().getRequestParams(mCircleId, new ResponseListener<ListDataResult<String>>() {
            @Override
            public void onReceiveData(ListDataResult<String> stringListDataResult, EDataFrom eDataFrom, Object o) {
                if (stringListDataResult != null) {
                    atNum = stringListDataResult.getAttr();
                    if (null != adapter) {
                        adapter.setAtNum(atNum);
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object db) {
                super.onFailure(error, db);
                atNum = "";
            }
        });
    }

    /**
     * 获取车友圈成员接口
     *
     * @param circleId 圈子id
     * @param lastId   下一页标示
     * @param isInit   是否首次加载
     */
    private void getMemberList(final String circleId, int lastId, final boolean isInit) {
        // Requests PAGE_SIZE members after lastId, with an empty string as the last argument.
        // isInit picks both the success path (replace or append) and the failure path (error view,
        // or just ending the load-more).
        getCarFriendGetMemberListServant().getRequestParams(circleId, lastId, PAGE_SIZE, "",
                new ResponseListener<NormalCircleMemberListResult<CarFriend>>() {
                    @Override
                    public void onReceiveData(NormalCircleMemberListResult<CarFriend> carFriendNormalCircleMemberListResult,
                                              EDataFrom eDataFrom, Object o) {

                        // A reply that arrives after finish() is dropped, so none of the closing
                        // screen's views are touched.
                        if (isFinishing()) {
                            return;
                        }

                        // A missing result or missing list is handled like a failure. A load-more
                        // only ends its spinner and keeps the rows already shown, while a first
                        // load switches the layout to type 1.
                        if (carFriendNormalCircleMemberListResult == null
                                || carFriendNormalCircleMemberListResult.getResourceList() == null) {
                            if (!isInit) {
                                listView.onLoadMoreComplete();
                                return;
                            }
                            errorLayout.setErrorType(1);

                            return;
                        }

                        friends = carFriendNormalCircleMemberListResult.getResourceList();
                        // The cursor and load-more flag are updated before the page is applied, so
                        // the next scroll-triggered request continues after this page.
                        mLastId = carFriendNormalCircleMemberListResult.getLastId();
                        mIsLoadMore = carFriendNormalCircleMemberListResult.getLoadMore();

                        if (isInit) {
                            initComplete(friends);
                        } else {
                            loadMoreComplete(friends);
                        }
                        // Page-view parameters are rebuilt and submitted after every successful
                        // page, including load-more pages.
                        createPvParams(circleId);
                        endCurrentDataBeginPv(mBaseParams);
                    }

                    @Override
                    public void onFailure(AHError error, Object o) {
                        super.onFailure(error, o);
                        if (!isInit) {
                            listView.onLoadMoreComplete();
                            return;
                        }
                        errorLayout.setErrorType(1);
                    }
                });
    }

    private void initComplete(List<CarFriend> dbs) {
        // An empty first page shows the layout's no-data state with its own message, and the list
        // stays hidden.
        if (dbs.isEmpty()) {
            errorLayout.setNoDataContent("\u672a\u627e\u5230\u76f8\u5173\u6210\u5458");
            errorLayout.setErrorType(3);
        } else {
            errorLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            //车主自己
            int position = -1;
            // Removes only the first entry whose id equals the signed-in user, which keeps that
            // user out of the pickable list. For example, ids [5, 9, 12] with user 9 become [5,
            // 12].
            for (int i = 0; i < dbs.size(); i++) {
                CarFriend bean = dbs.get(i);
                if (bean.getUserId() == UmsAnalytics.getUserId()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                dbs.remove(position);
            }
            //是主或者管理员
            if (!dbs.isEmpty() && !TextUtils.isEmpty(role) && (role.equals("1") || role.equals("2"))) {
                if ((TextUtils.isEmpty(atNum)) || (!TextUtils.isEmpty(atNum) && Integer.valueOf(atNum) != 0)) {
                    CarFriend bean = new CarFriend();
                    bean.setUserId(-1);
                    bean.setName("\u5168\u4f53\u6210\u5458");
                    dbs.add(0, bean);
                }
            }
            // Replaces the adapter's rows with this page, including the row added above.
            adapter.initData(dbs);
            listView.onRefreshComplete();
        }
    }

    /**
     * Load-more pages get the same self-removal but never the all-members row. An empty page is
     * appended as it is.
     */
    private void loadMoreComplete(List<CarFriend> dbs) {


        int position = -1;
        for (int i = 0; i < dbs.size(); i++) {
            CarFriend bean = dbs.get(i);
            if (bean.getUserId() == UmsAnalytics.getUserId()) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            dbs.remove(position);
        }

        adapter.loadMoreData(dbs);
        listView.onLoadMoreComplete();
    }

    @Override
    protected void onDestroy() {
        JoinPoint point = Factory.makeJP(pointOnDestroy, this, this);
        VisitPathTracer.aspectOf().onActivityDestroyBefore(point);
        super.onDestroy();
        // Only the member request is cancelled here. Its servant is null if no request was ever
        // made.
        if (null != mCarFriendGetMemberListServant) {
            mCarFriendGetMemberListServant.cancel();
        }
    }

    /**
     * 生成pv参数
     */
    private void createPvParams(String circleId) {
        // Builds the page-view parameters: userid is put with 1 and the circle id with 2. The
        // result is stored in mBaseParams, which the caller then passes to endCurrentDataBeginPv.
        CarFriendUmsParam baseParams = new CarFriendUmsParam();
        baseParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        baseParams.put("objectid", circleId,
                2);
        setPvLabel("cf_circle_page_chat_my_friends");
        mBaseParams = baseParams;
    }

    private static JoinPoint.StaticPart pointOnCreate;
    private static JoinPoint.StaticPart pointOnDestroy;

    static {
        initJoinPointFactory();
    }

    /**
     * Runs once from the static block when the class loads, so both join points exist before
     * onCreate or onDestroy needs them.
     */
    private static void initJoinPointFactory() {
        Factory factory = new Factory("CarFriendChatMembersListActivity.java", CarFriendChatMembersListActivity.class);
        pointOnCreate = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.plugin.carfriend.activity.CarFriendChatMembersListActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 83);
        pointOnDestroy = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy", "com.calbedor.plugin.carfriend.activity.CarFriendChatMembersListActivity", "", "", "", "void"), 354);
    }
}
