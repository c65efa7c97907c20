/*
 * Converts item-relation records between the local CloudItemRelationEntity and the cloud
 * CloudItemRelationContent, and parses SyncData JSON into a CloudItemRelation. The relation map is
 * the one field that changes shape. On the way out, initRelationMap is called on the entity before
 * its map is read. On the way in, the map is turned into JSON with GsonUtils, stored in
 * relationInfo, and initRelationMap runs afterwards. When given null, the two entity/content
 * conversions return a new empty object, never null, while toCloudItemRelation returns null for
 * null or malformed input.
 */
package com.huawei.hinote.cloud.mapper;

import androidx.annotation.NonNull;

import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.gson.JsonSyntaxException;
import com.huawei.hinote.cloud.data.relation.CloudItemRelation;
import com.huawei.hinote.cloud.data.relation.CloudItemRelationContent;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.data.entity.CloudItemRelationEntity;

/**
 * 云相关类与CloudItemRelationEntity互相转换的实现
 */
public class CloudItemRelationMapper {
    private static final String TAG = "HwHiNoteCloud: CloudDataRelationMapper";

    /**
     * 更新CloudItemRelation对象需要用到的实例对象
     */
    public static final CloudItemRelationMapper INSTANCE = new CloudItemRelationMapper();

    /**
     * The constructor is private, so callers go through INSTANCE.
     */
    private CloudItemRelationMapper() {
    }

    /**
     * CloudItemRelationEntity 转为 CloudItemRelationContent
     *
     * @param cloudItemRelationEntity 数据库实体
     * @return CloudItemRelationContent 实例对象
     */
    public CloudItemRelationContent toCloudItemRelationContent(@NonNull CloudItemRelationEntity cloudItemRelationEntity) {
        // The result is created before the null check, so a null argument still returns a fresh
        // empty content. @NonNull does not stop a null from arriving at run time.
        CloudItemRelationContent content = new CloudItemRelationContent();
        if (cloudItemRelationEntity == null) {
            Logger.logError(TAG, "cloudDataRelationEntityToCloudItemRelationContent entity is null");
            return content;
        }
        content.setId(cloudItemRelationEntity.getId());
        content.setRelationDataType(cloudItemRelationEntity.getRelationDataType());
        content.setRelationDataId(cloudItemRelationEntity.getRelationDataId());
        // This call changes the entity passed in, and it must come before getRelationMap, so the
        // map copied out is read only after initRelationMap has run.
        cloudItemRelationEntity.initRelationMap();
        content.setRelationMap(cloudItemRelationEntity.getRelationMap());
        content.setModifiedTime(cloudItemRelationEntity.getModifiedTime());
        // The entity's isDelete maps to the content's isDeleted; the names differ between the two
        // sides.
        content.setIsDeleted(cloudItemRelationEntity.getIsDelete());
        content.setDeletedTime(cloudItemRelationEntity.getDeletedTime());
        content.setCreateTime(cloudItemRelationEntity.getCreateTime());
        content.setModifiedTime(cloudItemRelationEntity.getModifiedTime());
        content.setCloudSyncState(cloudItemRelationEntity.getCloudSyncState());
        content.setGuid(cloudItemRelationEntity.getGuid());
        content.setUnStructUuid(cloudItemRelationEntity.getUnStructUuid());
        content.setData1(cloudItemRelationEntity.getData1());
        content.setData2(cloudItemRelationEntity.getData2());
        content.setData3(cloudItemRelationEntity.getData3());
        content.setData4(cloudItemRelationEntity.getData4());
        content.setData5(cloudItemRelationEntity.getData5());
        return content;
    }

    /**
     * CloudItemRelationContent 转为 CloudItemRelationEntity
     *
     * @param cloudItemRelationContent 实例对象
     * @return CloudItemRelationEntity 数据库实体
     */
    public CloudItemRelationEntity toCloudItemRelationEntity(@NonNull CloudItemRelationContent cloudItemRelationContent) {
        // As in the opposite direction, a null argument returns this empty entity rather than
        // null.
        CloudItemRelationEntity entity = new CloudItemRelationEntity();
        if (cloudItemRelationContent == null) {
            Logger.logError(TAG, "cloudItemRelationContentToDbEntity content is null");
            return entity;
        }
        entity.setId(cloudItemRelationContent.getId());
        entity.setRelationDataType(cloudItemRelationContent.getRelationDataType());
        entity.setRelationDataId(cloudItemRelationContent.getRelationDataId());
        // The map is stored as a JSON string in relationInfo. initRelationMap is called only after
        // that, so it runs with the new relationInfo already in place.
        entity.setRelationInfo(GsonUtils.toJson(cloudItemRelationContent.getRelationMap()));
        entity.initRelationMap();
        entity.setModifiedTime(cloudItemRelationContent.getModifiedTime());
        // The content's isDeleted goes back into the entity's isDelete, the reverse of the mapping
        // in toCloudItemRelationContent.
        entity.setIsDelete(cloudItemRelationContent.getIsDeleted());
        entity.setDeletedTime(cloudItemRelationContent.getDeletedTime());
        entity.setCreateTime(cloudItemRelationContent.getCreateTime());
        entity.setModifiedTime(cloudItemRelationContent.getModifiedTime());
        entity.setCloudSyncState(cloudItemRelationContent.getCloudSyncState());
        entity.setGuid(cloudItemRelationContent.getGuid());
        entity.setUnStructUuid(cloudItemRelationContent.getUnStructUuid());
        entity.setData1(cloudItemRelationContent.getData1());
        entity.setData2(cloudItemRelationContent.getData2());
        entity.setData3(cloudItemRelationContent.getData3());
        entity.setData4(cloudItemRelationContent.getData4());
        entity.setData5(cloudItemRelationContent.getData5());
        return entity;
    }

    /**
     * SyncData转 CloudItemRelation
     *
     * @param data 数据
     * @return CloudItemRelation 数据项对象
     */
    public CloudItemRelation toCloudItemRelation(SyncData data) {
        if (data == null) {
            return null;
        }
        try {
            // The whole relation is returned, not just its content. Only JsonSyntaxException is
            // caught, so a null result from fromJson passes straight through.
            String value = data.getData();
            return CloudSyncUtils.fromJson(value, CloudItemRelation.class);
        } catch (JsonSyntaxException e) {
            Logger.logError(TAG, "syncDataToCloudItemRelation: parse error due to syntax exception.");
            return null;
        }
    }
}
