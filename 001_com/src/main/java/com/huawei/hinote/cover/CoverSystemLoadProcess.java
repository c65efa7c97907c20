/*
 * Serves built-in note covers from the note_cover_config.json asset: loadData parses it once into
 * one template set per CoverEnum group, tagging each cover with its group type, and later calls
 * reuse that map. Lookups by id pick the group from the id's prefix and fall back to the base
 * cover; random picks choose a group, then a cover, and return its id. getDefaultCoverId walks a
 * per-group order from a properties asset, reading and advancing an index saved in HomePageStateSp
 * so successive quick-start notes cycle through covers.
 */
package com.huawei.hinote.cover;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.hinote.common.listener.ResourceLoadProcess;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.NoteCover;
import com.huawei.hinote.data.entity.TemplateInfo;
import com.huawei.hinote.data.entity.TemplateSet;
import com.huawei.hinote.data.sp.note.HomePageStateSp;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

/**
 * 系统封面数据加载实现类
 *
 */
public class CoverSystemLoadProcess implements ResourceLoadProcess, CoverOp {
    /**
     * Preference keys holding the next quick-start cover index, one per group that has an order
     * file.
     */
    private static final String CURRENT_QUICK_START_COVER_INDEX_KEY = "current_quick_start_cover_index";
    private static final String BUSINESS_CURRENT_QUICK_START_COVER_INDEX_KEY
            = "business_current_quick_start_cover_index";
    private static final String BLACKWHITE_CURRENT_QUICK_START_COVER_INDEX_KEY
            = "blackwhite_current_quick_start_cover_index";
    private static final String IMPRESSIONS_CURRENT_QUICK_START_COVER_INDEX_KEY
            = "impressions_current_quick_start_cover_index";
    private static final String COLORS_CURRENT_QUICK_START_COVER_INDEX_KEY
            = "colors_current_quick_start_cover_index";

    /**
     * Asset names of the per-group order files, which map index strings such as "0" to cover ids.
     */
    private static final String COVER_ORDERED_FILENAME = "note_cover_order.properties";
    private static final String BUSINESS_COVER_ORDERED_FILENAME = "business_note_cover_order.properties";
    private static final String BLACK_WHITE_COVER_ORDERED_FILENAME = "blackwhite_note_cover_order.properties";
    /**
     * Id looked up in the base group as the base cover, and returned by getBaseCoverId when that
     * lookup fails.
     */
    private static final String BASE_COVER_ID = "base_11";
    private static final String NOTE_COVER_CONFIG_JSON = "note_cover_config.json";
    private static final String COVER_SYSTEM_LOAD_PROCESS_TAG = "CoverSystemLoadProcess";

    /**
     * Group type to template set, filled once by loadCoverData; an empty map means the asset is
     * not loaded yet.
     */
    private Map<String, CoverTemplateSet> templateSets = CollectionUtils.newHashMap();
    /**
     * Read by getDefaultCoverId as a cache of order files, with a fresh load used when a type has
     * no entry.
     */
    private Map<String, Properties> coverOrderProperties = CollectionUtils.newHashMap();

    /**
     * 解析资源文件（note_cover_config.json）并将获取到的数据分组保存
     */
    private void loadCoverData() {
        // 读取本地json文件
        NoteCover noteCover = null;
        // Try-with-resources closes the stream; a read or parse failure leaves noteCover null.
        try (InputStream inputStream = AppGlobalContext.getApplication().getAssets().open(NOTE_COVER_CONFIG_JSON)) {
            noteCover = JSON.parseObject(inputStream, NoteCover.class);
        } catch (IOException | JSONException e) {
            Logger.error(COVER_SYSTEM_LOAD_PROCESS_TAG, "parseAssetJsonFile failed");
        }
        // On failure the map stays empty, so the next loadData call tries the asset again.
        if (noteCover == null) {
            Logger.i(COVER_SYSTEM_LOAD_PROCESS_TAG, "initCoverData is failed");
            return;
        }

        for (CoverEnum coverEnum : CoverEnum.values()) {
            // Each list is tagged with its type before storing; computeIfAbsent keeps any set
            // already stored for that type.
            List<CoverInfo> coverList = extractCoverList(noteCover, coverEnum);

            // 分组构造数据
            templateSets.computeIfAbsent(coverEnum.getType(), type -> createTemplateSet(coverList, type));
        }
    }

    @Override
    public CoverTemplateSet getTemplateSet(String tagName) {
        loadData();
        return templateSets.get(tagName);
    }

    @Override
    public List<CoverInfo> getCoverList(String tagName) {
        loadData();
        return Optional.ofNullable(templateSets.get(tagName))
                .map(TemplateSet::getList).orElse(CollectionUtils.newEmptyArrayList());
    }

