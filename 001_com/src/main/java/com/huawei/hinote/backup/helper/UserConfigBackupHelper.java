/*
 * Moves user configuration rows and their attachment files between the local database and backup
 * or clone-restore data. queryUserConfigs turns each stored config, with the list of files it
 * references, into JSON in an id/data cursor. triggerInsert parses one such payload and then does
 * one of three things: merges its covers into the existing local row, keeps a newer local row, or
 * replaces the row. restoreFromClone passes each cloned row through restoreEntity and
 * restoreConfigFile, which copy attachment files out of the unzipped tree and rewrite their paths.
 * Path rewriting depends on the two app-directory prefixes. The cover merge writes both the cover
 * config file and the entity's detail JSON before the row is saved.
 */
package com.huawei.hinote.backup.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.gson.JsonSyntaxException;
import com.huawei.hinote.backup.helper.mobile.assistant.MobileAssistantRestore;
import com.huawei.hinote.cloud.data.CoverConfig;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.data.userconfig.UserConfigContent;
import com.huawei.hinote.cloud.data.userconfig.UserConfigs;
import com.huawei.hinote.cloud.intface.UserConfigChangeListener;
import com.huawei.hinote.cloud.manager.ConfigManager;
import com.huawei.hinote.cloud.mapper.UserConfigMapper;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.cloud.utils.CoverUtils;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.HiNoteDatabase;
import com.huawei.hinote.data.dao.userconfig.UserConfigDaoImpl;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.TemplateInfo;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.entity.clone.CloneCommonEntity;
import com.huawei.hinote.data.entity.clone.CloneDataType;
import com.huawei.hinote.data.enums.ConfigTypeEnum;
import com.huawei.hinote.data.model.UserConfigItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Process-wide singleton; the only mutable instance state is the change listener, so every caller
 * shares it.
 */
