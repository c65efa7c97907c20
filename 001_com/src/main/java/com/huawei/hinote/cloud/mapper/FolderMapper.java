/*
 * Copies folder records field by field between the cloud CategoryContent.Folder and the local
 * FoldersEntity, using the shared INSTANCE. Both directions copy the same thirteen fields with no
 * transformation. In either direction, a null argument is logged at debug level and gives null.
 */
package com.huawei.hinote.cloud.mapper;

import com.huawei.hinote.cloud.data.CategoryContent;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.FoldersEntity;

/**
 * 这个类是将云相关对象Folder与数据库对象FoldersEntity互相转化的实现
 *
 */
public class FolderMapper {
    private static final String TAG = "HwHiNoteCloud: FolderMapper";

    /**
     * 更新Folder对象需要用到的实例对象
     */
    public static final FolderMapper INSTANCE = new FolderMapper();

    /**
     * The constructor is private, so callers go through INSTANCE.
     */
    private FolderMapper() {
    }

    /**
     * FoldersEntity 转为 Folder
     *
     * @return CategoryContent.Folder Folder实例
     */
    public CategoryContent.Folder toFolder(FoldersEntity params) {
        // Null gives null, so callers that pass the folder on must allow for a missing value.
        if (params == null) {
            Logger.logDebugFormatted(TAG, "folderEntityToFolder->params is null");
            return null;
        }
        CategoryContent.Folder folder = new CategoryContent.Folder();
        folder.setId(params.getId());
        folder.setName(params.getName());
        folder.setCategory(params.getCategory());
        folder.setCloudSyncState(params.getCloudSyncState());
        folder.setDeleteTag(params.getDeleteTag());
        folder.setModifiedTime(params.getModifiedTime());
        folder.setFoldersId(params.getFoldersId());
        folder.setLevel(params.getLevel());
        // data1 to data5 are copied as they are. No extend-data keys are read or merged here,
        // unlike in the category and attachment mappers.
        folder.setData1(params.getData1());
        folder.setData2(params.getData2());
        folder.setData3(params.getData3());
        folder.setData4(params.getData4());
        folder.setData5(params.getData5());
        return folder;
    }

    /**
     * Folder 转为 FoldersEntity
     *
     * @return FoldersEntity Folder的实体类
     */
    public FoldersEntity toFoldersEntity(CategoryContent.Folder params) {
        // Null gives null here too, rather than an empty entity.
        if (params == null) {
            Logger.logDebugFormatted(TAG, "folderToFolderEntity->params is null");
            return null;
        }

        FoldersEntity foldersEntity = new FoldersEntity();
        foldersEntity.setId(params.getId());
        foldersEntity.setName(params.getName());
        foldersEntity.setCategory(params.getCategory());
        foldersEntity.setCloudSyncState(params.getCloudSyncState());
        foldersEntity.setDeleteTag(params.getDeleteTag());
        foldersEntity.setModifiedTime(params.getModifiedTime());
        foldersEntity.setFoldersId(params.getFoldersId());
        foldersEntity.setLevel(params.getLevel());
        // As in toFolder, the extend fields pass through untouched, so the two methods form an
        // exact round trip for these thirteen fields.
        foldersEntity.setData1(params.getData1());
        foldersEntity.setData2(params.getData2());
        foldersEntity.setData3(params.getData3());
        foldersEntity.setData4(params.getData4());
        foldersEntity.setData5(params.getData5());
        return foldersEntity;
    }
}
