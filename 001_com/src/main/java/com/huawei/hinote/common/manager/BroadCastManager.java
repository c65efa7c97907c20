/*
 * Process-wide singleton that owns one PhoneStateHelper and forwards start, stop, register and
 * unregister calls to it. Callbacks arrive as the BroadCastCallback marker type. They are
 * forwarded only when they also implement PhoneStateHelper.PhoneStateCallback; any other callback
 * is ignored without error.
 */
package com.huawei.hinote.common.manager;

import com.huawei.hinote.common.helper.PhoneStateHelper;

/**
 * 广播型监听管理器（电话）
 *
 */

public class BroadCastManager {
    private PhoneStateHelper phoneStateHelper;

    private BroadCastManager() {
        phoneStateHelper = new PhoneStateHelper();
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static BroadCastManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 开启监听
     */
    public void start() {
        phoneStateHelper.startListening();
    }

    /**
     * 关闭监听
     */
    public void stop() {
        phoneStateHelper.stopListening();
    }

    /**
     * 注册相关监听
     * @param callback 监听回调接口
     */
    public void register(BroadCastCallback callback) {
        if (callback instanceof PhoneStateHelper.PhoneStateCallback) {
            phoneStateHelper.register(((PhoneStateHelper.PhoneStateCallback)callback));
        }
    }

    /**
     * 注销相关监听
     * @param callback 监听回调接口
     */
    public void unregister(BroadCastCallback callback) {
        if (callback instanceof PhoneStateHelper.PhoneStateCallback) {
            phoneStateHelper.unregister((PhoneStateHelper.PhoneStateCallback)callback);
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, so the manager and its helper
     * are created lazily and only once, with the JVM's class-initialization locking.
     */
    private static class SingletonHolder {
        private static final BroadCastManager instance = new BroadCastManager();

        static BroadCastManager getInstance() {
            return SingletonHolder.instance;
        }
    }
}
