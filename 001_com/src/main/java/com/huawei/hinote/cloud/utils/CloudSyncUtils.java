/*
 * Static helpers that work out which cloud-side files (UnstructData entries) must be downloaded
 * again for notes, pages, recording tags and user configs, plus the checks and flags that gate
 * cloud sync. The collectors read a record's stored file list from localData1 and its per-file
 * details from data1. For every attachment, thumbnail, page element or audio path that is set but
 * has no local file, they match the file name against those details, or fall back to an entry
 * built from the parent record. The getLost and getNote methods run the collectors over every
 * record with updates included, then drop entries already downloading or lacking an unstruct uuid.
 * Starting a sync goes through isCurrentSyncAble, which reports the blocking reason, and then
 * queues a full sync on a background thread; a cached switch flag and several shared-preference
 * flags carry state between calls.
 */
package com.huawei.hinote.cloud.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.logic.GenCloudSync;
import com.huawei.android.hicloud.sync.logic.SyncBase;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.gson.GsonBuilder;
import com.huawei.gson.reflect.TypeToken;
import com.huawei.hinote.cloud.CloudSyncJobController;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.manager.CloudSyncManager;
import com.huawei.hinote.cloud.manager.CloudSyncStatusManager;
import com.huawei.hinote.cloud.manager.ConfigManager;
import com.huawei.hinote.cloud.manager.PowerKitManager;
import com.huawei.hinote.cloud.manager.UnstructDownloadManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.dao.recordingtag.RecordingTagDaoImpl;
import com.huawei.hinote.data.dao.userconfig.UserConfigDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.model.UserConfigItem;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.data.utils.DbCommonUtils;
import com.huawei.hms.framework.common.NetworkUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * 备忘录上云数据工具类
 */
public class CloudSyncUtils {
    private static final String LOG_TAG = "HwHiNoteCloud: CloudSyncUtils";

    /**
     * Gson needs the full generic Type to build a List of UnstructData, because a Class literal
     * loses the element type; parseFileList uses it.
     */
    private static final Type unstructListType = new TypeToken<List<UnstructData>>() {
    }.getType();

    /**
     * Generic Type for a map from file name to a set of Unstruct details, needed by Gson for the
     * same reason; parseDetailFileMap uses it.
     */
    private static final Type detailFileMapType = new TypeToken<Map<String, Set<Unstruct>>>() {
    }.getType();

    /**
     * 7天对应的毫秒数（1000 * 60 * 60 * 24 * 7）
     */
    private static final long SEVEN_DAYS_TIME = 604800000L;

    /**
     * 标记云空间开关状态
     */
    private static boolean cloudSwitchStatus = false;

    /**
     * UI层数据同步标示
     */
    private static boolean uiDataSyncing = false;

    /**
     * Held in memory only; setProviderCallState writes a separate shared-preference key and does
     * not change this field.
     */
    private static boolean providerCalling = false;

    /**
     * Private constructor: every member of the class is static.
     */
    private CloudSyncUtils() {
    }

    /**
     * 收集录音文件对应的UnstructData
     *
     * @param unstructDataList 云空间数据转化实体类list
     * @param mainEntity 主表实体类
     * @param isIncludeUpdate 是否包含修改数据
     */
    public static void collectRecordingFiles(List<UnstructData> unstructDataList, NoteMainEntity mainEntity, boolean
        isIncludeUpdate) {
        // Three guards run before any DAO read: null arguments, a missing or guide/preset note id,
        // and, unless updates are included, a note whose cloud sync state is 1. The getLost
        // methods pass true, so they also scan notes in state 1.
        if (unstructDataList == null || mainEntity == null) {
            Logger.logWarnWithTag(LOG_TAG, "params is invalid");
            return;
        }
        if (TextUtils.isEmpty(mainEntity.getId()) || DbCommonUtils.isGuideOrPresetNoteUuid(mainEntity.getId())) {
            Logger.logInfoFormatted(LOG_TAG, "noteMainEntity is preset note");
            return;
        }
        if (!isIncludeUpdate && mainEntity.getCloudSyncState() == 1) {
            Logger.logInfoFormatted(LOG_TAG, "noteMainEntity is modified note");
            return;
        }
        RecordingTagDaoImpl recordingTagDao = RecordingTagDaoImpl.getInstance();
        // Each recording tag of the note is handled separately, with its own file list and
        // details; see collectRecordingTagFile.
        List<RecordingTagEntity> recordingTagList = recordingTagDao.getAudioFileEntityByNoteId(mainEntity.getId());
        recordingTagList.stream().forEach(
            recordingTagEntity -> collectRecordingTagFile(mainEntity, unstructDataList, recordingTagEntity));
    }

