/*
 * Contract for messages that deliver themselves when given an activity context.
 */
package com.huawei.hinote.edit.message.send;

import android.content.Context;

/**
 * 接口风格穿线活动期发送器
 *
 * 通过接口获得，将控制权赋予发送者
 *
 */
public interface ISendInActivity {
    /**
     * 穿线活动期发送
     *
     * @param activityConText 线程内上下文
     */
    void sendInActivity(Context activityConText);

    /**
     * Empty by default, so an implementer that does not override this overload does nothing here.
     */
    default void sendInActivity(Context activityConText, boolean isReceiver) {

    }
}
