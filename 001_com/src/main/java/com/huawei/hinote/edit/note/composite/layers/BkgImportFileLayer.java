/*
 * Draws a page background taken from an imported file, in two qualities: a small whole-page bitmap
 * fitted into the view, and a region bitmap parsed at the current zoom for just the visible
 * rectangle. onLoad must run first; it reads the attachment record, sets the small bitmap (which a
 * pool thread may replace shortly after) and reports a rectangle to the ready callback. drawScaled
 * then parses the visible region on the calling thread when parsing has proved fast or the zoom
 * changed. Otherwise it draws the small bitmap plus any still usable earlier region and queues a
 * background prefetch. The small bitmap, the latest fetched region and the latest requested
 * viewport are shared between threads through volatile fields.
 */
package com.huawei.hinote.edit.note.composite.layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.thread.PriorityFutureTask;
import com.huawei.hinote.common.thread.PriorityRunnable;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.convert.model.ParseFileBmpResult;
import com.huawei.hinote.edit.display.CompositeBkgReadyCallback;
import com.huawei.hinote.edit.draw.layer.DrawLayerBase;
import com.huawei.hinote.edit.draw.layer.LayerType;
import com.huawei.hinote.edit.draw.load.LoadThreadPool;
import com.huawei.hinote.edit.stylus.pad.ai.business.Utils;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 导入文件背景图层
 */
public class BkgImportFileLayer extends DrawLayerBase {
    /**
     * Gives each instance a distinct numeric suffix in its log tag.
     */
    private static final AtomicInteger instanceCounter = new AtomicInteger(0);
    /**
     * Static, so only one file region is parsed at a time across every instance of this layer.
     */
    private static final Object parseLock = new Object();
    // 本实例序号
    private final String logTag = "BkgImportFileLayer_" + instanceCounter.incrementAndGet();
    private final NotePageEntity pageEntity;
    // 导入文件的最小Bitmap，用于快速绘制的临时页面
    private volatile Bitmap thumbnailBitmap;
    /**
     * Most recent region bitmap together with the viewport it was parsed for; written by
     * drawVisibleReliably and by the prefetch worker, read by drawScaled.
     */
    private volatile FetchedVisibleBitmap fetchedVisibleBitmap;

    /**
     * Current prefetch job; a new one is submitted only when this is null, done or cancelled.
     */
    private volatile  MyPriorityFutureTask prefetchTask;
    private final int pageColor;
    /**
     * Result of the last timed parse: true when it took more than 100 ms.
     */
    private boolean slowParse = true;
    /**
     * Stays true until the first parse finishes; while true, the first shortcut in drawScaled is
     * skipped.
     */
    private boolean neverParsed = true;
    private CompositeBkgReadyCallback readyCallback;
    /**
     * Latest viewport asked for by drawScaled; the worker rereads it after each parse and parses
     * again if it changed.
     */
    private volatile Params pendingParams;
    /**
     * Set when the pool preview load missed the 100 ms wait in onLoad; cleared by the loader once
     * it delivers a bitmap.
     */
    private boolean loadTimedOut;
    /**
     * Marks that draw showed the early thumbnail while the preview was late, so the loader must
     * invalidate when the preview arrives.
     */
    private boolean pendingRedraw;

    /**
     * constructor
     *
     * @param pageEntity 页面数据
     */
    public BkgImportFileLayer(@NonNull NotePageEntity pageEntity) {
        this.pageEntity = pageEntity;
        // Read once here and used to clear the canvas before each bitmap draw.
        pageColor = pageEntity.getPageColor();
    }

    /**
     * 设置背景就绪回调
     *
     * @param readyCallback 背景就绪回调
     */
    public void setReadyCallback(CompositeBkgReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
    }

    @Override
    public boolean hitTest(int screenX, int screenY) {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Until onLoad has supplied a live bitmap nothing is drawn, not even the page color.
        if (thumbnailBitmap == null || thumbnailBitmap.isRecycled()) {
            Logger.logWarnWithTag(logTag, "drawThumbnail bitmap invalid");
            return;
        }
        int bkgBitmapWidth = thumbnailBitmap.getWidth();
        int bkgBitmapHeight = thumbnailBitmap.getHeight();
        if (bkgBitmapHeight == 0 || bkgBitmapWidth == 0) {
            Logger.logWarnWithTag(logTag, "drawThumbnail bitmap size error");
            return;
        }
        Logger.logDebugFormatted(logTag, "drawThumbnail start");
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        // Computes letterboxed source and destination rects; the page color drawn next fills the
        // bars beside or above the bitmap.
        fitThumbnailRects(canvasWidth, canvasHeight, bkgBitmapWidth, bkgBitmapHeight);
        canvas.drawColor(pageColor);
        canvas.drawBitmap(thumbnailBitmap, thumbnailSrcRect, thumbnailDestRect, null);
        // If the preview is still loading, record that this frame used the thumbnail so the loader
        // triggers a redraw.
        if (loadTimedOut) {
            pendingRedraw = true;
        }
    }

