/*
 * Handles touches while the lasso adjust rectangle is shown: dragging the selection, scaling it
 * from one handle and rotating it from another. onTouchEvent records the down and move points
 * itself and then passes every event to the shared gesture proxy. The proxy's callbacks decide on
 * down which mode applies, or hand the touch back to the state machine as out of path. Move events
 * drive incremental scale or rotation steps computed by the utils and report them to both the
 * lasso manager listener and the change listener. Up or cancel sends a zero-delta final update,
 * reports the transform finished, clears the mode and saves scale and rotation as the new
 * baseline.
 */
package com.huawei.hinote.edit.stylus.lasso.lassoinput;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.editor.pad.GestureDetectProxy;
import com.huawei.hinote.edit.stylus.lasso.LassoManager;
import com.huawei.hinote.edit.stylus.lasso.TransformInfo;
import com.huawei.hinote.edit.stylus.lasso.listener.OnLassoChangeListener;
import com.huawei.hinote.edit.stylus.lasso.statemachine.Lasso;
import com.huawei.hinote.edit.stylus.lasso.utils.LassoManagerUtils;

/**
 * 套索调整阶段Handler（整体移动、缩放、旋转）
 */
public class AdjustingHandler extends AbsInputHandler {
    private static final String TAG = "AdjustingHandler";

    private final GestureDetectProxy gestureDetectProxy;

    /**
     * 当前累计的旋转角度
     */
    private float rotation = 0.0f;
    /**
     * lastPoint is the previous sample that, together with currentPoint, gives each incremental
     * rotation or scale step; it advances to currentPoint after each completed update.
     */
    private final PointF downPoint = new PointF();
    private final PointF currentPoint = new PointF();
    private final PointF lastPoint = new PointF();
    /**
     * Reference point for drag offsets: set on down and moved to each handled move, so every drag
     * callback gets the offset since the previous event rather than since down.
     */
    private float startX;
    private float startY;
    /**
     * scale is the product of all step ratios since the last resetState. lastScale and
     * lastRotation are the baseline saved at gesture end, and the notify methods report totals
     * relative to that baseline.
     */
    private float scale = 1.0f;
    private float lastScale = 1.0f;
    private float lastRotation = 0.0f;
    /**
     * Mode flags set in processOnDown. At most one is set per down, because that method returns
     * after the first match. All three are cleared on up, on cancel and in reset.
     */
    private boolean rotating;

    private boolean scaling;

    private boolean dragging;

    private GestureDetectProxy.GestureListener adjustGestureListener;

    /**
     * The gesture proxy is the edit context's shared instance. Both listeners are still unset
     * here, so events must not arrive until setLassoManagerListener and setStateMachineListener
     * have been called, which the factory does right after construction.
     */
    public AdjustingHandler(Context context, View view) {
        super();
        gestureDetectProxy = EditContext.getInstance(context).getGestureDetectProxy();
        initAdjustGesture(context, view);
    }

    /**
     * Returns a fresh PointF, so the step calculations work on snapshots and never on the fields
     * themselves.
     */
    private PointF copyPoint(PointF oldPoint) {
        if (oldPoint == null) {
            Logger.logWarnWithTag(TAG,
                "getNewPointF oldPoint is null");
            return null;
        }
        PointF pointF = new PointF();
        pointF.set(oldPoint.x, oldPoint.y);
        return pointF;
    }

    /**
     * Listeners receive a copy made with MotionEvent.obtain instead of the event that is still
     * being dispatched to the gesture proxy.
     */
    private MotionEvent copyMotionEvent(MotionEvent event) {
        if (event == null) {
            Logger.logWarnWithTag(TAG,
                "getNewMotionEvent event is null");
            return null;
        }
        MotionEvent newMotionEvent = MotionEvent.obtain(event);
        newMotionEvent.setLocation(event.getX(), event.getY());
        return newMotionEvent;
    }

