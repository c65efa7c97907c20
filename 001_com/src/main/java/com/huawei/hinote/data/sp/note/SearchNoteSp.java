/*
 * Persists search state in the "search_note_sp" store: a keyword history capped at 15, a list of
 * recently opened note ids capped at 10, a first-full-scan flag and an index version. Both lists
 * are stored as JSON string arrays. Every add or remove reads the whole list, edits it in memory
 * and writes it back through saveSearchNotes or saveRecentNotes, which apply the caps and
 * filtering. Recent-note saves also replace a copy of the preset note with the preset note itself,
 * using ids from PresetNoteEditSp.
 */
package com.huawei.hinote.data.sp.note;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 文件描述：搜索记录
 * 最近搜索关键词、最近打开笔记、是否已完成首次全量扫描、索引版本号等。
 */
public class SearchNoteSp {

    private static final Long invalidId = -1L;
    private static final SpUtils spUtils = SpUtils.newInstance();

    /**
     * Removes only the first occurrence; addRecentNote removes an id before reinserting it, so
     * lists built through it hold each id once.
     */
    public static void removeRecentNote(String moveNoteId) {
        List<String> recentNotes = getRecentNotes();
        recentNotes.remove(moveNoteId);
        saveRecentNotes(recentNotes);
    }

    /**
     * An empty list returns early without rewriting the store.
     */
    public static void removeRecentNotes(List<String> deleteNoteIds) {
        if (CollectionUtils.isEmpty(deleteNoteIds)) {
            return;
        }
        List<String> recentNotes = getRecentNotes();
        for (String noteId : deleteNoteIds) {
            recentNotes.remove(noteId);
        }
        saveRecentNotes(recentNotes);
    }

    public static SpEditor searchEditor() {
        return spUtils.openEditor("search_note_sp");
    }

    public static int getSearchIndexVersion() {
        // Defaults to 0 when no version has been saved.
        int indexesVersion = searchQuery().getIntOrDefault("key_search_index_version", 0);
        Logger.logInfoFormatted("SearchNoteSp", "getIndexesVersion: current {0}", indexesVersion);
        return indexesVersion;
    }

    public static List<String> getRecentNotes() {
        String recentNoteIdsStr = searchQuery().getString("key_search_recent_note");
        // A missing or empty value yields a new empty list rather than null.
        if (TextUtils.isEmpty(recentNoteIdsStr)) {
            return new ArrayList<>();
        }
        return JSONArray.parseArray(recentNoteIdsStr, String.class);
    }

    public static List<String> getSearchNotes() {
        String searchNotesStr = searchQuery().getString("key_search_note");
        if (TextUtils.isEmpty(searchNotesStr)) {
            return new ArrayList<>();
        }
        List<String> searchNotes = JSONArray.parseArray(searchNotesStr, String.class);
        // Truncates before filtering, so blank entries among the first 15 leave the result shorter
        // than 15.
        if (searchNotes.size() > 15) {
            searchNotes = searchNotes.subList(0, 15);
        }

        return searchNotes.stream().filter(SearchNoteSp::isValidKeyword).collect(Collectors.toList());
    }

    public static boolean hasFinishedFirstFullScan() {
        // Defaults to false until setFirstFullScanDone stores a value.
        return searchQuery().getBooleanOrDefault("key_has_finished_first_full_scan", false);
    }

    /**
     * Rejects null, empty and whitespace-only strings; for example, "  " fails because it trims to
     * empty.
     */
    private static boolean isValidKeyword(String keyword) {
        return !TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim());
    }

    private static boolean isValidNoteTitle(String title) {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(title.trim());
    }

    /**
     * If no copy id is stored, equals(null) is false and no id is treated as a copy.
     */
    private static boolean isPresetCopy(String noteId) {
        return noteId.equals(PresetNoteEditSp.getPresetCopiedId());
    }

    public static void saveSearchNotes(List<String> editList) {
        // Null is treated as an empty list, so the stored value becomes an empty JSON array.
        if (editList == null) {
            editList = Collections.emptyList();
        }
        // Blank entries are dropped first and then the first 15 are kept; for example, 17 entries
        // with one blank give 16, which are cut to 15.
        editList = editList.stream().filter(SearchNoteSp::isValidNoteTitle).collect(Collectors.toList());
        if (editList.size() > 15) {
            editList = editList.subList(0, 15);
        }
        SpEditor editor = searchEditor();
        editor.putString("key_search_note", JSON.toJSONString(editList));
    }

    // 预置笔记的副本被移除时，以预置笔记本身替代
    public static void saveRecentNotes(List<String> noteIds) {
        if (noteIds == null) {
            noteIds = Collections.emptyList();
        }
        // Keeps the first 10 ids, which are the most recent when the list was built by
        // addRecentNote.
        if (noteIds.size() > 10) {
            noteIds = noteIds.subList(0, 10);
        }
        // With copy id C and preset id P absent, [C, x, y] becomes [x, y, P]; the replacement goes
        // to the end, not to C's position.
        boolean hasRemovePresetCopyId = noteIds.removeIf(SearchNoteSp::isPresetCopy);
        if (hasRemovePresetCopyId && !noteIds.contains(PresetNoteEditSp.getPresetNoteId())) {
            Logger.logDebugFormatted("SearchNoteSp", "putAllOpenNoteIds->isRemovePresetCopyId is true");
            noteIds.add(PresetNoteEditSp.getPresetNoteId());
        }
        SpEditor editor = searchEditor();
        editor.putString("key_search_recent_note", JSON.toJSONString(noteIds));
    }

    public static void addSearchNote(String keyword) {
        // Whitespace-only keywords are rejected; all others are stored trimmed.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            Logger.logWarnWithTag("SearchNoteSp", "keyword is empty or empty after trim");
            return;
        }
        List<String> searchNotes = getSearchNotes();
        // Removing the trimmed form first moves a repeated keyword to the front instead of
        // duplicating it; for example, [a, b] plus " b " gives [b, a].
        searchNotes.remove(keyword.trim());
        searchNotes.add(0, keyword.trim());
        saveSearchNotes(searchNotes);
    }

    @Deprecated
    public static void putDeadlineTime(Long time) {
        searchEditor().putLong("key_search_recent_open_note_deadline_time", time);
    }

    public static void addRecentNote(String newNodeId) {
        List<String> noteIds = getRecentNotes();
        if (noteIds != null) {
            noteIds.remove(newNodeId);
            // The new id goes to the front, and saveRecentNotes then drops anything past 10, so
            // the oldest id falls off when an 11th is added.
            noteIds.add(0, newNodeId);
        }
        saveRecentNotes(noteIds);
    }

    public static SpQuery searchQuery() {
        return spUtils.openQuery("search_note_sp");
    }

    public static void setFirstFullScanDone(boolean done) {
        Logger.logDebugFormatted("SearchNoteSp", "setHasFinishedFirstFullScan: {0}", done);
        searchEditor().putBoolean("key_has_finished_first_full_scan", done);
    }

    public static void saveIndexVersion(int version) {
        // The old version is read only for the log; the new one is written unconditionally, even
        // when it is lower.
        int oldVersion = searchQuery().getIntOrDefault("key_search_index_version", 0);
        Logger.logInfoFormatted("SearchNoteSp", "updateIndexesVersion: oldVersion {0}, new version {1}",
                oldVersion, version);
        searchEditor().putInt("key_search_index_version", version);
    }
}
