/*
 * Annotation for types, kept at runtime so it can be read by reflection. It gives a conversation
 * type string (default private), a horizontal centering flag and a portrait position (default 1).
 */
package com.calbedor.plugin.carfriend.rongyun.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ConversationProviderTag {
    String conversationType() default "private";

    boolean centerInHorizontal() default false;

    int portraitPosition() default 1;
}
