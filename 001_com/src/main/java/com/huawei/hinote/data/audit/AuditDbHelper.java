/*
 * Opens the SQLite file hinote_audit.db at schema version 1, which holds a dirty-data table and a
 * data-change table that the audit DAO classes read and write. getInstance builds one helper per
 * process from the application context, using double-checked locking on a private lock. The DAO
 * classes take this helper and call getWritableDatabase or getReadableDatabase. On the first open
 * of a new file, SQLiteOpenHelper runs onCreate, which marks the file's security level and then
 * creates both tables with their indexes.
 */
package com.huawei.hinote.data.audit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.DataSafeUtils;

/**
 * 笔记审计数据库管理类
 *
 */
public class AuditDbHelper extends SQLiteOpenHelper {
    /**
     * Declared volatile so that a thread skipping the synchronized block in getInstance still sees
     * a fully constructed helper.
     */
    private static volatile AuditDbHelper instance = null;

    private static final Object lock = new Object();

    private AuditDbHelper(Context context) {
        // The file name and version 1 are fixed here; a file stored under another version number
        // triggers onUpgrade or onDowngrade on open.
        super(context, "hinote_audit.db", null, 1);
    }

    /**
     * 获取AuditDbHelper单例
     *
     * @return AuditDbHelper
     */
    public static AuditDbHelper getInstance() {
        // The unsynchronized check keeps later calls lock-free; the second check inside the lock
        // stops two racing threads from each building a helper.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // The application context is used, so the process-wide helper never holds on
                    // to a shorter-lived context.
                    instance = new AuditDbHelper(AppGlobalContext.getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * 系统将在数据库第一次创建时回调此方法
     *
     * @param db SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            DataSafeUtils.setSecurityLevelS2(db.getPath());
            createDirtyDataRecordTable(db);
            createDataChangeRecordTable(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs; no schema change runs, so the tables keep their version-1 layout.
        Logger.logInfoFormatted("AuditDbHelper", "onUpgrade: oldVersion {0}, newVersion {1}",
            oldVersion, newVersion);
    }

    /**
     * Overriding this replaces SQLiteOpenHelper's default onDowngrade, which throws on a version
     * decrease; here opening such a file just logs.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.logInfoFormatted("AuditDbHelper", "onDowngrade: oldVersion {0}, newVersion {1}",
            oldVersion, newVersion);
    }

    /**
     * 创建脏数据记录表
     *
     * @param db SQLiteDatabase
     */
    private void createDirtyDataRecordTable(SQLiteDatabase db) {
        // Dropping first lets creation succeed even if a table of the same name is already in the
        // file.
        db.execSQL("drop table if exists dirty_data_record");
        // data_id is unique, so each id has at most one row; the insert-or-ignore batch in
        // DirtyDataRecordDaoImpl relies on this to skip ids already recorded.
        String builder = "create table dirty_data_record("
            + "id integer constraint dirty_data_record_pk primary key autoincrement," +
            "type tinyint not null," +
            "data_id varchar(32) not null unique," +
            "update_time long," +
            "create_time long" + ");";
        db.execSQL(builder);
        String indexBuilder = "create index dirty_data_record_data_id_index" +
            " on dirty_data_record(data_id)";
        db.execSQL(indexBuilder);
    }


    private void createDataChangeRecordTable(SQLiteDatabase db) {
        db.execSQL("drop table if exists data_change_record");
        // data_id is unique here as well, so a second change record for the same id fails on
        // insert rather than adding a row.
        String builder = "create table data_change_record("
            + "id integer constraint dirty_data_record_pk primary key autoincrement," +
            "type tinyint not null," +
            "data_id varchar(32) not null unique," +
            "operate tinyint," +
            "update_time long," +
            "create_time long" + ");";
        db.execSQL(builder);
        String indexBuilder = "create index data_change_record_data_id_index" +
            " on data_change_record(data_id)";
        db.execSQL(indexBuilder);
    }
}
