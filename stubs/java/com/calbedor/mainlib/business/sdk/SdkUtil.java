// Stand-in for the host's switch config: the value of switch KEY is the system property
// carfriend.ab.KEY, and "" when it is not set (the switch is off).
package com.calbedor.mainlib.business.sdk;

public class SdkUtil {
    public static String getSdkABVersionSync(String key) {
        return System.getProperty("carfriend.ab." + key, "");
    }
}
