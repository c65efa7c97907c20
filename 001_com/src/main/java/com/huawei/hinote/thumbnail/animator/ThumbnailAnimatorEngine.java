/*
 * Builds the animators used for thumbnails: a RecyclerView item animator with 250 ms add and
 * remove durations, a width animator and a translation-X animator. The width and translation
 * animators interpolate a float between the given ints and apply it to the view on each frame.
 * Neither is started here, so callers start them and set any duration. Width changes are written
 * into the view's layout params and applied through a main-looper handler.
 */
package com.huawei.hinote.thumbnail.animator;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;

/**
 * 缩略图动画控制
 */
public class ThumbnailAnimatorEngine {
    private static final String TAG = "ThumbnailAnimatorEngine";
    /**
     * Main-thread handler that applies width layout changes after each update callback returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static void applyLayoutParams(View view, ViewGroup.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
    }

    /**
     * 条目新增动画执行器
     *
     * @param context 主题context
     * @return 新增删除执行器
     */
    public ThumbnailItemAnimator createAddRemoveAnimator(Context context) {
        Logger.logDebugFormatted(TAG, "getAddRemoveAnimator");
        // A new item animator is created on every call; nothing is cached here.
        ThumbnailItemAnimator addRemoveAnimator = new ThumbnailItemAnimator(context);
        addRemoveAnimator.setAddDuration(250L);
        addRemoveAnimator.setRemoveDuration(250L);
        return addRemoveAnimator;
    }

    /**
     * 缩略图宽度变更动画
     *
     * @param from       宽度初始值
     * @param to         宽度结束值
     * @param view       执行动画的视图
     * @param listener   动画监听
     * @return 属性动画
     */
    public ValueAnimator createWidthAnimator(int from, int to, View view, AnimatorListenerAdapter listener) {
        ValueAnimator expandAnimator = ValueAnimator.ofFloat(from, to);
        // Tablets decelerate toward the end width with LinearOutSlowIn, while other devices
        // accelerate toward it.
        if (Utils.isTablet()) {
            expandAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        } else {
            expandAnimator.setInterpolator(new AccelerateInterpolator());
        }
        // The view is captured by the lambda; a null view is only logged, once per frame.
        expandAnimator.addUpdateListener(animation -> onWidthAnimationUpdate(animation, view));
        if (listener != null) {
            expandAnimator.addListener(listener);
        }
        return expandAnimator;
    }

    public ValueAnimator createTranslationXAnimator(View view, int from, int to,
                                                    AnimatorListenerAdapter listener) {
        // No interpolator is set, so ValueAnimator's default accelerate-decelerate curve applies.
        ValueAnimator translationXAnimator = ValueAnimator.ofFloat(from, to);
        translationXAnimator.addUpdateListener(animation -> onTranslationXUpdate(animation, view));
        if (listener != null) {
            translationXAnimator.addListener(listener);
        }
        return translationXAnimator;
    }

    private void onWidthAnimationUpdate(ValueAnimator animation, View view) {
        if (view == null) {
            Logger.logWarnWithTag(TAG, "getTranslationAnimator -> view is null");
            return;
        }

        // Example: animating from 100 to 300, a frame value of 212.8 becomes width 212, because
        // the int cast truncates.
        final float width = (float) animation.getAnimatedValue();
        // The params object is changed in place right away, while setLayoutParams, which requests
        // a new layout, runs later in the posted message.
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) width;

        handler.post(() -> applyLayoutParams(view, layoutParams));
    }

    private static void onTranslationXUpdate(ValueAnimator animation, View view) {
        if (view == null) {
            Logger.logWarnWithTag(TAG, "getTranslationAnimator -> view is null");
            return;
        }

        float translationX = (float) animation.getAnimatedValue();
        // Translation is applied directly inside the callback and needs no layout pass.
        view.setTranslationX(translationX);
    }
}
