// Stand-in for the host's analytics agent: page views are not sent anywhere. mContext is the
// application context, which the agent hands to other host services.
package com.calbedor.ums;

import android.content.Context;

import java.util.Map;

public class UmsAgent {
    public static Context mContext;

    public static void postPVBegin(Context context, String event, String page, String source, Map<String, String> params) {
    }

    public static void postPVEnd(Context context, String event, String page) {
    }
}
