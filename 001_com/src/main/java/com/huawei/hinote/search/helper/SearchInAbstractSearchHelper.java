/*
 * Runs keyword searches restricted to a list of page ids and caches the result lists by search
 * string. searchInKeywords trims the input and passes it to searchWithCache, which serves a cached
 * list when one exists and otherwise calls searchInternal; searchInternal splits the string into
 * keywords, calls the subclass's searchContent and stores the list through cacheResults.
 * getCacheMap picks the cache: sketchCache or textCache for SKETCH and TEXT, and the inherited
 * resultCache for other types or whenever e-ink mode is on. The cache key is the search string
 * alone, so pageIds take no part in a lookup.
 */
package com.huawei.hinote.search.helper;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.resource.view.ObjectOrSupplier;
import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.fwk.cache.LRUCache;
import com.huawei.hinote.search.model.AbstractSearchResult;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在指定页面范围内搜索并缓存结果的公共父类
 */
public abstract class SearchInAbstractSearchHelper extends AbstractSearchHelper {
    private static final String TAG = "SearchInAbstractSearchHelper";

    /**
     * Per-type caches used outside e-ink mode; each maps a search string to an inner map that
     * holds one result list under that same string.
     */
    private final LRUCache<String, Map<String, List<AbstractSearchResult>>> sketchCache = new LRUCache<>(5);
    private final LRUCache<String, Map<String, List<AbstractSearchResult>>> textCache = new LRUCache<>(5);

    /**
     * Returns an empty list without caching when pageIds is empty or the string splits into no
     * keywords; otherwise the subclass's result, even an empty one, is sorted and cached before
     * being returned.
     */
    @NonNull
    private List<AbstractSearchResult> searchInternal(String searchContent, List<String> pageIds, SearchType searchType) {
        if (CollectionUtils.isEmpty(pageIds)) {
            Logger.logWarnWithTag(TAG, "getAbstractSearchResults: pageIds is empty");
            return CollectionUtils.newEmptyArrayList();
        }
        List<String> keywordList = splitKeywords(searchContent);
        if (CollectionUtils.isEmpty(keywordList)) {
            Logger.logWarnWithTag(TAG, "getAbstractSearchResults keywords is empty.");
            return CollectionUtils.newEmptyArrayList();
        }
        // The subclass must return a non-null list that supports sort, because cacheResults sorts
        // it in place.
        List<AbstractSearchResult> resultList = searchContent(searchContent, keywordList, pageIds, searchType);
        cacheResults(searchContent, resultList, searchType);
        return resultList;
    }

    /**
     * In e-ink mode every type shares resultCache; otherwise SKETCH and TEXT have their own caches
     * and any other type, such as NOTE, falls back to resultCache after logging a warning.
     */
    private LRUCache<String, Map<String, List<AbstractSearchResult>>> getCacheMap(SearchType searchType) {
        if (ScreenUtils.isEInkMode()) {
            return resultCache;
        }
        switch (searchType) {
            case SKETCH:
                return sketchCache;
            case TEXT:
                return textCache;
            default:
                Logger.logWarnFormatted(TAG, "getCacheMap->searchType is {0}", searchType);
                return resultCache;
        }
    }

    /**
     * For NOTE searches, a cached list is replaced by a fresh search when it holds fewer results
     * than the sketch cache holds for the same string. Example: the sketch cache has 3 results for
     * "abc" and the NOTE list has 1, so 1 < 3 runs searchInternal, which also overwrites the
     * cache. In e-ink mode both lookups hit resultCache and find the same list, so the sizes match
     * and no search runs.
     */
    private List<AbstractSearchResult> selectResults(String searchContent, List<AbstractSearchResult> secondResultList, SearchType searchType, List<String> pageIds) {
        if (!SearchType.NOTE.equals(searchType)) {
            return secondResultList;
        }
        Map<String, List<AbstractSearchResult>> cachedSubMap = getCacheMap(SearchType.SKETCH).getMap().get(searchContent);
        if (cachedSubMap == null) {
            return secondResultList;
        }
        List<AbstractSearchResult> cachedResultList = cachedSubMap.get(searchContent);
        if (CollectionUtils.isEmpty(cachedResultList)) {
            return secondResultList;
        }
        int cachedSize = cachedResultList.size();

        int secondResultSize = 0;
        if (!CollectionUtils.isEmpty(secondResultList)) {
            secondResultSize = secondResultList.size();
        }
        if (secondResultSize < cachedSize) {
            // 笔记结果少于涂鸦缓存结果时重新搜索
            return searchInternal(searchContent, pageIds, searchType);
        }
        return secondResultList;
    }

