package com.huawei.hinote.data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 语音转写数据库实体
 *
 */
@NotObfuscationPointCut
@Entity(tableName = "transtext", indices = {@Index(value = {"ID"}, unique = true)})
public class TransTextEntity {
    // The unique index means a second row with the same ID cannot coexist with the first; how an
    // insert handles the clash depends on the DAO's conflict strategy.
    @ColumnInfo(name = "ID", typeAffinity = ColumnInfo.TEXT)
    private String id;
    // Boxed so that a null value before insert lets SQLite assign the key.
    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true)
    private Long indexId;
    // Owning note id, stored as text and never checked here.
    @ColumnInfo(name = "note_id", typeAffinity = ColumnInfo.TEXT)
    private String noteId;
    // Id of the attachment this transcription belongs to.
    @ColumnInfo(name = "note_attachment_id", typeAffinity = ColumnInfo.TEXT)
    private String noteAttachmentId;
    // Transcribed text; null until it is set.
    @ColumnInfo(name = "content_text", typeAffinity = ColumnInfo.TEXT)
    private String contentText;
    @ColumnInfo(name = "record_id", typeAffinity = ColumnInfo.TEXT)
    private String recordId;
    @ColumnInfo(name = "page_content_id", typeAffinity = ColumnInfo.TEXT)
    private String pageContentId;
    @ColumnInfo(name = "task_id", typeAffinity = ColumnInfo.TEXT)
    private String taskId;
    // Primitive int columns read 0 until set, so 0 is also what an unset type, sync state or
    // status looks like.
    @NonNull
    @ColumnInfo(name = "transtext_type", typeAffinity = ColumnInfo.INTEGER)
    private int transTextType;
    @NonNull
    @ColumnInfo(name = "cloud_sync", typeAffinity = ColumnInfo.INTEGER)
    private int cloudSyncState;
    @NonNull
    @ColumnInfo(name = "transtext_status", typeAffinity = ColumnInfo.INTEGER)
    private int transTextStatus;
    // DATA1 to DATA5 are free text columns with no format imposed by this class.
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

    // Room uses this constructor and then fills every column through the setters.
    public TransTextEntity() {
    }

    public int getCloudSyncState() {
        return cloudSyncState;
    }

    /**
     * 获得语音转写内容
     *
     * @return 语音转写内容
     */
    public String getContentText() {
        // Returns the stored text unchanged, which may be null.
        return contentText;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public String getData3() {
        return data3;
    }

    public String getData4() {
        return data4;
    }

    public String getData5() {
        return data5;
    }

    /**
     * 获得语音转写id
     *
     * @return 语音转写id
     */
    public String getId() {
        return id;
    }

    public Long getIndexId() {
        return indexId;
    }

    /**
     * 获得隶属的附件id
     *
     * @return 附件id
     */
    public String getNoteAttachmentId() {
        return noteAttachmentId;
    }

    /**
     * 获得笔记id
     *
     * @return 笔记id
     */
    public String getNoteId() {
        return noteId;
    }

    /**
     * 获得隶属页面内容id
     *
     * @return 页面内容id
     */
    public String getPageContentId() {
        return pageContentId;
    }

    /**
     * 获得转写记录id
     *
     * @return 转写记录id
     */
    public String getRecordId() {
        return recordId;
    }

    /**
     * 获得语音转写任务id
     *
     * @return 语音转写任务id
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * 获得语音转写状态
     *
     * @return 语音转写状态
     */
    public int getTransTextStatus() {
        return transTextStatus;
    }

    /**
     * 获得转写内容类型
     *
     * @return 转写内容类型
     */
    public int getTransTextType() {
        return transTextType;
    }

    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }

    /**
     * 设置语音转写内容
     *
     * @param contentText 语音转写内容
     */
    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndexId(Long indexId) {
        // Setting a non-null value on a new entity fixes its primary key instead of letting SQLite
        // generate one.
        this.indexId = indexId;
    }

    /**
     * 设置隶属的附件id
     *
     * @param noteAttachmentId 附件id
     */
    public void setNoteAttachmentId(String noteAttachmentId) {
        this.noteAttachmentId = noteAttachmentId;
    }

    /**
     * 设置笔记id
     *
     * @param noteId 笔记id
     */
    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setPageContentId(String pageContentId) {
        this.pageContentId = pageContentId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    // Accepts any int; this class checks no range of statuses.
    public void setTransTextStatus(int transTextStatus) {
        this.transTextStatus = transTextStatus;
    }

    public void setTransTextType(int transTextType) {
        // Accepts any int type value without validation.
        this.transTextType = transTextType;
    }
}
