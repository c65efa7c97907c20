/*
 * Opens the SQLite database "batch_database.db" at schema version 2. On a new install it creates
 * the task table and the split file table from DataBaseConstants. Every writable connection turns
 * on foreign key checks. A database still at version 1 is upgraded by adding the session_id column
 * to batch_rec_spec.
 */
package com.huawei.hiai.asr.batchrecognize.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hiai.asr.batchrecognize.log.Log;

/**
 * 数据库创建帮助类
 *
 */
public class AsrDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "AsrDatabaseHelper";

    private static final String DATABASE_NAME = "batch_database.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade for existing databases.
     */
    private static final int DATABASE_VERSION = 2;

    public AsrDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private void upgradeDB2Version2(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE batch_rec_spec ADD  session_id TEXT");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DataBaseConstants.BatchRecSpecTable.SQL_CREATE_TABLE);
        db.execSQL(DataBaseConstants.SplitFileTable.SQL_CREATE_TABLE);
    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version 1 database is upgraded. The ALTER runs inside a transaction, so it either
        // commits fully or rolls back. An SQLException is logged and not rethrown.
        if (oldVersion == 1) {
            if (newVersion <= oldVersion) {
                return;
            }
            db.beginTransaction();
            try {
                upgradeDB2Version2(db);
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.e(TAG, "upgradeDB2Version2 failed :" + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }
}
