/*
 * Describes one stroke: its path type, pen type, width and colour, range, layer and shape values,
 * timing, length, offset and jitter values, a growing list of control Points and an interpolation
 * parameter array. The constructors chain from the two-argument form, and each one adds more
 * fields. The nine-argument form delegates to the full one, passing false or zero for the rest.
 * Control points are appended through addControlPoint into a final list that the getter hands out
 * directly; the other fields change only through setters or constructors.
 */
package com.huawei.enginenativelib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 笔画实体类（C++和Java传递参数实体）
 */
public class Stroke {

    /**
     * DEFAULT_PATH and CR_SPLINE share the value 0, so a stroke built with either one cannot be
     * told apart by pathType.
     */
    public static final int DEFAULT_PATH         = 0;

    /**
     * These are pathType values. The constructors and setType store any int, with no range check
     * against them.
     */
    public static final int CR_SPLINE            = 0;

    public static final int BEZIER               = 1;

    public static final int LINEAR               = 2;

    /**
     * No constructor assigns uuid, so it stays null until setUuid is called, unlike Page, which
     * generates one.
     */
    protected UUID uuid;

    // 笔画类型
    protected int pathType;

    // 笔画开始时间
    protected long startTime;

    // 形状类型
    protected int shapeType = -1;

    // 范围起点
    protected float rangeStart;

    // 范围终点
    protected float rangeEnd;

    // 是否位于底层
    protected boolean isAtBottom;

    // 笔迹类型
    protected int penType;

    // 笔迹宽度
    protected float penWidth;

    // 笔迹颜色
    protected int penColor;

    // 笔画线宽系数
    protected float widthRelativeFactor = 1.0f;

    // 控制点集合
    protected final List<Point> controlPoints = new ArrayList<>();

    // 插值属性
    protected float[] interpParameters = new float[0];

    // 笔迹按下时间
    protected long downTime;

    // 笔迹抬起时间
    protected long upTime;

    // 起始长度
    protected float startlen ;

    // 结束长度
    protected float endlen ;

    // 总长度
    protected float parenttotallen;

    // 笔画偏移
    protected float strokeoffset;

    // 笔画稳定性
    protected float stability;

    // 抖动偏移
    protected float offsetJitterX ;

    protected float offsetJitterY;

    /**
     * False unless it is set by the full constructor or by setUpdatedToUserDB; the nine-argument
     * constructor passes false.
     */
    protected boolean isUpdatedToUserDB = false;

    protected boolean isBeautified;

    protected boolean isNeedIgnore;

    /**
     * Leaves pathType 0, shapeType -1, widthRelativeFactor 1.0, an empty control-point list, an
     * empty interpolation array and a null uuid.
     */
    public Stroke(){
    }

    /**
     * Base of the constructor chain; every other constructor with arguments sets pathType and
     * startTime through this one.
     */
    public Stroke(int pathType, long startTime) {
        this.pathType = pathType;
        this.startTime = startTime;
    }

    /**
     * Adds only the pen settings. Range, layer flag and times stay zero or false, and shapeType
     * keeps -1 from its initializer.
     */
    public Stroke(int pathType,
                  long startTime,
                  int penType,
                  float penWidth,
                  int penColor) {
        this(pathType, startTime);
        this.penType = penType;
        this.penWidth = penWidth;
        this.penColor = penColor;
    }

    public Stroke(int pathType,
                  long startTime,
                  int penType,
                  float penWidth,
                  int penColor,
                  float rangeStart,
                  float rangeEnd,
                  boolean isAtBottom,
                  int shapeType) {
        // Fills the tail with isUpdatedToUserDB false, down and up times 0, the beautified and
        // ignore flags false, and all seven remaining float values 0.
        this(pathType,
                startTime,
                penType,
                penWidth,
                penColor,
                rangeStart,
                rangeEnd,
                isAtBottom,
                shapeType,
                false,
                0,
                0,
                false,
                false,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f);
    }

