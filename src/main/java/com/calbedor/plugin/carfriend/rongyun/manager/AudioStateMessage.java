/*
 * Mutable message with a code and a payload; obtain() builds a new instance on each call.
 */
package com.calbedor.plugin.carfriend.rongyun.manager;

public class AudioStateMessage {

    public int what;
    public Object obj;

    public static AudioStateMessage obtain() {
        AudioStateMessage message = new AudioStateMessage();

        return message;
    }
}
