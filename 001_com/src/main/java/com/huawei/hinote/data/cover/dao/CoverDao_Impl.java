/*
 * Persists cover records in the `cover` table of a Room database and reads them back as
 * CoverEntity objects. Writes go through prepared statements that are created once in the
 * constructor and then reused. Each write runs inside its own transaction, and the pooled
 * statement is released in a finally block. Reads bind their arguments into a pooled
 * RoomSQLiteQuery and map cursor columns by name onto CoverEntity setters. Deletion happens in two
 * ways: hard deletes remove rows, while the soft delete sets is_deleted and cloud_sync_state. The
 * non-deleted finders and getRandomId filter on is_deleted = '0', and countUnsynced counts rows
 * whose cloud_sync_state is '1'.
 */
package com.huawei.hinote.data.cover.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.cover.entity.CoverEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every method is synchronous. Each one first asserts that it is not inside a suspending
 * transaction, so callers must invoke these methods off a coroutine transaction context.
 */
public final class CoverDao_Impl implements CoverDao {
    /**
     * The database that owns all transactions, statement compilation and queries in this class;
     * every method works through it.
     */
    private final RoomDatabase __db;

    /**
     * Binds a CoverEntity's twelve fields to the INSERT OR REPLACE statement; insert and insertAll
     * both use it.
     */
    private final EntityInsertionAdapter<CoverEntity> __insertionAdapterOfCoverEntity;

    /**
     * SharedSQLiteStatement keeps one compiled statement and hands it out through acquire/release,
     * so every use must be followed by release, as the finally blocks below do.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByCollectionId;

    /**
     * Shared statement for the soft delete. Its three placeholders are the delete time, the
     * modified time and the collection id, in that order.
     */
    private final SharedSQLiteStatement __preparedStmtOfSoftDeleteByCollectionId;