    @Override
    public String getTag() {
        return logTag;
    }

    @Override
    public LayerType getType() {
        return LayerType.BKG_IMPORT_FILE;
    }

    @Override
    public void drawScaled(float realScale, Rect wholeRect, Rect visibleRect, Canvas canvas) {
        Logger.logDebugFormatted(logTag, "drawVisibleRect {0}", visibleRect);
        // A missing rect or a zero or negative scale draws nothing.
        if (wholeRect == null || visibleRect == null || Float.compare(realScale, 0) <= 0) {
            Logger.logWarnWithTag(logTag, "drawVisibleRect param invalid");
            return;
        }
        // 已解析过且解析较快时，直接同步解析绘制
        if (!neverParsed && !slowParse) {
            drawVisibleReliably(pageEntity, realScale, wholeRect, visibleRect, canvas);
            return;
        }

        // 缩放比例已变化，同步解析绘制
        FetchedVisibleBitmap fetched = this.fetchedVisibleBitmap;
        // Params.equals ignores scale, so a zoom change is caught here: a region fetched at scale
        // 1.00 is rejected for 1.02 but kept for 1.005.
        if (fetched != null && Math.abs(fetched.params.scale - realScale) > 0.01f) {
            drawVisibleReliably(pageEntity, realScale, wholeRect, visibleRect, canvas);
            return;
        }

        // 尽量使用已预取的分片 Bitmap 绘制
        Params params = new Params(pageEntity, realScale, wholeRect, visibleRect);
        drawFetchedBitmap(fetched, params, canvas);
    }

    @Override
    public void onLoad() {
        Logger.logDebugFormatted(logTag, "load");
        // Synchronous database lookup of the background attachment; with no record the layer keeps
        // no bitmap and the ready callback is not called.
        AttachmentEntity attachmentEntity = AppDatabase.getInstance().getAttachmentDao()
                .getEntityById(pageEntity.getBkgAttachmentId());
        if (attachmentEntity == null) {
            Logger.logWarnWithTag(logTag, "attachment null");
            return;
        }

        // 缩略图
        Bitmap thumbBmp = ImportManager.getInstance().getThumbnail(attachmentEntity.getFilePath(), pageEntity.getBkgAttachmentIndex(), 2);
        // Outside e-ink mode an available thumbnail is shown at once and the preview is loaded on
        // the pool; in e-ink mode, or with no thumbnail, the preview is read on this thread.
        if (!ScreenUtils.isEInkMode() && thumbBmp != null){
            thumbnailBitmap = thumbBmp;
            loadBitmapAsync(attachmentEntity);
        } else {
            // 文件直读, 可能耗时较久
            long startMs = System.currentTimeMillis();
            Bitmap minBitmap = ImportManager.getInstance().getPreview(attachmentEntity.getFilePath(), pageEntity.getBkgAttachmentIndex(), 1);
            long costMs = System.currentTimeMillis() - startMs;
            Logger.logDebugFormatted(logTag, "getBitmapByFile consume={0}ms", costMs);
            if (minBitmap != null) {
                thumbnailBitmap = minBitmap;
            } else {
                Logger.logWarnWithTag(logTag, "load got null bitmap");
            }
        }
        // If neither source produced a usable bitmap, the ready callback is skipped.
        if (thumbnailBitmap == null || thumbnailBitmap.isRecycled()) {
            return;
        }
        if (readyCallback != null) {
            // Computed from the bitmap size and the page ratio and orientation; if the pool load
            // finished within the wait this is the preview, otherwise the thumbnail.
            RectF recycleRect = Utils.computeRecognizeRect(thumbnailBitmap.getWidth(),
                    thumbnailBitmap.getHeight(), pageEntity.getPageRatio(), pageEntity.getPageOrientation());
            readyCallback.onBkgReady(recycleRect);
        }
    }

