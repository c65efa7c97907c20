/*
 * Lets a message post itself to the default greenrobot EventBus, which reaches subscribers
 * registered for its type.
 */
package com.huawei.hinote.edit.message.send;

import org.greenrobot.eventbus.EventBus;

/**
 * 接口风格穿线应用期发送器
 *
 * 通过接口获得，将控制权赋予发送者
 *
 */
public interface ISendInApplication {
    /**
     * 穿线应用期，，通过Eventbus方式发送
     */
    default void sendInApplication() {
        EventBus.getDefault().post(this);
    }
}
