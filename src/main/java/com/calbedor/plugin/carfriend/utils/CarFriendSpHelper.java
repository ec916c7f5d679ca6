/*
 * Stores the series club list's server timestamp in shared storage as a decimal string and reads
 * it back as a long.
 */
package com.calbedor.plugin.carfriend.utils;

import com.calbedor.mainlib.business.db.SpHelper;

/**
 * 车友圈本地存储
 */
public class CarFriendSpHelper {

    private static final String KEY_SERIES_CLUB_TIMESTAMP = "cf_series_club_request_timestamp";

    /**
     * 品牌车系列表上次缓存时服务端的时间戳, 没有缓存过为 0
     */
    public static long getTimestamp4SeriesClubRequest() {
        // The stored string must parse as a long, or parseLong throws.
        return Long.parseLong(SpHelper.getString(KEY_SERIES_CLUB_TIMESTAMP, "0"));
    }

    public static void setTimestamp4SeriesClubRequest(long timestamp) {
        SpHelper.commitString(KEY_SERIES_CLUB_TIMESTAMP, String.valueOf(timestamp));
    }
}
