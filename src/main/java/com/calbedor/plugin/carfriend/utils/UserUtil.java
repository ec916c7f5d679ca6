/*
 * Reads the signed-in user's id as text, and the login state, from UserHelper.
 */
package com.calbedor.plugin.carfriend.utils;

import com.calbedor.mainlib.common.user.UserHelper;

public class UserUtil {

    public static String getUserId() {
        return UserHelper.getUser() != null ? String.valueOf(UserHelper.getUser().getUserId()) : "";
    }

    /**
     * Unlike getUserId(), an id of 0 also yields defaultValue.
     */
    public static String getUserId(String defaultValue) {
        return UserHelper.getUser() != null && UserHelper.getUser().getUserId() != 0 ? String.valueOf(UserHelper.getUser().getUserId()) : defaultValue;
    }

    public static boolean isLogin() {
        return UserHelper.isLogin();
    }
}
