/*
 * Implements each scope search with the full-text index: each scope gets matching index rows from
 * the FTS DAO and passes them to buildSearchResults. That method sorts the rows into id sets by
 * owner kind, then loads the matched pages, notes and folders. It turns folders into
 * CategorySearchItem results and notes into NotePageSearchItem results, attaching page hits
 * through the base class's dedupeIndexes and fillTextItems. The five id sets are instance fields
 * that are recreated at the start of each build and shared by collectIndexes and the loading
 * steps, so they hold the state of the most recent build.
 */
package com.huawei.hinote.search.helper;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.search.constant.SearchResultType;
import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.entity.IndexEntity;
import com.huawei.hinote.search.model.AbstractSearchResult;
import com.huawei.hinote.search.model.CategorySearchItem;
import com.huawei.hinote.search.model.FusionSearchResult;
import com.huawei.hinote.search.model.NotePageSearchItem;
import com.huawei.hinote.search.model.TextSearchItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 融合搜索辅助工具类
 *
 */
public class FusionSearchHelper extends AbstractSearchHelper {
    private static final String TAG = "FusionSearchHelper";
    /**
     * Filled by addIndexToIds and extended while pages load; initIdSets recreates all five sets
     * for each build.
     */
    private Set<String> pageIds;
    private Set<String> categoryIds;
    private Set<String> noteIds;
    private Set<String> flaggedNoteIds;
    private Set<String> flaggedPageIds;

