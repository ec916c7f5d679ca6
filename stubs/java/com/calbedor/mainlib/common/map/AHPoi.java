// Stand-in for the host's map library: a place near a location fix (the fixes here list none).
package com.calbedor.mainlib.common.map;

public class AHPoi {
    private String mName;

    public String getName() {
        return mName;
    }
}
