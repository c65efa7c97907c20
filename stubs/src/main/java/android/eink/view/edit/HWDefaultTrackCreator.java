/*
 * Stand-in for android.eink.view.edit.HWDefaultTrackCreator (the e-ink display framework, which the
 * tree lacks): makes and copies the strokes of an HWEditView.
 */
package android.eink.view.edit;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class HWDefaultTrackCreator {
    public IHWTrack createHWTrack(int type, float width, int color, long timeStamp, List<HWPoint> points,
            RectF bounds) {
        return new HWDefaultTrack(type, width, color, timeStamp, points, bounds);
    }

    public IHWTrack cloneHWTrack(IHWTrack track) {
        List<HWPoint> points = new ArrayList<>();
        for (HWPoint point : track.getPoints()) {
            points.add(cloneHWPoint(point));
        }
        return cloneHWTrack(track, points, new RectF(track.getBounds()));
    }

    public HWPoint cloneHWPoint(HWPoint point) {
        return new HWPoint(point.x, point.y, point.eventtime, point.pressure);
    }

    public IHWTrack cloneHWTrack(IHWTrack track, List<HWPoint> points, RectF bounds) {
        return new HWDefaultTrack(track.getPenType(), track.getPenWidth(), track.getPenColor(), 0, points, bounds);
    }
}
