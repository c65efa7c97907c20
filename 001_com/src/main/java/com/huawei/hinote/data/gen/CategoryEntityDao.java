/*
 * Maps CategoryEntity objects to rows of the SQLite table "category" through greenDAO's
 * AbstractDao, keyed by the Long indexId stored in the _id column. One column sequence ties the
 * code together: the Properties ordinals, the column order in createTable, the bind parameter
 * numbers (ordinal + 1) in both bindValues overloads and the cursor positions (offset + ordinal)
 * in both readEntity overloads. A column that is added or moved has to change in all of these at
 * once. On insert, greenDAO binds the entity with bindValues, runs the statement and then calls
 * updateKeyAfterInsert to store the new rowid in the entity.
 */
package com.huawei.hinote.data.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.hinote.data.entity.CategoryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * CategoryEntity DAO class for database operations.
 */
public class CategoryEntityDao extends AbstractDao<CategoryEntity, Long> {

    /**
     * Table name for this entity. The SQL strings below spell out the same name instead of reading
     * this constant, so renaming the table means editing them as well.
     */
    public static final String TABLENAME = "category";

    /**
     * Properties Of Category Entity
     */
    public static class Properties {
        /**
         * Each Property takes (ordinal, Java type, field name, primary-key flag, column name). The
         * ordinal is the column's position both in the table and in a cursor row, and query code
         * names columns through these constants; for example, Properties.Name stands for the
         * "name" column at ordinal 3.
         */
        public final static Property IndexId = new Property(0, Long.class, "indexId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property FolderId = new Property(2, String.class, "folderId", false, "folder_id");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property CreateTime = new Property(4, Long.class, "createTime", false, "created_ime");
        public final static Property ModifiedTime = new Property(5, Long.class, "modifiedTime", false, "modified_time");
        /**
         * Properties typed int.class belong to NOT NULL columns and primitive entity fields, while
         * the Long and String ones are nullable.
         */
        public final static Property DeleteTag = new Property(6, int.class, "deleteTag", false, "delete_flag");
        public final static Property Type = new Property(7, int.class, "type", false, "type");
        public final static Property Color = new Property(8, int.class, "color", false, "color");
        public final static Property Sequence = new Property(9, int.class, "sequence", false, "sequence");
        public final static Property CurrentPage = new Property(10, int.class, "currentPage", false, "current_page");
        public final static Property ExtendFields = new Property(11, String.class, "extendFields", false, "extend_fields");
        public final static Property ParentId = new Property(12, String.class, "parentId", false, "parent_id");
        public final static Property IsFavorite = new Property(13, int.class, "isFavorite", false, "is_favorite");
        public final static Property DeleteTime = new Property(14, Long.class, "deleteTime", false, "delete_time");
        public final static Property CloudSyncState = new Property(15, int.class, "cloudSyncState", false, "cloud_sync");
        public final static Property Guid = new Property(16, String.class, "guid", false, "GUID");
        public final static Property Data1 = new Property(17, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(18, String.class, "data2", false, "DATA2");
        public final static Property Data3 = new Property(19, String.class, "data3", false, "DATA3");
        public final static Property Data4 = new Property(20, String.class, "data4", false, "DATA4");
        public final static Property Data5 = new Property(21, String.class, "data5", false, "DATA5");
    }

    /**
     * Creates a DAO from its table configuration alone, with no owning session.
     */
    public CategoryEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Creates a DAO that belongs to a DaoSession, and the base class keeps that session reference.
     */
    public CategoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes "CREATE TABLE IF NOT EXISTS ...", so it
        // can run on a database that already has the table without raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, a row inserted with a NULL _id gets a
        // fresh rowid that SQLite never reuses from deleted rows. Because ID is UNIQUE, a second
        // row with the same non-null ID is rejected, but several rows may hold NULL there.
        db.execSQL("CREATE TABLE " + constraint + "\"category\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 0: indexId
                + "\"ID\" TEXT UNIQUE ," // 1: id
                + "\"folder_id\" TEXT," // 2: folderId
                + "\"name\" TEXT," // 3: name
                + "\"created_ime\" INTEGER," // 4: createTime
                + "\"modified_time\" INTEGER," // 5: modifiedTime
                + "\"delete_flag\" INTEGER NOT NULL ," // 6: deleteTag
                + "\"type\" INTEGER NOT NULL ," // 7: type
                + "\"color\" INTEGER NOT NULL ," // 8: color
                + "\"sequence\" INTEGER NOT NULL ," // 9: sequence
                + "\"current_page\" INTEGER NOT NULL ," // 10: currentPage
                + "\"extend_fields\" TEXT," // 11: extendFields
                + "\"parent_id\" TEXT," // 12: parentId
                + "\"is_favorite\" INTEGER NOT NULL ," // 13: isFavorite
                + "\"delete_time\" INTEGER," // 14: deleteTime
                + "\"cloud_sync\" INTEGER NOT NULL ," // 15: cloudSyncState
                + "\"GUID\" TEXT," // 16: guid
                + "\"DATA1\" TEXT," // 17: data1
                + "\"DATA2\" TEXT," // 18: data2
                + "\"DATA3\" TEXT," // 19: data3
                + "\"DATA4\" TEXT," // 20: data4
                + "\"DATA5\" TEXT);"); // 21: data5
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there raises an SQL error instead
        // of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"category\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CategoryEntity entity) {
        // Statements are reused from one entity to the next, so the bindings are cleared first.
        // Every parameter then starts as NULL, and a null field just leaves its slot unbound
        // instead of keeping the previous entity's value.
        stmt.clearBindings();

        // Parameter numbers are 1-based and one above each Property ordinal; for example, indexId
        // (ordinal 0) goes to parameter 1 and name (ordinal 3) goes to parameter 4.
        Long indexId = entity.getIndexId();
        // A null indexId stays NULL in an insert, which lets SQLite assign the key that
        // updateKeyAfterInsert later copies back.
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(3, folderId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(5, createTime);
        }

        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(6, modifiedTime);
        }
        // Primitive int getters always return a value, so these NOT NULL columns are bound without
        // a null check, with each int widened to long by bindLong.
        stmt.bindLong(7, entity.getDeleteTag());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getColor());
        stmt.bindLong(10, entity.getSequence());
        stmt.bindLong(11, entity.getCurrentPage());

