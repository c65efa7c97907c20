/*
 * Draws the drag shadow for dragged thumbnails. The view's background is rendered into a bitmap
 * with rounded corners and placed over a blurred base shadow. When two or more pages are dragged,
 * up to two narrower paper strips appear behind it and a count badge appears in its corner. All
 * geometry, paints and paths are computed once in the constructor; onDrawShadow only replays them,
 * and onProvideShadowMetrics sizes the canvas to fit the image, the margins and the badge offset.
 * The constructor returns early, leaving the fields unset, when the param, its view or the view's
 * background is missing.
 */
package com.huawei.hinote.thumbnail.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;

import java.lang.ref.WeakReference;

public class DragViewShadowBuilder extends View.DragShadowBuilder {
    private static final String TAG = "DragViewShadowBuilder";

    private WeakReference<Context> contextRef;

    /**
     * Extra room for the badge: added above the stacked image and to the right of the badge
     * center.
     */
    private float circleOffset;

    /**
     * Left inset of the image and the margin added on each side of the shadow canvas.
     */
    private float shadowMargin;

    private float stackingMargin;

    private Paint shadowPaint;

    private Paint stackFillPaint;

    private Paint stackShadowPaint;

    private Paint badgePaint;

    private TextPaint badgeTextPaint;

    private Path basePath;

    /**
     * Band of the middle sheet left visible above the front image.
     */
    private Path stackPath1;

    /**
     * Band of the back sheet left visible above the middle sheet.
     */
    private Path stackPath2;

    private RectF badgeRect;

    private String badgeText;

    private float badgeCenterX;

    private float badgeCenterY;

    private float badgeTextX;

    private float badgeTextY;

    private Bitmap dragBitmap;

    /**
     * Eight values, an x and a y radius for each of the four corners, as Path.addRoundRect
     * expects.
     */
    private float[] cornerRadii;

    private float badgeRadius;

    /**
     * How far each sheet is raised above the one in front of it.
     */
    private float stackingHeight;

    /**
     * Number of dragged pages; below 2, the strips, the badge and their paints are skipped.
     */
    private int stackCount;

    /**
     * Front sheet geometry set by createFrontPath and read by the middle and back paths.
     */
    private float shadowOffsetX;

    private float stackTop;

    private float dragRight;

    private float dragBottom;

    private float dragWidth;

    private float dragHeight;

    private Bitmap roundedBitmap;

    public DragViewShadowBuilder(Context context, DragShadowParam param) {
        if (param == null || param.getView() == null) {
            Logger.logError(TAG, "param is null or param.getBitmap is null");
            return;
        }
        contextRef = new WeakReference<>(context);
        // createDragBitmap also stores dragBitmap, whose size is read just below.
        if (createDragBitmap(param) == null) {
            Logger.logError(TAG, "mDragView is null");
            return;
        }
        dragWidth = dragBitmap.getWidth();
        dragHeight = dragBitmap.getHeight();

        stackCount = param.getCount();
        float cornerRadiusSmall = DimenUtils.getDimen(contextRef.get(), R.dimen.emui_corner_radius_small);
        badgeRadius = DimenUtils.getDimen(contextRef.get(), R.dimen.circle_radius);
        circleOffset = DimenUtils.getDimen(contextRef.get(), R.dimen.circle_radius_offset);
        shadowMargin = DimenUtils.getDimen(contextRef.get(), R.dimen.drag_view_shadow_margin);
        stackingMargin = DimenUtils.getDimen(contextRef.get(), R.dimen.stacking_shadow_margin);
        stackingHeight = DimenUtils.getDimen(contextRef.get(), R.dimen.stacking_height);
        // Every entry uses the same small radius, so all corners are rounded alike.
        cornerRadii = new float[]{
                cornerRadiusSmall,
                cornerRadiusSmall,
                cornerRadiusSmall,
                cornerRadiusSmall,
                cornerRadiusSmall,
                cornerRadiusSmall,
                cornerRadiusSmall,
                cornerRadiusSmall
        };
        // 设置内容圆角
        BitmapUtils.roundBitmapCorners(dragBitmap, cornerRadiusSmall)
                .ifPresent(this::setRoundedBitmap);
        // initPaints must come before computeBadgeLayout, which measures the badge text with
        // badgeTextPaint.
        initPaints();
        initBasePath();
        initStackPaths();
        // 计算角标位置
        computeBadgeLayout();
    }

