/*
 * Implements the bookmark DAO on a Room database and keeps bookmark rows in the
 * note_page_book_mark table. Writes use an insertion adapter, a delete-by-key adapter, two
 * reusable shared statements, or a per-call compiled statement. Each write runs in its own
 * transaction, which is committed only if the statement finishes without throwing. Reads bind
 * their arguments into a pooled RoomSQLiteQuery and run it through DBUtil.query. They map each
 * cursor row, column by column, into a new NotePageBookMarkEntity, then close the cursor and
 * release the query in a finally block. Null arguments are bound as SQL NULL rather than rejected.
 */
package com.huawei.hinote.data.dao.bookmark;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.entity.NotePageBookMarkEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BookMarkDao_Impl implements BookMarkDao {
  /**
   * Every query, transaction and compiled statement in this class goes through this one database
   * instance. It is also handed to each adapter, so all of them share its transaction state.
   */
  private final RoomDatabase __db;

  /**
   * Writes all ten columns of an entity. Because of OR REPLACE, a row that clashes with an
   * existing unique key replaces the stored row instead of failing the insert.
   */
  private final EntityInsertionAdapter<NotePageBookMarkEntity> __insertionAdapterOfNotePageBookMarkEntity;

  /**
   * Deletes by the _id key alone, so every other field of the entity passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<NotePageBookMarkEntity> __deletionAdapterOfNotePageBookMarkEntity;

  /**
   * acquire hands out a cached compiled statement and release gives it back. Each caller must
   * release it in a finally block so the cached statement can be reused by the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEntityByNoteId;

  /**
   * Same acquire/release contract as the note-id statement, keyed on note_page_id instead.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEntityByPageId;

  public BookMarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotePageBookMarkEntity = new EntityInsertionAdapter<NotePageBookMarkEntity>(__db) {
      @Override
      public String createQuery() {
        // The ten placeholders match bind indexes 1 to 10 below in this column order. Adding or
        // reordering a column means changing both the list and the bind calls together.
        return "INSERT OR REPLACE INTO `note_page_book_mark` (`_id`,`ID`,`note_id`,`note_page_id`,`book_mark_name`,`data1`,`data2`,`data3`,`data4`,`data5`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotePageBookMarkEntity value) {
        // Each absent field is bound as NULL explicitly. Otherwise a reused statement could carry
        // the previous entity's value for that slot into this row.
        if (value.getIndexId() == null) {
          stmt.bindNull(1);
        } else {
          // Reached only for a non-null Long, so the unboxing here cannot throw.
          stmt.bindLong(1, value.getIndexId());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getNoteId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNoteId());
        }
        if (value.getNotePageId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNotePageId());
        }
        if (value.getBookMarkName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBookMarkName());
        }
        // data1 to data5 are all bound as text, at indexes 6 to 10 in that order.
        if (value.getData1() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getData1());
        }
        if (value.getData2() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getData2());
        }
        if (value.getData3() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getData3());
        }
        if (value.getData4() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getData4());
        }
        if (value.getData5() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getData5());
        }
      }
    };
    this.__deletionAdapterOfNotePageBookMarkEntity = new EntityDeletionOrUpdateAdapter<NotePageBookMarkEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `note_page_book_mark` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotePageBookMarkEntity value) {
        // An entity with a null index id binds NULL. Since `_id = NULL` is never true in SQL, such
        // a delete removes no row.
        if (value.getIndexId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIndexId());
        }
      }
    };
    this.__preparedStmtOfDeleteEntityByNoteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matching on note_id removes every bookmark of the note, whatever page it sits on.
        final String _query = "delete from note_page_book_mark where note_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEntityByPageId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every bookmark on the given page. With a NULL argument nothing matches, because
        // `= NULL` is never true.
        final String _query = "delete from note_page_book_mark where note_page_id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list: every column here maps straight to String or Long, so no type converter
   * is involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertOrReplace(final NotePageBookMarkEntity... entitys) {
    // Throws if called from inside a coroutine-based Room transaction, where this blocking call
    // would not join that transaction.
    __db.assertNotSuspendingTransaction();
    // The whole varargs batch shares one transaction. If any row fails, endTransaction runs
    // without a success mark and rolls back the rows this call already inserted.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotePageBookMarkEntity.insert(entitys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NotePageBookMarkEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, but the count is dropped and the method returns
      // nothing.
      __deletionAdapterOfNotePageBookMarkEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEntities(final List<String> pageIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL text is built per call with one placeholder per page id. For example, three ids give
    // `in (?,?,?)` bound at indexes 1 to 3. A null list throws NullPointerException at size(). The
    // list length is also bounded by SQLite's limit on bound parameters.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from note_page_book_mark where note_page_id in (");
    final int _inputSize = pageIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on every call rather than taken from a shared statement, because its text
    // depends on the list length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : pageIds) {
      // A null entry binds NULL, which matches no row in an IN list, so it removes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Compiling and binding happen before the transaction opens; only the execution runs inside
    // it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEntityByNoteId(final String noteId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement for note-id deletes. It is returned in the finally block
    // below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEntityByNoteId.acquire();
    int _argIndex = 1;
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction inside finally, so the statement goes back to the cache even
      // when executeUpdateDelete throws.
      __preparedStmtOfDeleteEntityByNoteId.release(_stmt);
    }
  }

  @Override
  public void deleteEntityByPageId(final String pageId) {
    __db.assertNotSuspendingTransaction();
    // Same acquire, bind, execute and release order as deleteEntityByNoteId, using the page-id
    // statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEntityByPageId.acquire();
    int _argIndex = 1;
    if (pageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEntityByPageId.release(_stmt);
    }
  }

  @Override
  public List<NotePageBookMarkEntity> getEntitiesByNoteId(final String noteId) {
    final String _sql = "select * from note_page_book_mark where note_id = ?";
    // Borrows a pooled query sized for one argument. release in the finally block returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null noteId binds NULL, and `note_id = NULL` matches nothing. The result is then an empty
    // list, not the rows whose note_id is null.
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    __db.assertNotSuspendingTransaction();
    // false leaves the cursor as returned instead of copying it into memory first. That is why it
    // must stay open until the mapping loop ends and be closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once per query, not by position, so the mapping does not
      // depend on the table's column order. A missing column throws IllegalArgumentException.
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfBookMarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_mark_name");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
      // The list is sized up front from the row count, so adding rows does not grow the backing
      // array.
      final List<NotePageBookMarkEntity> _result = new ArrayList<NotePageBookMarkEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotePageBookMarkEntity _item;
        final Long _tmpIndexId;
        // isNull is checked first because getLong returns 0 for NULL. Without the check, a missing
        // id would read back as id 0.
        if (_cursor.isNull(_cursorIndexOfIndexId)) {
          _tmpIndexId = null;
        } else {
          _tmpIndexId = _cursor.getLong(_cursorIndexOfIndexId);
        }
        // The entity is built with its no-argument constructor, then every field is filled through
        // setters in column order.
        _item = new NotePageBookMarkEntity();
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
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item.setNotePageId(_tmpNotePageId);
        final String _tmpBookMarkName;
        if (_cursor.isNull(_cursorIndexOfBookMarkName)) {
          _tmpBookMarkName = null;
        } else {
          _tmpBookMarkName = _cursor.getString(_cursorIndexOfBookMarkName);
        }
        _item.setBookMarkName(_tmpBookMarkName);
        final String _tmpData1;
        // The five data columns follow the same null check, so a NULL stays null instead of
        // becoming an empty string.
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
      // With no matching rows this returns an empty list, never null.
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and this happens whether
      // mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NotePageBookMarkEntity> getEntitiesByPageId(final String pageId) {
    // Same mapping as getEntitiesByNoteId, filtered on the page column instead. A null pageId
    // yields an empty list.
    final String _sql = "select * from note_page_book_mark where note_page_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs without an explicit transaction, as a single read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfBookMarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_mark_name");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
      final List<NotePageBookMarkEntity> _result = new ArrayList<NotePageBookMarkEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotePageBookMarkEntity _item;
        final Long _tmpIndexId;
        if (_cursor.isNull(_cursorIndexOfIndexId)) {
          _tmpIndexId = null;
        } else {
          _tmpIndexId = _cursor.getLong(_cursorIndexOfIndexId);
        }
        _item = new NotePageBookMarkEntity();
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
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item.setNotePageId(_tmpNotePageId);
        final String _tmpBookMarkName;
        if (_cursor.isNull(_cursorIndexOfBookMarkName)) {
          _tmpBookMarkName = null;
        } else {
          _tmpBookMarkName = _cursor.getString(_cursorIndexOfBookMarkName);
        }
        _item.setBookMarkName(_tmpBookMarkName);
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
  public List<NotePageBookMarkEntity> getEntitiesByPageIds(final String noteId,
      final List<String> pageIds) {
    // noteId takes index 1 and the page ids follow from index 2. For noteId "n" and pages
    // ["p1","p2"], the SQL ends `note_id = ? and note_page_id in (?,?)`, _argCount is 3, and the
    // bindings are 1:"n", 2:"p1", 3:"p2".
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from note_page_book_mark where note_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and note_page_id in (");
    // A null pageIds list throws NullPointerException here, before any query is acquired.
    final int _inputSize = pageIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    // The pooled query is sized to _argCount. Binding past that count would fail, so the count
    // must cover noteId plus every page id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    // Starts at 2 because index 1 already holds noteId.
    _argIndex = 2;
    for (String _item : pageIds) {
      // A null entry binds NULL, which never matches in the IN list.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfBookMarkName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_mark_name");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
      // Rows must match both the note and one of the listed pages. Pages that belong to another
      // note are left out even if their ids appear in the list.
      final List<NotePageBookMarkEntity> _result = new ArrayList<NotePageBookMarkEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotePageBookMarkEntity _item_1;
        final Long _tmpIndexId;
        if (_cursor.isNull(_cursorIndexOfIndexId)) {
          _tmpIndexId = null;
        } else {
          _tmpIndexId = _cursor.getLong(_cursorIndexOfIndexId);
        }
        _item_1 = new NotePageBookMarkEntity();
        _item_1.setIndexId(_tmpIndexId);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item_1.setId(_tmpId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item_1.setNoteId(_tmpNoteId);
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item_1.setNotePageId(_tmpNotePageId);
        final String _tmpBookMarkName;
        if (_cursor.isNull(_cursorIndexOfBookMarkName)) {
          _tmpBookMarkName = null;
        } else {
          _tmpBookMarkName = _cursor.getString(_cursorIndexOfBookMarkName);
        }
        _item_1.setBookMarkName(_tmpBookMarkName);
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
        // Entities are added in cursor order. The query has no ORDER BY, so that order is not
        // fixed.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getPageIdFormEntityByNoteId(final String noteId) {
    // Only the page column is selected, so each row is read at column index 0 with no name lookup.
    final String _sql = "select note_page_id from note_page_book_mark where note_id = ?";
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
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // A null page id is kept as a null element rather than skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        // Duplicates are not removed. Two bookmarks on the same page produce that page id twice.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, whether the read succeeds or
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
