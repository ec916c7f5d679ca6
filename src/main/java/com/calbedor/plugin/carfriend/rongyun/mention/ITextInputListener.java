/*
 * Receives text edits and delete clicks from a conversation's input box, together with cursor
 * positions; when the send button is clicked it returns a MentionedInfo.
 */
package com.calbedor.plugin.carfriend.rongyun.mention;

import android.widget.EditText;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;

public interface ITextInputListener {

    void onTextEdit(Conversation.ConversationType conversationType, String targetId, int cursorPos, int offset, String text);

    void onDeleteClick(Conversation.ConversationType conversationType, String targetId, EditText editText, int cursorPos);

    MentionedInfo onSendButtonClick();
}
