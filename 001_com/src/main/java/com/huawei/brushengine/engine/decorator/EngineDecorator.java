/*
 * Wraps an inner IEngine, forwards most calls to it, and turns the engine's rendered pixel arrays
 * into an 8×8 grid of foreground tile bitmaps while deciding when background layers must be
 * rebuilt. The first call to registerDrawEngineListener puts the decorator between the inner
 * engine and the outer listener. After that, onRenderFinished records the dirty rect and raises a
 * pending-pixels flag, and handleDirtyRect later reads the render result and advances the
 * UpdateState machine, which fills tiles, requests coordinate syncs and re-renders, and notifies
 * the outer listener. Touch positions are mapped from view to display space by transEventPosition
 * before points reach the engine, and convertNoteRect maps a view rect back into note coordinates.
 * Subclasses supply bitmap clearing, background assembly, background note rects and scale
 * calculation through the abstract methods.
 */
package com.huawei.brushengine.engine.decorator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;

import com.huawei.brushengine.callback.IDrawEngineListener;
import com.huawei.brushengine.engine.IEngine;
import com.huawei.brushengine.model.Point;
import com.huawei.brushengine.model.Stroke;
import com.huawei.brushengine.model.StrokesInfo;

import hwstylusfeature1.PressureSensitivityMap;
import com.huawei.brushengine.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements IEngine for calls going down to the wrapped engine and IDrawEngineListener for
 * callbacks coming up from it. Most callbacks are passed to mDrawEngineListener only when one is
 * set, and otherwise do nothing.
 */
public abstract class EngineDecorator implements IEngine, IDrawEngineListener {
    public static final String TAG = "EngineDecorator";

    /**
     * Number of tiles along each side of the foreground, so there are 64 tiles in all. Each tile
     * is Size.getWidth()/8 by Size.getHeight()/8, using integer division; for example, 2000×1600
     * gives 250×200 tiles.
     */
    protected static final int BITMAP_DIVIDER = 8;

    protected static final float FLOAT_ONE = 1.0f;

    /**
     * Created by initPaint and used by drawForegroundCanvas to draw every tile.
     */
    protected Paint mCanvasPaint;

    /**
     * May be null. Most forwarding methods check it and return a fixed default or do nothing when
     * it is absent.
     */
    protected IEngine mEngine;

    /** The state machine of update view */
    public enum UpdateState {
        /**
         * First render after a reset: the same result goes into the foreground tiles and, through
         * the subclass, into the background, and the machine then moves to normal handling.
         */
        UPDATE_INIT {
            @Override
            public UpdateState next(int[] renderResult, RectF currentDirty, EngineDecorator engine) {
                if (engine == null) {
                    return this;
                }
                engine.fillForegroundBitmap(engine.mSplitBitmaps, renderResult, currentDirty);
                engine.syncForegroundToBackground(renderResult, currentDirty);
                return UPDATE_NORMAL;
            }
        },

        /**
         * Self-looping state: each render only refreshes the tiles, and neither the background nor
         * the busy flag is touched.
         */
        UPDATE_FOREGROUND {
            @Override
            public UpdateState next(int[] renderResult, RectF currentDirty, EngineDecorator engine) {
                if (engine == null) {
                    return this;
                }
                engine.fillForegroundBitmap(engine.mSplitBitmaps, renderResult, currentDirty);
                return this;
            }
        },

        /**
         * Consumes the view re-render requested by UPDATE_BACKGROUND without copying its pixels.
         * It reports that the full background is ready and clears the busy flag.
         */
        UPDATE_FOREGROUND_1 {
            @Override
            public UpdateState next(int[] renderResult, RectF currentDirty, EngineDecorator engine) {
                if (engine == null) {
                    return this;
                }
                Log.i(TAG, "page: " + engine.getPageNum() + " UPDATE_FOREGROUND_1 then back to NORMAL");
                engine.fullBackGroundCallBack();
                engine.onPaintDrawBusy(false);
                return UPDATE_NORMAL;
            }
        },

        /**
         * The render result here covers the background note rect that UPDATE_NORMAL asked for
         * through syncCoordinates. It is written into the background at the note top converted to
         * display units, for example top 120 × factor 2 = offset 240.
         */
        UPDATE_BACKGROUND {
            @Override
            public UpdateState next(int[] renderResult, RectF currentDirty, EngineDecorator engine) {
                if (engine == null) {
                    return UPDATE_NORMAL;
                }
                engine.updateBackground(renderResult, currentDirty, (int) (engine.mNoteRectF.top * engine.mNoteToDisplayScaleFactor));
                // The current view is then re-rendered with the background-sync flag set, and that
                // render's result is handled by UPDATE_FOREGROUND_1.
                RectF rectF = engine.getViewRectF();
                Log.d(TAG, "page: " + engine.getPageNum() + " UPDATE_BACKGROUND sync foreground viewRectF:" + rectF
                        + " scale:" + engine.mScaleFactor);
                engine.updateView(rectF, engine.mScaleFactor, true);
                return UPDATE_FOREGROUND_1;
            }
        },

        /**
         * Checks its cases in priority order: lasso selection first, then partial refresh, then
         * asynchronous background sync, and finally a plain full refresh.
         */
        UPDATE_NORMAL {
            @Override
            public UpdateState next(int[] renderResult, RectF currentDirty, EngineDecorator engine) {
                if (engine == null) {
                    return this;
                }
                // Tiles must be re-created or cleared before they are filled, so a full-size
                // render replaces stale content instead of blending over it.
                engine.updateBitmapsForDirtyRect(currentDirty);
                engine.fillForegroundBitmap(engine.mSplitBitmaps, renderResult, currentDirty);

                // While a selection is active, tile content is still updated, but the background
                // is synced from the highest point the transformed selection may have covered.
                if (engine.isLassoSelected) {
                    // don't call on paint draw complete callback
                    if (engine.mLassoAction == 2) {
                        return this;
                    }

                    // sync note coordinate when selected strokes was moved or scaled.
                    float minTop = Math.max(engine.mMinLassoCoveredTop, 0.0f);
                    // convert to note coordinate
                    RectF syncRect = engine.getBackgroundNoteRectF(minTop / engine.mNoteToDisplayScaleFactor);
                    // The covered top is stored in display units, so it is divided by the
                    // note-to-display factor; for example 300 / 1.5 gives note top 200. The render
                    // requested here comes back into UPDATE_LASSO_COVERED_AREA.
                    engine.syncCoordinates(syncRect);
                    return UPDATE_LASSO_COVERED_AREA;
                }

                // A partial render is one whose size differs from the display size by more than
                // one pixel in either dimension; it is flushed to the background rather than the
                // whole background being synced.
                if (engine.isPartialRefreshRect((int) currentDirty.width(), (int) currentDirty.height())) {
                    // Handwriting brushes count their partial renders in onRenderFinished, so
                    // several finished renders can pile up before this state runs.
                    if (engine.isHandWriting()) {
                        // The counter is decremented first. If it started at 2, the result is 1,
                        // which is above 0, so the backlog is flushed and the counter reset. If it
                        // started at 1, the result is 0 and the flush waits for ACTION_UP.
                        if (engine.partialRenderCount.decrementAndGet() > 0) {
                            Log.d(TAG, "finished partial render task more than 1, need fill background");
                            engine.fillPartialRefreshToBackground(renderResult, currentDirty);
                            engine.onPaintDrawBusy(false);
                            engine.partialRenderCount.set(0);
                            return this;
                        }

                        // The final partial render of a stroke is flushed on lift-off. In the
                        // remaining case the method returns without clearing the busy flag.
                        if (engine.isActionUp()) {
                            engine.fillPartialRefreshToBackground(renderResult, currentDirty);
                            engine.onPaintDrawBusy(false);
                            engine.partialRenderCount.set(0);
                            return this;
                        }
                    } else {
                        // Non-handwriting brushes flush every partial render right away and clear
                        // the busy flag each time.
                        engine.fillPartialRefreshToBackground(renderResult, currentDirty);
                        engine.onPaintDrawBusy(false);
                    }
                    return this;
                }

                // Only when the subclass requests it and the zoomed view covers the whole screen:
                // a render of the background note rect starting at the current note top is
                // requested, and its result arrives in UPDATE_BACKGROUND.
                if (engine.isNeedAsyncUpdateBackground() && engine.isViewFullOfScreen(engine.mScaleFactor)) {
                    Log.d(TAG, "page: " + engine.getPageNum() + " sync background");
                    RectF syncRect = engine.getBackgroundNoteRectF(engine.mNoteRectF.top);
                    engine.syncCoordinates(syncRect);
                    return UPDATE_BACKGROUND;
                }

                // Full-size render with no background sync pending: the subclass decides whether
                // the same pixels also go to the background, and then the listener is told the
                // view is updated.
                if (engine.isNeedUpdateFullRefreshToBackground()) {
                    engine.syncForegroundToBackground(renderResult, currentDirty);
                }
                engine.updateViewCallBack();
                engine.onPaintDrawBusy(false);
                return this;
            }
        },

        /**
         * Writes the result of the lasso sync render into the background at the covered top in
         * display units, with the top clamped to at least 0. It then re-renders the visible view.
         */
        UPDATE_LASSO_COVERED_AREA {
            @Override
            public UpdateState next(int[] renderResult, RectF currentDirty, EngineDecorator engine) {
                if (engine == null) {
                    return UPDATE_NORMAL;
                }
                engine.updateBackground(renderResult, currentDirty, (int) Math.max(engine.mMinLassoCoveredTop, 0.0f));
                // The render started here is consumed by SYNC_NOTE_RECT, which only clears the
                // busy flag.
                engine.updateView(engine.getViewRectF(), engine.mScaleFactor);
                return SYNC_NOTE_RECT;
            }
        },

