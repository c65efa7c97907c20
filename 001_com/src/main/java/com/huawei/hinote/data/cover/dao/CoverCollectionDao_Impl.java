/*
 * Reads and writes rows of the cover_collection table through Room, mapping each row to a
 * CoverCollectionEntity of five nullable strings, three ints and three longs. Reads acquire a
 * pooled RoomSQLiteQuery, walk the cursor and release both in a finally block; writes compile a
 * statement and run it in a transaction committed only if the statement returns. Nothing filters
 * on is_deleted unless the caller asks, so rows soft-deleted by markDeleted still come back from
 * getAll, getById, getByOrigin and getByCloudSyncState.
 */
package com.huawei.hinote.data.cover.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.cover.entity.CoverCollectionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the `cover_collection` table. Every method runs on the calling thread and
 * blocks until SQLite returns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CoverCollectionDao_Impl implements CoverCollectionDao {
    // The Room database every query and transaction here runs on; besides the insert adapter the
    // DAO holds no other state.
    private final RoomDatabase __db;

    // Built once in the constructor and reused by every insert, holding the insert SQL and how an
    // entity's fields are bound to it.
    private final EntityInsertionAdapter<CoverCollectionEntity> __insertionAdapterOfCoverCollectionEntity;

    public CoverCollectionDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCoverCollectionEntity = new EntityInsertionAdapter<CoverCollectionEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that clashes with an existing row on a primary or
                // unique key delete that row and write the new one, so insert doubles as a
                // full-row update.
                return "INSERT OR REPLACE INTO `cover_collection` (`id`,`name`,`user_id`,`cover_url`,`download_path`,`origin`,`is_deleted`,`cloud_sync_state`,`delete_time`,`create_time`,`modified_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement _stmt, CoverCollectionEntity value) {
                // String fields may be null and are bound as SQL NULL, since bindString rejects
                // null.
                if (value.getId() == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, value.getId());
                }
                if (value.getName() == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, value.getName());
                }
                if (value.getUserId() == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindString(3, value.getUserId());
                }
                if (value.getCoverUrl() == null) {
                    _stmt.bindNull(4);
                } else {
                    _stmt.bindString(4, value.getCoverUrl());
                }
                if (value.getDownloadPath() == null) {
                    _stmt.bindNull(5);
                } else {
                    _stmt.bindString(5, value.getDownloadPath());
                }
                // The six numeric fields have no null case and all go through bindLong; the three
                // ints widen to long without loss.
                _stmt.bindLong(6, value.getOrigin());
                _stmt.bindLong(7, value.getIsDeleted());
                _stmt.bindLong(8, value.getCloudSyncState());
                _stmt.bindLong(9, value.getDeleteTime());
                _stmt.bindLong(10, value.getCreateTime());
                _stmt.bindLong(11, value.getModifiedTime());
            }
        };
    }

    @Override
    public List<CoverCollectionEntity> getAll() {
        final String _sql = "select * from cover_collection";
        // A query with no arguments taken from Room's pool; it must be handed back after use,
        // which the finally block does.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0);
        int _argIndex = 1;
        // Room's guard against running this blocking query from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // Runs the query at once with no cancellation signal; the cursor must be closed, which the
        // finally block does.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // Column positions are looked up by name once, before the loop, and a missing column
            // throws at once instead of reading the wrong field; select * lets the table's column
            // order change without breaking this.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
            final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "download_path");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            // Sized to the cursor's row count so adding rows never grows the list.
            final List<CoverCollectionEntity> _result = new ArrayList<CoverCollectionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CoverCollectionEntity _item;
                _item = new CoverCollectionEntity();
                // Each string column is checked for SQL NULL first, so a NULL cell becomes a null
                // field.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.setId(null);
                } else {
                    _item.setId(_cursor.getString(_cursorIndexOfId));
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.setName(null);
                } else {
                    _item.setName(_cursor.getString(_cursorIndexOfName));
                }
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _item.setUserId(null);
                } else {
                    _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                }
                if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                    _item.setCoverUrl(null);
                } else {
                    _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
                }
                if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
                    _item.setDownloadPath(null);
                } else {
                    _item.setDownloadPath(_cursor.getString(_cursorIndexOfDownloadPath));
                }
                // origin, is_deleted and cloud_sync_state are read as int and the three times as
                // long, matching how the insert adapter binds them.
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    @Override
    public List<CoverCollectionEntity> getByOrigin(int origin) {
        final String _sql = "select * from cover_collection where origin = ?";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The only placeholder, so origin is bound at index 1.
        _stmt.bindLong(_argIndex, origin);
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // Same column lookup and row mapping as getAll; a change to the entity's columns has
            // to be made in each copy of this block in the file.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
            final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "download_path");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final List<CoverCollectionEntity> _result = new ArrayList<CoverCollectionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CoverCollectionEntity _item;
                _item = new CoverCollectionEntity();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.setId(null);
                } else {
                    _item.setId(_cursor.getString(_cursorIndexOfId));
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.setName(null);
                } else {
                    _item.setName(_cursor.getString(_cursorIndexOfName));
                }
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _item.setUserId(null);
                } else {
                    _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                }
                if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                    _item.setCoverUrl(null);
                } else {
                    _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
                }
                if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
                    _item.setDownloadPath(null);
                } else {
                    _item.setDownloadPath(_cursor.getString(_cursorIndexOfDownloadPath));
                }
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    @Override
    public CoverCollectionEntity getById(String id) {
        final String _sql = "select * from cover_collection where id = ?";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL, and since id = NULL is never true in SQL, the result is then
        // always null.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
            final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "download_path");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final CoverCollectionEntity _result;
            // Only the first row is mapped; if several rows shared an id the rest would be
            // ignored, and an empty cursor gives null.
            if (_cursor.moveToFirst()) {
                final CoverCollectionEntity _item;
                _item = new CoverCollectionEntity();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.setId(null);
                } else {
                    _item.setId(_cursor.getString(_cursorIndexOfId));
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.setName(null);
                } else {
                    _item.setName(_cursor.getString(_cursorIndexOfName));
                }
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _item.setUserId(null);
                } else {
                    _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                }
                if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                    _item.setCoverUrl(null);
                } else {
                    _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
                }
                if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
                    _item.setDownloadPath(null);
                } else {
                    _item.setDownloadPath(_cursor.getString(_cursorIndexOfDownloadPath));
                }
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _result = _item;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    @Override
    public void insert(CoverCollectionEntity coverCollection) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If binding or the write throws, setTransactionSuccessful is skipped and
            // endTransaction rolls the write back; the exception still reaches the caller.
            __insertionAdapterOfCoverCollectionEntity.insert(coverCollection);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final String _sql = "delete from cover_collection";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<CoverCollectionEntity> getByOriginAndDeleteState(int origin, int deleteState) {
        final String _sql = "select * from cover_collection where origin = ? and is_deleted = ? order by modified_time desc";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Bound in placeholder order, origin at 1 and deleteState at 2; swapping the arguments
        // would silently query the wrong columns.
        _stmt.bindLong(_argIndex, origin);
        _argIndex++;
        _stmt.bindLong(_argIndex, deleteState);
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
            final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "download_path");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final List<CoverCollectionEntity> _result = new ArrayList<CoverCollectionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CoverCollectionEntity _item;
                _item = new CoverCollectionEntity();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.setId(null);
                } else {
                    _item.setId(_cursor.getString(_cursorIndexOfId));
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.setName(null);
                } else {
                    _item.setName(_cursor.getString(_cursorIndexOfName));
                }
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _item.setUserId(null);
                } else {
                    _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                }
                if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                    _item.setCoverUrl(null);
                } else {
                    _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
                }
                if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
                    _item.setDownloadPath(null);
                } else {
                    _item.setDownloadPath(_cursor.getString(_cursorIndexOfDownloadPath));
                }
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    @Override
    public List<CoverCollectionEntity> getByCloudSyncState(int cloudSyncState) {
        final String _sql = "select * from cover_collection where cloud_sync_state = ?";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, cloudSyncState);
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
            final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "download_path");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final List<CoverCollectionEntity> _result = new ArrayList<CoverCollectionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CoverCollectionEntity _item;
                _item = new CoverCollectionEntity();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.setId(null);
                } else {
                    _item.setId(_cursor.getString(_cursorIndexOfId));
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.setName(null);
                } else {
                    _item.setName(_cursor.getString(_cursorIndexOfName));
                }
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _item.setUserId(null);
                } else {
                    _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                }
                if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                    _item.setCoverUrl(null);
                } else {
                    _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
                }
                if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
                    _item.setDownloadPath(null);
                } else {
                    _item.setDownloadPath(_cursor.getString(_cursorIndexOfDownloadPath));
                }
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    @Override
    public int markDeleted(String collectionId, long currentTimeMills) {
        __db.assertNotSuspendingTransaction();
        final String _sql = "update cover_collection set is_deleted = '1', delete_time = ?, modified_time = ?, cloud_sync_state = '1' where id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // The same timestamp fills the first two placeholders, so delete_time and modified_time
        // always match after this call; the id goes to index 3.
        _stmt.bindLong(_argIndex, currentTimeMills);
        _argIndex++;
        _stmt.bindLong(_argIndex, currentTimeMills);
        _argIndex++;
        if (collectionId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, collectionId);
        }
        _argIndex++;
        __db.beginTransaction();
        try {
            // The number of rows changed: 0 when no row has this id, including a null id, which
            // never matches.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteById(String coverCollectionId) {
        __db.assertNotSuspendingTransaction();
        final String _sql = "delete from cover_collection where id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (coverCollectionId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, coverCollectionId);
        }
        _argIndex++;
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateCloudSyncStateById(String collectionId, int cloudSyncState) {
        __db.assertNotSuspendingTransaction();
        final String _sql = "update cover_collection set cloud_sync_state = ? where id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, cloudSyncState);
        _argIndex++;
        if (collectionId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, collectionId);
        }
        _argIndex++;
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateCloudSyncStateByIds(List<String> collectionIds, int cloudSyncState) {
        __db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("update cover_collection set cloud_sync_state = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" where id in ");
        _stringBuilder.append("(");
        // One ? per id is added, comma separated: for ids a, b, c the SQL ends in "where id in
        // (?,?,?)", the state takes index 1 and the ids indexes 2 to 4; an empty list gives "in
        // ()", which SQLite accepts and which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, collectionIds.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, cloudSyncState);
        _argIndex++;
        // Ids are bound in list order; a null entry is bound as NULL and matches nothing, and a
        // duplicate id only repeats a value in the IN list, so its row is still updated once.
        for (String _item : collectionIds) {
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
    public int countCloudSyncPending() {
        final String _sql = "select count(*) from cover_collection where cloud_sync_state = '1'";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0);
        int _argIndex = 1;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _result;
            // count(*) always yields one row, so the 0 fallback only guards against an empty
            // cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    // No type converters are needed, since every column maps straight to String, int or long.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
