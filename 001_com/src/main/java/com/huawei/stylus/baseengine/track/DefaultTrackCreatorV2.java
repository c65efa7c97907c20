/*
 * Creates and clones stroke tracks for the e-ink edit framework, and every method here returns a
 * StrokeTrack. A clone is built from the source track plus a point list and bounds. When the
 * source is smoothed or selected, the clone is marked selected and also takes the source's mode,
 * index and a copy of its extra record. A null source is logged and replaced by an empty track.
 */
package com.huawei.stylus.baseengine.track;

import android.eink.view.edit.HWDefaultTrackCreator;
import android.eink.view.edit.HWPoint;
import android.eink.view.edit.IHWTrack;
import android.graphics.RectF;

import com.huawei.stylus.baseengine.common.EngineLog;

import java.util.ArrayList;
import java.util.List;

public class DefaultTrackCreatorV2 extends HWDefaultTrackCreator {

    /**
     * Tag for the error log entries below.
     */
    private static final String DEFAULT_TRACK_CREATOR_V2 = "HWDefaultTrackCreatorV2";

    @Override
    public IHWTrack createHWTrack(int type, float width, int color, long timeStamp,
                                  List<HWPoint> points, RectF bounds) {
        return new StrokeTrack(type, width, color, timeStamp, points, bounds);
    }

    @Override
    public IHWTrack cloneHWTrack(IHWTrack track) {
        if (track == null) {
            EngineLog.error(DEFAULT_TRACK_CREATOR_V2, "clone track is null");
            // Returning an empty track instead of null gives callers a usable, non-null result.
            return new StrokeTrack(4, 0, 0, 0,
                    new ArrayList<HWPoint>(), new RectF());
        }
        List<HWPoint> myPoints = track.getPoints();
        List<HWPoint> newPoints = new ArrayList<>();
        // Each point goes through cloneHWPoint, so the copy gets its own list.
        for (int i = 0; i < myPoints.size(); i++) {
            newPoints.add(cloneHWPoint(myPoints.get(i)));
        }
        // Bounds are computed again from the copied points and the pen width, not taken from the
        // source.
        RectF trackBounds = MenuDataListBuilder.buildRect(newPoints, track.getPenWidth());
        StrokeTrack newTrack = new StrokeTrack((StrokeTrack)track, newPoints, trackBounds);
        if (track instanceof StrokeTrack) {
            StrokeTrack oldTrack = (StrokeTrack)track;
            // A smoothed source also makes the copy selected, and that flag decides whether the
            // state below is carried over.
            if (oldTrack.isSmoothed() || oldTrack.isSelected()) {
                newTrack.setSelected(true);
            }
            if (newTrack.isSelected()) {
                StrokeRecord oldRecord = oldTrack.getExtra();
                int oldMode = oldTrack.getMode();
                int oldIndex = oldTrack.getIndex();
                newTrack.setMode(oldMode);
                newTrack.setIndex(oldIndex);
                // The copy holds the result of copy(), not the source's record reference.
                newTrack.setExtra(oldRecord.copy());
            }
        }
        return newTrack;
    }

    @Override
    public IHWTrack cloneHWTrack(IHWTrack track, List<HWPoint> myPoints, RectF myBounds) {
        if (track == null) {
            EngineLog.error(DEFAULT_TRACK_CREATOR_V2, "clone track is null");
            return new StrokeTrack(4, 0, 0, 0,
                    new ArrayList<HWPoint>(), new RectF());
        }
        // Points and bounds are used exactly as passed, without cloning or recomputing, so the
        // caller must keep them consistent.
        StrokeTrack newTrack = new StrokeTrack((StrokeTrack)track, myPoints, myBounds);
        if (track instanceof StrokeTrack) {
            StrokeTrack oldTrack = (StrokeTrack)track;
            if (oldTrack.isSmoothed() || oldTrack.isSelected()) {
                newTrack.setSelected(true);
            }
            if (newTrack.isSelected()) {
                StrokeRecord oldRecord = oldTrack.getExtra();
                int oldMode = oldTrack.getMode();
                int oldIndex = oldTrack.getIndex();
                newTrack.setMode(oldMode);
                newTrack.setIndex(oldIndex);
                newTrack.setExtra(oldRecord.copy());
            }
        }
        return newTrack;
    }
}
