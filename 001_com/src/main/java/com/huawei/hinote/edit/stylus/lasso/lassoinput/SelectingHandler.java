/*
 * Routes touches that arrive while a lasso selection exists to a gesture listener, through the
 * GestureDetectProxy taken from EditContext in the constructor. Each gesture callback reads the
 * current pad toolbar status to choose between the normal lasso, whose path comes from
 * lassoManagerListener, and the AI lasso, whose area is asked of the AI assistant. It then reports
 * TOUCH_IN_PATH, TOUCH_OUT_OF_PATH or MOVE to the lasso state machine and, where needed, passes
 * the same event back through reOnTouchEvent. Taps inside the selection raise TOUCH_IN_PATH, downs
 * outside it raise TOUCH_OUT_OF_PATH, and scrolls drive the MOVE event.
 */
package com.huawei.hinote.edit.stylus.lasso.lassoinput;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.editor.pad.GestureDetectProxy;
import com.huawei.hinote.edit.stylus.lasso.LassoManager;
import com.huawei.hinote.edit.stylus.lasso.statemachine.Lasso;
import com.huawei.hinote.edit.stylus.pad.ai.business.IAiAssistant;
import com.huawei.hinote.edit.toolbar.PadToolBarAdapter;
import com.huawei.hinote.edit.utils.WordThinkUtils;

/**
 * 释义: 选择后处理
 */
public class SelectingHandler extends AbsInputHandler {

    private static final String TAG = "SelectingHandler";
    private final GestureDetectProxy gestureDetectProxy;
    private final Context context;
    /**
     * Created once in the constructor and left null when the constructor's context is null.
     */
    private GestureDetectProxy.GestureListener gestureListener;

    public SelectingHandler(Context context, View views) {
        EditContext editContext = EditContext.getInstance(context);
        gestureDetectProxy = editContext.getGestureDetectProxy();
        this.context = context;
        initGestureListener(context, views);
    }

    /**
     * View的手势监听
     */
    private class MyGestureListener implements GestureDetectProxy.GestureListener {
        private final View view;

        private MyGestureListener(View view) {
            this.view = view;
        }

        @Override
        public boolean handleSingleTapUp(View v, MotionEvent event) {
            // A single tap only decides whether the touch landed inside the selection; it returns
            // false.
            processTouch(event);
            return false;
        }

        @Override
        public boolean handleScroll(View v, MotionEvent event) {
            if (event == null) {
                Logger.logWarnWithTag(TAG, "motion event is null");
                return false;
            }

            int selectedPosition = WordThinkUtils.getPadToolBarStatus(context);
            if (selectedPosition == PadToolBarAdapter.getLassoId()) { // 普通套索
                Logger.logInfoFormatted(TAG, "onScroll normal lasso");
                // The anchor is set before MOVE goes to the state machine, so the manager passed
                // along already holds this event's point; the event is then replayed and listeners
                // are told the lasso changed.
                lassoManagerListener.getLassoManager().setAnchorPoint(event.getX(), event.getY());
                stateMachineListener.handleEvent(Lasso.Event.MOVE, lassoManagerListener.getLassoManager());
                lassoManagerListener.reOnTouchEvent(event);
                notifyLassoChanged();
            } else if (WordThinkUtils.isSpecialToolBarId(selectedPosition)) { // AI套索
                Logger.logInfoFormatted(TAG, "onScroll AI lasso");
                // In AI lasso mode only finger scrolls are forwarded to the assistant; stylus
                // scrolls are ignored here.
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    IAiAssistant iAiAssistant = getAiAssistant();
                    if (iAiAssistant != null) {
                        iAiAssistant.onEditTouchEvent(event);
                    }
                }
            } else {
                Logger.logInfoFormatted(TAG, "onScroll unKnow selectedPosition");
            }

            return false;
        }

