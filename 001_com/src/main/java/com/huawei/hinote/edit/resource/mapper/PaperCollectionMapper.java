/*
 * Builds a new paper collection row from a resource-center download, copying its id, title, cover
 * URL, user and download path and setting fixed origin, sync and not-deleted values.
 */
package com.huawei.hinote.edit.resource.mapper;

import androidx.annotation.Nullable;

import com.huawei.hinote.data.paper.entity.PaperCollectionEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;

public class PaperCollectionMapper {
    /**
     * Returns null for a null download. Create and modified time come from one current-time
     * reading, so they match.
     */
    @Nullable
    public static PaperCollectionEntity toPaperCollectionEntity(DownloadEntity downloadEntity) {
        if (downloadEntity == null) {
            return null;
        }

        PaperCollectionEntity paperCollectionEntity = new PaperCollectionEntity();
        paperCollectionEntity.setId(downloadEntity.getContentId());
        paperCollectionEntity.setName(downloadEntity.getTitle());
        paperCollectionEntity.setCoverUrl(downloadEntity.getCoverUrl());
        paperCollectionEntity.setOrigin(2);
        paperCollectionEntity.setUserId(downloadEntity.getUserId());
        paperCollectionEntity.setCloudSyncState(1);
        paperCollectionEntity.setDownloadPath(downloadEntity.getDownloadPath());
        paperCollectionEntity.setIsDeleted(0);
        long now = System.currentTimeMillis();
        paperCollectionEntity.setCreateTime(now);
        paperCollectionEntity.setModifiedTime(now);
        return paperCollectionEntity;
    }
}