    /**
     * Parses the visible region under the shared lock, caches it as the fetched bitmap for later
     * frames and draws it in place; if the parse fails nothing is drawn, not even the page color.
     */
    private void drawVisibleReliably(NotePageEntity entity,
                                     float realScale,
                                     Rect wholeRect,
                                     Rect visibleRect,
                                     Canvas canvas) {
        ParseFileBmpResult result = parseFileBitmap(entity, wholeRect, visibleRect);
        Params params = new Params(entity, realScale, wholeRect, visibleRect);
        Logger.logDebugFormatted(logTag, "drawVisibleReliable{0}", params);
        if (result != null && result.getRegion() != null && result.getBitmap() != null) {
            fetchedVisibleBitmap = new FetchedVisibleBitmap(params, result);
            // Drawn unscaled at the region's own size; region and visible rect share coordinates,
            // so a region left of 300 with a visible left of 200 lands at x = 100.
            Rect src = new Rect(0, 0, result.getBitmap().getWidth(), result.getBitmap().getHeight());
            Rect dst = new Rect(src);
            // 紧贴位置
            dst.offset(result.getRegion().left - visibleRect.left, result.getRegion().top - visibleRect.top);
            canvas.drawColor(pageColor);
            canvas.drawBitmap(result.getBitmap(), src, dst, null);
        }
    }

    /**
     * 使用线程池异步加载文件预览图，最多等待 100ms。
     */
    private void loadBitmapAsync(AttachmentEntity entity) {
        // The latch lets onLoad wait briefly for the pool task, which counts it down whether or
        // not it got a bitmap.
        CountDownLatch latch = new CountDownLatch(1);
        MyLoadRunnable runnable = new MyLoadRunnable(entity, latch);
        LoadThreadPool.getExecutor().execute(new PriorityFutureTask("loadPdfBitmap", runnable));
        try {
            boolean loaded = latch.await(100L, TimeUnit.MILLISECONDS);
            Logger.logDebugFormatted(logTag, "await got {0}", loaded);
            // On timeout onLoad carries on with the thumbnail, and the loader swaps in the preview
            // when it finishes.
            if (!loaded) {
                loadTimedOut = true;
            }
        } catch (InterruptedException e) {
            Logger.logWarnWithTag(logTag, "await exception");
        }
    }

    /**
     * Times each parse and records whether it was slow; these flags decide whether later
     * drawScaled calls parse synchronously. imageRect is the whole page rect, rect the visible
     * one.
     */
    private ParseFileBmpResult parseFileBitmap(NotePageEntity pageEntity, Rect imageRect, Rect rect) {
        // 所有实例串行解析
        synchronized (parseLock) {
            long startMs = System.currentTimeMillis();
            ParseFileBmpResult result = ImportManager.getInstance().parseBackgroundBitmap(pageEntity, imageRect, rect);
            long usedTime = System.currentTimeMillis() - startMs;
            Logger.logDebugFormatted(logTag, "getParseFileBmpResult consume={0}ms", usedTime);
            // Same 100 ms limit as the load wait; for example a 150 ms parse sets slowParse and
            // sends later frames through the prefetch path.
            slowParse = usedTime > 100L;
            neverParsed = false;
            return result;
        }
    }

