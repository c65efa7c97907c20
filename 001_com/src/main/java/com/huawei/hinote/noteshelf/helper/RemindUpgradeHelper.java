package com.huawei.hinote.noteshelf.helper;

import android.app.Activity;

import com.huawei.hinote.cloud.manager.CloudSyncStatusManager;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.noteversion.NoteVersionManager;
import com.huawei.hinote.data.noteversion.NoteVersionManagerImpl;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.data.sp.dialog.UpgradeDialogSp;

/**
 * Decides whether to show an upgrade guide after first start or after a sync ends. Both entry
 * points run their checks on the common executor, not the caller's thread.
 */
public class RemindUpgradeHelper {
    private static final String TAG = "RemindUpgradeHelper";

    private final NoteVersionManager noteVersionManager = new NoteVersionManagerImpl();

    /**
     * 获取单例 RemindUpgradeHelper
     *
     * @return 单例 RemindUpgradeHelper
     */
    public static RemindUpgradeHelper getInstance() {
        return SingletonHelper.getInstance();
    }

    /**
     * Counts notes added during the last sync that are neither updating nor broken. The long count
     * is narrowed to int.
     */
    private int countAddCanUpgradeNotes() {
        long cnt = CloudSyncStatusManager.getInstance().getNumHelper()
            .getAddedNoteUuids().stream().filter(RemindUpgradeHelper::isNotCloudSynced).count();
        Logger.logDebugFormatted(TAG, "getAddCanUpgradeNoteNum {0}", cnt);
        return (int) cnt;
    }

    private boolean needGuideHmwUpdate() {
        Logger.logDebugFormatted(TAG, "isNeedGuideUpdateHMW");
        if (ScreenUtils.isEInkMode()) {
            Logger.logDebugFormatted(TAG, "isNeedGuideUpdateHMW: is ink screen");
            return false;
        }
        // The flag defaults to true, so a fresh install counts as a first start. It is cleared
        // before the version check, so this path fires at most once even when no upgrade is
        // needed.
        if (!UpgradeDialogSp.getCachedQuery().getBooleanOrDefault("is_first_start_with_remind_HMW", true)) {
            Logger.logDebugFormatted(TAG, "isNeedGuideUpdateHMW: is not first start");
            return false;
        }
        UpgradeDialogSp.getCachedEditor().putBoolean("is_first_start_with_remind_HMW", false);

        return noteVersionManager.needsUpgrade();
    }

    private boolean needGuideNoteUpdate() {
        Logger.logDebugFormatted(TAG, "isNeedGuideUpdateNote");
        // Passes when either flag is set: a first start, or a start after cloning. Both flags are
        // cleared so the guide is not shown again.
        if (!UpgradeDialogSp.getCachedQuery().getBooleanOrDefault("is_first_start_with_upgrade_note", true)
            && !UpgradeDialogSp.getCachedQuery().getBooleanOrDefault("is_after_clone", false)) {
            Logger.logDebugFormatted(TAG, "isNeedGuideUpdateNote: is not first start or after clone");
            return false;
        }

        UpgradeDialogSp.getCachedEditor().putBoolean("is_after_clone", false);
        UpgradeDialogSp.getCachedEditor().putBoolean("is_first_start_with_upgrade_note", false);
        return true;
    }

    /**
     * The cloud switch state is refreshed first, because auto upgrade follows whether the switch
     * is on.
     */
    private static void refreshNoteVersion() {
        NoteVersionManager manager = new NoteVersionManagerImpl();
        CloudSyncUtils.refreshCloudSwitchStatus();
        manager.setAutoUpgradeEnabled(CloudSyncUtils.isCloudSwitchOn());
    }

    private static boolean isNotCloudSynced(String noteUuid) {
        return !CloudSyncSp.isNoteUpdatingOrBroken(noteUuid);
    }

    private void remindUpgradeAfterEndSync(Activity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // A newly added HMW note takes precedence over the batch guide. The batch guide needs
            // no pending version upgrade and at least 10 eligible added notes.
            if (CloudSyncStatusManager.getInstance().getNumHelper().isHmwNoteAdded()) {
                GuideHMWUpgradeHelper.getInstance().guideHmwUpgrade(activity);
            } else if (!noteVersionManager.needsUpgrade() && countAddCanUpgradeNotes() >= 10) {
                GuideBatchUpgradeHelper.getInstance().guideBatchUpgrade(activity, null);
            }
            // Sync counters are reset whether or not a guide was shown, so the next sync counts
            // from zero.
            CloudSyncStatusManager.getInstance().getNumHelper().setHmwNoteAdded(false);
            CloudSyncStatusManager.getInstance().getNumHelper().resetAddedNotes();
        } else {
            Logger.logWarnWithTag(TAG, "remindUpgradeAfterEndSync: activity is invalid");
        }
    }

    private void remindUpgradeAfterFirstStart(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Logger.logWarnWithTag(TAG, "remindUpgradeAfterFirstStart: activity is invalid");
            return;
        }

        if (needGuideHmwUpdate()) {
            GuideHMWUpgradeHelper.getInstance().guideHmwUpgrade(activity);
        } else if (!noteVersionManager.needsUpgrade() && needGuideNoteUpdate()) {
            GuideBatchUpgradeHelper.getInstance().guideBatchUpgrade(activity, null);
        }
    }

    /**
     * 异步刷新笔记版本状态
     */
    public void refreshNoteVersionAsync() {
        CommonThreadPoolManager.COMMON_EXECUTOR.submit(RemindUpgradeHelper::refreshNoteVersion);
    }

    /**
     * 同步结束后异步触发提醒升级
     *
     * @param activity activity
     */
    public void remindAfterEndSyncAsync(Activity activity) {
        CommonThreadPoolManager.COMMON_EXECUTOR.submit(() -> remindUpgradeAfterEndSync(activity));
    }

    /**
     * 首次启动后异步触发提醒升级
     *
     * @param activity activity
     */
    public void remindAfterFirstStartAsync(Activity activity) {
        CommonThreadPoolManager.COMMON_EXECUTOR.submit(() -> remindUpgradeAfterFirstStart(activity));
    }

    private RemindUpgradeHelper() {
    }

    /**
     * Holder idiom: the instance is created on first use of getInstance, and class initialization
     * makes this thread-safe.
     */
    private static class SingletonHelper {
        private static final RemindUpgradeHelper instance = new RemindUpgradeHelper();

        static RemindUpgradeHelper getInstance() {
            return instance;
        }
    }
}
