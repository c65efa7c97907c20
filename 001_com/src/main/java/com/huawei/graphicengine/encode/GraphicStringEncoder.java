/*
 * Turns shape descriptions into comma-separated numeric strings: encodeGraphic picks an encoder by
 * getGraphicType(), and each encoder writes a type code followed by coordinates multiplied by
 * resizeRatio, leaving angles and rotations unscaled. Straight shapes list their points through
 * joinPoints, and polygons repeat their first vertex to close. Arcs are sampled via GeometryUtil,
 * split at the farthest sample and rewritten as two cubic segments by formatArcCurves,
 * encodeCurveSegment and findBestIntersectionIndex. Clouds are chained circular arcs on a fixed
 * template that buildCloudArcs widens, shifts and scales; hearts are two arcs plus a sampled
 * parametric outline. heartHalfWidth and heartHeightScale are public and non-final, and they are
 * read on every heart encoding.
 */
package com.huawei.graphicengine.encode;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 图形编码工具类
 *
 */
public class GraphicStringEncoder {
    /**
     * 按点的序号排序
     */
    public static Comparator<PointF> indexComparator = new Comparator<PointF>() {
        @Override
        public int compare(PointF p1, PointF p2) {
            // Integer.compare sorts by ascending index without the overflow that subtracting two
            // indices could cause; buildCloudArcs depends on this order to know which vertices are
            // at positions 0 and 2.
            return Integer.compare(p1.getIndex(), p2.getIndex());
        }
    };

    /**
     * heartHalfWidth
     */
    public static double heartHalfWidth = 8;

    /**
     * heartHeightScale
     */
    public static float heartHeightScale = 4;

