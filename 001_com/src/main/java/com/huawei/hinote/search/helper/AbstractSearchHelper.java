/*
 * Runs keyword search over notes, pages and folders, keeps each sorted result list in an LRU
 * cache, and cuts the list into pages for display. searchPaged calls searchResults, which trims
 * the input and looks in the cache under a key made from the folder id and the text. On a miss,
 * the text is split into keywords and searchInCategory dispatches on the folder id to one of the
 * abstract per-scope searches. The results are then sorted newest first and stored. Subclasses
 * build their results with the protected helpers: dedupeIndexes keeps one index per page,
 * fillTextItems attaches page hits to note items and hides locked notes, and fillChildList fills
 * folder results.
 */
package com.huawei.hinote.search.helper;

import android.app.Activity;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.huawei.hinote.HomeContext;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.utils.CategoryDbUtils;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.resource.view.ObjectOrSupplier;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.search.constant.SearchResultType;
import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.dao.FTSDao;
import com.huawei.hinote.search.dao.impl.FTSDaoImpl;
import com.huawei.hinote.search.entity.IndexEntity;
import com.huawei.hinote.search.fwk.cache.LRUCache;
import com.huawei.hinote.search.fwk.processor.WordSplitProcessor;
import com.huawei.hinote.search.model.AbstractSearchResult;
import com.huawei.hinote.search.model.CategorySearchItem;
import com.huawei.hinote.search.model.NotePageSearchItem;
import com.huawei.hinote.search.model.PageInfo;
import com.huawei.hinote.search.model.TextSearchItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This class fetch notebook, page and category data
 * assemble and sort them.
 * searchPaged is the entry point
 *
 */
public abstract class AbstractSearchHelper {
    private static final String TAG = "AbstractSearchHelper";

    /** 搜索结果缓存 */
    protected final LRUCache<String, Map<String, List<AbstractSearchResult>>> resultCache = new LRUCache<>(5);
    /**
     * Read once when the helper is built, so a later change of the e-ink mode is not seen here;
     * splitKeywords checks the mode again on each call instead.
     */
    private final boolean isHmwDevice = ScreenUtils.isEInkMode();

    /** fts查询 */
    protected final FTSDao ftsDao = FTSDaoImpl.getInstance();

    /**
     * Set by searchPaged before the search runs and read in sortAndCacheResults; a direct call to
     * searchResults sees whatever the previous searchPaged call left here.
     */
    private volatile SearchType searchType;
    /**
     * 获取搜索结果
     *
     * @param searchType 搜索类型
     * @param keywords 关键词
     * @param underCategoryId 所在文件夹uuid或特殊uuid
     * @param pageItemNum 每页数据条数
     * @param targetPage 结果页
     * @return 多种分类搜索结果列表
     */
    public final PageInfo searchPaged(SearchType searchType, String keywords,
        String underCategoryId, int pageItemNum, int targetPage) {
        this.searchType = searchType;
        // 判断非法输入
        if (pageItemNum == 0) {
            // A page size of zero is rejected before any query runs, because calcPageCount divides
            // by it; the returned page holds no items and a total of zero pages.
            Logger.logError(TAG, "findParentCategory allParentCategoryIds is invalid");
            return new PageInfo(null, targetPage, pageItemNum, 0);
        }

        // 获取整理后的搜索结果
        List<AbstractSearchResult> searchResults = searchResults(keywords, underCategoryId);
        // 计算结果页数
        int totalPage = calcPageCount(searchResults, pageItemNum);

        // 获取指定页的搜索结果
        List<AbstractSearchResult> subPage = getSubPage(searchResults, pageItemNum, totalPage, targetPage);

        // Worked example: 23 results at 10 per page give totalPage 3, and targetPage 3 returns the
        // results at positions 20 to 22.
        return new PageInfo(subPage, targetPage, pageItemNum, totalPage);
    }

    /**
     * 获取搜索结果
     *
     * @param keywords 关键词
     * @param underCategoryId 所在文件夹uuid或特殊uuid
     * @return 搜索结果
     */
    public final List<AbstractSearchResult> searchResults(String keywords, String underCategoryId) {
        // Empty input returns a new empty list and is never cached.
        if (StringUtils.isEmpty(keywords)) {
            Logger.logWarnWithTag(TAG, "searchData: search content is empty");
            return CollectionUtils.newEmptyArrayList();
        }
        // Whitespace-only input is rejected after trimming, and the trimmed text is part of the cache key,
        // so " a " and "a" share one entry.
        String trimmedKeywords = keywords.trim();
        if (StringUtils.isEmpty(trimmedKeywords)) {
            Logger.logWarnWithTag(TAG, "searchData: search content is empty after process.");
            return CollectionUtils.newEmptyArrayList();
        }

        // Only non-blank trimmed text reaches the cache, so every cache entry belongs to a real
        // search.
        return searchWithCache(underCategoryId, trimmedKeywords);
    }

