// Stand-in for the host's base fragment with skins.
package com.calbedor.mainlib.common.view;

import android.support.v4.app.Fragment;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public abstract class BaseFragment extends Fragment {
    /** Whether the fragment is a page of a view pager. */
    protected boolean isExistViewPage;

    public abstract void onSkinChangedFragment();

    public void setIsExistViewPage(boolean isExistViewPage) {
        this.isExistViewPage = isExistViewPage;
    }

    /** The params of this page's page views. */
    protected UmsParams mPvParams;
    private String mPvLabel;
    private boolean mPvEnabled = true;

    /** The label of this page's page views. */
    public void setPvLabel(String label) {
        mPvLabel = label;
    }

    /** False: this page's page views are not counted. */
    public void setPvEnabled(boolean enabled) {
        mPvEnabled = enabled;
    }

    /** Ends the page view running and begins the next one with these params. */
    public void endCurrentDataBeginPv(UmsParams params) {
        if (!mPvEnabled) {
            return;
        }
        UmsAnalytics.pvEnd(mPvLabel);
        UmsAnalytics.pvBegin(mPvLabel, params);
    }
}
