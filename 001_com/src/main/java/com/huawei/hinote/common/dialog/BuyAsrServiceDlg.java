/*
 * Shows a confirmation dialog for buying transcription time. It holds a tips text and a checkbox
 * whose state is written straight to shared preferences under "is_confirm_buy_time". The
 * constructor stores the listener and context and then calls initDlg, which inflates the content
 * view that createDlg later attaches to the builder, so initDlg must run before the dialog is
 * created. The positive button either hands off to the parent-password check or confirms with an
 * empty string, the negative button cancels, and both close the dialog. show restyles the two
 * buttons after the base class has shown the dialog.
 */
package com.huawei.hinote.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.login.VerifyParentPasswordManager;

import java.util.Optional;

/**
 * 购买转写时长弹窗
 *
 */
public class BuyAsrServiceDlg extends BaseDialog {
    /**
     * Optional: every use goes through Optional.ofNullable, so a null listener just skips the
     * callbacks while the buttons still dismiss.
     */
    private DlgBtnClickListener clickListener;

    /**
     * Inflated in initDlg and attached in createDlg; it stays null until initDlg has run.
     */
    private View contentView;

    private Context context;

    public BuyAsrServiceDlg(Context context, DlgBtnClickListener clickListener) {
        this.clickListener = clickListener;
        this.context = context;
        initDlg(context);
    }

    /**
     * When startVerifyParentPassword returns true, only a log line is written and onConfirm is not
     * called from here; otherwise the listener confirms with an empty string. The dialog is
     * dismissed on both paths.
     */
    private void onBuyNowClick(Context context,DialogInterface dialog, int which) {
        if (VerifyParentPasswordManager.startVerifyParentPassword(
                EditContext.getInstance(context).getActivity(), 100)) {
            Logger.logInfoFormatted("BuyAsrServiceDlg", "verify parent password if needed.");
        } else {
            Optional.ofNullable(clickListener).ifPresent(listener -> listener.onConfirm(StringUtils.emptyString()));
        }
        dialog.dismiss();
    }

    @Override
    protected AlertDialog createDlg(Context context) {
        return getBuilder(context).setView(contentView)
            .setTitle(context.getString(R.string.buy_time))
            .setPositiveButton(context.getString(R.string.buy_now),
                (dialog, which) -> onBuyNowClick(context, dialog, which))
            .setNegativeButton(context.getString(R.string.dlg_btn_cancel), (dialog, which) -> {
                Optional.ofNullable(clickListener).ifPresent(listener -> listener.onCancel());
                dialog.dismiss();
            })
            .create();
    }

    /**
     * Final, so the call from the constructor cannot dispatch to a subclass override.
     */
    @Override
    protected final void initDlg(Context context) {
        super.initDlg(context);
        contentView = getContentView(context, R.layout.layout_buy_time_dialog);
        CheckBox checkBox = contentView.findViewById(R.id.dialog_content_read_cb);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once with apply, so the stored flag follows the box even
                // if the dialog is then cancelled.
                SpUtils.getCommonSharedPreferences(context).edit().putBoolean("is_confirm_buy_time", isChecked).apply();
            }
        });
        TextView tipsBuyTime = contentView.findViewById(R.id.tips_buy_time);
        String serviceDesc = context.getString(R.string.buy_service_desc);
        tipsBuyTime.setText(serviceDesc);
        TextView contentReadNotAlert = contentView.findViewById(R.id.dialog_content_read_not_alert);
        contentReadNotAlert.setText(R.string.do_not_prompt);
    }

    @Override
    public void show() {
        super.show();
        AlertDialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Looked up after super.show(), because the buttons are available only once the dialog is
        // shown; neither is restyled unless both are found.
        Button btnSetPassword = getDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnCancel = getDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btnSetPassword != null && btnCancel != null) {
            // The new UI style changes only the positive button's background, while the older
            // style also sets explicit text colors on both buttons.
            if (ScreenUtils.isNewUiStyle()) {
                btnSetPassword.setBackgroundResource(R.drawable.asr_buy_button_bg);
            } else {
                btnSetPassword.setBackgroundResource(R.drawable.hwbutton_emphasize_emui);
                btnSetPassword.setTextColor(context.getColor(R.color.white));
                btnCancel.setTextColor(context.getColor(R.color.emui_functional_blue));
            }
        }
    }
}
