/*
 * Implements ResourceSubListDao on a RoomDatabase. insertAll writes a list of
 * ResourceSubListEntity rows through an insert adapter inside one transaction.
 * deleteByUserAndContent removes every row that matches both a user id and a content id, using one
 * compiled statement that is shared between calls. Both methods block the calling thread until the
 * write ends.
 */
package com.huawei.hinote.rescenter.storage.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.rescenter.storage.entity.ResourceSubListEntity;

import java.util.Collections;
import java.util.List;

public final class ResourceSubListDao_Impl implements ResourceSubListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ResourceSubListEntity> __insertionAdapterOfResourceSubListEntity;

  private final EntityDeletionOrUpdateAdapter<ResourceSubListEntity> __deletionAdapterOfResourceSubListEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserAndContent;

  public ResourceSubListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResourceSubListEntity = new EntityInsertionAdapter<ResourceSubListEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif maps an index id of 0 to NULL, so SQLite assigns a new _id, while a nonzero id
        // replaces the row with that _id. The ten placeholders match the ten columns and are bound
        // in order below.
        return "INSERT OR REPLACE INTO `resource_sub_list` (`_id`,`user_Id`,`content_id`,`content_type`,`resource_id`,`screen_type`,`size_type`,`show_name`,`file_size`,`file_path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceSubListEntity value) {
        stmt.bindLong(1, value.getIndexId());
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
        if (value.getContentType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContentType());
        }
        if (value.getResourceId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getResourceId());
        }
        if (value.getScreenType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getScreenType());
        }
        if (value.getSizeType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSizeType());
        }
        if (value.getShowName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getShowName());
        }
        if (value.getFileSize() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFileSize());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFilePath());
        }
      }
    };
    this.__deletionAdapterOfResourceSubListEntity = new EntityDeletionOrUpdateAdapter<ResourceSubListEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `resource_sub_list` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceSubListEntity value) {
        stmt.bindLong(1, value.getIndexId());
      }
    };
    // Holds one compiled delete statement that is reused across calls. acquire hands it out and
    // release returns it, so each acquire needs a matching release.
    this.__preparedStmtOfDeleteByUserAndContent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from resource_sub_list where user_Id == ? and content_id == ?";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed, because every column is an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<ResourceSubListEntity> dataList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction. If any row fails, setTransactionSuccessful
      // is skipped and the whole batch is rolled back.
      __insertionAdapterOfResourceSubListEntity.insert(dataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUserAndContent(String userIdSha256, String contentId) {
    __db.assertNotSuspendingTransaction();
    // Parameters are bound before the transaction starts, and the statement is released in the
    // finally block however the delete ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserAndContent.acquire();
    int _argIndex = 1;
    // A null id is bound as SQL NULL. Because NULL == NULL is never true in SQL, the delete then
    // removes no rows.
    if (userIdSha256 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userIdSha256);
    }
    _argIndex = 2;
    if (contentId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, contentId);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded, so deleting a pair that has no rows is not an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUserAndContent.release(_stmt);
    }
  }
}
