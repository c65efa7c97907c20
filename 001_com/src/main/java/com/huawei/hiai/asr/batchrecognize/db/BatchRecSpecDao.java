/*
 * Reads and writes task rows in the batch_rec_spec table through static methods keyed by the audio
 * uri. Each public method first checks, through DatabaseUtil, that the database is open and the
 * table exists; if not, it returns -1 or null. getValues turns a BatchRecSpec into column values
 * and parseFromCursor turns a row back into one, both using AsrTypeConverters for the state.
 * updateBatchRecSpec performs an upsert: it checks whether the uri exists, then either inserts or
 * updates. delExceedMaxDuration removes rows created more than seven days ago.
 */
package com.huawei.hiai.asr.batchrecognize.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.hiai.asr.batchrecognize.constant.BatchRecognizerConstant;
import com.huawei.hiai.asr.batchrecognize.log.Log;

import java.util.Optional;

/**
 * Db Access Object
 *
 */
public class BatchRecSpecDao {
    private static final String TAG = "BatchRecSpecDao";

    /**
     * The literal text "null" in a column is treated like an empty value when reading, so the
     * matching field stays unset.
     */
    private static final String NULL_STR = "null";

    private static final String SELECT_EQUAL = "=?";

    /**
     * Unlike SELECT_EQUAL, this has no placeholder; the cutoff number is written straight into the
     * where clause.
     */
    private static final String SELECT_SMALL_THEN = "<=";

    private BatchRecSpecDao() {
        // 私有构造函数
    }

    /**
     * This requires a non-null database handle, an open connection and an existing batch_rec_spec
     * table. Every public method depends on this check, either directly or through isReasonable.
     */
    private static boolean dataBaseUsable() {
        SQLiteDatabase database = DatabaseUtil.getDataBase();
        return database != null && database.isOpen()
                && DatabaseUtil.isTableExist("batch_rec_spec");
    }

    /**
     * Delete the BatchRecSpec whose create time is older than {@code DATABASE_STORAGE_MAX_DURATION},
     * return deleted row number.
     *
     * @return deleted row number, or -1 if the database is not usable
     */
    public static long delExceedMaxDuration() {
        // For example, with a current time of 1,000,000,000,000 ms the cutoff is 999,395,200,000.
        // Rows whose create_time is at or below the cutoff are deleted.
        long maxRestrictTime =
                System.currentTimeMillis() - BatchRecognizerConstant.DATABASE_STORAGE_MAX_DURATION;
        if (!dataBaseUsable()) {
            return BatchRecognizerConstant.BATCH_RECOGNIZER_DB_RET;
        }
        SQLiteDatabase database = DatabaseUtil.getDataBase();
        // The return value is the number of rows removed, which is 0 when none are old enough.
        return database.delete("batch_rec_spec",
                "create_time" + SELECT_SMALL_THEN + maxRestrictTime,
                null);
    }

    /**
     * delete batchRecSpec whose uri equals param.
     *
     * @param uri uri of audio.
     * @return the row number of deleted items, 0 if no item was deleted
     */
    public static long delete(String uri) {
        // A null or empty uri, or an unusable database, returns -1. This differs from 0, which
        // means the query ran but matched no rows.
        if (!isReasonable(uri)) {
            return BatchRecognizerConstant.BATCH_RECOGNIZER_DB_RET;
        }
        SQLiteDatabase database = DatabaseUtil.getDataBase();
        String selectUri = "uri" + SELECT_EQUAL;
        String[] selectUris =
                new String[] {
                        uri
                };
        return database.delete("batch_rec_spec", selectUri,
                selectUris);
    }

