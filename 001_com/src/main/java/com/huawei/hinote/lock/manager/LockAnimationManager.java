/*
 * Builds, without starting, the AnimatorSets that the lock feature plays when content is locked or
 * unlocked: a lock mask that shrinks into place while the covered view fades in, the reverse for
 * removal, and toolbar or menu transitions. The toolbar methods choose by orientation,
 * cross-fading toolbar and menu in landscape and sliding the toolbar by the given list height in
 * portrait, with the unlock variants delayed by 600 ms. Every public method returns an empty
 * AnimatorSet when an argument is null, so callers can start the result unconditionally. Some
 * builders change view properties at build time rather than at start.
 */
package com.huawei.hinote.lock.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.lock.view.LockMaskView;

/**
 * 锁屏动画管理器
 */
public class LockAnimationManager {
    private static final String TAG = "LockAnimationManager";

    /**
     * Private so the class is used only through its static factory methods.
     */
    private LockAnimationManager() {}

    /**
     * 获取加密应用动画
     *
     * @param lockMaskView 遮盖view
     * @param targetView 受影响的view(列表或编辑区域)
     * @param context Context
     * @return 动画集合
     */
    public static AnimatorSet getAddLockMaskAnimation(Context context, LockMaskView lockMaskView, View targetView) {
        // Created before the null check so invalid input still yields an empty set the caller can
        // start.
        AnimatorSet animatorSet = new AnimatorSet();
        if (context == null || lockMaskView == null || targetView == null) {
            Logger.logWarnWithTag(TAG, "getAddLockMaskAnimation params is invalid");
            return animatorSet;
        }
        AnimatorSet scaleAnimator = createLockScaleAnimator(context, lockMaskView);
        ObjectAnimator fadeInAnimator = createFadeInAnimator(targetView);
        // The scale set carries its own 100 ms delay and 400 ms duration, so the mask scales from
        // 100 to 500 ms while the target fades in from 400 to 500 ms; both finish together unless
        // the mask's own lock animation runs longer.
        animatorSet.playTogether(scaleAnimator, fadeInAnimator);
        return animatorSet;
    }

    /**
     * 获取文件夹或者文件的加密动画
     *
     * @param activity activity对象
     * @param toolbarView toolbar的view
     * @param menuView menu对应的view
     * @param listViewHeight 偏移的距离
     * @return 动画集合
     */
    public static AnimatorSet getToolbarOrMenuLockAnimator(
        Activity activity, View toolbarView, View menuView, float listViewHeight) {
        if (activity == null || menuView == null || toolbarView == null) {
            Logger.logWarnWithTag(TAG, "getToolbarOrMenuLockAnimator params is invalid");
            return new AnimatorSet();
        }

        // Landscape cross-fades the toolbar and menu in place; portrait slides only the toolbar
        // down by listViewHeight and does not use menuView.
        if (ScreenUtils.isLandscape(activity)) {
            return createCrossFadeAnimator(activity, toolbarView, menuView);
        } else {
            return createSlideDownAnimator(activity, toolbarView, listViewHeight);
        }
    }

    /**
     * 获取文件夹或者文件的解密动画
     *
     * @param activity activity对象
     * @param toolbarView toolbar的view
     * @param menuView menu对应的view
     * @param listViewHeight 偏移的距离
     * @return 动画集合
     */
    public static AnimatorSet getToolbarOrMenuUnLockAnimator(
        Activity activity, View toolbarView, View menuView, float listViewHeight) {
        if (activity == null || menuView == null || toolbarView == null) {
            Logger.logWarnWithTag(TAG, "getToolbarOrMenuUnLockAnimator params is invalid");
            return new AnimatorSet();
        }

        // Mirrors the lock choice: landscape fades back in after 600 ms, portrait slides the
        // toolbar up from listViewHeight to its resting position after 600 ms.
        if (ScreenUtils.isLandscape(activity)) {
            return createDelayedCrossFadeAnimator(activity, toolbarView, menuView);
        } else {
            return createSlideUpAnimator(activity, toolbarView, listViewHeight);
        }
    }

