/*
 * Decides on the home page whether to remind the user to upgrade the host manager, and shows that
 * reminder at most once per three-day window. guideHmwUpgrade filters out invalid pages, e-ink
 * mode and users who turned reminders off, then compares the stored last reminder time with the
 * current time. performGuide hands showUpgradeDialog to ThreadUtils.runOnUiThread and records the
 * new time. The page is kept only through a weak reference in the singleton.
 */
package com.huawei.hinote.noteshelf.helper;

import android.app.Activity;

import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.cloud.intface.CommonDialogCallback;
import com.huawei.hinote.common.operationlog.enums.OtherType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.dialog.UpgradeDialogSp;
import com.huawei.hinote.noteshelf.view.UpgradeDialog;

import java.lang.ref.WeakReference;

/**
 * 首页提示用户更新host manager
 */
public class GuideHMWUpgradeHelper {
    private static final String TAG = "GuideHMWUpgradeHelper";
    /**
     * Set on each call that passes the page and e-ink checks; showUpgradeDialog reads it later,
     * when the posted task runs.
     */
    private WeakReference<Activity> activityRef;

    private GuideHMWUpgradeHelper() {
    }

    /**
     * 获取GuideHMWUpgradeHelper实例.
     *
     * @return GuideHMWUpgradeHelper
     */
    public static GuideHMWUpgradeHelper getInstance() {
        return SingletonHelper.get();
    }

    /**
     * 展示弹窗
     */
    private void showUpgradeDialog() {
        if (activityRef == null
            || activityRef.get() == null
            || activityRef.get().isFinishing()) {
            Logger.logWarnWithTag(TAG, "activity is invalid");
            return;
        }
        // 弹窗按钮回调
        CommonDialogCallback callback =
            new CommonDialogCallback() {
                // Both buttons only log here, so closing the dialog changes no stored preference
                // in this class.
                @Override
                public void onConfirm() {
                    Logger.logDebugFormatted(TAG, "confirm upgrade");
                }

                @Override
                public void onCancel() {
                    Logger.logDebugFormatted(TAG, "no cancel button");
                }
            };

        UpgradeDialog updateDialog =
            new UpgradeDialog(activityRef.get(), 1, callback);
        updateDialog.show();
        // The report event and the operation log are written right after show, without checking
        // that the dialog became visible.
        HiNoteReportManager.getInstance().reportEvent(340);
        LogCollectHelper.getInstance()
            .logOther(OtherType.REMIND_HMW_UPGRADE, StringUtils.emptyString());
    }

    /**
     * 必要条件满足，确认提示
     */
    private void performGuide() {
        Logger.logInfoFormatted(TAG, "performGuide");
        scheduleGuide();
        // The time is written when the dialog is queued, not when it shows, so the next reminder
        // waits three days even if showUpgradeDialog later finds the page gone.
        UpgradeDialogSp.getEditor()
            .putLong("last_reminder_time", System.currentTimeMillis());
    }

    /**
     * 在主线程展示弹窗
     */
    private void scheduleGuide() {
        ThreadUtils.runOnUiThread(() -> showUpgradeDialog());
    }

    /**
     * 引导HostManager升级
     *
     * @param activity 用户所在页面
     */
    public void guideHmwUpgrade(Activity activity) {
        Logger.logDebugFormatted(TAG, "guideUpdateHMW");
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Logger.logWarnWithTag(TAG, "guideUpdateHMW: activity is invalid");
            return;
        }
        if (ScreenUtils.isEInkMode()) {
            Logger.logInfoFormatted(TAG, "guideUpdateHMW: is ink screen");
            return;
        }

        activityRef = new WeakReference<>(activity);
        // The stored flag is only read here; nothing in this class writes it.
        if (UpgradeDialogSp.getQuery().getBooleanOrDefault("no_more_reminder", false)) {
            // 用户选择不再提醒，无需后续流程
            Logger.logDebugFormatted(TAG, "guideUpdateHMW: no more reminder");
            return;
        }

        // The default of 0 means a first run always passes the gap test below, because the current
        // time is far more than three days past zero.
        long lastReminderTime =
            UpgradeDialogSp.getQuery().getLongOrDefault("last_reminder_time", 0L);
        // Three days set the minimum gap between reminders; the reminder fires only once it has
        // strictly elapsed.
        if (System.currentTimeMillis() - lastReminderTime > TimeUtils.daysToMillis(3L)) {
            performGuide();
        }
    }

    /**
     * Holder class that gives lazy, once-only creation through JVM class initialization.
     */
    private static class SingletonHelper {
        private static final GuideHMWUpgradeHelper INSTANCE = new GuideHMWUpgradeHelper();

        /**
         * 获取 GuideHMWUpgradeHelper 单例.
         *
         * @return GuideHMWUpgradeHelper
         */
        public static GuideHMWUpgradeHelper get() {
            return GuideHMWUpgradeHelper.SingletonHelper.INSTANCE;
        }
    }
}
