/*
 * Callbacks that report audio playback lifecycle events, each keyed by the audio's Uri.
 */
package com.calbedor.plugin.carfriend.rongyun.manager;

import android.net.Uri;

public interface IAudioPlayListener {

    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
