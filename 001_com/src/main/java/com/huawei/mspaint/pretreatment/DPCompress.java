package com.huawei.mspaint.pretreatment;

import com.huawei.associate.pretreatment.Point;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Douglas-Peucker simplification; the result is filled once in the constructor, and inputs under 3
 * points leave it empty.
 */
public class DPCompress {
    private static final String TAG = "DPCompress";
    private List<Point> pointList; // The points waiting to be compressed
    private List<Point> Compressed =  new ArrayList<Point>(); // The points kept by the DP algorithm
    private int tolerance;

    public DPCompress(List<Point> pointList, int tolerance) {
        this.pointList = pointList;
        this.tolerance = tolerance;
        this.runDP(pointList, tolerance);
    }

    public void DouglasPeucker(List<Point> PointList, int s, int e, int tolerance) {
        Float maxheight = 0F;
        int maxposition = s;
        Point strat = PointList.get(s);
        Point end = PointList.get(e);
        // Index e is excluded; its distance to the chord is zero, so skipping it changes nothing.
        for(int i = s; i < e; ++i) {
            Point point = PointList.get(i);
            float tmpHeight = calc_height(strat, end, point);

            if (tmpHeight > maxheight) {
                maxheight = tmpHeight;
                maxposition = i;
            }
        }
        // Recursion only stops when no point lies farther than tolerance; maxposition != s
        // prevents looping on segment s..e when the start point alone is chosen.
        if (maxheight > tolerance && maxposition != s) {
            Compressed.add(PointList.get(maxposition));
            DouglasPeucker(PointList, s, maxposition,tolerance);
            DouglasPeucker(PointList, maxposition, e,tolerance);
        }
    }

    /**
     * Twice the triangle area divided by the chord length gives the perpendicular distance. E.g.
     * start (0,0), end (4,0), point (2,3): dif 12, base 4, height 3. Coincident start and end give
     * base 0, so the distance to that point is used instead.
     */
    public float calc_height(Point strat, Point end, Point point) {
        float dif = strat.getX() * point.getY() + end.getX() * strat.getY()
                + point.getX() * end.getY() - strat.getX() * end.getY()
                - end.getX() * point.getY() - point.getX() * strat.getY();
        //Use the dis of triangle to calculate the height which is the key of D-P algorithm
        dif = Math.abs(dif);
        float tmp = end.getX() - strat.getX();
        float tmp2 = end.getY() - strat.getY();
        float base = (float) Math.sqrt(Math.pow(tmp,2) + Math.pow(tmp2,2));
        if (base == 0f) {
            return (float) Math.sqrt(Math.pow(point.getX() - strat.getX(),2) + Math.pow(point.getY() - strat.getY(),2));
        }
        return dif / base;
    }

    /**
     * Sorts in place by id, so output order matches input order only if ids rise along the list;
     * repeated calls re-sort the same list.
     */
    public List<Point> getCompressed(){
        Compressed.sort(Comparator.comparing(Point::getId));
        return Compressed;
    }

    public void runDP(List<Point> PointList, int tolerance){
        if(PointList == null || PointList.size() < 3){
            return;
        }
        int s = 0;
        int e = PointList.size() - 1;
        // Endpoints are always kept; inner points are added as the recursion finds them, out of
        // order.
        Compressed.add(PointList.get(s));
        Compressed.add(PointList.get(e));
        DouglasPeucker(PointList, s, e, tolerance);
    }
}
