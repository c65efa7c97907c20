/*
 * Reads and writes split_file rows through the shared handle from DatabaseUtil. Every public entry
 * point passes through isReasonable, directly or through insertSplitFile or isExisted. That check
 * requires a non-null, non-empty argument, an open database and an existing split_file table.
 * SplitFile objects become ContentValues in getValues and are rebuilt from rows in
 * parseFromCursor, and e_tag is handled only when isOemProduct() is true. A failed check gives -1
 * for writes and an empty list for reads.
 */
package com.huawei.hiai.asr.batchrecognize.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.hiai.asr.batchrecognize.db.DataBaseConstants.SplitFileTable;
import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.util.ProductUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Split File table dao class.
 *
 */
public class SplitFileDao {
    private static final String TAG = "SplitFileDao";

    /**
     * A stored text value equal to "null" is treated as absent when a row is read back.
     */
    private static final String NULL_STR = "null";
    private static final String SELECT_EQUAL = "=?";

    private SplitFileDao() {

    }

    /**
     * delete the split files
     * @param uri the uri
     * @return the data
     */
    public static int delete(String uri) {
        // -1 means the argument or database was not usable, as distinct from 0, which means no
        // rows matched.
        if (!isReasonable(uri)) {
            return -1;
        }
        int result = 0;
        String selection = DataBaseConstants.SplitFileTable.COLUMN_URI + SELECT_EQUAL;

        String[] selectionArgs = {uri};
        // Removes every chunk row recorded for this source uri and returns the count.
        result =
                DatabaseUtil.getDataBase().delete(SplitFileTable.TABLE_NAME, selection, selectionArgs);

        return result;
    }

    /**
     * get the split files
     * @param uri the uri
     * @return the list of split files
     */
    public static List<SplitFile> getSplitFiles(String uri) {
        List<SplitFile> uploadList = new ArrayList<>();
        if (!isReasonable(uri)) {
            return uploadList;
        }
        String selection = DataBaseConstants.SplitFileTable.COLUMN_URI + SELECT_EQUAL;

        String[] selectionArgs = {uri};

        Cursor cur = null;
        try {
            cur =
                    DatabaseUtil.getDataBase().query(SplitFileTable.TABLE_NAME, null, selection, selectionArgs, null,
                            null, null);
            // A row that parseFromCursor cannot read is skipped and does not end the loop.
            while (cur != null && cur.moveToNext()) {
                parseFromCursor(cur).ifPresent(uploadList::add);
            }
        } finally {
            DatabaseUtil.closeCursor(cur);
        }
        return uploadList;
    }

    /**
     * get the files which have not been uploaded
     * @param uri the uri
     * @return the list of split files
     */
    public static List<SplitFile> getUnUploadFiles(String uri) {
        List<SplitFile> uploadList = new ArrayList<>();
        if (!isReasonable(uri)) {
            return uploadList;
        }
        String selection = DataBaseConstants.SplitFileTable.COLUMN_URI + SELECT_EQUAL;
        selection += " and ";
        // The 0 is written into the SQL directly. Rows whose is_upload is NULL do not match,
        // because NULL=0 is not true in SQL.
        selection += DataBaseConstants.SplitFileTable.COLUMN_IS_UPLOAD + "=0";

        String[] selectionArgs = {uri};

        Cursor cur = null;
        try {
            cur =
                    DatabaseUtil.getDataBase().query(SplitFileTable.TABLE_NAME, null, selection, selectionArgs, null,
                            null, null);
            while (cur != null && cur.moveToNext()) {
                parseFromCursor(cur).ifPresent(uploadList::add);
            }
        } finally {
            DatabaseUtil.closeCursor(cur);
        }
        return uploadList;
    }

    /**
     * Fields that are null are left out. An insert then stores NULL in those columns, and an
     * update leaves their current values unchanged. If IllegalArgumentException is thrown while
     * the values are built, the result is empty.
     */
    private static Optional<ContentValues> getValues(SplitFile splitFile) {
        try {
            ContentValues values = new ContentValues();
            Log.i(TAG, "isUpload: " + splitFile.getIsUpload() + " chunkId: " + splitFile.getChunkId());
            values.put(SplitFileTable.COLUMN_IS_UPLOAD, splitFile.getIsUpload());
            values.put(SplitFileTable.COLUMN_CHUNK_ID, splitFile.getChunkId());
            if (splitFile.getPath() != null) {
                values.put(SplitFileTable.COLUMN_PATH, splitFile.getPath());
            } else {
                Log.i(TAG, "path is null");
            }

            if (splitFile.getUri() != null) {
                values.put(SplitFileTable.COLUMN_URI, splitFile.getUri());
            } else {
                Log.i(TAG, "uri is null");
            }
            if (splitFile.getKey() != null) {
                values.put(SplitFileTable.COLUMN_KEY, splitFile.getKey());
            } else {
                Log.i(TAG, "key is null");
            }
            if (splitFile.getTaskId() != null) {
                values.put(SplitFileTable.COLUMN_TASK_ID, splitFile.getTaskId());
            } else {
                Log.i(TAG, "taskId is null");
            }
            if (splitFile.getEncryptPath() != null) {
                values.put(SplitFileTable.COLUMN_ENCRYPT_PATH, splitFile.getEncryptPath());
            } else {
                Log.i(TAG, "encryptPath is null");
            }
            // e_tag is written only when isOemProduct() is true, which is the only schema with
            // that column.
            if (ProductUtil.isOemProduct() && splitFile.geteTag() != null) {
                values.put(SplitFileTable.COLUMN_E_TAG, splitFile.geteTag());
            } else {
                Log.i(TAG, "eTag is null");
            }
            return Optional.of(values);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException");
            return Optional.empty();
        }
    }

