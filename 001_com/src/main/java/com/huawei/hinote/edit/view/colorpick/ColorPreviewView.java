/*
 * Paints a rectangle in the current color inside the view's padding, over a ColorPickDrawable and
 * inside an optional border. The border color comes from styled attributes, and falls back to the
 * theme's secondary text color while it still holds its default. onSizeChanged then builds the
 * border rectangle, the inset color rectangle and the drawable, which onDraw paints in that order.
 * The color survives state saving inside a Bundle that wraps the superclass state.
 */
package com.huawei.hinote.edit.view.colorpick;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.resource.DimenUtils;

public class ColorPreviewView extends View {
    private Rect borderRect;

    private Rect colorRect;

    private ColorPickDrawable pickDrawable;

    /**
     * Sentinel default: applyColors swaps in the theme color only while the value still equals
     * this one.
     */
    private int borderColor = -9539986;

    private int color = -16777216;

    private Paint borderPaint = new Paint();

    private Paint colorPaint = new Paint();

    /**
     * Stays zero here, so no border is painted and colorRect matches borderRect; a positive width
     * would inset colorRect on every side.
     */
    private int borderWidth = 0;

    public ColorPreviewView(@NonNull Context context) {
        this(context, null);
    }

    public ColorPreviewView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPreviewView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ColorPickerView);
        borderColor = array.getColor(2, -9539986);
        array.recycle();
        applyColors(context);
    }

    private void applyColors(Context context) {
        final TypedValue typedValue = new TypedValue();
        int[] attribute = new int[] {android.R.attr.textColorSecondary};
        final TypedArray array = context.obtainStyledAttributes(typedValue.data, attribute);
        if (borderColor == -9539986) {
            borderColor = array.getColor(0, -9539986);
        }
        array.recycle();
    }

    /**
     * Runs only from onSizeChanged, so colorRect is null before the first size change. Example:
     * borderRect (0,0,100,50) with borderWidth 3 gives colorRect (3,3,97,47).
     */
    private void initColorRect() {
        final int left = borderRect.left;
        final int top = borderRect.top + borderWidth;
        final int bottom = borderRect.bottom - borderWidth;
        final int right = borderRect.right - borderWidth;
        colorRect = new Rect(left + borderWidth, top, right, bottom);
        pickDrawable = new ColorPickDrawable(DimenUtils.dipToPx(getContext(), 2.0f));
        pickDrawable.setBounds(colorRect.left, colorRect.top, colorRect.right, colorRect.bottom);
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = colorRect;
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            canvas.drawRect(borderRect, borderPaint);
        }
        if (pickDrawable != null) {
            pickDrawable.draw(canvas);
        }
        // The fill is drawn last, over the border and the drawable.
        colorPaint.setColor(color);
        canvas.drawRect(rect, colorPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes come straight from the specs, whatever their mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            color = bundle.getInt("color");
            state = bundle.getParcelable("instance");
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Superclass state is nested under "instance" so onRestoreInstanceState can unwrap it; any
        // other Parcelable passes through restore unchanged.
        bundle.putParcelable("instance", super.onSaveInstanceState());
        bundle.putInt("color", color);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Example: width 120 with 10 px padding on each side gives left 10 and right 110.
        borderRect = new Rect();
        borderRect.left = getPaddingLeft();
        borderRect.right = width - getPaddingRight();
        borderRect.top = getPaddingTop();
        borderRect.bottom = height - getPaddingBottom();
        initColorRect();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}
