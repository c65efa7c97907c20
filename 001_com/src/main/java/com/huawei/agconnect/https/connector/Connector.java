/*
 * Queried by MessageImageDownloader before each image fetch.
 */
package com.huawei.agconnect.https.connector;

/**
 * Tells whether the device can reach the network.
 */
public interface Connector {
    boolean isConnected();
}