    private void drawBadge(Canvas canvas) {
        // Shown only for two or more pages; the text is drawn at badgeTextX, which is its
        // horizontal center because the text paint is center-aligned.
        if (stackCount < 2) {
            return;
        }
        // stackCount > 9 意味着角标文字可能为两位数，采用圆角矩形
        if (stackCount > 9) {
            canvas.drawRoundRect(badgeRect, badgeRadius, badgeRadius, badgePaint);
        } else {
            canvas.drawCircle(badgeCenterX, badgeCenterY, badgeRadius, badgePaint);
        }
        // 绘制数字
        canvas.drawText(badgeText, badgeTextX, badgeTextY, badgeTextPaint);
    }

    private void drawDragBitmap(Canvas canvas) {
        // With a stack, the image top sits at circleOffset + stackingMargin, the same stackTop as
        // the front path, leaving room above for the strips and the badge.
        if (stackCount >= 2) {
            // 底部 + 缩略图
            canvas.drawBitmap(roundedBitmap,
                    shadowMargin,
                    circleOffset + stackingMargin,
                    new Paint());
        } else {
            canvas.drawBitmap(roundedBitmap, shadowMargin, 0, new Paint());
        }
    }

    private void drawBasePath(Canvas canvas) {
        canvas.drawPath(basePath, shadowPaint);
    }

    private void drawStackedShadows(Canvas canvas) {
        // Two pages show only the middle strip. Three or more also show the back strip, drawn
        // first so the middle one covers it. Each strip gets the outer blur, then the solid fill.
        if (stackCount < 2) {
            return;
        }
        if (stackCount == 2) {
            canvas.drawPath(stackPath1, stackShadowPaint);
            canvas.drawPath(stackPath1, stackFillPaint);
        }
        if (stackCount > 2) {
            canvas.drawPath(stackPath2, stackShadowPaint);
            canvas.drawPath(stackPath2, stackFillPaint);
            canvas.drawPath(stackPath1, stackShadowPaint);
            canvas.drawPath(stackPath1, stackFillPaint);
        }
    }

    private Path createFrontPath() {
        // Must run before createMiddlePath and createBackPath, which read the four fields it sets.
        shadowOffsetX = shadowMargin;
        stackTop = stackingMargin + circleOffset;
        dragRight = dragWidth + shadowOffsetX;
        dragBottom = dragHeight + stackTop;

        return createRoundRectPath(shadowOffsetX,
            stackTop,
            dragRight,
            dragBottom);
    }

    private Path createMiddlePath(float offsetX) {
        // Same shape raised by stackingHeight and inset by offsetX on both sides.
        float middleLeft = shadowOffsetX + offsetX;
        float middleTop = stackTop - stackingHeight;
        float middleRight = dragRight - offsetX;
        float bottom = dragBottom - stackingHeight;

        return createRoundRectPath(middleLeft,
            middleTop,
            middleRight,
            bottom);
    }

