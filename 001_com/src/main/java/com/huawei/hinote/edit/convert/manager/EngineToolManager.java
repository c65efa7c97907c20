/*
 * Holds one process-wide EngineUtil behind a lazily created singleton. It exposes a bitmap export
 * that turns the engine's NativeException into a false return. The volatile field plus a second
 * null check inside the lock ensure that only one instance is created when threads race in
 * getInstance.
 */
package com.huawei.hinote.edit.convert.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.enginenativelib.engine.gl.exception.NativeException;
import com.huawei.enginenativelib.utils.EngineUtil;
import com.huawei.hinote.common.utils.Logger;

/**
 * Engine manager
 *
 */
public class EngineToolManager {
    private static volatile EngineToolManager instance = null;

    private static final Object lock = new Object();

    private final EngineUtil engineUtil = new EngineUtil();

    public static EngineToolManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new EngineToolManager();
                }
            }
        }
        return instance;
    }

    /**
     * get engine util
     *
     * @return EngineUtil
     */
    public EngineUtil getEngineUtil() {
        return engineUtil;
    }

    /**
     * 导出bitmap
     *
     * @param context     上下文内容
     * @param path        图片路径
     * @param bitmap      可渲染的bitmap
     * @param dpi         每英寸点数
     * @return 导出是否成功
     */
    public boolean exportBitmap(Context context, String path, Bitmap bitmap, int dpi) {
        // Serializes exports on this instance, so only one call into the shared EngineUtil runs at
        // a time. true is returned whenever no NativeException was thrown.
        synchronized (this) {
            try {
                engineUtil.exportBitmap(context, path, bitmap, dpi);
            } catch (NativeException e) {
                Logger.logError("EngineToolManager:", "loadFileToBitmap err");
                return false;
            }
        }
        return true;
    }
}
