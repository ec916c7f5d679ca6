// Stand-in for the host's share drawer: a panel of share platforms over the screen, hidden until
// openDrawer. No share service (the platforms' apps and SDKs) exists here, so nothing leaves the
// device: a platform tapped is told to the interceptor with the share content, reported to the
// callback as started and completed, and the drawer closes. A tap beside the panel closes it.
package com.calbedor.mainlib.business.view.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;

public class AHShareDrawer extends FrameLayout {
    private static final String[] NAMES = {"新浪微博", "QQ好友", "微信好友", "朋友圈", "QQ空间", "支付宝", "车友圈"};

    private final LinearLayout mPanel;
    private ShareInfoBean mShareInfo;
    private AHBaseShareDrawer.ShareClickInteceptor mInterceptor;
    private AHBaseShareDrawer.ShareCallback mCallback;

    public AHShareDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(Color.WHITE);
        mPanel.setClickable(true);
        addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        resetSharePlatform();
    }

    public void setShareInfo(ShareInfoBean info, AHBaseShareDrawer.ShareClickInteceptor interceptor,
            AHBaseShareDrawer.ShareCallback callback) {
        mShareInfo = info;
        mInterceptor = interceptor;
        mCallback = callback;
    }

    /** Shows every platform again. */
    public void resetSharePlatform() {
        mPanel.removeAllViews();
        AHBaseShareDrawer.SharePlatform[] platforms = AHBaseShareDrawer.SharePlatform.values();
        for (int i = 0; i < platforms.length; i++) {
            final AHBaseShareDrawer.SharePlatform platform = platforms[i];
            TextView item = new TextView(getContext());
            item.setText(NAMES[i]);
            item.setTextColor(0xFF222222);
            item.setTextSize(15);
            item.setPadding(48, 36, 48, 36);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(platform);
                }
            });
            mPanel.addView(item);
        }
    }

    public void openDrawer() {
        setVisibility(VISIBLE);
    }

    public void closeDrawer() {
        setVisibility(GONE);
    }

    private void share(AHBaseShareDrawer.SharePlatform platform) {
        if (mInterceptor != null) {
            mInterceptor.intercept(platform, mShareInfo);
        }
        if (mCallback != null) {
            mCallback.onStart(platform);
            mCallback.onComplete(platform);
        }
        closeDrawer();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
