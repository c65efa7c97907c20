/*
 * Syncs user configuration records between the local database and the cloud sync service. Incoming
 * cloud records go through buildUpdateResults to applyStructData. Each record is either handed to
 * the extension manager (which holds a sticker helper), left as the local copy, or written over
 * the local copy. In that last case the attachment files to download and delete are worked out.
 * applySyncData confirms uploads, queryResults packs local records and their attachments for
 * upload, and getLocalIds reports each record's dirty flag. handleUnstructSync places downloaded
 * attachments, merges cover-config files and then notifies listeners registered on the shared
 * publisher.
 */
package com.huawei.hinote.cloud.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson2.JSON;
import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.data.userconfig.UserConfigContent;
import com.huawei.hinote.cloud.data.userconfig.UserConfigs;
import com.huawei.hinote.cloud.extend.StickerDataSyncHelper;
import com.huawei.hinote.cloud.extend.UserConfigExtendDataSyncManager;
import com.huawei.hinote.cloud.intface.UserConfigChangeListener;
import com.huawei.hinote.cloud.manager.ConfigManager;
import com.huawei.hinote.cloud.manager.UserConfigPublisher;
import com.huawei.hinote.cloud.mapper.UnStructMapper;
import com.huawei.hinote.cloud.mapper.UserConfigMapper;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.dao.userconfig.UserConfigDaoImpl;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.enums.ConfigTypeEnum;
import com.huawei.hinote.data.model.UserConfigItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Relies on inherited helpers (applyUpdateResultIds, buildFileListExtend,
 * copyUnstructToCloudCache, unzipUnstructFiles and the two-argument copyFileToLocal). The
 * constructor is private, so the static instance is the only object this code creates.
 */
public class UserConfigDataHelper extends AbstractDataHelper<UserConfigEntity> {
    /**
     * UserConfig表Service
     */
    public static final UserConfigDataHelper instance = new UserConfigDataHelper();

    /**
     * 订阅者
     */
    private final UserConfigPublisher publisher = new UserConfigPublisher();
    /**
     * Receives config types that have a mounted extension helper; applyStructData asks it first,
     * and deletes, queries, local-id scans and downloads also pass through it.
     */
    private final UserConfigExtendDataSyncManager extendSyncManager;

    /**
     * The sticker helper is mounted at construction, so extension handling is in place before any
     * sync callback can reach the singleton.
     */
    private UserConfigDataHelper() {
        this.extendSyncManager = new UserConfigExtendDataSyncManager();
        this.extendSyncManager.mountExtendedDataHelper(new StickerDataSyncHelper());
    }

    /**
     * Returns one UpdateResult per merged SyncData, additions first and then updates, each built
     * independently by applyStructData.
     */
    @Override
    public List<UpdateResult> buildUpdateResults(List<SyncData> addDataList, List<SyncData> updateDataList) {
        Logger.logInfoFormatted("HwHiNoteCloud: UserConfigDataHelper",
                "updateStructData: addDataList {0}, updateDataList {1}",
                getListSize(addDataList), getListSize(updateDataList));
        return CloudSyncUtils.mergeNonNull(addDataList, updateDataList).stream()
                .map(this::applyStructData)
                .collect(Collectors.toList());
    }

    /**
     * Only added and modified records are applied; deleteIds and failedIds appear in the log and
     * nothing else is done with them.
     */
    @Override
    public void applySyncData(List<SyncData> addResult, List<SyncData> modifiedResult, List<String> deleteIds, List<String> failedIds) {
        Logger.logInfoFormatted("HwHiNoteCloud: UserConfigDataHelper",
                "updateSyncResult: addResult {0}, modifiedResult {1}, deleteIds {2}, failedIds {3}",
                getListSize(addResult), getListSize(modifiedResult),
                getListSize(deleteIds), getListSize(failedIds));
        CloudSyncUtils.mergeNonNull(addResult, modifiedResult).forEach(UserConfigDataHelper::applySyncResult);
    }

    /**
     * 添加ConfigChanger监听
     *
     * @param listener 监听器
     */
    public void addUserConfigChangeListener(UserConfigChangeListener listener) {
        publisher.registerSubscribe(listener);
    }

