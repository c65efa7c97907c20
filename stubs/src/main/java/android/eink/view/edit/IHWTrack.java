/*
 * Stand-in for android.eink.view.edit.IHWTrack (the e-ink display framework, which the tree lacks):
 * one pen stroke.
 */
package android.eink.view.edit;

import android.graphics.RectF;

import java.util.List;

public interface IHWTrack {
    List<HWPoint> getPoints();

    RectF getBounds();

    int getPenType();

    float getPenWidth();

    int getPenColor();
}
