/*
 * Receives float-ball broadcasts and dispatches on their action string. Only the remove action
 * does anything: it clears every float chat held by FloatChatManager. The show, hide and click
 * actions are matched, but their handlers contain no code.
 */
package com.calbedor.plugin.carfriend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;

/**
 * 悬浮球广播接收
 *
 */
public class AHFloatChatBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i("[AHFloatChatBroadcastReceiver]", action);
        // Action strings are compared ignoring case and with the literal first, so a null action
        // matches nothing and no exception is thrown.
        if ("com.calbedor.floatball.remove".equalsIgnoreCase(action)) {
            floatBallRemoved();
        } else if ("com.calbedor.floatball.show".equalsIgnoreCase(action)) {
            floatBallShown();
        } else if ("com.calbedor.floatball.hide".equalsIgnoreCase(action)) {
            floatBallHide();
        } else if ("com.calbedor.floatball.click".equalsIgnoreCase(action)) {
            floatBallClicked();
        }
    }


    private void floatBallRemoved() {
        // The shared manager singleton drops all float-chat sessions at once, not just one.
        FloatChatManager.getInstance().clearAllFloatChat();
    }

    /**
     * Show, hide and click are recognised, but their handlers have no body, so these broadcasts
     * cause no change.
     */
    private void floatBallShown() {
    }

    private void floatBallHide() {
    }

    private void floatBallClicked() {
    }
}