        String extendFields = entity.getExtendFields();
        if (extendFields != null) {
            stmt.bindString(12, extendFields);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(13, parentId);
        }
        stmt.bindLong(14, entity.getIsFavorite());

        Long deleteTime = entity.getDeleteTime();
        if (deleteTime != null) {
            stmt.bindLong(15, deleteTime);
        }
        // cloudSyncState (ordinal 15) is the last primitive column, so it goes to parameter 16.
        stmt.bindLong(16, entity.getCloudSyncState());

        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(17, guid);
        }

        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(18, data1);
        }

        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(19, data2);
        }

        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(20, data3);
        }

        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(21, data4);
        }

        // data5 is the last column (ordinal 21), so the statement uses 22 parameters in all.
        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(22, data5);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CategoryEntity entity) {
        // Binds the same values for Android's SQLiteStatement type. It must match the
        // DatabaseStatement overload exactly in parameter numbers and null handling, or rows would
        // differ depending on which statement type is used.
        stmt.clearBindings();

        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(3, folderId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(5, createTime);
        }

        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(6, modifiedTime);
        }
        stmt.bindLong(7, entity.getDeleteTag());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getColor());
        stmt.bindLong(10, entity.getSequence());
        stmt.bindLong(11, entity.getCurrentPage());

        String extendFields = entity.getExtendFields();
        if (extendFields != null) {
            stmt.bindString(12, extendFields);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(13, parentId);
        }
        stmt.bindLong(14, entity.getIsFavorite());

        Long deleteTime = entity.getDeleteTime();
        if (deleteTime != null) {
            stmt.bindLong(15, deleteTime);
        }
        stmt.bindLong(16, entity.getCloudSyncState());

        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(17, guid);
        }

        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(18, data1);
        }

        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(19, data2);
        }

        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(20, data3);
        }

        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(21, data4);
        }

        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(22, data5);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key from the row's first column, returning null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CategoryEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its constructor in column order, reading each value at
        // offset plus its ordinal. Offset is 0 for a plain select; if, say, five columns of
        // another table come first, offset is 5 and name is read from column 8. Nullable columns
        // are checked with isNull first, because getLong and getString on the cursor would not
        // give a Java null for a Long field.
        CategoryEntity entity = new CategoryEntity(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // indexId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // folderId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // createTime
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // modifiedTime
                cursor.getInt(offset + 6), // deleteTag
                cursor.getInt(offset + 7), // type
                cursor.getInt(offset + 8), // color
                cursor.getInt(offset + 9), // sequence
                cursor.getInt(offset + 10), // currentPage
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // extendFields
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // parentId
                cursor.getInt(offset + 13), // isFavorite
                cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // deleteTime
                cursor.getInt(offset + 15), // cloudSyncState
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // guid
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // data1
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // data2
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // data3
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // data4
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21)); // data5
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CategoryEntity entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets and null rules as the
        // constructor-based readEntity above.
        entity.setIndexId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));

        entity.setFolderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setModifiedTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDeleteTag(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setColor(cursor.getInt(offset + 8));
        entity.setSequence(cursor.getInt(offset + 9));
        entity.setCurrentPage(cursor.getInt(offset + 10));
        entity.setExtendFields(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setParentId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsFavorite(cursor.getInt(offset + 13));
        entity.setDeleteTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setCloudSyncState(cursor.getInt(offset + 15));
        entity.setGuid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setData1(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setData2(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setData3(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setData4(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setData5(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    @Override
    protected final Long updateKeyAfterInsert(CategoryEntity entity, long rowId) {
        // Copies the rowid SQLite assigned during the insert into indexId, so the instance carries
        // its primary key for later updates and deletes.
        entity.setIndexId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CategoryEntity entity) {
        // Returns null for a null entity instead of dereferencing it.
        if (entity != null) {
            return entity.getIndexId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CategoryEntity entity) {
        // Returns true once indexId is set; greenDAO's save relies on this to choose between
        // update and insert.
        return entity.getIndexId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write values back into entity instances, such as the key
        // set in updateKeyAfterInsert.
        return true;
    }
}
