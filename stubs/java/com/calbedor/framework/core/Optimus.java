// Stand-in for the host framework's core: the application context.
package com.calbedor.framework.core;

import android.content.Context;

import com.calbedor.mainlib.core.AHBaseApplication;

public class Optimus {
    public static Context getApplicationContext() {
        return AHBaseApplication.getContext();
    }
}
