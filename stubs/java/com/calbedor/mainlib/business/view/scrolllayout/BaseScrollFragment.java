// Stand-in for the host's fragment inside a ScrollableLayout: it names the view that scrolls.
package com.calbedor.mainlib.business.view.scrolllayout;

import android.view.View;

import com.calbedor.mainlib.common.view.BaseFragment;

public abstract class BaseScrollFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
    public abstract View getScrollableView();

    /** The header of the ScrollableLayout scrolls away fully unless a page says otherwise. */
    public int getScrollOffsexY() {
        return 0;
    }
}
