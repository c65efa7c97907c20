/*
 * Draws a main icon filling a square at the top left and a small badge icon in the top right
 * corner, both rasterized once from drawables in the PictureIconView attributes. onLayout sizes
 * the target rectangles from the view width, and onDraw scales each bitmap into its rectangle.
 * Nothing is drawn into a ThumbnailCanvas or when the drawables were not supplied.
 */
package com.huawei.hinote.edit.editor.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;

/**
 * 图片图标视图
 *
 */
public class PictureIconView extends View {
    /**
     * Anti-aliasing and bitmap filtering smooth the icons when they are scaled.
     */
    private Paint iconPaint;

    private Bitmap firstBitmap;
    private Bitmap secondBitmap;

    /**
     * Targets built in onLayout from the view width; the source rects cover each whole bitmap.
     */
    private RectF firstDstRect;
    private Rect firstSrcRect;

    private RectF secondDstRect;
    private Rect secondSrcRect;

    public PictureIconView(Context context) {
        super(context);
        initAttributes(null);
    }

    public PictureIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public PictureIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public PictureIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
        setWillNotDraw(false);
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap so it can be scaled
     * with drawBitmap.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        Bitmap resultBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(resultBitmap);
        drawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
        drawable.draw(bitmapCanvas);
        return resultBitmap;
    }
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray =
                    getContext().obtainStyledAttributes(attrs, R.styleable.PictureIconView);
            // Attribute index 1 becomes the main icon and index 0 the corner badge.
            firstBitmap = toBitmap(typedArray.getDrawable(1));
            secondBitmap = toBitmap(typedArray.getDrawable(0));
            firstSrcRect = new Rect(0, 0, firstBitmap.getWidth(), firstBitmap.getHeight());
            secondSrcRect = new Rect(0, 0, secondBitmap.getWidth(), secondBitmap.getHeight());
            typedArray.recycle();
        } else {
            // Empty rects keep getPictureRect non-null even without attributes, while the bitmaps
            // stay null and onDraw draws nothing.
            firstSrcRect = new Rect();
            secondSrcRect = new Rect();
        }
        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setFilterBitmap(true);
    }
    /**
     * Returns the main bitmap's pixel bounds, starting at 0,0, not its position in the view.
     */
    public Rect getPictureRect() {
        return firstSrcRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas instanceof ThumbnailCanvas) {
            // 缩略图不需要图标
            return;
        }
        super.onDraw(canvas);
        // 如果没有指定图片信息，则不做绘制处理
        if (firstBitmap == null || secondBitmap == null) {
            return;
        }

        // 绘制铺满视图的主图标
        canvas.drawBitmap(firstBitmap, firstSrcRect, firstDstRect, iconPaint);

        // 绘制右上角的小图标
        canvas.drawBitmap(secondBitmap, secondSrcRect, secondDstRect, iconPaint);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        // The badge side is a quarter of the width, e.g. width 200 gives a main square 0..200 and
        // a badge spanning 150..200 by 0..50; the height is not used.
        float sideLength = width * 0.25f;
        firstDstRect = new RectF(0, 0, width, width);
        secondDstRect = new RectF(width - sideLength, 0, width, sideLength);
    }

}
