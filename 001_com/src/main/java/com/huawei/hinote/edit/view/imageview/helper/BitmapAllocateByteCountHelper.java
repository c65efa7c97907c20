/*
 * Keeps a process-wide tally of bitmap memory, grouped by activity, and uses it with system memory
 * figures to decide whether a full-resolution image may be loaded. trackBitmap records a bitmap's
 * allocation size under its activity's hash and keeps a weak reference to the bitmap under its own
 * hash. Every public call then runs cleanRecycledBitmaps, which drops entries whose bitmap was
 * collected or recycled. destroyAllByContext drops an activity's whole group, and canLoadBigBitmap
 * compares the summed sizes against allocationLimit and the available memory. All state is static
 * and held in concurrent maps.
 */
package com.huawei.hinote.edit.view.imageview.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hinote.common.process.MemoryInfoUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片内存管理对象
 */
public class BitmapAllocateByteCountHelper {
    /**
     * Byte budget for tracked bitmaps: 500,000,000 when MemoryInfoUtil reports total memory above
     * 4000, otherwise 250,000,000.
     */
    private static final int allocationLimit;

    /**
     * Maps an activity hash to a map of bitmap hash to allocation bytes. A bitmap tracked under
     * two activities is counted in both.
     */
    private static final Map<Integer, Map<Integer, Integer>> allocationsByActivity = new ConcurrentHashMap<>();

    /**
     * Maps a bitmap hash to a weak reference. It is used only to find entries whose bitmap is
     * gone, so they can be removed from every activity map.
     */
    private static final Map<Integer, WeakReference<Bitmap>> bitmapRefsByHash = new ConcurrentHashMap<>();

    static {
        allocationLimit = MemoryInfoUtil.getSystemTotalMemory() > 4000
                ? (300 + 200) * 1000 * 1000
                : (100 + 150) * 1000 * 1000;
    }

    private BitmapAllocateByteCountHelper() {
    }

    /**
     * 是否可以加载大图
     */
    public static boolean canLoadBigBitmap() {
        cleanRecycledBitmaps();
        long totalAllocationByteCount = getTotalAllocationByteCount();
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();
        // Without memory figures, the check does not block loading.
        if (memoryInfo == null) {
            Logger.logWarnWithTag("ImageBitmapCountHelper", "canLoadBigBitmap, memoryInfo is null!");
            return true;
        }
        long availableMemory = memoryInfo.availMem;
        boolean totalSizeLegal = totalAllocationByteCount < allocationLimit;
        // Loading also requires 100,000,000 bytes of headroom above the system's low-memory
        // threshold, on top of the tracked total staying under allocationLimit.
        boolean availableMemoryEnough = availableMemory > memoryInfo.threshold + 100000000L;
        if (totalSizeLegal && availableMemoryEnough) {
            return true;
        } else {
            Logger.logWarnFormatted("ImageBitmapCountHelper",
                "canLoadBigBitmap got false, totalBitmapCount={0},totalAllocationByteCount={1},"
                + "availableMemory={2}, memoryThreshold = {3}",
                getTotalBitmapCount(), totalAllocationByteCount, memoryInfo.availMem,
                memoryInfo.threshold);
            return false;
        }
    }

    /**
     * 释放图片
     *
     * @param bitmap 图片
     */
    public static long releaseBitmap(Bitmap bitmap) {
        // Only a bitmap that is already recycled is removed directly. A live bitmap stays tracked,
        // and the call then only prunes gone entries and returns the new total.
        if (bitmap != null && bitmap.isRecycled()) {
            for (Map<Integer, Integer> singleActivityBitmap : allocationsByActivity.values()) {
                singleActivityBitmap.remove(bitmap.hashCode());
            }
        }
        cleanRecycledBitmaps();
        return getTotalAllocationByteCount();
    }

