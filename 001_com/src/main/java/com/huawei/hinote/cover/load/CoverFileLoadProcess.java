/*
 * Keeps user cover template sets in a concurrent map keyed by cover type, filled from
 * CoverSaver.getAllCoverTemplateSets by onLoadComplete, which also registers this object as the
 * config change listener with UserConfigDataHelper and UserConfigBackupHelper. getCoverTemplateSet
 * and getCoverInfo reload when the map is empty, while getCoverPathById and getCoverList only read
 * it. When a user or recently-used cover config changes, the sets are cleared and reloaded, and
 * only then are NoteCoverManager listeners told, so they read the new data.
 */
package com.huawei.hinote.cover.load;

import com.huawei.hinote.backup.helper.UserConfigBackupHelper;
import com.huawei.hinote.cloud.helper.UserConfigDataHelper;
import com.huawei.hinote.cloud.intface.UserConfigChangeListener;
import com.huawei.hinote.common.listener.ResourceLoadProcess;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.cover.CoverEnum;
import com.huawei.hinote.cover.CoverOp;
import com.huawei.hinote.cover.CoverSaver;
import com.huawei.hinote.cover.CoverTemplateSet;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.enums.ConfigTypeEnum;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cover files load process.
 *
 */
public class CoverFileLoadProcess implements ResourceLoadProcess, CoverOp, UserConfigChangeListener {
    private Map<String, CoverTemplateSet> templateSets = new ConcurrentHashMap<>();

    /**
     * Used by computeIfAbsent, so an unknown type gets a set built with a null list instead of a
     * null result.
     */
    private static CoverTemplateSet createTemplateSet(String coverType) {
        return new CoverTemplateSet(null);
    }

    private String getDefaultCoverId() {
        return StringUtils.emptyString();
    }

    /**
     * Picks a uniformly random element with SecureRandom, e.g. a list of 3 gives index 0, 1 or 2.
     * A null or empty list yields the default id, an empty string.
     */
    private String pickRandomCoverPath(List<CoverInfo> coverList) {
        if (CollectionUtils.isEmpty(coverList)) {
            return getDefaultCoverId();
        }
        int coverIndex = new SecureRandom().nextInt((coverList).size());
        return coverList.get(coverIndex).getPath();
    }

    /**
     * Recently-used config maps to the RECENTLY_USED notice type and every other type to USER;
     * listeners are notified with a null payload and false.
     */
    private void reloadCoverByType(int coverType) {
        String noticeType = CoverEnum.USER.getType();
        if (coverType == ConfigTypeEnum.CONFIG_TYPE_COVER_RECENTLY_USED.getValue()) {
            noticeType = CoverEnum.RECENTLY_USED.getType();
        }
        NoteCoverManager.getInstance().notifyChangeListeners(null, false, noticeType);
    }

    @Override
    public String getDefaultCoverPath(boolean isRandom) {
        return StringUtils.emptyString();
    }

    @Override
    public String getCoverPathById(String coverType) {
        // A missing type or a null list falls through to the empty default id; this path does not
        // trigger a reload.
        return Optional.ofNullable(templateSets.get(coverType))
                .map(CoverTemplateSet::getList)
                .map(this::pickRandomCoverPath)
                .orElse(getDefaultCoverId());
    }

    @Override
    public CoverTemplateSet getCoverTemplateSet(String coverType) {
        // Lazy load on first use, or after clearTemplateSets left the map empty.
        if (CollectionUtils.isMapEmpty(templateSets)) {
            onLoadComplete();
        }
        // Unknown types are inserted, so later calls return the same set instance and the map
        // stays non-empty.
        return templateSets.computeIfAbsent(coverType, CoverFileLoadProcess::createTemplateSet);
    }

    @Override
    public void onConfigChanged(int type) {
        // Other config types are ignored.
        if (type == ConfigTypeEnum.CONFIG_TYPE_COVER_USER.getValue()
                || type == ConfigTypeEnum.CONFIG_TYPE_COVER_RECENTLY_USED.getValue()) {
            clearTemplateSets();
            onLoadComplete();
            reloadCoverByType(type);
        }
    }

    @Override
    public List<CoverInfo> getCoverList(String coverType) {
        return Optional.ofNullable(templateSets.get(coverType))
                .map(CoverTemplateSet::getList)
                .orElse(CollectionUtils.newEmptyArrayList());
    }

    @Override
    public CoverInfo getCoverInfo(String coverId) {
        // The reload runs before the id check, so even an empty id can fill the map.
        if (CollectionUtils.isMapEmpty(templateSets)) {
            onLoadComplete();
        }
        if (StringUtils.isEmpty(coverId)) {
            return new CoverInfo();
        }
        // Scans every set in the map's iteration order, which ConcurrentHashMap leaves
        // unspecified; the first set holding the id wins.
        for (CoverTemplateSet templateSet : templateSets.values()) {
            if (templateSet != null) {
                CoverInfo cover = templateSet.getData(coverId).orElse(null);
                if (cover != null) {
                    return cover;
                }
            }
        }
        // An unknown id yields a blank CoverInfo, never null.
        return new CoverInfo();
    }

    @Override
    public void onLoadComplete() {
        CoverSaver coverSaver = new CoverSaver();
        // 加载封面核心数据
        templateSets.clear();
        // The map's contents are replaced in place; the map instance itself is kept.
        templateSets.putAll(coverSaver.getAllCoverTemplateSets());
        UserConfigDataHelper.instance.addUserConfigChangeListener(this);
        UserConfigBackupHelper.getInstance().setUserConfigChangeListener(this);
    }

    public void clearTemplateSets() {
        templateSets.clear();
    }
}
