/*
 * Maps folder rows of the "folders" table to FoldersEntity objects and back for greenDAO.
 * Properties gives each column's ordinal, Java field and SQL name, and createTable builds the
 * columns in that same order. bindValues writes an entity into insert and update statements at
 * 1-based parameter positions, and readEntity reads a cursor row back at offset plus the ordinal.
 * The row's autoincrement _id is the entity key (indexId); updateKeyAfterInsert copies the new row
 * id back onto the entity, and getKey/hasKey read it. Column order, ordinals and bind indexes must
 * all change together.
 */
package com.huawei.hinote.data.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.hinote.data.entity.FoldersEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "folders".
 */
public class FoldersEntityDao extends AbstractDao<FoldersEntity, Long> {

    /**
     * Table name matching the name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "folders";

    /**
     * Properties of entity FoldersEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and SQL column name. Only
         * indexId is the primary key and maps to "_id". The string id is a separate UNIQUE text
         * column "ID".
         */
        public final static Property IndexId = new Property(0, Long.class, "indexId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Source = new Property(3, int.class, "source", false, "source");
        public final static Property Category = new Property(4, int.class, "category", false, "category");
        public final static Property Type = new Property(5, String.class, "type", false, "type");
        /**
         * Several SQL names differ from the field names: deleteTag is stored in delete_flag and
         * cloudSyncState in cloud_sync, so query conditions must use these Property objects rather
         * than field names.
         */
        public final static Property DeleteTag = new Property(6, int.class, "deleteTag", false, "delete_flag");
        public final static Property ModifiedTime = new Property(7, Long.class, "modifiedTime", false, "modified_time");
        public final static Property FoldersId = new Property(8, String.class, "foldersId", false, "folders_id");
        public final static Property Level = new Property(9, String.class, "level", false, "level");
        public final static Property Sequence = new Property(10, String.class, "sequence", false, "sequence");
        public final static Property CloudSyncState = new Property(11, int.class, "cloudSyncState", false, "cloud_sync");
        public final static Property Data1 = new Property(12, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(13, String.class, "data2", false, "DATA2");
        public final static Property Data3 = new Property(14, String.class, "data3", false, "DATA3");
        public final static Property Data4 = new Property(15, String.class, "data4", false, "DATA4");
        public final static Property Data5 = new Property(16, String.class, "data5", false, "DATA5");
    }

    /**
     * Builds the DAO without a DaoSession; DaoSession itself always uses the two-argument
     * constructor below.
     */
    public FoldersEntityDao(DaoConfig config) {
        super(config);
    }

    public FoldersEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists=true turns this into "CREATE TABLE IF NOT EXISTS", so it can run against a
        // database that already has the table. Because "ID" is UNIQUE, inserting a second row with
        // the same non-null id fails with a constraint error. Several NULL ids are still allowed,
        // since SQLite treats NULLs as distinct.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"folders\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: indexId
                "\"ID\" TEXT UNIQUE ," + // 1: id
                "\"name\" TEXT," + // 2: name
                "\"source\" INTEGER NOT NULL," + // 3: source
                "\"category\" INTEGER NOT NULL," + // 4: category
                "\"type\" TEXT," + // 5: type
                "\"delete_flag\" INTEGER NOT NULL," + // 6: deleteTag
                "\"modified_time\" INTEGER," + // 7: modifiedTime
                "\"folders_id\" TEXT," + // 8: foldersId
                "\"level\" TEXT," + // 9: level
                "\"sequence\" TEXT," + // 10: sequence
                "\"cloud_sync\" INTEGER NOT NULL," + // 11: cloudSyncState
                "\"DATA1\" TEXT," + // 12: data1
                "\"DATA2\" TEXT," + // 13: data2
                "\"DATA3\" TEXT," + // 14: data3
                "\"DATA4\" TEXT," + // 15: data4
                "\"DATA5\" TEXT);"); // 16: data5
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists=false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"folders\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FoldersEntity entity) {
        // Bindings are cleared first so that, when a statement is reused, a value from an earlier
        // entity cannot stay in a parameter this entity leaves unbound. Null object fields are
        // skipped and so go in as SQL NULL.
        stmt.clearBindings();

        Long indexId = entity.getIndexId();
        if (indexId != null) {
            // Parameter positions are the Property ordinal plus one, because SQL parameters start
            // at 1. For example, indexId (ordinal 0) goes to position 1 and data5 (ordinal 16) to
            // position 17. A null indexId leaves _id NULL on insert, so SQLite assigns the next
            // autoincrement value.
            stmt.bindLong(1, indexId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // int fields are always bound, even when 0, which matches their NOT NULL columns.
        stmt.bindLong(4, entity.getSource());
        stmt.bindLong(5, entity.getCategory());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
        stmt.bindLong(7, entity.getDeleteTag());

        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(8, modifiedTime);
        }

        String foldersId = entity.getFoldersId();
        if (foldersId != null) {
            stmt.bindString(9, foldersId);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(10, level);
        }

        String sequence = entity.getSequence();
        if (sequence != null) {
            stmt.bindString(11, sequence);
        }
        stmt.bindLong(12, entity.getCloudSyncState());

        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(13, data1);
        }

        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(14, data2);
        }

        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(15, data3);
        }

        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(16, data4);
        }

        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(17, data5);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FoldersEntity entity) {
        // Same binding as the DatabaseStatement overload above, for Android's SQLiteStatement. The
        // two must stay identical, or rows would differ depending on which statement type is used.
        stmt.clearBindings();

        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getSource());
        stmt.bindLong(5, entity.getCategory());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
        stmt.bindLong(7, entity.getDeleteTag());

        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(8, modifiedTime);
        }

        String foldersId = entity.getFoldersId();
        if (foldersId != null) {
            stmt.bindString(9, foldersId);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(10, level);
        }

        String sequence = entity.getSequence();
        if (sequence != null) {
            stmt.bindString(11, sequence);
        }
        stmt.bindLong(12, entity.getCloudSyncState());

        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(13, data1);
        }

        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(14, data2);
        }

        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(15, data3);
        }

        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(16, data4);
        }

        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(17, data5);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset+0; a NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FoldersEntity readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the overload below, so both reading paths
        // share one column mapping.
        FoldersEntity entity = new FoldersEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FoldersEntity entity, int offset) {
        // offset is the index of this table's first column in the cursor, so the same code can
        // read rows where these columns do not start at 0. Each field reads column offset+ordinal,
        // and nullable columns are checked with isNull so they come back as null instead of 0 or
        // an empty value.
        entity.setIndexId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // int columns are NOT NULL in the schema and are read without an isNull check.
        entity.setSource(cursor.getInt(offset + 3));
        entity.setCategory(cursor.getInt(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeleteTag(cursor.getInt(offset + 6));
        entity.setModifiedTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setFoldersId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLevel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSequence(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCloudSyncState(cursor.getInt(offset + 11));
        entity.setData1(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setData2(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setData3(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setData4(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setData5(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(FoldersEntity entity, long rowId) {
        // With _id declared INTEGER PRIMARY KEY, the SQLite row id returned by the insert is the
        // _id value. Storing it on the entity lets later updates and deletes find the row by key.
        entity.setIndexId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FoldersEntity entity) {
        if (entity != null) {
            return entity.getIndexId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FoldersEntity entity) {
        // Unlike getKey, this expects a non-null entity. A null indexId marks an entity that has
        // not been inserted yet.
        return entity.getIndexId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that the entity has setters, so it may write the key after
        // insert and fill existing instances from a cursor.
        return true;
    }
}
