/*
 * Shows a list of car-friend circles for a ranking type read from the fragment arguments. From
 * that list a logged-in user can join a circle, and a tap opens either the circle detail screen or
 * a group chat. onCreate reads the type and builds the adapter. onCreateView runs through the
 * AspectJ closure to inflate the layout, wire the listeners, start the first load and register a
 * login-state receiver. getHotCircles is the only loader, and it runs again on a login broadcast,
 * an error-layout retry and an OK result from the detail screen. Servants are created lazily and
 * cancelled in onDestroy.
 */
package com.calbedor.plugin.carfriend.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.view.scrolllayout.BaseScrollFragment;
import com.calbedor.mainlib.business.view.scrolllayout.ScrollableHelper;
import com.calbedor.mainlib.business.view.scrolllayout.ScrollableLayout;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendGroupDetailActivity;
import com.calbedor.plugin.carfriend.adapter.CarFriendPopCircleListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriendCircleBean;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.bean.UserTokenBean;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.servant.CarFriendCircleMemberManageServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetTokenServant;
import com.calbedor.plugin.carfriend.servant.GetHotListForWeekOrMonthServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.uianalysis.AHUIInjector;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Description:人气榜
 */
public class CarFriendPopCircleFragment extends BaseScrollFragment implements ScrollableHelper.ScrollableContainer {

    // AspectJ join points used by the woven onCreate / onCreateView advice
    private static final JoinPoint.StaticPart ON_CREATE_STATIC_PART;

    private static final JoinPoint.StaticPart ON_CREATE_VIEW_STATIC_PART;