    /**
     * encodeOpenLine
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodeOpenLine(GraphicInfo graphicInfo, float resizeRatio) {
        // Every encoder returns an empty string when the info is not the expected subclass, so a
        // mismatch between the type number and the class gives "" rather than a
        // ClassCastException.
        if (!(graphicInfo instanceof OpenGraphicInfo)) {
            return "";
        }
        StringBuffer encode = new StringBuffer();
        // Example: start (10, 20), end (30, 40) and resizeRatio 2 give "1,20.0,40.0,60.0,80.0",
        // because StringBuffer.append(float) prints floats with a decimal part.
        encode.append(1).append(",");
        OpenGraphicInfo openGraphicInfo = (OpenGraphicInfo) graphicInfo;
        PointF[] points = new PointF[] {
            openGraphicInfo.getStartPoint(),
            openGraphicInfo.getEndPoint()
        };
        encode.append(GraphicStringEncoder.joinPoints(points, ",", resizeRatio));
        return encode.toString();
    }

    /**
     * encodeBrokenLine
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodeBrokenLine(GraphicInfo graphicInfo, float resizeRatio) {
        if (!(graphicInfo instanceof BrokenLineGraphicInfo)) {
            return "";
        }
        StringBuffer encode = new StringBuffer();
        encode.append(3).append(",");
        BrokenLineGraphicInfo brokenlineGraphicInfo = (BrokenLineGraphicInfo) graphicInfo;
        // Order matters: the bend point sits between the two ends, so six numbers follow the code.
        PointF[] points = new PointF[] {
            brokenlineGraphicInfo.getStartPoint(),
            brokenlineGraphicInfo.getBrokenPoint(),
            brokenlineGraphicInfo.getEndPoint()
        };
        encode.append(GraphicStringEncoder.joinPoints(points, ",", resizeRatio));
        return encode.toString();
    }

    /**
     * encodeStraightArrow
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodeStraightArrow(GraphicInfo graphicInfo, float resizeRatio) {
        if (!(graphicInfo instanceof StraightArrowGraphicInfo)) {
            return "";
        }

        StraightArrowGraphicInfo straightArrowGraphicInfo =
            (StraightArrowGraphicInfo) graphicInfo;
        int arrowFlag = straightArrowGraphicInfo.getArrowFlag();
        PointF[] points = new PointF[] {
            straightArrowGraphicInfo.getStartPoint(),
            straightArrowGraphicInfo.getEndPoint()
        };
        StringBuffer encode = new StringBuffer();
        // Only flags 0, 1 and 2 are accepted, mapped to codes 15, 16 and 17; any other flag drops
        // the shape entirely with an empty string.
        if (arrowFlag == 0) {
            encode.append(15);
        } else if (arrowFlag == 1) {
            encode.append(16);
        } else if (arrowFlag == 2) {
            encode.append(17);
        } else {
            return "";
        }
        encode.append(",");
        encode.append(GraphicStringEncoder.joinPoints(points, ",", resizeRatio));
        return encode.toString();
    }

    /**
     * encodeArcArrow
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodeArcArrow(GraphicInfo graphicInfo, float resizeRatio) {
        if (!(graphicInfo instanceof ArcArrowGraphicInfo)) {
            return "";
        }
        ArcArrowGraphicInfo arcArrowGraphicInfo = (ArcArrowGraphicInfo) graphicInfo;
        int arrowFlag = arcArrowGraphicInfo.getArrowFlag();
        // Flag 2 is not handled here; encodeArcArrowClosed writes that case with code 20, and
        // encodeGraphic routes type 3 here and type 4 there.
        if ((arrowFlag != 0) && (arrowFlag != 1)) {
            return "";
        }
        StringBuffer encode = new StringBuffer();
        if (arrowFlag == 0) {
            encode.append(18);
        } else {
            encode.append(19);
        }
        encode.append(",");
        // ArcArrowGraphicInfo is passed where formatArcCurves expects ArcGraphicInfo, so arc
        // arrows share the plain arc's 14-number curve layout after the code.
        encode.append(GraphicStringEncoder.formatArcCurves(arcArrowGraphicInfo, resizeRatio));
        return encode.toString();
    }

    /**
     * encodeArc
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodeArc(GraphicInfo graphicInfo, float resizeRatio) {
        if (!(graphicInfo instanceof ArcGraphicInfo)) {
            return "";
        }
        StringBuffer encode = new StringBuffer();
        // Unlike the arc arrows, a plain arc has no flag check; any ArcGraphicInfo is written with
        // code 14.
        encode.append(14).append(",");
        ArcGraphicInfo arcGraphicInfo = (ArcGraphicInfo) graphicInfo;
        encode.append(GraphicStringEncoder.formatArcCurves(arcGraphicInfo, resizeRatio));
        return encode.toString();
    }

    /**
     * encodeCircle
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodeCircle(GraphicInfo graphicInfo, float resizeRatio) {
        if (!(graphicInfo instanceof CircleGraphicInfo)) {
            return "";
        }

        CircleGraphicInfo circleGraphicInfo = (CircleGraphicInfo) graphicInfo;
        PointF centerPoint = circleGraphicInfo.getCenterPoint();
        // The circle is written in the oval layout under the same code 2: two equal diameters and
        // a rotation of "0.00". Example: center (1, 2), radius 5 and resizeRatio 2 give
        // "2,2.0,4.0,20.0,20.0,0.00".
        float diameter = 2 * circleGraphicInfo.getRadius();

        StringBuffer encode = new StringBuffer();
        encode.append(2).append(",");
        encode.append(centerPoint.getX() * resizeRatio).append(",");
        encode.append(centerPoint.getY() * resizeRatio).append(",");
        encode.append(diameter * resizeRatio).append(",");
        encode.append(diameter * resizeRatio).append(",");
        encode.append("0.00");
        return encode.toString();
    }

    /**
     * encodeOval
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodeOval(GraphicInfo graphicInfo, float resizeRatio) {
        if (!(graphicInfo instanceof OvalGraphicInfo)) {
            return "";
        }
        OvalGraphicInfo ovalGraphicInfo = (OvalGraphicInfo) graphicInfo;
        PointF centerPoint = ovalGraphicInfo.getCenterPoint();
        // The major and minor radii become the first and second diameters, so their order in the
        // string follows the info, not which value is larger.
        float diameterX = 2 * ovalGraphicInfo.getMajorRadius();
        float diameterY = 2 * ovalGraphicInfo.getMinorRadius();

        StringBuffer encode = new StringBuffer();

        encode.append(2).append(",");
        encode.append(centerPoint.getX() * resizeRatio).append(",");
        encode.append(centerPoint.getY() * resizeRatio).append(",");
        encode.append(diameterX * resizeRatio).append(",");
        encode.append(diameterY * resizeRatio).append(",");
        // The rotation degree is appended unscaled; resizeRatio only touches lengths and
        // positions.
        encode.append(ovalGraphicInfo.getRotateDegree());

        return encode.toString();
    }

    /**
     * encodePolygonByVertexCount
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodePolygonByVertexCount(GraphicInfo graphicInfo,
        float resizeRatio) {
        if (!(graphicInfo instanceof PolygonGraphicInfo)) {
            return "";
        }

        PolygonGraphicInfo polygonGraphicInfo = (PolygonGraphicInfo) graphicInfo;
        // The code written is whatever GeometryUtil.classifyTriangle returns for the vertices,
        // provided it is 4, 10 or 11; any other result yields an empty string.
        int typeMark = GeometryUtil.classifyTriangle(
            polygonGraphicInfo.getVertexPointArray());

        switch (typeMark) {
            case 4:
                return encodePolygonWithCode(4, graphicInfo, resizeRatio);
            case 10:
                return encodePolygonWithCode(10, graphicInfo, resizeRatio);
            case 11:
                return encodePolygonWithCode(11, graphicInfo, resizeRatio);
            default:
                return "";
        }
    }

    /**
     * encodePolygonWithCode
     *
     * @param typeCode typeCode
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodePolygonWithCode(int typeCode, GraphicInfo graphicInfo,
        float resizeRatio) {
        if (!(graphicInfo instanceof PolygonGraphicInfo)) {
            return "";
        }
        StringBuffer encode = new StringBuffer();
        PolygonGraphicInfo polygonGraphicInfo = (PolygonGraphicInfo) graphicInfo;
        encode.append(typeCode).append(",");
        PointF[] pointsOriginal = polygonGraphicInfo.getVertexPointArray();
        // The array is one slot longer so the first vertex can be repeated at the end, closing the
        // outline. Example: three vertices become four points, eight numbers after the code. The
        // vertex array must hold at least one point for points[0] to exist.
        PointF[] points = new PointF[pointsOriginal.length + 1];
        System.arraycopy(pointsOriginal, 0, points, 0, pointsOriginal.length);
        points[points.length - 1] = points[0];
        encode.append(GraphicStringEncoder.joinPoints(points, ",", resizeRatio));
        return encode.toString();
    }

    /**
     * encodePolygon6
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodePolygon6(GraphicInfo graphicInfo, float resizeRatio) {
        if (!(graphicInfo instanceof PolygonGraphicInfo)) {
            return "";
        }
        // This and the following wrappers only fix the code; encodeGraphic sends types 7 and 14 to
        // code 6, type 6 to 7, type 8 to 9, type 11 to 12 and type 17 to 13.
        return encodePolygonWithCode(6, graphicInfo, resizeRatio);
    }

    /**
     * encodePolygon7
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodePolygon7(GraphicInfo graphicInfo, float resizeRatio) {
        if (!(graphicInfo instanceof PolygonGraphicInfo)) {
            return "";
        }
        return encodePolygonWithCode(7, graphicInfo, resizeRatio);
    }

    /**
     * encodePolygon9
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodePolygon9(GraphicInfo graphicInfo, float resizeRatio) {
        if (!(graphicInfo instanceof PolygonGraphicInfo)) {
            return "";
        }
        return encodePolygonWithCode(9, graphicInfo, resizeRatio);
    }

    /**
     * encodePolygon12
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodePolygon12(GraphicInfo graphicInfo, float resizeRatio) {
        if (!(graphicInfo instanceof PolygonGraphicInfo)) {
            return "";
        }
        return encodePolygonWithCode(12, graphicInfo, resizeRatio);
    }

    /**
     * encodePolygon13
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodePolygon13(GraphicInfo graphicInfo, float resizeRatio) {
        if (!(graphicInfo instanceof PolygonGraphicInfo)) {
            return "";
        }
        return encodePolygonWithCode(13, graphicInfo, resizeRatio);
    }

    /**
     * joinPoints
     *
     * @param points points
     * @param separator separator
     * @param resizeRatio resizeRatio
     * @return StringBuffer
     */
    public static StringBuffer joinPoints(PointF[] points, String separator,
        float resizeRatio) {
        StringBuffer result = new StringBuffer();
        // Each point contributes its scaled x and y; an empty array gives an empty buffer.
        for (int i = 0; i < points.length; i++) {
            result.append(points[i].getX() * resizeRatio);
            result.append(separator);
            result.append(points[i].getY() * resizeRatio);
            // The separator goes between every pair of numbers but not after the last, so callers
            // that add more fields must append their own separator first.
            if (i != points.length - 1) {
                result.append(separator);
            }
        }
        return result;
    }

