/*
 * Synchronizes the sticker user config with the cloud. On upload it turns local sticker
 * collections and stickers into one zip of sticker files plus a JSON manifest of collections. On
 * download it works out which cloud files to fetch or drop, unpacks the zip, and merges the
 * manifest into the database. The overrides are the entry points: checkConfigChanges decides
 * whether a new sticker config row is needed, dataQueryById builds the upload payload and marks
 * the included rows synced, mergeStructData prepares the download lists, and
 * onUnStructDataDownloadEnd applies the downloaded files. Merging compares modifiedTime per
 * collection and per sticker, and treats cloudSyncState 0 as synced data that may be deleted when
 * the cloud lacks it, while 1 keeps un-synced local work.
 */
package com.huawei.hinote.cloud.extend;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson2.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.data.userconfig.UserConfigs;
import com.huawei.hinote.cloud.mapper.UnStructMapper;
import com.huawei.hinote.cloud.message.StickerRefreshMsg;
import com.huawei.hinote.cloud.sp.StickerSp;
import com.huawei.hinote.cloud.utils.ZipUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.enums.ConfigTypeEnum;
import com.huawei.hinote.data.model.UserConfigItem;
import com.huawei.hinote.data.sticker.entity.StickerCollectionEntity;
import com.huawei.hinote.data.sticker.entity.StickerEntity;
import com.huawei.hinote.rescenter.api.ResourceCenterImp;
import com.huawei.hinote.rescenter.storage.entity.SyncDownloadSimpleEntity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * sticker data sync helper.
 */
@WorkerThread
public class StickerDataSyncHelper implements UserConfigExtendDataSyncHelper {
    private static final String TAG = "StickerDataHelper";
    /**
     * Key in the config detail map whose attachment list holds the sticker zip path;
     * collectCloudFilesToDelete also reads it to learn which cloud file names are still wanted.
     */
    private static final String CONFIG_KEY = "sticker_files";
    /**
     * Key of the manifest entry; createEmptyStickerConfig puts only this key in its map, so a
     * config with no stickers still carries a manifest entry.
     */
    private static final String MANIFEST_CONFIG_KEY = "sticker_manifest";
    /**
     * Name of the manifest written under files/sticker; mergeStructData matches cloud files
     * against it so the manifest is neither skipped as already local nor queued for deletion.
     */
    private static final String MANIFEST_FILE_NAME = "sticker_manifest.json";

    /**
     * The same value becomes the config id through String.valueOf in buildStickerConfig and
     * createEmptyStickerConfig, so every sticker config built here shares one id.
     */
    @Override
    public int getConfigType() {
        return ConfigTypeEnum.CONFIG_TYPE_STICKER.getValue();
    }

    /**
     * Prepares a download step: it stores the cloud config locally unless the local one is newer,
     * then fills the result's download and delete lists from the cloud file list. Any null
     * argument returns null; otherwise the same UpdateResult comes back with its id set to the
     * cloud config id.
     */
    @Override
    public UpdateResult mergeStructData(UserConfigEntity cloudUserConfig, UserConfigs userConfigs,
        UpdateResult updateResult) {
        if (updateResult == null || userConfigs == null || cloudUserConfig == null) {
            Logger.logWarnWithTag(TAG, "updateStructData: invalid parameter.");
            return null;
        }

        Logger.logDebugFormatted(TAG, "updateStructData: insert cloud to local {0}", JSON.toJSONString(cloudUserConfig));
        UserConfigEntity localUserConfig = AppDatabase
            .getInstance()
            .getUserConfigDao()
            .getEntityById(cloudUserConfig.getId());
        if (localUserConfig == null) {
            AppDatabase.getInstance().getUserConfigDao().insertOrReplace(cloudUserConfig);
        } else {
            // Strictly newer local data wins: the result carries only the id and no file is
            // queued. Equal modified times fall through, and the cloud row replaces the local one.
            if (localUserConfig.getModifiedTime() > cloudUserConfig.getModifiedTime()) {
                Logger.logDebugFormatted(TAG, "updateStructData: id {0}, local guid {1}, cloud guid {2}",
                    localUserConfig.getId(),
                    localUserConfig.getGuid(),
                    cloudUserConfig.getGuid());
                // local modified time greater than cloud.
                updateResult.setId(cloudUserConfig.getId());
                return updateResult;
            }
            AppDatabase.getInstance().getUserConfigDao().insertOrReplace(cloudUserConfig);
        }

        // This list is trimmed in place by the removeIf below and again by
        // collectCloudFilesToDelete, and what remains becomes the download list.
        List<Unstruct> cloudFileList = userConfigs.getFileList();
        if (CollectionUtils.isEmpty(cloudFileList)) {
            Logger.logWarnWithTag(TAG, "updateStructData: cloud has no file at all.");
            updateResult.setId(cloudUserConfig.getId());
            return updateResult;
        }
        Logger.logDebugFormatted(TAG, "updateStructData: cloud file list size: {0}", cloudFileList.size());

        // Local names are bare file names taken from every sticker resource path, because cloud
        // Unstruct entries are compared by name only.
        Set<String> localFileNames = AppDatabase
            .getInstance()
            .getStickerDao()
            .getAllResourcePaths()
            .stream()
            .map(StickerDataSyncHelper::getFileNameOf)
            .collect(Collectors.toSet());
        Logger.logDebugFormatted(TAG, "updateStructData: local files {0}", localFileNames);
        // remove local exists files.
        cloudFileList.removeIf(unstruct -> isNameInSet(localFileNames, unstruct));
        Logger.logDebugFormatted(TAG,
            "updateStructData: after shrink download list {0}",
            JSON.toJSONString(cloudFileList));

        // Example: cloud files [a.png, b.png, sticker_manifest.json] with local {a.png} leave
        // [b.png, sticker_manifest.json]. If the cloud zip attachment is .../sticker_sync.zip,
        // then b.png is not in {sticker_sync.zip}, so it moves to the delete list and only the
        // manifest stays to be downloaded.
        collectCloudFilesToDelete(cloudUserConfig, updateResult, cloudFileList);

        Logger.logDebugFormatted(TAG, "updateStructData: identify cloud file that need to be downloaded.");
        // Every entry left after the delete pass is downloaded, each stamped with the cloud config
        // id and its unstruct uuid.
        List<UnstructData> unstructDataList = cloudFileList
            .stream()
            .map(unstruct -> toDownloadUnstructData(cloudUserConfig, unstruct))
            .collect(Collectors.toList());
        updateResult.getDownFileList().addAll(unstructDataList);
        Logger.logDebugFormatted(TAG, "updateStructData: need download file list {0}", JSON.toJSONString(unstructDataList));

        updateResult.setId(cloudUserConfig.getId());
        return updateResult;
    }

