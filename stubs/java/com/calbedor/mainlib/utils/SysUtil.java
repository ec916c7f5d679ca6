// Stand-in for the host's system helpers.
package com.calbedor.mainlib.utils;

import android.os.Build;

public class SysUtil {
    /** The version of the Android system the app runs on, for example "9". */
    public static String getVersionCode() {
        return Build.VERSION.RELEASE;
    }
}
