/*
 * Runtime field annotation that bounds an Integer and, unlike most of these constraints, has no
 * message element.
 */
package com.huawei.wisesecurity.kfs.validation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An Integer must be set and lie between min and max.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface KfsIntegerRange {
    /**
     * The defaults span the whole int range, so only the bounds a use sets narrow it.
     */
    int min() default Integer.MIN_VALUE;

    int max() default Integer.MAX_VALUE;
}
