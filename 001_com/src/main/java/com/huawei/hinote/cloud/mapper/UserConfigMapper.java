/*
 * Maps user configuration records between the stored entity and the cloud content, and parses them
 * from sync payloads. Going to the entity, the content's detail map is serialized to JSON as the
 * entity's detail info, and the entity's map is then rebuilt with initConfigDetailMap. Going to
 * the content, initConfigDetailMap is called first, and each item of the entity's map is copied
 * into an item content under the same key. toContent also adds the detailFileMap key, the JSON of
 * the unstruct map, to the content's data1 while leaving the entity's data1 as it was.
 */
package com.huawei.hinote.cloud.mapper;

import androidx.annotation.NonNull;

import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.gson.JsonSyntaxException;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.data.userconfig.UserConfigContent;
import com.huawei.hinote.cloud.data.userconfig.UserConfigItemContent;
import com.huawei.hinote.cloud.data.userconfig.UserConfigs;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.model.UserConfigItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * UserConfigMapper
 *
 */
public class UserConfigMapper {
    /** instance */
    public static final UserConfigMapper instance = new UserConfigMapper();

    private UserConfigMapper() {
    }

    /**
     * Returns a new map, empty rather than null when CollectionUtils.isMapEmpty reports the
     * entity's map empty, so callers can iterate it directly. Each item copies its id, config key,
     * config info and attachment file path list, and the map keys are kept as they are.
     */
    @NotNull
    private Map<String, UserConfigItemContent> configDetailMapToContents(@NonNull UserConfigEntity entity) {
        Map<String, UserConfigItemContent> userConfigItemContentMap = new HashMap<>();
        Map<String, UserConfigItem> configDetailMap = entity.getConfigDetailMap();
        if (CollectionUtils.isMapEmpty(configDetailMap)) {
            return userConfigItemContentMap;
        }
        for (Map.Entry<String, UserConfigItem> entry : configDetailMap.entrySet()) {
            UserConfigItem item = entry.getValue();
            UserConfigItemContent itemContent = new UserConfigItemContent();
            itemContent.setId(item.getId());
            itemContent.setConfigKey(item.getConfigKey());
            itemContent.setConfigInfo(item.getConfigInfo());
            itemContent.setAttachmentFilePathList(item.getAttachmentFilePathList());
            userConfigItemContentMap.put(entry.getKey(), itemContent);
        }
        return userConfigItemContentMap;
    }

    /**
     * data 转 userConfigs
     *
     * @param syncData syncData
     * @return UserConfigs
     */
    public UserConfigs parseUserConfigs(SyncData syncData) {
        // A null record yields null.
        if (syncData == null) {
            return null;
        }
        UserConfigs userConfigs;
        try {
            // A JsonSyntaxException is logged and yields null; any other exception reaches the
            // caller.
            userConfigs = CloudSyncUtils.fromJson(syncData.getData(), UserConfigs.class);
        } catch (JsonSyntaxException e) {
            Logger.logError("AcmeHiNoteCloud: UserConfigMapper",
                    "syncDataToUserConfigs: parse error due to syntax exception.");
            return null;
        }
        return userConfigs;
    }

    /**
     * content 转 entity
     *
     * @param content 内容
     * @return UserConfigEntity
     */
    public UserConfigEntity toEntity(@NonNull UserConfigContent content) {
        UserConfigEntity entity = new UserConfigEntity();
        entity.setId(content.getId());
        entity.setConfigType(content.getConfigType());
        // The detail map is stored as JSON text. initConfigDetailMap is called right after, so it
        // runs with the text just set.
        entity.setConfigDetailInfo(GsonUtils.toJson(content.getConfigDetailMap()));
        entity.initConfigDetailMap();
        entity.setDataVersion(content.getDataVersion());
        entity.setCreateTime(content.getCreateTime());
        entity.setModifiedTime(content.getModifiedTime());
        entity.setIsDelete(content.getIsDelete());
        entity.setDeletedTime(content.getDeletedTime());
        entity.setCreateTime(content.getCreateTime());
        entity.setModifiedTime(content.getModifiedTime());
        entity.setCloudSyncState(content.getCloudSyncState());
        entity.setGuid(content.getGuid());
        entity.setUnStructUuid(content.getUnStructUuid());
        entity.setData1(content.getData1());
        entity.setData2(content.getData2());
        entity.setData3(content.getData3());
        entity.setData4(content.getData4());
        entity.setData5(content.getData5());
        return entity;
    }

    /**
     * entity 转 content
     *
     * @param entity   实体
     * @param unstruct 文件内容
     * @return UserConfigContent
     */
    public UserConfigContent toContent(@NonNull UserConfigEntity entity, Map<String, Set<Unstruct>> unstruct) {
        UserConfigContent content = new UserConfigContent();
        content.setId(entity.getId());
        content.setConfigType(entity.getConfigType());
        // Runs before getConfigDetailMap is read on the next line, matching the set-then-init
        // order used in toEntity.
        entity.initConfigDetailMap();
        content.setConfigDetailMap(configDetailMapToContents(entity));
        content.setDataVersion(entity.getDataVersion());
        content.setCreateTime(entity.getCreateTime());
        content.setModifiedTime(entity.getModifiedTime());
        content.setIsDelete(entity.getIsDelete());
        content.setDeletedTime(entity.getDeletedTime());
        content.setCreateTime(entity.getCreateTime());
        content.setModifiedTime(entity.getModifiedTime());
        content.setCloudSyncState(entity.getCloudSyncState());
        content.setGuid(entity.getGuid());
        content.setUnStructUuid(entity.getUnStructUuid());
        // Works on a local copy of the text, so the entity's data1 is not changed, unlike in
        // RecordingTagMapper.toContent. The content receives data1 with the detailFileMap key set
        // to the JSON of the unstruct map.
        String values = ExtendDataProcessUtils.updateExtendData(entity.getData1(),
                "detailFileMap", GsonUtils.toJson(unstruct));
        content.setData1(values);
        content.setData2(entity.getData2());
        content.setData3(entity.getData3());
        content.setData4(entity.getData4());
        content.setData5(entity.getData5());
        return content;
    }
}
