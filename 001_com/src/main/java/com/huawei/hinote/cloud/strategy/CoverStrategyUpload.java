/*
 * Prepares the local cover config for upload. upload loads it from the user config's cover path
 * and sets every cover's sync state to 0. writeCoverConfig then drops covers whose image file is
 * missing, removes detail-map items for ids no longer present and deletes their attachment files,
 * repoints the config file's own item at the current path, and saves the entity through the DAO
 * when anything changed. Last, CoverUtils writes the pruned config back.
 */
package com.huawei.hinote.cloud.strategy;

import com.huawei.hinote.cloud.data.CoverConfig;
import com.huawei.hinote.cloud.manager.ConfigManager;
import com.huawei.hinote.cloud.utils.CoverUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.dao.userconfig.UserConfigDaoImpl;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.model.UserConfigItem;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CoverStrategyUpload implements UserConfigStrategy<Boolean> {


    /**
     * Returns true only when the item exists, has a non-null attachment list and that list lacks
     * the current config path; the list is then replaced by that single path.
     */
    private boolean updateCoverItemPath(UserConfigEntity mUserConfig,
        Map<String, UserConfigItem> userConfigItemMap, String keyItem) {
        UserConfigItem configItem = userConfigItemMap.get(keyItem);
        String configItemPath = ConfigManager.getInstance().getCoverConfigPath(mUserConfig);
        if (configItem != null) {
            List<String> attachmentFilePathList = configItem.getAttachmentFilePathList();
            if (attachmentFilePathList != null && !attachmentFilePathList
                .contains(configItemPath)) {
                attachmentFilePathList.clear();
                attachmentFilePathList.add(configItemPath);
                return true;
            }
        }
        return false;
    }

    private void writeCoverConfig(UserConfigEntity userConfig, CoverConfig coverConfig) {
        if (userConfig == null || coverConfig == null) {
            Logger.warn("CoverStrategyMerge", "writeCoverConfig coverConfig is empty");
            return;
        }
        List<CoverInfo> coverInfoList = coverConfig.getCoverList();
        List<String> existCoverIDList = CollectionUtils.newArrayList();
        if (!CollectionUtils.isEmpty(coverInfoList)) {
            List<CoverInfo> invalidCoverInfoList = CollectionUtils.newArrayList();
            // Covers are collected first and removed after the loop, so the list is not changed
            // while it is iterated; a cover with a missing file also loses its map item below.
            for (CoverInfo CoverInfoItem : coverInfoList) {
                if (FileUtils.isFileExists(CoverInfoItem.getPath())) {
                    existCoverIDList.add(CoverInfoItem.getId());
                } else {
                    invalidCoverInfoList.add(CoverInfoItem);
                }
            }
            coverInfoList.removeAll(invalidCoverInfoList);
        }
        // 封面配置文件自身的配置项也需要保留
        String mFileName = ConfigManager.getInstance().getCoverConfigFileName(userConfig);
        existCoverIDList.add(mFileName);
        boolean mUpdateFlag = false;
        Map<String, UserConfigItem> userConfigItemMap = userConfig.getConfigDetailMap();
        // Iterating a copy of the keys lets the loop remove map entries without a
        // ConcurrentModificationException.
        Set<String> entrySet = new HashSet<>(userConfigItemMap.keySet());
        for (String next : entrySet) {
            if (existCoverIDList.contains(next)) {
                // Each kept key re-checks the config file's own item rather than the item under
                // that key, so only the first check can change it.
                boolean modify = updateCoverItemPath(userConfig, userConfigItemMap,
                    mFileName);
                mUpdateFlag = (mUpdateFlag || modify);
                continue;
            }
            //删除本地缓存配置项
            UserConfigItem removeItem = userConfigItemMap.remove(next);
            if (removeItem != null) {
                List<String> imageList = removeItem.getAttachmentFilePathList();
                if (!CollectionUtils.isEmpty(imageList)) {
                    for (String filePath : imageList) {
                        // Every attachment of a dropped item is deleted from disk, and the drop
                        // alone forces a save.
                        FileUtils.deleteFile(filePath);
                    }
                }
            }
            mUpdateFlag = true;
        }
        if (mUpdateFlag) {
            userConfig.setConfigDetailInfo(GsonUtils.toJson(userConfigItemMap));
            UserConfigDaoImpl.getInstance().updateUserConfig(userConfig);
        }
    }

    private static void resetSyncState(CoverInfo coverInfo) {
        coverInfo.setCloudSyncState(0);
    }

    private static void resetAllSyncStates(List<CoverInfo> coverInfoList) {
        coverInfoList.forEach(CoverStrategyUpload::resetSyncState);
    }

    public Boolean upload(UserConfigEntity userConfig) {
        String localPath = ConfigManager.getInstance().getCoverConfigPath(userConfig);
        if (StringUtils.isEmpty(localPath)) {
            Logger.warn("CoverStrategyMerge", "merge execute: local path is empty");
            return false;
        }
        CoverConfig localConfig = CoverUtils.loadCoverConfig(localPath);
        // A null loaded config returns false with nothing written; otherwise upload returns true.
        if (localConfig == null ) {
            Logger.info("CoverStrategyMerge", "merge execute: local is empty");
            return false;
        }
        Optional.ofNullable(localConfig).map(CoverConfig::getCoverList)
                .ifPresent(CoverStrategyUpload::resetAllSyncStates);
        // Pruning runs before CoverUtils writes, so the written file holds only covers whose
        // images exist, all with sync state 0.
        writeCoverConfig(userConfig, localConfig);
        CoverUtils.writeCoverConfig(userConfig, localConfig);
        return true;
    }

}
