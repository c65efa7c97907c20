/*
 * Handles the waiting phase before a lasso is drawn: every event goes to the shared gesture proxy,
 * whose callbacks build the lasso path held by the manager listener. A down resets the path to the
 * touch point and records whether strokes are cached. Each scroll at least 2 pixels from the last
 * point appends a segment and tells the lasso listener to reset. A long press, if strokes were
 * cached at down, reports its position and fires CAN_PASTE.
 */
package com.huawei.hinote.edit.stylus.lasso.lassoinput;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.editor.pad.GestureDetectProxy;
import com.huawei.hinote.edit.stylus.lasso.LassoManager;
import com.huawei.hinote.edit.stylus.lasso.statemachine.Lasso;

/**
 * 套索选择阶段Handler。
 */
public class SelectWaitHandler extends AbsInputHandler {
    private static final String TAG = "SelectWaitHandler";

    private final GestureDetectProxy gestureDetectProxy;

    /**
     * The last point added to the path, not the down point, so the distance check compares against
     * the path's end.
     */
    private float startX;
    private float startY;
    /**
     * Sampled at each down; before the first down it is false, so a long press does nothing.
     */
    private boolean selectionEnabled;

    private GestureDetectProxy.GestureListener gestureListener;

    public SelectWaitHandler(Context context, View view) {
        gestureDetectProxy = EditContext.getInstance(context).getGestureDetectProxy();
        initGestureListener(context, view);
    }

    /**
     * With a null context the gesture listener stays null.
     */
    private void initGestureListener(Context context, View view) {
        if (context == null) {
            return;
        }
        gestureListener = new GestureDetectProxy.GestureListener() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public boolean handleSingleTapUp(View v, MotionEvent event) {
                // Taps are never consumed in this state.
                return false;
            }

            @Override
            public boolean handleScroll(View v, MotionEvent event) {
                if (event == null || lassoManagerListener == null || lassoManagerListener.getLassoManager() == null) {
                    return false;
                }
                // Example: last point (10,10) and event (11,11) give a distance of about 1.41,
                // which is skipped. Start does not move, so small steps add up until the touch is
                // 2 pixels away.
                double distance = Math.sqrt(Math.pow(event.getX() - startX, 2) + Math.pow(event.getY() - startY, 2));
                // 移动距离过小时不更新路径
                if (distance < 2.0) {
                    return false;
                }
                // The control point equals the path's current point, so each quadratic segment is
                // effectively a straight line to the event.
                lassoManagerListener.getLassoPath().quadTo(startX, startY, event.getX(), event.getY());
                startX = event.getX();
                startY = event.getY();
                LassoManager lassoManager = lassoManagerListener.getLassoManager();
                if (lassoManager.getLassoListener() != null) {
                    lassoManager.getLassoListener().onLassoReset();
                }
                return false;
            }

            @Override
            public boolean handleDown(View v, MotionEvent event) {
                if (event == null || lassoManagerListener == null || lassoManagerListener.getLassoManager() == null) {
                    return false;
                }
                // Read at down, so the long-press decision uses whether strokes were cached when
                // the touch began.
                selectionEnabled = lassoManagerListener.getLassoManager().hasCachedStrokes();

                startX = event.getX();
                startY = event.getY();

                // The path is cleared and restarted at the down point, so each down begins a new
                // lasso.
                lassoManagerListener.getLassoPath().reset();
                lassoManagerListener.getLassoPath().moveTo(startX, startY);

                return false;
            }

            @Override
            public boolean handleLongPress(View v, MotionEvent event) {
                // Long press is never reported as consumed, whatever processTouch does.
                processTouch(event);
                return false;
            }
        };
    }

    private void processTouch(MotionEvent event) {
        float upX = event.getX();
        float upY = event.getY();

        // Without cached strokes, nothing is reported and no state event fires.
        if (!selectionEnabled) {
            return;
        }

        // The manager listener receives the long-press position before the state machine gets
        // CAN_PASTE.
        lassoManagerListener.onTouchDown(upX, upY);
        stateMachineListener.handleEvent(Lasso.Event.CAN_PASTE, lassoManagerListener.getLassoManager());
    }

    @Override
    public void reset() {
        // Clears only the start point; the path and selectionEnabled are left as they are until
        // the next down.
        startX = 0;
        startY = 0;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // With no gesture proxy, events are dropped after a warning.
        if (gestureDetectProxy == null) {
            Logger.logWarnWithTag(TAG, "mGestureDetectorProxy is null");
            return;
        }
        gestureDetectProxy.dispatchEvent(gestureListener, event);
    }
}
