/*
 * Callback for mention input in a given conversation, which returns a boolean to its caller.
 */
package com.calbedor.plugin.carfriend.rongyun.mention;

import io.rong.imlib.model.Conversation;

public interface IMentionedInputListener {

    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}
