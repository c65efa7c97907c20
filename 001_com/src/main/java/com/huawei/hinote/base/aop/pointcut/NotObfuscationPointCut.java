/*
 * Runtime-retained marker for types, methods and constructors; methods carrying it match the click
 * aspect's pointcut and run unchanged.
 */
package com.huawei.hinote.base.aop.pointcut;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface NotObfuscationPointCut {
}
