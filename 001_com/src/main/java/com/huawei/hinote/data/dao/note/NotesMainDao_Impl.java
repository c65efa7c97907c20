/*
 * Implements the NotesMainDao operations for the notes table, converting between NoteMainEntity
 * objects and rows through Room's SQLite helpers. Writes go through one insertion adapter or two
 * reusable compiled statements, each run inside its own transaction that rolls back if the write
 * throws. Fixed-SQL reads bind their arguments into a pooled RoomSQLiteQuery, run it with
 * DBUtil.query and copy each row into a new entity. They then close the cursor and release the
 * query in a finally block. Reads that take a caller-built SupportSQLiteQuery share one private
 * converter that tolerates missing columns. Each overridden method first checks that no suspending
 * transaction is active, so every call is blocking and synchronous.
 */
package com.huawei.hinote.data.dao.note;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hinote.data.entity.NoteMainEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Final, and holds no mutable state of its own: the database handle and three statement helpers
 * are set once in the constructor and reused on every call. One instance can therefore serve many
 * calls without recompiling the insert, delete or update SQL. Thread coordination for the shared
 * statements is left to the helpers' own acquire and release logic.
 */
public final class NotesMainDao_Impl implements NotesMainDao {
    /**
     * Every query, transaction and statement below runs against this handle. The three helper
     * fields are bound to it as well, so they share its connections and its per-thread transaction
     * state.
     */
    private final RoomDatabase db;

    /**
     * Holds the compiled 32-column INSERT OR REPLACE and its bind logic. insertOrReplaceNote and
     * insertOrReplaceNotes both go through it, so a change to its column list or bind order
     * affects single and batch writes alike.
     */
    private final EntityInsertionAdapter<NoteMainEntity> insertionAdapterOfNoteMainEntity;

    /**
     * Reusable DELETE keyed on ID. acquire() lends out the compiled statement and release()
     * returns it, so deleteNoteById has to release it in its finally block even when execution
     * throws.
     */
    private final SharedSQLiteStatement deleteNoteByIdStatement;

    /**
     * Reusable UPDATE that changes modified_time and cloud_sync together. It follows the same
     * acquire and release contract as the delete statement.
     */
    private final SharedSQLiteStatement updateModifyTimeStatement;

