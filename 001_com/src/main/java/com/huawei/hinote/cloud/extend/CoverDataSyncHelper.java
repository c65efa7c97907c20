/*
 * Synchronizes cover collections and their cover image files with the cloud as a single
 * user-config entry. On upload, dataQueryById gathers the local collections and purges rows marked
 * deleted. It zips the existing cover files into the cache and writes a JSON manifest of the
 * collections into the files "cover" folder, records both paths in the config's detail map, and
 * marks the gathered rows synced. On download, mergeStructData sorts the cloud attachments into
 * delete and download lists. onUnStructDataDownloadEnd then parses the downloaded manifest, unzips
 * covers to the paths it records, merges collections and covers by modified time and posts a
 * refresh event. Sync state 0 means synced and 1 means un-synced throughout, and cover files are
 * only deleted or moved inside the cover folder.
 */
package com.huawei.hinote.cloud.extend;

import androidx.annotation.NonNull;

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
import com.huawei.hinote.cloud.message.CoverRefreshMsg;
import com.huawei.hinote.cloud.utils.ZipUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cover.entity.CoverCollectionEntity;
import com.huawei.hinote.data.cover.entity.CoverEntity;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.enums.ConfigTypeEnum;
import com.huawei.hinote.data.model.UserConfigItem;
import com.huawei.hinote.rescenter.api.ResourceCenterImp;
import com.huawei.hinote.rescenter.storage.entity.SyncDownloadSimpleEntity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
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

public class CoverDataSyncHelper implements UserConfigExtendDataSyncHelper {

