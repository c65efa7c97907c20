/*
 * Stand-in for com.huawei.agconnect.exception.AGCServerException (the vendor's app-gallery connect SDK, which
 * the tree lacks): an error answer of the server.
 */
package com.huawei.agconnect.exception;

public class AGCServerException extends AGCException {
    public AGCServerException(String errMsg, int code) {
        super(errMsg, code);
    }
}
