/*
 * Serves the built-in covers bundled in the app assets. loadCoverConfig parses
 * note_cover_config.json into a NoteCover, splits it into one CoverTemplateSet per CoverEnum and
 * tags each CoverInfo with its type. onLoadComplete runs that parse only while the map is empty,
 * and most public methods call it first. getDefaultCoverPath rotates through a per-category order
 * properties file, keeping its position in HomePageStateSp under a per-category key.
 * getCoverPathById rotates through a type's list using one "last_cover_index" counter in
 * NewNoteSp. Lookups by id pick the set from the id's prefix and fall back to the base_11 cover of
 * the BASE set.
 */
package com.huawei.hinote.cover.load;

import android.content.res.AssetManager;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.hinote.common.listener.ResourceLoadProcess;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.cover.CoverEnum;
import com.huawei.hinote.cover.CoverOp;
import com.huawei.hinote.cover.CoverTemplateSet;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.NoteCover;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.data.sp.note.NewNoteSp;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

/**
 * Cover files load process.
 *
 */
public class CoverSystemLoadProcess implements ResourceLoadProcess, CoverOp {
    private static final String TAG = "CoverSystemLoadProcess";
    /**
     * Id of the fallback cover, looked up in the BASE set, and the literal default id when that
     * lookup fails.
     */
    private static final String BASE_WHITE_COVER = "base_11";
    /**
     * Keyed by CoverEnum type string; filled by loadCoverConfig and read by every lookup.
     */
    private Map<String, CoverTemplateSet> templateSets = CollectionUtils.newHashMap();
    /**
     * Keyed by cover type; consulted in getDefaultCoverPath before an order file is read from
     * assets.
     */
    private Map<String, Properties> coverPropertiesCache = CollectionUtils.newHashMap();

    private static CoverTemplateSet createTemplateSet(List<CoverInfo> list, String coverType) {
        return new CoverTemplateSet(list);
    }

    /**
     * Stamps each parsed cover with the category whose list it came from.
     */
    private static void assignCoverType(CoverEnum coverType, CoverInfo coverInfo) {
        coverInfo.setCoverType(coverType.getType());
    }

    private static CoverInfo findCoverInfo(String coverId, CoverTemplateSet templateSet) {
        return templateSet.getData(coverId).orElse(null);
    }

    private static CoverInfo getFallbackCoverInfo(CoverTemplateSet templateSet) {
        return templateSet.getData(BASE_WHITE_COVER).orElse(null);
    }

    /**
     * Walks CoverEnum.values() in declaration order, and the first type head that prefixes the id
     * wins; an id matching none maps to BASE. The id must be non-null, which getCoverInfo ensures
     * by rejecting empty ids first.
     */
    private CoverEnum findCoverEnumByPrefix(String coverId) {
        CoverEnum result = null;
        for (CoverEnum cover : CoverEnum.values()) {
            if (coverId.startsWith(cover.getTypeHead())) {
                result = cover;
                break;
            }
        }
        return Optional.ofNullable(result).orElse(CoverEnum.BASE);
    }

    /**
     * The four named categories keep separate rotation positions; BASE and all others share the
     * generic key.
     */
    private String getCurrentIndexKey(CoverEnum curCoverEnum) {
        String currentIndexKey;
        switch (curCoverEnum) {
            case BUSINESS:
                currentIndexKey = "business_current_quick_start_cover_index";
                break;
            case BLACK_WHITE:
                currentIndexKey = "blackwhite_current_quick_start_cover_index";
                break;
            case IMPRESSIONS:
                currentIndexKey = "impressions_current_quick_start_cover_index";
                break;
            case COLORS:
                currentIndexKey = "colors_current_quick_start_cover_index";
                break;
            default:
                currentIndexKey = "current_quick_start_cover_index";
        }
        return currentIndexKey;
    }

    /**
     * Types without a case here get an empty list. A null or empty list from the config is
     * replaced by a new empty list, so the forEach below always has a list to walk; that loop
     * changes the parsed CoverInfo objects in place.
     */
    private List<CoverInfo> loadCoverList(NoteCover coverInfo, CoverEnum key) {
        List<CoverInfo> templateCoverList;
        switch (key) {
            case BASE:
                templateCoverList = coverInfo.getBaseCoverList();
                break;
            case BUSINESS:
                templateCoverList = coverInfo.getBusinessCoverList();
                break;
            case BLACK_WHITE:
                templateCoverList = coverInfo.getBlackwhiteCoverList();
                break;
            case IMPRESSIONS:
                templateCoverList = coverInfo.getImpressionsCoverList();
                break;
            case IMPORT:
                templateCoverList = coverInfo.getImportCoverList();
                break;
            case COLORS:
                templateCoverList = coverInfo.getColorsCoverList();
                break;
            case FRESH:
                templateCoverList = coverInfo.getFreshCoverList();
                break;
            case OSLOOP:
                templateCoverList = coverInfo.getOsloopCoverList();
                break;
            case EXPLORE:
                templateCoverList = coverInfo.getExploreCoverList();
                break;
            case MOUNTAIN:
                templateCoverList = coverInfo.getMountainCoverList();
                break;
            case DOCUMENT:
                templateCoverList = coverInfo.getDocumentCoverList();
                break;
            default:
                templateCoverList = CollectionUtils.newEmptyArrayList();
                break;
        }
        if (CollectionUtils.isEmpty(templateCoverList)) {
            templateCoverList = CollectionUtils.newEmptyArrayList();
        }
        templateCoverList.forEach(coverData -> assignCoverType(key, coverData));
        return templateCoverList;
    }

