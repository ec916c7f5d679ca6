/*
 * Formats message times for the chat list and converts between date strings, millisecond
 * timestamps and second timestamps. getRongYunDateFormart compares a message's yyyy-MM-dd text
 * with today's to choose a clock time, "昨天" (decided by IsYesterday) or MM-dd. Every method builds
 * a new SimpleDateFormat on each call, so no formatter state is shared.
 */
package com.calbedor.plugin.carfriend.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtil {
    /**
     * 会话时间格式化: 1、今天的会话显示具体时间，昨天的显示“昨天”；
     * 2、其他日期显示 月-日 01-03；
     * 12小时制下今天的时间带“上午”“下午”
     */

    public static String getRongYunDateFormart(Context context, long time) {
        String timeFormart = "";
        String year = "";
        String month = "";
        String day = "";

        // Both dates are formatted with the same pattern and split on '-'. The day comparison
        // below is done on these text parts.
        Date nowDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date d = new Date(time);
        // 消息产生时间
        String t1 = sdf.format(d);
        // 想要时间对比
        String format1 = sdf.format(nowDate);
        String[] yms = format1.split("-");
        if (yms.length == 3) {
            year = yms[0];
            month = yms[1];
            day = yms[2];
        }
        timeFormart = t1;
        String[] temp_y_m_d = t1.split("-");
        if (temp_y_m_d.length == 3) {
            // Same year, month and day means the message is from today, so only the time of day is
            // shown.
            if (temp_y_m_d[0].equals(year) && temp_y_m_d[1].equals(month) && temp_y_m_d[2]
                    .equals(day)) {
                // HH gives a 24-hour reading such as "13:05", which the 12-hour branch below
                // relabels.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                String prettyTime = simpleDateFormat.format(new Date(time));
                String[] split = prettyTime.split(":");
                if (split.length == 2) {
                    try {
                        // 当前系统设置 24 小时模式
                        if (DateFormat.is24HourFormat(context)) {
                            // 24-hour mode shows the HH:mm text unchanged.
                            timeFormart = prettyTime;
                        } else {
                            //12小时模式
                            int splitTime = Integer.valueOf(split[0]);
                            // Hours before 12 are labelled morning, so "09:15" gives "上午09:15".
                            // "12:30" gives "下午12:30" and "13:05" gives "下午1:05", without a leading
                            // zero.
                            if (splitTime < 12) {
                                timeFormart = "上午" + prettyTime;
                            } else {
                                timeFormart = "下午" + String.valueOf(splitTime > 12 ? splitTime - 12 : splitTime) + ":" + split[1];
                            }
                        }
                    } catch (Exception e) {
                        // If the hour fails to parse, the plain HH:mm text is used.
                        timeFormart = prettyTime;
                        e.printStackTrace();
                    }
                }
            } else if (temp_y_m_d[0].equals(year) && temp_y_m_d[1].equals(month)) {
                // Same month but not today. For example, with today on 06-05, a message from 06-04
                // shows "昨天" and one from 06-03 shows "06-03".
                try {
                    // 判断是否是昨天产生的消息
                    if (IsYesterday(time)) {
                        timeFormart = "昨天";
                    } else {
                        SimpleDateFormat sdfD = new SimpleDateFormat("MM-dd", Locale.CHINA);
                        timeFormart = sdfD.format(new Date(time));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Different month or year. The yesterday check still runs, so a message from the
                // last day of the previous month shows "昨天" on the 1st. A message from another
                // year shows only MM-dd, with no year.
                try {
                    // 判断是否是昨天产生的消息
                    if (IsYesterday(time)) {
                        timeFormart = "昨天";
                    } else {
                        SimpleDateFormat sdfD = new SimpleDateFormat("MM-dd", Locale.CHINA);
                        timeFormart = sdfD.format(new Date(time));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return timeFormart;
    }


    /**
     * 判断是否是昨天产生的消息
     * @param timestamp 毫秒时间戳
     * @throws ParseException
     */
    public static boolean IsYesterday(long timestamp) throws ParseException {
        boolean flag = false;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting now and parsing it back gives today's local midnight, called M here.
            Date dateOne = sdf.parse(sdf.format(new Date()));

            // Both bounds are strict. M-1 ms counts as yesterday, M counts as today, and exactly
            // M-86400000 counts as neither.
            if ((timestamp < dateOne.getTime()) && (timestamp > dateOne.getTime() - 86400000)) {
                flag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return flag;
    }

    public static long date2TimeMIllions(String dateStr, String format) {

        // Returns 0 for empty or unparsable input, which is the same value a date at the epoch
        // would give.
        long time = 0;

        try {
            if (!TextUtils.isEmpty(dateStr)) {
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);

                Date date = sdf.parse(dateStr);

                time = date.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    // 日期字符串 ---> 毫秒时间戳字符串
    public static String date2TimeStamp(String date_str, String format) {
        // Returns "" on any failure, including a null date_str or a bad format pattern.
        String timeStamp = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            timeStamp = String.valueOf(sdf.parse(date_str).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    // 秒级时间戳 ---> 日期字符串
    public static String timeStamp2Date(String seconds, String format) {
        // Null, empty and the text "null" return "" before any parsing.
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy年MM月dd日 HH:mm:ss";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" turns seconds into milliseconds as text, so "1700000000" becomes
        // 1700000000000. Non-numeric input throws a NumberFormatException, which is not caught
        // here.
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }

    public static String timeStamp2DateStr(long times, String dataFormat) {

        // Uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(dataFormat, Locale.CHINA);

        String dateStr = sdf.format(new Date(times));

        return dateStr;
    }

    public static String getToday(String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.CHINA);
        String dateStr = sdf.format(new Date());

        return dateStr;
    }
}
