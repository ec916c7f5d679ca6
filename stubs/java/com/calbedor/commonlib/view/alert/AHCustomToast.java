// Stand-in for the host's toast: an Android Toast with the text.
package com.calbedor.commonlib.view.alert;

import android.content.Context;
import android.widget.Toast;

public class AHCustomToast {
    /** The type (an icon in the host) is not drawn. */
    public static void makeTextShow(Context context, int type, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void makeTextShow(Context context, int type, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
