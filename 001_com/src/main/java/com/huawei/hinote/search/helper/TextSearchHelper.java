/*
 * Builds text search results, one per note, from full-text index entries. Each scope method runs
 * its ftsDao query twice, with second argument 3 and then 5, appends the second list to the first
 * and passes the combined list to buildSearchResults. That method resolves page ids to pages and
 * pages to notes in two batched DAO calls, creates one NotePageSearchItem per note and hands the
 * deduplicated entries with those maps to the inherited fillTextItems. Each item is then wrapped
 * in a TextSearchResult with its page items sorted by page number.
 */
package com.huawei.hinote.search.helper;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.search.constant.SearchResultType;
import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.entity.IndexEntity;
import com.huawei.hinote.search.model.AbstractSearchResult;
import com.huawei.hinote.search.model.NotePageSearchItem;
import com.huawei.hinote.search.model.TextSearchItem;
import com.huawei.hinote.search.model.TextSearchResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 文本内容的搜索处理类
 */
public class TextSearchHelper extends AbstractSearchHelper {
    private static final String TAG = "TextSearchHelper";

    public TextSearchHelper() {
    }

    /**
     * 根据数据库搜索到的数据，构造搜索结果
     */
    private List<AbstractSearchResult> buildSearchResults(List<IndexEntity> indexEntities, List<String> keywords) {
        // Empty input logs a warning and returns a new empty list without touching the DAOs.
        if (indexEntities.isEmpty()) {
            Logger.logWarnWithTag(TAG, "indexes is empty.");
            return new ArrayList<>();
        }
        Logger.logDebugFormatted(TAG, "buildSearchResultBy: indexes size {0}", indexEntities.size());
        // Page ids collected with null placeholders; entries from both queries land on the same
        // key, so a page hit by both is looked up once. A page with any locked entry goes into
        // unhandledLockedPages.
        Map<String, NotePageEntity> unhandledPages = new HashMap<>(16);
        Set<String> unhandledLockedPages = new HashSet<>();
        for (IndexEntity entity : indexEntities) {
            String pageId = entity.getOwnerId();
            unhandledPages.put(pageId, null);
            if (entity.isOwnerLocked()) {
                unhandledLockedPages.add(pageId);
            }
        }
        List<NotePageEntity> pageEntities = NotePageDaoImpl.getInstance().findByIds(unhandledPages.keySet());
        // Notes keyed by id gather their pages; a note becomes locked when one of its pages is in
        // unhandledLockedPages. Example: pages P1 (locked) and P2 of note N give one note key N,
        // also listed as locked.
        Map<String, NotePageSearchItem> unhandledNotes = new HashMap<>(16);
        Set<String> unhandledLockedNotes = new HashSet<>();
        for (NotePageEntity entity : pageEntities) {
            unhandledPages.put(entity.getId(), entity);
            unhandledNotes.put(entity.getNotesId(), null);
            if (unhandledLockedPages.contains(entity.getId())) {
                unhandledLockedNotes.add(entity.getNotesId());
            }
        }
        // Each loaded note gets its item; the result list below has one element per note key.
        List<NoteMainEntity> noteEntities = NotesMainDaoImpl.getInstance().getNotesById(unhandledNotes.keySet());
        for (NoteMainEntity entity : noteEntities) {
            NotePageSearchItem item = buildNotePageItem(keywords, entity);
            unhandledNotes.put(entity.getId(), item);
        }
        Collection<IndexEntity> realMatchedList;
        // fillTextItems receives the deduplicated entries, the maps built above and
        // SearchType.TEXT.
        realMatchedList = dedupeIndexes(indexEntities);
        fillTextItems(SearchType.TEXT, realMatchedList, unhandledPages, unhandledNotes, unhandledLockedNotes);
        List<AbstractSearchResult> results = new ArrayList<>(unhandledNotes.size());
        for (NotePageSearchItem result : unhandledNotes.values()) {
            results.add(toTextResult(result));
        }
        return results;
    }

