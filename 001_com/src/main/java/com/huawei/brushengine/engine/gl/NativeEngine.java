/*
 * Connects an IEngine drawing API to native code by turning Android touch events into Point lists,
 * passing them and editing commands to native methods, and forwarding brush and eraser settings to
 * a RenderContext that is either obtained from RenderContextManager or passed in. init must run
 * before drawing: it assigns a random UUID, registers the engine with the render context, runs
 * native init and binds a new page. Page loading and creation go through bindPageOnMainThread,
 * which binds at once when called on the main thread and otherwise posts a FutureTask to a
 * main-looper Handler. The page field, the render context's page index and the native binding
 * change together in bindPage, setupEngine and destroy. Methods such as onStepChanged and
 * onRenderFinished forward results to a listener that is held only weakly.
 */
package com.huawei.brushengine.engine.gl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.huawei.brushengine.callback.IDrawEngineListener;
import com.huawei.brushengine.engine.IEngine;
import com.huawei.brushengine.engine.gl.exception.NativeException;
import com.huawei.brushengine.model.Page;
import com.huawei.brushengine.model.Point;
import com.huawei.brushengine.model.Stroke;
import com.huawei.brushengine.model.StrokesInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.lang.ref.WeakReference;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * native layer implementation for the{@link IEngine} interface
 */
public class NativeEngine implements IEngine {
    public static final String TAG = "NativeEngine";

    /**
     * Milliseconds added to the event time to stamp a predicted point; an event at 1000 ms gives a
     * prediction stamped 1016 ms.
     */
    public static final int ESTIMATE_TIME = 16;

    /**
     * Minimum gap in milliseconds between kept historical move samples; it is measured from
     * lastEventTime, so the throttling carries across successive move events.
     */
    public static final long POINT_TIME_INTERVAL = 16;

    /**
     * Set by registerDrawEngineListener; every callback checks both the reference and its referent
     * for null, so a collected listener just receives nothing.
     */
    public WeakReference<IDrawEngineListener> listenerRef;

    /**
     * May be null when the second constructor gets null; accessors then log and skip or return a
     * fixed fallback, but bindPage, processPoints and setupEngine's callers rely on it being
     * non-null.
     */
    public RenderContext renderContext;

    /**
     * Currently bound page, set by setupEngine and bindPage and set to null by destroy when its
     * index entry is removed.
     */
    public Page page;

    /**
     * Time of the last point kept by toPoints; ACTION_DOWN resets it and each kept historical
     * sample advances it.
     */
    public long lastEventTime = 0;

    /**
     * Assigned a random value in init and returned by getUuid.
     */
    public UUID uuid;

    /**
     * User pressure sensitivity, stored by setBrushPressureSensitivity and reapplied to the render
     * context at the start of each stylus stroke in processPoints.
     */
    public float pressureSensitivity = 100.0f;

    /**
     * Bound to the main looper so bindPageOnMainThread can run page binding on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        // Runs once when the class is initialized, so the native library is loaded before any
        // native method here can be called.
        System.loadLibrary("brushengine");
    }

    /**
     * constructor
     *
     * @param context android application context
     */
    public NativeEngine(Context context) {
        // Takes its render context from the RenderContextManager singleton instead of building
        // one.
        renderContext = RenderContextManager.getInstance().obtainRenderContext(context);
    }

    /**
     * constructor
     *
     * @param renderContext the native render context to use
     */
    public NativeEngine(RenderContext renderContext) {
        this.renderContext = renderContext;
    }

    /**
     * get native render context
     *
     * @return the native render context
     */
    public RenderContext getRenderContext() {
        return renderContext;
    }

