/*
 * Throwable carrying a string error code alongside its message; getErrorCode returns the code
 * given at construction.
 */
package com.huawei.hinote.rescenter.download.engine;

public class CustomError extends Throwable {
    private final String mErrorCode;

    public CustomError(String errCode, String msg) {
        super(msg);
        mErrorCode = errCode;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
