/*
 * Runs title searches over the full-text index and splits the results into grid pages. Each search
 * entry point queries the index twice, once for notes and once for categories, and passes both
 * lists to buildSearchResults. That method loads each matching note or category row, drops
 * repeated owner ids and wraps every hit in a TitleSearchResult. calcPageCount and getSubPage then
 * walk that same list and size each entry by the grid cells its item type takes, one to count the
 * pages and the other to cut out a single page. Both depend on the list order, which puts notes
 * first and categories after.
 */
package com.huawei.hinote.search.helper;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.search.entity.IndexEntity;
import com.huawei.hinote.search.model.AbstractSearchItem;
import com.huawei.hinote.search.model.AbstractSearchResult;
import com.huawei.hinote.search.model.CategorySearchItem;
import com.huawei.hinote.search.model.NoteSearchItem;
import com.huawei.hinote.search.model.TitleSearchResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 标题搜索帮助类
 */
public class TitleSearchHelper extends AbstractSearchHelper {

    /**
     * Builds a category entry from its row plus three more lookups by categoryId: the notes whose
     * parent is this category, its child categories and a notebook count. The modified time comes
     * from the index entry, not from the category row. fillChildList is called only after the
     * notes, child categories and count are set.
     */
    @NonNull
    private CategorySearchItem createCategoryItem(List<String> keywords, IndexEntity index,
        String categoryId, CategoryEntity category) {
        CategorySearchItem categoryItem = new CategorySearchItem();
        categoryItem.setModifiedTime(index.getModifiedTime());
        categoryItem.setKeywords(keywords);
        categoryItem.setTitle(category.getName());
        categoryItem.setFavorite(category.getIsFavorite());
        categoryItem.setCategory(category);
        categoryItem.setNotes(NotesMainDaoImpl.getInstance().getNotesByParentId(categoryId));
        categoryItem
            .setChildCategories(AppDatabase.getInstance().getCategoryDao().getChildCategoryById(categoryId));
        categoryItem.setNotebookCount(NotebookContainer.getInstance().countNotesInCategory(categoryId));
        fillChildList(categoryItem);
        return categoryItem;
    }

    // 获取item占用的格子数
    private int getResultSize(AbstractSearchResult searchResult) {
        // Only the item's result type is passed to getGridCount. Within this helper every note
        // entry is NOTE and every category entry is CATEGORY, so all entries of one kind take the
        // same number of cells.
        AbstractSearchItem item = searchResult.getItem();
        return getGridCount(item.getResultType());
    }

    /**
     * Merges the hits into one new list: notes in index order, then categories in index order.
     * When both inputs are empty it logs a warning and returns a new empty list.
     */
    private List<AbstractSearchResult> buildSearchResults(List<IndexEntity> notesIndexes,
        List<IndexEntity> categoryIndexes, List<String> keywords) {
        if (CollectionUtils.isEmpty(notesIndexes) && CollectionUtils.isEmpty(categoryIndexes)) {
            Logger.logWarnWithTag("TitleSearchHelper", "getSearchResult: searchData is empty");
            return CollectionUtils.newEmptyArrayList();
        }
        List<AbstractSearchResult> result = CollectionUtils.newArrayList();
        // An id is recorded only after its note row loads. An index entry whose note is missing
        // therefore does not stop a later entry with the same owner id from trying again.
        Set<String> currentIds = new HashSet<>();
        if (!CollectionUtils.isEmpty(notesIndexes)) {
            for (IndexEntity index : notesIndexes) {
                if (currentIds.contains(index.getOwnerId())) {
                    // 排除笔记重复
                    continue;
                }
                // Index entries whose note no longer loads are skipped and add nothing to the
                // result.
                NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote(index.getOwnerId());
                if (note != null) {
                    TitleSearchResult noteSearchResult = new TitleSearchResult();
                    // The result takes the index entry's modified time, while the NoteSearchItem
                    // takes its own from the note row, so the two times can differ.
                    noteSearchResult.setModifiedTime(index.getModifiedTime());
                    NoteSearchItem noteSearchItem = new NoteSearchItem(note, keywords);
                    noteSearchResult.setItem(noteSearchItem);
                    currentIds.add(index.getOwnerId());
                    result.add(noteSearchResult);
                }
            }
        }
        if (!CollectionUtils.isEmpty(categoryIndexes)) {
            // Categories keep their own id set, so a category that shares an owner id with a note
            // still appears.
            Set<String> categoryIds = new HashSet<>();
            for (IndexEntity index : categoryIndexes) {
                // The owner id serves as the category id for the lookup, the duplicate check and
                // createCategoryItem.
                String summary = index.getOwnerId();
                if (categoryIds.contains(summary)) {
                    // 排除分类重复
                    continue;
                }
                CategoryEntity entity = AppDatabase.getInstance().getCategoryDao().getCategoryById(summary);
                if (entity != null) {
                    TitleSearchResult categoryResult = new TitleSearchResult();
                    categoryResult.setModifiedTime(index.getModifiedTime());
                    categoryResult.setItem(createCategoryItem(keywords, index, summary, entity));
                    result.add(categoryResult);
                    categoryIds.add(summary);
                }
            }
        }
        return result;
    }

