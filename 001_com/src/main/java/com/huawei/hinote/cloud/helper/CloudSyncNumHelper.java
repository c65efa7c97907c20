package com.huawei.hinote.cloud.helper;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Category Cloud Synchronous Data Count Class
 */
public class CloudSyncNumHelper {
    private static final String TAG = "CloudUploadNumHelper";

    /**
     * Failed IDs keyed by error code; values are copy-on-write lists, except those put in directly
     * from the caller's map on "memonote".
     */
    private final Map<Integer, List<String>> noteIdsByType = new ConcurrentHashMap<>();

    /**
     * Note IDs to sync, keyed by the operator code; each set is cleared and refilled by
     * updateSyncNoteIds.
     */
    private final Map<Integer, Set<String>> syncNoteIdsByType = new ConcurrentHashMap<>();
    private final Map<Integer, Set<String>> categoryIdsByType = new ConcurrentHashMap<>();
    /**
     * Plain field with no volatile or lock, so a write on one thread is not guaranteed visible on
     * another.
     */
    private boolean isSyncing = false;
    private final Set<String> pendingIds = new CopyOnWriteArraySet<>(); // 待上云note id
    private final Set<String> addedNoteUuids = new CopyOnWriteArraySet<>(); // 本次同步新增的note id
    private volatile boolean isHmwNoteAdded = false; // 本次同步是否新增了手写笔记

    /**
     * Sets whether to enable cloud synchronization
     *
     * @param bInSyncing If enabling cloud synchronization, true; if disabling cloud synchronization, false
     */
    public void setSyncing(boolean bInSyncing) {
        isSyncing = bInSyncing;
    }

    public Set<String> getAddedNoteUuids() {
        return addedNoteUuids;
    }

    public boolean isHmwNoteAdded() {
        return isHmwNoteAdded;
    }

    public void setHmwNoteAdded(boolean isAdded) {
        isHmwNoteAdded = isAdded;
    }

    public void resetAddedNotes() {
        addedNoteUuids.clear();
    }

    /**
     * Obtain whether cloud synchronization is enabled
     *
     * @return isSyncing Whether cloud synchronization is enabled
     */
    public boolean isSyncing() {
        return isSyncing;
    }

    /**
     * Method Description: Add upload failed data, including notes, tags, and pages
     *
     * @param dataType      string format. "memonote" is for note. "memopage" is for page. "memotag" is for tag.
     * @param failErrorMap  failed data group. The key is the error code, and the value is the failed note Id list.
     */
    public void updateUploadFailures(String dataType, Map<Integer, List<String>> failErrorMap) {
        // An unknown dataType, or a null one, which makes the switch throw, records nothing.
        Logger.logDebugFormatted(TAG, "updateNoteUploadFail dataType:{0}", dataType);
        if (failErrorMap == null) {
            Logger.logWarnWithTag(TAG, "updateNoteUploadFail failErrorMap is null");
            return;
        }
        //Filter data with null primary key or value
        Map<Integer, List<String>> realMap = failErrorMap.entrySet().stream()
            .filter(CloudSyncNumHelper::isValidEntry)
            .collect(Collectors.toMap(Entry::getKey, Entry::getValue));
        switch (dataType) {
            case "memonote": {
                // Replaces any list already held for the same error code rather than merging, and
                // keeps the caller's list object.
                noteIdsByType.putAll(realMap);
                break;
            }
            case "memopage": {
                // Page failures are recorded under the owning note's ID, so a note with several
                // failed pages counts once per code.
                realMap.forEach(this::addNoteIdsOfPages);
                break;
            }
            case "memotag": {
                // Tag failures are likewise recorded under the owning note's ID looked up from the
                // recording-tag table.
                realMap.forEach(this::addNoteIdsOfNotes);
                break;
            }
            default:
                break;
        }
    }

    private static boolean isValidEntry(Entry<Integer, List<String>> entry) {
        return entry.getKey() != null && entry.getValue() != null;
    }

    private void addNoteIdsOfPages(Integer key, List<String> value) {
        value.forEach((pageId) -> addNoteIdOfPage(key, pageId));
    }

    private void addNoteIdOfPage(Integer key, String pageId) {
        NotePageEntity pageInfo = NotePageDaoImpl.getInstance().getPageInfo(pageId);
        // A page missing from the database is recorded under the empty string, so it still adds
        // one to the count.
        String noteId = Optional.ofNullable(pageInfo).map(NotePageEntity::getNotesId).orElse("");
        addEntry(key, noteId);
    }

    private void addNoteIdsOfNotes(Integer key, List<String> value) {
        value.forEach((noteId) -> addNoteIdOfNote(key, noteId));
    }

    private void addNoteIdOfNote(Integer key, String noteId) {
        // The lookup result is stored as is, including null, which is deduplicated like any other
        // value.
        String noteRecod = AppDatabase.getInstance().getRecordingTagDao().findNoteIdById(noteId);
        addEntry(key, noteRecod);
    }

    /**
     * Adds noteId to the list for key only if it is not already there, creating a copy-on-write
     * list on first use.
     */
    private void addEntry(Integer key, String noteId) {
        List<String> entryList;
        // containsKey then put is not atomic; two threads adding the first entry for a key can
        // each create a list, and one list is lost.
        if (noteIdsByType.containsKey(key)) {
            entryList = noteIdsByType.get(key);
        } else {
            entryList = CollectionUtils.newCopyOnWriteArrayList();
            noteIdsByType.put(key, entryList);
        }
        if (!entryList.contains(noteId)) {
            entryList.add(noteId);
        }
    }

