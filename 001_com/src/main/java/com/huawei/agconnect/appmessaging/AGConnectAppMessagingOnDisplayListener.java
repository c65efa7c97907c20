/*
 * Callback interface whose single method receives each message once it counts as displayed.
 */
package com.huawei.agconnect.appmessaging;

import androidx.annotation.NonNull;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface AGConnectAppMessagingOnDisplayListener {
    /**
     * Called when message display
     *
     * @param appMessage
     */
    void onMessageDisplay(@NonNull AppMessage appMessage);
}
