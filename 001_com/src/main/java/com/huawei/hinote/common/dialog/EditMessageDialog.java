/*
 * Shows a two-button message prompt in one of two ways. In e-ink mode it shows its own window,
 * built in onCreate from the message layout. Otherwise it builds and shows a separate themed
 * AlertDialog from the title, message and button texts. The showing flag is set by show and
 * cleared on dismissal on both paths, so isShowing also covers the separate alert. Button presses
 * reach the listener given to setDlgBtnClickListener, then the dialog closes.
 */
package com.huawei.hinote.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

public class EditMessageDialog extends EditBaseDialog {
    private final String message;
    /**
     * Needed because in the non-e-ink path the visible window is the AlertDialog, not this dialog,
     * so the inherited isShowing would stay false.
     */
    private boolean showing = false;

    public EditMessageDialog(Context context, String title, String message, String leftButtonText, String rightButtonText) {
        super(context);
        this.title = title;
        this.message = message;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.context = context;
    }

    private void initMessageView() {
        TextView tvMessage = findViewById(R.id.tv_message);
        // An empty or null message hides the text view entirely rather than leaving a blank line.
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        setupViews();
    }

    private void onPositiveClick(DialogInterface d, int w) {
        if (listener != null) {
            // No text is passed to onConfirm because this dialog has no input field.
            listener.onConfirm(null);
        }
        d.dismiss();
    }

    private void onNegativeClick(DialogInterface d, int w) {
        if (listener != null) {
            listener.onCancel();
        }
        d.dismiss();
    }

    private void createLegacyDialog() {
        if (ScreenUtils.isEInkMode()) {
            return;
        }
        if (context == null) {
            return;
        }
        // getIdentifier returns 0 when the style is not present, and the builder then uses the
        // context's default alert dialog theme.
        int theme = context.getResources().getIdentifier(
                "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        alertBuilder = new AlertDialog.Builder(context, theme);
        if (!TextUtils.isEmpty(title)) {
            alertBuilder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            alertBuilder.setMessage(message);
        }
        // The right text becomes the positive button and the left text the negative one; a button
        // whose text is empty is left off.
        if (!TextUtils.isEmpty(rightButtonText)) {
            alertBuilder.setPositiveButton(rightButtonText,
                    (d, w) -> onPositiveClick(d, w));
        }
        if (!TextUtils.isEmpty(leftButtonText)) {
            alertBuilder.setNegativeButton(leftButtonText,
                    (d, w) -> onNegativeClick(d, w));
        }
        // Clears the flag whenever the built alert closes, whether by button, back key or any
        // other dismissal.
        alertBuilder.setOnDismissListener(d -> showing = false);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void dismiss() {
        // In e-ink mode this dialog's own window is the one shown, so closing it clears the flag.
        if (super.isShowing()) {
            showing = false;
        }
        super.dismiss();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_message_dialog);
        initMessageView();
        Window window = getWindow();
        if (null != window) {
            window.setLayout(DimenUtils.getDimen(context, R.dimen.message_dialog_width),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
    public void setDlgBtnClickListener(DlgBtnClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void show() {
        if (ScreenUtils.isEInkMode()) {
            showing = true;
            super.show();
            return;
        }
        createLegacyDialog();
        // With no builder or a finishing activity the flag stays false and nothing is shown.
        if (alertBuilder == null || ActivityUtils.isActivityFinishing(context)) {
            return;
        }
        showing = true;
        alertBuilder.create().show();
    }
}
