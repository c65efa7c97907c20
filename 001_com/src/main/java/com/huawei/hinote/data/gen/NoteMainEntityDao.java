/*
 * Maps NoteMainEntity objects to rows of the SQLite table "notes" through greenDAO's AbstractDao.
 * The ordinals in Properties fix each field's column position. createTable builds the columns in
 * that order, both bindValues overloads write an entity into a statement at position ordinal + 1,
 * and readEntity reads it back from cursor column offset + ordinal. Because these four places
 * share one ordering, a column that is added or moved must be changed in all of them together. The
 * row key is the Long indexId stored in "_id"; after an insert the new row id is copied into the
 * entity, and attached entities receive this DAO's DaoSession.
 */
package com.huawei.hinote.data.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.hinote.data.entity.NoteMainEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "notes".
 */
public class NoteMainEntityDao extends AbstractDao<NoteMainEntity, Long> {

    /**
     * The table name is also written out as a literal in the createTable and dropTable SQL, so
     * renaming the table means changing those strings as well as this constant.
     */
    public static final String TABLENAME = "notes";

    /**
     * Properties of entity NoteMainEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only property whose primary-key flag is true; its ordinal 0 is why readKey
         * and the key handling read cursor column offset + 0 and bind position 1.
         */
        public final static Property IndexId = new Property(0, Long.class, "indexId", true, "_id");
        /**
         * Id is a text column that is separate from the numeric key. createTable marks "ID"
         * UNIQUE, so inserting two rows with the same non-null id fails with a constraint error,
         * while any number of rows may hold NULL there.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property CategoryId = new Property(2, String.class, "categoryId", false, "category_id");
        public final static Property NoteTitle = new Property(3, String.class, "noteTitle", false, "note_title");
        /**
         * Properties typed with a primitive class (int or float) match the NOT NULL columns in
         * createTable and are bound without a null check; the boxed Long and String properties may
         * be null.
         */
        public final static Property HasCover = new Property(4, int.class, "hasCover", false, "has_cover");
        public final static Property PageRatio = new Property(5, float.class, "pageRatio", false, "page_ratio");
        public final static Property PageOrientation = new Property(6, int.class, "pageOrientation", false, "page_orientation");
        public final static Property Background = new Property(7, String.class, "background", false, "background");
        /**
         * The property name createTime differs from its column "created_time"; queries built from
         * this Property use the column name given in the last argument.
         */
        public final static Property CreateTime = new Property(8, Long.class, "createTime", false, "created_time");
        public final static Property ModifiedTime = new Property(9, Long.class, "modifiedTime", false, "modified_time");
        /**
         * Column "userid" has no underscore, unlike the property name userId, so raw SQL must use
         * the column spelling.
         */
        public final static Property UserId = new Property(10, String.class, "userId", false, "userid");
        public final static Property IsFavorite = new Property(11, int.class, "isFavorite", false, "is_favorite");
        public final static Property IsTop = new Property(12, int.class, "isTop", false, "is_top");
        /**
         * The property deleteTag is stored in the column "delete_flag".
         */
        public final static Property DeleteTag = new Property(13, int.class, "deleteTag", false, "delete_flag");
        public final static Property CloudSyncState = new Property(14, int.class, "cloudSyncState", false, "cloud_sync");
        public final static Property Guid = new Property(15, String.class, "guid", false, "guid");
        public final static Property UnStructUuid = new Property(16, String.class, "unStructUuid", false, "unstruct_uuid");
        public final static Property ExtendFields = new Property(17, String.class, "extendFields", false, "extend_fields");
        public final static Property BookIntroduction = new Property(18, String.class, "bookIntroduction", false, "book_introduction");
        public final static Property NoteType = new Property(19, int.class, "noteType", false, "note_type");
        public final static Property NoteTemplate = new Property(20, String.class, "noteTemplate", false, "note_template");
        public final static Property NoteIcon = new Property(21, String.class, "noteIcon", false, "note_icon");
        public final static Property PageColor = new Property(22, int.class, "pageColor", false, "page_color");
        public final static Property DeleteTime = new Property(23, Long.class, "deleteTime", false, "delete_time");
        public final static Property OriginDeviceType = new Property(24, String.class, "originDeviceType", false, "origin_device_type");
        /**
         * Data1 to Data5 use upper-case column names, so raw SQL should match that spelling.
         */
        public final static Property Data1 = new Property(25, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(26, String.class, "data2", false, "DATA2");
        public final static Property Data3 = new Property(27, String.class, "data3", false, "DATA3");
        public final static Property Data4 = new Property(28, String.class, "data4", false, "DATA4");
        public final static Property Data5 = new Property(29, String.class, "data5", false, "DATA5");
        /**
         * Ordinal 30 is the last one, so the table has 31 columns and the bind positions run from
         * 1 to 31.
         */
        public final static Property LocalData1 = new Property(30, String.class, "localData1", false, "local_data1");
    }

