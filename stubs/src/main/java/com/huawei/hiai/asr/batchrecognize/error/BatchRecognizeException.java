/*
 * Stand-in for com.huawei.hiai.asr.batchrecognize.error.BatchRecognizeException (HiAI speech SDK
 * part the tree lacks): a batch recognition failure with its error code.
 */
package com.huawei.hiai.asr.batchrecognize.error;

public class BatchRecognizeException extends RuntimeException {
    private final int code;

    public BatchRecognizeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
