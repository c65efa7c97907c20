/*
 * Stores and searches full-text index rows in the hinote_meta table through one writable database
 * handle held by a lazily created singleton. Writers bind each entity field as a string, with
 * flags as "1"/"0" and the rect as JSON, and run their statements inside a transaction. The
 * transaction commits only when setTransactionSuccessful is reached, so a caught exception rolls
 * the work back and the method returns 0 or nothing. Readers turn keywords into a full-text MATCH
 * expression via joinKeywords, add equality filters on owner type, doc type and status flags,
 * order by modify_time descending and convert the cursor with IndexEntity.parseEntities; a failure
 * yields an empty list or Optional. Lists of owner ids are inlined into the SQL as quoted
 * literals, and some methods split them into batches of 800 first.
 */
package com.huawei.hinote.search.dao.impl;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.alibaba.fastjson2.JSON;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.SearchDbHelper;
import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.dao.FTSDao;
import com.huawei.hinote.search.entity.IndexEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Every method works through the single db field opened in the constructor, so all reads and
 * writes share one SQLiteDatabase handle.
 */
public class FTSDaoImpl implements FTSDao {
    private static final String TAG = FTSDaoImpl.class.getSimpleName();

    /**
     * Guards only the second null check in getInstance; it is never used elsewhere.
     */
    private static final Object instanceLock = new Object();

    /**
     * Volatile so that a thread reading the field outside the lock sees a fully constructed
     * instance rather than a partly initialised one.
     */
    private static volatile FTSDaoImpl instance;

    private final SQLiteDatabase db;

    private FTSDaoImpl() {
        // The writable database is fetched once, when the singleton is created, and is used for
        // queries as well as for writes.
        this.db = SearchDbHelper.getInstance().getWritableDatabase();
    }

