/*
 * Triggers paging loads for a RecyclerView. When scrolling stops with the last adapter item
 * visible, it calls onLoadMore once and blocks further requests until finishLoadMore is called or
 * a 10-second timeout clears the flag. markLoadAllFinished stops all later triggering. The Handler
 * binds to the constructing thread's Looper, and the timeout runs on that thread.
 */
package com.huawei.hinote.common.mall.ui.adapter;

import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

public class RefreshController extends RecyclerView.OnScrollListener implements Runnable {
    private static final String TAG = "RefreshController";

    private static final long LOAD_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);

    private Handler handler = new Handler();

    private OnRefreshListener refreshListener;

    private long timeoutMillis = LOAD_TIMEOUT_MS;

    private boolean isRefreshing = false;

    private boolean hasMore = true;

    public RefreshController(@NonNull RecyclerView recyclerView, OnRefreshListener listener) {
        recyclerView.addOnScrollListener(this);
        this.refreshListener = listener;
    }

    /**
     * The flag is set and the timeout posted before the listener is called. A listener that calls
     * finishLoadMore synchronously therefore still cancels the timeout.
     */
    private void loadMore() {
        Log.i(TAG, "loadMore. mIsRefreshing = " + isRefreshing);
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        handler.postDelayed(this, timeoutMillis);
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    /**
     * Only the flag is cleared, so the next idle scroll that reaches the end retries the load.
     */
    private void onLoadMoreTimeout() {
        Log.i(TAG, "loadMoreTimeout");
        isRefreshing = false;
    }

    /**
     * hasMore is never set back to true in this class, so this is one-way for this controller.
     */
    public void markLoadAllFinished() {
        Log.i(TAG, "loadAllFinish");
        hasMore = false;
    }

    public void finishLoadMore() {
        Log.i(TAG, "loadMoreFinish");
        isRefreshing = false;
        // removeCallbacks(this) cancels the pending timeout, so it cannot later clear the flag set
        // by a newer request.
        handler.removeCallbacks(this);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (!hasMore) {
            return;
        }
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids pass this check as well.
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisiblePosition = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // With an empty adapter both sides are -1 (no visible item, count minus one), so an idle
        // scroll also requests a load.
        if (adapter != null && lastVisiblePosition == adapter.getItemCount() - 1) {
            loadMore();
        }
    }

    // Runs when a load-more request has not finished within the timeout
    @Override
    public void run() {
        onLoadMoreTimeout();
    }

    public interface OnRefreshListener {
        void onLoadMore();
    }
}