    /**
     * Shared statement that removes a single row by id.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Shared statement that sets cloud_sync_state for one id. The state is bound first and the id
     * second.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateCloudSyncState;

    /**
     * Shared statement with no placeholders that empties the whole table.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Builds the adapter and the shared statements around the given database; the SQL is supplied
     * lazily through each createQuery override.
     */
    public CoverDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCoverEntity = new EntityInsertionAdapter<CoverEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that clashes with an existing row's primary or unique
                // key delete that row and write the new one, so re-inserting a cover overwrites it
                // instead of failing. The placeholder order must match the bind indexes below.
                return "INSERT OR REPLACE INTO `cover` (`id`,`name`,`collection_id`,`file_path`,`orientation`,`origin`,`mutable`,`is_deleted`,`cloud_sync_state`,`delete_time`,`create_time`,`modified_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CoverEntity value) {
                // String fields can be null and are then stored as SQL NULL, because bindString
                // cannot take null.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getCollectionId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCollectionId());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFilePath());
                }
                // The int fields are widened to long because bindLong is the only integer binder;
                // indexes 5 to 9 follow the column list in the INSERT.
                stmt.bindLong(5, (long)value.getOrientation());
                stmt.bindLong(6, (long)value.getOrigin());
                stmt.bindLong(7, (long)value.getMutable());
                stmt.bindLong(8, (long)value.getIsDeleted());
                stmt.bindLong(9, (long)value.getCloudSyncState());
                // The three time fields are already long and are bound as they are, at indexes 10
                // to 12.
                stmt.bindLong(10, value.getDeleteTime());
                stmt.bindLong(11, value.getCreateTime());
                stmt.bindLong(12, value.getModifiedTime());
            }
        };
        this.__preparedStmtOfDeleteByCollectionId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // If collectionId is null, the comparison with NULL matches no row, so nothing is
                // deleted.
                String _query = "delete from cover where collection_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSoftDeleteByCollectionId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The quoted '1' values are written to columns that Room declares INTEGER for int
                // fields, so SQLite stores them as the number 1. This marks every cover in the
                // collection as deleted and pending sync without removing any rows.
                String _query = "update cover set is_deleted = '1', delete_time = ?, modified_time = ?, cloud_sync_state = '1' where collection_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "delete from cover where id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateCloudSyncState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the new state and placeholder 2 is the id; the binding in
                // updateCloudSyncState follows this order.
                String _query = "update cover set cloud_sync_state = ? where id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "delete from cover";
                return _query;
            }
        };
    }

    @Override
    public void insert(CoverEntity cover) {
        // Room throws here if the call happens inside a suspending transaction, where a blocking
        // transaction could deadlock.
        __db.assertNotSuspendingTransaction();
        // The transaction wraps the insert so that a failure skips setTransactionSuccessful and
        // endTransaction rolls back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCoverEntity.insert(cover);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<CoverEntity> covers) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All the covers are inserted in one transaction, so a failure partway through rolls
            // back every row in the list, not just the failing one.
            __insertionAdapterOfCoverEntity.insert(covers);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteByCollectionId(String collectionId) {
        __db.assertNotSuspendingTransaction();
        // Acquire must come before binding; the same compiled statement is reused across calls
        // until release.
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCollectionId.acquire();
        if (collectionId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, collectionId);
        }
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns how many rows were removed, and the method passes that
            // count to the caller. For example, a collection holding three covers returns 3.
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // The statement is released after the transaction ends, and also on failure, so that
            // the next caller gets it back.
            __preparedStmtOfDeleteByCollectionId.release(_stmt);
        }
    }

    @Override
    public int softDeleteByCollectionId(String collectionId, long deleteTime) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfSoftDeleteByCollectionId.acquire();
        // The same deleteTime fills both delete_time and modified_time. For example, 1000 makes
        // both columns 1000 on every matched row.
        _stmt.bindLong(1, deleteTime);
        _stmt.bindLong(2, deleteTime);
        if (collectionId == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, collectionId);
        }
        __db.beginTransaction();
        try {
            // Returns the number of covers marked. The update does not check is_deleted, so rows
            // that were already soft-deleted are counted and their times overwritten.
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfSoftDeleteByCollectionId.release(_stmt);
        }
    }

    @Override
    public void deleteById(String id) {
        __db.assertNotSuspendingTransaction();
        // A null id binds NULL, and "id = NULL" matches nothing, so the call does nothing.
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        __db.beginTransaction();
        try {
            // The affected-row count is dropped, so callers cannot tell whether the id existed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public void updateCloudSyncState(String coverId, int state) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCloudSyncState.acquire();
        // state is bound at index 1 because it comes before the id placeholder in the SQL.
        _stmt.bindLong(1, (long)state);
        if (coverId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, coverId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateCloudSyncState.release(_stmt);
        }
    }

    @Override
    public void updateCloudSyncStateByIds(List<String> coverIds, int state) {
        __db.assertNotSuspendingTransaction();
        // The SQL is built on every call because the number of IN placeholders depends on the list
        // size, so this statement cannot be shared.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("update cover set cloud_sync_state = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" where id in (");
        final int _inputSize = coverIds.size();
        // This appends one comma-separated "?" per id. For example, three ids give "update cover
        // set cloud_sync_state = ? where id in (?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled fresh for this call and is never returned to a pool.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, (long)state);
        // Ids start at index 2 because index 1 holds the state. With three ids they take indexes
        // 2, 3 and 4, matching the placeholders in order.
        _argIndex = 2;
        for (String _item : coverIds) {
            // A null element binds NULL, which the IN comparison never matches, so that entry
            // updates nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Removes every cover row, including soft-deleted ones, inside a single transaction.
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public int countUnsynced() {
        // count(*) always yields exactly one row, so the zero fallback below only covers an empty
        // cursor. The column holds integers, so the text '1' is compared as the number 1.
        String _sql = "select count(*) from cover where cloud_sync_state = '1'";
        // The second argument is the number of bind arguments; the pooled query is returned by
        // release in the finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and null means no cancellation
        // signal is used.
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int _result = 0;
            // If moveToFirst fails the method returns 0, the same as a table with no unsynced
            // rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CoverEntity> findByCollectionId(String collectionId) {
        String _sql = "select * from cover where collection_id = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (collectionId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, collectionId);
        }
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name before the loop, so the code does not rely
            // on column order. A missing column throws at once instead of reading the wrong data.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            int _cursorIndexOfMutable = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable");
            int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            // The list is sized to the row count up front so that it does not grow while the rows
            // are added.
            List<CoverEntity> _result = new ArrayList<CoverEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CoverEntity _item;
                _item = new CoverEntity();
                final String _tmpId;
                // Text columns are checked for NULL first so that a stored NULL comes back as a
                // Java null instead of going through getString.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpCollectionId;
                if (_cursor.isNull(_cursorIndexOfCollectionId)) {
                    _tmpCollectionId = null;
                } else {
                    _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
                }
                _item.setCollectionId(_tmpCollectionId);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final int _tmpOrientation;
                // Numeric columns are read without a NULL check, so the entity's int and long
                // fields always receive a value from the cursor.
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.setOrientation(_tmpOrientation);
                final int _tmpOrigin;
                _tmpOrigin = _cursor.getInt(_cursorIndexOfOrigin);
                _item.setOrigin(_tmpOrigin);
                final int _tmpMutable;
                _tmpMutable = _cursor.getInt(_cursorIndexOfMutable);
                _item.setMutable(_tmpMutable);
                final int _tmpIsDeleted;
                _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                _item.setIsDeleted(_tmpIsDeleted);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item.setCloudSyncState(_tmpCloudSyncState);
                final long _tmpDeleteTime;
                _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                _item.setDeleteTime(_tmpDeleteTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                final long _tmpModifiedTime;
                _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _item.setModifiedTime(_tmpModifiedTime);
                // A new CoverEntity is built for each row, so the returned objects are not shared
                // with the cursor or with later calls.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CoverEntity> findByCollectionAndOrientation(String collectionId, int orientation) {
        // Unlike findByCollectionId, this query keeps only rows with is_deleted = '0', so
        // soft-deleted covers are left out.
        String _sql = "select * from cover where collection_id = ? and orientation = ? and is_deleted = '0'";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (collectionId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, collectionId);
        }
        // orientation is bound as a long at index 2 after the collection id at index 1, following
        // the placeholder order.
        _statement.bindLong(2, orientation);
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            int _cursorIndexOfMutable = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable");
            int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            List<CoverEntity> _result = new ArrayList<CoverEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CoverEntity _item;
                _item = new CoverEntity();
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpCollectionId;
                if (_cursor.isNull(_cursorIndexOfCollectionId)) {
                    _tmpCollectionId = null;
                } else {
                    _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
                }
                _item.setCollectionId(_tmpCollectionId);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final int _tmpOrientation;
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _item.setOrientation(_tmpOrientation);
                final int _tmpOrigin;
                _tmpOrigin = _cursor.getInt(_cursorIndexOfOrigin);
                _item.setOrigin(_tmpOrigin);
                final int _tmpMutable;
                _tmpMutable = _cursor.getInt(_cursorIndexOfMutable);
                _item.setMutable(_tmpMutable);
                final int _tmpIsDeleted;
                _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                _item.setIsDeleted(_tmpIsDeleted);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item.setCloudSyncState(_tmpCloudSyncState);
                final long _tmpDeleteTime;
                _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                _item.setDeleteTime(_tmpDeleteTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                final long _tmpModifiedTime;
                _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _item.setModifiedTime(_tmpModifiedTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> findAllFilePaths() {
        // Reads file_path from every row, soft-deleted ones included, with no filtering or
        // de-duplication.
        String _sql = "select file_path from cover";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // A NULL file_path is added as a null element, so callers walking the list must
                // handle nulls.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countByFilePathLike(String pattern) {
        // The caller supplies the LIKE wildcards. For example, "%abc%" counts paths that contain
        // "abc"; SQLite's LIKE ignores ASCII letter case by default.
        String _sql = "select count(*) from cover where file_path like ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null pattern makes the LIKE comparison NULL for every row, so the count is 0.
        if (pattern == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, pattern);
        }
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public CoverEntity findById(String id) {
        // Soft-deleted rows are not excluded, so a cover marked deleted can still be found by id.
        String _sql = "select * from cover where id = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            int _cursorIndexOfMutable = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable");
            int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            // The result stays null when no row matches, so callers must check for null before
            // using it.
            CoverEntity _result = null;
            // Only the first row is mapped; any further rows are ignored.
            if (_cursor.moveToFirst()) {
                _result = new CoverEntity();
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result.setName(_tmpName);
                final String _tmpCollectionId;
                if (_cursor.isNull(_cursorIndexOfCollectionId)) {
                    _tmpCollectionId = null;
                } else {
                    _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
                }
                _result.setCollectionId(_tmpCollectionId);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _result.setFilePath(_tmpFilePath);
                final int _tmpOrientation;
                _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
                _result.setOrientation(_tmpOrientation);
                final int _tmpOrigin;
                _tmpOrigin = _cursor.getInt(_cursorIndexOfOrigin);
                _result.setOrigin(_tmpOrigin);
                final int _tmpMutable;
                _tmpMutable = _cursor.getInt(_cursorIndexOfMutable);
                _result.setMutable(_tmpMutable);
                final int _tmpIsDeleted;
                _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
                _result.setIsDeleted(_tmpIsDeleted);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _result.setCloudSyncState(_tmpCloudSyncState);
                final long _tmpDeleteTime;
                _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                _result.setDeleteTime(_tmpDeleteTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
                final long _tmpModifiedTime;
                _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _result.setModifiedTime(_tmpModifiedTime);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String getRandomId() {
        // RANDOM() gives each non-deleted row a random sort key and LIMIT 1 keeps one of them, so
        // repeated calls can return different ids.
        String _sql = "select id from cover where is_deleted = '0' order by RANDOM() limit 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            String _result = null;
            // The method returns null both when there are no non-deleted covers and when the
            // chosen row's id is NULL.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns Collections.emptyList(), an immutable list, so callers must not try to add to it.
     */
    public static List<Class<?>> getEmptyClassList() {
        return Collections.emptyList();
    }
}
