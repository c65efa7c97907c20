/*
 * Checked exception that pairs an integer error code with the usual message and cause; each
 * constructor sets the code, and getCode reads it back.
 */
package com.huawei.android.hicloud.sync.exception;

public class SyncAplicationException extends Exception {
    private int errCode;

    public int getCode() {
        return this.errCode;
    }

    /**
     * With no arguments the code is 0 and there is neither message nor cause.
     */
    public SyncAplicationException() {
        this.errCode = 0;
    }

    public SyncAplicationException(int errorCode) {
        this.errCode = errorCode;
    }

    public SyncAplicationException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errCode = errorCode;
    }

    public SyncAplicationException(int errCode, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.errCode = errCode;
    }
}
