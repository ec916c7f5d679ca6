package com.calbedor.plugin.carfriend.rongyun.model;

import android.text.SpannableStringBuilder;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * One row of the message list: the chat message plus the state the list keeps for it.
 */
public class UIMessage {
    private Message message;
    /**
     * Upload percentage of a message being sent.
     */
    private int progress;
    /**
     * Free slot for the row; the praise action keeps the pressed view's PraiseRect here.
     */
    private Object object;
    private boolean firstPosition;
    private boolean showHistoryTitle;
    private boolean shouldRefresh;
    private SpannableStringBuilder textMessageContent;
    private UserInfo userInfo;

    private UIMessage() {
    }

    /**
     * Wraps the message. A text message's text is copied for display, and the sender's info comes
     * from the content.
     */
    public static UIMessage obtain(Message message) {
        UIMessage uiMessage = new UIMessage();
        uiMessage.message = message;
        MessageContent content = message.getContent();
        if (content instanceof TextMessage && ((TextMessage) content).getContent() != null) {
            uiMessage.textMessageContent = new SpannableStringBuilder(((TextMessage) content).getContent());
        }
        if (content != null) {
            uiMessage.userInfo = content.getUserInfo();
        }
        return uiMessage;
    }

    public Message getMessage() {
        return message;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isFirstPosition() {
        return firstPosition;
    }

    public void setFirstPosition(boolean firstPosition) {
        this.firstPosition = firstPosition;
    }

    public boolean isShowHistoryTitle() {
        return showHistoryTitle;
    }

    public void setShowHistoryTitle(boolean showHistoryTitle) {
        this.showHistoryTitle = showHistoryTitle;
    }

    public void setShouldRefresh(boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
    }

    /**
     * The text of a text message, null for any other content.
     */
    public SpannableStringBuilder getTextMessageContent() {
        return textMessageContent;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
