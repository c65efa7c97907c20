/*
 * Maps PageElementEntity objects to rows of the page_element SQLite table for greenDAO's
 * AbstractDao. The Properties ordinals, the column order in createTable, the 1-based statement
 * parameter positions in both bindValues overloads and the 0-based cursor offsets in both
 * readEntity methods follow one fixed 25-column order, so a column added or moved must be changed
 * in all of them together. Writes go from the base class through bindValues, after which
 * updateKeyAfterInsert copies the new row id into the entity; reads go through readKey and
 * readEntity. The auto-increment _id column, held in indexId, is the DAO key, while the separate
 * text id is only kept unique. A cached query lists the elements whose notePageId matches a given
 * page id.
 */
package com.huawei.hinote.data.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.hinote.data.entity.PageElementEntity;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Keyed by Long because the key is the nullable indexId, which stays null until the row is
 * inserted.
 */
public class PageElementEntityDao extends AbstractDao<PageElementEntity, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable, since those build their
     * SQL from their own literals rather than from this constant.
     */
    public static final String TABLENAME = "page_element";

    /**
     * Properties of entity PageElementEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /** Primary key, auto increment. */
        public final static Property IndexId = new Property(0, Long.class, "indexId", true, "_id");
        /**
         * Each Property takes ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the cursor offset read in readEntity and one less than the bind position,
         * so Id with ordinal 1 is read at offset + 1 and bound at position 2.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property NotePageId = new Property(2, String.class, "notePageId", false, "note_page_id");
        public final static Property ElementType = new Property(3, int.class, "elementType", false, "element_type");
        public final static Property PositionX = new Property(4, float.class, "positionX", false, "x");
        public final static Property PositionY = new Property(5, float.class, "positionY", false, "y");
        public final static Property PositionZ = new Property(6, int.class, "positionZ", false, "z");
        public final static Property Width = new Property(7, float.class, "width", false, "WIDTH");
        public final static Property Height = new Property(8, float.class, "height", false, "HEIGHT");
        public final static Property Angle = new Property(9, float.class, "angle", false, "ANGLE");
        public final static Property ContentText = new Property(10, String.class, "contentText", false, "content_text");
        public final static Property Html = new Property(11, String.class, "html", false, "HTML");
        public final static Property FilePath = new Property(12, String.class, "filePath", false, "file_path");
        public final static Property PlaybackProgress = new Property(13, int.class, "playbackProgress", false, "playback_progress");
        public final static Property CloudSyncState = new Property(14, int.class, "cloudSyncState", false, "cloud_sync");
        public final static Property CreateTime = new Property(15, Long.class, "createTime", false, "created_ime");
        public final static Property ModifiedTime = new Property(16, Long.class, "modifiedTime", false, "modified_time");
        public final static Property IsDelete = new Property(17, int.class, "isDelete", false, "is_delete");
        public final static Property UnStructUuid = new Property(18, String.class, "unStructUuid", false, "unstruct_uuid");

        /**
         * Scale at ordinal 19 sits between UnStructUuid and the DATA columns, so it is read at
         * offset + 19 and bound at position 20.
         */
        public final static Property Scale = new Property(19, float.class, "scale", false, "scale");
        public final static Property Data1 = new Property(20, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(21, String.class, "data2", false, "DATA2");
        public final static Property Data3 = new Property(22, String.class, "data3", false, "DATA3");
        public final static Property Data4 = new Property(23, String.class, "data4", false, "DATA4");
        public final static Property Data5 = new Property(24, String.class, "data5", false, "DATA5");
    }

    /**
     * Built on first use by _queryNotePageEntity_PageElements and then reused; access to the field
     * is guarded by synchronizing on this DAO.
     */
    private Query<PageElementEntity> notePageEntity_PageElementsQuery;

    /**
     * Without a DaoSession the entity has no session attached, which only matters for features
     * that need one.
     */
    public PageElementEntityDao(DaoConfig config) {
        super(config);
    }

    public PageElementEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Returning true lets the base class update existing rows and refresh existing instances
     * through readEntity(Cursor, entity, offset).
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With the IF NOT EXISTS clause, calling this on a database that already has the table
        // does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, so it is the SQLite rowid and AUTOINCREMENT keeps ids
        // from being reused after deletes; ID is UNIQUE, so inserting a second row with the same
        // non-null id fails, though SQLite allows many NULL ids. Primitive fields map to NOT NULL
        // columns and boxed or String fields to nullable ones.
        db.execSQL("CREATE TABLE " + constraint + "\"page_element\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: indexId
                "\"ID\" TEXT UNIQUE ," + // 1: id
                "\"note_page_id\" TEXT," + // 2: notePageId
                "\"element_type\" INTEGER NOT NULL ," + // 3: elementType
                "\"x\" REAL NOT NULL ," + // 4: positionX
                "\"y\" REAL NOT NULL ," + // 5: positionY
                "\"z\" INTEGER NOT NULL ," + // 6: positionZ
                "\"WIDTH\" REAL NOT NULL ," + // 7: width
                "\"HEIGHT\" REAL NOT NULL ," + // 8: height
                "\"ANGLE\" REAL NOT NULL ," + // 9: angle
                "\"content_text\" TEXT," + // 10: contentText
                "\"HTML\" TEXT," + // 11: html
                "\"file_path\" TEXT," + // 12: filePath
                "\"playback_progress\" INTEGER NOT NULL ," + // 13: playbackProgress
                "\"cloud_sync\" INTEGER NOT NULL ," + // 14: cloudSyncState
                "\"created_ime\" INTEGER," + // 15: createTime
                "\"modified_time\" INTEGER," + // 16: modifiedTime
                "\"is_delete\" INTEGER NOT NULL ," + // 17: isDelete
                "\"unstruct_uuid\" TEXT," + // 18: unStructUuid
                "\"scale\" REAL NOT NULL ," + // 19: scale
                "\"DATA1\" TEXT," + // 20: data1
                "\"DATA2\" TEXT," + // 21: data2
                "\"DATA3\" TEXT," + // 22: data3
                "\"DATA4\" TEXT," + // 23: data4
                "\"DATA5\" TEXT);"); // 24: data5
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"page_element\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PageElementEntity entity) {
        // Clearing first resets every parameter to NULL; nullable fields below are bound only when
        // non-null, so a reused statement would otherwise keep the previous entity's value for a
        // field that is now null.
        stmt.clearBindings();
 
        // A null indexId leaves position 1 as NULL, which makes SQLite assign the next
        // auto-increment id on insert.
        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String notePageId = entity.getNotePageId();
        if (notePageId != null) {
            stmt.bindString(3, notePageId);
        }
        // Primitive fields are always bound because their columns are NOT NULL; ints go through
        // bindLong and floats through bindDouble, widening without loss.
        stmt.bindLong(4, entity.getElementType());
        stmt.bindDouble(5, entity.getPositionX());
        stmt.bindDouble(6, entity.getPositionY());
        stmt.bindLong(7, entity.getPositionZ());
        stmt.bindDouble(8, entity.getWidth());
        stmt.bindDouble(9, entity.getHeight());
        stmt.bindDouble(10, entity.getAngle());
 
        String contentText = entity.getContentText();
        if (contentText != null) {
            stmt.bindString(11, contentText);
        }
 
        String html = entity.getHtml();
        if (html != null) {
            stmt.bindString(12, html);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(13, filePath);
        }
        stmt.bindLong(14, entity.getPlaybackProgress());
        stmt.bindLong(15, entity.getCloudSyncState());
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(16, createTime);
        }
 
        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(17, modifiedTime);
        }
        stmt.bindLong(18, entity.getIsDelete());
 
        String unStructUuid = entity.getUnStructUuid();
        if (unStructUuid != null) {
            stmt.bindString(19, unStructUuid);
        }
        // Scale is bound at position 20 although it follows unStructUuid at 19; the DATA columns
        // then take 21 to 25.
        stmt.bindDouble(20, entity.getScale());
 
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
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PageElementEntity entity) {
        // Same mapping as the DatabaseStatement overload but for Android's SQLiteStatement; the
        // two must be kept identical or writes would differ depending on which statement type the
        // base class uses.
        stmt.clearBindings();
 
        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String notePageId = entity.getNotePageId();
        if (notePageId != null) {
            stmt.bindString(3, notePageId);
        }
        stmt.bindLong(4, entity.getElementType());
        stmt.bindDouble(5, entity.getPositionX());
        stmt.bindDouble(6, entity.getPositionY());
        stmt.bindLong(7, entity.getPositionZ());
        stmt.bindDouble(8, entity.getWidth());
        stmt.bindDouble(9, entity.getHeight());
        stmt.bindDouble(10, entity.getAngle());
 
        String contentText = entity.getContentText();
        if (contentText != null) {
            stmt.bindString(11, contentText);
        }
 
        String html = entity.getHtml();
        if (html != null) {
            stmt.bindString(12, html);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(13, filePath);
        }
        stmt.bindLong(14, entity.getPlaybackProgress());
        stmt.bindLong(15, entity.getCloudSyncState());
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(16, createTime);
        }
 
        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(17, modifiedTime);
        }
        stmt.bindLong(18, entity.getIsDelete());
 
        String unStructUuid = entity.getUnStructUuid();
        if (unStructUuid != null) {
            stmt.bindString(19, unStructUuid);
        }
        stmt.bindDouble(20, entity.getScale());
 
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
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, which lets the same code read rows where this
        // entity's columns start after joined columns from another table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PageElementEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so they come back as Java null; NOT NULL
        // columns are read directly into primitives. Reading with offset 0 maps cursor column 7 to
        // width, while with offset 3 the same width is read from column 10.
        PageElementEntity entity = new PageElementEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // indexId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // notePageId
            cursor.getInt(offset + 3), // elementType
            cursor.getFloat(offset + 4), // positionX
            cursor.getFloat(offset + 5), // positionY
            cursor.getInt(offset + 6), // positionZ
            cursor.getFloat(offset + 7), // width
            cursor.getFloat(offset + 8), // height
            cursor.getFloat(offset + 9), // angle
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // contentText
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // html
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // filePath
            cursor.getInt(offset + 13), // playbackProgress
            cursor.getInt(offset + 14), // cloudSyncState
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // createTime
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // modifiedTime
            cursor.getInt(offset + 17), // isDelete
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // unStructUuid
            cursor.getFloat(offset + 19), // scale
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // data1
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // data2
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // data3
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // data4
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24) // data5
        );
        // A new instance is returned on each call; the base class decides whether to cache it.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PageElementEntity entity, int offset) {
        // Overwrites every field of an existing instance, including indexId, using the same
        // offsets as the constructor-based readEntity.
        entity.setIndexId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNotePageId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setElementType(cursor.getInt(offset + 3));
        entity.setPositionX(cursor.getFloat(offset + 4));
        entity.setPositionY(cursor.getFloat(offset + 5));
        entity.setPositionZ(cursor.getInt(offset + 6));
        entity.setWidth(cursor.getFloat(offset + 7));
        entity.setHeight(cursor.getFloat(offset + 8));
        entity.setAngle(cursor.getFloat(offset + 9));
        entity.setContentText(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHtml(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFilePath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPlaybackProgress(cursor.getInt(offset + 13));
        entity.setCloudSyncState(cursor.getInt(offset + 14));
        entity.setCreateTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setModifiedTime(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setIsDelete(cursor.getInt(offset + 17));
        entity.setUnStructUuid(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setScale(cursor.getFloat(offset + 19));
        entity.setData1(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setData2(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setData3(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setData4(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setData5(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PageElementEntity entity, long rowId) {
        // Because _id is the rowid, the insert's rowId is the stored key, so writing it back lets
        // later updates and deletes find this row.
        entity.setIndexId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PageElementEntity entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getIndexId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PageElementEntity entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // entity; false means the entity has not been inserted yet.
        return entity.getIndexId() != null;
    }

    /** Internal query to resolve the page elements to-many relationship of NotePageEntity. */
    public List<PageElementEntity> _queryNotePageEntity_PageElements(String notePageId) {
        // The lock covers only the lazy build, so concurrent first calls create one shared query.
        synchronized (this) {
            if (notePageEntity_PageElementsQuery == null) {
                QueryBuilder<PageElementEntity> queryBuilder = queryBuilder();
                // The null given to eq only creates parameter 0; its real value is set on each
                // call before listing.
                queryBuilder.where(Properties.NotePageId.eq(null));
                notePageEntity_PageElementsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query copy for the calling thread, so setting the parameter
        // here does not disturb other threads using the shared query.
        Query<PageElementEntity> query = notePageEntity_PageElementsQuery.forCurrentThread();
        // Parameter 0 is the notePageId placeholder, so the result holds every row whose
        // note_page_id equals the given page id.
        query.setParameter(0, notePageId);
        return query.list();
    }

}
