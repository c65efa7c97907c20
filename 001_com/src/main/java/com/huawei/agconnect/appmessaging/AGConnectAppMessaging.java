package com.huawei.agconnect.appmessaging;

import androidx.annotation.NonNull;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.internal.AppMessagingService;

/**
 * 运营推广服务类
 */
public abstract class AGConnectAppMessaging {

    /**
     * get instance
     *
     * @return AGConnectAppMessaging
     */
    public static synchronized AGConnectAppMessaging getInstance() {
        // Delegates to the shared AGConnect instance, so every caller receives the same registered
        // AppMessagingService implementation.
        return AGConnectInstance.getInstance().getService(AppMessagingService.class);
    }

    /**
     * add listener for click action
     *
     * @param callback
     */
    public abstract void addOnClickListener(@NonNull AGConnectAppMessagingOnClickListener callback);

    /**
     * add listener for display action
     *
     * @param callback
     */
    public abstract void addOnDisplayListener(@NonNull AGConnectAppMessagingOnDisplayListener callback);

    /**
     * add listener for dismiss action
     *
     * @param callback
     */
    public abstract void addOnDismissListener(@NonNull AGConnectAppMessagingOnDismissListener callback);

    /**
     * add listener for error
     *
     * @param callback
     */
    public abstract void addOnErrorListener(@NonNull AGConnectAppMessagingOnErrorListener callback);

    /**
     * set displayEnable for messaging
     *
     * @param enable
     */
    public abstract void setDisplayEnable(boolean enable);

    /**
     * set isFetchMessageEnable for messaging
     *
     * @param enable
     */
    public abstract void setFetchMessageEnable(boolean enable);

    /**
     * Return the current fetch status of the application
     *
     * @return true:Open
     */
    public abstract boolean isFetchMessageEnable();

    /**
     * Return the current display status of the application
     *
     * @return true:Open
     */
    public abstract boolean isDisplayEnable();

    /**
     * 根据eventId 触发在线消息，如：
     * agc.trigger("onLaunch");
     *
     * @param eventId 事件 eventId
     */
    public abstract void trigger(@NonNull String eventId);

    /**
     * set this to force fetch messages.
     */
    @Deprecated
    public abstract void setForceFetch();

    /**
     * set this to force fetch messages.
     *
     * @param msgId
     */
    public abstract void setForceFetch(@NonNull String msgId);

    /**
     * set location for messages to show
     *
     * @param location 
     */
    public abstract void setDisplayLocation(@NonNull Location location);

    /**
     * set user defined view for message display
     *
     * @param display 
     */
    public abstract void addCustomView(@NonNull AGConnectAppMessagingDisplay display);

    /**
     * Drops the view added through addCustomView.
     */
    public abstract void removeCustomView();

    /**
     * Returns the built-in display, which a custom view can wrap or fall back to.
     */
    public abstract AGConnectAppMessagingDisplay getDefaultView();
}
