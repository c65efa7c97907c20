/*
 * Imports a downloaded paper pack by inserting its papers and then its collection into the
 * database. Deletion does not remove rows: it marks the collection's papers and the collection
 * itself as deleted, stamped with the current time.
 */
package com.huawei.hinote.edit.resource.manager;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.paper.entity.PaperCollectionEntity;
import com.huawei.hinote.data.paper.entity.PaperEntity;
import com.huawei.hinote.edit.resource.mapper.PaperCollectionMapper;
import com.huawei.hinote.edit.resource.mapper.PaperMapper;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;

import java.util.List;

/**
 * 便签纸资源导入
 */
public class PaperResourceImporter extends ResourceImporter {
    @Override
    protected boolean importResource(DownloadEntity entity) {
        // Only the collection mapping is null-checked, and this also catches a null entity. The
        // paper list from PaperMapper is inserted as returned.
        PaperCollectionEntity paperCollectionEntity =
            PaperCollectionMapper.toPaperCollectionEntity(entity);
        if (paperCollectionEntity == null) {
            Logger.logWarnWithTag("PaperResourceImporter",
                "importIfNotExists: download entity is null.");
            return false;
        }
        List<PaperEntity> paperEntities = PaperMapper.toPaperEntities(entity);
        AppDatabase.getInstance().getPaperDao().insertAll(paperEntities);
        AppDatabase.getInstance().getPaperCollectionDao().insert(paperCollectionEntity);
        return true;
    }

    @Override
    protected boolean deleteResource(DownloadSimpleEntity downloadSimpleEntity) {
        if (downloadSimpleEntity == null) {
            Logger.logWarnWithTag("PaperResourceImporter", "deleteResource: downloadSimpleEntity is null.");
            return false;
        }
        String contentId = downloadSimpleEntity.getContentId();
        // A single timestamp is shared by both marks, so papers and their collection record the
        // same deletion time.
        long mEndTime = System.currentTimeMillis();
        int paperCount = AppDatabase.getInstance().getPaperDao().markCollectionDeleted(contentId, mEndTime);
        int collectionCount =
            AppDatabase.getInstance().getPaperCollectionDao().markDeletedById(contentId, mEndTime);
        // The two marked counts are only logged, not checked.
        Logger.logDebugFormatted("PaperResourceImporter",
                "deleteResource: {0}, delete paper count {1}, delete paper collection count {2}",
                downloadSimpleEntity.getContentId(), paperCount, collectionCount);
        return false;
    }
}
