// Stand-in for the host's analytics parameters.
package com.calbedor.mainlib.business.analysis;

import java.util.HashMap;

public class UmsParams {
    private final HashMap<String, String> mParams = new HashMap<>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    public void put(String key, String value, int index) {
        mParams.put(key, value);
    }

    public HashMap<String, String> getHashMap() {
        return mParams;
    }
}
