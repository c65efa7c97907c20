/*
 * Routes user-config sync work to helpers registered per config type through
 * mountExtendedDataHelper; each public call reads the entity's config type, forwards to the
 * matching helper, and otherwise logs or returns quietly. processAndFilterDownloadedFiles copies
 * downloaded attachments over the paths recorded in their configs, notifies each affected helper
 * once through onUnStructDataDownloadEnd after all copies, and returns only the files no helper
 * owns. Helpers must be mounted before the other calls, or those calls find no helper and return
 * early.
 */
package com.huawei.hinote.cloud.extend;

import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.cloud.data.userconfig.UserConfigs;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.model.UserConfigItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户配置扩展数据同步分发类
 */
public class UserConfigExtendDataSyncManager {
    private static final String TAG = "UserConfigExtendDataSyncManager";

    /**
     * Keyed by each helper's getConfigType; a later helper with the same type replaces the earlier
     * one.
     */
    private final Map<Integer, UserConfigExtendDataSyncHelper> helperMap = new HashMap<>();

    /**
     * Serves as the computeIfAbsent loader below. An id that exists is queried once per batch, but
     * a null result is not cached by computeIfAbsent, so a missing id is queried again for each of
     * its files.
     */
    private static UserConfigEntity loadEntityById(String id) {
        return AppDatabase.getInstance().getUserConfigDao().getEntityById(id);
    }

    /**
     * Returns a map from file name to full stored path for every attachment of the entity, e.g.
     * "/a/b/x.png" is keyed "x.png"; the raw Map is assigned unchecked to Map<String, String> by
     * the caller.
     */
    private static Map buildAttachmentNameMap(UserConfigEntity entity, Integer type) {
        HashMap<String, String> fileNameToPathMap = new HashMap<>();
        collectAttachmentPaths(entity, fileNameToPathMap);
        return fileNameToPathMap;
    }

    private static void collectAttachmentPaths(UserConfigEntity entity,
        Map<String, String> fileNameToPathMap) {
        Collection<UserConfigItem> userConfigItems = entity.getConfigDetailMap().values();
        // Null items are skipped, but each item's attachment list is iterated without a null
        // check.
        for (UserConfigItem item : userConfigItems) {
            if (item == null) {
                continue;
            }
            List<String> attachmentFilePathList = item.getAttachmentFilePathList();
            for (String path : attachmentFilePathList) {
                File file = new File(path);
                // Names collide across folders: with "/a/x.png" and "/b/x.png" the one iterated
                // last wins, so a download named x.png replaces only that path.
                fileNameToPathMap.put(file.getName(), path);
            }
        }
    }

    /**
     * 检查扩展用户配置变化。
     *
     * @param allUserConfigs 所有用户配置。
     */
    public void checkExtendConfigChanges(List<UserConfigEntity> allUserConfigs) {
        Logger.info(TAG, "checkExtendConfigChanges");
        // Only null stops here; an empty list is still passed to every mounted helper.
        if (allUserConfigs == null) {
            Logger.warn(TAG, "allUserConfigs is null.");
            return;
        }
        // Helpers are visited in HashMap order, not in the order they were mounted.
        for (UserConfigExtendDataSyncHelper syncHelper : helperMap.values()) {
            Logger.info(TAG, "checkExtendConfigChanges: config type {0}", syncHelper.getConfigType());
            syncHelper.checkConfigChanges(allUserConfigs);
        }
    }

    /**
     * 判断是否有扩展用户配置数据处理帮助类。
     *
     * @param configType 配置类型。
     * @return 是否存在。
     */
    public boolean hasExtendHelper(int configType) {
        return helperMap.containsKey(configType);
    }

