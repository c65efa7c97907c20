/*
 * Reads and writes rows of the note_page table through a Room database, mapping each row to a
 * NotePageEntity with 26 columns. The constructor builds three reusable write statements:
 * insert-or-replace, delete by `_id`, and delete by notes_id. The write methods run these inside
 * explicit begin/successful/end transactions. Each read method acquires a pooled RoomSQLiteQuery,
 * binds its arguments starting at index 1, and runs it through DBUtil.query. It then maps the
 * cursor and closes the cursor and releases the query in a finally block. The only shared state is
 * the database and the three statement holders, which are fixed at construction.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.entity.NotePageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements NotePageDao with plain blocking calls. Read methods build a fresh pooled query on
 * every call. Write methods reuse the statement holders created in the constructor, so an instance
 * keeps no per-call state between calls.
 */
public final class NotePageDao_Impl implements NotePageDao {
  /**
   * Database that every query runs against and whose transactions the write methods open and
   * close. It also backs the three statement holders below.
   */
  private final RoomDatabase db;

  /**
   * Holds the insert-or-replace statement; its bind method fills all 26 placeholders from one
   * entity each time an entity is written.
   */
  private final EntityInsertionAdapter<NotePageEntity> insertionAdapter;

  /**
   * Holds the delete statement keyed on `_id`; only the entity's index id is read from the
   * argument, every other field is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<NotePageEntity> deletionAdapter;

  /**
   * Holds the bulk delete keyed on notes_id; each acquire must be matched by a release so the
   * holder can hand the statement out again.
   */
  private final SharedSQLiteStatement deleteByNoteIdStatement;

  /**
   * Nothing is executed against the database here; the anonymous subclasses only supply SQL text
   * and binding logic that the write methods use later.
   */
  public NotePageDao_Impl(RoomDatabase __db) {
    this.db = __db;
    // Insertion holder: createQuery gives the SQL and bind copies one entity's fields into the
    // placeholders, called once per entity by insert.
    this.insertionAdapter = new EntityInsertionAdapter<NotePageEntity>(__db) {
      @Override
      public String createQuery() {
        // Column order in this list fixes the bind index of each field: `_id` is 1, ID is 2 and so
        // on up to local_data1 at 26. With OR REPLACE, an entity that clashes with an existing row
        // on a primary or unique key makes SQLite delete that row and insert the new one, so all
        // columns are overwritten rather than merged.
        return "INSERT OR REPLACE INTO `note_page` (`_id`,`ID`,`notes_id`,`page_type`,`page_number`,`BACKGROUND`,`THUMBNAIL`,`cloud_sync`,`created_ime`,`modified_time`,`is_delete`,`GUID`,`unstruct_uuid`,`last_edited`,`chapter_number`,`bkg_attachment_id`,`bkg_attachment_index`,`page_color`,`page_ratio`,`page_orientation`,`DATA1`,`DATA2`,`DATA3`,`DATA4`,`DATA5`,`local_data1`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Nullable getters are checked before binding because bindLong and bindString need a value:
      // unboxing a null Long into bindLong would throw NullPointerException, so null goes in as
      // SQL NULL instead.
      @Override
      public void bind(SupportSQLiteStatement stmt, NotePageEntity value) {
        // Index 1 is `_id`, the same column the delete holder matches on, so the value written
        // here is what later identifies this row for delete and deleteAll.
        if (value.getIndexId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIndexId());
        }

        // ID is the string page identifier that getPageInfo, getEntitiesInIds and the ID-list
        // queries look rows up by.
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }

        // notes_id links the page to its note; nearly every query filters on it, and a page stored
        // with NULL here is not found by any of the `notes_id = ?` queries.
        if (value.getNotesId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNotesId());
        }

        // page_type and page_number come from primitive ints, so they are bound with no null
        // branch and widened to long; for example a page number of 3 is stored as the integer 3.
        stmt.bindLong(4, value.getPageType());

        stmt.bindLong(5, value.getPageNumber());

        if (value.getBackground() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBackground());
        }

