/*
 * Room-style implementation of the paper collection DAO. It binds arguments to prebuilt SQL for a
 * soft-delete update, a filtered select and an insert-or-replace, and maps result rows back to
 * PaperCollectionEntity objects. The two writes run in a transaction on the shared database and
 * commit only if the statement finishes without throwing. The query reads through a cursor that is
 * closed in a finally block. Each DAO method first asserts that it is not running inside a
 * suspending transaction.
 */
package com.huawei.hinote.data.paper.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.paper.entity.PaperCollectionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PaperCollectionDao_Impl implements PaperCollectionDao {
    /**
     * Database used for every statement and transaction; supplied by the constructor's caller and
     * never replaced.
     */
    private final RoomDatabase __db;

    /**
     * Reused for every insert; it owns the column list and the binding order of the insert
     * statement.
     */
    private final EntityInsertionAdapter<PaperCollectionEntity> __insertionAdapterOfPaperCollectionEntity;

    /**
     * Acquired and released on each call so repeated soft deletes can reuse one prepared
     * statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfMarkDeletedById;

    /**
     * PaperCollectionDao_Impl
     *
     * @param __db
     */
    public PaperCollectionDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPaperCollectionEntity = new EntityInsertionAdapter<PaperCollectionEntity>(__db) {
            /**
             * createQuery
             *
             * @return String
             */
            @Override
            public String createQuery() {
                // Column order here must match bind indexes 1 to 11 below; REPLACE means a row
                // that conflicts on a unique or primary key is removed and rewritten instead of
                // failing.
                return "INSERT OR REPLACE INTO `paper_collection` (`id`,`name`,`user_id`,`cover_url`,`download_path`,"
                        + "`origin`,`is_deleted`,`cloud_sync_state`,`delete_time`,`create_time`,`modified_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            /**
             * bind
             *
             * @param stmt
             * @param value
             */
            @Override
            public void bind(SupportSQLiteStatement stmt, PaperCollectionEntity value) {
                // The five text columns get an explicit bindNull when the getter returns null; the
                // numeric columns 6 to 11 are bound without a null check.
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
                if (value.getUserId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUserId());
                }
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCoverUrl());
                }
                if (value.getDownloadPath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDownloadPath());
                }
                stmt.bindLong(6, value.getOrigin());
                stmt.bindLong(7, value.getIsDeleted());
                stmt.bindLong(8, value.getCloudSyncState());
                stmt.bindLong(9, value.getDeleteTime());
                stmt.bindLong(10, value.getCreateTime());
                stmt.bindLong(11, value.getModifiedTime());
            }
        };
        this.__preparedStmtOfMarkDeletedById = new SharedSQLiteStatement(__db) {
            /**
             * createQuery
             *
             * @return String
             */
            @Override
            public String createQuery() {
                // Placeholders 1 and 2 both receive the same timestamp, so delete_time and
                // modified_time always match; the flag columns are set by literals.
                return "update paper_collection set is_deleted = '1', delete_time "
                        + "= ?, modified_time = ?, cloud_sync_state = '1' where id = ?";
            }
        };
    }

    /**
     * markDeletedById
     *
     * @param id
     * @param timestamp
     * @return int
     */
    @Override
    public int markDeletedById(String id, long timestamp) {
        // Throws if this blocking call is made while a suspending transaction is active.
        this.__db.assertNotSuspendingTransaction();
        // Must stay paired with the release in the finally block so the shared statement can be
        // handed out again.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfMarkDeletedById.acquire();
        _stmt.bindLong(1, timestamp);
        _stmt.bindLong(2, timestamp);
        // A null id binds NULL, and since NULL equals nothing in SQL, no row is updated and 0 is
        // returned.
        if (id == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, id);
        }
        this.__db.beginTransaction();
        int result;
        try {
            // Number of rows changed; 0 when no collection has this id, so callers can tell a
            // missing id apart.
            result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction rolls back unless setTransactionSuccessful was reached, so an
            // exception from the update leaves the table unchanged.
            this.__db.endTransaction();
            this.__preparedStmtOfMarkDeletedById.release(_stmt);
        }
        return result;
    }

    /**
     * findByOriginAndDeleteState
     *
     * @param origin
     * @param isDeleted
     * @return List<PaperCollectionEntity>
     */
    @Override
    public List<PaperCollectionEntity> findByOriginAndDeleteState(int origin, int isDeleted) {
        String _sql = "select * from paper_collection where origin = ? and is_deleted = ? order by modified_time desc";
        // Pooled query sized for exactly two arguments; it is released in the finally block after
        // the cursor closes.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) origin);
        _argIndex++;
        _statement.bindLong(_argIndex, (long) isDeleted);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name before the loop; a missing column throws
            // instead of reading the wrong data.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
            int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "download_path");
            int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            // Presized to the row count; items are added in the query's modified_time descending
            // order.
            List<PaperCollectionEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                PaperCollectionEntity _item;
                _item = new PaperCollectionEntity();
                String _tmpId;
                // Text columns map SQL NULL to a Java null explicitly; the numeric columns below
                // are read without a null check.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _item.setUserId(_tmpUserId);
                String _tmpCoverUrl;
                if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                    _tmpCoverUrl = null;
                } else {
                    _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                }
                _item.setCoverUrl(_tmpCoverUrl);
                String _tmpDownloadPath;
                if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
                    _tmpDownloadPath = null;
                } else {
                    _tmpDownloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
                }
                _item.setDownloadPath(_tmpDownloadPath);
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _result.add(_item);
            }
            // An empty list, never null, when no row matches.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * insert
     *
     * @param record
     */
    @Override
    public void insert(PaperCollectionEntity record) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfPaperCollectionEntity.insert(record);
            // If the adapter throws while binding or inserting, this line is skipped and
            // endTransaction rolls the insert back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns an empty list because every column here binds as a plain string or number.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
