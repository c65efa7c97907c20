/*
 * Maintains dirty_data_record through the shared AuditDbHelper. It offers a batch insert that
 * skips ids already present, deletion by an id list or by type while keeping listed ids, and a
 * lookup of a type's ids created at or before a time. Each method checks its input and the
 * database first, then logs and returns 0, an empty list, or no action. SQL and runtime failures
 * are caught and logged rather than thrown. Every write runs in one transaction that is ended in
 * finally, so a failure leaves the table unchanged. Id lists are inlined into the SQL as
 * single-quote-escaped literals.
 */
package com.huawei.hinote.data.audit.dao.impl;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.audit.AuditDbHelper;
import com.huawei.hinote.data.audit.dao.DirtyDataRecordDao;
import com.huawei.hinote.data.audit.entity.DirtyDataRecordEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * DirtyDataRecordDaoImpl
 *
 */
public class DirtyDataRecordDaoImpl implements DirtyDataRecordDao {
    private static final String LOG = "DirtyDataRecordDaoImpl";

    private final AuditDbHelper dbHelper;

    /**
     * 构造函数
     *
     * @param dbHelper AuditDbHelper
     */
    public DirtyDataRecordDaoImpl(AuditDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * 插入记录
     *
     * @param dirtyDataRecords 集合
     * @return 成功插入的记录个数
     */
    @Override
    public int batchInsertOrIgnore(List<DirtyDataRecordEntity> dirtyDataRecords) {
        // Null or empty input returns 0 without opening the database.
        if (dirtyDataRecords == null || dirtyDataRecords.isEmpty()) {
            Logger.logWarnWithTag(LOG, "data is null or empty.");
            return 0;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) {
            Logger.logWarnWithTag(LOG, "batchInsertOrIgnoreBatch: writable database is null.");
            return 0;
        }

        int addedCount = 0;

        try {
            db.beginTransaction();
            // With the unique data_id column, "or ignore" drops a row whose id already exists
            // instead of failing the whole batch.
            String sql = "insert or ignore into dirty_data_record" +
                " (type, data_id, update_time, create_time) values (?, ?, ?, ?)";
            SQLiteStatement stat = db.compileStatement(sql);
            // One compiled statement is reused for every record, and only its bindings change per
            // row.
            for (DirtyDataRecordEntity dirtyDataRecord: dirtyDataRecords) {
                // A record with a null data id makes this binding throw IllegalArgumentException,
                // which aborts and rolls back the entire batch.
                stat.bindAllArgsAsStrings(new String[]{
                    String.valueOf(dirtyDataRecord.getChangeType()),
                    dirtyDataRecord.getDataId(),
                    String.valueOf(dirtyDataRecord.getUpdateTime()),
                    String.valueOf(dirtyDataRecord.getCreateTime()),
                });
                long addRowId = stat.executeInsert();
                // An ignored duplicate yields -1 and is not counted. Three records, one with an id
                // already stored, return 2.
                if (addRowId != -1) {
                    addedCount++;
                }
                // Clears the previous row's values before the next record is bound.
                stat.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException exception) {
            Logger.logError(LOG, "exception happens when insert batch.");
            // Returning here skips setTransactionSuccessful, so endTransaction rolls back rows
            // inserted earlier in the loop and the result is 0.
            return 0;
        } finally {
            db.endTransaction();
        }
        return addedCount;
    }

    @Override
    public void deleteRecordsByTypeAndNotInDataIds(int dataType, List<String> dataIds) {
        // A null list deletes nothing, while an empty list below deletes every row of the type.
        if (dataIds == null) {
            Logger.logWarnWithTag(LOG, "deleteRecordsByTypeAndNotInDataIds: ids is null.");
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) {
            Logger.logWarnWithTag(LOG, "deleteRecordsByTypeAndNotInDataIds: writableDatabase is null.");
            return;
        }
        Logger.logInfoFormatted(LOG, "deleteRecordsByTypeAndNotInDataIds: type {0}, size {1}", dataType,
            dataIds.size());
        try {
            db.beginTransaction();
            // With no ids to keep, all rows of dataType are removed, and no empty not in () clause
            // is built.
            if (dataIds.isEmpty()) {
                String sql = "delete from dirty_data_record where type=?";
                String[] param = {String.valueOf(dataType)};
                db.execSQL(sql, param);
            } else {
                // The kept ids are inlined as quoted literals. For type 2 and [x, y], only type-2
                // rows whose data_id is neither 'x' nor 'y' are removed, and other types are
                // untouched.
                String inClause = dataIds.stream().map(DirtyDataRecordDaoImpl::quoteDataId)
                    .collect(Collectors.joining(","));
                String sql = "delete from dirty_data_record where type=? and data_id not in (" +
                    inClause + ")";
                String[] param = {String.valueOf(dataType)};
                db.execSQL(sql, param);
            }
            db.setTransactionSuccessful();
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException exception) {
            // The transaction is rolled back in finally, so on this path no rows are deleted.
            Logger.logError(LOG, "deleteRecordsByTypeAndNotInDataIds: sql exception, noting deleted.");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除对应记录
     *
     * @param dataIds dataIds
     */
    @Override
    public void deleteRecordsByDataIds(List<String> dataIds) {
        // Null or empty lists return without opening the database.
        if (CollectionUtils.isEmpty(dataIds)) {
            Logger.logWarnWithTag(LOG, "dataIds is null or empty. do nothing.");
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) {
            Logger.logWarnWithTag(LOG, "deleteRecordsByDataIds: writable database is null.");
            return;
        }

        try {
            db.beginTransaction();
            // All batches share one transaction. An exception in any batch escapes the lambda, and
            // the rollback also undoes the deletes of earlier batches.
            CollectionUtils.partition(dataIds, 800).forEach(idBatch -> {
                deleteByDataIdsBatch(db, idBatch);
            });
            db.setTransactionSuccessful();
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logWarnWithTag(LOG, "deleteRecordsByDataIds failed due to exception.");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 查询某个时间点前的脏数据List
     */
    @Override
    public List<String> selectDataIdsByTypeAndBeforeTime(int type, long beforeTime) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db == null) {
            Logger.logWarnWithTag(LOG, "selectDataIdsByTypeAndBeforeTime: readableDatabase is null.");
            return new ArrayList<>();
        }

        // Matches on type only. The bound is inclusive, so a row created exactly at beforeTime is
        // returned. With no ORDER BY, the order of the ids is unspecified.
        String sql = "select data_id from dirty_data_record where type=?" +
            " and create_time <=?";
        String[] param = {String.valueOf(type), String.valueOf(beforeTime)};
        try (Cursor cursor = db.rawQuery(sql, param)) {
            if (cursor == null) {
                Logger.logWarnWithTag(LOG, "selectDataIdsByTypeAndBeforeTime: cursor is null.");
                // Collections.emptyList() is unmodifiable, unlike the new ArrayList returned on
                // the other paths.
                return Collections.emptyList();
            }
            List<String> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            return result;
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException | IllegalStateException |
            IllegalArgumentException e) {
            Logger.logWarnWithTag(LOG, "exception happens when selectDataIdsByTypeAndBeforeTime");
        }
        // Reached only after a caught exception; ids read before the failure are discarded and an
        // empty list is returned.
        return new ArrayList<>();
    }

    /**
     * Deletes by id whatever the type is. It runs inside the caller's transaction and lets
     * exceptions propagate to it.
     */
    private static void deleteByDataIdsBatch(SQLiteDatabase db, List<String> idBatch) {
        String inClause = idBatch.stream()
            .map(DirtyDataRecordDaoImpl::quoteSqlString)
            .collect(Collectors.joining(","));

        String sql = "delete from dirty_data_record where data_id"
            + " in (" + inClause + ")";
        db.execSQL(sql, new String[]{});
    }

    // 转义单引号后作为SQL字符串字面量
    private static String quoteSqlString(String value) {
        // For it's this returns 'it''s'; a null value becomes the quoted text 'null'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    // 转义单引号后作为SQL字符串字面量
    private static String quoteDataId(String dataId) {
        // Same escaping as quoteSqlString: a''b comes out as 'a''''b'.
        return "'" + String.valueOf(dataId).replace("'", "''") + "'";
    }
}
