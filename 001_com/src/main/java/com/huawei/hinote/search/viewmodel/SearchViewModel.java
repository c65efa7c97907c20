/*
 * Runs note searches on a shared thread pool and publishes results through two LiveData streams: a
 * full list for unpaged searches and a PageInfo for paged ones. searchPage stores the keyword,
 * category and type in fields, cancels the running paged task and numbers the new one, so only the
 * latest result is posted. After each posted page, the per-type parameter cache records keyword,
 * page, page count and size. resumeSearch, updatePager and the next and previous page calls read
 * that cache back. Recent searches and recently opened notes are read and written through
 * SearchNoteSp.
 */
package com.huawei.hinote.search.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.note.SearchNoteSp;
import com.huawei.hinote.hmwnoteshelf.helper.BottomPageViewHelper;
import com.huawei.hinote.noteshelf.helper.BaseToolbarMenuHelper;
import com.huawei.hinote.search.SearchUtils;
import com.huawei.hinote.search.constant.SearchResultType;
import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.helper.AbstractSearchHelper;
import com.huawei.hinote.search.helper.SearchHelperFactory;
import com.huawei.hinote.search.model.AbstractSearchItem;
import com.huawei.hinote.search.model.AbstractSearchResult;
import com.huawei.hinote.search.model.HmwNotePageSearchItem;
import com.huawei.hinote.search.model.NotePageSearchItem;
import com.huawei.hinote.search.model.NoteSearchItem;
import com.huawei.hinote.search.model.PageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * 搜索页面的视图模型，在后台执行搜索并通过LiveData发布结果。
 */
public class SearchViewModel extends ViewModel implements ISearchViewModel {
    /** 保存搜索结果 */
    private final MutableLiveData<List<AbstractSearchItem>> searchResults = new MutableLiveData<>();

    /**
     * Receives one PageInfo per paged search that was not superseded, or an empty page when the
     * input is rejected.
     */
    private final MutableLiveData<PageInfo> pageInfoLiveData = new MutableLiveData<>();

    /** 按搜索类型提供搜索帮助类 */
    private final SearchHelperFactory helperFactory = new SearchHelperFactory();

    /** 后台搜索任务handle */
    private Future<?> searchTask;

    /** Number of the latest paged search; an older task drops its result instead of posting it. */
    private final AtomicInteger pagedSearchCount = new AtomicInteger();

    /** 记录搜索参数，用于分页搜索而设计 */
    private Map<SearchType, SearchParamCache> paramCaches;

    /**
     * Type of the latest searchPage call, set even when the input is rejected. Page navigation and
     * updatePager read the cache of this type.
     */
    private SearchType searchType;

    /**
     * Category and keyword from the last accepted searchPage call, so next and previous page
     * repeat the same query.
     */
    private String underCategory;

    private String searchContent;

    /**
     * Set at the start of each background run and passed to reportSearchStats to compute the
     * elapsed time.
     */
    private long searchStartTime;

    /**
     * Paging state per search type. Fields keep their Java defaults until filled, and
     * searchKeyword stays null until a paged search completes.
     */
    private static class SearchParamCache {
        String searchKeyword;
        int pageSize;
        int currentPage;
        int pageCount;
    }

    /**
     * Empty content or category posts an empty list at once. Otherwise the search runs only if the
     * factory has a helper for the type; with no helper nothing is posted. The same LiveData
     * instance is returned every time.
     */
    public LiveData<List<AbstractSearchItem>> search(String content, String underCategory, SearchType type) {
        if (StringUtils.isEmpty(content)) {
            Logger.logWarnWithTag("SearchViewModel", "search -> search content is empty");
            searchResults.postValue(CollectionUtils.newEmptyArrayList());
            return searchResults;
        }
        if (StringUtils.isEmpty(underCategory)) {
            Logger.logWarnWithTag("SearchViewModel", "search -> underCategory is empty");
            searchResults.postValue(CollectionUtils.newEmptyArrayList());
            return searchResults;
        }
        Optional<AbstractSearchHelper> searchHelper = helperFactory.getSearchHelper(type);
        searchHelper.ifPresent(helper -> submitFullSearch(content, underCategory, helper));
        return searchResults;
    }

