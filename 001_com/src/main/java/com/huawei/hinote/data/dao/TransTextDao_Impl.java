/*
 * Implements TransTextDao with Room, mapping TransTextEntity objects to and from rows of the
 * SQLite table transtext. The constructor builds one insert-or-replace adapter, one delete-by-_id
 * adapter and five reusable delete statements, all tied to the single RoomDatabase kept in __db.
 * Each write method binds its argument, runs the statement inside a database transaction that is
 * committed only if the statement returns without throwing, and then gives any shared statement
 * back. Each read method binds its argument to a pooled RoomSQLiteQuery, resolves all sixteen
 * column indexes by name, copies the row values into new entities field by field, and closes the
 * cursor and releases the query in a finally block.
 */
package com.huawei.hinote.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.entity.TransTextEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no per-call state besides the adapters and shared statements, so one instance serves every
 * caller of the DAO for this database.
 */
public final class TransTextDao_Impl implements TransTextDao {
    /**
     * Database that every adapter, shared statement and query in this class runs against; it also
     * supplies the begin, mark-successful and end transaction calls used by the write methods.
     */
    private final RoomDatabase __db;

    /**
     * Writes a whole entity with INSERT OR REPLACE, so a row whose key collides with an existing
     * row replaces it instead of failing.
     */
    private final EntityInsertionAdapter<TransTextEntity> __insertionAdapterOfTransTextEntity;

    /**
     * Deletes one row matched on the `_id` column taken from the entity's index id; the other
     * fields of the entity play no part in the match.
     */
    private final EntityDeletionOrUpdateAdapter<TransTextEntity> __deletionAdapterOfTransTextEntity;

