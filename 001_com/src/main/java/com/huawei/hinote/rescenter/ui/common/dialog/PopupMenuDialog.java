/*
 * Transparent menu popup with a download row and an optional about row, placed near the top corner
 * by showAtTopRight. Both rows pass the tapped view to the same caller-set listener, which must
 * tell them apart by view id. The popup closes after either tap.
 */
package com.huawei.hinote.rescenter.ui.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.uitools.DensityUtils;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

/**
 * 弹出菜单弹窗
 *
 */
public class PopupMenuDialog extends BaseTipsDialog {
    private View.OnClickListener clickListener;

    /**
     * constructor
     *
     * @param context context
     */
    public PopupMenuDialog(Context context) {
        super(context, R.style.Custom_Dialog_transparent_Style);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rc_popup_menu_tips_layout;

    }

    @Override
    protected void initViews(View contentView) {
        UiUtils.setRoundCorner(contentView.findViewById(R.id.popup_layout), UiUtils.dpToPx(16));

        LinearLayout download = contentView.findViewById(R.id.download_layout);
        LinearLayout about = contentView.findViewById(R.id.about_layout);

        download.setOnClickListener(v -> onDownloadClick(v));
        // The about row's visibility is decided once, when the dialog is built, from
        // RcAppManager's bridge. An existing instance does not pick up later changes.
        about.setVisibility(RcAppManager.getBaseBridge().isAboutVisible() ? View.VISIBLE : View.GONE);
        about.setOnClickListener(v -> onAboutClick(v));
    }

    /**
     * Listener first, then dismiss, so the listener runs while the popup is still open. With a
     * null listener, the tap only closes the popup.
     */
    private void onDownloadClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
        dismiss();
    }

    private void onAboutClick(View view) {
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
            Logger.warn("PopupMenuDialog", "showView window is null");
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            Logger.warn("PopupMenuDialog", "showView layoutParams is null");
            return;
        }
        // START for a right-to-left layout, END otherwise, at the top, moved down by the dp_53
        // dimension. The attributes are applied before show() so the window first appears there.
        params.gravity = (DensityUtils.isRtlLayout() ? Gravity.START : Gravity.END) | Gravity.TOP;
        params.y = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_53);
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