    /**
     * formatArcPoint
     *
     * @param point point
     * @param radius radius
     * @param startAngle startAngle
     * @param endAngle endAngle
     * @param resizeRatio resizeRatio
     * @return StringBuffer
     */
    public static StringBuffer formatArcPoint(PointF point, float radius,
        float startAngle, float endAngle, float resizeRatio) {
        StringBuffer result = new StringBuffer();
        // Only the center and radius are multiplied by resizeRatio; the two angles are copied as
        // given, giving five numbers with no trailing separator.
        result.append(point.getX() * resizeRatio).append(",");
        result.append(point.getY() * resizeRatio).append(",");
        result.append(radius * resizeRatio).append(",");
        result.append(startAngle).append(",");
        result.append(endAngle);
        return result;
    }

    /**
     * encodeCurveSegment
     *
     * @param list list
     * @param resizeRatio resizeRatio
     * @return StringBuffer
     */
    public static StringBuffer encodeCurveSegment(List<PointF> list, float resizeRatio) {
        // The list holds samples of one half of a curve; its first and last samples are the
        // segment's end points.
        PointF ct1 = list.get(0);
        PointF ct2 = list.get(list.size() - 1);
        PointF cv = GeometryUtil.findFarthestPoint(list);
        // A quadratic Bézier is built from the two ends and the farthest sample, and one of its
        // sample points is then used as the quadratic control for the segment.
        List<PointF> quadBezierPoints = GeometryUtil.quadraticBezierPoints(ct1, ct2, cv);
        int index = findBestIntersectionIndex(list, quadBezierPoints, cv);
        // findBestIntersectionIndex reports -1 for a zero-length chord; in that case this segment
        // contributes no numbers.
        if (index < 0 || index >= quadBezierPoints.size()) {
            return new StringBuffer();
        }
        PointF inflectionPoint = quadBezierPoints.get(index);
        // Each cubic control point is one third of an end point plus two thirds of the chosen
        // point, which is the standard degree elevation from a quadratic to a cubic Bézier.
        // Example: end (0, 0) and chosen point (3, 6) give control (2, 4).
        PointF controlPoint1 = new PointF(ct1.getX() / 3 + inflectionPoint.getX() * 2 / 3,
            ct1.getY() / 3 + inflectionPoint.getY() * 2 / 3);
        PointF controlPoint2 = new PointF(ct2.getX() / 3 + inflectionPoint.getX() * 2 / 3,
            ct2.getY() / 3 + inflectionPoint.getY() * 2 / 3);
        PointF[] points = new PointF[] {controlPoint1, controlPoint2};
        return joinPoints(points, ",", resizeRatio);
    }

