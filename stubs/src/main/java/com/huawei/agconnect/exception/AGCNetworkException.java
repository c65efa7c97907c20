/*
 * Stand-in for com.huawei.agconnect.exception.AGCNetworkException (the vendor's app-gallery connect SDK, which
 * the tree lacks): a request that could not reach the server (code 0: no network).
 */
package com.huawei.agconnect.exception;

public class AGCNetworkException extends AGCException {
    public AGCNetworkException(String errMsg, int code) {
        super(errMsg, code);
    }
}
