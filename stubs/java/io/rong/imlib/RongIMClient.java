// Stand-in for the chat SDK's client: connects the current user to the chat server stand-in
// (io.rong.server.ChatServer) with a token, sends, reads and edits the user's conversations there,
// and hands received messages to its listener. Callbacks run on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.server.ChatServer;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {

    /**
     * The stub defines only these six codes, while the SDK's ErrorCode has many more, so code that
     * switches over error codes can only meet these here.
     */
    public enum ErrorCode {
        RC_NET_UNAVAILABLE(30002, "Network is unavailable."),
        RC_MSG_SEND_FAIL(30003, "Message send failed."),
        RC_CONN_USER_BLOCKED(31009, "User is blocked."),
        RC_CONN_OVERFREQUENCY(31010, "Connect over frequency."),
        RC_TOKEN_INCORRECT(31004, "Token is incorrect."),
        RC_MESSAGE_NOT_FOUND(-3, "Message not found.");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED(0), CONNECTING(1), DISCONNECTED(2);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final ChatServer mServer = ChatServer.get();
    private String mUserId;
    private OnReceiveMessageListener mReceiveListener;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The token is checked against the stub's server at once and the user is attached before the
     * callback is posted, whereas the SDK connects over the network. An unknown token still ends
     * in onTokenIncorrect, as in the SDK.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        final String userId = client.mServer.userOfToken(token);
        if (userId != null) {
            if (client.mUserId != null && !client.mUserId.equals(userId)) {
                client.mServer.detach(client.mUserId);
            }
            client.mUserId = userId;
            client.mServer.attach(userId, new ChatServer.Client() {
                @Override
                public void onDelivered(final Message message) {
                    client.mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            if (client.mReceiveListener != null && userId.equals(client.mUserId)) {
                                client.mReceiveListener.onReceived(message, 0);
                            }
                        }
                    });
                }
            });
        }
        client.mMain.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (userId == null) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(userId);
                }
            }
        });
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mUserId == null ? ConnectionStatusListener.ConnectionStatus.DISCONNECTED
                : ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public String getCurrentUserId() {
        return mUserId;
    }

    public void logout() {
        if (mUserId != null) {
            mServer.detach(mUserId);
        }
        mUserId = null;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        mReceiveListener = listener;
    }

    private <T> void answer(final ResultCallback<T> callback, final T result, final ErrorCode error) {
        if (callback == null) {
            return;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * The stub ignores pushContent and pushData, unlike the SDK, which uses them for the push
     * notification that an offline receiver gets.
     */
    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        final String userId = mUserId;
        if (userId != null) {
            message.setSenderUserId(userId);
            mServer.insert(userId, message);
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAttached(message);
                }
                if (userId == null) {
                    message.setSentStatus(Message.SentStatus.FAILED);
                    if (callback != null) {
                        callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
                    }
                    return;
                }
                mServer.send(userId, message);
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, final ImageMessage content,
                                 String pushContent, String pushData, final SendImageMessageCallback callback) {
        final Message message = Message.obtain(targetId, type, content);
        sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                // The upload: the picture's URL is its local file.
                content.setRemoteUri(content.getLocalUri());
                callback.onAttached(m);
                // Progress is reported once, at 100, straight after attaching. The SDK instead
                // reports upload progress in steps while the file is sent.
                callback.onProgress(m, 100);
            }

            @Override
            public void onSuccess(Message m) {
                callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, ErrorCode errorCode) {
                callback.onError(m, errorCode);
            }
        });
    }

    /** Up to count messages older than the given one (-1: the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        ChatServer.Store store = mUserId == null ? null : mServer.existing(mUserId, type, targetId);
        if (store != null) {
            synchronized (mServer) {
                for (int i = store.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message m = store.messages.get(i);
                    if (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId) {
                        result.add(m);
                    }
                }
            }
        }
        answer(callback, result, null);
    }

    /**
     * Up to count messages of the given kind ("RC:ImgMsg": pictures) before (FRONT) or after
     * (BEHIND) the base message, nearest first.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName, int baseMessageId,
                                   int count, RongCommonDefine.GetMessageDirection direction, ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        ChatServer.Store store = mUserId == null ? null : mServer.existing(mUserId, type, targetId);
        if (store != null) {
            synchronized (mServer) {
                List<Message> all = store.messages;
                boolean front = direction == RongCommonDefine.GetMessageDirection.FRONT;
                for (int i = front ? all.size() - 1 : 0; i >= 0 && i < all.size() && result.size() < count; i += front ? -1 : 1) {
                    Message m = all.get(i);
                    boolean side = front ? m.getMessageId() < baseMessageId : m.getMessageId() > baseMessageId;
                    if (side && (!"RC:ImgMsg".equals(objectName) || m.getContent() instanceof ImageMessage)) {
                        result.add(m);
                    }
                }
            }
        }
        answer(callback, result, null);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus status,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(status);
        message.setSentTime(sentTime);
        message.setSenderUserId(mUserId);
        answer(callback, mUserId == null ? null : mServer.insert(mUserId, message), mUserId == null ? ErrorCode.RC_NET_UNAVAILABLE : null);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus status, MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setSenderUserId(senderId);
        message.setSentTime(sentTime);
        answer(callback, mUserId == null ? null : mServer.insert(mUserId, message), mUserId == null ? ErrorCode.RC_NET_UNAVAILABLE : null);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        boolean deleted = false;
        if (mUserId != null) {
            synchronized (mServer) {
                for (int id : messageIds) {
                    Message m = mServer.existingMessage(mUserId, id);
                    if (m != null) {
                        deleted |= mServer.store(mUserId, m.getConversationType(), m.getTargetId()).messages.remove(m);
                    }
                }
            }
        }
        answer(callback, deleted, null);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        ChatServer.Store store = mUserId == null ? null : mServer.existing(mUserId, type, targetId);
        if (store != null) {
            synchronized (mServer) {
                store.messages.clear();
                store.unread = 0;
            }
        }
        answer(callback, true, null);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (mUserId != null) {
            mServer.remove(mUserId, type, targetId);
        }
        answer(callback, true, null);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation found = null;
        if (mUserId != null) {
            for (Conversation c : mServer.conversations(mUserId)) {
                if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                    found = c;
                }
            }
        }
        answer(callback, found, null);
    }

    /** The current user's conversations, newest first (synchronous). */
    public List<Conversation> getConversationList() {
        return mUserId == null ? new ArrayList<Conversation>() : mServer.conversations(mUserId);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        ChatServer.Store store = mUserId == null ? null : mServer.existing(mUserId, type, targetId);
        answer(callback, store == null ? 0 : store.unread, null);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        ChatServer.Store store = mUserId == null ? null : mServer.existing(mUserId, type, targetId);
        if (store != null) {
            store.unread = 0;
        }
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        ChatServer.Store store = mUserId == null ? null : mServer.existing(mUserId, type, targetId);
        answer(callback, store == null ? Conversation.ConversationNotificationStatus.NOTIFY : store.notificationStatus, null);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (mUserId != null) {
            mServer.store(mUserId, type, targetId).notificationStatus = status;
        }
        answer(callback, status, mUserId == null ? ErrorCode.RC_NET_UNAVAILABLE : null);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        ChatServer.Store store = mUserId == null ? null : mServer.existing(mUserId, type, targetId);
        answer(callback, store == null ? null : store.draft, null);
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        if (mUserId != null) {
            mServer.store(mUserId, type, targetId).draft = content;
        }
        answer(callback, mUserId != null, null);
    }

    public boolean setMessageExtra(int messageId, String extra) {
        Message m = mUserId == null ? null : mServer.existingMessage(mUserId, messageId);
        if (m != null) {
            m.setExtra(extra);
        }
        return m != null;
    }

    /** The message becomes a recall notice, for the sender and for those it reached. */
    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> callback) {
        RecallNotificationMessage notice = new RecallNotificationMessage(mUserId);
        Message own = mUserId == null ? null : mServer.existingMessage(mUserId, message.getMessageId());
        if (own != null) {
            mServer.recall(own, notice);
            message.setContent(notice);
        }
        answer(callback, notice, own == null ? ErrorCode.RC_MESSAGE_NOT_FOUND : null);
    }
}
