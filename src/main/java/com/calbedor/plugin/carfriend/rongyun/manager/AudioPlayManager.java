package com.calbedor.plugin.carfriend.rongyun.manager;

/**
 * Voice message playback. This plug-in plays no voice messages, so there is never a playback to
 * stop.
 */
public class AudioPlayManager {
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();

    private AudioPlayManager() {
    }

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing: nothing is playing.
     */
    public void stopPlay() {
    }
}
