/*
 * Restores pen brush settings from backup ContentValues into the note_brush table and reads that
 * table back for backup. triggerInsert drops unknown keys when there are more than the known
 * columns, then hands the values to insertBrushEntity. insertBrushEntity builds a NoteBrushEntity,
 * fills defaults for missing fields and stores it with insertOrReplace. queryBrushes returns a raw
 * cursor over the table.
 */
package com.huawei.hinote.backup.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteBrushEntity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UserPreferenceBackupHelper extends AbstractBackupHelper {
    private static final String TAG = "HiNoteBackup::UserPreferenceBackupHelper";

    private static volatile UserPreferenceBackupHelper sInstance;

    private static final Object INSTANCE_LOCK = new Object();

    /**
     * The fifteen backup column names; their count is the threshold above which triggerInsert
     * drops unknown keys. insertBrushEntity reads each of them except _id.
     */
    private static final String[] BRUSH_COLUMNS = {
        "_id",
        "ID",
        "BRUSH_TYPE",
        "BRUSH_SIZE",
        "BRUSH_COLOR",
        "SIZE_PROGRESS",
        "COLOR_ALPHA_PROGRESS",
        "created_ime",
        "IS_DELETE",
        "IS_SELECTED",
        "DATA1",
        "DATA2",
        "DATA3",
        "DATA4",
        "DATA5",
    };

    private UserPreferenceBackupHelper() {
    }

    /**
     * Lazily creates the singleton, with double-checked locking on the volatile field.
     */
    public static UserPreferenceBackupHelper getInstance() {
        if (sInstance == null) {
            synchronized (INSTANCE_LOCK) {
                if (sInstance == null) {
                    sInstance = new UserPreferenceBackupHelper();
                }
            }
        }
        return sInstance;
    }

    public Uri triggerInsert(Uri uri, ContentValues values) {
        Logger.info(TAG, "triggerInsert -> begin");
        if (values == null || uri == null) {
            Logger.error(TAG, "triggerInsert -> values or uri is null");
            return Uri.EMPTY;
        }
        Set<String> columns = values.keySet();
        // 列数多于已知列时只保留已知列
        if (columns.size() > BRUSH_COLUMNS.length) {
            Set<String> knownColumns = new HashSet<>(Arrays.asList(BRUSH_COLUMNS));
            knownColumns.add("pressure_sense");
            knownColumns.add("stability");
            columns.retainAll(knownColumns);
        }
        // An id of zero or less, including the 0 returned for empty input, becomes Uri.EMPTY.
        long noteBrushId = insertBrushEntity(values, columns);
        return noteBrushId <= 0L ? Uri.EMPTY : ContentUris.withAppendedId(uri, noteBrushId);
    }

    /**
     * The column set is only checked for emptiness; fields are read by fixed key names. Missing
     * integer and time fields default to 0, and missing strings stay null.
     */
    private long insertBrushEntity(ContentValues values, Set<String> columns) {
        if (values == null || CollectionUtils.isEmpty(columns)) {
            Logger.warn(TAG, "");
            return 0L;
        }
        NoteBrushEntity brushEntity = new NoteBrushEntity();
        brushEntity.setId(values.getAsString("ID"));
        brushEntity.setBrushType(values.getAsInteger("BRUSH_TYPE") == null
                ? 0 : values.getAsInteger("BRUSH_TYPE"));
        brushEntity.setBrushSize(values.getAsInteger("BRUSH_SIZE") == null
                ? 0 : values.getAsInteger("BRUSH_SIZE"));
        brushEntity.setBrushColor(values.getAsInteger("BRUSH_COLOR") == null
                ? 0 : values.getAsInteger("BRUSH_COLOR"));
        brushEntity.setSizeProgress(values.getAsInteger("SIZE_PROGRESS")
                == null ? 0 : values.getAsInteger("SIZE_PROGRESS"));
        brushEntity.setColorAlphaProgress(values.getAsInteger(
                "COLOR_ALPHA_PROGRESS") == null
                ? 0 : values.getAsInteger("COLOR_ALPHA_PROGRESS"));
        brushEntity.setCreateTime(values.getAsLong("created_ime") != null
                ? values.getAsLong("created_ime") : 0L);
        brushEntity.setIsDelete(values.getAsInteger("IS_DELETE") == null
                ? 0 : values.getAsInteger("IS_DELETE"));
        brushEntity.setIsSelected(values.getAsInteger("IS_SELECTED") != null
                ? values.getAsInteger("IS_SELECTED") : 0);
        // pressure_sense and stability are not in BRUSH_COLUMNS, but pruning keeps them as
        // well.
        brushEntity.setPressureSense(values.getAsInteger("pressure_sense")
                == null ? -1 : values.getAsInteger("pressure_sense"));
        // Unlike the other integer fields, a missing pressure_sense or stability becomes -1, not
        // 0.
        brushEntity.setStability(values.getAsInteger("stability") != null
                ? values.getAsInteger("stability") : -1);
        brushEntity.setData1(values.getAsString("DATA1"));
        brushEntity.setData2(values.getAsString("DATA2"));
        brushEntity.setData3(values.getAsString("DATA3"));
        brushEntity.setData4(values.getAsString("DATA4"));
        brushEntity.setData5(values.getAsString("DATA5"));
        // The row id returned by insertOrReplace is the method's result.
        return AppDatabase.getInstance().getNoteBrushDao().insertOrReplace(brushEntity);
    }

    /**
     * Returns every note_brush row, IS_DELETE rows included, or null when the context is null or
     * the query throws SQLiteException. The caller closes the cursor, and the context is only
     * checked for null.
     */
    public Cursor queryBrushes(Context context) {
        if (context == null) {
            Logger.error(TAG, "triggerQuery -> context is null");
            return null;
        }

        Cursor cursor = null;
        String sql = "select * from note_brush";
        SupportSQLiteDatabase db = null;
        try {
            db = AppDatabase.getInstance().getOpenHelper().getReadableDatabase();
            cursor = db.query(new SimpleSQLiteQuery(sql));
        } catch (SQLiteException e) {
            Logger.error(TAG, "triggerQuery: exception happens.");
        }
        if (cursor == null) {
            Logger.warn(TAG, "triggerCursor: Cursor is null");
        }
        return cursor;
    }
}
