/*
 * Stores RecordingTagEntity objects in the recording_tag table of a Room database and reads them
 * back, using Room's SQLite wrappers on the RoomDatabase given to the constructor. Writes take one
 * of three paths, each inside a begin, setTransactionSuccessful, endTransaction block so a thrown
 * error rolls the change back: a cached adapter that upserts every column, an adapter that deletes
 * by _id, and shared DELETE statements keyed on one column. Reads acquire a pooled query, bind
 * arguments, open a cursor, copy each row field by field into a new entity, and close the cursor
 * and release the query in a finally block.
 */
package com.huawei.hinote.data.dao.recordingtag;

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

import com.huawei.hinote.data.entity.RecordingTagEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Suppresses these two kinds of compiler warning for every method in the class, so warnings of
 * these kinds will not show for new code added here either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordingTagDao_Impl implements RecordingTagDao {
  // The database every statement and query in this class runs against. It opens and ends each
  // transaction, compiles the variable-length IN statement in deleteRecordingTags, and opens every
  // read cursor. The adapters and shared statements below are built against the same instance in
  // the constructor.
  private final RoomDatabase __db;

  // Holds the single upsert that writes all 23 columns. insertOrReplace is the only method here
  // that uses it. It caches its compiled statement between calls rather than recompiling the long
  // INSERT each time.
  private final EntityInsertionAdapter<RecordingTagEntity> __insertionAdapterOfRecordingTagEntity;

  // Deletes one row matched on the entity's _id value. deleteRecordingTag is its only user, and
  // every field of the entity other than the index id is ignored when the row is matched.
  private final EntityDeletionOrUpdateAdapter<RecordingTagEntity> __deletionAdapterOfRecordingTagEntity;

  // Cached DELETE keyed on note_page_id, used by deleteRecordingTagsByPageId. Each acquire must be
  // paired with a release so the compiled statement can be handed out again on the next call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordingTagsByPageId;

  // Cached DELETE keyed on note_id, used only by deleteRecordingTagsByNoteId, with the same
  // acquire and release pairing as the page-id statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordingTagsByNoteId;

  // Cached DELETE keyed on attachment_id, used by deleteRecordingTagByAttachmentId. It removes
  // every row that carries the attachment id, not just the first one.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordingTagByAttachmentId;

  // Cached DELETE keyed on the string ID column, not the numeric _id. deleteRecordingTagByUuid
  // passes its uuid argument here, while deleteRecordingTag matches on _id through the deletion
  // adapter.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordingTagByUuid;

  // Builds every adapter and shared statement once, against the given database. Only their SQL
  // text is defined here: Room asks each object for its query through createQuery when it first
  // compiles the statement, so no SQL runs during construction.
  public RecordingTagDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter's createQuery and bind together define the upsert. Room calls bind
    // once for each entity passed to insert, reusing the one compiled statement.
    this.__insertionAdapterOfRecordingTagEntity = new EntityInsertionAdapter<RecordingTagEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that collides with an existing one on a unique or primary key
        // replaces it instead of failing, so this statement serves both new and edited tags. The
        // 23 placeholders map in order to bind indexes 1 to 23 below. For example, the fourth ?
        // receives note_page_id, the ninth receives z and the thirteenth receives created_ime.
        return "INSERT OR REPLACE INTO `recording_tag` (`_id`,`ID`,`attachment_id`,`note_page_id`,`note_id`,`tag_progress`,`x`,`y`,`z`,`file_path`,`is_delete`,`cloud_sync`,`created_ime`,`modified_time`,`GUID`,`unstruct_uuid`,`tag_num`,`DATA1`,`DATA2`,`DATA3`,`DATA4`,`DATA5`,`local_data1`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordingTagEntity value) {
        // The index id is a Long. Testing for null first binds SQL NULL instead of unboxing, which
        // would throw a NullPointerException for a null Long.
        if (value.getIndexId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIndexId());
        }
        // ID is bound as text. getRecordingTag, findNoteIdById, findByIds and
        // deleteRecordingTagByUuid all match on this column.
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getAttachmentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAttachmentId());
        }
        // note_page_id is stored exactly as given, and an empty string stays an empty string
        // rather than becoming NULL. This matters because getAllPageRecordingTagByNoteId and
        // updateNoteIdsOfOutdatedRecordingFile treat '' and NULL together.
        if (value.getNotePageId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNotePageId());
        }
        if (value.getNoteId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNoteId());
        }
        if (value.getTagProgress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTagProgress());
        }
        // x and y are widened to double for binding. Every reader takes them back with getFloat,
        // so they return at float precision.
        stmt.bindDouble(7, value.getPositionX());
        stmt.bindDouble(8, value.getPositionY());
        // z is written with bindLong, but readers take it back with getInt, so it returns as an
        // int.
        stmt.bindLong(9, value.getPositionZ());
        if (value.getFilePath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFilePath());
        }
        // is_delete is written as a number. Readers test it in two ways: != 1 in getRecordingTag
        // and the note and page queries, and = 0 in the two getAudioFileEntity queries. A stored 2
        // would pass the first test but fail the second.
        stmt.bindLong(11, value.getIsDelete());
        // cloud_sync is written as a number. getRecordingTagsCloudUnSync and
        // getCountRecordingTagsCloudUnSync select the rows where it equals 1.
        stmt.bindLong(12, value.getCloudSyncState());
        // This value goes into the created_ime column. Every reader looks the column up under that
        // same name, so a rename must change the INSERT column list and every
        // getColumnIndexOrThrow call together.
        if (value.getCreateTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getCreateTime());
        }
        if (value.getModifiedTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getModifiedTime());
        }
        if (value.getGuid() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getGuid());
        }
        if (value.getUnStructUuid() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUnStructUuid());
        }
        if (value.getTagNum() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTagNum());
        }
        // DATA1 is also the column getAudioFileEntityByNoteId searches with LIKE, so a value
        // stored here can be found by a pattern.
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
        // local_data1 is the 23rd and last placeholder. Adding a column means extending the column
        // list, the ? count and this index sequence in step, and adding a lookup and a setter call
        // to each reader.
        if (value.getLocalData1() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getLocalData1());
        }
      }
    };
    // The deletion adapter's handle method binds the entity and runs this DELETE, returning the
    // number of rows removed. deleteRecordingTag ignores that number.
    this.__deletionAdapterOfRecordingTagEntity = new EntityDeletionOrUpdateAdapter<RecordingTagEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on _id only. Two entities that share an ID but have different _id values are
        // therefore separate rows, each deleted on its own.
        return "DELETE FROM `recording_tag` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordingTagEntity value) {
        // Binds SQL NULL for an entity with no index id. In SQL, _id = NULL is never true, so such
        // an entity deletes nothing.
        if (value.getIndexId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIndexId());
        }
      }
    };
    // Each shared statement supplies only its SQL. Binding, execution and release happen in the
    // delete method that uses it.
    this.__preparedStmtOfDeleteRecordingTagsByPageId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from recording_tag where note_page_id = ?";
        return _query;
      }
    };
    // Keyed on note_id. Rows with the same note_id but different note_page_id values are all
    // removed together.
    this.__preparedStmtOfDeleteRecordingTagsByNoteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from recording_tag where note_id = ?";
        return _query;
      }
    };
    // Keyed on attachment_id. Like the other DELETEs here, it has no is_delete condition.
    this.__preparedStmtOfDeleteRecordingTagByAttachmentId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from recording_tag where attachment_id = ?";
        return _query;
      }
    };
    // The fourth and last shared statement, keyed on the string ID column.
    this.__preparedStmtOfDeleteRecordingTagByUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from recording_tag where ID = ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteRecordingTag(final RecordingTagEntity entity) {
    // Room's guard that rejects this blocking call when the thread's transaction was opened by a
    // suspending (coroutine) transaction. Every method in this class makes this check before it
    // touches the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRecordingTagEntity.handle(entity);
      // Success is marked only after handle returns. If handle throws, this line is skipped and
      // endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecordingTags(final List<String> pageIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from recording_tag where note_page_id in (");
    // A null list throws here, before any SQL is built or any transaction begins.
    final int _inputSize = pageIds.size();
    // Appends one ? per element, separated by commas. For an empty list it appends nothing, giving
    // in (), which SQLite accepts as an empty set, so no row is deleted. The list length is
    // bounded by SQLite's limit on host parameters in one statement.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled directly rather than through a SharedSQLiteStatement, because the text changes with
    // the list length and cannot be cached as one query.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binds in list order starting at index 1. A null element binds NULL, and NULL inside an IN
    // list never produces a match, so it deletes nothing.
    for (String _item : pageIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The transaction starts only after compiling and binding, so only the execute step runs
    // inside it and can be rolled back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecordingTagsByPageId(final String pageId) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the shared compiled statement. If another caller holds it at that moment,
    // acquire returns a newly compiled one instead, so concurrent calls never share bindings.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordingTagsByPageId.acquire();
    int _argIndex = 1;
    if (pageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pageId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which is discarded. Callers cannot
      // tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction in the same finally block, so the statement goes back to the
      // cache even when execution throws.
      __preparedStmtOfDeleteRecordingTagsByPageId.release(_stmt);
    }
  }

  @Override
  public void deleteRecordingTagsByNoteId(final String noteId) {
    __db.assertNotSuspendingTransaction();
    // Acquired from the note-id statement. The pattern matches the page-id delete, and the release
    // in the finally block below is what lets the next call reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordingTagsByNoteId.acquire();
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
      __preparedStmtOfDeleteRecordingTagsByNoteId.release(_stmt);
    }
  }

  @Override
  public void deleteRecordingTagByAttachmentId(final String attachmentId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordingTagByAttachmentId.acquire();
    int _argIndex = 1;
    if (attachmentId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, attachmentId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecordingTagByAttachmentId.release(_stmt);
    }
  }

  @Override
  public void deleteRecordingTagByUuid(final String uuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordingTagByUuid.acquire();
    int _argIndex = 1;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecordingTagByUuid.release(_stmt);
    }
  }

  @Override
  public void insertOrReplace(final RecordingTagEntity... recordingTagEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert binds each array element through the adapter's bind and runs the shared INSERT once
      // per element, in array order. With OR REPLACE, a later element that collides with an
      // earlier one in the same call overwrites it, so the last one wins.
      __insertionAdapterOfRecordingTagEntity.insert(recordingTagEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RecordingTagEntity getRecordingTag(final String uuid) {
    // is_delete != 1 keeps 0 and any other number, but it drops rows whose is_delete is NULL,
    // because NULL != 1 is not true in SQL.
    final String _sql = "select * from recording_tag where ID = ? and is_delete != 1";
    // Takes a pooled query object sized for one argument. The object must be released after use,
    // and the finally block does this once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    // The guard runs after binding but before the cursor is opened, so a rejected call never
    // touches the database.
    __db.assertNotSuspendingTransaction();
    // With maybeCopy false, the live cursor is returned as is rather than copied into memory. With
    // the null cancellation signal, the query cannot be cancelled partway through.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are found by name once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException if the result lacks one of these names, for example after
      // a schema change that drops DATA5.
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfTagProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_progress");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfTagNum = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_num");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      // Declared final and assigned exactly once on each branch, so both the row and no-row paths
      // must set it.
      final RecordingTagEntity _result;
      // Only the first row is read. moveToFirst returns false for an empty result, and the method
      // then returns null, not an empty entity.
      if(_cursor.moveToFirst()) {
        _result = new RecordingTagEntity();
        final Long _tmpIndexId;
        // _id is read into a nullable Long. A NULL cell gives null, not whatever getLong would
        // return for NULL.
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
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        _result.setAttachmentId(_tmpAttachmentId);
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _result.setNotePageId(_tmpNotePageId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _result.setNoteId(_tmpNoteId);
        final String _tmpTagProgress;
        if (_cursor.isNull(_cursorIndexOfTagProgress)) {
          _tmpTagProgress = null;
        } else {
          _tmpTagProgress = _cursor.getString(_cursorIndexOfTagProgress);
        }
        _result.setTagProgress(_tmpTagProgress);
        final float _tmpPositionX;
        // x and y are read with no isNull check, so a NULL cell never becomes null here. The
        // setter receives whatever getFloat returns for it.
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _result.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _result.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        // z is copied as an int, the width it was read with.
        _result.setPositionZ(_tmpPositionZ);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final int _tmpIsDelete;
        // is_delete and cloud_sync are read as ints with no null check, matching the unconditional
        // binds in the insertion adapter.
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _result.setIsDelete(_tmpIsDelete);
        final int _tmpCloudSyncState;
        _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
        _result.setCloudSyncState(_tmpCloudSyncState);
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        // The created_ime and modified_time values come back as nullable Longs, so a timestamp
        // that was never set stays null on the entity.
        _result.setCreateTime(_tmpCreateTime);
        final Long _tmpModifiedTime;
        if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
          _tmpModifiedTime = null;
        } else {
          _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
        }
        _result.setModifiedTime(_tmpModifiedTime);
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
        final String _tmpTagNum;
        if (_cursor.isNull(_cursorIndexOfTagNum)) {
          _tmpTagNum = null;
        } else {
          _tmpTagNum = _cursor.getString(_cursorIndexOfTagNum);
        }
        _result.setTagNum(_tmpTagNum);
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
        // local_data1 is the last column copied. The entity holds every stored field only after
        // this line.
        _result.setLocalData1(_tmpLocalData1);
      } else {
        // No matching live row, so null is returned and callers must check before using the
        // result.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every exit, including when a column lookup or a setter throws, so neither the
      // cursor nor the pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecordingTagEntity> getRecordingTagsCloudUnSync() {
    final String _sql = "select * from recording_tag where cloud_sync = 1";
    // The pooled query is acquired with zero arguments, as nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfTagProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_progress");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfTagNum = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_num");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      // Pre-sized from the cursor's row count, so the list does not have to grow as rows are
      // added.
      final List<RecordingTagEntity> _result = new ArrayList<RecordingTagEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once. An empty
      // result gives an empty list, never null.
      while(_cursor.moveToNext()) {
        final RecordingTagEntity _item;
        // A new entity is made for each row, so no two rows and no two calls share an object.
        _item = new RecordingTagEntity();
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
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        _item.setAttachmentId(_tmpAttachmentId);
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item.setNotePageId(_tmpNotePageId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item.setNoteId(_tmpNoteId);
        final String _tmpTagProgress;
        if (_cursor.isNull(_cursorIndexOfTagProgress)) {
          _tmpTagProgress = null;
        } else {
          _tmpTagProgress = _cursor.getString(_cursorIndexOfTagProgress);
        }
        _item.setTagProgress(_tmpTagProgress);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _item.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _item.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _item.setPositionZ(_tmpPositionZ);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item.setIsDelete(_tmpIsDelete);
        final int _tmpCloudSyncState;
        _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
        // cloud_sync is copied back as stored, so every entity returned by this query carries the
        // value 1.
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
        final String _tmpTagNum;
        if (_cursor.isNull(_cursorIndexOfTagNum)) {
          _tmpTagNum = null;
        } else {
          _tmpTagNum = _cursor.getString(_cursorIndexOfTagNum);
        }
        _item.setTagNum(_tmpTagNum);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both resources are freed even if a lookup or a setter throws partway through the loop. The
      // partly filled list is then dropped.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getCountRecordingTagsCloudUnSync() {
    final String _sql = "select count(*) from recording_tag where cloud_sync = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // count(*) with no GROUP BY always yields one row, so the count is read from that row. The
      // else branch returns 0 only if the cursor turns out empty.
      if(_cursor.moveToFirst()) {
        // Column 0 is the count, read as a long. For example, three rows with cloud_sync 1 give 3.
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
  public String findNoteIdById(final String recordinTagId) {
    final String _sql = "select note_id from recording_tag where ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (recordinTagId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recordinTagId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is note_id, the only column selected. A NULL there is passed on as null rather
        // than read as text.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> selectAllRecordingTagFilePaths() {
    // is not null removes missing paths but keeps empty strings, so '' can appear in the result.
    final String _sql = "select file_path from recording_tag where file_path is not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // The WHERE clause has already removed NULL paths, so the returned list holds no null
        // entries.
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

  @Override
  public List<RecordingTagEntity> getRecordingTagListByNoteId(final String noteId) {
    // A null noteId binds NULL, and note_id = NULL matches nothing, so the result is then an empty
    // list rather than the rows with no note.
    final String _sql = "select * from recording_tag where note_id = ? and is_delete != 1";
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
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfTagProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_progress");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfTagNum = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_num");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      final List<RecordingTagEntity> _result = new ArrayList<RecordingTagEntity>(_cursor.getCount());
      // Each row is mapped with the same field-by-field copy as getRecordingTag, and the entity is
      // added to the list in cursor order.
      while(_cursor.moveToNext()) {
        final RecordingTagEntity _item;
        _item = new RecordingTagEntity();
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
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        _item.setAttachmentId(_tmpAttachmentId);
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item.setNotePageId(_tmpNotePageId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item.setNoteId(_tmpNoteId);
        final String _tmpTagProgress;
        if (_cursor.isNull(_cursorIndexOfTagProgress)) {
          _tmpTagProgress = null;
        } else {
          _tmpTagProgress = _cursor.getString(_cursorIndexOfTagProgress);
        }
        _item.setTagProgress(_tmpTagProgress);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _item.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _item.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _item.setPositionZ(_tmpPositionZ);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item.setIsDelete(_tmpIsDelete);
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
        final String _tmpTagNum;
        if (_cursor.isNull(_cursorIndexOfTagNum)) {
          _tmpTagNum = null;
        } else {
          _tmpTagNum = _cursor.getString(_cursorIndexOfTagNum);
        }
        _item.setTagNum(_tmpTagNum);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecordingTagEntity> getAllPageRecordingTagByNoteId(final String noteId) {
    // Every condition must hold, so a row passes only when its note matches, it is not flagged 1
    // in is_delete, and its page id is a non-empty string.
    final String _sql = "select * from recording_tag where note_id = ? and is_delete != 1 and note_page_id != '' and note_page_id is not null";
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
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfTagProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_progress");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfTagNum = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_num");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      final List<RecordingTagEntity> _result = new ArrayList<RecordingTagEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordingTagEntity _item;
        _item = new RecordingTagEntity();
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
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        _item.setAttachmentId(_tmpAttachmentId);
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        // note_page_id is still read with an isNull check, although every row that reaches this
        // point has a non-empty value.
        _item.setNotePageId(_tmpNotePageId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item.setNoteId(_tmpNoteId);
        final String _tmpTagProgress;
        if (_cursor.isNull(_cursorIndexOfTagProgress)) {
          _tmpTagProgress = null;
        } else {
          _tmpTagProgress = _cursor.getString(_cursorIndexOfTagProgress);
        }
        _item.setTagProgress(_tmpTagProgress);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _item.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _item.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _item.setPositionZ(_tmpPositionZ);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item.setIsDelete(_tmpIsDelete);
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
        final String _tmpTagNum;
        if (_cursor.isNull(_cursorIndexOfTagNum)) {
          _tmpTagNum = null;
        } else {
          _tmpTagNum = _cursor.getString(_cursorIndexOfTagNum);
        }
        _item.setTagNum(_tmpTagNum);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecordingTagEntity> getRecordingTagListByPage(final String pageId) {
    final String _sql = "select * from recording_tag where note_page_id = ? and is_delete != 1 order by note_page_id asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    __db.assertNotSuspendingTransaction();
    // This cursor, like the others, is read fully into the list before the method returns. The
    // list does not depend on the cursor afterwards.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfTagProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_progress");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfTagNum = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_num");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      final List<RecordingTagEntity> _result = new ArrayList<RecordingTagEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordingTagEntity _item;
        _item = new RecordingTagEntity();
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
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        _item.setAttachmentId(_tmpAttachmentId);
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item.setNotePageId(_tmpNotePageId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item.setNoteId(_tmpNoteId);
        final String _tmpTagProgress;
        if (_cursor.isNull(_cursorIndexOfTagProgress)) {
          _tmpTagProgress = null;
        } else {
          _tmpTagProgress = _cursor.getString(_cursorIndexOfTagProgress);
        }
        _item.setTagProgress(_tmpTagProgress);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _item.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _item.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _item.setPositionZ(_tmpPositionZ);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item.setIsDelete(_tmpIsDelete);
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
        final String _tmpTagNum;
        if (_cursor.isNull(_cursorIndexOfTagNum)) {
          _tmpTagNum = null;
        } else {
          _tmpTagNum = _cursor.getString(_cursorIndexOfTagNum);
        }
        _item.setTagNum(_tmpTagNum);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released together on every exit path, as in the other
      // readers.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecordingTagEntity> getAllRecordingTags() {
    final String _sql = "select * from recording_tag order by modified_time asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfTagProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_progress");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfTagNum = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_num");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      // The whole table is loaded into memory, one entity per row, before the method returns.
      final List<RecordingTagEntity> _result = new ArrayList<RecordingTagEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordingTagEntity _item;
        _item = new RecordingTagEntity();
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
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        _item.setAttachmentId(_tmpAttachmentId);
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item.setNotePageId(_tmpNotePageId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item.setNoteId(_tmpNoteId);
        final String _tmpTagProgress;
        if (_cursor.isNull(_cursorIndexOfTagProgress)) {
          _tmpTagProgress = null;
        } else {
          _tmpTagProgress = _cursor.getString(_cursorIndexOfTagProgress);
        }
        _item.setTagProgress(_tmpTagProgress);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _item.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _item.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _item.setPositionZ(_tmpPositionZ);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item.setIsDelete(_tmpIsDelete);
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
        // When the cell is NULL, modified_time stays null on the entity. These rows are the ones
        // that sorted to the front.
        _item.setModifiedTime(_tmpModifiedTime);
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
        final String _tmpTagNum;
        if (_cursor.isNull(_cursorIndexOfTagNum)) {
          _tmpTagNum = null;
        } else {
          _tmpTagNum = _cursor.getString(_cursorIndexOfTagNum);
        }
        _item.setTagNum(_tmpTagNum);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecordingTagEntity> updateNoteIdsOfOutdatedRecordingFile() {
    // For example, a row with note_id NULL and note_page_id '' is returned, and so is one with
    // both NULL. A row with note_id NULL and note_page_id 'p1' is not returned, and neither is any
    // row with a non-NULL note_id.
    final String _sql = "select * from recording_tag where note_id is null and (note_page_id is null or note_page_id = '')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfTagProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_progress");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfTagNum = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_num");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      final List<RecordingTagEntity> _result = new ArrayList<RecordingTagEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordingTagEntity _item;
        _item = new RecordingTagEntity();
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
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        _item.setAttachmentId(_tmpAttachmentId);
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item.setNotePageId(_tmpNotePageId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        // Because of the WHERE clause, note_id is null on every entity this method returns.
        _item.setNoteId(_tmpNoteId);
        final String _tmpTagProgress;
        if (_cursor.isNull(_cursorIndexOfTagProgress)) {
          _tmpTagProgress = null;
        } else {
          _tmpTagProgress = _cursor.getString(_cursorIndexOfTagProgress);
        }
        _item.setTagProgress(_tmpTagProgress);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _item.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _item.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _item.setPositionZ(_tmpPositionZ);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item.setIsDelete(_tmpIsDelete);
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
        final String _tmpTagNum;
        if (_cursor.isNull(_cursorIndexOfTagNum)) {
          _tmpTagNum = null;
        } else {
          _tmpTagNum = _cursor.getString(_cursorIndexOfTagNum);
        }
        _item.setTagNum(_tmpTagNum);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getRecordingTagIdsWhoseNoteNotExists() {
    // Under SQL's NOT IN rules, a row with a NULL note_id is never returned, and if any notes.ID
    // is NULL the condition is never true, so the list is empty. For example, with notes n1 and
    // n2, the rows (t1, n1), (t2, n3) and (t2, n3) give [t2].
    final String _sql = "select distinct ID from recording_tag where note_id not in (select notes.ID from notes)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Because of DISTINCT, each ID appears once even when several rows share it.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // DISTINCT also treats all NULL IDs as one value, so at most one null entry appears.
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

  @Override
  public List<RecordingTagEntity> getAudioFileEntityByAttachmentId(final String attachmentId) {
    final String _sql = "select * from recording_tag where attachment_id = ? and is_delete = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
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
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfTagProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_progress");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfTagNum = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_num");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      // The list is pre-sized from the row count, so an attachment with no live rows gives an
      // empty list, not null.
      final List<RecordingTagEntity> _result = new ArrayList<RecordingTagEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordingTagEntity _item;
        _item = new RecordingTagEntity();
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
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        _item.setAttachmentId(_tmpAttachmentId);
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item.setNotePageId(_tmpNotePageId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item.setNoteId(_tmpNoteId);
        final String _tmpTagProgress;
        if (_cursor.isNull(_cursorIndexOfTagProgress)) {
          _tmpTagProgress = null;
        } else {
          _tmpTagProgress = _cursor.getString(_cursorIndexOfTagProgress);
        }
        _item.setTagProgress(_tmpTagProgress);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _item.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _item.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _item.setPositionZ(_tmpPositionZ);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item.setIsDelete(_tmpIsDelete);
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
        final String _tmpTagNum;
        if (_cursor.isNull(_cursorIndexOfTagNum)) {
          _tmpTagNum = null;
        } else {
          _tmpTagNum = _cursor.getString(_cursorIndexOfTagNum);
        }
        _item.setTagNum(_tmpTagNum);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecordingTagEntity> getAudioFileEntityByNoteId(final String data1) {
    final String _sql = "select * from recording_tag where DATA1 like ? and is_delete = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument makes LIKE evaluate to NULL, so no row matches and the list is empty.
    if (data1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, data1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfTagProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_progress");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfTagNum = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_num");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      final List<RecordingTagEntity> _result = new ArrayList<RecordingTagEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordingTagEntity _item;
        _item = new RecordingTagEntity();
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
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        _item.setAttachmentId(_tmpAttachmentId);
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item.setNotePageId(_tmpNotePageId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item.setNoteId(_tmpNoteId);
        final String _tmpTagProgress;
        if (_cursor.isNull(_cursorIndexOfTagProgress)) {
          _tmpTagProgress = null;
        } else {
          _tmpTagProgress = _cursor.getString(_cursorIndexOfTagProgress);
        }
        _item.setTagProgress(_tmpTagProgress);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _item.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _item.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _item.setPositionZ(_tmpPositionZ);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item.setIsDelete(_tmpIsDelete);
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
        final String _tmpTagNum;
        if (_cursor.isNull(_cursorIndexOfTagNum)) {
          _tmpTagNum = null;
        } else {
          _tmpTagNum = _cursor.getString(_cursorIndexOfTagNum);
        }
        _item.setTagNum(_tmpTagNum);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecordingTagEntity> findByIds(final List<String> tagIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from recording_tag where ID in (");
    // A null list throws here. An empty list produces in (), which matches nothing, so the result
    // is an empty list.
    final int _inputSize = tagIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The query has no other parameters, so the argument count equals the list size, and the
    // pooled query is acquired with that many slots.
    int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds in list order starting at index 1. For example, ["a", null, "b"] binds a at 1, NULL at
    // 2 and b at 3, and the NULL matches no row.
    for (String _item : tagIds) {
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
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final int _cursorIndexOfTagProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_progress");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfTagNum = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_num");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      final List<RecordingTagEntity> _result = new ArrayList<RecordingTagEntity>(_cursor.getCount());
      // Several rows can share one ID, so the list may be longer than tagIds. Each row still gets
      // its own entity.
      while(_cursor.moveToNext()) {
        final RecordingTagEntity _item_1;
        _item_1 = new RecordingTagEntity();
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
        final String _tmpAttachmentId;
        if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
          _tmpAttachmentId = null;
        } else {
          _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
        }
        _item_1.setAttachmentId(_tmpAttachmentId);
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item_1.setNotePageId(_tmpNotePageId);
        final String _tmpNoteId;
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        _item_1.setNoteId(_tmpNoteId);
        final String _tmpTagProgress;
        if (_cursor.isNull(_cursorIndexOfTagProgress)) {
          _tmpTagProgress = null;
        } else {
          _tmpTagProgress = _cursor.getString(_cursorIndexOfTagProgress);
        }
        _item_1.setTagProgress(_tmpTagProgress);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _item_1.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _item_1.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _item_1.setPositionZ(_tmpPositionZ);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item_1.setFilePath(_tmpFilePath);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item_1.setIsDelete(_tmpIsDelete);
        final int _tmpCloudSyncState;
        _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
        _item_1.setCloudSyncState(_tmpCloudSyncState);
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
        final String _tmpTagNum;
        if (_cursor.isNull(_cursorIndexOfTagNum)) {
          _tmpTagNum = null;
        } else {
          _tmpTagNum = _cursor.getString(_cursorIndexOfTagNum);
        }
        _item_1.setTagNum(_tmpTagNum);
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
        final String _tmpLocalData1;
        if (_cursor.isNull(_cursorIndexOfLocalData1)) {
          _tmpLocalData1 = null;
        } else {
          _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
        }
        _item_1.setLocalData1(_tmpLocalData1);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Closed and released on every path, as in the other readers, so the pooled query can be
      // reused at its size.
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that no query here needs a TypeConverter: every column maps directly to a String, a
  // number or a float. The returned list is Java's shared immutable empty list.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
