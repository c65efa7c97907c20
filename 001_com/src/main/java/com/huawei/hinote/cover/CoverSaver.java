/*
 * Persists user-added covers in two linked stores. One is a cover config file holding a
 * CoverConfig list, read and written through CoverUtils. The other is the detail map of a
 * UserConfigEntity row, saved as JSON through UserConfigDaoImpl with sync state 1. addCover loads
 * or builds the row, makes sure the config file item and the file exist, upserts the cover into
 * the file, then saves the row. delCover caches the cover as deleted and removes its file, its
 * file entry and its map item before saving, while getAllCoverTemplateSets reads every cover
 * config file back into template sets keyed by cover type.
 */
package com.huawei.hinote.cover;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.cloud.data.CoverConfig;
import com.huawei.hinote.cloud.manager.ConfigManager;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.CoverUtils;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.dao.userconfig.UserConfigDaoImpl;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.model.UserConfigItem;
import com.huawei.hinote.data.sp.note.CoverDelCacheSp;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * 封面持久化管理
 */
public class CoverSaver implements CoverPersist
{
    public CoverSaver()
    {
        Logger.logInfoFormatted(CoverSaver.class.getSimpleName(), "CoverSaver create");
    }

    /**
     * Upserts by id in place: the first entry with a matching id is replaced at the same position,
     * and otherwise the cover is appended. E.g. ids [a, b, c] with a new b give [a, b', c], and a
     * new d gives [a, b, c, d]. The config's list is changed directly, so it must be mutable.
     */
    private void replaceOrAddCover(CoverInfo coverInfo, CoverConfig config)
    {
        int index = -1;
        List<CoverInfo> coverList = config.getCoverList();

        for (int idx = 0; idx < coverList.size(); idx++)
        {
            if (StringUtils.isEqual(coverList.get(idx).getId(), coverInfo.getId()))
            {
                index = idx;
                break;
            }
        }

        if (index == -1)
        {
            coverList.add(coverInfo);
        }
        else
        {
            coverList.remove(index);
            coverList.add(index, coverInfo);
        }
    }

    // 确保封面配置文件项存在，没有就创建
    private void ensureCoverConfigItem(UserConfigEntity config,
        Map<String, UserConfigItem> userConfigItemMap)
    {
        // 封面配置文件必须先创建才能添加封面
        String coverConfigFileName = ConfigManager.getInstance().getCoverConfigFileName(config);

        // An empty map, or no item under the config file name, creates that item with the cover
        // config path as its only attachment; the caller's map receives it.
        if (CollectionUtils.isMapEmpty(userConfigItemMap)
            || userConfigItemMap.get(coverConfigFileName) == null) // 封面配置文件尚未创建
        {
            String coverConfigPath = ConfigManager.getInstance().getCoverConfigPath(config);
            UserConfigItem coverConfigItem = new UserConfigItem();
            coverConfigItem.setConfigKey("userConfigCover");
            coverConfigItem.setConfigInfo(StringUtils.emptyString());
            coverConfigItem.setAttachmentFilePathList(CollectionUtils.newArrayList());
            coverConfigItem.getAttachmentFilePathList().add(coverConfigPath);
            userConfigItemMap.put(coverConfigFileName, coverConfigItem);

            // The security level is applied only when both the directory call and the file call
            // return true.
            if (FileUtils.createDir(CloudFileUtils.getCoverFileDirPath())
                && FileUtils.createNewFile(coverConfigPath))
            {
                DataSafeUtils.setSecurityLevelS3(coverConfigPath);
            }
        }
    }

    private UserConfigItem createCoverConfigItem()
    {
        UserConfigItem coverConfigItem = new UserConfigItem();
        coverConfigItem.setConfigKey("userConfigCover");
        coverConfigItem.setConfigInfo(StringUtils.emptyString());
        coverConfigItem.setAttachmentFilePathList(CollectionUtils.newArrayList());
        return coverConfigItem;
    }

    /**
     * Builds the row in memory only. Its id is the type as text, e.g. type 5 gives "5", and its
     * created and modified times start equal.
     */
    private UserConfigEntity createUserConfig(int configType)
    {
        UserConfigEntity userConfigEntity = new UserConfigEntity();
        userConfigEntity.setId(String.valueOf(configType));
        userConfigEntity.setCreateTime(System.currentTimeMillis());
        userConfigEntity.setModifiedTime(userConfigEntity.getCreateTime());
        userConfigEntity.setConfigType(configType);
        userConfigEntity.setDataVersion("1");
        return userConfigEntity;
    }

