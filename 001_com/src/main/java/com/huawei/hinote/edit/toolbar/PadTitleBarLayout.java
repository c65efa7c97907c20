/*
 * Builds the tablet editor's title bar from a data-bound layout and lets a PadTitleBarPresenter
 * drive it through the ITitleBar setters. The constructor initializes the presenter, inflates and
 * binds the layout, then applies the column-based visibility rule and attaches hover tooltips to
 * each hoverable button. The locked flag is the one piece of state kept here: setLocked writes it
 * and swaps the lock icon, and the lock tooltip reads it whenever a tip is shown. The menu badge
 * is derived from several edit preference stores. onLayout adjusts the content padding and height
 * for tablets, foldables and full-screen windows on one model group.
 */
package com.huawei.hinote.edit.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.toolbar.PageFlipModeSp;
import com.huawei.hinote.data.sp.toolbar.PageSettingSp;
import com.huawei.hinote.data.sp.toolbar.QuickGestureSp;
import com.huawei.hinote.data.sp.toolbar.WordThinkSp;
import com.huawei.hinote.databinding.PadEditTitleBarLayoutBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.presenter.PadTitleBarPresenter;
import com.huawei.hinote.edit.presenter.TitleBarPresenter;
import com.huawei.hinote.edit.view.hover.HoverTips;
import com.huawei.hinote.edit.view.hover.HoverableRelativeLayout;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class PadTitleBarLayout extends ConstraintLayout implements ITitleBar {
    private final Context context;
    private final TitleBarPresenter presenter;
    private final PadEditTitleBarLayoutBinding binding;
    /**
     * Current lock state as last set through setLocked; read by isLocked and by the lock button's
     * tooltip.
     */
    private boolean locked;

    public PadTitleBarLayout(@NonNull Context context) {
        this(context, null);
    }

    public PadTitleBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.presenter = new PadTitleBarPresenter(context, this);
        // The presenter is initialized before the layout is inflated, and the binding receives it
        // immediately after inflation.
        presenter.init();

        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), com.huawei.hinote.R.layout.pad_edit_title_bar_layout, this, true);
        binding.setPresenter(presenter);
        // Both steps need the binding, so they run only after inflation.
        updateColumnVisibility();
        bindHoverTips();
    }

    private void bindHoverTips() {
        HoverableRelativeLayout returs = binding.returnHover;
        // Each tooltip resolves its string when the tip is requested rather than at bind time.
        returs.setOnHoverChangedListener(new HoverTips(returs, false) {
            @Override
            protected String getTipText() {
                return PadTitleBarLayout.this.context.getString(R.string.hinote_toolbar_return);
            }
        });
        HoverableRelativeLayout add = binding.addHover;
        add.setOnHoverChangedListener(new HoverTips(add, false) {
            @Override
            protected String getTipText() {
                return PadTitleBarLayout.this.context.getString(R.string.hinote_note_page_add);
            }
        });
        HoverableRelativeLayout search = binding.searchHover;
        search.setOnHoverChangedListener(new HoverTips(search, false) {
            @Override
            protected String getTipText() {
                return PadTitleBarLayout.this.context.getString(R.string.hinote_input_search_for_notes);
            }
        });
        HoverableRelativeLayout thumbnail = binding.thumbnailHover;
        thumbnail.setOnHoverChangedListener(new HoverTips(thumbnail, false) {
            @Override
            protected String getTipText() {
                return PadTitleBarLayout.this.context.getString(R.string.hinote_toolbar_preview_page);
            }
        });
        HoverableRelativeLayout more = binding.moreHover;
        more.setOnHoverChangedListener(new HoverTips(more, false) {
            @Override
            protected String getTipText() {
                return PadTitleBarLayout.this.context.getString(R.string.hinote_more);
            }
        });
        HoverableRelativeLayout lock = binding.lockHover;
        lock.setOnHoverChangedListener(new HoverTips(lock, false) {
            @Override
            protected String getTipText() {
                // Checked at hover time, so the tip follows lock changes made after binding:
                // locked shows the unlock text and unlocked shows the lock text.
                if (PadTitleBarLayout.this.isLocked()) {
                    return PadTitleBarLayout.this.context.getString(R.string.hinote_notepad_has_editor_unlock);
                }
                return PadTitleBarLayout.this.context.getString(R.string.hinote_toolbar_lock);
            }
        });
    }

    private void updateColumnVisibility() {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        int columnCount = hwColumnSystem.getTotalColumnCount();
        // With four or fewer total columns the add button is hidden. This method never shows it
        // again; updateAddButtonVisibility does that.
        if (columnCount <= 4) {
            binding.addButton.setVisibility(GONE);
        }

        // Read-only notes skip the menu badge refresh, leaving the badge as inflated.
        if (!presenter.isReadOnly()) {
            updateMenuBadge();
        }
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setLocked(boolean isLocked) {
        locked = isLocked;
        // The stored flag and the icon change together, so isLocked and the visible icon agree.
        if (locked) {
            binding.lockImage.setImageDrawable(
                AppCompatResources.getDrawable(context, com.huawei.hinote.R.drawable.ic_public_lock_black));
        } else {
            binding.lockImage.setImageDrawable(
                AppCompatResources.getDrawable(context, com.huawei.hinote.R.drawable.ic_public_unlock_black));
        }
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setEditButtonsHidden(boolean isHidden) {
        binding.addButton.setVisibility(isHidden ? GONE : VISIBLE);
        binding.searchHover.setVisibility(isHidden ? GONE : VISIBLE);
        binding.moreHover.setVisibility(isHidden ? GONE : VISIBLE);
        // Reapplies the column rule afterwards, so on a narrow layout the add button stays hidden
        // even when isHidden is false. For example, with four columns it is set VISIBLE and then
        // GONE.
        updateColumnVisibility();
    }

    public void setRevokeEnable(boolean enable) {
    }

    @Override
    public void setLockVisible(boolean isVisible) {
        int lockVisibility = isVisible ? VISIBLE : GONE;
        // Only the lock image changes; its hover container keeps its own visibility.
        binding.lockImage.setVisibility(lockVisibility);
    }

    @Override
    public void setThumbnailVisible(boolean isVisible) {
        int thumbnailVisibility = isVisible ? VISIBLE : GONE;
        binding.thumbnailHover.setVisibility(thumbnailVisibility);
    }

    @Override
    public void setOptionBtnVisible(boolean isVisible) {
        int optionVisibility = isVisible ? VISIBLE : GONE;
        // Affects the four hover containers only; addButton, which the column rule and
        // setEditButtonsHidden use, is not touched here.
        binding.addHover.setVisibility(optionVisibility);
        binding.searchHover.setVisibility(optionVisibility);
        binding.thumbnailHover.setVisibility(optionVisibility);
        binding.moreHover.setVisibility(optionVisibility);
    }

    @Override
    public void setThumbnailSelected(boolean isSelected) {
        binding.thumbnailIcon.setSelected(isSelected);
    }

    @Override
    public void setPageIndicatorVisible(boolean isVisible) {
        // The indicator is driven through its selected state, not its view visibility.
        binding.pageIndicator.setSelected(isVisible);
    }

    /**
     * Returns the same presenter instance that was handed to the layout binding.
     */
    public TitleBarPresenter getPresenter() {
        return presenter;
    }

    public void updateMenuBadge() {
        WordThinkSp sp = EditContext.getInstance(context).getEditSpManager().getWordThinkSp();
        QuickGestureSp quickGestureSp = EditContext.getInstance(context).getEditSpManager().getQuickGestureSp();
        PageSettingSp pageSettingSp = EditContext.getInstance(context).getEditSpManager().getPageSettingSp();
        PageFlipModeSp pageFlipModeSp = EditContext.getInstance(context).getEditSpManager().getPageFlipModeSp();

        // The non-short-circuit | operators evaluate every preference read regardless of earlier
        // results. Since all operands are booleans, the outcome matches ||.
        boolean firstHold = pageSettingSp.isFirstBrightHold() | pageSettingSp.isFirstDoubleClickZoom();
        // The badge shows if any hint is still pending: quick gestures not yet got, a first
        // bright-hold or double-click-zoom flag set, free move not yet got, or word think switched
        // off while still flagged as first open. With everything got, both first flags false and
        // the word think switch on, the badge is hidden.
        if (!quickGestureSp.isQuickGestureGot() | firstHold | !pageFlipModeSp.isFreeMoveGot()
            | (!sp.isEditSwitchOn() && sp.isFirstOpenWordThink())) {
            binding.menuBadge.setVisibility(View.VISIBLE);
        } else {
            //菜单不显示badge
            binding.menuBadge.setVisibility(View.GONE);
        }
    }

    public void setRestoreEnable(boolean enable) {
    }

    public void updateAddButtonVisibility() {
        // Read-only notes leave the add button's visibility unchanged.
        if (presenter.isReadOnly()) {
            return;
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        int columnCount = hwColumnSystem.getTotalColumnCount();
        // Same four-column threshold as updateColumnVisibility, but wider layouts get the button
        // shown again; for example, five columns makes it VISIBLE.
        if (columnCount <= 4) {
            binding.addButton.setVisibility(GONE);
            return;
        }
        binding.addButton.setVisibility(VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Padding is reapplied on every layout pass, after the superclass has positioned the
        // children.
        super.onLayout(changed, left, top, right, bottom);
        Context context = getContext();
        // On tablets and foldables, landscape gets a 20dp left padding only and portrait gets 20dp
        // on both left and right, with no top or bottom padding.
        if (Utils.isTablet() || DeviceUtil.isFoldable()) {
            if (ScreenUtils.isLandscape(context)) {
                View contentView = binding.contentLayout;
                contentView.setPadding(DimenUtils.dipToPx(context, 20F), 0 , 0, 0);
            }
            else{
                View contentView = binding.contentLayout;
                contentView.setPadding(DimenUtils.dipToPx(context, 20F), 0 , DimenUtils.dipToPx(context, 20F), 0);
            }
        }
        // In a full-screen window on this model group, landscape makes the bar 72dp tall with a 24dp
        // top padding, and portrait makes it 48dp with no top padding. Left, right and bottom
        // padding from the step above are kept.
        if (DeviceUtil.isInModelGroupHgs()
            && ActivityUtils.findActivity(getContext()).map(ScreenUtils::isFullScreenActivity).orElse(false)) {
            // Reached only when an activity is found for this context and it is full screen; a
            // missing activity counts as not full screen.
            View contentLayout = binding.contentLayout;
            // The height is changed in place on the content view's current layout params object.
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            if (ScreenUtils.isLandscape(getContext())) {
                layoutParams.height = DimenUtils.dipToPx(getContext(), 72.0f);
                contentLayout.setPadding(
                    contentLayout.getPaddingLeft(),
                    DimenUtils.dipToPx(getContext(), 24.0f),
                    contentLayout.getPaddingRight(),
                    contentLayout.getPaddingBottom());
            } else {
                layoutParams.height = DimenUtils.dipToPx(getContext(), 48.0f);
                contentLayout.setPadding(
                    contentLayout.getPaddingLeft(),
                    0,
                    contentLayout.getPaddingRight(),
                    contentLayout.getPaddingBottom());
            }
        }
    }

    @Override
    public void setSearchSelected(boolean isSelected) {
        // Selection is set on the search hover container itself, unlike setThumbnailSelected,
        // which targets the inner icon.
        binding.searchHover.setSelected(isSelected);
    }
}