        @Override
        public boolean handleDown(View v, MotionEvent event) {
            if (event == null) {
                Logger.logWarnWithTag(TAG, "motion event is null");
                return false;
            }
            int selectedPosition = WordThinkUtils.getPadToolBarStatus(context);
            if (selectedPosition == PadToolBarAdapter.getLassoId()) { // 普通套索
                Logger.logInfoFormatted(TAG, "onDown normal lasso");
                // A down inside the normal lasso path does nothing here; the matching tap-up
                // raises TOUCH_IN_PATH through processTouch.
                if (!isPointInPath(event.getX(), event.getY(), lassoManagerListener.getLassoPath())) {
                    stateMachineListener.handleEvent(Lasso.Event.TOUCH_OUT_OF_PATH, lassoManagerListener.getLassoManager());
                    lassoManagerListener.reOnTouchEvent(event);
                }
            } else if (WordThinkUtils.isSpecialToolBarId(selectedPosition)) { // AI套索
                IAiAssistant iAiAssistant = getAiAssistant();
                if (null == iAiAssistant) {
                    return false;
                }
                iAiAssistant.onEditTouchEvent(event);

                // The event goes to the assistant first, and the touch counts as outside the
                // selection only when the assistant is not in edit mode afterwards.
                if (!iAiAssistant.isInEditMode()) {
                    stateMachineListener.handleEvent(Lasso.Event.TOUCH_OUT_OF_PATH, lassoManagerListener.getLassoManager());
                    lassoManagerListener.reOnTouchEvent(event);
                }
                Logger.logInfoFormatted(TAG, "onDraw AI lasso");
            } else {
                Logger.logInfoFormatted(TAG, "onDraw unKnow selectedPosition");
            }
            // Every non-null down is consumed, including one made while the toolbar status is
            // neither lasso kind.
            return true;
        }

        @Override
        public boolean handleLongPress(View v, MotionEvent event) {
            LassoManager lassoManager = lassoManagerListener.getLassoManager();
            int selectedPosition = WordThinkUtils.getPadToolBarStatus(context);
            // A normal lasso long press is handled by the manager only inside the path; for the AI
            // lasso the press is consumed without further action when it falls in the assistant's
            // edit area, and otherwise false is returned.
            if (lassoManager != null && selectedPosition == PadToolBarAdapter.getLassoId() &&
                    isPointInPath(event.getX(), event.getY(), lassoManagerListener.getLassoPath())) {
                // 普通套索
                lassoManager.handleLongPress();
                return true;
            }

            // AI套索
            return lassoManager != null && WordThinkUtils.isSpecialToolBarId(selectedPosition)
                    && isInAiSelection(event.getX(), event.getY());
        }

        @Override
        public View getView() {
            return view;
        }
    }

    private void initGestureListener(Context context, View views) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "initSelectingGesture context is null");
            return;
        }
        gestureListener = new MyGestureListener(views);
    }

    private boolean isInAiSelection(float x, float y) {
        IAiAssistant iAiAssistant = getAiAssistant();
        if (iAiAssistant == null) {
            return false;
        }
        return iAiAssistant.isInsideEditArea(x, y);
    }

    /**
     * Hit-tests by filling a Region from a copy of the path, clipped to its exact bounds truncated
     * to ints. Example: bounds (10.7, 20.2, 100.9, 80.5) give the clip (10, 20, 100, 80), and the
     * point (100.5, 50) becomes (100, 50), which lies on the clip's excluded right edge and so
     * tests as outside.
     */
    private boolean isPointInPath(float x, float y, Path path) {
        Path newPath = new Path(path);
        RectF rect = new RectF();
        newPath.computeBounds(rect, true);
        Region region = new Region();
        region.setPath(newPath, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
        return region.contains((int) x, (int) y);
    }

    /**
     * 根据当前套索类型判断触点是否在选区内，在选区内时通知状态机
     *
     * @param ev event
     */
    private void processTouch(MotionEvent ev) {
        if (ev == null) {
            Logger.logWarnWithTag(TAG, "motion event is null");
            return;
        }

        // Only hits are reported; a tap outside the selection sends nothing to the state machine.
        int selectedPosition = WordThinkUtils.getPadToolBarStatus(context);
        if (selectedPosition == PadToolBarAdapter.getLassoId()) { // 普通套索
            Logger.logInfoFormatted(TAG, "onDraw normal lasso");
            if (isPointInPath(ev.getX(), ev.getY(), lassoManagerListener.getLassoPath())) {
                stateMachineListener.handleEvent(Lasso.Event.TOUCH_IN_PATH, lassoManagerListener.getLassoManager());
            }
        } else if (WordThinkUtils.isSpecialToolBarId(selectedPosition)) { // AI套索
            Logger.logInfoFormatted(TAG, "onDraw AI lasso");
            if (isInAiSelection(ev.getX(), ev.getY())) {
                stateMachineListener.handleEvent(Lasso.Event.TOUCH_IN_PATH, lassoManagerListener.getLassoManager());
            }
        } else {
            Logger.logInfoFormatted(TAG, "onDraw unKnow selectedPosition");
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        if (gestureDetectProxy == null) {
            Logger.logWarnWithTag(TAG, "mGestureDetectorProxy is null");
            return;
        }
        // Every event is passed to the shared proxy, which decides which callback of this
        // handler's listener runs.
        gestureDetectProxy.dispatchEvent(gestureListener, event);
    }
}
