/*
 * Maps NotePageEntity objects to rows of the SQLite table note_page through greenDAO. createTable
 * and dropTable manage the schema, the two bindValues methods write an entity's 26 fields into
 * statement parameters, and the readEntity methods rebuild entities from cursor columns. All of
 * these rely on one shared order: the ordinal of each Properties entry, the column position in
 * createTable, the bind index (ordinal plus one) and the cursor offset must agree. After an
 * insert, the row id SQLite assigns becomes the entity's indexId key, and attachEntity hands each
 * attached entity the session. Pages of one note are fetched through a cached query on notes_id
 * that takes a parameter.
 */
package com.huawei.hinote.data.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.hinote.data.entity.NotePageEntity;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 笔记内容页配置表
 */
public class NotePageEntityDao extends AbstractDao<NotePageEntity, Long> {
    /**
     * createTable and dropTable spell "note_page" literally rather than using this constant, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "note_page";
    /**
     * Stays null when the single-argument constructor is used, and attachEntity then passes null
     * to the entity.
     */
    private DaoSession daoSession;
    /**
     * Built once, on the first call to _queryNoteMainEntity_NotePages, and reused for every later
     * call whatever the notesId.
     */
    private Query<NotePageEntity> noteMainEntity_NotePagesQuery;

    /**
     * The properties are listed alphabetically, but the first argument is the ordinal that fixes
     * the column position. The fourth argument is true only for IndexId, the primary key. The last
     * argument is the column name, which must match createTable exactly; for example CreateTime
     * maps to "created_ime". These constants are what query conditions such as NotesId.eq are
     * built from.
     */
    public static class Properties {
        public static final Property Background = new Property(5, String.class, "background", false, "BACKGROUND");
        public static final Property BkgAttachmentId = new Property(15, String.class, "bkgAttachmentId", false, "bkg_attachment_id");
        public static final Property BkgAttachmentIndex = new Property(16, Integer.TYPE, "bkgAttachmentIndex", false, "bkg_attachment_index");
        public static final Property ChapterNumber = new Property(14, String.class, "chapterNumber", false, "chapter_number");
        public static final Property CloudSyncState = new Property(7, Integer.TYPE, "cloudSyncState", false, "cloud_sync");
        public static final Property CreateTime = new Property(8, Long.class, "createTime", false, "created_ime");
        public static final Property Data1 = new Property(20, String.class, "data1", false, "DATA1");
        public static final Property Data2 = new Property(21, String.class, "data2", false, "DATA2");
        public static final Property Data3 = new Property(22, String.class, "data3", false, "DATA3");
        public static final Property Data4 = new Property(23, String.class, "data4", false, "DATA4");
        public static final Property Data5 = new Property(24, String.class, "data5", false, "DATA5");
        public static final Property Guid = new Property(11, String.class, "guid", false, "GUID");
        public static final Property Id = new Property(1, String.class, "id", false, "ID");
        /**
         * Ordinal 0 is the key; it is a Long so that null can mean the row has not been inserted
         * yet.
         */
        public static final Property IndexId = new Property(0, Long.class, "indexId", true, "_id");
        public static final Property IsDelete = new Property(10, Integer.TYPE, "isDelete", false, "is_delete");
        public static final Property LastPageTag = new Property(13, Integer.TYPE, "lastPageTag", false, "last_edited");
        public static final Property LocalData1 = new Property(25, String.class, "localData1", false, "local_data1");
        public static final Property ModifiedTime = new Property(9, Long.class, "modifiedTime", false, "modified_time");
        public static final Property NotesId = new Property(2, String.class, "notesId", false, "notes_id");
        public static final Property PageColor = new Property(17, Integer.TYPE, "pageColor", false, "page_color");
        public static final Property PageNumber = new Property(4, Integer.TYPE, "pageNumber", false, "page_number");
        public static final Property PageOrientation = new Property(19, Integer.TYPE, "pageOrientation", false, "page_orientation");
        /**
         * The only floating-point property: it is written with bindDouble, read back with getFloat
         * and stored in a REAL column.
         */
        public static final Property PageRatio = new Property(18, Float.TYPE, "pageRatio", false, "page_ratio");
        public static final Property PageType = new Property(3, Integer.TYPE, "pageType", false, "page_type");
        public static final Property Thumbnail = new Property(6, String.class, "thumbnail", false, "THUMBNAIL");
        public static final Property UnStructUuid = new Property(12, String.class, "unStructUuid", false, "unstruct_uuid");
    }

