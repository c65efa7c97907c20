/*
 * Maps transcription texts between the stored entity and the cloud bean. The entity's noteId and
 * recordId have no bean field. toTranstext therefore packs them into the bean's data1 under the
 * noteId and recordId keys, and toEntity reads them back from those keys. The other fields are
 * copied directly.
 */
package com.huawei.hinote.cloud.mapper;

import androidx.annotation.NonNull;

import com.huawei.hinote.cloud.data.Transtext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.data.entity.TransTextEntity;

/**
 * TransTextMapper
 *
 */
public class TransTextMapper {
    /** instance */
    public static final TransTextMapper instance = new TransTextMapper();

    private TransTextMapper() {
    }

    /**
     * 转写文本转Bean
     *
     * @param entity 参数
     * @return 结果
     */
    public Transtext toTranstext(TransTextEntity entity) {
        // A null entity is logged and returns null.
        if (entity == null) {
            Logger.logDebugFormatted("AcmeHiNoteCloud: TransTextMapper",
                    "transTextEntityToTransText->params is null");
            return null;
        }

        Transtext transtext = new Transtext();
        transtext.setNoteAttachmentId(entity.getNoteAttachmentId());
        transtext.setCloudSyncState(entity.getCloudSyncState());
        transtext.setId(entity.getId());
        transtext.setTaskId(entity.getTaskId());
        transtext.setTransTextType(entity.getTransTextType());
        transtext.setContentText(entity.getContentText());

        // Built in a local variable from the entity's data1, so the entity itself is not changed.
        // The second call starts from the first call's result, so both keys end up in one string.
        String data1 = ExtendDataProcessUtils.updateExtendData(entity.getData1(),
                "noteId", entity.getNoteId());
        data1 = ExtendDataProcessUtils.updateExtendData(data1,
                "recordId", entity.getRecordId());
        transtext.setData1(data1);
        transtext.setData2(entity.getData2());
        transtext.setData3(entity.getData3());
        transtext.setData4(entity.getData4());
        transtext.setData5(entity.getData5());
        return transtext;
    }

    /**
     * 转写文本Bean转实体
     *
     * @param transtext Bean
     * @return 结果
     */
    public TransTextEntity toEntity(@NonNull Transtext transtext) {
        // The argument must not be null. noteId and recordId are read from data1, and data1 is
        // then copied as is, so the keys also remain inside the entity's data1. The key names must
        // match those used in toTranstext.
        TransTextEntity entity = new TransTextEntity();
        entity.setId(transtext.getId());
        entity.setNoteId(
                ExtendDataProcessUtils.getExtendValue(transtext.getData1(), "noteId"));
        entity.setRecordId(
                ExtendDataProcessUtils.getExtendValue(transtext.getData1(), "recordId"));
        entity.setNoteAttachmentId(transtext.getNoteAttachmentId());
        entity.setTaskId(transtext.getTaskId());
        entity.setTransTextType(transtext.getTransTextType());
        entity.setContentText(transtext.getContentText());
        entity.setCloudSyncState(transtext.getCloudSyncState());
        entity.setData1(transtext.getData1());
        entity.setData2(transtext.getData2());
        entity.setData3(transtext.getData3());
        entity.setData4(transtext.getData4());
        entity.setData5(transtext.getData5());
        return entity;
    }
}
