/*
 * Web view fragment built on CommonBrowserFragment. It reads a url and a vertical scroll offset
 * from its arguments, loads that url, and exposes the web view as the scrollable view for a
 * ScrollableHelper container. onCreate reports a join point to VisitPathTracer before the
 * superclass runs. onActivityCreated then adds retry handling to the error layout, and this
 * handling reloads the stored url.
 */
package com.calbedor.plugin.carfriend.fragment;

import android.os.Bundle;
import android.view.View;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.view.scrolllayout.ScrollableHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.NetUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CarFriendBrowserFragment extends CommonBrowserFragment implements ScrollableHelper.ScrollableContainer {
    /**
     * Argument key for the scroll offset; the spelling must match whatever code puts the value
     * into the arguments.
     */
    public static final String SCROLL_OFFSEX_Y = "scrollOffsexY";
    private static JoinPoint.StaticPart pointOnCreate = null;
    private String mUrl;
    private int mScrollOffsexY;

    static {
        initJoinPointFactory();
    }

    private static void initJoinPointFactory() {
        Factory factory = new Factory("CarFriendBrowserFragment.java", CarFriendBrowserFragment.class);
        pointOnCreate = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate",
                "com.calbedor.plugin.carfriend.fragment.CarFriendBrowserFragment", "android.os.Bundle",
                "savedInstanceState", "", "void"), 24);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The join point is built and reported before super.onCreate, so the tracer sees the
        // creation before any superclass work.
        JoinPoint point = Factory.makeJP(pointOnCreate, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onFragmentCreateBefore(point);
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, mUrl stays null, the offset stays 0, and setLoadUrl is never called.
        if (bundle != null) {
            mUrl = bundle.getString("url");
            mScrollOffsexY = bundle.getInt(SCROLL_OFFSEX_Y, 0);
            setLoadUrl(mUrl);
        }
        // A new SecretImpl is set on every creation, whether or not arguments were present.
        CommBrowserActivity.SecretImpl mSecretImpl = new CommBrowserActivity.SecretImpl();
        setSecretImpl(mSecretImpl);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AHErrorLayout errorLayout = getErrorLayout();
        // If the superclass has no error layout, no retry handling is installed.
        if (errorLayout != null)
            errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
                @Override
                public void onFailStatusAction(View parameter) {
                    // The failure retry checks the network first: with no connection it switches
                    // the error layout to type 1, and otherwise it hides the layout and reloads
                    // mUrl.
                    if (!NetUtil.CheckNetState()) {
                        mErrorLayout.setErrorType(1);
                    } else {
                        mErrorLayout.setVisibility(View.GONE);
                        getBrowserWebView().loadUrl((mUrl));
                    }
                }

                @Override
                public void onNoDataStatusAction(View parameter) {
                    // The no-data retry reloads straight away, without a network check.
                    mErrorLayout.setVisibility(View.GONE);
                    getBrowserWebView().loadUrl(mUrl);
                }
            });
    }

    @Override
    public View getScrollableView() {
        return getBrowserWebView();
    }

    /**
     * Returns the offset read in onCreate, or 0 if no such argument was given.
     */
    public int getScrollOffsexY() {
        return mScrollOffsexY;
    }

}