    /**
     * 销毁图片
     *
     * @param activity 上下文
     */
    public static long destroyAllByContext(Activity activity) {
        if (activity != null) {
            // The activity's group is removed as a whole. Weak references to its bitmaps stay in
            // bitmapRefsByHash until those bitmaps are collected or recycled.
            allocationsByActivity.remove(activity.hashCode());
        }
        cleanRecycledBitmaps();
        int totalBitmapCount = getTotalBitmapCount();
        long totalAllocationByteCount = getTotalAllocationByteCount();
        Logger.logDebugFormatted("ImageBitmapCountHelper",
            "destroyAllByContext totalBitmapCount={0},totalAllocationByteCount={1}",
            totalBitmapCount, totalAllocationByteCount);
        return totalAllocationByteCount;
    }

    private static void removeBitmapEntries(int bitmapHash) {
        for (Map<Integer, Integer> singleActivityBitmap : allocationsByActivity.values()) {
            singleActivityBitmap.remove(bitmapHash);
        }
    }

    private static ActivityManager.MemoryInfo getMemoryInfo() {
        Object systemObject =
            AppGlobalContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (!(systemObject instanceof ActivityManager)) {
            Logger.logWarnWithTag("ImageBitmapCountHelper", "systemService is error");
            return null;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) systemObject).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    private static long getTotalAllocationByteCount() {
        int totalAllocationByteCount = 0;
        for (Map<Integer, Integer> singleActivityBitmap : allocationsByActivity.values()) {
            for (Integer allocationByteCount : singleActivityBitmap.values()) {
                totalAllocationByteCount += allocationByteCount;
            }
        }
        return totalAllocationByteCount;
    }

    private static int getTotalBitmapCount() {
        int totalBitmapCount = 0;
        for (Map<Integer, Integer> singleActivityBitmap : allocationsByActivity.values()) {
            totalBitmapCount += singleActivityBitmap.size();
        }
        return totalBitmapCount;
    }

    /**
     * 添加图片
     *
     * @param bitmap 图片
     * @param activityContext 上下文
     */
    public static long trackBitmap(Bitmap bitmap, Activity activityContext) {
        // A null or recycled bitmap, or a null activity, is not recorded, but the pruning and
        // logging below still run. Tracking the same bitmap again under the same activity
        // overwrites its entry rather than adding to it.
        if (bitmap != null && !bitmap.isRecycled() && activityContext != null) {
            int activityHash = activityContext.hashCode();
            Map<Integer, Integer> currentActivityBitmaps =
                allocationsByActivity.computeIfAbsent(activityHash, k -> new ConcurrentHashMap<>());
            int allocationByteCount = bitmap.getAllocationByteCount();
            int bitmapHash = bitmap.hashCode();
            currentActivityBitmaps.put(bitmapHash, allocationByteCount);
            bitmapRefsByHash.put(bitmapHash, new WeakReference<>(bitmap));
        }
        cleanRecycledBitmaps();
        int totalBitmapCount = getTotalBitmapCount();
        long totalAllocationByteCount = getTotalAllocationByteCount();
        Logger.logDebugFormatted("ImageBitmapCountHelper",
            "increase totalBitmapCount={0},totalAllocationByteCount={1}",
            totalBitmapCount, totalAllocationByteCount);
        return totalAllocationByteCount;
    }

    private static void cleanRecycledBitmaps() {
        Iterator<Map.Entry<Integer, WeakReference<Bitmap>>> iterator =
            bitmapRefsByHash.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, WeakReference<Bitmap>> entry = iterator.next();
            Integer bitmapHash = entry.getKey();
            WeakReference<Bitmap> weakReference = entry.getValue();

            // A missing reference, or one whose bitmap was collected or recycled, is removed
            // through the iterator. Its hash is also removed from every activity map.
            if (weakReference == null) {
                iterator.remove();
                removeBitmapEntries(bitmapHash);
                continue;
            }
            Bitmap bitmap = weakReference.get();
            if (bitmap == null || bitmap.isRecycled()) {
                iterator.remove();
                removeBitmapEntries(bitmapHash);
            }
        }
    }
}
