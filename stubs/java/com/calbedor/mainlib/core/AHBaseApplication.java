// Stand-in for the host application: the Application that loads the plug-in and hands out its context;
// on start it starts the plug-in's floating chat once, as the host does.
package com.calbedor.mainlib.core;

import android.app.Application;
import android.content.Context;

import com.calbedor.plugin.carfriend.utils.FloatChatManager;
import com.calbedor.ums.UmsAgent;

public class AHBaseApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        UmsAgent.mContext = this;
        FloatChatManager.getInstance().start(this);
    }

    public static Context getContext() {
        return sContext;
    }
}