    /**
     * Rejected input clears the caches of every type and posts an empty page with the requested
     * size, so a later resumeSearch starts again at page 1.
     */
    public LiveData<PageInfo> searchPage(String content, String underCategory, SearchType type, int pageSize, int currentPage) {
        // Assigned before validation, so page navigation uses this type even after a rejected
        // call.
        searchType = type;
        if (StringUtils.isEmpty(content)) {
            Logger.logWarnWithTag("SearchViewModel", "search -> search content is empty");
            clearParamCaches();
            pageInfoLiveData.postValue(emptyPageInfo(pageSize));
            return pageInfoLiveData;
        }
        if (StringUtils.isEmpty(underCategory)) {
            Logger.logWarnWithTag("SearchViewModel", "search -> underCategory is empty");
            clearParamCaches();
            pageInfoLiveData.postValue(emptyPageInfo(pageSize));
            return pageInfoLiveData;
        }
        this.underCategory = underCategory;
        this.searchContent = content;
        Optional<AbstractSearchHelper> searchHelper = helperFactory.getSearchHelper(type);
        searchHelper.ifPresent(helper -> submitPagedSearch(type, content, underCategory, pageSize, currentPage, helper));
        return pageInfoLiveData;
    }

    /** 恢复搜索内容：关键字与缓存相同时沿用缓存的分页参数，否则从第一页开始 */
    public void resumeSearch(String content, String underCategory, SearchType type, int pageSize) {
        if (getParamCache(type) == null) {
            searchPage(content, underCategory, type, pageSize, 1);
        } else {
            SearchParamCache paramCache = getParamCache(type);
            // A null keyword means no completed search filled this cache, as with a default entry.
            // In that case the search restarts at page 1 with the given size.
            if (paramCache.searchKeyword == null || !paramCache.searchKeyword.equals(content)) {
                searchPage(content, underCategory, type, pageSize, 1);
            } else {
                // Reuses the cached page size instead of the argument. Cached page 3 with size 10
                // resumes at page 3 with size 10, even if pageSize is 20.
                searchPage(content, underCategory, type, paramCache.pageSize, paramCache.currentPage);
            }
        }
    }

    /** 更新pager */
    public void updatePager(BottomPageViewHelper pager) {
        if (pager == null) {
            Logger.logWarnWithTag("SearchViewModel", "pager not updated since it's null.");
            return;
        }
        Logger.logInfoFormatted("SearchViewModel", "update pager.");
        SearchParamCache paramCache = getParamCache(searchType);
        // Before any completed search, this reads the defaults: page count 1 and current page 1.
        pager.updatePageNumber(paramCache.pageCount, paramCache.currentPage);
    }

    public void loadPreviousPage() {
        SearchParamCache paramCache = getParamCache(searchType);
        Logger.logInfoFormatted("SearchViewModel", "lastPage: currentPage {0}, pageCount {1}", paramCache.currentPage, paramCache.pageCount);
        // Passes the cached page minus one. The page stored afterwards comes from the returned
        // PageInfo, so the helper's answer decides what is cached.
        searchPage(searchContent, underCategory, searchType, paramCache.pageSize, paramCache.currentPage - 1);
    }

    public void loadNextPage() {
        SearchParamCache paramCache = getParamCache(searchType);
        Logger.logInfoFormatted("SearchViewModel", "nextPage: currentPage {0}, pageCount {1}", paramCache.currentPage, paramCache.pageCount);
        searchPage(searchContent, underCategory, searchType, paramCache.pageSize, paramCache.currentPage + 1);
    }

    public void addRecentSearch(String content) {
        SearchNoteSp.addSearchNote(content);
    }

    public void cancelSearch() {
        // The factory's cached results are cleared whether or not a task was cancelled.
        if (searchTask != null && !searchTask.isDone() && !searchTask.isCancelled()) {
            searchTask.cancel(true);
        }
        helperFactory.clearAllCachedResults();
    }

    public void clearRecentNotes() {
        SearchNoteSp.saveRecentNotes(Collections.emptyList());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels before clearing the factory's helpers, so a running task is interrupted first.
        cancelSearch();
        helperFactory.clearHelpers();
    }

    public void clearRecentSearches() {
        SearchNoteSp.saveSearchNotes(Collections.emptyList());
    }

    @NonNull
    public List<AbstractSearchItem> getRecentOpenedNotes() {
        final List<String> recentNotes = SearchNoteSp.getRecentNotes();
        // Ids go into a set for the lookup, so a repeated id is fetched once. orderNotesByIds
        // restores the stored order afterwards.
        List<NoteMainEntity> notes = NotesMainDaoImpl.getInstance().getNotesById(new HashSet<>(recentNotes));

        // removeDeletedNote also removes the id from the stored recent list, so this read prunes
        // the preferences as a side effect.
        notes.removeIf(SearchViewModel::removeDeletedNote);

        List<NoteMainEntity> orderedNotes = orderNotesByIds(recentNotes, notes);

        List<AbstractSearchItem> items = new ArrayList<>();
        for (NoteMainEntity note : orderedNotes) {
            items.add(new NoteSearchItem(note, Collections.emptyList()));
        }
        List<AbstractSearchItem> abstractSearchItems = SearchUtils.prepareSearchResults(items);
        Logger.logInfoFormatted("SearchViewModel", "getRecentOpenedNotes -> result {0}", abstractSearchItems.size());
        return abstractSearchItems;
    }

