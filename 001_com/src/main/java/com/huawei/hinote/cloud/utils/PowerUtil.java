/*
 * Reads the sticky battery-changed broadcast, which registering a null receiver returns without
 * keeping anything registered, to report the battery level as a percentage and whether a power
 * source is plugged in; both methods fall back to the application context when given null.
 */
package com.huawei.hinote.cloud.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.permission.SafeGetIntent;

/**
 * 描述：电源相关工具类
 */
public class PowerUtil {
    private static final String TAG = "PowerUtil";

    private PowerUtil() {
    }

    /**
     * 获取当前电量
     *
     * @param context context
     *
     */
    public static int getBatteryPercent(Context context) {
        if (context == null) {
            context = AppGlobalContext.getApplication();
        }
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return -1;
        }
        int currentLevel = SafeGetIntent.getIntExtraSafe(intent, BatteryManager.EXTRA_LEVEL, -1);
        int currentScale = SafeGetIntent.getIntExtraSafe(intent, BatteryManager.EXTRA_SCALE, -1);
        // Either extra missing, like the absent intent above, gives -1, the value returned for an
        // unknown level.
        if (currentLevel == -1 || currentScale == -1) {
            Logger.warnArgs(TAG, "getBatteryPercent currentLevel=", currentLevel, ", currentScale=", currentScale);
            return -1;
        }
        // A zero scale would make the division below throw ArithmeticException.
        if (currentScale == 0) {
            Logger.warn(TAG, "getBatteryPercent currentScale is 0");
            return -1;
        }
        // The level is multiplied before the integer division so precision is kept, e.g. level 45
        // and scale 50 give 4500 / 50 = 90, while level 1 of 3 truncates to 33.
        int percent = currentLevel * 100 / currentScale;
        Logger.info(TAG, "currentLevel=", currentLevel, ", currentScale=", currentScale, ", percent=", percent);
        return percent;
    }

    /**
     * 获取当前是否正在充电
     *
     * @param context context
     *
     */
    public static boolean isCharging(Context context) {
        if (context == null) {
            context = AppGlobalContext.getApplication();
        }
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        boolean ret = false;
        if (intent != null) {
            // EXTRA_PLUGGED is 0 when running on battery; any other value, including the -1
            // default for a missing extra, gives true, while a null intent gives false.
            int status = SafeGetIntent.getIntExtraSafe(intent, BatteryManager.EXTRA_PLUGGED, -1);
            ret = (status != 0);
            Logger.info(TAG, "isCharging = ", ret);
        }
        return ret;
    }
}
