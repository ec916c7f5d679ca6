// Stand-in for the host's base activity of pages without skins.
package com.calbedor.mainlib.core;

import android.support.v4.app.FragmentActivity;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public abstract class AHBaseActivity extends FragmentActivity {
    protected UmsParams mPvParams;
    private String mPvLabel;

    /** The label of this screen's page views. */
    public void setPvLabel(String label) {
        mPvLabel = label;
    }

    /** Ends the page view running and begins the next one with these params. */
    public void endLastedBeginNext(UmsParams params) {
        UmsAnalytics.pvEnd(mPvLabel);
        UmsAnalytics.pvBegin(mPvLabel, params);
    }
}
