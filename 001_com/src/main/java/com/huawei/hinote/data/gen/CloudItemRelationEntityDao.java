/*
 * Maps CloudItemRelationEntity objects to rows of "cloud_item_relation" through greenDAO's
 * AbstractDao, keyed by the auto-incremented _id column held in indexId. It follows the same
 * sequence rule as the category DAO: the Properties ordinals, the createTable column order, the
 * bind parameter numbers (ordinal + 1) and the cursor positions (offset + ordinal) must change
 * together. Unlike that table, the created, modified and deleted times here are primitive longs in
 * NOT NULL columns, so they are always bound and are read without null checks. Inserts finish in
 * updateKeyAfterInsert, which stores the new rowid back into the entity.
 */
package com.huawei.hinote.data.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.hinote.data.entity.CloudItemRelationEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * CloudItemRelationEntity DAO class for database operations.
 */
public class CloudItemRelationEntityDao extends AbstractDao<CloudItemRelationEntity, Long> {

    /**
     * Table name for this entity. The SQL strings below repeat it literally, so a rename must
     * update them too.
     */
    public static final String TABLENAME = "cloud_item_relation";

    /**
     * Properties Of Cloud Item Relation Entity
     */
    public static class Properties {
        /**
         * Each Property takes (ordinal, Java type, field name, primary-key flag, column name).
         * Query code names columns through these constants, and the ordinal fixes the column's
         * place in rows and cursors.
         */
        public final static Property IndexId = new Property(0, Long.class, "indexId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property RelationDataType = new Property(2, String.class, "relationDataType", false, "relation_data_type");
        public final static Property RelationDataId = new Property(3, String.class, "relationDataId", false, "relation_data_id");
        public final static Property RelationInfo = new Property(4, String.class, "relationInfo", false, "relation_info");
        /**
         * Using long.class here, rather than Long.class, marks these times as NOT NULL primitive
         * fields.
         */
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "created_time");
        public final static Property ModifiedTime = new Property(6, long.class, "modifiedTime", false, "modified_time");
        public final static Property IsDelete = new Property(7, int.class, "isDelete", false, "is_deleted");
        public final static Property DeletedTime = new Property(8, long.class, "deletedTime", false, "deleted_time");
        public final static Property CloudSyncState = new Property(9, int.class, "cloudSyncState", false, "cloud_sync");
        public final static Property Guid = new Property(10, String.class, "guid", false, "guid");
        public final static Property UnStructUuid = new Property(11, String.class, "unStructUuid", false, "unstruct_uuid");
        public final static Property Data1 = new Property(12, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(13, String.class, "data2", false, "DATA2");
        public final static Property Data3 = new Property(14, String.class, "data3", false, "DATA3");
        public final static Property Data4 = new Property(15, String.class, "data4", false, "DATA4");
        public final static Property Data5 = new Property(16, String.class, "data5", false, "DATA5");
    }

    /**
     * Creates a DAO from its table configuration alone, without a session.
     */
    public CloudItemRelationEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Creates a DAO owned by a DaoSession, and the base class keeps that session reference.
     */
    public CloudItemRelationEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run against a database that already has the table without
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is assigned by SQLite when inserted as NULL and is never reused, thanks to
        // AUTOINCREMENT. ID is UNIQUE, so a duplicate non-null ID is rejected, though multiple
        // NULLs are allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"cloud_item_relation\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 0: indexId
                + "\"ID\" TEXT UNIQUE ," // 1: id
                + "\"relation_data_type\" TEXT," // 2: relationDataType
                + "\"relation_data_id\" TEXT," // 3: relationDataId
                + "\"relation_info\" TEXT," // 4: relationInfo
                + "\"created_time\" INTEGER NOT NULL ," // 5: createTime
                + "\"modified_time\" INTEGER NOT NULL ," // 6: modifiedTime
                + "\"is_deleted\" INTEGER NOT NULL ," // 7: isDelete
                + "\"deleted_time\" INTEGER NOT NULL ," // 8: deletedTime
                + "\"cloud_sync\" INTEGER NOT NULL ," // 9: cloudSyncState
                + "\"guid\" TEXT," // 10: guid
                + "\"unstruct_uuid\" TEXT," // 11: unStructUuid
                + "\"DATA1\" TEXT," // 12: data1
                + "\"DATA2\" TEXT," // 13: data2
                + "\"DATA3\" TEXT," // 14: data3
                + "\"DATA4\" TEXT," // 15: data4
                + "\"DATA5\" TEXT);"); // 16: data5
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"cloud_item_relation\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CloudItemRelationEntity entity) {
        // Clearing first resets every parameter to NULL, so a null field leaves NULL in its slot
        // instead of a value left over from the previous entity bound on this reused statement.
        stmt.clearBindings();

