// Stand-in for the host's web page fragment. Nothing is fetched: the page view shows the address of
// the page it is given, with the host's error layout over it when a caller shows that.
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;

public class CommonBrowserFragment extends BaseFragment {

    /** The page view: it shows the address it is asked to load. */
    public static class PageView extends TextView {
        public PageView(Context context) {
            super(context);
            setGravity(Gravity.CENTER_HORIZONTAL);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            setTextColor(0xFF333333);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
        }

        public void loadUrl(String url) {
            setText(url == null ? "" : url);
        }
    }

    protected AHErrorLayout mErrorLayout;
    private PageView mWebView;
    private String mLoadUrl;
    private CommBrowserActivity.SecretImpl mSecretImpl;

    public void setLoadUrl(String url) {
        mLoadUrl = url;
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void setSecretImpl(CommBrowserActivity.SecretImpl secretImpl) {
        mSecretImpl = secretImpl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);
        mWebView = new PageView(context);
        root.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mErrorLayout = new AHErrorLayout(context, null);
        mErrorLayout.setVisibility(View.GONE);
        root.addView(mErrorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(mLoadUrl);
        return root;
    }

    public AHErrorLayout getErrorLayout() {
        return mErrorLayout;
    }

    public PageView getBrowserWebView() {
        return mWebView;
    }

    @Override
    public void onSkinChangedFragment() {
    }
}
