/*
 * Records the input values of one point, fixed at construction since there are no setters, and
 * flattens them into a positional list.
 */
package com.huawei.mspaint.bean;

import java.util.ArrayList;
import java.util.List;

public class PointStyle {
    private long time;
    private float press;
    private float tilt;
    private float orientation;
    private boolean isPredicted;
    private boolean isStylus;
    private boolean isVisible;
    private float offset;
    private float speed;

    public PointStyle(long time, float press, float tilt, float orientation, boolean isPredicted,
                      boolean isStylus, boolean isVisible, float offset, float speed) {
        this.time = time;
        this.press = press;
        this.tilt = tilt;
        this.orientation = orientation;
        this.isPredicted = isPredicted;
        this.isStylus = isStylus;
        this.isVisible = isVisible;
        this.offset = offset;
        this.speed = speed;
    }

    /**
     * Builds a new nine-element list on each call, in constructor order, with primitives
     * autoboxed: index 0 is a Long time, 1 to 3 and 7 to 8 are Floats, and 4 to 6 are Booleans.
     */
    public List<Object> toList() {
        List<Object> list = new ArrayList<>();
        list.add(time);
        list.add(press);
        list.add(tilt);
        list.add(orientation);
        list.add(isPredicted);
        list.add(isStylus);
        list.add(isVisible);
        list.add(offset);
        list.add(speed);
        return list;
    }
}