    /**
     * 收集笔记附件文件对应的UnstructData
     *
     * @param attachments 收集结果list
     * @param mainEntity 主表实体类
     * @param isIncludeUpdate 是否包含修改数据
     */
    public static void collectNoteAttachments(List<UnstructData> attachments, NoteMainEntity mainEntity, boolean
        isIncludeUpdate) {
        // Same three guards as collectRecordingFiles; attachments are then matched against the
        // note's own file list and details rather than per child record.
        if (attachments == null || mainEntity == null) {
            Logger.logWarnWithTag(LOG_TAG, "params is invalid");
            return;
        }
        if (TextUtils.isEmpty(mainEntity.getId()) || DbCommonUtils.isGuideOrPresetNoteUuid(mainEntity.getId())) {
            Logger.logInfoFormatted(LOG_TAG, "noteMainEntity is preset note");
            return;
        }
        if (!isIncludeUpdate && mainEntity.getCloudSyncState() == 1) {
            Logger.logInfoFormatted(LOG_TAG, "noteMainEntity is modified note");
            return;
        }
        String mainId = mainEntity.getId();
        // 获取笔记的文件列表
        List<UnstructData> unStructDataList = parseFileList(mainEntity.getLocalData1());
        // An empty file list ends the scan unless the note is marked as updating or broken; in
        // that case every missing attachment becomes a parent-based fallback entry in
        // matchUnstructFile.
        if (CollectionUtils.isEmpty(unStructDataList) && !CloudSyncSp.isNoteUpdatingOrBroken(mainId)) {
            Logger.logWarnWithTag(LOG_TAG, "unStructDataList is empty and note is not updating");
            return;
        }
        // 获取笔记的附件
        List<AttachmentEntity> attachmentList = NotesMainDaoImpl.getInstance().getNoteAttachmentListExcludeOther(mainId,
            "memonote");
        // Details come from data1 while the file list came from localData1; a missing detail map
        // becomes empty, so no name can match and only fallbacks are produced.
        Map<String, Set<Unstruct>> detailFileMap = parseDetailFileMap(mainEntity.getData1());
        // Fallback entries for note attachments carry the note id and the note's unstruct uuid.
        UnstructData parent = createUnstructData(mainEntity.getId(), mainEntity.getUnStructUuid());
        for (AttachmentEntity att : attachmentList) {
            // Attachment types 5, 6 and 9 are kept only when updates are included; every other
            // type is always kept.
            if (!shouldIncludeAttachment(isIncludeUpdate, att)) {
                continue;
            }
            String filePath = att.getFilePath();
            // Only set paths whose file is absent on disk go on to matching, so attachments
            // already stored locally are skipped.
            if (isFilePathValid(filePath)) {
                String name = new File(filePath).getName();
                matchUnstructFile(name, attachments, unStructDataList, detailFileMap, parent);
            }
        }
    }

    /**
     * 收集笔记页面文件对应的UnstructData
     *
     * @param unstructDataList 云空间数据转化实体类list
     * @param mainEntity 主表实体类
     * @param isIncludeUpdate 是否包含修改数据
     */
    public static void collectNotePages(List<UnstructData> unstructDataList, NoteMainEntity mainEntity, boolean
        isIncludeUpdate) {
        if (unstructDataList == null || mainEntity == null) {
            Logger.logWarnWithTag(LOG_TAG, "params is invalid");
            return;
        }
        if (TextUtils.isEmpty(mainEntity.getId()) || DbCommonUtils.isGuideOrPresetNoteUuid(mainEntity.getId())) {
            Logger.logInfoFormatted(LOG_TAG, "noteMainEntity is preset note");
            return;
        }
        if (!isIncludeUpdate && mainEntity.getCloudSyncState() == 1) {
            Logger.logInfoFormatted(LOG_TAG, "noteMainEntity is modified note");
            return;
        }
        String mainId = mainEntity.getId();
        // Each page is scanned with its own file list and details; the note supplies only the id
        // used for the updating-or-broken check.
        List<NotePageEntity> pageList = NotePageDaoImpl.getInstance().getNotePageList(mainId);
        for (NotePageEntity page : pageList) {
            collectPageFiles(mainEntity, unstructDataList, page);
        }
    }

    /**
     * 启动同步
     */
    public static void startSync() {
        // When a check fails, isCurrentSyncAble has already reported the reason and
        // refreshAllStatus updates the shown state; otherwise the full sync is queued off the
        // calling thread.
        Context context = AppGlobalContext.getApplication().getApplicationContext();
        if (!isCurrentSyncAble(context)) {
            CloudSyncStatusManager.getInstance().refreshAllStatus();
            return;
        }
        CommonThreadPoolManager.BACKGROUND_EXECUTOR.execute(CloudSyncUtils::startUiDataSync);
    }

    /**
     * 停止下载
     */
    public static void stopUnstructDownload() {
        UnstructDownloadManager.getInstance().stopDownload();
    }

    /**
     * 数据类型校验
     */
    public static void checkDataType(String dataType) throws SyncAplicationException {
        // A null type and an unsupported type both throw error code 8001; only the second message
        // appends the rejected type.
        if (dataType == null) {
            Logger.logErrorAndCollect(LOG_TAG, "queryLocalIds with null dataType");
            throw new SyncAplicationException(8001, "Unsupported dataType ");
        } else if (!isSupportedDataType(dataType)) {
            Logger.logErrorAndCollect(LOG_TAG, "queryLocalIds with invalid dataType");
            throw new SyncAplicationException(8001,
                "Unsupported dataType " + " :" + dataType);
        }
    }

    /**
     * 初始化PowerKit连接
     */
    public static void initPowerKitManager(Context context) {
        // A null context is ignored without a log.
        if (context == null) {
            return;
        }
        PowerKitManager.getInstance().initPowerKitConnection(context);
    }

    /**
     * 获取文件列表
     *
     * @param data1 data1:fileList,detailFileMap
     * @return fileList
     */
    public static List<UnstructData> parseFileList(String data1) {
        // data1 holds several extended values and only the fileList value is read here. An empty
        // input or a null parse result yields a fresh empty list, so callers never receive null.
        if (TextUtils.isEmpty(data1)) {
            return CollectionUtils.newEmptyArrayList();
        }
        String fileListStr = ExtendDataProcessUtils.getExtendValue(data1, "fileList");
        List<UnstructData> fileList = GsonUtils.fromJsonType(fileListStr, unstructListType);
        return filterValidUnstructs(fileList);
    }