    /**
     * Save category Id to be synchronized
     *
     * @param categoryIds Category ID list to be synchronized
     * @param operator Coded data type
     */
    public void updateCategoryIds(Set<String> categoryIds, int operator) {
        if (categoryIds == null) {
            Logger.logWarnWithTag(TAG, "updateSyncCategoryIds categoryIds is null");
            return;
        }
        // The set is reused and its contents replaced, so readers holding the set see it empty
        // between clear and addAll.
        Set<String> nowCategoryIds = categoryIdsByType.computeIfAbsent(operator, CloudSyncNumHelper::newCategoryIdSet);
        nowCategoryIds.clear();
        nowCategoryIds.addAll(categoryIds);
    }

    /**
     * Save the to-be-synchronized note IDs
     *
     * @param uploadNoteIds List of note IDs to be synchronized
     * @param operator Encoded data type
     */
    public void updateSyncNoteIds(Set<String> uploadNoteIds, int operator) {
        if (uploadNoteIds == null) {
            Logger.logWarnWithTag(TAG, "updateSyncNoteIds uploadNoteIds is null");
            return;
        }
        Set<String> noteIds = syncNoteIdsByType.computeIfAbsent(operator, CloudSyncNumHelper::newNoteIdSet);
        noteIds.clear();
        noteIds.addAll(uploadNoteIds);
    }

    /**
     * Adds a pending ID
     */
    public void addPendingId(String noteId) {
        pendingIds.add(noteId);
    }

    /**
     * Clear pending IDs
     */
    public void clearPendingIds() {
        pendingIds.clear();
    }

    /**
     * Removes the failed data from the data to be synchronized
     */
    public void clearNoteIds() {
        noteIdsByType.clear();
    }

    /**
     * Obtaining pending IDs
     *
     * @return List of pending IDs
     */
    public Set<String> getPendingIds() {
        // Returns a copy so callers cannot change the pending set.
        return new HashSet<>(pendingIds);
    }

    /**
     * Obtain the classified categories to be synchronized
     *
     * @param operator Encoded data type
     * @return Category List
     */
    public Set<String> getCategoryIds(int operator) {
        Set<String> categoryIds = CollectionUtils.newHashSet();
        // computeIfAbsent leaves an empty set stored for an unseen operator; the caller gets a
        // separate HashSet copy.
        categoryIds.addAll(categoryIdsByType.computeIfAbsent(operator, CloudSyncNumHelper::newCategoryIdSet));
        return categoryIds;
    }

    /**
     * Total number of notes waiting to be uploaded to the cloud, including ones with sync failures
     *
     * @return Total number of notes waiting to be uploaded
     */
    public int getTotalCount() {
        // Failures and in-progress IDs are summed without deduplication, so a note in both is
        // counted twice.
        return countNoteIds() + CloudSyncSp.getAllSyncingNoteIdSet().size();
    }

    private static Set<String> newCategoryIdSet(Integer key) {
        return CollectionUtils.newCopyOnWriteArraySet();
    }

    /**
     * Obtain the classified tasks to be synchronized
     *
     * @param operator Encoded data type
     * @return Note List
     */
    public Set<String> getNoteIds(int operator) {
        Set<String> noteIds = CollectionUtils.newHashSet();
        noteIds.addAll(syncNoteIdsByType.computeIfAbsent(operator, CloudSyncNumHelper::newNoteIdSet));
        return noteIds;
    }

    private static Set<String> newNoteIdSet(Integer key) {
        return CollectionUtils.newCopyOnWriteArraySet();
    }

    /**
     * Count the total number of upload failures.
     *
     * @return sync num.
     */
    public int countNoteIds() {
        AtomicInteger count = new AtomicInteger(0);
        // Counts entries, not distinct notes: the same note under two error codes counts twice.
        // Example: {2246: [a, b], 2257: [a]} gives 3.
        noteIdsByType.forEach((key, value) -> accumulateSize(count, key, value));
        return count.get();
    }

    private static void accumulateSize(AtomicInteger count, Integer key, List<String> value) {
        count.getAndAdd(value.size());
    }

    /**
     * Obtain the note ID list that failed to be uploaded with error code 2246.
     * @return List<String> note id list.
     */
    public List<String> getUnsyncedNoteIds() {
        List<String> resultNoteIds = CollectionUtils.newEmptyArrayList();
        // Reading also stores an empty list under 2246 if absent; the returned list is a copy.
        List<String> entries = noteIdsByType.computeIfAbsent(2246, CloudSyncNumHelper::newNoteListForUnsynced);
        resultNoteIds.addAll(entries);
        return resultNoteIds;
    }

    /**
     * Obtain the note ID list that failed to be uploaded with error code 2257.
     * @return List<String> note id list.
     */
    public List<String> getUnsyncedTagIds() {
        List<String> resultNoteIds = CollectionUtils.newEmptyArrayList();
        // Same as above for code 2257, which holds note IDs resolved from tag failures.
        List<String> entries = noteIdsByType.computeIfAbsent(2257, CloudSyncNumHelper::newTagListForUnsynced);
        resultNoteIds.addAll(entries);
        return resultNoteIds;
    }

    private static List<String> newNoteListForUnsynced(Integer key) {
        return CollectionUtils.newCopyOnWriteArrayList();
    }

    private static List<String> newTagListForUnsynced(Integer key) {
        return CollectionUtils.newCopyOnWriteArrayList();
    }
}
