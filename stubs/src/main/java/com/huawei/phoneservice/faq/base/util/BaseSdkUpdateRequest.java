/*
 * Stand-in for com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest (feedback SDK the tree
 * lacks): a request waiting for the host to update one SDK value, retried in onCallback.
 */
package com.huawei.phoneservice.faq.base.util;

public abstract class BaseSdkUpdateRequest<T> {
    protected final T request;

    public BaseSdkUpdateRequest(T request) {
        this.request = request;
    }

    public abstract void onCallback(String requestTag, String sdkName, String sdkNum, T request);
}
