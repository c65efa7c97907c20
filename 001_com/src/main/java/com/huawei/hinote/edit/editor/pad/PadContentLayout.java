/*
 * Hosts the note's EditorRecyclerView for tablet editing and runs every touch through
 * dispatchTouchEvent first, to drive pinch zoom, double-tap zoom, two- and three-finger undo/redo
 * taps, stylus handwriting state and a per-move decision on whether the list may scroll. Pinch
 * steps build up in mMatrixWhenScaling and go to ScaleExecutor on each two-finger move and once
 * more when the sequence ends. ScaleExecutor reports back through ScaleApplyListener, which
 * updates the lock manager and the EditContext scale. Visible-area changes reach PadEditor as
 * begin, change and end calls, and end calls are merged through a main-thread Handler message.
 * initView, run from onFinishInflate, must finish before touches arrive or setEditor is called,
 * because it creates the detectors and the ScaleExecutor.
 */
package com.huawei.hinote.edit.editor.pad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.toolbar.PageSettingSp;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.editor.pad.displaystatus.DisplayStatus;
import com.huawei.hinote.edit.editor.pad.measure.PageMeasureHelper;
import com.huawei.hinote.edit.editor.pad.recycler.EditorRecyclerView;
import com.huawei.hinote.edit.editor.pad.scale.ScaleApplyListener;
import com.huawei.hinote.edit.editor.pad.scale.ScaleExecutor;
import com.huawei.hinote.edit.editor.pad.scale.ScaleLockManager;
import com.huawei.hinote.edit.editor.pad.scale.ScaleStateCalculator;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.manager.NoteCustomToastManager;
import com.huawei.hinote.edit.message.AmplifierCloseMsg;
import com.huawei.hinote.edit.ui.NotePageFitWindowLayout;
import com.huawei.hinote.edit.view.content.AmplifierHelper;
import com.huawei.hinote.edit.wavewheel.callback.HoverClickListener;
import com.huawei.hinote.gesture.ITapGestureListener;
import com.huawei.hinote.gesture.TapGestureDetector;

import java.math.BigDecimal;
import java.util.Optional;

/**
 * 平板编辑器内容布局
 */
@NotObfuscationPointCut
public class PadContentLayout extends FrameLayout implements ITapGestureListener {
    private static final String TAG = "PadContentLayout";

    /**
     * Window state codes returned by getWindowState and kept in mWindowState; they are only
     * compared for equality, never ordered.
     */
    private static final int SPLIT_WINDOW = 2;

    private static final int FULL_WINDOW = 0;

    private static final int FREE_WINDOW = 1;

    /**
     * Android's Matrix.getValues fills exactly nine floats, so mFloatArray must have this size.
     */
    private static final int MATRIX_SIZE = 9;

    /**
     * The only message type mHandler handles; every sender removes a pending one first, so at most
     * one is queued.
     */
    private static final int MSG_REFRESH_VISIBLE_AREA = 1;

    /**
     * Outside full-window mode the content cannot be shrunk below the default scale of 1.
     */
    private static final float MIN_SCALE_VALUE_IN_SPLIT_OR_FREE_WINDOW = 1;

    /**
     * In full-window mode, or on devices matched by DeviceUtil.isInModelGroupBtk, zooming out may
     * go down to 0.75.
     */
    private static final float MIN_SCALE_VALUE_IN_FULL_WINDOW = 0.75f;

    /**
     * Upper bound shared by the ScaleExecutor limits and the per-step clamp in
     * ScaleListener.onScale.
     */
    private static final float MAX_SCALE_VALUE = 15;

    /**
     * 精度阈值，用于浮点数比较
     */
    private static final float FLOAT_COMPARE_ACCURACY = 0.001f;

    /**
     * 水平滑动判定角度阈值
     */
    private static final int HORIZONTAL_MINIMUM_ANGLE = 30;

    /**
     * 竖直滑动判定角度阈值
     */
    private static final int VERTICAL_MINIMUM_ANGLE = 60;

    /**
     * 默认缩放比例
     */
    private static final float DEFAULT_SCALE_VALUE = 1f;

    /**
     * 双指
     */
    private static final int TWO_POINTER = 2;

    /**
     * 滚列表等待滚动结束时间
     */
    private static final int DELAY_MILLIS_WAIT_SCROLL_STOP = 200;

    /**
     * 延迟更新显示区域
     */
    private static final long UPDATE_VIEW_DELAY_MILLIS = 200;

    /**
     * 关闭放大镜后延迟恢复列表滚动的时间
     */
    private static final int ENABLE_SNAP_HELPER_DELAY_MILLIS = 50;

    /**
     * 按下时位置x(在接收down时赋值)
     */
    private float mDownPosX;

    /**
     * 按下时位置y(在接收down时赋值)
     */
    private float mDownPosY;

    /**
     * 移动距离。(小于移动距离阈值称为点击。否则称为移动)
     */
    private double mMoveDistance;

    /**
     * 移动距离阈值(单位:px)
     */
    private final float mMinMoveDistance = 10.0f;

    /**
     * 双击手势识别器
     */
    private GestureDetector mDoubleClickGestureDetector;

    /**
     * 快捷手势（多指点击）识别器
     */
    private TapGestureDetector mTapGestureDetector;

    /**
     * 手势检测代理
     */
    private final GestureDetectProxy mGestureDetectProxy;

    /**
     * 矩阵的值
     */
    private final float[] mFloatArray = new float[MATRIX_SIZE];

    /**
     * 笔记编辑内容-列表
     */
    private EditorRecyclerView mEditorRecyclerView = null;

    /**
     * 缩放手势识别器
     */
    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * 编辑器
     */
    private PadEditor mEditor;

    /**
     * Created in initScaleLockManager; it receives the pinch matrix, scale limits, container size
     * and translations, and its getScale is the current scale that clamping and isScaled read.
     */
    private ScaleExecutor mScaleExecutor;

    /**
     * Yields the next double-tap scale through advanceScale; its state is reset when a pinch
     * begins.
     */
    private ScaleStateCalculator mScaleStateCalculator;

    /**
     * 上一次触摸事件的位置x
     */
    private float mPreMotionX;

    /**
     * 上一次触摸事件的位置y
     */
    private float mPreMotionY;

    /**
     * 列表是否在滚动
     */
    private boolean mIsRecyclerViewScrolling;

    /**
     * 在当前事件序列中，是否发生过缩放
     */
    private boolean mIsScaledInCurrentEventSeries;

