// Stand-in for the host's base activity of pages without skins.
package com.calbedor.mainlib.core;

import android.support.v4.app.FragmentActivity;

public abstract class AHBaseActivity extends FragmentActivity {
}
