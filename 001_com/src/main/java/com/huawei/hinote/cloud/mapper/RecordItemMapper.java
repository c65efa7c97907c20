/*
 * Copies recording items field by field between the stored entity and the cloud bean. Both
 * directions use the same twenty-one fields, with no extension keys and no derived values. The
 * mapper holds no state and is reached through its static instance.
 */
package com.huawei.hinote.cloud.mapper;

import androidx.annotation.NonNull;

import com.huawei.hinote.cloud.data.RecordItem;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.RecordItemEntity;

/**
 * RecordItemMapper
 *
 */
public class RecordItemMapper {
    /** instance */
    public static final RecordItemMapper instance = new RecordItemMapper();

    /**
     * Private, so the static instance is the only way in.
     */
    private RecordItemMapper() {
    }

    /**
     * 将录音项Bean转换为实体
     *
     * @param recordItem 参数
     * @return 结果
     */
    public RecordItemEntity toEntity(@NonNull RecordItem recordItem) {
        // The argument is marked non-null and is not checked here, unlike in toRecordItem. Each
        // getter result is stored as is, including the five data slots.
        RecordItemEntity entity = new RecordItemEntity();
        entity.setCloudSyncState(recordItem.getCloudSyncState());
        entity.setId(recordItem.getId());
        entity.setNoteId(recordItem.getNoteId());
        entity.setCreateTime(recordItem.getCreateTime());
        entity.setAttachmentIds(recordItem.getAttachmentIds());
        entity.setDuration(recordItem.getDuration());
        entity.setFilePath(recordItem.getFilePath());
        entity.setIndex(recordItem.getIndex());
        entity.setTransText(recordItem.getTransText());
        entity.setTransStatus(recordItem.getTransStatus());
        entity.setTagOffset(recordItem.getTagOffset());
        entity.setGuid(recordItem.getGuid());
        entity.setIsDelete(recordItem.getIsDelete());
        entity.setModifiedTime(recordItem.getModifiedTime());
        entity.setName(recordItem.getName());
        entity.setUnStructUuid(recordItem.getUnStructUuid());
        entity.setData1(recordItem.getData1());
        entity.setData2(recordItem.getData2());
        entity.setData3(recordItem.getData3());
        entity.setData4(recordItem.getData4());
        entity.setData5(recordItem.getData5());

        return entity;
    }

    /**
     * 将录音项实体转换为录音项Bean
     *
     * @param entity 参数
     * @return 结果
     */
    public RecordItem toRecordItem(RecordItemEntity entity) {
        // A null entity is logged at debug level and returns null, so callers must be ready for a
        // null item.
        if (entity == null) {
            Logger.logDebugFormatted("AcmeHiNoteCloud: RecordItemMapper",
                    "transTextEntityToTransText->params is null");
            return null;
        }

        // Mirrors toEntity field for field. A field added to one method must be added to the
        // other, or it will be lost on a round trip between entity and bean.
        RecordItem recordItem = new RecordItem();
        recordItem.setCloudSyncState(entity.getCloudSyncState());
        recordItem.setId(entity.getId());
        recordItem.setNoteId(entity.getNoteId());
        recordItem.setCreateTime(entity.getCreateTime());
        recordItem.setAttachmentIds(entity.getAttachmentIds());
        recordItem.setDuration(entity.getDuration());
        recordItem.setFilePath(entity.getFilePath());
        recordItem.setIndex(entity.getIndex());
        recordItem.setTransText(entity.getTransText());
        recordItem.setTransStatus(entity.getTransStatus());
        recordItem.setTagOffset(entity.getTagOffset());
        recordItem.setGuid(entity.getGuid());
        recordItem.setIsDelete(entity.getIsDelete());
        recordItem.setModifiedTime(entity.getModifiedTime());
        recordItem.setName(entity.getName());
        recordItem.setUnStructUuid(entity.getUnStructUuid());
        // data1 to data5 pass through untouched; this mapper reads and writes no extension keys in
        // them.
        recordItem.setData1(entity.getData1());
        recordItem.setData2(entity.getData2());
        recordItem.setData3(entity.getData3());
        recordItem.setData4(entity.getData4());
        recordItem.setData5(entity.getData5());

        return recordItem;
    }
}
