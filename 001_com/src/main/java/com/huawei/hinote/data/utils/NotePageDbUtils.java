/*
 * Factories for unsaved page, attachment and page-element entities. Each one gets a new uuid,
 * cloud sync state 1, and create and modified times set to the current moment. Callers fill in
 * owning ids, paths and any other fields before saving.
 */
package com.huawei.hinote.data.utils;

import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;

/**
 * 笔记页db相关工具类
 */
public class NotePageDbUtils {
    private NotePageDbUtils() {
    }

    /**
     * 创建笔记页
     *
     * @return NotePageEntity
     */
    public static NotePageEntity createNotePage() {
        // Same defaults as the NotePageEntityBuilder constructor, page type 1 and last-page tag 0,
        // but without its white page color.
        NotePageEntity notePageEntity = new NotePageEntity();
        notePageEntity.setId(StringUtils.generateUuid());
        notePageEntity.setPageType(1);
        notePageEntity.setLastPageTag(0);
        notePageEntity.setCloudSyncState(1);
        notePageEntity.setCreateTime(System.currentTimeMillis());
        notePageEntity.setModifiedTime(System.currentTimeMillis());
        return notePageEntity;
    }

    /**
     * 创建AttachmentEntity
     *
     * @return AttachmentEntity
     */
    public static AttachmentEntity createAttachment() {
        AttachmentEntity attachmentEntity = new AttachmentEntity();
        attachmentEntity.setId(StringUtils.generateUuid());
        attachmentEntity.setAttachType(0);
        attachmentEntity.setCloudSyncState(1);
        attachmentEntity.setCreateTime(System.currentTimeMillis());
        attachmentEntity.setModifiedTime(System.currentTimeMillis());
        attachmentEntity.setIsDelete(0);
        // data1 starts from empty extend data holding one entry, key "synDataTpye" with value
        // "memopage", and the key spelling is kept exactly as shown.
        attachmentEntity.setData1(ExtendDataProcessUtils.updateExtendData("", "synDataTpye", "memopage"));
        return attachmentEntity;
    }

    /**
     * 创建PageElementEntity
     *
     * @return PageElementEntity
     */
    public static PageElementEntity createPageElement() {
        // Element type and file path stay unset. NoteSizeUtils counts only elements of type 1, so
        // this element's file is measured there only once a caller sets that type.
        PageElementEntity pageElementEntity = new PageElementEntity();
        pageElementEntity.setId(StringUtils.generateUuid());
        pageElementEntity.setCloudSyncState(1);
        pageElementEntity.setCreateTime(System.currentTimeMillis());
        pageElementEntity.setModifiedTime(System.currentTimeMillis());
        pageElementEntity.setIsDelete(0);
        return pageElementEntity;
    }
}
