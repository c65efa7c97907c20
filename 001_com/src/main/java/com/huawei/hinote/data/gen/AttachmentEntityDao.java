/*
 * Maps AttachmentEntity objects to rows of the attachment table for greenDAO, using an
 * autoincrement Long _id as key and eighteen columns in all. Four things describe the same column
 * sequence: the Properties ordinals, the column order in createTable, the bind indexes in
 * bindValues and the cursor offsets in readEntity. A column added or moved must change all four
 * together. greenDAO fills insert and update statements through bindValues and turns query rows
 * into objects through readEntity. It then copies the new row id onto the entity through
 * updateKeyAfterInsert.
 */
package com.huawei.hinote.data.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.hinote.data.entity.AttachmentEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** SQL data access object for table attachment. */
public class AttachmentEntityDao extends AbstractDao<AttachmentEntity, Long> {

    /**
     * createTable and dropTable spell the name out as a literal rather than using this constant,
     * so the two must agree.
     */
    public static final String TABLENAME = "attachment";

    /**
     * Properties of entity AttachmentEntity. Can be used for QueryBuilder and for referencing column
     * names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks _id as primary key. Each ordinal equals the cursor
         * offset read in readEntity and is one less than the bind index in bindValues.
         */
        public final static Property IndexId = new Property(0, Long.class, "indexId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        /**
         * Example: NotesId has ordinal 2, so bindValues binds it at index 3 and readEntity reads
         * it at offset + 2.
         */
        public final static Property NotesId = new Property(2, String.class, "notesId", false, "notes_id");
        public final static Property NotePageId = new Property(3, String.class, "notePageId", false, "note_page_id");
        /**
         * Declared with int.class, so the entity field is primitive, the column is NOT NULL, and
         * bindValues binds it unconditionally.
         */
        public final static Property AttachType = new Property(4, int.class, "attachType", false, "attach_type");
        public final static Property FilePath = new Property(5, String.class, "filePath", false, "file_path");
        /**
         * Property names and column names differ here, as with cloudSyncState in cloud_sync and
         * createTime in created_ime. Queries built from these Property objects use the column
         * names.
         */
        public final static Property CloudSyncState = new Property(6, int.class, "cloudSyncState", false, "cloud_sync");
        public final static Property CreateTime = new Property(7, Long.class, "createTime", false, "created_ime");
        public final static Property ModifiedTime =
                new Property(8, Long.class, "modifiedTime", false, "modified_time");
        public final static Property IsDelete = new Property(9, int.class, "isDelete", false, "is_delete");
        public final static Property UnStructUuid = new Property(10, String.class, "unStructUuid", false, "unstruct_uuid");
        public final static Property PlaybackProgress =
                new Property(11, int.class, "playbackProgress", false, "playback_progress");
        public final static Property ContentText = new Property(12, String.class, "contentText", false, "content_text");
        /**
         * DATA1 to DATA5 are nullable text columns at ordinals 13 to 17 that this class only
         * copies, never interprets.
         */
        public final static Property Data1 = new Property(13, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(14, String.class, "data2", false, "DATA2");
        public final static Property Data3 = new Property(15, String.class, "data3", false, "DATA3");
        public final static Property Data4 = new Property(16, String.class, "data4", false, "DATA4");
        public final static Property Data5 = new Property(17, String.class, "data5", false, "DATA5");
    }

    /**
     * Both constructors hand the configuration to AbstractDao. The second form also ties the DAO
     * to a session.
     */
    public AttachmentEntityDao(DaoConfig config) {
        super(config);
    }

    public AttachmentEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table. With false it fails if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ever-increasing _id values that deleted rows do not
        // free. UNIQUE on ID rejects a second row with the same ID, except under INSERT OR
        // REPLACE, where the older row is removed instead.
        db.execSQL(
                "CREATE TABLE "
                        + constraint
                        + "\"attachment\" ("
                        + // 0
                        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                        + // 1
                        "\"ID\" TEXT UNIQUE ,"
                        + // 2
                        "\"notes_id\" TEXT,"
                        + // 3
                        "\"note_page_id\" TEXT,"
                        + // 4
                        "\"attach_type\" INTEGER NOT NULL ,"
                        + // 5
                        "\"file_path\" TEXT,"
                        + // 6
                        "\"cloud_sync\" INTEGER NOT NULL ,"
                        + // 7
                        "\"created_ime\" INTEGER,"
                        + // 8
                        "\"modified_time\" INTEGER,"
                        + // 9
                        "\"is_delete\" INTEGER NOT NULL ,"
                        + // 10
                        "\"unstruct_uuid\" TEXT,"
                        + // 11
                        "\"playback_progress\" INTEGER NOT NULL ,"
                        + // 12
                        "\"content_text\" TEXT,"
                        + // 13
                        "\"DATA1\" TEXT,"
                        + // 14
                        "\"DATA2\" TEXT,"
                        + // 15
                        "\"DATA3\" TEXT,"
                        + // 16
                        "\"DATA4\" TEXT,"
                        + // 17
                        "\"DATA5\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"attachment\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AttachmentEntity entity) {
        // greenDAO reuses statements and nullable fields are skipped below. Without clearing, a
        // skipped position would keep the previous entity's value instead of being NULL.
        stmt.clearBindings();

        // A null indexId leaves position 1 unbound, so SQLite picks a new _id on insert.
        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String notesId = entity.getNotesId();
        if (notesId != null) {
            stmt.bindString(3, notesId);
        }

        String notePageId = entity.getNotePageId();
        if (notePageId != null) {
            stmt.bindString(4, notePageId);
        }
        // Primitive int fields are always bound, which the NOT NULL columns depend on.
        stmt.bindLong(5, entity.getAttachType());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
        stmt.bindLong(7, entity.getCloudSyncState());

        // Times are bound only when present, so a missing time is stored as NULL, not 0.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(8, createTime);
        }

        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(9, modifiedTime);
        }
        // isDelete is a primitive int, so it is always written. A new entity stores whatever its
        // field holds, not NULL.
        stmt.bindLong(10, entity.getIsDelete());

