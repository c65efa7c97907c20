/*
 * Stand-in for com.huawei.hms.framework.network.restclient.hwhttp.Callback (HMS network SDK the tree
 * lacks): told of a submitted request's outcome.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

public interface Callback<T> {
    /**
     * The server answered; code is the HTTP status and body what it sent.
     */
    void onResponse(Submit<T> submit, int code, byte[] body);

    void onFailure(Submit<T> submit, Throwable throwable);
}
