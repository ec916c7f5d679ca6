// Stand-in for the host's refreshable list: a ListView under a refresh header. Dragging the list
// down from its top refreshes; showing its last row loads more.
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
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
            mDownY = atTop() ? ev.getY() : -1;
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
        if (!mLoadingMore && !mRefreshing && mLoadMoreCallback != null && mListView.getCount() > 0) {
            mLoadingMore = true;
            mLoadMoreCallback.onLoadMore(true);
        }
    }
}
