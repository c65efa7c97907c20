/*
 * Turns the sampled points of hand-drawn strokes, plus the connection-point pivots that describe
 * how the strokes join, into GraphicInfo shape descriptions. recognizeOneStroke routes a single
 * stroke to a per-shape method by numeric type code. recognizeThreeStrokes and
 * recognizeFiveStrokes first pick one line stroke through selectLineStroke and then build a single
 * or double arrow. Closed shapes are gated by checkConnectionPivots, and circle and oval also by
 * isClosedStroke; each shape then requires its own closing point index. Rejected input yields a
 * GraphicInfo of type -1 rather than null, and no state is kept between calls.
 */
package com.huawei.graphicengine.edit.recognize;

import android.util.Log;

import com.huawei.graphicengine.api.ConnectionPoint;
import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.api.StrokePivot;
import com.huawei.graphicengine.graphic.info.ArcArrowGraphicInfo;
import com.huawei.graphicengine.graphic.info.ArcGraphicInfo;
import com.huawei.graphicengine.graphic.info.BrokenLineGraphicInfo;
import com.huawei.graphicengine.graphic.info.CircleGraphicInfo;
import com.huawei.graphicengine.graphic.info.CloudGraphicInfo;
import com.huawei.graphicengine.graphic.info.OpenGraphicInfo;
import com.huawei.graphicengine.graphic.info.OvalGraphicInfo;
import com.huawei.graphicengine.graphic.info.PeachHeartGraphicInfo;
import com.huawei.graphicengine.graphic.info.PolygonGraphicInfo;
import com.huawei.graphicengine.graphic.info.StraightArrowGraphicInfo;

import java.util.Arrays;
import java.util.List;

public class GraphicRecognizer {
    private static final String TAG = "RecognizeUtils";

    /**
     * Passed as the tolerance argument to every BezierUtils.solveControlPoint call, so the arc
     * arrows and the parabola share one fitting setting.
     */
    private static final double BEZIER_FIT_LIMIT = 0.01;

    /**
     * Type -1 marks a rejected recognition; invalidGraphic uses it, and recognizePentagram and
     * recognizeRegularPentagon start their polygon with it until the point count matches.
     */
    private static final int GRAPHIC_TYPE_DEFAULT = -1;
    private static final int GRAPHIC_TYPE_STRAIGHT_LINE = 0;
    private static final int GRAPHIC_TYPE_BROKEN_LINE = 1;
    private static final int GRAPHIC_TYPE_STRAIGHT_SINGLE_ARROW = 2;
    private static final int GRAPHIC_TYPE_ARC_SINGLE_ARROW = 3;
    private static final int GRAPHIC_TYPE_ARC_DOUBLE_ARROW = 4;
    private static final int GRAPHIC_TYPE_TRIANGLE = 5;
    private static final int GRAPHIC_TYPE_CIRCLE = 9;
    private static final int GRAPHIC_TYPE_OVAL = 10;
    private static final int GRAPHIC_TYPE_PENTAGRAM = 11;
    private static final int GRAPHIC_TYPE_PEACH_HEART = 12;
    private static final int GRAPHIC_TYPE_CLOUD = 13;
    /**
     * Codes 6, 7, 8 and 14 have no named constant and are handled together as quadrangle types in
     * recognizeOneStroke.
     */
    private static final int GRAPHIC_TYPE_STRAIGHT_DOUBLE_ARROW = 15;
    private static final int GRAPHIC_TYPE_PARABOLA = 16;
    private static final int GRAPHIC_TYPE_REGULAR_PENTAGON = 17;

    // graphic info with the invalid type -1
    public static GraphicInfo invalidGraphic() {
        return new GraphicInfo(GRAPHIC_TYPE_DEFAULT);
    }

