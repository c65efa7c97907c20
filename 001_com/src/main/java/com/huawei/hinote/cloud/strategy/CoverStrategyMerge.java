/*
 * Merges a cloud copy of the cover config into the local one and persists the result. The caller
 * sets cloudPath, then calls execute, which loads both configs, removes local-only unsynced
 * covers, drops cloud covers deleted locally later, copies newer cloud data onto local covers and
 * appends cloud-only ones. When anything changed, it sorts by time, bumps the modified time,
 * rebuilds the config detail map and saves it through the DAO, then writes the cover config file.
 * Whether cloudPath lies in a cover_directory folder decides the sync states written and how
 * deletion records are handled.
 */
package com.huawei.hinote.cloud.strategy;

import com.huawei.hinote.cloud.data.CoverConfig;
import com.huawei.hinote.cloud.manager.ConfigManager;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.CoverUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.dao.userconfig.UserConfigDaoImpl;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.model.UserConfigItem;
import com.huawei.hinote.data.sp.note.CoverDelCacheSp;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 合并封面配置:
 * 1、新封面
 * 2、已删除的封面
 * 3、本地独有的封面
 *
 */
public class CoverStrategyMerge implements UserConfigStrategy<Boolean> {
    /**
     * Set by setCloudPath before each execute and cleared on every return path of execute, so each
     * merge needs a fresh set; it also drives isCloudCoverDirectory.
     */
    private String cloudPath;


    /**
     * Adds the config file's own item, keyed by its file name and pointing at the config path, and
     * creates that empty file with security level S3 only when createDir reports success.
     */
    private void writeLocalCoverItem(UserConfigEntity mUserConfig, Map<String, UserConfigItem> userConfigItemMap) {
        String configItemPath = ConfigManager.getInstance().getCoverConfigPath(mUserConfig);
        UserConfigItem item = new UserConfigItem();
        item.setConfigKey("userConfigCover");
        item.setConfigInfo(StringUtils.emptyString());
        item.setAttachmentFilePathList(CollectionUtils.newArrayList());
        item.getAttachmentFilePathList().add(configItemPath);
        userConfigItemMap
            .put(ConfigManager.getInstance().getCoverConfigFileName(mUserConfig), item);
        if (FileUtils.createDir(CloudFileUtils.getCoverFileDirPath())) {
            FileUtils.createNewFile(configItemPath);
            // 新建文件后设置安全等级
            DataSafeUtils.setSecurityLevelS3(configItemPath);
        }
    }

    /**
     * One item per cover, keyed by cover id; a repeated id overwrites the earlier item.
     */
    private void putCoverItem(Map<String, UserConfigItem> userConfigItemMap, CoverInfo coverInfo){
        UserConfigItem item =new UserConfigItem();
        item.setConfigKey("userConfigCover");
        item.setConfigInfo(StringUtils.emptyString());
        item.setAttachmentFilePathList(CollectionUtils.newArrayList());
        item.getAttachmentFilePathList().add(coverInfo.getPath());
        userConfigItemMap.put(coverInfo.getId(),item);
    }

    /**
     * Outside cover-directory mode every local cover gets sync state 0; a null config or list is
     * skipped.
     */
    private void updateAllCoverStatusSync(CoverConfig localConfig) {
        if (!isCloudCoverDirectory()) {
            Optional.ofNullable(localConfig).map(CoverConfig::getCoverList)
                    .ifPresent(localList -> localList.forEach(localCoverInfo -> localCoverInfo.setCloudSyncState(0)));
        }
    }