    /**
     * formatArcCurves
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return StringBuffer
     */
    public static StringBuffer formatArcCurves(ArcGraphicInfo graphicInfo,
        float resizeRatio) {
        StringBuffer encode = new StringBuffer();
        PointF cv = graphicInfo.getControlPoint();
        PointF ct1 = graphicInfo.getStartPoint();
        PointF ct2 = graphicInfo.getEndPoint();
        // The arc is sampled from start, end and its control point; assignIndices is called before
        // the farthest point's index is read, because that index is used as a list position below.
        List<PointF> bezierPoints = GeometryUtil.bezierCurvePoints(ct1, ct2, cv);
        GeometryUtil.assignIndices(bezierPoints);
        PointF farthestPoint = GeometryUtil.findFarthestPoint(bezierPoints);
        // The two halves share the farthest sample: the first ends at it and the second starts at
        // it, so each half keeps both of its end points.
        List<PointF> beToFarthest = bezierPoints.subList(0, farthestPoint.getIndex() + 1);
        List<PointF> farthestToBe = bezierPoints.subList(farthestPoint.getIndex(),
            bezierPoints.size());
        // farthestToBe is a subList view of bezierPoints, so this indexes the same PointF objects
        // again; the bounds of both views were fixed before this call.
        GeometryUtil.assignIndices(farthestToBe);
        // Layout: start x,y, first segment's two control points, farthest x,y, second segment's
        // two control points, end x,y, which is 14 numbers forming two joined cubic curves.
        encode.append(ct1.getX() * resizeRatio).append(",");
        encode.append(ct1.getY() * resizeRatio).append(",");
        encode.append(encodeCurveSegment(beToFarthest, resizeRatio));
        encode.append(",");
        encode.append(farthestPoint.getX() * resizeRatio).append(",");
        encode.append(farthestPoint.getY() * resizeRatio).append(",");
        encode.append(encodeCurveSegment(farthestToBe, resizeRatio));
        encode.append(",");
        encode.append(ct2.getX() * resizeRatio).append(",");
        encode.append(ct2.getY() * resizeRatio);
        return encode;
    }

    /**
     * encodeArcArrowClosed
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodeArcArrowClosed(GraphicInfo graphicInfo, float resizeRatio) {
        StringBuffer encode = new StringBuffer();
        if (!(graphicInfo instanceof ArcArrowGraphicInfo)) {
            return "";
        }
        ArcArrowGraphicInfo arcArrowGraphicInfo = (ArcArrowGraphicInfo) graphicInfo;
        // Only flag 2 is written here; flags 0 and 1 belong to encodeArcArrow, so the two methods
        // never both produce output for one arrow.
        if (arcArrowGraphicInfo.getArrowFlag() != 2) {
            return "";
        }
        encode.append(20).append(",");
        encode.append(formatArcCurves(arcArrowGraphicInfo, resizeRatio));
        return encode.toString();
    }

    /**
     * findBestIntersectionIndex
     *
     * @param pointsCube pointsCube
     * @param pointsQuad pointsQuad
     * @param fulcrum fulcrum
     * @return int
     */
    public static int findBestIntersectionIndex(List<PointF> pointsCube,
        List<PointF> pointsQuad, PointF fulcrum) {
        PointF ct1 = pointsCube.get(0);
        PointF ct2 = pointsCube.get(pointsCube.size() - 1);
        float minDiff = Float.MAX_VALUE;
        int minDiffIndex = 0;
        // The fulcrum must not be the first sample, since the sample before it is needed; the line
        // through these two points stands in for the curve's direction at the fulcrum.
        int indexFulcrum = GeometryUtil.indexOfPoint(pointsCube, fulcrum);
        PointF beforeFulcrum = pointsCube.get(indexFulcrum - 1);
        LineCoefficients lineForAB = GeometryUtil.lineThrough(fulcrum, beforeFulcrum);
        // For each quadratic sample, lines from both chord ends through it are intersected with
        // that direction line; aRatio is start-to-intersection over start-to-sample, bRatio is
        // sample-to-intersection over sample-to-end, and the sample with the closest ratios wins.
        for (int i = 0; i < pointsQuad.size(); ++i) {
            PointF point = pointsQuad.get(i);
            LineCoefficients lineForCa = GeometryUtil.lineThrough(ct1, point);
            LineCoefficients lineForCb = GeometryUtil.lineThrough(ct2, point);
            PointF aisChecked = GeometryUtil.intersectLines(lineForAB, lineForCa);
            PointF bisChecked = GeometryUtil.intersectLines(lineForAB, lineForCb);
            // A pair with a missing intersection is skipped rather than scored.
            if ((aisChecked != null) && (bisChecked != null)) {
                float ca = GeometryUtil.distance(ct1, point);
                float am = GeometryUtil.distance(ct1, aisChecked);
                // A sample lying exactly on a chord end abandons the whole search with -1 instead
                // of skipping that sample.
                if (Float.compare(ca, 0f) == 0) {
                    return -1;
                }
                float aRatio = am / ca;
                float cb = GeometryUtil.distance(point, ct2);
                float bm = GeometryUtil.distance(point, bisChecked);
                if (Float.compare(cb, 0f) == 0) {
                    return -1;
                }
                float bRatio = bm / cb;
                float diff = aRatio - bRatio;
                if (Math.abs(diff) < minDiff) {
                    minDiff = Math.abs(diff);
                    minDiffIndex = i;
                }
            }
        }
        // If no sample produced both intersections, index 0 is returned, the first quadratic
        // sample.
        return minDiffIndex;
    }