    @Override
    public CoverInfo getCoverInfo(String id) {
        if (StringUtils.isEmpty(id)) {
            Logger.warn(COVER_SYSTEM_LOAD_PROCESS_TAG, "coverId is error");
            return new CoverInfo();
        }

        loadData();
        // The base cover is fetched first to serve as the fallback; it is null when the base group
        // or its base id is missing.
        CoverInfo base = getBaseCover().orElse(null);
        CoverEnum coverEnum = findCoverEnum(id);
        // map turns a null getCoverInfoById result into empty, so an id absent from its group also
        // yields the base cover; an id matching no prefix is searched in BASE.
        return Optional.ofNullable(templateSets.get(coverEnum.getType()))
                .map(t -> getCoverInfoById(id, t))
                .orElse(base);
    }

    public String getBaseCoverId() {
        // Falls back to the BASE_COVER_ID constant when the base group, the base cover or its id
        // is missing, so the result is never null.
        return getBaseCover().map(TemplateInfo::getId).orElse(BASE_COVER_ID);
    }

    private Optional<CoverInfo> getBaseCover() {
        loadData();
        return Optional.ofNullable(templateSets.get(CoverEnum.BASE.getType()))
                .map(CoverSystemLoadProcess::getDefaultCoverInfo);
    }

    @Override
    public String getRandomCover() {
        CoverEnum[] covers = CoverEnum.values();
        // Every CoverEnum value, IMPORT included, has the same chance regardless of how many
        // covers its group holds.
        CoverEnum cover = covers[new SecureRandom().nextInt(covers.length)];
        String key = cover.getType();
        return pickRandomCover(key);
    }

    /**
     * 随机获取封面
     */
    public String pickRandomCover(String key) {
        loadData();
        // A missing group, or an empty list through getRandomCoverId, yields the base cover id.
        return Optional.ofNullable(templateSets.get(key))
                .map(TemplateSet::getList)
                .map(this::getRandomCoverId)
                .orElse(getBaseCoverId());
    }

    @Override
    public void loadData() {
        // The asset is parsed only while the map is empty; the lookup methods call this first as
        // their lazy initialisation.
        if (CollectionUtils.isMapEmpty(templateSets)) {
            loadCoverData();
        }
    }

    private static CoverInfo getDefaultCoverInfo(CoverTemplateSet set) {
        // Returns null when the base group lacks BASE_COVER_ID, which getBaseCover maps to empty.
        return set.getData(BASE_COVER_ID).orElse(null);
    }

    private static CoverTemplateSet createTemplateSet(List<CoverInfo> coverList, String type) {
        return new CoverTemplateSet(coverList);
    }

    private List<CoverInfo> extractCoverList(NoteCover noteCover, CoverEnum coverEnum) {
        List<CoverInfo> coverInfoList;
        // Each group reads its own list from the parsed asset; a type with no case gets a new
        // empty list.
        switch (coverEnum) {
            case BASE:
                coverInfoList = noteCover.getBaseCoverList();
                break;
            case BUSINESS:
                coverInfoList = noteCover.getBusinessCoverList();
                break;
            case BLACK_WHITE:
                coverInfoList = noteCover.getBlackwhiteCoverList();
                break;
            case IMPRESSIONS:
                coverInfoList = noteCover.getImpressionsCoverList();
                break;
            case IMPORT:
                coverInfoList = noteCover.getImportCoverList();
                break;
            case COLORS:
                coverInfoList = noteCover.getColorsCoverList();
                break;
            default:
                coverInfoList = CollectionUtils.newEmptyArrayList();
                break;
        }
        // 标识封面所属封面类型
        coverInfoList.forEach(info -> applyCoverType(coverEnum, info));

        return coverInfoList;
    }

    private static void applyCoverType(CoverEnum coverEnum, CoverInfo info) {
        info.setCoverType(coverEnum.getType());
    }

    /**
     * 按顺序获取快速新建笔记使用的封面id，并保存下次使用的序号
     */
    @Override
    public String getDefaultCoverId(boolean isPrivacy) {
        loadData();
        CoverEnum coverEnum;
        String currentCoverId;
        Properties coverOrderProperty;
        String coverType = NoteCoverManager.getInstance().getCurrentCoverType();
        coverEnum = CoverEnum.fromType(coverType);
        // Privacy notes always use the default group, ignoring the current cover type.
        if (isPrivacy) {
            coverEnum = CoverEnum.getDefault();
            coverType = coverEnum.getType();
        }
        // Java evaluates the getOrDefault fallback first, so loadCoverOrderProperties reads the
        // asset on each call even when a cached entry exists.
        coverOrderProperty = coverOrderProperties.getOrDefault(coverType,
                loadCoverOrderProperties(coverEnum).orElse(null));
        // Groups with no order file, such as IMPORT, get null here and switch to the default group
        // and its file.
        if (coverOrderProperty == null) {
            coverEnum = CoverEnum.getDefault();
            coverType = coverEnum.getType();
            coverOrderProperty = coverOrderProperties.getOrDefault(coverType,
                    loadCoverOrderProperties(coverEnum).orElse(null));
        }
        // The base cover id comes back only when the default group's order file also fails to
        // load.
        if (coverOrderProperty == null) {
            return getBaseCoverId();
        }
        String quickStartNoteCoverIndexKey = getQuickStartIndexKey(coverEnum);
        // A group never used before starts at index 0.
        int currentIndex = HomePageStateSp.getSp().getInt(quickStartNoteCoverIndexKey,
                0);
        // getProperty returns null when the index has no entry, so the returned id can be null.
        currentCoverId = coverOrderProperty.getProperty(String.valueOf(currentIndex));

        // 存储下次封面的 index
        saveNextCoverIndex(coverOrderProperty, coverType, quickStartNoteCoverIndexKey, currentIndex);

        return currentCoverId;
    }

