/*
 * Shows messages that have no display template of their own as one centred line of text, with no
 * portrait, progress or warning. newView inflates the notification layout, and bindView fills it
 * from getSummary. getSummary chooses the text from the UIMessage's own content type, not from the
 * content argument, so notifications and recalls show their real wording.
 */
package com.calbedor.plugin.carfriend.rongyun.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.model.ProviderTag;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;

/**
 * 没有展示模板的消息: 通知和撤回显示其内容, 其他显示不支持的提示
 */
@ProviderTag(messageContent = UnknownMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showSummaryWithName = false, showWarning = false)
public class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<MessageContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, group, false);
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message, String pageType) {
        ((TextView) v.findViewById(R.id.rc_msg)).setText(getSummary(message));
    }

    private static String getSummary(UIMessage message) {
        if (message.getContent() instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) message.getContent()).getMessage();
        }
        if (message.getContent() instanceof RecallNotificationMessage) {
            // The recall wording depends on whether the operator id equals the signed-in user's
            // id.
            return ((RecallNotificationMessage) message.getContent()).getOperatorId().equals(RongIM.getInstance().getCurrentUserId())
                    ? "你撤回了一条消息" : "对方撤回了一条消息";
        }
        // Every other content type gets the generic unsupported-message text.
        return "当前版本暂不支持查看此消息";
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        // The list summary ignores the content, so notifications and recalls are summarized with
        // the unsupported text as well.
        return new SpannableString("当前版本暂不支持查看此消息");
    }

    /**
     * Taps on these items do nothing.
     */
    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
    }
}
