/*
 * Consent dialog built on BaseDialog that adds a detail text area for rich, link-bearing text.
 * Cancel reports false and agree reports true to the callback, and then the dialog closes. Back
 * press and outside touch cannot close it.
 */
package com.huawei.hinote.rescenter.ui.common.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.ui.base.dialog.BaseDialog;
import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;
import com.huawei.hinote.rescenter.ui.privacy.utils.ClickLinkMovementMethod;

/**
 * 隐私政策同意弹窗
 *
 */
public class PrivacyDialog extends BaseDialog {
    private final TextView detailView;

    /**
     * PrivacyDialog
     *
     * @param context         context
     * @param confirmCallback confirmCallback
     */
    public PrivacyDialog(@NonNull Context context, ICallback<Boolean> confirmCallback) {
        super(context);
        subTitleView.setTextColor(ContextCompat.getColor(context, R.color.rc_base_dialog_title));
        // The layout must be set on the stub before inflate(). The detail view looked up below
        // exists only after this inflation.
        selectViewStub.setLayoutResource(R.layout.rc_layout_detail_item);
        selectViewStub.inflate();

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        detailView = findViewById(R.id.rc_tips_detail);
        leftButton.setOnClickListener(v -> onCancelClick(confirmCallback, v));
        rightButton.setOnClickListener(v -> onConfirmClick(confirmCallback, v));
    }

    private void onCancelClick(ICallback confirmCallback, View view) {
        if (confirmCallback != null) {
            confirmCallback.onResult(false);
        }
        dismiss();
    }

    private void onConfirmClick(ICallback confirmCallback, View view) {
        if (confirmCallback != null) {
            confirmCallback.onResult(true);
        }
        dismiss();
    }

    public void setDetail(SpannableStringBuilder detailStringBuilder) {
        // A null text leaves the current detail unchanged. Setting a movement method lets
        // clickable spans in the text respond to taps; without one, a TextView ignores them.
        if (detailView != null && detailStringBuilder != null) {
            detailView.setText(detailStringBuilder);
            detailView.setMovementMethod(ClickLinkMovementMethod.getColoredInstance(getContext()));
        }
    }
}