    /**
     * Maps the visible rect, in whole-page coordinates, to a source rect in the small bitmap as
     * fitted into the whole rect, then stretches that source over the full canvas. The axis with
     * the larger zoom gets padding so the bitmap keeps its aspect ratio.
     */
    private void drawFittedBitmap(Rect imageRect, Rect rect, Canvas canvas, Bitmap bitmap) {
        if (bitmap == null) {
            Logger.logWarnWithTag(logTag, "bitmap null");
            return;
        }
        float xZoom = (float) imageRect.width() / bitmap.getWidth();
        float yZoom = (float) imageRect.height() / bitmap.getHeight();
        canvasRect.set(imageRect);
        targetRectF.set(rect);
        // Height limits the bitmap, so the padded width in bitmap pixels is whole width / yZoom.
        // Example: whole 2000x1000 and bitmap 100x100 give xZoom 20, yZoom 10, scaleX 100; visible
        // x 500..1500 maps to 50..150 of the padded 200, minus half the padding gives 0..100.
        if (xZoom > yZoom) {
            float scaleX = canvasRect.width() / yZoom - bitmap.getWidth();
            float xFrom = targetRectF.left / canvasRect.width() * (bitmap.getWidth() + scaleX);
            float xTo = targetRectF.right / canvasRect.width() * (bitmap.getWidth() + scaleX);
            float yFrom = targetRectF.top / canvasRect.height() * bitmap.getHeight();
            float yTo = targetRectF.bottom / canvasRect.height() * bitmap.getHeight();
            mappedSrcRect.set(Math.round(xFrom - scaleX / 2), Math.round(yFrom),
                    Math.round(xTo - scaleX / 2), Math.round(yTo));
        } else {
            float scaleY = canvasRect.height() / xZoom - bitmap.getHeight();
            float xFrom = targetRectF.left / canvasRect.width() * bitmap.getWidth();
            float xTo = targetRectF.right / canvasRect.width() * bitmap.getWidth();
            float yFrom = targetRectF.top / canvasRect.height() * (bitmap.getHeight() + scaleY);
            float yTo = targetRectF.bottom / canvasRect.height() * (bitmap.getHeight() + scaleY);
            mappedSrcRect.set((int) xFrom, (int) (yFrom - scaleY / 2), (int) xTo, (int) (yTo - scaleY / 2));
        }
        // The destination is the full canvas, so the mapped source is stretched to the canvas
        // size.
        visibleRectF.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawColor(pageColor);
        canvas.drawBitmap(bitmap, mappedSrcRect, visibleRectF, null);
    }

    /**
     * Pairs a parse result with the viewport it was made for, so drawScaled can tell whether it
     * still matches.
     */
    private static class FetchedVisibleBitmap {
        Params params;
        ParseFileBmpResult result;

        FetchedVisibleBitmap(Params params, @NonNull ParseFileBmpResult result) {
            this.params = params;
            this.result = result;
        }
    }

    /**
     * Snapshot of one drawScaled request; desc holds the formatted text computed at construction.
     */
    private static class Params {
        NotePageEntity entity;
        float scale;
        Rect whole;
        Rect visible;
        final String desc;

        Params(@NonNull NotePageEntity entity, float scale, @NonNull Rect whole, @NonNull Rect visible) {
            this.entity = entity;
            this.scale = scale;
            this.whole = whole;
            this.visible = visible;
            desc = formatParams(scale, whole, visible);
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || obj.getClass() != getClass() || !getClass().isInstance(obj)) {
                return false;
            }
            Params params = (Params) obj;
            return this.whole.equals(params.whole) && this.visible.equals(params.visible);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @NonNull
        @Override
        public String toString() {
            return formatParams(scale, whole, visible);
        }
    }

    /**
     * Pool task that reads the preview on a worker thread, replaces the thumbnail with it and
     * releases the latch onLoad waits on. It is created with priority 10, prefetch runnables with
     * 1.
     */
    class MyLoadRunnable extends PriorityRunnable {
        private final AttachmentEntity entity;
        private final CountDownLatch latch;

        MyLoadRunnable(AttachmentEntity entity, CountDownLatch latch) {
            super(10);
            this.entity = entity;
            this.latch = latch;
        }

        @Override
        public void run() {
            Bitmap minBitmap = ImportManager.getInstance().getPreview(entity.getFilePath(), pageEntity.getBkgAttachmentIndex(), 1);
            if (minBitmap != null) {
                thumbnailBitmap = minBitmap;
                Logger.logDebugFormatted(logTag, "load by file success.useMinBitmap");
                // If onLoad already stopped waiting, clear the flag and, when draw showed the
                // thumbnail meanwhile, request a redraw with the preview.
                if (loadTimedOut) {
                    loadTimedOut = false;
                }
                if (pendingRedraw) {
                    invalidate();
                }
            }
            // Counted down even for a null preview, so onLoad is not held for the full 100 ms.
            latch.countDown();
        }
    }

    /**
     * Prefetch worker: parses the viewport in pendingParams, publishes it as the fetched bitmap
     * and invalidates, then repeats while the viewport changed during the parse. runCount and
     * lastParams only feed logging and describe.
     */
    private class MyPriorityRunnable extends PriorityRunnable {
        int runCount = 0;
        Params lastParams;

        MyPriorityRunnable(int priorityNum) {
            super(priorityNum);
        }