        String unStructUuid = entity.getUnStructUuid();
        if (unStructUuid != null) {
            stmt.bindString(11, unStructUuid);
        }
        stmt.bindLong(12, entity.getPlaybackProgress());

        String contentText = entity.getContentText();
        if (contentText != null) {
            stmt.bindString(13, contentText);
        }

        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(14, data1);
        }

        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(15, data2);
        }

        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(16, data3);
        }

        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(17, data4);
        }

        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(18, data5);
        }
    }

    /**
     * Binds exactly like the DatabaseStatement version but onto the raw Android statement. The two
     * must stay in step column for column.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AttachmentEntity entity) {
        // Cleared for the same reason as the other overload: skipped null fields must end up NULL.
        stmt.clearBindings();

        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String notesId = entity.getNotesId();
        if (notesId != null) {
            stmt.bindString(3, notesId);
        }

        String notePageId = entity.getNotePageId();
        if (notePageId != null) {
            stmt.bindString(4, notePageId);
        }
        stmt.bindLong(5, entity.getAttachType());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
        stmt.bindLong(7, entity.getCloudSyncState());

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(8, createTime);
        }

        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(9, modifiedTime);
        }
        stmt.bindLong(10, entity.getIsDelete());

        String unStructUuid = entity.getUnStructUuid();
        if (unStructUuid != null) {
            stmt.bindString(11, unStructUuid);
        }
        stmt.bindLong(12, entity.getPlaybackProgress());

        String contentText = entity.getContentText();
        if (contentText != null) {
            stmt.bindString(13, contentText);
        }

        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(14, data1);
        }

        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(15, data2);
        }

        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(16, data3);
        }

        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(17, data4);
        }

        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(18, data5);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, hence offset + 0. A NULL _id gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AttachmentEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match the column order.
        // offset lets greenDAO read an entity whose columns start partway along a row. Example:
        // with offset 5, createTime comes from column 12.
        AttachmentEntity entity =
                new AttachmentEntity( // Entity
                        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // indexId
                        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                        cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // notesId
                        cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // notePageId
                        cursor.getInt(offset + 4), // attachType
                        cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // filePath
                        cursor.getInt(offset + 6), // cloudSyncState
                        cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // createTime
                        cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // modifiedTime
                        cursor.getInt(offset + 9), // isDelete
                        cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // unStructUuid
                        cursor.getInt(offset + 11), // playbackProgress
                        cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // contentText
                        cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // data1
                        cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // data2
                        cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // data3
                        cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // data4
                        cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // data5
                );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AttachmentEntity entity, int offset) {
        // Refills an existing object in place, using the same offsets as the constructor form. A
        // NULL in a nullable column resets the field to null instead of keeping its old value.
        entity.setIndexId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNotesId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNotePageId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAttachType(cursor.getInt(offset + 4));
        entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCloudSyncState(cursor.getInt(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setModifiedTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setIsDelete(cursor.getInt(offset + 9));
        entity.setUnStructUuid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPlaybackProgress(cursor.getInt(offset + 11));
        entity.setContentText(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setData1(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setData2(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setData3(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setData4(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setData5(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(AttachmentEntity entity, long rowId) {
        // The SQLite row id is the INTEGER PRIMARY KEY value, so the new _id is set on the entity
        // and returned as its key.
        entity.setIndexId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AttachmentEntity entity) {
        // Unlike hasKey, this accepts a null entity and returns null.
        if (entity != null) {
            return entity.getIndexId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AttachmentEntity entity) {
        // A null indexId means the entity has no row yet. entity itself must not be null here.
        return entity.getIndexId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks the entity as one greenDAO may modify, which lets it set the row id
        // on the entity after an insert.
        return true;
    }
}
