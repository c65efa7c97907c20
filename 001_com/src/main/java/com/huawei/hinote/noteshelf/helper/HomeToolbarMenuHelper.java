/*
 * Fills the home page's overflow menu. It caches the batch-manage entry's three views and sets
 * their enabled state, then makes the sort, settings, template and divider items visible, plus the
 * clean-recycle-bin item in one category. setBatchManagerEnabled later toggles the cached views
 * without finding them again, so it has an effect only after initMenuMoreItems has run on a menu.
 */
package com.huawei.hinote.noteshelf.helper;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.noteshelf.listener.MenuItemListener;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public class HomeToolbarMenuHelper extends BaseToolbarMenuHelper {

    /**
     * Cached by initMenuMoreItems so setBatchManagerEnabled can reach the same view later; stays
     * null until then, or if the layout lacks the id.
     */
    private View batchManagerView;

    private TextView batchManagerText;

    private HwImageView batchManagerImage;

    public HomeToolbarMenuHelper(@NonNull Activity activity, @NonNull MenuItemListener listener) {
        super(activity, listener);
    }

    @Override
    public void initMenuMoreItems(
        View menuContent, String categoryId, boolean hasChild, boolean canBatchManage) {
        if (menuContent == null) {
            return;
        }
        this.batchManagerView = menuContent.findViewById(R.id.batch_manager);
        // Each batch-manage view is null-checked, so a layout without it leaves the field null and
        // later toggles skip it.
        View batchManager = this.batchManagerView;
        if (batchManager != null) {
            batchManager.setVisibility(View.VISIBLE);
            batchManager.setEnabled(canBatchManage);
        }

        this.batchManagerText = menuContent.findViewById(R.id.iv_batch_manager);
        TextView batchManagerText = this.batchManagerText;
        if (batchManagerText != null) {
            batchManagerText.setEnabled(canBatchManage);
        }
        this.batchManagerImage = menuContent.findViewById(R.id.img_batch_manager);
        HwImageView batchManagerImage = this.batchManagerImage;
        if (batchManagerImage != null) {
            batchManagerImage.setEnabled(canBatchManage);
        }

        // Unlike the batch-manage views, these lookups are not null-checked, so the menu layout
        // must contain each of these ids.
        View splitLineOne = menuContent.findViewById(R.id.split_line_one);
        splitLineOne.setVisibility(View.VISIBLE);

        View sortMode = menuContent.findViewById(R.id.choose_sort_mode);
        sortMode.setVisibility(View.VISIBLE);

        View settingItem = menuContent.findViewById(R.id.menu_item_settings);
        settingItem.setVisibility(View.VISIBLE);

        View splitLineThree = menuContent.findViewById(R.id.split_line_three);
        splitLineThree.setVisibility(View.VISIBLE);

        // The clean-recycle-bin item and its divider are shown only for the recently-deleted
        // category when it has children; otherwise they keep whatever visibility the layout gives
        // them.
        if ("recentDelCategoryUuid".equals(categoryId) && hasChild) {
            View cleanItem = menuContent.findViewById(R.id.menu_item_clean_recycle_bin);
            cleanItem.setVisibility(View.VISIBLE);

            View splitLineFive = menuContent.findViewById(R.id.split_line_five);
            splitLineFive.setVisibility(View.VISIBLE);
        }

        View noteTemplateEntrance = menuContent.findViewById(R.id.menu_item_note_template);
        noteTemplateEntrance.setVisibility(View.VISIBLE);

        View splitLineFour = menuContent.findViewById(R.id.split_line_four);
        splitLineFour.setVisibility(View.VISIBLE);

        // 首页展示红点
        View templateCheckRedDot = menuContent.findViewById(R.id.template_check_red_dot);
        // This red dot is made visible every time the menu is filled; nothing in this class hides
        // it.
        templateCheckRedDot.setVisibility(View.VISIBLE);
    }

    /**
     * Each view is null-checked, so calling this before initMenuMoreItems does nothing.
     */
    public void setBatchManagerEnabled(boolean enabled) {
        if (this.batchManagerView != null) {
            this.batchManagerView.setEnabled(enabled);
        }
        if (this.batchManagerText != null) {
            this.batchManagerText.setEnabled(enabled);
        }
        if (this.batchManagerImage != null) {
            this.batchManagerImage.setEnabled(enabled);
        }
    }
}
