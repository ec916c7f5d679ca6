// Stand-in for the host's React Native bridge: one registration of a native screen, its listener
// and the RN modules whose events it takes.
package com.calbedor.mainlib.business.reactnative.module.event;

import java.util.List;

public class DispatcherBean {
    public IRNEventListener eventListener;
    public List<String> moduleNameList;
}
