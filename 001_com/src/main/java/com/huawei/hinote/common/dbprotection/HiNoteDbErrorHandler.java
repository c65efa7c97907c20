/*
 * Handles SQLite corruption reports by counting them and, once the count reaches 3, moving the
 * damaged files aside and starting a restore. onCorruption logs and reports every non-null call.
 * For a database whose path contains "backups" it only opens the live memo database; otherwise it
 * increments a stored counter, and below 3 it resets that counter whenever the live memo database
 * still opens. At 3 it resets the counter, disables cloud sync, renames the database and its
 * -journal, -shm and -wal files with a ".corrupt" suffix, and asks DbBackupHelper to run a
 * restore.
 */
package com.huawei.hinote.common.dbprotection;

import android.app.Application;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hinote.cloud.manager.CloudSyncManager;
import com.huawei.hinote.common.operationlog.enums.OtherType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.report.event.DbCorruptFaultEvent;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * handler when database is corrupted.
 *
 */

public class HiNoteDbErrorHandler implements DatabaseErrorHandler {
    private static final String TAG = "HiNoteDbBackupRestore::HiNoteDbErrorHandler";

    private final Context context;

    public HiNoteDbErrorHandler(Context context) {
        this.context = context;
    }

    /**
     * check whether the memo database can not be opened.
     *
     */
    private boolean isDatabaseMissing() {
        // The live memo database is opened with flags 0, which does not create it, so a missing or
        // unopenable file gives null.
        return openMemoDatabase() == null;
    }

    private SQLiteDatabase openMemoDatabase() {
        File memoFile = context.getDatabasePath("memo");
        SQLiteDatabase.OpenParams.Builder builder = new SQLiteDatabase.OpenParams.Builder();
        builder.setOpenFlags(0);
        // Each open carries a new handler of this class, so corruption found during this open can
        // re-enter onCorruption.
        builder.setErrorHandler(new HiNoteDbErrorHandler(context));
        SQLiteDatabase database;
        try {
            database = SQLiteDatabase.openDatabase(memoFile, builder.build());
        } catch (SQLException | IllegalStateException e) {
            database = null;
            Logger.error(TAG, "openDatabase -> sqLite exception");
        }
        return database;
    }

    /**
     * close database if necessary and rename all database file.
     */
    private void closeAndRenameAttached(SQLiteDatabase sqLiteDatabase) {
        // The attached list is read before closing because a closed connection returns null for
        // it; the list includes the main database, so renaming each path covers the main file too,
        // and the finally block renames even if close fails.
        List<Pair<String, String>> attachedDbs = sqLiteDatabase.getAttachedDbs();
        try {
            sqLiteDatabase.close();
        } catch (SQLException | IllegalStateException e) {
            Logger.error(TAG, "procAttachedDatabases db close fail");
        } finally {
            if (attachedDbs != null) {
                for (Pair<String, String> p : attachedDbs) {
                    renameDatabaseIfPresent(p.second);
                }
            } else {
                renameDatabaseIfPresent(sqLiteDatabase.getPath());
            }
        }

    }

    private void renameDatabaseIfPresent(String path) {
        // Empty and in-memory databases have no files on disk, so there is nothing to rename.
        if (TextUtils.isEmpty(path) || ":memory:".equalsIgnoreCase(path)
                || path.trim().length() == 0) {
            return;
        }
        renameDatabaseWithSidecars(path);
    }

    private void renameDatabaseWithSidecars(String path) {
        Logger.errorFormat(TAG, "renameDatabaseFile: {0}", path);
        renameCorruptedFile(path);
        renameCorruptedFile(path + "-journal");
        renameCorruptedFile(path + "-shm");
        renameCorruptedFile(path + "-wal");
    }

    private void renameCorruptedFile(String path) {
        try {
            File databaseFile = new File(path).getCanonicalFile();
            if (databaseFile.exists()) {
                // Example: "memo-wal" becomes "memo-wal.corrupt"; a file that does not exist is
                // skipped, and a failed rename is only logged, so the remaining sidecar files are
                // still tried.
                String newFilename = path + ".corrupt";
                if (databaseFile.renameTo(new File(newFilename))) {
                    File renameFile = new File(newFilename);
                    String canonicalPath = renameFile.getCanonicalPath();
                    DataSafeUtils.setSecurityLevelS3(canonicalPath);
                    Logger.errorFormat(TAG, "rename database file to corrupted: {0}", newFilename);
                } else {
                    Logger.errorFormat(TAG, "rename database file fail: {0}", newFilename);
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "file rename fail cause of IOException");
        }
    }

    @Override
    public void onCorruption(SQLiteDatabase sqLiteDatabase) {
        Logger.warn(TAG, "enter onCorruption");
        if (sqLiteDatabase == null) {
            Logger.error(TAG, " onCorruption sqLiteDatabase == null return");
            return;
        }
        LogCollectHelper.getInstance().logOther(OtherType.DB_CORRUPTION, StringUtils.emptyString());
        DbCorruptFaultEvent.create(AppGlobalContext.getVersionName()).report();
        // A corrupt database under a backups path changes neither the counter nor the live files;
        // only the live memo database is opened, which may run this handler again if it is corrupt
        // too.
        if (sqLiteDatabase.getPath().contains("backups")) {
            Logger.warn(TAG, "onCorruption database is in backups path");
            openMemoDatabase();
            return;
        }
        // The counter is stored through CommonUtils between calls. Example: a stored 1 becomes 2,
        // which is under 3 and only triggers the missing check, while a stored 2 becomes 3 and
        // starts the restore.
        int corruptionNum = CommonUtils.getDbCorruptionNum() + 1;
        CommonUtils.setDbCorruptionNum(corruptionNum);
        if (corruptionNum < 3) {
            Logger.warnFormat(TAG, "Db Corruption Num {0} less than {1}", corruptionNum, 3);
            // When the live memo database still opens, the count goes back to 0, so only reports
            // with no successful open between them can reach 3.
            if (!isDatabaseMissing()) {
                Logger.warn(TAG, "onCorruption -> Db is not corruption");
                CommonUtils.setDbCorruptionNum(0);
            }
            return;
        }
        Logger.warn(TAG, "onCorruption -> start Restore");
        CommonUtils.setDbCorruptionNum(0);
        Application app = AppGlobalContext.getApplication();
        CloudSyncManager.getInstance().setSyncDisabled(true);
        CloudSyncManager.getInstance().getSyncStatus(app);
        Logger.info(TAG, " onCorruption {0}", sqLiteDatabase.getPath());
        // An open connection is closed first and all of its attached database paths are renamed; a
        // closed one has only its own path renamed.
        if (sqLiteDatabase.isOpen()) {
            Logger.info(TAG, " sqLiteDatabase isOpen");
            closeAndRenameAttached(sqLiteDatabase);
        } else {
            Logger.info(TAG, " sqLiteDatabase isNotOpen");
            renameDatabaseIfPresent(sqLiteDatabase.getPath());
        }
        // The restore task starts only after the damaged files have been moved aside under
        // ".corrupt" names.
        DbBackupHelper.getInstance().startRestoreTask(context, "onCorruption");
        Logger.warn(TAG, "finish onCorruption");
    }
}
