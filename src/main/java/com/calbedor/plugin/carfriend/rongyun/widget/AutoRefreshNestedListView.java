package com.calbedor.plugin.carfriend.rongyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The message list. Nested scrolling is on, so its scrolls reach NestedScrollRelativeLayout, which
 * hides the topic card when the list scrolls.
 */
public class AutoRefreshNestedListView extends ListView {

    public AutoRefreshNestedListView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public AutoRefreshNestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public AutoRefreshNestedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }
}