    /**
     * encodeGraphic
     *
     * @param graphicInfo graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodeGraphic(GraphicInfo graphicInfo, float resizeRatio) {
        // Dispatch is by type number, not by class; several numbers share an encoder (2 and 15, 7
        // and 14), and unlisted numbers give an empty string.
        switch (graphicInfo.getGraphicType()) {
            case 0:
                return encodeOpenLine(graphicInfo, resizeRatio);
            case 1:
                return encodeBrokenLine(graphicInfo, resizeRatio);
            case 2:
            case 15:
                return encodeStraightArrow(graphicInfo, resizeRatio);
            case 3:
                return encodeArcArrow(graphicInfo, resizeRatio);
            case 4:
                return encodeArcArrowClosed(graphicInfo, resizeRatio);
            case 5:
                return encodePolygonByVertexCount(graphicInfo, resizeRatio);
            case 6:
                return encodePolygon7(graphicInfo, resizeRatio);
            case 7:
            case 14:
                return encodePolygon6(graphicInfo, resizeRatio);
            case 8:
                return encodePolygon9(graphicInfo, resizeRatio);
            case 9:
                return encodeCircle(graphicInfo, resizeRatio);
            case 10:
                return encodeOval(graphicInfo, resizeRatio);
            case 11:
                return encodePolygon12(graphicInfo, resizeRatio);
            case 12:
                return encodePeachHeart(graphicInfo, resizeRatio);
            case 13:
                return encodeCloud(graphicInfo, resizeRatio);
            case 16:
                return encodeArc(graphicInfo, resizeRatio);
            case 17:
                return encodePolygon13(graphicInfo, resizeRatio);
            default:
                return "";

        }
    }

    /**
     * encodeCloud
     *
     * @param info graphicInfo
     * @param resizeRatio resizeRatio
     * @return String
     */
    public static String encodeCloud(GraphicInfo info, float resizeRatio) {
        if (!(info instanceof CloudGraphicInfo)) {
            return "";
        }
        CloudGraphicInfo cloudGraphicInfo = (CloudGraphicInfo) info;
        PointF centerPoint = cloudGraphicInfo.getCenterPoint();
        float rotateDegree = cloudGraphicInfo.getRotateDegree();
        StringBuffer encode = new StringBuffer();
        List<ArcSegment> arcSegmentList;
        // Header: code 22, scaled center, then the rotation unscaled; the arcs are written in
        // template orientation, five numbers each.
        encode.append(22);
        encode.append(",");
        encode.append(centerPoint.getX() * resizeRatio);
        encode.append(",");
        encode.append(centerPoint.getY() * resizeRatio);
        encode.append(",");
        encode.append(rotateDegree);
        encode.append(",");
        // The arcs come back already moved to the shape's center and sized to it; resizeRatio is
        // applied on top inside formatArcPoint.
        arcSegmentList = buildCloudArcs(cloudGraphicInfo);
        for (int i = 0; i < arcSegmentList.size(); i++) {
            // Each arc's center is wrapped in a new PointF only because formatArcPoint takes a
            // point.
            encode.append(formatArcPoint(
                new PointF(arcSegmentList.get(i).getX(), arcSegmentList.get(i).getY()),
                arcSegmentList.get(i).getRadius(),
                arcSegmentList.get(i).getStartAngle(),
                arcSegmentList.get(i).getEndAngle(), resizeRatio));
            if (i != (arcSegmentList.size() - 1)) {
                encode.append(",");
            }
        }
        return encode.toString();
    }

