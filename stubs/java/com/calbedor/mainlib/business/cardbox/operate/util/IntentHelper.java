// Stand-in for the host's screen router, as the card-box library hands it out: the same router as
// com.calbedor.mainlib.common.util.IntentHelper.
package com.calbedor.mainlib.business.cardbox.operate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentHelper {
    public static void startActivity(Context context, Intent intent) {
        com.calbedor.mainlib.common.util.IntentHelper.startActivity(context, intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        com.calbedor.mainlib.common.util.IntentHelper.startActivityForResult(activity, intent, requestCode);
    }
}
