/*
 * Implements the CategoryDao operations on the `category` table for a Room database, turning
 * CategoryEntity objects into SQL rows and back. Writes use two adapters built once in the
 * constructor and one shared prepared statement, and each runs in a transaction that commits only
 * if the statement completes without throwing. Most reads bind their arguments into a pooled
 * RoomSQLiteQuery, run it through DBUtil.query, and copy each cursor row field by field into a new
 * CategoryEntity. They then close the cursor and return the query to the pool. Two reads take a
 * caller-built query and decode rows with a helper that skips absent columns.
 */
package com.huawei.hinote.data.dao.category;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.entity.CategoryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every public method is a blocking call on the calling thread and checks Room's
 * suspending-transaction guard before touching the database. Instances hold no per-call state. The
 * only shared members are the database handle and three reusable statement holders, all final and
 * set once in the constructor.
 */
public final class CategoryDao_Impl implements CategoryDao {
    /**
     * Database handle used for transactions, queries and the suspending-transaction check. Every
     * adapter and the shared statement below is bound to this same instance, so all writes and
     * reads of this DAO go to one database.
     */
    private final RoomDatabase db;

    /**
     * Holds the compiled INSERT OR REPLACE statement and the binding logic for all 23 columns.
     * insertOrReplaceCategory is its only user, and calls it inside an explicit transaction.
     */
    private final EntityInsertionAdapter<CategoryEntity> __insertionAdapterOfCategoryEntity;

    /**
     * Deletes one row matched by the entity's `_id` value alone. Every other field of the passed
     * entity is ignored, so a stale or partly filled entity still deletes the right row as long as
     * its index id is set.
     */
    private final EntityDeletionOrUpdateAdapter<CategoryEntity> __deletionAdapterOfCategoryEntity;

