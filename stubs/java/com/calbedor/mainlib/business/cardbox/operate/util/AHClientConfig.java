// Stand-in for the host's client configuration, as the card-box library hands it out: the same
// configuration as com.calbedor.mainlib.common.constant.AHClientConfig.
package com.calbedor.mainlib.business.cardbox.operate.util;

public class AHClientConfig {
    private static final AHClientConfig INSTANCE = new AHClientConfig();

    public static AHClientConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return com.calbedor.mainlib.common.constant.AHClientConfig.getInstance().isDebug();
    }

    public String getAhClientVersion() {
        return com.calbedor.mainlib.common.constant.AHClientConfig.getInstance().getAhClientVersion();
    }
}
