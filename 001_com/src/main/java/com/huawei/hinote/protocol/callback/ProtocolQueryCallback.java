/*
 * Reports, through two methods with no arguments, whether querying the latest protocol version
 * number succeeded or failed.
 */
package com.huawei.hinote.protocol.callback;

public interface ProtocolQueryCallback {
    /**
     * Query the latest protocol version number successfully
     */
    void onSuccess();

    /**
     * Query the latest protocol version number failed
     */
    void onFailure();
}