    /**
     * buildCloudArcs
     *
     * @param cloudGraphicInfo cloudGraphicInfo
     * @return List<ArcSegment>
     */
    public static List<ArcSegment> buildCloudArcs(CloudGraphicInfo cloudGraphicInfo) {
        PointF[] vertexPoints = cloudGraphicInfo.getVertexPointArray();
        // Sorting happens in place on the array returned by getVertexPointArray; after it,
        // vertices 0 and 2 give the width and height, so at least three vertices are required.
        Arrays.sort(vertexPoints, indexComparator);
        float width = vertexPoints[2].getX() - vertexPoints[0].getX();
        float height = vertexPoints[2].getY() - vertexPoints[0].getY();
        float longSide = Math.max(width, height);
        float shortSide = Math.min(width, height);
        // baseLength is the template's width with no inserted arcs, and scale maps the template's
        // short side of 312 onto the shape's short side.
        float baseLength = (440f - CloudConstants.HEAD_X + 64f) * 2f;
        float scale = shortSide / 312f;
        // 根据长边计算需要额外插入的圆弧数量
        int count = Math.max(0, (int) Math.floor((longSide / scale - baseLength) / 84f) + 1);
        PointF centerPoint = cloudGraphicInfo.getCenterPoint();
        // Each inserted arc moves the right side by 84 template units (3 × 56 / 2), so the layout
        // center shifts right by half of that per arc.
        PointF layoutCenter = new PointF(count * 84f / 2f + 440f, 180f);
        // dx and dy move the template so its layout center lands on the shape's center; scaleArcs
        // then scales about that same point, which therefore stays fixed.
        float dx = centerPoint.getX() - layoutCenter.getX();
        float dy = centerPoint.getY() - layoutCenter.getY();
        List<ArcSegment> cornerArcs = buildCloudCornerArcs(dx, dy);
        List<ArcSegment> topArcs = buildCloudTopArcs(count, dx, dy);
        List<ArcSegment> mirroredArcs = mirrorArcs(cornerArcs,
            new PointF(layoutCenter.getX() + dx, layoutCenter.getY() + dy));
        List<ArcSegment> bottomArcs = buildCloudBottomArcs(count, dx, dy);
        // The order is corner arcs, top arcs, mirrored corners, then bottom arcs, which follows
        // the outline around so that consecutive arcs meet.
        List<ArcSegment> arcSegments = new ArrayList<>();
        arcSegments.addAll(cornerArcs);
        arcSegments.addAll(topArcs);
        arcSegments.addAll(mirroredArcs);
        arcSegments.addAll(bottomArcs);
        return scaleArcs(arcSegments, centerPoint, scale);
    }

    /**
     * buildCloudCornerArcs
     *
     * @param dx dx
     * @param dy dy
     * @return List<ArcSegment>
     */
    public static List<ArcSegment> buildCloudCornerArcs(float dx, float dy) {
        PointF p16 = new PointF(440f, 80f);
        PointF p17 = new PointF(CloudConstants.TAIL_X, 240f);
        PointF p1 = new PointF(356f, 280f);
        PointF p5 = new PointF(440f, 280f);
        // Every arc here is measured against this midpoint of p16 and p5, and at each pair of
        // overlapping circles the intersection farther from it is taken as their outer meeting
        // point.
        PointF center = new PointF(
            (p16.getX() + p5.getX()) / 2.0f, (p16.getY() + p5.getY()) / 2.0f);
        PointF p2 =
            GeometryUtil.findFarthestFromPoint(
                GeometryUtil.circleIntersections(p17, 48f, p1, 48f), center);
        PointF p3 = GeometryUtil.findFarthestFromPoint(
            GeometryUtil.circleIntersections(p1, 48f, p5, 56f), center);
        // The arc on p1 runs from its meeting point with the p5 circle (p3) to its meeting point
        // with the p17 circle (p2).
        float arc1StartAngle = GeometryUtil.angleBetween(p1, p3);
        float arc1EndAngle = GeometryUtil.angleBetween(p1, p2);
        List<ArcSegment> arcSegments = new ArrayList<>();
        // Only the centers are shifted by dx and dy; translation leaves the angles unchanged, so
        // they are computed on the unshifted template.
        arcSegments.add(new ArcSegment(p1.getX() + dx, p1.getY() + dy, 48f,
            arc1StartAngle, arc1EndAngle));

        PointF p4 = new PointF(CloudConstants.HEAD_X, CloudConstants.HEAD_Y);
        PointF p7 = GeometryUtil.findFarthestFromPoint(
            GeometryUtil.circleIntersections(p4, 64f, p17, 48f), center);
        // Each following arc starts at the point where the previous arc ended (p2, then p7, then
        // p10), so the four arcs form one continuous chain.
        float arc2StartAngle = GeometryUtil.angleBetween(p17, p2);
        float arc2EndAngle = 360f - GeometryUtil.angleBetween(p17, p7);
        arcSegments.add(new ArcSegment(p17.getX() + dx, p17.getY() + dy, 48f,
            arc2StartAngle, arc2EndAngle));

        PointF p6 = new PointF(356f, 80f);
        PointF p10 = GeometryUtil.findFarthestFromPoint(
            GeometryUtil.circleIntersections(p6, 56f, p4, 64f), center);
        float arc3StartAngle = GeometryUtil.angleBetween(p4, p7);
        float arc3EndAngle = 360f - GeometryUtil.angleBetween(p4, p10);
        arcSegments.add(new ArcSegment(p4.getX() + dx, p4.getY() + dy, 64f,
            arc3StartAngle, arc3EndAngle));

        PointF p13 = GeometryUtil.findFarthestFromPoint(
            GeometryUtil.circleIntersections(p16, 56f, p6, 56f), center);
        float arc4StartAngle = GeometryUtil.angleBetween(p6, p10);
        float arc4EndAngle = 360f - GeometryUtil.angleBetween(p6, p13);
        arcSegments.add(new ArcSegment(p6.getX() + dx, p6.getY() + dy, 56f,
            arc4StartAngle, arc4EndAngle));
        return arcSegments;
    }

