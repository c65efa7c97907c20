/*
 * Runs one crop session on an image view, in either an axis-aligned rectangle mode with draggable
 * handles or a freehand mode where the user draws a closed outline. startCrop stores the image
 * matrix and source bitmap and builds a rotation about the view-bounds centre, its inverse, and a
 * page polygon in unrotated space. Each touch is inverse-rotated and clamped into the view bounds,
 * then picks a handle, moves or resizes the rectangle, or extends the path. drawCropOverlay lays
 * out and draws the mask, handles or dashed path on a rotated canvas and keeps the
 * reset/cancel/confirm popup placed. Confirm crops the source bitmap and hands the result, its
 * rotated bounds and the rotation to the view's callback listener.
 */
package com.huawei.hinote.edit.view.imageview.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.databinding.ImageCropPopupMenuLayoutBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.view.imageview.CommonEffectImageView;
import com.huawei.hinote.edit.view.imageview.helper.ImagePopupWindowShowHelper;
import com.huawei.hinote.edit.view.imageview.utils.GraphicCalculateUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 图片裁剪业务
 *
 */
public class ImageViewCropHandler extends AbstractImageViewHandler {
    /**
     * Touch radius in pixels around each handle's hit centre; selectControlPoint divides it by the
     * page scale so the on-screen hit area stays the same at any zoom.
     */
    private static final float controlRadius = DimenUtils
        .dipToPx(AppGlobalContext.getApplication(),
            10.0f);

    /**
     * View whose bounds, rotation and page scale define every coordinate space used here, and
     * which is invalidated after each change.
     */
    private CommonEffectImageView imageView;

    /**
     * Bitmap that confirm crops; replaced on each startCrop through setSourceBitmap.
     */
    private Bitmap sourceBitmap;

    /**
     * Freehand outline in the unrotated overlay space; drawCropOverlay creates it lazily, and
     * onTouchUp closes it so its start and end are joined.
     */
    private Path freehandPath;

    /**
     * Handle or CENTER_AREA picked on ACTION_DOWN; while it is null, rectangle moves are ignored.
     */
    private ControlPoint activePoint;

    /**
     * Set when a freehand touch lands inside the existing outline or before any outline exists; it
     * suppresses path drawing for that gesture and stops onTouchUp from closing the path, then is
     * cleared on release.
     */
    private boolean pathSkipped;

    /**
     * Popup with reset, cancel and confirm actions; built once by ensurePopupMenu and reused
     * across sessions.
     */
    private PopupWindow menuPopup;

    /**
     * Holds the menu's reset view; onResetClick disables it and updateApplyButton enables it again
     * once the rectangle is smaller than its start.
     */
    private View applyButton;

    /**
     * The LEFT_TOP handle bitmap, used as the reference handle size for layout, for the minimum
     * crop size and for the start-size check.
     */
    private Bitmap cornerBitmap;

    /**
     * Page bounds in rotated view space; the constructor seeds it from the view size and
     * setSourceBitmap replaces it with the page's real-size rectangle.
     */
    private RectF pageRect = new RectF();

    /**
     * Page corners grown by one pixel on each side and inverse-rotated, stored as x,y pairs in the
     * order top-left, top-right, bottom-right, bottom-left; the bounds checks test rectangle
     * corners against this polygon.
     */
    private float[] pageBoundsPoints;

    /**
     * Previous clamped touch point; move events turn it into a delta for the rectangle or a curve
     * start for the freehand path.
     */
    private final PointF lastTouchPoint = new PointF();

    /**
     * Dashed outline paint for the freehand path; its width and dash length are rescaled by the
     * page scale on every draw.
     */
    private final Paint strokePaint;

    /**
     * Crop rectangle in the unrotated overlay space; it stays null until the first rectangle draw,
     * and freehand drawing also reuses it for the path's bounds.
     */
    private RectF cropRect;

    /**
     * Copy of the view's content bounds, refreshed on start and reset; touches are clamped into it
     * and the rectangle must stay inside it.
     */
    private RectF viewBounds = new RectF();

    /**
     * Clamped starting rectangle; handles can never push an edge past it, and reset restores it.
     */
    private RectF initialCropRect = new RectF();

    /**
     * NONE means no session is running: touches are not consumed and nothing is drawn.
     */
    private CropMode cropMode;

    private final Paint handlePaint;

    /**
     * Vertical gap between the crop area and the popup, passed to the popup helper.
     */
    private int popupOffset;

    /**
     * Handle images keyed by handle; CENTER_AREA has no entry and is never drawn.
     */
    private Map<ControlPoint, Bitmap> controlBitmaps;

    /**
     * Drawn rectangles of the handles, rebuilt from cropRect by layoutControlPoints on each draw.
     */
    private Map<ControlPoint, RectF> controlRects;

    /**
     * Hit-test centres of the handles, placed on the outer corner or edge of each handle image;
     * rebuilt together with controlRects.
     */
    private Map<ControlPoint, PointF> controlCenters;

    private float[] matrixValues = new float[9];

    /**
     * Inverse of rotateMatrix; it maps a screen touch or the page outline back into the unrotated
     * overlay space.
     */
    private Matrix inverseRotateMatrix = new Matrix();

    /**
     * Rotation by the view's rotation angle about the view-bounds centre, rebuilt in
     * setSourceBitmap.
     */
    private Matrix rotateMatrix = new Matrix();

    /**
     * Translucent fill for the area outside the crop, created on first use by ensureMaskPaint.
     */
    private Paint maskPaint;

    private RectF mappedPageRect = new RectF();

    /**
     * Copy of the image matrix given to startCrop; getInverseRotation combines it with the
     * rotation to reach bitmap pixels.
     */
    private Matrix baseMatrix;

    private Context context;

    private ImagePopupWindowShowHelper popupShowHelper;