    /**
     * Only the first stroke, pointArray[0], is examined; any further strokes are ignored. liCp is
     * forwarded unchanged to the shape methods that check pivots, while the straight line ignores
     * it.
     */
    public static GraphicInfo recognizeOneStroke(PointF[][] pointArray, List<ConnectionPoint> liCp, int graphicType) {

        if (pointArray == null || pointArray.length < 1) {
            Log.e(TAG, "recognizeGraphicWithOneStroke: paint points error.");
            return invalidGraphic();
        }
        PointF[] pointLine = pointArray[0];
        if (pointLine == null || pointLine.length == 0) {
            Log.e(TAG, "recognizeGraphicWithOneStroke: points error.");
            return invalidGraphic();
        }
        GraphicInfo graphicInfo;
        // Arrow codes 2, 3, 4 and 15 and any unknown code fall through to default and yield an
        // invalid graphic, since arrows are only built by recognizeThreeStrokes and
        // recognizeFiveStrokes.
        switch (graphicType) {
            case GRAPHIC_TYPE_STRAIGHT_LINE:
                graphicInfo = recognizeStraightLine(pointLine);
                break;
            case GRAPHIC_TYPE_BROKEN_LINE:
                graphicInfo = recognizeBrokenLine(pointLine, liCp);
                break;
            case GRAPHIC_TYPE_PARABOLA:
                graphicInfo = recognizeParabola(pointLine, liCp);
                break;
            case GRAPHIC_TYPE_TRIANGLE:
                graphicInfo = recognizeTriangle(pointLine, liCp);
                break;
            case GRAPHIC_TYPE_PENTAGRAM:
                graphicInfo = recognizePentagram(pointLine, liCp);
                break;
            case GRAPHIC_TYPE_REGULAR_PENTAGON:
                graphicInfo = recognizeRegularPentagon(pointLine, liCp);
                break;
            case GRAPHIC_TYPE_PEACH_HEART:
                graphicInfo = recognizePeachHeart(pointLine, liCp);
                break;
            case GRAPHIC_TYPE_CIRCLE:
                graphicInfo = recognizeCircle(pointLine, liCp);
                break;
            case GRAPHIC_TYPE_OVAL:
                graphicInfo = recognizeOval(pointLine, liCp);
                break;
            case GRAPHIC_TYPE_CLOUD:
                graphicInfo = recognizeCloud(pointLine, liCp);
                break;
            // quadrangle types
            case 6:
            case 7:
            case 8:
            case 14:
                // The caller's type code is kept on the result, so all four quadrangle codes share
                // one geometry routine.
                graphicInfo = recognizeQuadrangle(pointLine, liCp, graphicType);
                break;
            default:
                graphicInfo = invalidGraphic();
                break;
        }
        return graphicInfo;
    }

    /**
     * Requires exactly one connection point carrying exactly three pivots; the first pivot's point
     * index decides which end gets the arrow head.
     */
    public static GraphicInfo recognizeThreeStrokes(PointF[][] pointArray, List<ConnectionPoint> liCp) {
        if (liCp == null || liCp.size() != 1) {
            Log.e(TAG, "recognizeGraphicWithThreeStrokes, null connectionPoints:" + (liCp == null));
            return invalidGraphic();
        }
        ConnectionPoint connectionPoint = liCp.get(0);
        List<StrokePivot> spivots = connectionPoint.getStrokePivot();
        if (spivots == null || spivots.size() != 3) {
            Log.e(TAG, "recognizeGraphicWithThreeStrokes: pivot size error");
            return invalidGraphic();
        }
        // selectLineStroke only returns arrays of length 0, 2 or 101, so after the empty check a
        // stroke is either a two-point segment or a 101-point curve.
        PointF[] pointLine = selectLineStroke(pointArray);
        if (pointLine == null || pointLine.length == 0) {
            Log.e(TAG, "recognizeGraphicWithThreeStrokes: null lines");
            return invalidGraphic();
        }
        GraphicInfo graphicInfo;
        // A two-point stroke becomes a straight arrow; otherwise the 101-point curve becomes an
        // arc arrow whose end point is index 100.
        if (pointLine.length == 2) {
            graphicInfo = recognizeStraightSingleArrow(pointLine, spivots.get(0).getPointIndex());
        } else {
            graphicInfo = recognizeArcSingleArrow(pointLine, spivots.get(0).getPointIndex());
        }
        return graphicInfo;
    }

    /**
     * Requires exactly two connection points, but only the first one's pivots are checked, and
     * they must number three; the second connection point is not inspected.
     */
    public static GraphicInfo recognizeFiveStrokes(PointF[][] pointArray, List<ConnectionPoint> liCp) {
        if (liCp == null || liCp.size() != 2) {
            Log.e(TAG, "recognizeGraphicWithFiveStrokes: point error.");
            return invalidGraphic();
        }
        ConnectionPoint connectionPoint = liCp.get(0);
        List<StrokePivot> spivots = connectionPoint.getStrokePivot();
        if (spivots == null || spivots.size() != 3) {
            Log.e(TAG, "recognizeGraphicWithFiveStrokes: size error");
            return invalidGraphic();
        }
        PointF[] pointLine = selectLineStroke(pointArray);
        if (pointLine == null || pointLine.length == 0) {
            Log.e(TAG, "recognizeGraphicWithFiveStrokes: null lines");
            return invalidGraphic();
        }
        GraphicInfo graphicInfo;
        if (pointLine.length == 2) {
            graphicInfo = recognizeStraightDoubleArrow(pointLine);
        } else {
            graphicInfo = recognizeArcDoubleArrow(pointLine);
        }
        return graphicInfo;
    }

