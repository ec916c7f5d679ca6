/*
 * Runs a one-to-one chat screen. The peer's id and name come from the launch uri. The screen stays
 * covered by an error view until a relationship servant answers. The conversation fragment is then
 * refreshed, after connecting to the Rong IM client when chat is enabled, or the error view stays
 * with a retry that restarts from loadUi. While resumed, a send listener stores messages locally
 * as failed when chat is disabled, and requests conversation creation when none exists. The screen
 * also edits the long-press action list, dropping a blacklist entry and adding a collect-emoji
 * entry backed by JSON kept in SpHelper.
 */
package com.calbedor.plugin.carfriend.activity;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendAHEmojiDataBean;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.db.CarFriendListDatabaseImpl;
import com.calbedor.plugin.carfriend.rongyun.RongConnectManager;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.RongMessageItemLongClickActionManager;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.rongyun.fragment.ConversationFragment;
import com.calbedor.plugin.carfriend.rongyun.imkit.emoticon.AndroidEmoji;
import com.calbedor.plugin.carfriend.rongyun.model.Event;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.MessageItemLongClickAction;
import com.calbedor.plugin.carfriend.servant.CarFriendCheckRelationShipServant;
import com.calbedor.plugin.carfriend.servant.CarFriendCreatePrivateChatServant;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.SchemeCheckUtil;
import com.calbedor.plugin.carfriend.utils.UserUtil;
import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 私聊会话入口
 */
public class CarFriendPrivateConversationActivity extends BaseActivity {

    /**
     * One-time hint shown by initView. It is made visible only while the SpHelper flag
     * cf_conf_private_tips is still true. It then fades out and is set GONE by the animation
     * listener, so later visits never see it.
     */
    private TextView tvTips;

    /**
     * Created at most once by initConversationFragment and reused afterwards. refreshConversation,
     * refreshConversationFragment, onBackPressed and the collect-emoji callbacks all test it for
     * null, because it stays null until initConversationFragment has run.
     */
    private ConversationFragment conversationFragment;
    private AHCommonNavigationBar titleBarLayout;
    /**
     * Container the fragment is placed into. showErrorLayout hides it and
     * refreshConversationFragment shows it again, so it and errorLayout are toggled as a pair.
     */
    private FrameLayout content_layout;
    /**
     * Covers the screen until a conversation is ready. Error type 4 is set while loading or
     * checking, and error type 1 by showErrorLayout. Both of its retry actions call loadUi.
     */
    private AHErrorLayout errorLayout;
    /**
     * Created lazily in checkRelationShip and kept so that other methods and the send listener can
     * later read isEnableChat, isExistConversation, getTipMessage and getMessage from the same
     * answer. onDestroy cancels and nulls it, which is why every reader checks for null first.
     */
    private CarFriendCheckRelationShipServant carFriendCheckRelationShipServant;
    /**
     * Guards conversation creation from the send listener. It is set true before a create request
     * starts and then set from the response. While it is true, no further create request is made
     * for new outgoing messages.
     */
    private boolean isConversationCreating = false;
    /**
     * Budget for create-conversation requests made from onSend. It is decremented before each
     * attempt, and a request only goes out while the result is still above zero. Starting from 5,
     * the values 4, 3, 2 and 1 allow a request, and the fifth qualifying send reaches 0 and makes
     * none, so at most four requests are sent per activity instance.
     */
    private int failedRetryMaxCounts = 5;
    /**
     * Defaults used when the launch intent carries no data uri. handleScheme overwrites both from
     * the userid and name query parameters. Either can become null when that parameter is absent,
     * because Uri.getQueryParameter returns null for a missing key.
     */
    private String targetUserId = "0";
    private String targetUserName = "none";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below and before initView,
        // which looks up the title bar, content container, error view and tip text by id.
        setContentView(R.layout.activity_car_friend_nopublic_list);

        // Paints the window's root view with the conversation background colour. It is wrapped in
        // a catch so that a missing root view, which would leave contentView null, or any other
        // failure is only logged instead of stopping onCreate.
        try {
            View contentView = findViewById(R.id.root);
            View rootView = contentView.getRootView();
            rootView.setBackgroundColor(getResources().getColor(R.color.rc_normal_bg));
        } catch (Exception e) {
            LogUtil.e("[CarFriendSubscriptionHomeActivity]", e.getMessage());
        }

        // Must run before initView and initData. The title text, the fragment arguments, the
        // conversation uri and the relationship request all read targetUserId and targetUserName,
        // which keep their defaults "0" and "none" until this parse.
        handleScheme(getIntent().getData());

