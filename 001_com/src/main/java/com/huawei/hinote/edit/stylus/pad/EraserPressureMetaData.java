/*
 * Holds a pair, fixed in the constructor because no setters exist, of an enabled flag and a
 * pressure value.
 */
package com.huawei.hinote.edit.stylus.pad;

public class EraserPressureMetaData {
    private boolean enabled;

    private float pressure;

    public EraserPressureMetaData(boolean enabled, float pressure) {
        this.enabled = enabled;
        this.pressure = pressure;
    }

    public float getPressure() {
        return pressure;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
