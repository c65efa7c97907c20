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
     * 下载模块，删除下载记录
     *
     * @param downloadEntity 数据
     */
    void onDownloadRemoved(DownloadEntity downloadEntity);

    /**
     * 同步下载模块，同步下载记录
     *
     * @param downloadSimpleEntities 下载记录列表
     */
    void onDownloadsSynced(List<DownloadSimpleEntity> downloadSimpleEntities);
}
