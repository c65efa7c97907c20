/*
 * Turns touch events on an editable image into matrix transforms and draws its edit handles.
 * handleTouchEvent classifies each event through resolveTouchOper and hitTest into an operation
 * code, a touch mode and an action type. It then drags, rotates or scales by a handle, or runs a
 * two-finger pinch; for stretchable items it instead previews a stretch strip and commits it on
 * release. Handle and pinch gestures build on workMatrix and copy it into drawMatrix with
 * updateDrawMatrix, while drags and adjustByVariation post straight onto drawMatrix, so workMatrix
 * is re-copied from drawMatrix when those gestures start. After each change, pointsProcessor,
 * mappedRect and the view's matrix are refreshed so that hit tests, angle reads and draw() match
 * what is shown. initBitmapParams seeds the content rect, the points and both matrices.
 */
package com.huawei.hinote.edit.view.imageview.handler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.report.picture.PictureReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.resource.model.StretchableItem;
import com.huawei.hinote.edit.undoredo.snapshot.MoveSnapShot;
import com.huawei.hinote.edit.utils.RotateUtils;
import com.huawei.hinote.edit.view.imageview.CommonEffectImageView;
import com.huawei.hinote.edit.view.imageview.utils.GraphicCalculateUtils;

import java.math.BigDecimal;

/**
 * 图片平移、缩放、旋转与拉伸的处理类
 */
public class ImageViewTransformHandler extends AbstractImageViewHandler {

    // 记录预旋转角度
    private float preDegree;

    // 中心旋转点
    private final PointF pivotPoint = new PointF();

    // 当前操作
    private int curOper = -1;

    // touchEvent模式（单指or双指）
    private int touchMode = -1;

    // 显示矩阵
    private Matrix drawMatrix = new Matrix();

    // 工作矩阵
    private final Matrix workMatrix = new Matrix();

    /**
     * Angle from the pinch midpoint to the second pointer at the previous pinch step; each move
     * adds the change from this value to preDegree.
     */
    private float lastAngle = 0.0f;

    /**
     * Distance from the pinch midpoint to the second pointer at the previous step, which is half
     * the spread of the two fingers; the next step's scale factor is the new distance divided by
     * this one.
     */
    private float lastDistance = 0.0f;

    /**
     * Unmapped content rectangle, from 0,0 to the content width and height; replaced by
     * initBitmapParams.
     */
    private RectF bitmapRect = new RectF();

    /**
     * Axis-aligned bounds of bitmapRect under drawMatrix, rewritten in place after each matrix
     * change; used as a quick hit test and as the center for drawing handles.
     */
    private RectF mappedRect = new RectF();

    private final Paint paint = new Paint();

    /**
     * Clears no flags and adds anti-aliasing and bitmap filtering; set on the canvas in draw().
     */
    private final DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    // X轴平移误差
    private float offsetX = 0f;

    // Y轴平移误差
    private float offsetY = 0f;

    // 当前的允许缩放值
    private float scaleValue = 1f;

    // 最后触发点
    private PointF lastTouch = new PointF(0f, 0f);

    /**
     * Running drag position. It starts at the content center, but translateImage only uses how
     * much it changes between events.
     */
    private PointF currentPoint = new PointF(0.f, 0.f);

    /**
     * Value of currentPoint at the previous drag step; the difference between the two is the
     * translation.
     */
    private PointF prevPoint = new PointF(0f, 0f);

    // 是否进行了双指缩放
    private boolean isScaling = false;

    // 是否进行了平移
    private boolean isMoving = false;

    // 是否通过按钮进行了旋转缩放
    private boolean isRotating = false;

    // 视图处理
    private final ImageActionViewPointsProcessor pointsProcessor = new ImageActionViewPointsProcessor();

    /**
     * Reused source rect in bitmap pixels for the rotate handle bitmap.
     */
    private final Rect srcBounds = new Rect();

    /**
     * Destination for that bitmap: its pixel size divided by the page scale, then offset beside
     * the image.
     */
    private final RectF dstBounds = new RectF();

    // 控制按钮操作类型
    private int actionType;

    // 双指缩放的缩放中心
    private PointF scaleCenter;

    // 矩形的边框矩形
    private RectF stretchRect = new RectF();

    /**
     * Length of the pending horizontal stretch strip; stretchRightward supplies its sign when it
     * is committed.
     */
    private float stretchDx = 0;

    /**
     * Length of the pending vertical stretch strip; each stretch update sets one of the two
     * lengths and zeroes the other.
     */
    private float stretchDy = 0;

    // 水平滑动方向默认向右
    private boolean stretchRightward = true;

    // 垂直滑动方向默认向下
    private boolean stretchDownward = true;

    /**
     * View being transformed; it supplies bounds, page scale and stretch data, and it receives
     * each new drawMatrix.
     */
    private final CommonEffectImageView imageView;

    /**
     * 垂直拉伸
     *
     * @param pointFs 数据
     * @param minCut  最小值
     */
    private void updateVerticalStretch(float[] pointFs, float[] minCut) {
        // 往上缩小
        if (pointFs[1] < imageView.getViewBounds().bottom) {
            // A finger above the bottom edge shrinks the image. The strip runs from the finger
            // down to the bottom, with its top clamped to at least minCut[1] below the view top so
            // that this much height remains.
            stretchDownward = false;
            stretchRect.set(imageView.getViewBounds().left,
                    Math.max(imageView.getViewBounds().top + minCut[1], pointFs[1]), imageView.getViewBounds().right,
                    imageView.getViewBounds().bottom);
        } else {
            // 向下拉伸
            float[] maxCut = imageView.getMaxLength();
            // A finger at or past the bottom grows the image. The strip starts at the bottom and
            // ends at the finger, capped at maxCut[1] below the top and never above the bottom.
            // Example: top 0, bottom 200, maxCut 300 and a finger at 350 give a strip from 200 to
            // 300, 100 high.
            stretchDownward = true;
            stretchRect.set(imageView.getViewBounds().left, imageView.getViewBounds().bottom,
                    imageView.getViewBounds().right,
                    Math.max(Math.min(imageView.getViewBounds().top + maxCut[1], pointFs[1]),
                            imageView.getViewBounds().bottom));
        }
        // Vertical stretch only, so the horizontal length is cleared; the strip height is the
        // amount committed on release.
        stretchDx = 0;
        stretchDy = stretchRect.height();
    }