    @Override
    protected List<AbstractSearchResult> searchAllNotes(List<String> keywords) {
        List<IndexEntity> indexes = ftsDao.findByKeywords(keywords);
        return buildSearchResults(indexes, keywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInUnclassified(List<String> keywords) {
        List<IndexEntity> indexes = ftsDao.findUnclassifiedByKeywords(keywords);
        return buildSearchResults(indexes, keywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInRecentDelete(List<String> keywords) {
        List<IndexEntity> indexes = ftsDao.findRecentDeletedByKeywords(keywords);
        return buildSearchResults(indexes, keywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInFavorites(List<String> keywords) {
        List<IndexEntity> indexes = ftsDao.findFavoritesByKeywords(keywords);
        return buildSearchResults(indexes, keywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInCategoryId(List<String> keywords, String targetCategoryUuid,
            boolean deleted) {
        List<IndexEntity> indexes = ftsDao.findInCategoryByKeywords(keywords, targetCategoryUuid, deleted);
        return buildSearchResults(indexes, keywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInLocked(List<String> keywords) {
        List<IndexEntity> indexes = ftsDao.findLockedByKeywords(keywords);
        return buildSearchResults(indexes, keywords);
    }

    private List<AbstractSearchResult> buildSearchResults(List<IndexEntity> indexes, List<String> keywords) {
        // An empty index list returns before the id sets are reset, so the sets keep the values
        // from the previous build.
        if (indexes.isEmpty()) {
            Logger.logWarnWithTag(TAG, "indexes is empty.");
            return new ArrayList<>();
        }
        Logger.logInfoFormatted(TAG, "buildSearchResults start, meta size {0}, keywords size {1}", indexes.size(),
            keywords.size());
        ArrayList<IndexEntity> pageIndices = new ArrayList<>();
        // Must run before the loads below, because it resets and fills pageIds, noteIds,
        // categoryIds and both flagged sets.
        collectIndexes(indexes, pageIndices);

        List<NotePageEntity> notePages = NotePageDaoImpl.getInstance().findByIds(pageIds);
        Map<String, NotePageEntity> pageMap = new HashMap<>();
        // Each loaded page adds its parent note to noteIds, so a note matched only through its
        // pages still gets a note item. A page flagged as locked marks its parent note as locked
        // too.
        for (NotePageEntity notePage : notePages) {
            String parentNoteId = notePage.getNotesId();
            if (flaggedPageIds.contains(notePage.getId())) {
                flaggedNoteIds.add(parentNoteId);
            }
            pageMap.put(notePage.getId(), notePage);
            if (noteIds.contains(parentNoteId)) {
                continue;
            }
            noteIds.add(parentNoteId);
        }
        // Notes are loaded after the page loop so that the parents of matched pages are included.
        List<NoteMainEntity> noteMains = NotesMainDaoImpl.getInstance().getNotesById(noteIds);

        List<AbstractSearchResult> results = new ArrayList<>();

        List<CategoryEntity> categories = AppDatabase.getInstance().getCategoryDao()
                .findByIds(new ArrayList<>(categoryIds));
        // Folder results are added first, but searchAbstractResults later re-sorts the whole list
        // by modification time.
        for (CategoryEntity category : categories) {
            results.add(buildCategoryResult(keywords, category));
        }

        Map<String, NotePageSearchItem> abstractSearchItemMap = buildNoteItemMap(keywords, noteMains);
        // Only page rows reach dedupeIndexes, because addIndexToIds sent folder and note rows to
        // the id sets only.
        Collection<IndexEntity> dedupedPageIndices = dedupeIndexes(pageIndices);

        // 填充ftsMetas对应的文本搜索结果
        fillTextItems(SearchType.ALL, dedupedPageIndices, pageMap, abstractSearchItemMap, flaggedNoteIds);
        // 将搜索结果添加到列表
        for (NotePageSearchItem abstractSearchItem : abstractSearchItemMap.values()) {
            // Notes that fillTextItems removed as locked are missing here; with SearchType.ALL, a
            // locked note whose title matches stays in the results, without page hits.
            results.add(buildNoteResult(abstractSearchItem));
        }
        Logger.logInfoFormatted(TAG, "buildSearchResults end.");
        return results;
    }

    private void collectIndexes(List<IndexEntity> indexes, List<IndexEntity> pageIndices) {
        initIdSets();
        indexes.forEach((index) -> addIndexToIds(pageIndices, index));
    }

    private void initIdSets() {
        pageIds = new CopyOnWriteArraySet<>();
        noteIds = new CopyOnWriteArraySet<>();
        categoryIds = new CopyOnWriteArraySet<>();
        flaggedPageIds = new CopyOnWriteArraySet<>();
        flaggedNoteIds = new CopyOnWriteArraySet<>();
    }

    /**
     * Only page rows are kept in pageIndices; folder and note rows keep just their ids. A locked
     * owner is also recorded in the matching flagged set, for notes or for pages.
     */
    private void addIndexToIds(List pageIndices, IndexEntity ftsMeta) {
        int ownerType = ftsMeta.getOwnerType();
        boolean ownerLocked = ftsMeta.isOwnerLocked();
        // 1: 文件夹, 2: 笔记, 其余: 页
        if (ownerType == 1) {
            categoryIds.add(ftsMeta.getOwnerId());
        } else if (ownerType == 2) {
            noteIds.add(ftsMeta.getOwnerId());
            if (ownerLocked) {
                flaggedNoteIds.add(ftsMeta.getOwnerId());
            }
        } else {
            pageIds.add(ftsMeta.getOwnerId());
            pageIndices.add(ftsMeta);
            if (ownerLocked) {
                flaggedPageIds.add(ftsMeta.getOwnerId());
            }
        }
    }

    @NonNull
    private Map<String, NotePageSearchItem> buildNoteItemMap(List<String> keywords, List<NoteMainEntity> noteMains) {
        Map<String, NotePageSearchItem> abstractSearchItemMap = new HashMap<>();
        for (NoteMainEntity noteMain : noteMains) {
            NotePageSearchItem noteItem = new NotePageSearchItem();
            noteItem.setNote(noteMain);
            noteItem.setKeywords(keywords);
            noteItem.setResultType(SearchResultType.NOTE_AND_PAGE);
            noteItem.setTitle(noteMain.getNoteTitle());
            noteItem.setModifiedTime(noteMain.getModifiedTime());
            // Keyed by note id so that fillTextItems can find the note item for each page through
            // the page's notesId.
            abstractSearchItemMap.put(noteMain.getId(), noteItem);
        }
        return abstractSearchItemMap;
    }

    private FusionSearchResult buildCategoryResult(List<String> keywords, CategoryEntity category) {
        FusionSearchResult result = new FusionSearchResult();
        result.setModifiedTime(category.getModifiedTime());
        CategorySearchItem categorySearchItem = new CategorySearchItem();

        categorySearchItem.setKeywords(keywords);
        categorySearchItem.setCategory(category);
        categorySearchItem.setModifiedTime(category.getModifiedTime());
        categorySearchItem.setTitle(category.getName());
        // Each folder result runs extra queries for its note count, child folders and child notes;
        // fillChildList then filters and sorts the children.
        categorySearchItem.setNotebookCount(NotebookContainer.getInstance().countNotesInCategory(category.getId()));
        categorySearchItem.setChildCategories(
                AppDatabase.getInstance().getCategoryDao().getChildCategoryById(category.getId()));
        categorySearchItem.setNotes(NotesMainDaoImpl.getInstance().getNotesByParentId(category.getId()));
        categorySearchItem.setResultType(SearchResultType.CATEGORY);
        categorySearchItem.setFavorite(category.getIsFavorite());

        // CategorySearchItem填充childList
        fillChildList(categorySearchItem);

        result.setItem(categorySearchItem);
        return result;
    }

    @NonNull
    private FusionSearchResult buildNoteResult(NotePageSearchItem abstractSearchItem) {
        FusionSearchResult result;
        result = new FusionSearchResult();
        // 先按页码排序
        abstractSearchItem.getPageItems().sort(Comparator.comparing(TextSearchItem::getPageNumber));
        result.setItem(abstractSearchItem);
        // The result takes the note's modified time, not the time of any page hit.
        result.setModifiedTime(abstractSearchItem.getModifiedTime());
        return result;
    }
}
