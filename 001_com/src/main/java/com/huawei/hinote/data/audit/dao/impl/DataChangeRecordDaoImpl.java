/*
 * Writes and reads change records in data_change_record through the shared AuditDbHelper. Each
 * public method first gets a database and returns a neutral result when it is missing: 0, an empty
 * set, or no action. The work is then handed to a private helper that runs the SQL. These helpers
 * catch the listed SQL and runtime exceptions and log them instead of rethrowing, so callers only
 * see 0 or empty results on failure. Writes run inside a transaction that is ended in finally.
 * Reads close their cursor through try-with-resources. The id lookup is split into batches of 800,
 * and the results are merged into one set.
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
import com.huawei.hinote.data.audit.dao.DataChangeRecordDao;
import com.huawei.hinote.data.audit.entity.DataChangeRecordEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * DataChangeRecordDaoImpl
 *
 */
public class DataChangeRecordDaoImpl implements DataChangeRecordDao {
    private static final String LOG = "DataChangeRecordDaoImpl";

    private final AuditDbHelper dbHelper;

    /**
     * 构造函数
     *
     * @param dbHelper AuditDbHelper
     */
    public DataChangeRecordDaoImpl(AuditDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public int insert(DataChangeRecordEntity dataChangeRecord) {
        // A null entity or helper returns 0 before any database is opened.
        if (dataChangeRecord == null || dbHelper == null) {
            Logger.logWarnWithTag(LOG, "dataChangeRecord is null, return.");
            return 0;
        }

        // The first call on a new file creates it and runs AuditDbHelper.onCreate before the
        // database is returned.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) {
            Logger.logWarnWithTag(LOG, "writable database is null.");
            return 0;
        }
        return insertRecord(db, dataChangeRecord);
    }