    public final void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Turns one MotionEvent into points: DOWN, UP and CANCEL give the event's current point, while
     * every other action gives only historical samples at least POINT_TIME_INTERVAL after the last
     * kept one, so a move event's current sample is never added. Example: DOWN at 100 ms sets
     * lastEventTime to 100; a MOVE with history at 110, 118 and 130 keeps only 118, since 110 is
     * 10 ms after 100 and 130 is 12 ms after 118. A non-null predict array adds one predicted
     * point at the end.
     */
    public final List<Point> toPoints(MotionEvent event, float[] predict) {
        // stroke
        List<Point> points = new ArrayList<>(2);
        // Built for every action, even when it is not added, because the predicted point copies
        // its stylus flag.
        Point pointsStart = new Point(event);
        pointsStart.setStylus(event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS);
        pointsStart.setVisible(true);
        pointsStart.setPredicted(false);
        // DOWN and UP are compared with getAction, so pointer-down and pointer-up actions of
        // secondary pointers fall through to the history branch, together with ACTION_MOVE.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            points.add(pointsStart);
            // Resets the throttling baseline, so the first kept move sample is measured from the
            // touch-down time.
            lastEventTime = pointsStart.getTime();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            points.add(pointsStart);
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            points.add(pointsStart);
        } else {
            long eventHistoricalTime;
            // An event with no history gives no move points, and with a null predict array the
            // returned list is then empty.
            for (int i = 0; i < event.getHistorySize(); i++) {
                eventHistoricalTime = event.getHistoricalEventTime(i);
                // Samples closer than POINT_TIME_INTERVAL to the last kept one are dropped and do
                // not move lastEventTime.
                if (eventHistoricalTime - lastEventTime >= POINT_TIME_INTERVAL) {
                    Point pointsMove = new Point();
                    pointsMove.setX(event.getHistoricalX(i));
                    pointsMove.setY(event.getHistoricalY(i));
                    // Uses the masked action, so pointer index bits never reach the point's action
                    // id.
                    pointsMove.setActionId(event.getActionMasked());
                    pointsMove.setTime(eventHistoricalTime);
                    pointsMove.setPress(event.getHistoricalPressure(i));
                    pointsMove.setTilt(event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, i));
                    pointsMove.setOrientation(event.getHistoricalOrientation(i));
                    // Only pointer 0's tool type decides the stylus flag, for this sample and for
                    // all the others.
                    pointsMove.setStylus(event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS);
                    pointsMove.setVisible(true);
                    pointsMove.setPredicted(false);
                    points.add(pointsMove);
                    lastEventTime = eventHistoricalTime;
                }
            }
        }

        // prediction
        if (predict != null) {
            // Starts from a copy of the current event, then replaces x and y with predict[0] and
            // predict[1], so the array needs at least two elements.
            Point prediction = new Point(event);
            prediction.setX(predict[0]);
            prediction.setY(predict[1]);
            prediction.setPredicted(true);
            prediction.setStylus(pointsStart.isStylus());
            // The predicted point is stamped ESTIMATE_TIME ahead of the event time, not ahead of
            // the last kept sample.
            prediction.setTime(event.getEventTime() + ESTIMATE_TIME);
            points.add(prediction);
        }
        return points;
    }

    /**
     * Binds a page, or a new default-sized page when given null, and needs a non-null
     * renderContext. The old page is removed only when its UUID differs from the new one and
     * removePageIdx reports true, so rebinding the same page keeps its data. The field is updated,
     * then the native binding, then the page index.
     */
    public final void bindPage(Page page) {
        // if the page is null,load a new blank page
        if (page == null) {
            // Uses the same default size as setupEngine and the no-argument createNewPage.
            page = renderContext.addPage(1000, 625);
        }
        // if binding page is not null and contains uuid and page uuid input.delete binding page
        if (this.page != null && !page.getUuid().equals(this.page.getUuid()) && renderContext
            .removePageIdx(this.page.getUuid())) {
            renderContext.removePage(this.page);
        }
        this.page = page;
        nativeBindPage(page);
        renderContext.addPageIdx(this.page.getUuid());
    }

    /**
     * observer for load data
     *
     * @param page rendering page
     * @return rendering result
     * @throws Exception callback exception
     */
    private Boolean bindPageResult(Page page) throws Exception {
        bindPage(page);
        return true;
    }

    @Override
    public void registerDrawEngineListener(IDrawEngineListener listener) {
        // Replaces any earlier listener; since only a weak reference is kept, the caller must hold
        // the listener strongly for callbacks to arrive.
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void updateView(RectF viewport, float zoomFactor) {
        // Has no effect in this engine; view updates reach native code only through
        // updateViewByRectF.
        return;
    }

    @Override
    public void updateView(RectF viewport, float zoomFactor, boolean isAnimation) {
        return;
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    @Override
    public boolean processEvent(MotionEvent event, float[] predict) {
        // Returns false when the event or the render context is null; the log text is the same in
        // both cases.
        if (event == null || renderContext == null) {
            Log.e(TAG, "event is null");
            return false;
        } else {
            // When only stylus input is allowed, a pointer 0 with any other tool type is rejected
            // before any point is built.
            if (event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS && renderContext.isOnlyStylusAllowed()) {
                return false;
            }
            // Returns true whenever the event is handed on, even when toPoints produced an empty
            // list.
            processPoints(toPoints(event, predict));
            return true;
        }
    }

    @Override
    public void processPoints(List<Point> points) {
        // on a new stroke, only stylus input keeps the pressure sensitivity
        if (!points.isEmpty() && points.get(0).getActionId() == MotionEvent.ACTION_DOWN) {
            if (points.get(0).isStylus()) {
                renderContext.setBrushPressureSensitivity(pressureSensitivity);
            } else {
                renderContext.setBrushPressureSensitivity(0.0f);
            }
        }
        // Points are always passed to native code, including an empty list.
        nativeAddPoints(points);
    }

    @Override
    public void scaleCanvas(float scale, float pivotX, float pivotY, int direction) {
        // The direction argument is passed as the native method's mask parameter.
        nativeScaleCanvas(scale, pivotX, pivotY, direction);
    }

    @Override
    public void setEraserRadius(float radius) {
        // This accessor and the brush and eraser accessors below follow one pattern: with no
        // render context, setters log and do nothing, and getters log and return a fixed fallback
        // instead of a stored value.
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not setEraserRadius");
            return;
        }
        renderContext.setEraserRadius(radius);
    }

    @Override
    public void setEraserType(int type) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not set eraser type");
            return;
        }
        renderContext.setEraserType(type);
    }

    @Override
    public float getEraserRadius() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, return default eraser radius");
            return 10.0f;
        }
        return renderContext.getEraserRadius();
    }

    @Override
    public int getEraserType() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, return default eraser type");
            return 0;
        }
        return renderContext.getEraserType();
    }

    @Override
    public void setBrushColor(int color) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not set brush color");
            return;
        }
        renderContext.setBrushColor(color);
    }

    @Override
    public int getBrushColor() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, return default brush color");
            return -16777216;
        }
        return renderContext.getBrushColor();
    }

    @Override
    public void setBrushAlpha(float alpha) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not set brush alpha");
            return;
        }
        renderContext.setBrushAlpha(alpha);
    }

    @Override
    public float getBrushAlpha() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, return default brush alpha");
            return -1.6777216E07F;
        }
        return renderContext.getBrushAlpha();
    }

    @Override
    public void setBrushType(int type) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not set brush type");
            return;
        }
        renderContext.setBrushType(type);
    }

    @Override
    public int getBrushType() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, return default brush type");
            return 2;
        }
        return renderContext.getBrushType();
    }

    @Override
    public void setBrushSize(float size) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not set brush size");
            return;
        }
        renderContext.setBrushSize(size);
    }

    @Override
    public float getBrushSize() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, return default brush size");
            return 15.0f;
        }
        return renderContext.getBrushSize();
    }

    @Override
    public void setBrushSpeedSensitivity(float sensitivity) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not set speed sensitivity");
            return;
        }
        renderContext.setBrushSpeedSensitivity(sensitivity);
    }

    @Override
    public float getBrushSpeedSensitivity() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, return default speed sensitivity");
            return 0.0f;
        }
        return renderContext.getBrushSpeedSensitivity();
    }

    @Override
    public void setBrushPressureSensitivity(float sensitivity) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not set pressure sensitivity");
            return;
        }
        // The context gets the value first and the field keeps a copy, because processPoints
        // reapplies the field at each stylus stroke after a finger stroke has set the context to
        // 0.
        renderContext.setBrushPressureSensitivity(sensitivity);
        pressureSensitivity = sensitivity;
    }

    @Override
    public float getBrushPressureSensitivity() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, return default pressure sensitivity");
            return 100.0f;
        }
        // Reads the context, so right after a finger stroke has started this returns 0 rather than
        // the user value.
        return renderContext.getBrushPressureSensitivity();
    }

    @Override
    public void setOnlyEraseHighlighter(boolean isOnlyEraseHighlighter) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not set OnlyEraseHighlighter");
            return;
        }
        renderContext.setOnlyEraseHighlighter(isOnlyEraseHighlighter);
    }

    @Override
    public boolean isOnlyEraseHighlighter() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, isOnlyEraseHighlighter return false");
            return false;
        }
        return renderContext.isOnlyEraseHighlighter();
    }

    @Override
    public void setOnlyEraseMarker(boolean isOnlyEraseMarker) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not set OnlyEraseMarker");
            return;
        }
        renderContext.setOnlyEraseMarker(isOnlyEraseMarker);
    }

    @Override
    public boolean isOnlyEraseMarker() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, isOnlyEraseMarker return false");
            return false;
        }
        return renderContext.isOnlyEraseMarker();
    }

    @Override
    public void setOnlySelectHighlighter(boolean isOnlySelectHighlighter) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not setOnlySelectHighlighter");
            return;
        }
        renderContext.setOnlySelectHighlighter(isOnlySelectHighlighter);
    }

    @Override
    public boolean isOnlySelectHighlighter() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, isOnlySelectHighlighter return false");
            return false;
        }
        return renderContext.isOnlySelectHighlighter();
    }

    @Override
    public void setIsOnlyStylusAllowed(boolean isAllowed) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not setIsOnlyStylusAllowed");
            return;
        }
        renderContext.setIsOnlyStylusAllowed(isAllowed);
    }

    @Override
    public boolean isOnlyStylusAllowed() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, isOnlyStylusAllowed return false");
            return false;
        }
        return renderContext.isOnlyStylusAllowed();
    }

    @Override
    public void setStraightHighlighterLine(boolean isStraightLine) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not setStraightHighlighterLine");
            return;
        }
        renderContext.setStraightHighlighterLine(isStraightLine);
    }

    @Override
    public boolean isStraightHighlighterLine() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, isStraightHighlighterLine return false");
            return false;
        }
        return renderContext.isStraightHighlighterLine();
    }

    @Override
    public StrokeLayer getStrokeLayer() {
        // Needs both a render context and a bound page, and returns StrokeLayer.NONE when either
        // is missing.
        if (renderContext == null) {
            Log.e(TAG, "render context is null, cannot get stroke layer information");
            return StrokeLayer.NONE;
        }
        if (page == null) {
            Log.e(TAG, "binding page is null, cannot get stroke layer information");
            return StrokeLayer.NONE;
        }
        return renderContext.getStrokesLayer(page);
    }

    @Override
    public void updateViewByRectF(RectF viewport, RectF pageSize) {
        // Ignores null rectangles and empty ones; RectF.isEmpty is true when left is not less than
        // right or top is not less than bottom.
        if (viewport == null || pageSize == null || viewport.isEmpty() || pageSize.isEmpty()) {
            return;
        }
        Log.i(TAG, "updateView:" + viewport.toString() + " displayRect:" + pageSize.toString());
        // This overload always asks for animation.
        nativeUpdateView(viewport, pageSize, true);
    }

    @Override
    public void updateViewByRectF(RectF viewport, RectF pageSize, boolean isAnimation) {
        if (viewport == null || pageSize == null || viewport.isEmpty() || pageSize.isEmpty()) {
            return;
        }
        Log.i(TAG, "updateView:" + viewport.toString() + " displayRect:" + pageSize.toString());
        nativeUpdateView(viewport, pageSize, isAnimation);
    }

    @Override
    public boolean save(String path, int pageWidth) {
        // Returns false without a bound page or a render context; otherwise it returns savePage's
        // result for the current page.
        if (page != null && renderContext != null) {
            return renderContext.savePage(page, path, pageWidth);
        }
        return false;
    }

    @Override
    public boolean bindEnv() {
        if (renderContext == null) {
            return false;
        }
        return renderContext.bindEnv();
    }

    @Override
    public void init() {
        // The UUID is assigned before setupEngine registers the engine with the render context.
        setUuid(UUID.randomUUID());
        setupEngine();
    }

    /**
     * Registers the engine with the context, runs native init, then creates and binds a default
     * page and adds its index; with no render context it returns early and leaves page null.
     * Unlike bindPage, it does not check for an earlier bound page.
     */
    public final void setupEngine() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, create engine failed!");
            return;
        }
        renderContext.addEngine(this);
        nativeInitEngine();

        // init new page and set to engine
        page = renderContext.addPage(1000, 625);
        nativeBindPage(page);
        renderContext.addPageIdx(page.getUuid());
    }

    @Override
    public void destroy() {
        // Clears the weak reference only while its referent is still alive.
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.clear();
        }

        if (renderContext == null) {
            return;
        }

        // remove old page data
        if (page != null && renderContext.removePageIdx(page.getUuid())) {
            renderContext.removePage(page);
            page = null;
        }

        // remove engine
        renderContext.removeEngine(this);
    }

    /**
     * On the main thread it binds at once and returns a completed true future; from other threads
     * it posts a FutureTask, and get() blocks until the main looper runs it. A null newPage makes
     * bindPage create a default page.
     */
    public final Future<Boolean> bindPageOnMainThread(Page newPage) {
        if (mainHandler == null) {
            return CompletableFuture.completedFuture(false);
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            bindPage(newPage);
            return CompletableFuture.completedFuture(true);
        }
        // Only the binding is posted; the caller has already built the page on its own thread, for
        // example through renderContext.loadPage.
        FutureTask<Boolean> future = new FutureTask<>(() -> bindPageResult(newPage));
        mainHandler.post(future);
        return future;
    }

    /**
     * Returns true once the bind is started, not when it finishes, so a false result only means a
     * missing context or an empty path.
     */
    @Override
    public boolean load(String filePath) {
        if (renderContext == null || TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "render context is null, can not load");
            return false;
        }
        bindPageOnMainThread(renderContext.loadPage(filePath));
        return true;
    }

    /**
     * Same as load(String), but returns the bind future so the caller can wait for the result; a
     * missing context or an empty path gives a completed false future.
     */
    public Future<Boolean> blockLoad(String filePath) {
        if (renderContext == null || TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "render context is null, can not load");
            return CompletableFuture.completedFuture(false);
        }
        // add to main thread and get the load result
        return bindPageOnMainThread(renderContext.loadPage(filePath));
    }

    /**
     * Loads with the given page size; like load(String), it returns before the bind completes.
     */
    @Override
    public boolean load(String filePath, int pageWidth, int pageHeight) {
        if (renderContext == null || TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "render context is null, can not load");
            return false;
        }
        bindPageOnMainThread(renderContext.loadPageWithSize(filePath, pageWidth, pageHeight));
        return true;
    }

    @Override
    public boolean loadPageSVariant(String filePath) {
        if (renderContext == null || TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "render context is null, can not load");
            return false;
        }
        bindPageOnMainThread(renderContext.loadPageSVariant(filePath));
        return true;
    }

    /**
     * Creates a page of the given size on the calling thread and binds it on the main thread,
     * returning true before the bind completes.
     */
    @Override
    public boolean createNewPage(int width, int height) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not create");
            return false;
        }
        bindPageOnMainThread(renderContext.addPage(width, height));
        return true;
    }

    @Override
    public boolean createNewPage() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not create");
            return false;
        }
        bindPageOnMainThread(renderContext.addPage(1000, 625));
        return true;
    }

    @Override
    public void recycle() {
    }

    /**
     * Ignores the new size and always reports 1.
     */
    @Override
    public float onViewSizeChanged(Context context, int w, int h, int oldw, int oldh) {
        return 1;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        return;
    }

    /**
     * Applies the color mode to the current page only, passed as a one-element list; it needs both
     * a render context and a bound page.
     */
    @Override
    public void setAppColorMode(int colorMode) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not setIsOnlyStylusAllowed");
            return;
        }
        if (page == null) {
            Log.e(TAG, "mPage is empty");
            return;
        }
        List<Page> pages = new ArrayList<>();
        pages.add(page);
        renderContext.setAppColorMode(colorMode, pages);
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public void finishSelection() {
        return;
    }

    @Override
    public float getScaleFactor() {
        return 1;
    }

    @Override
    public void onVisibleTopOffsetChanged(int topOffset, boolean animate) {
        return;
    }

    /**
     * Forwards the step count to the listener, if it is still reachable.
     */
    public void onStepChanged(int steps) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onStepChanged(steps);
        }
    }

    public void onEraseMarker() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onEraseMarker();
        }
    }

    /**
     * Resizes the context's pixel buffer to a square of Size.getBitmapSize() before telling the
     * listener. The RectF constructor takes left, top, right and bottom, so height, width, top and
     * bottom land in those four fields in that order.
     */
    public void onRenderFinished(float height, float width, float top, float bottom) {
        if (renderContext != null) {
            renderContext.initPixelBuffer(Size.getBitmapSize(), Size.getBitmapSize());
        }
        RectF rectF = new RectF(height, width, top, bottom);
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onRenderFinished(rectF);
        }
    }

    public void onSelectCompleted(RectF rect, RectF screenRect) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onSelectCompleted(rect, screenRect);
        }
    }

    @Override
    public void setNeedAtBottomRenderCallback(boolean isNeedAtBottomCallback) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can set need at bottom render callback");
            return;
        }
        renderContext.setNeedAtBottomRenderCallback(isNeedAtBottomCallback);
    }

    /**
     * Like onRenderFinished, it sets up the bottom pixel buffer first, then passes the four values
     * to the listener unchanged.
     */
    public void onAtBottomRenderFinished(float height, float width, float top, float bottom) {
        if (renderContext != null) {
            renderContext.initBottomPixelBuffer(Size.getBitmapSize(), Size.getBitmapSize());
        }
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAtBottomRenderFinished(height, width, top, bottom);
        }
    }

    @Override
    public void setBottomHighlighter(boolean atBottom) {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not setBottomHighlighter");
            return;
        }
        renderContext.setBottomHighlighter(atBottom);
    }

    @Override
    public boolean isBottomHighlighter() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, isBottomHighlighter return false");
            return false;
        }
        return renderContext.isBottomHighlighter();
    }

    @Override
    public void clearStepChange() {
        nativeClearStepChange();
    }

    @Override
    public boolean getThumbnail(Bitmap bitmap, RectF rect) {
        // Uses image type 0.
        return getThumbnail(bitmap, rect, 0);
    }

    @Override
    public boolean getThumbnail(Bitmap bitmap, RectF rect, int type) {
        // Rejects a null or recycled bitmap and a null rect with false before any native work.
        if (bitmap == null || bitmap.isRecycled()) {
            Log.e(TAG, "getThumbnail: bitmap error");
            return false;
        }

        if (rect == null) {
            Log.e(TAG, "getThumbnail: rect error");
            return false;
        }

        Log.i(TAG, "getThumbnail enter: bitmap width = " + bitmap.getWidth() + ", height = " + bitmap.getHeight()
            + ", rect = " + rect);

        // A bitmap no larger than Size.getBitmapSize() in both dimensions is filled in one native
        // call; a larger one is split into tiles.
        if (bitmap.getWidth() <= Size.getBitmapSize() && bitmap.getHeight() <= Size.getBitmapSize()) {
            return nativeGetThumbnail(bitmap, rect, type);
        }

        return getThumbnailFromCroppedBitmaps(bitmap, rect, type);
    }

    /**
     * Splits the bitmap into tiles of at most Size.getBitmapSize(), renders each tile through
     * native code with its share of rect, and draws the tiles back into the bitmap. With a tile
     * size of 1024 and a 2500 x 1500 bitmap: row = 3 tiles across and col = 2 down, the last
     * column is 452 wide and the last row is 476 high, and each full tile covers rect.width() *
     * 1024 / 2500 of rect's width.
     */
    public boolean getThumbnailFromCroppedBitmaps(Bitmap bitmap, RectF rect, int type) {
        // 将整张bitmap切割成若干个bitmap
        int width = Size.getBitmapSize(); // 切割的宽度
        int height = Size.getBitmapSize(); // 切割的高度

        // Ceiling division, so a partial tile at the right edge still gets a column; row counts
        // tiles across the width and col counts tiles down the height.
        int row = (bitmap.getWidth() + width - 1) / width; // 切割后的列数
        int col = (bitmap.getHeight() + height - 1) / height; // 切割后的行数

        float newWidth = rect.width() * width / bitmap.getWidth(); // 切割后单张bitmap在另一个rectF中实际显示的宽度
        float newHeight = rect.height() * height / bitmap.getHeight(); // 切割后单张bitmap在另一个rectF中实际显示的高度

        List<List<Bitmap>> bitmapsLists = new ArrayList<>();
        List<List<RectF>> rectFsLists = new ArrayList<>();
        for (int i = 0; i < col; i++) {
            int cropStartY = i * height;
            // The last row takes the remaining height, which is never larger than the tile height.
            int cropHeight = i == col - 1 ? bitmap.getHeight() - cropStartY : height;
            float rectTop = rect.top + i * newHeight;
            // The last row ends exactly at rect.bottom, so float rounding does not leave a gap at
            // the edge.
            float rectBottom = i == col - 1 ? rect.bottom : rectTop + newHeight;

            List<Bitmap> bitmaps = new ArrayList<>();
            List<RectF> rectFs = new ArrayList<>();
            for (int j = 0; j < row; j++) {
                int cropStartX = j * width;
                int cropWidth = j == row - 1 ? bitmap.getWidth() - cropStartX : width;
                float rectLeft = rect.left + j * newWidth;
                // The last column ends exactly at rect.right for the same reason.
                float rectRight = j == row - 1 ? rect.right : rectLeft + newWidth;

                Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, cropStartX, cropStartY, cropWidth, cropHeight);
                RectF currentRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);

                // A failure returns false before anything is drawn back, because the original
                // bitmap is only drawn onto after every tile has succeeded.
                if (!nativeGetThumbnail(croppedBitmap, currentRect, type)) {
                    Log.w(TAG, "cropBitmapGetThumbnail: nativeGetThumbnail fail");
                    return false;
                }

                bitmaps.add(croppedBitmap);
                // The destination rectangle is the crop area in bitmap pixels, so each tile is
                // drawn back 1:1 where it was cut from.
                rectFs.add(new RectF(cropStartX, cropStartY, cropStartX + cropWidth, cropStartY + cropHeight));
            }
            bitmapsLists.add(bitmaps);
            rectFsLists.add(rectFs);
        }

        // Canvas requires a mutable bitmap; an immutable one makes this constructor throw
        // IllegalStateException.
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < col; i++) {
            for (int j = 0; j < row; j++) {
                // A null source rect draws the whole tile and a null paint uses default drawing.
                canvas.drawBitmap(bitmapsLists.get(i).get(j), null, rectFsLists.get(i).get(j), null);
            }
        }

        return true;
    }

    @Override
    public boolean isChanged() {
        return nativeIsChanged();
    }

    @Override
    public void setMaxPoints(int maxPoints) {
        // The maximum point count is handed to native code as its stroke decay setting.
        nativeEnableStrokeDecayMode(maxPoints);
    }

    @Override
    public int[] getAtBottomRenderResult() {
        // Returns an empty array without a render context; otherwise native code fills the
        // context's bottom pixel buffer, which onAtBottomRenderFinished set up.
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not read render result");
            return new int[0];
        }

        nativeReadBottomPixelsFromBuffer(renderContext.getAtBottomPixelBuffer());
        return renderContext.getAtBottomPixelBuffer();
    }

    @Override
    public int[] getRenderResult() {
        if (renderContext == null) {
            Log.e(TAG, "render context is null, can not read render result");
            return new int[0];
        }
        // Native code fills the context's pixel buffer, which onRenderFinished set up, before the
        // buffer is returned.
        nativeReadPixelsFromBuffer(renderContext.getPixelBuffer());
        return renderContext.getPixelBuffer();
    }

    @Override
    public boolean checkSelectableInstantShape(float viewX, float viewY, float pressure) {
        boolean ret;
        try {
            // A NativeException is logged and reported as false.
            ret = nativeCheckSelectableInstantShape(viewX, viewY, pressure);
        } catch (NativeException exception) {
            ret = false;
            Log.e(TAG, "native exception thrown, failed to check");
        }
        return ret;
    }

    @Override
    public StrokesInfo selectInstantShape(float viewX, float viewY, float pressure) {
        StrokesInfo selected;
        try {
            // A NativeException is logged with its message and gives null, so callers must handle
            // a null result.
            selected = nativeSelectInstantShape(viewX, viewY, pressure);
        } catch (NativeException exception) {
            selected = null;
            Log.e(TAG, "native exception thrown(" + exception.getMessage() + "), failed to select");
        }
        return selected;
    }

    @Override
    public void finishEditingInstantShape() {
        try {
            // A NativeException is logged and swallowed, so the caller gets no sign of failure.
            nativeFinishEditingInstantShape();
        } catch (NativeException exception) {
            Log.e(TAG, "native exception thrown(" + exception.getMessage() + "), failed to finish");
        }
    }

    @Override
    public void updateSelectedInstantShape(StrokesInfo strokesInfo, int backColor) {
        try {
            // A NativeException is logged and swallowed, so the caller gets no sign of failure.
            nativeUpdateSelectedInstantShape(strokesInfo, backColor);
        } catch (NativeException exception) {
            Log.e(TAG, "native exception thrown(" + exception.getMessage() + "), failed to update");
        }
    }

    @Override
    public void extendDrawingArea() {
        // Has no effect in this engine.
        return;
    }

    @Override
    public void enableEngineScaling(boolean enable) {
        return;
    }

    @Override
    public boolean canRedo() {
        // This method and the ones below delegate straight to native code without checking the
        // render context or the bound page.
        return nativeCanRedo();
    }

    @Override
    public boolean canUndo() {
        return nativeCanUndo();
    }

    @Override
    public void clear() {
        nativeClear();
    }

    @Override
    public void deleteSelectedStrokes() {
        nativeDeleteSelectedStrokes();
    }

    @Override
    public List<Stroke> getAllStrokes() {
        return nativeGetAllStrokes();
    }

    @Override
    public RectF getContentRange() {
        return nativeGetContentRange();
    }

    @Override
    public boolean getSelectBitmap(Bitmap bitmap) {
        return nativeGetSelectBitmap(bitmap);
    }

    @Override
    public StrokesInfo getSelectedStrokes() {
        return nativeGetSelectedStrokes();
    }

    @Override
    public RectF getVisibleRange() {
        return nativeGetVisibleRange();
    }

    @Override
    public boolean isEmpty() {
        // Reports whether native code's current page is empty, not whether the page field is null.
        return nativeIsCurrentPageEmpty();
    }

    @Override
    public void pasteStrokesByGivenStrokes(StrokesInfo strokesInfo, float x, float y) {
        nativePasteStrokesByGivenStrokes(strokesInfo, x, y);
    }

    @Override
    public void redo() {
        nativeRedo();
    }

    @Override
    public void renderGivenStrokes(List<Stroke> strokes) {
        nativeRenderGivenStrokes(strokes);
    }

    @Override
    public void resetChangeState() {
        nativeResetChangedState();
    }

    /**
     * The mask is passed through to native code unchanged, as in the other transform methods
     * below.
     */
    @Override
    public void rotateSelectedStrokes(float rotation, int mask) {
        nativeRotateSelectedStrokes(rotation, mask);
    }

    @Override
    public void rotateSelectedStrokesByGivenCenter(float rotation, float x, float y, int mask) {
        nativeRotateSelectedStrokesByGivenCenter(rotation, x, y, mask);
    }

    @Override
    public void scaleSelectedStrokes(float scale, int mask) {
        nativeScaleSelectedStrokes(scale, mask);
    }

    @Override
    public void scaleSelectedStrokesByGivenCenter(float scale, float pivotX, float pivotY, int mask) {
        nativeScaleSelectedStrokesByGivenCenter(scale, pivotX, pivotY, mask);
    }

    @Override
    public void translateCanvas(float x, float y, int mask) {
        nativeTranslateCanvas(x, y, mask);
    }

    @Override
    public void translateSelectedStrokes(float x, float y, int mask) {
        nativeTranslateSelectedStrokes(x, y, mask);
    }

    @Override
    public void undo() {
        nativeUndo();
    }

    @Override
    public void updateInstantShape(StrokesInfo strokesInfo, boolean needRefresh) {
        // Forwards to nativeAddGraphic, with needRefresh passed through.
        nativeAddGraphic(strokesInfo, needRefresh);
    }

    /**
     * native wrapper interface, get all strokes of engine
     *
     * @return all strokes in engine
     */
    private native List<com.huawei.brushengine.model.Stroke> nativeGetAllStrokes();

    /**
     * native wrapper interface, init the engine
     */
    private native void nativeInitEngine();

    /**
     * native wrapper interface, add stroke points
     *
     * @param points stroke points
     */
    private native void nativeAddPoints(List<com.huawei.brushengine.model.Point> points);

    /**
     * native wrapper interface, bind page
     *
     * @param page the page to bind
     */
    private native void nativeBindPage(Page page);

    /**
     * native wrapper interface, enable the stroke to decay
     *
     * @param maxPoints max points of the selected stroke
     */
    private native void nativeEnableStrokeDecayMode(int maxPoints);

    /**
     * native wrapper interface, read the bottom pixels. if isNeedAtBottomCallback is enabled
     *
     * @param buffer the buffer to store the pixel
     */
    private native void nativeReadBottomPixelsFromBuffer(int[] buffer);

    /**
     * native wrapper interface, read the pixels of the render result
     *
     * @param buffer the buffer to store the pixel
     */
    private native void nativeReadPixelsFromBuffer(int[] buffer);

    /**
     * native wrapper interface, check whether selected instant shape
     *
     * @param viewX coordinate x
     * @param viewY coordinate y
     * @param pressure input pressure
     * @return true if selectable, otherwise false
     * @throws NativeException native exception
     */
    private native boolean nativeCheckSelectableInstantShape(float viewX, float viewY, float pressure)
        throws NativeException;

    /**
     * native wrapper interface, select instant shape
     *
     * @param viewX coordinate x
     * @param viewY coordinate y
     * @param pressure input pressure
     * @return selected instant shape
     * @throws NativeException native exception
     */
    private native StrokesInfo nativeSelectInstantShape(float viewX, float viewY, float pressure)
        throws NativeException;

    /**
     * native wrapper interface, update selected instant shape
     *
     * @param strokesInfo new strokes info
     * @param backColor new background color
     * @throws NativeException native exception
     */
    private native void nativeUpdateSelectedInstantShape(StrokesInfo strokesInfo, int backColor) throws NativeException;

    /**
     * native wrapper interface, finish editing selected instant shape
     *
     * @throws NativeException native exception
     */
    private native void nativeFinishEditingInstantShape() throws NativeException;

    /**
     * native wrapper interface, get thumbnail
     *
     * @param bitmap the input bitmap
     * @param rectF the position of the bitmap
     * @param imageType image type
     * @return true if get success,otherwise false
     */
    private native boolean nativeGetThumbnail(Bitmap bitmap, RectF rectF, int imageType);

    /**
     * native wrapper interface, add graphic
     *
     * @param strokesInfo strokes info
     */
    private native void nativeAddGraphic(StrokesInfo strokesInfo, boolean needRefresh);

    /**
     * native wrapper interface, clear the strokes
     */
    private native void nativeClear();

    /**
     * native wrapper interface, whether can redo
     *
     * @return true if can redo, otherwise false
     */
    private native boolean nativeCanRedo();

    /**
     * native wrapper interface, whether can undo
     *
     * @return true if can undo, otherwise false
     */
    private native boolean nativeCanUndo();

    /**
     * native wrapper interface, redo
     */
    private native void nativeRedo();

    /**
     * native wrapper interface, undo
     */
    private native void nativeUndo();

    /**
     * native wrapper interface, check whether the page is empty
     *
     * @return true if empty, otherwise false
     */
    private native boolean nativeIsCurrentPageEmpty();

    /**
     * native wrapper interface, check whether the page has been changed
     *
     * @return true if changed, otherwise false
     */
    private native boolean nativeIsChanged();

    /**
     * native wrapper interface, reset the changed state
     */
    private native void nativeResetChangedState();

    /**
     * native wrapper interface, clear step change
     */
    private native void nativeClearStepChange();

    /**
     * native native interface, get the content range of the engine
     *
     * @return content range
     */
    private native RectF nativeGetContentRange();

    /**
     * native native interface, get the visible range of the engine
     *
     * @return visible range
     */
    private native RectF nativeGetVisibleRange();

    /**
     * native wrapper interface, delete selected strokes
     */
    private native void nativeDeleteSelectedStrokes();

    /**
     * native wrapper interface, get selected strokes
     *
     * @return get selected strokes
     */
    private native StrokesInfo nativeGetSelectedStrokes();

    /**
     * native wrapper interface, get select bitmap
     *
     * @param bitmap the bitmap to store the information
     * @return true if get success,otherwise false
     */
    private native boolean nativeGetSelectBitmap(Bitmap bitmap);

    /**
     * native wrapper interface, paste strokes by given strokes
     *
     * @param strokesInfo strokes info
     * @param x pivot point x
     * @param y pivot point y
     */
    private native void nativePasteStrokesByGivenStrokes(StrokesInfo strokesInfo, float x, float y);

    /**
     * native wrapper interface, render the given strokes
     *
     * @param strokes given strokes
     */
    private native void nativeRenderGivenStrokes(List<Stroke> strokes);

    /**
     * native wrapper interface, rotate selected strokes
     *
     * @param rotation rotate angle
     * @param mask the mask of the canvas
     */
    private native void nativeRotateSelectedStrokes(float rotation, int mask);

    /**
     * native wrapper interface, rotate selected strokes by center point
     *
     * @param rotation rotate angle
     * @param x center point x
     * @param y center point y
     * @param mask the mask of the canvas
     */
    private native void nativeRotateSelectedStrokesByGivenCenter(float rotation, float x, float y, int mask);

    /**
     * native wrapper interface, scale canvas
     *
     * @param scale scale factor
     * @param pivotX pivot point x
     * @param pivotY pivot point y
     * @param mask the mask of the canvas
     */
    private native void nativeScaleCanvas(float scale, float pivotX, float pivotY, int mask);

    /**
     * native wrapper interface, scale selected strokes
     *
     * @param scale scale factor
     * @param mask the mask of the canvas
     */
    private native void nativeScaleSelectedStrokes(float scale, int mask);

    /**
     * native wrapper interface, scale selected strokes by given pivot point
     *
     * @param scale scale factor
     * @param pivotX pivot point x
     * @param pivotY pivot point y
     * @param mask the mask of the canvas
     */
    private native void nativeScaleSelectedStrokesByGivenCenter(float scale, float pivotX, float pivotY, int mask);

    /**
     * native wrapper interface, translate canvas
     *
     * @param x translation x
     * @param y translation y
     * @param mask the mask of the canvas
     */
    private native void nativeTranslateCanvas(float x, float y, int mask);

    /**
     * native wrapper interface, translate selected strokes
     *
     * @param x translation x
     * @param y translation y
     * @param mask the mask of the canvas
     */
    private native void nativeTranslateSelectedStrokes(float x, float y, int mask);


    /**
     * native wrapper interface, update view with view port and display port
     *
     * @param size display range
     * @param rectF view range
     * @param isNeedAnimation if set a animation
     */
    private native void nativeUpdateView(RectF size, RectF rectF, boolean isNeedAnimation);
}
