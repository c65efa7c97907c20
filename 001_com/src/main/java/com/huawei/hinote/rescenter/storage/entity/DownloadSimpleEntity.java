/*
 * Lighter view of a download_entity row: it is not an entity, but its @ColumnInfo names match that
 * table's columns, so a Room query selecting them can fill it, leaving out user, checksum, version
 * and size fields.
 */
package com.huawei.hinote.rescenter.storage.entity;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

import lombok.Data;
import lombok.ToString;

/**
 * 描述：资源下载信息
 */
@Data
public class DownloadSimpleEntity {
    @ColumnInfo(name = "_id")
    private int indexId;  //主键id
    /**
     * 资源id
     */
    @ColumnInfo(name = "content_id")
    private String contentId;
    @ColumnInfo(name = "title")
    private String title;
    @ToString.Exclude
    @ColumnInfo(name = "cover_url")
    private String coverUrl;
    /**
     * 下载文件的保存路径
     */
    @ToString.Exclude
    @ColumnInfo(name = "save_path")
    private String savePath;
    /**
     * 文件夹的目录
     */
    @ToString.Exclude
    @ColumnInfo(name = "unzip_path", typeAffinity = ColumnInfo.TEXT)
    private String unzipPath;
    /**
     * 内容类型
     */
    @ColumnInfo(name = "content_type")
    private String contentType;
    /**
     * 下载的状态
     */
    @ColumnInfo(name = "status")
    private int status;
    /**
     * 资源状态
     */
    @ColumnInfo(name = "resource_status", typeAffinity = ColumnInfo.INTEGER)
    private int resourceStatus;
    /**
     * 付费类型
     */
    @ColumnInfo(name = "pay_type", typeAffinity = ColumnInfo.INTEGER)
    private int payType;

    @Ignore
    private boolean isSelect;
    @Ignore
    private boolean isShowSelect;
}
