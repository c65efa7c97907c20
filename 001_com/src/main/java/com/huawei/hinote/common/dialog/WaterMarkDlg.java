/*
 * Builds a watermark-text input dialog on an AlertDialog with Save and Cancel buttons and hands
 * the trimmed text back through a DlgBtnClickListener. The constructor does all the setup: it
 * creates the dialog, inflates the edit layout into it, prefills the field with the initial
 * watermark, and requests focus and the soft keyboard. show() then displays the dialog and moves
 * the cursor to the end of any prefilled text. Save reads the field, passes the trimmed string to
 * listener.onConfirm and dismisses the dialog; Cancel only dismisses it.
 */
package com.huawei.hinote.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.edit.view.supplier.CursorEditText;

import java.util.Optional;

/**
 * 水印对话框
 *
 */
public class WaterMarkDlg {
    /**
     * Created in initWaterMarkDlg before the view is inflated, because inflateAndSetView calls
     * setView on it.
     */
    private AlertDialog dialog;

    private final String watermarkText;

    /**
     * Bound to R.id.et_input during construction; onSaveClicked and prepareInput read it
     * afterwards.
     */
    private CursorEditText editText;

    private final BaseDialog.DlgBtnClickListener listener;

    /**
     * 初始化水印对话框
     * 默认保存、取消
     * @param watermarkText 默认水印内容，可能为空
     * @param listener      水印内容保存的回调函数
     */
    public WaterMarkDlg(@NonNull Context context,@NonNull String watermarkText,@NonNull BaseDialog.DlgBtnClickListener listener) {
        this.listener = listener;
        this.watermarkText = watermarkText;
        initWaterMarkDlg(context);
    }

    /**
     * 准备创建alertdialog
     */
    private AlertDialog createDialog(Context context) {
        // Save is bound to this instance's onSaveClicked, and Cancel to the static
        // onCancelClicked.
        return createBuilder(context)
                .setPositiveButton(context.getString(R.string.hinote_dlg_btn_save), this::onSaveClicked)
                .setNegativeButton(context.getString(R.string.hinote_image_crop_cancel), WaterMarkDlg::onCancelClicked)
                .create();
    }

    /**
     * 准备输入框
     */
    private void prepareInput() {
        // Skipped for an empty initial watermark, where there is no text to move past.
        if (!StringUtils.isEmpty(watermarkText)) {
            editText.requestCursorToEnd();
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * 水印对话框创建AlertDialog.Builder对象
     *
     * @return 水印对话框创建AlertDialog.Builder对象
     */
    private AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }


    /**
     * 水印对话框加载水印输入页面
     *
     * @return 水印输入页面的父布局对象View
     */
    private View inflateView(Context context, int layoutResId) {
        return inflateAndSetView(context, layoutResId);
    }

    /**
     * @param watermarkText 待分发的水印输入字符串，可能包含前后空格
     * @param listener 水印输入对话框对外回调函数实例
     */
    private static void dispatchTrimmedText(String watermarkText, BaseDialog.DlgBtnClickListener listener) {
        // Only leading and trailing whitespace is removed, e.g. "  Draft  " becomes "Draft"; an
        // all-space input arrives as an empty string.
        listener.onConfirm(watermarkText.trim());
    }

    /**
     * 保存水印输入内容
     *
     * @param dialogInterface 被触发回调的水印输入对话框对外接口方法对象
     * @param which         被触发回调的水印输入对话框对外接口方法ID
     */
    private void onSaveClicked(DialogInterface dialogInterface, int which) {
        // The text is read at click time, so it reflects the user's edits rather than the initial
        // watermark.
        String input = editText.getText().toString();
        Optional.ofNullable(listener).ifPresent(listener -> dispatchTrimmedText(input, listener));
        dialogInterface.dismiss();
    }

    /**
     * 初始化水印对话框
     * 默认保存、取消
     * @param context 页面上下文对象
     */
    private void initWaterMarkDlg(Context context) {
        // Must run before inflateView, which attaches the inflated layout to this dialog.
        dialog = createDialog(context);

        View view = inflateView(context, R.layout.layout_edit_dialog);

        LinearLayout dialogTitle = view.findViewById(R.id.tv_dialog_title);
        dialogTitle.setVisibility(View.VISIBLE);
        editText = view.findViewById(R.id.et_input);
        if (!StringUtils.isEmpty(watermarkText)) {
            editText.setSelectAllOnFocus(false);
            editText.selectAll();
            editText.setSelection(editText.getText().toString().length());
            // The initial text is set here; prepareInput moves the cursor to its end once the
            // dialog is shown.
            editText.setText(watermarkText);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            SoftInputUtils.showSoftInput(editText);
        } else {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            SoftInputUtils.showSoftInput(editText);
        }
        // The title and input container are forced visible and the notebook icon is hidden,
        // adapting the shared edit layout to this dialog.
        LinearLayout inputContainer = view.findViewById(R.id.ll_input_container);
        inputContainer.setVisibility(View.VISIBLE);
        view.findViewById(R.id.ic_notebook).setVisibility(View.GONE);
    }

    /**
     * 默认触发取消回调，直接关闭对话框
     *
     * @param dialog 被触发回调的水印输入对话框对外接口方法对象
     * @param which  被触发回调的水印输入对话框对外接口方法ID
     */
    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 水印对话框加载水印输入页面
     * @param context 页面上下文对象
     * @param layoutResId 水印输入页面布局ID
     * @return 水印输入页面的父布局对象View
     */
    private View inflateAndSetView(Context context, int layoutResId) {
        View view = LayoutInflater.from(context).inflate(layoutResId, null, false);
        dialog.setView(view);
        return view;
    }


    public void show() {
        // Logs and returns when DialogUtils reports the owning activity invalid.
        if (dialog == null || DialogUtils.isActivityInvalid(dialog)) {
            Logger.logError("waterMarkDialog-", "can not show null dialog.");
            return;
        }

        // The back key can close the dialog, but taps outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        prepareInput();
    }
}
