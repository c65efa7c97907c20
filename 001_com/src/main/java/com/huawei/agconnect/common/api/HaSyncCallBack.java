/*
 * Receives the outcome of syncOAID as a code and a message.
 */
package com.huawei.agconnect.common.api;

/**
 * Told when the analytics sync has ended, with its result code and message.
 */
public interface HaSyncCallBack {
    void syncCallBack(int code, String message);
}
