/*
 * Stand-in for android.eink.view.edit.HWDefaultTrack (the e-ink display framework, which the tree
 * lacks): a stroke with its pen, time, points and bounds.
 */
package android.eink.view.edit;

import android.graphics.RectF;

import java.util.List;

public class HWDefaultTrack implements IHWTrack {
    private final int penType;

    private final float penWidth;

    private final int penColor;

    private final long timeStamp;

    private final List<HWPoint> points;

    private final RectF bounds;

    public HWDefaultTrack(int type, float width, int color, long timeStamp, List<HWPoint> points, RectF bounds) {
        this.penType = type;
        this.penWidth = width;
        this.penColor = color;
        this.timeStamp = timeStamp;
        this.points = points;
        this.bounds = bounds;
    }

    public HWDefaultTrack(HWDefaultTrack old, List<HWPoint> points, RectF bounds) {
        this(old.penType, old.penWidth, old.penColor, old.timeStamp, points, bounds);
    }

    @Override
    public List<HWPoint> getPoints() {
        return points;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public int getPenType() {
        return penType;
    }

    @Override
    public float getPenWidth() {
        return penWidth;
    }

    @Override
    public int getPenColor() {
        return penColor;
    }
}