    /**
     * Builds the upload payload from local stickers and records it on the given config. Null or
     * non-sticker configs are ignored. A null build result comes only from a failed manifest write
     * and is turned into SyncAplicationException code 8000.
     */
    @Override
    public void dataQueryById(UserConfigEntity localUserConfig) throws SyncAplicationException {
        if (localUserConfig == null) {
            Logger.logWarnWithTag(TAG, "dataQueryById: param is null.");
            return;
        }
        if (localUserConfig.getConfigType() != ConfigTypeEnum.CONFIG_TYPE_STICKER.getValue()) {
            Logger.logWarnWithTag(TAG, "dataQueryById: not sticker config, pass.");
            return;
        }

        // Out-parameters that buildStickerUserConfig fills with the ids of every collection and
        // sticker kept in the payload. Marked-deleted rows and stickers without a file have
        // already been purged by then.
        List<String> collectionIds = new ArrayList<>();
        List<String> stickerIds = new ArrayList<>();
        UserConfigEntity stickerUserConfig = buildStickerUserConfig(collectionIds, stickerIds);
        if (stickerUserConfig == null) {
            Logger.logError(TAG, "dataQueryById: sticker config mark updated but sync failed.");
            throw new SyncAplicationException(8000, "sticker config is null.");
        }
        // Only ids that went into the payload are set to state 0. The updates are sent in groups
        // produced by CollectionUtils.partition with size 800, not as one statement for all ids.
        if (!collectionIds.isEmpty()) {
            CollectionUtils
                .partition(collectionIds, 800)
                .forEach(StickerDataSyncHelper::insertCollectionBatch);
        }
        if (!stickerIds.isEmpty()) {
            CollectionUtils.partition(stickerIds, 800).forEach(StickerDataSyncHelper::insertStickerBatch);
        }

        // update sync time and detail info.
        localUserConfig.setModifiedTime(stickerUserConfig.getModifiedTime());
        localUserConfig.setConfigDetailInfo(stickerUserConfig.getConfigDetailInfo());
        // State 0 is set after the new detail info and modified time are copied, marking this
        // config as uploaded; the row is then persisted with insertOrReplace.
        localUserConfig.setCloudSyncState(0);
        Logger.logDebugFormatted(TAG, "dataQueryById: localUserConfig updated: {0}", JSON.toJSONString(localUserConfig));
        AppDatabase.getInstance().getUserConfigDao().insertOrReplace(localUserConfig);
    }

    /**
     * Wipes all local sticker data when a sticker config is deleted: sticker rows, collection
     * rows, and the files/sticker folder, which also holds the manifest. Null or non-sticker
     * configs are ignored.
     */
    @Override
    public void deleteData(UserConfigEntity userConfig) {
        Logger.logDebugFormatted(TAG, "onDeleteData");
        if (userConfig == null || userConfig.getConfigType() != ConfigTypeEnum.CONFIG_TYPE_STICKER.getValue()) {
            Logger.logWarnWithTag(TAG, "onDeleteData: entity is null or configType is not sticker, pass.");
            return;
        }

        Logger.logDebugFormatted(TAG, "delete stickers and sticker collections.");
        AppDatabase.getInstance().getStickerDao().deleteAll();
        // Origin 2 collections are read before the deleteAll below. Reversing the order would
        // leave this list empty, and ResourceCenterImp would receive no ids.
        List<StickerCollectionEntity> downloadCollections = AppDatabase
            .getInstance()
            .getStickerCollectionDao()
            .getByOrigin(2);
        ResourceCenterImp
            .getInstance()
            .downloadByContentIds(downloadCollections.stream().map(StickerCollectionEntity::getId).collect(Collectors.toList()));
        AppDatabase.getInstance().getStickerCollectionDao().deleteAll();

        try {
            Logger.logDebugFormatted(TAG, "delete sticker files.");
            String stickerPath =
                AppGlobalContext.getApplication().getFilesDir().getCanonicalPath() + File.separator + "sticker";
            File stickerFolder = new File(stickerPath);
            if (!stickerFolder.exists()) {
                Logger.logWarnWithTag(TAG, "sticker directory not exists.");
                return;
            }
            if (stickerFolder.isDirectory()) {
                Logger.logDebugFormatted(TAG, "delete sticker directory");
                // listFiles returns null when the folder can't be listed, and that case tries to
                // delete the folder directly. Otherwise each direct child gets one delete call,
                // and the results are logged, not checked.
                File[] files = stickerFolder.listFiles();
                if (files == null) {
                    Logger.logDebugFormatted(TAG,
                        "sticker directory is empty, delete directory result {0}",
                        stickerFolder.delete());
                    return;
                }
                Logger.logDebugFormatted(TAG, "delete stickers: file count {0}", files.length);
                for (File file : files) {
                    boolean deleteResult = file.delete();
                    Logger.logDebugFormatted(TAG, "delete file: {0}, delete result {1}", file.getName(), deleteResult);
                }
            }
            // Also reached when the path is a plain file rather than a folder, which is then
            // deleted directly.
            Logger.logDebugFormatted(TAG, "delete sticker directory result: {0}", stickerFolder.delete());
        } catch (IOException ioe) {
            Logger.logError(TAG, "delete sticker files failed.");
        }
    }

    /**
     * Makes sure the given list carries a current sticker config. If stickers are unchanged, only
     * the existing entry's sync state is cleared. Otherwise a freshly created entry replaces it,
     * or is appended when none existed, and is saved. A null list is ignored.
     */
    @Override
    public void checkConfigChanges(List<UserConfigEntity> allUserConfig) {
        if (allUserConfig == null) {
            Logger.logWarnWithTag(TAG, "checkConfigChanges: allUserConfig is null.");
            return;
        }
        // The loop does not break, so with several sticker entries the last index wins and only
        // that entry is replaced.
        int stickerConfigIndex = -1;
        for (int i = 0; i < allUserConfig.size(); i++) {
            UserConfigEntity config = allUserConfig.get(i);
            if (config.getConfigType() == getConfigType()) {
                stickerConfigIndex = i;
            }
        }

        UserConfigEntity newConfig;
        if (stickerConfigIndex != -1) {
            // there is sticker config exists, need to verify if it needs to be changed.
            if (!hasLocalChanges()) {
                Logger.logInfoFormatted(TAG, "checkConfigChanges: stickers not changed, return.");
                // The state change is made on the list element only; nothing is written to the
                // database on this path.
                allUserConfig.get(stickerConfigIndex).setCloudSyncState(0);
                return;
            }

            // has local changes, need update.
            Logger.logInfoFormatted(TAG, "checkConfigChanges: sticker has changed, need update entity.");
            // Both branches build the same entity; they differ only in whether an old entry is
            // removed below.
            newConfig = createUserConfigEntity(getConfigType());
        } else {
            Logger.logDebugFormatted(TAG, "checkConfigChanges: There is not sticker config, need insert sticker config.");
            newConfig = createUserConfigEntity(getConfigType());
        }
        Logger.logDebugFormatted(TAG, "checkConfigChanges: generated sticker config {0}", JSON.toJSONString(newConfig));

        // old sticker config exists, need to be removed.
        if (stickerConfigIndex != -1) {
            // remove(int) takes the old entry out by index and the new one is appended, so the
            // sticker entry moves to the end of the list.
            UserConfigEntity oldStickerUserConfig = allUserConfig.remove(stickerConfigIndex);
            Logger.logDebugFormatted(TAG,
                "checkConfigChanges: remove old sticker config: {0}",
                JSON.toJSONString(oldStickerUserConfig));
        }
        allUserConfig.add(newConfig);
        AppDatabase.getInstance().getUserConfigDao().insertOrReplace(newConfig);
    }

