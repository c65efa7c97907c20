/*
 * Routes resource-center callbacks to the importer that matches each entity's content type, using
 * one ResourceImporterFactory that caches an importer per type. Finished downloads go to
 * importResource and deleted downloads go to deleteResource. Each boolean result is only logged,
 * and types without an importer are skipped. Both entry points are marked for worker threads
 * because the importers write to the database.
 */
package com.huawei.hinote.edit.resource.manager;

import androidx.annotation.WorkerThread;

import com.alibaba.fastjson2.JSON;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;

import java.util.List;

/**
 * 监听资源中心下载情况和加载，并根据回调将结果导入到不同的表中
 */
public class ResourceCenterAware {
    /**
     * Owned by this instance, so importers cached by the factory are reused across calls on the
     * same object.
     */
    private final ResourceImporterFactory importerFactory = new ResourceImporterFactory();

    /**
     * 下载结束将资源导入
     * @param downloadEntity 资源实体类
     */
    @WorkerThread
    public void onDownloadEnd(DownloadEntity downloadEntity) {
        Logger.logDebugFormatted("ResourceCenterAware", "onDownloadEnd: {0}",
                JSON.toJSONString(downloadEntity));
        // downloadEntity must not be null, since getContentType is called on it directly. A null
        // or unknown content type yields an empty Optional, and nothing is imported.
        importerFactory.getImporter(downloadEntity.getContentType())
            .ifPresent(importer -> logImportResult(downloadEntity, importer));
    }

    private static void logImportResult(DownloadEntity entity, ResourceImporter importer) {
        Logger.logDebugFormatted("ResourceCenterAware", "onDownloadEnd: import result {0}",
                importer.importResource(entity));
    }

    /**
     * 处理下载资源删除
     * @param deletedEntities 已删除资源集合
     */
    @WorkerThread
    public void onDownloadsDeleted(List<DownloadSimpleEntity> deletedEntities) {
        // Every entity is logged first, then each is dispatched in list order.
        deletedEntities.forEach(deletedEntity -> Logger.logDebugFormatted("ResourceCenterAware",
                "onDelete: {0}", JSON.toJSONString(deletedEntity)));
        deletedEntities.forEach(this::dispatchDelete);
    }

    private void dispatchDelete(DownloadSimpleEntity deletedEntity) {
        importerFactory.getImporter(deletedEntity.getContentType())
                .ifPresent(importer -> logDeleteResult(deletedEntity, importer));
    }

    private static void logDeleteResult(DownloadSimpleEntity entity, ResourceImporter importer) {
        Logger.logDebugFormatted("ResourceCenterAware", "onDelete: delete result {0}",
                importer.deleteResource(entity));
    }
}
