package com.huawei.agconnect.appmessaging;

import androidx.annotation.NonNull;

import com.huawei.agconnect.appmessaging.model.AppMessage;

/**
 * 运营推广自定义 Message Display 接口
 */
public interface AGConnectAppMessagingDisplay {

    /**
     * 展示message
     *
     * @param appMessage
     * @param callback
     */
    void displayMessage(@NonNull AppMessage appMessage, @NonNull AGConnectAppMessagingCallback callback);
}
