// Stand-in for the host's shared preferences helper.
package com.calbedor.mainlib.business.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

public class SpHelper {
    private static SharedPreferences sp() {
        return AHBaseApplication.getContext().getSharedPreferences("host_sp", Context.MODE_PRIVATE);
    }

    public static void commitString(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void commitBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /** The signed-in user's web session cookie: here the user's token. */
    public static String getPcPopClub() {
        return UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : "";
    }

    public static int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void commitInt(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    /** Comma-separated ids of the users who have chatted on this device. */
    public static String getCarFriendChatHostory() {
        return getString("carfriend_chat_history");
    }

    public static void setCarFriendChatHostory(String userIds) {
        commitString("carfriend_chat_history", userIds);
    }
}
