/*
 * Reads and writes folder rows through a RoomDatabase. getFolder binds one ID argument, maps the
 * first matching row's seventeen columns by name into a new FoldersEntity, and returns null when
 * nothing matches. insertOrReplace hands an entity to a single insertion adapter, which binds the
 * same seventeen columns by position into an INSERT OR REPLACE statement inside its own
 * transaction. The column list in the insert SQL, the bind indexes and the cursor column names
 * must stay aligned for a row to round-trip intact.
 */
package com.huawei.hinote.data.dao.folder;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.entity.FoldersEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class FoldersDao_Impl implements FoldersDao {
    /**
     * Database handle shared by both the query path and the insert path, used for the
     * transaction-state assertion, querying and the begin/commit/end of write transactions.
     */
    private final RoomDatabase __db;

    /**
     * Built once per DAO instance and reused for every insert, so the SQL text and binding logic
     * are defined in one place.
     */
    private final EntityInsertionAdapter<FoldersEntity> __insertionAdapterOfFoldersEntity;

    public FoldersDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter supplies the SQL through createQuery and fills its placeholders through bind
        // for each entity passed to insertAndReturnId.
        this.__insertionAdapterOfFoldersEntity = new EntityInsertionAdapter<FoldersEntity>(__db) {
            @Override
            public String createQuery() {
                // Placeholder n pairs with bind index n in the column order listed, for example
                // `delete_flag` is seventh so getDeleteTag binds at index 7. On a primary-key or
                // unique conflict SQLite deletes the existing row and inserts this one.
                return "INSERT OR REPLACE INTO `folders` (`_id`,`ID`,`name`,`source`,`category`,`type`,`delete_flag`,`modified_time`,`folders_id`,`level`,`sequence`,`cloud_sync`,`DATA1`,`DATA2`,`DATA3`,`DATA4`,`DATA5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FoldersEntity value) {
                // Boxed or reference getters are null-checked so a missing value binds SQL NULL
                // instead of failing on unboxing or binding; the same pattern repeats for each
                // nullable field.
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
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                // Source and category come from primitive getters, so they cannot be null and are
                // bound directly, widened from int to long.
                stmt.bindLong(4, value.getSource());
                stmt.bindLong(5, value.getCategory());
                if (value.getType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getType());
                }
                // The delete flag is primitive and is always bound as a number in column seven.
                stmt.bindLong(7, value.getDeleteTag());
                if (value.getModifiedTime() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getModifiedTime());
                }
                if (value.getFoldersId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFoldersId());
                }
                if (value.getLevel() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getLevel());
                }
                if (value.getSequence() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSequence());
                }
                // Cloud sync state is primitive and fills index 12; the five nullable DATA columns
                // follow at 13 through 17.
                stmt.bindLong(12, value.getCloudSyncState());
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
    }

    /**
     * No type converters are needed because every field maps to a plain SQLite integer or text
     * column.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public FoldersEntity getFolder(String foldersId) {
        final String _sql = "select * from folders where ID = ?";
        // Takes a pooled statement with one argument slot; it must go back to the pool, which the
        // finally block below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL, and in SQL "ID = NULL" never matches, so a null argument always
        // yields a null result.
        if (foldersId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, foldersId);
        }
        // Fails fast if called while a suspending transaction is active on this thread.
        __db.assertNotSuspendingTransaction();
        // The cursor is closed in the finally block whether mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved by name once, before reading any row; a missing column
            // throws here rather than yielding a partial entity.
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfFoldersId = CursorUtil.getColumnIndexOrThrow(_cursor, "folders_id");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final FoldersEntity _result;
            // Only the first row is mapped; further rows with the same ID are ignored, and an
            // empty result produces null.
            if (_cursor.moveToFirst()) {
                _result = new FoldersEntity();
                final Long _tmpIndexId;
                // Nullable Long and String columns are checked with isNull first so SQL NULL
                // becomes Java null rather than a default value.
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
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result.setName(_tmpName);
                // Primitive fields (source, category, delete flag, cloud sync) are read with
                // getInt and no null check, matching their primitive setters.
                final int _tmpSource;
                _tmpSource = _cursor.getInt(_cursorIndexOfSource);
                _result.setSource(_tmpSource);
                final int _tmpCategory;
                _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
                _result.setCategory(_tmpCategory);
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                _result.setType(_tmpType);
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _result.setDeleteTag(_tmpDeleteTag);
                final Long _tmpModifiedTime;
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                    _tmpModifiedTime = null;
                } else {
                    _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                }
                _result.setModifiedTime(_tmpModifiedTime);
                final String _tmpFoldersId;
                if (_cursor.isNull(_cursorIndexOfFoldersId)) {
                    _tmpFoldersId = null;
                } else {
                    _tmpFoldersId = _cursor.getString(_cursorIndexOfFoldersId);
                }
                _result.setFoldersId(_tmpFoldersId);
                final String _tmpLevel;
                if (_cursor.isNull(_cursorIndexOfLevel)) {
                    _tmpLevel = null;
                } else {
                    _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                }
                _result.setLevel(_tmpLevel);
                final String _tmpSequence;
                if (_cursor.isNull(_cursorIndexOfSequence)) {
                    _tmpSequence = null;
                } else {
                    _tmpSequence = _cursor.getString(_cursorIndexOfSequence);
                }
                _result.setSequence(_tmpSequence);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _result.setCloudSyncState(_tmpCloudSyncState);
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
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the statement frees both even when a getter or
            // setter throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insertOrReplace(final FoldersEntity foldersEntity) {
        // Same suspending-transaction guard as the read path, checked before the transaction
        // opens.
        __db.assertNotSuspendingTransaction();
        // The insert runs in its own transaction so the REPLACE delete-and-insert pair commits as
        // one unit.
        __db.beginTransaction();
        try {
            // Binds the entity through the adapter and returns the row id SQLite reports for the
            // inserted row.
            final long _result = __insertionAdapterOfFoldersEntity.insertAndReturnId(foldersEntity);
            // Marked successful only after the insert returns; if binding or the insert throws,
            // this line is skipped and the transaction rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Ending in finally always closes the transaction, committing only when it was marked
            // successful.
            __db.endTransaction();
        }
    }
}
