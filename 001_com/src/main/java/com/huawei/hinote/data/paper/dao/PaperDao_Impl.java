/*
 * Stores and reads rows of the `paper` table through a RoomDatabase, as the implementation of
 * PaperDao. Writes use two reusable statements built once in the constructor: an insert-or-replace
 * adapter for batches, and a shared update that marks every row of a collection as deleted. Each
 * write runs between beginTransaction and endTransaction in the same method. Reads acquire a
 * pooled RoomSQLiteQuery, bind arguments in placeholder order (nulls bound explicitly), copy each
 * cursor row into a new PaperEntity, and close the cursor and release the query in finally. Every
 * DAO method first checks that it is not being called inside a suspending transaction.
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

import com.huawei.hinote.data.paper.entity.PaperEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the database and the two compiled write helpers for the life of the instance, so repeated
 * calls reuse them instead of rebuilding SQL each time.
 */
public final class PaperDao_Impl implements PaperDao {
    /**
     * Every statement runs against this database, and the write methods use its transaction calls
     * to commit or roll back.
     */
    private final RoomDatabase __db;
    /**
     * Turns each PaperEntity into one INSERT OR REPLACE. If a row clashes on a unique or primary
     * key constraint, it is deleted and the new one is written in its place, so inserting the same
     * entity twice leaves one row.
     */
    private final EntityInsertionAdapter<PaperEntity> __insertionAdapterOfPaperEntity;
    /**
     * A single update statement shared between calls; each use must acquire it and then release it
     * so the next caller can bind fresh values.
     */
    private final SharedSQLiteStatement
            __preparedStmtOfMarkCollectionDeleted;

