package com.huawei.agconnect.appmessaging;

import androidx.annotation.NonNull;

import com.huawei.agconnect.appmessaging.model.Action;
import com.huawei.agconnect.appmessaging.model.AppMessage;

/**
 * Receives the clicked message and the action of the button pressed; the action is never null
 * here.
 */
public interface AGConnectAppMessagingOnClickListener {

    /**
     * Called when message click
     *
     * @param appMessage
     * @param action     click action, or message display link
     */
    void onMessageClick(@NonNull AppMessage appMessage, @NonNull Action action);
}
