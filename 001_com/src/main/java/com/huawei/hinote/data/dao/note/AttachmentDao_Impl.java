/*
 * Maps rows of the SQLite table attachment to AttachmentEntity objects and back through Room,
 * implementing AttachmentDao over the one RoomDatabase passed to the constructor. Writes use
 * helpers built once in the constructor: an insertion adapter that binds all nineteen columns for
 * INSERT OR REPLACE, a deletion adapter keyed on _id, and shared statements for fixed deletes and
 * cloud_sync updates. Two methods, one delete and one select, build their IN list to fit the size
 * of their input instead. Every write runs in its own transaction, which commits only if
 * setTransactionSuccessful is reached before endTransaction. Entity reads bind arguments into a
 * pooled RoomSQLiteQuery, resolve each column index by name, copy each row field by field into a
 * new entity, and close the cursor and release the query in a finally block.
 */
package com.huawei.hinote.data.dao.note;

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

import com.huawei.hinote.data.entity.AttachmentEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The only state is the database handle and the write helpers, all final and assigned in the
 * constructor, so one instance can serve repeated calls. A SharedSQLiteStatement lends out its
 * compiled statement through acquire and takes it back through release. Every method here that
 * acquires one releases it in a finally block.
 */
public final class AttachmentDao_Impl implements AttachmentDao {
    
    /**
     * The database every call runs against. It opens and ends transactions, compiles the one-off
     * IN-list delete, and is passed to DBUtil.query for every read.
     */
    private final RoomDatabase __db;

    /**
     * Binds an entity's nineteen fields, in the column order of its INSERT OR REPLACE statement,
     * for insertOrReplace. The adapter compiles that statement the first time it is acquired and
     * reuses it on later calls.
     */
    private final EntityInsertionAdapter<AttachmentEntity> __insertionAdapterOfAttachmentEntity;

    /**
     * Removes one row per entity, matched on its _id value. Only deleteAttachment uses it.
     */
    private final EntityDeletionOrUpdateAdapter<AttachmentEntity> __deletionAdapterOfAttachmentEntity;

