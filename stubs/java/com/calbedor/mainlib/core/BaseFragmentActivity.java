// Stand-in for the host's base activity of fragment screens.
package com.calbedor.mainlib.core;

import android.support.v4.app.FragmentActivity;

public abstract class BaseFragmentActivity extends FragmentActivity {
    public abstract void onSkinChangedFragmentActivity();
}