    /**
     * Only five categories have an order file, which maps index strings "0", "1", and so on to
     * cover names. Other types return empty, which sends getDefaultCoverPath to a random category.
     * The file is read from assets on each call, and an IOException is logged and returns empty.
     */
    private Optional<Properties> loadCoverProperties(CoverEnum curCoverEnum) {
        String coverPropertiesName;
        switch (curCoverEnum) {
            case BASE:
                coverPropertiesName = "note_cover_order.properties";
                break;
            case BUSINESS:
                coverPropertiesName = "business_note_cover_order.properties";
                break;
            case BLACK_WHITE:
                coverPropertiesName = "blackwhite_note_cover_order.properties";
                break;
            case IMPRESSIONS:
                coverPropertiesName = "impressions_note_cover_order.properties";
                break;
            case COLORS:
                coverPropertiesName = "colors_note_cover_order.properties";
                break;
            default:
                coverPropertiesName = null;
                Logger.logDebug("getCoverProperties other");
        }
        if (StringUtils.isEmpty(coverPropertiesName)) {
            return Optional.empty();
        }
        Properties properties = new Properties();
        AssetManager assetManager = AppGlobalContext.getApplication().getAssets();
        try (InputStream is = assetManager.open(coverPropertiesName)) {
            properties.load(is);
            return Optional.ofNullable(properties);
        } catch (IOException e) {
            Logger.logErrorAndCollect(TAG, "load cover property happen error.");
            return Optional.empty();
        }
    }

    /**
     * getBaseCoverInfo
     *
     * @return CoverInfo
     */
    private Optional<CoverInfo> getBaseCoverInfo() {
        // 初始化模板配置信息
        onLoadComplete();
        // Triggers the lazy load, then returns base_11 from the BASE set; empty if that set or
        // cover is missing.
        return Optional.ofNullable(templateSets.get(CoverEnum.BASE.getType()))
                .map(CoverSystemLoadProcess::getFallbackCoverInfo);
    }

    /**
     * Wraps at the template set size, not at the property count, then saves 0 if the order file
     * has no entry at the new index. Example: index 4 with a set of 5 gives 5, which wraps to 0;
     * index 2 gives 3, and if the file lacks "3", 0 is saved.
     */
    private void advanceCoverIndex(Properties curCoverProperties, String coverType, String currentIndexKey, int index) {
        Optional<CoverTemplateSet> coverTemplateSetOptional = Optional.ofNullable(templateSets.get(coverType));
        int coverTemplateSetSize = coverTemplateSetOptional
                .map(CoverTemplateSet::getList)
                .map(List::size)
                .orElse(0);
        int newIndex = index + 1;
        if (newIndex >= coverTemplateSetSize) {
            newIndex = 0;
        }

        // 确保获取到的属性有值
        int isSaveIndex = newIndex;
        if (StringUtils.isEmpty(curCoverProperties.getProperty(String.valueOf(isSaveIndex)))) {
            isSaveIndex = 0;
        }

        // 内部修改索引
        HomePageStateSp.getCachedEditor().putInt(currentIndexKey, isSaveIndex);
    }

    /**
     * On a read or parse failure nothing is stored, so the map stays empty and the next
     * onLoadComplete retries. computeIfAbsent never overwrites a type already present.
     */
    private void loadCoverConfig() {
        NoteCover coverInfo = null;
        AssetManager assetManager = AppGlobalContext.getApplication().getAssets();
        try (InputStream is = assetManager.open("note_cover_config.json")) {
            coverInfo = JSON.parseObject(is, NoteCover.class);
        } catch (IOException | JSONException e) {
            Logger.logErrorAndCollect(TAG, "parseAssetJsonFile failed");
        }
        // 为空，初始化封面配置失败
        if (coverInfo == null) {
            Logger.logError(TAG, "initCoverData is failed");
            return;
        }
        CoverEnum[] coverEnums = CoverEnum.values();
        for (CoverEnum coverEnum : coverEnums) {
            List<CoverInfo> newEmptyList = loadCoverList(coverInfo, coverEnum);
            templateSets.computeIfAbsent(coverEnum.getType(), coverType -> createTemplateSet(newEmptyList, coverType));
        }
    }

