/*
 * Classifies one touch sequence and reports each decision to the listener as an integer code. A
 * down event sends 1 and starts summing the path length of the first pointer over later move
 * events. A second finger going down sends 3 if that path is longer than 200, else 2. A cancel
 * sends 2, and an up only stops tracking without sending anything. The listener, the last point,
 * the summed distance and the writing flag are shared by the private handlers that decision()
 * dispatches to.
 */
package com.huawei.hinote.edit.view.content;

import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

public class WritingStateDeterminer implements WritingState {

    private final DecisionResultListener listener;
    private final PointF lastPoint = new PointF();
    /**
     * Path length summed since the last down event; only handleDownEvent resets it.
     */
    private float moveDistance = 0;
    private boolean writing;

    /**
     * WritingStateDeterminer
     *
     * @param listener DecisionResultListener
     */
    public WritingStateDeterminer(@NonNull DecisionResultListener listener) {
        this.listener = listener;
    }

    private void resetWriting() {
        writing = false;
    }

    private void accumulateFirstPointerMoveDistance(MotionEvent event) {
        // Adds the straight-line step from the previous position to the current one, so a move
        // from (0,0) to (30,40) adds 50. getX()/getY() read pointer index 0 at its current sample
        // only.
        double distance = Math.hypot(lastPoint.x - event.getX(), lastPoint.y - event.getY());
        moveDistance += distance;
        lastPoint.set(event.getX(), event.getY());
    }

    private void finishWriting(MotionEvent event) {
        // The check is strictly greater: a total of exactly 200 reports 2, while 230 (steps of 150
        // and 80) reports 3.
        if (moveDistance > 200) {
            listener.onDecisionResult(event, 3);
        } else {
            listener.onDecisionResult(event, 2);
        }
        writing = false;
    }

    private void handleCancelEvent(MotionEvent event) {
        listener.onDecisionResult(event, 2);
        writing = false;
    }

    private void handleDownEvent(MotionEvent event) {
        moveDistance = 0;
        lastPoint.set(event.getX(), event.getY());
        writing = true;
        listener.onDecisionResult(event, 1);
    }

    private void handleMoveEvent(MotionEvent event) {
        // Once a pointer-down, cancel or up has cleared the flag, later moves no longer change the
        // distance.
        if (!writing) {
            return;
        }

        accumulateFirstPointerMoveDistance(event);
    }

    public void decision(MotionEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleDownEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                // An up event clears the flag but sends no decision to the listener.
                resetWriting();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                finishWriting(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                handleCancelEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMoveEvent(event);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the event that produced a decision, with code 1 on down, 2 on cancel or short path,
     * and 3 on long path.
     */
    public interface DecisionResultListener extends WritingState {
        /**
         * onDecisionResult
         *
         * @param event MotionEvent
         * @param motionType int
         */
        void onDecisionResult(@NonNull MotionEvent event, int motionType);
    }
}
