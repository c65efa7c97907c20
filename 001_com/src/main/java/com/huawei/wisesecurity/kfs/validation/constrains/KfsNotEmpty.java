/*
 * Runtime field annotation against empty strings, collections, maps or arrays.
 */
package com.huawei.wisesecurity.kfs.validation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A string, collection, map or array must not be empty (null passes).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface KfsNotEmpty {
    /**
     * Left empty, StringUtil.getNotEmptyMessage gives "<property> can't be empty".
     */
    String message() default "";
}
