/*
 * Formats chat message times and decides when a time label is due between two messages.
 */
package com.calbedor.plugin.carfriend.rongyun.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天列表中消息时间的格式化
 */
public class RongDateUtils {

    /**
     * 消息时间：今天只显示时刻，昨天显示“昨天 时刻”，今年显示“月-日 时刻”，更早的带上年份。
     * 时刻跟随系统的 24 小时设置，12 小时制下带“上午”“下午”。
     */
    public static String getConversationFormatDate(long time, Context context) {
        // In 12-hour mode the 'a' field prints the Chinese morning or afternoon marker, because
        // the formatter below uses Locale.CHINA.
        String clock = DateFormat.is24HourFormat(context) ? "HH:mm" : "ah:mm";
        Calendar message = Calendar.getInstance();
        message.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls across month and year ends, so on 1 January yesterday is 31 December
        // of the year before, and isSameDay checks year and day of year together.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        String pattern;
        if (isSameDay(message, today)) {
            pattern = clock;
        } else if (isSameDay(message, yesterday)) {
            pattern = "昨天 " + clock;
        } else if (message.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            pattern = "MM-dd " + clock;
        } else {
            pattern = "yyyy-MM-dd " + clock;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 两条消息的发送时间（毫秒）相隔超过 interval 秒时显示时间。例如 interval 为 180 时，
     * 相隔 3 分 01 秒显示，正好 3 分钟不显示。
     */
    public static boolean isShowChatTime(long currentTime, long preTime, int interval) {
        // The 1000L makes the product a long, so a large interval cannot overflow int; abs lets
        // the two times come in either order.
        return Math.abs(currentTime - preTime) > interval * 1000L;
    }
}
