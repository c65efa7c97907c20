package com.huawei.agconnect.appmessaging;

import androidx.annotation.NonNull;

import com.huawei.agconnect.appmessaging.model.Action;
import com.huawei.agconnect.appmessaging.model.ActionType;
import com.huawei.agconnect.appmessaging.model.AppMessage;

/**
 * message display listener
 */
public interface AGConnectAppMessagingCallback {

    /**
     * type for message dismiss event
     */
    enum DismissType {
        /**
         * 默认枚举，内部使用
         *
         */
        UNKNOWN_DISMISS_TYPE,

        /**
         * 点击取消
         *
         */
        CLICK,

        /**
         * 点击消息外部静默取消
         *
         */
        CLICK_OUTSIDE,

        /**
         * 点击返回按钮
         *
         */
        BACK_BUTTON,

        /**
         * 自动取消
         *
         */
        AUTO,
    }

    /**
     * callback called when message display
     *
     * @param appMessage
     */
    void onMessageDisplay(@NonNull AppMessage appMessage);

    /**
     * callback called when message dismiss
     *
     * @param appMessage  a message showing but has dismissed.
     * @param dismissType dismiss type, see {@link DismissType}
     */
    void onMessageDismiss(@NonNull AppMessage appMessage, @NonNull DismissType dismissType);

    /**
     * callback called when message click
     *
     * @param appMessage
     * @param action     click action, or message display link
     */
    void onMessageClick(@NonNull AppMessage appMessage, @NonNull Action action);

    /**
     * callback called when message failed to show
     *
     * @param appMessage
     */
    void onMessageError(@NonNull AppMessage appMessage);

    /**
     * 消息点击回调
     *
     * @param appMessage
     */
    @Deprecated
    void onMessageClick(@NonNull AppMessage appMessage);

    /**
     * 消息点击回调
     *
     * @param appMessage
     * @param actionType being one of the following:
     *                   {@link ActionType#REDIRECT}
     *                   {@link ActionType#SHARE}
     */
    void onMessageClick(@NonNull AppMessage appMessage, @NonNull ActionType actionType);
}
