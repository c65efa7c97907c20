/*
 * Stands in for the on-device language engine's (HiAI NLU) result callback.
 */
package com.huawei.hiai.nlu.sdk;

public interface OnResultListener<T> {
    void onResult(T result);
}
