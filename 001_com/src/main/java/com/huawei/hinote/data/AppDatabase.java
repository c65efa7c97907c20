/*
 * Declares the app's Room database over 21 entity tables at schema version 33 and hands out one
 * shared instance built on first use. Each abstract getter returns the DAO for one group of tables
 * and is implemented by the subclass that Room generates. The builder lists every upgrade path up
 * to version 33. getInstance and resetInstance lock on the class and share the cached instance and
 * the Application it was built for.
 */
package com.huawei.hinote.data;

import android.app.Application;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.cover.dao.CoverCollectionDao;
import com.huawei.hinote.data.cover.dao.CoverDao;
import com.huawei.hinote.data.cover.entity.CoverCollectionEntity;
import com.huawei.hinote.data.cover.entity.CoverEntity;
import com.huawei.hinote.data.dao.TransTextDao;
import com.huawei.hinote.data.dao.bookmark.BookMarkDao;
import com.huawei.hinote.data.dao.category.CategoryDao;
import com.huawei.hinote.data.dao.clouddatarelation.CloudItemRelationDao;
import com.huawei.hinote.data.dao.folder.FoldersDao;
import com.huawei.hinote.data.dao.note.AttachmentDao;
import com.huawei.hinote.data.dao.note.NoteOutlineDao;
import com.huawei.hinote.data.dao.note.NotesMainDao;
import com.huawei.hinote.data.dao.note.brush.NoteBrushDao;
import com.huawei.hinote.data.dao.note.page.NoteLockDao;
import com.huawei.hinote.data.dao.note.page.NotePageDao;
import com.huawei.hinote.data.dao.recordingtag.RecordItemDao;
import com.huawei.hinote.data.dao.recordingtag.RecordingTagDao;
import com.huawei.hinote.data.dao.refactor.PageElementDao;
import com.huawei.hinote.data.dao.userconfig.UserConfigDao;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.CloudItemRelationEntity;
import com.huawei.hinote.data.entity.FoldersEntity;
import com.huawei.hinote.data.entity.NoteBrushEntity;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.NotePageBookMarkEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.entity.RecordItemEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;
import com.huawei.hinote.data.entity.TransTextEntity;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.paper.dao.PaperCollectionDao;
import com.huawei.hinote.data.paper.dao.PaperDao;
import com.huawei.hinote.data.paper.entity.PaperCollectionEntity;
import com.huawei.hinote.data.paper.entity.PaperEntity;
import com.huawei.hinote.data.sticker.dao.StickerCollectionDao;
import com.huawei.hinote.data.sticker.dao.StickerDao;
import com.huawei.hinote.data.sticker.entity.StickerCollectionEntity;
import com.huawei.hinote.data.sticker.entity.StickerEntity;

/**
 * version must equal the end of the last migration (32 to 33); with exportSchema false Room writes
 * no schema file. A database on disk at a version with no migration path makes Room throw when it
 * opens, because no destructive fallback is set.
 */
@Database(entities = {AttachmentEntity.class, CategoryEntity.class, CloudItemRelationEntity.class,
    NoteBrushEntity.class, NoteLockEntity.class, NoteMainEntity.class, NotePageBookMarkEntity.class,
    NoteOutlineEntity.class, NotePageEntity.class, PageElementEntity.class, RecordingTagEntity.class,
    RecordItemEntity.class, TransTextEntity.class, UserConfigEntity.class, FoldersEntity.class, 
    StickerEntity.class, StickerCollectionEntity.class, CoverEntity.class, CoverCollectionEntity.class,
    PaperEntity.class, PaperCollectionEntity.class}, exportSchema = false, version = 33)
public abstract class AppDatabase extends RoomDatabase {
    // Cached database; read and written only inside the two synchronized static methods, so both
    // share the class lock.
    private static AppDatabase instance;

    // The Application the cached instance was built with; getInstance compares it on every call
    // and rebuilds when the global Application object differs.
    private static Application instanceApplication;

    // Room's generated subclass implements each abstract DAO getter; the same pattern holds for
    // all the getters that follow.
    public abstract NoteBrushDao getNoteBrushDao();

    public abstract RecordItemDao getRecordItemDao();

    public abstract NoteLockDao getNoteLockDao();

    public abstract NoteOutlineDao getNoteOutlineDao();

    public abstract NotePageDao getNotePageDao();

