/*
 * Public entry point of the engine API. The static factories pick the concrete engine, and the
 * abstract methods cover the lifecycle (start, stop, release), creating an editor from Params, and
 * authorization state. Only the factory that takes credentials works; it builds an EngineNative
 * and passes every argument straight through. Results of authorization reach callers through
 * setInitializeCallback and isValidate.
 */
package com.galnolia.HTREngine.sdk;

import android.content.Context;

import com.galnolia.HTREngine.impl_native.EngineNative;
import com.galnolia.HTREngine.sdk.editor.Editor;

/**
 * 提供与引擎相关的接口，包括引擎初始化、编辑器创建、授权信息获取等功能
 */
public abstract class Engine {
    private static final String TAG = "Engine";

    public static Engine createInstance(final Context context, final String deviceId, final String appId, final String appKey, final String appSecret, final String userId, String serverUrl, DeviceIdType deviceIdType) {
        return new EngineNative(context, deviceId, appId, appKey, appSecret, userId, serverUrl, deviceIdType);
    }

    public static Engine createInstance(final Context context, final String dataDir) {
        // Throws on every call, so this overload never returns an engine; the RuntimeException is
        // unchecked and reaches the caller unannounced.
        throw new RuntimeException("Not supported in current version");
    }

    /**
     * 初始化
     */
    public abstract void start();

    /**
     * 停止引擎
     */
    public abstract void stopEngine();

    /**
     * 释放资源
     */
    public abstract void release();

    /**
     * 创建编辑器
     */
    public abstract Editor createEditor(final Params params);

    /**
     * 获取授权信息
     */
    public abstract String getAuthInfo();

    /**
     * 获取本地引擎版本
     */
    public abstract String getEngineVersion();

    /**
     * 设置授权回调，用于判断是否授权成功
     */
    public abstract void setInitializeCallback(final EngineAuthenticateCallback initializeCallback);

    /**
     * 获取是否有效
     */
    public abstract boolean isValidate();


    public abstract void setDebugLevel(int level);

    /**
     * Sets the directory for engine logs, next to setDebugLevel above.
     */
    public abstract void setLogDir(String dirPath);
}
