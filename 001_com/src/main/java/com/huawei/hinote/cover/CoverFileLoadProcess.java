/*
 * Keeps cover template sets, keyed by group id, in a thread-safe map filled from CoverSaver, and
 * answers group lookups, per-id queries and random picks from it. loadData replaces the whole map
 * and registers this object as a user-config listener with both helpers; getTemplateSet and
 * getCoverInfo reload first when the map is empty. When a cover or recently-used config changes,
 * onConfigChanged clears and reloads the map, then asks NoteCoverManager to refresh covers of the
 * matching type.
 */
package com.huawei.hinote.cover;

import com.huawei.hinote.backup.helper.UserConfigBackupHelper;
import com.huawei.hinote.cloud.helper.UserConfigDataHelper;
import com.huawei.hinote.cloud.intface.UserConfigChangeListener;
import com.huawei.hinote.common.listener.ResourceLoadProcess;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.enums.ConfigTypeEnum;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 笔记封面数据及其相关方法实现类
 *
 */
public class CoverFileLoadProcess implements ResourceLoadProcess, CoverOp, UserConfigChangeListener {
    /**
     * Group id to template set; shared by every lookup and replaced wholesale by loadData and
     * clearTemplateSets.
     */
    private Map<String, CoverTemplateSet> templateSets;

    public CoverFileLoadProcess() {
        // 支持多线程
        templateSets = new ConcurrentHashMap<>();
    }

    @Override
    public void loadData() {
        CoverSaver coverSaver = new CoverSaver();
        // Clearing before putAll drops groups the saver no longer returns, instead of merging old
        // and new entries.
        templateSets.clear();
        templateSets.putAll(coverSaver.getAllCoverTemplateSets());

        // 添加通知监听器
        UserConfigDataHelper.INSTANCE.addUserConfigChangeListener(this);
        UserConfigBackupHelper.getInstance().setUserConfigChangeListener(this);
    }

    @Override
    public CoverTemplateSet getTemplateSet(String setId) {
        // 封面数据为空时重新加载
        if (CollectionUtils.isMapEmpty(templateSets)) {
            loadData();
        }

        // An unknown id gets a new set built with a null list, and that set is stored, so later
        // calls for the id return the same object and the map no longer counts as empty.
        return templateSets.computeIfAbsent(setId, CoverFileLoadProcess::createTemplateSet);
    }

    private static CoverTemplateSet createTemplateSet(String setId) {
        return new CoverTemplateSet(null);
    }

    @Override
    public List<CoverInfo> getCoverList(String setId) {
        // Unlike getTemplateSet, this neither reloads nor inserts; a missing group yields a new
        // empty list.
        return Optional.ofNullable(templateSets.get(setId))
                .map(CoverTemplateSet::getList)
                .orElse(CollectionUtils.newEmptyArrayList());
    }

    @Override
    public CoverInfo getCoverInfo(String id) {
        // 封面数据为空时重新加载
        if (CollectionUtils.isMapEmpty(templateSets)) {
            loadData();
        }

        // The empty-id check runs after the reload, so even an empty id can trigger loadData.
        if (StringUtils.isEmpty(id)) {
            return new CoverInfo();
        }

        // The first set holding the id wins, and ConcurrentHashMap gives no fixed iteration order
        // if several groups share an id.
        for (CoverTemplateSet set : templateSets.values()) {
            if (set == null) {
                continue;
            }

            CoverInfo coverInfo = set.getData(id).orElse(null);
            if (coverInfo != null) {
                return coverInfo;
            }
        }
        return new CoverInfo();
    }

    @Override
    public String getRandomCover() {
        // No reload happens here, so an empty map leads straight to the default cover path.
        Set<String> typeSet = templateSets.keySet();
        // The key set is copied into a String array; an empty set gives the default path.
        String[] typeArray = Optional.ofNullable(typeSet)
                .map(set -> set.toArray(new String[0]))
                .filter(CoverFileLoadProcess::isStringArray)
                .filter(array -> array.length > 0)
                .map(String[].class::cast)
                .orElse(null);
        if (typeArray == null) {
            return getDefaultCoverPath();
        } else {
            // The array is never empty here, so nextInt gets a positive bound.
            String type = typeArray[new SecureRandom().nextInt(typeArray.length)];
            // Each group is equally likely whatever its size; e.g. with groups of 2 and 8 covers,
            // each cover in the small group is picked with chance 1/2 × 1/2 = 1/4.
            return pickRandomCoverInGroup(type);
        }
    }

    /**
     * 判断一个数组是否是字符串数组
     *
     * @param objs 需要判断的数组
     * @return true：为字符串数组；false：不为字符串数组
     */
    private static boolean isStringArray(Object[] objs) {
        return String[].class.isInstance(objs);
    }

    /**
     * 在指定的一组封面中随机选出一个封面
     *
     * @param type 封面组名
     * @return 随机的封面路径
     */
    public String pickRandomCoverInGroup(String type) {
        return Optional.ofNullable(templateSets.get(type))
                .map(CoverTemplateSet::getList)
                .map(this::getRandomCoverPath)
                .orElse(getDefaultCoverPath());
    }

    /**
     * 从封面数据中随机选出一个封面
     *
     * @param data 封面数据列表
     * @return 随机封面路径
     */
    private String getRandomCoverPath(List<CoverInfo> data) {
        if (CollectionUtils.isEmpty(data)) {
            return getDefaultCoverPath();
        }

        // nextInt(size) yields an index from 0 to size-1; the emptiness check above keeps the
        // bound positive.
        return data.get(new SecureRandom().nextInt(data.size())).getPath();
    }

    /**
     * 删除缓存数据
     */
    public void clearTemplateSets() {
        templateSets.clear();
    }

    /**
     * 获取默认封面路径
     *
     * @return 默认封面路径
     */
    private String getDefaultCoverPath() {
        return StringUtils.emptyString();
    }

    /**
     * 封面配置更新回调
     *
     * @param configType 配置类型
     */
    @Override
    public void onConfigChanged(int configType) {
        // Other config types are ignored and the cached sets stay as they are.
        if (configType == ConfigTypeEnum.CONFIG_TYPE_COVER_USER_CONFIG.getValue()
                || configType == ConfigTypeEnum.CONFIG_TYPE_COVER_RECENTLY_USED_CONFIG.getValue()) {
            // 重新设置封面数据
            clearTemplateSets();
            loadData();
            refreshNoteCover(configType);
        }
    }

    /**
     * 刷新封面
     *
     * @param configType 配置类型
     */
    private void refreshNoteCover(int configType) {
        // Defaults to the user group; only the recently-used config switches the refresh to the
        // recently-used group.
        String type = CoverEnum.USER.getType();
        if (configType == ConfigTypeEnum.CONFIG_TYPE_COVER_RECENTLY_USED_CONFIG.getValue()) {
            type = CoverEnum.RECENTLY_USED.getType();
        }

        // 刷新封面
        NoteCoverManager.getInstance().refreshCover(null, false, type);
    }

    /**
     * 获取默认封面id
     *
     * @param isPrivacy 是否为保密笔记
     * @return 指定的默认封面id
     */
    @Override
    public String getDefaultCoverId(boolean isPrivacy) {
        // Returns the same value for normal and privacy notes; the flag is not read.
        return StringUtils.emptyString();
    }
}