    /**
     * Sorts page items by ascending page number in place and copies the modified time that
     * buildNotePageItem took from the note.
     */
    private TextSearchResult toTextResult(NotePageSearchItem it) {
        TextSearchResult result = new TextSearchResult();
        it.getPageItems().sort(Comparator.comparing(TextSearchItem::getPageNumber));
        result.setItem(it);
        result.setModifiedTime(it.getModifiedTime());
        return result;
    }

    /**
     * NOTE_AND_PAGE type, note title and note modified time, with the keywords kept for the
     * result.
     */
    @NonNull
    private NotePageSearchItem buildNotePageItem(List<String> keywords, NoteMainEntity it) {
        NotePageSearchItem item = new NotePageSearchItem();
        item.setNote(it);
        item.setKeywords(keywords);
        item.setResultType(SearchResultType.NOTE_AND_PAGE);
        item.setTitle(it.getNoteTitle());
        item.setModifiedTime(it.getModifiedTime());
        return item;
    }

    @Override
    protected List<AbstractSearchResult> searchAllNotes(List<String> searchKeywords) {
        // The combined list holds all entries for argument 3 followed by all for 5;
        // buildSearchResults merges them by page and note id.
        List<IndexEntity> indexEntities = ftsDao.findByTypesAndKeywords(3, 3, searchKeywords);
        indexEntities.addAll(ftsDao.findByTypesAndKeywords(3, 5, searchKeywords));
        return buildSearchResults(indexEntities, searchKeywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInCategoryId(
            List<String> searchKeywords, String cateId, boolean searchSubCate) {
        // The only scope here that returns early on an empty keyword list; cateId and
        // searchSubCate pass through to both queries.
        if (CollectionUtils.isEmpty(searchKeywords)) {
            Logger.logWarnWithTag(TAG, "search keywords is empty.");
            return CollectionUtils.newEmptyArrayList();
        }
        List<IndexEntity> indexEntities = ftsDao.findInCategoryByTypesAndKeywords(
                3, 3, searchKeywords, cateId, searchSubCate);
        List<IndexEntity> phoneticIndexEntities = ftsDao.findInCategoryByTypesAndKeywords(
                3, 5, searchKeywords, cateId, searchSubCate);
        indexEntities.addAll(phoneticIndexEntities);
        return buildSearchResults(indexEntities, searchKeywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInFavorites(List<String> searchKeywords) {
        // Same two-query pattern, scoped to favorites.
        List<IndexEntity> metaEntities = ftsDao.findFavoritesByTypesAndKeywords(3, 3, searchKeywords);
        metaEntities.addAll(ftsDao.findFavoritesByTypesAndKeywords(3, 5, searchKeywords));
        return buildSearchResults(metaEntities, searchKeywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInLocked(List<String> searchKeywords) {
        // Locked scope; lock flags are still read from each entry inside buildSearchResults.
        List<IndexEntity> metaEntities = ftsDao.findLockedByTypesAndKeywords(3, 3, searchKeywords);
        metaEntities.addAll(ftsDao.findLockedByTypesAndKeywords(3, 5, searchKeywords));
        return buildSearchResults(metaEntities, searchKeywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInRecentDelete(List<String> searchKeywords) {
        List<IndexEntity> metaEntities = ftsDao.findRecentDeletedByTypesAndKeywords(3, 3, searchKeywords);
        metaEntities.addAll(ftsDao.findRecentDeletedByTypesAndKeywords(3, 5, searchKeywords));
        return buildSearchResults(metaEntities, searchKeywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInUnclassified(List<String> searchKeywords) {
        // Unclassified scope, same two-query pattern as the others.
        List<IndexEntity> metaEntities = ftsDao.findUnclassifiedByTypesAndKeywords(3, 3, searchKeywords);
        metaEntities.addAll(ftsDao.findUnclassifiedByTypesAndKeywords(3, 5, searchKeywords));
        return buildSearchResults(metaEntities, searchKeywords);
    }
}
