package com.calbedor.plugin.carfriend.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.reactnative.base.AHCommRNFragment;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.business.reactnative.module.event.DispatcherBean;
import com.calbedor.mainlib.business.reactnative.module.event.IRNEventListener;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.disposer.RongMessageDisposer;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 圈子信息
 */
public class CarFriendInfoActivity extends BaseFragmentActivity {

    /**
     * Event name used both to register and to unregister the listener, so both calls must pass
     * this same name.
     */
    private static final String RN_TO_NATIVE_INTERACTIVE_EVENT = "rn_to_native_interactive_event";
    private DispatcherBean mDispatcherBean;
    /**
     * Keys and values arrive as doubles in the event bundle and are cast to int before being
     * compared with these constants.
     */
    private static final int OPERATE_TYPE_KEY_LOCATION = 1;//是否展示地址
    private static final int OPERATE_TYPE_KEY_DISTURB_MESSAGE = 2;//消息免打扰
    private static final int OPERATE_TYPE_KEY_CLEAR_MESSAGE = 3;//清除缓存
    private static final int OPERATE_TYPE_KEY_NEW_ACTIVITY = 4;//有新活动
    private static final int OPERATE_TYPE_KEY_CLOSE_ACTIVITY = 5;//关闭圈子
    private static final int OPERATE_TYPE_VALUE_OFF = 0;//关
    private static final int OPERATE_TYPE_VALUE_ON = 1;//开

    // join points reported to the visit path tracer
    private static final JoinPoint.StaticPart ON_CREATE_JOIN_POINT;
    private static final JoinPoint.StaticPart ON_DESTROY_JOIN_POINT;

