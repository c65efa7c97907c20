package com.huawei.stylus.baseengine.bean;

/**
 * 笔迹实际点数据
 *
 */
public class BasePoint {
    private float mPointX; // X坐标
    private float mPointY; // Y坐标
    private float mPressure; // 笔迹点压力值
    private float mOrientation; // 笔迹点方向值
    private long mTimeStamp; // 笔迹点时间戳
    private int mEventAction; //事件动作类型
    private float mTilt; //xy平面的角度

    public BasePoint() {
    }

    /**
     * 使用时不保留eventAction, 即恢复为模式为初始值0
     * 用EventAction区分笔迹起始 中间 结尾等情况
     *
     * @param pointX         pointX
     * @param pointY         pointY
     * @param pressure       pressure
     * @param tilt           tilt
     * @param timeStamp      timeStamp
     */
    public BasePoint(float pointX, float pointY, float pressure, float tilt, long timeStamp) {
        // The event action resets to 0, which is the initial mode, so start, middle and end must
        // be set explicitly through setEventAction.
        this.mEventAction = 0;
        this.mPointX = pointX;
        this.mPointY = pointY;
        this.mPressure = pressure;
        // Orientation defaults to 0; use the six-argument constructor to carry it.
        this.mOrientation = 0;
        this.mTilt = tilt;
        this.mTimeStamp = timeStamp;
    }

    /**
     * 带方向
     *
     * @param pointX         pointX
     * @param pointY         pointY
     * @param pressure       pressure
     * @param tilt           tilt
     * @param orientation    orientation
     * @param timeStamp      timeStamp
     */
    public BasePoint(float pointX, float pointY, float pressure, float tilt, float orientation, long timeStamp) {
        // Delegates, then overwrites only orientation, so both constructors share the same
        // defaults.
        this(pointX, pointY, pressure, tilt, timeStamp);
        this.mOrientation = orientation;
    }

    public void setEventAction(int eventAction) {
        this.mEventAction = eventAction;
    }

    public void setPointX(float pointX) {
        this.mPointX = pointX;
    }

    public void setPointY(float pointY) {
        this.mPointY = pointY;
    }

    public void setPressure(float pressure) {
        this.mPressure = pressure;
    }

    public void setOrientation(float orientation) {
        this.mOrientation = orientation;
    }

    public void setTilt(float tilt) {
        this.mTilt = tilt;
    }

    public void setTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }

    public int getEventAction() {
        return mEventAction;
    }

    public float getPointX() {
        return mPointX;
    }

    public float getPointY() {
        return mPointY;
    }

    public float getPressure() {
        return mPressure;
    }

    public float getOrientation() {
        return mOrientation;
    }

    public float getTilt() {
        return mTilt;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }
}