        SYNC_NOTE_RECT {
            @Override
            public UpdateState next(int[] renderResult, RectF currentDirty, EngineDecorator engine) {
                // Ends the lasso background refresh without filling tiles from this result, then
                // returns to normal handling.
                engine.onPaintDrawBusy(false);
                return UPDATE_NORMAL;
            }
        };

        /**
         * Compute the next update state
         *
         * @param renderResult the result of render current stroke
         * @param currentDirty the dirty rect of current stroke
         * @param engine engine instance
         * @return next update state
         */
        public abstract UpdateState next(int[] renderResult, RectF currentDirty, EngineDecorator engine);
    }

    /**
     * Advanced only by handleDirtyRect, and set back to UPDATE_INIT by resetAllStatus.
     */
    protected UpdateState mCurrentUpdateState = UpdateState.UPDATE_INIT;

    /**
     * Holds the state from before the most recent transition; it is written in handleDirtyRect and
     * resetAllStatus.
     */
    protected UpdateState mLastUpdateState = UpdateState.UPDATE_INIT;

    /**
     * Divides the view origin in convertNoteRect and multiplies the note origin when
     * drawForegroundCanvas translates the canvas.
     */
    protected float mCoordinateScaleFactor = 1.0f;

    /**
     * Touch positions are divided by this in transEventPosition, and notifyRenderFinished
     * multiplies by it to go from display back to view units.
     */
    protected float mDisplayToViewScaleFactor = 1.0f;

    /**
     * Applied as an extra canvas scale when tiles are drawn, and used as the divisor in
     * matrixViewTransToDisplay.
     */
    protected float mDisplayToScreenScaleFactor = 1.0f;

    /**
     * Converts note units to display units; for example, note top 100 with factor 2 sits at
     * display y 200.
     */
    protected float mNoteToDisplayScaleFactor = 1.0f;

    /**
     * Note-space extent of the visible area at edit scale 1; convertNoteRect multiplies it by the
     * edit scale to get the right and bottom edges.
     */
    protected float mNoteCoordinateWidth = 0;

    protected float mNoteCoordinateHeight = 0;

    /**
     * Size of the target rect in every updateViewByRectF call; a dirty rect within one pixel of
     * this size counts as a full refresh.
     */
    protected float mDisplayCoordinateWidth = 0;

    protected float mDisplayCoordinateHeight = 0;

    /**
     * Current zoom, stored by convertNoteRect. Values above 1 make isScaled true, and its
     * reciprocal undoes zoom when tiles are drawn.
     */
    protected float mScaleFactor = 1.0f;

    /**
     * Set through setViewSize from onViewSizeChanged; multiplied by the zoom to test screen
     * coverage and to derive the edit scale.
     */
    protected int mViewWidth;

    protected int mViewHeight;

    /**
     * Visible region in note coordinates. convertNoteRect replaces it with a new object each time,
     * and its left/top offset both incoming touch points and outgoing dirty rects.
     */
    protected RectF mNoteRectF = new RectF();

    /**
     * Raised in onRenderFinished whenever an outer listener exists.
     */
    protected boolean isRenderFinished;

    protected boolean isAtBottomRenderFinished;

    protected IDrawEngineListener mDrawEngineListener;

    /**
     * Foreground tiles indexed [column][row]. Cells stay null until prepareForegroundBitmap runs,
     * and recycleForegroundBitmap sets them back to null.
     */
    protected Bitmap[][] mSplitBitmaps = new Bitmap[BITMAP_DIVIDER][BITMAP_DIVIDER];

    /**
     * Bottom-layer tiles, erased to transparent together with the foreground on a full refresh.
     */
    protected Bitmap[][] mSplitBottomBitmap = new Bitmap[BITMAP_DIVIDER][BITMAP_DIVIDER];

    /**
     * The same RectF object is refilled by each onRenderFinished, so the state machine reads the
     * latest dirty area.
     */
    protected RectF mDirty = new RectF();

    protected RectF mBottomDirty = new RectF();

    protected boolean isAllowEngineScaling;

    /**
     * Recomputed by updateWritingState after each onDraw, from the most recent event passed to
     * processEvent.
     */
    protected boolean isWriting;

    /**
     * True from a successful onSelectCompleted until finishSelection, onSelectCancel or
     * resetAllStatus. It sends UPDATE_NORMAL into its lasso branch and stops tiles from being
     * cleared on a full refresh.
     */
    protected boolean isLassoSelected;

    /**
     * Handshake between onRenderFinished, which sets it, and handleDirtyRect, which clears it
     * before reading pixels, so each finished render is handled at most once.
     */
    protected boolean isNeedGetPixels;

    protected boolean isNeedGetBottomPixels;

    /**
     * A copy obtained from each event passed to processEvent; writing state and ACTION_UP checks
     * read it later.
     */
    protected MotionEvent mCurrentEventFromView;

    /**
     * Time of the last sample forwarded to the engine. Historical samples less than 16 ms after it
     * are dropped.
     */
    public long lastEventTime = 0;

    /**
     * Action code of the latest selection transform. The state machine treats 2 specially, and
     * translateSelectedStrokes treats 1 specially.
     */
    protected int mLassoAction;

    /**
     * Selection rect in display units, without the accumulated scale; offsetLassoRect applies
     * mLassoRectScale to a copy of it.
     */
    protected RectF mLassoRect = new RectF();

    // record the min top which has been covered after lasso manipulate
    protected float mMinLassoCoveredTop = Float.MAX_VALUE;

    /**
     * Product of every scale step since selection began; for example, 1.2 then 0.5 gives 0.6.
     */
    protected float mLassoRectScale = 1.0f;

    /**
     * Divides selection translations before they are passed to the inner engine.
     */
    protected float mLassoScaleRatio = 1.0f;

    /**
     * Adds bitmap filtering to every draw while drawForegroundCanvas has it installed.
     */
    protected PaintFlagsDrawFilter mPFD;

    /**
     * Stored by onViewSizeChanged so getCorrectWindowSize can read its display metrics; destroy
     * drops it.
     */
    protected Context mContext;

    public int pageNum = 1;

    /**
     * Handwriting partial renders that the state machine has not yet consumed. onRenderFinished
     * increments it, and UPDATE_NORMAL and resetAllStatus decrement or zero it.
     */
    public AtomicInteger partialRenderCount = new AtomicInteger(0);

    public EngineDecorator(IEngine iEngine) {
        // The wrapped engine may be null, and most methods then fall back to defaults.
        mEngine = iEngine;
    }

