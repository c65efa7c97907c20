/*
 * Keeps one process-wide writable SQLite handle, opened through AsrDatabaseHelper, that the DAO
 * classes fetch with getDataBase. initDataBase has to run before any DAO call; until then, and
 * again after closeDataBase, getDataBase returns null. Opening and closing both hold LOCK, but
 * getDataBase reads the field without it. isTableExist looks a name up in sqlite_master and
 * reports false while no handle exists.
 */
package com.huawei.hiai.asr.batchrecognize.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.util.FileLabelUtil;

/**
 * DatabaseUtil.
 *
 */
public class DatabaseUtil {
    private static final String TAG = "DatabaseUtil";

    /**
     * Shared by every caller. It is null before initDataBase and after closeDataBase, and callers
     * must check for that.
     */
    private static SQLiteDatabase asrDataBase = null;
    private static AsrDatabaseHelper databaseHelper = null;
    /**
     * Serializes initDataBase and closeDataBase, so two threads cannot both create a helper or
     * close one while another is opening it.
     */
    private static final Object LOCK = new Object();

    /**
     * sqlite_master holds one row per schema object. Matching name=? finds the object by name with
     * the value bound as an argument.
     */
    private static final String SQLITEMASTER = "sqlite_master";
    private static final String TABLENAME = "name=?";

    private DatabaseUtil() {

    }

    /**
     * close cursor
     * @param cur the cursor param
     */
    public static void closeCursor(Cursor cur) {
        // A null cursor is accepted and only logged, so callers can pass a cursor from a query
        // that never ran inside their finally block.
        if (cur != null) {
            cur.close();
        } else {
            Log.e(TAG, "cur is null");
        }
    }

    /**
     * close database
     */
    public static void closeDataBase() {
        Log.i(TAG, "closeDataBase");
        synchronized (LOCK) {
            if (asrDataBase != null) {
                // The handle is closed first. An IllegalStateException from closing the helper is
                // caught, so asrDataBase is still reset to null below.
                asrDataBase.close();
                try {
                    if (databaseHelper != null) {
                        databaseHelper.close();
                    }
                } catch (IllegalStateException e) {
                    Log.e(TAG, "closeDataBase failed" + e.getMessage());
                }
                // Resetting to null lets the next initDataBase reopen, and makes the DAOs'
                // isReasonable check fail until then.
                asrDataBase = null;
            }
        }
    }

    /**
     * get the database
     * @return the database
     */
    public static SQLiteDatabase getDataBase() {
        return asrDataBase;
    }

    /**
     * init database
     * @param context the context
     */
    public static void initDataBase(Context context) {
        synchronized (LOCK) {
            // A null context does nothing. A handle that is already open is kept, and a closed or
            // missing one is replaced with a new helper and database.
            if ((context != null)
                    && ((asrDataBase == null) || !asrDataBase.isOpen())) {
                databaseHelper = new AsrDatabaseHelper(context);
                asrDataBase = databaseHelper.getWritableDatabase();
                // Applies the label "S2" to the database file path through FileLabelUtil each time
                // the database is opened.
                FileLabelUtil.setLabel(context, asrDataBase.getPath(), "S2");
            }
        }
    }

    /**
     * Check the table is existed.
     *
     * @param tableName table's name
     * @return {@code true} is exist. {@code false} not exist
     */
    public static boolean isTableExist(String tableName) {
        // Before init or after close there is no handle to query, so the table counts as absent.
        if (asrDataBase == null) {
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = asrDataBase.query(SQLITEMASTER, null, TABLENAME, new String[] {tableName}, null, null, null);
            return cursor != null && cursor.getCount() > 0;
        } finally {
            DatabaseUtil.closeCursor(cursor);
        }
    }
}
