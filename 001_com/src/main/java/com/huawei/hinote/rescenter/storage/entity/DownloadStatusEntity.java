/*
 * Projection of only content_id and resource_status, letting a Room query read a resource's status
 * without loading its whole row.
 */
package com.huawei.hinote.rescenter.storage.entity;

import androidx.room.ColumnInfo;

import lombok.Data;

/**
 * 描述：资源下载状态
 */
@Data
public class DownloadStatusEntity {
    @ColumnInfo(name = "content_id")
    private String contentId;  //资源id
    /**
     * 资源状态
     */
    @ColumnInfo(name = "resource_status", typeAffinity = ColumnInfo.INTEGER)
    private int resourceStatus;
}
