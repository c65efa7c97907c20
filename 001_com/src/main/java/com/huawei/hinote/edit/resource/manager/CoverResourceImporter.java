/*
 * Imports a downloaded cover pack into the local database and removes it again on delete, posting
 * a CoverRefreshMsg on EventBus after each change so cover lists can reload. During import, any
 * cover whose file name already exists in the cover table is copied under a new name into the
 * app's cover directory. Covers whose copy fails are dropped, and the remaining ones are inserted
 * together with their collection row. Deletion removes a collection's covers and its collection
 * row, keyed by the download's content id.
 */
package com.huawei.hinote.edit.resource.manager;

import com.alibaba.fastjson2.JSON;
import com.huawei.hinote.cloud.message.CoverRefreshMsg;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cover.entity.CoverCollectionEntity;
import com.huawei.hinote.data.cover.entity.CoverEntity;
import com.huawei.hinote.edit.resource.mapper.CoverCollectionMapper;
import com.huawei.hinote.edit.resource.mapper.CoverMapper;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 封面导入
 */
public class CoverResourceImporter extends ResourceImporter {
    @Override
    protected boolean importResource(DownloadEntity entity) {
        Logger.logDebugFormatted("CoverResourceImporter", "importIfNotExists: {0}",
                JSON.toJSONString(entity));
        if (entity == null) {
            Logger.logError("CoverResourceImporter", "importIfNoteExists: download entity is null.");
            return false;
        }
        CoverCollectionEntity coverCollectionEntity =
            CoverCollectionMapper.toCoverCollectionEntity(entity);
        if (coverCollectionEntity == null) {
            Logger.logWarnWithTag("CoverResourceImporter", "coverCollectionEntity is null.");
            return false;
        }
        List<CoverEntity> coverEntities = CoverMapper.toCoverEntities(entity);
        // An explicit Iterator is used so that failed covers can be removed while walking the
        // list; removing inside a for-each loop would throw ConcurrentModificationException.
        Iterator<CoverEntity> iterator = coverEntities.iterator();

        while (iterator.hasNext()) {
            CoverEntity entity1 = iterator.next();
            File file = new File(entity1.getFilePath());
            String name = file.getName();
            // Duplicates are found by bare file name across all stored covers. A count of zero
            // leaves the cover's path unchanged.
            int hasDup = AppDatabase.getInstance().getCoverDao().countByFileName(name);
            if (hasDup <= 0) {
                continue;
            }
            Logger.logDebugFormatted("CoverResourceImporter",
                "importIfNoteExists: detect duplicate {0}", entity1.getId());
            // Prefixing the cover id makes the name distinct. For example, id abc with file a.png
            // becomes abc_a.png in the cover directory.
            String nname = entity1.getId() + "_" + file.getName();
            String newPath = getCoverDirectory() + File.separator + nname;
            // 文件复制失败就摒弃该资源
            try {
                // The path is switched only after the copy succeeds.
                FileUtils.copyFile(file, new File(newPath));
                entity1.setFilePath(newPath);
                Logger.logDebugFormatted("CoverResourceImporter",
                    "importIfNotExists: copy and rename success");
            } catch (IOException ioException) {
                Logger.logError("CoverResourceImporter",
                    "importIfNotExists: copy failed, sticker will be dropped.");
                iterator.remove();
            }
        }
        // Covers are inserted before their collection. The collection is still inserted if every
        // cover was dropped.
        AppDatabase.getInstance().getCoverDao().insertAll(coverEntities);
        AppDatabase.getInstance().getCoverCollectionDao().insert(coverCollectionEntity);
        // 更新封面列表
        EventBus.getDefault().post(new CoverRefreshMsg("CoverResourceImporter"));
        return true;
    }

    @Override
    protected boolean deleteResource(DownloadSimpleEntity downloadSimpleEntity) {
        if (downloadSimpleEntity == null) {
            Logger.logWarnWithTag("CoverResourceImporter", "deleteResource: downloadSimpleEntity is null.");
            return false;
        }
        String contentId = downloadSimpleEntity.getContentId();
        // When the table holds no covers for this collection, nothing is deleted, no refresh is
        // posted and the collection row stays.
        if (CollectionUtils.isEmpty(AppDatabase.getInstance().getCoverDao().getCoversByCollectionId(contentId))) {
            Logger.logWarnWithTag("CoverResourceImporter", "deleteResource: cover entities is empty.");
            return false;
        }
        // Both delete counts are only logged, and the method returns true whatever they are.
        int coverCount = AppDatabase.getInstance().getCoverDao().deleteByCollectionId(contentId);
        int coverCollectionCount = AppDatabase.getInstance().getCoverCollectionDao().deleteById(contentId);
        Logger.logDebugFormatted("CoverResourceImporter",
                "deleteResource: {0}, delete cover count {1}, delete cover collection count {2}",
                downloadSimpleEntity.getContentId(), coverCount, coverCollectionCount);
        // 更新封面列表
        EventBus.getDefault().post(new CoverRefreshMsg("CoverResourceImporter"));
        return true;
    }

    /**
     * Resolves the canonical "cover" folder under the app's files directory and creates it if it
     * is missing; the result of mkdir is only logged. Returns null if the canonical path cannot be
     * resolved.
     */
    private static String getCoverDirectory() {
        try {
            String path = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()
                + File.separator + "cover";
            File directory = new File(path);
            if (!directory.exists()) {
                Logger.logDebugFormatted("CoverResourceImporter",
                    "getCoverDirectory: dir not exists, create {0}", directory.mkdir());
            }
            return path;
        } catch (IOException ioe) {
            Logger.logError("CoverResourceImporter", "getCoverDirectory failed due to ioe.");
            return null;
        }
    }
}
