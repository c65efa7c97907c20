/*
 * Configures the home screen overflow menu. Batch management is always shown but is enabled only
 * when notes exist. Sort mode, settings and their dividers are shown, and the speech-service entry
 * and its divider are hidden. The clean-recycle-bin entry and two dividers appear only for the
 * recycle-bin category when it holds notes.
 */
package com.huawei.hinote.hmwnoteshelf.helper;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.noteshelf.helper.BaseToolbarMenuHelper;
import com.huawei.hinote.noteshelf.listener.MenuItemListener;

/**
 * 首页工具栏菜单帮助类，用于工具栏更多菜单的相关处理
 *
 */
public class HmwHomeToolbarMenuHelper extends BaseToolbarMenuHelper {
    /**
     * The activity and listener go straight to the base class; this subclass keeps no state of its
     * own.
     */
    public HmwHomeToolbarMenuHelper(@NonNull Activity activity, @NonNull MenuItemListener menuItemListener) {
        super(activity, menuItemListener);
    }

    @Override
    public void initMenuMoreItems(View menuView, String strId, boolean hasNoteWithRecycleBin, boolean hasNote) {
        if (menuView == null) {
            return;
        }

        menuView.findViewById(R.id.batch_manager).setVisibility(View.VISIBLE);
        // The container and both icon views are enabled together so their disabled look stays in
        // step when hasNote is false.
        menuView.findViewById(R.id.batch_manager).setEnabled(hasNote);
        menuView.findViewById(R.id.iv_batch_manager).setEnabled(hasNote);
        menuView.findViewById(R.id.img_batch_manager).setEnabled(hasNote);
        menuView.findViewById(R.id.split_line_one).setVisibility(View.VISIBLE);

        menuView.findViewById(R.id.choose_sort_mode).setVisibility(View.VISIBLE);

        menuView.findViewById(R.id.menu_asr_service).setVisibility(View.GONE);
        menuView.findViewById(R.id.split_line_two).setVisibility(View.GONE);
        menuView.findViewById(R.id.menu_item_settings).setVisibility(View.VISIBLE);
        menuView.findViewById(R.id.split_line_three).setVisibility(View.VISIBLE);

        // Nothing here hides the recycle-bin entries, so when the condition fails they keep
        // whatever visibility the layout or an earlier call gave them.
        if ("recentDelCategoryUuid".equals(strId) && hasNoteWithRecycleBin) {
            menuView.findViewById(R.id.menu_item_clean_recycle_bin).setVisibility(View.VISIBLE);
            menuView.findViewById(R.id.split_line_four).setVisibility(View.VISIBLE);
            menuView.findViewById(R.id.split_line_five).setVisibility(View.VISIBLE);
        }
    }
}
