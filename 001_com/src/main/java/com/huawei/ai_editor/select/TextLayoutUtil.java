/*
 * Maps a touch position to the (i, j, k) index of a border box in the right series of the
 * PointContainer text bean. Each box is eight floats, read as four x,y corner pairs.
 * getSelectRangeByPoint tests the point, with y negated, against every box and returns the
 * smallest box that contains it. getNearestUpdateRange keeps the boxes whose anchor the point
 * passes in x and in absolute y, and returns the closest of them. Both methods return null when no
 * box qualifies, and both break ties by taking the first match in i, j, k order.
 */
package com.huawei.ai_editor.select;

import android.util.Log;

import com.huawei.ai_editor.PointContainer;
import com.huawei.ai_editor.process.BaseMethod;
import com.huawei.ai_editor.process.Rectangle;
import com.huawei.ai_editor.utils.MathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;

public class TextLayoutUtil {


    public static int[] getSelectRangeByPoint(float x, float y) {
        List<int[]> indexList = new ArrayList<>();
        List<Float> areaList = new ArrayList<>();
        List<List<List<List<Float>>>> borderSeries = PointContainer.getInstance().getTextBean().getRightSeries();
        // Integer.MAX_VALUE, widened to float, exceeds any real area, so the first containing box
        // always lowers it.
        float minArea = Integer.MAX_VALUE;
        for (int i = 0; i < borderSeries.size(); i++) {
            for (int j = 0; j < borderSeries.get(i).size(); j++) {
                for (int k = 0; k < borderSeries.get(i).get(j).size(); k++) {
                    //注意这里需要需点的y进行反转
                    List<List<Float>> rectangles = new ArrayList<>();
                    List<Float> coordinates = borderSeries.get(i).get(j).get(k);
                    // The eight floats become four vertices in list order; isPointInPolygon closes
                    // the ring itself by wrapping from the last vertex back to the first.
                    rectangles.add(Arrays.asList(coordinates.get(0), coordinates.get(1)));
                    rectangles.add(Arrays.asList(coordinates.get(2), coordinates.get(3)));
                    rectangles.add(Arrays.asList(coordinates.get(4), coordinates.get(5)));
                    rectangles.add(Arrays.asList(coordinates.get(6), coordinates.get(7)));
                    if (MathUtil.isPointInPolygon(x, -y, rectangles)) {
                        int[] index = new int[]{i, j, k};
                        List<Float> booder = borderSeries.get(i).get(j).get(k);
                        GeometryFactory geometryFactory = new GeometryFactory();

                        // The first vertex is repeated at the end because a JTS polygon shell must
                        // be a closed ring; getArea returns an unsigned area, so vertex winding
                        // does not matter.
                        float area = (float) geometryFactory.createPolygon(new Coordinate[]{
                                new Coordinate(booder.get(0), booder.get(1)),
                                new Coordinate(booder.get(2), booder.get(3)),
                                new Coordinate(booder.get(4), booder.get(5)),
                                new Coordinate(booder.get(6), booder.get(7)),
                                new Coordinate(booder.get(0), booder.get(1))
                        }).getArea();
                        areaList.add(area);
                        indexList.add(index);
                        minArea = Math.min(minArea, area);
                    }
                }
            }
        }
        // Equality with minArea works because minArea was taken from these same stored floats;
        // areas [12.0, 3.5, 3.5] select index 1, so among nested boxes the innermost wins.
        int minIndex = 0;
        for (int i = 0; i < areaList.size(); i++) {
            if (areaList.get(i) == minArea) {
                minIndex = i;
                break;
            }
        }
        Log.e("TextLayoutUtil", "getSelectRange>>>>areaList: "+areaList);
        // Returns null when the point lies in no box, so callers must check the result before
        // indexing.
        return areaList.size() != 0 ? indexList.get(minIndex) : null;
    }

    public static int[] getNearestUpdateRange(float x, float y) {
        List<int[]> indexList = new ArrayList<>();
        List<Float> disList = new ArrayList<>();
        Log.d("TextLayoutUtil", "getUpdateRange:" + x + ",y:" + y);
        List<List<List<List<Float>>>> borderSeries = PointContainer.getInstance().getTextBean().getRightSeries();
        // Holds the smallest squared distance seen so far, not an area.
        float minArea = Integer.MAX_VALUE;
        for (int i = 0; i < borderSeries.size(); i++) {
            for (int j = 0; j < borderSeries.get(i).size(); j++) {
                for (int k = 0; k < borderSeries.get(i).get(j).size(); k++) {
                    //注意这里需要需点的y进行反转
                    List<Float> booder = borderSeries.get(i).get(j).get(k);
                    Rectangle rectangle = BaseMethod.toRectangle(booder);
                    List<Float> center = rectangle.getCenter();
                    float cx = center.get(0);
                    float cy = center.get(1);
                    List<Float> coordinate0 = borderSeries.get(i).get(j).get(k);
                    float x0 = coordinate0.get(0);
                    float y0 = coordinate0.get(1);
                    // The anchor is the midpoint between the centre of the Rectangle built from
                    // the box and its first corner; centre (2,−1) with first corner (0,0) gives
                    // anchor (1,−0.5).
                    float centerX = (cx + x0) / 2;
                    float centerY = (cy + y0) / 2;
                    // Only boxes with an anchor strictly left of x and smaller in absolute y than
                    // |y| remain; against anchor (1,−0.5), point (3,2) passes and point (0.5,2)
                    // does not.
                    if (!(x > centerX && Math.abs(y) > Math.abs(centerY))) {
                        continue;
                    }
                    int[] index = new int[]{i, j, k};
                    // centerY + y equals centerY − (−y), the distance to the point with y negated;
                    // point (3,2) against anchor (1,−0.5) gives 4 + 2.25 = 6.25.
                    float dis = (x - centerX) * (x - centerX) + (centerY + y) * (centerY + y);
                    disList.add(dis);
                    indexList.add(index);
                    minArea = Math.min(minArea, dis);
                }
            }
        }
        // Takes the first candidate at the minimum distance, using the same scan as
        // getSelectRangeByPoint.
        int minIndex = 0;
        for (int i = 0; i < disList.size(); i++) {
            if (disList.get(i) == minArea) {
                minIndex = i;
                break;
            }
        }
        Log.e("TextLayoutUtil", "getSelectRange>>>>disList: "+disList);
        return disList.size() != 0 ? indexList.get(minIndex) : null;
    }
}
