/*
 * Drives the thumbnail side panel of the note editor. Opening attaches or reuses a fragment portal
 * in the thumbnail frame, then animates the panel from zero to a computed width. Closing clears
 * the editor flags and animates the panel back to zero. Each direction animates the layout, and in
 * some cases also the view, inside one AnimatorSet. The portal, layout, view and editorView come
 * from the parent class and are shared by the open, close and search paths, and an optional
 * listener hears the start and end of the view's animation.
 */
package com.huawei.hinote.thumbnail.protal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.editor.thumbnail.ThumbnailSupplierProxy;
import com.huawei.hinote.thumbnail.animator.ThumbnailAnimatorEngine;
import com.huawei.hinote.thumbnail.callback.ThumbnailLeftBarDragCallbackImpl;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;

public class GenericThumbnailSwitch extends ThumbnailSwitch {
    private static final String TAG = "GenericThumbnailSwitch";

    /**
     * Created lazily by whichever of animateShow or animateHide runs first, then reused.
     */
    private ThumbnailAnimatorEngine animatorEngine;
    private ThumbnailAnimatorListener animatorListener;

    @Override
    public void showNoteAtPage(final NoteMainEntity doc, final int currentPageIndex) {
        // A null note is logged and ignored, and without a portal there is nothing to reload, so
        // calls before the first open do nothing.
        if (doc == null) {
            Logger.logWarnWithTag(TAG, "reloadData param null");
            return;
        }
        if (portal != null) {
            portal.reloadData(doc, currentPageIndex);
        }
    }