    /**
     * Applies a finished download: it reads the manifest path from the config, moves the unzipped
     * sticker files into place, merges the manifest's collections into the database, and posts a
     * StickerRefreshMsg. It returns early without posting when the config is not a sticker config,
     * has no manifest entry, or the manifest file is missing or can't be parsed.
     */
    @Override
    public void onUnStructDataDownloadEnd(UserConfigEntity config) {
        if (config == null || config.getConfigType() != getConfigType()) {
            Logger.logWarnWithTag(TAG, "onUnStructDataDownloadEnd: config is null or not sticker config.");
            return;
        }

        Logger.logDebugFormatted(TAG, "onUnStructDataDownloadEnd: {0}", JSON.toJSONString(config));
        Map<String, UserConfigItem> configDetailMap = config.getConfigDetailMap();
        UserConfigItem manifestConfig = configDetailMap.get(MANIFEST_CONFIG_KEY);
        if (manifestConfig == null) {
            Logger.logWarnWithTag(TAG, "manifest config is null, no sticker manifest file.");
            return;
        }
        List<String> manifestFilePathList = manifestConfig.getAttachmentFilePathList();
        // A manifest entry with no path matches the config createEmptyStickerConfig builds. Every
        // local collection, whatever its state, then goes through the cloud-missing rule: synced
        // data is deleted and un-synced data stays.
        if (CollectionUtils.isEmpty(manifestFilePathList)) {
            Logger.logWarnWithTag(TAG, "onUnStructDataDownloadEnd: cloud manifest has not stickers. Delete local synced.");
            AppDatabase
                .getInstance()
                .getStickerCollectionDao()
                .getAllOrdered()
                .forEach(this::handleLocalCollectionWhenCloudNotExists);
            return;
        }
        String manifestPath = manifestFilePathList.get(0);
        if (!new File(manifestPath).exists()) {
            Logger.logWarnWithTag(TAG, "manifest file not exists.");
            return;
        }

        List<StickerCollectionEntity> collectionEntities = null;
        // Gson reads a List<StickerCollectionEntity>, the same type writeManifestFile writes. Read
        // or syntax errors leave the list null, which ends the method below.
        try (Reader reader = Files.newBufferedReader(Paths.get(manifestPath))) {
            collectionEntities = new Gson().fromJson(
                reader, new TypeToken<List<StickerCollectionEntity>>() {}.getType());
        } catch (IOException | JsonSyntaxException e) {
            Logger.logError(TAG, "parsed manifest failed due to exception.");
        }

        if (collectionEntities == null) {
            Logger.logWarnWithTag(TAG, "parsed manifest result is null.");
            return;
        }

        // Files are moved to their resource paths before merging, because
        // saveCloudCollectionToLocal keeps only stickers whose file already exists on disk.
        unzipStickers(collectionEntities, configDetailMap);
        processCloudCollections(collectionEntities);
        EventBus.getDefault().post(new StickerRefreshMsg(TAG));
    }

    /*  ---------------------------  private functions ----------------------------------------    */

    private boolean hasLocalChanges() {
        int stickerChanges = AppDatabase.getInstance().getStickerDao().countCloudUnsynced();
        int collectionChanges = AppDatabase.getInstance().getStickerCollectionDao().countCloudUnsynced();
        // Sum of the two un-synced counts; a single row in either table is enough to build a new
        // config.
        return stickerChanges + collectionChanges > 0;
    }

    /**
     * Walks every collection in stored order and collects the files to zip, purging marked-deleted
     * collections and stale stickers from the database and disk as it goes. With no collections it
     * returns createEmptyStickerConfig, and the id lists stay empty.
     */
    private UserConfigEntity buildStickerUserConfig(List<String> collectionIds, List<String> stickerIds)
        throws SyncAplicationException {
        List<StickerCollectionEntity> collectionEntities = AppDatabase
            .getInstance()
            .getStickerCollectionDao()
            .getAllOrdered();
        if (CollectionUtils.isEmpty(collectionEntities)) {
            Logger.logWarnWithTag(TAG, "no sticker, no need to generate sticker user config.");
            return createEmptyStickerConfig();
        }

        List<String> stickerFiles = new ArrayList<>();
        Iterator<StickerCollectionEntity> iterator = collectionEntities.iterator();
        while (iterator.hasNext()) {
            StickerCollectionEntity collectionEntity = iterator.next();
            if (collectionEntity.getIsDeleted() == 1) {
                Logger.logInfoFormatted(TAG,
                    "collection {0} has been marked deleted, delete local collection and remove from list.",
                    collectionEntity.getId());
                // has been marked deleted, delete local collections and stickers.
                deleteCollectionAndItsStickers(collectionEntity);
                // Dropped from the list so the manifest written later omits this collection.
                iterator.remove();
                continue;
            }

            List<StickerEntity> stickerEntityList = AppDatabase
                .getInstance()
                .getStickerDao()
                .getByCategory(collectionEntity.getId());
            // Pruning happens before the list is attached, so the manifest and the id lists
            // contain only stickers that still have a file.
            deleteMarkedStickers(stickerEntityList);
            collectionEntity.setStickerEntityList(stickerEntityList);

            collectionIds.add(collectionEntity.getId());
            stickerIds.addAll(stickerEntityList.stream().map(StickerEntity::getId).collect(Collectors.toList()));
            // Paths are filtered by existence again here, so only files present on disk reach the
            // zip.
            stickerFiles.addAll(stickerEntityList
                .stream()
                .map(StickerEntity::getResourcePath)
                .filter(StickerDataSyncHelper::isFileExists)
                .collect(Collectors.toList()));
            // The collection icon goes into the same zip when its file exists.
            String collectionIconPath = collectionEntity.getIconPath();
            if (collectionIconPath != null && new File(collectionIconPath).exists()) {
                stickerFiles.add(collectionIconPath);
                Logger.logDebugFormatted(TAG,
                    "add collection icon path, collection {0}",
                    collectionEntity.getId());
            }
        }
        // distinct drops repeated paths; for example, two stickers sharing one resource file
        // produce one zip entry.
        return buildStickerConfig(
            stickerFiles.stream().distinct().collect(Collectors.toList()), collectionEntities);
    }

