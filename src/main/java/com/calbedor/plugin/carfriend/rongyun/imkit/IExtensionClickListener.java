package com.calbedor.plugin.carfriend.rongyun.imkit;

import android.view.View;

/**
 * Receives the clicks of the input extension (the bar under a conversation).
 */
public interface IExtensionClickListener {

    /**
     * The send button was clicked with this non-blank text in the input box.
     */
    void onSendToggleClick(View v, String text);
}
