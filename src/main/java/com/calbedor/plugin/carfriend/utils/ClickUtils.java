package com.calbedor.plugin.carfriend.utils;

import android.os.SystemClock;
import android.view.View;

public class ClickUtils {
    private static int sLastViewHashCode;
    // 默认暂定时间间隔
    private static final int SPACE_TIME = 1000;

    private static long sLastClickTime = 0;

    /**
     * Views are told apart by hashCode. The first tap on a different view records the view and
     * the time. For example, A at 5000 ms returns false and stores 5000. A at 5300 ms is 300 ms
     * apart, so it returns true. A at 6100 ms is 1100 ms apart, so it returns false and stores 6100.
     */
    public static synchronized boolean isDoubleClick(View target) {
        if (target == null) {
            return false;
        }

        if(target.hashCode() != sLastViewHashCode){
            sLastViewHashCode = target.hashCode();
            sLastClickTime = SystemClock.elapsedRealtime();
            return false;
        }else {
            long currentTime = SystemClock.elapsedRealtime();
            long delta = currentTime - sLastClickTime;
            if (delta > SPACE_TIME) {
                // 只有不算重复点击时才记录本次点击时间
                sLastClickTime = currentTime;
                return false;
            } else {
                return true;
            }
        }
    }
    
    /**判断同一个view在指定时间间隔内是否重复点击*/
    public static synchronized boolean isDoubleClick(View target,long spaceTime) {
        if (target == null) {
            return false;
        }
        
        if(target.hashCode() != sLastViewHashCode){
            sLastViewHashCode = target.hashCode();
            return false;
        }else {
            long currentTime = SystemClock.elapsedRealtime();
            long delta = currentTime - sLastClickTime;
            if (delta > spaceTime) {
                sLastClickTime = currentTime;
                return false;
            } else {
                return true;
            }
        }
    }
}
