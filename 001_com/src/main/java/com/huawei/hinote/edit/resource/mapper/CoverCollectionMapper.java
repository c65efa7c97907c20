/*
 * Builds a new cover collection row from a resource-center download, copying its id, title, cover
 * URL, user and download path and setting fixed origin, sync and not-deleted values.
 */
package com.huawei.hinote.edit.resource.mapper;

import androidx.annotation.Nullable;

import com.huawei.hinote.data.cover.entity.CoverCollectionEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;

public class CoverCollectionMapper {
    private CoverCollectionMapper() {
    }

    /**
     * Returns null for a null download. Create and modified time are both set from a single
     * current-time reading, so they match.
     */
    @Nullable
    public static CoverCollectionEntity toCoverCollectionEntity(DownloadEntity downloadEntity) {
        if (downloadEntity == null) {
            return null;
        }
        CoverCollectionEntity coverCollectionEntity = new CoverCollectionEntity();
        coverCollectionEntity.setId(downloadEntity.getContentId());
        coverCollectionEntity.setName(downloadEntity.getTitle());
        coverCollectionEntity.setCoverUrl(downloadEntity.getCoverUrl());
        coverCollectionEntity.setOrigin(2);
        coverCollectionEntity.setUserId(downloadEntity.getUserId());
        coverCollectionEntity.setDownloadPath(downloadEntity.getDownloadPath());
        long now = System.currentTimeMillis();
        coverCollectionEntity.setCreateTime(now);
        coverCollectionEntity.setModifiedTime(now);
        coverCollectionEntity.setIsDeleted(0);
        coverCollectionEntity.setCloudSyncState(1);
        return coverCollectionEntity;
    }
}
