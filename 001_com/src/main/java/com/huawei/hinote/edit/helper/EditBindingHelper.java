/*
 * Places the sub toolbar at one edge of the edit screen by giving one of four Space views the
 * toolbar's size and pinning the sub toolbar to that space on all four sides. updateLayout is the
 * entry point: it clears any translation, then either hides the spaces or zeroes them all and
 * sizes the one for the view mode, and finally tells the text toolbar how much bottom height to
 * reserve. The same binding drives the bottom navigation bar and the top margin of the quick-note
 * hint, adjusted after layout when the hint would reach the no-more-remind button.
 */
package com.huawei.hinote.edit.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.resource.NavigationBarUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.databinding.ActivityEditNoteBinding;
import com.huawei.hinote.edit.EditActivity;

/**
 * 负责EditActivity底部控件的布局，空间的布局稍微有点复杂
 *
 */
public class EditBindingHelper {

    private static final String TAG = "EditBindingHelper";

    private final EditActivity activity;
    private final ActivityEditNoteBinding binding;
    private final int toolbarHeight;

    /**
     * toolbarHeight is fixed here; for example 36dp on two rows gives 72dp in pixels, and later
     * changes to e-ink mode or resources are not picked up.
     */
    public EditBindingHelper(@NonNull EditActivity activity, @NonNull ActivityEditNoteBinding binding) {
        this.activity = activity;
        this.binding = binding;
        boolean isEInkTheme = ScreenUtils.isEInkMode();
        // The toolbar is thicker in e-ink mode: 41dp there against 36dp otherwise, for each row of
        // the tool bar's layout (two on a narrow screen, one from sw600dp on).
        toolbarHeight = (isEInkTheme
                ? DimenUtils.dipToPx(this.activity, 41.0f)
                : DimenUtils.dipToPx(this.activity, 36.0f))
                * activity.getResources().getInteger(R.integer.edit_tool_bar_rows);
    }

    // 隐藏空间
    private void hideDecorations() {
        binding.spaceLeft.setVisibility(View.GONE);
        binding.spaceTop.setVisibility(View.GONE);
        binding.spaceRight.setVisibility(View.GONE);
        binding.spaceBottom.setVisibility(View.GONE);
    }

