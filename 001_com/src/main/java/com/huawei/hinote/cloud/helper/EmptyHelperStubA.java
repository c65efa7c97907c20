/*
 * Declares an empty final class; it holds no state and defines no behavior.
 */
package com.huawei.hinote.cloud.helper;

public final class EmptyHelperStubA {
}
