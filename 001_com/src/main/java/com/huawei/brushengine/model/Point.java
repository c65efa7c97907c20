/*
 * Input sample for a stroke: position, time, pressure, tilt, orientation, speed and flags. One of
 * several constructors fills it from raw values, a MotionEvent or PointerCoords, and setters then
 * adjust it. Constructors differ in which flags they set, so isStylus and isVisible depend on how
 * the point was built.
 */
package com.huawei.brushengine.model;

import android.view.MotionEvent;

public class Point {
    /**
     * Masked MotionEvent action when built from an event; otherwise whatever value the caller
     * passes.
     */
    protected int actionId;

    protected float dx;

    protected float dy;

    protected boolean isPredicted;

    protected boolean isStylus;

    protected boolean isVisible;

    protected float offset;

    protected float orientation;

    protected float press;

    protected float relativeSize;

    /**
     * The default speed of 0.2 is kept by every constructor except the full one, which overrides
     * it.
     */
    protected float speed = 0.2f;

    protected float tilt;

    protected long time;

    public Point() {
    }

    public Point(float x, float y) {
        this.dx = x;
        this.dy = y;
    }

    /**
     * Full raw-value form; marks the point as stylus input and takes visibility from the caller,
     * leaving isPredicted false.
     */
    public Point(float x, float y, long eventTime, float offset, float press, float orientation, float tilt,
            float speed, int actionId, boolean isVisible) {
        this(x, y);
        this.time = eventTime;
        this.offset = offset;
        this.press = press;
        this.orientation = orientation;
        this.tilt = tilt;
        this.speed = speed;
        this.actionId = actionId;
        this.isVisible = isVisible;
        this.isStylus = true;
    }

    /**
     * Stamps time from the wall clock instead of an event time; a predicted point is dated 16 ms
     * ahead, so a call at 1000 gives 1016.
     */
    public Point(float x, float y, float press, int actionId, boolean isPredicted) {
        this(x, y);
        this.press = press;
        this.actionId = actionId;
        this.isPredicted = isPredicted;
        this.isStylus = true;
        this.isVisible = true;
        this.time = isPredicted ? System.currentTimeMillis() + 16L : System.currentTimeMillis();
    }

    /**
     * Copies the primary pointer's values; isStylus and isVisible stay false and speed stays 0.2,
     * and the time is the event's uptime-based timestamp rather than wall-clock.
     */
    public Point(MotionEvent event) {
        this.actionId = event.getActionMasked();
        this.dx = event.getX();
        this.dy = event.getY();
        this.time = event.getEventTime();
        this.press = event.getPressure();
        this.tilt = event.getAxisValue(MotionEvent.AXIS_TILT);
        this.orientation = event.getOrientation();
    }

    /**
     * Visible but not marked stylus; pointer coordinates carry no timestamp, so time is the wall
     * clock at construction.
     */
    public Point(MotionEvent.PointerCoords pointerCoords) {
        this(pointerCoords.x, pointerCoords.y);

        this.press = pointerCoords.pressure;
        this.orientation = pointerCoords.orientation;
        this.time = System.currentTimeMillis();
        this.isVisible = true;
    }

    public int getActionId() {
        return actionId;
    }

    public float getOffset() {
        return offset;
    }

    public float getOrientation() {
        return orientation;
    }

    public float getPress() {
        return press;
    }

    public float getRelativeSize() {
        return relativeSize;
    }

    public float getSpeed() {
        return speed;
    }

    public float getTilt() {
        return tilt;
    }

    public long getTime() {
        return time;
    }

    public float getX() {
        return dx;
    }

    public float getY() {
        return dy;
    }

    public boolean isPredicted() {
        return isPredicted;
    }

    public boolean isStylus() {
        return isStylus;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setOrientation(float orientation) {
        this.orientation = orientation;
    }

    public void setPredicted(boolean predicted) {
        isPredicted = predicted;
    }

    public void setPress(float press) {
        this.press = press;
    }

    public void setRelativeSize(float relativeSize) {
        this.relativeSize = relativeSize;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStylus(boolean stylus) {
        isStylus = stylus;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setX(float x) {
        this.dx = x;
    }

    public void setY(float y) {
        this.dy = y;
    }
}