public class UserConfigBackupHelper extends AbstractBackupHelper
        implements MobileAssistantRestore {
    private static final String TAG = "HiNoteBackup::UserConfigBackupHelper";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed helper.
     */
    private static volatile UserConfigBackupHelper sInstance;

    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Absolute prefix of the app's files directory; its length is cut off attachment paths to get
     * the part relative to the unzipped recovery directory, and findCoverFilePath uses it to
     * rebase a cover file path onto that directory.
     */
    private static final String VALUE_PREFIX = "/data/user/0/com.huawei.hinote/files/";
    /**
     * Absolute prefix of the app's data directory; attachment paths lacking it are skipped on
     * restore, its length gives the relative part for paths outside the files folder, and
     * isInsideDir checks that rewritten targets stay under it.
     */
    private static final String VALUE_PREFIX_DATA = "/data/user/0/com.huawei.hinote/";

    /**
     * Optional listener told the config type after updateExistingConfig saves a merged row; no
     * other path notifies it.
     */
    private UserConfigChangeListener mUserConfigChangeListener;

    private UserConfigBackupHelper() {

    }

    /**
     * The second null check inside the lock stops two racing threads from each creating a helper.
     */
    public static UserConfigBackupHelper getInstance() {
        if (sInstance == null) {
            synchronized (INSTANCE_LOCK) {
                if (sInstance == null) {
                    sInstance = new UserConfigBackupHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 解析备份数据并恢复到本地
     */
    public Uri triggerInsert(Uri uri, ContentValues values) {
        Logger.info(TAG, "triggerInsert: begin");
        if (values == null || uri == null) {
            Logger.warn(TAG, "triggerInsert -> " + "values or uri is null");
            return Uri.EMPTY;
        }
        // Aborts when the inherited scanRecoverFiles reports failure, before any parsing or
        // database access.
        if (!scanRecoverFiles()) {
            Logger.error(TAG, "triggerInsert -> pms tar is fail");
            return Uri.EMPTY;
        }
        // 检查传过来的数据字段都不为空，值都正常
        String id = values.getAsString("id");
        String data = values.getAsString("data");
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(data)) {
            Logger.error(TAG, "triggerInsert -> data is null");
            return Uri.EMPTY;
        }
        // 备份过来的数据解析成bean
        UserConfigs userConfigs = parseBackupUserConfigs(data);
        if (userConfigs == null) {
            Logger.error(TAG, "triggerInsert -> userConfigs is null");
            return Uri.EMPTY;
        }
        // Only the content part becomes the entity; the payload's file list stays in userConfigs
        // for the file recovery that follows.
        UserConfigEntity backupUserConfig = UserConfigMapper.instance.toEntity(userConfigs.getContent());
        if (backupUserConfig == null) {
            Logger.error(TAG, "triggerInsert -> backupUserConfig is null");
            return Uri.EMPTY;
        }

        // 查询本地数据对象
        UserConfigEntity localUserConfig = UserConfigDaoImpl.getInstance()
                .getUserConfig(ConfigTypeEnum.fromValue(backupUserConfig.getConfigType()));
        // For an existing local row of the same config type there are three outcomes: merge covers
        // into the local row when ConfigManager finds config files for the backup entity, keep the
        // local row when it is newer, or delete its structured data and fall through to inserting
        // the backup entity.
        if (localUserConfig != null) {
            // 备份配置存在配置文件时，合并到本地配置
            if (hasLocalConfigFiles(backupUserConfig)) {
                return updateExistingConfig(uri, userConfigs, backupUserConfig, localUserConfig);
            }
            // 本地数据较新时保留本地数据
            if (isLocalNewer(localUserConfig, backupUserConfig)) {
                Logger.info(TAG, "triggerInsert -> use local data");
                // Returns id 0 rather than Uri.EMPTY, so the caller gets a non-empty Uri even
                // though nothing was written.
                return ContentUris.withAppendedId(uri, 0L);
            }
            // 删除旧的结构化数据
            UserConfigDaoImpl.getInstance()
                    .deletedUserConfigOnlyStructData(localUserConfig.getId());
        }

        // Reached when no local row exists or its structured data was just deleted; an id of zero
        // or less becomes Uri.EMPTY.
        long backupEntityId = insertNewConfig(backupUserConfig, userConfigs);
        return backupEntityId <= 0L ?
                Uri.EMPTY : ContentUris.withAppendedId(uri, backupEntityId);
    }

    /**
     * Builds a two-column cursor with one row per stored config: its id and the JSON of its
     * content plus attachment file list, the same shape triggerInsert parses back.
     */
    public Cursor queryUserConfigs() {
        List<UserConfigEntity> userConfigEntityList = UserConfigDaoImpl.getInstance()
                .getAllUserConfigs();
        String[] cursorColumns = {
                "id",
                "data",
        };
        MatrixCursor cursor = new MatrixCursor(cursorColumns);
        for (UserConfigEntity userConfigEntity : userConfigEntityList) {
            UserConfigs userConfigs = buildBackupConfigs(userConfigEntity);
            try {
                // 可能出现 IllegalArgumentException，导致备份失败
                cursor.addRow(new Object[]{userConfigEntity.getId(),
                        CloudSyncUtils.toJson(userConfigs)});
            } catch (IllegalArgumentException e) {
                // The row is dropped and the loop goes on, so the cursor can hold fewer rows than
                // there are configs.
                Logger.warn(TAG, "triggerQuery fail");
            }
        }
        return cursor;
    }

    /**
     * Cuts as many characters as the suffix reported by FileUtils.getSuffix from the end of the
     * file name; a name with an empty suffix is returned unchanged. restoreConfigFile uses the
     * result as a subfolder name in the recovery tree.
     */
    private String getBaseName(String logPath) {
        String fileName = FileUtils.getFileName(logPath);
        String extensionName = FileUtils.getSuffix(fileName);
        int index = fileName.length() - extensionName.length();
        return extensionName.length() > 0 ? fileName.substring(0, index) : fileName;
    }

    /**
     * Flattens the attachment paths of every detail item into one list, skipping null entries and
     * items with no paths; an empty detail map yields an empty list, never null.
     */
    @NonNull
    private List<String> getAttachmentPaths(@NonNull UserConfigEntity userConfigEntity) {
        List<String> filePathList = new ArrayList<>();
        Map<String, UserConfigItem> userConfigItemMap = userConfigEntity.getConfigDetailMap();
        if (CollectionUtils.isMapEmpty(userConfigItemMap)) {
            return filePathList;
        }
        for (Map.Entry<String, UserConfigItem> userConfigItemEntry : userConfigItemMap.entrySet()) {
            if ((userConfigItemEntry == null) || (userConfigItemEntry.getValue() == null)) {
                Logger.warn(TAG, "getFilePathList -> userConfigItemEntry is null");
                continue;
            }
            UserConfigItem value = userConfigItemEntry.getValue();
            List<String> attachmentFilePathList = value.getAttachmentFilePathList();
            if (CollectionUtils.isEmpty(attachmentFilePathList)) {
                Logger.debug(TAG, "getFilePathList -> attachmentFilePathList is empty");
                continue;
            }
            filePathList.addAll(attachmentFilePathList);
        }
        return filePathList;
    }

    /**
     * Rewrites a path into the entity's local config directory when the path contains
     * /files/<configType>/ and ConfigManager reports a config file for the entity. The tail after
     * the first occurrence of that segment is appended to the parent directory of the cover config
     * path. For config type 3, a path ending in /files/3/img/a.png with the cover config at D/x
     * becomes D/img/a.png. Any other path is returned as given.
     */
    private String resolveLocalPath(UserConfigEntity userConfigEntity, String logPath) {
        String filePath = logPath;
        String versionPrefix = File.separator + "files/" + userConfigEntity.getConfigType()
                + File.separator;
        if (!logPath.contains(versionPrefix)) {
            return filePath;
        }
        boolean existsLocalFiles = ConfigManager.getInstance().hasConfigFile(userConfigEntity);
        if (existsLocalFiles) {
            String newLogPath;
            File directory = new File(ConfigManager.getInstance().getCoverConfigPath(userConfigEntity));
            String prefixNewPath;
            String suffixPath;
            prefixNewPath = directory.getParent() + File.separator;

            int relativePathStart = logPath.indexOf(versionPrefix);
            String searchText = versionPrefix;
            int relativePathEnd = relativePathStart + searchText.length();
            suffixPath = logPath.substring(relativePathEnd);
            newLogPath = prefixNewPath + suffixPath;
            return newLogPath;
        }
        return filePath;
    }

    /**
     * Merges the cover files of a backup into an existing local config. A backup file is picked
     * for recovery when ConfigManager finds no local file of that name under the recovery cover
     * folder, or finds one that differs. It is dropped again when the local config's own file list
     * already holds an equal Unstruct. Only the local entity is changed here, and
     * updateExistingConfig saves it afterwards.
     */
    private void handleCoverUserConfig(UserConfigEntity backupEntity, UserConfigs userConfigs,
            UserConfigEntity localUserConfig) {
        String recoveryPath = Optional.ofNullable(
                        AbstractBackupHelper.getRecoverDir(AppGlobalContext.getApplication()))
                .map(UserConfigBackupHelper::getDirectoryPath).orElse("");
        // A missing recovery directory maps to an empty path before this check, and the method
        // then returns with nothing recovered and the local entity untouched.
        if (!FileUtils.isValidPath(recoveryPath)) {
            Logger.warn(TAG, "handleCoverUserConfig recoveryPath fail");
            return;
        }
        // files/cover_directory/
        String recoveryCoverPath =
                FileUtils.normalizeFilePath(recoveryPath + "/files/cover_directory/");
        if (!FileUtils.isValidPath(recoveryCoverPath)) {
            Logger.warn(TAG, "handleCoverUserConfig recoveryCoverPath fail");
            return;
        }
        List<Unstruct> recoveryList = CollectionUtils.newArrayList();
        for (Unstruct unstruct : userConfigs.getFileList()) {
            String fileName = recoveryCoverPath + File.separator + unstruct.getName();
            if (!ConfigManager.getInstance().hasFile(localUserConfig, fileName)) {
                recoveryList.add(unstruct);
                continue;
            }
            boolean isSameCover = ConfigManager.getInstance().isSameFile(localUserConfig, fileName);
            if (!isSameCover) {
                recoveryList.add(unstruct);
            }
        }
        UserConfigs localUserConfigs = buildBackupConfigs(localUserConfig);
        List<Unstruct> localList = localUserConfigs.getFileList();
        // 过滤出本地没有的封面文件
        List<String> failedList = recoveryList
                .stream()
                .filter(unstruct -> isNotInList(localList, unstruct))
                .filter(Objects::nonNull)
                .map(Unstruct::getName)
                .collect(Collectors.toList());
        recoverUnStructFiles(failedList, "user_configs");
        // Keeps the later of the two modified times, so an older backup never moves the local time
        // back; a backup sync state of 1 is copied onto the local row.
        if (backupEntity.getModifiedTime() > localUserConfig.getModifiedTime()) {
            localUserConfig.setModifiedTime(backupEntity.getModifiedTime());
        }
        if (backupEntity.getCloudSyncState() == 1) {
            localUserConfig.setCloudSyncState(1);
        }
    }

    private boolean hasLocalConfigFiles(@NonNull UserConfigEntity userConfig) {
        return ConfigManager.getInstance().hasConfigFile(userConfig);
    }

    /**
     * Version configs compare data versions as numbers: backup "3" against local "5" gives true.
     * Every other type compares modified times and is true only when the local time is after the
     * backup's.
     */
    private boolean isLocalNewer(UserConfigEntity localUserConfig,
            UserConfigEntity backupUserConfig) {
        if (backupUserConfig.getConfigType() == ConfigTypeEnum.CONFIG_TYPE_VERSION.getValue()) {
            return NumberUtils.toLong(backupUserConfig.getDataVersion()) <
                    NumberUtils.toLong(localUserConfig.getDataVersion());
        } else {
            // 本地修改时间比备份数据新
            return CloudSyncUtils.isTimeAfter(localUserConfig.getModifiedTime(),
                    backupUserConfig.getModifiedTime());
        }
    }

    /**
     * Appends the cover to the merged list and maps its id to a fresh detail item keyed
     * userConfigCover. The item's only attachment is the cover's path, and it replaces any item
     * already under that id.
     */
    private static void addCoverToConfig(CoverConfig mergedConfig,
            Map<String, UserConfigItem> configMap, String coverId, CoverInfo coverInfo) {
        // 合并封面配置
        mergedConfig.getCoverList().add(coverInfo);
        // 更新配置详情
        UserConfigItem item = new UserConfigItem();
        item.setConfigKey("userConfigCover");
        item.setConfigInfo(StringUtils.emptyString());
        item.setAttachmentFilePathList(CollectionUtils.newArrayList());
        item.getAttachmentFilePathList().add(coverInfo.getPath());
        item.setConfigInfo("");
        configMap.put(coverId, item);
    }

    /**
     * Relies on Unstruct.equals through List.contains.
     */
    private static boolean isNotInList(List<Unstruct> unstructs, Unstruct unstruct) {
        return !unstructs.contains(unstruct);
    }

    private static String getDirectoryPath(File dirPath) {
        return FileUtils.normalizeFilePath(dirPath.getPath());
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the check.
     * The base gets a trailing separator so that a sibling with a longer name is not accepted:
     * base /a/b admits /a/b and /a/b/c but not /a/bc. Any IOException while resolving counts as
     * outside.
     */
    private static boolean isInsideDir(String baseDir, String filePath) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(basePrefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true when local covers had to be added to the backup config. A local cover is
     * dropped from the map when the backup has the same id with the same or a newer time; every
     * other local cover is merged back in and replaces any backup cover with its id.
     */
    private boolean mergeCoverConfig(UserConfigEntity backupUserConfig,
            UserConfigEntity localUserConfig, String fileRecoverPath) {
        // No merge when the first entity is null or the second has no config file;
        // restoreConfigFile reaches this with a null first argument when no local row exists, and
        // gets false.
        if (backupUserConfig == null || !ConfigManager.getInstance().hasConfigFile(localUserConfig)) {
            return false;
        }
        String localFilePath = ConfigManager.getInstance().getConfigDirPath(localUserConfig);
        // The local cover config file is found among the local attachment paths and rebased onto
        // the recovery directory when it lies under the files prefix.
        String path = findCoverFilePath(fileRecoverPath, localFilePath,
                localUserConfig.getConfigDetailMap());
        CoverConfig localCoverConfig = CoverUtils.getCoverConfig(path);
        if (localCoverConfig == null
                || CollectionUtils.isEmpty(localCoverConfig.getCoverList())) {
            return false;
        }
        // Collectors.toMap throws IllegalStateException if two local covers share an id.
        Map<String, CoverInfo> localMap = localCoverConfig.getCoverList()
                .stream()
                .collect(Collectors.toMap(TemplateInfo::getId, Function.identity()));
        CoverConfig backupCoverConfig = CoverUtils.loadCoverConfig(
                ConfigManager.getInstance().getCoverConfigPath(backupUserConfig));
        // With no backup covers, every local cover goes into an empty list, so the result is true
        // whenever local covers exist.
        if (backupCoverConfig == null || CollectionUtils.isEmpty(backupCoverConfig.getCoverList())) {
            CoverConfig coverConfig = new CoverConfig();
            coverConfig.setCoverList(CollectionUtils.newArrayList());
            return saveCoverConfig(backupUserConfig, coverConfig, localMap);
        }
        List<CoverInfo> newCoverList = backupCoverConfig.getCoverList();
        // Example: backup cover A at time 10 against local A at 8 removes A from localMap and
        // keeps the backup's. A local A at 12 stays, so the next step removes backup A and
        // saveCoverConfig adds the local one back.
        for (CoverInfo newCoverInfo : newCoverList) {
            CoverInfo originalCoverInfo = localMap.get(newCoverInfo.getId());
            if (originalCoverInfo != null
                    && CloudSyncUtils.isTimeNotBefore(newCoverInfo.getTime(),
                    originalCoverInfo.getTime())) {
                localMap.remove(newCoverInfo.getId());
            }
        }
        // Dropping the backup entries whose ids remain in localMap keeps each id only once in the
        // merged list.
        newCoverList.removeIf(coverInfo -> localMap.containsKey(coverInfo.getId()));
        return saveCoverConfig(backupUserConfig, backupCoverConfig, localMap);
    }

    @Nullable
    private UserConfigs parseBackupUserConfigs(String data) {
        UserConfigs userConfigs;
        try {
            userConfigs = CloudSyncUtils.fromJson(data, UserConfigs.class);
        } catch (JsonSyntaxException e) {
            // 解析JSON字符串出现异常，则直接返回
            Logger.error(TAG, "parseBackupUserConfig -> " +
                    "parse user config error due to json syntax exception");
            return null;
        }
        if (userConfigs == null) {
            // 解析JSON字符串出现异常，则直接返回
            Logger.error(TAG, "parseBackupUserConfig -> parse user config error due" +
                    " to number format exception");
            return null;
        }
        return userConfigs;
    }

    /**
     * Swaps each cover's path for its rewritten path from fileRecoverMap and writes the cover
     * config back. Only cover-user configs with a readable, non-empty cover list are touched, and
     * covers with no mapping keep their path.
     */
    private void updateCoverPaths(UserConfigEntity backupUserConfig,
            Map<String, String> fileRecoverMap) {
        if (backupUserConfig.getConfigType() == ConfigTypeEnum.CONFIG_TYPE_COVER_USER.getValue()) {
            CoverConfig backupCoverConfig = CoverUtils.getCoverConfig(
                    ConfigManager.getInstance().getCoverConfigPath(backupUserConfig));
            if (backupCoverConfig == null) {
                return;
            }
            List<CoverInfo> newCoverList = backupCoverConfig.getCoverList();
            if (CollectionUtils.isEmpty(newCoverList)) {
                return;
            }
            for (CoverInfo newCoverInfo : newCoverList) {
                if (StringUtils.isEmpty(newCoverInfo.getPath())) {
                    return;
                }
                String path = fileRecoverMap.get(newCoverInfo.getPath());
                if (StringUtils.isEmpty(path)) {
                    continue;
                }
                newCoverInfo.setPath(path);
            }
            CoverUtils.writeCoverConfig(backupUserConfig, backupCoverConfig);
        }
    }

    /**
     * 恢复实体，并返回恢复后的状态
     */
    private boolean restoreEntity(@NonNull UserConfigEntity backupUserConfig,
            String fileRecoverPath) {
        Logger.info(TAG, "restoreBackup:start");
        // 查询本地配置
        UserConfigEntity localUserConfig = AppDatabase.getInstance().getUserConfigDao()
                .getEntityById(backupUserConfig.getId());
        // 如果本地不存在这条配置，就直接恢复
        if (localUserConfig == null) {
            // Files are restored before the insert with a null local row, so all attachment paths
            // are copied.
            restoreConfigFile(null, backupUserConfig, fileRecoverPath);
            long id = AppDatabase.getInstance().getUserConfigDao().insertOrReplace(backupUserConfig);
            return id >= 0;
        } else if (!ConfigManager.getInstance().hasConfigFile(backupUserConfig)) {
            boolean isAGreaterOrEqualB = CloudSyncUtils.isTimeNotBefore(localUserConfig.getModifiedTime(),
                    backupUserConfig.getModifiedTime());
            // 如果本地结构化数据新则跳过
            if (isAGreaterOrEqualB) {
                Logger.info(TAG, "restoreBackup: isAGreaterOrEqualB");
                return true;
            }
            long id = AppDatabase.getInstance().getUserConfigDao().insertOrReplace(backupUserConfig);
            return id >= 0;
        }
        // 走正常恢复逻辑
        restoreConfigFile(localUserConfig, backupUserConfig, fileRecoverPath);
        long id = AppDatabase.getInstance().getUserConfigDao().insertOrReplace(backupUserConfig);
        return id >= 0;
    }

    /**
     * Copies each backup attachment file out of the unzipped tree into its local location and
     * rewrites the paths in the backup entity's detail map; the map's path lists are changed in
     * place.
     */
    private void restoreConfigFile(UserConfigEntity localUserConfig,
        UserConfigEntity backupUserConfig, String fileRecoverPath) {
        Logger.info(TAG, "restoreConfigFile:start");
        Map<String, UserConfigItem> backupMap = backupUserConfig.getConfigDetailMap();
        String localPath = ConfigManager.getInstance().getConfigDirPath(backupUserConfig);
        // 本地无该配置或备份配置文件不存在时
        boolean skipped = (localUserConfig == null
            || !ConfigManager.getInstance().hasConfigFile(backupUserConfig));
        boolean isDirty = mergeCoverConfig(localUserConfig, backupUserConfig, fileRecoverPath);
        // updateMap gathers old-to-new path pairs across all items for the cover config rewrite;
        // fileRecoverMap holds only the current item's pairs.
        Map<String, String> updateMap = CollectionUtils.newHashMap();
        for (UserConfigItem value : backupMap.values()) {
            List<String> pathList = value.getAttachmentFilePathList();
            if (CollectionUtils.isEmpty(pathList)) {
                continue;
            }
            Map<String, String> fileRecoverMap = CollectionUtils.newHashMap();
            for (String logPath : pathList) {
                // Skips empty paths, paths without the app data prefix and, unless skipped is set,
                // paths already in the local config directory.
                if (StringUtils.isEmpty(logPath) || (!logPath.contains(VALUE_PREFIX_DATA))
                    || (logPath.contains(localPath) && !skipped)) {
                    continue;
                }
                String newLogPath = resolveLocalPath(backupUserConfig, logPath);
                // The rewritten target must resolve under the app data directory before anything
                // is recorded or copied for it.
                if (!isInsideDir(VALUE_PREFIX_DATA, newLogPath)) {
                    Logger.warn(TAG, "restoreConfigFile -> target path is out of app directory");
                    continue;
                }
                if (!StringUtils.isEqual(logPath, newLogPath)) {
                    fileRecoverMap.put(logPath, newLogPath);
                    updateMap.put(logPath, newLogPath);
                }
                String prefix = File.separator;
                // The relative part is taken by prefix length: a path containing /files/ loses the
                // files-directory prefix, any other the data-directory prefix. The result is
                // appended to the recovery root, so the path must start with that prefix.
                int index = logPath.contains(prefix + "files/") ?
                    VALUE_PREFIX.length() :
                    VALUE_PREFIX_DATA.length();
                String path = fileRecoverPath + logPath.substring(index);
                // Fallback source: a folder named after the file's base name in the recovery root,
                // holding the target file name. Each source must lie inside the recovery root and
                // exist. Otherwise nothing is copied, though the path is still rewritten.
                String subPath = fileRecoverPath + getBaseName(logPath)
                    + prefix + FileUtils.getFileName(newLogPath);
                if (isInsideDir(fileRecoverPath, path) && FileUtils.isFileExists(path)) {
                    FileUtils.copyFileBuffered(path, newLogPath);
                } else if (isInsideDir(fileRecoverPath, subPath) && FileUtils.isFileExists(subPath)) {
                    FileUtils.copyFileBuffered(subPath, newLogPath);
                }
            }
            if (!CollectionUtils.isMapEmpty(fileRecoverMap)) {
                // Old paths are removed and new ones appended, so rewritten paths move to the end
                // of the list.
                pathList.removeAll(fileRecoverMap.keySet());
                pathList.addAll(fileRecoverMap.values());
                isDirty = true;
            }
        }
        // 恢复文件修改
        if (isDirty) {
            // isDirty is set by a cover merge that added local covers or by any rewritten path;
            // without either, the detail JSON is left unchanged.
            updateConfigDetail(backupUserConfig, backupMap, updateMap);
        }
        Logger.info(TAG, "restoreConfigFile:end");
    }

    /**
     * Merges backup covers into the local row, saves it and then notifies the listener, even when
     * the update returns an id of zero or less.
     */
    private Uri updateExistingConfig(Uri uri, UserConfigs userConfigs,
        UserConfigEntity backupUserConfig, UserConfigEntity localUserConfig) {
        handleCoverUserConfig(backupUserConfig, userConfigs, localUserConfig);
        long id = UserConfigDaoImpl.getInstance().updateUserConfig(localUserConfig);
        if (mUserConfigChangeListener != null) {
            mUserConfigChangeListener.onConfigChanged(localUserConfig.getConfigType());
        }
        return id <= 0L ? Uri.EMPTY : ContentUris.withAppendedId(uri, id);
    }

    /**
     * Asks recoverUnStructFiles for every file named in the payload, without the per-file
     * comparison used for existing rows. It then saves the backup entity through updateUserConfig,
     * whose returned id becomes the result Uri.
     */
    private long insertNewConfig(UserConfigEntity backupUserConfig, UserConfigs userConfigs) {
        // 恢复新的非结构化数据
        List<String> failedList = userConfigs.getFileList()
                .stream().map(Unstruct::getName).collect(Collectors.toList());
        recoverUnStructFiles(failedList, "user_configs");
        return UserConfigDaoImpl.getInstance().updateUserConfig(backupUserConfig);
    }

    /**
     * Runs only when the backup has a config file. Besides storing the edited map as JSON, it adds
     * 1 to the modified time so the restored row is strictly later than the backup copy (1000
     * becomes 1001), and it sets cloud sync state 1.
     */
    private void updateConfigDetail(UserConfigEntity backupUserConfig,
            Map<String, UserConfigItem> backupMap, Map<String, String> updateMap) {
        if (!ConfigManager.getInstance().hasConfigFile(backupUserConfig)) {
            return;
        }
        updateCoverPaths(backupUserConfig, updateMap);
        backupUserConfig.setConfigDetailInfo(FastJsonUtil.toJsonString(backupMap));
        backupUserConfig.setModifiedTime(backupUserConfig.getModifiedTime() + 1);
        backupUserConfig.setCloudSyncState(1);
    }

    /**
     * Builds the Unstruct map from the attachment paths and passes that map to the mapper for the
     * content. It also flattens all the map's sets into the file list that travels with the
     * content, which triggerInsert and handleCoverUserConfig read.
     */
    private UserConfigs buildBackupConfigs(UserConfigEntity userConfigEntity) {
        Map<String, Set<Unstruct>> failedMap = buildUnstructMap(getAttachmentPaths(userConfigEntity));
        UserConfigContent userConfigContent = UserConfigMapper.instance.toContent(
                userConfigEntity, failedMap);
        List<Unstruct> unstructList = new ArrayList<>();
        failedMap.values().forEach(unstructList::addAll);
        UserConfigs userConfigs = new UserConfigs();
        userConfigs.setContent(userConfigContent);
        userConfigs.setFileList(unstructList);
        return userConfigs;
    }

    /**
     * Returns the first attachment path, in map iteration order, that has the app data prefix and
     * contains localPath. A path under the files directory is rebased onto fileRecoverPath. With
     * no match the result is an empty path.
     */
    private String findCoverFilePath(String fileRecoverPath, String localPath,
            Map<String, UserConfigItem> configMap) {
        String tmpPath = "";
        for (UserConfigItem item : configMap.values()) {
            List<String> fileNames = item.getAttachmentFilePathList();
            if (CollectionUtils.isEmpty(fileNames)) {
                continue;
            }
            for (String s : fileNames) {
                if (StringUtils.isEmpty(s)) {
                    continue;
                }
                if (s.contains(VALUE_PREFIX_DATA) && s.contains(localPath)) {
                    tmpPath = s;
                    break;
                }
            }
            if (!StringUtils.isEmpty(tmpPath)) {
                break;
            }
        }
        if (tmpPath.contains(VALUE_PREFIX)) {
            return fileRecoverPath + tmpPath.substring(VALUE_PREFIX.length());
        }
        return tmpPath;
    }

    /**
     * Adds each remaining local cover to the merged list and the detail map, then writes both: the
     * map as the backup entity's detail JSON and the list through CoverUtils. Returns true only
     * when at least one local cover was added.
     */
    private boolean saveCoverConfig(UserConfigEntity backupUserConfig, CoverConfig mergedConfig,
            Map<String, CoverInfo> configMap) {
        // 保存合并后的封面配置
        Map<String, UserConfigItem> userConfigItemMap = backupUserConfig.getConfigDetailMap();
        configMap.forEach((coverId, coverInfo) -> addCoverToConfig(mergedConfig,
                userConfigItemMap, coverId, coverInfo));
        String targetConfig = FastJsonUtil.toJsonString(userConfigItemMap);
        backupUserConfig.setConfigDetailInfo(targetConfig);
        CoverUtils.writeCoverConfig(backupUserConfig, mergedConfig);
        return configMap.size() > 0;
    }

    /**
     * Replaces any earlier listener; passing null turns notification off.
     */
    public void setUserConfigChangeListener(UserConfigChangeListener userConfigChangeListener) {
        mUserConfigChangeListener = userConfigChangeListener;
    }

    /**
     * Restores every cloned user config row. Entries with empty data, no content or no mapped
     * entity are skipped, and each restoreEntity failure raises failCount.
     */
    public void restoreFromClone(String unzippedPath, Bundle recoverResolverBundle) {
        if (StringUtils.isEmpty(unzippedPath) || recoverResolverBundle == null) {
            return;
        }
        // 解析结构化数据库
        List<CloneCommonEntity> userConfigEntities = HiNoteDatabase.getInstance()
                .queryCloneEntities(CloneDataType.USER_CONFIG);
        Logger.info(TAG, "userConfigEntities:{0}", userConfigEntities.size());
        // successCount starts at the full entity count, so skipped entries still count toward it
        // and only restoreEntity failures lower it.
        int successCount = userConfigEntities.size();
        int failCount = recoverResolverBundle.getInt("failCount", 0);
        int previousFailCount = failCount;

        for (CloneCommonEntity userConfigEntity : userConfigEntities) {
            if (StringUtils.isEmpty(userConfigEntity.getData())) {
                continue;
            }
            UserConfigs userConfigs = FastJsonUtil.parseObject(userConfigEntity.getData(), UserConfigs.class);
            if (userConfigs == null || userConfigs.getContent() == null) {
                continue;
            }
            UserConfigEntity backupUserConfig = UserConfigMapper.instance.toEntity(userConfigs.getContent());
            if (backupUserConfig == null) {
                continue;
            }
            boolean status = restoreEntity(backupUserConfig, unzippedPath);
            if (!status) {
                failCount++;
            }
        }
        // 只扣除本次恢复中新增的失败数
        recoverResolverBundle.putInt("successCount",
                recoverResolverBundle.getInt("successCount", 0) +
                        successCount - (failCount - previousFailCount));
        // Example: 5 entities, an incoming failCount of 2 and one failure here add 4 to
        // successCount and store failCount 3.
        recoverResolverBundle.putInt("failCount", failCount);
    }
}
