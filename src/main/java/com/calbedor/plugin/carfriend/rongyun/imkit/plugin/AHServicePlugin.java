/*
 * Input-panel plugin built from configured strings. It shows a fixed bundled drawable and the
 * given title, and opens its url when clicked. A url starting with "autohome" is launched as an
 * Intent carrying that URI as data, and any other url opens in the in-app browser activity.
 * Exceptions raised while launching are caught and printed, so a click does not propagate them.
 * The icon, tag, pvId, sourceId and targetType values are only stored by the constructor and
 * exposed through getters.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.rongyun.imkit.RongExtension;

public class AHServicePlugin implements IPluginModule {

    private String title;
    private String icon;
    private String url;
    private String tag;
    private String pvId;
    private String targetType;

    private int sourceId;

    public AHServicePlugin(String title, String icon, String url, String tag, String pvId, int sourceId, String targetType) {
        this.title = title;
        this.icon = icon;
        this.url = url;
        this.tag = tag;
        this.pvId = pvId;
        this.sourceId = sourceId;
        this.targetType = targetType;
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getPvId() {
        return pvId;
    }

    public String getTargetType() {
        return targetType;
    }

    // 获取Drawable
    @Override
    public Drawable obtainDrawable(Context context) {
        // The same drawable is returned whatever the icon field holds.
        return context.getResources().getDrawable(R.drawable.logo_640_320);
    }

    // 获取标题
    @Override
    public String obtainTitle(Context context) {
        return title;
    }

    // 当被点击
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // A null or empty url makes the click do nothing.
        if (!TextUtils.isEmpty(url)) {
            try {
                // For example, a url beginning "autohome" goes through IntentHelper as a data URI,
                // while an "http" address goes to CommBrowserActivity.
                if (url.startsWith("autohome")) {
                    IntentHelper.startActivity(currentFragment.getContext(), new Intent().setData(Uri.parse(url)));
                } else {
                    CommBrowserActivity.invoke(currentFragment.getContext(), url);
                }
            } catch (Exception ex) {
                // Any launch failure is printed to standard output and swallowed.
                System.out.println("ex: " + ex.getMessage());
            }
        }
    }

    // 当从Activity返回的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public String getIconTag() {
        return tag;
    }

    public String getIcon() {
        return icon;
    }


}
