/*
 * Stand-in for com.huawei.hms.framework.network.restclient.hwhttp.Submit (HMS network SDK the tree
 * lacks): the handle of one submitted request.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

public interface Submit<T> {
    void cancel();

    boolean isCanceled();
}