    /**
     * Zips the files to the cache zip path and assembles a config whose map has two entries:
     * CONFIG_KEY with the zip path and MANIFEST_CONFIG_KEY with the manifest path. The zip is made
     * first, and the method returns null if the manifest can't be written.
     */
    @Nullable
    private UserConfigEntity buildStickerConfig(List<String> stickerFiles,
        List<StickerCollectionEntity> collectionEntities) throws SyncAplicationException {
        Logger.logDebugFormatted(TAG, "buildStickerConfig: files to be zipped count {0}", stickerFiles.size());
        String zippedStickerFilePath = getStickerZipPath();
        zipFiles(stickerFiles, zippedStickerFilePath);
        UserConfigItem attachmentConfig = new UserConfigItem();
        attachmentConfig.setConfigKey(CONFIG_KEY);
        attachmentConfig.getAttachmentFilePathList().add(zippedStickerFilePath);

        UserConfigEntity newUserConfig = new UserConfigEntity();
        Map<String, UserConfigItem> configDetailMap = newUserConfig.getConfigDetailMap();
        configDetailMap.put(CONFIG_KEY, attachmentConfig);

        UserConfigItem manifestConfig = new UserConfigItem();
        manifestConfig.setConfigKey(MANIFEST_CONFIG_KEY);
        String manifestFilePath = writeManifestFile(collectionEntities);
        if (manifestFilePath == null) {
            Logger.logError(TAG, "error to get sticker manifest, abort");
            return null;
        }
        manifestConfig.getAttachmentFilePathList().add(manifestFilePath);
        configDetailMap.put(MANIFEST_CONFIG_KEY, manifestConfig);

        newUserConfig.setConfigType(getConfigType());
        // Serialized after both entries are in the map, so the detail info lists both the zip path
        // and the manifest path.
        newUserConfig.setConfigDetailInfo(JSON.toJSONString(configDetailMap));
        newUserConfig.setId(String.valueOf(getConfigType()));
        // The build time becomes the modified time, which dataQueryById copies onto the stored
        // config.
        newUserConfig.setModifiedTime(System.currentTimeMillis());
        return newUserConfig;
    }

    /**
     * Removes from the list, the database and disk every sticker that is marked deleted, has an
     * empty path, or whose file is missing. The caller's list is changed in place through the
     * iterator.
     */
    private void deleteMarkedStickers(List<StickerEntity> stickerEntityList) {
        Iterator<StickerEntity> iterator = stickerEntityList.iterator();
        while (iterator.hasNext()) {
            StickerEntity stickerEntity = iterator.next();
            String path = stickerEntity.getResourcePath();

            // delete if has been marked deleted or file not exists.
            if (stickerEntity.getIsDeleted() == 1 ||
                StringUtils.isEmpty(path) || !new File(path).exists()) {
                Logger.logInfoFormatted(TAG, "sticker {0} has been marked deleted, delete it.", stickerEntity.getId());
                deleteFile(stickerEntity.getResourcePath());
                AppDatabase.getInstance().getStickerDao().deleteById(stickerEntity.getId());
                iterator.remove();
            }
        }
    }

    /**
     * Null-safe existence test used as a stream filter on resource paths.
     */
    private static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Used for a collection marked deleted: removes its sticker files, its sticker rows, and then
     * the collection row.
     */
    private void deleteCollectionAndItsStickers(@NonNull StickerCollectionEntity collectionEntity) {
        List<StickerEntity> stickerEntityList = AppDatabase
            .getInstance()
            .getStickerDao()
            .getByCategory(collectionEntity.getId());
        // With no stickers the method returns after deleting the row, so
        // deleteResourceCenterDownloadedIfNeeded is not reached on this path.
        if (CollectionUtils.isEmpty(stickerEntityList)) {
            Logger.logWarnFormatted(TAG, "There is no sticker of collection {0}, delete collection only.", collectionEntity.getId());
            AppDatabase.getInstance().getStickerCollectionDao().deleteById(collectionEntity.getId());
            return;
        }
        for (StickerEntity stickerEntity : stickerEntityList) {
            deleteFile(stickerEntity.getResourcePath());
        }
        // Rows are deleted by category only after the files, because the file paths are read from
        // those rows.
        AppDatabase.getInstance().getStickerDao().deleteByCategory(collectionEntity.getId());
        AppDatabase.getInstance().getStickerCollectionDao().deleteById(collectionEntity.getId());
        deleteResourceCenterDownloadedIfNeeded(collectionEntity);
    }

    /**
     * Only origin 2 collections are passed to ResourceCenterImp.downloadByContentIds, one id at a
     * time.
     */
    private static void deleteResourceCenterDownloadedIfNeeded(StickerCollectionEntity collectionEntity) {
        if (collectionEntity.getOrigin() == 2) {
            // delete resource center download entity.
            Logger.logInfoFormatted(TAG, "delete resource center downloaded collection {0}", collectionEntity.getId());
            ResourceCenterImp.getInstance().downloadByContentIds(Collections.singletonList(collectionEntity.getId()));
        }
    }

    /**
     * Any state other than 1 counts as synced here, so the sticker's file and row are deleted;
     * state 1 keeps it.
     */
    private void deleteLocalSyncedSticker(StickerEntity stickerEntity) {
        if (stickerEntity.getCloudSyncState() == 1) {
            return;
        }
        Logger.logInfoFormatted(TAG, "delete local synced sticker {0}", stickerEntity.getId());
        deleteFile(stickerEntity.getResourcePath());
        AppDatabase.getInstance().getStickerDao().deleteById(stickerEntity.getId());
    }

    /**
     * Sets state 0 on one batch of sticker ids; insertCollectionBatch does the same for collection
     * ids.
     */
    private static void insertStickerBatch(List<String> stickerIds) {
        AppDatabase.getInstance().getStickerDao().updateSyncStateByIds(stickerIds, 0);
    }

    private static void insertCollectionBatch(List<String> collectionIds) {
        AppDatabase.getInstance().getStickerCollectionDao().updateSyncStateByIds(collectionIds, 0);
    }

