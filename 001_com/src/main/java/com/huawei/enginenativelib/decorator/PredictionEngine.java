/*
 * Adds a point-prediction object to the page's lifecycle and lets it see move events before they
 * are forwarded. init creates the prediction entry after initializing the inner page, and
 * flagDestroy clears and drops it, so init has to run first.
 */
package com.huawei.enginenativelib.decorator;

import android.view.MotionEvent;

import com.huawei.enginenativelib.engine.IPage;
import com.huawei.prediction.HwPredictionEntry;

public class PredictionEngine extends PageDecorator {

    public HwPredictionEntry predictionEntry = null;

    public PredictionEngine(IPage page){
        super(page);
    }

    @Override
    public void flagDestroy() {
        super.flagDestroy();
        predictionEntry.clear();
        predictionEntry=null;
    }

    @Override
    public void init() {
        super.init();
        predictionEntry = new HwPredictionEntry();
    }

    @Override
    public void processEvent(MotionEvent event, float[] prePoint, boolean isStartAnimation) {
        if (prePoint == null) {
            // A null prePoint is replaced by a new array, which is then filled with the event's
            // current x and y.
            prePoint = new float[2];
        }
        prePoint[0] = event.getX();
        prePoint[1] = event.getY();
        // The prediction entry is consulted only for move events, and only while it exists.
        if(event.getAction() == MotionEvent.ACTION_MOVE && predictionEntry !=null && predictionEntry.isPredictPoint(event, prePoint)) {
            super.processEvent(event, prePoint, isStartAnimation);
            return;
        }
        super.processEvent(event, prePoint, isStartAnimation);
    }
}
