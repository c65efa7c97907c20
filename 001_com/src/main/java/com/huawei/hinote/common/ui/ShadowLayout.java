/*
 * Frame layout that draws a soft shadow behind its children. The constructor reads the corner
 * radius, shadow radius, offsets, scale, color and per-side flags from XML. It then pads each
 * enabled side by the shadow radius plus the absolute offset so children sit inside the shadow
 * area. onMeasure caches the measured size, and onDraw uses it to fill a transparent rounded
 * rectangle whose paint carries a shadow layer, so only the shadow shows; setShadowEnabled turns
 * that layer off or on and forces a redraw.
 */
package com.huawei.hinote.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;

/**
 * 阴影Layout
 *
 */
public class ShadowLayout extends FrameLayout {
    private static final String TAG = "ShadowLayout";

    // 圆角
    private float cornerRadius;

    // shadow radius
    private float shadowRadius;

    // shadow color
    private int shadowColor;

    // shadow offset x
    private float shadowDx;

    // shadow offset y
    private float shadowDy;

    // shadow scale
    private float shadowScale;

    private boolean shadowLeft;

    private boolean shadowRight;

    private boolean shadowTop;

    private boolean shadowBottom;

    // 是否显示阴影标志,默认true
    private boolean showShadowFlag = true;

    // true刷新View，否则不刷新
    private boolean needsRefresh = false;

    private Paint shadowPaint;

    // 是否启动阴影绘制，默认启动
    private boolean shadowEnabled = true;

    // view width
    private int viewWidth = 0;

    // view height
    private int viewHeight = 0;

    public ShadowLayout(@NonNull Context context) {
        this(context, null);
    }

    public ShadowLayout(@NonNull Context context, @NonNull AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ShadowLayout(@NonNull Context context, @NonNull AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // FrameLayout skips onDraw by default; without this call the shadow would never be
        // painted.
        setWillNotDraw(false);

        // Attributes must be read before padding is applied, since the padding is computed from
        // the shadow radius and offsets.
        readAttributes(context, attributeSet);
        applyPadding();
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        int[] attrWrapperStyle = R.styleable.ShadowLayout;

        TypedArray typedArray = obtainAttributes(context, attributeSet, attrWrapperStyle);

        try {
            // The numbers are indices into the ShadowLayout styleable array. Each side defaults to
            // shadowed, the dimensions default to 0, the scale to 1 and the color to the black
            // color resource.
            shadowLeft = typedArray.getBoolean(5, true);
            shadowRight = typedArray.getBoolean(6, true);
            shadowBottom = typedArray.getBoolean(1, true);
            shadowTop = typedArray.getBoolean(10, true);
            cornerRadius = typedArray.getDimension(2, 0f);
            shadowRadius = typedArray.getDimension(8, 0f);
            shadowScale = typedArray.getFloat(9, 1f);
            shadowDx = typedArray.getDimension(3, 0f);
            shadowDy = typedArray.getDimension(4, 0f);

            shadowColor = typedArray.getColor(7,
                getResources().getColor(R.color.emui_black));
        } finally {
            // Recycled in finally so the TypedArray is released even if reading a value throws.
            typedArray.recycle();
        }
    }

    private void applyPadding() {
        // Example: shadow radius 8 and dx -3 give paddingX 11; the cast truncates, so 8.6 plus 0
        // gives 8. Padding is set only here, so later changes do not move the children.
        int paddingX = (int) (shadowRadius + Math.abs(shadowDx));
        int paddingY = (int) (shadowRadius + Math.abs(shadowDy));

        // 设置padding
        setPadding(shadowLeft ? paddingX : 0, shadowTop ? paddingY : 0,
            shadowRight ? paddingX : 0, shadowBottom ? paddingY : 0);
    }

    private TypedArray obtainAttributes(Context context, AttributeSet attributeSet, int[] styles) {
        return context.obtainStyledAttributes(attributeSet, styles, 0, 0);
    }

    /**
     * 设置是否启动阴影绘制
     *
     * @param enabled true是启动绘制
     *
     */
    public void setShadowEnabled(boolean enabled) {
        // Only the shadow layer is toggled; the padding stays, so a disabled shadow still leaves
        // the same gap around the children.
        this.shadowEnabled = enabled;
        needsRefresh = true;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the rectangle from the cached size by the shadow radius; before the first measure
        // both sizes are 0 and the rectangle is inverted.
        RectF rect = new RectF(shadowRadius, shadowRadius, viewWidth - shadowRadius, viewHeight - shadowRadius);

        // y坐标绘制,按照控件所占面积
        if (shadowDy > 1e-06F) {
            rect.top += shadowDy;
            rect.bottom -= shadowDy;
        } else if (shadowDy < 1e-06F) {
            rect.top += Math.abs(shadowDy);
            rect.bottom -= Math.abs(shadowDy);
        } else {
            Logger.logDebugFormatted(TAG, "mDy:{0}", shadowDy);
        }
        // x坐标绘制,按照控件所占面积
        if (shadowDx > 1e-06F) {
            rect.left += shadowDx;
            rect.right -= shadowDx;
        } else if (shadowDx < 1e-06F) {
            rect.left += Math.abs(shadowDx);
            rect.right -= Math.abs(shadowDx);
        } else {
            Logger.logDebugFormatted(TAG, "mDx:{0}", shadowDx);
        }

        // 进行绘制
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        // The fill is transparent, so the rectangle itself is invisible and only the shadow layer
        // drawn with it appears; in the layout editor, or when the shadow is disabled, nothing
        // visible is drawn.
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setStyle(Paint.Style.FILL);

        // 非编辑模式且阴影开关打开
        if (!isInEditMode() && shadowEnabled) {
            // The blur radius is the shadow radius times the scale; for example, 8 and 1.5 give
            // 12.
            shadowPaint.setShadowLayer(shadowRadius * shadowScale, shadowDx, shadowDy, shadowColor);
        }

        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);

        // The shadow is drawn before super, so the children paint over it.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here because onDraw needs the measured size; the values are refreshed on every
        // measure pass.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