    /**
     * 根据id删除对应配置数据
     *
     * @param dataId 数据id
     */
    public void deleteDataById(String dataId) {
        if (dataId == null) {
            Logger.warn(TAG, "deleteData: id is null.");
            return;
        }
        // The entity is loaded first because its config type picks the helper; an id with no
        // stored entity is ignored.
        UserConfigEntity entity = AppDatabase.getInstance().getUserConfigDao().getEntityById(dataId);
        if (entity == null) {
            Logger.warnFormat(TAG, "deleteData: no local user config, id {0}", dataId);
            return;
        }
        int configType = entity.getConfigType();
        // Unlike the other lookups in this class, an unmounted type returns without logging.
        if (!helperMap.containsKey(configType)) {
            // 没有扩展的帮助类，这里不再提示
            return;
        }
        UserConfigExtendDataSyncHelper dataSyncHelper = helperMap.get(configType);
        if (dataSyncHelper == null) {
            Logger.warnFormat(TAG, "deleteData: no sync helper for config type {0}", configType);
            return;
        }
        Logger.info(TAG, "deleteData: delete data for config type {0}", configType);
        // The manager removes nothing itself; it only hands the loaded entity to the helper.
        dataSyncHelper.deleteData(entity);
    }

    /**
     * 依据下载后的文件列表决定他们的行为，主要是详细信息中存储的文件路径，无法处理的附件返回出去交给框架处理。
     *
     * @param downloadedFiles 下载后的文件列表。
     * @return 返回无法处理需要交给框架自动处理的文件列表。
     */
    public List<UnstructData> processAndFilterDownloadedFiles(List<UnstructData> downloadedFiles) {
        // Null or empty input is returned unchanged, so the caller may receive null back, and no
        // helper is notified.
        if (CollectionUtils.isEmpty(downloadedFiles)) {
            Logger.warn(TAG, "processAndFilterDownloadedFiles: downloaded file list is null or empty.");
            return downloadedFiles;
        }
        Logger.info(TAG, "processAndFilterDownloadedFiles: downloaded file list size {0}", downloadedFiles.size());
        // 受影响的user config列表，在文件下载结束后，通知一轮
        Set<UserConfigEntity> stillNeedOwnHandledEntities = new HashSet<>();

        // 下载文件目录
        File downloadDir = CloudFileUtils.getSyncDownloadDir();

        // Per-batch caches keyed by config id, so the database and each entity's attachment list
        // are read once per config rather than once per file.
        Map<String, Map<String, String>> configTypeToNameMapMap = new HashMap<>();
        Map<String, UserConfigEntity> userConfigIdToEntityMap = new HashMap<>();
        // Entries left for the sync framework: invalid ones, ones whose config is missing locally,
        // and ones whose type has no helper. Handled entries are dropped from the result even when
        // no path matched.
        List<UnstructData> stillNeedSyncReminderUnstructDataList = new ArrayList<>();
        for (UnstructData data : downloadedFiles) {
            // A null entry is itself added to the returned list.
            if (data == null || StringUtils.isEmpty(data.getId()) || StringUtils.isEmpty(data.getName())) {
                Logger.warn(TAG, "processAndFilterDownloadedFiles: invalid file, continue");
                stillNeedSyncReminderUnstructDataList.add(data);
                continue;
            }
            // The file's id is used as the user config id that ties it to its config.
            UserConfigEntity userConfig = userConfigIdToEntityMap.computeIfAbsent(data.getId(),
                UserConfigExtendDataSyncManager::loadEntityById);
            if (userConfig == null) {
                Logger.warn(TAG, "processAndFilterDownloadedFiles: user config is null.");
                stillNeedSyncReminderUnstructDataList.add(data);
                continue;
            }
            int configType = userConfig.getConfigType();
            if (!helperMap.containsKey(configType)) {
                stillNeedSyncReminderUnstructDataList.add(data);
                continue;
            }

            // Cached per config id, so each entity's files are matched against its own attachment names.
            Map<String, String> fileNameToPathMap = configTypeToNameMapMap.computeIfAbsent(data.getId(),
                id -> buildAttachmentNameMap(userConfig, configType));
            // 尝试查找下载的文件名在配置中是否存在，对文件在配置中的存储路径进行替换
            String path = fileNameToPathMap.get(data.getName());
            // Example: config 7 with attachment /data/cfg/bg.png and a download named bg.png
            // copies downloadDir/bg.png over /data/cfg/bg.png. With no matching name nothing is
            // copied, yet the entry still counts as handled.
            if (path != null) {
                CloudFileUtils.copyFile(new File(downloadDir, data.getName()), new File(path));
            }
            // Entities come from the per-id cache, so several files of one config add the same
            // instance and produce one notification.
            stillNeedOwnHandledEntities.add(userConfig);
        }
        // 处理被影响的user config列表
        for (UserConfigEntity entity : stillNeedOwnHandledEntities) {
            UserConfigExtendDataSyncHelper dataSyncHelper = helperMap.get(entity.getConfigType());
            if (dataSyncHelper == null) {
                continue;
            }
            dataSyncHelper.onUnStructDataDownloadEnd(entity);
        }
        Logger.info(TAG, "processAndFilterDownloadedFiles: process end, origin size {0}, after filter size {1}",
            downloadedFiles.size(), stillNeedSyncReminderUnstructDataList.size());
        return stillNeedSyncReminderUnstructDataList;
    }

