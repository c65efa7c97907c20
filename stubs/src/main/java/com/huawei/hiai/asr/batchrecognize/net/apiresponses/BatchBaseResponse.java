/*
 * Stand-in for com.huawei.hiai.asr.batchrecognize.net.apiresponses.BatchBaseResponse (HiAI speech
 * SDK part the tree lacks): the envelope of a batch server answer; code 0 is success.
 */
package com.huawei.hiai.asr.batchrecognize.net.apiresponses;

public class BatchBaseResponse<T> {
    private int code;
    private String message;
    private T data;

    public boolean isOk() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