    /**
     * Initialize the paint and the draw filter used for the foreground.
     */
    public final void initPaint() {
        // Anti-aliasing is off and bitmap filtering is on because tiles are only scaled, never
        // stroked, when drawForegroundCanvas zooms the canvas. init calls this before any drawing.
        mCanvasPaint = new Paint();
        mCanvasPaint.setAntiAlias(false);
        mCanvasPaint.setFilterBitmap(true);
        mPFD = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public boolean bindEnv() {
        // Reports false when there is no inner engine.
        return mEngine != null && mEngine.bindEnv();
    }

    /**
     * Update if current event is writing
     */
    public final void updateWritingState() {
        // Only pointer 0's tool type is checked, so a mixed multi-pointer event is judged by its
        // first pointer.
        if (mCurrentEventFromView == null) {
            return;
        }

        // A lasso-selection move counts as writing whatever the tool, so the drag keeps being
        // tracked.
        boolean isStylus = (mCurrentEventFromView.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS);
        boolean isMove = (mCurrentEventFromView.getActionMasked() == MotionEvent.ACTION_MOVE);
        // always track event when lasso selection
        if (isLassoSelected && isMove) {
            isWriting = true;
            return;
        }
        // In stylus-only mode a stylus is writing only while it moves; down and up events turn
        // writing off.
        if (isOnlyStylusAllowed() && isStylus) {
            isWriting = isMove;
            return;
        }
        // For example, a two-finger move is not writing, and neither is any finger event in
        // stylus-only mode.
        boolean isFinger = (mCurrentEventFromView.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER);
        boolean isSinglePoint = (mCurrentEventFromView.getPointerCount() == 1);

        // Tools other than finger or stylus, such as a mouse, never count as writing.
        if ((!isFinger && !isStylus) || isOnlyStylusAllowed()) {
            isWriting = false;
        } else {
            isWriting = isSinglePoint && isMove;
        }
    }

    @Override
    public boolean checkSelectableInstantShape(float x, float y, float threshold) {
        return mEngine != null && mEngine.checkSelectableInstantShape(x, y, threshold);
    }

    @Override
    public void clear() {
        // The inner engine is cleared first. The subclass bitmaps and the foreground tiles are
        // then blanked, but the tiles stay allocated.
        if (mEngine != null) {
            mEngine.clear();
        }
        clearBitmap();
        clearForegroundBitmap();
    }

    /**
     * Clear foreground bottom bitmap
     */
    public void clearForegroundBottomBitmap() {
        // Erases to transparent only the cells that BitmapUtils.isValid accepts, so null cells are
        // skipped.
        Arrays.stream(mSplitBottomBitmap).forEach(it -> Arrays.stream(it)
                .filter(BitmapUtils::isValid)
                .forEach(it2 -> it2.eraseColor(Color.TRANSPARENT)));
    }

    @Override
    public void clearStepChange() {
        if (mEngine == null) {
            return;
        }

        mEngine.clearStepChange();
    }

    public abstract void clearBitmap();

    public abstract void recycleBackgroundBitmap();

    /**
     * Convert lasso rect to display coordinate.
     *
     * @param lassoRect lasso rect data.
     * @return lasso rect after convert.
     */
    public RectF convertLassoRect(RectF lassoRect) {
        // A null rect gives null, which onSelectCompleted stores as the selection rect.
        if (lassoRect == null) {
            return null;
        }
        Log.i(TAG, "convertLassoRect:" + lassoRect.toString() + " mNoteRectF:" + mNoteRectF.toString());

        // Each edge is scaled by the note-to-display factor; for example, with factor 2, rect
        // (10,20,30,40) becomes (20,40,60,80).
        RectF afterConvertRect = new RectF(lassoRect.left * mNoteToDisplayScaleFactor,
                lassoRect.top * mNoteToDisplayScaleFactor,
                lassoRect.right * mNoteToDisplayScaleFactor,
                lassoRect.bottom * mNoteToDisplayScaleFactor);

        // Side effect: every conversion may lower the minimum covered top, including the
        // pre-rotation rect converted in onSelectCompleted.
        updateLassoMinTop(afterConvertRect);
        Log.d(TAG, "after convert to note coordinate, lass rect: " + afterConvertRect);
        return afterConvertRect;
    }

    public void convertNoteRect(RectF rf, float scaleFactor) {
        // A null rect leaves the note rect, scale and listener untouched.
        if (rf == null) {
            Log.e(TAG, "view rect is null");
            return;
        }
        // The margin is a fraction of the view rect size, taken off before dividing by zoom; for
        // example, margin 0.1 on a 1000-wide rect removes 100 from the left.
        float xOffset = rf.width() * IEngine.Size.getMargin();
        float yOffset = rf.height() * IEngine.Size.getMargin();

        // Convert to the board coordinates
        float left = (rf.left - xOffset) / scaleFactor / mCoordinateScaleFactor;
        float top = (rf.top - yOffset) / scaleFactor / mCoordinateScaleFactor;
        // Ratio of screen width to zoomed view width. A view of 500 at zoom 2 on a 1000-wide
        // screen gives 1, and zoom 4 gives 0.5, so the note rect shrinks as the zoom rises.
        float editScaleFactor = (float) (IEngine.Size.getScreenWidth()) / (mViewWidth * scaleFactor);
        float right = left + mNoteCoordinateWidth * editScaleFactor;
        float bottom = top + mNoteCoordinateHeight * editScaleFactor;
        // A new RectF is assigned rather than mutated, so callers holding the old reference keep
        // the old rect.
        mNoteRectF = new RectF(left, top, right, bottom);
        Log.d(TAG, "page: " + this.getPageNum() + " note rect: " + mNoteRectF + " scaleFactor:" + scaleFactor);
        mScaleFactor = scaleFactor;

        // The outer listener gets the new note rect together with the current scale factors.
        if (mDrawEngineListener != null) {
            mDrawEngineListener.onViewRectConverted(mNoteRectF, scaleFactor, mDisplayToViewScaleFactor, mNoteToDisplayScaleFactor, mDisplayToScreenScaleFactor);
        }
    }

    /**
     * Create new page
     *
     * @return result for create new page
     */
    @Override
    public boolean createNewPage() {
        return mEngine != null && mEngine.createNewPage();
    }

    /**
     * Delete the selected strokes
     */
    @Override
    public void deleteSelectedStrokes() {
        if (mEngine == null) {
            return;
        }

        mEngine.deleteSelectedStrokes();
    }

    @Override
    public void destroy() {
        // Bitmaps (including the inner engine's own recycle) go first, then flags and Size are
        // reset, and only then is the inner engine destroyed. Clearing the listener makes later
        // callbacks do nothing.
        recycle();
        resetAllStatus();

        if (mEngine != null) {
            mEngine.destroy();
        }

        mDrawEngineListener = null;
        mContext = null;
    }

    /**
     * Draw foreground
     *
     * @param canvas can call related api to draw
     */
    public abstract void drawCustom(Canvas canvas);

    /**
     * draw foreground bitmap
     *
     * @param canvas can call related api to draw
     * @param paint can call related api to draw
     */
    public void drawForegroundBitmap(Canvas canvas, Paint paint) {
        // Here length holds the tile width and width holds the tile height. Every cell must be
        // allocated, which init does through prepareForegroundBitmap.
        int length = IEngine.Size.getWidth() / BITMAP_DIVIDER;
        int width = IEngine.Size.getHeight() / BITMAP_DIVIDER;
        for (int x = 0; x < BITMAP_DIVIDER; x++) {
            for (int y = 0; y < BITMAP_DIVIDER; y++) {
                // Draw all segmented foreground bitmap onto canvas
                canvas.drawBitmap(mSplitBitmaps[x][y], x * length, y * width, paint);
            }
        }
    }

    /**
     * Draw foreground canvas
     *
     * @param canvas can call related api to draw
     */
    public void drawForegroundCanvas(Canvas canvas) {
        canvas.save();
        // Moves the origin to the visible note origin, scaled by the coordinate factor, so tiles
        // line up with the note content.
        canvas.translate(mNoteRectF.left * mCoordinateScaleFactor, mNoteRectF.top * mCoordinateScaleFactor);
        // Undoes the current zoom; at zoom 2, tiles are drawn at half size in view units.
        canvas.scale(FLOAT_ONE / mScaleFactor, FLOAT_ONE / mScaleFactor);
        // Then applies display-to-screen, giving the overall tile scale displayToScreen / zoom.
        canvas.scale(mDisplayToScreenScaleFactor, mDisplayToScreenScaleFactor);
        // Set paint to filter, correct graph when zooming
        canvas.setDrawFilter(mPFD);

        drawForegroundBitmap(canvas, mCanvasPaint);

        // Draw foreground
        drawCustom(canvas);
        // The filter is removed after restore so later drawing on this canvas is unfiltered.
        canvas.restore();
        // Clear filter binding
        canvas.setDrawFilter(null);
    }

    @Override
    public void enableEngineScaling(boolean enable) {
        if (mEngine == null) {
            return;
        }

        // The flag is only recorded when an inner engine exists to receive the setting.
        isAllowEngineScaling = enable;
        mEngine.enableEngineScaling(enable);
    }

    @Override
    public void extendDrawingArea() {
        if (mEngine == null) {
            return;
        }

        mEngine.extendDrawingArea();
    }

    /**
     * Fill foreground bitmap
     *
     * @param mSplitBitmaps foreground bitmaps
     * @param renderResult the result of render current stroke
     * @param currentDirty the dirty rect of current stroke
     */
    public void fillForegroundBitmap(Bitmap[][] mSplitBitmaps, int[] renderResult, RectF currentDirty) {
        // This parameter shadows the field of the same name; every call shown passes the field
        // itself.
        if (mSplitBitmaps == null || mSplitBitmaps.length == 0) {
            return;
        }

        // Tile size in pixels, dh rows by dw columns, derived from the shared Size just like the
        // tile bitmaps.
        int dh = IEngine.Size.getHeight() / BITMAP_DIVIDER;
        int dw = IEngine.Size.getWidth() / BITMAP_DIVIDER;
        // Index of the tile holding the right or bottom edge. With 250-pixel tiles, right 700
        // gives tile 2.
        int maxX = (int) (currentDirty.right / dw); // Get number of splitting bitmap
        int maxY = (int) (currentDirty.bottom / dh); // Get number of splitting bitmap
        // The render is skipped when it extends past the tile grid, or when the tiles no longer
        // match Size; updateBitmapsForDirtyRect rebuilds or resizes them first.
        if ((currentDirty.right > IEngine.Size.getWidth()) || isForegroundBitmapChanged()) {
            Log.i(TAG, "page: " + getPageNum() + " dirtyRect.width() > IEngine.Size.getWidth return");
            return;
        }
        // An index of exactly 8 gets through. It can only come from an edge at the grid boundary,
        // where that tile starts on the dirty rect's edge, so intersect fails and the cell is
        // never indexed.
        if (maxX > BITMAP_DIVIDER || maxY > BITMAP_DIVIDER) {
            Log.i(TAG, "page: " + getPageNum() + " rightIndex or bottomIndex are oversize");
            return;
        }
        int minX = (int) (currentDirty.left / dw);
        int minY = (int) (currentDirty.top / dh);
        Rect dst = new Rect();
        RectF temp = new RectF();
        Rect srcRect = new Rect();
        for (int i = minX; i <= maxX; i++) {
            for (int j = minY; j <= maxY; j++) {
                // Tile bounds are inclusive, ending at start + size − 1; copyPixelsToBitmap adds 1
                // back, so a whole 250-wide tile copies 250 pixels.
                dst.set(i * dw, j * dh, (i * dw + dw - 1), (j * dh + dh - 1));
                temp.set(dst);

                // Tiles in the index range that the dirty rect only touches are skipped.
                if (!temp.intersect(currentDirty)) {
                    continue;
                }

                // Where the overlap starts inside the tile; for dirty (300,100,700,400) and tile
                // (1,0) at (250,0), the overlap starts at (300,100) and the offset is (50,100).
                int offsetX = (int) (temp.left - dst.left);
                int offsetY = (int) (temp.top - dst.top);

                // Get temp RectF information which be converted
                clampRectToView(srcRect, temp, currentDirty);

                // Draw bitmap
                // get current segmented foreground bitmap
                copyPixelsToBitmap(mSplitBitmaps[i][j],renderResult, srcRect, new Pair<>(offsetX, offsetY), currentDirty);

            }
        }
    }

    @Override
    public void finishEditingInstantShape() {
        if (mEngine == null) {
            return;
        }

        mEngine.finishEditingInstantShape();
    }

    @Override
    public void pasteStrokesByGivenStrokes(StrokesInfo strokesInfo, float dx, float dy) {
        if (mEngine == null) {
            return;
        }

        mEngine.pasteStrokesByGivenStrokes(strokesInfo, dx, dy);
    }

    @Override
    public void finishSelection() {
        if (mEngine == null) {
            return;
        }

        // Clears the selection flags after the inner engine finishes, and resets scale and covered
        // top; mLassoRect keeps its last value.
        mEngine.finishSelection();
        isLassoSelected = false;
        mLassoRectScale = 1.0f;
        mMinLassoCoveredTop = Float.MAX_VALUE;
    }

    @Override
    public void fullBackGroundCallBack() {
        if (mDrawEngineListener == null) {
            return;
        }

        mDrawEngineListener.fullBackGroundCallBack();
    }

    /**
     * Get all strokes information
     *
     * @return all strokes
     */
    @Override
    public List<Stroke> getAllStrokes() {
        // Without an inner engine, this getter and the ones below return fixed fallback values
        // instead of throwing.
        return mEngine == null ? Collections.<Stroke>emptyList() : mEngine.getAllStrokes();
    }

    /**
     * Get at bottom render result
     *
     * @return render result data
     */
    @Override
    public int[] getAtBottomRenderResult() {
        if (mEngine == null) {
            return new int[]{};
        }

        return mEngine.getAtBottomRenderResult();
    }

    /**
     * Get brush alpha
     *
     * @return brush alpha
     */
    @Override
    public float getBrushAlpha() {
        return mEngine == null ? 1 : mEngine.getBrushAlpha();
    }

    /**
     * Get brush color
     *
     * @return brush color
     */
    @Override
    public int getBrushColor() {
        return mEngine == null ? Color.BLACK : mEngine.getBrushColor();
    }

    /**
     * Get brush pressure sensitivity
     *
     * @return brush pressure sensitivity
     */
    @Override
    public float getBrushPressureSensitivity() {
        if (mEngine == null) {
            return 100.0f;
        }

        // Engine values are translated back to UI values through exact float matches in
        // PressureSensitivityMap; values with no match are returned unchanged.
        // setBrushPressureSensitivity does the reverse lookup.
        float sensitivityFromEngine = mEngine.getBrushPressureSensitivity();
        for (PressureSensitivityMap.Entry pair : PressureSensitivityMap.ENTRIES) {
            if (Float.compare(sensitivityFromEngine, pair.getEngineValue()) == 0) {
                return pair.getUiValue();
            }
        }

        return sensitivityFromEngine;
    }

    /**
     * Getbrush size
     *
     * @return brush size
     */
    @Override
    public float getBrushSize() {
        return mEngine == null ? 15.0f : mEngine.getBrushSize();
    }

    /**
     * Get brush speed sensitivity
     *
     * @return brush speed sensitivity
     */
    @Override
    public float getBrushSpeedSensitivity() {
        return mEngine == null ? 0.f : mEngine.getBrushSpeedSensitivity();
    }

    /**
     * Get brush type
     *
     * @return brush type
     */
    @Override
    public int getBrushType() {
        return mEngine == null ? 2 : mEngine.getBrushType();
    }

    /**
     * Get content rect
     *
     * @return content rect
     */
    @Override
    public RectF getContentRange() {
        return mEngine == null ? new RectF() : mEngine.getContentRange();
    }

    public void getCorrectWindowSize() {
        // System metrics are the fallback. Metrics from the stored context win when one is
        // present.
        int defaultW = Resources.getSystem().getDisplayMetrics().widthPixels;
        int defaultH = Resources.getSystem().getDisplayMetrics().heightPixels;
        int width = defaultW;
        int height = defaultH;
        if (mContext != null) {
            width = mContext.getResources().getDisplayMetrics().widthPixels;
            height = mContext.getResources().getDisplayMetrics().heightPixels;
        }
        // A zero metric keeps the screen size already held in Size instead of writing zero.
        width = width == 0 ? IEngine.Size.getScreenWidth() : width;
        height = height == 0 ? IEngine.Size.getScreenHeight() : height;
        // Writes into the shared static Size, which every engine reading screen size sees.
        IEngine.Size.setScreenWidth(width);
        IEngine.Size.setScreenHeight(height);
    }

    /**
     * Get eraser radius
     *
     * @return eraser radius
     */
    @Override
    public float getEraserRadius() {
        return mEngine == null ? 10.0f : mEngine.getEraserRadius();
    }

    /**
     * Get eraser type
     *
     * @return eraser type
     */
    @Override
    public int getEraserType() {
        return mEngine == null ? 0 : mEngine.getEraserType();
    }

    /**
     * Get render result
     *
     * @return render result data
     */
    @Override
    public int[] getRenderResult() {
        if (mEngine == null) {
            return new int[]{};
        }

        return mEngine.getRenderResult();
    }

    /**
     * Get select bitmap from point property
     *
     * @param bitmap note background bitmap
     * @return select bitmap result
     */
    @Override
    public boolean getSelectBitmap(Bitmap bitmap) {
        return mEngine != null && mEngine.getSelectBitmap(bitmap);
    }

    /**
     * Get selected strokes
     *
     * @return selected strokes information
     */
    @Override
    public StrokesInfo getSelectedStrokes() {
        return mEngine == null ? new StrokesInfo() : mEngine.getSelectedStrokes();
    }

    /**
     * Get current stroke and stroke layer info
     *
     * @return stroke layer info
     */
    @Override
    public IEngine.StrokeLayer getStrokeLayer() {
        return mEngine == null ? IEngine.StrokeLayer.NONE : mEngine.getStrokeLayer();
    }

    /**
     * Get thumbnail from point property
     *
     * @param bitmap note background bitmap
     * @param rectF edit point property
     * @return get thumbnail result
     */
    @Override
    public boolean getThumbnail(Bitmap bitmap, RectF rectF) {
        return mEngine != null && mEngine.getThumbnail(bitmap, rectF);
    }

    @Override
    public UUID getUuid() {
        return mEngine == null ? null : mEngine.getUuid();
    }

    @Override
    public RectF getViewRectF() {
        if (mDrawEngineListener == null) {
            return new RectF();
        }

        return mDrawEngineListener.getViewRectF();
    }

    /**
     * Get visible range
     *
     * @return visible range rect
     */
    @Override
    public RectF getVisibleRange() {
        return mEngine == null ? new RectF() : mEngine.getVisibleRange();
    }

    /**
     * Handle dirty rect
     */
    public void handleDirtyRect() {
        // Does nothing unless a render has finished since the last call.
        if (!isNeedGetPixels) {
            return;
        }
        // Cleared before reading so that a second call without a new render cannot replay the same
        // pixels.
        isNeedGetPixels = false;

        // Pixels are pulled from the inner engine here, not passed through onRenderFinished.
        int[] result = getRenderResult();
        // Dirty rects under one pixel in either dimension, or an empty pixel array, drop the
        // render and leave the state unchanged; for example, width 0.6 truncates to 0.
        if ((int) mDirty.width() > 0 && (int) mDirty.height() > 0 && result.length > 0) {
            // callback data from engine
            Log.d(TAG, "current update state: " + mCurrentUpdateState);
            mLastUpdateState = mCurrentUpdateState;
            Log.d(TAG,"page: " + getPageNum() + " currentrect " + mDirty);
            // A transition may start a new render through syncCoordinates or updateView, and that
            // render's result reaches the state chosen here.
            mCurrentUpdateState = mCurrentUpdateState.next(result, mDirty, this);
            Log.d(TAG, "next update state: " + mCurrentUpdateState);
        }
    }

    @Override
    public void init() {
        if (mEngine == null) {
            return;
        }

        // The inner engine must initialise first. Paint setup and bitmap allocation follow, with
        // background before foreground.
        mEngine.init();
        initPaint();
        prepareBitmap();
    }

    /**
     * Whether mSplitBitmaps changed
     *
     * @return whether mSplitBitmaps changed
     */
    public boolean isForegroundBitmapChanged() {
        // Only tile [0][0] is checked; a null or invalid tile counts as changed.
        if (!BitmapUtils.isValid(mSplitBitmaps[0][0])) {
            return true;
        }
        // For example, 250-pixel tiles against Size width 2000 match, but against 2400 they report
        // a change because 250 × 8 = 2000.
        return IEngine.Size.getWidth() != (mSplitBitmaps[0][0].getWidth() * BITMAP_DIVIDER)
                || IEngine.Size.getHeight() != (mSplitBitmaps[0][0].getHeight() * BITMAP_DIVIDER);
    }

    /**
     * whether pass partial refresh test
     *
     * @param currentDirtyWidth current bitmap dirty width
     * @param currentDirtyHeight current bitmap dirty height
     * @return whether pass partial refresh test
     */
    public boolean isPartialRefreshRect(int currentDirtyWidth, int currentDirtyHeight) {
        // One pixel of tolerance: with display width 1080, a dirty width of 1079 is full, while
        // 1000 is partial.
        Log.d(TAG, "page: " + this.getPageNum() + " Partial Refresh currentDirtyWidth " + currentDirtyWidth + " currentDirtyHeight " + currentDirtyHeight
                + " dw " + (int) mDisplayCoordinateWidth + " dh " + (int) mDisplayCoordinateHeight);
        // partial when the dirty size differs from the display size
        return Math.abs(currentDirtyWidth - (int) mDisplayCoordinateWidth) > 1
                || Math.abs(currentDirtyHeight - (int) mDisplayCoordinateHeight) > 1;
    }

    /**
     * Is view full of screen
     *
     * @param scaleFactor current scaleFactor
     * @return view size getter
     */
    public boolean isViewFullOfScreen(float scaleFactor) {
        // Screen size is refreshed on every call, so rotation or resizing is seen. For example,
        // view 540 × zoom 2 = 1080 covers a 1080-wide screen.
        getCorrectWindowSize();
        // judging if the current note content covers the screen width and height
        return (Float.compare(mViewWidth * scaleFactor, IEngine.Size.getScreenWidth()) >= 0
                && Float.compare(mViewHeight * scaleFactor, IEngine.Size.getScreenHeight()) >= 0);
    }

    /**
     * Load strokes data from file to engine
     *
     * @param path strokes file path
     * @return whether load file success
     */
    @Override
    public boolean load(String path) {
        return mEngine != null && mEngine.load(path);
    }

    public float matrixViewTransToDisplay() {
        // Below full-screen coverage no extra mapping is applied. For example, zoom 2,
        // displayToView 0.5 and displayToScreen 1 give 1.
        if (isViewFullOfScreen(mScaleFactor)) {
            return mScaleFactor * mDisplayToViewScaleFactor / mDisplayToScreenScaleFactor;
        }
        return FLOAT_ONE;
    }

    /**
     * Draw the decorated engine onto the canvas and update the writing state
     *
     * @param canvas canvas can call related api to draw
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (mEngine == null || canvas == null) {
            Log.e(TAG, "decorated engine or canvas is null");
            return;
        }

        // The writing state is refreshed after the inner engine draws, using the last event stored
        // by processEvent.
        mEngine.onDraw(canvas);

        // update writing state
        updateWritingState();
    }

    @Override
    public void onEraseMarker() {
        if (mDrawEngineListener == null) {
            return;
        }

        mDrawEngineListener.onEraseMarker();
    }

    @Override
    public void onPaintDrawBusy(boolean busy) {
        if (mDrawEngineListener == null) {
            return;
        }

        mDrawEngineListener.onPaintDrawBusy(busy);
    }

    @Override
    public void onRenderFinished(RectF currentDirty) {
        if (mDrawEngineListener == null) {
            return;
        }

        // Nothing is recorded when no outer listener is registered, so such renders never reach
        // the state machine.
        isRenderFinished = true;
        // Counted only for handwriting brushes with partial dirty rects, matching the check
        // UPDATE_NORMAL uses when it drains the counter.
        if (isHandWriting() && isPartialRefreshRect((int) currentDirty.width(), (int) currentDirty.height())) {
            partialRenderCount.incrementAndGet();
        }
        // Copied into the reused field because the incoming rect may change after this callback
        // returns.
        mDirty.set(currentDirty);
        isNeedGetPixels = true;
        notifyRenderFinished(currentDirty);
    }

    @Override
    public void onSelectCancel() {
        if (mDrawEngineListener == null) {
            return;
        }

        // The rect is replaced, not cleared, and scale and selection flag reset before the outer
        // listener hears of the cancel.
        mLassoRect = new RectF();
        mLassoRectScale = 1.0f;
        isLassoSelected = false;
        mDrawEngineListener.onSelectCancel();
    }

    @Override
    public void onSelectCompleted(RectF lassoRect, RectF lassoRectBeforeRotation3D) {
        if (mDrawEngineListener == null) {
            return;
        }

        // A null rect means nothing was selected, so the selection flag stays false and the stored
        // rect becomes null.
        isLassoSelected = lassoRect != null;
        mLassoRect = convertLassoRect(lassoRect);

        // lass rect before rotation x3d
        RectF lassoRectBeforeRotateConvert = convertLassoRect(lassoRectBeforeRotation3D);
        // The listener receives both rects in display units.
        mDrawEngineListener.onSelectCompleted(mLassoRect, lassoRectBeforeRotateConvert);
    }

    @Override
    public void onStepChanged(int orientation) {
        if (mDrawEngineListener == null) {
            return;
        }

        mDrawEngineListener.onStepChanged(orientation);
    }

    @Override
    public void onViewRectConverted(RectF rectF, float scaleFactor, float displayToViewScaleFactor, float noteToDisplayScaleFactor, float displayToScreenScaleFactor) {
        if (mDrawEngineListener == null) {
            return;
        }

        mDrawEngineListener.onViewRectConverted(rectF, scaleFactor, displayToViewScaleFactor, noteToDisplayScaleFactor, mDisplayToScreenScaleFactor);
    }

    @Override
    public float onViewSizeChanged(Context context, int windowWidth, int windowHeight, int oldWidth, int oldHeight) {
        if (mEngine == null) {
            return FLOAT_ONE;
        }

        // get system window size
        int defaultW = Resources.getSystem().getDisplayMetrics().widthPixels;
        int defaultH = Resources.getSystem().getDisplayMetrics().heightPixels;
        int width = defaultW;
        int height = defaultH;

        // The stored context is kept for later getCorrectWindowSize calls.
        mContext = context;
        if (mContext != null) {
            width = mContext.getResources().getDisplayMetrics().widthPixels;
            height = mContext.getResources().getDisplayMetrics().heightPixels;
        }
        width = width == 0 ? IEngine.Size.getScreenWidth() : width;
        height = height == 0 ? IEngine.Size.getScreenHeight() : height;
        IEngine.Size.setScreenWidth(width);
        IEngine.Size.setScreenHeight(height);

        // The order matters: Size is updated first, then the inner engine resizes, then the local
        // view size changes, and finally the subclass computes the scale it returns.
        mEngine.onViewSizeChanged(context, windowWidth, windowHeight, oldWidth, oldHeight);
        setViewSize(windowWidth, windowHeight);
        return calculateWidthScaleFactor(context, windowWidth, windowHeight, oldWidth, oldHeight);
    }

    @Override
    public void onVisibleTopOffsetChanged(int top, boolean stylusHover) {
        if (mEngine == null) {
            return;
        }

        mEngine.onVisibleTopOffsetChanged(top, stylusHover);
    }

    public final void clampRectToView(Rect srcRect, RectF temp, RectF currentDirty) {
        // Converts the tile/dirty overlap into coordinates local to the dirty rect; for example,
        // overlap (300,100,499,249) with dirty left 300 and top 100 becomes (0,0,199,149).
        srcRect.set((int) temp.left, (int) temp.top, (int) temp.right, (int) temp.bottom);
        srcRect.offset(-(int) currentDirty.left, -(int) currentDirty.top);
        // Each edge is clamped to the last valid row or column of the dirty pixels, so truncation
        // at the far edge cannot index past the array.
        if (srcRect.left > (int) currentDirty.width() - 1) {
            srcRect.left = (int) currentDirty.width() - 1;
        }
        if (srcRect.right > (int) currentDirty.width() - 1) {
            srcRect.right = (int) currentDirty.width() - 1;
        }
        if (srcRect.top > (int) currentDirty.height() - 1) {
            srcRect.top = (int) currentDirty.height() - 1;
        }
        if (srcRect.bottom > (int) currentDirty.height() - 1) {
            srcRect.bottom = (int) currentDirty.height() - 1;
        }
    }

    public final void notifyRenderFinished(RectF currentDirty) {
        if (mDrawEngineListener == null) {
            return;
        }

        // Full refreshes report null, so the listener redraws everything. Partial ones report the
        // dirty area mapped back to view units.
        if (isPartialRefreshRect((int) currentDirty.width(), (int) currentDirty.height())) {
            // Each edge is divided by the display mapping factor, shifted by the note origin in
            // display units, and scaled to view units; for example, left 50, factor 1, note left
            // 100 and displayToView 2 give 300.
            RectF finalRectF = new RectF((currentDirty.left / matrixViewTransToDisplay() + mNoteRectF.left * mNoteToDisplayScaleFactor) * mDisplayToViewScaleFactor,
                    (currentDirty.top / matrixViewTransToDisplay() + mNoteRectF.top * mNoteToDisplayScaleFactor) * mDisplayToViewScaleFactor,
                    (currentDirty.right / matrixViewTransToDisplay() + mNoteRectF.left * mNoteToDisplayScaleFactor) * mDisplayToViewScaleFactor,
                    (currentDirty.bottom / matrixViewTransToDisplay() + mNoteRectF.top * mNoteToDisplayScaleFactor) * mDisplayToViewScaleFactor);
            mDrawEngineListener.onRenderFinished(finalRectF);
        } else {
            mDrawEngineListener.onRenderFinished(null);
        }
    }

    public final void setViewSize(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    /**
     * Calculate scale factor by given windows size
     *
     * @return scale factor to zoom view
     */
    public abstract float calculateWidthScaleFactor(Context context, int windowWidth, int windowHeight, int oldWidth, int oldHeight);

    public final boolean isActionUp() {
        // Compares the unmasked action, so only a primary-pointer ACTION_UP matches.
        return mCurrentEventFromView != null && mCurrentEventFromView.getAction() == MotionEvent.ACTION_UP;
    }

    public final void updateLassoMinTop(RectF rectF) {
        // Half the diagonal is the radius of the circle around the rect's center, and that circle
        // bounds the rect under any rotation about its center. A 60×80 rect centered at y 200
        // gives radius 50 and top 150.
        float lassoRectDiagonalLength = (float) Math.sqrt(
                Math.pow(rectF.width(), 2) + Math.pow(rectF.height(), 2)) / 2;
        float lassoRectTopUndiagonal = rectF.centerY() - lassoRectDiagonalLength;
        // keep the smallest covered top, not less than 0
        mMinLassoCoveredTop = Math.max(Math.min(lassoRectTopUndiagonal, mMinLassoCoveredTop), 0.0f);
        Log.d(TAG, "after update lasso rect, min top: " + mMinLassoCoveredTop);
    }

    public float reverseMatrixViewTransToDisplay() {
        // Inverse of the view-to-display factor; it is 1 whenever the view does not cover the
        // screen.
        return FLOAT_ONE / matrixViewTransToDisplay();
    }

    public final void copyPixelsToBitmap(Bitmap bitmap, int[] pixels, Rect srcRect, Pair<Integer, Integer> offset,
                                    RectF currentDirty) {
        // srcRect is inclusive, so 0..199 gives width 200.
        int width = srcRect.right - srcRect.left + 1;
        int height = srcRect.bottom - srcRect.top + 1;
        int[] values = new int[width * height];
        // Get all dirtyRect pixels
        for (int index = 0; index < height; index++) {
            // Stops before reading rows past the dirty height.
            if (index > (int) currentDirty.height()) {
                break;
            }
            // The render result is row-major with a stride equal to the dirty width; for width
            // 400, row 5 of a source starting at (0,0) begins at index 2000.
            System.arraycopy(pixels, (int) currentDirty.width() * (srcRect.top + index) + srcRect.left, values,
                    index * width, width);
        }
        // Pixels are written as unpremultiplied ARGB, and premultiplication is turned back on so
        // the bitmap draws normally.
        bitmap.setPremultiplied(false);
        // Set all dirtyRect pixel in rgb8888 format
        bitmap.setPixels(values, 0, width, offset.first, offset.second, width, height);
        bitmap.setPremultiplied(true);
    }

    public abstract boolean isNeedAsyncUpdateBackground();

    public final List<Point> toPointList(MotionEvent event, float[] predict) {
        // The first point uses the event's current sample, mapped to display units. For moves it
        // only supplies the stylus flag to the prediction point.
        List<Point> points = new ArrayList<>();
        Point point = new Point(event);
        // trans this points position with engine scale factor
        point.setX(transEventPosition(point.getX(), true));
        point.setY(transEventPosition(point.getY(), false));
        point.setStylus(event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS);
        point.setVisible(true);
        point.setPredicted(false);

        // Down, up and cancel each yield only their current sample; a down also restarts the 16 ms
        // spacing from its own time.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // don't need add historical point when action down
            points.add(point);
            lastEventTime = point.getTime();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // add the point for up event
            points.add(point);
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // add the point for cancel event
            points.add(point);
        } else {
            // add historical points that are at least 16 ms apart
            for (int i = 0; i < event.getHistorySize(); i++) {
                // For other actions only historical samples are used, and the current sample is
                // never added. With the last time at 100 and history times 108, 117 and 125, only
                // 117 is kept.
                long timeOfFilteredHistoricalData = event.getHistoricalEventTime(i);
                if (timeOfFilteredHistoricalData - lastEventTime >= 16) {
                    Point hisPoint = new Point();
                    // trans this points position with engine scale factor
                    hisPoint.setX(transEventPosition(event.getHistoricalX(i), true));
                    hisPoint.setY(transEventPosition(event.getHistoricalY(i), false));
                    hisPoint.setActionId(event.getActionMasked());
                    hisPoint.setTime(timeOfFilteredHistoricalData);
                    hisPoint.setPress(event.getHistoricalPressure(i));
                    hisPoint.setTilt(event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, i));
                    hisPoint.setOrientation(event.getHistoricalOrientation(i));
                    hisPoint.setStylus(event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS);
                    hisPoint.setVisible(true);
                    hisPoint.setPredicted(false);
                    points.add(hisPoint);
                    lastEventTime = timeOfFilteredHistoricalData;
                }
            }
        }