    /**
     * Reusable compiled DELETE keyed on the `ID` column rather than `_id`. It must be acquired
     * before binding and released afterwards, which deleteById does in its finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Builds the three statement holders once against the given database. No SQL runs here; the
     * SQL text is only compiled when the holders are first used, so constructing this DAO costs
     * nothing at the database level.
     */
    public CategoryDao_Impl(RoomDatabase database) {
        this.db = database;
        this.__insertionAdapterOfCategoryEntity = new EntityInsertionAdapter<CategoryEntity>(database) {
            @Override
            public String createQuery() {
                // The column list and the 23 placeholders must stay in the same order as the bind
                // positions below. For example, `name` is fourth here, so bind writes it at index
                // 4. On a uniqueness conflict, OR REPLACE makes SQLite delete the conflicting row
                // and insert this one instead of failing.
                return "INSERT OR REPLACE INTO `category` (`_id`,`ID`,`folder_id`,`name`,`created_ime`,`modified_time`,`delete_flag`,`type`,`color`,`sequence`,`current_page`,`extend_fields`,`parent_id`,`is_favorite`,`delete_time`,`cloud_sync`,`is_top`,`GUID`,`DATA1`,`DATA2`,`DATA3`,`DATA4`,`DATA5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
                // A null index id binds NULL to `_id`. Whatever value the table assigns to that
                // column then comes back from insertAndReturnId as the new row id.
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
                if (value.getFolderId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFolderId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getCreateTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getCreateTime());
                }
                if (value.getModifiedTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getModifiedTime());
                }
                // Positions 7 to 11 (delete_flag, type, color, sequence, current_page) come from
                // int getters, so they have no null branch and always receive a concrete number. A
                // getter returning 0 stores 0, not NULL.
                stmt.bindLong(7, value.getDeleteTag());
                stmt.bindLong(8, value.getType());
                stmt.bindLong(9, value.getColor());
                stmt.bindLong(10, value.getSequence());
                stmt.bindLong(11, value.getCurrentPage());
                if (value.getExtendFields() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getExtendFields());
                }
                if (value.getParentId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getParentId());
                }
                // is_favorite at position 14 is bound from an int like the other flags.
                // countEntitiesByFavorite later matches only rows where this stored value equals
                // exactly 1.
                stmt.bindLong(14, value.getIsFavorite());
                if (value.getDeleteTime() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getDeleteTime());
                }
                // cloud_sync (16) and is_top (17) are int values bound directly.
                // countDirtyCategories counts rows whose cloud_sync equals 1, so the number
                // written here decides whether a row is included in that count.
                stmt.bindLong(16, value.getCloudSyncState());
                stmt.bindLong(17, value.getIsTop());
                if (value.getGuid() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getGuid());
                }
                // The five DATA columns fill positions 19 to 23, the last placeholders of the
                // statement. Adding a column means extending the column list, the placeholder
                // count and these bind positions together.
                if (value.getData1() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getData1());
                }
                if (value.getData2() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getData2());
                }
                if (value.getData3() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getData3());
                }
                if (value.getData4() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getData4());
                }
                if (value.getData5() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getData5());
                }
            }
        };
        this.__deletionAdapterOfCategoryEntity = new EntityDeletionOrUpdateAdapter<CategoryEntity>(database) {
            @Override
            public String createQuery() {
                // Matches on `_id` only, so at most the rows sharing that one value are removed,
                // and all other columns of the entity play no part.
                return "DELETE FROM `category` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
                if (value.getIndexId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getIndexId());
                }
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Keys on the `ID` text column, not on `_id`. So deleteById("a1") removes every
                // row whose `ID` is "a1", which may be more than one row if `ID` values repeat.
                return "delete from category where ID = ?";
            }
        };
    }

    /**
     * Decodes the cursor's current row into a new CategoryEntity for callers that supply their own
     * SQL. Columns are looked up by name with getColumnIndex, so a query that selects only some
     * columns still works, and fields for absent columns are left as a newly constructed entity
     * has them. The caller must already have positioned the cursor on a row. getFavoriteCategory
     * and getAllCategory are the only callers.
     */
    private CategoryEntity __entityFromCursor(Cursor _cursor) {
        // Each index is resolved on every call. That is needed because the projection of a
        // caller-supplied query is not known in advance; a value of -1 marks a column that the
        // query did not return.
        final int _cursorIndexOfIndexId = _cursor.getColumnIndex("_id");
        final int _cursorIndexOfId = _cursor.getColumnIndex("ID");
        final int _cursorIndexOfFolderId = _cursor.getColumnIndex("folder_id");
        final int _cursorIndexOfName = _cursor.getColumnIndex("name");
        final int _cursorIndexOfCreateTime = _cursor.getColumnIndex("created_ime");
        final int _cursorIndexOfModifiedTime = _cursor.getColumnIndex("modified_time");
        final int _cursorIndexOfDeleteTag = _cursor.getColumnIndex("delete_flag");
        final int _cursorIndexOfType = _cursor.getColumnIndex("type");
        final int _cursorIndexOfColor = _cursor.getColumnIndex("color");
        final int _cursorIndexOfSequence = _cursor.getColumnIndex("sequence");
        final int _cursorIndexOfCurrentPage = _cursor.getColumnIndex("current_page");
        final int _cursorIndexOfExtendFields = _cursor.getColumnIndex("extend_fields");
        final int _cursorIndexOfParentId = _cursor.getColumnIndex("parent_id");
        final int _cursorIndexOfIsFavorite = _cursor.getColumnIndex("is_favorite");
        final int _cursorIndexOfDeleteTime = _cursor.getColumnIndex("delete_time");
        final int _cursorIndexOfCloudSyncState = _cursor.getColumnIndex("cloud_sync");
        final int _cursorIndexOfIsTop = _cursor.getColumnIndex("is_top");
        final int _cursorIndexOfGuid = _cursor.getColumnIndex("GUID");
        final int _cursorIndexOfData1 = _cursor.getColumnIndex("DATA1");
        final int _cursorIndexOfData2 = _cursor.getColumnIndex("DATA2");
        final int _cursorIndexOfData3 = _cursor.getColumnIndex("DATA3");
        final int _cursorIndexOfData4 = _cursor.getColumnIndex("DATA4");
        final int _cursorIndexOfData5 = _cursor.getColumnIndex("DATA5");
        final CategoryEntity _item;
        _item = new CategoryEntity();
        // The -1 guard skips absent columns instead of failing. For example, a query selecting
        // only `_id` and `name` sets just those two fields and leaves the other twenty-one
        // untouched.
        if (_cursorIndexOfIndexId != -1) {
            final Long _tmpIndexId;
            if (_cursor.isNull(_cursorIndexOfIndexId)) {
                _tmpIndexId = null;
            } else {
                _tmpIndexId = _cursor.getLong(_cursorIndexOfIndexId);
            }
            _item.setIndexId(_tmpIndexId);
        }
        if (_cursorIndexOfId != -1) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
            } else {
                _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
        }
        if (_cursorIndexOfFolderId != -1) {
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
                _tmpFolderId = null;
            } else {
                _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            _item.setFolderId(_tmpFolderId);
        }
        if (_cursorIndexOfName != -1) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
            } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
        }
        if (_cursorIndexOfCreateTime != -1) {
            final Long _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                _tmpCreateTime = null;
            } else {
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            _item.setCreateTime(_tmpCreateTime);
        }
        if (_cursorIndexOfModifiedTime != -1) {
            final Long _tmpModifiedTime;
            if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                _tmpModifiedTime = null;
            } else {
                _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
            }
            _item.setModifiedTime(_tmpModifiedTime);
        }
        // Int-typed fields are read with getInt and no isNull check. Unlike the Long and String
        // fields, they are never set to null, because their setters take a primitive.
        if (_cursorIndexOfDeleteTag != -1) {
            final int _tmpDeleteTag;
            _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
            _item.setDeleteTag(_tmpDeleteTag);
        }
        if (_cursorIndexOfType != -1) {
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
        }
        if (_cursorIndexOfColor != -1) {
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            _item.setColor(_tmpColor);
        }
        if (_cursorIndexOfSequence != -1) {
            final int _tmpSequence;
            _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
            _item.setSequence(_tmpSequence);
        }
        if (_cursorIndexOfCurrentPage != -1) {
            final int _tmpCurrentPage;
            _tmpCurrentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
            _item.setCurrentPage(_tmpCurrentPage);
        }
        if (_cursorIndexOfExtendFields != -1) {
            final String _tmpExtendFields;
            if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                _tmpExtendFields = null;
            } else {
                _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
            }
            _item.setExtendFields(_tmpExtendFields);
        }
        if (_cursorIndexOfParentId != -1) {
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
                _tmpParentId = null;
            } else {
                _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            _item.setParentId(_tmpParentId);
        }
        if (_cursorIndexOfIsFavorite != -1) {
            final int _tmpIsFavorite;
            _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
            _item.setIsFavorite(_tmpIsFavorite);
        }
        if (_cursorIndexOfDeleteTime != -1) {
            final Long _tmpDeleteTime;
            if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                _tmpDeleteTime = null;
            } else {
                _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
            }
            _item.setDeleteTime(_tmpDeleteTime);
        }
        if (_cursorIndexOfCloudSyncState != -1) {
            final int _tmpCloudSyncState;
            _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
            _item.setCloudSyncState(_tmpCloudSyncState);
        }
        if (_cursorIndexOfIsTop != -1) {
            final int _tmpIsTop;
            _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
            _item.setIsTop(_tmpIsTop);
        }
        if (_cursorIndexOfGuid != -1) {
            final String _tmpGuid;
            if (_cursor.isNull(_cursorIndexOfGuid)) {
                _tmpGuid = null;
            } else {
                _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            }
            _item.setGuid(_tmpGuid);
        }
        if (_cursorIndexOfData1 != -1) {
            final String _tmpData1;
            if (_cursor.isNull(_cursorIndexOfData1)) {
                _tmpData1 = null;
            } else {
                _tmpData1 = _cursor.getString(_cursorIndexOfData1);
            }
            _item.setData1(_tmpData1);
        }
        if (_cursorIndexOfData2 != -1) {
            final String _tmpData2;
            if (_cursor.isNull(_cursorIndexOfData2)) {
                _tmpData2 = null;
            } else {
                _tmpData2 = _cursor.getString(_cursorIndexOfData2);
            }
            _item.setData2(_tmpData2);
        }
        if (_cursorIndexOfData3 != -1) {
            final String _tmpData3;
            if (_cursor.isNull(_cursorIndexOfData3)) {
                _tmpData3 = null;
            } else {
                _tmpData3 = _cursor.getString(_cursorIndexOfData3);
            }
            _item.setData3(_tmpData3);
        }
        if (_cursorIndexOfData4 != -1) {
            final String _tmpData4;
            if (_cursor.isNull(_cursorIndexOfData4)) {
                _tmpData4 = null;
            } else {
                _tmpData4 = _cursor.getString(_cursorIndexOfData4);
            }
            _item.setData4(_tmpData4);
        }
        if (_cursorIndexOfData5 != -1) {
            final String _tmpData5;
            if (_cursor.isNull(_cursorIndexOfData5)) {
                _tmpData5 = null;
            } else {
                _tmpData5 = _cursor.getString(_cursorIndexOfData5);
            }
            _item.setData5(_tmpData5);
        }
        // The returned entity is always new and not null, even when every column was absent, so
        // callers cannot tell a sparse projection from empty data by a null check.
        return _item;
    }

    @Override
    public long insertOrReplaceCategory(final CategoryEntity category) {
        // Room's guard against issuing this blocking call from inside a suspending (coroutine)
        // transaction. Each public method here runs the same check before any database work.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // insertAndReturnId returns the row id of the inserted row. On the Android SQLite
            // statement API, a failed insert that does not throw reports -1, so callers should
            // treat -1 as no row written.
            long _result = this.__insertionAdapterOfCategoryEntity.insertAndReturnId(category);
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction is in finally, so it runs even if the insert throws. Without a
            // preceding setTransactionSuccessful it rolls the transaction back instead of
            // committing.
            this.db.endTransaction();
        }
    }

    @Override
    public void delete(final CategoryEntity category) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle binds the entity through the deletion adapter and executes the DELETE. It
            // runs inside the transaction opened just above, so a throw here leads to a rollback
            // in the finally block.
            this.__deletionAdapterOfCategoryEntity.handle(category);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteById(final String id) {
        this.db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement. It must come before binding, and it
        // must be paired with release in the finally block below, or later calls would not get the
        // statement back for reuse.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        // A null id binds NULL. Since `ID = NULL` never matches in SQL, deleteById(null) deletes
        // nothing rather than clearing rows whose ID is NULL.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        this.db.beginTransaction();
        try {
            // executeUpdateDelete returns the count of removed rows, but the count is discarded
            // here. The commit happens only if this line returns normally.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            // The statement is released only after the transaction has ended. That order keeps the
            // statement out of the hands of another caller while this delete may still be
            // committing or rolling back.
            this.__preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public CategoryEntity getCategoryById(final String id) {
        final String _sql = "select * from category where ID = ?";
        // Takes a pooled query object sized for one argument. The size must equal the number of
        // placeholders in the SQL text, because binding index 1 relies on that slot existing.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // The guard runs after binding but before any database access, so a violation throws
        // before a cursor is opened and nothing needs cleanup other than the pooled query.
        this.db.assertNotSuspendingTransaction();
        // Runs the query on this database. The false flag asks DBUtil not to copy the cursor into
        // memory, and null means the query cannot be cancelled.
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // Because the query is `select *`, every column is expected. getColumnIndexOrThrow
            // fails immediately if the table lacks one of them, unlike the lenient lookup in
            // __entityFromCursor.
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
            final int _cursorIndexOfCurrentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "current_page");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final CategoryEntity _result;
            // Only the first row is read. If several rows share the same ID, which one comes first
            // is not fixed by the SQL, since there is no ORDER BY; the other rows are ignored.
            if (_cursor.moveToFirst()) {
                _result = new CategoryEntity();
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
                final String _tmpFolderId;
                if (_cursor.isNull(_cursorIndexOfFolderId)) {
                    _tmpFolderId = null;
                } else {
                    _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                }
                _result.setFolderId(_tmpFolderId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result.setName(_tmpName);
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
                // Int-typed columns are read with getInt without an isNull check, matching the
                // primitive setters of the entity.
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _result.setDeleteTag(_tmpDeleteTag);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _result.setColor(_tmpColor);
                final int _tmpSequence;
                _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                _result.setSequence(_tmpSequence);
                final int _tmpCurrentPage;
                _tmpCurrentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                _result.setCurrentPage(_tmpCurrentPage);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _result.setExtendFields(_tmpExtendFields);
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                _result.setParentId(_tmpParentId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _result.setIsFavorite(_tmpIsFavorite);
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _result.setDeleteTime(_tmpDeleteTime);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _result.setCloudSyncState(_tmpCloudSyncState);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _result.setIsTop(_tmpIsTop);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _result.setGuid(_tmpGuid);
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
                // No matching row gives null, not an empty entity. Callers must null-check the
                // result before using it.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query is returned in finally, so both happen
            // whether the mapping succeeds or throws. After release the query object must not be
            // used again.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public CategoryEntity getCategoryByFolderId(final String folderId) {
        // folder_id is not constrained to be unique by anything shown here. With several matches,
        // the row returned depends on SQLite's scan order, because there is no ORDER BY.
        final String _sql = "select * from category where folder_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (folderId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderId);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
            final int _cursorIndexOfCurrentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "current_page");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final CategoryEntity _result;
            // Only the first row of the result is mapped. Any further rows with the same folder_id
            // are skipped without notice.
            if (_cursor.moveToFirst()) {
                _result = new CategoryEntity();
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
                final String _tmpFolderId;
                if (_cursor.isNull(_cursorIndexOfFolderId)) {
                    _tmpFolderId = null;
                } else {
                    _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                }
                _result.setFolderId(_tmpFolderId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result.setName(_tmpName);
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
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _result.setDeleteTag(_tmpDeleteTag);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _result.setColor(_tmpColor);
                final int _tmpSequence;
                _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                _result.setSequence(_tmpSequence);
                final int _tmpCurrentPage;
                _tmpCurrentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                _result.setCurrentPage(_tmpCurrentPage);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _result.setExtendFields(_tmpExtendFields);
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                _result.setParentId(_tmpParentId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _result.setIsFavorite(_tmpIsFavorite);
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _result.setDeleteTime(_tmpDeleteTime);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _result.setCloudSyncState(_tmpCloudSyncState);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _result.setIsTop(_tmpIsTop);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _result.setGuid(_tmpGuid);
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
                // An empty result yields null, so callers must distinguish a missing folder from
                // an existing one by checking for null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CategoryEntity> getCategoryList() {
        // Ascending sequence puts lower values first. For example, rows with sequence 3, 1 and 2
        // come back as 1, 2, 3; rows with equal sequence have no defined relative order.
        final String _sql = "select * from category order by sequence asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
            final int _cursorIndexOfCurrentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "current_page");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            // The list is pre-sized to the cursor's row count, so adding every row needs no
            // reallocation.
            final List<CategoryEntity> _result = new ArrayList<CategoryEntity>(_cursor.getCount());
            // A fresh cursor starts before the first row, so the first moveToNext lands on row
            // one. The loop ends when no row is left, and on an empty cursor it never runs.
            while (_cursor.moveToNext()) {
                final CategoryEntity _item;
                _item = new CategoryEntity();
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
                final String _tmpFolderId;
                if (_cursor.isNull(_cursorIndexOfFolderId)) {
                    _tmpFolderId = null;
                } else {
                    _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                }
                _item.setFolderId(_tmpFolderId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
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
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _item.setDeleteTag(_tmpDeleteTag);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _item.setColor(_tmpColor);
                final int _tmpSequence;
                _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                _item.setSequence(_tmpSequence);
                final int _tmpCurrentPage;
                _tmpCurrentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                _item.setCurrentPage(_tmpCurrentPage);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _item.setExtendFields(_tmpExtendFields);
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                _item.setParentId(_tmpParentId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _item.setIsFavorite(_tmpIsFavorite);
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _item.setDeleteTime(_tmpDeleteTime);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item.setCloudSyncState(_tmpCloudSyncState);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _item.setIsTop(_tmpIsTop);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item.setGuid(_tmpGuid);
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
                // Each iteration builds a separate entity, so the list never holds the same object
                // twice, even if two rows have identical values.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CategoryEntity> getChildCategoryById(final String parentId) {
        final String _sql = "select * from category where parent_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (parentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentId);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
            final int _cursorIndexOfCurrentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "current_page");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final List<CategoryEntity> _result = new ArrayList<CategoryEntity>(_cursor.getCount());
            // Rows are mapped one per iteration exactly as in getCategoryList. Only the WHERE
            // clause differs, so the per-row mapping stays identical across these list methods.
            while (_cursor.moveToNext()) {
                final CategoryEntity _item;
                _item = new CategoryEntity();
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
                final String _tmpFolderId;
                if (_cursor.isNull(_cursorIndexOfFolderId)) {
                    _tmpFolderId = null;
                } else {
                    _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                }
                _item.setFolderId(_tmpFolderId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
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
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _item.setDeleteTag(_tmpDeleteTag);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _item.setColor(_tmpColor);
                final int _tmpSequence;
                _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                _item.setSequence(_tmpSequence);
                final int _tmpCurrentPage;
                _tmpCurrentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                _item.setCurrentPage(_tmpCurrentPage);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _item.setExtendFields(_tmpExtendFields);
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                _item.setParentId(_tmpParentId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _item.setIsFavorite(_tmpIsFavorite);
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _item.setDeleteTime(_tmpDeleteTime);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item.setCloudSyncState(_tmpCloudSyncState);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _item.setIsTop(_tmpIsTop);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item.setGuid(_tmpGuid);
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

    @Override
    public List<CategoryEntity> getRecentDeleteCategory() {
        // The literal 1 is part of the SQL text, so the pooled query below is acquired with zero
        // arguments and nothing is bound.
        final String _sql = "select * from category where delete_flag = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
            final int _cursorIndexOfCurrentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "current_page");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final List<CategoryEntity> _result = new ArrayList<CategoryEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CategoryEntity _item;
                _item = new CategoryEntity();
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
                final String _tmpFolderId;
                if (_cursor.isNull(_cursorIndexOfFolderId)) {
                    _tmpFolderId = null;
                } else {
                    _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                }
                _item.setFolderId(_tmpFolderId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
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
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _item.setDeleteTag(_tmpDeleteTag);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _item.setColor(_tmpColor);
                final int _tmpSequence;
                _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                _item.setSequence(_tmpSequence);
                final int _tmpCurrentPage;
                _tmpCurrentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                _item.setCurrentPage(_tmpCurrentPage);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _item.setExtendFields(_tmpExtendFields);
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                _item.setParentId(_tmpParentId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _item.setIsFavorite(_tmpIsFavorite);
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _item.setDeleteTime(_tmpDeleteTime);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item.setCloudSyncState(_tmpCloudSyncState);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _item.setIsTop(_tmpIsTop);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item.setGuid(_tmpGuid);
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

    @Override
    public List<CategoryEntity> findByIds(final List<String> idList) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from category where ID in (");
        // The placeholder count comes from the list size at this moment. The binding loop below
        // walks the same list, so the list must not change between these two steps or the counts
        // would disagree.
        final int _inputSize = idList.size();
        // appendPlaceholders writes comma-separated question marks. For a three-element list, the
        // SQL becomes `select * from category where ID in (?,?,?)`; for an empty list, nothing is
        // appended between the parentheses.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the list size because the query has no other placeholders. The
        // pooled query must have exactly this many slots for the binds below.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds list elements to positions 1 to n in iteration order. For ["a", null, "b"], index
        // 1 gets "a", index 2 gets NULL (which matches no row), and index 3 gets "b".
        for (String _item : idList) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The guard runs after the SQL is built and bound, but before the query executes.
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
            final int _cursorIndexOfCurrentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "current_page");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            // As in the other list methods, the list is pre-sized from the cursor's count, and a
            // query matching nothing returns an empty list.
            final List<CategoryEntity> _result = new ArrayList<CategoryEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The row entity is named _item_1 because _item was already used as the loop
                // variable for the bound ids; the two are unrelated.
                final CategoryEntity _item_1;
                _item_1 = new CategoryEntity();
                final Long _tmpIndexId;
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
                final String _tmpFolderId;
                if (_cursor.isNull(_cursorIndexOfFolderId)) {
                    _tmpFolderId = null;
                } else {
                    _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                }
                _item_1.setFolderId(_tmpFolderId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item_1.setName(_tmpName);
                final Long _tmpCreateTime;
                if (_cursor.isNull(_cursorIndexOfCreateTime)) {
                    _tmpCreateTime = null;
                } else {
                    _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                }
                _item_1.setCreateTime(_tmpCreateTime);
                final Long _tmpModifiedTime;
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                    _tmpModifiedTime = null;
                } else {
                    _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                }
                _item_1.setModifiedTime(_tmpModifiedTime);
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _item_1.setDeleteTag(_tmpDeleteTag);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item_1.setType(_tmpType);
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _item_1.setColor(_tmpColor);
                final int _tmpSequence;
                _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                _item_1.setSequence(_tmpSequence);
                final int _tmpCurrentPage;
                _tmpCurrentPage = _cursor.getInt(_cursorIndexOfCurrentPage);
                _item_1.setCurrentPage(_tmpCurrentPage);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _item_1.setExtendFields(_tmpExtendFields);
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                _item_1.setParentId(_tmpParentId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _item_1.setIsFavorite(_tmpIsFavorite);
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _item_1.setDeleteTime(_tmpDeleteTime);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item_1.setCloudSyncState(_tmpCloudSyncState);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _item_1.setIsTop(_tmpIsTop);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item_1.setGuid(_tmpGuid);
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
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countEntitiesByFavorite() {
        final String _sql = "select count(*) from category where delete_flag = 0 and is_favorite = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _result;
            // A count(*) query yields one row even on an empty table, so moveToFirst normally
            // succeeds and column 0 holds the count. The 0 branch is a fallback for a cursor with
            // no rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long countAll() {
        final String _sql = "select count(*) from category";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                // getLong reads the single aggregate column. An empty table gives a count of 0
                // through the normal path, not through the else branch.
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long countDirtyCategories() {
        final String _sql = "select count(*) from category where cloud_sync = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CategoryEntity> getFavoriteCategory(SupportSQLiteQuery query) {
        this.db.assertNotSuspendingTransaction();
        // The caller owns the passed query. It is not released here, only the cursor it produces
        // is closed.
        final Cursor _cursor = DBUtil.query(this.db, query, false, null);
        try {
          final List<CategoryEntity> _result = new ArrayList<CategoryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // The helper reads the row the cursor is currently on, so it must be called right
            // after moveToNext has succeeded.
            _result.add(__entityFromCursor(_cursor));
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if mapping a row throws. A partly built list
          // is never returned on failure.
          _cursor.close();
        }
    }

    @Override
    public List<CategoryEntity> getAllCategory(SupportSQLiteQuery query) {
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, query, false, null);
        try {
          final List<CategoryEntity> _result = new ArrayList<CategoryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityFromCursor(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
    }

    /**
     * Returns an empty list because every field stored here maps directly to a Long, String or int
     * column, so this DAO needs no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
