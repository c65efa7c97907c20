/*
 * Decides whether the app counts as in the background by finding its own process in the
 * running-process list and checking that process's importance. A null context, activity manager or
 * process list is treated as background.
 */
package com.huawei.hinote.common.process;

import android.app.ActivityManager;
import android.content.Context;

import com.huawei.hinote.common.utils.Logger;

import java.util.List;

public class ProcessUtils {
    private ProcessUtils() {}

    public static boolean isAppInBackground(Context context) {
        if (context == null) {
            Logger.logError("ProcessUtils", "context is null");
            return true;
        }

        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            Logger.logError("ProcessUtils", "activityManager is null");
            return true;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            Logger.logError("ProcessUtils", "appProcesses is null");
            return true;
        }

        boolean isBackground = true;
        String packageName = context.getPackageName();
        String processName = "";

        // The last process matching the package name decides the result
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Matching is exact, so a process named as the package plus a suffix is ignored. If
            // nothing matches, the result stays true and the logged name stays empty.
            if (appProcess.processName.equals(packageName)) {
                processName = appProcess.processName;
                int importance = appProcess.importance;
                // && binds tighter than ||, so this is true for every importance except
                // IMPORTANCE_FOREGROUND and IMPORTANCE_VISIBLE; for example, IMPORTANCE_SERVICE
                // counts as background.
                if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                        || importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    isBackground = true;
                    continue;
                }
                isBackground = false;
            }
        }
        Logger.logDebugFormatted("ProcessUtils", "processName: {0} , isBackground: {1}", processName, isBackground);
        return isBackground;
    }
}
