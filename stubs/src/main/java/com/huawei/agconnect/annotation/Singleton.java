/*
 * Stand-in for com.huawei.agconnect.annotation.Singleton (the vendor's app-gallery connect SDK, which the
 * tree lacks): marks how the SDK makes a service.
 */
package com.huawei.agconnect.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Singleton {
}
