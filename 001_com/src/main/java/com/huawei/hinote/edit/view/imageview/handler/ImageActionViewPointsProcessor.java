/*
 * Computes, hit-tests and draws the control handles of an image editing frame. loadBitmaps must
 * run first to rasterise the handle icons. initPoints then lays out every handle in untransformed
 * view coordinates as a base array and copies it into a current array. applyMatrix or
 * applyRotationMatrix rewrite the current arrays from the base ones on each transform. The hit
 * tests, draw methods, scale and angle getters and computeCoveredHandleOffset all read those
 * current arrays, and their radii come from the loaded bitmaps divided by the caller's scale.
 */
package com.huawei.hinote.edit.view.imageview.handler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.view.imageview.utils.GraphicCalculateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片编辑框控制点的计算与绘制
 */
public class ImageActionViewPointsProcessor {
    private static final String TAG = "ImageActionViewPointsProcessor";

    /**
     * Each handle array holds three x,y pairs: [0],[1] is the view centre, [2],[3] in most arrays
     * is the top-left corner of an icon centred on the handle, and [4],[5] is the handle centre
     * used by hit tests and drawing. Each base array is the untransformed layout from initPoints
     * and is never mapped; its unprefixed twin holds the mapped copy.
     */
    private float[] baseTopLeft = {0, 0, 0, 0, 0, 0};

    private float[] topLeftHandle = {0, 0, 0, 0, 0, 0};

    private float[] baseTopRight = {0, 0, 0, 0, 0, 0};

    private float[] topRightHandle = {0, 0, 0, 0, 0, 0};

    private float[] baseBottomLeft = {0, 0, 0, 0, 0, 0};

    private float[] bottomLeftHandle = {0, 0, 0, 0, 0, 0};

    private float[] baseBottomRight = {0, 0, 0, 0, 0, 0};

    private float[] bottomRightHandle = {0, 0, 0, 0, 0, 0};

    private float[] baseLeftMiddle = {0, 0, 0, 0, 0, 0};

    private float[] leftMiddleHandle = {0, 0, 0, 0, 0, 0};

    private float[] baseTopMiddle = {0, 0, 0, 0, 0, 0};

    private float[] topMiddleHandle = {0, 0, 0, 0, 0, 0};

    private float[] baseBottomMiddle = {0, 0, 0, 0, 0, 0};

    private float[] bottomMiddleHandle = {0, 0, 0, 0, 0, 0};

    private float[] baseRightMiddle = {0, 0, 0, 0, 0, 0};

    private float[] rightMiddleHandle = {0, 0, 0, 0, 0, 0};

    private float[] baseRotateHandle = {0, 0, 0, 0, 0, 0};

    private float[] rotateHandle = {0, 0, 0, 0, 0, 0};

    private float[] baseScaleHandle = {0, 0, 0, 0, 0, 0};

    private float[] scaleHandle = {0, 0, 0, 0, 0, 0};

    /**
     * Four frame corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left,
     * so indices 0 to 3 span the top edge, and 0,1 with 6,7 span the left edge.
     */
    private float[] baseBounds = {0, 0, 0, 0, 0, 0, 0, 0};

    private float[] bounds = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * A single point, the right-edge midpoint of the frame once initPoints has run.
     */
    private float[] baseRotateAnchor = {0, 0};

    private float[] rotateAnchor = {0, 0};

    /**
     * A single point, right of the right edge by half the sticker icon width;
     * isInsideStickerBounds tests around it.
     */
    private float[] baseStickerHandle = {0, 0};

    private float[] stickerHandle = {0, 0};

    private Bitmap stretchPointBitmap; // 拉伸点bitmap

    private Bitmap rotateBitmap; // 旋转点bitmap

    private Bitmap cornerRotatePointBitmap; // 角点旋转点bitmap

    private Bitmap scaleBitmap; // 缩放点bitmap

    /**
     * Drawn at the bottom middle, and its height sets the hit radius for both the bottom and right
     * middle handles.
     */
    private Bitmap scaleRotatedBitmap; // 旋转90度 缩放点bitmap

    private Bitmap rotateStickerBitmap; // 旋转贴纸bitmap

    /**
     * Finds pointF in the Y-sorted list and measures the y gap to its neighbours above and below;
     * a missing neighbour counts as Integer.MAX_VALUE. It returns true when the gap above exceeds
     * the rectangle height, and otherwise only when the gap below is at most that height. With a
     * height of 40: a gap of 50 above gives true; 30 above and 20 below gives true; 30 above and
     * nothing below gives false. indexOf relies on PointF value equality, so pointF must come from
     * the same map the list was built from.
     */
    @NonNull
    private boolean isVerticallyIsolated(RectF rectF, PointF pointF, List<PointF> pointFS) {
        int index = pointFS.indexOf(pointF);
        float rectFHeight = rectF.height();
        int previousIndex = index > 0 ? index - 1 : -1;
        int nextIndex = index < pointFS.size() - 1 ? index + 1 : -1;
        PointF nextPointF = previousIndex != -1 ? pointFS.get(previousIndex) : null;
        PointF followingPointF = nextIndex != -1 ? pointFS.get(nextIndex) : null;
        float top =
                nextPointF != null ? pointF.y - nextPointF.y : Integer.MAX_VALUE;
        float buttom =
                followingPointF != null ? followingPointF.y - pointF.y : Integer.MAX_VALUE;
        if (Float.compare(Math.abs(top), rectFHeight) > 0) {
            return true;
        }
        return Float.compare(Math.abs(buttom), rectFHeight) <= 0;
    }