    /**
     * This field is null when the one-argument constructor is used, and attachEntity then passes
     * null on to each entity.
     */
    private DaoSession daoSession;


    public NoteMainEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is handed to the superclass and also kept here so that attachEntity can give it
     * to loaded entities.
     */
    public NoteMainEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running createTable against an existing table is a no-op instead
        // of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns are listed in ordinal order, matching Properties and the cursor reads.
        // AUTOINCREMENT on "_id" makes SQLite hand out row ids above any it has used before, so
        // ids of deleted notes are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"notes\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: indexId
                "\"ID\" TEXT UNIQUE ," + // 1: id
                "\"category_id\" TEXT," + // 2: categoryId
                "\"note_title\" TEXT," + // 3: noteTitle
                "\"has_cover\" INTEGER NOT NULL ," + // 4: hasCover
                "\"page_ratio\" REAL NOT NULL ," + // 5: pageRatio
                "\"page_orientation\" INTEGER NOT NULL ," + // 6: pageOrientation
                "\"background\" TEXT," + // 7: background
                "\"created_time\" INTEGER," + // 8: createTime
                "\"modified_time\" INTEGER," + // 9: modifiedTime
                "\"userid\" TEXT," + // 10: userId
                "\"is_favorite\" INTEGER NOT NULL ," + // 11: isFavorite
                "\"is_top\" INTEGER NOT NULL ," + // 12: isTop
                "\"delete_flag\" INTEGER NOT NULL ," + // 13: deleteTag
                "\"cloud_sync\" INTEGER NOT NULL ," + // 14: cloudSyncState
                "\"guid\" TEXT," + // 15: guid
                "\"unstruct_uuid\" TEXT," + // 16: unStructUuid
                "\"extend_fields\" TEXT," + // 17: extendFields
                "\"book_introduction\" TEXT," + // 18: bookIntroduction
                "\"note_type\" INTEGER NOT NULL ," + // 19: noteType
                "\"note_template\" TEXT," + // 20: noteTemplate
                "\"note_icon\" TEXT," + // 21: noteIcon
                "\"page_color\" INTEGER NOT NULL ," + // 22: pageColor
                "\"delete_time\" INTEGER," + // 23: deleteTime
                "\"origin_device_type\" TEXT," + // 24: originDeviceType
                "\"DATA1\" TEXT," + // 25: data1
                "\"DATA2\" TEXT," + // 26: data2
                "\"DATA3\" TEXT," + // 27: data3
                "\"DATA4\" TEXT," + // 28: data4
                "\"DATA5\" TEXT," + // 29: data5
                "\"local_data1\" TEXT);"); // 30: localData1
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"notes\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteMainEntity entity) {
        // Clearing first resets every parameter to NULL. Null fields below skip their bind
        // entirely, so without this step a statement reused for a second entity would keep the
        // previous entity's value in that column.
        stmt.clearBindings();
 
        // A null indexId leaves position 1 as NULL, and for an INTEGER PRIMARY KEY column SQLite
        // then assigns a fresh row id on insert.
        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }
 
        String id = entity.getId();
        if (id != null) {
            // Each bind position is the property ordinal plus one: id has ordinal 1, so it binds
            // at 2.
            stmt.bindString(2, id);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(3, categoryId);
        }
 
        String noteTitle = entity.getNoteTitle();
        if (noteTitle != null) {
            stmt.bindString(4, noteTitle);
        }
        // Primitive fields are always bound, which satisfies the NOT NULL constraint on their
        // columns.
        stmt.bindLong(5, entity.getHasCover());
        // The float is widened to double for a REAL column. For example, 0.7f is stored as about
        // 0.69999998807907, and getFloat in readEntity turns it back into 0.7f.
        stmt.bindDouble(6, entity.getPageRatio());
        stmt.bindLong(7, entity.getPageOrientation());
 
        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(8, background);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(9, createTime);
        }
 
        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(10, modifiedTime);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
        stmt.bindLong(12, entity.getIsFavorite());
        stmt.bindLong(13, entity.getIsTop());
        // deleteTag has ordinal 13, so it binds at position 14, which is the column "delete_flag".
        stmt.bindLong(14, entity.getDeleteTag());
        stmt.bindLong(15, entity.getCloudSyncState());
 
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(16, guid);
        }
 
        String unStructUuid = entity.getUnStructUuid();
        if (unStructUuid != null) {
            stmt.bindString(17, unStructUuid);
        }
 
        String extendFields = entity.getExtendFields();
        if (extendFields != null) {
            stmt.bindString(18, extendFields);
        }
 
        String bookIntroduction = entity.getBookIntroduction();
        if (bookIntroduction != null) {
            stmt.bindString(19, bookIntroduction);
        }
        // noteType is a primitive, so it is always written at position 20 for ordinal 19.
        stmt.bindLong(20, entity.getNoteType());
 
        String noteTemplate = entity.getNoteTemplate();
        if (noteTemplate != null) {
            stmt.bindString(21, noteTemplate);
        }
 
        String noteIcon = entity.getNoteIcon();
        if (noteIcon != null) {
            stmt.bindString(22, noteIcon);
        }
        // pageColor binds at position 23 for ordinal 22 and is never left NULL.
        stmt.bindLong(23, entity.getPageColor());
 
        Long deleteTime = entity.getDeleteTime();
        if (deleteTime != null) {
            stmt.bindLong(24, deleteTime);
        }
 
        String originDeviceType = entity.getOriginDeviceType();
        if (originDeviceType != null) {
            stmt.bindString(25, originDeviceType);
        }
 
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(26, data1);
        }
 
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(27, data2);
        }
 
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(28, data3);
        }
 
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(29, data4);
        }
 
        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(30, data5);
        }
 
        String localData1 = entity.getLocalData1();
        if (localData1 != null) {
            // Position 31 is the last parameter and matches the last column, local_data1.
            stmt.bindString(31, localData1);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteMainEntity entity) {
        stmt.clearBindings();
 
        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(3, categoryId);
        }
 
        String noteTitle = entity.getNoteTitle();
        if (noteTitle != null) {
            stmt.bindString(4, noteTitle);
        }
        stmt.bindLong(5, entity.getHasCover());
        stmt.bindDouble(6, entity.getPageRatio());
        stmt.bindLong(7, entity.getPageOrientation());
 
        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(8, background);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(9, createTime);
        }
 
        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(10, modifiedTime);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
        stmt.bindLong(12, entity.getIsFavorite());
        stmt.bindLong(13, entity.getIsTop());
        stmt.bindLong(14, entity.getDeleteTag());
        stmt.bindLong(15, entity.getCloudSyncState());
 
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(16, guid);
        }
 
        String unStructUuid = entity.getUnStructUuid();
        if (unStructUuid != null) {
            stmt.bindString(17, unStructUuid);
        }
 
        String extendFields = entity.getExtendFields();
        if (extendFields != null) {
            stmt.bindString(18, extendFields);
        }
 
        String bookIntroduction = entity.getBookIntroduction();
        if (bookIntroduction != null) {
            stmt.bindString(19, bookIntroduction);
        }
        stmt.bindLong(20, entity.getNoteType());
 
        String noteTemplate = entity.getNoteTemplate();
        if (noteTemplate != null) {
            stmt.bindString(21, noteTemplate);
        }
 
        String noteIcon = entity.getNoteIcon();
        if (noteIcon != null) {
            stmt.bindString(22, noteIcon);
        }
        stmt.bindLong(23, entity.getPageColor());
 
        Long deleteTime = entity.getDeleteTime();
        if (deleteTime != null) {
            stmt.bindLong(24, deleteTime);
        }
 
        String originDeviceType = entity.getOriginDeviceType();
        if (originDeviceType != null) {
            stmt.bindString(25, originDeviceType);
        }
 
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(26, data1);
        }
 
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(27, data2);
        }
 
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(28, data3);
        }
 
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(29, data4);
        }
 
        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(30, data5);
        }
 
        String localData1 = entity.getLocalData1();
        if (localData1 != null) {
            stmt.bindString(31, localData1);
        }
    }

    @Override
    protected final void attachEntity(NoteMainEntity entity) {
        // The superclass does its own bookkeeping first; only after that does the entity receive
        // the session.
        super.attachEntity(entity);
        // The entity gets the session held by this DAO, which is null when the DAO was built with
        // the one-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first of this table's columns in the cursor. It returns null
        // when that column is SQL NULL rather than letting getLong turn it into 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NoteMainEntity readEntity(Cursor cursor, int offset) {
        // The arguments must follow the order of NoteMainEntity's constructor, which is the
        // ordinal order. The offset lets this table's columns start later in a wider row; for
        // example, with offset 5, noteTitle (ordinal 3) is read from cursor column 8.
        NoteMainEntity entity = new NoteMainEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // indexId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // categoryId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // noteTitle
            cursor.getInt(offset + 4), // hasCover
            cursor.getFloat(offset + 5), // pageRatio
            cursor.getInt(offset + 6), // pageOrientation
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // background
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // createTime
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // modifiedTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userId
            cursor.getInt(offset + 11), // isFavorite
            cursor.getInt(offset + 12), // isTop
            cursor.getInt(offset + 13), // deleteTag
            cursor.getInt(offset + 14), // cloudSyncState
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // guid
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // unStructUuid
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // extendFields
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // bookIntroduction
            cursor.getInt(offset + 19), // noteType
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // noteTemplate
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // noteIcon
            cursor.getInt(offset + 22), // pageColor
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // deleteTime
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // originDeviceType
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // data1
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // data2
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // data3
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // data4
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // data5
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30) // localData1
        );
        // The new entity is returned as is; attaching it to the session is left to the caller in
        // the base class.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoteMainEntity entity, int offset) {
        // This overload refills an existing entity in place with the same column mapping, for
        // example when reloading a cached object, instead of allocating a new one.
        entity.setIndexId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNoteTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHasCover(cursor.getInt(offset + 4));
        // pageRatio is read back with getFloat, the counterpart of the bindDouble widening used
        // when writing.
        entity.setPageRatio(cursor.getFloat(offset + 5));
        entity.setPageOrientation(cursor.getInt(offset + 6));
        entity.setBackground(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setModifiedTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsFavorite(cursor.getInt(offset + 11));
        entity.setIsTop(cursor.getInt(offset + 12));
        entity.setDeleteTag(cursor.getInt(offset + 13));
        entity.setCloudSyncState(cursor.getInt(offset + 14));
        entity.setGuid(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUnStructUuid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExtendFields(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setBookIntroduction(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setNoteType(cursor.getInt(offset + 19));
        entity.setNoteTemplate(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setNoteIcon(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPageColor(cursor.getInt(offset + 22));
        // deleteTime is a boxed Long, so a NULL column becomes null here rather than 0.
        entity.setDeleteTime(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setOriginDeviceType(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setData1(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setData2(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setData3(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setData4(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setData5(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // The last setter reads ordinal 30; a new column would need a line here as well as in the
        // constructor-based readEntity.
        entity.setLocalData1(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NoteMainEntity entity, long rowId) {
        // SQLite's generated row id becomes the entity's indexId, so the entity held in memory
        // matches its stored row. For example, an insert that yields row 42 sets indexId to 42 and
        // returns 42 as the key.
        entity.setIndexId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NoteMainEntity entity) {
        // This accepts a null entity and returns a null key for it instead of throwing.
        if(entity != null) {
            return entity.getIndexId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(NoteMainEntity entity) {
        // This requires a non-null entity. A false result means the entity has not been given a
        // row id yet, for example before its first insert.
        return entity.getIndexId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to write changes to existing rows of this table and
        // to refresh entities from them.
        return true;
    }
    
}
