/*
 * Installs the network connector in the HttpsPlatform singleton. While getConnector returns null,
 * MessageImageDownloader skips its connectivity check and fetches anyway.
 */
package com.huawei.agconnect.appmessaging.display;

import android.content.Context;

import com.huawei.agconnect.https.connector.HttpsPlatform;
import com.huawei.agconnect.https.connector.NetworkConnector;

/**
 * Readies the display: its images are fetched only while the network connector says the device is
 * online.
 */
public class MessageDisplayInitializer {
    public static void initialize(Context context) {
        HttpsPlatform.getInstance().init(NetworkConnector.getInstance(context));
    }
}
