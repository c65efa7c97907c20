/*
 * Checked exception carrying an integer error code with its message, set once at construction and
 * read back by getErrorCode.
 */
package com.huawei.brushengine.engine.gl.exception;

/**
 * 底层exception
 */
public class NativeException extends Exception {
    private int mErrorCode;

    public NativeException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
