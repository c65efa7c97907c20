/*
 * Styles itself entirely in the constructor, so the toast needs no layout file; callers then
 * supply only its text and accessibility mode.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.huawei.hinote.R;

/**
 * 编辑页内的自定义提示条：圆角底色上的一行提示文字，由NoteCustomToastManager添加和移除
 */
public class NoteCustomToastView extends TextView {
    public NoteCustomToastView(Context context) {
        super(context);
        int padding = (int) context.getResources().getDimension(R.dimen.dimen_10dp);
        // Horizontal padding is twice the vertical: with 10dp, the text sits 20dp from the sides
        // and 10dp from the top and bottom.
        setPadding(padding * 2, padding, padding * 2, padding);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0xCC, about 80 percent opaque. The corners are rounded by twice the
        // padding, which is 20dp at 10dp.
        background.setColor(0xCC000000);
        background.setCornerRadius(padding * 2);
        setBackground(background);
    }

    /**
     * A toast shown on the way back to the edit page is announced to accessibility services.
     */
    public void setBackToEditStage(boolean isBackToEditStage) {
        // POLITE lets a screen reader read the text once it is idle; NONE keeps other toasts
        // silent.
        setAccessibilityLiveRegion(isBackToEditStage ? ACCESSIBILITY_LIVE_REGION_POLITE
            : ACCESSIBILITY_LIVE_REGION_NONE);
    }

    public void setContentText(String contentText) {
        setText(contentText);
    }
}
