/*
 * Single-method contract through which an AppMessage is handed over to be shown.
 */
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface AppMessagingService {
    void showMessage(AppMessage appMessage);
}
