/*
 * Keeps queues of pre-inflated note and folder item views, keyed by layout resource ID, so the
 * list can take a ready view instead of inflating one on demand. analyzeNotes picks the grid or
 * list layouts and records what share of items are not folders. obtainView pops a queued view or
 * inflates one synchronously, then reschedules a refill 200 ms later on a shared background
 * thread. The refill works out how many of each layout to request from AsyncLayoutInflater, and
 * onInflateFinished adds each result to its queue. analyzeNotes with a mode should run before
 * anything else, because both layout IDs stay 0 until then.
 */
package com.huawei.hinote.noteshelf.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.entity.NoteItem;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 预缓存视图的工具类
 *
 */
public class DummyCacheViews implements AsyncLayoutInflater.OnInflateFinishedListener {
    private static final String TAG = "DummyCacheViews";
    /**
     * This is both the target size of each queue and the cap on the total views requested by one
     * refill.
     */
    private static final int CACHE_ENOUGH_VIEW = 20;
    /**
     * Concurrent types because queues are filled by inflate callbacks, sized on the preload thread
     * and polled by obtainView.
     */
    private final ConcurrentHashMap<Integer, LinkedBlockingQueue<View>> layoutQueues = new ConcurrentHashMap<>();
    /**
     * hitCount and requestCount only feed the hit-rate log line.
     */
    private int hitCount; // 命中次数
    private int requestCount; // 请求次数
    private String layoutMode;
    /**
     * Fraction of non-folder items, from 0 to 1; stays 0 until analyzeNotes gets a non-empty list.
     */
    private float noteRatio;
    /**
     * Static, so one thread and handler serve every instance; they are started when the class
     * loads.
     */
    private static HandlerThread handlerThread;
    private static Handler preloadHandler;

    /**
     * Both IDs are 0 until applyLayoutMode sets them.
     */
    private int folderLayoutId;
    private int noteLayoutId;

    private final Handler mainHandler;
    private final RecyclerView recyclerView;
    private final AsyncLayoutInflater asyncInflater;
    private final LayoutInflater layoutInflater;

    static {
        Logger.logInfoFormatted(TAG, "static init handler");
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        preloadHandler = new Handler(handlerThread.getLooper());
    }