    /**
     * 是否处于手写状态
     */
    private boolean mIsInHandwriting;

    /**
     * 缩放时的矩阵
     */
    private final Matrix mMatrixWhenScaling = new Matrix();

    /**
     * 页面测量者
     */
    private PageMeasureHelper mItemMeasureHelper;

    /**
     * 悬浮事件监听
     */
    private HoverClickListener mHoverClickListener;

    /**
     * 手写笔倾斜角度
     */
    private float mStyleAngle;

    /**
     * Delivers the deferred visible-area-end call to the editor on the main thread;
     * onVisibleAreaChangeEnd sends it at once, requestUpdateViewDelay after 200 ms, and both drop
     * any queued copy, so a burst of requests gives one editor call.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            if (msg.what == MSG_REFRESH_VISIBLE_AREA) {
                if (mEditor != null) {
                    mEditor.onVisibleAreaChangeEnd(true);
                }
            }
        }
    };

    /**
     * 缩放平移是否变化
     */
    private boolean mIsScaleTranslationChanged = false;

    /**
     * 上一次配置的分屏或自由窗口状态:FULL_WINDOW,SPLIT_WINDOW,FREE_WINDOW
     */
    private int mWindowState = FULL_WINDOW;

    /**
     * 屏幕宽的dp值
     * 1dp=1/160英寸
     */
    private int mScreenWidthDp = 0;

    /**
     * 屏幕高的dp值
     */
    private int mScreenHeightDp = 0;

    /**
     * 缩放锁定管理
     */
    private ScaleLockManager mScaleLockManager;

    /**
     * 是否需要恢复缩放状态
     */
    private boolean mNeedRestoreScaleState;

    /**
     * 是否Init已经完成
     */
    private boolean mIsInitDone;

    /**
     * Set through setAmplifierHelper; openAmplifier, closeAmplifier and setCurrentPageColor do
     * nothing while it is null.
     */
    private AmplifierHelper mAmplifierHelper;

    /**
     * 放大镜是否打开
     */
    private boolean mIsAmplifierOpened;

    /**
     * 页面间的阴影宽度为4dp
     */
    public static final int PAGING_SHADOW_WIDTH_DP_VALUE = 4;

    public PadContentLayout(@NonNull Context context) {
        this(context, null);
    }

