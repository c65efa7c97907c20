/*
 * Confirm-and-cancel dialog that wraps a caller-supplied view and has two display paths. In e-ink
 * mode it shows itself: it inflates layout_add_view_dialog, places the view in a frame and lets
 * EditBaseDialog wire the title and buttons. Otherwise show() builds a platform AlertDialog with
 * the same view, title and buttons and shows that instead. In both paths the buttons report to the
 * DlgBtnClickListener, confirm always with null text, and then close.
 */
package com.huawei.hinote.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.util.Optional;

/**
 * add view dialog 版本适配。
 */
public class EditAddViewDialog extends EditBaseDialog {
    /**
     * May be null; in that case the frame is hidden and no view is set on the alert.
     */
    private final View contentView;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param title 标题
     * @param contentView 自定义View
     * @param leftButtonText 取消按钮文字
     * @param rightButtonText 确认按钮文字
     */
    public EditAddViewDialog(Context context, String title, View contentView, String leftButtonText,
        String rightButtonText) {
        super(context);
        this.title = title;
        this.contentView = contentView;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        // Assigns the inherited fields that setupViews, buildAlertDialog and the finishing checks
        // read.
        this.context = context;
    }

    private void setupContentView() {
        FrameLayout contentFrame = findViewById(R.id.fl_content_view);
        contentFrame.setVisibility(contentView == null ? View.GONE : View.VISIBLE);
        if (contentView != null) {
            contentFrame.addView(contentView);
        }
        // Title and buttons are wired after the custom view has been placed.
        setupViews();
    }

    private void detachFromParent(ViewGroup parent) {
        // A view can have only one parent, and setting it on the alert while it still has one
        // would throw, so it is first removed from whatever group holds it.
        parent.removeView(contentView);
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        if (listener != null) {
            // Confirm carries no text in this dialog.
            listener.onConfirm(null);
        }
        dialog.dismiss();
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onCancel();
        }
        dialog.dismiss();
    }

    private void buildAlertDialog() {
        // In e-ink mode no alert is built, and alertBuilder keeps its previous value.
        if (ScreenUtils.isEInkMode()) {
            return;
        }
        if (context == null) {
            return;
        }
        // Resolves the alert theme by resource name; getIdentifier returns 0 when the name is not
        // found.
        int dialogStyle = context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null,
            null);
        alertBuilder = new AlertDialog.Builder(context, dialogStyle);
        if (contentView != null) {
            Optional.ofNullable(contentView.getParent()).filter(ViewGroup.class::isInstance).map(ViewGroup.class::cast)
                .ifPresent(this::detachFromParent);
            alertBuilder.setView(contentView);
        }
        if (!TextUtils.isEmpty(title)) {
            alertBuilder.setTitle(title);
        }
        if (!TextUtils.isEmpty(rightButtonText)) {
            alertBuilder.setPositiveButton(rightButtonText, this::onPositiveClick);
        }
        if (!TextUtils.isEmpty(leftButtonText)) {
            alertBuilder.setNegativeButton(leftButtonText, this::onNegativeClick);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_view_dialog);
        setupContentView();
        Window window = getWindow();
        if (window != null) {
            // Fixed width from add_view_dialog_width, with the height wrapping the content.
            window.setLayout(DimenUtils.getDimen(context, R.dimen.add_view_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * setDlgBtnClickListener
     *
     * @param listener DlgBtnClickListener 点击事件监听器
     */
    public void setDlgBtnClickListener(DlgBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        if (ScreenUtils.isEInkMode()) {
            // In e-ink mode this dialog itself is shown through EditBaseDialog.show, which checks
            // the activity and disables writing.
            super.show();
            return;
        }
        buildAlertDialog();
        // Nothing is shown when no builder was made, as with a null context, or when the activity
        // is finishing.
        if (alertBuilder == null || ActivityUtils.isActivityFinishing(context)) {
            return;
        }
        // The alert is shown here, not this dialog, so this dialog's show and dismiss overrides do
        // not run on this path.
        Dialog dialog = alertBuilder.create();
        // The alert can only be closed through its buttons, because back and outside taps are
        // disabled.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