    /**
     * Returns the parsed first row for the uri. It returns null if the uri is null or empty, the
     * database is unusable, no row matches, or parsing fails.
     */
    public static BatchRecSpec getBatchRecSpec(String uri) {
        if (!isReasonable(uri)) {
            return null;
        }

        BatchRecSpec batchRecSpec = null;
        Cursor cursor = null;
        String selectUri = "uri" + SELECT_EQUAL;
        String[] selectUris =
                new String[] {
                        uri
                };
        try {
            SQLiteDatabase database = DatabaseUtil.getDataBase();
            cursor =
                    database.query("batch_rec_spec", null, selectUri, selectUris, null,
                            null, null);
            // moveToFirst is false on an empty result. Only the first matching row is parsed.
            if (cursor != null && cursor.moveToFirst()) {
                Optional<BatchRecSpec> optionalBatchRecSpec = parseFromCursor(cursor);
                if (optionalBatchRecSpec.isPresent()) {
                    batchRecSpec = optionalBatchRecSpec.get();
                }
            }
        } finally {
            // Closing in finally releases the cursor even when the query or parsing throws.
            DatabaseUtil.closeCursor(cursor);
        }
        return batchRecSpec;
    }

    /**
     * The three length and count values and create_time are always written. The uri, taskId, path,
     * state and session_id columns are written only when non-null, so an update leaves those
     * columns at their stored values. An IllegalArgumentException from stateToInt becomes an empty
     * result.
     */
    private static Optional<ContentValues> getValues(BatchRecSpec batchRecSpec) {
        try {
            ContentValues values = new ContentValues();
            values.put("file_length", batchRecSpec.getFileLength());
            values.put("uploaded_size",
                    batchRecSpec.getUpLoadedSize());
            values.put("split_counts", batchRecSpec.getSplitCount());
            values.put("create_time", batchRecSpec.getCreateTime());
            if (batchRecSpec.getUri() != null) {
                values.put("uri", batchRecSpec.getUri());
            }
            if (batchRecSpec.getTaskId() != null) {
                values.put("taskId", batchRecSpec.getTaskId());
            }
            if (batchRecSpec.getPath() != null) {
                values.put("path", batchRecSpec.getPath());
            }
            if (batchRecSpec.getState() != null) {
                values.put("state",
                        AsrTypeConverters.stateToInt(batchRecSpec.getState()));
            }
            if (null != batchRecSpec.getSessionId()) {
                values.put("session_id", batchRecSpec.getSessionId());
            }
            return Optional.of(values);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getValues failed : " + e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Returns the new row id, or -1 if the input is null, the database is unusable or the values
     * cannot be built. With CONFLICT_IGNORE, a row that breaks a constraint is not inserted and
     * SQLite also reports -1.
     */
    public static long insertBatchRecSpec(BatchRecSpec batchRecSpec) {
        if (!isReasonable(batchRecSpec)) {
            return BatchRecognizerConstant.BATCH_RECOGNIZER_DB_RET;
        }
        Optional<ContentValues> values = getValues(batchRecSpec);
        if (!values.isPresent()) {
            return BatchRecognizerConstant.BATCH_RECOGNIZER_DB_RET;
        }
        SQLiteDatabase database = DatabaseUtil.getDataBase();
        return database.insertWithOnConflict("batch_rec_spec", null, values.get(),
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * This is true only when the uri is non-empty, the database is usable and at least one row has
     * that uri.
     */
    private static boolean isExisted(String uri) {
        if (!isReasonable(uri)) {
            return false;
        }
        Cursor cursor = null;
        final int minCntLogic = 0;
        String selectUri = "uri" + SELECT_EQUAL;
        String[] selectArgs =
                new String[] {
                        uri
                };
        try {
            final SQLiteDatabase database = DatabaseUtil.getDataBase();
            cursor =
                    database.query("batch_rec_spec", null, selectUri, selectArgs, null,
                            null, null);
            if (cursor == null) {
                return false;
            }
            return cursor.getCount() > minCntLogic;
        } finally {
            DatabaseUtil.closeCursor(cursor);
        }
    }

    /**
     * A value passes only if it is non-null and, when it is a String, non-empty, and the database
     * is usable. Values that are not strings are checked for null only.
     */
    private static <T> boolean isReasonable(T value) {
        if (value == null) {
            return false;
        }
        if (value instanceof String && TextUtils.isEmpty((String) value)) {
            return false;
        }
        if (!dataBaseUsable()) {
            return false;
        }
        return true;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, such as
     * session_id on a table that was never upgraded. intToState throws the same exception type for
     * an unknown state. Both end in an empty result.
     */
    private static Optional<BatchRecSpec> parseFromCursor(Cursor cursor) {
        try {
            BatchRecSpec batchRecSpec = new BatchRecSpec();
            batchRecSpec.setFileLength(cursor.getLong(
                    cursor.getColumnIndexOrThrow("file_length")));
            batchRecSpec
                    .setUpLoadedSize(cursor.getLong(cursor.getColumnIndexOrThrow(
                            "uploaded_size")));
            batchRecSpec.setCreateTime(cursor.getLong(
                    cursor.getColumnIndexOrThrow("create_time")));
            batchRecSpec.setSplitCount(cursor.getInt(
                    cursor.getColumnIndexOrThrow("split_counts")));
            batchRecSpec.setState(AsrTypeConverters.intToState(cursor
                    .getInt(cursor.getColumnIndexOrThrow("state"))));
            String uri =
                    cursor.getString(cursor.getColumnIndexOrThrow("uri"));
            String taskId = cursor.getString(
                    cursor.getColumnIndexOrThrow("taskId"));
            String path =
                    cursor.getString(cursor.getColumnIndexOrThrow("path"));
            String sessionId = cursor.getString(
                    cursor.getColumnIndexOrThrow("session_id"));
            // A text field is set only when the column is non-empty and not the text "null".
            // Otherwise it keeps whatever value a new BatchRecSpec starts with.
            if (!TextUtils.isEmpty(uri) && !uri.equals(NULL_STR)) {
                batchRecSpec.setUri(uri);
            }
            if (!TextUtils.isEmpty(taskId) && !taskId.equals(NULL_STR)) {
                batchRecSpec.setTaskId(taskId);
            }
            if (!TextUtils.isEmpty(path) && !path.equals(NULL_STR)) {
                batchRecSpec.setPath(path);
            }
            if (!TextUtils.isEmpty(sessionId) && !sessionId.equals(NULL_STR)) {
                batchRecSpec.setSessionId(sessionId);
            }
            return Optional.of(batchRecSpec);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "parseFromCursor failed : " + e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * If the uri of batchRecSpec already existed, update the existed row,
     * otherwise insert the new batchRecSpec.
     *
     * @param batchRecSpec batchRecSpec wanted to be inserted or updated
     * @return the new inserted row ID or the number of updated rows, or -1 on failure.
     */
    public static long updateBatchRecSpec(BatchRecSpec batchRecSpec) {
        // The result starts at -1 and stays -1 if the values cannot be built on the update path.
        long updateRows = BatchRecognizerConstant.BATCH_RECOGNIZER_DB_RET;
        if (!isReasonable(batchRecSpec)) {
            return BatchRecognizerConstant.BATCH_RECOGNIZER_DB_RET;
        }
        // For example, the first call for a new uri takes the insert path and returns the new row
        // id. A second call with the same uri takes the update path and returns the number of rows
        // changed, typically 1. A null uri never counts as existing, so it goes to the insert
        // path.
        if (!isExisted(batchRecSpec.getUri())) {
            // 如果没有,我们需要进行插入
            updateRows = insertBatchRecSpec(batchRecSpec);
        } else {
            // 如果有我们进行更新
            Optional<ContentValues> value = getValues(batchRecSpec);
            if (value.isPresent()) {
                SQLiteDatabase database = DatabaseUtil.getDataBase();
                String selectUri = "uri" + SELECT_EQUAL;
                String[] selectUris =
                        new String[] {
                                batchRecSpec.getUri()
                        };
                // Every row with this uri is overwritten with the built values. With
                // CONFLICT_IGNORE, a constraint conflict skips the change instead of throwing.
                updateRows =
                        database.updateWithOnConflict("batch_rec_spec", value.get(),
                                selectUri, selectUris, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
        return updateRows;
    }
}
