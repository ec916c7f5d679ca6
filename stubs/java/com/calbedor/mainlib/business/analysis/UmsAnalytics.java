// Stand-in for the host's analytics: events and page views are not sent anywhere.
package com.calbedor.mainlib.business.analysis;

import com.calbedor.mainlib.common.user.UserHelper;

public class UmsAnalytics {
    public static int getUserId() {
        return UserHelper.isLogin() ? UserHelper.getUser().getUserId() : 0;
    }

    public static void postEvent(String event) {
    }

    public static void postEventWithParams(String event, UmsParams params) {
    }

    public static void postEventWithShowParams(String event, UmsParams params) {
    }

    public static void postEventWithParamsStatus(String event, UmsParams params) {
    }

    public static void postEventSelectWithParams(String event, UmsParams params) {
    }

    public static void postEventWithSuccessParams(String event, UmsParams params) {
    }

    public static void pvBegin(String page, UmsParams params) {
    }

    public static void pvEnd(String page) {
    }
}
