/*
 * Keeps a list of config change listeners and passes the config type of a changed entity to each
 * of them. The CopyOnWriteArrayList lets notifySubscribe iterate over a snapshot while other
 * threads register or unregister.
 */
package com.huawei.hinote.cloud.manager;

import com.huawei.hinote.cloud.intface.UserConfigChangeListener;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.UserConfigEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserConfigPublisher {
    private static final String TAG = "UserConfigPublisher";

    private List<UserConfigChangeListener> listeners;

    public UserConfigPublisher() {
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * 通知订阅者
     *
     * @param entity entity
     */
    public void notifySubscribe(UserConfigEntity entity) {
        // A null entity is logged and no listener is called.
        if (entity == null) {
            Logger.logWarnWithTag(TAG, "notifySubscribe entity is empty");
            return;
        }
        Logger.logWarnFormatted(TAG, "notifySubscribe ConfigType:{0}", entity.getConfigType());
        // Listeners run on the caller's thread in registration order; an exception from one stops
        // the rest.
        for (UserConfigChangeListener listener : listeners) {
            listener.onConfigChanged(entity.getConfigType());
        }
    }

    /**
     * 注册订阅
     *
     * @param listener UserConfigChangeListener
     */
    public void registerSubscribe(UserConfigChangeListener listener) {
        Logger.logDebugFormatted(TAG, "registerSubscribe");
        // Null listeners and listeners already in the list are ignored, so each listener is
        // notified once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 取消注册订阅
     *
     * @param listener UserConfigChangeListener
     */
    public void unRegisterSubscribe(UserConfigChangeListener listener) {
        Logger.logDebugFormatted(TAG, "unRegisterSubscribe");
        // A null listener or one not in the list leaves the list unchanged.
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
