/*
 * Gets one outcome per piece of work: onSuccess, or onError with its cause.
 */
package com.huawei.agconnect.appmessaging;

/**
 * Told how a piece of work ended.
 */
public interface CallBack {
    void onSuccess();

    void onError(Exception e);
}