    public PadContentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The gesture proxy is registered with the EditContext in the constructor, so it exists before
     * inflation finishes; onInterceptTouchEvent feeds it every event that passes through this
     * parent.
     */
    public PadContentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetectProxy = new GestureDetectProxy(context, this);
        EditContext.getEditContext(this).registerGestureProxy(mGestureDetectProxy);
    }

    /**
     * The order of steps matters: the wave-wheel check may turn an UP into CANCEL before anything
     * else reads it, per-sequence flags are reset on DOWN before the detectors run so onScaleBegin
     * can set them, the detectors run before the action handlers so isScaling reflects this event,
     * and setPreMotion runs last so the next move's delta is measured from this event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        dismissWaveWheelView(event);
        // Only the first pointer's tool type is checked, so a finger plus a stylus counts as
        // stylus only when the stylus went down first.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            // 列表滚动中手写笔按下时不分发该事件
            if (mIsRecyclerViewScrolling && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Returning false for the DOWN means the parent will not send the rest of this
                // stylus gesture here, so a stroke cannot start on a moving list.
                return false;
            }
            // Every stylus event switches list scrolling off so a stroke never drags the page.
            setCanScrollOrNot(false);
        }
        updateHandwritingState(event);
        // While the amplifier is open, children still get the event, but zoom, scroll decisions,
        // taps and the previous-position tracking are all skipped.
        if (mIsAmplifierOpened) {
            return super.dispatchTouchEvent(event);
        }
        initTouchParameter(event);
        onGestureDetector(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUpOrCancel();
                break;
            default:
        }
        setPreMotion(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Uses the unmasked action, so a second pointer's POINTER_DOWN or POINTER_UP falls to the
     * default case and leaves the state unchanged.
     */
    private void updateHandwritingState(MotionEvent ev) {
        if (ev.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
            return;
        }
        // On stylus UP or CANCEL the hover listener gets a final non-hover report at the lift
        // point before the handwriting flag is cleared.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (null != mHoverClickListener) {
                Logger.logInfoFormatted(TAG, "updateHandwritingState:click down");
                mHoverClickListener.onHoverClick(ev.getX(), ev.getY(), mStyleAngle, false, false);
            }
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsInHandwriting = false;
                // The flag is mirrored into EditContext so other components can see handwriting
                // without a reference to this layout.
                EditContext.getEditContext(this).setHandwriting(false);
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mIsInHandwriting = true;
                EditContext.getEditContext(this).setHandwriting(true);
                break;
            default:
                break;
        }
    }

    /**
     * True from a stylus DOWN or MOVE until its UP or CANCEL; setCanScrollOrNot refuses scrolling
     * while it is set.
     */
    public boolean isInHandwriting() {
        return mIsInHandwriting;
    }

    @Override
    protected void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int windowState = getWindowState();
        Logger.logInfoFormatted(TAG,
                "onConfigurationChanged orientation:{0},windowState={1},screenSizeDp={2}x{3}", newConfig.orientation,
                windowState, newConfig.screenWidthDp, newConfig.screenHeightDp);
        mEditorRecyclerView.stopScroll();
        updateWindowStateForCompositeDrawer(windowState);
        // True only when both the previous and the new configuration are free-window; a change
        // between any two states, or staying in full or split window, gives false.
        boolean isStillFreeWindow = windowState == mWindowState && windowState == FREE_WINDOW;
        boolean isScreenSizeDpSame = mScreenWidthDp == newConfig.screenWidthDp
                && mScreenHeightDp == newConfig.screenHeightDp;
        mWindowState = windowState;
        mScreenWidthDp = newConfig.screenWidthDp;
        mScreenHeightDp = newConfig.screenHeightDp;
        // onSizeChanged later reads this flag: true restores the visible state saved below, false
        // resets the scale instead.
        mNeedRestoreScaleState = !isStillFreeWindow;
        // A free window that keeps free-window mode but changes its dp size skips saving and the
        // limit update, so the following onSizeChanged resets the scale rather than restoring it.
        if (!isScreenSizeDpSame && isStillFreeWindow) {
            return;
        }
        // The state saved here is what onSizeChanged restores once the new size arrives;
        // setScaleLimit then picks the minimum for the mWindowState stored above, e.g. switching
        // from full to split window raises it from 0.75 to 1.
        mScaleExecutor.saveVisibleState();
        mScaleExecutor.setScaleLimit(getMinScaleValue(), MAX_SCALE_VALUE);
        mScaleExecutor.resetFreeMoveDecoration();
        closeAmplifierIfOpened();
        // The editor refresh is delayed 200 ms rather than sent at once, giving the layout time to
        // settle after the configuration change.
        requestUpdateViewDelay();
    }

    private void updateWindowStateForCompositeDrawer(int windowState) {
        // The adapter flag is true only in full-window mode; split and free window both pass
        // false.
        if (mEditor != null) {
            mEditor.setAdapterFlag(windowState == FULL_WINDOW);
        }
    }

    private void closeAmplifierIfOpened() {
        // Sends the close message through the activity only when EditContext reports the amplifier
        // open, so an extra call does nothing.
        if (EditContext.getEditContext(this).isAmplifierOpened()) {
            AmplifierCloseMsg.obtain(3).sendInActivity(getContext());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real change of bounds asks for a refresh, and onVisibleAreaChangeEnd itself does
        // nothing while the list scrolls or a pinch runs.
        if (changed) {
            onVisibleAreaChangeEnd();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        Logger.logInfoFormatted(TAG, "onSizeChanged {0}x{1}", width, height);
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (mScaleExecutor != null) {
            // assureVisibleState runs on every size change, before the early return below can skip
            // the rest.
            mScaleExecutor.assureVisibleState();
        }
        // After the first pass, a free-form window whose width is unchanged (only its height
        // changed) keeps the current container size and scale; mIsInitDone is false on the first
        // call, so that call never returns here.
        if (width == oldWidth && isFreeFormScreen() && mIsInitDone) {
            return;
        }
        mIsInitDone = true;
        // The container size comes from the list's measured size in the current measure pass, not
        // from the width and height given to this method.
        int measuredWidth = mEditorRecyclerView.getMeasuredWidth();
        int measuredHeight = mEditorRecyclerView.getMeasuredHeight();
        mScaleExecutor.setContainerSize(measuredWidth, measuredHeight);
        if (mItemMeasureHelper != null) {
            mItemMeasureHelper.setContainerSize(measuredWidth, measuredHeight);
            // RecyclerView rejects invalidating item decorations while it is computing a layout,
            // so the call is skipped then.
            if (!mEditorRecyclerView.isComputingLayout()) {
                mEditorRecyclerView.invalidateItemDecorations();
            }
        }
        // An old width of 0 means this is the first sizing, so there is no earlier state to
        // restore or reset.
        if (oldWidth != 0) {
            if (mNeedRestoreScaleState) {
                mScaleExecutor.restoreVisibleState();
            } else {
                mScaleExecutor.resetScale();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The proxy only observes events here; whether to intercept is left to the default
        // FrameLayout logic.
        mGestureDetectProxy.detectByParent(event);
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 是否被子事件消费
     *
     * @return boolean true 事件被消费 false 事件未被消费
     */
    private boolean isChildConsumeThisSequence() {
        // A child that preempts the sequence through EditContext blocks list scrolling, pinch
        // detection and most double-tap input for this layout.
        return EditContext.getEditContext(this).isPreempting();
    }

    private void onVisibleAreaChangeBegin() {
        if (mEditor != null) {
            mEditor.onVisibleAreaChangeBegin();
        }
    }

    private void onVisibleAreaChange() {
        if (mEditor != null) {
            mEditor.onVisibleAreaChange();
        }
    }

    private void onVisibleAreaChangeEnd() {
        // While the list scrolls or a pinch runs the refresh is dropped; onScrollIdle and the
        // finished ScaleApplyListener callback call this again when those end.
        if (!mIsRecyclerViewScrolling && !isScaling()) {
            if (mHandler.hasMessages(MSG_REFRESH_VISIBLE_AREA)) {
                mHandler.removeMessages(MSG_REFRESH_VISIBLE_AREA);
            }
            // An immediate message instead of a direct call, so the editor is told after the
            // current touch or layout pass has returned.
            mHandler.sendEmptyMessage(MSG_REFRESH_VISIBLE_AREA);
        }
    }

    /**
     * 设置编辑器，并重置为默认缩放
     *
     * @param editContext 编辑器
     */
    public void setEditor(PadEditor editContext) {
        // Needs initView to have run, since mScaleExecutor and mScaleLockManager are used; a null
        // editor is ignored and the previous one kept.
        if (editContext == null) {
            Logger.logWarnWithTag(TAG, "setEditor is null");
            return;
        }
        mEditor = editContext;
        // The same default scale of 1 is pushed to the measure helper, EditContext (as default and
        // as current), the executor and the lock manager, so all of them agree before any zoom.
        float defaultScale = getDefaultScale();
        if (null != mItemMeasureHelper) {
            mItemMeasureHelper.setScale(defaultScale);
        }
        EditContext.getEditContext(this).setDefaultScale(defaultScale);
        EditContext.getEditContext(this).setScale(defaultScale);
        mScaleExecutor.setScale(defaultScale);
        mScaleLockManager.setUserScale(defaultScale);
        mScaleLockManager.hideToast();
        // Scrolling is asked to resume, though setCanScrollOrNot still refuses it during a pinch,
        // handwriting or child preemption.
        setCanScrollOrNot(true);
    }

    public void setMeasureHelper(PageMeasureHelper itemMeasureHelper) {
        // A null helper is ignored, leaving any earlier helper set on this layout and on the
        // executor.
        if (itemMeasureHelper == null) {
            Logger.logWarnWithTag(TAG, "setMeasureHelper is null");
            return;
        }
        mItemMeasureHelper = itemMeasureHelper;
        mScaleExecutor.setMeasureHelper(itemMeasureHelper);
    }

    public void setHoverClickListener(HoverClickListener listener) {
        mHoverClickListener = listener;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (null == mHoverClickListener) {
            return super.onHoverEvent(event);
        }
        float orientation = event.getOrientation();
        // AXIS_TILT is in radians and becomes degrees; its sign is flipped when the orientation is
        // zero or positive, so the sign of mStyleAngle tells which side the pen leans, e.g. a tilt
        // of 0.5 rad with orientation 1.2 gives about -28.6.
        mStyleAngle = (float) Math.toDegrees(event.getAxisValue(MotionEvent.AXIS_TILT));
        if (orientation >= 0) {
            mStyleAngle = -mStyleAngle;
        }
        int action = event.getAction();
        // Enter and move report a hover with both flags true; exit and any other hover action
        // report with the first flag false, and unexpected actions are also logged.
        if (action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_ENTER) {
            mHoverClickListener.onHoverClick(event.getX(), event.getY(), mStyleAngle, true, true);
        } else if (action != MotionEvent.ACTION_HOVER_EXIT) {
            mHoverClickListener.onHoverClick(event.getX(), event.getY(), mStyleAngle, false, true);
            Logger.logWarnFormatted(TAG, "onHoverEvent:event Action={0}", event.getAction());
        } else {
            mHoverClickListener.onHoverClick(event.getX(), event.getY(), mStyleAngle, false, true);
        }
        return super.onHoverEvent(event);
    }

    /**
     * 延迟显示缩放提示
     */
    public void setDelayShowScaleToast() {
        // Only marks the lock manager; the toast itself is handled inside ScaleLockManager.
        mScaleLockManager.markHidePending();
    }

    public void setAmplifierHelper(AmplifierHelper amplifierHelper) {
        if (amplifierHelper == null) {
            Logger.logWarnWithTag(TAG, "amplifierHelper is null");
            return;
        }
        mAmplifierHelper = amplifierHelper;
    }

    /**
     * 设置放大镜打开/关闭状态
     *
     * @param isOpened true:放大镜打开 false:放大镜关闭
     */
    public void setAmplifierStatus(boolean isOpened) {
        // Repeating the current state is ignored; the flag is written after open or close runs, so
        // those methods still see the old state.
        if (isOpened == mIsAmplifierOpened) {
            Logger.logInfoFormatted(TAG, "setAmplifierStatus::no need process");
            return;
        }
        Logger.logInfoFormatted(TAG, "setAmplifierStatus::{0}", isOpened);
        if (isOpened) {
            openAmplifier();
        } else {
            closeAmplifier();
        }
        mIsAmplifierOpened = isOpened;
    }

    private void initTouchParameter(MotionEvent event) {
        // Only a DOWN starts a new sequence, so both flags keep their values across every later
        // event of one gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mIsScaledInCurrentEventSeries = false;
            mIsScaleTranslationChanged = false;
        }
    }

    private void handleActionDown(MotionEvent event) {
        Logger.logInfoFormatted(TAG, "handleActionDown");
        mPreMotionX = event.getX();
        mPreMotionY = event.getY();
        // Seeds the previous-position fields so the first MOVE delta is measured from the down
        // point.
        EditContext.getEditContext(this).onTouchDown();
    }

    private void handleActionMove(MotionEvent event) {
        // Once a child has taken the sequence, scrolling is switched off directly on the list and
        // no zoom or translation work is done.
        if (isChildConsumeThisSequence()) {
            mEditorRecyclerView.setCanScrollOrNot(false);
            return;
        }
        // Stylus moves never change scroll permission, translation or the pinch matrix; the stylus
        // path in dispatchTouchEvent has already disabled scrolling.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            return;
        }
        // The scroll decision is made only when no pinch is running or has happened in this
        // gesture and the list is not already moving, so an ongoing fling keeps its last setting.
        if (!(isScaling() || mIsRecyclerViewScrolling || mIsScaledInCurrentEventSeries)) {
            // 缩放空闲时直接允许滚动，否则按滑动角度判断
            if (!mScaleExecutor.isContentLargerThanView()) {
                setCanScrollOrNot(true);
            } else {
                setScrollAngle(event);
            }
        }

        // Cross-direction translation is skipped for the rest of a gesture once a pinch has
        // happened in it.
        if (!mIsScaledInCurrentEventSeries) {
            checkTranslationOnNonScrollOrientation(event);
        }
        if (event.getPointerCount() == TWO_POINTER && isScaling()) {
            // 双指缩放中，实时应用缩放矩阵
            applyMatrix(false);
        }
    }

    /**
     * 设置手势是否滚动标志位
     *
     * @param event MotionEvent
     */
    private void setScrollAngle(MotionEvent event) {
        // The delta is from the previous event, not from the down point. angle = round(asin(dy /
        // length)) in degrees, within -90..90; e.g. dx 1, dy 5 gives length about 5.10 and about
        // 79 degrees, so it scrolls in vertical mode, while dx 10, dy 2 gives about 11 degrees and
        // scrolls in horizontal mode.
        float tempMotionX = event.getX() - mPreMotionX;
        float tempMotionY = event.getY() - mPreMotionY;

        // NaN or infinite deltas are treated as zero movement.
        BigDecimal motionX = BigDecimal.valueOf(isInValidNumber(tempMotionX) ? 0 : tempMotionX);
        BigDecimal motionY = BigDecimal.valueOf(isInValidNumber(tempMotionY) ? 0 : tempMotionY);

        BigDecimal motionXPow = BigDecimal.valueOf(motionX.floatValue() * motionX.floatValue());
        BigDecimal motionYPow = BigDecimal.valueOf(motionY.floatValue() * motionY.floatValue());
        BigDecimal motionDivisor = BigDecimal.valueOf(Math.sqrt(motionXPow.floatValue() + motionYPow.floatValue()));

        BigDecimal motionCurrent = new BigDecimal(0);
        // Zero movement keeps an angle of 0, which allows scrolling in horizontal mode and blocks
        // it in vertical mode.
        if (motionDivisor.floatValue() != 0) {
            motionCurrent = new BigDecimal(
                    Math.round((float) (Math.asin(motionY.floatValue() / motionDivisor.floatValue()) / Math.PI * 180))
            );
        }
        boolean isScroll = false;
        // With vertical scrolling only moves steeper than 60° scroll; otherwise only moves flatter
        // than 30° do. The 53° example scrolls in neither mode.
        if (EditContext.getEditContext(this).isScrollingDirectionEnabled()) {
            isScroll = Math.abs(motionCurrent.intValue()) > VERTICAL_MINIMUM_ANGLE;
        } else {
            isScroll = Math.abs(motionCurrent.intValue()) < HORIZONTAL_MINIMUM_ANGLE;
        }
        setCanScrollOrNot(isScroll);
    }

    private void handleActionUpOrCancel() {
        Logger.logInfoFormatted(TAG, "handleActionUpOrCancel");
        // After a pinch the matrix is applied once more with isFinished true; the executor's
        // listener then sends the visible-area refresh and the scale report.
        if (mIsScaledInCurrentEventSeries) {
            // mIsScaleTranslationChanged is set only by ScaleApplyListener.onScaleReset during
            // this gesture, and a zero delta with isFinished true ends the translation.
            applyMatrix(true);
        } else if (mIsScaleTranslationChanged) {
            // 非缩放情况下，平移发生过变化时结束平移
            mScaleExecutor.applyTranslationOnNonScrollOrientation(0, 0, true);
            onVisibleAreaChangeEnd();
        }
    }

    private void applyMatrix(boolean isFinished) {
        // During a pinch the executor may return an adjusted matrix, which replaces the working
        // one so later onScale steps build on it; the finished result is not stored, and
        // onScaleBegin resets the matrix next time.
        Matrix handledMatrix = mScaleExecutor.applyMatrix(mMatrixWhenScaling, isFinished);
        if (!isFinished && handledMatrix != null) {
            mMatrixWhenScaling.set(handledMatrix);
        }
    }

    private void checkTranslationOnNonScrollOrientation(MotionEvent event) {
        // Deltas are from the previous event and are cut to int, e.g. a 2.7 px step passes 2.
        float translationX = event.getX() - mPreMotionX;
        float translationY = event.getY() - mPreMotionY;
        mScaleExecutor.applyTranslationOnNonScrollOrientation((int) translationX, (int) translationY, false);
    }

    private void onGestureDetector(MotionEvent event) {
        // The double-tap detector gets finger events only, never while the list is scrolling, and
        // once a child preempts, only the DOWN of each sequence.
        if ((event.getActionMasked() == MotionEvent.ACTION_DOWN || !isChildConsumeThisSequence())
                && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && !mIsRecyclerViewScrolling) {
            mDoubleClickGestureDetector.onTouchEvent(event);
        }

        // The scale detector sees only events with exactly two pointers, so a third finger's
        // events never reach it, and nothing is fed while a child preempts.
        if (event.getPointerCount() == TWO_POINTER && !isChildConsumeThisSequence()) {
            mScaleGestureDetector.onTouchEvent(event);
        }

        // Multi-finger taps for undo and redo are detected only while the quick-gesture setting is
        // on.
        if (mTapGestureDetector != null
                && EditContext.getEditContext(this).getEditSpManager().getQuickGestureSp().isQuickGestureOpen()) {
            mTapGestureDetector.onTouchEvent(event);
        }
    }

    private boolean isInValidNumber(float value) {
        // The float is widened to double for the check; a widened float keeps NaN and infinity.
        return Double.isInfinite(value) || Double.isNaN(value);
    }

    private void setCanScrollOrNot(boolean targetState) {
        // The requested state is combined with vetoes: a request for false always wins, while true
        // is refused during a pinch, handwriting or child preemption.
        boolean isCanScroll = !isScaling() && targetState && !mIsInHandwriting
                && !isChildConsumeThisSequence();
        mEditorRecyclerView.setCanScrollOrNot(isCanScroll);
    }

    private float getDefaultScale() {
        // Always 1; every "default scale" read in this layout comes from here.
        return DEFAULT_SCALE_VALUE;
    }

    private void setPreMotion(MotionEvent event) {
        mPreMotionX = event.getX();
        mPreMotionY = event.getY();
        // When the pointer at index 0 lifts, the next event's index 0 is the other finger, so its
        // position is taken now to avoid a false jump in the next move delta.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0) {
            mPreMotionX = event.getX(1);
            mPreMotionY = event.getY(1);
        }
    }

    private float getMinScaleValue() {
        // Devices matched here always get the full-window minimum of 0.75; otherwise the result
        // follows the mWindowState last stored, not a fresh check.
        if (DeviceUtil.isInModelGroupBtk()) {
            return MIN_SCALE_VALUE_IN_FULL_WINDOW;
        }
        return mWindowState == FULL_WINDOW ? MIN_SCALE_VALUE_IN_FULL_WINDOW : MIN_SCALE_VALUE_IN_SPLIT_OR_FREE_WINDOW;
    }

    private void dismissWaveWheelView(MotionEvent event) {
        Context context = getContext();
        // Only an EditActivity host has a wave wheel; with any other context the event passes
        // through unchanged.
        if (!(context instanceof EditActivity)) {
            Logger.logWarnWithTag(TAG, "dismissWaveWheelView:context is error");
            return;
        }
        EditActivity editActivity = (EditActivity) context;
        if (!editActivity.isWaveWheelVisible()) {
            return;
        }
        switch (event.getActionMasked()) {
            // The DOWN that dismisses the wheel also records where it started; MOVE keeps the
            // straight-line distance from that point.
            case MotionEvent.ACTION_DOWN:
                editActivity.dismissWaveWheelView();
                mDownPosX = event.getX();
                mDownPosY = event.getY();
                mMoveDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveDistance = Math.hypot((event.getX() - mDownPosX), (event.getY() - mDownPosY));
                break;
            // 手指抬起是否是点击
            case MotionEvent.ACTION_UP:
                // The last MOVE distance is used, not the UP position; e.g. down at (100,100) and
                // last move at (106,108) gives exactly 10, which is not below the threshold, so
                // the UP stays a real UP.
                if (mMoveDistance < mMinMoveDistance) {
                    // 视为点击，取消该事件
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
                break;
        }
    }

    private void closeAmplifier() {
        if (mAmplifierHelper == null) {
            Logger.logWarnWithTag(TAG, "mAmplifierHelper is null, cannot close");
            return;
        }
        mAmplifierHelper.closeAmplifier();

        // 延迟恢复列表滚动
        postDelayed(() -> {
            setCanScrollOrNot(true);
            onVisibleAreaChangeEnd();
        }, ENABLE_SNAP_HELPER_DELAY_MILLIS);
    }

    /**
     * 打开放大镜
     */
    private void openAmplifier() {
        if (mAmplifierHelper == null) {
            Logger.logWarnWithTag(TAG, "mAmplifierHelper is null, cannot open");
            return;
        }

        // The amplifier always opens at the default scale; isScaled treats anything within 0.001
        // of 1 as unscaled, e.g. 1.0005.
        if (isScaled()) {
            mScaleExecutor.applyScale(DEFAULT_SCALE_VALUE, false, 0, 0);
        }
        // A moving list is stopped, and the open is posted 200 ms later on the list so it starts
        // from a settled position.
        if (mIsRecyclerViewScrolling) {
            mEditorRecyclerView.stopScroll();
            // 等待滚动停止后再打开
            mEditorRecyclerView.postDelayed(this::doOpenAmplifier, DELAY_MILLIS_WAIT_SCROLL_STOP);
        } else {
            doOpenAmplifier();
        }
    }

    private boolean isScaled() {
        return Math.abs(mScaleExecutor.getScale() - DEFAULT_SCALE_VALUE) > FLOAT_COMPARE_ACCURACY;
    }

    private void doOpenAmplifier() {
        // Page numbers are 1-based and adapter positions 0-based, hence the -1; without a current
        // page nothing opens and scrolling is left unchanged.
        Optional<IPageEditor> oPageEditor = mEditorRecyclerView.getCurrentPage();
        if (!oPageEditor.isPresent()) {
            Logger.logWarnWithTag(TAG, "doOpenAmplifier:: can not get currentPage");
            return;
        }
        mEditorRecyclerView.scrollToPosition(oPageEditor.get().getPageNumber() - 1);

        setCanScrollOrNot(false);

        // 等待当前页面滚动到位后再打开放大镜
        mEditorRecyclerView.post(() -> {
            View itemLayout =
                    mEditorRecyclerView.getCurrentItemLayout();
            if (itemLayout != null) {
                itemLayout.requestFocus();
            } else {
                Logger.logWarnWithTag(TAG, "doOpenAmplifier::itemLayout is null");
            }
            NotePageFitWindowLayout editorLayout =
                    mEditorRecyclerView.getCurrentPageFitWindowLayout();
            if (null == editorLayout) {
                Logger.logError(TAG, "doOpenAmplifier::editorContainer is null");
                return;
            }

            // The current page's step count goes to the amplifier together with the page's
            // fit-window layout; without that layout the amplifier is not opened, even though
            // scrolling has already been switched off.
            int stepCount = oPageEditor.get().getStepCount();
            mAmplifierHelper.openAmplifier(editorLayout, stepCount);
        });
    }

    private void initView() {
        // The list must be found first, since the scale executor and the state calculator are
        // built around it in initScaleLockManager.
        initRecyclerView();
        initScaleGestureDetector();
        initDoubleClickGestureDetector();
        initQuickGestureListener();
        initScaleLockManager();
        initDebugInfo();
        mWindowState = getWindowState();
        // The first restore decision uses the same rule as onConfigurationChanged: restore unless
        // the window starts in free-window mode.
        mNeedRestoreScaleState = mWindowState != FREE_WINDOW;
    }

    /**
     * 调试模式下，页面布局透明染色
     */
    private void initDebugInfo() {
        // In editor debug mode both this layout and the list get tinted backgrounds so their
        // bounds can be seen.
        if (HiNoteUtils.isEditorDebugEnabled()) {
            setBackgroundColor(Color.parseColor("#4DA6E2EA"));
            mEditorRecyclerView.setBackgroundColor(Color.parseColor("#4DC8EF9B"));
        }
    }

    private void initRecyclerView() {
        mEditorRecyclerView = findViewById(R.id.note_content_list);
        mEditorRecyclerView.setScrollListener(new RecyclerViewScrollListener());
        // The list itself never takes focus or shows a focus highlight; doOpenAmplifier gives
        // focus to a page item instead.
        mEditorRecyclerView.setFocusable(false);
        mEditorRecyclerView.setDefaultFocusHighlightEnabled(false);
    }

    private void initScaleGestureDetector() {
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        // 关闭手写笔触发的缩放手势
        mScaleGestureDetector.setStylusScaleEnabled(false);
    }

    private void initDoubleClickGestureDetector() {
        // The listener keeps the lock state seen at the latest onDown and the one before it; a
        // double tap acts only when the two match, so a tap sequence during which the lock changed
        // is ignored.
        mDoubleClickGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            boolean isScaleLocked = false;

            boolean wasScaleLocked;

            @Override
            public boolean onDown(@NonNull MotionEvent event) {
                this.wasScaleLocked = this.isScaleLocked;
                this.isScaleLocked = mScaleLockManager.isLocked();
                return super.onDown(event);
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent event) {
                Logger.logInfoFormatted(TAG, "onDoubleTap");
                PageSettingSp settingSp = EditContext.getEditContext(getContext()).getEditSpManager().getPageSettingSp();
                // 两次按下时锁定状态一致才处理双击
                if (this.isScaleLocked == this.wasScaleLocked) {
                    // Locked: the common toast is hidden and the lock toast shown. Unlocked: zoom
                    // happens only if double-click zoom is on in page settings. The tap is
                    // consumed either way.
                    if (this.isScaleLocked) {
                        assureCommonToastHide();
                        mScaleLockManager.showToast(true);
                    } else if (settingSp.isDoubleClickZoom()){
                        handleScaleOnDoubleTap((int) event.getX(), (int) event.getY());
                    }
                }
                return true;
            }
        });
    }

    private void handleScaleOnDoubleTap(int tapCenterX, int tapCenterY) {
        // The calculator chooses the next scale in its cycle; it is applied as an incremental,
        // finished scale centred on the tap point, and the state reached is reported.
        float newScale = mScaleStateCalculator.advanceScale();
        mScaleExecutor.applyIncrementScale(newScale, true, tapCenterX, tapCenterY);
        report(mScaleStateCalculator.getState());
    }

    private void initQuickGestureListener() {
        mTapGestureDetector = new TapGestureDetector(getContext(), this);
    }

    private void initScaleLockManager() {
        // Builds the lock manager, the executor with the current minimum and maximum and the
        // default scale, and the double-tap calculator; the listener below links the executor's
        // results back to this layout.
        mScaleLockManager = new ScaleLockManager(this);
        mScaleExecutor = new ScaleExecutor(mEditorRecyclerView, getMinScaleValue(), MAX_SCALE_VALUE, getDefaultScale());
        mScaleStateCalculator = new ScaleStateCalculator(mEditorRecyclerView);
        mScaleExecutor.setScaleApplyListener(new ScaleApplyListener() {
            @Override
            public void onScaleApplied(float scale, boolean isFinished) {
                Logger.logDebugFormatted(TAG, "onScaleChange scale={0},isFinished={1}", scale, isFinished);
                // Each applied step hides the common toast and updates the lock manager and
                // EditContext; the visible-area end and the scale report happen only on the
                // finished step.
                assureCommonToastHide();
                mScaleLockManager.updateScale(scale);
                EditContext.getEditContext(getContext()).setScale(scale);
                if (isFinished) {
                    onVisibleAreaChangeEnd();
                    // 统计自由缩放时放大到什么倍数
                    HiNoteReportManager.getInstance().report(250, "{\"scale\":%f}", scale);
                }
            }

            @Override
            public void onScaleReset() {
                Logger.logDebugFormatted(TAG, "onScaleTranslationChanged");
                // Flagged here and consumed in handleActionUpOrCancel, which then ends the
                // translation for a gesture without a pinch.
                mIsScaleTranslationChanged = true;
                onVisibleAreaChange();
            }
        });
    }

    private int getWindowState() {
        // Split is checked first, so FREE_WINDOW is returned only when isInSplitOrFreeForm is
        // false and isFloatingWindow is true.
        if (isSplitWindow()) {
            return SPLIT_WINDOW;
        } else if (isFreeFormScreen()) {
            return FREE_WINDOW;
        } else {
            return FULL_WINDOW;
        }
    }

    private boolean isScaling() {
        // True only between a successful onScaleBegin and the detector's end of the gesture; a
        // locked begin returns false, so it stays false.
        return mScaleGestureDetector.isInProgress();
    }

    /**
     * 判断是否处于分屏状态
     *
     * @return boolean 分屏->true, 非分屏->false
     */
    private boolean isSplitWindow() {
        // A context that is not an Activity always counts as not split.
        Context context = getContext();
        return context instanceof Activity && ScreenUtils.isInSplitOrFreeForm((Activity) context);
    }

    /**
     * 当前activity为自由窗口模式时返回true，否则返回false
     *
     * @return boolean (true：自由窗口；false：非自由窗)
     */
    private boolean isFreeFormScreen() {
        Context context = getContext();
        return context instanceof Activity && ScreenUtils.isFloatingWindow((Activity) context);
    }

    private boolean isScaledLarger() {
        return mScaleExecutor.getScale() > DEFAULT_SCALE_VALUE;
    }

    public void saveVisibleState() {
        mScaleExecutor.saveVisibleState();
    }

    public void restoreDisplayStatus(DisplayStatus restoredDisplayStatus) {
        // A null status gives an unlocked manager, and the null is still passed on to the
        // executor.
        mScaleLockManager.setLocked(restoredDisplayStatus != null && restoredDisplayStatus.isShowingBorder());
        mScaleExecutor.restoreDisplayStatus(restoredDisplayStatus);
    }

    public void resetScale() {
        float defaultScale = getDefaultScale();
        // Applied as an unfinished scale at (0,0), so the listener updates the scale but sends no
        // end refresh or report.
        mScaleExecutor.applyScale(defaultScale, false, 0, 0);
        mScaleLockManager.setUserScale(defaultScale);
    }

    public void resetTranslationY() {
        Logger.logInfoFormatted(TAG, "resetTranslationY");
        // The adapter is set idle before the translation changes.
        mEditorRecyclerView.setAdapterIdle();

        // Removes the soft-input offset by applying its negative, leaving translation alone when
        // it is zero.
        int offset = mScaleExecutor.getSoftInputOffset();
        if (offset != 0) {
            mScaleExecutor.applyIncreaseTranslationY(-offset);
        }
        // In free-form mode the list is realigned to its last page, but not while it is computing
        // a layout.
        if (isFreeFormScreen() && !mEditorRecyclerView.isComputingLayout()) {
            mEditorRecyclerView.postAlignToLastPage();
        }
        onVisibleAreaChangeEnd();
    }

    public DisplayStatus saveDisplayStatus() {
        DisplayStatus displayStatus = mScaleExecutor.createDisplayStatus();
        // The lock state is stored in the showing-border flag, split-window in selected and
        // free-form in dirty; restoreDisplayStatus reads back only the border flag here.
        displayStatus.setShowingBorder(mScaleLockManager.isLocked());
        displayStatus.setSelected(isSplitWindow());
        displayStatus.setDirty(isFreeFormScreen());
        return displayStatus;
    }

    public void setCurrentPageColor(int pageColor) {
        // The page colour sets the amplifier's dark theme; without a helper it is dropped.
        if (mAmplifierHelper != null) {
            mAmplifierHelper.setDarkTheme(pageColor);
        }
    }

    /**
     * 上报快捷手势使用事件
     */
    private void reportQuickGestureEvent() {
        // Reports at most once per calendar day: the stored time is checked against today and
        // overwritten before the event is sent.
        if (TimeUtils.isSameDateAsToday(EditContext.getEditContext(this).getEditSpManager()
                .getQuickGestureSp().getReportEventTime())) {
            return;
        }
        EditContext.getEditContext(this).getEditSpManager().getQuickGestureSp()
                .setReportEventTime(System.currentTimeMillis());
        HiNoteReportManager.getInstance()
                .reportEvent(356);
    }

    @Override
    public void onDoubleFingerTap(TapGestureDetector tapGestureDetector) {
        // Read-only notes and a missing editor ignore the gesture; with no current page the
        // Optional gives false and the "nothing to undo" tip is shown.
        if (mEditor == null || mEditor.isReadOnly()) {
            return;
        }

        boolean isRevoke = mEditor.getCurrentPageEditor().map(IPageEditor::undo).orElse(false);
        // Only a successful undo marks the quick gesture as learned and may send the daily report.
        if (isRevoke) {
            showCommonToast(com.huawei.hinote.edit.R.string.hinote_revoked_tip);
            EditContext.getEditContext(this).getEditSpManager().getQuickGestureSp().markQuickGestureGot();
            reportQuickGestureEvent();
        } else {
            showCommonToast(com.huawei.hinote.edit.R.string.hinote_no_revoked_tip);
        }
    }

    @Override
    public void onThreeFingerTap(TapGestureDetector tapGestureDetector) {
        // Same checks as the two-finger undo; with no current page the "nothing to redo" tip is
        // shown.
        if (mEditor == null || mEditor.isReadOnly()) {
            return;
        }

        boolean isRecovered = mEditor.getCurrentPageEditor().map(IPageEditor::redo).orElse(false);
        if (isRecovered) {
            showCommonToast(com.huawei.hinote.edit.R.string.hinote_recovered_tip);
            EditContext.getEditContext(this).getEditSpManager().getQuickGestureSp().markQuickGestureGot();
            reportQuickGestureEvent();
        } else {
            showCommonToast(com.huawei.hinote.edit.R.string.hinote_no_recovered_tip);
        }
    }

    private void showCommonToast(int resId) {
        // The lock toast is hidden first so only one toast shows; assureCommonToastHide does the
        // reverse before the lock toast appears.
        assureLockToastHide();
        String message = getResources().getString(resId);
        NoteCustomToastManager.getInstance().showWithContent(this, message, true);
    }

    private void assureCommonToastHide() {
        if (NoteCustomToastManager.getInstance().isShowingIn(this)) {
            NoteCustomToastManager.getInstance().removeToastFrom(this);
        }
    }

    private void assureLockToastHide() {
        if (mScaleLockManager.isToastVisible()) {
            mScaleLockManager.hideToast();
        }
    }

    public void setTranslationOffsetY(int offset) {
        Logger.logInfoFormatted(TAG, "setTranslationOffsetY {0}", offset);
        // The adapter is set idle before the offset is added to the current vertical translation,
        // and a refresh is then requested.
        mEditorRecyclerView.setAdapterIdle();
        mScaleExecutor.applyIncreaseTranslationY(offset);
        onVisibleAreaChangeEnd();
    }

    /**
     * 双指缩放手势监听
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(@NonNull ScaleGestureDetector detector) {
            // 将缩放因子限制在最小/最大缩放比例之内
            mMatrixWhenScaling.getValues(mFloatArray);
            // Only uniform postScale calls touch this matrix, so index 0 is its scale; the
            // executor scale times the matrix scale is the effective scale.
            float matrixScale = mFloatArray[0];
            float realScale = mScaleExecutor.getScale();
            // The bounds make the effective scale stay in range, e.g. min 0.75, executor 1 and
            // matrix 0.8 give a lowest factor of 0.9375, so a requested 0.9 is clamped and the
            // matrix ends at exactly 0.75; the highest factor is 15 / 1 / 0.8 = 18.75.
            float minScaleFactor = getMinScaleValue() / realScale / matrixScale;
            float maxScaleFactor = MAX_SCALE_VALUE / realScale / matrixScale;
            float scaleFactor = MathUtils.clamp(detector.getScaleFactor(), minScaleFactor, maxScaleFactor);
            // Scaling around the detector's focus keeps the point between the fingers fixed on
            // screen.
            mMatrixWhenScaling.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
            // Returning false when locked keeps the detector from entering progress, so isScaling
            // stays false and no matrix work happens for this gesture.
            if (mScaleLockManager.isLocked()) {
                Logger.logInfoFormatted(TAG, "onScaleBegin:locked");
                assureCommonToastHide();
                mScaleLockManager.showToast(true);
                return false;
            }
            Logger.logInfoFormatted(TAG, "onScaleBegin");
            if (mIsRecyclerViewScrolling) {
                mEditorRecyclerView.stopScroll();
            }
            // Before zooming, a fling is stopped, any element edit is committed, scrolling is
            // switched off and the calculator and matrix start fresh;
            // mIsScaledInCurrentEventSeries then routes the gesture's UP to a finished
            // applyMatrix.
            clearElementFocus();
            mEditorRecyclerView.setAdapterIdle();
            setCanScrollOrNot(false);
            mScaleStateCalculator.resetState();
            mMatrixWhenScaling.reset();
            onVisibleAreaChangeBegin();
            mIsScaledInCurrentEventSeries = true;
            return true;
        }

        @Override
        public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
            // Nothing is applied here; the matrix is committed when the UP or CANCEL reaches
            // handleActionUpOrCancel.
            Logger.logInfoFormatted(TAG, "onScaleEnd:{0}", mMatrixWhenScaling);
            if (mIsRecyclerViewScrolling) {
                Logger.logWarnWithTag(TAG, "onScaleEnd but isScroll state is still true! Reset to false");
                mIsRecyclerViewScrolling = false;
            }
        }
    }

    private void clearElementFocus() {
        if (mEditor != null) {
            // Commits the current page's element edit so no editing state is left open while the
            // zoom changes.
            mEditor.getCurrentPageEditor().ifPresent((pageEditor) -> {
                pageEditor.getElementEditor().commitEdit();
            });
        }
    }

    private void report(ScaleStateCalculator.ScaleState state) {
        // Only HORIZONTAL_FILL reports status 0; every other state reports 1.
        int statusVaue = state == ScaleStateCalculator.ScaleState.HORIZONTAL_FILL ? 0 : 1;
        HiNoteReportManager.getInstance().report(310, "{\"status\":%d}", statusVaue);
    }

    private class RecyclerViewScrollListener implements EditorRecyclerView.ScrollListener {
        @Override
        public void onScrollStart() {
            // 滚动开始
            Logger.logInfoFormatted(TAG, "onScrollBegin");
            // Scrolling blocks visible-area end refreshes, hides the lock toast and the jump view,
            // and is mirrored into EditContext.
            mIsRecyclerViewScrolling = true;
            onVisibleAreaChangeBegin();
            mScaleLockManager.hideToast();
            EditContext.getEditContext(getContext()).setScrolling(true);
            if (mEditor != null && mEditor.getJumpViewCallback() != null) {
                mEditor.getJumpViewCallback().hideJumpView();
            }
        }

        @Override
        public void onScrollShift(int dx, int dy) {
            // 滚动中
            if (dx != 0 || dy != 0) {
                onVisibleAreaChange();
            }
        }

        @Override
        public void onScrollIdle(boolean isChanged) {
            // 滚动结束
            Logger.logInfoFormatted(TAG, "onScrollEnd");
            mIsRecyclerViewScrolling = false;
            // Scrolling is switched off when the list settles; the next finger move decides again
            // in handleActionMove.
            setCanScrollOrNot(false);
            EditContext.getEditContext(getContext()).setScrolling(false);
            // The visible-area end is sent only when the scroll actually changed something.
            if (isChanged) {
                onVisibleAreaChangeEnd();
            }
            if (mEditor != null && mEditor.getJumpViewCallback() != null) {
                mEditor.getJumpViewCallback().showJumpView();
            }
        }
    }

    /**
     * 延迟通知容器更新可视区域
     */
    private void requestUpdateViewDelay() {
        // The 200 ms delay restarts on each call and also replaces an immediate refresh that has
        // not run yet.
        if (mHandler.hasMessages(MSG_REFRESH_VISIBLE_AREA)) {
            mHandler.removeMessages(MSG_REFRESH_VISIBLE_AREA);
        }
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_VISIBLE_AREA, UPDATE_VIEW_DELAY_MILLIS);
    }
}
