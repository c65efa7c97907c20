/*
 * A stroke held as an ordered list of points plus drawing data: a stroke id, a long id, an Android
 * Path and two extension objects. obtDrawPath turns the points into a smoothed path of quadratic
 * curves. setMatrix transforms that path and then resamples the points evenly along it, so after a
 * transform the points keep their count but not their spacing. clone copies the points, the Path
 * and the shape extension into new objects.
 */
package com.galnolia.HTREngine.sdk;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import java.io.Serializable;
import java.util.ArrayList;

public class RecognizePath implements Serializable, Cloneable {
    /**
     * A fixed value lets serialized strokes still match this class after compatible changes.
     */
    private static final long serialVersionUID = -5450904500938336880L;
    /**
     * Public and reassignable: setPoints and addAllPoints store the caller's list itself, so later
     * changes to that list show up here.
     */
    public ArrayList<RecognizePoint> mPoints = new ArrayList<>();
    /**
     * -1 until set by the three-argument constructor or setStrokeId.
     */
    private int strokeId = -1;
    private long mId;
    private Path path;

    //笔迹扩展信息，如笔迹颜色
    private RecognizePathExt recognizePathExt;

    public RecognizeShapeExt getRecognizeShapeExt() {
        return recognizeShapeExt;
    }

    public void setRecognizeShapeExt(RecognizeShapeExt recognizeShapeExt) {
        this.recognizeShapeExt = recognizeShapeExt;
    }

    private RecognizeShapeExt recognizeShapeExt;

    public RecognizePath() {
    }

    /**
     * Copies the entries into this object's own list, unlike setPoints, but the point objects
     * themselves are shared with the caller.
     */
    public RecognizePath(ArrayList<RecognizePoint> points, int strokeId, long mId) {
        mPoints.clear();
        mPoints.addAll(points);
        this.strokeId = strokeId;
        this.mId = mId;
    }

    /**
     * Replaces the whole list with the given one, keeping a reference to it just as setPoints
     * does; earlier points no longer belong to this path.
     */
    public void addAllPoints(ArrayList<RecognizePoint> mPoints) {
        this.mPoints = mPoints;
    }

    public void addPoint(RecognizePoint point) {
        mPoints.add(point);
    }

    /**
     * Tolerates a null list, which setPoints can store.
     */
    public void clear() {
        if (mPoints != null && !mPoints.isEmpty()) {
            mPoints.clear();
        }
    }

    /**
     * An index past the end returns a new default point at 0,0 with ACTION_UP and does not add it;
     * only the upper bound is checked, so a negative index still throws.
     */
    public RecognizePoint get(int index) {
        if (mPoints.size() > index) {
            return mPoints.get(index);
        }
        return new RecognizePoint();
    }

    public long getId() {
        return mId;
    }
    /**
     * A plain cast keeps the low 32 bits, so an id of 2147483648 comes back as -2147483648.
     */
    public int getIdInt() {
        return (int) mId;
    }

    public Path getPath() {
        return path;
    }

    public ArrayList<RecognizePoint> getPoints() {
        return mPoints;
    }

    public RecognizePathExt getRecognizePathExt() {
        return recognizePathExt;
    }

    public void setRecognizePathExt(RecognizePathExt recognizePathExt) {
        this.recognizePathExt = recognizePathExt;
    }

    /**
     * Returns null for no points. Otherwise it starts from a zero-size box at the first point and
     * grows it with union; for example, (1,5) and (4,2) give left 1, top 2, right 4, bottom 5.
     */
    public RectF getRectF() {
        RectF rectF = null;
        for (int i = 0; i < mPoints.size(); i++) {
            RecognizePoint p = mPoints.get(i);
            if (rectF == null) {
                rectF = new RectF(p.x, p.y, p.x, p.y);
            } else {
                rectF.union(p.x, p.y);
            }
        }
        return rectF;
    }

    public int getStrokeId() {
        return strokeId;
    }

    public long getmId() {
        return getId();
    }

