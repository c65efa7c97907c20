package com.huawei.hinote.data;

import android.content.Context;

/**
 * Lets the data layer read cloud sync state from a module that supplies the implementation.
 */
public interface CloudSyncInterface {
    /**
     * 获取同步状态
     *
     * @param context 应用上下文
     * @return 状态值
     */
    int getSyncStatus(Context context);
}
