/*
 * Stand-in for android.eink.view.edit.HWTrackList (the e-ink display framework, which the tree
 * lacks): strokes cut or copied together with their selection outline; moving the list moves both.
 */
package android.eink.view.edit;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class HWTrackList {
    private final List<IHWTrack> trackList;

    private final Path selectionPath;

    private HWTrackList(List<IHWTrack> trackList, Path selectionPath) {
        this.trackList = trackList;
        this.selectionPath = selectionPath;
    }

    public static HWTrackList create(List<IHWTrack> tracks, Path selectionPath) {
        return new HWTrackList(new ArrayList<>(tracks), new Path(selectionPath));
    }

    public List<IHWTrack> getTrackList() {
        return trackList;
    }

    public Path getSelectionPath() {
        return selectionPath;
    }

    public void offset(float dx, float dy) {
        selectionPath.offset(dx, dy);
        for (IHWTrack track : trackList) {
            for (HWPoint point : track.getPoints()) {
                point.x += dx;
                point.y += dy;
            }
            track.getBounds().offset(dx, dy);
        }
    }

    /**
     * Moves the list so that its selection outline's top-left corner stands at (x, y).
     */
    public void setPosition(float x, float y) {
        RectF bounds = new RectF();
        selectionPath.computeBounds(bounds, true);
        offset(x - bounds.left, y - bounds.top);
    }
}