    /**
     * Horizontal counterpart of updateVerticalStretch, working on the right edge with minCut[0]
     * and maxCut[0]. Example: bounds 100 to 300, minCut[0] 50 and a finger at 120 give a strip
     * left edge of max(150, 120) = 150. That marks a 150-wide strip from 150 to 300 for removal
     * and leaves 50; stretchDx is 150 with stretchRightward false, committed as -150.
     */
    private void updateHorizontalStretch(float[] pointFs, float[] minCut) {
        if (pointFs[0] < this.imageView.getViewBounds().right) {
            this.stretchRightward = false;
            this.stretchRect.set(Math.max(this.imageView.getViewBounds().left + minCut[0], pointFs[0]),
                    this.imageView.getViewBounds().top, this.imageView.getViewBounds().right,
                    this.imageView.getViewBounds().bottom);

        } else {
            float[] maxCut = this.imageView.getMaxLength();
            this.stretchRightward = true;
            this.stretchRect.set(this.imageView.getViewBounds().right, this.imageView.getViewBounds().top, Math.max(
                Math.min(this.imageView.getViewBounds().left + maxCut[0], pointFs[0]), this.imageView.getViewBounds().right),
                this.imageView.getViewBounds().bottom);
        }

        this.stretchDx = this.stretchRect.width();
        this.stretchDy = 0.0f;
    }

    /**
     * Sends one report for each gesture kind that ran since the last call and clears its flag, so
     * each gesture is reported once when the touch ends or is cancelled; isOperating turns false
     * afterwards.
     */
    private void reportAndResetFlags() {
        if (isScaling) {
            isScaling = false;
            PictureReportManager.getInstance().reportGestureOperation();
        }
        if (isMoving) {
            isMoving = false;
            PictureReportManager.getInstance().reportOperation(2);
        }
        if (isRotating) {
            isRotating = false;
            PictureReportManager.getInstance().reportOperation(6);
        }
    }

    /**
     * Picks the operation for a move from the state set at touch down. A handle hit (touchMode 2)
     * becomes 1, two pointers (touchMode 4) become 5, and a press inside the image with no handle
     * (3) becomes a drag, 0. In every other case the incoming operation is kept, so a running drag
     * stays 0.
     */
    private int mapOperation(int operation) {
        int nextOper = operation;
        if (touchMode == 2) {
            nextOper = 1;
        } else if (touchMode == 4) {
            nextOper = 5;
        } else if (curOper == 3) {
            nextOper = 0;
        } else {
            Logger.logDebugFormatted("ImageViewTransformHandler", "do nothing");
        }
        return nextOper;
    }

    /**
     * Seeds workMatrix so the content lands in viewRect. First a uniform scale about the origin
     * from the width ratio: a viewRect 300 wide over content 600 wide gives 0.5, and the height
     * follows the same factor. Then a translation takes the first bounds point to viewRect's
     * top-left, and finally a rotation to angle.
     */
    private void initData(RectF viewRect, float angle, float width) {
        float scale = viewRect.width() / width;
        scaleValue = scale;
        workMatrix.postScale(scale, scale, 0, 0);

        // 根据偏移矩阵偏移区域
        float[] bitmapPoints = pointsProcessor.getBoundsPoints();
        offsetX = viewRect.left - bitmapPoints[0];
        offsetY = viewRect.top - bitmapPoints[1];
        workMatrix.postTranslate(offsetX, offsetY);

        // Pushes workMatrix into the points so that the handle position and getCurrentDegree below
        // reflect the scaled and moved content.
        pointsProcessor.applyRotationMatrix(workMatrix);
        PointF centerPoint = pointsProcessor.getRotateHandlePosition();
        // Stretchable items rotate about the view's stretch center when it has one.
        if (imageView.isStretchableElement() && imageView.getStretchCenterPoint() != null) {
            centerPoint = imageView.getStretchCenterPoint();
        }
        preDegree = 0f;
        float lastDegree = getCurrentDegree();
        // Rotating by the difference from the current angle makes the result exactly angle; a zero
        // angle leaves preDegree at 0 and skips the rotation.
        if (Float.compare(angle, 0f) != 0) {
            preDegree = angle;
            Logger.logDebugFormatted("ImageViewTransformHandler", "initData->lastDegree is {0}，preDegree is {1}",
                lastDegree, preDegree);
            workMatrix.postRotate(preDegree - lastDegree, centerPoint.x, centerPoint.y);
        }
    }

    /**
     * 旋转图片
     * 修改图片的旋转角度
     *
     * @param pivotX 锚点中心位置X
     * @param pivotY 点中心位置Y
     */
    private void rotateAroundPoint(float pivotX, float pivotY) {
        // Rotates by the gap between the target preDegree and the angle of the drawn points, so
        // repeated calls do not add up.
        float lastDegree = getCurrentDegree();

        // 自适应角度，需要向下取整
        if (RotateUtils.isAutoAdjustAngle(preDegree)) {
            // In the auto-adjust range the target drops preDegree's fine remainder, the same
            // rounding draw() applies to the displayed angle.
            float remain = RotateUtils.getFineRemainder(preDegree);
            float degree = preDegree - remain;
            // This local shadows the field of the same name; the field is untouched.
            float lastAngle = degree - lastDegree;
            workMatrix.postRotate(lastAngle, pivotX, pivotY);
        } else {
            workMatrix.postRotate(preDegree - lastDegree, pivotX, pivotY);
        }
        Logger.logDebugFormatted("ImageViewTransformHandler", "rotateAndScaleByButton -> mLastDegree:{0}, "
            + "mPreDegree:{1},mScaleValue:{2}", lastDegree, preDegree, scaleValue);
    }

