/*
 * Converts sticker collections between three shapes: a resource-center download, the in-memory
 * StickerCollection model and the StickerCollectionEntity database row. The entity has a single
 * icon column, and both conversion directions use the origin value to decide whether that column
 * holds the icon URL or the local icon path. As a result, a round trip through
 * fromStickerCollectionEntity and toStickerCollectionEntity keeps using the same field.
 * getCollectionId supplies the id that StickerResourceImporter uses when deleting a downloaded
 * collection.
 */
package com.huawei.hinote.edit.resource.mapper;

import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sticker.entity.StickerCollectionEntity;
import com.huawei.hinote.edit.resource.model.StickerCollection;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;

public class StickerCollectionMapper {
    private static final String TAG = "StickerCollectionMapper";

    /**
     * Returns null for a null download. The cover URL fills both icon path and icon URL, so
     * whichever field the origin check later reads holds it. StickerResourceImporter replaces the
     * times copied here with the import time.
     */
    @Nullable
    public static StickerCollection toStickerCollection(DownloadEntity downloadEntity) {
        if (downloadEntity == null) {
            return null;
        }
        StickerCollection stickerCollection = new StickerCollection();
        stickerCollection.setId(downloadEntity.getContentId());
        stickerCollection.setIconPath(downloadEntity.getCoverUrl());
        stickerCollection.setIconUrl(downloadEntity.getCoverUrl());
        stickerCollection.setName(downloadEntity.getTitle());
        stickerCollection.setCreateTime(downloadEntity.getCreateTime());
        stickerCollection.setModifiedTime(downloadEntity.getModifiedTime());
        stickerCollection.setSystemCollection(false);
        stickerCollection.setMutable(false);
        stickerCollection.setCloudSyncState(1);
        // 添加到最前面，需要更新别的贴纸合集的order
        stickerCollection.setOrder(0);

        stickerCollection.setOrigin(2);
        return stickerCollection;
    }

    /**
     * Returns the download's content id, or logs a warning and returns null when the entity is
     * null.
     */
    public static String getCollectionId(DownloadSimpleEntity downloadSimpleEntity) {
        if (downloadSimpleEntity == null) {
            Logger.logWarnWithTag(TAG, "downloadSimpleEntity is null, return null.");
            return null;
        }
        return downloadSimpleEntity.getContentId();
    }

    /**
     * Returns null for a null row. Mutable is true only for flag value 1, and every collection
     * read here is marked as non-system.
     */
    public static StickerCollection fromStickerCollectionEntity(StickerCollectionEntity stickerCollectionEntity) {
        if (stickerCollectionEntity == null) {
            return null;
        }
        StickerCollection stickerCollection = new StickerCollection();
        stickerCollection.setId(stickerCollectionEntity.getId());
        stickerCollection.setName(stickerCollectionEntity.getName());
        stickerCollection.setMutable(stickerCollectionEntity.getMutableFlag() == 1);
        stickerCollection.setOrder(stickerCollectionEntity.getOrder());
        stickerCollection.setOrigin(stickerCollectionEntity.getOrigin());
        // user created by default
        stickerCollection.setSystemCollection(false);
        stickerCollection.setCreateTime(stickerCollectionEntity.getCreateTime());
        stickerCollection.setModifiedTime(stickerCollectionEntity.getModifiedTime());
        // For origin 2 the stored icon column is read as a URL; for every other origin it is read
        // as a local path.
        if (stickerCollectionEntity.getOrigin() == 2) {
            stickerCollection.setIconUrl(stickerCollectionEntity.getIconPath());
        } else {
            stickerCollection.setIconPath(stickerCollectionEntity.getIconPath());
        }
        stickerCollection.setIsDeleted(stickerCollectionEntity.getIsDeleted());
        stickerCollection.setDeleteTime(stickerCollectionEntity.getDeleteTime());
        stickerCollection.setCloudSyncState(stickerCollectionEntity.getCloudSyncState());
        return stickerCollection;
    }

    /**
     * Returns null for a null model. Mutable is written as flag 1 or 0.
     */
    public static StickerCollectionEntity toStickerCollectionEntity(StickerCollection stickerCollection) {
        if (stickerCollection == null) {
            return null;
        }
        StickerCollectionEntity stickerCollectionEntity = new StickerCollectionEntity();
        stickerCollectionEntity.setId(stickerCollection.getId());
        stickerCollectionEntity.setName(stickerCollection.getName());
        stickerCollectionEntity.setOrder(stickerCollection.getOrder());
        stickerCollectionEntity.setMutableFlag(stickerCollection.isMutable() ? 1 : 0);
        stickerCollectionEntity.setOrigin(stickerCollection.getOrigin());

        // Mirrors fromStickerCollectionEntity: origin 2 stores the icon URL in the icon column,
        // and other origins store the icon path.
        if (stickerCollection.getOrigin() == 2) {
            stickerCollectionEntity.setIconPath(stickerCollection.getIconUrl());
        } else {
            stickerCollectionEntity.setIconPath(stickerCollection.getIconPath());
        }

        stickerCollectionEntity.setCloudSyncState(stickerCollection.getCloudSyncState());
        stickerCollectionEntity.setIsDeleted(stickerCollection.getIsDeleted());
        stickerCollectionEntity.setDeleteTime(stickerCollection.getDeleteTime());
        stickerCollectionEntity.setCreateTime(stickerCollection.getCreateTime());
        stickerCollectionEntity.setModifiedTime(stickerCollection.getModifiedTime());
        return stickerCollectionEntity;
    }
}
