// Stand-in for the host's fonts: the bold face of the system font.
package com.calbedor.mainlib.common.util;

import android.graphics.Typeface;

public class FontsUtil {
    public static Typeface getAlternateBoldFont() {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getCondensedBoldFont() {
        return Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }
}
