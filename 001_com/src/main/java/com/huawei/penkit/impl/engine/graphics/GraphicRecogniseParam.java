/*
 * Holds the pixel and millisecond thresholds that decide when a stroke is recognised as a shape.
 * GraphicHandle fills them in initRecogniseParam and resets the pause-step value at each pen down;
 * checkStrokeLength reads the stroke length, shouldTriggerRecognize the two pause distances, and
 * enterRecognizeZoom the pause time and second-recognition distance.
 */
package com.huawei.penkit.impl.engine.graphics;

/**
 * Graphic Recognise Parameter
 *
 */
public class GraphicRecogniseParam {
    /**
     * condition: 1，Graphic Triggered Recognise(stroke length)
     */
    public float strokeLengthThresholdPx;

    /**
     * condition: 2, Trigger recognise keep pause value
     */
    public float keepPauseLengthThresholdPx;

    /**
     * condition: 3, Keep trigger recognise keep pause value
     */
    public float keepPauseLengthToStartThresholdPx;

    /**
     * condition: 5, Keep trigger recognise keep pause Time
     */
    public int keepPauseTimeThreshold;

    /**
     * condition: 6，Long trigger recognise
     */
    public float secondRecogniseDistanceThresholdPx;

    public float getKeepPauseLengthThresholdPx() {
        return keepPauseLengthThresholdPx;
    }

    public float getKeepPauseLengthToStartThresholdPx() {
        return keepPauseLengthToStartThresholdPx;
    }

    /**
     * Compared with the difference of two MotionEvent event times, so the value is in
     * milliseconds.
     */
    public int getKeepPauseTimeThreshold() {
        return keepPauseTimeThreshold;
    }

    public float getSecondRecogniseDistanceThresholdPx() {
        return secondRecogniseDistanceThresholdPx;
    }

    public float getStrokeLengthThresholdPx() {
        return strokeLengthThresholdPx;
    }

    /**
     * A step longer than this between consecutive move points means the pen is still moving and
     * blocks recognition.
     */
    public void setKeepPauseLengthThresholdPx(float keepPauseLengthThresholdPx) {
        this.keepPauseLengthThresholdPx = keepPauseLengthThresholdPx;
    }

    public void setKeepPauseLengthToStartThresholdPx(float keepPauseLengthToStartThresholdPx) {
        this.keepPauseLengthToStartThresholdPx = keepPauseLengthToStartThresholdPx;
    }

    public void setKeepPauseTimeThreshold(int keepPauseTimeThreshold) {
        this.keepPauseTimeThreshold = keepPauseTimeThreshold;
    }

    public void setSecondRecogniseDistanceThresholdPx(float secondRecogniseDistanceThresholdPx) {
        this.secondRecogniseDistanceThresholdPx = secondRecogniseDistanceThresholdPx;
    }

    public void setStrokeLengthThresholdPx(float strokeLengthThresholdPx) {
        this.strokeLengthThresholdPx = strokeLengthThresholdPx;
    }
}
