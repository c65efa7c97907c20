/*
 * Hosts the note editor's scrolling page list inside an inner view and adds pinch zoom, panning,
 * double-tap reset and a magnifier on top of it. One Matrix holds the current zoom and pan; touch
 * handlers edit it, fitBounds keeps the content covering the view, and applyMatrix turns it into
 * scale and translation properties on the inner view and publishes it to EditSettings.
 * dispatchTouchEvent drops events whose first pointer is not a finger or stylus, feeds the
 * double-tap and scale detectors when their conditions hold, runs the down, pointer-down and move
 * handlers, and then always passes the event on to the children. Scroll state arrives from the
 * list through ScrollListenerImpl. onFinishInflate must run before any touch or API call, because
 * every child reference is looked up there.
 */
package com.huawei.hinote.edit.view.content;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.Logger;
import com.huawei.hinote.stats.EventStatsReporter;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.constant.EditMode;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.EditSettings;
import com.huawei.hinote.edit.manager.ImageNoteEditor;
import com.huawei.hinote.edit.message.AmplifierEvent;
import com.huawei.hinote.edit.ui.NotePageFitWindowLayout;
import com.huawei.hinote.edit.view.stylus.HiNoteStylusView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.greenrobot.eventbus.EventBus;

/**
 * 内容布局，提供滑动、缩放、放大镜功能
 */
@NotObfuscationPointCut
public class HiNoteContentLayout extends FrameLayout {
    private static final String TAG = "HiNoteContentLayout";

    /**
     * Android Matrix stores 9 values; index 0 is scale X, 4 is scale Y, 2 is translate X and 5 is
     * translate Y.
     */
    private static final int MATRIX_SIZE = 9;

    /**
     * A pinch that would end at or below this scale resets the matrix to identity, translation
     * included.
     */
    private static final int SCALE_FACTOR_LIMIT_MIN = 1;

    /**
     * Pinch results above this scale are clamped to it.
     */
    private static final int SCALE_FACTOR_LIMIT_MAX = 3;

    private static final int HALF_VALUE = 2;

    private static final int RESET_MATRIX_ANIMATOR_DURATION = 300;

    /**
     * Scroll deltas of 20 px or less do not count as scrolling, so they do not block the scale
     * detector.
     */
    private static final int IGNORE_SCROLL = 20;

    private static final int ENABLE_SNAP_HELPER_DELAY_MILLIS = 50;

    private static final int ONE_POINTER = 1;

    private static final int TWO_POINTER = 2;

    /**
     * Angles here and below are in degrees from the horizontal, as computed in setScrollAngle.
     */
    private static final int VERTICAL_MINIMUM_ANGLE = 60;

    private static final int HORIZONTAL_MINIMUM_ANGLE = 30;

    /**
     * Decimal places kept when getTrans halves the scaled size.
     */
    private static final int DIVIDE_SCALE = 2;

    /**
     * Matrix snapshot taken when a second finger lands and when a pinch ends; a two-finger pan
     * while zoomed restarts from it on every move, so the pan is measured from the pointer-down
     * centre instead of piling up.
     */
    private final Matrix mMatrixOld = new Matrix();

    /**
     * Current content transform in this layout's coordinates, scaling about the top-left origin;
     * applyMatrix converts it for the inner view.
     */
    private final Matrix mMatrix = new Matrix();

    /**
     * Shared scratch buffer that every getValues call overwrites, so read it right after filling
     * it.
     */
    private final float[] mMatrixValues = new float[MATRIX_SIZE];

    /**
     * 应用缩放、平移的内部视图
     */
    private FrameLayout mInnerView;

    /**
     * 可滑动的视图
     */
    private EditorRecyclerView mEditorRecyclerView = null;

    /**
     * 双指缩放
     */
    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * Fed only while zoomed, with a finger, outside text mode; a double tap animates back to no
     * zoom.
     */
    private GestureDetector mDoubleClickGestureDetector;

    /**
     * Set by onScaleBegin and cleared on ACTION_DOWN; once set, the scroll-angle check is skipped
     * for the rest of the series.
     */
    private boolean mIsScaledInCurrentEventSeries;

    private boolean mIsRecyclerViewScrolling;

    /**
     * Position of the first finger at ACTION_DOWN; the origin for single-finger panning and for
     * the scroll angle.
     */
    private float mActionDownX;

