/*
 * Keeps the conversation type and target id given at construction and uses them for each send. The
 * activity, page type and title arguments are accepted but not stored.
 */
package com.calbedor.plugin.carfriend.rongyun;

import android.app.Activity;
import android.view.View;

import com.calbedor.plugin.carfriend.rongyun.imkit.IExtensionClickListener;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 输入栏的默认处理: 点发送时把输入的文字作为文本消息发到当前会话, 带上用户的消息扩展信息
 */
public class DefaultExtensionClickListenerImpl implements IExtensionClickListener {

    private final Conversation.ConversationType mConversationType;
    private final String mTargetId;

    public DefaultExtensionClickListenerImpl(Activity activity, Conversation.ConversationType conversationType, String targetId,
                                             String pageType, String title) {
        mConversationType = conversationType;
        mTargetId = targetId;
    }

    @Override
    public void onSendToggleClick(View view, String text) {
        TextMessage content = TextMessage.obtain(text);
        // The extra is set before the content is wrapped in a Message, so the built extension data
        // travels with the text.
        content.setExtra(RongYunSendMessageHelper.buildMessageExtra());
        // The text is sent as given, with no check for empty input here. The trailing arguments
        // are all null, so nothing from the send result is handled in this method.
        RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, content), null, null, null);
    }
}