        initView();
        // initData ends with loadUi, so the network, login and relationship checks only start
        // after initView has bound the views they touch, such as errorLayout and content_layout.
        initData();
    }

    /**
     * Prepares page-view tracking for this screen. It sets the label cf_circle_1_for_1_page and
     * replaces mPvParams with a fresh CarFriendUmsParam. checkRelationShip then passes that object
     * to endLastedBeginNext, but only once the relationship check has returned true.
     */
    private void createPVCFList() {
        setPvLabel("cf_circle_1_for_1_page");
        mPvParams = new CarFriendUmsParam();
    }

    /**
     * Reads the peer from the launch uri. The uri is first passed through
     * SchemeCheckUtil.convertScheme2LowCase, and the query keys userid and name are read from the
     * result. A null uri leaves both defaults untouched.
     */
    private void handleScheme(Uri uri) {
        if (uri != null) {
            uri = SchemeCheckUtil.convertScheme2LowCase(uri);
            targetUserId = uri.getQueryParameter("userid");
            targetUserName = uri.getQueryParameter("name");
            // TextUtils.isEmpty covers both a missing parameter and an empty value, so decoding
            // only runs on real text. For example, Tom%20Lee or Tom+Lee becomes Tom Lee. UTF-8 is
            // always supported in Java, so the catch is not expected to run; if it did, the
            // undecoded value would be kept.
            if (!TextUtils.isEmpty(targetUserName)) {
                try {
                    targetUserName = URLDecoder.decode(targetUserName, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds the title bar, container and error view, wires back navigation and retry, and shows
     * the first-visit tip. It reads targetUserName for the title, so it depends on handleScheme
     * having already run.
     */
    private void initView() {
        titleBarLayout = (AHCommonNavigationBar) findViewById(R.id.title_bar);
        content_layout = (FrameLayout) findViewById(R.id.content_layout);
        errorLayout = (AHErrorLayout) findViewById(R.id.activity_error_view);
        titleBarLayout.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The error view is shown with type 4 from the start, so the screen stays covered until
        // loadUi and the relationship check decide what to show. loadUi sets the same type again
        // on each retry.
        errorLayout.setErrorType(4);
        errorLayout.setVisibility(View.VISIBLE);
        // Both the failure and the no-data actions of the error view lead to loadUi. Any retry
        // therefore goes through the full network, login and relationship sequence again rather
        // than resuming at the step that failed.
        errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                loadUi();
            }

            @Override
            public void onNoDataStatusAction(View view) {
                loadUi();
            }
        });
        titleBarLayout.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        // targetUserName can be the default "none", a decoded name, or null when the uri had no
        // name parameter. The same value also ends up in the fragment arguments and in the
        // conversation uri title.
        titleBarLayout.setTitleText(targetUserName);

        tvTips = (TextView) findViewById(R.id.tv_tip);
        // The flag defaults to true, so the tip is shown on the very first open. It is committed
        // as false right after the animation starts, so a screen closed before the fade ends won't
        // show the tip again.
        boolean isFirst = SpHelper.getBoolean("cf_conf_private_tips", true);
        tvTips.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        if (isFirst) {
            // Keeps the tip fully visible for 3000 ms, then fades alpha to 0 over 300 ms. The
            // listener sets it GONE on end or on cancel, so the invisible view no longer takes
            // layout space.
            tvTips.animate().alpha(0).setDuration(300).setStartDelay(3000).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tvTips.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    tvTips.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();

            SpHelper.commitBoolean("cf_conf_private_tips", false);
        }
    }

    private void initData() {
        // Both initialisers are called with this activity before loadUi. They therefore run before
        // any network request, fragment transaction or listener registration on this screen.
        RongYunSendMessageHelper.initConversation(this);
        CarFriendListDatabaseImpl.checkInit(this);

        loadUi();
    }

    /**
     * Decides the first visible state and is the single retry entry point. With no network, the
     * error layout is shown. A logged-out user closes the screen at once. Otherwise the error view
     * is reset to type 4 and the relationship check starts. For example, tapping retry with the
     * network still down simply calls showErrorLayout again.
     */
    private void loadUi() {
        if (!NetUtil.CheckNetState()) {
            showErrorLayout();
        } else {

            if (!UserUtil.isLogin()) {   //未登录
                finish();
            } else {
                errorLayout.setErrorType(4);
                errorLayout.setVisibility(View.VISIBLE);
                checkRelationShip();
            }
        }
    }

    //数据请求失败的入口
    private void showErrorLayout() {

        // Switches to the failure state: the error view is made visible with type 1 and the
        // conversation container is hidden. A fragment that was already added stays attached but
        // can't be seen until refreshConversationFragment shows the container again.
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setErrorType(1);
        content_layout.setVisibility(View.GONE);
    }


    /**
     * connect 用户连接
     */
    private void connectOrRequestToken() {
        // Only reached from refreshConversation when the servant reports chat as enabled. It
        // repeats the network and login checks because the relationship request ran asynchronously
        // and either may have changed meanwhile. Failing either shows the error layout without a
        // toast.
        if (!NetUtil.CheckNetState()) {
            showErrorLayout();
        } else {
            if (UserUtil.isLogin()) {
                // On success the fragment is refreshed only if the activity is not finishing,
                // because the callback may arrive after the user has left. Any failure ends in
                // showErrorLayout, so the error view's retry starts again from loadUi.
                RongConnectManager.connect(this, new RongConnectManager.OnConnectCallback() {
                    @Override
                    protected void onConnectSucceed() {
                        if (!isFinishing()) {
                            refreshConversationFragment();
                        }
                    }

                    @Override
                    protected void onConnectFailed(RongIMClient.ErrorCode errorCode) {
                        // A null error code gets a generic toast saying user information could not
                        // be fetched. A non-null code is logged, and only the blocked-user code
                        // gets its own toast saying the user has been muted; other codes get none.
                        // Codes are compared by getValue rather than by identity.
                        if (errorCode == null) {
                            AHCustomToast.makeTextShow(CarFriendPrivateConversationActivity.this, 0, "用户信息获取失败");
                        } else {
                            LogUtil.d("CarFriendGroupConversationActivity", "connect failed: " + errorCode.getMessage());
                            if (errorCode.getValue() == RongIMClient.ErrorCode.RC_CONN_USER_BLOCKED.getValue()) {
                                AHCustomToast.makeTextShow(CarFriendPrivateConversationActivity.this, 0, "您已被禁言");
                            }
                        }
                        showErrorLayout();
                    }
                });
            } else {
                showErrorLayout();
            }

        }
    }

    //检查好友关系
    private void checkRelationShip() {
        // Starts the asynchronous relationship check for targetUserId. The servant is created once
        // and reused, so other methods later read its answers from the same object. Every callback
        // checks isFinishing first, because the response can arrive after the activity has begun
        // closing.
        if (!NetUtil.CheckNetState()) {
            showErrorLayout();
        } else {
            if (carFriendCheckRelationShipServant == null) {
                carFriendCheckRelationShipServant = new CarFriendCheckRelationShipServant();
            }
            // targetUserId is passed as it stands, so it may be the default "0", or null when the
            // launch uri lacked a userid parameter.
            carFriendCheckRelationShipServant.getRequestParams(targetUserId,
                    new ResponseListener<Boolean>() {
                        @Override
                        public void onReceiveData(Boolean aBoolean, EDataFrom eDataFrom, Object o) {
                            if (!isFinishing()) {
                                // A true answer starts page-view tracking and continues to
                                // refreshConversation. A false answer shows the servant's message
                                // as a toast when it has one, and leaves the error layout up.
                                if (aBoolean) {

                                    // Tracking params are created first because endLastedBeginNext
                                    // receives the mPvParams object that createPVCFList has just
                                    // replaced.
                                    createPVCFList();
                                    endLastedBeginNext(mPvParams);

                                    refreshConversation();
                                } else {
                                    // getMessage is read from the servant after a false answer. An
                                    // empty or null message shows no toast, only the error layout.
                                    if (!TextUtils.isEmpty(carFriendCheckRelationShipServant.getMessage())) {
                                        AHCustomToast.makeTextShow(CarFriendPrivateConversationActivity.this, 0, carFriendCheckRelationShipServant.getMessage());
                                    }
                                    showErrorLayout();
                                }

                            }
                        }

                        @Override
                        public void onFailure(AHError ahError, Object o) {
                            // Shows the error layout, then chooses the toast text. The
                            // network_error string is used when connectivity is gone at this
                            // point; otherwise the message carried by the AHError is shown.
                            if (!isFinishing()) {
                                showErrorLayout();
                                if (!NetUtil.CheckNetState()) {
                                    AHCustomToast.makeTextShow(CarFriendPrivateConversationActivity.this, 0, getResources().getString(R.string.network_error));
                                } else {
                                    AHCustomToast.makeTextShow(CarFriendPrivateConversationActivity.this, 0, ahError.errorMsg);
                                }
                            }
                        }
                    });
            // The fragment is added right after the request is sent, without waiting for the
            // answer, so it is usually in place when the callback reaches refreshConversation.
            // This step does not reveal it: only refreshConversationFragment hides the error view
            // and makes content_layout visible.
            initConversationFragment();
        }
    }

    /**
     * 处理对话页面和用户信息
     */
    private void refreshConversation() {
        // Falls back to creating the fragment here in case checkRelationShip's attempt did not
        // leave one set.
        if (conversationFragment == null) {
            initConversationFragment();
        }

        // Chat-enabled users must connect to the IM client before the fragment is refreshed, which
        // then happens in the connect callback. Otherwise the fragment is refreshed straight away,
        // with isEnableChat false and the servant's tip text. A null servant, as after onDestroy,
        // does nothing.
        if (carFriendCheckRelationShipServant != null) {
            if (carFriendCheckRelationShipServant.isEnableChat()) {
                connectOrRequestToken();
            } else {
                refreshConversationFragment();
            }
        }
    }

    /**
     * Adds the conversation fragment into content_layout at most once, passing targetUserName as
     * its title argument. An exception while building or committing the transaction is turned into
     * the error layout instead of a crash. One example is commit throwing IllegalStateException
     * after the activity state has been saved.
     */
    private void initConversationFragment() {
        try {
            if (conversationFragment == null) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                conversationFragment = new ConversationFragment();
                Bundle args = new Bundle();
                args.putString("title", targetUserName);
                conversationFragment.setArguments(args);
                fragmentTransaction.replace(R.id.content_layout, conversationFragment);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            showErrorLayout();
        }
    }

    /**
     * 刷新对话页面
     */
    private void refreshConversationFragment() {
        // Does nothing until the fragment exists. The tip text and enable flag fall back to an
        // empty string and false when the servant has gone, so the fragment is never told chat is
        // allowed without a servant answer.
        if (conversationFragment != null) {
            String tipString = carFriendCheckRelationShipServant == null ? "" : carFriendCheckRelationShipServant.getTipMessage();
            boolean isEnableChat = carFriendCheckRelationShipServant == null ? false : carFriendCheckRelationShipServant.isEnableChat();
            // Passes the conversation uri, the servant's tip and the chat flag to the fragment,
            // then swaps the error view for the content container. The collect-emoji action is
            // re-added on every refresh; addCollectEmojiSelect removes any earlier copy first, so
            // the long-press menu keeps one.
            conversationFragment.refreshFragment(buildConversationUri(), tipString, isEnableChat);
            errorLayout.setVisibility(View.GONE);
            content_layout.setVisibility(View.VISIBLE);

            //增加收藏表情功能
            addCollectEmojiSelect();
        }
    }


    /**
     * Builds the uri handed to the fragment by adding targetid, targettype and title to a fixed
     * base uri. appendQueryParameter encodes each value, so targetUserId 42 and title Tom Lee give
     * the query targetid=42&targettype=2000&title=Tom%20Lee.
     */
    private Uri buildConversationUri() {
        Uri uri = Uri.parse("autohome://carfriend/flashchatconversation/private");
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("targetid", targetUserId);
        builder.appendQueryParameter("targettype", "2000");
        builder.appendQueryParameter("title", targetUserName);
        return builder.build();
    }

    /**
     * Runs on every return to the screen, including right after onCreate on first launch. The
     * helper is told about the conversation using the same 2000 target type as
     * buildConversationUri. The blacklist long-press entry is then removed again, and the send
     * listener is registered again.
     */
    @Override
    public void onResume() {
        super.onResume();
        RongYunSendMessageHelper.setMessageExtraAfterConversationOn(this, "2000", "0");
        deleteBlackListSelect();
        setMessageListener();
    }

    /**
     * The fragment gets the back press first. Only when its onBackPressed returns false, or when
     * no fragment exists yet, does doFinished close the activity.
     */
    @Override
    public void onBackPressed() {
        if (conversationFragment != null) {
            if (!conversationFragment.onBackPressed()) {
                doFinished();
            }
        } else {
            doFinished();
        }
    }

    private void doFinished() {
        finish();
    }


    /**
     * Tears down state that the async callbacks rely on. The send listener is removed from the
     * RongIM instance, the servant's request is cancelled, and the field is nulled. The null
     * checks in refreshConversation, refreshConversationFragment and onSend handle that null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RongIM.getInstance().removeSendMessageListener();
        if (carFriendCheckRelationShipServant != null) {
            carFriendCheckRelationShipServant.cancel();
        }
        carFriendCheckRelationShipServant = null;
    }


    public void onSkinChangedActivity() {
    }


    /**
     * Registers the hook that outgoing messages on this screen pass through. onSend returns the
     * message to pass on, or null in the disabled-chat case. onSent forwards successfully sent
     * text messages to the private-letter data source.
     */
    private void setMessageListener() {
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                // Both flags are read fresh from the servant for each message, and both are false
                // when the servant is null.
                boolean isEnableChat = carFriendCheckRelationShipServant != null && carFriendCheckRelationShipServant.isEnableChat();

                boolean isExistConversation = carFriendCheckRelationShipServant != null && carFriendCheckRelationShipServant.isExistConversation();

                // Chat disabled: the message gets a negative id derived from its hash code, is
                // stored locally as a failed outgoing message, and a send-error event with
                // RC_MSG_SEND_FAIL is posted on the EventBus. null is then returned in its place.
                // For example, hashCode 1234 yields message id -1234.
                if (!isEnableChat && message != null) {//不可聊天，消息展示
                    message.setMessageId(-message.hashCode());
                    insertMessage(message);
                    EventBus.getDefault().post(new Event.OnMessageSendErrorEvent(message, RongIMClient.ErrorCode.RC_MSG_SEND_FAIL));
                    message = null;
                } else if (isEnableChat && !isExistConversation && !isConversationCreating) {
                    // Chat is enabled, but no conversation exists yet and no creation is in
                    // flight. One unit of the retry budget is spent, and while budget remains, a
                    // create request is sent for the message's target id. The message itself is
                    // returned unchanged in this branch.
                    failedRetryMaxCounts--;
                    if (failedRetryMaxCounts > 0) {
                        // Set before the request starts, so a second message sent while the
                        // request is pending does not start another one.
                        isConversationCreating = true;
                        CarFriendCreatePrivateChatServant createRequest = new CarFriendCreatePrivateChatServant();
                        createRequest.getRequestParams(message.getTargetId(), new ResponseListener<Boolean>() {

                            @Override
                            public void onReceiveData(Boolean aBoolean, EDataFrom eDataFrom, Object o) {
                                // Set to the response value. true keeps the flag raised, so no
                                // further create request starts from onSend. false clears it, so a
                                // later send may try again while budget remains.
                                isConversationCreating = aBoolean;
                            }

                            @Override
                            public void onFailure(AHError ahError, Object o) {
                                // A failed request clears the flag, so the next qualifying send
                                // can retry as long as failedRetryMaxCounts is still above zero
                                // after its decrement.
                                isConversationCreating = false;
                            }
                        });
                    }
                }
                // Returns the original message unless the disabled-chat branch replaced it with
                // null.
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                // Only messages reported with a null error code and TextMessage content are
                // forwarded; images and failed sends are skipped. The text goes through
                // AndroidEmoji.replaceEmoji with [表情] and is URL-encoded as UTF-8 here.
                // sendPrivateLetter then encodes it again, so "a b" becomes "a+b" here and "a%2Bb"
                // in the final uri.
                if (sentMessageErrorCode == null && message != null && message.getContent() instanceof TextMessage) {
                    String content = ((TextMessage) message.getContent()).getContent();
                    try {
                        String content2 = URLEncoder.encode(AndroidEmoji.replaceEmoji(content,"[表情]"), "utf-8");
                        // The private letter is addressed with targetUserId and targetUserName
                        // from the launch uri, not with the message's own target id.
                        sendPrivateLetter(targetUserId, targetUserName, content2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returns false for every message, whether or not it was forwarded.
                return false;
            }
        });
    }


    //插入一条，未发送的消息
    private void insertMessage(Message message) {
        // Stores the held-back message in the local private conversation. It uses the message's
        // target id, FAILED sent status, the original content and the current time as the sent
        // time.
        RongIM.getInstance().insertOutgoingMessage(
                Conversation.ConversationType.PRIVATE, message.getTargetId(),
                Message.SentStatus.FAILED, message.getContent(), System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
    }


    /**
     * Forwards a sent text to the app's private-letter data source. It builds a content uri with
     * query keys id, n and c and hands it to PluginDataHelper.getData. The id and name go through
     * Uri.encode, while the content, already encoded once by onSent, is URL-encoded again. Any
     * exception is printed and ignored, so a failed forward never affects the chat.
     */
    private void sendPrivateLetter(String userID, String userName, String content) {
        try {
            String c = URLEncoder.encode(content, "utf-8");
            Uri uri = Uri.parse("content://com.calbedor.main.me.data.messages/sendprivateletter?id=" + Uri.encode(userID) + "&n=" + Uri.encode(userName) + "&c=" + c);
            PluginDataHelper.getData(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除黑名单操作
    private void deleteBlackListSelect() {
        // Removes the blacklist entry from the long-press actions the manager returns, matching it
        // by its title string. The scan runs from the last index down and stops at the first
        // match, so one entry, the last with that title, is removed per call. A null or empty list
        // returns at once.
        List<MessageItemLongClickAction> messageItemLongClickActions = RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions();
        if (messageItemLongClickActions == null || messageItemLongClickActions.isEmpty()) {
            return;
        }
        for (int i = messageItemLongClickActions.size() - 1; i >= 0; i--) {
            if (messageItemLongClickActions.get(i) != null && getString(R.string.fast_conversation_black_list_item_text).equals(messageItemLongClickActions.get(i).title)) {
                messageItemLongClickActions.remove(i);
                break;
            }
        }
    }


    /**
     * Replaces any existing collect-emoji entry with a fresh one appended at the end of the
     * manager's long-press list, so repeated calls from refreshConversationFragment keep a single
     * copy. Only a null list stops it; an empty list still gets the new entry.
     */
    private void addCollectEmojiSelect() {
        List<MessageItemLongClickAction> messageItemLongClickActions = RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions();
        if (messageItemLongClickActions == null) {
            return;
        }

        for (int i = messageItemLongClickActions.size() - 1; i >= 0; i--) {
            if (messageItemLongClickActions.get(i) != null && getString(R.string.collect_emoji_list_item_text).equals(messageItemLongClickActions.get(i).title)) {
                messageItemLongClickActions.remove(i);
                break;
            }
        }

        MessageItemLongClickAction collectEmojiMessageLongClickAction = new MessageItemLongClickAction.Builder()
                .title(getString(R.string.collect_emoji_list_item_text))
                .showFilter(new MessageItemLongClickAction.Filter() {
                    // Decides, per message, whether the collect entry is offered. Non-image
                    // messages get false. For an image, the stored emoji JSON is parsed, and the
                    // entry is hidden if the first type 2 tab already holds an item whose title
                    // equals the image's media url. That is how onMessageItemLongClick records
                    // collected images. Parse errors also hide the entry.
                    @Override
                    public boolean filter(UIMessage data) {
                        if (data.getContent() instanceof ImageMessage) {

                            // The emoji data lives as a JSON string under the SpHelper key
                            // auto_home_emoji. It is shared with the action listener below, which
                            // writes it back after each successful collection.
                            String strEmojiData = SpHelper.getString("auto_home_emoji");
                            if (TextUtils.isEmpty(strEmojiData)) {
                                // With nothing stored, a built-in default is used: two tabs, both
                                // type 1, with 16 items each and no type 2 tab. So the first image
                                // long-pressed with an empty store always gets the entry. The
                                // action listener repeats the same default text.
                                strEmojiData = "{\n" +
                                        "    \"result\": {\n" +
                                        "        \"list\": [\n" +
                                        "            {\n" +
                                        "                \"tabicon\": \"http://cdn.example/club/Content/cyh/tabicon_fukua.png\",\n" +
                                        "                \"tabicontitle\": \"浮夸帝\",\n" +
                                        "                \"tabiconindex\": 1,\n" +
                                        "                \"type\": 1,\n" +
                                        "                \"bqlist\": [\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_01.png\",\n" +
                                        "                        \"title\": \"fukua_01\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_01.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_02.png\",\n" +
                                        "                        \"title\": \"fukua_02\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_02.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_03.png\",\n" +
                                        "                        \"title\": \"fukua_03\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_03.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_04.png\",\n" +
                                        "                        \"title\": \"fukua_04\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_04.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_05.png\",\n" +
                                        "                        \"title\": \"fukua_05\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_05.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_06.png\",\n" +
                                        "                        \"title\": \"fukua_06\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_06.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_07.png\",\n" +
                                        "                        \"title\": \"fukua_07\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_07.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_08.png\",\n" +
                                        "                        \"title\": \"fukua_08\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_08.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_09.png\",\n" +
                                        "                        \"title\": \"fukua_09\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_09.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_10.png\",\n" +
                                        "                        \"title\": \"fukua_10\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_10.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_11.png\",\n" +
                                        "                        \"title\": \"fukua_11\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_11.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_12.png\",\n" +
                                        "                        \"title\": \"fukua_12\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_12.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_13.png\",\n" +
                                        "                        \"title\": \"fukua_13\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_13.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_14.png\",\n" +
                                        "                        \"title\": \"fukua_14\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_14.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_15.png\",\n" +
                                        "                        \"title\": \"fukua_15\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_15.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_16.png\",\n" +
                                        "                        \"title\": \"fukua_16\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_16.gif\"\n" +
                                        "                    }\n" +
                                        "                ]\n" +
                                        "            },\n" +
                                        "            {\n" +
                                        "                \"tabicon\": \"http://cdn.example/club/Content/cyh/tabicon_xiaomi.png\",\n" +
                                        "                \"tabicontitle\": \" XiaoMi\",\n" +
                                        "                \"tabiconindex\": 2,\n" +
                                        "                \"type\": 1,\n" +
                                        "                \"bqlist\": [\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_01.png\",\n" +
                                        "                        \"title\": \"xiaomi_01\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_01.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_02.png\",\n" +
                                        "                        \"title\": \"xiaomi_02\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_02.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_03.png\",\n" +
                                        "                        \"title\": \"xiaomi_03\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_03.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_04.png\",\n" +
                                        "                        \"title\": \"xiaomi_04\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_04.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_05.png\",\n" +
                                        "                        \"title\": \"xiaomi_05\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_05.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_06.png\",\n" +
                                        "                        \"title\": \"xiaomi_06\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_06.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_07.png\",\n" +
                                        "                        \"title\": \"xiaomi_07\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_07.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_08.png\",\n" +
                                        "                        \"title\": \"xiaomi_08\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_08.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_09.png\",\n" +
                                        "                        \"title\": \"xiaomi_09\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_09.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_10.png\",\n" +
                                        "                        \"title\": \"xiaomi_10\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_10.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_11.png\",\n" +
                                        "                        \"title\": \"xiaomi_11\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_11.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_12.png\",\n" +
                                        "                        \"title\": \"xiaomi_12\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_12.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_13.png\",\n" +
                                        "                        \"title\": \"xiaomi_13\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_13.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_14.png\",\n" +
                                        "                        \"title\": \"xiaomi_14\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_14.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_15.png\",\n" +
                                        "                        \"title\": \"xiaomi_15\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_15.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_16.png\",\n" +
                                        "                        \"title\": \"xiaomi_16\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_16.gif\"\n" +
                                        "                    }\n" +
                                        "                ]\n" +
                                        "            }\n" +
                                        "        ]\n" +
                                        "    },\n" +
                                        "    \"returncode\": 0,\n" +
                                        "    \"message\": \"\"\n" +
                                        "}";
                                // Saving the default means the action listener and later filter
                                // calls start from the same data in SpHelper.
                                SpHelper.commitString("auto_home_emoji", strEmojiData);
                            }


                            // Parsing and the title scan share one try, so malformed stored JSON
                            // or a failure reading the media url ends with false and no entry,
                            // rather than an exception escaping the filter.
                            try {
                                Gson gson = new Gson();
                                CarFriendAHEmojiDataBean mEmojiData = gson.fromJson(strEmojiData, CarFriendAHEmojiDataBean.class);

                                CarFriendAHEmojiDataBean.ResultBean.ListBean mUserCollectEmoji = null;
                                if (mEmojiData != null && mEmojiData.getResult() != null && mEmojiData.getResult().getList() != null) {
                                    int listSize = mEmojiData.getResult().getList().size();
                                    for (int i = 0; i < listSize; i++) {
                                        // Only the first tab with type 2 counts as the user's
                                        // collection. Later type 2 tabs are ignored, both here and
                                        // in the action listener.
                                        if (mEmojiData.getResult().getList().get(i).getType() == 2) {
                                            mUserCollectEmoji = mEmojiData.getResult().getList().get(i);
                                            break;
                                        }
                                    }
                                }

                                // A missing or empty collection tab means nothing is collected
                                // yet, so the scan is skipped and the entry is shown.
                                if (mUserCollectEmoji != null && mUserCollectEmoji.getBqlist() != null && mUserCollectEmoji.getBqlist().size() > 0) {
                                    int pos = 0;
                                    int size = mUserCollectEmoji.getBqlist().size();
                                    List<CarFriendAHEmojiDataBean.ResultBean.ListBean.BqlistBean> bqlistBeen = mUserCollectEmoji.getBqlist();
                                    ImageMessage imgMsg = (ImageMessage) data.getContent();
                                    String title;
                                    for (pos = 0; pos < size; pos++) {
                                        title = bqlistBeen.get(pos).getTitle();
                                        // Titles hold the media url string of a collected image,
                                        // so an exact match means this image was collected before.
                                        // Empty titles are skipped.
                                        if (!TextUtils.isEmpty(title) && title.equals(imgMsg.getMediaUrl().toString())) {
                                            return false;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                return false;
                            }

                            // Showing the entry also collapses the fragment's input extension, and
                            // this happens every time the filter returns true.
                            if (CarFriendPrivateConversationActivity.this.conversationFragment != null) {
                                conversationFragment.collapseExtension();
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    // Collects the long-pressed image as a user emoji. Without network it only
                    // shows a toast. For an image message, the thumbnail file is compressed into a
                    // new jpg in the save directory from DiskUtil.SaveDir. On success, a new item
                    // for that file is added to the first type 2 tab, which is created if missing.
                    // The whole emoji data is then written back to SpHelper.
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message) {
                        if (!NetUtil.CheckNetState()) {
                            AHCustomToast.makeTextShow(CarFriendPrivateConversationActivity.this, 0, CarFriendPrivateConversationActivity.this.getString(R.string.network_disabled));
                        } else if (message.getContent() instanceof ImageMessage) {
                            ImageMessage imgMsg = (ImageMessage) message.getContent();
                            // The thumbnail details and the decoded bitmap size are only logged.
                            // The bitmap is not used further; the compression below reads the
                            // thumbnail path again.
                            LogUtil.v("jdoe", "jdoe===ThumUri=" + String.valueOf(imgMsg.getThumUri()) + ",LocalPath=" + String.valueOf(imgMsg.getLocalPath()) + ",LocalUri=" + String.valueOf(imgMsg.getLocalUri()) + ",path=" + imgMsg.getThumUri().getPath());
                            Bitmap bitmap = AHBitmapFactory.decodeFile(imgMsg.getThumUri().getPath());
                            if (bitmap != null) {
                                LogUtil.v("jdoe", "jdoe====width=" + bitmap.getWidth() + ",height=" + bitmap.getHeight());
                            }

                            //保存文件到本地
                            Date reserveDate = new Date(System.currentTimeMillis());
                            // The file name starts with the current millisecond count, so a clock
                            // value of 123456 gives 123456_user_emoji.jpg. An existing file with
                            // that name is deleted first, so the compression writes a fresh file.
                            final File tempFile = new File(DiskUtil.SaveDir.getSDCARDCarcme(), reserveDate.getTime() + "_user_emoji" + ".jpg");
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }

                            // The item is only recorded when compression reports success and the
                            // file exists afterwards. Otherwise the failure toast is shown and the
                            // stored data is left unchanged.
                            boolean isCompressSuccess = ImagesUtils.compressPicture(imgMsg.getThumUri().getPath(), tempFile.getAbsolutePath());
                            if (tempFile.exists() && isCompressSuccess) {
                                String strEmojiData = SpHelper.getString("auto_home_emoji");
                                // Same loading rule as the filter: an empty store is seeded with
                                // the built-in default and saved before the new item is added.
                                if (TextUtils.isEmpty(strEmojiData)) {
                                    strEmojiData = "{\n" +
                                            "    \"result\": {\n" +
                                            "        \"list\": [\n" +
                                            "            {\n" +
                                            "                \"tabicon\": \"http://cdn.example/club/Content/cyh/tabicon_fukua.png\",\n" +
                                            "                \"tabicontitle\": \"浮夸帝\",\n" +
                                            "                \"tabiconindex\": 1,\n" +
                                            "                \"type\": 1,\n" +
                                            "                \"bqlist\": [\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_01.png\",\n" +
                                            "                        \"title\": \"fukua_01\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_01.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_02.png\",\n" +
                                            "                        \"title\": \"fukua_02\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_02.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_03.png\",\n" +
                                            "                        \"title\": \"fukua_03\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_03.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_04.png\",\n" +
                                            "                        \"title\": \"fukua_04\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_04.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_05.png\",\n" +
                                            "                        \"title\": \"fukua_05\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_05.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_06.png\",\n" +
                                            "                        \"title\": \"fukua_06\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_06.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_07.png\",\n" +
                                            "                        \"title\": \"fukua_07\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_07.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_08.png\",\n" +
                                            "                        \"title\": \"fukua_08\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_08.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_09.png\",\n" +
                                            "                        \"title\": \"fukua_09\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_09.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_10.png\",\n" +
                                            "                        \"title\": \"fukua_10\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_10.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_11.png\",\n" +
                                            "                        \"title\": \"fukua_11\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_11.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_12.png\",\n" +
                                            "                        \"title\": \"fukua_12\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_12.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_13.png\",\n" +
                                            "                        \"title\": \"fukua_13\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_13.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_14.png\",\n" +
                                            "                        \"title\": \"fukua_14\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_14.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_15.png\",\n" +
                                            "                        \"title\": \"fukua_15\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_15.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/fukua_bqthumb_16.png\",\n" +
                                            "                        \"title\": \"fukua_16\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/fukua_16.gif\"\n" +
                                            "                    }\n" +
                                            "                ]\n" +
                                            "            },\n" +
                                            "            {\n" +
                                            "                \"tabicon\": \"http://cdn.example/club/Content/cyh/tabicon_xiaomi.png\",\n" +
                                            "                \"tabicontitle\": \" XiaoMi\",\n" +
                                            "                \"tabiconindex\": 2,\n" +
                                            "                \"type\": 1,\n" +
                                            "                \"bqlist\": [\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_01.png\",\n" +
                                            "                        \"title\": \"xiaomi_01\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_01.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_02.png\",\n" +
                                            "                        \"title\": \"xiaomi_02\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_02.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_03.png\",\n" +
                                            "                        \"title\": \"xiaomi_03\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_03.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_04.png\",\n" +
                                            "                        \"title\": \"xiaomi_04\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_04.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_05.png\",\n" +
                                            "                        \"title\": \"xiaomi_05\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_05.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_06.png\",\n" +
                                            "                        \"title\": \"xiaomi_06\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_06.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_07.png\",\n" +
                                            "                        \"title\": \"xiaomi_07\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_07.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_08.png\",\n" +
                                            "                        \"title\": \"xiaomi_08\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_08.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_09.png\",\n" +
                                            "                        \"title\": \"xiaomi_09\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_09.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_10.png\",\n" +
                                            "                        \"title\": \"xiaomi_10\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_10.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_11.png\",\n" +
                                            "                        \"title\": \"xiaomi_11\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_11.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_12.png\",\n" +
                                            "                        \"title\": \"xiaomi_12\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_12.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_13.png\",\n" +
                                            "                        \"title\": \"xiaomi_13\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_13.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_14.png\",\n" +
                                            "                        \"title\": \"xiaomi_14\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_14.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_15.png\",\n" +
                                            "                        \"title\": \"xiaomi_15\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_15.gif\"\n" +
                                            "                    },\n" +
                                            "                    {\n" +
                                            "                        \"thumburl\": \"http://cdn.example/club/Content/cyh/xiaomi_bqthumb_16.png\",\n" +
                                            "                        \"title\": \"xiaomi_16\",\n" +
                                            "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                            "                        \"imageurl\": \"http://cdn.example/club/Content/cyh/xiaomi_16.gif\"\n" +
                                            "                    }\n" +
                                            "                ]\n" +
                                            "            }\n" +
                                            "        ]\n" +
                                            "    },\n" +
                                            "    \"returncode\": 0,\n" +
                                            "    \"message\": \"\"\n" +
                                            "}";
                                    SpHelper.commitString("auto_home_emoji", strEmojiData);
                                }

                                // The data is parsed again here rather than taken from the filter,
                                // so the item is added to what is stored at the moment of the tap.
                                Gson gson = new Gson();
                                CarFriendAHEmojiDataBean mEmojiData = gson.fromJson(strEmojiData, CarFriendAHEmojiDataBean.class);
                                CarFriendAHEmojiDataBean.ResultBean.ListBean mUserCollectEmoji = null;

                                if (mEmojiData != null && mEmojiData.getResult() != null && mEmojiData.getResult().getList() != null) {
                                    int listSize = mEmojiData.getResult().getList().size();
                                    for (int i = 0; i < listSize; i++) {
                                        if (mEmojiData.getResult().getList().get(i).getType() == 2) {
                                            mUserCollectEmoji = mEmojiData.getResult().getList().get(i);
                                            break;
                                        }
                                    }
                                }

                                // Creates the collection tab on first use with type 2, tab index 3
                                // and the user_collect_emoji_title string. It is added to the
                                // parsed tab list only when that list exists.
                                if (mUserCollectEmoji == null) {
                                    mUserCollectEmoji = new CarFriendAHEmojiDataBean.ResultBean.ListBean();
                                    mUserCollectEmoji.setType(2);
                                    mUserCollectEmoji.setTabiconindex(3);
                                    mUserCollectEmoji.setTabicontitle(getString(R.string.user_collect_emoji_title));
                                    if (mEmojiData != null && mEmojiData.getResult() != null && mEmojiData.getResult().getList() != null) {
                                        mEmojiData.getResult().getList().add(mUserCollectEmoji);
                                    }
                                }

                                // Both the image url and the thumbnail url point at the local
                                // compressed file. The title keeps the remote media url, which the
                                // filter matches on to hide the entry for images already
                                // collected.
                                CarFriendAHEmojiDataBean.ResultBean.ListBean.BqlistBean bqlistBean = new CarFriendAHEmojiDataBean.ResultBean.ListBean.BqlistBean();
                                bqlistBean.setImageurl(tempFile.getAbsolutePath());
                                bqlistBean.setThumburl(tempFile.getAbsolutePath());

                                //获取当前时间
                                Date reserveCurrentDate = new Date(System.currentTimeMillis());
                                // Timestamps use the same yyyy-MM-dd HH:mm:ss pattern as the
                                // default data and are formatted with a China locale.
                                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                String dateString = dateformat.format(reserveCurrentDate);
                                bqlistBean.setTimestamp(dateString);

                                LogUtil.v("jdoe", "jdoe====MediaUrl=" + imgMsg.getMediaUrl().toString());
                                bqlistBean.setTitle(imgMsg.getMediaUrl().toString());
                                // New items are appended to the tab's list, so collected emojis
                                // keep the order in which they were collected.
                                mUserCollectEmoji.getBqlist().add(bqlistBean);

                                //save emoji data
                                Gson gsonData = new Gson();
                                // The whole parsed object, built-in tabs included, is serialised
                                // and replaces the previous string under auto_home_emoji. The next
                                // filter call reads it and hides the entry for this image.
                                String strEmojiData2 = gsonData.toJson(mEmojiData);
                                SpHelper.commitString("auto_home_emoji", strEmojiData2);

                                AHCustomToast.makeTextShow(CarFriendPrivateConversationActivity.this, 0, CarFriendPrivateConversationActivity.this.getString(R.string.collect_emoji_success_text));

                                if (CarFriendPrivateConversationActivity.this.conversationFragment != null) {
                                    // Asks the fragment to reload its user emoji tab, so the new
                                    // item appears without reopening the screen.
                                    conversationFragment.refreshAHUserEmojiTab();
                                }
                            } else {
                                AHCustomToast.makeTextShow(CarFriendPrivateConversationActivity.this, 0, CarFriendPrivateConversationActivity.this.getString(R.string.collect_emoji_fail_text));
                            }
                        }
                        // Returns true after every outcome, including the no-network toast, a
                        // non-image message and a failed compression.
                        return true;
                    }
                }).build();

        // Inserting at index size appends the entry, so it comes after every action already in the
        // list.
        messageItemLongClickActions.add(messageItemLongClickActions.size(), collectEmojiMessageLongClickAction);
    }
}
