/*
 * Room entity for the download_entity table, holding download metadata per user and resource. The
 * unique index on user_Id and content_id lets each pair appear only once. Columns cover where the
 * file comes from and lands (download, save and unzip paths), its checksum, name and type,
 * download status, progress against total size, pay and resource status, and version. Lombok @Data
 * generates the accessors, equals, hashCode and toString, and the @ToString.Exclude fields keep
 * the user id, cover URL and paths out of that string. subFileList and rootPath are @Ignore, so
 * Room never stores them and rows read back leave them null until code sets them.
 */
package com.huawei.hinote.rescenter.storage.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.hinote.rescenter.ui.main.bean.FileResourceBean;

import java.util.List;

import lombok.Data;
import lombok.ToString;

/**
 * 描述：资源下载信息
 */
@Data
@Entity(tableName = "download_entity", indices = {@Index(unique = true, value = {"user_Id", "content_id"})})
public class DownloadEntity {
    // With autoGenerate, Room treats an indexId of 0 as unset and lets SQLite assign the key on
    // insert, so new rows should leave it at 0.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    private int indexId;  //主键id
    // Together with contentId this forms the unique index, so inserting a second row for the same
    // user and resource hits a constraint; whether that fails or replaces depends on the insert's
    // conflict strategy.
    @ToString.Exclude
    @ColumnInfo(name = "user_Id", typeAffinity = ColumnInfo.TEXT)
    private String userId;
    /**
     * 资源id
     */
    @ColumnInfo(name = "content_id", typeAffinity = ColumnInfo.TEXT)
    private String contentId;
    /**
     * 资源子id
     */
    @ColumnInfo(name = "resource_id", typeAffinity = ColumnInfo.TEXT)
    private String resourceId;
    @ColumnInfo(name = "title", typeAffinity = ColumnInfo.TEXT)
    private String title;
    @ToString.Exclude
    @ColumnInfo(name = "cover_url", typeAffinity = ColumnInfo.TEXT)
    private String coverUrl;
    @ToString.Exclude
    @ColumnInfo(name = "download_path", typeAffinity = ColumnInfo.TEXT)
    private String downloadPath;
    /**
     * 下载文件的保存路径
     */
    @ToString.Exclude
    @ColumnInfo(name = "save_path", typeAffinity = ColumnInfo.TEXT)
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
    @ColumnInfo(name = "content_type", typeAffinity = ColumnInfo.TEXT)
    private String contentType;
    /**
     * json信息
     */
    @ColumnInfo(name = "json_info", typeAffinity = ColumnInfo.TEXT)
    private String jsonInfo;
    /**
     * 文件的sha256
     */
    @ColumnInfo(name = "file_sha", typeAffinity = ColumnInfo.TEXT)
    private String fileSha256;
    /**
     * 文件名字
     */
    @ColumnInfo(name = "file_name", typeAffinity = ColumnInfo.TEXT)
    private String fileName;
    // The creation time column below is spelled created_ime, and SQL against this table must use
    // that exact name.
    @ColumnInfo(name = "file_type", typeAffinity = ColumnInfo.TEXT)
    private String fileType; //文件类型
    /**
     * 下载的状态
     */
    @ColumnInfo(name = "status", typeAffinity = ColumnInfo.INTEGER)
    private int status;
    /**
     * 创建时间
     */
    @ColumnInfo(name = "created_ime", typeAffinity = ColumnInfo.INTEGER)
    private long createTime;  //文件创建时间
    /**
     * 修改时间
     */
    @ColumnInfo(name = "modified_time", typeAffinity = ColumnInfo.INTEGER)
    private long modifiedTime; //文件最后修改时间
    /**
     * 下载的进度
     */
    @ColumnInfo(name = "progress", typeAffinity = ColumnInfo.INTEGER)
    private long progress;//文件的进度
    /**
     * 文件总大小
     */
    @ColumnInfo(name = "total_size", typeAffinity = ColumnInfo.INTEGER)
    private long totalSize; //文件总大小
    /**
     * 付费类型
     */
    @ColumnInfo(name = "pay_type", typeAffinity = ColumnInfo.INTEGER)
    private int payType;
    /**
     * 资源状态
     */
    @ColumnInfo(name = "resource_status", typeAffinity = ColumnInfo.INTEGER)
    private int resourceStatus;
    /**
     * 版本号
     */
    @ColumnInfo(name = "version_code", typeAffinity = ColumnInfo.INTEGER)
    private int versionCode;
    /**
     * 版本名字
     */
    @ColumnInfo(name = "version_name", typeAffinity = ColumnInfo.TEXT)
    private String versionName;
    /**
     * 下载的子文件列表
     */
    @Ignore
    private List<FileResourceBean.SubFileListBean> subFileList;
    /**
     * 根路径
     */
    @Ignore
    private String rootPath;
}
