/*
 * Hosts a note page's content view and a front view (the topmost child) and decides which one
 * receives each touch gesture, while also painting a composite page background behind them.
 * Touches pass through dispatchTouchEvent, which either uses plain FrameLayout dispatch (amplifier
 * mode), sends them straight to the content view (editor not yet initialised), or hands them to a
 * per-gesture state machine. That state machine also acts as the GestureDetectProxy listener, so
 * its callbacks can redirect the gesture to the front view, to an AI editing assistant, or to a
 * paste menu. For the background, callers report visible-area changes, which are clipped to the
 * scaled page, throttled, and forwarded to the composite drawer and the stylus view.
 * setCompositeDrawer and setPageEditor must be called before the background and long-press
 * features do anything.
 */
package com.huawei.hinote.edit.view.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.SystemMouseUtils;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.clipboard.ClipBoardManager;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;
import com.huawei.hinote.edit.draw.composite.CompositeDrawer;
import com.huawei.hinote.edit.editor.pad.GestureDetectProxy;
import com.huawei.hinote.edit.editor.page.PageEditor;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.stylus.pad.ai.business.IAiAssistant;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.hinote.edit.ui.NotePageElementLayout;
import com.huawei.hinote.edit.utils.WordThinkUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * The layout must contain a child with id note_content, which becomes contentView. The last child
 * at each ACTION_DOWN is treated as the front view.
 */
public class NotePageEditContainer extends FrameLayout {
    private static final String TAG = "NotePageEditContainer";

    /**
     * With a stylus, long-press paste is refused while the editor is in any of these modes (see
     * canLongPress).
     */
    private static final List<NoteEditMode> stylusOperatingModes =
            Arrays.asList(NoteEditMode.PEN,
                    NoteEditMode.PENCIL,
                    NoteEditMode.MARK_PEN,
                    NoteEditMode.ONE_STROKE_SHAPING);

    /**
     * One dispatcher instance holds the routing state for the current gesture. The long-press
     * subclass is the one in use.
     */
    private final MyDispatcher dispatcher = new MyDispatcherSupportLongPress();
    private PageEditor pageEditor;
    private View contentView;
    /**
     * Refreshed to the topmost child on every ACTION_DOWN. An AI long press replaces it with the
     * stylus_view child for the rest of that gesture.
     */
    private View frontView;
    /**
     * True only when the down event's first pointer is a mouse-button tool and the topmost child
     * is not contentView. When false, the ready state feeds only the front view.
     */
    private boolean needCustomDispatch;
    @Nullable
    private CompositeDrawer compositeDrawer;
    /**
     * Multiplies the view's width and height to bound the visible rect, and is passed to the
     * drawer as the bitmap scale for visible-area updates.
     */
    private float viewScale = 1.0f;
    private GestureDetectProxy gestureDetectProxy;
    /**
     * When true, touches skip the dispatcher entirely, and full-window background scale rises from
     * 0.5 to 1.
     */
    private boolean isAmplifier;
    private boolean isFullWindow;

    /**
     * The last rect sent to the drawer. Together with lastDrawTime it lets updateVisibleAreaBkg
     * drop a repeat of the same rect.
     */
    private final Rect amplifierRect = new Rect();
    /**
     * The visible rect from the previous updateStyleArea call. Each new rect's edge differences
     * against it feed the four move distances.
     */
    private final Rect lastStyleRect = new Rect();
    private final Rect styleRect = new Rect();

    /**
     * Running sums of how far each edge has moved since the stylus view was last asked to
     * invalidate. They reset to zero only when that request is actually made.
     */
    private int leftMoveDistance;
    private int topMoveDistance;
    private int rightMoveDistance;
    private int bottomMoveDistance;
    /**
     * Wall-clock millisecond time of the last visible-rect push to the drawer, from either update
     * path.
     */
    private long lastDrawTime;

    public NotePageEditContainer(@NonNull Context context) {
        super(context);
    }

    public NotePageEditContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NotePageEditContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * contentView is looked up once here. The content dispatch paths call it directly, so the
     * child must exist after inflation.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();

        contentView = findViewById(R.id.note_content);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks the drawer to refresh once the view is back in a window.
        if (compositeDrawer != null) {
            compositeDrawer.invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (compositeDrawer != null) {
            compositeDrawer.requestRedraw();
        }
    }

