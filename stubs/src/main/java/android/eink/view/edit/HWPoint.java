/*
 * Stand-in for android.eink.view.edit.HWPoint (the e-ink display framework, which the tree lacks):
 * one pen point.
 */
package android.eink.view.edit;

public class HWPoint {
    public float x;

    public float y;

    public long eventtime;

    public float pressure;

    public HWPoint(float x, float y, long eventtime, float pressure) {
        this.x = x;
        this.y = y;
        this.eventtime = eventtime;
        this.pressure = pressure;
    }
}
