/*
 * Field constraint, kept at runtime, that bounds a string field's length between min and max; the
 * defaults put no bound on either side.
 */
package com.huawei.wisesecurity.kfs.validation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A string must be set and its length lie between min and max.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface KfsStringRange {
    int min() default 0;

    int max() default Integer.MAX_VALUE;
}
