/*
 * Wraps a native stroke engine (IEngine) for one page. It converts view pixels into a note space
 * in which the page width spans 1000 units, forwards editing calls, and relays native callbacks to
 * a registered IPageListener. It also keeps two same-shaped grids of tile bitmaps, a bottom and a
 * top layer. scale and move compute the visible tile range, recycle queued tiles outside it, queue
 * GRAY tiles and pass their positions to the engine. onDraw paints the bottom layer, the top layer
 * over it, then the magnifier. Expected order is init, initTile, registerHiNoteListener, then
 * scale before the first onDraw, so the -1 scale sentinel is replaced.
 */
package com.huawei.enginenativelib.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;

import com.huawei.enginenativelib.AppContext;
import com.huawei.enginenativelib.callback.IPageListener;
import com.huawei.enginenativelib.callback.IPageNativeListener;
import com.huawei.enginenativelib.engine.gl.IEngine;
import com.huawei.enginenativelib.engine.gl.exception.NativeException;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.enginenativelib.model.StrokesInfo;
import com.huawei.enginenativelib.model.Tile;
import com.huawei.enginenativelib.model.TilePos;
import com.huawei.enginenativelib.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * 封装页面的相关操作
 * 用于显示和操作单页笔迹的类
 */
public class PageEngine implements IPage, IPageNativeListener {
    public static final String TAG = "PageEngine";

    /**
     * Receives the callbacks relayed from the native side; set by registerHiNoteListener and
     * cleared by recycleAll.
     */
    public IPageListener mListener;

    /**
     * Shared by all tile drawing; drawBottomTiles and drawMagnifier put a DARKEN transfer mode on
     * it for the bottom layer and reset it to null afterwards.
     */
    public Paint mPaint;

    /**
     * Installed on the canvas during onDraw; it adds bitmap filtering to every paint drawn through
     * that canvas, the magnifier's included.
     */
    public PaintFlagsDrawFilter filter;

    /**
     * Page width in view pixels, the divisor in viewToNote, so the note space depends on it for
     * both axes.
     */
    public int pageWidth;

    public int pageHeight;

    /**
     * Top-layer tiles indexed [row][column]; bottomTiles has the same shape, and initTile builds
     * both.
     */
    public Tile[][] tiles;

    public Tile[][] bottomTiles;

    /**
     * Grid size for the unscaled content plus appended tiles; scaledColumnCount and scaledRowCount
     * say how many of these the current zoom actually covers.
     */
    public int columnCount;

    public int rowCount;

    /**
     * -1 marks that scale() has not run yet; scale() tests for it to treat its first call as a
     * non-blocking load.
     */
    public float scale = -1.0F;

    public int scaledColumnCount = 0;

    public int scaledRowCount = 0;

    /**
     * Event time of the last accepted point; convertEvent uses it to keep history samples at least
     * 16 ms apart.
     */
    public long mLastEventTime = 0L;

    /**
     * Wall-clock time minus MotionEvent time, captured at ACTION_DOWN and added to later event
     * times so every point of a stroke shares the wall-clock base.
     */
    public long mTimeOffset = 0L;

    /**
     * Inclusive range of tile indices (columns in left/right, rows in top/bottom), not pixels; an
     * empty range is stored with right and bottom at -1 so loops over it run zero times.
     */
    public Rect mVisibleRect = new Rect(0, 0, 0, 0);

    /**
     * Compose FBO size in tiles requested from the engine; only its width and height are read.
     */
    public Rect mFboRect = new Rect(0, 0, 0, 0);

    public int mPageNumber = -1;

    /**
     * Tiles handed to the engine for rendering; a tile enters only while GRAY, turns GREEN once
     * its position is sent, and leaves when one of the recycle methods drops it.
     */
    public List<Tile> loadTopQueue = new ArrayList<>();

    public List<Tile> loadBottomQueue = new ArrayList<>();

    public boolean destroyed = false;

    /**
     * Tile extent covered by the magnifier, computed from the unscaled page size in startMagnifier
     * and reused by drawMagnifier and endMagnifier.
     */
    public int magnifierRowCount = 0;

    public int magnifierColumnCount = 0;

    /**
     * While true, onDraw clips normal tiles to magnifierRect and drawMagnifier paints the enlarged
     * tiles outside it.
     */
    public boolean magnifying = false;

    /**
     * Visible rectangle divided by the zoom; normal drawing is clipped to it, and magnified
     * drawing is clipped out of it.
     */
    public Rect magnifierRect = new Rect();

    /**
     * When true, the bottom layer is drawn in the default mode instead of DARKEN.
     */
    public boolean mIsBlackBg = false;

    /**
     * Set by move(); while true, processEvent drops all input.
     */
    public boolean scrolling = false;

    public IEngine mEngine;

    /**
     * 初始化
     *
     * @param engine IEngine
     */
    public PageEngine(IEngine engine) {
        mEngine = engine;
    }

    /**
     * 刷新图块
     *
     * @param positionList 位置信息
     */
    private void refreshTiles(List<TilePos> positionList, boolean isBottom, boolean waitForWork) {
        // Nothing is sent for a null or empty list, so refreshVisibleTiles can call this for both
        // layers unconditionally.
        if (positionList != null && positionList.size() > 0) {
            Log.e(TAG, "mPage " + mPageNumber + " refresh tile " + positionList.size() + " block " + waitForWork);
            mEngine.refreshTile(positionList, isBottom, waitForWork);
        }
    }