    @Override
    public long getLastCreateTime() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db == null) {
            Logger.logWarnWithTag(LOG, "getLastDatedRecordTime: readable database is null.");
            return 0;
        }

        return queryLastCreateTime(db);
    }

    /**
     * 获取所有已变更的dataId
     *
     * @param changeType 变更类型
     * @param dataIds  dataId集合
     * @param syncStatus 同步状态
     * @return 变更的dataId集合
     */
    @Override
    public Set<String> selectChangedDataIds(int changeType, List<String> dataIds, int syncStatus) {
        // A null or empty list returns at once, so no query with an empty in () list is ever
        // built.
        if (CollectionUtils.isEmpty(dataIds)) {
            Logger.logWarnWithTag(LOG, "dataIds is null or empty.");
            return CollectionUtils.newHashSet();
        }

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        if (db == null) {
            Logger.logWarnWithTag(LOG, "readable database is null.");
            return CollectionUtils.newHashSet();
        }

        Set<String> changedDataIds = new HashSet<>();
        // Every batch writes into the same HashSet, so an id matched in several batches appears
        // once. A batch that throws is logged inside queryChangedDataIds, and the later batches
        // still run.
        CollectionUtils.partition(dataIds, 800).forEach(idBatch -> {
            queryChangedDataIds(db, changeType, syncStatus, changedDataIds, idBatch);
        });
        return changedDataIds;
    }

    /**
     * 删除早于某个时间点的记录
     *
     * @param createTime 时间点
     */
    @Override
    public void deleteRecordsBefore(long createTime) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if (db == null) {
            Logger.logWarnWithTag(LOG, "writeable database is null");
            return;
        }
        deleteBeforeTime(db, createTime);
    }

    private int insertRecord(SQLiteDatabase db, DataChangeRecordEntity dataChangeRecord) {
        try {
            // endTransaction in finally commits only if setTransactionSuccessful was reached. On
            // any caught exception the insert is rolled back.
            db.beginTransaction();
            String sql = "insert into data_change_record" +
                " (type, data_id, operate, update_time, create_time) values (?, ?, ?, ?, ?)";
            SQLiteStatement stat = db.compileStatement(sql);
            // All five values are bound as text. The tinyint columns have integer affinity and
            // convert numeric text such as "3" back to 3. A null data id makes this binding throw
            // IllegalArgumentException, which is caught and gives 0.
            stat.bindAllArgsAsStrings(new String[]{
                String.valueOf(dataChangeRecord.getChangeType()),
                dataChangeRecord.getDataId(),
                String.valueOf(dataChangeRecord.getSyncStatus()),
                String.valueOf(dataChangeRecord.getUpdateTime()),
                String.valueOf(dataChangeRecord.getCreateTime()),
            });
            // If the data_id already exists, the unique constraint makes this throw
            // SQLiteConstraintException, a SQLException, so the method returns 0.
            long addRowId = stat.executeInsert();
            db.setTransactionSuccessful();
            // The result is a count of inserted rows: -1 means nothing was inserted and maps to 0,
            // and any row id maps to 1.
            return addRowId == -1 ? 0 : 1;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logWarnWithTag(LOG, "insert failed due to sql exception.");
            return 0;
        } finally {
            db.endTransaction();
        }
    }

    private long queryLastCreateTime(SQLiteDatabase db) {
        // An aggregate without GROUP BY always returns exactly one row; max() is NULL in that row
        // when the table is empty.
        String sql = "select max(create_time) from data_change_record ";
        long result = 0;
        try (Cursor cursor = db.rawQuery(sql, null)) {
            if (cursor == null) {
                Logger.logWarnWithTag(LOG, "getLastDatedRecordTime: cursor is null.");
                return 0;
            }
            if (cursor.moveToNext()) {
                result = cursor.getLong(0);
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException |
            IllegalStateException | IllegalArgumentException e) {
            Logger.logError(LOG, "getLastDatedRecordTime: failed due to sql exception.");
        }
        // Stays 0 when the query throws, so a failure looks the same as an empty table.
        return result;
    }

    private void queryChangedDataIds(SQLiteDatabase db, int changeType, int syncStatus,
        Set<String> changedDataIds, List<String> idBatch) {
        // Ids are inlined as quoted literals while type and status stay bound. For the batch [a,
        // b'c] the clause reads in ('a','b''c').
        String inClause = idBatch.stream()
            .map(DataChangeRecordDaoImpl::quoteValue)
            .collect(Collectors.joining(","));

        // distinct keeps one row per id even when several changes match.
        String sql = "select distinct data_id from data_change_record" +
            " where type=? and operate=? and data_id in (" + inClause + ")";

        try (Cursor cursor = db.rawQuery(sql,
            new String[]{String.valueOf(changeType), String.valueOf(syncStatus)})) {
            if (cursor == null) {
                Logger.logWarnWithTag(LOG, "cursor is null.");
                return;
            }
            List<String> batchResults = new ArrayList<>();
            while (cursor.moveToNext()) {
                batchResults.add(cursor.getString(0));
            }
            // Ids are added only after the whole cursor is read, so a batch that fails partway
            // adds none of its ids.
            changedDataIds.addAll(batchResults);
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException | IllegalStateException |
            IllegalArgumentException e) {
            Logger.logError(LOG, "selectLatestChangeRecordsByTypeAndDataIds: failed due to sql exception.");
        }
    }

    private void deleteBeforeTime(SQLiteDatabase db, long createTime) {
        try {
            db.beginTransaction();
            // The bound is inclusive: createTime 1000 also deletes rows created exactly at 1000.
            String sql = "delete from data_change_record where create_time" +
                "<=?";
            String[] param = {String.valueOf(createTime)};
            db.execSQL(sql, param);
            db.setTransactionSuccessful();
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(LOG, "deleteBeforeTime failed due to sql exception.");
        } finally {
            db.endTransaction();
        }
    }

    // 转义单引号后作为SQL字符串字面量
    private static String quoteValue(String value) {
        // For O'Brien this returns 'O''Brien'. A null value becomes the quoted text 'null',
        // because String.valueOf turns null into that text.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
