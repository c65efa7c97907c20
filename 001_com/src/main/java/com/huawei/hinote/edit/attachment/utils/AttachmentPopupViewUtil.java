/*
 * Builds the attachment long-press menu as a popup window with edit and open buttons, and chooses
 * the background for e-ink or normal display. Nothing is shown here. The caller gets the
 * configured, measured window in an Optional, which is empty only when context is null.
 */
package com.huawei.hinote.edit.attachment.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.huawei.hinote.R;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.util.Optional;

/**
 * 附件弹出菜单view工具类
 *
 */
public class AttachmentPopupViewUtil {
    /**
     * The private constructor blocks instantiation; all members are static.
     */
    private AttachmentPopupViewUtil() {

    }
    /**
     * 创建popupview
     *
     * @param editOnClick edit 按钮点击事件
     * @param openOnClick open 按钮点击事件
     * @return 弹出框对象
     */
    public static Optional<HiNotePopupWindow> createPopupWindow(Context context,
            View.OnClickListener editOnClick, View.OnClickListener openOnClick) {
        if (context == null) {
            return Optional.empty();
        }
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.attachment_long_menu_layout, null, false);
        View edit = contentView.findViewById(R.id.edit);
        View open = contentView.findViewById(R.id.open);
        LinearLayout root = contentView.findViewById(R.id.edit_layout);
        if (ScreenUtils.isEInkMode()) {
            root.setBackgroundResource(R.drawable.popup_image_menu_bg_hmw);
        } else {
            root.setBackgroundResource(R.drawable.popup_image_menu_bg);
        }

        // A null listener leaves that button's click handler unset.
        if (editOnClick != null) {
            edit.setOnClickListener(editOnClick);
        }

        if (openOnClick != null) {
            open.setOnClickListener(openOnClick);
        }

        HiNotePopupWindow menuWindow = new HiNotePopupWindow(context);
        menuWindow.setContentView(contentView);
        // Outside touches are allowed and the window is not focusable, so the window beneath keeps
        // input focus.
        menuWindow.setOutsideTouchable(true);
        menuWindow.setBackgroundDrawable(null);
        menuWindow.setFocusable(false);
        menuWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring the content up front fills in its measured width and height before the window
        // is shown, because WRAP_CONTENT leaves the window size unknown until then.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return Optional.of(menuWindow);
    }

}
