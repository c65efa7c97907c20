/*
 * Hosts a drawing engine inside an Android View. Touch events are filtered by read mode, edit mode
 * and tool type, then scaled into engine coordinates and classified by GestureDecision. From there
 * they go through the inner TemporaryEraser helper, and on to LassoManager or straight to the
 * DrawEngine. The engine renders at the view size multiplied by scale, and onDraw shrinks the
 * canvas by the same factor so strokes line up with the input. The action-mode, pen, eraser and
 * one-stroke setters return early until initEngine has created the engine, so initEngine must run
 * before syncEditorState or those setters have any effect. Engine callbacks arrive through
 * EngineListener, which invalidates the view and forwards step and selection events.
 */
package com.huawei.hinote.edit.view.stylus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.stylus.baseengine.paintview.selection.SelectedPath;
import com.huawei.stylus.baseengine.paintview.scale.ScaleChangeInfo;
import com.huawei.hinote.R;
import com.huawei.hinote.base.settings.EraserSettings;
import com.huawei.hinote.base.settings.PenSettings;
import com.huawei.hinote.base.utils.AppContextHolder;
import com.huawei.hinote.base.utils.ColorUtils;
import com.huawei.hinote.base.utils.DensityUtils;
import com.huawei.hinote.base.utils.Logger;
import com.huawei.hinote.common.mode.EditMode;
import com.huawei.hinote.edit.EditSettings;
import com.huawei.hinote.edit.lasso.LassoChangeListener;
import com.huawei.hinote.edit.lasso.LassoManager;
import com.huawei.hinote.edit.render.OffscreenCanvas;
import com.huawei.hinote.edit.view.content.EditContentView;
import com.huawei.hinote.edit.view.content.EventConverter;
import com.huawei.hinote.edit.view.content.GestureDecision;
import com.huawei.stylus.baseengine.engine.DrawEngine;
import com.huawei.stylus.baseengine.estimate.HwEstimateEntry;
import com.huawei.stylus.baseengine.listener.IDrawEngineListener;

import java.math.BigDecimal;
import java.util.HashSet;

/**
 * 手写引擎视图容器
 */