    private static int compareByY(PointF entry1, PointF entry2) {
        return Float.compare(entry1.y, entry2.y);
    }

    /**
     * Sorts ascending by y. List.sort is stable, so points with equal y keep the HashMap key-set
     * order, which is not defined.
     */
    @NonNull
    private List<PointF> sortPointsByY(Map<PointF, Bitmap> pointFBitmapMap) {
        List<PointF> entryList = new ArrayList<>(pointFBitmapMap.keySet());
        entryList.sort((p1, p2) -> compareByY(p1, p2));
        return entryList;
    }

    /**
     * Draws the whole bitmap into a box centred on pair [4],[5] whose sides are the bitmap size
     * divided by scale, so on a canvas scaled by that factor the icon appears at its own pixel
     * size. For example, a 48×48 bitmap at scale 2 gives a 24×24 box from (x-12, y-12) to (x+12,
     * y+12).
     */
    private void drawHandleBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float[] rotate, float scale) {
        float halfWidth = 0.5f * bitmap.getWidth() / scale;
        float halfHeight = 0.5f * bitmap.getHeight() / scale;
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dest = new RectF(-halfWidth, -halfHeight, halfWidth, halfHeight);
        dest.offset(rotate[4], rotate[5]);
        canvas.drawBitmap(bitmap, src, dest, paint);
    }

    /**
     * Rasterises a drawable at its intrinsic size into a new ARGB_8888 bitmap; setting its bounds
     * to the full canvas makes it fill the bitmap.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap =
                Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private float distance(float x0, float y0, float x1, float y1) {
        float dx = x0 - x1;
        float dy = y0 - y1;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Collects handle centres, converted by GraphicCalculateUtils.calculateRawXy, whose x lies
     * strictly inside the selection widened on both sides; y is not checked here. The margin is w
     * / 0.5, twice the larger half-size of the scaled rotate icon: a 40×40 icon at scaleX 1.5 and
     * scaleY 1 gives w = 30 and a 60 px margin on each side. The rotate handle maps to the rotate
     * bitmap, and the middle and corner handles map to the stretch bitmap. Keys compare PointF by
     * value, so handles landing on the same point share one entry and the later put sets its
     * bitmap.
     */
    @NonNull
    private Map<PointF, Bitmap> collectCoveredHandles(View self, float scaleX, float scaleY, RectF selectArea) {
        RectF expandedArea = new RectF(selectArea);
        float bitmapWidth = this.rotateBitmap.getWidth();
        float bitmapHeight = this.rotateBitmap.getHeight();
        float rotateBitmapWidth = bitmapWidth * scaleX;
        float rotateBitmapHeight = bitmapHeight * scaleY;

        float w = Math.max(rotateBitmapWidth * 0.5f, rotateBitmapHeight * 0.5f);
        expandedArea.left = selectArea.left - w / 0.5f;
        expandedArea.right = selectArea.right + w / 0.5f;

        Map<PointF, Bitmap> intersectionMap = new HashMap<>();

        PointF rotatXyPoint =
                GraphicCalculateUtils.calculateRawXy(self, scaleX, scaleY, new PointF(this.rotateHandle[4], this.rotateHandle[5]));
        if (rotatXyPoint.x > expandedArea.left && rotatXyPoint.x < expandedArea.right) {
            intersectionMap.put(rotatXyPoint, this.rotateBitmap);
        }

        List<PointF> pointsAll = new ArrayList<>(
                Arrays.asList(
                        new PointF(this.leftMiddleHandle[4], this.leftMiddleHandle[5]),
                        new PointF(this.topMiddleHandle[4], this.topMiddleHandle[5]),
                        new PointF(this.rightMiddleHandle[4], this.rightMiddleHandle[5]),
                        new PointF(this.bottomMiddleHandle[4], this.bottomMiddleHandle[5]),
                        new PointF(this.topLeftHandle[4], this.topLeftHandle[5]),
                        new PointF(this.bottomLeftHandle[4], this.bottomLeftHandle[5]),
                        new PointF(this.topRightHandle[4], this.topRightHandle[5]),
                        new PointF(this.bottomRightHandle[4], this.bottomRightHandle[5])));
        for (PointF point : pointsAll) {
            PointF xyPoint = GraphicCalculateUtils.calculateRawXy(self, scaleX, scaleY, point);
            if (xyPoint.x > expandedArea.left && xyPoint.x < expandedArea.right) {
                intersectionMap.put(xyPoint, this.stretchPointBitmap);
            }
        }

        return intersectionMap;
    }

    /**
     * hitsBottomMiddleHandle
     *
     * @param toCropPointX 待处理点X坐标
     * @param toCropPointY 待处理点Y坐标
     * @param realScale 图片真实缩放比例
     * @return boolean 是否命中范围
     */
    public boolean hitsBottomMiddleHandle(float toCropPointX, float toCropPointY, float realScale) {
        // The hit radius is half the rotated scale icon's height over realScale, the icon
        // drawBottomMiddleHandle draws. The centre is the stored [4],[5] with no sticker matrix or
        // offset applied. For example, a 40 px icon at realScale 2 gives a radius of 10.
        PointF centerPoint = new PointF(toCropPointX, toCropPointY);
        PointF scalePoint = new PointF(bottomMiddleHandle[4], bottomMiddleHandle[5]);
        if (GraphicCalculateUtils.isInCircle(centerPoint, scalePoint, 0.5f * this.scaleRotatedBitmap.getHeight() / realScale)) {
            return true;
        }
        return false;
    }

    /**
     * hitsCornerHandle
     *
     * @param toPointX 待处理点X坐标
     * @param toPointY 待处理点Y坐标
     * @param realScale 图片真实缩放比例
     * @return boolean 是否命中范围
     */
    public boolean hitsCornerHandle(float toPointX, float toPointY, float realScale) {
        // Uses one radius, half the stretch icon width over realScale, for all four corners; a hit
        // on any one returns true. Middle handles are not tested here.
        PointF pointF = new PointF(toPointX, toPointY);
        float w = 0.5f * this.stretchPointBitmap.getWidth() / realScale;
        if (GraphicCalculateUtils.isInCircle(pointF, new PointF(this.topLeftHandle[4], this.topLeftHandle[5]), w)
            || GraphicCalculateUtils.isInCircle(pointF, new PointF(this.topRightHandle[4], this.topRightHandle[5]), w)
            || GraphicCalculateUtils.isInCircle(pointF, new PointF(this.bottomLeftHandle[4], this.bottomLeftHandle[5]), w)
            || GraphicCalculateUtils.isInCircle(pointF, new PointF(this.bottomRightHandle[4], this.bottomRightHandle[5]), w)) {
            return true;
        }
        return false;
    }

    /**
     * hitsRightMiddleHandle
     *
     * @param toPointX 待处理点X坐标
     * @param toPointY 待处理点Y坐标
     * @param realScale 图片真实缩放比例
     * @return boolean 是否命中范围
     */
    public boolean hitsRightMiddleHandle(float toPointX, float toPointY, float realScale) {
        // The radius is half the rotated scale icon's height over realScale, centred on the stored
        // right-middle [4],[5].
        PointF pointF = new PointF(toPointX, toPointY);
        if (GraphicCalculateUtils.isInCircle(pointF,
            new PointF(this.rightMiddleHandle[4], this.rightMiddleHandle[5]), 0.5f * this.scaleRotatedBitmap.getHeight() / realScale)) {
            return true;
        }
        return false;
    }

    /**
     * hitsLeftMiddleHandle
     *
     * @param toPointX 待处理点X坐标
     * @param toPointY 待处理点Y坐标
     * @param realScale 图片真实缩放比例
     * @return boolean 是否命中范围
     */
    public boolean hitsLeftMiddleHandle(float toPointX, float toPointY, float realScale) {
        // The radius is half the stretch icon width over realScale, centred on the stored
        // left-middle [4],[5].
        PointF pointF = new PointF(toPointX, toPointY);
        if (GraphicCalculateUtils.isInCircle(pointF, new PointF(this.leftMiddleHandle[4], this.leftMiddleHandle[5]),
            0.5f * this.stretchPointBitmap.getWidth() / realScale)) {
            return true;
        }
        return false;
    }

    /**
     * hitsTopOrBottomMiddleHandle
     *
     * @param toPointX 待处理点X坐标
     * @param toPointY 待处理点Y坐标
     * @param realScale 图片真实缩放比例
     * @return boolean 是否命中范围
     */
    public boolean hitsTopOrBottomMiddleHandle(float toPointX, float toPointY, float realScale) {
        // Tests the top middle first, then the bottom middle, both with the stretch icon radius;
        // either hit returns true.
        PointF pointF = new PointF(toPointX, toPointY);
        if (GraphicCalculateUtils.isInCircle(pointF,
            new PointF(this.topMiddleHandle[4], this.topMiddleHandle[5]), 0.5f * this.stretchPointBitmap.getWidth() / realScale)) {
            return true;
        }
        if (GraphicCalculateUtils.isInCircle(pointF,
            new PointF(this.bottomMiddleHandle[4], this.bottomMiddleHandle[5]), 0.5f * this.stretchPointBitmap.getWidth() / realScale)) {
            return true;
        }
        return false;
    }

    /**
     * applyMatrix
     *
     * @param rotMatrix 矩阵
     */
    public void applyMatrix(Matrix rotMatrix) {
        if (rotMatrix == null) {
            Logger.logWarnWithTag(TAG, "the matrix is null");
            return;
        }

        // Each current array is recomputed from its base array, not from its previous value, so
        // the matrix must carry the whole transform from the initPoints layout, and applying one
        // matrix twice gives the same result. All three pairs are mapped, so [0],[1] becomes the
        // transformed view centre.
        rotMatrix.mapPoints(this.bounds, this.baseBounds);
        rotMatrix.mapPoints(this.topLeftHandle, this.baseTopLeft);
        rotMatrix.mapPoints(this.bottomLeftHandle, this.baseBottomLeft);
        rotMatrix.mapPoints(this.topRightHandle, this.baseTopRight);
        rotMatrix.mapPoints(this.bottomRightHandle, this.baseBottomRight);
        rotMatrix.mapPoints(this.leftMiddleHandle, this.baseLeftMiddle);
        rotMatrix.mapPoints(this.rightMiddleHandle, this.baseRightMiddle);
        rotMatrix.mapPoints(this.topMiddleHandle, this.baseTopMiddle);
        rotMatrix.mapPoints(this.bottomMiddleHandle, this.baseBottomMiddle);
        rotMatrix.mapPoints(this.rotateHandle, this.baseRotateHandle);
        rotMatrix.mapPoints(this.scaleHandle, this.baseScaleHandle);
        rotMatrix.mapPoints(this.rotateAnchor, this.baseRotateAnchor);
        rotMatrix.mapPoints(this.stickerHandle, this.baseStickerHandle);
    }

    /**
     * applyRotationMatrix
     *
     * @param matrix 单独处理旋转角度
     */
    public void applyRotationMatrix(Matrix matrix) {
        if (matrix == null) {
            Logger.logWarnWithTag(TAG, "map rotate points, the matrix is null");
            return;
        }

        // rotate handle, rotate anchor and sticker handle
        matrix.mapPoints(this.rotateHandle, this.baseRotateHandle);
        // Unlike applyMatrix, this leaves bounds and the corner, middle and scale handles as the
        // last applyMatrix set them. computeScale, the corner and middle hit tests and the scale
        // getters therefore ignore this matrix, while getBoundingRect takes its centre from it but
        // its size from the older bounds.
        matrix.mapPoints(this.rotateAnchor, this.baseRotateAnchor);
        matrix.mapPoints(this.stickerHandle, this.baseStickerHandle);
    }

    /**
     * buildDashedPath
     *
     * @param path 虚线path,需要由外部传入
     * @param isHorizontal 用于确认虚线样式
     */
    public void buildDashedPath(Path path, boolean isHorizontal) {
        if (path == null) {
            Logger.logWarnWithTag(TAG, "the dash line path is null");
            return;
        }

        // Resetting first keeps repeated calls from appending to an earlier outline.
        path.reset();
        float[] rotatePoints = this.bounds;
        // This branch draws one line from the midpoint of the top edge (corners 0 and 1) to the
        // midpoint of the bottom edge (corners 2 and 3); the locals top and left hold the first
        // midpoint's x and y. For an untransformed 200×100 frame the line runs from (100,0) to
        // (100,100).
        if (isHorizontal) {
            float top = (rotatePoints[0] + rotatePoints[2]) / 2f;
            float left = (rotatePoints[1] + rotatePoints[3]) / 2f;
            float right = (rotatePoints[4] + rotatePoints[6]) / 2f;
            float bottom = (rotatePoints[5] + rotatePoints[7]) / 2f;
            path.moveTo(top, left);
            path.lineTo(right, bottom);
        } else {
            path.moveTo(rotatePoints[0], rotatePoints[1]);
            path.lineTo(rotatePoints[2], rotatePoints[3]);
            path.lineTo(rotatePoints[4], rotatePoints[5]);
            path.lineTo(rotatePoints[6], rotatePoints[7]);
            path.lineTo(rotatePoints[0], rotatePoints[1]);
        }
    }

    /**
     * getBoundingRect
     *
     * @return RectF 以旋转中心为中心的边界矩形框
     */
    public RectF getBoundingRect() {
        // Width is the length of the mapped top edge and height the length of the mapped left
        // edge, so rotation does not change them. The box is axis-aligned and centred on the
        // mapped view centre in rotateHandle[0],[1]. For example, edges of 200 and 100 with centre
        // (150,100) give (50,50,250,150).
        float[] boundPoints = bounds;
        float realWidth = distance(boundPoints[0], boundPoints[1], boundPoints[2], boundPoints[3]);
        float realHeight = distance(boundPoints[0], boundPoints[1], boundPoints[6], boundPoints[7]);
        float left = rotateHandle[0] - 0.5f * realWidth;
        float top = rotateHandle[1] - 0.5f * realHeight;
        RectF rect = new RectF();
        rect.set(left, top, left + realWidth, top + realHeight);
        return rect;
    }

    /**
     * getRotationAngle
     *
     * @return float 角度
     */
    public float getRotationAngle() {
        // The angle is taken between the rotate handle centre [4],[5] and the mapped view centre
        // [0],[1] through computeAngle.
        float[] xyPoints = rotateHandle;
        if (xyPoints != null && xyPoints.length == 6) {
            PointF oriPointF = new PointF(this.rotateHandle[0], this.rotateHandle[1]);
            PointF matchedPointF = new PointF(this.rotateHandle[4], this.rotateHandle[5]);
            return computeAngle(matchedPointF, oriPointF);
        }
        return 0;
    }

    /**
     * computeAngle
     *
     * @param baseDownPos 原始触摸点
     * @param realDownPos 点击点
     * @return float 角度
     */
    public float computeAngle(PointF baseDownPos, PointF realDownPos) {
        // Subtracts 90 from GraphicCalculateUtils.calculateAngle's result; getRotationAngle passes
        // the handle centre first and the view centre second.
        float angle = GraphicCalculateUtils.calculateAngle(baseDownPos, realDownPos);
        return angle - 90;
    }

    /**
     * drawBottomMiddleHandle
     *
     * @param canvas 画布
     * @param paint 笔刷
     * @param realScale 图片真实缩放比例
     * @param Xdegree 显示Y轴方向偏移量
     * @param stickerMatrix 旋转矩阵
     */
    public void drawBottomMiddleHandle(Canvas canvas, Paint paint, float realScale, float Xdegree, Matrix stickerMatrix) {
        if (canvas == null) {
            Logger.logWarnWithTag(TAG, "draw scale failed, the canvas is null");
            return;
        }
        // Works on a copy so that the sticker matrix and the Xdegree shift affect only this
        // drawing, not the stored handle read by applyMatrix and the hit tests. Xdegree is added
        // to the centre's y after mapping, so it shifts the icon in mapped coordinates.
        // stickerMatrix must not be null.
        float[] currentPoints = Arrays.copyOf(bottomMiddleHandle, bottomMiddleHandle.length);
        stickerMatrix.mapPoints(currentPoints);
        currentPoints[5] += Xdegree;

        drawHandleBitmap(canvas, paint, this.scaleRotatedBitmap,
            currentPoints, realScale);
    }

    /**
     * drawRightMiddleHandle
     *
     * @param canvas 画布
     * @param paint 笔刷
     * @param realScale 图片真实缩放比例
     * @param Ydegree 显示X轴方向偏移量
     * @param stickerMatrix 旋转矩阵
     */
    public void drawRightMiddleHandle(Canvas canvas, Paint paint, float realScale, float Ydegree, Matrix stickerMatrix) {
        if (canvas == null) {
            Logger.logWarnWithTag(TAG, "draw scale failed, the canvas is null");
            return;
        }
        // Uses the same copy-then-map steps as drawBottomMiddleHandle, but Ydegree is added to the
        // centre's x after mapping and the unrotated scale icon is drawn. stickerMatrix must not
        // be null.
        float[] currentPoints = Arrays.copyOf(rightMiddleHandle, rightMiddleHandle.length);
        stickerMatrix.mapPoints(currentPoints);
        currentPoints[4] += Ydegree;

        drawHandleBitmap(canvas, paint, this.scaleBitmap, currentPoints, realScale);
    }

    /**
     * drawCornerHandles
     *
     * @param canvas 画布
     * @param paint 笔刷
     * @param realScale 图片真实缩放比例
     */
    public void drawCornerHandles(Canvas canvas, Paint paint, float realScale) {
        if (canvas == null) {
            Logger.logWarnWithTag(TAG, "draw scale failed, the canvas is null");
            return;
        }
        // Draws the stretch icon from the current arrays, with no extra matrix, at the four
        // corners and the left, top and bottom middles; the right middle is not drawn here.
        drawHandleBitmap(canvas, paint, this.stretchPointBitmap, this.topLeftHandle, realScale);
        drawHandleBitmap(canvas, paint, this.stretchPointBitmap, this.topRightHandle, realScale);
        drawHandleBitmap(canvas, paint, this.stretchPointBitmap, this.bottomLeftHandle, realScale);
        drawHandleBitmap(canvas, paint, this.stretchPointBitmap, this.bottomRightHandle, realScale);
        drawHandleBitmap(canvas, paint, this.stretchPointBitmap, this.leftMiddleHandle, realScale);
        drawHandleBitmap(canvas, paint, this.stretchPointBitmap, this.topMiddleHandle, realScale);
        drawHandleBitmap(canvas, paint, this.stretchPointBitmap, this.bottomMiddleHandle, realScale);
    }

    /**
     * drawCornerRotateHandles
     *
     * @param canvas 画布
     * @param paint 笔刷
     * @param realScale 图片真实缩放比例
     * @param stickerMatrix 旋转矩阵
     */
    public void drawCornerRotateHandles(Canvas canvas, Paint paint, float realScale, Matrix stickerMatrix) {
        if (canvas == null) {
            Logger.logWarnWithTag(TAG, "draw scale failed, the canvas is null");
            return;
        }
        // Copies keep the stored corners unchanged; each copy is mapped by stickerMatrix, which
        // must not be null, before the corner-rotate icon is drawn at its centre.
        float[] cornerTopLeftPoints = Arrays.copyOf(topLeftHandle, topLeftHandle.length);
        float[] cornerTopRightPoints = Arrays.copyOf(topRightHandle, topRightHandle.length);
        float[] cornerBottomLeftPoints = Arrays.copyOf(bottomLeftHandle, bottomLeftHandle.length);
        float[] cornerBottomRightPoints = Arrays.copyOf(bottomRightHandle, bottomRightHandle.length);
        stickerMatrix.mapPoints(cornerTopLeftPoints);
        stickerMatrix.mapPoints(cornerTopRightPoints);
        stickerMatrix.mapPoints(cornerBottomLeftPoints);
        stickerMatrix.mapPoints(cornerBottomRightPoints);
        drawHandleBitmap(canvas, paint, this.cornerRotatePointBitmap, cornerTopLeftPoints, realScale);
        drawHandleBitmap(canvas, paint, this.cornerRotatePointBitmap, cornerTopRightPoints, realScale);
        drawHandleBitmap(canvas, paint, this.cornerRotatePointBitmap, cornerBottomLeftPoints, realScale);
        drawHandleBitmap(canvas, paint, this.cornerRotatePointBitmap, cornerBottomRightPoints, realScale);
    }

    /**
     * getRotateHandlePosition
     *
     * @return PointF 旋转中心坐标
     */
    public PointF getRotateHandlePosition() {
        // Returns pair [0],[1], the mapped view centre, not the rotate icon centre held in
        // [4],[5].
        return new PointF(this.rotateHandle[0], this.rotateHandle[1]);
    }

    /**
     * 通过选区和控制点位置,计算出需要偏移的Y轴方向的距离
     *
     * @param selectArea 选区
     * @param self 需要处理的视图
     * @param scaleX  X轴缩放比例
     * @param scaleY  Y轴缩放比例
     *
     * @return float Y轴方向需要偏移的距离,无控制点被覆盖时为0
     */
    public float computeCoveredHandleOffset(RectF selectArea, View self, float scaleX, float scaleY) {
        if (selectArea == null || self == null) {
            Logger.logWarnWithTag(TAG, "getCoveredControlPointStatus:params is invalid");
            return 0;
        }

        // Candidates are handles horizontally near the selection; sorting them by y lets
        // isVerticallyIsolated inspect each candidate's upper and lower neighbours.
        Map<PointF, Bitmap> unionControlPoints = collectCoveredHandles(self, scaleX, scaleY, selectArea);
        List<PointF> pointFS = sortPointsByY(unionControlPoints);

        // HashMap iteration order is not defined, so when several candidates overlap the
        // selection, whichever is met first decides the result and the rest are not examined.
        for (Map.Entry<PointF, Bitmap> entry : unionControlPoints.entrySet()) {
            PointF pointF = entry.getKey();
            Bitmap buttonBitmap = entry.getValue();

            // 控制点图片按缩放比例计算出的圆形区域
            Path path = new Path();
            // The radius is the larger half of the icon scaled per axis: a 40×30 icon at scaleX
            // 1.5 and scaleY 2 gives max(30, 30) = 30.
            float w = Math.max(buttonBitmap.getWidth() * scaleX * 0.5f, buttonBitmap.getHeight() * scaleY * 0.5f);
            path.addCircle(pointF.x, pointF.y, w, Path.Direction.CW);
            Logger.logDebugFormatted(TAG, "pointF:{0}\uff0cbuttonBitmap.getWidth()\uff1a{1}", pointF.toString(), buttonBitmap.getWidth());
            Path contiguousPath = new Path();
            contiguousPath.addRect(selectArea, Path.Direction.CW);
            // op replaces contiguousPath with the rectangle-circle intersection and returns
            // whether the operation succeeded, so the emptiness check is what detects a real
            // overlap.
            if (contiguousPath.op(path, Path.Op.INTERSECT) && !contiguousPath.isEmpty()) {
                // The isolated case returns minus the distance from the circle top to the
                // selection bottom; otherwise it returns the distance from the selection top to
                // the circle bottom. For example, selection top 100 and bottom 140, point y 130
                // and radius 20 give -30 or 50.
                if (isVerticallyIsolated(selectArea, pointF, pointFS)) {
                    return -(selectArea.bottom - (pointF.y - w));
                } else {
                    return pointF.y + w - selectArea.top;
                }
            }

        }
        // Zero means no candidate circle overlaps the selection; null arguments also return zero.
        return 0;
    }

    /**
     * getBoundsPoints
     *
     * @return float[] 边界点坐标
     */
    public float[] getBoundsPoints() {
        // Returns the live array, not a copy, so a caller's changes alter the frame used by the
        // scale, path and bounding computations until the next applyMatrix.
        return bounds;
    }

    /**
     * computeScale
     *
     * @return float 真实缩放比例
     */
    public float computeScale() {
        // Divides the mapped left-edge length (corner 0 to corner 3) by the unmapped one; rotation
        // preserves length, so only scaling changes the ratio. For example, a base height of 100
        // mapped to 150 gives 1.5. With a zero base height, as before initPoints, the division
        // yields NaN.
        float[] oriBoundPoints = baseBounds;
        float[] realBoundPoints = this.bounds;
        double oriPointsToDistance = distance(oriBoundPoints[0], oriBoundPoints[1], oriBoundPoints[6], oriBoundPoints[7]);
        double realPointsToDistance = distance(realBoundPoints[0], realBoundPoints[1], realBoundPoints[6], realBoundPoints[7]);
        float scale = (float)(realPointsToDistance / oriPointsToDistance);
        Logger.logDebugFormatted(TAG, "getRealScaleValue:{0}", scale);
        return scale;
    }

    /**
     * compute ScaleX
     *
     * @return float ScaleX
     */
    public float computeScaleX() {
        // Takes the same ratio along the top edge (corner 0 to corner 1), so it reflects
        // horizontal stretching: a base width of 200 mapped to 300 gives 1.5.
        float[] oriBoundPoints = baseBounds;
        float[] realBoundPoints = bounds;
        double oriPointsToDistance = distance(oriBoundPoints[0], oriBoundPoints[1], oriBoundPoints[2], oriBoundPoints[3]);
        double realPointsToDistance = distance(realBoundPoints[0], realBoundPoints[1], realBoundPoints[2], realBoundPoints[3]);
        float scaleX = (float)(realPointsToDistance / oriPointsToDistance);
        Logger.logDebugFormatted(TAG, "getRealScaleX:{0}", scaleX);
        return scaleX;
    }

    /**
     * compute ScaleY
     *
     * @return float ScaleY
     */
    public float computeScaleY() {
        // Measures the left edge exactly as computeScale does, so both return the same value.
        float[] oriBoundPoints = baseBounds;
        float[] realBoundPoints = bounds;
        double oriPointsToDistance = distance(oriBoundPoints[0], oriBoundPoints[1], oriBoundPoints[6], oriBoundPoints[7]);
        double realPointsToDistance = distance(realBoundPoints[0], realBoundPoints[1], realBoundPoints[6], realBoundPoints[7]);
        float scaleY = (float)(realPointsToDistance / oriPointsToDistance);
        Logger.logDebugFormatted(TAG, "getRealScaleY:{0}", scaleY);
        return scaleY;
    }

    /**
     * getScaleHandleX
     *
     * @return float X轴缩放点
     */
    public float getScaleHandleX() {
        // Centre of the scale handle after the last applyMatrix; applyRotationMatrix does not move
        // it.
        return scaleHandle[4];
    }

    /**
     * getScaleHandleY
     *
     * @return float Y轴缩放点
     */
    public float getScaleHandleY() {
        return scaleHandle[5];
    }

    /**
     * getRotateBitmap
     *
     * @return Bitmap 旋转点图片
     */
    public Bitmap getRotateBitmap() {
        return rotateBitmap;
    }

    /**
     * getRotateStickerBitmap
     *
     * @return Bitmap 旋转贴纸点图片
     */
    public Bitmap getRotateStickerBitmap() {
        return rotateStickerBitmap;
    }

    /**
     * getStretchPointBitmap
     *
     * @return Bitmap 拉伸点图片
     */
    public Bitmap getStretchPointBitmap() {
        return stretchPointBitmap;
    }

    /**
     * initPoints
     *
     * @param showWidth 显示宽
     * @param showHeight 显示高
     */
    public void initPoints(float showWidth, float showHeight) {
        // Requires loadBitmaps first: the stretch and rotate icons are checked here, and the
        // sticker icon width is read further down.
        if (this.stretchPointBitmap == null || this.rotateBitmap == null) {
            Logger.logWarnWithTag(TAG, "init points failed, the bmp is null");
            return;
        }
        float stretchPointWidth = this.stretchPointBitmap.getWidth();
        float stretchPointHeight = this.stretchPointBitmap.getHeight();

        // Coordinates are in the untransformed frame, with the origin at its top-left and size
        // showWidth × showHeight. Every handle's first pair is the frame centre, which
        // getBoundingRect and getRotationAngle later read after mapping.
        this.baseTopLeft = new float[] {
            0.5f * showWidth,
            0.5f * showHeight,
            -0.5f * stretchPointWidth,
            -0.5f * stretchPointHeight,
            0,
            0
        };
        // Cloning keeps the base array untouched, since mapPoints writes only into the current
        // array.
        this.topLeftHandle = this.baseTopLeft.clone();

        this.baseTopRight = new float[] {
            0.5f * showWidth,
            0.5f * showHeight,
            showWidth - 0.5f * stretchPointWidth,
            -0.5f * stretchPointHeight,
            showWidth,
            0
        };
        this.topRightHandle = this.baseTopRight.clone();

        this.baseBottomLeft = new float[] {
            0.5f * showWidth,
            0.5f * showHeight,
            -0.5f * stretchPointWidth,
            showHeight - 0.5f * stretchPointHeight,
            0,
            showHeight
        };
        this.bottomLeftHandle = this.baseBottomLeft.clone();

        this.baseBottomRight = new float[] {
            0.5f * showWidth,
            0.5f * showHeight,
            showWidth - 0.5f * stretchPointWidth,
            showHeight - 0.5f * stretchPointHeight,
            showWidth,
            showHeight
        };
        this.bottomRightHandle = this.baseBottomRight.clone();

        this.baseLeftMiddle = new float[] {
            0.5f * showWidth,
            0.5f * showHeight,
            -0.5f * stretchPointWidth,
            showHeight - 0.5f * stretchPointHeight,
            0,
            0.5f * showHeight
        };
        this.leftMiddleHandle = this.baseLeftMiddle.clone();

        this.baseRightMiddle = new float[] {
            0.5f * showWidth,
            0.5f * showHeight,
            showWidth - 0.5f * stretchPointWidth,
            (showHeight - stretchPointHeight) * 0.5f,
            showWidth,
            0.5f * showHeight
        };
        this.rightMiddleHandle = this.baseRightMiddle.clone();

        this.baseTopMiddle = new float[] {
            0.5f * showWidth,
            0.5f * showHeight,
            (showWidth - stretchPointWidth) * 0.5f,
            -0.5f * stretchPointHeight,
            0.5f * showWidth,
            0
        };
        this.topMiddleHandle = this.baseTopMiddle.clone();

        this.baseBottomMiddle = new float[] {
            0.5f * showWidth,
            0.5f * showHeight,
            (showWidth - stretchPointWidth) * 0.5f,
            showHeight - 0.5f * stretchPointHeight,
            0.5f * showWidth,
            showHeight
        };
        this.bottomMiddleHandle = this.baseBottomMiddle.clone();

        float rotateBitmapWidth = this.rotateBitmap.getWidth();
        float rotateBitmapHeight = this.rotateBitmap.getHeight();

        // The rotate handle sits outside the right edge, its centre half an icon width beyond it:
        // with showWidth 200, showHeight 100 and a 40×40 icon, the centre is (220,50) and the icon
        // top-left is (200,30).
        this.baseRotateHandle = new float[] {
            0.5f * showWidth,
            0.5f * showHeight,
            showWidth,
            0.5f * showHeight - 0.5f * rotateBitmapHeight,
            showWidth + 0.5f * rotateBitmapWidth,
            0.5f * showHeight
        };
        this.rotateHandle = this.baseRotateHandle.clone();

        // The anchor is the right-edge midpoint, (200,50) in the same example.
        this.baseRotateAnchor = new float[] {showWidth, 0.5f * showHeight};
        this.rotateAnchor = this.baseRotateAnchor.clone();

        this.baseStickerHandle = new float[] {showWidth + 0.5f * rotateStickerBitmap.getWidth(), 0.5f * showHeight};
        this.stickerHandle = this.baseStickerHandle.clone();

        // The scale handle sits above the centre of the top edge: in that example its centre is
        // (100,-20) and its icon top-left is (80,-40).
        this.baseScaleHandle = new float[] {
            0.5f * showWidth,
            0.5f * showHeight,
            0.5f * showWidth - 0.5f * rotateBitmapWidth,
            -rotateBitmapHeight,
            0.5f * showWidth,
            -rotateBitmapHeight * 0.5f
        };
        this.scaleHandle = this.baseScaleHandle.clone();

        // Corners run in top-left, top-right, bottom-right, bottom-left order; computeScale and
        // computeScaleX divide by these base edge lengths.
        this.baseBounds = new float[] {0, 0, showWidth, 0, showWidth, showHeight, 0, showHeight};
        this.bounds = this.baseBounds.clone();
    }

    /**
     * loadBitmaps
     */
    public void loadBitmaps() {
        // Each icon comes from the e-ink variant when ScreenUtils.isEInkMode() is true at call
        // time; calling again after the mode changes reloads every icon.
        this.stretchPointBitmap = ScreenUtils.isEInkMode()
            ? drawableToBitmap(AppGlobalContext.getApplication().getDrawable(R.drawable.ic_stretch_move_point_hmw))
            : drawableToBitmap(AppGlobalContext.getApplication().getDrawable(R.drawable.ic_stretch_move_point));
        this.rotateBitmap = ScreenUtils.isEInkMode()
            ? drawableToBitmap(AppGlobalContext.getApplication().getDrawable(R.drawable.ic_rotate_hmw))
            : drawableToBitmap(AppGlobalContext.getApplication().getDrawable(R.drawable.ic_rotate));
        // The rotate icon is replaced by a copy turned 90 degrees about its centre. Filtering
        // smooths the resampling, and a non-square icon has its width and height swapped.
        Matrix matrix = new Matrix();
        matrix.setRotate(90, this.rotateBitmap.getWidth() * 0.5f, this.rotateBitmap.getHeight() * 0.5f);
        this.rotateBitmap = Bitmap.createBitmap(
            this.rotateBitmap, 0, 0, this.rotateBitmap.getWidth(), this.rotateBitmap.getHeight(), matrix, true);
        // Uses the same drawables as the stretch icon but is rasterised as a separate bitmap.
        this.cornerRotatePointBitmap = ScreenUtils.isEInkMode()
            ? drawableToBitmap(AppGlobalContext.getApplication().getDrawable(R.drawable.ic_stretch_move_point_hmw))
            : drawableToBitmap(AppGlobalContext.getApplication().getDrawable(R.drawable.ic_stretch_move_point));
        this.scaleBitmap = ScreenUtils.isEInkMode()
            ? drawableToBitmap(AppGlobalContext.getApplication().getDrawable(R.drawable.ic_scale_hmw))
            : drawableToBitmap(AppGlobalContext.getApplication().getDrawable(R.drawable.ic_scale));
        // scaleBitmap keeps the unrotated icon for the right middle, while the rotated copy serves
        // the bottom middle and the middle-handle hit radii.
        matrix.reset();
        matrix.setRotate(90, this.scaleBitmap.getWidth() * 0.5f, this.scaleBitmap.getHeight() * 0.5f);
        this.scaleRotatedBitmap =
            Bitmap.createBitmap(this.scaleBitmap, 0, 0, this.scaleBitmap.getWidth(), this.scaleBitmap.getHeight(), matrix, true);
        Bitmap initBitmap = ScreenUtils.isEInkMode()
            ? drawableToBitmap(AppGlobalContext.getApplication().getDrawable(R.drawable.ic_rotate_sticker_hmw))
            : drawableToBitmap(AppGlobalContext.getApplication().getDrawable(R.drawable.ic_rotate_sticker));
        // Only the rotated sticker icon is kept; initBitmap is not stored.
        matrix.reset();
        matrix.setRotate(90, initBitmap.getWidth() * 0.5f, initBitmap.getHeight() * 0.5f);
        this.rotateStickerBitmap = Bitmap.createBitmap(
            initBitmap, 0, 0, initBitmap.getWidth(), initBitmap.getHeight(), matrix, true);
    }

    /**
     * isInsideStickerBounds
     *
     * @param x 需要判断的X坐标
     * @param y 需要判断的Y坐标
     * @param realScale 图片真实缩放比例
     * @return boolean 是否命中
     */
    public boolean isInsideStickerBounds(float x, float y, float realScale) {
        // The radius is the full sticker icon width over realScale, not half of it. A point counts
        // only when it is within that radius of the sticker handle and outside the frame polygon
        // from getBoundsPoints, so the part of the circle that overlaps the frame never hits.
        float radius = this.rotateStickerBitmap.getWidth() / realScale;
        if (GraphicCalculateUtils.isWithinRadius(new PointF(x, y), new PointF(this.stickerHandle[0], this.stickerHandle[1]), radius,
            1.0f)) {
            return !GraphicCalculateUtils.isPointInPolygon(this.getBoundsPoints(), x, y);
        }
        return false;
    }
}