        // add predict point if needed
        if (predict != null) {
            // Predicted coordinates arrive already mapped by processEvent, so they are not
            // transformed again. The point is stamped 16 ms after the event.
            Point predictPoint = new Point(event);
            predictPoint.setX(predict[0]);
            predictPoint.setY(predict[1]);
            predictPoint.setPredicted(true);
            predictPoint.setStylus(point.isStylus());
            predictPoint.setTime(event.getEventTime() + 16);
            points.add(predictPoint);
        }
        return points;
    }

    public abstract RectF getBackgroundNoteRectF(float top);

    public float transEventPosition(float position, boolean isX) {
        // For example, x 600 with displayToView 2, note left 100, noteToDisplay 1 and factor 1
        // gives (300 − 100) × 1 = 200.
        return (position / mDisplayToViewScaleFactor - (isX ? mNoteRectF.left : mNoteRectF.top) * mNoteToDisplayScaleFactor)
                * matrixViewTransToDisplay();
    }

    public final void offsetLassoRect(float dx, float dy) {
        // A scale near zero is refused because the scaled copy below would collapse to a point.
        if (mLassoRect == null || mLassoRectScale < 1e-6f) {
            Log.e(TAG, "selectedRect is null");
            return;
        }

        // The stored rect is moved but stays unscaled; scaling is applied only to the temporary
        // copy.
        mLassoRect.offset(dx, dy);
        RectF rectF = new RectF(mLassoRect.left * mLassoRectScale, mLassoRect.top * mLassoRectScale,
                mLassoRect.right * mLassoRectScale, mLassoRect.bottom * mLassoRectScale);
        // The corners are scaled about the origin and the copy is recentered. For example,
        // (100,100,200,200) at scale 2 becomes (50,50,250,250), which feeds the covered-top bound.
        rectF.offset(mLassoRect.centerX() - rectF.centerX(), mLassoRect.centerY() - rectF.centerY());
        Log.d(TAG, "lasso rect after convert with scale: " + rectF);
        updateLassoMinTop(rectF);
    }

    /**
     * Prepare background bitmap
     */
    public void prepareBackgroundBitmap() {
        // recycle last
        recycleBackgroundBitmap();
        // The subclass frees its old background first; extendDrawingArea then asks the inner
        // engine for the new area.
        extendDrawingArea();
    }

    /**
     * Prepare bitmap
     */
    public void prepareBitmap() {
        prepareBackgroundBitmap();
        prepareForegroundBitmap();
    }

    /**
     * Prepare foreground bitmap
     */
    public void prepareForegroundBitmap() {
        // Old tiles are freed and 64 new ARGB_8888 tiles are sized from the current Size, which
        // makes isForegroundBitmapChanged false again.
        recycleForegroundBitmap();
        for (int x = 0; x < BITMAP_DIVIDER; x++) {
            for (int y = 0; y < BITMAP_DIVIDER; y++) {
                int width = IEngine.Size.getWidth() / BITMAP_DIVIDER;
                int height = IEngine.Size.getHeight() / BITMAP_DIVIDER;
                mSplitBitmaps[x][y] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        }
    }

    @Override
    public boolean processEvent(MotionEvent event, float[] predict) {
        if (event == null || mEngine == null) {
            return false;
        }

        // A private copy is kept so later checks, such as writing state and ACTION_UP, still work
        // after the caller reuses its event.
        mCurrentEventFromView = MotionEvent.obtain(event);
        // The caller's predict array is overwritten in place with display-space coordinates.
        if (predict != null) { // trans predict point position
            predict[0] = transEventPosition(predict[0], true);
            predict[1] = transEventPosition(predict[1], false);
        }

        // finger event still to view, stylus event to engine.
        if (mCurrentEventFromView.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS || !mEngine.isOnlyStylusAllowed()) {
            // Stylus events, and every event when stylus-only mode is off, are converted into
            // points and always report handled; only finger events in stylus-only mode reach the
            // inner engine's own event handling.
            mEngine.processPoints(toPointList(mCurrentEventFromView, predict));
            return true;
        }

        return mEngine.processEvent(mCurrentEventFromView, predict);
    }

    @Override
    public void processPoints(List<Point> strokePoints) {
        // Null or empty batches are dropped before they reach the inner engine.
        if (strokePoints == null || strokePoints.size() == 0) {
            Log.w(TAG, "processPoints: strokePoints is empty, discard render");
            return;
        }

        mEngine.processPoints(strokePoints);
    }

    @Override
    public void recycle() {
        if (mEngine != null) {
            mEngine.recycle();
        }

        // The inner engine recycles first, then the background and foreground bitmaps held here.
        recycleBackgroundBitmap();
        recycleForegroundBitmap();
    }

    /**
     * Recycle foreground bitmap
     */
    public void recycleForegroundBitmap() {
        for (int x = 0; x < BITMAP_DIVIDER; x++) {
            for (int y = 0; y < BITMAP_DIVIDER; y++) {
                if (BitmapUtils.isValid(mSplitBitmaps[x][y])) {
                    mSplitBitmaps[x][y].recycle();
                    // The cell is set to null after recycling so isValid checks and the size
                    // comparison treat it as missing.
                    mSplitBitmaps[x][y] = null;
                }
            }
        }
    }

    @Override
    public void redo() {
        if (mEngine == null) {
            return;
        }

        mEngine.redo();
    }

    @Override
    public void registerDrawEngineListener(IDrawEngineListener drawEngineListener) {
        if (mEngine == null) {
            return;
        }

        // Returns early with no inner engine, so no listener is stored.
        if (mDrawEngineListener == null) {
            mDrawEngineListener = drawEngineListener;
            // The first listener is stored here, and the decorator sits between the engine and
            // that listener so every render passes through onRenderFinished.
            mEngine.registerDrawEngineListener(this);
        } else {
            // Later listeners go straight to the inner engine, and mDrawEngineListener keeps the
            // first one.
            mEngine.registerDrawEngineListener(drawEngineListener);
        }
    }

    @Override
    public void renderGivenStrokes(List<Stroke> strokes) {
        if (mEngine == null) {
            return;
        }

        mEngine.renderGivenStrokes(strokes);
    }

    /**
     * Reset all view flag
     */
    public void resetAllStatus() {
        isWriting = false;
        isLassoSelected = false;
        mNoteRectF.setEmpty();
        // reset partial render count
        partialRenderCount.set(0);
        // reset view state param
        mScaleFactor = 1;
        // Both states restart at UPDATE_INIT, so the next render refills both foreground and
        // background.
        mLastUpdateState = mCurrentUpdateState = UpdateState.UPDATE_INIT;
        // Size is set back to a square of the bitmap size, and tiles sized before this call are
        // then treated as changed.
        IEngine.Size.setWidth(IEngine.Size.getBitmapSize());
        IEngine.Size.setHeight(IEngine.Size.getBitmapSize());
    }

    @Override
    public void resetChangeState() {
        if (mEngine == null) {
            return;
        }

        mEngine.resetChangeState();
    }

    @Override
    public void rotateSelectedStrokes(float radian, int action) {
        if (mEngine == null) {
            return;
        }

        // The action code is recorded before forwarding so the state machine sees it when the
        // resulting render finishes.
        mLassoAction = action;
        mEngine.rotateSelectedStrokes(radian, action);
    }

    @Override
    public void rotateSelectedStrokesByGivenCenter(float centerX, float centerY, float radian, int action) {
        if (mEngine == null || mLassoRect == null) {
            return;
        }

        mLassoAction = action;
        // Before forwarding, the selection rect is moved by a shift derived from its current
        // center.
        float xBefore = mLassoRect.centerX();
        float yBefore = mLassoRect.centerY();
        float[] src = {xBefore, yBefore};

        Matrix matrix = new Matrix();
        // The matrix translates by the rotation center and then rotates by the angle of the
        // selection center relative to that center.
        matrix.postTranslate(centerX, centerY);
        matrix.postRotate((float) Math.toDegrees(Math.atan2(yBefore - centerY, xBefore - centerX)));
        matrix.mapPoints(src);

        float xAfter = src[0];
        float yAfter = src[1];
        // Both mapped coordinates are multiplied by the cosine of the given angle and then mapped
        // back through the inverse matrix; the difference from the old center becomes the rect
        // offset.
        float[] dst = {xAfter * (float) Math.cos(Math.toRadians(radian)),
                yAfter * (float) Math.cos(Math.toRadians(radian))};
        boolean isMatrixInvertible = matrix.invert(matrix);
        if (isMatrixInvertible) {
            matrix.mapPoints(dst);
            offsetLassoRect(dst[0] - xBefore, dst[1] - yBefore);
        } else {
            Log.e(TAG, "matrix can not invert");
        }

        // The inner engine always receives the rotation, even when the matrix cannot be inverted
        // and the rect stays where it was.
        mEngine.rotateSelectedStrokesByGivenCenter(centerX, centerY, radian, action);
    }

    @Override
    public void scaleCanvas(float scale, float focusX, float focusY, int mode) {
        if (mEngine == null) {
            return;
        }

        mEngine.scaleCanvas(scale, focusX, focusY, mode);
    }

    @Override
    public void scaleSelectedStrokes(float delta, int action) {
        if (mEngine == null) {
            return;
        }

        mLassoAction = action;
        // The scale is only accumulated here; offsetLassoRect(0,0) is used just to recompute the
        // covered top with the new scale.
        mLassoRectScale *= delta;
        offsetLassoRect(0, 0);
        mEngine.scaleSelectedStrokes(delta, action);
    }

    @Override
    public void scaleSelectedStrokesByGivenCenter(float centerX, float centerY, float scale, int action) {
        if (mEngine == null || mLassoRect == null) {
            return;
        }

        mLassoAction = action;
        mLassoRectScale *= scale;
        // Scaling about a focus moves the center by (center − focus)(scale − 1); for example,
        // center 200, focus 100 and scale 1.5 move it by 50 to 250.
        offsetLassoRect((mLassoRect.centerX() - centerX) * (scale - 1), (mLassoRect.centerY() - centerY) * (scale - 1));
        mEngine.scaleSelectedStrokesByGivenCenter(centerX, centerY, scale, action);
    }

    @Override
    public StrokesInfo selectInstantShape(float x, float y, float threshold) {
        return mEngine == null ? null : mEngine.selectInstantShape(x, y, threshold);
    }

    @Override
    public void setAppColorMode(int mode) {
        if (mEngine == null) {
            return;
        }

        mEngine.setAppColorMode(mode);
    }

    @Override
    public void setBottomHighlighter(boolean enable) {
        if (mEngine == null) {
            return;
        }

        mEngine.setBottomHighlighter(enable);
    }

    @Override
    public void setBrushAlpha(float brushAlpha) {
        if (mEngine == null) {
            return;
        }

        mEngine.setBrushAlpha(brushAlpha);
    }

    @Override
    public void setBrushColor(int color) {
        if (mEngine == null) {
            return;
        }

        mEngine.setBrushColor(color);
    }

    @Override
    public void setBrushPressureSensitivity(float percentage) {
        if (mEngine == null) {
            return;
        }

        // Maps a UI percentage to the engine value through exact float matches; values with no
        // match are passed through unchanged.
        for (PressureSensitivityMap.Entry pair : PressureSensitivityMap.ENTRIES) {
            if (Float.compare(percentage, pair.getUiValue()) == 0) {
                mEngine.setBrushPressureSensitivity(pair.getEngineValue());
                return;
            }
        }

        mEngine.setBrushPressureSensitivity(percentage);
    }

    @Override
    public void setBrushSize(float size) {
        if (mEngine == null) {
            return;
        }

        mEngine.setBrushSize(size);
    }

    @Override
    public void setBrushSpeedSensitivity(float percentage) {
        if (mEngine == null) {
            return;
        }

        mEngine.setBrushSpeedSensitivity(percentage);
    }

    /**
     * Set brush type
     *
     * @param brushType the type of brush
     */
    @Override
    public void setBrushType(int brushType) {
        if (mEngine == null) {
            return;
        }

        mEngine.setBrushType(brushType);
    }

    @Override
    public void setEraserRadius(float radius) {
        if (mEngine == null) {
            return;
        }

        mEngine.setEraserRadius(radius);
    }

    @Override
    public void setEraserType(int type) {
        if (mEngine == null) {
            return;
        }

        mEngine.setEraserType(type);
    }

    @Override
    public void setIsOnlyStylusAllowed(boolean isOnlyStylus) {
        if (mEngine == null) {
            return;
        }

        mEngine.setIsOnlyStylusAllowed(isOnlyStylus);
    }

    @Override
    public void setMaxPoints(int value) {
        if (mEngine == null) {
            return;
        }

        mEngine.setMaxPoints(value);
    }

    @Override
    public void setNeedAtBottomRenderCallback(boolean isNeedAtBottomRenderCallback) {
        if (mEngine == null) {
            return;
        }

        mEngine.setNeedAtBottomRenderCallback(isNeedAtBottomRenderCallback);
    }

    @Override
    public void setOnlyEraseHighlighter(boolean enable) {
        if (mEngine == null) {
            return;
        }

        mEngine.setOnlyEraseHighlighter(enable);
    }

    @Override
    public void setOnlyEraseMarker(boolean enable) {
        if (mEngine == null) {
            return;
        }

        mEngine.setOnlyEraseMarker(enable);
    }

    @Override
    public void setOnlySelectHighlighter(boolean enable) {
        if (mEngine == null) {
            return;
        }

        mEngine.setOnlySelectHighlighter(enable);
    }

    @Override
    public void setStraightHighlighterLine(boolean enable) {
        if (mEngine == null) {
            return;
        }

        mEngine.setStraightHighlighterLine(enable);
    }

    public void syncCoordinates(RectF noteRect) {
        if (mEngine == null) {
            return;
        }

        // Busy is raised before the render request, and the state that handles the result lowers
        // it again.
        onPaintDrawBusy(true);
        RectF displayRectF = new RectF(0, 0, mDisplayCoordinateWidth, mDisplayCoordinateHeight);
        Log.d(TAG, "page: " + this.getPageNum() + " sync background updateview note\uff1a" + noteRect + " display\uff1a" + displayRectF);
        // Renders the given note rect into the full display rect, so the result is full-size, not
        // partial.
        mEngine.updateViewByRectF(noteRect, displayRectF);
    }

    public abstract void syncForegroundToBackground(int[] renderResult, RectF currentDirty);

    @Override
    public void translateCanvas(float translationX, float translationY, int mode) {
        if (mEngine == null) {
            return;
        }

        mEngine.translateCanvas(translationX, translationY, mode);
    }

    @Override
    public void translateSelectedStrokes(float translationX, float translationY, int action) {
        if (mEngine == null) {
            return;
        }

        mLassoAction = action;
        // The stored rect moves by the raw translation. The engine gets it through the display
        // mapping factor divided by the lasso ratio; for example, 10 with factor 2 and ratio 1
        // becomes 20.
        offsetLassoRect(translationX, translationY);
        mEngine.translateSelectedStrokes(translationX * matrixViewTransToDisplay() / mLassoScaleRatio,
                translationY * matrixViewTransToDisplay() / mLassoScaleRatio, action);

        // refresh the view once the lasso rect leaves the visible note rect
        if (action == 1) {
            // The visible note rect is converted to display units so it can be compared with the
            // selection rect.
            RectF rectF = new RectF(mNoteRectF.left * mNoteToDisplayScaleFactor, mNoteRectF.top * mNoteToDisplayScaleFactor,
                    mNoteRectF.right * mNoteToDisplayScaleFactor, mNoteRectF.bottom * mNoteToDisplayScaleFactor);
            // While any part of the selection is still visible, no re-render is needed.
            if (RectF.intersects(rectF, mLassoRect)) {
                return;
            }
            // The selection has left the visible area, so the view is rendered again.
            updateView(getViewRectF(), mScaleFactor);
        }
    }

    @Override
    public void undo() {
        if (mEngine == null) {
            return;
        }

        mEngine.undo();
    }

    @Override
    public void updateInstantShape(StrokesInfo strokesInfo, boolean isUpdateNative) {
        if (mEngine == null) {
            return;
        }

        mEngine.updateInstantShape(strokesInfo, isUpdateNative);
    }

    @Override
    public void updateSelectedInstantShape(StrokesInfo strokesInfo, int action) {
        if (mEngine == null) {
            return;
        }

        mEngine.updateSelectedInstantShape(strokesInfo, action);
    }

    @Override
    public void updateView(RectF viewRectF, float scaleFactor) {
        if (mEngine == null) {
            return;
        }

        // don't paint the note outside rect
        if ((int) viewRectF.top < 0 && (int) viewRectF.bottom < 0 || (int) viewRectF.left < 0 && (int) viewRectF.right < 0) {
            // Skipped only when the rect lies wholly above or wholly left of the origin. Busy is
            // cleared because no render will arrive to clear it.
            Log.i(TAG, "This view is out of bound");
            onPaintDrawBusy(false);
            return;
        }

        // Busy is raised before convertNoteRect updates mNoteRectF and the scale, and the render
        // uses those new values.
        onPaintDrawBusy(true);

        convertNoteRect(viewRectF, scaleFactor);
        Log.d(TAG, "page: " + this.getPageNum() + " update view, viewRect: " + viewRectF + ", noteRect: "
                + mNoteRectF.toString() + ", scale: " + scaleFactor);
        RectF rectF = new RectF(0, 0, mDisplayCoordinateWidth, mDisplayCoordinateHeight);
        // The visible note rect is rendered into the full display rect; the result is handled by
        // handleDirtyRect through the state machine.
        mEngine.updateViewByRectF(mNoteRectF, rectF);
    }

    @Override
    public void updateView(RectF viewRectF, float scaleFactor, boolean isFromBackgroundSync) {
        if (mEngine == null) {
            return;
        }

        // don't paint the note outside rect
        if ((int) viewRectF.top < 0 && (int) viewRectF.bottom < 0 || (int) viewRectF.left < 0 && (int) viewRectF.right < 0) {
            // Same bounds rule as the two-argument overload.
            Log.i(TAG, "This view is out of bound");
            onPaintDrawBusy(false);
            return;
        }

        onPaintDrawBusy(true);

        convertNoteRect(viewRectF, scaleFactor);
        Log.d(TAG, "page: " + this.getPageNum() + " update view, viewRect: " + viewRectF + ", noteRect: "
                + mNoteRectF.toString() + ", scale: " + scaleFactor);
        RectF rectF = new RectF(0, 0, mDisplayCoordinateWidth, mDisplayCoordinateHeight);
        // Passes the background-sync flag to the inner engine; UPDATE_BACKGROUND uses this form.
        mEngine.updateViewByRectF(mNoteRectF, rectF, isFromBackgroundSync);
    }

    @Override
    public void updateViewCallBack() {
        if (mDrawEngineListener == null) {
            return;
        }

        mDrawEngineListener.updateViewCallBack();
    }

    @Override
    public boolean canRedo() {
        return mEngine != null && mEngine.canRedo();
    }

    @Override
    public boolean canUndo() {
        return mEngine != null && mEngine.canUndo();
    }

    @Override
    public boolean createNewPage(int backgroundWidth, int backgroundHeight) {
        return mEngine != null && mEngine.createNewPage(backgroundWidth, backgroundHeight);
    }

    /**
     * Fill non-full refresh pixels to backgound
     *
     * @param renderResult the result of render current stroke
     * @param currentDirty the dirty rect of current stroke
     */
    public abstract void fillPartialRefreshToBackground(int[] renderResult, RectF currentDirty);

    /**
     * Get if current engine needs to update full refresh to background
     *
     * @return if current engine needs to update full refresh to background
     */
    public abstract boolean isNeedUpdateFullRefreshToBackground();

    /**
     * Assemble bitmap from render result
     *
     * @param renderResult the result of render current stroke
     * @param currentDirty the dirty rect of current stroke
     * @param offset top offset
     * @param isBottom whether the bottom layer is assembled
     */
    public abstract void assembleBitmap(int[] renderResult, RectF currentDirty, int offset, boolean isBottom);

    /**
     * Get scale factor
     *
     * @return scale factor
     */
    @Override
    public float getScaleFactor() {
        return mScaleFactor;
    }

    @Override
    public boolean isBottomHighlighter() {
        return mEngine != null && mEngine.isBottomHighlighter();
    }

    @Override
    public boolean isChanged() {
        return mEngine != null && mEngine.isChanged();
    }

    @Override
    public boolean isEmpty() {
        return mEngine != null && mEngine.isEmpty();
    }

    @Override
    public boolean isStraightHighlighterLine() {
        return mEngine != null && mEngine.isStraightHighlighterLine();
    }

    @Override
    public boolean isOnlySelectHighlighter() {
        return mEngine != null && mEngine.isOnlySelectHighlighter();
    }

    @Override
    public boolean isOnlyStylusAllowed() {
        return mEngine != null && mEngine.isOnlyStylusAllowed();
    }

    @Override
    public boolean isOnlyEraseHighlighter() {
        return mEngine != null && mEngine.isOnlyEraseHighlighter();
    }

    @Override
    public boolean isOnlyEraseMarker() {
        return mEngine != null && mEngine.isOnlyEraseMarker();
    }

    public boolean isScaled() {
        // Strictly above 1, so exactly 1 or any zoom below it counts as unscaled.
        return Float.compare(this.mScaleFactor, 1.0f) > 0;
    }

    public boolean isHandWriting() {
        int brushType = this.getBrushType();
        // Two brush type codes are excluded, and every other value counts as handwriting,
        // including the fallback returned when there is no inner engine.
        return brushType != 2097152 && brushType != 1048576;
    }

    @Override
    public boolean load(String path, int backgroundWidth, int backgroundHeight) {
        return mEngine != null && mEngine.load(path, backgroundWidth, backgroundHeight);
    }

    @Override
    public boolean loadPageSVariant(String path) {
        return mEngine != null && mEngine.loadPageSVariant(path);
    }

    @Override
    public boolean save(String path, int mode) {
        return mEngine != null && mEngine.save(path, mode);
    }

    @Override
    public boolean getThumbnail(Bitmap bitmap, RectF rect, int rotate) {
        return mEngine != null && mEngine.getThumbnail(bitmap, rect, rotate);
    }

    /**
     * Update background
     *
     * @param renderResult the result of render current stroke
     * @param currentDirty the dirty rect of current stroke
     * @param offset top offset in display coordinates
     */
    public abstract void updateBackground(int[] renderResult, RectF currentDirty, int offset);

    /**
     * Update bitmaps for current dirty rect
     *
     * @param currentDirty the dirty rect of current stroke
     */
    public final void updateBitmapsForDirtyRect(RectF currentDirty) {
        // Fractional sizes are truncated before the partial-refresh test, just as the state
        // machine does.
        int width = (int) currentDirty.width();
        int height = (int) currentDirty.height();
        // Full refresh: tiles are rebuilt if their size no longer matches, then wiped when the
        // zoomed view fills the screen and nothing is selected, so the full render replaces the
        // old content.
        if (!isPartialRefreshRect(width, height)) {
            if (isForegroundBitmapChanged()) {
                prepareForegroundBitmap();
            }
            if (isViewFullOfScreen(mScaleFactor) && !isLassoSelected) {
                clearForegroundBitmap();
                clearForegroundBottomBitmap();
            }
        }
        // On a partial refresh the tiles are kept and Size is shrunk to fit them; for example,
        // 250-pixel tiles with Size 2400 set Size back to 2000, so filling can continue.
        if (isPartialRefreshRect(width, height) && isForegroundBitmapChanged()) {
            IEngine.Size.setWidth(mSplitBitmaps[0][0].getWidth() * BITMAP_DIVIDER);
            IEngine.Size.setHeight(mSplitBitmaps[0][0].getHeight() * BITMAP_DIVIDER);
        }
    }

    /**
     * Clear foreground bitmap
     */
    public void clearForegroundBitmap() {
        // Erases to transparent only the cells that BitmapUtils.isValid accepts; null cells are
        // skipped and tiles stay allocated.
        Arrays.stream(mSplitBitmaps).forEach(it -> Arrays.stream(it)
                .filter(BitmapUtils::isValid)
                .forEach(it2 -> it2.eraseColor(Color.TRANSPARENT)));
    }

    public int getPageNum() {
        // Page number, used only in log messages here.
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
