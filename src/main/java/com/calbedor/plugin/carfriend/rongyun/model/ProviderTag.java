package com.calbedor.plugin.carfriend.rongyun.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

/**
 * Marks a message provider with the content type it shows and how its rows are laid out. Kept at
 * runtime and allowed only on types, so it can be read from provider classes by reflection.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showPortrait() default true;

    boolean centerInHorizontal() default false;

    boolean hide() default false;

    boolean showProgress() default true;

    boolean showSummaryWithName() default true;

    boolean showWarning() default true;

    boolean showReadState() default false;
}
