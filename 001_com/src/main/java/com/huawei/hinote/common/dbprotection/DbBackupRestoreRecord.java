/*
 * Backs up the app's database files into one zip archive in a work directory and restores them
 * from it. A backup copies each file in DbBackupHelper.DB_FILE_NAMES from the app's database
 * directory into workDir. It then opens the copied memo file to run an integrity check and count
 * notes, and zips the copies under recordName with a comment made of recordName, an underscore and
 * the current time in milliseconds. A restore unzips that archive into workDir, checks the memo
 * copy again and copies each file back into the database directory. The timestamp in the zip
 * comment decides validity and ordering, and the loose copies in workDir are deleted at the end of
 * each path.
 */
package com.huawei.hinote.common.dbprotection;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hinote.cloud.utils.ZipUtils;
import com.huawei.hinote.common.operationlog.enums.OtherType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * 数据库存储文件，支持备份文件列表排序
 *
 */
public class DbBackupRestoreRecord implements BackupRecoverable, Comparable<DbBackupRestoreRecord> {
    private static final String TAG = "HiNoteDbBackupRestore::DbBackupRestoreRecord";

    // 操作的备份文件（用于压缩或解压）
    private final File recordFile;

    // 备份文件所在路径
    private final File workDir;

    // 备份记录的命名(用于生成备份文件名)
    private final String recordName;

    // 数据库信息，用于检测备份库的可用性
    private String dbInfo;

    /**
     * 数据库存储文件
     *
     * @param workDir 备份文件所在路径
     * @param recordName 备份文件命名
     */
    public DbBackupRestoreRecord(File workDir, String recordName) {
        this.recordName = recordName;
        this.workDir = workDir;
        // The record file and the archive path that doBackup and doRestore use both resolve to
        // workDir/recordName, so the zip written by a backup is the same file later read for its
        // comment.
        recordFile = new File(workDir, recordName);
    }

    /**
     * 生成记录文件的commentExtraData数据
     *
     * @return 记录文件的commentExtraData
     */
    private String buildRecordComment() {
        // getRecordCreateTime accepts only this exact shape with a 13-digit time, for example name
        // "db1" and time 1234567890123 give "db1_1234567890123".
        return recordName + "_" + System.currentTimeMillis();
    }

    /**
     * 获取笔记数量
     *
     * @param database 数据库实例
     * @return 笔记数
     */
    private int getNotesCount(SQLiteDatabase database) {
        if (database == null) {
            Logger.error(TAG, "getNotesCount -> get null database");
            return 0;
        }
        // The preset note row is excluded, so a database holding only that note counts as 0 and
        // refreshDatabaseInfo treats it as having no notes.
        try (Cursor cursor = database.rawQuery("select count(*) from notes where ID != 'presetNoteUuid'", null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.warn(TAG, "getNotesCount -> cursor is empty");
                return 0;
            }
            if (cursor.getColumnCount() <= 0) {
                Logger.warn(TAG, "getNotesCount -> getColumnCount <= 0");
                return 0;
            }
            return cursor.getInt(0);
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException | IllegalStateException
            | IllegalArgumentException e) {
            // A caught exception falls through to 0, the same value an empty table gives, so
            // callers cannot tell a failed query from zero notes.
            Logger.error(TAG, "getNotesCount -> sqLite exception");
        }
        return 0;
    }

    /**
     * 数据库检测
     *
     * @param database 待检测的数据库实例
     * @return 数据库可用返回true, 反之false
     */
    private boolean isDatabaseValid(SQLiteDatabase database) {
        if (database == null) {
            Logger.error(TAG, "isDatabaseValid -> get null database");
            return false;
        }
        // SQLite's integrity_check returns a single row "ok" when it finds no problems, and rows
        // describing problems otherwise; only the first row is read, so any result other than
        // exactly "ok" fails the check.
        try (Cursor cursor = database.rawQuery("pragma integrity_check", null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.warn(TAG, "isDatabaseValid -> cursor is empty");
                return false;
            }
            if (cursor.getColumnCount() <= 0) {
                Logger.warn(TAG, "isDatabaseValid -> getColumnCount <= 0");
                return false;
            }
            String info = cursor.getString(0);
            return "ok".equals(info);

        } catch (SQLException | CursorIndexOutOfBoundsException | IllegalStateException e) {
            Logger.error(TAG, "isDatabaseValid -> sqLite exception");
        }
        return false;
    }