    /**
     * Checks run in a fixed order. A null event or a disabled EditContext consumes nothing.
     * Amplifier mode uses standard dispatch. An uninitialised editor that claims the event routes
     * it to content. Only then does the gesture state machine see the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        EditContext editContext = EditContext.fromView(this);
        if (!editContext.isEnabled()) {
            return false;
        }
        if (HiNoteUtils.isCompositeDebugEnabled() && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Debug-only: on each down, logs how many children the content view has, or 0 when it
            // is not a ViewGroup.
            int count = contentView instanceof ViewGroup ? ((ViewGroup) contentView).getChildCount() : 0;
            Logger.logDebugFormatted(TAG, "actionDown elementView size={0}", count);
        }

        if (isAmplifier) {
            // The dispatcher's state and flags are not updated for gestures handled here.
            return super.dispatchTouchEvent(ev);
        }
        // Only when the editor is still NOT_INIT and its handleMotionEvent returns true. The
        // result then comes from the content view alone.
        if (pageEditor != null && pageEditor.getEditMode() == NoteEditMode.NOT_INIT &&
                pageEditor.handleMotionEvent(ev)) {
            return contentView.dispatchTouchEvent(ev);
        }

        return dispatcher.dispatchTouchEvent(ev);
    }

    private boolean isAiInEdit() {
        IAiAssistant aiAssistant = getAssistant();
        return aiAssistant != null && aiAssistant.isInEditMode();
    }

    /**
     * Example: with three children whose last is the stylus view and a mouse down,
     * needCustomDispatch becomes true; a finger down gives false. With no children,
     * needCustomDispatch becomes false but frontView keeps its previous value.
     */
    private void checkIfNeedCustomDispatch(MotionEvent event) {
        int childCount = getChildCount();
        if (childCount > 0) {
            frontView = getChildAt(childCount - 1);
            needCustomDispatch = frontView != contentView
                    && SystemMouseUtils.isMouseButtonType(event.getToolType(0));
        } else {
            needCustomDispatch = false;
        }
        String frontViewName = frontView == null ? "null" : frontView.getClass().getSimpleName();
        Logger.logDebugFormatted(TAG, "isNeedCustomDispatch={0},"
                + "mFrontView={1}", needCustomDispatch, frontViewName);
    }

