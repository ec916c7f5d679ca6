/*
 * Constant holder with no instance state, holding one preferences file name.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.utilities;

public class KitCommonDefine {
    //IMKit SharePerferences 配置文件名称
    public static final String RONG_KIT_SP_CONFIG = "RongKitConfig";

}
