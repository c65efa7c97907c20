/*
 * Frame that paints a fill color and a rectangular border around its children, except when drawing
 * into a ThumbnailCanvas. Colors come from the PictureAreaView styleable attributes, and the
 * border paint is fetched from the EditContext for the bound PageContext on every draw.
 * bindPageContext should be called before drawing so the right paint is chosen.
 */
package com.huawei.hinote.edit.editor.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;

/**
 * 带边框和铺底颜色的图片区域视图
 *
 */
public class PictureAreaView extends FrameLayout {
    /**
     * Stays 0 when not set in XML, which onDraw reads as unset.
     */
    private int strokeColor;//图片框线颜色
    private int fillColor;//铺底颜色
    private PageContext pageContext;

    public PictureAreaView(Context context) {
        super(context);
        initAttributes(null);
    }

    public PictureAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public PictureAreaView(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public PictureAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    /**
     * Without attributes both colors stay 0, so the fill is transparent and the paint's own color
     * is used. setWillNotDraw(false) is needed because a FrameLayout otherwise skips onDraw.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.PictureAreaView);
            strokeColor = typedArray.getColor(1, 0);
            fillColor = typedArray.getColor(0,
                getResources().getColor(R.color.transparent, null));
            typedArray.recycle();
        }
        setWillNotDraw(false);
    }

    public void bindPageContext(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Thumbnail rendering shows only the children, without fill or border.
        if (canvas instanceof ThumbnailCanvas) {
            // 缩略图无需绘制
            return;
        }
        super.onDraw(canvas);
        canvas.drawColor(fillColor);
        Paint strokePaint = EditContext.of(this).getStrokePaint(pageContext);
        int currentStrokeColor = strokeColor;
        // 0 表示未配置框线颜色
        if (currentStrokeColor != 0) {
            strokePaint.setColor(currentStrokeColor);
        }

        RectF rect = createInsetRect(strokePaint.getStrokeWidth());
        canvas.drawRect(rect, strokePaint);
    }
    /**
     * A stroke is centered on the rectangle edge, so insetting by half its width keeps it inside
     * the view, e.g. width 4 gives a rect from 2 to width minus 2.
     */
    private RectF createInsetRect(float strokeWidth) {
        float padding = 0.5f * strokeWidth;
        return new RectF(padding,
            padding,
            getWidth() - padding,
            getHeight() - padding);
    }
}
