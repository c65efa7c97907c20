/*
 * Keeps pools of pre-inflated views for each layout resource, so a RecyclerView can take a ready
 * view instead of inflating one on demand. setPrefetchCounts records how many views of each layout
 * to keep ready. Each getView either polls a pooled view or inflates one synchronously on a miss,
 * and both paths schedule a refill 500 ms later on a background HandlerThread. The refill requests
 * asynchronous inflation for each layout's shortfall, and onInflateFinished appends every finished
 * view to that layout's queue. prefetchCounts is locked on itself because callers write it while
 * the handler thread reads it.
 */
package com.huawei.hinote.edit.editor.pad.recycler;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 为RecyclerView提供异步的缓存功能
 *
 */
public class PageViewCache implements AsyncLayoutInflater.OnInflateFinishedListener {
    private static final String LOG_TAG = "PageViewCache";
    private static final int PREFETCH_DELAY_MS = 500;

    /**
     * A single HandlerThread and Handler are started when the class loads and serve every instance
     * of this class.
     */
    private static final Handler handler;

    static {
        Logger.logInfoFormatted(LOG_TAG, "static init handler");
        HandlerThread handlerThread = new HandlerThread(LOG_TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private final RecyclerView recyclerView;
    // key为LayoutId
    private final ConcurrentHashMap<Integer, LinkedBlockingQueue<View>> viewQueues = new ConcurrentHashMap<>();
    // key为LayoutId value为LayoutId需要缓存的项数
    private final Map<Integer, Integer> prefetchCounts = new HashMap<>();
    private final LayoutInflater layoutInflater;
    private final AsyncLayoutInflater asyncInflater;

    private int requestCount; // for debug
    private int hitCount; // for debug

    public PageViewCache(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutInflater = LayoutInflater.from(recyclerView.getContext());
        this.asyncInflater = new AsyncLayoutInflater(recyclerView.getContext());
    }

    private static LinkedBlockingQueue<View> createQueue(Integer layoutId) {
        return new LinkedBlockingQueue<>();
    }

    /**
     * Requests only the shortfall: with a target of 3 and 1 queued view, restCount is 2 and two
     * async inflations are started. Inflations still in progress are not counted in currentSize.
     */
    private void prefetchLayout(Integer layoutId, Integer targetCount) {
        // 检查是否已有缓存的View，如果有则计算剩余需要缓存的数量
        LinkedBlockingQueue<View> queue = viewQueues.get(layoutId);
        int currentSize = queue == null ? 0 : queue.size();
        if (currentSize >= targetCount) {
            return; // 已有足够多的缓存
        }
        // 计算需要预加载的数量
        int restCount = targetCount - currentSize;
        // 预加载布局
        for (int i = 0; i < restCount; i++) {
            asyncInflater.inflate(layoutId, recyclerView, this);
        }
    }

    @MainThread
    private void schedulePrefetch() {
        // Dropping all pending messages before posting turns a burst of getView calls into one
        // prefetchAll, 500 ms after the last call. Because the handler is static, this also
        // removes refills posted by other instances.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::prefetchAll, PREFETCH_DELAY_MS);
    }

    @WorkerThread
    private void prefetchAll() {
        // Runs on the handler thread while setPrefetchCounts changes the same HashMap from
        // another thread, so both hold its lock.
        synchronized (prefetchCounts) {
            prefetchCounts.forEach(this::prefetchLayout);
        }
    }

    /**
     * Drops the pooled views and the debug counters but keeps the target counts, so the next
     * getView schedules a refill back up to them.
     */
    public void clear() {
        Logger.logDebugFormatted(LOG_TAG, "clear");
        requestCount = 0;
        hitCount = 0;
        viewQueues.clear();
    }

    @MainThread
    public View getView(int layoutId) {
        Logger.logDebugFormatted(LOG_TAG, "get:layoutId {0},count {1}", layoutId, ++requestCount);
        LinkedBlockingQueue<View> queue = viewQueues.get(layoutId);
        // A missing queue and an empty queue are both treated as a miss.
        if (queue == null || queue.isEmpty()) {
            // 缓存未命中，手动加载
            Logger.logDebugFormatted(LOG_TAG, "get: cache missed. layoutId={0}", layoutId);
            schedulePrefetch();
            // attachToRoot is false, so the RecyclerView only supplies layout params and the view
            // is returned unattached.
            return layoutInflater.inflate(layoutId, recyclerView, false);
        }

        // hitCount is incremented before the division, so after 4 requests with 3 hits the logged
        // rate is 0.75.
        Logger.logDebugFormatted(LOG_TAG, "get: cache hit for layoutId {0}, cache size {1}, hit rate {2}",
            layoutId, queue.size(), (double) ++hitCount / requestCount);

        // poll removes the view, so each pooled view is handed out only once.
        View view = queue.poll();
        schedulePrefetch();
        return view;
    }

    /**
     * A null map is ignored and keeps the current targets. Otherwise the targets are replaced as a
     * whole, and nothing is scheduled until the next getView.
     */
    public void setPrefetchCounts(Map<Integer, Integer> cacheCounts) {
        if (cacheCounts == null) {
            return;
        }
        synchronized (prefetchCounts) {
            prefetchCounts.clear();
            prefetchCounts.putAll(cacheCounts);
        }
    }

    @Override
    public void onInflateFinished(@NonNull View view, int layoutId, @Nullable ViewGroup parent) {
        // The first finished inflation of a layout creates its queue. The queues are unbounded.
        LinkedBlockingQueue<View> queue = viewQueues.computeIfAbsent(layoutId, PageViewCache::createQueue);
        queue.add(view);
        Logger.logDebugFormatted(LOG_TAG, "onInflateFinished: cache for layoutId {0}, size {1}", layoutId,
            queue.size());
    }
}
