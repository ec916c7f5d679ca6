// Stand-in for the host's base activity of fragment screens.
package com.calbedor.mainlib.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public abstract class BaseFragmentActivity extends FragmentActivity {
    protected UmsParams mBaseParams;
    /** The host's enter and exit animation for the screen; the platform's default runs here. */
    protected int activityAnimationStyle;
    /** False: the screen opens without the platform's window animation. Set before onCreate. */
    protected boolean defaultAnimationEnable = true;
    private String mPvLabel;
    private boolean mPvEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!defaultAnimationEnable) {
            overridePendingTransition(0, 0);
        }
    }

    /** The label of this screen's page views. */
    public void setPvLabel(String label) {
        mPvLabel = label;
    }

    /** False: this screen's page views are not counted. */
    public void setPvEnabled(boolean enabled) {
        mPvEnabled = enabled;
    }

    /** Ends the page view running. */
    public void endPv() {
        if (mPvEnabled) {
            UmsAnalytics.pvEnd(mPvLabel);
        }
    }

    /** Ends the page view running and begins the next one with these params. */
    public void endCurrentDataBeginPv(UmsParams params) {
        if (!mPvEnabled) {
            return;
        }
        UmsAnalytics.pvEnd(mPvLabel);
        UmsAnalytics.pvBegin(mPvLabel, params);
    }

    public abstract void onSkinChangedFragmentActivity();
}
