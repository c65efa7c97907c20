/*
 * Runtime-retained field annotation naming the strings or ints a field may take, so a validator
 * can read it by reflection.
 */
package com.huawei.wisesecurity.kfs.validation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The value must be one of the listed strings or numbers (null passes).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface KfsIn {
    /**
     * Both lists default to empty; a use sets the one that matches the field's type.
     */
    String[] strArr() default {};

    int[] intArr() default {};

    String message() default "";
}
