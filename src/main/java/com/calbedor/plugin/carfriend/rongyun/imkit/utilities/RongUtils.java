package com.calbedor.plugin.carfriend.rongyun.imkit.utilities;

import android.content.res.Resources;

public class RongUtils {
    /**
     * dp 转 px。按系统屏幕密度换算并四舍五入，不需要 Context，所以也能在类加载时调用。
     * 例如密度为 3 时 dip2px(12) 得 36。
     */
    public static int dip2px(int dip) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
