/*
 * Maps sticker_collection rows to and from StickerCollectionEntity objects over a Room database.
 * It covers inserts, soft and hard deletes, order and sync-state updates, and filtered reads. Each
 * fixed-shape write reuses one SharedSQLiteStatement created in the constructor: a call binds its
 * arguments, runs inside its own transaction and hands the statement back in a finally block.
 * Reads bind into a pooled RoomSQLiteQuery, walk a Cursor and copy all eighteen columns into new
 * entities by column name. The two id-list updates build their SQL on every call because the
 * number of placeholders follows the list size.
 */
package com.huawei.hinote.data.sticker.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.sticker.entity.StickerCollectionEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The only state is the database and the statement holders. SharedSQLiteStatement.acquire returns
 * the cached compiled statement when it is free and a fresh one when another call holds it, so
 * concurrent calls never share bindings.
 */
public final class StickerCollectionDao_Impl implements StickerCollectionDao {
    /**
     * Every statement compiles against this database and every transaction runs on it; it is set
     * once and never replaced.
     */
    private final RoomDatabase __db;
    /**
     * Binds all eighteen entity fields into the INSERT OR REPLACE statement; only insert uses it.
     */
    private final EntityInsertionAdapter<StickerCollectionEntity> __insertionAdapterOfStickerCollectionEntity;
    /**
     * Each holder keeps one SQL text with fixed placeholders, compiled on first acquire and reused
     * afterwards. The method that acquires a statement must release it, or later calls keep
     * compiling new ones.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;
    private final SharedSQLiteStatement __preparedStmtOfIncrementOrderExcept;
    private final SharedSQLiteStatement __preparedStmtOfMarkDeleted;
    private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;
    private final SharedSQLiteStatement __preparedStmtOfUpdateSyncState;
    private final SharedSQLiteStatement __preparedStmtOfUpdateSyncStateAndTime;

    /**
     * Only stores the database and builds the statement holders; no SQL is compiled or run here.
     */
    public StickerCollectionDao_Impl(RoomDatabase database) {
        this.__db = database;
        // The anonymous adapter supplies the column binding and the SQL text.
        // EntityInsertionAdapter.insert then acquires, binds, executes and releases the statement
        // itself.
        this.__insertionAdapterOfStickerCollectionEntity = new EntityInsertionAdapter<StickerCollectionEntity>(database) {

            // Called once per inserted entity, after the statement is acquired and before it runs.
            // It fills every placeholder, because a reused statement would otherwise carry a value
            // left from the previous insert.
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, StickerCollectionEntity value) {
                // Placeholder positions follow the column list in createQuery: 1 is id, 2 name, 3
                // icon_path, and so on up to 18 for data5. Adding or moving a column means
                // changing both in step. A null String is stored as SQL NULL, not as an empty
                // string.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                if (value.getIconPath() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getIconPath());
                }
                // Positions 4 to 13 carry the numeric fields in column order, from mutable_flag to
                // type, through bindLong with no null branch.
                statement.bindLong(4, value.getMutableFlag());
                statement.bindLong(5, value.getOrigin());
                statement.bindLong(6, value.getPriority());
                statement.bindLong(7, value.getOrder());
                statement.bindLong(8, value.getIsDeleted());
                statement.bindLong(9, value.getCloudSyncState());
                statement.bindLong(10, value.getDeleteTime());
                statement.bindLong(11, value.getCreateTime());
                statement.bindLong(12, value.getModifiedTime());
                statement.bindLong(13, value.getType());
                // The five data columns at positions 14 to 18 are free-form text with the same
                // null handling as name and icon_path.
                if (value.getData1() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getData1());
                }
                if (value.getData2() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getData2());
                }
                if (value.getData3() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getData3());
                }
                if (value.getData4() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getData4());
                }
                if (value.getData5() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getData5());
                }
            }

            // This text is compiled once and reused for every insert.
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE deletes any existing row that clashes with the new one on a unique or
                // primary key and writes the new row in its place, so insert also works as a
                // whole-row overwrite. Every column is rewritten, create_time included.
                return "INSERT OR REPLACE INTO `sticker_collection` (`id`,`name`,`icon_path`,`mutable_flag`,`origin`,`priority`,`order`,`is_deleted`,`cloud_sync_state`,`delete_time`,`create_time`,`modified_time`,`type`,`data1`,`data2`,`data3`,`data4`,`data5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Soft delete: the row stays in the table with its deletion flag and timestamps set.
        // deleteById is the call that removes a row.
        this.__preparedStmtOfMarkDeleted = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // markDeleted binds modifiedTime into both of the first two placeholders, so
                // delete_time and modified_time end up equal. The sync state is set to the same
                // '1' that countCloudUnsynced counts.
                return "update sticker_collection set is_deleted = '1', delete_time = ?, modified_time = ?, cloud_sync_state = '1' where id = ?";
            }
        };
        // Changes only the sync-state column and leaves modified_time as it was, unlike the
        // statement below.
        this.__preparedStmtOfUpdateSyncState = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "update sticker_collection set cloud_sync_state = ? where id = ?";
            }
        };
        // Same update as the one above, but it also stamps modified_time.
        this.__preparedStmtOfUpdateSyncStateAndTime = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "update sticker_collection set cloud_sync_state = ?, modified_time = ? where id = ?";
            }
        };
        // Removes every row, soft-deleted ones included, since there is no WHERE clause.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "delete from sticker_collection";
            }
        };
        // Physical delete of one row. A NULL id matches nothing, because id = NULL is never true
        // in SQL.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "delete from sticker_collection where id = ?";
            }
        };
        // `order` is back-quoted because ORDER is an SQL keyword. IS NOT is used instead of != so
        // that the test stays true or false when a side is NULL. A null exceptId therefore shifts
        // every row with a non-null id, where != would shift none.
        this.__preparedStmtOfIncrementOrderExcept = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "update sticker_collection set `order` = `order` + 1, cloud_sync_state = '1', modified_time = ? where id is not ? and is_deleted = '0'";
            }
        };
        // Sets one row's position directly without shifting any other row, so two rows can end up
        // with the same order value.
        this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(database) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "update sticker_collection set `order` = ?, modified_time = ?, cloud_sync_state = '1' where id = ?";
            }
        };
    }

    /**
     * Runs the insert in its own transaction. If the insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls the change back. Inside an outer transaction the outcome
     * follows that outer one.
     */
    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public void insert(StickerCollectionEntity entity) {
        // Throws if a suspending (coroutine) transaction is active, since this blocking call could
        // run on a different connection from it.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfStickerCollectionEntity.insert(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public void markDeleted(String id, long modifiedTime) {
        this.__db.assertNotSuspendingTransaction();
        // acquire hands back the cached statement when it is free; the binds below overwrite its
        // old values.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfMarkDeleted.acquire();
        _stmt.bindLong(1, modifiedTime);
        _stmt.bindLong(2, modifiedTime);
        if (id == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, id);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // The release sits in finally after endTransaction, so the statement is returned
            // whether the update succeeded or threw. Skipping it would keep the cached statement
            // locked.
            this.__preparedStmtOfMarkDeleted.release(_stmt);
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public void updateSyncState(String id, int syncState) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateSyncState.acquire();
        _stmt.bindLong(1, syncState);
        if (id == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, id);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateSyncState.release(_stmt);
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public void updateSyncStateAndTime(String id, int syncState, long modifiedTime) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateSyncStateAndTime.acquire();
        _stmt.bindLong(1, syncState);
        _stmt.bindLong(2, modifiedTime);
        if (id == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, id);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateSyncStateAndTime.release(_stmt);
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public void deleteById(String id) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public void incrementOrderExcept(String exceptId, long modifiedTime) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfIncrementOrderExcept.acquire();
        _stmt.bindLong(1, modifiedTime);
        if (exceptId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, exceptId);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfIncrementOrderExcept.release(_stmt);
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public void updateOrder(String id, int order, long modifiedTime) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateOrder.acquire();
        _stmt.bindLong(1, order);
        _stmt.bindLong(2, modifiedTime);
        if (id == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, id);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateOrder.release(_stmt);
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public StickerCollectionEntity getById(String id) {
        StickerCollectionEntity _result;
        // These are declared up front and assigned on each branch, so a NULL text cell becomes
        // null rather than an empty string.
        String _tmpId;
        String _tmpName;
        String _tmpIconPath;
        String _tmpData1;
        String _tmpData2;
        String _tmpData3;
        String _tmpData4;
        String _tmpData5;
        // The second argument is the number of ? placeholders in the SQL and must match it, since
        // binding uses positions up to that count.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from sticker_collection where id = ?", 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        this.__db.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor into memory, and null passes no cancellation
        // signal. The cursor therefore reads the database as it moves and must be closed below.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Columns are looked up by name once, before any row is read, so their position in
            // select * doesn't matter. getColumnIndexOrThrow throws if any of the eighteen columns
            // is missing.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
            int _cursorIndexOfMutableFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable_flag");
            int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            // moveToFirst is false on an empty result, which is where the null return comes from.
            // If several rows shared an id, only the first would be read.
            if (_cursor.moveToFirst()) {
                _result = new StickerCollectionEntity();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result.setName(_tmpName);
                if (_cursor.isNull(_cursorIndexOfIconPath)) {
                    _tmpIconPath = null;
                } else {
                    _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
                }
                _result.setIconPath(_tmpIconPath);
                // The numeric columns are read without an isNull check, so a NULL cell there reads
                // as 0 on Android's SQLite cursor.
                _result.setMutableFlag(_cursor.getInt(_cursorIndexOfMutableFlag));
                _result.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _result.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                _result.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                _result.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _result.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                // Times are read with getLong; getInt would cut off values above 2^31 − 1, such as
                // a millisecond timestamp.
                _result.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _tmpData1 = null;
                } else {
                    _tmpData1 = _cursor.getString(_cursorIndexOfData1);
                }
                _result.setData1(_tmpData1);
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _tmpData2 = null;
                } else {
                    _tmpData2 = _cursor.getString(_cursorIndexOfData2);
                }
                _result.setData2(_tmpData2);
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _tmpData3 = null;
                } else {
                    _tmpData3 = _cursor.getString(_cursorIndexOfData3);
                }
                _result.setData3(_tmpData3);
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _tmpData4 = null;
                } else {
                    _tmpData4 = _cursor.getString(_cursorIndexOfData4);
                }
                _result.setData4(_tmpData4);
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _tmpData5 = null;
                } else {
                    _tmpData5 = _cursor.getString(_cursorIndexOfData5);
                }
                _result.setData5(_tmpData5);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every exit, including the
            // return and any exception while mapping.
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public List<StickerCollectionEntity> getAllOrdered() {
        // There are no placeholders, so nothing is bound before the query runs.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from sticker_collection order by `order` asc", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
            int _cursorIndexOfMutableFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable_flag");
            int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            // getCount sizes the list up front. The loop then adds one entity per row in cursor
            // order, which keeps the SQL sort.
            List<StickerCollectionEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                StickerCollectionEntity _item = new StickerCollectionEntity();
                // Each nullable text column maps NULL to null through the ternary, the same
                // mapping getById uses, field for field.
                String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                String _tmpIconPath = _cursor.isNull(_cursorIndexOfIconPath) ? null : _cursor.getString(_cursorIndexOfIconPath);
                _item.setIconPath(_tmpIconPath);
                _item.setMutableFlag(_cursor.getInt(_cursorIndexOfMutableFlag));
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                String _tmpData1 = _cursor.isNull(_cursorIndexOfData1) ? null : _cursor.getString(_cursorIndexOfData1);
                _item.setData1(_tmpData1);
                String _tmpData2 = _cursor.isNull(_cursorIndexOfData2) ? null : _cursor.getString(_cursorIndexOfData2);
                _item.setData2(_tmpData2);
                String _tmpData3 = _cursor.isNull(_cursorIndexOfData3) ? null : _cursor.getString(_cursorIndexOfData3);
                _item.setData3(_tmpData3);
                String _tmpData4 = _cursor.isNull(_cursorIndexOfData4) ? null : _cursor.getString(_cursorIndexOfData4);
                _item.setData4(_tmpData4);
                String _tmpData5 = _cursor.isNull(_cursorIndexOfData5) ? null : _cursor.getString(_cursorIndexOfData5);
                _item.setData5(_tmpData5);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public List<StickerCollectionEntity> getByCloudSyncState(int cloudSyncState) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from sticker_collection where cloud_sync_state = ?", 1);
        _statement.bindLong(1, cloudSyncState);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
            int _cursorIndexOfMutableFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable_flag");
            int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            List<StickerCollectionEntity> _result = new ArrayList<>(_cursor.getCount());
            // Each row becomes a new entity that is not cached or shared between calls. Changes to
            // the returned objects reach the table only when written back, for example through
            // insert.
            while (_cursor.moveToNext()) {
                StickerCollectionEntity _item = new StickerCollectionEntity();
                String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                String _tmpIconPath = _cursor.isNull(_cursorIndexOfIconPath) ? null : _cursor.getString(_cursorIndexOfIconPath);
                _item.setIconPath(_tmpIconPath);
                _item.setMutableFlag(_cursor.getInt(_cursorIndexOfMutableFlag));
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                String _tmpData1 = _cursor.isNull(_cursorIndexOfData1) ? null : _cursor.getString(_cursorIndexOfData1);
                _item.setData1(_tmpData1);
                String _tmpData2 = _cursor.isNull(_cursorIndexOfData2) ? null : _cursor.getString(_cursorIndexOfData2);
                _item.setData2(_tmpData2);
                String _tmpData3 = _cursor.isNull(_cursorIndexOfData3) ? null : _cursor.getString(_cursorIndexOfData3);
                _item.setData3(_tmpData3);
                String _tmpData4 = _cursor.isNull(_cursorIndexOfData4) ? null : _cursor.getString(_cursorIndexOfData4);
                _item.setData4(_tmpData4);
                String _tmpData5 = _cursor.isNull(_cursorIndexOfData5) ? null : _cursor.getString(_cursorIndexOfData5);
                _item.setData5(_tmpData5);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public List<StickerCollectionEntity> getByOrigin(int origin) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from sticker_collection where origin = ?", 1);
        _statement.bindLong(1, origin);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
            int _cursorIndexOfMutableFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable_flag");
            int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            List<StickerCollectionEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                StickerCollectionEntity _item = new StickerCollectionEntity();
                String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                String _tmpIconPath = _cursor.isNull(_cursorIndexOfIconPath) ? null : _cursor.getString(_cursorIndexOfIconPath);
                _item.setIconPath(_tmpIconPath);
                _item.setMutableFlag(_cursor.getInt(_cursorIndexOfMutableFlag));
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                String _tmpData1 = _cursor.isNull(_cursorIndexOfData1) ? null : _cursor.getString(_cursorIndexOfData1);
                _item.setData1(_tmpData1);
                String _tmpData2 = _cursor.isNull(_cursorIndexOfData2) ? null : _cursor.getString(_cursorIndexOfData2);
                _item.setData2(_tmpData2);
                String _tmpData3 = _cursor.isNull(_cursorIndexOfData3) ? null : _cursor.getString(_cursorIndexOfData3);
                _item.setData3(_tmpData3);
                String _tmpData4 = _cursor.isNull(_cursorIndexOfData4) ? null : _cursor.getString(_cursorIndexOfData4);
                _item.setData4(_tmpData4);
                String _tmpData5 = _cursor.isNull(_cursorIndexOfData5) ? null : _cursor.getString(_cursorIndexOfData5);
                _item.setData5(_tmpData5);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public List<StickerCollectionEntity> getByOriginAndDeleteState(int origin, int isDeleted) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from sticker_collection where origin = ? and is_deleted = ? order by `order` asc", 2);
        _statement.bindLong(1, origin);
        _statement.bindLong(2, isDeleted);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
            int _cursorIndexOfMutableFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable_flag");
            int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            // The list keeps the query's ascending `order`; rows with equal order stay in SQLite's
            // own sequence.
            List<StickerCollectionEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                StickerCollectionEntity _item = new StickerCollectionEntity();
                String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                String _tmpIconPath = _cursor.isNull(_cursorIndexOfIconPath) ? null : _cursor.getString(_cursorIndexOfIconPath);
                _item.setIconPath(_tmpIconPath);
                _item.setMutableFlag(_cursor.getInt(_cursorIndexOfMutableFlag));
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                String _tmpData1 = _cursor.isNull(_cursorIndexOfData1) ? null : _cursor.getString(_cursorIndexOfData1);
                _item.setData1(_tmpData1);
                String _tmpData2 = _cursor.isNull(_cursorIndexOfData2) ? null : _cursor.getString(_cursorIndexOfData2);
                _item.setData2(_tmpData2);
                String _tmpData3 = _cursor.isNull(_cursorIndexOfData3) ? null : _cursor.getString(_cursorIndexOfData3);
                _item.setData3(_tmpData3);
                String _tmpData4 = _cursor.isNull(_cursorIndexOfData4) ? null : _cursor.getString(_cursorIndexOfData4);
                _item.setData4(_tmpData4);
                String _tmpData5 = _cursor.isNull(_cursorIndexOfData5) ? null : _cursor.getString(_cursorIndexOfData5);
                _item.setData5(_tmpData5);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public int countCloudUnsynced() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(*) from sticker_collection where cloud_sync_state = '1'", 0);
        this.__db.assertNotSuspendingTransaction();
        int _result = 0;
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            if (_cursor.moveToFirst()) {
                // Column 0 is the only column, the count itself.
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public List<StickerCollectionEntity> getByDeleteState(int isDeleted) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from sticker_collection where is_deleted = ? order by `order`, `modified_time` asc", 1);
        _statement.bindLong(1, isDeleted);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
            int _cursorIndexOfMutableFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable_flag");
            int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            List<StickerCollectionEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                StickerCollectionEntity _item = new StickerCollectionEntity();
                String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                String _tmpIconPath = _cursor.isNull(_cursorIndexOfIconPath) ? null : _cursor.getString(_cursorIndexOfIconPath);
                _item.setIconPath(_tmpIconPath);
                _item.setMutableFlag(_cursor.getInt(_cursorIndexOfMutableFlag));
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setPriority(_cursor.getInt(_cursorIndexOfPriority));
                _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                String _tmpData1 = _cursor.isNull(_cursorIndexOfData1) ? null : _cursor.getString(_cursorIndexOfData1);
                _item.setData1(_tmpData1);
                String _tmpData2 = _cursor.isNull(_cursorIndexOfData2) ? null : _cursor.getString(_cursorIndexOfData2);
                _item.setData2(_tmpData2);
                String _tmpData3 = _cursor.isNull(_cursorIndexOfData3) ? null : _cursor.getString(_cursorIndexOfData3);
                _item.setData3(_tmpData3);
                String _tmpData4 = _cursor.isNull(_cursorIndexOfData4) ? null : _cursor.getString(_cursorIndexOfData4);
                _item.setData4(_tmpData4);
                String _tmpData5 = _cursor.isNull(_cursorIndexOfData5) ? null : _cursor.getString(_cursorIndexOfData5);
                _item.setData5(_tmpData5);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public void updateSyncStateByIdsWithTime(Collection<String> ids, int syncState, long modifiedTime) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("update sticker_collection set cloud_sync_state = ");
        _stringBuilder.append("?");
        _stringBuilder.append(", modified_time = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" where id in (");
        // appendPlaceholders writes the given number of ? marks separated by commas.
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        SupportSQLiteStatement _stmt = this.__db.compileStatement(_stringBuilder.toString());
        _stmt.bindLong(1, syncState);
        _stmt.bindLong(2, modifiedTime);
        // Id bindings start at 3 because positions 1 and 2 hold syncState and modifiedTime. The
        // counter advances once per element, null ones included, so it stays aligned with the
        // placeholders.
        int _argIndex = 3;
        // The collection's iteration order decides which placeholder gets which id, which does not
        // change which rows IN matches. A duplicate id matches the same row twice over, and a null
        // element is bound as NULL, which IN never matches.
        for (String _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // All listed rows change in one statement within one transaction, so either all of them
        // update or none do.
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.huawei.hinote.data.sticker.dao.StickerCollectionDao
    public void updateSyncStateByIds(List<String> ids, int syncState) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("update sticker_collection set cloud_sync_state = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" where id in (");
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        SupportSQLiteStatement _stmt = this.__db.compileStatement(_stringBuilder.toString());
        _stmt.bindLong(1, syncState);
        // Position 1 holds syncState, so the first id goes to 2; for ids [x, y] the SQL ends in
        // (?,?) with x at 2 and y at 3.
        int _argIndex = 2;
        for (String _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Empty because every column is read with getString, getInt or getLong and needs no type
     * converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
