/*
 * Title bar for the ink editor, inflated by data binding and backed by an InkTitleBarPresenter
 * that is created and initialized before the layout exists. The ITitleBar setters map directly
 * onto bound views: title text, lock icon, visibility of the edit, thumbnail and page-navigation
 * controls, and enabled state of the page arrows. The lock state is held in a field so isLocked
 * answers without reading the icon back. updateViewSizes switches all buttons and several end
 * margins between a small style, used while the thumbnail toolbar is shown, and a normal one.
 */
package com.huawei.hinote.edit.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.databinding.InkEditTitleBarLayoutBinding;
import com.huawei.hinote.edit.presenter.InkTitleBarPresenter;
import com.huawei.hinote.edit.presenter.TitleBarPresenter;
import com.huawei.hinote.rescenter.utils.thread.UiHandler;

public class InkTitleBarLayout extends ConstraintLayout implements ITitleBar {
    private final Context context;
    /**
     * Exposed through getPresenter; typed as TitleBarPresenter although an InkTitleBarPresenter is
     * built.
     */
    private final TitleBarPresenter presenter;
    private final InkEditTitleBarLayoutBinding binding;
    /**
     * Mirrors the last value passed to setLocked; isLocked reads only this.
     */
    private boolean locked;

    public InkTitleBarLayout(@NonNull Context context) {
        this(context, (AttributeSet)null);
    }