    /**
     * Sends type 7, centred on the selected rectangle when there is one, with unit width and
     * height. The angle field carries rotation minus lastRotation, which is the turn since the
     * saved baseline, while the step angle goes into the scale field. Example: baseline 0 and
     * steps of 10 then 20 give an angle field of 30 and a scale field of 20 on the last call.
     */
    private void notifyRotation(float angle) {
        LassoManager lassoManager = lassoManagerListener.getLassoManager();
        OnLassoChangeListener changeAdapter = lassoManager.getChangeListener();
        if (changeAdapter != null) {
            TransformInfo transformInfo = new TransformInfo();
            transformInfo.setType(7);
            RectF selectedRect = lassoManagerListener.getLassoManager().getSelectedRect();
            if (selectedRect != null) {
                transformInfo.setPosition(new PointF(selectedRect.centerX(), selectedRect.centerY()));
            }
            transformInfo.setHeight(1);
            transformInfo.setWidth(1);
            transformInfo.setScale(angle);
            transformInfo.setAngle(rotation - lastRotation);
            changeAdapter.onLassoTransform(transformInfo);
        }
    }

    /**
     * Sends type 5 with height set to scale divided by lastScale, which is the total since the
     * baseline, and width set to this step's ratio (the parameter named angle). Scale and angle
     * are zero. Example: lastScale 1 and steps of 1.2 then 1.5 give scale 1.8, so height is 1.8
     * and width is 1.5.
     */
    private void notifyScale(float angle) {
        LassoManager lassoManager = lassoManagerListener.getLassoManager();
        OnLassoChangeListener changeAdapter = lassoManager.getChangeListener();
        if (changeAdapter != null) {
            TransformInfo transformInfo = new TransformInfo();
            transformInfo.setType(5);
            RectF selectedRect = lassoManagerListener.getLassoManager().getSelectedRect();
            if (selectedRect != null) {
                transformInfo.setPosition(new PointF(selectedRect.centerX(), selectedRect.centerY()));
            }
            transformInfo.setHeight(scale / lastScale);
            transformInfo.setWidth(angle);
            transformInfo.setScale(0);
            transformInfo.setAngle(0);
            changeAdapter.onLassoTransform(transformInfo);
        }
    }

    /**
     * Runs on long press: a press on either handle is refused. Inside the scaled rectangle the
     * manager's handleLongPress runs and true consumes the event.
     */
    private boolean tryStartMoving(MotionEvent event) {
        if (isOnRotateHandle(event) || isOnScaleHandle(event)) {
            return false;
        }
        if (isInsideLasso(event)) {
            LassoManager lassoManager = lassoManagerListener.getLassoManager();
            if (lassoManager == null || !isInsideLasso(event)) {
                return false;
            }
            lassoManager.handleLongPress();
            return true;
        }
        return false;
    }

    /**
     * The checks run in a fixed order: scale handle, then rotate handle, then inside the
     * rectangle. A down outside all three fires TOUCH_OUT_OF_PATH, clears scale and rotation, and
     * re-dispatches the same down through reOnTouchEvent so the handler for the new state can
     * begin with it.
     */
    private void processOnDown(MotionEvent event) {
        if (event == null) {
            Logger.logWarnWithTag(TAG,
                "processOnDown event is null");
            return;
        }
        if (isOnScaleHandle(event)) {
            scaling = true;
            return;
        }
        if (isOnRotateHandle(event)) {
            rotating = true;
            return;
        }
        if (isInsideLasso(event)) {
            dragging = true;
            LassoManager lassoManager = lassoManagerListener.getLassoManager();
            OnLassoChangeListener changeAdapter = lassoManager.getChangeListener();
            if (changeAdapter != null) {
                // The start of a drag is announced with a zero offset.
                changeAdapter.onLassoMove(copyMotionEvent(event), 0, 0, false);
            }
            return;
        }
        stateMachineListener.handleEvent(
            Lasso.Event.TOUCH_OUT_OF_PATH,
            lassoManagerListener.getLassoManager()
        );
        resetState();
        lassoManagerListener.reOnTouchEvent(event);
    }

