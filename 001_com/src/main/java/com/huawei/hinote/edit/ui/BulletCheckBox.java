/*
 * Draws a custom round checkbox frame into a 24dp offscreen bitmap, which onDraw paints beneath
 * the normal CheckBox drawing. The check transition runs in three phases (fill, tick, fade), each
 * driven by a ValueAnimator update that calls drawCheckFrame with the animated fraction and then
 * invalidates. The uncheck transition uses drawUncheckFrame instead. Every frame rebuilds the
 * bitmap from fixed radii, the two theme colours and a tick bitmap loaded once, and also changes
 * the alpha of the whole view.
 */
package com.huawei.hinote.edit.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.CheckBox;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;

import java.util.ArrayList;

/**
 * 子弹点列表的CheckBox视图
 */
public class BulletCheckBox extends CheckBox {
    /**
     * Phase codes passed to drawCheckFrame; FADE reaches the default branch of both switches.
     */
    private static final int CHECK_ANIM_STATE_FILL = 1;
    private static final int CHECK_ANIM_STATE_TICK = 2;
    private static final int CHECK_ANIM_STATE_FADE = 3;

    /**
     * Circle centre offset of 12dp (the middle of the 24dp frame), disc radius 11dp and hole
     * radius 9.5dp; a full-size hole therefore leaves a 1.5dp ring.
     */
    private final float outerRadius;
    private final float bgRadius;
    private final float innerRadius;

    private final Paint paint = new Paint();

    private final ArrayList<Animator> checkAnimators = new ArrayList<>();
    private final ArrayList<Animator> uncheckAnimators = new ArrayList<>();
    private final Interpolator interpolator = AnimationUtils.loadInterpolator(getContext(), 34078893);

    private int primaryColor;
    private int accentColor;

    private Bitmap frameBitmap;
    private Bitmap tickBitmap;

    public BulletCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        outerRadius = DimenUtils.dipToFloatPx(getContext(), 12F);
        bgRadius = DimenUtils.dipToFloatPx(getContext(), 11F);
        innerRadius = DimenUtils.dipToFloatPx(getContext(), 9.5F);

