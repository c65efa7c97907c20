/*
 * Stores and queries index tasks in the "index_task" SQLite table: one row per task, holding a
 * data id, a parent id, a data type, an operate code, a status and two timestamps. One lazily
 * created instance caches a writable database in mDatabase, and each data method obtains it
 * through getWriteableDatabaseSafe, reopening it whenever it is missing, read-only or closed.
 * Reads map rows back to entities with parseFromCursor, so they depend on the table's column
 * order. Failures are logged and turned into 0 or an empty list rather than thrown, and a failed
 * insert drops the cached database once its file is gone.
 */
package com.huawei.hinote.data.dao.indextask;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.SearchDbHelper;
import com.huawei.hinote.data.entity.IndexTaskEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Implementation of index task dao
 */
public class IndexTaskDaoImpl implements IndexTaskDao {
    /**
     * Guards only the singleton's creation in get(); the data methods take no lock.
     */
    private static final Object LOCK = new Object();
    private static final String TAG = "IndexTaskDaoImpl";
    private static final String TABLE_NAME = "index_task";

    /**
     * Zero-based column positions in the table, in the order that "select *" returns them;
     * parseFromCursor reads by these positions, so they must match the table schema.
     */
    private static final int INDEX_ID = 0;
    private static final int INDEX_DATA_ID = 1;
    private static final int INDEX_PARENT_ID = 2;
    private static final int INDEX_DATA_TYPE = 3;
    private static final int INDEX_OPERATE = 4;
    private static final int INDEX_STATUS = 5;
    private static final int INDEX_UPDATE_TIME = 6;
    private static final int INDEX_CREATE_TIME = 7;

    /**
     * Volatile so that the double-checked locking in get() never hands out a reference to a partly
     * built instance.
     */
    private static volatile IndexTaskDao sInstance = null;

    /**
     * Cached handle shared by every data method; it is filled and replaced by
     * getWriteableDatabaseSafe and cleared by insert when the database file has disappeared.
     */
    private SQLiteDatabase mDatabase;

    private IndexTaskDaoImpl() {
    }

    /**
     * Get instance during double check
     *
     * @return index task dao
     */
    public static IndexTaskDao get() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new IndexTaskDaoImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reports false when no database has been opened yet; otherwise it checks whether the database
     * file still exists at its path on disk.
     */
    private boolean isDbExists() {
        if (mDatabase == null) {
            return false;
        }
        boolean isExists = new File(mDatabase.getPath()).exists();
        Logger.logDebugFormatted(TAG, "check db exists: {0}", isExists);
        return isExists;
    }

    /**
     * Reuses the cached database while it is open and writable; otherwise it asks SearchDbHelper
     * for a writable one and caches it. An empty Optional means opening failed, and each caller
     * maps that to 0 or an empty list.
     */
    private Optional<SQLiteDatabase> getWriteableDatabaseSafe() {
        if (mDatabase == null || mDatabase.isReadOnly() || !mDatabase.isOpen()) {
            Logger.logDebugFormatted(TAG, "database is null, try to get writable database.");
            try {
                mDatabase = SearchDbHelper.getInstance().getWritableDatabase();
            } catch (SQLException | IllegalStateException e) {
                Logger.logError(TAG, "get writable database failed.");
                Logger.logWarnWithTag(TAG, "get writable database failed.");
                return Optional.empty();
            }
        }

        return Optional.of(mDatabase);
    }

