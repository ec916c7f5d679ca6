// Stand-in for the host's refreshable list: a ListView under a refresh header. Dragging the list
// down from its top refreshes; showing its last row loads more.
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class AHRefreshableListView extends LinearLayout {
    private final TextView mHeader;
    private final ListView mListView;
    private RefreshableView.PullToRefreshCallback mRefreshCallback;
    private RefreshableView.LoadMoreCallback mLoadMoreCallback;
    private AbsListView.OnScrollListener mScrollListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY = -1;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private TextView mFooter;
    private boolean mFooterNoMore;

    public AHRefreshableListView(Context context) {
        this(context, null);
    }

    public AHRefreshableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHRefreshableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setText("正在刷新...");
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mListView = new ListView(context);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (visible > 0 && first + visible >= total) {
                    loadMore();
                }
                if (mScrollListener != null) {
                    mScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    public ListView getListView() {
        return mListView;
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void addFooterView(View view) {
        mListView.addFooterView(view);
    }

    public void addHeaderView(View view) {
        mListView.addHeaderView(view);
    }

    public int getHeaderViewsCount() {
        return mListView.getHeaderViewsCount();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setSelection(int position) {
        mListView.setSelection(position);
    }

    public void setDivider(android.graphics.drawable.Drawable divider) {
        mListView.setDivider(divider);
    }

    public void setDividerHeight(int height) {
        mListView.setDividerHeight(height);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /** Shows the footer row as loading, or hides it. Either way more can be loaded again. */
    public void showFooter(boolean show) {
        setFooter(show ? "正在加载..." : null, false);
    }

    /** The footer says there is no more; showing the last row loads no more until showFooter is called. */
    public void showFooterInfoNoMore() {
        setFooter("没有更多了", true);
    }

    public void showFooterInfoError() {
        setFooter("网络异常，加载失败", false);
    }

    private void setFooter(String text, boolean noMore) {
        mFooterNoMore = noMore;
        if (mFooter == null) {
            if (text == null) {
                return;
            }
            // The row wraps the text, so a hidden text leaves no empty row behind.
            FrameLayout row = new FrameLayout(getContext());
            mFooter = new TextView(getContext());
            mFooter.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            mFooter.setPadding(0, padding, 0, padding);
            row.addView(mFooter, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mListView.addFooterView(row, null, false);
        }
        mFooter.setText(text);
        mFooter.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setPullToRefreshCallback(RefreshableView.PullToRefreshCallback callback) {
        mRefreshCallback = callback;
    }

    public void setLoadMoreCallback(RefreshableView.LoadMoreCallback callback) {
        mLoadMoreCallback = callback;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    public void onLoadMoreComplete() {
        mLoadingMore = false;
    }

    private boolean atTop() {
        return mListView.getFirstVisiblePosition() == 0
                && (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = mPullRefreshEnabled && atTop() ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mDownY >= 0 && ev.getY() - mDownY > dragDistance() / 4) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && mDownY >= 0) {
            boolean pulled = ev.getY() - mDownY > dragDistance();
            mDownY = -1;
            if (pulled && !mRefreshing && mRefreshCallback != null) {
                mRefreshing = true;
                mHeader.setVisibility(VISIBLE);
                mRefreshCallback.onPullToRefresh(true);
            }
        }
        return true;
    }

    private float dragDistance() {
        return 60 * getResources().getDisplayMetrics().density;
    }

    private void loadMore() {
        if (mLoadMoreEnabled && !mFooterNoMore && !mLoadingMore && !mRefreshing && mLoadMoreCallback != null
                && mListView.getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount() > 0) {
            mLoadingMore = true;
            // true: the callback started no load, so nothing will complete it.
            if (mLoadMoreCallback.onLoadMore(true)) {
                mLoadingMore = false;
            }
        }
    }
}
