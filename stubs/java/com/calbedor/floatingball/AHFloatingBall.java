// Stand-in for the host's floating ball: it holds the attached entries (tagged by their schema, with
// icon and text) and one badge, and while it is shown and holds entries it draws a plain round view
// with the badge on the content of the activity in front; a tap opens the newest entry's schema
// through the host router. Drawn inside the activity, not in an overlay window, it needs no
// permission. The time signs that remove, setBadge and show carry are not checked.
package com.calbedor.floatingball;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.mainlib.common.util.IntentHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AHFloatingBall {
    private static final AHFloatingBall INSTANCE = new AHFloatingBall();
    private final LinkedHashMap<String, FloatWindowInfo> mEntries = new LinkedHashMap<>();
    private String mBadge = "";
    private boolean mShown;
    private WeakReference<Activity> mActivity;
    private Application mApplication;
    private TextView mBall;
    private Activity mBallActivity;

    public static AHFloatingBall instance() {
        return INSTANCE;
    }

    public boolean checkPermission(Activity activity) {
        return true;
    }

    public void attach(Activity activity, FloatWindowInfo info) {
        synchronized (this) {
            mEntries.remove(info.getSchema());
            mEntries.put(info.getSchema(), info);
            mShown = true;
        }
        follow(activity);
        refresh();
    }

    /** animated: the plain ball does not animate. */
    public void detach(Activity activity, String tag, boolean animated) {
        synchronized (this) {
            mEntries.remove(tag);
        }
        follow(activity);
        refresh();
    }

    /** Removes every entry (type 0, the only one used). */
    public void remove(String sign, int type) {
        synchronized (this) {
            mEntries.clear();
        }
        refresh();
    }

    public synchronized void setIcon(String tag, String icon) {
        FloatWindowInfo info = mEntries.get(tag);
        if (info != null) {
            info.setIcon(icon);
        }
    }

    public void setBadge(String sign, String badge) {
        synchronized (this) {
            mBadge = badge;
        }
        refresh();
    }

    public synchronized boolean isShown() {
        return mShown && !mEntries.isEmpty();
    }

    public void show(String sign, boolean show) {
        synchronized (this) {
            mShown = show;
        }
        refresh();
    }

    private synchronized FloatWindowInfo newestEntry() {
        List<FloatWindowInfo> entries = new ArrayList<>(mEntries.values());
        return entries.isEmpty() ? null : entries.get(entries.size() - 1);
    }

    /** The ball goes along with the activity in front of the application. */
    private void follow(Activity activity) {
        mActivity = new WeakReference<>(activity);
        Application application = activity.getApplication();
        if (application != mApplication) {
            if (mApplication != null) {
                mApplication.unregisterActivityLifecycleCallbacks(mLifecycle);
            }
            mApplication = application;
            application.registerActivityLifecycleCallbacks(mLifecycle);
        }
    }

    private void refresh() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
            return;
        }
        Activity activity = mActivity == null ? null : mActivity.get();
        if (mBall != null && (mBallActivity != activity || mBall.getParent() == null)) {
            if (mBall.getParent() != null) {
                ((ViewGroup) mBall.getParent()).removeView(mBall);
            }
            mBall = null;
            mBallActivity = null;
        }
        boolean visible = isShown();
        if (activity == null || activity.isFinishing() || (mBall == null && !visible)) {
            return;
        }
        if (mBall == null) {
            mBall = createBall(activity);
            mBallActivity = activity;
            int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
            params.setMargins(size / 4, size / 4, size / 4, size * 2);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mBall, params);
        }
        String badge;
        synchronized (this) {
            badge = mBadge;
        }
        mBall.setText(TextUtils.isEmpty(badge) ? "chat" : "chat\n" + badge);
        mBall.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private TextView createBall(final Activity activity) {
        TextView ball = new TextView(activity);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.rgb(0x2D, 0x6C, 0xE0));
        ball.setBackground(circle);
        ball.setTextColor(Color.WHITE);
        ball.setTextSize(12);
        ball.setGravity(Gravity.CENTER);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindowInfo entry = newestEntry();
                if (entry != null && !TextUtils.isEmpty(entry.getSchema())) {
                    IntentHelper.startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getSchema())));
                }
            }
        });
        return ball;
    }

    private final Application.ActivityLifecycleCallbacks mLifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            mActivity = new WeakReference<>(activity);
            refresh();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == mBallActivity) {
                mBall = null;
                mBallActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };
}
