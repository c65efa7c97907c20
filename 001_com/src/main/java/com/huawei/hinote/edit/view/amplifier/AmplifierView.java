/*
 * Shows the editing layout magnified. onDraw sets displayMatrix on the canvas and draws the
 * container through it. Single-pointer touches are mapped back through the inverse matrix and
 * passed to the container. Without a container, touches fall back to default View handling and
 * only the view itself is drawn.
 */
package com.huawei.hinote.edit.view.amplifier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;

/**
 * 描述：放大器的显示View
 */
public class AmplifierView extends View {
    private static final String TAG = "AmplifierView";

    // 编辑框父Layout
    private ViewGroup editContainer = null;

    // 裁剪画布的父Layout布局的矩阵
    private final Matrix displayMatrix = new Matrix();

    // displayMatrix的逆矩阵
    private final Matrix inverseMatrix = new Matrix();

    // displayMatrix的数值
    private final float[] matrixValues = new float[9];

    /**
     * 描述 constrcutor
     *
     * @param context context
     */
    public AmplifierView(Context context) {
        super(context, null);
    }

    /**
     * 带属性的构造函数
     *
     * @param context context
     * @param attrs   attrs
     */
    public AmplifierView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 带属性的构造函数
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle 默认样式
     */
    public AmplifierView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void drawEditContainer(Canvas canvas) {
        // 执行文字的绘制
        canvas.setMatrix(displayMatrix);
        if (editContainer != null) {
            editContainer.draw(canvas);
        }
    }

    private void handleWritingEvent(MotionEvent ev) {
        // A copy is transformed, so the caller's event stays unchanged. The inverse, recomputed
        // per event, maps view points to container points; e.g. a scale-4 matrix turns (80,40)
        // into (20,10).
        MotionEvent motionEvent = MotionEvent.obtain(ev);
        displayMatrix.invert(inverseMatrix);
        motionEvent.transform(inverseMatrix);
        editContainer.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }

        if (editContainer == null) {
            Logger.logWarnWithTag(TAG, "dispatchTouchEvent::");
            return super.dispatchTouchEvent(ev);
        }

        // 有多个手指触摸到屏幕，不处理
        if (ev.getPointerCount() == 1) {
            handleWritingEvent(ev);
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawEditContainer(canvas);
    }

    /**
     * 描述 设置编辑框的父Layout，用于绘制文字
     *
     * @param editContainer editContainer
     */
    public void setEditContainer(ViewGroup editContainer) {
        this.editContainer = editContainer;
    }

    /**
     * 描述 显示底图层矩阵
     *
     * @param m 矩阵
     */
    public void setMatrix(Matrix m) {
        Logger.logDebugFormatted(TAG, "setMatrix::{0}", m);
        displayMatrix.set(m);
        // matrixValues keeps the nine values of the new matrix.
        displayMatrix.getValues(matrixValues);
    }
}
