/*
 * Reads the device's total RAM through ActivityManager once, converts it from bytes to MiB, logs
 * it and caches it in a static field for later calls. A cached value of 0 means not yet read, so
 * when the activity service is unavailable the method returns 0 and tries again on the next call.
 */
package com.huawei.hinote.common.process;

import android.app.ActivityManager;
import android.content.Context;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

import java.util.Optional;

public class MemoryInfoUtil {
    private static long sSystemTotalMemory = 0L;

    private static Optional<ActivityManager> getActivityManager() {
        Object systemService = AppGlobalContext.getApplication()
                .getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        return systemService instanceof ActivityManager
                ? Optional.of((ActivityManager) systemService)
                : Optional.empty();
    }

    private static ActivityManager.MemoryInfo queryMemoryInfo(ActivityManager manager) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static long getSystemTotalMemory() {
        if (sSystemTotalMemory == 0) {
            getActivityManager().ifPresent(MemoryInfoUtil::logSystemTotalMemory);
        }
        return sSystemTotalMemory;
    }

    private static void logSystemTotalMemory(ActivityManager manager) {
        ActivityManager.MemoryInfo memoryInfo = queryMemoryInfo(manager);

        // Shifting right by 20 divides by 1,048,576; for example, 8,589,934,592 bytes gives 8192.
        sSystemTotalMemory = memoryInfo.totalMem >> 20;

        Logger.logInfoFormatted("MemoryInfoUtil","sSystemTotalMemory:{0}", sSystemTotalMemory);
    }
}