        primaryColor = ColorUtils.getThemeColor(getContext(), android.R.attr.colorPrimary);
        accentColor = ColorUtils.getThemeColor(getContext(), android.R.attr.colorAccent);
    }

    /**
     * 绘制 check 状态下的 frame 图
     *
     * @param fraction  动画完成度
     * @param frameType 绘制类型
     */
    private void drawCheckFrame(float fraction, int frameType) {
        frameBitmap = createFrameBitmap();
        Paint paint = new Paint();

        switch (frameType) {
            case CHECK_ANIM_STATE_FILL:
                // The disc colour moves from primary to accent while view alpha rises from 0.6 at
                // fraction 0 to 1 at fraction 1.
                paint.setColor(blendColor(fraction, primaryColor, accentColor));
                setAlpha(1F - 0.4F * (1F - fraction));
                break;
            default:
                paint.setColor(accentColor);
                break;
        }

        if (frameType == CHECK_ANIM_STATE_FADE) {
            // The fade phase dims the whole view from alpha 1 down to 0.4 at its end.
            setAlpha(1F - 0.6F * fraction);
        }

        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(frameBitmap);
        canvas.drawCircle(outerRadius, outerRadius, bgRadius, paint);  // draw background circle

        // XOR makes whatever is drawn next cut through the disc where they overlap, so the hole
        // and the tick show as transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

        switch (frameType) {
            case CHECK_ANIM_STATE_FILL:
                // draw fill circle
                canvas.drawCircle(outerRadius, outerRadius, innerRadius * (1F - fraction), paint);
                break;
            case CHECK_ANIM_STATE_TICK:
                if (tickBitmap == null) {
                    tickBitmap = drawableToBitmap(getContext().getResources().getDrawable(R.drawable.ic_notes_todo_ticking));
                }
                // Reveals the tick from left to right; at fraction 0.5 only the left half of the
                // tick bitmap is copied, at the same position.
                Rect srcRect = new Rect(0, 0, (int) (tickBitmap.getWidth() * fraction), tickBitmap.getHeight());
                canvas.drawBitmap(tickBitmap, srcRect, srcRect, paint);  // draw tick for check
                break;
            default:
                // Relies on tickBitmap already existing from an earlier tick phase or uncheck
                // frame.
                srcRect = new Rect(0, 0, tickBitmap.getWidth(), tickBitmap.getHeight());
                canvas.drawBitmap(tickBitmap, srcRect, srcRect, paint); // draw tick to fade
                break;
        }
    }

    private Bitmap createFrameBitmap() {
        int frameSize = DimenUtils.dipToPx(getContext(), 24F);
        return Bitmap.createBitmap(frameSize, frameSize, Bitmap.Config.ARGB_8888);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables fit in 16-bit RGB_565; anything with transparency needs ARGB_8888.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Blends each channel linearly, truncates to int, forces alpha to 255 and ignores origin's
     * alpha; for example, red 0 to 200 at fraction 0.5 gives 100.
     */
    private int blendColor(float fraction, int origin, int target) {
        int originRed = Color.red(origin);
        int originGreen = Color.green(origin);
        int originBlue = Color.blue(origin);
        int redChange = Color.red(target) - originRed;
        int greenChange = Color.green(target) - originGreen;
        int blueChange = Color.blue(target) - originBlue;
        int red = (int) (originRed + redChange * fraction);
        int green = (int) (originGreen + greenChange * fraction);
        int blue = (int) (originBlue + blueChange * fraction);
        return Color.argb(255, red, green, blue);
    }

    /**
     * View alpha goes from 0.4 to 0.6 here, while the disc colour goes from accent back to primary
     * and the hole grows from nothing to 9.5dp, reversing the fill phase.
     */
    private void drawUncheckFrame(float fraction) {
        // CheckBox 状态收起时, 依然有一条淡淡的线框
        setAlpha(0.4F + 0.2F * fraction);

        // 绘制圆环
        frameBitmap = createFrameBitmap();
        Canvas canvas = new Canvas(frameBitmap);
        Paint paint = new Paint();
        paint.setColor(blendColor(fraction, accentColor, primaryColor));
        paint.setAntiAlias(true);
        canvas.drawCircle(outerRadius, outerRadius, bgRadius, paint);

        // 添加渐隐圆球
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas.drawCircle(outerRadius, outerRadius, innerRadius * fraction, paint);

        // 添加渐隐的tick
        if (tickBitmap == null) {
            tickBitmap = drawableToBitmap(getContext().getResources().getDrawable(R.drawable.ic_notes_todo_ticking));
        }

        Rect srcRect = new Rect(0, 0, tickBitmap.getWidth(), tickBitmap.getHeight());

        // The tick fades four times faster than the animation. Fraction 0.1 gives alpha 153, and
        // beyond 0.25 the factor is negative, so the tick is not drawn.
        float alphaFraction = 1F - fraction * 4F;
        int tickAlpha = (int) (255 * alphaFraction);
        if (alphaFraction >= 0F) {
            // Alpha is set on the same XOR paint after both circles are drawn, so it affects only
            // the tick.
            paint.setAlpha(tickAlpha);
            canvas.drawBitmap(tickBitmap, srcRect, srcRect, paint); // draw tick to fade
        }
    }

    /**
     * Update callback for the fill phase; the other three callbacks differ only in phase or in
     * which frame method they call.
     */
    private void onCheckAnimationFill(ValueAnimator animator) {
        drawCheckFrame(animator.getAnimatedFraction(), CHECK_ANIM_STATE_FILL);
        invalidate();
    }

    private void onCheckAnimationTick(ValueAnimator animator) {
        drawCheckFrame(animator.getAnimatedFraction(), CHECK_ANIM_STATE_TICK);
        invalidate();
    }

    private void onCheckAnimationFade(ValueAnimator animator) {
        drawCheckFrame(animator.getAnimatedFraction(), CHECK_ANIM_STATE_FADE);
        invalidate();
    }

    private void onUncheckAnimationUpdate(ValueAnimator animator) {
        drawUncheckFrame(animator.getAnimatedFraction());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frameBitmap != null) {
            // The frame goes first so that the CheckBox's own drawing from super lands on top of
            // it.
            canvas.drawBitmap(frameBitmap, 0, 0, paint);
        }
        super.onDraw(canvas);
    }

    public void setColor(int color) {
        // With both colours equal, every blend becomes constant; nothing is redrawn here until the
        // next animation frame or invalidate.
        primaryColor = color;
        accentColor = color;
    }

}
