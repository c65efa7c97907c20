/*
 * Draws a padlock icon and animates its shackle between two states, with every shape scaled from a
 * 96-unit design grid to the size given by dimension resources. The body and keyhole form a filled
 * path built once. The shackle is a stroked path that onDraw sends through a Camera rotation about
 * Y plus a vertical offset, then clips to the area above the body. getLockAnimation and
 * getUnlockAnimation return AnimatorSets, not started here, whose listeners write rotationAngle,
 * offsetY, the paints' alpha and the locked flag and request redraws. setUnlockedState and
 * setLockedState jump straight to the end frames.
 */
package com.huawei.hinote.lock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;

/**
 * 锁定图标View
 */
public class LockMaskView extends View {
    /**
     * Interpolator for rotation animation.
     */
    private final Interpolator interpolator;

    /**
     * Eases the offsetY slides, while interpolator eases rotationAngle.
     */
    private final Interpolator slideInterpolator;

    /**
     * Shackle stroke; its color, width and round cap are set in initStrokePaint.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Icon size in pixels; each coordinate below is a 0–96 grid value times this size over 96.
     */
    private final float iconWidth;

    private final float iconHeight;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Body outline plus keyhole, built once in view coordinates.
     */
    private final android.graphics.Path iconFillPath = new android.graphics.Path();

    /**
     * Untransformed shackle; each draw writes a camera-transformed copy into transformedPath, so
     * this source path is never altered.
     */
    private final android.graphics.Path outlinePath = new android.graphics.Path();

    private final android.graphics.Path transformedPath = new android.graphics.Path();

    /**
     * Shackle rotation about the Y axis in degrees: 0 in the locked rest state, 180 at the end of
     * the lock animation.
     */
    private int rotationAngle = 0;

    /**
     * Vertical shackle shift in pixels, negative meaning up; it is applied only while locked is
     * true or the angle has reached 180.
     */
    private float offsetY = 0f;

    /**
     * True at rest with the shackle unrotated. getLockAnimation clears it, and the unlock slide
     * sets it again.
     */
    private boolean locked = true;