    /**
     * Returns the same cache-dir path on every build. An IOException from resolving the canonical
     * path becomes SyncAplicationException 8000, which propagates out of dataQueryById.
     */
    private String getStickerZipPath() throws SyncAplicationException {
        try {
            return AppGlobalContext.getApplication().getCacheDir().getCanonicalPath() +
                File.separator +
                "sticker_sync.zip";
        } catch (IOException ioe) {
            Logger.logError(TAG, "zip sticker files error due to ioe");
            throw new SyncAplicationException(8000, "zip sticker files error due to ioe");
        }
    }

    /**
     * Writes the collection list as JSON to files/sticker/sticker_manifest.json and applies
     * DataSafeUtils.setSecurityLevelS3 to it. Returns the file path, or null when the folder can't
     * be created or an IOException occurs.
     */
    private String writeManifestFile(List<StickerCollectionEntity> collectionEntities) {
        try {
            String manifestDir = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath() +
                File.separator +
                "sticker";
            File dir = new File(manifestDir);
            if (!dir.exists()) {
                // mkdir creates only the sticker folder itself, one level under the files dir.
                boolean mkdirResult = dir.mkdir();
                Logger.logDebugFormatted(TAG, "getStickersManifestFilePath: mkdir result {0}", mkdirResult);
                if (!mkdirResult) {
                    Logger.logError(TAG, "getStickersManifestFilePath: mkdir failed.");
                    return null;
                }
            }
            File manifestFile = new File(manifestDir + File.separator + MANIFEST_FILE_NAME);
            // Uses the same TypeToken as the reader in onUnStructDataDownloadEnd, so both sides
            // agree on the List<StickerCollectionEntity> type.
            String manifestContent = new Gson().toJson(collectionEntities, new TypeToken<List<StickerCollectionEntity>>() {
            }.getType());
            try (Writer writer = new FileWriter(manifestFile)) {
                writer.write(manifestContent);
            }
            DataSafeUtils.setSecurityLevelS3(manifestFile.getPath());
            return manifestFile.getPath();
        } catch (IOException e) {
            Logger.logError(TAG, "getStickersManifestFilePath: IO Exception");
            return null;
        }
    }

    /**
     * 1. merge collection:
     * 1.1 collection exists both in cloud and local: compare modified time.
     * 1.2 collection exists only in cloud: save cloud to local.
     * 1.3 collection exists at local only: check sync state:
     * 1.3.1 state is SYNCED: delete its synced stickers, and the collection when none is left
     * 1.3.2 state is UNSYNCED: delete its synced stickers
     * 2. merge stickers:
     * 2.1 sticker exists both in cloud and local: compare modified time.
     * 2.2 sticker exists only in cloud: save cloud sticker to local.
     * 2.3 sticker exists only in local: check sync state:
     * 2.3.1 state is SYNCED: delete
     * 2.3.2 state is UNSYNCED: pass
     *
     * @param cloudCollections cloud sticker collections.
     */
    private void processCloudCollections(List<StickerCollectionEntity> cloudCollections) {
        // An empty or null manifest list handles only local collections in state 0; un-synced
        // collections are not visited on this path.
        if (CollectionUtils.isEmpty(cloudCollections)) {
            Logger.logInfoFormatted(TAG, "There are no collections in cloud. Process local collections.");
            handleLocalCollectionsWhenCloudEmpty();
            return;
        }

        // Holds the ids of every cloud collection, filled during the merge pass. Local collections
        // are read only afterwards, so collections just saved from the cloud are in the set and
        // skipped by handleLocalCollectionNotInCloud.
        Set<String> collectionIds = new HashSet<>();
        cloudCollections.forEach(cloudCollection -> mergeCloudCollection(collectionIds, cloudCollection));
        AppDatabase
            .getInstance()
            .getStickerCollectionDao()
            .getAllOrdered()
            .forEach(localCollection -> handleLocalCollectionNotInCloud(collectionIds, localCollection));
    }

    /**
     * Unpacks the first zip attachment into cacheDir/unzippedStickers and hands the result to
     * moveUnzippedFiles. A missing entry, a folder error or a failed unzip ends the method without
     * moving anything.
     */
    private void unzipStickers(List<StickerCollectionEntity> collectionEntities,
        Map<String, UserConfigItem> configDetailMap) {
        UserConfigItem userConfig = configDetailMap.get(CONFIG_KEY);
        if (userConfig == null) {
            Logger.logWarnWithTag(TAG, "unzipStickers: sticker zip file is null.");
            return;
        }
        List<String> filePathList = userConfig.getAttachmentFilePathList();
        if (CollectionUtils.isEmpty(filePathList)) {
            Logger.logWarnWithTag(TAG, "unzipStickers: sticker zip file is empty.");
            return;
        }
        String stickerZipFile = filePathList.get(0);
        FileUtils.getSavePath(stickerZipFile);

        String unzippedFolder;
        try {
            unzippedFolder = AppGlobalContext.getApplication().getCacheDir().getCanonicalPath() +
                File.separator +
                "unzippedStickers";
            File unzippedFile = new File(unzippedFolder);
            if (!unzippedFile.exists()) {
                unzippedFile.mkdir();
            }
        } catch (IOException e) {
            Logger.logError(TAG, "unzipStickers: create unzip folder error.");
            return;
        }

        File zipFile = new File(stickerZipFile);
        boolean unzipResult = ZipUtils.unZipFile(AppGlobalContext.getApplication(), zipFile, unzippedFolder, null);
        Logger.logDebugFormatted(TAG, "unzipStickers: unzip finish, result {0}", unzipResult);
        if (!unzipResult) {
            Logger.logError(TAG, "unzipStickers: unzip failed.");
            return;
        }
        // The zip is deleted only after a successful unzip; a failed unzip leaves it in place.
        zipFile.delete();
        moveUnzippedFiles(collectionEntities, unzippedFolder);
    }

