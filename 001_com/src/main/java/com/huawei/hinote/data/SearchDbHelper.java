/*
 * Opens the full-text search database through a lazily created, process-wide SQLiteOpenHelper at
 * schema version 3. A new database gets both the fts4 hinote_meta table and the index_task queue
 * table in onCreate. An existing one is brought forward by onUpgrade, which runs each migration
 * step from the stored version onwards. Table creation first checks whether the table exists, so
 * it can be repeated without error.
 */
package com.huawei.hinote.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.data.utils.DbCommonUtils;

/**
 * 全文搜索的DbHelper
 *
 */
public class SearchDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "SearchDbHelper";

    private static final Object lock = new Object();

    /**
     * Volatile, so that the double-checked locking in getInstance publishes a fully constructed
     * helper.
     */
    private static volatile SearchDbHelper instance;

    private SearchDbHelper(Context context) {
        // Version 3 drives the SQLiteOpenHelper callbacks: a missing database calls onCreate, and
        // a lower stored version calls onUpgrade.
        super(context, "hinote_search.db", null, 3);
    }

    /**
     * 获取数据库的实例
     *
     * @return 数据库的实例
     */
    public static SearchDbHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SearchDbHelper(AppGlobalContext.getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * 重置数据库实例
     */
    public static void resetInstance() {
        synchronized (lock) {
            // Only drops the reference under the same lock; the next getInstance call builds a
            // fresh helper.
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        // Applies the file security level to the database path before any table is created.
        DataSafeUtils.setSecurityLevelS2(db.getPath());
        createHinoteMetaTable(db);
        // V3 新增索引更新队列表
        createIndexTaskTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null) {
            Logger.logError(TAG, "onUpgrade :: db is null");
            return;
        }
        // Steps are cumulative: a version 1 database runs both migrations in order, while a
        // version 2 database runs only the second.
        if (oldVersion < 2) {
            migrateFrom1To2(db);
        }
        if (oldVersion < 3) {
            migrateFrom2To3(db);
        }
    }

    private void migrateFrom1To2(SQLiteDatabase db) {
        Logger.logInfoFormatted(TAG, "migrate from 1 to 2.");
        DataSafeUtils.setSecurityLevelS2(db.getPath());
    }

    private void migrateFrom2To3(SQLiteDatabase db) {
        Logger.logInfoFormatted(TAG, "migrate from 2 to 3");
        createIndexTaskTable(db);
        // The title wipe runs on a pool thread, so onUpgrade returns without waiting for every
        // hinote_meta row to be rewritten.
        CommonThreadPoolManager.EXECUTOR.submit(() -> runClearOwnerTitle(db));
    }

    private void runClearOwnerTitle(SQLiteDatabase db) {
        clearOwnerTitle(db);
    }

    /**
     * 创建hinote_meta表
     *
     * @param db 目标数据库
     */
    private void createHinoteMetaTable(@NonNull SQLiteDatabase db) {
        if (DbCommonUtils.isSqliteTableExists(db, "hinote_meta")) {
            return;
        }
        Logger.logInfoFormatted(TAG, "creating hinote_meta virtual table.");
        // fts4 virtual table using the icu tokenizer; its columns carry no declared types.
        db.execSQL("create virtual table hinote_meta using fts4("
                + "content, doc_type, doc_id, owner_type, owner_id, owner_title, is_owner_favorite, "
                + "is_owner_deleted, is_owner_locked, is_owner_unclassified, "
                + "folder_ids, rect, create_time, modify_time, tokenize='icu')");
        Logger.logInfoFormatted(TAG, "create hinote_meta virtual table end.");
    }

    /**
     * 创建index_task表
     *
     * @param db 目标数据库
     */
    private void createIndexTaskTable(@NonNull SQLiteDatabase db) {
        if (DbCommonUtils.isSqliteTableExists(db, "index_task")) {
            return;
        }
        Logger.logInfoFormatted(TAG, "creating index_task table.");
        db.execSQL("create table index_task ("
                + "id integer constraint index_task_pk primary key autoincrement, "
                + "data_id varchar(32) not null, "
                + "parent_id varchar(32) not null, "
                + "data_type integer, "
                + "operate integer, "
                + "status integer, "
                + "update_time long, "
                + "create_time long)");
        // Indexes data_id so that queued tasks can be looked up by data id.
        db.execSQL("create index index_task_data_id_index on index_task (data_id);");
        Logger.logInfoFormatted(TAG, "create index_task table end.");
    }

    private void clearOwnerTitle(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        Logger.logDebugFormatted(TAG, "clear owner title.");
        // Blanks owner_title in every hinote_meta row.
        db.execSQL("update hinote_meta set owner_title=''");
        Logger.logDebugFormatted(TAG, "clear owner title end.");
    }
}
