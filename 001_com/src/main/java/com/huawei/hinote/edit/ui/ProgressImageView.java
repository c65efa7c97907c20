/*
 * An ImageView that draws a circular progress ring and an add-page icon on top of its normal
 * image. setProgress accepts values 0 to 101 and triggers a redraw, and onDraw paints the ring
 * after the superclass content. Values 0 to 99 show a faint primary-color disc, 100 a faint accent
 * disc, and both draw an accent arc with the add icon. At 101 the view shows a solid accent disc
 * with the finish icon instead. Colors, icon size and drawables are loaded once by initView from
 * every constructor.
 */
package com.huawei.hinote.edit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.edit.utils.NoteUtils;

import huawei.android.widget.ImageView;

/**
 * 下拉加新页进度控件
 *
 * 
 */
public class ProgressImageView extends ImageView {
    /**
     * 画笔
     */
    private final Paint paint = new Paint();

    /**
     * 新建页强调色
     */
    private int accentColor;

    /**
     * 普通页强调色
     */
    private int primaryColor;

    /**
     * The icon's side length in pixels, from 24 dp; drawIcon centers a square of about this size.
     */
    private int iconPadding;

    /**
     * Ranges from 0 to 101 and starts at 0; 101 selects the finish drawing.
     */
    private int progress;

    private Drawable addDrawable;

    private Drawable finishDrawable;

    public ProgressImageView(Context context) {
        super(context);
        initView();
    }

    public ProgressImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProgressImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 绘制添加图标，进度和背景
     */
    private void drawProgressInfo(Canvas canvas) {
        Logger.info("ProgressImageView", "drawCustomInfo,progress={0}", progress);
        // Circles are centered at (radius, radius) from the width alone, so they fit a square
        // view.
        int radius = getWidth() / 2;
        if (progress == 101) {
            //准备创建新页
            paint.setColor(accentColor);
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(radius, radius, radius, paint);
            drawIcon(canvas, finishDrawable);
        } else {
            // At 100 the faint disc is shrunk by 2 px so it stays inside the ring.
            if (progress == 100) {
                //当进入添加新页状态，正常显示范围之外加半透明的背景块
                paint.setColor(accentColor);
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(25);
                canvas.drawCircle(radius, radius, radius - 2, paint);
            } else {
                //正常状态显示范围之外加半透明的背景块
                paint.setColor(primaryColor);
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(25);
                canvas.drawCircle(radius, radius, radius, paint);
            }
            //draw progress
            float angle = (float) Math.min(progress, 100) / 100 * 360;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(accentColor);
            paint.setAlpha(255);
            // The 2 px inset is half of the 4 px stroke width, so the stroke is not clipped at the
            // view edge.
            canvas.drawArc(2f, 2f,
                    getWidth() - 2,
                    getHeight() - 2, 0f, angle, false, paint);
            drawIcon(canvas, addDrawable);
        }
    }

    private void drawIcon(Canvas canvas, Drawable drawable) {
        if (drawable != null) {
            // The icon is centered using the canvas size: width 120 and iconPadding 72 give t = 24
            // and bounds 24..96.
            int t = (canvas.getWidth() - iconPadding) / 2;
            drawable.setBounds(t, t, canvas.getWidth() - t, canvas.getHeight() - t);
            drawable.draw(canvas);
        } else {
            Logger.info("ProgressImageView", "drawCustomInfo,drawable is null");
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The 4 px stroke width matches the 2 px inset used by drawArc.
        paint.setStrokeWidth(4f);
        this.accentColor = ColorUtils.getThemeColor(getContext(), android.R.attr.colorAccent);
        this.primaryColor = ColorUtils.getThemeColor(getContext(), android.R.attr.colorPrimary);
        this.iconPadding = NoteUtils.dpToPx(getContext(), 24);
        this.addDrawable = ContextCompat.getDrawable(getContext(), R.drawable.hinote_ic_add_page);
        this.finishDrawable = ContextCompat.getDrawable(getContext(), R.drawable.hinote_ic_add_page_finish);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgressInfo(canvas);
    }

    /**
     * 设置进度
     * param progress 进度  0到101
     */
    public void setProgress(int progress) {
        // An out-of-range value is logged and dropped, keeping the old progress without a redraw.
        if (progress < 0 || progress > 101) {
            Logger.warn("ProgressImageView", "progress invalid");
            return;
        }
        this.progress = progress;
        invalidate();
    }
}
