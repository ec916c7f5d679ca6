package com.calbedor.plugin.carfriend.rongyun.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to onDebouncedClick, except a click that comes within 500 ms of the last one
 * passed on by this listener, which is dropped.
 */
public abstract class DebouncedOnClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 500;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
