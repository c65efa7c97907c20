/*
 * The open-book entry transition. createAnimator looks up the animation the manager registered
 * under this transition's name and adds its root view to the scene root. It then drives the
 * animation with a 750 ms linear 0-to-1 animator while the real target view is hidden through
 * transition alpha. The current page and bitmap used by the animation are kept for the getters.
 */
package com.huawei.hinote.noteshelf.animate.book.transitionanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.noteshelf.animate.AnimateManager;

import java.util.Optional;

public class EditEnterTransition extends BaseBookAnimationTransition {
    private final int animateId;

    private NotePageEntity pageEntity;
    private Bitmap bitmap;

    public EditEnterTransition(int id, String transitionName) {
        super(transitionName);
        this.animateId = id;
    }

    /**
     * Null until createAnimator has built an animator.
     */
    public NotePageEntity getPageEntity() {
        return pageEntity;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public Animator createAnimator(final ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        Logger.logInfoFormatted("EditEnterTransition", "timestamp createAnimator start");
        // The create-animator flag is set for this id before any check, so it is set even when no
        // animator results.
        AnimateManager.getInstance().setCreateAnimator(animateId, true);
        if (sceneRoot == null || endValues == null) {
            // Each early null return discards the registered animations, apart from the case where
            // no animation is registered at all.
            BookAnimationManager.getInstance().clearAnimations();
            return null;
        }
        final View targetView = endValues.view;
        if (targetView == null) {
            BookAnimationManager.getInstance().clearAnimations();
            return null;
        }
        final float originalAlpha = targetView.getTransitionAlpha();
        Optional<BaseBookAnimation> animationOptional = BookAnimationManager.getInstance()
                .getAnimation(transitionName);
        ValueAnimator animator = null;
        if (animationOptional.isPresent()) {
            BaseBookAnimation bookAnimation = animationOptional.get();
            // The target is hidden before attaching; every path after this restores the original
            // alpha, either at once or when the animator ends.
            targetView.setTransitionAlpha(0.0f);
            bookAnimation.attachToGroup(sceneRoot);
            if (bookAnimation.isAnimationReady()) {
                final View root = bookAnimation.getRootView();
                // A root that already has a parent is rejected, because adding a child that
                // already has a parent to another group throws.
                if (root == null || root.getParent() != null) {
                    targetView.setTransitionAlpha(originalAlpha);
                    BookAnimationManager.getInstance().clearAnimations();
                    return null;
                }
                sceneRoot.addView(root);
                animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(750L);
                // The animation object gets both lifecycle and per-frame callbacks, receiving the
                // fraction from 0 to 1.
                animator.addListener(bookAnimation);
                animator.addUpdateListener(bookAnimation);
                pageEntity = bookAnimation.getCurrentPage();
                bitmap = bookAnimation.getPageBitmap();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        sceneRoot.removeView(root);
                        targetView.setTransitionAlpha(originalAlpha);
                    }
                });
            } else {
                targetView.setTransitionAlpha(originalAlpha);
            }
        }
        Logger.logInfoFormatted("EditEnterTransition", "timestamp createAnimator end");
        return animator;
    }
}