    /**
     * 打开缩略图界面
     */
    @Override
    public void openNoteUuid(Context context, String noteUuid) {
        Logger.logInfoFormatted(TAG, "turnOn");
        boolean isNewCreate = false;
        // Only an EditActivity provides the fragment manager and edit context; any other context
        // returns before any state is touched.
        if (!(context instanceof EditActivity)) {
            Logger.logError(TAG, "turnOn invalid context");
            return;
        }

        // While a search is active the panel is not reopened or animated: setViewPagerVisibility
        // hides the pager and leaves search mode instead.
        if (EditContext.getEditContext(context).isSearching()) {
            Logger.logDebugFormatted(TAG, "turnOn isSearching");
            setViewPagerVisibility(context);
            return;
        }

        FragmentManager manager = ((EditActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // 第一次打开，portal为null
        if (portal == null) {
            // The portal is built once, with its drag and turn-off callbacks, and then kept; later
            // opens reuse it and take the reinitialisation branch below.
            isNewCreate = true;
            portal = new ThumbnailFragmentPortal(noteUuid);
            portal.setLeftBarDragCallback(
                new ThumbnailLeftBarDragCallbackImpl(view, layout, editorView, 1));
            // The callback captures the context of this first open, so a close started from the
            // portal always goes through turnOff with that activity.
            portal.setTurnOffCallback(() -> {
                turnOff(context);
            });
        }

        // 初始化Portal
        transaction.replace(R.id.frame_thumbnail, portal, ThumbnailPortal.class.getSimpleName());
        // Arguments are only set while the fragment's state is not saved, because
        // Fragment.setArguments throws once the state has been saved.
        if (!portal.isStateSaved()) {
            portal.setArguments(super.getAccessBundle());
        }
        portal.setEditorView(editorView);
        // A reused portal restores its pager visibility and reloads context and bundle data; a new
        // portal skips this step.
        if (!isNewCreate) {
            setViewPagerVisibility(context);
            portal.initContext();
            portal.initBundleData();
            portal.handleBackPress();
        }
        transaction.show(portal);
        // Lets the transaction go through even after the activity has saved its state, accepting
        // that it may be lost on restore.
        transaction.commitAllowingStateLoss();

        // 计算缩略图展开后的宽度
        int wantWidth = resolveThumbnailWidth(context);
        animateShow(ThumbnailUtils.shouldUseExpandLayout((EditActivity) context), wantWidth, noteUuid);
        EditContext.getEditContext(context).setThumbnailOn(true);
    }

    /**
     * 缩略图侧边栏展开的宽度
     */
    private int resolveThumbnailWidth(Context context) {
        // The half-expand width is used only on a pad in split screen that is not in
        // phone-portrait. Here the portal receives its split state, root width and span count
        // before the animation starts; in every other case the default width is used.
        if (context instanceof EditActivity
            && ScreenUtils.isPadSplitScreen((EditActivity) context)
            && !ScreenUtils.isPhoneScreenPortrait(context)) {
            // 打开缩略图的时候就设置portal的分屏状态
            portal.setMidExpanded();
            int wantWidth = ThumbnailUtils.getHalfExpandWidthByColumnSystem(context);
            // 传入宽度
            portal.initThumbnailRootWidth(wantWidth);
            portal.initPadSplitSpanCount();
            return wantWidth;
        }
        return ThumbnailUtils.getDefaultThumbnailWidth(context);
    }

    @Override
    public void turnOff(Context context) {
        Logger.logInfoFormatted(TAG, "Off");
        // The cached thumbnails of the current note are dropped whenever metadata is present.
        if (metaData != null) {
            ThumbnailSupplierProxy.getInstance().clearNoteCache(metaData.getNoteUuid());
        }
        // 触发关闭时取消缩略图状态标记
        EditContext.getEditContext(context).setThumbnailOn(false);
        // 退出缩略图时，清除标记回调
        EditContext.getEditContext(context).register(null);
        // The flags above are cleared for any context, but resetting the portal and animating the
        // hide require an EditActivity.
        if (!(context instanceof EditActivity)) {
            Logger.logWarnWithTag(TAG, "turnOff -> not activity");
            return;
        }
        // 缩略图关闭时恢复缩略图默认状态
        if (portal != null) {
            portal.clearJumpFocus();
            portal.restoreNormalState();
            // 缩略图收起时，隐藏加载态
            portal.hideLoading();
        }
        // 取消缩略图按钮选中
        if (editorView != null) {
            editorView.closeThumbnailIcon();
        }
        animateHide(ThumbnailUtils.shouldUseExpandLayout((EditActivity) context));
    }

    @Override
    public void turnOffWithoutAnimator(Context context) {
        // Snaps both layout and view to width 0 and resets and releases the portal. Unlike
        // turnOff, it does not clear the note cache, the editor icon or the callback, and it does
        // not call destroy.
        Logger.logDebugFormatted(TAG, "OffWithoutAnimator");
        // 触发关闭时取消缩略图状态标记
        EditContext.getEditContext(context).setThumbnailOn(false);
        if (layout != null) {
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            lp.width = 0;
            layout.setLayoutParams(lp);
        }
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = 0;
            view.setLayoutParams(lp);
        }

        if (portal != null) {
            portal.resetState();
            portal.releaseResources();
        }
    }

    private void animateShow(final boolean showExpandLayout, int wantWidth, final String query) {
        if (animatorEngine == null) {
            animatorEngine = new ThumbnailAnimatorEngine();
        }

        // When the layout's width animation ends, its width becomes WRAP_CONTENT instead of
        // staying at the fixed animated value.
        final ValueAnimator animator = animatorEngine.createWidthAnimator(0, wantWidth, layout,
            new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                // 动画结束后宽度设置为wrap content
                ViewGroup.LayoutParams lp = layout.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layout.setLayoutParams(lp);
                if (portal == null) {
                    Logger.logWarnWithTag(TAG, "ThumbnailPortal is null.");
                    return;
                }
                if (portal.getViewPager() != null) {
                    portal.getViewPager().setVisibility(View.VISIBLE);
                }
                // The query is the noteUuid passed to openNoteUuid; it is applied only after the
                // panel has finished expanding, and only if it is not empty.
                if (!StringUtils.isEmpty(query)) {
                    portal.setSearchQuery(query);
                }
                }
        });

