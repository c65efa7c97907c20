/*
 * Keeps rotating zip backups of the app's database files and restores from one when copies of
 * those files ending in ".corrupt" are found. Callers go through the getInstance singleton.
 * handleBackup and startRestoreTask only check preconditions and schedule jobs on the system
 * JobScheduler, all aimed at one job service. doBackupDb and doRestoreDb are the worker-thread
 * steps: they choose a backup slot and hand the file work to DbBackupRestoreRecord. A last-backup
 * time kept by CommonUtils limits routine backups to one per day, and cloud sync is switched off
 * for a restore and switched back on however it ends.
 */
package com.huawei.hinote.common.dbprotection;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.WorkerThread;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.manager.CloudSyncManager;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.operationlog.enums.OtherType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.event.DbRestoreFaultEvent;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.DbBackup;
import com.huawei.hinote.login.LoginUtils;
import com.huawei.hinote.market.HomeUiChangeMsg;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Backup helper
 *
 */
public class DbBackupHelper implements DbBackup {
    /**
     * TAG
     */
    private static final String TAG = "HiNoteDbBackupRestore::DbBackupHelper";

    /**
     * db file dir
     */
    private static final String BACKUP_DB_DIR = "backups";

    /**
     * Extension of the backed-up dbFile
     */
    private static final String BACKUP_DB_FILE_EXT = ".zip";

    /**
     * Records the list of databases to be dealt with.
     */
    static final String[] DB_FILE_NAMES = {"memo", "memo-shm", "memo-wal", "memo-journal"};

    /**
     * Time cost threshold
     */
    private static final int TIME_COST_THRESHOLD = 50;

    /**
     * Extension of corrupted db file
     */
    private static final String CORRUPT_FILE_EXT = ".corrupt";

    /**
     * Maximum number of files to backup
     */
    private static final int FILES_SIZE = 5;

    /**
     * Backup file names: backup1.zip to backup5.zip
     */
    private static final String[] BACKUP_FILE_NAMES = new String[FILES_SIZE];

    /**
     * Static initialization code block
     */
    static {
        // Slot names are fixed when the class loads. Every record lookup below maps over these
        // five names only, so the set of backup files never grows past FILES_SIZE and a new backup
        // always lands in one of these slots.
        for (int index = 1; index <= FILES_SIZE; index++) {
            BACKUP_FILE_NAMES[index - 1] = "backup" + index + BACKUP_DB_FILE_EXT;
        }
    }

    /**
     * 单例实例
     */
    private volatile static DbBackupHelper instance;

    /**
     * JobScheduler
     */
    private JobScheduler jobScheduler;

    /**
     * Service name for backup restore
     */
    private final ComponentName serviceName;

    /**
     * Delays processing time requirements
     */
    private Handler mainHandler;

    /**
     * The application whose job scheduler this instance uses
     */
    private final Application application = AppGlobalContext.getApplication();