    public InkTitleBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Created and initialized before inflation so it can be set on the binding; any setter it
        // calls during init would find binding still null.
        this.presenter = new InkTitleBarPresenter(context, this);
        this.presenter.init();
        this.binding = (InkEditTitleBarLayoutBinding)DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.ink_edit_title_bar_layout, this, true);
        this.binding.setPresenter(this.presenter);
    }

    @Override
    public void setTitle(String title) {
        // Views may only be touched on the main thread, so a call from another thread is posted to
        // the title view's queue and applied later, not before this method returns.
        if (UiHandler.isMainThread()) {
            this.updateTitle(title);
        } else {
            this.binding.titleText.post(() -> {
                this.updateTitle(title);
            });
        }

    }

    private void updateTitle(String title) {
        this.binding.titleText.setText(title);
    }

    @Override
    public void setLocked(boolean locked) {
        // The flag is stored before the icon changes; the two drawables are the only visible sign
        // of the lock state.
        this.locked = locked;
        if (locked) {
            this.binding.lockButton.setImageDrawable(AppCompatResources.getDrawable(this.context, R.drawable.ic_public_lock_black));
        } else {
            this.binding.lockButton.setImageDrawable(AppCompatResources.getDrawable(this.context, R.drawable.ic_public_unlock_black));
        }

    }

    @Override
    public boolean isLocked() {
        return this.locked;
    }

    @Override
    public void setEditButtonsHidden(boolean hidden) {
        this.binding.optionsButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
        this.binding.restoreButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
        this.binding.editButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
        this.binding.revokeButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setThumbnailSelected(boolean selected) {
        this.binding.thumbnailButton.setSelected(selected);
    }

    @Override
    public void setPageIndicatorVisible(boolean visible) {
    }

    public TitleBarPresenter getPresenter() {
        return this.presenter;
    }

    /**
     * Small style applies while the thumbnail toolbar is shown. Resizes eight buttons, then
     * adjusts the end margins of the title, lock button and next-page button.
     */
    public void updateViewSizes(boolean thumbnailToolBarShown) {
        this.updateViewSize(this.binding.lockButton, thumbnailToolBarShown);
        this.updateViewSize(this.binding.revokeButton, thumbnailToolBarShown);
        this.updateViewSize(this.binding.editButton, thumbnailToolBarShown);
        this.updateViewSize(this.binding.optionsButton, thumbnailToolBarShown);
        this.updateViewSize(this.binding.restoreButton, thumbnailToolBarShown);
        this.updateViewSize(this.binding.thumbnailButton, thumbnailToolBarShown);
        this.updateViewSize(this.binding.prePageButton, thumbnailToolBarShown);
        this.updateViewSize(this.binding.nextPageButton, thumbnailToolBarShown);
        this.updateEndMargins(thumbnailToolBarShown);
    }

    /**
     * Small versus normal end margins: title 4dp vs 24dp, lock and next-page buttons 16dp vs 20dp.
     * Each view is skipped when its params are not LinearLayout.LayoutParams.
     */
    private void updateEndMargins(boolean isSmallStyle) {
        ViewGroup.LayoutParams textLayoutParams = this.binding.titleText.getLayoutParams();
        if (textLayoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams)textLayoutParams;
            if (isSmallStyle) {
                textParams.setMarginEnd(DimenUtils.dipToPx(this.context, 4.0F));
            } else {
                textParams.setMarginEnd(DimenUtils.dipToPx(this.context, 24.0F));
            }

            this.binding.titleText.setLayoutParams(textParams);
        }

        ViewGroup.LayoutParams layoutParams = this.binding.lockButton.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams)layoutParams;
            if (isSmallStyle) {
                btnParams.setMarginEnd(DimenUtils.dipToPx(this.context, 16.0F));
            } else {
                btnParams.setMarginEnd(DimenUtils.dipToPx(this.context, 20.0F));
            }

            this.binding.lockButton.setLayoutParams(btnParams);
        }

        ViewGroup.LayoutParams nextPageLayoutParams = this.binding.nextPageButton.getLayoutParams();
        if (nextPageLayoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams nextPageParams = (LinearLayout.LayoutParams)nextPageLayoutParams;
            if (isSmallStyle) {
                nextPageParams.setMarginEnd(DimenUtils.dipToPx(this.context, 16.0F));
            } else {
                nextPageParams.setMarginEnd(DimenUtils.dipToPx(this.context, 20.0F));
            }

            this.binding.nextPageButton.setLayoutParams(nextPageParams);
        }

    }

    /**
     * Square buttons become 26dp with 3dp padding, leaving 20dp for the icon, or 40dp with 8dp
     * padding, leaving 24dp. The page arrows are narrow rectangles instead, 13x26dp or 16x32dp,
     * and their padding is left as is. A null view is skipped.
     */
    private void updateViewSize(View view, boolean isSmallStyle) {
        if (view != null) {
            int size = DimenUtils.dipToPx(this.context, isSmallStyle? 26.0F : 40.0F);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int padding;
            if (view != this.binding.nextPageButton && view != this.binding.prePageButton) {
                params.height = size;
                params.width = size;
                if (isSmallStyle) {
                    padding = DimenUtils.dipToPx(this.getContext(), 3.0F);
                } else {
                    padding = DimenUtils.dipToPx(this.getContext(), 8.0F);
                }

                view.setPadding(padding, padding, padding, padding);
            } else {
                params.width = isSmallStyle ? DimenUtils.dipToPx(this.context, 13.0F) : DimenUtils.dipToPx(this.context, 16.0F);
                params.height = isSmallStyle ? DimenUtils.dipToPx(this.context, 26.0F) : DimenUtils.dipToPx(this.context, 32.0F);
            }

            view.setLayoutParams(params);
        }
    }

    @Override
    public void setLockVisible(boolean visible) {
        this.binding.lockButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNextAndPreVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        this.binding.prePageButton.setVisibility(visibility);
        this.binding.pageIndicator.setVisibility(visibility);
        this.binding.nextPageButton.setVisibility(visibility);
    }

    @Override
    public void setNextPageEnable(boolean enable) {
        this.binding.nextPageButton.setEnabled(enable);
    }

    @Override
    public void setOptionBtnVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        this.binding.revokeButton.setVisibility(visibility);
        this.binding.editButton.setVisibility(visibility);
        this.binding.optionsButton.setVisibility(visibility);
        this.binding.thumbnailButton.setVisibility(visibility);
        this.binding.restoreButton.setVisibility(visibility);
        this.binding.prePageButton.setVisibility(visibility);
        this.binding.pageIndicator.setVisibility(visibility);
        this.binding.nextPageButton.setVisibility(visibility);
    }

    @Override
    public void setPrePageEnable(boolean enable) {
        this.binding.prePageButton.setEnabled(enable);
    }

    /**
     * Both this and setRevokeEnable leave the buttons' enabled state unchanged.
     */
    public void setRestoreEnable(boolean enable) {
    }

    public void setRevokeEnable(boolean enable) {
    }

    @Override
    public void setThumbnailVisible(boolean visible) {
        this.binding.thumbnailButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
