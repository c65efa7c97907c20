/*
 * Converts attachment records between the local AttachmentEntity and the cloud Attachment, using
 * the shared INSTANCE and copying the same core fields in each direction. The page element id is
 * handled differently from every other field. On the way out it is merged into data1 under the
 * "pageElementId" key. On the way in it is read back out of data1 into its own field, so the cloud
 * side carries it only inside data1. A null argument in either direction is logged at debug level
 * and gives null.
 */
package com.huawei.hinote.cloud.mapper;

import com.huawei.hinote.cloud.data.Attachment;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.data.entity.AttachmentEntity;

/**
 * 云相关类与AttachmentEntity互相转换的实现类
 */
public class AttachmentMapper {
    private static final String TAG = "HwHiNoteCloud: AttachmentMapper";

    /**
     * 更新AttachmentEntity对象需要用到的实例对象
     */
    public static final AttachmentMapper INSTANCE = new AttachmentMapper();

    /**
     * The constructor is private, so callers go through INSTANCE.
     */
    private AttachmentMapper() {
    }

    /**
     * AttachmentEntity 转为Attachment
     *
     * @param attachmentEntity AttachmentEntity实例
     * @return Attachment云附件数据实例，获得错误返回null
     */
    public Attachment toAttachment(AttachmentEntity attachmentEntity) {
        // A null entity yields null rather than an empty Attachment, so callers must check the
        // result before using it.
        if (attachmentEntity == null) {
            Logger.logDebugFormatted(TAG, "attachmentEntityToAttachment->entity is null");
            return null;
        }
        // The fields are copied one by one; none is transformed except data1 below.
        Attachment attachment = new Attachment();
        attachment.setUnStructUuid(attachmentEntity.getUnStructUuid());
        attachment.setId(attachmentEntity.getId());
        attachment.setNotesId(attachmentEntity.getNotesId());
        attachment.setNotePageId(attachmentEntity.getNotePageId());
        attachment.setCloudSyncState(attachmentEntity.getCloudSyncState());
        attachment.setPlaybackProgress(attachmentEntity.getPlaybackProgress());
        attachment.setContentText(attachmentEntity.getContentText());
        attachment.setAttachType(attachmentEntity.getAttachType());
        attachment.setFilePath(attachmentEntity.getFilePath());
        attachment.setIsDelete(attachmentEntity.getIsDelete());
        attachment.setCreateTime(attachmentEntity.getCreateTime());
        attachment.setModifiedTime(attachmentEntity.getModifiedTime());
        // The merged data1 is written back into the caller's entity rather than a copy, so the
        // entity passed in is changed as a side effect. This step must run before data1 is copied
        // on the following lines, or the Attachment would get a data1 without the page element id.
        attachmentEntity.setData1(ExtendDataProcessUtils.updateExtendData(attachmentEntity.getData1(),
                "pageElementId", attachmentEntity.getPageElementId()));
        attachment.setData1(attachmentEntity.getData1());
        attachment.setData2(attachmentEntity.getData2());
        attachment.setData3(attachmentEntity.getData3());
        attachment.setData4(attachmentEntity.getData4());
        attachment.setData5(attachmentEntity.getData5());
        return attachment;
    }

    /**
     * Attachment 转为 AttachmentEntity
     *
     * @param attachment Attachment实例
     * @return AttachmentEntity  AttachmentEntity数据表的实例，获取错误返回null
     */
    public AttachmentEntity toAttachmentEntity(Attachment attachment) {
        // As with toAttachment, null gives null rather than an empty entity.
        if (attachment == null) {
            Logger.logDebugFormatted(TAG, "attachmentToAttachmentEntity->attachment is null");
            return null;
        }
        AttachmentEntity attachmentEntity = new AttachmentEntity();
        attachmentEntity.setId(attachment.getId());
        attachmentEntity.setNotesId(attachment.getNotesId());
        attachmentEntity.setNotePageId(attachment.getNotePageId());
        attachmentEntity.setAttachType(attachment.getAttachType());
        attachmentEntity.setFilePath(attachment.getFilePath());
        attachmentEntity.setCloudSyncState(attachment.getCloudSyncState());
        attachmentEntity.setCreateTime(attachment.getCreateTime());
        attachmentEntity.setModifiedTime(attachment.getModifiedTime());
        attachmentEntity.setIsDelete(attachment.getIsDelete());
        attachmentEntity.setUnStructUuid(attachment.getUnStructUuid());
        attachmentEntity.setPlaybackProgress(attachment.getPlaybackProgress());
        attachmentEntity.setContentText(attachment.getContentText());
        // Recovers the page element id from data1, mirroring the merge in toAttachment. If data1
        // has no "pageElementId" key, the field gets whatever getExtendValue returns for a missing
        // key.
        attachmentEntity.setPageElementId(ExtendDataProcessUtils.getExtendValue(attachment.getData1(),
                "pageElementId"));
        // data1 is copied as received, so the entity keeps the "pageElementId" key inside data1 as
        // well as in its own field.
        attachmentEntity.setData1(attachment.getData1());
        attachmentEntity.setData2(attachment.getData2());
        attachmentEntity.setData3(attachment.getData3());
        attachmentEntity.setData4(attachment.getData4());
        attachmentEntity.setData5(attachment.getData5());
        return attachmentEntity;
    }

}
