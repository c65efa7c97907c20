/*
 * Restores the app's notes from a mobile-assistant backup. restore() seeds a result Bundle with
 * zero success and fail counts, resolves the fixed backup directory and hands both to restoreData.
 * restoreData stops and disables cloud sync, opens the cloned database and runs the user-config,
 * category and note restore helpers against that one Bundle. Its finally block closes the
 * database, deletes the staging directory and re-enables sync, whether or not a helper threw.
 */
package com.huawei.hinote.backup.helper.mobile.assistant;

import android.os.Bundle;

import com.huawei.hinote.backup.helper.CategoryBackupHelper;
import com.huawei.hinote.backup.helper.MixNoteBackupHelper;
import com.huawei.hinote.backup.helper.UserConfigBackupHelper;
import com.huawei.hinote.cloud.manager.CloudSyncManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.HiNoteDatabase;

import java.io.File;

/** 手机助手数据恢复 */
public class HiNoteRestore implements MobileAssistantRestore {
    /** 单例对象 */
    private static volatile HiNoteRestore instance;

    /** 锁 */
    private static final Object lock = new Object();

    private HiNoteRestore() {
    }

    /**
     * Double-checked locking: after creation the volatile field lets callers skip the lock, and
     * the second check inside the lock stops two concurrent first callers from each building an
     * instance.
     */
    public static HiNoteRestore getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HiNoteRestore();
                }
            }
        }

        return instance;
    }

    /**
     * 恢复数据
     *
     * @param backupPath 备份数据所在目录
     * @param bundle 记录恢复结果
     */
    public void restoreData(String backupPath, Bundle bundle) {
        // Sync is stopped and flagged disabled before the database is switched to the clone; only
        // the finally block turns the flag back off.
        CloudSyncManager.getInstance().stopSync();
        CloudSyncManager.getInstance().setSyncDisabled(true);
        CloudSyncManager.getInstance().getSyncStatus(AppGlobalContext.getApplication());

        try {
            // The cloned database under backupPath plus "temp_backup" is opened for the helpers to read.
            HiNoteDatabase.getInstance().initFromBackupDir(backupPath +
                    "temp_backup");

            // The helpers run in this order against the same Bundle. If one throws, the later ones
            // are skipped but the finally cleanup still runs.
            UserConfigBackupHelper.getInstance().restoreFromClone(backupPath, bundle);
            CategoryBackupHelper.getInstance().restoreCategories(backupPath, bundle);
            MixNoteBackupHelper.getInstance().restoreCloneNotes(backupPath, bundle);
        } finally {
            HiNoteDatabase.getInstance().close();
            // The staged restore directory is removed only after the cloned database is closed.
            FileUtils.deleteFileRecursively(new File("/data/user/0/com.huawei.hinote/nextdata/"));
            // The flag is cleared last; this cleanup runs even when an earlier step throws.
            CloudSyncManager.getInstance().setSyncDisabled(false);
        }
    }

    public Bundle restore() {
        Bundle singleData = new Bundle();
        singleData.putBoolean("isSingleData", true);
        singleData.putInt("successCount", 0);
        singleData.putInt("failCount", 0);

        String backupPath = FileUtils.getCanonicalPath(
                "/data/user/0/com.huawei.hinote/nextdata/data/storage/el2/distributedfiles/");
        // Appending File.separator makes backupPath + "temp_backup" in restoreData name a child of
        // the backup directory.
        restoreData(backupPath + File.separator, singleData);

        Logger.info("HiNoteRestore", "restore success:{0} fail:{1}",
                singleData.getInt("successCount"),
                singleData.getInt("failCount"));
        return singleData;
    }
}
