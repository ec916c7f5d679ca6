// Stand-in for the host's screen router: a URI of a plug-in screen opens the activity that the
// manifest's intent filters name; any other URI (a host screen) opens the plain host screen.
package com.calbedor.mainlib.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.calbedor.host.HostSchemeActivity;

import java.util.List;

public class IntentHelper {

    public static void invokeActivity(Context context, Intent intent) {
        startActivity(context, intent);
    }

    public static void startActivity(Context context, Intent intent) {
        Intent resolved = resolve(context, intent);
        if (!(context instanceof Activity)) {
            resolved.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(resolved);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }

    public static void invokeActivityForResult(Activity activity, Intent intent, int requestCode) {
        startActivityForResult(activity, intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(resolve(activity, intent), requestCode);
    }

    private static Intent resolve(Context context, Intent intent) {
        if (intent.getComponent() != null || intent.getData() == null) {
            return intent;
        }
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        Intent query = new Intent(intent).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(query, 0);
        if (found != null && !found.isEmpty()) {
            return intent.setComponent(new ComponentName(context.getPackageName(), found.get(0).activityInfo.name));
        }
        return intent.setComponent(new ComponentName(context, HostSchemeActivity.class));
    }
}