    /**
     * Constructing Methods
     */
    private DbBackupHelper() {
        // The component names the job service in this app's own package, and every JobInfo built
        // below uses it, so backup and restore jobs both run in that one service.
        serviceName = new ComponentName(AppGlobalContext.getApplication().getPackageName(),
                BackupRestoreJobService.class.getName());
        // getSystemService may return null or another type. In that case the instanceof check
        // leaves jobScheduler null, and handleBackup and startRestoreTask then log and return
        // without scheduling.
        Object object = AppGlobalContext.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (object instanceof JobScheduler) {
            jobScheduler = (JobScheduler) object;
        }
        // The handler is bound to the main looper, so the restore dialog posted from the worker
        // thread in doRestoreDb runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Gets the oldest file of all current records
     *
     * @param context 上下文
     * @return record
     */
    private Optional<DbBackupRestoreRecord> getOldestBackupRecord(Context context) {
        // The backups directory sits beside the databases. If it is missing and cannot be created,
        // no slot can be chosen and doBackupDb reports failure.
        File backupDir = context.getDatabasePath(BACKUP_DB_DIR);
        if (!backupDir.exists()) {
            if (!backupDir.mkdir()) {
                return Optional.empty();
            }
        }
        // A record is built for each slot name whether or not its zip exists, and the one that
        // sorts lowest under the record's compareTo is returned. Which slot gets overwritten
        // therefore depends entirely on that ordering. With five names the Optional is empty only
        // when the directory step fails.
        return Arrays.stream(BACKUP_FILE_NAMES)
                .map(fileName -> recordForOldest(backupDir, fileName)).min(
                        DbBackupRestoreRecord::compareTo);
    }

    /**
     * Move the corrupt db files into the backup directory
     *
     * @param context context
     */
    private void moveCorruptFileToBackup(Context context) {
        Logger.logInfoFormatted(TAG, "moveCorruptFileToBackup");
        // Each moved file keeps its .corrupt name inside the backups directory. needsRestore looks
        // only in the database directory, so files moved here no longer trigger a restore.
        File backupDir = context.getDatabasePath(BACKUP_DB_DIR);
        for (String recordFile : DB_FILE_NAMES) {
            final String corruptFileName = recordFile + CORRUPT_FILE_EXT;
            File corruptFile = context.getDatabasePath(corruptFileName);
            File backupFile = new File(backupDir, corruptFileName);
            // A failed move is only logged and the loop goes on with the other names, so some
            // files may move while others stay, and the caller is never told.
            try {
                FileUtils.moveFile(corruptFile, backupFile, true);
                Logger.logWarnFormatted(TAG, "moveCorruptFileToBackup -> move file finish, fileName:{0}",
                        corruptFileName);
            } catch (IOException exp) {
                Logger.logErrorFormatted(TAG, "moveCorruptFileToBackup -> move file fail, fileName:{0}",
                        corruptFileName);
            }
        }
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static DbBackupHelper getInstance() {
        // Double-checked locking; the volatile field ensures other threads see a fully built
        // instance. The instance follows the running application and its job scheduler.
        if (instance == null || instance.application != AppGlobalContext.getApplication()) {
            synchronized (DbBackupHelper.class) {
                if (instance == null || instance.application != AppGlobalContext.getApplication()) {
                    // application, serviceName and jobScheduler are all taken from the application
                    // at construction, so building a new instance is how they follow a changed
                    // application.
                    instance = new DbBackupHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Obtain the latest valid record
     *
     * @param context context
     * @return record
     */
    private Optional<DbBackupRestoreRecord> getLatestValidRecord(Context context) {
        File backupDir = context.getDatabasePath(BACKUP_DB_DIR);
        if (!backupDir.exists()) {
            if (!backupDir.mkdir()) {
                return Optional.empty();
            }
        }
        // Unlike getOldestBackupRecord, records that fail isValid are dropped before the maximum
        // is taken. An empty result here means no usable backup exists, and doRestoreDb treats
        // that as a failed restore.
        return Arrays.stream(BACKUP_FILE_NAMES)
                .map(fileName -> recordForNewest(backupDir, fileName))
                .filter(DbBackupRestoreRecord::isValid)
                .max(DbBackupRestoreRecord::compareTo);
    }

    /**
     * 根据文件创建最旧备份记录
     *
     * @param backupDir 备份文件夹
     * @param fileName  文件名称
     * @return 对应的记录
     */
    private static DbBackupRestoreRecord recordForOldest(final File backupDir, String fileName) {
        return new DbBackupRestoreRecord(backupDir, fileName);
    }

    /**
     * 根据文件创建最新备份记录
     *
     * @param backupDir 备份文件夹
     * @param fileName  文件名称
     * @return 对应的记录
     */
    private static DbBackupRestoreRecord recordForNewest(final File backupDir, String fileName) {
        return new DbBackupRestoreRecord(backupDir, fileName);
    }

    /**
     * Click to jump to the cloud
     *
     * @param context context
     * @param dialog  dialog
     * @param withMsg clicked button
     */
    private static void onJumpToCloudClicked(final Activity context, DialogInterface dialog,
                                             int withMsg) {
        LoginUtils.showOpenHiDiskDialog(context, "hinote");
    }

    /**
     * Click, known
     *
     * @param dialog  dialog
     * @param withMsg clicked button
     */
    private static void onKnownClicked(DialogInterface dialog, int withMsg) {
        Logger.logInfoFormatted(TAG, "showRestoreTipsDialog -> choose known.");
    }

    /**
     * Display Dialog Restored from a Database Backup of the Cloud Plus Device.
     */
    private void showRestoreTipsDialog() {
        Logger.logInfoFormatted(TAG, "showRestoreTipsDialog");
        // The dialog needs a live activity. When none is on top, or the top one is finishing, the
        // tip is dropped and not retried.
        Activity context = ActivityStacker.getInstance().getTopActivity();
        if (context == null || context.isFinishing()) {
            return;
        }
        // getIdentifier returns 0 when this theme does not exist on the device.
        // AlertDialog.Builder given 0 falls back to the context's default alert dialog theme.
        int themeId = context.getResources()
                .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        AlertDialog.Builder dialogBuild = new AlertDialog.Builder(context, themeId);
        dialogBuild.setMessage(context.getString(R.string.hinote_message_database_corruption_restore));
        // The jump-to-cloud button is added only when cloud sync is off. With sync on, the dialog
        // has just the acknowledge button.
        if (!CloudSyncUtils.isCloudSwitchOn()) {
            dialogBuild.setPositiveButton(R.string.hinote_jump_to_cloud_space,
                    (dialog, whithMsg) -> onJumpToCloudClicked(context, dialog, whithMsg));
        }
        dialogBuild.setNegativeButton(R.string.hinote_dlg_import_failed_known, DbBackupHelper::onKnownClicked)
                .create().show();
    }

    /**
     * Clears all backup data
     */
    @Override
    public void backup() {
        // Whatever the method name suggests, this empties the backups directory, removing every
        // slot zip and any .corrupt files moved there. It then records a backup time through
        // CommonUtils with the flag set to true.
        Logger.logWarnWithTag(TAG, "cleanBackupData");
        File backupDir = AppGlobalContext.getApplication().getDatabasePath(BACKUP_DB_DIR);
        FileUtils.clearDirectory(backupDir);
        CommonUtils.setDbLastBackupTime(true);
    }

    /**
     * Schedules a backup task.
     *
     * @param context       context
     * @param isForceBackup 是否是强制
     */
    @Override
    public void handleBackup(Context context, boolean isForceBackup) {
        if (context == null) {
            Logger.logError(TAG, "startBackupTask -> get null context");
            return;
        }
        if (jobScheduler == null) {
            Logger.logError(TAG, "startBackupTask -> mJobScheduler is null");
            return;
        }
        // A forced request skips the daily limit. A routine one goes ahead only when isBackupDue
        // reports that a full day has passed since the last recorded backup.
        if (!isForceBackup && !isBackupDue()) {
            Logger.logInfoFormatted(TAG, "startBackupTask -> backup too frequently!");
            return;
        }
        // While corrupt files exist, a restore job is scheduled in place of the backup and the
        // backup request is not queued. The next call to handleBackup decides again.
        if (needsRestore(context)) {
            Logger.logWarnWithTag(TAG, "startBackupTask -> find corrupt db file, try to restore.");
            // 触发恢复
            startRestoreTask(context, "beforeBackupTask");
            return;
        }
        // Forced and routine backups use different job ids, so one of each can be pending at the
        // same time. A second request of the same kind replaces the pending one, since
        // JobScheduler replaces a job scheduled under an id already in use.
        JobInfo jobInfo = new JobInfo.Builder(isForceBackup ? 200 : 210,
                serviceName).build();
        Logger.logWarnWithTag(TAG, "startBackupTask -> schedule task");
        jobScheduler.schedule(jobInfo);
    }

    /**
     * 需要备份
     *
     * @return 判断结果
     */
    public boolean isBackupDue() {
        // 查询数据库备份的时间记录
        long lastBackupTime = CommonUtils.getDbLastBackupTime();
        // 24h以上才执行一次备份
        long nowTime = System.currentTimeMillis();
        // INTERVAL_DAY is 86,400,000 ms. If the last backup was at 09:00 yesterday and it is now
        // 08:30, the gap is 23.5 h and the result is false; from 09:00 on it is true. If the
        // stored time is 0, the gap is the whole epoch time and a backup is due.
        return (nowTime - lastBackupTime) >= AlarmManager.INTERVAL_DAY;
    }

    /**
     * Is restored
     *
     * @param context context
     * @return restoring or not
     */
    public boolean needsRestore(Context context) {
        if (context == null) {
            Logger.logError(TAG, "checkNeedRestore -> get null context");
            return false;
        }

        // The names are checked in order (memo.corrupt, memo-shm.corrupt, memo-wal.corrupt,
        // memo-journal.corrupt) and the check stops at the first readable non-empty one. Missing
        // or empty files do not count.
        for (String recordFile : DB_FILE_NAMES) {
            File corruptFile = context.getDatabasePath(recordFile + CORRUPT_FILE_EXT);
            if (FileUtils.isReadableNonEmptyFile(corruptFile)) {
                Logger.logWarnFormatted(TAG, "checkNeedRestore -> find corrupt file:{0}",
                        corruptFile.getName());
                return true;
            }
        }
        return false;
    }

    /**
     * Backup recovery is started during Application onCreate.
     */
    public void checkRestoreOnCreate() {
        Logger.logInfoFormatted(TAG, "checkRestoreOnCreate start");
        // The application context is used, so this works before any activity exists. It only
        // schedules the restore job and returns at once.
        Context context = AppGlobalContext.getApplication();
        if (needsRestore(context)) {
            Logger.logWarnWithTag(TAG, "checkRestoreOnCreate -> find corrupt db file, try to restore.");
            // 需要恢复
            startRestoreTask(context, "onCreateStart");
        }
    }

    /**
     * Backup database
     *
     * @param context       context
     * @param isForceBackup isForceBackup
     * @return backupDb success or fail
     */
    @WorkerThread
    public boolean doBackupDb(Context context, boolean isForceBackup) {
        Logger.logWarnWithTag(TAG, "doBackupDb -> try to backupDb");
        Optional<DbBackupRestoreRecord> needRecord = getOldestBackupRecord(context);
        if (!needRecord.isPresent()) {
            Logger.logError(TAG, "doBackupDb -> get backup record fail");
            return false;
        }
        DbBackupRestoreRecord record = needRecord.get();
        Logger.logInfoFormatted(TAG, "doBackupDb -> start backup db, isForceBackup:{0}, record:{1}",
                isForceBackup, record);
        long startTime = System.currentTimeMillis();
        // The record does the actual archiving and returns a status code. Only 200 counts as
        // success. Any other value leaves the last-backup time unchanged, so the next routine
        // request tries again.
        int backupCode = record.doBackup(context);
        LogCollectHelper.getInstance().logOther(OtherType.BACKUP_DB,
                OperaLogUtil.getLogMsg("resultR:%d", backupCode));
        Logger.logInfoFormatted(TAG, "doBackupDb -> backup resultCode:{0}, backupTime:{1} ",
                backupCode, (System.currentTimeMillis() - startTime));
        if (backupCode == 200) {
            Logger.logInfoFormatted(TAG, "doBackupDb success.");
            // 更新备份时间
            CommonUtils.setDbLastBackupTime(false);
            return true;
        }
        return false;
    }

    /**
     * Restored
     *
     * @param context context
     * @return restored
     */
    @WorkerThread
    public boolean doRestoreDb(Context context) {
        Logger.logWarnWithTag(TAG, "doRestoreDb -> try to RestoreDb");
        // A restore is attempted only while corrupt files exist. A job that runs after an earlier
        // restore has already moved them away returns false without touching the database.
        if (!needsRestore(context)) {
            Logger.logWarnWithTag(TAG, "doRestoreDb -> no corrupt file, not need restore db");
            return false;
        }
        Optional<DbBackupRestoreRecord> needRecord = getLatestValidRecord(context);
        if (!needRecord.isPresent()) {
            Logger.logError(TAG, "doRestoreDb -> get restore record fail");
            // Even with no valid backup, the corrupt files are moved aside and sync is re-enabled,
            // so needsRestore stops scheduling new restore jobs for the same corruption. A fault
            // event is reported with a fixed code.
            moveCorruptFileToBackup(context);
            CloudSyncManager.getInstance().setSyncDisabled(false);
            DbRestoreFaultEvent.create(AppGlobalContext.getVersionName(),
                    104).report();
            return false;
        }
        // Sync is disabled before the record replaces the database files, and both branches below
        // turn it back on. The sync status is then queried with the same context.
        CloudSyncManager.getInstance().setSyncDisabled(true);
        CloudSyncManager.getInstance().getSyncStatus(context);
        long startTime = System.currentTimeMillis();
        DbBackupRestoreRecord record = needRecord.get();
        Logger.logInfoFormatted(TAG, "doRestoreDb -> start restore db:{0}", record);
        // Only status 100 is treated as success. Any other value takes the failure branch and is
        // reported as the fault event's code.
        int restoreStatusCode = record.doRestore(context);
        LogCollectHelper.getInstance().logOther(OtherType.RESTORE_DB, OperaLogUtil.getLogMsg("resultR:%d",
                restoreStatusCode));
        Logger.logInfoFormatted(TAG, "doRestoreDb -> restore resultCode:{0}, restoreTime:{1}",
                restoreStatusCode, System.currentTimeMillis() - startTime);
        // 恢复成功
        if (restoreStatusCode == 100) {
            moveCorruptFileToBackup(context);
            CloudSyncManager.getInstance().setSyncDisabled(false);
            // A HomeUiChangeMsg with a null payload is posted to the default EventBus, so
            // subscribers can react to the replaced data.
            EventBus.getDefault().post(new HomeUiChangeMsg<>(null));
            // Pending callbacks are cleared first, so restores that succeed within the delay show
            // only one dialog. TIME_COST_THRESHOLD * 30L is 50 * 30 = 1500 ms, computed as a long.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(this::showRestoreTipsDialog, TIME_COST_THRESHOLD * 30L);
            return true;
        } else {
            // 恢复失败
            moveCorruptFileToBackup(context);
            // 回退云空间 状态
            CloudSyncManager.getInstance().setSyncDisabled(false);
            DbRestoreFaultEvent.create(AppGlobalContext.getVersionName(), restoreStatusCode).report();
            return false;
        }
    }

    /**
     * Restore data service
     *
     * @param context context
     * @param reason  reason for the restore
     */
    public void startRestoreTask(Context context, String reason) {
        if (context == null) {
            Logger.logError(TAG, "startRestoreTask -> get null context");
            return;
        }
        // These are the same guards as in handleBackup. Without a scheduler the restore request is
        // dropped after logging, and the corrupt files stay in place for the next check.
        if (jobScheduler == null) {
            Logger.logError(TAG, "startRestoreTask -> mJobScheduler is null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("backupRestoreReason", reason);
        // The reason travels as a transient extra, which the system does not persist with the job.
        // Reusing job id 100 means a new restore request replaces one that is still pending.
        JobInfo jobInfo = new JobInfo.Builder(100, serviceName)
                .setTransientExtras(bundle).build();
        Logger.logWarnFormatted(TAG, "startRestoreTask -> schedule task, reason:{0}", reason);
        jobScheduler.schedule(jobInfo);
    }

}
