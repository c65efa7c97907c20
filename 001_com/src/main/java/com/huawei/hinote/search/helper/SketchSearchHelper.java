/*
 * Builds sketch search results, one per note, from full-text index entries. Each scope method
 * sends the numeric arguments 3 and 4 and the keywords to a differently scoped ftsDao query and
 * passes the entries to buildSearchResults. That method collects the owning page ids, loads the
 * pages and then their notes in two batched DAO calls, creates one NotePageSearchItem per loaded
 * note and hands the deduplicated entries with those maps to the inherited fillTextItems. Lock
 * state is carried from entries to pages to notes along the way.
 */
package com.huawei.hinote.search.helper;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.search.constant.SearchResultType;
import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.entity.IndexEntity;
import com.huawei.hinote.search.model.AbstractSearchResult;
import com.huawei.hinote.search.model.NotePageSearchItem;
import com.huawei.hinote.search.model.SketchSearchResult;
import com.huawei.hinote.search.model.TextSearchItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 根据搜索类型，搜索本地数据
 */
public class SketchSearchHelper extends AbstractSearchHelper {
    private static final String TAG = "SketchSearchHelper";

    public SketchSearchHelper() {
    }

    /**
     * Turns index entries into SketchSearchResults. Example: entries on P1 (locked), P1 again and
     * P2, with both pages in note N, give page keys P1 and P2, locked page P1, note key N, locked
     * note N and one result. Notes that getNotesById does not return keep a null item and are
     * skipped below.
     */
    private List<AbstractSearchResult> buildSearchResults(@NonNull List<IndexEntity> metaList, List<String> keywords) {
        if (metaList.isEmpty()) {
            Logger.logInfoFormatted(TAG, "metaEntities is empty.");
            return new ArrayList<>();
        }
        Logger.logInfoFormatted(TAG, "build search result start, meta size {0}, keywords size {1}",
                metaList.size(), keywords.size());
        // Page ids are entered with null values first so the key set can feed findByIds; a page
        // the DAO does not return stays mapped to null.
        Map<String/* page id */, NotePageEntity> unhandledPages = new HashMap<>(16);
        Set<String> unhandledLockedPages = new HashSet<>();
        for (IndexEntity meta : metaList) {
            String pageId = meta.getOwnerId();
            unhandledPages.put(pageId, null);
            if (meta.isOwnerLocked()) {
                unhandledLockedPages.add(pageId);
            }
        }
        List<NotePageEntity> pageList = NotePageDaoImpl.getInstance().findByIds(unhandledPages.keySet());
        // Note ids start with null items and are filled once the notes load; a note counts as
        // locked when any of its matched pages had a locked entry.
        Map<String, NotePageSearchItem> unhandledNotes = new HashMap<>(16);
        Set<String> unhandledLockedNotes = new HashSet<>();
        for (NotePageEntity page : pageList) {
            unhandledPages.put(page.getId(), page);
            unhandledNotes.put(page.getNotesId(), null);
            if (unhandledLockedPages.contains(page.getId())) {
                unhandledLockedNotes.add(page.getNotesId());
            }
        }
        List<NoteMainEntity> noteList = NotesMainDaoImpl.getInstance().getNotesById(unhandledNotes.keySet());
        for (NoteMainEntity note : noteList) {
            NotePageSearchItem item = buildNotePageItem(keywords, note);
            unhandledNotes.put(note.getId(), item);
        }
        Collection<IndexEntity> realMatchedList;
        Logger.logInfoFormatted(TAG, "search normal content, show note and page.");
        // Only the deduplicated entries reach fillTextItems, which receives the page, note and
        // locked-note maps built above.
        realMatchedList = dedupeIndexes(metaList);
        fillTextItems(SearchType.SKETCH, realMatchedList, unhandledPages, unhandledNotes, unhandledLockedNotes);
        List<AbstractSearchResult> results = new ArrayList<>(unhandledNotes.size());
        // Result order follows HashMap iteration over note ids.
        for (NotePageSearchItem result : unhandledNotes.values()) {
            if (result == null) {
                continue;
            }
            results.add(toSketchResult(result));
        }
        Logger.logInfoFormatted(TAG, "build search results finished.");
        return results;
    }

    /**
     * Sorts the item's page items by ascending page number in place, then copies the modified time
     * that buildNotePageItem took from the note.
     */
    @NonNull
    private SketchSearchResult toSketchResult(NotePageSearchItem item) {
        SketchSearchResult it = new SketchSearchResult();
        item.getPageItems().sort(Comparator.comparing(TextSearchItem::getPageNumber));
        it.setItem(item);
        it.setModifiedTime(item.getModifiedTime());
        return it;
    }

    /**
     * Every sketch item is tagged NOTE_AND_PAGE, keeps the keywords and takes the note's title and
     * modified time.
     */
    @NonNull
    private NotePageSearchItem buildNotePageItem(List<String> keywords, NoteMainEntity note) {
        NotePageSearchItem item = new NotePageSearchItem();
        item.setNote(note);
        item.setKeywords(keywords);
        item.setResultType(SearchResultType.NOTE_AND_PAGE);
        item.setTitle(note.getNoteTitle());
        item.setModifiedTime(note.getModifiedTime());
        return item;
    }

    /**
     * Searches every note; the other scope methods below differ only in which ftsDao query they
     * call, and the category one also passes cateId and searchSubCate through.
     */
    @Override
    protected List<AbstractSearchResult> searchAllNotes(List<String> searchKeywords) {
        List<IndexEntity> metaEntities = ftsDao.findByTypesAndKeywords(3, 4, searchKeywords);
        return buildSearchResults(metaEntities, searchKeywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInCategoryId(
            List<String> searchKeywords, String cateId, boolean searchSubCate) {
        List<IndexEntity> metaEntities = ftsDao.findInCategoryByTypesAndKeywords(3, 4,
                searchKeywords, cateId, searchSubCate);
        return buildSearchResults(metaEntities, searchKeywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInFavorites(List<String> searchKeywords) {
        List<IndexEntity> metaEntities = ftsDao.findFavoritesByTypesAndKeywords(3, 4,
                searchKeywords);
        return buildSearchResults(metaEntities, searchKeywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInLocked(List<String> searchKeywords) {
        // Lock flags are still taken from each entry's isOwnerLocked inside buildSearchResults.
        List<IndexEntity> metaEntities = ftsDao.findLockedByTypesAndKeywords(3, 4,
                searchKeywords);
        return buildSearchResults(metaEntities, searchKeywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInRecentDelete(List<String> searchKeywords) {
        List<IndexEntity> metaEntities = ftsDao.findRecentDeletedByTypesAndKeywords(3, 4, searchKeywords);
        return buildSearchResults(metaEntities, searchKeywords);
    }

    @Override
    protected List<AbstractSearchResult> searchInUnclassified(List<String> searchKeywords) {
        List<IndexEntity> metaEntities = ftsDao.findUnclassifiedByTypesAndKeywords(3, 4, searchKeywords);
        return buildSearchResults(metaEntities, searchKeywords);
    }
}
