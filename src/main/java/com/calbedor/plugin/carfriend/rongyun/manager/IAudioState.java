/*
 * Base state for message-driven handling; enter() is a no-op by default, and both methods are
 * package-private.
 */
package com.calbedor.plugin.carfriend.rongyun.manager;

public abstract class IAudioState {
    void enter() {
    }

    abstract void handleMessage(AudioStateMessage message);
}