    private float mActionDownY;

    /**
     * Part of the single-finger drag already added to the matrix, so each move adds only the new
     * part.
     */
    private float mOnePointerMoveDistanceX;

    private float mOnePointerMoveDistanceY;

    /**
     * Midpoint of the two fingers when the second one landed; two-finger pan offsets are measured
     * from it.
     */
    private float mSecPointerDownCenterX;

    private float mSecPointerDownCenterY;

    /**
     * Once a second finger lands, single-finger panning stays off until the next ACTION_DOWN, so
     * the finger left after a pinch does not pan from the original down point.
     */
    private boolean mHasPointerDownInCurrentEventSeries;

    /**
     * Latest deltas reported by the list; isScrolling compares them with IGNORE_SCROLL.
     */
    private int mScrollY;

    private int mScrollX;

    private AmplifierHelper mAmplifierHelper;

    private boolean mIsAmplifierOpened;

    /**
     * True from a stylus down or move until its up or cancel.
     */
    private boolean mIsInHandwriting = false;

    /**
     * Keyboard offsets added since the last applyMatrix; applyMatrix and a configuration change
     * set it back to 0, so a keyboard hide undoes only offsets added after those.
     */
    private int mKeyBoardTranslationY = 0;

    public HiNoteContentLayout(@NonNull Context context) {
        this(context, null);
    }

