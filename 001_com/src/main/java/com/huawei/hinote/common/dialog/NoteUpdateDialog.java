/*
 * Builds, at construction, a single-button notice shown after the app is updated, with the tip
 * text placed in a custom title view rather than a message. The dialog cannot be cancelled by the
 * back key or an outside tap, so its button is the way out. Pressing it calls the listener's
 * onConfirm, and AlertDialog closes itself after a button click.
 */
package com.huawei.hinote.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.utils.DialogUtils;

public class NoteUpdateDialog {
    private AlertDialog alertDialog;

    private TextView tipsView;

    /**
     * Stays null until setDlgBtnClickListener is called; until then the button only closes the
     * dialog.
     */
    private UpdateDlgBtnClickListener listener = null;

    /**
     * 功 能 描 述: 便签升级后展示的弹窗
     */
    public NoteUpdateDialog(@NonNull Context context) {
        initDialog(context);
    }

    private void onConfirmClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void initDialog(Context context) {
        // Resolves to 0 when the style is missing, and the builder then uses the context's default
        // alert dialog theme.
        int theme = context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
                null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
        final String positive = context.getString(R.string.hinote_dlg_import_failed_known);
        builder.setPositiveButton(positive, (d, w) -> onConfirmClick(d, w));
        // 使用自定义标题视图展示提示文字
        tipsView = new TextView(context);
        // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.textSizeBody1));
        tipsView.setText(context.getString(R.string.hinote_dlg_update_tips));
        // Padding values are raw pixels: 48 left, 48 top, 12 right, 0 bottom.
        tipsView.setPadding(48, 48, 12, 0);
        builder.setCustomTitle(tipsView);
        alertDialog = builder.create();
    }

    public void dismiss() {
        if (alertDialog == null) {
            Logger.logError("noteUpdateDialog-", "can not show null dialog.");
            return;
        }
        alertDialog.dismiss();
    }

    public void show() {
        if (alertDialog == null || DialogUtils.isActivityInvalid(alertDialog)) {
            Logger.logError("noteUpdateDialog-", "can not show null dialog.");
            return;
        }
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 对话框按钮点击事件监听
     */
    public interface UpdateDlgBtnClickListener {
        void onConfirm();
    }

    public void setDlgBtnClickListener(@NonNull UpdateDlgBtnClickListener listener) {
        this.listener = listener;
    }
}