    /**
     * The cache has two levels, and the outer LRU map and the inner map both use the same
     * cacheKey, so each inner map holds one entry. A missing outer entry or a missing inner list
     * both lead to a fresh search, which then stores its own result.
     */
    private List<AbstractSearchResult> searchWithCache(String underCategoryId, String searchContent) {
        Map<String, List<AbstractSearchResult>> keywordAbsResults =
                resultCache.getMap().get(cacheKey(underCategoryId, searchContent));
        if (keywordAbsResults == null) {
            return searchUncached(underCategoryId, searchContent);
        }
        return (List<AbstractSearchResult>) ObjectOrSupplier.orDefault(
                keywordAbsResults.get(cacheKey(underCategoryId, searchContent)),
                () -> searchUncached(underCategoryId, searchContent));
    }

    /**
     * 按关键词列表搜索，默认返回空列表
     *
     * @param keywords 搜索关键字
     * @return 搜索结果
     */
    public List<AbstractSearchResult> searchInKeywords(String underCategoryId, List<String> keywords, SearchType type) {
        // Default for subclasses that do not search by a keyword list: an empty list, whatever the
        // arguments.
        return CollectionUtils.newEmptyArrayList();
    }

    /**
     * Every cache miss ends here; searchAbstractResults both returns the list and stores it in the
     * cache.
     */
    private List searchUncached(String underCategoryId, String searchContent) {
        return searchAbstractResults(underCategoryId, searchContent);
    }

    @NonNull
    private List<AbstractSearchResult> searchAbstractResults(String underCategoryId, String searchContent) {
        // 判断非法输入
        if (StringUtils.isEmpty(underCategoryId)) {
            // An empty folder id gives an empty list without caching, so repeated calls with it
            // search again.
            Logger.logWarnWithTag(TAG, "getAbstractSearchResults: underCategory is empty");
            return CollectionUtils.newEmptyArrayList();
        }

        // 关键词分隔
        List<String> keywords = splitKeywords(searchContent);

        // 关键词为空时直接返回
        if (CollectionUtils.isEmpty(keywords)) {
            // When splitting leaves no keywords, the search is skipped and nothing is cached.
            Logger.logWarnWithTag(TAG, "getAbstractSearchResults keywords is empty.");
            return CollectionUtils.newEmptyArrayList();
        }

        // 搜索
        List<AbstractSearchResult> searchResults = searchInCategory(underCategoryId, keywords);
        // The cache key is built from the trimmed text, not from the split keywords, so it matches
        // the lookup in searchWithCache. The same list object is both cached and returned, so a
        // caller that changes the returned list also changes the cached entry.
        sortAndCacheResults(cacheKey(underCategoryId, searchContent), searchResults);
        return searchResults;
    }

    @NonNull
    private List<AbstractSearchResult> searchInCategory(String underCategoryId, List<String> keywords) {
        List<AbstractSearchResult> searchResults;
        // Each reserved folder id has two spellings that lead to the same scope search. Any other
        // id is treated as a real folder uuid and looked up in the database.
        switch (underCategoryId) {
            case "allNoteCategoryUuid":
            case "system_category_uuid_all_note":
                Logger.logInfoFormatted(TAG, "searchAll");
                searchResults = searchAllNotes(keywords);
                break;
            case "unclassifiedCategoryUuid":
            case "system_category_uuid_unclassified":
                Logger.logInfoFormatted(TAG, "searchInUnclassified categoryId:{0}",
                        CategoryDbUtils.getUnclassifiedCategoryUuid());
                searchResults = searchInUnclassified(keywords);
                break;
            case "recentDelCategoryUuid":
            case "system_category_uuid_recent_delete":
                Logger.logInfoFormatted(TAG, "searchInRecentDelete categoryId:{0}",
                        CategoryDbUtils.getRecentDelCategoryUuid());
                searchResults = searchInRecentDelete(keywords);
                break;
            case "favoriteCategoryUuid":
            case "system_category_uuid_favorite":
                Logger.logInfoFormatted(TAG, "searchInFavorites categoryId:{0}",
                        CategoryDbUtils.getFavoriteCategoryUuid());
                searchResults = searchInFavorites(keywords);
                break;
            case "lockedCategoryUuid":
            case "system_category_uuid_locked":
                Logger.logInfoFormatted(TAG, "searchInLocked categoryId:{0}", CategoryDbUtils.getLockedCategoryUuid());
                searchResults = searchInLocked(keywords);
                break;
            default:
                Logger.logInfoFormatted(TAG, "search categoryId:{0}", underCategoryId);
                CategoryEntity category = AppDatabase.getInstance().getCategoryDao().getCategoryById(underCategoryId);
                if (category == null) {
                    Logger.logWarnFormatted(TAG, "no such category. id {0}", underCategoryId);
                    // An unknown folder returns an empty list directly, but searchAbstractResults
                    // still caches that empty list under this key.
                    return new ArrayList<>();
                }
                // A folder whose deleteTag equals 1 is searched with the deleted flag set.
                searchResults = searchInCategoryId(keywords, underCategoryId,
                        category.getDeleteTag() == 1);
                break;
        }
        return searchResults;
    }

