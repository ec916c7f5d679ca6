// Stand-in for the host's base activity.
package com.calbedor.mainlib.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public abstract class BaseActivity extends FragmentActivity {
    protected UmsParams mPvParams;
    /** True while a page view of this screen runs. */
    protected boolean isStartPv;
    /** The host's enter and exit animation for the screen; the platform's default runs here. */
    protected int activityAnimationStyle;
    private String mPvLabel;

    /** The label of this screen's page views. */
    public void setPvLabel(String label) {
        mPvLabel = label;
    }

    /** Ends the page view running and begins the next one with these params. */
    public void endLastedBeginNext(UmsParams params) {
        UmsAnalytics.pvEnd(mPvLabel);
        UmsAnalytics.pvBegin(mPvLabel, params);
        isStartPv = true;
    }

    /** Ends the page view running, if one does. */
    public void endPv() {
        if (isStartPv) {
            isStartPv = false;
            UmsAnalytics.pvEnd(mPvLabel);
        }
    }

    /**
     * The host builds the fragment that another plug-in provides for a page address. No plug-in
     * provides one in this host, so there is none.
     */
    public Fragment createFragment(String url, Bundle args) {
        return null;
    }

    public abstract void onSkinChangedActivity();
}