    // 更新温馨提示
    private void updateSafeTipsLayout() {
        // Both measure specs are 0, meaning UNSPECIFIED, so the width is the hint's natural width
        // with no parent limit.
        binding.quickNoteTip.updateHintsText.measure(0, 0);
        int hintsWidth = binding.quickNoteTip.updateHintsText.getMeasuredWidth();
        int marginTop = DimenUtils.dipToPx(activity, 8.0f);
        Logger.logInfoFormatted(TAG, "hintsWidth={0}", hintsWidth);
        // If the hint's left edge plus its width passes the button's left edge, the margin grows
        // from 8dp to 48dp; otherwise it returns to 8dp, so no earlier value survives.
        if (binding.quickNoteTip.updateHintsText.getX() + hintsWidth > binding.quickNoteTip.noMoreRemindButton.getX()) {
            Logger.logInfoFormatted(TAG, "hintsWidth exceed");
            marginTop = DimenUtils.dipToPx(activity, 48.0f);
        }
        ViewGroup.LayoutParams layoutParams = binding.quickNoteTip.updateHintsText.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutParams;
            lp.topMargin = marginTop;
            Logger.logInfoFormatted(TAG, "updateSafeTipsLayout marginTop={0}", marginTop);
            binding.quickNoteTip.updateHintsText.setLayoutParams(lp);
        }
    }

    /**
     * All four spaces are zeroed first so only the space chosen for the new mode keeps a size;
     * otherwise a space sized for an earlier mode would stay.
     */
    private void resetSpaceSizes() {
        ViewGroup.LayoutParams layoutParams;

        layoutParams = binding.spaceLeft.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        binding.spaceLeft.setLayoutParams(layoutParams);

        layoutParams = binding.spaceRight.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        binding.spaceRight.setLayoutParams(layoutParams);

        layoutParams = binding.spaceTop.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        binding.spaceTop.setLayoutParams(layoutParams);

        layoutParams = binding.spaceBottom.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        binding.spaceBottom.setLayoutParams(layoutParams);
    }

    private void attachSpaceConstraints(Space view, boolean topToBottom) {
        ViewGroup.LayoutParams layoutParams = binding.subToolBar.getLayoutParams();
        // Outside a ConstraintLayout nothing changes here, neither the sub toolbar's constraints
        // nor its size.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutParams;
            lp.leftToLeft = view.getId();
            lp.rightToRight = view.getId();
            lp.topToTop = view.getId();
            lp.bottomToBottom = view.getId();
            setViewSize(binding.subToolBar, topToBottom);
            binding.subToolBar.setLayoutParams(lp);
        }
    }

    /**
     * Changes the params object in place: topToBottom true means full width by toolbarHeight tall,
     * false means full height by toolbarHeight wide.
     */
    private void setViewSize(View view, boolean topToBottom) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (topToBottom) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = toolbarHeight;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = toolbarHeight;
        }
    }


    // 如果在不同的viewMode下，也需要放置不同的空
    private void layoutSpaces(int viewMode) {
        resetSpaceSizes();
        // Modes 0 and 1 use the top and bottom spaces; 2 uses the left space, or the right one in
        // RTL, and 3 the reverse. Any other value leaves every space at zero and the sub toolbar's
        // constraints as they were.
        switch (viewMode) {
            case 0:
                setViewSize(binding.spaceTop, true);
                attachSpaceConstraints(binding.spaceTop, true);
                break;
            case 1:
                setViewSize(binding.spaceBottom, true);
                attachSpaceConstraints(binding.spaceBottom, true);
                break;
            case 2:
                Space bottom;
                if (ViewUtils.isRtlLayout()) {
                    bottom = binding.spaceRight;
                } else {
                    bottom = binding.spaceLeft;
                }
                setViewSize(bottom, false);
                attachSpaceConstraints(bottom, false);
                break;
            case 3: {
                Space spaceView;
                if (ViewUtils.isRtlLayout()) {
                    spaceView = binding.spaceLeft;
                } else {
                    spaceView = binding.spaceRight;
                }
                setViewSize(spaceView, false);
                attachSpaceConstraints(spaceView, false);
                break;
            }
            default:
                break;
        }
    }

    public void updateLayout(int viewMode, boolean resetDecorations) {
        // 重置成最初始的状态
        binding.subToolBar.setTranslationX(0);
        binding.subToolBar.setTranslationY(0);

        // Hiding sets the spaces to GONE but neither resizes them nor moves the sub toolbar's
        // constraints.
        if (resetDecorations) {
            hideDecorations();
        } else {
            layoutSpaces(viewMode);
        }

        // Only bottom mode 1 reserves toolbar height in the text toolbar; every other mode,
        // and a hidden layout, reserves zero.
        binding.textToolBar.setBottomSubToolbarHeight(viewMode == 1 && !resetDecorations ? toolbarHeight : 0);
    }

    public void hideBottomBar() {
        binding.bottomNavigationBar.hide();
    }

    public void updateNavigationBar() {
        // True when the system navigation bar is not showing.
        boolean isImmediately = !NavigationBarUtils.isNavigationBarShowing(activity);
        // 设置底部导航条
        binding.bottomNavigationBar.updateNavigationBar(isImmediately);
    }

    public void scheduleSafeTipsUpdate() {
        // A hidden tip is skipped; otherwise the update is posted to the tip layout's queue, so
        // the positions it reads with getX come from a later point than this call.
        if (binding.quickNoteTip.tipLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        binding.quickNoteTip.tipLayout.post(this::updateSafeTipsLayout);
    }
}
