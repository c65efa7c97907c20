/*
 * Stores and reads note outline entries in the SQLite table note_outline through Room, turning
 * each NoteOutlineEntity into one sixteen-column row and back. The constructor prepares an
 * insertion adapter and three reusable delete statements on the shared RoomDatabase. Each write
 * executes inside a transaction that commits only when setTransactionSuccessful is reached, so an
 * exception rolls it back. Each read binds its arguments into a pooled RoomSQLiteQuery, copies
 * cursor rows into new entities, then closes the cursor and releases the query in finally. Several
 * single-row lookups pick the first or last entry of a sibling chain by testing parent_outline_id,
 * pre_outline_id or next_outline_id for NULL.
 */
package com.huawei.hinote.data.dao.note;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.entity.NoteOutlineEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every field is final and assigned once in the constructor, so an instance keeps no state between
 * calls apart from the compiled statements cached inside the adapter and the three
 * SharedSQLiteStatement objects. Those caches lend their statement to one caller at a time through
 * acquire and release, which is why each single-value delete pairs the two in a try/finally.
 */
public final class NoteOutlineDao_Impl implements NoteOutlineDao {
    /**
     * The one database handle used for transactions, statement compilation and queries. The
     * insertion adapter and delete statements are built against this same instance, so a
     * transaction begun here also covers the statements they execute, and endTransaction here
     * commits or rolls back their work together.
     */
    private final RoomDatabase __db;

    /**
     * Writes whole entities with INSERT OR REPLACE. Its SQL lists sixteen columns and its bind
     * method fills placeholders 1 to 16 in exactly that order, so a new column needs a name in the
     * list, one more question mark and a bind call at the matching position; if any of the three
     * falls out of step, values are stored in the wrong columns.
     */
    private final EntityInsertionAdapter<NoteOutlineEntity> __insertionAdapterOfNoteOutlineEntity;

