/*
 * Builds and serves, as one shared instance, the actions offered when a chat message is
 * long-pressed: praise, copy, recall, delete and report, each with a listener and most with a
 * visibility filter. init fills the list once, and getMessageItemLongClickActions(UIMessage) then
 * keeps the actions whose filter accepts a given message, in the order they were added.
 * Per-conversation state (target id, type, title, recall permission) is stored on the shared
 * instance by setters and read later by the praise, report and recall logic, so callers set it for
 * the current conversation before any action runs. Reporting opens a reasons dialog built from a
 * locally stored list while refreshing that list in the background, and doReport sends the chosen
 * reason and toasts the result.
 */
package com.calbedor.plugin.carfriend.rongyun;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.bean.ReportListBean;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.userInfoCache.AhGroupFansBean;
import com.calbedor.plugin.carfriend.rongyun.userInfoCache.RongUserInfoManager;
import com.calbedor.plugin.carfriend.rongyun.utils.PraiseRect;
import com.calbedor.plugin.carfriend.rongyun.widget.ReportBottomSheetDialog;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.MessageItemLongClickAction;
import com.calbedor.plugin.carfriend.servant.ReportListServant;
import com.calbedor.plugin.carfriend.servant.ReportMessageServant;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.rongcloud.carFriend.AHCustomCardEmojiMessage;
import com.calbedor.rongcloud.carFriend.AHCustomCardMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;
import io.rong.message.HandshakeMessage;
import io.rong.message.ImageMessage;
import io.rong.message.NotificationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RongMessageItemLongClickActionManager {

    private static final String TAG = RongMessageItemLongClickActionManager.class.getSimpleName();
    /**
     * Created and filled only by init. It stays null until then, so the per-message getter needs
     * init to have run first.
     */
    private List<MessageItemLongClickAction> messageItemLongClickActions;
    /**
     * Read by isCanRecallMessage(UIMessage, int, long). When true, messages from other users also
     * pass the recall filter, whatever their age.
     */
    private boolean isCanRecallMessage;//是否可以撤回消息

    /**
     * Both default to empty rather than null. The praise path returns false, and isShowPraiseView
     * and isShowReportView return false, until initConversationExtra supplies real values.
     */
    private String targetId = "";//当前会话ID
    private String targetType = "";//当前聊天类型
    private String title;
    /**
     * Static, so once one refresh of the report reasons succeeds, updateReportList makes no
     * further requests for the rest of the process.
     */
    private static boolean hasUpdateReport = false;
    /**
     * Guards against starting a second report-list request while one is still in flight. It is
     * cleared on success and on failure.
     */
    private boolean isUpdateReportList = false;//是否正在更新举报原因列表

    private RongMessageItemLongClickActionManager(){}

    public void setCanRecallMessage(boolean isCanRecallMessage) {
        this.isCanRecallMessage = isCanRecallMessage;
    }

    /**
     * The holder class is loaded only on the first call, so the instance is created lazily, and
     * the JVM's class initialisation makes that creation happen once.
     */
    public static RongMessageItemLongClickActionManager getInstance() {
        return Holder.instance;
    }

    private static class Holder{
        static RongMessageItemLongClickActionManager instance = new RongMessageItemLongClickActionManager();
    }

    /**
     * Calling it again is harmless: the list is built only while it is still null, so actions are
     * never added twice. The context argument is not used.
     */
    public void init(Context context){
        if(messageItemLongClickActions == null){
            messageItemLongClickActions = new ArrayList<MessageItemLongClickAction>();
            initCommonMessageItemLongClickActions();
        }
    }

    /**
     * 获取消息长按选项事件数据
     */
    public List<MessageItemLongClickAction> getMessageItemLongClickActions() {
        return messageItemLongClickActions;
    }

    /**
     * Returns a new list each call, in insertion order. For example, a received TextMessage in a
     * common group conversation keeps praise, copy and report, plus delete if its filter accepts
     * it, while a RecallNotificationMessage is rejected by the praise filter.
     */
    public List<MessageItemLongClickAction> getMessageItemLongClickActions(UIMessage message) {
        List<MessageItemLongClickAction> filterActions = new ArrayList<MessageItemLongClickAction>();
        for (MessageItemLongClickAction messageItemLongClickAction : messageItemLongClickActions) {
                if(messageItemLongClickAction.filter(message)){
                    filterActions.add(messageItemLongClickAction);
                }
        }
        return filterActions;
    }

    //********************点赞********************

    /**
     * 设置聊天的额外信息， 例如：点赞需要
     */
    public void initConversationExtra(String targetId, String targetType){
        this.targetId = targetId;
        this.targetType = targetType;
    }

    public void setTitle(String title){
        this.title = title;
    }

    /**
     * 判断当前视图是否支持点赞
     */
    private boolean isShowPraiseView(){
        // Shares its rule with isShowReportView: true only for the fast-chat and common
        // conversation kinds recognised by CarFriendConversationUriManager.
        if(!TextUtils.isEmpty(targetType)){
            //粉丝，普通群聊支持点赞
            return CarFriendConversationUriManager.isFastChatConversation(targetType)
                    || CarFriendConversationUriManager.isCommonConversation(targetType);
        }
        return false;
    }

    private boolean isShowReportView(){
        if(!TextUtils.isEmpty(targetType)){
            //粉丝，普通群聊支持举报
            return CarFriendConversationUriManager.isFastChatConversation(targetType)
                    || CarFriendConversationUriManager.isCommonConversation(targetType);
        }
        return false;
    }

    /**
     * 点赞消息
     */
    public final boolean onMessageItemPraiseActionClicked(UIMessage data, PraiseRect clickRect, Context context){
        // The network is checked before anything else, so an offline tap shows the failure toast
        // even when the message itself could not be praised.
        boolean isNetwork = NetUtil.CheckNetState();
        if(!isNetwork){
            AHToastUtil.makeText(context, Toast.LENGTH_SHORT, "点赞失败，请检查网络").show();
            return false;
        }

        if(data == null || data.getContent() == null || clickRect== null || !isShowPraiseView() || data.getContent() instanceof RecallNotificationMessage){
            return false;
        }
        UserInfo userInfo = null;

        // The user info comes from the local cache first. It may still be null or lack a portrait,
        // which the next block handles.
        if(!TextUtils.isEmpty(data.getSenderUserId())){
            userInfo = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
        }

        // 本地没有用户头像时，使用消息内携带的UserInfo
        if ((userInfo == null || userInfo.getPortraitUri() == null) && data.getContent() != null) {
            UserInfo contentUserInfo = data.getContent().getUserInfo();
            if (contentUserInfo != null) {
                userInfo = contentUserInfo;
            }
            if (userInfo != null && !TextUtils.isEmpty(data.getSenderUserId())) {
                userInfo.setUserId(data.getSenderUserId());
            }
        }

        // Also needs initConversationExtra to have set both target fields, because the fans bean
        // lookup below is keyed by them.
        if(userInfo == null || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(targetType)){
            return false;
        }

        // Records on the rectangle whether the praised message was sent by the current user,
        // before it is handed to doPraise.
        clickRect.setFromSelf(data.getMessageDirection() == Message.MessageDirection.SEND);

        String userId = userInfo.getUserId();
        AhGroupFansBean bean = RongUserInfoManager.getInstance().getGroupFansBean(targetId, targetType, userId);
        RongUserInfoManager.getInstance().doPraise(bean, userId, String.valueOf(data.getMessageId()), clickRect);
        // Clears the PraiseRect stored on the message. The praise listener requires getObject() to
        // be non-null, so the same UIMessage cannot trigger praise again until a new rect is
        // attached.
        data.setObject(null);
        return true;
    }

    /**
     * 添加消息长按事件
     */
    private void initCommonMessageItemLongClickActions(){
        //点赞 功能
        MessageItemLongClickAction messageItemLongClickAction = new MessageItemLongClickAction
                .Builder().title("点赞").actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage data) {
                        // The PraiseRect must already be stored on the message as its object.
                        // Private chats and both public-service types are excluded here, even
                        // though the show filter only checks the conversation kind through
                        // isShowPraiseView.
                        if(data != null && data.getContent() != null && data.getObject() != null && !(data.getContent() instanceof RecallNotificationMessage)
                                && (data.getConversationType() != Conversation.ConversationType.PRIVATE && data.getConversationType() != Conversation.ConversationType.PUBLIC_SERVICE && data.getConversationType() != Conversation.ConversationType.APP_PUBLIC_SERVICE)){
                            return onMessageItemPraiseActionClicked(data, (PraiseRect) data.getObject(), context);
                        }
                        return false;
                    }
                }).showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage data) {
                        return !(data.getContent() instanceof RecallNotificationMessage) && isShowPraiseView();
                    }
                }).build();
        messageItemLongClickActions.add(messageItemLongClickAction);

        messageItemLongClickAction = new MessageItemLongClickAction.Builder().title("复制").actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
            @Override
            public boolean onMessageItemLongClick(Context context, UIMessage message) {
                // The cast to TextMessage below relies on the show filter, which offers copy only
                // for TextMessage content. A recall notice returns false before the cast is
                // reached.
                ClipboardManager clipboard = (ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);

                if (message.getContent() instanceof RecallNotificationMessage) {
                    return false;
                } else {
                    clipboard.setText(((TextMessage) message.getContent()).getContent());
                    return true;
                }
            }
        }).showFilter(new MessageItemLongClickAction.Filter() {
            @Override
            public boolean filter(UIMessage data) {
                return data.getContent() instanceof TextMessage;
            }
        }).build();
        messageItemLongClickActions.add(messageItemLongClickAction);

        messageItemLongClickAction = new MessageItemLongClickAction
                .Builder().title("撤回").actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage data) {
                        // Returns true in both branches, so the action counts as handled even when
                        // it is offline and only the failure toast appears.
                        if (NetUtil.CheckNetState())
                            RongIM.getInstance().recallMessage(data.getMessage(), getPushContent(context, data));
                        else {
                            if (context != null)
                                AHCustomToast.makeTextShow(context, Toast.LENGTH_SHORT, "撤回失败");
                        }
                        return true;
                    }
                }).showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage data) {
                        boolean isMessageRecall = false;
                        // Notification, handshake, unknown and cancelled messages are never
                        // recallable, and the time check is skipped for them.
                        if (!((data.getContent() instanceof NotificationMessage) || (data.getContent() instanceof HandshakeMessage) || (data.getContent() instanceof UnknownMessage)
                                || data.getSentStatus().equals(Message.SentStatus.CANCELED))) {
                            // normalTime is the current time adjusted by the delta from
                            // getDeltaTime, so it is compared against the message's sent time on
                            // the same basis.
                            long time = RongIM.getInstance().getDeltaTime();
                            long normalTime = System.currentTimeMillis() - time;
                            // A message still sending or one that failed is not offered for
                            // recall.
                            boolean isStatus = !data.getSentStatus().equals(Message.SentStatus.SENDING) &&
                                    !data.getSentStatus().equals(Message.SentStatus.FAILED);
                            // isRecallShow is always true here, so it never narrows the condition.
                            boolean isRecallShow = true;
                            // 自己发送的消息在两分钟内可撤回
                            if (isStatus && isRecallShow &&
                                    ((normalTime - data.getSentTime() <= 1000 * 20 * 6 && data.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())) || isCanRecallMessage(data, 20 * 6, normalTime))
                                    && !data.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE) &&
                                    !data.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE) &&
                                    !data.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE) &&
                                    !data.getConversationType().equals(Conversation.ConversationType.SYSTEM) &&
                                    !data.getConversationType().equals(Conversation.ConversationType.CHATROOM)) {
                                isMessageRecall = true;
                            } else {
                                isMessageRecall = false;
                            }
                        } else {
                            isMessageRecall = false;
                        }
                        return isMessageRecall;
                    }
                }).build();
        messageItemLongClickActions.add(messageItemLongClickAction);

        // No show filter is set for delete, unlike the other actions. The listener deletes by
        // local message id and passes null as the callback.
        messageItemLongClickAction = new MessageItemLongClickAction
                .Builder().title("删除").actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage data) {
                        RongIM.getInstance().deleteMessages(new int[]{data.getMessageId()}, null);
                        return true;
                    }
                }).build();
        messageItemLongClickActions.add(messageItemLongClickAction);

        //举报功能
        messageItemLongClickAction = new MessageItemLongClickAction.Builder().title("举报")
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage data) {
                        if(context == null || data == null) return false;

                        onReport(context, data);
                        return true;
                    }
                }).showFilter(new MessageItemLongClickAction.Filter() {
            @Override
            public boolean filter(UIMessage message) {
                // Only received messages of text, image, card or card-emoji type, in conversations
                // where isShowReportView holds, are offered for reporting.
                return message != null && message.getMessageDirection() == Message.MessageDirection.RECEIVE
                        && (message.getContent() instanceof TextMessage || message.getContent() instanceof ImageMessage
                        || message.getContent() instanceof AHCustomCardMessage
                        || message.getContent() instanceof AHCustomCardEmojiMessage)
                        && isShowReportView();
            }
        }).build();
        messageItemLongClickActions.add(messageItemLongClickAction);
    }

    /**
     * When the sender is not in the user cache, the name stays empty and the push text is just the
     * recall phrase. The context argument is not used.
     */
    private String getPushContent(Context context, UIMessage data) {
        String name = "";
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());

        if (userInfo != null) {
            name = userInfo.getName();
        }
        return name+ "撤回了一条消息";
    }

    /**
     * recallTimes is in seconds and time in milliseconds. Example: with the flag on, the current
     * user's sent message aged 100000 ms passes, because 100000 ≤ 120 * 1000. One aged 130000 ms
     * fails. A message from another user passes at any age.
     */
    private boolean isCanRecallMessage(UIMessage data, int recallTimes, long time) {
        boolean isCanRecall = false;
        if (isCanRecallMessage) {
            if (data.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())) {
                // Double negation: true only when the message direction is SEND and the elapsed
                // time is within recallTimes seconds.
                if (!(!data.getMessageDirection().equals(Message.MessageDirection.SEND) || time - data.getSentTime() > recallTimes * 1000)) {
                    isCanRecall = true;
                }
            } else {
                isCanRecall = true;
            }
        } else {
            isCanRecall = false;
        }
        return isCanRecall;
    }


    /**
     * 举报响应
     * @param message 需要举报的内容
     */
    private void onReport(Context context,  UIMessage message) {
        // The refresh started here is not awaited, so this dialog uses whatever SpHelper returns
        // right now. The second argument is the JSON fallback, six reasons with ids 1 to 6, used
        // when nothing is stored under the key.
        updateReportList(context);
        String data = SpHelper.getString("cf_report_list_data_key", "{\"result\":{\"list\":[{\"id\":1,\"name\":\"恶意刷屏\"},{\"id\":2,\"name\":\"广告、销售\"},{\"id\":3,\"name\":\"车托/车黑、水军\"},{\"id\":4,\"name\":\"色情低俗\"},{\"id\":5,\"name\":\"恶意骚扰，不文明用语\"},{\"id\":6,\"name\":\"违法信息\"}]},\"returncode\":0,\"message\":\"\"}");
        try {
            List<ReportListBean> beans = new ReportListServant().doParse(data);
            ReportBottomSheetDialog dialog = new ReportBottomSheetDialog(context, beans);
            dialog.setReportMessage(message);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 执行举报
     */
    public final void doReport(final Context context, UIMessage data, ReportListBean bean){
        // Sends the conversation's targetId, targetType and title as they stand on the shared
        // instance, so they must still describe the conversation the message came from.
        new ReportMessageServant().getRequestParam(targetId, targetType, title, data, bean, new ResponseListener<Boolean>() {
            @Override
            public void onReceiveData(Boolean result, EDataFrom eDataFrom, Object o) {
                if(result){
                    AHCustomToast.makeTextShow(context, Toast.LENGTH_SHORT, "举报成功");
                }else {
                    AHCustomToast.makeTextShow(context, Toast.LENGTH_SHORT, "举报失败");
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // The tip starts from the error's message. It is replaced by the network hint when
                // the device is offline or the message begins with "Network Error", and nothing is
                // shown if it stays empty.
                String tip = "";
                if(error != null && !TextUtils.isEmpty(error.errorMsg)){
                    tip = error.errorMsg;
                }
                if(!NetUtil.CheckNetState() || tip.startsWith("Network Error")){
                    tip = "当前网络不可用，请检查网络设置";
                }
                if(!TextUtils.isEmpty(tip)){
                    AHCustomToast.makeTextShow(context, Toast.LENGTH_SHORT, tip);
                }
            }
        });
    }

    /**
     * 更新举报原因
     */
    private void updateReportList(Context context){
        // Skips the request once a refresh has succeeded, while one is already running, or when
        // there is no context.
        if(hasUpdateReport || context == null || isUpdateReportList){
            return;
        }
        isUpdateReportList = true;
        new ReportListServant().getRequestParams(new ResponseListener<List<ReportListBean>>() {
            @Override
            public void onReceiveData(List<ReportListBean> reportListBeans, EDataFrom eDataFrom, Object o) {
                // The received list is not used here. This callback only records success and
                // releases the in-flight guard.
                hasUpdateReport = true;
                isUpdateReportList = false;
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // Only the in-flight guard is released, and hasUpdateReport stays false, so the
                // next report tries again.
                isUpdateReportList = false;
            }
        });
    }
}
