/*
 * Non-instantiable class, because its only constructor is private.
 */
package com.huawei.wisesecurity.kfs.interceptors;

public class ArgumentChecker {
    private ArgumentChecker() {
    }
}