    private static List<UnstructData> filterValidUnstructs(List<UnstructData> unstructDatas) {
        if (CollectionUtils.isEmpty(unstructDatas)) {
            return CollectionUtils.newEmptyArrayList();
        }
        // Entries without an id or unstruct uuid are mapped to null and then dropped; the rest
        // keep their order.
        return unstructDatas.stream().map(CloudSyncUtils::filterValidUnstruct).filter(Objects::nonNull).collect(
            Collectors.toList());
    }

    /**
     * 获取丢失的录音文件
     */
    public static List<UnstructData> getLostRecordingFiles() {
        // A database error is logged and leaves the note list empty, so the method then returns an
        // empty list instead of throwing.
        List<UnstructData> lostFiles = new ArrayList<>();
        List<NoteMainEntity> allNotes = CollectionUtils.newArrayList();
        try {
            allNotes.addAll(AppDatabase.getInstance().getNotesMainDao().findAllNoteIncludeDel());
        } catch (SQLException | IllegalStateException exception) {
            Logger.logError(LOG_TAG, "getNoteFileExcludePage error");
        }
        // Each note goes through collectRecordingFiles with updates included.
        allNotes.forEach(mainEntity -> addLostRecordingFiles(lostFiles, mainEntity));
        Logger.logInfoFormatted(LOG_TAG, "getAllRecordingFileLost size:{0}", lostFiles.size());
        return filterDownloadable(lostFiles);
    }

    /**
     * 获取丢失的文稿config配置文件
     */
    public static List<UnstructData> getLostUserConfigFiles() {
        List<UnstructData> lostFiles = new ArrayList<>();
        // Unlike the note scans, this DAO read has no try around it.
        List<UserConfigEntity> allConfigs = UserConfigDaoImpl.getInstance().getAllUserConfigs();
        allConfigs.forEach(configEntity -> addLostUserConfigFiles(lostFiles, configEntity));
        Logger.logInfoFormatted(LOG_TAG, "getAllUserConfigFileLost size:{0}", lostFiles.size());
        return filterDownloadable(lostFiles);
    }

    /**
     * 获取云空间应用的版本名
     */
    public static String getHiDiskVersionName(Context context) {
        try {
            if (context == null) {
                Logger.logError(LOG_TAG, "context is null");
                return StringUtils.emptyString();
            }
            // Returns the installed package's versionName; a null context or a missing package
            // gives an empty string.
            return context.getPackageManager().getPackageInfo("com.huawei.hidisk", 16384).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.logError(LOG_TAG, "getVersionCode NameNotFoundException");
            return StringUtils.emptyString();
        }
    }

    /**
     * 获取丢失的笔记附件文件，不含页文件
     */
    public static List<UnstructData> getNoteExcludePageFiles() {
        List<UnstructData> lostFiles = new ArrayList<>();
        List<NoteMainEntity> allNotes = CollectionUtils.newArrayList();
        try {
            allNotes.addAll(AppDatabase.getInstance().getNotesMainDao().findAllNoteIncludeDel());
        } catch (SQLException | IllegalStateException exception) {
            Logger.logError(LOG_TAG, "getNoteFileExcludePage error");
        }
        // Uses collectNoteAttachments with updates included, so page thumbnails, page attachments
        // and page elements are not part of this list.
        allNotes.forEach(mainEntity -> addNoteExcludePageFiles(lostFiles, mainEntity));
        Logger.logInfoFormatted(LOG_TAG, "getNoteFileExcludePage size:{0}", lostFiles.size());
        return filterDownloadable(lostFiles);
    }

    /**
     * 获取丢失的页面文件
     */
    public static List<UnstructData> getNotePageFiles() {
        List<UnstructData> lostFiles = new ArrayList<>();
        List<NoteMainEntity> allNotes = CollectionUtils.newArrayList();
        try {
            allNotes.addAll(AppDatabase.getInstance().getNotesMainDao().findAllNoteIncludeDel());
        } catch (SQLException | IllegalStateException exception) {
            Logger.logError(LOG_TAG, "getNotePageFile findAllNoteIncludeDel error");
        }
        // Runs collectNotePages for every note, so this list holds only page thumbnails, page
        // attachments and page elements.
        allNotes.stream().forEach(mainEntity -> addNotePageFiles(lostFiles, mainEntity));
        Logger.logInfoFormatted(LOG_TAG, "getNotePageFile size:{0}", lostFiles.size());
        return filterDownloadable(lostFiles);
    }

    private static UnstructData filterValidUnstruct(UnstructData unstruct) {
        // A valid entry needs a non-null object with a non-empty id and unstruct uuid; anything
        // else becomes null for the filter.
        if (unstruct != null && !TextUtils.isEmpty(unstruct.getId()) && !TextUtils.isEmpty(unstruct.getUnstruct_uuid())) {
            return unstruct;
        }
        return null;
    }

    private static boolean isDownloadable(UnstructData unstruct) {
        // Downloadable means non-null, not already being downloaded by the download manager, and
        // with an unstruct uuid; fallback entries built from a parent with an empty uuid are
        // dropped here.
        return unstruct != null && !UnstructDownloadManager.getInstance().isDownloading(unstruct) && !TextUtils.isEmpty(
            unstruct.getUnstruct_uuid());
    }

    @NonNull
    private static List<UnstructData> filterDownloadable(@NonNull List<UnstructData> unstructs) {
        // Returns a new list and leaves the input list unchanged.
        return unstructs.stream().filter(CloudSyncUtils::isDownloadable).collect(Collectors.toList());
    }

    /**
     * The three note wrappers fix isIncludeUpdate to true for the getLost and getNote scans; the
     * config wrapper only forwards.
     */
    private static void addLostRecordingFiles(List<UnstructData> lostFiles, NoteMainEntity mainEntity) {
        collectRecordingFiles(lostFiles, mainEntity, true);
    }

