// Stand-in for the host's base activity.
package com.calbedor.mainlib.core;

import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {
    public abstract void onSkinChangedActivity();
}
