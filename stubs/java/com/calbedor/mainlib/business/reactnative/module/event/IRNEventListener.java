// Stand-in for the host's React Native bridge: a native screen's listener for events that an RN page
// sends.
package com.calbedor.mainlib.business.reactnative.module.event;

import android.os.Bundle;

public interface IRNEventListener {
    void onReceiveEvent(String eventName, Bundle data);
}
