/*
 * A plain view that shows a bitmap and is moved, scaled and turned in 3D during the book
 * animation. createView inflates it, places it at a start rectangle through FrameLayout margins
 * and adds it to a group. applyTransform then maps it onto an interpolated rectangle each frame,
 * and detach removes it from that group again.
 */
package com.huawei.hinote.noteshelf.animate.book.transitionanimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;

public class BookAnimationView extends View {
    private ViewGroup parentView;

    public BookAnimationView(Context context) {
        this(context, null);
    }

    /**
     * Returns null for a null context, group or bitmap, for null or empty bounds, or when the
     * anim_view layout does not inflate to a BookAnimationView.
     */
    public static BookAnimationView createView(Context context, ViewGroup group, Rect startBounds, Bitmap bitmap) {
        if (context == null || group == null || bitmap == null) {
            Logger.logError("BookAnimationView", "getBookAnimationView param is null");
            return null;
        }
        if (startBounds == null || startBounds.isEmpty()) {
            Logger.logError("BookAnimationView", "getBookAnimationView startBounds is null");
            return null;
        }
        int layoutResID = R.layout.anim_view;

        // Inflated against the group for its layout params but not attached; addView attaches it
        // only once it is fully set up.
        View animView = LayoutInflater.from(context).inflate(layoutResID, group, false);
        BookAnimationView cardView = null;
        if (animView instanceof BookAnimationView) {
            cardView = (BookAnimationView) animView;
            cardView.parentView = group;
            cardView.setBitmap(bitmap);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(startBounds.width(), startBounds.height());
            layoutParams.leftMargin = startBounds.left;
            layoutParams.topMargin = startBounds.top;
            cardView.layout(startBounds.left, startBounds.top, startBounds.right, startBounds.bottom);
            cardView.setLayoutParams(layoutParams);
            // Camera distance grows by density × 3, for example ×9 at density 3, so the Y rotation
            // keeps a similar perspective across screen densities.
            cardView.setCameraDistance(cardView.getCameraDistance() * cardView.getResources().getDisplayMetrics().density * 3);
            group.addView(cardView);
        }
        return cardView;
    }

    /**
     * Clears the stored parent after removal, so a second call does nothing.
     */
    public void detach() {
        Logger.logInfoFormatted("BookAnimationView", "finish");
        if (parentView != null) {
            parentView.removeView(this);
            this.parentView = null;
        }
    }

    /**
     * Pivot is the left edge at mid-height, so scaling keeps the left edge and the vertical centre
     * fixed. Example: width 200, height 300, margins left 100 and top 50, rect (150,100,350,250):
     * translationX 50, translationY 175−200 = −25, scaleX 1, scaleY 0.5. Nothing changes unless
     * the params are FrameLayout.LayoutParams.
     */
    public void applyTransform(RectF lerpRect, float rotation) {
        if (lerpRect == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            setPivotX(0);
            setPivotY(params.height * 0.5f);
            float translationX = lerpRect.left - params.leftMargin;
            float translationY = lerpRect.centerY() - (params.topMargin + params.height * 0.5f);
            this.setTranslationX(translationX);
            this.setTranslationY(translationY);
            if (params.width != 0) {
                float s = lerpRect.width() / params.width;
                // A ratio that overflows to infinity falls back to scale 1.
                if (Float.isInfinite(s)) {
                    s = 1f;
                }
                this.setScaleX(s);
            }
            if (params.height != 0) {
                float s = lerpRect.height() / params.height;
                if (Float.isInfinite(s)) {
                    s = 1f;
                }
                this.setScaleY(s);
            }
            this.setRotationY(rotation);
            invalidate();
        }
    }

    @UiThread
    public void setBitmap(Bitmap bitmap) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
        invalidate();
    }

    public BookAnimationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BookAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