    /**
     * 获取移除遮盖view的动画
     *
     * @param lockMaskView 遮盖view
     * @param targetView 受影响的view
     * @param context Context
     * @return 动画集合
     */
    public static AnimatorSet getRemoveLockMaskAnimation(
        Context context, LockMaskView lockMaskView, View targetView) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (context == null || lockMaskView == null || targetView == null) {
            Logger.logWarnWithTag(TAG, "getRemoveLockMaskAnimation params is invalid");
            return animatorSet;
        }
        // The target fades out from 450 to 500 ms, alongside the mask's own unlock animation of
        // whatever length it has.
        animatorSet.playTogether(createFadeOutAnimator(targetView), lockMaskView.getUnlockAnimation());
        return animatorSet;
    }

    /**
     * Scales the mask from 4.5 times its size down to 1 on both axes over 400 ms, together with
     * the mask's own lock animation, after a 100 ms delay applied to the whole set.
     */
    private static AnimatorSet createLockScaleAnimator(Context context, LockMaskView lockMaskView) {
        // 动画时间
        final int animationDuration = 400;
        // 系统扩展框架中的插值器资源
        Interpolator interpolator = AnimationUtils.loadInterpolator(context, 34078893);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(lockMaskView, "scaleX", 4.50f, 1f);
        animator1.setDuration(animationDuration);
        animator1.setInterpolator(interpolator);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(lockMaskView, "scaleY", 4.50f, 1f);
        animator2.setDuration(animationDuration);
        animator2.setInterpolator(interpolator);

        // A pivot already set by the caller is kept; only a view without an explicit pivot gets
        // this fixed scaling origin.
        if (!lockMaskView.isPivotSet()) {
            lockMaskView.setPivotX(108.0f);
            lockMaskView.setPivotY(141.75f);
        }

        // 锁动画
        AnimatorSet lockAnimation = lockMaskView.getLockAnimation();

        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        // Both play calls use the same lockAnimation node, so the two scale animators and the lock
        // animation all start together.
        scaleAnimatorSet.play(lockAnimation).with(animator1);
        scaleAnimatorSet.play(lockAnimation).with(animator2);
        // The set's start delay postpones every child, so with the 400 ms scale the mask settles
        // at 500 ms.
        scaleAnimatorSet.setStartDelay(100);
        return scaleAnimatorSet;
    }

    private static ObjectAnimator createFadeInAnimator(View lockMaskView) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(lockMaskView, "alpha", 0f, 1f);
        // Starts at 400 ms and lasts 100 ms, ending with the delayed mask scale.
        alphaAnimator.setStartDelay(400);
        alphaAnimator.setDuration(100);
        return alphaAnimator;
    }

    private static ObjectAnimator createFadeOutAnimator(View lockMaskView) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(lockMaskView, "alpha", 1f, 0f);
        // Runs from 450 to 500 ms, so the target stays fully visible for most of the mask removal.
        alphaAnimator.setStartDelay(450);
        alphaAnimator.setDuration(50);
        return alphaAnimator;
    }

    /**
     * Moves the toolbar from its resting position down by listViewHeight over 300 ms.
     */
    private static AnimatorSet createSlideDownAnimator(Activity activity, View toolbarView, float listViewHeight) {
        if (activity == null || toolbarView == null) {
            return new AnimatorSet();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // 设置工具栏的透明度
        toolbarView.setAlpha(1f);
        Interpolator interpolator = AnimationUtils.loadInterpolator(activity, 34078893);
        // Set on the AnimatorSet, so the interpolator also applies to the child translation.
        animatorSet.setInterpolator(interpolator);

        ObjectAnimator toolbarHighlightTranslateAnimation = ObjectAnimator.ofFloat(toolbarView,
            "translationY", 0f, listViewHeight);
        toolbarHighlightTranslateAnimation.setDuration(300);
        toolbarHighlightTranslateAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
            }
        });
        animatorSet.play(toolbarHighlightTranslateAnimation);
        return animatorSet;
    }

    /**
     * Reverse of the slide down: after 600 ms the toolbar moves from listViewHeight back to 0 over
     * 150 ms.
     */
    private static AnimatorSet createSlideUpAnimator(Activity activity, View toolbarView, float listViewHeight) {
        if (activity == null || toolbarView == null) {
            return new AnimatorSet();
        }
        // 设置上推出现动画
        AnimatorSet animatorSet = new AnimatorSet();
        toolbarView.setAlpha(1f); // 设置工具栏的透明度
        Interpolator interpolator = AnimationUtils.loadInterpolator(activity, 34078893);
        animatorSet.setInterpolator(interpolator);
        ObjectAnimator toolbarHighlightTranslateAnimation = ObjectAnimator.ofFloat(toolbarView,
            "translationY", listViewHeight, 0f);
        toolbarHighlightTranslateAnimation.setDuration(150);
        toolbarHighlightTranslateAnimation.setStartDelay(600);
        animatorSet.play(toolbarHighlightTranslateAnimation);
        animatorSet.play(toolbarHighlightTranslateAnimation);
        // The toolbar is made visible only when the slide actually begins, after the 600 ms delay,
        // so a hidden toolbar stays hidden until then.
        toolbarHighlightTranslateAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean autoCancel) {
                toolbarView.setVisibility(View.VISIBLE);
            }
        });
        return animatorSet;
    }

    /**
     * In landscape the first view fades from 1 to 0 over 100 ms, the second view fades from 1 to 0
     * over the same 100 ms, and the second view also fades from 0 to 1 between 50 and 150 ms.
     */
    private static AnimatorSet createCrossFadeAnimator(Activity activity, final View firstView, View secondView) {
        if (firstView == null || secondView == null) {
            return new AnimatorSet();
        }
        // 还原纵向位移
        firstView.setTranslationY(0);

        // 第一个view渐隐
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(firstView,
            "alpha", 1f, 0f);
        animator1.setDuration(100);

        // 第二个view渐隐
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(secondView, "alpha", 1f, 0f);
        animator2.setDuration(100);

        // 第二个view延迟渐显
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(secondView, "alpha", 0f, 1f);
        animator3.setStartDelay(50);
        animator3.setDuration(100);

        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator, boolean isReverse) {
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // Playing both pairs against animator3 makes all three animators start together; only
        // animator3's own 50 ms delay offsets it.
        animatorSet.play(animator3).with(animator1);
        animatorSet.play(animator3).with(animator2);
        return animatorSet;
    }

    /**
     * Landscape unlock: after 600 ms the first view fades in over 150 ms, and from 650 ms the
     * second view fades in over 150 ms.
     */
    private static AnimatorSet createDelayedCrossFadeAnimator(
        Activity activity, final View firstView, View secondView) {
        if (firstView == null || secondView == null) {
            return new AnimatorSet();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(firstView, "alpha", 0.0f, 1.0f);
        animator.setDuration(150);
        animator.setStartDelay(600);

        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(secondView, "alpha", 1.0f, 0.0f);
        animator2.setDuration(150);
        animator2.setStartDelay(600);

        final ObjectAnimator animator3 = ObjectAnimator.ofFloat(secondView, "alpha", 0.0f, 1.0f);
        animator3.setDuration(150);
        animator3.setStartDelay(650);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator, boolean isReverse) {
                // Translation is reset at start rather than at build time, so a portrait slide
                // offset still present when the delay ends is cleared just as the view appears.
                firstView.setTranslationY(0);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // The set starts animator and animator3 together, and each keeps its own start delay.
        animatorSet.play(animator3).with(animator);
        animatorSet.play(animator3).with(animator3);
        return animatorSet;
    }
}
