/*
 * Drives the drag that resizes and closes a left side bar beside the editor. A drag begins with
 * onStart, which zeroes the stored translation. Each onDragDistance step then changes the bar's
 * width and shifts frameLayout by the same step the other way. On release, finishDrag animates the
 * bar shut and then resets editor state, while restoreDrag animates back to a given width with no
 * translation. The translationX field carries the offset between these calls.
 */
package com.huawei.hinote.thumbnail.callback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.view.EditorView;
import com.huawei.hinote.thumbnail.animator.ThumbnailAnimatorEngine;

/**
 * 实现缩略图拖拽事件
 */
public class ThumbnailLeftBarDragCallbackImpl implements ThumbnailLeftBarDragCallback {
    private static final String TAG = "ThumbnailLeftBarDragCallbackImpl";
    private final View view;
    private final FrameLayout frameLayout;
    private final EditorView editorView;
    private final ThumbnailAnimatorEngine animatorEngine;
    /**
     * Offset of frameLayout built up during the current drag; finishDrag and restoreDrag animate
     * from this value.
     */
    private int translationX;
    /**
     * Values 1 and 2 choose which editor control updateEditorState resets after closing; any other
     * value only logs.
     */
    private int dragType;

    /**
     * 构造器
     * @param view 拖拽视图
     * @param frameLayout 编辑视图、通过修改translationX实现滑动
     * @param editorView 编辑区视图
     * @param dragType 拖拽类型：缩略图/大纲
     */
    public ThumbnailLeftBarDragCallbackImpl(@NonNull View view, @NonNull FrameLayout frameLayout,
            @NonNull EditorView editorView, int dragType) {
        this.view = view;
        this.frameLayout = frameLayout;
        this.editorView = editorView;
        animatorEngine = new ThumbnailAnimatorEngine();
        this.dragType = dragType;
    }

    /**
     * A bar that is hidden or already zero wide has no width to animate, so the animation methods
     * then run only the translation.
     */
    private boolean isLeftBarVisible() {
        return this.view.getVisibility() == View.VISIBLE && this.view.getLayoutParams().width > 0;
    }

    /**
     * Runs after the closing animation ends and resets the editor control that matches dragType.
     */
    private void updateEditorState() {
        if (editorView == null) {
            Logger.logWarnWithTag(TAG, "mEditorView is null");
            return;
        }

        // 缩略图关闭时清除缩略图选中状态
        if (dragType == 1) {
            editorView.closeThumbnailIcon();
            editorView.releaseThumbnailContext();
        } else if (dragType == 2) {
            // 关闭时将asr按钮置为未选中状态
            editorView.updateAsrTextBtnState(false);
        } else {
            Logger.logInfoFormatted(TAG, "other unknown type");
        }
    }

    /**
     * 执行左侧大纲/缩略图动画
     * @param dragDistances 拖拽距离
     */
    @Override
    public void finishDrag(int dragDistances) {
        // The translation animates from the current offset to dragDistances, negated in
        // right-to-left layouts, while a visible bar's width animates to 0. Both run together for
        // 300 ms.
        Logger.logDebugFormatted(TAG, "finishMyself is {0}", dragDistances);
        // 设置translationX
        ValueAnimator translationAnimator = animatorEngine.createTranslationXAnimator(frameLayout,
                translationX, ViewUtils.isRtlLayout() ? -dragDistances : dragDistances,
                new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the translation animator has this end listener, so the closed flag,
                    // zero width and zero translation are applied once, when it finishes.
                    EditContext.from(frameLayout).setLeftBarOpened(false);
                    frameLayout.getLayoutParams().width = 0;
                    frameLayout.setTranslationX(0);
                    frameLayout.requestLayout();
                    updateEditorState();
                }
            });

        AnimatorSet set = new AnimatorSet();
        if (isLeftBarVisible()) { // 如果view可见，就修改view的width
            ValueAnimator widthAnimator = animatorEngine.createWidthAnimator(view.getLayoutParams().width,
                    0, view, null);
            set.playTogether(widthAnimator, translationAnimator);
        } else {
            set.playTogether(translationAnimator);
        }
        set.setDuration(300);
        set.start();
    }

    /**
     * 恢复对齐
     * @param dragDistances 左侧栏恢复的宽度
     */
    @Override
    public void restoreDrag(int dragDistances) {
        AnimatorSet set = new AnimatorSet();
        // Moves frameLayout back to no offset and, if the bar is visible, its width to the given
        // value, over 300 ms.
        ValueAnimator translationAnimator = animatorEngine.createTranslationXAnimator(frameLayout, translationX, 0, null);
        if (isLeftBarVisible()) {
            ValueAnimator widthAnimator = animatorEngine.createWidthAnimator(view.getLayoutParams().width,
                    dragDistances, view, null);
            set.playTogether(widthAnimator, translationAnimator);
        } else {
            set.playTogether(translationAnimator);
        }

        set.setDuration(300);
        set.start();
    }

    /**
     * 拖拽距离
     * @param dragDistances 当前距离
     * @param isLayoutRtl 为true时重置平移
     */
    @Override
    public void onDragDistance(int dragDistances, boolean isLayoutRtl) {
        if (view == null) {
            return;
        }
        // A true flag discards the step and clears the translation instead of resizing.
        if (isLayoutRtl) {
            frameLayout.setTranslationX(0);
            translationX = 0;
            return;
        }
        // Example in a left-to-right layout: with translationX 0 and width 200, a step of 10 gives
        // translationX -10 and width 210. A further step of 5 gives -15 and 215. Right-to-left
        // layouts subtract the step from the width instead.
        translationX = translationX - dragDistances;
        Logger.logDebugFormatted(TAG, "dragDistances is {0},mTranslationX is {1}", dragDistances, translationX);
        view.getLayoutParams().width = view.getLayoutParams().width + (ViewUtils.isRtlLayout()
                ? -dragDistances : dragDistances);
        view.requestLayout();
        frameLayout.setTranslationX(translationX);
    }

    /**
     * 拖拽开始
     */
    @Override
    public void onStart() {
        translationX = 0;
    }
}