        // Parameter number is ordinal + 1; for example, relationInfo (ordinal 4) goes to parameter
        // 5 and data5 (ordinal 16) goes to parameter 17.
        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String relationDataType = entity.getRelationDataType();
        if (relationDataType != null) {
            stmt.bindString(3, relationDataType);
        }

        String relationDataId = entity.getRelationDataId();
        if (relationDataId != null) {
            stmt.bindString(4, relationDataId);
        }

        String relationInfo = entity.getRelationInfo();
        if (relationInfo != null) {
            stmt.bindString(5, relationInfo);
        }
        // The three time fields and two int flags are primitives, so they are bound
        // unconditionally to their NOT NULL columns, with ints widened by bindLong.
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getModifiedTime());
        stmt.bindLong(8, entity.getIsDelete());
        stmt.bindLong(9, entity.getDeletedTime());
        stmt.bindLong(10, entity.getCloudSyncState());

        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(11, guid);
        }

        String unStructUuid = entity.getUnStructUuid();
        if (unStructUuid != null) {
            stmt.bindString(12, unStructUuid);
        }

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
    protected final void bindValues(SQLiteStatement stmt, CloudItemRelationEntity entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; both must
        // stay identical in parameter numbers and null handling.
        stmt.clearBindings();

        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String relationDataType = entity.getRelationDataType();
        if (relationDataType != null) {
            stmt.bindString(3, relationDataType);
        }

        String relationDataId = entity.getRelationDataId();
        if (relationDataId != null) {
            stmt.bindString(4, relationDataId);
        }

        String relationInfo = entity.getRelationInfo();
        if (relationInfo != null) {
            stmt.bindString(5, relationInfo);
        }
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getModifiedTime());
        stmt.bindLong(8, entity.getIsDelete());
        stmt.bindLong(9, entity.getDeletedTime());
        stmt.bindLong(10, entity.getCloudSyncState());

        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(11, guid);
        }

        String unStructUuid = entity.getUnStructUuid();
        if (unStructUuid != null) {
            stmt.bindString(12, unStructUuid);
        }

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
        // Returns the _id value from the row's first column, or null if it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CloudItemRelationEntity readEntity(Cursor cursor, int offset) {
        // Creates the entity in column order, reading each value at offset + ordinal. With offset
        // 0, createTime comes from column 5; with offset 3, from column 8. Nullable text and key
        // columns get an isNull check so that the entity receives a Java null.
        CloudItemRelationEntity entity = new CloudItemRelationEntity(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // indexId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // relationDataType
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // relationDataId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // relationInfo
                cursor.getLong(offset + 5), // createTime
                cursor.getLong(offset + 6), // modifiedTime
                cursor.getInt(offset + 7), // isDelete
                cursor.getLong(offset + 8), // deletedTime
                cursor.getInt(offset + 9), // cloudSyncState
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // guid
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // unStructUuid
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // data1
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // data2
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // data3
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // data4
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16)); // data5
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CloudItemRelationEntity entity, int offset) {
        // Overwrites every field of an existing instance, using the same offsets and null rules as
        // the constructor-based readEntity.
        entity.setIndexId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));

        entity.setRelationDataType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRelationDataId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRelationInfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setModifiedTime(cursor.getLong(offset + 6));
        entity.setIsDelete(cursor.getInt(offset + 7));
        entity.setDeletedTime(cursor.getLong(offset + 8));
        entity.setCloudSyncState(cursor.getInt(offset + 9));
        entity.setGuid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUnStructUuid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setData1(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setData2(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setData3(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setData4(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setData5(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(CloudItemRelationEntity entity, long rowId) {
        // Stores the rowid produced by the insert as the entity's key, so later updates and
        // deletes can find the row.
        entity.setIndexId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CloudItemRelationEntity entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getIndexId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CloudItemRelationEntity entity) {
        // Returns true when indexId is set; greenDAO's save uses this to decide between update and
        // insert.
        return entity.getIndexId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write into entity instances, such as the key assigned in
        // updateKeyAfterInsert.
        return true;
    }
}
