/*
 * Runtime field annotation giving a lower bound for a number field.
 */
package com.huawei.wisesecurity.kfs.validation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A number must not be below the value (null passes).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface KfsMin {
    /**
     * No default, so every use must state the limit.
     */
    long value();

    /**
     * Left empty, StringUtil.getMinMessage builds "<property> must >= <value>".
     */
    String message() default "";
}