    /**
     * Reusable statement that deletes every row whose record_id equals the bound value; it is
     * obtained with acquire and must be given back with release after each use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteEntityByRecordId;

    /**
     * Reusable statement that deletes every row whose note_id equals the bound value.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteEntityByNoteId;

    /**
     * Reusable statement that deletes rows indirectly through the attachment table, matching on
     * the attachment's notes_id rather than on a column of transtext.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteEntityByNoteIdExist;

    /**
     * Reusable statement that deletes every row whose page_content_id equals the bound value.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteEntityByPageContentId;

    /**
     * Reusable statement that deletes rows indirectly through the attachment table, matching on
     * the attachment's note_page_id.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteEntityByPageIdExist;

    /**
     * Only builds the adapter and statement objects; no SQL runs here, so the constructor does not
     * touch the database file.
     */
    public TransTextDao_Impl(final RoomDatabase database) {
        this.__db = database;
        // The sixteen column names in this insert and the placeholder positions used by bind below
        // must stay in the same order; adding or moving a column means changing both together.
        this.__insertionAdapterOfTransTextEntity = new EntityInsertionAdapter<TransTextEntity>(database) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `transtext` (`_id`,`ID`,`note_id`,`record_id`,`note_attachment_id`,`page_content_id`,`task_id`,`transtext_type`,`transtext_status`,`content_text`,`cloud_sync`,`DATA1`,`DATA2`,`DATA3`,`DATA4`,`DATA5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills placeholders 1 to 16 in column order; each nullable object field binds SQL
            // NULL when it is null, so the stored row keeps NULL instead of an empty value.
            public void bind(SupportSQLiteStatement statement, TransTextEntity entity) {
                // A null index id binds NULL to `_id`; whether the database then assigns a key
                // depends on how the table declares that column.
                if (entity.getIndexId() == null) {
                    statement.bindNull(1);
                } else  {
                    statement.bindLong(1, entity.getIndexId());
                }

                if (entity.getId() == null) {
                    statement.bindNull(2);
                } else  {
                    statement.bindString(2, entity.getId());
                }

                if (entity.getNoteId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getNoteId());
                }

                if (entity.getRecordId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getRecordId());
                }

                if (entity.getNoteAttachmentId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getNoteAttachmentId());
                }

                if (entity.getPageContentId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getPageContentId());
                }

                if (entity.getTaskId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getTaskId());
                }

                // Type and status are bound with no null check, unlike the string fields, so they
                // are always stored as integer values.
                statement.bindLong(8, entity.getTransTextType());
                statement.bindLong(9, entity.getTransTextStatus());
                if (entity.getContentText() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getContentText());
                }

                // The cloud sync state is bound with no null check as well, into the eleventh
                // column, cloud_sync.
                statement.bindLong(11, entity.getCloudSyncState());
                if (entity.getData1() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getData1());
                }

                if (entity.getData2() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getData2());
                }

                if (entity.getData3() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getData3());
                }

                if (entity.getData4() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getData4());
                }

                if (entity.getData5() == null) {
                    statement.bindNull(16);
                } else  {
                    statement.bindString(16, entity.getData5());
                }

            }
        };
        // Used only by delete; the row count that handle returns is not passed on to the caller.
        this.__deletionAdapterOfTransTextEntity = new EntityDeletionOrUpdateAdapter<TransTextEntity>(database) {
            public String createQuery() {
                return "DELETE FROM `transtext` WHERE `_id` = ?";
            }

            // When the index id is null the statement compares `_id` with NULL, which is never
            // true in SQL, so no row is removed.
            public void bind(SupportSQLiteStatement statement, TransTextEntity entity) {
                if (entity.getIndexId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getIndexId());
                }

            }
        };
        // Passing null to deleteEntityByRecordId binds NULL here, and `record_id = NULL` matches
        // no row, so such a call deletes nothing.
        this.__preparedStmtOfDeleteEntityByRecordId = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "delete from transtext where record_id = ?";
            }
        };
        this.__preparedStmtOfDeleteEntityByNoteId = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "delete from transtext where note_id = ?";
            }
        };
        // A transtext row is removed when some attachment row has an id equal to its
        // note_attachment_id and a notes_id equal to the argument. For example, with argument "n1"
        // and an attachment (id "a7", notes_id "n1"), every transtext row with note_attachment_id
        // "a7" is deleted. SQLite treats identifier case loosely, so `id` and `ID` name the same
        // attachment column.
        this.__preparedStmtOfDeleteEntityByNoteIdExist = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "delete from transtext where exists (select ID from attachment where attachment.id = transtext.note_attachment_id and notes_id = ?)";
            }
        };
        this.__preparedStmtOfDeleteEntityByPageContentId = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "delete from transtext where page_content_id = ?";
            }
        };
        // Same shape as the notes_id form above, but the attachment must have a note_page_id equal
        // to the argument; rows whose note_attachment_id is NULL never match.
        this.__preparedStmtOfDeleteEntityByPageIdExist = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "delete from transtext where exists (select ID from attachment where attachment.id = transtext.note_attachment_id and note_page_id = ?)";
            }
        };
    }

    /**
     * Returns an empty list because every mapped column is read and written as a plain SQLite
     * string or integer, so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Runs the single insert in its own transaction; if the insert throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the change back before the
     * exception reaches the caller.
     */
    public void insertOrReplace(TransTextEntity entity) {
        // Fails fast when called inside a coroutine-based Room transaction, where this blocking
        // transaction handling must not be mixed in.
        this.__db.assertNotSuspendingTransaction();
        // When the caller already holds a transaction, this call nests inside it, and the work is
        // only kept if the outer transaction also succeeds.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfTransTextEntity.insert(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            // Must run on every path, otherwise the transaction stays open and blocks later
            // writers on this database.
            this.__db.endTransaction();
        }

    }

    /**
     * Removes the row identified by the entity's index id, in the same begin, mark-successful, end
     * pattern as insertOrReplace.
     */
    public void delete(TransTextEntity entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            this.__deletionAdapterOfTransTextEntity.handle(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Deletes all rows with the given record_id; the count of removed rows is not returned, so
     * callers cannot tell whether anything matched.
     */
    public void deleteEntityByRecordId(String recordId) {
        this.__db.assertNotSuspendingTransaction();
        // Acquiring the shared statement before the transaction starts means the release in the
        // finally block below is always paired with this call.
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteEntityByRecordId.acquire();
        // A null argument is bound as NULL rather than rejected, which makes the delete a no-op
        // because nothing equals NULL in SQL.
        if (recordId == null) {
            statement.bindNull(1);
        } else  {
            statement.bindString(1, recordId);
        }

        // The binding happens outside the transaction; only the execution is wrapped, so a failed
        // execution rolls back with nothing half applied.
        this.__db.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released after endTransaction so the statement is not handed to another caller while
            // this transaction is still using it.
            this.__preparedStmtOfDeleteEntityByRecordId.release(statement);
        }

    }

    /**
     * Deletes every row whose note_id equals the argument, with the same null handling and
     * transaction pattern as deleteEntityByRecordId.
     */
    public void deleteEntityByNoteId(String noteId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteEntityByNoteId.acquire();
        if (noteId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, noteId);
        }

        this.__db.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteEntityByNoteId.release(statement);
        }

    }

    /**
     * Removes rows through their attachment link rather than their own note_id column, so it also
     * reaches rows whose note_id was never set, as long as note_attachment_id points at an
     * attachment of that note.
     */
    public void deleteEntityByNoteIdExist(String noteId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteEntityByNoteIdExist.acquire();
        if (noteId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, noteId);
        }

        this.__db.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteEntityByNoteIdExist.release(statement);
        }

    }

    /**
     * Deletes every row whose page_content_id equals the argument; a null argument deletes
     * nothing.
     */
    public void deleteEntityByPageContentId(String pageContentId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteEntityByPageContentId.acquire();
        if (pageContentId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, pageContentId);
        }

        this.__db.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteEntityByPageContentId.release(statement);
        }

    }

    /**
     * Removes rows whose attachment belongs to the given page via note_page_id; rows with no
     * matching attachment row are left untouched.
     */
    public void deleteEntityByPageIdExist(String pageId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteEntityByPageIdExist.acquire();
        if (pageId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, pageId);
        }

        this.__db.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteEntityByPageIdExist.release(statement);
        }

    }

    /**
     * Returns the first row found for the record id, or null when there is none; a null argument
     * also yields null because `record_id = NULL` matches no row.
     */
    public TransTextEntity getEntityByRecordId(String recordId) {
        // With LIMIT 1 and no ORDER BY, which row comes back when several share a record_id is
        // left to SQLite.
        String sql = "select * from transtext where record_id = ? limit 1";
        // The query object comes from Room's pool with room for one argument and must be given
        // back through release once the cursor is done.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        if (recordId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, recordId);
        }

        // Reads are not wrapped in a transaction; the check only stops this blocking call from
        // running inside a coroutine-based transaction.
        this.__db.assertNotSuspendingTransaction();
        // The false argument asks Room not to copy the cursor into memory first, and null means
        // the query cannot be cancelled.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);

        TransTextEntity result;
        try {
            // Indexes are looked up by name before any row is read, so a missing column throws
            // even when the table holds no matching row.
            int indexIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ID");
            int noteIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "note_id");
            int recordIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "record_id");
            int noteAttachmentIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "note_attachment_id");
            int pageContentIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "page_content_id");
            int taskIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "task_id");
            int transTextTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "transtext_type");
            int transTextStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "transtext_status");
            int contentTextColumn = CursorUtil.getColumnIndexOrThrow(cursor, "content_text");
            int cloudSyncColumn = CursorUtil.getColumnIndexOrThrow(cursor, "cloud_sync");
            int data1Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA1");
            int data2Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA2");
            int data3Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA3");
            int data4Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA4");
            int data5Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA5");
            // moveToFirst returns false for an empty result, which leads to the null return below
            // instead of an entity.
            if (cursor.moveToFirst()) {
                TransTextEntity entity = new TransTextEntity();
                // Null column values are copied as null rather than the 0 a plain getLong would
                // give, so callers can tell an unset index id apart.
                Long indexId = null;
                if (cursor.isNull(indexIdColumn)) {
                    entity.setIndexId((Long)null);
                } else {
                    indexId = cursor.getLong(indexIdColumn);
                    entity.setIndexId(indexId);
                }

                // One variable is reused for each string column; every column sets it in both
                // branches, so no value from an earlier column carries over.
                String value;
                if (cursor.isNull(idColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(idColumn);
                }

                entity.setId(value);
                if (cursor.isNull(noteIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(noteIdColumn);
                }

                entity.setNoteId(value);
                if (cursor.isNull(recordIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(recordIdColumn);
                }

                entity.setRecordId(value);
                if (cursor.isNull(noteAttachmentIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(noteAttachmentIdColumn);
                }

                entity.setNoteAttachmentId(value);
                if (cursor.isNull(pageContentIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(pageContentIdColumn);
                }

                entity.setPageContentId(value);
                if (cursor.isNull(taskIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(taskIdColumn);
                }

                entity.setTaskId(value);
                // Type and status are read with getInt and no null check, matching how the insert
                // binds them as integers.
                entity.setTransTextType(cursor.getInt(transTextTypeColumn));
                entity.setTransTextStatus(cursor.getInt(transTextStatusColumn));
                if (cursor.isNull(contentTextColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(contentTextColumn);
                }

                entity.setContentText(value);
                entity.setCloudSyncState(cursor.getInt(cloudSyncColumn));
                if (cursor.isNull(data1Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data1Column);
                }

                entity.setData1(value);
                if (cursor.isNull(data2Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data2Column);
                }

                entity.setData2(value);
                if (cursor.isNull(data3Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data3Column);
                }

                entity.setData3(value);
                if (cursor.isNull(data4Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data4Column);
                }

                entity.setData4(value);
                if (cursor.isNull(data5Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data5Column);
                }

                entity.setData5(value);
                result = entity;
            } else {
                // No entity is built when the query returns no row, so callers must check for
                // null.
                result = null;
            }
        } finally {
            // Runs on every path, including a throw from getColumnIndexOrThrow, so the cursor
            // never stays open.
            cursor.close();
            // Gives the pooled query back only after the cursor is closed, since the cursor was
            // created from it.
            query.release();
        }

        return result;
    }

    /**
     * Looks up by note_attachment_id and returns the first match or null, with the same
     * row-copying and cleanup steps as getEntityByRecordId.
     */
    public TransTextEntity getEntityByAttachmentId(String attachmentId) {
        // When several rows share the attachment id, LIMIT 1 without ORDER BY returns one of them
        // with no set rule for which.
        String sql = "select * from transtext where note_attachment_id = ? limit 1";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        if (attachmentId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, attachmentId);
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);

        TransTextEntity result;
        try {
            int indexIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ID");
            int noteIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "note_id");
            int recordIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "record_id");
            int noteAttachmentIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "note_attachment_id");
            int pageContentIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "page_content_id");
            int taskIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "task_id");
            int transTextTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "transtext_type");
            int transTextStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "transtext_status");
            int contentTextColumn = CursorUtil.getColumnIndexOrThrow(cursor, "content_text");
            int cloudSyncColumn = CursorUtil.getColumnIndexOrThrow(cursor, "cloud_sync");
            int data1Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA1");
            int data2Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA2");
            int data3Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA3");
            int data4Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA4");
            int data5Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA5");
            if (cursor.moveToFirst()) {
                TransTextEntity entity = new TransTextEntity();
                Long indexId = null;
                if (cursor.isNull(indexIdColumn)) {
                    entity.setIndexId((Long)null);
                } else {
                    indexId = cursor.getLong(indexIdColumn);
                    entity.setIndexId(indexId);
                }

                String value;
                if (cursor.isNull(idColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(idColumn);
                }

                entity.setId(value);
                if (cursor.isNull(noteIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(noteIdColumn);
                }

                entity.setNoteId(value);
                if (cursor.isNull(recordIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(recordIdColumn);
                }

                entity.setRecordId(value);
                if (cursor.isNull(noteAttachmentIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(noteAttachmentIdColumn);
                }

                entity.setNoteAttachmentId(value);
                if (cursor.isNull(pageContentIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(pageContentIdColumn);
                }

                entity.setPageContentId(value);
                if (cursor.isNull(taskIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(taskIdColumn);
                }

                entity.setTaskId(value);
                entity.setTransTextType(cursor.getInt(transTextTypeColumn));
                entity.setTransTextStatus(cursor.getInt(transTextStatusColumn));
                if (cursor.isNull(contentTextColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(contentTextColumn);
                }

                entity.setContentText(value);
                entity.setCloudSyncState(cursor.getInt(cloudSyncColumn));
                if (cursor.isNull(data1Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data1Column);
                }

                entity.setData1(value);
                if (cursor.isNull(data2Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data2Column);
                }

                entity.setData2(value);
                if (cursor.isNull(data3Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data3Column);
                }

                entity.setData3(value);
                if (cursor.isNull(data4Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data4Column);
                }

                entity.setData4(value);
                if (cursor.isNull(data5Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data5Column);
                }

                entity.setData5(value);
                result = entity;
            } else {
                result = null;
            }
        } finally {
            cursor.close();
            query.release();
        }

        return result;
    }

    /**
     * Returns every row with the given note_id; the list is empty, never null, when nothing
     * matches or when the argument is null.
     */
    public List<TransTextEntity> getEntityByNoteId(String noteId) {
        String sql = "select * from transtext where note_id = ?";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        if (noteId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, noteId);
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);

        List<TransTextEntity> result;
        try {
            int indexIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ID");
            int noteIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "note_id");
            int recordIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "record_id");
            int noteAttachmentIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "note_attachment_id");
            int pageContentIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "page_content_id");
            int taskIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "task_id");
            int transTextTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "transtext_type");
            int transTextStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "transtext_status");
            int contentTextColumn = CursorUtil.getColumnIndexOrThrow(cursor, "content_text");
            int cloudSyncColumn = CursorUtil.getColumnIndexOrThrow(cursor, "cloud_sync");
            int data1Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA1");
            int data2Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA2");
            int data3Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA3");
            int data4Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA4");
            int data5Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA5");
            // The list is sized from the cursor's row count up front, so adding entities does not
            // have to grow it.
            ArrayList<TransTextEntity> list = new ArrayList<>(cursor.getCount());

            // moveToNext starts before the first row, so this loop visits each row once and skips
            // the body entirely for an empty result.
            while(cursor.moveToNext()) {
                TransTextEntity entity = new TransTextEntity();
                Long indexId = null;
                if (cursor.isNull(indexIdColumn)) {
                    entity.setIndexId((Long)null);
                } else {
                    indexId = cursor.getLong(indexIdColumn);
                    entity.setIndexId(indexId);
                }

                String value;
                if (cursor.isNull(idColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(idColumn);
                }

                entity.setId(value);
                if (cursor.isNull(noteIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(noteIdColumn);
                }

                entity.setNoteId(value);
                if (cursor.isNull(recordIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(recordIdColumn);
                }

                entity.setRecordId(value);
                if (cursor.isNull(noteAttachmentIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(noteAttachmentIdColumn);
                }

                entity.setNoteAttachmentId(value);
                if (cursor.isNull(pageContentIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(pageContentIdColumn);
                }

                entity.setPageContentId(value);
                if (cursor.isNull(taskIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(taskIdColumn);
                }

                entity.setTaskId(value);
                entity.setTransTextType(cursor.getInt(transTextTypeColumn));
                entity.setTransTextStatus(cursor.getInt(transTextStatusColumn));
                if (cursor.isNull(contentTextColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(contentTextColumn);
                }

                entity.setContentText(value);
                entity.setCloudSyncState(cursor.getInt(cloudSyncColumn));
                if (cursor.isNull(data1Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data1Column);
                }

                entity.setData1(value);
                if (cursor.isNull(data2Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data2Column);
                }

                entity.setData2(value);
                if (cursor.isNull(data3Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data3Column);
                }

                entity.setData3(value);
                if (cursor.isNull(data4Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data4Column);
                }

                entity.setData4(value);
                if (cursor.isNull(data5Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data5Column);
                }

                entity.setData5(value);
                list.add(entity);
            }

            // The same list that was filled in the loop is returned; for zero rows it is simply
            // empty.
            result = list;
        } finally {
            cursor.close();
            query.release();
        }

        return result;
    }

    /**
     * Returns only the first row for the page content id, or null when there is none.
     */
    public TransTextEntity getEntityByPageContentId(String pageContentId) {
        // This query has no LIMIT, so every matching row is fetched, but only the first is read
        // and the rest are dropped when the cursor closes.
        String sql = "select * from transtext where page_content_id = ?";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        if (pageContentId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, pageContentId);
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);

        TransTextEntity result;
        try {
            int indexIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ID");
            int noteIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "note_id");
            int recordIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "record_id");
            int noteAttachmentIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "note_attachment_id");
            int pageContentIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "page_content_id");
            int taskIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "task_id");
            int transTextTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "transtext_type");
            int transTextStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "transtext_status");
            int contentTextColumn = CursorUtil.getColumnIndexOrThrow(cursor, "content_text");
            int cloudSyncColumn = CursorUtil.getColumnIndexOrThrow(cursor, "cloud_sync");
            int data1Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA1");
            int data2Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA2");
            int data3Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA3");
            int data4Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA4");
            int data5Column = CursorUtil.getColumnIndexOrThrow(cursor, "DATA5");
            // Reads only the first row; if several rows share the page_content_id, the others are
            // ignored and which one comes first is not fixed by the query.
            if (cursor.moveToFirst()) {
                TransTextEntity entity = new TransTextEntity();
                Long indexId = null;
                if (cursor.isNull(indexIdColumn)) {
                    entity.setIndexId((Long)null);
                } else {
                    indexId = cursor.getLong(indexIdColumn);
                    entity.setIndexId(indexId);
                }

                String value;
                if (cursor.isNull(idColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(idColumn);
                }

                entity.setId(value);
                if (cursor.isNull(noteIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(noteIdColumn);
                }

                entity.setNoteId(value);
                if (cursor.isNull(recordIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(recordIdColumn);
                }

                entity.setRecordId(value);
                if (cursor.isNull(noteAttachmentIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(noteAttachmentIdColumn);
                }

                entity.setNoteAttachmentId(value);
                if (cursor.isNull(pageContentIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(pageContentIdColumn);
                }

                entity.setPageContentId(value);
                if (cursor.isNull(taskIdColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(taskIdColumn);
                }

                entity.setTaskId(value);
                entity.setTransTextType(cursor.getInt(transTextTypeColumn));
                entity.setTransTextStatus(cursor.getInt(transTextStatusColumn));
                if (cursor.isNull(contentTextColumn)) {
                    value = null;
                } else {
                    value = cursor.getString(contentTextColumn);
                }

                entity.setContentText(value);
                entity.setCloudSyncState(cursor.getInt(cloudSyncColumn));
                if (cursor.isNull(data1Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data1Column);
                }

                entity.setData1(value);
                if (cursor.isNull(data2Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data2Column);
                }

                entity.setData2(value);
                if (cursor.isNull(data3Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data3Column);
                }

                entity.setData3(value);
                if (cursor.isNull(data4Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data4Column);
                }

                entity.setData4(value);
                if (cursor.isNull(data5Column)) {
                    value = null;
                } else {
                    value = cursor.getString(data5Column);
                }

                entity.setData5(value);
                result = entity;
            } else {
                result = null;
            }
        } finally {
            cursor.close();
            query.release();
        }

        // Null here means no row matched, including when pageContentId was null.
        return result;
    }
}
