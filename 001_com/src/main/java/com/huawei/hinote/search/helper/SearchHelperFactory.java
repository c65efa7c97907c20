/*
 * Hands out one search helper per SearchType, creating it on first request and keeping it in a
 * SparseArray keyed by the type's integer value. getSearchHelper looks in the cache and, on a
 * miss, calls createHelper, which builds the matching helper and stores it; that path and
 * clearHelpers both run under the factory's lock. clearHelpers drops all cached helpers so later
 * requests build new ones, while clearAllCachedResults keeps the helpers and asks each to clear
 * its search results.
 */
package com.huawei.hinote.search.helper;

import android.util.SparseArray;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.search.constant.SearchType;

import java.util.Optional;

/**
 * 按搜索类型创建并缓存搜索处理类
 */
public class SearchHelperFactory {
    /**
     * Helper per SearchType.getSearchType() value; an entry exists only after the first successful
     * getSearchHelper call for that type.
     */
    private final SparseArray<AbstractSearchHelper> helperCache;

    public SearchHelperFactory() {
        helperCache = new SparseArray<>();
    }

    /**
     * Builds and caches the helper for type; called only from getSearchHelper while its lock is
     * held. A type with no case here is neither built nor cached, so it returns null and every
     * later request for it tries again.
     */
    private AbstractSearchHelper createHelper(SearchType type) {
        AbstractSearchHelper searchHelper;
        int searchTypeValue = type.getSearchType();
        switch (type) {
            case ALL:
                searchHelper = new FusionSearchHelper();
                helperCache.put(searchTypeValue, searchHelper);
                break;
            case TITLE:
                searchHelper = new TitleSearchHelper();
                helperCache.put(searchTypeValue, searchHelper);
                break;
            case SKETCH:
                searchHelper = new SketchSearchHelper();
                helperCache.put(searchTypeValue, searchHelper);
                break;
            case TEXT:
                searchHelper = new TextSearchHelper();
                helperCache.put(searchTypeValue, searchHelper);
                break;
            case NOTE:
                searchHelper = new NoteSearchHelper();
                helperCache.put(searchTypeValue, searchHelper);
                break;
            default:
                Logger.logWarnFormatted("SearchHelperFactory", "no matched search helper. search type {0}",
                        String.valueOf(type.getSearchType()));
                searchHelper = null;
                break;
        }
        return searchHelper;
    }

    public synchronized void clearHelpers() {
        Logger.logInfoFormatted("SearchHelperFactory", "clear cached search helpers.");
        helperCache.clear();
    }

    /**
     * 清除缓存的数据
     */
    public void clearAllCachedResults() {
        Logger.logInfoFormatted("SearchHelperFactory", "clearHelperCachedSearchResults");
        // Walks the cached helpers by index and calls clearSearchCache on each non-null one; the
        // helpers themselves stay cached.
        int size = helperCache.size();
        for (int index = 0; index < size; index++) {
            AbstractSearchHelper it = helperCache.valueAt(index);
            if (it != null) {
                it.clearSearchCache();
            }
        }
    }

    /**
     * Returns the cached helper for searchType, creating it on first use, so repeated calls give
     * the same instance until clearHelpers runs. A null type, or one createHelper cannot build,
     * yields an empty Optional.
     */
    public synchronized Optional<AbstractSearchHelper> getSearchHelper(SearchType searchType) {
        if (null == searchType) {
            Logger.logWarnWithTag("SearchHelperFactory", "getSearchHelper: searchType is null.");
            return Optional.empty();
        }
        int searchTypeValue = searchType.getSearchType();
        Logger.logInfoFormatted("SearchHelperFactory", "getSearchHelper: start, searchType {0}", searchTypeValue);
        AbstractSearchHelper helper = helperCache.get(searchTypeValue);
        if (null == helper) {
            Logger.logInfoFormatted("SearchHelperFactory", "getSearchHelper: helper for searchType {0} need init.", searchTypeValue);
            helper = createHelper(searchType);
            if (null == helper) {
                Logger.logWarnFormatted("SearchHelperFactory", "getSearchHelper: init helper for search type {0} failed.", searchTypeValue);
                return Optional.empty();
            }
        }
        Logger.logInfoFormatted("SearchHelperFactory", "getSearchHelper: end, searchType {0}", searchTypeValue);
        return Optional.of(helper);
    }
}