    private Paint createSolidPaint(int colorId) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(contextRef.get().getColor(colorId));
        return paint;
    }

    private Path createRoundRectPath(float left, float top, float right, float bottom) {
        RectF rectF = new RectF();
        rectF.set(left, top, right, bottom);
        Path path = new Path();
        path.addRoundRect(rectF, cornerRadii, Path.Direction.CCW);
        return path;
    }

    private Path createBackPath(float offsetX) {
        // Same shape raised by twice stackingHeight and inset by offsetX on both sides.
        float backLeft = shadowOffsetX + offsetX;
        float backTop = stackTop - stackingHeight - stackingHeight;
        float backRight = dragRight - offsetX;
        float backBottom = dragBottom - stackingHeight - stackingHeight;
        return createRoundRectPath(backLeft,
            backTop,
            backRight,
            backBottom);
    }

    private Paint createBlurPaint(BlurMaskFilter.Blur style, int radiusId) {
        // Shadow-colored paint whose blur radius comes from the given dimension; NORMAL blurs both
        // inside and outside the shape, OUTER only outside it.
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(contextRef.get().getColor(R.color.drag_view_shadow));
        int shadowRadius = DimenUtils.getDimen(contextRef.get(), radiusId);
        paint.setMaskFilter(new BlurMaskFilter(shadowRadius, style));
        return paint;
    }

    private TextPaint createBadgeTextPaint() {
        TextPaint paint = new TextPaint();
        paint.setColor(contextRef.get().getColor(R.color.emui_color_fg_inverse));
        // Center alignment makes the x passed to drawText the text's horizontal center.
        paint.setTextAlign(Paint.Align.CENTER);
        float textSize = DimenUtils.getDimen(contextRef.get(), R.dimen.emui_text_size_body2);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        return paint;
    }

    private void computeBadgeLayout() {
        if (stackCount < 2) {
            return;
        }

        // The circle's right edge sits at the image's right edge plus circleOffset, and its top at
        // stackingMargin; counts above 99 show "99+".
        badgeCenterX = shadowMargin + dragWidth - badgeRadius + circleOffset;
        badgeCenterY = stackingMargin + badgeRadius;
        if (stackCount > 99) {
            badgeText = "99+";
        } else {
            badgeText = String.valueOf(stackCount);
        }
        float textWidth = badgeTextPaint.measureText(badgeText);
        // 文字基线使其在角标中垂直居中
        Paint.FontMetrics fontMetrics = badgeTextPaint.getFontMetrics();
        // Moves the baseline so the midpoint between the font's top and bottom falls on the badge
        // center. Example: top -30 and bottom 8 put the baseline 11 below badgeCenterY.
        badgeTextY = badgeCenterY - (fontMetrics.top + fontMetrics.bottom) * 0.5f;
        if (stackCount > 9) {
            // 圆角矩形向左延伸半个文字宽度，文字居中于矩形
            float minX = badgeCenterX - textWidth * 0.5f - badgeRadius;
            float minY = stackingMargin;
            float maxX = badgeCenterX + badgeRadius;
            float maxY = badgeRadius + badgeRadius + minY;
            badgeRect = new RectF(minX, minY, maxX, maxY);
            badgeTextX = badgeCenterX - textWidth * 0.5f * 0.5f;
        } else {
            badgeTextX = badgeCenterX;
        }
    }

    /**
     * Renders only the view's background drawable, not its children, into a bitmap of the view's
     * size in RGB_565, which has no alpha channel. Returns null when the background is missing.
     */
    private Bitmap createDragBitmap(DragShadowParam param) {
        // 1. 创建Bitmap底图
        dragBitmap = Bitmap.createBitmap(
                param.getView().getWidth(),
                param.getView().getHeight(),
                Bitmap.Config.RGB_565
        );
        // 2. 创建Canvas并关联Bitmap
        Canvas canvas = new Canvas(dragBitmap);

        // 3. 获取view并绘制到canvas
        View dragView = param.getView();
        if (dragView == null) {
            Logger.logWarnWithTag(TAG, "initDragView->shadowView is null");
            return null;
        }
        Drawable background = dragView.getBackground();
        if (background == null) {
            Logger.logWarnWithTag(TAG, "initDragView->background is null");
            return null;
        }
        // 4. 将背景绘制到画布
        background.draw(canvas);
        return dragBitmap;
    }

    private void initPaints() {
        // 阴影画笔
        shadowPaint = createBlurPaint(BlurMaskFilter.Blur.NORMAL, R.dimen.drag_view_shadow_radius);
        if (stackCount < 2) {
            return;
        }
        stackFillPaint = createSolidPaint(R.color.bg_first_stacking);
        // 叠层阴影画笔
        stackShadowPaint = createBlurPaint(BlurMaskFilter.Blur.OUTER, R.dimen.stacking_view_shadow_radius);

        // 角标画笔和文字画笔
        badgePaint = createSolidPaint(R.color.emui_color_badge);
        badgeTextPaint = createBadgeTextPaint();
    }

    private void initBasePath() {
        RectF rectF = new RectF();
        // The base shadow rectangle matches the image size inset by shadowMargin; for a stack it
        // also moves down by circleOffset.
        if (stackCount < 2) {
            rectF.set(shadowMargin,
                shadowMargin,
                dragWidth + shadowMargin,
                dragHeight + shadowMargin);
        } else {
            rectF.set(shadowMargin,
                circleOffset + shadowMargin,
                dragWidth + shadowMargin,
                dragHeight + circleOffset + shadowMargin);
        }
        basePath = new Path();
        basePath.addRoundRect(rectF, cornerRadii, Path.Direction.CCW);
    }

    private void initStackPaths() {
        if (stackCount < 2) {
            return;
        }
        // The middle sheet is dragWidth * sqrt(0.94) wide and the back sheet dragWidth * 0.94,
        // both centered. Example: a width of 200 gives a middle inset of about 3.05 per side and a
        // back inset of 6.
        double extent = Math.sqrt((double) dragWidth * dragWidth * 0.94);
        double extent2 = Math.sqrt((double) dragWidth * dragWidth * 0.94 * 0.94);
        float horizontalOffset1 = (dragWidth - (float) extent) * 0.5f;
        float horizontalOffset2 = (dragWidth - (float) extent2) * 0.5f;
        Path frontPath = createFrontPath();
        Path middlePath = createMiddlePath(horizontalOffset1);
        Path backPath = createBackPath(horizontalOffset2);
        stackPath1 = new Path();
        // The union with the front, minus the front, leaves only the band of the middle sheet
        // above the image; stackPath2 does the same for the back sheet above the middle one.
        stackPath1.op(frontPath, middlePath, Path.Op.UNION);
        stackPath1.op(frontPath, Path.Op.DIFFERENCE);
        stackPath2 = new Path();
        stackPath2.op(middlePath, backPath, Path.Op.UNION);
        stackPath2.op(middlePath, Path.Op.DIFFERENCE);
    }

    private void setRoundedBitmap(Bitmap bitmap) {
        roundedBitmap = bitmap;
    }

    /**
     * 监听绘制事件，并自主处理绘制流程
     *
     * @param canvas Canvas
     */
    @Override
    public void onDrawShadow(Canvas canvas) {
        if (canvas == null) {
            Logger.logError(TAG, "canvas is null");
            return;
        }
        /* -------- 底部图标的模糊阴影 -------- */
        drawBasePath(canvas);
        /* -------- 叠纸阴影 -------- */
        drawStackedShadows(canvas);
        /* -------- 缩略图 -------- */
        drawDragBitmap(canvas);
        /* -------- 角标 -------- */
        drawBadge(canvas);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        if (outShadowSize == null || outShadowTouchPoint == null) {
            Logger.logDebugFormatted(TAG, "outShadowSize or outShadowTouchPoint is null");
            return;
        }
        // Width adds shadowMargin on both sides; with a stack, height also adds circleOffset and
        // stackingMargin, with circleOffset and shadowMargin truncated to int first. Example: a
        // 200x300 image, shadowMargin 8, circleOffset 6 and stackingMargin 10 give 216x332, so the
        // touch point is at (108,166), the shadow's center.
        int adjustWidth = (int) dragWidth;
        int adjustHeight = (int) dragHeight;
        if (stackCount >= 2) {
            outShadowSize.set(adjustWidth + (int) shadowMargin * 2,
                (int) (adjustHeight + ((int) circleOffset + stackingMargin + (int) shadowMargin * 2)));
        } else {
            outShadowSize.set(adjustWidth + (int) shadowMargin * 2,
                adjustHeight + (int) shadowMargin * 2);
        }
        outShadowTouchPoint.set(outShadowSize.x / 2, outShadowSize.y / 2);
    }

    /**
     * Builder input: count is the number of dragged pages, and view is the thumbnail whose
     * background is rendered.
     */
    public static class DragShadowParam {
        private int count;
        private View view;

        public int getCount() {
            return count;
        }

        public View getView() {
            return view;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setView(View view) {
            this.view = view;
        }
    }
}