    public List<String> getRecentSearches() {
        return SearchNoteSp.getSearchNotes();
    }

    /** 获取与该视图模型关联的分页信息 */
    public LiveData<PageInfo> getPageInfoLiveData() {
        return pageInfoLiveData;
    }

    /** 获取与该视图模型关联的结果列表LiveData */
    public LiveData<List<AbstractSearchItem>> getSearchResultsLiveData() {
        return searchResults;
    }

    /** 提交以分页方式搜索 */
    private void submitPagedSearch(SearchType type, String content, String underCategory, int pageSize, int currentPage, AbstractSearchHelper helper) {
        // cancel(true) interrupts an unfinished older task. If that task still completes, the
        // number check in runPagedSearch drops its result.
        if (searchTask != null && !searchTask.isDone() && !searchTask.isCancelled()) {
            Logger.logInfoFormatted("SearchViewModel", "cancel last search task.");
            searchTask.cancel(true);
        }
        Logger.logInfoFormatted("SearchViewModel", "submit search task.");
        // Incremented on the calling thread before submission, and each task compares its own
        // number with the latest when it finishes. If tasks 4 and 5 are submitted quickly and task
        // 4 finishes last, it sees 5 and posts nothing.
        int searchNumber = pagedSearchCount.incrementAndGet();
        searchTask = CommonThreadPoolManager.executorService.submit(() -> runPagedSearch(helper, type, content, underCategory, pageSize, currentPage, searchNumber));
    }

    /** 提交搜索（无分页功能，一次性读取全部数据） */
    private void submitFullSearch(String content, String underCategory, AbstractSearchHelper helper) {
        // Full searches are neither tracked nor numbered. Each one posts its list when done, so
        // with overlapping calls the last to finish is what observers see.
        CommonThreadPoolManager.executorService.execute(() -> runFullSearch(helper, content, underCategory));
    }

    /** 从搜索帮助类中启动分页搜索，并通过LiveData返回结果 */
    private void runPagedSearch(AbstractSearchHelper helper, SearchType type, String content, String underCategory, int pageSize, int currentPage, int searchNumber) {
        searchStartTime = System.currentTimeMillis();
        PageInfo pageInfo = helper.searchPaged(type, content, underCategory, pageSize, currentPage);
        // Checked after the helper returns, so a superseded task neither updates the cache nor
        // posts.
        if (searchNumber != pagedSearchCount.get()) {
            Logger.logInfoFormatted("SearchViewModel", "search task superseded, result dropped.");
            return;
        }
        // The cache stores the page values the helper returned, not the requested ones, so
        // navigation continues from what was actually shown.
        updateParamCache(type, content, pageInfo.getCurrentPage(), pageInfo.getTotalPage(), pageInfo.getPageSize());
        List<AbstractSearchItem> items = pageInfo.getResults()
                .stream()
                .map(AbstractSearchResult::getItem)
                .collect(Collectors.toList());
        // Stats cover only the items of this page and are reported before posting.
        reportSearchStats(items, searchStartTime, underCategory);
        pageInfoLiveData.postValue(pageInfo);
    }

    /** 从搜索帮助类中启动搜索（不分页），并通过LiveData返回结果 */
    private void runFullSearch(AbstractSearchHelper helper, String content, String underCategory) {
        searchStartTime = System.currentTimeMillis();
        List<AbstractSearchResult> results = helper.searchResults(content, underCategory);
        List<AbstractSearchItem> items = new ArrayList<>();
        if (!CollectionUtils.isEmpty(results)) {
            for (AbstractSearchResult result : results) {
                items.add(result.getItem());
            }
        }
        // Items are sorted newest-modified first before preparation and then converted. The
        // converted list is what gets reported and posted.
        List<AbstractSearchItem> searchItems = SearchUtils.prepareSearchResults(items
                .stream()
                .sorted(Comparator.comparing(AbstractSearchItem::getModifiedTime).reversed())
                .collect(Collectors.toList())
        );
        List<AbstractSearchItem> hmwItems = SearchUtils.convertToHmwItems(searchItems);
        reportSearchStats(hmwItems, searchStartTime, underCategory);
        searchResults.postValue(hmwItems);
    }

    /**
     * Defaults used when the cache is read before any search completed: page size 3, page 1 of 1,
     * no keyword.
     */
    private static SearchParamCache createDefaultParamCache(SearchType type) {
        SearchParamCache cache = new SearchParamCache();
        cache.pageSize = 3;
        cache.currentPage = 1;
        cache.pageCount = 1;
        return cache;
    }

