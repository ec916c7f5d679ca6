// Stand-in for the host's refreshable view: the callbacks of pull-to-refresh and load-more.
package com.calbedor.commonlib.view.refreshableview;

public class RefreshableView {

    public interface PullToRefreshCallback {
        boolean onPullToRefresh(boolean isUserManual);
    }

    public interface LoadMoreCallback {
        boolean onLoadMore(boolean isUserManual);
    }
}
