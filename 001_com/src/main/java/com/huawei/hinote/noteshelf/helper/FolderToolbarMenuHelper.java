/*
 * Sets up the folder page's more-menu. The batch-manage entry and the first divider are shown for
 * every folder except recently deleted, and the sort entry is shown for all of them. The
 * batch-manage row, text and icon found there are kept in fields, so setBatchManagerEnabled can
 * later change their enabled state together without looking them up again.
 */
package com.huawei.hinote.noteshelf.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.noteshelf.listener.MenuItemListener;
import com.huawei.uikit.hwimageview.widget.HwImageView;

/**
 * 处理文件夹页面工具栏菜单的显示和操作
 */
public class FolderToolbarMenuHelper extends BaseToolbarMenuHelper {

    /**
     * These stay null until initMenuMoreItems runs for a folder other than recently deleted; until
     * then setBatchManagerEnabled changes nothing.
     */
    private View batchManagerView;
    private HwImageView batchManagerIcon;
    private TextView batchManagerText;
    public FolderToolbarMenuHelper(@NonNull Activity activity, @NonNull MenuItemListener menuItemListener) {
        super(activity, menuItemListener);
    }

    /**
     * 初始化更多菜单项
     */
    @Override
    public void initMenuMoreItems(View contentView, String uuid, boolean isIconMode, boolean isDeleted) {
        // Nothing is changed for a missing view or an empty uuid.
        if (contentView == null || TextUtils.isEmpty(uuid)) {
            return;
        }

        if (!uuid.equals("recentDelCategoryUuid")) { // 非最近删除，需要显示批量管理入口
            batchManagerView = contentView.findViewById(R.id.batch_manager);
            if (batchManagerView != null) {
                batchManagerView.setVisibility(View.VISIBLE);
                // The row, its text and its icon all take their enabled state from isDeleted,
                // which setBatchManagerEnabled can later override.
                batchManagerView.setEnabled(isDeleted);
            }

            batchManagerText = contentView.findViewById(R.id.iv_batch_manager);
            if (batchManagerText != null) {
                batchManagerText.setEnabled(isDeleted);
            }

            batchManagerIcon = contentView.findViewById(R.id.img_batch_manager);
            if (batchManagerIcon != null) {
                batchManagerIcon.setEnabled(isDeleted);
            }

            View splitLine = contentView.findViewById(R.id.split_line_one);
            splitLine.setVisibility(View.VISIBLE);
        } else { // 最近删除，隐藏划线的显示
            View splitLine = contentView.findViewById(R.id.split_line_one);
            splitLine.setVisibility(View.INVISIBLE);
        }
        // The sort entry is made visible in both branches.
        View sortView = contentView.findViewById(R.id.choose_sort_mode);
        sortView.setVisibility(View.VISIBLE);
    }

    /**
     * Applies one enabled state to every batch-manage view that has been found, skipping any that
     * are null.
     */
    public void setBatchManagerEnabled(boolean enabled) {
        if (batchManagerView != null) {
            batchManagerView.setEnabled(enabled);
        }
        if (batchManagerText != null) {
            batchManagerText.setEnabled(enabled);
        }
        if (batchManagerIcon != null) {
            batchManagerIcon.setEnabled(enabled);
        }
    }
}
