/*
 * Declares a marker for types that carries a required name and a scope defaulting to PACKAGE; with
 * SOURCE retention it is dropped at compile time and only annotation processors see it.
 */
package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface ModuleDefine {
    Scope scope() default Scope.PACKAGE;

    String value();

    enum Scope {
        PROJECT(1),
        PACKAGE(4);

        private final int value;

        Scope(int value) {
            this.value = value;
        }
    }
}
