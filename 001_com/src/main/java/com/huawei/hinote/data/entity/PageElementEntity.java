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
 * 页面元素数据对象
 */
@NotObfuscationPointCut
@Entity(
        tableName = "page_element",
        indices = {@Index(value = "ID", unique = true)})
public class PageElementEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 空实体
     */
    @Ignore
    public static final PageElementEntity EMPTY = null;

    /**
     * 在内存中，声明为Ignore，不映射数据库字段：是否需要决定元素的最后位置
     */
    @Ignore
    private boolean needDecideLastPosition;

    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true)
    private Long indexId;

    @ColumnInfo(name = "ID", typeAffinity = ColumnInfo.TEXT)
    private String id;

    @ColumnInfo(name = "note_page_id", typeAffinity = ColumnInfo.TEXT)
    private String notePageId;

    @NonNull
    @ColumnInfo(name = "element_type", typeAffinity = ColumnInfo.INTEGER)
    private int elementType;

    @NonNull
    @ColumnInfo(name = "x", typeAffinity = ColumnInfo.REAL)
    private float positionX;

    @NonNull
    @ColumnInfo(name = "y", typeAffinity = ColumnInfo.REAL)
    private float positionY;

    @NonNull
    @ColumnInfo(name = "z", typeAffinity = ColumnInfo.INTEGER)
    private int positionZ;

    @NonNull
    @ColumnInfo(name = "WIDTH", typeAffinity = ColumnInfo.REAL)
    private float width;

    @NonNull
    @ColumnInfo(name = "HEIGHT", typeAffinity = ColumnInfo.REAL)
    private float height;

    @NonNull
    @ColumnInfo(name = "ANGLE", typeAffinity = ColumnInfo.REAL)
    private float angle;

    @ColumnInfo(name = "content_text", typeAffinity = ColumnInfo.TEXT)
    private String contentText;

    @ColumnInfo(name = "HTML", typeAffinity = ColumnInfo.TEXT)
    private String html;

    @ColumnInfo(name = "file_path", typeAffinity = ColumnInfo.TEXT)
    private String filePath;

    @NonNull
    @ColumnInfo(name = "playback_progress", typeAffinity = ColumnInfo.INTEGER)
    private int playbackProgress;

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
    @ColumnInfo(name = "scale", typeAffinity = ColumnInfo.REAL)
    private float scale;

    @NonNull
    @ColumnInfo(name = "sourceDpi", typeAffinity = ColumnInfo.INTEGER)
    private int sourceDpi;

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

    @NonNull
    @ColumnInfo(name = "type", typeAffinity = ColumnInfo.INTEGER)
    private int type;

    @ColumnInfo(name = "stretch_splits", typeAffinity = ColumnInfo.TEXT)
    private String stretchSplits;

    public PageElementEntity() {
    }

    /**
     * 旧数据库（greenDAO）读出一行时使用的构造函数，参数按其列顺序
     */
    @Ignore
    public PageElementEntity(Long indexId,
            String id,
            String notePageId,
            int elementType,
            float positionX,
            float positionY,
            int positionZ,
            float width,
            float height,
            float angle,
            String contentText,
            String html,
            String filePath,
            int playbackProgress,
            int cloudSyncState,
            Long createTime,
            Long modifiedTime,
            int isDelete,
            String unStructUuid,
            float scale,
            String data1,
            String data2,
            String data3,
            String data4,
            String data5) {
        this.indexId = indexId;
        this.id = id;
        this.notePageId = notePageId;
        this.elementType = elementType;
        this.positionX = positionX;
        this.positionY = positionY;
        this.positionZ = positionZ;
        this.width = width;
        this.height = height;
        this.angle = angle;
        this.contentText = contentText;
        this.html = html;
        this.filePath = filePath;
        this.playbackProgress = playbackProgress;
        this.cloudSyncState = cloudSyncState;
        this.createTime = createTime;
        this.modifiedTime = modifiedTime;
        this.isDelete = isDelete;
        this.unStructUuid = unStructUuid;
        this.scale = scale;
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

    public String getNotePageId() {
        return notePageId;
    }

    public void setNotePageId(String notePageId) {
        this.notePageId = notePageId;
    }

    public int getElementType() {
        return elementType;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public int getPositionZ() {
        return positionZ;
    }

    public void setPositionZ(int positionZ) {
        this.positionZ = positionZ;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getPlaybackProgress() {
        return playbackProgress;
    }

    public void setPlaybackProgress(int playbackProgress) {
        this.playbackProgress = playbackProgress;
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

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getSourceDpi() {
        return sourceDpi;
    }

    public void setSourceDpi(int sourceDpi) {
        this.sourceDpi = sourceDpi;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStretchSplits() {
        return stretchSplits;
    }

    public void setStretchSplits(String stretchSplits) {
        this.stretchSplits = stretchSplits;
    }

    public boolean isNeedDecideLastPosition() {
        return needDecideLastPosition;
    }

    public void setNeedDecideLastPosition(boolean needDecideLastPosition) {
        this.needDecideLastPosition = needDecideLastPosition;
    }
}