        AnimatorSet set = new AnimatorSet();
        if (showExpandLayout) {
            // In the expand layout the view grows alongside the layout, but to a smaller width:
            // with wantWidth 400 and an extra width of 40, the view ends at 360.
            playAnimations(set, animator, 0, wantWidth - ThumbnailUtils.getExtraThumbnailWidth());
        } else {
            set.playTogether(animator);
        }
        // Opening lasts 300 ms, while closing uses 250 ms.
        set.setDuration(300);
        set.start();
    }

    /**
     * 监听侧边栏宽度动画的开始和结束
     */
    public interface ThumbnailAnimatorListener {

        /**
         * 动画开始时执行
         */
        void onAnimationStart();

        /**
         * 动画结束时执行
         */

        void onAnimationEnd();
    }

    private void animateHide(boolean showExpandLayout) {
        if (animatorEngine == null) {
            animatorEngine = new ThumbnailAnimatorEngine();
        }

        // Shrinking starts from the layout's current measured width, so a panel that is only
        // partly open closes from where it is.
        final int currentWidth = layout.getWidth();
        final ValueAnimator animator = animatorEngine.createWidthAnimator(currentWidth, 0,
            layout, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 收起后宽度置为0
                    ViewGroup.LayoutParams lp = layout.getLayoutParams();
                    lp.width = 0;
                    layout.setLayoutParams(lp);
                    if (portal != null) {
                        portal.resetToolbarState();
                        portal.resetState();
                    }
                }
            });
        AnimatorSet animatorSet = new AnimatorSet();
        // The view is animated down to 0 when the expand layout is used or the view still has
        // width; otherwise only the layout animates.
        if (showExpandLayout) {
            playAnimations(animatorSet, animator, view.getWidth(), 0);
        } else {
            if (view != null && view.getWidth() > 0) {
                playAnimations(animatorSet, animator, view.getWidth(), 0);
            } else {
                animatorSet.playTogether(animator);
            }
        }

        animatorSet.setDuration(250);
        animatorSet.start();
        // destroy() runs right after the animation starts, so the end listener runs later and
        // checks portal again before using it.
        destroy();
    }

    /**
     * 播放动画，缩略图侧边栏展开或收起的动画效果
     */
    private void playAnimations(AnimatorSet set, ValueAnimator animator, int from, int to) {
        // Only the view's animator carries MyAnimatorListener, so the external listener follows
        // the view's animation; when only the layout animates, no start or end is reported.
        set.playTogether(animator, animatorEngine.createWidthAnimator(from, to, view, new MyAnimatorListener()));
    }

    private class MyAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            fireAnimationStart();
        }

        @Override
        public void onAnimationEnd(Animator animation, boolean isReverse) {
            fireAnimationEnd();
        }
    }

    /**
     * With no listener registered, start and end events are dropped silently.
     */
    private void fireAnimationStart() {
        if (animatorListener != null) {
            animatorListener.onAnimationStart();
        }
    }

    private void fireAnimationEnd() {
        if (animatorListener != null) {
            animatorListener.onAnimationEnd();
        }
    }

    /**
     * Toggles the pager between search mode and normal mode, keeping track of whether page index 2
     * must be restored afterwards.
     */
    private void setViewPagerVisibility(Context context) {
        if (portal == null) {
            Logger.logWarnWithTag(TAG,"setViewPagerVisibility->mPortal is null");
            return;
        }
        if (portal.getViewPager() == null) {
            Logger.logWarnWithTag(TAG,"setViewPagerVisibility->ViewPager() is null");
            return;
        }
        if (EditContext.getEditContext(context).isSearching()) {
            portal.getViewPager().setVisibility(View.GONE);
            // Leaving page 2 for page 0 sets the restore flag, so that the non-search branch can
            // return to page 2 later.
            if (portal.getViewPager().getCurrentItem() == 2) {
                portal.setOutlineRestore(true);
                portal.getViewPager().setCurrentItem(0);
            }
            EditContext.getEditContext(context).setSearchPanelShown(false);
            // 取消搜索时恢复正常视图
            portal.showNormalView();
        } else {
            int currentItem = portal.getViewPager().getCurrentItem();
            // The pager returns to page 2 only if the flag is set and it is not already there; the
            // flag is then cleared so the restore happens only once.
            if (portal.isOutlineRestore() && currentItem != 2) {
                portal.getViewPager().setCurrentItem(2);
                // 恢复后重置大纲恢复标识符
                portal.setOutlineRestore(false);
            }
            portal.getViewPager().setVisibility(View.VISIBLE);
            portal.restoreNormalState();
        }
    }

    /**
     * Pass null to stop the notifications.
     */
    public void setAnimatorListener(ThumbnailAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

}