    /**
     * Caches the cover by id only on its first deletion and stamps the time and sync state 1 onto
     * the passed object, so a repeated delete keeps the earlier record. The local file is deleted
     * whenever a path is set.
     */
    private void markCoverDeleted(CoverInfo coverInfo)
    {
        // 如果没有缓存则存入缓存
        if (!getDeletedCover(coverInfo.getId()).isPresent())
        {
            coverInfo.setTime(System.currentTimeMillis());
            coverInfo.setCloudSyncState(1);
            CoverDelCacheSp.coverDelEditor().putString(coverInfo.getId(), FastJsonUtil.toJsonString(coverInfo));
        }
        if (StringUtils.isEmpty(coverInfo.getPath()))
        {
            return;
        }
        // 删除该封面本地文件
        FileUtils.deleteFileWithRetry(new File(coverInfo.getPath()));
    }

    /**
     * Returns the first entry with the same id, or null when none matches.
     */
    @Nullable
    private CoverInfo findCoverById(CoverInfo coverInfo, List<CoverInfo> coverList)
    {
        CoverInfo result = null;
        for (CoverInfo cover : coverList)
        {
            if (StringUtils.isEqual(coverInfo.getId(), cover.getId()))
            {
                result = cover;
                break;
            }
        }
        return result;
    }

    private Optional<CoverInfo> getDeletedCover(String id)
    {
        String detailInfo = CoverDelCacheSp.coverDelQuery().getStringOrDefault(id, StringUtils.emptyString());
        // A null parse result becomes an empty Optional, which markCoverDeleted reads as not yet
        // cached.
        return Optional.ofNullable(FastJsonUtil.parseObject(detailInfo, CoverInfo.class));
    }

    /**
     * Never returns null: a null entity or a null detail map yields a fresh empty map, which
     * callers edit and then serialize back into the row.
     */
    @NonNull
    private Map<String, UserConfigItem> getConfigDetailMap(UserConfigEntity entity)
    {
        return Optional.ofNullable(entity)
            .map(UserConfigEntity::getConfigDetailMap)
            .orElse(CollectionUtils.newHashMap());
    }

    /**
     * Covers from this row's config file are added into the shared map; a file that fails to load
     * leaves the map as it was.
     */
    private void loadCoverTemplates(Map<String, CoverTemplateSet> map, UserConfigEntity userConfigEntity)
    {
        String coverConfigPath = ConfigManager.getInstance().getCoverConfigPath(userConfigEntity);
        CoverConfig coverConfig = CoverUtils.loadCoverConfig(coverConfigPath);
        Optional.ofNullable(coverConfig).ifPresent(config -> groupCoversByType(map, config));
    }

    /**
     * Removes the entry whose id matches, then rewrites the file even when nothing matched.
     */
    private void removeCoverFromConfig(CoverInfo coverInfo, UserConfigEntity userConfigEntity, CoverConfig config)
    {
        List<CoverInfo> coverList = config.getCoverList();
        // ２、从封面配置文件移除并写入
        CoverInfo targetCover = findCoverById(coverInfo, coverList);
        if (targetCover != null)
        {
            coverList.remove(targetCover);
        }
        CoverUtils.writeCoverConfig(userConfigEntity, config);
    }

    private static CoverTemplateSet createTemplateSet(String coverType)
    {
        return new CoverTemplateSet(null);
    }

    /**
     * Buckets covers by cover type and skips null entries and empty types. The first cover of a
     * type creates its set, and every cover then goes through addOrReplaceCover. The map persists
     * across calls, so covers from several rows merge into one set per type.
     */
    private static void groupCoversByType(Map map, CoverConfig config)
    {
        List<CoverInfo> coverList = config.getCoverList();
        if (CollectionUtils.isEmpty(coverList))
        {
            return;
        }
        for (CoverInfo coverInfo : coverList)
        {
            if (coverInfo == null || StringUtils.isEmpty(coverInfo.getCoverType()))
            {
                continue;
            }
            CoverTemplateSet templateSet = (CoverTemplateSet) map.computeIfAbsent(
                    coverInfo.getCoverType(),
                    (Function<String, CoverTemplateSet>) coverType -> createTemplateSet(coverType));
            templateSet.addOrReplaceCover(coverInfo);
        }
    }

    /**
     * The file is reloaded here, and a missing file starts an empty CoverConfig so the first cover
     * can still be written. Afterwards the item stored under the cover id gets the cover path
     * appended to its attachment list.
     */
    private void saveCoverToConfig(UserConfigEntity userConfigEntity, CoverInfo coverInfo,
                                   Map<String, UserConfigItem> userConfigItemMap)
    {
        // ３、封面配置文件项覆盖保存
        UserConfigItem coverConfigItem = userConfigItemMap.get(coverInfo.getId());
        if (coverConfigItem == null)
        {
            coverConfigItem = createCoverConfigItem();
        }
        // 加载配置文件
        CoverConfig coverConfig = CoverUtils.loadCoverConfig(
                ConfigManager.getInstance().getCoverConfigPath(userConfigEntity));
        if (coverConfig == null)
        {
            coverConfig = new CoverConfig();
            coverConfig.setCoverList(CollectionUtils.newArrayList());
        }
        // 封面添加至配置文件
        replaceOrAddCover(coverInfo, coverConfig);
        // 写入文件
        CoverUtils.writeCoverConfig(userConfigEntity, coverConfig);
        // 封面配置项添加封面文件路径
        coverConfigItem.getAttachmentFilePathList().add(coverInfo.getPath());
        coverConfigItem.setConfigInfo("");
        userConfigItemMap.put(coverInfo.getId(), coverConfigItem);
    }

