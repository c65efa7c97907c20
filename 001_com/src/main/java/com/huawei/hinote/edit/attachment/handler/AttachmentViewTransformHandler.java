/*
 * Turns touches on an attachment view into scaling of that view, and draws the scale handles that
 * start it. On a down press, handleTouchAction asks the points processor whether the press landed
 * on a handle. If it did, it records the view's on-screen centre as a pivot and takes the view's
 * current scale as the starting point. Each later move then scales the view by how much farther
 * from, or nearer to, that pivot the finger is than at the previous event. lastPoint and
 * currentOperation carry the state from one event to the next, and the save callback runs when a
 * pointer lifts. initControlDrawableInfo and initData have to run first, because onDraw draws
 * nothing until the handle bitmap is loaded.
 */
package com.huawei.hinote.edit.attachment.handler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.note.NoteOperateCallBack;
import com.huawei.hinote.edit.view.NoteAttachmentView;

/**
 * 处理附件视图变换
 */
public class AttachmentViewTransformHandler {
    /**
     * Turns on anti-aliasing and bitmap filtering for the canvas before the handles are drawn, so
     * scaled handle bitmaps come out smooth.
     */
    private final DrawFilter drawFilter;

    private final Paint paint;

    private final AttachmentActionViewPointsProcessor pointsProcessor;

    private final Context context;

    private final NoteAttachmentView attachmentView;

    private NoteOperateCallBack operateCallBack;

    /**
     * The running scale factor. A button press seeds it from the view, and each scaling move
     * multiplies it by a distance ratio.
     */
    private float currentScale;

    /**
     * Raw screen coordinates of the previous event, written at the end of every onTouchEvent, so
     * each scaling step is measured against the event just before it.
     */
    private final PointF lastPoint;

    /**
     * The operation code returned for the previous event. resolveOperation reads it when a move
     * arrives without a handle press.
     */
    private int currentOperation;

    private int touchType;

    /**
     * Screen-space centre of the view, captured on a down press that hits a handle. Both scale
     * distances are measured from this pivot.
     */
    private float pivotX;

    private float pivotY;

    public AttachmentViewTransformHandler(@NonNull Context context, @NonNull NoteAttachmentView attachmentView) {
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.paint = new Paint();
        this.currentScale = 1.0f;
        this.lastPoint = new PointF(0f, 0f);
        this.currentOperation = -1;
        this.touchType = -1;
        this.context = context;
        this.attachmentView = attachmentView;
        this.pointsProcessor = new AttachmentActionViewPointsProcessor(context);
    }

    /**
     * Returns 2 only when the points processor reports a hit on the handle, and -1 otherwise.
     * resolveOperation later checks for exactly 2.
     */
    private int hitScaleButton(float x, float y, float factor) {
        if (pointsProcessor.isTouchOnHandle(x, y, factor)) {
            return 2;
        }
        return -1;
    }

    private float distance(float x_a, float y_a, float x_b, float y_b) {
        return (float)Math.sqrt((x_a - x_b) * (x_a - x_b) + (y_a - y_b) * (y_a - y_b));
    }

    /**
     * Starts from the previous operation code and adjusts it by action type. Move events are
     * handed to resolveOperation, and factor is used only to size the pivot offset on a down
     * press.
     */
    private int handleTouchAction(MotionEvent event, float x, float y,
                                  float factor) {
        int curOper = currentOperation;
        Logger.logDebugFormatted("AttachmentViewTransformHandler", "event.getActionMasked():{0}",
            event.getActionMasked());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Every up or pointer-up marks the position as changed and triggers a save,
                // whether or not anything was scaled.
                attachmentView.setIsPosChanged(true);
                if (operateCallBack != null) {
                    operateCallBack.onSave();
                }
                attachmentView.setIsTouchScaleButton(false);
                curOper = 3;
                break;
            case MotionEvent.ACTION_DOWN:
                attachmentView.setEditable(true);
                // The hit test is given the view's own scaleX rather than the factor argument. A
                // miss clears touchType to -1 and leaves curOper at its previous value.
                if ((touchType = hitScaleButton(x, y, attachmentView.getScaleX())) == -1) {
                    attachmentView.setIsTouchScaleButton(false);
                    break;
                }

                int[] location = new int[2];
                attachmentView.getLocationOnScreen(location);
                // The centre is the screen origin plus half the scaled size, for example 100 + 200
                // * 0.5 * 1.5 * 1 = 250 for a view at x 100 that is 200 wide with scaleX 1.5.
                float xCenterOnScreen = location[0] +
                    attachmentView.getWidth() * 0.5F * attachmentView.getScaleX() * factor;
                float yCenterOnScreen = location[1] +
                    attachmentView.getHeight() * 0.5F * attachmentView.getScaleY() * factor;
                pivotX = xCenterOnScreen;
                pivotY = yCenterOnScreen;
                // Seeding from the view keeps later scaling relative to the size the view already
                // has, not to 1.0.
                currentScale = attachmentView.getScaleX();
                curOper = 3;
                attachmentView.setIsTouchScaleButton(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger.logDebugFormatted("AttachmentViewTransformHandler", "ACTION_CANCEL");
                touchType = -1;
                curOper = -1;
                break;
            // Moves return straight away with the resolved code. Only code 1 makes onTouchEvent
            // scale the view.
            case MotionEvent.ACTION_MOVE:
                curOper = resolveOperation(curOper);
                Logger.logDebugFormatted("AttachmentViewTransformHandler", "curOper is {0}", curOper);
                return curOper;
            default:
                break;
        }
        Logger.logDebugFormatted("AttachmentViewTransformHandler", "curOper is {0}", curOper);
        return curOper;
    }

