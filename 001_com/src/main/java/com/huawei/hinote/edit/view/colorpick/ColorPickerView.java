/*
 * Shows a hue and saturation panel and turns touches into a colour. A hue gradient fills the
 * width, and a transparent-to-white gradient drawn over it fades saturation from full at the top
 * to none at the bottom. The shared hsv array holds the current choice at full brightness. Touches
 * update hsv and pass the colour with the touch action to the listener; setColor changes it
 * silently, and updateColor reports it as a finished pick.
 */
package com.huawei.hinote.edit.view.colorpick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取色面板：横向为色相，纵向为饱和度（顶部纯色，底部白色）；触摸选色后通知监听者
 */
public class ColorPickerView extends View {
    private static final float MAX_HUE = 360.0F;

    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Hue in degrees, then saturation and value, each from 0 to 1; touch always sets value to 1,
     * but setColor may store another.
     */
    private final float[] hsv = {0.0F, 1.0F, 1.0F};

    private OnColorChangedListener onColorChangedListener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.onColorChangedListener = listener;
    }

    /**
     * 设置颜色，不通知监听者
     *
     * @param color 颜色
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    /**
     * 设置颜色；notify 为 true 时按一次完成的选色（抬起）通知监听者
     *
     * @param color 颜色
     * @param notify 是否通知
     */
    public void updateColor(int color, boolean notify) {
        setColor(color);
        // Sent as ACTION_UP so that listeners treat a programmatic change like the end of a touch.
        if (notify && onColorChangedListener != null) {
            onColorChangedListener.onColorChanged(getColor(), MotionEvent.ACTION_UP, false);
        }
    }

    public void applyColor(int color, boolean notify) {
        updateColor(color, notify);
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Seven stops at 0, 60, ... 360 degrees; 360 is red again, so the gradient starts and ends
        // red.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] {i * MAX_HUE / (hues.length - 1), 1.0F, 1.0F});
        }
        huePaint.setShader(new LinearGradient(0, 0, width, 0, hues, null, Shader.TileMode.CLAMP));
        saturationPaint.setShader(
            new LinearGradient(0, 0, 0, height, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), saturationPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        int action = event.getActionMasked();
        // A cancelled gesture is consumed without changing the colour or notifying.
        if (action == MotionEvent.ACTION_CANCEL) {
            return true;
        }
        // Clamping lets a drag outside the view keep picking the nearest edge colour.
        float x = Math.max(0.0F, Math.min(event.getX(), getWidth()));
        float y = Math.max(0.0F, Math.min(event.getY(), getHeight()));
        // Capped at 359 so the right edge stays just below red instead of wrapping to hue 0; with
        // width 200, an x of 100 gives hue 180.
        hsv[0] = Math.min(x / getWidth() * MAX_HUE, MAX_HUE - 1.0F);
        // The top gives saturation 1 and the bottom 0: with height 100, a y of 25 gives 0.75.
        hsv[1] = 1.0F - y / getHeight();
        hsv[2] = 1.0F;
        invalidate();
        // Move events notify too, so listeners must check for ACTION_UP to tell a finished pick.
        if (onColorChangedListener != null) {
            onColorChangedListener.onColorChanged(getColor(), action, false);
        }
        return true;
    }

    /**
     * 颜色改变监听
     */
    public interface OnColorChangedListener {
        /**
         * 颜色改变
         *
         * @param color 颜色
         * @param action 触摸动作，抬起（1）为一次完成的选色
         * @param isAnaColor 是否为 ana 颜色
         */
        void onColorChanged(int color, int action, boolean isAnaColor);
    }
}
