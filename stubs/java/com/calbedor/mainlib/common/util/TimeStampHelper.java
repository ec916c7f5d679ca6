// Stand-in for the host's request time stamp (seconds).
package com.calbedor.mainlib.common.util;

public class TimeStampHelper {
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