    /**
     * Calls onLoadComplete through getBaseCoverInfo; returns the base_11 literal when the base
     * cover cannot be found.
     */
    public String getDefaultCoverId() {
        return getBaseCoverInfo().map(CoverInfo::getId).orElse(BASE_WHITE_COVER);
    }

    /**
     * One counter is shared across all types. Example: a stored 7 with 3 covers gives 7 % 3 = 1,
     * returns that cover's id and stores 2. An empty list returns the default id without touching
     * the counter.
     */
    private String pickNextCoverId(List<CoverInfo> coverList) {
        if (CollectionUtils.isEmpty(coverList)) {
            return getDefaultCoverId();
        }
        int coverIndex = NewNoteSp.newNoteQuery().getIntOrDefault("last_cover_index", 0);
        int coverSize = coverList.size();
        coverIndex = coverIndex % coverSize;
        CoverInfo coverInfo = coverList.get(coverIndex);
        NewNoteSp.newNoteEditor().putInt("last_cover_index", coverIndex + 1);
        return coverInfo.getId();
    }

    /**
     * With isRandom, or when the chosen category has no order file, a random category is tried;
     * after one failed retry the default id is returned. Otherwise the name at the stored index is
     * returned and the index advanced; a missing key yields null. The getOrDefault fallback
     * argument is evaluated before the lookup, so the asset file is read even when a cached entry
     * exists.
     */
    @Override
    public String getDefaultCoverPath(boolean isRandom) {
        // 此处会从asset中加载配置信息，防禦措施
        onLoadComplete();
        // 默认轮询顺序展示
        String lastCoverType = NoteCoverManager.getInstance().getLastCoverType();
        CoverEnum curCoverEnum = CoverEnum.findByType(lastCoverType);
        if (isRandom) {
            curCoverEnum = CoverEnum.randomCover();
            lastCoverType = curCoverEnum.getType();
        }

        // 先从缓存中取，没有再加载
        Properties curCoverProperties = coverPropertiesCache.getOrDefault(lastCoverType,
            loadCoverProperties(curCoverEnum).orElse(null));
        if (curCoverProperties == null) {
            // 当前默认封面非法，随机显示一个封面
            curCoverEnum = CoverEnum.randomCover();
            lastCoverType = curCoverEnum.getType();
            curCoverProperties = coverPropertiesCache.getOrDefault(lastCoverType,
                loadCoverProperties(curCoverEnum).orElse(null));
        }
        if (curCoverProperties == null) {
            return getDefaultCoverId();
        }
        String currentIndexKey = getCurrentIndexKey(curCoverEnum);
        int index = HomePageStateSp.getCachedQuery().getIntOrDefault(currentIndexKey, 0);
        String coverName = curCoverProperties.getProperty(String.valueOf(index));
        advanceCoverIndex(curCoverProperties, lastCoverType, currentIndexKey, index);
        return coverName;
    }

    /**
     * An unknown type or a null list yields the default id; otherwise the shared round-robin
     * counter picks the cover.
     */
    @Override
    public String getCoverPathById(String coverType) {
        onLoadComplete();
        return Optional.ofNullable(templateSets.get(coverType))
                .map(CoverTemplateSet::getList)
                .map(this::pickNextCoverId)
                .orElse(getDefaultCoverId());
    }

    /**
     * Returns null for a type missing from the map, including every type after a failed config
     * parse.
     */
    @Override
    public CoverTemplateSet getCoverTemplateSet(String coverType) {
        onLoadComplete();
        return templateSets.get(coverType);
    }

    @Override
    public List<CoverInfo> getCoverList(String coverType) {
        onLoadComplete();
        return Optional.ofNullable(templateSets.get(coverType))
                .map(CoverTemplateSet::getList)
                .orElse(CollectionUtils.newEmptyArrayList());
    }

    /**
     * An empty id is rejected before any load. If the prefix-chosen set lacks the id,
     * findCoverInfo's null empties the Optional and the base_11 cover is returned instead, which
     * is itself null if the base set lacks it.
     */
    @Override
    public CoverInfo getCoverInfo(String coverId) {
        if (StringUtils.isEmpty(coverId)) {
            Logger.logWarnWithTag(TAG, "coverId is error");
            return new CoverInfo();
        }
        onLoadComplete();
        CoverInfo coverInfo = getBaseCoverInfo().orElse(null);
        CoverEnum coverEnum = findCoverEnumByPrefix(coverId);
        return Optional.ofNullable(templateSets.get(coverEnum.getType()))
                .map(coverTemple -> findCoverInfo(coverId, coverTemple))
                .orElse(coverInfo);
    }

    /**
     * Loads only while the map is empty, so repeated calls after one success cost nothing.
     */
    @Override
    public void onLoadComplete() {
        if (CollectionUtils.isMapEmpty(templateSets)) {
            // 此处会从asset中加载配置信息，防禦措施
            loadCoverConfig();
        }
    }
}
