/*
 * Deserialized by Gson from a response's returned data; the two size values arrive as strings, so
 * callers must parse them before use.
 */
package com.huawei.hiai.asr.batchrecognize.net.apiresponses;

/**
 * 声明对象属性
 */
public class RetData {
    private String asrTaskId;

    private String nspPartMinSize;

    private String nspPartMaxSize;

    public RetData() {
    }

    public String getAsrTaskId() {
        return asrTaskId;
    }

    public String getNspPartMaxSize() {
        return nspPartMaxSize;
    }

    public String getNspPartMinSize() {
        return nspPartMinSize;
    }
}
