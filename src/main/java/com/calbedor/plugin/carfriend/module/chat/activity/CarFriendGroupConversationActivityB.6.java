package com.calbedor.plugin.carfriend.module.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import com.calbedor.aheventbus.EventBus;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.business.cardbox.operate.util.IntentHelper;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendChatMembersListActivity;
import com.calbedor.plugin.carfriend.activity.CarFriendFastChatATListActivity;
import com.calbedor.plugin.carfriend.activity.LoginTransferActivity;
import com.calbedor.plugin.carfriend.bean.CarFriendConversation;
import com.calbedor.plugin.carfriend.bean.ChatContentTypeBean;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.RongMessageItemLongClickActionManager;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.rongyun.fragment.ConversationFragment;
import com.calbedor.plugin.carfriend.rongyun.mention.IMentionedInputListener;
import com.calbedor.plugin.carfriend.rongyun.mention.RongMentionManager;
import com.calbedor.plugin.carfriend.rongyun.model.Event;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.MessageItemLongClickAction;
import com.calbedor.plugin.carfriend.servant.CarFriendFlashInsertBlackListServant;
import com.calbedor.plugin.carfriend.servant.CarFriendFlashJoinChatServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetStoreForSpeak;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.plugin.carfriend.utils.UserUtil;
import com.calbedor.plugin.carfriend.view.AHBlackListDrawer;
import com.calbedor.plugin.carfriend.view.ConversationBottomDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;

/**
 * Group chat screen that also covers fast chat, the black list drawer, @ mentions and the floating
 * chat ball.
 */
@Deprecated
public class CarFriendGroupConversationActivityB extends BaseActivity {
    public String title;
    private String ryId;
    private String roomId;
    private String mTargetId;
    private String role;
    private int targetType;
    private String cityId;
    private Uri uri;
    private FrameLayout contentLayout;
    private AHErrorLayout errorLayout;
    private ConversationBottomDialog bottomDialog;
    private CarFriendFlashJoinChatServant mCarFriendFlashJoinChatServant;
    private ConversationFragment conversationFragment;
    private CarFriendFlashInsertBlackListServant mCarFriendInsertChatBlackServant;
    private AHBlackListDrawer mOptionDrawer;
    private RongIM.OnSendMessageListener mOnSendMessageListener;
    private CarFriendConversationUriManager carFriendConversationUriManager;
 
    private boolean isLoginStateChanged;
    private IMentionedInputListener mIMentionedInputListener;

    private String mSeriesName;
    private boolean isFloatChatEnable;

    private final CarFriendConversation mCarFriendConversation;

    /**
     * 初始化@功能
     */
    private void initHistoryAndMentioned() {
        try {
            String userId = UserUtil.getUserId();
            String carFriendChatHistory = SpHelper.getCarFriendChatHostory();
            // History is a comma-separated list of user ids, and an id is appended only if absent.
            // For example, "12,34" with user 56 becomes "12,34,56".
            if (TextUtils.isEmpty(carFriendChatHistory)) {
                SpHelper.setCarFriendChatHostory(userId);
            } else {
                String[] historyUsers = carFriendChatHistory.split(",");
                if (historyUsers.length > 0) {
                    List<String> historyUserList = Arrays.asList(historyUsers);
                    if (!historyUserList.contains(userId)) {
                        SpHelper.setCarFriendChatHostory(carFriendChatHistory.concat(",").concat(userId));
                    }
                }
            }
        } catch (Exception e) {
            // Failures are swallowed so the @ listener below is still registered.
            e.printStackTrace();

        }
        setIMentionedInputListener();
    }