    /**
     * use this principle: whether the line is closed can use the stroke pivot to determine,
     *
     * @param lineArray,liCp
     * @return true if line is closed , or false
     */
    public static boolean isClosedStroke(PointF[] lineArray, List<ConnectionPoint> liCp) {
        // Fewer than 271 points can never count as closed, which keeps the fixed indices 180 and
        // 270 read by recognizeCircle and recognizeOval inside the array.
        if (lineArray == null || lineArray.length < 271) {
            return false;
        }
        if (checkConnectionPivots(liCp) == false) {
            return false;
        }
        // A closed curve must have its closing pivot at point index 360; with the 271 minimum
        // above, index 270 is then the last sample recognizeOval may read safely.
        if (liCp.get(0).getStrokePivot().get(1).getPointIndex() == 360) {
            return true;
        }
        return false;
    }

    /**
     * Only the first two points are used as start and end, and any further points are ignored.
     */
    public static GraphicInfo recognizeStraightLine(PointF[] pointArray) {
        if (pointArray == null || pointArray.length < 2) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForStraightLine: parameter error. null pointArray:" + (pointArray == null));
            return invalidGraphic();
        }
        PointF startPoint = pointArray[0];
        PointF endPoint = pointArray[1];
        OpenGraphicInfo straightLineGraphic = new OpenGraphicInfo(GRAPHIC_TYPE_STRAIGHT_LINE);
        straightLineGraphic.setStartPoint(startPoint);
        straightLineGraphic.setEndPoint(endPoint);
        return straightLineGraphic;
    }

    public static GraphicInfo recognizeStraightSingleArrow(PointF[] pointArray, int startIndex) {
        if (pointArray == null || pointArray.length < 2) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForStraightSingleArrow: parameter error.");
            return invalidGraphic();
        }
        PointF startPoint = pointArray[0];
        PointF endPoint = pointArray[1];
        StraightArrowGraphicInfo straightArrowGraphicInfo = new StraightArrowGraphicInfo(GRAPHIC_TYPE_STRAIGHT_SINGLE_ARROW);
        straightArrowGraphicInfo.setStartPoint(startPoint);
        straightArrowGraphicInfo.setEndPoint(endPoint);
        // Arrow flag 0 when the first pivot sits on point 0 and 1 otherwise; the double-arrow
        // methods always set 2.
        if (startIndex == 0) {
            straightArrowGraphicInfo.setArrowFlag(0);
        } else {
            straightArrowGraphicInfo.setArrowFlag(1);
        }
        Log.i(TAG, "recognizeAndGenGraphicInfoForStraightSingleArrow: end.");
        return straightArrowGraphicInfo;
    }

    public static GraphicInfo recognizeStraightDoubleArrow(PointF[] pointArray) {
        if (pointArray == null || pointArray.length < 2) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForStraightDoubleArrow: parameter error.");
            return invalidGraphic();
        }
        PointF startPoint = pointArray[0];
        PointF endPoint = pointArray[1];
        StraightArrowGraphicInfo straightArrowGraphicInfo = new StraightArrowGraphicInfo(GRAPHIC_TYPE_STRAIGHT_DOUBLE_ARROW);
        straightArrowGraphicInfo.setStartPoint(startPoint);
        straightArrowGraphicInfo.setEndPoint(endPoint);
        straightArrowGraphicInfo.setArrowFlag(2);
        return straightArrowGraphicInfo;
    }

    /**
     * Needs at least three points; points 0, 1 and 2 become start, bend and end.
     */
    public static GraphicInfo recognizeBrokenLine(PointF[] pointArray, List<ConnectionPoint> liCp) {
        if (pointArray == null || pointArray.length < 3) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForBrokenLine: parameter error. null pointArray:" + (pointArray == null));
            return invalidGraphic();
        }
        // A broken line is accepted only when there are no connection points, null or empty; any
        // pivot data rejects it.
        if (!(liCp == null || liCp.isEmpty())) {
            return invalidGraphic();
        }
        PointF startPoint = pointArray[0];
        PointF brokenPoint = pointArray[1];
        PointF endPoint = pointArray[2];
        BrokenLineGraphicInfo brokenLineGraphicInfo = new BrokenLineGraphicInfo(GRAPHIC_TYPE_BROKEN_LINE);
        brokenLineGraphicInfo.setStartPoint(startPoint);
        brokenLineGraphicInfo.setBrokenPoint(brokenPoint);
        brokenLineGraphicInfo.setEndPoint(endPoint);
        return brokenLineGraphicInfo;
    }

    public static GraphicInfo recognizeArcSingleArrow(PointF[] pointArray, int startIndex) {
        if (pointArray == null || pointArray.length < 100) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForArcSingleArrow: parameter error.");
            return invalidGraphic();
        }
        PointF startPoint = pointArray[0];
        // The control point is fitted over the whole array, while start and end are taken from the
        // fixed indices 0 and 100.
        PointF controlPoint = BezierUtils.solveControlPoint(pointArray, BEZIER_FIT_LIMIT);
        // Index 100 is the last point of the 101-point strokes that selectLineStroke hands to this
        // method through recognizeThreeStrokes.
        PointF endPoint = pointArray[100];
        ArcArrowGraphicInfo arcSingleArrow = new ArcArrowGraphicInfo(GRAPHIC_TYPE_ARC_SINGLE_ARROW);
        arcSingleArrow.setStartPoint(startPoint);
        arcSingleArrow.setControlPoint(controlPoint);
        arcSingleArrow.setEndPoint(endPoint);
        if (startIndex == 0) {
            arcSingleArrow.setArrowFlag(0);
        } else {
            arcSingleArrow.setArrowFlag(1);
        }
        Log.i(TAG, "recognizeAndGenGraphicInfoForArcSingleArrow: end");
        return arcSingleArrow;
    }

    public static GraphicInfo recognizeArcDoubleArrow(PointF[] pointArray) {
        if (pointArray == null || pointArray.length < 100) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForArcDoubleArrow: parameter error.");
            return invalidGraphic();
        }
        PointF startPoint = pointArray[0];
        PointF controlPoint = BezierUtils.solveControlPoint(pointArray, BEZIER_FIT_LIMIT);
        // Same layout as the single arc arrow, but with the double-arrow type and flag 2 for heads
        // at both ends.
        PointF endPoint = pointArray[100];
        ArcArrowGraphicInfo arcDoubleArrow = new ArcArrowGraphicInfo(GRAPHIC_TYPE_ARC_DOUBLE_ARROW);
        arcDoubleArrow.setStartPoint(startPoint);
        arcDoubleArrow.setControlPoint(controlPoint);
        arcDoubleArrow.setEndPoint(endPoint);
        arcDoubleArrow.setArrowFlag(2);
        return arcDoubleArrow;
    }

    /* 抛物线识别*/
    public static GraphicInfo recognizeParabola(PointF[] pointLine, List<ConnectionPoint> liCp) {
        // At least 101 points are required so that index 100 exists, and, as with the broken line,
        // any connection point rejects the parabola.
        if (pointLine == null || pointLine.length <= 100 || (!(liCp == null || liCp.isEmpty()))) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForParabola: parameter error.");
            return invalidGraphic();
        }
        PointF startPoint = pointLine[0];
        PointF controlPoint = BezierUtils.solveControlPoint(pointLine, BEZIER_FIT_LIMIT);
        PointF endPoint = pointLine[100];
        ArcGraphicInfo parabola = new ArcGraphicInfo(GRAPHIC_TYPE_PARABOLA);
        parabola.setStartPoint(startPoint);
        parabola.setControlPoint(controlPoint);
        parabola.setEndPoint(endPoint);
        return parabola;
    }

    public static GraphicInfo recognizeTriangle(PointF[] pointLine, List<ConnectionPoint> liCp) {
        // Unlike the broken line and parabola, a triangle needs at least one connection point, but
        // their pivots are not inspected.
        if (!(pointLine != null && pointLine.length >= 3 && liCp != null && !liCp.isEmpty())) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForTriangle: parameter error. null pointArray:" + (pointLine == null));
            return invalidGraphic();
        }
        PolygonGraphicInfo triangleGraphic = new PolygonGraphicInfo(GRAPHIC_TYPE_TRIANGLE);
        // Arrays.copyOf gives a new three-element array holding the same point references, so
        // points beyond index 2 are dropped.
        PointF[] vPoints = Arrays.copyOf(pointLine, 3);
        triangleGraphic.setVertexPointArray(vPoints);
        return triangleGraphic;
    }

    public static GraphicInfo recognizePentagram(PointF[] pointLine, List<ConnectionPoint> liCp) {
        if (pointLine == null) {
            Log.e(TAG, "recognizeGraphicInfoForPentagram: parameter empty." + (pointLine == null));
            return invalidGraphic();
        }
        // checkConnectionPivots also guarantees that liCp.get(0) has exactly two non-null pivots,
        // which makes the get(1) on the next check safe.
        if (checkConnectionPivots(liCp) == false) {
            Log.e(TAG, "recognizeGraphicInfoForPentagram: connectionPoints is illegal.");
            return invalidGraphic();
        }
        // the closing stroke pivot must be at point index 10
        if (liCp.get(0).getStrokePivot().get(1).getPointIndex() != 10) {
            Log.e(TAG, "recognizeAndGenGraphicInfo: stroke index error.");
            return invalidGraphic();
        }
        // the type stays invalid unless the stroke has exactly 11 points
        PolygonGraphicInfo regGraphic = new PolygonGraphicInfo(GRAPHIC_TYPE_DEFAULT);
        //Set param and make graphicInfo
        if (pointLine.length == 11) {
            regGraphic.setGraphicType(GRAPHIC_TYPE_PENTAGRAM);
            // The eleventh point closes the outline back at the start, so copying length - 1
            // leaves the ten outline vertices; for example, 11 points give vertices 0 to 9.
            PointF[] vPoints = Arrays.copyOf(pointLine, pointLine.length - 1);
            regGraphic.setVertexPointArray(vPoints);
        }
        return regGraphic;
    }

    public static GraphicInfo recognizeRegularPentagon(PointF[] pointLine, List<ConnectionPoint> liCp) {
        if (pointLine == null) {
            Log.e(TAG, "recognizeGraphicInfoForRegularPentagon: parameter empty." + (pointLine == null));
            return invalidGraphic();
        }
        if (checkConnectionPivots(liCp) == false) {
            Log.e(TAG, "recognizeGraphicInfoForRegularPentagon: connectionPoints is illegal.");
            return invalidGraphic();
        }
        // the closing stroke pivot must be at point index 5
        if (liCp.get(0).getStrokePivot().get(1).getPointIndex() != 5) {
            Log.e(TAG, "recognizeAndGenGraphicInfo: stroke index error.");
            return invalidGraphic();
        }
        PolygonGraphicInfo polygonGraphic = new PolygonGraphicInfo(GRAPHIC_TYPE_DEFAULT);
        //Set param and make graphicInfo
        if (pointLine.length == 6) {
            polygonGraphic.setGraphicType(GRAPHIC_TYPE_REGULAR_PENTAGON);
            PointF[] vPoints = Arrays.copyOf(pointLine, pointLine.length - 1);
            polygonGraphic.setVertexPointArray(vPoints);
        }
        return polygonGraphic;
    }

    public static GraphicInfo recognizeQuadrangle(PointF[] pointLine, List<ConnectionPoint> liCp, int graphicType) {
        // At least three points are needed because the centre reads index 2.
        if (pointLine == null || pointLine.length <= 2) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForQuadrangle: parameter error." + (pointLine == null));
            return invalidGraphic();
        }
        if (checkConnectionPivots(liCp) == false) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForQuadrangle: connection points error.");
            return invalidGraphic();
        }
        // the closing stroke pivot must be at point index 4
        if (liCp.get(0).getStrokePivot().get(1).getPointIndex() != 4) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForQuadrangle: StrokePivot error.");
            return invalidGraphic();
        }
        //Cal center of quadrilateral
        float centerX = (pointLine[0].getX() + pointLine[2].getX()) / 2;
        float centerY = (pointLine[0].getY() + pointLine[2].getY()) / 2;
        PointF centerPoint = new PointF(centerX, centerY);
        //Set param and make graphicInfo
        PolygonGraphicInfo quadrangleGraphicInfo = new PolygonGraphicInfo(graphicType);
        // Arrays.copyOf pads with null when the stroke has fewer than four points, so a
        // three-point stroke yields a null fourth vertex.
        PointF[] vPoints = Arrays.copyOf(pointLine, 4);
        quadrangleGraphicInfo.setVertexPointArray(vPoints);
        quadrangleGraphicInfo.setCenterPoint(centerPoint);
        return quadrangleGraphicInfo;
    }

    /**
     * There is no point-count check; only the pivot layout and the closing index 360 decide
     * acceptance.
     */
    public static GraphicInfo recognizePeachHeart(PointF[] pointLine, List<ConnectionPoint> liCp) {
        if (pointLine == null) {
            Log.e(TAG, "recognizeAndGenGraphicForPeachHeart: parameter error.");
            return invalidGraphic();
        }
        if (checkConnectionPivots(liCp) == false) {
            Log.e(TAG, "recognizeAndGenGraphicForPeachHeart: connection points error.");
            return invalidGraphic();
        }

        // the closing stroke pivot must be at point index 360
        if (liCp.get(0).getStrokePivot().get(1).getPointIndex() != 360) {
            Log.e(TAG, "recognizeAndGenGraphicForPeachHeart: StrokePivot error.");
            return invalidGraphic();
        }
        //peach heart param not init
        PeachHeartGraphicInfo peachHeartGraphicInfo = new PeachHeartGraphicInfo(GRAPHIC_TYPE_PEACH_HEART);
        return peachHeartGraphicInfo;
    }

    public static GraphicInfo recognizeCircle(PointF[] pointLine, List<ConnectionPoint> liCp) {
        // isClosedStroke ensures at least 271 points and a closing pivot at 360, so index 180 read
        // below exists.
        if (!isClosedStroke(pointLine, liCp)) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForCircle fail -> param is illegal");
            return invalidGraphic();
        }
        PointF p0 = pointLine[0];
        PointF p2 = pointLine[180];
        // Points 0 and 180 are treated as opposite ends of a diameter; for example, (0,0) and
        // (10,0) give centre (5,0).
        float centerX = (p0.getX() + p2.getX()) / 2;
        float centerY = (p0.getY() + p2.getY()) / 2;
        PointF center = new PointF(centerX, centerY);
        // The radius is the distance from point 0 to the centre, which is half the 0-180 distance;
        // the example above gives 5.
        float radius = (float) Math.sqrt(Math.pow(p0.getX() - center.getX(), 2) + Math.pow(p0.getY() - center.getY(), 2));
        CircleGraphicInfo circleGraphicInfo = new CircleGraphicInfo(GRAPHIC_TYPE_CIRCLE);
        circleGraphicInfo.setCenterPoint(center);
        circleGraphicInfo.setRadius(radius);
        return circleGraphicInfo;
    }

    public static GraphicInfo recognizeOval(PointF[] pointLine, List<ConnectionPoint> liCp) {

        if (!isClosedStroke(pointLine, liCp)) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForOval fail -> param is illegal");
            return invalidGraphic();
        }
        PointF p0 = pointLine[0];
        // Samples 0, 90, 180 and 270 are read as the ends of two diameters; isClosedStroke
        // guarantees index 270 exists.
        PointF p1 = pointLine[90];
        PointF p2 = pointLine[180];
        PointF p3 = pointLine[270];
        float centerX = (p0.getX() + p2.getX()) / 2;
        float centerY = (p0.getY() + p2.getY()) / 2;
        // diameterX spans points 0 to 180 and diameterY spans points 90 to 270; the names refer to
        // those point pairs, not to screen axes.
        float diameterX = BezierUtils.magnitude(p0.getX() - p2.getX(), p0.getY() - p2.getY());
        float diameterY = BezierUtils.magnitude(p1.getX() - p3.getX(), p1.getY() - p3.getY());
        PointF tmpP1 = p0;
        // The end of the longer diameter defines the rotation; on a tie point 90 is used.
        if (!(diameterX > diameterY)) {
            tmpP1 = p1;
        }
        // atan of the slope gives an angle within -90 to 90 degrees; with p0 (0,0), p90 (5,2),
        // p180 (10,0) and p270 (5,-2) the centre is (5,0), p0 is chosen and the slope 0/-5 gives 0
        // degrees. When the chosen point lies straight above or below the centre, float division
        // gives an infinite slope and atan returns plus or minus 90.
        double rotation = Math.toDegrees(Math.atan((tmpP1.getY() - centerY) / (tmpP1.getX() - centerX)));

        // Continuing the example, diameters 10 and 4 give a major radius of 5 and a minor radius
        // of 2.
        float majorRadius = Math.max(diameterX, diameterY) / 2;
        float minorRadius = Math.min(diameterX, diameterY) / 2;

        OvalGraphicInfo ovalGraphicInfo = new OvalGraphicInfo(GRAPHIC_TYPE_OVAL);
        ovalGraphicInfo.setCenterPoint(new PointF(centerX, centerY));
        ovalGraphicInfo.setMajorRadius(majorRadius);
        ovalGraphicInfo.setMinorRadius(minorRadius);
        ovalGraphicInfo.setRotateDegree((float) rotation);
        return ovalGraphicInfo;
    }

    public static GraphicInfo recognizeCloud(PointF[] pointLine, List<ConnectionPoint> liCp) {
        // At least 361 points are required before the pivot check.
        if (pointLine == null || pointLine.length < 361) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForCloud: parameter error.");
            return invalidGraphic();
        }
        if (checkConnectionPivots(liCp) == false) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForCloud: connection points error.");
            return invalidGraphic();
        }
        List<StrokePivot> strokePivots = liCp.get(0).getStrokePivot();
        // The closing pivot must sit on the last point of the stroke, so for 361 points it must be
        // index 360; longer strokes are accepted when the pivot matches their own last index.
        if (strokePivots.get(1).getPointIndex() != pointLine.length - 1) {
            Log.e(TAG, "recognizeAndGenGraphicInfoForCloud: stroke pivots error.");
            return invalidGraphic();
        }
        CloudGraphicInfo cloudGraphicInfo = new CloudGraphicInfo(GRAPHIC_TYPE_CLOUD);
        //cloud param not init
        return cloudGraphicInfo;
    }

    /**
     * Shared gate for closed shapes: exactly one connection point with exactly two non-null
     * pivots, both on stroke 0, the first at point 0. The second pivot's point index is left to
     * each caller, which compares it with its own closing index.
     */
    public static boolean checkConnectionPivots(List<ConnectionPoint> liCp) {
        if (liCp == null || liCp.size() != 1) {
            Log.e(TAG, "graphicTypeFilter: connection points error.");
            return false;
        }
        ConnectionPoint connectionPoint = liCp.get(0);
        List<StrokePivot> strokePivots = connectionPoint.getStrokePivot();
        if (strokePivots == null || strokePivots.size() != 2) {
            Log.e(TAG, "graphicTypeFilter: stroke pivots error.");
            return false;
        }
        if (strokePivots.get(0) == null || strokePivots.get(1) == null) {
            Log.e(TAG, "graphicTypeFilter: strokePivots content error.");
            return false;
        }
        // Only the first pivot's point index is fixed here; callers test the second one after this
        // returns true.
        if (!(strokePivots.get(0).getStrokeIndex() == 0
                && strokePivots.get(0).getPointIndex() == 0
                && strokePivots.get(1).getStrokeIndex() == 0)) {
            Log.e(TAG, "graphicTypeFilter: stroke pivots index error.");
            return false;
        }
        return true;
    }

    /**
     * Returns the first stroke with exactly 101 points; failing that, the longest two-point
     * stroke. A null array, or no match, gives an empty array, and a chosen stroke is returned as
     * the same array, not a copy.
     */
    public static PointF[] selectLineStroke(PointF[][] pointArray) {
        if (pointArray == null) {
            Log.e(TAG, "getLinesForPaintArray: paint points error.");
            return new PointF[0];
        }
        PointF[] selectedLine = new PointF[0];
        // take the first 101-point stroke, otherwise the longest two-point stroke
        float max = 0;
        // A 101-point stroke ends the loop at once and replaces any two-point stroke chosen
        // earlier; strokes of other lengths are skipped.
        for (PointF[] points : pointArray) {
            if (points.length == 101) {
                selectedLine = points;
                break;
            }
            if (points.length == 2) {
                float length = CoordUtils.distance(points[0], points[1]);
                // The comparison is strict and max starts at 0, so a two-point stroke of length
                // zero is never chosen and on equal lengths the earlier stroke is kept.
                if (length > max) {
                    max = length;
                    selectedLine = points;
                }
            }
        }
        return selectedLine;
    }
}
