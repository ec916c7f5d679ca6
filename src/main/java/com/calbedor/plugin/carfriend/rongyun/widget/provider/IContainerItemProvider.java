package com.calbedor.plugin.carfriend.rongyun.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.plugin.carfriend.rongyun.RongMessageItemLongClickActionManager;
import com.calbedor.plugin.carfriend.rongyun.imkit.utilities.OptionsPopupDialog;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.utils.PraiseRect;

import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * Makes and fills the content view of one kind of list item.
 */
public interface IContainerItemProvider {

    View newView(Context context, ViewGroup group);

    /**
     * pageType is the page's conversation type ("0", "4", "6", ...), which some providers style
     * by.
     */
    void bindView(View v, int position, UIMessage message, String pageType);

    /**
     * Shows one message content type T in the message list.
     */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

        /**
         * Hands the message's content on as T. The provider must be registered for that content
         * class only, or the cast fails.
         */
        @Override
        @SuppressWarnings("unchecked")
        public final void bindView(View v, int position, UIMessage message, String pageType) {
            bindView(v, position, (T) message.getContent(), message, pageType);
        }

        public abstract void bindView(View v, int position, T content, UIMessage message, String pageType);

        /**
         * The content as one line of text, for summaries such as a conversation list.
         */
        public abstract Spannable getContentSummary(T data);

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        /**
         * Shows the long-press menu: the actions of RongMessageItemLongClickActionManager whose
         * filter accepts this message, in their registered order. The pressed view's place is
         * stored in the message's object slot first, for the praise action's animation.
         */
        public void onItemLongClick(final View view, int position, T content, final UIMessage message) {
            RongMessageItemLongClickActionManager manager = RongMessageItemLongClickActionManager.getInstance();
            // Builds the shared action list on first use; later calls leave it as it is.
            manager.init(view.getContext());
            final List<MessageItemLongClickAction> actions = manager.getMessageItemLongClickActions(message);
            if (actions.isEmpty()) {
                return;
            }
            int[] location = new int[2];
            view.getLocationInWindow(location);
            message.setObject(new PraiseRect(location[0], location[1], view.getMeasuredWidth(), view.getMeasuredHeight()));

            String[] titles = new String[actions.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = actions.get(i).title;
            }
            OptionsPopupDialog.newInstance(view.getContext(), titles)
                    .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                        @Override
                        public void onOptionsItemClicked(int which) {
                            MessageItemLongClickAction action = actions.get(which);
                            if (action.listener != null) {
                                action.listener.onMessageItemLongClick(view.getContext(), message);
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Shows one conversation type T in the conversation list.
     */
    interface ConversationProvider<T> {
    }
}
