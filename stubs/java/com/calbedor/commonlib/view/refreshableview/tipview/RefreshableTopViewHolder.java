// Stand-in for the host's interface of a screen that has a tip strip (RefreshableTopView).
package com.calbedor.commonlib.view.refreshableview.tipview;

public interface RefreshableTopViewHolder {
    RefreshableTopView getRefreshableTopView();
}
