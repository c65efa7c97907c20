/*
 * Keeps drawing layers grouped by LayerType and composites the loaded, enabled ones on
 * LoadThreadPool into two bitmaps: a whole-page bitmap scaled by the background scale, and a
 * bitmap of the visible rectangle. Both go to the Drawer, and draw(Canvas) delegates to that
 * Drawer. Layer, size, scale and visible-rect changes drop or keep the last CompositeTag and post
 * one shared refresh runnable on the main Handler, which asks the composite task to run. Each run
 * snapshots the current state into a new CompositeTag and compares it with the last committed one
 * to choose which bitmaps to redraw; it commits the tag and notifies the CompositeCallback only
 * when something was drawn. requestRedraw suppresses refreshes, pauses loading and recycles the
 * layers after a delay, while invalidate cancels that, reloads the layers and lifts the
 * suppression.
 */
package com.huawei.hinote.edit.draw.composite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.huawei.hinote.common.thread.PriorityFutureTask;
import com.huawei.hinote.common.thread.PriorityRunnable;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;
import com.huawei.hinote.edit.draw.layer.DrawLayer;
import com.huawei.hinote.edit.draw.layer.DrawLayerCallback;
import com.huawei.hinote.edit.draw.layer.LayerLoadStrategy;
import com.huawei.hinote.edit.draw.layer.LayerType;
import com.huawei.hinote.edit.draw.load.BatchLoader;
import com.huawei.hinote.edit.draw.load.LoadThreadPool;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class CompositeDrawerImpl implements CompositeDrawer, DrawLayerCallback, BatchLoader.BatchLoadCallback {
    /**
     * Shared by all instances, so each drawer gets a distinct number in its id, which prefixes its
     * log tag.
     */
    private static final AtomicInteger sIdGenerator = new AtomicInteger(0);
    private final String id;
    /**
     * Ordered by LayerType value, so compositing and indexOfLayer visit types from lowest to
     * highest value. Within a type, list order is draw order, with later entries on top. Each list
     * is a CopyOnWriteArrayList, so the composite thread can iterate while the main thread adds or
     * removes layers.
     */
    private final Map<LayerType, List<DrawLayer>> layersByType;
    /**
     * Bound to the main looper, so refresh posts and the delayed recycle from requestRedraw run on
     * the main thread.
     */
    private final Handler handler;
    /**
     * Scale of the whole-page bitmap relative to the view size; it starts at half size and changes
     * only through setScale.
     */
    private float backgroundScale;
    private final Drawer drawer;
    /**
     * Passed to the tag as density for the visible-rect bitmap; set by updateVisibleRect.
     */
    private float visibleScale;
    /**
     * Scaled view size with its origin at 0,0; it bounds how far resetOffsetRect may widen
     * visibleRect.
     */
    private final Rect canvasBounds;
    private final Rect visibleRect;
    /**
     * Counts how many pixels each side of visibleRect was widened by resetOffsetRect; the tag
     * receives it as its whole rect.
     */
    private final Rect visibleOffsetRect;
    private final PaintFlagsDrawFilter drawFilter;
    private final CompositeTask compositeTask;
    /**
     * While true, requestRefresh and requestDelayedRefresh drop their requests.
     */
    private final AtomicBoolean suppressed;
    /**
     * Serialises layer pausing, reloading and recycling among requestRedraw, invalidate and the
     * delayed recycle.
     */
    private final Object lock;
    /**
     * Numbers the composite passes for their log lines; recycle resets it.
     */
    private final AtomicInteger taskCounter;
    /**
     * Kept as one fixed instance so Handler.hasCallbacks can tell whether a refresh is already
     * queued.
     */
    private final Runnable refreshRunnable;
    private CompositeCallback callback;
    private int viewWidth;
    private int viewHeight;
    private int instanceId;
    /**
     * True between onStart and onFinished of a batch load. It keeps isReady false and, for batches
     * under five layers, holds back compositing.
     */
    private boolean batchLoading;
    private int batchLoadTotal;
    private int succeededLayerCount;
    private BatchLoader batchLoader;
    /**
     * When true, computeDrawFlags never redraws the visible-rect bitmap.
     */
    private boolean scrollOverSpeed;
    /**
     * The delayed recycle posted by requestRedraw, kept so that invalidate or a later
     * requestRedraw can remove it before it runs.
     */
    private Runnable pendingSleepTask;
    private String logTag;
    /**
     * The last committed snapshot. It is written on the composite thread and set to null on the
     * main thread, hence volatile; null means the next composite has nothing to compare against.
     */
    private volatile CompositeTag currentTag;

    public CompositeDrawerImpl() {
        this.id = "CompositeDrawerImpl_" + sIdGenerator.incrementAndGet() + "_";
        this.layersByType = new ConcurrentSkipListMap<>(Comparator.comparingInt(LayerType::getValue));
        this.handler = new Handler(Looper.getMainLooper());
        this.backgroundScale = 0.5F;
        this.drawer = new Drawer(this.id);
        this.visibleScale = 1.0F;
        this.canvasBounds = new Rect();
        this.visibleRect = new Rect();
        this.visibleOffsetRect = new Rect();
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
        this.compositeTask = new CompositeBitmapTask(10);
        this.suppressed = new AtomicBoolean(false);
        this.lock = new Object();
        this.taskCounter = new AtomicInteger();
        // compositeTask must already be assigned here, because a bound method reference evaluates
        // its receiver at once and throws NullPointerException on null.
        this.refreshRunnable = compositeTask::request;
        this.instanceId = 0;
        this.logTag = this.id + this.instanceId;
        this.batchLoading = false;
    }

    /**
     * Does the same registration as addLayer but neither loads nor refreshes; setLayers then
     * chooses batch or normal loading.
     */
    private void registerLayers(List<DrawLayer> layers) {
        for (int i = 0; i < layers.size(); i++) {
            final DrawLayer layer = layers.get(i);
            layer.setCallback(this);
            // Each type's list is created on first use, so a type with no layers has no entry at
            // all.
            List<DrawLayer> list = this.layersByType.get(layer.getType());
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                this.layersByType.put(layer.getType(), list);
            }

            if (!list.add(layer)) {
                Logger.logWarnFormatted(this.logTag, "addLayer got false", layer);
            }
        }
    }

    private void startBatchLoad(List<DrawLayer> layers) {
        // Created once and reused. This drawer is the loader's callback, so progress comes back
        // through onStart, onProgress and onFinished.
        if (this.batchLoader == null) {
            this.batchLoader = new BatchLoader();
            this.batchLoader.setCallback(this);
        }

        this.batchLoader.setLayers(layers);
        this.batchLoader.startLoad();
    }

    /**
     * Loads only the layers not yet loaded, then drops the tag and posts an immediate refresh.
     */
    private void loadLayersNormalMode(List<DrawLayer> layers) {
        Logger.logDebugFormatted(this.logTag, "loadLayersInNormalMode");
        loadLayers(layers);
        invalidateAndRefresh();
    }

    private void invalidateAndRefresh() {
        invalidateTag();
        requestRefresh();
    }

    /**
     * Works like invalidateAndRefresh, but the refresh runs after 500 ms; onProgress uses it for
     * intermediate steps of larger batches.
     */
    private void invalidateAndScheduleRefresh() {
        invalidateTag();
        requestDelayedRefresh();
    }

    /**
     * Called under lock by requestRedraw. It cancels every layer's load and stops a running batch
     * load, so nothing keeps loading while the layers wait to be recycled.
     */
    private void pauseLayers() {
        for (Map.Entry<LayerType, List<DrawLayer>> entry : this.layersByType.entrySet()) {
            entry.getValue().forEach(DrawLayer::cancelLoad);
        }

        if (this.batchLoader != null && this.batchLoader.isRunning()) {
            this.batchLoader.stop();
        }
    }

    /**
     * Undoes a pending recycle on each layer before invalidate loads them again.
     */
    private void resetLayers() {
        for (Map.Entry<LayerType, List<DrawLayer>> entry : this.layersByType.entrySet()) {
            entry.getValue().forEach(DrawLayer::cancelRecycle);
        }
    }

    private void invalidateAllLayers() {
        this.layersByType.values().forEach(CompositeDrawerImpl::invalidateLayers);
    }

    /**
     * Recycles every layer but leaves it in the map, unlike recycle(), so invalidate can load the
     * same layers again. It then drops the tag and tells the callback.
     */
    private void recycleAndInvalidate() {
        for (LayerType type : LayerType.values()) {
            recycleLayers(this.layersByType.get(type));
        }

        invalidateTag();
        if (this.callback != null) {
            this.callback.onFinished();
        }
    }

    /**
     * Widens visibleRect by one pixel on each side still inside canvasBounds and counts that pixel
     * in visibleOffsetRect; a side already at the bound stays put.
     */
    private void shiftVisibleRect() {
        if (this.visibleRect.left > this.canvasBounds.left) {
            --this.visibleRect.left;
            ++this.visibleOffsetRect.left;
        }

        if (this.visibleRect.right < this.canvasBounds.right) {
            ++this.visibleRect.right;
            ++this.visibleOffsetRect.right;
        }

        if (this.visibleRect.top > this.canvasBounds.top) {
            --this.visibleRect.top;
            ++this.visibleOffsetRect.top;
        }

        if (this.visibleRect.bottom < this.canvasBounds.bottom) {
            ++this.visibleRect.bottom;
            ++this.visibleOffsetRect.bottom;
        }
    }

    private void invalidateTag() {
        Logger.logDebugFormatted(this.logTag, "invalidateCompositeTag tag null");
        this.currentTag = null;
    }

    /**
     * Calls onHide on each layer of one type's list; used by setBackgroundVisible(true).
     */
    private static void invalidateLayers(List layers) {
        Iterator iter = layers.iterator();

        while (iter.hasNext()) {
            DrawLayer layer = (DrawLayer) iter.next();
            layer.onHide();
        }

    }

    /**
     * The callback is cleared first so that this drawer no longer receives the layer's
     * notifications.
     */
    private static void detachAndRecycle(DrawLayer layer) {
        layer.setCallback(null);
        layer.recycle();
    }

    /**
     * Runs on the main thread 300 ms after requestRedraw unless invalidate removed it first.
     */
    private void recycleLocked() {
        synchronized (this.lock) {
            recycleAndInvalidate();
        }
    }

    private void loadLayers(List<DrawLayer> layers) {
        // Tolerates a type that has no list yet.
        if (layers == null) {
            return;
        }

        for (DrawLayer layer : layers) {
            if (!layer.isLoaded()) {
                layer.load();
            }
        }
    }

    private void recycleLayers(List<DrawLayer> layers) {
        if (layers == null) {
            return;
        }

        for (DrawLayer layer : layers) {
            layer.recycle();
        }
    }

    private void requestRefresh() {
        // Posts without delay unless refreshes are suppressed. If the runnable is already queued,
        // nothing more is posted, so many calls before the main thread runs become one composite
        // request.
        if (this.suppressed.get()) {
            Logger.logDebugFormatted(this.logTag, "refresh is suppressed");
            return;
        }

        if (!this.handler.hasCallbacks(this.refreshRunnable)) {
            this.handler.post(this.refreshRunnable);
        }
    }

    private void requestDelayedRefresh() {
        if (this.suppressed.get()) {
            Logger.logDebugFormatted(this.logTag, "refresh is suppressed");
            return;
        }

        // If a refresh is already queued, whether immediate or delayed, no new one is added, so
        // this never postpones a queued immediate refresh.
        if (!this.handler.hasCallbacks(this.refreshRunnable)) {
            this.handler.postDelayed(this.refreshRunnable, 500L);
        }
    }

    // 将指定位模式(mask)置位或置零，设置指定位置(pos)的标志位
    private int withBit(int mask, int pos, boolean set) {
        // Clears bit pos and then sets it if set is true. For example, mask 5 (101), pos 1, set
        // true: bit 2 gives 2 | (5 & ~2) = 7. For mask 5, pos 0, set false: bit 1 gives 0 | (5 &
        // ~1) = 4.
        int bit = 1 << pos;
        return bit & (set ? bit : 0) | mask & ~bit;
    }

    // 可视区域每边在画布范围内最多向外扩展两个像素，并记录扩展量
    private void resetOffsetRect() {
        visibleOffsetRect.setEmpty();
        // For example, with canvasBounds 0,0,1000,2000 and visibleRect left 1, the first pass
        // moves left to 0 and the second leaves it there, so visibleOffsetRect.left ends at 1.
        for (int i = 0; i < 2; i++) {
            shiftVisibleRect();
        }
    }

    @Override
    public void onProgress(int succeedCnt) {
        Logger.logDebugFormatted(this.logTag, "onLayersBatchLoadStep succeedCnt={0},total={1}", succeedCnt, this.batchLoadTotal);
        this.succeededLayerCount = succeedCnt;
        // For batches under five layers, nothing is refreshed until all succeed, and composite()
        // also waits. For example, total 3 with 2 done only logs, while total 10 with 4 done
        // schedules a refresh in 500 ms. Full success refreshes at once.
        if (succeedCnt < this.batchLoadTotal) {
            if (this.batchLoadTotal < 5) {
                Logger.logWarnWithTag(this.logTag, "wait BATCH_LOAD_LOW_INSURANCE");
            } else {
                invalidateAndScheduleRefresh();
            }
        } else {
            invalidateAndRefresh();
        }
    }

    @Override
    public void onLayerInvalidated(DrawLayer layer) {
        Logger.logDebugFormatted(this.logTag, "onRefresh {0}", layer);
        // Any layer's invalidation drops the tag, so the next composite does not treat the state
        // as unchanged.
        invalidateAndRefresh();
    }

    @Override
    public void setBackgroundVisible(boolean visible) {
        // True hides every layer and makes composites skip the visible-rect bitmap; false only
        // posts a refresh.
        this.scrollOverSpeed = visible;
        if (visible) {
            invalidateAllLayers();
        } else {
            requestRefresh();
        }
    }

    @Override
    public void setCanvasColor(int color) {
        this.drawer.setBackgroundColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        this.drawer.draw(canvas);
    }

    @Override
    public void setWholeBitmapEnabled(boolean enabled) {
        Logger.logDebugFormatted(this.logTag, "suppressComposite {0}", enabled);
        // The value is stored in suppressed: true blocks refreshes. A refresh is requested only
        // when suppression flips from on to off; for example, enabled false while already
        // unsuppressed fails the CAS and does nothing.
        if (this.suppressed.compareAndSet(!enabled, enabled) && !enabled) {
            requestRefresh();
        }
    }

    @Override
    public void refreshLayers(LayerType... types) {
        if (types == null) {
            Logger.logWarnWithTag(this.logTag, "removeLayers param invalid");
            return;
        }

        Logger.logInfoFormatted(this.logTag, "removeLayers types={0}", Arrays.stream(types).map(Enum::toString).collect(Collectors.joining(",")));
        boolean changed = false;

        for (LayerType type : types) {
            // Removes each listed type's whole list from the map and detaches and recycles its
            // layers. The tag is dropped and a refresh posted only if at least one non-empty list
            // was removed.
            List<DrawLayer> layers = this.layersByType.remove(type);
            if (!CollectionUtils.isEmpty(layers)) {
                layers.forEach(CompositeDrawerImpl::detachAndRecycle);
                changed = true;
            }
        }

        if (changed) {
            invalidateAndRefresh();
        }
    }

    @Override
    public void onFinished() {
        Logger.logDebugFormatted(this.logTag, "onLayersBatchLoadFinish");
        this.batchLoading = false;
    }

    @Override
    public void setDisplayMode(int mode) {
        // The mode only changes the log tag suffix and the Drawer's index.
        this.instanceId = mode;
        this.logTag = this.id + this.instanceId;
        this.drawer.setIndex(mode);
    }

    @Override
    public int getLayerCount(LayerType type) {
        if (type == null) {
            return 0;
        }

        // A null type, or a type with no list, gives 0.
        return CollectionUtils.safeSize(this.layersByType.get(type));
    }

    @Override
    public float getScale() {
        return this.visibleScale;
    }

    @Override
    public DrawLayer getLayer(LayerType type, int x, int y) {
        if (type == null) {
            return null;
        }

        List<DrawLayer> layers = this.layersByType.get(type);
        if (CollectionUtils.isEmpty(layers)) {
            return null;
        }
        // 当图层列表中的图层没有划出与相交的矩形时，会通过循环检查列表中的下一个图层是否相交。
        // 若整个列表都没有相交的矩形，最终返回 null。
        for (int i = layers.size() - 1; i >= 0; i--) {
            DrawLayer layer = layers.get(i);
            // The scan runs from the end of the list because later layers, including those moved
            // by bringLayerToFront, are drawn on top. The first hit is therefore the frontmost
            // layer under the point.
            if (layer.hitTest(x, y)) {
                return layer;
            }
        }

        return null;
    }

    @Override
    public void setCallback(CompositeCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean containsLayer(DrawLayer layer) {
        if (layer == null) {
            return false;
        }

        // Only the list of the layer's own type is searched.
        List<DrawLayer> layers = this.layersByType.get(layer.getType());
        if (layers == null) {
            return false;
        }
        return layers.contains(layer);
    }

    @Override
    public void invalidate() {
        // Removes a pending delayed recycle from requestRedraw so it cannot recycle layers that
        // are about to be reloaded.
        if (this.pendingSleepTask != null) {
            this.handler.removeCallbacks(this.pendingSleepTask);
            this.pendingSleepTask = null;
        }

        synchronized (this.lock) {
            this.resetLayers();
        }

        synchronized (this.lock) {
            Logger.logDebugFormatted(this.logTag, "awaken");
            LayerType[] allTypes = LayerType.values();

            for (LayerType type : allTypes) {
                List<DrawLayer> layers = this.layersByType.get(type);
                if (layers != null) {
                    // A type with more than one layer goes to the existing BatchLoader, if there
                    // is one; each call replaces the loader's layer list with this type's.
                    // Otherwise only the unloaded layers are loaded directly.
                    if (layers.size() > 1 && this.batchLoader != null) {
                        this.batchLoader.setLayers(layers);
                        this.batchLoader.startLoad();
                    } else {
                        this.loadLayers(layers);
                    }
                }
            }

            // Lifts the suppression set by requestRedraw; because the flag flips, a refresh is
            // posted.
            this.setWholeBitmapEnabled(false);
        }
    }

    @Override
    public void setScale(float scale) {
        // Non-positive scales are rejected with only a warning.
        if (scale <= 0.0F) {
            Logger.logWarnFormatted(this.logTag, "setBkgBitmapScale param invalid {0}", scale);
        } else {
            Logger.logDebugFormatted(this.logTag, "setBackgroundScale {0}", scale);
            // Only an actual change drops the tag and refreshes; an equal value is ignored.
            if (this.backgroundScale != scale) {
                Logger.logDebugFormatted(this.logTag, "setBackgroundScale scale changed, request refresh whole bitmap");
                this.backgroundScale = scale;
                invalidateTag();
                requestRefresh();
            }

        }
    }

    @Override
    public void setSize(int width, int height) {
        // Either dimension being 0 rejects the call. An unchanged size causes no refresh.
        if (width != 0 && height != 0) {
            if (this.viewWidth != width || this.viewHeight != height) {
                Logger.logInfoFormatted(this.logTag, "setViewSize w={0},h={1}", width, height);
                this.viewWidth = width;
                this.viewHeight = height;
                invalidateTag();
                requestRefresh();
            }

        } else {
            Logger.logInfoFormatted(this.logTag, "setViewSize param invalid");
        }
    }

    @Override
    public void updateVisibleRect(float scale, Rect rect) {
        if (rect == null) {
            Logger.logWarnWithTag(this.logTag, "onVisibleRectChanged visibleRect is null");
        } else if (!(scale <= 0.0F) && rect.width() > 0 && rect.height() > 0) {
            Logger.logDebugFormatted(this.logTag, "onVisibleRectChanged s={0},vr={1}", scale, rect);
            this.visibleScale = scale;
            this.visibleRect.set(rect);
            // Uses the size from setSize, so setSize should come first. For example, a 1080x2340
            // view at scale 1.5 gives bounds 0,0,1620,3510, with casts truncating any fractions.
            this.canvasBounds.set(0, 0, (int) ((float) this.viewWidth * scale), (int) ((float) this.viewHeight * scale));
            // visibleRect has just been replaced, so this widens it afresh from the new rect.
            this.resetOffsetRect();
            // Unlike setSize, the current tag is kept, so the composite decides from the tag
            // comparison which bitmaps the new rect needs.
            this.requestRefresh();
        } else {
            Logger.logWarnWithTag(this.logTag, "onVisibleRectChanged param invalid");
        }
    }

    @Override
    public int indexOfLayer(DrawLayer layer) {
        if (layer == null) {
            // Returns 0 for null, -1 when the layer is absent, and otherwise a 1-based position
            // counted across all types in map order.
            return 0;
        }

        // For example, if the lowest type has 2 layers and the next has 3, the second layer of the
        // next type yields 4.
        int index = 0;
        Iterator iter = this.layersByType.values().iterator();

        do {
            if (!iter.hasNext()) {
                return -1;
            }

            List<DrawLayer> layers = (List) iter.next();
            Iterator layerIter = layers.iterator();

            while (layerIter.hasNext()) {
                DrawLayer l = (DrawLayer) layerIter.next();
                ++index;
                if (l == layer) {
                    return index;
                }
            }
        } while (true);
    }

    @Override
    public void onLayerLoaded(DrawLayer layer) {
        if (layer == null) {
            return;
        }

        Logger.logDebugFormatted(this.logTag, "onLoaded {0}_{1}", layer.getTag(), String.valueOf(layer.hashCode()));
        // For types not loaded eagerly the tag is dropped here; invalidateAndRefresh drops it
        // again for every type anyway.
        if (!LayerLoadStrategy.shouldLoadEagerly(layer.getType())) {
            this.invalidateTag();
        }

        this.invalidateAndRefresh();
        // A loaded layer of type BKG_SYSTEM_TEMPLATE also becomes the Drawer's fallback layer.
        if (layer.getType() == LayerType.BKG_SYSTEM_TEMPLATE) {
            this.drawer.setFallbackLayer(layer);
        }
    }

    @Override
    public void addLayer(DrawLayer layer) {
        if (layer == null) {
            Logger.logWarnWithTag(this.logTag, "addLayer param invalid");
        } else {
            Logger.logDebugFormatted(this.logTag, "addLayer {0}", layer.getTag());
            layer.setCallback(this);
            List<DrawLayer> layers = this.layersByType.get(layer.getType());
            if (layers == null) {
                layers = new CopyOnWriteArrayList<>();
                this.layersByType.put(layer.getType(), layers);
            }

            if (!layers.add(layer)) {
                Logger.logWarnFormatted(this.logTag, "addLayer got false", layer);
            } else {
                Logger.logInfoFormatted(this.logTag, "addLayer tag={0},size={1}", layer.getTag(), layers.size());
                // An unloaded layer is only started loading, with no refresh requested here; an
                // already loaded layer triggers an immediate refresh.
                if (!layer.isLoaded()) {
                    layer.load();
                } else {
                    this.invalidateAndRefresh();
                }

            }
        }
    }

    @Override
    public void removeLayer(DrawLayer layer) {
        if (layer == null) {
            Logger.logWarnWithTag(this.logTag, "removeLayer param invalid");
        } else {
            LayerType type = layer.getType();
            List<DrawLayer> layers = this.layersByType.get(type);
            if (layers == null) {
                Logger.logWarnWithTag(this.logTag, "removeLayer: layer not added, cannot remove");
            } else {
                // The layer is detached and recycled before the removal, whether or not the list
                // turns out to hold it.
                layer.setCallback(null);
                layer.recycle();
                if (!layers.remove(layer)) {
                    Logger.logWarnFormatted(this.logTag, "removeLayer got false", layer.getType());
                } else {
                    Logger.logDebugFormatted(this.logTag, "removeLayer type={0},size={1}", layer.getType(), layers.size());
                    this.invalidateAndRefresh();
                }
            }
        }
    }

    @Override
    public void setLayers(List<DrawLayer> layers, boolean useBatchMode) {
        Logger.logDebugFormatted(this.logTag, "addLayers useBatchMode={0}", useBatchMode);
        if (layers == null) {
            Logger.logDebugFormatted(this.logTag, "layers null");
            return;
        }

        // Layers are registered first, so both loading paths find them in the map and report back
        // to this drawer.
        this.registerLayers(layers);
        if (useBatchMode) {
            this.startBatchLoad(layers);
        } else {
            this.loadLayersNormalMode(layers);
        }
    }

    @Override
    public void bringLayerToFront(DrawLayer layer) {
        Logger.logDebugFormatted(this.logTag, "bringToFront {0}", layer);
        if (layer == null) {
            Logger.logWarnWithTag(this.logTag, "bringToFront layer is null");
        } else {
            List<DrawLayer> layers = this.layersByType.get(layer.getType());
            if (layers == null) {
                Logger.logWarnWithTag(this.logTag, "bringToFront not added");
            } else if (!layers.remove(layer)) {
                Logger.logWarnWithTag(this.logTag, "bringToFront layer not added");
            } else {
                // Moving the layer to the end of its type's list puts it on top within that type
                // only, since types still draw in value order. No refresh is requested here.
                layers.add(layer);
            }
        }
    }

    @Override
    public void requestRedraw() {
        Logger.logDebugFormatted(this.logTag, "sleep");
        // Suppresses refreshes first, so nothing is composited while the layers are paused and
        // then recycled.
        this.setWholeBitmapEnabled(true);
        synchronized (this.lock) {
            this.pauseLayers();
        }

        if (this.pendingSleepTask != null) {
            this.handler.removeCallbacks(this.pendingSleepTask);
        }
        // Replaces any earlier pending recycle, so the 300 ms delay restarts from this call.
        this.pendingSleepTask = this::recycleLocked;
        this.handler.postDelayed(this.pendingSleepTask, 300L);
    }

    @Override
    public void onStart(int total) {
        Logger.logDebugFormatted(this.logTag, "onLayersBatchLoadStart total={0}", total);
        // Resets the progress count for the new batch; isReady stays false until onFinished.
        this.batchLoadTotal = total;
        this.succeededLayerCount = 0;
        this.batchLoading = true;
    }

    @Override
    public void recycle() {
        Logger.logDebugFormatted(this.logTag, "recycle");
        if (this.batchLoader != null) {
            this.batchLoader.stop();
            this.batchLoader = null;
        }

        // Removes every queued refresh and a pending delayed recycle, so none of them runs after
        // teardown.
        this.handler.removeCallbacksAndMessages(null);
        this.drawer.release();

        LayerType[] allTypes = LayerType.values();
        for (LayerType type : allTypes) {
            this.recycleLayers(this.layersByType.get(type));
        }

        // Unlike the delayed recycle, this empties the map, so invalidate has nothing left to
        // reload.
        this.layersByType.clear();
        this.invalidateTag();
        this.taskCounter.set(0);
        this.compositeTask.cancel();
        this.visibleRect.setEmpty();
    }

    @Override
    public boolean isReady() {
        // True only when no batch load is in progress, no composite future is live and no
        // follow-up composite is pending.
        return !this.batchLoading && !this.compositeTask.isRunning() && !this.compositeTask.isRequested();
    }

    /**
     * Keeps at most one composite future on LoadThreadPool. A request made while a future is live
     * sets pending instead of starting another. The pending flag is consumed either inside the run
     * (composite() checks it) or when the run ends, which then requests again.
     */
    private abstract class CompositeTask extends PriorityRunnable {
        AtomicBoolean pending = new AtomicBoolean();
        private FutureTask<?> future;
        private final Object futureLock = new Object();

        CompositeTask(int priority) {
            super(priority);
        }

        void cancel() {
            synchronized (this.futureLock) {
                Logger.logDebugFormatted(CompositeDrawerImpl.this.logTag, "cancel");
                // cancel(true) interrupts a running composite; pending is cleared in every case,
                // so no follow-up run starts.
                if (this.future != null && !this.future.isDone() && !this.future.isCancelled()) {
                    this.future.cancel(true);
                }

                this.setPending(false);
            }
        }

        boolean isRequested() {
            return this.pending.get();
        }

        void request() {
            synchronized (this.futureLock) {
                Logger.logDebugFormatted(CompositeDrawerImpl.this.logTag, "requestComposite");
                // A new future is created only when there is none, or the last one finished or was
                // cancelled; otherwise the request is recorded as pending.
                if (this.future == null || this.future.isCancelled() || this.future.isDone()) {
                    this.future = new PriorityFutureTask("Composite", this);
                    LoadThreadPool.getExecutor().execute(this.future);
                    return;
                }

                this.setPending(true);
            }
        }

        boolean isRunning() {
            // Reads future without futureLock; isReady uses it together with the pending flag.
            return this.future != null && !this.future.isDone() && !this.future.isCancelled();
        }

        void setPending(boolean req) {
            this.pending.getAndSet(req);
        }

        @Override
        public void run() {
            FutureTask<?> current;
            synchronized (this.futureLock) {
                // The future is captured so the tail below changes nothing if cancel and request
                // installed a newer one while this ran.
                current = this.future;
            }
            ThreadUtils.runSafely(this::onCompositeFinished);
            // Requests that found this task still live after its last pending check start a new task.
            synchronized (this.futureLock) {
                // Clearing future before re-requesting lets request create a fresh future, because
                // this one is not yet done while run is still executing.
                if (this.future == current) {
                    this.future = null;
                    if (this.pending.getAndSet(false)) {
                        this.request();
                    }
                }
            }
        }

        protected abstract void onCompositeFinished();
    }

    /**
     * Implements the composite pass: it snapshots state into a tag, chooses which bitmaps to
     * redraw, draws the layers, hands the results to the Drawer and commits the tag.
     */
    private class CompositeBitmapTask extends CompositeTask {
        private boolean dirty;
        private int notLoadedCount;

        CompositeBitmapTask(int priority) {
            super(priority);
        }

        private Pair<Boolean, Boolean> computeDrawFlags(CompositeTag tag) {
            // Returns a pair: first is whether to build a new whole bitmap, second is whether to
            // build a new visible-rect bitmap.
            boolean drawWholeBitmap;
            boolean drawVisibleBitmap;

            if (CompositeTag.isLayerAdded(CompositeDrawerImpl.this.currentTag, tag) && tag.getSelectedLayer() != null) {
                // 图层被添加且有被选中的图层
                if (CompositeTag.hasSameScaledSize(tag, CompositeDrawerImpl.this.currentTag)
                        && CompositeDrawerImpl.this.drawer.hasVisibleBitmap()) {
                    // 缩放尺寸未变且已有位图时，直接把选中图层画到全图
                    CompositeDrawerImpl.this.drawer.drawLayerToWholeBitmap(tag.getSelectedLayer());
                    drawWholeBitmap = false;
                    dirty = true;
                } else {
                    drawWholeBitmap = true;
                }

                if (!CompositeTag.isSameLayout(tag, CompositeDrawerImpl.this.currentTag)
                        || !CompositeDrawerImpl.this.drawer.hasVisibleBitmap()) {
                    // 其他所有情况都为true
                    drawVisibleBitmap = true;
                } else {
                    // 布局未变且已有位图时，直接把选中图层画到可视区域位图
                    CompositeDrawerImpl.this.drawer.drawLayerToVisibleBitmap(tag.getSelectedLayer());
                    drawVisibleBitmap = false;
                    dirty = true;
                }
            } else if (CompositeTag.isLayerChanged(CompositeDrawerImpl.this.currentTag, tag)) {
                drawWholeBitmap = true;
                drawVisibleBitmap = true;
                // 图层布局改变
            } else {
                // 根据缩放尺寸和布局决定需要重画的位图
                drawWholeBitmap = tag.hasContent()
                        || !CompositeTag.hasSameScaledSize(tag, CompositeDrawerImpl.this.currentTag);
                // For example, with no content, an equal scaled size and a different layout, the
                // whole bitmap is not redrawn but the visible-rect bitmap is.
                drawVisibleBitmap = drawWholeBitmap
                        || !CompositeTag.isSameLayout(tag, CompositeDrawerImpl.this.currentTag);
            }

            // These overrides run after any direct draws above, so a selected layer may already
            // have been drawn into the existing bitmaps.
            if (CompositeDrawerImpl.this.scrollOverSpeed) {
                Logger.logDebugFormatted(CompositeDrawerImpl.this.logTag, "is scroll over speed, skip draw visible bitmap");
                drawVisibleBitmap = false;
            }

            if (ScreenUtils.isEInkMode()) {
                drawVisibleBitmap = false;
            }

            return new Pair<>(drawWholeBitmap, drawVisibleBitmap);
        }

        private boolean doComposite(CompositeTag tag) {
            if (!tag.isRenderable()) {
                Logger.logWarnWithTag(CompositeDrawerImpl.this.logTag, "doComposite tag invalid");
                return false;
            }

            // A tag with content always composites. Otherwise it composites only if its state,
            // scaled size or layout differs from the committed tag; an identical request returns
            // false, leaving the tag and callback untouched.
            if (tag.hasContent()
                    || !CompositeTag.isSameState(tag, CompositeDrawerImpl.this.currentTag)
                    || !CompositeTag.hasSameScaledSize(tag, CompositeDrawerImpl.this.currentTag)
                    || !CompositeTag.isSameLayout(tag, CompositeDrawerImpl.this.currentTag)) {
                // Gives each pass an id so its start and end log lines can be matched.
                int id = CompositeDrawerImpl.this.taskCounter.incrementAndGet();
                long start = System.currentTimeMillis();

                Logger.logInfoFormatted(CompositeDrawerImpl.this.logTag, "doComposite_{0}...", id);
                boolean result = this.compositeAndDispatch(tag);
                Logger.logInfoFormatted(
                        CompositeDrawerImpl.this.logTag,
                        "doComposite_{0},r={1},consume={2}ms,tag={3}",
                        id,
                        result,
                        System.currentTimeMillis() - start,
                        tag
                );
                return result;
            }

            Logger.logInfoFormatted(CompositeDrawerImpl.this.logTag, "doComposite duplicate requests");
            return false;
        }

        private boolean compositeAllLayers(Canvas bitmapCanvas, Canvas visibleCanvas, CompositeTag tag) {
            // Reset per pass; onCompositeFinished reads it to decide whether every layer was
            // loaded.
            this.notLoadedCount = 0;
            int allLayerCount = 0;
            int drawLayerCount = 0;
            Map<LayerType, Integer> records = new HashMap<>();
            DrawLayer topLayer = null;

            // Types are visited in ascending value and layers in list order, so later layers paint
            // over earlier ones. The copy-on-write lists are iterated as snapshots, so concurrent
            // edits do not throw but are not seen in this pass.
            for (Map.Entry<LayerType, List<DrawLayer>> entry : CompositeDrawerImpl.this.layersByType.entrySet()) {
                List<DrawLayer> listByType = entry.getValue();
                int indexInType = 0;
                int cntInType = 0;
                int notLoadedInType = 0;
                int mask = 0;
                Iterator drawLayer = listByType.iterator();

                while (drawLayer.hasNext()) {
                    DrawLayer layer = (DrawLayer) drawLayer.next();
                    ++allLayerCount;
                    boolean show;
                    if (!layer.isLoaded()) {
                        // 图层数据没有加载完成
                        show = false;
                        ++notLoadedInType;
                    } else {
                        // 图层数据加载完成
                        if (layer.isCompositeEnabled()) {
                            this.drawLayer(bitmapCanvas, visibleCanvas, tag, layer);
                            // Ends as the last layer drawn across all types, which is reported to
                            // the tag as its selected layer.
                            topLayer = layer;
                            show = true;
                            ++cntInType;
                            ++drawLayerCount;
                        } else {
                            show = false;
                        }
                    }

                    // Bit i of the mask is set when layer i of this type was drawn. For example,
                    // three layers that are loaded and enabled, not loaded, and loaded and enabled
                    // give mask 101, which is 5.
                    mask = withBit(mask, indexInType, show);
                    ++indexInType;
                }
                records.put(entry.getKey(), mask);
                Logger.logDebugFormatted(CompositeDrawerImpl.this.logTag, "compositeAllLayers type={0},allCnt={1},drawCnt={2},notLoaded={3}", entry.getKey(), listByType.size(), cntInType, notLoadedInType);
                this.notLoadedCount += notLoadedInType;
            }

            boolean tagUpdate = tag.updateCounts(records);
            boolean topUpdated = tag.updateSelectedLayer(topLayer);
            Logger.logInfoFormatted(CompositeDrawerImpl.this.logTag, "compositeAllLayers allLayerCnt={0},drawLayerCnt={1},tagUpdate={2},topUpdated={3}", allLayerCount, drawLayerCount, tagUpdate, topUpdated);
            // False when nothing was drawn; createBitmaps then discards any bitmaps it allocated.
            return drawLayerCount > 0;
        }

        private boolean compositeAndDispatch(CompositeTag tag) {
            // Cleared per pass; computeDrawFlags sets it when it draws the selected layer into
            // bitmaps the Drawer already holds.
            this.dirty = false;

            Pair<Boolean, Boolean> flags = this.computeDrawFlags(tag);
            Pair<Bitmap, Bitmap> bitmaps = this.createBitmaps(tag, flags.first, flags.second);

            // 发出响应
            if (bitmaps != null) {
                if (bitmaps.first != null) {
                    CompositeDrawerImpl.this.drawer.setWholeBitmap(tag.getScale(), bitmaps.first);
                }

                if (bitmaps.second != null) {
                    CompositeDrawerImpl.this.drawer.setVisibleRectBitmap(
                            tag.getDensity(),
                            tag.copyBitmapRect(),
                            tag.copyVisibleRect(),
                            tag.copyWholeRect(),
                            bitmaps.second
                    );
                }

                return true;
            }
            // With no new bitmaps, the pass still counts as a change if a direct draw into
            // existing bitmaps happened, so the tag gets committed.
            return this.dirty;
        }

        @Nullable
        private Pair<Bitmap, Bitmap> createBitmaps(CompositeTag tag, boolean wholeEnabled, boolean visibleEnabled) {
            Bitmap wholeBitmap = null;
            ThumbnailCanvas wholeCanvas = null;
            Bitmap visibleBitmap = null;
            Canvas visibleCanvas = null;
            int width = tag.getScaledWidth();
            int height = tag.getScaledHeight();

            // The whole bitmap is allocated only when requested and its scaled size is positive;
            // its canvas takes the tag's scale.
            if (wholeEnabled && width > 0 && height > 0) {
                wholeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                wholeCanvas = new ThumbnailCanvas(wholeBitmap);
                wholeCanvas.setDrawFilter(CompositeDrawerImpl.this.drawFilter);
                wholeCanvas.setScale(tag.getScale());
            }

            // The visible-rect bitmap gets no scale of its own; drawLayer draws into it through
            // drawScaled with the tag's density and rects.
            width = tag.getVisibleWidth();
            height = tag.getVisibleHeight();
            if (visibleEnabled && width > 0 && height > 0) {
                visibleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                visibleCanvas = new ThumbnailCanvas(visibleBitmap);
                visibleCanvas.setDrawFilter(CompositeDrawerImpl.this.drawFilter);
            }

            // If neither bitmap was allocated, no layer is drawn and null is returned, so
            // compositeAndDispatch falls back to dirty.
            if (wholeBitmap != null || visibleBitmap != null) {
                if (this.compositeAllLayers(wholeCanvas, visibleCanvas, tag)) {
                    return new Pair<>(wholeBitmap, visibleBitmap);
                }
            }

            return null;
        }

        /**
         * Either canvas may be null when its bitmap is not being rebuilt; that target is then
         * skipped.
         */
        private void drawLayer(@Nullable Canvas bitmapCanvas, @Nullable Canvas bitmapRectCanvas, CompositeTag tag, DrawLayer layer) {
            if (bitmapCanvas != null) {
                layer.draw(bitmapCanvas);
            }

            if (bitmapRectCanvas != null) {
                layer.drawScaled(
                        tag.getDensity(),
                        tag.copyBitmapRect(),
                        tag.copyVisibleRect(),
                        bitmapRectCanvas
                );
            }
        }

        private void composite() {
            // Snapshots the drawer's fields into a new tag. These are read from the composite
            // thread while the main thread may be changing them.
            CompositeTag tag = new CompositeTag.Builder()
                    .setLayers(CompositeDrawerImpl.this.layersByType)
                    .setScale(CompositeDrawerImpl.this.backgroundScale)
                    .setSize(CompositeDrawerImpl.this.viewWidth, CompositeDrawerImpl.this.viewHeight)
                    .setDensity(CompositeDrawerImpl.this.visibleScale)
                    .setBitmapRect(CompositeDrawerImpl.this.canvasBounds)
                    .setVisibleRect(CompositeDrawerImpl.this.visibleRect)
                    .setWholeRect(CompositeDrawerImpl.this.visibleOffsetRect)
                    .build();
            // During a batch of fewer than five layers this pass is skipped until all succeed.
            // Pending is left set, so the end of run requests another composite.
            if (CompositeDrawerImpl.this.batchLoading
                    && CompositeDrawerImpl.this.succeededLayerCount < CompositeDrawerImpl.this.batchLoadTotal
                    && CompositeDrawerImpl.this.batchLoadTotal < 5) {
                Logger.logWarnWithTag(CompositeDrawerImpl.this.logTag, "myComposite wait mBatchLoader finish!");
            } else {
                // Cleared before compositing, so a request arriving during the pass sets it again
                // and is caught by the check below.
                this.setPending(false);

                if (doComposite(tag)) {
                    // The tag is committed only when doComposite reports a change, so a skipped or
                    // duplicate pass keeps the previous tag.
                    CompositeDrawerImpl.this.currentTag = tag;
                    Logger.logDebugFormatted(CompositeDrawerImpl.this.logTag, "myComposite tagChanged={0}", CompositeDrawerImpl.this.currentTag);
                    if (CompositeDrawerImpl.this.callback != null) {
                        CompositeDrawerImpl.this.callback.onChanged(CompositeDrawerImpl.this.currentTag != null && CompositeDrawerImpl.this.currentTag.isRenderable());
                    }
                }

                // A request that arrived during this pass is handled at once by recursing in the
                // same task, rather than by scheduling a new future.
                if (this.isRequested()) {
                    Logger.logDebugFormatted(CompositeDrawerImpl.this.logTag, "doComposite outOfDate, re-execute.");
                    this.composite();
                }
            }
        }

        @Override
        public void onCompositeFinished() {
            // Synchronising on the task keeps composite passes from overlapping.
            synchronized (this) {
                this.composite();
                // onStarted fires only when no batch load is running, the most recent pass found
                // every layer loaded and the committed tag is renderable.
                if (CompositeDrawerImpl.this.callback != null
                        && !CompositeDrawerImpl.this.batchLoading
                        && this.notLoadedCount == 0
                        && CompositeDrawerImpl.this.currentTag != null
                        && CompositeDrawerImpl.this.currentTag.isRenderable()) {
                    CompositeDrawerImpl.this.callback.onStarted();
                }
            }
        }
    }
}
