package com.huawei.hinote.data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;

/**
 * 录音标签实体类和PageElement表录音标签相关内容对应
 *
 */
@NotObfuscationPointCut
@Entity(tableName = "recording_tag", indices = {@Index(value = {"ID"}, unique = true)})
public class RecordingTagEntity {
    /**
     * 扩展数据中笔记id对应的键
     */
    @Ignore
    public static final String KEY_OF_EXTEND_DATA_NOTE_ID = "noteId";

    /**
     * 和PageElementEntity中的ID一致
     */
    @ColumnInfo(name = "ID", typeAffinity = ColumnInfo.TEXT)
    private String id;

    /**
     * 和PageElementEntity中的_ID一致
     */
    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true)
    private Long indexId;

    // Owning note id; it can be empty on stored rows, and only getNoteIdOrAutoUpdate resolves and
    // saves it.
    @ColumnInfo(name = "note_id", typeAffinity = ColumnInfo.TEXT)
    private String noteId;

    /**
     * 和PageElementEntity中的NOTE_PAGE_ID一致
     */
    @ColumnInfo(name = "note_page_id", typeAffinity = ColumnInfo.TEXT)
    private String notePageId;

    /**
     * 和PageElementEntity中的PLAYBACK_PROGRESS一致
     */
    @ColumnInfo(name = "tag_progress", typeAffinity = ColumnInfo.TEXT)
    private String tagProgress;

    // Horizontal position in the REAL column "x", copied from the page element in the converting
    // constructor.
    @NonNull
    @ColumnInfo(name = "x", typeAffinity = ColumnInfo.REAL)
    private float positionX;

    // Vertical position in the REAL column "y", copied the same way as positionX.
    @NonNull
    @ColumnInfo(name = "y", typeAffinity = ColumnInfo.REAL)
    private float positionY;

    // Stacking value in the INTEGER column "z", copied from the page element.
    @NonNull
    @ColumnInfo(name = "z", typeAffinity = ColumnInfo.INTEGER)
    private int positionZ;

    @ColumnInfo(name = "file_path", typeAffinity = ColumnInfo.TEXT)
    private String filePath;

    // Integer flag copied from the page element; as a primitive it reads 0 when never set.
    @NonNull
    @ColumnInfo(name = "is_delete", typeAffinity = ColumnInfo.INTEGER)
    private int isDelete;

    // Sync state copied from the page element; 0 when never set.
    @NonNull
    @ColumnInfo(name = "cloud_sync", typeAffinity = ColumnInfo.INTEGER)
    private int cloudSyncState;

    // The column is named "created_ime" exactly, so SQL and migrations that touch it must use that
    // spelling.
    @ColumnInfo(name = "created_ime", typeAffinity = ColumnInfo.INTEGER)
    private Long createTime;

    @ColumnInfo(name = "modified_time", typeAffinity = ColumnInfo.INTEGER)
    private Long modifiedTime;

    // Copied from the page element's unStructUuid.
    @ColumnInfo(name = "unstruct_uuid", typeAffinity = ColumnInfo.TEXT)
    private String unStructUuid;

    /**
     * 和PageElementEntity中的CONTENT_TEXT一致
     */
    @ColumnInfo(name = "tag_num", typeAffinity = ColumnInfo.TEXT)
    private String tagNum;

    // Extension text; getNoteIdOrAutoUpdate reads the "noteId" key from it through
    // ExtendDataProcessUtils.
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

    // The converting constructor does not set attachmentId, localData1 or guid, so they stay null
    // unless their setters are called.
    @ColumnInfo(name = "attachment_id", typeAffinity = ColumnInfo.TEXT)
    private String attachmentId;

    @ColumnInfo(name = "local_data1", typeAffinity = ColumnInfo.TEXT)
    private String localData1;

    @ColumnInfo(name = "GUID", typeAffinity = ColumnInfo.TEXT)
    private String guid;

    public String getAttachmentId() {
        return attachmentId;
    }

    public int getCloudSyncState() {
        return cloudSyncState;
    }

    // A null field is reported as 0L, so callers that unbox the result never hit null; the field
    // itself stays null in the database.
    public Long getCreateTime() {
        return createTime == null ? 0L : createTime;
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

    public String getFilePath() {
        return filePath;
    }

    public String getGuid() {
        return guid;
    }

    public String getId() {
        return id;
    }

    public Long getIndexId() {
        return indexId;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public String getLocalData1() {
        return localData1;
    }

    public Long getModifiedTime() {
        // Same null-to-0L rule as getCreateTime.
        return modifiedTime == null ? 0L : modifiedTime;
    }

    /**
     * 获取当前录音标签的隶属笔记的笔记id
     *
     * @return 隶属笔记id
     */
    public String getNoteId() {
        // Returns the stored value as it is, which may be null or empty; callers that need a
        // resolved id use getNoteIdOrAutoUpdate.
        return noteId;
    }

    /**
     * 获取当前录音标签的隶属的笔记的笔记id
     *
     * @return 隶属笔记id（为空或使用pageId查询时异常，返回空字符串）
     */
    @Ignore
    public String getNoteIdOrAutoUpdate() {
        // Resolution runs only while noteId is empty per StringUtils.isEmpty; once a non-empty id
        // is cached, later calls return it without touching the database.
        if (StringUtils.isEmpty(noteId)) {
            // 数据拓展点中有笔记id时直接使用
            String extendData = ExtendDataProcessUtils.getExtendValue(getData1(),
                    KEY_OF_EXTEND_DATA_NOTE_ID);
            // The extension value is trimmed before caching, so " n1 " becomes "n1".
            if (!StringUtils.isEmpty(extendData)) {
                noteId = extendData.trim();
            } else {
                // 否则通过pageId查询所属页面获取笔记id
                @SuppressWarnings("SpellCheckingInspection") NotePageEntity pageInfo =
                        NotePageDaoImpl.getInstance().getPageInfo(notePageId);
                // When no page is found the id becomes "", so the next call repeats the lookup and
                // the write.
                noteId = pageInfo == null ? "" : pageInfo.getNotesId();
            }
            // The write-back runs in both branches, even when the resolved id is "", and it runs
            // on the calling thread.
            AppDatabase.getInstance().getRecordingTagDao().insertOrReplace(this);
        }
        return noteId;
    }

    public String getNotePageId() {
        return notePageId;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public int getPositionZ() {
        return positionZ;
    }

    public String getTagNum() {
        return tagNum;
    }

    public String getTagProgress() {
        return tagProgress;
    }

    public String getUnStructUuid() {
        return unStructUuid;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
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

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndexId(Long indexId) {
        this.indexId = indexId;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setLocalData1(String localData1) {
        this.localData1 = localData1;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * 设置当前录音标签的隶属笔记的笔记id
     *
     * @param noteId 隶属笔记id
     */
    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setNotePageId(String notePageId) {
        this.notePageId = notePageId;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public void setPositionZ(int positionZ) {
        this.positionZ = positionZ;
    }

    public void setTagNum(String tagNum) {
        this.tagNum = tagNum;
    }

    public void setTagProgress(String tagProgress) {
        this.tagProgress = tagProgress;
    }

    public void setUnStructUuid(String unStructUuid) {
        this.unStructUuid = unStructUuid;
    }

    // Room builds rows with this constructor because the other one is marked @Ignore.
    public RecordingTagEntity() {
    }

    // Maps a page element to a tag row; the note id comes from the caller because the element
    // supplies none here.
    @Ignore
    public RecordingTagEntity(PageElementEntity pageElementEntity, String notesId) {
        // Reusing the element's _id and ID keeps the tag row keyed the same as its page element.
        indexId = pageElementEntity.getIndexId();
        id = pageElementEntity.getId();
        notePageId = pageElementEntity.getNotePageId();
        noteId = notesId;
        // Progress is stored as text via String.valueOf, so a progress of 1500 is stored as
        // "1500".
        tagProgress = String.valueOf(pageElementEntity.getPlaybackProgress());
        positionX = pageElementEntity.getPositionX();
        positionY = pageElementEntity.getPositionY();
        positionZ = pageElementEntity.getPositionZ();
        filePath = pageElementEntity.getFilePath();
        isDelete = pageElementEntity.getIsDelete();
        cloudSyncState = pageElementEntity.getCloudSyncState();
        createTime = pageElementEntity.getCreateTime();
        modifiedTime = pageElementEntity.getModifiedTime();
        unStructUuid = pageElementEntity.getUnStructUuid();
        // The element's content text becomes the tag number.
        tagNum = pageElementEntity.getContentText();
        data1 = pageElementEntity.getData1();
        data2 = pageElementEntity.getData2();
        data3 = pageElementEntity.getData3();
        data4 = pageElementEntity.getData4();
        data5 = pageElementEntity.getData5();
    }
}