    /**
     * Scales in the image's own axes. The current rotation is undone about pivotPoint, the scale
     * for actionType 1 (both axes), 2 (x only) or 3 (y only) is applied, and the rotation is put
     * back. A rotated image therefore grows along its own edges, not the screen axes. This relies
     * on workMatrix having just been copied from drawMatrix so that getCurrentDegree matches it.
     */
    private void scaleImage() {
        Logger.logDebugFormatted("ImageViewTransformHandler", "start scale image, action:{0}", actionType);
        float lastDegree = getCurrentDegree();

        workMatrix.postRotate(-lastDegree, pivotPoint.x, pivotPoint.y);
        if (actionType == 1) {
            workMatrix.postScale(scaleValue, scaleValue, pivotPoint.x, pivotPoint.y);
        } else if (actionType == 2) {
            // 横向拉伸处理，放大缩小
            workMatrix.postScale(scaleValue, 1, pivotPoint.x, pivotPoint.y);
        } else if (actionType == 3) {
            // 纵向拉伸处理，先旋转回处理再旋转
            workMatrix.postScale(1, scaleValue, pivotPoint.x, pivotPoint.y);
        } else {
            Logger.logWarnWithTag("ImageViewTransformHandler", "the action is not scale action");
        }
        workMatrix.postRotate(lastDegree, pivotPoint.x, pivotPoint.y);
    }

    /**
     * 获取第二个触点的坐标
     *
     * @param pf 点
     * @param p  触摸事件
     */
    private boolean setEndPoint(PointF pf, MotionEvent p) {
        // Copies pointer index 1. Returns false with fewer than two pointers, or when the event
        // rejects that index, and then leaves pf unchanged.
        try {
            if (p.getPointerCount() <= 1) {
                Logger.logWarnWithTag("ImageViewTransformHandler", "setEndPoint-> getPointerCount error");
                return false;
            } else {
                pf.set(p.getX(1), p.getY(1));
            }
        } catch (IllegalArgumentException ex) {
            Logger.logErrorAndCollect("ImageViewTransformHandler", "setEndPoint: illegal state");
            return false;
        }

        return true;
    }

    /**
     * Posts one step straight onto drawMatrix, not workMatrix. Type 0 translates by
     * offsetX/offsetY, 1 scales by scaleValue about pivotPoint, and 2 rotates by preDegree minus
     * the drawn angle about the rotate handle. Points, mappedRect and the view are then refreshed;
     * any other type refreshes them with the matrix unchanged.
     */
    private void applyMatrix(int type) {
        switch (type) {
            case 0:
                drawMatrix.postTranslate(offsetX, offsetY);
                break;
            case 1:
                drawMatrix.postScale(scaleValue, scaleValue, pivotPoint.x, pivotPoint.y);
                break;
            case 2:
                drawMatrix.postRotate(preDegree - getCurrentDegree(), pointsProcessor.getRotateHandlePosition().x,
                    pointsProcessor.getRotateHandlePosition().y);
                break;
            default:
                Logger.logDebugFormatted("ImageViewTransformHandler", "setMatrix other");
                break;
        }
        // Points are updated first so that later angle and hit reads see this step.
        pointsProcessor.applyMatrix(drawMatrix);
        // 用于动态更新图片的区域
        drawMatrix.mapRect(mappedRect, bitmapRect);
        imageView.updateMatrix(drawMatrix);
    }

    /**
     * drawMatrix becomes a copy of workMatrix; the points and the mapped rect must follow so hit
     * tests and isInViewBounds match what is drawn.
     */
    private void updateDrawMatrix() {
        drawMatrix.set(workMatrix);
        pointsProcessor.applyMatrix(drawMatrix);
        drawMatrix.mapRect(mappedRect, bitmapRect);
    }

    /**
     * 求中点坐标
     *
     * @param pf 点
     * @param p  点
     */
    private boolean setMidPoint(PointF pf, MotionEvent p) {
        // Midpoint of pointers 0 and 1: (100,200) and (300,400) give (200,300). Fails under the
        // same rules as setEndPoint.
        try {
            if (p.getPointerCount() <= 1) {
                Logger.logWarnWithTag("ImageViewTransformHandler", "setMidPoint-> getPointerCount error");
                return false;
            } else {
                float x = p.getX(0) + p.getX(1);
                float y = p.getY(0) + p.getY(1);
                pf.set(x / 2, y / 2); // 求中点
            }
        } catch (IllegalArgumentException ex) {
            Logger.logErrorAndCollect("ImageViewTransformHandler", "setMidPoint: illegal state");
            return false;
        }

        return true;
    }

    /**
     * Turns the finger's movement since lastTouch into offsetX/offsetY. currentPoint collects the
     * deltas and prevPoint trails it by one step, so the offset equals the latest delta: lastTouch
     * (100,100) and a move to (105,98) give (5,-2), applied to drawMatrix.
     */
    private void translateImage(float curX, float curY) {
        currentPoint.x = currentPoint.x + (curX - lastTouch.x);
        currentPoint.y = currentPoint.y + (curY - lastTouch.y);
        offsetX = currentPoint.x - prevPoint.x;
        offsetY = currentPoint.y - prevPoint.y;
        prevPoint.x = currentPoint.x;
        prevPoint.y = currentPoint.y;
        applyTranslateMatrix();
    }

    /**
     * 自动修正图片的旋转角度
     *
     * @param fixRotate 是否进行修正
     */
    private void autoFixAngle(boolean fixRotate, float pivotX, float pivotY) {
        // Runs only when preDegree is in RotateUtils' auto-adjust range and the caller allows it.
        // The drawn angle's coarse remainder is rotated away about the pivot, and then drawMatrix
        // and the view are refreshed again.
        if (RotateUtils.isAutoAdjustAngle(preDegree) && fixRotate) {
            float curAngle = getCurrentDegree();
            float remainder = RotateUtils.getCoarseRemainder(curAngle);
            Logger.logDebugFormatted("ImageViewTransformHandler",
                "in auto fix angle, the curAngle is {0}, remainder is {1}", curAngle, remainder);
            workMatrix.postRotate(-remainder, pivotX, pivotY);
            updateDrawMatrix();
            imageView.updateMatrix(drawMatrix);
        } else {
            Logger.logDebugFormatted("ImageViewTransformHandler", "the preDegree is not in auto adjust angle or in "
                + "rotate type");
        }
    }