    /**
     * Both write helpers are wired to the given database here, so this object must not be used
     * with any other database instance.
     */
    public PaperDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPaperEntity = new EntityInsertionAdapter<PaperEntity>(__db) {

            @Override
            public String createQuery() {
                // The thirteen column names and the thirteen placeholders are positional: bind()
                // fills index 1 with id through index 13 with modified_time, so adding or
                // reordering a column means changing both lists and every bind index together.
                return "INSERT OR REPLACE INTO `paper` (`id`,`name`,`collection_id`,`orientation`,`type`,`file_path`,`mutable`,`origin`,`is_deleted`,`cloud_sync_state`,`delete_time`,`create_time`,`modified_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PaperEntity value) {
                // A String field that is null is bound as SQL NULL, because bindString does not
                // take a null value; the same pattern repeats for name, collection id and file
                // path.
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
                // Orientation and type are primitive numbers, so they are always bound and never
                // written as NULL.
                stmt.bindLong(4, value.getOrientation());
                stmt.bindLong(5, value.getType());
                if (value.getFilePath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFilePath());
                }
                // The flag and timestamp fields from mutable through modified_time are bound as
                // longs in the same order as the column list, indexes 7 to 13.
                stmt.bindLong(7, value.getMutable());
                stmt.bindLong(8, value.getOrigin());
                stmt.bindLong(9, value.getIsDeleted());
                stmt.bindLong(10, value.getCloudSyncState());
                stmt.bindLong(11, value.getDeleteTime());
                stmt.bindLong(12, value.getCreateTime());
                stmt.bindLong(13, value.getModifiedTime());
            }
        };
        // The soft-delete update takes three placeholders in this order: delete time, modified
        // time, then collection id.
        this.__preparedStmtOfMarkCollectionDeleted = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No is_deleted filter is applied, so rows already marked deleted match again and
                // get new times. For example, with now = 5000 and three rows in collection "c1",
                // all three end with is_deleted '1', delete_time 5000 and modified_time 5000.
                return "update paper set is_deleted = '1', cloud_sync_state = '1', delete_time = ?, modified_time = ? where collection_id = ?";
            }
        };
    }

    @Override
    public void insertAll(List<PaperEntity> entities) {
        // This runs before the transaction opens, so a call from a suspending transaction fails
        // before anything is written.
        this.__db.assertNotSuspendingTransaction();
        // The whole list is written in one transaction: if any row throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the rows already
        // inserted.
        this.__db.beginTransaction();
        try {
            // An empty list inserts nothing and commits an empty transaction; a list with a
            // repeated entity ends with the last copy, because of REPLACE.
            this.__insertionAdapterOfPaperEntity.insert(entities);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int markCollectionDeleted(String collectionId, long now) {
        this.__db.assertNotSuspendingTransaction();
        // Values are bound after acquire and before the transaction opens; all three slots are
        // filled on every call, so no value from an earlier use carries over.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfMarkCollectionDeleted.acquire();
        // The same timestamp goes to both delete_time and modified_time, so a soft-deleted row
        // always has the two times equal.
        _stmt.bindLong(1, now);
        _stmt.bindLong(2, now);
        if (collectionId == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, collectionId);
        }
        this.__db.beginTransaction();
        try {
            // executeUpdateDelete reports the count of changed rows, and that count becomes the
            // return value once the transaction is marked successful.
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            // The transaction ends before the statement is released, and both happen in finally,
            // so a failed update still rolls back and still gives the shared statement back.
            this.__db.endTransaction();
            this.__preparedStmtOfMarkCollectionDeleted.release(_stmt);
        }
    }

    @Override
    public PaperEntity findByCollectionNameOrientation(String collectionId, String name, int orientation, int type) {
        // The 4 is the number of arguments the pooled query must hold; it must equal the count of
        // `?` in the SQL.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from paper where collection_id = ? and name = ? and orientation = ? and type = ? and is_deleted = '0'", 4);
        // A null collectionId or name is bound as NULL, which never equals anything, so such a
        // call always returns null.
        if (collectionId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, collectionId);
        }
        if (name == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, name);
        }
        _statement.bindLong(3, orientation);
        _statement.bindLong(4, type);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read; a missing
            // column throws here instead of returning a wrong field.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
            int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfMutable = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable");
            int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            // Stays null unless the cursor has at least one row, which is how "not found" reaches
            // the caller.
            PaperEntity _result = null;
            int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            // Only the first row is read; any further matches are ignored.
            if (_cursor.moveToFirst()) {
                PaperEntity _item = new PaperEntity();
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
                if (_cursor.isNull(_cursorIndexOfCollectionId)) {
                    _item.setCollectionId(null);
                } else {
                    _item.setCollectionId(_cursor.getString(_cursorIndexOfCollectionId));
                }
                // Numeric columns are read without a null check, since the entity fields are
                // primitive ints and longs.
                _item.setOrientation(_cursor.getInt(_cursorIndexOfOrientation));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _item.setFilePath(null);
                } else {
                    _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
                }
                _item.setMutable(_cursor.getInt(_cursorIndexOfMutable));
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
                _result = _item;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PaperEntity findByFilePath(String filePath) {
        PaperEntity _item;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from paper where file_path = ?", 1);
        if (filePath == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, filePath);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
            int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfMutable = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable");
            int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            // The mapping below matches the other lookups field for field; a new column needs the
            // same change in all four readers.
            if (_cursor.moveToFirst()) {
                _item = new PaperEntity();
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
                if (_cursor.isNull(_cursorIndexOfCollectionId)) {
                    _item.setCollectionId(null);
                } else {
                    _item.setCollectionId(_cursor.getString(_cursorIndexOfCollectionId));
                }
                _item.setOrientation(_cursor.getInt(_cursorIndexOfOrientation));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _item.setFilePath(null);
                } else {
                    _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
                }
                _item.setMutable(_cursor.getInt(_cursorIndexOfMutable));
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
            } else {
                _item = null;
            }
            return _item;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PaperEntity findLatestById(String id) {
        PaperEntity _item;
        // LIMIT 1 after the descending sort makes the database return only one row, so moveToFirst
        // reads the latest one.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from paper where id = ? order by modified_time desc limit 1", 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
            int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfMutable = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable");
            int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            if (_cursor.moveToFirst()) {
                _item = new PaperEntity();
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
                if (_cursor.isNull(_cursorIndexOfCollectionId)) {
                    _item.setCollectionId(null);
                } else {
                    _item.setCollectionId(_cursor.getString(_cursorIndexOfCollectionId));
                }
                _item.setOrientation(_cursor.getInt(_cursorIndexOfOrientation));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _item.setFilePath(null);
                } else {
                    _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
                }
                _item.setMutable(_cursor.getInt(_cursorIndexOfMutable));
                _item.setOrigin(_cursor.getInt(_cursorIndexOfOrigin));
                _item.setIsDeleted(_cursor.getInt(_cursorIndexOfIsDeleted));
                _item.setCloudSyncState(_cursor.getInt(_cursorIndexOfCloudSyncState));
                _item.setDeleteTime(_cursor.getLong(_cursorIndexOfDeleteTime));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
            } else {
                _item = null;
            }
            return _item;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PaperEntity> findByCollectionAndOrientation(String collectionId, int orientation, int type, int isDeleted) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from paper where collection_id = ? and orientation = ? and type = ? and is_deleted = ? order by modified_time desc", 4);
        if (collectionId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, collectionId);
        }
        _statement.bindLong(2, orientation);
        _statement.bindLong(3, type);
        // isDeleted is bound as a number, while the other queries compare is_deleted to the text
        // '0'; callers pass the flag value they want, such as 0 for live rows.
        _statement.bindLong(4, isDeleted);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
            int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfMutable = CursorUtil.getColumnIndexOrThrow(_cursor, "mutable");
            int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
            int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync_state");
            int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            // The list is sized from the row count up front, so it does not grow while rows are
            // added.
            List<PaperEntity> _result = new ArrayList<>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once in the
            // query's order, and the list keeps that newest-first order.
            while (_cursor.moveToNext()) {
                PaperEntity _item = new PaperEntity();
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
                if (_cursor.isNull(_cursorIndexOfCollectionId)) {
                    _item.setCollectionId(null);
                } else {
                    _item.setCollectionId(_cursor.getString(_cursorIndexOfCollectionId));
                }
                _item.setOrientation(_cursor.getInt(_cursorIndexOfOrientation));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _item.setFilePath(null);
                } else {
                    _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
                }
                _item.setMutable(_cursor.getInt(_cursorIndexOfMutable));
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
            _statement.release();
        }
    }

    @Override
    public int countById(String id) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(*) from paper where id=?", 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column 0 is the only column the count query returns.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countByIdOriginState(String id, int origin, int isDeleted) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(*) from paper where id=? and origin = ? and is_deleted = ?", 3);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        _statement.bindLong(2, origin);
        _statement.bindLong(3, isDeleted);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // As in countById, the single count row gives the answer, and the method falls back to
            // 0 if the cursor is empty.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list, because every column maps straight to a String, int or long and no
     * type converter is involved.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
