// Stand-in for the host's pad and foldable checks, read from the device configuration.
package com.calbedor.commonlib.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class AHPadAdaptUtil {
    /** A pad: the smallest screen side is at least 600 dp. */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPhone(Context context) {
        return !isPad(context) && !isFoldable(context);
    }

    /** A foldable: the device has a hinge angle sensor. */
    public static boolean isFoldable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }
}
