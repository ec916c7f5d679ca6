package com.calbedor.plugin.carfriend.rongyun.model;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Events posted on the EventBus by the chat pages.
 */
public class Event {

    /**
     * A conversation's text draft changed: the new draft saved on leaving it.
     */
    public static class DraftEvent {
        private Conversation.ConversationType conversationType;
        private String targetId;
        private String content;

        public DraftEvent(Conversation.ConversationType conversationType, String targetId, String content) {
            this.conversationType = conversationType;
            this.targetId = targetId;
            this.content = content;
        }
    }

    /**
     * A message failed to send.
     */
    public static class OnMessageSendErrorEvent {
        private Message message;
        private RongIMClient.ErrorCode errorCode;

        public OnMessageSendErrorEvent(Message message, RongIMClient.ErrorCode errorCode) {
            this.message = message;
            this.errorCode = errorCode;
        }

        public Message getMessage() {
            return message;
        }
    }

    /**
     * Messages were deleted, by id.
     */
    public static class MessageDeleteEvent {
        private int[] messageIds;

        public MessageDeleteEvent(int[] messageIds) {
            this.messageIds = messageIds;
        }

        public int[] getMessageIds() {
            return messageIds;
        }
    }
}