    /**
     * The set is only checked for null; the results come from the id list alone, and ids whose
     * lookup or packing fails drop out of the output.
     */
    @Override
    public List<QueryResult> queryResults(List<String> list, Set<String> set) {
        Logger.logInfoFormatted("HwHiNoteCloud: UserConfigDataHelper",
                "dataQueryByIds: ids {0}", CollectionUtils.safeSize(list));
        if (CollectionUtils.isEmpty(list) || set == null) {
            Logger.logWarnWithTag("HwHiNoteCloud: UserConfigDataHelper",
                    "dataQueryByIds: id list is empty.");
            return new ArrayList<>();
        }
        // buildQueryResult returns null for a missing record or a SyncAplicationException, which
        // is why nulls are filtered before collecting.
        return list.stream()
                .map(this::buildQueryResult)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Reuses filterIds for the deletion and ignores the list it returns.
     */
    @Override
    public void removeIds(List<String> list) {
        Logger.logInfoFormatted("HwHiNoteCloud: UserConfigDataHelper",
                "deleteByIdList: idList {0}", list);
        // 按id全部删除
        filterIds(list);
    }

    /**
     * 删除ConfigChanger监听
     *
     * @param listener 监听器
     */
    public void removeUserConfigChangeListener(UserConfigChangeListener listener) {
        publisher.unRegisterSubscribe(listener);
    }

    /**
     * Deletes every id in place and hands back the caller's own list rather than a copy; a null
     * input gives a new empty list and deletes nothing.
     */
    @Override
    public List<String> filterIds(List<String> list) {
        Logger.logInfoFormatted("HwHiNoteCloud: UserConfigDataHelper",
                "deleteData: idList {0}", list);
        if (list == null) {
            return new ArrayList<>();
        }
        list.forEach(this::deleteUserConfigById);
        return list;
    }

    /**
     * Only the files the extension manager passes back are treated as config attachments;
     * failedList and the error-code map are just logged.
     */
    @Override
    public void handleUnstructSync(List<UnstructData> successList, List<UnstructData> failedList,
        Map<Integer, List<String>> failedErrorCodeMap) {
        Logger.logInfoFormatted("HwHiNoteCloud: UserConfigDataHelper",
                "onUnStructDataDownloadEnd: successList:{0}, failedList:{1}, failedErrorCodeMap info:{2}",
                getListSize(successList), getListSize(failedList),
                CollectionUtils.isMapEmpty(failedErrorCodeMap) ? "" : failedErrorCodeMap.toString());
        List<UnstructData> configFiles = extendSyncManager.processAndFilterDownloadedFiles(successList);

        // The cover-file directory is created before the empty check, so it exists even when no
        // config file was downloaded.
        CloudFileUtils.ensureCoverFileDirExists();
        if (CollectionUtils.isEmpty(configFiles)) {
            return;
        }

        // 文件缓存到<configType,<name,file>>的Map中
        Map<String, Map<String, File>> configFileMap = CollectionUtils.newHashMap();

        // configType寻找userConfig的缓存Map
        Map<String, UserConfigEntity> entityMap = CollectionUtils.newHashMap();

        // 下载的文件放入缓存map
        configFiles.forEach(unstructData -> handleUnstructDownload(entityMap, configFileMap, unstructData));

        // Runs once after every file has been placed, so each config type is merged and announced
        // a single time, whatever the number of its files.
        notifyConfigChanges(entityMap, configFileMap);
    }

    /**
     * recycleStatus and syncIds are only logged; every stored config is reported.
     */
    @Override
    public List<LocalId> getLocalIds(int recycleStatus, List<String> syncIds) {
        Logger.logInfoFormatted("HwHiNoteCloud: UserConfigDataHelper", "queryLocalIds: status {0}", recycleStatus);
        List<UserConfigEntity> localEntities = UserConfigDaoImpl.getInstance().getAllUserConfigs();
        // The extension manager inspects the full local list before the LocalIds are built, so any
        // state it changes can show up in the reported dirty flags.
        extendSyncManager.checkExtendConfigChanges(localEntities);
        return localEntities.stream()
                .map(this::toLocalId)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Must run after fillDownFiles, because localData1 is rebuilt from the download list already
     * gathered in updateResult.
     */
    private void applyUpdateResult(UpdateResult updateResult, UserConfigEntity entity) {
        applyUpdateResultIds(updateResult, entity.getId(), entity.getUnStructUuid());
        entity.setLocalData1(buildFileListExtend(updateResult.getDownFileList(), entity.getLocalData1()));
    }
    /**
     * Walks every config item so that each attachment path gets its downloaded file copied to that
     * path.
     */
    private void copyItemsToLocal(UnstructData unstructData, Map<String, File> downUnstructFileMap, Map<String, UserConfigItem> configDetailMap) {
        // 下载的文件移到指定文件夹
        configDetailMap.forEach((key, configItem) ->
                copyItemAttachments(downUnstructFileMap, unstructData, key, configItem));
    }

    /**
     * Names the Unstruct after the file's last path segment. The hash is set only when the file
     * exists on disk, so a missing file yields an Unstruct with no hash, which toDeleteUnstruct
     * never schedules for deletion.
     */
    private File addLocalUnstruct(List<Unstruct> localUnStructs, String attachmentFilePath) {
        Unstruct unstruct = new Unstruct();
        File unstructFile = new File(attachmentFilePath);
        if (unstructFile.exists()) {
            unstruct.setHash(CloudFileUtils.getFileHash(unstructFile));
        }
        unstruct.setName(unstructFile.getName());
        localUnStructs.add(unstruct);
        return unstructFile;
    }

    /**
     * 记录当前所有item引用的附件
     * @param userConfigEntity 内容
     * @return <文件绝对路径, 1>
     */
    @NonNull
    private Map<String, Integer> collectAttachmentCounts(@NonNull UserConfigEntity userConfigEntity) {
        // Every referenced path maps to 1, even when several items share it; for example, two
        // items listing the same path still give a single entry with value 1.
        Map<String, Integer> countMap = new HashMap<>();
        Map<String, UserConfigItem> configDetailMap = userConfigEntity.getConfigDetailMap();
        if (CollectionUtils.isMapEmpty(configDetailMap)) {
            return countMap;
        }
        for (Map.Entry<String, UserConfigItem> item : configDetailMap.entrySet()) {
            if (item == null || item.getValue() == null) {
                continue;
            }
            List<String> attachmentFilePathList = item.getValue().getAttachmentFilePathList();
            if (CollectionUtils.isEmpty(attachmentFilePathList)) {
                continue;
            }
            attachmentFilePathList.forEach(attachmentFilePath ->
                    countMap.put(attachmentFilePath, 1));
        }
        return countMap;
    }

    /**
     * The extension manager removes its data for the id before the config and its relations are
     * deleted from the database.
     */
    private void deleteUserConfigById(String id) {
        extendSyncManager.deleteDataById(id);
        UserConfigDaoImpl.getInstance().deletedUserConfigAndRelation(id);
    }

    /**
     * 处理下载的文件
     *
     * @param entityMap    configType寻找userConfig的缓存Map
     * @param configFileMap 文件缓存到<configType,<name,file>>的Map中
     * @param unstructData 下载的附件
     */
    private void handleUnstructDownload(Map<String, UserConfigEntity> entityMap,
                                        Map<String, Map<String, File>> configFileMap,
                                        UnstructData unstructData) {
        // 如果无结构化数据或无结构化数据的名字为空，跳过
        if (unstructData == null
                || StringUtils.isEmpty(unstructData.getName())
                || StringUtils.isEmpty(unstructData.getId())) {
            Logger.logWarnWithTag("HwHiNoteCloud: UserConfigDataHelper",
                    "onUnstructDataDownloadEnd: unstruct data is null or its name or id is null.");
            return;
        }
        // The attachment's id serves as the config type key for both caches and for the database
        // lookup.
        String configType = unstructData.getId();
        // Each config type is read from the database at most once per batch. computeIfAbsent
        // stores nothing when the lookup returns null, so a missing type is queried again for
        // every file carrying it.
        UserConfigEntity userConfigEntity = entityMap.computeIfAbsent(configType,
                key -> UserConfigDaoImpl.getInstance().getUserConfig(configType));

        // 本地不存在对应的config数据。忽略
        if (userConfigEntity == null) {
            // The file is neither unzipped nor copied, and no notification is made for a type that
            // has no local record.
            Logger.logWarnWithTag("HwHiNoteCloud: UserConfigDataHelper",
                    "onUnstructDataDownloadEnd: userConfigEntity doesn't exist. ignore");
            return;
        }

        // The unzipped files are keyed by file name, and that key is matched against the name part
        // of each item's attachment path.
        Map<String, File> downUnstructFileMap = unzipUnstructFiles(unstructData);
        Map<String, UserConfigItem> configDetailMap = userConfigEntity.getConfigDetailMap();
        // 判断是否合并配置文件
        if (isMergeConfigFile(userConfigEntity, downUnstructFileMap)) {
                // After a merge the files are not copied and are not added to configFileMap, yet
                // the entity is still in entityMap, so it is notified with no cached files for its
                // type.
                Logger.logWarnFormatted("HwHiNoteCloud: UserConfigDataHelper",
                        "isMergeConfigFile: userConfigEntity:{0}", userConfigEntity.getConfigType());
            return;
        }
        copyItemsToLocal(unstructData, downUnstructFileMap, configDetailMap);
        // 将下载的文件放入文件缓存map
        Map<String, File> fileMap
                = configFileMap.computeIfAbsent(configType, key -> CollectionUtils.newHashMap());
        // Several attachments of one type pile up in the same inner map, and a later file with the
        // same name replaces the earlier one.
        fileMap.putAll(downUnstructFileMap);
    }


    /**
     * 文件从map中取出，根据attachmentFilePathList的路径放到本地指定文件夹
     *
     * @param downUnstructFileMap 下载unstruct映射的Map
     * @param unstructData 下载的附件
     * @param key 大类型
     * @param item 配置详情
     */
    private void copyItemAttachments(Map<String, File> downUnstructFileMap, UnstructData unstructData,
                                     String key, UserConfigItem item) {
        // A null item and an item without attachment paths are both skipped.
        List<String> attachmentFilePathList = item == null ? null : item.getAttachmentFilePathList();
        if (CollectionUtils.isEmpty(attachmentFilePathList)) {
            return;
        }
        attachmentFilePathList.forEach(attachmentFilePath ->
                copyFileToLocal(downUnstructFileMap, unstructData, attachmentFilePath));
    }

    private void copyFileToLocal(Map<String, File> downUnstructFileMap,
                                 UnstructData unstructData, String attachmentFilePath) {
        File downUnstructFile = new File(attachmentFilePath);
        // The lookup is by bare file name, so the directory part of the stored path plays no role
        // in finding the downloaded file; a name with no download gives null here.
        File downFile = downUnstructFileMap.get(downUnstructFile.getName());
        Logger.logDebugFormatted("HwHiNoteCloud: UserConfigDataHelper",
                "copyFileToLocal:unstruct_uuid:{0},hashcode:{1}",
                unstructData.getUnstruct_uuid(), downUnstructFile.getName());
        // A failed copy is only logged, and the remaining attachments are still processed.
        if (!copyFileToLocal(downFile, downUnstructFile)) {
            Logger.logWarnFormatted("HwHiNoteCloud: UserConfigDataHelper",
                    "copyFileToLocal failed,unstruct_uuid:{0},name:{1}",
                    unstructData.getUnstruct_uuid(), downUnstructFile.getName());
        }
    }

    @NonNull
    private List<Unstruct> collectLocalUnstructs(@NonNull Map<String, File> localFileMap,
                                                 Map<String, UserConfigItem> configDetailMap) {
        List<Unstruct> localUnStructs = new ArrayList<>();
        // Fills localFileMap (name to file) at the same time as the Unstruct list, so
        // toDeleteUnstruct can later find the file for every Unstruct by its name.
        for (Map.Entry<String, UserConfigItem> item : configDetailMap.entrySet()) {
            // As in collectAttachmentCounts, a null item value is skipped here.
            if (item == null || item.getValue() == null) {
                continue;
            }
            List<String> attachmentFilePathList = item.getValue().getAttachmentFilePathList();
            if (CollectionUtils.isEmpty(attachmentFilePathList)) {
                continue;
            }
            for (String attachmentFilePath : attachmentFilePathList) {
                if (TextUtils.isEmpty(attachmentFilePath)) {
                    continue;
                }
                // Empty paths are skipped. Two paths sharing a file name produce two Unstructs but
                // only one map entry, the last one written.
                File unstructFile = addLocalUnstruct(localUnStructs, attachmentFilePath);
                localFileMap.put(unstructFile.getName(), unstructFile);
            }
        }
        Logger.logInfoFormatted("HwHiNoteCloud: UserConfigDataHelper",
                "deleteLocalStructData localUnStructs.size ={0}", localUnStructs.size());
        return localUnStructs;
    }

    @NonNull
    private List<Unstruct> collectEntityUnstructs(@NonNull UserConfigEntity localEntity,
                                                  @NonNull Map<String, File> localFileMap) {
        Map<String, UserConfigItem> configDetailMap = localEntity.getConfigDetailMap();
        return collectLocalUnstructs(localFileMap, configDetailMap);
    }

    /**
     * 删除本地结构化数据
     */
    private List<Unstruct> deleteLocalStructData(@Nullable UserConfigEntity localEntity,
                                                 @NonNull Map<String, File> localFileMap) {
        // With no local record (a brand-new config) the list is empty, so nothing gets deleted and
        // every server file is downloaded.
        List<Unstruct> localUnStructs = new ArrayList<>();
        if (localEntity == null) {
            return localUnStructs;
        }
        collectAttachmentCounts(localEntity);
        // The attachment list is taken before the database row changes, so it still reflects the
        // old item paths.
        localUnStructs = collectEntityUnstructs(localEntity, localFileMap);
        // Only the structured data is removed here; the attachment files stay on disk until
        // applyConfigUpdate decides which ones to delete.
        UserConfigDaoImpl.getInstance().deletedUserConfigOnlyStructData(localEntity.getId());
        Logger.logInfoFormatted("HwHiNoteCloud: UserConfigDataHelper",
                "deleteLocalStructData delete struct data end");
        return localUnStructs;
    }

    private void resolveStructUpdate(@NonNull SyncData structData,
                                     @NonNull UserConfigs content,
                                     @NonNull UserConfigEntity newEntity,
                                     @NonNull UserConfigEntity localEntity,
                                     @NonNull UpdateResult updateResult) {
        // A cover config always goes down the else branch, so it is overwritten and its pending
        // state is then handled by resetSyncState.
        boolean isConfig = ConfigManager.getInstance().isCoverConfig(localEntity);
        // isRemoteNewer returns true when the local copy wins. In that case the local content is
        // kept and only the cloud guid and unstruct uuid are taken.
        if (isRemoteNewer(newEntity, localEntity) && !isConfig) {
            localEntity.setGuid(structData.getGuid());
            localEntity.setUnStructUuid(structData.getUnstruct_uuid());
            updateResult.setId(localEntity.getId());
            // 本地数据已同步但修改时间与云端不同，则重新标记为待上传
            if (!isVersionConfig(newEntity)
                    && localEntity.getCloudSyncState() == 0
                    && !CloudSyncUtils.isSameTime(localEntity.getModifiedTime(), newEntity.getModifiedTime())) {
                // This applies to non-version types only: a record marked synced (0) whose time
                // differs from the cloud's is set back to pending upload (1) and saved, so the
                // next sync sends it again.
                Logger.logWarnWithTag("HwHiNoteCloud: UserConfigDataHelper", "data maybe conflict,sync again.");
                localEntity.setCloudSyncState(1);
                UserConfigDaoImpl.getInstance().updateUserConfig(localEntity);
            }
        } else {
            // Otherwise the remote record replaces the local one, together with its file
            // differences.
            applyConfigUpdate(content, newEntity, localEntity, updateResult);
        }
    }

    /**
     * Returns true at the first item with a non-empty attachment list; a null or empty detail map
     * gives false.
     */
    private boolean hasAttachments(@NonNull UserConfigEntity userConfigEntity) {
        Map<String, UserConfigItem> configDetailMap = userConfigEntity.getConfigDetailMap();
        if (CollectionUtils.isMapEmpty(configDetailMap)) {
            return false;
        }
        boolean hasAttachments = false;
        for (Map.Entry<String, UserConfigItem> item : configDetailMap.entrySet()) {
            UserConfigItem userConfigItem = item.getValue();
            if (userConfigItem != null && !CollectionUtils.isEmpty(userConfigItem.getAttachmentFilePathList())) {
                hasAttachments = true;
                break;
            }
        }
        return hasAttachments;
    }

    /**
     * Only the first downloaded name found in the entity's cover-config path is checked, and the
     * merge result for that file becomes the answer; if no name matches, the result is false.
     */
    private boolean isMergeConfigFile(UserConfigEntity userConfigEntity, Map<String, File> downUnstructFileMap) {
        for (String fileName : downUnstructFileMap.keySet()) {
            if (ConfigManager.getInstance().getCoverConfigPath(userConfigEntity).contains(fileName)) {
                String downFilePath = FileUtils.getSavePath(downUnstructFileMap.get(fileName).getPath());
                // The saved path derived from the downloaded file is handed over, and a true
                // result makes handleUnstructDownload skip the normal attachment copy.
                return ConfigManager.getInstance().mergeCoverConfig(userConfigEntity, downFilePath);
            }
        }
        return false;
    }

    /**
     * For version configs, the data versions are compared as integers, and unparsable text counts
     * as 0. For example, remote "3" against local "5" gives 3 < 5, true, so local is kept. Equal
     * versions give false, so the remote is applied. Other types compare modified times with the
     * local time as the first argument.
     */
    private boolean isRemoteNewer(@NonNull UserConfigEntity newEntity, @NonNull UserConfigEntity localEntity) {
        if (newEntity.getConfigType() == ConfigTypeEnum.CONFIG_TYPE_VERSION.getValue()) {
            return NumberUtils.parseIntOrZero(newEntity.getDataVersion())
                    < NumberUtils.parseIntOrZero(localEntity.getDataVersion());
        } else {
            return CloudSyncUtils.isTimeNotBefore(localEntity.getModifiedTime(), newEntity.getModifiedTime());
        }
    }

    private boolean isVersionConfig(UserConfigEntity newEntity) {
        return newEntity.getConfigType() == ConfigTypeEnum.CONFIG_TYPE_VERSION.getValue();
    }

    /**
     * Prepares one record for upload; a missing record or a SyncAplicationException gives null so
     * queryResults can drop it.
     */
    private QueryResult buildQueryResult(String id) {
        UserConfigEntity localUserConfig = UserConfigDaoImpl.getInstance().getUserConfig(id);
        if (localUserConfig == null) {
            Logger.logWarnFormatted("HwHiNoteCloud: UserConfigDataHelper", "localUserConfig is null,uuid:{0}", id);
            return null;
        }
        try {
            // Both managers act on the entity before attachments are collected, so the attachment
            // map and the serialized content reflect any changes they make.
            extendSyncManager.updateLocalUserConfig(localUserConfig);
            ConfigManager.getInstance().handleUploadConfig(localUserConfig);
            // <附件绝对路径，引用标记>
            Map<String, Integer> attachmentCountMap = collectAttachmentCounts(localUserConfig);
            // 待上传的无结构化数据
            List<UnstructData> unstructDataList = new ArrayList<>();
            // <附件绝对路径,同步文件>
            Map<String, Set<Unstruct>> attachmentMap = copyUnstructToCloudCache(localUserConfig.getId(),
                    localUserConfig.getUnStructUuid(), unstructDataList, attachmentCountMap);
            // The attachment map returned by the cache copy is passed to the mapper, so the
            // content is built from the cached sync files instead of the raw local paths.
            UserConfigContent userConfigContent = UserConfigMapper.instance.toContent(localUserConfig, attachmentMap);
            UserConfigs userConfigs = new UserConfigs();
            userConfigs.setContent(userConfigContent);
            // The same upload entries appear twice: as UnstructData on the QueryResult and,
            // converted to Unstruct, inside the serialized payload.
            List<Unstruct> unStructList = unstructDataList.stream()
                    .map(UnStructMapper.instance::unstructDataToUnstruct)
                    .collect(Collectors.toList());
            userConfigs.setFileList(unStructList);
            QueryResult queryResult = new QueryResult();
            queryResult.setId(id);
            queryResult.setFileList(unstructDataList);
            queryResult.setUnstruct_uuuid(localUserConfig.getUnStructUuid());
            queryResult.setRecycleStatus(2);
            queryResult.setData(CloudSyncUtils.toJson(userConfigs));
            Logger.logInfoFormatted("HwHiNoteCloud: UserConfigDataHelper",
                    "dataQueryByIds: result {0}", JSON.toJSONString(queryResult));
            return queryResult;
        } catch (SyncAplicationException e) {
            Logger.logWarnFormatted("HwHiNoteCloud: UserConfigDataHelper", "catch SyncAplicationException,uuid:{0}", id);
            return null;
        }
    }

    /**
     * A null entity gives null, and getLocalIds filters it out.
     */
    private LocalId toLocalId(UserConfigEntity entity) {
        if (entity == null) {
            return null;
        }
        LocalId localId = new LocalId();
        localId.setId(entity.getId());
        // haveFile is 1 as soon as any item lists an attachment path, whether or not the file
        // exists.
        localId.setHaveFile(hasAttachments(entity) ? 1 : 0);
        // The stored sync state is used directly as the dirty flag, so a pending-upload record (1)
        // is reported as dirty.
        localId.setDirty(entity.getCloudSyncState());
        localId.setRecycleStatus(2);
        return localId;
    }

    /**
     * Replaces the local record with the remote one. The steps run in this order: collect the
     * local files, drop the old structured row, compute the files to delete and download, save the
     * new entity, and only then remove files from disk.
     */
    private void applyConfigUpdate(@NonNull UserConfigs content,
                                   @NonNull UserConfigEntity newEntity,
                                   @Nullable UserConfigEntity localEntity,
                                   @NonNull UpdateResult updateResult) {
        // 需要删除的所有本地无结构化数据
        Map<String, File> localFileMap = new HashMap<>();

        // 获取所有需要删除的本地结构化文件
        List<Unstruct> localUnStructs = deleteLocalStructData(localEntity, localFileMap);
        // The server file list and the local list are matched with List.contains, which relies on
        // Unstruct equality.
        List<Unstruct> serverUnStructs = content.getFileList();
        List<File> deleteUnstruct = new ArrayList<>();
        fillDeleteFiles(updateResult, localFileMap, localUnStructs, serverUnStructs, deleteUnstruct);
        fillDownFiles(updateResult, localUnStructs, serverUnStructs);
        // Called after fillDownFiles, because it reads the download list that step has just
        // filled.
        applyUpdateResult(updateResult, newEntity);
        // Must run before the save so that any local pending data it copies onto newEntity is
        // written in the same update.
        resetSyncState(newEntity, localEntity);
        UserConfigDaoImpl.getInstance().updateUserConfig(newEntity);
        // Files are removed only after the database write, and never when the previous record was
        // a cover config.
        if (!ConfigManager.getInstance().isCoverConfig(localEntity)) {
            for (File unstruct : deleteUnstruct) {
                CloudFileUtils.deleteUnStructData(unstruct);
            }
        }
        updateResult.setId(newEntity.getId());
        updateResult.setRecycleStatus(2);
    }

    private void notifyConfigChanges(Map<String, UserConfigEntity> entityMap,
                                     Map<String, Map<String, File>> configFileMap) {
        // Each cached config type is passed to cover-config filtering with its own downloaded
        // files, which can be null, and then announced to the subscribers.
        for (String key : entityMap.keySet()) {
            UserConfigEntity userConfigEntity = entityMap.get(key);
            if (userConfigEntity == null) {
                continue;
            }
            // 筛选合并cover-config文件
            ConfigManager.getInstance().filterCoverConfigFile(userConfigEntity, configFileMap.get(key));
            // 通知订阅者
            publisher.notifySubscribe(userConfigEntity);
        }
    }

    /**
     * Returns null, with no side effect, when the server still lists the file or the local copy
     * has no hash. Otherwise it also queues the matching local File for deletion from disk.
     */
    private static UnstructData toDeleteUnstruct(List<Unstruct> serverUnStructs,
                                                 List<File> deleteUnstruct,
                                                 Map<String, File> localFileMap,
                                                 Unstruct localUnstruct) {
        if (serverUnStructs.contains(localUnstruct) || StringUtils.isEmpty(localUnstruct.getHash())) {
            return null;
        }
        UnstructData unstructData = UnStructMapper.instance.unstructToUnstructData(localUnstruct);
        // The name is always in localFileMap, because collectLocalUnstructs puts each Unstruct's
        // file there under the same name.
        deleteUnstruct.add(localFileMap.get(localUnstruct.getName()));
        return unstructData;
    }

    /**
     * The entries are appended to the list held by updateResult, so the caller receives them
     * through the same object.
     */
    private void fillDeleteFiles(@NonNull UpdateResult updateResult, Map<String, File> localFileMap,
                                 List<Unstruct> localUnStructs, List<Unstruct> serverUnStructs,
                                 List<File> deleteUnstruct) {
        List<UnstructData> deleteFileList = updateResult.getDeleteFileList();
        deleteFileList.addAll(localUnStructs.stream()
                .filter(Objects::nonNull)
                .map(local -> toDeleteUnstruct(serverUnStructs, deleteUnstruct, localFileMap, local))
                .filter(Objects::nonNull)
                .collect(Collectors.toList()));
    }

    /**
     * A server file already present in the local list needs no download; every other one is turned
     * into a download entry.
     */
    private static UnstructData toDownUnstruct(List<Unstruct> localUnStructs, Unstruct serverUnStructs) {
        if (localUnStructs.contains(serverUnStructs)) {
            return null;
        }
        return UnStructMapper.instance.unstructToUnstructData(serverUnStructs);
    }

    /**
     * Appends straight into the download list held by updateResult, which applyUpdateResult later
     * reads.
     */
    private void fillDownFiles(@NonNull UpdateResult updateResult,
                               List<Unstruct> localUnStructs,
                               List<Unstruct> serverUnStructs) {
        List<UnstructData> downFileList = updateResult.getDownFileList();
        downFileList.addAll(serverUnStructs.stream()
                .filter(Objects::nonNull)
                .map(server -> toDownUnstruct(localUnStructs, server))
                .filter(Objects::nonNull)
                .collect(Collectors.toList()));
    }

    /**
     * When a cover config still has an upload pending (1), the local detail info and data1 to
     * data5 are copied onto the remote entity and it stays pending. Unsent local changes therefore
     * survive the overwrite and are uploaded later. In every other case newEntity keeps the synced
     * state (0) set in applyStructData.
     */
    private static void resetSyncState(UserConfigEntity newEntity, UserConfigEntity localEntity) {
        // 数据融合合并配置文件同步状态，重置为待上传状态
        if (ConfigManager.getInstance().isCoverConfig(localEntity)) {
            if (localEntity.getCloudSyncState() == 1) {
                newEntity.setConfigDetailInfo(localEntity.getConfigDetailInfo());
                newEntity.setData1(localEntity.getData1());
                newEntity.setData2(localEntity.getData2());
                newEntity.setData3(localEntity.getData3());
                newEntity.setData4(localEntity.getData4());
                newEntity.setData5(localEntity.getData5());
                newEntity.setCloudSyncState(1);
            } else {
                Logger.logDebugFormatted("HwHiNoteCloud: UserConfigDataHelper", "resetSyncState nothing");
            }
        } else {
            Logger.logDebugFormatted("HwHiNoteCloud: UserConfigDataHelper", "resetSyncState not is config");
        }
    }

    /**
     * Handles a single incoming record. The guid and recycle status are set first, so even an
     * early return for unparsable content gives the sync service a result tied to the record's
     * guid.
     */
    private UpdateResult applyStructData(SyncData syncData) {
        UpdateResult updateResult = new UpdateResult();
        updateResult.setGuid(syncData.getGuid());
        updateResult.setRecycleStatus(2);
        UserConfigs content = UserConfigMapper.instance.parseUserConfigs(syncData);
        if (content == null) {
            return updateResult;
        }
        // 远程userConfig
        UserConfigEntity newEntity = UserConfigMapper.instance.toEntity(content.getContent());
        if (newEntity == null) {
            return updateResult;
        }
        newEntity.setGuid(syncData.getGuid());
        newEntity.setUnStructUuid(syncData.getUnstruct_uuid());
        // The remote copy is treated as already synced (0) unless resetSyncState later carries
        // over a pending local state.
        newEntity.setCloudSyncState(0);

        // Types with an extension helper are handled entirely by the extension manager; a null
        // result from it falls back to the bare result.
        if (extendSyncManager.hasExtendHelper(newEntity.getConfigType())) {
            UpdateResult result = extendSyncManager.updateStructData(newEntity, content, updateResult);
            if (result != null) {
                return result;
            }
            return updateResult;
        }

        // The local record is looked up by config type, so at most one local config per type is
        // ever matched against the remote one.
        UserConfigEntity localEntity
                = UserConfigDaoImpl.getInstance().getUserConfig(ConfigTypeEnum.fromValue(newEntity.getConfigType()));
        if (localEntity != null) {
            // 本地已有数据，更新配置。继承本地的部分数据配置
            resolveStructUpdate(syncData, content, newEntity, localEntity, updateResult);
        } else {
            // 本地无相关配置，新建配置
            applyConfigUpdate(content, newEntity, null, updateResult);
        }
        Logger.logDebugFormatted("HwHiNoteCloud: UserConfigDataHelper",
                "updateStructData: updateResult {0}", JSON.toJSONString(updateResult));
        return updateResult;
    }

    /**
     * Runs after an upload is confirmed; luid and guid must both be present, otherwise the record
     * is ignored.
     */
    private static void applySyncResult(SyncData syncData) {
        if (syncData == null || StringUtils.isEmpty(syncData.getLuid()) || StringUtils.isEmpty(syncData.getGuid())) {
            Logger.logWarnWithTag("HwHiNoteCloud: UserConfigDataHelper",
                    "updateSyncResult: luid or guid of sync data is null, ignore.");
            return;
        }
        UserConfigs content = UserConfigMapper.instance.parseUserConfigs(syncData);
        if (content == null || content.getContent() == null) {
            return;
        }
        UserConfigEntity newEntity = UserConfigMapper.instance.toEntity(content.getContent());
        UserConfigEntity localEntity
                = UserConfigDaoImpl.getInstance().getUserConfig(ConfigTypeEnum.fromValue(newEntity.getConfigType()));
        if (localEntity != null) {
            // The local record is marked synced (0) only when the confirmed copy has the same
            // modified time. A local edit made after the upload started keeps its pending state
            // and goes up again later.
            if (Objects.equals(newEntity.getModifiedTime(), localEntity.getModifiedTime())) {
                localEntity.setCloudSyncState(0);
            } else {
                Logger.logWarnWithTag("HwHiNoteCloud: UserConfigDataHelper",
                        "note.getContent().getModifiedTime() != localNoteEntity.getModifiedTime()");
            }
            // The cloud guid and unstruct uuid are stored and saved whether or not the times
            // matched.
            localEntity.setGuid(syncData.getGuid());
            localEntity.setUnStructUuid(syncData.getUnstruct_uuid());
            UserConfigDaoImpl.getInstance().updateUserConfig(localEntity);
        }
    }
}
