/*
 * Supplies the concrete Room database behind RcDataBase. It hands out one DAO of each kind per
 * database object and builds the SQLite open helper, whose delegate creates the three tables,
 * validates their shape and wires up change tracking. RoomOpenHelper drives that delegate. On a
 * new file it calls createAllTables and then onCreate. On an older version it calls onPreMigrate,
 * the registered migrations, onValidateSchema and onPostMigrate. Each open finishes in onOpen.
 * clearAllTables, the converter map and the empty auto-migration list answer the remaining
 * RoomDatabase hooks.
 */
package com.huawei.hinote.rescenter.storage;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.huawei.hinote.rescenter.storage.dao.ApiConfigDao;
import com.huawei.hinote.rescenter.storage.dao.ApiConfigDao_Impl;
import com.huawei.hinote.rescenter.storage.dao.DownloadTaskDao;
import com.huawei.hinote.rescenter.storage.dao.DownloadTaskDao_Impl;
import com.huawei.hinote.rescenter.storage.dao.ResourceSubListDao;
import com.huawei.hinote.rescenter.storage.dao.ResourceSubListDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class RcDataBase_Impl extends RcDataBase {
    /**
     * volatile so the unlocked read in the getter sees a fully constructed DAO; the other two DAO
     * fields follow the same pattern.
     */
    private volatile ApiConfigDao apiConfigDao;

    private volatile DownloadTaskDao downloadTaskDao;

    private volatile ResourceSubListDao resourceSubListDao;

    @Override
    public ApiConfigDao apiConfigDao() {
        // Fast path without locking. The null check is repeated inside synchronized(this), so two
        // racing threads still build only one ApiConfigDao_Impl.
        if (this.apiConfigDao != null) {
            return this.apiConfigDao;
        } else {
            synchronized(this) {
                if(this.apiConfigDao == null) {
                    this.apiConfigDao = new ApiConfigDao_Impl(this);
                }
                return this.apiConfigDao;
            }
        }
    }

    @Override
    public DownloadTaskDao downloadTaskDao() {
        // Same double-checked pattern as apiConfigDao(): the DAO is bound to this database and
        // reused for its lifetime.
        if (this.downloadTaskDao != null) {
            return this.downloadTaskDao;
        } else {
            synchronized(this) {
                if(this.downloadTaskDao == null) {
                    this.downloadTaskDao = new DownloadTaskDao_Impl(this);
                }
                return this.downloadTaskDao;
            }
        }
    }

    @Override
    public ResourceSubListDao resourceSubListDao() {
        // Same pattern again, locking on this database object like the other two getters.
        if (this.resourceSubListDao != null) {
            return this.resourceSubListDao;
        } else {
            synchronized(this) {
                if(this.resourceSubListDao == null) {
                    this.resourceSubListDao = new ResourceSubListDao_Impl(this);
                }
                return this.resourceSubListDao;
            }
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version passed to the Delegate must equal the @Database version on RcDataBase.
        // RoomOpenHelper compares it with the version stored in the file to choose between
        // creating, migrating or just opening.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Names, types, NOT NULL flags and primary keys here must agree exactly with
                // onValidateSchema, or a migrated database will fail validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `api_config` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `api_id` TEXT, `api_uri` TEXT, `request_method` TEXT)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_api_config_api_id` ON `api_config` (`api_id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `download_entity` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_Id` TEXT, `content_id` TEXT, `resource_id` TEXT, `title` TEXT, `cover_url` TEXT, `download_path` TEXT, `save_path` TEXT, `unzip_path` TEXT, `content_type` TEXT, `json_info` TEXT, `file_sha` TEXT, `file_name` TEXT, `file_type` TEXT, `status` INTEGER NOT NULL, `created_ime` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `total_size` INTEGER NOT NULL, `pay_type` INTEGER NOT NULL, `resource_status` INTEGER NOT NULL, `version_code` INTEGER NOT NULL, `version_name` TEXT)");
                // A new install gets the composite unique index directly, and a version 2 file
                // gets the same name through migration2To3, so both paths validate.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_download_entity_user_Id_content_id` ON `download_entity` (`user_Id`, `content_id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `resource_sub_list` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_Id` TEXT, `content_id` TEXT, `content_type` TEXT, `resource_id` TEXT, `screen_type` TEXT, `size_type` TEXT, `show_name` TEXT, `file_size` TEXT, `file_path` TEXT)");
                // room_master_table holds the identity hash that RoomOpenHelper reads on each open
                // and compares with the hashes given to its constructor below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1a6a0aa707b9af606c4b1bcae8b230da')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used by RoomOpenHelper only for a destructive migration, which is followed by
                // createAllTables, so all rows in the three tables are lost. The builder in
                // RcDataBase.getInstance does not enable one.
                _db.execSQL("DROP TABLE IF EXISTS `api_config`");
                _db.execSQL("DROP TABLE IF EXISTS `download_entity`");
                _db.execSQL("DROP TABLE IF EXISTS `resource_sub_list`");
                // mCallbacks holds callbacks registered on the builder and may be null. After the
                // drop, each one is told about the destructive migration.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs only after createAllTables on a brand-new file, so callbacks see the
                // freshly created empty tables.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open connection for RoomDatabase. Then the invalidation tracker sets
                // up its bookkeeping before any user callback runs, so changes those callbacks
                // make reach observers.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops any sync triggers Room keeps for FTS tables before migrations alter the
                // schema. This schema declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(
                SupportSQLiteDatabase _db) {
                // Expected api_config shape. Each Column takes the name, SQL type, NOT NULL flag,
                // primary-key position (1 for _id, 0 for the rest), default value and origin.
                final HashMap<String, TableInfo.Column> _columnsApiConfig = new HashMap<>(4);
                _columnsApiConfig.put("_id",
                    new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApiConfig.put("api_id",
                    new TableInfo.Column("api_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApiConfig.put("api_uri",
                    new TableInfo.Column("api_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApiConfig.put("request_method",
                    new TableInfo.Column("request_method", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApiConfig = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesApiConfig = new HashSet<>(1);
                // One unique ascending index on api_id, matching the one createAllTables makes.
                _indicesApiConfig.add(new TableInfo.Index("index_api_config_api_id", true, Arrays.asList("api_id"), Arrays.asList("ASC")));
                final TableInfo _infoApiConfig = new TableInfo("api_config", _columnsApiConfig, _foreignKeysApiConfig, _indicesApiConfig);
                // TableInfo.read inspects the table actually on disk. equals compares columns,
                // foreign keys and indices, so any difference in type, nullability or index fails
                // here.
                final TableInfo _existingApiConfig = TableInfo.read(_db, "api_config");
                // A failed result carries the expected and found descriptions, and RoomOpenHelper
                // turns it into an IllegalStateException, so the database does not open.
                if (! _infoApiConfig.equals(_existingApiConfig)) {
                    return new RoomOpenHelper.ValidationResult(false, "api_config(com.huawei.hinote.rescenter.storage.entity.ApiConfigEntity).\n"
                        + " Expected:\n" + _infoApiConfig + "\n"
                        + " Found:\n" + _existingApiConfig);
                }
                // download_entity has 23 columns. The eight INTEGER columns from status through
                // version_code are NOT NULL, while every TEXT column may hold null.
                final HashMap<String, TableInfo.Column> _columnsDownloadEntity = new HashMap<>(23);
                _columnsDownloadEntity.put("_id",
                    new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("user_Id",
                    new TableInfo.Column("user_Id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("content_id",
                    new TableInfo.Column("content_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("resource_id",
                    new TableInfo.Column("resource_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("title",
                    new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("cover_url",
                    new TableInfo.Column("cover_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("download_path",
                    new TableInfo.Column("download_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("save_path",
                    new TableInfo.Column("save_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("unzip_path",
                    new TableInfo.Column("unzip_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("content_type",
                    new TableInfo.Column("content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("json_info",
                    new TableInfo.Column("json_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("file_sha",
                    new TableInfo.Column("file_sha", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("file_name",
                    new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("file_type",
                    new TableInfo.Column("file_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("status",
                    new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("created_ime",
                    new TableInfo.Column("created_ime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("modified_time",
                    new TableInfo.Column("modified_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("progress",
                    new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("total_size",
                    new TableInfo.Column("total_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("pay_type",
                    new TableInfo.Column("pay_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("resource_status",
                    new TableInfo.Column("resource_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("version_code",
                    new TableInfo.Column("version_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownloadEntity.put("version_name",
                    new TableInfo.Column("version_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadEntity = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesDownloadEntity = new HashSet<>(1);
                // The expected set holds exactly this one index, unique on user_Id then
                // content_id, both ascending. It is what migration2To3 creates, so both upgraded
                // and fresh files match.
                _indicesDownloadEntity.add(new TableInfo.Index("index_download_entity_user_Id_content_id", true, Arrays.asList("user_Id", "content_id"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoDownloadEntity = new TableInfo("download_entity", _columnsDownloadEntity, _foreignKeysDownloadEntity, _indicesDownloadEntity);
                final TableInfo _existingDownloadEntity = TableInfo.read(_db, "download_entity");
                if (! _infoDownloadEntity.equals(_existingDownloadEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "download_entity(com.huawei.hinote.rescenter.storage.entity.DownloadEntity).\n"
                        + " Expected:\n" + _infoDownloadEntity + "\n"
                        + " Found:\n" + _existingDownloadEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsResourceSubList = new HashMap<>(10);
                _columnsResourceSubList.put("_id",
                    new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResourceSubList.put("user_Id",
                    new TableInfo.Column("user_Id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResourceSubList.put("content_id",
                    new TableInfo.Column("content_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResourceSubList.put("content_type",
                    new TableInfo.Column("content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResourceSubList.put("resource_id",
                    new TableInfo.Column("resource_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResourceSubList.put("screen_type",
                    new TableInfo.Column("screen_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResourceSubList.put("size_type",
                    new TableInfo.Column("size_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResourceSubList.put("show_name",
                    new TableInfo.Column("show_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResourceSubList.put("file_size",
                    new TableInfo.Column("file_size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsResourceSubList.put("file_path",
                    new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysResourceSubList = new HashSet<>(0);
                // No index is expected on resource_sub_list.
                final HashSet<TableInfo.Index> _indicesResourceSubList = new HashSet<>(0);
                final TableInfo _infoResourceSubList = new TableInfo("resource_sub_list", _columnsResourceSubList, _foreignKeysResourceSubList, _indicesResourceSubList);
                final TableInfo _existingResourceSubList = TableInfo.read(_db, "resource_sub_list");
                if (! _infoResourceSubList.equals(_existingResourceSubList)) {
                    return new RoomOpenHelper.ValidationResult(false, "resource_sub_list(com.huawei.hinote.rescenter.storage.entity.ResourceSubListEntity).\n"
                        + " Expected:\n" + _infoResourceSubList + "\n"
                        + " Found:\n" + _existingResourceSubList);
                }
                // Reached only when all three tables matched their expected shape.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "1a6a0aa707b9af606c4b1bcae8b230da", "5d3710503b3b37c5b2ef8093747762a4");
        // The file name comes from the builder ("ResourceCenter" in RcDataBase). The factory also
        // comes from the configuration, so Room's default framework helper is used unless the
        // builder supplied another.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only these three tables are observed for changes; there are no FTS shadow tables or
        // views to map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "api_config","download_entity","resource_sub_list");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries are allowed, which
        // RcDataBase.getInstance enables, so the check passes there.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so a failure part way leaves every table
            // unchanged.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `api_config`");
            _db.execSQL("DELETE FROM `download_entity`");
            _db.execSQL("DELETE FROM `resource_sub_list`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally even if a delete failed, checkpointing the write-ahead log into the
            // main file before VACUUM compacts it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction. If the caller already held an outer
            // transaction, endTransaction above leaves it open and VACUUM is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO to the converter classes it requires, so Room can check them against
        // converters supplied on the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(ApiConfigDao.class, ApiConfigDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(DownloadTaskDao.class, DownloadTaskDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ResourceSubListDao.class, ResourceSubListDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are needed, because no auto-migrations exist.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
        @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Empty, so version upgrades rely only on the two manual migrations that RcDataBase
        // registers.
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }
}
