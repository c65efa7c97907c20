/*
 * Runtime field annotation that bounds a Long; it has no message element.
 */
package com.huawei.wisesecurity.kfs.validation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A Long must be set and lie between min and max.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface KfsLongRange {
    /**
     * The defaults span the whole long range, so only the bounds a use sets narrow it.
     */
    long min() default Long.MIN_VALUE;

    long max() default Long.MAX_VALUE;
}
