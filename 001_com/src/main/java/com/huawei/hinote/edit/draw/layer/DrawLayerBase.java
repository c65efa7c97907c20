/*
 * Implements the shared load, recycle and redraw lifecycle for draw layers. load() queues a task
 * on the shared load pool that runs the subclass onLoad at most once under a lock, then marks the
 * layer loaded and dirty and tells the weakly held callback. loadInBatch does the same work on the
 * calling thread but sends no callback. recycle cancels any pending load and queues a task that
 * clears the flags and calls onRecycle under the same lock, so onLoad and onRecycle never run at
 * the same time. draw clears the dirty flag, while invalidate and composite changes set it and
 * notify the callback.
 */
package com.huawei.hinote.edit.draw.layer;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;

import com.huawei.hinote.common.thread.PriorityFutureTask;
import com.huawei.hinote.common.thread.PriorityRunnable;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.draw.load.LoadThreadPool;

import java.lang.ref.WeakReference;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 绘制基类
 */
public abstract class DrawLayerBase implements DrawLayer {
    /**
     * Guards onLoad and onRecycle together, so the loaded flag and the loaded resources change as
     * one step.
     */
    private final Object lock = new Object();
    private final AtomicBoolean compositeEnabled = new AtomicBoolean();
    private final AtomicBoolean loaded = new AtomicBoolean();
    private final AtomicBoolean dirty = new AtomicBoolean(false);
    private FutureTask<?> loadTask;
    private FutureTask<?> recycleTask;
    private WeakReference<DrawLayerCallback> callbackRef;

    private void performLoad() {
        synchronized (lock) {
            // The check is repeated inside the lock because the queued task and loadInBatch can
            // race. If the batch load finishes first, this task returns here, without calling
            // onLoad again and without notifying.
            if (loaded.get()) {
                return;
            }
            Logger.logDebugFormatted(getTag(), "load start");
            long s = System.currentTimeMillis();
            onLoad();
            Logger.logDebugFormatted(getTag(), "load finish c={0}ms", String.valueOf(System.currentTimeMillis() - s));
            loaded.getAndSet(true);
        }
        // The dirty flag and the callback are handled after the lock is released, so the callback
        // never runs while the lock is held.
        dirty.set(true);
        notifyLoaded();
    }

    private void notifyLoaded() {
        // The callback is held only weakly, so a cleared or never-set reference is logged and the
        // notification is skipped.
        if (callbackRef == null) {
            Logger.logWarnWithTag(getTag(), "callback ref is null");
            return;
        }
        DrawLayerCallback callback = callbackRef.get();
        if (callback == null) {
            Logger.logWarnWithTag(getTag(), "callback is null");
            return;
        }
        callback.onLayerLoaded(this);
    }

    private void notifyInvalidated() {
        if (callbackRef == null) {
            return;
        }
        DrawLayerCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onLayerInvalidated(this);
        }
    }

    /**
     * 加载耗时资源
     */
    protected abstract void onLoad();

    @Override
    public void onDetach() {

    }

    /**
     * 资源回收
     */
    protected abstract void onRecycle();

    @Override
    public void onTouch(MotionEvent event, View parentView) {

    }

    @Override
    public void onHide() {
    }

    @CallSuper
    @Override
    public void draw(Canvas canvas) {
        // Subclasses override this under @CallSuper; skipping super leaves isDirty true after the
        // frame has been drawn.
        dirty.set(false);
    }
    @Override
    public final boolean isDirty() {
        return dirty.get();
    }

    @Override
    public final void setCompositeEnabled(boolean enabled) {
        Logger.logDebugFormatted(getTag(), "enableComposite {0}->{1}", compositeEnabled, enabled);
        // The compare-and-set succeeds only when the value actually flips. For example, false to
        // true invalidates the layer, while true to true does nothing.
        if (compositeEnabled.compareAndSet(!enabled, enabled)) {
            invalidate();
        }
    }

    @Override
    public final void cancelLoad() {
        // Acts only while not yet loaded and a load task is still pending; cancel(true) may
        // interrupt an onLoad that is already running.
        if (!loaded.get()) {
            if (loadTask == null || loadTask.isDone() || loadTask.isCancelled()) {
                return;
            }
            Logger.logDebugFormatted(getTag(), "cancelTask got {0}", loadTask.cancel(true));
            loadTask = null;
            loaded.getAndSet(false);
        }
    }

    /**
     * 加载耗时资源
     */
    @Override
    public void loadInBatch() {
        Logger.logDebugFormatted(getTag(), "loadInBatchMode");
        synchronized (lock) {
            if (loaded.get()) {
                return;
            }
            Logger.logDebugFormatted(getTag(), "loadInBatchMode start");
            long s = System.currentTimeMillis();
            onLoad();
            Logger.logDebugFormatted(getTag(), "loadInBatchMode finish c={0}ms", String.valueOf(System.currentTimeMillis() - s));
            loaded.getAndSet(true);
        }
        // No notifyLoaded here; in batch mode the caller reports progress itself, as BatchLoader
        // does.
        dirty.set(true);
    }

    @Override
    public final void cancelRecycle() {
        if (recycleTask == null || recycleTask.isDone() || recycleTask.isCancelled()) {
            return;
        }
        Logger.logDebugFormatted(getTag(), "cancelRecycleTask got {0}", recycleTask.cancel(true));
        recycleTask = null;
    }

    @Override
    public final void setCallback(DrawLayerCallback callback) {
        if (callback != null) {
            // A weak reference, so the layer does not keep its callback alive; passing null
            // detaches the callback.
            this.callbackRef = new WeakReference<>(callback);
        } else {
            this.callbackRef = null;
        }
    }

    @Override
    public final void load() {
        if (loaded.get()) {
            Logger.logDebugFormatted(getTag(), "loaded");
            return;
        }
        // A second call returns while an earlier task exists and has not been cancelled.
        if (loadTask != null && !loadTask.isCancelled() && !(loadTask.isCancelled())) {
            Logger.logDebugFormatted(getTag(), "loading");
            return;
        }
        Logger.logDebugFormatted(getTag(), "load ready");
        loadTask = new PriorityFutureTask("load", new PriorityRunnable(9) {
            @Override
            public void run() {
                performLoad();
            }
        });
        LoadThreadPool.getExecutor().execute(loadTask);
    }

    @Override
    public final boolean isLoaded() {
        return loaded.get();
    }

    @Override
    public final boolean isCompositeEnabled() {
        return compositeEnabled.get();
    }

    @Override
    public final void recycle() {
        // Any unfinished load is cancelled before the recycle is queued. Clearing loadTask lets a
        // later load() schedule a fresh task.
        if (loadTask != null && !loadTask.isDone() && !loadTask.isCancelled()) {
            Logger.logDebugFormatted(getTag(), "recycle cancelTask got {0}", loadTask.cancel(true));
        }
        loadTask = null;
        recycleTask = new PriorityFutureTask("recycle", new PriorityRunnable() {
            @Override
            public void run() {
                // The flags are cleared inside the lock, so isLoaded turns false together with
                // onRecycle and never in the middle of an onLoad.
                synchronized (lock) {
                    loaded.getAndSet(false);
                    dirty.set(false);
                    onRecycle();
                }
            }
        });
        LoadThreadPool.getExecutor().execute(recycleTask);
    }

    /**
     * 使当前视图失效
     */
    public final void invalidate() {
        Logger.logDebugFormatted(getTag(), "invalidate");
        dirty.set(true);
        notifyInvalidated();
    }
}
