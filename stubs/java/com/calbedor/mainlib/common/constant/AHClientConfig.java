// Stand-in for the host's client configuration.
package com.calbedor.mainlib.common.constant;

public class AHClientConfig {
    private static final AHClientConfig INSTANCE = new AHClientConfig();

    public static AHClientConfig getInstance() {
        return INSTANCE;
    }

    public String getAhClientVersion() {
        return "9.2.0";
    }

    public boolean isDebug() {
        return false;
    }
}