    /**
     * Deletes by the string ID column. This is a different column from the numeric _id key that
     * the deletion adapter matches on, so the two delete paths are not interchangeable.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAttachmentById;

    /**
     * Deletes every attachment whose note_page_id equals the bound value, of any attach_type.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAttachmentByPageId;

    /**
     * Takes two parameters, page_element_id first and attach_type second, and its method binds
     * them in that order.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAttachmentByPgIdAndType;

    /**
     * Has the same shape as the previous statement but matches on notes_id instead of
     * page_element_id.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAttachmentByNoteIdAndType;

    /**
     * Deletes every row of one notes_id, whatever its attach_type or page.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAttachmentByNoteId;

    /**
     * Sets cloud_sync for all rows of one note_page_id. The status is parameter 1 and the page id
     * is parameter 2, following their order in the SQL text.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateCloudSyncStatusByPageId;

    /**
     * Sets cloud_sync for rows with one string ID. As in the page variant, the status is bound
     * before the key.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateCloudSyncStatusById;

    /**
     * Deletes attachments found through matching note_page rows rather than through the
     * attachment's own notes_id; its SQL below shows the condition.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAttachmentByNoteIdExist;
    
    /**
     * Only builds the helpers. Each createQuery runs when its statement is first acquired, so a
     * broken SQL string fails at the first call that uses it, not during construction.
     */
    public AttachmentDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The anonymous subclass supplies only the SQL and the per-entity binding.
        // EntityInsertionAdapter itself acquires, executes and releases the statement around that
        // binding.
        this.__insertionAdapterOfAttachmentEntity = new EntityInsertionAdapter<AttachmentEntity>(__db) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a row that collides with an existing one on a primary
                // key or unique constraint replaces it: SQLite deletes the old row and inserts the
                // new one, so every column takes the entity's value, nulls included, and nothing
                // is kept from the old row. Placeholder n binds the nth listed column, so any edit
                // to this list must be mirrored in bind below.
                return "INSERT OR REPLACE INTO `attachment` (`_id`,`ID`,`notes_id`,`note_page_id`,`page_element_id`,`attach_type`,`file_path`,`cloud_sync`,`created_ime`,`modified_time`,`is_delete`,`unstruct_uuid`,`playback_progress`,`content_text`,`DATA1`,`DATA2`,`DATA3`,`DATA4`,`DATA5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AttachmentEntity entity) {
                // Boxed fields may be null and must go through bindNull, because bindLong takes a
                // primitive and unboxing a null would throw NullPointerException. For example, an
                // entity whose indexId is null binds NULL into _id.
                if (entity.getIndexId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getIndexId());
                }
                // ID is the string key that getEntityById, deleteAttachmentById and
                // updateCloudSyncStatusById use. A row stored with a null ID is unreachable by all
                // three, because ID = ? is never true for NULL.
                if (entity.getId() == null) {
                    statement.bindNull(2);
                } else {
                    // bindString rejects null, which is why every string field gets the same test
                    // before binding.
                    statement.bindString(2, entity.getId());
                }
                // A row with a null notes_id is missed by every notes_id query here, including
                // getAttachmentsByNoteId, because each one compares with =.
                if (entity.getNotesId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getNotesId());
                }
                // A null note_page_id is a valid state. Among the note-level reads,
                // getAttachmentsByNoteIdNotExist is the one that selects exactly those rows.
                if (entity.getNotePageId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getNotePageId());
                }
                // page_element_id is the value that getEntityByPageElementId and
                // deleteAttachmentByPgIdAndType look rows up by.
                if (entity.getPageElementId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPageElementId());
                }
                // attach_type is bound directly as a number with no null branch. The read methods
                // also take it with getInt and no null test, and several queries filter on it.
                statement.bindLong(6, entity.getAttachType());
                // A null file_path keeps the row out of selectAllFilePaths, and out of
                // findEntitiesByNoteIdAndFileName, whose LIKE test never matches NULL.
                if (entity.getFilePath() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getFilePath());
                }
                // cloud_sync is filled from getCloudSyncState, so the Java name and the column
                // name differ. The reads map it back through setCloudSyncState, and the two update
                // statements change only this column.
                statement.bindLong(8, entity.getCloudSyncState());
                // Position 9 is the column spelled created_ime. The entity side calls it
                // createTime, and every read looks it up under the same spelling, so a rename must
                // touch both this list and the reads.
                if (entity.getCreateTime() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.getCreateTime());
                }
                // modified_time is a nullable long like the creation time. This class only stores
                // and reads it and never compares it.
                if (entity.getModifiedTime() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, entity.getModifiedTime());
                }
                // is_delete is stored from getIsDelete as a number. No query in this class filters
                // on it, so rows come back whatever its value.
                statement.bindLong(11, entity.getIsDelete());
                // unstruct_uuid is a nullable string that no query here filters on.
                if (entity.getUnStructUuid() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getUnStructUuid());
                }
                // playback_progress is bound, like attach_type, with no null branch.
                statement.bindLong(13, entity.getPlaybackProgress());
                // content_text is the column that getPageIdByAttachTypeAndContentText searches
                // with LIKE. A NULL stored here never matches either pattern.
                if (entity.getContentText() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getContentText());
                }
                // DATA1 to DATA5 are bound as plain strings at positions 15 to 19, each with its
                // own null branch.
                if (entity.getData1() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getData1());
                }
                if (entity.getData2() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getData2());
                }
                if (entity.getData3() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getData3());
                }
                if (entity.getData4() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getData4());
                }
                if (entity.getData5() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getData5());
                }
            }
        };
        // The update-or-delete adapter is used here only to delete. Its handle method returns the
        // number of rows removed, which deleteAttachment does not pass on.
        this.__deletionAdapterOfAttachmentEntity = new EntityDeletionOrUpdateAdapter<AttachmentEntity>(__db) {
            @Override
            public String createQuery() {
                // Only _id picks the row, so the other fields of the passed entity have no effect
                // on what gets deleted.
                return "DELETE FROM `attachment` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AttachmentEntity entity) {
                // With a null indexId the condition becomes _id = NULL, which is never true in
                // SQL. Nothing is deleted and no error is raised.
                if (entity.getIndexId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getIndexId());
                }
            }
        };
        // Each shared statement below holds fixed SQL with positional parameters. The calling
        // method binds them after acquire and before it executes.
        this.__preparedStmtOfDeleteAttachmentById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // ID is compared exactly as a string. A null id binds NULL and matches no row.
                final String _query = "delete from attachment where ID = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAttachmentByPageId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Rows whose note_page_id is null are never removed by this statement, whatever
                // value is bound.
                final String _query = "delete from attachment where note_page_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAttachmentByPgIdAndType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Both conditions must hold. For example, deleting element "e1" with type 2 leaves
                // rows of "e1" that have other types in place.
                final String _query = "Delete from attachment where page_element_id = ? and attach_type = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAttachmentByNoteIdAndType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes only one attach_type within a note. Rows of the same note with other
                // types stay.
                final String _query = "Delete from attachment where notes_id = ? and attach_type = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAttachmentByNoteId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on the attachment's own notes_id, so it also removes rows with a null
                // note_page_id, which the EXISTS-based delete below leaves alone.
                final String _query = "Delete from attachment where notes_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateCloudSyncStatusByPageId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The new cloud_sync value is parameter 1 and the page id is parameter 2. All rows
                // of that page get the same value.
                final String _query = "update attachment set cloud_sync = ? where note_page_id =?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateCloudSyncStatusById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The same update, keyed on the string ID column. Zero, one or several rows may
                // change.
                final String _query = "update attachment set cloud_sync = ? where ID =?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAttachmentByNoteIdExist = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The correlated subquery is checked once per attachment row. A row is deleted
                // when some note_page row has an ID equal to this attachment's note_page_id and
                // satisfies notes_id = ?. Attachments with a null note_page_id never match, and
                // neither do those whose page id has no note_page row.
                final String _query = "delete from attachment where exists (select ID from note_page where note_page.ID = attachment.note_page_id and notes_id = ?)";
                return _query;
            }
        };
    }
    
    /**
     * Returns no converter classes. Each entity field here maps straight onto a SQLite integer or
     * text column, so no TypeConverter is needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
    
    /**
     * Runs the _id-keyed delete in its own transaction. If handle throws, setTransactionSuccessful
     * is skipped and endTransaction rolls the work back.
     */
    @Override
    public void deleteAttachment(AttachmentEntity attectment) {
        // Room's guard against a blocking call made from a coroutine context that belongs to a
        // suspending transaction on another thread. In that case it throws instead of running
        // outside that transaction.
        __db.assertNotSuspendingTransaction();
        // The transaction opens only after the guard passes, so a rejected call never leaves one
        // open.
        __db.beginTransaction();
        try {
            __deletionAdapterOfAttachmentEntity.handle(attectment);
            // Setting the success flag is what makes endTransaction commit. An exception before
            // this point leaves the flag unset, and the work is rolled back.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on success and on failure, so the transaction is always closed.
            __db.endTransaction();
        }
    }
    
    /**
     * Deletes by the string ID column through the shared statement, in one transaction.
     */
    @Override
    public void deleteAttachmentById(String id) {
        __db.assertNotSuspendingTransaction();
        // acquire returns the cached compiled statement, or a fresh one if another caller is
        // holding the cached one.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAttachmentById.acquire();
        int _argIndex = 1;
        // A null id cannot go through bindString, so it is bound as NULL, which then matches no
        // row.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        // Binding happens before the transaction starts. Only the execute step runs inside it.
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of affected rows. This method discards it, so
            // callers cannot tell whether a row existed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returning the statement frees the shared slot. If release were skipped, the cached
            // statement would stay marked as in use and every later call would compile a new one.
            __preparedStmtOfDeleteAttachmentById.release(_stmt);
        }
    }
    
    /**
     * Deletes every row whose ID is in the list with a single statement. Its SQL depends on the
     * list size, so it cannot use a shared statement and is compiled on every call.
     */
    @Override
    public void deleteAttachmentByIds(List<String> ids) {
        __db.assertNotSuspendingTransaction();
        // Starts an empty builder that receives the SQL text and its placeholders.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("delete from attachment where ID in (");
        // A null list throws NullPointerException here, before any SQL runs.
        final int _inputSize = ids.size();
        // appendPlaceholders writes n question marks separated by commas. For ["a","b","c"] the
        // SQL becomes delete from attachment where ID in (?,?,?). An empty list ends in "in ()",
        // which SQLite accepts and which matches nothing.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // compileStatement builds a one-off statement that is not pooled. The list must stay
        // within SQLite's limit on bound parameters, or preparing the statement fails.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Values are bound in list order starting at position 1. A null element binds NULL and
        // removes nothing. Duplicates do no harm, because IN tests each row once against the whole
        // list.
        for (String _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // One transaction covers the whole multi-row delete, so either every matching row goes or
        // none does.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
    
    /**
     * Deletes every attachment of one note, matched on notes_id, through its shared statement in
     * one transaction.
     */
    @Override
    public void deleteAttachmentByNoteId(String notesId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAttachmentByNoteId.acquire();
        int _argIndex = 1;
        // A null notesId binds NULL. Because notes_id = NULL is never true, the call then deletes
        // nothing.
        if (notesId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, notesId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is returned in the finally block, so the shared slot is freed even
            // when the delete throws.
            __preparedStmtOfDeleteAttachmentByNoteId.release(_stmt);
        }
    }
    
    /**
     * Deletes rows that match both the note id and the attach type.
     */
    @Override
    public void deleteAttachmentByNoteIdAndType(String notesId, int type) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAttachmentByNoteIdAndType.acquire();
        int _argIndex = 1;
        if (notesId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, notesId);
        }
        // The type goes to position 2 through bindLong, and the int widens to long without loss.
        _argIndex = 2;
        _stmt.bindLong(_argIndex, type);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, on both the commit path and the rollback path.
            __preparedStmtOfDeleteAttachmentByNoteIdAndType.release(_stmt);
        }
    }
    
    /**
     * Deletes attachments reached through their note_page row. getAttachmentByNoteIdExist selects
     * the same set with the same condition, so calling it first shows exactly which rows this call
     * will remove.
     */
    @Override
    public void deleteAttachmentByNoteIdExist(String noteId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAttachmentByNoteIdExist.acquire();
        int _argIndex = 1;
        // With a null noteId the inner notes_id = ? test is never true, so no row is deleted.
        if (noteId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, noteId);
        }
        __db.beginTransaction();
        try {
            // The EXISTS check and the delete run as one statement inside the transaction, so
            // pages and attachments are compared at a single point in time.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAttachmentByNoteIdExist.release(_stmt);
        }
    }
    
    /**
     * Deletes all attachments of one page, of any type.
     */
    @Override
    public void deleteAttachmentByPageId(String pageId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAttachmentByPageId.acquire();
        int _argIndex = 1;
        // A null pageId deletes nothing. Attachments without a page cannot be removed through this
        // method.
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
            __preparedStmtOfDeleteAttachmentByPageId.release(_stmt);
        }
    }
    
    /**
     * Deletes the attachments of one page element that have the given attach type. The argument is
     * matched against page_element_id, not note_page_id.
     */
    @Override
    public void deleteAttachmentByPgIdAndType(String pageElementId, int type) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAttachmentByPgIdAndType.acquire();
        int _argIndex = 1;
        if (pageElementId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, pageElementId);
        }
        // The type is parameter 2, after the element id, matching their order in the SQL.
        _argIndex = 2;
        _stmt.bindLong(_argIndex, type);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAttachmentByPgIdAndType.release(_stmt);
        }
    }
    
    /**
     * Finds a note's attachments whose file_path ends with the given name and returns full rows as
     * entities.
     */
    @Override
    public List<AttachmentEntity> findEntitiesByNoteIdAndFileName(String notesId, String fileName) {
        // '%' || ? puts a wildcard in front of the argument, so this is a suffix match: for
        // fileName "a.png", both "/d/a.png" and "/d/xa.png" match. Any % or _ inside fileName also
        // acts as a wildcard, and SQLite's LIKE ignores ASCII letter case by default, so
        // "/d/A.PNG" matches too. A null fileName makes the whole pattern NULL and the result
        // empty.
        final String _sql = "select * from attachment where notes_id = ? and file_path like '%' || ?";
        // acquire takes the SQL and its argument count. RoomSQLiteQuery objects are pooled, so
        // this one must be released after use, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (notesId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, notesId);
        }
        // fileName is parameter 2 because its placeholder follows the notes_id one in the SQL
        // text.
        _argIndex = 2;
        if (fileName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fileName);
        }
        // The guard runs after binding and before any database access.
        __db.assertNotSuspendingTransaction();
        // The false argument asks for no in-memory copy of the cursor, and null means no
        // cancellation signal. The method therefore reads a live cursor, which it must close.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved once, by name, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if a name is absent, so a renamed column fails here
            // instead of filling the wrong field.
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfPageElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_element_id");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_type");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfCloudSync = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
            final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            // getCount gives the list its starting capacity, so the list does not grow while rows
            // are added.
            final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
            // The cursor starts before the first row, so an empty result skips the loop and
            // returns an empty, non-null list.
            while (_cursor.moveToNext()) {
                final AttachmentEntity _item;
                _item = new AttachmentEntity();
                final Long _tmpIndexId;
                // getLong on a NULL column returns 0, so this isNull test is what keeps a missing
                // _id apart from a real 0.
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getLong(_cursorIndexOfIndexId);
                }
                _item.setIndexId(_tmpIndexId);
                final String _tmpId;
                // A NULL ID is stored as a null string, not an empty one.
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
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _item.setNotePageId(_tmpNotePageId);
                final String _tmpPageElementId;
                if (_cursor.isNull(_cursorIndexOfPageElementId)) {
                    _tmpPageElementId = null;
                } else {
                    _tmpPageElementId = _cursor.getString(_cursorIndexOfPageElementId);
                }
                _item.setPageElementId(_tmpPageElementId);
                final int _tmpAttachType;
                // attach_type is read with getInt and no null test, so a NULL stored there would
                // come back as 0.
                _tmpAttachType = _cursor.getInt(_cursorIndexOfAttachType);
                _item.setAttachType(_tmpAttachType);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final int _tmpCloudSyncState;
                // cloud_sync goes into setCloudSyncState, the reverse of the name mapping used
                // when binding.
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSync);
                _item.setCloudSyncState(_tmpCloudSyncState);
                final Long _tmpCreateTime;
                // Looked up under the created_ime spelling and stored through setCreateTime.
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
                final int _tmpPlaybackProgress;
                _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
                _item.setPlaybackProgress(_tmpPlaybackProgress);
                final String _tmpContentText;
                if (_cursor.isNull(_cursorIndexOfContentText)) {
                    _tmpContentText = null;
                } else {
                    _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                }
                _item.setContentText(_tmpContentText);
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
                // Rows are added in the order the cursor returns them. The SQL has no ORDER BY, so
                // that order is up to SQLite.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing and releasing run even when mapping throws, so neither the cursor nor the
            // pooled query is left held.
            _cursor.close();
            _statement.release();
        }
    }
    
    /**
     * Returns a page's attachments whose attach_type is 0. The type is written into the SQL rather
     * than bound, so only the page id is a parameter.
     */
    @Override
    public List<AttachmentEntity> findSketchAttachmentByPageId(String pageId) {
        final String _sql = "select * from attachment where note_page_id = ? and attach_type = 0";
        // The argument count 1 matches the single placeholder. The finally block releases this
        // pooled query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null pageId yields an empty list, not the rows whose note_page_id is null.
        if (pageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pageId);
        }
        __db.assertNotSuspendingTransaction();
        // The read blocks the calling thread. Room rejects it on the main thread unless the
        // database was built to allow that.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The same nineteen name lookups as in the other entity reads. They depend on select *
            // returning these names, not on any column order.
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfPageElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_element_id");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_type");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfCloudSync = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
            final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
            // Each row becomes a new AttachmentEntity, built with its no-argument constructor and
            // filled through setters, so no object is shared between rows.
            while (_cursor.moveToNext()) {
                final AttachmentEntity _item;
                _item = new AttachmentEntity();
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
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _item.setNotePageId(_tmpNotePageId);
                final String _tmpPageElementId;
                if (_cursor.isNull(_cursorIndexOfPageElementId)) {
                    _tmpPageElementId = null;
                } else {
                    _tmpPageElementId = _cursor.getString(_cursorIndexOfPageElementId);
                }
                _item.setPageElementId(_tmpPageElementId);
                final int _tmpAttachType;
                // The WHERE clause makes every row here type 0, yet the column is still read and
                // stored like any other.
                _tmpAttachType = _cursor.getInt(_cursorIndexOfAttachType);
                _item.setAttachType(_tmpAttachType);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSync);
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
                final int _tmpPlaybackProgress;
                _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
                _item.setPlaybackProgress(_tmpPlaybackProgress);
                final String _tmpContentText;
                if (_cursor.isNull(_cursorIndexOfContentText)) {
                    _tmpContentText = null;
                } else {
                    _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                }
                _item.setContentText(_tmpContentText);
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
            // The list is non-null even when empty, so callers can iterate without a null check.
            return _result;
        } finally {
            _cursor.close();
            // The query goes back to the pool only after the cursor is closed.
            _statement.release();
        }
    }
    
    /**
     * Returns one entity for a note and type, or null when none matches.
     */
    @Override
    public AttachmentEntity getAttachmentByNoteIdAndType(String notesId, int type) {
        // limit 1 stops after the first match. When several rows match, which one comes back is
        // not fixed, because there is no ORDER BY.
        final String _sql = "select * from attachment where notes_id = ? and attach_type = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (notesId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, notesId);
        }
        _argIndex = 2;
        // type is bound as a long at position 2. It is compared with attach_type as an integer.
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfPageElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_element_id");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_type");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfCloudSync = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
            final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final AttachmentEntity _result;
            // moveToFirst returns false on an empty result, which leads to the null return below,
            // so callers must test for null.
            if (_cursor.moveToFirst()) {
                _result = new AttachmentEntity();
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
                final String _tmpNotePageId;
                // A NULL note_page_id stays null on the entity, which is how callers tell an
                // attachment with no page.
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _result.setNotePageId(_tmpNotePageId);
                final String _tmpPageElementId;
                if (_cursor.isNull(_cursorIndexOfPageElementId)) {
                    _tmpPageElementId = null;
                } else {
                    _tmpPageElementId = _cursor.getString(_cursorIndexOfPageElementId);
                }
                _result.setPageElementId(_tmpPageElementId);
                final int _tmpAttachType;
                _tmpAttachType = _cursor.getInt(_cursorIndexOfAttachType);
                _result.setAttachType(_tmpAttachType);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _result.setFilePath(_tmpFilePath);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSync);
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
                final int _tmpPlaybackProgress;
                _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
                _result.setPlaybackProgress(_tmpPlaybackProgress);
                final String _tmpContentText;
                if (_cursor.isNull(_cursorIndexOfContentText)) {
                    _tmpContentText = null;
                } else {
                    _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                }
                _result.setContentText(_tmpContentText);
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
            } else {
                // null, rather than an empty entity, signals that no row was found.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    
    /**
     * Reads the rows that deleteAttachmentByNoteIdExist would remove, using the same correlated
     * EXISTS condition.
     */
    @Override
    public List<AttachmentEntity> getAttachmentByNoteIdExist(String noteId) {
        // Example: if pages P1 and P2 are the note_page rows satisfying notes_id = ?, attachments
        // whose note_page_id is P1 or P2 are returned. An attachment with a null note_page_id is
        // not returned, even if its own notes_id equals the argument.
        final String _sql = "select * from attachment where exists (select ID from note_page where note_page.ID = attachment.note_page_id and notes_id = ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null noteId makes the inner test never true, so an empty list comes back.
        if (noteId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, noteId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfPageElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_element_id");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_type");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfCloudSync = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
            final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            // Each row keeps its own notes_id as stored, which this query never compared.
            final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AttachmentEntity _item;
                _item = new AttachmentEntity();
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
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _item.setNotePageId(_tmpNotePageId);
                final String _tmpPageElementId;
                if (_cursor.isNull(_cursorIndexOfPageElementId)) {
                    _tmpPageElementId = null;
                } else {
                    _tmpPageElementId = _cursor.getString(_cursorIndexOfPageElementId);
                }
                _item.setPageElementId(_tmpPageElementId);
                final int _tmpAttachType;
                _tmpAttachType = _cursor.getInt(_cursorIndexOfAttachType);
                _item.setAttachType(_tmpAttachType);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSync);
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
                final int _tmpPlaybackProgress;
                _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
                _item.setPlaybackProgress(_tmpPlaybackProgress);
                final String _tmpContentText;
                if (_cursor.isNull(_cursorIndexOfContentText)) {
                    _tmpContentText = null;
                } else {
                    _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                }
                _item.setContentText(_tmpContentText);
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
            // The rows come back in no fixed order, because the SQL has no ORDER BY.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    
    /**
     * Returns all attachments of one page, of any attach_type, as full entities.
     */
    @Override
    public List<AttachmentEntity> getAttachmentListByPageId(String pageId) {
        // Unlike findSketchAttachmentByPageId, this query has no attach_type filter.
        final String _sql = "Select * from attachment where note_page_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null pageId returns an empty list. Rows without a page are read through
        // getAttachmentsByNoteIdNotExist instead.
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
            final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfPageElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_element_id");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_type");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfCloudSync = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
            final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AttachmentEntity _item;
                _item = new AttachmentEntity();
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
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                // Every row here carries the same page id that was passed in, because the WHERE
                // clause requires it.
                _item.setNotePageId(_tmpNotePageId);
                final String _tmpPageElementId;
                if (_cursor.isNull(_cursorIndexOfPageElementId)) {
                    _tmpPageElementId = null;
                } else {
                    _tmpPageElementId = _cursor.getString(_cursorIndexOfPageElementId);
                }
                _item.setPageElementId(_tmpPageElementId);
                final int _tmpAttachType;
                _tmpAttachType = _cursor.getInt(_cursorIndexOfAttachType);
                _item.setAttachType(_tmpAttachType);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSync);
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
                final int _tmpPlaybackProgress;
                _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
                _item.setPlaybackProgress(_tmpPlaybackProgress);
                final String _tmpContentText;
                if (_cursor.isNull(_cursorIndexOfContentText)) {
                    _tmpContentText = null;
                } else {
                    _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                }
                _item.setContentText(_tmpContentText);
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
            _cursor.close();
            _statement.release();
        }
    }
    
    /**
     * Returns all attachments of one note, whatever their page.
     */
    @Override
    public List<AttachmentEntity> getAttachmentsByNoteId(String notesId) {
        // This matches on the attachment's own notes_id, so it also returns rows with a null
        // note_page_id, which getAttachmentByNoteIdExist leaves out.
        final String _sql = "Select * from attachment where notes_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null notesId returns an empty list, not the rows whose notes_id is null.
        if (notesId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, notesId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfPageElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_element_id");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_type");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfCloudSync = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
            final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AttachmentEntity _item;
                _item = new AttachmentEntity();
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
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _item.setNotePageId(_tmpNotePageId);
                final String _tmpPageElementId;
                if (_cursor.isNull(_cursorIndexOfPageElementId)) {
                    _tmpPageElementId = null;
                } else {
                    _tmpPageElementId = _cursor.getString(_cursorIndexOfPageElementId);
                }
                _item.setPageElementId(_tmpPageElementId);
                final int _tmpAttachType;
                _tmpAttachType = _cursor.getInt(_cursorIndexOfAttachType);
                _item.setAttachType(_tmpAttachType);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSync);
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
                final int _tmpPlaybackProgress;
                _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
                _item.setPlaybackProgress(_tmpPlaybackProgress);
                final String _tmpContentText;
                if (_cursor.isNull(_cursorIndexOfContentText)) {
                    _tmpContentText = null;
                } else {
                    _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                }
                _item.setContentText(_tmpContentText);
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
            _cursor.close();
            _statement.release();
        }
    }
    
    /**
     * The list counterpart of getAttachmentByNoteIdAndType. It uses the same filter without limit
     * 1, so every match is returned.
     */
    @Override
    public List<AttachmentEntity> getAttachmentsByNoteIdAndType(String notesId, int type) {
        final String _sql = "Select * from attachment where notes_id = ? and attach_type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (notesId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, notesId);
        }
        _argIndex = 2;
        // Bound the same way as in the single-row variant, so both methods see the same set of
        // rows.
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfPageElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_element_id");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_type");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfCloudSync = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
            final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AttachmentEntity _item;
                _item = new AttachmentEntity();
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
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _item.setNotePageId(_tmpNotePageId);
                final String _tmpPageElementId;
                if (_cursor.isNull(_cursorIndexOfPageElementId)) {
                    _tmpPageElementId = null;
                } else {
                    _tmpPageElementId = _cursor.getString(_cursorIndexOfPageElementId);
                }
                _item.setPageElementId(_tmpPageElementId);
                final int _tmpAttachType;
                _tmpAttachType = _cursor.getInt(_cursorIndexOfAttachType);
                // Every returned row has attach_type equal to the argument, but the column is
                // still read back from the row.
                _item.setAttachType(_tmpAttachType);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSync);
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
                final int _tmpPlaybackProgress;
                _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
                _item.setPlaybackProgress(_tmpPlaybackProgress);
                final String _tmpContentText;
                if (_cursor.isNull(_cursorIndexOfContentText)) {
                    _tmpContentText = null;
                } else {
                    _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                }
                _item.setContentText(_tmpContentText);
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
            _cursor.close();
            _statement.release();
        }
    }
    
    /**
     * Returns a note's attachments that are tied to no page, meaning those whose note_page_id is
     * null.
     */
    @Override
    public List<AttachmentEntity> getAttachmentsByNoteIdNotExist(String notesId) {
        // is null is needed here because = NULL would never be true. For a note whose rows have
        // page ids {P1, null, null}, two entities come back.
        final String _sql = "Select * from attachment where notes_id = ? and note_page_id is null";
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
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfPageElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_element_id");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_type");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfCloudSync = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
            final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AttachmentEntity _item;
                _item = new AttachmentEntity();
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
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                // By the WHERE clause this always sets null here, yet the column is still read and
                // mapped like the others.
                _item.setNotePageId(_tmpNotePageId);
                final String _tmpPageElementId;
                if (_cursor.isNull(_cursorIndexOfPageElementId)) {
                    _tmpPageElementId = null;
                } else {
                    _tmpPageElementId = _cursor.getString(_cursorIndexOfPageElementId);
                }
                _item.setPageElementId(_tmpPageElementId);
                final int _tmpAttachType;
                _tmpAttachType = _cursor.getInt(_cursorIndexOfAttachType);
                _item.setAttachType(_tmpAttachType);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSync);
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
                final int _tmpPlaybackProgress;
                _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
                _item.setPlaybackProgress(_tmpPlaybackProgress);
                final String _tmpContentText;
                if (_cursor.isNull(_cursorIndexOfContentText)) {
                    _tmpContentText = null;
                } else {
                    _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                }
                _item.setContentText(_tmpContentText);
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
            _cursor.close();
            _statement.release();
        }
    }
    
    /**
     * Returns the attachments of any of the given pages in one query, with SQL sized to the list.
     */
    @Override
    public List<AttachmentEntity> getEntitiesByInPageIds(List<String> pageIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("Select * from attachment where note_page_id in (");
        // A null list throws NullPointerException here.
        final int _inputSize = pageIds.size();
        // Three page ids give note_page_id in (?,?,?). An empty list gives "in ()", which SQLite
        // accepts, so the result is an empty list.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count given to acquire must equal the number of placeholders, which is why
        // it reuses _inputSize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
        int _argIndex = 1;
        // Null elements bind NULL and match nothing. Duplicate ids do not duplicate rows, because
        // each row is tested once against the set.
        for (String _item : pageIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The guard runs only after the variable-length SQL has been built and bound.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfPageElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_element_id");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_type");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfCloudSync = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
            final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AttachmentEntity _item_1;
                _item_1 = new AttachmentEntity();
                final Long _tmpIndexId;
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
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _item_1.setNotePageId(_tmpNotePageId);
                final String _tmpPageElementId;
                if (_cursor.isNull(_cursorIndexOfPageElementId)) {
                    _tmpPageElementId = null;
                } else {
                    _tmpPageElementId = _cursor.getString(_cursorIndexOfPageElementId);
                }
                _item_1.setPageElementId(_tmpPageElementId);
                final int _tmpAttachType;
                _tmpAttachType = _cursor.getInt(_cursorIndexOfAttachType);
                _item_1.setAttachType(_tmpAttachType);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item_1.setFilePath(_tmpFilePath);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSync);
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
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _item_1.setUnStructUuid(_tmpUnStructUuid);
                final int _tmpPlaybackProgress;
                _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
                _item_1.setPlaybackProgress(_tmpPlaybackProgress);
                final String _tmpContentText;
                if (_cursor.isNull(_cursorIndexOfContentText)) {
                    _tmpContentText = null;
                } else {
                    _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                }
                _item_1.setContentText(_tmpContentText);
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
                // Rows from different pages come back mixed in SQLite's order. Callers that group
                // by page must use getNotePageId.
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    
    /**
     * Looks up one attachment by its string ID and returns null when there is none.
     */
    @Override
    public AttachmentEntity getEntityById(String attachId) {
        // There is no limit clause, but only the first row is read below. If several rows share an
        // ID, the rest are ignored.
        final String _sql = "Select * from attachment where ID = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null attachId returns null, even if rows with a null ID exist.
        if (attachId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, attachId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfPageElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_element_id");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_type");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfCloudSync = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
            final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final AttachmentEntity _result;
            // Only the first row is mapped. If there is no row, the method returns null.
            if (_cursor.moveToFirst()) {
                _result = new AttachmentEntity();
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
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _result.setNotePageId(_tmpNotePageId);
                final String _tmpPageElementId;
                if (_cursor.isNull(_cursorIndexOfPageElementId)) {
                    _tmpPageElementId = null;
                } else {
                    _tmpPageElementId = _cursor.getString(_cursorIndexOfPageElementId);
                }
                _result.setPageElementId(_tmpPageElementId);
                final int _tmpAttachType;
                _tmpAttachType = _cursor.getInt(_cursorIndexOfAttachType);
                _result.setAttachType(_tmpAttachType);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _result.setFilePath(_tmpFilePath);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSync);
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
                final int _tmpPlaybackProgress;
                _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
                _result.setPlaybackProgress(_tmpPlaybackProgress);
                final String _tmpContentText;
                if (_cursor.isNull(_cursorIndexOfContentText)) {
                    _tmpContentText = null;
                } else {
                    _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                }
                _result.setContentText(_tmpContentText);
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
            } else {
                // Not finding the ID gives null, not an exception.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    
    /**
     * Looks up one attachment by page_element_id.
     */
    @Override
    public AttachmentEntity getEntityByPageElementId(String pageElementId) {
        // Reads a single row the same way as getEntityById: if several rows share a
        // page_element_id, only the first one the cursor returns is mapped.
        final String _sql = "Select * from attachment where page_element_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null pageElementId returns null.
        if (pageElementId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pageElementId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfNotesId = CursorUtil.getColumnIndexOrThrow(_cursor, "notes_id");
            final int _cursorIndexOfNotePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_page_id");
            final int _cursorIndexOfPageElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_element_id");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_type");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfCloudSync = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_ime");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfPlaybackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_progress");
            final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final AttachmentEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new AttachmentEntity();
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
                final String _tmpNotePageId;
                if (_cursor.isNull(_cursorIndexOfNotePageId)) {
                    _tmpNotePageId = null;
                } else {
                    _tmpNotePageId = _cursor.getString(_cursorIndexOfNotePageId);
                }
                _result.setNotePageId(_tmpNotePageId);
                final String _tmpPageElementId;
                if (_cursor.isNull(_cursorIndexOfPageElementId)) {
                    _tmpPageElementId = null;
                } else {
                    _tmpPageElementId = _cursor.getString(_cursorIndexOfPageElementId);
                }
                _result.setPageElementId(_tmpPageElementId);
                final int _tmpAttachType;
                _tmpAttachType = _cursor.getInt(_cursorIndexOfAttachType);
                _result.setAttachType(_tmpAttachType);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _result.setFilePath(_tmpFilePath);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSync);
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
                final int _tmpPlaybackProgress;
                _tmpPlaybackProgress = _cursor.getInt(_cursorIndexOfPlaybackProgress);
                _result.setPlaybackProgress(_tmpPlaybackProgress);
                final String _tmpContentText;
                if (_cursor.isNull(_cursorIndexOfContentText)) {
                    _tmpContentText = null;
                } else {
                    _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                }
                _result.setContentText(_tmpContentText);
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
     * Returns page ids only, not entities, for attachments of one type whose content_text matches
     * either pattern.
     */
    @Override
    public List<String> getPageIdByAttachTypeAndContentText(int attachType, String firstStr,
            String secondStr) {
        final String _sql = "select note_page_id from attachment where attach_type = ? and (content_text like ? or content_text like ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // attachType is the first placeholder, so it binds at position 1, ahead of the two
        // patterns.
        _statement.bindLong(_argIndex, attachType);
        _argIndex = 2;
        // A null pattern makes its LIKE test NULL, but the OR can still be true through the other
        // pattern.
        if (firstStr == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, firstStr);
        }
        _argIndex = 3;
        if (secondStr == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, secondStr);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Only one column is selected, so no name lookups are needed and each row yields a
            // single string.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // The selected column is at index 0. A matching attachment with a null
                // note_page_id adds a null element to the list.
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
     * Inserts or replaces all the given entities in one transaction. If any insert throws, none of
     * them is kept.
     */
    @Override
    public void insertOrReplace(AttachmentEntity... attectments) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insert acquires the adapter's statement, then binds and executes it once per entity,
            // then releases it. An empty argument list commits an empty transaction.
            __insertionAdapterOfAttachmentEntity.insert(attectments);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
    
    /**
     * Lists every non-null file_path in the table, across all notes.
     */
    @Override
    public List<String> selectAllFilePaths() {
        // There is no DISTINCT, so a path stored on two rows appears twice. The argument count is
        // 0 because nothing is bound.
        final String _sql = "Select file_path from attachment where file_path is not null";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            // The paths come back in no fixed order.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    
    /**
     * Sets cloud_sync for the rows with the given string ID.
     */
    @Override
    public void updateCloudSyncStatusById(String attachId, int status) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCloudSyncStatusById.acquire();
        int _argIndex = 1;
        // status is bound first because its placeholder comes first in the SQL text.
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        // A null attachId changes no row and raises no error.
        if (attachId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, attachId);
        }
        __db.beginTransaction();
        try {
            // The number of changed rows is not returned, so a missing ID goes unnoticed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateCloudSyncStatusById.release(_stmt);
        }
    }
    
    /**
     * Sets cloud_sync for every attachment of one page, all to the same value.
     */
    @Override
    public void updateCloudSyncStatusByPageId(String pageId, int status) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCloudSyncStatusByPageId.acquire();
        int _argIndex = 1;
        // As in the ID variant, the value is bound before the key.
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        // A null pageId updates nothing. Attachments without a page cannot be updated through this
        // method.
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
            // Released after endTransaction, which frees the shared slot on every path.
            __preparedStmtOfUpdateCloudSyncStatusByPageId.release(_stmt);
        }
    }
}