    /**
     * Acts only in drag mode. It compares the raw getAction value, so only the plain MOVE, UP and
     * CANCEL values match.
     */
    private void processOnScroll(MotionEvent event) {
        if (event == null) {
            Logger.logWarnWithTag(TAG,
                "processOnScroll event is null");
            return;
        }
        float upX = event.getX();
        float upY = event.getY();
        if (dragging) {
            int eventAction = event.getAction();
            LassoManager lassoManager1 = lassoManagerListener.getLassoManager();
            OnLassoChangeListener changeListener = lassoManager1.getChangeListener();
            if (eventAction == MotionEvent.ACTION_MOVE) {
                // Example: start (100,100) and a move to (105,98) give an offset of (5,-2); start
                // then becomes (105,98), so the next offset is measured from there.
                lassoManagerListener.onTouchMove(upX - startX, upY - startY, event.getActionMasked());
                if (changeListener != null) {
                    changeListener.onLassoMove(copyMotionEvent(event), upX - startX, upY - startY, false);
                }
                Logger.logDebugFormatted(TAG,
                    "diff X = " + (upX - startX) + ", diff Y = " + (upY - startY));
                startX = event.getX();
                startY = event.getY();
            } else if (eventAction == MotionEvent.ACTION_UP
                || eventAction == MotionEvent.ACTION_CANCEL) {
                // A zero offset tagged ACTION_UP closes the drag, the change listener gets the
                // event itself rather than a copy, and start returns to 0.
                lassoManagerListener.onTouchMove(0, 0, MotionEvent.ACTION_UP);
                if (changeListener != null) {
                    changeListener.onLassoMove(event, 0, 0, false);
                }
                Logger.logDebugFormatted(TAG,
                    "diff X = " + (upX - startX) + ", diff Y = " + (upY - startY));
                startX = 0;
                startY = 0;
            }
        } else {
            Logger.logDebugFormatted(TAG,
                "nothing to handle");
        }
    }

