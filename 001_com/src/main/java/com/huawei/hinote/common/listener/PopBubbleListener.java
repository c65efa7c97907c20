/*
 * Toggles a bubble popup showing the constructor's text each time the attached view is clicked.
 * The popupWindow field keeps the last window built: while it is showing, a click dismisses it.
 * Otherwise a click inflates a fresh bubble layout, fills its text view, wraps it in a focusable,
 * content-sized popup and anchors it to the clicked view through ViewUtils.
 */
package com.huawei.hinote.common.listener;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.uikit.phone.hwbubblelayout.widget.HwBubbleLayout;

/**
 * 点击按钮后，弹出气泡窗口
 */
public class PopBubbleListener implements View.OnClickListener {
    private String text;

    private HiNotePopupWindow popupWindow;

    @Override
    public void onClick(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            LayoutInflater inflater = LayoutInflater.from(AppGlobalContext.getApplication());
            // Inflating with a null parent means the bubble root's own layout params are not
            // applied; the window size comes from the WRAP_CONTENT values passed below.
            View popView = inflater.inflate(R.layout.dialog_bubble_layout,
                    null);
            HwBubbleLayout bubbleLayout = popView.findViewById(R.id.bubble_layout);
            TextView textView = popView.findViewById(R.id.tv_bubble);

            textView.setText(text);

            popupWindow = new HiNotePopupWindow(popView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            ViewUtils.showBubbleArrowAtWindowEdgeRtl(v, bubbleLayout, popupWindow, 0, false);
        }
    }

    public PopBubbleListener(String text) {
        this.text = text;
    }
}