    /**
     * insert the split file
     * @param splitFile the file
     * @return the data
     */
    public static long insertSplitFile(SplitFile splitFile) {
        if (!isReasonable(splitFile)) {
            return -1;
        }
        Optional<ContentValues> contentValues = getValues(splitFile);
        if (!contentValues.isPresent()) {
            return -1;
        }
        // With CONFLICT_IGNORE, a row whose path already exists is skipped rather than replaced,
        // and Android reports -1 both for that case and for an error.
        long result =
                DatabaseUtil.getDataBase()
                        .insertWithOnConflict(SplitFileTable.TABLE_NAME, null, contentValues.get(),
                                SQLiteDatabase.CONFLICT_IGNORE);
        if (result <= -1) {
            Log.e(TAG, "insertSplitFile is failed");
        }
        return result;
    }

    /**
     * Only checks whether a row with this path exists. It returns false when the path is empty or
     * the database is not ready.
     */
    private static boolean isExisted(String path) {
        if (!isReasonable(path)) {
            return false;
        }
        String selection = SplitFileTable.COLUMN_PATH + SELECT_EQUAL;
        String[] selectionArgs = {path};
        Cursor cur = null;
        try {
            cur =
                    DatabaseUtil.getDataBase().query(SplitFileTable.TABLE_NAME, null, selection, selectionArgs, null,
                            null, null);
            return cur != null && cur.getCount() > 0;
        } finally {
            DatabaseUtil.closeCursor(cur);
        }
    }

    /**
     * Generic so that both uri strings and SplitFile objects can be checked. The string test
     * applies only to String arguments.
     */
    private static <T> boolean isReasonable(T param) {
        if (param == null) {
            Log.i(TAG, "object is null");
            return false;
        } else if (param instanceof String && TextUtils.isEmpty((String) param)) {
            return false;
        }
        SQLiteDatabase sqLiteDatabase = DatabaseUtil.getDataBase();
        // The table check runs a query against sqlite_master on every call, in addition to the
        // isOpen test.
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen() || !DatabaseUtil
                .isTableExist(DataBaseConstants.SplitFileTable.TABLE_NAME)) {
            return false;
        }
        return true;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, for example
     * e_tag under the non-OEM schema. That exception is caught here and the row comes back empty.
     */
    private static Optional<SplitFile> parseFromCursor(Cursor cur) {
        try {
            SplitFile data = new SplitFile();
            data.setChunkId(
                    cur.getInt(cur.getColumnIndexOrThrow(SplitFileTable.COLUMN_CHUNK_ID)));
            data.setIsUpload(
                    cur.getInt(cur.getColumnIndexOrThrow(SplitFileTable.COLUMN_IS_UPLOAD)));
            String path = cur.getString(cur.getColumnIndexOrThrow(SplitFileTable.COLUMN_PATH));
            String uri = cur.getString(cur.getColumnIndexOrThrow(SplitFileTable.COLUMN_URI));
            String taskId = cur.getString(cur.getColumnIndexOrThrow(SplitFileTable.COLUMN_TASK_ID));
            if (!TextUtils.isEmpty(path) && !path.equals(NULL_STR)) {
                data.setPath(path);
            }
            if (!TextUtils.isEmpty(uri) && !uri.equals(NULL_STR)) {
                data.setUri(uri);
            }
            if (!TextUtils.isEmpty(taskId) && !taskId.equals(NULL_STR)) {
                data.setTaskId(taskId);
            }
            if (ProductUtil.isOemProduct()) {
                String eTag = cur.getString(cur.getColumnIndexOrThrow(SplitFileTable.COLUMN_E_TAG));
                // Only the literal "null" is filtered out. An empty string is set unchanged, and a
                // SQL NULL becomes seteTag(null), because TextUtils.equals(null, "null") is false.
                if (!TextUtils.equals(eTag, NULL_STR)) {
                    data.seteTag(eTag);
                }
            }
            String key = cur.getString(cur.getColumnIndexOrThrow(SplitFileTable.COLUMN_KEY));
            if (!TextUtils.isEmpty(key) && !key.equals(NULL_STR)) {
                data.setKey(key);
            }
            String encryptPath =
                    cur.getString(cur.getColumnIndexOrThrow(SplitFileTable.COLUMN_ENCRYPT_PATH));
            if (!TextUtils.isEmpty(encryptPath) && !encryptPath.equals(NULL_STR)) {
                data.setEncryptPath(encryptPath);
            }
            return Optional.of(data);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException");
            return Optional.empty();
        }
    }

    /**
     * update the split file
     * @param spFile the file
     * @return the data
     */
    public static long updateSplitFile(SplitFile spFile) {
        // A null file gives -1 without touching the database.
        if (spFile == null) {
            return -1;
        }

        // Upsert. When the path is not found, the file is inserted instead, and insertSplitFile
        // gives -1 itself if the database is not ready.
        if (!isExisted(spFile.getPath())) {
            return insertSplitFile(spFile);
        }

        Optional<ContentValues> contentValues = getValues(spFile);
        if (!contentValues.isPresent()) {
            return -1;
        }
        String whereClause = SplitFileTable.COLUMN_PATH + SELECT_EQUAL;
        String[] whereArgs = {spFile.getPath()};
        // Matches on the primary key path, so at most one row changes. The return value is that
        // count, 0 or 1.
        long result =
                DatabaseUtil.getDataBase().updateWithOnConflict(SplitFileTable.TABLE_NAME, contentValues.get(),
                        whereClause, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }
}
