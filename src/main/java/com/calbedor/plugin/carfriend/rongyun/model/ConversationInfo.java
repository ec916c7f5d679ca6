/*
 * Holds the type and target id of an open conversation as a fixed pair; instances come only from
 * obtain, because the constructor is private and neither field has a setter.
 */
package com.calbedor.plugin.carfriend.rongyun.model;

import io.rong.imlib.model.Conversation;

/**
 * The conversation a page has open: its type and target id.
 */
public class ConversationInfo {
    private Conversation.ConversationType conversationType;
    private String targetId;

    private ConversationInfo(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public static ConversationInfo obtain(Conversation.ConversationType conversationType, String targetId) {
        return new ConversationInfo(conversationType, targetId);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }
}
