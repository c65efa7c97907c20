package com.huawei.hinote.rescenter.api.interfaces;

import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;

import java.util.List;

/**
 * HiNoteFeatureBridge 功能桥接类
 */
public interface HiNoteFeatureBridge {
    /**
     * 下载模块，增加下载记录
     *
     * @param downloadEntity 数据
     */
    void onDownloadAdded(DownloadEntity downloadEntity);

    /**
     * 使用已下载的资源（导入资源）
     *
     * @param downloadEntity 数据
     */
    void importResource(DownloadEntity downloadEntity);

    /**
     * 下载模块，删除下载记录
     *
     * @param downloadSimpleEntities 已删除的下载记录列表
     */
    void onResourcesDeleted(List<DownloadSimpleEntity> downloadSimpleEntities);
}
