// Stand-in for the host's fragment inside a ScrollableLayout: it names the view that scrolls.
package com.calbedor.mainlib.business.view.scrolllayout;

import android.view.View;

import com.calbedor.mainlib.common.view.BaseFragment;

public abstract class BaseScrollFragment extends BaseFragment {
    public abstract View getScrollableView();
}