    /**
     * Only builds the helper objects; no SQL is compiled here. Each createQuery() is called when
     * its helper first needs a statement, so constructing this class does no database work.
     */
    public NotesMainDao_Impl(RoomDatabase db) {
        this.db = db;
        // The anonymous adapter supplies two things: the SQL text, and a bind() that fills the
        // placeholders from one entity. Both must stay in step with each other.
        this.insertionAdapterOfNoteMainEntity = new EntityInsertionAdapter<NoteMainEntity>(db) {
            @Override
            public String createQuery() {
                // Placeholder positions match the column list one for one: 1 is _id, 2 is ID, 3 is
                // category_id, and so on up to 32 for is_content_cover. With OR REPLACE, when a
                // new row conflicts with an existing one on a unique or primary key, SQLite
                // deletes the old row and inserts this one. Every column of the old row is
                // replaced, not merged. Adding a column means extending this list, the question
                // marks and bind() together.
                return "INSERT OR REPLACE INTO `notes` (`_id`,`ID`,`category_id`,`note_title`,`has_cover`,`page_ratio`,`page_orientation`,`background`,`created_time`,`modified_time`,`userid`,`is_favorite`,`is_top`,`delete_flag`,`cloud_sync`,`guid`,`unstruct_uuid`,`extend_fields`,`book_introduction`,`note_type`,`note_template`,`note_icon`,`page_color`,`delete_time`,`origin_device_type`,`DATA1`,`DATA2`,`DATA3`,`DATA4`,`DATA5`,`local_data1`,`is_content_cover`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NoteMainEntity value) {
                // A null _id is written as NULL rather than left out, so the column is always part
                // of the insert. Which value the row finally holds in _id is then up to the table
                // definition.
                if (value.getIndexId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getIndexId());
                }
                // ID is the column that deleteNoteById, updateModifyTime and the lookup queries
                // match on. Writing NULL here leaves a row that none of those equality tests can
                // ever reach.
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }
                if (value.getCategoryId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCategoryId());
                }
                // The title is stored as given. The LIKE searches further down compare their
                // caller-supplied patterns against this text.
                if (value.getNoteTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNoteTitle());
                }
                // has_cover comes from a primitive int, so no null check is needed. The value
                // widens to long for bindLong, and 1 is stored as the integer 1.
                stmt.bindLong(5, value.getHasCover());
                // The float from getPageRatio widens to double for bindDouble. Reads convert it
                // back with getFloat. A value such as 0.75f therefore round-trips exactly, because
                // every float is exactly representable as a double.
                stmt.bindDouble(6, value.getPageRatio());
                stmt.bindLong(7, value.getPageOrientation());
                // Optional text columns such as background follow one pattern: null becomes SQL
                // NULL and any other string is bound unchanged. An empty string is stored as an
                // empty string, not as NULL.
                if (value.getBackground() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getBackground());
                }
                // created_time is a boxed Long, so a note without a creation time is stored as
                // NULL rather than 0. Reads bring it back as null through the isNull checks.
                if (value.getCreateTime() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getCreateTime());
                }
                if (value.getModifiedTime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getModifiedTime());
                }
                // userid is plain text here. No query in this class filters on it, so its value
                // does not affect any result set produced by these methods.
                if (value.getUserId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getUserId());
                }
                // Positions 12 to 15 carry the favourite, top, delete and cloud-sync flags as
                // plain ints. The read queries compare delete_flag with 0 and 1, is_favorite with
                // 1 and cloud_sync with 1. A value such as 2 is stored faithfully but none of
                // those filters select it.
                stmt.bindLong(12, value.getIsFavorite());
                stmt.bindLong(13, value.getIsTop());
                // delete_flag is the value most of the read and count queries filter on. Writing 1
                // moves a row out of findAllNoteExcludeDel and into getRecentDelNotes.
                stmt.bindLong(14, value.getDeleteTag());
                // cloud_sync is what countDirtyNotes and countDirtyNotesNotEditing count when it
                // equals 1. Inserting an entity with 1 therefore raises those counts immediately.
                stmt.bindLong(15, value.getCloudSyncState());
                // guid and unstruct_uuid are bound as opaque strings. Nothing in this class reads
                // them back in a filter, so their format is not checked here.
                if (value.getGuid() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getGuid());
                }
                // Null strings are bound as NULL so that the isNull checks on the read side hand
                // back null rather than an empty string.
                if (value.getUnStructUuid() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getUnStructUuid());
                }
                // extend_fields is written as a single text value. Any structure inside it belongs
                // to callers, because this class neither parses nor validates it.
                if (value.getExtendFields() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getExtendFields());
                }
                if (value.getBookIntroduction() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getBookIntroduction());
                }
                // note_type is a primitive int, so every insert writes some integer, even when the
                // caller never set it.
                stmt.bindLong(20, value.getNoteType());
                if (value.getNoteTemplate() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getNoteTemplate());
                }
                if (value.getNoteIcon() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getNoteIcon());
                }
                // page_color is a primitive int, so a colour value of 0 cannot be told apart from
                // an unset one.
                stmt.bindLong(23, value.getPageColor());
                // delete_time is boxed and may be NULL. getRecentDelNotes sorts by it descending,
                // so NULL values end up after all real times.
                if (value.getDeleteTime() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindLong(24, value.getDeleteTime());
                }
                // origin_device_type is text; a null value becomes NULL like the other optional
                // strings.
                if (value.getOriginDeviceType() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getOriginDeviceType());
                }
                // DATA1 to DATA5 are five independent nullable text columns, bound at positions 26
                // to 30 in order. Swapping two of these lines would silently store values in the
                // wrong columns, because all five have the same type.
                if (value.getData1() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getData1());
                }
                if (value.getData2() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getData2());
                }
                if (value.getData3() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getData3());
                }
                if (value.getData4() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getData4());
                }
                if (value.getData5() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getData5());
                }
                // local_data1 is bound at position 31, just before the final flag.
                if (value.getLocalData1() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getLocalData1());
                }
                // Last placeholder, position 32. Binding beyond the number of question marks fails
                // at run time, and a placeholder left unbound is treated by SQLite as NULL. Keep
                // this index equal to the count in createQuery.
                stmt.bindLong(32, value.getIsContentCover());
            }
        };
        // The single placeholder is bound by deleteNoteById. A null id binds NULL, and because ID
        // = NULL is never true in SQL, that call deletes nothing.
        this.deleteNoteByIdStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Matches on ID, not on _id. Every row sharing the given ID is removed.
                return "delete from notes where ID = ?";
            }
        };
        // Three placeholders, bound in the order time, status, id by updateModifyTime.
        this.updateModifyTimeStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Both columns change in one statement, so a reader never sees a new modified_time
                // paired with the old cloud_sync value. Every row with the matching ID is updated.
                return "update notes set modified_time = ?, cloud_sync = ? where ID = ?";
            }
        };
    }

    /**
     * Builds one entity from the cursor's current row for queries whose columns are chosen by the
     * caller. It looks each column up with getColumnIndex, which returns -1 for an absent name,
     * and skips that setter. For example, select ID, note_title yields entities with only those
     * two fields set and the rest left at their constructor defaults. It never moves the cursor,
     * so callers must position it first.
     */
    private NoteMainEntity __entityCursorConverter_comHuaweiHinoteDataEntityNoteMainEntity(
            Cursor cursor) {
        // These lookups run on every call, which means once per row, because this helper is
        // invoked inside the caller's loop. The fixed-SQL methods instead resolve their column
        // indexes once, before looping.
        final int _cursorIndexOfIndexId = cursor.getColumnIndex("_id");
        final int _cursorIndexOfId = cursor.getColumnIndex("ID");

        // Column names must match the table's spelling exactly. A misspelled name here returns -1
        // and silently leaves the field unset rather than failing.
        final int _cursorIndexOfCategoryId = cursor.getColumnIndex("category_id");
        final int _cursorIndexOfNoteTitle = cursor.getColumnIndex("note_title");
        final int _cursorIndexOfHasCover = cursor.getColumnIndex("has_cover");
        final int _cursorIndexOfPageRatio = cursor.getColumnIndex("page_ratio");
        final int _cursorIndexOfPageOrientation = cursor.getColumnIndex("page_orientation");
        final int _cursorIndexOfBackground = cursor.getColumnIndex("background");
        final int _cursorIndexOfCreateTime = cursor.getColumnIndex("created_time");
        final int _cursorIndexOfModifiedTime = cursor.getColumnIndex("modified_time");
        final int _cursorIndexOfUserId = cursor.getColumnIndex("userid");
        final int _cursorIndexOfIsFavorite = cursor.getColumnIndex("is_favorite");
        final int _cursorIndexOfIsTop = cursor.getColumnIndex("is_top");
        final int _cursorIndexOfDeleteTag = cursor.getColumnIndex("delete_flag");
        final int _cursorIndexOfCloudSyncState = cursor.getColumnIndex("cloud_sync");
        final int _cursorIndexOfGuid = cursor.getColumnIndex("guid");
        final int _cursorIndexOfUnStructUuid = cursor.getColumnIndex("unstruct_uuid");
        final int _cursorIndexOfExtendFields = cursor.getColumnIndex("extend_fields");
        final int _cursorIndexOfBookIntroduction = cursor.getColumnIndex("book_introduction");
        final int _cursorIndexOfNoteType = cursor.getColumnIndex("note_type");
        final int _cursorIndexOfNoteTemplate = cursor.getColumnIndex("note_template");
        final int _cursorIndexOfNoteIcon = cursor.getColumnIndex("note_icon");
        final int _cursorIndexOfPageColor = cursor.getColumnIndex("page_color");
        final int _cursorIndexOfDeleteTime = cursor.getColumnIndex("delete_time");
        final int _cursorIndexOfOriginDeviceType = cursor.getColumnIndex("origin_device_type");
        final int _cursorIndexOfData1 = cursor.getColumnIndex("DATA1");
        final int _cursorIndexOfData2 = cursor.getColumnIndex("DATA2");
        final int _cursorIndexOfData3 = cursor.getColumnIndex("DATA3");
        final int _cursorIndexOfData4 = cursor.getColumnIndex("DATA4");
        final int _cursorIndexOfData5 = cursor.getColumnIndex("DATA5");
        final int _cursorIndexOfLocalData1 = cursor.getColumnIndex("local_data1");
        // This is the last of the 32 lookups, one for every column written by the insert adapter.
        final int _cursorIndexOfIsContentCover = cursor.getColumnIndex("is_content_cover");

        // A fresh entity is created per row and the caller appends it to its list, so no two rows
        // ever share an object.
        final NoteMainEntity _item;
        _item = new NoteMainEntity();
        // -1 means the query did not select _id, and the field is then not touched. This differs
        // from a selected column holding NULL, where the setter does receive null.
        if (_cursorIndexOfIndexId != -1) {
            final Long _tmpIndexId;
            if (cursor.isNull(_cursorIndexOfIndexId)) {
                _tmpIndexId = null;
            } else {
                _tmpIndexId = cursor.getLong(_cursorIndexOfIndexId);
            }
            _item.setIndexId(_tmpIndexId);
        }
        // ID is read as a string and set to null when the column is NULL, the same way it was
        // written.
        if (_cursorIndexOfId != -1) {
            final String _tmpId;
            if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
            } else {
                _tmpId = cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
        }
        if (_cursorIndexOfCategoryId != -1) {
            final String _tmpCategoryId;
            if (cursor.isNull(_cursorIndexOfCategoryId)) {
                _tmpCategoryId = null;
            } else {
                _tmpCategoryId = cursor.getString(_cursorIndexOfCategoryId);
            }
            _item.setCategoryId(_tmpCategoryId);
        }
        if (_cursorIndexOfNoteTitle != -1) {
            final String _tmpNoteTitle;
            if (cursor.isNull(_cursorIndexOfNoteTitle)) {
                _tmpNoteTitle = null;
            } else {
                _tmpNoteTitle = cursor.getString(_cursorIndexOfNoteTitle);
            }
            _item.setNoteTitle(_tmpNoteTitle);
        }
        // has_cover feeds a primitive int, so it is read with getInt and no isNull check. A NULL
        // stored in this column is therefore never passed on as null.
        if (_cursorIndexOfHasCover != -1) {
            final int _tmpHasCover;
            _tmpHasCover = cursor.getInt(_cursorIndexOfHasCover);
            _item.setHasCover(_tmpHasCover);
        }
        // The column is read as a float to match the float setter. A value written from a float
        // comes back unchanged, but a double stored by other SQL is narrowed; for example 0.1
        // becomes 0.1f.
        if (_cursorIndexOfPageRatio != -1) {
            final float _tmpPageRatio;
            _tmpPageRatio = cursor.getFloat(_cursorIndexOfPageRatio);
            _item.setPageRatio(_tmpPageRatio);
        }
        if (_cursorIndexOfPageOrientation != -1) {
            final int _tmpPageOrientation;
            _tmpPageOrientation = cursor.getInt(_cursorIndexOfPageOrientation);
            _item.setPageOrientation(_tmpPageOrientation);
        }
        if (_cursorIndexOfBackground != -1) {
            final String _tmpBackground;
            if (cursor.isNull(_cursorIndexOfBackground)) {
                _tmpBackground = null;
            } else {
                _tmpBackground = cursor.getString(_cursorIndexOfBackground);
            }
            _item.setBackground(_tmpBackground);
        }
        // created_time keeps its null state: a NULL column sets null rather than 0, which lets
        // callers tell a missing time from a zero time.
        if (_cursorIndexOfCreateTime != -1) {
            final Long _tmpCreateTime;
            if (cursor.isNull(_cursorIndexOfCreateTime)) {
                _tmpCreateTime = null;
            } else {
                _tmpCreateTime = cursor.getLong(_cursorIndexOfCreateTime);
            }
            _item.setCreateTime(_tmpCreateTime);
        }
        if (_cursorIndexOfModifiedTime != -1) {
            final Long _tmpModifiedTime;
            if (cursor.isNull(_cursorIndexOfModifiedTime)) {
                _tmpModifiedTime = null;
            } else {
                _tmpModifiedTime = cursor.getLong(_cursorIndexOfModifiedTime);
            }
            _item.setModifiedTime(_tmpModifiedTime);
        }
        if (_cursorIndexOfUserId != -1) {
            final String _tmpUserId;
            if (cursor.isNull(_cursorIndexOfUserId)) {
                _tmpUserId = null;
            } else {
                _tmpUserId = cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
        }
        // The four flag columns from here to cloud_sync are read as primitive ints, with no null
        // handling, in the same way has_cover is.
        if (_cursorIndexOfIsFavorite != -1) {
            final int _tmpIsFavorite;
            _tmpIsFavorite = cursor.getInt(_cursorIndexOfIsFavorite);
            _item.setIsFavorite(_tmpIsFavorite);
        }
        if (_cursorIndexOfIsTop != -1) {
            final int _tmpIsTop;
            _tmpIsTop = cursor.getInt(_cursorIndexOfIsTop);
            _item.setIsTop(_tmpIsTop);
        }
        // delete_flag is copied as read, so callers of the raw-query methods see whatever value
        // the caller's WHERE clause allowed through.
        if (_cursorIndexOfDeleteTag != -1) {
            final int _tmpDeleteTag;
            _tmpDeleteTag = cursor.getInt(_cursorIndexOfDeleteTag);
            _item.setDeleteTag(_tmpDeleteTag);
        }
        // cloud_sync is read like the other flags, so a caller can check whether a returned row is
        // counted by countDirtyNotes.
        if (_cursorIndexOfCloudSyncState != -1) {
            final int _tmpCloudSyncState;
            _tmpCloudSyncState = cursor.getInt(_cursorIndexOfCloudSyncState);
            _item.setCloudSyncState(_tmpCloudSyncState);
        }
        if (_cursorIndexOfGuid != -1) {
            final String _tmpGuid;
            if (cursor.isNull(_cursorIndexOfGuid)) {
                _tmpGuid = null;
            } else {
                _tmpGuid = cursor.getString(_cursorIndexOfGuid);
            }
            _item.setGuid(_tmpGuid);
        }
        if (_cursorIndexOfUnStructUuid != -1) {
            final String _tmpUnStructUuid;
            if (cursor.isNull(_cursorIndexOfUnStructUuid)) {
                _tmpUnStructUuid = null;
            } else {
                _tmpUnStructUuid = cursor.getString(_cursorIndexOfUnStructUuid);
            }
            _item.setUnStructUuid(_tmpUnStructUuid);
        }
        if (_cursorIndexOfExtendFields != -1) {
            final String _tmpExtendFields;
            if (cursor.isNull(_cursorIndexOfExtendFields)) {
                _tmpExtendFields = null;
            } else {
                _tmpExtendFields = cursor.getString(_cursorIndexOfExtendFields);
            }
            _item.setExtendFields(_tmpExtendFields);
        }
        if (_cursorIndexOfBookIntroduction != -1) {
            final String _tmpBookIntroduction;
            if (cursor.isNull(_cursorIndexOfBookIntroduction)) {
                _tmpBookIntroduction = null;
            } else {
                _tmpBookIntroduction = cursor.getString(_cursorIndexOfBookIntroduction);
            }
            _item.setBookIntroduction(_tmpBookIntroduction);
        }
        if (_cursorIndexOfNoteType != -1) {
            final int _tmpNoteType;
            _tmpNoteType = cursor.getInt(_cursorIndexOfNoteType);
            _item.setNoteType(_tmpNoteType);
        }
        if (_cursorIndexOfNoteTemplate != -1) {
            final String _tmpNoteTemplate;
            if (cursor.isNull(_cursorIndexOfNoteTemplate)) {
                _tmpNoteTemplate = null;
            } else {
                _tmpNoteTemplate = cursor.getString(_cursorIndexOfNoteTemplate);
            }
            _item.setNoteTemplate(_tmpNoteTemplate);
        }
        if (_cursorIndexOfNoteIcon != -1) {
            final String _tmpNoteIcon;
            if (cursor.isNull(_cursorIndexOfNoteIcon)) {
                _tmpNoteIcon = null;
            } else {
                _tmpNoteIcon = cursor.getString(_cursorIndexOfNoteIcon);
            }
            _item.setNoteIcon(_tmpNoteIcon);
        }
        if (_cursorIndexOfPageColor != -1) {
            final int _tmpPageColor;
            _tmpPageColor = cursor.getInt(_cursorIndexOfPageColor);
            _item.setPageColor(_tmpPageColor);
        }
        // delete_time is Long and nullable. This is the field getRecentDelNotes sorts by.
        if (_cursorIndexOfDeleteTime != -1) {
            final Long _tmpDeleteTime;
            if (cursor.isNull(_cursorIndexOfDeleteTime)) {
                _tmpDeleteTime = null;
            } else {
                _tmpDeleteTime = cursor.getLong(_cursorIndexOfDeleteTime);
            }
            _item.setDeleteTime(_tmpDeleteTime);
        }
        if (_cursorIndexOfOriginDeviceType != -1) {
            final String _tmpOriginDeviceType;
            if (cursor.isNull(_cursorIndexOfOriginDeviceType)) {
                _tmpOriginDeviceType = null;
            } else {
                _tmpOriginDeviceType = cursor.getString(_cursorIndexOfOriginDeviceType);
            }
            _item.setOriginDeviceType(_tmpOriginDeviceType);
        }
        // DATA1 to DATA5 are each guarded on their own. A projection that selects DATA3 alone
        // fills only that field.
        if (_cursorIndexOfData1 != -1) {
            final String _tmpData1;
            if (cursor.isNull(_cursorIndexOfData1)) {
                _tmpData1 = null;
            } else {
                _tmpData1 = cursor.getString(_cursorIndexOfData1);
            }
            _item.setData1(_tmpData1);
        }
        if (_cursorIndexOfData2 != -1) {
            final String _tmpData2;
            if (cursor.isNull(_cursorIndexOfData2)) {
                _tmpData2 = null;
            } else {
                _tmpData2 = cursor.getString(_cursorIndexOfData2);
            }
            _item.setData2(_tmpData2);
        }
        if (_cursorIndexOfData3 != -1) {
            final String _tmpData3;
            if (cursor.isNull(_cursorIndexOfData3)) {
                _tmpData3 = null;
            } else {
                _tmpData3 = cursor.getString(_cursorIndexOfData3);
            }
            _item.setData3(_tmpData3);
        }
        if (_cursorIndexOfData4 != -1) {
            final String _tmpData4;
            if (cursor.isNull(_cursorIndexOfData4)) {
                _tmpData4 = null;
            } else {
                _tmpData4 = cursor.getString(_cursorIndexOfData4);
            }
            _item.setData4(_tmpData4);
        }
        if (_cursorIndexOfData5 != -1) {
            final String _tmpData5;
            if (cursor.isNull(_cursorIndexOfData5)) {
                _tmpData5 = null;
            } else {
                _tmpData5 = cursor.getString(_cursorIndexOfData5);
            }
            _item.setData5(_tmpData5);
        }
        if (_cursorIndexOfLocalData1 != -1) {
            final String _tmpLocalData1;
            if (cursor.isNull(_cursorIndexOfLocalData1)) {
                _tmpLocalData1 = null;
            } else {
                _tmpLocalData1 = cursor.getString(_cursorIndexOfLocalData1);
            }
            _item.setLocalData1(_tmpLocalData1);
        }
        // is_content_cover is the last column written by the insert adapter. It is read here as a
        // primitive int like the other flags.
        if (_cursorIndexOfIsContentCover != -1) {
            final int _tmpIsContentCover;
            _tmpIsContentCover = cursor.getInt(_cursorIndexOfIsContentCover);
            _item.setIsContentCover(_tmpIsContentCover);
        }
        // The entity is returned with only the selected columns applied. Callers cannot tell from
        // the object which fields came from the query and which are defaults.
        return _item;
    }

    /**
     * Returns an empty list because no column here needs a TypeConverter. Every entity field maps
     * directly to an integer, real or text binding.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insertOrReplaceNote(final NoteMainEntity note) {
        // Fails fast when the calling thread is in the context of a suspending transaction,
        // because this blocking path would not run inside that transaction.
        db.assertNotSuspendingTransaction();
        // Begins before the insert so the write and its success mark are grouped. If this call is
        // itself nested in an outer transaction, the outer one decides the final commit.
        db.beginTransaction();
        try {
            // insertAndReturnId binds the entity into the shared statement and runs executeInsert.
            // That call returns the new row ID, or -1 when the statement reports that no row was
            // inserted.
            long _result = insertionAdapterOfNoteMainEntity.insertAndReturnId(note);
            // Reached only after the insert returned normally. If insertAndReturnId throws, this
            // line is skipped and endTransaction rolls the change back.
            db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on every path: it commits when the transaction was marked successful and rolls
            // back otherwise, so a failed insert leaves the table unchanged.
            db.endTransaction();
        }
    }

    @Override
    public void insertOrReplaceNotes(final List<NoteMainEntity> notes) {
        db.assertNotSuspendingTransaction();
        // A single transaction for the batch avoids one commit per row and is what makes the batch
        // all-or-nothing.
        db.beginTransaction();
        try {
            // The adapter acquires its statement once, then binds and executes it once for each
            // element before releasing it.
            insertionAdapterOfNoteMainEntity.insert(notes);
            // Set only after every element was inserted without error.
            db.setTransactionSuccessful();
        } finally {
            // Commits or rolls back the whole batch in one step.
            db.endTransaction();
        }
    }

    @Override
    public void deleteNoteById(final String id) {
        // This check comes before acquire(), so a call from the wrong context fails without taking
        // the shared statement.
        db.assertNotSuspendingTransaction();
        // Takes the shared compiled statement. If another thread is already holding it, acquire
        // creates a separate statement, so concurrent deletes never overwrite each other's bound
        // id. acquire also applies the database's main-thread check.
        final SupportSQLiteStatement _stmt = deleteNoteByIdStatement.acquire();
        // The argument is bound before the transaction starts, and the statement is executed only
        // inside the transaction.
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        // Wraps the single DELETE so it commits or rolls back as a unit.
        db.beginTransaction();
        try {
            // Runs the DELETE; rows matched by ID are removed immediately within this transaction.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            // Ends the transaction first, committing only if setTransactionSuccessful was reached.
            db.endTransaction();
            // Released in the same finally block as the transaction end, so the statement goes
            // back to the helper whether the delete succeeded or threw. If it were never released,
            // later acquire calls would keep compiling fresh statements.
            deleteNoteByIdStatement.release(_stmt);
        }
    }

    @Override
    public void updateModifyTime(final long modifyTime, final int status, final String noteId) {
        db.assertNotSuspendingTransaction();
        // Acquired before binding, because the values are written into the statement object
        // itself.
        final SupportSQLiteStatement _stmt = updateModifyTimeStatement.acquire();
        // _argIndex is set to fixed positions rather than incremented. The order of the bind calls
        // must match the UPDATE placeholders: time, then status, then id.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, modifyTime);
        _argIndex = 2;
        // The int status widens to long for bindLong, so a status of 1 is stored as the integer 1.
        _stmt.bindLong(_argIndex, status);
        _argIndex = 3;
        // A null noteId binds NULL. ID = NULL matches no row, so the update then changes nothing,
        // though it still runs and commits.
        if (noteId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, noteId);
        }
        // The transaction starts only after all three values are bound, so binding errors happen
        // before any write begins.
        db.beginTransaction();
        try {
            // Applies the update to all matching rows at once.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Returned to the helper on every path, even if the update threw.
            updateModifyTimeStatement.release(_stmt);
        }
    }

    @Override
    public long getNoteCount(final String category, final int recentDelete) {
        // Arguments are bound positionally: the first placeholder is delete_flag, the second is
        // category_id.
        final String _sql = "select count(*) from notes where delete_flag = ? and category_id = ?";
        // Takes a query object from Room's shared pool, sized for two arguments. It must be given
        // back with release() once the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // recentDelete is bound first because delete_flag appears first in the WHERE clause.
        _statement.bindLong(_argIndex, recentDelete);
        _argIndex = 2;
        // The category is bound with a null check like every string argument in this class.
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        // The context check runs after binding but before any database access.
        db.assertNotSuspendingTransaction();
        // false tells DBUtil not to copy the cursor into memory, and null passes no cancellation
        // signal. The cursor therefore reads straight from the database, and it is closed before
        // the query is released.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            long _result;
            // count(*) without GROUP BY always yields exactly one row, so moveToFirst succeeds in
            // practice. The 0 branch only covers a cursor that reports no rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                // Defensive default; a normal count query never reaches it.
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, on both the success and
            // the exception path.
            _cursor.close();
            // Returns the query object to the pool. Using _statement after this line would read
            // another caller's arguments.
            _statement.release();
        }
    }

    @Override
    public List<String> getAllNoteIdExcludeDeleted() {
        // This filter is stricter than findAllNoteIncludeDel's but wider in one respect: it keeps
        // rows of the preset category, which several counts below exclude.
        final String _sql = "select ID from notes where delete_flag = 0";
        // Zero arguments, so the pooled query needs no bind calls before it runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // getCount sizes the list up front to avoid regrowth; for an empty table the list
            // starts with capacity 0.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            // moveToNext begins before the first row, so an empty result skips the loop and an
            // empty list, never null, is returned.
            while (_cursor.moveToNext()) {
                final String _item;
                // Column 0 because the query selects only ID.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                // Duplicate IDs in the table appear as duplicate entries; nothing here removes
                // them.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NoteMainEntity> findAllNoteExcludeDel() {
        // select * means every table column is present, which is why each column index below can
        // be looked up with the throwing variant.
        final String _sql = "select * from notes where delete_flag = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are resolved once, before the loop. getColumnIndexOrThrow throws
            // when a name is missing, which with select * only happens if the table lacks one of
            // the entity's columns.
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfNoteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "note_title");
            final int _cursorIndexOfHasCover = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cover");
            final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
            final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
            final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfBookIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "book_introduction");
            final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
            final int _cursorIndexOfNoteTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "note_template");
            final int _cursorIndexOfNoteIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "note_icon");
            final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfOriginDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_device_type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
            // With all 32 indexes fixed, the loop below reads each row by position and does no
            // name lookups.
            final int _cursorIndexOfIsContentCover = CursorUtil.getColumnIndexOrThrow(_cursor, "is_content_cover");
            // Pre-sized from the row count so adding entities does not reallocate the list.
            final List<NoteMainEntity> _result = new ArrayList<NoteMainEntity>(_cursor.getCount());
            // Each iteration maps exactly one row. The loop ends when moveToNext returns false
            // after the last row.
            while (_cursor.moveToNext()) {
                final NoteMainEntity _item;
                // A new entity per row, so the returned objects can be changed independently.
                _item = new NoteMainEntity();
                // _id is boxed, so a NULL _id reaches the entity as null instead of 0.
                final Long _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getLong(_cursorIndexOfIndexId);
                }
                _item.setIndexId(_tmpIndexId);
                // ID keeps NULL as null. Callers using getId() on the result must allow for that.
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpNoteTitle;
                if (_cursor.isNull(_cursorIndexOfNoteTitle)) {
                    _tmpNoteTitle = null;
                } else {
                    _tmpNoteTitle = _cursor.getString(_cursorIndexOfNoteTitle);
                }
                _item.setNoteTitle(_tmpNoteTitle);
                // Primitive columns are read with no isNull test, unlike the boxed ones before
                // them.
                final int _tmpHasCover;
                _tmpHasCover = _cursor.getInt(_cursorIndexOfHasCover);
                _item.setHasCover(_tmpHasCover);
                // Read as float, mirroring the bindDouble write of a float value.
                final float _tmpPageRatio;
                _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
                _item.setPageRatio(_tmpPageRatio);
                final int _tmpPageOrientation;
                _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
                _item.setPageOrientation(_tmpPageOrientation);
                final String _tmpBackground;
                if (_cursor.isNull(_cursorIndexOfBackground)) {
                    _tmpBackground = null;
                } else {
                    _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                }
                _item.setBackground(_tmpBackground);
                // created_time and modified_time are both nullable Longs, each read behind its own
                // isNull check.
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
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _item.setUserId(_tmpUserId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _item.setIsFavorite(_tmpIsFavorite);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _item.setIsTop(_tmpIsTop);
                // Always 0 for these rows, because of the WHERE clause.
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _item.setDeleteTag(_tmpDeleteTag);
                // cloud_sync is returned too, so a caller can see which non-deleted notes are
                // counted as dirty.
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item.setCloudSyncState(_tmpCloudSyncState);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _item.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _item.setExtendFields(_tmpExtendFields);
                final String _tmpBookIntroduction;
                if (_cursor.isNull(_cursorIndexOfBookIntroduction)) {
                    _tmpBookIntroduction = null;
                } else {
                    _tmpBookIntroduction = _cursor.getString(_cursorIndexOfBookIntroduction);
                }
                _item.setBookIntroduction(_tmpBookIntroduction);
                final int _tmpNoteType;
                _tmpNoteType = _cursor.getInt(_cursorIndexOfNoteType);
                _item.setNoteType(_tmpNoteType);
                final String _tmpNoteTemplate;
                if (_cursor.isNull(_cursorIndexOfNoteTemplate)) {
                    _tmpNoteTemplate = null;
                } else {
                    _tmpNoteTemplate = _cursor.getString(_cursorIndexOfNoteTemplate);
                }
                _item.setNoteTemplate(_tmpNoteTemplate);
                final String _tmpNoteIcon;
                if (_cursor.isNull(_cursorIndexOfNoteIcon)) {
                    _tmpNoteIcon = null;
                } else {
                    _tmpNoteIcon = _cursor.getString(_cursorIndexOfNoteIcon);
                }
                _item.setNoteIcon(_tmpNoteIcon);
                final int _tmpPageColor;
                _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
                _item.setPageColor(_tmpPageColor);
                // delete_time may still hold a value even though delete_flag is 0; the field is
                // copied as stored.
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _item.setDeleteTime(_tmpDeleteTime);
                final String _tmpOriginDeviceType;
                if (_cursor.isNull(_cursorIndexOfOriginDeviceType)) {
                    _tmpOriginDeviceType = null;
                } else {
                    _tmpOriginDeviceType = _cursor.getString(_cursorIndexOfOriginDeviceType);
                }
                _item.setOriginDeviceType(_tmpOriginDeviceType);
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
                final String _tmpLocalData1;
                if (_cursor.isNull(_cursorIndexOfLocalData1)) {
                    _tmpLocalData1 = null;
                } else {
                    _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
                }
                _item.setLocalData1(_tmpLocalData1);
                // The last of the 32 fields. After this the entity mirrors the full row.
                final int _tmpIsContentCover;
                _tmpIsContentCover = _cursor.getInt(_cursorIndexOfIsContentCover);
                _item.setIsContentCover(_tmpIsContentCover);
                // Appended in cursor order.
                _result.add(_item);
            }
            // The caller receives a new ArrayList it can modify freely. Nothing else holds a
            // reference to it.
            return _result;
        } finally {
            // The cursor closes first, then the query returns to the pool, whether the loop
            // finished or threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NoteMainEntity> findAllNoteIncludeDel() {
        // No delete_flag test, so rows with either flag value appear. The preset category literal
        // is compared as fixed text.
        final String _sql = "select * from notes where category_id <> 'system_category_preset_category_id' or category_id is null";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfNoteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "note_title");
            final int _cursorIndexOfHasCover = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cover");
            final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
            final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
            final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfBookIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "book_introduction");
            final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
            final int _cursorIndexOfNoteTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "note_template");
            final int _cursorIndexOfNoteIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "note_icon");
            final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfOriginDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_device_type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
            final int _cursorIndexOfIsContentCover = CursorUtil.getColumnIndexOrThrow(_cursor, "is_content_cover");
            // The result size equals the number of rows outside the preset category, counting both
            // deleted and non-deleted rows.
            final List<NoteMainEntity> _result = new ArrayList<NoteMainEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NoteMainEntity _item;
                _item = new NoteMainEntity();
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
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpNoteTitle;
                if (_cursor.isNull(_cursorIndexOfNoteTitle)) {
                    _tmpNoteTitle = null;
                } else {
                    _tmpNoteTitle = _cursor.getString(_cursorIndexOfNoteTitle);
                }
                _item.setNoteTitle(_tmpNoteTitle);
                final int _tmpHasCover;
                _tmpHasCover = _cursor.getInt(_cursorIndexOfHasCover);
                _item.setHasCover(_tmpHasCover);
                final float _tmpPageRatio;
                _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
                _item.setPageRatio(_tmpPageRatio);
                final int _tmpPageOrientation;
                _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
                _item.setPageOrientation(_tmpPageOrientation);
                final String _tmpBackground;
                if (_cursor.isNull(_cursorIndexOfBackground)) {
                    _tmpBackground = null;
                } else {
                    _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                }
                _item.setBackground(_tmpBackground);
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
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _item.setUserId(_tmpUserId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _item.setIsFavorite(_tmpIsFavorite);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _item.setIsTop(_tmpIsTop);
                // Both 0 and 1 can appear here, so callers must read deleteTag to tell removed
                // notes from live ones.
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _item.setDeleteTag(_tmpDeleteTag);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item.setCloudSyncState(_tmpCloudSyncState);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _item.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _item.setExtendFields(_tmpExtendFields);
                final String _tmpBookIntroduction;
                if (_cursor.isNull(_cursorIndexOfBookIntroduction)) {
                    _tmpBookIntroduction = null;
                } else {
                    _tmpBookIntroduction = _cursor.getString(_cursorIndexOfBookIntroduction);
                }
                _item.setBookIntroduction(_tmpBookIntroduction);
                final int _tmpNoteType;
                _tmpNoteType = _cursor.getInt(_cursorIndexOfNoteType);
                _item.setNoteType(_tmpNoteType);
                final String _tmpNoteTemplate;
                if (_cursor.isNull(_cursorIndexOfNoteTemplate)) {
                    _tmpNoteTemplate = null;
                } else {
                    _tmpNoteTemplate = _cursor.getString(_cursorIndexOfNoteTemplate);
                }
                _item.setNoteTemplate(_tmpNoteTemplate);
                final String _tmpNoteIcon;
                if (_cursor.isNull(_cursorIndexOfNoteIcon)) {
                    _tmpNoteIcon = null;
                } else {
                    _tmpNoteIcon = _cursor.getString(_cursorIndexOfNoteIcon);
                }
                _item.setNoteIcon(_tmpNoteIcon);
                final int _tmpPageColor;
                _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
                _item.setPageColor(_tmpPageColor);
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _item.setDeleteTime(_tmpDeleteTime);
                final String _tmpOriginDeviceType;
                if (_cursor.isNull(_cursorIndexOfOriginDeviceType)) {
                    _tmpOriginDeviceType = null;
                } else {
                    _tmpOriginDeviceType = _cursor.getString(_cursorIndexOfOriginDeviceType);
                }
                _item.setOriginDeviceType(_tmpOriginDeviceType);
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
                final String _tmpLocalData1;
                if (_cursor.isNull(_cursorIndexOfLocalData1)) {
                    _tmpLocalData1 = null;
                } else {
                    _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
                }
                _item.setLocalData1(_tmpLocalData1);
                final int _tmpIsContentCover;
                _tmpIsContentCover = _cursor.getInt(_cursorIndexOfIsContentCover);
                _item.setIsContentCover(_tmpIsContentCover);
                _result.add(_item);
            }
            // Same close-then-release order as every fixed-SQL read in this class.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NoteMainEntity> getSuperfluousPresetCopy(final String exceptId) {
        // Deleted preset rows are included, because there is no delete_flag test.
        final String _sql = "select * from notes where category_id = 'system_category_preset_category_id' and ID <> ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Null handling follows the pattern used throughout: NULL is bound explicitly rather than
        // left unbound.
        if (exceptId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, exceptId);
        }
        // The query has been fully prepared by this point; nothing has been read from the database
        // yet.
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfNoteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "note_title");
            final int _cursorIndexOfHasCover = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cover");
            final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
            final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
            final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfBookIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "book_introduction");
            final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
            final int _cursorIndexOfNoteTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "note_template");
            final int _cursorIndexOfNoteIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "note_icon");
            final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfOriginDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_device_type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
            final int _cursorIndexOfIsContentCover = CursorUtil.getColumnIndexOrThrow(_cursor, "is_content_cover");
            // Usually holds countPresetNotesCopy() minus one rows when exceptId names an existing
            // preset row, and all preset rows when it names none.
            final List<NoteMainEntity> _result = new ArrayList<NoteMainEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NoteMainEntity _item;
                // Each entity is independent, so a caller may delete or edit the returned rows one
                // by one.
                _item = new NoteMainEntity();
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
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpNoteTitle;
                if (_cursor.isNull(_cursorIndexOfNoteTitle)) {
                    _tmpNoteTitle = null;
                } else {
                    _tmpNoteTitle = _cursor.getString(_cursorIndexOfNoteTitle);
                }
                _item.setNoteTitle(_tmpNoteTitle);
                final int _tmpHasCover;
                _tmpHasCover = _cursor.getInt(_cursorIndexOfHasCover);
                _item.setHasCover(_tmpHasCover);
                final float _tmpPageRatio;
                _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
                _item.setPageRatio(_tmpPageRatio);
                final int _tmpPageOrientation;
                _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
                _item.setPageOrientation(_tmpPageOrientation);
                final String _tmpBackground;
                if (_cursor.isNull(_cursorIndexOfBackground)) {
                    _tmpBackground = null;
                } else {
                    _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                }
                _item.setBackground(_tmpBackground);
                // created_time is carried over so callers can compare copies by age if they need
                // to.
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
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _item.setUserId(_tmpUserId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _item.setIsFavorite(_tmpIsFavorite);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _item.setIsTop(_tmpIsTop);
                // delete_flag is read as is; deleted preset copies are also returned.
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _item.setDeleteTag(_tmpDeleteTag);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item.setCloudSyncState(_tmpCloudSyncState);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _item.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _item.setExtendFields(_tmpExtendFields);
                final String _tmpBookIntroduction;
                if (_cursor.isNull(_cursorIndexOfBookIntroduction)) {
                    _tmpBookIntroduction = null;
                } else {
                    _tmpBookIntroduction = _cursor.getString(_cursorIndexOfBookIntroduction);
                }
                _item.setBookIntroduction(_tmpBookIntroduction);
                final int _tmpNoteType;
                _tmpNoteType = _cursor.getInt(_cursorIndexOfNoteType);
                _item.setNoteType(_tmpNoteType);
                final String _tmpNoteTemplate;
                if (_cursor.isNull(_cursorIndexOfNoteTemplate)) {
                    _tmpNoteTemplate = null;
                } else {
                    _tmpNoteTemplate = _cursor.getString(_cursorIndexOfNoteTemplate);
                }
                _item.setNoteTemplate(_tmpNoteTemplate);
                final String _tmpNoteIcon;
                if (_cursor.isNull(_cursorIndexOfNoteIcon)) {
                    _tmpNoteIcon = null;
                } else {
                    _tmpNoteIcon = _cursor.getString(_cursorIndexOfNoteIcon);
                }
                _item.setNoteIcon(_tmpNoteIcon);
                final int _tmpPageColor;
                _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
                _item.setPageColor(_tmpPageColor);
                // delete_time is nullable and is copied with its null state preserved.
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _item.setDeleteTime(_tmpDeleteTime);
                final String _tmpOriginDeviceType;
                if (_cursor.isNull(_cursorIndexOfOriginDeviceType)) {
                    _tmpOriginDeviceType = null;
                } else {
                    _tmpOriginDeviceType = _cursor.getString(_cursorIndexOfOriginDeviceType);
                }
                _item.setOriginDeviceType(_tmpOriginDeviceType);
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
                final String _tmpLocalData1;
                if (_cursor.isNull(_cursorIndexOfLocalData1)) {
                    _tmpLocalData1 = null;
                } else {
                    _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
                }
                _item.setLocalData1(_tmpLocalData1);
                final int _tmpIsContentCover;
                _tmpIsContentCover = _cursor.getInt(_cursorIndexOfIsContentCover);
                _item.setIsContentCover(_tmpIsContentCover);
                _result.add(_item);
            }
            // The list is empty, not null, when no other preset rows exist.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NoteMainEntity> getFavoriteNotes(SupportSQLiteQuery sqLiteQuery) {
        db.assertNotSuspendingTransaction();
        // The caller's query carries its own arguments, so no binding happens in this method.
        final Cursor _cursor = DBUtil.query(db, sqLiteQuery, false, null);
        try {
            // Pre-sized from the cursor's row count, as in the fixed-SQL reads.
            final List<NoteMainEntity> _result = new ArrayList<NoteMainEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The converter reads the current row, the one moveToNext just moved to.
                final NoteMainEntity _item = __entityCursorConverter_comHuaweiHinoteDataEntityNoteMainEntity(_cursor);
                _result.add(_item);
            }
            // Row order is whatever the caller's SQL produced.
            return _result;
        } finally {
            // Only the cursor is closed. A SupportSQLiteQuery passed in from outside is not
            // released here.
            _cursor.close();
        }
    }

    @Override
    public List<NoteMainEntity> getLockedNotes(SupportSQLiteQuery sqLiteQuery) {
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, sqLiteQuery, false, null);
        try {
            final List<NoteMainEntity> _result = new ArrayList<NoteMainEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Missing columns are skipped per field, so a narrow projection does not throw
                // here.
                final NoteMainEntity _item = __entityCursorConverter_comHuaweiHinoteDataEntityNoteMainEntity(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public List<NoteMainEntity> getAllNoteOrderByTop(SupportSQLiteQuery sqLiteQuery) {
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, sqLiteQuery, false, null);
        try {
            final List<NoteMainEntity> _result = new ArrayList<NoteMainEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Entities are appended in the exact order the cursor yields rows.
                final NoteMainEntity _item = __entityCursorConverter_comHuaweiHinoteDataEntityNoteMainEntity(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public List<NoteMainEntity> getUnclassifiedNotes(SupportSQLiteQuery sqLiteQuery) {
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, sqLiteQuery, false, null);
        try {
            final List<NoteMainEntity> _result = new ArrayList<NoteMainEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NoteMainEntity _item = __entityCursorConverter_comHuaweiHinoteDataEntityNoteMainEntity(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public NoteMainEntity getNote(final String noteId) {
        // The same text is used by getNoteById, so both methods see identical rows.
        final String _sql = "select * from notes where ID = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null noteId is bound rather than rejected; the query then simply finds no row.
        if (noteId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, noteId);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // These lookups run even when no row matches. They depend only on the cursor's column
            // names, not on its data.
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfNoteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "note_title");
            final int _cursorIndexOfHasCover = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cover");
            final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
            final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
            final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfBookIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "book_introduction");
            final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
            final int _cursorIndexOfNoteTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "note_template");
            final int _cursorIndexOfNoteIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "note_icon");
            final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfOriginDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_device_type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
            final int _cursorIndexOfIsContentCover = CursorUtil.getColumnIndexOrThrow(_cursor, "is_content_cover");
            // Assigned on both branches below, so it holds either a fully populated entity or
            // null.
            final NoteMainEntity _result;
            // With limit 1 there is at most one row, so moveToFirst alone decides between building
            // the entity and returning null.
            if (_cursor.moveToFirst()) {
                // The entity is created only when a row exists, so a miss allocates nothing.
                _result = new NoteMainEntity();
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
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _result.setCategoryId(_tmpCategoryId);
                final String _tmpNoteTitle;
                if (_cursor.isNull(_cursorIndexOfNoteTitle)) {
                    _tmpNoteTitle = null;
                } else {
                    _tmpNoteTitle = _cursor.getString(_cursorIndexOfNoteTitle);
                }
                _result.setNoteTitle(_tmpNoteTitle);
                final int _tmpHasCover;
                _tmpHasCover = _cursor.getInt(_cursorIndexOfHasCover);
                _result.setHasCover(_tmpHasCover);
                final float _tmpPageRatio;
                _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
                _result.setPageRatio(_tmpPageRatio);
                final int _tmpPageOrientation;
                _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
                _result.setPageOrientation(_tmpPageOrientation);
                final String _tmpBackground;
                if (_cursor.isNull(_cursorIndexOfBackground)) {
                    _tmpBackground = null;
                } else {
                    _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                }
                _result.setBackground(_tmpBackground);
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
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _result.setUserId(_tmpUserId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _result.setIsFavorite(_tmpIsFavorite);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _result.setIsTop(_tmpIsTop);
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _result.setDeleteTag(_tmpDeleteTag);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _result.setCloudSyncState(_tmpCloudSyncState);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _result.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _result.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _result.setExtendFields(_tmpExtendFields);
                final String _tmpBookIntroduction;
                if (_cursor.isNull(_cursorIndexOfBookIntroduction)) {
                    _tmpBookIntroduction = null;
                } else {
                    _tmpBookIntroduction = _cursor.getString(_cursorIndexOfBookIntroduction);
                }
                _result.setBookIntroduction(_tmpBookIntroduction);
                final int _tmpNoteType;
                _tmpNoteType = _cursor.getInt(_cursorIndexOfNoteType);
                _result.setNoteType(_tmpNoteType);
                final String _tmpNoteTemplate;
                if (_cursor.isNull(_cursorIndexOfNoteTemplate)) {
                    _tmpNoteTemplate = null;
                } else {
                    _tmpNoteTemplate = _cursor.getString(_cursorIndexOfNoteTemplate);
                }
                _result.setNoteTemplate(_tmpNoteTemplate);
                final String _tmpNoteIcon;
                if (_cursor.isNull(_cursorIndexOfNoteIcon)) {
                    _tmpNoteIcon = null;
                } else {
                    _tmpNoteIcon = _cursor.getString(_cursorIndexOfNoteIcon);
                }
                _result.setNoteIcon(_tmpNoteIcon);
                final int _tmpPageColor;
                _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
                _result.setPageColor(_tmpPageColor);
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _result.setDeleteTime(_tmpDeleteTime);
                final String _tmpOriginDeviceType;
                if (_cursor.isNull(_cursorIndexOfOriginDeviceType)) {
                    _tmpOriginDeviceType = null;
                } else {
                    _tmpOriginDeviceType = _cursor.getString(_cursorIndexOfOriginDeviceType);
                }
                _result.setOriginDeviceType(_tmpOriginDeviceType);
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
                final String _tmpLocalData1;
                if (_cursor.isNull(_cursorIndexOfLocalData1)) {
                    _tmpLocalData1 = null;
                } else {
                    _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
                }
                _result.setLocalData1(_tmpLocalData1);
                final int _tmpIsContentCover;
                _tmpIsContentCover = _cursor.getInt(_cursorIndexOfIsContentCover);
                _result.setIsContentCover(_tmpIsContentCover);
            } else {
                // No matching row gives null rather than an empty entity; callers must check for
                // it.
                _result = null;
            }
            // Returned only after the finally block has closed the cursor and released the query.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public NoteMainEntity getNoteById(final String id) {
        final String _sql = "select * from notes where ID = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfNoteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "note_title");
            final int _cursorIndexOfHasCover = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cover");
            final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
            final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
            final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfBookIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "book_introduction");
            final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
            final int _cursorIndexOfNoteTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "note_template");
            final int _cursorIndexOfNoteIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "note_icon");
            final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfOriginDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_device_type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
            final int _cursorIndexOfIsContentCover = CursorUtil.getColumnIndexOrThrow(_cursor, "is_content_cover");
            final NoteMainEntity _result;
            // At most one row, as in getNote; any further matches are cut off by limit 1.
            if (_cursor.moveToFirst()) {
                _result = new NoteMainEntity();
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
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _result.setCategoryId(_tmpCategoryId);
                final String _tmpNoteTitle;
                if (_cursor.isNull(_cursorIndexOfNoteTitle)) {
                    _tmpNoteTitle = null;
                } else {
                    _tmpNoteTitle = _cursor.getString(_cursorIndexOfNoteTitle);
                }
                _result.setNoteTitle(_tmpNoteTitle);
                final int _tmpHasCover;
                _tmpHasCover = _cursor.getInt(_cursorIndexOfHasCover);
                _result.setHasCover(_tmpHasCover);
                final float _tmpPageRatio;
                _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
                _result.setPageRatio(_tmpPageRatio);
                final int _tmpPageOrientation;
                _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
                _result.setPageOrientation(_tmpPageOrientation);
                final String _tmpBackground;
                if (_cursor.isNull(_cursorIndexOfBackground)) {
                    _tmpBackground = null;
                } else {
                    _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                }
                _result.setBackground(_tmpBackground);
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
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _result.setUserId(_tmpUserId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _result.setIsFavorite(_tmpIsFavorite);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _result.setIsTop(_tmpIsTop);
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _result.setDeleteTag(_tmpDeleteTag);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _result.setCloudSyncState(_tmpCloudSyncState);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _result.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _result.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _result.setExtendFields(_tmpExtendFields);
                final String _tmpBookIntroduction;
                if (_cursor.isNull(_cursorIndexOfBookIntroduction)) {
                    _tmpBookIntroduction = null;
                } else {
                    _tmpBookIntroduction = _cursor.getString(_cursorIndexOfBookIntroduction);
                }
                _result.setBookIntroduction(_tmpBookIntroduction);
                final int _tmpNoteType;
                _tmpNoteType = _cursor.getInt(_cursorIndexOfNoteType);
                _result.setNoteType(_tmpNoteType);
                final String _tmpNoteTemplate;
                if (_cursor.isNull(_cursorIndexOfNoteTemplate)) {
                    _tmpNoteTemplate = null;
                } else {
                    _tmpNoteTemplate = _cursor.getString(_cursorIndexOfNoteTemplate);
                }
                _result.setNoteTemplate(_tmpNoteTemplate);
                final String _tmpNoteIcon;
                if (_cursor.isNull(_cursorIndexOfNoteIcon)) {
                    _tmpNoteIcon = null;
                } else {
                    _tmpNoteIcon = _cursor.getString(_cursorIndexOfNoteIcon);
                }
                _result.setNoteIcon(_tmpNoteIcon);
                final int _tmpPageColor;
                _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
                _result.setPageColor(_tmpPageColor);
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _result.setDeleteTime(_tmpDeleteTime);
                final String _tmpOriginDeviceType;
                if (_cursor.isNull(_cursorIndexOfOriginDeviceType)) {
                    _tmpOriginDeviceType = null;
                } else {
                    _tmpOriginDeviceType = _cursor.getString(_cursorIndexOfOriginDeviceType);
                }
                _result.setOriginDeviceType(_tmpOriginDeviceType);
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
                final String _tmpLocalData1;
                if (_cursor.isNull(_cursorIndexOfLocalData1)) {
                    _tmpLocalData1 = null;
                } else {
                    _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
                }
                _result.setLocalData1(_tmpLocalData1);
                final int _tmpIsContentCover;
                _tmpIsContentCover = _cursor.getInt(_cursorIndexOfIsContentCover);
                _result.setIsContentCover(_tmpIsContentCover);
            } else {
                // Null signals that no row has this ID.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NoteMainEntity> getNotesByCategoryId(SupportSQLiteQuery sqLiteQuery) {
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, sqLiteQuery, false, null);
        try {
            final List<NoteMainEntity> _result = new ArrayList<NoteMainEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NoteMainEntity _item = __entityCursorConverter_comHuaweiHinoteDataEntityNoteMainEntity(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public List<NoteMainEntity> getNoteEntities(final List<String> noteIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The opening parenthesis is appended here and closed after the placeholders are added.
        _stringBuilder.append("select * from notes where ID in (");
        // Calling size() on a null list throws NullPointerException before any SQL is built.
        final int _inputSize = noteIds.size();
        // Appends n comma-separated question marks; for example n = 2 appends ?,?.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The only arguments are the ids, so the count equals the list size.
        final int _argCount = 0 + _inputSize;
        // The pooled query is sized to hold exactly _argCount bindings.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Positions start at 1 and rise by one per element, following the list's iteration order.
        for (String _item : noteIds) {
            // A null id binds NULL, which IN never matches.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The context check runs after the dynamic SQL is built and bound.
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfNoteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "note_title");
            final int _cursorIndexOfHasCover = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cover");
            final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
            final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
            final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfBookIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "book_introduction");
            final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
            final int _cursorIndexOfNoteTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "note_template");
            final int _cursorIndexOfNoteIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "note_icon");
            final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfOriginDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_device_type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
            final int _cursorIndexOfIsContentCover = CursorUtil.getColumnIndexOrThrow(_cursor, "is_content_cover");
            // The result can be shorter than noteIds when some ids have no row, and it is never
            // longer than the number of distinct matching rows.
            final List<NoteMainEntity> _result = new ArrayList<NoteMainEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NoteMainEntity _item_1;
                // A separate entity for each matched row.
                _item_1 = new NoteMainEntity();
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
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item_1.setCategoryId(_tmpCategoryId);
                final String _tmpNoteTitle;
                if (_cursor.isNull(_cursorIndexOfNoteTitle)) {
                    _tmpNoteTitle = null;
                } else {
                    _tmpNoteTitle = _cursor.getString(_cursorIndexOfNoteTitle);
                }
                _item_1.setNoteTitle(_tmpNoteTitle);
                final int _tmpHasCover;
                _tmpHasCover = _cursor.getInt(_cursorIndexOfHasCover);
                _item_1.setHasCover(_tmpHasCover);
                final float _tmpPageRatio;
                _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
                _item_1.setPageRatio(_tmpPageRatio);
                final int _tmpPageOrientation;
                _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
                _item_1.setPageOrientation(_tmpPageOrientation);
                final String _tmpBackground;
                if (_cursor.isNull(_cursorIndexOfBackground)) {
                    _tmpBackground = null;
                } else {
                    _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                }
                _item_1.setBackground(_tmpBackground);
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
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _item_1.setUserId(_tmpUserId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _item_1.setIsFavorite(_tmpIsFavorite);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _item_1.setIsTop(_tmpIsTop);
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _item_1.setDeleteTag(_tmpDeleteTag);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item_1.setCloudSyncState(_tmpCloudSyncState);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item_1.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _item_1.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _item_1.setExtendFields(_tmpExtendFields);
                final String _tmpBookIntroduction;
                if (_cursor.isNull(_cursorIndexOfBookIntroduction)) {
                    _tmpBookIntroduction = null;
                } else {
                    _tmpBookIntroduction = _cursor.getString(_cursorIndexOfBookIntroduction);
                }
                _item_1.setBookIntroduction(_tmpBookIntroduction);
                final int _tmpNoteType;
                _tmpNoteType = _cursor.getInt(_cursorIndexOfNoteType);
                _item_1.setNoteType(_tmpNoteType);
                final String _tmpNoteTemplate;
                if (_cursor.isNull(_cursorIndexOfNoteTemplate)) {
                    _tmpNoteTemplate = null;
                } else {
                    _tmpNoteTemplate = _cursor.getString(_cursorIndexOfNoteTemplate);
                }
                _item_1.setNoteTemplate(_tmpNoteTemplate);
                final String _tmpNoteIcon;
                if (_cursor.isNull(_cursorIndexOfNoteIcon)) {
                    _tmpNoteIcon = null;
                } else {
                    _tmpNoteIcon = _cursor.getString(_cursorIndexOfNoteIcon);
                }
                _item_1.setNoteIcon(_tmpNoteIcon);
                final int _tmpPageColor;
                _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
                _item_1.setPageColor(_tmpPageColor);
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _item_1.setDeleteTime(_tmpDeleteTime);
                final String _tmpOriginDeviceType;
                if (_cursor.isNull(_cursorIndexOfOriginDeviceType)) {
                    _tmpOriginDeviceType = null;
                } else {
                    _tmpOriginDeviceType = _cursor.getString(_cursorIndexOfOriginDeviceType);
                }
                _item_1.setOriginDeviceType(_tmpOriginDeviceType);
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
                final String _tmpLocalData1;
                if (_cursor.isNull(_cursorIndexOfLocalData1)) {
                    _tmpLocalData1 = null;
                } else {
                    _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
                }
                _item_1.setLocalData1(_tmpLocalData1);
                final int _tmpIsContentCover;
                _tmpIsContentCover = _cursor.getInt(_cursorIndexOfIsContentCover);
                _item_1.setIsContentCover(_tmpIsContentCover);
                // Appended in cursor order, not in the order of noteIds.
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NoteMainEntity> getNotesInIdList(final List<String> noteIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from notes where ID in (");
        // The size taken here fixes both the number of placeholders and the argument count.
        final int _inputSize = noteIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Bound in list order, so position k holds the k-th id.
        for (String _item : noteIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfNoteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "note_title");
            final int _cursorIndexOfHasCover = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cover");
            final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
            final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
            final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfBookIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "book_introduction");
            final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
            final int _cursorIndexOfNoteTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "note_template");
            final int _cursorIndexOfNoteIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "note_icon");
            final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfOriginDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_device_type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
            final int _cursorIndexOfIsContentCover = CursorUtil.getColumnIndexOrThrow(_cursor, "is_content_cover");
            // An empty noteIds list produces in () and therefore an empty result.
            final List<NoteMainEntity> _result = new ArrayList<NoteMainEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NoteMainEntity _item_1;
                _item_1 = new NoteMainEntity();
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
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item_1.setCategoryId(_tmpCategoryId);
                final String _tmpNoteTitle;
                if (_cursor.isNull(_cursorIndexOfNoteTitle)) {
                    _tmpNoteTitle = null;
                } else {
                    _tmpNoteTitle = _cursor.getString(_cursorIndexOfNoteTitle);
                }
                _item_1.setNoteTitle(_tmpNoteTitle);
                final int _tmpHasCover;
                _tmpHasCover = _cursor.getInt(_cursorIndexOfHasCover);
                _item_1.setHasCover(_tmpHasCover);
                final float _tmpPageRatio;
                _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
                _item_1.setPageRatio(_tmpPageRatio);
                final int _tmpPageOrientation;
                _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
                _item_1.setPageOrientation(_tmpPageOrientation);
                final String _tmpBackground;
                if (_cursor.isNull(_cursorIndexOfBackground)) {
                    _tmpBackground = null;
                } else {
                    _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                }
                _item_1.setBackground(_tmpBackground);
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
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _item_1.setUserId(_tmpUserId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _item_1.setIsFavorite(_tmpIsFavorite);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _item_1.setIsTop(_tmpIsTop);
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _item_1.setDeleteTag(_tmpDeleteTag);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item_1.setCloudSyncState(_tmpCloudSyncState);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item_1.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _item_1.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _item_1.setExtendFields(_tmpExtendFields);
                final String _tmpBookIntroduction;
                if (_cursor.isNull(_cursorIndexOfBookIntroduction)) {
                    _tmpBookIntroduction = null;
                } else {
                    _tmpBookIntroduction = _cursor.getString(_cursorIndexOfBookIntroduction);
                }
                _item_1.setBookIntroduction(_tmpBookIntroduction);
                final int _tmpNoteType;
                _tmpNoteType = _cursor.getInt(_cursorIndexOfNoteType);
                _item_1.setNoteType(_tmpNoteType);
                final String _tmpNoteTemplate;
                if (_cursor.isNull(_cursorIndexOfNoteTemplate)) {
                    _tmpNoteTemplate = null;
                } else {
                    _tmpNoteTemplate = _cursor.getString(_cursorIndexOfNoteTemplate);
                }
                _item_1.setNoteTemplate(_tmpNoteTemplate);
                final String _tmpNoteIcon;
                if (_cursor.isNull(_cursorIndexOfNoteIcon)) {
                    _tmpNoteIcon = null;
                } else {
                    _tmpNoteIcon = _cursor.getString(_cursorIndexOfNoteIcon);
                }
                _item_1.setNoteIcon(_tmpNoteIcon);
                final int _tmpPageColor;
                _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
                _item_1.setPageColor(_tmpPageColor);
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _item_1.setDeleteTime(_tmpDeleteTime);
                final String _tmpOriginDeviceType;
                if (_cursor.isNull(_cursorIndexOfOriginDeviceType)) {
                    _tmpOriginDeviceType = null;
                } else {
                    _tmpOriginDeviceType = _cursor.getString(_cursorIndexOfOriginDeviceType);
                }
                _item_1.setOriginDeviceType(_tmpOriginDeviceType);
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
                final String _tmpLocalData1;
                if (_cursor.isNull(_cursorIndexOfLocalData1)) {
                    _tmpLocalData1 = null;
                } else {
                    _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
                }
                _item_1.setLocalData1(_tmpLocalData1);
                final int _tmpIsContentCover;
                _tmpIsContentCover = _cursor.getInt(_cursorIndexOfIsContentCover);
                _item_1.setIsContentCover(_tmpIsContentCover);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NoteMainEntity> getNotesByCategoryAndTitle(final String category,
            final String title) {
        // Neither deleted rows nor preset rows are excluded; only category and title filter.
        final String _sql = "select * from notes where category_id = ? and note_title like ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        _argIndex = 2;
        // A null title binds NULL, and note_title LIKE NULL is never true, so the result is empty.
        if (title == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, title);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfNoteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "note_title");
            final int _cursorIndexOfHasCover = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cover");
            final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
            final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
            final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfBookIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "book_introduction");
            final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
            final int _cursorIndexOfNoteTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "note_template");
            final int _cursorIndexOfNoteIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "note_icon");
            final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfOriginDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_device_type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
            final int _cursorIndexOfIsContentCover = CursorUtil.getColumnIndexOrThrow(_cursor, "is_content_cover");
            // Empty when no title in the category matches the pattern.
            final List<NoteMainEntity> _result = new ArrayList<NoteMainEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NoteMainEntity _item;
                _item = new NoteMainEntity();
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
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpNoteTitle;
                if (_cursor.isNull(_cursorIndexOfNoteTitle)) {
                    _tmpNoteTitle = null;
                } else {
                    _tmpNoteTitle = _cursor.getString(_cursorIndexOfNoteTitle);
                }
                _item.setNoteTitle(_tmpNoteTitle);
                final int _tmpHasCover;
                _tmpHasCover = _cursor.getInt(_cursorIndexOfHasCover);
                _item.setHasCover(_tmpHasCover);
                final float _tmpPageRatio;
                _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
                _item.setPageRatio(_tmpPageRatio);
                final int _tmpPageOrientation;
                _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
                _item.setPageOrientation(_tmpPageOrientation);
                final String _tmpBackground;
                if (_cursor.isNull(_cursorIndexOfBackground)) {
                    _tmpBackground = null;
                } else {
                    _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                }
                _item.setBackground(_tmpBackground);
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
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _item.setUserId(_tmpUserId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _item.setIsFavorite(_tmpIsFavorite);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _item.setIsTop(_tmpIsTop);
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _item.setDeleteTag(_tmpDeleteTag);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item.setCloudSyncState(_tmpCloudSyncState);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _item.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _item.setExtendFields(_tmpExtendFields);
                final String _tmpBookIntroduction;
                if (_cursor.isNull(_cursorIndexOfBookIntroduction)) {
                    _tmpBookIntroduction = null;
                } else {
                    _tmpBookIntroduction = _cursor.getString(_cursorIndexOfBookIntroduction);
                }
                _item.setBookIntroduction(_tmpBookIntroduction);
                final int _tmpNoteType;
                _tmpNoteType = _cursor.getInt(_cursorIndexOfNoteType);
                _item.setNoteType(_tmpNoteType);
                final String _tmpNoteTemplate;
                if (_cursor.isNull(_cursorIndexOfNoteTemplate)) {
                    _tmpNoteTemplate = null;
                } else {
                    _tmpNoteTemplate = _cursor.getString(_cursorIndexOfNoteTemplate);
                }
                _item.setNoteTemplate(_tmpNoteTemplate);
                final String _tmpNoteIcon;
                if (_cursor.isNull(_cursorIndexOfNoteIcon)) {
                    _tmpNoteIcon = null;
                } else {
                    _tmpNoteIcon = _cursor.getString(_cursorIndexOfNoteIcon);
                }
                _item.setNoteIcon(_tmpNoteIcon);
                final int _tmpPageColor;
                _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
                _item.setPageColor(_tmpPageColor);
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _item.setDeleteTime(_tmpDeleteTime);
                final String _tmpOriginDeviceType;
                if (_cursor.isNull(_cursorIndexOfOriginDeviceType)) {
                    _tmpOriginDeviceType = null;
                } else {
                    _tmpOriginDeviceType = _cursor.getString(_cursorIndexOfOriginDeviceType);
                }
                _item.setOriginDeviceType(_tmpOriginDeviceType);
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
                final String _tmpLocalData1;
                if (_cursor.isNull(_cursorIndexOfLocalData1)) {
                    _tmpLocalData1 = null;
                } else {
                    _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
                }
                _item.setLocalData1(_tmpLocalData1);
                final int _tmpIsContentCover;
                _tmpIsContentCover = _cursor.getInt(_cursorIndexOfIsContentCover);
                _item.setIsContentCover(_tmpIsContentCover);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NoteMainEntity> getNotesByCategoryAndTitleImage(final String category,
            final String title, final String image) {
        // The parentheses keep the category test applying to both LIKE alternatives. Without them,
        // a row in any category that matched the second pattern would also be returned.
        final String _sql = "select * from notes where category_id = ? and (note_title like ? or note_title like ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        _argIndex = 2;
        if (title == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, title);
        }
        _argIndex = 3;
        // The third placeholder is the second title pattern, despite its parameter name.
        if (image == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, image);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfNoteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "note_title");
            final int _cursorIndexOfHasCover = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cover");
            final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
            final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
            final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfBookIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "book_introduction");
            final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
            final int _cursorIndexOfNoteTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "note_template");
            final int _cursorIndexOfNoteIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "note_icon");
            final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfOriginDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_device_type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
            final int _cursorIndexOfIsContentCover = CursorUtil.getColumnIndexOrThrow(_cursor, "is_content_cover");
            final List<NoteMainEntity> _result = new ArrayList<NoteMainEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NoteMainEntity _item;
                _item = new NoteMainEntity();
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
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpNoteTitle;
                if (_cursor.isNull(_cursorIndexOfNoteTitle)) {
                    _tmpNoteTitle = null;
                } else {
                    _tmpNoteTitle = _cursor.getString(_cursorIndexOfNoteTitle);
                }
                _item.setNoteTitle(_tmpNoteTitle);
                final int _tmpHasCover;
                _tmpHasCover = _cursor.getInt(_cursorIndexOfHasCover);
                _item.setHasCover(_tmpHasCover);
                final float _tmpPageRatio;
                _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
                _item.setPageRatio(_tmpPageRatio);
                final int _tmpPageOrientation;
                _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
                _item.setPageOrientation(_tmpPageOrientation);
                final String _tmpBackground;
                if (_cursor.isNull(_cursorIndexOfBackground)) {
                    _tmpBackground = null;
                } else {
                    _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                }
                _item.setBackground(_tmpBackground);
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
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _item.setUserId(_tmpUserId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _item.setIsFavorite(_tmpIsFavorite);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _item.setIsTop(_tmpIsTop);
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _item.setDeleteTag(_tmpDeleteTag);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item.setCloudSyncState(_tmpCloudSyncState);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _item.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _item.setExtendFields(_tmpExtendFields);
                final String _tmpBookIntroduction;
                if (_cursor.isNull(_cursorIndexOfBookIntroduction)) {
                    _tmpBookIntroduction = null;
                } else {
                    _tmpBookIntroduction = _cursor.getString(_cursorIndexOfBookIntroduction);
                }
                _item.setBookIntroduction(_tmpBookIntroduction);
                final int _tmpNoteType;
                _tmpNoteType = _cursor.getInt(_cursorIndexOfNoteType);
                _item.setNoteType(_tmpNoteType);
                final String _tmpNoteTemplate;
                if (_cursor.isNull(_cursorIndexOfNoteTemplate)) {
                    _tmpNoteTemplate = null;
                } else {
                    _tmpNoteTemplate = _cursor.getString(_cursorIndexOfNoteTemplate);
                }
                _item.setNoteTemplate(_tmpNoteTemplate);
                final String _tmpNoteIcon;
                if (_cursor.isNull(_cursorIndexOfNoteIcon)) {
                    _tmpNoteIcon = null;
                } else {
                    _tmpNoteIcon = _cursor.getString(_cursorIndexOfNoteIcon);
                }
                _item.setNoteIcon(_tmpNoteIcon);
                final int _tmpPageColor;
                _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
                _item.setPageColor(_tmpPageColor);
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _item.setDeleteTime(_tmpDeleteTime);
                final String _tmpOriginDeviceType;
                if (_cursor.isNull(_cursorIndexOfOriginDeviceType)) {
                    _tmpOriginDeviceType = null;
                } else {
                    _tmpOriginDeviceType = _cursor.getString(_cursorIndexOfOriginDeviceType);
                }
                _item.setOriginDeviceType(_tmpOriginDeviceType);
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
                final String _tmpLocalData1;
                if (_cursor.isNull(_cursorIndexOfLocalData1)) {
                    _tmpLocalData1 = null;
                } else {
                    _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
                }
                _item.setLocalData1(_tmpLocalData1);
                final int _tmpIsContentCover;
                _tmpIsContentCover = _cursor.getInt(_cursorIndexOfIsContentCover);
                _item.setIsContentCover(_tmpIsContentCover);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NoteMainEntity> getNotesByCategoryOrNullAndTitle(final String category,
            final String title, final String title2) {
        // The outer parentheses keep the category alternatives and the title alternatives as two
        // separate conditions joined by and.
        final String _sql = "select * from notes where (category_id = ? or category_id is null) and (note_title like ? or note_title like  ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // The first argument feeds only the = test; the is null test needs no argument.
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        _argIndex = 2;
        if (title == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, title);
        }
        _argIndex = 3;
        if (title2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, title2);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfNoteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "note_title");
            final int _cursorIndexOfHasCover = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cover");
            final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
            final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
            final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfBookIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "book_introduction");
            final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
            final int _cursorIndexOfNoteTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "note_template");
            final int _cursorIndexOfNoteIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "note_icon");
            final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfOriginDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_device_type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
            final int _cursorIndexOfIsContentCover = CursorUtil.getColumnIndexOrThrow(_cursor, "is_content_cover");
            final List<NoteMainEntity> _result = new ArrayList<NoteMainEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NoteMainEntity _item;
                _item = new NoteMainEntity();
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
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpNoteTitle;
                if (_cursor.isNull(_cursorIndexOfNoteTitle)) {
                    _tmpNoteTitle = null;
                } else {
                    _tmpNoteTitle = _cursor.getString(_cursorIndexOfNoteTitle);
                }
                _item.setNoteTitle(_tmpNoteTitle);
                final int _tmpHasCover;
                _tmpHasCover = _cursor.getInt(_cursorIndexOfHasCover);
                _item.setHasCover(_tmpHasCover);
                final float _tmpPageRatio;
                _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
                _item.setPageRatio(_tmpPageRatio);
                final int _tmpPageOrientation;
                _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
                _item.setPageOrientation(_tmpPageOrientation);
                final String _tmpBackground;
                if (_cursor.isNull(_cursorIndexOfBackground)) {
                    _tmpBackground = null;
                } else {
                    _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                }
                _item.setBackground(_tmpBackground);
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
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _item.setUserId(_tmpUserId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _item.setIsFavorite(_tmpIsFavorite);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _item.setIsTop(_tmpIsTop);
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _item.setDeleteTag(_tmpDeleteTag);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item.setCloudSyncState(_tmpCloudSyncState);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _item.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _item.setExtendFields(_tmpExtendFields);
                final String _tmpBookIntroduction;
                if (_cursor.isNull(_cursorIndexOfBookIntroduction)) {
                    _tmpBookIntroduction = null;
                } else {
                    _tmpBookIntroduction = _cursor.getString(_cursorIndexOfBookIntroduction);
                }
                _item.setBookIntroduction(_tmpBookIntroduction);
                final int _tmpNoteType;
                _tmpNoteType = _cursor.getInt(_cursorIndexOfNoteType);
                _item.setNoteType(_tmpNoteType);
                final String _tmpNoteTemplate;
                if (_cursor.isNull(_cursorIndexOfNoteTemplate)) {
                    _tmpNoteTemplate = null;
                } else {
                    _tmpNoteTemplate = _cursor.getString(_cursorIndexOfNoteTemplate);
                }
                _item.setNoteTemplate(_tmpNoteTemplate);
                final String _tmpNoteIcon;
                if (_cursor.isNull(_cursorIndexOfNoteIcon)) {
                    _tmpNoteIcon = null;
                } else {
                    _tmpNoteIcon = _cursor.getString(_cursorIndexOfNoteIcon);
                }
                _item.setNoteIcon(_tmpNoteIcon);
                final int _tmpPageColor;
                _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
                _item.setPageColor(_tmpPageColor);
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _item.setDeleteTime(_tmpDeleteTime);
                final String _tmpOriginDeviceType;
                if (_cursor.isNull(_cursorIndexOfOriginDeviceType)) {
                    _tmpOriginDeviceType = null;
                } else {
                    _tmpOriginDeviceType = _cursor.getString(_cursorIndexOfOriginDeviceType);
                }
                _item.setOriginDeviceType(_tmpOriginDeviceType);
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
                final String _tmpLocalData1;
                if (_cursor.isNull(_cursorIndexOfLocalData1)) {
                    _tmpLocalData1 = null;
                } else {
                    _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
                }
                _item.setLocalData1(_tmpLocalData1);
                final int _tmpIsContentCover;
                _tmpIsContentCover = _cursor.getInt(_cursorIndexOfIsContentCover);
                _item.setIsContentCover(_tmpIsContentCover);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NoteMainEntity> getNotesByTitle(final String title, final String title2) {
        // Precedence is not a concern here, because the whole clause is a single or.
        final String _sql = "select * from notes where note_title like ? or note_title like ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (title == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, title);
        }
        _argIndex = 2;
        if (title2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, title2);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfNoteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "note_title");
            final int _cursorIndexOfHasCover = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cover");
            final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
            final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
            final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfBookIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "book_introduction");
            final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
            final int _cursorIndexOfNoteTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "note_template");
            final int _cursorIndexOfNoteIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "note_icon");
            final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfOriginDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_device_type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
            final int _cursorIndexOfIsContentCover = CursorUtil.getColumnIndexOrThrow(_cursor, "is_content_cover");
            final List<NoteMainEntity> _result = new ArrayList<NoteMainEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NoteMainEntity _item;
                _item = new NoteMainEntity();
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
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpNoteTitle;
                if (_cursor.isNull(_cursorIndexOfNoteTitle)) {
                    _tmpNoteTitle = null;
                } else {
                    _tmpNoteTitle = _cursor.getString(_cursorIndexOfNoteTitle);
                }
                _item.setNoteTitle(_tmpNoteTitle);
                final int _tmpHasCover;
                _tmpHasCover = _cursor.getInt(_cursorIndexOfHasCover);
                _item.setHasCover(_tmpHasCover);
                final float _tmpPageRatio;
                _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
                _item.setPageRatio(_tmpPageRatio);
                final int _tmpPageOrientation;
                _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
                _item.setPageOrientation(_tmpPageOrientation);
                final String _tmpBackground;
                if (_cursor.isNull(_cursorIndexOfBackground)) {
                    _tmpBackground = null;
                } else {
                    _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                }
                _item.setBackground(_tmpBackground);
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
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _item.setUserId(_tmpUserId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _item.setIsFavorite(_tmpIsFavorite);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _item.setIsTop(_tmpIsTop);
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _item.setDeleteTag(_tmpDeleteTag);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item.setCloudSyncState(_tmpCloudSyncState);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _item.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _item.setExtendFields(_tmpExtendFields);
                final String _tmpBookIntroduction;
                if (_cursor.isNull(_cursorIndexOfBookIntroduction)) {
                    _tmpBookIntroduction = null;
                } else {
                    _tmpBookIntroduction = _cursor.getString(_cursorIndexOfBookIntroduction);
                }
                _item.setBookIntroduction(_tmpBookIntroduction);
                final int _tmpNoteType;
                _tmpNoteType = _cursor.getInt(_cursorIndexOfNoteType);
                _item.setNoteType(_tmpNoteType);
                final String _tmpNoteTemplate;
                if (_cursor.isNull(_cursorIndexOfNoteTemplate)) {
                    _tmpNoteTemplate = null;
                } else {
                    _tmpNoteTemplate = _cursor.getString(_cursorIndexOfNoteTemplate);
                }
                _item.setNoteTemplate(_tmpNoteTemplate);
                final String _tmpNoteIcon;
                if (_cursor.isNull(_cursorIndexOfNoteIcon)) {
                    _tmpNoteIcon = null;
                } else {
                    _tmpNoteIcon = _cursor.getString(_cursorIndexOfNoteIcon);
                }
                _item.setNoteIcon(_tmpNoteIcon);
                final int _tmpPageColor;
                _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
                _item.setPageColor(_tmpPageColor);
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _item.setDeleteTime(_tmpDeleteTime);
                final String _tmpOriginDeviceType;
                if (_cursor.isNull(_cursorIndexOfOriginDeviceType)) {
                    _tmpOriginDeviceType = null;
                } else {
                    _tmpOriginDeviceType = _cursor.getString(_cursorIndexOfOriginDeviceType);
                }
                _item.setOriginDeviceType(_tmpOriginDeviceType);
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
                final String _tmpLocalData1;
                if (_cursor.isNull(_cursorIndexOfLocalData1)) {
                    _tmpLocalData1 = null;
                } else {
                    _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
                }
                _item.setLocalData1(_tmpLocalData1);
                final int _tmpIsContentCover;
                _tmpIsContentCover = _cursor.getInt(_cursorIndexOfIsContentCover);
                _item.setIsContentCover(_tmpIsContentCover);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<NoteMainEntity> getRecentDelNotes() {
        // Ties in delete_time have no secondary sort key, so their relative order is not fixed.
        final String _sql = "select * from notes where delete_flag = 1 order by delete_time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfNoteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "note_title");
            final int _cursorIndexOfHasCover = CursorUtil.getColumnIndexOrThrow(_cursor, "has_cover");
            final int _cursorIndexOfPageRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "page_ratio");
            final int _cursorIndexOfPageOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "page_orientation");
            final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDeleteTag = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_flag");
            final int _cursorIndexOfCloudSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_sync");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfUnStructUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "unstruct_uuid");
            final int _cursorIndexOfExtendFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extend_fields");
            final int _cursorIndexOfBookIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "book_introduction");
            final int _cursorIndexOfNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
            final int _cursorIndexOfNoteTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "note_template");
            final int _cursorIndexOfNoteIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "note_icon");
            final int _cursorIndexOfPageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "page_color");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
            final int _cursorIndexOfOriginDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_device_type");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DATA5");
            final int _cursorIndexOfLocalData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "local_data1");
            final int _cursorIndexOfIsContentCover = CursorUtil.getColumnIndexOrThrow(_cursor, "is_content_cover");
            final List<NoteMainEntity> _result = new ArrayList<NoteMainEntity>(_cursor.getCount());
            // Appending in cursor order preserves the newest-first ordering set by the SQL.
            while (_cursor.moveToNext()) {
                final NoteMainEntity _item;
                _item = new NoteMainEntity();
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
                final String _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                }
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpNoteTitle;
                if (_cursor.isNull(_cursorIndexOfNoteTitle)) {
                    _tmpNoteTitle = null;
                } else {
                    _tmpNoteTitle = _cursor.getString(_cursorIndexOfNoteTitle);
                }
                _item.setNoteTitle(_tmpNoteTitle);
                final int _tmpHasCover;
                _tmpHasCover = _cursor.getInt(_cursorIndexOfHasCover);
                _item.setHasCover(_tmpHasCover);
                final float _tmpPageRatio;
                _tmpPageRatio = _cursor.getFloat(_cursorIndexOfPageRatio);
                _item.setPageRatio(_tmpPageRatio);
                final int _tmpPageOrientation;
                _tmpPageOrientation = _cursor.getInt(_cursorIndexOfPageOrientation);
                _item.setPageOrientation(_tmpPageOrientation);
                final String _tmpBackground;
                if (_cursor.isNull(_cursorIndexOfBackground)) {
                    _tmpBackground = null;
                } else {
                    _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                }
                _item.setBackground(_tmpBackground);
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
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _item.setUserId(_tmpUserId);
                final int _tmpIsFavorite;
                _tmpIsFavorite = _cursor.getInt(_cursorIndexOfIsFavorite);
                _item.setIsFavorite(_tmpIsFavorite);
                final int _tmpIsTop;
                _tmpIsTop = _cursor.getInt(_cursorIndexOfIsTop);
                _item.setIsTop(_tmpIsTop);
                final int _tmpDeleteTag;
                _tmpDeleteTag = _cursor.getInt(_cursorIndexOfDeleteTag);
                _item.setDeleteTag(_tmpDeleteTag);
                final int _tmpCloudSyncState;
                _tmpCloudSyncState = _cursor.getInt(_cursorIndexOfCloudSyncState);
                _item.setCloudSyncState(_tmpCloudSyncState);
                final String _tmpGuid;
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _tmpGuid = null;
                } else {
                    _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                }
                _item.setGuid(_tmpGuid);
                final String _tmpUnStructUuid;
                if (_cursor.isNull(_cursorIndexOfUnStructUuid)) {
                    _tmpUnStructUuid = null;
                } else {
                    _tmpUnStructUuid = _cursor.getString(_cursorIndexOfUnStructUuid);
                }
                _item.setUnStructUuid(_tmpUnStructUuid);
                final String _tmpExtendFields;
                if (_cursor.isNull(_cursorIndexOfExtendFields)) {
                    _tmpExtendFields = null;
                } else {
                    _tmpExtendFields = _cursor.getString(_cursorIndexOfExtendFields);
                }
                _item.setExtendFields(_tmpExtendFields);
                final String _tmpBookIntroduction;
                if (_cursor.isNull(_cursorIndexOfBookIntroduction)) {
                    _tmpBookIntroduction = null;
                } else {
                    _tmpBookIntroduction = _cursor.getString(_cursorIndexOfBookIntroduction);
                }
                _item.setBookIntroduction(_tmpBookIntroduction);
                final int _tmpNoteType;
                _tmpNoteType = _cursor.getInt(_cursorIndexOfNoteType);
                _item.setNoteType(_tmpNoteType);
                final String _tmpNoteTemplate;
                if (_cursor.isNull(_cursorIndexOfNoteTemplate)) {
                    _tmpNoteTemplate = null;
                } else {
                    _tmpNoteTemplate = _cursor.getString(_cursorIndexOfNoteTemplate);
                }
                _item.setNoteTemplate(_tmpNoteTemplate);
                final String _tmpNoteIcon;
                if (_cursor.isNull(_cursorIndexOfNoteIcon)) {
                    _tmpNoteIcon = null;
                } else {
                    _tmpNoteIcon = _cursor.getString(_cursorIndexOfNoteIcon);
                }
                _item.setNoteIcon(_tmpNoteIcon);
                final int _tmpPageColor;
                _tmpPageColor = _cursor.getInt(_cursorIndexOfPageColor);
                _item.setPageColor(_tmpPageColor);
                // delete_time is the sort key here, and the field keeps its null state so callers
                // can spot rows without a time.
                final Long _tmpDeleteTime;
                if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
                    _tmpDeleteTime = null;
                } else {
                    _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                }
                _item.setDeleteTime(_tmpDeleteTime);
                final String _tmpOriginDeviceType;
                if (_cursor.isNull(_cursorIndexOfOriginDeviceType)) {
                    _tmpOriginDeviceType = null;
                } else {
                    _tmpOriginDeviceType = _cursor.getString(_cursorIndexOfOriginDeviceType);
                }
                _item.setOriginDeviceType(_tmpOriginDeviceType);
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
                final String _tmpLocalData1;
                if (_cursor.isNull(_cursorIndexOfLocalData1)) {
                    _tmpLocalData1 = null;
                } else {
                    _tmpLocalData1 = _cursor.getString(_cursorIndexOfLocalData1);
                }
                _item.setLocalData1(_tmpLocalData1);
                final int _tmpIsContentCover;
                _tmpIsContentCover = _cursor.getInt(_cursorIndexOfIsContentCover);
                _item.setIsContentCover(_tmpIsContentCover);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long countDirtyNotes() {
        // Counting happens in SQLite; no rows are transferred.
        final String _sql = "select count(*) from notes where cloud_sync = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            long _result;
            // One aggregate row is expected, and column 0 holds the count.
            if (_cursor.moveToFirst()) {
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

    @Override
    public String getNoteIdByCategoryId(String categoryId) {
        // limit 1 keeps the read to a single row even in large categories.
        final String _sql = "select ID from notes where category_id = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (categoryId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, categoryId);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final String _result;
            // No row means the category has no notes; null is returned.
            if (_cursor.moveToFirst()) {
                // A row was found but its ID column may still be NULL.
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                // Same null as for a NULL ID, as described above.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long countDirtyNotesNotEditing(List<String> currentEditNoteIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The base filter here is the same one countDirtyNotes uses.
        _stringBuilder.append("select count(*) from notes where cloud_sync = 1 and ID not in (");
        // One placeholder per id; three ids give not in (?,?,?).
        final int _inputSize = currentEditNoteIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : currentEditNoteIds) {
            // A null element binds NULL and, as noted above, makes the whole NOT IN test fail for
            // every row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            long _result;
            // The aggregate always yields one row, so the count is read from column 0.
            if (_cursor.moveToFirst()) {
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

    @Override
    public int countEntitiesByCategoryUnclassified() {
        // The two literals join into one SQL string with no arguments. Rows with a NULL
        // category_id are not counted, because they are not equal to the literal.
        final String _sql = "select count(*) from notes where delete_flag = 0 and category_id = " + "'system_category_uuid_unclassified'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            int _result;
            if (_cursor.moveToFirst()) {
                // A count larger than the int range would not fit the int result, but the value is
                // read straight from column 0.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countPresetNotesCopy() {
        final String _sql = "select count(*) from notes where category_id = 'system_category_preset_category_id'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countEntitiesByCategoryAllNote() {
        // The parentheses keep the category alternatives apart from the delete_flag test.
        final String _sql = "select count(*) from notes where delete_flag = 0 and (category_id is null or category_id <> " + "'system_category_preset_category_id')";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countEntitiesByCategoryRecentDelete() {
        // NULL categories are included here as well, through the is null test.
        final String _sql = "select count(*) from notes where delete_flag = 1 and (category_id is null or category_id <> " + "'system_category_preset_category_id')";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countEntitiesByCategoryFavorite() {
        // The or is bracketed so that the delete and favourite tests apply to both category
        // alternatives.
        final String _sql = "select count(*) from notes where delete_flag = 0 and is_favorite = 1 and " + "(category_id <> 'system_category_preset_category_id' or category_id is null)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long getNoteCount() {
        final String _sql = "select count(*) from notes";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            long _result;
            if (_cursor.moveToFirst()) {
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

    @Override
    public long countAllIncludeDeleted() {
        final String _sql = "select count(*) from notes";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            long _result;
            if (_cursor.moveToFirst()) {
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
}
