/*
 * Stand-in for com.huawei.agconnect.exception.AGCException (the vendor's app-gallery connect SDK,
 * which the tree lacks): an SDK error with its code.
 */
package com.huawei.agconnect.exception;

public class AGCException extends Exception {
    private final int code;

    private final String errMsg;

    public AGCException(String errMsg, int code) {
        super(errMsg);
        this.errMsg = errMsg;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
