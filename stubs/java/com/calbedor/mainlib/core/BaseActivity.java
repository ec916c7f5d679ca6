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
    /** Set by the screen once its views are made again after a return to it. */
    protected boolean isViewCreated;
    private String mPvLabel;
    private boolean mPvEnabled = true;

    /** The label of this screen's page views. */
    public void setPvLabel(String label) {
        mPvLabel = label;
    }

    /**
     * True: the host counts this screen's page views on resume and pause by itself; false: the
     * screen begins and ends them. Nothing is counted by itself here, so the setting is only kept.
     */
    public void setPvEnabled(boolean enabled) {
        mPvEnabled = enabled;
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
