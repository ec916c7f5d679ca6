/*
 * Describes one entry of a message long-press menu: its title, its priority, the listener run when
 * it is chosen, and an optional filter deciding whether it applies to a given message. Because the
 * constructor is private, other classes create instances only through Builder. The priority is
 * assigned after construction and defaults to 0.
 */
package com.calbedor.plugin.carfriend.rongyun.widget.provider;

import android.content.Context;

import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;

public class MessageItemLongClickAction {
    public String title;
    public int priority;
    public MessageItemLongClickListener listener;
    public Filter filter;

    private MessageItemLongClickAction(String title, MessageItemLongClickListener listener, Filter filter) {
        this.title = title;
        this.listener = listener;
        this.filter = filter;
    }

    /**
     * Without a filter, the action applies to every message.
     */
    public boolean filter(UIMessage message) {
        return filter == null || filter.filter(message);
    }

    public interface Filter {
        boolean filter(UIMessage message);
    }

    public interface MessageItemLongClickListener {

        public boolean onMessageItemLongClick(Context context, UIMessage message);
    }


    public static class Builder {
        private String title;
        private MessageItemLongClickListener listener;
        private Filter filter;
        private int priority;


        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder actionListener(MessageItemLongClickListener listener) {
            this.listener = listener;
            return this;
        }
        public Builder showFilter(Filter filter){
            this.filter = filter;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Unset builder values stay null, or 0 for priority; build does not check them.
         */
        public MessageItemLongClickAction build() {
            MessageItemLongClickAction item = new MessageItemLongClickAction(title, listener, filter);
            item.priority = priority;
            return item;
        }
    }
}