    /**
     * On the last or a secondary finger lift, a pending stretch strip is committed. If nothing is
     * committed, the listener's onStretch receives the operation, which resolveTouchOper sets to 3
     * on these events.
     */
    private void handleActionUp(@NonNull MotionEvent event, int operation) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP
            && event.getActionMasked() != MotionEvent.ACTION_POINTER_UP) {
            return;
        }
        if (commitStretchOffset(operation)) {
            return;
        }
        if (getCallBackListener() != null) {
            getCallBackListener().onStretch(operation);
        }
    }

    /**
     * 计算两点之间的弧度
     *
     * @param pf  点
     * @param pf2 点
     */
    private float calculateAngle(PointF pf, PointF pf2) {
        return pointsProcessor.computeAngle(pf, pf2);
    }

    /**
     * 应用旋转矩阵
     */
    private void applyRotateMatrix() {
        applyMatrix(2);
    }

    /**
     * 应用缩放矩阵，以旋转控制点为中心
     */
    private void applyScaleMatrix() {
        // applyMatrix(1) reads pivotPoint, so the pivot is set to the rotate handle first.
        pivotPoint.x = pointsProcessor.getRotateHandlePosition().x;
        pivotPoint.y = pointsProcessor.getRotateHandlePosition().y;
        applyMatrix(1);
    }

    /**
     * 应用平移矩阵
     */
    private void applyTranslateMatrix() {
        applyMatrix(0);
    }

    /**
     * 多触点的初始化
     */
    private void initMultiPointerInitParams(MotionEvent event) {
        // 设置工作矩阵
        workMatrix.set(drawMatrix);
        // workMatrix starts from what is shown, because drags change only drawMatrix. Distance and
        // angle are measured from the midpoint to pointer 1; if a read fails, that point stays at
        // (0,0) and the baseline uses it.
        PointF midPoint = new PointF();
        PointF endPoint = new PointF();
        setMidPoint(midPoint, event);
        setEndPoint(endPoint, event);

        // 计算两点距离
        lastDistance = distance(endPoint.x, endPoint.y, midPoint.x, midPoint.y);
        // 计算两点弧度
        lastAngle = GraphicCalculateUtils.calculateAngle(endPoint, midPoint);
    }

    /**
     * 初始化旋转缩放的一些参数
     *
     * @param event 着点事件
     */
    private void initTransformParams(@NonNull MotionEvent event) {
        // For a rotate press, the starting preDegree is the touch angle around the rotate handle;
        // for a second finger, the pinch baseline is taken. Called on down and pointer-down only,
        // before the operation runs on the same event.
        if (touchMode == 2 && actionType == 4) {
            // 初始化时计算当前触点的角度
            preDegree = calculateAngle(new PointF(event.getX(), event.getY()), pointsProcessor.getRotateHandlePosition());
        }
        if (touchMode == 4) {
            initMultiPointerInitParams(event);
        }
    }

    /**
     * Draws the corner handles, plus the right and bottom middle handles only when the item has
     * splits on that axis, the same condition hitTest uses. During a stretch the dragged handle is
     * shifted by the strip length, negative when shrinking, so it sits at the moving edge. Each
     * draw call receives a rotation by -degree about mappedRect's center.
     */
    private void drawStretchButtons(Canvas canvas, float degree, float scale) {
        // 控制按钮
        float offsetX = 0f;
        float offsetY = 0f;
        if (actionType == 5) {
            offsetX = stretchRightward ? stretchRect.width() : -stretchRect.width();
        } else if (actionType == 6) {
            offsetY = stretchDownward ? stretchRect.height() : -stretchRect.height();
        } else {
            Logger.logInfoFormatted("ImageViewTransformHandler", "drawControlButton:mActionType is {0}", actionType);
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(-degree, mappedRect.centerX(), mappedRect.centerY());
        StretchableItem item = imageView.getStretchableItem();
        pointsProcessor.drawCornerRotateHandles(canvas, paint, scale, matrix);
        if (item.getHorizontalSplits() != null && item.getHorizontalSplits().length > 0) {
            pointsProcessor.drawRightMiddleHandle(canvas, paint, scale, offsetX, matrix);
        }
        if (item.getVerticalSplits() != null && item.getVerticalSplits().length > 0) {
            pointsProcessor.drawBottomMiddleHandle(canvas, paint, scale, offsetY, matrix);
        }
    }

    /**
     * Draws in the unrotated frame by rotating the canvas by angle about mappedRect's center. It
     * draws the pending strip filled with the image's dominant color at alpha 76 of 255, then the
     * rotate sticker to the right of center, shifted by the strip during a horizontal stretch,
     * then the buttons. save/restore keep the rotation local.
     */
    private void drawStretchHandle(Canvas canvas, float angle, float scale) {
        canvas.save();
        canvas.rotate(angle, mappedRect.centerX(), mappedRect.centerY());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setFilterBitmap(true);
        paint.setColor(imageView.getBitmapDominantColor());
        paint.setAlpha(76);
        Path path = new Path();
        path.addRect(new RectF(stretchRect), Path.Direction.CCW);
        canvas.drawPath(path, paint);

        Bitmap bitmap = pointsProcessor.getRotateStickerBitmap();
        srcBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dstBounds.set(0.f, 0.f, srcBounds.width() / scale, srcBounds.bottom / scale);
        float translateX = mappedRect.centerX() + imageView.getViewBounds().width() / 2.0f;
        float translateY = mappedRect.centerY() - pointsProcessor.getRotateStickerBitmap().getHeight() / 2.0f / scale;
        if (actionType == 5) {
            translateX = stretchRightward ? mappedRect.centerX() + imageView.getViewBounds().width() / 2.0f + stretchRect.width()
                    : imageView.getViewBounds().right - stretchRect.width();
        }
        dstBounds.offset(translateX, translateY);
        canvas.drawBitmap(bitmap, srcBounds, dstBounds, null);

        drawStretchButtons(canvas, angle, scale);
        canvas.restore();
    }

    /**
     * Returns 2 on any handle or body hit and -1 on a miss, setting actionType as it goes (-1 on a
     * miss). The order of checks decides priority where handles overlap. For stretchable items,
     * middle handles count only when the item has splits on that axis, and stretchRect is reset on
     * every call.
     */
    private int hitTest(float touchX, float touchY) {
        float scale = imageView.getPageScale();
        if (imageView.isStretchableElement()) {
            // 每次点击都需要清除，只能拉取其中的一个动态视图
            stretchRect = new RectF();
            StretchableItem stretchableItem = imageView.getStretchableItem();
            actionType = -1;

            if (stretchableItem != null) {
                if (pointsProcessor.hitsRightMiddleHandle(touchX, touchY, scale)
                        && stretchableItem.getHorizontalSplits() != null
                        && stretchableItem.getHorizontalSplits().length > 0) {
                    actionType = 5;
                    return 2;
                } else if (pointsProcessor.hitsBottomMiddleHandle(touchX, touchY, scale)
                        && stretchableItem.getVerticalSplits() != null
                        && stretchableItem.getVerticalSplits().length > 0) {
                    actionType = 6;
                    return 2;
                }
            }
            if (pointsProcessor.hitsCornerHandle(touchX, touchY, scale)) {
                actionType = 1;
                return 2;
            } else if (pointsProcessor.isInsideStickerBounds(touchX, touchY, scale)) {
                actionType = 4;
                return 2;
            }
        } else {
            if (pointsProcessor.hitsCornerHandle(touchX, touchY, scale)) {
                actionType = 1;
                return 2;
            } else if (pointsProcessor.hitsLeftMiddleHandle(touchX, touchY, scale)) {
                actionType = 2;
                return 2;
            } else if (pointsProcessor.hitsTopOrBottomMiddleHandle(touchX, touchY, scale)) {
                actionType = 3;
                return 2;
            } else if (pointsProcessor.isInsideStickerBounds(touchX, touchY, scale)) {
                actionType = 4;
                return 2;
            }
            actionType = -1;
        }
        return -1;
    }

    /**
     * 计算距离
     */
    private float distance(float x, float y, float x1, float y1) {
        float x2 = x - x1;
        float y2 = y - y1;
        return (float) Math.sqrt(x2 * x2 + y2 * y2);
    }

    /**
     * Derives the operation from the previous one (curOper). Down gives 3 when a handle is hit or
     * the point is inside the image; otherwise the old value stays, and touchMode records the hit.
     * A second finger gives pinch mode 4 with operation 5. Up or pointer-up gives 3 after
     * reporting flags, and cancel gives -1 with both modes cleared. Up does not reset touchMode.
     */
    private int resolveTouchOper(MotionEvent event, float touchX, float touchY) {
        int touchOper = curOper;
        Logger.logDebugFormatted("ImageViewTransformHandler", "event.getActionMasked():{0}",
                event.getActionMasked());
        switch (event.getActionMasked()) {
            // 按下事件
            case MotionEvent.ACTION_DOWN:
                touchMode = hitTest(touchX, touchY);
                // 触点在控制按钮上或在图片内
                if (touchMode != -1 || isInViewBounds(touchX, touchY)) {
                    touchOper = 3;
                }
                break;
            // 多点触碰, 需要至少2个点才可以进行缩放
            case MotionEvent.ACTION_POINTER_DOWN:
                Logger.logDebugFormatted("ImageViewTransformHandler", "ACTION_POINTER_DOWN");
                if (event.getPointerCount() > 1) {
                    touchMode = 4;
                    actionType = 4;
                    touchOper = 5;
                } else {
                    Logger.logDebugFormatted("ImageViewTransformHandler", "ACTION_POINTER_DOWN error");
                    touchOper = -1;
                    touchMode = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchOper = mapOperation(touchOper);
                break;

            // 松开事件
            case MotionEvent.ACTION_UP:
                actionType = -1;
                reportAndResetFlags();
                touchOper = 3;
                break;
            // 多点松开事件
            case MotionEvent.ACTION_POINTER_UP:
                actionType = -1;
                reportAndResetFlags();
                touchOper = 3;
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger.logDebugFormatted("ImageViewTransformHandler", "ACTION_CANCEL");
                touchMode = -1;
                actionType = -1;
                reportAndResetFlags();
                touchOper = -1;
                break;
            default:
                break;
        }
        Logger.logDebugFormatted("ImageViewTransformHandler", "curOper is {0}", touchOper);
        return touchOper;
    }

    /**
     * Handles a move on a handle, with workMatrix restarting from drawMatrix. actionType 4 rotates
     * to the touch angle about the rotate handle. Stretch handles 5 and 6 on stretchable items
     * only update the preview strip and return before the matrix is shown. Corner and edge scaling
     * use the ratio from initScaleParams. The result is then shown, and a rotation is snapped by
     * autoFixAngle.
     */
    private void rotateAndScaleByButton(MotionEvent event) {
        // 计算缩放比例并设置中心点
        PointF handlePoint = pointsProcessor.getRotateHandlePosition();
        initScaleParams(event, handlePoint.x, handlePoint.y);
        workMatrix.set(drawMatrix);
        // 计算点之间的换算角度
        if (actionType == 4) {
            preDegree = calculateAngle(new PointF(event.getX(), event.getY()), handlePoint);
            rotateAroundPoint(pivotPoint.x, pivotPoint.y);
        } else if (imageView.isStretchableElement() && this.actionType != 1) {
            // 拉伸处理
            Matrix matrixSet = new Matrix();
            // Maps the touch into the unrotated frame by undoing the drawn angle about
            // mappedRect's center, so strip lengths compare against the axis-aligned view bounds.
            matrixSet.postRotate(-getCurrentDegree(), mappedRect.centerX(), mappedRect.centerY());
            float[] pointFs = {0f, 0f};
            matrixSet.mapPoints(pointFs, new float[] {event.getX(), event.getY()});
            float[] minCut = imageView.getMinRectLength();
            if (actionType == 5) {
                updateHorizontalStretch(pointFs, minCut);
                return;
            }
            if (actionType == 6) {
                updateVerticalStretch(pointFs, minCut);
                return;
            }
        } else {
            // 执行缩放
            scaleImage();
        }
        updateDrawMatrix();
        imageView.updateMatrix(drawMatrix);

        autoFixAngle(actionType == 4, pivotPoint.x, pivotPoint.y);
    }

    /**
     * Two-finger step. On down events only the starting preDegree is recorded, since
     * initTransformParams takes the distance and angle baseline. Each move scales workMatrix by
     * the new midpoint-to-finger distance over the previous one (50 to 60 gives 1.2) about
     * scaleCenter. It then adds the change in angle to preDegree and rotates about the same point.
     * workMatrix was set at pointer-down and is copied to drawMatrix each step.
     */
    private void rotateAndScaleOnScaleGesture(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
            || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            preDegree = getCurrentDegree();
            return;
        }
        // A move with one pointer left, as after a finger lifts while touchMode stays 4, returns
        // here with no change.
        if (event.getPointerCount() <= 1) {
            Logger.logWarnWithTag("ImageViewTransformHandler", "event.getPointerCount() <= 1");
            return;
        }

        PointF midPoint = new PointF();
        if (!setMidPoint(midPoint, event)) {
            return;
        }
        PointF endPoint = new PointF();
        if (!setEndPoint(endPoint, event)) {
            return;
        }
        // scaleCenter is fixed on the first move and cleared by handleTouchEvent whenever the
        // operation is not 5, so one pinch scales and rotates about a single point.
        if (scaleCenter == null) {
            Logger.logInfoFormatted("ImageViewTransformHandler", "start init center point");
            scaleCenter = new PointF(midPoint.x, midPoint.y);
        }
        // 计算用户双指移动的距离和角度和移动的距离
        float nextDistance = distance(endPoint.x, endPoint.y, midPoint.x, midPoint.y);
        float scaleTimes = nextDistance / lastDistance;
        scaleValue = scaleTimes;
        lastDistance = nextDistance;
        workMatrix.postScale(scaleTimes, scaleTimes, scaleCenter.x, scaleCenter.y);
        float angle = GraphicCalculateUtils.calculateAngle(endPoint, midPoint);
        preDegree += (angle - lastAngle);
        rotateAroundPoint(scaleCenter.x, scaleCenter.y);
        lastAngle = angle;
        Logger.logDebugFormatted("ImageViewTransformHandler", "rotateAndScaleOnScaleGesture -> mPreDegree:{0},"
            + "mScaleValue:{1}", preDegree, scaleValue);

        updateDrawMatrix();
        imageView.updateMatrix(drawMatrix);

        autoFixAngle(true, scaleCenter.x, scaleCenter.y);
    }

    private void resetPoints() {
        // 加载图片和拉伸按钮大小
        pointsProcessor.loadBitmaps();
    }

    /**
     * scaleValue is the touch's distance to the pivot now divided by its distance at the previous
     * event: 100 then 110 gives 1.1. A zero previous distance yields 1. The pivot is stored for
     * scaleImage and rotateAroundPoint.
     */
    private void initScaleParams(MotionEvent event, float offsetCenterX, float offsetCenterY) {
        // 求一次手指移动和图片的中心点的距离
        float hypotenuse = distance(lastTouch.x, lastTouch.y, offsetCenterX, offsetCenterY);
        // 求现在触点和中心的距离
        float currentHypotenuse = distance(event.getX(), event.getY(), offsetCenterX, offsetCenterY);
        // 求两个距离的比例就是缩放比率
        if (Float.compare(hypotenuse, 0f) > 0) {
            scaleValue = currentHypotenuse / hypotenuse;
        } else {
            scaleValue = 1f;
        }
        pivotPoint.x = offsetCenterX;
        pivotPoint.y = offsetCenterY;
    }

    /**
     * 绘制
     *
     * @param canvas canvas
     */
    public void draw(Canvas canvas) {
        // 图标资源
        if (pointsProcessor.getStretchPointBitmap() == null || pointsProcessor.getRotateBitmap() == null
                || canvas == null) {
            Logger.logError("ImageViewTransformHandler", "some params is null");
            return;
        }

        // Handle sizes are divided by the page scale; a zero or negative value is treated as 1 so
        // the division stays defined.
        float scale = imageView.getPageScale();
        if (Float.compare(scale, 0f) <= 0) {
            scale = 1f;
        }
        canvas.setDrawFilter(drawFilter);
        float drawDegree = imageView.getRotateDeg();

        // Shows the angle with the same fine-remainder rounding that rotateAroundPoint applies.
        if (RotateUtils.isAutoAdjustAngle(drawDegree)) {
            float remain = RotateUtils.getFineRemainder(drawDegree);
            drawDegree = drawDegree - remain;
        }
        // While actionType is 4, draws the angle label centered r away from the scale handle in
        // the direction of drawDegree. At 0 degrees it sits r above the handle; at 90 degrees it
        // sits r to its right.
        if (actionType == 4) {
            Bitmap bitmap = RotateUtils.getRotateAngleBitmap(drawDegree);
            float bitmapWidth = bitmap.getWidth() / scale;
            float bitmapHeight = bitmap.getHeight() / scale;
            float left = pointsProcessor.getScaleHandleX() - bitmapWidth / 2f;
            float top = pointsProcessor.getScaleHandleY();
            float r = bitmapHeight / 2f + RotateUtils.getTextSizePx() / scale;
            left = (float) (left + r * Math.sin(Math.toRadians(drawDegree)));
            top = (float) (top - bitmapHeight / 2 - r * Math.cos(Math.toRadians(drawDegree)));
            RectF dst = new RectF(left, top, left + bitmapWidth, top + bitmapHeight);
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, src, dst, paint);
        } else {
            // Stretchable items draw their own handle set and stop here.
            if (imageView.isStretchableElement()) {
                drawStretchHandle(canvas, drawDegree, scale);
                return;
            }
            // Corner handles are drawn before the canvas is rotated. The rotate bitmap is then
            // drawn on a canvas rotated by drawDegree about mappedRect's center, half the view
            // width right of center and vertically centered.
            pointsProcessor.drawCornerHandles(canvas, paint, scale);
            canvas.save();
            canvas.rotate(drawDegree, mappedRect.centerX(), mappedRect.centerY());
            Bitmap bitmap = pointsProcessor.getRotateBitmap();
            // 原始图片大小矩形
            srcBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // 缩放到实际大小的区域
            dstBounds.set(0.f, 0.f, srcBounds.width() / scale, srcBounds.bottom / scale);
            // 获取新的中心点位置
            float x = mappedRect.centerX();
            float y = mappedRect.centerY();
            // 旋转区域向右出现
            float translateX = x + imageView.getViewBounds().width() / 2;
            float translateY = y - pointsProcessor.getRotateBitmap().getHeight() / 2.f / scale;
            dstBounds.offset(translateX, translateY);
            canvas.drawBitmap(bitmap, srcBounds, dstBounds, null);
            canvas.restore();
        }
    }

    @Override
    public void onEditModeChanged(boolean flag) {
        // 不做任何处理
    }

    /**
     * 处理触屏事件
     *
     * @param event 事件
     * @return 是否消费该事件
     */
    @Override
    public boolean handleTouchEvent(@NonNull MotionEvent event) {
        Logger.logDebugFormatted("ImageViewTransformHandler", "onTouchEvent：{0},x:{1},y:{2}", event.getActionMasked(),
            event.getX(), event.getY());

        float touchX = event.getX();
        float touchY = event.getY();
        // The event is classified first; a pinch center survives only while the operation stays 5.
        int touchOper = resolveTouchOper(event, touchX, touchY);
        if (touchOper != 5) {
            // 清空中心点
            scaleCenter = null;
        }

        // 触碰到编辑区域才执行逻辑， 图片外点击时要消失
        if (touchOper != -1 && (touchMode != -1 || isInViewBounds(touchX, touchY))) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                EditContext.from(imageView).setPreempting(true, true);
            }
            // Rotation and pinch baselines are taken before the operation runs on the same event.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                initTransformParams(event);
            }
            switch (touchOper) {
                case 0:
                    isMoving = true;
                    translateImage(touchX, touchY);
                    break;
                case 1:
                    isRotating = true;
                    rotateAndScaleByButton(event);
                    break;
                case 5:
                    isScaling = true;
                    rotateAndScaleOnScaleGesture(event);
                    break;
                // Operation 4 is handed to the listener and the event is not consumed. Without a
                // listener it falls through and is consumed like the others.
                case 4:
                    if (getCallBackListener() != null) {
                        getCallBackListener().interceptEvent();
                        return false;
                    }
                    break;
                default:
                    Logger.logDebugFormatted("ImageViewTransformHandler", "onTouchEvent other");
                    break;
            }
            // lastTouch and curOper change only for handled events, so the next move measures from
            // here.
            lastTouch.x = touchX;
            lastTouch.y = touchY;
            curOper = touchOper;
            handleActionUp(event, touchOper);
            imageView.setEditable(true);
            imageView.invalidate();
            // 触碰到编辑区域起到正确的触发事件
            return true;
        } else {
            // Touches outside the image and its handles clear the editable state and pass the
            // event on.
            imageView.setEditable(false);
            return false;
        }
    }

    /**
     * 仅处理拖动平移事件
     *
     * @param event 触摸事件
     * @return 是否处理了事件
     */
    public boolean handleTransformEvent(MotionEvent event) {
        if (event == null) {
            Logger.logWarnWithTag("ImageViewTransformHandler", "event is null");
            return false;
        }

        float touchX = event.getX();
        float touchY = event.getY();
        int touchOper = 0;

        // getAction() is compared unmasked here. Down only records the start point and returns
        // without a redraw; up reports operation 0 through onStretch; a move translates by the
        // delta from lastTouch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 直接获取点击位置
            lastTouch.x = touchX;
            lastTouch.y = touchY;
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP && getCallBackListener() != null) {
            getCallBackListener().onStretch(0);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            translateImage(touchX, touchY);
        }

        lastTouch.x = touchX;
        lastTouch.y = touchY;
        curOper = touchOper;
        // Unlike handleTouchEvent, this path leaves the view not editable.
        imageView.setEditable(false);
        imageView.invalidate();
        return true;
    }

    /**
     * 还原快照
     *
     * @param contentWidth  图片宽度
     * @param contentHeight 图片高度
     * @param snapShot      快照
     */
    public void restoreFromSnapShot(int contentWidth, int contentHeight, MoveSnapShot snapShot) {
        if (snapShot == null) {
            Logger.logError("ImageViewTransformHandler", "moveSnapShot is null");
            return;
        }
        // The restored rect keeps the current bitmapRect size at the snapshot's position.
        // initData's uniform scale is that width over contentWidth, which is 1 when the content
        // size is unchanged; the snapshot's x and y rates are then applied about its top-left.
        RectF rect = bitmapRect;

        float bitmapRectWidth = rect.width();

        float bitmapRectHeight = rect.height();
        float startX = snapShot.getPosX();
        float startY = snapShot.getPosY();
        float scale = snapShot.getScale();
        float angle = snapShot.getAngle();
        Logger.logInfoFormatted("ImageViewTransformHandler", "updateConfig L={0},T={1},A={2},S={3}", startX,
            startY, angle, scale);
        scaleValue = scale;
        float xRate = snapShot.getScaleX();
        float yRate = snapShot.getScaleY();
        RectF viewRect = new RectF(startX, startY, startX + bitmapRectWidth, startY + bitmapRectHeight);
        initBitmapParams(contentWidth, contentHeight, viewRect, angle);
        workMatrix.set(drawMatrix);
        workMatrix.postScale(xRate, yRate, startX, startY);
        updateDrawMatrix();
        imageView.updateMatrix(drawMatrix);
    }

    /**
     * 生成边框虚线路径
     *
     * @param src 路径
     */
    public void applyClipPath(Path src) {
        // Builds the dashed border into src, passing whether actionType is 4 (a rotate-handle
        // press or a pinch).
        pointsProcessor.buildDashedPath(src, actionType == 4);
    }

    /**
     * 应用矩阵数据
     *
     * @param type     变化类型
     * @param centerX  中心位置X
     * @param centerY  中心位置Y
     * @param rotation 旋转角变化值
     * @param scale    缩放系数
     */
    public void adjustByVariation(int type, float centerX, float centerY, float rotation, float scale) {
        // Type 5 first scales by scale about the rotate handle. Every type then translates by the
        // gap from the view bounds' top-left to (centerX, centerY). Type 7 then sets preDegree to
        // the current angle plus rotation, so that applyMatrix's difference rotates by exactly
        // rotation about the rotate handle.
        if (type == 5) {
            scaleValue = scale;
            applyScaleMatrix();
        }
        RectF viewRect = imageView.getViewBounds();
        offsetX = centerX - viewRect.left;
        offsetY = centerY - viewRect.top;
        applyTranslateMatrix();
        if (type == 7) {
            float currentAngle = getCurrentDegree();
            // new BigDecimal(double) throws NumberFormatException for NaN or infinity, so such
            // values are logged and the rotation is skipped.
            if (Float.isNaN(currentAngle) || Float.isInfinite(currentAngle) || Float.isNaN(rotation) || Float.isInfinite(rotation)) {
                // 角度不是有限值时不旋转
                Logger.logWarnFormatted("ImageViewTransformHandler", "angle not finite currentAngle = {0},angleVariation = {1}", currentAngle, rotation);
            } else {
                // The two angles are summed exactly as BigDecimal and rounded once to float.
                preDegree = (new BigDecimal(currentAngle).add(new BigDecimal(rotation))).floatValue();
                applyRotateMatrix();
            }
        }
        imageView.invalidate();
    }

    /**
     * 修改拉伸后的结果
     *
     * @return 是否提交成功
     */
    public boolean commitStretchOffset(int actionType) {
        // Commits only for stretchable items whose strip is at least 1 px long after truncation.
        // The lengths take signs from the directions, negative for leftward or upward, and go to
        // the stretch engine with the caller's code; the strip is then cleared and true is
        // returned. A shorter strip is left as is, and false is returned.
        if (!imageView.isStretchableElement()) {
            return false;
        }
        if ((int) stretchDx > 0 || (int) stretchDy > 0) {
            // 提交数据
            float dx = stretchRightward ? stretchDx : -stretchDx;
            float dy = stretchDownward ? stretchDy : -stretchDy;
            imageView.changeBitmapByStretchEngine(dx, dy, actionType);
            stretchRect = new RectF();
            stretchDx = 0;
            stretchDy = 0;
            return true;
        }

        return false;
    }

    public RectF getDisplayRect() {
        return pointsProcessor.getBoundingRect();
    }

    /**
     * Angle of the drawn points, so it reflects the last matrix pushed to the processor and not
     * any pending workMatrix step.
     */
    public float getCurrentDegree() {
        return pointsProcessor.getRotationAngle();
    }

    public PointF getCenterPoint() {
        return pointsProcessor.getRotateHandlePosition();
    }

    public float getBoundsCenterDegree(RectF rectF, View imageView, float offsetX, float offsetY) {
        return pointsProcessor.computeCoveredHandleOffset(rectF, imageView, offsetX, offsetY);
    }

    /**
     * Returns the live mappedRect, which is updated in place on each change; initBitmapParams
     * replaces the object, so a held reference stops updating after re-init.
     */
    public RectF getDstBoundRect() {
        return mappedRect;
    }

    public float getRealScaleValue() {
        return pointsProcessor.computeScale();
    }

    public float getRealScaleX() {
        return pointsProcessor.computeScaleX();
    }

    public float getRealScaleY() {
        return pointsProcessor.computeScaleY();
    }

    /**
     * 初始化图片边界矩形
     *
     * @param contentWidth  图片宽
     * @param contentHeight 图片高
     */
    public void initBitmapParams(int contentWidth, int contentHeight, RectF viewRect, float angle) {
        // A null rect or a non-positive content size returns with all state unchanged.
        if (viewRect == null) {
            Logger.logWarnWithTag("ImageViewTransformHandler", "viewRect is null");
            return;
        }
        if (contentWidth <= 0 || contentHeight <= 0) {
            Logger.logWarnWithTag("ImageViewTransformHandler", "bitmap size error");
            return;
        }
        Logger.logInfoFormatted("ImageViewTransformHandler", "bitmap viewRect={0},angle={1},bitmap={2}x{3}", viewRect, angle,
            String.valueOf(contentWidth), String.valueOf(contentHeight));
        // 设置左上角和右下角位置
        pointsProcessor.initPoints(contentWidth, contentHeight);
        // Resets every content-space field: both rects to the content size, drag points to its
        // center, lastTouch to the origin, and a fresh identity drawMatrix that workMatrix copies.
        bitmapRect = new RectF(0f, 0f, contentWidth, contentHeight);
        mappedRect = new RectF(0f, 0f, contentWidth, contentHeight);
        currentPoint = new PointF(contentWidth / 2.0f, contentHeight / 2.0f);
        prevPoint = new PointF(contentWidth / 2.0f, contentHeight / 2.0f);
        lastTouch = new PointF(0f, 0f);
        drawMatrix = new Matrix();
        workMatrix.set(drawMatrix);
        // 旋转角度从0开始
        initData(viewRect, angle, contentWidth);
        // Publishes the seeded transform; postInvalidate also works when called off the UI thread.
        updateDrawMatrix();
        imageView.updateMatrix(drawMatrix);
        imageView.postInvalidate();
    }

    /**
     * 是否可以处理触摸事件
     *
     * @param touchX x坐标
     * @param touchY y坐标
     * @return 是否可以处理
     */
    public boolean isInOperateFrame(float touchX, float touchY) {
        // Runs hitTest, so it also rewrites actionType and, for stretchable items, resets
        // stretchRect.
        return hitTest(touchX, touchY) != -1;
    }

    /**
     * 判断当前触控坐标是否在ImageView的图片区域内
     *
     * @param x 事件x
     * @param y 事件y
     * @return true 在图片内部
     */
    public boolean isInViewBounds(float x, float y) {
        // A cheap reject by the axis-aligned mappedRect, then an exact polygon test against the
        // bounds points, which follow rotation.
        if (!mappedRect.contains(x, y)) {
            return false;
        }
        return GraphicCalculateUtils.isPointInPolygon(pointsProcessor.getBoundsPoints(), x, y);
    }

    public boolean isOperating() {
        // True from the first drag, handle or pinch step handled by handleTouchEvent until the
        // touch ends and reportAndResetFlags clears the flags.
        return isRotating || isMoving || isScaling;
    }

    /**
     * The handle bitmaps are loaded here; draw() skips drawing while they are null.
     */
    public ImageViewTransformHandler(@NonNull CommonEffectImageView imageView) {
        this.imageView = imageView;
        // 加载图标资源
        resetPoints();
    }

    /**
     * 设置当前操作（0 平移，1 按钮旋转缩放，3 按下待定，5 双指，-1 无）
     *
     * @param touchState 操作
     */
    public void setTouchState(int touchState) {
        curOper = touchState;
    }
}
