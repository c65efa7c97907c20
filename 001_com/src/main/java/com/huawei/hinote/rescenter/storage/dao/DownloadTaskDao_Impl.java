/*
 * Stores and reads download records in the download_entity table through Room, and every read,
 * update and delete filters on user_Id. Writes go through one insertion adapter and three reusable
 * update/delete statements set up in the constructor. Each write runs in its own transaction,
 * which commits only if the statement finishes without throwing. Reads bind arguments into a
 * pooled query, walk the cursor, and copy columns into DownloadEntity, the lighter
 * DownloadSimpleEntity, or DownloadStatusEntity objects, then close the cursor and return the
 * query to its pool. The insert column order, the bind positions and the column names read back
 * must stay in step with the table, because a read throws when a named column is missing.
 */
package com.huawei.hinote.rescenter.storage.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadStatusEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadTaskDao_Impl implements DownloadTaskDao {
  // Database that every statement, query and transaction in this class runs against; it is set
  // once in the constructor and never replaced.
  private final RoomDatabase __db;

  // Builds the INSERT OR REPLACE statement and binds a DownloadEntity into it; both insert and
  // insertAll use it.
  private final EntityInsertionAdapter<DownloadEntity> __insertionAdapterOfDownloadEntity;

  // Reusable delete keyed on the user and content id; delete acquires it for each call and
  // releases it after.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByContentId;

  // Reusable update of resource_status keyed on the user and content id; only updateResourceStatus
  // uses it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateResourceStatus;

  // Reusable update of status and progress keyed on the user and content id; only updateProgress
  // uses it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusAndProgress;

  // Only creates the statement holders. Room compiles each one's SQL when it is first acquired, so
  // building this object runs no query.
  public DownloadTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadEntity = new EntityInsertionAdapter<DownloadEntity>(__db) {
      @Override
      public String createQuery() {
        // Lists twenty-three columns with twenty-three placeholders. nullif(?, 0) turns an id of 0
        // into NULL; if _id is the table's integer primary key, SQLite then assigns a fresh key,
        // and any other id is written as given. OR REPLACE deletes a row that clashes on a unique
        // or primary key and writes the new one, so re-inserting an entity with a known id
        // overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `download_entity` (`_id`,`user_Id`,`content_id`,`resource_id`,`title`,`cover_url`,`download_path`,`save_path`,`unzip_path`,`content_type`,`json_info`,`file_sha`,`file_name`,`file_type`,`status`,`created_ime`,`modified_time`,`progress`,`total_size`,`pay_type`,`resource_status`,`version_code`,`version_name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadEntity value) {
        // Position 1 feeds the nullif above: an entity whose index id is still 0 binds 0 and is
        // stored as NULL.
        stmt.bindLong(1, value.getIndexId());
        // Android's bindString rejects null, so each nullable string is routed to bindNull
        // instead. The same pattern repeats for every string column below.
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getContentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContentId());
        }
        if (value.getResourceId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getResourceId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getCoverUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCoverUrl());
        }
        if (value.getDownloadPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDownloadPath());
        }
        if (value.getSavePath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSavePath());
        }
        if (value.getUnzipPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUnzipPath());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getContentType());
        }
        if (value.getJsonInfo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getJsonInfo());
        }
        // getFileSha256 goes to position 12, the file_sha column. The getter and column names
        // differ, so keep this pairing if the column list is reordered.
        if (value.getFileSha256() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFileSha256());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFileName());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFileType());
        }
        // Numeric fields are bound with bindLong without any null check, and int values widen to
        // long without loss. Position 16 is created_ime, which the list queries below sort by.
        stmt.bindLong(15, value.getStatus());
        stmt.bindLong(16, value.getCreateTime());
        stmt.bindLong(17, value.getModifiedTime());
        stmt.bindLong(18, value.getProgress());
        stmt.bindLong(19, value.getTotalSize());
        stmt.bindLong(20, value.getPayType());
        stmt.bindLong(21, value.getResourceStatus());
        stmt.bindLong(22, value.getVersionCode());
        if (value.getVersionName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getVersionName());
        }
      }
    };
    // Removes every row matching both the user and the content id, so duplicate rows for the same
    // pair are all deleted together.
    this.__preparedStmtOfDeleteByContentId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from download_entity where user_Id == ? and content_id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateResourceStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only resource_status and leaves status, progress and every other column as they
        // were.
        final String _query = "update download_entity set resource_status = ? where user_Id == ? and content_id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusAndProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholder order is status, progress, user, content, and updateProgress binds in
        // exactly that order.
        final String _query = "update download_entity set status = ?, progress = ? where user_Id == ? and content_id == ?";
        return _query;
      }
    };
  }

  // Returns an empty list because every column maps straight to a string or a number, so no type
  // converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(DownloadEntity downloadEntity) {
    // Fails fast if a suspending Room transaction is in progress, since the work below blocks.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadEntity.insert(downloadEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String userId, String contentId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement if it is free; if another caller holds it, Room compiles
    // a separate one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByContentId.acquire();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (contentId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, contentId);
    }
    // The transaction opens after binding. If executeUpdateDelete throws, the commit flag is never
    // set and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      // The count of affected rows is dropped, so a delete that matches nothing looks to the
      // caller the same as one that removes rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the statement goes back to its holder even when execution throws;
      // otherwise later calls would keep compiling fresh statements.
      __preparedStmtOfDeleteByContentId.release(_stmt);
    }
  }

  @Override
  public void updateProgress(String userId, String contentId, int status, long progress) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusAndProgress.acquire();
    int _argIndex = 1;
    // Bind positions follow the placeholder order in the SQL, not the parameter order. Status is 1
    // and progress is 2 even though the user and content ids come first in the signature.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, progress);
    _argIndex = 3;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex = 4;
    if (contentId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, contentId);
    }
    // A throw inside the try skips the commit, so the status and progress change is rolled back as
    // one unit.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusAndProgress.release(_stmt);
    }
  }

  @Override
  public DownloadEntity queryByContentId(String userId, String contentId) {
    final String _sql = "select * from download_entity where user_Id == ? and content_id = ?";
    // Borrows a pooled query object with two argument slots. It must be released after the cursor
    // closes, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (contentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentId);
    }
    __db.assertNotSuspendingTransaction();
    // Passing false keeps the cursor lazy instead of copying it into memory, and null passes no
    // cancellation signal. The cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once. getColumnIndexOrThrow throws if the table
      // lacks any of these names, so renaming a column without updating these strings breaks every
      // full read.
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "download_path");
      final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "save_path");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzip_path");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfJsonInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "json_info");
      final int _cursorIndexOfFileSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_sha");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_size");
      final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_type");
      final int _cursorIndexOfResourceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_status");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
      final DownloadEntity _result;
      // moveToFirst returns false on an empty result, which selects the null branch below.
      if (_cursor.moveToFirst()) {
        _result = new DownloadEntity();
        _result.setIndexId(_cursor.getInt(_cursorIndexOfIndexId));
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.setUserId(null);
        } else {
          _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
        }
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _result.setContentId(null);
        } else {
          _result.setContentId(_cursor.getString(_cursorIndexOfContentId));
        }
        if (_cursor.isNull(_cursorIndexOfResourceId)) {
          _result.setResourceId(null);
        } else {
          _result.setResourceId(_cursor.getString(_cursorIndexOfResourceId));
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.setTitle(null);
        } else {
          _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        }
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _result.setCoverUrl(null);
        } else {
          _result.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
        }
        if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
          _result.setDownloadPath(null);
        } else {
          _result.setDownloadPath(_cursor.getString(_cursorIndexOfDownloadPath));
        }
        if (_cursor.isNull(_cursorIndexOfSavePath)) {
          _result.setSavePath(null);
        } else {
          _result.setSavePath(_cursor.getString(_cursorIndexOfSavePath));
        }
        if (_cursor.isNull(_cursorIndexOfUnzipPath)) {
          _result.setUnzipPath(null);
        } else {
          _result.setUnzipPath(_cursor.getString(_cursorIndexOfUnzipPath));
        }
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _result.setContentType(null);
        } else {
          _result.setContentType(_cursor.getString(_cursorIndexOfContentType));
        }
        if (_cursor.isNull(_cursorIndexOfJsonInfo)) {
          _result.setJsonInfo(null);
        } else {
          _result.setJsonInfo(_cursor.getString(_cursorIndexOfJsonInfo));
        }
        if (_cursor.isNull(_cursorIndexOfFileSha256)) {
          _result.setFileSha256(null);
        } else {
          _result.setFileSha256(_cursor.getString(_cursorIndexOfFileSha256));
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _result.setFileName(null);
        } else {
          _result.setFileName(_cursor.getString(_cursorIndexOfFileName));
        }
        if (_cursor.isNull(_cursorIndexOfFileType)) {
          _result.setFileType(null);
        } else {
          _result.setFileType(_cursor.getString(_cursorIndexOfFileType));
        }
        // Primitive columns are read with no isNull check; only the string fields keep a null from
        // the table.
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _result.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
        _result.setProgress(_cursor.getLong(_cursorIndexOfProgress));
        _result.setTotalSize(_cursor.getLong(_cursorIndexOfTotalSize));
        _result.setPayType(_cursor.getInt(_cursorIndexOfPayType));
        _result.setResourceStatus(_cursor.getInt(_cursorIndexOfResourceStatus));
        _result.setVersionCode(_cursor.getInt(_cursorIndexOfVersionCode));
        if (_cursor.isNull(_cursorIndexOfVersionName)) {
          _result.setVersionName(null);
        } else {
          _result.setVersionName(_cursor.getString(_cursorIndexOfVersionName));
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor closes before the query is released, and both steps run whether mapping
      // succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DownloadSimpleEntity getSimpleDownload(String userId, String contentId) {
    final String _sql = "select * from download_entity where user_Id == ? and content_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (contentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the columns this lighter object needs are resolved, although select * still fetches
      // them all.
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "save_path");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzip_path");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_type");
      final int _cursorIndexOfResourceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_status");
      final DownloadSimpleEntity _result;
      // An empty cursor makes moveToFirst false, and the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new DownloadSimpleEntity();
        _result.setIndexId(_cursor.getInt(_cursorIndexOfIndexId));
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _result.setContentId(null);
        } else {
          _result.setContentId(_cursor.getString(_cursorIndexOfContentId));
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.setTitle(null);
        } else {
          _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        }
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _result.setCoverUrl(null);
        } else {
          _result.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
        }
        if (_cursor.isNull(_cursorIndexOfSavePath)) {
          _result.setSavePath(null);
        } else {
          _result.setSavePath(_cursor.getString(_cursorIndexOfSavePath));
        }
        if (_cursor.isNull(_cursorIndexOfUnzipPath)) {
          _result.setUnzipPath(null);
        } else {
          _result.setUnzipPath(_cursor.getString(_cursorIndexOfUnzipPath));
        }
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _result.setContentType(null);
        } else {
          _result.setContentType(_cursor.getString(_cursorIndexOfContentType));
        }
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _result.setPayType(_cursor.getInt(_cursorIndexOfPayType));
        _result.setResourceStatus(_cursor.getInt(_cursorIndexOfResourceStatus));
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
  public List<String> queryContentIdsByStatus(String userId, int status) {
    final String _sql = "select content_id from download_entity where user_Id == ? and status == ? order by modified_time asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    // Status is matched as an integer; the int widens to long for binding.
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list to the row count up front. The loop then uses moveToNext, which
      // starts from before the first row.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Column 0 is content_id, the only selected column, so it is read by position instead of
        // by name.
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
  public List<DownloadEntity> queryDownloadEntities(String userId, int status) {
    final String _sql = "select * from download_entity where user_Id == ? and status == ? order by created_ime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved before the loop, so each row only does positional reads.
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "download_path");
      final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "save_path");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzip_path");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfJsonInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "json_info");
      final int _cursorIndexOfFileSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_sha");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_size");
      final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_type");
      final int _cursorIndexOfResourceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_status");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
      final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadEntity _item;
        // Each row gets a new entity, so no two list elements share an object.
        _item = new DownloadEntity();
        _item.setIndexId(_cursor.getInt(_cursorIndexOfIndexId));
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.setUserId(null);
        } else {
          _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        }
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _item.setContentId(null);
        } else {
          _item.setContentId(_cursor.getString(_cursorIndexOfContentId));
        }
        if (_cursor.isNull(_cursorIndexOfResourceId)) {
          _item.setResourceId(null);
        } else {
          _item.setResourceId(_cursor.getString(_cursorIndexOfResourceId));
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.setTitle(null);
        } else {
          _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        }
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _item.setCoverUrl(null);
        } else {
          _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
        }
        if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
          _item.setDownloadPath(null);
        } else {
          _item.setDownloadPath(_cursor.getString(_cursorIndexOfDownloadPath));
        }
        if (_cursor.isNull(_cursorIndexOfSavePath)) {
          _item.setSavePath(null);
        } else {
          _item.setSavePath(_cursor.getString(_cursorIndexOfSavePath));
        }
        if (_cursor.isNull(_cursorIndexOfUnzipPath)) {
          _item.setUnzipPath(null);
        } else {
          _item.setUnzipPath(_cursor.getString(_cursorIndexOfUnzipPath));
        }
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _item.setContentType(null);
        } else {
          _item.setContentType(_cursor.getString(_cursorIndexOfContentType));
        }
        if (_cursor.isNull(_cursorIndexOfJsonInfo)) {
          _item.setJsonInfo(null);
        } else {
          _item.setJsonInfo(_cursor.getString(_cursorIndexOfJsonInfo));
        }
        if (_cursor.isNull(_cursorIndexOfFileSha256)) {
          _item.setFileSha256(null);
        } else {
          _item.setFileSha256(_cursor.getString(_cursorIndexOfFileSha256));
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.setFileName(null);
        } else {
          _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        }
        if (_cursor.isNull(_cursorIndexOfFileType)) {
          _item.setFileType(null);
        } else {
          _item.setFileType(_cursor.getString(_cursorIndexOfFileType));
        }
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
        _item.setProgress(_cursor.getLong(_cursorIndexOfProgress));
        _item.setTotalSize(_cursor.getLong(_cursorIndexOfTotalSize));
        _item.setPayType(_cursor.getInt(_cursorIndexOfPayType));
        _item.setResourceStatus(_cursor.getInt(_cursorIndexOfResourceStatus));
        _item.setVersionCode(_cursor.getInt(_cursorIndexOfVersionCode));
        if (_cursor.isNull(_cursorIndexOfVersionName)) {
          _item.setVersionName(null);
        } else {
          _item.setVersionName(_cursor.getString(_cursorIndexOfVersionName));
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
  public List<DownloadEntity> getDownloadList(String userId) {
    final String _sql = "select * from download_entity where user_Id == ? order by created_ime asc";
    // One argument slot, matching the single placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "download_path");
      final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "save_path");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzip_path");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfJsonInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "json_info");
      final int _cursorIndexOfFileSha256 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_sha");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_size");
      final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_type");
      final int _cursorIndexOfResourceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_status");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
      final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadEntity _item;
        _item = new DownloadEntity();
        _item.setIndexId(_cursor.getInt(_cursorIndexOfIndexId));
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.setUserId(null);
        } else {
          _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        }
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _item.setContentId(null);
        } else {
          _item.setContentId(_cursor.getString(_cursorIndexOfContentId));
        }
        if (_cursor.isNull(_cursorIndexOfResourceId)) {
          _item.setResourceId(null);
        } else {
          _item.setResourceId(_cursor.getString(_cursorIndexOfResourceId));
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.setTitle(null);
        } else {
          _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        }
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _item.setCoverUrl(null);
        } else {
          _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
        }
        if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
          _item.setDownloadPath(null);
        } else {
          _item.setDownloadPath(_cursor.getString(_cursorIndexOfDownloadPath));
        }
        if (_cursor.isNull(_cursorIndexOfSavePath)) {
          _item.setSavePath(null);
        } else {
          _item.setSavePath(_cursor.getString(_cursorIndexOfSavePath));
        }
        if (_cursor.isNull(_cursorIndexOfUnzipPath)) {
          _item.setUnzipPath(null);
        } else {
          _item.setUnzipPath(_cursor.getString(_cursorIndexOfUnzipPath));
        }
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _item.setContentType(null);
        } else {
          _item.setContentType(_cursor.getString(_cursorIndexOfContentType));
        }
        if (_cursor.isNull(_cursorIndexOfJsonInfo)) {
          _item.setJsonInfo(null);
        } else {
          _item.setJsonInfo(_cursor.getString(_cursorIndexOfJsonInfo));
        }
        if (_cursor.isNull(_cursorIndexOfFileSha256)) {
          _item.setFileSha256(null);
        } else {
          _item.setFileSha256(_cursor.getString(_cursorIndexOfFileSha256));
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.setFileName(null);
        } else {
          _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        }
        if (_cursor.isNull(_cursorIndexOfFileType)) {
          _item.setFileType(null);
        } else {
          _item.setFileType(_cursor.getString(_cursorIndexOfFileType));
        }
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item.setModifiedTime(_cursor.getLong(_cursorIndexOfModifiedTime));
        _item.setProgress(_cursor.getLong(_cursorIndexOfProgress));
        _item.setTotalSize(_cursor.getLong(_cursorIndexOfTotalSize));
        _item.setPayType(_cursor.getInt(_cursorIndexOfPayType));
        _item.setResourceStatus(_cursor.getInt(_cursorIndexOfResourceStatus));
        _item.setVersionCode(_cursor.getInt(_cursorIndexOfVersionCode));
        if (_cursor.isNull(_cursorIndexOfVersionName)) {
          _item.setVersionName(null);
        } else {
          _item.setVersionName(_cursor.getString(_cursorIndexOfVersionName));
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
  public List<DownloadSimpleEntity> queryByUserAndType(String userId, String contentType) {
    final String _sql = "select * from download_entity where user_Id == ? and content_type == ? order by created_ime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (contentType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "save_path");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzip_path");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_type");
      final int _cursorIndexOfResourceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_status");
      final List<DownloadSimpleEntity> _result = new ArrayList<DownloadSimpleEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadSimpleEntity _item;
        _item = new DownloadSimpleEntity();
        _item.setIndexId(_cursor.getInt(_cursorIndexOfIndexId));
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _item.setContentId(null);
        } else {
          _item.setContentId(_cursor.getString(_cursorIndexOfContentId));
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.setTitle(null);
        } else {
          _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        }
        if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
          _item.setCoverUrl(null);
        } else {
          _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
        }
        if (_cursor.isNull(_cursorIndexOfSavePath)) {
          _item.setSavePath(null);
        } else {
          _item.setSavePath(_cursor.getString(_cursorIndexOfSavePath));
        }
        if (_cursor.isNull(_cursorIndexOfUnzipPath)) {
          _item.setUnzipPath(null);
        } else {
          _item.setUnzipPath(_cursor.getString(_cursorIndexOfUnzipPath));
        }
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _item.setContentType(null);
        } else {
          _item.setContentType(_cursor.getString(_cursorIndexOfContentType));
        }
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setPayType(_cursor.getInt(_cursorIndexOfPayType));
        _item.setResourceStatus(_cursor.getInt(_cursorIndexOfResourceStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(List<DownloadEntity> downloadEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter walks the list with one compiled statement, rebinding it for each entity
      // before executing.
      __insertionAdapterOfDownloadEntity.insert(downloadEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateResourceStatus(String userId, String contentId, int resourceStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateResourceStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, resourceStatus);
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (contentId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, contentId);
    }
    // If execution throws, the commit flag is never set, the update rolls back, and the statement
    // is still released in finally.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateResourceStatus.release(_stmt);
    }
  }

  @Override
  public List<DownloadStatusEntity> getStatusCheckList(String userId) {
    final String _sql = "select content_id, resource_status from download_entity where user_Id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<DownloadStatusEntity> _result = new ArrayList<DownloadStatusEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadStatusEntity _item;
        _item = new DownloadStatusEntity();
        // Reads by position: 0 is content_id and 1 is resource_status, matching the order of the
        // select list.
        if (_cursor.isNull(0)) {
          _item.setContentId(null);
        } else {
          _item.setContentId(_cursor.getString(0));
        }
        // resource_status is read with getInt, without the isNull check used for content_id.
        _item.setResourceStatus(_cursor.getInt(1));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
