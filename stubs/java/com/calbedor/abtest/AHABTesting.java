// Stand-in for the host's A/B testing service (not rebuilt): no experiment is running, so every
// test has no version and the code takes its default path.
package com.calbedor.abtest;

public class AHABTesting {
    private static final AHABTesting INSTANCE = new AHABTesting();

    public static AHABTesting get() {
        return INSTANCE;
    }

    public String getTestVersionWithVariableSync(String variable) {
        return "";
    }
}
