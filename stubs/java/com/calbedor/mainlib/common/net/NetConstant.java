// Stand-in for the host's network constants.
package com.calbedor.mainlib.common.net;

public class NetConstant {
    public static final String USER_AGENT = "Android\tcarfriend\t1.0";
}
