// Stand-in for the host's web browser screen: the page's URL opens the plain host screen.
package com.calbedor.mainlib.business.ui.commonbrowser.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.mainlib.common.util.IntentHelper;

public class CommBrowserActivity {
    /**
     * The host's hook that hands a page the signed-in user's secrets. Pages are not fetched here, so
     * there is nothing to hand over.
     */
    public static class SecretImpl {
    }

    public static void invoke(Context context, String url) {
        IntentHelper.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