    /**
     * get FTSDao instance
     * @return FTSDao
     */
    public static FTSDao getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new FTSDaoImpl();
                }
            }
        }
        return instance;
    }
    /**
     * Inserts all entities in one transaction and returns how many inserts produced a row id; a
     * null or empty list returns 0 without touching the database.
     */
    @Override
    public int insertIndexes(List<IndexEntity> indexes) {
        if (CollectionUtils.isEmpty(indexes)) {
            Logger.logWarnWithTag(TAG, "indexes is null or empty.");
            return 0;
        }
        // Counts only successful inserts, so a list of 3 where one insert returns -1 yields 2.
        int rowCount = 0;
        SQLiteStatement statement = null;
        try {
            // One compiled statement is reused for every entity; bindEntity rebinds all 13
            // parameters on each pass, so no value carries over from the previous entity.
            statement = db.compileStatement("insert into hinote_meta (content, doc_type, doc_id, owner_type, owner_id, "
                + "is_owner_favorite, is_owner_deleted, is_owner_locked, is_owner_unclassified, folder_ids, rect, "
                + "create_time, modify_time) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            db.beginTransaction();
            for (IndexEntity entity : indexes) {
                bindEntity(statement, entity);
                // executeInsert returns -1 when no row was inserted; such an entity is left out of
                // the count but does not abort the transaction.
                final long insertedRowId = statement.executeInsert();
                if (insertedRowId != -1) {
                    rowCount++;
                }
            }
            // Reached only after every entity was inserted without an exception, which lets
            // endTransaction in the finally block commit.
            db.setTransactionSuccessful();
            Logger.logDebugFormatted(TAG, "inserted rows {0}", rowCount);
        } catch (SQLException | IllegalStateException exception) {
            Logger.logError(TAG, "addNewIndexes: failed due to exception. rollback.");
            // The partial count is discarded because endTransaction runs without the success mark
            // and rolls back every insert made so far.
            return 0;
        } finally {
            db.endTransaction();
        }
        return rowCount;
    }

    /**
     * Parameter positions must match the column order in the insert SQL: 1 content, 2 doc_type, 3
     * doc_id, 4 owner_type, 5 owner_id, 6 to 9 the four flags, 10 folder_ids, 11 rect, 12
     * create_time, 13 modify_time.
     */
    private void bindEntity(@NonNull SQLiteStatement statement, @NonNull IndexEntity entity) {
        statement.bindString(1, entity.getContent());
        // Doc type and owner type are stored as decimal strings, which is why every lookup binds
        // String.valueOf of the int rather than a number.
        statement.bindString(2, String.valueOf(entity.getDocType()));
        String documentId = entity.getDocId();
        // bindString rejects null, so a missing doc id is stored as an empty string.
        if (documentId == null) {
            documentId = "";
        }
        statement.bindString(3, documentId);
        statement.bindString(4, String.valueOf(entity.getOwnerType()));
        statement.bindString(5, entity.getOwnerId());
        statement.bindString(6, boolToFlag(entity.isOwnerFavorite()));
        statement.bindString(7, boolToFlag(entity.isOwnerDeleted()));
        statement.bindString(8, boolToFlag(entity.isOwnerLocked()));
        statement.bindString(9, boolToFlag(entity.isOwnerUnclassified()));
        String folderIds = entity.getFolderIds();
        // Same null rule as doc id; updates store a null folder ids value as an empty string too,
        // so both paths agree.
        if (folderIds == null) {
            folderIds = "";
        }
        statement.bindString(10, folderIds);
        RectF rect = entity.getRect();
        // The rect is serialised to JSON with fastjson2; a missing rect is stored as an empty
        // string.
        statement.bindString(11, rect != null ? JSON.toJSONString(rect) : "");
        statement.bindLong(12, entity.getCreateTime());
        statement.bindLong(13, entity.getModifiedTime());
    }

    /**
     * Encodes true as "1" and false as "0"; the queries compare flags with the string literals '1'
     * and '0', so this encoding and those literals must change together.
     */
    private String boolToFlag(boolean checked) {
        return String.valueOf(checked ? 1 : 0);
    }

    /**
     * Writes the locked, favorite, deleted and unclassified flags and the folder ids from
     * statusHolder onto every row whose owner_id is in pageIds, whatever its doc type; other
     * statusHolder fields are ignored. All batches share one transaction, so an exception in any
     * batch rolls back the earlier ones, and the row count is only logged.
     */
    @Override
    public void updateStatusForPages(List<String> pageIds, IndexEntity statusHolder) {
        if (CollectionUtils.isEmpty(pageIds)) {
            Logger.logWarnWithTag(TAG, "note page ids is null or empty.");
            return;
        }
        if (statusHolder == null) {
            Logger.logWarnWithTag(TAG, "status holder is null.");
            return;
        }
        // id 数量可能很多，分批处理，每批800
        int rowCount = 0;
        try {
            db.beginTransaction();
            // For example 1700 ids become batches of 800, 800 and 100, each run as its own UPDATE.
            List<List<String>> listList = CollectionUtils.partition(pageIds, 800);
            for (List<String> pageIdsPartitioned : listList) {
                // Ids are inlined as quoted literals instead of bound parameters; ["a", "b'c"]
                // gives 'a','b''c' inside the IN list.
                String ids = pageIdsPartitioned.stream().map(FTSDaoImpl::quoteIdsForUpdate).collect(Collectors.joining(","));
                SQLiteStatement updateStatement = db.compileStatement("update hinote_meta set is_owner_locked=?, "
                                + "is_owner_favorite=?, is_owner_deleted=?, is_owner_unclassified=?, folder_ids=? "
                                + "where owner_id in (" + ids + ")");
                updateStatement.bindString(1, boolToFlag(statusHolder.isOwnerLocked()));
                updateStatement.bindString(2, boolToFlag(statusHolder.isOwnerFavorite()));
                updateStatement.bindString(3, boolToFlag(statusHolder.isOwnerDeleted()));
                updateStatement.bindString(4, boolToFlag(statusHolder.isOwnerUnclassified()));
                // A null folder ids value is stored as an empty string, the same as on insert.
                updateStatement.bindString(5, statusHolder.getFolderIds() != null ? statusHolder.getFolderIds() : "");
                // executeUpdateDelete returns the rows changed by this batch, and the total is
                // summed across batches.
                rowCount += updateStatement.executeUpdateDelete();
            }
            Logger.logDebugFormatted(TAG, "updated rows {0}", rowCount);
            db.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException | ArrayStoreException | IllegalArgumentException exception) {
            Logger.logError(TAG, "update status for note pages failed due to sql exception.");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Wraps the id in single quotes and doubles any quote inside it, so it's becomes 'it''s';
     * String.valueOf turns a null id into the literal 'null'. The other quoteIds helpers below
     * apply the same rule.
     */
    private static String quoteIdsForUpdate(String id) {
        return "'" + String.valueOf(id).replace("'", "''") + "'";
    }

    /**
     * Appending * makes the term a prefix match, so "note" also matches a token such as "notes".
     */
    private static String prefixSearchTerm(String term) {
        return term + "*";
    }

    private static String quoteIdsForFind(String id) {
        return "'" + String.valueOf(id).replace("'", "''") + "'";
    }

    /**
     * Plain substring containment on the folder ids string; the string is not split on any
     * separator before comparing.
     */
    private static boolean matchesCategory(String categoryId, IndexEntity entity) {
        return entity.getFolderIds().contains(categoryId);
    }

    private static String quoteIdsForOwnerDelete(String id) {
        return "'" + String.valueOf(id).replace("'", "''") + "'";
    }

    private static String quoteIdsForBatchDelete(String id) {
        return "'" + String.valueOf(id).replace("'", "''") + "'";
    }

    private static String quoteIdsForTypeDelete(String id) {
        return "'" + String.valueOf(id).replace("'", "''") + "'";
    }

    private static boolean matchesCategoryId(String categoryId, IndexEntity entity) {
        return entity.getFolderIds().contains(categoryId);
    }

    /**
     * Searches only rows owned by the given page ids. NOTE adds no doc type filter, TEXT binds 5,
     * SKETCH binds 4, and any other non-NOTE value binds -1; empty keywords or page ids return an
     * empty list.
     */
    @Override
    public List<IndexEntity> findInNoteByKeywords(List<String> keywords, List<String> pageIds, SearchType searchType) {
        if (CollectionUtils.isEmpty(keywords)) {
            Logger.logWarnWithTag(TAG, "keywords is null.");
            return new ArrayList<>();
        }
        if (CollectionUtils.isEmpty(pageIds)) {
            Logger.logWarnWithTag(TAG, "pageIds is null.");
            return new ArrayList<>();
        }
        int docType;
        switch (searchType) {
            case TEXT:
                docType = 5;
                break;
            case SKETCH:
                docType = 4;
                break;
            default:
                docType = -1;
                Logger.logWarnFormatted(TAG, "findMetasInNoteByKeywords->searchType is {0}", searchType);
                break;
        }
        List<IndexEntity> fullResult = new ArrayList<>();
        List<List<String>> listList = CollectionUtils.partition(pageIds, 800);
        // The clause and the args array must stay in step: NOTE uses one parameter (the match
        // expression), the others use two, with the doc type first because doc_type = ? comes
        // before content match ? in the SQL.
        String noteDocTypeClause = searchType == SearchType.NOTE ?
                "" : " and doc_type = ? ";
        for (List<String> partition : listList) {
            String noteSql = "select rowid, * from hinote_meta where owner_id in ("
                    + partition.stream().map(FTSDaoImpl::quoteIdsForFind).collect(Collectors.joining(",")) + ")"
                    + noteDocTypeClause + " and content match ? order by modify_time desc";
            // Recomputed for each batch but always gives the same expression, since keywords do
            // not change inside the loop.
            String keywordsStr = joinKeywords(keywords);
            // For example SKETCH with keywords ["cat"] binds {"4", "cat*"}, while NOTE with the
            // same keywords binds only {"cat*"}.
            String[] args = searchType == SearchType.NOTE ? new String[]{keywordsStr} : new String[]{String.valueOf(docType), keywordsStr};
            try (Cursor cursor = db.rawQuery(noteSql, args)) {
                if (cursor != null) {
                    // Each batch is sorted by modify_time on its own and batches are appended in
                    // order, so the full list is newest-first only within each group of 800 page
                    // ids.
                    List<IndexEntity> partialResult = IndexEntity.parseEntities(cursor);
                    fullResult.addAll(partialResult);
                } else {
                    Logger.logWarnWithTag(TAG, "cursor is null");
                    // A null cursor or a caught exception in any batch throws away rows collected
                    // from earlier batches and returns an empty list.
                    return new ArrayList<>();
                }
            } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                     | IllegalStateException | IllegalArgumentException exception) {
                Logger.logWarnWithTag(TAG, "query failed due to exception.");
                return new ArrayList<>();
            }
        }
        Logger.logInfoFormatted(TAG, "findMetasInCategoryByKeywords: result size {0}", fullResult.size());
        return fullResult;
    }
    /**
     * Applies the same four flags and folder ids as updateStatusForPages, but only to rows
     * matching the exact owner type, doc type and owner id; returns the affected row count, or 0
     * for an empty owner id, a null holder or a caught exception.
     */
    @Override
    public int updateStatus(int ownerType, int docType, String ownerId, IndexEntity statusHolder) {
        if (StringUtils.isEmpty(ownerId)) {
            Logger.logWarnFormatted(TAG, "updateStatus:{0}", "owner id is null or empty.");
            return 0;
        }
        if (statusHolder == null) {
            Logger.logWarnWithTag(TAG, "new status holder is null");
            return 0;
        }
        int affectedRows = 0;
        try {
            db.beginTransaction();
            SQLiteStatement statement = db.compileStatement(
                "update hinote_meta set is_owner_locked=?, is_owner_favorite=?, is_owner_deleted=?, "
                    + "is_owner_unclassified=?, folder_ids=? where owner_type=? and doc_type=? and owner_id=?");
            statement.bindString(1, boolToFlag(statusHolder.isOwnerLocked()));
            statement.bindString(2, boolToFlag(statusHolder.isOwnerFavorite()));
            statement.bindString(3, boolToFlag(statusHolder.isOwnerDeleted()));
            statement.bindString(4, boolToFlag(statusHolder.isOwnerUnclassified()));
            statement.bindString(5, statusHolder.getFolderIds() != null ? statusHolder.getFolderIds() : "");
            statement.bindString(6, String.valueOf(ownerType));
            statement.bindString(7, String.valueOf(docType));
            // Here the owner id is a bound parameter, unlike the batch methods that inline quoted
            // ids.
            statement.bindString(8, ownerId);
            affectedRows = statement.executeUpdateDelete();

            db.setTransactionSuccessful();
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException exception) {
            Logger.logError(TAG, "update status for note pages failed due to sql exception.");
            return 0;
        } finally {
            db.endTransaction();
        }
        return affectedRows;
    }

    /**
     * Same update as updateStatus, except the doc type is fixed to either 3 or 5 rather than
     * passed in, so one call updates rows of both doc types for the owner.
     */
    @Override
    public int updateTextStatus(int ownerType, String ownerId, IndexEntity statusHolder) {
        if (StringUtils.isEmpty(ownerId)) {
            Logger.logWarnFormatted(TAG, "updateTextStatus:{0}", "owner id is null or empty.");
            return 0;
        }
        if (statusHolder == null) {
            Logger.logWarnWithTag(TAG, "new status holder is null");
            return 0;
        }
        int affectedRows = 0;
        try {
            db.beginTransaction();
            SQLiteStatement statement = db.compileStatement(
                    "update hinote_meta set is_owner_locked=?, is_owner_favorite=?, is_owner_deleted=?, "
                            + "is_owner_unclassified=?, folder_ids=? where owner_type=? and (doc_type=? or "
                            + "doc_type=?) and owner_id=?");
            statement.bindString(1, boolToFlag(statusHolder.isOwnerLocked()));
            statement.bindString(2, boolToFlag(statusHolder.isOwnerFavorite()));
            statement.bindString(3, boolToFlag(statusHolder.isOwnerDeleted()));
            statement.bindString(4, boolToFlag(statusHolder.isOwnerUnclassified()));
            statement.bindString(5, statusHolder.getFolderIds() != null ? statusHolder.getFolderIds() : "");
            statement.bindString(6, String.valueOf(ownerType));
            // Parameters 7 and 8 fill the two sides of the doc_type OR; their order between
            // themselves does not change the result.
            statement.bindString(7, String.valueOf(3));
            statement.bindString(8, String.valueOf(5));
            statement.bindString(9, ownerId);
            affectedRows = statement.executeUpdateDelete();

            db.setTransactionSuccessful();
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException exception) {
            Logger.logError(TAG, "update status for note pages failed due to sql exception.");
            return 0;
        } finally {
            db.endTransaction();
        }
        return affectedRows;
    }

    /**
     * Returns every non-deleted row matching any keyword prefix, newest first, across all owners
     * and doc types; empty keywords return an empty list.
     */
    @Override
    public List<IndexEntity> findByKeywords(List<String> keywords) {
        if (CollectionUtils.isEmpty(keywords)) {
            Logger.logWarnWithTag(TAG, "keywords is empty.");
            return new ArrayList<>();
        }
        // Flags are compared with the string '0' because boolToFlag stores them as strings.
        String sql = "select rowid, * from hinote_meta where is_owner_deleted = '0' and content match ? "
                + "order by modify_time desc";
        try (Cursor cursor = db.rawQuery(sql, new String[]{joinKeywords(keywords)})) {
            if (cursor != null) {
                List<IndexEntity> result = IndexEntity.parseEntities(cursor);
                Logger.logInfoFormatted(TAG, "findMetasByKeywords: result size {0}", result.size());
                return result;
            } else {
                Logger.logWarnWithTag(TAG, "cursor is null");
                return new ArrayList<>();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException exception) {
            Logger.logWarnWithTag(TAG, "query failed due to exception.");
            return new ArrayList<>();
        }
    }

    /**
     * Adds exact owner type and doc type filters to the plain keyword search; the three args are
     * bound in the order of the placeholders: owner type, doc type, then the match expression.
     */
    @Override
    public List<IndexEntity> findByTypesAndKeywords(int ownerType, int docType, List<String> keywords) {
        if (CollectionUtils.isEmpty(keywords)) {
            Logger.logWarnWithTag(TAG, "keywords is null.");
            return new ArrayList<>();
        }
        Logger.logInfoFormatted(TAG, "findMetasByTypesAndKeywords -> ownerType:{0},documentType{1}", ownerType, docType);
        String sql = "select rowid, * from hinote_meta where owner_type = ? and doc_type = ? "
                + "and is_owner_deleted = '0' and content match ? order by modify_time desc";
        try (Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(ownerType), String.valueOf(docType),
            joinKeywords(keywords)})) {
            if (cursor != null) {
                List<IndexEntity> result = IndexEntity.parseEntities(cursor);
                Logger.logInfoFormatted(TAG, "findMetasByTypesAndKeywords: result size {0}", result.size());
                return result;
            } else {
                Logger.logWarnWithTag(TAG, "cursor is null");
                return new ArrayList<>();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException exception) {
            Logger.logWarnWithTag(TAG, "findMetasByTypesAndKeywords: query failed due to exception.");
            return new ArrayList<>();
        }
    }

    /**
     * Turns every keyword into a prefix term and joins them with OR for the full text match.
     */
    private String joinKeywords(List<String> keywords) {
        // For example ["cat", "dog"] becomes "cat* OR dog*", and a single keyword "cat" becomes
        // just "cat*" with no OR.
        List<String> terms = keywords.stream()
            .map(FTSDaoImpl::prefixSearchTerm)
            .collect(Collectors.toList());
        return String.join(" OR ", terms);
    }

    /**
     * ownerDeleting picks deleted rows ('1') instead of live ones ('0'). The category filter runs
     * in Java after the query, so every matching row across all categories is read and parsed
     * before rows outside categoryId are dropped.
     */
    @Override
    public List<IndexEntity> findInCategoryByKeywords(List<String> keywords, String categoryId, boolean ownerDeleting) {
        if (CollectionUtils.isEmpty(keywords)) {
            Logger.logWarnWithTag(TAG, "keywords is null.");
            return new ArrayList<>();
        }
        if (StringUtils.isEmpty(categoryId)) {
            Logger.logWarnWithTag(TAG, "categoryId is null.");
            return new ArrayList<>();
        }
        String sql;
        if (!ownerDeleting) {
            sql = "select rowid, * from hinote_meta where is_owner_deleted = '0' and content match ? "
                    + "order by modify_time desc";
        } else {
            sql = "select rowid, * from hinote_meta where is_owner_deleted = '1' and content match ? "
                + "order by modify_time desc";
        }
        try (Cursor cursor = db.rawQuery(sql, new String[]{joinKeywords(keywords)})) {
            if (cursor != null) {
                List<IndexEntity> result = IndexEntity.parseEntities(cursor)
                        .stream()
                        .filter(entity -> matchesCategory(categoryId, entity))
                        .collect(Collectors.toList());
                Logger.logInfoFormatted(TAG, "findMetasInCategoryByKeywords: result size {0}", result.size());
                return result;
            } else {
                Logger.logWarnWithTag(TAG, "cursor is null");
                return new ArrayList<>();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException exception) {
            Logger.logWarnWithTag(TAG, "query failed due to exception.");
            return new ArrayList<>();
        }
    }

    /**
     * Like findInCategoryByKeywords, with owner type and doc type also filtered in SQL;
     * matchesCategoryId applies the same substring rule as matchesCategory.
     */
    @Override
    public List<IndexEntity> findInCategoryByTypesAndKeywords(int ownerType, int docType,
                                                              List<String> keywords, String categoryId, boolean ownerDeleting) {
        if (CollectionUtils.isEmpty(keywords)) {
            Logger.logWarnWithTag(TAG, "keywords is null.");
            return new ArrayList<>();
        }
        if (StringUtils.isEmpty(categoryId)) {
            Logger.logWarnWithTag(TAG, "categoryId is null.");
            return new ArrayList<>();
        }
        Logger.logInfoFormatted(TAG, "findMetasInCategoryByTypesAndKeywords -> categoryId:{0}", categoryId);
        String sql;
        if (!ownerDeleting) {
            sql = "select rowid, * from hinote_meta where owner_type = ? and doc_type = ? "
                + "and is_owner_deleted = '0' and content match ? order by modify_time desc";
        } else {
            sql = "select rowid, * from hinote_meta where owner_type = ? and doc_type = ?"
                    + "and is_owner_deleted = '1' and content match ? order by modify_time desc";
        }
        try (Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(ownerType),
            String.valueOf(docType), joinKeywords(keywords)})) {
            if (cursor != null) {
                List<IndexEntity> result = IndexEntity.parseEntities(cursor)
                        .stream()
                        .filter(entity -> matchesCategoryId(categoryId, entity))
                        .collect(Collectors.toList());
                Logger.logInfoFormatted(TAG, "findMetasInCategoryByTypesAndKeywords: result size {0}", result.size());
                return result;
            } else {
                Logger.logWarnWithTag(TAG, "cursor is null");
                return new ArrayList<>();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException exception) {
            Logger.logWarnWithTag(TAG, "query failed due to exception.");
            return new ArrayList<>();
        }
    }

    /**
     * Returns only rows flagged as deleted, for any owner type and doc type, newest first.
     */
    @Override
    public List<IndexEntity> findRecentDeletedByKeywords(List<String> keywords) {
        if (CollectionUtils.isEmpty(keywords)) {
            Logger.logWarnWithTag(TAG, "keywords is null.");
            return new ArrayList<>();
        }
        String sql = "select rowid, * from hinote_meta where is_owner_deleted = '1' and content match ? "
                + "order by modify_time desc";
        try (Cursor cursor = db.rawQuery(sql, new String[]{joinKeywords(keywords)})) {
            if (cursor != null) {
                List<IndexEntity> result = IndexEntity.parseEntities(cursor);
                Logger.logInfoFormatted(TAG, "findMetasInRecentDeleteByTypesAndMatchKeyword: result size {0}", result.size());
                return result;
            } else {
                Logger.logWarnWithTag(TAG, "cursor is null");
                return new ArrayList<>();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException exception) {
            Logger.logWarnWithTag(TAG, "query failed due to exception.");
            return new ArrayList<>();
        }
    }

    /**
     * The deleted-row search narrowed to one owner type and doc type; args follow placeholder
     * order.
     */
    @Override
    public List<IndexEntity> findRecentDeletedByTypesAndKeywords(int ownerType, int docType, List<String> keywords) {
        if (CollectionUtils.isEmpty(keywords)) {
            Logger.logWarnWithTag(TAG, "keywords is null.");
            return new ArrayList<>();
        }
        String sql = "select rowid, * from hinote_meta where owner_type = ? and doc_type = ? "
                + "and is_owner_deleted = '1' and content match ?  order by modify_time desc";
        try (Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(ownerType),
            String.valueOf(docType), joinKeywords(keywords)})) {
            if (cursor != null) {
                List<IndexEntity> result = IndexEntity.parseEntities(cursor);
                Logger.logInfoFormatted(TAG, "findMetasInRecentDeleteByTypesAndMatchKeyword: result size {0}", result.size());
                return result;
            } else {
                Logger.logWarnWithTag(TAG, "cursor is null");
                return new ArrayList<>();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException exception) {
            Logger.logWarnWithTag(TAG, "query failed due to exception.");
            return new ArrayList<>();
        }
    }

    /**
     * Returns rows that are locked and not deleted; a locked row already flagged as deleted is
     * excluded.
     */
    @Override
    public List<IndexEntity> findLockedByKeywords(List<String> keywords) {
        if (CollectionUtils.isEmpty(keywords)) {
            Logger.logWarnWithTag(TAG, "keywords is null.");
            return new ArrayList<>();
        }
        String sql = "select rowid, * from hinote_meta where is_owner_locked = '1' and is_owner_deleted = '0' "
                + "and content match ? order by modify_time desc";
        try (Cursor cursor = db.rawQuery(sql, new String[]{joinKeywords(keywords)})) {
            if (cursor != null) {
                List<IndexEntity> result = IndexEntity.parseEntities(cursor);
                Logger.logInfoFormatted(TAG, "findMetasInLockedByTypesAndMatchKeyword: result size {0}", result.size());
                return result;
            } else {
                Logger.logWarnWithTag(TAG, "cursor is null");
                return new ArrayList<>();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException exception) {
            Logger.logWarnWithTag(TAG, "query failed due to exception.");
            return new ArrayList<>();
        }
    }

    /**
     * The locked search narrowed to one owner type and doc type.
     */
    @Override
    public List<IndexEntity> findLockedByTypesAndKeywords(int ownerType, int docType, List<String> keywords) {
        if (CollectionUtils.isEmpty(keywords)) {
            Logger.logWarnWithTag(TAG, "keywords is null.");
            return new ArrayList<>();
        }
        String sql = "select rowid, * from hinote_meta where owner_type = ? and doc_type = ? "
                + "and is_owner_locked = '1' and is_owner_deleted = '0' and content match ? "
                + "order by modify_time desc";
        try (Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(ownerType),
                String.valueOf(docType), joinKeywords(keywords)})) {
            if (cursor != null) {
                List<IndexEntity> result = IndexEntity.parseEntities(cursor);
                Logger.logInfoFormatted(TAG, "findMetasInLockedByTypesAndMatchKeyword: result size {0}", result.size());
                return result;
            } else {
                Logger.logWarnWithTag(TAG, "cursor is null");
                return new ArrayList<>();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException exception) {
            Logger.logWarnWithTag(TAG, "query failed due to exception.");
            return new ArrayList<>();
        }
    }

    /**
     * Returns favorite rows that are not deleted, newest first.
     */
    @Override
    public List<IndexEntity> findFavoritesByKeywords(List<String> keywords) {
        if (CollectionUtils.isEmpty(keywords)) {
            Logger.logWarnWithTag(TAG, "keywords is null.");
            return new ArrayList<>();
        }
        String sql = "select rowid, * from hinote_meta where is_owner_deleted = '0' and is_owner_favorite = '1' "
                + "and content match ? order by modify_time desc";
        try (Cursor cursor = db.rawQuery(sql, new String[]{joinKeywords(keywords)})) {
            if (cursor != null) {
                List<IndexEntity> result = IndexEntity.parseEntities(cursor);
                Logger.logInfoFormatted(TAG, "findMetasInFavoritesByTypesAndMatchKeyword: result size {0}", result.size());
                return result;
            } else {
                Logger.logWarnWithTag(TAG, "cursor is null");
                return new ArrayList<>();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException exception) {
            Logger.logWarnWithTag(TAG, "query failed due to exception.");
            return new ArrayList<>();
        }
    }

    /**
     * The favorites search narrowed to one owner type and doc type.
     */
    @Override
    public List<IndexEntity> findFavoritesByTypesAndKeywords(int ownerType, int docType, List<String> keywords) {
        if (CollectionUtils.isEmpty(keywords)) {
            Logger.logWarnWithTag(TAG, "keywords is null.");
            return new ArrayList<>();
        }
        String sql = "select rowid, * from hinote_meta where owner_type = ? and doc_type = ? "
                + "and is_owner_favorite = '1' and is_owner_deleted = '0' and content match ? "
                + "order by modify_time desc";
        try (Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(ownerType), String.valueOf(docType), joinKeywords(keywords)})) {
            if (cursor != null) {
                List<IndexEntity> result = IndexEntity.parseEntities(cursor);
                Logger.logInfoFormatted(TAG, "findMetasInFavoritesByTypesAndMatchKeyword: result size {0}", result.size());
                return result;
            } else {
                Logger.logWarnWithTag(TAG, "cursor is null");
                return new ArrayList<>();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                | IllegalStateException | IllegalArgumentException exception) {
            Logger.logWarnWithTag(TAG, "query failed due to exception.");
            return new ArrayList<>();
        }
    }

    /**
     * Returns unclassified rows that are not deleted, newest first.
     */
    @Override
    public List<IndexEntity> findUnclassifiedByKeywords(List<String> keywords) {
        if (CollectionUtils.isEmpty(keywords)) {
            Logger.logWarnWithTag(TAG, "keywords is null.");
            return new ArrayList<>();
        }
        String sql = "select rowid, * from hinote_meta where is_owner_unclassified = '1' "
                + "and is_owner_deleted = '0' and content match ? order by modify_time desc";
        try (Cursor cursor = db.rawQuery(sql, new String[]{joinKeywords(keywords)})) {
            if (cursor != null) {
                List<IndexEntity> result = IndexEntity.parseEntities(cursor);
                Logger.logInfoFormatted(TAG, "findMetasInUnclassifiedByTypesAndMatchKeyword: result size {0}", result.size());
                return result;
            } else {
                Logger.logWarnWithTag(TAG, "cursor is null");
                return new ArrayList<>();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException exception) {
            Logger.logWarnWithTag(TAG, "query failed due to exception.");
            return new ArrayList<>();
        }
    }

    /**
     * The unclassified search narrowed to one owner type and doc type.
     */
    @Override
    public List<IndexEntity> findUnclassifiedByTypesAndKeywords(int ownerType, int docType, List<String> keywords) {
        if (CollectionUtils.isEmpty(keywords)) {
            Logger.logWarnWithTag(TAG, "keywords is null.");
            return new ArrayList<>();
        }
        String sql = "select rowid, * from hinote_meta where owner_type = ? and doc_type = ? "
                + "and is_owner_unclassified = '1' and is_owner_deleted = '0' and content match ? "
                + "order by modify_time desc";
        try (Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(ownerType),
                String.valueOf(docType), joinKeywords(keywords)})) {
            if (cursor != null) {
                List<IndexEntity> result = IndexEntity.parseEntities(cursor);
                Logger.logInfoFormatted(TAG, "findMetasInUnclassifiedByTypesAndMatchKeyword: result size {0}", result.size());
                return result;
            } else {
                Logger.logWarnWithTag(TAG, "cursor is null");
                return new ArrayList<>();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException exception) {
            Logger.logWarnWithTag(TAG, "query failed due to exception.");
            return new ArrayList<>();
        }
    }

    /**
     * Deletes rows matching the exact owner type, doc type and owner id and returns how many were
     * removed; an empty owner id or a caught exception returns 0. The filter is the same as
     * deleteByOwnerId's.
     */
    @Override
    public int deleteIndexesByOwnerId(int ownerType, int docType, String ownerId) {
        if (StringUtils.isEmpty(ownerId)) {
            Logger.logWarnFormatted(TAG, "deleteIndexesByOwnerId:{0}", "owner id is null or empty.");
            return 0;
        }
        int deletedRows = 0;
        try {
            db.beginTransaction();
            SQLiteStatement deleteStatement = db.compileStatement(
                "delete from hinote_meta where owner_type=? and doc_type=? and owner_id=?");
            deleteStatement.bindString(1, String.valueOf(ownerType));
            deleteStatement.bindString(2, String.valueOf(docType));
            deleteStatement.bindString(3, ownerId);
            deletedRows = deleteStatement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException | ArrayStoreException | IllegalArgumentException exception) {
            Logger.logErrorFormatted(TAG, "delete indexes by ownerId:{0}", "delete failed due to sql exception.");
            return 0;
        } finally {
            db.endTransaction();
        }
        return deletedRows;
    }

    /**
     * Deletes the indexes of the given owner type whose owner id is in the list, in a single statement.
     * @param ownerType ownerType
     * @param ownerIds ownerIds
     * @return number of deleted rows
     */
    @Override
    public int deleteIndexesByOwnerIds(int ownerType, List<String> ownerIds) {
        // 入参校验
        if (CollectionUtils.isEmpty(ownerIds)) {
            Logger.logWarnWithTag(TAG, "ownerIds is null or empty.");
            return 0;
        }
        int affectedRows = 0;
        try {
            db.beginTransaction();
            // The ids are not partitioned here, so the whole list goes into one IN clause; ["a",
            // "b"] gives owner_id in ('a','b'), and the statement text grows with the list.
            String id = ownerIds.stream().map(FTSDaoImpl::quoteIdsForOwnerDelete).collect(Collectors.joining(","));
            SQLiteStatement statement = db.compileStatement(
                "delete from hinote_meta where owner_type=? and owner_id in (" + id + ")");
            statement.bindString(1, String.valueOf(ownerType));
            // The statement is compiled and bound inside the transaction, so a compilation failure
            // is rolled back by endTransaction in the finally block.
            affectedRows = statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException exception) {
            Logger.logErrorFormatted(TAG, "delete indexes by ownerId:{0}", "delete failed due to sql exception.");
            return 0;
        } finally {
            db.endTransaction();
        }
        return affectedRows;
    }

    /**
     * With order by modify_time desc and limit 1, the most recently modified row wins when several
     * share the same key. An empty owner id, no matching row, a null cursor or a caught exception
     * all give Optional.empty.
     */
    @Override
    public Optional<IndexEntity> findIndexByTypeAndOwnerId(int ownerType, int docType, String ownerId) {
        if (StringUtils.isEmpty(ownerId)) {
            Logger.logWarnFormatted(TAG, "findIndexByOwnerId:{0}", "owner id is null or empty.");
            return Optional.empty();
        }
        String sql = "select rowid, * from hinote_meta where owner_type=? and doc_type=? and owner_id=? "
                + "order by modify_time desc limit 1";
        try (Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(ownerType),
            String.valueOf(docType), ownerId})) {
            if (cursor != null) {
                List<IndexEntity> result = IndexEntity.parseEntities(cursor);
                if (result.isEmpty()) {
                    return Optional.empty();
                }
                return Optional.of(result.get(0));
            } else {
                Logger.logWarnWithTag(TAG, "cursor is null");
                return Optional.empty();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException exception) {
            Logger.logErrorFormatted(TAG, "findIndexByOwnerId:{0}", "query failed due to sql exception.");
            return Optional.empty();
        }
    }

    /**
     * Same lookup as findIndexByTypeAndOwnerId without the doc type filter, so the newest row of
     * any doc type for the owner is returned.
     */
    @Override
    public Optional<IndexEntity> findIndexByOwnerId(int ownerType, String ownerId) {
        if (StringUtils.isEmpty(ownerId)) {
            Logger.logWarnFormatted(TAG, "findIndexByOwnerId :{0}", "owner id is null or empty.");
            return Optional.empty();
        }
        String sql = "select rowid, * from hinote_meta where owner_type=? and owner_id=? "
                + "order by modify_time desc limit 1";
        try (Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(ownerType),
            ownerId})) {
            if (cursor != null) {
                List<IndexEntity> result = IndexEntity.parseEntities(cursor);
                if (result.isEmpty()) {
                    return Optional.empty();
                }
                return Optional.of(result.get(0));
            } else {
                Logger.logWarnWithTag(TAG, "cursor is null");
                return Optional.empty();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException exception) {
            Logger.logErrorFormatted(TAG, "findIndexByOwnerId :{0}", "query failed due to sql exception.");
            return Optional.empty();
        }
    }

    /**
     * Reads rows of doc type 5 or 3 for one owner and groups them by doc_id, giving one row per
     * doc_id. The other columns of each row come from a row SQLite picks inside its group, and
     * order by then sorts the grouped rows.
     */
    @Override
    public List<IndexEntity> findDistinctTextIndexesByDocId(int ownerType, String ownerId) {
        if (StringUtils.isEmpty(ownerId)) {
            Logger.logWarnFormatted(TAG, "findTextIndexesDistinctByDocId:{0}", "owner id is null or empty.");
            return new ArrayList<>();
        }
        String sql = "select rowid, * from hinote_meta where owner_type=? and (doc_type=? or doc_type=?) "
                + "and owner_id=? group by doc_id order by modify_time desc";
        try (Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(ownerType), String.valueOf(5), String.valueOf(3), ownerId})) {
            if (cursor != null) {
                return IndexEntity.parseEntities(cursor);
            } else {
                Logger.logWarnWithTag(TAG, "cursor is null");
                return new ArrayList<>();
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException exception) {
            Logger.logErrorFormatted(TAG, "findTextIndexesDistinctByDocId:{0}", "query failed due to sql exception.");
            return new ArrayList<>();
        }
    }

    /**
     * Deletes rows matching the exact owner type, doc type and owner id; returns the removed
     * count, or 0 for an empty owner id or a caught exception.
     */
    @Override
    public int deleteByOwnerId(int ownerType, int docType, String ownerId) {
        if (StringUtils.isEmpty(ownerId)) {
            Logger.logWarnFormatted(TAG, "delete:{0}", "owner id is null or empty.");
            return 0;
        }
        int affectedRows = 0;
        try {
            SQLiteStatement deleteStatement = db.compileStatement(
                "delete from hinote_meta where owner_type=? and doc_type=? and owner_id=?");
            // bindAllArgsAsStrings binds the array to positions 1 through n in array order, so the
            // array must follow the placeholder order.
            deleteStatement.bindAllArgsAsStrings(new String[]{
                    String.valueOf(ownerType), String.valueOf(docType), ownerId});
            db.beginTransaction();
            affectedRows = deleteStatement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException | ArrayStoreException | IllegalArgumentException exception) {
            Logger.logErrorFormatted(TAG, "delete by ownerId:{0}", "delete failed due to sql exception.");
            return 0;
        } finally {
            db.endTransaction();
        }
        return affectedRows;
    }

    /**
     * Removes only rows of doc type 5 or 3 for the owner; rows of other doc types for the same
     * owner remain.
     */
    @Override
    public int deleteTextIndexes(int ownerType, String ownerId) {
        if (StringUtils.isEmpty(ownerId)) {
            Logger.logWarnFormatted(TAG, "deleteTextIndexes:{0}", "owner id is null or empty.");
            return 0;
        }
        int affectedRows = 0;
        try {
            SQLiteStatement deleteStatement = db.compileStatement(
                "delete from hinote_meta where owner_type=? and (doc_type=? or doc_type=?) and owner_id=?");
            deleteStatement.bindAllArgsAsStrings(new String[]{
                    String.valueOf(ownerType), String.valueOf(5), String.valueOf(3), ownerId});
            db.beginTransaction();
            affectedRows = deleteStatement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException | ArrayStoreException | IllegalArgumentException exception) {
            Logger.logErrorFormatted(TAG, "delete text indexes by ownerId:{0}", "delete failed due to sql exception.");
            return 0;
        } finally {
            db.endTransaction();
        }
        return affectedRows;
    }

    /**
     * Removes every row for the owner type and owner id, whatever the doc type.
     */
    @Override
    public int deleteByOwner(int ownerType, String ownerId) {
        if (StringUtils.isEmpty(ownerId)) {
            Logger.logWarnFormatted(TAG, "delete :{0}", "owner id is null or empty.");
            return 0;
        }
        int affectedRows = 0;
        try {
            SQLiteStatement deleteStatement = db.compileStatement(
                    "delete from hinote_meta where owner_type=? and owner_id=?");
            deleteStatement.bindAllArgsAsStrings(new String[]{
                    String.valueOf(ownerType), ownerId});
            db.beginTransaction();
            affectedRows = deleteStatement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException exception) {
            Logger.logErrorFormatted(TAG, "delete by owner Id:{0}", "delete failed due to sql exception.");
            return 0;
        } finally {
            db.endTransaction();
        }
        return affectedRows;
    }

    /**
     * Deletes in batches of 800 ids inside one transaction and returns the summed count; any
     * caught exception rolls back every batch, including ones already executed, and returns 0.
     */
    @Override
    public int deleteByTypesAndOwnerIds(int ownerType, int docType, List<String> ownerIds) {
        if (CollectionUtils.isEmpty(ownerIds)) {
            Logger.logWarnWithTag(TAG, "delete: ownerIds is empty. return.");
            return 0;
        }
        int rowCount = 0;
        try {
            // For example 900 ids run as two deletes, one with 800 ids and one with 100.
            List<List<String>> listList = CollectionUtils.partition(ownerIds, 800);
            db.beginTransaction();
            for (List<String> partition : listList) {
                String id = partition.stream().map(FTSDaoImpl::quoteIdsForTypeDelete).collect(Collectors.joining(","));
                SQLiteStatement deleteStatement = db.compileStatement(
                    "delete from hinote_meta where owner_type=? and doc_type=? and owner_id in (" + id + ")");
                deleteStatement.bindString(1, String.valueOf(ownerType));
                deleteStatement.bindString(2, String.valueOf(docType));
                rowCount += deleteStatement.executeUpdateDelete();
            }
            db.setTransactionSuccessful();
            Logger.logDebugFormatted(TAG, "deleted rows {0}", rowCount);
        } catch (SQLException | IllegalStateException | ArrayStoreException | IllegalArgumentException exception) {
            Logger.logError(TAG, "delete: exception happens, rollback.");
            return 0;
        } finally {
            db.endTransaction();
        }
        return rowCount;
    }

    /**
     * Same batching and rollback as deleteByTypesAndOwnerIds, without a doc type filter, so rows
     * of every doc type for the listed owners are removed.
     */
    @Override
    public int deleteByOwnerIds(int ownerType, List<String> ownerIds) {
        if (CollectionUtils.isEmpty(ownerIds)) {
            Logger.logWarnWithTag(TAG, "owner ids is null or empty.");
            return 0;
        }
        int rowCount = 0;
        try {
            List<List<String>> listList = CollectionUtils.partition(ownerIds, 800);
            db.beginTransaction();
            for (List<String> partition : listList) {
                String id = partition.stream().map(FTSDaoImpl::quoteIdsForBatchDelete).collect(Collectors.joining(","));
                SQLiteStatement deleteStatement = db.compileStatement(
                        "delete from hinote_meta where owner_type=? and owner_id in (" + id + ")");
                deleteStatement.bindString(1, String.valueOf(ownerType));
                // Adds this batch's deleted rows to the running total that is returned after the
                // commit.
                rowCount += deleteStatement.executeUpdateDelete();
            }
            db.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException | ArrayStoreException | IllegalArgumentException exception) {
            Logger.logErrorFormatted(TAG, "delete by ownerIds:{0}", "delete failed due to sql exception.");
            return 0;
        } finally {
            db.endTransaction();
        }
        return rowCount;
    }
}