    /**
     * Backs deleteAllNoteOutlines. The statement has no parameters, so the cached compiled copy
     * can be executed again and again without rebinding anything between calls.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllNoteOutlines;

    /**
     * Backs deleteByNoteId. Its single placeholder is rebound at index 1 on every call, on both
     * the null and the non-null branch, so a note id from an earlier call is always overwritten
     * before the next delete runs.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByNoteId;

    /**
     * Backs deleteById. It takes one string and compares it with the ID column, which is a text
     * column distinct from the numeric _id that the insert binds at position 1.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Only wrapper objects are created here: each SQL string comes from a createQuery override,
     * and Room compiles it the first time the statement is acquired, so constructing the DAO does
     * not query the database. The same RoomDatabase is handed to every wrapper, keeping all
     * statements on one database.
     */
    public NoteOutlineDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The anonymous adapter supplies the two things Room needs to write an entity: the SQL
        // text and a bind routine. Room's insert binds and executes once for every entity, reusing
        // the single compiled statement between them.
        this.__insertionAdapterOfNoteOutlineEntity = new EntityInsertionAdapter<NoteOutlineEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes SQLite delete any existing row that would violate a primary-key
                // or unique constraint before inserting the new one, so saving an entity whose key
                // already exists overwrites that row instead of raising a constraint error. The
                // sixteen question marks pair one-to-one with the sixteen listed columns.
                return "INSERT OR REPLACE INTO `note_outline` (`_id`,`ID`,`note_id`,`parent_outline_id`,`level`,`pre_outline_id`,`next_outline_id`,`note_page_id`,`location`,`title`,`type`,`DATA1`,`DATA2`,`DATA3`,`DATA4`,`DATA5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills one row's placeholders from an entity. Every nullable getter is tested first
            // so that a null becomes SQL NULL: bindString does not accept a null string and
            // bindLong takes a primitive, so passing null straight through would throw rather than
            // store NULL.
            @Override
            public void bind(SupportSQLiteStatement stmt, NoteOutlineEntity value) {
                // Position 1 is the _id column. A null index id stores NULL there; a non-null Long
                // is unboxed into bindLong, so the stored value is exactly the entity's number.
                if (value.getIndexId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getIndexId());
                }
                // Position 2 is the text ID that deleteById, deleteEntitiesInIds, getEntityById
                // and getEntityByIdAndLevel match on; it is kept apart from the numeric _id at
                // position 1.
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }
                // Position 3 is note_id, the column deleteByNoteId, getEntitiesByNoteId,
                // getAllFirstLevelEntity and getLastRootEntity filter on; a NULL stored here keeps
                // the row out of all four, since = never matches NULL.
                if (value.getNoteId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNoteId());
                }
                // Positions 4, 6 and 7 hold the parent, previous and next links. A NULL in them
                // has meaning for this DAO: getFirstEntityByParentId,
                // getLastChildOutlineByParentId and getLastMainOutlineByPageId select rows by
                // testing these columns with is null, so an entity saved with a null link can
                // become the head or tail those methods return.
                if (value.getParentOutlineId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getParentOutlineId());
                }
                // Level (position 5) and type (position 11) are bound with bindLong and no null
                // test, so they are always stored as numbers. The level = 0 filters and
                // getEntityByIdAndLevel compare against this stored value.
                stmt.bindLong(5, value.getLevel());
                if (value.getPreOutlineId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPreOutlineId());
                }
                if (value.getNextOutlineId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getNextOutlineId());
                }
                // Position 8 is note_page_id, the column getEntitiesByPageId,
                // getNoteOutlinesByNotePageId, getLastMainOutlineByPageId and
                // deleteOutlinesByNotePageIds filter on; it is independent of note_id at position
                // 3.
                if (value.getNotePageId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getNotePageId());
                }
                // Location and title at positions 9 and 10 are only stored and read back; no query
                // in this DAO filters on either of them.
                if (value.getLocation() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getLocation());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTitle());
                }
                // Worked example: an entity with title "Intro" and type 2 binds "Intro" at
                // position 10 and the long 2 at position 11, lining up with title and type as the
                // tenth and eleventh names in the column list.
                stmt.bindLong(11, value.getType());
                // DATA1 to DATA5 fill positions 12 to 16 in order. No query filters on them; each
                // keeps a null as NULL here, and the read methods turn that NULL back into null.
                if (value.getData1() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getData1());
                }
                if (value.getData2() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getData2());
                }
                if (value.getData3() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getData3());
                }
                if (value.getData4() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getData4());
                }
                if (value.getData5() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getData5());
                }
            }
        };
        // No WHERE clause: one execution empties note_outline for every note and page at once,
        // which is what deleteAllNoteOutlines relies on.
        this.__preparedStmtOfDeleteAllNoteOutlines = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from note_outline";
            }
        };
        this.__preparedStmtOfDeleteByNoteId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // note_id is compared with =, so binding NULL here matches no row: an equality
                // test against NULL is never true in SQL, and the delete then removes nothing.
                return "Delete from note_outline where note_id = ?";
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row whose text ID equals the bound string; rows are not chosen by
                // the numeric _id, and rows that only hold the value in a link column are not
                // touched.
                return "Delete from note_outline where ID = ?";
            }
        };
    }

    /**
     * Saves any number of entities under one transaction. If the third of five entities makes the
     * insert throw, setTransactionSuccessful is never reached and endTransaction rolls back the
     * first two as well, so the table ends up with all five or none of them. Existing rows with a
     * conflicting key are replaced, as set by the adapter's SQL.
     */
    @Override
    public void insertOrReplace(NoteOutlineEntity... entities) {
        // Room throws IllegalStateException here when this blocking call comes from a coroutine
        // context inherited from a suspending transaction while not on that transaction's thread,
        // instead of letting it run outside the transaction it appears to be in.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter binds and executes its shared statement once per array element, in array
            // order. An empty array changes nothing and commits an empty transaction; if two
            // elements share a key, the later one replaces the earlier and its values remain.
            __insertionAdapterOfNoteOutlineEntity.insert(entities);
            // Reached only when every insert returned normally; without this call endTransaction
            // would discard all the inserts even on success.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on success and on exception alike, committing or rolling back depending on
            // whether the line above was reached, and always ending the transaction so the
            // connection is not left inside one.
            __db.endTransaction();
        }
    }

    /**
     * Clears every outline row in one transaction. It takes no arguments, so repeated calls reuse
     * the same cached statement with nothing to rebind, and nothing outside note_outline is
     * affected.
     */
    @Override
    public void deleteAllNoteOutlines() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction starts and released only after it ends. acquire returns
        // the cached compiled statement, or compiles a new one when another caller is holding it,
        // so concurrent callers never share one bound statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllNoteOutlines.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed; it is dropped here, so
            // callers cannot tell an already empty table from one that was just cleared.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returning the statement in finally keeps the cache usable after an exception;
            // without release the cached statement would stay marked as taken and every later call
            // would compile a fresh one.
            __preparedStmtOfDeleteAllNoteOutlines.release(_stmt);
        }
    }

    /**
     * Removes every outline whose note_id equals the argument, across all pages and levels of that
     * note, in one transaction. A null or unknown note id deletes nothing and raises no error; the
     * count of removed rows is not returned.
     */
    @Override
    public void deleteByNoteId(String noteId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByNoteId.acquire();
        // Index 1 is the only placeholder; the if/else rebinds it on every call, so the value the
        // shared statement held from a previous use is always replaced before execution.
        int _argIndex = 1;
        if (noteId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, noteId);
        }
        // Binding happens before beginTransaction, so only the execution of the delete runs inside
        // the transaction.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction comes first so the transaction is closed before the statement goes
            // back to the shared cache for the next caller.
            __db.endTransaction();
            __preparedStmtOfDeleteByNoteId.release(_stmt);
        }
    }

    /**
     * Removes the rows whose text ID equals the argument, in one transaction. Only those rows
     * change: rows that hold the same value in parent_outline_id, pre_outline_id or
     * next_outline_id keep it, since this method issues a single delete and no update.
     */
    @Override
    public void deleteById(String outlineId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        // A null outlineId binds NULL, which ID = ? never matches, so the call commits a
        // transaction that deleted nothing.
        if (outlineId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, outlineId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    /**
     * Deletes every row whose ID appears in the list, using one statement sized to the list.
     * Example: ["a", "b", "c"] builds "delete from note_outline where ID in (?,?,?)" and binds "a"
     * at 1, "b" at 2 and "c" at 3, then runs it in one transaction.
     */
    @Override
    public void deleteEntitiesInIds(List<String> ids) {
        __db.assertNotSuspendingTransaction();
        // The SQL is assembled on each call because the number of placeholders follows the list
        // size, so this method cannot use a fixed SharedSQLiteStatement like the single-value
        // deletes.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("delete from note_outline where ID in (");
        // A null list throws NullPointerException here, before any SQL is built or any transaction
        // opened.
        final int _inputSize = ids.size();
        // appendPlaceholders writes the given count of question marks separated by commas; a count
        // of zero writes none and leaves the text "in ()" with no values.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled directly on the database for this call only; the statement is not shared or
        // cached, so the next call compiles its own.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Binding walks the list in iteration order with a 1-based index that moves in step with
        // the placeholders. A null element binds NULL, which equals no ID; a duplicate element
        // only adds a redundant placeholder, since IN matches each row once.
        for (String _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // As in the single-value deletes, all values are bound before the transaction opens, and
        // the number of rows deleted is not reported back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes every outline on any of the listed pages by matching note_page_id against an IN
     * list; level and parent do not matter. Example: two page ids compile to "delete from
     * note_outline where note_page_id in (?,?)" with the first id at 1 and the second at 2.
     */
    @Override
    public void deleteOutlinesByNotePageIds(List<String> pageIds) {
        __db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("delete from note_outline where note_page_id in (");
        // Calling size on a null list throws before anything is compiled; an empty list produces
        // "in ()" with nothing bound.
        final int _inputSize = pageIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Position k receives the k-th page id; listing a page twice repeats a placeholder but
        // removes its rows only once, and a null entry binds NULL, which matches no page.
        for (String _item : pageIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The delete and its commit share one transaction, so if execution throws, endTransaction
        // rolls it back and no listed page loses rows.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns every level-0 outline whose note_id equals the argument; the value is compared with
     * note_id, not note_page_id. Each matching row becomes a new entity. The SQL has no ORDER BY,
     * so the list order is whatever SQLite produces, and an empty list means the note has no
     * level-0 rows or the argument was null.
     */
    @Override
    public List<NoteOutlineEntity> getAllFirstLevelEntity(String pageId) {
        // Two conditions but one placeholder: level = 0 is written into the SQL, so only note_id
        // is bound.
        final String _sql = "Select * from note_outline where note_id = ? and level = 0";
        // RoomSQLiteQuery.acquire hands out a pooled query object sized for one argument; that
        // count must match the placeholders in the SQL, and the release in finally gives the
        // object back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (pageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pageId);
        }
        // Checked after binding and before the query runs; binding only fills the in-memory query
        // object and does not touch the database.
        __db.assertNotSuspendingTransaction();
        // The false argument tells Room not to copy the result into memory first, so the cursor
        // stays live on the database until the finally block closes it; the null means no
        // cancellation signal is attached.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws
            // IllegalArgumentException when a name is missing from the SELECT * result, so a table
            // lacking any of the sixteen columns fails here, and the finally block still closes
            // the cursor.
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
            final int _cursorIndexOfParentOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_outline_id");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfPreOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_outline_id");
            final int _cursorIndexOfNextOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_outline_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            // getCount sizes the list up front so it never grows while rows are added; when
            // nothing matches, the loop body never runs and an empty list, not null, is returned.
            final List<NoteOutlineEntity> _result = new ArrayList<NoteOutlineEntity>(_cursor.getCount());
            // moveToNext starts before the first row and returns false after the last, so each row
            // is visited exactly once.
            while (_cursor.moveToNext()) {
                final NoteOutlineEntity _item;
                _item = new NoteOutlineEntity();
                // _id is read into a Long through isNull so that a NULL column yields null rather
                // than whatever getLong returns for NULL.
                final Long _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getLong(_cursorIndexOfIndexId);
                }
                _item.setIndexId(_tmpIndexId);
                // ID, note_id and the link columns are each read with an isNull test first, so a
                // NULL in the table comes back as a null field on the entity.
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpNoteId;
                if (_cursor.isNull(_cursorIndexOfNoteId)) {
                    _tmpNoteId = null;
                } else {
                    _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
                }
                _item.setNoteId(_tmpNoteId);
                final String _tmpParentOutlineId;
                if (_cursor.isNull(_cursorIndexOfParentOutlineId)) {
                    _tmpParentOutlineId = null;
                } else {
                    _tmpParentOutlineId = _cursor.getString(_cursorIndexOfParentOutlineId);
                }
                _item.setParentOutlineId(_tmpParentOutlineId);
                // level is read with getInt without an isNull test, because the entity takes a
                // primitive int; the insert always binds a number here, so rows written through
                // this DAO have one.
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
                final String _tmpPreOutlineId;
                if (_cursor.isNull(_cursorIndexOfPreOutlineId)) {
                    _tmpPreOutlineId = null;
                } else {
                    _tmpPreOutlineId = _cursor.getString(_cursorIndexOfPreOutlineId);
                }
                _item.setPreOutlineId(_tmpPreOutlineId);
                final String _tmpNextOutlineId;
                if (_cursor.isNull(_cursorIndexOfNextOutlineId)) {
                    _tmpNextOutlineId = null;
                } else {
                    _tmpNextOutlineId = _cursor.getString(_cursorIndexOfNextOutlineId);
                }
                _item.setNextOutlineId(_tmpNextOutlineId);
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _item.setNotePageId(_tmpNotePageId);
                // location and title come back as stored; since the insert passes non-null values
                // through bindString unchanged, a saved string reads back equal to what was
                // written.
                final String _tmpLocation;
                if (_cursor.isNull(_cursorIndexOfLocation)) {
                    _tmpLocation = null;
                } else {
                    _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                }
                _item.setLocation(_tmpLocation);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                // type, like level, goes straight into an int; every other field in this loop is a
                // string or the Long index id and keeps NULL as null.
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                // DATA1 to DATA5 are mapped in column order, each with its own null check,
                // mirroring positions 12 to 16 of the insert.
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
                // Each row gets its own entity object, so changing an entity in the returned list
                // affects neither the other entries nor the database until it is saved again
                // through insertOrReplace.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released. Both steps run even when
            // mapping throws, so a failed read neither leaks the cursor nor holds on to the query
            // object.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row of note_outline, with no filter and no arguments, as one entity per row.
     * On an empty table the loop never runs and an empty list is returned.
     */
    @Override
    public List<NoteOutlineEntity> getAllNoteOutlines() {
        final String _sql = "Select * from note_outline";
        // Zero declares that the SQL has no placeholders, so nothing is bound before the query
        // runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The whole table is read through one live cursor, and every row is turned into an entity
        // before the method returns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
            final int _cursorIndexOfParentOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_outline_id");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfPreOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_outline_id");
            final int _cursorIndexOfNextOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_outline_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final List<NoteOutlineEntity> _result = new ArrayList<NoteOutlineEntity>(_cursor.getCount());
            // Rows arrive in the order SQLite happens to scan the table. With no ORDER BY, callers
            // that need outline order must rebuild it from the parent, previous and next values on
            // the entities.
            while (_cursor.moveToNext()) {
                final NoteOutlineEntity _item;
                _item = new NoteOutlineEntity();
                final Long _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getLong(_cursorIndexOfIndexId);
                }
                // setIndexId receives null only when _id holds NULL; any stored integer is boxed
                // into a Long first.
                _item.setIndexId(_tmpIndexId);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpNoteId;
                if (_cursor.isNull(_cursorIndexOfNoteId)) {
                    _tmpNoteId = null;
                } else {
                    _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
                }
                _item.setNoteId(_tmpNoteId);
                final String _tmpParentOutlineId;
                if (_cursor.isNull(_cursorIndexOfParentOutlineId)) {
                    _tmpParentOutlineId = null;
                } else {
                    _tmpParentOutlineId = _cursor.getString(_cursorIndexOfParentOutlineId);
                }
                _item.setParentOutlineId(_tmpParentOutlineId);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
                final String _tmpPreOutlineId;
                if (_cursor.isNull(_cursorIndexOfPreOutlineId)) {
                    _tmpPreOutlineId = null;
                } else {
                    _tmpPreOutlineId = _cursor.getString(_cursorIndexOfPreOutlineId);
                }
                _item.setPreOutlineId(_tmpPreOutlineId);
                final String _tmpNextOutlineId;
                if (_cursor.isNull(_cursorIndexOfNextOutlineId)) {
                    _tmpNextOutlineId = null;
                } else {
                    _tmpNextOutlineId = _cursor.getString(_cursorIndexOfNextOutlineId);
                }
                _item.setNextOutlineId(_tmpNextOutlineId);
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                // note_page_id is copied as stored; rows of every page of every note end up in one
                // list, so grouping them by note or page is left to the caller.
                _item.setNotePageId(_tmpNotePageId);
                final String _tmpLocation;
                if (_cursor.isNull(_cursorIndexOfLocation)) {
                    _tmpLocation = null;
                } else {
                    _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                }
                _item.setLocation(_tmpLocation);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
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
            // Returned before the finally block runs; the list is already fully built, so closing
            // the cursor afterwards does not affect its contents.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every outline whose note_id equals the argument, at all levels and on all pages,
     * whereas getAllFirstLevelEntity keeps only the level-0 rows of a note. A null argument binds
     * NULL and the list comes back empty.
     */
    @Override
    public List<NoteOutlineEntity> getEntitiesByNoteId(String noteId) {
        final String _sql = "Select * from note_outline where note_id = ?";
        // One argument slot, filled at index 1 just below; RoomSQLiteQuery argument indexes start
        // at 1, as in SQLite.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (noteId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, noteId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The indexes stay valid for the life of this cursor, so resolving them outside the
            // loop avoids a name lookup on every row.
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
            final int _cursorIndexOfParentOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_outline_id");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfPreOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_outline_id");
            final int _cursorIndexOfNextOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_outline_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            // Capacity equals the number of matched rows, which for this query is the number of
            // outline rows stored for the note.
            final List<NoteOutlineEntity> _result = new ArrayList<NoteOutlineEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NoteOutlineEntity _item;
                _item = new NoteOutlineEntity();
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
                final String _tmpNoteId;
                if (_cursor.isNull(_cursorIndexOfNoteId)) {
                    _tmpNoteId = null;
                } else {
                    _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
                }
                _item.setNoteId(_tmpNoteId);
                final String _tmpParentOutlineId;
                if (_cursor.isNull(_cursorIndexOfParentOutlineId)) {
                    _tmpParentOutlineId = null;
                } else {
                    _tmpParentOutlineId = _cursor.getString(_cursorIndexOfParentOutlineId);
                }
                // A NULL parent_outline_id stays null on the entity; getLastMainOutlineByPageId
                // uses that same NULL to pick top-level entries of a page.
                _item.setParentOutlineId(_tmpParentOutlineId);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
                final String _tmpPreOutlineId;
                if (_cursor.isNull(_cursorIndexOfPreOutlineId)) {
                    _tmpPreOutlineId = null;
                } else {
                    _tmpPreOutlineId = _cursor.getString(_cursorIndexOfPreOutlineId);
                }
                // Previous and next links come back exactly as stored, including NULL, which is
                // the value getFirstEntityByParentId and getLastChildOutlineByParentId test for
                // when they pick the first and last entry under a parent.
                _item.setPreOutlineId(_tmpPreOutlineId);
                final String _tmpNextOutlineId;
                if (_cursor.isNull(_cursorIndexOfNextOutlineId)) {
                    _tmpNextOutlineId = null;
                } else {
                    _tmpNextOutlineId = _cursor.getString(_cursorIndexOfNextOutlineId);
                }
                _item.setNextOutlineId(_tmpNextOutlineId);
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _item.setNotePageId(_tmpNotePageId);
                final String _tmpLocation;
                if (_cursor.isNull(_cursorIndexOfLocation)) {
                    _tmpLocation = null;
                } else {
                    _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                }
                _item.setLocation(_tmpLocation);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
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
            // Released after the cursor closes; the pool may hand this object to another query
            // afterwards, so it must not be used past this point.
            _statement.release();
        }
    }

    /**
     * Returns every outline whose note_page_id equals the argument. The filter is the same as in
     * getNoteOutlinesByNotePageId, differing only in keyword case, which SQLite ignores, so both
     * methods return the same rows.
     */
    @Override
    public List<NoteOutlineEntity> getEntitiesByPageId(String pageId) {
        final String _sql = "select * from note_outline where note_page_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null pageId binds NULL; note_page_id = NULL is never true, so outlines stored without
        // a page id cannot be fetched through this method.
        if (pageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pageId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
            final int _cursorIndexOfParentOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_outline_id");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfPreOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_outline_id");
            final int _cursorIndexOfNextOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_outline_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final List<NoteOutlineEntity> _result = new ArrayList<NoteOutlineEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NoteOutlineEntity _item;
                _item = new NoteOutlineEntity();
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
                final String _tmpNoteId;
                if (_cursor.isNull(_cursorIndexOfNoteId)) {
                    _tmpNoteId = null;
                } else {
                    _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
                }
                _item.setNoteId(_tmpNoteId);
                final String _tmpParentOutlineId;
                if (_cursor.isNull(_cursorIndexOfParentOutlineId)) {
                    _tmpParentOutlineId = null;
                } else {
                    _tmpParentOutlineId = _cursor.getString(_cursorIndexOfParentOutlineId);
                }
                _item.setParentOutlineId(_tmpParentOutlineId);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
                final String _tmpPreOutlineId;
                if (_cursor.isNull(_cursorIndexOfPreOutlineId)) {
                    _tmpPreOutlineId = null;
                } else {
                    _tmpPreOutlineId = _cursor.getString(_cursorIndexOfPreOutlineId);
                }
                _item.setPreOutlineId(_tmpPreOutlineId);
                final String _tmpNextOutlineId;
                if (_cursor.isNull(_cursorIndexOfNextOutlineId)) {
                    _tmpNextOutlineId = null;
                } else {
                    _tmpNextOutlineId = _cursor.getString(_cursorIndexOfNextOutlineId);
                }
                _item.setNextOutlineId(_tmpNextOutlineId);
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    // Every entity returned here carries the requested page id, because the WHERE
                    // clause admits only rows whose note_page_id equals it.
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _item.setNotePageId(_tmpNotePageId);
                final String _tmpLocation;
                if (_cursor.isNull(_cursorIndexOfLocation)) {
                    _tmpLocation = null;
                } else {
                    _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                }
                _item.setLocation(_tmpLocation);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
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

    /**
     * Returns the direct children of one parent, those whose parent_outline_id equals the
     * argument. Deeper descendants are not included, so gathering a whole subtree takes one call
     * per level.
     */
    @Override
    public List<NoteOutlineEntity> getEntitiesByParentId(String parentId) {
        // No ORDER BY: callers that need siblings in order must follow the pre_outline_id and
        // next_outline_id values of the returned entities, starting from the one
        // getFirstEntityByParentId returns.
        final String _sql = "select * from note_outline where parent_outline_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Passing null does not fetch top-level outlines: parent_outline_id = NULL is never true,
        // so the list comes back empty. getLastMainOutlineByPageId uses is null for that case
        // instead.
        if (parentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
            final int _cursorIndexOfParentOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_outline_id");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfPreOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_outline_id");
            final int _cursorIndexOfNextOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_outline_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final List<NoteOutlineEntity> _result = new ArrayList<NoteOutlineEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NoteOutlineEntity _item;
                _item = new NoteOutlineEntity();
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
                final String _tmpNoteId;
                if (_cursor.isNull(_cursorIndexOfNoteId)) {
                    _tmpNoteId = null;
                } else {
                    _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
                }
                _item.setNoteId(_tmpNoteId);
                final String _tmpParentOutlineId;
                if (_cursor.isNull(_cursorIndexOfParentOutlineId)) {
                    _tmpParentOutlineId = null;
                } else {
                    _tmpParentOutlineId = _cursor.getString(_cursorIndexOfParentOutlineId);
                }
                // parentOutlineId on each returned entity always equals the argument, since only
                // rows with that exact parent pass the filter.
                _item.setParentOutlineId(_tmpParentOutlineId);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
                final String _tmpPreOutlineId;
                if (_cursor.isNull(_cursorIndexOfPreOutlineId)) {
                    _tmpPreOutlineId = null;
                } else {
                    _tmpPreOutlineId = _cursor.getString(_cursorIndexOfPreOutlineId);
                }
                _item.setPreOutlineId(_tmpPreOutlineId);
                final String _tmpNextOutlineId;
                if (_cursor.isNull(_cursorIndexOfNextOutlineId)) {
                    _tmpNextOutlineId = null;
                } else {
                    _tmpNextOutlineId = _cursor.getString(_cursorIndexOfNextOutlineId);
                }
                _item.setNextOutlineId(_tmpNextOutlineId);
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _item.setNotePageId(_tmpNotePageId);
                final String _tmpLocation;
                if (_cursor.isNull(_cursorIndexOfLocation)) {
                    _tmpLocation = null;
                } else {
                    _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                }
                _item.setLocation(_tmpLocation);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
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

    /**
     * Looks up one outline by its text ID. moveToFirst decides the result: a found row is mapped
     * into a new entity, while no match, including a null argument, returns null.
     */
    @Override
    public NoteOutlineEntity getEntityById(String id) {
        // limit 1 stops after the first match; if several rows shared the ID, which one comes back
        // is not fixed, because there is no ORDER BY.
        final String _sql = "Select * from note_outline where ID = ? limit 1";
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
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
            final int _cursorIndexOfParentOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_outline_id");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfPreOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_outline_id");
            final int _cursorIndexOfNextOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_outline_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            // Declared final without a value and assigned exactly once on each branch, so Java's
            // definite-assignment rule guarantees no path returns it unset.
            final NoteOutlineEntity _result;
            // moveToFirst is false on an empty result and sends control to the null branch; with
            // limit 1 there is at most one row to map, so no loop is needed.
            if (_cursor.moveToFirst()) {
                _result = new NoteOutlineEntity();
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
                final String _tmpNoteId;
                if (_cursor.isNull(_cursorIndexOfNoteId)) {
                    _tmpNoteId = null;
                } else {
                    _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
                }
                _result.setNoteId(_tmpNoteId);
                final String _tmpParentOutlineId;
                if (_cursor.isNull(_cursorIndexOfParentOutlineId)) {
                    _tmpParentOutlineId = null;
                } else {
                    _tmpParentOutlineId = _cursor.getString(_cursorIndexOfParentOutlineId);
                }
                _result.setParentOutlineId(_tmpParentOutlineId);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _result.setLevel(_tmpLevel);
                final String _tmpPreOutlineId;
                if (_cursor.isNull(_cursorIndexOfPreOutlineId)) {
                    _tmpPreOutlineId = null;
                } else {
                    _tmpPreOutlineId = _cursor.getString(_cursorIndexOfPreOutlineId);
                }
                _result.setPreOutlineId(_tmpPreOutlineId);
                final String _tmpNextOutlineId;
                if (_cursor.isNull(_cursorIndexOfNextOutlineId)) {
                    _tmpNextOutlineId = null;
                } else {
                    _tmpNextOutlineId = _cursor.getString(_cursorIndexOfNextOutlineId);
                }
                _result.setNextOutlineId(_tmpNextOutlineId);
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _result.setNotePageId(_tmpNotePageId);
                final String _tmpLocation;
                if (_cursor.isNull(_cursorIndexOfLocation)) {
                    _tmpLocation = null;
                } else {
                    _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                }
                _result.setLocation(_tmpLocation);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.setTitle(_tmpTitle);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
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
                // An absent ID ends here, and the method returns null instead of throwing, so
                // callers must check the result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds an outline by text ID, but only if it also sits at the given level. Example: for a row
     * with ID "x" at level 1, the call ("x", 1) returns it while ("x", 0) returns null.
     */
    @Override
    public NoteOutlineEntity getEntityByIdAndLevel(String id, int level) {
        final String _sql = "Select * from note_outline where ID = ? and level = ? limit 1";
        // Two argument slots: the ID at index 1 and the level at index 2, in the order the
        // placeholders appear in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // The index is set to 2 for the level. The int widens to long for bindLong, so any int
        // level, negative ones included, binds without loss.
        _argIndex = 2;
        _statement.bindLong(_argIndex, level);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
            final int _cursorIndexOfParentOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_outline_id");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfPreOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_outline_id");
            final int _cursorIndexOfNextOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_outline_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final NoteOutlineEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new NoteOutlineEntity();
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
                final String _tmpNoteId;
                if (_cursor.isNull(_cursorIndexOfNoteId)) {
                    _tmpNoteId = null;
                } else {
                    _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
                }
                _result.setNoteId(_tmpNoteId);
                final String _tmpParentOutlineId;
                if (_cursor.isNull(_cursorIndexOfParentOutlineId)) {
                    _tmpParentOutlineId = null;
                } else {
                    _tmpParentOutlineId = _cursor.getString(_cursorIndexOfParentOutlineId);
                }
                _result.setParentOutlineId(_tmpParentOutlineId);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                // The level read back equals the argument for any row returned, because the WHERE
                // clause already compared it.
                _result.setLevel(_tmpLevel);
                final String _tmpPreOutlineId;
                if (_cursor.isNull(_cursorIndexOfPreOutlineId)) {
                    _tmpPreOutlineId = null;
                } else {
                    _tmpPreOutlineId = _cursor.getString(_cursorIndexOfPreOutlineId);
                }
                _result.setPreOutlineId(_tmpPreOutlineId);
                final String _tmpNextOutlineId;
                if (_cursor.isNull(_cursorIndexOfNextOutlineId)) {
                    _tmpNextOutlineId = null;
                } else {
                    _tmpNextOutlineId = _cursor.getString(_cursorIndexOfNextOutlineId);
                }
                _result.setNextOutlineId(_tmpNextOutlineId);
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _result.setNotePageId(_tmpNotePageId);
                final String _tmpLocation;
                if (_cursor.isNull(_cursorIndexOfLocation)) {
                    _tmpLocation = null;
                } else {
                    _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                }
                _result.setLocation(_tmpLocation);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.setTitle(_tmpTitle);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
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
                // Reached when no row has both the ID and the level, or the ID was null; the
                // method then returns null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first child of a parent: a row with that parent_outline_id and a NULL
     * pre_outline_id. Returns null when the parent has no children or every child names a
     * predecessor.
     */
    @Override
    public NoteOutlineEntity getFirstEntityByParentId(String parentId) {
        // pre_outline_id is null marks the start of a parent's sibling chain; if more than one
        // child of the same parent had a NULL predecessor, limit 1 would return one of them with
        // no fixed choice.
        final String _sql = "select * from note_outline where parent_outline_id = ? and pre_outline_id is null limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null parentId binds NULL and matches nothing, so this method cannot fetch the first
        // top-level row.
        if (parentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
            final int _cursorIndexOfParentOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_outline_id");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfPreOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_outline_id");
            final int _cursorIndexOfNextOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_outline_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final NoteOutlineEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new NoteOutlineEntity();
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
                final String _tmpNoteId;
                if (_cursor.isNull(_cursorIndexOfNoteId)) {
                    _tmpNoteId = null;
                } else {
                    _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
                }
                _result.setNoteId(_tmpNoteId);
                final String _tmpParentOutlineId;
                if (_cursor.isNull(_cursorIndexOfParentOutlineId)) {
                    _tmpParentOutlineId = null;
                } else {
                    _tmpParentOutlineId = _cursor.getString(_cursorIndexOfParentOutlineId);
                }
                _result.setParentOutlineId(_tmpParentOutlineId);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _result.setLevel(_tmpLevel);
                final String _tmpPreOutlineId;
                if (_cursor.isNull(_cursorIndexOfPreOutlineId)) {
                    _tmpPreOutlineId = null;
                } else {
                    _tmpPreOutlineId = _cursor.getString(_cursorIndexOfPreOutlineId);
                }
                // preOutlineId is always null for the row returned here, since the query admits
                // only rows whose pre_outline_id is NULL.
                _result.setPreOutlineId(_tmpPreOutlineId);
                final String _tmpNextOutlineId;
                if (_cursor.isNull(_cursorIndexOfNextOutlineId)) {
                    _tmpNextOutlineId = null;
                } else {
                    _tmpNextOutlineId = _cursor.getString(_cursorIndexOfNextOutlineId);
                }
                _result.setNextOutlineId(_tmpNextOutlineId);
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _result.setNotePageId(_tmpNotePageId);
                final String _tmpLocation;
                if (_cursor.isNull(_cursorIndexOfLocation)) {
                    _tmpLocation = null;
                } else {
                    _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                }
                _result.setLocation(_tmpLocation);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.setTitle(_tmpTitle);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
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
                // Reached when the parent has no children at all, or when every child names a
                // predecessor; both cases return null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Mirror of getFirstEntityByParentId: returns a child of the given parent whose
     * next_outline_id is NULL, the last one in its sibling chain, or null when the parent has no
     * such child.
     */
    @Override
    public NoteOutlineEntity getLastChildOutlineByParentId(String parentId) {
        final String _sql = "select * from note_outline where parent_outline_id = ? and next_outline_id is null limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null parentId binds NULL, which parent_outline_id = ? never matches, so top-level rows
        // are out of reach here; getLastMainOutlineByPageId covers that case by page.
        if (parentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
            final int _cursorIndexOfParentOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_outline_id");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfPreOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_outline_id");
            final int _cursorIndexOfNextOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_outline_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final NoteOutlineEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new NoteOutlineEntity();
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
                final String _tmpNoteId;
                if (_cursor.isNull(_cursorIndexOfNoteId)) {
                    _tmpNoteId = null;
                } else {
                    _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
                }
                _result.setNoteId(_tmpNoteId);
                final String _tmpParentOutlineId;
                if (_cursor.isNull(_cursorIndexOfParentOutlineId)) {
                    _tmpParentOutlineId = null;
                } else {
                    _tmpParentOutlineId = _cursor.getString(_cursorIndexOfParentOutlineId);
                }
                _result.setParentOutlineId(_tmpParentOutlineId);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _result.setLevel(_tmpLevel);
                final String _tmpPreOutlineId;
                if (_cursor.isNull(_cursorIndexOfPreOutlineId)) {
                    _tmpPreOutlineId = null;
                } else {
                    _tmpPreOutlineId = _cursor.getString(_cursorIndexOfPreOutlineId);
                }
                _result.setPreOutlineId(_tmpPreOutlineId);
                final String _tmpNextOutlineId;
                if (_cursor.isNull(_cursorIndexOfNextOutlineId)) {
                    _tmpNextOutlineId = null;
                } else {
                    _tmpNextOutlineId = _cursor.getString(_cursorIndexOfNextOutlineId);
                }
                // nextOutlineId on the returned entity is always null, as the filter requires; its
                // preOutlineId holds whatever predecessor ID is stored, possibly null.
                _result.setNextOutlineId(_tmpNextOutlineId);
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _result.setNotePageId(_tmpNotePageId);
                final String _tmpLocation;
                if (_cursor.isNull(_cursorIndexOfLocation)) {
                    _tmpLocation = null;
                } else {
                    _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                }
                _result.setLocation(_tmpLocation);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.setTitle(_tmpTitle);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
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
                // Reached when no child of the parent has a NULL next_outline_id, including when
                // the parent has no children.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a top-level outline of a page, one whose parent_outline_id is NULL, that also has a
     * NULL next_outline_id, the tail of that page's top-level chain; null when the page has none.
     */
    @Override
    public NoteOutlineEntity getLastMainOutlineByPageId(String pageId) {
        // All three conditions must hold: a top-level row with a successor, or a last child that
        // has a parent, is skipped. The two is null tests need no argument, so only the page id is
        // bound.
        final String _sql = "select * from note_outline where note_page_id = ? and next_outline_id is null and parent_outline_id is null limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (pageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pageId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
            final int _cursorIndexOfParentOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_outline_id");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfPreOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_outline_id");
            final int _cursorIndexOfNextOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_outline_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final NoteOutlineEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new NoteOutlineEntity();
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
                final String _tmpNoteId;
                if (_cursor.isNull(_cursorIndexOfNoteId)) {
                    _tmpNoteId = null;
                } else {
                    _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
                }
                _result.setNoteId(_tmpNoteId);
                final String _tmpParentOutlineId;
                if (_cursor.isNull(_cursorIndexOfParentOutlineId)) {
                    _tmpParentOutlineId = null;
                } else {
                    _tmpParentOutlineId = _cursor.getString(_cursorIndexOfParentOutlineId);
                }
                // parentOutlineId is always null on a returned entity, because the query accepts
                // only rows whose parent_outline_id is NULL.
                _result.setParentOutlineId(_tmpParentOutlineId);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _result.setLevel(_tmpLevel);
                final String _tmpPreOutlineId;
                if (_cursor.isNull(_cursorIndexOfPreOutlineId)) {
                    _tmpPreOutlineId = null;
                } else {
                    _tmpPreOutlineId = _cursor.getString(_cursorIndexOfPreOutlineId);
                }
                _result.setPreOutlineId(_tmpPreOutlineId);
                final String _tmpNextOutlineId;
                if (_cursor.isNull(_cursorIndexOfNextOutlineId)) {
                    _tmpNextOutlineId = null;
                } else {
                    _tmpNextOutlineId = _cursor.getString(_cursorIndexOfNextOutlineId);
                }
                _result.setNextOutlineId(_tmpNextOutlineId);
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _result.setNotePageId(_tmpNotePageId);
                final String _tmpLocation;
                if (_cursor.isNull(_cursorIndexOfLocation)) {
                    _tmpLocation = null;
                } else {
                    _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                }
                _result.setLocation(_tmpLocation);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.setTitle(_tmpTitle);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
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
                // Reached when the page has no top-level row without a successor; the method then
                // returns null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the level-0 outline of a note that has no next_outline_id; as in
     * getAllFirstLevelEntity, the argument is compared with note_id, not note_page_id. Returns
     * null when the note has no such row.
     */
    @Override
    public NoteOutlineEntity getLastRootEntity(String pageId) {
        // Unlike getLastMainOutlineByPageId, top level is judged here by level = 0 rather than by
        // a NULL parent_outline_id, and rows are chosen by note_id rather than note_page_id.
        final String _sql = "Select * from note_outline where note_id = ? and level = 0 and next_outline_id is null limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (pageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pageId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
            final int _cursorIndexOfParentOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_outline_id");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfPreOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_outline_id");
            final int _cursorIndexOfNextOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_outline_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final NoteOutlineEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new NoteOutlineEntity();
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
                final String _tmpNoteId;
                if (_cursor.isNull(_cursorIndexOfNoteId)) {
                    _tmpNoteId = null;
                } else {
                    _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
                }
                _result.setNoteId(_tmpNoteId);
                final String _tmpParentOutlineId;
                if (_cursor.isNull(_cursorIndexOfParentOutlineId)) {
                    _tmpParentOutlineId = null;
                } else {
                    _tmpParentOutlineId = _cursor.getString(_cursorIndexOfParentOutlineId);
                }
                _result.setParentOutlineId(_tmpParentOutlineId);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                // The level copied here is 0 for any row returned, since the filter pins it.
                _result.setLevel(_tmpLevel);
                final String _tmpPreOutlineId;
                if (_cursor.isNull(_cursorIndexOfPreOutlineId)) {
                    _tmpPreOutlineId = null;
                } else {
                    _tmpPreOutlineId = _cursor.getString(_cursorIndexOfPreOutlineId);
                }
                _result.setPreOutlineId(_tmpPreOutlineId);
                final String _tmpNextOutlineId;
                if (_cursor.isNull(_cursorIndexOfNextOutlineId)) {
                    _tmpNextOutlineId = null;
                } else {
                    _tmpNextOutlineId = _cursor.getString(_cursorIndexOfNextOutlineId);
                }
                _result.setNextOutlineId(_tmpNextOutlineId);
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _result.setNotePageId(_tmpNotePageId);
                final String _tmpLocation;
                if (_cursor.isNull(_cursorIndexOfLocation)) {
                    _tmpLocation = null;
                } else {
                    _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                }
                _result.setLocation(_tmpLocation);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.setTitle(_tmpTitle);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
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
                // Reached when the note has no level-0 row lacking a successor, for example when
                // it has no level-0 rows at all.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every outline on the page whose note_page_id equals the argument, the same rows
     * getEntitiesByPageId returns, with an empty list when the page has none.
     */
    @Override
    public List<NoteOutlineEntity> getNoteOutlinesByNotePageId(String pageId) {
        final String _sql = "Select * from note_outline where note_page_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (pageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pageId);
        }
        __db.assertNotSuspendingTransaction();
        // The cursor lives only within this call; every column is copied into entities before the
        // finally block closes it, so the returned list does not depend on the cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
            final int _cursorIndexOfParentOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_outline_id");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfPreOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_outline_id");
            final int _cursorIndexOfNextOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_outline_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final List<NoteOutlineEntity> _result = new ArrayList<NoteOutlineEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NoteOutlineEntity _item;
                _item = new NoteOutlineEntity();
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
                final String _tmpNoteId;
                if (_cursor.isNull(_cursorIndexOfNoteId)) {
                    _tmpNoteId = null;
                } else {
                    _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
                }
                _item.setNoteId(_tmpNoteId);
                final String _tmpParentOutlineId;
                if (_cursor.isNull(_cursorIndexOfParentOutlineId)) {
                    _tmpParentOutlineId = null;
                } else {
                    _tmpParentOutlineId = _cursor.getString(_cursorIndexOfParentOutlineId);
                }
                _item.setParentOutlineId(_tmpParentOutlineId);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
                final String _tmpPreOutlineId;
                if (_cursor.isNull(_cursorIndexOfPreOutlineId)) {
                    _tmpPreOutlineId = null;
                } else {
                    _tmpPreOutlineId = _cursor.getString(_cursorIndexOfPreOutlineId);
                }
                _item.setPreOutlineId(_tmpPreOutlineId);
                final String _tmpNextOutlineId;
                if (_cursor.isNull(_cursorIndexOfNextOutlineId)) {
                    _tmpNextOutlineId = null;
                } else {
                    _tmpNextOutlineId = _cursor.getString(_cursorIndexOfNextOutlineId);
                }
                _item.setNextOutlineId(_tmpNextOutlineId);
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _item.setNotePageId(_tmpNotePageId);
                final String _tmpLocation;
                if (_cursor.isNull(_cursorIndexOfLocation)) {
                    _tmpLocation = null;
                } else {
                    _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                }
                _item.setLocation(_tmpLocation);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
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

    /**
     * Returns the outline whose pre_outline_id equals the given ID, the entry placed right after
     * it in its chain; null when no row names that ID as its predecessor.
     */
    @Override
    public NoteOutlineEntity getOutlineByPreOutlineId(String preOutlineId) {
        // The answer comes from the successor's own back link, not from the given row's
        // next_outline_id; limit 1 keeps one row if several name the same predecessor.
        final String _sql = "select * from note_outline where pre_outline_id = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null preOutlineId binds NULL and finds nothing; rows without a predecessor are what
        // getFirstEntityByParentId looks for with is null.
        if (preOutlineId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, preOutlineId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
            final int _cursorIndexOfParentOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_outline_id");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfPreOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_outline_id");
            final int _cursorIndexOfNextOutlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_outline_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final NoteOutlineEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new NoteOutlineEntity();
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
                final String _tmpNoteId;
                if (_cursor.isNull(_cursorIndexOfNoteId)) {
                    _tmpNoteId = null;
                } else {
                    _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
                }
                _result.setNoteId(_tmpNoteId);
                final String _tmpParentOutlineId;
                if (_cursor.isNull(_cursorIndexOfParentOutlineId)) {
                    _tmpParentOutlineId = null;
                } else {
                    _tmpParentOutlineId = _cursor.getString(_cursorIndexOfParentOutlineId);
                }
                _result.setParentOutlineId(_tmpParentOutlineId);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _result.setLevel(_tmpLevel);
                final String _tmpPreOutlineId;
                if (_cursor.isNull(_cursorIndexOfPreOutlineId)) {
                    _tmpPreOutlineId = null;
                } else {
                    _tmpPreOutlineId = _cursor.getString(_cursorIndexOfPreOutlineId);
                }
                // preOutlineId on the result always equals the argument, since it is the column
                // the query matched.
                _result.setPreOutlineId(_tmpPreOutlineId);
                final String _tmpNextOutlineId;
                if (_cursor.isNull(_cursorIndexOfNextOutlineId)) {
                    _tmpNextOutlineId = null;
                } else {
                    _tmpNextOutlineId = _cursor.getString(_cursorIndexOfNextOutlineId);
                }
                _result.setNextOutlineId(_tmpNextOutlineId);
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _result.setNotePageId(_tmpNotePageId);
                final String _tmpLocation;
                if (_cursor.isNull(_cursorIndexOfLocation)) {
                    _tmpLocation = null;
                } else {
                    _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                }
                _result.setLocation(_tmpLocation);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.setTitle(_tmpTitle);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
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
                // Reached when no row lists the given ID in pre_outline_id; the method then
                // returns null rather than throwing.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns only the ID strings of a parent's direct children, without building entities, in no
     * defined order; an empty list when the parent has none or the argument is null.
     */
    @Override
    public List<String> getOutlineIdByParentId(String parentId) {
        // Selecting the single ID column means the cursor has exactly one column, so it is read by
        // position 0 instead of by a name lookup.
        final String _sql = "select ID from note_outline where parent_outline_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (parentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Sized by row count like the entity lists; each matching row contributes exactly one
            // string.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // A child whose ID is NULL adds a null element instead of being skipped, so the
                // list size always equals the number of matching rows.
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

    /**
     * Returns an empty list because every column this DAO reads or writes is a string, a Long or
     * an int, all of which Room binds and reads without a TypeConverter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