    private void sortAndCacheResults(String searchContent, List<AbstractSearchResult> searchResults) {
        // Newest modification time first; the list from the subclass must be modifiable, because
        // it is sorted in place.
        searchResults.sort(Comparator.comparing(AbstractSearchResult::getModifiedTime).reversed());
        // 这里直接加缓存
        if (isHmwDevice && searchType == SearchType.TITLE) {
            Logger.logInfoFormatted(TAG, "rearrange search result for title search on hmw.");
        }
        // The searchContent parameter here receives the full cache key, not the raw text.
        // computeIfAbsent creates the inner map the first time the key is used, and put replaces
        // any list stored earlier under that key.
        resultCache.getMap()
                .computeIfAbsent(searchContent, (key) -> createResultMap(key))
                .put(searchContent, searchResults);
    }

    /**
     * The key is ignored; each cache key gets its own new empty inner map.
     */
    private static Map createResultMap(String key) {
        return new HashMap<>();
    }

    /**
     * Joins the folder id and the text with a newline, so the same text searched in two folders
     * never shares an entry; for example, folder f1 with text cat gives the key f1, a newline,
     * then cat.
     */
    private static String cacheKey(String underCategoryId, String searchContent) {
        return underCategoryId + '\n' + searchContent;
    }

    /**
     * Each scope search returns an unsorted, modifiable list; sorting and caching are done
     * afterwards by searchAbstractResults.
     */
    protected abstract List<AbstractSearchResult> searchAllNotes(List<String> keywords);

    protected abstract List<AbstractSearchResult> searchInUnclassified(List<String> keywords);

    protected abstract List<AbstractSearchResult> searchInRecentDelete(List<String> keywords);

    protected abstract List<AbstractSearchResult> searchInFavorites(List<String> keywords);

    /**
     * deleted is true when the folder entity's deleteTag is 1.
     */
    protected abstract List<AbstractSearchResult> searchInCategoryId(List<String> keywords, String targetCategoryUuid,
            boolean deleted);

    protected abstract List<AbstractSearchResult> searchInLocked(List<String> keywords);

