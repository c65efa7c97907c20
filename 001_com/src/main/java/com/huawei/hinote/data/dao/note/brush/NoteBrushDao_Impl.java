/*
 * Implements NoteBrushDao on a RoomDatabase with one insert-or-replace adapter and one
 * delete-by-_id adapter, both built once in the constructor and reused. Each write wraps its
 * adapter call in a transaction that is marked successful only after the call returns, so a
 * failure partway through rolls back the whole batch. The read path runs a fixed query and
 * resolves the column positions once. It then copies each cursor row into a new NoteBrushEntity,
 * turning SQL NULL into null for the Long and String fields.
 */
package com.huawei.hinote.data.dao.note.brush;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.entity.NoteBrushEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NoteBrushDao_Impl implements NoteBrushDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement that bind() fills in for each entity.
   */
  private final EntityInsertionAdapter<NoteBrushEntity> __insertionAdapterOfNoteBrushEntity;

  /**
   * Deletes by _id only; every other field of the entity passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<NoteBrushEntity> __deletionAdapterOfNoteBrushEntity;

  public NoteBrushDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteBrushEntity = new EntityInsertionAdapter<NoteBrushEntity>(__db) {
      @Override
      public String createQuery() {
        // The 17 column names must stay in the same order as the bind indexes below, because each
        // value is bound by position.
        return "INSERT OR REPLACE INTO `note_brush` (`_id`,`ID`,`BRUSH_TYPE`,`BRUSH_SIZE`,`BRUSH_COLOR`,`SIZE_PROGRESS`,`COLOR_ALPHA_PROGRESS`,`pressure_sense`,`stability`,`created_ime`,`IS_DELETE`,`IS_SELECTED`,`DATA1`,`DATA2`,`DATA3`,`DATA4`,`DATA5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteBrushEntity value) {
        // Long and String fields are tested for null and bound as SQL NULL; the remaining fields
        // are bound directly with no null check.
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
        stmt.bindLong(3, value.getBrushType());
        stmt.bindLong(4, value.getBrushSize());
        stmt.bindLong(5, value.getBrushColor());
        stmt.bindLong(6, value.getSizeProgress());
        stmt.bindLong(7, value.getColorAlphaProgress());
        stmt.bindLong(8, value.getPressureSense());
        stmt.bindLong(9, value.getStability());
        if (value.getCreateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getCreateTime());
        }
        stmt.bindLong(11, value.getIsDelete());
        stmt.bindLong(12, value.getIsSelected());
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
    this.__deletionAdapterOfNoteBrushEntity = new EntityDeletionOrUpdateAdapter<NoteBrushEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `note_brush` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteBrushEntity value) {
        // A null indexId binds NULL, and _id = NULL is never true in SQL, so such an entity
        // deletes nothing.
        if (value.getIndexId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIndexId());
        }
      }
    };
  }

  /**
   * Reports that this DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void addEntities(NoteBrushEntity... entitys) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the entities in array order. An exception here skips setTransactionSuccessful, so
      // endTransaction rolls back any rows already inserted.
      __insertionAdapterOfNoteBrushEntity.insert(entitys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNoteBrush(NoteBrushEntity... entitys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per entity; an entity whose _id matches no row is passed over without
      // error.
      __deletionAdapterOfNoteBrushEntity.handleMultiple(entitys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NoteBrushEntity> getNoteBrushList() {
    // Rows whose IS_DELETE is anything other than 0 are excluded. Under DESC ordering, SQLite
    // places rows with a null created_ime last.
    final String _sql = "select * from note_brush where IS_DELETE = 0 order by created_ime desc";
    // Takes a pooled statement with zero bind arguments; it must be released in the finally block
    // so the pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Asks for no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop, and a missing column throws instead
      // of reading from a wrong index.
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfBrushType = CursorUtil.getColumnIndexOrThrow(_cursor, "BRUSH_TYPE");
      final int _cursorIndexOfBrushSize = CursorUtil.getColumnIndexOrThrow(_cursor, "BRUSH_SIZE");
      final int _cursorIndexOfBrushColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BRUSH_COLOR");
      final int _cursorIndexOfSizeProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "SIZE_PROGRESS");
      final int _cursorIndexOfColorAlphaProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "COLOR_ALPHA_PROGRESS");
      final int _cursorIndexOfPressureSense = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure_sense");
      final int _cursorIndexOfStability = CursorUtil.getColumnIndexOrThrow(_cursor, "stability");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_DELETE");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_SELECTED");
      final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
      final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
      final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
      final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
      final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
      // Pre-sizing the list to the cursor's row count avoids growing it later; an empty result
      // gives an empty list, never null.
      final List<NoteBrushEntity> _result = new ArrayList<NoteBrushEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NoteBrushEntity _item;
        _item = new NoteBrushEntity();
        final Long _tmpIndexId;
        // Nullable columns are checked with isNull before they are read, so SQL NULL reaches the
        // entity as a Java null. The int columns are read with getInt and have no such check.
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
        _item.setBrushType(_cursor.getInt(_cursorIndexOfBrushType));
        _item.setBrushSize(_cursor.getInt(_cursorIndexOfBrushSize));
        _item.setBrushColor(_cursor.getInt(_cursorIndexOfBrushColor));
        _item.setSizeProgress(_cursor.getInt(_cursorIndexOfSizeProgress));
        _item.setColorAlphaProgress(_cursor.getInt(_cursorIndexOfColorAlphaProgress));
        _item.setPressureSense(_cursor.getInt(_cursorIndexOfPressureSense));
        _item.setStability(_cursor.getInt(_cursorIndexOfStability));
        final Long _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        _item.setIsDelete(_cursor.getInt(_cursorIndexOfIsDelete));
        _item.setIsSelected(_cursor.getInt(_cursorIndexOfIsSelected));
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
      // Closing the cursor and then releasing the statement happen even when a read throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertOrReplace(NoteBrushEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted row. With REPLACE, a clashing row is
      // removed first and the id of the new row is returned.
      long _result = __insertionAdapterOfNoteBrushEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      // The value is handed back only after the finally block ends the transaction, which commits
      // because it was marked successful.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
