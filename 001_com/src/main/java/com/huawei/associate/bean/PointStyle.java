/*
 * Captures nine values for one point and flattens them into a list; with no getters, toList is the
 * only way the private values leave the object.
 */
package com.huawei.associate.bean;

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

    public PointStyle(long time, float press, float tilt, float orientation, boolean isPredicted, boolean isStylus, boolean isVisible, float offset, float speed) {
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
     * Builds a new list on each call with boxed values in constructor order, so index 0 is time as
     * a Long and index 8 is speed as a Float; readers that go by position depend on this order.
     */
    public List<Object> toList() {
        List<Object> list = new ArrayList<>();
        list.add(this.time);
        list.add(this.press);
        list.add(this.tilt);
        list.add(this.orientation);
        list.add(this.isPredicted);
        list.add(this.isStylus);
        list.add(this.isVisible);
        list.add(this.offset);
        list.add(this.speed);
        return list;
    }

}
