package com.calbedor.plugin.carfriend.constant;

/**
 * Process-wide flags and values shared by the chat code.
 */
public class Constant {
    /**
     * True until the first chat token request of this process; that request always goes to the
     * server.
     */
    public static boolean isFirstIn = true;
    /**
     * Chat pages opened from the car mall (page type "4") use the car-mall bubbles and colours.
     * Nothing in this plug-in sets it, so it stays false.
     */
    public static boolean isFromCarMall = false;
    /**
     * Guest token sent as uc_ticket when nobody is signed in.
     */
    public static final String user_token = "guest";
}