    private boolean mergeNewCovers(CoverConfig cloudConfig, CoverConfig localConfig) {
        // distinctByKey keeps the first cover per id, since toConcurrentMap throws
        // IllegalStateException on duplicate keys; a null id throws NullPointerException because
        // ConcurrentHashMap rejects null keys.
        Map<String, CoverInfo> cloudMap = cloudConfig.getCoverList().stream()
                .filter(distinctByKey(CoverInfo::getId))
                .collect(Collectors.toConcurrentMap(CoverInfo::getId, Function.identity()));
        List<CoverInfo> localCachelist = localConfig.getCoverList();
        for (CoverInfo localCoverInfo : localCachelist) {
            CoverInfo cloudCoverInfo = cloudMap.remove(localCoverInfo.getId());
            if (cloudCoverInfo == null) {
                if (!isCloudCoverDirectory()){
                    localCoverInfo.setCloudSyncState(0);
                }
                continue;
            }
            // Example: local A at time 5, with cloud A at 9 and B at 3, gives A time 9 with the
            // cloud title and path, appends B and returns true; equal times keep the local data,
            // and updating A alone does not make the result true.
            if (cloudCoverInfo.getTime() > localCoverInfo.getTime()) {
                localCoverInfo.setCloudSyncState(isCloudCoverDirectory()
                        ? 1 : 0);
                localCoverInfo.setTime(cloudCoverInfo.getTime());
                localCoverInfo.setTitleId(cloudCoverInfo.getTitleId());
                localCoverInfo.setPath(cloudCoverInfo.getPath());
            }
            if (!isCloudCoverDirectory()){
                localCoverInfo.setCloudSyncState(0);
            }
        }
        if (!CollectionUtils.isEmpty(cloudMap.values())) {
            for (CoverInfo coverInfo : cloudMap.values()) {
                coverInfo.setCloudSyncState(isCloudCoverDirectory()
                        ? 1 : 0);
            }
            localCachelist.addAll(cloudMap.values());
            return true;
        }
        return false;
    }

