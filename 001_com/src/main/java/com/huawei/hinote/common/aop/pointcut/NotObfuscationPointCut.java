/*
 * Marker annotation with no members, kept at runtime so reflection can find it on types, methods
 * and constructors.
 */
package com.huawei.hinote.common.aop.pointcut;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 切面注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({
    ElementType.TYPE,
    ElementType.METHOD,
    ElementType.CONSTRUCTOR
})
public @interface NotObfuscationPointCut {
}
