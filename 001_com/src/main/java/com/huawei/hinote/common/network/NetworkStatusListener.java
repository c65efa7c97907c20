/*
 * The callback runs inside a broadcast receiver, on the application's main thread.
 */
package com.huawei.hinote.common.network;

/**
 * Told by NetworkManager whether the device is connected, each time connectivity changes.
 */
public interface NetworkStatusListener {
    void onNetworkStatusChanged(boolean isConnected);
}