    public HiNoteContentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiNoteContentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children can be found only after inflation, so all setup starts here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        // The inner view and list are looked up first because the amplifier and detector listeners
        // use them; the last step publishes the identity matrix to EditSettings.
        initInnerView();
        initRecyclerView();
        initAmplifier();
        initScaleGestureDetector();
        initDoubleClickGestureDetector();
        EditSettings.get(this).updateMatrix(mMatrix);
    }

    private void initInnerView() {
        // The layout must contain this child, or the next line throws a NullPointerException.
        mInnerView = findViewById(R.id.note_content_inner);
        mInnerView.setFocusable(false);
        mInnerView.setDefaultFocusHighlightEnabled(false);
    }

    private void initRecyclerView() {
        mEditorRecyclerView = findViewById(R.id.note_content_list);
        // The listener keeps the scroll flag and deltas that isScrolling reads.
        mEditorRecyclerView.setScrollListener(new ScrollListenerImpl());
        mEditorRecyclerView.setFocusable(false);
        mEditorRecyclerView.setDefaultFocusHighlightEnabled(false);
    }

    /**
     * 设置放大镜状态
     */
    public void setAmplifierStatus(boolean isAmplifierOpened) {
        // Asking for the current state again does nothing, so open or close never runs twice in a
        // row.
        if (isAmplifierOpened == mIsAmplifierOpened) {
            Logger.i(TAG, "setAmplifierStatus::no need process");
            return;
        }

        Logger.i(TAG, "setAmplifierStatus::{0}", isAmplifierOpened);

        if (isAmplifierOpened) {
            openAmplifier();
        } else {
            closeAmplifier();
        }

        // The flag is stored even when openAmplifier returned early because the page container was
        // null.
        mIsAmplifierOpened = isAmplifierOpened;
    }

    /**
     * Zoom is reset so the magnifier works on the unzoomed page; the current item gets focus, list
     * scrolling is turned off and the helper opens on the page container.
     */
    private void openAmplifier() {
        // 打开放大镜时重置缩放
        resetScale();

        ViewGroup itemLayout = mEditorRecyclerView.getCurrentItemLayout();
        if (itemLayout != null) {
            itemLayout.requestFocus();
        }

        NotePageFitWindowLayout editorContainer = mEditorRecyclerView.getCurrentPageFitWindowLayout();
        if (editorContainer == null) {
            Logger.d(TAG, "setAmplifierStatus::editorContainer is null");
            return;
        }

        // 打开放大镜时，禁止滑动
        mEditorRecyclerView.setCanScrollOrNot(false);

        NotePageEntity pageData = mEditorRecyclerView.getCurrentNotePageEntity();
        // -1 is passed when the list has no current page entity.
        int pageColor = pageData != null ? pageData.getPageColor() : -1;

        mAmplifierHelper.open(editorContainer, pageColor);
    }

    private void closeAmplifier() {
        mAmplifierHelper.close();
        // Reports the scale the matrix holds after closing so scale observers can resync.
        notifyScaleObservers();

        // 关闭放大镜后，延时恢复滑动
        postDelayed(() -> mEditorRecyclerView.setCanScrollOrNot(true), ENABLE_SNAP_HELPER_DELAY_MILLIS);
    }

    private void resetScale() {
        // Through applyMatrix this also clears the keyboard offset.
        mMatrix.reset();
        applyMatrix();
    }

    private void initAmplifier() {
        AmplifierLayout layout = findViewById(R.id.amplifier);
        mAmplifierHelper = new AmplifierHelper(layout, this);
    }

    private void initDoubleClickGestureDetector() {
        mDoubleClickGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                Logger.d(TAG, "onDoubleTap");

                // 复位到原缩放
                resetMatrixWithAnimator();
                return true;
            }
        });
    }

    private void initScaleGestureDetector() {
        mScaleGestureDetector = new ScaleGestureDetector(getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    // Matrix and scale at the start of the pinch; each onScale starts again from
                    // this snapshot.
                    final Matrix startMatrix = new Matrix();

                    final float[] startValues = new float[9];

                    // 缩放前的缩放比
                    float startScale = 1.0f;

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        mMatrix.set(startMatrix);
                        // Worked example: startScale 2 and factor 1.2 give 2.4, inside the range,
                        // so the factor is applied around the focus; factor 2 gives 4, above 3, so
                        // 3/2 = 1.5 is applied and the scale becomes 3; factor 0.4 gives 0.8, so
                        // the matrix is reset.
                        float matrixScale = startScale * detector.getScaleFactor();

                        if (matrixScale <= SCALE_FACTOR_LIMIT_MIN) {
                            Logger.d(TAG, "onScale: reset");
                            mMatrix.reset();
                        } else if (matrixScale > SCALE_FACTOR_LIMIT_MAX) {
                            // 缩放系数n，缩放到3，应该postScale(3/start)
                            float value = SCALE_FACTOR_LIMIT_MAX / startScale;
                            mMatrix.postScale(value, value, detector.getFocusX(), detector.getFocusY());
                        } else {
                            mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                                    detector.getFocusX(), detector.getFocusY());
                        }

                        // Returning false tells the detector the event was not handled, so it
                        // keeps measuring from the span at the start and getScaleFactor stays
                        // cumulative, which is why startMatrix is reapplied each time; the view is
                        // updated later by the move handler.
                        return false;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        mIsScaledInCurrentEventSeries = true;
                        startMatrix.set(mMatrix);
                        startMatrix.getValues(startValues);
                        // The scale is taken from the X entry only, which assumes zoom is uniform.
                        startScale = startValues[0];
                        Logger.d(TAG, "onScaleBegin:{0}", startMatrix);

                        mEditorRecyclerView.prepareForScale();

                        // 开始缩放后，不能滑动
                        mEditorRecyclerView.setCanScrollOrNot(false);
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        Logger.d(TAG, "onScaleEnd:{0}", mMatrix);

                        // 缩放比不大于1时需要reset
                        float matrixScale = startScale * detector.getScaleFactor();

                        if (matrixScale <= SCALE_FACTOR_LIMIT_MIN) {
                            mMatrix.reset();
                            Logger.d(TAG, "onScaleEnd:reset");
                        }

                        // Reports the unclamped product, which can exceed 3 or fall below 1.
                        EventStatsReporter.getInstance().report(250, "{\"scale\":%f}",
                                startScale * detector.getScaleFactor());

                        // Later two-finger pans while zoomed start from this snapshot.
                        mMatrixOld.set(mMatrix);
                        super.onScaleEnd(detector);

                        notifyScaleObservers();
                    }
                });

        // 触控笔不触发缩放
        mScaleGestureDetector.setStylusScaleEnabled(false);
    }

    private void notifyScaleObservers() {
        // 通知关注缩放变换的代码
        mMatrix.getValues(mMatrixValues);

        // Only the X scale is sent to observers.
        float scaleX = mMatrixValues[0];
        Logger.d(TAG, "onScaleEnd:scaleX={0}", scaleX);
        EditSettings.get(this).notifyScaleChanged(scaleX);
    }

    private boolean isScaled() {
        mMatrix.getValues(mMatrixValues);
        // Pinches that end at or below 1 reset the matrix, so any scale above 1 means zoomed in.
        return mMatrixValues[0] > 1f;
    }

    private void fitBounds() {
        // Maps the view's corners through the matrix, then moves the content back so it covers the
        // whole view on each axis.
        float[] rect = new float[] {0, 0, getWidth(), getHeight()};
        float[] newRect = new float[rect.length];

        mMatrix.mapPoints(newRect, rect);

        float dx = 0;
        // Example with width 1000: edges mapped to 100 and 2100 both lie right of their bounds, dx
        // = min(100, 1100) = 100, and the content moves left 100; edges -1200 and 800 give dx =
        // max(-1200, -200) = -200 and a 200 px move right. When the content already covers the
        // view, the else branch leaves dx at 0.
        if (newRect[0] > rect[0] && newRect[2] > rect[2]) {
            // 内容右移，左侧露出空白
            dx = Math.min(newRect[0] - rect[0], newRect[2] - rect[2]);
        } else if (newRect[0] < rect[0] && newRect[2] < rect[2]) {
            // 内容左移，右侧露出空白
            dx = Math.max(newRect[0] - rect[0], newRect[2] - rect[2]);
        } else {
            Logger.d(TAG, "undefined status.");
        }

        float dy = 0;
        if (newRect[1] > rect[1] && newRect[3] > rect[3]) {
            // 内容下移，上方露出空白
            dy = Math.min(newRect[1] - rect[1], newRect[3] - rect[3]);
        } else if (newRect[1] < rect[1] && newRect[3] < rect[3]) {
            // 内容上移，下方露出空白
            dy = Math.max(newRect[1] - rect[1], newRect[3] - rect[3]);
        } else {
            Logger.d(TAG, "undefined status.");
        }

        // Negated because dx and dy measure the overshoot to remove.
        mMatrix.postTranslate(-dx, -dy);
    }

    private boolean isFocusInImageNote() {
        // Two-finger moves are ignored while focus is inside an image.
        return mEditorRecyclerView.getNoteManager().isPresent() && ((ImageNoteEditor)mEditorRecyclerView.getNoteManager()
                .get()).isFocusInImage();
    }

    private void updateHandwritingState(MotionEvent event) {
        if (event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
            return;
        }
        // getAction is compared unmasked, so pointer down and up events fall to default and leave
        // the flag as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mIsInHandwriting = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsInHandwriting = false;
                break;
            default:
                break;
        }
    }

    public boolean isInHandwriting() {
        return mIsInHandwriting;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Events from other tools, such as a mouse, are dropped and reach no child.
        if (event == null || !isHumanOperation(event)) {
            return false;
        }

        updateHandwritingState(event);

        // While the magnifier is open, zoom and pan handling is skipped entirely, but handwriting
        // state is still tracked.
        if (mIsAmplifierOpened) {
            return super.dispatchTouchEvent(event);
        }

        // Per-series flags are cleared only at the first finger down.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mIsScaledInCurrentEventSeries = false;
            mHasPointerDownInCurrentEventSeries = false;
        }

        // 文本状态时不处理双击
        // 缩放状态才做处理双击的相应操作
        if (!isTextMode() && isScaled() && !isChildConsumeThisSequence()
                && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            mDoubleClickGestureDetector.onTouchEvent(event);
        }


        // 只要有滑动就不启动缩放手势识别
        if (!isScrolling() && event.getPointerCount() == TWO_POINTER && !isChildConsumeThisSequence()) {
            mScaleGestureDetector.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handleActionPointerDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                break;

            default:
                break;
        }

        // The event is always passed on to the children after local handling.
        return super.dispatchTouchEvent(event);
    }

    private boolean isHumanOperation(MotionEvent event) {
        int innermostTool = event.getToolType(0);
        return innermostTool == MotionEvent.TOOL_TYPE_STYLUS || innermostTool == MotionEvent.TOOL_TYPE_FINGER;
    }

    private boolean isScrolling() {
        // Both are needed: the list must report an active scroll and a delta larger than 20 px on
        // some axis.
        return mIsRecyclerViewScrolling && (Math.abs(mScrollY) > IGNORE_SCROLL
                || Math.abs(mScrollX) > IGNORE_SCROLL);
    }

    private boolean isTextMode() {
        return EditSettings.get(this).getEditMode() == EditMode.TEXT;
    }

    private boolean isChildConsumeThisSequence() {
        // 子视图消费本次事件序列时，不处理滑动和缩放
        return EditSettings.get(this).isChildConsumingEvents();
    }

    private void handleActionDown(MotionEvent event) {
        mActionDownX = event.getX();
        mActionDownY = event.getY();

        mOnePointerMoveDistanceX = 0;
        mOnePointerMoveDistanceY = 0;

        // EditSettings is told about each new touch series.
        EditSettings.get(this).onTouchDown();
    }

    private void handleActionPointerDown(MotionEvent event) {
        // Only the second finger counts; a third finger does not move the pinch midpoint or the
        // snapshot.
        if (event.getPointerCount() != TWO_POINTER) {
            return;
        }

        // 标记本次事件序列中按下了两指
        mHasPointerDownInCurrentEventSeries = true;

        mSecPointerDownCenterX = (event.getX(0) + event.getX(1)) / HALF_VALUE;
        mSecPointerDownCenterY = (event.getY(0) + event.getY(1)) / HALF_VALUE;
        mMatrixOld.set(mMatrix);
    }

    private void handleActionMove(MotionEvent event) {
        if (isChildConsumeThisSequence()) {
            return;
        }

        // The scroll direction is chosen only before any scroll or pinch starts; after that the
        // last decision holds.
        if (!isScaling() && !isScrolling() && !mIsScaledInCurrentEventSeries) {
            setScrollAngle(event);
        }

        // A single-finger drag pans only when zoomed and no second finger landed in this series.
        if (event.getPointerCount() == ONE_POINTER && isScaled() && !mHasPointerDownInCurrentEventSeries) {
            handleOnePointerActionMove(event);
            return;
        }

        // From here on, only two-finger moves outside an image are handled.
        if (event.getPointerCount() != TWO_POINTER || isFocusInImageNote()) {
            return;
        }

        if (isScaling()) {
            handleActionMoveOnScaling(event);
            return;
        }

        // Two fingers that are not pinching move the zoomed content.
        if (isScaled()) {
            handleActionMoveOnScaled(event);
        }
    }

    private boolean isScaling() {
        return mScaleGestureDetector.isInProgress();
    }

    private void handleOnePointerActionMove(MotionEvent event) {
        // Order matters: translate, clamp to bounds, then push to the view.
        addOnePointerTranslationToMatrix(event);
        fitBounds();
        applyMatrix();
    }

    /**
     * 按单指相对上次移动的增量平移矩阵
     */
    private void addOnePointerTranslationToMatrix(MotionEvent event) {
        // Example: down at x 100, moves to 110 then 125; the first move adds 10, the second adds
        // 25 - 10 = 15, 25 in total.
        float distanceX = event.getX() - mActionDownX;
        float distanceY = event.getY() - mActionDownY;

        float dx = distanceX - mOnePointerMoveDistanceX;
        float dy = distanceY - mOnePointerMoveDistanceY;
        mMatrix.postTranslate(dx, dy);
        Logger.d(TAG, "addOnePointerTranslationToMatrix:dx={0},dy={1}", dx, dy);

        // 更新移动距离，以供下次使用
        mOnePointerMoveDistanceX = distanceX;
        mOnePointerMoveDistanceY = distanceY;
    }

    private void handleActionMoveOnScaling(MotionEvent event) {
        Logger.d(TAG, "handleActionMoveOnScaling");
        // mMatrix already holds this event's pinch result from startMatrix, so the midpoint shift
        // is added on top and zoom and pan follow the fingers together.
        addTranslationToMatrix(event);
        fitBounds();
        applyMatrix();
    }

    private void handleActionMoveOnScaled(MotionEvent event) {
        Logger.d(TAG, "handleActionMoveOnScaled");
        // Restarting from the snapshot makes dx and dy the total shift since the second finger
        // landed.
        mMatrix.set(mMatrixOld);
        addTranslationToMatrix(event);
        fitBounds();
        applyMatrix();
    }

    private void addTranslationToMatrix(MotionEvent event) {
        // dx and dy are how far the two-finger midpoint has moved since the second finger landed.
        float centerX = (event.getX(0) + event.getX(1)) / HALF_VALUE;
        float centerY = (event.getY(0) + event.getY(1)) / HALF_VALUE;
        float dx = centerX - mSecPointerDownCenterX;
        float dy = centerY - mSecPointerDownCenterY;
        mMatrix.postTranslate(dx, dy);
        Logger.d(TAG, "addTranslationToMatrix:dx={0},dy={1}", dx, dy);
    }

    private void setScrollAngle(MotionEvent event) {
        // Converts the drag since ACTION_DOWN into an angle from the horizontal, rounded to whole
        // degrees in -90..90, and turns list scrolling on or off by direction.
        boolean isReachHorizontalTopOrRightSlidingArea = EditSettings.get(this).isReachHorizontalTopOrRightSlidingArea();
        BigDecimal distanceX = new BigDecimal(event.getX() - mActionDownX);
        BigDecimal distanceY = new BigDecimal(event.getY() - mActionDownY);
        BigDecimal xMultiplyWithX = BigDecimal.valueOf(distanceX.floatValue() * distanceX.floatValue());
        BigDecimal yMultiplyWithY = BigDecimal.valueOf(distanceY.floatValue() * distanceY.floatValue());
        BigDecimal square = BigDecimal.valueOf(Math.sqrt(xMultiplyWithX.floatValue() + yMultiplyWithY.floatValue()));
        BigDecimal radian = new BigDecimal(0);
        // With no movement the angle stays 0, which allows scrolling in the normal case and blocks
        // it in the sliding area.
        if (square.floatValue() != 0) {
            // Example: dx 30, dy 40 give distance 50 and asin(0.8) of about 53 degrees, so
            // scrolling is off in both branches.
            radian = new BigDecimal(Math.round((float) (Math.asin(distanceY.floatValue() / square.floatValue())
                    / Math.PI * 180)));
        }

        // 根据滑动角度决定是否允许列表滑动
        if (isReachHorizontalTopOrRightSlidingArea) {
            // Inside the top or right sliding area, only a mostly vertical drag (above 60 degrees)
            // scrolls the list.
            if (Math.abs(radian.intValue()) > VERTICAL_MINIMUM_ANGLE) {
                mEditorRecyclerView.setCanScrollOrNot(true);
            } else {
                mEditorRecyclerView.setCanScrollOrNot(false);
            }
        } else {
            // Elsewhere, only a mostly horizontal drag (below 30 degrees) scrolls the list.
            if (Math.abs(radian.intValue()) < HORIZONTAL_MINIMUM_ANGLE) {
                mEditorRecyclerView.setCanScrollOrNot(true);
            } else {
                mEditorRecyclerView.setCanScrollOrNot(false);
            }
        }
    }

    /**
     * 输入法弹起时，mInnerView修正页面位置
     */
    public void setTranslationOffsetY(int translateOffsetY) {
        // A zero offset is ignored, so it never changes the stored total.
        if (translateOffsetY == 0) {
            Logger.d(TAG, "translateOffsetY is 0");
            return;
        }
        // The total grows even when the inner view is missing, so a later reset still undoes it.
        mKeyBoardTranslationY += translateOffsetY;
        if (mInnerView == null) {
            return;
        }
        float translationY = mInnerView.getTranslationY();
        float newTranslationY = translationY + translateOffsetY;
        Logger.d(TAG, "doTranslationToMatrix begin translationY:{0}", newTranslationY);
        // Both the matrix and the view's translationY get the offset here without applyMatrix,
        // which would clear the stored total.
        mMatrix.postTranslate(0, translateOffsetY);
        mMatrix.getValues(mMatrixValues);
        mInnerView.setTranslationY(newTranslationY);
        EditSettings.get(this).updateMatrix(mMatrix);
    }

    /**
     * 输入法收起时，mInnerView复位
     */
    public void resetTranslationYOnKeyboardHide() {
        Logger.d(TAG, "resetTranslationYOnKeyboardHide mKeyBoardTranslationY:{0}", mKeyBoardTranslationY);
        // Undoes only the offsets added since the last applyMatrix or configuration change.
        setTranslationOffsetY(-mKeyBoardTranslationY);
    }

    private void applyMatrix() {
        mMatrix.getValues(mMatrixValues);

        float scaleX = mMatrixValues[0];
        float scaleY = mMatrixValues[4];

        // The matrix scales about the top-left corner; getTrans converts its translation into the
        // view translation needed for the same result when the view scales about its centre.
        float translationX = getTrans(scaleX, mMatrixValues[2], getWidth());
        float translationY = getTrans(scaleY, mMatrixValues[5], getHeight());

        mInnerView.setScaleX(scaleX);
        mInnerView.setScaleY(scaleY);

        mInnerView.setTranslationX(translationX);
        mInnerView.setTranslationY(translationY);

        EditSettings.get(this).updateMatrix(mMatrix);

        // The view position now comes wholly from the matrix, so stored keyboard offsets no longer
        // apply.
        mKeyBoardTranslationY = 0;
    }

    /**
     * 求缩放时，sx, sy导致的tx，ty
     *
     * @param scale sx，或sy
     * @param trans tx，或ty
     * @param size width或height
     * @return 缩放后的tx，ty
     *
     * @see HiNoteContentLayout#resetMatrixWithAnimator()
     * @see HiNoteContentLayout#applyMatrix()
     */
    private float getTrans(float scale, float trans, int size) {
        // Example: scale 2, width 1000, tx -500 gives -500 + 1 x 1000 / 2 = 0; scaling about the
        // centre already moves the left edge to -500. The half is rounded half up to two decimals.
        return trans
                + BigDecimal.valueOf(scale - 1).multiply(BigDecimal.valueOf(size))
                .divide(BigDecimal.valueOf(HALF_VALUE), DIVIDE_SCALE, RoundingMode.HALF_UP)
                .floatValue();
    }

    /**
     * The view animates from its current zoom and pan to none over 300 ms.
     */
    private void resetMatrixWithAnimator() {
        mMatrix.getValues(mMatrixValues);

        float scaleX = mMatrixValues[0];
        float scaleY = mMatrixValues[4];

        float translationX = getTrans(scaleX, mMatrixValues[2], getWidth());
        float translationY = getTrans(scaleY, mMatrixValues[5], getHeight());

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mInnerView, "scaleX", new float[] {scaleX, 1});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mInnerView, "scaleY", new float[] {scaleY, 1});

        ObjectAnimator animatorMx = ObjectAnimator.ofFloat(mInnerView, "translationX",
                new float[] {translationX, 0});
        ObjectAnimator animatorMy = ObjectAnimator.ofFloat(mInnerView, "translationY",
                new float[] {translationY, 0});

        animatorSet.setDuration(RESET_MATRIX_ANIMATOR_DURATION);
        animatorSet.play(animatorX).with(animatorY)
                .with(animatorMx).with(animatorMy);
        animatorSet.start();

        // 重置矩阵并同步
        mMatrix.reset();
        EditSettings.get(this).updateMatrix(mMatrix);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change drops zoom and keyboard offset, closes any open magnifier and
        // confirms the lasso.
        resetScale();

        mKeyBoardTranslationY = 0;

        // 关闭放大镜
        closeAmplifierIfOpened();

        // 配置变化后，对套索进行确认
        mEditorRecyclerView.getStylusView().ifPresent(HiNoteStylusView::confirmLasso);
    }

    private void closeAmplifierIfOpened() {
        // Whether the magnifier is open is read from EditSettings, and closing is requested with
        // an event on the default EventBus.
        if (EditSettings.get(this).isAmplifierOpened()) {
            EventBus.getDefault().post(new AmplifierEvent(3));
        }
    }

    public void doScrollByForRecyclerView(int distance) {
        // Scrolling is forwarded to the list.
        mEditorRecyclerView.doScrollBy(distance);
    }

    public void setContentBackground(int color) {
        this.setBackgroundColor(color);
    }

    /**
     * Callbacks from the list keep the scroll state that isScrolling and the detector gating read.
     */
    private class ScrollListenerImpl implements EditorRecyclerView.ScrollListener {
        @Override
        public void onScrolling(int deltaX, int deltaY) {
            Logger.d(TAG, "onScrolling:dy={0}", deltaY);
            mScrollY = deltaY;
            mScrollX = deltaX;
        }

        @Override
        public void onScrollBegin() {
            Logger.d(TAG, "scroll begin");
            mIsRecyclerViewScrolling = true;
        }

        @Override
        public void onScrollEnd() {
            Logger.d(TAG, "scroll end");
            mIsRecyclerViewScrolling = false;
            // At the end of a scroll, list scrolling is turned off again, so the next series must
            // re-enable it through setScrollAngle.
            mEditorRecyclerView.setCanScrollOrNot(false);
        }
    }
}