    private static void addLostUserConfigFiles(List<UnstructData> lostFiles, UserConfigEntity configEntity) {
        collectUserConfigFiles(lostFiles, configEntity);
    }

    private static void addNoteExcludePageFiles(List<UnstructData> lostFiles, NoteMainEntity mainEntity) {
        collectNoteAttachments(lostFiles, mainEntity, true);
    }

    private static void addNotePageFiles(List<UnstructData> lostFiles, NoteMainEntity mainEntity) {
        collectNotePages(lostFiles, mainEntity, true);
    }

    /**
     * Called once per attachment path of a config item. The path is recorded when it matches the
     * cover config before the validity check, so the in-use path is kept even if its file exists
     * locally. Only paths whose file is missing are looked up by file name in the first-version
     * map and added once.
     */
    private static void collectConfigFile(UserConfigEntity entity, AtomicReference<String> configPath,
        Map<String, UnstructData> firstVersionFileMap, List<UnstructData> unstructDataList, String path) {
        if (CloudSyncUtils.isConfigFileInUse(entity, path)) {
            // getAndSet overwrites, so when several paths match the cover config, the last one
            // scanned wins.
            configPath.getAndSet(path);
        }
        if (!CloudSyncUtils.isFilePathValid(path)) {
            return;
        }
        String filename = new File(path).getName();
        UnstructData unstructData = firstVersionFileMap.get(filename);
        if (unstructData == null) {
            Logger.logWarnWithTag(LOG_TAG, "maybe the unstructData lost from source client or cloud.");
            return;
        }
        // contains relies on UnstructData equality and stops the same entry being added twice when
        // several items share a file.
        if (!unstructDataList.contains(unstructData)) {
            unstructDataList.add(unstructData);
        }
    }

    /**
     * Runs after every item is scanned. It adds the entry for the recorded cover config path, even
     * when that file exists locally, as long as the result list already holds some entry.
     */
    private static void handleConfigFile(List<UnstructData> resUnstructDataList,
        Map<String, UnstructData> firstVersionFileMap, AtomicReference<String> configPath) {
        String fileCode = configPath.get();
        if (StringUtils.isEmpty(fileCode) || CollectionUtils.isEmpty(resUnstructDataList)) {
            // Config file not in use or empty, using default
            Logger.logDebugFormatted(LOG_TAG, "handleConfigFile default config");
            return;
        }
        // Only the file name part of the recorded path is used as the key, the same key putByName
        // used.
        String filename = new File(fileCode).getName();
        UnstructData unstructData = firstVersionFileMap.get(filename);
        if (unstructData == null) {
            Logger.logWarnWithTag(LOG_TAG, "maybe the unstructData lost from source client or cloud.");
            return;
        }
        if (!resUnstructDataList.contains(unstructData)) {
            resUnstructDataList.add(unstructData);
        }
    }

    private static void collectUserConfigFiles(List<UnstructData> unstructDataList, UserConfigEntity userConfigEntity) {
        if (unstructDataList == null || userConfigEntity == null) {
            Logger.logWarnWithTag(LOG_TAG, "params is invalid");
            return;
        }
        // Config records in sync state 1 are always skipped; configs have no include-updates
        // switch.
        if (userConfigEntity.getCloudSyncState() == 1) {
            Logger.logInfoFormatted(LOG_TAG, "userConfigEntity is modified");
            return;
        }
        // 获取所有文稿配置文件数据
        String localData1 = userConfigEntity.getLocalData1();
        List<UnstructData> localFileList = parseFileList(localData1);
        if (CollectionUtils.isEmpty(localFileList)) {
            return;
        }
        // Maps file name to entry; if two entries share a name, the later one in the list replaces
        // the earlier.
        Map<String, UnstructData> firstVersionFileMap = new HashMap<>();
        localFileList.forEach(object -> CloudSyncUtils.putByName(firstVersionFileMap, object));
        // Holder shared across the lambda calls so collectConfigFile can record the cover config
        // path; an empty value means none was found.
        AtomicReference<String> configPath = new AtomicReference<>(StringUtils.emptyString());
        Map<String, UserConfigItem> configDetailMap = userConfigEntity.getConfigDetailMap();
        for (Map.Entry<String, UserConfigItem> configDetailItem : configDetailMap.entrySet()) {
            UserConfigItem item = configDetailItem.getValue();
            Collection<String> attachmentList = item == null ? null : item.getAttachmentFilePathList();
            // An item with no attachments is skipped, and the scan goes on to the remaining
            // items.
            if (CollectionUtils.isEmpty(attachmentList)) {
                continue;
            }
            attachmentList.stream()
                .forEach(path -> CloudSyncUtils.collectConfigFile(
                    userConfigEntity,
                    configPath,
                    firstVersionFileMap,
                    unstructDataList,
                    path));
        }
        CloudSyncUtils.handleConfigFile(unstructDataList, firstVersionFileMap, configPath);
    }

    private static boolean isConfigFileInUse(UserConfigEntity userConfigEntity, String path) {
        // Matches when the record's cover config path contains the value FileUtils.getLastSegment
        // returns for the given path, compared as a substring rather than for equality.
        String configPath = ConfigManager.getInstance().getCoverConfigPath(userConfigEntity);
        String filePath = FileUtils.getLastSegment(path);
        return configPath.contains(filePath);
    }

