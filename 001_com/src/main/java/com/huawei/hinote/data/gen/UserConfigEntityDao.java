/*
 * Maps UserConfigEntity objects to and from rows of the SQLite table user_config for greenDAO's
 * AbstractDao, which calls these overrides when it inserts, updates and loads entities. Each
 * Properties entry has an ordinal that serves as the cursor column offset in readEntity, and the
 * ordinal plus one serves as the parameter index in bindValues. createTable lists the columns in
 * that same order, so all three must change together. The key is the autoincrement _id column,
 * which is written back into the entity after an insert. Nullable object fields are stored as SQL
 * NULL, while the int and long fields are always bound and read without a null check.
 */
package com.huawei.hinote.data.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.hinote.data.entity.UserConfigEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Long is the key type, carried by the indexId field and stored in the _id column.
 */
public class UserConfigEntityDao extends AbstractDao<UserConfigEntity, Long> {
    /**
     * table name
     */
    public static final String TABLENAME = "user_config";

    /**
     * Properties class
     */
    public static class Properties {
        /**
         * 索引id
         */
        public static final Property IndexId = new Property(0, Long.class, "indexId", true, "_id");
        /** id */
        public static final Property Id = new Property(1, String.class, "id", false, "id");
        /** config类型 */
        public static final Property ConfigType = new Property(2, int.class, "configType", false, "config_type");
        /** 配置类型详细信息 */
        public static final Property ConfigDetailInfo = new Property(3, String.class, "configDetailInfo", false, "config_detail_info");
        /** 数据版本号 */
        public static final Property DataVersion = new Property(4, String.class, "dataVersion", false, "data_version");
        /** 创建时间 */
        public static final Property CreateTime = new Property(5, Long.class, "createTime", false, "created_time");
        /** 修改时间 */
        public static final Property ModifiedTime = new Property(6, Long.class, "modifiedTime", false, "modified_time");
        /** 删除标记 */
        public static final Property IsDelete = new Property(7, int.class, "isDelete", false, "is_deleted");
        /** 删除时间 */
        public static final Property DeletedTime = new Property(8, long.class, "deletedTime", false, "deleted_time");
        /** 同步状态 */
        public static final Property CloudSyncState = new Property(9, int.class, "cloudSyncState", false, "cloud_sync");
        /** guid */
        public static final Property Guid = new Property(10, String.class, "guid", false, "guid");
        /** 非结构文件全局唯一id */
        public static final Property UnStructUuid = new Property(11, String.class, "unStructUuid", false, "unstruct_uuid");
        /** 同步数据 */
        public static final Property Data1 = new Property(12, String.class, "data1", false, "DATA1");
        /** 同步数据 */
        public static final Property Data2 = new Property(13, String.class, "data2", false, "DATA2");
        /** 同步数据 */
        public static final Property Data3 = new Property(14, String.class, "data3", false, "DATA3");
        /** 同步数据 */
        public static final Property Data4 = new Property(15, String.class, "data4", false, "DATA4");
        /** 同步数据 */
        public static final Property Data5 = new Property(16, String.class, "data5", false, "DATA5");
        /** 本地保留数据1 */
        public static final Property LocalData1 = new Property(17, String.class, "localData1", false, "local_data1");
    }