    /**
     * buildCloudBottomArcs
     *
     * @param count count
     * @param dx dx
     * @param dy dy
     * @return List<ArcSegment>
     */
    public static List<ArcSegment> buildCloudBottomArcs(int count, float dx,
        float dy) {
        PointF p16 = new PointF(440f, 80f);
        PointF p1 = new PointF(356f, 280f);
        PointF p5 = new PointF(440f, 280f);
        PointF center = new PointF(
            (p16.getX() + p5.getX()) / 2.0f, (p16.getY() + p5.getY()) / 2.0f);
        // The meeting point of the p1 and p5 circles fixes where the bottom row ends on the left.
        PointF leftBottomCircleBisection = GeometryUtil.findFarthestFromPoint(
            GeometryUtil.circleIntersections(p1, 48f, p5, 56f), center);
        List<ArcSegment> arcSegments = new ArrayList<>();
        if (count > 0) {
            PointF p6 = new PointF(356f, 80f);
            PointF rightTopCircleBisection = GeometryUtil.findFarthestFromPoint(
                GeometryUtil.circleIntersections(p16, 56f, p6, 56f), center);
            // Bottom arcs go from the rightmost inserted circle (x = 440 + 84·count) leftwards, so
            // the outline continues from the mirrored corner back toward the left corner.
            for (int i = count; i > 0; --i) {
                PointF p = new PointF(440f + (i * 3) * 56f / 2.0f, 280f);
                float startAngle;
                float endAngle;
                // The rightmost arc borrows its start from the left meeting point and its end from
                // the top meeting point; the inner arcs use symmetric angles, with end = 180 -
                // start.
                if (i == count) {
                    startAngle =
                        180f - GeometryUtil.angleBetween(p5, leftBottomCircleBisection);
                    endAngle = GeometryUtil.angleBetween(p16, rightTopCircleBisection);
                } else {
                    startAngle =
                        180f - GeometryUtil.angleBetween(p16, rightTopCircleBisection);
                    endAngle = 180f - startAngle;
                }
                arcSegments.add(new ArcSegment(p.getX() + dx, p.getY() + dy, 56f,
                    startAngle, endAngle));
            }
            // After the inserted circles, the p5 circle closes the bottom row up to the left
            // corner.
            float startAngle = 180f - GeometryUtil.angleBetween(p16,
                rightTopCircleBisection);
            float endAngle = GeometryUtil.angleBetween(p5, leftBottomCircleBisection);
            arcSegments.add(new ArcSegment(p5.getX() + dx, p5.getY() + dy, 56f,
                startAngle, endAngle));
        } else {
            // With no inserted arcs, only the p5 circle is written, with symmetric start and end
            // angles.
            float startAngle = 180f - GeometryUtil.angleBetween(p5,
                leftBottomCircleBisection);
            float endAngle = 180f - startAngle;
            arcSegments.add(new ArcSegment(p5.getX() + dx, p5.getY() + dy, 56f,
                startAngle, endAngle));
        }
        return arcSegments;
    }

    /**
     * mirrorArcs
     *
     * @param arcs arcs
     * @param center center
     * @return List<ArcSegment>
     */
    public static List<ArcSegment> mirrorArcs(List<ArcSegment> arcs, PointF center) {
        List<ArcSegment> mirrored = new ArrayList<>();
        // Iterating backwards keeps the chain continuous: the arc that came last on the left
        // becomes the first one on the right.
        for (int i = arcs.size() - 1; i >= 0; --i) {
            // x is reflected about the center's x (x' = 2·cx - x) and y is kept. Example: cx 500
            // maps x 356 to 644.
            PointF p = new PointF(center.getX() * 2 - arcs.get(i).getX(), arcs.get(i).getY());
            float radius = arcs.get(i).getRadius();
            float endAngle = arcs.get(i).getEndAngle();
            float startAngle = arcs.get(i).getStartAngle();
            // A horizontal reflection maps an angle θ to 180 - θ and reverses direction, so start
            // and end swap; the +360 keeps the values positive. Example: 30..60 becomes 480..510,
            // which is 120..150 modulo 360.
            float nextStartAngle = 360f - endAngle + 180f;
            float nextEndAngle = 180f - startAngle + 360f;
            mirrored.add(new ArcSegment(p.getX(), p.getY(), radius, nextStartAngle,
                nextEndAngle));
        }
        return mirrored;
    }

    /**
     * scaleArcs
     *
     * @param arcs arcs
     * @param center center
     * @param scale scale
     * @return List<ArcSegment>
     */
    public static List<ArcSegment> scaleArcs(List<ArcSegment> arcs, PointF center,
        float scale) {
        List<ArcSegment> scaled = new ArrayList<>();
        for (ArcSegment arc : arcs) {
            float originalX = arc.getX();
            float originalY = arc.getY();
            // Centers move toward or away from the given center and radii scale by the same
            // factor, while angles are kept. Example: center (500, 180), arc at (356, 280) radius
            // 48 and scale 0.5 give (428, 230) radius 24.
            float nextX = (originalX - center.getX()) * scale + center.getX();
            float nextY = (originalY - center.getY()) * scale + center.getY();
            scaled.add(new ArcSegment(nextX, nextY, arc.getRadius() * scale,
                arc.getStartAngle(), arc.getEndAngle()));
        }
        return scaled;
    }