    /**
     * IMPORT and any unlisted group share the base group's key.
     */
    private String getQuickStartIndexKey(CoverEnum coverEnum) {
        String quickStartNoteCoverIndexKey;

        switch (coverEnum) {
            case BASE:
                quickStartNoteCoverIndexKey = CURRENT_QUICK_START_COVER_INDEX_KEY;
                break;
            case BUSINESS:
                quickStartNoteCoverIndexKey = BUSINESS_CURRENT_QUICK_START_COVER_INDEX_KEY;
                break;
            case BLACK_WHITE:
                quickStartNoteCoverIndexKey = BLACKWHITE_CURRENT_QUICK_START_COVER_INDEX_KEY;
                break;
            case IMPRESSIONS:
                quickStartNoteCoverIndexKey = IMPRESSIONS_CURRENT_QUICK_START_COVER_INDEX_KEY;
                break;
            case COLORS:
                quickStartNoteCoverIndexKey = COLORS_CURRENT_QUICK_START_COVER_INDEX_KEY;
                break;
            default:
                quickStartNoteCoverIndexKey = CURRENT_QUICK_START_COVER_INDEX_KEY;
                break;
        }
        return quickStartNoteCoverIndexKey;
    }

    /**
     * The next index wraps to 0 after the group's last cover or when the order file has no entry
     * for it; e.g. with 5 covers, index 4 gives 5, which wraps to 0, and index 2 with no key "3"
     * also gives 0. A group missing from templateSets counts as 0 covers, so its next index is
     * always 0.
     */
    private void saveNextCoverIndex(Properties coverOrderProperty, String coverType,
                                    String quickStartNoteCoverIndexKey, int currentIndex) {
        int totalCnt = Optional.ofNullable(templateSets.get(coverType))
                .map(TemplateSet::getList)
                .map(List::size)
                .orElse(0);
        int nextIndex = currentIndex + 1;
        if (nextIndex >= totalCnt) {
            nextIndex = 0;
        }
        if (StringUtils.isEmpty(coverOrderProperty.getProperty(String.valueOf(nextIndex)))) {
            nextIndex = 0;
        }
        HomePageStateSp.getInstance().putInt(quickStartNoteCoverIndexKey, nextIndex);
    }

    private Optional<Properties> loadCoverOrderProperties(CoverEnum coverEnum) {
        String propertyFileName;
        switch (coverEnum) {
            case BASE:
                propertyFileName = COVER_ORDERED_FILENAME;
                break;
            case BUSINESS:
                propertyFileName = BUSINESS_COVER_ORDERED_FILENAME;
                break;
            case BLACK_WHITE:
                propertyFileName = BLACK_WHITE_COVER_ORDERED_FILENAME;
                break;
            case IMPRESSIONS:
                propertyFileName = "impressions_note_cover_order.properties";
                break;
            case COLORS:
                propertyFileName = "colors_note_cover_order.properties";
                break;
            default:
                Logger.d("getCoverProperties other");
                propertyFileName = null;
                break;
        }
        // IMPORT and any other unlisted group has no order file and yields empty.
        if (StringUtils.isEmpty(propertyFileName)) {
            return Optional.empty();
        }

        Properties coverOrderProperty = new Properties();
        try (InputStream is = AppGlobalContext.getApplication().getAssets()
                .open(propertyFileName)) {
            // Properties.load reads key=value lines; a missing asset or read error is logged and
            // yields empty.
            coverOrderProperty.load(is);
            return Optional.ofNullable(coverOrderProperty);
        } catch (IOException e) {
            Logger.error(COVER_SYSTEM_LOAD_PROCESS_TAG, "load cover property happen error.");
            return Optional.empty();
        }
    }

    private static CoverInfo getCoverInfoById(String id, CoverTemplateSet templateSet) {
        return templateSet.getData(id).orElse(null);
    }

    private String getRandomCoverId(List<CoverInfo> coverInfos) {
        if (CollectionUtils.isEmpty(coverInfos)) {
            return getBaseCoverId();
        }
        CoverInfo info = coverInfos.get(new SecureRandom().nextInt(coverInfos.size()));
        return info.getId();
    }

    /**
     * Returns the first group, in CoverEnum declaration order, whose prefix occurs anywhere in the
     * id, or BASE when none does, so order matters if one prefix contains another; the caller has
     * already rejected an empty id.
     */
    private CoverEnum findCoverEnum(String id) {
        CoverEnum val = null;
        for (CoverEnum coverEnum : CoverEnum.values()) {
            String coverPrefix = coverEnum.getPrefix();
            if (id.contains(coverPrefix)) {
                val = coverEnum;
                break;
            }
        }
        return Optional.ofNullable(val).orElse(CoverEnum.BASE);
    }
}
