/*
 * Drags the selection while the lasso is in its moving state. Each move reads the manager's anchor
 * point, sends the offset from it to both listeners, then moves the anchor to the current touch so
 * the next offset is incremental. Up or cancel sends a zero-offset final move, fires ADJUST_END on
 * the state machine and reports the transform finished.
 */
package com.huawei.hinote.edit.stylus.lasso.lassoinput;

import android.view.MotionEvent;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.stylus.lasso.LassoManager;
import com.huawei.hinote.edit.stylus.lasso.listener.OnLassoChangeListener;
import com.huawei.hinote.edit.stylus.lasso.statemachine.Lasso;

/**
 * 套索移动过程中
 */
public class MovingHandler extends AbsInputHandler {
    private static final String TAG = "MovingHandler";

    /**
     * Overwritten from the manager at the start of every event, so they carry no state between
     * events; reset only zeroes them.
     */
    private float anchorX;
    private float anchorY;

    @Override
    public void reset() {
        anchorX = 0;
        anchorY = 0;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        if (event == null || lassoManagerListener == null || lassoManagerListener.getLassoManager() == null) {
            Logger.logWarnWithTag(TAG, "onTouchEvent params is null");
            return;
        }
        // Example: anchor (50,50) and a move to (53,49) give an offset of (3,-1), and the anchor
        // then becomes (53,49).
        anchorX = lassoManagerListener.getLassoManager().getAnchorPoint().x;
        anchorY = lassoManagerListener.getLassoManager().getAnchorPoint().y;
        float upX = event.getX();
        float upY = event.getY();

        LassoManager lassoManager = lassoManagerListener.getLassoManager();
        OnLassoChangeListener changeAdapter = lassoManager.getChangeListener();
        // Uses getActionMasked, so pointer down and up events reach default and are ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lassoManagerListener.onTouchEnd(upX - anchorX, upY - anchorY, event.getActionMasked());
                if (changeAdapter != null) {
                    MotionEvent newMotionEvent = MotionEvent.obtain(event);
                    newMotionEvent.setLocation(event.getX(), event.getY());
                    changeAdapter.onLassoMove(newMotionEvent, upX - anchorX, upY - anchorY, false);
                }
                lassoManagerListener.getLassoManager().setAnchorPoint(upX, upY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lassoManagerListener.onTouchEnd(0, 0, MotionEvent.ACTION_UP);
                if (changeAdapter != null) {
                    // On up the event itself is passed, not a copy.
                    changeAdapter.onLassoMove(event, 0, 0, false);
                }
                // The state change happens before the finished notification, so listeners see the
                // new state when they are told the drag is done.
                stateMachineListener.handleEvent(
                        Lasso.Event.ADJUST_END,
                        lassoManagerListener.getLassoManager()
                );
                if (changeAdapter != null) {
                    changeAdapter.onLassoTransformFinished(); // 通知套索拖拽完成
                }
                break;
            default:
                break;
        }
    }
}
