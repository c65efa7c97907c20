/*
 * Maps the page_element table to PageElementEntity objects for Room, both reading and writing.
 * Writes go through an insert-or-replace adapter, a delete-by-_id adapter, four reusable
 * statements prepared in the constructor, and a statement compiled per call for list-sized
 * deletes. Each write runs in its own transaction, which rolls back if the statement throws. Reads
 * take a pooled RoomSQLiteQuery, bind arguments in placeholder order, and copy cursor columns into
 * entities, strings, maps or counts. Every read closes the cursor and releases the query in a
 * finally block. Several statements reach note_page through a subquery on notes_id, so elements
 * can be found or deleted by note rather than by page.
 */
package com.huawei.hinote.data.dao.refactor;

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

import com.huawei.hinote.data.entity.PageElementCount;
import com.huawei.hinote.data.entity.PageElementEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PageElementDao with every method working on page_element through the RoomDatabase
 * passed in. Beyond the reusable statements, an instance holds no state between calls. Those
 * statements are handed out through acquire and release rather than used directly, so repeated or
 * overlapping calls each get their own bindings.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PageElementDao_Impl implements PageElementDao {
  // Database that every query, transaction and compiled statement in this class runs against. The
  // adapters and shared statements built in the constructor keep their own reference to it, so
  // replacing this field alone would not redirect them.
  private final RoomDatabase __db;

  // Writes whole entities with INSERT OR REPLACE. Only insertOrReplace uses it, and that method
  // wraps the adapter call in a transaction.
  private final EntityInsertionAdapter<PageElementEntity> __insertionAdapterOfPageElementEntity;

  // Deletes one row per entity, matched by the entity's _id value. Only delete uses it.
  private final EntityDeletionOrUpdateAdapter<PageElementEntity> __deletionAdapterOfPageElementEntity;

  // Reusable compiled statement behind deleteElementByPageId. Each call acquires, binds, executes
  // and releases it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteElementByPageId;

  // Reusable compiled statement behind updateCloudSyncStatusByPageId. The status is bound first
  // and the page ID second.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCloudSyncStatusByPageId;

  // Reusable compiled statement behind deleteByNoteIdExist. It holds the same EXISTS filter that
  // getFilePathByNoteIdExist builds as a one-off query.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByNoteIdExist;

  // Reusable compiled statement behind updateSourceDpiById. It matches on the string ID column.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSourceDpiById;

  // Builds the adapters and shared statements but runs no SQL. Each one's createQuery text is
  // compiled when it is first acquired, so an error in that SQL surfaces only on the first call of
  // the method that uses it.
  public PageElementDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPageElementEntity = new EntityInsertionAdapter<PageElementEntity>(__db) {
      @Override
      public String createQuery() {
        // Names 28 columns and 28 placeholders, and bind below fills them by position: column k
        // takes placeholder k, so stretch_splits, the 28th, is bound at index 28. Adding or
        // reordering a column means changing this text, the bind indexes and every cursor reader
        // together. With OR REPLACE, a row that clashes on the primary key or a unique constraint
        // is deleted and the new values are inserted, instead of the insert failing.
        return "INSERT OR REPLACE INTO `page_element` (`_id`,`ID`,`note_page_id`,`element_type`,`x`,`y`,`z`,`WIDTH`,`HEIGHT`,`ANGLE`,`content_text`,`HTML`,`file_path`,`playback_progress`,`cloud_sync`,`created_ime`,`modified_time`,`is_delete`,`unstruct_uuid`,`scale`,`sourceDpi`,`DATA1`,`DATA2`,`DATA3`,`DATA4`,`DATA5`,`type`,`stretch_splits`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageElementEntity value) {
        // Boxed fields are checked before binding because bindLong takes a primitive. Passing a
        // null Long straight in would fail on unboxing, so a missing _id is stored as SQL NULL
        // instead.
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
        if (value.getNotePageId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNotePageId());
        }
        // Primitive getters cannot return null, so these values are bound directly as SQLite
        // integers without a null branch.
        stmt.bindLong(4, value.getElementType());
        // Float coordinates and sizes are widened to double for bindDouble. The readers narrow
        // them back with getFloat, so a stored float comes back unchanged; for example 12.5f is
        // read as 12.5f.
        stmt.bindDouble(5, value.getPositionX());
        stmt.bindDouble(6, value.getPositionY());
        stmt.bindLong(7, value.getPositionZ());
        stmt.bindDouble(8, value.getWidth());
        stmt.bindDouble(9, value.getHeight());
        stmt.bindDouble(10, value.getAngle());
        if (value.getContentText() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getContentText());
        }
        if (value.getHtml() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHtml());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFilePath());
        }
        stmt.bindLong(14, value.getPlaybackProgress());
        stmt.bindLong(15, value.getCloudSyncState());
        // Create and modified times are boxed Long values, so an entity without a time is stored
        // as NULL. The readers turn NULL back into a null Long rather than 0.
        if (value.getCreateTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getCreateTime());
        }
        if (value.getModifiedTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getModifiedTime());
        }
        stmt.bindLong(18, value.getIsDelete());
        if (value.getUnStructUuid() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUnStructUuid());
        }
        stmt.bindDouble(20, value.getScale());
        stmt.bindLong(21, value.getSourceDpi());
        if (value.getData1() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getData1());
        }
        if (value.getData2() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getData2());
        }
        if (value.getData3() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getData3());
        }
        if (value.getData4() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getData4());
        }
        if (value.getData5() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getData5());
        }
        stmt.bindLong(27, value.getType());
        // Last of the 28 slots; index 28 matches stretch_splits, the final column named in the
        // INSERT.
        if (value.getStretchSplits() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getStretchSplits());
        }
      }
    };
    // Delete adapter whose bind fills the single _id placeholder from the entity passed to handle.
    this.__deletionAdapterOfPageElementEntity = new EntityDeletionOrUpdateAdapter<PageElementEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only on _id. The entity's ID, note_page_id and every other field play
        // no part in which row is removed.
        return "DELETE FROM `page_element` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageElementEntity value) {
        // An entity that has no _id binds NULL. Since `_id = NULL` is never true in SQL, deleting
        // such an entity removes nothing and throws nothing.
        if (value.getIndexId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIndexId());
        }
      }
    };
    this.__preparedStmtOfDeleteElementByPageId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every element of one page. A null page ID binds NULL and matches no row, because
        // `= NULL` is never true.
        final String _query = "delete from page_element where note_page_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCloudSyncStatusByPageId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets one sync status on every element of a page. The SET value is placeholder 1 and the
        // page ID is placeholder 2, which is the order updateCloudSyncStatusByPageId binds them
        // in.
        final String _query = "update page_element set cloud_sync = ? where note_page_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByNoteIdExist = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes elements whose note_page_id names a note_page row carrying the given notes_id.
        // The correlated EXISTS is tested for each element row. Elements of pages in other notes,
        // or whose page has no note_page row, are kept.
        final String _query = "delete from page_element where exists (select ID from note_page where ID = page_element.note_page_id and notes_id = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSourceDpiById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keyed on the string ID column, not the integer _id that the delete adapter uses. If
        // several rows share an ID, all of them are updated.
        final String _query = "update page_element set sourceDpi = ? where ID = ?";
        return _query;
      }
    };
  }

  // Returns an empty list because every column maps directly to a String, a boxed Long or a
  // primitive, so no type converter is involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Writes all given entities in one transaction. If binding or inserting any of them throws,
  // endTransaction runs without the success mark and none of this call's rows are kept. Passing no
  // entities opens and commits an empty transaction.
  @Override
  public void insertOrReplace(final PageElementEntity... entities) {
    // Room check that throws if this blocking method is called from inside a suspending
    // transaction, before any database work is started.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes one insert per entity, in array order, on a single compiled
      // statement.
      __insertionAdapterOfPageElementEntity.insert(entities);
      // Marking success has to be the last step inside try. Anything that threw after it would
      // still be committed by endTransaction.
      __db.setTransactionSuccessful();
    } finally {
      // Always runs: it commits when setTransactionSuccessful was reached and rolls back
      // otherwise. Inside a caller's own transaction, it only closes this nested level, and the
      // outer transaction decides the final outcome.
      __db.endTransaction();
    }
  }

  // Deletes the single row whose _id matches the entity, inside its own transaction. The entity's
  // other fields are ignored.
  @Override
  public void delete(final PageElementEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's _id into the delete statement and executes it. The affected row
      // count it returns is discarded, since this method returns nothing.
      __deletionAdapterOfPageElementEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes all elements of one page. The shared statement is acquired and bound before the
  // transaction starts, and released only after the transaction ends.
  @Override
  public void deleteElementByPageId(final String notePageId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement when it is free. When another call is
    // holding it, acquire compiles a separate one, so concurrent calls do not overwrite each
    // other's bindings.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteElementByPageId.acquire();
    int _argIndex = 1;
    if (notePageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, notePageId);
    }
    // Binding happens before the transaction; only the execution has to run inside it, so that a
    // failure rolls back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release follows endTransaction in finally so that it happens even when the delete throws.
      // Skipping it would leave the cached statement marked busy, and every later call would
      // compile a new one.
      __preparedStmtOfDeleteElementByPageId.release(_stmt);
    }
  }

  // Returns every element of a page, in whatever order SQLite yields them, as new entity objects
  // the caller owns. An unknown or null page ID gives an empty list, never null.
  @Override
  public List<PageElementEntity> getEntitiesByPageId(final String pageId) {
    final String _sql = "select * from page_element where note_page_id = ?";
    // Takes a pooled query object sized for one argument. The count has to equal the number of ?
    // marks in the SQL, and the release in finally returns the object to the pool for reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal. The cursor is
    // read to the end before the method returns.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, because the column order of
      // select * follows the table layout. If a column is missing, the lookup throws here instead
      // of data being read from the wrong column.
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfElementType = CursorUtil.getColumnIndexOrThrow(_cursor, "element_type");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "WIDTH");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "HEIGHT");
      final int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "ANGLE");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
      final int _cursorIndexOfHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "HTML");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "scale");
      final int _cursorIndexOfSourceDpi = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceDpi");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStretchSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "stretch_splits");
      // Sized to the row count, so the list never has to grow while it fills.
      final List<PageElementEntity> _result = new ArrayList<PageElementEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageElementEntity _item;
        _item = new PageElementEntity();
        // Nullable columns are tested with isNull first, so a stored NULL becomes a null field
        // rather than 0 or an empty string.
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
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item.setNotePageId(_tmpNotePageId);
        final int _tmpElementType;
        // Primitive fields are read without a NULL check. Android's SQLite cursor returns 0 for
        // getInt, and 0.0 for getFloat, on a NULL column, so such a row yields 0 here.
        _tmpElementType = _cursor.getInt(_cursorIndexOfElementType);
        _item.setElementType(_tmpElementType);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _item.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _item.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _item.setPositionZ(_tmpPositionZ);
        final float _tmpWidth;
        _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final float _tmpHeight;
        _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final float _tmpAngle;
        _tmpAngle = _cursor.getFloat(_cursorIndexOfAngle);
        _item.setAngle(_tmpAngle);
        final String _tmpContentText;
        if (_cursor.isNull(_cursorIndexOfContentText)) {
          _tmpContentText = null;
        } else {
          _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        }
        _item.setContentText(_tmpContentText);
        final String _tmpHtml;
        if (_cursor.isNull(_cursorIndexOfHtml)) {
          _tmpHtml = null;
        } else {
          _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
        }
        _item.setHtml(_tmpHtml);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpPlaybackProgress;
        _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
        _item.setPlaybackProgress(_tmpPlaybackProgress);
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
        final String _tmpUnStructUuid;
        if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
          _tmpUnStructUuid = null;
        } else {
          _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
        }
        _item.setUnStructUuid(_tmpUnStructUuid);
        final float _tmpScale;
        _tmpScale = _cursor.getFloat(_cursorIndexOfScale);
        _item.setScale(_tmpScale);
        final int _tmpSourceDpi;
        _tmpSourceDpi = _cursor.getInt(_cursorIndexOfSourceDpi);
        _item.setSourceDpi(_tmpSourceDpi);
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpStretchSplits;
        if (_cursor.isNull(_cursorIndexOfStretchSplits)) {
          _tmpStretchSplits = null;
        } else {
          _tmpStretchSplits = _cursor.getString(_cursorIndexOfStretchSplits);
        }
        _item.setStretchSplits(_tmpStretchSplits);
        // Each row becomes a separate entity, so two rows with identical contents still give two
        // list entries.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, including when a column lookup
      // or a read throws part way through.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists the elements of a page that have a file path, most recently modified first.
  @Override
  public List<PageElementEntity> getPreviewListByPageId(final String pageId) {
    // `file_path is not null` drops elements without a file but keeps an empty-string path. Under
    // DESC, SQLite puts rows with a NULL modified_time last, because NULL sorts below every value.
    // Rows with equal times come back in no fixed order.
    final String _sql = "select * from page_element where note_page_id = ? and file_path is not null order by modified_time desc";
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
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfElementType = CursorUtil.getColumnIndexOrThrow(_cursor, "element_type");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "WIDTH");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "HEIGHT");
      final int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "ANGLE");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
      final int _cursorIndexOfHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "HTML");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "scale");
      final int _cursorIndexOfSourceDpi = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceDpi");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStretchSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "stretch_splits");
      // Same mapping loop as getEntitiesByPageId. The order set by the SQL is kept because rows
      // are appended as the cursor yields them.
      final List<PageElementEntity> _result = new ArrayList<PageElementEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageElementEntity _item;
        _item = new PageElementEntity();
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
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item.setNotePageId(_tmpNotePageId);
        final int _tmpElementType;
        _tmpElementType = _cursor.getInt(_cursorIndexOfElementType);
        _item.setElementType(_tmpElementType);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _item.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _item.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _item.setPositionZ(_tmpPositionZ);
        final float _tmpWidth;
        _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final float _tmpHeight;
        _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final float _tmpAngle;
        _tmpAngle = _cursor.getFloat(_cursorIndexOfAngle);
        _item.setAngle(_tmpAngle);
        final String _tmpContentText;
        if (_cursor.isNull(_cursorIndexOfContentText)) {
          _tmpContentText = null;
        } else {
          _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        }
        _item.setContentText(_tmpContentText);
        final String _tmpHtml;
        if (_cursor.isNull(_cursorIndexOfHtml)) {
          _tmpHtml = null;
        } else {
          _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
        }
        _item.setHtml(_tmpHtml);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpPlaybackProgress;
        _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
        _item.setPlaybackProgress(_tmpPlaybackProgress);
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
        final String _tmpUnStructUuid;
        if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
          _tmpUnStructUuid = null;
        } else {
          _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
        }
        _item.setUnStructUuid(_tmpUnStructUuid);
        final float _tmpScale;
        _tmpScale = _cursor.getFloat(_cursorIndexOfScale);
        _item.setScale(_tmpScale);
        final int _tmpSourceDpi;
        _tmpSourceDpi = _cursor.getInt(_cursorIndexOfSourceDpi);
        _item.setSourceDpi(_tmpSourceDpi);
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpStretchSplits;
        if (_cursor.isNull(_cursorIndexOfStretchSplits)) {
          _tmpStretchSplits = null;
        } else {
          _tmpStretchSplits = _cursor.getString(_cursorIndexOfStretchSplits);
        }
        _item.setStretchSplits(_tmpStretchSplits);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the elements of one page with one element type, ordered by x and, within equal x, by
  // y.
  @Override
  public List<PageElementEntity> getEntitiesByPageIdAndElementType(final String pageId,
      final int type) {
    // For example, elements at (20,1), (10,8) and (10,5) come back as (10,5), (10,8), (20,1). Ties
    // on both x and y have no fixed order.
    final String _sql = "select * from page_element where note_page_id = ? and element_type = ? order by x , y";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    // Argument indexes follow the ? marks from left to right: the page ID is 1 and the type is 2.
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfElementType = CursorUtil.getColumnIndexOrThrow(_cursor, "element_type");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "WIDTH");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "HEIGHT");
      final int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "ANGLE");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
      final int _cursorIndexOfHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "HTML");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "scale");
      final int _cursorIndexOfSourceDpi = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceDpi");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStretchSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "stretch_splits");
      final List<PageElementEntity> _result = new ArrayList<PageElementEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageElementEntity _item;
        _item = new PageElementEntity();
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
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item.setNotePageId(_tmpNotePageId);
        final int _tmpElementType;
        _tmpElementType = _cursor.getInt(_cursorIndexOfElementType);
        _item.setElementType(_tmpElementType);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _item.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _item.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _item.setPositionZ(_tmpPositionZ);
        final float _tmpWidth;
        _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final float _tmpHeight;
        _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final float _tmpAngle;
        _tmpAngle = _cursor.getFloat(_cursorIndexOfAngle);
        _item.setAngle(_tmpAngle);
        final String _tmpContentText;
        if (_cursor.isNull(_cursorIndexOfContentText)) {
          _tmpContentText = null;
        } else {
          _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        }
        _item.setContentText(_tmpContentText);
        final String _tmpHtml;
        if (_cursor.isNull(_cursorIndexOfHtml)) {
          _tmpHtml = null;
        } else {
          _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
        }
        _item.setHtml(_tmpHtml);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpPlaybackProgress;
        _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
        _item.setPlaybackProgress(_tmpPlaybackProgress);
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
        final String _tmpUnStructUuid;
        if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
          _tmpUnStructUuid = null;
        } else {
          _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
        }
        _item.setUnStructUuid(_tmpUnStructUuid);
        final float _tmpScale;
        _tmpScale = _cursor.getFloat(_cursorIndexOfScale);
        _item.setScale(_tmpScale);
        final int _tmpSourceDpi;
        _tmpSourceDpi = _cursor.getInt(_cursorIndexOfSourceDpi);
        _item.setSourceDpi(_tmpSourceDpi);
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpStretchSplits;
        if (_cursor.isNull(_cursorIndexOfStretchSplits)) {
          _tmpStretchSplits = null;
        } else {
          _tmpStretchSplits = _cursor.getString(_cursorIndexOfStretchSplits);
        }
        _item.setStretchSplits(_tmpStretchSplits);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Fetches the elements belonging to any of the given pages in one query, with the IN list built
  // to fit the list's size.
  @Override
  public List<PageElementEntity> findEntitiesInPageIds(final List<String> pageIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from page_element where note_page_id in (");
    // pageIds must not be null, because size() is called on it directly. An empty list produces
    // `in ()`, which SQLite accepts and which matches no row, so the result is empty.
    final int _inputSize = pageIds.size();
    // Appends one ? per ID, separated by commas; a size of 3 gives `in (?,?,?)`. Because the text
    // changes with the size, the SQL is built on every call.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size, so every placeholder gets a binding in the loop
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Binds IDs in iteration order at 1, 2, 3 and so on. A null entry binds NULL and matches
    // nothing. A repeated ID does not repeat rows, because IN only tests membership.
    for (String _item : pageIds) {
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
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfElementType = CursorUtil.getColumnIndexOrThrow(_cursor, "element_type");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "WIDTH");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "HEIGHT");
      final int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "ANGLE");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
      final int _cursorIndexOfHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "HTML");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "scale");
      final int _cursorIndexOfSourceDpi = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceDpi");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStretchSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "stretch_splits");
      final List<PageElementEntity> _result = new ArrayList<PageElementEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageElementEntity _entity;
        _entity = new PageElementEntity();
        final Long _tmpIndexId;
        if (_cursor.isNull(_cursorIndexOfIndexId)) {
          _tmpIndexId = null;
        } else {
          _tmpIndexId = _cursor.getLong(_cursorIndexOfIndexId);
        }
        _entity.setIndexId(_tmpIndexId);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _entity.setId(_tmpId);
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _entity.setNotePageId(_tmpNotePageId);
        final int _tmpElementType;
        _tmpElementType = _cursor.getInt(_cursorIndexOfElementType);
        _entity.setElementType(_tmpElementType);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _entity.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _entity.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _entity.setPositionZ(_tmpPositionZ);
        final float _tmpWidth;
        _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
        _entity.setWidth(_tmpWidth);
        final float _tmpHeight;
        _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
        _entity.setHeight(_tmpHeight);
        final float _tmpAngle;
        _tmpAngle = _cursor.getFloat(_cursorIndexOfAngle);
        _entity.setAngle(_tmpAngle);
        final String _tmpContentText;
        if (_cursor.isNull(_cursorIndexOfContentText)) {
          _tmpContentText = null;
        } else {
          _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        }
        _entity.setContentText(_tmpContentText);
        final String _tmpHtml;
        if (_cursor.isNull(_cursorIndexOfHtml)) {
          _tmpHtml = null;
        } else {
          _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
        }
        _entity.setHtml(_tmpHtml);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _entity.setFilePath(_tmpFilePath);
        final int _tmpPlaybackProgress;
        _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
        _entity.setPlaybackProgress(_tmpPlaybackProgress);
        final int _tmpCloudSyncState;
        _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
        _entity.setCloudSyncState(_tmpCloudSyncState);
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _entity.setCreateTime(_tmpCreateTime);
        final Long _tmpModifiedTime;
        if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
          _tmpModifiedTime = null;
        } else {
          _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
        }
        _entity.setModifiedTime(_tmpModifiedTime);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _entity.setIsDelete(_tmpIsDelete);
        final String _tmpUnStructUuid;
        if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
          _tmpUnStructUuid = null;
        } else {
          _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
        }
        _entity.setUnStructUuid(_tmpUnStructUuid);
        final float _tmpScale;
        _tmpScale = _cursor.getFloat(_cursorIndexOfScale);
        _entity.setScale(_tmpScale);
        final int _tmpSourceDpi;
        _tmpSourceDpi = _cursor.getInt(_cursorIndexOfSourceDpi);
        _entity.setSourceDpi(_tmpSourceDpi);
        final String _tmpData1;
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _tmpData1 = null;
        } else {
          _tmpData1 = _cursor.getString(_cursorIndexOfData1);
        }
        _entity.setData1(_tmpData1);
        final String _tmpData2;
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _tmpData2 = null;
        } else {
          _tmpData2 = _cursor.getString(_cursorIndexOfData2);
        }
        _entity.setData2(_tmpData2);
        final String _tmpData3;
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _tmpData3 = null;
        } else {
          _tmpData3 = _cursor.getString(_cursorIndexOfData3);
        }
        _entity.setData3(_tmpData3);
        final String _tmpData4;
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _tmpData4 = null;
        } else {
          _tmpData4 = _cursor.getString(_cursorIndexOfData4);
        }
        _entity.setData4(_tmpData4);
        final String _tmpData5;
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _tmpData5 = null;
        } else {
          _tmpData5 = _cursor.getString(_cursorIndexOfData5);
        }
        _entity.setData5(_tmpData5);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _entity.setType(_tmpType);
        final String _tmpStretchSplits;
        if (_cursor.isNull(_cursorIndexOfStretchSplits)) {
          _tmpStretchSplits = null;
        } else {
          _tmpStretchSplits = _cursor.getString(_cursorIndexOfStretchSplits);
        }
        _entity.setStretchSplits(_tmpStretchSplits);
        _result.add(_entity);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns elements of one type whose content_text matches either of two LIKE patterns.
  @Override
  public List<PageElementEntity> getEntitiesByElementTypeAndContentText(final int elementType,
      final String contentText, final String otherContentText) {
    // The parentheses make the type test apply to both patterns. The caller supplies any % or _
    // wildcards, so a pattern without them matches only text equal to it. SQLite's LIKE ignores
    // case for ASCII letters by default. Rows with a NULL content_text never match, and a null
    // pattern matches nothing.
    final String _sql = "select * from page_element where element_type = ? and (content_text like ? or content_text like ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The type is bound at 1 and the two patterns at 2 and 3, following their order in the SQL.
    _statement.bindLong(_argIndex, elementType);
    _argIndex = 2;
    if (contentText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentText);
    }
    _argIndex = 3;
    if (otherContentText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, otherContentText);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfElementType = CursorUtil.getColumnIndexOrThrow(_cursor, "element_type");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "WIDTH");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "HEIGHT");
      final int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "ANGLE");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
      final int _cursorIndexOfHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "HTML");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "scale");
      final int _cursorIndexOfSourceDpi = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceDpi");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStretchSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "stretch_splits");
      final List<PageElementEntity> _result = new ArrayList<PageElementEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageElementEntity _item;
        _item = new PageElementEntity();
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
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item.setNotePageId(_tmpNotePageId);
        final int _tmpElementType;
        _tmpElementType = _cursor.getInt(_cursorIndexOfElementType);
        _item.setElementType(_tmpElementType);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _item.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _item.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _item.setPositionZ(_tmpPositionZ);
        final float _tmpWidth;
        _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final float _tmpHeight;
        _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final float _tmpAngle;
        _tmpAngle = _cursor.getFloat(_cursorIndexOfAngle);
        _item.setAngle(_tmpAngle);
        final String _tmpContentText;
        if (_cursor.isNull(_cursorIndexOfContentText)) {
          _tmpContentText = null;
        } else {
          _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        }
        _item.setContentText(_tmpContentText);
        final String _tmpHtml;
        if (_cursor.isNull(_cursorIndexOfHtml)) {
          _tmpHtml = null;
        } else {
          _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
        }
        _item.setHtml(_tmpHtml);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpPlaybackProgress;
        _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
        _item.setPlaybackProgress(_tmpPlaybackProgress);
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
        final String _tmpUnStructUuid;
        if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
          _tmpUnStructUuid = null;
        } else {
          _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
        }
        _item.setUnStructUuid(_tmpUnStructUuid);
        final float _tmpScale;
        _tmpScale = _cursor.getFloat(_cursorIndexOfScale);
        _item.setScale(_tmpScale);
        final int _tmpSourceDpi;
        _tmpSourceDpi = _cursor.getInt(_cursorIndexOfSourceDpi);
        _item.setSourceDpi(_tmpSourceDpi);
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpStretchSplits;
        if (_cursor.isNull(_cursorIndexOfStretchSplits)) {
          _tmpStretchSplits = null;
        } else {
          _tmpStretchSplits = _cursor.getString(_cursorIndexOfStretchSplits);
        }
        _item.setStretchSplits(_tmpStretchSplits);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns file_path for every element that has one, across all pages, one entry per row. A path
  // shared by two elements therefore appears twice.
  @Override
  public List<String> selectAllElementFilePaths() {
    final String _sql = "select file_path from page_element where file_path is not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No name lookup is needed, because the query selects a single column, which is always at
      // position 0.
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

  // Lists note_page_id for every element whose element_type is not 0, with one entry per element.
  // A page with three such elements appears three times, and an element without a page adds a null
  // entry.
  @Override
  public List<String> getAllPageIdHasAttachmentInElement() {
    // `!= 0` also leaves out rows whose element_type is NULL, because comparing NULL yields NULL
    // rather than true.
    final String _sql = "select note_page_id from page_element where element_type != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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

  // Collects the distinct ID values of elements whose note_page_id is NULL.
  @Override
  public List<String> findPageElementIdWithoutNotePageId() {
    // DISTINCT collapses repeated IDs, so two such rows sharing an ID produce one entry. Rows
    // whose ID is also NULL contribute a single null entry between them.
    final String _sql = "select distinct ID from page_element where note_page_id is null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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

  // Returns file_path for every element on any page of the given note, using the same EXISTS
  // filter as the prepared deleteByNoteIdExist statement. Elements without a file add null
  // entries, because this query does not filter on file_path.
  @Override
  public List<String> getFilePathByNoteIdExist(final String noteId) {
    // `ID = page_element.note_page_id` ties each outer row to its own page. A null noteId matches
    // no note_page row, so the list comes back empty.
    final String _sql = "select file_path from page_element where exists (select ID from note_page where ID = page_element.note_page_id and notes_id = ?)";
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

  // Returns one element by its string ID, or null when no row has that ID.
  @Override
  public PageElementEntity getEntityById(final String id) {
    final String _sql = "select * from page_element where ID = ?";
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
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfElementType = CursorUtil.getColumnIndexOrThrow(_cursor, "element_type");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "WIDTH");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "HEIGHT");
      final int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "ANGLE");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
      final int _cursorIndexOfHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "HTML");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "scale");
      final int _cursorIndexOfSourceDpi = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceDpi");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStretchSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "stretch_splits");
      final PageElementEntity _result;
      // Only the first row is read. If several rows share the ID, which one is returned depends on
      // SQLite's row order, since the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new PageElementEntity();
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
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _result.setNotePageId(_tmpNotePageId);
        final int _tmpElementType;
        _tmpElementType = _cursor.getInt(_cursorIndexOfElementType);
        _result.setElementType(_tmpElementType);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _result.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _result.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _result.setPositionZ(_tmpPositionZ);
        final float _tmpWidth;
        _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final float _tmpHeight;
        _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final float _tmpAngle;
        _tmpAngle = _cursor.getFloat(_cursorIndexOfAngle);
        _result.setAngle(_tmpAngle);
        final String _tmpContentText;
        if (_cursor.isNull(_cursorIndexOfContentText)) {
          _tmpContentText = null;
        } else {
          _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        }
        _result.setContentText(_tmpContentText);
        final String _tmpHtml;
        if (_cursor.isNull(_cursorIndexOfHtml)) {
          _tmpHtml = null;
        } else {
          _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
        }
        _result.setHtml(_tmpHtml);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final int _tmpPlaybackProgress;
        _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
        _result.setPlaybackProgress(_tmpPlaybackProgress);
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
        final String _tmpUnStructUuid;
        if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
          _tmpUnStructUuid = null;
        } else {
          _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
        }
        _result.setUnStructUuid(_tmpUnStructUuid);
        final float _tmpScale;
        _tmpScale = _cursor.getFloat(_cursorIndexOfScale);
        _result.setScale(_tmpScale);
        final int _tmpSourceDpi;
        _tmpSourceDpi = _cursor.getInt(_cursorIndexOfSourceDpi);
        _result.setSourceDpi(_tmpSourceDpi);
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpStretchSplits;
        if (_cursor.isNull(_cursorIndexOfStretchSplits)) {
          _tmpStretchSplits = null;
        } else {
          _tmpStretchSplits = _cursor.getString(_cursorIndexOfStretchSplits);
        }
        _result.setStretchSplits(_tmpStretchSplits);
      } else {
        // With no matching row the result is null, so callers have to check it before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the elements of one type on one page.
  @Override
  public long countPageElementsByPageIdAndType(final String pageId, final int type) {
    // A null pageId binds NULL, matches no row, and so counts 0.
    final String _sql = "select count(*) from page_element where note_page_id = ? and element_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // count(*) without GROUP BY returns one row even when nothing matches, and that row holds 0.
      // The else branch gives the same 0 if the cursor has no row.
      if(_cursor.moveToFirst()) {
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

  // Returns elements of a given type whose file_path does not match the given LIKE pattern.
  @Override
  public List<PageElementEntity> getErrorPictureEles(final String filePath, final int elementType) {
    // `not like` on a NULL file_path yields NULL, so elements with no file are left out rather
    // than returned. A null pattern likewise excludes every row. Wildcards in filePath take
    // effect: a path containing _ or % matches more loosely than its literal text.
    final String _sql = "select * from page_element where element_type = ? and file_path not like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The type goes to placeholder 1 and the pattern to placeholder 2, matching their order in the
    // SQL.
    _statement.bindLong(_argIndex, elementType);
    _argIndex = 2;
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfElementType = CursorUtil.getColumnIndexOrThrow(_cursor, "element_type");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "WIDTH");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "HEIGHT");
      final int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "ANGLE");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
      final int _cursorIndexOfHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "HTML");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "scale");
      final int _cursorIndexOfSourceDpi = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceDpi");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStretchSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "stretch_splits");
      final List<PageElementEntity> _result = new ArrayList<PageElementEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageElementEntity _item;
        _item = new PageElementEntity();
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
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item.setNotePageId(_tmpNotePageId);
        final int _tmpElementType;
        _tmpElementType = _cursor.getInt(_cursorIndexOfElementType);
        _item.setElementType(_tmpElementType);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _item.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _item.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _item.setPositionZ(_tmpPositionZ);
        final float _tmpWidth;
        _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final float _tmpHeight;
        _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final float _tmpAngle;
        _tmpAngle = _cursor.getFloat(_cursorIndexOfAngle);
        _item.setAngle(_tmpAngle);
        final String _tmpContentText;
        if (_cursor.isNull(_cursorIndexOfContentText)) {
          _tmpContentText = null;
        } else {
          _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        }
        _item.setContentText(_tmpContentText);
        final String _tmpHtml;
        if (_cursor.isNull(_cursorIndexOfHtml)) {
          _tmpHtml = null;
        } else {
          _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
        }
        _item.setHtml(_tmpHtml);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpPlaybackProgress;
        _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
        _item.setPlaybackProgress(_tmpPlaybackProgress);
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
        final String _tmpUnStructUuid;
        if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
          _tmpUnStructUuid = null;
        } else {
          _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
        }
        _item.setUnStructUuid(_tmpUnStructUuid);
        final float _tmpScale;
        _tmpScale = _cursor.getFloat(_cursorIndexOfScale);
        _item.setScale(_tmpScale);
        final int _tmpSourceDpi;
        _tmpSourceDpi = _cursor.getInt(_cursorIndexOfSourceDpi);
        _item.setSourceDpi(_tmpSourceDpi);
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpStretchSplits;
        if (_cursor.isNull(_cursorIndexOfStretchSplits)) {
          _tmpStretchSplits = null;
        } else {
          _tmpStretchSplits = _cursor.getString(_cursorIndexOfStretchSplits);
        }
        _item.setStretchSplits(_tmpStretchSplits);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Maps element ID to file_path for elements of one type on any of the given pages. A
  // LinkedHashMap keeps the entries in cursor order.
  @Override
  public Map<String, String> findAttachmentFileByPageIdsAndType(final List<String> pageIds,
      final int elementType) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select ID ,file_path from page_element where note_page_id in (");
    final int _inputSize = pageIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The type placeholder comes after the IN list, so its index depends on how many page IDs were
    // given.
    _stringBuilder.append(") and element_type = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // One slot per page ID plus one for the type. Three page IDs give 4 arguments: pages at 1 to 3
    // and the type at 4.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : pageIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Set explicitly to 1 + size. This equals the counter's value after the loop, so the type
    // lands just past the last page ID.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, elementType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, because the map's key and value come from ID and file_path
      // in the query's select list.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final LinkedHashMap<String, String> _result = new LinkedHashMap<String, String>();
      while (_cursor.moveToNext()) {
        final String _key;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _key = null;
        } else {
          _key = _cursor.getString(_cursorIndexOfId);
        }
        // A NULL path is written with put, replacing any value already held for that ID. A
        // non-null path is added only when the ID is not yet a key. So for rows sharing ID X with
        // paths a then b, X maps to a; with a then NULL, X ends up null.
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _result.put(_key, null);
        } else {
          final String _value;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _value = null;
          } else {
            _value = _cursor.getString(_cursorIndexOfFilePath);
          }
          if (!_result.containsKey(_key)) {
            _result.put(_key, _value);
          }
        }
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the page's elements whose element_type is 0, most recently modified first. As in
  // getPreviewListByPageId, rows with a NULL time come last.
  @Override
  public List<PageElementEntity> getTextElementList(final String pageId) {
    final String _sql = "select * from page_element where note_page_id = ? and element_type = 0 order by modified_time desc";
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
      final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
      final int _cursorIndexOfElementType = CursorUtil.getColumnIndexOrThrow(_cursor, "element_type");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfPositionZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "WIDTH");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "HEIGHT");
      final int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "ANGLE");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
      final int _cursorIndexOfHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "HTML");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
      final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
      final int _cursorIndexOfScale = CursorUtil.getColumnIndexOrThrow(_cursor, "scale");
      final int _cursorIndexOfSourceDpi = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceDpi");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStretchSplits = CursorUtil.getColumnIndexOrThrow(_cursor, "stretch_splits");
      final List<PageElementEntity> _result = new ArrayList<PageElementEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageElementEntity _item;
        _item = new PageElementEntity();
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
        final String _tmpNotePageId;
        if (_cursor.isNull(_cursorIndexOfNotePageId)) {
          _tmpNotePageId = null;
        } else {
          _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
        }
        _item.setNotePageId(_tmpNotePageId);
        final int _tmpElementType;
        _tmpElementType = _cursor.getInt(_cursorIndexOfElementType);
        _item.setElementType(_tmpElementType);
        final float _tmpPositionX;
        _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        _item.setPositionX(_tmpPositionX);
        final float _tmpPositionY;
        _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        _item.setPositionY(_tmpPositionY);
        final int _tmpPositionZ;
        _tmpPositionZ = _cursor.getInt(_cursorIndexOfPositionZ);
        _item.setPositionZ(_tmpPositionZ);
        final float _tmpWidth;
        _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final float _tmpHeight;
        _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final float _tmpAngle;
        _tmpAngle = _cursor.getFloat(_cursorIndexOfAngle);
        _item.setAngle(_tmpAngle);
        final String _tmpContentText;
        if (_cursor.isNull(_cursorIndexOfContentText)) {
          _tmpContentText = null;
        } else {
          _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        }
        _item.setContentText(_tmpContentText);
        final String _tmpHtml;
        if (_cursor.isNull(_cursorIndexOfHtml)) {
          _tmpHtml = null;
        } else {
          _tmpHtml = _cursor.getString(_cursorIndexOfHtml);
        }
        _item.setHtml(_tmpHtml);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final int _tmpPlaybackProgress;
        _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
        _item.setPlaybackProgress(_tmpPlaybackProgress);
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
        final String _tmpUnStructUuid;
        if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
          _tmpUnStructUuid = null;
        } else {
          _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
        }
        _item.setUnStructUuid(_tmpUnStructUuid);
        final float _tmpScale;
        _tmpScale = _cursor.getFloat(_cursorIndexOfScale);
        _item.setScale(_tmpScale);
        final int _tmpSourceDpi;
        _tmpSourceDpi = _cursor.getInt(_cursorIndexOfSourceDpi);
        _item.setSourceDpi(_tmpSourceDpi);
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
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpStretchSplits;
        if (_cursor.isNull(_cursorIndexOfStretchSplits)) {
          _tmpStretchSplits = null;
        } else {
          _tmpStretchSplits = _cursor.getString(_cursorIndexOfStretchSplits);
        }
        _item.setStretchSplits(_tmpStretchSplits);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes every element whose string ID is in the list, in one transaction.
  @Override
  public void deleteByIds(final List<String> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from page_element where ID in (");
    final int _inputSize = ids.size();
    // The placeholder count comes from the list, so the SQL text differs by size and cannot use a
    // shared statement. An empty list gives `in ()` and deletes nothing; a null list fails on
    // size().
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call and never put into a cache. Binding happens before the
    // transaction and execution inside it.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // If executeUpdateDelete throws, endTransaction rolls back, so no partial delete remains.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes all elements on pages of the given note, using the shared EXISTS statement. A null
  // noteId deletes nothing.
  @Override
  public void deleteByNoteIdExist(final String noteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByNoteIdExist.acquire();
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
      // Released after the transaction ends, as in the other shared-statement writers, so the
      // compiled statement can be reused.
      __preparedStmtOfDeleteByNoteIdExist.release(_stmt);
    }
  }

  // Sets cloud_sync to status on every element of one page, in a single UPDATE.
  @Override
  public void updateCloudSyncStatusByPageId(final String pageId, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCloudSyncStatusByPageId.acquire();
    int _argIndex = 1;
    // The status is bound first because the SET placeholder comes before the WHERE placeholder.
    // Swapping them would write the page ID into cloud_sync and select rows by the status value.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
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
      __preparedStmtOfUpdateCloudSyncStatusByPageId.release(_stmt);
    }
  }

  // Writes sourceDpi on the rows whose ID matches. A null ID updates nothing.
  @Override
  public void updateSourceDpiById(final String id, final int source) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSourceDpiById.acquire();
    int _argIndex = 1;
    // source takes placeholder 1, the SET value, and id takes placeholder 2, matching the
    // statement text.
    _stmt.bindLong(_argIndex, source);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSourceDpiById.release(_stmt);
    }
  }

  // Maps ID to DATA1 for rows with element_type 0, sourceDpi 0 and a non-null DATA1, in cursor
  // order.
  @Override
  public Map<String, String> getMapIdAndExtendData1() {
    // All three filters are literals, so the query takes no arguments. A NULL sourceDpi is not
    // equal to 0, so such rows are skipped.
    final String _sql = "select ID ,DATA1 from page_element where element_type = 0 and sourceDpi = 0 and DATA1 is not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfExtendData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      // A LinkedHashMap keeps keys in the order rows arrive; an ID that repeats keeps the position
      // of its first row.
      final LinkedHashMap<String, String> _result = new LinkedHashMap<String, String>();
      while (_cursor.moveToNext()) {
        final String _key;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _key = null;
        } else {
          _key = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfExtendData1)) {
          _result.put(_key, null);
        } else {
          final String _value;
          if (_cursor.isNull(_cursorIndexOfExtendData1)) {
            _value = null;
          } else {
            _value = _cursor.getString(_cursorIndexOfExtendData1);
          }
          // For a repeated ID, the first DATA1 read is kept, because put only runs when the key is
          // absent.
          if (!_result.containsKey(_key)) {
            _result.put(_key, _value);
          }
        }
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts elements per element_type across all pages of one note, restricted to types 0, 1 and 6.
  @Override
  public List<PageElementCount> getPageElementCount(final String notesId) {
    // The IN subquery picks the note's page IDs. GROUP BY gives one row per type that is present,
    // so a type with no elements is absent rather than listed with 0. COUNT(ID) skips rows whose
    // ID is NULL. For example, a note with four type-0 elements and one type-6 element yields two
    // entries, counts 4 and 1.
    final String _sql = "select COUNT(ID) as elementCount,element_type as elementType from page_element where  note_page_id in (select note_page.ID from note_page where note_page.notes_id = ?) and (element_type = 0 or element_type = 1 or element_type = 6) GROUP BY  element_type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (notesId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, notesId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An unknown or null notesId makes the subquery empty, so the list comes back empty rather
      // than null.
      final List<PageElementCount> _result = new ArrayList<PageElementCount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PageElementCount _item;
        _item = new PageElementCount();
        final int _tmpElementCount;
        // Read by position: column 0 is the elementCount alias and column 1 the elementType alias,
        // in the order the SELECT lists them. Reordering the select list means changing these
        // indexes too.
        _tmpElementCount = _cursor.getInt(0);
        _item.setElementCount(_tmpElementCount);
        final int _tmpElementType;
        _tmpElementType = _cursor.getInt(1);
        _item.setElementType(_tmpElementType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