    /**
     * 回收资源
     */
    private void recycleAll() {
        // Runs from the native onRecycleJavaRes callback. It releases the engine first, then
        // recycles every tile bitmap of both layers and drops the grids, queues and listener.
        // Afterwards mEngine is null; init, load, save, getAllStrokes, isChanged, resetChange and
        // processEvent test for that.
        Log.e(TAG, "mPage " + mPageNumber + " recycle start");
        if (mEngine != null) {
            mEngine.recycle();
            mEngine = null;
        }
        // The loops index both grids with rowCount × columnCount, the shape initTile gave them.
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                if (tiles[r][c] != null && tiles[r][c].getBitmap() != null && !tiles[r][c].getBitmap().isRecycled()) {
                    tiles[r][c].getBitmap().recycle();
                }
                tiles[r][c] = null;
                if (bottomTiles[r][c] != null && bottomTiles[r][c].getBitmap() != null && !bottomTiles[r][c].getBitmap().isRecycled()) {
                    bottomTiles[r][c].getBitmap().recycle();
                }
                bottomTiles[r][c] = null;
            }
        }
        tiles = null;
        bottomTiles = null;
        if (loadTopQueue != null) {
            loadTopQueue.clear();
            loadTopQueue = null;
        }
        if (loadBottomQueue != null) {
            loadBottomQueue.clear();
            loadBottomQueue = null;
        }
        mListener = null;
        Log.e(TAG, "mPage " + mPageNumber + " recycle end");
    }

    public final float viewToNote(float position) {
        // Maps a view pixel to note units where the page width is 1000. For example, pageWidth
        // 2000 and position 500 give 500 / 2000 × 1000 = 250. The y axis is also divided by the
        // width, so both axes keep the same scale.
        return position / pageWidth * 1000.0F;
    }

    @Override
    public void animationStrokes(List<UUID> strokeIdList, float x, float y) {
        mEngine.animationStrokes(strokeIdList, x, y);
    }

    @Override
    public void animationStrokesEnd() {
        mEngine.animationStrokesEnd();
    }

    @Override
    public void asyncPasteStrokesByGivenStrokes(StrokesInfo strokesInfo, float x, float y) {
        if (destroyed) {
            return;
        }
        mEngine.asyncPasteStrokesByGivenStrokes(strokesInfo, x, y);
    }

    /**
     * 回收loadQueue中的等待加载数据队列
     */
    public final void recycleLoadingTiles() {
        // Called by scale() when the zoom changes or the magnifier is on. Every queued tile of
        // both layers is removed whether visible or not, its bitmap is recycled and its state is
        // set back to GRAY, so queueGrayTiles queues it again with a fresh bitmap.
        Iterator<Tile> bottomIterator = loadBottomQueue.iterator();
        while (bottomIterator.hasNext()) {
            Tile tile = bottomIterator.next();
            bottomIterator.remove();
            // The body runs at most once: a successful swap leaves operate true, so the next
            // compareAndSet fails. If operate is already true, the body does not run and the
            // bitmap is not recycled here.
            while (tile.operate.compareAndSet(false, true)) {
                BitmapUtils.recycleBitmap(tile.getBitmap());
            }
            tile.operate.set(false);
            // GRAY marks the tile as needing a load, so queueGrayTiles picks it up the next time
            // it is in the visible range.
            tile.setStateColor(StateColor.GRAY);
        }
        Iterator<Tile> topIterator = loadTopQueue.iterator();
        while (topIterator.hasNext()) {
            Tile tile = topIterator.next();
            topIterator.remove();
            while (tile.operate.compareAndSet(false, true)) {
                BitmapUtils.recycleBitmap(tile.getBitmap());
            }
            tile.operate.set(false);
            tile.setStateColor(StateColor.GRAY);
        }
    }

    @Override
    public boolean canRedo() {
        if (destroyed) {
            return false;
        }
        return mEngine.canRedo();
    }

    @Override
    public boolean canUndo() {
        if (destroyed) {
            return false;
        }
        return mEngine.canUndo();
    }

    @Override
    public void changeHighlightStrokeColor(int mColor) {
        mEngine.changeHighlightStrokeColor(mColor);
    }

    @Override
    public void changeHighlightStrokeOpacity(float opacity) {
        mEngine.changeHighlightStrokeOpacity(opacity);
    }

    @Override
    public void changeSelectedColor(int color) {
        if (destroyed) {
            return;
        }
        mEngine.changeSelectedColor(color);
    }

    @Override
    public void changeSelectedOpacity(float opacity) {
        if (destroyed) {
            return;
        }
        mEngine.changeSelectedOpacity(opacity);
    }

    @Override
    public boolean checkSelectableInstantShape(float x, float y, float extend) {
        return mEngine.checkSelectableInstantShape(x, y, extend);
    }

    @Override
    public void clear() {
        if (destroyed) {
            return;
        }
        mEngine.clear();
    }

    @Override
    public void clearTempStrokes() {
        mEngine.clearTempStrokes();
    }

    @Override
    public UUID createAnimationCanvas(List<UUID> ids, int color) {
        return mEngine.createAnimationCanvas(ids, color);
    }


    /**
     * 回收不可见的tile
     */
    public final void recycleInvisibleTiles() {
        // Like recycleLoadingTiles, but only for queued tiles outside mVisibleRect. move and scale
        // therefore call updateVisibleRange first, so the test uses the new range.
        Iterator<Tile> bottomIterator = loadBottomQueue.iterator();
        while (bottomIterator.hasNext()) {
            Tile tile = bottomIterator.next();
            if (!isTileVisible(tile)) {
                bottomIterator.remove();
                while (tile.operate.compareAndSet(false, true)) {
                    BitmapUtils.recycleBitmap(tile.getBitmap());
                }
                tile.setStateColor(StateColor.GRAY);
                tile.operate.set(false);
            }
        }
        Iterator<Tile> topIterator = loadTopQueue.iterator();
        while (topIterator.hasNext()) {
            Tile tile = topIterator.next();
            if (!isTileVisible(tile)) {
                topIterator.remove();
                while (tile.operate.compareAndSet(false, true)) {
                    BitmapUtils.recycleBitmap(tile.getBitmap());
                }
                tile.setStateColor(StateColor.GRAY);
                tile.operate.set(false);
            }
        }
    }

    @Override
    public void deleteHighlightStrokes() {
        mEngine.deleteHighlightStrokes();
    }

    @Override
    public void deleteSelectedStrokes() {
        if (destroyed) {
            return;
        }
        mEngine.deleteSelectedStrokes();
    }

    @Override
    public void destroyAnimationCanvas(UUID id) {
        mEngine.destroyAnimationCanvas(id);
    }

    @Override
    public void endMagnifier() {
        // Cleared before the bitmaps are freed, so onDraw stops clipping to magnifierRect and
        // drawMagnifier returns early.
        magnifying = false;
        mEngine.destroyMagnifier();
        // Frees the magnifier bitmaps of both layers over the range set in startMagnifier; the
        // grids must reach magnifierRowCount × magnifierColumnCount.
        for (int r = 0; r < magnifierRowCount; r++) {
            for (int c = 0; c < magnifierColumnCount; c++) {
                Bitmap magnifier = tiles[r][c].getMagnifier();
                if (BitmapUtils.isBitmapAvailable(magnifier)) {
                    magnifier.recycle();
                }
                magnifier = bottomTiles[r][c].getMagnifier();
                if (BitmapUtils.isBitmapAvailable(magnifier)) {
                    magnifier.recycle();
                }
            }
        }
    }

    @Override
    public void entryTypesetting() {
        mEngine.entryTypesetting();
    }

    @Override
    public void exitTypesetting() {
        mEngine.exitTypesetting();
    }

    @Override
    public void finishEditingInstantShape() {
        mEngine.finishEditingInstantShape();
    }

    @Override
    public void flagDestroy() {
        // After this, guarded calls become no-ops or return fixed values: isEmpty reports true,
        // canUndo and canRedo false, getSelectedStrokes null, getThumbnail false, and onDraw draws
        // nothing.
        this.destroyed = true;
    }

    @Override
    public List<Stroke> getAllStrokes() {
        if (mEngine == null) {
            Log.e(TAG, "engine is null, getAllStrokes error");
            return new ArrayList<>();
        }
        return mEngine.getAllStrokes();
    }

    @Override
    public Tile[][] getBottomTile() {
        return bottomTiles;
    }


    @Override
    public RectF getHighlightRectF() {
        // Engine highlight bounds are in note units, and each edge is scaled back to view pixels.
        // For example, left 250 on a 2000-pixel-wide page becomes 500.
        return new RectF(
                getNoteToViewPosition(mEngine.getHighlightRectF().left),
                getNoteToViewPosition(mEngine.getHighlightRectF().top),
                getNoteToViewPosition(mEngine.getHighlightRectF().right),
                getNoteToViewPosition(mEngine.getHighlightRectF().bottom));
    }

    @Override
    public List<Stroke> getHighlightStrokes() {
        return mEngine.getHighlightStrokes();
    }

    @Override
    public IEngine getNative() {
        return mEngine;
    }

    /**
     * 笔迹位置转换到view上的位置
     *
     * @param position 笔迹位置
     * @return 转换结果
     */
    @Override
    public float getNoteToViewPosition(float position) {
        // Inverse of viewToNote: 250 note units on a 2000-pixel page give 250 / 1000 × 2000 = 500.
        return position / 1000.0F * pageWidth;
    }

    @Override
    public StrokesInfo getSelectedStrokes() {
        if (destroyed) {
            return null;
        }
        return mEngine.getSelectedStrokes();
    }

    @Override
    public Stroke getStrokeByTouchEvent(float x, float y) {
        Log.e(TAG, "mPage " + mPageNumber + " get stroke by touch event");
        // Touch coordinates arrive in view pixels and are converted to note units before the hit
        // test.
        return mEngine.getStrokeByTouchEvent(viewToNote(x), viewToNote(y));
    }

    @Override
    public List<Stroke> getStrokesByNoteRect(RectF pos) {
        return mEngine.getStrokesByNoteRect(pos);
    }

    @Override
    public Pair<List<Stroke>, List<Stroke>> getTempStrokes() {
        return mEngine.getTempStrokes();
    }

    @Override
    public boolean getThumbnail(Bitmap bitmap, RectF pos, boolean isSolid) {
        if (destroyed) {
            return false;
        }
        Log.i(TAG, "mPage " + mPageNumber + " getThumbnail");
        return mEngine.getThumbnail(bitmap, pos, isSolid);
    }

    @Override
    public Tile[][] getTile() {
        return tiles;
    }

    /**
     * 获取view到笔迹位置
     *
     * @param position view上的位置
     * @return 笔迹位置
     */
    @Override
    public float getViewToNotePosition(float position) {
        return viewToNote(position);
    }

    @Override
    public void init() {
        Log.i(TAG, "mPage " + mPageNumber + " init");
        if (mEngine == null) {
            return;
        }
        mEngine.init();
        mPaint = new Paint();
        // Anti-aliasing is off and bitmap filtering is on, so tile bitmaps are smoothed when
        // onDraw scales them down.
        mPaint.setAntiAlias(false);
        mPaint.setFilterBitmap(true);
        filter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public void initTile(int width, int height, int contentWidth, int contentHeight) {
        Log.e(TAG, "mPage " + mPageNumber + " init tile");
        pageWidth = width;
        pageHeight = height;
        // Tiles needed to cover the content plus the appended count. For example, contentWidth
        // 2500 with a tile draw size of 512 gives ceil(4.88) = 5 columns before the append count
        // is added.
        columnCount = (int) Math.ceil((double) contentWidth / AppContext.getInstance().getTileDrawSize()) + AppContext.getInstance().getAppendTile();
        rowCount = (int) Math.ceil((double) contentHeight / AppContext.getInstance().getTileDrawSize()) + AppContext.getInstance().getAppendTile();
        Log.e(TAG, "init tile col " + columnCount + " row " + rowCount);
        // Both grids get identical shapes, so one row/column pair addresses matching bottom and
        // top tiles.
        tiles = new Tile[rowCount][columnCount];
        bottomTiles = new Tile[rowCount][columnCount];
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                tiles[r][c] = new Tile(r, c);
                bottomTiles[r][c] = new Tile(r, c);
            }
        }
    }

    @Override
    public boolean isChanged() {
        Log.e(TAG, "mPage " + mPageNumber + " isChanged");
        // Reports false once the engine has been released.
        return mEngine != null && mEngine.isChanged();
    }

    @Override
    public boolean isEmpty() {
        if (destroyed) {
            return true;
        }
        return mEngine.isEmpty();
    }

    @Override
    public void load(String inkPath, int version, int spenType) throws NativeException {
        // All three load overloads throw NativeException with code 0 when the engine is gone; save
        // uses code 1.
        if (mEngine == null) {
            throw new NativeException("load error, mEngine is null", 0);
        }
        Log.i(TAG, "mPage " + mPageNumber + " load path");
        mEngine.load(inkPath, version, spenType);
    }

    @Override
    public void modifyHighlight(List<UUID> list) {
        mEngine.modifyHighlight(list);
    }

    @Override
    public void move(Rect scroll, boolean isDynamicFinish) {
        if (destroyed) {
            return;
        }
        Log.i(TAG, "mPage " + mPageNumber + " move " + scroll + " scroll " + isDynamicFinish);
        // While scrolling holds isDynamicFinish, processEvent ignores input. The new range is
        // computed before queued tiles outside it are recycled. New gray tiles are then loaded
        // without blocking, and when isDynamicFinish is false the whole visible range goes to
        // lookAt.
        scrolling = isDynamicFinish;
        updateVisibleRange(scroll);
        recycleInvisibleTiles();
        refreshVisibleTiles(false, !isDynamicFinish);
    }

    @Override
    public void moveAnimationCanvas(UUID uuid, float x, float y) {
        mEngine.moveAnimationCanvas(uuid, x, y);
    }

    @Override
    public void moveTextStrokes(float x, float y) {
        mEngine.moveTextStrokes(x, y);
    }

    @Override
    public void moveTextStrokesEnd() {
        mEngine.moveTextStrokesEnd();
    }

    @Override
    public void moveTextStrokesStart() {
        mEngine.moveTextStrokesStart();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (destroyed) {
            Log.e(TAG, "mPage " + mPageNumber + " destroy, onDraw return");
            return;
        }
        canvas.setDrawFilter(filter);
        canvas.save();
        if (magnifying) {
            // While magnifying, normal tiles draw only inside magnifierRect.
            canvas.clipRect(magnifierRect);
        }
        // Tile positions are in a space enlarged by both zoom and quality, and both are undone
        // here. For example, scale 2 and quality 1.5 shrink drawing by 1 / 3.
        canvas.scale(1.0f / scale, 1.0f / scale);
        canvas.scale(1.0f / AppContext.getInstance().getQuality(), 1.0f / AppContext.getInstance().getQuality());
        // Bottom layer first, so the top layer paints over it.
        drawBottomTiles(canvas);
        drawTiles(canvas);
        // Restoring before drawMagnifier lets it apply its own magnifier scale instead of the tile
        // scale.
        canvas.restore();
        drawMagnifier(canvas);
        // Removes the filter so later drawing on the same canvas is unaffected.
        canvas.setDrawFilter(null);
    }

    @Override
    public void onLoadFinished(boolean result) {
        // This and the other relayed callbacks dereference mListener, so registerHiNoteListener
        // must run before the engine reports anything.
        mListener.onLoadFinished(result);
    }

    @Override
    public void onMarkerOnlyEraserNoopOccurred() {
        mListener.onMarkerOnlyEraserNoopOccurred();
    }

    @Override
    public void onOperationStackStatusChanged(int type) {
        mListener.onOperationStackStatusChanged(type);
    }

    @Override
    public void onRecycleJavaRes() {
        Log.e(TAG, "mPage " + mPageNumber + " recycle java res");
        recycleAll();
    }

    @Override
    public void onRenderFinished(Rect visibleRect, Rect scope) {
        mListener.onRenderFinished(visibleRect, scope);
    }

    @Override
    public void onSelectCompleted(RectF rectF, RectF boundaryRect) {
        mListener.onSelectCompleted(rectF, boundaryRect);
    }

    @Override
    public void pasteHighlightStrokes(List<Stroke> strokeList, float x, float y) {
        mEngine.pasteHighlightStrokes(strokeList, x, y);
    }

    @Override
    public void processEvent(MotionEvent event, float[] tipPoint, boolean finished) {
        if (destroyed) {
            return;
        }
        if (event == null || mEngine == null || scrolling) {
            Log.e(TAG, "mPage " + mPageNumber + " native not init or view is scrolling");
            return;
        }
        // The conversion works on a copy taken with MotionEvent.obtain.
        MotionEvent motionEvent = MotionEvent.obtain(event);
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            Log.w(TAG, "*** note!!!, page " + mPageNumber + ", cancel event, stroke will be destroyed ***");
        }
        // Points go to the engine in note units, together with whether the stroke is finished.
        mEngine.processPoints(convertEvent(motionEvent, tipPoint), finished);
    }

    @Override
    public void redo() {
        if (destroyed) {
            return;
        }
        mEngine.redo();
    }


    @Override
    public void registerHiNoteListener(IPageListener iPageListener) {
        this.mListener = iPageListener;
        // Registers this object with the engine, so native events reach the listener through
        // onLoadFinished, onRenderFinished and the other callbacks here.
        mEngine.registerNativeListener(this);
    }

    @Override
    public void renderStrokesAndDeleteStrokes(List<Stroke> strokeList, List<UUID> strokeIdList) {
        mEngine.renderStrokesAndDeleteStrokes(strokeList, strokeIdList);
    }

    @Override
    public void resetChange() {
        Log.e(TAG, "mPage " + mPageNumber + " reset change");
        if (mEngine == null) {
            return;
        }
        mEngine.resetChange();
    }

    @Override
    public void rotateSelectedStrokes(float angle, int isCommit) {
        if (destroyed) {
            return;
        }
        mEngine.rotateSelectedStrokes(angle, isCommit);
    }

    @Override
    public void rotateSelectedStrokesByGivenCenter(float centerX, float centerY, float angle, int isCommit) {
        if (destroyed) {
            return;
        }
        mEngine.rotateSelectedStrokesByGivenCenter(centerX, centerY, angle, isCommit);
    }

    @Override
    public void save(String path) throws NativeException {
        Log.e(TAG, "mPage " + mPageNumber + " save");
        if (mEngine == null) {
            throw new NativeException("save error, mEngine is null", 1);
        }
        mEngine.save(path);
    }

    @Override
    public void scale(Rect visibleRect, float scale) {
        if (destroyed) {
            return;
        }
        Log.i(TAG, "mPage " + mPageNumber + " scale rect = " + visibleRect);
        // Requires initTile; without grids the call only logs.
        if (tiles != null && bottomTiles != null) {
            if (magnifying) {
                // The visible rectangle divided by the zoom. For example, left 600 at scale 2
                // becomes 300.
                magnifierRect.set((int) (visibleRect.left / scale), (int) (visibleRect.top / scale),
                        (int) (visibleRect.right / scale), (int) (visibleRect.bottom / scale));
            }
            // Read before this.scale is overwritten, so only a call made while the field still
            // holds the -1 sentinel counts as the first.
            boolean isFirstScale = Float.compare(-1, this.scale) == 0;
            if (scale != this.scale || magnifying) {
                Log.i(TAG, "scale change : old = " + this.scale + "; new = " + scale);
                this.scale = scale;
                float actualTileSize = AppContext.getInstance().getTileDrawSize();
                // Tiles covering the zoomed page. For example, scale 1.5 on a 1000-pixel page with
                // a 512 tile size gives ceil(1500 / 512) = 3 columns.
                scaledColumnCount = (int) Math.ceil(this.scale * pageWidth / actualTileSize);
                scaledRowCount = (int) Math.ceil(this.scale * pageHeight / actualTileSize);
                // Runs on every zoom change and on every call while magnifying, dropping all
                // queued tiles so the visible ones are queued again below.
                recycleLoadingTiles();
            }
            // The FBO starts at full size, and updateVisibleRange shrinks it to the scaled grid
            // when the whole page fits. Only then is the size passed to tryResetComposeFBOSize, so
            // this order matters.
            mFboRect.set(0, 0, AppContext.getInstance().getFboTileNum(), AppContext.getInstance().getFboTileNum());
            updateVisibleRange(visibleRect);
            mEngine.tryResetComposeFBOSize(mFboRect.width(), mFboRect.height());
            recycleInvisibleTiles();
            // The first zoom loads without blocking; later calls pass true, which refreshTiles
            // forwards as waitForWork.
            if (isFirstScale) {
                refreshVisibleTiles(false, true);
            } else {
                refreshVisibleTiles(true, true);
            }
        } else {
            Log.w(TAG, "scale : engine dont execut initTile");
        }
    }

    @Override
    public void scaleSelectedStrokes(float factor, int isCommit) {
        if (destroyed) {
            return;
        }
        mEngine.scaleSelectedStrokes(factor, isCommit);
    }

    @Override
    public void scaleSelectedStrokesByGivenCenter(float centerX, float centerY, float scaleFactor, int isCommit) {
        if (destroyed) {
            return;
        }
        mEngine.scaleSelectedStrokesByGivenCenter(centerX, centerY, scaleFactor, isCommit);
    }

    @Override
    public StrokesInfo selectInstantShape(float x, float y, float extend) {
        return mEngine.selectInstantShape(x, y, extend);
    }

    @Override
    public void setBlackBackground(boolean isBlackBg) {
        this.mIsBlackBg = isBlackBg;
    }

    @Override
    public void setPage(int page) {
        mPageNumber = page;
    }

    @Override
    public void setUpdatedToUserDbFlags(List<UUID> idList, int operateType, boolean isUpdate) {
        mEngine.setUpdatedToUserDbFlags(idList, operateType, isUpdate);
    }

    @Override
    public void startMagnifier() {
        magnifying = true;
        int actualTileSize = AppContext.getInstance().getTileDrawSize();
        // Ceiling division over the unscaled page: pageHeight 2000 with a 512 tile size gives
        // (2000 + 511) / 512 = 4 rows.
        magnifierRowCount = (pageHeight + actualTileSize - 1) / actualTileSize;
        magnifierColumnCount = (pageWidth + actualTileSize - 1) / actualTileSize;
        // The last argument is the note-to-pixel factor pageWidth / 1000 multiplied by the
        // magnifier quality.
        mEngine.initMagnifier(magnifierRowCount, magnifierColumnCount, AppContext.getInstance().getMagnifierSize(),
                (pageWidth / 1000.0F * AppContext.getInstance().getMagnifierQuality()));
    }

    @Override
    public void syncPasteStrokesByGivenStrokes(StrokesInfo strokesInfo, float x, float y) {
        if (destroyed) {
            return;
        }
        mEngine.syncPasteStrokesByGivenStrokes(strokesInfo, x, y);
    }

    @Override
    public void translateSelectedStrokes(float tx, float ty, int isCommit) {
        if (destroyed) {
            return;
        }
        mEngine.translateSelectedStrokes(tx, ty, isCommit);
    }

    @Override
    public void undo() {
        if (destroyed) {
            return;
        }
        mEngine.undo();
    }

    @Override
    public void updateInstantShape(StrokesInfo shape, boolean isCommit) {
        mEngine.updateInstantShape(shape, isCommit);
    }

    @Override
    public void updateSelectedInstantShape(StrokesInfo shapeInfo, int isCommit) {
        mEngine.updateSelectedInstantShape(shapeInfo, isCommit);
    }

    /**
     * 页面事件转换到笔迹引擎事件
     *
     * @param event event
     * @param point 预测点位置
     * @return List<Point> 笔迹点集合
     */
    public final List<Point> convertEvent(MotionEvent event, float[] point) {
        // Builds the point list for one event in note units. DOWN, UP and CANCEL yield the current
        // sample. Any other action yields only history samples at least 16 ms after the last
        // accepted one, so a MOVE's current sample is not sent. A predicted point from the tip
        // array may be appended last.
        List<Point> converted = new ArrayList<>();
        Point first = new Point(event);
        first.setX(viewToNote(first.getX()));
        first.setY(viewToNote(first.getY()));
        first.setStylus(event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS);
        first.setVisible(true);
        first.setPredicted(false);
        // DOWN and UP are matched with getAction(), so a value carrying pointer-index bits matches
        // neither and falls to the history branch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // For example, currentTimeMillis 100000 with eventTime 5000 gives an offset of 95000,
            // and an UP at eventTime 5300 is then stamped 100300.
            long time = System.currentTimeMillis();
            first.setTime(time);
            converted.add(first);
            mLastEventTime = event.getEventTime();
            mTimeOffset = time - mLastEventTime;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            first.setTime(mTimeOffset + event.getEventTime());
            converted.add(first);
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // A cancel point keeps the time the Point constructor set, with no offset added.
            converted.add(first);
        } else {
            for (int i = 0; i < event.getHistorySize(); i++) {
                long time = event.getHistoricalEventTime(i);
                // 历史点间隔至少16ms才采样
                if (time - mLastEventTime >= 16L) {
                    Point point1 = new Point();
                    point1.setX(viewToNote(event.getHistoricalX(i)));
                    point1.setY(viewToNote(event.getHistoricalY(i)));
                    point1.setActionId(event.getActionMasked());
                    point1.setTime(mTimeOffset + time);
                    point1.setPress(event.getHistoricalPressure(i));
                    point1.setTilt(event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, i));
                    point1.setOrientation(event.getHistoricalOrientation(i));
                    point1.setStylus(event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS);
                    point1.setVisible(true);
                    point1.setPredicted(false);
                    converted.add(point1);
                    // The mark advances only for kept samples. With the last at 5000, samples at
                    // 5010, 5016 and 5020 keep just 5016, because 5020 is only 4 ms after it.
                    mLastEventTime = time;
                }
            }
        }
        // The predicted tip arrives in view pixels and is added last, flagged as predicted. It is
        // stamped 16 ms past the time the Point constructor set, shifted by the same offset.
        if (point != null) {
            Point point2 = new Point(event);
            point2.setX(viewToNote(point[0]));
            point2.setY(viewToNote(point[1]));
            point2.setPredicted(true);
            point2.setStylus(first.isStylus());
            point2.setTime(point2.getTime() + 16L + mTimeOffset);
            converted.add(point2);
        }
        return converted;
    }

    /**
     * 绘制tile
     *
     * @param canvas 画布
     */
    public final void drawTiles(Canvas canvas) {
        // Walks only the visible tile range, inclusive at both ends; an empty range (right = -1)
        // draws nothing.
        for (int r = mVisibleRect.top; r <= mVisibleRect.bottom; r++) {
            for (int c = mVisibleRect.left; c <= mVisibleRect.right; c++) {
                // Index checks keep a visible range beyond the grid from overrunning it. A tile
                // draws only if isCheck() holds and its operate flag can be taken, so a tile held
                // elsewhere is skipped this frame rather than waited for.
                if (r < tiles.length && tiles.length > 0 && c < tiles[0].length && tiles[r][c].isCheck() && tiles[r][c].operate.compareAndSet(false, true)) {
                    if (tiles[r][c].getBitmap() != null && !tiles[r][c].getBitmap().isRecycled()) {
                        int actualTileSize = AppContext.getInstance().getTileBitmapSize();
                        // In debug mode the row and column label is drawn into the tile bitmap
                        // itself, not onto the page canvas.
                        if(AppContext.getInstance().isDebug()) {
                            Canvas temp = new Canvas(tiles[r][c].getBitmap());
                            Paint paint = new Paint();
                            paint.setTextSize(25f * AppContext.getInstance().getQuality());
                            paint.setColor(Color.BLACK);
                            String text = "行 " + r + " 列 " + c;
                            temp.drawText(text, actualTileSize / 2, actualTileSize / 2, paint);
                        }
                        // Tile (r, c) sits at c and r times the bitmap size, in the canvas space
                        // scaled down in onDraw.
                        canvas.drawBitmap(tiles[r][c].getBitmap(), c * actualTileSize, r * actualTileSize, mPaint);
                        // The flag is released in both branches, so the tile stays available to
                        // queueGrayTiles and the recycle methods.
                        tiles[r][c].operate.set(false);
                    } else {
                        tiles[r][c].operate.set(false);
                    }
                }
            }
        }
    }

    @Override
    public boolean getThumbnail(Bitmap bitmapOfPage, RectF notePosition, int level, boolean isValid) {
        if (destroyed) {
            return false;
        }
        Log.i(TAG, "mPage " + mPageNumber + " getThumbnail");
        return mEngine.getThumbnail(bitmapOfPage, notePosition, level, isValid);
    }

    /**
     * 绘制底部bitmap
     *
     * @param canvas 画布
     */
    public final void drawBottomTiles(Canvas canvas) {
        // On a light background the bottom layer uses DARKEN, keeping the darker of each tile
        // pixel and what is already on the canvas; on a black background the default mode is used.
        if (!mIsBlackBg) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        }
        for (int r = mVisibleRect.top; r <= mVisibleRect.bottom; r++) {
            for (int c = mVisibleRect.left; c <= mVisibleRect.right; c++) {
                if (r < bottomTiles.length && bottomTiles.length > 0 && c < bottomTiles[0].length && bottomTiles[r][c].isCheck() && bottomTiles[r][c].operate.compareAndSet(false,
                        true)) {
                    if (bottomTiles[r][c].getBitmap() != null && !bottomTiles[r][c].getBitmap().isRecycled()) {
                        int actualTileSize = AppContext.getInstance().getTileBitmapSize();
                        canvas.drawBitmap(bottomTiles[r][c].getBitmap(), c * actualTileSize, r * actualTileSize, mPaint);
                        bottomTiles[r][c].operate.set(false);
                    } else {
                        bottomTiles[r][c].operate.set(false);
                    }
                }
            }
        }
        // Reset here so drawTiles, which shares mPaint, draws in the default mode.
        mPaint.setXfermode(null);
    }

    @Override
    public void load() throws NativeException {
        if (mEngine == null) {
            throw new NativeException("load error, mEngine is null", 0);
        }
        Log.i(TAG, "mPage " + mPageNumber + " load empty");
        mEngine.load();
    }

    @Override
    public void load(String inkPath) throws NativeException {
        if (mEngine == null) {
            throw new NativeException("load error, mEngine is null", 0);
        }
        Log.i(TAG, "mPage " + mPageNumber + " load path");
        mEngine.load(inkPath);
    }

    /**
     * 绘制放大镜效果
     *
     * @param canvas 画布
     */
    public final void drawMagnifier(Canvas canvas) {
        if (!magnifying) {
            return;
        }
        // Draws outside magnifierRect, the inverse of onDraw's clip. The scale is 1 / magnifier
        // quality, and each tile is placed at a multiple of the magnifier size.
        canvas.save();
        canvas.clipOutRect(magnifierRect);
        float magnifierScale = 1.0f / AppContext.getInstance().getMagnifierQuality();
        canvas.scale(magnifierScale, magnifierScale);
        if (!mIsBlackBg) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        }
        for (int r = 0; r < magnifierRowCount; r++) {
            for (int c = 0; c < magnifierColumnCount; c++) {
                // The same at-most-once pattern: the body runs once if magnifierOperate was free,
                // and the flag is cleared afterwards either way.
                while (bottomTiles[r][c].magnifierOperate.compareAndSet(false, true)) {
                    Bitmap magnifier = bottomTiles[r][c].getMagnifier();
                    if (BitmapUtils.isBitmapAvailable(magnifier)) {
                        canvas.drawBitmap(magnifier, c * AppContext.getInstance().getMagnifierSize(), r * AppContext.getInstance().getMagnifierSize(), mPaint);
                    }
                }
                bottomTiles[r][c].magnifierOperate.set(false);
            }
        }
        // The top layer then draws in the default mode over the darkened bottom layer.
        mPaint.setXfermode(null);
        for (int r = 0; r < magnifierRowCount; r++) {
            for (int c = 0; c < magnifierColumnCount; c++) {
                while (tiles[r][c].magnifierOperate.compareAndSet(false, true)) {
                    Bitmap magnifier = tiles[r][c].getMagnifier();
                    if (BitmapUtils.isBitmapAvailable(magnifier)) {
                        canvas.drawBitmap(magnifier, c * AppContext.getInstance().getMagnifierSize(), r * AppContext.getInstance().getMagnifierSize(), mPaint);
                    }
                }
                tiles[r][c].magnifierOperate.set(false);
            }
        }
        canvas.restore();
    }

    public final boolean isTileVisible(Tile tile) {
        int row = tile.getRowNum();
        int col = tile.getColumnNum();
        // Inclusive on all four sides, matching the loops in drawTiles and queueGrayTiles.
        return col >= mVisibleRect.left && col <= mVisibleRect.right && row >= mVisibleRect.top && row <= mVisibleRect.bottom;
    }

    public final void updateVisibleRange(Rect visibleRect) {
        int fboTileNum = AppContext.getInstance().getFboTileNum();
        // When the zoomed page fits into the FBO, every covered tile is visible regardless of
        // scroll position, and the FBO shrinks to exactly those tiles. For example, 3 × 4 tiles
        // give mVisibleRect (0, 0, 2, 3) and an mFboRect 3 wide and 4 high.
        if (scaledColumnCount <= fboTileNum && scaledRowCount <= fboTileNum) {
            mVisibleRect.set(0, 0, scaledColumnCount - 1, scaledRowCount - 1);
            mFboRect.set(0, 0, scaledColumnCount, scaledRowCount);
            return;
        }
        // An empty visible rectangle gives left 0 and right -1. Loops over the range then do
        // nothing, and isTileVisible is false for every tile, so recycleInvisibleTiles drops all
        // queued tiles.
        if (visibleRect.equals(new Rect())) {
            mVisibleRect.set(0, 0, -1, -1);
            return;
        }
        // Pixel edges become tile indices. With a tile size of 512, left 1023 gives 1024 / 512 = 2
        // and right 1535 gives 3.
        int left = (visibleRect.left + 1) / AppContext.getInstance().getTileDrawSize();
        int right = (visibleRect.right + 1) / AppContext.getInstance().getTileDrawSize();
        int top = (visibleRect.top + 1) / AppContext.getInstance().getTileDrawSize();
        int bottom = (visibleRect.bottom + 1) / AppContext.getInstance().getTileDrawSize();

        // The range is widened by a margin on each side, then clamped to zero and to both the
        // zoomed grid and the allocated grid. With margin 1, right 3 becomes 4, and it is clamped
        // back to 3 if scaledColumnCount is 4.
        int appendNum = AppContext.getInstance().getMarginNum();
        mVisibleRect.left = Math.max(0, left - appendNum);
        mVisibleRect.right = Math.min(Math.min(scaledColumnCount - 1, right + appendNum), columnCount - 1);
        mVisibleRect.top = Math.max(0, top - appendNum);
        mVisibleRect.bottom = Math.min(Math.min(scaledRowCount - 1, bottom + appendNum), rowCount - 1);
    }

    public final void refreshVisibleTiles(final boolean isBlock, final boolean isFinish) {
        //添加所有要加载的tiles到loadQueue中
        queueGrayTiles();
        // The filter marks every queued tile GREEN but keeps only those that were GRAY, so tiles
        // already sent by earlier calls are not sent again.
        List<TilePos> positionList = loadTopQueue.stream().filter(item -> {
            // 过滤并标记置灰的tile
            boolean flag = item.getStateColor() == StateColor.GRAY;
            item.setStateColor(StateColor.GREEN);
            return flag;
        }).map(item -> new TilePos(item.getRowNum(), item.getColumnNum())).collect(Collectors.toList());
        List<TilePos> bottomPositionList = loadBottomQueue.stream().filter(bottomItem -> {
            // 过滤并标记置灰的tile
            boolean flag = bottomItem.getStateColor() == StateColor.GRAY;
            bottomItem.setStateColor(StateColor.GREEN);
            return flag;
        }).map(bottomItem -> new TilePos(bottomItem.getRowNum(), bottomItem.getColumnNum())).collect(Collectors.toList());
        // Nothing is sent when no tile is new, unless isFinish asks for it.
        if (positionList.size() > 0 || bottomPositionList.size() > 0 || isFinish) {
            List<TilePos> loadList = new ArrayList<>();
            loadList.addAll(positionList);
            loadList.addAll(bottomPositionList);
            // orElse(0) covers an empty list, which reaches here only on the isFinish path, and
            // that path ignores these bounds.
            int minCol = loadList.stream().mapToInt(TilePos::getColumnNum).min().orElse(0);
            int maxCol = loadList.stream().mapToInt(TilePos::getColumnNum).max().orElse(0);
            int minRow = loadList.stream().mapToInt(TilePos::getRowNum).min().orElse(0);
            int maxRow = loadList.stream().mapToInt(TilePos::getRowNum).max().orElse(0);
            if (isFinish) {
                // The first argument is pixels per note unit at the current zoom; pageWidth 1000,
                // scale 2 and quality 1 give 2. Row and column ends are exclusive, hence the +1.
                // isFinish sends the whole visible range, otherwise only the bounding box of the
                // newly queued tiles.
                mEngine.lookAt(pageWidth * 1.0F / 1000.0F * scale * AppContext.getInstance().getQuality(),
                        mVisibleRect.top, mVisibleRect.left, mVisibleRect.bottom + 1, mVisibleRect.right + 1);
            } else {
                mEngine.lookAt(pageWidth * 1.0F / 1000.0F * scale * AppContext.getInstance().getQuality(),
                        minRow, minCol, maxRow + 1, maxCol + 1);
            }
            // Top-layer positions are sent before bottom ones, each with isBottom set to match.
            refreshTiles(positionList, false, isBlock);
            refreshTiles(bottomPositionList, true, isBlock);
        }
    }

    /**
     * 将可见区域内置灰的tile加入加载队列，必要时创建bitmap
     */
    public final void queueGrayTiles() {
        int mRowLength = bottomTiles.length;
        int tileRowLength = tiles.length;
        for (int r = mVisibleRect.top; r <= mVisibleRect.bottom; r++) {
            for (int c = mVisibleRect.left; c <= mVisibleRect.right; c++) {
                // Only GRAY tiles inside both the visible range and the grid are queued.
                if (r < mRowLength && mRowLength > 0 && c < bottomTiles[0].length && bottomTiles[r][c].getStateColor() == StateColor.GRAY) {
                    // The body runs at most once while operate is held, so a tile held elsewhere
                    // is not queued on this pass and stays GRAY for the next.
                    while (bottomTiles[r][c].operate.compareAndSet(false, true)) {
                        if (bottomTiles[r][c].getBitmap() == null || bottomTiles[r][c].getBitmap().isRecycled()) {
                            // A missing or recycled bitmap is replaced before queuing. ARGB_8888
                            // takes 4 bytes per pixel, so a tile bitmap size of 512 costs 512 ×
                            // 512 × 4 = 1,048,576 bytes.
                            Bitmap bitmap = Bitmap.createBitmap(AppContext.getInstance().getTileBitmapSize(), AppContext.getInstance().getTileBitmapSize(), Bitmap.Config.ARGB_8888);
                            bottomTiles[r][c].setBitmap(bitmap);
                        }
                        loadBottomQueue.add(bottomTiles[r][c]);
                    }
                    bottomTiles[r][c].operate.set(false);
                }
                if (r < tileRowLength && tileRowLength > 0 && c < tiles[0].length && tiles[r][c].getStateColor() == StateColor.GRAY) {
                    while (tiles[r][c].operate.compareAndSet(false, true)) {
                        if (tiles[r][c].getBitmap() == null || tiles[r][c].getBitmap().isRecycled()) {
                            Bitmap bitmap = Bitmap.createBitmap(AppContext.getInstance().getTileBitmapSize(), AppContext.getInstance().getTileBitmapSize(), Bitmap.Config.ARGB_8888);
                            tiles[r][c].setBitmap(bitmap);
                        }
                        loadTopQueue.add(tiles[r][c]);
                    }
                    tiles[r][c].operate.set(false);
                }
            }
        }
    }
}