    /**
     * buildCloudTopArcs
     *
     * @param count count
     * @param dx dx
     * @param dy dy
     * @return List<ArcSegment>
     */
    public static List<ArcSegment> buildCloudTopArcs(int count, float dx, float dy) {
        PointF p16 = new PointF(440f, 80f);
        PointF p6 = new PointF(356f, 80f);
        PointF p5 = new PointF(440f, 280f);
        PointF center = new PointF(
            (p16.getX() + p5.getX()) / 2.0f, (p16.getY() + p5.getY()) / 2.0f);
        // The meeting point of the p16 and p6 circles sets the span shared by every top arc.
        PointF circleBisection = GeometryUtil.findFarthestFromPoint(
            GeometryUtil.circleIntersections(p16, 56f, p6, 56f), center);
        float startAngle = 360f - GeometryUtil.angleBetween(p16, circleBisection);
        float endAngle = 360f - startAngle + 180f;
        List<ArcSegment> arcSegments = new ArrayList<>();
        arcSegments.add(new ArcSegment(p16.getX() + dx, p16.getY() + dy, 56f,
            startAngle, endAngle));
        // Inserted top circles step 84 units right of p16, the same spacing used in
        // buildCloudBottomArcs, so the top and bottom rows line up.
        for (int i = 1; i <= count; ++i) {
            PointF p = new PointF(440f + (i * 3) * 56f / 2.0f, 80f);
            arcSegments.add(new ArcSegment(p.getX() + dx, p.getY() + dy, 56f, startAngle,
                endAngle));
        }
        return arcSegments;
    }

    /**
     * heartX
     *
     * @param bounds center
     * @param width radius
     * @param angle radian
     * @return double
     */
    public static double heartX(PointF bounds, float width, double angle) {
        // The classic parametric heart x = 16·sin³t, divided by 16, so width is the horizontal
        // half extent. Example: t = π/2 gives x = bounds.x + width.
        double dx = 16 * Math.pow(Math.sin(angle), 3);
        return bounds.getX() + (dx / 16) * width;
    }

    /**
     * heartY
     *
     * @param bounds center
     * @param height radius
     * @param angle radian
     * @return double
     */
    public static double heartY(PointF bounds, float height, double angle) {
        // The matching y term, also divided by 16. Example: t = π/2 gives 0 + 5 - 0 - 1 = 4, so y
        // = bounds.y + height / 4.
        double dy = 13 * Math.cos(angle) - 5 * Math.cos(2 * angle)
            - 2 * Math.cos(3 * angle) - Math.cos(4 * angle);
        return bounds.getY() + (dy / 16) * height;
    }

    /**
     * 将桃心编码为字符串
     *
     * @param states 图形信息
     * @param resizeRatio 缩放比例
     * @return 编码字符串
     */
    public static String encodePeachHeart(GraphicInfo states, float resizeRatio) {
        if (!(states instanceof PeachHeartGraphicInfo)) {
            return "";
        }
        PeachHeartGraphicInfo heartInfo = (PeachHeartGraphicInfo) states;
        PointF bounds = heartInfo.getCenterPoint();
        float radius = heartInfo.getRadius();
        // The written rotation is the stored rotation minus 90 degrees; the arcs and points
        // themselves are not rotated.
        float rotateDegree = heartInfo.getRotateDegree() - 90f;
        StringBuffer encode = new StringBuffer();
        encode.append(21);
        encode.append(",").append(bounds.getX() * resizeRatio);
        encode.append(",").append(bounds.getY() * resizeRatio);
        encode.append(",").append(rotateDegree);
        encode.append(",");

        // With the default fields (8 and 4), radius 32 puts the arc centers at x ± 16 and y + 8
        // with arc radius 16; the right arc's rightmost point (x + 32, y + 8) is exactly the
        // curve's sample at t = π/2, and the left arc meets the sample at t = 3π/2 the same way.
        PointF leftArc = new PointF((float) (bounds.getX() - heartHalfWidth * radius / 16),
            bounds.getY() + heartHeightScale * radius / 16);
        PointF rightArc = new PointF((float) (bounds.getX() + heartHalfWidth * radius / 16),
            bounds.getY() + heartHeightScale * radius / 16);
        encode.append(formatArcPoint(leftArc, (float) heartHalfWidth * radius / 16, 180,
            0, resizeRatio));
        encode.append(",");
        encode.append(formatArcPoint(rightArc, (float) heartHalfWidth * radius / 16, 180,
            0, resizeRatio));
        encode.append(",");

        // 以每0.0175弧度（角度为1度）将桃心转换为坐标点
        List<PointF> pointList = new ArrayList<>();
        // t runs from π/2 to 3π/2 in one-degree steps, about 181 points; the bound is one step
        // past 3π/2 so that accumulated rounding does not drop the final sample.
        for (double t = Math.PI / 2; t < 3.0 / 2.0 * Math.PI + Math.PI / 180;
             t += Math.PI / 180) {
            float positionX = (float) heartX(bounds, radius, t);
            float positionY = (float) heartY(bounds, radius, t);
            pointList.add(new PointF(positionX, positionY));
        }
        // The samples are written as x,y pairs after the two arcs, scaled like every other
        // coordinate.
        encode.append(joinPoints(pointList.toArray(new PointF[pointList.size()]), ",",
            resizeRatio));
        return encode.toString();
    }

}
