package com.huawei.stylus.baseengine.item;

import com.huawei.stylus.baseengine.common.EngineLog;

/**
 * stylus point.
 */
public class StylusPoint {
    /**
     * pressure.
     */
    public float pressure;
    /**
     * orientation.
     */
    public float orientation;
    /**
     * tilt.
     */
    public float tilt;
    /**
     * timeStamp.
     */
    public long timeStamp;
    /**
     * action.
     */
    public int action;
    /**
     * x.
     */
    public float x;
    /**
     * y.
     */
    public float y;

    /**
     * StylusPoint.
     *
     * @param action action
     * @param x x
     * @param y y
     */
    public StylusPoint(int action, float x, float y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }

    /**
     * log for debug.
     *
     * @param tag tag string.
     * @param log log string.
     */
    public void log(String tag, String log) {
        // The check avoids building the long message string when debug logging is off.
        if (EngineLog.isDebugEnabled()) {
            EngineLog.info(tag,
                log
                    + ", eventAction:" + this.action + ", pressure:" + this.pressure + ", orientation:" + this.orientation
                    + ", tilt:" + this.tilt + ", timeStamp:" + this.timeStamp);
        }
    }

    /**
     * setTimeStamp.
     *
     * @param param timeStamp value
     */
    public void setTimeStamp(long param) {
        this.timeStamp = param;
    }

    /**
     * StylusPoint.
     *
     * @param x x
     * @param y y
     * @param pressure pressure
     * @param tilt tilt
     * @param timeStamp timeStamp
     */
    public StylusPoint(float x, float y, float pressure, float tilt, long timeStamp) {
        // Delegates with action 0 so every constructor path sets x and y in one place.
        this(0, x, y);
        this.pressure = pressure;
        // Orientation has no parameter here and is always zero on this path.
        this.orientation = 0.0f;
        this.tilt = tilt;
        this.timeStamp = timeStamp;
    }

    /**
     * StylusPoint.
     *
     * @param action    action
     * @param x         x
     * @param y         y
     * @param pressure  pressure
     * @param tilt      tilt
     * @param timeStamp timeStamp
     */
    public StylusPoint(int action, float x, float y, float pressure, float tilt, long timeStamp) {
        // Action is set after the delegated call, replacing the 0 that call stored.
        this(x, y, pressure, tilt, timeStamp);
        this.action = action;
    }
}