        private void prefetchParams(@NonNull Params params) {
            lastParams = params;
            ParseFileBmpResult result = parseFileBitmap(params.entity, params.whole, params.visible);
            Logger.logDebugFormatted(logTag, "prefetchVisibleArea{0} success.times={1}", params, ++runCount);
            if (result != null && result.getRegion() != null && result.getBitmap() != null) {
                fetchedVisibleBitmap = new FetchedVisibleBitmap(params, result);
            } else {
                Logger.logDebugFormatted(logTag, "prefetchVisibleArea{0} result error");
            }
            // Requests a redraw whether or not the parse succeeded.
            invalidate();
            Params newParam = pendingParams;
            // 需要更新
            if (newParam != null && !newParam.equals(params)) {
                prefetchParams(newParam);
            }
        }

        String describeLastParams() {
            return lastParams == null ? "" : lastParams.toString();
        }

        @Override
        public void run() {
            Params params = pendingParams;
            if (params != null) {
                prefetchParams(params);
            }
        }
    }

    /**
     * Future that exposes its runnable's last viewport for logging.
     */
    private class MyPriorityFutureTask extends PriorityFutureTask {
        private final MyPriorityRunnable runnable;

        MyPriorityFutureTask(String name, @NonNull MyPriorityRunnable myPriorityRunnable) {
            super(name, myPriorityRunnable);
            this.runnable = myPriorityRunnable;
        }

        String describe() {
            return runnable.describeLastParams();
        }
    }

    /**
     * Does nothing before load. Otherwise records the viewport and starts a worker only when none
     * is active; an active worker reads the new pendingParams after its current parse.
     */
    private void prefetchVisibleArea(@NonNull Params params) {
        if (!isLoaded()) {
            Logger.logDebugFormatted(logTag, "notLoaded");
            return;
        }
        pendingParams = params;
        if (prefetchTask == null || prefetchTask.isDone() || prefetchTask.isCancelled()) {
            Logger.logDebugFormatted(logTag, "prefetchVisibleArea{0} ", params);
            MyPriorityRunnable runnable = new MyPriorityRunnable(1);
            prefetchTask = new MyPriorityFutureTask("PrefetchVisible", runnable);
            LoadThreadPool.getExecutor().execute(prefetchTask);
            Logger.logDebugFormatted(logTag, "prefetchVisibleArea{0} submitted", params);
        } else {
            Logger.logDebugFormatted(logTag, "prefetchVisibleArea{0} outOfDate", params, prefetchTask.describe());
        }
    }

    /**
     * Fits the bitmap inside the display keeping its aspect ratio and centers it. Example: display
     * 1000x500 and bitmap 100x100 give aspects 2 and 1, so height fills 500, width is 500 and the
     * margin is 250, placing the bitmap at x 250..750.
     */
    private void fitThumbnailRects(float displayWidth, float displayHeight, float bitmapWidth, float bitmapHeight) {
        final float displayAspect = displayWidth / displayHeight;
        final float bitmapAspect = bitmapWidth / bitmapHeight;
        thumbnailSrcRect.set(0, 0, (int) bitmapWidth, (int) bitmapHeight);
        float bitmapDrawingWidth;
        float bitmapDrawingHeight;
        if (displayAspect > bitmapAspect) {
            // 视图宽屏素材高, 以高度撑满屏幕
            bitmapDrawingHeight = displayHeight;
            bitmapDrawingWidth = bitmapDrawingHeight * bitmapAspect;
            float margin = (displayWidth - bitmapDrawingWidth) / 2;
            thumbnailDestRect.set(margin, 0, displayWidth - margin, displayHeight);
        } else {
            // 视图窄屏素材宽, 以宽度撑满屏幕
            bitmapDrawingWidth = displayWidth;
            bitmapDrawingHeight = bitmapDrawingWidth / bitmapAspect;
            float topPadding = (displayHeight - bitmapDrawingHeight) / 2;
            thumbnailDestRect.set(0, topPadding, displayWidth, displayHeight - topPadding);
        }
    }

    @NonNull
    private static String formatParams(float realScale, Rect wholeRect, Rect visibleRect) {
        return String.format(Locale.ENGLISH, "s=%.2f,w=%s,v=%s", realScale, wholeRect.toShortString(), visibleRect.toShortString());
    }

