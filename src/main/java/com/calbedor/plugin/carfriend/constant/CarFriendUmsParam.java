/*
 * Fills the inherited UmsParams with this plugin's package name and version string when
 * constructed.
 */
package com.calbedor.plugin.carfriend.constant;

import com.calbedor.mainlib.business.analysis.UmsParams;

public class CarFriendUmsParam extends UmsParams {
    public CarFriendUmsParam() {
        put("pluginname","com.calbedor.plugin.carfriend", 9);
        put("pluginversion", "3.4.5", 10);
    }
}