    public abstract AttachmentDao getAttachmentDao();

    public abstract CategoryDao getCategoryDao();

    public abstract PageElementDao getPageElementDao();

    public abstract BookMarkDao getBookMarkDao();

    public abstract NotesMainDao getNotesMainDao();

    public abstract CloudItemRelationDao getCloudItemRelationDao();

    public abstract RecordingTagDao getRecordingTagDao();

    public abstract UserConfigDao getUserConfigDao();

    public abstract FoldersDao getFoldersDao();

    public abstract TransTextDao getTransTextDao();

    public abstract StickerDao getStickerDao();

    public abstract StickerCollectionDao getStickerCollectionDao();

    public abstract CoverDao getCoverDao();

    public abstract CoverCollectionDao getCoverCollectionDao();

    public abstract PaperDao getPaperDao();

    public abstract PaperCollectionDao getPaperCollectionDao();

    // File name Room opens or creates in the app's database directory.
    private static final String DB_NAME = "memo";

    /**
     * 获取实例
     *
     * @return 返回实例
     */
    public static synchronized AppDatabase getInstance() {
        // Lazily builds the single Room instance on first use; later calls return the same object
        // until resetInstance runs or another application (a new process) runs.
        if (instance == null || instanceApplication != AppGlobalContext.getApplication()) {
            // The Application is recorded before the build, so the next call's comparison uses the
            // same object the builder receives.
            instanceApplication = AppGlobalContext.getApplication();
            Logger.logWarnWithTag("AppDatabase", "init DataBase start...");

            // Versions 1 to 26 each have one direct migration to 27, and single steps then run
            // from 27 to 33. For example, a version 5 file runs MIGRATION_5_27, then 27_28 through
            // 32_33 in order. allowMainThreadQueries turns off Room's check that rejects queries
            // on the main thread.
            instance = Room.databaseBuilder(AppGlobalContext.getApplication(), AppDatabase.class, DB_NAME)
                .addMigrations(DbUpgradeHelper.MIGRATION_1_27, DbUpgradeHelper.MIGRATION_2_27,
                    DbUpgradeHelper.MIGRATION_3_27, DbUpgradeHelper.MIGRATION_4_27, DbUpgradeHelper.MIGRATION_5_27,
                    DbUpgradeHelper.MIGRATION_6_27, DbUpgradeHelper.MIGRATION_7_27, DbUpgradeHelper.MIGRATION_8_27,
                    DbUpgradeHelper.MIGRATION_9_27, DbUpgradeHelper.MIGRATION_10_27, DbUpgradeHelper.MIGRATION_11_27,
                    DbUpgradeHelper.MIGRATION_12_27, DbUpgradeHelper.MIGRATION_13_27, DbUpgradeHelper.MIGRATION_14_27,
                    DbUpgradeHelper.MIGRATION_15_27, DbUpgradeHelper.MIGRATION_16_27,
                    DbUpgradeHelper.MIGRATION_17_27, DbUpgradeHelper.MIGRATION_18_27, DbUpgradeHelper.MIGRATION_19_27,
                    DbUpgradeHelper.MIGRATION_20_27, DbUpgradeHelper.MIGRATION_21_27,
                    DbUpgradeHelper.MIGRATION_22_27, DbUpgradeHelper.MIGRATION_23_27, DbUpgradeHelper.MIGRATION_24_27,
                    DbUpgradeHelper.MIGRATION_25_27, DbUpgradeHelper.MIGRATION_26_27,
                    DbUpgradeHelper.MIGRATION_27_28, DbUpgradeHelper.MIGRATION_28_29, DbUpgradeHelper.MIGRATION_29_30,
                    DbUpgradeHelper.MIGRATION_30_31, DbUpgradeHelper.MIGRATION_31_32,
                    DbUpgradeHelper.MIGRATION_32_33)
                .allowMainThreadQueries().build();

            // Room opens the database file on first access, not in build(), so migrations have not
            // run by this point.
            Logger.logWarnWithTag("AppDatabase", "init DataBase ok");
        }
        return instance;
    }

    /**
     * 丢弃当前实例并重新创建
     */
    public static synchronized void resetInstance() {
        // Clearing the field makes the following getInstance call build a fresh Room object even
        // when the Application has not changed.
        instance = null;
        getInstance();
    }
}
