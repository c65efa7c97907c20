/*
 * Provides static helpers for the lasso selection box. They draw the box with its corner and
 * rotate icons, turn drawable resources into bitmaps, and compute rotation angles, scale ratios,
 * scaled rects and hit tests. The drawing helpers size icons by a shared static scale set through
 * setScale, while the hit tests take scale as a parameter. The hit tests rotate the unrotated
 * handle positions around the rect center by the current angle before checking the touch point.
 */
package com.huawei.hinote.edit.stylus.lasso.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;

import java.util.Optional;

/**
 * 套索工具类
 *
 */
public class LassoManagerUtils {
    private LassoManagerUtils() {
        // 拒绝新建对象
    }

    private static final String LOG_TAG = "LassoManagerUtils";

    /**
     * Bitmap sizes are divided by this value, so 2.0 draws icons at half their pixel size. It is
     * shared by every caller.
     */
    private static float scale = 1.0f;

    /**
     * 绘制选择矩形
     *
     * @param canvas 画布对象
     * @param selectRect 选择矩形
     * @param lassoPaint 画笔
     */
    public static void drawSelectRect(Canvas canvas, RectF selectRect, Paint lassoPaint) {
        if (canvas == null || selectRect == null || lassoPaint == null) {
            Logger.logWarnWithTag(LOG_TAG, "canvas or selectRect or lassoPaint or paintFlagDrawFilter is null");
            return;
        }
        canvas.drawRect(selectRect, lassoPaint);
    }

    /**
     * 绘制图片在目标上方
     *
     * @param canvas 画布
     * @param scaleBitmap 要画的图片
     * @param scale 原图片的的缩放比例
     * @param selectRect 参照依据
     */
    private static void drawIconAboveTop(Canvas canvas, Bitmap scaleBitmap, float scale, RectF selectRect) {
        // The icon is centered horizontally on the rect, with its bottom edge on the rect's top. A
        // 48x48 bitmap at scale 2 covers centerX-12 to centerX+12 and top-24 to top.
        Rect scaleBitmapRect = new Rect(0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight());
        float iconWidth = scaleBitmap.getWidth() / (scale * 2);
        float iconHeight = scaleBitmap.getHeight() / scale;
        canvas.drawBitmap(scaleBitmap,
                scaleBitmapRect,
                new RectF(selectRect.centerX() - iconWidth,
                        selectRect.top - iconHeight,
                        selectRect.centerX() + iconWidth,
                        (selectRect.top)),
                null);
    }

    /**
     * 绘制缩放和旋转按钮
     *
     * @param canvas 画布对象
     * @param scaleBitmap 缩放图标
     * @param rotateBitmap 旋转图标
     * @param selectRect 选择矩形
     * @param context 上下文
     */
    public static void drawScaleAndRotateIcons(
            Canvas canvas, Bitmap scaleBitmap, Bitmap rotateBitmap, RectF selectRect, Context context) {
        // Any missing argument is logged and nothing is drawn.
        if (canvas == null || scaleBitmap == null || rotateBitmap == null) {
            Logger.logError(LOG_TAG, "drawScaleAndRotateIcon->canvas or scaleBitmap or rotateBitmap is null");
            return;
        }
        if (selectRect == null || context == null) {
            Logger.logError(LOG_TAG, "drawScaleAndRotateIcon->selectRect or context is null");
            return;
        }
        // Each of the four corners gets the scale icon centered on it.
        drawIconAt(canvas,scaleBitmap,scale,selectRect.left,selectRect.top);
        drawIconAt(canvas,scaleBitmap,scale,selectRect.right,selectRect.top);
        drawIconAt(canvas,scaleBitmap,scale,selectRect.left,selectRect.bottom);
        drawIconAt(canvas,scaleBitmap,scale,selectRect.right,selectRect.bottom);
        // The rotate icon is skipped only when read mode is on and editing is not enabled.
        if (!EditContext.getInstance(context).isReadMode() || EditContext.getInstance(context).isEnabled()) {
            drawIconAboveTop(canvas, rotateBitmap, scale, selectRect);
        }
    }

    /**
     * Draws a square centered on (x, y) with side bitmapWidth/scale, ignoring the bitmap height. A
     * 40 px wide bitmap at scale 1 spans x-20 to x+20.
     */
    private static void drawIconAt(Canvas canvas, Bitmap bitmap, float scale, float x, float y) {
        Rect iconOriginRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float width = bitmap.getWidth() / (scale * 2);
        canvas.drawBitmap(bitmap,
                iconOriginRect,
                new RectF(x - width,
                        y - width,
                        x + width,
                        y + width),
                null);
    }

