/*
 * Keeps in-memory recording tag state and notifies registered callbacks after each change. The
 * state is a total count, a tag count per page, a count per tag ID, and a set of removed tag IDs
 * marked hidden. Add and remove calls keep the per-page and per-tag maps in step. Page removal
 * reads each page's tags from the app database and can also delete them there. All state sits in
 * concurrent collections on the shared instance from getInstance, and callbacks run synchronously
 * on the calling thread in registration order.
 */
package com.huawei.hinote.edit.record;

import android.text.TextUtils;

import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.RecordingTagEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class RecordTagManager {

    /**
     * Changed only by setTotalCount, by additions made with shouldUpdateTotalCount false, and by
     * resets to zero.
     */
    private final AtomicInteger totalCount = new AtomicInteger(0);
    /**
     * removeTagsFromPage subtracts without a floor, so a page holding 2 that loses 3 tags stores
     * -1. removePage treats any value at or below 0 as having no tags.
     */
    private final Map<String, Integer> pageTagCounts = new ConcurrentHashMap<>();
    private final Map<String, Integer> tagCounts = new ConcurrentHashMap<>();
    /**
     * An ID enters this set through removeTagsFromPage. It leaves when it is added again, when its
     * page is removed, or when the tags are reset or cleared.
     */
    private final Set<String> hiddenTagIds = new CopyOnWriteArraySet<>();
    /**
     * Copy-on-write lets the notification loops keep iterating even if a callback adds or removes
     * callbacks during dispatch.
     */
    private final List<RecordTagChangeCallback> callbacks = new CopyOnWriteArrayList<>();

    public RecordTagManager() {
    }

    public static RecordTagManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller alter the manager's
     * state.
     */
    public Map<String, Integer> getPageTagCounts() {
        return this.pageTagCounts;
    }

    public int getTotalCount() {
        return this.totalCount.get();
    }

    public void setPageTagCounts(Map<String, Integer> counts) {
        // Clearing first makes this a full replacement, and null or empty input leaves the map
        // empty. No callback fires here.
        this.pageTagCounts.clear();
        if (counts != null && !counts.isEmpty()) {
            this.pageTagCounts.putAll(counts);
        }
    }

    public void setTotalCount(int count) {
        this.totalCount.set(count);
    }

    public void setTagCounts(Map<String, Integer> tags) {
        // A reset also forgets every hidden ID, and only then are the callbacks told through
        // onTagsReset.
        hiddenTagIds.clear();
        this.tagCounts.clear();
        if (tags != null && !tags.isEmpty()) {
            this.tagCounts.putAll(tags);
        }

        for (RecordTagChangeCallback callback : callbacks) {
            callback.onTagsReset();
        }
    }

    /**
     * 判断标签是否为已移除的隐藏标签
     *
     * @param tagId 标签ID
     * @return true表示该标签为隐藏标签，false表示非隐藏标签
     */
    public boolean isTagHidden(String tagId) {
        return hiddenTagIds.contains(tagId);
    }

    /**
     * 判断标签是否存在于当前标签记录中
     *
     * @param tagId 标签ID
     * @return true表示该标签存在，false表示不存在
     */
    public boolean hasTag(String tagId) {
        return tagCounts.containsKey(tagId);
    }

    /**
     * Only notifies the callbacks. The stored total stays unchanged unless setTotalCount is also
     * called.
     */
    public void notifyTotalCount(int count) {
        for (RecordTagChangeCallback callback : callbacks) {
            callback.onTotalCountChanged(count);
        }
    }

    public void addTagsToPage(List<BriefRecordTagInfo> tags, String pageId, boolean shouldUpdateTotalCount) {
        if (tags != null && !tags.isEmpty() && !TextUtils.isEmpty(pageId)) {
            int tagsCount = tags.size();
            // The total grows only when the flag is false; for example, adding 3 tags with false
            // raises it from 5 to 8. Callbacks receive the flag either way.
            if (!shouldUpdateTotalCount) {
                totalCount.getAndAdd(tagsCount);
            }

            // For example, page "p" holding 2 that receives 3 tags becomes 5, while an unknown
            // page starts at 3.
            if (pageTagCounts.containsKey(pageId)) {
                pageTagCounts.put(pageId, pageTagCounts.get(pageId) + tagsCount);
            } else {
                pageTagCounts.put(pageId, tagsCount);
            }

            for (BriefRecordTagInfo info : tags) {
                // A repeated tag ID overwrites its earlier count instead of summing, and re-adding
                // an ID also removes it from the hidden set.
                tagCounts.put(info.getTagId(), info.getTagCount());
                hiddenTagIds.removeIf(tagId -> TextUtils.equals(tagId, info.getTagId()));
            }

            for (RecordTagChangeCallback callback : callbacks) {
                callback.onTagsAdded(tags, pageId, shouldUpdateTotalCount);
            }
        }
    }

    public void removeTagsFromPage(List<BriefRecordTagInfo> tags, String pageId) {
        if (tags != null && !tags.isEmpty() && !TextUtils.isEmpty(pageId)) {
            int tagsCount = tags.size();
            if (pageTagCounts.containsKey(pageId)) {
                // A page that was never added gets no entry, but its tags are still removed from
                // the tag map and marked hidden.
                pageTagCounts.put(pageId, pageTagCounts.get(pageId) - tagsCount);
            }

            for (BriefRecordTagInfo info : tags) {
                tagCounts.remove(info.getTagId());
                hiddenTagIds.add(info.getTagId());
            }

            for (RecordTagChangeCallback callback : callbacks) {
                callback.onTagsRemoved();
            }
        }
    }

    public void removePage(String pageId, boolean isRemoveTagFile) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        if (!pageTagCounts.containsKey(pageId)) {
            return;
        }

        // The entry is dropped even when its count is zero or less. In that case nothing else
        // runs: no database read and no callback.
        int tagsCount = pageTagCounts.get(pageId);
        pageTagCounts.remove(pageId);
        if (tagsCount <= 0) {
            return;
        }

        // The page's tags come from the database DAO, not from the in-memory maps, so only IDs
        // stored there are cleared below.
        List<RecordingTagEntity> recordingTags = AppDatabase.getInstance().getRecordingTagDao().getRecordingTagListByPage(pageId);
        if (recordingTags == null || recordingTags.isEmpty()) {
            return;
        }

        for (RecordingTagEntity entity : recordingTags) {
            tagCounts.remove(entity.getId());
            // Once the page is gone its IDs are also dropped from the hidden set, so isTagHidden
            // returns false for them.
            hiddenTagIds.removeIf(tagId -> TextUtils.equals(tagId, entity.getId()));
        }

        // When isRemoveTagFile is true, the database rows stay and the total is never reset; only
        // the in-memory maps change.
        if (!isRemoveTagFile) {
            AppDatabase.getInstance().getRecordingTagDao().deleteRecordingTagsByPageId(pageId);
        }

        // The total drops to zero only after a database delete that leaves no tag known in memory.
        if (!isRemoveTagFile && tagCounts.isEmpty()) {
            totalCount.set(0);
        }

        for (RecordTagChangeCallback callback : callbacks) {
            callback.onTagsRemoved();
        }
    }

    /**
     * Unlike removePage, this leaves pageTagCounts untouched and deletes the rows of every listed
     * page in one call at the end, including pages that had no tags.
     */
    public void removePages(List<String> pageIds) {
        if (pageIds == null || pageIds.size() < 1) {
            return;
        }

        for (String pageId : pageIds) {
            List<RecordingTagEntity> recordingTags = AppDatabase.getInstance().getRecordingTagDao().getRecordingTagListByPage(pageId);
            // An empty page is skipped; later pages and the batch delete below still run.
            if (recordingTags == null || recordingTags.isEmpty()) {
                continue;
            }

            for (RecordingTagEntity entity : recordingTags) {
                tagCounts.remove(entity.getId());
                hiddenTagIds.removeIf(tagId -> TextUtils.equals(tagId, entity.getId()));
            }

            // The check runs after each page, so the total can reach zero partway through the
            // loop. Callbacks fire once for each page that had tags.
            if (tagCounts.isEmpty()) {
                totalCount.set(0);
            }

            for (RecordTagChangeCallback callback : callbacks) {
                callback.onTagsRemoved();
            }
        }

        AppDatabase.getInstance().getRecordingTagDao().deleteRecordingTags(pageIds);
    }

    public void clearAll() {
        // Resets memory only and deletes no database rows.
        totalCount.set(0);
        pageTagCounts.clear();
        tagCounts.clear();
        hiddenTagIds.clear();

        for (RecordTagChangeCallback callback : callbacks) {
            callback.onAllCleared();
        }
    }

    public void addCallback(RecordTagChangeCallback callback) {
        if (callback == null) {
            return;
        }
        // Duplicate registrations are ignored, so each registered callback receives each event
        // once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }

    }

    public void removeCallback(RecordTagChangeCallback callback) {
        if (callback == null) {
            return;
        }
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    public interface RecordTagChangeCallback {
        void onTagsReset();

        void onAllCleared();

        void onTagsAdded(List<BriefRecordTagInfo> tags, String pageId, boolean shouldUpdateTotalCount);

        void onTagsRemoved();

        void onTotalCountChanged(int count);
    }

    /**
     * Holds a tag passed to addTagsToPage. The manager reads only tagId and tagCount, and tagName
     * travels to the callbacks inside the list.
     */
    public static class BriefRecordTagInfo {
        private final String tagId;
        private final String tagName;
        private final int tagCount;

        public BriefRecordTagInfo(String tagId, String tagName, int tagCount) {
            this.tagId = tagId;
            this.tagName = tagName;
            this.tagCount = tagCount;
        }

        public String getTagId() {
            return this.tagId;
        }

        public String getTagName() {
            return this.tagName;
        }

        public int getTagCount() {
            return this.tagCount;
        }
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialization creates it exactly once.
     */
    private static class SingletonHolder {
        private static final RecordTagManager INSTANCE = new RecordTagManager();

        private SingletonHolder() {
        }

        static RecordTagManager get() {
            return INSTANCE;
        }
    }
}
