/*
 * Shows a page of handwriting on top of a native page engine and sends stylus, finger and mouse
 * input to it. Each touch passes through dispatchTouchEvent, which filters it. The writing-state
 * determiner then decides whether the touch is a stroke, and handleMotionEvent routes it to the
 * eraser or lasso helpers or to sendEventToEngine. The engine's listener reports dirty regions
 * back, and onDraw paints the engine output with the graphic-edit, eraser-circle, lasso and AI
 * overlays. The engine has a lifecycle: init, load, scale through the two-flag handler, and reset
 * or destroyView. Lasso beautification runs on executor threads and pastes its result on the main
 * thread.
 */
package com.huawei.hinote.edit.stylus.pad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Size;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.view.GestureDetectorCompat;

import com.huawei.enginenativelib.callback.IPageListener;
import com.huawei.enginenativelib.decorator.CoordinateEngine;
import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.engine.gl.IEngine;
import com.huawei.enginenativelib.engine.gl.RenderContext;
import com.huawei.enginenativelib.engine.gl.exception.NativeException;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.enginenativelib.model.StrokeLayer;
import com.huawei.enginenativelib.model.StrokesInfo;
import com.huawei.hinote.base.utils.SystemMouseUtils;
import com.huawei.hinote.common.TraceUtil;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.constants.stylus.IStylusConstants;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.sp.toolbar.EditSpManager;
import com.huawei.hinote.data.sp.toolbar.ToolBarOneStrokeSp;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.base.BaseUI;
import com.huawei.hinote.edit.convert.loading.HandWritingAdjustmentLoadingProcessor;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;
import com.huawei.hinote.edit.editor.IEditor;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.model.BeautifyInfo;
import com.huawei.hinote.edit.presenter.RecorderPresenter;
import com.huawei.hinote.edit.recognize.RecognizeEngineManager;
import com.huawei.hinote.edit.recognize.WritingToTextDialog;
import com.huawei.hinote.edit.recognize.WritingToTextHelper;
import com.huawei.hinote.edit.recognize.pad.PadHandwritingInfo;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.stylus.IStylusViewListener;
import com.huawei.hinote.edit.stylus.lasso.LassoManager;
import com.huawei.hinote.edit.stylus.lasso.listener.OnLassoChangeListener;
import com.huawei.hinote.edit.stylus.pad.ai.business.IAiAssistant;
import com.huawei.hinote.edit.toolbar.PadToolBarAdapter;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.hinote.edit.utils.BeautifyUtils;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.edit.utils.WordThinkUtils;
import com.huawei.hinote.edit.view.content.MotionEventUtils;
import com.huawei.hinote.edit.view.content.WritingStateDeterminer;
import com.huawei.mspaint.BeautyManager;
import com.huawei.mspaint.IBeautyPointsResultListener;
import com.huawei.mspaint.recognize.model.PartiBean;
import com.huawei.penkit.impl.engine.graphics.GraphicEngineSetting;
import com.huawei.penkit.impl.engine.graphics.GraphicHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class PadStylusView extends View implements IStylusView,
    IStylusConstants, WritingStateDeterminer.DecisionResultListener, LassoManager.LassoListener,
    LocalGraphicEditHandle.GraphicEditListener {
    /**
     * Edit modes in which shouldHandleEvent accepts input, checked through isEditModeSupported; in
     * any other mode every touch except a matching cancel is swallowed without reaching the
     * engine.
     */
    private static final HashSet<NoteEditMode> allowedEditModes = new HashSet<NoteEditMode>() {{
            add(NoteEditMode.PEN);
            add(NoteEditMode.PENCIL);
            add(NoteEditMode.MARK_PEN);
            add(NoteEditMode.ERASER);
            add(NoteEditMode.LASSO);
            add(NoteEditMode.ONE_STROKE_SHAPING);
        }};

    /**
     * Modes in which a tap may enter graphic edit mode; handleGraphicEditMode and
     * canEnterGraphicEdit return early for lasso and eraser, so the tap gesture detector is not
     * fed in those modes.
     */
    private static final List<NoteEditMode> graphicEditModes = Arrays.asList(
        NoteEditMode.PEN,
        NoteEditMode.PENCIL,
        NoteEditMode.MARK_PEN,
        NoteEditMode.ONE_STROKE_SHAPING);

    /**
     * Shared by every instance: incremented in initEngine and decremented in reset and
     * destroyView, so it counts engines created by all views that are still alive; it is only
     * logged.
     */
    private static final AtomicInteger engineCount = new AtomicInteger(0);

    /**
     * The hash code suffix separates log lines of several page views that exist at once.
     */
    private final String logTag = "PadStylusView" + hashCode();

    /**
     * Built with this view as its listener, so results of decision() come back through
     * onDecisionResult, which stores them in decisionResult for handleMotionEvent to read.
     */
    private final WritingStateDeterminer writingStateDeterminer;

    private final HiNoteStylusExt stylusExt;

    /**
     * Stays null only until initLassoManager runs in the constructor, but callers still check it
     * before use.
     */
    private LassoManager lassoManager = null;

    /**
     * When false, drawExtraLayers skips the eraser circle while the eraser still erases.
     */
    private boolean eraserShowBorder = true;

    private IStylusViewListener stylusViewListener;

    private IEditor editor;

    private EngineHiNoteListener engineListener;

    // 1 = pen, 2 = eraser, 3 = lasso
    private int actionMode = 1;

    /**
     * Raw eraser size as set by the toolbar; getScaledEraserRadius and getEraserRadiusPx convert
     * it on each use, so changing the zoom needs no new stored value.
     */
    private int eraserRadius = 40;

    private int eraserType = 0;

    /**
     * Atomic because checkLassoReady reads it on the beautify executor while the lasso callbacks
     * and setEraserMode write it on the main thread.
     */
    private final AtomicBoolean lassoSelected = new AtomicBoolean(false);

    /**
     * Set by setDrawingEnabled; when false, shouldHandleEvent drops new touches but still passes a
     * cancel that belongs to the current gesture.
     */
    private boolean handwritingEnabled = true;

    /**
     * Kept equal to the motion-up recognise flag of engineSetting; setOneStrokeForm and
     * finishStroke change both together. canEnterGraphicEdit also uses it to let stylus taps
     * select shapes.
     */
    private boolean oneStrokeForm = false;

    /**
     * Zoom factor of the page view; setViewScale rejects values of zero or less, so the divisions
     * by it in processFWSpecialCancelEvent stay finite.
     */
    private float viewScale = 1.0f;

    /**
     * Null before init and after destroyView; most public methods log and return when it is null
     * instead of throwing.
     */
    private IPage engine;

    /**
     * Created in initEngine together with graphicHandle; both share engineSetting, so a flag set
     * there is seen by both handles.
     */
    private LocalGraphicEditHandle graphicEditHandle;

    private IAiAssistant aiAssistant;

    private GraphicHandle graphicHandle;

    private GraphicEngineSetting engineSetting;

    /**
     * -1 means no page assigned; reset and destroyView return it to -1.
     */
    private int page = -1;

    /**
     * Initialised from the saved brush settings before the constructor body runs and later
     * replaced by setEraserPressure; in pen mode it lets a hard stylus press be taken over by the
     * pressure eraser.
     */
    private boolean eraserPressTemporary = EditContext.fromView(this)
        .getEditSpManager().getBrushToolBarSp().isEraserPressureOpen();

    /**
     * Last width requested, kept so refreshView can apply it again after the zoom changes.
     */
    private float brushSize = 1.0f;

    private boolean brushFollowEnabled = false;

    private boolean straightHighlight = false;

    private boolean eraserHighlight = false;

    /**
     * Applied to the render context on every stylus down in setBrushDynamics, because finger input
     * sets the engine value to zero.
     */
    private float pressureSensitivity = 100f;

    /**
     * Holds half the requested level, the value actually sent to the render context; zero for pens
     * outside the beauty brush set.
     */
    private float brushStability = 100f;

    private PageContext pageContext;

    /**
     * Copy of the last magnified area passed to updateViewForAmplifier.
     */
    private final RectF amplifierRect = new RectF();

    /**
     * Set on a down that leaves graphic edit mode; the single tap that follows then sends a cancel
     * to the determiner so the touch does not also become a stroke.
     */
    private boolean selectionConsumed = false;

    private final PadStylusView.GraphicEditGestureListener graphicEditGestureListener = new PadStylusView.GraphicEditGestureListener();

    private final EraserPressureProcessor eraserPressureProcessor;

    /**
     * Bound to the main looper, so the engine-ready and view-ready messages and the scaleEngine
     * call they trigger all run on the UI thread.
     */
    private final MyHandler handler = new MyHandler(Looper.getMainLooper());

    /**
     * True while the determiner's latest result is 1; hasSelection reports it.
     */
    private boolean decisionActive;

    /**
     * Magnifier factor from updateViewForAmplifier; while the amplifier is open, scaleToEngine
     * divides by it and the eraser outline width is multiplied by it.
     */
    private float amplifierScale = 1f;

    public PadStylusView(Context context) {
        this(context, null);
    }

    public PadStylusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The determiner and lasso manager are created before anything that could draw. The pressure
     * eraser threshold comes from saved eraser settings, and the current screen size in dp is
     * recorded so onConfigurationChanged can detect a real size change.
     */
    public PadStylusView(Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.info(logTag, "create");
        writingStateDeterminer = new WritingStateDeterminer(this);
        initLassoManager();
        stylusExt = new HiNoteStylusExt();
        eraserPressureProcessor = new EraserPressureProcessor();
        eraserPressureProcessor.setPressureThreshold(EditContext.fromView(this).getEditSpManager()
            .getToolBarEraserSp().getPressure());
        gestureDetector = new GestureDetector(context, graphicEditGestureListener);
        readScreenSize();
        initGestureDetector();
    }

    /**
     * Marks the old listener destroyed before dropping it, so callbacks the native engine still
     * delivers for a released engine are ignored instead of touching this view.
     */
    private void releaseEngineListener() {
        EngineHiNoteListener l = engineListener;
        if (l != null) {
            l.markDestroyed();
            engineListener = null;
        }
    }

    /**
     * Keeps the eraser's last touch point and the two paints for the eraser circle, and sends
     * eraser and lasso touches to their handlers.
     */
    private class HiNoteStylusExt {
        /**
         * -1 in either coordinate means no circle is drawn; clearEraserCenter restores this value.
         */
        private float eraserX = -1;

        private float eraserY = -1;

        private final Paint eraserFillPaint = new Paint();

        private final Paint eraserStrokePaint;

        private HiNoteStylusExt() {
            eraserFillPaint.setStyle(Paint.Style.FILL);
            eraserStrokePaint = new Paint();
            eraserStrokePaint.setStyle(Paint.Style.STROKE);
            eraserStrokePaint.setAntiAlias(true);
        }

        private void drawStylusExt(Canvas canvas) {
            drawEraserCircle(canvas);
        }

        /**
         * Draws only after a down or move has recorded a center. The outline width is computed
         * again on every draw so it follows zoom and magnifier changes. Eraser types other than 0
         * and 1 draw nothing.
         */
        private void drawEraserCircle(Canvas canvas) {
            if (eraserX > -1 && eraserY > -1) {
                float radius = getScaledEraserRadius(getEraserType());
                eraserStrokePaint.setStrokeWidth(getEraserStrokePaintWidth());
                if (getEraserType() == 1) {
                    canvas.drawCircle(eraserX, eraserY, radius, eraserFillPaint);
                    canvas.drawCircle(eraserX, eraserY, radius, eraserStrokePaint);
                } else if (getEraserType() == 0) {
                    canvas.drawCircle(eraserX, eraserY, radius, eraserFillPaint);
                    canvas.drawCircle(eraserX, eraserY, radius, eraserStrokePaint);
                }
            }
        }

        /**
         * Returns whether the event was consumed. Mode 2 always consumes and sends the event
         * straight to the engine. Mode 3 lets the lasso manager decide. Mode 1 consumes only when
         * the pressure eraser is on, the edit context is in handwriting mode and the tool is a
         * stylus, and then only if the pressure processor reports it consumed.
         */
        private boolean handleEraserEvent(MotionEvent motionEvent) {
            switch (getActionMode()) {
                case 2:
                    recordEraserCenterCoordinate(motionEvent);
                    eraserPressureProcessor.onTouchEvent(motionEvent, PadStylusView.this);
                    if (engine != null) {
                        engine.processEvent(motionEvent, null, true);
                        invalidate();
                    }
                    // The AI task is requested only once the stroke is lifted, so it runs on the
                    // content after erasing instead of on every move.
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                        refreshAiAssistant();
                    }
                    return true;
                case 3:
                    if (lassoManager != null) {
                        final boolean handled = lassoManager.onLassoTouchEvent(motionEvent);
                        // postInvalidate redraws the lasso path even when this is not the UI
                        // thread.
                        PadStylusView.this.postInvalidate();
                        return handled;
                    }
                    return false;
                case 1:
                    if (eraserPressTemporary
                        && EditContext.fromContext(getContext()).isHandwritingMode()
                        && motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                        eraserPressureProcessor.onTouchEvent(motionEvent, PadStylusView.this);
                        return eraserPressureProcessor.isConsumed();
                    }
                    return false;
                default:
                    return false;
            }
        }

        private void clearEraserCenter() {
            eraserX = -1;
            eraserY = -1;
        }

        private void updateEraserColors() {
            Logger.debug(logTag, "setEraserShadowColor");
            int colorEraser = AppGlobalContext.getApplication().getColor(com.huawei.hinote.R.color.eraser_color);
            eraserFillPaint.setColor(colorEraser);
            int colorShadStroke = AppGlobalContext.getApplication().getColor(com.huawei.hinote.R.color.shad_stroke);
            eraserStrokePaint.setColor(colorShadStroke);
        }

        /**
         * Compares the raw action, so only a plain down or move keeps the circle; up, cancel and
         * every other action clear it, and the circle disappears when the stylus lifts.
         */
        private void recordEraserCenterCoordinate(MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    eraserX = motionEvent.getX();
                    eraserY = motionEvent.getY();
                    break;
                default:
                    clearEraserCenter();
            }
        }
    }

    /**
     * Chooses the overlay from the current action mode: eraser circle in mode 2, lasso path in
     * mode 3, none otherwise.
     */
    private void drawExtraLayers(Canvas canvas) {
        switch (actionMode) {
            case 2:
                if (eraserShowBorder) {
                    stylusExt.drawStylusExt(canvas);
                }
                break;
            case 3:
                if (lassoManager != null) {
                    lassoManager.onDraw(canvas);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts the raw toolbar radius to engine units through scaleToEngine; setEraserRadius then
     * halves the result.
     */
    private float getEraserRadiusPx(int eraserType) {
        return scaleToEngine(eraserRadius);
    }

    /**
     * Maps the toolbar radius to view pixels relative to page width, then to engine units; with
     * radius 40 and view width 2000 it gives 40 * 2000 / 1000 / 2 = 40 before scaleToEngine.
     */
    private float getScaledEraserRadius(int eraserType) {
        return scaleToEngine((float) eraserRadius * viewWidth / 1000f / 2f);
    }

    /**
     * When brush size does not follow the zoom, the value is multiplied by the display scale and
     * divided by the user scale; the magnifier then divides again. Example: 40 with display scale
     * 2 and scale 4 gives 20, and an amplifier scale of 2 makes it 10.
     */
    private float scaleToEngine(float value) {
        if (!isBrushFollowScaled()) {
            value = value * EditContext.fromContext(getContext()).getDisplayScale() / getBrushFollowScale();
        }
        if (amplifierOpened && amplifierScale > 0) {
            value = value / amplifierScale;
        }
        return value;
    }

    /**
     * In AI edit mode the determiner is skipped: the event counts as consumed when the eraser or
     * lasso handler takes it, and always in lasso mode. Otherwise the determiner runs first, and
     * the switch acts on decisionResult, which onDecisionResult stores.
     */
    private boolean handleMotionEvent(MotionEvent event) {
        final boolean inAiEditMode = EditContext.fromView(this).isInAiEditMode();
        final int actionMode = getActionMode();
        Logger.debug(logTag, "handleMotionEvent event={0},inAiEditMode={1},actionMode={2}",
            event.getActionMasked(),
            inAiEditMode,
            actionMode);

        boolean eventConsumed = false;
        // handleEraserEvent is evaluated before the mode check, so eraser and lasso events are
        // still processed in AI edit mode.
        if (inAiEditMode && (stylusExt.handleEraserEvent(event) || actionMode == 3)) {
            Logger.debug(logTag, "handleMotionEvent return true");
            return true;
        }

        writingStateDeterminer.decision(event);
        switch (decisionResult) {
            // The eraser and lasso handler runs first, and sendEventToEngine runs only if it did
            // not consume. In eraser mode the engine therefore receives each event once, through
            // handleEraserEvent.
            case 1:
                decisionActive = true;
                if (stylusExt.handleEraserEvent(event)
                    || sendEventToEngine(event)) {
                    eventConsumed = true;
                }
                if (stylusViewListener != null) {
                    stylusViewListener.onStrokeStart();
                }
                if (aiAssistant != null) {
                    aiAssistant.setWriting(true);
                }
                break;
            // The determiner has already sent a synthesized up in onDecisionResult, so the
            // original event is only marked consumed here.
            case 3:
                decisionActive = false;
                eventConsumed = true;
                break;
            default:
                decisionActive = false;
                break;
        }
        return eventConsumed;
    }

    /**
     * Reads the current selection on the calling thread, appends the strokes that
     * loadSelectedStrokes set aside, and applies the result on the main thread. The passed list is
     * changed by addAll, so every caller passes a copy.
     */
    private void handleBeautifiedStrokes(List<Stroke> beautifiedStrokes, boolean needRefresh) {
        IPage mEngine = engine;
        if (mEngine == null) {
            Logger.warn(logTag, "onBeautyPointsResult mEngine is null");
            return;
        }
        StrokesInfo strokesInfo = mEngine.getSelectedStrokes();
        if (!CollectionUtils.isEmpty(extraStrokes)) {
            beautifiedStrokes.addAll(extraStrokes);
        }
        long startTime = System.currentTimeMillis();
        Logger.info("ViewCostTime", "beautifyForLasso hinote handle sdk time : " + startTime);

        ThreadUtils.runOnMainThread(() -> applyBeautifiedStrokes(strokesInfo, beautifiedStrokes, startTime, needRefresh));

    }

    /**
     * The result callback may arrive on any thread. A null result only dismisses the loading
     * dialog. An out-of-area result shows a toast and pastes a copy of the original strokes. A
     * good result is cached under a copy of info and pasted. startTime marks the end of stroke
     * reading, so report type 2 measures only the beautify call.
     */
    private void startBeautifyListener(boolean needRefresh, BeautifyInfo info, String strokesJson, long startTime) {
        Logger.info(logTag, "startBeautifyLister");
        BeautyManager.getInstance().startBeautifyingHandwriting(strokesJson, new IBeautyPointsResultListener() {
            @Override
            public void onBeautyProgress(long estimatedTime) {
                Logger.info("ViewCostTime", "estimatedTime : {0}", estimatedTime);
                HandWritingAdjustmentLoadingProcessor.getInstance().setText(estimatedTime);
            }

            @Override
            public void onBeautyPointsResult(List<Stroke> beautifiedStrokes, int errorCode, int beautyId, boolean exceedArea) {
                Logger.info("ViewCostTime", "beautifyForLasso sdk end time : {0} ", System.currentTimeMillis());
                reportCostTime(2, System.currentTimeMillis() - startTime);
                if (beautifiedStrokes == null) {
                    HandWritingAdjustmentLoadingProcessor.getInstance().dismiss();
                    Logger.error(logTag, "startPreviewBeautifyLister onBeautyPointsResult stroke is null");
                    return;
                }
                if (BeautifyUtils.isDebugAdjustEnabled()) {
                    // With debug adjustment on, the input, the recognition JSON and the output are
                    // each written to a file for comparison.
                    BeautifyUtils.saveStringToFile("pre.txt", GsonUtils.toJson(strokes));
                    BeautifyUtils.saveStringToFile("reco.txt", strokesJson);
                    BeautifyUtils.saveStringToFile("afte.txt", GsonUtils.toJson(beautifiedStrokes));
                }
                // Either the engine's own flag or a failed area comparison against the original
                // strokes rejects the beautified result.
                if (exceedArea || !BeautifyUtils.compareArea(beautifiedStrokes, strokes)) {
                    Logger.info(logTag, "exceed area or origin {0} ", exceedArea);
                    HandWritingAdjustmentLoadingProcessor.getInstance().dismiss();
                    ThreadUtils.runOnMainThread(this::showAdjustableToast);
                    if (!CollectionUtils.isEmpty(strokes)) {
                        final List<Stroke> list = BeautifyUtils.copyStrokes(strokes);
                        handleBeautifiedStrokes(list, needRefresh);
                    }
                } else {
                    final List<Stroke> list = BeautifyUtils.copyStrokes(beautifiedStrokes);
                    // Created on first use from the callback thread; a concurrent map because
                    // beautifyForLasso reads it on the beautify executor and resetLassoState drops
                    // it on the main thread.
                    if (beautifyCache == null) {
                        beautifyCache = new ConcurrentHashMap<>();
                    }
                    // A separate copy is cached because handleBeautifiedStrokes appends extra
                    // strokes to list, which would otherwise change the cached entry.
                    beautifyCache.put(BeautifyUtils.copyBeautifyInfo(info), BeautifyUtils.copyStrokes(list));
                    handleBeautifiedStrokes(list, needRefresh);

                }
            }

            private void showAdjustableToast() {
                ToastUtils.showLongToastIfPresent(AppGlobalContext.getApplication(),
                    BeautifyUtils.isEnglishLocale() ? com.huawei.hinote.R.string.hinote_handwriting_can_adjusted_en
                        : com.huawei.hinote.edit.R.string.hinote_handwriting_can_adjusted);
            }
        });
    }

    /**
     * Must run after engine is assigned. It registers a fresh listener and starts with motion-up
     * recognise off. It builds the edit and graphic handles on the shared engineSetting and binds
     * the lasso manager to the new engine, so the old selection is cleared. Speed sensitivity
     * stays zero until a stylus down sets it in setBrushDynamics.
     */
    private void initEngine() {
        Logger.info(logTag, "init, engineCnt={0}", engineCount.incrementAndGet());
        engineListener = new EngineHiNoteListener();
        engine.registerHiNoteListener(engineListener);
        if (engineSetting == null) {
            engineSetting = new GraphicEngineSetting();
        }
        engineSetting.setMotionUpRecognise(false);
        graphicEditHandle = new LocalGraphicEditHandle(this, engine, engineSetting);
        graphicEditHandle.setEditListener(this);
        graphicHandle = new GraphicHandle(
            graphicEditHandle, engine, EditContext.fromView(this).getRenderContext(), engineSetting);

        if (lassoManager != null) {
            lassoManager.bindPage(engine);
        } else {
            initLassoManager();
        }
        if (stylusViewListener != null) {
            stylusViewListener.onLassoCleared();
        }
        EditContext.fromView(this)
            .getRenderContext()
            .setBrushSpeedSensitivity(0);
    }

    private GestureDetectorCompat gestureDetectorCompat;

    /**
     * Gets every event that passes the render-ready and other-graphic-edit checks, before input
     * filtering, so a single tap reaches the AI handler and the recorder even when drawing is
     * disabled.
     */
    private void initGestureDetector() {
        gestureDetectorCompat = new GestureDetectorCompat(
            getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(@NonNull MotionEvent e) {
                    Logger.debug(logTag, "GestureDetectorCompat onSingleTapUp x={0},y={1}", e.getX(), e.getY());
                    processPinyinTouch(e);
                    processSoundTouch(e);
                    return true;
                }
            });
    }

    /**
     * Safe to call again: it creates the manager only once, and it rebinds the page context when
     * one is known. In the constructor pageContext is still null, so bindPageContext does the
     * binding later.
     */
    private void initLassoManager() {
        if (lassoManager == null) {
            lassoManager = new LassoManager(getContext(), this);
            lassoManager.setLassoListener(this);
        }
        if (pageContext != null) {
            lassoManager.bindPageContext(pageContext);
        }
    }

    /**
     * Saves the current dp size so onConfigurationChanged reacts only when the screen size really
     * changes.
     */
    private void readScreenSize() {
        lastScreenWidthDp = getContext().getResources().getConfiguration().screenWidthDp;
        lastScreenHeightDp = getContext().getResources().getConfiguration().screenHeightDp;
    }

    /**
     * The engine canvas size comes from the screen size, or the display metrics when that is
     * absent, and the editor's page ratio and orientation; setPadEditor must therefore come before
     * load.
     */
    private void initTile() {
        Size size = ScreenUtils.calcMaxEngineCanvasSize(
            ScreenUtils.getScreenSize(getContext()).orElseGet(this::getDisplaySize),
            editor.getPageRatio(), editor.getPageOrientation());
        int calcWidth = size.getWidth();
        int calcHeight = size.getHeight();
        Logger.info(logTag, "initTile mWidth={0},mHeight={1},calcWidth={2},calcHeight={3},page={4}",
            viewWidth, viewHeight, calcWidth, calcHeight, page);
        IPage mEngine = engine;
        if (mEngine != null) {
            mEngine.initTile(viewWidth, viewHeight, calcWidth, calcHeight);
        } else {
            Logger.warn(logTag, "initTile mEngine null");
        }
    }

    /**
     * Magnifier state of this view. While EditContext reports a magnifier open elsewhere and this
     * flag is false, touch input and eraser radius changes are ignored.
     */
    private boolean amplifierOpened;

    /**
     * Last touch position not turned into an up; processFWSpecialCancelEvent places a converted
     * cancel here.
     */
    private float lastTouchX;

    private float lastTouchY;

    /**
     * Uses the sized load once setViewSize has given non-zero sizes, otherwise the plain load.
     * Success marks the engine loaded, forces the next move to a full update and sends the
     * engine-ready message. Failure returns false and leaves those flags untouched. The change
     * flag is reset so a freshly loaded page is not reported as edited.
     */
    @Override
    public boolean load(String path) {
        if (engine == null) {
            Logger.warn(logTag, "engine not init, can't load");
            return false;
        }

        initTile();
        int mWidth = viewWidth;
        int mHeight = viewHeight;
        if (mWidth != 0 && mHeight != 0) {
            try {
                engine.load(path, mWidth, mHeight);
                engineLoaded = true;
                forceMove = true;
                notifyEngineReady();
            } catch (NativeException e) {
                Logger.errorFormat(logTag, "engine load path2 fail e={0}", e.getMessage());
                return false;
            }
        } else {
            Logger.warn(logTag, "mWidth or mHeight is zero");
            try {
                engine.load(path);
                engineLoaded = true;
                forceMove = true;
                notifyEngineReady();
            } catch (NativeException e) {
                Logger.errorFormat(logTag, "engine load path1 fail e={0}", e.getMessage());
                return false;
            }
        }
        resetPageChange();
        return true;
    }

    /**
     * Compared with each new configuration; finishStroke runs only when width or height in dp
     * differs.
     */
    private int lastScreenWidthDp;

    private int lastScreenHeightDp;

    /**
     * Set when the engine becomes ready and cleared by applyEngineScale, so the first setViewScale
     * after a load scales the engine even when the factor is unchanged.
     */
    private boolean scaleDirty;

    /**
     * Gates onDraw and invalidateRegion; reset and destroyView clear it.
     */
    private boolean engineLoaded;

    /**
     * Takes a snapshot of all strokes on the calling thread and recognizes them on the recognize
     * executor. With a latch, the caller waits up to 1000 ms for recognizeAndConsume to count it
     * down. It returns true whether or not the wait timed out, and false only when recognition
     * cannot start.
     */
    @Override
    public boolean exportWithCallback(Consumer<String> callback, @Nullable CountDownLatch countDownLatch) {
        if (callback == null) {
            Logger.warn(logTag, "recognize consumer is null");
            return false;
        }
        if (!RecognizeEngineManager.getInstance().isEngineReady()) {
            Logger.warn(logTag, "recognize not supported");
            return false;
        }
        IPage mEngine = engine;
        if (mEngine == null) {
            Logger.warn(logTag, "recognize engine is null");
            return false;
        }
        final List<Stroke> strokes = mEngine.getAllStrokes();
        CommonThreadPoolManager.RECOGNIZE_EXECUTOR.execute(() -> recognizeAndConsume(strokes, callback, countDownLatch));
        if (countDownLatch != null) {
            try {
                final boolean await = countDownLatch.await(1000, TimeUnit.MILLISECONDS);
                Logger.info(logTag, "recognize await got {0}", await);
            } catch (InterruptedException ignored) {
                Logger.warn(logTag, "recognize await error");
            }
        }
        return true;
    }

    /**
     * Calls the consumer before counting the latch down, so a caller waiting in exportWithCallback
     * sees the result already delivered.
     */
    private void recognizeAndConsume(List<Stroke> strokes, Consumer<String> callback, CountDownLatch countDownLatch) {
        Logger.debug(logTag, "recognize start");
        long startTime = System.currentTimeMillis();
        String callbackData = WritingToTextHelper.getRecognizeResult(new PadHandwritingInfo(strokes));
        Logger.debug(logTag, "recognize consume {0}", System.currentTimeMillis() - startTime);
        callback.accept(callbackData);
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    /**
     * finishStroke runs first so graphic edit mode is left before the content it edits is cleared;
     * the lasso is cancelled last.
     */
    @Override
    public void clear() {
        if (engine == null) {
            Logger.warn(logTag, "engine not init, can't clear");
            return;
        }
        finishStroke();
        Logger.debug(logTag, "clear Stylus");
        if (aiAssistant != null) {
            aiAssistant.clear();
        }
        engine.clear();
        if (lassoManager != null) {
            lassoManager.cancelLasso();
        }
    }

    /**
     * Loads an empty page. Unlike load(path), a failed load is only logged and the change flag is
     * still reset.
     */
    @Override
    public void load() {
        if (engine == null) {
            Logger.warn(logTag, "engine not init, can't load");
            return;
        }
        initTile();
        try {
            engine.load();
            engineLoaded = true;
            forceMove = true;
            notifyEngineReady();
        } catch (NativeException e) {
            Logger.error(logTag, "engine load empty path fail");
        }
        resetPageChange();
    }

    /**
     * After a successful save the change flags are reset, so isChanged reports false until the
     * next edit.
     */
    @Override
    public boolean save(String path) {
        if (engine == null) {
            Logger.warn(logTag, "engine not init, can't save");
            return false;
        }
        Logger.debug(logTag, "save");
        try {
            engine.save(path);
        } catch (NativeException e) {
            Logger.error(logTag, "engine save path false");
            return false;
        }
        Logger.warn(logTag, "save page " + page + " result ");
        resetPageChange();
        return true;
    }

    /**
     * The lasso selection is dismissed first so the restored strokes do not sit under a stale
     * selection, and any graphic edit is finished before the engine redoes. The AI task runs on
     * the result.
     */
    @Override
    public void redo() {
        if (engine == null) {
            Logger.warn(logTag, "engine not init, can't redo");
            return;
        }
        if (!engine.canRedo()) {
            Logger.warn(logTag, "can't redo");
            return;
        }
        if (isLassoActionMode()) {
            resumeDrawing();
        }
        finishStroke();
        engine.redo();
        refreshAiAssistant();
    }

    /**
     * Same order as redo: dismiss the lasso, finish any graphic edit, undo in the engine, then ask
     * the AI assistant to refresh.
     */
    @Override
    public void undo() {
        if (engine == null) {
            Logger.warn(logTag, "engine not init, can't undo");
            return;
        }
        if (!engine.canUndo()) {
            Logger.warn(logTag, "can't undo");
            return;
        }
        if (isLassoActionMode()) {
            resumeDrawing();
        }
        finishStroke();
        engine.undo();
        refreshAiAssistant();
    }

    /**
     * Does nothing when an engine exists. Otherwise it wraps a new native engine from the render
     * context in the coordinate decorator, initialises it, wires the handles and registers the
     * view with EditContext. reset calls it again after releasing the old engine.
     */
    @Override
    public void init() {
        Logger.debug(logTag, "init");
        RenderContext renderContext = EditContext.fromView(this).getRenderContext();
        if (engine == null) {
            if (renderContext != null) {
                engine = new WriteEngine(new CoordinateEngine(renderContext.newNativeEngine()));
                engine.init();
                initEngine();
                EditContext.fromView(this).bindStylusView(this);
            } else {
                Logger.error(logTag, "renderContext is null, init failed.");
            }
        } else {
            Logger.info(logTag, "init already, reuse it.");
        }
    }

    /**
     * The lasso manager is given the same assistant.
     */
    public void setAiAssistant(IAiAssistant aiAssistant) {
        this.aiAssistant = aiAssistant;
        if (lassoManager != null) {
            lassoManager.setAiAssistant(aiAssistant);
        }
    }

    private void refreshAiAssistant() {
        if (aiAssistant != null) {
            aiAssistant.requestAiTask();
        }
    }

    /**
     * Saves the editor's current page when there is one; beautifyForLasso calls it before reading
     * strokes.
     */
    private void saveCurrentPage() {
        if (editor == null) {
            return;
        }
        Optional<IPageEditor> currentPageEditor = editor.getCurrentPageEditor();
        if (currentPageEditor.isPresent()) {
            currentPageEditor.get().save();
            Logger.info(logTag, "currentPageEditor save end");
        }
    }

    /**
     * Gets callbacks from the page engine. Each callback returns early once markDestroyed has run.
     * UI-facing work is posted or run on the main thread because callbacks may arrive on another
     * thread.
     */
    private class EngineHiNoteListener implements IPageListener {
        private boolean destroyed;

        @Override
        public void onMarkerOnlyEraserNoopOccurred() {
            if (destroyed) {
                Logger.info(logTag, "isDestroyed onMarkerOnlyEraserNoopOccurred");
                return;
            }
            post(this::notifyMarkerEraserNoop);
        }

        private void notifyMarkerEraserNoop() {
            if (stylusViewListener != null) {
                stylusViewListener.onContentChanged();
            }
        }

        @Override
        public void onLoadFinished(boolean success) {
            if (destroyed) {
                Logger.info(logTag, "isDestroyed onLoadFinished");
                return;
            }
            Logger.info(logTag, "onLoadFinished succ={0}, mPage={1}", success, page);
            if (stylusViewListener != null) {
                stylusViewListener.onDrawingStarted();
            }
        }

        /**
         * Joins the two dirty rectangles in note coordinates, maps each edge to view coordinates
         * and widens it by 2 pixels, so antialiased stroke edges are repainted too. Empty input
         * repaints the whole view.
         */
        @Override
        public void onRenderFinished(Rect rect, Rect rect2) {
            if (destroyed) {
                Logger.info(logTag, "isDestroyed onRenderFinished");
                return;
            }
            Rect realRect = new Rect();
            if (rect != null && !rect.isEmpty()) {
                if (realRect.isEmpty()) {
                    realRect.set(rect);
                } else {
                    realRect.union(rect);
                }
            }
            if (rect2 != null && !rect2.isEmpty()) {
                if (realRect.isEmpty()) {
                    realRect.set(rect2);
                } else {
                    realRect.union(rect2);
                }
            }
            if ((rect == null || rect.isEmpty()) && (rect2 == null || rect2.isEmpty())) {
                realRect.setEmpty();
            }
            if (realRect.isEmpty()) {
                // invalidate may only be called on the UI thread; from the engine's thread
                // postInvalidate queues the same redraw.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    invalidate();
                } else {
                    postInvalidate();
                }
            } else {
                final int left = (int) engine.getNoteToViewPosition(realRect.left) - 2;
                final int top = (int) engine.getNoteToViewPosition(realRect.top) - 2;
                final int right = (int) engine.getNoteToViewPosition(realRect.right) + 2;
                final int bottom = (int) engine.getNoteToViewPosition(realRect.bottom) + 2;
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    invalidate(left, top, right, bottom);
                } else {
                    postInvalidate(left, top, right, bottom);
                }
            }
            Logger.debug(logTag, "onRenderFinished");
            if (stylusViewListener != null) {
                stylusViewListener.onRedoStateChanged();
            }
            // dispatchTouchEvent ignores all touches until this first render has finished.
            renderReady = true;
        }

        /**
         * The stack flag is passed on as a viewport change with -1 as the second argument, posted
         * to the main thread.
         */
        @Override
        public void onOperationStackStatusChanged(final int flag) {
            if (destroyed) {
                Logger.info(logTag, "isDestroyed onOperationStackStatusChanged");
                return;
            }
            Logger.debug(logTag, "onOperationStackStatusChanged");
            post(() -> notifyOperationStack(flag));
        }

        private void notifyOperationStack(int flag) {
            if (stylusViewListener != null) {
                stylusViewListener.onViewportChanged(flag, -1);
            }
        }

        /**
         * The lasso status check runs on the main thread because it updates selection UI.
         */
        @Override
        public void onSelectCompleted(RectF rectF, RectF extendedRect) {
            if (destroyed) {
                Logger.info(logTag, "isDestroyed onSelectCompleted");
                return;
            }
            if (lassoManager == null) {
                return;
            }
            Logger.info(logTag, "onSelectCompleted0:{0}", rectF);
            ThreadUtils.runOnMainThread(() -> handleSelectCompleted(rectF, extendedRect));
        }

        private void handleSelectCompleted(RectF rectF, RectF extendedRect) {
            lassoManager.checkStrokeSelectStatus(rectF, extendedRect);
        }

        public void markDestroyed() {
            destroyed = true;
        }
    }

    public void setEraserShowBorder(boolean isEnable) {
        Logger.debug(logTag, "setEraserShowBorder,isEnable={0}", isEnable);
        eraserShowBorder = isEnable;
    }

    /**
     * Collects all strokes and opens the writing-to-text dialog on them; any earlier dialog is
     * dismissed first. The dialog's insert listener calls resumeDrawing afterwards. An empty page
     * does nothing.
     */
    @Override
    public void pauseDrawing() {
        IPage mEngine = engine;
        if (mEngine == null) {
            Logger.warn(logTag, "handleHandwritingTransform: mEngine not init");
            return;
        }
        final List<Stroke> strokeInfo = mEngine.getAllStrokes();
        if (CollectionUtils.isEmpty(strokeInfo)) {
            Logger.warn(logTag, "handleHandwritingTransform: strokeInfo is empty");
            return;
        }
        if (strokeInfo.isEmpty()) {
            Logger.warn(logTag, "handleHandwritingTransform: strokeInfo is empty");
            return;
        }

        final WritingToTextDialog.InsertNotesListener listener = WritingToTextHelper
            .createDefaultInsertNotesListener(getContext(), this::resumeDrawing);
        DialogUtils.dismissSafely(writingToTextDialog);
        writingToTextDialog =
            new WritingToTextDialog.Builder(getContext())
                .setInsertNotesListener(listener)
                .build();
        WritingToTextHelper.getInstance().showWritingToTextDialog(writingToTextDialog, new PadHandwritingInfo(strokeInfo));
    }

    /**
     * Has an effect only in lasso mode, where the current selection is dismissed and the lasso
     * cancelled.
     */
    @Override
    public void resumeDrawing() {
        if (actionMode == 3) {
            Logger.debug(logTag, "finishLasso");
            if (lassoManager != null) {
                lassoManager.onSelectionDismissed();
                lassoManager.cancelLasso();
            }
        }
    }

    /**
     * The radius is stored even when another page owns the magnifier, so refreshView can apply it
     * later. The engine gets half the engine-scaled value: 40 with display scale 1, scale 1 and no
     * magnifier becomes 20.
     */
    @Override
    public void setEraserRadius(int width) {
        if (engine == null) {
            Logger.warn(logTag, "engine not init, can not set eraser radius");
            return;
        }
        eraserRadius = width;
        if (EditContext.fromView(this).isAmplifierOpened() && !amplifierOpened) {
            Logger.debug(logTag, "setEraserRadius amplifier not open in this page, ignore setEraserRadius");
            return;
        }
        float radius = getEraserRadiusPx(getEraserType()) / 2;
        Logger.debug(logTag, "setEraserRadius {0}", radius);
        EditContext.fromView(this)
            .getRenderContext()
            .setEraserRadius(radius);
    }

    /**
     * Applies the stored pen or eraser size again, because the engine values depend on zoom and
     * magnifier scale.
     */
    @Override
    public void refreshView() {
        if (getActionMode() == 1) {
            setBrushSize(brushSize);
        }
        if (getActionMode() == 2) {
            setEraserRadius(eraserRadius);
        }
    }

    /**
     * The brush type is switched to 2097152 before the eraser type, and radius and highlight are
     * applied again afterwards so the new type takes them.
     */
    @Override
    public void setEraserType(int type) {
        if (engine == null) {
            Logger.warn(logTag, "engine not init, can not set eraser type");
            return;
        }
        EditContext.fromView(this)
            .getRenderContext()
            .setBrushType(2097152);
        EditContext.fromView(this)
            .getRenderContext()
            .setEraserType(type);
        eraserType = type;
        setEraserRadius(eraserRadius);
        setEraserHighlight(eraserHighlight);
    }

    /**
     * Sends erase mode 2 when enabled and 0 otherwise; the flag is kept even without an engine so
     * setEraserType can apply it later.
     */
    @Override
    public void setEraserHighlight(boolean isEnable) {
        Logger.debug(logTag, "setEraserHighlight {0}", isEnable);
        if (engine != null) {
            EditContext.fromView(this)
                .getRenderContext()
                .setEraserEraseMode(isEnable ? 2 : 0);
        }
        eraserHighlight = isEnable;
    }

    /**
     * A null argument is ignored. Otherwise it turns the pressure eraser on or off for pen mode
     * and updates the pressure threshold that ends it.
     */
    @Override
    public void setEraserPressure(EraserPressureMetaData metaData) {
        if (metaData == null) {
            Logger.debug(logTag, "resetPressTemporaryEraser param null");
            return;
        }
        eraserPressTemporary = metaData.isEnabled();
        if (eraserPressureProcessor == null) {
            return;
        }
        eraserPressureProcessor.setPressureThreshold(metaData.getPressure());
    }

    @Override
    public void setPenWidth(int widthTmp) {
        if (engine == null) {
            Logger.warn(logTag, "engine not init, can not set pen color");
            return;
        }
        Logger.debug(logTag, "setPenWidth, penWidth={0}", widthTmp);
        setBrushSize(widthTmp);

    }

    /**
     * Example: width 9 with a brush type in the Chinese beauty list becomes 3. With scale follow
     * off and a user scale of 1.5 that becomes 2, the value sent to the render context. The width
     * is stored before the engine check so refreshView can apply it later.
     */
    private void setBrushSize(float width) {
        brushSize = width;
        if (engine != null) {
            int penType = EditContext.fromView(this)
                .getRenderContext()
                .getBrushType();
            float value = width;
            if (PenKitBrushType.BrushType.chineseBeautyTwoBValues.contains(penType)) {
                value = width / 3;
            }
            boolean autoPerspective = isStylusOnlyMode();
            float userScale = getBrushFollowScale();
            if (!autoPerspective) {
                value = value / userScale;
            }
            float m = value;
            Logger.debug(logTag, "setBrushSize {0},userScale={1},engineScale={2},widthTmp={3}",
                m, userScale, viewScale, width);
            EditContext.fromView(this)
                .getRenderContext()
                .setBrushSize(m);
        }
    }

    /**
     * Truncates toward zero, so 2.9 becomes width 2.
     */
    @Override
    public void setPenWidth(float completeWidth) {
        setPenWidth((int) completeWidth);
    }

    /**
     * The alpha is taken from the top byte with an unsigned shift, so 0x80FF0000 gives 128 / 255,
     * about 0.50, instead of a negative value.
     */
    @Override
    public void setPenColor(int penColor) {
        if (engine == null) {
            Logger.warn(logTag, "engine not init, can not set pen color");
            return;
        }
        Logger.debug(logTag, "setPenColor,penColor={0}", penColor);
        EditContext.fromView(this)
            .getRenderContext()
            .setBrushColor(penColor);
        EditContext.fromView(this)
            .getRenderContext()
            .setBrushAlpha(((penColor & 0xff000000) >>> 24) / 255f);
    }

    /**
     * Type 5 also turns on the bottom highlighter and applies the stored straight-line flag again.
     * Any type outside the beauty set gets stability 0.
     */
    @Override
    public void setPenType(int penType) {
        if (engine == null) {
            Logger.warn(logTag, "engine not init, can not set pen type");
            return;
        }
        Logger.debug(logTag, "setPenType, penType={0}", penType);
        EditContext.fromView(this)
            .getRenderContext()
            .setBrushType(penType);
        if (penType == 5) {
            EditContext.fromView(this)
                .getRenderContext()
                .setBottomHighlighter(true);
            setStraightHighlight(straightHighlight);
        }
        if (!PenKitBrushType.BrushType.beautyValues.contains(penType)) {
            setBrushStability(0);
        }
    }

    /**
     * Ignored without an engine, so the mode set in onAttachedToWindow before init is lost. Each
     * mode sets its brush type first. Pen mode then applies the context's width and color, and
     * eraser mode reloads the circle colors. Leaving lasso mode clears the selected rectangle.
     */
    @Override
    public void setActionMode(int code) {
        if (engine == null) {
            Logger.warn(logTag, "engine not init, can't set action mode");
            return;
        }
        Logger.debug(logTag, "setActionMode, actionMode={0}", code);
        actionMode = code;
        if (code == 1) {
            setPenType(EditContext.fromView(this).getBrushType().getValue());
        }
        if (code == 3) {
            setPenType(1048576);
        }
        if (code == 2) {
            setPenType(2097152);
        }
        switch (code) {
            case 1:
                float width = EditContext.fromView(this).getPenWidth();
                int color = EditContext.fromView(this).getPenColor();
                setPenWidth(width);
                setPenColor(color);
                break;
            case 2:
                stylusExt.updateEraserColors();
                break;
            default:
                break;
        }
        if (actionMode != 3) {
            if (lassoManager != null) {
                lassoManager.clearSelectedRect();
            }
        }
    }

    /**
     * Reports pen mode while no engine exists, whatever was stored.
     */
    @Override
    public int getActionMode() {
        if (engine != null) {
            return actionMode;
        }
        return 1;
    }

    public int getEraserType() {
        return eraserType;
    }

    public int getEraserRadius() {
        if (engine == null) {
            return 0;
        } else {
            return eraserRadius;
        }
    }

    @Override
    public void setOnLassoChangeListener(OnLassoChangeListener lassoChangeListener) {
        if (lassoManager != null) {
            lassoManager.setOnLassoChangeListener(lassoChangeListener);
        }
    }

    /**
     * Also locks lasso selection while the magnifier is open and tells the engine to start or end
     * magnifying.
     */
    public void setAmplifier(boolean open) {
        Logger.info(logTag, "setAmplifier {0}", open);
        amplifierOpened = open;
        lassoManager.setSelectionLocked(open);
        IPage mEngine = engine;
        if (mEngine != null) {
            if (open) {
                mEngine.startMagnifier();
            } else {
                mEngine.endMagnifier();
            }
        }

    }

    /**
     * -1 means no change. The value is stored only after it has been applied, so setBrushDynamics
     * reuses the last accepted value.
     */
    @Override
    public void setBrushPressureSensitivity(float level) {
        Logger.debug(logTag, "setBrushPressureSensitivity {0}", level);
        if (engine == null || level == -1) {
            return;
        }
        EditContext.fromView(this)
            .getRenderContext()
            .setBrushPressureSensitivity(level);
        pressureSensitivity = level;

    }

    /**
     * Halves the level, so 100 sends 50. The pen type is read from the saved toolbar settings, not
     * the render context. A pen outside the beauty set forces stability 0 even when level is -1.
     */
    @Override
    public void setBrushStability(float level) {
        final float real = level / 2;
        Logger.debug(logTag, "setBrushStability {0}", level);
        RenderContext mRenderContext = EditContext.fromView(this).getRenderContext();
        int penType = EditContext.fromContext(getContext()).getEditSpManager()
            .getToolBarBrushSp()
            .getCurrentPenType()
            .getValue();
        if (!PenKitBrushType.BrushType.beautyValues.contains(penType) && mRenderContext != null) {
            mRenderContext.setBrushStability(0);
            brushStability = 0;
            return;
        }
        if (mRenderContext == null || level == -1) {
            return;
        }
        mRenderContext.setBrushStability(real);
        brushStability = real;
        Logger.debug(logTag, "setBrushStability real {0}", real);

    }

    /**
     * The flag is stored even without an engine so setPenType can apply it for highlighter pens
     * later.
     */
    @Override
    public void setStraightHighlight(boolean isEnable) {
        Logger.debug(logTag, "setStraightHighlight {0}", isEnable);
        if (engine != null) {
            EditContext.fromView(this)
                .getRenderContext()
                .setStraightHighlighterLine(isEnable);
        }
        straightHighlight = isEnable;
    }

    /**
     * Stored before the engine check so logs and later calls see the page number even when no
     * engine exists yet.
     */
    @Override
    public void setPage(int page) {
        this.page = page;
        IPage mEngine = engine;
        if (mEngine != null) {
            mEngine.setPage(page);
        }
    }

    /**
     * Reports a change when the engine holds unsaved edits or a graphic edit still needs a redraw;
     * resetPageChange clears both.
     */
    @Override
    public boolean isChanged() {
        boolean isChanged = false;
        IPage mEngine = engine;
        if (mEngine != null) {
            isChanged = mEngine.isChanged();
        }
        if (!isChanged && graphicEditHandle != null) {
            isChanged = graphicEditHandle.isNeedsRedraw();
        }
        return isChanged;
    }

    @Override
    public StrokeLayer getStrokeLayer() {
        IPage mEngine = engine;
        if (mEngine == null) {
            Logger.warn(logTag, "getStrokeLayer mEngine is null");
            return null;
        }
        IEngine engineNative = mEngine.getNative();
        if (engineNative == null) {
            Logger.warn(logTag, "getStrokeLayer aNative is null");
            return null;
        }
        return engineNative.getStrokeLayer();
    }

    /**
     * Logs how long the engine's emptiness check takes; with no engine the page counts as empty.
     */
    @Override
    public boolean isEmpty() {
        IPage mEngine = engine;
        if (mEngine == null) {
            return true;
        }
        long start = System.currentTimeMillis();
        boolean isEmpty = mEngine.isEmpty();
        Logger.info(logTag, "engine isEmpty consume={0}ms", System.currentTimeMillis() - start);
        return isEmpty;
    }

    public int getPageWidth() {
        return viewWidth;
    }

    @Override
    public IPage getDrawEngine() {
        return engine;
    }

    /**
     * Normalises the caller's rectangle to a width of 1000, changing it in place. Right 2000 and
     * bottom 3000 give p = 2, so right becomes 1000 and bottom 1500 before the thumbnail is
     * rendered.
     */
    @Override
    public void drawBitmap(Bitmap bitmap, RectF invalidateRectF, int dpi) {
        float p = invalidateRectF.right / 1000;
        invalidateRectF.right = 1000f;
        invalidateRectF.bottom /= p;
        IPage mEngine = engine;
        if (mEngine == null) {
            Logger.warn(logTag, "getThumbnail->mEngine is null");
            return;
        }
        mEngine.getThumbnail(bitmap, invalidateRectF, dpi, true);
    }

    @Override
    public void drawThumbnail(ThumbnailCanvas canvas) {
        draw(canvas);
    }

    /**
     * Pastes the clipboard strokes at the given point. From another mode it switches to lasso mode
     * and back, and both switches run setActionMode in full.
     */
    @Override
    public void scrollTo(float scrollX, float scrollY, boolean animate) {
        if (lassoManager == null) {
            Logger.warn(logTag, "paste editorLasso is null");
            return;
        }
        int currentMode = actionMode;
        if (currentMode != 3) {
            // lasso mode to paste strokes
            setActionMode(3);
        }
        lassoManager.paste(scrollX, scrollY);
        if (currentMode != 3) {
            // recovery before mode
            setActionMode(currentMode);
        }
    }

    /**
     * The value is used as a color. It goes to the selected strokes when the lasso tool is active,
     * or to the highlighted strokes when one of the special toolbar tools is active.
     */
    @Override
    public void setZoomLevel(int zoomLevel) {
        if (engine == null) {
            return;
        }
        int ala = zoomLevel;
        int selectedPosition = WordThinkUtils.getPadToolBarStatus(getContext());
        if (selectedPosition == PadToolBarAdapter.getLassoId()) {
            Logger.info(logTag, "updateColor normal lasso");
            engine.changeSelectedColor(ala);
        } else if (WordThinkUtils.isSpecialToolBarId(selectedPosition)) {
            engine.changeHighlightStrokeColor(ala);
            Logger.info(logTag, "updateColor AI lasso");
        } else {
            Logger.info(logTag, "updateColor unKnow selectedPosition");
        }
    }

    /**
     * Maps 0 to 255 onto 0 to 1, so 128 gives about 0.50, and applies it to the selection or the
     * highlighted strokes by the same toolbar check as setZoomLevel.
     */
    @Override
    public void setStrokeStyle(int ala) {
        if (engine == null) {
            return;
        }
        float alpha = ala / 255f;
        int selectedPosition = WordThinkUtils.getPadToolBarStatus(getContext());
        if (selectedPosition == PadToolBarAdapter.getLassoId()) {
            Logger.info(logTag, "updateAla normal lasso");
            engine.changeSelectedOpacity(alpha);
        } else if (WordThinkUtils.isSpecialToolBarId(selectedPosition)) {
            engine.changeHighlightStrokeOpacity(alpha);
        } else {
            Logger.info(logTag, "updateAla unKnow selectedPosition");
        }
    }

    /**
     * Deselecting also cancels any beautify run and drops the cached strokes, recognition and
     * selection rectangle.
     */
    @Override
    public void setEraserMode(boolean selected) {
        lassoSelected.set(selected);
        if (!selected) {
            resetLassoState();
        }
    }

    /**
     * A new lasso clears the selected flag and unregisters this view as the one holding a
     * selection.
     */
    @Override
    public void onLassoStart() {
        lassoSelected.set(false);
        EditContext.fromView(this).setLassoSelectedView(null);
    }

    @Override
    public void onLassoEnd() {
        LassoManager l = lassoManager;
        if (l == null) {
            return;
        }
        // The animator is prepared now and started on the next animation frame; each tick redraws
        // the view.
        l.initAnimator();
        postOnAnimation(this::startLassoAnimator);
    }

    private void startLassoAnimator() {
        lassoManager.startAnimator(lassoAnimation -> invalidate());
    }

    /**
     * Marks a selection as present and registers this view with EditContext as the one holding it,
     * so beautify calls pass checkLassoReady.
     */
    @Override
    public void onLassoCancel() {
        lassoSelected.set(true);
        EditContext.fromView(this).setLassoSelectedView(this);
    }

    @Override
    public void onLassoDismiss() {
        LassoManager l = lassoManager;
        if (l == null) {
            return;
        }
        l.resetLasso();
    }

    @Override
    public void onLassoReset() {
        invalidate();
    }

    /**
     * Acts only when selection is switched off; it then checks the sub toolbar, which may start
     * beautification.
     */
    @Override
    public void onSelectionToggled(boolean isEnabled) {
        if (isEnabled) {
            return;
        }
        if (lassoManager == null) {
            return;
        }
        checkSubToolBar();
    }

    /**
     * Stores the result for handleMotionEvent. Result 1 starts a touch session only for allowed
     * tool types. Results 2 and 3 end the current gesture with a synthesized cancel or up, sent
     * first to the mode handler and to the engine only if that handler did not consume it. They
     * then end the touch session and dismiss any lasso. The copies are recycled once used.
     */
    @Override
    public void onDecisionResult(@NonNull MotionEvent motionEvent, int decisionResult) {
        this.decisionResult = decisionResult;
        boolean consumed = false;
        switch (decisionResult) {
            case 1:
                if (isToolTypeAllowed(motionEvent)) {
                    EditContext.fromView(this).onTouchStart();
                }
                break;
            case 2:
                MotionEvent clone = MotionEventUtils.obtainCancelEvent(motionEvent);
                consumed = handleEventByActionMode(clone) || sendEventToEngine(clone);
                clone.recycle();
                EditContext.fromView(this).onTouchEnd();
                resumeDrawing();
                break;
            case 3:
                MotionEvent clone2 = MotionEventUtils.obtainUpEvent(motionEvent);
                consumed = handleEventByActionMode(clone2) || sendEventToEngine(clone2);
                clone2.recycle();
                EditContext.fromView(this).onTouchEnd();
                resumeDrawing();
                break;
            default:
                break;
        }
        Logger.debug(logTag, "onDecisionResultChanged consume: {0}", consumed);
    }

    /**
     * Clears the eraser circle in eraser mode, resets the pressure eraser in pen mode and passes
     * the event to the lasso in lasso mode; only the lasso branch can return true.
     */
    private boolean handleEventByActionMode(@NonNull MotionEvent event) {
        switch (actionMode) {
            case 2:
                stylusExt.clearEraserCenter();
                break;
            case 1:
                eraserPressureProcessor.resetPressureEraser(this);
                break;
            case 3:
                if (lassoManager != null) {
                    return lassoManager.onLassoTouchEvent(event);
                }
                break;
            default:
        }
        return false;
    }

    @Override
    public void setDrawingEnabled(boolean enableStylus) {
        Logger.debug(logTag, "enableHandwriting {0}", enableStylus);
        handwritingEnabled = enableStylus;
    }

    /**
     * Only sets the lasso manager's selected state; drawing input is governed by
     * setDrawingEnabled.
     */
    @Override
    public void setHandwritingEnabled(boolean enableHandwriting) {
        if (lassoManager != null) {
            lassoManager.setSelected(enableHandwriting);
        }
    }

    @Override
    public void setStylusViewListener(IStylusViewListener listener) {
        stylusViewListener = listener;
    }

    boolean isLassoActionMode() {
        return actionMode == 3;
    }

    /**
     * Taken from the lasso's beautify rectangle in checkLassoReady and kept until flushPending or
     * resetLassoState; its center is where beautified strokes are pasted.
     */
    private RectF selectionRect;

    /**
     * Strokes from the selection that are not beautified; they are appended to the result so the
     * paste puts them back. Volatile because the beautify thread writes them.
     */
    private volatile List<Stroke> extraStrokes;

    /**
     * Set only by setViewSize; 0 until then, which makes load(path) use the unsized load.
     */
    private int viewWidth;

    private int viewHeight;

    /**
     * Visible rectangle recorded by destroyEngine; its top edge decides when
     * processFWSpecialCancelEvent turns a cancel into an up.
     */
    private final RectF lastViewRect = new RectF();

    /**
     * Down time of the current gesture; a cancel with the same down time always passes
     * shouldHandleEvent.
     */
    private long lastDownTime;

    /**
     * Set on each down; while another view holds graphic edit, every event of this gesture is
     * swallowed.
     */
    private boolean otherGraphicEditActive;

    /**
     * On a single tap it maps a copy of the event into note coordinates and asks whether a shape
     * there can be selected. A tap that was already consumed, or that can select, sends a cancel
     * to the determiner so the tap does not also become a stroke. Only a tap that can select then
     * enters graphic edit mode.
     */
    private class GraphicEditGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {

            MotionEvent obtainEvent = MotionEvent.obtain(e);
            obtainEvent.setLocation(engine.getViewToNotePosition(e.getX()),
                engine.getViewToNotePosition(e.getY()));
            boolean canSelect = canEnterGraphicEdit(obtainEvent);
            Logger.info(logTag, "canSelect " + canSelect);
            if (selectionConsumed || canSelect) {
                // finish the current stroke by feeding a cancel event to the determiner
                selectionConsumed = false;
                MotionEvent cancelEvent = MotionEvent.obtain(e);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                writingStateDeterminer.decision(cancelEvent);
            }
            if (canSelect) {
                enterGraphicEditMode(obtainEvent);
            }
            return true;
        }
    }

    private GestureDetector gestureDetector;

    /**
     * A stylus tap can select only while the one-stroke form is on; finger and mouse taps need
     * only a supported mode and a selectable shape.
     */
    private boolean canEnterGraphicEdit(MotionEvent event) {
        NoteEditMode mode = EditContext.fromView(this).getEditMode();
        if (!graphicEditModes.contains(mode)) {
            Logger.info(logTag, "ignore enter graphic edit mode in not support mode");
            return false;
        }
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && !oneStrokeForm) {
            Logger.info(logTag, "ignore enter graphic edit mode in stylus");
            return false;
        }
        return graphicEditHandle.isSelectable(event);
    }

    /**
     * The form is switched on before the attempt because entering depends on it. If entering fails
     * in pen or marker mode it is switched off again; pencil and shaping mode keep it.
     */
    private void enterGraphicEditMode(MotionEvent event) {
        setOneStrokeForm(true);
        NoteEditMode mode = EditContext.fromView(this).getEditMode();
        if (!graphicEditHandle.tryEnterEditMode(event)
            && (mode == NoteEditMode.PEN || mode == NoteEditMode.MARK_PEN)) {
            setOneStrokeForm(false);
        }
    }

    /**
     * Stylus input is always accepted, and touchpad input never. Finger and mouse are accepted in
     * graphic edit mode, in lasso mode or when finger drawing is enabled.
     */
    private boolean isInputAllowed(final MotionEvent event) {
        switch (event.getToolType(0)) {
            case MotionEvent.TOOL_TYPE_STYLUS:
                return true;
            case MotionEvent.TOOL_TYPE_MOUSE:
                // fall through
            case MotionEvent.TOOL_TYPE_FINGER:
                if (SystemMouseUtils.isTouchPad(event, getContext())) {
                    Logger.info(logTag, "isAllowInputType->isTouchPad is ture");
                    return false;
                }
                return graphicEditHandle.isGraphicEditMode()
                    || actionMode == 3
                    || EditContext.fromView(this).isFingerDrawingEnabled();
            default:
                return false;
        }
    }

    /**
     * A narrower check than isInputAllowed, used only to decide whether result 1 starts a touch
     * session.
     */
    private boolean isToolTypeAllowed(final MotionEvent event) {
        switch (event.getToolType(0)) {
            case MotionEvent.TOOL_TYPE_STYLUS:
                return true;
            case MotionEvent.TOOL_TYPE_MOUSE:
            case MotionEvent.TOOL_TYPE_FINGER:
                return EditContext.fromView(this).isFingerDrawingEnabled();
            default:
                return false;
        }
    }

    private WritingToTextDialog writingToTextDialog;

    /**
     * Runs on the beautify worker, so the single 200 ms sleep blocks only that thread. After one
     * failed retry it closes the loading dialog and reports false.
     */
    private boolean waitBeautyEngineReady() {
        if (!BeautyManager.getInstance().isBeautyEngineReady()) {
            Logger.warn(logTag, "isBeautyEngineReady err1");
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Logger.error(logTag, "isBeautyEngineReady Inter");
            }
            if (!BeautyManager.getInstance().isBeautyEngineReady()) {
                Logger.warn(logTag, "isBeautyEngineReady err2");
                HandWritingAdjustmentLoadingProcessor.getInstance().dismiss();
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the scale-follow setting; setBrushSize and setViewScale treat it as auto perspective.
     */
    private boolean isStylusOnlyMode() {
        return EditContext.fromView(this).isScaleFollowEnabled();
    }

    private boolean isEditModeSupported() {
        NoteEditMode mode = EditContext.fromView(this).getEditMode();
        return allowedEditModes.contains(mode);
    }

    /**
     * True only when both this view's flag and the context's scale-follow setting are on;
     * otherwise scaleToEngine rescales sizes itself.
     */
    private boolean isBrushFollowScaled() {
        return brushFollowEnabled && EditContext.fromContext(getContext()).isScaleFollowEnabled();
    }

    /**
     * Keeps the lasso path width in step with the new page zoom.
     */
    private void updateLassoScale(final float scale) {
        if (lassoManager != null) {
            lassoManager.setPaintScale(scale);
        }
    }

    @Override
    public boolean hasSelection() {
        return decisionActive;
    }

    @Override
    public void flushPending() {
        selectionRect = null;
    }

    /**
     * Beautification reads the engine and calls the beautify engine, so it runs on the beautify
     * executor instead of the main thread.
     */
    @Override
    public void applyBeautify(BeautifyInfo info, boolean needRefresh) {
        CommonThreadPoolManager.BEAUTIFY_EXECUTOR.execute(() -> beautifyForLasso(info, needRefresh));
    }

    /**
     * Loads the selection when nothing is cached and works on a copy. Progress -1 pastes the
     * strokes unchanged. Otherwise it recognizes the strokes once and caches the JSON, aborts when
     * the recognition has no label, reports type 1 for reading time and hands the points and
     * progress to the beautify engine before listening for the result.
     */
    @WorkerThread
    private void checkStartBeautify(BeautifyInfo info, boolean needRefresh) {
        long startTime = System.currentTimeMillis();
        Logger.info("ViewCostTime", "checkStartBeautify hinote start time : " + startTime);
        if (CollectionUtils.isEmpty(strokes)) {
            loadSelectedStrokes();
            if (CollectionUtils.isEmpty(strokes)) {
                Logger.error(logTag, "mStrokes is null");
                return;
            }
        }
        final List<Stroke> list = BeautifyUtils.copyStrokes(strokes);
        if (info.getBeautifyProgress() == -1) {
            handleBeautifiedStrokes(list, needRefresh);
            return;
        }
        // The loading dialog appears only for selections larger than the configured stroke count;
        // smaller ones finish without it.
        if (strokes != null && strokes.size() > BeautifyUtils.getPopStrokeSize()) {
            HandWritingAdjustmentLoadingProcessor.getInstance().setStylusView(this);
            HandWritingAdjustmentLoadingProcessor.getInstance().showDialog(getContext(),
                com.huawei.hinote.edit.R.plurals.hinote_beautify_loading);
        }
        // Recognition runs once per selection; the cached JSON is reused for later progress values
        // until resetLassoState clears it.
        if (strokesJson == null || strokesJson.isEmpty()) {
            strokesJson = BeautifyUtils.recognizeStrokes(list);
        }
        String json = strokesJson;
        PartiBean newStrokes = GsonUtils.fromJson(json, PartiBean.class);
        if (StringUtils.isEmpty(json) || newStrokes == null
            || StringUtils.isEmpty(newStrokes.getLabel())) {
            Logger.error(logTag, "recognize newStrokes is null");
            HandWritingAdjustmentLoadingProcessor.getInstance().dismiss();
            return;
        }
        Logger.debug(logTag, "recognize strokes {0}", json);
        Logger.info("ViewCostTime",
            "checkStartBeautify hinote end cost time : " + (System.currentTimeMillis() - startTime));
        final long readStrokesEndTime = System.currentTimeMillis();
        reportCostTime(1, readStrokesEndTime - startTime);
        Logger.info("ViewCostTime", "checkStartBeautify sdk start time : {0}", readStrokesEndTime);
        BeautyManager.getInstance().setPointData(list);
        BeautyManager.getInstance().setCurrentHandNum(info.getBeautifyProgress());
        if (!waitBeautyEngineReady()) {
            return;
        }
        startBeautifyListener(needRefresh, info, json, readStrokesEndTime);
    }

    private float getBrushFollowScale() {
        return EditContext.fromContext(getContext()).getScale();
    }

    @Override
    public boolean canRedo() {
        return engine != null && engine.canRedo();
    }

    @Override
    public boolean canUndo() {
        return engine != null && engine.canUndo();
    }

    /**
     * Cleared by reset and destroyView and set by the first finished render; touches are dropped
     * while it is false.
     */
    private boolean renderReady = false;

    /**
     * True after a load or reset, so the first invalidateRegion does a full move; cleared after
     * that move.
     */
    private boolean forceMove = true;

    public void notifyStylusEnd() {
        if (stylusViewListener != null) {
            stylusViewListener.onUndoStateChanged();
        }
    }

    @Override
    public void onEditStateChanged() {
        invalidate();
    }

    // scales the engine once both the engine (what == 1) and the view (what == 0) are ready
    private class MyHandler extends Handler {
        /**
         * Set when message 1 arrives and cleared only by resetFlags; together with viewReady it
         * gates scaleEngine.
         */
        private boolean engineReady = false;

        private boolean viewReady = false;

        /**
         * Also removes queued messages, so a ready message for a released engine cannot start a
         * scale on the new one.
         */
        private void resetFlags() {
            this.engineReady = false;
            this.viewReady = false;
            this.removeCallbacksAndMessages(null);
        }

        /**
         * Both flags stay set after the first scale, so each later message calls scaleEngine again
         * until resetFlags runs. setViewScale sends message 0 while the engine is not loaded,
         * which then scales once the engine is ready.
         */
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                engineReady = true;
                Logger.info(logTag, "MyHandler engine ready");
            }
            if (msg.what == 0) {
                viewReady = true;
                Logger.info(logTag, "MyHandler view ready");
            }
            if (engineReady && viewReady) {
                scaleEngine();
            }
        }

        private MyHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Ignored until the engine is loaded and while this view's magnifier is open. The first move
     * after a load, a forced update or an active note sync passes false to the engine; other moves
     * pass true.
     */
    @Override
    public void invalidateRegion(Rect rect, boolean isForceUpdateAllArea) {
        if (engine == null) {
            Logger.warn(logTag, "moveNotifyUpdateArea->mEngine is null");
            return;
        }
        if (!engineLoaded) {
            Logger.debug(logTag, "moveNotifyUpdateArea not loaded");
            return;
        }
        if (amplifierOpened) {
            Logger.debug(logTag, "moveNotifyUpdateArea mIsAmplifierOpened ignore move");
            return;
        }

        Logger.debug(logTag, "moveNotifyUpdateArea rect={0},mIsNeedForceMove={1},isForceUpdateAllArea={2}",
            rect, forceMove, isForceUpdateAllArea);
        if (forceMove || isForceUpdateAllArea || ApplicationStates.getInstance().hasSyncingNotes()) {
            engine.move(rect, false);
            forceMove = false;
        } else {
            engine.move(rect, true);
        }
    }

    /**
     * Beautified strokes keyed by settings, so repeating a setting on the same selection skips the
     * beautify engine; resetLassoState drops it.
     */
    private volatile ConcurrentHashMap<BeautifyInfo, List<Stroke>> beautifyCache;

    /**
     * Selection strokes to beautify, filled by loadSelectedStrokes; volatile because the beautify
     * executor writes them and the main thread clears them.
     */
    private volatile List<Stroke> strokes;

    /**
     * Recognition JSON for strokes, computed once in checkStartBeautify and cleared with the
     * selection.
     */
    private volatile String strokesJson;

    /**
     * Runs on the beautify executor. With nothing cached it saves the page first. It stops unless
     * a lasso selection exists, serves a cached result when the same settings were used before,
     * and otherwise starts a new beautify run.
     */
    private void beautifyForLasso(BeautifyInfo info, boolean needRefresh) {
        if (CollectionUtils.isEmpty(strokes)) {
            saveCurrentPage();
        }
        Logger.info(logTag, "beautifyForLasso start");
        if (!checkLassoReady(BeautifyUtils.typeCodes[1])) {
            return;
        }
        if (beautifyCache != null && beautifyCache.containsKey(info)) {
            Logger.info(logTag, "beautifyForLasso->handleStrokeToDrawEngine");
            handleBeautifiedStrokes(BeautifyUtils.copyStrokes(beautifyCache.get(info)), needRefresh);
            return;
        }

        checkStartBeautify(info, needRefresh);
    }

    private static void cancelBeautify() {
        BeautyManager.getInstance().cancel();
    }

    private void onLassoRefresh() {
        lassoManager.showPopWindow(this);
    }

    /**
     * Runs on the main thread and checks lasso readiness again, because the selection may have
     * been cancelled while beautification ran. It then replaces the selection's strokes, pastes
     * them, reports type 3 and refreshes the popup when asked.
     */
    private void applyBeautifiedStrokes(StrokesInfo strokesInfo, List beautifiedStrokes,
        long startTime, boolean needRefresh) {
        if (!checkLassoReady(BeautifyUtils.typeCodes[1])) {
            return;
        }
        strokesInfo.setStrokes(beautifiedStrokes);
        HandWritingAdjustmentLoadingProcessor.getInstance().dismiss();
        pasteStrokes(strokesInfo);
        Logger.info("ViewCostTime",
            "beautifyForLasso mEngine cost time : " + (System.currentTimeMillis() - startTime));
        reportCostTime(3, System.currentTimeMillis() - startTime);
        if (needRefresh) {
            post(this::onLassoRefresh);
        }
    }

    /**
     * Needs the selection rectangle from checkLassoReady. It notifies the undo state, deletes the
     * selected strokes and pastes the new ones centered on that rectangle, then asks the AI
     * assistant to refresh.
     */
    private void pasteStrokes(StrokesInfo strokesInfo) {
        if (engine != null && selectionRect != null) {
            if (stylusViewListener != null) {
                stylusViewListener.onUndoStateChanged();
            }
            engine.deleteSelectedStrokes();
            engine.syncPasteStrokesByGivenStrokes(strokesInfo, selectionRect.centerX(), selectionRect.centerY());
            refreshAiAssistant();
            return;
        }
        Logger.warn(logTag, "pasteStrokes mEngine is null");
    }

    /**
     * Reports one timing per stage: 1 reading and recognizing, 2 the beautify engine, 3 applying
     * to the page.
     */
    private void reportCostTime(int type, long costTime) {
        HiNoteReportManager.getInstance().report(352,
            "{\"type\":%d,\"costTime\":%d}", type, costTime);
    }

    /**
     * Splits the engine's selection into strokes, which are recognized and beautified, and
     * extraStrokes, which are appended back when pasting. An empty selection leaves both fields as
     * they were.
     */
    private void loadSelectedStrokes() {
        StrokesInfo selectedStrokes = engine.getSelectedStrokes();
        if (selectedStrokes == null || CollectionUtils.isEmpty(selectedStrokes.getStrokes())) {
            Logger.error(logTag, "selectedStrokes is null or size = 0");
            return;
        }
        strokes = new ArrayList<>();
        extraStrokes = new ArrayList<>();
        BeautifyUtils.classifyStrokes(selectedStrokes.getStrokes(), strokes, extraStrokes);
    }

    /**
     * Fallback when ScreenUtils cannot give a screen size.
     */
    private Size getDisplaySize() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        return new Size(width, height);
    }

    /**
     * Scales the 1 dp outline by the inverse of the zoom so its on-screen thickness stays about
     * constant; with user scale 2 and display scale 1 the outline is 0.5 dp in view coordinates.
     */
    private float getEraserStrokePaintWidth() {
        float invertScale = getBrushFollowScale() / EditContext.fromContext(getContext()).getDisplayScale();
        if (amplifierOpened && amplifierScale > 0) {
            invertScale *= amplifierScale;
        }
        return DimenUtils.dipToPx(getContext(), 1 / invertScale);
    }

    private RectF getViewRectF() {
        Rect inScreenRect = new Rect();
        getLocalVisibleRect(inScreenRect);
        return new RectF(inScreenRect);
    }

    /**
     * Engine size is the measured size times the zoom and is only logged.
     */
    private int getEngineWidth() {
        return (int) (getMeasuredWidth() * viewScale);
    }

    private int getEngineHeight() {
        return (int) (getMeasuredHeight() * viewScale);
    }

    /**
     * Drops every event until the first render. On each down it checks whether another view holds
     * graphic edit, and if so swallows the whole gesture. Gesture detection and cancel conversion
     * run before filtering. Events that fail shouldHandleEvent still return true, so they stay
     * with this view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!renderReady) {
            return false;
        }
        final int actionMasked = event.getActionMasked();
        Logger.debug(logTag, "dispatchTouchEvent actionMasked={0},mActionMode={1}",
            actionMasked, actionMode);
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            quitOtherGraphicEdit(event);
        }
        if (otherGraphicEditActive) {
            if (actionMasked == MotionEvent.ACTION_UP
                || actionMasked == MotionEvent.ACTION_CANCEL) {
                EditContext.fromView(this).onTouchEnd();
            }
            return true;
        }
        // Runs before shouldHandleEvent so taps for the AI helper and the recorder are seen even
        // when input is filtered out.
        gestureDetectorCompat.onTouchEvent(event);
        handleGraphicEditMode(event);
        processFWSpecialCancelEvent(event);
        if (!shouldHandleEvent(event)) {
            return true;
        }
        final boolean actionDown = actionMasked == MotionEvent.ACTION_DOWN;
        final boolean actionMove = actionMasked == MotionEvent.ACTION_MOVE;
        if (actionDown || actionMove) {
            EditContext.fromContext(getContext()).updateTouchPoint(
                event.getX(), event.getY());
        }
        final boolean consume = handleMotionEvent(event);
        final boolean actionUp = actionMasked == MotionEvent.ACTION_UP;
        final boolean actionCancel = actionMasked == MotionEvent.ACTION_CANCEL;
        if (actionUp || actionCancel) {
            Logger.debug(logTag, "engineCnt={0},curEngineSize={1}x{2}",
                engineCount, getEngineWidth(), getEngineHeight());
            updateAiAssistantOnTouch(actionMasked);
        }
        return consume;
    }

    private int decisionResult;

    /**
     * Compares the longest sides. When the screen size is unknown it counts as 0, so any non-empty
     * rectangle is too large. On a 2560 x 1600 screen a 3000 x 100 rectangle is too large.
     */
    private boolean isRectTooLarge(final Rect inScreenRect) {
        Size displaySize = ScreenUtils.getScreenSize(getContext())
            .orElse(new Size(0, 0));
        int maxDisplay = Math.max(displaySize.getWidth(), displaySize.getHeight());
        final int maxRect = Math.max(
            inScreenRect.width(), inScreenRect.height());
        return maxDisplay < maxRect;
    }

    /**
     * Writing ends on both up and cancel, but a new AI task is requested only after an up in pen
     * or pencil mode.
     */
    private void updateAiAssistantOnTouch(final int actionMasked) {
        if (aiAssistant != null) {
            aiAssistant.setWriting(false);
            if ((EditContext.fromView(this).getEditMode() == NoteEditMode.PEN
                || EditContext.fromView(this).getEditMode() == NoteEditMode.PENCIL)
                && actionMasked == MotionEvent.ACTION_UP) {
                aiAssistant.requestAiTask();
            }
        }
    }

    @Override
    public void setBkgRectF(RectF rectF) {
        if (aiAssistant != null) {
            aiAssistant.setBkgRectF(rectF);
        }
    }

    /**
     * The order matters: a cancel from the current gesture passes before the drawing, mode and
     * magnifier checks, so a stroke in progress always ends even if drawing was disabled
     * mid-gesture.
     */
    private boolean shouldHandleEvent(final MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (engine == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL
            && event.getDownTime() == lastDownTime) {
            return true;
        }
        if (!handwritingEnabled) {
            return false;
        }
        if (!isEditModeSupported()) {
            return false;
        }
        if (EditContext.fromView(this).isAmplifierOpened() && !amplifierOpened) {
            return false;
        }

        return isInputAllowed(event);
    }

    /**
     * Clears the attached view in EditContext and then applies the saved tool settings for the
     * current edit mode. Lasso mode is posted to run after attach finishes. The setters do nothing
     * until init has created an engine.
     */
    @Override
    protected void onAttachedToWindow() {
        EditContext.fromContext(getContext()).setAttachedStylusView(null);
        super.onAttachedToWindow();
        EditContext context = EditContext.fromView(this);
        setOneStrokeForm(false);
        EditSpManager editSp = context.getEditSpManager();
        switch (context.getEditMode()) {
            case LASSO:
                post(this::switchToLassoMode);
                break;
            case ERASER:
                setActionMode(2);
                setEraserType(editSp.getToolBarEraserSp().getEraserType().getValue());
                setEraserRadius(editSp.getToolBarEraserSp().getWidth());
                break;
            case ONE_STROKE_SHAPING:
                setActionMode(1);
                setPenWidth(editSp.getToolBarOneStrokeSp().getWidth());
                setPenColor(editSp.getToolBarOneStrokeSp().getBrushColor());
                setOneStrokeForm(true);
                break;
            default:
                setActionMode(1);
                setPenType(context.getBrushType().getValue());
                setPenColor(context.getPenColor());
                setPenWidth(context.getPenWidth());
        }
    }

    private void switchToLassoMode() {
        setActionMode(3);
    }

    /**
     * Changes the event in place. Dividing the recorded top edge by the zoom puts it in event
     * coordinates: top 300 at zoom 1.5 gives 200, so a cancel at y 150, or after a last touch
     * above 200, becomes an up at the last touch point and the stroke is kept. Every other event
     * updates the last touch point.
     */
    private void processFWSpecialCancelEvent(MotionEvent event) {
        Logger.debug(logTag, "source event->x={0},y={1},RawX={2},RawY={3},action={4}", event.getX(),
            event.getY(), event.getRawX(), event.getRawY(), event.getActionMasked());
        // a cancel that starts or ends above the visible top is turned into an up at the last touch point
        if (lastViewRect != null
            && event.getActionMasked() == MotionEvent.ACTION_CANCEL
            && Float.compare(viewScale, 0.0f) != 0
            && (lastTouchY < lastViewRect.top / viewScale || event.getY() < lastViewRect.top / viewScale)) {
            event.setAction(MotionEvent.ACTION_UP);
            event.setLocation(lastTouchX, lastTouchY);
            Logger.debug(
                logTag,
                "ACTION_CANCEL TO ACTION_UP event->x={0},y={1},mLastRectF real top={2}",
                event.getX(),
                event.getY(),
                lastViewRect.top / viewScale);
        } else {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
        }
    }

    /**
     * A single tap goes to the recorder presenter unless the context reports a stylus operation or
     * the finger is being used as an eraser.
     */
    private void processSoundTouch(MotionEvent event) {
        if (EditContext.fromView(this).isStylusOperation()
            || (EditContext.fromView(this).getEditMode() == NoteEditMode.ERASER
            && EditContext.fromView(this).isFingerDrawingEnabled())) {
            Logger.debug(logTag, "processSoundTouch isStylusOperation or hand earser");
            return;
        }
        Activity activity = EditContext.fromContext(getContext()).getActivity();
        if (!(activity instanceof EditActivity)) {
            return;
        }
        EditActivity editActivity = (EditActivity) activity;
        BaseUI recorderView = editActivity.getRecorderView();
        if (recorderView != null) {
            RecorderPresenter presenter = (RecorderPresenter) recorderView.getPresenter();
            presenter.doTouchEvent(event);
        }
    }

    /**
     * Only records state: whether another view holds graphic edit, which starts a touch session
     * and blocks this gesture, and the down time used to match a later cancel.
     */
    private void quitOtherGraphicEdit(MotionEvent event) {
        otherGraphicEditActive = EditContext.fromContext(getContext()).hasOtherGraphicEdit(this);
        if (otherGraphicEditActive) {
            EditContext.fromView(this).onTouchStart();
        }
        lastDownTime = event.getDownTime();
    }

    @Override
    public void finishEditing() {
        Logger.debug(logTag, "onAttachWindow");
    }

    /**
     * Clears scaleDirty after scaling, so later calls with the same factor are skipped in
     * setViewScale.
     */
    private void applyEngineScale(final Rect inScreenRect, final float scale) {
        engine.scale(inScreenRect, scale);
        scaleDirty = false;
        Logger.info(logTag, "scaleEngine scale={0},width={1},height={2},page={3},visibleRect={4}",
            scale, viewWidth, viewHeight, page, inScreenRect);
    }

    /**
     * Marks the scale as needing an update and sends message 1, the handler's engine-ready flag.
     */
    private void notifyEngineReady() {
        scaleDirty = true;
        handler.sendEmptyMessage(1);
    }

    /**
     * On a configuration change a lasso selection in progress is dismissed, because its screen
     * position changes.
     */
    public void onConfigChangedLasso() {
        if (actionMode == 3) {
            if (lassoManager != null) {
                lassoManager.onSelectionDismissed();
            }
        }
    }

    /**
     * Called from both the beautify thread and the main thread. It needs a lasso manager, a
     * selection and an engine, and it takes the beautify rectangle only once per selection so all
     * pastes use the same center.
     */
    private boolean checkLassoReady(int type) {
        if (lassoManager == null || !lassoSelected.get() || engine == null) {
            Logger.warnFormat(logTag, "update type {0} , mLassoManager or mIsLassoSelected {1}", type,
                lassoSelected);
            return false;
        }
        if (selectionRect == null) {
            selectionRect = lassoManager.getBeautifyRect();
        }
        return true;
    }

    /**
     * A clipped thumbnail canvas gets no engine drawing.
     */
    private void drawEngine(Canvas canvas) {
        if (canvas instanceof ThumbnailCanvas) {
            if (((ThumbnailCanvas) canvas).isClipped()) {
                return;
            }
        }
        engine.onDraw(canvas);
    }

    private void checkSubToolBar() {
        EditContext.fromContext(getContext()).getSubToolBarPresenter()
            .ifPresent(this::onSubToolBarChanged);
    }

    /**
     * Brush mode 9 starts beautification with the saved settings, with a popup refresh afterwards;
     * the lasso popup is then shown again on the next loop turn if an engine exists.
     */
    private void onSubToolBarChanged(SubToolBarPresenter subToolBarPresenter) {
        if (subToolBarPresenter.getBrushMode() == 9) {
            BeautifyInfo info = BeautifyUtils
                .loadBeautifyInfo(EditContext.fromContext(getContext())
                    .getEditSpManager().getBeautificationSp());
            Logger.debug(logTag, "check and beautify for lasso");
            applyBeautify(info, true);
        }

        if (engine == null) {
            Logger.warn(logTag, "getCurrentBrushType lasso mEngine is null");
            return;
        }
        post(this::refreshLasso);
    }

    private void refreshLasso() {
        lassoManager.showPopWindow(this);
    }

    /**
     * Taps inside the lasso's selected rectangle are left to the lasso, and only taps outside it
     * reach the AI assistant.
     */
    private void processPinyinTouch(@NonNull MotionEvent event) {
        if (aiAssistant != null) {
            RectF mSelectedRect = new RectF();
            if (lassoManager != null) {
                mSelectedRect = lassoManager.getSelectedRect();
            }
            if (!mSelectedRect.contains(event.getX(), event.getY())) {
                aiAssistant.onSingleTap(event);
            }
        }
    }

    /**
     * Cancels a running beautify before dropping the data it would paste, then unregisters this
     * view as the selection holder.
     */
    private void resetLassoState() {
        BeautyManager.getInstance().cancel();
        strokes = null;
        beautifyCache = null;
        selectionRect = null;
        extraStrokes = null;
        strokesJson = null;
        EditContext.fromView(this).setLassoSelectedView(null);
    }

    /**
     * Clears both change sources that isChanged reads, so the page reads as unchanged after load
     * or save.
     */
    private void resetPageChange() {
        IPage mEngine = engine;
        if (mEngine != null && mEngine.isChanged()) {
            mEngine.resetChange();
        }
        if (graphicEditHandle != null) {
            graphicEditHandle.clearNeedsRedraw();
        }
    }

    /**
     * Returns the one-stroke form flag, or false while no engine setting exists.
     */
    @Override
    public boolean isLassoMode() {
        if (engineSetting == null) {
            Logger.error(logTag, "isOneStrokeForm -> mFormingManager is null");
            return false;
        }
        return oneStrokeForm;
    }

    /**
     * Sets the engine's motion-up recognise flag and the local mirror together. Turning it off
     * also finishes any graphic edit through finishStroke.
     */
    @Override
    public void setOneStrokeForm(boolean isEnable) {
        if (engine == null) {
            Logger.warn(logTag, "engine not init, can not set one stroke form");
            return;
        }
        Logger.debug(logTag, "setOneStrokeForm isEnable={0}", isEnable);
        if (engineSetting != null) {
            engineSetting.setMotionUpRecognise(isEnable);
            oneStrokeForm = isEnable;
        }
        if (!isEnable) {
            finishStroke();
        }
    }

    /**
     * In graphic edit mode the event goes to the edit handle only. Otherwise, while one-stroke is
     * paused or in shaping mode, the graphic handle also sees it. A null pointer from the handles
     * is logged so the engine still gets the event. A stylus or finger down sets pressure and
     * speed first.
     */
    public boolean sendEventToEngine(MotionEvent event) {
        IPage mEngine = engine;
        if (mEngine == null) {
            return false;
        }
        if (event == null) {
            return false;
        }
        if (graphicHandle == null) {
            return false;
        }
        try {
            if (graphicEditHandle != null && engineSetting != null) {
                engineSetting.setSupportFinger(true);
                if (graphicEditHandle.isGraphicEditMode()) {
                    graphicEditHandle.processEventForEdit(event, engineSetting);
                    return true;
                }
                ToolBarOneStrokeSp brushInfo = EditContext.fromView(this)
                    .getEditSpManager().getToolBarOneStrokeSp();
                NoteEditMode noteEditMode = EditContext.fromView(this).getEditMode();
                if (brushInfo.isOneStrokePause() || noteEditMode == NoteEditMode.ONE_STROKE_SHAPING) {
                    graphicHandle.processEventForGraphic(event, engineSetting);
                }
            }
        } catch (NullPointerException e) {
            Logger.error(logTag, "penkit engine graphic handle error, npe.");
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int toolType = event.getToolType(0);
            boolean isPencil = toolType == MotionEvent.TOOL_TYPE_STYLUS;
            setBrushDynamics(isPencil,
                EditContext.fromView(this).getBrushType().getValue());
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN
            || event.getAction() == MotionEvent.ACTION_UP) {
            Logger.info(logTag, "sendEventToEngine eventType={0}", event.getActionMasked());
        }
        Logger.debug(logTag, "sendEventToEngine eventType={0}", event.getActionMasked());
        engine.processEvent(event, null, true);
        return true;
    }

    /**
     * A finger or mouse down turns off pressure and speed. For a stylus on a supported brush,
     * pressure uses the stored sensitivity with speed 0, speed alone gives 100, and both off give
     * zeros. Unsupported brush types keep the previous values.
     */
    private void setBrushDynamics(boolean isStylus, int brushType) {
        RenderContext mRenderContext = EditContext.fromView(this)
            .getRenderContext();
        if (!isStylus) {
            mRenderContext.setBrushPressureSensitivity(0);
            mRenderContext.setBrushSpeedSensitivity(0);
            return;
        }
        boolean printer = EditContext.fromView(this).isPressureEnabled();
        boolean speed = EditContext.fromView(this).isSpeedEnabled();
        if (PenKitBrushType.BrushType.supportedValues.contains(brushType)) {
            mRenderContext.setBrushPressureSensitivity(printer ? pressureSensitivity : 0);
            mRenderContext.setBrushSpeedSensitivity(!printer && speed ? 100f : 0);
        }
    }

    /**
     * Cancels the beautify engine on the main thread and closes the loading dialog.
     */
    @Override
    public void cancel() {
        ThreadUtils.runOnMainThread(PadStylusView::cancelBeautify);
        HandWritingAdjustmentLoadingProcessor.getInstance().dismiss();
    }

    /**
     * Also finishes any graphic edit, since its geometry was computed for the old size.
     */
    public void setViewSize(int width, int height) {
        Logger.debug(logTag, "setViewSize w={0},h={1}", width, height);
        viewWidth = width;
        viewHeight = height;
        finishStroke();
    }

    /**
     * A scale of zero or less is ignored after the stroke is finished. Once the engine is loaded,
     * the engine is scaled at once if the view is visible and not too large, or on the next loop
     * turn otherwise, and skipped when the scale is neither changed nor dirty. Before loading,
     * message 0 records view readiness so the handler scales once the engine is ready.
     */
    public void setViewScale(float scale) {
        Logger.info(logTag, "setViewScale {0},width={1},height={2}", scale, viewWidth,
            viewHeight);
        finishStroke();
        if (Float.compare(scale, 0.0f) <= 0) {
            Logger.warn(logTag, "setViewScale value invalid");
            return;
        }
        final boolean changed = Float.compare(scale, viewScale) != 0;
        Logger.debug(logTag, "setViewScale {0}->{1},isChanged={2}", viewScale, scale, changed);
        viewScale = scale;
        final boolean viewReady;
        final Rect inScreenRect = new Rect();
        if (!getLocalVisibleRect(inScreenRect)) {
            Logger.debug(logTag, "scaleEngine localRect invisible,rect={0}", inScreenRect);
            viewReady = false;
        } else if (isRectTooLarge(inScreenRect)) {
            Logger.debug(logTag, "scaleEngine localRect invalid,rect={1}",
                inScreenRect);
            viewReady = false;
        } else {
            Logger.debug(logTag, "scaleEngine localRet valid");
            viewReady = true;
        }

        if (engine != null && engineLoaded) {
            if (!scaleDirty && !changed) {
                Logger.debug(logTag, "setViewScale scale not changed {0}", viewScale);
            } else if (viewReady) {
                Logger.debug(logTag, "setViewScale is viewReady in scale scene.");
                applyEngineScale(inScreenRect, viewScale);
            } else {
                Logger.debug(logTag, "setViewScale wait viewReady in scroll scene..");
                post(this::scaleEngine);
            }
        } else {
            Logger.info(logTag, "setViewScale engine null or waiting");
            handler.sendEmptyMessage(0);
        }
        if (changed) {
            updateLassoScale(scale);
            if (aiAssistant != null) {
                aiAssistant.onScaleChanged(scale);
            }
        }
        // Sizes are applied again after a zoom change, and on every call when brush sizes do not
        // follow the zoom.
        if (changed || !isStylusOnlyMode()) {
            refreshView();
        }
    }

    /**
     * Passes an empty rectangle when the view is not visible or its visible part is larger than
     * the screen.
     */
    private void scaleEngine() {
        if (engine == null) {
            Logger.warn(logTag, "scaleEngine engine null");
            return;
        }
        Rect inScreenRect = new Rect();
        if (!getLocalVisibleRect(inScreenRect)) {
            Logger.debug(logTag, "scaleEngine localRect invisible,rect={0}", inScreenRect);
            inScreenRect.setEmpty();
        } else if (isRectTooLarge(inScreenRect)) {
            Logger.debug(logTag, "scaleEngine localRect invalid,rect={1}",
                inScreenRect);
            inScreenRect.setEmpty();
        } else {
            Logger.debug(logTag, "scaleEngine localRet valid");
        }
        applyEngineScale(inScreenRect, viewScale);
    }

    /**
     * The engine scale combines page zoom and magnifier, so zoom 1.5 with magnifier 2 gives 3. The
     * eraser radius is applied again because scaleToEngine divides by the new amplifierScale.
     */
    public void updateViewForAmplifier(RectF selectedRect, float scale) {
        if (engine == null || selectedRect == null || scale <= 0) {
            Logger.warn(logTag, "updateViewForAmplifier engine is null");
            return;
        }
        float engineScale = viewScale * scale;
        Logger.debug(logTag, "updateViewForAmplifier rectF={0},scale={1}", selectedRect, engineScale);
        amplifierRect.set(selectedRect);
        if (graphicHandle != null) {
            graphicHandle.setScale(engineScale);
            graphicEditHandle.setViewScale(engineScale);
        }
        Rect mirrorRect = computeInvalidateRect(selectedRect, engineScale);
        engine.scale(mirrorRect, engineScale);
        amplifierScale = scale;
        if (getActionMode() == 2) {
            setEraserRadius(eraserRadius);
        }
    }

    /**
     * The scale is cast before multiplying, so 2.7 gives a margin of 2 * 3 = 6 pixels. The
     * rectangle is then clamped to 0 and to the view size times the scale.
     */
    @NonNull
    private Rect computeInvalidateRect(RectF selectedRect, float scale) {
        Rect rect = new Rect();
        selectedRect.roundOut(rect);
        int bias = (int) scale * 3;
        rect.left -= bias;
        rect.top -= bias;
        rect.right += bias;
        rect.bottom += bias;
        if (rect.left < 0) {
            rect.left = 0;
        }
        if (rect.top < 0) {
            rect.top = 0;
        }
        float scaleRight = getWidth() * scale;
        if (rect.right > scaleRight) {
            rect.right = (int) scaleRight;
        }
        float scaleBottom = getHeight() * scale;
        if (rect.bottom > scaleBottom) {
            rect.bottom = (int) scaleBottom;
        }
        return rect;
    }

    /**
     * Draws only on the UI thread and only after a successful load. The order is engine content,
     * graphic edit handles, eraser or lasso overlay (not on thumbnails), then the AI overlay.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (Thread.currentThread()
            != Looper.getMainLooper().getThread()) {
            return;
        }
        if (canvas == null) {
            Logger.warn(logTag, "canvas is null");
            return;
        }
        if (engine == null) {
            Logger.warn(logTag, "onDraw engine is null");
            return;
        }
        if (!engineLoaded) {
            Logger.debug(logTag, "onDraw engine load noSuccess");
            return;
        }
        TraceUtil.runWithTrace("ENGINE_DRAW" + page,
            () -> drawEngine(canvas));
        if (graphicEditHandle != null && graphicEditHandle.isGraphicEditMode()) {
            graphicEditHandle.initWidthRelativeFactor();
            graphicEditHandle.drawEditOverlay(canvas, viewWidth);
        }
        if (!(canvas instanceof ThumbnailCanvas)) {
            drawExtraLayers(canvas);
        }
        if (aiAssistant != null) {
            aiAssistant.drawOverlay(canvas);
        }
    }

    /**
     * Keeps the lasso bounds equal to the laid-out view size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (lassoManager != null) {
            lassoManager.setPageSize(getWidth(), getHeight());
        }
    }

    @Override
    public void setPadEditor(IEditor editor) {
        this.editor = editor;
    }

    /**
     * A down outside the edit points leaves graphic edit mode and marks the tap consumed; a down
     * on an edit point starts a touch session. In shaping mode every down turns the one-stroke
     * form on again. Up and cancel end the touch session.
     */
    private void handleGraphicEditMode(MotionEvent event) {
        NoteEditMode mode = EditContext.fromView(this).getEditMode();
        if (!graphicEditModes.contains(mode)) {
            return;
        }

        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), graphicEditGestureListener);
        }
        gestureDetector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selectionConsumed = false;
            if (graphicEditHandle != null && graphicEditHandle.isGraphicEditMode()) {
                if (!graphicEditHandle.isEditPointHit(event)) {
                    Logger.info(logTag, "exit graphic edit mode on down");
                    setOneStrokeForm(false);
                    selectionConsumed = true;
                } else {
                    EditContext.fromView(this).onTouchStart();
                }
            }
            if (EditContext.fromView(this).getEditMode() == NoteEditMode.ONE_STROKE_SHAPING) {
                setOneStrokeForm(true);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL
            || event.getAction() == MotionEvent.ACTION_UP) {
            EditContext.fromView(this).onTouchEnd();
        }
    }

    /**
     * Does nothing when the view has no visible part on screen. Otherwise it finishes any graphic
     * edit, syncs the edit handles with the current zoom and records the visible rectangle used
     * for cancel conversion.
     */
    @Override
    public void destroyEngine() {
        Logger.info(logTag, "refreshVisibleRect");
        if (!getGlobalVisibleRect(new Rect())) {
            return;
        }
        finishStroke();
        if (graphicHandle != null) {
            graphicHandle.setScale(viewScale);
            graphicEditHandle.setViewScale(viewScale);
        }
        lastViewRect.set(getViewRectF());
    }

    /**
     * Dismisses and cancels the lasso, forwards the change to an open writing-to-text dialog and
     * finishes the stroke only when the dp size really changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        onConfigChangedLasso();
        if (lassoManager != null) {
            lassoManager.onConfigurationChanged(newConfig);
            lassoManager.cancelLasso();
        }
        if (writingToTextDialog != null && writingToTextDialog.isShowing()) {
            writingToTextDialog.onConfigurationChanged(newConfig);
        }

        int screenHeightDp = newConfig.screenHeightDp;
        int screenWidthDp = newConfig.screenWidthDp;
        if (screenWidthDp != lastScreenWidthDp || screenHeightDp != lastScreenHeightDp) {
            Logger.debug(
                logTag,
                "ScreenSize changed, oldWdp={0},oldHdp={1}->wdp={2},hdp={3}",
                lastScreenWidthDp,
                lastScreenHeightDp,
                screenWidthDp,
                screenHeightDp);
            lastScreenWidthDp = screenWidthDp;
            lastScreenHeightDp = screenHeightDp;
            if (engine != null) {
                finishStroke();
                Logger.warnFormat(logTag, "page = {0} clear foreground", page);
            }
        }
    }

    /**
     * Shaping mode keeps the one-stroke form; every other mode turns it off. Graphic edit mode is
     * always left.
     */
    @Override
    public void finishStroke() {
        if (EditContext.fromView(this).getEditMode() != NoteEditMode.ONE_STROKE_SHAPING) {
            if (engineSetting != null) {
                engineSetting.setMotionUpRecognise(false);
                oneStrokeForm = false;
            }
        }
        if (graphicEditHandle != null && graphicEditHandle.isGraphicEditMode()) {
            Logger.info(logTag, " quitGraphicEditMode");
            graphicEditHandle.quitGraphicEditMode();
        }
    }

    /**
     * Runs the lasso selection check for a given rectangle as if the engine had reported a
     * completed selection.
     */
    public void mockSelect(RectF rectF, RectF viewRect) {
        if (lassoManager == null) {
            return;
        }
        Logger.info(logTag, "mockSelected onSelectCompleted0:{0}", rectF);
        ThreadUtils.runOnMainThread(() -> handleLassoSelect(rectF, viewRect));
    }

    private void handleLassoSelect(RectF rectF, RectF viewRect) {
        lassoManager.checkStrokeSelectStatus(rectF, viewRect);
    }

    /**
     * Defaults to 1 when no page context is bound.
     */
    public float getPageScale() {
        if (pageContext != null) {
            return pageContext.getPageScale();
        }
        return 1;
    }

    @Override
    public void bindPageContext(PageContext pageContext) {
        this.pageContext = pageContext;
        if (lassoManager != null) {
            lassoManager.bindPageContext(pageContext);
        }
    }

    /**
     * Releases the native engine, drops its listener and at once creates a new one through init,
     * then returns page, load, scale, handler and render state to their starting values. The
     * listener is released before the reference is dropped so late callbacks are ignored.
     */
    @Override
    public void reset() {
        if (lassoManager != null) {
            lassoManager.cancelLasso();
        }
        resetLassoState();

        if (engine != null) {
            RenderContext mRenderContext = EditContext.fromView(this)
                .getRenderContext();
            if (aiAssistant != null) {
                aiAssistant.cancelPendingTasks();
            }
            if (mRenderContext != null) {
                mRenderContext.deleteNativeEngine(engine);
            }
            releaseEngineListener();
            engine = null;
            Logger.info(logTag, "reset, engineCnt={0}", engineCount.decrementAndGet());
            init();
        }
        page = -1;
        engineLoaded = false;
        viewScale = 1f;
        scaleDirty = false;
        handler.resetFlags();
        lastViewRect.setEmpty();
        renderReady = false;
        forceMove = true;
    }

    /**
     * Like reset but does not create a new engine. It also drops the graphic handle, engine
     * setting and editor, so init and setPadEditor are needed before the view is used again.
     */
    public void destroyView() {
        Logger.info(logTag, "destroy start");
        if (stylusViewListener != null) {
            stylusViewListener.onStrokeStart();
        }
        if (lassoManager != null) {
            lassoManager.clearAll();
        }
        resetLassoState();
        if (engine != null) {
            RenderContext mRenderContext = EditContext.fromView(this)
                .getRenderContext();
            if (aiAssistant != null) {
                aiAssistant.cancelPendingTasks();
            }
            if (mRenderContext != null) {
                mRenderContext.deleteNativeEngineWhenDestroy(engine);
            }
            releaseEngineListener();
            engine = null;
            Logger.info(logTag, "destroy, engineCnt={0}", engineCount.decrementAndGet());
        }
        graphicHandle = null;
        engineSetting = null;
        editor = null;
        page = -1;
        engineLoaded = false;
        viewScale = 1f;
        scaleDirty = false;
        handler.resetFlags();
        lastViewRect.setEmpty();
        renderReady = false;
        forceMove = true;
        Logger.info(logTag, "destroy end");
    }
}
