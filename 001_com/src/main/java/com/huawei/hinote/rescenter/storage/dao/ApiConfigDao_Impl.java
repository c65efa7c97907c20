/*
 * Implements ApiConfigDao on a RoomDatabase. The constructor builds one insert adapter and one
 * delete adapter, each holding its SQL and the binding of an ApiConfigEntity's fields to that
 * SQL's placeholders. insertAll and delete run their adapter inside a transaction, and
 * getApiConfigList maps each api_config row into a new entity through a cursor.
 */
package com.huawei.hinote.rescenter.storage.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.rescenter.storage.entity.ApiConfigEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ApiConfigDao_Impl implements ApiConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ApiConfigEntity> __insertionAdapterOfApiConfigEntity;

  private final EntityDeletionOrUpdateAdapter<ApiConfigEntity> __deletionAdapterOfApiConfigEntity;

  public ApiConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApiConfigEntity = new EntityInsertionAdapter<ApiConfigEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an index id of 0 into NULL, so SQLite assigns a fresh _id: an entity with
        // indexId 0 becomes a new row, while indexId 7 replaces row 7. OR REPLACE also removes any
        // existing row with the same api_id, since the entity declares that column unique.
        return "INSERT OR REPLACE INTO `api_config` (`_id`,`api_id`,`api_uri`,`request_method`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApiConfigEntity value) {
        stmt.bindLong(1, value.getIndexId());
        // Each nullable string has its own null branch, so a missing field is stored as SQL NULL
        // in its column.
        if (value.getApiId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getApiId());
        }
        if (value.getApiUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getApiUri());
        }
        if (value.getRequestMethod() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRequestMethod());
        }
      }
    };
    this.__deletionAdapterOfApiConfigEntity = new EntityDeletionOrUpdateAdapter<ApiConfigEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is bound, so deletion matches on _id alone and ignores the entity's
        // other fields; an id with no row deletes nothing.
        return "DELETE FROM `api_config` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApiConfigEntity value) {
        stmt.bindLong(1, value.getIndexId());
      }
    };
  }

  /**
   * Empty because every mapped column is an int or a String, and neither needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<ApiConfigEntity> dataList) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: if any row fails, endTransaction runs without
    // setTransactionSuccessful and the whole batch is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiConfigEntity.insert(dataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ApiConfigEntity configEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfApiConfigEntity.handle(configEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ApiConfigEntity> getApiConfigList() {
    final String _sql = "select * from api_config";
    // The statement comes from Room's pool with zero arguments and is released in the finally
    // block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so their order in the select * result doesn't matter; a missing
      // column throws before any row is read.
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfApiId = CursorUtil.getColumnIndexOrThrow(_cursor, "api_id");
      final int _cursorIndexOfApiUri = CursorUtil.getColumnIndexOrThrow(_cursor, "api_uri");
      final int _cursorIndexOfRequestMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "request_method");
      // Presized to the row count; an empty table gives an empty list rather than null.
      final List<ApiConfigEntity> _result = new ArrayList<ApiConfigEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ApiConfigEntity _item;
        _item = new ApiConfigEntity();
        final int _tmpIndexId;
        _tmpIndexId = _cursor.getInt(_cursorIndexOfIndexId);
        _item.setIndexId(_tmpIndexId);
        final String _tmpApiId;
        if (_cursor.isNull(_cursorIndexOfApiId)) {
          _tmpApiId = null;
        } else {
          _tmpApiId = _cursor.getString(_cursorIndexOfApiId);
        }
        _item.setApiId(_tmpApiId);
        final String _tmpApiUri;
        if (_cursor.isNull(_cursorIndexOfApiUri)) {
          _tmpApiUri = null;
        } else {
          _tmpApiUri = _cursor.getString(_cursorIndexOfApiUri);
        }
        _item.setApiUri(_tmpApiUri);
        final String _tmpRequestMethod;
        if (_cursor.isNull(_cursorIndexOfRequestMethod)) {
          _tmpRequestMethod = null;
        } else {
          _tmpRequestMethod = _cursor.getString(_cursorIndexOfRequestMethod);
        }
        _item.setRequestMethod(_tmpRequestMethod);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
