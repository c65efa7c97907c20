/*
 * Draws a short-lived laser-pointer trace: either a glowing dot at the touch point, or strokes
 * that fade out after the touch ends. Each event first goes to a WritingStateDeterminer, and its
 * latest decision, reported through onDecisionResult, decides in dispatchTouchEvent whether the
 * event reaches onTouchEvent. Strokes are drawn once per outer blur filter, with radii 5 to 40,
 * then once in white without blur. Widths, blur radii and the dot radius are divided by the edit
 * scale unless scaling is locked. Delayed main-thread messages lower the shared alpha until the
 * drawing is cleared.
 */
package com.huawei.hinote.edit.view.content;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.base.utils.SystemMouseUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.enums.edit.LaserHandwritingType;
import com.huawei.hinote.edit.EditContext;

import java.util.ArrayList;
import java.util.List;

public class LaserPenView extends View implements WritingStateDeterminer.DecisionResultListener {
    /**
     * Finished strokes; a stroke moves here from currentPath when the next ACTION_DOWN begins, and
     * all are cleared together.
     */
    private final List<LaserPath> paths = new ArrayList<>();

    private WritingStateDeterminer writingDeterminer;

    /**
     * Latest decision from the determiner: 3 keeps the event, 1 sends it through the View's normal
     * dispatch to onTouchEvent, and anything else declines it.
     */
    private int touchType;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL in dot mode; drawDot clears
     * everything once it is false.
     */
    private boolean drawing;

    private float touchX;

    private float touchY;

    private LaserPath currentPath;

    private float lastX;

    private float lastY;

    private Paint circlePaint;

    private BlurMaskFilter[] circleFilters;

    /**
     * Applied to every stroke at draw time, so one fade dims all strokes together.
     */
    private int alpha = 250;