public class HiNoteStylusView extends View implements EditContentView, GestureDecision.GestureListener,
        StylusEditor {
    private final static String TAG = "HiNoteStylusView";

    /**
     * Edit modes in which this view handles touch at all; in any other mode dispatchTouchEvent
     * returns false before touching the event.
     */
    private final static HashSet<EditMode> ALLOWED_TOOL_TYPES = new HashSet<EditMode>() {{
        add(EditMode.PEN);
        add(EditMode.MARK_PEN);
        add(EditMode.ERASER);
        add(EditMode.LASSO);
        add(EditMode.ONE_STROKE_SHAPING);
    }};

    /**
     * When true, dispatchTouchEvent returns false before any processing, so nothing reaches the
     * engine, the lasso or the eraser helper.
     */
    private boolean readMode = false;
    private boolean eraserShowBorder = true;
    /**
     * Enables the long-press switch from pen to a temporary eraser in TemporaryEraser; it is
     * consulted only while actionMode is 1.
     */
    private boolean longPressTemporaryEraser = false;
    private StylusViewListener stylusViewListener;
    private FormingManager formingManager;

    // 引擎动作模式：1 手写，2 橡皮，3 套索
    private int actionMode = 1;
    private int penType = 2;
    private int penColor = Color.BLACK;
    // -1 表示不单独设置透明度
    private int penAlpha = -1;
    private int penWidth = 5;
    private int eraserRadius = 40;
    private int eraserType = 2;

    /**
     * Set by load(path) and read by logLoadTime to log the elapsed milliseconds once the engine
     * reports onLoaded.
     */
    private long loadStartTime;

    /**
     * 引擎缩放比例
     */
    private float scale = 1f;
    private final Paint bitmapPaint = new Paint();

    private DrawEngine drawEngine;
    /**
     * Point predictor for pen moves. dispatchToEngine refuses events while it is null, and
     * onVisibilityChanged tunes its period and refresh rate.
     */
    private HwEstimateEntry estimateEntry;
    private final GestureDecision gestureDecision = new GestureDecision(this);
    /**
     * Holds the value last passed to handleEvent; dispatchTouchEvent reads it right after calling
     * gestureDecision.decision to pick the route for the current event.
     */
    private int eventAction;

    private final LassoManager lassoManager;
    private final TemporaryEraser eraserHelper;

    /**
     * 引擎缩放比例刷新中
     */
    private boolean resizing;

    public HiNoteStylusView(Context context) {
        this(context, null);
    }

    public HiNoteStylusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The lasso manager and eraser helper are final and built here, while the engine itself is
     * created later by initEngine. The scale observer is registered only for a LifecycleOwner
     * context.
     */
    public HiNoteStylusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lassoManager = new LassoManager(this, context);
        eraserHelper = new TemporaryEraser();
        initEditorScaleObserver(context);
    }

    /**
     * 引擎默认缩放比例 1:1
     * 监听ViewModel scaleValue 变化设置缩放比例
     *
     * @param context View的上下文Context
     */
    private void initEditorScaleObserver(Context context) {
        // Without a LifecycleOwner the LiveData cannot be observed, so the scale then changes only
        // through setEngineScale.
        if (!(context instanceof LifecycleOwner)) {
            Logger.warn(TAG, "can not observer");
            return;
        }
        Logger.warn(TAG, "start observer scaleValue");
        EditSettings.fromView(this).getScaleValue().observe((LifecycleOwner) context,
                this::onScaleValueChanged);
    }

    private void onScaleValueChanged(Float scaleValue) {
        // Null, zero and negative values are rejected, so scale stays positive and the 1 / scale
        // factors in onDraw and getThumbnailInRect stay finite.
        if (scaleValue == null || Float.compare(scaleValue, 0F) <= 0) {
            Logger.warn(TAG, "scaleValue invalid");
            return;
        }
        Logger.info(TAG, "scale changed,scale={0}", scaleValue);
        applyScale(scaleValue);
    }

    /**
     * 应用缩放，设置引擎缩放比例
     *
     * @param scaleValue 缩放比例
     */
    private void applyScale(float scaleValue) {
        // Rounding happens before the comparison, so inputs of 1.1 and 1.3 both map to 1.5 and the
        // second one causes no engine resize.
        float scaleBestValue = bestScale(scaleValue);
        Logger.info(TAG, "scaleBestValue={0},originValue={1}", scaleBestValue, scaleValue);
        if (Float.compare(scaleBestValue, scale) == 0) {
            Logger.info(TAG, "scale value not changed");
            return;
        }
        scale = scaleBestValue;
        lassoManager.setScale(scale);
        // 通过调整引擎大小实现缩放
        refreshEngineSize();
    }

    /**
     * 将比例向上取整为0.5的倍数
     *
     * @param scaleValue 比例值
     * @return 0.5倍数的缩放比例
     */
    private float bestScale(float scaleValue) {
        final float closestParam = 0.5f;
        // Example: 1.2 / 0.5 = 2.4, ceil gives 3, and 3 * 0.5 = 1.5. An input of 1.0 stays 1.0,
        // and 0.1 becomes 0.5, so any positive input yields at least 0.5.
        return (float) Math.ceil(scaleValue / closestParam) * closestParam;
    }

    /**
     * 根据缩放比例刷新引擎大小
     */
    private void refreshEngineSize() {
        // The engine size is the view size times scale: a 1080x1920 view at scale 1.5 gives the
        // engine 1620x2880, while the unscaled view size is passed as the old size.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        float engineWidth = w * scale;
        float engineHeight = h * scale;
        if (drawEngine != null) {
            // Set only when an engine exists; EngineListener then drops full-window refreshes
            // until onLoaded clears the flag.
            resizing = true;
            drawEngine.onVisibleSizeChanged((int) engineWidth, (int) engineHeight, w, h);
        }
    }

    public void setEngineScale(float scaleValue) {
        // Public path that bypasses the LiveData observer, with the same positivity check and the
        // same 0.5 rounding in applyScale.
        if (Float.compare(scaleValue, 0) <= 0) {
            Logger.warn(TAG, "setEngineScale param invalid");
            return;
        }
        Logger.debug(TAG, "setEngineScale scale={0}", scaleValue);
        applyScale(scaleValue);
    }

    /**
     * 分发触摸事件到手写引擎
     *
     * @param event 事件
     * @return boolean 是否消费
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each early false leaves the event unconsumed, so the parent can route it elsewhere.
        if (event == null) {
            return false;
        }

        if (drawEngine == null) {
            Logger.warn(TAG, "engine is null");
            return false;
        }

        if (readMode) {
            return false;
        }

        if (!isAllowedTool()) {
            return false;
        }

        // Stylus input is always accepted, finger input only when finger drawing is enabled, and
        // every other tool type is rejected.
        if (!isAcceptedToolType(event)) {
            return false;
        }
        int action = event.getActionMasked();
        // The touch position is recorded in view coordinates, before the rescaling below.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            EditSettings.fromContext(getContext()).updateTouchPosition(event.getX(), event.getY());
        }

        // The event is moved into engine coordinates in place: at scale 2, a touch at (100, 50)
        // becomes (200, 100). Every later handler of this same event object sees the scaled
        // values.
        event.setLocation(event.getX() * scale, event.getY() * scale);
        gestureDecision.decision(event);
        // A verdict of 1 sends the event through TemporaryEraser and, unless that reports it
        // handled, to the engine. A verdict of 3 consumes the event without drawing, and any other
        // verdict leaves it unconsumed.
        if (eventAction == 1) {
            return handleTemporaryOrStylus(event);
        } else {
            return eventAction == 3;
        }
    }

    private boolean isAllowedTool() {
        EditMode currentEditMode = EditSettings.fromView(this).getEditMode();
        return  ALLOWED_TOOL_TYPES.contains(currentEditMode);
    }

    /**
     * 引擎临时事件和外部输入事件处理
     *
     * @param event 触摸事件
     * @return 是否处理完成
     */
    private boolean handleTemporaryOrStylus(MotionEvent event) {
        // Short-circuits the engine dispatch when the helper has replaced the raw event with
        // synthetic eraser events. In lasso mode the helper returns false, so the event reaches
        // both LassoManager and the engine.
        return eraserHelper.handleTemporaryEvent(event) || dispatchToEngine(event);
    }

    /**
     * 是否可以处理toolType
     *
     * @param event 事件
     */
    private boolean isAcceptedToolType(MotionEvent event) {
        // Only pointer 0 is inspected, so a multi-pointer event is judged by its first pointer's
        // tool.
        int toolType = event.getToolType(0);
        switch (toolType) {
            case MotionEvent.TOOL_TYPE_FINGER:
                return EditSettings.fromView(this).isFingerDrawEnabled();
            case MotionEvent.TOOL_TYPE_STYLUS:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (estimateEntry == null) {
            return;
        }
        if (visibility != VISIBLE) {
            return;
        }

        // The refresh rate is read only through an Activity's WindowManager; other contexts leave
        // the predictor untouched.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        WindowManager windowManager = ((Activity) getContext()).getWindowManager();
        if (windowManager == null) {
            return;
        }
        float refreshRate = windowManager.getDefaultDisplay().getRefreshRate();
        // The BigDecimal check keeps the division from running with a zero rate. At 60 Hz, 1000 /
        // 60 = 16.67, floor 16, minus 2 gives 14 ms; at 120 Hz the result is 6 ms. setRefreshRate
        // below runs whatever the rate.
        if (BigDecimal.ZERO.compareTo(BigDecimal.valueOf(refreshRate)) != 0) {
            estimateEntry.setMinPeriod((int) Math.floor(1000 / refreshRate) - 2);
        }
        estimateEntry.setRefreshRate(refreshRate);
    }

    /**
     * 触摸屏幕事件
     *
     * @param event  触摸事件
     * @param action 手势判定结果
     */
    @Override
    public void handleEvent(@NonNull MotionEvent event, int action) {
        // Stored first because dispatchTouchEvent reads it after decision returns to route the
        // event.
        eventAction = action;
        switch (action) {
            case 1:
                // Verdict 1 only marks a writing session as started; the event itself is routed
                // afterwards in dispatchTouchEvent.
                EditSettings.fromView(this).onWritingStarted();
                break;
            case 3:
                // Verdict 3 sends the engine a synthetic cancel built from the current event and
                // recycles it right after dispatch. resetHiNoteExt then resets the mode-specific
                // helpers.
                MotionEvent erEvent = EventConverter.obtainCancelEvent(event);
                dispatchToEngine(erEvent);
                erEvent.recycle();
                resetHiNoteExt(event);
                EditSettings.fromView(this).onWritingInterrupted();
                break;
            case 2:
                // Verdict 2 closes the stroke with a synthetic up event instead of a cancel, then
                // performs the same helper reset.
                MotionEvent mvEvent = EventConverter.obtainUpEvent(event);
                dispatchToEngine(mvEvent);
                mvEvent.recycle();
                resetHiNoteExt(event);
                EditSettings.fromView(this).onWritingInterrupted();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.warn(TAG, "onAttachedToWindow");
        // 重置触摸位置
        EditSettings.fromContext(getContext()).setTouchPosition((PointF) null);
        super.onAttachedToWindow();
        // Pushes the current edit mode and its settings into the engine; if the engine is not
        // created yet, every setter called here returns early.
        syncEditorState();
    }

    /**
     * 视图编辑状态同步
     */
    public void syncEditorState() {
        EditSettings settings = EditSettings.fromView(this);
        // LASSO maps to action mode 3 and ERASER to 2; ONE_STROKE_SHAPING and all other modes map
        // to 1. Eraser values come from EraserSettings, one-stroke pen values from PenSettings,
        // and plain pen values from EditSettings.
        switch (settings.getEditMode()) {
            case LASSO:
                setActionMode(3);
                break;
            case ERASER:
                setActionMode(2);
                setEraserType(EraserSettings.getInstance().getEraserStyle().getType());
                setEraserRadius(EraserSettings.getInstance().getEraserRadius());
                break;
            case ONE_STROKE_SHAPING:
                setActionMode(1);
                setPenWidth(PenSettings.getInstance().getPenWidth());
                setPenColor(PenSettings.getInstance().getPenColor());
                setOneStrokeForm(true);
                break;
            default:
                setActionMode(1);
                setPenType(settings.getPenStyle().getType());
                setPenColor(settings.getPenColor());
                setPenWidth(settings.getPenWidth());
                break;
        }
    }

    private boolean dispatchToEngine(MotionEvent event) {
        // Once engine and predictor exist, every event returns true, including ignored actions
        // such as pointer-down, so callers count them as consumed.
        if (drawEngine == null || estimateEntry == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                sendDownEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                sendMoveEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                sendUpEvent(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                sendCancelEvent(event);
                break;
            default:
                break;
        }
        return true;
    }

    private void sendDownEvent(MotionEvent event) {
        // The forming manager sees each down, move and up before the engine. The tool type is set
        // on every event so the engine receives the current input tool.
        if (formingManager != null) {
            formingManager.processFormingDownEvent(event);
        }
        drawEngine.setInputToolType(event.getToolType(0));
        drawEngine.onDown(event.getX(), event.getY(), event.getPressure());
    }

    private void sendMoveEvent(MotionEvent event) {
        if (formingManager != null) {
            formingManager.processFormingMoveEvent(event);
        }
        drawEngine.setInputToolType(event.getToolType(0));
        // Prediction is used only in handwriting mode. predictPoint starts as the current point
        // and isPredictPoint may overwrite it. When it reports a prediction, the engine gets the
        // real point plus the predicted one at 75% of the current pressure (0.8 gives 0.6).
        if (actionMode == 1) {
            float[] predictPoint = {event.getX(), event.getY()};
            if (estimateEntry.isPredictPoint(event, predictPoint)) {
                drawEngine.onMove(event.getX(), event.getY(), event.getPressure(),
                        predictPoint[0], predictPoint[1], event.getPressure() * 0.75f);
            } else {
                drawEngine.onMove(event.getX(), event.getY(), event.getPressure());
            }
        } else {
            drawEngine.onMove(event.getX(), event.getY(), event.getPressure());
        }
    }

    private void sendUpEvent(MotionEvent event) {
        if (formingManager != null) {
            formingManager.processFormingUpEvent(event);
        }
        drawEngine.setInputToolType(event.getToolType(0));
        drawEngine.onUp(event.getX(), event.getY());
        // The predictor is cleared after each up so its history does not carry into the next
        // stroke; forming is reset only after the engine has the up.
        estimateEntry.clear();

        drawEngine.resetForming();
    }

    private void sendCancelEvent(MotionEvent event) {
        drawEngine.setInputToolType(event.getToolType(0));
        // Unlike down, move and up, the engine receives a cancel before the forming manager does.
        drawEngine.onCancel(event.getX(), event.getY());

        if (formingManager != null) {
            formingManager.cancelForming();
        }
    }

    private void resetHiNoteExt(@NonNull MotionEvent event) {
        // Runs after a gesture interruption. In eraser mode it hides the eraser circle and ends
        // any temporary eraser, and in lasso mode LassoManager gets a synthetic up. In handwriting
        // mode it only ends a pending or active temporary eraser.
        switch (actionMode) {
            case 2:
                eraserHelper.resetEraserCenter();
                eraserHelper.finishTemporaryEraser();
                break;
            case 3:
                MotionEvent tempEvent = EventConverter.obtainUpEvent(event);
                lassoManager.onTouch(tempEvent);
                break;
            case 1:
                eraserHelper.finishTemporaryEraser();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawEngine == null) {
            Logger.warn(TAG, "onDraw engine is null");
            return;
        }
        canvas.save();
        // The engine draws at scale-times the view size, so the canvas is shrunk by 1/scale: at
        // scale 2, the engine's 2000-pixel content fills a 1000-pixel view.
        float scaleFactor = 1 / scale;
        canvas.scale(scaleFactor, scaleFactor);
        drawEngine.onDraw(canvas);
        // Eraser and lasso overlays are drawn only on screen canvases, so an OffscreenCanvas
        // receives engine content alone.
        if (!(canvas instanceof OffscreenCanvas)) {
            drawTemporaryEraser(canvas);
        }
        canvas.restore();
    }

    private void drawTemporaryEraser(Canvas canvas) {
        // Drawn inside the scaled canvas, so overlay coordinates recorded from scaled events land
        // where the input was. The eraser circle appears only in mode 2 with the border enabled,
        // and the lasso overlay only in mode 3.
        switch (actionMode) {
            case 2:
                if (eraserShowBorder) {
                    eraserHelper.drawEraser(canvas);
                }
                break;
            case 3:
                lassoManager.draw(canvas);
                break;
            case 1:
            default:
                break;
        }
    }

    /**
     * 画布尺寸变化时，通知引擎
     *
     * @param w width
     * @param h height
     * @param oldw oldWidth
     * @param oldh oldHeight
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (drawEngine != null) {
            Logger.info(TAG, "onSizeChanged,width={0},height={1},scale={2}", w, h, scale);
            // The new size is scaled but the old width and height are passed unscaled.
            drawEngine.onVisibleSizeChanged(getEngineWidth(), getEngineHeight(), oldw, oldh);
        }
    }

    private int getEngineWidth() {
        // The cast truncates: 1080 * 1.5 = 1620 exactly, but 1081 * 1.5 = 1621.5 becomes 1621.
        return (int) (getMeasuredWidth() * scale);
    }

    private int getEngineHeight() {
        return (int) (getMeasuredHeight() * scale);
    }

    public void initEngine(int type, int mode) {
        // A second call only logs, so an existing engine is kept with its content.
        if (drawEngine != null) {
            Logger.warn(TAG, "init already");
            return;
        }

        // 创建引擎，初始化参数
        Logger.info(TAG, "init");
        drawEngine = new DrawEngine(getContext());
        drawEngine.init(1, 1);
        drawEngine.setEngineCallback(new EngineListener());
        estimateEntry = new HwEstimateEntry();

        lassoManager.setDrawEngine(drawEngine);

        // onEngineInit runs before formingManager is created, so a setOneStrokeForm call made
        // inside that callback finds no forming manager and has no effect.
        if (this.stylusViewListener != null) {
            this.stylusViewListener.onEngineInit();
        }
        formingManager = new FormingManager(drawEngine);
    }

    public void destroyEngine() {
        // The lasso manager is destroyed even without an engine. Afterwards drawEngine is null, so
        // touch dispatch and drawing stop and initEngine can build a new engine.
        lassoManager.destroy();

        if (drawEngine != null) {
            Logger.info(TAG, "destroy");
            drawEngine.destroy();
            drawEngine = null;
        }
    }

    public void setActionMode(int mode) {
        if (drawEngine == null) {
            Logger.warn(TAG, "engine not init, can't set action mode");
            return;
        }
        Logger.info(TAG, "setActionMode, actionMode={0}", mode);
        // Kept locally because touch routing, overlay drawing and resetHiNoteExt all switch on it;
        // onActionModeChanged then refreshes eraser colors or enters lasso selection.
        actionMode = mode;
        drawEngine.setActionMode(actionMode);
        onActionModeChanged(actionMode);
    }

    /**
     * 处理actionMode改变事件
     *
     * @param newMode newEditMode
     */
    private void onActionModeChanged(int newMode) {
        switch (newMode) {
            case 2:
                eraserHelper.updateEraserColors();
                break;
            case 3:
                lassoManager.onSelectModeEntered();
                break;
            case 1:
            default:
                break;
        }
    }

    /**
     * 获取内容所处的模式
     *
     * @return actionMode 内容编辑模式，引擎未初始化时为0
     */
    public int getActionMode() {
        // Returning 0 without an engine sends TemporaryEraser to its default branch, so no eraser
        // or lasso handling runs.
        return drawEngine != null ? actionMode : 0;
    }

    public void setReadMode(boolean isReadMode) {
        Logger.info(TAG, "setReadMode, isReadMode={0}", isReadMode);
        this.readMode = isReadMode;
    }

    public void setPenType(int type) {
        if (drawEngine == null) {
            Logger.warn(TAG, "engine not init, can not set pen type");
            return;
        }
        Logger.info(TAG, "setPenType, penType={0}", type);
        drawEngine.setPenType(type);
        // Cached only after the engine accepts it; getPenType returns the cached value even
        // without an engine.
        penType = type;
    }

    public int getPenType() {
        return penType;
    }

    public void setPenWidth(int width) {
        if (drawEngine == null) {
            Logger.warn(TAG, "engine not init, can not set pen color");
            return;
        }
        Logger.info(TAG, "setPenWidth, penWidth={0}", width);
        penWidth = width;
        drawEngine.setPenWidth(width);
    }

    public void setPenWidth(float width) {
        setPenWidth((int) width);
    }

    public int getPenWidth() {
        // Reports 0 without an engine, unlike getPenType and getPenColor, which return their
        // cached fields.
        return drawEngine == null ? 0 : penWidth;
    }

    public void setPenColor(int color) {
        if (drawEngine == null) {
            Logger.warn(TAG, "engine not init, can not set pen color");
            return;
        }
        Logger.info(TAG, "setPenColor,penColor={0}", color);
        penColor = color;
        // The engine gets the color merged with penAlpha, while penColor keeps the raw value so a
        // later alpha change can recombine the two.
        drawEngine.setPenColor(getColorWithAlpha());
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenAlpha(int alpha) {
        if (drawEngine == null) {
            Logger.warn(TAG, "engine not init, can not set pen alpha");
            return;
        }
        Logger.info(TAG, "setPenAlpha,penAlpha={0}", alpha);
        penAlpha = alpha;
        drawEngine.setPenColor(getColorWithAlpha());
    }

    public int getPenAlpha() {
        return penAlpha;
    }

    private int getColorWithAlpha() {
        // -1 passes penColor through unchanged; any other value is applied to the pen color by
        // ColorUtils.applyAlpha.
        if (penAlpha == -1) {
            return penColor;
        } else {
            return ColorUtils.applyAlpha(penAlpha, penColor);
        }
    }

    public void setEraserType(int type) {
        if (drawEngine == null) {
            Logger.warn(TAG, "engine not init, can not set eraser type");
            return;
        }
        Logger.info(TAG, "setEraserType,eraserType={0}", type);
        drawEngine.setEraserType(type);
        eraserType = type;
    }

    public int getEraserType() {
        return eraserType;
    }

    public void setEraserRadius(int radius) {
        if (drawEngine == null) {
            Logger.warn(TAG, "engine not init, can not set eraser radius");
            return;
        }
        // Stored without logging; drawEraserCircle reads it through getEraserRadius for the type-2
        // circle.
        eraserRadius = radius;
        drawEngine.setEraserRadius(radius);
    }

    public int getEraserRadius() {
        return drawEngine == null ? 0 : eraserRadius;
    }

    public void setEraserShowBorder(boolean isEnable) {
        Logger.info(TAG, "setEraserShowBorder,isEnable={0}", isEnable);
        // Affects only the mode-2 circle drawn in drawTemporaryEraser; erasing itself is
        // unchanged.
        eraserShowBorder = isEnable;
    }

    public void setLongPressTemporaryEraser(boolean isEnable) {
        Logger.info(TAG, "setLongPressTemporaryEraser,isEnable={0}", isEnable);
        longPressTemporaryEraser = isEnable;
    }

    public void setOneStrokeForm(boolean isEnable) {
        if (drawEngine == null) {
            Logger.warn(TAG, "engine not init, can not set one stroke form");
            return;
        }
        Logger.info(TAG, "setOneStrokeForm isEnable={0}", isEnable);
        // Needs both an engine and the forming manager that initEngine creates after it.
        if (formingManager != null) {
            formingManager.setOneStrokeForm(isEnable);
        }
    }

    public boolean isOneStrokeForm() {
        if (formingManager == null) {
            Logger.info(TAG, "isOneStrokeForm -> mFormingManager is null");
            return false;
        }
        return formingManager.isOneStrokeForm();
    }

    public void getThumbnailInRect(Bitmap bitmap, RectF selectRect) {
        if (bitmap == null || bitmap.isRecycled()) {
            Logger.warn(TAG, "getThumbnail bitmap invalid");
            return;
        }
        if (selectRect == null) {
            Logger.warn(TAG, "getThumbnail rect is null");
            return;
        }
        if (drawEngine == null) {
            Logger.warn(TAG, "engine not init, can not get thumbnail");
            return;
        }
        Logger.info(TAG, "getThumbnail");
        // The engine renders into a temporary ARGB_8888 bitmap at engine size (a 1000x800 view at
        // scale 2 gives 2000x1600), with the selection scaled to match. The result is drawn into
        // the caller's bitmap through a 1/scale canvas, and the temporary bitmap is then recycled.
        Bitmap scaleBitmap = Bitmap.createBitmap((int) (getWidth() * scale),
                (int) (getHeight() * scale), Bitmap.Config.ARGB_8888);
        RectF rect = new RectF(selectRect.left * scale, selectRect.top * scale,
                selectRect.right * scale, selectRect.bottom * scale);
        drawEngine.getThumbnail(scaleBitmap, rect);
        Canvas canvas = new Canvas(bitmap);
        float scaleFactor = 1 / scale;
        canvas.scale(scaleFactor, scaleFactor);
        canvas.drawBitmap(scaleBitmap, 0, 0, bitmapPaint);
        scaleBitmap.recycle();
        Logger.info(TAG, "getThumbnail success");
    }

    public void getThumbnail(Bitmap bitmap) {
        RectF rect = new RectF();
        // Uses the full view bounds in view coordinates; getThumbnailInRect scales them.
        rect.set(0, 0, getWidth(), getHeight());
        getThumbnailInRect(bitmap, rect);
    }

    public boolean canUndo() {
        return drawEngine != null && drawEngine.canUndo();
    }

    public boolean canRedo() {
        return drawEngine != null && drawEngine.canRedo();
    }

    public void undo() {
        if (drawEngine == null) {
            Logger.warn(TAG, "engine not init, can't undo");
            return;
        }
        // canUndo is checked first, so a call with nothing to undo only logs; redo follows the
        // same pattern.
        if (drawEngine.canUndo()) {
            drawEngine.undo();
        } else {
            Logger.warn(TAG, "can't undo");
        }
    }

    public void redo() {
        if (drawEngine == null) {
            Logger.warn(TAG, "engine not init, can't redo");
            return;
        }
        if (drawEngine.canRedo()) {
            drawEngine.redo();
        } else {
            Logger.warn(TAG, "can't redo");
        }
    }

    public boolean isEmpty() {
        // Reports empty when no engine exists.
        return drawEngine == null || drawEngine.isEmpty();
    }

    public void clear() {
        if (drawEngine == null) {
            Logger.warn(TAG, "engine not init, can't clear");
            return;
        }
        Logger.info(TAG, "clear");
        drawEngine.clear();
    }

    @Override
    public void load() {
        if (drawEngine == null) {
            Logger.warn(TAG, "engine not init, can't load");
            return;
        }
        Logger.info(TAG, "load");
        drawEngine.load();
        // The scaled visible size is reapplied with a zero old size after loading, and the changed
        // flag is then cleared so loaded content does not count as an edit.
        drawEngine.onVisibleSizeChanged(getEngineWidth(), getEngineHeight(), 0, 0);
        resetChangeState();
    }

    @Override
    public boolean load(String path) {
        if (drawEngine == null) {
            Logger.warn(TAG, "engine not init, can't load");
            return false;
        }
        Logger.info(TAG, "load path={0}", path);
        // Start time for the duration logged when the engine reports onLoaded.
        loadStartTime = System.currentTimeMillis();
        boolean result = drawEngine.load(path);
        resetChangeState();
        drawEngine.onVisibleSizeChanged(getEngineWidth(), getEngineHeight(), 0, 0);

        return result;
    }

    public boolean save(String path) {
        if (drawEngine == null) {
            Logger.warn(TAG, "engine not init, can't save");
            return false;
        }
        Logger.info(TAG, "save");
        boolean saveResult = drawEngine.save(path);
        // Clears the engine's changed flag, so isChanged reports false until the next edit.
        resetChangeState();
        return saveResult;
    }

    /**
     * 重置引擎的内容变更状态
     */
    private void resetChangeState() {
        if (drawEngine != null) {
            Logger.info(TAG, "resetChangeState TODO");
            // The reset is sent only when the engine actually reports a change.
            if (drawEngine.isChanged()) {
                drawEngine.resetChangedState();
            }
        }
    }

    public boolean isChanged() {
        if (drawEngine != null) {
            return drawEngine.isChanged();
        }
        return false;
    }

    /**
     * 结束套索选择
     */
    public void finishLasso() {
        // Acts only in lasso mode, where it commits and then clears the selection; confirmLasso
        // commits but keeps it.
        if (actionMode == 3) {
            Logger.info(TAG, "finishLasso");
            lassoManager.confirmSelection();
            lassoManager.clearSelection();
        }
    }

    /**
     * 确认套索选择
     */
    public void confirmLasso() {
        if (actionMode == 3) {
            lassoManager.confirmSelection();
        }
    }

    public void setStylusViewListener(StylusViewListener listener) {
        this.stylusViewListener = listener;
    }

    @Override
    public void setOnLassoChangeListener(LassoChangeListener listener) {
        lassoManager.setOnLassoChangeListener(listener);
    }

    public void resetLasso() {
        lassoManager.reset();
    }

    private void logLoadTime() {
        Logger.info(TAG, "load file consume {0}", System.currentTimeMillis() - loadStartTime);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (lassoManager != null) {
            lassoManager.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Engine callbacks: onLoaded ends resize suppression, refresh requests invalidate the view,
     * step changes go to the listener, and copy, selection and scale events go to lasso handling.
     */
    private class EngineListener implements IDrawEngineListener {
        @Override
        public void onLoaded() {
            Logger.info(TAG, "onLoaded");
            resizing = false;
            if (stylusViewListener != null) {
                stylusViewListener.onLoaded();
                logLoadTime();
            }
        }

        @Override
        public void onRefreshWindow() {
            // While resizing, full-window refreshes are dropped until onLoaded; the rect variant
            // below invalidates even during a resize.
            if (resizing) {
                Logger.info(TAG, "onRefreshWindow isResizing, skip");
                return;
            }
            Logger.info(TAG, "onRefreshWindow");
            invalidate();
        }

        @Override
        public void onRefreshWindow(RectF rectF) {
            invalidate();
        }

        @Override
        public void onStepChanged(int step) {
            Logger.info(TAG, "onStepChanged");
            if (stylusViewListener != null) {
                stylusViewListener.onStepChanged(step);
            }
        }

        @Override
        public void onPathCopied(byte[] data) {
            Logger.info(TAG, "onPathCopied");
            lassoManager.onPathCopied(data);
        }

        @Override
        public void onPathSelected(SelectedPath path, RectF rectF, Path pathF) {
            Logger.info(TAG, "onPathSelected");
            lassoManager.onPathSelected(path, rectF, pathF);
        }

        @Override
        public void onSelectActionDoing(int action, RectF rectF, Path path,
                                        PointF pointF, float deltaX, float deltaY) {
            Logger.info(TAG, "onSelectActionDoing");
            lassoManager.onSelectActionDoing(action, rectF, path, pointF, deltaX, deltaY);
        }

        @Override
        public void onScaleChange(ScaleChangeInfo info) {
            Logger.info(TAG, "onScaleChange");
            // An engine scale change commits and clears any lasso selection; outside mode 3,
            // finishLasso does nothing.
            finishLasso();
        }
    }

    /**
     * 临时橡皮Helper类
     */
    private class TemporaryEraser {
        /**
         * 长按事件触发后区分为普通长按还是长按拖动擦
         */
        private final static int NORMAL_LONG_PRESS = 0;
        /**
         * State machine of the long-press eraser. NORMAL_LONG_PRESS waits for the 500 ms timeout,
         * and LONG_PRESS_RUBBER means the timeout fired before the pen moved 20 pixels. In
         * RUBBER_MODE the engine is in eraser mode and receives synthetic events. INVALID holds
         * until the next up or down resets it.
         */
        private final static int LONG_PRESS_RUBBER = 1;
        private final static int RUBBER_MODE = 2;
        private final static int INVALID = 3;

        /**
         * Posts the hold timeout on the main looper; removeCallbacksAndMessages(null) drops
         * everything it posted.
         */
        private final Handler handler;
        private final PointF downPoint;
        private int state;
        /**
         * Distance in raw screen pixels between downPoint and the latest move.
         */
        private double movingDistance;

        /**
         * Shared down time for the synthetic down, move and up events, so the engine sees them as
         * one gesture.
         */
        private long lastActionTime;
        /**
         * Reset at the start of each handleTemporaryEvent; set to true only when synthetic events
         * replaced the raw one.
         */
        private boolean handled;

        /**
         * 保存橡皮中心坐标，供长按时绘制橡皮提示圈使用
         */
        private float eraserX = -1;
        /**
         * -1 marks no center; drawEraserCircle draws nothing while either coordinate is -1 or
         * less.
         */
        private float eraserY = -1;

        private final Paint fillPaint;
        private final Paint strokePaint;

        private TemporaryEraser() {
            handler = new Handler(Looper.getMainLooper());
            downPoint = new PointF();
            // 橡皮填充 paint
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            // 橡皮描边Paint
            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            // 1 dp converted to pixels for the circle outline.
            strokePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1.0f));
        }

        /**
         * 处理临时橡皮、橡皮及套索模式下的触摸事件
         *
         * @param event 事件
         * @return 是否处理完成 true-处理，false-未处理
         */
        private boolean handleTemporaryEvent(MotionEvent event) {
            handled = false;
            int currentActionMode = getActionMode();
            switch (currentActionMode) {
                case 2:
                    // In eraser mode the circle center is tracked and the state machine still
                    // runs. handleDownEvent arms the timer only in mode 1, so a plain eraser
                    // session never starts a long press, while a temporary eraser already in
                    // RUBBER_MODE keeps getting its moves and up here.
                    recordEraserCenterCoordinate(event);
                    handleEvent4TemporaryEraser(event);
                    break;
                case 3:
                    // LassoManager sees the event but handled stays false, so dispatchTouchEvent
                    // also gives it to the engine.
                    lassoManager.onTouch(event);
                    break;
                case 1:
                    if (longPressTemporaryEraser) {
                        handleEvent4TemporaryEraser(event);
                    }
                    break;
                default:
                    break;
            }

            return handled;
        }

        /**
         * 记录橡皮中心坐标
         *
         * @param event 事件
         */
        private void recordEraserCenterCoordinate(MotionEvent event) {
            // Uses the unmasked action, so only plain DOWN and MOVE keep the circle; up, cancel
            // and any pointer action hide it.
            int eventAction = event.getAction();
            if (eventAction == MotionEvent.ACTION_DOWN || eventAction == MotionEvent.ACTION_MOVE) {
                eraserX = event.getX();
                eraserY = event.getY();
            } else {
                resetEraserCenter();
            }
        }

        private void handleEvent4TemporaryEraser(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    handleDownEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleMoveEvent(event);
                    break;
                case MotionEvent.ACTION_UP:
                    handleUpEvent(event);
                    break;
                default:
                    break;
            }
        }

        private void resetEraserCenter() {
            eraserX = -1;
            eraserY = -1;
        }

        /**
         * 按下事件开起长按超时
         *
         * @param event 事件
         */
        private void handleDownEvent(MotionEvent event) {
            if (getActionMode() == 1) {
                // Raw screen coordinates keep the 20-pixel threshold independent of scale and view
                // position.
                downPoint.set(event.getRawX(), event.getRawY());
                movingDistance = 0;
                state = NORMAL_LONG_PRESS;
                // 长按后进入等待时间，防止与双指滑动等事件发生冲突
                final long keepDownHoldTime = 500;
                // After 500 ms, onHoldTimeout runs on the main thread unless a move or an up
                // removes it first.
                handler.postDelayed(this::onHoldTimeout, keepDownHoldTime);
            }
        }

        /**
         * 长准备态超时，进入长拖动态
         */
        private void onHoldTimeout() {
            // Promotes only a press still waiting; an INVALID or finished press stays as it is.
            if (state == NORMAL_LONG_PRESS) {
                state = LONG_PRESS_RUBBER;
            }
        }

        private void handleMoveEvent(MotionEvent event) {
            // 长准备态中移动超过范围进入无效状态，否则转为临时橡皮态
            switch (state) {
                case NORMAL_LONG_PRESS:
                    calculatedMovingDistance(event);
                    // Moving more than 20 raw pixels before the timeout cancels it. For example,
                    // 15 px right and 16 px down gives hypot 21.9, so the press becomes INVALID
                    // and keeps drawing as a normal stroke.
                    if (movingDistance > 20) {
                        handler.removeCallbacksAndMessages(null);
                        state = INVALID;
                    }
                    break;
                case LONG_PRESS_RUBBER:
                    Logger.info(TAG, "switch to temporary eraser mode.", new Object[0]);

                    // 发送取消事件，结束当前笔迹
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    dispatchToEngine(event);

                    // 设置为临时橡皮工作模式
                    setActionMode(2);
                    // Forces eraser type 2 and the radius from EraserSettings. Switching to mode 2
                    // also routes later events through the eraser branch of handleTemporaryEvent.
                    setEraserType(2);
                    int eraserRadius = EraserSettings.getInstance().getEraserRadius();
                    setEraserRadius(eraserRadius);

                    // 0 is MotionEvent.ACTION_DOWN; the synthetic down starts erasing at the
                    // current point, and its down time is kept in lastActionTime.
                    final int downAction = 0;
                    lastActionTime = SystemClock.uptimeMillis();
                    MotionEvent downEvent = MotionEvent.obtain(lastActionTime, SystemClock.uptimeMillis(),
                            downAction, event.getX(), event.getY(), event.getMetaState());
                    dispatchToEngine(downEvent);
                    downEvent.recycle();
                    // 进入临时橡皮态
                    state = RUBBER_MODE;
                    handled = true;
                    break;
                case RUBBER_MODE:
                    // Each later move is rebuilt with the saved down time and sent directly.
                    // Setting handled stops dispatchTouchEvent from also forwarding the raw move.
                    MotionEvent moveEvent = MotionEvent.obtain(lastActionTime, SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_MOVE, event.getX(), event.getY(), event.getMetaState());
                    dispatchToEngine(moveEvent);
                    moveEvent.recycle();
                    handled = true;
                    break;
                default:
                    break;
            }
        }

        /**
         * 获取当前点到初始点的移动距离
         *
         * @param event 触屏事件
         */
        private void calculatedMovingDistance(MotionEvent event) {
            movingDistance = Math.hypot(downPoint.x - event.getRawX(), downPoint.y - event.getRawY());
        }

        /**
         * 1.若为临时橡皮态，则恢复之前模式，回传up事件
         * 2.其他状态，清除长按超时到达事件
         *
         * @param event 事件
         */
        private void handleUpEvent(MotionEvent event) {
            // 发送ACTION_UP到引擎
            if (state == RUBBER_MODE) {
                Logger.info(TAG, "restore to handwriting mode.", new Object[0]);
                MotionEvent upEvent = MotionEvent.obtain(lastActionTime, SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, event.getX(), event.getY(), event.getMetaState());
                dispatchToEngine(upEvent);
                upEvent.recycle();
                // 恢复手写模式
                setActionMode(1);
                handled = true;
            }
            // Whatever the state, the pending timeout is removed and the machine returns to
            // waiting for the next press.
            handler.removeCallbacksAndMessages(null);
            state = NORMAL_LONG_PRESS;
        }

        private void drawEraser(Canvas canvas) {
            drawEraserCircle(canvas);
        }

        private void updateEraserColors() {
            Logger.info(TAG, "setEraserShadowColor", new Object[0]);
            // Colors are re-read from app resources on every switch into mode 2 through
            // onActionModeChanged.
            int fillColor = AppContextHolder.getAppContext().getColor(R.color.eraser_color);
            fillPaint.setColor(fillColor);
            int strokeColor = AppContextHolder.getAppContext().getColor(R.color.shad_stroke);
            strokePaint.setColor(strokeColor);
        }

        private void drawEraserCircle(Canvas canvas) {
            if (eraserX <= -1 || eraserY <= -1) {
                return;
            }

            // Type 1 draws a fixed 2-pixel circle and type 2 uses getEraserRadius, which is 0
            // without an engine; any other type draws nothing.
            if (getEraserType() == 1) {
                final float eraserMinRadius = 2.0f;
                canvas.drawCircle(eraserX, eraserY, eraserMinRadius, fillPaint);
                canvas.drawCircle(eraserX, eraserY, eraserMinRadius, strokePaint);
            } else if (getEraserType() == 2) {
                float eraserRadius = getEraserRadius();
                canvas.drawCircle(eraserX, eraserY, eraserRadius, fillPaint);
                canvas.drawCircle(eraserX, eraserY, eraserRadius, strokePaint);
            }
        }

        /**
         * 结束临时橡皮：临时橡皮态恢复成手写模式，长准备态清除长按超时
         */
        private void finishTemporaryEraser() {
            // A pending timer is cancelled, and an active temporary eraser returns to handwriting
            // mode. The engine stroke was already closed by the synthetic up or cancel that
            // handleEvent sent before calling resetHiNoteExt. INVALID holds until the next up or
            // down.
            if (state == NORMAL_LONG_PRESS) {
                handler.removeCallbacksAndMessages(null);
            } else if (state == RUBBER_MODE) {
                setActionMode(1);
            }
            state = INVALID;
        }
    }
}