    /**
     * Without a context no gesture listener is created and adjustGestureListener stays null.
     */
    private void initAdjustGesture(Context context, View view) {
        if (context == null) {
            Logger.logWarnWithTag(TAG,
                "initAdjustGesture context is null");
            return;
        }
        adjustGestureListener = new GestureDetectProxy.GestureListener() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public boolean handleSingleTapUp(View v, MotionEvent event) {
                // A tap is consumed only when handleTouchDown returns true.
                return handleTouchDown(event);
            }

            @Override
            public boolean handleScroll(View v, MotionEvent event) {
                Logger.logDebugFormatted(TAG,
                    "adjust onScroll");
                processOnScroll(event);
                return false;
            }

            @Override
            public boolean handleDown(View v, MotionEvent event) {
                Logger.logDebugFormatted(TAG,
                    "adjust on down");
                if (event == null) {
                    Logger.logWarnWithTag(TAG,
                        "initAdjustGesture onDown event is null");
                    return false;
                }
                // The drag reference is recorded and the lasso change notified before
                // processOnDown picks a mode, because processOnDown may hand the event to another
                // state.
                startX = event.getX();
                startY = event.getY();

                notifyLassoChanged();

                processOnDown(event);
                return false;
            }

            @Override
            public boolean handleLongPress(View v, MotionEvent event) {
                // Long press inside the rectangle turns into moving through tryStartMoving.
                return tryStartMoving(event);
            }
        };
    }

    /**
     * A minimum-size check used only when shrinking. The rectangle's width and height times the
     * current scale must both exceed 50, or 50/baseScale when baseScale is above 1. Example:
     * baseScale 2 gives a threshold of 25; a 100x40 rectangle at scale 0.6 is 60x24, and 24 ≤ 25
     * refuses the shrink.
     */
    private boolean isCanScale(RectF rect) {
        if (rect == null) {
            Logger.logWarnWithTag(TAG,
                "isCanScale param is null");
            return false;
        }
        LassoManager lassoManager = lassoManagerListener.getLassoManager();
        // 得到原始的整体缩放
        float baseScale = lassoManager.getBaseScale();
        float width = Math.abs((rect.right - rect.left) * scale);
        float height = Math.abs((rect.bottom - rect.top) * scale);
        // 如果整体缩放不大于1就按照50来进行判定，如果大于1就按照50/baseScale来进行判定
        float checkScale = (Float.compare(baseScale, 1) > 0) ? 50.0f / baseScale : 50.0f;
        if (Float.compare(width, checkScale) <= 0 || Float.compare(height, checkScale) <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Hit test against the scaled rectangle, so it follows the on-screen size of the selection.
     */
    private boolean isInsideLasso(MotionEvent event) {
        return lassoManagerListener.getLassoManager().getScaledRect().contains(event.getX(), event.getY());
    }

    private boolean isOnRotateHandle(MotionEvent event) {
        return lassoManagerListener.getLassoManager().isRotateHandleHit(event.getX(), event.getY());
    }

    /**
     * Rotation accumulates each step angle modulo 360; Java's % keeps the sign, so the total stays
     * between -360 and 360. onTouchStart receives the total and the negated step.
     */
    private void updateLassoRotateInfo(MotionEvent event) {
        if (event == null) {
            Logger.logWarnWithTag(TAG,
                "updateLassoRotateInfo event is null");
            return;
        }
        RectF selectedRect = lassoManagerListener.getLassoManager().getSelectedRect();
        PointF lastPoint = copyPoint(this.lastPoint);
        PointF currentPoint = copyPoint(this.currentPoint);
        if (selectedRect == null || lastPoint == null || currentPoint == null) {
            return;
        }

        if (rotating) {
            float angle = (float) LassoManagerUtils.calculateRotationAngle(selectedRect, lastPoint, currentPoint);
            rotation += angle;
            rotation %= 360.0f;
            lassoManagerListener.onTouchStart(rotation, -angle, event.getActionMasked());
            notifyRotation(angle);
        }

        if (scaling) {
            float scaleRate = (float) LassoManagerUtils.calculateScaleRatio(selectedRect, lastPoint, currentPoint);
            // 缩小的时候，要先判断，如果在最小的状态下，只能放大，否则就直接返回
            if (Float.compare(scaleRate, 1) <= 0) {
                if (!isCanScale(selectedRect)) {
                    return;
                }
            }
            float oldScale = scale;
            scale *= scaleRate;
            // onTouchCancel receives the accumulated scale and this step's ratio, since scale
            // divided by oldScale equals scaleRate.
            lassoManagerListener.onTouchCancel(scale, scale / oldScale, event.getActionMasked());
            notifyScale(scaleRate);
        }
        // lastPoint advances only after a completed step, so each step is measured between
        // consecutive handled moves.
        this.lastPoint.set(this.currentPoint);
    }

    /**
     * Sends a zero step tagged ACTION_UP, so listeners see the final totals unchanged, then a last
     * onLassoMove with its final argument true on a copy of the event.
     */
    private void updateLassoRotateInfoUpOrCancel(MotionEvent event) {
        if (event == null) {
            Logger.logWarnWithTag(TAG,
                "updateLassoRotateInfoUpOrCancel event is null");
            return;
        }
        if (rotating) {
            rotation += 0;
            rotation %= 360.0f;
            lassoManagerListener.onTouchStart(rotation, -0.0f, MotionEvent.ACTION_UP);
            notifyRotation(0);
            LassoManager lassoManager = lassoManagerListener.getLassoManager();
            OnLassoChangeListener changeAdapter = lassoManager.getChangeListener();
            if (changeAdapter != null) {
                changeAdapter.onLassoMove(copyMotionEvent(event), 0, 0, true);
            }
        }
        if (scaling) {
            float scaleRate = 1;
            scale *= scaleRate;
            lassoManagerListener.onTouchCancel(scale, scaleRate, MotionEvent.ACTION_UP);
            notifyScale(scaleRate);
            LassoManager lassoManager = lassoManagerListener.getLassoManager();
            OnLassoChangeListener changeAdapter = lassoManager.getChangeListener();
            if (changeAdapter != null) {
                changeAdapter.onLassoMove(copyMotionEvent(event), 0, 0, true);
            }
        }
        this.lastPoint.set(this.currentPoint);
    }

    private boolean isOnScaleHandle(MotionEvent event) {
        return lassoManagerListener.getLassoManager().isMoveHandleHit(event.getX(), event.getY());
    }

    /**
     * Ignored while any mode is active. Inside the rectangle it fires TOUCH_IN_PATH. Outside, it
     * resets the baseline, fires TOUCH_OUT_OF_PATH and re-dispatches the event. A tap on a handle
     * returns false.
     */
    private boolean handleTouchDown(MotionEvent event) {
        if (scaling || rotating || dragging || event == null) {
            Logger.logWarnWithTag(TAG,
                "processTouch params is null");
            return false;
        }
        if (!isOnRotateHandle(event) && !isOnScaleHandle(event)) {
            if (isInsideLasso(event)) {
                stateMachineListener.handleEvent(
                    Lasso.Event.TOUCH_IN_PATH,
                    lassoManagerListener.getLassoManager()
                );
                return true;
            } else {
                resetState();
                lastScale = 1.0f;
                lastRotation = 0.0f;
                stateMachineListener.handleEvent(
                    Lasso.Event.TOUCH_OUT_OF_PATH,
                    lassoManagerListener.getLassoManager()
                );
                lassoManagerListener.reOnTouchEvent(event);
                return true;
            }
        }
        return false;
    }

    /**
     * The saved baseline that notifyRotation and notifyScale subtract from or divide by.
     */
    private void saveState() {
        lastScale = scale;
        lastRotation = rotation;
    }

    /**
     * saveState runs after the reset, so the baseline also returns to scale 1 and rotation 0.
     */
    private void resetState() {
        scale = 1.0f;
        rotation = 0.0f;
        saveState();
    }

    @Override
    public void reset() {
        // Unlike resetState, this also clears the mode flags, so no gesture carries over into the
        // next use of the handler.
        resetState();
        rotating = false;
        scaling = false;
        dragging = false;
        lastScale = 1.0f;
        lastRotation = 0.0f;
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            Logger.logWarnWithTag(TAG,
                "motion event is null");
            return;
        }
        // The unmasked getAction value is used, so pointer down and up events with an index fall
        // to default and only primary down, move, up and cancel are tracked.
        int index = motionEvent.getAction();
        switch (index) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(motionEvent.getX(), motionEvent.getY());
                lastPoint.set(downPoint);
                break;
            case MotionEvent.ACTION_MOVE:
                currentPoint.set(motionEvent.getX(), motionEvent.getY());
                if (scaling || rotating) {
                    updateLassoRotateInfo(motionEvent);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // The order matters: drag end, then rotation and scale end, then finished. Both
                // calls still need the mode flags, which are cleared only afterwards, and
                // saveState then stores the final totals as the next baseline.
                processOnScroll(motionEvent);
                updateLassoRotateInfoUpOrCancel(motionEvent);

                // 调用变换完成回调
                LassoManager lassoManager = lassoManagerListener.getLassoManager();
                OnLassoChangeListener changeAdapter = lassoManager.getChangeListener();
                if (changeAdapter != null) {
                    changeAdapter.onLassoTransformFinished();
                }

                scaling = false;
                dragging = false;
                rotating = false;
                saveState();

                // 变换完成后，更新AI助手的笔迹选择
                updateAiSelection(lassoManagerListener.getLassoManager().getSelectedUuids());
                break;
            default:
                break;
        }

        if (gestureDetectProxy == null) {
            Logger.logWarnWithTag(TAG,
                "mGestureDetectorProxy is null");
            return;
        }
        // Every event, including those handled above, also goes to the gesture proxy, which drives
        // the callbacks from initAdjustGesture. For up events this happens after the flags have
        // been cleared.
        gestureDetectProxy.dispatchEvent(adjustGestureListener, motionEvent);
    }
}
