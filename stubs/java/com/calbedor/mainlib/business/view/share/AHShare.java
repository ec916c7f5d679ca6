// Stand-in for the host's share helper. No share service (the platforms' apps and SDKs) exists here,
// so nothing leaves the device: a share to a platform reports onStart and then onComplete for that
// platform to the callback. The lifecycle and activity-result hooks have nothing to pass on.
package com.calbedor.mainlib.business.view.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AHShare {
    private AHBaseShareDrawer.ShareCallback mShareCallback;

    public AHShare(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void setShareCallback(AHBaseShareDrawer.ShareCallback callback) {
        mShareCallback = callback;
    }

    /** The link with the parameters added to its query, in key order. */
    public String generateUrl(String url, HashMap<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    public void shareToWechat(ShareInfoBean info) {
        share(AHBaseShareDrawer.SharePlatform.Wechat);
    }

    public void shareToWechatFriends(ShareInfoBean info) {
        share(AHBaseShareDrawer.SharePlatform.Wechatfriends);
    }

    public void shareToQQ(ShareInfoBean info) {
        share(AHBaseShareDrawer.SharePlatform.QQ);
    }

    public void shareToQzone(ShareInfoBean info) {
        share(AHBaseShareDrawer.SharePlatform.QQzone);
    }

    public void shareToSina(ShareInfoBean info) {
        share(AHBaseShareDrawer.SharePlatform.Sina);
    }

    private void share(AHBaseShareDrawer.SharePlatform platform) {
        if (mShareCallback != null) {
            mShareCallback.onStart(platform);
            mShareCallback.onComplete(platform);
        }
    }
}
