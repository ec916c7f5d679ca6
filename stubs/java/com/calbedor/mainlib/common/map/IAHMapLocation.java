// Stand-in for the host's map library: a location client; the listener is set first, then a fix is
// requested.
package com.calbedor.mainlib.common.map;

public interface IAHMapLocation {
    void initLocation(ILocationOKListener listener);

    void setHightAccuracyMode(boolean highAccuracy);

    void locationRequest();
}