    /**
     * 修正 page
     *
     * @param totalPage 总页数
     * @param currentPage 当前页码
     * @return 修正后的页码
     */
    private int clampPage(int totalPage, int currentPage) {
        // The lower bound is applied first and the upper bound last. With totalPage 0 and
        // currentPage 0 the value becomes 1 and then 0, so the result can still be below 1 when
        // totalPage is.
        int currentPageTemp = currentPage;
        if (currentPageTemp < 1) {
            Logger.logWarnFormatted("TitleSearchHelper", "currentPage {0} is less than 1.", currentPageTemp);
            currentPageTemp = 1;
        }
        if (currentPageTemp > totalPage) {
            Logger.logWarnFormatted("TitleSearchHelper", "currentPage {0} is bigger than totalPage {1}",
                currentPageTemp, totalPage);
            currentPageTemp = totalPage;
        }
        return currentPageTemp;
    }

    /**
     * Passes only the types and keywords; the scoped variants below add a category, favorites,
     * locked, deleted or unclassified filter.
     */
    @Override
    protected List<AbstractSearchResult> searchAllNotes(List<String> keywords) {
        // 全局搜索，类型2为笔记，类型1为分类
        List<IndexEntity> notesIndexes = ftsDao.findByTypesAndKeywords(2, 1, keywords);
        List<IndexEntity> categoryIndexes = ftsDao.findByTypesAndKeywords(1, 1, keywords);
        return buildSearchResults(notesIndexes, categoryIndexes, keywords);
    }