    /**
     * Returns a stateful predicate whose seen map lives only as long as that predicate, so each
     * call starts with no ids seen.
     */
    private <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> markSeenKey(seen, keyExtractor, t);
    }

    private boolean isCloudCoverDirectory() {
        // A null cloudPath gives false; any path containing cover_directory gives true.
        return Optional.ofNullable(cloudPath).map(CoverStrategyMerge::isCoverDirectoryPath)
                .orElse(false);
    }

    private static <T> boolean markSeenKey(Map<Object, Boolean> seen, Function<? super T, ?> keyExtractor, T key) {
        // putIfAbsent returns null only the first time a key is stored, so later duplicates fail
        // the filter.
        return seen.putIfAbsent(keyExtractor.apply(key), Boolean.TRUE) == null;
    }

    private static int compareByTimeDesc(CoverInfo current, CoverInfo next) {
        return Long.compare(next.getTime(), current.getTime());
    }

    private static Boolean isCoverDirectoryPath(String targetPath) {
        return targetPath.contains("/files/cover_directory/")
                || targetPath.contains("cover_directory");
    }

    private void clearCloudPath() {
        cloudPath = null;
    }

    private boolean removeDeletedCovers(CoverConfig cloudConfig) {
        List<CoverInfo> deletedInfos = CollectionUtils.newArrayList();
        List<CoverInfo> cloudList = cloudConfig.getCoverList();
        // A deletion record, stored as JSON under the cover id, removes the cloud cover only if
        // the deletion is strictly newer; in cover-directory mode the record is just discarded and
        // the cover kept. Removal happens after the loop, so the list is not changed while it is
        // iterated.
        for (CoverInfo cloudInfo : cloudList) {
            String delCoverInfoStr = CoverDelCacheSp.coverDelQuery()
                    .getStringOrDefault(cloudInfo.getId(), StringUtils.emptyString());
            CoverInfo delCoverInfo = GsonUtils.fromJson(delCoverInfoStr, CoverInfo.class);
            if (delCoverInfo != null) {
                if (isCloudCoverDirectory()) {
                    CoverDelCacheSp.coverDelEditor().remove(cloudInfo.getId());
                } else if (delCoverInfo.getTime() > cloudInfo.getTime()) {
                    CoverDelCacheSp.coverDelEditor().remove(cloudInfo.getId());
                    deletedInfos.add(cloudInfo);
                }
            }
        }
        cloudList.removeAll(deletedInfos);
        return !CollectionUtils.isEmpty(deletedInfos);
    }

    private boolean removeLocalOnlyCovers(CoverConfig cloudConfig, CoverConfig localConfig) {
        // Local covers missing from the cloud are removed only while their sync state is 0; others
        // are kept, and cover-directory mode removes nothing.
        if (isCloudCoverDirectory()) {
            return false;
        }
        Set<String> cloudIdList = cloudConfig.getCoverList().stream()
                .map(CoverInfo::getId)
                .collect(Collectors.toSet());
        List<CoverInfo> delCloudInfos = CollectionUtils.newArrayList();
        List<CoverInfo> cacheCloudInfos = localConfig.getCoverList();
        for (CoverInfo localInfo : cacheCloudInfos) {
            if (cloudIdList.contains(localInfo.getId())) {
                continue;
            }
            if (localInfo.getCloudSyncState() == 0) {
                delCloudInfos.add(localInfo);
            }
        }
        if (!CollectionUtils.isEmpty(delCloudInfos)) {
            cacheCloudInfos.removeAll(delCloudInfos);
            return true;
        }
        return false;
    }

    /**
     * The detail map is rebuilt from scratch: the config file's own item plus one item per cover.
     * Cover-directory mode marks the entity synced; otherwise every deletion record is cleared.
     */
    private void saveMergedConfig(UserConfigEntity userConfig, CoverConfig coverConfig) {
        Map<String, UserConfigItem> userConfigItemMap = userConfig.getConfigDetailMap();
        userConfigItemMap.clear();
        writeLocalCoverItem(userConfig, userConfigItemMap);
        for (CoverInfo coverInfo : coverConfig.getCoverList()) {
            putCoverItem(userConfigItemMap, coverInfo);
        }
        userConfig.setConfigDetailInfo(GsonUtils.toJson(userConfigItemMap));
        if (isCloudCoverDirectory()) {
            userConfig.setCloudSyncState(1);
        } else {
            CoverDelCacheSp.coverDelEditor().clearAll();
        }
        UserConfigDaoImpl.getInstance().updateUserConfig(userConfig);
    }

    public Boolean execute(UserConfigEntity userConfig) {
        if (!FileUtils.isFileExists(cloudPath)) {
            Logger.warn("CoverStrategyMerge", "merge execute: cloud is empty");
            clearCloudPath();
            return false;
        }
        String localPath = ConfigManager.getInstance().getCoverConfigPath(userConfig);
        if (StringUtils.isEmpty(localPath)) {
            Logger.warn("CoverStrategyMerge", "merge execute: local path is empty");
            clearCloudPath();
            return false;
        }
        CoverConfig localConfig = CoverUtils.loadCoverConfig(localPath);
        CoverConfig cloudConfig = CoverUtils.loadCoverConfig(cloudPath);
        // Cloud data with no local covers returns false without merging anything.
        if (cloudConfig != null && (localConfig == null
                || CollectionUtils.isEmpty(localConfig.getCoverList()))) {
            Logger.info("CoverStrategyMerge", "merge execute: local is empty");
            clearCloudPath();
            return false;
        }
        if (cloudConfig == null || CollectionUtils.isEmpty(cloudConfig.getCoverList())) {
            Logger.info("CoverStrategyMerge", "merge execute: cloud config is empty");
            // Only an existing but empty cloud config, on an unsynced entity, replaces the local
            // covers; a null cloud config changes nothing yet still returns true.
            if (!StringUtils.isEmpty(cloudPath) && userConfig.getCloudSyncState()==0 && cloudConfig != null) {
                updateAllCoverStatusSync(localConfig);
                saveMergedConfig(userConfig, cloudConfig);
                CoverUtils.writeCoverConfig(userConfig, cloudConfig);
            }
        } else {
            // 移除云端不存在且本地未修改的封面
            boolean mFlag = removeLocalOnlyCovers(cloudConfig, localConfig);
            // Deleted covers leave the cloud list before mergeNewCovers runs; otherwise they would
            // be appended back to the local list.
            boolean dFlag = removeDeletedCovers(cloudConfig);
            boolean nFlag = mergeNewCovers(cloudConfig, localConfig);
            if (mFlag || dFlag || nFlag) {
                localConfig.getCoverList().sort(CoverStrategyMerge::compareByTimeDesc);
                // Example: modified time 0 with create time 1000 gives 1001; modified time 2000
                // gives 2001.
                userConfig.setModifiedTime(
                        (userConfig.getModifiedTime() == 0L
                                ? userConfig.getCreateTime() : userConfig.getModifiedTime()) + 1);
                userConfig.setCloudSyncState(1);
                saveMergedConfig(userConfig, localConfig);
            }
            // States are reset after saveMergedConfig, which stores only ids and paths, and before
            // the cover file is written, so the file gets the final states.
            updateAllCoverStatusSync(localConfig);
            CoverUtils.writeCoverConfig(userConfig, localConfig);
        }
        clearCloudPath();
        return true;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

}
