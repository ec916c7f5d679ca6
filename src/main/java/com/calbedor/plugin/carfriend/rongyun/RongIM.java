/*
 * Wraps the RongIMClient singleton for the car-friend chat. init registers the message display
 * templates, and initListener routes incoming messages. The send, insert, delete and recall
 * methods call the client, then post the resulting Message or an Event to the default EventBus,
 * where the open ConversationFragment picks it up. Every send passes first through beforeSend,
 * where an OnSendMessageListener may rewrite or cancel the message and the current user's info may
 * be attached, and then through afterSent on success or error. The start and share methods open
 * conversation screens through ACTION_VIEW intents whose query parameters
 * ConversationFragment.open reads back.
 */
package com.calbedor.plugin.carfriend.rongyun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.plugin.carfriend.rongyun.model.Event;
import com.calbedor.plugin.carfriend.rongyun.storage.AHCustomCardCardRedPacketProvider;
import com.calbedor.plugin.carfriend.rongyun.storage.AHCustomCardEmojiMessageItemProvider;
import com.calbedor.plugin.carfriend.rongyun.storage.CarFriendCustomNoticeProvider;
import com.calbedor.plugin.carfriend.rongyun.userInfoCache.RongUserInfoManager;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.IContainerItemProvider;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.ImageMessageItemProvider;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.TextMessageItemProvider;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.UnknownMessageItemProvider;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;

/**
 * 车友圈聊天入口: 连接, 发送与收取消息, 会话操作. 会话界面通过 EventBus 收到消息的新增与变化.
 */
public class RongIM {

    private static final String APP_KEY = "carfriend";

    /**
     * Holder class: the JVM creates sRongIM once, the first time getInstance touches this class.
     */
    static class SingletonHolder {
        static RongIM sRongIM = new RongIM();
    }

    /**
     * A single slot: setting a new listener replaces the old one, and beforeSend and afterSent use
     * whichever listener is set when they run.
     */
    private OnSendMessageListener mSendMessageListener;
    /**
     * When true, beforeSend stamps mCurrentUserInfo onto each outgoing message content; the flag
     * and a non-null user info are both required.
     */
    private boolean mMessageAttachedUserInfo;
    private UserInfo mCurrentUserInfo;

    public static RongIM getInstance() {
        return SingletonHolder.sRongIM;
    }

    String getAppKey() {
        return APP_KEY;
    }

    /**
     * 注册消息展示模板, 以及消息长按选项
     */
    public static void init(Context context) {
        // Must come first, because registerMessageTemplate reaches RongContext.getInstance().
        RongContext.init(context);
        // One instance of each provider is registered, in this order.
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        registerMessageTemplate(new CarFriendCustomNoticeProvider());
        registerMessageTemplate(new AHCustomCardCardRedPacketProvider());
        registerMessageTemplate(new AHCustomCardEmojiMessageItemProvider());
        registerMessageTemplate(new UnknownMessageItemProvider());
        RongMessageItemLongClickActionManager.getInstance().init(context);
        RongYunSendMessageHelper.initExtension(context);
    }

