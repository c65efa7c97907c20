/*
 * Keeps user configuration records in the user_config table of a Room database and reads them back
 * as UserConfigEntity objects. Writes go through one insert-or-replace path and one delete keyed
 * on the id column. Both run inside a transaction opened and closed on the shared RoomDatabase.
 * Reads acquire a pooled RoomSQLiteQuery and turn each cursor row back into an entity field by
 * field, then close the cursor and release the query in a finally block. Each entity crosses the
 * boundary as 18 columns, so the bind positions and the column-name lookups must stay in step with
 * the table.
 */
package com.huawei.hinote.data.dao.userconfig;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.entity.UserConfigEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements UserConfigDao over a single RoomDatabase. Its only state is the database handle and
 * two statement helpers built once in the constructor, which every call then shares.
 */
public final class UserConfigDao_Impl implements UserConfigDao {
    /**
     * The database that every method uses for its transaction calls, its
     * assertNotSuspendingTransaction checks and its cursor queries.
     */
    private final RoomDatabase __db;

    /**
     * Holds the INSERT OR REPLACE SQL and the code that maps one entity onto its 18 placeholders.
     * insertOrReplace is its only caller here.
     */
    private final EntityInsertionAdapter<UserConfigEntity> __insertionAdapterOfUserConfigEntity;