    /**
     * This constructor has no session and passes only the table configuration to the base class.
     */
    public UserConfigEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * This constructor also hands the owning DaoSession to the base class.
     */
    public UserConfigEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     * @param db 数据库
     * @param ifNotExists 不存在
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "user_config", and
        // an existing table is left alone; with false, SQLite raises an error if the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match the Properties ordinals, for example config_type third
        // = ordinal 2. The NOT NULL columns are exactly those backed by primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"user_config\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: indexId
                "\"id\" TEXT UNIQUE ," + // 1: id
                "\"config_type\" INTEGER NOT NULL ," + // 2: configType
                "\"config_detail_info\" TEXT," + // 3: configDetailInfo
                "\"data_version\" TEXT," + // 4: dataVersion
                "\"created_time\" INTEGER," + // 5: createTime
                "\"modified_time\" INTEGER," + // 6: modifiedTime
                "\"is_deleted\" INTEGER NOT NULL ," + // 7: isDelete
                "\"deleted_time\" INTEGER NOT NULL ," + // 8: deletedTime
                "\"cloud_sync\" INTEGER NOT NULL ," + // 9: cloudSyncState
                "\"guid\" TEXT," + // 10: guid
                "\"unstruct_uuid\" TEXT," + // 11: unStructUuid
                "\"DATA1\" TEXT," + // 12: data1
                "\"DATA2\" TEXT," + // 13: data2
                "\"DATA3\" TEXT," + // 14: data3
                "\"DATA4\" TEXT," + // 15: data4
                "\"DATA5\" TEXT," + // 16: data5
                "\"local_data1\" TEXT);"); // 17: localData1
    }

    /**
     * Drops the underlying database table.
     * @param db 数据库
     * @param ifExists 已存在
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_config\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserConfigEntity entity) {
        // The statement may be reused across entities, and null fields below are skipped rather
        // than bound. Clearing first leaves every skipped parameter NULL instead of holding the
        // previous entity's value.
        stmt.clearBindings();
 
        Long indexId = entity.getIndexId();
        // If indexId is null, parameter 1 stays NULL, so SQLite's AUTOINCREMENT picks a new _id,
        // which updateKeyAfterInsert then copies back.
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        // configType is primitive, so it is always bound, which matches its NOT NULL column.
        stmt.bindLong(3, entity.getConfigType());
 
        String configDetailInfo = entity.getConfigDetailInfo();
        if (configDetailInfo != null) {
            stmt.bindString(4, configDetailInfo);
        }
 
        String dataVersion = entity.getDataVersion();
        if (dataVersion != null) {
            stmt.bindString(5, dataVersion);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime);
        }
 
        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(7, modifiedTime);
        }
        // isDelete, deletedTime and cloudSyncState are primitives and always bound, to parameters
        // 8 to 10 (ordinals 7 to 9).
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
 
        String localData1 = entity.getLocalData1();
        if (localData1 != null) {
            // Parameter 18 is ordinal 17 + 1, the last column, local_data1.
            stmt.bindString(18, localData1);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserConfigEntity entity) {
        // This mirrors the DatabaseStatement overload line for line for Android's SQLiteStatement.
        // Any column change has to be applied to both bodies.
        stmt.clearBindings();
 
        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        stmt.bindLong(3, entity.getConfigType());
 
        String configDetailInfo = entity.getConfigDetailInfo();
        if (configDetailInfo != null) {
            stmt.bindString(4, configDetailInfo);
        }
 
        String dataVersion = entity.getDataVersion();
        if (dataVersion != null) {
            stmt.bindString(5, dataVersion);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime);
        }
 
        Long modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(7, modifiedTime);
        }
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
 
        String localData1 = entity.getLocalData1();
        if (localData1 != null) {
            stmt.bindString(18, localData1);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor position of this entity's first column, so the key is read from
        // offset + 0. For example, with offset 0 it reads column 0, and a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public UserConfigEntity readEntity(Cursor cursor, int offset) {
        // The values are passed to the all-arguments constructor in ordinal order. The NOT NULL
        // columns (2, 7, 8, 9) are read directly with getInt or getLong, and every other column
        // maps NULL to null.
        UserConfigEntity entity = new UserConfigEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // indexId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.getInt(offset + 2), // configType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // configDetailInfo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dataVersion
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // modifiedTime
            cursor.getInt(offset + 7), // isDelete
            cursor.getLong(offset + 8), // deletedTime
            cursor.getInt(offset + 9), // cloudSyncState
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // guid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // unStructUuid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // data1
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // data2
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // data3
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // data4
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // data5
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // localData1
        );
        return entity;
    }
     
     /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserConfigEntity entity, int offset) {
        // This fills an existing entity instead of creating one, overwriting every field,
        // including the key, from the same column offsets as the constructor path.
        entity.setIndexId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConfigType(cursor.getInt(offset + 2));
        entity.setConfigDetailInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDataVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setModifiedTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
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
        entity.setLocalData1(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserConfigEntity entity, long rowId) {
        // The SQLite row id returned by the insert becomes the entity's key, so later getKey,
        // hasKey and update calls see the stored row.
        entity.setIndexId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserConfigEntity entity) {
        // Unlike hasKey, this accepts a null entity and returns null for it.
        if(entity != null) {
            return entity.getIndexId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserConfigEntity entity) {
        // A key counts as present once indexId is non-null. The entity itself must be non-null
        // here, since getIndexId is called on it directly.
        return entity.getIndexId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run update operations on this table.
        return true;
    }
    
}
