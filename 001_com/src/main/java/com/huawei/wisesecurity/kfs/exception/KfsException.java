/*
 * Checked exception for the kfs library that carries a numeric error code next to its message.
 */
package com.huawei.wisesecurity.kfs.exception;

/**
 * Error of the kfs library, with an error code.
 */
public class KfsException extends Exception {
    /**
     * Code given when a caller passes only a message.
     */
    private static final int DEFAULT_ERROR_CODE = 1000;

    private final int errorCode;

    public KfsException(String message) {
        this(DEFAULT_ERROR_CODE, message);
    }

    public KfsException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * The code passed to the constructor, or 1000 when none was passed.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
