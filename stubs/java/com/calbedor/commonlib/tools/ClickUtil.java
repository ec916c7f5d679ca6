// Stand-in for the host's double-click guard: a click within the interval of the last one is a repeat.
package com.calbedor.commonlib.tools;

public class ClickUtil {
    private static long sLastClick;
    private long mLastClick;

    /** Per instance: a click within interval milliseconds of this guard's last one is a repeat. */
    public boolean isFastDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        boolean fast = now - mLastClick < interval;
        mLastClick = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastClick < 500;
        sLastClick = now;
        return fast;
    }
}
