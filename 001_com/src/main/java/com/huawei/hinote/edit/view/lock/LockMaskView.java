/*
 * Draws a lock icon built from two paths on a 96-unit grid, scaled by the icon dimension
 * resources: a filled body with a keyhole and a stroked shackle. Each draw passes the shackle
 * through a Camera transform driven by the shared fields rotationAngle and liftOffset, then clips
 * it to the band above the body. getLockAnimation and getUnlockAnimation return AnimatorSets whose
 * listeners write those fields and fade both paints, and applyUnlockedState jumps straight to the
 * pose that getLockAnimation ends in. The locked flag decides whether the lift applies before the
 * shackle has turned to 180 degrees.
 */
package com.huawei.hinote.edit.view.lock;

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
 * 解锁动画
 */
public class LockMaskView extends View {
    /**
     * Strokes the shackle at 10/96 of the icon width with round caps.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fills the body and keyhole; its color is set in buildBodyPath, not in initPaints.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bodyPath = new Path();
    private final Path shacklePath = new Path();
    /**
     * Rebuilt on every draw from shacklePath, which is not changed after construction.
     */
    private final Path transformedShacklePath = new Path();
    /**
     * 环旋转的角度值
     */
    private int rotationAngle = 0;
    /**
     * 环上移的偏移值
     */
    private float liftOffset = 0;
    private final Interpolator rotationInterpolator;
    private final Interpolator offsetInterpolator;
    /**
     * 锁图标的宽度基础值
     */
    private final float width;
    /**
     * 锁图标的高度基础值
     */
    private final float height;
    /**
     * Starts true. While it is true the lift applies at any angle, and once it is false the lift
     * applies only from 180 degrees onward.
     */
    private boolean locked = true;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs 自定义属性
     * */
    public LockMaskView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        // 系统提供的插值器资源
        rotationInterpolator = AnimationUtils.loadInterpolator(context, 34078893);
        offsetInterpolator = AnimationUtils.loadInterpolator(context, 34078892);
        // The size must be read before the paths and paints are built, because every coordinate
        // and the stroke width scale with width and height.
        width = context.getResources().getDimensionPixelOffset(R.dimen.hinote_page_center_icon_width);
        height = context.getResources().getDimensionPixelOffset(R.dimen.hinote_page_center_icon_height);
        buildShacklePath();
        initPaints();
        buildBodyPath();
    }

    /**
     * 构建锁环路径
     */
    private void buildShacklePath() {
        // Coordinates are in 96ths of the icon size. The path starts at the leg at x 34, y 38,
        // which is the body's top edge, rises to y 19, arcs over a top at y 5 and comes down the
        // leg at x 6, which stops at y 30. With a 96px icon, units equal pixels.
        float baseLeft = 0;
        float baseTop = 0;

        float x = baseLeft + 34 * width / 96;
        float y = baseTop + 38 * height / 96;
        shacklePath.moveTo(x, y);
        x = baseLeft + 34 * width / 96;
        y = baseTop + 19 * height / 96;
        shacklePath.lineTo(x, y);

        float endX = baseLeft + 20 * width / 96;
        y = baseTop + 5 * height / 96;
        shacklePath.cubicTo(
                baseLeft + 34 * width / 96,
                baseTop + 10 * height / 96,
                baseLeft + 27 * width / 96,
                y,
                endX,
                y
        );

        x = baseLeft + 6 * width / 96;
        shacklePath.cubicTo(
                baseLeft + 13 * width / 96,
                baseTop + 5 * height / 96,
                x,
                baseTop + 10 * height / 96,
                x,
                baseTop + 19 * height / 96
        );
        y = baseTop + 30 * height / 96;

        shacklePath.lineTo(x,y);
    }
    /**
     * 构建锁体路径
     */
    private void buildBodyPath() {
        // Traces a rounded rectangle from x 19 to 77 and y 38 to 88 in 96ths, with corners of
        // radius 8 drawn as cubics. A second contour draws a circle of radius 8 centred at (48,
        // 63). The circle winds opposite to the outline, so the default winding fill leaves it as
        // a hole.
        float baseLeft = 0;
        float baseTop = 0;
        fillPaint.setColor(getContext().getColor(R.color.emui_color_gray_6));
        bodyPath.reset();
        bodyPath.moveTo(baseLeft + 69 * width / 96, baseTop + 38 * height / 96);
        bodyPath.cubicTo(baseLeft + 73.4f * width / 96, baseTop + 38 * height / 96, baseLeft + 77 * width / 96, baseTop + 41.6f * height / 96, baseLeft + 77 * width / 96, baseTop + 46 * height / 96);

        bodyPath.lineTo(baseLeft + 77 * width / 96, baseTop + 80 * height / 96);
        bodyPath.cubicTo(baseLeft + 77 * width / 96, baseTop + 84.4f * height / 96, baseLeft + 73.4f * width / 96, baseTop + 88 * height / 96, baseLeft + 69 * width / 96, baseTop + 88 * height / 96);

        bodyPath.lineTo(baseLeft + 27 * width / 96, baseTop + 88 * height / 96);
        bodyPath.cubicTo(baseLeft + 22.6f * width / 96, baseTop + 88 * height / 96, baseLeft + 19 * width / 96, baseTop + 84.4f * height / 96, baseLeft + 19 * width / 96, baseTop + 80 * height / 96);

        bodyPath.lineTo(baseLeft + 19 * width / 96, baseTop + 46 * height / 96);

        bodyPath.cubicTo(baseLeft + 19 * width / 96, baseTop + 41.6f * height / 96, baseLeft + 22.6f * width / 96, baseTop + 38 * height / 96, baseLeft + 27 * width / 96, baseTop + 38 * height / 96);

        bodyPath.lineTo(baseLeft + 69 * width / 96, baseTop + 38 * height / 96);

        bodyPath.moveTo(baseLeft + 48 * width / 96, baseTop + 55 * height / 96);

        bodyPath.cubicTo(baseLeft + 43.6f * width / 96, baseTop + 55 * height / 96, baseLeft + 40 * width / 96, baseTop + 58.6f * height / 96, baseLeft + 40 * width / 96, baseTop + 63 * height / 96);
        bodyPath.cubicTo(baseLeft + 40 * width / 96, baseTop + 67.4f * height / 96, baseLeft + 43.6f * width / 96, baseTop + 71 * height / 96, baseLeft + 48 * width / 96, baseTop + 71 * height / 96);
        bodyPath.cubicTo(baseLeft + 52.4f * width / 96, baseTop + 71 * height / 96, baseLeft + 56 * width / 96, baseTop + 67.4f * height / 96, baseLeft + 56 * width / 96, baseTop + 63 * height / 96);
        bodyPath.cubicTo(baseLeft + 56 * width / 96, baseTop + 58.6f * height / 96, baseLeft + 52.4f * width / 96, baseTop + 55 * height / 96, baseLeft + 48 * width / 96, baseTop + 55 * height / 96);
    }
    /**
     * 初始化画笔
     */
    private void initPaints() {
        strokePaint.setColor(getContext().getColor(R.color.emui_color_gray_6));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(width * 10 / 96);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shackle is transformed and stroked first, and the body is then filled over it.
        transformShackle(canvas);
        drawClippedShackle(canvas);
        canvas.drawPath(bodyPath, fillPaint);
    }

    private void transformShackle(Canvas canvas) {
        Camera camera = new Camera();

        // Wrapping rotateY in translate(rotationX) and translate(-rotationX) is the usual way to
        // turn about the vertical line at 34/96 of the width, the first leg of shacklePath, rather
        // than about the origin.
        float rotationX = 34 * width / 96;

        camera.translate(rotationX, 0, 0);
        // 绕Y轴翻转
        camera.rotateY(rotationAngle);
        camera.translate(-rotationX, 0, 0);

        // Lift applies only when locked or when the turn has reached 180 degrees; an unlocked
        // shackle that is still turning stays at its rest height.
        if (rotationAngle >= 180 || locked) {
            camera.translate(0, liftOffset, 0);
        }
        Matrix cameraMatrix = canvas.getMatrix();
        camera.getMatrix(cameraMatrix);
        shacklePath.transform(cameraMatrix, transformedShacklePath);
    }

    private void drawClippedShackle(Canvas canvas) {
        canvas.save();
        // Only the band from y 0 to 38/96 of the height, the body's top edge, is drawn, so any
        // part of the transformed shackle that would fall on the body is cut off.
        canvas.clipRect(0, 0, width, 38*height/96);
        canvas.drawPath(transformedShacklePath, strokePaint);
        canvas.restore();
    }

    /**
     * 获取加锁动画
     *
     * @return AnimatorSet
     */
    public AnimatorSet getLockAnimation() {
        // Cleared when this method is called, not when the set plays. Until the rotation reaches
        // 180 no lift is shown, even if liftOffset holds an old value.
        locked = false;
        ValueAnimator rotationAnima;
        rotationAnima = ValueAnimator.ofInt(0, 180);
        rotationAnima.setDuration(300);
        rotationAnima.setStartDelay(400);
        rotationAnima.setInterpolator(rotationInterpolator);
        rotationAnima.addUpdateListener(
                animation -> {
                    rotationAngle = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
        );
        ValueAnimator path4alphaAnima;
        path4alphaAnima = ValueAnimator.ofInt(0, 255);
        path4alphaAnima.setDuration(100);
        path4alphaAnima.addUpdateListener(this::changeAlphaValue);
        ValueAnimator fillAnima;
        fillAnima = ValueAnimator.ofFloat(0, -height * 38 / 96 * 0.3f);
        fillAnima.setInterpolator(offsetInterpolator);
        fillAnima.setDuration(150);
        fillAnima.addUpdateListener(
                animation -> {
                    liftOffset = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
        );
        ValueAnimator fillAnima1;
        fillAnima1 = ValueAnimator.ofFloat(-height * 38 / 96 * 0.3f, -height * 6 / 96);
        fillAnima1.setInterpolator(offsetInterpolator);
        fillAnima1.setDuration(150);
        fillAnima1.addUpdateListener(
                animation -> {
                    liftOffset = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
        );

        // Timeline: the alpha fade-in from 0 to 255 over 100ms starts at once. The rotation from 0
        // to 180 starts with it but waits its 400ms delay and then runs 300ms. After that, the
        // lift moves to -0.3 * 38/96 of the height and then on to -6/96, 150ms each, so the set
        // lasts about 1000ms. For a 96px height the lift goes to -11.4px and then to -6px.
        AnimatorSet set = new AnimatorSet();
        set.play(path4alphaAnima).with(rotationAnima);
        set.play(fillAnima).after(rotationAnima);
        set.play(fillAnima1).after(fillAnima);
        return set;
    }

    private void changeAlphaValue(ValueAnimator animation) {
        // Both alpha animators are ofInt, so the check only guards the cast.
        if (animation.getAnimatedValue() instanceof Integer) {
            applyAlpha((int) animation.getAnimatedValue());
        }
    }

    /**
     * 设置画笔透明度
     *
     * @param alpha alpha
     */
    public void applyAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        // The view alpha is pinned to 1 so that only the paint alpha controls the fade.
        setAlpha(1);
        postInvalidate();
    }

    /**
     * 获取解锁动画
     *
     * @return AnimatorSet
     */
    public AnimatorSet getUnlockAnimation() {
        ValueAnimator rotationAnima;
        rotationAnima = ValueAnimator.ofInt(180, 0);
        rotationAnima.setDuration(300);
        rotationAnima.setInterpolator(rotationInterpolator);
        rotationAnima.addUpdateListener(
                animation -> {
                    rotationAngle = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
        );
        ValueAnimator fillAnima;
        fillAnima = ValueAnimator.ofInt(255, 0);
        fillAnima.setDuration(100);
        fillAnima.setStartDelay(450);
        fillAnima.addUpdateListener(this::changeAlphaValue);
        fillAnima.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // The rotation has already reached 0 when the fade ends, so this only repeats that
                // value.
                rotationAngle = 0;
            }
        });
        ValueAnimator fillAnima1;
        fillAnima1 = ValueAnimator.ofFloat(-height * 38 / 96 * 0.3f, 0);
        fillAnima1.setInterpolator(offsetInterpolator);
        fillAnima1.setDuration(150);
        fillAnima1.addUpdateListener(
                animation -> {
                    // Setting this on every frame keeps the lift visible while the rotation runs
                    // back below 180.
                    locked = true;
                    liftOffset = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
        );
        ValueAnimator fillAnima2;
        fillAnima2 = ValueAnimator.ofFloat(-height * 6 / 96, -height * 38 / 96 * 0.3f);
        fillAnima2.setInterpolator(offsetInterpolator);
        fillAnima2.setDuration(150);
        fillAnima2.addUpdateListener(
                animation -> {
                    liftOffset = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
        );


        // Timeline: fillAnima2 first moves the lift from -6/96 to -0.3 * 38/96 of the height over
        // 150ms. Three animators then start together: the rotation from 180 to 0 over 300ms, the
        // lift back to 0 over 150ms, and the fade from 255 to 0 delayed 450ms and running 100ms.
        // The fade therefore ends 550ms into this phase, long after the rotation, and the whole
        // set lasts 700ms.
        AnimatorSet set = new AnimatorSet();

        set.play(fillAnima1).after(fillAnima2);
        set.play(rotationAnima).with(fillAnima1);
        set.play(fillAnima).with(rotationAnima);
        return set;
    }

    /**
     * 直接切换到打开状态
     */
    public void applyUnlockedState() {
        // Acts only while locked, jumping without animation to the end pose of getLockAnimation:
        // angle 180, lift -6/96 of the height, locked cleared. The paint alpha is left unchanged.
        if (locked) {
            locked = false;
            rotationAngle = 180;
            liftOffset = -height * 6 / 96;
            postInvalidate();
        }
    }

    /**
     * getLockState
     *
     * @return boolean
     */
    public boolean getLockState() {
        // True from construction and again once the unlock set's final lift runs. False after
        // getLockAnimation is called or applyUnlockedState acts.
        return locked;
    }
}
