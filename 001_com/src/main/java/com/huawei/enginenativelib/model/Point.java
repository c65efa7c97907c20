/*
 * Holds one sampled pen or touch position with its pressure, orientation, tilt, time, speed,
 * action and flags. Five constructors fill different subsets of these fields: from a MotionEvent,
 * from PointerCoords, from bare coordinates, from a stylus sample with a prediction flag, or from
 * a full set of values. Any field a constructor leaves out keeps the Java default, except speed,
 * which starts at 0.2.
 */
package com.huawei.enginenativelib.model;

import android.view.MotionEvent;

/**
 * 轮廓点实体类（C++和Java传递参数实体）
 */
public class Point {

    // x坐标
    protected float dx;

    // y坐标
    protected float dy;

    // 笔画偏移量
    protected float offset;

    // 笔迹压力
    protected float press;

    // 笔迹方向
    protected float orientation;

    // 笔迹绘制时间
    protected long time;

    // 笔迹倾斜角度
    protected float tilt;

    // 笔迹速率
    protected float speed = 0.2f;

    // 笔迹动作标识
    protected int actionId;

    // 是否为预测点
    protected boolean isPredicted;

    // 是否为手写笔
    protected boolean isStylus;

    // 屏幕可见性
    protected boolean isVisible;

    /**
     * No constructor assigns this field, so it stays 0 until setRelativeSize is called.
     */
    protected float relativeSize;

    public Point() {
    }

    public Point(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }

    /**
     * Reads coordinates and tool type only for the event's first pointer. isStylus is true only
     * when that pointer's tool type is TOOL_TYPE_STYLUS. time is the event's own timestamp rather
     * than currentTimeMillis, and isVisible, isPredicted and offset stay false or 0.
     */
    public Point (MotionEvent event) {
        this.actionId = event.getActionMasked();
        this.dx = event.getX();
        this.dy = event.getY();
        this.time = event.getEventTime();
        this.press = event.getPressure();
        this.tilt = event.getAxisValue(MotionEvent.AXIS_TILT);
        this.orientation = event.getOrientation();
        this.isStylus = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;
    }

    public Point(float dx, float dy, float press , int actionId, boolean isPred) {
        this(dx, dy);
        this.press = press;
        this.actionId = actionId ;
        this.isPredicted = isPred;
        this.isStylus = true;
        this.isVisible = true;
        // A predicted point is stamped 16 ms ahead of the current wall-clock time. For example, at
        // 1000 ms a real point gets 1000 and a predicted one gets 1016.
        this.time = isPred ? System.currentTimeMillis() + 16 : System.currentTimeMillis();
    }

    /**
     * PointerCoords carries no timestamp or tool type, so time comes from the wall clock and
     * isStylus stays false.
     */
    public Point(MotionEvent.PointerCoords coords) {
        this(coords.x, coords.y);
        this.press = coords.pressure;
        this.orientation = coords.orientation;
        this.time = System.currentTimeMillis();
        this.isVisible = true;
    }

    /**
     * Full constructor; isPredicted is left false, and isStylus is forced to true whatever the
     * input.
     */
    public Point(float dx, float dy, long time, float offset, float press, float orientation, float tilt, float speed, int actionId, boolean visible) {
        this(dx, dy);
        this.time = time;
        this.offset = offset;
        this.press = press;
        this.orientation = orientation;
        this.tilt = tilt;
        this.speed = speed;
        this.actionId = actionId;
        this.isVisible = visible;
        this.isStylus = true;
    }

    public float getX() {
        return dx;
    }

    public void setX(float dx) {
        this.dx = dx;
    }

    public float getY() {
        return dy;
    }

    public void setY(float dy) {
        this.dy = dy;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public float getPress() {
        return press;
    }

    public void setPress(float press) {
        this.press = press;
    }

    public float getOrientation() {
        return orientation;
    }

    public void setOrientation(float orientation) {
        this.orientation = orientation;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getTilt() {
        return tilt;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public boolean isPredicted() {
        return isPredicted;
    }

    public void setPredicted(boolean predicted) {
        isPredicted = predicted;
    }

    public boolean isStylus() {
        return isStylus;
    }

    public void setStylus(boolean stylus) {
        isStylus = stylus;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public float getRelativeSize() {
        return relativeSize;
    }

    public void setRelativeSize(float relativeSize) {
        this.relativeSize = relativeSize;
    }
}
