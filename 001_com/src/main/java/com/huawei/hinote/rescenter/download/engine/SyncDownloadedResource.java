/*
 * Records resources that were downloaded elsewhere as finished local download tasks. startSync
 * hands a non-empty list to the thread pool. There, saveSyncedEntities turns each valid item into
 * a DownloadEntity with status 507 and a placeholder save path, updates any LiveData that
 * DownloadManager holds for that content id, and writes all entities in one batch insert. The
 * class keeps no state; the singleton only gives callers an instance on which to call startSync.
 */
package com.huawei.hinote.rescenter.download.engine;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.storage.RcDataBase;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.SyncDownloadSimpleEntity;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.hinote.rescenter.utils.thread.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步已下载的资源到本地记录
 */
public class SyncDownloadedResource {
    private static final String TAG = "SyncDownloadedResource";

    /**
     * Fixed save path given to synced entries in place of a real file location.
     */
    private static final String TEMPLATE_PATH = "hiNoteSync";

    private static void saveSyncedEntities(List<SyncDownloadSimpleEntity> syncDownloadSimpleEntities) {
        Logger.info(TAG, "syncDownloadedResource start,{0}", syncDownloadSimpleEntities.size());
        List<DownloadEntity> entities = new ArrayList<>();
        for (SyncDownloadSimpleEntity syncDownloadSimpleEntity : syncDownloadSimpleEntities) {
            // Items lacking content id, content type or title are skipped, so the batch can be
            // smaller than the input, even empty.
            if (syncDownloadSimpleEntity == null
                    || ObjectUtils.isEmpty(syncDownloadSimpleEntity.getContentId())
                    || ObjectUtils.isEmpty(syncDownloadSimpleEntity.getContentType())
                    || ObjectUtils.isEmpty(syncDownloadSimpleEntity.getTitle())) {
                continue;
            }
            DownloadEntity entity = new DownloadEntity();
            entity.setContentId(syncDownloadSimpleEntity.getContentId());
            entity.setContentType(syncDownloadSimpleEntity.getContentType());
            entity.setResourceStatus(1);
            entity.setUserId(RcAppManager.getUserIdSha256());
            entity.setCreateTime(System.currentTimeMillis());
            entity.setModifiedTime(System.currentTimeMillis());
            entity.setSavePath(TEMPLATE_PATH);
            entity.setTitle(syncDownloadSimpleEntity.getTitle());
            entity.setCoverUrl(syncDownloadSimpleEntity.getCoverUrl());
            entity.setStatus(507);
            entities.add(entity);
            // The cache is updated per item, before the single database write at the end.
            updateCache(entity);
        }
        Logger.info(TAG, "syncDownloadedResource end ,{0}", entities.size());
        RcDataBase.getInstance().downloadTaskDao().insertAll(entities);
    }

    /**
     * Touches only content ids already tracked by DownloadManager. An empty LiveData receives the
     * new entity; a filled one keeps its own object with path and status overwritten, so its other
     * fields survive. postValue is used because this runs on a pool thread.
     */
    private static void updateCache(DownloadEntity entity) {
        MutableLiveData<DownloadEntity> liveData = DownloadManager.getInstance().getDownloadMap().get(entity.getContentId());
        if (liveData == null) {
            return;
        }
        DownloadEntity cache = liveData.getValue();
        if (cache == null) {
            liveData.postValue(entity);
        } else {
            cache.setSavePath(TEMPLATE_PATH);
            cache.setStatus(507);
            liveData.postValue(cache);
        }
        Logger.info(TAG, "updateCache end ,{0}", entity.getContentId());
    }

    public static SyncDownloadedResource getInstance() {
        return SyncDownloadedHolder.getInstance();
    }

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation ensures a single instance.
     */
    private static final class SyncDownloadedHolder {
        private static final SyncDownloadedResource INSTANCE = new SyncDownloadedResource();

        static SyncDownloadedResource getInstance() {
            return INSTANCE;
        }
    }

    public void startSync(List<SyncDownloadSimpleEntity> syncDownloads) {
        if (ListUtil.isEmpty(syncDownloads)) {
            return;
        }
        // The list is read later on a pool thread, so callers should not change it after this
        // call.
        ThreadPoolUtils.execute(() -> saveSyncedEntities(syncDownloads));
    }
}
