/*
 * Moves note categories through the clone channel. On the sender, triggerQuery turns each local
 * category, with its folder, into a JSON row of an id/data cursor. On the receiver, triggerInsert
 * parses one such row and writes it unless the local copy is newer. restoreCategories replays
 * categories staged in HiNoteDatabase's clone table and adds success and fail counts to the
 * caller's bundle. A single shared instance is reached through getInstance.
 */
package com.huawei.hinote.backup.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.gson.JsonSyntaxException;
import com.huawei.hinote.backup.helper.mobile.assistant.MobileAssistantRestore;
import com.huawei.hinote.cloud.data.Category;
import com.huawei.hinote.cloud.data.CategoryContent;
import com.huawei.hinote.cloud.mapper.CategoryMapper;
import com.huawei.hinote.cloud.mapper.FolderMapper;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.HiNoteDatabase;
import com.huawei.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.FoldersEntity;
import com.huawei.hinote.data.entity.clone.CloneCommonEntity;
import com.huawei.hinote.data.entity.clone.CloneDataType;

import java.util.List;

public class CategoryBackupHelper extends AbstractBackupHelper implements MobileAssistantRestore {
    private static final String TAG = "HiNoteBackup::CategoryBackupHelper";

    private static final Object lock = new Object();

    /**
     * volatile together with the locked second null check in getInstance ensures that only one
     * instance is created and that other threads see it fully built.
     */
    private static volatile CategoryBackupHelper instance = null;

    private CategoryBackupHelper() {

    }

    public static CategoryBackupHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CategoryBackupHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Query data
     *
     * @return Cursor Converted query results
     */
    public Cursor triggerQuery() {
        // Each row holds the category id and its JSON. A category whose row throws
        // IllegalArgumentException is skipped with a warning, so the cursor can have fewer rows
        // than categories.
        List<CategoryEntity> categoryList = AppDatabase.getInstance().getCategoryDao().getCategoryList();
        MatrixCursor cursor = new MatrixCursor(new String[] {"id", "data"});

        for (CategoryEntity entity : categoryList) {
            Category category = buildCategory(entity);
            try {
                cursor.addRow(new Object[] {entity.getId(), CloudSyncUtils.toJson(category)});
            } catch (IllegalArgumentException e) {
                Logger.logWarnWithTag(TAG, "triggerQuery exception");
            }
        }

        return cursor;
    }

    private Category buildCategory(CategoryEntity entity) {
        // Looks up the category's folder by folderId and passes the mapped folder to
        // CategoryMapper together with the entity.
        FoldersEntity folder = AppDatabase.getInstance().getFoldersDao().getFolder(entity.getFolderId());
        CategoryContent.Folder folderContent = FolderMapper.INSTANCE.toFolder(folder);
        return CategoryMapper.INSTANCE.toCategory(entity, folderContent);
    }

    @Nullable
    private CategoryEntity parseBackupCategory(String jsonData) {
        Category ct;
        try {
            ct = CloudSyncUtils.fromJson(jsonData, Category.class);
        } catch (JsonSyntaxException ex) {
            Logger.logError(TAG, "parseBackupCategory -> parse category error due to json syntax exception");
            return null;
        }

        if (ct == null) {
            Logger.logError(TAG, "parseBackupCategory -> parse category error due to number format exception");
            return null;
        }

        return CategoryMapper.INSTANCE.toCategoryEntity(ct.getContent());
    }