    /**
     * 更新结构化数据
     *
     * @param existEntity 本地已有的配置信息
     * @param structData  修改后的结构化数据
     * @param ret         更新结果
     * @return 合并后的结果
     */
    public UpdateResult updateStructData(UserConfigEntity existEntity, UserConfigs structData, UpdateResult ret) {
        // Any null argument, or a type without a helper, yields null rather than ret, so callers
        // must handle a null result.
        if (existEntity == null || structData == null || ret == null) {
            Logger.warn(TAG, "updateStructData: parameters can not be null.");
            return null;
        }
        int configType = existEntity.getConfigType();
        UserConfigExtendDataSyncHelper dataSyncHelper = helperMap.get(configType);
        if (dataSyncHelper == null) {
            Logger.warnFormat(TAG, "updateStructData: no extend sync helper for config type {0}", configType);
            return null;
        }
        Logger.info(TAG, "updateStructData: update struct data for config type {0}", configType);
        // The helper's return value is passed back unchanged and need not be the same object as
        // ret.
        return dataSyncHelper.mergeStructData(existEntity, structData, ret);
    }

    /**
     * 挂载扩展用户配置数据处理帮助类。
     *
     * @param dataSyncHelper 扩展用户配置数据处理帮助类。
     */
    public void mountExtendedDataHelper(UserConfigExtendDataSyncHelper dataSyncHelper) {
        if (dataSyncHelper == null) {
            Logger.warn(TAG, "mountExtendedDataHelper: param is null.");
            return;
        }
        Logger.info(TAG, "mountExtendedDataHelper: config type {0}", dataSyncHelper.getConfigType());
        // getConfigType is called twice, for the log and for the key, so it must return the same
        // value each time.
        helperMap.put(dataSyncHelper.getConfigType(), dataSyncHelper);
    }

    /**
     * 更新本地扩展用户配置。
     *
     * @param userConfig 数据。
     * @throws SyncAplicationException 异常。
     */
    public void updateLocalUserConfig(UserConfigEntity userConfig) throws SyncAplicationException {
        // A null config or an unmounted type returns after a warning without throwing; only the
        // helper's dataQueryById can raise SyncAplicationException here.
        if (userConfig == null) {
            Logger.warn(TAG, "updateLocalUserConfig: local user config is null.");
            return;
        }
        int configType = userConfig.getConfigType();
        UserConfigExtendDataSyncHelper dataSyncHelper = helperMap.get(configType);
        if (dataSyncHelper == null) {
            Logger.warnFormat(TAG, "updateLocalUserConfig: no sync helper for config type {0}", configType);
            return;
        }
        Logger.info(TAG, "updateLocalUserConfig: update local user config using sync helper {0}", configType);
        dataSyncHelper.dataQueryById(userConfig);
    }
}