    /**
     * 目录校验
     *
     * @param operation 操作接口名(用于打印日志)
     * @return 若校验通过，则true，反之false
     */
    private boolean checkWorkDir(String operation) {
        // 检测文件名
        if (TextUtils.isEmpty(recordName)) {
            Logger.error(TAG, operation + " -> get empty name");
            return false;
        }
        // 检测文件路径
        if (workDir.exists()) {
            return true;
        }
        // mkdir creates only the last level, so the parent of workDir must already exist; the
        // check fails only when that creation fails.
        if (!workDir.mkdir()) {
            Logger.error(TAG, operation + " -> work dir is not exist!");
            return false;
        }
        return true;
    }

    /**
     * 文件校验
     *
     * @param operation 操作接口名(用于打印日志)
     * @return 若校验通过，则true，反之false
     */
    private boolean checkRecordFile(String operation) {
        if (!recordFile.exists()) {
            Logger.warnFormat(TAG, operation + " -> record file is not exist!, fileName:{0}", recordName);
            return false;
        }

        // An existing archive whose comment does not yield a positive timestamp is treated like a
        // missing one, so isValid and compareTo reject it.
        if (getRecordCreateTime() <= 0) {
            Logger.warn(TAG, operation + " -> record comment is invalid");
            return false;
        }
        return true;
    }

    /**
     * 刷新数据库相关信息(数据库版本号、笔记数)
     *
     * @param database 数据库实例
     * @param isRefreshLog true表示收集备份日志，false表示收集恢复日志
     * @return 若操作成功，则true，反之false
     */
    private boolean refreshDatabaseInfo(SQLiteDatabase database, boolean isRefreshLog) {
        if (database == null) {
            Logger.error(TAG, "refreshDatabaseInfo -> database is null");
            return false;
        }
        try {
            int userVersion = database.getVersion();
            long notesNum = getNotesCount(database);
            // A count of 0, which a failed count query also gives, stops here and leaves dbInfo as
            // it was; doBackup turns this into code 205, while doRestore ignores the result.
            if (notesNum <= 0) {
                Logger.warn(TAG, "refreshDatabaseInfo -> noteNum is 0");
                return false;
            }

            // Example: version 5 with 12 notes gives "[userVersion:5, notesNum:12]", which
            // toString then shows.
            dbInfo = "[userVersion:" + userVersion + ", notesNum:" + notesNum + "]";
            Logger.info(TAG, "refreshDatabaseInfo -> info:{0}", dbInfo);
            if (isRefreshLog) {
                LogCollectHelper.getInstance().logOther(OtherType.BACKUP_DB,
                    OperaLogUtil.getLogMsg("noteC:%d DBV:%d", notesNum, userVersion));
            } else {
                LogCollectHelper.getInstance().logOther(OtherType.RESTORE_DB,
                    OperaLogUtil.getLogMsg("noteC:%d DBV:%d", notesNum, userVersion));
            }
            return true;
        } catch (SQLException | IllegalStateException e) {
            Logger.error(TAG, "refreshDatabaseInfo -> sqLite exception");
            return false;
        }
    }

    /**
     * 删除文件
     *
     * @param fileName 待删除的文件名
     */
    private void deleteFile(String fileName) {
        File deleted = new File(workDir, fileName);
        FileUtils.deleteFileQuietly(deleted);
    }

    // 删除备份或恢复的所有文件
    private void deleteDatabaseFiles() {
        // Removes the loose copies of the listed files from workDir only; the zip archive and the
        // files in the app's database directory stay.
        Arrays.stream(DbBackupHelper.DB_FILE_NAMES).forEach(this::deleteFile);
    }

    // 打开工作目录下的memo数据库
    private SQLiteDatabase openMemoDatabase(Context context) {
        // Opens the copy named memo in workDir, not the live database, with open flags 0, so no
        // file is created; a copy that failed or was never unzipped makes the open throw, and null
        // is returned.
        File memoFile = new File(workDir, "memo");
        SQLiteDatabase.OpenParams.Builder builder = new SQLiteDatabase.OpenParams.Builder();
        builder.setOpenFlags(0);
        builder.setErrorHandler(new HiNoteDbErrorHandler(context));
        SQLiteDatabase database;
        try {
            database = SQLiteDatabase.openDatabase(memoFile, builder.build());
            // dbInfo is cleared on each successful open so toString does not show figures from an
            // earlier check until refreshDatabaseInfo succeeds again.
            dbInfo = "";
        } catch (SQLException | IllegalStateException e) {
            database = null;
            Logger.error(TAG, "openDatabase -> sqLite exception");
        }
        return database;
    }

