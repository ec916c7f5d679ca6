/*
 * Shows the screen for opening a chat red packet, and keeps the chat message's stored extra in
 * step with what happened. onCreate reads the intent extras first. initView then picks one display
 * state from hadgot and status, and initData fills in the sender's name and avatar. Tapping the
 * open button sends a grab request. Its callbacks turn the outcome into a JSON RedPacketEctraBean
 * with status 1, 2 or 3 and store it as the message extra through RongIM. When that store succeeds
 * and a Message was passed in, they also set the extra on that Message and post it on the
 * RongContext event bus. The progress dialog field is created by the tap and dismissed by the
 * callbacks.
 */
package com.calbedor.plugin.carfriend.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.GrapRedPacketBean;
import com.calbedor.plugin.carfriend.bean.RedPacketEctraBean;
import com.calbedor.plugin.carfriend.rongyun.RongContext;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.servant.CarFriendGrapRedPacketServiceServant;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.rongcloud.carFriend.AHCustomCardCardRedPacketMessage;
import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

/**
 * 拆红包页面
 */
public class RedPacketActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageviewOpen;//拆红包
    private TextView textviewName;
    private AHPictureView headerImg;
    private TextView textviewTitle;
    private TextView textviewAmount;
    private RelativeLayout reaRoot;
    private LinearLayout linamount;
    /**
     * Red packet payload from the "content" extra. It supplies the sender info plus the target id,
     * activity id, sub-activity id and scheme. When it is null, the open and "more" taps do
     * nothing.
     */
    private AHCustomCardCardRedPacketMessage ahCustomCardCardRedPacketMessage;
    private int status;//1,已超过24小时。2，已领完。0是初始化状态
    private String subactiveid;
    private String targetType;
    /**
     * Message whose extra is updated and posted after each successful setMessageExtra. When it is
     * null, only the stored extra is written and nothing is posted.
     */
    private Message message;
    /**
     * Local message id passed to every setMessageExtra call. It is 0 when the intent does not
     * carry it.
     */
    private int messageid;
    private RedPacketEctraBean redPacketEctraBean;
    private int hadgot;//是否抢过。抢过标记为1
    private String bonusmoney;//领取的面值
    private LinearLayout linMore;//更多玩法
    private TextView tvMore;
    /**
     * Throttles taps on the open button with a 2000 ms window.
     */
    private ClickUtil clickUtil;
    private String activityid;
    private RelativeLayout reRedPacketInitial;
    /**
     * A new dialog is made on each open tap. The response callbacks close it.
     */
    private AHCustomProgressDialog mProgressDialog;
    private String mTargetId;

    public void onSkinChangedActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        activityAnimationStyle = 18;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);
        // Order matters: initView branches on hadgot and status, which only initIntent sets. The
        // listeners are attached after initView, because the view fields are null until it has
        // run.
        initIntent();
        initView();
        initData();
        imageviewOpen.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        reaRoot.setOnClickListener(this);
        reRedPacketInitial.setOnClickListener(this);
    }

    /**
     * Missing int extras default to 0. So an intent without "status" gives the unopened state, and
     * one without "hadgot" counts as not yet grabbed.
     */
    private void initIntent() {
        ahCustomCardCardRedPacketMessage = getIntent().getParcelableExtra("content");
        message = getIntent().getParcelableExtra("message");
        status = getIntent().getIntExtra("status", 0);
        messageid = getIntent().getIntExtra("messageid", 0);
        hadgot = getIntent().getIntExtra("hadgot", 0);
        bonusmoney = getIntent().getStringExtra("bonusmoney");
        targetType = getIntent().getStringExtra("targettype");
    }

    /**
     * Only runs when the payload is present. The avatar URL is set first, then ImagesUtils makes
     * the view circular.
     */
    private void initData() {
        if (ahCustomCardCardRedPacketMessage != null) {
            textviewName.setText(ahCustomCardCardRedPacketMessage.getUserInfo().getName() + "");
            headerImg.setPictureUrl(ahCustomCardCardRedPacketMessage.getUserInfo().getPortraitUri() + "");
            ImagesUtils.setCircleView(RedPacketActivity.this, headerImg);
        }
    }

    /**
     * Binds the views, then shows exactly one state. hadgot == 1 wins over status: for example,
     * hadgot 1 with status 2 still shows the amount. A status other than 0, 1 or 2, with hadgot
     * not 1, leaves the layout's own visibility unchanged.
     */
    private void initView() {
        reRedPacketInitial = (RelativeLayout) findViewById(R.id.re_red_packet_initial);
        reaRoot = (RelativeLayout) findViewById(R.id.re_root);
        linMore = (LinearLayout) findViewById(R.id.lin_more);
        tvMore = (TextView) findViewById(R.id.tv_more);
        clickUtil = new ClickUtil();
        imageviewOpen = (ImageView) findViewById(R.id.imageview_open);
        textviewName = (TextView) findViewById(R.id.textview_name);
        headerImg = (AHPictureView) findViewById(R.id.header_img);
        textviewTitle = (TextView) findViewById(R.id.tv_title);
        linamount = (LinearLayout) findViewById(R.id.lin_amount);
        textviewAmount = (TextView) findViewById(R.id.textview_amount);
        // Already grabbed: shows the amount passed in and rewrites the extra as status 3 with that
        // amount. This is the same extra a successful grab writes.
        if (hadgot == 1) {
            linMore.setVisibility(View.VISIBLE);
            linamount.setVisibility(View.VISIBLE);
            imageviewOpen.setVisibility(View.GONE);
            textviewTitle.setVisibility(View.GONE);
            textviewAmount.setText(bonusmoney + "");
            RedPacketEctraBean redPacketEctraBean = new RedPacketEctraBean();
            redPacketEctraBean.setStatus(3);
            redPacketEctraBean.setRealSendAmount(bonusmoney + "");
            Gson gson = new Gson();
            String tag = gson.toJson(redPacketEctraBean);
            // The in-memory message is changed and posted only when the store accepts the new
            // extra. This keeps the posted message matching what was stored.
            boolean isSuscess = RongIM.getInstance().setMessageExtra(messageid, tag);
            if (isSuscess) {
                if (message != null) {
                    message.setExtra(tag);
                    RongContext.getInstance().getEventBus().post(message);
                }
            }
        } else {
            // Over 24 hours: hides the open button and the amount, shows the notice, and stores
            // status 1 with no amount.
            if (status == 1) {
                linMore.setVisibility(View.VISIBLE);
                linamount.setVisibility(View.GONE);
                imageviewOpen.setVisibility(View.GONE);
                textviewTitle.setVisibility(View.VISIBLE);
                textviewTitle.setText("该红包已超过24小时。如果已领取，可在“我的钱包”中去查看。");
                RedPacketEctraBean redPacketEctraBean = new RedPacketEctraBean();
                redPacketEctraBean.setStatus(1);
                Gson gson = new Gson();
                String tag = gson.toJson(redPacketEctraBean);
                boolean isSuscess = RongIM.getInstance().setMessageExtra(messageid, tag);
                if (isSuscess) {
                    if (message != null) {
                        message.setExtra(tag);
                        RongContext.getInstance().getEventBus().post(message);
                    }
                }
            }
            // All claimed: the same layout as the expired case with its own text, and the extra is
            // stored as status 2.
            if (status == 2) {
                linMore.setVisibility(View.VISIBLE);
                linamount.setVisibility(View.GONE);
                imageviewOpen.setVisibility(View.GONE);
                textviewTitle.setVisibility(View.VISIBLE);
                textviewTitle.setText("手慢了，红包派完了。");
                RedPacketEctraBean redPacketEctraBean = new RedPacketEctraBean();
                redPacketEctraBean.setStatus(2);
                Gson gson = new Gson();
                String tag = gson.toJson(redPacketEctraBean);
                boolean isSuscess = RongIM.getInstance().setMessageExtra(messageid, tag);
                if (isSuscess) {
                    if (message != null) {
                        message.setExtra(tag);
                        RongContext.getInstance().getEventBus().post(message);
                    }
                }
            }
            // Unopened state, the only one that shows the open button. Nothing is written to the
            // extra here, because the outcome is not known until the grab request answers.
            if (status == 0) {
                linMore.setVisibility(View.GONE);
                linamount.setVisibility(View.GONE);
                imageviewOpen.setVisibility(View.VISIBLE);
                textviewTitle.setVisibility(View.VISIBLE);
                textviewTitle.setText("恭喜发财，大吉大利");
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * The root view closes the screen. reRedPacketInitial has this listener registered but no case
     * below, so its taps do nothing and do not reach the root's close handling.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_root:
                finish();
                break;
            case R.id.imageview_open:
                // The network check comes before the throttle, so a tap while offline only shows a
                // toast.
                if (!NetUtil.CheckNetState()) {
                    AHCustomToast.makeTextShow(this, 0, getString(R.string.network_error));
                    return;
                }
                // && binds tighter than ||. The condition reads (throttled tap) || (no payload):
                // either one stops the request.
                if (clickUtil != null && clickUtil.isFastDoubleClick(2000L) || ahCustomCardCardRedPacketMessage == null) {
                    return;
                }
                subactiveid = ahCustomCardCardRedPacketMessage.getBean().getSubActiveId();
                // Cancelable by back or an outside tap. Closing the dialog this way does not stop
                // the request.
                mProgressDialog = new AHCustomProgressDialog(this);
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(true);
                mProgressDialog.setMessage("正在加载...");
                mProgressDialog.show();
                // The request uses the payload's target id and activity id, the sub-activity id
                // just read, and the target type from the intent. The outcome arrives in one of
                // the two callbacks below.
                new CarFriendGrapRedPacketServiceServant().getRequestParams(this,
                        ahCustomCardCardRedPacketMessage.getBean().getTargetId(),
                        ahCustomCardCardRedPacketMessage.getBean().getActivityId(),
                        subactiveid,
                        targetType,
                        new ResponseListener<GrapRedPacketBean>() {
                            @Override
                            public void onReceiveData(GrapRedPacketBean grapRedPacketBean, EDataFrom eDataFrom, Object o) {
                                GrapRedPacketBean grapRedPacketBean1 = grapRedPacketBean;
                                // Return code 0 is success. The view switches to the same amount
                                // state as hadgot == 1, filled with the amount the server actually
                                // sent.
                                if (grapRedPacketBean1.getReturncode() == 0) {
                                    Log.i("抢红包", grapRedPacketBean1.getMessage());
                                    linMore.setVisibility(View.VISIBLE);
                                    linamount.setVisibility(View.VISIBLE);
                                    imageviewOpen.setVisibility(View.GONE);
                                    textviewTitle.setVisibility(View.GONE);
                                    if (grapRedPacketBean != null) {
                                        textviewAmount.setText(grapRedPacketBean1.getResult().getRealSendAmount() + "");
                                        // Stores status 3 with the server amount, in the same JSON
                                        // shape the hadgot branch writes.
                                        RedPacketEctraBean redPacketEctraBean = new RedPacketEctraBean();
                                        redPacketEctraBean.setStatus(3);
                                        redPacketEctraBean.setRealSendAmount(grapRedPacketBean1.getResult().getRealSendAmount() + "");
                                        Gson gson = new Gson();
                                        String tag = gson.toJson(redPacketEctraBean);
                                        boolean isSuscess = RongIM.getInstance().setMessageExtra(messageid, tag);
                                        if (isSuscess) {
                                            if (message != null) {
                                                message.setExtra(tag);
                                                RongContext.getInstance().getEventBus().post(message);
                                            }
                                        }
                                        // Inserts a local notice into the GROUP conversation named
                                        // by the payload's target id, with an empty sender id and
                                        // ReceivedStatus(1). On this path the dialog stays open
                                        // until the insert reports success or error.
                                        InformationNotificationMessage informationNotificationMessage = InformationNotificationMessage.obtain("你已经领取了" + ahCustomCardCardRedPacketMessage.getUserInfo().getName() + "的红包");
                                        long send = System.currentTimeMillis(); //当前时间毫秒数
                                        Message.ReceivedStatus received = new Message.ReceivedStatus(1);
                                        RongIM.getInstance().insertIncomingMessage(
                                                Conversation.ConversationType.GROUP,
                                                ahCustomCardCardRedPacketMessage.getBean().getTargetId(),
                                                "",
                                                received,
                                                informationNotificationMessage,
                                                new RongIMClient.ResultCallback<Message>() {
                                                    @Override
                                                    public void onSuccess(Message message) {
                                                        if (mProgressDialog != null) {
                                                            mProgressDialog.dismiss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                                        if (mProgressDialog != null) {
                                                            mProgressDialog.dismiss();
                                                        }
                                                    }
                                                });

                                    } else {
                                        if (mProgressDialog != null) {
                                            mProgressDialog.dismiss();
                                        }
                                    }
                                } else {
                                    // Other return codes: the dialog is closed first. 7000309
                                    // stores status 1 and 7000308 stores status 2, the values
                                    // initView uses for expired and all-claimed, each with the
                                    // result's amount. Any other code only shows the server
                                    // message. In every case the screen stays open.
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                    }
                                    if (grapRedPacketBean1.getReturncode() == 7000309) {
                                        RedPacketEctraBean redPacketEctraBean = new RedPacketEctraBean();
                                        redPacketEctraBean.setStatus(1);
                                        redPacketEctraBean.setRealSendAmount(grapRedPacketBean1.getResult().getRealSendAmount() + "");
                                        Gson gson = new Gson();
                                        String tag = gson.toJson(redPacketEctraBean);
                                        boolean isSuscess = RongIM.getInstance().setMessageExtra(messageid, tag);
                                        if (isSuscess) {
                                            if (message != null) {
                                                message.setExtra(tag);
                                                RongContext.getInstance().getEventBus().post(message);
                                            }
                                        }
                                    } else if (grapRedPacketBean1.getReturncode() == 7000308) {
                                        RedPacketEctraBean redPacketEctraBean = new RedPacketEctraBean();
                                        redPacketEctraBean.setStatus(2);
                                        redPacketEctraBean.setRealSendAmount(grapRedPacketBean1.getResult().getRealSendAmount() + "");
                                        Gson gson = new Gson();
                                        String tag = gson.toJson(redPacketEctraBean);
                                        boolean isSuscess = RongIM.getInstance().setMessageExtra(messageid, tag);
                                        if (isSuscess) {
                                            if (message != null) {
                                                message.setExtra(tag);
                                                RongContext.getInstance().getEventBus().post(message);
                                            }
                                        }
                                    } else {
                                        AHToastUtil.makeText(RedPacketActivity.this, 0, grapRedPacketBean1.getMessage() + "").show();
                                    }
                                }
                            }

                            // Request failure: it uses the same mapping, 7000309 to status 1 and
                            // 7000308 to status 2, but with no amount. Every branch shows the
                            // error message, and then the screen closes.
                            @Override
                            public void onFailure(AHError error, Object userData) {
                                super.onFailure(error, userData);
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                                if (error.errorcode == 7000309) {
                                    RedPacketEctraBean redPacketEctraBean = new RedPacketEctraBean();
                                    redPacketEctraBean.setStatus(1);
                                    Gson gson = new Gson();
                                    String tag = gson.toJson(redPacketEctraBean);
                                    boolean isSuscess = RongIM.getInstance().setMessageExtra(messageid, tag);
                                    if (isSuscess) {
                                        if (message != null) {
                                            message.setExtra(tag);
                                            RongContext.getInstance().getEventBus().post(message);
                                        }
                                    }
                                    AHToastUtil.makeText(RedPacketActivity.this, 0, error.errorMsg + "").show();
                                } else if (error.errorcode == 7000308) {
                                    RedPacketEctraBean redPacketEctraBean = new RedPacketEctraBean();
                                    redPacketEctraBean.setStatus(2);
                                    Gson gson = new Gson();
                                    String tag = gson.toJson(redPacketEctraBean);
                                    boolean isSuscess = RongIM.getInstance().setMessageExtra(messageid, tag);
                                    if (isSuscess) {
                                        if (message != null) {
                                            message.setExtra(tag);
                                            RongContext.getInstance().getEventBus().post(message);
                                        }
                                    }
                                    AHToastUtil.makeText(RedPacketActivity.this, 0, error.errorMsg + "").show();
                                } else {
                                    AHToastUtil.makeText(RedPacketActivity.this, 0, error.errorMsg + "").show();
                                }
                                RedPacketActivity.this.finish();
                            }
                        });
                break;
            // Opens the payload's scheme through SchemeUtils. It does this only when the payload
            // exists and its scheme is not empty; otherwise the tap does nothing.
            case R.id.tv_more:
                if (ahCustomCardCardRedPacketMessage != null && !TextUtils.isEmpty(ahCustomCardCardRedPacketMessage.getBean().getScheme()))
                    SchemeUtils.invoke(RedPacketActivity.this, ahCustomCardCardRedPacketMessage.getBean().getScheme());
                break;
        }
    }
}
