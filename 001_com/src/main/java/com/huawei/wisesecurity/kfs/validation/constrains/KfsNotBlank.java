/*
 * Runtime field annotation for strings; it asks for more than KfsNotEmpty, since a string of
 * spaces is not empty.
 */
package com.huawei.wisesecurity.kfs.validation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A string must hold a character other than white space.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface KfsNotBlank {
    /**
     * Empty by default, meaning no custom message is given.
     */
    String message() default "";
}
