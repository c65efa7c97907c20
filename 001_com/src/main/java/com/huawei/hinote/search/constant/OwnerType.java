/*
 * Declares the OwnerType interface, which has no constants or methods.
 */
package com.huawei.hinote.search.constant;

public interface OwnerType {
}
