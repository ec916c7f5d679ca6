package com.calbedor.plugin.carfriend.rongyun;

/**
 * Intent action strings for the web view, picture pager and file-opening screens.
 */
public class RongKitIntent {
    public static final String RONG_INTENT_ACTION_WEBVIEW = "io.rong.imkit.intent.action.webview";
    public static final String RONG_INTENT_ACTION_PICTUREPAGERVIEW = "io.rong.imkit.intent.action.picturepagerview";
    //打开文件
    public static final String RONG_INTENT_ACTION_OPENFILE = "io.rong.imkit.intent.action.openfile";
}