    /**
     * Null-safe existence test, used as a stream filter so that cover rows whose files are gone
     * add no path to the zip list.
     */
    private static boolean fileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    /**
     * Both sides are canonicalized before the prefix test, so ".." segments and symbolic links are
     * resolved first. The trailing separator keeps a sibling such as "cover2" from matching. A
     * null path or an IOException yields false, and callers then skip the file.
     */
    private static boolean isInsideCoverFolder(String filePath) {
        if (filePath == null) {
            return false;
        }
        try {
            String coverFolderPath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()
                + File.separator + "cover" + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(coverFolderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Every cover-file deletion in this class goes through this guard, so only a path under the
     * cover folder reaches deleteFile; any other path is logged and left on disk.
     */
    private void deleteCoverFile(String filePath) {
        if (!isInsideCoverFolder(filePath)) {
            Logger.logError("CoverDataSyncHelper", "deleteCoverFile: path is outside cover folder, skip.");
            return;
        }
        deleteFile(filePath);
    }

    /**
     * This also writes to the database: each cloud cover is merged into the local cover table
     * through mergeCloudCover as it is visited. The returned id set is what callers use to find
     * local covers that the cloud no longer has.
     */
    private Set<String> collectCloudCoverIds(CoverCollectionEntity cloudCollection) {
        List<CoverEntity> cloudCovers = cloudCollection.getCoverEntities();
        Set<String> cloudCoverIds = new HashSet<>();
        cloudCovers.forEach(cloudCover -> mergeCloudCover(cloudCoverIds, cloudCover));
        return cloudCoverIds;
    }

    /**
     * The archive holds files by bare name, so each manifest path is indexed by its last segment,
     * e.g. ".../files/cover/a.png" becomes key "a.png". When two covers share a file name, the one
     * visited later owns the key.
     */
    private void moveUnzippedCovers(List<CoverCollectionEntity> cloudCollections, String unzipFolder) {
        // name and path map
        Map<String, String> originNameFullPathMap = new HashMap<>();
        for (CoverCollectionEntity cloudCollection : cloudCollections) {
            List<CoverEntity> covers = cloudCollection.getCoverEntities();
            for (CoverEntity cover : covers) {
                File file = new File(cover.getFilePath());
                originNameFullPathMap.put(file.getName(), cover.getFilePath());
            }
        }
        Logger.logDebugFormatted("CoverDataSyncHelper",
            "unzipCovers: file count in manifest {0}", originNameFullPathMap.size());
        File unzipFolderFile = new File(unzipFolder);
        // listFiles gives null when the folder is missing or cannot be read, and then nothing is
        // moved.
        File[] unzippedCoverFiles = unzipFolderFile.listFiles();
        if (unzippedCoverFiles == null) {
            Logger.logError("CoverDataSyncHelper", "unzipCovers: list files is null.");
            return;
        }
        int unzippedCount = 0;
        for (File unzippedFile : unzippedCoverFiles) {
            String destinationPath = originNameFullPathMap.get(unzippedFile.getName());
            // An unzipped file with no manifest entry stays behind in the unzip folder.
            if (destinationPath == null) {
                Logger.logDebugFormatted("CoverDataSyncHelper", "unzipCovers: can not find origin full path.");
                continue;
            }
            // The destination comes from the cloud manifest, so it gets the same cover-folder
            // check as deletions before anything is written there.
            if (!isInsideCoverFolder(destinationPath)) {
                Logger.logError("CoverDataSyncHelper", "unzipCovers: origin path is outside cover folder, skip.");
                continue;
            }
            try {
                FileUtils.moveFile(unzippedFile, new File(destinationPath), true);
                // Only successful moves are counted; a failed move is logged and the loop goes on
                // with the next file.
                unzippedCount++;
            } catch (IOException e) {
                Logger.logError("CoverDataSyncHelper", "unzipCovers: copy sticker failed due to ioe.");
            }
        }
        Logger.logDebugFormatted("CoverDataSyncHelper", "unzipCovers: finished, unzipped and move count {0}.",
            unzippedCount);
    }

    /**
     * Handles a local collection that the cloud does not have. A synced collection (state 0) loses
     * its synced covers, both file and row. If every cover went, the collection row goes too;
     * otherwise the collection is set back to un-synced (1). An un-synced collection only loses
     * its synced covers and is kept for a later upload.
     */
    private void handleLocalCollectionWhenCloudNotExists(CoverCollectionEntity localCollection) {
        List<CoverEntity> localCovers = AppDatabase.getInstance().getCoverDao()
            .findByCollectionId(localCollection.getId());
        if (localCollection.getCloudSyncState() == 0) {
            // if collection has been synced, delete synced covers.
            int deletedCoversCount = 0;
            for (CoverEntity localCover : localCovers) {
                if (localCover.getCloudSyncState() == 0) {
                    deleteCoverFile(localCover.getFilePath());
                    AppDatabase.getInstance().getCoverDao().deleteById(localCover.getId());
                    deletedCoversCount++;
                } else {
                    Logger.logErrorFormatted("CoverDataSyncHelper",
                        "processLocalCollectionWhenCloudNotExists: local cover {0} state is un-synced"
                            + "while its collection is synced.", localCover.getId());
                }
            }
            // if covers of collection has been fully deleted, delete the collection either.
            if (deletedCoversCount == localCovers.size()) {
                Logger.logInfoFormatted("CoverDataSyncHelper",
                    "processLocalCollectionWhenCloudNotExists: collection {0} covers has been fully deleted,"
                        + " delete collection");
                AppDatabase.getInstance().getCoverCollectionDao().deleteById(localCollection.getId());
                // Origin 2 collections are also passed by id to the resource center's
                // downloadByContentIds after their row is removed.
                if (localCollection.getOrigin() == 2) {
                    ResourceCenterImp.getInstance()
                        .downloadByContentIds(Collections.singletonList(localCollection.getId()));
                }
            } else { // if covers of collection partially deleted, do not delete collection and reset the sync state.
                Logger.logError("CoverDataSyncHelper",
                    "processLocalCollectionWhenCloudNotExists: synced collection still has un-synced"
                        + "covers, which should not happen.");
                // State 1 keeps the collection and its remaining un-synced covers queued for the
                // next upload.
                AppDatabase.getInstance().getCoverCollectionDao()
                    .updateCloudSyncStateById(localCollection.getId(), 1);
            }
        } else { // if collection has not been synced,
            // just delete synced covers and leave un-synced covers for next time attempts.
            localCovers.forEach(this::deleteLocalSyncedCover);
        }
    }

    private void handleLocalCollectionsWhenCloudIsEmpty() {
        // if cloud is empty, handle the local things.
        List<CoverCollectionEntity> syncedLocalCollections = AppDatabase
            .getInstance().getCoverCollectionDao().getByCloudSyncState(0);
        if (CollectionUtils.isEmpty(syncedLocalCollections)) { // if there is no synced local collection
            Logger.logInfoFormatted("CoverDataSyncHelper",
                "handleLocalCollectionsWhenCloudIsEmpty: There is no any synced local collections.");
            return;
        }
        syncedLocalCollections.forEach(this::handleLocalCollectionWhenCloudNotExists);
    }

    /**
     * Inserts the cloud collection row and then its covers. For an origin 2 collection it also
     * registers the collection's id, name and cover URL with the resource center, using the fixed
     * string "9".
     */
    private void saveCloudCollectionToLocal(CoverCollectionEntity cloudCollection) {
        Logger.logInfoFormatted("CoverDataSyncHelper", "saveCloudCollectionToLocal: {0}",
            cloudCollection.getId());
        AppDatabase.getInstance().getCoverCollectionDao().insert(cloudCollection);
        if (cloudCollection.getOrigin() == 2) { // sync ResCenter download info
            ResourceCenterImp.getInstance().syncDownloadedResources(Collections.singletonList(
                new SyncDownloadSimpleEntity(cloudCollection.getId(), cloudCollection.getName(),
                    cloudCollection.getCoverUrl(), "9")));
        }
        List<CoverEntity> cloudCovers = cloudCollection.getCoverEntities();
        if (!CollectionUtils.isEmpty(cloudCovers)) {
            // Covers here go in with insertAll, while mergeCloudCover uses insertOrReplace.
            AppDatabase.getInstance().getCoverDao().insertAll(cloudCovers);
        } else {
            Logger.logWarnFormatted("CoverDataSyncHelper",
                "saveCloudCollectionToLocal: cloud collection {0} has not covers.", cloudCollection.getId());
        }
    }

    /**
     * Zips the given files first, then writes the manifest. The detail map holds "cover_files"
     * pointing at the zip and "cover_manifest" pointing at the manifest. If the manifest cannot be
     * written it returns null, and dataQueryById turns that into a SyncAplicationException. The
     * entity id is the config type as a string, e.g. type 5 gives id "5".
     */
    private UserConfigEntity buildCoverConfigEntity(List<String> coverFilePaths,
        List<CoverCollectionEntity> coverCollectionEntities) throws SyncAplicationException {
        Logger.logDebugFormatted("CoverDataSyncHelper", "buildCoverConfig: files to be zipped count {0}",
            coverFilePaths.size());
        String coverZipFilePath = getCoverZipPath();
        // The zip always goes to the same cache path, so each call replaces the previous archive.
        zipFiles(coverFilePaths, coverZipFilePath);
        UserConfigItem coverConfigItem = new UserConfigItem();
        coverConfigItem.setConfigKey("cover_files");
        coverConfigItem.getAttachmentFilePathList().add(coverZipFilePath);
        UserConfigEntity coverConfigEntity = new UserConfigEntity();
        Map<String, UserConfigItem> configDetailMap = coverConfigEntity.getConfigDetailMap();
        configDetailMap.put("cover_files", coverConfigItem);
        UserConfigItem manifest = new UserConfigItem();
        manifest.setConfigKey("cover_manifest");
        String coverManifestFilePath = writeCoverManifest(coverCollectionEntities);
        if (coverManifestFilePath == null) {
            Logger.logError("CoverDataSyncHelper",
                "buildCoverConfig: error to generate cover manifest, abort.");
            return null;
        } else {
            // add manifest file into config entity
            manifest.getAttachmentFilePathList().add(coverManifestFilePath);
            configDetailMap.put("cover_manifest", manifest);
        }
        coverConfigEntity.setConfigType(getConfigType());
        // The detail map is serialized only after both entries are in it, so the stored JSON
        // carries both attachment paths.
        coverConfigEntity.setConfigDetailInfo(JSON.toJSONString(configDetailMap));
        coverConfigEntity.setId(String.valueOf(getConfigType()));
        coverConfigEntity.setModifiedTime(System.currentTimeMillis());
        return coverConfigEntity;
    }

    /**
     * Removes a collection marked deleted, along with its covers. Files are deleted before rows,
     * while the paths can still be read from the rows. When the collection has no covers, only its
     * row is removed and the method returns before the resource-center step.
     */
    private void deleteCoverCollectionAndItsCovers(CoverCollectionEntity deletedCollection) {
        List<CoverEntity> covers = AppDatabase.getInstance().getCoverDao()
            .findByCollectionId(deletedCollection.getId());
        if (CollectionUtils.isEmpty(covers)) {
            Logger.logWarnFormatted("CoverDataSyncHelper",
                "deleteCoverCollectionAndItsCovers: collection {0} has no covers", deletedCollection.getId());
            AppDatabase.getInstance().getCoverCollectionDao().deleteById(deletedCollection.getId());
            return;
        }
        for (CoverEntity deletedCover : covers) {
            deleteCoverFile(deletedCover.getFilePath());
        }
        // All cover rows of the collection go in one call, after every file has been handled.
        AppDatabase.getInstance().getCoverDao().deleteByCollectionId(deletedCollection.getId());
        AppDatabase.getInstance().getCoverCollectionDao().deleteById(deletedCollection.getId());
        if (deletedCollection.getOrigin() == 2) {
            Logger.logInfoFormatted("CoverDataSyncHelper",
                "deleteCoverCollectionAndItsCovers: delete resource center downloaded resource {0}",
                deletedCollection.getId());
            ResourceCenterImp.getInstance()
                .downloadByContentIds(Collections
                    .singletonList(deletedCollection.getId()));
        }
    }

    /**
     * Fixed path "<cache>/cover_sync.zip". If the cache dir cannot be canonicalized, the
     * IOException becomes a SyncAplicationException with code 8000 and the upload stops.
     */
    private String getCoverZipPath() throws SyncAplicationException {
        try {
            return AppGlobalContext.getApplication().getCacheDir().getCanonicalPath() + File.separator
                + "cover_sync.zip";
        } catch (IOException e) {
            Logger.logError("CoverDataSyncHelper", "zip cover files error due to ioe");
            throw new SyncAplicationException(8000,
                "zip cover files error due to ioe");
        }
    }

    /**
     * Builds the upload config and fills the two caller-owned lists with the ids it includes, so
     * dataQueryById can mark exactly those rows synced. For example, a collection with three
     * covers, one marked deleted and one with a missing file, adds two cover ids and one path to
     * zip.
     */
    private UserConfigEntity getLatestCoverConfig(@NonNull List<String> currentCollectionIds,
        @NonNull List<String> currentCoverIds) throws SyncAplicationException {
        List<CoverCollectionEntity> localCollectionEntities = AppDatabase.getInstance()
            .getCoverCollectionDao().getAll();
        if (CollectionUtils.isEmpty(localCollectionEntities)) {
            Logger.logWarnWithTag("CoverDataSyncHelper",
                "getLatestCoverConfig: there's no cover, return empty cover config.");
            // The id lists stay empty on this path, so dataQueryById skips both batch updates.
            return createEmptyCoverConfig();
        }
        List<String> localStickerPaths = new ArrayList<>();
        Iterator<CoverCollectionEntity> it = localCollectionEntities.iterator();
        while (it.hasNext()) {
            CoverCollectionEntity coverCollection = it.next();
            // collection deleted
            if (coverCollection.getIsDeleted() == 1) {
                Logger.logInfoFormatted("CoverDataSyncHelper",
                    "getLatestCoverConfig: cover collection {0} has been marked deleted,"
                        + " delete local collection and remove from list.", coverCollection.getId());
                deleteCoverCollectionAndItsCovers(coverCollection);
                // The iterator's remove keeps deleted collections out of the list that becomes the
                // manifest.
                it.remove();
                continue;
            }
            List<CoverEntity> covers = AppDatabase.getInstance().getCoverDao()
                .findByCollectionId(coverCollection.getId());
            // covers deleted
            removeDeletedCovers(covers);
            // The attached covers are what Gson writes into the manifest for this collection.
            coverCollection.setCoverEntities(covers);
            // collect collection ids and cover ids involved in the current cover configuration.
            currentCollectionIds.add(coverCollection.getId());
            // Cover ids are collected whether or not the file exists; only the zip path list is
            // filtered by fileExists.
            currentCoverIds.addAll(covers.stream().map(CoverEntity::getId).collect(Collectors.toList()));
            localStickerPaths.addAll(covers.stream()
                .map(CoverEntity::getFilePath)
                .filter(CoverDataSyncHelper::fileExists)
                .collect(Collectors.toList()));
        }
        return buildCoverConfigEntity(localStickerPaths, localCollectionEntities);
    }

    /**
     * Merges one cloud collection and records its id for the later scan of local collections. A
     * collection missing locally is saved whole. If the cloud is newer, its row is inserted, its
     * covers are merged, and synced local covers it lacks are dropped. If the local row is newer,
     * mergeLocalCollectionIntoCloud runs. For example, local time 1000 and cloud time 2000 take
     * the cloud branch. Equal times change nothing, and the covers are not compared.
     */
    private void compareAndMergeCollection(Set<String> cloudCollectionIds,
        CoverCollectionEntity cloudCollectionEntity) {
        cloudCollectionIds.add(cloudCollectionEntity.getId());
        CoverCollectionEntity localCollection = AppDatabase.getInstance().getCoverCollectionDao()
            .getById(cloudCollectionEntity.getId());
        if (localCollection == null) {
            Logger.logInfoFormatted("CoverDataSyncHelper",
                "compareAndMerge: cloud has collection {0} while local has not, save cloud to local.");
            saveCloudCollectionToLocal(cloudCollectionEntity);
            return;
        }
        long localModifiedTime = localCollection.getModifiedTime();
        long cloudModifiedTime = cloudCollectionEntity.getModifiedTime();
        // cloud modified time is greater than local, update local collection according to cloud
        if (cloudModifiedTime > localModifiedTime) {
            Logger.logInfoFormatted("CoverDataSyncHelper",
                "compareAndMerge: cloud modified time greater than local, cloud merge local.");
            AppDatabase.getInstance().getCoverCollectionDao().insert(cloudCollectionEntity);
            // if new cloud collection has covers, delete local excess ones.
            Set<String> cloudCoverIds = collectCloudCoverIds(cloudCollectionEntity);
            removeLocalCoversMissingInCloud(localCollection, cloudCoverIds);
            return;
        }
        if (cloudModifiedTime < localModifiedTime) {
            Logger.logInfoFormatted("CoverDataSyncHelper",
                "compareAndMerge: cloud collection modified time less than local, local merge cloud.");
            // local merge from cloud.
            mergeLocalCollectionIntoCloud(localCollection, cloudCollectionEntity);
        } else {
            Logger.logDebugFormatted("CoverDataSyncHelper", "cloud modified time equals local.");
        }
    }

    /**
     * A null or empty cloud list only prunes synced local collections. Otherwise all cloud ids are
     * recorded first and then every local row is scanned, including rows just inserted from the
     * cloud. The scan must come after the merge loop, or collections still to be merged would be
     * treated as missing from the cloud.
     */
    private void compareAndMergeCollections(List<CoverCollectionEntity> cloudCoverCollectionList) {
        if (CollectionUtils.isEmpty(cloudCoverCollectionList)) {
            Logger.logInfoFormatted("CoverDataSyncHelper",
                "compareAndMerge: cloud cover collection is empty, handle local collections.");
            handleLocalCollectionsWhenCloudIsEmpty();
            return;
        }
        Set<String> cloudCollectionIds = new HashSet<>();
        cloudCoverCollectionList.forEach(cloudCollection -> compareAndMergeCollection(cloudCollectionIds,
            cloudCollection));

        AppDatabase.getInstance().getCoverCollectionDao().getAll()
            .forEach(localCollection -> {
                handleUnmatchedLocalCollection(cloudCollectionIds, localCollection);
            });
    }

    /**
     * Local collections whose id is in the cloud set were already merged and are skipped; the rest
     * go through the absent-from-cloud handling.
     */
    private void handleUnmatchedLocalCollection(Set<String> cloudCollectionIds, CoverCollectionEntity localCollection) {
        // pass if collection exists in cloud
        if (cloudCollectionIds.contains(localCollection.getId())) {
            return;
        }
        // does not exist on cloud, do process
        handleLocalCollectionWhenCloudNotExists(localCollection);
    }

    /**
     * The path is taken as non-null; each stored cover path is tested for a file on disk.
     */
    private static boolean isFileMissing(String s) {
        return !new File(s).exists();
    }

    private static String extractFileName(String filePath) {
        return new File(filePath).getName();
    }

    /**
     * True for any non-manifest name found in the given set. The manifest name is never matched,
     * so the manifest is never removed from the download list by this test.
     */
    private static boolean isCoverFileReferenced(Set<String> cloudFileNameSet, Unstruct unstruct) {
        String fileName = unstruct.getName();
        return !fileName.equals("cover_manifest.json") && cloudFileNameSet.contains(fileName);
    }

    /**
     * Maps the cloud file entry with UnStructMapper, then stamps it with the cloud config's id and
     * unstructured-data uuid so the download is tied to this config.
     */
    private static UnstructData toDownloadUnstructData(UserConfigEntity cloudUserConfig, Unstruct unStruct) {
        UnstructData unstructData = UnStructMapper.instance.unstructToUnstructData(unStruct);
        unstructData.setId(cloudUserConfig.getId());
        unstructData.setUnstruct_uuid(cloudUserConfig.getUnStructUuid());
        return unstructData;
    }

    /**
     * Moves each cloud file that is neither the manifest nor named among the cloud config's
     * "cover_files" attachments from fileList into the delete list. For example, with attachment
     * ".../cover_sync.zip" and files [cover_manifest.json, cover_sync.zip, old.zip], only old.zip
     * is deleted. Whatever is left in fileList is what mergeStructData queues for download.
     * Without a "cover_files" item nothing is deleted.
     */
    private static void collectCloudFilesToDelete(UserConfigEntity cloudUserConfig, UpdateResult updateResult,
        List<Unstruct> fileList) {
        Logger.logDebugFormatted("CoverDataSyncHelper",
            "updateStructData: identify cloud file that need to be deleted.");
        UserConfigItem coverConfigItem = cloudUserConfig.getConfigDetailMap()
            .get("cover_files");
        if (coverConfigItem != null) {
            Logger.logDebugFormatted("CoverDataSyncHelper",
                "updateStructData: cloud cover file list size: {0}",
                coverConfigItem.getAttachmentFilePathList().size());
            // Attachment paths are reduced to bare names, because cloud file entries are matched
            // by name only.
            Set<String> attachmentFileNameSet = coverConfigItem.getAttachmentFilePathList()
                .stream()
                .map(CoverDataSyncHelper::getFileNameFromPath)
                .collect(Collectors.toSet());
            List<Unstruct> needDeleteUnstructs = new ArrayList<>();
            for (Iterator<Unstruct> unstructIt = fileList.iterator(); unstructIt.hasNext(); ) {
                Unstruct unstruct = unstructIt.next();
                if (unstruct.getName().equals("cover_manifest.json")) {
                    Logger.logDebugFormatted("CoverDataSyncHelper",
                        "updateStructData: unstruct is manifest, keep.");
                } else if (attachmentFileNameSet.contains(unstruct.getName())) {
                    Logger.logDebugFormatted("CoverDataSyncHelper",
                        "updateStructData: {0} is contained in manifest, keep", unstruct.getName());
                } else {
                    Logger.logDebugFormatted("CoverDataSyncHelper",
                        "updateStructData: {0} need to be delete", unstruct.getName());
                    needDeleteUnstructs.add(unstruct);
                    // Removing through the iterator changes the caller's list, so a file queued
                    // for deletion is never also queued for download.
                    unstructIt.remove();
                }
            }
            List<UnstructData> needDeleteUnstructDataList =
                needDeleteUnstructs.stream()
                    .map(unstruct -> toDeleteUnstructData(cloudUserConfig, unstruct))
                    .collect(Collectors.toList());
            Logger.logDebugFormatted("CoverDataSyncHelper",
                "updateStructData: need delete file list size: {0}",
                needDeleteUnstructDataList.size());
            updateResult.getDeleteFileList().addAll(needDeleteUnstructDataList);
        }
    }

    /**
     * Same mapping as for downloads: the config id and uuid are copied onto each entry queued for
     * cloud deletion.
     */
    private static UnstructData toDeleteUnstructData(UserConfigEntity cloudUserConfig, Unstruct unstruct) {
        UnstructData unstructData = UnStructMapper.instance.unstructToUnstructData(unstruct);
        unstructData.setId(cloudUserConfig.getId());
        unstructData.setUnstruct_uuid(cloudUserConfig.getUnStructUuid());
        return unstructData;
    }

    /**
     * extract file name from file path.
     *
     * @param filePath file path
     * @return file name in path.
     */
    private static String getFileNameFromPath(String filePath) {
        return new File(filePath).getName();
    }

    /**
     * True as soon as any collection or cover row exists; it counts rows and does not check what
     * changed. For example, 0 collections and 0 covers gives false.
     */
    private static boolean hasLocalCoverChanges() {
        return AppDatabase.getInstance().getCoverCollectionDao().count()
            + AppDatabase.getInstance().getCoverDao().count()
            > 0;
    }

    /**
     * The set passed in collects cover ids, despite its name. A cover missing locally, or newer in
     * the cloud, is written with insertOrReplace. A local cover that is newer is only checked for
     * its sync state. Equal times do nothing.
     */
    private static void mergeCloudCover(Set<String> cloudCollectionIds, CoverEntity cloudCover) {
        cloudCollectionIds.add(cloudCover.getId());
        CoverEntity localCover = AppDatabase.getInstance().getCoverDao().findById(cloudCover.getId());
        if (localCover == null) {
            // insert cloud cover
            AppDatabase.getInstance().getCoverDao().insertOrReplace(cloudCover);
            Logger.logInfoFormatted("CoverDataSyncHelper",
                "processCloudCovers: local has no cover {0}, save cloud to local.",
                cloudCover.getId());
            return;
        }
        long cloudModifiedTime = cloudCover.getModifiedTime();
        long localModifiedTime = localCover.getModifiedTime();
        if (cloudModifiedTime > localModifiedTime) { // cloud modified time greater than local
            Logger.logInfoFormatted("CoverDataSyncHelper",
                "processCloudCovers: cloud {0} merge local.", cloudCover.getId());
            AppDatabase.getInstance().getCoverDao().insertOrReplace(cloudCover);
        } else if (cloudModifiedTime < localModifiedTime) { // local modified time greater than cloud
            int localCloudSyncState = localCover.getCloudSyncState();
            Logger.logInfoFormatted("CoverDataSyncHelper",
                "processCloudCovers："
                    + "local {0} modified time greater than cloud, cloud sync state {1}",
                localCover.getId(), localCloudSyncState);
            // A local cover newer than the cloud copy has to upload, so any state other than 1 is
            // set to 1.
            if (localCloudSyncState != 1) {
                Logger.logError("CoverDataSyncHelper",
                    "processCloudCovers: local modified time greater than cloud while"
                        + " sync state is synced, which is error, fix it.");
                AppDatabase.getInstance().getCoverDao()
                    .updateCloudSyncState(localCover.getId(), 1);
            }
        } else {
            Logger.logDebugFormatted("CoverDataSyncHelper",
                "processCloudCovers： local modified time equals cloud's, pass.");
        }
    }

    /**
     * Runs when the local collection is newer than the cloud copy. The local collection row is not
     * overwritten; only its sync state may be set to un-synced. The cloud covers are still merged
     * one by one, and synced local covers the cloud lacks are deleted.
     */
    private void mergeLocalCollectionIntoCloud(@NonNull CoverCollectionEntity localCollection,
        @NonNull CoverCollectionEntity cloudCollection) {
        int localCollectionCloudSyncState = localCollection.getCloudSyncState();
        // local is newer than cloud, so a synced state is wrong here; mark it un-synced.
        if (localCollectionCloudSyncState == 0) {
            Logger.logError("CoverDataSyncHelper",
                "local collection modify time is greater than cloud,"
                    + " its cloud state should be un-synced, current state is wrong");
            AppDatabase.getInstance().getCoverCollectionDao()
                .updateCloudSyncStateById(localCollection.getId(), 1);
        }

        Logger.logInfoFormatted("CoverDataSyncHelper", "localMergeCloud");
        // merge cloud covers and get their ids
        Set<String> cloudCoverIds = collectCloudCoverIds(cloudCollection);
        // delete local stickers not exists in cloud
        removeLocalCoversMissingInCloud(localCollection, cloudCoverIds);
    }

    /**
     * Local covers are read from the database after the cloud covers were merged, so covers just
     * inserted from the cloud are in the id set and are kept.
     */
    private void removeLocalCoversMissingInCloud(@NonNull CoverCollectionEntity localCollection,
        @NonNull Set<String> cloudCoverIds) {
        Logger.logInfoFormatted("CoverDataSyncHelper",
            "processLocalCovers: collection {0}, cloudCoverIds size {1}",
            localCollection.getId(), cloudCoverIds.size());
        List<CoverEntity> localCovers = AppDatabase.getInstance().getCoverDao()
            .findByCollectionId(localCollection.getId());
        localCovers.forEach(localCover -> deleteLocalCoverNotInCloud(cloudCoverIds, localCover));
    }

    /**
     * Covers with isDeleted 1 lose their file and row and are dropped from the given list in
     * place; the rest stay in order.
     */
    private void removeDeletedCovers(List<CoverEntity> localCovers) {
        for (Iterator<CoverEntity> iterator = localCovers.iterator(); iterator.hasNext(); ) {
            CoverEntity localCover = iterator.next();
            if (localCover.getIsDeleted() == 1) {
                Logger.logInfoFormatted("CoverDataSyncHelper",
                    "removeDeletedCovers: cover {0} has been marked deleted, delete it.",
                    localCover.getId());
                deleteCoverFile(localCover.getFilePath());
                AppDatabase.getInstance().getCoverDao().deleteById(localCover.getId());
                iterator.remove();
            }
        }
    }

    /**
     * A local cover whose id the cloud lacks is deleted only if it is synced (0). An un-synced
     * cover has not been uploaded yet, so it stays.
     */
    private void deleteLocalCoverNotInCloud(Set<String> cloudCoverIds, CoverEntity localCover) {
        if (cloudCoverIds.contains(localCover.getId())) {
            return;
        }
        if (localCover.getCloudSyncState() == 0) {
            Logger.logInfoFormatted("CoverDataSyncHelper",
                "processLocalCovers: local cover {0} synced while cloud hasn't this one, delete it",
                localCover.getId());
            deleteCoverFile(localCover.getFilePath());
            AppDatabase.getInstance().getCoverDao().deleteById(localCover.getId());
        } else {
            Logger.logDebugFormatted("CoverDataSyncHelper",
                "processLocalCovers: local cover has not synced, pass.");
        }
    }

    /**
     * Only state 1 is skipped; every other state is treated as synced and the cover's file and row
     * are removed.
     */
    private void deleteLocalSyncedCover(CoverEntity localSticker) {
        if (localSticker.getCloudSyncState() == 1) {
            return;
        }
        Logger.logInfoFormatted("CoverDataSyncHelper",
            "processLocalCollectionWhenCloudNotExists: delete local synced sticker {0}",
            localSticker.getId());
        deleteCoverFile(localSticker.getFilePath());
        AppDatabase.getInstance().getCoverDao().deleteById(localSticker.getId());
    }

    /**
     * Marks one batch of cover ids as synced (0).
     */
    private static void updateCoverSyncStateBatch(List<String> batch) {
        AppDatabase.getInstance().getCoverDao().updateSyncStateBatch(batch, 0);
    }

    /**
     * Marks one batch of collection ids as synced (0).
     */
    private static void updateCollectionSyncStateBatch(List<String> batch) {
        AppDatabase.getInstance().getCoverCollectionDao().updateCloudSyncStateByIds(batch, 0);
    }

    /**
     * Used when no collections exist. It holds a "cover_manifest" entry without attachment paths
     * and no "cover_files" entry, and its cloud sync state is 1. On download,
     * onUnStructDataDownloadEnd treats a manifest item without attachments as the cloud holding no
     * covers.
     */
    private UserConfigEntity createEmptyCoverConfig() {
        UserConfigEntity entity = new UserConfigEntity();
        entity.setConfigType(getConfigType());
        entity.setId(String.valueOf(getConfigType()));
        entity.setModifiedTime(System.currentTimeMillis());
        UserConfigItem manifest = new UserConfigItem();
        manifest.setConfigKey("cover_manifest");
        Map<String, UserConfigItem> configDetailInfo = entity.getConfigDetailMap();
        configDetailInfo.put("cover_manifest", manifest);
        entity.setConfigDetailInfo(JSON.toJSONString(configDetailInfo));
        entity.setCloudSyncState(1);

        return entity;
    }

    /**
     * Writes the collections, with whatever cover lists are attached to them, as JSON to
     * "<files>/cover/cover_manifest.json" and returns that path. It overwrites the previous
     * manifest. It returns null if the folder cannot be created or any IOException occurs.
     */
    private String writeCoverManifest(List<CoverCollectionEntity> coverCollectionEntities) {
        try {
            String coverManifestDirPath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()
                + File.separator + "cover";
            File coverManifestDirFile = new File(coverManifestDirPath);
            if (!coverManifestDirFile.exists()) {
                // mkdir creates only the last level; the app files directory above it is expected
                // to exist.
                boolean result = coverManifestDirFile.mkdir();
                if (!result) {
                    return null;
                }
            }
            String coverManifestFilePath = coverManifestDirPath + File.separator + "cover_manifest.json";
            File coverManifestFile = new File(coverManifestFilePath);
            // The TypeToken keeps the generic element type, so Gson writes each item as a
            // CoverCollectionEntity.
            Type collectionListType = new TypeToken<List<CoverCollectionEntity>>() {
            }.getType();
            String collectionJsonStr = new Gson().toJson(coverCollectionEntities, collectionListType);
            // try-with-resources closes the writer before the security level is applied to the
            // finished file.
            try (FileWriter writer = new FileWriter(coverManifestFile)) {
                writer.write(collectionJsonStr);
            }
            DataSafeUtils.setSecurityLevelS3(coverManifestFile.getPath());
            return coverManifestFile.getPath();
        } catch (IOException e) {
            Logger.logError("CoverDataSyncHelper", "generateCoverManifestFile: fail due to ioe.");
            return null;
        }
    }

    /**
     * Unpacks only the first "cover_files" attachment into "<cache>/unzippedCovers" and then moves
     * each file to its manifest path. A missing item, an empty list, an unusable cache dir or a
     * failed unzip each end the method with nothing moved.
     */
    private void unzipCoverFiles(List<CoverCollectionEntity> cloudCollections,
        Map<String, UserConfigItem> cloudUserConfigDetails) {
        UserConfigItem coverFilesConfigItem = cloudUserConfigDetails
            .get("cover_files");
        if (coverFilesConfigItem == null) {
            Logger.logWarnWithTag("CoverDataSyncHelper", "unzipCovers: cover zip file is null.");
            return;
        }
        List<String> coverFilePaths = coverFilesConfigItem.getAttachmentFilePathList();
        if (CollectionUtils.isEmpty(coverFilePaths)) {
            Logger.logWarnWithTag("CoverDataSyncHelper", "unzipCovers: sticker zip file is empty.");
            return;
        }
        String stickerZipFilePath = coverFilePaths.get(0);
        FileUtils.getSuffix(stickerZipFilePath);
        String stickerUnzippedDest;
        try {
            stickerUnzippedDest = AppGlobalContext.getApplication().getCacheDir().getCanonicalPath()
                + File.separator + "unzippedCovers";
            File destinationFile = new File(stickerUnzippedDest);
            if (!destinationFile.exists()) {
                destinationFile.mkdir();
            }
        } catch (IOException e) {
            Logger.logError("CoverDataSyncHelper", "unzipCovers: create unzip folder error.");
            return;
        }
        File coverSyncZipFile = new File(stickerZipFilePath);
        boolean unZipResult = ZipUtils.unZipFile(AppGlobalContext.getApplication(),
            coverSyncZipFile, stickerUnzippedDest, null);
        Logger.logDebugFormatted("CoverDataSyncHelper", "unzipCovers: unzip finish, result {0}", unZipResult);
        if (!unZipResult) {
            Logger.logError("CoverDataSyncHelper", "unzipCovers: unzip failed.");
            return;
        }
        // The downloaded zip is deleted only after a successful unzip; on failure it stays where
        // it was.
        coverSyncZipFile.delete(); // delete synced zip file
        moveUnzippedCovers(cloudCollections, stickerUnzippedDest);
    }

    /**
     * This value selects the cover config among all user configs and, as a string, is used as the
     * config id.
     */
    @Override
    public int getConfigType() {
        return ConfigTypeEnum.CONFIG_TYPE_NEW_COVER.getValue();
    }

    /**
     * Returns null if any argument is null. If the local config is strictly newer, nothing is
     * stored and a result with only the id set is returned. Otherwise the cloud config is saved
     * and the cloud file list is split into deletions and downloads on updateResult.
     */
    @Override
    public UpdateResult mergeStructData(UserConfigEntity cloudUserConfig,
        UserConfigs cloudUserConfigs, UpdateResult updateResult) {
        if (updateResult == null || cloudUserConfigs == null || cloudUserConfig == null) {
            Logger.logWarnWithTag("CoverDataSyncHelper", "updateStructData: invalid parameter.");
            return null;
        }
        Logger.logDebugFormatted("CoverDataSyncHelper",
            "updateStructData: insert cloud to local {0}", JSON.toJSONString(cloudUserConfig));
        UserConfigEntity localUserConfig =
            AppDatabase.getInstance().getUserConfigDao().getEntityById(cloudUserConfig.getId());
        if (localUserConfig == null) {
            AppDatabase.getInstance().getUserConfigDao().insertOrReplace(cloudUserConfig);
        } else { // ignore this insert if local modify time is later than cloud.
            // Only a strictly later local time wins; with equal times the cloud config replaces
            // the local one.
            if (localUserConfig.getModifiedTime() > cloudUserConfig.getModifiedTime()) {
                updateResult.setId(cloudUserConfig.getId());
                return updateResult;
            }
            AppDatabase.getInstance().getUserConfigDao().insertOrReplace(cloudUserConfig);
        }
        // compare cloud's files with the config, identify cloud files to delete and to download.
        List<Unstruct> fileList = cloudUserConfigs.getFileList();
        // With no cloud files, the result carries only the id and both lists get nothing from this
        // call.
        if (CollectionUtils.isEmpty(fileList)) {
            Logger.logWarnWithTag("CoverDataSyncHelper", "updateStructData: cloud has no file at all.");
            updateResult.setId(cloudUserConfig.getId());
            return updateResult;
        }
        Logger.logDebugFormatted("CoverDataSyncHelper",
            "updateStructData: cloud file list size: {0}", fileList.size());
        // file names of local covers whose files are missing
        Set<String> invalidLocalFileNameSet = AppDatabase.getInstance().getCoverDao().findAllFilePaths()
            .stream()
            .filter(CoverDataSyncHelper::isFileMissing)
            .map(CoverDataSyncHelper::extractFileName)
            .collect(Collectors.toSet());
        // remove cloud files named like those missing local files, except the manifest
        fileList.removeIf(unstruct -> isCoverFileReferenced(invalidLocalFileNameSet, unstruct));
        Logger.logDebugFormatted("CoverDataSyncHelper",
            "updateStructData: after shrink download list {0}", JSON.toJSONString(fileList));
        // identify cloud file that need to be deleted.
        collectCloudFilesToDelete(cloudUserConfig, updateResult, fileList);
        // identify cloud file that need to be downloaded.
        Logger.logDebugFormatted("CoverDataSyncHelper",
            "updateStructData: identify cloud file that need to be downloaded.");
        // After the deletions were taken out, every file still in fileList, the manifest included,
        // is queued for download.
        List<UnstructData> needDownloadUnstructDataList = fileList.stream()
            .map(unstruct -> toDownloadUnstructData(cloudUserConfig, unstruct))
            .collect(Collectors.toList());
        updateResult.getDownFileList().addAll(needDownloadUnstructDataList);
        Logger.logDebugFormatted("CoverDataSyncHelper",
            "updateStructData: need download file list {0}", JSON.toJSONString(needDownloadUnstructDataList));
        updateResult.setId(cloudUserConfig.getId());
        return updateResult;
    }

    @Override
    public void dataQueryById(UserConfigEntity localUserConfig) throws SyncAplicationException {
        if (localUserConfig == null) {
            Logger.logWarnWithTag("CoverDataSyncHelper", "dataQueryById: local user config is null.");
            return;
        }
        if (localUserConfig.getConfigType() != getConfigType()) {
            Logger.logWarnWithTag("CoverDataSyncHelper", "dataQueryById: not cover config, return.");
            return;
        }
        List<String> currentCollectionIds = new ArrayList<>();
        List<String> currentCoverIds = new ArrayList<>();
        UserConfigEntity userConfigEntity = getLatestCoverConfig(currentCollectionIds, currentCoverIds);
        if (userConfigEntity == null) {
            Logger.logError("CoverDataSyncHelper",
                "dataQueryById: cover config mark updated but sync failed.");
            throw new SyncAplicationException(8000,
                "cover config is null");
        }
        if (!currentCollectionIds.isEmpty()) {
            // Ids are marked synced in chunks of 800, e.g. 1700 ids give batches of 800, 800 and
            // 100.
            List<List<String>> partition = CollectionUtils.partition(currentCollectionIds, 800);
            partition.forEach(CoverDataSyncHelper::updateCollectionSyncStateBatch);
        }
        if (!currentCoverIds.isEmpty()) {
            List<List<String>> partition = CollectionUtils.partition(currentCoverIds, 800);
            partition.forEach(CoverDataSyncHelper::updateCoverSyncStateBatch);
        }
        // Only the time and the detail JSON are copied from the freshly built entity; the local
        // config keeps its id, and its state is set to synced (0) before it is saved.
        localUserConfig.setModifiedTime(userConfigEntity.getModifiedTime());
        localUserConfig.setConfigDetailInfo(userConfigEntity.getConfigDetailInfo());
        localUserConfig.setCloudSyncState(0);
        Logger.logDebugFormatted("CoverDataSyncHelper", "dataQueryById: localUserConfig updated: {0}",
            JSON.toJSONString(localUserConfig));
        AppDatabase.getInstance().getUserConfigDao().insertOrReplace(localUserConfig);
    }

    @Override
    public void deleteData(UserConfigEntity userConfigEntity) {
        Logger.logInfoFormatted("CoverDataSyncHelper", "deleteData");
        if (userConfigEntity == null || userConfigEntity.getConfigType() != getConfigType()) {
            Logger.logWarnWithTag("CoverDataSyncHelper",
                "deleteData: param is null or config type is not cover, return.");
            return;
        }
        AppDatabase.getInstance().getCoverDao().deleteAll();
        // downloaded collections are also handed to the resource center before all collections are deleted.
        List<CoverCollectionEntity> downloadedCollections =
            AppDatabase.getInstance().getCoverCollectionDao().getByOrigin(2);
        ResourceCenterImp.getInstance()
            .downloadByContentIds(downloadedCollections.stream().map(CoverCollectionEntity::getId)
                .collect(Collectors.toList()));
        AppDatabase.getInstance().getCoverCollectionDao().deleteAll();
        try {
            String coverFolderPath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()
                + File.separator + "cover";
            File coverFolder = new File(coverFolderPath);
            if (!coverFolder.exists()) {
                Logger.logWarnWithTag("CoverDataSyncHelper", "deleteData: cover directory not exists.");
                return;
            }
            if (coverFolder.isDirectory()) {
                File[] files = coverFolder.listFiles();
                // A null from listFiles ends this branch with a single attempt to delete the
                // folder itself.
                if (files == null) {
                    boolean deleteResult = coverFolder.delete();
                    Logger.logDebugFormatted("CoverDataSyncHelper",
                        "deleteData: cover directory empty, delete result {0}", deleteResult);
                    return;
                }
                Logger.logDebugFormatted("CoverDataSyncHelper", "deleteData: file count {0}", files.length);
                for (File file : files) {
                    boolean deleteResult = file.delete();
                    Logger.logDebugFormatted("CoverDataSyncHelper", "deleteData: {0}, delete result {1}",
                        file.getName(),
                        deleteResult);
                }
            }
            // File.delete removes a directory only when it is empty, so this fails if any entry
            // above could not be deleted.
            boolean deleteResult = coverFolder.delete();
            Logger.logDebugFormatted("CoverDataSyncHelper", "deleteData: cover directory delete result {0}",
                deleteResult);
        } catch (IOException e) {
            Logger.logError("CoverDataSyncHelper", "deleteData: delete cover folder failed due to ioe.");
        }
    }

    @Override
    public void checkConfigChanges(List<UserConfigEntity> allUserConfigs) {
        if (allUserConfigs == null) {
            Logger.logWarnWithTag("CoverDataSyncHelper", "checkConfigChanges: all user configs is null.");
            return;
        }
        int index = -1;
        for (int i = 0; i < allUserConfigs.size(); i++) {
            if (allUserConfigs.get(i).getConfigType() == getConfigType()) {
                index = i;
            }
        }
        UserConfigEntity coverConfig;
        if (index != -1) {
            if (!hasLocalCoverChanges()) {
                Logger.logInfoFormatted("CoverDataSyncHelper", "checkConfigChanges: cover not change, return.");
                allUserConfigs.get(index).setCloudSyncState(0);
                return;
            }
            Logger.logInfoFormatted("CoverDataSyncHelper", "checkConfigChanges: cover has changed, update entity.");
            coverConfig = createUserConfigEntity(getConfigType());
            // The old entry is removed before the new one is appended, so the list holds a single
            // cover config again.
            UserConfigEntity oldCoverConfig = allUserConfigs.remove(index);
            Logger.logDebugFormatted("CoverDataSyncHelper", "checkConfigChanges: remove old config. {0}",
                oldCoverConfig);
        } else {
            Logger.logInfoFormatted("CoverDataSyncHelper", "checkConfigChanges: no cover config, create.");
            coverConfig = createUserConfigEntity(getConfigType());
        }
        allUserConfigs.add(coverConfig);
        AppDatabase.getInstance().getUserConfigDao().insertOrReplace(coverConfig);
    }

    @Override
    public void onUnStructDataDownloadEnd(UserConfigEntity cloudUserConfigEntity) {
        if (cloudUserConfigEntity == null || cloudUserConfigEntity.getConfigType() != getConfigType()) {
            Logger.logWarnWithTag("CoverDataSyncHelper",
                "onUnStructDataDownloadEnd: config is null or not cover type.");
            return;
        }
        Map<String, UserConfigItem> cloudUserConfigDetails =
            cloudUserConfigEntity.getConfigDetailMap();
        UserConfigItem coverManifestConfigItem = cloudUserConfigDetails
            .get("cover_manifest");
        if (coverManifestConfigItem == null) {
            Logger.logWarnWithTag("CoverDataSyncHelper", "onUnStructDataDownloadEnd: no cover config file.");
            return;
        }
        List<String> attachmentFilePathList = coverManifestConfigItem.getAttachmentFilePathList();
        if (CollectionUtils.isEmpty(attachmentFilePathList)) {
            Logger.logWarnWithTag("CoverDataSyncHelper",
                "onUnStructDataDownloadEnd: has no cover config file.");
            // the cloud manifest is empty, which means all the cover data in the cloud has been deleted.
            AppDatabase.getInstance().getCoverCollectionDao().getAll()
                .forEach(this::handleLocalCollectionWhenCloudNotExists);
            return;
        }
        // Only the first manifest attachment is read.
        String coverConfigFilePath = attachmentFilePathList.get(0);
        File manifestSolidFile = new File(coverConfigFilePath);
        if (!manifestSolidFile.exists()) {
            Logger.logWarnWithTag("CoverDataSyncHelper",
                "onUnStructDataDownloadEnd: manifest file not exists.");
            return;
        }
        List<CoverCollectionEntity> cloudCoverCollectionList;
        // The reader is closed by try-with-resources. Read errors and malformed JSON both end the
        // method before any file or row is touched.
        try (Reader reader = Files.newBufferedReader(Paths.get(coverConfigFilePath))) {
            cloudCoverCollectionList =
                new Gson().fromJson(reader, new TypeToken<List<CoverCollectionEntity>>() {
                }.getType());
        } catch (IOException | JsonSyntaxException e) {
            Logger.logError("CoverDataSyncHelper",
                "onUnStructDataDownloadEnd: parsed manifest failed due to exception.");
            return;
        }
        // Unzipping needs the parsed collections, because their cover paths map each unzipped file
        // name to its destination.
        unzipCoverFiles(cloudCoverCollectionList, cloudUserConfigDetails);
        compareAndMergeCollections(cloudCoverCollectionList);
        // The event is posted with this class's name as its payload, after the merge has finished.
        EventBus.getDefault().post(new CoverRefreshMsg("CoverDataSyncHelper"));
    }
}
