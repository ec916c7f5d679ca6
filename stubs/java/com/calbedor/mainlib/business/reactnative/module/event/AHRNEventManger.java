// Stand-in for the host's React Native bridge: native screens register a DispatcherBean under an
// event name; an RN page (the RN page stand-in, or a test in its place) sends an event from its module
// with sendEvent, which reaches, on the sender's thread, every bean registered under that event name
// whose moduleNameList holds the module.
package com.calbedor.mainlib.business.reactnative.module.event;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AHRNEventManger {
    private static final AHRNEventManger INSTANCE = new AHRNEventManger();
    private final Map<String, List<DispatcherBean>> mBeans = new HashMap<>();

    public static AHRNEventManger getInstance() {
        return INSTANCE;
    }

    public synchronized void registerMessage(String eventName, DispatcherBean bean) {
        List<DispatcherBean> beans = mBeans.get(eventName);
        if (beans == null) {
            beans = new ArrayList<>();
            mBeans.put(eventName, beans);
        }
        if (!beans.contains(bean)) {
            beans.add(bean);
        }
    }

    public synchronized void unRegisterMessage(String eventName, DispatcherBean bean) {
        List<DispatcherBean> beans = mBeans.get(eventName);
        if (beans != null) {
            beans.remove(bean);
            if (beans.isEmpty()) {
                mBeans.remove(eventName);
            }
        }
    }

    /** The RN side: the module moduleName sends eventName with data to the native screens. */
    public void sendEvent(String moduleName, String eventName, Bundle data) {
        List<DispatcherBean> beans;
        synchronized (this) {
            beans = mBeans.containsKey(eventName) ? new ArrayList<>(mBeans.get(eventName)) : new ArrayList<DispatcherBean>();
        }
        for (DispatcherBean bean : beans) {
            if (bean.eventListener != null && bean.moduleNameList != null && bean.moduleNameList.contains(moduleName)) {
                bean.eventListener.onReceiveEvent(eventName, data);
            }
        }
    }
}
