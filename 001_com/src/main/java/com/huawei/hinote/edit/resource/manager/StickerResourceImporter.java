/*
 * Applies resource-center sticker downloads to the local store. importResource turns a download
 * into a sticker collection plus its stickers and saves both through the repository.
 * deleteResource soft-deletes a collection and every sticker in its category directly through the
 * database DAOs. Both paths post a StickerRefreshMsg on the default EventBus only when they return
 * true, so listeners refresh after the data has been written. One repository instance serves every
 * import.
 */
package com.huawei.hinote.edit.resource.manager;

import com.huawei.hinote.cloud.message.StickerRefreshMsg;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.edit.resource.mapper.StickerCollectionMapper;
import com.huawei.hinote.edit.resource.mapper.StickerMapper;
import com.huawei.hinote.edit.resource.model.Sticker;
import com.huawei.hinote.edit.resource.model.StickerCollection;
import com.huawei.hinote.edit.resource.repository.StickerRepository;
import com.huawei.hinote.edit.resource.repository.StickerRepositoryImpl;
import com.huawei.hinote.edit.resource.util.StickerUtil;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StickerResourceImporter extends ResourceImporter {
    private static final String TAG = "StickerResourceImporter";

    private final StickerRepository repository = new StickerRepositoryImpl();

    /**
     * Returns false without touching the database when the entity or its content id is null. The
     * content id is used both as the collection id and as the category id of the stickers.
     */
    @Override
    protected boolean deleteResource(DownloadSimpleEntity downloadSimpleEntity) {
        if (downloadSimpleEntity == null) {
            Logger.logWarnWithTag(TAG, "deleteResource: downloadSimpleEntity is null.");
            return false;
        }
        String id = StickerCollectionMapper.getCollectionId(downloadSimpleEntity);
        if (id == null) {
            Logger.logWarnWithTag(TAG, "deleteResource: sticker collectionId is null.");
            return false;
        }
        Logger.logDebugFormatted(TAG, "deleteResource: collection id {0}", id);
        // One timestamp is taken so the collection and its stickers carry the same deletion time.
        long now = System.currentTimeMillis();
        AppDatabase.getInstance().getStickerCollectionDao().markDeleted(id, now);
        AppDatabase.getInstance().getStickerDao().markCategoryDeleted(id, now);
        EventBus.getDefault().post(new StickerRefreshMsg(TAG));
        return true;
    }

    @Override
    protected boolean importResource(DownloadEntity downloadEntity) {
        if (downloadEntity == null) {
            Logger.logWarnWithTag(TAG, "importIfNotExists: downloadEntity can not be null.");
            return false;
        }
        StickerCollection stickerCollection = StickerCollectionMapper.toStickerCollection(downloadEntity);
        if (stickerCollection == null) {
            Logger.logWarnWithTag(TAG, "importIfNotExists: collection is null.");
            return false;
        }
        // Overwrites the create and modified times that the mapper copied from the download with
        // the local import time.
        long now = System.currentTimeMillis();
        stickerCollection.setCreateTime(now);
        stickerCollection.setModifiedTime(now);
        repository.saveStickerCollection(stickerCollection);
        // The mapper gives the new collection order 0, so every other collection is shifted after
        // the save. Excluding the just-saved id keeps the new collection at the front.
        repository.increaseCollectionOrderExcluding(stickerCollection.getId());

        List<Sticker> stickers = StickerMapper.toStickers(downloadEntity);
        // An explicit Iterator is used so failed stickers can be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Sticker> iterator = stickers.iterator();
        while (iterator.hasNext()) {
            // duplicates are copied and renamed to stickerId_originalFileName
            Sticker next = iterator.next();
            // Any positive count for the sticker's name marks it as a duplicate. A count of zero
            // leaves the sticker unchanged.
            int countResult = repository.countStickersInCollection(next.getName());
            if (countResult <= 0) {
                continue;
            }
            Logger.logDebugFormatted(TAG, "importIfNotExists: detected duplicate {0}", next.getId());
            File originFile = new File(next.getResourcePath());
            // Example: a sticker with id "s1" and file ".../a.png" is copied into the stickers
            // directory as "s1_a.png", and its name and path then point at the copy.
            String newFileName = next.getId() + "_" + originFile.getName();
            String newPath = StickerUtil.getStickersDirectory() + File.separator + newFileName;
            try {
                FileUtils.copyFile(originFile, new File(newPath));
                next.setName(newFileName);
                next.setResourcePath(newPath);
                Logger.logDebugFormatted(TAG, "importIfNotExists: copy and rename success");
            } catch (IOException e) {
                Logger.logError(TAG, "importIfNotExists: copy failed, sticker will be dropped.");
                iterator.remove();
            }
        }

        // This branch is reached with an empty list when the download had no sub files or every
        // copy failed. The collection saved above stays in place and no refresh is posted.
        if (CollectionUtils.isEmpty(stickers)) {
            Logger.logWarnWithTag(TAG, "importIfNotExists: stickers is empty.");
            return false;
        }
        repository.saveStickers(stickers);
        EventBus.getDefault().post(new StickerRefreshMsg(TAG));
        return true;
    }
}
