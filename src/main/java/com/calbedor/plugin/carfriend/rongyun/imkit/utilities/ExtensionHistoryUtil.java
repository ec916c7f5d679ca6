/*
 * Stores and reads the last emoji page a user viewed, as one int per caller key in the kit's
 * shared preferences file; both public methods go through getPreferences, so they read and write
 * the same file.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 表情面板的浏览记录，保存在 IMKit 的 SharedPreferences 配置文件里。
 */
public class ExtensionHistoryUtil {
    // 表情页位置的 key 前缀，后接调用方传入的 key（用户 id + 表情 tab 名）
    private static final String EMOJI_POSITION = "emoji_position_";

    /**
     * 上次停留的表情页，没有记录时为 0。
     */
    public static int getEmojiPosition(Context context, String key) {
        return getPreferences(context).getInt(EMOJI_POSITION + key, 0);
    }

    public static void setEmojiPosition(Context context, String key, int position) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this already sees the new position.
        getPreferences(context).edit().putInt(EMOJI_POSITION + key, position).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(KitCommonDefine.RONG_KIT_SP_CONFIG, Context.MODE_PRIVATE);
    }
}