    /**
     * A single delete statement reused across calls. Each acquire in deletedEntityById is paired
     * with a release in its finally block, so the shared statement is handed back even when the
     * delete throws.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeletedEntityById;

    /**
     * Builds both statement helpers once from the given database, so later calls only bind
     * arguments and execute. The SQL text comes from the createQuery overrides below.
     */
    public UserConfigDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserConfigEntity = new EntityInsertionAdapter<UserConfigEntity>(__db) {
            @Override
            public String createQuery() {
                // Under INSERT OR REPLACE, when the new row breaks a uniqueness constraint, SQLite
                // deletes the old row before inserting this one, so calling it again with the same
                // key overwrites the row instead of failing. The 18 placeholders follow the column
                // list in order.
                return "INSERT OR REPLACE INTO `user_config` (`_id`,`id`,`config_type`,`config_detail_info`,`data_version`,`created_time`,`modified_time`,`is_deleted`,`deleted_time`,`cloud_sync`,`guid`,`unstruct_uuid`,`DATA1`,`DATA2`,`DATA3`,`DATA4`,`DATA5`,`local_data1`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserConfigEntity value) {
                // Fields with a nullable getter take an explicit bindNull. Otherwise a null would
                // reach bindLong or bindString, and the column would not receive NULL.
                if (value.getIndexId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getIndexId());
                }
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }
                // config_type has no null branch, unlike the fields around it, so its value is
                // always written as an integer.
                stmt.bindLong(3, value.getConfigType());
                if (value.getConfigDetailInfo() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getConfigDetailInfo());
                }
                if (value.getDataVersion() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDataVersion());
                }
                if (value.getCreateTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getCreateTime());
                }
                if (value.getModifiedTime() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getModifiedTime());
                }
                // is_deleted, deleted_time and cloud_sync (positions 8 to 10) are likewise bound
                // straight through bindLong, with no null handling.
                stmt.bindLong(8, value.getIsDelete());
                stmt.bindLong(9, value.getDeletedTime());
                stmt.bindLong(10, value.getCloudSyncState());
                if (value.getGuid() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getGuid());
                }
                // unstruct_uuid, at position 12, is the last named column before the generic DATA1
                // to DATA5 columns.
                if (value.getUnStructUuid() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getUnStructUuid());
                }
                if (value.getData1() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getData1());
                }
                if (value.getData2() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getData2());
                }
                if (value.getData3() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getData3());
                }
                if (value.getData4() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getData4());
                }
                if (value.getData5() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getData5());
                }
                // local_data1 is the final placeholder, number 18. Adding a column means extending
                // the SQL list, the placeholder count and this chain together.
                if (value.getLocalData1() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getLocalData1());
                }
            }
        };
        // Holds the delete-by-id SQL. A SharedSQLiteStatement can be handed out to one caller at a
        // time; a concurrent caller gets a separate statement rather than sharing a bound one.
        this.__preparedStmtOfDeletedEntityById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row whose id equals the bound value, not just the first, because
                // the statement has no LIMIT.
                return "delete from user_config where id = ?";
            }
        };
    }

    /**
     * Returns an empty list: none of the columns this DAO maps needs a type converter, since each
     * field binds directly as a long or a string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insertOrReplace(final UserConfigEntity situation) {
        // Fails fast if the caller is inside a suspending (coroutine) Room transaction, where a
        // blocking call like this one cannot take part in that transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The insert runs inside the transaction. If it throws, setTransactionSuccessful is
            // skipped and endTransaction rolls the write back.
            final long _result = __insertionAdapterOfUserConfigEntity.insertAndReturnId(situation);
            // The transaction must be marked successful before the finally block runs; otherwise
            // endTransaction discards the insert even though a row id was returned.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deletedEntityById(final String id) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction opens. Release happens only
        // after endTransaction, in the finally block.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletedEntityById.acquire();
        int _argIndex = 1;
        // A null id binds SQL NULL. In SQL, "id = NULL" is never true, so a null argument deletes
        // nothing rather than removing rows whose id is NULL.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
            // Runs the bound DELETE. When no row matches, this changes nothing and the transaction
            // still commits normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Hands the statement back after the transaction ends so the next caller can reuse it.
            // Skipping this would leave later deletes compiling fresh statements.
            __preparedStmtOfDeletedEntityById.release(_stmt);
        }
    }

    @Override
    public List<UserConfigEntity> getAllUserConfigs() {
        final String _sql = "select * from user_config";
        // Acquires a pooled query object sized for zero bind arguments, matching the parameterless
        // SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs the query on the calling thread with no cancellation signal. The returned cursor
        // must be closed in the finally block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column position is resolved once by name before the row loop.
            // getColumnIndexOrThrow throws if a column is absent, so a table missing any of these
            // 18 columns fails here rather than reading wrong data.
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfConfigType = CursorUtil.getColumnIndexOrThrow(_cursor, "config_type");
            final int _cursorIndexOfConfigDetailInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "config_detail_info");
            final int _cursorIndexOfDataVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "data_version");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfDeletedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_time");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
            // The list is presized to the cursor's row count. An empty table yields an empty list,
            // never null.
            final List<UserConfigEntity> _result = new ArrayList<UserConfigEntity>(_cursor.getCount());
            // A fresh cursor sits before the first row, so moveToNext both advances and tests for
            // the end. With no rows, the loop body never runs.
            while (_cursor.moveToNext()) {
                final UserConfigEntity _item;
                _item = new UserConfigEntity();
                final Long _tmpIndexId;
                // Nullable columns are checked with isNull first, because getLong and getString
                // cannot signal NULL themselves. On Android's SQLite cursor, a NULL _id read
                // straight through getLong would become 0 instead of null.
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getLong(_cursorIndexOfIndexId);
                }
                _item.setIndexId(_tmpIndexId);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final int _tmpConfigType;
                // config_type is read with getInt and no isNull check. A NULL stored in this
                // column would read as 0 on Android's SQLite cursor.
                _tmpConfigType = _cursor.getInt(_cursorIndexOfConfigType);
                _item.setConfigType(_tmpConfigType);
                final String _tmpConfigDetailInfo;
                if (_cursor.isNull(_cursorIndexOfConfigDetailInfo)) {
                    _tmpConfigDetailInfo = null;
                } else {
                    _tmpConfigDetailInfo = _cursor.getString(_cursorIndexOfConfigDetailInfo);
                }
                _item.setConfigDetailInfo(_tmpConfigDetailInfo);
                final String _tmpDataVersion;
                if (_cursor.isNull(_cursorIndexOfDataVersion)) {
                    _tmpDataVersion = null;
                } else {
                    _tmpDataVersion = _cursor.getString(_cursorIndexOfDataVersion);
                }
                _item.setDataVersion(_tmpDataVersion);
                final Long _tmpCreateTime;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmpCreateTime = null;
                } else {
                    _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item.setCreateTime(_tmpCreateTime);
                final Long _tmpModifiedTime;
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                    _tmpModifiedTime = null;
                } else {
                    _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                }
                _item.setModifiedTime(_tmpModifiedTime);
                final int _tmpIsDelete;
                // is_deleted, deleted_time and cloud_sync are likewise read as primitives,
                // mirroring how the insertion adapter binds them with no null branch.
                _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
                _item.setIsDelete(_tmpIsDelete);
                final long _tmpDeletedTime;
                _tmpDeletedTime = _cursor.getLong(_cursorIndexOfDeletedTime);
                _item.setDeletedTime(_tmpDeletedTime);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item.setCloudSyncState(_tmpCloudSyncState);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _item.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpData1;
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _tmpData1 = null;
                } else {
                    _tmpData1 = _cursor.getString(_cursorIndexOfData1);
                }
                _item.setData1(_tmpData1);
                final String _tmpData2;
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _tmpData2 = null;
                } else {
                    _tmpData2 = _cursor.getString(_cursorIndexOfData2);
                }
                _item.setData2(_tmpData2);
                final String _tmpData3;
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _tmpData3 = null;
                } else {
                    _tmpData3 = _cursor.getString(_cursorIndexOfData3);
                }
                _item.setData3(_tmpData3);
                final String _tmpData4;
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _tmpData4 = null;
                } else {
                    _tmpData4 = _cursor.getString(_cursorIndexOfData4);
                }
                _item.setData4(_tmpData4);
                final String _tmpData5;
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _tmpData5 = null;
                } else {
                    _tmpData5 = _cursor.getString(_cursorIndexOfData5);
                }
                _item.setData5(_tmpData5);
                final String _tmpLocalData1;
                if (_cursor.isNull(_cursorIndexOfLocalData1)) {
                    _tmpLocalData1 = null;
                } else {
                    _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
                }
                _item.setLocalData1(_tmpLocalData1);
                // Each row becomes a new entity, so the list never holds two references to one
                // object.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen on both normal return and
            // exception. The release returns the RoomSQLiteQuery to Room's shared pool for reuse.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public UserConfigEntity getEntityById(final String id) {
        // LIMIT 1 stops the scan at the first match. If several rows share an id, which one comes
        // back is not fixed, since there is no ORDER BY.
        final String _sql = "select * from user_config where id = ? limit 1";
        // Acquires a pooled query with room for one bind argument, the single placeholder in the
        // SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as SQL NULL rather than as a string, so the query runs but returns no
        // rows.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        // The query runs only after the argument is bound. Binding after this call would have no
        // effect on the cursor already returned.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved by name, as in getAllUserConfigs, so the "select *"
            // column order in the table does not matter here.
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfConfigType = CursorUtil.getColumnIndexOrThrow(_cursor, "config_type");
            final int _cursorIndexOfConfigDetailInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "config_detail_info");
            final int _cursorIndexOfDataVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "data_version");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfDeletedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_time");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
            final UserConfigEntity _result;
            // moveToFirst returns false on an empty result. That branch sets the result to null
            // rather than an empty entity.
            if (_cursor.moveToFirst()) {
                _result = new UserConfigEntity();
                final Long _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getLong(_cursorIndexOfIndexId);
                }
                _result.setIndexId(_tmpIndexId);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                // config_type is read as a primitive int with no isNull check, the same as in the
                // list query.
                final int _tmpConfigType;
                _tmpConfigType = _cursor.getInt(_cursorIndexOfConfigType);
                _result.setConfigType(_tmpConfigType);
                final String _tmpConfigDetailInfo;
                if (_cursor.isNull(_cursorIndexOfConfigDetailInfo)) {
                    _tmpConfigDetailInfo = null;
                } else {
                    _tmpConfigDetailInfo = _cursor.getString(_cursorIndexOfConfigDetailInfo);
                }
                _result.setConfigDetailInfo(_tmpConfigDetailInfo);
                final String _tmpDataVersion;
                if (_cursor.isNull(_cursorIndexOfDataVersion)) {
                    _tmpDataVersion = null;
                } else {
                    _tmpDataVersion = _cursor.getString(_cursorIndexOfDataVersion);
                }
                _result.setDataVersion(_tmpDataVersion);
                final Long _tmpCreateTime;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmpCreateTime = null;
                } else {
                    _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _result.setCreateTime(_tmpCreateTime);
                final Long _tmpModifiedTime;
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                    _tmpModifiedTime = null;
                } else {
                    _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                }
                _result.setModifiedTime(_tmpModifiedTime);
                final int _tmpIsDelete;
                _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
                _result.setIsDelete(_tmpIsDelete);
                final long _tmpDeletedTime;
                _tmpDeletedTime = _cursor.getLong(_cursorIndexOfDeletedTime);
                _result.setDeletedTime(_tmpDeletedTime);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _result.setCloudSyncState(_tmpCloudSyncState);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _result.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _result.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpData1;
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _tmpData1 = null;
                } else {
                    _tmpData1 = _cursor.getString(_cursorIndexOfData1);
                }
                _result.setData1(_tmpData1);
                final String _tmpData2;
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _tmpData2 = null;
                } else {
                    _tmpData2 = _cursor.getString(_cursorIndexOfData2);
                }
                _result.setData2(_tmpData2);
                final String _tmpData3;
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _tmpData3 = null;
                } else {
                    _tmpData3 = _cursor.getString(_cursorIndexOfData3);
                }
                _result.setData3(_tmpData3);
                final String _tmpData4;
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _tmpData4 = null;
                } else {
                    _tmpData4 = _cursor.getString(_cursorIndexOfData4);
                }
                _result.setData4(_tmpData4);
                final String _tmpData5;
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _tmpData5 = null;
                } else {
                    _tmpData5 = _cursor.getString(_cursorIndexOfData5);
                }
                _result.setData5(_tmpData5);
                final String _tmpLocalData1;
                if (_cursor.isNull(_cursorIndexOfLocalData1)) {
                    _tmpLocalData1 = null;
                } else {
                    _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
                }
                _result.setLocalData1(_tmpLocalData1);
            } else {
                // A null return means no row had this id. Callers must check for it before using
                // the entity.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when a column lookup throws partway
            // through the mapping.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public UserConfigEntity getEntityByConfigType(final int type) {
        final String _sql = "select * from user_config where config_type = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int argument is widened to long for bindLong. config_type compares as an integer in
        // SQL, so type 3, for example, matches rows storing 3.
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        // Runs the query immediately on the calling thread; the same close-and-release rules as
        // the other reads apply below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfConfigType = CursorUtil.getColumnIndexOrThrow(_cursor, "config_type");
            final int _cursorIndexOfConfigDetailInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "config_detail_info");
            final int _cursorIndexOfDataVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "data_version");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            final int _cursorIndexOfDeletedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_time");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
            final UserConfigEntity _result;
            // Only the first row is mapped. With LIMIT 1 there is at most one row, and none when
            // no config of this type exists.
            if (_cursor.moveToFirst()) {
                _result = new UserConfigEntity();
                final Long _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getLong(_cursorIndexOfIndexId);
                }
                _result.setIndexId(_tmpIndexId);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                // config_type is read back with getInt, so the returned entity's type matches the
                // value that was looked up.
                final int _tmpConfigType;
                _tmpConfigType = _cursor.getInt(_cursorIndexOfConfigType);
                _result.setConfigType(_tmpConfigType);
                final String _tmpConfigDetailInfo;
                if (_cursor.isNull(_cursorIndexOfConfigDetailInfo)) {
                    _tmpConfigDetailInfo = null;
                } else {
                    _tmpConfigDetailInfo = _cursor.getString(_cursorIndexOfConfigDetailInfo);
                }
                _result.setConfigDetailInfo(_tmpConfigDetailInfo);
                final String _tmpDataVersion;
                if (_cursor.isNull(_cursorIndexOfDataVersion)) {
                    _tmpDataVersion = null;
                } else {
                    _tmpDataVersion = _cursor.getString(_cursorIndexOfDataVersion);
                }
                _result.setDataVersion(_tmpDataVersion);
                final Long _tmpCreateTime;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmpCreateTime = null;
                } else {
                    _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _result.setCreateTime(_tmpCreateTime);
                final Long _tmpModifiedTime;
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                    _tmpModifiedTime = null;
                } else {
                    _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                }
                _result.setModifiedTime(_tmpModifiedTime);
                final int _tmpIsDelete;
                _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
                _result.setIsDelete(_tmpIsDelete);
                final long _tmpDeletedTime;
                _tmpDeletedTime = _cursor.getLong(_cursorIndexOfDeletedTime);
                _result.setDeletedTime(_tmpDeletedTime);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _result.setCloudSyncState(_tmpCloudSyncState);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _result.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _result.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpData1;
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _tmpData1 = null;
                } else {
                    _tmpData1 = _cursor.getString(_cursorIndexOfData1);
                }
                _result.setData1(_tmpData1);
                final String _tmpData2;
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _tmpData2 = null;
                } else {
                    _tmpData2 = _cursor.getString(_cursorIndexOfData2);
                }
                _result.setData2(_tmpData2);
                final String _tmpData3;
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _tmpData3 = null;
                } else {
                    _tmpData3 = _cursor.getString(_cursorIndexOfData3);
                }
                _result.setData3(_tmpData3);
                final String _tmpData4;
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _tmpData4 = null;
                } else {
                    _tmpData4 = _cursor.getString(_cursorIndexOfData4);
                }
                _result.setData4(_tmpData4);
                final String _tmpData5;
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _tmpData5 = null;
                } else {
                    _tmpData5 = _cursor.getString(_cursorIndexOfData5);
                }
                _result.setData5(_tmpData5);
                final String _tmpLocalData1;
                if (_cursor.isNull(_cursorIndexOfLocalData1)) {
                    _tmpLocalData1 = null;
                } else {
                    _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
                }
                _result.setLocalData1(_tmpLocalData1);
            } else {
                // null signals that no row carries this config_type.
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and returning the query to the pool finishes the call whether it
            // found a row, found none, or threw.
            _cursor.close();
            _statement.release();
        }
    }
}