    /**
     * Matches each unzipped file to a manifest sticker by bare file name and moves it to that
     * sticker's resource path. Files with no matching name stay in the unzip folder.
     */
    private static void moveUnzippedFiles(List<StickerCollectionEntity> collectionEntities, String unzippedFolder) {
        Map<String, String> fileNameToFullPath = new HashMap<>();
        for (StickerCollectionEntity collection : collectionEntities) {
            for (StickerEntity sticker : collection.getStickerEntityList()) {
                // Keys are file names only, so two stickers with the same name but different paths
                // keep the later path.
                fileNameToFullPath.put(new File(sticker.getResourcePath()).getName(), sticker.getResourcePath());
            }
        }
        Logger.logInfoFormatted(TAG,
            "moveUnzippedFileToDest->unzipStickers: file count in manifest {0}",
            fileNameToFullPath.size());

        File[] unzippedFiles = new File(unzippedFolder).listFiles();
        if (unzippedFiles == null) {
            Logger.logError(TAG, "moveUnzippedFileToDest->unzipStickers: list files is null.");
            return;
        }

        String filesDirPrefix;
        try {
            filesDirPrefix = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath() + File.separator;
        } catch (IOException ioe) {
            Logger.logError(TAG, "moveUnzippedFileToDest->unzipStickers: resolve files directory failed.");
            return;
        }

        int unzippedAndMoveCount = 0;
        for (File unzippedFile : unzippedFiles) {
            String resourceFullPath = fileNameToFullPath.get(unzippedFile.getName());
            if (resourceFullPath == null) {
                Logger.logDebugFormatted(TAG,
                    "moveUnzippedFileToDest->unzipStickers: can not find origin full path.");
                continue;
            }

            try {
                File destFile = new File(resourceFullPath);
                // Canonical resolution turns '..' parts and links into the real path, so only
                // destinations under the files dir are accepted. For example, files/sticker/a.png
                // passes, but files/../x.png resolves outside and is skipped.
                if (!destFile.getCanonicalPath().startsWith(filesDirPrefix)) {
                    Logger.logError(TAG,
                        "moveUnzippedFileToDest->unzipStickers: destination is outside files directory.");
                    continue;
                }
                FileUtils.moveFile(unzippedFile, destFile, true);
                unzippedAndMoveCount++;
            } catch (IOException ioe) {
                Logger.logError(TAG, "moveUnzippedFileToDest->unzipStickers: copy sticker failed due to ioe.");
            }
        }

        Logger.logDebugFormatted(TAG, "unzipSticker: finished, unzipped and move count {0}.", unzippedAndMoveCount);
    }

    /**
     * Runs processLocalSticker on every stored sticker of the collection against the ids the cloud
     * has for it.
     */
    private void processLocalStickers(@NonNull StickerCollectionEntity localCollection,
        @NonNull Set<String> cloudStickerIds) {
        Logger.logInfoFormatted(TAG,
            "processLocalStickers: collection {0}, cloudStickerIds size {1}",
            localCollection.getId(),
            cloudStickerIds.size());
        AppDatabase
            .getInstance()
            .getStickerDao()
            .getByCategory(localCollection.getId())
            .forEach(stickerEntity -> processLocalSticker(cloudStickerIds, stickerEntity));
    }

    private void processLocalSticker(Set<String> cloudStickerIds, StickerEntity stickerEntity) {
        if (cloudStickerIds.contains(stickerEntity.getId())) {
            // cloud contains it, pass.
            return;
        }
        // Only state 0 is deleted; any other state keeps the local sticker.
        // deleteLocalSyncedSticker, by contrast, deletes every state except 1.
        if (stickerEntity.getCloudSyncState() == 0) {
            // synced while cloud hasn't this one, delete it.
            Logger.logInfoFormatted(TAG, "processLocalStickers: local sticker {0} synced while cloud hasn't this one, delete it", stickerEntity.getId());
            deleteFile(stickerEntity.getResourcePath());
            AppDatabase.getInstance().getStickerDao().deleteById(stickerEntity.getId());
        } else {
            Logger.logDebugFormatted(TAG, "processLocalStickers: local sticker has not synced, pass.");
        }
    }

    /**
     * Merges each cloud sticker into the database as a side effect and returns their ids. The
     * local pass then uses these ids to find stickers the cloud lacks.
     */
    @NonNull
    private Set<String> collectStickerIds(@NonNull StickerCollectionEntity collection) {
        Set<String> cloudStickerIds = new HashSet<>();
        collection.getStickerEntityList().forEach(sticker -> mergeCloudSticker(cloudStickerIds, sticker));
        return cloudStickerIds;
    }

    /**
     * Handles a local collection newer than the cloud one. The collection row is kept and forced
     * to state 1 if it was 0, so it counts as un-synced. Cloud stickers are still merged one by
     * one, and local stickers missing from the cloud are checked.
     */
    private void mergeLocalIntoCloud(@NonNull StickerCollectionEntity localCollection, @NonNull StickerCollectionEntity cloudCollection) {
        if (localCollection.getCloudSyncState() == 0) {
            Logger.logError(TAG, "local collection modify time is greater than cloud, its cloud state should be un-synced, current state is wrong");
            AppDatabase
                .getInstance()
                .getStickerCollectionDao()
                .updateSyncState(localCollection.getId(), 1);
        }

        Logger.logInfoFormatted(TAG, "localMergeCloud");
        // cloud modifiedTime less than local, need to reserve local collection and insert stickers.
        // localCollection contains un-synced stickers, need to compare and get cloud stickers list.
        Set<String> cloudStickerIds = collectStickerIds(cloudCollection);
        processLocalStickers(localCollection, cloudStickerIds);
    }

    /**
     * Adds the cloud id to the shared set first, then picks a branch by modifiedTime. For example,
     * cloud 200 vs local 100 stores the cloud row and merges its stickers, cloud 100 vs local 200
     * keeps local, and equal times change nothing, not even the stickers.
     */
    private void mergeCloudCollection(Set<String> collectionIds, StickerCollectionEntity cloudCollection) {
        collectionIds.add(cloudCollection.getId());
        StickerCollectionEntity localCollection = AppDatabase.getInstance().getStickerCollectionDao().getById(cloudCollection.getId());

        // cloud contains it but local hasn't it, save it to local.
        if (localCollection == null) {
            Logger.logInfoFormatted(TAG, "cloud has the collection {0}, local hasn't it. Save cloud to local.", cloudCollection.getId());
            saveCloudCollectionToLocal(cloudCollection);
            return;
        }

        long localModifiedTime = localCollection.getModifiedTime();

        long cloudModifiedTime = cloudCollection.getModifiedTime();
        // cloud modifiedTime is greater than local.
        if (cloudModifiedTime > localModifiedTime) {
            Logger.logInfoFormatted(TAG, "cloud collection modifiedTime greater than local, cloud merge local.");
            // The local row read before this insert is still passed on, but processLocalStickers
            // uses only its id.
            AppDatabase.getInstance().getStickerCollectionDao().insert(cloudCollection);
            Set<String> cloudStickerIds = collectStickerIds(cloudCollection);
            processLocalStickers(localCollection, cloudStickerIds);
        } else if (cloudModifiedTime < localModifiedTime) {
            Logger.logInfoFormatted(TAG, "cloud collection modifiedTime less than local, local merge cloud.");
            mergeLocalIntoCloud(localCollection, cloudCollection);
        } else {
            Logger.logDebugFormatted(TAG, "cloud collection modified time equals local, pass.");
        }
    }

