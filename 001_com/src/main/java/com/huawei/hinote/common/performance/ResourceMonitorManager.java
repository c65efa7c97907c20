/*
 * Samples device memory through the activity manager and reports moves into and out of a
 * low-memory state. Callers such as the trim-memory callback run checkMemoryStatus on the single
 * shared instance. Every call logs available and total memory and the live thread count. A
 * collected error log is written only when the low-memory flag flips.
 */
package com.huawei.hinote.common.performance;

import android.app.ActivityManager;
import android.content.Context;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

public class ResourceMonitorManager {

    private static class SingletonHolder {
        private static final ResourceMonitorManager INSTANCE = new ResourceMonitorManager();
    }

    public static ResourceMonitorManager getInstance() {
        return ResourceMonitorManager.SingletonHolder.INSTANCE;
    }

    /**
     * Holds the last verdict, so collected logs fire once per transition instead of on every
     * check.
     */
    private boolean isLowMemory = false;

    public void checkMemoryStatus() {
        Object service = AppGlobalContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (!(service instanceof ActivityManager)) {
            Logger.logWarnWithTag("ResourceMonitor", "systemService is error");
            return;
        }
        ActivityManager am = (ActivityManager) service;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // Dividing by 1048576 converts bytes to MiB. For example, 734003200 bytes gives 700, which
        // is below 800 and sets the flag on the first such check.
        long l = memoryInfo.availMem / 1048576L;
        long t = memoryInfo.totalMem / 1048576L;
        int threadCount = Thread.activeCount();
        Logger.logInfoFormatted("ResourceMonitor", "getMemoryInfo:{0}/{1},threadCount:{2}", l, t, threadCount);

        if (l < 800L) {
            if (!isLowMemory) {
                isLowMemory = true;
                Logger.logErrorFormattedAndCollect("ResourceMonitor", "getMemoryInfo:{0}/{1},threadCount:{2},isLowMemory:true", l, t, threadCount);
            }
        } else if (isLowMemory) {
            isLowMemory = false;
            Logger.logErrorFormattedAndCollect("ResourceMonitor", "getMemoryInfo:{0}/{1},threadCount:{2},isLowMemory:false", l, t, threadCount);
        }
    }
}