    /**
     * 收到的消息交给会话界面与悬浮球角标; 正在打开的会话不计未读
     */
    public static void initListener() {
        // Each received message goes through three steps in order: its unread status is cleared if
        // its conversation is open, the floating badge is updated, and then it is posted so
        // ConversationFragment.onEvent(Message) can append it.
        RongIMClient.getInstance().setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                RongContext context = RongContext.getInstance();
                // The null check lets a message arrive before RongContext is set up; only a
                // conversation reported as open has its unread status cleared, so a message the
                // user is already looking at is not left unread.
                if (context != null && context.isOpened(message.getConversationType(), message.getTargetId())) {
                    RongIMClient.getInstance().clearMessagesUnreadStatus(message.getConversationType(), message.getTargetId());
                }
                // Called for every received message, including those in the open conversation.
                FloatChatManager.getInstance().updateBadgeWhenReceivedMessage(message.getTargetId(), message.getConversationType());
                EventBus.getDefault().post(message);
                return false;
            }
        });
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /**
     * 导航服务器地址; 这里的聊天服务没有导航服务器, 不需要设置
     */
    public void setServerInfo(String naviServer, String fileServer) {
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        mMessageAttachedUserInfo = attached;
    }

    /**
     * 新消息到达时列表滚动到底部, 不另外显示提示图标
     */
    public void enableNewComingMessageIcon(boolean enable) {
    }

    /**
     * 未读消息都在列表中展示, 不另外显示未读数图标
     */
    public void enableUnreadMessageIcon(boolean enable) {
    }

    /**
     * Kept here for beforeSend and also handed to RongUserInfoManager, so the same info serves
     * outgoing messages and the user info cache.
     */
    public void setCurrentUserInfo(UserInfo userInfo) {
        mCurrentUserInfo = userInfo;
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    /**
     * 服务器与本机的时间差
     */
    public long getDeltaTime() {
        return 0;
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        mSendMessageListener = listener;
    }

    public void removeSendMessageListener() {
        mSendMessageListener = null;
    }

    /**
     * 发送前交给发送监听处理, 监听返回 null 时不发送
     */
    private Message beforeSend(Message message) {
        // The listener's return value replaces the message; it may be a different Message or null.
        if (mSendMessageListener != null) {
            message = mSendMessageListener.onSend(message);
        }
        // Example: flag true, user info set and content present gives content.setUserInfo(current
        // user). If the listener returned null, this step is skipped and null is returned, and
        // sendMessage or sendImageMessage then returns without sending or calling its callback.
        if (message != null && mMessageAttachedUserInfo && mCurrentUserInfo != null && message.getContent() != null) {
            message.getContent().setUserInfo(mCurrentUserInfo);
        }
        return message;
    }

    private void afterSent(Message message, RongIMClient.ErrorCode errorCode) {
        // Posted first, with the message the client returned, so the row that onAttached already
        // added is replaced by message id and shows the new sent status.
        EventBus.getDefault().post(message);
        if (errorCode != null) {
            // Posted after the message itself, so the fragment marks the freshly replaced row as
            // FAILED.
            EventBus.getDefault().post(new Event.OnMessageSendErrorEvent(message, errorCode));
        }
        if (mSendMessageListener != null) {
            // Every client error code becomes UNKNOWN; null tells the listener that the send
            // succeeded.
            mSendMessageListener.onSent(message, errorCode == null ? null : SentMessageErrorCode.UNKNOWN);
        }
    }

    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        // From here on, message is whatever the listener returned.
        message = beforeSend(message);
        if (message == null) {
            return;
        }
        // Each wrapper method posts to EventBus before it forwards to callback, so the list is
        // updated before the caller hears of the result; callback may be null.
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                // Runs once the message is stored locally, before the server answers; the fragment
                // appends it as a new row.
                EventBus.getDefault().post(message);
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                afterSent(message, null);
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                afterSent(message, errorCode);
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }
        });
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, final RongIMClient.SendImageMessageCallback callback) {
        message = beforeSend(message);
        if (message == null) {
            return;
        }
        // The content must be an ImageMessage, or the cast throws ClassCastException. Only the
        // conversation type, target id and content are taken from the message, so other fields set
        // on it do not reach the client.
        RongIMClient.getInstance().sendImageMessage(message.getConversationType(), message.getTargetId(), (ImageMessage) message.getContent(),
                pushContent, pushData, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        EventBus.getDefault().post(message);
                        if (callback != null) {
                            callback.onAttached(message);
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode code) {
                        afterSent(message, code);
                        if (callback != null) {
                            callback.onError(message, code);
                        }
                    }

                    @Override
                    public void onSuccess(Message message) {
                        afterSent(message, null);
                        if (callback != null) {
                            callback.onSuccess(message);
                        }
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                        // Upload progress is only forwarded to callback; nothing is posted, so the
                        // list row is not refreshed on progress.
                        if (callback != null) {
                            callback.onProgress(message, progress);
                        }
                    }
                });
    }

    /**
     * 存入本地会话并显示, 不发送
     */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, final RongIMClient.ResultCallback<Message> callback) {
        // showing() posts the stored message on success, so the open conversation displays it even
        // though nothing is sent.
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, sentTime, showing(callback));
    }

    /**
     * Wraps a callback so that a successful insert posts the Message to EventBus before
     * callback.onSuccess runs; an error is only forwarded. callback may be null.
     */
    private static RongIMClient.ResultCallback<Message> showing(final RongIMClient.ResultCallback<Message> callback) {
        return new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                EventBus.getDefault().post(message);
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        };
    }

    public void deleteMessages(final int[] messageIds, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean deleted) {
                // Posted only on success, carrying the requested ids rather than the flag the
                // client returned; the fragment removes the rows with those ids.
                EventBus.getDefault().post(new Event.MessageDeleteEvent(messageIds));
                if (callback != null) {
                    callback.onSuccess(deleted);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public void recallMessage(final Message message, String pushContent) {
        RongIMClient.getInstance().recallMessage(message, pushContent, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
            @Override
            public void onSuccess(RecallNotificationMessage notice) {
                // The message keeps its id but its content becomes the recall notice, so reposting
                // it makes the fragment replace that row in place with the notice.
                message.setContent(notice);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    /**
     * 插入一条收到的消息并显示
     */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId, Message.ReceivedStatus status,
                                      MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        // Uses the current device time as the sent time.
        insertIncomingMessage(type, targetId, senderId, status, content, System.currentTimeMillis(), callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId, Message.ReceivedStatus status,
                                      MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderId, status, content, sentTime, showing(callback));
    }

    public boolean setMessageExtra(int messageId, String extra) {
        return RongIMClient.getInstance().setMessageExtra(messageId, extra);
    }

    private static Uri.Builder circleChat(String targetId, String title, String pageType, String role) {
        // No targettype or ryid is set here, so ConversationFragment.open falls back to pagetype
        // for the page type and to targetid as the chat client id.
        return Uri.parse("autohome://carfriend/conversation/group").buildUpon()
                .appendQueryParameter("targetid", targetId)
                .appendQueryParameter("title", title)
                .appendQueryParameter("pagetype", pageType)
                .appendQueryParameter("role", role);
    }

    private static Uri.Builder fastChat(String targetId, String targetType, String roomId, String role, String ryId, String chatId) {
        // Sets targettype, which ConversationFragment.open prefers over pagetype, and ryid, which
        // open uses as the chat client target in place of targetid.
        return Uri.parse("autohome://carfriend/flashchatconversation/group").buildUpon()
                .appendQueryParameter("targetid", targetId)
                .appendQueryParameter("targettype", targetType)
                .appendQueryParameter("roomid", roomId)
                .appendQueryParameter("role", role)
                .appendQueryParameter("ryid", ryId)
                .appendQueryParameter("chatid", chatId);
    }

    private static void start(Context context, Uri uri) {
        // The screen that opens is chosen by resolving the ACTION_VIEW intent for the uri.
        IntentHelper.startActivity(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * 打开圈子群聊; memberCount 是圈子人数, 群聊页自己读取
     */
    public void startGroupChat(Context context, String targetId, String title, String memberCount, String role) {
        // The page type is fixed to the normal conversation type.
        start(context, circleChat(targetId, title, CarFriendConversationUriManager.TYPE_NORMAL_CONVERSATION, role).build());
    }

    public void startGroupChat(Context context, String targetId, String title, String memberCount, String pageType,
                               String isFromShareList, String role) {
        // Builds the same uri as the overload above, but with the caller's page type and an extra
        // isfromsharelist parameter.
        start(context, circleChat(targetId, title, pageType, role).appendQueryParameter("isfromsharelist", isFromShareList).build());
    }

    public void startGroupChatForResult(Activity activity, String targetId, String title, String memberCount, int role,
                                        String pageType, int requestCode) {
        // role goes into the uri as its decimal string (2 gives "2"), and the result returns to
        // activity under requestCode.
        IntentHelper.startActivityForResult(activity, new Intent(Intent.ACTION_VIEW,
                circleChat(targetId, title, pageType, String.valueOf(role)).build()), requestCode);
    }

    /**
     * 从分享列表进入快聊群
     */
    public void shareToFastChatGroup(Activity activity, String targetId, String targetType, String roomId, String isFromShareList,
                                     String ryId, String role, String chatId, String attr, String seriesName, int skin, int useCityId) {
        // skin and useCityId are appended as decimal strings after the common fast chat
        // parameters.
        start(activity, fastChat(targetId, targetType, roomId, role, ryId, chatId)
                .appendQueryParameter("isfromsharelist", isFromShareList)
                .appendQueryParameter("attr", attr)
                .appendQueryParameter("seriesname", seriesName)
                .appendQueryParameter("skin", String.valueOf(skin))
                .appendQueryParameter("usecityid", String.valueOf(useCityId)).build());
    }

    /**
     * 创建拼购后进入拼购群聊
     */
    public void startFastChatGroupFromGroupBuying(Activity activity, String targetId, String targetType, String roomId, String role,
                                                  String ryId, String cityId, String chatId, String seriesId) {
        // Adds cityid and seriesid to the fast chat uri; ConversationFragment.open passes seriesid
        // to the topic card request.
        start(activity, fastChat(targetId, targetType, roomId, role, ryId, chatId)
                .appendQueryParameter("cityid", cityId)
                .appendQueryParameter("seriesid", seriesId).build());
    }

    public interface ConversationBehaviorListener {
        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageLinkClick(Context context, String link);
    }

    public interface OnSendMessageListener {
        /**
         * 返回 null 时不发送
         */
        Message onSend(Message message);

        /**
         * errorCode 为 null 时发送成功
         */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    /**
     * The only value; afterSent reports every send error as this.
     */
    public enum SentMessageErrorCode {
        UNKNOWN
    }
}
