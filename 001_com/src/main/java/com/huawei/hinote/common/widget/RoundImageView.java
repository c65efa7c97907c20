/*
 * Draws an image clipped to a rounded-corner path that CoverUtils.createCoverPath builds from the
 * measured size, four radii held in a RectF and a value derived from the aspect fields. Radii come
 * from styled attributes or from the set*Radius setters. onMeasure caches the size and may rescale
 * the radii to the width. onDraw clips only when some radius is non-zero.
 */
package com.huawei.hinote.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.utils.CoverUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * this class is for 做一些圆角处理的
 *
 */
public class RoundImageView extends AppCompatImageView
{
    /**
     * Four corner radii in pixels, stored in the left, top, right and bottom fields; the RectF is
     * not used as a rectangle.
     */
    private RectF radius = new RectF();

    private int measuredWidth = 0;

    private int measuredHeight = 0;

    // 封面专用的高宽比系数
    private float aspectWidth;

    private float aspectHeight;

    // 初始高宽比，用于换算圆角
    private float aspectRatio;

    // 圆角比例，圆角 = 圆角比例 * 实际宽度 / 初始高宽比
    private float radiusRatio;

    /**
     * 构造一个，初始化时创建
     *
     * @param context
     */
    public RoundImageView(@NonNull Context context)
    {
        // Chains through the two-argument constructor with defStyleAttr 0.
        this(context, null);
    }

    /**
     * 更新圆角半径
     */
    private void updateRadius()
    {
        // Example: radiusRatio 0.05, width 300 and aspectRatio 1.5 give 10 px. Only fields already
        // above zero take the new value, so the corners chosen by a setter or attribute stay
        // chosen, and each re-measure rescales them.
        if(radiusRatio > 0 && aspectRatio > 0 && measuredWidth > 0)
        {
            float yRadius = radiusRatio * measuredWidth / aspectRatio;
            this.radius.left = this.radius.left > 0 ? yRadius : 0;
            this.radius.top = this.radius.top > 0 ? yRadius : 0;
            this.radius.right = this.radius.right > 0 ? yRadius : 0;
            this.radius.bottom = this.radius.bottom > 0 ? yRadius : 0;
        }
    }

    // 是否显示圆角
    private boolean hasRadius()
    {
        // centerX and centerY are half the sums of opposite fields, so for non-negative radii this
        // is true when any field is non-zero; setTopRadius(8) gives centerX 4.
        return radius.centerX() != 0 || radius.centerY() != 0;
    }

    /**
     * invalidate on the UI thread
     */
    private void refreshView()
    {
        // requestLayout reruns onMeasure so that updateRadius sees the new values; postInvalidate
        // schedules the redraw.
        this.requestLayout();
        this.postInvalidate();
    }

    /**
     * 设置封面专用的高宽比
     *
     * @param aspectWidth
     * @param aspectHeight
     */
    public void setAspectRatio(int aspectWidth, int aspectHeight)
    {
        // These values feed only the onDraw value; aspectRatio, which updateRadius uses, keeps its
        // attribute value.
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
        refreshView();
    }

    /**
     * 获取图片圆角
     *
     * @return
     */
    public RectF getRadius()
    {
        // Returns the live RectF, so changes to it affect later draws without a refresh.
        return radius;
    }

    /**
     * draw at onDraw
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        if(hasRadius())
        {
            // 做圆角处理
            float yRadius = new BigDecimal(measuredWidth).multiply(new BigDecimal(aspectWidth)).divide(new BigDecimal(
                    aspectHeight),
                    RoundingMode.CEILING).floatValue();

            // The value computed above is measuredWidth * aspectWidth / aspectHeight rounded up,
            // e.g. 300 * 4 / 3 = 400, and it is 0 with the default aspectWidth. aspectHeight must
            // not be 0, because BigDecimal.divide throws ArithmeticException on a zero divisor.
            // Clipping comes before super.onDraw so the image is drawn inside the path.
            canvas.clipPath(CoverUtils.createCoverPath(measuredWidth,
                    measuredHeight,
                    radius,
                    yRadius));
        }

        super.onDraw(canvas);
    }

    /**
     * overWrite the onMeasure method
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        aspectWidth = aspectWidth > 0 ? aspectWidth : 0;
        aspectHeight = aspectHeight > 0 ? aspectHeight : measuredWidth;

        updateRadius();
    }

    /**
     * With a positive radiusRatio, updateRadius replaces these values on the next measure, so the
     * argument then only marks which fields are on.
     */
    public void setBottomRadius(int radius)
    {
        this.radius.set(0, 0, radius, radius);
        refreshView();
    }

    public void setEndRadius(int radius)
    {
        this.radius.set(0, radius, radius, 0);
        refreshView();
    }

    public void setRadius(int radius)
    {
        this.radius.set(radius, radius, radius, radius);
        refreshView();
    }

    public void setStartRadius(int radius)
    {
        this.radius.set(radius, 0, 0, radius);
        refreshView();
    }

    public void setTopRadius(int radius)
    {
        this.radius.set(radius, radius, 0, 0);
        refreshView();
    }

    /**
     * 构造一个，xml中创建时
     *
     * @param context
     * @param attrs
     */
    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * 构造一个，xml中创建，且具有默认style时
     *
     * @param context
     * @param attrs
     */
    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        int[] attrsArr = R.styleable.CoverImageView;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, attrsArr, defStyleAttr, defStyleAttr);
        saveAttributeDataForStyleable(context, attrsArr, attrs, typedArray, defStyleAttr, defStyleAttr);

        // init Radius 统一初始化(非高宽比模块)
        int radius = typedArray.getDimensionPixelSize(2, 0);

        // Each field takes the larger of its own attribute and the uniform radius read above from
        // index 2.
        this.radius.set(Math.max(typedArray.getDimensionPixelSize(6, 0), radius),
                Math.max(typedArray.getDimensionPixelSize(5, 0), radius),
                Math.max(typedArray.getDimensionPixelSize(0, 0), radius),
                Math.max(typedArray.getDimensionPixelSize(1, 0), radius));

        // 封面专用的高宽比
        float aspectWidth = typedArray.getFloat(4, 0);
        this.aspectWidth = aspectWidth;

        // 高宽比默认为1
        this.aspectRatio = this.aspectHeight = typedArray.getFloat(7,
                1);

        // 初始化圆角比例值
        radiusRatio = typedArray.getFloat(3, 0);
    }
}