    /**
     * 填充文本筛选结果
     *
     * @param indexes ftspageIndices索引列表
     * @param pageMap notePageId与NotePageEntity映射关系
     * @param abstractSearchItemMap noteId与NotePageSearchItem映射关系
     */
    protected void fillTextItems(SearchType type, Collection<IndexEntity> indexes,
            Map<String, NotePageEntity> pageMap, Map<String, NotePageSearchItem> abstractSearchItemMap,
            Set<String> flaggedNoteIds) {
        // pageId和TextSearchItem的映射
        Map<String, TextSearchItem> pageTextItemMap = new HashMap<>();

        // Each page keeps at most one TextSearchItem, tracked in pageTextItemMap. A later index
        // for the same page replaces the earlier item only when the earlier item is not
        // highlighted and the new index has docType 3; every other repeat is skipped.
        for (IndexEntity index : indexes) {
            String pageId = index.getOwnerId();
            TextSearchItem oldTextItem = pageTextItemMap.get(pageId);
            // 文本类型最高优先级，停止查询
            if (oldTextItem != null && (oldTextItem.isHighlighted() || index.getDocType() != 3)) {
                continue;
            }

            // 获取notePage
            NotePageEntity notePage = pageMap.get(pageId);
            if (notePage == null) {
                // Indexes whose page was not loaded into pageMap are dropped.
                continue;
            }

            String noteId = notePage.getNotesId();
            // 获取noteItem
            NotePageSearchItem abstractSearchItem = abstractSearchItemMap.get(noteId);
            if (abstractSearchItem == null) {
                // Pages whose note has no search item are dropped; this includes notes removed
                // from the map by an earlier locked-note check.
                continue;
            }

            // For a locked note without valid password auth: if its title contains a keyword, the
            // note item stays only for search types other than SKETCH and TEXT, and no page hit is
            // attached; if the title does not match, the note's entry is removed from the map.
            if (isNoteLocked(flaggedNoteIds, noteId)) {
                Logger.logInfoFormatted(TAG, "note is locked.");
                List<String> keywords = abstractSearchItem.getKeywords();
                if (containsAnyKeyword(abstractSearchItem.getTitle(), keywords)) {
                    removeIfSketchOrText(type, abstractSearchItemMap, noteId);
                    Logger.logInfoFormatted(TAG, "note is locked, show note only.");
                    continue;
                }
                abstractSearchItemMap.remove(noteId);
            }

            List<TextSearchItem> textItems = abstractSearchItem.getPageItems();
            TextSearchItem newTextItem = buildTextSearchItem(index, notePage);
            textItems.add(newTextItem);
            // Replacing keeps just one hit per page in the note's page list, so the list never
            // holds two items for the same page.
            if (oldTextItem != null) {
                textItems.remove(oldTextItem);
            }
            pageTextItemMap.put(pageId, newTextItem);
        }
    }

