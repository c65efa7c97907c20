/*
 * Finds, within a given set of pages, the index entries whose text holds the whole search string
 * and turns them into one result per page carrying the hit rectangles. searchContent, called from
 * the page-scoped search in SearchInAbstractSearchHelper, fetches entries from ftsDao for the
 * split keywords, getMatchingIndexEntities narrows them with a case-insensitive substring test,
 * and buildSearchResults groups the survivors by owner page. On each page, rectangles with equal
 * coordinates are dropped, and removeContainedRects discards rectangles that enclose another
 * within a 0.1 tolerance, so the innermost hits remain. The category, favorites, locked, recently
 * deleted, unclassified and all-notes entry points return empty lists, so this helper yields
 * results only through searchContent.
 */
package com.huawei.hinote.search.helper;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.entity.IndexEntity;
import com.huawei.hinote.search.model.AbstractSearchResult;
import com.huawei.hinote.search.model.NotePageSearchItem;
import com.huawei.hinote.search.model.NoteSearchResult;
import com.huawei.hinote.search.model.TextSearchItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/*package */class NoteSearchHelper extends SearchInAbstractSearchHelper {
    private static final String TAG = "NoteSearchHelper";

    /**
     * Slack added on every side when testing containment, so a rectangle that pokes out of another
     * by at most 0.1 on any edge still counts as inside it.
     */
    private static final float TOLERANCE = 0.1F;

    /**
     * Wraps a page item in a NoteSearchResult after sorting its page items by page number in
     * place. Items built by buildSearchResults hold rectangles of a single page, so all keys are
     * equal and, because List.sort is stable, their order is unchanged.
     */
    @NonNull
    private NoteSearchResult toNoteSearchResult(NotePageSearchItem item) {
        NoteSearchResult noteSearchResult = new NoteSearchResult();
        item.getPageItems().sort(Comparator.comparing(TextSearchItem::getPageNumber));
        noteSearchResult.setItem(item);
        noteSearchResult.setModifiedTime(item.getModifiedTime());
        return noteSearchResult;
    }

    /**
     * Returns one NoteSearchResult per distinct owner page id among the entries, and an empty list
     * for empty input. Result order follows HashMap iteration over page ids;
     * SearchInAbstractSearchHelper.cacheResults later re-sorts the list by modified time.
     */
    private List<AbstractSearchResult> buildSearchResults(List<IndexEntity> metaEntities, List<String> keywords) {
        if (CollectionUtils.isEmpty(metaEntities)) {
            Logger.logInfoFormatted(TAG, "metaEntities is empty.");
            return CollectionUtils.newEmptyArrayList();
        }
        Logger.logInfoFormatted(TAG, "buildSearchResultsBy start, meta size {0}, keywords size {1}",
                metaEntities.size(), keywords.size());
        // Maps each owner page id to the rectangles of all its entries, in entry order; entries on
        // pages P1, P2, P1 give P1 with two rects and P2 with one.
        Map<String, List<RectF>> hitRows = metaEntities.stream()
                .collect(Collectors.groupingBy(IndexEntity::getOwnerId,
                        Collectors.mapping(IndexEntity::getRect, Collectors.toList())));
        for (Map.Entry<String, List<RectF>> entry : hitRows.entrySet()) {
            // Passing through a HashSet drops rectangles with equal coordinates, since RectF
            // compares by value, but loses entry order, and that order decides which of two
            // near-equal rectangles removeContainedRects keeps.
            List<RectF> targetRects = removeContainedRects(new ArrayList<>(new HashSet<>(entry.getValue())));
            hitRows.put(entry.getKey(), targetRects);
        }
        // The note is resolved once, from the first entry's page, and the same NoteMainEntity is
        // set on every page result built below.
        String samplePageId = metaEntities.get(0).getOwnerId();
        NotePageEntity samplePageInfo = NotePageDaoImpl.getInstance().getPageInfo(samplePageId);
        String noteId = samplePageInfo.getNotesId();
        NoteMainEntity noteEntity = NotesMainDaoImpl.getInstance().getNote(noteId);
        List<AbstractSearchResult> results = new ArrayList<>();
        for (Map.Entry<String, List<RectF>> entry : hitRows.entrySet()) {
            NotePageSearchItem notePageSearchItem = new NotePageSearchItem();
            notePageSearchItem.setNote(noteEntity);
            notePageSearchItem.setKeywords(keywords);
            List<RectF> targetPageRects = entry.getValue();
            NotePageEntity pageEntity = NotePageDaoImpl.getInstance().getPageInfo(entry.getKey());
            // Loads the page's bookmarks onto the page entity before that entity is shared by
            // every TextSearchItem of the page.
            pageEntity.setPageBookMarks(AppDatabase.getInstance().getBookMarkDao().getEntitiesByPageId(pageEntity.getId()));
            List<TextSearchItem> pageItems = new ArrayList<>();
            // One TextSearchItem per remaining rectangle, all pointing at the same page entity and
            // page number.
            for (RectF targetPageRect : targetPageRects) {
                TextSearchItem textSearchItem = new TextSearchItem();
                textSearchItem.setPage(pageEntity);
                textSearchItem.setPageNumber(pageEntity.getPageNumber());
                textSearchItem.setBounds(targetPageRect);
                pageItems.add(textSearchItem);
            }
            notePageSearchItem.setPageItems(pageItems);
            results.add(toNoteSearchResult(notePageSearchItem));
        }
        Logger.logInfoFormatted(TAG, "build search results finished.");
        return results;
    }

    /**
     * True when item lies inside container widened by TOLERANCE on each side; container
     * (0,0,10,10) holds item (0,0,10.05,10) because 10.05 <= 10.1.
     */
    private boolean rectContainsWithTolerance(RectF container, RectF item) {
        return container.left - TOLERANCE <= item.left && container.right + TOLERANCE >= item.right
                && container.top - TOLERANCE <= item.top && container.bottom + TOLERANCE >= item.bottom;
    }

    /**
     * Keeps, in input order, only entries whose content contains the full search string ignoring
     * case; an empty entry list or empty string logs a warning and yields an empty list.
     */
    private List<IndexEntity> getMatchingIndexEntities(List<IndexEntity> indexEntities, String keyword) {
        if (CollectionUtils.isEmpty(indexEntities) || StringUtils.isEmpty(keyword)) {
            Logger.logWarnWithTag(TAG, "getMatchingIndexEntity->params is error");
            return CollectionUtils.newEmptyArrayList();
        }
        return indexEntities.stream().filter(entity -> matchesKeyword(keyword, entity)).collect(Collectors.toList());
    }

    /**
     * Marks every rectangle that encloses another and returns the rest, testing each ordered pair,
     * so the cost grows with the square of the count. Example: with A=(0,0,10,10) at index 0 and
     * B=(2,2,5,5) at index 1, the pair first=A, second=B fails the first test, reaches the else
     * branch and marks A, so only B is returned.
     */
    private List<RectF> removeContainedRects(List<RectF> rects) {
        final Set<RectF> needDeleteRects = new HashSet<>();
        for (int firstIndex = 0; firstIndex < rects.size(); firstIndex++) {
            RectF firstRect = rects.get(firstIndex);
            for (int secondIndex = 0; secondIndex < rects.size(); secondIndex++) {
                if (firstIndex == secondIndex) {
                    continue;
                }
                RectF secondRect = rects.get(secondIndex);
                if (null == firstRect || null == secondRect) {
                    continue;
                }
                // When secondRect holds firstRect, the enclosing secondRect is marked for removal.
                // In the mirror case, firstRect is marked instead. Of two rects that hold each
                // other, the one with the lower index is kept.
                if (rectContainsWithTolerance(secondRect, firstRect)
                        && !(secondIndex < firstIndex && rectContainsWithTolerance(firstRect, secondRect))) {
                    needDeleteRects.add(secondRect);
                } else if (rectContainsWithTolerance(firstRect, secondRect)) {
                    needDeleteRects.add(firstRect);
                }
            }
        }
        List<RectF> resultList = new ArrayList<>(rects);
        // Removal tests set membership by RectF value equality, so every element equal to a marked
        // rectangle goes.
        resultList.removeIf(it -> needDeleteRects.contains(it));
        return resultList;
    }

    /**
     * Compares lowercase forms under Locale.ROOT, so content "Hello World" matches "WORLD";
     * content that StringUtils.isEmpty reports as empty never matches.
     */
    private static boolean matchesKeyword(String keyword, IndexEntity indexEntity) {
        return !StringUtils.isEmpty(indexEntity.getContent())
                && indexEntity.getContent().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /**
     * This and the five scope searches below return empty lists for this helper.
     */
    @Override
    protected List<AbstractSearchResult> searchInUnclassified(List<String> keywords) {
        return CollectionUtils.newEmptyArrayList();
    }

    @Override
    protected List<AbstractSearchResult> searchInLocked(List<String> keywords) {
        return CollectionUtils.newEmptyArrayList();
    }

    @Override
    protected List<AbstractSearchResult> searchInRecentDelete(List<String> keywords) {
        return CollectionUtils.newEmptyArrayList();
    }

    @Override
    protected List<AbstractSearchResult> searchAllNotes(List<String> keywords) {
        return CollectionUtils.newEmptyArrayList();
    }

    @Override
    protected List<AbstractSearchResult> searchInCategoryId(
            List<String> keywords, String categoryId, boolean isSubCategories) {
        return CollectionUtils.newEmptyArrayList();
    }

    @Override
    protected List<AbstractSearchResult> searchInFavorites(List<String> keywords) {
        return CollectionUtils.newEmptyArrayList();
    }

    /**
     * Entries returned by ftsDao for the keyword list are kept only if their content contains the
     * whole search string, so a hit on one keyword without the full string is dropped before
     * results are built.
     */
    @Override
    protected List<AbstractSearchResult> searchContent(String searchContent, List<String> keywords, List<String> pageIds, SearchType searchType) {
        List<IndexEntity> indexEntities = ftsDao.findInNoteByKeywords(keywords, pageIds, searchType);

        List<IndexEntity> resultEntities = getMatchingIndexEntities(indexEntities, searchContent);

        return buildSearchResults(resultEntities, keywords);
    }
}
