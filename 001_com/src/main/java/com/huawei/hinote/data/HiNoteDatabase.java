/*
 * Opens a SQLite file named HiNote.db from a backup directory through the platform SQLiteDatabase
 * API, and reads id and data column pairs from the table that a CloneDataType names. It is a
 * lazily created singleton. initFromBackupDir must succeed before queryCloneEntities returns rows,
 * and close releases the connection. Corruption found by SQLite goes to a handler that logs it and
 * reports it.
 */
package com.huawei.hinote.data;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hinote.common.operationlog.enums.OtherType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.report.event.DbCorruptFaultEvent;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.entity.clone.CloneCommonEntity;
import com.huawei.hinote.data.entity.clone.CloneDataType;

import java.io.File;
import java.util.List;

public class HiNoteDatabase {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile HiNoteDatabase instance;

    private static final Object LOCK = new Object();

    /**
     * Null until an open succeeds, and again after close or a failed open; queryCloneEntities
     * checks it first.
     */
    private SQLiteDatabase database;

    private HiNoteDatabase() {
    }

    public static HiNoteDatabase getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HiNoteDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Called by SQLite when it finds corruption in the opened file; it only logs the event and
     * reports a fault with the app version name.
     */
    private static void onDatabaseCorrupted(SQLiteDatabase db) {
        Logger.logWarnWithTag("HiNoteDatabase", "enter onCorruption");

        if (db == null) {
            Logger.logError("HiNoteDatabase", " onCorruption dbObj == null return");
            return;
        }
        LogCollectHelper.getInstance().logOther(OtherType.DB_CORRUPTION, StringUtils.emptyString());
        DbCorruptFaultEvent.create(AppGlobalContext.getVersionName()).report();
    }

    /**
     * 关闭数据库
     */
    public void close() {
        if (database == null) {
            return;
        }
        database.close();

        // Clearing the field makes later queries return empty lists instead of using a closed
        // connection.
        database = null;
    }

    /**
     * 打开备份目录中的HiNote.db
     *
     * @param databaseDir databaseDir
     */
    public void initFromBackupDir(String databaseDir) {
        // The empty path, missing directory and missing file checks each return without touching
        // the current database field.
        if (StringUtils.isEmpty(databaseDir)) {
            Logger.logWarnWithTag("HiNoteDatabase", "initHiNoteDb cloneDir is no exists");
            return;
        }
        File backupDir = new File(databaseDir);
        if (!FileUtils.isFileExists(backupDir.getPath())) {
            Logger.logWarnWithTag("HiNoteDatabase", "initHiNoteDb db backupDir is no exists");
            return;
        }
        final File db = new File(backupDir, "HiNote.db");
        if (!FileUtils.isFileExists(db.getPath())) {
            Logger.logWarnWithTag("HiNoteDatabase", "initHiNoteDb db file is no exists");
            return;
        }
        Logger.logInfoFormatted("HiNoteDatabase", "initHiNoteDb:{0}", FileUtils.isFileExists(db.getPath()));

        SQLiteDatabase.OpenParams.Builder b = new SQLiteDatabase.OpenParams.Builder();
        // Read-write without the create flag, so the file has to exist already, which the checks
        // above make sure of.
        b.setOpenFlags(SQLiteDatabase.OPEN_READWRITE);
        b.setErrorHandler(HiNoteDatabase::onDatabaseCorrupted);

        SQLiteDatabase sqLiteDatabase = null;
        try {
            // If openDatabase throws, sqLiteDatabase stays null and that null is stored below, so
            // later queries return empty lists.
            sqLiteDatabase = SQLiteDatabase.openDatabase(db, b.build());
        } catch (SQLException | IllegalStateException e) {
            Logger.logError("HiNoteDatabase", "openDatabase -> sqLite exception");
        }

        Logger.logInfoFormatted("HiNoteDatabase", "initHiNoteDb success");
        database = sqLiteDatabase;
    }

    /**
     * 查询出移植的数据库的列表
     *
     * @param cloneDataType 克隆数据类型
     * @return 返回克隆的数据库列表
     */
    public List<CloneCommonEntity> queryCloneEntities(CloneDataType cloneDataType) {
        if (database == null) {
            Logger.logError("HiNoteDatabase", "database is null, please retry initHiNoteDb");
            return CollectionUtils.newEmptyArrayList();
        }
        if (cloneDataType == null || StringUtils.isEmpty(cloneDataType.getDbTableName())
            || StringUtils.isEmpty(cloneDataType.getDbIdName())
            || StringUtils.isEmpty(cloneDataType.getDbDataName())) {
            Logger.logError("HiNoteDatabase", "cloneDataType is error, please repair");
            return CollectionUtils.newEmptyArrayList();
        }
        // Reads every row of the named table with no filter.
        String sql = "select * from " + cloneDataType.getDbTableName();
        List<CloneCommonEntity> entityList = CollectionUtils.newArrayList();
        try (Cursor cursor = database.rawQuery(sql, null)) {
            // An empty table gives a fresh empty list.
            if (cursor == null || cursor.getCount() <= 0) {
                Logger.logWarnWithTag("HiNoteDatabase", "queryCloneEntity -> cursor is empty");
                return CollectionUtils.newEmptyArrayList();
            }
            while (cursor.moveToNext()) {
                CloneCommonEntity cloneCommonEntity = new CloneCommonEntity();
                // Column indexes are looked up for each row; a row is skipped when either column
                // is missing, because getColumnIndex then returns -1.
                int indexId = cursor.getColumnIndex(cloneDataType.getDbIdName());
                int indexData = cursor.getColumnIndex(cloneDataType.getDbDataName());
                if (indexId >= 0 && indexData >= 0) {
                    cloneCommonEntity.setId(cursor.getString(indexId));
                    cloneCommonEntity.setData(cursor.getString(indexData));
                    entityList.add(cloneCommonEntity);
                }
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException | IllegalStateException
            | IllegalArgumentException e) {
            Logger.logError("HiNoteDatabase", "queryCloneEntity -> sqLite exception");
        }
        return entityList;
    }
}