    public Stroke(int pathType,
                  long startTime,
                  int penType,
                  float penWidth,
                  int penColor,
                  float rangeStart,
                  float rangeEnd,
                  boolean isAtBottom,
                  int shapeType,
                  boolean isUpdatedToUserDB,
                  long downTime,
                  long upTime,
                  boolean isBeautified,
                  boolean isNeedIgnore,
                  float startlen,
                  float endlen,
                  float parenttotallen,
                  float strokeoffset,
                  float stability,
                  float offsetJitterX,
                  float offsetJitterY) {
        // widthRelativeFactor, uuid, control points and interpolation parameters are not arguments
        // here, so they keep their initial values.
        this(pathType, startTime);
        this.penType = penType;
        this.penWidth = penWidth;
        this.penColor = penColor;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.isAtBottom = isAtBottom;
        this.shapeType = shapeType;
        this.isUpdatedToUserDB = isUpdatedToUserDB;
        this.downTime = downTime;
        this.upTime = upTime;
        this.isBeautified = isBeautified;
        this.isNeedIgnore = isNeedIgnore;
        this.startlen = startlen;
        this.endlen = endlen;
        this.parenttotallen = parenttotallen;
        this.strokeoffset = strokeoffset;
        this.stability = stability;
        this.offsetJitterX = offsetJitterX;
        this.offsetJitterY = offsetJitterY;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public int getShapeType() {
        return shapeType;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public int getPathType() {
        return pathType;
    }

    /**
     * Sets pathType, despite the name.
     */
    public void setType(int pathType) {
        this.pathType = pathType;
    }

    public int getPenType() {
        return penType;
    }

    public void setPenType(int penType) {
        this.penType = penType;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    /**
     * Returns the live list, so a caller that adds or removes entries changes this stroke's
     * control points directly.
     */
    public List<Point> getControlPoints() {
        return controlPoints;
    }

    /**
     * Appends in call order, with no null or duplicate check.
     */
    public void addControlPoint(Point controlPoint) {
        this.controlPoints.add(controlPoint);
    }

    public float[] getInterpParameters() {
        return interpParameters;
    }

    /**
     * Stores the given array reference; passing null replaces the empty default, so
     * getInterpParameters can then return null.
     */
    public void setInterpParameters(float[] interpParameters) {
        this.interpParameters = interpParameters;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public long getUpTime() {
        return upTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public float getStartlen() {
        return startlen;
    }

    public void setStartlen(float startlen) {
        this.startlen = startlen;
    }

    public float getEndlen() {
        return endlen;
    }

    public void setEndlen(float endlen) {
        this.endlen = endlen;
    }

    public float getParenttotallen() {
        return parenttotallen;
    }

    public void setParenttotallen(float parenttotallen) {
        this.parenttotallen = parenttotallen;
    }

    public float getStrokeoffset() {
        return strokeoffset;
    }

    public void setStrokeoffset(float strokeoffset) {
        this.strokeoffset = strokeoffset;
    }

    public float getStability() {
        return stability;
    }

    public void setStability(float stability) {
        this.stability = stability;
    }

    public float getOffsetJitterX() {
        return offsetJitterX;
    }

    public void setOffsetJitterX(float offsetJitterX) {
        this.offsetJitterX = offsetJitterX;
    }

    public float getOffsetJitterY() {
        return offsetJitterY;
    }

    public void setOffsetJitterY(float offsetJitterY) {
        this.offsetJitterY = offsetJitterY;
    }

    public boolean isUpdatedToUserDB() {
        return isUpdatedToUserDB;
    }

    public void setUpdatedToUserDB(boolean updatedToUserDB) {
        isUpdatedToUserDB = updatedToUserDB;
    }

    public boolean isBeautified() {
        return isBeautified;
    }

    public void setBeautified(boolean beautified) {
        isBeautified = beautified;
    }

    public boolean isNeedIgnore() {
        return isNeedIgnore;
    }

    public void setNeedIgnore(boolean needIgnore) {
        isNeedIgnore = needIgnore;
    }

    public float getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(float rangeStart) {
        this.rangeStart = rangeStart;
    }

    public float getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(float rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public boolean isAtBottom() {
        return isAtBottom;
    }

    public void setAtBottom(boolean atBottom) {
        isAtBottom = atBottom;
    }

    /**
     * With no setter and no constructor argument, this getter always returns 1.0.
     */
    public float getWidthRelativeFactor() {
        return widthRelativeFactor;
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps ASCII digits whatever the device locale. For example, path type 1,
        // start time 500 and three points give Stroke{pathType=1, startTime=500,
        // controlPoints.size=3}.
        return String.format(Locale.ENGLISH, "Stroke{pathType=%d, startTime=%d, controlPoints.size=%d}", pathType, startTime, controlPoints.size());
    }
}
