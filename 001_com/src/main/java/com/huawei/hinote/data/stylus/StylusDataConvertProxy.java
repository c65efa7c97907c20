/*
 * Provides one shared proxy through double-checked locking: getInstance creates it under LOCK only
 * while the volatile field is still null, so concurrent first calls all receive the same object.
 * destroy only writes a log line.
 */
package com.huawei.hinote.data.stylus;

import com.huawei.hinote.common.utils.Logger;

/**
 *
 * 笔迹数据转换代理
 *
 */
public class StylusDataConvertProxy {
    private static final String TAG = "StylusDataConvertProxy";

    private volatile static StylusDataConvertProxy instance;

    private static final Object LOCK = new Object();

    public static StylusDataConvertProxy getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new StylusDataConvertProxy();
                }
            }
        }
        return instance;
    }

    public void destroy() {
        Logger.logInfoFormatted(TAG, "destroy");
    }

}
