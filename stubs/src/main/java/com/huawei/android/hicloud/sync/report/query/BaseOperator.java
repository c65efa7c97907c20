package com.huawei.android.hicloud.sync.report.query;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.android.hicloud.sync.db.local.PrepareHelper;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.util.ArrayList;

/**
 * Stands in for the cloud-sync SDK's BaseOperator (which the tree lacks): runs a query on the SDK's
 * report database (hicloud_sync_report.db among the app's databases) and reads each row with
 * fromCursor. No rows come back before PrepareHelper.init, or while the database or its table is
 * not there.
 */
abstract class BaseOperator<T> {
    private static final String TAG = "BaseOperator";

    abstract T fromCursor(Cursor cursor);

    ArrayList<T> queryList(String sql, String[] args) {
        ArrayList<T> list = new ArrayList<>();
        Context context = PrepareHelper.getContext();
        if (context == null) {
            return list;
        }
        String path = context.getDatabasePath("hicloud_sync_report.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (SQLException e) {
            SyncLog.error(TAG, "queryList error: " + e.getMessage());
        }
        return list;
    }
}