    /**
     * 列表数据类型识别
     */
    public static boolean isSupportedDataType(String dataType) {
        // Six list data types are accepted; a null type gives false because each comparison calls
        // equals on the literal.
        if ("memonote".equals(dataType)) {
            return true;
        } else if ("memopage".equals(dataType)) {
            return true;
        } else if ("memotag".equals(dataType)) {
            return true;
        } else if ("memorelation".equals(dataType)) {
            return true;
        } else if ("memouserconfig".equals(dataType)) {
            return true;
        } else if ("memocategory".equals(dataType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 同步类型识别，包含数据类型、全量同步、停止和非结构化文件下载
     */
    public static boolean isSyncType(String syncType) {
        // Accepts the full-sync marker, any supported data type, stop, and any string containing
        // one of the four download markers, so a longer string holding a marker also passes.
        if ("SYNC_TYPE_ALL".equals(syncType)) {
            return true;
        }
        if (isSupportedDataType(syncType)) {
            return true;
        }
        if ("stop".equals(syncType)) {
            return true;
        }
        if (syncType.contains("down_note_unstruct_file")) {
            return true;
        }
        if (syncType.contains("down_page_unstruct_file")) {
            return true;
        }
        return syncType.contains("down_tag_unstruct_file") || syncType.contains("down_user_config_unstruct_file");
    }

    /**
     * Downloads are allowed only when canCloudSync passes and the retry count is at most 5; for
     * example a count of 5 passes and 6 is refused.
     */
    public static boolean canDownloadUnstruct(Context context) {
        if(context == null){
            Logger.logWarnWithTag(LOG_TAG, "couldDownUnstructFile context is null");
            return false;
        }
        int tryTimes = UnstructDownloadManager.getInstance().getDownloadRetryCount();
        if(canCloudSync(context) && tryTimes <= 5){
            Logger.logInfoFormatted(LOG_TAG, "could DownUnstructFile");
            return true;
        }
        Logger.logInfoFormatted(LOG_TAG, "could't DownUnstructFile");
        return false;
    }

    /**
     * Marks that the last sync ended abnormally (failed, or ended while no sync job was waiting for it).
     */
    public static void setSyncAbnormal(boolean abnormal) {
        CloudSyncSp.getEditor().putBoolean("sync_abnormal", abnormal);
    }

    /**
     * Whether the local data was cut off from the cloud (the cloud data was deleted, or a sync
     * started from the cloud side).
     */
    public static boolean isIsolateFromCloud() {
        return CloudSyncSp.getCloudSyncQuery().getBooleanOrDefault("isIsolateFromCloud", false);
    }

    /**
     * The recycle status of a record for the sync: 1 for a record in the recently deleted folder
     * (delete tag 1), else 0.
     */
    public static int toRecycleStatus(int deleteTag) {
        return deleteTag == 1 ? 1 : 0;
    }

    /**
     * Whether a sync job's data type is a command the sync service runs: stop, a full sync, or the
     * download of the files of notes, pages, tags or user configs.
     */
    public static boolean isSyncCommand(String syncDataType) {
        // Same as isSyncType except that plain list data types such as memonote are not accepted.
        return "stop".equals(syncDataType) || "SYNC_TYPE_ALL".equals(syncDataType)
            || syncDataType.contains("down_note_unstruct_file") || syncDataType.contains("down_page_unstruct_file")
            || syncDataType.contains("down_tag_unstruct_file")
            || syncDataType.contains("down_user_config_unstruct_file");
    }

    public static boolean isCloudSwitchOn() {
        // Returns the flag cached by the last refreshCloudSwitchStatus call, so it stays false
        // until that runs; it is also false while the sync manager reports syncing as blocked.
        Logger.logInfoFormatted(LOG_TAG, "getCloudSwitchStatus sCloudSwitchStatus " + cloudSwitchStatus);
        // flag为true,表示 笔记的云空间同步开关 打开，且 可以进行云空间操作
        return cloudSwitchStatus && !CloudSyncManager.getInstance().isSyncBlocked();
    }

    public static void refreshCloudSwitchStatus() {
        Context context = AppGlobalContext.getApplication();
        // Only switch state 1 counts as on; any other value turns the cached flag off.
        int cloudSwitchStatusInt = GenCloudSync.getSwitchState(context, "hinote");
        cloudSwitchStatus = cloudSwitchStatusInt == 1;
        Logger.logInfoFormatted(LOG_TAG, "setCloudSwitchStatus isCloudSwitchOpen {0}", cloudSwitchStatus);
    }

    public static boolean copyUnstructFile(File from, File to) {
        return CloudFileUtils.copyFile(from, to);
    }

    /**
     * toJson
     *
     * @param object object
     * @return String
     */
    public static String toJson(Object object) {
        // A new default Gson is built on every call.
        return new GsonBuilder().create().toJson(object);
    }

    /**
     * toBean
     *
     * @param json json
     * @param tClass tClass
     * @return T
     */
    public static <T> T fromJson(String json, Class<T> tClass) {
        // A new default Gson is built on every call; a null json gives null.
        return new GsonBuilder().create().fromJson(json, tClass);
    }

    /**
     * 合并两个列表，忽略其中的null元素
     */
    public static <T> List<T> mergeNonNull(List<T> first, List<T> second) {
        // Appends the first list and then the second, each in its own order; null or empty inputs
        // add nothing. For example, [a, null] and [b] give [a, b].
        List<T> merged = new ArrayList<>();
        if (!CollectionUtils.isEmpty(first)) {
            merged.addAll(first.stream().filter(Objects::nonNull).collect(Collectors.toList()));
        }
        if (!CollectionUtils.isEmpty(second)) {
            merged.addAll(second.stream().filter(Objects::nonNull).collect(Collectors.toList()));
        }
        return merged;
    }

    public static void setProviderCallState(boolean b) {
        // Persists under the key privoder_call_state in shared preferences; providerCalling is not
        // changed.
        CloudSyncSp.getEditor().putBoolean("privoder_call_state", b);
    }

    public static boolean isProviderCalling() {
        return providerCalling;
    }

    public static void setProviderCalling(boolean providerCalling) {
        CloudSyncUtils.providerCalling = providerCalling;
    }

    private static void collectPageFiles(NoteMainEntity mainEntity, List<UnstructData> unstructDataList,
        NotePageEntity page) {
        // 获取页面的文件列表
        String localData1 = page.getLocalData1();
        List<UnstructData> localFileList = parseFileList(localData1);
        String mainId = mainEntity.getId();
        // Same rule as the note collector: a page with an empty file list is skipped unless its
        // note is updating or broken, and the note id is used for that check.
        if (CollectionUtils.isEmpty(localFileList) && !CloudSyncSp.isNoteUpdatingOrBroken(mainId)) {
            return;
        }
        // The same file list and details are then shared by the thumbnail, the page attachments
        // and the page elements.
        Map<String, Set<Unstruct>> detailFileMap = parseDetailFileMap(page.getData1());
        String thumbnailPath = page.getThumbnail();
        if (isFilePathValid(thumbnailPath)) {
            String thumbnailName = new File(thumbnailPath).getName();
            // Thumbnail fallbacks carry the page id and the page's unstruct uuid.
            UnstructData parent = createUnstructData(page.getId(), page.getUnStructUuid());
            matchUnstructFile(thumbnailName, unstructDataList, localFileList, detailFileMap, parent);
        }
        // Attachments are matched before elements, so when both need a fallback, the attachment
        // entries come first in the list.
        collectPageAttachments(unstructDataList, page, localFileList, detailFileMap);
        collectPageElements(unstructDataList, page, localFileList, detailFileMap);
    }

    private static void collectRecordingTagFile(NoteMainEntity mainEntity, List<UnstructData> unstructDataList, RecordingTagEntity t) {
        // 获取录音的文件列表
        String localData1 = t.getLocalData1();
        List<UnstructData> localFileList = parseFileList(localData1);
        String mainId = mainEntity.getId();
        // A recording tag with no file list is skipped unless its note is updating or broken.
        if (CollectionUtils.isEmpty(localFileList) && !CloudSyncSp.isNoteUpdatingOrBroken(mainId)) {
            return;
        }
        Map<String, Set<Unstruct>> detailFileMap = parseDetailFileMap(t.getData1());
        String filePath = t.getFilePath();
        if (isFilePathValid(filePath)) {
            String audioName = new File(filePath).getName();
            // Audio fallbacks carry the tag's id and unstruct uuid, not the note's.
            UnstructData parent = createUnstructData(t.getId(), t.getUnStructUuid());
            matchUnstructFile(audioName, unstructDataList, localFileList, detailFileMap, parent);
        }
    }

    private static void collectPageAttachments(List<UnstructData> unstructDataList,
        NotePageEntity page, List<UnstructData> localFileList,
        Map<String, Set<Unstruct>> detailFileMap) {
        // 获取页面的所有附件
        List<AttachmentEntity> attachmentList = AppDatabase.getInstance().getAttachmentDao().getAttachmentListByPageId(
            page.getId());
        // The parent is built from the page, so fallbacks for page attachments carry the page id
        // and uuid.
        UnstructData parent = createUnstructData(page.getId(), page.getUnStructUuid());
        for (AttachmentEntity att : attachmentList) {
            String filePath = att.getFilePath();
            if (isFilePathValid(filePath)) {
                String attachmentName = new File(filePath).getName();
                matchUnstructFile(attachmentName, unstructDataList, localFileList, detailFileMap, parent);
            }
        }
    }

    private static void collectPageElements(List<UnstructData> unstructDataList,
        NotePageEntity page, List<UnstructData> localFileList,
        Map<String, Set<Unstruct>> detailFileMap) {
        // 获取页面的所有元素
        List<PageElementEntity> pageElementList = AppDatabase.getInstance().getPageElementDao().getEntitiesByPageId(
            page.getId());
        // Page element fallbacks use the same page-based parent as the page attachments.
        UnstructData parent = createUnstructData(page.getId(), page.getUnStructUuid());
        for (PageElementEntity pageElement : pageElementList) {
            String filePath = pageElement.getFilePath();
            if (isFilePathValid(filePath)) {
                String elemFileName = new File(filePath).getName();
                matchUnstructFile(elemFileName, unstructDataList, localFileList, detailFileMap, parent);
            }
        }
    }

    private static void matchUnstructFile(@NonNull String fileName, @NonNull List<UnstructData> unstructDataList, @NonNull List<UnstructData> localFileList, @NonNull Map<String, Set<Unstruct>> detailFileMap, UnstructData parent) {
        // Walks the record's file list in order. For each entry, the details stored under that
        // entry's name are checked, and the first entry with a detail whose name contains fileName
        // is added. For example, with fileName a.png, a detail named x/a.png matches. Entries
        // without details get an empty set and never match.
        boolean flag = false;
        for (UnstructData unstructData : localFileList) {
            Set<Unstruct> basicSet = detailFileMap.getOrDefault(unstructData.getName(), new HashSet<>());
            for (Unstruct unstruct : basicSet) {
                if (unstruct.getName() != null && unstruct.getName().contains(fileName)) {
                    // If the matched entry is already in the result, flag stays false and the scan
                    // goes on with later entries; when nothing else is added, the fallback below
                    // is appended.
                    if (!unstructDataList.contains(unstructData)) {
                        unstructDataList.add(unstructData);
                        flag = true;
                        break;
                    }
                }
            }
            if (flag) {
                break;
            }
        }
        // This also runs when localFileList is empty. That happens when the note is updating
        // or broken, because callers only continue with an empty list in that case. Each file then
        // becomes a parent-based entry.
        if (!flag) {
            // 未在文件细节中匹配到，按父数据构造一条记录重新下载
            Logger.logWarnWithTag(LOG_TAG, "data is lost from source. download try again");
            // The fallback combines the parent's id and uuid with the missing file's name and is
            // appended without a contains check.
            UnstructData fallback = new UnstructData();
            fallback.setId(parent.getId());
            fallback.setName(fileName);
            fallback.setUnstruct_uuid(parent.getUnstruct_uuid());
            unstructDataList.add(fallback);
        }
    }

    public static long toLongOrZero(Long value) {
        // Null becomes 0, which the time comparisons below rely on.
        return value == null ? 0L : value;
    }

    private static Map<String, Set<Unstruct>> parseDetailFileMap(String data1) {
        // 获取所有文件细节
        String detailFileMapStr = ExtendDataProcessUtils.getExtendValue(data1, "detailFileMap");
        Map<String, Set<Unstruct>> detailFileMap = GsonUtils.fromJsonType(detailFileMapStr, detailFileMapType);
        // A null parse result becomes an empty map, so callers can use getOrDefault without null
        // checks.
        if (detailFileMap == null) {
            detailFileMap = new HashMap<>();
        }
        return detailFileMap;
    }

    private static UnstructData createUnstructData(String mainId, String unstructUuid) {
        UnstructData parent = new UnstructData();
        parent.setId(mainId);
        parent.setUnstruct_uuid(unstructUuid);
        return parent;
    }

    private static void putByName(Map<String, UnstructData> firstVersionFileMap, UnstructData unstructData) {
        // Keys by entry name; a later entry with the same name replaces the earlier one.
        firstVersionFileMap.put(unstructData.getName(), unstructData);
    }

    private static boolean isFilePathValid(String filePath) {
        // True only for a non-empty path whose file does not exist locally, so every collector
        // treats existing files as present and skips them.
        return !TextUtils.isEmpty(filePath) && !FileUtils.isFileExists(filePath);
    }

    private static boolean shouldIncludeAttachment(boolean isIncludeUpdate, AttachmentEntity att) {
        // Any type outside 5, 6 and 9 logs a warning before being kept.
        int attachmentType = att.getAttachType();
        if(attachmentType == 5 ||
            attachmentType == 6 ||
            attachmentType == 9){
            return isIncludeUpdate;
        }
        Logger.logWarnWithTag(LOG_TAG, "isNotInvolvedCheck:default check");
        return true;
    }

    /**
     * isSameTime
     * @param updateTime_ updateTime_
     * @param time_ time_
     * @return boolean
     */
    public static boolean isSameTime(Long updateTime_, Long time_) {
        // Null counts as 0, so null and 0 compare as the same time.
        return toLongOrZero(updateTime_) == toLongOrZero(time_);
    }

    /**
     * 对数据时间比较
     *
     * @param fileModifyTime 文件修改时间
     * @param contentUpdateTime objectId最后修改时间
     * @return 文件修改时间不早于数据库时间
     */
    public static boolean isTimeNotBefore(Long fileModifyTime, Long contentUpdateTime) {
        // Both null gives true, since 0 is not less than 0.
        return toLongOrZero(fileModifyTime) >= toLongOrZero(contentUpdateTime);
    }

    /**
     * 对数据时间比较
     *
     * @return 第一个时间晚于第二个时间
     */
    public static boolean isTimeAfter(Long firstTime, Long secondTime) {
        // For example, (5, null) gives true, because null counts as 0.
        return toLongOrZero(firstTime) > toLongOrZero(secondTime);
    }

    /**
     * 云空间是否可用
     *
     * @return 云空间是否可用
     */
    public static boolean isCloudAvailable() {
        // 刷新备忘录云空间打开状态
        refreshCloudSwitchStatus();
        // Login status 1 counts as signed in; the switch state was refreshed at the start of this
        // call, so the flag checked here is the one just read.
        boolean isLogin = SyncBase.getHiCloudLoginStatus(AppGlobalContext.getApplication(), "hinote") == 1;
        // flag为true,表示 笔记的云空间同步开关 打开，用户 签入 且 可以进行云空间操作
        return isLogin && isCloudSwitchOn();
    }

    public static void setDeleteNoteState(boolean isDeleted) {
        CloudSyncSp.getEditor().putBoolean("flag_delete_note", isDeleted);
    }

    public static boolean isDeleteNoteFlagSet() {
        return CloudSyncSp.getCloudSyncQuery().getBooleanOrDefault("flag_delete_note", false);
    }

    public static int toSyncResultCode(int type) {
        // Type 1 maps to -1 and every other type to 2.
        return type == 1 ? -1 : 2;
    }

    public static boolean hasPendingSpData() {
        // SP是否有保存的数据
        Set<String> noteIdSet = CloudSyncSp.getAllSyncingNoteIdSet();
        // True while the shared preferences hold at least one syncing note id.
        return  !CollectionUtils.isEmpty(noteIdSet);
    }

    public static boolean needsCountSync() {
        // A stored count that differs from the database count means a sync is needed; a missing
        // stored count defaults to 0, so any non-zero database count triggers it.
        int countInSp = CloudSyncSp.getCloudSyncQuery().getIntOrDefault("count", 0);
        int countInDB = CloudNotesUtils.countAllItems();
        if (countInSp != countInDB) {
            Logger.logInfoFormatted(
                LOG_TAG,
                "count in shared preference = {0}, count in db = {1} need sync.",
                countInSp,
                countInDB
            );
            return true;
        }
        // Reached only when the two counts are equal, so this case needs both to be -1.
        if (countInSp == -1) {
            Logger.logInfoFormatted(LOG_TAG, "count from sp is -1, try to sync.");
            return true;
        }
        return false;
    }

    public static boolean canCloudSync(Context context) {
        // Checks run in order: context, network, no job in process, and the sync manager's switch.
        // Unlike isCurrentSyncAble, it reports nothing to the sync manager.
        if (context == null) {
            Logger.logWarnWithTag(LOG_TAG, "context is null.");
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Logger.logWarnWithTag(LOG_TAG, "network is not usable.");
            return false;
        }
        if (CloudSyncJobController.getInstance().isInProcess()) {
            Logger.logWarnWithTag(LOG_TAG, "cloud is syncing.");
            return false;
        }
        if(!CloudSyncManager.getInstance().isCloudSwitchOn()) {
            Logger.logWarnWithTag(LOG_TAG, "sync switch is close.");
            return false;
        }
        Logger.logWarnWithTag(LOG_TAG, "cloud could to be sync.");
        return true;
    }

    public static void setProviderFirstCallTime(long l) {
        // Stored under privoder_call_fist_time in shared preferences.
        CloudSyncSp.getEditor().putLong("privoder_call_fist_time", l);
    }

    public static void setUiDataSyncing(boolean uiDataSyncing) {
        CloudSyncUtils.uiDataSyncing = uiDataSyncing;
    }

    private static void startUiDataSync() {
        // Reads the last stored time, 0 when absent. When more than seven days have passed, the
        // time is reset to now. With 0 the gap is always over seven days, so the first run only
        // stores the time and skips the log.
        long lastSyncTime = CloudSyncSp.getCloudSyncQuery().getLongOrDefault(
            "last_sync_toast_time", 0L);
        if ((System.currentTimeMillis() - lastSyncTime) > SEVEN_DAYS_TIME) {
            if (lastSyncTime > 0) {
                Logger.logInfoFormatted(LOG_TAG, "startUiDataSync: it has been seven days.");
            }
            CloudSyncSp.getEditor().putLong("last_sync_toast_time",
                System.currentTimeMillis());
        }
        setUiDataSyncing(false);
        // The stored success flag is reset to false before the full sync is requested.
        CloudSyncSp.getEditor().putBoolean("cloudsyncsuccess", false);
        Bundle arguments = new Bundle();
        arguments.putString("EXTRA_DATA_TYPE", "SYNC_TYPE_ALL");
        // Requests a full sync with the same marker that isSyncType and isSyncCommand accept.
        CloudSyncJobController.getInstance().requestSyncJob(arguments);
    }

    public static boolean isCurrentSyncAble(Context context) {
        // Each failed check reports a code to the sync manager: 10025 for a null context, 10
        // without network, 2012 with the switch closed and 2231 when login status is 0. A job
        // already in process is reported through onSuccess(0) instead of an error.
        if (context == null) {
            Logger.logWarnWithTag(LOG_TAG, "isCurrentSyncAble->context is null");
            CloudSyncManager.getInstance().onError(10025);
            return false;
        }
        if (!CloudSyncJobController.getInstance().isNetworkConnected()) {
            Logger.logWarnWithTag(LOG_TAG, "isCurrentSyncAble->no network");
            CloudSyncManager.getInstance().onError(10);
            return false;
        }
        if (CloudSyncJobController.getInstance().isInProcess()) {
            Logger.logWarnWithTag(LOG_TAG, "isCurrentSyncAble-> is syncing");
            CloudSyncManager.getInstance().onSuccess(0);
            return false;
        }
        if (!CloudSyncManager.getInstance().isCloudSwitchOn()) {
            Logger.logWarnWithTag(LOG_TAG, "isCurrentSyncAble-> switch closed");
            CloudSyncManager.getInstance().onError(2012);
            return false;
        }
        // Only status 0 blocks here; any other login status value passes.
        if (SyncBase.getHiCloudLoginStatus(AppGlobalContext.getApplication(), "hinote") == 0) {
            Logger.logWarnWithTag(LOG_TAG, "isCurrentSyncAble->no login");
            CloudSyncManager.getInstance().onError(2231);
            return false;
        }
        return true;
    }

    public static boolean isCloudSyncServiceRunning(Context context) {
        if (context == null) {
            return false;
        }
        // The controller's own flag is checked first and settles the answer when it is true.
        if (CloudSyncJobController.getInstance().isCloudSyncServiceRunning()) {
            return true;
        }
        try {
            Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
            if (!(systemService instanceof ActivityManager)) {
                Logger.logWarnWithTag(LOG_TAG, "systemService is invalid");
                return false;
            }
            ActivityManager am = (ActivityManager) systemService;
            // All running services are requested. An entry counts only when it has this process's
            // uid and a class name containing CloudSyncService, and the controller flag must also
            // be true at that moment.
            List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
            if (serviceList == null) {
                Logger.logWarnWithTag(LOG_TAG, "serviceList is null");
                return false;
            }
            int myUid = android.os.Process.myUid();
            for (ActivityManager.RunningServiceInfo info : serviceList) {
                if (info.uid == myUid && info.service.getClassName().contains("CloudSyncService")
                    && CloudSyncJobController.getInstance().isCloudSyncServiceRunning()) {
                    Logger.logInfoFormatted(LOG_TAG, "CloudSyncService is running");
                    return true;
                }
            }
            Logger.logInfoFormatted(LOG_TAG, "CloudSyncService is not running");
            return false;
        } catch (IndexOutOfBoundsException exception) {
            Logger.logError(LOG_TAG, "isCloudSyncServiceRunning->catch exception");
            return false;
        }
    }

    public static boolean isCloudSyncRunning() {
        // Uses only the controller flag, without the system service query.
        return CloudSyncJobController.getInstance().isCloudSyncServiceRunning();
    }
}