    /**
     * A handle press (touchType 2) turns a move into 1. Otherwise a previous code of 3 becomes 0,
     * and any other code passes through unchanged.
     */
    private int resolveOperation(int curOper) {
        if (touchType == 2) {
            curOper = 1;
        } else if (currentOperation == 3) {
            curOper = 0;
        } else {
            Logger.logDebugFormatted("AttachmentViewTransformHandler", "do nothing");
        }
        return curOper;
    }

    /**
     * Scales by the ratio of the new distance from the pivot to the old one. With a previous
     * distance of 100, a current one of 120 and a scale of 1.5, the new scale is 1.8.
     */
    private void initScaleBaseInfo(MotionEvent event) {
        float s = distance(lastPoint.x, lastPoint.y, pivotX, pivotY);
        float currS = distance(event.getRawX(), event.getRawY(), pivotX, pivotY);
        // A zero previous distance, meaning the last point sat exactly on the pivot, would divide
        // by zero, so the scale is reset to 1.0 instead.
        if (Float.compare(s, 0f) > 0) {
            currentScale = currentScale * currS / s;
        } else {
            currentScale = 1.0f;
        }
        attachmentView.setScaleValue(currentScale);
    }

    private void scaleByButton(MotionEvent event) {
        initScaleBaseInfo(event);
    }

    /**
     * Non-positive sizes are logged and ignored, which leaves the handle points as they were.
     */
    public void initData(int width, int height) {
        if (width <= 0 || height <= 0) {
            Logger.logWarnWithTag("AttachmentViewTransformHandler", "initData->width or height is error");
            return;
        }

        pointsProcessor.initPoints(width, height);
    }

    /**
     * Draws nothing until loadBitmap has produced a bitmap. x and y are passed through unchanged
     * as the handle drawing origin.
     */
    public void onDraw(Canvas canvas, float x, float y) {
        if (pointsProcessor.getBitmap() == null || canvas == null) {
            Logger.logError("AttachmentViewTransformHandler", "onDraw->some params is null");
            return;
        }

        canvas.setDrawFilter(drawFilter);
        pointsProcessor.drawHandles(canvas, paint, x, y);
    }

    public void onTouchEvent(MotionEvent event, float scale) {
        if (event == null) {
            Logger.logWarnWithTag("AttachmentViewTransformHandler", "event is null");
            return;
        }

        // View-local coordinates feed the hit test, while raw screen coordinates drive scaling and
        // lastPoint, because the pivot is in screen space.
        int operation = handleTouchAction(event, event.getX(), event.getY(), scale);
        if (operation == 1) {
            scaleByButton(event);
        }

        // Updated only after scaling, so the next move compares against this event rather than
        // against itself.
        lastPoint.x = event.getRawX();
        lastPoint.y = event.getRawY();
        currentOperation = operation;
        // 实时刷新界面
        attachmentView.invalidate();
    }

    public void setOperateCallBack(NoteOperateCallBack operateCallBack) {
        this.operateCallBack = operateCallBack;
    }

    /**
     * The context argument is only null-checked. The bitmap is loaded through the processor that
     * was built with the constructor's context.
     */
    public void initControlDrawableInfo(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("AttachmentViewTransformHandler", "initControlDrawableInfo->context is null");
            return;
        }

        pointsProcessor.loadBitmap();
    }
}
