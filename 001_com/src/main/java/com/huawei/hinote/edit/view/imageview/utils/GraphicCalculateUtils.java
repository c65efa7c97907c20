/*
 * Static geometry helpers for the image editor: mapping view-local points to screen coordinates,
 * the angle between two points, and hit tests of a touch point against a circle, a path region and
 * a four-corner polygon. Each public method returns a neutral value (an empty point, 0 or false)
 * on null input. Otherwise it works only on its arguments and holds no state.
 */
package com.huawei.hinote.edit.view.imageview.utils;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.view.imageview.CommonEffectImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供图片相关计算工具
 */
public class GraphicCalculateUtils {
    private GraphicCalculateUtils() {
    }

    /**
     * Uses the image view's edit-bounds view as the origin when it exists; the result is that
     * view's screen position plus the point scaled on each axis. Example: view at (100,200), point
     * (50,40), scales 2 and 0.5 give (200,220).
     */
    public static PointF calculateRawXy(View currentView, float scaleX, float scaleY, PointF pointF) {
        if (currentView == null || pointF == null) {
            Logger.logWarnWithTag("GraphicCalculateUtils", "param invalid");
            return new PointF();
        }
        View editBoundsCurrentView = null;
        if (currentView instanceof CommonEffectImageView) {
            editBoundsCurrentView = ((CommonEffectImageView) currentView).getEditBoundsView();
        }
        if (editBoundsCurrentView == null) {
            Logger.logWarnWithTag("GraphicCalculateUtils", "calculateRawXyByXy use pre view");
        } else {
            currentView = editBoundsCurrentView;
        }
        // 获取当前view在屏幕上的位置
        int[] position = new int[2];
        currentView.getLocationOnScreen(position);
        float currentX = position[0];
        float currentY = position[1];
        // 在全屏坐标系下的x坐标为当前view的屏幕坐标加上点的坐标乘以倍数
        float absoluteX = currentX + pointF.x * scaleX;
        // 在全屏坐标系下的y坐标为当前view的屏幕坐标加上点的坐标乘以倍数
        float absoluteY = currentY + pointF.y * scaleY;
        return new PointF(absoluteX, absoluteY);
    }

    /**
     * 计算两点的角度值
     *
     * @param firstContentPos 第一个点的位置
     * @param secondContentPos 第二个点的位置
     * @return 角度
     */
    public static float calculateAngle(@NonNull PointF firstContentPos, @NonNull PointF secondContentPos){
        if(firstContentPos == null || secondContentPos == null){
            Logger.logWarnWithTag("GraphicCalculateUtils", "param invalid");
            return 0;
        }
        float rotationAngle = 0;
        // 1. 获取两个位置中心点位置到图片中心位置的距离
        float diffX = firstContentPos.x - secondContentPos.x;
        float diffY = firstContentPos.y - secondContentPos.y;

        // For identical points this distance is 0, diffX/0 is NaN, and the NaN branch then returns
        // 90.
        double tanLength = Math.sqrt(diffX * diffX + diffY * diffY);
        // 2.计算正弦值
        double Asin = diffX / tanLength;
        // 3. 计算圆心与x轴（水平线）的夹角，即图片在第一象限夹角
        float angle = (float) (Math.asin(Asin) * 180 / Math.PI);
        // 4. 计算手势落点的在第几象限
        if (Float.isNaN(angle)) { // 竖直方向处理
            rotationAngle = diffX >= 0 ? 90 : -90;
        } else if (Float.compare(diffX, 0f) >= 0 && Float.compare(diffY, 0f) <= 0) { // 控制图片在第一象限
            rotationAngle = angle;
        } else if (Float.compare(diffX, 0f) <= 0 && Float.compare(diffY, 0f) <= 0) { // 控制图片在第二象限
            rotationAngle = angle;
        } else if (Float.compare(diffX, 0f) <= 0 && Float.compare(diffY, 0f) >= 0) { // 控制图片在第三象限
            rotationAngle = -180 - angle;
        } else if (Float.compare(diffX, 0f) >= 0 && Float.compare(diffY, 0f) >= 0) { // 控制图片在第四象限
            rotationAngle = 180 - angle;
        } else {
            Logger.logDebugFormatted("GraphicCalculateUtils", "keep origin");
        }
        return rotationAngle;
    }