    private void setIMentionedInputListener() {
        mIMentionedInputListener = new IMentionedInputListener() {
            @Override
            public boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId) {
                if (isFromFastChat()) {
                    Intent intent = new Intent(CarFriendGroupConversationActivityB.this, CarFriendFastChatATListActivity.class);
                    // In fast chat, the room id is re-read from the uri on every @ input, so uri
                    // must be set by then. The series id is mTargetId. Otherwise the circle id is
                    // the target id passed in.
                    roomId = uri.getQueryParameter("roomid");
                    intent.putExtra("circleId", roomId);
                    intent.putExtra("seriesId", mTargetId);
                    IntentHelper.startActivity(CarFriendGroupConversationActivityB.this, intent);
                } else {
                    Intent intent = new Intent(CarFriendGroupConversationActivityB.this, CarFriendChatMembersListActivity.class);
                    intent.putExtra("circleId", targetId);
                    intent.putExtra("role", role);
                    IntentHelper.startActivity(CarFriendGroupConversationActivityB.this, intent);
                }
                // Always returns true after opening the member list.
                return true;
            }
        };
        RongMentionManager.getInstance().setMentionedInputListener(mIMentionedInputListener);
    }

    /**
     * 获取加入黑名单的request
     */
    private CarFriendFlashInsertBlackListServant getCarFriendInsertChatBlackServant() {
        // Created on first use and reused for every later black list request.
        if (mCarFriendInsertChatBlackServant == null) {
            mCarFriendInsertChatBlackServant = new CarFriendFlashInsertBlackListServant();
        }
        return mCarFriendInsertChatBlackServant;
    }


    public void initUpOptionDrawer() {
        mOptionDrawer = new AHBlackListDrawer(this);
        // The drawer starts hidden in the content view and is only shown by the black list
        // long-click action.
        mOptionDrawer.setVisibility(View.GONE);
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        viewGroup.addView(mOptionDrawer);
        mOptionDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards the list and the position before reading the chosen reason, so a stale
                // position does nothing.
                if (mOptionDrawer.getBlackListOptionAdapter() != null && mOptionDrawer.getBlackListOptionAdapter().getList() != null && mOptionDrawer.getBlackListOptionAdapter().getList().size() > position) {
                    final ChatContentTypeBean.ResultBean operateAction = mOptionDrawer.getBlackListOptionAdapter().getList().get(position);
                    if (mOptionDrawer.isShown()) {
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                    }
                    if (!NetUtil.CheckNetState()) {
                        AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, CarFriendGroupConversationActivityB.this.getString(R.string.network_disabled));
                    } else {
                        // Uses the user id and chat id stored by the last long click. Room id is
                        // empty when there is no uri.
                        getCarFriendInsertChatBlackServant().getRequestParams(black_chatId, wantBlacklistUserId, 1, operateAction.getEnumid(), (uri != null ? uri.getQueryParameter("roomid") : ""), new ResponseListener<CommonResultEntity>() {
                            @Override
                            public void onReceiveData(CommonResultEntity commonResultEntity, EDataFrom eDataFrom, Object o) {
                                // Results arriving after the screen is finishing, or with no body,
                                // are dropped.
                                if (CarFriendGroupConversationActivityB.this.isFinishing() || commonResultEntity == null) {
                                    return;
                                }
                                String msg = commonResultEntity.getMessage();
                                // A server message takes precedence. The success text shows only
                                // when the message is empty and the return code is 0. A nonzero
                                // code with no message shows nothing.
                                if (!TextUtils.isEmpty(msg)) {
                                    AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, msg);
                                } else if (commonResultEntity.getReturnCode() == 0) {
                                    AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, CarFriendGroupConversationActivityB.this.getString(R.string.black_list_succeed_hint_text));
                                }
                            }

                            @Override
                            public void onFailure(AHError ahError, Object o) {
                                super.onFailure(ahError, o);
                                if (!CarFriendGroupConversationActivityB.this.isFinishing()) {
                                    // Falls back to the network text when the error carries no
                                    // message.
                                    if (ahError != null && !TextUtils.isEmpty(ahError.errorMsg)) {
                                        LogUtil.v("qiao", "qiao====onFailure=" + ahError.errorcode + ",  msg=" + ahError.errorMsg);

                                        AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, ahError.errorMsg);
                                    } else {
                                        AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, CarFriendGroupConversationActivityB.this.getString(R.string.network_disabled));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private String wantBlacklistUserId;
    private MessageItemLongClickAction mlongClickAddBlackListAction;
    private String black_chatId;

    /**
     * 添加长按黑名单选项
     */
    private void addBlackListSelect() {
        List<MessageItemLongClickAction> clickActionList = RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions();
        // Scans from the end and stops at the first title match, so only the most recent black
        // list entry is removed before a new one is appended. Entries are matched by the localized
        // title string.
        for (int i = clickActionList.size() - 1; i >= 0; i--) {
            if (clickActionList.get(i) != null && getString(R.string.fast_conversation_black_list_item_text).equals(clickActionList.get(i).title)) {
                clickActionList.remove(i);
                break;
            }
        }


        mlongClickAddBlackListAction = new MessageItemLongClickAction.Builder().title(getString(R.string.fast_conversation_black_list_item_text)).showFilter(new MessageItemLongClickAction.Filter() {
            @Override
            public boolean filter(UIMessage message) {
                // Hides the option on the user's own messages when logged in. Otherwise each
                // evaluation also collapses the input extension before the option is shown.
                if (UserUtil.isLogin() && !TextUtils.isEmpty(message.getSenderUserId()) && message.getSenderUserId().equals(UserUtil.getUserId())) {
                    return false;
                }
                if (conversationFragment != null) {
                    conversationFragment.collapseExtension();
                }
                return true;

            }
        }).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
            @Override
            public boolean onMessageItemLongClick(Context context, UIMessage message) {
                if (!NetUtil.CheckNetState()) {
                    AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, CarFriendGroupConversationActivityB.this.getString(R.string.network_disabled));
                } else {
                    // The sender id falls back to the attached user info when empty. It is kept in
                    // a field because the drawer item click reads it later, so it must be set
                    // before the drawer opens.
                    wantBlacklistUserId = message.getSenderUserId();
                    if (TextUtils.isEmpty(wantBlacklistUserId) && message.getUserInfo() != null) {
                        wantBlacklistUserId = message.getUserInfo().getUserId();
                    }
                    createBlackItemPVAction(ryId, mTargetId);
                    mOptionDrawer.setVisibility(View.VISIBLE);
                    mOptionDrawer.getBlackListOptionAdapter().notifyDataSetChanged();
                    mOptionDrawer.openDrawer();
                }
                return true;
            }
        }).build();
        // Appends the new entry at the end of the shared long-click list.
        clickActionList.add(clickActionList.size(), mlongClickAddBlackListAction);

    }

    /**
     * 移除长按黑名单选项
     */
    private void deleteBlackListSelect() {
        List<MessageItemLongClickAction> clickActionList = RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions();
        // Nothing to remove from an empty or missing list.
        if (clickActionList == null || clickActionList.isEmpty()) {
            return;
        }
        for (int i = clickActionList.size() - 1; i >= 0; i--) {
            if (clickActionList.get(i) != null && getString(R.string.fast_conversation_black_list_item_text).equals(clickActionList.get(i).title)) {
                clickActionList.remove(i);
                break;
            }
        }
    }


    private void setMessageListener() {
        this.mOnSendMessageListener = new RongIM.OnSendMessageListener() {

            @Override
            public Message onSend(Message message) {
                // This is false while conversationFragment is null, so messages go through
                // normally before the fragment exists.
                boolean isNotEnableSend = conversationFragment != null && !conversationFragment.isExtensionEnable();
                if (isNotEnableSend) {
                    // When the input extension is disabled, the message is not passed on. It gets
                    // a local id, the negated hash, is stored as a failed outgoing message, and a
                    // send-failure event is posted. Null is then returned in its place.
                    message.setMessageId(-message.hashCode());
                    insertMessage(message);
                    EventBus.getDefault().post(new Event.OnMessageSendErrorEvent(message, RongIMClient.ErrorCode.RC_MSG_SEND_FAIL));
                    message = null;
                }
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                // Only a null error code counts as a successful send, and only then is the speak
                // reward checked. This callback always returns false.
                if (sentMessageErrorCode == null) {
                    LogUtil.v("qiao", "qiao====onSent====");
                    requestStoreForSpeak();
                }
                return false;
            }
        };
        RongIM.getInstance().setSendMessageListener(mOnSendMessageListener);
    }

    /**
     * 在本地会话中插入一条发送失败的消息，不发往融云
     */
    private void insertMessage(Message message) {
        // The local failed message is stamped with the current time.
        long timeStamp = System.currentTimeMillis();

        RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.GROUP, message.getTargetId(), Message.SentStatus.FAILED, message.getContent(), timeStamp, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    private void requestStoreForSpeak() {
        if (CarFriendGetStoreForSpeak.checkIfCanRequest()) {
            // Falls back to ryId when the target id is empty.
            String temptId = mTargetId;
            if (TextUtils.isEmpty(temptId)) {
                temptId = ryId;
            }
            new CarFriendGetStoreForSpeak().getRequestParam(temptId, String.valueOf(targetType), new ResponseListener<String>() {
                @Override
                public void onReceiveData(String data, EDataFrom from, Object tag) {
                    // Empty replies and replies after finishing show no toast.
                    if (!TextUtils.isEmpty(data) && !isFinishing()) {
                        AHToastUtil.makeText(CarFriendGroupConversationActivityB.this, 0, data).show();
                    }
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Leaving the circle sets result 1000, broadcasts the quit and finishes.
            if (requestCode == 10000) {// 退出圈子
                this.setResult(1000);
                Intent intent = new Intent("com.miravex.autohome.ACTION_QUITE_CIRCLE");
                com.calbedor.mainlib.common.util.IntentHelper.sendBroadcast(this, intent);
                doFinished();
            }
            // Joins directly when logged in. Otherwise it goes through login first and comes back
            // with 1002.
            if (requestCode == 1001) {
                if (UserUtil.isLogin()) {
                    joinChat(NumberFormatUtil.parseInt(mTargetId), targetType);
                } else {
                    Intent intent = new Intent(this, LoginTransferActivity.class);
                    startActivityForResult(intent, 1002);
                }
            }
        }
        // Handled whatever the result code is, and acts only once the user is logged in. The IM
        // session is dropped, user info refreshed and old messages cleared before the error layout
        // covers the content and loadUi rebuilds it.
        if (requestCode == 99) {//登录回调
            if (UserUtil.isLogin()) {
                RongIM.getInstance().logout();

                RongYunSendMessageHelper.refreshUserInfo();

                if (conversationFragment != null) {
                    conversationFragment.removeAllMessage();
                }
                if (errorLayout != null && contentLayout != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.setErrorType(4);
                }
                addCollectEmojiSelect();
                if (isFromFastChat()) {
                    errorLayout.setErrorType(4);
                }
                // Set before loadUi so the reload can see that the login state changed.
                isLoginStateChanged = true;
                loadUi();
            }
        } else if (requestCode == 3) {
            //选择车型back
            if (data != null) {
                try {
                    // An empty payload means no specific car model was picked. Missing JSON fields
                    // give 0 and "" through optInt and optString, and parse errors are swallowed.
                    String asyncData = data.getStringExtra("native_async_dat");
                    if (TextUtils.isEmpty(asyncData)) {
                        AHCustomToast.makeTextShow(this, 0, "请选择具体车型");
                    } else {
                        JSONObject jsonObject = new JSONObject(asyncData);
                        int specId = jsonObject.optInt("specId");
                        String specName = jsonObject.optString("specName");
                        if (bottomDialog != null) {
                            bottomDialog.setSpecSelect(specName, specId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closing the open bottom drawer also quits the circle, and the key is still passed on to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && bottomDialog != null && bottomDialog.isOpenDrawer()) {
            bottomDialog.closeDrawer();
            quitCircle();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 打开悬浮球
     */
    private void openFloatingBall() {
        if (carFriendConversationUriManager != null) {
            //聊天室名称为空时用车系名称
            if (TextUtils.isEmpty(mCarFriendConversation.getChatRoomName())) {
                String mSeriesName = this.mSeriesName;
                mCarFriendConversation.setChatRoomName(mSeriesName);
            }
            // The city id is written into the scheme before the ball is attached, so it carries
            // the latest city.
            updateFloatChatCityId();
            String shortScheme = CarFriendConversationUriManager.getUniqueScheme(carFriendConversationUriManager);
            FloatChatManager.getInstance().attach(CarFriendGroupConversationActivityB.this, shortScheme, mCarFriendConversation);
        }

    }


    private void updateFloatChatCityId() {
        // Only runs with float chat enabled and a join servant present. An empty city id or a null
        // scheme leaves the scheme unchanged.
        if (mCarFriendFlashJoinChatServant != null && isFloatChatEnable) {
            String cityId = mCarFriendFlashJoinChatServant.getCityId();
            if (!TextUtils.isEmpty(cityId)) {
                String scheme = mCarFriendConversation.getScheme();
                if (scheme != null) {
                    mCarFriendConversation.setScheme(FloatChatManager.updateCityId(cityId, scheme));
                }
            }
        }
    }

    private boolean isVisitor;

    private void updateFloatChat() {
        if (isFloatChatEnable) {
            updateFloatChatCityId();
            FloatChatManager.getInstance().updateFloatChat(mCarFriendConversation, isVisitor);
        }
    }

    private String conversationIconUrl;

    private void requestConversationIcon() {
        // The icon is fetched at most once. It is skipped when float chat is off, a URL is already
        // known, or ryId is empty.
        if (!isFloatChatEnable || !TextUtils.isEmpty(conversationIconUrl) || TextUtils.isEmpty(ryId)) {
            return;
        }

        FloatChatManager.getInstance().requestConversationIcon(ryId, roomId, String.valueOf(targetType), new ResponseListener<String>() {
            @Override
            public void onReceiveData(String data, EDataFrom from, Object tag) {
                if (!isFinishing()) {
                    // An empty result leaves the URL empty, so a later call will request it again.
                    conversationIconUrl = data;
                    String shortScheme = CarFriendConversationUriManager.getUniqueScheme(carFriendConversationUriManager);
                    FloatChatManager.getInstance().updateIcon(shortScheme, mCarFriendConversation, data);
                }

            }
        });
    }
}
