/*
 * Reads the A/B test variant for one fixed experiment key synchronously through AHABTesting.
 */
package com.calbedor.plugin.carfriend.utils;

import com.calbedor.abtest.AHABTesting;

/**
 * 获取ab实验开关
 *
 */
public class ABTestUtil {

    private static String OPEN = "hudong_android_connectrongcloud";

    public static String getRongTokenOpen() {

        return AHABTesting.get().getTestVersionWithVariableSync(OPEN);
    }

}