    /**
     * An absent outer entry for the string goes straight to searchInternal; otherwise the cached
     * list passes through selectResults, and the supplier handed to ObjectOrSupplier.orDefault
     * runs searchUncached, a full search over pageIds.
     */
    private List<AbstractSearchResult> searchWithCache(String searchContent, List<String> pageIds, SearchType searchType) {
        LRUCache<String, Map<String, List<AbstractSearchResult>>> dataMap = getCacheMap(searchType);
        Map<String, List<AbstractSearchResult>> cachedSubMap = dataMap.getMap().get(searchContent);
        if (cachedSubMap == null) {
            return searchInternal(searchContent, pageIds, searchType);
        }
        List<AbstractSearchResult> secondResultList = cachedSubMap.get(searchContent);
        List<AbstractSearchResult> selectedResults = selectResults(searchContent, secondResultList, searchType, pageIds);
        return (List<AbstractSearchResult>) ObjectOrSupplier.orDefault(selectedResults,
            () -> searchUncached(searchContent, pageIds, searchType));
    }

    /**
     * Forwards to searchInternal; its second parameter receives the page ids from searchWithCache.
     */
    private List searchUncached(String searchContent, List primaryResultList, SearchType searchType) {
        return searchInternal(searchContent, primaryResultList, searchType);
    }

    /**
     * Ignores its key and returns a new empty inner map for computeIfAbsent.
     */
    private static Map createCacheEntry(String key) {
        return new HashMap<>();
    }

    /**
     * Sorts the list in place, newest modified time first, so the caller gets back the same sorted
     * object that was cached; a later search for the same string replaces the stored list.
     */
    private void cacheResults(String searchContent, List<AbstractSearchResult> sketchResultList, SearchType searchType) {
        sketchResultList.sort(Comparator.comparing(AbstractSearchResult::getModifiedTime).reversed());
        getCacheMap(searchType).getMap()
                .computeIfAbsent(searchContent, k -> createCacheEntry(k))
                .put(searchContent, sketchResultList);
    }

    /**
     * 根据搜索内容在指定页面范围内搜索，优先使用缓存的结果
     *
     * @param searchContent 搜索内容
     * @param pageIds       搜索范围
     * @param searchType    搜索类型
     * @return 搜索结果列表
     */
    @Override
    public final List<AbstractSearchResult> searchInKeywords(String searchContent, List<String> pageIds, SearchType searchType) {
        if (StringUtils.isEmpty(searchContent)) {
            Logger.logWarnWithTag(TAG, "searchDataInNote: search content is empty");
            return CollectionUtils.newEmptyArrayList();
        }
        // Trimming before the cache lookup makes " abc " and "abc" share one cache entry; input of
        // only whitespace returns an empty list.
        String keyword = searchContent.trim();
        if (StringUtils.isEmpty(keyword)) {
            Logger.logWarnWithTag(TAG, "searchDataInNote: search content is empty after process.");
            return CollectionUtils.newEmptyArrayList();
        }
        return searchWithCache(keyword, pageIds, searchType);
    }

    @Override
    protected void onCacheCleared() {
        Logger.logInfoFormatted(TAG, "clearCachedSearchResults");
        // In e-ink mode sketchCache and textCache are left as they are, since getCacheMap does not
        // use them then.
        if (!ScreenUtils.isEInkMode()) {
            sketchCache.clear();
            textCache.clear();
        }
    }

    /**
     * 子类实现搜索的方法
     */
    protected abstract List<AbstractSearchResult> searchContent(String searchContent, List<String> keywords, List<String> pageIds, SearchType searchType);
}