    /**
     * Plain, case-sensitive substring test against the title; an empty keyword list or an empty
     * title gives false.
     */
    private boolean containsAnyKeyword(String noteName, List<String> keywords) {
        if (CollectionUtils.isEmpty(keywords)) {
            return false;
        }
        if (StringUtils.isEmpty(noteName)) {
            return false;
        }
        for (String keyword : keywords) {
            if (noteName.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private void removeIfSketchOrText(SearchType type, Map<String, NotePageSearchItem> abstractSearchItemMap,
            String noteId) {
        // For SearchType.ALL the locked note is kept, without page hits.
        if (type == SearchType.SKETCH || type == SearchType.TEXT) {
            Logger.logInfoFormatted(TAG, "note title not match, note is locked and search type is sketch or text, "
                + "remove it.");
            abstractSearchItemMap.remove(noteId);
        }
    }

    private TextSearchItem buildTextSearchItem(IndexEntity index, NotePageEntity notePage) {
        TextSearchItem newTextItem = new TextSearchItem();
        newTextItem.setPage(notePage);
        newTextItem.setPageNumber(notePage.getPageNumber());
        newTextItem.setBounds(index.getRect());
        newTextItem.setModifiedTime(notePage.getModifiedTime());
        newTextItem.setText(index.getContent());
        // Only docType 3 sets highlighted, and a highlighted item is never replaced later in
        // fillTextItems.
        newTextItem.setHighlighted(index.getDocType() == 3);

        return newTextItem;
    }

    /**
     * 同一页的多个索引按优先级只保留一个
     *
     * @param sourceIndices 原始索引列表
     */
    protected Collection<IndexEntity> dedupeIndexes(List<IndexEntity> sourceIndices) {
        // Empty input returns a new empty list.
        if (CollectionUtils.isEmpty(sourceIndices)) {
            Logger.logWarnWithTag(TAG, "page indexes is null or empty.");
            return new ArrayList<>();
        }

        Logger.logInfoFormatted(TAG, "indexes before priority process, size {0}", sourceIndices.size());
        Map<String, IndexEntity> indexMap = new HashMap<>();
        // Keeps one index per owner id: the first one seen stays unless a later one wins
        // isHigherPriorityIndex. The result order follows HashMap iteration, not the input order.
        for (IndexEntity index : sourceIndices) {
            String pageId = index.getOwnerId();
            IndexEntity oldIndex = indexMap.get(pageId);
            if (oldIndex != null) {
                // 新索引优先级更高时替换旧索引
                if (isHigherPriorityIndex(index, oldIndex)) {
                    indexMap.put(pageId, index);
                } else {
                    continue;
                }
            } else {
                indexMap.put(pageId, index);
            }
        }

        Collection<IndexEntity> pageIndices = indexMap.values();
        Logger.logInfoFormatted(TAG, "indexes after priority process, size {0}", pageIndices.size());
        // The returned collection is a view over indexMap's values.
        return pageIndices;
    }

    /**
     * docType 4 replaces any other type. Between two type 4 indexes, the new one wins when its
     * area is not larger: a 10x10 rect (area 100) replaces a 20x10 rect (area 200), and equal
     * areas also replace. docType 3 replaces only docType 5, and any other new type never replaces
     * the existing index.
     */
    private boolean isHigherPriorityIndex(@NonNull IndexEntity newIndex, @NonNull IndexEntity oldIndex) {
        int newType = newIndex.getDocType();
        int oldType = oldIndex.getDocType();

        // 类型4优先；同为类型4时，面积不大于旧索引的替换旧索引
        if (newType == 4) {
            if (oldType == 4) {
                RectF newRect = newIndex.getRect();
                RectF oldRect = oldIndex.getRect();
                return newRect.width() * newRect.height() <= oldRect.width() * oldRect.height();
            }
            return true;
        }
        // 类型3只替换类型5
        if (newType == 3 && oldType != 4 && oldType != 3) {
            return oldType == 5;
        }
        return false;
    }

    /**
     * 填充child list
     *
     * @param categorySearchItem 待填充的category搜索结果
     */
    protected void fillChildList(CategorySearchItem categorySearchItem) {
        // Does nothing when the item or its folder is null.
        if (categorySearchItem == null || categorySearchItem.getCategory() == null) {
            return;
        }
        // The filter depends on the folder currently shown in the top activity's home context, not
        // on the folder that was searched.
        Activity activity = ActivityStacker.getInstance().getTopActivity();
        final String allCategoryId = HomeContext.getHomeContext(activity).getPageStateManager()
            .getCurrentCategory();
        List<NoteItem> results = CollectionUtils.newArrayList();

        // 添加笔记到结果用于排序
        Collection<NoteMainEntity> noteMainEntities = categorySearchItem.getNotes();
        if (!CollectionUtils.isEmpty(noteMainEntities)) {
            // Notes and child folders go into one NoteItem list so that NoteBookUtil.sortNotes
            // orders them together.
            results.addAll(noteMainEntities.stream()
                    .filter(note -> matchesNoteFilter(allCategoryId, note))
                    .collect(Collectors.toList()));
        }

        // 添加子文件夹到结果用于排序
        Collection<CategoryEntity> categoryEntities = categorySearchItem.getChildCategories();
        if (!CollectionUtils.isEmpty(categoryEntities)) {
            results.addAll(categoryEntities.stream()
                    .filter(category -> matchesCategoryFilter(allCategoryId, category))
                    .collect(Collectors.toList()));
        }
        NoteBookUtil.sortNotes(results, activity);

        // The sorted list becomes the folder entity's child list, replacing what was there.
        categorySearchItem.getCategory().setChildList(results);
    }

    /**
     * 过滤 NoteMainEntity
     *
     * @param allNoteCategoryId 文件夹ID
     * @param note NoteMainEntity
     * @return 可以呈现
     */
    private boolean matchesNoteFilter(String allNoteCategoryId, NoteMainEntity note) {
        return isNoteAccessible(note, allNoteCategoryId);
    }

    /**
     * 过滤 CategoryEntity
     *
     * @param allNoteCategoryId 文件夹ID
     * @param category CategoryEntity
     * @return 可以呈现
     */
    private boolean matchesCategoryFilter(String allNoteCategoryId, CategoryEntity category) {
        return isNoteAccessible(category, allNoteCategoryId);
    }

    /**
     * 判断类型是否可以呈现在界面
     *
     * @param entity 任意类型实体
     * @param allNoteCategoryId 文件夹ID
     * @return 可以呈现
     */
    private boolean isNoteAccessible(NoteItem entity, String allNoteCategoryId) {
        // When the current folder id equals the literal recentDelCategoryUuid, only recycle-bin
        // items pass; for any other current folder, recycle-bin items are hidden.
        boolean isBySystem = NoteDbUtils.isInRecycleBin(entity);
        boolean isValidForAllNoteCategory = StringUtils.isEqual(allNoteCategoryId,
                "recentDelCategoryUuid") ? isBySystem : !isBySystem;
        return isValidForAllNoteCategory;
    }

    /**
     * @param flaggedNoteIds locked noteIds
     * @param noteId noteId
     * @return note is locked and its password auth is not valid
     */
    private boolean isNoteLocked(Set<String> flaggedNoteIds, String noteId) {
        // Valid password auth makes the note count as unlocked even if it is flagged. Otherwise
        // the note is locked only when its id is in flaggedNoteIds, and an empty set means no note
        // is locked.
        boolean isInLockCategory = CollectionUtils.isEmpty(flaggedNoteIds) ? false : flaggedNoteIds.contains(noteId);
        if (PasswordAuthManager.getInstance().isAuthValid(noteId)) {
            Logger.logInfoFormatted(TAG, "password is valid. return true.");
            return false;
        }
        return isInLockCategory;
    }

    /**
     * 清除缓存搜索结果
     */
    public void clearSearchCache() {
        Logger.logInfoFormatted(TAG, "clearCachedSearchResults");
        // Drops every cached search first, then lets subclasses clear their own caches through
        // onCacheCleared.
        resultCache.clear();
        onCacheCleared();
    }

    /**
     * 缓存清除 留给子类覆写
     */
    protected void onCacheCleared() {
        Logger.logDebugFormatted(TAG, "clearCachedSearchInResults start");
    }

    /**
     * 计算页数
     *
     * @param abstractSearchResults 搜索结果
     * @param pageItemNum 每页数据条数
     * @return 总页数
     */
    protected int calcPageCount(@NonNull List<AbstractSearchResult> abstractSearchResults, int pageItemNum) {
        // Rounds up: 23 results at 10 per page give ceil(2.3) = 3 pages, and no results give 0
        // pages.
        return (int) Math.ceil((double) abstractSearchResults.size() / pageItemNum);
    }

    /**
     * 搜索结果分页 每页数量为pageItemNum
     *
     * @param source 源搜索结果
     * @param pageItemNum 每页数据条数
     * @param totalPage 总页数
     * @param currentPage 当前页
     * @return 指定页搜索结果
     */
    protected List<AbstractSearchResult> getSubPage(List<AbstractSearchResult> source, int pageItemNum, int totalPage,
                                                    int currentPage) {
        if (CollectionUtils.isEmpty(source)) {
            Logger.logInfoFormatted(TAG, "getSubByPageInfo: source is empty");
            // An empty source is returned as it is.
            return source;
        }

        // Page numbers start at 1; any value below 1 is served as page 1.
        if (currentPage < 1) {
            Logger.logWarnFormatted(TAG, "currentPage {0} is less than 1.", currentPage);
            currentPage = 1;
        }

        // A page past the end serves the last page: with totalPage 3, a request for page 5 returns
        // page 3. Otherwise totalPage is reused to hold the page to serve.
        if (currentPage > totalPage) {
            Logger.logWarnFormatted(TAG, "currentPage {0} is bigger than totalPage {1}", currentPage, totalPage);
        } else {
            totalPage = currentPage;
        }

        // For page 3 at 10 per page, start is 20 and end is 30; with 23 results, end is clamped to
        // 23.
        int startIndex = (totalPage - 1) * pageItemNum;
        int endIndex = totalPage * pageItemNum;
        if (endIndex > source.size() - 1) {
            endIndex = source.size();
        }

        return source.subList(startIndex, endIndex);
    }

    /**
     * 根据SearchResultType获取一行所包含网格数量
     *
     * @param searchResultType 搜索结果类型
     * @return 网格数量
     */
    protected int getGridCount(SearchResultType searchResultType) {
        int itemGridCount;
        // Both note result types take 1 grid cell and both category types take 2; any other type
        // logs a warning and returns 0.
        switch (searchResultType) {
            case NOTE:
            case HMW_NOTE:
                itemGridCount = 1;
                break;
            case CATEGORY:
            case HMW_CATEGORY:
                itemGridCount = 2;
                break;
            default:
                Logger.logWarnWithTag(TAG, "getGridCount: searchType not support count grid.");
                return 0;
        }
        return itemGridCount;
    }

    /**
     * 对input进行分词
     *
     * @param input 输入内容
     * @return 分词结果
     */
    protected List<String> splitKeywords(String input) {
        List<String> keywords;
        // In e-ink mode the whole input becomes a single keyword; otherwise WordSplitProcessor
        // splits it into several.
        if (ScreenUtils.isEInkMode()) {
            keywords = Stream.of(input).collect(Collectors.toList());
        } else {
            keywords = WordSplitProcessor.getInstance().splitWords(input);
        }
        return keywords;
    }
}
