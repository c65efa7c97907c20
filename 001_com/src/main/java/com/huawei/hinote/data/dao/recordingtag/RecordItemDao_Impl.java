/*
 * Stores and reads rows of the recording_record table through Room, turning each row into a
 * RecordItemEntity and back. The constructor builds one insertion adapter and two shared delete
 * statements, all tied to the given database. The write methods reuse these objects inside a
 * transaction. The read methods take a fresh pooled query on each call, copy the cursor columns
 * into entities, and close the cursor and return the query to its pool in a finally block.
 * Nullable String and Long fields are written as SQL NULL and read back as null, while primitive
 * fields are bound and read with no null check. Every method here runs synchronously on the
 * calling thread.
 */
package com.huawei.hinote.data.dao.recordingtag;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.entity.RecordItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordItemDao_Impl implements RecordItemDao {
  // Database handle that every statement and transaction in this class runs against. Each read and
  // write method goes through it, so all of them see the same connection pool and transaction
  // state.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and the code that binds one entity to it.
  // insertOrReplace is the only method that uses it.
  private final EntityInsertionAdapter<RecordItemEntity> __insertionAdapterOfRecordItemEntity;

  // Wraps the delete-by-ID SQL so one compiled statement can be reused. Each acquire must be
  // paired with a release, or later callers keep compiling new statements.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Same reuse pattern as the ID delete, but keyed on note_id, so a single call can remove many
  // rows.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByNoteId;

  // Only builds the adapter and statement holders; no SQL runs here. Each query string is compiled
  // on first use, so a mistake in the SQL shows up at the first call, not at construction.
  public RecordItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordItemEntity = new EntityInsertionAdapter<RecordItemEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes on a unique or primary key is removed and the new
        // row is inserted, so saving an entity with an existing key overwrites it instead of
        // failing. The column list has 22 names and 22 placeholders, and their order must match
        // the bind indexes below: for example, the 5th placeholder is `index` and the 22nd is
        // DATA5.
        return "INSERT OR REPLACE INTO `recording_record` (`_id`,`ID`,`note_id`,`attachment_ids`,`index`,`name`,`file_path`,`cloud_sync`,`created_time`,`modified_time`,`duration`,`is_delete`,`trans_text`,`trans_status`,`tag_offset`,`guid`,`unstruct_uuid`,`DATA1`,`DATA2`,`DATA3`,`DATA4`,`DATA5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordItemEntity value) {
        // indexId is a boxed Long, so a null becomes SQL NULL for `_id` instead of throwing on
        // unboxing.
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
        if (value.getAttachmentIds() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAttachmentIds());
        }
        // index is read from a primitive getter, so it is always bound as a number and never as
        // NULL.
        stmt.bindLong(5, value.getIndex());
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFilePath());
        }
        // The cloud sync state is primitive and always bound. Any int value widens to a long here
        // without loss.
        stmt.bindLong(8, value.getCloudSyncState());
        // Created and modified times are boxed Longs, so an unset time is stored as NULL rather
        // than 0.
        if (value.getCreateTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getCreateTime());
        }
        if (value.getModifiedTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getModifiedTime());
        }
        // Duration, the delete flag, the transcription status and the tag offset are all
        // primitives. They are bound directly, so an entity that never set them stores 0, not
        // NULL.
        stmt.bindLong(11, value.getDuration());
        stmt.bindLong(12, value.getIsDelete());
        // Transcription text may be absent, and then the column gets NULL.
        if (value.getTransText() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTransText());
        }
        stmt.bindLong(14, value.getTransStatus());
        stmt.bindLong(15, value.getTagOffset());
        if (value.getGuid() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getGuid());
        }
        if (value.getUnStructUuid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUnStructUuid());
        }
        // The five DATA columns are all bound as text, each with its own null check, in the order
        // DATA1 to DATA5 at indexes 18 to 22.
        if (value.getData1() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getData1());
        }
        if (value.getData2() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getData2());
        }
        if (value.getData3() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getData3());
        }
        if (value.getData4() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getData4());
        }
        if (value.getData5() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getData5());
        }
      }
    };
    // Matches on the ID text column, not on the `_id` column bound first by the insert.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from recording_record where ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByNoteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose note_id equals the argument, not just the first one.
        final String _query = "delete from recording_record where note_id = ?";
        return _query;
      }
    };
  }

  // Runs the insert in its own transaction. If insert throws, setTransactionSuccessful is skipped,
  // so endTransaction rolls the change back and the exception reaches the caller.
  @Override
  public void insertOrReplace(final RecordItemEntity entity) {
    // Room throws here if this blocking call is made from inside a suspending transaction. This
    // guard runs before any database work in each method.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecordItemEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the rows whose ID equals the argument. The number of deleted rows is not returned.
  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the cached compiled statement when it is free, or a new one if another
    // caller holds it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null id binds NULL. Because `ID = NULL` is never true in SQL, a null argument deletes
    // nothing rather than deleting rows whose ID is NULL.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the affected row count, which is discarded here. Zero matches
      // still commits normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction ends before the statement is released, and both steps sit in finally, so a
      // failed delete still rolls back and gives the statement back for reuse.
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // Deletes all rows for one note in a single statement and transaction, so either every matching
  // row goes or none does.
  @Override
  public void deleteByNoteId(final String noteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByNoteId.acquire();
    int _argIndex = 1;
    // As with deleteById, a null noteId matches no rows because of how SQL compares NULL.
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
      __preparedStmtOfDeleteByNoteId.release(_stmt);
    }
  }

  // Returns the first row with a matching ID as a fully populated entity, or null when there is
  // none.
  @Override
  public RecordItemEntity getEntityById(String id) {
    // LIMIT 1 with no ORDER BY means that if several rows share an ID, which one comes back is not
    // fixed by this query.
    final String _sql = "select * from recording_record where ID = ? limit 1";
    // Takes a query object from Room's shared pool with room for one argument. It must be released
    // in the finally block below or the pool entry is lost.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread without copying the cursor and with no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before any row is read. getColumnIndexOrThrow
      // throws if a column is missing, which can only happen if the table schema no longer matches
      // these names.
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfAttachmentIds = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_ids");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfTransText = CursorUtil.getColumnIndexOrThrow(_cursor, "trans_text");
      final int _cursorIndexOfTransStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "trans_status");
      final int _cursorIndexOfTagOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_offset");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final RecordItemEntity _result;
      // moveToFirst returns false on an empty result, which sends control to the branch that
      // returns null.
      if(_cursor.moveToFirst()) {
        _result = new RecordItemEntity();
        final Long _tmpIndexId;
        // Each nullable column is tested with isNull first, so a stored NULL becomes a Java null
        // instead of 0 or an empty value.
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
        final String _tmpAttachmentIds;
        if (_cursor.isNull(_cursorIndexOfAttachmentIds)) {
          _tmpAttachmentIds = null;
        } else {
          _tmpAttachmentIds = _cursor.getString(_cursorIndexOfAttachmentIds);
        }
        _result.setAttachmentIds(_tmpAttachmentIds);
        final long _tmpIndex;
        // index is read with no null check into a primitive long. This mirrors the write side,
        // where index is never bound as NULL.
        _tmpIndex = _cursor.getLong(_cursorIndexOfIndex);
        _result.setIndex(_tmpIndex);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final int _tmpCloudSyncState;
        // The cloud sync state is read as an int into the entity's int setter, matching the
        // primitive getter used when binding.
        _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
        _result.setCloudSyncState(_tmpCloudSyncState);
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
        final int _tmpDuration;
        // Duration, the delete flag, the transcription status and the tag offset are read as plain
        // ints, the same way they were written as primitives.
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _result.setDuration(_tmpDuration);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _result.setIsDelete(_tmpIsDelete);
        final String _tmpTransText;
        if (_cursor.isNull(_cursorIndexOfTransText)) {
          _tmpTransText = null;
        } else {
          _tmpTransText = _cursor.getString(_cursorIndexOfTransText);
        }
        _result.setTransText(_tmpTransText);
        final int _tmpTransStatus;
        _tmpTransStatus = _cursor.getInt(_cursorIndexOfTransStatus);
        _result.setTransStatus(_tmpTransStatus);
        final int _tmpTagOffset;
        _tmpTagOffset = _cursor.getInt(_cursorIndexOfTagOffset);
        _result.setTagOffset(_tmpTagOffset);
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
        // No matching row gives a null result, so callers must check for null before using the
        // entity.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query is returned to the pool even if a column lookup or read
      // throws partway through.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row for the given note, in no order the SQL fixes. An empty result gives an
  // empty list, never null.
  @Override
  public List<RecordItemEntity> getEntityByNoteId(String noteId) {
    final String _sql = "select * from recording_record where note_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null noteId binds NULL, and `note_id = NULL` matches nothing, so the result is an empty
    // list.
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfAttachmentIds = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_ids");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfTransText = CursorUtil.getColumnIndexOrThrow(_cursor, "trans_text");
      final int _cursorIndexOfTransStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "trans_status");
      final int _cursorIndexOfTagOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_offset");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      // The list is sized from the cursor's row count up front. For example, a note with 3
      // recordings allocates room for exactly 3 entries.
      final List<RecordItemEntity> _result = new ArrayList<RecordItemEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and stops when
      // it returns false.
      while(_cursor.moveToNext()) {
        final RecordItemEntity _item;
        // A new entity is built for each row, so the entries in the list never share state.
        _item = new RecordItemEntity();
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
        final String _tmpAttachmentIds;
        if (_cursor.isNull(_cursorIndexOfAttachmentIds)) {
          _tmpAttachmentIds = null;
        } else {
          _tmpAttachmentIds = _cursor.getString(_cursorIndexOfAttachmentIds);
        }
        _item.setAttachmentIds(_tmpAttachmentIds);
        final long _tmpIndex;
        _tmpIndex = _cursor.getLong(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpCloudSyncState;
        _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
        _item.setCloudSyncState(_tmpCloudSyncState);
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
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item.setIsDelete(_tmpIsDelete);
        final String _tmpTransText;
        if (_cursor.isNull(_cursorIndexOfTransText)) {
          _tmpTransText = null;
        } else {
          _tmpTransText = _cursor.getString(_cursorIndexOfTransText);
        }
        _item.setTransText(_tmpTransText);
        final int _tmpTransStatus;
        _tmpTransStatus = _cursor.getInt(_cursorIndexOfTransStatus);
        _item.setTransStatus(_tmpTransStatus);
        final int _tmpTagOffset;
        _tmpTagOffset = _cursor.getInt(_cursorIndexOfTagOffset);
        _item.setTagOffset(_tmpTagOffset);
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
        // The entity is added only after all 22 columns have been copied, so no partly filled item
        // enters the list.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one row that matches both the note and the attachment value. The attachment test is
  // whole-string equality on attachment_ids, so an id that is only part of a longer stored value
  // will not match.
  @Override
  public RecordItemEntity getEntityByAttachmentId(String noteId, String attachmentId) {
    final String _sql = "select * from recording_record where note_id = ? and attachment_ids = ? limit 1";
    // The pooled query is sized for two arguments, one for each placeholder in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    // The second placeholder is bound at index 2. A null in either argument makes that comparison
    // never true, so the method returns null.
    _argIndex = 2;
    if (attachmentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, attachmentId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfAttachmentIds = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_ids");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfTransText = CursorUtil.getColumnIndexOrThrow(_cursor, "trans_text");
      final int _cursorIndexOfTransStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "trans_status");
      final int _cursorIndexOfTagOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_offset");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final RecordItemEntity _result;
      // LIMIT 1 with no ORDER BY gives one arbitrary match when several rows share both values. An
      // empty result falls to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new RecordItemEntity();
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
        final String _tmpAttachmentIds;
        if (_cursor.isNull(_cursorIndexOfAttachmentIds)) {
          _tmpAttachmentIds = null;
        } else {
          _tmpAttachmentIds = _cursor.getString(_cursorIndexOfAttachmentIds);
        }
        _result.setAttachmentIds(_tmpAttachmentIds);
        final long _tmpIndex;
        _tmpIndex = _cursor.getLong(_cursorIndexOfIndex);
        _result.setIndex(_tmpIndex);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final int _tmpCloudSyncState;
        _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
        _result.setCloudSyncState(_tmpCloudSyncState);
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
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _result.setDuration(_tmpDuration);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _result.setIsDelete(_tmpIsDelete);
        final String _tmpTransText;
        if (_cursor.isNull(_cursorIndexOfTransText)) {
          _tmpTransText = null;
        } else {
          _tmpTransText = _cursor.getString(_cursorIndexOfTransText);
        }
        _result.setTransText(_tmpTransText);
        final int _tmpTransStatus;
        _tmpTransStatus = _cursor.getInt(_cursorIndexOfTransStatus);
        _result.setTransStatus(_tmpTransStatus);
        final int _tmpTagOffset;
        _tmpTagOffset = _cursor.getInt(_cursorIndexOfTagOffset);
        _result.setTagOffset(_tmpTagOffset);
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
        // Reached when no row has both the note id and the attachment value.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and pooled query are cleaned up on every path, including a thrown exception
      // while mapping columns.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column here maps to a String, Long, long or int that Room
  // binds and reads natively, so no type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
