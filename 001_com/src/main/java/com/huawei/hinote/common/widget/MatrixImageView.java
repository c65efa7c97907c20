/*
 * Lets the user drag and pinch-zoom a bitmap inside the view by building its image matrix by hand.
 * setImageBitmap posts initBaseMatrix, which scales the bitmap up to cover the view when it is
 * smaller (or by a density ratio otherwise) and centres it, recording the result in baseRect and
 * imageRect. onTouchEvent then dispatches each gesture step. One finger pans within clamps; a
 * second finger switches to pinch mode, where scale is applied about the view centre and bounded
 * between the cover scale and maxScale. imageRect tracks where the image lies on screen and
 * supportMatrix holds the full transform. Both are moved together, and each change ends with
 * setImageMatrix and the OnMatrixChangeListener, if one is set.
 */
package com.huawei.hinote.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;

/**
 * MatrixImageView.
 */
public class MatrixImageView extends RoundImageView {
    private static final String TAG = "MatrixImageView";

    /**
     * Init op type.
     */
    private static final int OP_TYPE_INIT = -1;

    /**
     * Single drag op.
     */
    private static final int OP_TYPE_SINGLE_DRAG = 0;

    /**
     * Two pointer scale op.
     */
    private static final int OP_TYPE_TWO_POINTER_SCALE = 1;

    /**
     * DIGITS.
     */
    private static final int DIGITS = 6;

    /**
     * RoundImageView operate type.
     */
    private int operationType = OP_TYPE_INIT;

    /**
     * The matrix saves the initial solidified condition.
     */
    private Matrix savedMatrix = new Matrix();

    /**
     * The final matrix.
     */
    private Matrix supportMatrix = new Matrix();

    /**
     * Save the last point pressed when dragging.
     */
    private PointF startPoint = new PointF(0, 0);

    /**
     * Last The coordinate point of the dragged ImageView.
     */
    private PointF lastPoint = new PointF(0, 0);

    /**
     * Scale.
     */
    private float currentScale = 1f;

    /**
     * New scale.
     */
    private float pendingScale = 0f;

    /**
     * Save the distance between two fingers when zooming.
     */
    private float startDistance = 0f;

    /**
     * ImageView width.
     */
    private int viewWidth;

    /**
     * ImageView height.
     */
    private int viewHeight;

    /**
     * The completed mapping is initially the screen center.
     */
    private RectF baseRect = new RectF();

    /**
     * Real-time mapping from matrix acquisition.
     */
    private RectF imageRect = new RectF();

    /**
     * Is the maximum magnification ratio 3
     */
    private float maxScale = 3f;

    /**
     * Matrix change listener.
     */
    private OnMatrixChangeListener matrixChangeListener;

    public MatrixImageView(@NonNull Context context) {
        super(context);
    }