    /**
     * Records the cloud id, then inserts the cloud sticker when local has none or an older one; a
     * newer local copy is only forced to state 1. Stickers arriving here are inserted without the
     * file-existence filter that saveCloudCollectionToLocal applies.
     */
    private void mergeCloudSticker(Set<String> cloudStickerIds, StickerEntity cloudSticker) {
        cloudStickerIds.add(cloudSticker.getId());
        StickerEntity localSticker = AppDatabase.getInstance().getStickerDao().getById(cloudSticker.getId());
        if (localSticker == null) {
            AppDatabase.getInstance().getStickerDao().insertSticker(cloudSticker);
            Logger.logInfoFormatted(TAG, "processCloudStickers: local has no sticker {0}, add to local.", cloudSticker.getId());
            return;
        }

        long cloudModifiedTime = cloudSticker.getModifiedTime();
        long localModifiedTime = localSticker.getModifiedTime();
        if (cloudModifiedTime > localModifiedTime) {
            Logger.logInfoFormatted(TAG, "processCloudStickers: cloud sticker {0} modified greater than local, merge local.");
            AppDatabase.getInstance().getStickerDao().insertSticker(cloudSticker);
        } else if (cloudModifiedTime < localModifiedTime) {
            int localCloudState = localSticker.getCloudSyncState();
            Logger.logInfoFormatted(TAG, "processCloudStickers: local sticker {0} modified greater than cloud, cloud sync state {1}", localSticker.getId(), localCloudState);
            if (localCloudState != 1) {
                // cloud modified time is less than local, and local state is synced, which is error.
                Logger.logWarnWithTag(TAG, "processCloudStickers: local modified time greater than cloud, but sync state is synced, which is error.");
                AppDatabase.getInstance().getStickerDao().updateSyncState(localSticker.getId(), 1);
            }
        } else {
            Logger.logDebugFormatted(TAG, "processCloudStickers: local modified time equals cloud's, pass.");
        }
    }

    /**
     * Saves a cloud-only collection together with those of its stickers whose files exist after
     * unzipping. When none exist, neither the collection nor any sticker is saved.
     */
    private void saveCloudCollectionToLocal(@NonNull StickerCollectionEntity cloudCollection) {
        // cloud contains it but local hasn't it, save it to local.
        Logger.logInfoFormatted(TAG, "direct save sticker collection.");
        if (!filterExistingStickers(cloudCollection)) {
            Logger.logWarnWithTag(TAG, "saveCloudCollectionToLocal->isExist is false");
            return;
        }

        // save cloud collection to local.
        AppDatabase.getInstance().getStickerCollectionDao().insert(cloudCollection);
        // Origin bookkeeping runs after the insert: origin 0 collections are marked imported in
        // StickerSp, and origin 2 collections are reported to the resource center.
        markImportedIfFromPreset(cloudCollection);
        markDownloadedIfFromResourceCenter(cloudCollection);

        // save cloud stickers to local.
        List<StickerEntity> cloudStickers = cloudCollection.getStickerEntityList();
        if (!CollectionUtils.isEmpty(cloudStickers)) {
            AppDatabase.getInstance().getStickerDao().insertAll(cloudStickers);
        } else {
            Logger.logWarnFormatted(TAG, "saveCloudCollectionToLocal: cloud collection {0} has no stickers", cloudCollection.getId());
        }
    }

    /**
     * Replaces the collection's sticker list with only the stickers whose file exists, and reports
     * whether any remain.
     */
    private boolean filterExistingStickers(StickerCollectionEntity cloudCollection) {
        List<StickerEntity> stickerList = cloudCollection
            .getStickerEntityList()
            .stream()
            .filter(StickerDataSyncHelper::isResourceFileExists)
            .collect(Collectors.toList());
        cloudCollection.setStickerEntityList(stickerList);
        return !CollectionUtils.isEmpty(stickerList);
    }

    /**
     * Collections whose id came down in the manifest were already merged; the rest go through the
     * cloud-missing rule.
     */
    private void handleLocalCollectionNotInCloud(Set<String> cloudCollectionIds, StickerCollectionEntity localCollection) {
        if (cloudCollectionIds.contains(localCollection.getId())) {
            return;
        }

        handleLocalCollectionWhenCloudNotExists(localCollection);
    }

    /**
     * A synced collection loses its synced stickers and is deleted itself when all its stickers
     * went. An un-synced collection stays, along with its state 1 stickers. For example, a synced
     * collection with 3 stickers, 1 un-synced, deletes 2, then 2 != 3 sets the collection to state
     * 1. A synced collection with no stickers gives 0 == 0 and is deleted.
     */
    private void handleLocalCollectionWhenCloudNotExists(StickerCollectionEntity localCollection) {
        int localState = localCollection.getCloudSyncState();
        List<StickerEntity> localStickers = AppDatabase
            .getInstance()
            .getStickerDao()
            .getByCategory(localCollection.getId());
        if (localState == 0) {
            int deleteCount = 0;
            // collection synced, check state of its stickers.
            for (StickerEntity stickerEntity : localStickers) {
                if (stickerEntity.getCloudSyncState() == 0) {
                    // sticker synced, need to be deleted.
                    Logger.logInfoFormatted(TAG, "local sticker {0} will be deleted since it's not exists in cloud.");
                    deleteFile(stickerEntity.getResourcePath());
                    AppDatabase.getInstance().getStickerDao().deleteById(stickerEntity.getId());
                    deleteCount++;
                } else {
                    Logger.logError(TAG, "local sticker {0} state is un-synced, this shouldn't happened while collection's sync state is synced.");
                }
            }

            // Finally, if all stickers have been deleted, delete collection too.
            // Otherwise there is no remaining stickers in collection but it still exists, that issue will hard to fix.
            if (deleteCount == localStickers.size()) {
                Logger.logInfoFormatted(TAG, "collection {0} stickers have been fully deleted, delete collection.");
                AppDatabase.getInstance().getStickerCollectionDao().deleteById(localCollection.getId());
                deleteResourceCenterDownloadedIfNeeded(localCollection);
            } else {
                Logger.logError(TAG, "Since collection still has un-synced stickers, while collection states is synced, need to update collections sync state to un-synced.");
                AppDatabase.getInstance().getStickerCollectionDao().updateSyncState(localCollection.getId(), 1);
            }
        } else {
            // collection not synced, delete its synced stickers.
            localStickers.forEach(this::deleteLocalSyncedSticker);
        }
    }

