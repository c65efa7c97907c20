/*
 * Yes/no dialog with a checkbox, built on BaseDialog's subtitle, button and view stub fields.
 * Either button reports its choice through the callback and closes the dialog. Confirming while
 * the box is ticked also stores "true" under sharedKey, so the caller can skip the prompt next
 * time.
 */
package com.huawei.hinote.rescenter.ui.common.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.storage.SharedPreferencesUtil;
import com.huawei.hinote.rescenter.ui.base.dialog.BaseDialog;
import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

/**
 * 带复选框弹窗
 *
 */
public class CommonCheckBoxDialog extends BaseDialog {
    /**
     * Mirrors the checkbox state; it is read only when the confirm button is pressed.
     */
    private boolean checkBoxChecked;

    /**
     * CommonCheckBoxDialog
     *
     * @param context  context
     * @param callback callback
     * @param sharedKey sharedKey
     */
    public CommonCheckBoxDialog(@NonNull Context context, ICallback<Boolean> callback, String sharedKey) {
        super(context);
        subTitleView.setTextColor(ContextCompat.getColor(context, R.color.rc_base_dialog_title));
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Inflates the stub's preset layout. The checkbox lookup below must come after this,
        // because the stub's views are not in the hierarchy before inflation.
        selectViewStub.inflate();
        HwCheckBox checkBox = contentView.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(buttonView, isChecked));
        // Back press and outside touch are disabled, so the dialog closes only through the two
        // buttons or a programmatic dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        leftButton.setOnClickListener(v -> onCancelClick(callback, v));
        rightButton.setOnClickListener(v -> onConfirmClick(callback, sharedKey, v));
    }

    private void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
        checkBoxChecked = isChecked;
    }

    private void onCancelClick(ICallback callback, View view) {
        if (callback != null) {
            callback.onResult(false);
        }
        dismiss();
    }

    private void onConfirmClick(ICallback callback, String sharedKey, View view) {
        if (callback != null) {
            callback.onResult(true);
        }
        // Only confirm with the box ticked writes the preference; cancelling, or confirming with
        // the box unticked, leaves the prompt active for next time.
        if (checkBoxChecked) {
            SharedPreferencesUtil.putDefaultString(getContext(), sharedKey, "true");
        }
        dismiss();
    }
}
