/*
 * Decides when to prompt the user to upgrade cloud storage and, on confirmation, leads them
 * through a second dialog to an external storage page. guideUpgradeStorage reads the last prompt
 * time and the prompt count from CloudSyncFlowSp and applies a back-off rule. When it shows the
 * prompt, it writes a new time and count back. Confirming the theme dialog calls
 * startUpdateCloudStorage, whose OK button goes through onConfirmUpgrade to openHiDisk, and that
 * method fires a VIEW intent for a fixed URI.
 */
package com.huawei.hinote.cloud.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hinote.cloud.R;
import com.huawei.hinote.cloud.intface.CommonDialogCallback;
import com.huawei.hinote.cloud.sp.CloudSyncFlowSp;
import com.huawei.hinote.cloud.view.CloudSyncThemeDialog;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;

/**
 * GuideUpdateHelper
 */
public class GuideUpdateHelper {
    private static final String TAG = "GuideUpdateHelper-";

    /**
     * get instance
     *
     * @return GuideUpdateHelper
     */
    public static GuideUpdateHelper getInstance() {
        return SingletonHelper.getInstance();
    }

    private GuideUpdateHelper() {
    }

    /**
     * Whole days since lastUpdateTime, rounded down by integer division: 6 days and 23 hours gives
     * 6. A stored time in the future gives zero or a negative value, which fails both day
     * thresholds.
     */
    private long getIntervalDays(long lastUpdateTime) {
        long intervalTime = System.currentTimeMillis() - lastUpdateTime;
        long intervalMin = intervalTime / 1000L / 60L;
        long intervalHour = intervalMin / 60L;
        long intervalDays = intervalHour / 24L;
        Logger.logDebugFormatted(TAG, "interval days:{0}", intervalDays);
        return intervalDays;
    }

    private void onConfirmUpgrade(Context context, DialogInterface dialog, int which) {
        openHiDisk(context);
    }

    /**
     * Guide the user on how to upgrade the cloud storage space.
     *
     * @param activity the activity.
     */
    public void guideUpgradeStorage(Activity activity) {
        if (activity == null) {
            Logger.logWarnWithTag(TAG, "guideUpgradeStorage activity is null");
            return;
        }
        long lastUpdateTime = CloudSyncFlowSp.updateCloudSpaceQuery().getLongOrDefault("last_update_time", 0L);
        int totalTimes = CloudSyncFlowSp.updateCloudSpaceQuery().getIntOrDefault("total_times", 0);

        // A missing stored time or a missing count is treated as first use, and the prompt is
        // shown right away.
        if (lastUpdateTime == 0 || totalTimes == 0) {
            recordUpdateGuideShown(activity, totalTimes);
            return;
        }
        long intervalDays = getIntervalDays(lastUpdateTime);
        // With count 1, the second prompt needs at least 7 days since the first; from count 2 on,
        // each prompt needs at least 14. Example: count 1 with 8 days elapsed shows the prompt and
        // stores count 2, so the next prompt waits 14 days.
        if (totalTimes < 2 && intervalDays >= 7) {
            recordUpdateGuideShown(activity, totalTimes);
            return;
        }
        if (totalTimes >= 2 && intervalDays >= 14) {
            recordUpdateGuideShown(activity, totalTimes);
            return;
        }
    }

    /**
     * The time and count are written once showUpgradeDialog returns; they restart the back-off
     * window that guideUpgradeStorage checks.
     */
    private void recordUpdateGuideShown(Activity activity, int totalTimes) {
        showUpgradeDialog(activity);
        CloudSyncFlowSp.updateCloudSpaceEditor().putLong("last_update_time", System.currentTimeMillis());
        CloudSyncFlowSp.updateCloudSpaceEditor().putInt("total_times", totalTimes + 1);
    }

    private void showUpgradeDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            Logger.logDebugFormatted(TAG, "context is invalid.");
            return;
        }
        CommonDialogCallback commonDialogCallback = new CommonDialogCallback() {
            @Override
            public void onConfirm() {
                Logger.logDebugFormatted(TAG, "confirm upgrade.");
                startUpdateCloudStorage(activity);
            }

            @Override
            public void onCancel() {
                Logger.logDebugFormatted(TAG, "upgrade canceled.");
            }
        };
        // Scene 1 with no note list; confirming leads on to the second, plain AlertDialog of
        // startUpdateCloudStorage.
        new CloudSyncThemeDialog(activity, 1, commonDialogCallback).show();
    }

    /**
     * start update cloud storage.
     *
     * @param context context
     */
    public void startUpdateCloudStorage(Context context) {
        /* Check whether the activity is valid */
        if (context == null || ActivityUtils.isActivityFinishing(context)) {
            return;
        }
        // The message combines this app's name with the display name returned for the target
        // package.
        String noteName = context.getString(R.string.hinote_app_name);
        String appName = ActivityUtils.getCallingAppName(context, "com.huawei.hidisk");
        String content = context.getString(R.string.hinote_open_app, noteName, appName);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(content);
        builder.setNegativeButton(android.R.string.cancel, null);
        // Only OK continues to onConfirmUpgrade; the cancel button has no listener, so it just
        // dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok,
            (dialog, which) -> onConfirmUpgrade(context, dialog, which));
        builder.show();
    }

    private void openHiDisk(Context context) {
        Uri uri = Uri.parse(
            "hicloud://cloudDrive/getInfo?path=PackageInfoActivity&srcChannel=512&salChannel=500&activityCode=100");
        // startActivitySafely launches the intent; the URI is a fixed string, and no parameters
        // are filled in at run time.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ActivityUtils.startActivitySafely(context, intent);
    }

    /**
     * Lazy holder: the instance is created on the first getInstance call.
     */
    private static class SingletonHelper {
        private static final GuideUpdateHelper INSTANCE = new GuideUpdateHelper();

        static GuideUpdateHelper getInstance() {
            return INSTANCE;
        }
    }
}