    /**
     * Insert a row of data
     *
     * @param uri Insert, DELETE, or update the URI of the data
     * @param contentValues This row of data
     * @return Uri Unique based on the URI, a row of data
     */
    public Uri triggerInsert(Uri uri, ContentValues contentValues) {
        Logger.logInfoFormatted(TAG, "triggerInsert: start");
        if (contentValues == null || uri == null) {
            Logger.logWarnWithTag(TAG, "triggerInsert -> values or uri is null");
            return Uri.EMPTY;
        }

        // These keys match the column names triggerQuery writes, so rows from the sender can be
        // inserted as they are.
        String identifier = contentValues.getAsString("id");
        String jsonData = contentValues.getAsString("data");

        if (StringUtils.isEmpty(identifier) || StringUtils.isEmpty(jsonData)) {
            Logger.logError(TAG, "triggerInsert -> data is null");
            return Uri.EMPTY;
        }

        CategoryEntity backupCategory = parseBackupCategory(jsonData);
        if (backupCategory == null) {
            Logger.logError(TAG, "triggerInsert -> backupCategory is null");
            return Uri.EMPTY;
        }

        // The local lookup uses the id parsed from the JSON, not the separate "id" value; that
        // value is only checked for being non-empty.
        CategoryEntity localEntity = AppDatabase.getInstance().getCategoryDao().getCategoryById(backupCategory.getId());
        if (localEntity != null && isLocalNewer(localEntity, backupCategory)) {
            Logger.logInfoFormatted(TAG, "triggerInsert -> use local data");
            // Appending id 0 returns a non-empty URI, so keeping the local copy is not reported as
            // a failure.
            return ContentUris.withAppendedId(uri, 0);
        }

        long id = addBackupCategory(backupCategory);
        // A non-positive id from addCategory is treated as a failed insert and gives Uri.EMPTY.
        if (id <= 0) {
            return Uri.EMPTY;
        }

        return ContentUris.withAppendedId(uri, id);
    }

    private boolean isLocalNewer(CategoryEntity localEntity, CategoryEntity newEntity) {
        return CloudSyncUtils.isTimeAfter(localEntity.getModifiedTime(), newEntity.getModifiedTime());
    }

    private long addBackupCategory(CategoryEntity entity) {
        Logger.logDebugFormatted(TAG, "updateBackupCategory");
        return CategoryDaoImpl.getInstance().addCategory(entity);
    }

    /**
     * Categories missing locally are inserted. Existing ones are replaced only when the local
     * modified time fails isTimeNotBefore against the staged one. Entries with empty or
     * unparseable data are skipped.
     */
    public void restoreCategories(String mailBox, Bundle bundle) {
        if (StringUtils.isEmpty(mailBox) || bundle == null) {
            return;
        }

        List<CloneCommonEntity> cloneEntities = HiNoteDatabase.getInstance().queryCloneEntities(CloneDataType.CATEGORY);
        int totalCategories = cloneEntities.size();
        // failCount starts from the value already in the bundle, so failures from earlier restore
        // steps carry into this total.
        int failCount = bundle.getInt("failCount", 0);
        for (CloneCommonEntity commonEntity : cloneEntities) {
            String jsonData = commonEntity.getData();
            if (StringUtils.isEmpty(jsonData)) {
                continue;
            }

            Category category = FastJsonUtil.parseObject(jsonData, Category.class);
            if (category == null || category.getContent() == null) {
                continue;
            }

            CategoryEntity categoryEntity = CategoryMapper.INSTANCE.toCategoryEntity(category.getContent());
            if (categoryEntity == null) {
                continue;
            }

            CategoryEntity localEntity = AppDatabase.getInstance().getCategoryDao().getCategoryById(categoryEntity.getId());
            if (localEntity == null) {
                AppDatabase.getInstance().getCategoryDao().insertOrReplace(categoryEntity);
                continue;
            }

            if (CloudSyncUtils.isTimeNotBefore(localEntity.getModifiedTime(), categoryEntity.getModifiedTime())) {
                continue;
            }

            long id = AppDatabase.getInstance().getCategoryDao().insertOrReplace(categoryEntity);
            if (id >= 0) {
                // success
                continue;
            }

            failCount++;
        }

        // Example: 5 staged categories with an incoming failCount of 1 and no new failures add 4
        // to successCount and store 1. Skipped entries are counted here as successes.
        bundle.putInt("successCount", bundle.getInt("successCount", 0) + (totalCategories - failCount));
        bundle.putInt("failCount", failCount);
    }
}