    public boolean isEmpty() {
        if (mPoints == null || mPoints.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * One point gives only a moveTo with no length, two points give a straight segment, and three
     * or more give curves that round each corner.
     */
    public Path obtDrawPath() {
        Path obtPath = new Path();
        float startX = 0;
        float startY = 0;
        for (int i = 0; i < mPoints.size(); i++) {
            RecognizePoint point = mPoints.get(i);

            if (i == 0) {
                obtPath.moveTo(point.x, point.y);
            } else if (i == mPoints.size() - 1) {
                // The last segment ends exactly on the last point, so the curve reaches the end of
                // the stroke.
                obtPath.quadTo(startX, startY, point.x, point.y);
            } else {
                // The segment ends halfway between the previous and current points, with the
                // previous point as control; for example, (0,0) then (2,0) ends at (1,0), so
                // interior points are approached but not passed through.
                float tempX = (point.x + startX) / 2;
                float tempY = (point.y + startY) / 2;
                obtPath.quadTo(startX, startY, tempX, tempY);
            }

            // The previous point is carried forward here; the initial zeros are never read,
            // because index 0 only moves.
            startX = point.x;
            startY = point.y;
        }
        return obtPath;
    }

    // 按路径长度均匀取样，重新设置各点坐标
    private void pathMeasure(Path path) {
        PathMeasure measure = new PathMeasure(path, false);
        int size = mPoints.size();
        for (int i = 0; i < size; i++) {
            float[] position = new float[2];
            // The length is split into size - 1 equal steps, so the first point lands at 0 and the
            // last at the full length; for example, length 10 with 3 points samples at 0, 5 and
            // 10. Zero points skip the loop, and one point never reaches here.
            measure.getPosTan(i * measure.getLength() / (size - 1), position, null);
            float x = position[0];
            float y = position[1];
            mPoints.get(i).x = x;
            mPoints.get(i).y = y;
        }
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public void setmId(long mId) {
        setId(mId);
    }

    /**
     * Only x and y change; time, pressure and action stay as they were. Because the points are
     * resampled along the smoothed curve, even an identity matrix can move interior points. A
     * single point has no path length, so it is mapped directly through the matrix.
     */
    public void setMatrix(Matrix matrix) {
        Path path = obtDrawPath();
        path.transform(matrix);

        if (mPoints.size() == 1) {
            float[] pt = {mPoints.get(0).x, mPoints.get(0).y};
            matrix.mapPoints(pt);
            mPoints.get(0).x = pt[0];
            mPoints.get(0).y = pt[1];
        } else {
            pathMeasure(path);
        }

        // A Path stored with setPath is transformed separately from the rebuilt draw path.
        if (this.path != null) {
            this.path.transform(matrix);
        }
    }

    /**
     * Moves only the points; a Path stored with setPath keeps its position, unlike in setMatrix.
     */
    public void setOffset(float dx, float dy) {
        for (RecognizePoint point : mPoints) {
            point.offset(dx, dy);
        }
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setPoints(ArrayList<RecognizePoint> points) {
        this.mPoints = points;
    }

    public void setStrokeId(int strokeId) {
        this.strokeId = strokeId;
    }

    public int size() {
        if (mPoints == null) {
            return 0;
        } else {
            return mPoints.size();
        }
    }

    /**
     * The clone gets a new list of cloned points, a copied Path, a cloned shape extension and the
     * same long id. strokeId starts at -1 and the path extension is left unset.
     */
    @Override
    public RecognizePath clone() {
        RecognizePath recognizeShape = new RecognizePath();
        recognizeShape.mPoints = new ArrayList<>();
        for (RecognizePoint recognizePoint : this.mPoints) {
            recognizeShape.mPoints.add(recognizePoint.clone());
        }
        if (path != null) {
            recognizeShape.path = new Path(path);
        }

        if (recognizeShapeExt != null) {
            // RecognizeShapeExt.clone is protected; it can be called here because both classes
            // share a package.
            recognizeShape.recognizeShapeExt = recognizeShapeExt.clone();
        }
        recognizeShape.mId = this.mId;
        return recognizeShape;
    }
}
