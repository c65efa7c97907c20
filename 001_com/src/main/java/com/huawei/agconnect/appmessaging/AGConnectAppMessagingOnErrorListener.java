package com.huawei.agconnect.appmessaging;

import androidx.annotation.NonNull;

import com.huawei.agconnect.appmessaging.model.AppMessage;

/**
 * Called when a message could not be shown.
 */
public interface AGConnectAppMessagingOnErrorListener {

    /**
     * Called when message failed to show
     *
     * @param appMessage
     */
    void onMessageError(@NonNull AppMessage appMessage);
}
