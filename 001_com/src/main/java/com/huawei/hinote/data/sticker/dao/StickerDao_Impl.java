/*
 * Maps StickerEntity objects to and from rows of the SQLite table `sticker` through Room, and each
 * public method issues one fixed or list-expanded SQL statement on the calling thread. Writes go
 * either through the insertion adapter built in the constructor or through a statement compiled on
 * each call. Each write runs inside its own transaction on the shared RoomDatabase, so a failure
 * rolls back everything that call changed. Reads acquire a pooled RoomSQLiteQuery, open a cursor
 * and copy every row into a new entity column by column, then close the cursor and release the
 * query in a finally block. markCategoryDeleted soft-deletes rows by setting flags, the queries
 * filtering on is_deleted = '0' hide those rows, and the delete methods remove rows outright.
 */
package com.huawei.hinote.data.sticker.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.sticker.entity.StickerEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the `sticker` table. Every method runs on the calling thread and
 * blocks until SQLite returns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StickerDao_Impl implements StickerDao {
    // Database shared by every method. It compiles the write statements, opens the read cursors
    // and owns the transaction that each write brackets, and it is the same instance the insertion
    // adapter below was built with.
    private final RoomDatabase __db;

    // Built once in the constructor and reused by both insert methods. The adapter binds one
    // entity per execution of its INSERT OR REPLACE text.
    private final EntityInsertionAdapter<StickerEntity> __insertionAdapterOfStickerEntity;

    // Only stores the database and builds the adapter. No SQL is executed during construction.
    public StickerDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStickerEntity = new EntityInsertionAdapter<StickerEntity>(__db) {
            // Supplies the statement text the adapter compiles. OR REPLACE means that an incoming
            // row which violates a uniqueness constraint on the table replaces the existing row
            // instead of failing, so insertSticker and insertAll also overwrite rows by whatever
            // unique key the table declares.
            @Override
            public String createQuery() {
                // The twenty ? positions follow the column list from left to right, and bind fills
                // them by the same 1-based numbers. Adding, removing or reordering a column
                // therefore means changing both this list and every index in bind; for example
                // `order` is the eighth column and is filled by bindLong(8, ...).
                return "INSERT OR REPLACE INTO `sticker` (`id`,`name`,`category_id`,`resource_path`,`mutable_flag`,`favorite_flag`,`origin`,`order`,`is_deleted`,`cloud_sync_state`,`delete_time`,`create_time`,`modified_time`,`type`,`stretch_splits`,`data1`,`data2`,`data3`,`data4`,`data5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called by the adapter once per entity before each execution. Nullable String
            // properties are checked first because bindString does not take null, and bindNull is
            // what stores SQL NULL. The int and long properties go straight to bindLong, so those
            // columns never receive NULL from this path.
            @Override
            public void bind(SupportSQLiteStatement _stmt, StickerEntity value) {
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
                if (value.getCategoryId() == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindString(3, value.getCategoryId());
                }
                if (value.getResourcePath() == null) {
                    _stmt.bindNull(4);
                } else {
                    _stmt.bindString(4, value.getResourcePath());
                }
                // Positions 5 through 14 come from primitive getters. The flags, origin, order,
                // is_deleted, cloud_sync_state and type are ints widened to long, and the three
                // times are already long.
                _stmt.bindLong(5, value.getMutableFlag());
                _stmt.bindLong(6, value.getFavoriteFlag());
                _stmt.bindLong(7, value.getOrigin());
                _stmt.bindLong(8, value.getOrder());
                _stmt.bindLong(9, value.getIsDeleted());
                _stmt.bindLong(10, value.getCloudSyncState());
                _stmt.bindLong(11, value.getDeleteTime());
                _stmt.bindLong(12, value.getCreateTime());
                _stmt.bindLong(13, value.getModifiedTime());
                _stmt.bindLong(14, value.getType());
                // From position 15 on, the values are nullable Strings again and are handled like
                // positions 1 to 4.
                if (value.getStretchSplits() == null) {
                    _stmt.bindNull(15);
                } else {
                    _stmt.bindString(15, value.getStretchSplits());
                }
                if (value.getData1() == null) {
                    _stmt.bindNull(16);
                } else {
                    _stmt.bindString(16, value.getData1());
                }
                if (value.getData2() == null) {
                    _stmt.bindNull(17);
                } else {
                    _stmt.bindString(17, value.getData2());
                }
                if (value.getData3() == null) {
                    _stmt.bindNull(18);
                } else {
                    _stmt.bindString(18, value.getData3());
                }
                if (value.getData4() == null) {
                    _stmt.bindNull(19);
                } else {
                    _stmt.bindString(19, value.getData4());
                }
                if (value.getData5() == null) {
                    _stmt.bindNull(20);
                } else {
                    _stmt.bindString(20, value.getData5());
                }
            }
        };
    }

    // Writes one entity inside its own transaction. If the insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls the change back. If a transaction is already open on the
    // same thread, this one nests inside it and commits only when the outer one does.
    @Override
    public void insertSticker(StickerEntity stickerEntity) {
        // Room's guard against running this blocking call from a coroutine context that carries a
        // suspending transaction the thread does not hold; in that case it throws instead of
        // writing outside that transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfStickerEntity.insert(stickerEntity);
            // Reached only after the insert returned normally. endTransaction then commits, and it
            // rolls back when this line was skipped.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Writes all entities in list order inside one transaction, so either every row is stored or,
    // if any insert throws, none is. An empty list inserts nothing and commits an empty
    // transaction. When two entities in the list share a unique key, the later one is what
    // remains, because of OR REPLACE.
    @Override
    public void insertAll(List<StickerEntity> stickerList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter's list overload binds and executes the same statement once for each
            // element in turn.
            __insertionAdapterOfStickerEntity.insert(stickerList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public StickerEntity getById(String id) {
        // Returns a fully mapped entity for the first row whose id equals the argument, or null
        // when no row matches. A null argument is bound as SQL NULL, and because NULL = NULL is
        // not true in SQL, a null id always makes this method return null.
        final String _sql = "select * from sticker where id = ?";
        // acquire takes a query object from Room's shared pool, sized for one argument. The
        // release call in the finally block returns it to the pool.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        // Opens the cursor on the calling thread with no cancellation signal. The finally block
        // closes it even when the mapping below throws.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // Column positions are looked up by name once, before any row is read, rather than
            // assumed from the shape of select *. Each lookup throws if the result lacks that
            // column, so a table missing any of these twenty columns fails here before any entity
            // is built.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
            final int _cursorIndexOfMutableFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable_flag");
            final int _cursorIndexOfFavoriteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_flag");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStretchSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "stretch_splits");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final StickerEntity _result;
            // Only the first row is read. If the id matched several rows the rest are ignored, and
            // when there is no row the method returns null rather than an empty entity.
            if (_cursor.moveToFirst()) {
                final StickerEntity _item;
                _item = new StickerEntity();
                // String columns are tested with isNull so that SQL NULL becomes Java null. The
                // numeric columns below are read directly with getInt or getLong, which return 0
                // for NULL on Android cursors, so a NULL number and a stored 0 look the same to
                // callers.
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
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _item.setCategoryId(null);
                } else {
                    _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                }
                if (_cursor.isNull(_cursorIndexOfResourcePath)) {
                    _item.setResourcePath(null);
                } else {
                    _item.setResourcePath(_cursor.getString(_cursorIndexOfResourcePath));
                }
                _item.setMutableFlag(_cursor.getInt(_cursorIndexOfMutableFlag));
                _item.setFavoriteFlag(_cursor.getInt(_cursorIndexOfFavoriteFlag));
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                // The three time columns are read as long to keep their full range, while the
                // other numeric fields use getInt to match their int setters.
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                if (_cursor.isNull(_cursorIndexOfStretchSplits)) {
                    _item.setStretchSplits(null);
                } else {
                    _item.setStretchSplits(_cursor.getString(_cursorIndexOfStretchSplits));
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.setData1(null);
                } else {
                    _item.setData1(_cursor.getString(_cursorIndexOfData1));
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.setData2(null);
                } else {
                    _item.setData2(_cursor.getString(_cursorIndexOfData2));
                }
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _item.setData3(null);
                } else {
                    _item.setData3(_cursor.getString(_cursorIndexOfData3));
                }
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _item.setData4(null);
                } else {
                    _item.setData4(_cursor.getString(_cursorIndexOfData4));
                }
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _item.setData5(null);
                } else {
                    _item.setData5(_cursor.getString(_cursorIndexOfData5));
                }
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
    public int countByName(String name) {
        // Counts rows whose name equals the argument, including rows flagged as deleted, because
        // there is no is_deleted filter. count(*) always yields exactly one row, so a name with no
        // matches gives 0 from that row. A null name never matches and also gives 0.
        final String _sql = "select count(*) from sticker where name = ?";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (name == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, name);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _result;
            // The else branch returns 0 only if the cursor has no row at all.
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

    @Override
    public List<StickerEntity> getByCategory(String collectionId) {
        // Lists every row in the category, including rows flagged as deleted, ordered by `order`
        // ascending. The backticks are needed because order is an SQL keyword that would otherwise
        // start an ORDER clause. Rows with equal `order` come back in an order SQLite does not
        // fix. When nothing matches the result is an empty list, never null.
        final String _sql = "select * from sticker where category_id = ? order by `order` asc";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (collectionId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, collectionId);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
            final int _cursorIndexOfMutableFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable_flag");
            final int _cursorIndexOfFavoriteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_flag");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStretchSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "stretch_splits");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            // The list is presized to the cursor's row count, so the loop below never has to grow
            // it.
            final List<StickerEntity> _result = new ArrayList<StickerEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once
            // and the loop does not run when there are no rows.
            while (_cursor.moveToNext()) {
                final StickerEntity _item;
                _item = new StickerEntity();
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
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _item.setCategoryId(null);
                } else {
                    _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                }
                if (_cursor.isNull(_cursorIndexOfResourcePath)) {
                    _item.setResourcePath(null);
                } else {
                    _item.setResourcePath(_cursor.getString(_cursorIndexOfResourcePath));
                }
                _item.setMutableFlag(_cursor.getInt(_cursorIndexOfMutableFlag));
                _item.setFavoriteFlag(_cursor.getInt(_cursorIndexOfFavoriteFlag));
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                if (_cursor.isNull(_cursorIndexOfStretchSplits)) {
                    _item.setStretchSplits(null);
                } else {
                    _item.setStretchSplits(_cursor.getString(_cursorIndexOfStretchSplits));
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.setData1(null);
                } else {
                    _item.setData1(_cursor.getString(_cursorIndexOfData1));
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.setData2(null);
                } else {
                    _item.setData2(_cursor.getString(_cursorIndexOfData2));
                }
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _item.setData3(null);
                } else {
                    _item.setData3(_cursor.getString(_cursorIndexOfData3));
                }
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _item.setData4(null);
                } else {
                    _item.setData4(_cursor.getString(_cursorIndexOfData4));
                }
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _item.setData5(null);
                } else {
                    _item.setData5(_cursor.getString(_cursorIndexOfData5));
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    @Override
    public StickerEntity getFirstByCategory(String collectionId) {
        // Uses the same mapping as getById but picks the not-deleted row with the lowest `order`
        // in the category, and limit 1 stops SQLite after that row. Example: rows with order 3
        // (deleted), 5 and 7 give the row with order 5. It returns null for an empty category, for
        // a category whose rows are all flagged deleted, and for a null argument.
        final String _sql = "select * from sticker where category_id = ? and is_deleted = '0' order by `order` asc limit 1";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (collectionId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, collectionId);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // Same column lookup and mapping as in getById. A change to the entity's columns has
            // to be repeated in every copy of this block across the read methods, or the new field
            // stays at its default in some results.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
            final int _cursorIndexOfMutableFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable_flag");
            final int _cursorIndexOfFavoriteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_flag");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStretchSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "stretch_splits");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final StickerEntity _result;
            if (_cursor.moveToFirst()) {
                final StickerEntity _item;
                _item = new StickerEntity();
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
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _item.setCategoryId(null);
                } else {
                    _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                }
                if (_cursor.isNull(_cursorIndexOfResourcePath)) {
                    _item.setResourcePath(null);
                } else {
                    _item.setResourcePath(_cursor.getString(_cursorIndexOfResourcePath));
                }
                _item.setMutableFlag(_cursor.getInt(_cursorIndexOfMutableFlag));
                _item.setFavoriteFlag(_cursor.getInt(_cursorIndexOfFavoriteFlag));
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                if (_cursor.isNull(_cursorIndexOfStretchSplits)) {
                    _item.setStretchSplits(null);
                } else {
                    _item.setStretchSplits(_cursor.getString(_cursorIndexOfStretchSplits));
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.setData1(null);
                } else {
                    _item.setData1(_cursor.getString(_cursorIndexOfData1));
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.setData2(null);
                } else {
                    _item.setData2(_cursor.getString(_cursorIndexOfData2));
                }
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _item.setData3(null);
                } else {
                    _item.setData3(_cursor.getString(_cursorIndexOfData3));
                }
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _item.setData4(null);
                } else {
                    _item.setData4(_cursor.getString(_cursorIndexOfData4));
                }
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _item.setData5(null);
                } else {
                    _item.setData5(_cursor.getString(_cursorIndexOfData5));
                }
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
    public List<StickerEntity> getActiveByCategory(String collectionId) {
        // Like getByCategory, but keeps only rows whose is_deleted equals '0'. Rows soft-deleted
        // by markCategoryDeleted therefore vanish from this list while still stored. When `order`
        // values are distinct, the first element is the same row getFirstByCategory returns.
        final String _sql = "select * from sticker where category_id = ? and is_deleted = '0' order by `order` asc";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (collectionId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, collectionId);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // These lookups and the loop below repeat getByCategory's mapping exactly; only the
            // WHERE clause differs.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
            final int _cursorIndexOfMutableFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable_flag");
            final int _cursorIndexOfFavoriteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_flag");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStretchSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "stretch_splits");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final List<StickerEntity> _result = new ArrayList<StickerEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StickerEntity _item;
                _item = new StickerEntity();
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
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _item.setCategoryId(null);
                } else {
                    _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                }
                if (_cursor.isNull(_cursorIndexOfResourcePath)) {
                    _item.setResourcePath(null);
                } else {
                    _item.setResourcePath(_cursor.getString(_cursorIndexOfResourcePath));
                }
                _item.setMutableFlag(_cursor.getInt(_cursorIndexOfMutableFlag));
                _item.setFavoriteFlag(_cursor.getInt(_cursorIndexOfFavoriteFlag));
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                if (_cursor.isNull(_cursorIndexOfStretchSplits)) {
                    _item.setStretchSplits(null);
                } else {
                    _item.setStretchSplits(_cursor.getString(_cursorIndexOfStretchSplits));
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.setData1(null);
                } else {
                    _item.setData1(_cursor.getString(_cursorIndexOfData1));
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.setData2(null);
                } else {
                    _item.setData2(_cursor.getString(_cursorIndexOfData2));
                }
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _item.setData3(null);
                } else {
                    _item.setData3(_cursor.getString(_cursorIndexOfData3));
                }
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _item.setData4(null);
                } else {
                    _item.setData4(_cursor.getString(_cursorIndexOfData4));
                }
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _item.setData5(null);
                } else {
                    _item.setData5(_cursor.getString(_cursorIndexOfData5));
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    @Override
    public int countActiveByCategory(String id) {
        // Counts the rows getActiveByCategory would return for the same argument, using the
        // identical filter. Right after markCategoryDeleted runs on a category, this returns 0 for
        // it, because every row there then has is_deleted '1'.
        final String _sql = "select count(*) from sticker where category_id = ? and is_deleted = '0'";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _result;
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

    @Override
    public List<String> getAllResourcePaths() {
        // Collects resource_path from every row, including rows flagged as deleted, one entry per
        // row and in no guaranteed order. NULL paths are kept as null elements and duplicates are
        // not removed, so the list length always equals the row count.
        final String _sql = "select resource_path from sticker";
        // The query takes zero arguments because its text has no placeholders, but it still comes
        // from the pool and is released in finally.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0);
        int _argIndex = 1;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Column 0 is the only selected column, so it is read by position without a name
                // lookup.
                _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    @Override
    public List<String> getActiveIds(List<String> idList) {
        // Filters the given ids down to those present in the table with is_deleted '0'. The IN
        // list gets one ? per element. Example: three ids give "select id from sticker where id in
        // (?,?,?) and is_deleted = '0'" with the ids bound at positions 1 to 3.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select id from sticker where id in ");
        _stringBuilder.append("(");
        // An empty list appends no placeholders and leaves `in ()`, which SQLite accepts as
        // matching nothing, so the result is empty. A null list throws NullPointerException at
        // size(). The list length is bounded by SQLite's limit on bound parameters per statement.
        StringUtil.appendPlaceholders(_stringBuilder, idList.size());
        _stringBuilder.append(")");
        _stringBuilder.append(" and is_deleted = '0'");
        final String _sql = _stringBuilder.toString();
        // The pooled query is sized to exactly the number of placeholders: no fixed arguments plus
        // one per id.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0 + idList.size());
        int _argIndex = 1;
        // Ids bind in list order starting at position 1. A null element binds NULL, which IN never
        // matches. A duplicated id still yields its row only once, because IN only tests
        // membership.
        for (String _item : idList) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // Results come in SQLite's order because there is no order by, so they are not tied to
            // the order of idList.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    @Override
    public List<StickerEntity> getByIdsAndDeleteState(List<String> ids, int deleteState) {
        // Loads full entities for the given ids whose is_deleted equals deleteState, which is
        // bound as an integer. Example: ids ["a", "b"] with deleteState 1 give "select * from
        // sticker where is_deleted = ? and id in (?,?)", an acquire of 1 + 2 = 3 arguments, and
        // the bindings 1 to position 1, "a" to 2 and "b" to 3.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from sticker where is_deleted = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" and id in ");
        _stringBuilder.append("(");
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1 + ids.size());
        int _argIndex = 1;
        // Bound before the id loop because its ? comes before the IN list in the SQL text.
        // Reversing these steps would compare is_deleted with an id string and shift every id by
        // one position.
        _stmt.bindLong(_argIndex, deleteState);
        _argIndex++;
        for (String _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
            final int _cursorIndexOfMutableFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable_flag");
            final int _cursorIndexOfFavoriteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_flag");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStretchSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "stretch_splits");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            // Ids that are absent or have another delete state are missing from the result. An
            // empty ids list produces `in ()` and an empty result, and rows follow SQLite's order
            // rather than the order of ids.
            final List<StickerEntity> _result = new ArrayList<StickerEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StickerEntity _item;
                _item = new StickerEntity();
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
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _item.setCategoryId(null);
                } else {
                    _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                }
                if (_cursor.isNull(_cursorIndexOfResourcePath)) {
                    _item.setResourcePath(null);
                } else {
                    _item.setResourcePath(_cursor.getString(_cursorIndexOfResourcePath));
                }
                _item.setMutableFlag(_cursor.getInt(_cursorIndexOfMutableFlag));
                _item.setFavoriteFlag(_cursor.getInt(_cursorIndexOfFavoriteFlag));
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                if (_cursor.isNull(_cursorIndexOfStretchSplits)) {
                    _item.setStretchSplits(null);
                } else {
                    _item.setStretchSplits(_cursor.getString(_cursorIndexOfStretchSplits));
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.setData1(null);
                } else {
                    _item.setData1(_cursor.getString(_cursorIndexOfData1));
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.setData2(null);
                } else {
                    _item.setData2(_cursor.getString(_cursorIndexOfData2));
                }
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _item.setData3(null);
                } else {
                    _item.setData3(_cursor.getString(_cursorIndexOfData3));
                }
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _item.setData4(null);
                } else {
                    _item.setData4(_cursor.getString(_cursorIndexOfData4));
                }
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _item.setData5(null);
                } else {
                    _item.setData5(_cursor.getString(_cursorIndexOfData5));
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    @Override
    public void updateSyncState(String id, int syncState) {
        // Sets cloud_sync_state on the row with the given id and touches no other column. A
        // missing or null id changes nothing and raises no error, because the row count from
        // executeUpdateDelete is discarded.
        __db.assertNotSuspendingTransaction();
        final String _sql = "update sticker set cloud_sync_state = ? where id = ?";
        // Unlike the reads, writes compile a new statement on each call instead of taking a query
        // from the pool.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // syncState appears first in the SQL, so it binds at position 1 and the id at position 2.
        _stmt.bindLong(_argIndex, syncState);
        _argIndex++;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        _argIndex++;
        // The transaction opens only after binding is finished, and the update commits only if
        // executeUpdateDelete returns normally.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void markCategoryDeleted(String collectionId, long modifiedTime) {
        // Soft-deletes every row in the category. is_deleted and cloud_sync_state both become '1',
        // and delete_time and modified_time both receive the modifiedTime argument. The rows stay
        // in the table, so getByCategory and getAllResourcePaths still return them, the is_deleted
        // = '0' queries drop them, and countCloudUnsynced counts them.
        __db.assertNotSuspendingTransaction();
        final String _sql = "update sticker set is_deleted = '1', delete_time = ?, modified_time = ?, cloud_sync_state = '1' where category_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // modifiedTime is bound twice: at position 1 for delete_time and at position 2 for
        // modified_time, with the category id at position 3. For example, modifiedTime 1000 leaves
        // both columns at 1000 on every affected row.
        _stmt.bindLong(_argIndex, modifiedTime);
        _argIndex++;
        _stmt.bindLong(_argIndex, modifiedTime);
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
    public void updateSyncStateByIds(List<String> stickerIds, int syncState) {
        // Sets cloud_sync_state to one value for every listed id in a single UPDATE inside one
        // transaction. Example: three ids give "update sticker set cloud_sync_state = ? where id
        // in (?,?,?)" with syncState at position 1 and the ids at positions 2, 3 and 4. An empty
        // list leaves `in ()` and updates nothing, and ids with no row are ignored.
        __db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("update sticker set cloud_sync_state = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" where id in ");
        _stringBuilder.append("(");
        // The placeholder count must equal the number of ids the loop below binds. Both are taken
        // from the same list, so the list must not change between these two steps.
        StringUtil.appendPlaceholders(_stringBuilder, stickerIds.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, syncState);
        _argIndex++;
        for (String _item : stickerIds) {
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
    public int countFavorites() {
        // Counts rows with favorite_flag '1' that are not flagged as deleted. count(*) returns one
        // row, so when nothing matches the query itself yields 0.
        final String _sql = "select count(*) from sticker where favorite_flag = '1' and is_deleted = '0'";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0);
        int _argIndex = 1;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _result;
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

    @Override
    public List<StickerEntity> getFavoritesOrdered() {
        // Lists the not-deleted favorites newest first by modified_time, and ties come back in an
        // order SQLite does not fix. Because markCategoryDeleted sets is_deleted, favorites in a
        // soft-deleted category disappear from this list.
        final String _sql = "select * from sticker where favorite_flag = 1 and is_deleted = '0' order by modified_time desc";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0);
        int _argIndex = 1;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // Same lookups and per-row mapping as the other list reads; only the filter and the
            // sort differ.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
            final int _cursorIndexOfMutableFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable_flag");
            final int _cursorIndexOfFavoriteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_flag");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStretchSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "stretch_splits");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final List<StickerEntity> _result = new ArrayList<StickerEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StickerEntity _item;
                _item = new StickerEntity();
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
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _item.setCategoryId(null);
                } else {
                    _item.setCategoryId(_cursor.getString(_cursorIndexOfCategoryId));
                }
                if (_cursor.isNull(_cursorIndexOfResourcePath)) {
                    _item.setResourcePath(null);
                } else {
                    _item.setResourcePath(_cursor.getString(_cursorIndexOfResourcePath));
                }
                _item.setMutableFlag(_cursor.getInt(_cursorIndexOfMutableFlag));
                _item.setFavoriteFlag(_cursor.getInt(_cursorIndexOfFavoriteFlag));
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                if (_cursor.isNull(_cursorIndexOfStretchSplits)) {
                    _item.setStretchSplits(null);
                } else {
                    _item.setStretchSplits(_cursor.getString(_cursorIndexOfStretchSplits));
                }
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.setData1(null);
                } else {
                    _item.setData1(_cursor.getString(_cursorIndexOfData1));
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.setData2(null);
                } else {
                    _item.setData2(_cursor.getString(_cursorIndexOfData2));
                }
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _item.setData3(null);
                } else {
                    _item.setData3(_cursor.getString(_cursorIndexOfData3));
                }
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _item.setData4(null);
                } else {
                    _item.setData4(_cursor.getString(_cursorIndexOfData4));
                }
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _item.setData5(null);
                } else {
                    _item.setData5(_cursor.getString(_cursorIndexOfData5));
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    @Override
    public void deleteById(String id) {
        // Physically removes the row with this id, whereas markCategoryDeleted only flags rows.
        // Afterwards getById returns null for that id. A null or unknown id deletes nothing and
        // raises no error.
        __db.assertNotSuspendingTransaction();
        final String _sql = "delete from sticker where id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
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
    public void deleteByCategory(String collectionId) {
        __db.assertNotSuspendingTransaction();
        // Removes every row of the category outright in one transaction, whether flagged or not. A
        // null category id matches nothing, since NULL never equals a value.
        final String _sql = "delete from sticker where category_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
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
    public void deleteAll() {
        // Empties the table in one transaction but leaves the table itself in place. Every count
        // method then returns 0 until new rows are inserted.
        __db.assertNotSuspendingTransaction();
        final String _sql = "delete from sticker";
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
    public int countCloudUnsynced() {
        // Counts rows whose cloud_sync_state is '1', whatever their is_deleted flag;
        // markCategoryDeleted writes this same value.
        final String _sql = "select count(*) from sticker where cloud_sync_state = '1'";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 0);
        int _argIndex = 1;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _result;
            // count(*) always produces one row, so column 0 carries the count, including 0 for no
            // matches.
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

    // Returns the shared immutable empty list from Collections, so every call gets the same
    // instance and adding to it throws UnsupportedOperationException.
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }
}