    public DummyCacheViews(@NonNull RecyclerView recyclerView) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.recyclerView = recyclerView;
        // Uses the enclosing activity's context when one can be found, and the RecyclerView's own
        // context otherwise.
        AtomicReference<Context> contextRef = new AtomicReference<>(recyclerView.getContext());
        ActivityUtils.findActivity(recyclerView.getContext()).ifPresent(contextRef::set);
        this.layoutInflater = LayoutInflater.from(contextRef.get());
        this.asyncInflater = new AsyncLayoutInflater(contextRef.get());
    }

    @MainThread
    private void applyLayoutMode(String noteshelfShowStyle) {
        // Any value other than exactly "Grid" selects the list layouts.
        if (noteshelfShowStyle.equals("Grid")) {
            noteLayoutId = R.layout.hinote_layout_note_components;
            folderLayoutId = R.layout.hinote_layout_note_folder_components;
        } else {
            noteLayoutId = R.layout.hinote_layout_note_components_list;
            folderLayoutId = R.layout.hinote_layout_note_folder_components_list;
        }
    }

    /**
     * The Integer argument is ignored; the signature only fits the function that computeIfAbsent
     * expects.
     */
    private static LinkedBlockingQueue<View> createQueue(Integer integer) {
        return new LinkedBlockingQueue<>();
    }

    /**
     * Example with noteRatio 0.75 and both queues empty: both needs are 20, the plan is 15 notes
     * and 5 folders, the note need is cut to 15, and the folder need becomes min(20, 20 − 15) = 5.
     * So 15 and 5 inflations are requested.
     */
    private void preloadViews() {
        int folderNeedCache;
        int noteNeedCache;
        int currentNoteCacheSize = this.getNoteCacheSize();
        int currentFolderCacheSize = this.getFolderCacheSize();
        if (currentNoteCacheSize < CACHE_ENOUGH_VIEW) {
            noteNeedCache = CACHE_ENOUGH_VIEW - currentNoteCacheSize;
        } else {
            noteNeedCache = 0;
        }
        if (currentFolderCacheSize < CACHE_ENOUGH_VIEW) {
            folderNeedCache = CACHE_ENOUGH_VIEW - currentFolderCacheSize;
        } else {
            folderNeedCache = 0;
        }
        // Both queues already hold at least 20 views, so nothing is inflated.
        if (noteNeedCache == 0 && folderNeedCache == 0) {
            return;
        }
        Logger.logDebugFormatted(TAG, "preload: note cache gap {0}, folder cache gap {1}", noteNeedCache,
                folderNeedCache);
        int notePlanCache =
                BigDecimal.valueOf(CACHE_ENOUGH_VIEW).multiply(BigDecimal.valueOf(noteRatio)).intValue();
        int folderPlanCache = CACHE_ENOUGH_VIEW - notePlanCache;
        Logger.logDebugFormatted(TAG, "preload: plan cache note {0}, folder {1}", notePlanCache, folderPlanCache);
        // Only folders are short, so the whole folder gap is requested and the ratio is ignored.
        if (noteNeedCache == 0 && folderNeedCache > 0) {
            // 已有笔记视图缓存足够，但文件夹视图缓存不足
            notePlanCache = 0;
            folderPlanCache = Math.min(folderNeedCache, CACHE_ENOUGH_VIEW);
        }
        if (folderNeedCache == 0 && noteNeedCache > 0) {
            // 已有文件夹视图缓存足够，但笔记视图缓存不足
            folderPlanCache = 0;
            notePlanCache = Math.min(noteNeedCache, CACHE_ENOUGH_VIEW);
        }
        // Both are short, so notes are capped at their ratio share and folders at whatever remains
        // of the 20-view budget.
        if (noteNeedCache > 0 && folderNeedCache > 0) {
            if (noteNeedCache > notePlanCache) {
                noteNeedCache = notePlanCache;
            }
            if (folderNeedCache > folderPlanCache) {
                folderNeedCache = Math.min(folderNeedCache, CACHE_ENOUGH_VIEW - noteNeedCache);
            }
            notePlanCache = noteNeedCache;
            folderPlanCache = folderNeedCache;
        }
        Logger.logDebugFormatted(TAG, "preload: actual cache note {0}, folder {1}", notePlanCache, folderPlanCache);
        // Each call returns at once; the views arrive later through onInflateFinished.
        for (int i = 0; i < notePlanCache; i++) {
            this.asyncInflater.inflate(noteLayoutId, recyclerView, this);
        }
        for (int i = 0; i < folderPlanCache; i++) {
            this.asyncInflater.inflate(folderLayoutId, recyclerView, this);
        }
    }

    @MainThread
    private void schedulePreload() {
        // Clearing with null drops any pending refill on the shared handler, including one posted
        // by another instance.
        DummyCacheViews.preloadHandler.removeCallbacksAndMessages(null);
        // Debounces refills: a burst of obtainView calls leads to a single refill 200 ms after the
        // last one.
        DummyCacheViews.preloadHandler.postDelayed(this::preloadViews, 200);
    }

    @MainThread
    private int getFolderCacheSize() {
        LinkedBlockingQueue<View> linkedBlockingQueue = layoutQueues.get(folderLayoutId);
        return linkedBlockingQueue == null ? 0 : linkedBlockingQueue.size();
    }

    @MainThread
    private int getNoteCacheSize() {
        LinkedBlockingQueue<View> linkedBlockingQueue = layoutQueues.get(noteLayoutId);
        return linkedBlockingQueue == null ? 0 : linkedBlockingQueue.size();
    }

    @MainThread
    public void analyzeNotes(List<NoteItem> list, String newLayoutMode) {
        // A null mode keeps the layout IDs chosen earlier.
        if (newLayoutMode != null) {
            layoutMode = newLayoutMode;
            applyLayoutMode(layoutMode);
        }
        // The mode is applied even when the list is empty, but the ratio keeps its old value.
        if (CollectionUtils.isEmpty(list)) {
            Logger.logWarnWithTag(TAG, "analyze: invalid params");
            return;
        }
        int noteCount = 0;
        for (NoteItem note : list) {
            if (!note.isFolder()) {
                noteCount++;
            }
        }
        int totalCount = list.size();
        // totalCount cannot be 0 here; for example, 6 notes among 8 items gives 0.75.
        noteRatio = (1.0f * noteCount) / totalCount;
        Logger.logDebugFormatted(TAG, "analyze: note count {0}, folder count {1}, note ratio {2}", noteCount,
                totalCount - noteCount, noteRatio);
    }

    /**
     * Pending refills and inflations still in progress are not cancelled, so queues can fill again
     * afterwards.
     */
    public void clearCache() {
        Logger.logDebugFormatted(TAG, "clear");
        requestCount = 0;
        hitCount = 0;
        layoutQueues.clear();
    }

    @MainThread
    public View obtainView(int layoutId) {
        // The counter is incremented inside the log argument, so it counts every call.
        Logger.logDebugFormatted(TAG, "get: count {0}", ++requestCount);
        LinkedBlockingQueue<View> queue = layoutQueues.get(layoutId);
        // On a miss the view is inflated synchronously, not attached to the list, and a refill is
        // still scheduled.
        if (queue == null || queue.isEmpty()) {
            Logger.logDebugFormatted(TAG, "get: cache missed.");
            schedulePreload();
            return this.layoutInflater.inflate(layoutId, recyclerView, false);
        }
        hitCount++;
        Logger.logDebugFormatted(TAG, "get: cache hit for layoutId {0}, cache size {1}, hit rate {2}", layoutId,
                queue.size(), hitCount / (requestCount * 1.0d));
        View poll = queue.poll();
        schedulePreload();
        return poll;
    }

    @WorkerThread
    @Override
    public void onInflateFinished(@NonNull View view, int layoutId, @Nullable ViewGroup parent) {
        // The queue is created when the first view for a layout arrives; queues for layouts from
        // an earlier mode stay until clearCache.
        LinkedBlockingQueue<View> queue = layoutQueues.computeIfAbsent(layoutId, DummyCacheViews::createQueue);
        queue.add(view);
        Logger.logDebugFormatted(TAG, "onInflateFinished: cache for layoutId {0}, size {1}", layoutId, queue.size());
    }
}
