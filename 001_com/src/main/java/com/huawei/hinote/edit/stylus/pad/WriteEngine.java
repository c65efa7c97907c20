/*
 * Forwards stylus events to the prediction engine superclass but drops, with a warning, an
 * ACTION_CANCEL that follows an ACTION_UP or another ACTION_CANCEL. preActionMasked holds the last
 * forwarded action and starts at 0, which is ACTION_DOWN. Dropped events do not update it, so
 * repeated cancels after an up are all dropped.
 */
package com.huawei.hinote.edit.stylus.pad;

import android.view.MotionEvent;

import com.huawei.enginenativelib.decorator.PredictionEngine;
import com.huawei.enginenativelib.engine.IPage;
import com.huawei.hinote.common.utils.Logger;

public class WriteEngine extends PredictionEngine {
    private static final String TAG = "WriteEngine";

    private int preActionMasked;

    public WriteEngine(final IPage page) {
        super(page);
    }

    /**
     * Determine whether the event needs to be sent to the engine
     */
    @Override
    public void processEvent(MotionEvent event, final float[] tiltOrientation, final boolean isPenRevert) {
        // A null event is ignored and leaves preActionMasked unchanged.
        if (event == null) {
            return;
        }
        final int currentActionMasked = event.getActionMasked();
        if ((preActionMasked != MotionEvent.ACTION_UP && preActionMasked != MotionEvent.ACTION_CANCEL) ||
                currentActionMasked != MotionEvent.ACTION_CANCEL) {
            super.processEvent(event, tiltOrientation, isPenRevert);
            preActionMasked = currentActionMasked;
            return;
        }
        Logger.logWarnFormatted(TAG, "Redundant events: preActionMasked={0},currentActionMasked={1}, "
                + "this event will not send to engine", MotionEvent.actionToString(preActionMasked),
                MotionEvent.actionToString(currentActionMasked));
    }
}
