/*
 * Extends the platform's default track with a mode, an index, selected and smoothed flags and an
 * attached StrokeRecord. All of these are public fields, so any code can change them without the
 * setters.
 */
package com.huawei.stylus.baseengine.track;

import android.eink.view.edit.HWDefaultTrack;
import android.eink.view.edit.HWPoint;
import android.graphics.RectF;

import java.util.List;

/**
 * 笔迹Track，附带模式、索引与笔画记录
 */
public class StrokeTrack extends HWDefaultTrack {

    public int mode = 0;

    public boolean selected;

    public boolean smoothed;

    /**
     * Null unless set, since neither constructor here assigns it.
     */
    public StrokeRecord extra;

    public int index = 0;

    public StrokeTrack(int type, float penWidth, int penColor, long timeStamp, java.util.List<HWPoint> points, RectF bounds) {
        super(type, penWidth, penColor, timeStamp, points, bounds);
    }

    public int getMode() {
        return this.mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSmoothed() {
        return smoothed;
    }

    public void setSmoothed(boolean smoothed) {
        this.smoothed = smoothed;
    }

    public StrokeRecord getExtra() {
        return extra;
    }

    public void setExtra(StrokeRecord extra) {
        this.extra = extra;
    }

    public int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        // Only the mode appears, after a leading space, so mode 3 prints " 3" and tracks with
        // equal modes print alike.
        return " " + mode;
    }

    /**
     * Copies only mode and index. The selected, smoothed and extra fields start at their defaults
     * and are set by the caller.
     */
    public StrokeTrack(StrokeTrack oldTrack, List<HWPoint> myPoints, RectF myBounds) {
        super(oldTrack, myPoints, myBounds);
        this.mode = oldTrack.mode;
        this.index = oldTrack.index;
    }
}