    /**
     * 通过资源id加载bitmap
     *
     * @param context 上下文
     * @param resID 资源id
     * @return Optional 返回加载后的bitmap
     */
    public static Optional<Bitmap> loadBitmap(Context context, int resID) {
        // Without a context or resources, the result is an empty Optional.
        if (context == null || context.getResources() == null) {
            return Optional.empty();
        }
        // The drawable is loaded without a theme.
        Drawable drawable = context.getResources().getDrawable(resID, null);
        if (drawable == null) {
            return Optional.empty();
        }
        drawable.setFilterBitmap(true);
        Canvas canvas = new Canvas();
        // Rasterizes the drawable at its intrinsic size into an ARGB_8888 bitmap, so vector
        // drawables also come back as bitmaps.
        Bitmap bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bm);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return Optional.ofNullable(bm);
    }

    /**
     * 将点旋转
     *
     * @param pointX 点x坐标
     * @param pointY 点y坐标
     * @param rotateCenterX 旋转中心x坐标
     * @param rotateCenterY 旋转中心y坐标
     * @param angle 旋转的角度
     * @return PointF 角度旋转后的点
     */
    private static PointF rotatePoint(float pointX, float pointY,
                                      float rotateCenterX, float rotateCenterY, float angle) {
        // Rotates the point around the center by angle degrees with the standard 2D rotation.
        // Point (10,0) around (0,0) at 90 degrees gives (0,10).
        float x1 = (float) (
                (pointX - rotateCenterX) * Math.cos(Math.toRadians(angle))
                        - (pointY - rotateCenterY) * Math.sin(Math.toRadians(angle))
                        + rotateCenterX);
        float y1 = (float) (
                (pointX - rotateCenterX) * Math.sin(Math.toRadians(angle))
                        + (pointY - rotateCenterY) * Math.cos(Math.toRadians(angle))
                        + rotateCenterY);
        return new PointF(x1, y1);
    }

    /**
     * 计算手指滑动的角度
     *
     * @param rotateInitRect 旋转初始矩形
     * @param rotateInitPoint 旋转初始点
     * @param selectedRotatePoint 当前选择的旋转点
     * @return double 旋转角度
     */
    public static double calculateRotationAngle(RectF rotateInitRect,
                                                PointF rotateInitPoint, PointF selectedRotatePoint) {
        // Missing points give 360.0 rather than 0.
        if (rotateInitRect == null || rotateInitPoint == null || selectedRotatePoint == null) {
            Logger.logWarnWithTag(LOG_TAG, "rotateInitRect or selectedRotatePoint is null");
            return 360.0;
        }
        // 角度0-180
        double angle;
        double costValue;
        float x = selectedRotatePoint.x;
        float y = selectedRotatePoint.y;
        // 计算旋转中心坐标
        float rotateCenterX = rotateInitRect.centerX();
        float rotateCenterY = rotateInitRect.centerY();
        // 计算初始点到中心点的距离
        float initX = rotateInitPoint.x;
        float initY = rotateInitPoint.y;
        double oa = Math.hypot(initX - rotateCenterX, initY - rotateCenterY);
        // 计算移动点到中心点的距离
        double oc = Math.hypot(x - rotateCenterX, y - rotateCenterY);
        // 计算移动点与初始点的距离
        double ac = Math.hypot(x - initX, y - initY);
        // Applies the law of cosines to the triangle formed by the center, the initial point and
        // the current point to find the cosine of the angle at the center.
        costValue = (oc * oc + oa * oa - ac * ac) / (2 * oc * oa);
        // Clamping keeps float rounding from pushing the value outside acos's domain of [-1, 1].
        if (Double.compare(costValue, -1) < 0) {
            costValue = -1;
        }
        if (Double.compare(costValue, 1) > 0) {
            costValue = 1;
        }
        // acos gives 0 to 180 degrees, with no direction yet.
        angle = (Math.acos(costValue) / Math.PI) * 180;
        // 判断角度方向，据此取360度减去之前计算所得的角度
        // 旋转中心点坐标
        PointF rotateCenterPoint = new PointF(rotateCenterX, rotateCenterY);
        // A negative cross product folds the angle into 180 to 360. With center (0,0) and init
        // (10,0), current (0,10) gives 90, while current (0,-10) gives 360-90=270.
        if (isClockwise(rotateCenterPoint, initX, initY, x, y)) {
            angle = 360 - angle;
        }
        return angle;
    }

    /**
     * 计算选择区域的缩放比例
     *
     * @param rotateInitRect 旋转初始矩形
     * @param lastMovePoint 上一个移动点
     * @param selectedScalePoint 当前选择的缩放点
     * @return double 缩放比例
     */
    public static double calculateScaleRatio(RectF rotateInitRect,
                                             PointF lastMovePoint, PointF selectedScalePoint) {
        // Missing points give a neutral ratio of 1.0.
        if (rotateInitRect == null || lastMovePoint == null || selectedScalePoint == null) {
            Logger.logWarnWithTag(LOG_TAG, "rotateInitRect or lastMovePoint or movePoint is null");
            return 1.0f;
        }
        float x = selectedScalePoint.x;
        float y = selectedScalePoint.y;
        // 计算中心点坐标
        float rotateCenterX = rotateInitRect.centerX();
        float rotateCenterY = rotateInitRect.centerY();
        // 计算上一个移动点到旋转中心点的距离
        float lastMoveX = lastMovePoint.x;
        float lastMoveY = lastMovePoint.y;
        // The ratio is the current distance from the center divided by the last distance. A point
        // 75 from the center after 50 gives 1.5.
        double distance = Math.hypot(lastMoveX - rotateCenterX, lastMoveY - rotateCenterY);
        // 计算当前点到旋转中心点的距离
        double movedDistance = Math.hypot(x - rotateCenterX, y - rotateCenterY);
        // 缩放比例
        return movedDistance / distance;
    }

    /**
     * 数据等量缩放
     *
     * @param selectedRect 所选区域矩形
     * @param scaleRatio 缩放比例
     * @return RectF 更改区域后的所选矩形
     */
    public static RectF scaleRect(RectF selectedRect, float scaleRatio) {
        // Null input or a ratio below 1e-6, which covers zero and negatives, gives an empty RectF.
        if (selectedRect == null || scaleRatio < 1e-6f) {
            Logger.logWarnWithTag(LOG_TAG, "selectedRect is null");
            return new RectF();
        }
        // Multiplying every coordinate also moves the center, so the next step shifts it back.
        RectF rectF = new RectF(selectedRect.left * scaleRatio, selectedRect.top * scaleRatio,
                selectedRect.right * scaleRatio, selectedRect.bottom * scaleRatio);
        // Moving the center back keeps the scaled rect on the original center. (10,10,30,30) at
        // ratio 2 becomes (20,20,60,60) and then (0,0,40,40), still centered at (20,20).
        rectF.offset(selectedRect.centerX() - rectF.centerX(), selectedRect.centerY() - rectF.centerY());
        return rectF;
    }

    /**
     * 判断旋转方向
     *
     * @param centerPoint 中心点坐标
     * @param initX 初始x坐标
     * @param initY 初始y坐标
     * @param currentX 当前x坐标
     * @param currentY 当前y坐标
     * @return boolean true-顺时针，false-逆时针
     */
    private static boolean isClockwise(PointF centerPoint, float initX, float initY, float currentX, float currentY) {
        float centerX = centerPoint.x;
        float centerY = centerPoint.y;

        PointF initVector = new PointF(initX - centerX, initY - centerY);
        PointF currentVector = new PointF(currentX - centerX, currentY - centerY);

        // Returns true when the z component of the cross product of the initial and current
        // vectors from the center is negative.
        return Float.compare(initVector.x * currentVector.y - currentVector.x * initVector.y, 0) < 0;
    }

    /**
     * 判断点是否在圆内
     *
     * @param pointX 点的x坐标
     * @param pointY 点的y坐标
     * @param circleX 圆的x坐标
     * @param circleY 圆的y坐标
     * @param radius 圆的半径
     * @return boolean 是否在圆内
     */
    private static boolean isPointInCircle(float pointX, float pointY, float circleX, float circleY, float radius) {
        // The squared distance is compared with radius squared plus 5, a small tolerance. For
        // radius 10, points up to about 10.25 away count as inside.
        return Math.pow(pointX - circleX, 2)
                + Math.pow(pointY - circleY, 2) <= Math.pow(radius, 2) + (5 * 1.0);
    }

    /**
     * 检测是否在旋转按钮上
     *
     * @param point 检测点
     * @param selectRect 选中的矩形
     * @param rotateBitmap 旋转图标
     * @param rotateAngle 旋转角度
     * @param scale 缩放比例
     * @return boolean 是否在旋转按钮上
     */
    public static boolean isTouchOnRotateIcon(PointF point,
                                              RectF selectRect,
                                              Bitmap rotateBitmap,
                                              float rotateAngle,
                                              float scale) {
        if (selectRect == null || rotateBitmap == null) {
            Logger.logWarnWithTag(LOG_TAG, "selectRect or rotateBitmap is null");
            return false;
        }
        // A zero or negative scale would make the icon size meaningless, so the check reports no
        // hit.
        if (scale <= 0.0f) {
            Logger.logWarnWithTag(LOG_TAG, "scale invalid");
            return false;
        }
        // 获取拖动图标宽高
        float width = rotateBitmap.getHeight() / scale;
        // 获取旋转图标检测区域
        float centerX = (selectRect.left + selectRect.right) / 2;
        // The unrotated check box is 1.5 icon sizes on each side of the top center. Height 40 at
        // scale 2 gives 30, so the box spans centerX-30 to centerX+30 and top-30 to top.
        float areaRadius = width + (width / 2);
        float checkLeft = centerX - areaRadius;
        float checkTop = selectRect.top - areaRadius;
        float checkRight = centerX + areaRadius;
        float checkBottom = selectRect.top;
        // 未旋转时的检测区域，其中心点按旋转角度旋转
        Region origin = new Region();
        // The edges are truncated to int because Region works in integer coordinates.
        origin.set((int) checkLeft, (int) checkTop, (int) checkRight, (int) checkBottom);
        Rect bound = origin.getBounds();
        // This holds the center of the check box, rotated around the rect center.
        PointF rotatedLeftTopPoint =
                rotatePoint(bound.centerX(), bound.centerY(),
                        selectRect.centerX(), selectRect.centerY(), rotateAngle);
        // 判断若点在以旋转后的检测区域中心为圆心，半径为旋转图标高度一半的圆内则判断为触摸到了旋转图标
        if (isPointInCircle(point.x, point.y, rotatedLeftTopPoint.x, rotatedLeftTopPoint.y, width / 2)) {
            return true;
        }
        // The fallback tests the unrotated box, so at a nonzero angle the unrotated area still
        // counts as a hit.
        return origin.contains((int) point.x, (int) point.y);
    }

    /**
     * 检测是否在四个角落
     *
     * @param xPosition 检测点x坐标
     * @param yPosition 检测点y坐标
     * @param selectedRect 选择的区域范围
     * @param rangeRadius 检测的圆形范围半径
     * @param rotateAngle 旋转角度
     * @return boolean 检测结果
     */
    public static boolean isTouchOnCorner(float xPosition, float yPosition, RectF selectedRect,
                                          float rangeRadius, float rotateAngle) {
        // A null rect is logged and reports no hit.
        if (selectedRect == null) {
            Logger.logWarnWithTag(LOG_TAG, "selectedRect is null");
            return false;
        }
        // 获取左上角旋转点
        PointF rotateLeftTopPoint =
                rotatePoint(selectedRect.left, selectedRect.top,
                        selectedRect.centerX(), selectedRect.centerY(), rotateAngle);
        // 判断触摸点是否在左上角旋转点的范围内
        if (isPointInCircle(xPosition, yPosition, rotateLeftTopPoint.x, rotateLeftTopPoint.y, rangeRadius)) {
            // Each corner is rotated around the rect center by rotateAngle and checked with a
            // circle of rangeRadius. The method returns on the first corner that matches.
            return true;
        }
        // 获取右上角的旋转点
        PointF rotateRightTopPoint =
                rotatePoint(selectedRect.right, selectedRect.top,
                        selectedRect.centerX(), selectedRect.centerY(), rotateAngle);
        // 判断触摸点是否在右上角旋转点的范围内
        if (isPointInCircle(xPosition, yPosition, rotateRightTopPoint.x, rotateRightTopPoint.y, rangeRadius)) {
            return true;
        }
        // 获取左下角的旋转点
        PointF rotateLeftBottomPoint =
                rotatePoint(selectedRect.left, selectedRect.bottom,
                        selectedRect.centerX(), selectedRect.centerY(), rotateAngle);
        // 判断触摸点是否在左下角旋转点的范围内
        if (isPointInCircle(xPosition, yPosition, rotateLeftBottomPoint.x, rotateLeftBottomPoint.y, rangeRadius)) {
            return true;
        }
        // 获取右下角的旋转点
        PointF rotateRightBottomPoint =
                rotatePoint(selectedRect.right, selectedRect.bottom,
                        selectedRect.centerX(), selectedRect.centerY(), rotateAngle);
        // 判断触摸点是否在右下角旋转点的范围内
        return isPointInCircle(xPosition, yPosition, rotateRightBottomPoint.x, rotateRightBottomPoint.y, rangeRadius);

    }

    /**
     * This changes icon sizes for every later drawScaleAndRotateIcons call in the process. The hit
     * tests are not affected.
     */
    public static void setScale(float argScale) {
        scale = argScale;
    }

}