    static {
        // The static parts are built once for the class; onCreate and onDestroy wrap them with the
        // instance into JoinPoints for the visit path tracer.
        Factory factory = new Factory("CarFriendInfoActivity.java", CarFriendInfoActivity.class);
        ON_CREATE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.calbedor.plugin.carfriend.activity.CarFriendInfoActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 62);
        ON_DESTROY_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.calbedor.plugin.carfriend.activity.CarFriendInfoActivity",
                        "", "", "", "void"), 320);
    }

    /**
     * Filled by getIntentData: the room, target, series and chat fields only in fast-chat mode,
     * mCircleId only in circle mode.
     */
    private String mChatId;
    private String mCircleId;
    private String mRoomId;
    private String mTargetId;
    private int mTargetType;
    private String mSeriesId;
    private boolean mIsFastChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ON_CREATE_JOIN_POINT, this, this, savedInstanceState);
        // The tracer is notified before super.onCreate runs.
        VisitPathTracer.aspectOf().onActivityCreateBefore(point);
        super.onCreate(savedInstanceState);
        setPvEnabled(false);
        setContentView(R.layout.rn_native_interactive_activity);

        // A true result means the id was rejected and the error view is already shown, so no
        // listener is registered and no fragment is loaded.
        if (getIntentData())
            return;

        registerListener();

        // The fragment is built only inside this callback, so the screen content appears only
        // after RongIM answers.
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, mIsFastChat ? mTargetId : mCircleId,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        int status = conversationNotificationStatus.getValue();
                        initFragment(status);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // If the status lookup fails, the route is still built, with status 0.
                        initFragment(0);
                    }
                });
    }

    /**
     * Returns true only when checkNormalCircle rejects the id; with no intent it returns false and
     * every field keeps its default.
     */
    private boolean getIntentData() {
        if (getIntent() == null)
            return false;
        Uri uri = getIntent().getData();
        if (uri != null) {
            String isfastchat = uri.getQueryParameter("isfastchat");
            // Only "1", in any case, turns fast-chat mode on; "true", "0" or a missing parameter
            // leaves it off.
            mIsFastChat = !TextUtils.isEmpty(isfastchat) && isfastchat.equalsIgnoreCase("1");
            if (mIsFastChat) {
                mRoomId = uri.getQueryParameter("roomid");
                mTargetId = uri.getQueryParameter("targetid");
                mTargetType = NumberFormatUtil.parseInt(uri.getQueryParameter("targettype"), 1);
                mSeriesId = uri.getQueryParameter("seriesid");
                mChatId = uri.getQueryParameter("chatid");

                // In fast-chat mode the room id is validated, not the target id that RongIM calls
                // use.
                return checkNormalCircle(mRoomId);
            } else {
                mCircleId = uri.getQueryParameter("circleid");
                return checkNormalCircle(mCircleId);
            }
        } else {
            // Extras use camelCase keys such as targetId, while URI parameters are all lowercase;
            // targetType defaults to 0 here.
            mIsFastChat = getIntent().getBooleanExtra("isFastChat", false);
            if (mIsFastChat) {
                mRoomId = getIntent().getStringExtra("roomid");
                mTargetId = getIntent().getStringExtra("targetId");
                mTargetType = getIntent().getIntExtra("targetType", 0);
                mSeriesId = getIntent().getStringExtra("seriesId");
                mChatId = getIntent().getStringExtra("chatId");

                return checkNormalCircle(mRoomId);
            } else {
                mCircleId = getIntent().getStringExtra("circleId");
                return checkNormalCircle(mCircleId);
            }
        }
    }

    private boolean checkNormalCircle(String circleId) {
        // The literal text "null" counts as invalid too, as in circleid=null in a URI.
        boolean exceptionCircleId = TextUtils.isEmpty(circleId) || circleId.equalsIgnoreCase("null");
        if (exceptionCircleId) {
            findViewById(R.id.rn_native_error_view_container).setVisibility(View.VISIBLE);
            AHCommonNavigationBar navigationBar = (AHCommonNavigationBar) findViewById(R.id.rn_native_navigation_bar);
            navigationBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
            // The back arrow only finishes the activity, since no other content is loaded.
            navigationBar.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            AHErrorLayout errview = (AHErrorLayout) findViewById(R.id.rn_native_error_view);
            errview.setNoDataContent("\u65e0\u6548\u7684\u5708\u5b50id");
            // The error layout gets its message and error type 3 before being shown.
            errview.setErrorType(3);
        }
        return exceptionCircleId;
    }

    private void registerListener() {
        //注册通信
        mDispatcherBean = new DispatcherBean();
        // The listener may be called off the main thread; posting to the main looper makes finish,
        // setResult and the toasts run on the UI thread.
        mDispatcherBean.eventListener = new IRNEventListener() {
            @Override
            public void onReceiveEvent(String s, final Bundle bundle) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // RN numbers arrive as doubles, so a key of 2.0 with a value of 1.0
                            // becomes 2 and 1 and turns do-not-disturb on.
                            int operateTypeKey = (int) bundle.getDouble("operateTypeKey");
                            int operateTypeValue = (int) bundle.getDouble("operateTypeValue");
                            switch (operateTypeKey) {
                                case OPERATE_TYPE_KEY_LOCATION:
                                    //定位
                                    setLocationSwitch(operateTypeValue == OPERATE_TYPE_VALUE_ON);
                                    break;
                                case OPERATE_TYPE_KEY_DISTURB_MESSAGE:
                                    //消息免打扰
                                    setConversationNotificationStatus(operateTypeValue == OPERATE_TYPE_VALUE_ON);
                                    break;
                                case OPERATE_TYPE_KEY_CLEAR_MESSAGE:
                                    //清除缓存
                                    deleteHistoryMessage();
                                    break;
                                case OPERATE_TYPE_KEY_NEW_ACTIVITY:
                                    //有新活动
                                    setActivityStatus(operateTypeValue);
                                    break;
                                case OPERATE_TYPE_KEY_CLOSE_ACTIVITY:
                                    //关闭圈子
                                    if (operateTypeValue == OPERATE_TYPE_VALUE_ON) {
                                        setResult(RESULT_OK);
                                        deleteCircle();
                                    }
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            // Any exception, including one from a null bundle, is printed and that
                            // event is dropped.
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        List<String> modulelist = new ArrayList<String>();
        // Club_Carfriend is listed as the only module for this dispatcher bean, which is the
        // module named in the routes built by initFragment.
        modulelist.add("Club_Carfriend");
        mDispatcherBean.moduleNameList = modulelist;
        AHRNEventManger.getInstance().registerMessage(RN_TO_NATIVE_INTERACTIVE_EVENT,
                mDispatcherBean);
    }

    private void initFragment(int status) {
        StringBuilder sb;
        // Location visibility defaults to true until setLocationSwitch writes this same key.
        boolean locationEnable = SpHelper.getBoolean("isVisibleLocation", true);
        if (mIsFastChat) {
            sb = new StringBuilder("rn://Club_Carfriend/CFFlashChatDetail?roomid=")
                    .append(mRoomId)
                    .append("&locationenable=").append(locationEnable ? 1 : 0)
                    .append("&status=").append(status)
                    .append("&targetid=").append(mTargetId)
                    .append("&targettype=").append(mTargetType)
                    .append("&seriesid=").append(mSeriesId)
                    .append("&chatid=").append(mChatId);
        } else {
            // The activity id is stored under the circle id itself as the key, the same key
            // setActivityStatus writes.
            int newActivityId = SpHelper.getInt(mCircleId);
            sb = new StringBuilder("rn://Club_Carfriend/CFCircleDetail?circleid=")
                    .append(mCircleId)
                    .append("&locationenable=").append(locationEnable ? 1 : 0)
                    .append("&status=").append(status)
                    .append("&activityid=").append(newActivityId);
        }
        try {
            AHCommRNFragment mRNFragment = new AHCommRNFragment();
            Bundle bundle = mRNFragment.createRNBundle(sb.toString().trim());
            mRNFragment.setArguments(bundle);
            // commitAllowingStateLoss avoids the exception a plain commit throws if the RongIM
            // callback arrives after the activity's state was saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.rn_native_interactive_container, mRNFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the local record, the floating chat bubble and then the RongIM conversation, in that
     * order; the removal result is not acted on.
     */
    private void deleteCircle() {

        try {
            // The same target-or-circle id rule as the other RongIM calls applies here.
            String targetId = mIsFastChat ? mTargetId : mCircleId;
            //删除本地SP信息
            RongMessageDisposer.removeCircleId(Conversation.ConversationType.GROUP, targetId);
            //删除右下角浮标
            FloatChatManager.getInstance().delete(this, targetId);
            //删除融云会话
            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A true result shows a type 1 toast; a false result or an error shows a type 2 toast.
     */
    private void deleteHistoryMessage() {
        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, mIsFastChat ? mTargetId : mCircleId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    AHCustomToast.makeTextShow(CarFriendInfoActivity.this, 1, "\u7f13\u5b58\u6e05\u9664\u6210\u529f");
                } else {
                    AHCustomToast.makeTextShow(CarFriendInfoActivity.this, 2, "\u7f13\u5b58\u6e05\u9664\u5931\u8d25");
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                AHCustomToast.makeTextShow(CarFriendInfoActivity.this, 2, "\u7f13\u5b58\u6e05\u9664\u5931\u8d25");
            }
        });
    }

    private void setLocationSwitch(boolean b) {
        // The stored flag is read only when initFragment builds the route, so a change shows on
        // the next launch of this screen.
        SpHelper.commitBoolean("isVisibleLocation", b);
    }

    private void setConversationNotificationStatus(boolean b) {
        // true maps to DO_NOT_DISTURB and false to NOTIFY.
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, mIsFastChat ? mTargetId : mCircleId, b ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                int value = conversationNotificationStatus.getValue();
                if (value == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.ordinal()) {

                } else if (value == Conversation.ConversationNotificationStatus.NOTIFY.ordinal()) {

                }

                // The floating chat badge is refreshed only after RongIM reports success.
                FloatChatManager.getInstance().updateBadgeAfterStateChanged(mIsFastChat ? mTargetId : mCircleId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    private void setActivityStatus(int operateTypeValue) {
        // The value written here becomes the activityid that initFragment reads back in circle
        // mode.
        SpHelper.commitInt(mCircleId, operateTypeValue);
    }

    @Override
    protected void onDestroy() {
        JoinPoint point = Factory.makeJP(ON_DESTROY_JOIN_POINT, this, this);
        // The tracer is notified before super.onDestroy runs.
        VisitPathTracer.aspectOf().onActivityDestroyBefore(point);
        super.onDestroy();
        // Unregisters the same bean instance that registerListener created.
        AHRNEventManger.getInstance().unRegisterMessage(RN_TO_NATIVE_INTERACTIVE_EVENT,
                mDispatcherBean);
    }

    /**
     * Empty override, so this screen does nothing when the skin changes.
     */
    @Override
    public void onSkinChangedFragmentActivity() {
    }
}