    /**
     * An earlier region may be overlaid when it is complete, was parsed for the same whole rect
     * and overlaps the current visible rect; scale is not checked here.
     */
    private static boolean canReuseFetched(ParseFileBmpResult fetchedResult, Rect fetchedVisibleRect,
                                           Rect wholeRect, Rect fetchedWholeRect, Rect visibleRect) {
        return fetchedResult != null && fetchedResult.getRegion() != null && fetchedResult.getBitmap() != null
                && fetchedVisibleRect != null && wholeRect.equals(fetchedWholeRect) &&
                Rect.intersects(fetchedVisibleRect, visibleRect);
    }

    /**
     * Draws the fetched region alone when it was made for exactly this viewport; otherwise draws
     * the fitted small bitmap, overlays the fetched region where it still overlaps, and queues a
     * prefetch for the new viewport.
     */
    private void drawFetchedBitmap(FetchedVisibleBitmap fetchedVisibleBitmap, Params params, Canvas canvas) {

        ParseFileBmpResult fetchedResult = null;
        Params fetchedParams = null;
        Rect fetchedWholeRect = null;
        Rect fetchedVisibleRect = null;
        if (fetchedVisibleBitmap != null) {
            fetchedParams = fetchedVisibleBitmap.params;
            fetchedResult = fetchedVisibleBitmap.result;
            fetchedWholeRect = fetchedParams.whole;
            fetchedVisibleRect = fetchedParams.visible;
        }
        Rect wholeRect = params.whole;
        Rect visibleRect = params.visible;
        // 分片 Bitmap 可用
        if (params.equals(fetchedParams) && fetchedResult != null && fetchedResult.getRegion() != null && fetchedResult.getBitmap() != null) {
            Rect src = new Rect(0, 0, fetchedResult.getBitmap().getWidth(), fetchedResult.getBitmap().getHeight());
            Rect dst = new Rect(src);
            // 紧贴位置
            dst.offset(fetchedResult.getRegion().left - visibleRect.left, fetchedResult.getRegion().top - visibleRect.top);
            canvas.drawColor(pageColor);
            canvas.drawBitmap(fetchedResult.getBitmap(), src, dst, null);
            Logger.logDebugFormatted(logTag, "fetchedBitmap ok");
            return;
        }

        drawFittedBitmap(wholeRect, visibleRect, canvas, thumbnailBitmap);

        // 视口变了但之前的能用
        if (canReuseFetched(fetchedResult, fetchedVisibleRect, wholeRect, fetchedWholeRect, visibleRect)) {
            int layerId = canvas.save();
            Rect src = new Rect(0, 0, fetchedResult.getBitmap().getWidth(), fetchedResult.getBitmap().getHeight());
            Rect dst = new Rect(src);
            // 紧贴位置
            dst.offset(fetchedResult.getRegion().left - fetchedVisibleRect.left, fetchedResult.getRegion().top - fetchedVisibleRect.top);
            // Net placement equals the region offset from the current visible rect: dst is
            // relative to the old visible rect and the translate adds the shift from old to new.
            // restoreToCount undoes the translate.
            canvas.translate(fetchedVisibleRect.left - visibleRect.left, fetchedVisibleRect.top - visibleRect.top);
            canvas.drawBitmap(fetchedResult.getBitmap(), src, dst, null);
            canvas.restoreToCount(layerId);
            Logger.logDebugFormatted(logTag, "drawVisibleRectBestEffort by fetched");
        }

        // 提交预取任务
        prefetchVisibleArea(params);
    }

    @Override
    public void setEditBoundsView(View editBoundsView) {
        // do nothing
    }

    @Override
    public void onRecycle() {
        Logger.logDebugFormatted(logTag, "onRecycle");
        if (prefetchTask != null && !prefetchTask.isDone() && !prefetchTask.isCancelled()) {
            prefetchTask.cancel(true);
            Logger.logDebugFormatted(logTag, "onRecycle cancelTask");
        }
    }

    @Override
    public void onHide() {
        if (prefetchTask != null && !prefetchTask.isDone() && !prefetchTask.isCancelled()) {
            prefetchTask.cancel(true);
            Logger.logDebugFormatted(logTag, "cancelVisibleAreaTask success");
        }
    }

    /**
     * Scratch rects reused across draw calls; their contents are only meaningful within one call.
     */
    private final Rect thumbnailSrcRect = new Rect();
    private final RectF thumbnailDestRect = new RectF();
    private final Rect mappedSrcRect = new Rect();
    private final RectF visibleRectF = new RectF();
    private final RectF canvasRect = new RectF();
    private final RectF targetRectF = new RectF();
}