    /**
     * 增加自定义封面
     *
     * @param configType 自定义封面类型
     * @param coverInfo 自定义封面信息
     */
    public void addCover(int configType, CoverInfo coverInfo)
    {
        if (coverInfo == null)
        {
            Logger.logWarnWithTag(CoverSaver.class.getSimpleName(), "addCover: coverInfo is null");
            return;
        }
        // 获取用户配置
        UserConfigEntity userConfigEntity = UserConfigDaoImpl.getInstance().getUserConfig(configType);

        // 用户配置表可能尚未创建
        if (userConfigEntity == null)
        {
            userConfigEntity = createUserConfig(configType);
        }

        Map<String, UserConfigItem> userConfigItemMap = getConfigDetailMap(userConfigEntity);
        // Order matters: the config file item and the file must exist before saveCoverToConfig
        // writes. Both steps edit this same map, so the JSON below carries both items.
        ensureCoverConfigItem(userConfigEntity, userConfigItemMap);
        saveCoverToConfig(userConfigEntity, coverInfo, userConfigItemMap);
        // ４、封面配置详情保存至数据库并标记待同步
        userConfigEntity.setConfigDetailInfo(FastJsonUtil.toJsonString(userConfigItemMap));
        // The modified time and sync state 1 are refreshed on every add, whether the row was read
        // or just built.
        userConfigEntity.setModifiedTime(System.currentTimeMillis());
        userConfigEntity.setCloudSyncState(1);
        UserConfigDaoImpl.getInstance().updateUserConfig(userConfigEntity);
    }

    /**
     * 删除自定义封面
     *
     * @param configType 自定义封面类型
     * @param coverInfo 封面信息
     */
    public void delCover(int configType, CoverInfo coverInfo)
    {
        if (coverInfo == null)
        {
            Logger.logWarnWithTag(CoverSaver.class.getSimpleName(), "delCover fail");
            return;
        }

        // ０、获取用户配置
        UserConfigEntity userConfigEntity = UserConfigDaoImpl.getInstance().getUserConfig(configType);
        // Unlike addCover, a missing row stops the delete before any cache entry or file removal.
        if (userConfigEntity == null)
        {
            Logger.logWarnWithTag(CoverSaver.class.getSimpleName(), "delCover userConfigEntity is empty");
            return;
        }

        // １、删除封面本地文件与封面信息
        markCoverDeleted(coverInfo);

        // ２、从封面配置文件移除并保存
        Optional.ofNullable(CoverUtils.loadCoverConfig(ConfigManager.getInstance().getCoverConfigPath(userConfigEntity)))
            .ifPresent(config -> removeCoverFromConfig(coverInfo, userConfigEntity, config));

        // ３、封面配置文件项删除
        Map<String, UserConfigItem> userConfigItemMap = getConfigDetailMap(userConfigEntity);
        // Only the item under the cover id is removed; the config file item added by
        // ensureCoverConfigItem stays.
        userConfigItemMap.remove(coverInfo.getId());

        // ４、封面配置详情保存至数据库并标记待同步
        userConfigEntity.setConfigDetailInfo(FastJsonUtil.toJsonString(userConfigItemMap));
        userConfigEntity.setModifiedTime(System.currentTimeMillis());
        userConfigEntity.setCloudSyncState(1);
        UserConfigDaoImpl.getInstance().updateUserConfig(userConfigEntity);
    }

    /**
     * 获取所有封面
     *
     */
    public Map<String, CoverTemplateSet> getAllCoverTemplateSets() {
        List<UserConfigEntity> userConfigEntities = UserConfigDaoImpl.getInstance().getAllUserConfigs();

        Map<String, CoverTemplateSet> map = CollectionUtils.newHashMap();

        // Rows that are not cover configs, or that have an empty detail map, are skipped, and all
        // others feed one map. An empty row list returns an empty map.
        for (UserConfigEntity userConfigEntity : userConfigEntities) {

            Map<String, UserConfigItem> userConfigItemMap = userConfigEntity.getConfigDetailMap();

            if (!ConfigManager.getInstance().isCoverConfig(userConfigEntity)
                    || CollectionUtils.isMapEmpty(userConfigItemMap)) {
                continue;
            }

            loadCoverTemplates(map, userConfigEntity);
        }

        return map;
    }
}