    @Override
    public int compareTo(DbBackupRestoreRecord target) {
        // An invalid record sorts before any other record, and a valid one sorts after a null or
        // invalid target; between two valid records the older comment timestamp sorts first. Each
        // comparison reads both zip comments from disk.
        if (!isValid()) {
            return -1;
        }
        if (target == null || !target.isValid()) {
            return 1;
        }
        return Long.compare(getRecordCreateTime(), target.getRecordCreateTime());
    }

    /**
     * Returns 200 once the check-and-zip step is done, 201 for a null context or unusable work
     * directory, 203 when no file could be copied, 202 when the copied memo fails the integrity
     * check, 205 when it counts no notes and 204 when zipping fails.
     */
    public int doBackup(Context context) {
        // 上下文
        if (context == null) {
            Logger.error(TAG, "doBackup -> get null context");
            return 201;
        }
        if (!checkWorkDir("doBackup")) {
            return 201;
        }

        // 拷贝数据库文件
        ArrayList<File> backFileList = new ArrayList<>();
        for (String fileName : DbBackupHelper.DB_FILE_NAMES) {
            File src = context.getDatabasePath(fileName);
            File dst = new File(workDir, fileName);
            // A file missing from the database directory, or one that fails to copy, is skipped,
            // so the archive can hold only some of the listed files; backup goes on while at least
            // one copy exists.
            if (FileUtils.copyFileWithCreate(src, dst) && dst.exists()) {
                backFileList.add(dst);
            }
        }
        if (backFileList.isEmpty()) {
            Logger.warn(TAG, "doBackup -> backup file list is empty");
            return 203;
        }

        // 备份过程中检测数据库是否可用，不可用则不备份
        try (SQLiteDatabase database = openMemoDatabase(context)) {
            if (!isDatabaseValid(database)) {
                Logger.error(TAG, "doBackup -> the database file to backup is invalid");
                // 删除已备份产生的文件
                deleteDatabaseFiles();
                return 202;
            }
            //如果笔记总数为0，无需备份
            if (!refreshDatabaseInfo(database, true)) {
                Logger.error(TAG, "doBackup -> refreshDatabaseInfo failed, stop backup.");
                deleteDatabaseFiles();

                return 205;
            }

            // 获取文件成功后再合并为压缩文件
            if (!ZipUtils.zipFilesWithComment(backFileList, new File(workDir, recordName),
                buildRecordComment())) {
                Logger.error(TAG, "doBackup -> zipFiles failed");
                DataSafeUtils.setSecurityLevelS3(recordFile.getCanonicalPath());
                deleteDatabaseFiles();
                return 204;
            }

            DataSafeUtils.setSecurityLevelS3(recordFile.getCanonicalPath());
        } catch (IOException | SQLException | IllegalStateException e) {
            Logger.error(TAG, "doBackup -> zip getPath error");
        }
        Logger.warnFormat(TAG, "doBackup -> backup db finished, backFileList size:{0}", backFileList.size());

        // 删除备份的数据库文件
        deleteDatabaseFiles();
        return 200;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DbBackupRestoreRecord)) {
            return false;
        }
        // Equality and hashCode depend only on recordName, so records with the same name in
        // different work directories are equal.
        return TextUtils.equals(recordName, ((DbBackupRestoreRecord) object).recordName);
    }

    /**
     * Returns 100 when every file found in the archive is copied back, 101 for a null context or
     * unusable work directory, 103 when the record file is missing or its comment has no valid
     * timestamp, 102 when the unzipped memo fails the integrity check and 105 when any copy fails.
     */
    public int doRestore(Context context) {
        // 检测路径、上下文
        if (context == null) {
            Logger.error(TAG, "doRestore -> get null context");
            return 101;
        }
        if (!checkWorkDir("doRestore")) {
            return 101;
        }

        // 检测备份文件
        if (!checkRecordFile("doRestore")) {
            return 103;
        }

        // 解压到备份场景路径下
        try {
            // Unzipping into workDir puts the extracted files where openMemoDatabase and the copy
            // loop look for them; an IOException here is only logged, and the memo check that
            // follows decides whether to go on.
            ZipUtils.unZipFile(context, new File(workDir, recordName), workDir.getCanonicalPath(), null);
        } catch (IOException e) {
            Logger.warn(TAG, "doRestore -> unzip getPath error");
        }

        // 解压后检测数据库是否可用
        try (SQLiteDatabase database = openMemoDatabase(context)) {
            if (!isDatabaseValid(database)) {
                Logger.error(TAG, "doRestore -> database file is invalid");

                // 删除已恢复产生的文件
                deleteDatabaseFiles();
                return 102;
            }
            // The result is ignored, so restoring a database with no notes still goes ahead; this
            // call only sets dbInfo and writes the restore log.
            refreshDatabaseInfo(database, false);

            // 开启事务
            AppDatabase.getInstance().getOpenHelper().getReadableDatabase().beginTransaction();
        } catch (SQLException | IllegalStateException e) {
            Logger.error(TAG, "beginTransaction -> sqLite exception");
        }

        // 拷贝恢复源文件到恢复目标路径下
        int successNum = 0;
        int failNum = 0;
        for (String fileName : DbBackupHelper.DB_FILE_NAMES) {
            File src = new File(workDir, fileName);
            File dst = context.getDatabasePath(fileName);
            // A file the record does not hold is skipped. A file that fails to copy is counted and
            // skipped, and any such failure makes the restore return 105.
            if (!src.exists()) {
                continue;
            }
            if (!FileUtils.copyFileWithCreate(src, dst) || !dst.exists()) {
                //failed
                failNum++;
                Logger.warnFormat(TAG, "doRestore -> restore file fail, fileName:{0}", fileName);
                continue;
            }
            successNum++;
            Logger.info(TAG, "doRestore -> restore file:{0}", fileName);
        }

        // 恢复结束后结束事务
        try {
            AppDatabase.getInstance().getOpenHelper().getReadableDatabase().endTransaction();
        } catch (SQLException | IllegalStateException e) {
            Logger.error(TAG, "endTransaction -> sqLite exception");
        }
        Logger.warnFormat(TAG, "doRestore -> restore db finished, successNum:{0}, failNum:{1}", successNum,
            failNum);

        // 删除恢复过程产生的数据库文件
        deleteDatabaseFiles();
        // Example: with three files in workDir, two copied and one failed give successNum 2,
        // failNum 1 and code 105; listed files absent from workDir count toward neither.
        return failNum == 0 ? 100 : 105;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(recordName);
    }

    /**
     * 获取备份文件创建时间
     *
     * @return 若文件不存在或者comment有误，则返回0，反之返回创建时间
     */
    public long getRecordCreateTime() {
        // The comment is read from disk on every call, so isValid, compareTo and checkRecordFile
        // each open the archive again.
        String comment = ZipUtils.getZipComment(recordFile);
        if (TextUtils.isEmpty(comment)) {
            Logger.warn(TAG, "getRecordCreateTime -> comment is empty");
            return 0L;
        }

        String prefixWithSplit = recordName + "_";
        // Example: recordName "db1" gives the prefix "db1_" of length 4, so only a 17-character
        // comment passes, and "db1_1234567890123" parses to 1234567890123. The prefix only has to
        // occur somewhere in the comment, and a parse failure returns 0.
        int validLength = prefixWithSplit.length() + 13; // 13代表时间戳所占字符长度
        if (!comment.contains(prefixWithSplit) || comment.length() != validLength) {
            Logger.warnFormat(TAG, "getRecordCreateTime -> comment is invalid, comment:{0}", comment);
            return 0L;
        }

        long createTime = 0L;
        try {
            createTime = Long.parseLong(comment.substring(prefixWithSplit.length()));
        } catch (NumberFormatException e) {
            Logger.warnFormat(TAG, "getRecordCreateTime -> comment parse timestamp fail, comment:{0}",
                comment);
        }
        return createTime;
    }

    /**
     * 备份文件是否有效
     *
     * @return 若有效，则返回true，反之false
     */
    public boolean isValid() {
        // checkWorkDir may create workDir as a side effect; the record then also needs an existing
        // archive with a parseable timestamp comment.
        return checkWorkDir("isValid") && checkRecordFile("isValid");
    }

    @NonNull
    @Override
    public String toString() {
        // dbInfo is null until a database copy is opened, and an empty string after an open whose
        // refresh did not succeed.
        return "recordName:" + recordName + ", dbInfo:" + dbInfo;
    }
}
