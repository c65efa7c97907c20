/*
 * Reports success only when the context is non-null, a cloud sync interface is registered in
 * DbUpgradeHelperCache, and that interface's getSyncStatus returns 0.
 */
package com.huawei.hinote.data.utils;

import android.content.Context;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.DbUpgradeHelperCache;

/**
 *
 * 清除云空间缓存帮助类
 *
 *
 */
public class CloudSyncCacheUtils {
    private static final String TAG = "CloudSyncCacheUtils";

    private CloudSyncCacheUtils() {
    }

    /**
     * 清除云空间缓存
     */
    public static boolean deleteCloudCache(Context context) {
        if (context == null) {
            return false;
        }
        // -1 stands for no registered interface, so that case returns false.
        int deleteResult = -1;
        if (DbUpgradeHelperCache.getCloudSyncInterface() != null)
            deleteResult =  DbUpgradeHelperCache.getCloudSyncInterface().getSyncStatus(context);
        Logger.logInfoFormatted(TAG, " deleteCloudCache deleteResult = {0}", deleteResult);
        return deleteResult == 0;
    }
}