    /**
     * Only collections in state 0 are handled here. The empty-manifest branch in
     * onUnStructDataDownloadEnd, by contrast, passes every collection.
     */
    private void handleLocalCollectionsWhenCloudEmpty() {
        List<StickerCollectionEntity> allCollections = AppDatabase
            .getInstance()
            .getStickerCollectionDao()
            .getByCloudSyncState(0);
        if (CollectionUtils.isEmpty(allCollections)) {
            Logger.logInfoFormatted(TAG, "There are no local collections.");
            return;
        }
        allCollections.forEach(this::handleLocalCollectionWhenCloudNotExists);
    }

    /**
     * An origin 0 id is recorded in the imported preset set only when it is not already there.
     */
    private static void markImportedIfFromPreset(@NonNull StickerCollectionEntity cloudCollection) {
        if (cloudCollection.getOrigin() == 0) {
            StickerSp stickerSp = new StickerSp();
            if (stickerSp.getImportedPresetStickers().contains(cloudCollection.getId())) {
                return;
            }
            stickerSp.markCollectionImported(cloudCollection.getId());
        }
    }

    /**
     * Reports an origin 2 collection to ResourceCenterImp.syncDownloadedResources as a single
     * SyncDownloadSimpleEntity built from its id, name and icon path.
     */
    private static void markDownloadedIfFromResourceCenter(@NonNull StickerCollectionEntity cloudCollection) {
        if (cloudCollection.getOrigin() == 2) {
            ResourceCenterImp.getInstance().syncDownloadedResources(
                Collections.singletonList(
                    new SyncDownloadSimpleEntity(
                        cloudCollection.getId(),
                        cloudCollection.getName(),
                        cloudCollection.getIconPath(),
                        "10")
                )
            );
        }
    }

    /**
     * An empty or null path counts as missing, the same rule deleteMarkedStickers applies.
     */
    private static boolean isResourceFileExists(StickerEntity stickerEntity) {
        return !StringUtils.isEmpty(stickerEntity.getResourcePath()) && new File(stickerEntity.getResourcePath()).exists();
    }

    /**
     * Config built when no collection exists. Only a manifest entry, with no path added, goes into
     * the map, and there is no zip entry. State 1 marks the config as not yet synced.
     */
    private UserConfigEntity createEmptyStickerConfig() {
        UserConfigEntity newStickerUserConfig = new UserConfigEntity();
        newStickerUserConfig.setConfigType(ConfigTypeEnum.CONFIG_TYPE_STICKER.getValue());
        newStickerUserConfig.setId(String.valueOf(ConfigTypeEnum.CONFIG_TYPE_STICKER.getValue()));
        newStickerUserConfig.setModifiedTime(System.currentTimeMillis());
        UserConfigItem emptyUserConfig = new UserConfigItem();
        emptyUserConfig.setConfigKey(MANIFEST_CONFIG_KEY);
        Map<String, UserConfigItem> configDetailMap = newStickerUserConfig.getConfigDetailMap();
        configDetailMap.put(MANIFEST_CONFIG_KEY, emptyUserConfig);
        newStickerUserConfig.setConfigDetailInfo(JSON.toJSONString(configDetailMap));
        newStickerUserConfig.setCloudSyncState(1);
        return newStickerUserConfig;
    }

    /**
     * Moves every non-manifest entry whose name is not among the cloud config's zip attachment
     * names out of the file list and into the result's delete list. Without a CONFIG_KEY entry
     * nothing is deleted and the list is unchanged.
     */
    private static void collectCloudFilesToDelete(UserConfigEntity cloudUserConfig, UpdateResult updateResult,
        List<Unstruct> cloudFileList) {
        Logger.logDebugFormatted(TAG, "updateStructData: identify cloud file that need to be deleted.");
        UserConfigItem cloudDetailedConfig = cloudUserConfig.getConfigDetailMap().get(CONFIG_KEY);
        if (cloudDetailedConfig != null) {
            List<String> cloudFilePathList = cloudDetailedConfig.getAttachmentFilePathList();
            Logger.logDebugFormatted(TAG, "updateStructData: cloud sticker file list size: {0}", cloudFilePathList.size());
            Set<String> cloudFileNames = cloudFilePathList
                .stream()
                .map(StickerDataSyncHelper::getFileName)
                .collect(Collectors.toSet());

            // cloud files not listed in the config need to be deleted.
            List<Unstruct> needDeleteFiles = new ArrayList<>();
            Iterator<Unstruct> iterator = cloudFileList.iterator();
            while (iterator.hasNext()) {
                Unstruct cloudFile = iterator.next();
                if (cloudFile.getName().equals(MANIFEST_FILE_NAME)) {
                    Logger.logDebugFormatted(TAG, "updateStructData: unstruct is manifest, keep.");
                    continue;
                }
                if (!cloudFileNames.contains(cloudFile.getName())) {
                    Logger.logDebugFormatted(TAG,
                        "updateStructData: {0} need to be delete",
                        cloudFile.getName());
                    needDeleteFiles.add(cloudFile);
                    iterator.remove();
                }
            }
            List<UnstructData> unstructDataList = needDeleteFiles
                .stream()
                .map(unstruct -> toUnstructData(cloudUserConfig, unstruct))
                .collect(Collectors.toList());
            Logger.logDebugFormatted(TAG,
                "updateStructData: need delete file list size: {0}",
                unstructDataList.size());
            updateResult.getDeleteFileList().addAll(unstructDataList);
        }
    }

    private static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * The manifest is never treated as already local, so it stays in the download list even when a
     * local copy exists.
     */
    private static boolean isNameInSet(Set<String> stringSet, Unstruct unstruct) {
        String unstructName = unstruct.getName();
        return !unstructName.equals(MANIFEST_FILE_NAME) && stringSet.contains(unstructName);
    }

    /**
     * Returns the last path element; used to turn local resource paths into names comparable with
     * cloud entries.
     */
    private static String getFileNameOf(String path) {
        return new File(path).getName();
    }

    /*  ---------------------------  data mapper ----------------------------------------    */

    private static UnstructData toDownloadUnstructData(UserConfigEntity userConfig, Unstruct unstruct) {
        // Copies the Unstruct through UnStructMapper and stamps it with the config id and unstruct
        // uuid. toUnstructData does the same for the delete list.
        UnstructData unstructData = UnStructMapper.instance.unstructToUnstructData(unstruct);
        unstructData.setId(userConfig.getId());
        unstructData.setUnstruct_uuid(userConfig.getUnStructUuid());
        return unstructData;
    }

    private static UnstructData toUnstructData(UserConfigEntity userConfig, Unstruct unstruct) {
        UnstructData unstructData = UnStructMapper.instance.unstructToUnstructData(unstruct);
        unstructData.setId(userConfig.getId());
        unstructData.setUnstruct_uuid(userConfig.getUnStructUuid());
        return unstructData;
    }

}
