/*
 * Bubble-shaped tip with one confirm text that notifies a caller-set listener and then closes. The
 * bubble's arrow can be moved with setArrowPosition.
 */
package com.huawei.hinote.rescenter.ui.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DimenRes;

import com.huawei.hinote.rescenter.R;
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;

/**
 * 入口提示弹窗
 *
 */
public class EntranceTipsDialog extends BaseTipsDialog {
    /**
     * Assigned inside initViews while the base constructor runs; it keeps that value only because
     * it has no initializer.
     */
    private HwBubbleLayout bubbleLayout;
    private View.OnClickListener clickListener;

    /**
     * constructor
     *
     * @param context context
     */
    public EntranceTipsDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rc_entrance_tips_layout;
    }

    @Override
    protected void initViews(View contentView) {
        bubbleLayout = contentView.findViewById(R.id.rc_bubble_layout);
        TextView confirmView = contentView.findViewById(R.id.text_confirm);
        confirmView.setOnClickListener(v -> onConfirmClick(v));
        // Back press is disabled, so the tip closes through the confirm text or a programmatic
        // dismiss.
        setCancelable(false);
    }

    private void onConfirmClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
        dismiss();
    }

    /**
     * 设置箭头的位置
     *
     * @param dimenId 箭头位置的尺寸id
     */
    public void setArrowPosition(@DimenRes int dimenId) {
        if (bubbleLayout != null) {
            // getDimensionPixelOffset converts the dimension to whole pixels by truncation.
            // Nothing happens if the bubble view was not found.
            bubbleLayout.setArrowPosition(getContext().getResources().getDimensionPixelOffset(dimenId));
        }
    }

    /**
     * setClickListener
     *
     * @param clickListener clickListener
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
