package com.huawei.hinote.data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.io.Serializable;

/**
 * 笔记附件数据对象
 */
@NotObfuscationPointCut
@Entity(
        tableName = "attachment",
        indices = {@Index(value = "ID", unique = true)})
public class AttachmentEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true)
    private Long indexId;

    @ColumnInfo(name = "ID", typeAffinity = ColumnInfo.TEXT)
    private String id;

    @ColumnInfo(name = "notes_id", typeAffinity = ColumnInfo.TEXT)
    private String notesId;

    @ColumnInfo(name = "note_page_id", typeAffinity = ColumnInfo.TEXT)
    private String notePageId;

    @ColumnInfo(name = "page_element_id", typeAffinity = ColumnInfo.TEXT)
    private String pageElementId;

    @NonNull
    @ColumnInfo(name = "attach_type", typeAffinity = ColumnInfo.INTEGER)
    private int attachType;

    @ColumnInfo(name = "file_path", typeAffinity = ColumnInfo.TEXT)
    private String filePath;

    @NonNull
    @ColumnInfo(name = "cloud_sync", typeAffinity = ColumnInfo.INTEGER)
    private int cloudSyncState;

    @ColumnInfo(name = "created_ime", typeAffinity = ColumnInfo.INTEGER)
    private Long createTime;

    @ColumnInfo(name = "modified_time", typeAffinity = ColumnInfo.INTEGER)
    private Long modifiedTime;

    @NonNull
    @ColumnInfo(name = "is_delete", typeAffinity = ColumnInfo.INTEGER)
    private int isDelete;

    @ColumnInfo(name = "unstruct_uuid", typeAffinity = ColumnInfo.TEXT)
    private String unStructUuid;

    @NonNull
    @ColumnInfo(name = "playback_progress", typeAffinity = ColumnInfo.INTEGER)
    private int playbackProgress;

    @ColumnInfo(name = "content_text", typeAffinity = ColumnInfo.TEXT)
    private String contentText;

    @ColumnInfo(name = "DATA1", typeAffinity = ColumnInfo.TEXT)
    private String data1;

    @ColumnInfo(name = "DATA2", typeAffinity = ColumnInfo.TEXT)
    private String data2;

    @ColumnInfo(name = "DATA3", typeAffinity = ColumnInfo.TEXT)
    private String data3;

    @ColumnInfo(name = "DATA4", typeAffinity = ColumnInfo.TEXT)
    private String data4;

    @ColumnInfo(name = "DATA5", typeAffinity = ColumnInfo.TEXT)
    private String data5;

    public AttachmentEntity() {
    }

    /**
     * 旧数据库（greenDAO）读出一行时使用的构造函数，参数按其列顺序
     */
    @Ignore
    public AttachmentEntity(Long indexId,
            String id,
            String notesId,
            String notePageId,
            int attachType,
            String filePath,
            int cloudSyncState,
            Long createTime,
            Long modifiedTime,
            int isDelete,
            String unStructUuid,
            int playbackProgress,
            String contentText,
            String data1,
            String data2,
            String data3,
            String data4,
            String data5) {
        this.indexId = indexId;
        this.id = id;
        this.notesId = notesId;
        this.notePageId = notePageId;
        this.attachType = attachType;
        this.filePath = filePath;
        this.cloudSyncState = cloudSyncState;
        this.createTime = createTime;
        this.modifiedTime = modifiedTime;
        this.isDelete = isDelete;
        this.unStructUuid = unStructUuid;
        this.playbackProgress = playbackProgress;
        this.contentText = contentText;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
    }

    public Long getIndexId() {
        return indexId;
    }

    public void setIndexId(Long indexId) {
        this.indexId = indexId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotesId() {
        return notesId;
    }

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }

    public String getNotePageId() {
        return notePageId;
    }

    public void setNotePageId(String notePageId) {
        this.notePageId = notePageId;
    }

    public String getPageElementId() {
        return pageElementId;
    }

    public void setPageElementId(String pageElementId) {
        this.pageElementId = pageElementId;
    }

    public int getAttachType() {
        return attachType;
    }

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getCloudSyncState() {
        return cloudSyncState;
    }

    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getUnStructUuid() {
        return unStructUuid;
    }

    public void setUnStructUuid(String unStructUuid) {
        this.unStructUuid = unStructUuid;
    }

    public int getPlaybackProgress() {
        return playbackProgress;
    }

    public void setPlaybackProgress(int playbackProgress) {
        this.playbackProgress = playbackProgress;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public String getData5() {
        return data5;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

}