    /**
     * Sets up the paints and handle bitmaps; the crop geometry itself waits for startCrop and the
     * first draw.
     */
    public ImageViewCropHandler(@NonNull Context context, @NonNull CommonEffectImageView imageView,
        @NonNull ImagePopupWindowShowHelper popupWindowShowHelper) {
        baseMatrix = new Matrix();
        cropMode = CropMode.NONE;
        controlBitmaps = new HashMap<>();
        controlRects = new HashMap<>();
        controlCenters = new HashMap<>();
        this.popupShowHelper = popupWindowShowHelper;
        this.context = context;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A light note background gets the dark frame colour and a dark background gets the light
        // one, so the dashed outline stays visible.
        strokePaint.setColor(context.getColor(ColorUtils
            .isLightColor(EditContext.fromContext(context).getBackgroundColor())
            ? R.color.high_light_image_frame_paint_color_dark :
            com.huawei.hinote.edit.R.color.high_light_image_frame_paint_color_light));
        // Starting dash of 24 pixels on and 24 off; drawCropOverlay replaces it with a length
        // divided by the page scale.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{24f, 24f}, 0));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.parseColor("#5F8EED"));
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setStrokeCap(Paint.Cap.ROUND);
        handlePaint.setAntiAlias(true);
        handlePaint.setFilterBitmap(true);

        this.imageView = imageView;
        // Must run before any layout call because it also sets cornerBitmap, which the layout and
        // size checks read.
        initControlPoint2BitMapMap(context);
        popupOffset = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_64dp);
        // Provisional bounds from the current view size; setSourceBitmap overwrites them before
        // any check uses them.
        pageRect = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
    }

    /**
     * cropMode
     *
     */
    public enum CropMode {
        /**
         * RECTANGLE and FREEHAND start a session through startCrop; NONE is restored by cancel,
         * confirm, a failed size check, focus loss or leaving edit mode.
         */
        RECTANGLE,
        FREEHAND,
        NONE
    }

    /**
     * Eight resize handles plus CENTER_AREA, which stands for a press inside the rectangle that
     * drags the whole rectangle.
     */
    private enum ControlPoint {
        LEFT_MIDDLE,
        RIGHT_MIDDLE,
        MIDDLE_TOP,
        MIDDLE_BOTTOM,
        LEFT_TOP,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        LEFT_BOTTOM,
        CENTER_AREA
    }

    /**
     * Returns null when the mode is NONE, and otherwise whatever the mode's crop method returns,
     * which can also be null.
     */
    private Bitmap getCropBitmap() {
        return cropMode == CropMode.RECTANGLE ? cropRectangleBitmap() :
            cropMode == CropMode.FREEHAND ? cropFreehandBitmap() : null;
    }

    /**
     * Cuts the source bitmap to the freehand outline, making the pixels outside the outline
     * transparent, then trims the result to the outline's bounds.
     */
    private Bitmap cropFreehandBitmap() {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            Logger.logWarnWithTag("ImageCropView", "mSourceBitmap is lost");
            return null;
        }
        Paint cropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cropPaint.setStyle(Paint.Style.FILL);
        // The inverse of the image matrix followed by the counter-rotation maps the path from the
        // unrotated overlay space into source-bitmap pixels.
        Matrix inverseMatrix = getInverseRotation();
        Bitmap imageBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
            sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);


        Canvas tempCanvas = new Canvas(imageBitmap);
        Path calculatePath = new Path(freehandPath);
        calculatePath.transform(inverseMatrix);
        // The outline is filled opaque on a transparent canvas the size of the source, so only
        // pixels inside it get alpha.
        tempCanvas.drawPath(calculatePath, cropPaint);
        // SRC_IN keeps source pixels only where the path was filled, so everything outside the
        // outline stays transparent.
        cropPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect sourceRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        Rect targetRect = new Rect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        tempCanvas.drawBitmap(sourceBitmap, sourceRect, targetRect, cropPaint);

        // The path bounds in bitmap pixels are clamped into the bitmap; for example, bounds from
        // -10 to 50 on a 40-pixel-wide bitmap become 0 to 40.
        RectF rotateTargetBounds = new RectF();
        calculatePath.computeBounds(rotateTargetBounds, false);
        if (rotateTargetBounds.left <0) {
            rotateTargetBounds.left = 0;
        }
        if (rotateTargetBounds.top < 0) {
            rotateTargetBounds.top = 0;
        }
        if (rotateTargetBounds.left + rotateTargetBounds.width() > imageBitmap.getWidth()) {
            rotateTargetBounds.right = imageBitmap.getWidth();
        }
        if (rotateTargetBounds.top + rotateTargetBounds.height() > imageBitmap.getHeight()) {
            rotateTargetBounds.bottom = imageBitmap.getHeight();
        }
        // An outline no wider or taller than one pixel, such as a tap, has no usable area, so the
        // whole source is drawn over the masked copy and the full-size bitmap is returned.
        if (rotateTargetBounds.width() <= 1.0f || rotateTargetBounds.height() <= 1.0f) {
            tempCanvas.drawBitmap(sourceBitmap, sourceRect, targetRect, null);
            return imageBitmap;
        }
        // The int casts drop fractions, so the subset starts at the floor of the bounds and is up
        // to one pixel narrower.
        return Bitmap.createBitmap(imageBitmap,
                (int) rotateTargetBounds.left,
                (int) rotateTargetBounds.top,
                (int) rotateTargetBounds.width(),
                (int) rotateTargetBounds.height());
    }

    /**
     * Truncates the view-bounds height; drawCropOverlay skips rectangle drawing when it is zero or
     * less.
     */
    private int getViewHeight() {
        return (int) imageView.getViewBounds().height();
    }

    private int getViewWidth() {
        return (int) imageView.getViewBounds().width();
    }

    private Matrix getBaseMatrix() {
        return baseMatrix;
    }

    /**
     * Inverse-rotates one touch point into the unrotated overlay space; for example, with a 180
     * degree rotation about (100,100), the point (120,100) becomes (80,100).
     */
    private float[] mapPointToView(float x, float y) {
        float[] src = {x, y};
        float[] dst = {x, y};
        inverseRotateMatrix.mapPoints(dst, src);
        return dst;
    }

    /**
     * Builds a new matrix each call from the image matrix followed by the counter-rotation, then
     * inverts it; if it is singular, invert leaves the result as the identity.
     */
    private Matrix getInverseRotation() {
        Matrix imgMatrix = getBaseMatrix();
        Matrix newMatrix = new Matrix();
        newMatrix.set(imgMatrix);
        newMatrix.postRotate(-imageView.getRotateDeg(),
            imageView.getViewBounds().centerX(),
            imageView.getViewBounds().centerY());
        Matrix inverseMatrix = new Matrix();
        newMatrix.invert(inverseMatrix);
        return inverseMatrix;
    }

    /**
     * Returns null when the rounded rectangle still matches the view bounds, meaning nothing was
     * cropped away; otherwise it maps the rectangle into bitmap pixels and cuts that region.
     */
    private Bitmap cropRectangleBitmap() {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            Logger.logWarnWithTag("ImageCropView", "mSourceBitmap is lost");
            return null;
        }
        Rect croppedImage = new Rect();
        croppedImage.set(Math.round(cropRect.left),
            Math.round(cropRect.top),
            Math.round(cropRect.right),
            Math.round(cropRect.bottom));
        if (croppedImage.left == (int) viewBounds.left
            && croppedImage.top == (int) viewBounds.top
            && croppedImage.width() == (int) viewBounds.width()
            && croppedImage.height() == (int) viewBounds.height()) {
            Logger.logInfoFormatted("ImageCropView",
                "croppedImage is same as mSourceCropImageBorder,exit croped");
            return null;
        }
        Matrix inverseMatrix = getInverseRotation();
        // Only the two opposite corners are mapped, so the crop is the axis-aligned span between
        // their images; the rectangle is normalised first so left is not greater than right.
        normalizeRect(croppedImage);
        float[] srcPoints = new float[4];
        srcPoints[0] = croppedImage.left;
        srcPoints[1] = croppedImage.top;
        srcPoints[2] = croppedImage.right;
        srcPoints[3] = croppedImage.bottom;
        float[] dstPoints = {croppedImage.left, croppedImage.top, croppedImage.right,
            croppedImage.bottom};
        inverseMatrix.mapPoints(dstPoints, srcPoints);
        // Negative coordinates are pulled to zero so the crop origin lies inside the bitmap.
        if (dstPoints[0] < 0) {
            dstPoints[0] = 0;
        }
        if (dstPoints[1] < 0) {
            dstPoints[1] = 0;
        }

        int width = (int) (dstPoints[2] - dstPoints[0]);
        int height = (int) (dstPoints[3] - dstPoints[1]);
        if (width > sourceBitmap.getWidth()) {
            dstPoints[2] = sourceBitmap.getWidth() + dstPoints[0];
        }
        if (height > sourceBitmap.getHeight()) {
            dstPoints[3] = sourceBitmap.getHeight() + dstPoints[1];
        }
        // Width and height are cut back so the region ends at the bitmap edge; for example, on a
        // 100-pixel-wide source with a left of 30 and a width of 90, the width becomes 70.
        if (dstPoints[0] + width > sourceBitmap.getWidth()) {
            width = sourceBitmap.getWidth() - (int) dstPoints[0];
        }
        if (dstPoints[1] + height > sourceBitmap.getHeight()) {
            height = sourceBitmap.getHeight() - (int) dstPoints[1];
        }
        if (width <= 0 || height <= 0) {
            Logger.logWarnWithTag("ImageCropView", "croppedImage is null");
            return sourceBitmap;
            //croppedImage is invalid, then use sourceBitmap
        }
        Bitmap croppedBitmap = Bitmap.createBitmap(sourceBitmap,
            (int) dstPoints[0],
            (int) dstPoints[1],
            width,
            height);
        return croppedBitmap;
    }

    /**
     * Builds the rectangle on the first rectangle-mode draw: it copies the view bounds, clamps
     * them to the page, and stops if the start is too small to hold the handles.
     */
    private boolean ensureCropRect() {
        if (cropRect == null) {
            viewBounds = new RectF(imageView.getViewBounds().left,
                imageView.getViewBounds().top,
                imageView.getViewBounds().right,
                imageView.getViewBounds().bottom);
            initialCropRect = clampRect(new RectF(viewBounds));
            // checkMinSize has already shown the toast and set the mode to NONE, so the caller
            // aborts the draw and the session ends.
            if (!checkMinSize()) {
                return false;
            }
            cropRect = new RectF(initialCropRect);
            layoutControlPoints();
        }
        return true;
    }

    /**
     * Returns a copy of the rectangle shrunk so that, once rotated, it stays inside the page and
     * the view bounds; a first pass clamps one diagonal and a second pass clamps the other.
     */
    private RectF clampRect(RectF rectF) {
        RectF rotatedBounds = new RectF(rectF);

        //第一次旋转后，区域可能超出界限，所以在基于不越界的情况调整
        computeRotatedBounds(rotatedBounds, new RectF(rectF), pageRect);
        //第二次基于旋转后的区域，逆向旋转回来调整矩形区域。
        if (rotatedBounds.width() <= 0 || rotatedBounds.height() <= 0) {
            computeRotatedBoundsInverse(rotatedBounds, new RectF(rectF), pageRect);
        } else {
            computeRotatedBoundsInverse(rotatedBounds, new RectF(rotatedBounds), pageRect);
        }
        return rotatedBounds;
    }

    /**
     * Moves the two edges that belong to the active corner handle, after limiting the delta so the
     * rectangle never grows past initialCropRect. It returns true for any corner handle, even when
     * the move is rejected, so moveOrResize does not also try the edge handles.
     */
    private boolean resizeCornerHandle(float dx, float dy) {
        // For example, with a left edge at 50, a start left of 40 and dx of -20, the offset
        // becomes -10 and the left edge stops at 40.
        float[] offsetArray = clampOffsetToBounds(dx, dy, cropRect, initialCropRect);
        float offsetX = offsetArray[0];
        float offsetY = offsetArray[1];
        if (activePoint == ControlPoint.LEFT_TOP) {
            RectF candidateRect = new RectF();
            candidateRect.set(cropRect.left + offsetX,
                cropRect.top + offsetY,
                cropRect.right,
                cropRect.bottom);
            // A rejected candidate leaves cropRect as it was; a move is applied whole or not at
            // all.
            if (isValidRect(candidateRect, offsetX, offsetY)) {
                cropRect.left += offsetX;
                cropRect.top += offsetY;
            }
            return true;
        } else if (activePoint == ControlPoint.RIGHT_TOP) {
            RectF candidateRect = new RectF();
            candidateRect.set(cropRect.left,
                cropRect.top + offsetY,
                cropRect.right + offsetX,
                cropRect.bottom);
            if (isValidRect(candidateRect, offsetX, offsetY)) {
                cropRect.right += offsetX;
                cropRect.top += offsetY;
            }
            return true;
        } else if (activePoint == ControlPoint.RIGHT_BOTTOM) {
            RectF candidateRect = new RectF();
            candidateRect.set(cropRect.left,
                cropRect.top,
                cropRect.right + offsetX,
                cropRect.bottom + offsetY);
            if (isValidRect(candidateRect, offsetX, offsetY)) {
                cropRect.right += offsetX;
                cropRect.bottom += offsetY;
            }
            return true;
        } else if (activePoint == ControlPoint.LEFT_BOTTOM) {
            RectF candidateRect = new RectF();
            candidateRect.set(cropRect.left + offsetX,
                cropRect.top,
                cropRect.right,
                cropRect.bottom + offsetY);
            if (isValidRect(candidateRect, offsetX, offsetY)) {
                cropRect.left += offsetX;
                cropRect.bottom += offsetY;
            }
            return true;
        }
        return false;
    }

    /**
     * In rectangle mode it only picks the handle under the finger; in freehand mode a press inside
     * the current outline keeps that outline, and a press outside starts a new one.
     */
    private void onTouchDown(float touchX, float touchY) {
        if (cropMode == CropMode.RECTANGLE) {
            selectControlPoint(touchX, touchY);
        } else if (freehandPath == null || GraphicCalculateUtils.isPointInPath(freehandPath, touchX, touchY)) {
            pathSkipped = true;
        } else {
            freehandPath.reset();
            freehandPath.moveTo(touchX, touchY);
        }
        lastTouchPoint.set(touchX, touchY);
    }

    /**
     * Recomputes every handle rectangle and hit centre from cropRect; the sizes are divided by the
     * page scale so the handles keep the same on-screen size on a zoomed canvas.
     */
    private void layoutControlPoints() {
        float pageScale = imageView.getPageScale();

        // Padding by which each handle image sticks out past the rectangle's edge.
        float halfSize = context.getResources()
            .getDimensionPixelOffset(R.dimen.image_control_point_padding) / pageScale;
        float controlWidth = cornerBitmap.getWidth() / pageScale;
        float controlHeight = cornerBitmap.getHeight() / pageScale;

        layoutCornerControls(halfSize, controlWidth, controlHeight);
        layoutEdgeControls(halfSize, controlWidth, controlHeight);
    }

    /**
     * Places the four middle handles, centred on each side and pushed out by halfSize, with each
     * hit centre on the outer edge of its image.
     */
    private void layoutEdgeControls(float halfSize, float controlWidth, float controlHeight) {
        float centerX = (cropRect.right + cropRect.left) / 2;
        float middleX = centerX - controlWidth / 2;
        // For example, with top 50 and halfSize 4, MIDDLE_TOP is drawn from 46 down and its hit
        // centre sits at y 46.
        float topY = cropRect.top - halfSize;
        controlRects.put(ControlPoint.MIDDLE_TOP,
            new RectF(middleX, topY, middleX + controlWidth, topY + controlHeight));
        controlCenters.put(ControlPoint.MIDDLE_TOP, new PointF(middleX + controlWidth / 2, topY));

        float middleBottomX = (cropRect.right + cropRect.left) / 2 - controlWidth / 2;
        float bottomY = cropRect.bottom - controlHeight + halfSize;
        controlRects.put(ControlPoint.MIDDLE_BOTTOM,
            new RectF(middleBottomX, bottomY, middleBottomX + controlWidth, bottomY + controlHeight));
        controlCenters.put(ControlPoint.MIDDLE_BOTTOM, new PointF(middleBottomX + controlWidth / 2, bottomY + controlHeight));

        float leftX = cropRect.left - halfSize;
        float centerY = (cropRect.top + cropRect.bottom) / 2 - controlWidth / 2;
        controlRects.put(ControlPoint.LEFT_MIDDLE,
            new RectF(leftX, centerY, leftX + controlWidth, centerY + controlHeight));
        controlCenters.put(ControlPoint.LEFT_MIDDLE, new PointF(leftX, centerY + controlHeight / 2));

        float rightX = cropRect.right - controlWidth + halfSize;
        float rightCentrY = (cropRect.top + cropRect.bottom) / 2 - controlHeight / 2;
        controlRects.put(ControlPoint.RIGHT_MIDDLE,
            new RectF(rightX, rightCentrY, rightX + controlWidth, rightCentrY + controlHeight));
        controlCenters.put(ControlPoint.RIGHT_MIDDLE, new PointF(rightX + controlWidth, rightCentrY + controlHeight / 2));
    }

    /**
     * Places the four corner handles so each image overlaps its corner and sticks out by halfSize,
     * with the hit centre on the image's outer corner. For example, with left 100, top 50,
     * halfSize 4 and a 20-unit handle, LEFT_TOP spans 96,46 to 116,66 and is hit-tested around
     * 96,46.
     */
    private void layoutCornerControls(float halfSize, float controlWidth, float controlHeight) {
        float leftTopX = cropRect.left - halfSize;
        float leftTopY = cropRect.top - halfSize;
        controlRects.put(ControlPoint.LEFT_TOP,
            new RectF(leftTopX,
                leftTopY,
                leftTopX + controlWidth,
                leftTopY + controlHeight));
        controlCenters.put(ControlPoint.LEFT_TOP,
            new PointF(leftTopX,
                leftTopY));

        float rightTopX = cropRect.right + halfSize - controlWidth;
        float rightTopY = cropRect.top - halfSize;
        controlRects.put(ControlPoint.RIGHT_TOP,
            new RectF(rightTopX,
                rightTopY,
                rightTopX + controlWidth,
                rightTopY + controlHeight));
        controlCenters.put(ControlPoint.RIGHT_TOP,
            new PointF(rightTopX + controlWidth,
                rightTopY));

        float rightBottomX = cropRect.right - controlWidth + halfSize;
        float rightBottomY = cropRect.bottom - controlHeight + halfSize;
        controlRects.put(ControlPoint.RIGHT_BOTTOM,
            new RectF(rightBottomX,
                rightBottomY,
                rightBottomX + controlWidth,
                rightBottomY + controlHeight));
        controlCenters.put(ControlPoint.RIGHT_BOTTOM,
            new PointF(rightBottomX + controlWidth,
                rightBottomY + controlHeight));

        float leftBottomX = cropRect.left - halfSize;
        float leftBottomY = cropRect.bottom - controlHeight + halfSize;
        controlRects.put(ControlPoint.LEFT_BOTTOM,
            new RectF(leftBottomX,
                leftBottomY,
                leftBottomX + controlWidth,
                leftBottomY + controlHeight));
        controlCenters.put(ControlPoint.LEFT_BOTTOM,
            new PointF(leftBottomX,
                leftBottomY + controlHeight));
    }

    /**
     * Rasterises the drawable at half its intrinsic size; an intrinsic width or height below 2
     * gives zero, which Bitmap.createBitmap rejects with an exception.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() / 2,
            drawable.getIntrinsicHeight() / 2,
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales the handle image into its layout rectangle; the handle must already be laid out and
     * have a bitmap, so CENTER_AREA cannot be passed.
     */
    private void drawControlPoint(Canvas canvas, ControlPoint cornerLt) {
        RectF rect = controlRects.get(cornerLt);
        Bitmap bitmap = controlBitmaps.get(cornerLt);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect,
            handlePaint);
    }

    /**
     * Lays out the handles before drawing them, so they follow any change to cropRect since the
     * last frame.
     */
    private void drawControlPoints(Canvas canvas) {
        layoutControlPoints();
        // The middle handles are shown only when the side is longer than three handles, so they
        // never crowd the corner handles; selectControlPoint applies the same rule so hidden
        // handles cannot be grabbed.
        if (hasRoomForTopHandles()) {
            drawControlPoint(canvas, ControlPoint.MIDDLE_TOP);
            drawControlPoint(canvas, ControlPoint.MIDDLE_BOTTOM);
        }
        if (hasRoomForSideHandles()) {
            drawControlPoint(canvas, ControlPoint.LEFT_MIDDLE);
            drawControlPoint(canvas, ControlPoint.RIGHT_MIDDLE);
        }
        drawControlPoint(canvas, ControlPoint.LEFT_TOP);
        drawControlPoint(canvas, ControlPoint.LEFT_BOTTOM);
        drawControlPoint(canvas, ControlPoint.RIGHT_TOP);
        drawControlPoint(canvas, ControlPoint.RIGHT_BOTTOM);
    }

    /**
     * Swaps the coordinates in place so that left is not greater than right and top is not greater
     * than bottom.
     */
    private void normalizeRect(Rect rect) {
        if (rect.left > rect.right) {
            int tempLeft = rect.left;
            rect.left = rect.right;
            rect.right = tempLeft;
        }
        if (rect.top > rect.bottom) {
            int tempTop = rect.top;
            rect.top = rect.bottom;
            rect.bottom = tempTop;
        }
    }

    /**
     * Rotates only the centre and keeps the width and height, so the result is an axis-aligned
     * box. For example, at 180 degrees about (100,100), 0,0 to 40,20 becomes 160,180 to 200,200.
     */
    private void rotateRectAroundCenter(RectF rectF) {
        float[] originalPoints = new float[]{rectF.centerX(), rectF.centerY()};
        float[] adjustedPoints = new float[]{rectF.centerX(), rectF.centerY()};
        rotateMatrix.mapPoints(adjustedPoints, originalPoints);
        rectF.set(adjustedPoints[0] - rectF.width() / 2,
            adjustedPoints[1] - rectF.height() / 2,
            adjustedPoints[0] + rectF.width() / 2,
            adjustedPoints[1] + rectF.height() / 2);
    }

    /**
     * Draws the dimmed frame around the crop rectangle in the unrotated overlay space, on a canvas
     * the caller has already rotated.
     */
    private void drawRectMask(Canvas canvas) {
        ensureMaskPaint();
        Path basePath = new Path();
        RectF rectf = new RectF();
        rectf.set(cropRect);
        basePath.addRect(viewBounds, Path.Direction.CW);
        // The inner rectangle is wound the opposite way, so with the default winding fill the two
        // cancel out and the crop area is left unpainted.
        basePath.addRect(rectf, Path.Direction.CCW);
        canvas.drawPath(basePath, maskPaint);
    }

    private void ensureMaskPaint() {
        if (maskPaint == null) {
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setStyle(Paint.Style.FILL);
            maskPaint.setFilterBitmap(true);
            maskPaint.setColor(context.getColor(R.color.image_view_translucent_black_color));
        }
    }

    /**
     * Subtracts the closed outline from the view bounds, so only the area outside the freehand
     * selection is dimmed.
     */
    private void drawOutsideMask(Canvas canvas, Path path) {
        ensureMaskPaint();
        Path outerPath = new Path();
        outerPath.addRect(viewBounds, Path.Direction.CW);
        outerPath.op(path, Path.Op.DIFFERENCE);
        canvas.drawPath(outerPath, maskPaint);
    }

    /**
     * Checks a candidate rectangle for the active handle. It must fit the view and the minimum
     * size, and then the first handle-specific check that applies decides; if no check applies,
     * the answer is false.
     */
    private boolean isValidRect(RectF adjustedRect, float offsetX, float offsetY) {
        if (!isRectLargeEnough(adjustedRect)) {
            return false;
        }
        Optional<Boolean> centerBounds = checkCenterBounds(adjustedRect);
        if (centerBounds.isPresent()) {
            return centerBounds.get();
        }
        Optional<Boolean> edgeBounds = checkEdgeBounds(adjustedRect, offsetX, offsetY);
        if (edgeBounds.isPresent()) {
            return edgeBounds.get();
        }
        Optional<Boolean> horizontalBounds = checkMiddleHorizontal(adjustedRect, offsetX);
        if (horizontalBounds.isPresent()) {
            return horizontalBounds.get();
        }
        Optional<Boolean> cornerBounds = checkCornerBounds(adjustedRect, offsetX, offsetY);
        return cornerBounds.orElse(false);
    }

    /**
     * Covers the three bottom handles. A move that only pulls the bottom up and the sides inward
     * is always allowed. Otherwise the corners the handle moves, plus one neighbour, must lie
     * inside the page polygon.
     */
    private Optional<Boolean> checkCornerBounds(RectF adjustedRect, float offsetX, float offsetY) {
        if (this.activePoint == ControlPoint.LEFT_BOTTOM) {
            // For LEFT_BOTTOM, a non-negative dx moves the left edge right and a non-positive dy
            // moves the bottom up, so the rectangle only shrinks.
            if (Float.compare(offsetX, 0f) >= 0 &&
                    Float.compare(offsetY, 0f) <= 0) {
                return Optional.of(true);
            } else {
                return Optional.of(GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.left, adjustedRect.top)
                        && GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.left, adjustedRect.bottom)
                        && GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.right, adjustedRect.bottom));
            }
        } else if (this.activePoint == ControlPoint.MIDDLE_BOTTOM) {
            if (Float.compare(offsetY, 0f) <= 0) {
                return Optional.of(true);
            } else {
                return Optional.of(GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.left, adjustedRect.bottom)
                        && GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.right, adjustedRect.bottom));
            }
        } else if (this.activePoint == ControlPoint.RIGHT_BOTTOM) {
            if (Float.compare(offsetX, 0f) <= 0
                    && Float.compare(offsetY, 0f) <= 0) {
                return Optional.of(true);
            } else {
                return Optional.of(GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.right, adjustedRect.top)
                        && GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.left, adjustedRect.bottom)
                        && GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.right, adjustedRect.bottom));
            }
        }
        return Optional.empty();
    }

    /**
     * Handles LEFT_MIDDLE and RIGHT_MIDDLE: moving the side inward always passes, and moving it
     * outward needs both of that side's corners to lie inside the page polygon.
     */
    private Optional<Boolean> checkMiddleHorizontal(RectF adjustedRect, float offsetX) {
        if (this.activePoint == ControlPoint.LEFT_MIDDLE) {
            if (Float.compare(offsetX, 0f) >= 0) {
                return Optional.of(true);
            } else {
                return Optional.of(GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.left, adjustedRect.top)
                        && GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.left, adjustedRect.bottom));
            }
        } else if (this.activePoint == ControlPoint.RIGHT_MIDDLE) {
            if (Float.compare(offsetX, 0f) <= 0) {
                return Optional.of(true);
            } else {
                return Optional.of(GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.right, adjustedRect.top)
                        && GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.right, adjustedRect.bottom));
            }
        }
        return Optional.empty();
    }

    /**
     * Covers the top handles LEFT_TOP, RIGHT_TOP and MIDDLE_TOP, using the same rule: a shrinking
     * move always passes, and a growing move must keep the moved corners inside the page polygon.
     */
    private Optional<Boolean> checkEdgeBounds(RectF adjustedRect, float offsetX, float offsetY) {
        if (this.activePoint == ControlPoint.LEFT_TOP) {
            if (Float.compare(offsetX, 0f) >= 0
                    && Float.compare(offsetY, 0f) >= 0) {
                return Optional.of(true);
            } else {
                return Optional.of(GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.left, adjustedRect.top)
                        && GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.right, adjustedRect.top)
                        && GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.left, adjustedRect.bottom));
            }
        } else if (this.activePoint == ControlPoint.RIGHT_TOP) {
            if (Float.compare(offsetX, 0f) <= 0
                    && Float.compare(offsetY, 0f) >= 0) {
                return Optional.of(true);
            } else {
                return Optional.of(GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.left, adjustedRect.top)
                        && GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.right, adjustedRect.top)
                        && GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.right, adjustedRect.bottom));
            }
        } else if (this.activePoint == ControlPoint.MIDDLE_TOP) {
            if (Float.compare(offsetY, 0f) >= 0) {
                return Optional.of(true);
            } else {
                return Optional.of(GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.left, adjustedRect.top)
                        && GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                        adjustedRect.right, adjustedRect.top));
            }
        }
        return Optional.empty();
    }

    /**
     * A moved rectangle keeps its size, so there is no shrink exemption: all four corners must lie
     * inside the page polygon.
     */
    private Optional<Boolean> checkCenterBounds(RectF adjustedRect) {
        if (this.activePoint == ControlPoint.CENTER_AREA) {
            return Optional.of(GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                adjustedRect.left, adjustedRect.top)
                && GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                adjustedRect.right, adjustedRect.top)
                && GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                adjustedRect.left, adjustedRect.bottom)
                && GraphicCalculateUtils.isPointInPolygon(pageBoundsPoints,
                adjustedRect.right, adjustedRect.bottom));
        }
        return Optional.empty();
    }

    /**
     * Requires the rectangle to fit inside viewBounds and be at least twice a handle's size minus
     * twice the padding in each dimension. For example, with a 40-pixel handle, 4 pixels of
     * padding and a scale of 2, the limit is 20*2 - 2*2 = 36 units.
     */
    private boolean isRectLargeEnough(RectF adjustedRect) {
        if (!viewBounds.contains(adjustedRect)) {
            return false;
        }
        float scale = imageView.getPageScale();
        float minWidth = cornerBitmap.getWidth() / scale;
        float minHeight = cornerBitmap.getHeight() / scale;

        float padding = context.getResources()
            .getDimensionPixelOffset(R.dimen.image_control_point_padding)
            / scale;
        float maxWidth = minWidth * 2 - padding * 2;
        float maxHeight = minHeight * 2 - padding * 2;

        // Both comparisons test the same thing, that the width is at least the limit.
        if (adjustedRect.left > adjustedRect.right - maxWidth
            || adjustedRect.right < adjustedRect.left + maxWidth) {
            return false;
        }
        return (adjustedRect.top <= adjustedRect.bottom - maxHeight
            && adjustedRect.bottom >= adjustedRect.top + maxHeight);
    }

    /**
     * Applies one move delta to the rectangle for the active handle; a delta that would break a
     * rule is dropped entirely, so a fast drag stops short of the page edge.
     */
    private void moveOrResize(float offsetX, float offsetY) {
        if (activePoint == null) {
            return;
        }
        if (activePoint == ControlPoint.CENTER_AREA) {
            RectF adjustedRect = new RectF();
            adjustedRect.set(cropRect);
            adjustedRect.offset(offsetX, offsetY);
            if (isValidRect(adjustedRect, offsetX, offsetY)) {
                cropRect.offset(offsetX, offsetY);
            }
            return;
        }
        // Corner handles are tried first; resizeEdgeHandle runs only when the active point is not
        // a corner.
        if (resizeCornerHandle(offsetX, offsetY)) {
            return;
        }
        resizeEdgeHandle(offsetX, offsetY);
    }

    /**
     * Moves the single edge that belongs to a middle handle, after limiting the delta so that edge
     * cannot pass initialCropRect; it returns true for any middle handle, whether or not the move
     * was accepted.
     */
    private boolean resizeEdgeHandle(float offsetX, float offsetY) {
        float[] offsetArray = clampOffsetToBounds(offsetX, offsetY, cropRect, initialCropRect);
        float offsetX1 = offsetArray[0];
        float offsetY1 = offsetArray[1];
        if (activePoint == ControlPoint.LEFT_MIDDLE) {
            RectF tempRect = new RectF();
            tempRect.set(cropRect.left + offsetX1,
                cropRect.top,
                cropRect.right,
                cropRect.bottom);
            if (isValidRect(tempRect, offsetX1, offsetY1)) {
                cropRect.left += offsetX1;
            }
            return true;

        } else if (activePoint == ControlPoint.MIDDLE_TOP) {

            RectF tempRect = new RectF();
            tempRect.set(cropRect.left,
                cropRect.top + offsetY1,
                cropRect.right,
                cropRect.bottom);
            if (isValidRect(tempRect, offsetX1, offsetY1)) {
                cropRect.top += offsetY1;
            }
            return true;
        } else if (activePoint == ControlPoint.RIGHT_MIDDLE) {
            RectF tempRect = new RectF();
            tempRect.set(cropRect.left,
                cropRect.top,
                cropRect.right + offsetX1,
                cropRect.bottom);
            if (isValidRect(tempRect, offsetX1, offsetY1)) {
                cropRect.right += offsetX1;
            }
            return true;
        } else if (activePoint == ControlPoint.MIDDLE_BOTTOM) {
            RectF tempRect = new RectF();
            tempRect.set(cropRect.left,
                cropRect.top,
                cropRect.right,
                cropRect.bottom + offsetY1);
            if (isValidRect(tempRect, offsetX1, offsetY1)) {
                cropRect.bottom += offsetY1;
            }
            return true;
        }
        return false;
    }

    /**
     * Limits only the outward part of the delta on the edges the active handle owns, so the
     * rectangle can shrink freely but never grow past the inner rectangle. For example, for
     * RIGHT_BOTTOM with right 300, an inner right of 320 and dx 50, the x offset becomes 20.
     */
    private float[] clampOffsetToBounds(float offsetX,
                                        float offsetY,
                                        RectF cropRectF,
                                        RectF innerCropRectF) {
        float[] offsets = {offsetX, offsetY};
        if (activePoint == ControlPoint.LEFT_TOP) {
            if (cropRectF.left + offsetX < innerCropRectF.left) {
                offsets[0] = innerCropRectF.left - cropRectF.left;
            }
            if (cropRectF.top + offsetY < innerCropRectF.top) {
                offsets[1] = innerCropRectF.top - cropRectF.top;
            }
        } else if (activePoint == ControlPoint.RIGHT_TOP) {
            if (cropRectF.right + offsetX > innerCropRectF.right) {
                offsets[0] = innerCropRectF.right - cropRectF.right;
            }
            if (cropRectF.top + offsetY < innerCropRectF.top) {
                offsets[1] = innerCropRectF.top - cropRectF.top;
            }
        } else if (activePoint == ControlPoint.RIGHT_BOTTOM) {
            if (cropRectF.right + offsetX > innerCropRectF.right) {
                offsets[0] = innerCropRectF.right - cropRectF.right;
            }
            if (cropRectF.bottom + offsetY > innerCropRectF.bottom) {
                offsets[1] = innerCropRectF.bottom - cropRectF.bottom;
            }
        } else if (activePoint == ControlPoint.LEFT_BOTTOM) {
            if (cropRectF.left + offsetX < innerCropRectF.left) {
                offsets[0] = innerCropRectF.left - cropRectF.left;
            }
            if (cropRectF.bottom + offsetY > innerCropRectF.bottom) {
                offsets[1] = innerCropRectF.bottom - cropRectF.bottom;
            }
        } else if (activePoint == ControlPoint.MIDDLE_TOP) {
            if (cropRectF.top + offsetY < innerCropRectF.top) {
                offsets[1] = innerCropRectF.top - cropRectF.top;
            }
        } else if (activePoint == ControlPoint.MIDDLE_BOTTOM) {
            if (cropRectF.bottom + offsetY > innerCropRectF.bottom) {
                offsets[1] = innerCropRectF.bottom - cropRectF.bottom;
            }
        } else if (activePoint == ControlPoint.LEFT_MIDDLE) {
            if (cropRectF.left + offsetX < innerCropRectF.left) {
                offsets[0] = innerCropRectF.left - cropRectF.left;
            }
        } else if (activePoint == ControlPoint.RIGHT_MIDDLE) {
            if (cropRectF.right + offsetX > innerCropRectF.right) {
                offsets[0] = innerCropRectF.right - cropRectF.right;
            }
        }
        return offsets;
    }

    /**
     * Rotates the top-left and bottom-right corners into screen space, clamps them into
     * sourceRect, rotates them back and writes them into rect. Intersect leaves rect unchanged if
     * it does not meet viewBounds at all.
     */
    private void computeRotatedBounds(RectF rect, RectF copyRectF, RectF sourceRect) {
        float[] src = new float[]{copyRectF.left, copyRectF.top, copyRectF.right, copyRectF.bottom};
        float[] dst = src.clone();
        rotateMatrix.mapPoints(dst, src);
        clampPointsToRect(sourceRect, dst);
        float[] normalizedDst = dst.clone();
        inverseRotateMatrix.mapPoints(normalizedDst, dst);
        rect.set(normalizedDst[0], normalizedDst[1], normalizedDst[2], normalizedDst[3]);
        if (!viewBounds.contains(rect)) {
            rect.intersect(viewBounds);
        }
    }

    /**
     * The array holds two points as x0,y0,x1,y1, and each coordinate is clamped into the rectangle
     * on its own axis.
     */
    private void clampPointsToRect(RectF sourceRect, float[] dst) {
        if (dst[0] < sourceRect.left) {
            dst[0] = sourceRect.left;
        }
        if (dst[0] > sourceRect.right) {
            dst[0] = sourceRect.right;
        }
        if (dst[2] < sourceRect.left) {
            dst[2] = sourceRect.left;
        }
        if (dst[2] > sourceRect.right) {
            dst[2] = sourceRect.right;
        }
        if (dst[1] < sourceRect.top) {
            dst[1] = sourceRect.top;
        }
        if (dst[1] > sourceRect.bottom) {
            dst[1] = sourceRect.bottom;
        }
        if (dst[3] < sourceRect.top) {
            dst[3] = sourceRect.top;
        }
        if (dst[3] > sourceRect.bottom) {
            dst[3] = sourceRect.bottom;
        }
    }

    /**
     * Does the same for the other diagonal, top-right and bottom-left. How far the clamped
     * top-right moved shifts rect's top and right, and how far the bottom-left moved shifts its
     * left and bottom, so all four corners end up inside sourceRect after rotation.
     */
    private void computeRotatedBoundsInverse(RectF rect, RectF inverseRectF, RectF sourceRect) {
        float[] src = new float[]{inverseRectF.right, inverseRectF.top, inverseRectF.left, inverseRectF.bottom};
        float[] dst = src.clone();
        rotateMatrix.mapPoints(dst, src);
        clampPointsToRect(sourceRect, dst);
        float[] normalizedDst = dst.clone();
        inverseRotateMatrix.mapPoints(normalizedDst, dst);
        float difX = normalizedDst[0] - src[0];
        float difY = normalizedDst[1] - src[1];
        rect.set(rect.left, rect.top + difY, rect.right + difX, rect.bottom);
        difX = normalizedDst[2] - src[2];
        difY = normalizedDst[3] - src[3];
        rect.set(rect.left + difX, rect.top, rect.right, rect.bottom + difY);
        if (!viewBounds.contains(rect)) {
            rect.intersect(viewBounds);
        }
    }

    /**
     * Reads the LEFT_MIDDLE layout, so the handles must have been laid out at least once before
     * this is called.
     */
    private boolean hasRoomForSideHandles() {
        return cropRect.height() > controlRects.get(ControlPoint.LEFT_MIDDLE).height() * 3;
    }

    /**
     * Refreshes the view bounds and returns an existing rectangle to its start; when the rectangle
     * is null, ensureCropRect builds it on the next draw.
     */
    private void resetRectangleState() {
        viewBounds = new RectF(imageView.getViewBounds().left,
            imageView.getViewBounds().top,
            imageView.getViewBounds().right,
            imageView.getViewBounds().bottom);
        if (cropRect == null) {
            return;
        }
        cropRect.set(initialCropRect);
    }

    /**
     * The rectangle moves by the delta since the last point; the freehand path gets a quadratic
     * segment to the new point with its control point halfway between the two.
     */
    private void onTouchMove(float touchX, float touchY) {
        if (cropMode == CropMode.RECTANGLE) {
            moveOrResize(touchX - lastTouchPoint.x, touchY - lastTouchPoint.y);
        } else if (!pathSkipped && freehandPath != null) {
            freehandPath.quadTo((lastTouchPoint.x + touchX) / 2,
                        (lastTouchPoint.y + touchY) / 2, touchX, touchY);
        }
        // Updated in both modes, so after a skipped gesture the next delta still starts from the
        // finger's real position.
        lastTouchPoint.set(touchX, touchY);
    }

    private void bindResetListener(ImageCropPopupMenuLayoutBinding cropMenuBinding) {
        cropMenuBinding.cropReset.setOnClickListener(v -> {
            onResetClick(cropMenuBinding, v);
        });
    }

    private void bindCancelListener(ImageCropPopupMenuLayoutBinding cropMenuBinding) {
        cropMenuBinding.cropCancel.setOnClickListener(v -> {
            onCancelClick(v);
        });
    }

    private void bindConfirmListener(ImageCropPopupMenuLayoutBinding cropMenuBinding) {
        cropMenuBinding.cropConfirm.setOnClickListener(v -> {
            onConfirmClick(v);
        });
    }

    /**
     * Ends the session and redraws without the overlay; the rectangle and path stay until the next
     * startCrop clears them.
     */
    private void onCancelClick(View v) {
        menuPopup.dismiss();
        resetCropMode();
        imageView.invalidate();
    }

    /**
     * Returns the active mode to its starting shape, then greys out and disables the reset button
     * with the theme's disabled alpha until updateApplyButton enables it again.
     */
    private void onResetClick(ImageCropPopupMenuLayoutBinding cropMenuBinding, View v) {
        if (getCropMode() == CropMode.RECTANGLE) {
            cropRect.set(initialCropRect);
            imageView.invalidate();
        }
        if (getCropMode() == CropMode.FREEHAND) {
            freehandPath = new Path();
            imageView.invalidate();
        }
        cropMenuBinding.cropReset.setAlpha(CommonUtils.getThemeFloat(AppGlobalContext.getApplication(),
            android.R.attr.disabledAlpha));
        cropMenuBinding.cropReset.setEnabled(false);
    }

    /**
     * The popup is hidden before the crop runs; without a listener the crop is skipped and the
     * mode is left unchanged.
     */
    private void onConfirmClick(View v) {
        menuPopup.dismiss();
        if (getCallBackListener() == null) {
            Logger.logWarnWithTag("ImageCropView", "OnCallBackListener is invalid");
            return;
        }
        // The bitmap is produced before deliverCropResult validates the shape, and it may be null,
        // for example for a rectangle still equal to the view bounds.
        deliverCropResult(getCropBitmap());
    }

    /**
     * Only freehand gestures act on release: a skipped gesture clears its flag, and otherwise
     * closing the path joins its end back to its start.
     */
    private void onTouchUp() {
        if (cropMode != CropMode.FREEHAND) {
            return;
        }
        if (pathSkipped) {
            pathSkipped = false;
        } else {
            Optional.ofNullable(freehandPath).ifPresent(path -> path.close());
        }
    }

    /**
     * Sets activePoint to the first visible handle whose hit circle contains the point, or to
     * CENTER_AREA for a press inside the rectangle, or to null. The centres come from a HashMap,
     * so when circles overlap on a small rectangle, the handle chosen depends on iteration order.
     */
    private void selectControlPoint(float leftRelative, float topRelative) {
        if (cropRect == null) {
            activePoint = null;
            return;
        }
        activePoint = null;
        for (Map.Entry<ControlPoint, PointF> controlPointPointFEntry : controlCenters.entrySet()) {
            ControlPoint controlPoint = controlPointPointFEntry.getKey();
            PointF centerPoint = controlPointPointFEntry.getValue();

            if (!hasRoomForSideHandles() && (controlPoint.equals(ControlPoint.LEFT_MIDDLE)
                || controlPoint.equals(ControlPoint.RIGHT_MIDDLE))) {
                continue;
            }
            if (!hasRoomForTopHandles() && (controlPoint.equals(ControlPoint.MIDDLE_TOP)
                || controlPoint.equals(ControlPoint.MIDDLE_BOTTOM))) {
                continue;
            }
            PointF clickPoint = new PointF(leftRelative, topRelative);
            PointF centerPointF = new PointF(centerPoint.x, centerPoint.y);
            // The radius is divided by the page scale because the centres are in overlay units;
            // for example, a 30-pixel radius at a scale of 2 becomes 15.
            if (GraphicCalculateUtils.isInCircle(clickPoint, centerPointF,
                    controlRadius / imageView.getPageScale()) ) {
                activePoint = controlPoint;
                break;
            }
        }
        if (activePoint == null && cropRect.contains(leftRelative, topRelative)) {
            activePoint = ControlPoint.CENTER_AREA;
        }
    }

    /**
     * Compares the starting rectangle in screen pixels with twice the handle bitmap minus twice
     * the padding. For example, with a 40-pixel handle and 4 pixels of padding, anything narrower
     * or shorter than 72 pixels shows a toast and ends the session.
     */
    private boolean checkMinSize() {
        int strokeWidth = this.context.getResources()
            .getDimensionPixelOffset(R.dimen.image_control_point_padding);
        float scale = imageView.getPageScale();
        float viewWidth1 = initialCropRect.width() * scale;
        int minWidth = cornerBitmap.getWidth() * 2;
        float controlPointPadding = strokeWidth * 2;
        if (viewWidth1 < minWidth - controlPointPadding
            || initialCropRect.height() * scale < cornerBitmap.getHeight() * 2
            - controlPointPadding) {
            ToastUtils.showShortText(this.context,
                this.context.getResources()
                    .getString(com.huawei.hinote.edit.R.string.hinote_image_crop_size_warning));
            resetCropMode();
            return false;
        }
        return true;
    }

    /**
     * Reads the MIDDLE_TOP layout, so the handles must have been laid out before this is called;
     * the threshold is three handle widths.
     */
    private boolean hasRoomForTopHandles() {
        return cropRect.width() > controlRects.get(ControlPoint.MIDDLE_TOP).width() * 3;
    }

    /**
     * Rasterises the eight handle drawables once per handler; cornerBitmap is taken from LEFT_TOP
     * right after it is added.
     */
    private void initControlPoint2BitMapMap(Context context) {
        controlBitmaps.put(ControlPoint.LEFT_TOP,
            drawableToBitmap(context.getDrawable(R.drawable.ic_control_left_up)));
        cornerBitmap = controlBitmaps.get(ControlPoint.LEFT_TOP);
        controlBitmaps.put(ControlPoint.LEFT_MIDDLE,
            drawableToBitmap(context.getDrawable(R.drawable.ic_control_left_middle)));
        controlBitmaps.put(ControlPoint.LEFT_BOTTOM,
            drawableToBitmap(context.getDrawable(R.drawable.ic_control_left_bottom)));
        controlBitmaps.put(ControlPoint.RIGHT_TOP,
            drawableToBitmap(context.getDrawable(R.drawable.ic_control_right_up)));
        controlBitmaps.put(ControlPoint.RIGHT_MIDDLE,
            drawableToBitmap(context.getDrawable(R.drawable.ic_control_right_middle)));
        controlBitmaps.put(ControlPoint.RIGHT_BOTTOM,
            drawableToBitmap(context.getDrawable(R.drawable.ic_control_right_down)));
        controlBitmaps.put(ControlPoint.MIDDLE_TOP,
            drawableToBitmap(context.getDrawable(R.drawable.ic_control_middle_up)));
        controlBitmaps.put(ControlPoint.MIDDLE_BOTTOM,
            drawableToBitmap(context.getDrawable(R.drawable.ic_control_middle_down)));
    }

    /**
     * E-ink screens get a different menu background.
     */
    private void setupMenuBackground(ImageCropPopupMenuLayoutBinding cropMenuBinding) {
        View contentView = cropMenuBinding.cropMenuContainer;
        if (ScreenUtils.isEInkMode()) {
            contentView.setBackgroundResource(R.drawable.popup_image_menu_bg_hmw);
        } else {
            contentView.setBackgroundResource(R.drawable.popup_image_menu_bg);
        }
    }

    /**
     * Builds the popup only once; measuring the content with UNSPECIFIED gives the popup helper a
     * size to work with before the first show.
     */
    private void ensurePopupMenu() {
        if (menuPopup != null) {
            return;
        }
        menuPopup = new PopupWindow(context);
        ImageCropPopupMenuLayoutBinding cropMenuBinding = ImageCropPopupMenuLayoutBinding
                .inflate(LayoutInflater.from(context), null, false);
        View cropMenuView = cropMenuBinding.getRoot();
        setupMenuBackground(cropMenuBinding);
        applyButton = cropMenuBinding.cropReset;
        menuPopup.setContentView(cropMenuView);
        // Outside touches do not dismiss the popup, so dragging on the image leaves the menu in
        // place.
        menuPopup.setOutsideTouchable(false);
        menuPopup.setBackgroundDrawable(null);
        menuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        bindResetListener(cropMenuBinding);
        bindCancelListener(cropMenuBinding);
        bindConfirmListener(cropMenuBinding);
    }

    private void showPopupMenu() {
        RectF anchorRect = new RectF();
        RectF rotatedRect = new RectF();
        // fall back to the whole view when there is no usable crop area yet
        if (cropRect != null && (cropRect.width() != 0 || cropRect.height() != 0)) {
            anchorRect.set(cropRect);
        } else {
            anchorRect.set(viewBounds);
        }
        // The anchor is the rotated bounding box of the crop area, because the popup is placed in
        // screen space while cropRect is unrotated.
        rotateMatrix.mapRect(rotatedRect, anchorRect);
        popupShowHelper.showCropPopupWindow(menuPopup, imageView, rotatedRect, popupOffset);
    }

    /**
     * Runs on every overlay draw, so the popup follows the rectangle or outline as it changes.
     */
    private void updatePopupMenu() {
        ensurePopupMenu();
        showPopupMenu();
    }

    /**
     * Hides the popup only if it exists and is showing, so it can be called at any time.
     */
    private void dismissPopup() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * Refreshes the view bounds and empties an existing path in place; a null path is left for
     * drawCropOverlay to create.
     */
    private void resetFreehandState() {
        viewBounds = new RectF(imageView.getViewBounds().left,
            imageView.getViewBounds().top,
            imageView.getViewBounds().right,
            imageView.getViewBounds().bottom);
        if (freehandPath == null) {
            return;
        }
        freehandPath.reset();
    }

    /**
     * Clearing both makes ensureCropRect rebuild the rectangle from the new view on the next
     * rectangle draw.
     */
    private void resetRects() {
        initialCropRect = null;
        cropRect = null;
    }

    private void resetCropMode() {
        cropMode = CropMode.NONE;
    }

    /**
     * Clamps negative raw coordinates to zero, inverse-rotates the touch, then clamps it into
     * viewBounds. For example, with bounds from 0 to 200, a mapped x of 230 becomes 200, so an
     * edge can still reach the border when the finger goes past it.
     */
    private PointF getClampedTouchPoint(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        touchX = Math.max(touchX, 0);
        touchY = Math.max(touchY, 0);
        float[] mappedPoint = mapPointToView(touchX, touchY);
        touchX = mappedPoint[0];
        touchY = mappedPoint[1];
        if (!viewBounds.contains(touchX, touchY)) {
            touchX = MathUtils.clamp(touchX, viewBounds.left, viewBounds.right);
            touchY = MathUtils.clamp(touchY, viewBounds.top, viewBounds.bottom);
        }
        return new PointF(touchX, touchY);
    }

    /**
     * Enables the reset button once the rectangle is narrower or shorter than its start, for
     * example 300x150 against 300x200; it never disables it, and a null rectangle, as in freehand
     * mode, leaves it alone.
     */
    private void updateApplyButton() {
        if (applyButton == null || cropRect == null) {
            return;
        }
        // If there is no starting rectangle, the view bounds are used as the reference size.
        float initialHeight = initialCropRect != null ? initialCropRect.height() :
            (viewBounds != null ? viewBounds.height() : 0f);
        float initialWidth = initialCropRect != null ? initialCropRect.width() :
            (viewBounds != null ? viewBounds.width() : 0f);
        if (cropRect.width() >= initialWidth && cropRect.height() >= initialHeight) {
            return;
        }
        applyButton.setAlpha(1.0f);
        applyButton.setEnabled(true);
    }

    /**
     * Works out the crop area in rotated view space and passes it, with the bitmap and the
     * rotation truncated to whole degrees, to the listener. An unusable rectangle or an empty path
     * ends the session without a callback.
     */
    private void deliverCropResult(Bitmap croppedBitmap) {
        RectF croppedRectF = new RectF();
        if (getCropMode() == CropMode.RECTANGLE) {
            if (cropRect == null || cropRect.width() <= 0 || cropRect.height() <= 0) {
                Logger.logWarnWithTag("ImageCropView",
                    "mCurrentNotRotationRectF is invalid");
                resetCropMode();
                return;
            }
            croppedRectF.set(cropRect);
            // The box is rotated about its centre only, so it keeps its unrotated size and is not
            // the bounding box of the rotated shape.
            rotateRectAroundCenter(croppedRectF);

        } else if(freehandPath == null || freehandPath.isEmpty()) {
            Logger.logWarnWithTag("ImageCropView","mCurrentPath is invalid");
            resetCropMode();
            return;
        } else {
            freehandPath.computeBounds(croppedRectF, false);
            rotateRectAroundCenter(croppedRectF);
        }
        // The mode is set to NONE before the callback, so the listener sees the session as already
        // over.
        resetCropMode();
        CommonEffectImageView.OnCallBackListener callbackListener = getCallBackListener();
        if (callbackListener != null) {
            callbackListener.refreshContentView(croppedBitmap,
                croppedRectF,
                (int) imageView.getRotateDeg());
        }
    }

    /**
     * Resets the per-session geometry for a new bitmap. The order matters: the rectangles are
     * cleared, the bounds and page are refreshed, and the rotation is rebuilt before the page
     * polygon is mapped through its inverse.
     */
    private void setSourceBitmap(Bitmap sourceBitmap) {
        resetRects();
        this.sourceBitmap = sourceBitmap;
        viewBounds = new RectF(imageView.getViewBounds().left,
            imageView.getViewBounds().top,
            imageView.getViewBounds().right,
            imageView.getViewBounds().bottom);
        pageRect = imageView.getPageRealSizeRectF();

        Matrix base = new Matrix();
        base.set(getBaseMatrix());
        base.setValues(matrixValues);

        // The rotation matches the canvas rotation in drawCropOverlay, so overlay coordinates and
        // screen coordinates differ only by this matrix.
        rotateMatrix = new Matrix();
        rotateMatrix.postRotate(imageView.getRotateDeg(),
            imageView.getViewBounds().centerX(),
            imageView.getViewBounds().centerY());
        inverseRotateMatrix.reset();
        rotateMatrix.invert(inverseRotateMatrix);
        inverseRotateMatrix.mapRect(mappedPageRect, pageRect);
        // The page is grown by one pixel on each side so that corners lying exactly on the page
        // edge still count as inside in the polygon test.
        float[] pageCornerPoints = new float[]{pageRect.left - 1, pageRect.top - 1,
                pageRect.right + 1, pageRect.top - 1, pageRect.right + 1, pageRect.bottom + 1,
                pageRect.left - 1, pageRect.bottom + 1};
        pageBoundsPoints = pageCornerPoints.clone();
        inverseRotateMatrix.mapPoints(pageBoundsPoints, pageCornerPoints);
    }

    /**
     * Returns false in NONE mode so other handlers get the touch. Otherwise it clamps and maps the
     * touch, dispatches by action, redraws, and consumes every event, including actions it does
     * not handle.
     */
    public boolean handleTouchEvent(@NonNull MotionEvent event) {
        if (cropMode == CropMode.NONE) {
            return false;
        }
        PointF touchPoint = getClampedTouchPoint(event);
        float normalizedX = touchPoint.x;
        float normalizedY = touchPoint.y;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                EditContext.fromView(imageView).setPreempting(true, true);
                onTouchDown(normalizedX, normalizedY);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(normalizedX, normalizedY);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                // Reset is re-enabled only at the end of a gesture, not during each move.
                updateApplyButton();
                break;
            default:
                Logger.logDebugFormatted("ImageCropView", "onTouchEvent other");
                break;
        }
        imageView.invalidate();
        return true;
    }

    /**
     * Reports whether the crop popup exists and is visible, logging the answer at debug level.
     */
    public boolean isPopupShowing() {
        if (menuPopup != null && menuPopup.isShowing()) {
            Logger.logDebugFormatted("ImageCropView", "isImageCropActionPopWinShowing true");
            return true;
        }
        Logger.logDebugFormatted("ImageCropView", "isImageCropActionPopWinShowing false");
        return false;
    }

    /**
     * Losing window focus ends the session and hides the popup; gaining focus does nothing.
     */
    public void onWindowFocusChange(boolean hasFocus) {
        if (!hasFocus) {
            resetAndDismiss();
        }
    }

    /**
     * Ends the session and hides the popup but keeps the rectangle and path; the next startCrop
     * clears them.
     */
    public void resetAndDismiss() {
        resetCropMode();
        dismissPopup();
    }

    public CropMode getCropMode() {
        return cropMode;
    }

    /**
     * Applies a new crop mode and prepares the corresponding helpers.
     *
     * @param targetMode     CropMode target mode.
     * @param sourceBitmap   Bitmap source bitmap to crop.
     * @param imgMatrix      Matrix transform matrix for rendering.
     */
    public void startCrop(@NonNull CropMode targetMode,
                          @NonNull Bitmap sourceBitmap,
                          @NonNull Matrix imgMatrix) {
        baseMatrix.set(imgMatrix);
        setSourceBitmap(sourceBitmap);
        cropMode = targetMode;
        // Entering freehand mode puts the rectangle back to its start and clears any earlier path,
        // and entering rectangle mode clears the path. Each mode starts clean when switching.
        if (cropMode == CropMode.FREEHAND) {
            resetRectangleState();
        }
        resetFreehandState();
        imageView.invalidate();
    }

    /**
     * Draws nothing in NONE mode. In rectangle mode it first builds the rectangle if needed, and
     * it returns early, without showing the popup, when the view has no size or the start is too
     * small.
     */
    public void drawCropOverlay(@NonNull Canvas canvas) {
        if (cropMode == CropMode.NONE) {
            return;
        }

        canvas.save();
        if (cropMode == CropMode.RECTANGLE) {
            if (getViewWidth() <= 0 || getViewHeight() <= 0 || !ensureCropRect()) {
                return;
            }
            // Everything after this is drawn in unrotated overlay coordinates, and the canvas
            // rotation lines it up with the rotated image.
            canvas.rotate(imageView.getRotateDeg(),
                imageView.getViewBounds().centerX(), imageView.getViewBounds().centerY());
            drawRectMask(canvas);
            drawControlPoints(canvas);
        } else if (cropMode == CropMode.FREEHAND) {
            // On the first freehand draw the path is created empty and cropRect covers the whole
            // view; later draws set cropRect to the path's exact bounds.
            if (freehandPath == null) {
                freehandPath = new Path();
                cropRect = new RectF();
                cropRect.set(viewBounds);
            } else {
                cropRect = new RectF();
                freehandPath.computeBounds(cropRect,  true);
            }
            canvas.rotate(imageView.getRotateDeg(),
                imageView.getViewBounds().centerX(), imageView.getViewBounds().centerY());
            Path transformedPath = new Path(freehandPath);
            float scale = imageView.getPageScale();
            // Stroke and dash sizes are divided by the page scale to keep a constant on-screen
            // look; at a scale of 2 the stroke is 2 and each dash 12.
            strokePaint.setStrokeWidth(4 / scale);
            float dashWidth = 24 / scale;
            DashPathEffect pathEffect = new DashPathEffect(new float[]{dashWidth, dashWidth}, 0);
            strokePaint.setPathEffect(pathEffect);
            canvas.drawPath(transformedPath, strokePaint);
            // The outside mask is drawn only after the user has drawn something; before that only
            // the empty dashed outline is drawn.
            if (!freehandPath.isEmpty()) {
                drawOutsideMask(canvas, transformedPath);
            }
        } else {
            Logger.logDebugFormatted("ImageCropView", "do nothing");
        }
        updatePopupMenu();
    }

    /**
     * 退出编辑时结束进行中的裁剪
     *
     * @param flag 是否可编辑
     */
    @Override
    public void onEditModeChanged(boolean flag) {
        // Leaving edit mode ends the session and hides the popup; entering edit mode changes
        // nothing here.
        if (!flag) {
            resetAndDismiss();
        }
    }
}
