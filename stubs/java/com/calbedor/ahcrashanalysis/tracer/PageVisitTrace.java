// Stand-in for the host's page-visit trace marker (read by the host's tracer aspect).
package com.calbedor.ahcrashanalysis.tracer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface PageVisitTrace {
    boolean isBegin() default true;
}
