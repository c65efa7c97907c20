/*
 * Names the four kinds of source that can trigger a message.
 */
package com.huawei.agconnect.appmessaging.internal;

public interface TriggerSource {
    enum TriggerType {
        APP_ON_FOREGROUND,

        APP_LAUNCH,

        PROGRAM,

        HA
    }
}
