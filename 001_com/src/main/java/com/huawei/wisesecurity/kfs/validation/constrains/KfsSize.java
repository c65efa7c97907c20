/*
 * Runtime field annotation bounding the length of a string, collection, map or array.
 */
package com.huawei.wisesecurity.kfs.validation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The length of a string, collection, map or array lies between min and max, both included
 * (null passes).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface KfsSize {
    /**
     * With both defaults any length from zero up passes; min 2 and max 5 accept lengths 2 through
     * 5.
     */
    int min() default 0;

    int max() default Integer.MAX_VALUE;

    /**
     * Left empty, StringUtil.buildMessage names the property and both bounds.
     */
    String message() default "";
}