    /**
     * Returning true tells the base class that entities of this type may be changed in place by
     * its update paths.
     */
    @Override // org.greenrobot.greendao.AbstractDao
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public NotePageEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps its own reference to the session because attachEntity needs it after construction.
     */
    public NotePageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Columns are declared in ordinal order. NOT NULL is set exactly on the properties with
     * primitive types, since those are always bound. Passing ifNotExists as true makes the call
     * harmless on a database that already has the table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(ifNotExists ? "IF NOT EXISTS " : "");
        sb.append("\"note_page\" (");
        // When a row is inserted with no _id bound, SQLite assigns one larger than any it has used
        // before in this table.
        sb.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        // A second row with the same non-null ID makes the insert fail. SQLite's UNIQUE still
        // allows several rows whose ID is NULL.
        sb.append("\"ID\" TEXT UNIQUE ,");
        sb.append("\"notes_id\" TEXT,");
        sb.append("\"page_type\" INTEGER NOT NULL ,");
        sb.append("\"page_number\" INTEGER NOT NULL ,");
        sb.append("\"BACKGROUND\" TEXT,");
        sb.append("\"THUMBNAIL\" TEXT,");
        sb.append("\"cloud_sync\" INTEGER NOT NULL ,");
        sb.append("\"created_ime\" INTEGER,");
        sb.append("\"modified_time\" INTEGER,");
        sb.append("\"is_delete\" INTEGER NOT NULL ,");
        sb.append("\"GUID\" TEXT,");
        sb.append("\"unstruct_uuid\" TEXT,");
        sb.append("\"last_edited\" INTEGER NOT NULL ,");
        sb.append("\"chapter_number\" TEXT,");
        sb.append("\"bkg_attachment_id\" TEXT,");
        sb.append("\"bkg_attachment_index\" INTEGER NOT NULL ,");
        sb.append("\"page_color\" INTEGER NOT NULL ,");
        sb.append("\"page_ratio\" REAL NOT NULL ,");
        sb.append("\"page_orientation\" INTEGER NOT NULL ,");
        sb.append("\"DATA1\" TEXT,");
        sb.append("\"DATA2\" TEXT,");
        sb.append("\"DATA3\" TEXT,");
        sb.append("\"DATA4\" TEXT,");
        sb.append("\"DATA5\" TEXT,");
        sb.append("\"local_data1\" TEXT);");
        db.execSQL(sb.toString());
    }

    /**
     * Passing ifExists as true avoids an error when the table is absent; the rows are lost with
     * the table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"note_page\"");
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final void bindValues(DatabaseStatement stmt, NotePageEntity entity) {
        // A statement can be bound again for another entity. Clearing first resets every parameter
        // to NULL, so a null field skipped below cannot keep the previous entity's value.
        stmt.clearBindings();
        // A null indexId is left unbound, so _id is NULL on insert and SQLite chooses the key;
        // updateKeyAfterInsert then stores it.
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
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(4, entity.getPageType());
        stmt.bindLong(5, entity.getPageNumber());
        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(6, background);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(7, thumbnail);
        }
        stmt.bindLong(8, entity.getCloudSyncState());
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(9, createTime);
        }
        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(10, modifiedTime);
        }
        stmt.bindLong(11, entity.getIsDelete());
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(12, guid);
        }
        String unStructUuid = entity.getUnStructUuid();
        if (unStructUuid != null) {
            stmt.bindString(13, unStructUuid);
        }
        stmt.bindLong(14, entity.getLastPageTag());
        String chapterNumber = entity.getChapterNumber();
        if (chapterNumber != null) {
            stmt.bindString(15, chapterNumber);
        }
        String bkgAttachmentId = entity.getBkgAttachmentId();
        if (bkgAttachmentId != null) {
            stmt.bindString(16, bkgAttachmentId);
        }
        stmt.bindLong(17, entity.getBkgAttachmentIndex());
        stmt.bindLong(18, entity.getPageColor());
        // The float is widened to double for binding; reading it back with getFloat returns the
        // same float.
        stmt.bindDouble(19, entity.getPageRatio());
        stmt.bindLong(20, entity.getPageOrientation());
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(21, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(22, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(23, data3);
        }
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(24, data4);
        }
        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(25, data5);
        }
        String localData1 = entity.getLocalData1();
        if (localData1 != null) {
            stmt.bindString(26, localData1);
        }
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final void bindValues(SQLiteStatement stmt, NotePageEntity entity) {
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
        stmt.bindLong(4, entity.getPageType());
        stmt.bindLong(5, entity.getPageNumber());
        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(6, background);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(7, thumbnail);
        }
        stmt.bindLong(8, entity.getCloudSyncState());
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(9, createTime);
        }
        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(10, modifiedTime);
        }
        stmt.bindLong(11, entity.getIsDelete());
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(12, guid);
        }
        String unStructUuid = entity.getUnStructUuid();
        if (unStructUuid != null) {
            stmt.bindString(13, unStructUuid);
        }
        stmt.bindLong(14, entity.getLastPageTag());
        String chapterNumber = entity.getChapterNumber();
        if (chapterNumber != null) {
            stmt.bindString(15, chapterNumber);
        }
        String bkgAttachmentId = entity.getBkgAttachmentId();
        if (bkgAttachmentId != null) {
            stmt.bindString(16, bkgAttachmentId);
        }
        stmt.bindLong(17, entity.getBkgAttachmentIndex());
        stmt.bindLong(18, entity.getPageColor());
        stmt.bindDouble(19, entity.getPageRatio());
        stmt.bindLong(20, entity.getPageOrientation());
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(21, data1);
        }
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(22, data2);
        }
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(23, data3);
        }
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(24, data4);
        }
        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(25, data5);
        }
        String localData1 = entity.getLocalData1();
        if (localData1 != null) {
            stmt.bindString(26, localData1);
        }
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final void attachEntity(NotePageEntity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(this.daoSession);
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public Long readKey(Cursor cursor, int offset) {
        if (cursor.isNull(offset + 0)) {
            return null;
        }
        return Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public NotePageEntity readEntity(Cursor cursor, int offset) {
        NotePageEntity entity = new NotePageEntity(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.getInt(offset + 3), cursor.getInt(offset + 4), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.getInt(offset + 7), cursor.isNull(offset + 8) ? null : Long.valueOf(cursor.getLong(offset + 8)), cursor.isNull(offset + 9) ? null : Long.valueOf(cursor.getLong(offset + 9)), cursor.getInt(offset + 10), cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), cursor.getInt(offset + 13), cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), cursor.getInt(offset + 16), cursor.getInt(offset + 17), cursor.getFloat(offset + 18), cursor.getInt(offset + 19), cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        return entity;
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public void readEntity(Cursor cursor, NotePageEntity entity, int offset) {
        // Used only for the last column, local_data1, which stays null when that column is NULL.
        String str = null;
        entity.setIndexId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNotesId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPageType(cursor.getInt(offset + 3));
        entity.setPageNumber(cursor.getInt(offset + 4));
        entity.setBackground(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumbnail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCloudSyncState(cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : Long.valueOf(cursor.getLong(offset + 8)));
        entity.setModifiedTime(cursor.isNull(offset + 9) ? null : Long.valueOf(cursor.getLong(offset + 9)));
        entity.setIsDelete(cursor.getInt(offset + 10));
        entity.setGuid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUnStructUuid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLastPageTag(cursor.getInt(offset + 13));
        entity.setChapterNumber(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBkgAttachmentId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBkgAttachmentIndex(cursor.getInt(offset + 16));
        entity.setPageColor(cursor.getInt(offset + 17));
        entity.setPageRatio(cursor.getFloat(offset + 18));
        entity.setPageOrientation(cursor.getInt(offset + 19));
        entity.setData1(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setData2(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setData3(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setData4(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setData5(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        if (!cursor.isNull(offset + 25)) {
            str = cursor.getString(offset + 25);
        }
        entity.setLocalData1(str);
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final Long updateKeyAfterInsert(NotePageEntity entity, long rowId) {
        entity.setIndexId(rowId);
        return rowId;
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public Long getKey(NotePageEntity entity) {
        if (entity != null) {
            return entity.getIndexId();
        }
        return null;
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public boolean hasKey(NotePageEntity entity) {
        return entity.getIndexId() != null;
    }

    /**
     * Returns the pages whose notes_id equals the given value, or an empty list when none match.
     */
    public List<NotePageEntity> _queryNoteMainEntity_NotePages(String notesId) {
        // The lock only guards the one-time build, so two threads racing on the first call cannot
        // both create the cached query.
        synchronized (this) {
            if (this.noteMainEntity_NotePagesQuery == null) {
                QueryBuilder<NotePageEntity> queryBuilder = queryBuilder();
                // The null here is only a placeholder that creates parameter 0; setParameter fills
                // it in on each call.
                queryBuilder.where(Properties.NotesId.eq(null));
                this.noteMainEntity_NotePagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter here does not change the value another thread's query sees.
        Query<NotePageEntity> query = this.noteMainEntity_NotePagesQuery.forCurrentThread();
        query.setParameter(0, notesId);
        return query.list();
    }
}
