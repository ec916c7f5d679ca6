// Stand-in for the chat SDK: the base of notices shown in the middle of a conversation.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public abstract class NotificationMessage extends MessageContent {
}