    public MatrixImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MatrixImageView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("AccessOverride")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cached size is updated when either width or height changes.
        if (viewWidth != getMeasuredWidth() || viewHeight != getMeasuredHeight()) {
            // viewWidth and viewHeight feed the drag clamps, the minimum scale and the zoom focus
            // point; until the first measure both are 0.
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
        }
    }

    private void handleActionDown(MotionEvent motionEvent) {
        Logger.logDebugFormatted(TAG, "ACTION_DOWN");
        savedMatrix.set(getImageMatrix());
        startPoint.set(motionEvent.getX(), motionEvent.getY());
        // lastPoint starts at the press, so the first move's delta is measured from where the
        // finger went down.
        lastPoint.set(startPoint);
        operationType = OP_TYPE_SINGLE_DRAG;
    }

    private void handleActionMove(MotionEvent motionEvent) {
        Logger.logDebugFormatted(TAG, "ACTION_MOVE");
        if (operationType == OP_TYPE_SINGLE_DRAG) {
            Logger.logDebugFormatted(TAG, "ACTION_MOVE..OP_TYPE_SINGLE_DRAG");
            // Deltas are taken from the previous move event rather than the press, so each step
            // translates incrementally.
            float tx = motionEvent.getX() - lastPoint.x;
            float ty = motionEvent.getY() - lastPoint.y;
            // Clamps the horizontal step. If the left edge would reach or pass 0 (tx >= -left), tx
            // is cut so the left edge lands at 0; else if the right edge would reach or pass
            // viewWidth, tx places it exactly at viewWidth. E.g. with left -50, right 1050 and
            // viewWidth 1000, tx 80 becomes 50 and tx -80 becomes -50.
            if (tx >= -imageRect.left) {
                tx = -imageRect.left;
            } else if (tx <= viewWidth - imageRect.right) {
                tx = toBigDecimal(viewWidth).subtract(toBigDecimal(imageRect.right)).floatValue();
            }
            // The vertical step follows the same rule with top, bottom and viewHeight.
            if (imageRect.top + ty >= 0) {
                ty = -imageRect.top;
            } else if (ty <= viewHeight - imageRect.bottom) {
                ty = toBigDecimal(viewHeight).subtract(toBigDecimal(imageRect.bottom)).floatValue();
            }
            // imageRect and supportMatrix move by the same amount, so the tracked rectangle keeps
            // matching what is drawn.
            imageRect.offset(tx, ty);
            supportMatrix.postTranslate(tx, ty);
            lastPoint.set(motionEvent.getX(), motionEvent.getY());
            if (matrixChangeListener != null) {
                matrixChangeListener.onMatrixChanged(supportMatrix);
            }
        } else if (operationType == OP_TYPE_TWO_POINTER_SCALE) {
            Logger.logDebugFormatted(TAG, "ACTION_MOVE..OP_TYPE_TWO_POINTER_SCALE");
            // A zero start distance, with both pointers on the same spot, would make the ratio
            // below divide by zero, so such a pinch is ignored.
            if (startDistance <= 0) {
                return;
            }
            float scale = calculateDistance(motionEvent);
            // deltaScale is the total zoom of this pinch relative to its start, not a per-event
            // step.
            float deltaScale = scale / startDistance;
            // basic scale value
            final float minScale = computeMinScale(viewWidth, viewHeight, baseRect.width(),
                    baseRect.height());
            // Clamps the overall scale currentScale * deltaScale to [minScale, maxScale]; e.g.
            // with currentScale 2 and maxScale 3, a pinch ratio of 2 becomes 1.5, so the result is
            // exactly 3.
            if (deltaScale * currentScale < minScale) {
                deltaScale = minScale / currentScale;
            } else if (deltaScale * currentScale > maxScale) {
                deltaScale = maxScale / currentScale;
            }
            applyScale(deltaScale);
            if (matrixChangeListener != null) {
                matrixChangeListener.onMatrixChanged(supportMatrix);
            }
        } else {
            Logger.logDebugFormatted(TAG, "ACTION_MOVE default");
        }
    }

    private void handlePointerDown(MotionEvent motionEvent) {
        Logger.logDebugFormatted(TAG, "ACTION_POINTER_DOWN");
        savedMatrix.set(supportMatrix);
        // startDistance is the finger spacing when the second finger lands; later moves compare
        // against it.
        startDistance = calculateDistance(motionEvent);
        operationType = OP_TYPE_TWO_POINTER_SCALE;
    }

    private void handlePointerUp() {
        Logger.logDebugFormatted(TAG, "ACTION_POINTER_UP");
        // Lifting either finger ends the gesture mode, so a remaining finger does not pan until a
        // fresh ACTION_DOWN.
        operationType = OP_TYPE_INIT;
        if (pendingScale != 0) {
            // Commits the pinch by folding its total ratio into currentScale and clearing it, so
            // the next pinch starts fresh; e.g. currentScale 1.5 with pendingScale 2 gives 3.
            currentScale *= pendingScale;
            pendingScale = 0f;
        }
    }

    private BigDecimal toBigDecimal(float value) {
        // new BigDecimal(float) holds the float's exact binary value; rounding half-up to six
        // places trims that noise before the arithmetic.
        return new BigDecimal(value).setScale(DIGITS, RoundingMode.HALF_UP);
    }

    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        // Only a ViewGroup parent can be asked to stop intercepting; any other parent, or none, is
        // skipped.
        Optional.ofNullable(getParent())
                .filter(ViewGroup.class::isInstance)
                .map(ViewGroup.class::cast)
                .ifPresent(vp -> vp.requestDisallowInterceptTouchEvent(disallowIntercept));
    }

    @SuppressWarnings("AccessOverride")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking over the gesture while the image is dragged or
                // zoomed; lifting a finger hands interception back.
                requestParentDisallowIntercept(true);
                handleActionDown(motionEvent);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handlePointerDown(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(motionEvent);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                requestParentDisallowIntercept(false);
                handlePointerUp();
                break;
            case MotionEvent.ACTION_UP:
                requestParentDisallowIntercept(false);
                handlePointerUp();
                break;
            default:
                break;
        }
        // Each event, including unhandled ones, reapplies supportMatrix, and returning true keeps
        // this view receiving the rest of the gesture.
        setImageMatrix(supportMatrix);
        return true;
    }

    private float computeMinScale(float viewWidth, float viewHeight, float drawableWidth, float drawableHeight) {
        float scale = 1f;
        // A zero view height or bitmap side would divide by zero below, so the scale defaults to
        // 1.
        if (viewHeight == 0 || drawableWidth == 0 || drawableHeight == 0) {
            return scale;
        }
        // The int passed to divide is a rounding mode, and the quotient keeps the dividend's six
        // decimal places.
        BigDecimal widthScale = toBigDecimal(viewWidth).divide(new BigDecimal(drawableWidth), 4);
        BigDecimal heightScale = toBigDecimal(viewHeight).divide(new BigDecimal(drawableHeight), 4);
        float drawableViewScaling = toBigDecimal(drawableWidth).divide(new BigDecimal(drawableHeight), 4).floatValue();
        float viewScaling = toBigDecimal(viewWidth).divide(new BigDecimal(viewHeight), 4).floatValue();
        // Returns the scale at which the drawable covers the view: a relatively wider drawable is
        // fitted by height, otherwise by width. E.g. a drawable of 800x800 (ratio 1) in a
        // 1000x2000 view (ratio 0.5) gives 2000/800 = 2.5, making it 2000x2000.
        if (drawableViewScaling > viewScaling) {
            scale = heightScale.floatValue();
        } else {
            scale = widthScale.floatValue();
        }
        return scale;
    }

    private float toRealScale(float deltaScale) {
        // pendingScale holds the pinch ratio already applied by the previous move, so dividing
        // leaves only the extra step; e.g. with 1.2 applied and 1.5 now, the step is 1.25, since
        // 1.2 * 1.25 = 1.5.
        if (pendingScale != 0) {
            deltaScale = toBigDecimal(deltaScale).divide(new BigDecimal(pendingScale), 4).floatValue();
        }
        return deltaScale;
    }

    private float calculateDistance(MotionEvent motionEvent) {
        // Reads pointer indices 0 and 1, so the event must carry at least two pointers; it is only
        // called on pointer down and in pinch mode.
        float xss = motionEvent.getX(0) - motionEvent.getX(1);
        float yss = motionEvent.getY(0) - motionEvent.getY(1);
        return new BigDecimal(Math.sqrt(xss * xss + yss * yss)).setScale(DIGITS, RoundingMode.HALF_UP).floatValue();
    }

    private void onBitmapReady(Bitmap bitmap) {
        // A null bitmap leaves the current matrix and rectangles untouched.
        if (bitmap != null) {
            initBaseMatrix(bitmap);
        }
    }

    private void constrainTranslation(float viewWidth, float viewHeight) {
        BigDecimal xTrans = toBigDecimal(0);
        // After a scale, pulls back an edge that leaves a gap. A left edge inside the view shifts
        // left to 0; otherwise a right edge inside the view shifts right to viewWidth. Vertical
        // works the same way, and only one edge per axis is corrected.
        if (imageRect.left > 0) {
            xTrans = toBigDecimal(0).subtract(new BigDecimal(imageRect.left));
        } else if (imageRect.right < viewWidth) {
            xTrans = toBigDecimal(viewWidth).subtract(new BigDecimal(imageRect.right));
        }
        BigDecimal yTrans = toBigDecimal(0);
        if (imageRect.top > 0) {
            yTrans = toBigDecimal(0).subtract(new BigDecimal(imageRect.top));
        } else if (imageRect.bottom < viewHeight) {
            yTrans = toBigDecimal(viewHeight).subtract(new BigDecimal(imageRect.bottom));
        }
        float dx = xTrans.floatValue();
        float dy = yTrans.floatValue();
        imageRect.offset(dx, dy);
        supportMatrix.postTranslate(dx, dy);
    }

    private void updateRectForScale(PointF focusPoint, float scale) {
        // Scales each edge's distance from the focus point: left' = fx - (fx - left) * s and
        // right' = fx + (right - fx) * s. E.g. fx 500, left 100, right 900 and s 2 give left -300
        // and right 1300.
        BigDecimal newLeft = toBigDecimal(focusPoint.x).subtract(new BigDecimal(imageRect.left)).multiply(new BigDecimal(scale));
        float left = toBigDecimal(focusPoint.x).subtract(newLeft).floatValue();

        BigDecimal newTop = toBigDecimal(focusPoint.y).subtract(new BigDecimal(imageRect.top)).multiply(new BigDecimal(scale));
        float top = toBigDecimal(focusPoint.y).subtract(newTop).floatValue();

        BigDecimal newRight = toBigDecimal(imageRect.right).subtract(new BigDecimal(focusPoint.x)).multiply(new BigDecimal(scale));
        float right = toBigDecimal(focusPoint.x).add(newRight).floatValue();

        BigDecimal newBottom = toBigDecimal(imageRect.bottom).subtract(new BigDecimal(focusPoint.y)).multiply(new BigDecimal(scale));
        float bottom = toBigDecimal(focusPoint.y).add(newBottom).floatValue();

        imageRect.set(left, top, right, bottom);
    }

    private void applyScale(float deltaScale) {
        float viewWidth = this.viewWidth;
        float viewHeight = this.viewHeight;
        // Zoom is centred on the view, not on the midpoint of the fingers.
        PointF focusPoint = new PointF(viewWidth / 2f, viewHeight / 2f);
        // toRealScale must read the previous pendingScale before the next line overwrites it;
        // swapping the two lines would make every step 1.
        float realScale = toRealScale(deltaScale);
        pendingScale = deltaScale;
        updateRectForScale(focusPoint, realScale);
        // The rectangle and the matrix get the same scale about the same point, then the same
        // corrective translation, which keeps them in step.
        supportMatrix.postScale(realScale, realScale, focusPoint.x, focusPoint.y);
        constrainTranslation(viewWidth, viewHeight);
    }

    private void initBaseMatrix(Bitmap bitmap) {
        // Starts from the view's current image matrix, so any transform already on it is kept
        // under the added scale and centring.
        supportMatrix.set(getImageMatrix());
        float drawableWidth = bitmap.getWidth();
        float drawableHeight = bitmap.getHeight();

        float baseScale = 1f;

        // Enlarges when the bitmap is smaller than the view in either dimension; e.g. a 500x500
        // bitmap in a 1000x2000 view gets scale 4, becoming 2000x2000, with baseRect (-500, 0,
        // 1500, 2000).
        if (drawableWidth < viewWidth || drawableHeight < viewHeight) {
            // basic scale value
            baseScale = computeMinScale(viewWidth, viewHeight, drawableWidth, drawableHeight);
            drawableWidth *= baseScale;
            drawableHeight *= baseScale;
            supportMatrix.postScale(baseScale, baseScale, 0f, 0f);
        } else {
            int oriDensity = CommonUtils.getDisplayDensity();
            // Reads the persist.sys.dpi property with the display density as default; only a
            // larger value enlarges the bitmap, by the ratio of the two.
            int realDensity = SystemPropertiesEx.getInt("persist.sys.dpi", oriDensity);
            if (realDensity > oriDensity && oriDensity != 0) {
                // E.g. a property of 480 over a density of 320 scales by 1.5; a zero density is
                // skipped so the ratio never divides by zero.
                float zoomScale = (float) realDensity / oriDensity;
                drawableWidth *= zoomScale;
                drawableHeight *= zoomScale;
                supportMatrix.postScale(zoomScale, zoomScale, 0f, 0f);
            }
        }

        // Centres the fitted size. In the enlarging branch this uses the enlarged bitmap size.
        baseRect.set((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f,
                (viewWidth + drawableWidth) / 2f, (viewHeight + drawableHeight) / 2f);
        imageRect.set(baseRect);
        // The translation is posted after the scale, so it moves the already scaled image to
        // baseRect's top-left.
        supportMatrix.postTranslate(baseRect.left, baseRect.top);
        setImageMatrix(supportMatrix);
        if (matrixChangeListener != null) {
            matrixChangeListener.onMatrixChanged(supportMatrix);
        }
    }

    /**
     * OnMatrixChangeListener.
     */
    public interface OnMatrixChangeListener {
        /**
         * onMatrixChanged.
         *
         * @param matrix matrix
         */
        void onMatrixChanged(Matrix matrix);
    }

    /**
     * setMatrixChangeListener.
     *
     * @param matrixChangeListener matrixChangeListener
     */
    public void setMatrixChangeListener(OnMatrixChangeListener matrixChangeListener) {
        this.matrixChangeListener = matrixChangeListener;
    }

    @SuppressWarnings("AccessOverride")
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // post defers setup to a later pass of the main loop, so initBaseMatrix uses viewWidth and
        // viewHeight as they stand when it runs, not at call time.
        post(() -> onBitmapReady(bitmap));
    }

    /**
     * Moves the image back within the view bounds and notifies the listener.
     */
    public void keepInBounds() {
        // Without a listener the method returns before touching the matrix, so nothing is moved.
        if (matrixChangeListener == null) {
            return;
        }
        float tx = 0;
        // With tx starting at 0, this tests the image itself. A left edge at or right of 0 is
        // pulled to 0; else a right edge at or left of viewWidth is pushed to viewWidth. E.g. left
        // 30 gives tx -30, and left -100 with right 900 in a 1000-wide view gives tx 100.
        if (tx >= -imageRect.left) {
            tx = -imageRect.left;
        } else if (tx <= viewWidth - imageRect.right) {
            tx = toBigDecimal(viewWidth).subtract(toBigDecimal(imageRect.right)).floatValue();
        }
        float ty = 0;
        // Vertical works the same way with top, bottom and viewHeight.
        if (imageRect.top + ty >= 0) {
            ty = -imageRect.top;
        } else if (ty <= viewHeight - imageRect.bottom) {
            ty = toBigDecimal(viewHeight).subtract(toBigDecimal(imageRect.bottom)).floatValue();
        }
        imageRect.offset(tx, ty);
        supportMatrix.postTranslate(tx, ty);
        setImageMatrix(supportMatrix);
        matrixChangeListener.onMatrixChanged(supportMatrix);
    }
}
