/*
 * Checked exception that carries a message plus an integer error code, which callers read back
 * through getErrorCode.
 */
package com.huawei.enginenativelib.engine.gl.exception;

/**
 * C++返回异常
 */

public class NativeException extends Exception {

    private int mErrorCode;

    public NativeException(String message, int errorCode) {
        super(message);
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
