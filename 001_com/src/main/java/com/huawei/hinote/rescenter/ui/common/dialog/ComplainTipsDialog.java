/*
 * Small transparent popup with one tappable panel that forwards the tap to a caller-set listener
 * and then closes. Callers place it near the top corner with showAtTopRight, which adjusts the
 * window and then goes through BaseTipsDialog's guarded show().
 */
package com.huawei.hinote.rescenter.ui.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.uitools.DensityUtils;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

/**
 * 投诉入口弹窗
 *
 */
public class ComplainTipsDialog extends BaseTipsDialog {
    /**
     * Read only at click time, so it can be set any time before the tap. With null, the tap just
     * closes the popup.
     */
    private View.OnClickListener clickListener;

    /**
     * constructor
     *
     * @param context context
     */
    public ComplainTipsDialog(Context context) {
        super(context, R.style.Custom_Dialog_transparent_Style);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rc_complain_tips_layout;

    }

    @Override
    protected void initViews(View contentView) {
        // Rounds the panel's corners with a 16 dp radius converted to pixels.
        UiUtils.setRoundCorner(contentView.findViewById(R.id.complain_layout), UiUtils.dpToPx(16));

        LinearLayout main = contentView.findViewById(R.id.complain_layout);
        main.setOnClickListener(v -> onComplainClick(v));
    }

    private void onComplainClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
        dismiss();
    }

    /**
     * showAtTopRight
     */
    public void showAtTopRight() {
        Window window = getWindow();
        if (window == null) {
            Logger.warn("ComplainTipsDialog", "showView window is null");
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            Logger.warn("ComplainTipsDialog", "showView layoutParams is null");
            return;
        }
        // Picks START when DensityUtils reports a right-to-left layout and END otherwise, combined
        // with TOP. y then moves the window down from the top edge by the dp_53 dimension.
        params.gravity = (DensityUtils.isRtlLayout() ? Gravity.START : Gravity.END) | Gravity.TOP;
        params.y = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_53);
        // The attributes are applied before show(), so the window first appears already in place.
        // A null window or null attributes means the popup is never shown.
        window.setAttributes(params);
        show();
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
