/*
 * Reads and writes rows of the cloud_item_relation table through Room, copying each row's
 * seventeen columns to and from a CloudItemRelationEntity. Writes use an insertion adapter and two
 * reusable delete statements, all built once in the constructor. Each write runs in its own
 * transaction, which is marked successful only after the statement has run. Reads take a pooled
 * query, bind arguments, open a cursor, look up column indexes by name and copy each row into a
 * new entity. The cursor is closed and the query released in a finally block. Each method that
 * touches the database first checks that it is not running inside a suspending transaction.
 */
package com.huawei.hinote.data.dao.clouddatarelation;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.entity.CloudItemRelationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO for the cloud_item_relation table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CloudItemRelationDao_Impl implements CloudItemRelationDao {
    // Database that every method below runs against. It supplies the transactions for writes and
    // the cursors for reads, and the adapter and shared statements are bound to it in the
    // constructor.
    private final RoomDatabase __db;

    // Maps one entity onto the seventeen placeholders of an INSERT OR REPLACE statement. On a key
    // or unique conflict, SQLite removes the existing row and inserts this one, so a call can
    // either add a row or overwrite one.
    private final EntityInsertionAdapter<CloudItemRelationEntity> __insertionAdapterOfCloudItemRelationEntity;

    // Reusable delete statement keyed on the ID column. It is acquired and released around each
    // call to deletedEntityById so the compiled statement can be used again.
    private final SharedSQLiteStatement __preparedStmtOfDeletedEntityById;

    // Reusable delete statement keyed on both relation_data_id and relation_data_type.
    // deletedEntityByDataTypeAndDataId acquires it for each call and releases it afterwards.
    private final SharedSQLiteStatement __preparedStmtOfDeletedEntityByDataTypeAndDataId;

    // Builds the adapter and both shared statements once per DAO instance. Each one keeps a
    // reference to the same database, so all later calls share its connection handling.
    public CloudItemRelationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCloudItemRelationEntity = new EntityInsertionAdapter<CloudItemRelationEntity>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes the placeholder positions. bind() must write _id to 1, ID
                // to 2 and so on up to DATA5 at 17, so adding or reordering a column means
                // changing this list and every bind index together.
                return "INSERT OR REPLACE INTO `cloud_item_relation` (`_id`,`ID`,`relation_data_type`,`relation_data_id`,`relation_info`,`created_time`,`modified_time`,`is_deleted`,`deleted_time`,`cloud_sync`,`guid`,`unstruct_uuid`,`DATA1`,`DATA2`,`DATA3`,`DATA4`,`DATA5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CloudItemRelationEntity value) {
                // Nullable object fields are tested before binding. For example, a null indexId is
                // written as SQL NULL at position 1 rather than calling bindLong with a null Long,
                // which would throw on unboxing.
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
                if (value.getRelationDataType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getRelationDataType());
                }
                if (value.getRelationDataId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRelationDataId());
                }
                if (value.getRelationInfo() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getRelationInfo());
                }
                // The five time and state fields are primitives, so they are bound directly and
                // can never be NULL in the table from this path. An entity whose isDelete is 0 is
                // stored as 0.
                stmt.bindLong(6, value.getCreateTime());
                stmt.bindLong(7, value.getModifiedTime());
                stmt.bindLong(8, value.getIsDelete());
                stmt.bindLong(9, value.getDeletedTime());
                stmt.bindLong(10, value.getCloudSyncState());
                // From here, guid, unstruct_uuid and DATA1 to DATA5 follow the same null check as
                // the first five columns. Positions 11 to 17 must stay in step with the column
                // list in createQuery.
                if (value.getGuid() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getGuid());
                }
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
            }
        };
        // Delete keyed only on ID; any number of matching rows is removed, and none if nothing
        // matches.
        this.__preparedStmtOfDeletedEntityById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from cloud_item_relation where ID = ?";
            }
        };
        // The placeholder order here is relation_data_id first, then relation_data_type. The
        // calling method binds its second argument to position 1 and its first to position 2 to
        // match.
        this.__preparedStmtOfDeletedEntityByDataTypeAndDataId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from cloud_item_relation where relation_data_id = ? and relation_data_type = ?";
            }
        };
    }

    // No type converters are needed, because every column maps to a String, long, int or Long the
    // cursor reads directly.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Returns the row id that the adapter reports for the inserted row. The id comes from the same
    // transaction that wrote the row, so a failed insert throws before a value is returned.
    @Override
    public long insertOrReplace(final CloudItemRelationEntity entity) {
        // Checks that the caller is not inside a suspending transaction, where a blocking call
        // like this must not run. The check comes before the transaction begins so nothing is left
        // open if it fails.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfCloudItemRelationEntity.insertAndReturnId(entity);
            // Marking success before endTransaction is what commits the write. If the adapter
            // throws, this line is skipped and the finally block's endTransaction rolls the insert
            // back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Removes every row whose ID equals the argument. A null id is bound as NULL, and ID = NULL is
    // never true in SQL, so a null argument deletes nothing.
    @Override
    public void deletedEntityById(final String id) {
        __db.assertNotSuspendingTransaction();
        // Takes the shared statement for exclusive use until release() in the finally block.
        // Binding happens before the transaction starts, but the statement is still returned to
        // the pool if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletedEntityById.acquire();
        int _argIndex = 1;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
            // The number of deleted rows is ignored, so callers cannot tell whether a matching row
            // existed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Releasing after endTransaction, even on failure, keeps the shared statement
            // available for the next call. Without this, later calls would keep compiling a fresh
            // statement.
            __preparedStmtOfDeletedEntityById.release(_stmt);
        }
    }

    // Deletes every row matching both values. dataId goes to placeholder 1 and dataType to
    // placeholder 2, the reverse of the parameter order, to follow the column order in the SQL. If
    // either argument is null, nothing matches and nothing is deleted.
    @Override
    public void deletedEntityByDataTypeAndDataId(final String dataType, final String dataId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletedEntityByDataTypeAndDataId.acquire();
        int _argIndex = 1;
        if (dataId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, dataId);
        }
        _argIndex = 2;
        if (dataType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, dataType);
        }
        // Both arguments are bound before the transaction opens. The delete and the commit happen
        // together inside it, so a failure leaves the table unchanged.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletedEntityByDataTypeAndDataId.release(_stmt);
        }
    }

    // Returns the rows whose ID is in the given list. The list must not be null, because its size
    // is read to build the SQL. Null entries are bound as NULL and never match, and rows come back
    // in the order the database yields them, not the order of the ids.
    @Override
    public List<CloudItemRelationEntity> findByIds(List<String> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from cloud_item_relation where ID in (");
        final int _inputSize = ids.size();
        // One placeholder is added per list element. For example, three ids produce select * from
        // cloud_item_relation where ID in (?,?,?), with three arguments bound at positions 1 to 3.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The SQL has no fixed parameters before the IN list, so the argument count equals the
        // list size.
        final int _argCount = 0 + _inputSize;
        // Takes a pooled query object that can hold this many arguments. It must be handed back
        // with release() after the cursor is closed, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // _argIndex starts at 1 because SQLite parameters are 1-based. It advances once per
        // element, so element i of the list lands on placeholder i+1.
        for (String _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The check runs after binding but before the cursor is opened. A call from a suspending
        // transaction fails before any database work, though the acquired query is then not
        // released by this method.
        __db.assertNotSuspendingTransaction();
        // Passing false and null opens the cursor directly, without copying its rows into memory
        // first and without a cancellation signal, so the cursor must be closed in the finally
        // block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, so the select * column
            // order does not matter. A column missing from the table throws here instead of
            // producing a half-filled entity.
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfRelationDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_data_type");
            final int _cursorIndexOfRelationDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_data_id");
            final int _cursorIndexOfRelationInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_info");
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
            // The list is sized to the row count up front. A fresh list is returned on every call,
            // and it is empty, not null, when nothing matches.
            final List<CloudItemRelationEntity> _result = new ArrayList<CloudItemRelationEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CloudItemRelationEntity _item_1;
                _item_1 = new CloudItemRelationEntity();
                final Long _tmpIndexId;
                // isNull is checked before getLong because reading NULL as a long would give 0,
                // which cannot be told apart from a real id. The nullable Long keeps NULL as null.
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getLong(_cursorIndexOfIndexId);
                }
                _item_1.setIndexId(_tmpIndexId);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item_1.setId(_tmpId);
                final String _tmpRelationDataType;
                if (_cursor.isNull(_cursorIndexOfRelationDataType)) {
                    _tmpRelationDataType = null;
                } else {
                    _tmpRelationDataType = _cursor.getString(_cursorIndexOfRelationDataType);
                }
                _item_1.setRelationDataType(_tmpRelationDataType);
                final String _tmpRelationDataId;
                if (_cursor.isNull(_cursorIndexOfRelationDataId)) {
                    _tmpRelationDataId = null;
                } else {
                    _tmpRelationDataId = _cursor.getString(_cursorIndexOfRelationDataId);
                }
                _item_1.setRelationDataId(_tmpRelationDataId);
                final String _tmpRelationInfo;
                if (_cursor.isNull(_cursorIndexOfRelationInfo)) {
                    _tmpRelationInfo = null;
                } else {
                    _tmpRelationInfo = _cursor.getString(_cursorIndexOfRelationInfo);
                }
                _item_1.setRelationInfo(_tmpRelationInfo);
                // created_time, modified_time, is_deleted, deleted_time and cloud_sync are read
                // without a null check into primitives. A NULL stored in any of them comes back as
                // 0.
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item_1.setCreateTime(_tmpCreateTime);
                final long _tmpModifiedTime;
                _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _item_1.setModifiedTime(_tmpModifiedTime);
                final int _tmpIsDelete;
                _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
                _item_1.setIsDelete(_tmpIsDelete);
                final long _tmpDeletedTime;
                _tmpDeletedTime = _cursor.getLong(_cursorIndexOfDeletedTime);
                _item_1.setDeletedTime(_tmpDeletedTime);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item_1.setCloudSyncState(_tmpCloudSyncState);
                // The remaining text columns repeat the null-preserving pattern used above, so a
                // NULL in guid, unstruct_uuid or DATA1 to DATA5 reaches the entity as null, not as
                // an empty string.
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item_1.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _item_1.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpData1;
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _tmpData1 = null;
                } else {
                    _tmpData1 = _cursor.getString(_cursorIndexOfData1);
                }
                _item_1.setData1(_tmpData1);
                final String _tmpData2;
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _tmpData2 = null;
                } else {
                    _tmpData2 = _cursor.getString(_cursorIndexOfData2);
                }
                _item_1.setData2(_tmpData2);
                final String _tmpData3;
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _tmpData3 = null;
                } else {
                    _tmpData3 = _cursor.getString(_cursorIndexOfData3);
                }
                _item_1.setData3(_tmpData3);
                final String _tmpData4;
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _tmpData4 = null;
                } else {
                    _tmpData4 = _cursor.getString(_cursorIndexOfData4);
                }
                _item_1.setData4(_tmpData4);
                final String _tmpData5;
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _tmpData5 = null;
                } else {
                    _tmpData5 = _cursor.getString(_cursorIndexOfData5);
                }
                _item_1.setData5(_tmpData5);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool. Both steps run whether
            // the mapping succeeds or throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Counts the rows whose cloud_sync column equals 1. Rows with any other value, including NULL,
    // are not counted.
    @Override
    public long countDirtyItems() {
        final String _sql = "select count(*) from cloud_item_relation where cloud_sync = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final long _result;
            // count(*) with no GROUP BY yields exactly one row, so the 0 fallback only covers a
            // cursor that returns no row at all.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Looks up a single row by ID and returns null when none matches, including when id is null,
    // since ID = NULL matches nothing. limit 1 means that, if several rows share an ID, only one
    // is returned and which one is not specified.
    @Override
    public CloudItemRelationEntity getEntityById(String id) {
        final String _sql = "select * from cloud_item_relation where ID = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are resolved even when the cursor turns out to be empty, so a missing
            // column throws before the null result could be returned.
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfRelationDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_data_type");
            final int _cursorIndexOfRelationDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_data_id");
            final int _cursorIndexOfRelationInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_info");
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
            final CloudItemRelationEntity _result;
            // moveToFirst reports whether any row came back. Only then is an entity built, field
            // by field, in the same way as the list queries.
            if(_cursor.moveToFirst()) {
                _result = new CloudItemRelationEntity();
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
                final String _tmpRelationDataType;
                if (_cursor.isNull(_cursorIndexOfRelationDataType)) {
                    _tmpRelationDataType = null;
                } else {
                    _tmpRelationDataType = _cursor.getString(_cursorIndexOfRelationDataType);
                }
                _result.setRelationDataType(_tmpRelationDataType);
                final String _tmpRelationDataId;
                if (_cursor.isNull(_cursorIndexOfRelationDataId)) {
                    _tmpRelationDataId = null;
                } else {
                    _tmpRelationDataId = _cursor.getString(_cursorIndexOfRelationDataId);
                }
                _result.setRelationDataId(_tmpRelationDataId);
                final String _tmpRelationInfo;
                if (_cursor.isNull(_cursorIndexOfRelationInfo)) {
                    _tmpRelationInfo = null;
                } else {
                    _tmpRelationInfo = _cursor.getString(_cursorIndexOfRelationInfo);
                }
                _result.setRelationInfo(_tmpRelationInfo);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
                final long _tmpModifiedTime;
                _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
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
            } else {
                // No matching row gives null here. Callers must check for null rather than expect
                // an empty entity.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every row matching both the data id and the data type. As with the matching delete,
    // dataId is bound first and dataType second to follow the placeholder order. A null for either
    // argument gives an empty list.
    @Override
    public List<CloudItemRelationEntity> getEntityByDataTypeAndDataId(String dataType, String dataId) {
        final String _sql = "select * from cloud_item_relation where relation_data_id = ? and relation_data_type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (dataId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, dataId);
        }
        _argIndex = 2;
        if (dataType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, dataType);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfRelationDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_data_type");
            final int _cursorIndexOfRelationDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_data_id");
            final int _cursorIndexOfRelationInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_info");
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
            // The list holds one new entity per row. The query has no ORDER BY, so the order is
            // whatever SQLite returns.
            final List<CloudItemRelationEntity> _result = new ArrayList<CloudItemRelationEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CloudItemRelationEntity _item;
                _item = new CloudItemRelationEntity();
                final Long _tmpIndexId;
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
                final String _tmpRelationDataType;
                if (_cursor.isNull(_cursorIndexOfRelationDataType)) {
                    _tmpRelationDataType = null;
                } else {
                    _tmpRelationDataType = _cursor.getString(_cursorIndexOfRelationDataType);
                }
                _item.setRelationDataType(_tmpRelationDataType);
                final String _tmpRelationDataId;
                if (_cursor.isNull(_cursorIndexOfRelationDataId)) {
                    _tmpRelationDataId = null;
                } else {
                    _tmpRelationDataId = _cursor.getString(_cursorIndexOfRelationDataId);
                }
                _item.setRelationDataId(_tmpRelationDataId);
                final String _tmpRelationInfo;
                if (_cursor.isNull(_cursorIndexOfRelationInfo)) {
                    _tmpRelationInfo = null;
                } else {
                    _tmpRelationInfo = _cursor.getString(_cursorIndexOfRelationInfo);
                }
                _item.setRelationInfo(_tmpRelationInfo);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                final long _tmpModifiedTime;
                _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _item.setModifiedTime(_tmpModifiedTime);
                final int _tmpIsDelete;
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
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Loads the entire table into memory as entities, with no filter or ordering. Memory use grows
    // with the number of rows.
    @Override
    public List<CloudItemRelationEntity> getAllEntity() {
        final String _sql = "select * from cloud_item_relation";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfRelationDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_data_type");
            final int _cursorIndexOfRelationDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_data_id");
            final int _cursorIndexOfRelationInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_info");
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
            // The list is sized to the full row count, so a large table allocates the whole list
            // before any row is copied.
            final List<CloudItemRelationEntity> _result = new ArrayList<CloudItemRelationEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CloudItemRelationEntity _item;
                _item = new CloudItemRelationEntity();
                final Long _tmpIndexId;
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
                final String _tmpRelationDataType;
                if (_cursor.isNull(_cursorIndexOfRelationDataType)) {
                    _tmpRelationDataType = null;
                } else {
                    _tmpRelationDataType = _cursor.getString(_cursorIndexOfRelationDataType);
                }
                _item.setRelationDataType(_tmpRelationDataType);
                final String _tmpRelationDataId;
                if (_cursor.isNull(_cursorIndexOfRelationDataId)) {
                    _tmpRelationDataId = null;
                } else {
                    _tmpRelationDataId = _cursor.getString(_cursorIndexOfRelationDataId);
                }
                _item.setRelationDataId(_tmpRelationDataId);
                final String _tmpRelationInfo;
                if (_cursor.isNull(_cursorIndexOfRelationInfo)) {
                    _tmpRelationInfo = null;
                } else {
                    _tmpRelationInfo = _cursor.getString(_cursorIndexOfRelationInfo);
                }
                _item.setRelationInfo(_tmpRelationInfo);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                final long _tmpModifiedTime;
                _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _item.setModifiedTime(_tmpModifiedTime);
                final int _tmpIsDelete;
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
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the ID of each relation whose relation_data_id is absent from the ID column of the
    // NOTES table, whatever its relation_data_type. Under SQL NOT IN rules, a row with a NULL
    // relation_data_id is never returned. If any NOTES.ID is NULL, the condition is never true and
    // the list comes back empty.
    @Override
    public List<String> selectRelationIdsWhoseNoteNotExists() {
        // The subquery reads the NOTES table in the same database, so this query depends on that
        // table and its ID column existing.
        final String _sql = "select ID from cloud_item_relation where relation_data_id not in (select NOTES.ID from NOTES)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // The query selects only ID, so it is read from column 0 directly and no name
                // lookup is needed. A NULL ID is added to the list as null.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            // An empty list, never null, is returned when every relation points at an existing
            // note or the table is empty.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
