/*
 * Declares the BooleanConstant interface, which has no constants or methods.
 */
package com.huawei.hinote.search.constant;

public interface BooleanConstant {
}
