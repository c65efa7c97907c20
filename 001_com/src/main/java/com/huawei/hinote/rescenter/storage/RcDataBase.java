/*
 * Holds the one process-wide Room database named "ResourceCenter", which stores API configs,
 * download tasks and resource sub-list rows at schema version 3. getInstance builds it lazily
 * under double-checked locking on a private lock. It registers the two step migrations that bring
 * a version 1 or 2 file up to 3, and it allows queries on the main thread. Room's implementation
 * class supplies the DAO accessors.
 */
package com.huawei.hinote.rescenter.storage;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.storage.dao.ApiConfigDao;
import com.huawei.hinote.rescenter.storage.dao.DownloadTaskDao;
import com.huawei.hinote.rescenter.storage.dao.ResourceSubListDao;
import com.huawei.hinote.rescenter.storage.entity.ApiConfigEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.ResourceSubListEntity;
import com.huawei.hinote.rescenter.utils.Logger;

@Database(entities = {ApiConfigEntity.class, DownloadEntity.class, ResourceSubListEntity.class},
    version = 3, exportSchema = false)
public abstract class RcDataBase extends RoomDatabase {
    // volatile so that a thread reading it outside the lock in getInstance sees a fully built
    // database and never a half-published reference.
    private static volatile RcDataBase instance;

    private static final Object lock = new Object();

    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            // Removes the old index on content_id alone, which leaves the way clear for
            // migration2To3's composite index.
            db.execSQL("DROP INDEX index_download_entity_content_id");
        }
    };

    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            // The index name, uniqueness and column order must match what schema validation
            // expects at version 3. Otherwise opening an upgraded file fails.
            db.execSQL("CREATE UNIQUE INDEX index_download_entity_user_Id_content_id ON "
                + "download_entity (user_Id, content_id)");
        }
    };

    public abstract ApiConfigDao apiConfigDao();

    public abstract DownloadTaskDao downloadTaskDao();

    public abstract ResourceSubListDao resourceSubListDao();

    /**
     * Get Instance
     *
     * @return RcDataBase
     */
    public static RcDataBase getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a database.
                if (instance == null) {
                    Logger.warn("ResCenterDataBase", "init DataBase start");
                    instance = Room.databaseBuilder(RcAppManager.getContext(), RcDataBase.class,
                            "ResourceCenter").addMigrations(migration1To2, migration2To3)
                        .allowMainThreadQueries().build();
                    Logger.warn("ResCenterDataBase", "init DataBase ok");
                }
            }
        }
        return instance;
    }
}