    private float circleRadius = 5f;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // update alpha
                setAlphaValue(msg.arg1);
            }
        }
    };

    public LaserPenView(Context context) {
        this(context, null);
    }

    public LaserPenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaserPenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDeterminer();
    }

    /**
     * Drops pending fade steps, so an earlier fade cannot dim or clear a stroke that starts now.
     */
    private void cancelFade() {
        handler.removeMessages(1);
    }

    private void clearPaths() {
        paths.clear();
        currentPath = null;
    }

    /**
     * Once the touch has ended, the stored paths are cleared instead of drawing a dot. Drawing
     * also waits until initDotPaint has run on an ACTION_DOWN.
     */
    private void drawDot(Canvas canvas) {
        if (!drawing) {
            clearDrawing();
            return;
        }
        if (circlePaint == null || circleFilters == null) {
            return;
        }
        int color = EditContext.from(this).getEditSpManager().getToolBarLaserSp().getLaserColor();
        circlePaint.setColor(color);
        for (BlurMaskFilter item : circleFilters) {
            circlePaint.setMaskFilter(item);
            canvas.drawCircle(touchX, touchY, circleRadius, circlePaint);
        }
    }

    private void drawPaths(Canvas canvas) {
        paths.forEach(path -> drawStrokePath(canvas, path));
        LaserPath temporary = currentPath;

        if (temporary != null) {
            drawPath(canvas, temporary);
        }
    }

    /**
     * Each stroke keeps a paint and filters fixed at the scale in effect when it starts; scale 2
     * gives a 4 px stroke and blur radii 2.5 to 20.
     */
    private LaserPath getInitLaserPath() {
        boolean noScale = EditContext.from(this).isScaleLocked();
        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);
        float scale = noScale ? 1f : EditContext.from(this).getScale();
        strokePaint.setStrokeWidth(8f / scale);
        BlurMaskFilter[] blurMaskFilters = createBlurFilters(scale);
        Path pathU = new Path();
        return new LaserPath(pathU, strokePaint, blurMaskFilters);
    }

    /**
     * Color comes from settings on every draw, so a color change recolors existing strokes; the
     * last pass repaints the path in white at the same alpha.
     */
    private void drawPath(Canvas canvas, LaserPath takePath) {
        if (takePath == null) {
            return;
        }
        int colorU = EditContext.from(this).getEditSpManager().getToolBarLaserSp().getLaserColor();
        takePath.getPaint().setColor(colorU);
        takePath.getPaint().setAlpha(alpha);
        for (BlurMaskFilter item : takePath.getFilters()) {
            takePath.getPaint().setMaskFilter(item);
            canvas.drawPath(takePath.getPath(), takePath.getPaint());
        }

        takePath.getPaint().setColor(0xFFFFFFFF);
        takePath.getPaint().setAlpha(alpha);
        takePath.getPaint().setMaskFilter(null);
        canvas.drawPath(takePath.getPath(), takePath.getPaint());
    }

    /**
     * Values at or below 10 end the fade by clearing the drawing rather than painting it at that
     * alpha.
     */
    private void setAlphaValue(int value) {
        if (value <= 10) {
            clearDrawing();
        } else {
            alpha = value;
            invalidate();
        }
    }

    private BlurMaskFilter[] createBlurFilters(float scale) {
        return new BlurMaskFilter[] {new BlurMaskFilter(5f / scale, BlurMaskFilter.Blur.OUTER), new BlurMaskFilter(10f / scale, BlurMaskFilter.Blur.OUTER),
                new BlurMaskFilter(15f / scale, BlurMaskFilter.Blur.OUTER), new BlurMaskFilter(20f / scale, BlurMaskFilter.Blur.OUTER),
                new BlurMaskFilter(30f / scale, BlurMaskFilter.Blur.OUTER), new BlurMaskFilter(40f / scale, BlurMaskFilter.Blur.OUTER)};
    }

    private void initDeterminer() {
        writingDeterminer = new WritingStateDeterminer(this);
    }

    private void initDotPaint() {
        boolean noScale = EditContext.from(this).isScaleLocked();
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setAntiAlias(true);
        circlePaint.setAlpha(250);
        float scale = noScale ? 1.0f : EditContext.from(this).getScale();
        circleFilters = createBlurFilters(scale);
        circleRadius = 5f / scale;
    }

    private boolean isDotMode() {
        return EditContext.from(this).getEditSpManager().getToolBarLaserSp().getHandwritingType() == LaserHandwritingType.DOT;
    }

    /**
     * Mouse-button events are refused when finger input is disabled, and touchpad events are
     * always refused.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (!EditContext.from(this).isEnableFingers() && SystemMouseUtils.isMouseButtonType(event.getToolType(0))) {
            return false;
        }
        if (SystemMouseUtils.isTouchPad(event, getContext())) {
            Logger.logInfoFormatted("LaserPenView", "dispatchTouchEvent->isTouchPad is ture");
            return false;
        }
        writingDeterminer.decision(event);
        if (touchType == 3) {
            return true;
        }
        if (touchType == 1) {
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onDecisionResult(@NonNull MotionEvent event, int type) {
        touchType = type;
        switch (type) {
            case 1:
                EditContext.from(this).setPreempting(true, false);
                break;
            case 2: {
                MotionEvent definiteEvent = MotionEventUtils.obtainPassThroughEvent(event);
                super.dispatchTouchEvent(definiteEvent);
                definiteEvent.recycle();
                EditContext.from(this).setPreempting(true, false);
                break;
            }
            case 3: {
                MotionEvent definiteEvent = MotionEventUtils.obtainConsumedEvent(event);
                super.dispatchTouchEvent(definiteEvent);
                definiteEvent.recycle();
                EditContext.from(this).setPreempting(true, false);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Any visibility change drops all strokes, but no redraw is requested here.
        super.onVisibilityChanged(changedView, visibility);
        clearPaths();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (isDotMode()) {
            drawDot(canvas);
        } else {
            drawPaths(canvas);
        }
    }

    private void drawStrokePath(Canvas canvas, LaserPath takePath) {
        drawPath(canvas, takePath);
    }

    /**
     * Posts 25 steps: alpha 240 at 1232 ms, then ten lower every 32 ms, reaching 10 at 1968 ms,
     * which clears the drawing; a final step with 0 follows at 2000 ms.
     */
    private void scheduleFade() {
        for (int i = 1; i <= 0x19; i++) {
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = 250 - i * 10;
            handler.sendMessageDelayed(message, 1200 + i * 32);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (isDotMode()) {
            processDotDraw(event);
        } else {
            processLineDraw(event);
        }
        return true;
    }

    /**
     * Paint and filters are rebuilt on each ACTION_DOWN to use the current scale; every event
     * moves the dot and redraws.
     */
    private void processDotDraw(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                initDotPaint();
                drawing = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                drawing = false;
                break;
            }
            default:
                break;
        }

        touchX = event.getX();
        touchY = event.getY();
        invalidate();
    }

    private void processLineDraw(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                cancelFade();
                // Full alpha is restored here because the stroke being archived may be partly
                // faded.
                alpha = 250;

                LaserPath temporaryPath = currentPath;
                if (temporaryPath != null) {
                    paths.add(temporaryPath);
                }

                lastX = event.getX();
                lastY = event.getY();

                currentPath = getInitLaserPath();
                currentPath.getPath().moveTo(lastX, lastY);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (currentPath == null) {
                    break;
                }
                // The previous point is the control and the midpoint is the end, which smooths the
                // line; from (10,10) to (20,30) the curve ends at (15,20).
                float x2 = (lastX + event.getX()) / 2;
                float y2 = (lastY + event.getY()) / 2;
                currentPath.getPath().quadTo(lastX, lastY, x2, y2);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                scheduleFade();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled stroke is discarded at once, while earlier strokes still fade.
                currentPath = null;
                invalidate();
                scheduleFade();
                break;
            }
            default:
                break;
        }
    }

    public void clearDrawing() {
        clearPaths();
        invalidate();
    }

    /**
     * Holds a stroke's path with its own paint and blur filters, so strokes made at different
     * scales keep their widths.
     */
    private static class LaserPath {
        private Paint paint;

        private Path path;

        private BlurMaskFilter[] filters;

        public LaserPath(Path path, Paint paint, BlurMaskFilter[] filters) {
            this.paint = paint;
            this.path = path;
            this.filters = filters;
        }

        public BlurMaskFilter[] getFilters() {
            return filters;
        }

        public Paint getPaint() {
            return paint;
        }

        public Path getPath() {
            return path;
        }
    }
}
