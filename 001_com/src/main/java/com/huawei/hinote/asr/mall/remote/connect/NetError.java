/*
 * Exception that carries a numeric failure code from the store server next to its message, for
 * callers that branch on the code.
 */
package com.huawei.hinote.asr.mall.remote.connect;

/**
 * A store server answer with a failure code, and its description.
 */
public class NetError extends Exception {
    private static final long serialVersionUID = 6137207416093870113L;

    /**
     * Fixed at construction. getCode returns it unchanged.
     */
    private final int code;

    public NetError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
