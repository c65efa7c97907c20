/*
 * Stand-in for com.huawei.hms.framework.network.restclient.hwhttp.Callback (HMS network SDK the tree
 * lacks): told of a submitted request's outcome.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

public interface Callback<T> {
}