    @Override
    public int countAll() {
        // The count query always yields exactly one row, so the moveToNext false branch and the
        // catch only guard odd states; either way the result is 0.
        return getWriteableDatabaseSafe().map(db -> {
            try (Cursor cursor = db.rawQuery("select count(1) from " + TABLE_NAME, null)) {
                if (cursor == null) {
                    Logger.logWarnWithTag(TAG, "cursor is null");
                    return 0;
                }

                if (cursor.moveToNext()) {
                    return cursor.getInt(0);
                } else {
                    return 0;
                }
            } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException | IllegalStateException
                | IllegalArgumentException e) {
                Logger.logError(TAG, "countAll task failed due to sql exception.");
            }
            return 0;
        }).orElse(0);
    }

    @Override
    public int countTasksBy(String dataId, int dataType, int operate, int status) {
        // A null or empty dataId returns 0 without touching the database.
        if (StringUtils.isEmpty(dataId)) {
            Logger.logWarnWithTag(TAG, "dataId is empty.");
            return 0;
        }
        return getWriteableDatabaseSafe().map(db -> {
            final String strSql = "select count(1) from "
                + TABLE_NAME
                + " where data_id=? and data_type=? and operate=? and status=?";
            // Binds every value as a string in the order of the placeholders; for example dataId
            // "n1", dataType 2, operate 1 and status 0 become {"n1", "2", "1", "0"}.
            final String[] sqlStringParams =
                {dataId, String.valueOf(dataType), String.valueOf(operate), String.valueOf(status)};
            try (Cursor cursor = db.rawQuery(strSql, sqlStringParams)) {
                if (cursor == null) {
                    Logger.logWarnWithTag(TAG, "count task cursor is null");
                    return 0;
                }

                if (cursor.moveToNext()) {
                    return cursor.getInt(0);
                } else {
                    return 0;
                }
            } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException | IllegalStateException
                | IllegalArgumentException e) {
                Logger.logError(TAG, "count task failed due to sql exception.");
            }
            return 0;
        }).orElse(0);
    }

    @Override
    public int deleteAwaitTasksByDataId(String dataId) {
        // Deletes only rows for this dataId whose status is 0 and returns the number of rows
        // removed.
        if (StringUtils.isEmpty(dataId)) {
            Logger.logWarnWithTag(TAG, "dataId is empty.");
            return 0;
        }
        // The try sits outside map, and map runs the lambda straight away, so an exception thrown
        // by delete still reaches this catch and becomes 0.
        try {
            return getWriteableDatabaseSafe().map(db -> {
                String whereClause = "data_id=? and status=?";
                String[] whereArgs = {dataId, String.valueOf(0)};
                return db.delete(TABLE_NAME, whereClause, whereArgs);
            }).orElse(0);
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "delete await task is fail.");
            return 0;
        }
    }

    @Override
    public int deleteAwaitTasksByDataIdAndOperate(String dataId, int operate) {
        if (StringUtils.isEmpty(dataId)) {
            Logger.logWarnWithTag(TAG, "data id is null or empty.");
            return 0;
        }
        // Same as deleteAwaitTasksByDataId but also filtered on operate; here the catch sits
        // inside the lambda, and the result is still 0 on failure.
        return getWriteableDatabaseSafe().map(db -> {
            try {
                String whereClause = "data_id=? and operate=? and status=?";
                String[] whereArgs = {dataId, String.valueOf(operate), String.valueOf(0)};
                return db.delete(TABLE_NAME, whereClause, whereArgs);
            } catch (SQLException | ArrayStoreException | IllegalStateException
                | IllegalArgumentException e) {
                Logger.logError(TAG, "delete failed due to sql exception.");
                return 0;
            }
        }).orElse(0);
    }

    @Override
    public int deleteAwaitTasksByParentId(String parentId) {
        // Deletes rows with status 0 under one parent id; an empty parentId is refused before the
        // database is opened.
        if (StringUtils.isEmpty(parentId)) {
            Logger.logWarnWithTag(TAG, "parentId is null or empty.");
            return 0;
        }
        try {
            return getWriteableDatabaseSafe().map(db -> {
                String whereClause = "parent_id=? and status=?";
                String[] whereArgs = {parentId, String.valueOf(0)};
                return db.delete(TABLE_NAME, whereClause, whereArgs);
            }).orElse(0);
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logWarnWithTag(TAG, "delete failed due to sql exception.");
            return 0;
        }
    }

    @Override
    public int deleteTasksByDataIdAndStatus(int dataType, String dataId, int status) {
        if (StringUtils.isEmpty(dataId)) {
            Logger.logWarnWithTag(TAG, "data id is empty.");
            return 0;
        }
        // The delete runs inside a transaction. setTransactionSuccessful is reached only when
        // delete returns normally, so on an exception endTransaction in finally rolls the work
        // back and the method returns 0.
        return getWriteableDatabaseSafe().map(db -> {
            try {
                db.beginTransaction();
                // Unlike the other delete methods, this one matches the status given by the caller
                // and also filters on dataType.
                String whereClause = "data_type=? and data_id=? and status=?";
                String[] whereArgs = {String.valueOf(dataType), dataId, String.valueOf(status)};
                int affectedRow = db.delete(TABLE_NAME, whereClause, whereArgs);
                db.setTransactionSuccessful();
                return affectedRow;
            } catch (SQLException | ArrayStoreException | IllegalStateException
                | IllegalArgumentException e) {
                Logger.logError(TAG, "delete task is fail.");
            } finally {
                db.endTransaction();
            }
            return 0;
        }).orElse(0);
    }

    @Override
    public List<IndexTaskEntity> findAllAwaitTasks() {
        // Created before the database lookup so the same list is returned whether the database is
        // unavailable, the cursor is null or a read fails.
        List<IndexTaskEntity> allTasks = new ArrayList<>();
        return getWriteableDatabaseSafe().map(db -> {
            // Reads every row of the table, with no status filter, newest update_time first.
            final String strSql = "select * from " + TABLE_NAME + " order by update_time desc";
            try (Cursor cursor = db.rawQuery(strSql, null)) {
                if (cursor == null) {
                    Logger.logWarnWithTag(TAG, "cursor is null");
                    return allTasks;
                }
                // On an exception partway through, the rows already parsed stay in allTasks and
                // are returned.
                while (cursor.moveToNext()) {
                    allTasks.add(parseFromCursor(cursor));
                }
            } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException | IllegalStateException
                | IllegalArgumentException e) {
                Logger.logError(TAG, "find all await tasks failed due to sql exception.");
            }
            return allTasks;
        }).orElse(allTasks);
    }

    @Override
    @NonNull
    public List<IndexTaskEntity> findAwaitTasksByDataType(int dataType) {
        List<IndexTaskEntity> taskResult = new ArrayList<>();
        return getWriteableDatabaseSafe().map(db -> {
            // Filters on data type only, newest update_time first; any status is included.
            final String strSql = "select * from " + TABLE_NAME + " where data_type=? order by update_time desc";
            final String[] sqlStringParams = {String.valueOf(dataType)};
            try (Cursor cursor = db.rawQuery(strSql, sqlStringParams)) {
                if (cursor == null) {
                    Logger.logWarnWithTag(TAG, "cursor is null");
                    return taskResult;
                }
                while (cursor.moveToNext()) {
                    taskResult.add(parseFromCursor(cursor));
                }
            } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException | IllegalStateException
                | IllegalArgumentException e) {
                Logger.logError(TAG, "find by data type failed due to sql exception.");
                // Unlike findAllAwaitTasks, a read failure here returns a fresh empty list and
                // drops any rows already parsed.
                return new ArrayList<IndexTaskEntity>();
            }
            return taskResult;
        }).orElse(taskResult);
    }

    @Override
    public List<IndexTaskEntity> findAwaitTasksByParentId(String parentId) {
        if (StringUtils.isEmpty(parentId)) {
            Logger.logWarnWithTag(TAG, "parent id is null or empty.");
            return new ArrayList<>();
        }
        // Returns every row under parentId, newest update_time first; an empty parent id, a null
        // cursor, a read failure and an unavailable database each yield a new empty list.
        return getWriteableDatabaseSafe().map(db -> {
            String strSql = "select * from " + TABLE_NAME + " where parent_id=? order by update_time desc";
            String[] sqlStringParams = {parentId};
            try (Cursor cursor = db.rawQuery(strSql, sqlStringParams)) {
                if (cursor == null) {
                    Logger.logWarnWithTag(TAG, "cursor is null.");
                    return new ArrayList<IndexTaskEntity>();
                }
                List<IndexTaskEntity> indexTaskEntityList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    indexTaskEntityList.add(parseFromCursor(cursor));
                }
                return indexTaskEntityList;
            } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException | IllegalStateException
                | IllegalArgumentException e) {
                Logger.logError(TAG, "find await tasks by parent id failed due to sql exception.");
                return new ArrayList<IndexTaskEntity>();
            }}).orElse(new ArrayList<>());
    }

    @Override
    public int insert(IndexTaskEntity indexTaskEntity) {
        if (indexTaskEntity == null) {
            Logger.logWarnWithTag(TAG, "index task entity is null.");
            return 0;
        }

        // Returns 1 when the row was inserted and 0 otherwise; the id column is left out of the
        // insert, so the database assigns it.
        return getWriteableDatabaseSafe().map(db -> {
            try {
                String sql = "insert into " + TABLE_NAME
                    + " (data_id, parent_id, data_type, operate, status, update_time, create_time) values"
                    + " (?, ?, ?, ?, ?, ?, ?)";
                SQLiteStatement stmt = db.compileStatement(sql);
                // Every value is bound as a string in the order of the column list; dataType,
                // operate, status and both timestamps are converted with String.valueOf first.
                stmt.bindAllArgsAsStrings(new String[]{
                    indexTaskEntity.getDataId(),
                    indexTaskEntity.getParentId(),
                    String.valueOf(indexTaskEntity.getDataType()),
                    String.valueOf(indexTaskEntity.getOperate()),
                    String.valueOf(indexTaskEntity.getStatus()),
                    String.valueOf(indexTaskEntity.getUpdateTime()),
                    String.valueOf(indexTaskEntity.getCreateTime())});
                long insert = stmt.executeInsert();
                // executeInsert returns -1 when SQLite did not insert the row, which falls through
                // to return 0.
                if (insert != -1) {
                    return 1;
                }
            } catch (SQLException | ArrayStoreException | IllegalStateException
                | IllegalArgumentException e) {
                // When the database file itself has gone, the helper instance is reset and the
                // cached handle is cleared, so the next getWriteableDatabaseSafe call opens a
                // fresh database instead of reusing the broken one.
                if (!isDbExists()) {
                    SearchDbHelper.resetInstance();
                    mDatabase = null;
                }
                Logger.logError(TAG, "insert failed due to sql exception.");
            }
            return 0;
        }).orElse(0);
    }

    @Override
    public int updateParentIdAndModifyTime(String dataId, String parentId, int dataType, int operate, int status) {
        // Both dataId and parentId must be non-empty; otherwise nothing is updated and 0 is
        // returned.
        if (StringUtils.isEmpty(dataId) || StringUtils.isEmpty(parentId)) {
            Logger.logWarnWithTag(TAG, "data id or parent id is null or empty.");
            return 0;
        }
        try {
            return getWriteableDatabaseSafe().map(db -> {
                // Moves matching rows to the new parent and stamps update_time with the current
                // time in milliseconds, so these rows sort first in the readers ordered by
                // update_time desc.
                String sql = "update " + TABLE_NAME + " set parent_id=?,update_time=? where data_id=? and data_type=?"
                    + " and operate=? and status=?";
                SQLiteStatement stmt = db.compileStatement(sql);
                stmt.bindAllArgsAsStrings(new String[]{
                    parentId,
                    String.valueOf(System.currentTimeMillis()),
                    dataId,
                    String.valueOf(dataType),
                    String.valueOf(operate),
                    String.valueOf(status)});
                // Returns the number of rows changed, which is 0 when no row matches all four
                // filters.
                return stmt.executeUpdateDelete();
            }).orElse(0);
        } catch (SQLException | ArrayStoreException | IllegalStateException
            | IllegalArgumentException e) {
            Logger.logError(TAG, "insertOrReplace failed due to sql exception.");
        }
        return 0;
    }

    @Override
    public int updateTaskStatus(int dataType, String dataId, int status) {
        if (StringUtils.isEmpty(dataId)) {
            Logger.logWarnWithTag(TAG, "data id is null or empty.");
            return 0;
        }
        // Sets the status of every row with this dataId and dataType, whatever its operate code or
        // current status, and returns how many rows changed.
        return getWriteableDatabaseSafe().map(db -> {
            try {
                // As in deleteTasksByDataIdAndStatus, the transaction commits only if
                // setTransactionSuccessful is reached, and finally always ends it, rolling back
                // after a failure.
                db.beginTransaction();
                String sql = "update " + TABLE_NAME + " set status=? where data_id=? and data_type=?";
                SQLiteStatement stmt = db.compileStatement(sql);
                stmt.bindAllArgsAsStrings(new String[]{String.valueOf(status), dataId, String.valueOf(dataType)});
                int affectedRowCount = stmt.executeUpdateDelete();
                db.setTransactionSuccessful();
                return affectedRowCount;
            } catch (SQLException | ArrayStoreException | IllegalStateException
                | IllegalArgumentException e) {
                Logger.logError(TAG, "insertOrReplace task status failed due to sql exception.");
            } finally {
                db.endTransaction();
            }
            return 0;
        }).orElse(0);
    }

    /**
     * Reads columns by position, so it is valid only for cursors from "select *" on this table; id
     * is read as an int and both timestamps as longs.
     */
    private IndexTaskEntity parseFromCursor(Cursor cursor) {
        IndexTaskEntity indexTaskEntity = new IndexTaskEntity();
        indexTaskEntity.setId(cursor.getInt(INDEX_ID));
        indexTaskEntity.setDataId(cursor.getString(INDEX_DATA_ID));
        indexTaskEntity.setParentId(cursor.getString(INDEX_PARENT_ID));
        indexTaskEntity.setDataType(cursor.getInt(INDEX_DATA_TYPE));
        indexTaskEntity.setOperate(cursor.getInt(INDEX_OPERATE));
        indexTaskEntity.setStatus(cursor.getInt(INDEX_STATUS));
        indexTaskEntity.setUpdateTime(cursor.getLong(INDEX_UPDATE_TIME));
        indexTaskEntity.setCreateTime(cursor.getLong(INDEX_CREATE_TIME));
        return indexTaskEntity;
    }
}
