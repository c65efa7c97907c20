/*
 * Stand-in for com.huawei.agconnect.https.annotation.Url (the vendor's app-gallery connect SDK, which
 * the tree lacks): marks the static field that holds a request's url.
 */
package com.huawei.agconnect.https.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Url {
}
