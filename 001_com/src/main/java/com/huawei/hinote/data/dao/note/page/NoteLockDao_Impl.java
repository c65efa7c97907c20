/*
 * Implements the note lock data-access interface on top of a RoomDatabase, turning rows of
 * note_lock into NoteLockEntity objects and back. The constructor builds three reusable statement
 * holders: an insert-or-replace adapter that binds all eighteen columns, a delete adapter keyed on
 * _id, and a shared delete-by-note_id statement. Writes run inside a database transaction that is
 * marked successful only after the statement has run, so a thrown exception rolls the write back.
 * Reads take a pooled RoomSQLiteQuery, open a cursor, copy columns into entities, and always close
 * the cursor and release the query in a finally block. Each query or write method first asserts
 * that it is not running inside a suspending transaction.
 */
package com.huawei.hinote.data.dao.note.page;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.entity.NoteLockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NoteLockDao_Impl implements NoteLockDao {
  // The one database that every adapter, statement and transaction in this class runs against. It
  // is passed to each holder's constructor, so they all share its connection.
  private final RoomDatabase __db;

  // Holds a compiled INSERT OR REPLACE statement that is reused across calls. Its bind method must
  // fill positions 1 to 18 in the same order as the column list in its query.
  private final EntityInsertionAdapter<NoteLockEntity> __insertionAdapterOfNoteLockEntity;

  // Deletes by the _id column alone; no other field of the entity affects which row is removed.
  private final EntityDeletionOrUpdateAdapter<NoteLockEntity> __deletionAdapterOfNoteLockEntity;

  // Pooled statement for deleteByNoteId. Every acquire must be paired with a release, or later
  // calls cannot reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByNoteId;

  public NoteLockDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteLockEntity = new EntityInsertionAdapter<NoteLockEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, SQLite resolves a unique or primary key conflict by removing the
        // existing row and inserting this one, so saving an entity whose key is already stored
        // overwrites that row. The eighteen placeholders match bind positions 1 to 18.
        return "INSERT OR REPLACE INTO `note_lock` (`_id`,`ID`,`note_id`,`locked_type`,`locked_status`,`locked_salt`,`locked_encrypt_password`,`origin_title`,`origin_content`,`origin_html`,`userid`,`locked_date_version`,`accout_name`,`DATA1`,`DATA2`,`DATA3`,`DATA4`,`DATA5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteLockEntity value) {
        // Boxed fields are checked for null before binding, because unboxing a null Long would
        // throw; a null is stored as SQL NULL instead.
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
        if (value.getNoteId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNoteId());
        }
        // Type and status are bound with no null check, so they are always written as integers.
        stmt.bindLong(4, value.getLockedType());
        stmt.bindLong(5, value.getLockedStatus());
        if (value.getLockedSalt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLockedSalt());
        }
        if (value.getLockedPassword() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLockedPassword());
        }
        if (value.getOriginTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOriginTitle());
        }
        if (value.getOriginContent() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOriginContent());
        }
        if (value.getOriginHtml() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOriginHtml());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserId());
        }
        // Position 12 is locked_date_version, bound as an integer with no null branch, like
        // positions 4 and 5.
        stmt.bindLong(12, value.getLockedVersion());
        if (value.getAccoutName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAccoutName());
        }
        // Positions 14 to 18 carry DATA1 to DATA5 in order; if the column list in createQuery
        // changes, these indexes must change with it.
        if (value.getData1() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getData1());
        }
        if (value.getData2() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getData2());
        }
        if (value.getData3() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getData3());
        }
        if (value.getData4() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getData4());
        }
        if (value.getData5() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getData5());
        }
      }
    };
    this.__deletionAdapterOfNoteLockEntity = new EntityDeletionOrUpdateAdapter<NoteLockEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is bound, so an entity read earlier by getAllEntities or
        // getEntityByNoteId is enough to remove its row.
        return "DELETE FROM `note_lock` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteLockEntity value) {
        // A null index id binds NULL, and "_id = NULL" is never true in SQL, so such an entity
        // deletes nothing.
        if (value.getIndexId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIndexId());
        }
      }
    };
    this.__preparedStmtOfDeleteByNoteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes exactly one argument, which deleteByNoteId binds before each execution.
        String _query = "delete from note_lock where note_id = ?";
        return _query;
      }
    };
  }

  // An empty list means this implementation needs no type converters: each column is read and
  // written as a plain long, int or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public int countEntitiesByCategoryLocked() {
    // The inner join counts only lock rows whose note_id matches a notes.ID, and only where
    // delete_flag is 0. For example, with three lock rows where one note has delete_flag 1 and
    // another note no longer exists, the result is 1. A note whose ID appears more than once in
    // notes is counted once for each matching row.
    final String _sql = "select count(*) from note_lock join notes on notes.ID = note_id where delete_flag = 0 ";
    // Zero arguments are bound. The query comes from a pool and must be released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row, so the 0 branch only matters if the cursor comes back
      // empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to the pool, and this happens even
      // when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(NoteLockEntity entity) {
    // The deletion runs in its own transaction. Calling setTransactionSuccessful before
    // endTransaction commits it, and an exception from handle skips that call, so endTransaction
    // rolls the deletion back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNoteLockEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByNoteId(String noteId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only after
    // endTransaction. This keeps it out of the pool while it is in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByNoteId.acquire();
    int _argIndex = 1;
    // A null noteId binds NULL, and "note_id = NULL" matches nothing, so rows whose note_id is
    // null are not deleted by this call.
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
      // Releasing in finally returns the statement to the shared holder even when the delete
      // throws.
      __preparedStmtOfDeleteByNoteId.release(_stmt);
    }
  }

  @Override
  public List<NoteLockEntity> getAllEntities() {
    final String _sql = "select * from note_lock";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A column that is missing
      // from the result set throws here, before any rows are read.
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfLockedType = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_type");
      final int _cursorIndexOfLockedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_status");
      final int _cursorIndexOfLockedSalt = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_salt");
      final int _cursorIndexOfLockedPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_encrypt_password");
      final int _cursorIndexOfOriginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_title");
      final int _cursorIndexOfOriginContent = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_content");
      final int _cursorIndexOfOriginHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_html");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
      final int _cursorIndexOfLockedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_date_version");
      final int _cursorIndexOfAccoutName = CursorUtil.getColumnIndexOrThrow(_cursor, "accout_name");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      // The cursor's row count sets the list's starting capacity. An empty table yields an empty
      // list, never null.
      final List<NoteLockEntity> _result = new ArrayList<NoteLockEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NoteLockEntity _item;
        _item = new NoteLockEntity();
        final Long _tmpIndexId;
        // Each nullable column is tested with isNull first, so SQL NULL becomes a Java null rather
        // than the default value a getter would return.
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
        // Type and status are read as plain ints with no null test, matching how the insert
        // adapter always binds them as integers.
        _item.setLockedType(_cursor.getInt(_cursorIndexOfLockedType));
        _item.setLockedStatus(_cursor.getInt(_cursorIndexOfLockedStatus));
        final String _tmpLockedSalt;
        if (_cursor.isNull(_cursorIndexOfLockedSalt)) {
          _tmpLockedSalt = null;
        } else {
          _tmpLockedSalt = _cursor.getString(_cursorIndexOfLockedSalt);
        }
        _item.setLockedSalt(_tmpLockedSalt);
        final String _tmpLockedPassword;
        if (_cursor.isNull(_cursorIndexOfLockedPassword)) {
          _tmpLockedPassword = null;
        } else {
          _tmpLockedPassword = _cursor.getString(_cursorIndexOfLockedPassword);
        }
        _item.setLockedPassword(_tmpLockedPassword);
        final String _tmpOriginTitle;
        if (_cursor.isNull(_cursorIndexOfOriginTitle)) {
          _tmpOriginTitle = null;
        } else {
          _tmpOriginTitle = _cursor.getString(_cursorIndexOfOriginTitle);
        }
        _item.setOriginTitle(_tmpOriginTitle);
        final String _tmpOriginContent;
        if (_cursor.isNull(_cursorIndexOfOriginContent)) {
          _tmpOriginContent = null;
        } else {
          _tmpOriginContent = _cursor.getString(_cursorIndexOfOriginContent);
        }
        _item.setOriginContent(_tmpOriginContent);
        final String _tmpOriginHtml;
        if (_cursor.isNull(_cursorIndexOfOriginHtml)) {
          _tmpOriginHtml = null;
        } else {
          _tmpOriginHtml = _cursor.getString(_cursorIndexOfOriginHtml);
        }
        _item.setOriginHtml(_tmpOriginHtml);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        // locked_date_version is read as an int with no null test, the same way it is bound at
        // position 12.
        _item.setLockedVersion(_cursor.getInt(_cursorIndexOfLockedVersion));
        final String _tmpAccoutName;
        if (_cursor.isNull(_cursorIndexOfAccoutName)) {
          _tmpAccoutName = null;
        } else {
          _tmpAccoutName = _cursor.getString(_cursorIndexOfAccoutName);
        }
        _item.setAccoutName(_tmpAccoutName);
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
        // Rows are appended in cursor order. The query has no ORDER BY, so that order is whatever
        // SQLite returns.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public NoteLockEntity getEntityByNoteId(String noteId) {
    final String _sql = "select * from note_lock where note_id = ? limit 1";
    // One argument slot is reserved for noteId, and it is bound just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null noteId binds NULL, and the comparison then matches no row, so the method returns null
    // rather than a row whose note_id is null.
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name before any row is read, in the same way as in
      // getAllEntities.
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfLockedType = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_type");
      final int _cursorIndexOfLockedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_status");
      final int _cursorIndexOfLockedSalt = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_salt");
      final int _cursorIndexOfLockedPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_encrypt_password");
      final int _cursorIndexOfOriginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_title");
      final int _cursorIndexOfOriginContent = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_content");
      final int _cursorIndexOfOriginHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_html");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
      final int _cursorIndexOfLockedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_date_version");
      final int _cursorIndexOfAccoutName = CursorUtil.getColumnIndexOrThrow(_cursor, "accout_name");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final NoteLockEntity _result;
      // "limit 1" leaves at most one row. If several lock rows share a note_id, the query has no
      // ORDER BY to decide which one is returned.
      if(_cursor.moveToFirst()) {
        _result = new NoteLockEntity();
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
        _result.setLockedType(_cursor.getInt(_cursorIndexOfLockedType));
        _result.setLockedStatus(_cursor.getInt(_cursorIndexOfLockedStatus));
        final String _tmpLockedSalt;
        if (_cursor.isNull(_cursorIndexOfLockedSalt)) {
          _tmpLockedSalt = null;
        } else {
          _tmpLockedSalt = _cursor.getString(_cursorIndexOfLockedSalt);
        }
        _result.setLockedSalt(_tmpLockedSalt);
        final String _tmpLockedPassword;
        if (_cursor.isNull(_cursorIndexOfLockedPassword)) {
          _tmpLockedPassword = null;
        } else {
          _tmpLockedPassword = _cursor.getString(_cursorIndexOfLockedPassword);
        }
        _result.setLockedPassword(_tmpLockedPassword);
        final String _tmpOriginTitle;
        if (_cursor.isNull(_cursorIndexOfOriginTitle)) {
          _tmpOriginTitle = null;
        } else {
          _tmpOriginTitle = _cursor.getString(_cursorIndexOfOriginTitle);
        }
        _result.setOriginTitle(_tmpOriginTitle);
        final String _tmpOriginContent;
        if (_cursor.isNull(_cursorIndexOfOriginContent)) {
          _tmpOriginContent = null;
        } else {
          _tmpOriginContent = _cursor.getString(_cursorIndexOfOriginContent);
        }
        _result.setOriginContent(_tmpOriginContent);
        final String _tmpOriginHtml;
        if (_cursor.isNull(_cursorIndexOfOriginHtml)) {
          _tmpOriginHtml = null;
        } else {
          _tmpOriginHtml = _cursor.getString(_cursorIndexOfOriginHtml);
        }
        _result.setOriginHtml(_tmpOriginHtml);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        _result.setLockedVersion(_cursor.getInt(_cursorIndexOfLockedVersion));
        final String _tmpAccoutName;
        if (_cursor.isNull(_cursorIndexOfAccoutName)) {
          _tmpAccoutName = null;
        } else {
          _tmpAccoutName = _cursor.getString(_cursorIndexOfAccoutName);
        }
        _result.setAccoutName(_tmpAccoutName);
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
        // An empty result returns null, so callers must handle the case where no lock record
        // exists.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertOrReplace(NoteLockEntity entity) {
    // The insert is wrapped in a transaction that commits only when setTransactionSuccessful is
    // reached, so any exception rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row. With OR REPLACE, a conflicting row is removed
      // first and this id belongs to the new row. The Android insert call returns -1 when no row
      // is inserted.
      long _result = __insertionAdapterOfNoteLockEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
