// Stand-in for the host's crash-analysis tracer (an aspect): crash reports are not made here, so
// the visited screens are not noted.
package com.calbedor.ahcrashanalysis.tracer;

import org.aspectj.lang.JoinPoint;

public class VisitPathTracer {
    private static final VisitPathTracer INSTANCE = new VisitPathTracer();

    public static VisitPathTracer aspectOf() {
        return INSTANCE;
    }

    public void onActivityCreateBefore(JoinPoint point) {
    }

    public void onActivityResumeBefore(JoinPoint point) {
    }

    public void onActivityDestroyBefore(JoinPoint point) {
    }

    public void onFragmentCreateBefore(JoinPoint point) {
    }
}