    /**
     * Runs only because setCompositeDrawer calls setWillNotDraw(false). The background is painted
     * before children, so it sits beneath them.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCompositeBkg(canvas);
    }

    /**
     * A ThumbnailCanvas gets the element snapshot and stylus thumbnail instead of the normal child
     * drawing pass.
     */
    protected void dispatchDraw(Canvas canvas) {
        if (canvas instanceof ThumbnailCanvas) {
            drawElements((ThumbnailCanvas) canvas);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Lets callers paint the same composite background onto their own canvas. A null canvas is
     * ignored.
     */
    public void drawBkg(Canvas canvas) {
        if (canvas != null) {
            drawCompositeBkg(canvas);
        }
    }

    /**
     * Keeps the drawer's size in step with the view.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (compositeDrawer != null) {
            compositeDrawer.setSize(w, h);
        }
    }

    /**
     * A null argument keeps the current drawer. A new drawer immediately gets the scale for the
     * current e-ink, window and amplifier state.
     */
    public void setCompositeDrawer(CompositeDrawer compositeDrawer) {
        if(compositeDrawer != null) {
            this.compositeDrawer = compositeDrawer;
            this.compositeDrawer.setScale(getBkgBitmapScale());
            setWillNotDraw(false);
        }
    }

    public void setPageEditor(PageEditor pageEditor) {
        this.pageEditor = pageEditor;
    }

    /**
     * Forwards the flag as the drawer's background visibility.
     */
    public void setScrollOverSpeed(boolean scrollOverSpeed) {
        if (compositeDrawer != null) {
            compositeDrawer.setBackgroundVisible(scrollOverSpeed);
        }
    }

    public void setViewScale(float scale) {
        Logger.logDebugFormatted(TAG, "setViewScale={0}", scale);
        viewScale = scale;
    }

    /**
     * Pushes an amplifier-driven visible rect straight to the drawer with the caller's scale.
     * Recording the rect and time makes a matching updateVisibleAreaBkg within 100 ms a no-op. A
     * null rect, a non-positive scale, or no drawer returns before anything is recorded.
     */
    public void updateViewForAmplifier(Rect amplifierRect, float bitmapScale) {
        if (amplifierRect == null || bitmapScale <= 0) {
            Logger.logWarnWithTag(TAG, "updateViewForAmplifier rect null");
            return;
        }
        if (compositeDrawer == null) {
            return;
        }
        this.amplifierRect.set(amplifierRect);
        lastDrawTime = System.currentTimeMillis();
        compositeDrawer.updateVisibleRect(bitmapScale, amplifierRect);
    }

    /**
     * Sets the drawer size independently of onSizeChanged. Ignored when no drawer is set.
     */
    public void updateCompositeSize(int width, int height) {
        if (compositeDrawer == null) {
            return;
        }
        compositeDrawer.setSize(width, height);
    }

    /**
     * Steps in order: stop if updates are disabled, compute and clip the visible rect, accumulate
     * stylus move distances, skip a repeat, then push the rect to the drawer. updateStyleArea runs
     * before the repeat and drawer checks, so the stylus view can be invalidated even when the
     * drawer call is skipped.
     */
    public void updateVisibleAreaBkg(boolean isForceUpdateAllArea) {
        if (!updateEnabled) {
            return;
        }
        // Filled in by getLocalVisibleRect inside isValidArea and then clipped in place.
        Rect rect = new Rect();
        if (!isValidArea(rect)) {
            Logger.logDebugFormatted(TAG, "updateVisibleAreaBkg rect invalid");
            return;
        }
        updateStyleArea(rect, isForceUpdateAllArea);

        long currentDrawTime = System.currentTimeMillis();
        // Example: a rect equal to amplifierRect arriving 80 ms after the last push is dropped. At
        // 101 ms, or with any different rect, it goes through. The 100 ms bound is inclusive.
        boolean isRedundant = currentDrawTime - lastDrawTime <= 100
                && rect.equals(amplifierRect);

        if (isRedundant) {
            Logger.logDebugFormatted(TAG, "updateVisibleAreaBkg isRedundant");
            return;
        }

        if (compositeDrawer == null) {
            return;
        }

        // Records the pushed rect and time for the next repeat check.
        amplifierRect.set(rect);
        lastDrawTime = System.currentTimeMillis();
        compositeDrawer.updateVisibleRect(viewScale, rect);

    }

    /**
     * Re-derives the drawer scale, because window mode changes getBkgBitmapScale.
     */
    public void setIsFullWindow(boolean isFullWindow){
        this.isFullWindow = isFullWindow;
        if(compositeDrawer != null){
            compositeDrawer.setScale(getBkgBitmapScale());
        }
    }

    public void setAmplifier(boolean amplifier) {
        Logger.logDebugFormatted(TAG, "setAmplifier {0}", amplifier);
        // An unchanged value returns early, so the drawer is not rescaled needlessly.
        if (this.isAmplifier == amplifier) {
            return;
        }
        this.isAmplifier = amplifier;
        if (compositeDrawer != null) {
            compositeDrawer.setScale(getBkgBitmapScale());
        }
    }

    /**
     * Decision order: e-ink mode always gives 1. Otherwise a non-full window gives 0.25 whatever
     * the amplifier state. A full window gives 1 with the amplifier on and 0.5 with it off.
     */
    private float getBkgBitmapScale() {
        if (ScreenUtils.isEInkMode()) {
            return 1f;
        }
        if (!isFullWindow) {
            return 0.25f;
        }
        return isAmplifier ? 1f : 0.5f;
    }

    /**
     * Fails when the view has no locally visible part or when clipping leaves an empty or
     * degenerate area. On success, rect holds the clipped area.
     */
    private boolean isValidArea(Rect rect) {
        if (!getLocalVisibleRect(rect)) {
            Logger.logDebugFormatted(TAG, "isValidArea view invisible");
            return false;
        }

        if (!clipToVisibleArea(rect)) {
            Logger.logDebugFormatted(TAG, "isValidArea ignore this draw");
            return false;
        }

        return true;
    }

    /**
     * Negative left or top is shifted to 0, which moves the whole rect and keeps its size. Right
     * and bottom are then clamped to the scaled view size. Example: width 1000, height 2000,
     * viewScale 0.5 gives max 500x1000. Rect (-20,100,600,900) shifts to (0,100,620,900), then
     * clamps to (0,100,500,900), which is valid.
     */
    private boolean clipToVisibleArea(Rect visibleRect) {
        if (visibleRect.left < 0) {
            visibleRect.offset(-visibleRect.left, 0);
        }
        if (visibleRect.top < 0) {
            visibleRect.offset(0, -visibleRect.top);
        }

        int maxX = (int) (getWidth() * viewScale);
        int maxY = (int) (getHeight() * viewScale);
        // A negative scale makes the limits negative, and the area is rejected.
        if (maxX < 0 || maxY < 0) {
            return false;
        }

        if (maxX < visibleRect.right) {
            visibleRect.right = maxX;
        }

        if (maxY < visibleRect.bottom) {
            visibleRect.bottom = maxY;
        }

        int bitmapWidth = (int) (viewScale * getWidth());
        int bitmapHeight = (int) (viewScale * getHeight());
        // Rejects an empty result and a zero-sized scaled page, such as a view not yet laid out or
        // a viewScale of 0.
        if (visibleRect.width() <= 0
                || visibleRect.height() <= 0
                || bitmapWidth <= 0
                || bitmapHeight <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Each call adds the edge deltas between the new rect and the previous one to the running
     * sums, then remembers the new rect. Example: previous (0,0,500,900) and new (0,300,500,1200)
     * add 300 to both top and bottom. That reaches the 240 threshold, so the stylus view is asked
     * to invalidate this rect and the sums reset.
     */
    private void updateStyleArea(Rect styleRect, boolean isForceUpdateAllArea) {
        this.styleRect.set(styleRect);
        leftMoveDistance = leftMoveDistance + this.styleRect.left - lastStyleRect.left;
        topMoveDistance = topMoveDistance + this.styleRect.top - lastStyleRect.top;
        rightMoveDistance = rightMoveDistance + this.styleRect.right - lastStyleRect.right;
        bottomMoveDistance = bottomMoveDistance + this.styleRect.bottom - lastStyleRect.bottom;
        Logger.logDebugFormatted(TAG, "updateStyleArea->leftMoveDistance={0},"
                + "topMoveDistance={1},rightMoveDistance={2},"
                + "bottomMoveDistance={3},isForceUpdateAllArea={4}",
                leftMoveDistance, topMoveDistance, rightMoveDistance,
                bottomMoveDistance, isForceUpdateAllArea);
        lastStyleRect.set(this.styleRect);

        int threshold = 240;
        // A forced update bypasses the threshold. Without a page editor or stylus view, nothing is
        // invalidated and the sums keep growing.
        if (Math.abs(leftMoveDistance) >= threshold || Math.abs(topMoveDistance) >= threshold
                || Math.abs(rightMoveDistance) >= threshold || Math.abs(bottomMoveDistance) >= threshold
                || isForceUpdateAllArea) {
            if (pageEditor != null) {
                IStylusView stylusView = pageEditor.getStylusView();
                if (stylusView != null) {
                    leftMoveDistance = 0;
                    topMoveDistance = 0;
                    rightMoveDistance = 0;
                    bottomMoveDistance = 0;
                    long startTime = System.currentTimeMillis();
                    stylusView.invalidateRegion(this.styleRect, isForceUpdateAllArea);
                    Logger.logDebugFormatted(TAG, "stylus.moveNotifyUpdateArea time is {0}ms",
                            System.currentTimeMillis() - startTime);
                }
            }
        }
    }

    /**
     * Returns null when there is no page editor or it has no AI assistant.
     */
    private IAiAssistant getAssistant() {
        return Optional.ofNullable(pageEditor)
                .flatMap(PageEditor::getAiAssistant)
                .orElse(null);
    }

    /**
     * Logs and skips the draw when no drawer has been set.
     */
    private void drawCompositeBkg(Canvas canvas) {
        Logger.logInfoFormatted(TAG, "drawCompositeBkg");
        if (compositeDrawer == null) {
            Logger.logWarnWithTag(TAG, "mCompositeDrawer is null");
            return;
        }
        compositeDrawer.draw(canvas);
    }

    /**
     * Scans the children and stops once both an IStylusView and a NotePageElementLayout have been
     * seen. The element snapshot is drawn first, then the stylus thumbnail, so strokes land on top
     * of elements.
     */
    private void drawElements(ThumbnailCanvas canvas) {
        View revisionLayout = null;
        IStylusView stylusView = null;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof IStylusView) {
                stylusView = (IStylusView)child;
            }
            if (child instanceof NotePageElementLayout) {
                revisionLayout = child;
            }
            if (stylusView != null && revisionLayout != null) {
                break;
            }
        }
        if (revisionLayout != null) {
            ((NotePageElementLayout)revisionLayout).drawSnapshot(canvas);
        }
        if (stylusView != null) {
            stylusView.drawThumbnail(canvas);
        }
    }

    /**
     * Only finger touches can start AI editing. An absent or disabled assistant, unsupported
     * thinking, or mask model gives CAN_NOT_EDIT. An assistant that is currently writing gives
     * BUSY, which is checked before the thinking support checks. Otherwise the assistant's
     * onStylusTouch decides between CAN_EDIT and CAN_NOT_EDIT.
     */
    private EditStatus getEditStatus(MotionEvent event) {
        if (event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
            return EditStatus.CAN_NOT_EDIT;
        }

        IAiAssistant aiAssistant = getAssistant();
        if (aiAssistant == null) {
            return EditStatus.CAN_NOT_EDIT;
        }

        if (!aiAssistant.isAiEnabled()) {
            return EditStatus.CAN_NOT_EDIT;
        }

        if (aiAssistant.isWriting()) {
            return EditStatus.BUSY;
        }

        if (WordThinkUtils.isUnSupportThink()) {
            return EditStatus.CAN_NOT_EDIT;
        }

        if (WordThinkUtils.isMaskModel()) {
            return EditStatus.CAN_NOT_EDIT;
        }

        return aiAssistant.onStylusTouch(event) ? EditStatus.CAN_EDIT : EditStatus.CAN_NOT_EDIT;
    }

    /**
     * Per-gesture routing state machine. READY feeds content and front while each keeps accepting.
     * PREEMPTING cancels the front and hands the gesture to content, becoming PREEMPTED (content
     * only). REJECTING cancels content and keeps the front, becoming REJECTED (front only) or
     * DISCARD (nothing consumed). INTERRUPT consumes everything without forwarding. Each down
     * resets the state to READY.
     */
    private abstract class MyDispatcher implements GestureDetectProxy.GestureListener {
        static final int STATE_READY = 0;
        static final int STATE_PREEMPTING = 1;
        static final int STATE_PREEMPTED = 2;
        static final int STATE_REJECTING = 3;
        static final int STATE_REJECTED = 4;
        static final int STATE_DISCARD = 5;
        static final int STATE_INTERRUPT = 6;

        /**
         * Each flag stays true only while its target keeps returning true. Once false, that target
         * receives no more events in the gesture.
         */
        private boolean frontDispatching = false;
        private boolean contentDispatching = false;
        protected int preemptState = STATE_READY;
        /**
         * Set in handleDown when the AI assistant is already editing or the touch can start an AI
         * edit. It gates both AI long press and AI scrolling.
         */
        private boolean stylusCanLongPress = false;
        private boolean inAiArrangement = false;
        /**
         * Once set by an AI long press, every later event of the gesture is consumed after the
         * gesture proxy sees it, bypassing the state routing. Cleared in handleDown.
         */
        private boolean longPressHandled = false;
        private EditStatus editStatus = EditStatus.CAN_NOT_EDIT;

        /**
         * Maps a state constant to a readable name for debug logs.
         */
        @NonNull
        private String getStateName(int state) {
            switch (state) {
                case STATE_READY: {
                    return "ready";
                }
                case STATE_PREEMPTING: {
                    return "preempting";
                }
                case STATE_PREEMPTED: {
                    return "preempted";
                }
                case STATE_REJECTING: {
                    return "rejecting";
                }
                case STATE_REJECTED: {
                    return "rejected";
                }
                case STATE_DISCARD: {
                    return "discard";
                }
                case STATE_INTERRUPT: {
                    return "interrupt";
                }
                default: {
                    Logger.logWarnWithTag(TAG, "unknown state");
                    return "unknown";
                }
            }
        }

        @Override
        public boolean handleDown(View view, MotionEvent event) {
            longPressHandled = false;
            boolean isInAi = isAiInEdit();
            editStatus = getEditStatus(event);
            stylusCanLongPress = isInAi || editStatus == EditStatus.CAN_EDIT;
            Logger.logInfoFormatted(TAG, "onDown mIsStylusCanLongPress={0},isAiArrangement={1}",
                    stylusCanLongPress, isInAi);
            if (stylusCanLongPress) {
                inAiArrangement = false;
                preemptState = STATE_REJECTED;
                frontDispatching = true;
                contentDispatching = false;
            } else {
                preemptState = STATE_READY;
                frontDispatching = true;
                contentDispatching = true;
            }
            return true;
        }

        /**
         * Any brush mode other than 11 makes the presenter enter quick pen mode before AI editing
         * begins.
         */
        private static void dismissSubToolBar(SubToolBarPresenter subToolBarPresenter) {
            if (subToolBarPresenter.getBrushMode() != 11) {
                subToolBarPresenter.quickEntryPenMode();
            }
        }

        @Override
        public boolean handleLongPress(View view, MotionEvent event) {
            Logger.logInfoFormatted(TAG, "onLongPress");
            if (WordThinkUtils.isSpecialToolBarItem(WordThinkUtils.getPadToolBarStatus(getContext()))) {
                Logger.logDebugFormatted(TAG, "cannot longPress in eraser mode");
                return false;
            }

            if (!stylusCanLongPress) {
                Logger.logDebugFormatted(TAG, "cannot longPress on stylus");
                if (editStatus == EditStatus.BUSY
                        && !EditContext.from(getContext()).isEditing()
                        && !canLongPress(event)) {
                    ToastUtils.showShortToastRes(getContext(),
                            com.huawei.hinote.edit.R.string.hinote_edit_abnormal);
                }
                return false;
            }
            IAiAssistant aiAssistant = getAssistant();
            if (aiAssistant == null) {
                Logger.logWarnWithTag(TAG, "assistant null");
                return false;
            }

            EditContext.from(getContext()).getSubToolBarPresenter()
                    .ifPresent(NotePageEditContainer.MyDispatcher::dismissSubToolBar);
            // frontView is switched to the stylus view so the cancel reaches it, and later front
            // dispatches in this gesture go there.
            frontView = findViewById(R.id.stylus_view);
            frontView.dispatchTouchEvent(MotionEventUtils.obtainCancelEvent(event));
            aiAssistant.enterEditMode();
            aiAssistant.onEditTouchEvent(event);
            inAiArrangement = aiAssistant.isInEditMode();
            Logger.logDebugFormatted(TAG, "onLongPress isInAiArrangement={0}", inAiArrangement);
            // The report and pending-action mark happen only when the assistant actually entered
            // edit mode.
            if (inAiArrangement) {
                HiNoteReportManager.getInstance().reportEvent(385);
                EditContext.from(getContext()).markPendingAction();
            }
            // Set even when edit mode was not entered, so the rest of the gesture is still
            // consumed.
            longPressHandled = true;
            return inAiArrangement;
        }

        @Override
        public boolean handleSingleTapUp(View view, MotionEvent event) {
            return false;
        }

        @Override
        public boolean isSupportLongPressScroll() {
            return stylusCanLongPress && inAiArrangement;
        }

        @Override
        public boolean handleScroll(View view, MotionEvent event) {
            if (isSupportLongPressScroll()) {
                IAiAssistant aiAssistant = getAssistant();
                if (aiAssistant == null) {
                    Logger.logWarnWithTag(TAG, "assistant null");
                    return false;
                }
                Logger.logDebugFormatted(TAG, "isSupportScrollAfterLongPress updateEditArea");
                aiAssistant.onEditTouchEvent(event);
                return true;
            }
            if (preemptState == STATE_READY) {
                preemptState = STATE_REJECTING;
            }
            return false;
        }

        @Override
        public View getView() {
            return NotePageEditContainer.this;
        }

        /**
         * Order matters. A down resets the state first. The gesture proxy is fetched lazily and
         * runs before routing, so its callbacks (down, scroll, long press) can change the state or
         * flags that the switch below reads. Without a proxy, nothing is consumed.
         */
        boolean dispatchTouchEvent(@NonNull MotionEvent event) {
            if (Logger.isDebugLoggable() && HiNoteUtils.isEditorDebugEnabled()) {
                int action = event.getActionMasked();
                Logger.logDebugFormatted(TAG, "dispatchTouchEvent action={0},"
                        + "state={1}", MotionEvent.actionToString(action), getStateName(preemptState));
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                preemptState = STATE_READY;
            }
            if (gestureDetectProxy == null) {
                gestureDetectProxy = EditContext.fromView(NotePageEditContainer.this).getGestureDetectProxy();
            }
            if (gestureDetectProxy == null) {
                Logger.logWarnWithTag(TAG, "mGestureDetectorProxy is null");
                return false;
            }

            gestureDetectProxy.dispatchEvent(this, event);
            // An AI long press owns the rest of the gesture, so no view receives these events.
            if (longPressHandled) {
                return true;
            }

            Logger.logDebugFormatted(TAG, "dispatchTouchEvent mPreemptState={0}", preemptState);
            switch (preemptState) {
                case STATE_READY: {
                    return dispatchReady(event);
                }
                case STATE_PREEMPTING: {
                    return dispatchPreempting(event);
                }
                case STATE_PREEMPTED: {
                    return dispatchPendingContent(event);
                }
                case STATE_REJECTING: {
                    return dispatchRejecting(event);
                }
                case STATE_REJECTED: {
                    return dispatchPendingFront(event);
                }
                case STATE_DISCARD: {
                    return false;
                }
                case STATE_INTERRUPT: {
                    return true;
                }
                default: {
                    Logger.logWarnWithTag(TAG, "unknown state");
                    return false;
                }
            }
        }

        /**
         * If EditContext reports preempting, an element preemption moves to PREEMPTING and any
         * other preemption moves to REJECTING, and the current event is handled in that new state.
         * Otherwise content gets the event before the front. The result is true if either target
         * still accepts.
         */
        protected boolean dispatchReady(@NonNull MotionEvent event) {
            boolean result = false;

            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_CANCEL) {
                Logger.logDebugFormatted(TAG, "onCancel {0},{1}", frontDispatching,
                        contentDispatching);
            }

            if (EditContext.from(getContext()).isPreempting()) {
                if (EditContext.from(getContext()).isPreemptElement()) {
                    preemptState = STATE_PREEMPTING;
                    Logger.logDebugFormatted(TAG, "preempting");
                    return dispatchPreempting(event);
                }
                preemptState = STATE_REJECTING;
                Logger.logDebugFormatted(TAG, "rejecting");
                return dispatchRejecting(event);
            }

            if (contentDispatching) {
                contentDispatching = dispatchToContent(event);
            }
            result |= contentDispatching;

            if (frontDispatching) {
                frontDispatching = dispatchToFront(event);
            }
            result |= frontDispatching;
            return result;
        }

        /**
         * The front view, if still receiving, gets a cancel built from this event, and the real
         * event goes to content. frontDispatching is left as is, but PREEMPTED never feeds the
         * front again.
         */
        private boolean dispatchPreempting(@NonNull MotionEvent event) {
            if (frontDispatching) {
                MotionEvent transformedEvent = MotionEventUtils.obtainCancelEvent(event);
                dispatchToFront(transformedEvent);
                transformedEvent.recycle();
            }

            contentDispatching = dispatchToContent(event);
            preemptState = STATE_PREEMPTED;
            return contentDispatching;
        }

        /**
         * Used in PREEMPTED: content keeps receiving only while it returns true.
         */
        private boolean dispatchPendingContent(@NonNull MotionEvent event) {
            if (contentDispatching) {
                contentDispatching = dispatchToContent(event);
            }
            return contentDispatching;
        }

        /**
         * Content always gets a cancel, even if it had already stopped accepting. If the front
         * view is still accepting, it takes the real event and the state becomes REJECTED.
         * Otherwise the gesture becomes DISCARD and nothing consumes its remaining events.
         */
        private boolean dispatchRejecting(@NonNull MotionEvent event) {
            MotionEvent transformedEvent = MotionEventUtils.obtainCancelEvent(event);
            dispatchToContent(transformedEvent);
            transformedEvent.recycle();
            if (frontDispatching) {
                frontDispatching = dispatchToFront(event);
                preemptState = STATE_REJECTED;
            } else {
                preemptState = STATE_DISCARD;
            }
            return frontDispatching;
        }

        /**
         * Used in REJECTED: the front view keeps receiving only while it returns true.
         */
        private boolean dispatchPendingFront(@NonNull MotionEvent event) {
            if (frontDispatching) {
                frontDispatching = dispatchToFront(event);
            }
            return frontDispatching;
        }

        protected abstract boolean canLongPress(MotionEvent event);

        /**
         * Returns false when no front view has been found yet.
         */
        private boolean dispatchToFront(MotionEvent event) {
            return frontView != null && frontView.dispatchTouchEvent(event);
        }

        private boolean dispatchToContent(MotionEvent event) {
            return contentView.dispatchTouchEvent(event);
        }
    }

    /**
     * Adds paste-menu long press and split-window handling, and limits ready-state dispatch to the
     * front view unless mouse custom dispatch applies.
     */
    private class MyDispatcherSupportLongPress extends MyDispatcher {
        private long lastPressTime;

        @Override
        public boolean handleScroll(View view, MotionEvent event) {
            if (!needCustomDispatch && !isSupportLongPressScroll()) {
                return false;
            }
            return super.handleScroll(view, event);
        }

        @Override
        public boolean handleLongPress(View view, MotionEvent event) {
            if (super.handleLongPress(view, event)) {
                Logger.logDebugFormatted(TAG, "onLongPress super dispatched");
                return true;
            }

            // Example: with a long-press timeout of 400 ms, a long press arriving within 100 ms of
            // the down is dropped. This check runs only in split or floating windows.
            Logger.logDebugFormatted(TAG, "onLongPress");

            // 按下后longPressTimeout/4毫秒内收到的LongPress不处理
            if (!ScreenUtils.isNotSplitOrFloating(EditContext.fromView(getView()).getActivity()) &&
                    System.currentTimeMillis() - ViewConfiguration.getLongPressTimeout() / 4 < lastPressTime) {
                Logger.logDebugFormatted(TAG, "error longPress event");
                return false;
            }

            if (!ScreenUtils.isNotSplitOrFloating(EditContext.fromView(getView()).getActivity())) {
                if (!canLongPress(event)) {
                    Logger.logDebugFormatted(TAG, "true longPress event");
                    if (event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
                        // The gesture is interrupted and marked pending, but the method still
                        // returns false at the next canLongPress check.
                        interruptEvent(event);
                        EditContext.from(getContext()).markPendingAction();
                    }
                }
            }

            if (!canLongPress(event)) {
                return false;
            }

            // Cancels the views' gesture first, so nothing else reacts while the menu is open.
            interruptEvent(event);

            if (pageEditor != null) {
                // Remembers the press point so a later paste lands where the user pressed.
                pageEditor.setPasteOrigin((int) event.getX(), (int) event.getY());
            }

            ClipBoardManager.getInstance().showPasteMenu(NotePageEditContainer.this, event, () -> {
                // pageEditor is checked again when the menu item is chosen, since it can be
                // replaced or cleared before then.
                if (pageEditor != null) {
                    pageEditor.paste(event);
                }
            });
            EditContext.from(getContext()).markPendingAction();
            return true;
        }

        private void interruptEvent(MotionEvent event) {
            // After INTERRUPT, dispatchTouchEvent returns true for the rest of the gesture
            // without forwarding events.
            preemptState = STATE_INTERRUPT;
            // One cancel event is reused for both targets and recycled afterwards. Content gets it
            // only under mouse custom dispatch, the case where the ready state forwards events to
            // content.
            MotionEvent cancelEvent = MotionEventUtils.obtainCancelEvent(event);
            if (frontView != null) {
                frontView.dispatchTouchEvent(cancelEvent);
            }
            if (needCustomDispatch && contentView != null) {
                contentView.dispatchTouchEvent(cancelEvent);
            }
            cancelEvent.recycle();
        }

        @Override
        boolean dispatchTouchEvent(@NonNull MotionEvent event) {
            boolean isActionDown = event.getActionMasked() == MotionEvent.ACTION_DOWN;
            if (isActionDown) {
                lastPressTime = System.currentTimeMillis();
                checkIfNeedCustomDispatch(event);

                EditContext editContext = EditContext.from(getContext());
                editContext.setPreempting(false, true);
            }

            boolean ret = super.dispatchTouchEvent(event);
            if (isActionDown && pageEditor != null) {
                pageEditor.clearRecordTagFocusIfNeed();
            }
            return ret;
        }

        @Override
        protected boolean dispatchReady(@NonNull MotionEvent event) {
            if (needCustomDispatch) {
                return super.dispatchReady(event);
            }
            return frontView != null && frontView.dispatchTouchEvent(event);
        }

        /**
         * Paste via long press needs all of the following: a non-empty clipboard, no preemption, a
         * page editor whose mode is not eraser or laser, no stylus in a drawing mode, no AI
         * editing, and no drag in progress. The checks run in that order and the first failure
         * returns false.
         */
        protected boolean canLongPress(MotionEvent event) {
            ClipBoardManager clipBoardManager = ClipBoardManager.getInstance();
            if (clipBoardManager.isClipBoardEmpty()) {
                Logger.logDebugFormatted(TAG, "longPress clipboard empty");
                return false;
            }

            if (isPreempting()) {
                Logger.logDebugFormatted(TAG, "longPress isPreempting");
                return false;
            }

            if (pageEditor == null) {
                Logger.logWarnWithTag(TAG,"longPress pageEditor is null");
                return false;
            }

            NoteEditMode mode = pageEditor.getEditMode();
            if (mode == NoteEditMode.ERASER || mode == NoteEditMode.LASER) {
                return false;
            }

            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                if (stylusOperatingModes.contains(mode)) {
                    Logger.logDebugFormatted(TAG, "longPress stylus operating mode");
                    return false;
                }
            }

            IAiAssistant aiAssistant = getAssistant();
            if (aiAssistant != null && aiAssistant.isInEditMode()) {
                Logger.logDebugFormatted(TAG, "longPress inEdit");
                return false;
            }

            EditContext editContext = EditContext.from(getContext());
            if (editContext.isDragging()) {
               Logger.logDebugFormatted(TAG,"longPress in adjusting, need block");
                return false;
            }
            return true;
        }

        /**
         * Any state other than READY counts as preempting. So do an operating or preempting
         * EditContext, or the case where the front view is the content view while editing, because
         * && binds tighter than ||.
         */
        private boolean isPreempting() {
            if (preemptState != STATE_READY) {
                return true;
            }

            EditContext editContext = EditContext.from(getContext());
            return editContext.isOperating() || editContext.isPreempting() || frontView == contentView
                    && editContext.isEditing();
        }
    }

    /**
     * Visible-area updates are off while the editor's visible area moves.
     */
    private boolean updateEnabled = true;

    /**
     * When false, updateVisibleAreaBkg returns at once, leaving the move distances, amplifierRect
     * and lastDrawTime untouched.
     */
    public void setUpdateEnabled(boolean updateEnabled) {
        this.updateEnabled = updateEnabled;
    }
}