    static {
        // Built once when the class loads. onCreate and onCreateView turn these static parts into
        // a per-call JoinPoint and pass it to VisitPathTracer and AHUIInjector.
        Factory factory = new Factory("CarFriendPopCircleFragment.java", CarFriendPopCircleFragment.class);
        ON_CREATE_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate",
                "com.calbedor.plugin.carfriend.fragment.CarFriendPopCircleFragment", "android.os.Bundle",
                "savedInstanceState", "", "void"), 95);
        ON_CREATE_VIEW_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.calbedor.plugin.carfriend.fragment.CarFriendPopCircleFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 110);
    }

    /**
     * The action the receiver listens for; onReceive compares it case-insensitively.
     */
    private final String LOGIN_STATUS = "com.miravex.autohome.ACTION_LOGIN_STATE";

    /**
     * Created in onCreate with mType, so it must exist before onCreateView calls setAdapter and
     * initView attaches the invite listener.
     */
    private CarFriendPopCircleListAdapter mCarFriendPopCircleListAdapter;


    private ScrollableLayout mScrollableContainer;

    private ImageView mPopCircleView;

    private TextView mPopCircleDescription;

    /**
     * 人气榜
     */
    private ListView mPopCircleList;


    /**
     * Shows the loading, no-data and failure states; preLoadData and getHotCircles choose the
     * error type.
     */
    private AHErrorLayout mErrorView;

    /**
     * Defaults to 1 and is overwritten by the "type" argument when arguments exist. A missing key
     * yields 0 from Bundle.getInt, which matches neither header branch nor any PV branch.
     */
    private int mType = 1;

    /**
     * Set true only in the RongIM connect onSuccess and never reset here; item clicks check it to
     * skip initRongYun.
     */
    private boolean mIsSuccessConnect2RongYun;


    /**
     * Request code for the detail activity; an OK result with this code triggers a reload.
     */
    private static final int INVITE_MEMBER_REQUEST_CODE = 1000;


    private GetHotListForWeekOrMonthServant mGetHotListForWeekOrMonthServant;

    /**
     * Refetches the list for the current type whenever the login-state broadcast arrives.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equalsIgnoreCase(LOGIN_STATUS)) {
                    getHotCircles(mType);
                }
            }
        }
    };

    /**
     * Drops rapid repeat taps on the invite button.
     */
    private ClickUtil mClickUtil;

    /**
     * Holds the context used for registration, so onDestroy unregisters from that same context and
     * only if registration happened.
     */
    private Context mReceiverContext;

    /**
     * Lazily created and kept in a field so onDestroy can cancel a pending request; while the
     * field is null, nothing was requested and nothing is cancelled.
     */
    private GetHotListForWeekOrMonthServant getHotListForWeekOrMonthServant() {
        if (mGetHotListForWeekOrMonthServant == null) {
            mGetHotListForWeekOrMonthServant = new GetHotListForWeekOrMonthServant();
        }
        return mGetHotListForWeekOrMonthServant;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The join point is built and traced before super.onCreate, so the tracer sees the
        // fragment before the base class sets up.
        JoinPoint point = Factory.makeJP(ON_CREATE_STATIC_PART, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onFragmentCreateBefore(point);
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The type must be read before the adapter is built on the next lines, because the
            // adapter takes it.
            mType = bundle.getInt("type");
        }
        mClickUtil = new ClickUtil();
        mCarFriendPopCircleListAdapter = new CarFriendPopCircleListAdapter(getActivity(), mType);
    }


    /**
     * The real onCreateView body, run by the closure. It is static with an explicit fragment
     * parameter, so it reaches private members through that reference.
     */
    static final View onCreateViewBody(CarFriendPopCircleFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        // Page views stay off until a response arrives in getHotCircles, which turns them back on.
        fragment.setPvEnabled(false);

        // Inflated with a null parent, so no layout params come from the container.
        View view = inflater.inflate(R.layout.car_friend_pop_circle_fragment, null);
        fragment.initView(view);
        fragment.mPopCircleList.setAdapter(fragment.mCarFriendPopCircleListAdapter);
        // The first load starts only when preLoadData returns true, which happens when
        // NetUtil.CheckNetState() is true.
        if (fragment.preLoadData()) {
            fragment.getHotCircles(fragment.mType);
        }

        // The receiver is registered only while attached. onDestroy unregisters it from the same
        // context it was registered with.
        if (fragment.isAdded()) {
            IntentFilter localFilter = new IntentFilter();
            localFilter.addAction(fragment.LOGIN_STATUS);
            fragment.mReceiverContext = fragment.getActivity();
            fragment.mReceiverContext.registerReceiver(fragment.mBroadcastReceiver, localFilter);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ON_CREATE_VIEW_STATIC_PART, this, this,
                new Object[]{inflater, container, savedInstanceState});
        AHUIInjector injector = AHUIInjector.aspectOf();
        Object[] state = {this, inflater, container, savedInstanceState, point};
        // The closure carries the fragment, inflater, container, bundle and join point in that
        // order, and its run unpacks them by index. The View returned is whatever the injector's
        // around advice returns.
        return injector.aroundAllFragmentCreateView(
                new CarFriendPopCircleFragmentOnCreateViewClosure(state).linkClosureAndJoinPoint(69648));
    }


    @Override
    public void onSkinChangedFragment() {

    }

    private void initView(View v) {
        // These lookups must come first, because preLoadData touches mErrorView and mPopCircleList
        // right after initView returns.
        mScrollableContainer = ((ScrollableLayout) v.findViewById(R.id.car_friend_pop_circle_scroll_container));
        mPopCircleView = ((ImageView) v.findViewById(R.id.car_friend_pop_circle_view));
        mPopCircleDescription = ((TextView) v.findViewById(R.id.car_friend_pop_circle_description));
        mPopCircleList = ((ListView) v.findViewById(R.id.car_friend_pop_circle_list));
        mErrorView = ((AHErrorLayout) v.findViewById(R.id.car_friend_pop_circle_error_view));
        // Registers this fragment as the current container, so ScrollableLayout reads the list
        // through getScrollableView.
        mScrollableContainer.getHelper().setCurrentScrollableContainer(this);

        // Type 2 and type 1 each set their own header image and text; any other type leaves the
        // layout's defaults.
        if (mType == 2) {
            mPopCircleView.setImageDrawable(getResources().getDrawable(R.drawable.icon_pop_month));
            mPopCircleDescription.setText("月均人气top100的圈子，每月1号更新");
        } else if (mType == 1) {
            mPopCircleView.setImageDrawable(getResources().getDrawable(R.drawable.icon_pop_week));
            mPopCircleDescription.setText("周人气top100的圈子，每周一更新");
        }

        mCarFriendPopCircleListAdapter.setOnInviteClickListener(new CarFriendPopCircleListAdapter.InviteClickListener() {
            @Override
            public void onInviteClick(CarFriendCircleBean itemInfo, int position) {
                // The double-tap check runs before the login and network checks, so a rapid second
                // tap is dropped outright.
                if (mClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                if (UserHelper.isLogin()) {
                    if (NetUtil.CheckNetState()) {
                        // A join is sent only for userState -1, 1 or 2. After a join, joinCircle
                        // sets the state to 10 or 3, so tapping that row again sends nothing.
                        if (itemInfo.getUserState() == -1 || itemInfo.getUserState() == 1 || itemInfo.getUserState() == 2) {
                            // The member id passed is the current user's id as a string.
                            joinCircle(String.valueOf(UmsAnalytics.getUserId()), position, itemInfo);
                            if (mType == 1) {//周人气
                                ClickPvUtil.carFriendPopulWeekLeaderBoardEnterClick(itemInfo.getCricleId());
                            } else if (mType == 2) {//月人气
                                ClickPvUtil.carFriendPopulMonthLeaderBoardEnterClick(itemInfo.getCricleId());
                            }
                        }
                    } else {
                        AHCustomToast.makeTextShow(getActivity(), 0, getResources().getString(R.string.network_error));
                    }
                } else {
                    // A user who is not logged in is sent to the login flow; the login broadcast
                    // later reloads the list.
                    SchemeUtils.invokeLoginAndRegistPlugin(getActivity());
                }
            }
        });

        mPopCircleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any item that is not a CarFriendCircleBean is ignored.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof CarFriendCircleBean) {
                    CarFriendCircleBean bean = (CarFriendCircleBean) item;
                    // State 10 is what joinCircle sets after a direct join; those rows open the
                    // group chat, and all other rows open the detail screen for a result.
                    if (bean.getUserState() != 10) {
                        if (isAdded()) {
                            Intent intent = new Intent(getActivity(), CarFriendGroupDetailActivity.class);
                            intent.putExtra("socialid", bean.getCricleId());
                            intent.putExtra("isFromInterestCircle", true);
                            startActivityForResult(intent, INVITE_MEMBER_REQUEST_CODE);
                        }
                    } else {
                        // connectRongYun first fetches a token over the network, so startGroupChat
                        // below runs without waiting for the connection.
                        if (!mIsSuccessConnect2RongYun) {
                            //连接融云IM
                            initRongYun();
                        }
                        if (isAdded()) {
                            RongIM.getInstance().startGroupChat(getActivity(), bean.getCricleId(), bean.getCricleName(),
                                    String.valueOf(bean.getUserCount()), bean.getRole() + "");
                        }
                    }
                }
            }
        });

        // Both retry actions reload through the same preLoadData gate as the first load.
        mErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View view) {
                if (preLoadData()) {
                    getHotCircles(mType);
                }
            }

            @Override
            public void onFailStatusAction(View view) {
                if (preLoadData()) {
                    getHotCircles(mType);
                }
            }
        });

    }

    /**
     * 请求前的界面处理
     */
    private boolean preLoadData() {
        // Returns NetUtil.CheckNetState(): true sets error type 4 and false sets type 1. Both
        // paths show the error layout and hide the list; the non-empty branch of getHotCircles
        // later reverses that.
        boolean isNetError = false;
        if (NetUtil.CheckNetState()) {
            isNetError = true;
            mErrorView.setErrorType(4);
            mErrorView.setVisibility(View.VISIBLE);
            mPopCircleList.setVisibility(View.GONE);
        } else {
            isNetError = false;
            mErrorView.setErrorType(1);
            mErrorView.setVisibility(View.VISIBLE);
            mPopCircleList.setVisibility(View.GONE);
        }
        return isNetError;
    }

    private void getHotCircles(int type) {
        // Requests circles for the given type. The callback either switches the error layout or
        // hands the list to the adapter.
        getHotListForWeekOrMonthServant().getRequestParams(type, 1, "100", new ResponseListener<ListDataResult<CarFriendCircleBean>>() {
            @Override
            public void onReceiveData(ListDataResult<CarFriendCircleBean> listDataResult, EDataFrom eDataFrom, Object o) {
                // Page views are re-enabled on any received response, even an empty or null list.
                setPvEnabled(true);
                ArrayList<CarFriendCircleBean> list = listDataResult.getResourceList();//请求返回的所有数据
                // A null list sets type 1. An empty list sets the no-data text and type 3 with the
                // error layout still visible. A non-empty list hides the error layout, shows the
                // list and passes the data to initData.
                if (list != null) {
                    if (list.isEmpty()) {
                        mErrorView.setNoDataContent("暂无榜单数据");
                        mErrorView.setErrorType(3);
                    } else {
                        mErrorView.setVisibility(View.GONE);
                        mPopCircleList.setVisibility(View.VISIBLE);
                        mCarFriendPopCircleListAdapter.initData(list);
                    }
                } else {
                    mErrorView.setErrorType(1);
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                // Failure sets the same type 1 as a null list, so the fail action's retry applies.
                mErrorView.setErrorType(1);
            }
        });

    }


    @Override
    public void onDestroy() {
        // Cancels any pending servant requests. The receiver is unregistered only when
        // mReceiverContext was set, and the field is nulled so a later call cannot unregister it
        // twice.
        super.onDestroy();
        if (mGetHotListForWeekOrMonthServant != null) {
            mGetHotListForWeekOrMonthServant.cancel();
        }
        if (mBroadcastReceiver != null && mReceiverContext != null) {
            mReceiverContext.unregisterReceiver(mBroadcastReceiver);
            mReceiverContext = null;
        }
        if (mCarFriendCircleMemberManageServant != null) {
            mCarFriendCircleMemberManageServant.cancel();
        }
        if (mCarFriendGetTokenServant != null) {
            mCarFriendGetTokenServant.cancel();
        }
    }

    @Override
    public View getScrollableView() {
        // The list is the view ScrollableLayout treats as scrollable.
        return mPopCircleList;
    }

    private CarFriendCircleMemberManageServant mCarFriendCircleMemberManageServant;

    private CarFriendCircleMemberManageServant getCarFriendCircleMemberManageServant() {
        if (mCarFriendCircleMemberManageServant == null) {
            mCarFriendCircleMemberManageServant = new CarFriendCircleMemberManageServant();
        }
        return mCarFriendCircleMemberManageServant;
    }

    /**
     * 加入圈子接口
     */
    private void joinCircle(String memberIds, final int position, final CarFriendCircleBean itemInfo) {
        // The operation code is 4 when the item has an inviteUserId above 0 and 3 otherwise; for
        // example, inviteUserId 0 gives 3.
        getCarFriendCircleMemberManageServant().getRequestParams(itemInfo.getCricleId(), itemInfo.getInviteUserId() > 0 ? 4 : 3, memberIds,
                new ResponseListener<List<CommonResultEntity>>() {
                    @Override
                    public void onReceiveData(List<CommonResultEntity> commonResultEntity, EDataFrom eDataFrom, Object o) {
                        // Only the first entry is read. A null or empty list, a null first entry
                        // or a detached fragment ends the callback silently.
                        if (commonResultEntity == null || commonResultEntity.isEmpty()) {
                            return;
                        }
                        CommonResultEntity iter = commonResultEntity.get(0);
                        if (iter == null) {
                            return;
                        }
                        if (!isAdded()) {
                            return;
                        }
                        // Code 0 with joinType 1 marks the row "已加入" and sets state 10, so the
                        // next tap opens chat. joinType 2 marks it "审核中" and sets state 3, which
                        // the invite check ignores. The row is looked up by the clicked position
                        // in the adapter's list.
                        if (iter.getReturnCode() == 0) {
                            List<CarFriendCircleBean> list = mCarFriendPopCircleListAdapter.getList();
                            if (itemInfo.getJoinType() == 1) {//直接加入圈子
                                mCarFriendPopCircleListAdapter.updateItemStatus(position, mPopCircleList, "已加入", false);
                                list.get(position).setUserState(10);//更新标识
                                AHCustomToast.makeTextShow(getActivity(), 0, "加入圈子成功");
                            } else if (itemInfo.getJoinType() == 2) {//需要管理员审核
                                mCarFriendPopCircleListAdapter.updateItemStatus(position, mPopCircleList, "审核中", false);
                                list.get(position).setUserState(3);//更新标识
                                AHCustomToast.makeTextShow(getActivity(), 0, "申请已发送，等待圈主审核");
                            }
                        } else {
                            // For a non-zero code, a non-empty server message is shown. Otherwise
                            // only codes 2020001 to 2020004 have fixed text, and any other code
                            // shows nothing.
                            if (TextUtils.isEmpty(iter.getMessage())) {
                                if (iter.getReturnCode() == 2020001) {
                                    AHCustomToast.makeTextShow(getActivity(), 0, "校验uc_ticket失败");
                                } else if (iter.getReturnCode() == 2020002) {
                                    AHCustomToast.makeTextShow(getActivity(), 0, "操作类型不存在");
                                } else if (iter.getReturnCode() == 2020003) {
                                    AHCustomToast.makeTextShow(getActivity(), 0, "不能对用户进行此项操作");
                                } else if (iter.getReturnCode() == 2020004) {
                                    AHCustomToast.makeTextShow(getActivity(), 0, "车友圈人数已达到上限");
                                }
                            } else {
                                AHCustomToast.makeTextShow(getActivity(), 0, iter.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object o) {
                        super.onFailure(error, o);
                        AHCustomToast.makeTextShow(getActivity(), 0, error.errorMsg);
                    }
                });
    }


    private void initRongYun() {
        // Runs only for a logged-in user. It initialises the helper and fetches a token only when
        // the status value differs from CONNECTED.
        if (UserHelper.isLogin()) {
            RongYunSendMessageHelper.init(getContext());
            RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getCurrentConnectionStatus();
            if (status.getValue() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue()) {
                connectRongYun();
            }
        }
    }

    private CarFriendGetTokenServant mCarFriendGetTokenServant;

    private CarFriendGetTokenServant getCarFriendGetTokenServant() {
        if (mCarFriendGetTokenServant == null) {
            mCarFriendGetTokenServant = new CarFriendGetTokenServant();
        }
        return mCarFriendGetTokenServant;
    }

    private void connectRongYun() {
        // An empty token does nothing. Only onSuccess sets the connected flag; the other callbacks
        // just log.
        getCarFriendGetTokenServant().getToken(new ResponseListener<UserTokenBean>() {
            @Override
            public void onReceiveData(UserTokenBean userTokenBean, EDataFrom eDataFrom, Object o) {
                String token = userTokenBean.getResult().getToken();
                if (!TextUtils.isEmpty(token)) {
                    RongIM.connect(token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                            LogUtils.e("-----------interest circle onTokenIncorrect ------");
                        }

                        @Override
                        public void onSuccess(String userId) {
                            LogUtils.e("-----------interest circle onSuccess ------" + userId);
                            mIsSuccessConnect2RongYun = true;
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            LogUtils.e("-----------interest circle onError " + errorCode.getMessage());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both an OK result and this request code are needed to reload the list.
        if (resultCode == Activity.RESULT_OK && requestCode == INVITE_MEMBER_REQUEST_CODE) {
            if (mCarFriendPopCircleListAdapter != null) {
                getHotCircles(mType);
            }
        }
    }

    //tab切换
    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        LogUtil.e("LEE", "-------- type " + mType + "     isVisibleToUser " + isVisibleToUser);
        // When the tab becomes visible for type 1 or 2, fresh PV params and a label are built,
        // then passed to endCurrentDataBeginPv.
        if (isVisibleToUser) {
            if (mType == 1 || mType == 2) {
                createPvParams();
                endCurrentDataBeginPv(mPvParams);
            }
        }
    }

    private void createPvParams() {
        // The only parameter is the user id; the label is picked by type before the params are
        // stored in mPvParams.
        CarFriendUmsParam params = new CarFriendUmsParam();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        if (mType == 1) {//周人气
            setPvLabel("cf_circle_popul_week_leaderboard");
        } else if (mType == 2) {//月人气
            setPvLabel("cf_circle_popul_month_leaderboard");
        }
        this.mPvParams = params;
    }
}