        if (value.getThumbnail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThumbnail());
        }

        // cloud_sync is a primitive int; both countDirtyNotePages methods count rows where this
        // equals 1.
        stmt.bindLong(8, value.getCloudSyncState());

        // The create time goes into the column spelled created_ime, which every reader also uses,
        // so the write and read sides agree on it.
        if (value.getCreateTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getCreateTime());
        }

        // Modified time may be NULL; getLastPageEntity uses it as its second sort key.
        if (value.getModifiedTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getModifiedTime());
        }

        // is_delete is written from a primitive int, so it is stored as a number even when the
        // entity was never given a value explicitly.
        stmt.bindLong(11, value.getIsDelete());

        if (value.getGuid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGuid());
        }

        // unstruct_uuid is an optional string, bound as NULL when absent.
        if (value.getUnStructUuid() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUnStructUuid());
        }

        // last_edited is taken from getLastPageTag. getLastEditThumbnail and
        // getLastViewedPageNumber look for the value 1, and getLastPageEntity sorts on it
        // descending.
        stmt.bindLong(14, value.getLastPageTag());

        // chapter_number is held as a string, not a number, so it is bound with bindString.
        if (value.getChapterNumber() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getChapterNumber());
        }

        // bkg_attachment_id is what getBkgAttachmentIds returns and what
        // getNotePageListByAttachmentId filters on.
        if (value.getBkgAttachmentId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBkgAttachmentId());
        }

        // bkg_attachment_index, page_color and page_orientation are primitive ints and are bound
        // unconditionally.
        stmt.bindLong(17, value.getBkgAttachmentIndex());

        stmt.bindLong(18, value.getPageColor());

        // The float page ratio is widened to double for bindDouble and read back with getFloat.
        // Widening is exact, so a value such as 0.75f returns unchanged.
        stmt.bindDouble(19, value.getPageRatio());

        stmt.bindLong(20, value.getPageOrientation());

        // DATA1 to DATA5 occupy indices 21 to 25 and take strings or NULL.
        if (value.getData1() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getData1());
        }

        if (value.getData2() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getData2());
        }

        if (value.getData3() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getData3());
        }

        if (value.getData4() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getData4());
        }

        if (value.getData5() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getData5());
        }

        // local_data1 fills the 26th and last placeholder, matching the count in the VALUES list.
        if (value.getLocalData1() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getLocalData1());
        }
      }
    };
    // Deletion holder used by delete and deleteAll; handle runs it for one entity and
    // handleMultiple for each entity in a list.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<NotePageEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only on `_id`, so an entity loaded from any of the read methods carries
        // the key needed here.
        return "DELETE FROM `note_page` WHERE `_id` = ?";
      }

      // Only the index id is bound. For an entity whose index id is null, `_id = NULL` evaluates
      // to NULL rather than true in SQL, so nothing is deleted.
      @Override
      public void bind(SupportSQLiteStatement stmt, NotePageEntity value) {
        if (value.getIndexId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIndexId());
        }
      }
    };
    // Bulk delete holder for deleteByNoteId; the statement is compiled from this SQL and reused
    // across calls.
    this.deleteByNoteIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One statement removes all pages of a note regardless of how many there are, rather than
        // deleting entity by entity.
        final String _query = "delete from note_page where notes_id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column maps directly to String, Long, int or float, so no
   * type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Counts every row in note_page. count(*) without a where clause yields one row even on an empty
   * table, so an empty table gives 0.
   */
  @Override
  public long countAll() {
    final String _sql = "select count(*) from note_page";
    // Borrows a pooled query with zero bind slots; the finally block must release it so the pool
    // can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's guard that fails when this blocking call is made inside a suspending, coroutine-based
    // transaction.
    db.assertNotSuspendingTransaction();
    // The third argument false asks DBUtil not to copy the cursor into memory, and null means
    // there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final long _result;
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

  /**
   * Counts pages whose cloud_sync is 1 across all notes. For example, three rows with 1 and two
   * with 0 give 3.
   */
  @Override
  public long countDirtyNotePages() {
    final String _sql = "select count(*) from note_page where cloud_sync = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final long _result;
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

  /**
   * Deletes one page in its own transaction. If handle throws, setTransactionSuccessful is skipped
   * and endTransaction rolls the work back.
   */
  @Override
  public void delete(NotePageEntity seed) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle binds the entity's index id and executes the delete; the affected-row count it
      // returns is not used here.
      deletionAdapter.handle(seed);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Deletes each entity in the list inside one transaction, so a failure on any entity rolls back
   * the deletions already made. An empty list commits an empty transaction.
   */
  @Override
  public void deleteAll(List<NotePageEntity> seeds) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      deletionAdapter.handleMultiple(seeds);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Deletes every page belonging to the given note in a single statement.
   */
  @Override
  public void deleteByNoteId(String notesId) {
    db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and released in the finally block, so the
    // holder gets it back even if execution throws.
    final SupportSQLiteStatement _stmt = deleteByNoteIdStatement.acquire();
    int _argIndex = 1;
    // A null notes id binds NULL, and `notes_id = NULL` matches no row, so nothing is deleted.
    if (notesId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, notesId);
    }
    // The transaction opens after binding; executeUpdateDelete runs the delete and returns a row
    // count that is not kept.
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Release comes after endTransaction so the statement is only handed back once the
      // transaction has been committed or rolled back.
      deleteByNoteIdStatement.release(_stmt);
    }
  }

  /**
   * Returns the distinct background attachment ids used by one note's pages. A null notes id
   * matches nothing and gives an empty list.
   */
  @Override
  public List<String> getBkgAttachmentIds(String notesId) {
    // DISTINCT collapses pages that share an attachment. For example, pages 1 to 3 all using id
    // "a" and page 4 using "b" give two entries.
    final String _sql = "select distinct bkg_attachment_id from note_page where notes_id = ? order by page_number";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (notesId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, notesId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // The list is sized from the cursor's row count so it does not grow while filling.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Pages without an attachment contribute a null entry, since a NULL value is turned into
        // null rather than read as a string.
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
   * Loads the pages whose ID is in the given list, with one bound placeholder per id.
   */
  @Override
  public List<NotePageEntity> getEntitiesInIds(List<String> ids) {
    // The SQL text is built per call because its placeholder count depends on the list size; it is
    // not cached.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from note_page where ID in (");
    final int _inputSize = ids.size();
    // For three ids this produces "select * from note_page where ID in (?,?,?)". An empty list
    // produces "in ()", which SQLite treats as matching nothing, so the result is an empty list. A
    // list longer than SQLite's bound-parameter limit makes the query fail to prepare.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // All bind slots belong to the list, since the SQL has no fixed parameters before it.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order starting at 1. A null id binds NULL, which matches no row inside
    // IN.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    db.assertNotSuspendingTransaction();
    // Duplicate ids in the input do not duplicate rows, because IN only tests membership:
    // ["p1","p1"] returns at most one row for p1.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, instead of per row.
      // getColumnIndexOrThrow throws if a mapped column is missing from the table.
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "page_number");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "BACKGROUND");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfLastPageTag = CursorUtil.getColumnIndexOrThrow(_cursor, "last_edited");
      final int _cursorIndexOfChapterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_number");
      final int _cursorIndexOfBkgAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_id");
      final int _cursorIndexOfBkgAttachmentIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_index");
      final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
      final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
      final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      // There is no order by, so rows arrive in SQLite's scan order and not in the order of the
      // input list.
      final List<NotePageEntity> _result = new ArrayList<NotePageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotePageEntity _item_1;
        // A new entity is created per row and filled only through setters, so any field not listed
        // here keeps the entity's own default.
        _item_1 = new NotePageEntity();
        final Long _tmpIndexId;
        // isNull is tested before getLong so a NULL `_id` stays null in the entity instead of
        // becoming a number.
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
        final String _tmpNotesId;
        if (_cursor.isNull(_cursorIndexOfNotesId)) {
          _tmpNotesId = null;
        } else {
          _tmpNotesId = _cursor.getString(_cursorIndexOfNotesId);
        }
        _item_1.setNotesId(_tmpNotesId);
        final int _tmpPageType;
        // Columns mapped to primitive ints are read without a null test, so the entity always
        // receives a number for them.
        _tmpPageType = _cursor.getInt(_cursorIndexOfPageType);
        _item_1.setPageType(_tmpPageType);
        final int _tmpPageNumber;
        _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
        _item_1.setPageNumber(_tmpPageNumber);
        final String _tmpBackground;
        if (_cursor.isNull(_cursorIndexOfBackground)) {
          _tmpBackground = null;
        } else {
          _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        }
        _item_1.setBackground(_tmpBackground);
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        _item_1.setThumbnail(_tmpThumbnail);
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
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item_1.setIsDelete(_tmpIsDelete);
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
        final int _tmpLastPageTag;
        _tmpLastPageTag = _cursor.getInt(_cursorIndexOfLastPageTag);
        _item_1.setLastPageTag(_tmpLastPageTag);
        final String _tmpChapterNumber;
        if (_cursor.isNull(_cursorIndexOfChapterNumber)) {
          _tmpChapterNumber = null;
        } else {
          _tmpChapterNumber = _cursor.getString(_cursorIndexOfChapterNumber);
        }
        _item_1.setChapterNumber(_tmpChapterNumber);
        final String _tmpBkgAttachmentId;
        if (_cursor.isNull(_cursorIndexOfBkgAttachmentId)) {
          _tmpBkgAttachmentId = null;
        } else {
          _tmpBkgAttachmentId = _cursor.getString(_cursorIndexOfBkgAttachmentId);
        }
        _item_1.setBkgAttachmentId(_tmpBkgAttachmentId);
        final int _tmpBkgAttachmentIndex;
        _tmpBkgAttachmentIndex = _cursor.getInt(_cursorIndexOfBkgAttachmentIndex);
        _item_1.setBkgAttachmentIndex(_tmpBkgAttachmentIndex);
        final int _tmpPageColor;
        _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
        _item_1.setPageColor(_tmpPageColor);
        final float _tmpPageRatio;
        // page_ratio is read with getFloat, the reverse of the double it was bound as.
        _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
        _item_1.setPageRatio(_tmpPageRatio);
        final int _tmpPageOrientation;
        _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
        _item_1.setPageOrientation(_tmpPageOrientation);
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
        // Each filled entity is appended in cursor order.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The finally block runs whether mapping succeeds or a getter throws, so the cursor and
      // pooled query are not leaked.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds one page of a note by its page number, or returns null when no row matches or the notes
   * id is null.
   */
  @Override
  public NotePageEntity getEntityByNoteIdAndPageNumber(String notesId, int pageNumber) {
    // LIMIT 1 has no order by, so if two rows share the same note and page number, the query does
    // not define which one is returned.
    final String _sql = "select * from note_page where notes_id = ? and page_number = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (notesId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, notesId);
    }
    // The page number fills the second slot and is widened from int to long for bindLong.
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageNumber);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // All 26 columns are resolved even though only one row is read, the same as the list
      // readers.
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "page_number");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "BACKGROUND");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfLastPageTag = CursorUtil.getColumnIndexOrThrow(_cursor, "last_edited");
      final int _cursorIndexOfChapterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_number");
      final int _cursorIndexOfBkgAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_id");
      final int _cursorIndexOfBkgAttachmentIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_index");
      final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
      final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
      final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      final NotePageEntity _result;
      // moveToFirst returns false on an empty result, which is the path that yields null.
      if(_cursor.moveToFirst()) {
        _result = new NotePageEntity();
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
        final String _tmpNotesId;
        if (_cursor.isNull(_cursorIndexOfNotesId)) {
          _tmpNotesId = null;
        } else {
          _tmpNotesId = _cursor.getString(_cursorIndexOfNotesId);
        }
        _result.setNotesId(_tmpNotesId);
        final int _tmpPageType;
        _tmpPageType = _cursor.getInt(_cursorIndexOfPageType);
        _result.setPageType(_tmpPageType);
        final int _tmpPageNumber;
        _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
        _result.setPageNumber(_tmpPageNumber);
        final String _tmpBackground;
        if (_cursor.isNull(_cursorIndexOfBackground)) {
          _tmpBackground = null;
        } else {
          _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        }
        _result.setBackground(_tmpBackground);
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        _result.setThumbnail(_tmpThumbnail);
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
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _result.setIsDelete(_tmpIsDelete);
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
        final int _tmpLastPageTag;
        _tmpLastPageTag = _cursor.getInt(_cursorIndexOfLastPageTag);
        _result.setLastPageTag(_tmpLastPageTag);
        final String _tmpChapterNumber;
        if (_cursor.isNull(_cursorIndexOfChapterNumber)) {
          _tmpChapterNumber = null;
        } else {
          _tmpChapterNumber = _cursor.getString(_cursorIndexOfChapterNumber);
        }
        _result.setChapterNumber(_tmpChapterNumber);
        final String _tmpBkgAttachmentId;
        if (_cursor.isNull(_cursorIndexOfBkgAttachmentId)) {
          _tmpBkgAttachmentId = null;
        } else {
          _tmpBkgAttachmentId = _cursor.getString(_cursorIndexOfBkgAttachmentId);
        }
        _result.setBkgAttachmentId(_tmpBkgAttachmentId);
        final int _tmpBkgAttachmentIndex;
        _tmpBkgAttachmentIndex = _cursor.getInt(_cursorIndexOfBkgAttachmentIndex);
        _result.setBkgAttachmentIndex(_tmpBkgAttachmentIndex);
        final int _tmpPageColor;
        _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
        _result.setPageColor(_tmpPageColor);
        final float _tmpPageRatio;
        _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
        _result.setPageRatio(_tmpPageRatio);
        final int _tmpPageOrientation;
        _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
        _result.setPageOrientation(_tmpPageOrientation);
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
        // Callers must handle null here; no empty entity is returned.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the note's page whose page_number is exactly 1. For pages numbered 0, 1 and 2 it
   * returns page 1; for a note with only pages 2 to 5 it returns null.
   */
  @Override
  public NotePageEntity getFirstPageEntity(String notesId) {
    // The page number is a literal in the SQL, so only the notes id is bound.
    final String _sql = "select * from note_page where notes_id = ? and page_number = 1 limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (notesId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, notesId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "page_number");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "BACKGROUND");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfLastPageTag = CursorUtil.getColumnIndexOrThrow(_cursor, "last_edited");
      final int _cursorIndexOfChapterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_number");
      final int _cursorIndexOfBkgAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_id");
      final int _cursorIndexOfBkgAttachmentIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_index");
      final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
      final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
      final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      final NotePageEntity _result;
      // A single row is mapped the same way as in the list readers, but into one result object.
      if(_cursor.moveToFirst()) {
        _result = new NotePageEntity();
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
        final String _tmpNotesId;
        if (_cursor.isNull(_cursorIndexOfNotesId)) {
          _tmpNotesId = null;
        } else {
          _tmpNotesId = _cursor.getString(_cursorIndexOfNotesId);
        }
        _result.setNotesId(_tmpNotesId);
        final int _tmpPageType;
        _tmpPageType = _cursor.getInt(_cursorIndexOfPageType);
        _result.setPageType(_tmpPageType);
        final int _tmpPageNumber;
        _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
        _result.setPageNumber(_tmpPageNumber);
        final String _tmpBackground;
        if (_cursor.isNull(_cursorIndexOfBackground)) {
          _tmpBackground = null;
        } else {
          _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        }
        _result.setBackground(_tmpBackground);
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        _result.setThumbnail(_tmpThumbnail);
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
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _result.setIsDelete(_tmpIsDelete);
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
        final int _tmpLastPageTag;
        _tmpLastPageTag = _cursor.getInt(_cursorIndexOfLastPageTag);
        _result.setLastPageTag(_tmpLastPageTag);
        final String _tmpChapterNumber;
        if (_cursor.isNull(_cursorIndexOfChapterNumber)) {
          _tmpChapterNumber = null;
        } else {
          _tmpChapterNumber = _cursor.getString(_cursorIndexOfChapterNumber);
        }
        _result.setChapterNumber(_tmpChapterNumber);
        final String _tmpBkgAttachmentId;
        if (_cursor.isNull(_cursorIndexOfBkgAttachmentId)) {
          _tmpBkgAttachmentId = null;
        } else {
          _tmpBkgAttachmentId = _cursor.getString(_cursorIndexOfBkgAttachmentId);
        }
        _result.setBkgAttachmentId(_tmpBkgAttachmentId);
        final int _tmpBkgAttachmentIndex;
        _tmpBkgAttachmentIndex = _cursor.getInt(_cursorIndexOfBkgAttachmentIndex);
        _result.setBkgAttachmentIndex(_tmpBkgAttachmentIndex);
        final int _tmpPageColor;
        _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
        _result.setPageColor(_tmpPageColor);
        final float _tmpPageRatio;
        _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
        _result.setPageRatio(_tmpPageRatio);
        final int _tmpPageOrientation;
        _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
        _result.setPageOrientation(_tmpPageOrientation);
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
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the thumbnail of the note's page whose last_edited is 1. SQLite column names are
   * case-insensitive, so the lowercase thumbnail reads the THUMBNAIL column.
   */
  @Override
  public String getLastEditThumbnail(String notesId) {
    // There is no limit, but only the first row is read; if several pages carry last_edited = 1,
    // the one returned depends on scan order.
    final String _sql = "select thumbnail from note_page where notes_id = ? and last_edited = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (notesId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, notesId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Null comes back both when the flagged page has no thumbnail and when no page is flagged,
        // so callers cannot tell the two cases apart.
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

  /**
   * Picks one page per note: pages with last_edited 1 come first, then the newest modified_time.
   * For pages (0, 500), (1, 100) and (1, 300) it returns (1, 300).
   */
  @Override
  public NotePageEntity getLastPageEntity(String notesId) {
    // In SQLite, NULL sorts lowest, so with desc a page with a NULL modified_time comes after
    // pages that have one within the same last_edited value.
    final String _sql = "select * from note_page where notes_id = ? order by last_edited desc, modified_time desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (notesId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, notesId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "page_number");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "BACKGROUND");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfLastPageTag = CursorUtil.getColumnIndexOrThrow(_cursor, "last_edited");
      final int _cursorIndexOfChapterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_number");
      final int _cursorIndexOfBkgAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_id");
      final int _cursorIndexOfBkgAttachmentIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_index");
      final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
      final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
      final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      final NotePageEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new NotePageEntity();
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
        final String _tmpNotesId;
        if (_cursor.isNull(_cursorIndexOfNotesId)) {
          _tmpNotesId = null;
        } else {
          _tmpNotesId = _cursor.getString(_cursorIndexOfNotesId);
        }
        _result.setNotesId(_tmpNotesId);
        final int _tmpPageType;
        _tmpPageType = _cursor.getInt(_cursorIndexOfPageType);
        _result.setPageType(_tmpPageType);
        final int _tmpPageNumber;
        _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
        _result.setPageNumber(_tmpPageNumber);
        final String _tmpBackground;
        if (_cursor.isNull(_cursorIndexOfBackground)) {
          _tmpBackground = null;
        } else {
          _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        }
        _result.setBackground(_tmpBackground);
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        _result.setThumbnail(_tmpThumbnail);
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
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _result.setIsDelete(_tmpIsDelete);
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
        final int _tmpLastPageTag;
        _tmpLastPageTag = _cursor.getInt(_cursorIndexOfLastPageTag);
        _result.setLastPageTag(_tmpLastPageTag);
        final String _tmpChapterNumber;
        if (_cursor.isNull(_cursorIndexOfChapterNumber)) {
          _tmpChapterNumber = null;
        } else {
          _tmpChapterNumber = _cursor.getString(_cursorIndexOfChapterNumber);
        }
        _result.setChapterNumber(_tmpChapterNumber);
        final String _tmpBkgAttachmentId;
        if (_cursor.isNull(_cursorIndexOfBkgAttachmentId)) {
          _tmpBkgAttachmentId = null;
        } else {
          _tmpBkgAttachmentId = _cursor.getString(_cursorIndexOfBkgAttachmentId);
        }
        _result.setBkgAttachmentId(_tmpBkgAttachmentId);
        final int _tmpBkgAttachmentIndex;
        _tmpBkgAttachmentIndex = _cursor.getInt(_cursorIndexOfBkgAttachmentIndex);
        _result.setBkgAttachmentIndex(_tmpBkgAttachmentIndex);
        final int _tmpPageColor;
        _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
        _result.setPageColor(_tmpPageColor);
        final float _tmpPageRatio;
        _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
        _result.setPageRatio(_tmpPageRatio);
        final int _tmpPageOrientation;
        _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
        _result.setPageOrientation(_tmpPageOrientation);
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
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the smallest page number among the note's pages flagged with last_edited 1. With pages
   * 3 and 5 flagged it returns 3; with none flagged it returns 0.
   */
  @Override
  public int getLastViewedPageNumber(String notesId) {
    final String _sql = "select page_number from note_page where notes_id = ? and last_edited = 1 order by page_number";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (notesId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, notesId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      // Only the first row of the ascending page_number order is read, which is why the lowest
      // flagged number wins.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // 0 is the fallback when no page is flagged or the notes id is null.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the ID of every page in a note, in scan order since the SQL has no order by.
   */
  @Override
  public List<String> getNotePageIds(String notesId) {
    final String _sql = "select ID from note_page where notes_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (notesId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, notesId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Pages stored with a NULL ID add a null element rather than being skipped.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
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
   * Returns all pages of one note as full entities, sorted by page_number ascending.
   */
  @Override
  public List<NotePageEntity> getNotePageList(String notesId) {
    // Pages with equal page_number values have no further sort key, so their relative order is not
    // fixed by the query.
    final String _sql = "select * from note_page where notes_id = ? order by page_number asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (notesId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, notesId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // The same 26 column names as the other full-row readers are resolved here, so a renamed
      // column must be changed in every such method.
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "page_number");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "BACKGROUND");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfLastPageTag = CursorUtil.getColumnIndexOrThrow(_cursor, "last_edited");
      final int _cursorIndexOfChapterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_number");
      final int _cursorIndexOfBkgAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_id");
      final int _cursorIndexOfBkgAttachmentIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_index");
      final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
      final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
      final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      final List<NotePageEntity> _result = new ArrayList<NotePageEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty result skips the loop and an empty
      // list is returned.
      while(_cursor.moveToNext()) {
        final NotePageEntity _item;
        _item = new NotePageEntity();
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
        final String _tmpNotesId;
        if (_cursor.isNull(_cursorIndexOfNotesId)) {
          _tmpNotesId = null;
        } else {
          _tmpNotesId = _cursor.getString(_cursorIndexOfNotesId);
        }
        _item.setNotesId(_tmpNotesId);
        final int _tmpPageType;
        _tmpPageType = _cursor.getInt(_cursorIndexOfPageType);
        _item.setPageType(_tmpPageType);
        final int _tmpPageNumber;
        _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
        _item.setPageNumber(_tmpPageNumber);
        final String _tmpBackground;
        if (_cursor.isNull(_cursorIndexOfBackground)) {
          _tmpBackground = null;
        } else {
          _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        }
        _item.setBackground(_tmpBackground);
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        _item.setThumbnail(_tmpThumbnail);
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
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item.setIsDelete(_tmpIsDelete);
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
        final int _tmpLastPageTag;
        _tmpLastPageTag = _cursor.getInt(_cursorIndexOfLastPageTag);
        _item.setLastPageTag(_tmpLastPageTag);
        final String _tmpChapterNumber;
        if (_cursor.isNull(_cursorIndexOfChapterNumber)) {
          _tmpChapterNumber = null;
        } else {
          _tmpChapterNumber = _cursor.getString(_cursorIndexOfChapterNumber);
        }
        _item.setChapterNumber(_tmpChapterNumber);
        final String _tmpBkgAttachmentId;
        if (_cursor.isNull(_cursorIndexOfBkgAttachmentId)) {
          _tmpBkgAttachmentId = null;
        } else {
          _tmpBkgAttachmentId = _cursor.getString(_cursorIndexOfBkgAttachmentId);
        }
        _item.setBkgAttachmentId(_tmpBkgAttachmentId);
        final int _tmpBkgAttachmentIndex;
        _tmpBkgAttachmentIndex = _cursor.getInt(_cursorIndexOfBkgAttachmentIndex);
        _item.setBkgAttachmentIndex(_tmpBkgAttachmentIndex);
        final int _tmpPageColor;
        _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
        _item.setPageColor(_tmpPageColor);
        final float _tmpPageRatio;
        _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
        _item.setPageRatio(_tmpPageRatio);
        final int _tmpPageOrientation;
        _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
        _item.setPageOrientation(_tmpPageOrientation);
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

  /**
   * Returns every page, across all notes, whose background attachment id equals the argument. A
   * null argument matches nothing.
   */
  @Override
  public List<NotePageEntity> getNotePageListByAttachmentId(String bkgAttachmentId) {
    final String _sql = "select * from note_page where bkg_attachment_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bkgAttachmentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bkgAttachmentId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "page_number");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "BACKGROUND");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfLastPageTag = CursorUtil.getColumnIndexOrThrow(_cursor, "last_edited");
      final int _cursorIndexOfChapterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_number");
      final int _cursorIndexOfBkgAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_id");
      final int _cursorIndexOfBkgAttachmentIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_index");
      final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
      final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
      final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      // The result keeps pages from different notes together in scan order; callers needing
      // per-note grouping must sort or group it themselves.
      final List<NotePageEntity> _result = new ArrayList<NotePageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotePageEntity _item;
        _item = new NotePageEntity();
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
        final String _tmpNotesId;
        if (_cursor.isNull(_cursorIndexOfNotesId)) {
          _tmpNotesId = null;
        } else {
          _tmpNotesId = _cursor.getString(_cursorIndexOfNotesId);
        }
        _item.setNotesId(_tmpNotesId);
        final int _tmpPageType;
        _tmpPageType = _cursor.getInt(_cursorIndexOfPageType);
        _item.setPageType(_tmpPageType);
        final int _tmpPageNumber;
        _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
        _item.setPageNumber(_tmpPageNumber);
        final String _tmpBackground;
        if (_cursor.isNull(_cursorIndexOfBackground)) {
          _tmpBackground = null;
        } else {
          _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        }
        _item.setBackground(_tmpBackground);
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        _item.setThumbnail(_tmpThumbnail);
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
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item.setIsDelete(_tmpIsDelete);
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
        final int _tmpLastPageTag;
        _tmpLastPageTag = _cursor.getInt(_cursorIndexOfLastPageTag);
        _item.setLastPageTag(_tmpLastPageTag);
        final String _tmpChapterNumber;
        if (_cursor.isNull(_cursorIndexOfChapterNumber)) {
          _tmpChapterNumber = null;
        } else {
          _tmpChapterNumber = _cursor.getString(_cursorIndexOfChapterNumber);
        }
        _item.setChapterNumber(_tmpChapterNumber);
        final String _tmpBkgAttachmentId;
        if (_cursor.isNull(_cursorIndexOfBkgAttachmentId)) {
          _tmpBkgAttachmentId = null;
        } else {
          _tmpBkgAttachmentId = _cursor.getString(_cursorIndexOfBkgAttachmentId);
        }
        _item.setBkgAttachmentId(_tmpBkgAttachmentId);
        final int _tmpBkgAttachmentIndex;
        _tmpBkgAttachmentIndex = _cursor.getInt(_cursorIndexOfBkgAttachmentIndex);
        _item.setBkgAttachmentIndex(_tmpBkgAttachmentIndex);
        final int _tmpPageColor;
        _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
        _item.setPageColor(_tmpPageColor);
        final float _tmpPageRatio;
        _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
        _item.setPageRatio(_tmpPageRatio);
        final int _tmpPageOrientation;
        _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
        _item.setPageOrientation(_tmpPageOrientation);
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

  /**
   * Returns one window of page IDs across the whole table, for stepping through all pages in
   * batches.
   */
  @Override
  public List<String> getPageIdsByLimitAndOffset(int limit, int offset) {
    // SQLite reads "limit a , b" as skip a rows and return at most b, so the first slot is the
    // offset and the second is the limit.
    final String _sql = "select ID from note_page limit ? , ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The offset is bound first to match that form. For limit 50 and offset 100, rows 101 to 150
    // of the scan are returned.
    _statement.bindLong(_argIndex, offset);
    _argIndex = 2;
    // A negative limit means no upper bound in SQLite, so limit -1 returns every row after the
    // offset.
    _statement.bindLong(_argIndex, limit);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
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
   * Loads a page by its string ID, or returns null when none matches or the id is null.
   */
  @Override
  public NotePageEntity getPageInfo(String pageId) {
    // There is no limit clause; if the ID occurs on several rows, only the first row read is
    // mapped and the rest are ignored.
    final String _sql = "select * from note_page where ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column lookups happen before moveToFirst, so an unexpected table shape fails even when no
      // row matches.
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "page_number");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "BACKGROUND");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfLastPageTag = CursorUtil.getColumnIndexOrThrow(_cursor, "last_edited");
      final int _cursorIndexOfChapterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_number");
      final int _cursorIndexOfBkgAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_id");
      final int _cursorIndexOfBkgAttachmentIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_index");
      final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
      final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
      final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      final NotePageEntity _result;
      // The single matching row is copied into a new entity field by field.
      if(_cursor.moveToFirst()) {
        _result = new NotePageEntity();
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
        final String _tmpNotesId;
        if (_cursor.isNull(_cursorIndexOfNotesId)) {
          _tmpNotesId = null;
        } else {
          _tmpNotesId = _cursor.getString(_cursorIndexOfNotesId);
        }
        _result.setNotesId(_tmpNotesId);
        final int _tmpPageType;
        _tmpPageType = _cursor.getInt(_cursorIndexOfPageType);
        _result.setPageType(_tmpPageType);
        final int _tmpPageNumber;
        _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
        _result.setPageNumber(_tmpPageNumber);
        final String _tmpBackground;
        if (_cursor.isNull(_cursorIndexOfBackground)) {
          _tmpBackground = null;
        } else {
          _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        }
        _result.setBackground(_tmpBackground);
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        _result.setThumbnail(_tmpThumbnail);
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
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _result.setIsDelete(_tmpIsDelete);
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
        final int _tmpLastPageTag;
        _tmpLastPageTag = _cursor.getInt(_cursorIndexOfLastPageTag);
        _result.setLastPageTag(_tmpLastPageTag);
        final String _tmpChapterNumber;
        if (_cursor.isNull(_cursorIndexOfChapterNumber)) {
          _tmpChapterNumber = null;
        } else {
          _tmpChapterNumber = _cursor.getString(_cursorIndexOfChapterNumber);
        }
        _result.setChapterNumber(_tmpChapterNumber);
        final String _tmpBkgAttachmentId;
        if (_cursor.isNull(_cursorIndexOfBkgAttachmentId)) {
          _tmpBkgAttachmentId = null;
        } else {
          _tmpBkgAttachmentId = _cursor.getString(_cursorIndexOfBkgAttachmentId);
        }
        _result.setBkgAttachmentId(_tmpBkgAttachmentId);
        final int _tmpBkgAttachmentIndex;
        _tmpBkgAttachmentIndex = _cursor.getInt(_cursorIndexOfBkgAttachmentIndex);
        _result.setBkgAttachmentIndex(_tmpBkgAttachmentIndex);
        final int _tmpPageColor;
        _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
        _result.setPageColor(_tmpPageColor);
        final float _tmpPageRatio;
        _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
        _result.setPageRatio(_tmpPageRatio);
        final int _tmpPageOrientation;
        _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
        _result.setPageOrientation(_tmpPageOrientation);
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
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds a map from note id to the thumbnail of that note's page 1, covering all notes at once.
   */
  @Override
  public Map<String, String> getThumbnailMapFirstPage() {
    // The where clause drops rows with a NULL thumbnail or a NULL notes_id, so only notes whose
    // first page has a thumbnail appear as keys.
    final String _sql = "select notes_id , THUMBNAIL from note_page where page_number = 1 and THUMBNAIL is not null and notes_id is not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL");
      // LinkedHashMap keeps entries in the order rows came from the cursor.
      final Map<String, String> _result = new LinkedHashMap<String, String>();
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfNotesId)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfNotesId);
        }
        final String _item;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _item = null;
          _result.put(_tmpKey, _item);
        } else {
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _item = null;
          } else {
            _item = _cursor.getString(_cursorIndexOfThumbnail);
          }
          // When one note has several rows with page_number 1, the first row read wins and later
          // ones are skipped. For rows (n1, "a") then (n1, "b"), the map holds n1 to "a".
          if(!_result.containsKey(_tmpKey)) {
            _result.put(_tmpKey, _item);
          }
        }
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes the given pages in one transaction, replacing clashing rows. An empty array commits
   * without writing anything.
   */
  @Override
  public void insertOrReplace(NotePageEntity... pageInfo) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // insert binds and executes the holder's statement once per entity. If any entity fails, the
      // transaction is not marked successful and all writes roll back.
      insertionAdapter.insert(pageInfo);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Counts the pages of one note. A null note id matches nothing and gives 0.
   */
  @Override
  public long queryPageCountsByNoteId(String noteId) {
    final String _sql = "select count(*) from note_page where notes_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final long _result;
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

  /**
   * Counts pages belonging to any note in the list. For ["n1","n2"] where n1 has 3 pages and n2
   * has 2, it returns 5; a repeated id is not counted twice.
   */
  @Override
  public long queryPageCountsInNoteIds(List<String> noteIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select count(*) from note_page where notes_id in (");
    final int _inputSize = noteIds.size();
    // An empty list yields "in ()", which matches no row, so the count is 0.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each id takes the next slot from 1 upward; null ids bind NULL and add nothing to the count.
    for (String _item : noteIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final long _result;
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

  /**
   * Returns the thumbnail of every page in the table that has one. The value is read as thumbnail,
   * which SQLite matches to the THUMBNAIL column regardless of case.
   */
  @Override
  public List<String> selectAllPageThumbnailPaths() {
    final String _sql = "select thumbnail from note_page where thumbnail is not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // There is no DISTINCT, so a path shared by several pages appears once per page.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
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
   * Returns IDs of pages whose notes_id does not appear among the ID values of the notes table, so
   * it reads that second table as well.
   */
  @Override
  public List<String> selectPageIdsWhoseNoteNotExists() {
    // Under SQL NOT IN rules, a page with a NULL notes_id is not returned. If any notes.ID is
    // NULL, the test is never true and the result is empty.
    final String _sql = "select ID from note_page where notes_id not in (select notes.ID from notes)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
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
   * Counts pages with cloud_sync 1 whose note is not in the given list. For dirty pages in n1 (2),
   * n2 (1) and n3 (4) and the list ["n3"], it returns 3.
   */
  @Override
  public long countDirtyNotePages(List<String> recycleNoteId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select count(*) from note_page where cloud_sync = 1 and notes_id not in (");
    final int _inputSize = recycleNoteId.size();
    // An empty list produces "not in ()", which SQLite treats as true, so the result equals the
    // no-argument countDirtyNotePages.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null element makes NOT IN evaluate to NULL for every row that does not match another
    // element, so the count drops to 0. Rows with a NULL notes_id are also not counted.
    for (String _item : recycleNoteId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final long _result;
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

  /**
   * Returns one window of a note's pages as full entities, using the same offset-first limit form
   * as getPageIdsByLimitAndOffset.
   */
  @Override
  public List<NotePageEntity> getNotePageList(String noteId, long limit, long offset) {
    // There is no order by, so consecutive windows follow scan order; page_number order is not
    // applied here, unlike the single-argument getNotePageList.
    final String _sql = "select * from note_page where notes_id = ? limit ? , ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    _argIndex = 2;
    // The offset fills slot 2 and the limit slot 3. For limit 20 and offset 40, rows 41 to 60 of
    // the note's scan are returned.
    _statement.bindLong(_argIndex, offset);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "page_type");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "page_number");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "BACKGROUND");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMBNAIL");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "GUID");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfLastPageTag = CursorUtil.getColumnIndexOrThrow(_cursor, "last_edited");
      final int _cursorIndexOfChapterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_number");
      final int _cursorIndexOfBkgAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_id");
      final int _cursorIndexOfBkgAttachmentIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "bkg_attachment_index");
      final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
      final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
      final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
      // The list is presized from the window's row count, which is at most the requested limit.
      final List<NotePageEntity> _result = new ArrayList<NotePageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotePageEntity _item;
        _item = new NotePageEntity();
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
        final String _tmpNotesId;
        if (_cursor.isNull(_cursorIndexOfNotesId)) {
          _tmpNotesId = null;
        } else {
          _tmpNotesId = _cursor.getString(_cursorIndexOfNotesId);
        }
        _item.setNotesId(_tmpNotesId);
        final int _tmpPageType;
        _tmpPageType = _cursor.getInt(_cursorIndexOfPageType);
        _item.setPageType(_tmpPageType);
        final int _tmpPageNumber;
        _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
        _item.setPageNumber(_tmpPageNumber);
        final String _tmpBackground;
        if (_cursor.isNull(_cursorIndexOfBackground)) {
          _tmpBackground = null;
        } else {
          _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
        }
        _item.setBackground(_tmpBackground);
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        _item.setThumbnail(_tmpThumbnail);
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
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item.setIsDelete(_tmpIsDelete);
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
        final int _tmpLastPageTag;
        _tmpLastPageTag = _cursor.getInt(_cursorIndexOfLastPageTag);
        _item.setLastPageTag(_tmpLastPageTag);
        final String _tmpChapterNumber;
        if (_cursor.isNull(_cursorIndexOfChapterNumber)) {
          _tmpChapterNumber = null;
        } else {
          _tmpChapterNumber = _cursor.getString(_cursorIndexOfChapterNumber);
        }
        _item.setChapterNumber(_tmpChapterNumber);
        final String _tmpBkgAttachmentId;
        if (_cursor.isNull(_cursorIndexOfBkgAttachmentId)) {
          _tmpBkgAttachmentId = null;
        } else {
          _tmpBkgAttachmentId = _cursor.getString(_cursorIndexOfBkgAttachmentId);
        }
        _item.setBkgAttachmentId(_tmpBkgAttachmentId);
        final int _tmpBkgAttachmentIndex;
        _tmpBkgAttachmentIndex = _cursor.getInt(_cursorIndexOfBkgAttachmentIndex);
        _item.setBkgAttachmentIndex(_tmpBkgAttachmentIndex);
        final int _tmpPageColor;
        _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
        _item.setPageColor(_tmpPageColor);
        final float _tmpPageRatio;
        _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
        // The ratio is narrowed back to float exactly as in the other readers, so values written
        // through insertOrReplace return unchanged.
        _item.setPageRatio(_tmpPageRatio);
        final int _tmpPageOrientation;
        _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
        _item.setPageOrientation(_tmpPageOrientation);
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
        // Entities are appended in cursor order, so the list follows the same scan order as the
        // window.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