    private SearchParamCache getParamCache(SearchType type) {
        if (paramCaches == null) {
            Logger.logInfoFormatted("SearchViewModel", "int search param cache.");
            // Created lazily with an initial capacity equal to the number of SearchType values.
            paramCaches = new HashMap<>(SearchType.values().length);
        }
        // Never returns null. A missing entry is created with defaults and stored, so reading also
        // fills the map.
        return paramCaches.computeIfAbsent(type, SearchViewModel::createDefaultParamCache);
    }

    private void updateParamCache(SearchType type, String keyword, int currentPage, int pageCount, int pageSize) {
        Logger.logInfoFormatted("SearchViewModel", "updateSearchParamCache.");
        if (paramCaches == null) {
            Logger.logInfoFormatted("SearchViewModel", "init search param cache.");
            paramCaches = new HashMap<>(SearchType.values().length);
        }
        // An entry created here starts with zeroed fields, but all four are overwritten right
        // below.
        SearchParamCache paramCache = paramCaches.computeIfAbsent(type, SearchViewModel::createParamCache);
        paramCache.currentPage = currentPage;
        paramCache.pageCount = pageCount;
        paramCache.pageSize = pageSize;
        paramCache.searchKeyword = keyword;
    }

    private static SearchParamCache createParamCache(SearchType type) {
        return new SearchParamCache();
    }

    private static boolean removeDeletedNote(NoteMainEntity note) {
        if (note.getDeleteTag() == 1) {
            SearchNoteSp.removeRecentNote(note.getId());
            return true;
        }
        return false;
    }

    private PageInfo emptyPageInfo(int pageSize) {
        // An empty result list paired with the requested page size and fixed values of 1.
        return new PageInfo(new ArrayList<>(), 1, pageSize, 1);
    }

    private void clearParamCaches() {
        if (paramCaches == null) {
            return;
        }
        paramCaches.clear();
    }

    @NonNull
    private List<NoteMainEntity> orderNotesByIds(List<String> ids, List<NoteMainEntity> notes) {
        if (CollectionUtils.isEmpty(ids) || CollectionUtils.isEmpty(notes)) {
            return CollectionUtils.newEmptyArrayList();
        }

        List<NoteMainEntity> append = new ArrayList<>();

        for (int i = 0; i < ids.size(); i++) {
            for (NoteMainEntity note : notes) {
                if (StringUtils.isEqual(ids.get(i), note.getId())) {
                    append.add(note);
                    break;
                }
            }
        }
        return append;
    }

    private void reportSearchStats(List<AbstractSearchItem> results, long startTime, String underCategory) {
        // Nothing is reported for an empty list. Category results count toward fcnt, plain and
        // page-bearing note results toward ncnt, and matched pages toward pcnt.
        if (CollectionUtils.isEmpty(results)) {
            return;
        }
        int fcnt = 0;
        int ncnt = 0;
        int pcnt = 0;
        for (AbstractSearchItem item : results) {
            fcnt += item.getResultType() == SearchResultType.CATEGORY || item.getResultType() == SearchResultType.HMW_CATEGORY ? 1 : 0;
            ncnt += item.getResultType() == SearchResultType.NOTE || item.getResultType() == SearchResultType.HMW_NOTE ||
                    item.getResultType() == SearchResultType.NOTE_AND_PAGE || item.getResultType() == SearchResultType.HMW_NOTE_AND_PAGE
                    ? 1
                    : 0;
            // A NotePageSearchItem with 3 page items adds 3. An HmwNotePageSearchItem with 4 text
            // items also adds 3, because its first text item is excluded.
            if (item.getResultType() == SearchResultType.NOTE_AND_PAGE || item.getResultType() == SearchResultType.HMW_NOTE_AND_PAGE) {
                if (item instanceof NotePageSearchItem) {
                    pcnt += ((NotePageSearchItem) item).getPageItems().size();
                }
                if (item instanceof HmwNotePageSearchItem) {
                    // 总数需要忽略标题
                    pcnt += ((HmwNotePageSearchItem) item).getTextItems().size() - 1;
                }
            }
        }
        // The format string is followed by values that fill its placeholders in order: the
        // category's statistics type, elapsed milliseconds since startTime, then the three counts.
        HiNoteReportManager.getInstance().report(
            141,
            "{\"ttype\":%d,\"slen\":%s,\"fcnt\":%d,\"ncnt\":%d,\"pcnt\":%d}",
            BaseToolbarMenuHelper.getStatisticsType(underCategory),
            System.currentTimeMillis() - startTime,
            fcnt,
            ncnt,
            pcnt
        );
    }
}
