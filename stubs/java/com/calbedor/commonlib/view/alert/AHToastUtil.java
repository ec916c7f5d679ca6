// Stand-in for the host's toast helper: an Android Toast with the text, shown short.
package com.calbedor.commonlib.view.alert;

import android.content.Context;
import android.widget.Toast;

public class AHToastUtil {
    /** The type (an icon in the host) is not drawn. */
    public static Toast makeText(Context context, int type, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, int type, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