    /**
     * Constructor.
     *
     * @param context The Context the view is running in, through which it can access the current
     *     theme, resources, etc.
     * @param attrs The attributes of the XML LockMaskview tag being inflated.
     */
    public LockMaskView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        // 旋转动画插值器
        interpolator = AnimationUtils.loadInterpolator(context, 34078893);
        // 滑动动画插值器
        slideInterpolator = AnimationUtils.loadInterpolator(context, 34078892);
        // The sizes must be read before the builders below, since the paths and the stroke width
        // are all scaled from them.
        iconWidth = context.getResources().getDimensionPixelOffset(R.dimen.hinote_page_center_icon_width);
        iconHeight = context.getResources().getDimensionPixelOffset(R.dimen.hinote_page_center_icon_height);
        buildOutlinePath();
        initStrokePaint();
        buildFillPath();
    }

    /**
     * Lock view change alpha value.
     *
     * @param animation alpha 0-255
     */
    private void changeAlphaValue(ValueAnimator animation) {
        // Only Integer values are forwarded; both alpha animators are built with ofInt, so their
        // values always pass this check.
        if (animation.getAnimatedValue() instanceof Integer) {
            this.setMaskAlpha((Integer) animation.getAnimatedValue());
        }
    }

    static void setCameraAngle(LockMaskView view, int index) {
        // Changes the angle without postInvalidate, so it shows only on the next redraw requested
        // elsewhere.
        view.rotationAngle = index;
    }

    // 只绘制锁体上方的锁梁部分
    private void drawClippedOutline(Canvas canvas) {
        canvas.save();
        // The clip ends at 38/96 of the height, the body's top edge, so no part of the shackle is
        // drawn over the body; save and restore keep the clip to this one path.
        canvas.clipRect(0, 0, iconWidth, iconHeight * 38 / 96);
        canvas.drawPath(transformedPath, strokePaint);
        canvas.restore();
    }

    private void initStrokePaint() {
        strokePaint.setColor(getContext().getColor(R.color.emui_color_gray_6));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        // Stroke width is 10/96 of the icon width, e.g. 10 px for a 96 px icon.
        strokePaint.setStrokeWidth(iconWidth * 10 / 96);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    // 构建锁梁描边路径
    private void buildOutlinePath() {
        float originX = 0;
        float originY = 0;
        // Starts at the right leg's foot (34,38) on the grid, rises to y 19, arcs over through
        // (20,5) to the left leg at x 6, and ends at y 30, so the left leg is 8 units shorter.
        float x = originX + iconWidth * 34 / 96;
        float y = originY + iconHeight * 38 / 96;

        outlinePath.moveTo(x, y);

        float y1 = originY + iconHeight * 19 / 96;
        outlinePath.lineTo(x, y1);

        outlinePath.cubicTo(
                originX + iconWidth * 34 / 96, originY + iconHeight * 10 / 96,
                originX + iconWidth * 27 / 96, originY + iconHeight * 5 / 96,
                originX + iconWidth * 20 / 96, originY + iconHeight * 5 / 96);
        outlinePath.cubicTo(
                originX + iconWidth * 13 / 96, originY + iconHeight * 5 / 96,
                originX + iconWidth * 6 / 96, originY + iconHeight * 10 / 96,
                originX + iconWidth * 6 / 96, originY + iconHeight * 19 / 96);

        float finalY = originY + iconHeight * 30 / 96;
        outlinePath.lineTo(originX + iconWidth * 6 / 96, finalY);
    }

    /**
     * Get lock animation.
     *
     * @return Lock icon animator set.
     */
    public AnimatorSet getLockAnimation() {
        // Cleared at once, so updateTransformedPath ignores offsetY until the rotation reaches
        // 180.
        locked = false;
        ValueAnimator rotateAnimation = ValueAnimator.ofInt(0, 180);
        rotateAnimation.setDuration(300);
        // Inside the set the fade runs 0–100 ms and this rotation 400–700 ms, because with() keeps
        // each child's own start delay; the slides follow at 700–850 and 850–1000 ms.
        rotateAnimation.setStartDelay(400);
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.addUpdateListener(animation -> {
            rotationAngle = (int) animation.getAnimatedValue();
            postInvalidate();
        });
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 255);
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(animation -> changeAlphaValue(animation));
        // With a 96 px height the first slide lifts the shackle to -11.4 px (38 × 0.3) and the
        // second settles it at -6 px, an overshoot and return.
        ValueAnimator slideAnimator1 = ValueAnimator.ofFloat(0.0f, -iconHeight * 38 / 96 * 0.3f);
        slideAnimator1.setInterpolator(slideInterpolator);
        slideAnimator1.setDuration(150);
        slideAnimator1.addUpdateListener(animation -> {
            offsetY = (float) animation.getAnimatedValue();
            postInvalidate();
        });
        ValueAnimator slideAnimator2 =
                ValueAnimator.ofFloat(-iconHeight * 38 / 96 * 0.3f, -iconHeight * 6 / 96);
        slideAnimator2.setInterpolator(slideInterpolator);
        slideAnimator2.setDuration(150);
        slideAnimator2.addUpdateListener(animation -> {
            offsetY = (float) animation.getAnimatedValue();
            postInvalidate();
        });

        // 淡入与旋转同时执行，旋转结束后依次执行两段滑动动画
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(valueAnimator).with(rotateAnimation);
        animatorSet.play(slideAnimator1).after(rotateAnimation);
        animatorSet.play(slideAnimator2).after(slideAnimator1);
        return animatorSet;
    }

    /**
     * Get lock state.
     *
     * @return Is locked.
     */
    public boolean getLockState() {
        return locked;
    }

    /**
     * Get unlcok animation.
     *
     * @return lock to unlock anainmation.
     */
    public AnimatorSet getUnlockAnimation() {
        // 反向旋转180度
        ValueAnimator rotateAnimation = ValueAnimator.ofInt(180, 0);
        rotateAnimation.setDuration(300);
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.addUpdateListener(animation -> {
            rotationAngle = (int) animation.getAnimatedValue();
            postInvalidate();
        });
        ValueAnimator valueAnimator = ValueAnimator.ofInt(255, 0);
        valueAnimator.setDuration(100);
        valueAnimator.setStartDelay(450);
        valueAnimator.addUpdateListener(animation -> changeAlphaValue(animation));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // Resets the angle when the fade ends; no redraw is requested here.
                LockMaskView.setCameraAngle(LockMaskView.this, 0);
            }
        });

        ValueAnimator slideAnimator1 = ValueAnimator.ofFloat(-iconHeight * 38 / 96 * 0.3f, 0.0f);
        slideAnimator1.setInterpolator(slideInterpolator);
        slideAnimator1.setDuration(150);
        slideAnimator1.addUpdateListener(animation -> {
            // Set on every update, so the offset keeps applying while the rotation runs back below
            // 180.
            locked = true;
            offsetY = (float) animation.getAnimatedValue(); // Directly set the offset.
            postInvalidate();
        });
        ValueAnimator slideAnimator2 =
                ValueAnimator.ofFloat(-iconHeight * 6 / 96, -iconHeight * 38 / 96 * 0.3f);
        slideAnimator2.setInterpolator(slideInterpolator);
        slideAnimator2.setDuration(150);
        slideAnimator2.addUpdateListener(animation -> {
            offsetY = (float) animation.getAnimatedValue();
            postInvalidate();
        });

        // 先执行上滑动画，之后同时执行回落滑动、旋转和淡出
        AnimatorSet animatorSet = new AnimatorSet();
        // Timeline: the second slide runs first, 0–150 ms (-6 to -11.4 px at 96 px height); the
        // first slide and the rotation then start at 150 ms, and the fade waits out its 450 ms
        // delay, running 600–700 ms, after the rotation ends at 450 ms.
        animatorSet.play(slideAnimator1).after(slideAnimator2);
        animatorSet.play(rotateAnimation).with(slideAnimator1);
        animatorSet.play(valueAnimator).with(rotateAnimation);
        return animatorSet;
    }

    /**
     * Set Alpha value.
     *
     * @param a Alpha value.
     */
    public void setMaskAlpha(int a) {
        // Fading works through the paints' 0–255 alpha; the view's own alpha is held at 1 so it
        // does not compound the fade.
        fillPaint.setAlpha(a);
        strokePaint.setAlpha(a);
        this.setAlpha(1);
        postInvalidate();
    }

    private void buildFillPath() {
        fillPaint.setColor(getContext().getColor(R.color.emui_color_gray_6));
        iconFillPath.reset();
        // Body: a rounded rectangle spanning x 19–77 and y 38–88 on the grid with 8-unit corners,
        // traced clockwise on screen.
        iconFillPath.moveTo(iconWidth * 69 / 96 + 0, iconHeight * 38 / 96 + 0);
        iconFillPath.cubicTo(iconWidth * 73.4f / 96 + 0, iconHeight * 38 / 96 + 0, iconWidth * 77 / 96 + 0, iconHeight * 41.6f / 96 + 0, iconWidth * 77 / 96 + 0, iconHeight * 46 / 96 + 0);
        iconFillPath.lineTo(iconWidth * 77 / 96 + 0, iconHeight * 80 / 96 + 0);
        iconFillPath.cubicTo(iconWidth * 77 / 96 + 0, iconHeight * 84.4f / 96 + 0, iconWidth * 73.4f / 96 + 0, iconHeight * 88 / 96 + 0, iconWidth * 69 / 96 + 0, iconHeight * 88 / 96 + 0);
        iconFillPath.lineTo(iconWidth * 27 / 96 + 0, iconHeight * 88 / 96 + 0);
        iconFillPath.cubicTo(iconWidth * 22.6f / 96 + 0, iconHeight * 88 / 96 + 0, iconWidth * 19 / 96 + 0, iconHeight * 84.4f / 96 + 0, iconWidth * 19 / 96 + 0, iconHeight * 80 / 96 + 0);
        iconFillPath.lineTo(iconWidth * 19 / 96 + 0, iconHeight * 46 / 96 + 0);
        iconFillPath.cubicTo(iconWidth * 19 / 96 + 0, iconHeight * 41.6f / 96 + 0, iconWidth * 22.6f / 96 + 0, iconHeight * 38 / 96 + 0, iconWidth * 27 / 96 + 0, iconHeight * 38 / 96 + 0);
        iconFillPath.lineTo(iconWidth * 69 / 96 + 0, iconHeight * 38 / 96 + 0);

        // Keyhole: a circle of radius 8 around (48,63), traced the opposite way, so the default
        // winding fill leaves it empty.
        iconFillPath.moveTo(iconWidth * 48 / 96 + 0, iconHeight * 55 / 96 + 0);
        iconFillPath.cubicTo(iconWidth * 43.6f / 96 + 0, iconHeight * 55 / 96 + 0, iconWidth * 40 / 96 + 0, iconHeight * 58.6f / 96 + 0, iconWidth * 40 / 96 + 0, iconHeight * 63 / 96 + 0);
        iconFillPath.cubicTo(iconWidth * 40 / 96 + 0, iconHeight * 67.4f / 96 + 0, iconWidth * 43.6f / 96 + 0, iconHeight * 71 / 96 + 0, iconWidth * 48 / 96 + 0, iconHeight * 71 / 96 + 0);
        iconFillPath.cubicTo(iconWidth * 52.4f / 96 + 0, iconHeight * 71 / 96 + 0, iconWidth * 56 / 96 + 0, iconHeight * 67.4f / 96 + 0, iconWidth * 56 / 96 + 0, iconHeight * 63 / 96 + 0);
        iconFillPath.cubicTo(iconWidth * 56 / 96 + 0, iconHeight * 58.6f / 96 + 0, iconWidth * 52.4f / 96 + 0, iconHeight * 55 / 96 + 0, iconWidth * 48 / 96 + 0, iconHeight * 55 / 96 + 0);
    }

    private void updateTransformedPath(Canvas canvas) {
        // A new Camera on every frame, so no rotation builds up between draws.
        Camera camera = new Camera();
        // The Y rotation sits between a shift by the right leg's x (34/96 of the width) and the
        // inverse shift.
        camera.translate(iconWidth * 34 / 96 + 0, 0, 0);
        camera.rotateY(rotationAngle);
        camera.translate(-(iconWidth * 34 / 96 + 0), 0, 0);
        // During the lock animation locked is false, so offsetY moves the shackle only once the
        // angle reaches 180.
        if (rotationAngle >= 180 || locked) {
            camera.translate(0, offsetY, 0); // Apply the vertical offset only after a full rotation or in the initial state.
        }

        Matrix matrix = canvas.getMatrix();
        // getMatrix overwrites the matrix taken from the canvas, so the path receives only the
        // camera transform.
        camera.getMatrix(matrix);
        outlinePath.transform(matrix, transformedPath);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The transform is rebuilt before the clipped stroke is drawn, and the body fill is
        // painted last, over the shackle.
        updateTransformedPath(canvas);
        drawClippedOutline(canvas);
        canvas.drawPath(iconFillPath, fillPaint);
    }

    /**
     * 锁定状态直接切换解锁状态
     */
    public void setUnlockedState() {
        // No-op when already unlocked; otherwise jumps to the last frame of getLockAnimation:
        // angle 180 and offset -6/96 of the height.
        if (!locked) {
            return;
        }
        locked = false;
        rotationAngle = 180;
        offsetY = -iconHeight * 6 / 96;
        postInvalidate();
    }

    /**
     * 解锁状态切换锁定状态
     */
    public void setLockedState() {
        if (locked) {
            return;
        }
        // Restores the initial values: no rotation and no offset.
        locked = true;
        rotationAngle = 0;
        offsetY = 0f;
        postInvalidate();
    }
}
