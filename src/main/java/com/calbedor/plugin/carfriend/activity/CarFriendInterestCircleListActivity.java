/*
 * Shows a refreshable list of car-friend circles or users, chosen by an integer type taken from
 * the "type" extra or, if that is absent, from the "id" query parameter of the launch URI.
 * onCreate builds the views and picks the adapter mode and title from the type. It then calls
 * refresh, which checks the network in preRefresh and asks GetInterestCircleListServant for the
 * first page; refreshComplete then switches between the error layout and the list. Row taps open
 * the circle detail screen, start a RongIM group chat or open a user page, and the adapter's
 * invite button joins a circle or follows or unfollows a user, updating the row and its bean in
 * place. A login-state broadcast and a RESULT_OK from the detail screen both reload the list, and
 * onDestroy unregisters the receiver and cancels each servant that was lazily created.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.CarFriendCircleSquareListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriendCircleBean;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.bean.UserTokenBean;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.servant.CarFriendCircleMemberManageServant;
import com.calbedor.plugin.carfriend.servant.CarFriendFellowOrUnfellowFriendsServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetTokenServant;
import com.calbedor.plugin.carfriend.servant.GetInterestCircleListServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.plugin.carfriend.utils.SchemeCheckUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.plugin.carfriend.view.AHPhotoUpDrawer;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CarFriendInterestCircleListActivity extends BaseFragmentActivity {
    /**
     * Sent as a string with every list request; refresh always asks for FIRST_PAGE, so no later
     * page is ever requested.
     */
    private static final String PAGE_SIZE = "30";
    private static final int FIRST_PAGE = 1;
    /**
     * Request code for the circle detail screen opened from a row tap; onActivityResult reloads
     * the list only for this code together with RESULT_OK.
     */
    private static final int INVITE_MEMBER_REQUEST_CODE = 1000;

    // 页面访问路径追踪用的切点
    private static final JoinPoint.StaticPart onCreateJoinPoint;
    private static final JoinPoint.StaticPart onDestroyJoinPoint;

    static {
        // Builds the two static join-point descriptors once, when the class loads; onCreate and
        // onDestroy wrap them with Factory.makeJP and hand them to VisitPathTracer before doing
        // anything else.
        Factory factory = new Factory("CarFriendInterestCircleListActivity.java",
                CarFriendInterestCircleListActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate",
                        "com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 102);
        onDestroyJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy",
                        "com.calbedor.plugin.carfriend.activity.CarFriendInterestCircleListActivity", "", "", "", "void"), 543);
    }

    /*** view*/
    private AHCommonNavigationBar mNavigationBar;
    private AHRefreshableListView mInterestCircleListView;

    private CarFriendCircleSquareListAdapter mAdapter;
    private AHPhotoUpDrawer mInterestCircleDrawer;

    /**
     * Values other than 2, 20 and 22 create no adapter, set no title and make refresh do nothing
     * after its network check; -1 means neither the extra nor the URI gave a parseable number.
     */
    private int mType = 0;  //20 同车系圈子，2 人气榜单，22 明星圈主

    private ClickUtil mClickUtil;

    /*** 网络请求*/
    private GetInterestCircleListServant mGetInterestCircleListServant;
    private CarFriendCircleMemberManageServant mCarFriendCircleMemberManageServant;
    private CarFriendFellowOrUnfellowFriendsServant mCarFriendFollowOrUnfollowFriendsServant;
    private CarFriendGetTokenServant mCarFriendGetTokenServant;


    private AHErrorLayout mInterestCircleErrorView;
    /**
     * Set to true only by the RongIM connect success callback and never reset here; row taps on
     * joined circles read it to decide whether to call initRongYun first.
     */
    private boolean mIsSuccessConnect2RongYun;
    /**
     * Launch URI after its scheme is lowercased; it is read only for the "id" query parameter.
     */
    private Uri uri;


    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reports the entry to the tracer before super.onCreate, passing this activity and the
        // saved state as the join point's arguments.
        VisitPathTracer.aspectOf().onActivityCreateBefore(Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend_interest_circle_list);

        // The "type" extra takes priority; the URI is parsed only when the extra is missing, and
        // getIntentData can leave mType at -1.
        mType = getIntent().getIntExtra("type", -1);
        mClickUtil = new ClickUtil();
        if (mType == -1) {
            getIntentData(getIntent());
        }

        initView();

        //初始化adapter
        if(mType == 2 || mType == 20) {
            // Mode 1 serves the two circle lists (2 and 20) and mode 3 the user list (22); for any
            // other type mAdapter stays null, which the invite listener, the broadcast receiver
            // and onActivityResult check for.
            mAdapter = new CarFriendCircleSquareListAdapter(this, 1);
        } else if(mType == 22) {
            mAdapter = new CarFriendCircleSquareListAdapter(this, 3);
        }
        mInterestCircleListView.setAdapter(mAdapter);
        // Since only the first page is ever fetched, paging is off and pull-to-refresh reloads
        // from FIRST_PAGE.
        mInterestCircleListView.setLoadMoreEnabled(false);
        mInterestCircleListView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            public boolean onPullToRefresh(boolean isUserManual) {
                refresh(mType);
                return false;
            }
        });
        // Both the no-data action and the failure action on the error layout retry the same
        // first-page load.
        mInterestCircleErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            public void onNoDataStatusAction(View errorView) {
                refresh(mType);
            }

            public void onFailStatusAction(View errorView) {
                refresh(mType);
            }
        });

        if (mType == 20) {
            mNavigationBar.setTitleText("同车系圈子");
        } else if (mType == 2) {
            mNavigationBar.setTitleText("人气榜单");
        } else if (mType == 22) {
            mNavigationBar.setTitleText("明星圈主");
        }
        // Starts with the error layout visible and the list hidden; refreshComplete swaps them
        // once rows arrive, and the failure handler uses this visibility to choose between the
        // layout and a short tip.
        mInterestCircleErrorView.setErrorType(4);
        mInterestCircleErrorView.setVisibility(View.VISIBLE);
        mInterestCircleListView.setVisibility(View.GONE);
        refresh(mType);

        mInterestCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes through the ListView rather than from the adapter by index;
                // anything that is not a CarFriendCircleBean is ignored, including for analytics.
                Object object = parent.getItemAtPosition(position);
                if (object instanceof CarFriendCircleBean) {
                    CarFriendCircleBean bean = (CarFriendCircleBean) object;
                    if (mType == 1 || mType == 2 || mType == 20) {
                        // State 10 is what joinCircle writes after a direct join succeeds; any
                        // other state opens the detail screen for a result, while 10 goes straight
                        // to the group chat.
                        if (bean.getUserState() != 10) { //未加入圈子，进入圈子简介
                            Intent intent = new Intent(CarFriendInterestCircleListActivity.this, CarFriendGroupDetailActivity.class);
                            intent.putExtra("socialid", bean.getCricleId());
                            intent.putExtra("isFromInterestCircle", true);
                            startActivityForResult(intent, INVITE_MEMBER_REQUEST_CODE);
                        } else {
                            //融云连接
                            if (!mIsSuccessConnect2RongYun) {
                                // initRongYun only starts an asynchronous token fetch and connect;
                                // startGroupChat on the next line runs right away and does not
                                // wait for it.
                                initRongYun();
                            }
                            RongIM.getInstance().startGroupChat(CarFriendInterestCircleListActivity.this, bean.getCricleId(), bean.getCricleName(), String.valueOf(bean.getUserCount()),""+bean.getRole());
                        }
                    } else if (mType == 3 || mType == 22) {
                        //跳转到用户详情
                        SchemeUtils.invokeUserDetailInfo(CarFriendInterestCircleListActivity.this,NumberFormatUtil.parseInt(bean.getCricleId()), bean.getCricleName(),"1");
                    }
                    // Logged for every bean tap whichever branch ran; itemClickPv records only
                    // types 20, 2 and 22.
                    itemClickPv(mType, bean.getCricleId());
                }
            }
        });
        // The invite listener is attached only when onCreate created an adapter, so unknown types
        // get no button handling.
        if (mAdapter != null) mAdapter.setOnInviteClickListener(new CarFriendCircleSquareListAdapter.InviteClickListener() {
            @Override
            public void onInviteClick(CarFriendCircleBean bean, int position) {
                // Taps that ClickUtil reports as a fast double click are dropped entirely,
                // including the analytics call at the end of this block.
                if (!ClickUtil.isFastDoubleClick()) {
                    if (mType == 1 || mType == 2 || mType == 20) {
                        if (UserHelper.isLogin()) {
                            if (!NetUtil.CheckNetState()) {
                                AHCustomToast.makeTextShow(CarFriendInterestCircleListActivity.this, 0, getResources().getString(R.string.network_error));
                            } else if (bean.getUserState() == -1 || bean.getUserState() == 1 || bean.getUserState() == 2) {
                                // The current user's id from UmsAnalytics is sent as the member id
                                // list of the join request.
                                joinCircle(String.valueOf(UmsAnalytics.getUserId()), position, bean);
                            }
                        } else {
                            SchemeUtils.invokeLoginAndRegistPlugin(CarFriendInterestCircleListActivity.this);
                        }
                    } else if (mType == 3 || mType == 22) {
                        if (UserHelper.isLogin()) {
                            if (!NetUtil.CheckNetState()) {
                                AHCustomToast.makeTextShow(CarFriendInterestCircleListActivity.this, 0,
                                        getResources().getString(R.string.network_error));
                            }
                            //如果未关注，则关注；如果已关注，弹Drawer，提供"取消关注",取消操作
                            else if (bean.getUserState() == 0 || bean.getUserState() == 2) {
                                fellowOrUnfellow(bean.getCricleId(), true, position);
                            } else if (bean.getUserState() == 1 || bean.getUserState() == 3) {
                                initUpOptionDrawer(CarFriendInterestCircleListActivity.this, position, bean.getCricleId());
                            }
                        } else {
                            SchemeUtils.invokeLoginAndRegistPlugin(CarFriendInterestCircleListActivity.this);
                        }
                    }
                    // Logged for every tap that passes the double-click check, even when the user
                    // is logged out or offline.
                    fellowClickPv(mType, bean.getCricleId());
                }
            }
        });

        // Registered at the end of onCreate and unregistered in onDestroy; a login-state broadcast
        // reloads the first page so join and follow states match the new user.
        IntentFilter filter = new IntentFilter();
        filter.addAction(LOGIN_STATUS);
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void initView() {
        mNavigationBar = (AHCommonNavigationBar) findViewById(R.id.car_friend_interest_circle_navigation_bar);
        mInterestCircleListView = (AHRefreshableListView) findViewById(R.id.car_friend_interest_circle_list);
        ((ListView) mInterestCircleListView.getListView()).setDivider(getResources().getDrawable(R.drawable.list_view_divider_bg));
        ((ListView) mInterestCircleListView.getListView()).setDividerHeight(1);
        mInterestCircleErrorView = (AHErrorLayout) findViewById(R.id.car_friend_interest_circle_error_view);
        mInterestCircleDrawer = (AHPhotoUpDrawer) findViewById(R.id.car_friend_interest_circle_unfellow_drawer);

        mNavigationBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        mNavigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Converts 17sp to pixels with the current display metrics; for example, a scaled density
        // of 2.0 gives 34.
        mNavigationBar.setTitleTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        mNavigationBar.setTitleTextColor(getResources().getColor(R.color.ahlib_color_b2));
    }

    /**
     * Creates one list servant lazily and reuses it for every reload; onDestroy cancels it only if
     * it was created.
     */
    private GetInterestCircleListServant getInterestCircleListServant() {
        if (mGetInterestCircleListServant == null) {
            mGetInterestCircleListServant = new GetInterestCircleListServant();
        }
        return mGetInterestCircleListServant;
    }

    /**
     * The network check runs for every type, so an unsupported type can still get the offline
     * state, but only 20, 2 and 22 send a request.
     */
    private void refresh(int type) {
        if (preRefresh()) {
            if ((20 == type || 2 == type || 22 == type)) {
                getInterestCircles(type, FIRST_PAGE);
            }
        }
    }

    /**
     * Offline with an adapter whose list is empty: shows the full error layout in state 1 and
     * hides the list. Offline otherwise, including a null adapter or null list: shows a two-second
     * network tip over the list. Either way the refresh spinner is stopped and false stops the
     * load.
     */
    private boolean preRefresh() {
        if (!NetUtil.CheckNetState()) {
            if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().isEmpty()) {
                mInterestCircleErrorView.setErrorType(1);
                mInterestCircleErrorView.setVisibility(View.VISIBLE);
                mInterestCircleListView.setVisibility(View.GONE);
            } else {
                TipViewController.showTip(mInterestCircleListView, getResources().getString(R.string.network_error), 2000L);
            }
            mInterestCircleListView.onRefreshComplete();
            return false;
        } else {
            return true;
        }
    }

    private void getInterestCircles(final int type, final int pageIndex) {
        // The type and page index pass straight to the servant with the fixed page size; analytics
        // run only on success.
        getInterestCircleListServant().getRequestParams(type, pageIndex, PAGE_SIZE, new ResponseListener<ListDataResult<CarFriendCircleBean>>() {
            @Override
            public void onReceiveData(ListDataResult<CarFriendCircleBean> data, EDataFrom dataFrom, Object object) {
                // Rows are applied first; createPvParams must then run before
                // endCurrentDataBeginPv because it rebuilds mBaseParams, which that call reads.
                refreshComplete(data.getResourceList());
                createPvParams(type);
                endCurrentDataBeginPv(mBaseParams);
            }

            @Override
            public void onFailure(AHError error, Object object) {
                super.onFailure(error, object);
                // This only switches the error type and does not change visibility. It shows only
                // if the error layout is already visible, as it is before the first load; otherwise
                // a short tip is shown over the existing rows.
                mInterestCircleErrorView.setErrorType(1);
                mInterestCircleListView.onRefreshComplete();
                if (mInterestCircleErrorView.getVisibility() != View.VISIBLE) {
                    TipViewController.showTip(mInterestCircleListView, error.errorMsg, 2000L);
                }
            }
        });
    }

    /**
     * An empty result clears the adapter's list and shows the no-data state with a message matched
     * to the type; a non-empty result hides the error layout, shows the list and hands the beans
     * to initData. For example, if a later pull returns five beans while the layout from onCreate
     * is still visible, the layout is hidden and the five rows appear.
     */
    private void refreshComplete(List<CarFriendCircleBean> beans) {
        mInterestCircleListView.onRefreshComplete();

        if (beans.isEmpty()) {
            mAdapter.getList().clear();
            if (mType == 20 || mType == 2 ) {
                // Type 20 and type 2 share one empty-circle message; type 22 gets its own.
                mInterestCircleErrorView.setNoDataContent("暂无相关车友圈");
            } else if (mType == 22) {
                mInterestCircleErrorView.setNoDataContent("暂无相关明星圈主");
            }
            mInterestCircleErrorView.setErrorType(3);
            mInterestCircleErrorView.setVisibility(View.VISIBLE);
            mInterestCircleListView.setVisibility(View.GONE);
        } else {
            if (mInterestCircleErrorView.getVisibility() == View.VISIBLE) {
                mInterestCircleErrorView.setVisibility(View.GONE);
            }
            if (mInterestCircleListView.getVisibility() == View.GONE) {
                mInterestCircleListView.setVisibility(View.VISIBLE);
            }
            mAdapter.initData(beans);
        }
    }

    private CarFriendCircleMemberManageServant getCarFriendCircleMemberManageServant() {
        if (mCarFriendCircleMemberManageServant == null) {
            mCarFriendCircleMemberManageServant = new CarFriendCircleMemberManageServant();
        }
        return mCarFriendCircleMemberManageServant;
    }

    /**
     * Sends operation 4 when the bean has a positive invite user id and 3 otherwise. Only the
     * first result entity is read. Return code 0 updates the row by join type: 1 marks it joined
     * with state 10 and 2 marks it pending with state 3, while any other join type changes nothing
     * and shows no toast. A nonzero code shows the server message, or, if that message is empty,
     * one of four fixed texts keyed by code; other codes without a message show nothing.
     */
    private void joinCircle(String inviteMemberIds, final int position, final CarFriendCircleBean friendCircleBean) {
        getCarFriendCircleMemberManageServant().getRequestParams(friendCircleBean.getCricleId(), friendCircleBean.getInviteUserId() > 0 ? 4 :
                3, inviteMemberIds, new ResponseListener<List<CommonResultEntity>>() {
            @Override
            public void onReceiveData(List<CommonResultEntity> commonResultEntities, EDataFrom eDataFrom, Object object) {
                if (commonResultEntities != null && !commonResultEntities.isEmpty()) {
                    CommonResultEntity commonResultEntity = commonResultEntities.get(0);
                    if (commonResultEntity != null) {
                        if (commonResultEntity.getReturnCode() == 0) {
                            // position comes from the adapter's invite callback, so the same index
                            // addresses both the visible row and the bean in the adapter's list.
                            List<CarFriendCircleBean> beens = mAdapter.getList();
                            if (friendCircleBean.getJoinType() == 1) {
                                mAdapter.updateItemStatus(position, (ListView) mInterestCircleListView.getListView(), "已加入", false);
                                beens.get(position).setUserState(10);
                                AHCustomToast.makeTextShow(CarFriendInterestCircleListActivity.this, 0, "加入圈子成功");
                            } else if (friendCircleBean.getJoinType() == 2) {
                                mAdapter.updateItemStatus(position, (ListView) mInterestCircleListView.getListView(), "审核中", false);
                                beens.get(position).setUserState(3);
                                AHCustomToast.makeTextShow(CarFriendInterestCircleListActivity.this, 0, "申请已发送，等待圈主审核");
                            }
                        } else {
                            if (TextUtils.isEmpty(commonResultEntity.getMessage())) {
                                if (commonResultEntity.getReturnCode() == 2020001) {
                                    AHCustomToast.makeTextShow(CarFriendInterestCircleListActivity.this, 0, "校验uc_ticket失败");
                                } else if (commonResultEntity.getReturnCode() == 2020002) {
                                    AHCustomToast.makeTextShow(CarFriendInterestCircleListActivity.this, 0, "操作类型不存在");
                                } else if (commonResultEntity.getReturnCode() == 2020003) {
                                    AHCustomToast.makeTextShow(CarFriendInterestCircleListActivity.this, 0, "不能对用户进行此项操作");
                                } else if (commonResultEntity.getReturnCode() == 2020004) {
                                    AHCustomToast.makeTextShow(CarFriendInterestCircleListActivity.this, 0, "车友圈人数已达到上限");
                                }
                            } else {
                                AHCustomToast.makeTextShow(CarFriendInterestCircleListActivity.this, 0, commonResultEntity.getMessage());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object object) {
                super.onFailure(error, object);
                AHCustomToast.makeTextShow(CarFriendInterestCircleListActivity.this, 0, error.errorMsg);
            }
        });
    }

    private CarFriendFellowOrUnfellowFriendsServant getCarFriendFollowOrUnfollowFriendsServant() {
        if (mCarFriendFollowOrUnfollowFriendsServant == null) {
            mCarFriendFollowOrUnfollowFriendsServant = new CarFriendFellowOrUnfellowFriendsServant();
        }
        return mCarFriendFollowOrUnfollowFriendsServant;
    }

    /**
     * isFellow true follows and false unfollows. On return code 0 the row label and the bean state
     * change together: a follow sets label "已关注" and state 1, an unfollow sets label "关注" and
     * state 0, and the last updateStatus argument is true only for an unfollow. A nonzero code
     * shows the server message; a request failure shows the error text with toast type 2.
     */
    private void fellowOrUnfellow(String socialId, final boolean isFellow, final int position) {
        getCarFriendFollowOrUnfollowFriendsServant().getRequestParams(socialId, isFellow, new ResponseListener<CommonResultEntity>() {
            @Override
            public void onReceiveData(CommonResultEntity commonResultEntity, EDataFrom eDataFrom, Object object) {
                if (commonResultEntity != null) {
                    if (commonResultEntity.getReturnCode() == 0) {
                        List<CarFriendCircleBean> beens = mAdapter.getList();
                        mAdapter.updateStatus(position, (ListView) mInterestCircleListView.getListView(), isFellow ? "已关注" : "关注", !isFellow);
                        beens.get(position).setUserState(!isFellow ? 0 : 1);
                        AHCustomToast.makeTextShow(CarFriendInterestCircleListActivity.this, 0, isFellow ? "已关注" : "已取消");
                    } else {
                        AHCustomToast.makeTextShow(CarFriendInterestCircleListActivity.this, 0, commonResultEntity.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object object) {
                super.onFailure(error, object);
                AHCustomToast.makeTextShow(CarFriendInterestCircleListActivity.this, 2, error.errorMsg);
            }
        });
    }

    /**
     * Does nothing when logged out. Otherwise it initialises the send-message helper on every call
     * and connects only when the current status value differs from CONNECTED.
     */
    private void initRongYun() {
        if (UserHelper.isLogin()) {
            RongYunSendMessageHelper.init(this);
            RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIM.getInstance().getCurrentConnectionStatus();
            if (connectionStatus.getValue() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue()) {
                connectRongYun();
            }
        }
    }

    private CarFriendGetTokenServant getCarFriendGetTokenServant() {
        if (mCarFriendGetTokenServant == null) {
            mCarFriendGetTokenServant = new CarFriendGetTokenServant();
        }
        return mCarFriendGetTokenServant;
    }

    /**
     * Fetches a token and connects with it, skipping the connect when the token is empty. Only
     * onSuccess sets mIsSuccessConnect2RongYun; the other two callbacks just log, so the next tap
     * on a joined circle tries to connect again.
     */
    private void connectRongYun() {
        // 开始连接融云服务器
        getCarFriendGetTokenServant().getToken(new ResponseListener<UserTokenBean>() {
            @Override
            public void onReceiveData(UserTokenBean userTokenBean, EDataFrom eDataFrom, Object object) {
                String token = userTokenBean.getResult().getToken();
                if (!TextUtils.isEmpty(token)) {
                    RongIM.connect(token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                            LogUtils.e("TOBIN", "-----------interest circle onTokenIncorrect ------");
                        }

                        @Override
                        public void onSuccess(String s) {
                            LogUtils.e("TOBIN", "-----------interest circle onSuccess ------" + s);
                            mIsSuccessConnect2RongYun = true;
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            LogUtils.e("TOBIN", "-----------interest circle onError " + errorCode.getMessage());
                        }
                    });
                }

            }
        });
    }

    /**
     * Shows a drawer with one option; tapping item 0 sends the unfollow for the captured user id
     * and row index, then closes and hides the drawer. Each call installs a new listener, so the
     * drawer always acts on the most recently tapped row.
     */
    private void initUpOptionDrawer(final Context context, final int index, final String fellowId) {
        mInterestCircleDrawer.setVisibility(View.VISIBLE);
        List<String> mOptionPhotoList = new ArrayList<String>();
        mOptionPhotoList.add("取消关注");
        mInterestCircleDrawer.setList(context, mOptionPhotoList);
        mInterestCircleDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                switch (position) {
                    case 0:
                        fellowOrUnfellow(fellowId, false, index);
                        mInterestCircleDrawer.closeDrawer();
                        mInterestCircleDrawer.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        mInterestCircleDrawer.openDrawer();
    }

    /**
     * Sets the page label for the type and builds mBaseParams with the current user id; it runs
     * after every successful load, so the params are rebuilt each time. Other types set no label
     * but still replace mBaseParams.
     */
    private void createPvParams(int type) {
        CarFriendUmsParam params = new CarFriendUmsParam();
        if (type == 20) {
            setPvLabel("club_cf_square_series_page");
        } else if (type == 2) {
            setPvLabel("club_cf_square_billboard");
        } else if (type == 22) {
            setPvLabel("club_cf_square_star");
        }
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        mBaseParams = params;
    }

    /**
     * Type 22 logs the tap without the id; the other two pass it along.
     */
    private void itemClickPv(int type, String socialId) {
        if (type == 20) {
            ClickPvUtil.carFriendSquareSeriesListCircleClick(socialId);
        } else if (type == 2) {
            ClickPvUtil.carFriendSquareBillboardListCircleClick(socialId);
        } else if (type == 22) {
            ClickPvUtil.carFriendSquareStarListCircleClick();
        }
    }

    /**
     * Same type mapping as itemClickPv, used for invite-button taps.
     */
    private void fellowClickPv(int type, String socialId) {
        if (type == 20) {
            ClickPvUtil.carFriendSquareSeriesEnterCircleClick(socialId);
        } else if (type == 2) {
            ClickPvUtil.carFriendSquareBillboardEnterCircleClick(socialId);
        } else if (type == 22) {
            ClickPvUtil.carFriendSquareStarFellowCircleClick();
        }
    }

    /**
     * Shared by the filter registered in onCreate and the check in onReceive.
     */
    private final String LOGIN_STATUS = "com.miravex.autohome.ACTION_LOGIN_STATE";

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matched ignoring case; the reload happens only when an adapter exists, so unknown
            // types never request.
            if (intent != null && intent.getAction().equalsIgnoreCase(LOGIN_STATUS)) {
                if (mAdapter != null) {
                    refresh(mType);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Reports the exit to the tracer first; after super.onDestroy the receiver is removed and
        // each servant that was created is cancelled.
        VisitPathTracer.aspectOf().onActivityDestroyBefore(Factory.makeJP(onDestroyJoinPoint, this, this));
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        if (mCarFriendCircleMemberManageServant != null) {
            mCarFriendCircleMemberManageServant.cancel();
        }

        if (mCarFriendFollowOrUnfollowFriendsServant != null) {
            mCarFriendFollowOrUnfollowFriendsServant.cancel();
        }

        if (mCarFriendGetTokenServant != null) {
            mCarFriendGetTokenServant.cancel();
        }

        if (mGetInterestCircleListServant != null) {
            mGetInterestCircleListServant.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the detail screen reloads the first page so the changed join state of
        // that circle shows in the list.
        if (resultCode == RESULT_OK && requestCode == INVITE_MEMBER_REQUEST_CODE) {
            if (mAdapter != null) {
                refresh(mType);
            }
        }
    }

    /**
     * Returns early without a URI, leaving mType at -1. Otherwise the scheme is lowercased and the
     * "id" query parameter becomes mType; any exception, such as a missing or non-numeric id,
     * resets it to -1. For example, id=22 opens the user list, while id=abc gives -1, no adapter
     * and no request.
     */
    private void getIntentData(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }

        uri = intent.getData();
        uri = SchemeCheckUtil.convertScheme2LowCase(uri);

        if (uri != null) {
            LogUtil.e("ferris", "==getIntentData uri=" + uri.toString());

            try {
                mType = Integer.valueOf(uri.getQueryParameter("id"));
            } catch (Exception e) {
                e.printStackTrace();
                mType = -1;
            }
            LogUtil.v("ferris", "ferris===mType=" + mType);

        }
    }

}