    /**
     * 判断点是否在圆形区域内。
     * @param mapCenter 圆心位置
     * @param touchPosition 触控位置
     * @param markerRadius 半径
     * @return true 在圆形区域内否则不在
     */
    public static boolean isInCircle(PointF mapCenter, PointF touchPosition, float markerRadius) {
        if (mapCenter == null || touchPosition == null) {
            return false;
        }
        //控制点范围为半径的8/3倍
        markerRadius = markerRadius * (8.0f / 3);
        return Math.pow((mapCenter.x - touchPosition.x), 2) + Math.pow((mapCenter.y - touchPosition.y), 2)
            <= Math.pow(markerRadius, 2);
    }

    /**
     * 判断点是否在圆形中，用于角点位置
     * @param mapCenter 中心位置
     * @param touchPosition 触控位置
     * @param markerRadius 角点半径
     * @param controlPointWideHigh 控制点与presenter相关联的宽高比
     * @return true在圆形区域内 false 不在
     */
    public static boolean isWithinRadius(PointF mapCenter, PointF touchPosition, float markerRadius, float controlPointWideHigh) {
        if (mapCenter == null || touchPosition == null) {
            return false;
        }
        // Same squared-distance test as isInCircle, with the radius scaled by controlPointWideHigh
        // instead of 8/3.
        return Math.pow((mapCenter.x - touchPosition.x), 2) + Math.pow((mapCenter.y - touchPosition.y), 2)
            <= Math.pow(markerRadius * controlPointWideHigh, 2);
    }

    /**
     * 判断点是否在path中
     * @param path 路径
     * @param touchX 触控点x坐标
     * @param touchY 触控点y坐标
     * @return true 在path中否则不在
     */
    public static boolean isPointInPath(Path path, float touchX, float touchY){
        if(path == null){
            return false;
        }
        Region region = new Region();
        RectF rect = new RectF();
        path.computeBounds(rect,false);
        // The clip region is the path's bounds truncated to ints; setPath returns false when the
        // resulting region is empty, and false is then returned.
        Region cliRegion = new Region((int)rect.left, (int)rect.top,(int)rect.right, (int)rect.bottom);
        boolean res = region.setPath(path, cliRegion);
        if(res){
            return region.contains((int)touchX,(int)touchY);
        }
        return res;
    }

    /**
     * 判断点是否在4个点形成的图形中
     * @param point point
     * @param polygonPoints polygonPoints
     * @return true在图形中
     */
    private static boolean isPointInsidePolygon(Point point, List<Point> polygonPoints) {
        boolean isInPolygon = false;
        int size = polygonPoints.size();
        for (int i = 0; i < size; i++) {
            Point pointI = polygonPoints.get(i);
            Point pointJ = polygonPoints.get((i + 1) % size);
            // 水平边与射线无交点，略过
            if (pointI.y == pointJ.y) {
                continue;
            }
            // 点不在上下两点之间，则略过
            if (point.y < Math.min(pointI.y, pointJ.y) || point.y >= Math.max(pointI.y, pointJ.y)) {
                continue;
            }
            // 计算水平射线与该边交点的X坐标
            double interactionX = (double) (point.y - pointI.y) * (pointJ.x - pointI.x)
                    / (pointJ.y - pointI.y) + pointI.x;
            // 只关注画射线后，pointX右边的点
            if (interactionX > point.x) {
                isInPolygon = !isInPolygon;
            }
        }
        return isInPolygon;
    }

    /**
     * Expects exactly eight values, the x and y of four corners in outline order; the corners and
     * the touch point are truncated to ints before testing.
     */
    public static boolean isPointInPolygon(float[] points, float pointX, float pointY) {
        if (points == null || points.length != 8) {
            return false;
        }
        Point affected = new Point((int) pointX, (int) pointY);
        List<Point> pointList = new ArrayList<>();
        for (int i = 0; i < points.length / 2; i++) {
            pointList.add(new Point((int) points[2 * i], (int) points[2 * i + 1]));
        }
        boolean isInPolygon = isPointInsidePolygon(affected, pointList);
        Logger.logDebugFormatted("GraphicCalculateUtils", "isInPolygon:{0},pointX:{1},pointY:{2}", isInPolygon, pointX,
            pointY);
        return isInPolygon;
    }
}