    /**
     * isSearchInAll goes unchanged to both the note query and the category query, so both lists
     * share one scope.
     */
    @Override
    protected List<AbstractSearchResult> searchInCategoryId(List<String> keywords, String categoryId,
        boolean isSearchInAll) {
        List<IndexEntity> notesIndexes = ftsDao
            .findInCategoryByTypesAndKeywords(2, 1, keywords, categoryId, isSearchInAll);
        List<IndexEntity> categoryIndexes = ftsDao
            .findInCategoryByTypesAndKeywords(1, 1, keywords, categoryId, isSearchInAll);
        return buildSearchResults(notesIndexes, categoryIndexes, keywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInFavorites(List<String> keywords) {
        // Both queries use the favorites variant, so notes and categories are filtered alike
        // before merging.
        List<IndexEntity> notesIndexes = ftsDao.findFavoritesByTypesAndKeywords(2, 1, keywords);
        List<IndexEntity> categoryIndexes = ftsDao.findFavoritesByTypesAndKeywords(1, 1, keywords);
        return buildSearchResults(notesIndexes, categoryIndexes, keywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInLocked(List<String> keywords) {
        // Both queries use the locked variant with the same type and keyword arguments as the
        // other search methods.
        List<IndexEntity> notesIndexes = ftsDao.findLockedByTypesAndKeywords(2, 1, keywords);
        List<IndexEntity> categoryIndexes = ftsDao.findLockedByTypesAndKeywords(1, 1, keywords);
        return buildSearchResults(notesIndexes, categoryIndexes, keywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInRecentDelete(List<String> keywords) {
        // Both queries use the recently-deleted variant, so deleted notes and categories are
        // merged the same way as live ones.
        List<IndexEntity> notesIndexes = ftsDao.findRecentDeletedByTypesAndKeywords(2, 1, keywords);
        List<IndexEntity> categoryIndexes = ftsDao.findRecentDeletedByTypesAndKeywords(1, 1, keywords);
        return buildSearchResults(notesIndexes, categoryIndexes, keywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInUnclassified(List<String> keywords) {
        List<IndexEntity> notesIndexes = ftsDao.findUnclassifiedByTypesAndKeywords(2, 1, keywords);
        List<IndexEntity> categoryIndexes = ftsDao.findUnclassifiedByTypesAndKeywords(1, 1, keywords);
        return buildSearchResults(notesIndexes, categoryIndexes, keywords);
    }

    /**
     * Packs results greedily, in list order, into pages of pageSize cells; an item that would
     * overflow a page starts the next one. Example with pageSize 12 and sizes 4, 4, 4, 6, 8: the
     * total reaches 12 at the third item, which closes page 1 and resets to 0. It then goes to 6
     * and to 14 at the fifth item, so page 2 closes and the total restarts at 8. The final check
     * counts that as page 3.
     */
    @Override
    protected int calcPageCount(@NonNull List<AbstractSearchResult> searchResults, int pageSize) {
        // 计算页数
        int pageCount = 0;
        int totalCount = 0;
        Logger.logInfoFormatted("TitleSearchHelper", "calculatePageCount -> pageSize:{0}", pageSize);
        for (AbstractSearchResult searchResult : searchResults) {
            int size = getResultSize(searchResult);
            totalCount += size;
            if (totalCount < pageSize) {
                // 不超过一页
                continue;
            }
            if (totalCount == pageSize) {
                // 正好一页结束
                pageCount++;
                totalCount = 0;
            } else {
                // 超出一页
                pageCount++;
                // The overflowing item opens the next page, so the total restarts at its own size
                // rather than at 0.
                totalCount = size;
            }
        }
        // Counts the partly filled last page; an empty list yields 0.
        if (totalCount > 0) {
            // 最后一页不满页
            pageCount++;
        }
        return pageCount;
    }

    /**
     * Repeats the packing of calcPageCount, but with 12 cells per page (6 in multi-window mode)
     * instead of pageSize. It returns a subList view of searchResults, not a copy. Example with
     * sizes 4, 4, 4, 6, 8, 4 and page 2: page 1 closes exactly at index 2, so index 3 becomes the
     * start. Index 4 overflows and closes page 2, so the result is subList(3, 4).
     */
    @Override
    protected List<AbstractSearchResult> getSubPage(List<AbstractSearchResult> searchResults, int pageSize, int totalPage, int currentPage) {
        Logger.logInfoFormatted("TitleSearchHelper", "getSubByPageInfo: pageSize {0}, totalPage {1}, currentPage {2}",
            pageSize, totalPage, currentPage);
        if (CollectionUtils.isEmpty(searchResults)) {
            Logger.logInfoFormatted("TitleSearchHelper", "getSubByPageInfo: source is empty");
            // An empty input is returned as is, before any page clamping.
            return searchResults;
        }
        int rightCurrentPage = clampPage(totalPage, currentPage);
        // 从页数开始计算
        int startIndex = 0;
        int lastIndex = 0;
        // 已经数完的页数
        int currentPageIndex = 0;
        // 当前页已占用的格子数
        int currentPageSize = 0;
        int renderGridCount = 12;
        if (ScreenUtils.isInMultiWindow()) {
            renderGridCount = 6;
        }
        boolean isStartValid = false;
        for (int i = 0; i < searchResults.size(); i++) {
            // 查询当前页开始位置
            if (!isStartValid && currentPageIndex == rightCurrentPage - 1) {
                startIndex = i;
                isStartValid = true;
            }
            AbstractSearchResult searchItem = searchResults.get(i);
            int count = getResultSize(searchItem);
            currentPageSize += count;
            if (currentPageSize < renderGridCount) {
                continue;
            }
            if (currentPageSize == renderGridCount) {
                currentPageIndex++;
                currentPageSize = 0;
                if (currentPageIndex == rightCurrentPage) {
                    // 右开区间，包含当前已查询的item,直接+1
                    lastIndex = i + 1;
                    // 处理数组越界，截取的终点不能大于数组
                    lastIndex = Math.min(lastIndex, searchResults.size());
                    break;
                }
                continue;
            }
            currentPageIndex++;
            // 查询当前页开始位置,当前item超过一页，重新计算索引
            if (!isStartValid && currentPageIndex == rightCurrentPage - 1) {
                // 更新起始位置，并重置
                startIndex = i;
                isStartValid = true;
            }
            if (currentPageIndex == rightCurrentPage) {
                // 截取不正好一页，此时索引为下一页开头index
                lastIndex = i;
                break;
            }
            // 超过一页，但还未到当前页，新页从当前item开始计数
            currentPageSize = count;
        }
        // A lastIndex of 0 means no end was found, so the page runs to the end of the list. If no
        // start was matched either, startIndex stays 0 and the whole list comes back.
        if (lastIndex != 0) {
            // 出现数字表示当前页有值，否则为最后一页
            return searchResults.subList(startIndex, lastIndex);
        }
        return searchResults.subList(startIndex, searchResults.size());
    }
}
