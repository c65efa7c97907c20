/*
 * Runs the add and remove animations of a page list and reports one start and one end for each
 * batch to a listener. runPendingAnimations raises the start once per batch, while animateAdd can
 * instead slide a new page from a stored offset back to zero. These slides are counted in
 * slidingPages so that isRunning waits for them. Every finished holder re-checks isRunning, and
 * once nothing is left onAllFinished reports the end with whether the visible pages changed. The
 * adding and removing flags and the offset must be set before the batch runs.
 */
package com.huawei.hinote.edit.view.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 笔记页列表的增删页动画：新页从拖出的位置滑入，动画开始和全部结束时通知监听者
 */
public class NotePageAnimator extends DefaultItemAnimator {
    /**
     * Compared with the value passed to setPageOrientation; any other value makes added pages
     * slide horizontally.
     */
    private static final int ORIENTATION_VERTICAL = 1;

    private PageAnimatorListener pageAnimatorListener;

    private int pageOrientation = ORIENTATION_VERTICAL;

    private boolean addingPage;

    private boolean removingLastPage;

    private boolean addPageEnabled;

    private float addPageOffset;

    /**
     * Set when the start callback fires, so a batch gets at most one end report per start even
     * though runPendingAnimations and onAnimationFinished are called many times.
     */
    private boolean running;

    /**
     * Count of slide-in animations still running, which the default animator does not track
     * itself.
     */
    private int slidingPages;

    /**
     * 页动画监听
     */
    public interface PageAnimatorListener {
        void onAnimationStart();

        void onAnimationEnd(boolean isUpdateView);
    }

    public void setPageAnimatorListener(PageAnimatorListener listener) {
        pageAnimatorListener = listener;
    }

    public void setPageOrientation(int pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    public void setAddingPage(boolean addingPage) {
        this.addingPage = addingPage;
    }

    public void setRemovingLastPage(boolean removingLastPage) {
        this.removingLastPage = removingLastPage;
    }

    public void setAddPageEnabled(boolean addPageEnabled) {
        this.addPageEnabled = addPageEnabled;
    }

    public void setAddPageOffset(float addPageOffset) {
        this.addPageOffset = addPageOffset;
    }

    @Override
    public void runPendingAnimations() {
        if (!running && pageAnimatorListener != null) {
            running = true;
            pageAnimatorListener.onAnimationStart();
        }
        super.runPendingAnimations();
        // A batch with nothing to animate must end here, since no onAnimationFinished call will
        // follow to report it.
        if (!isRunning()) {
            onAllFinished();
        }
    }

    /**
     * A page dragged out at the end slides in from where the drag left it; other adds fade in.
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // A zero offset means no drag position was stored, so the page fades in as usual.
        if (!addPageEnabled || addPageOffset == 0f) {
            return super.animateAdd(holder);
        }
        final View view = holder.itemView;
        final boolean vertical = pageOrientation == ORIENTATION_VERTICAL;
        if (vertical) {
            view.setTranslationY(addPageOffset);
        } else {
            view.setTranslationX(addPageOffset);
        }
        slidingPages++;
        dispatchAddStarting(holder);
        view.animate().translationX(0f).translationY(0f).setDuration(getAddDuration())
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.animate().setListener(null);
                    view.setTranslationX(0f);
                    view.setTranslationY(0f);
                    // Decrementing before dispatching matters: dispatchAddFinished leads to
                    // onAnimationFinished, whose isRunning check must already see this slide as
                    // done.
                    slidingPages--;
                    dispatchAddFinished(holder);
                }
            }).start();
        // Only the first add after setAddPageOffset slides; later adds in the same batch fade in.
        addPageOffset = 0f;
        // False tells RecyclerView that this add has already started and needs no
        // runPendingAnimations pass.
        return false;
    }

    @Override
    public boolean isRunning() {
        return slidingPages > 0 || super.isRunning();
    }

    @Override
    public void onAnimationFinished(@NonNull RecyclerView.ViewHolder viewHolder) {
        super.onAnimationFinished(viewHolder);
        // Runs onAllFinished now if nothing is running, otherwise queues it until the animator
        // reports that all animations have finished.
        isRunning(this::onAllFinished);
    }

    private void onAllFinished() {
        // Skips repeated finish reports and batches whose start was never reported, as happens
        // when no listener was set; in that case the flags are also left as they were.
        if (!running) {
            return;
        }
        running = false;
        // The visible pages change only when a page was added or the last page removed.
        boolean isUpdateView = addingPage || removingLastPage;
        addingPage = false;
        removingLastPage = false;
        if (pageAnimatorListener != null) {
            pageAnimatorListener.onAnimationEnd(isUpdateView);
        }
    }
}
