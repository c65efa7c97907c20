package com.huawei.agconnect.appmessaging;

import androidx.annotation.NonNull;

import com.huawei.agconnect.appmessaging.model.AppMessage;

/**
 * Receives the message that was showing and how it was dismissed, such as a click, back press,
 * outside touch or timeout.
 */
public interface AGConnectAppMessagingOnDismissListener {


    /**
     * Called when message dismiss
     *
     * @param appMessage  a message showing but has dismissed.
     * @param dismissType dismiss type, see {@link AGConnectAppMessagingCallback.DismissType}
     */
    void onMessageDismiss(@NonNull AppMessage appMessage, @NonNull AGConnectAppMessagingCallback.DismissType dismissType);
}
