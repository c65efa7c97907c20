/*
 * Asks the user to confirm a handwriting-resource download of a given size before handing the note
 * to the confirm callback. When the shared "flow_no_prompt" preference is already true, showDialog
 * skips the dialog and calls the callback at once. Otherwise it builds a dialog showing the
 * formatted size and a "don't remind again" checkbox. Only the positive button stores the checkbox
 * state and then calls the callback; Cancel just dismisses.
 */
package com.huawei.hinote.edit.content.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.databinding.LayoutUseFlowDialogBinding;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.utils.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 手写资源大流量数据提示弹框
 *
 */
public class FlowTipsDialog {
    /**
     * Assigned only by showDialog when the dialog is built; toggleCheckBox and
     * saveNoPromptPreference read it and depend on that call having happened.
     */
    private LayoutUseFlowDialogBinding binding;
    /**
     * Weak so the dialog object does not keep the context alive; showDialog and downloadFile read
     * it at the moment they run.
     */
    private final WeakReference<Context> contextRef;
    private final ConfirmDownloadCallback callback;
    private final NoteItem noteItem;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param callback 点击下载按钮的回调函数
     * @param noteItem NoteItem对象
     */
    public FlowTipsDialog(@NonNull Context context, ConfirmDownloadCallback callback, NoteItem noteItem) {
        contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.noteItem = noteItem;
    }

    /**
     * Inverts the checkbox's current checked state when the box is clicked.
     */
    private void toggleCheckBox(View view) {
        binding.noPromptCheckBox.setChecked(!binding.noPromptCheckBox.isChecked());
    }

    private void onPositiveClicked(DialogInterface dialogInterface, int which) {
        downloadFile(dialogInterface);
    }

    private void onCancelClicked(DialogInterface dialogInterface, int which) {
        endDialog(dialogInterface);
    }

    private void downloadFile(DialogInterface dialogInterface) {
        // 保存不再提醒偏好设置。
        saveNoPromptPreference();

        // Dismisses before invoking the callback; the callback may receive null if the context has
        // been collected since construction.
        dialogInterface.dismiss();
        callback.onConfirm(contextRef.get(), noteItem);
    }

    private void saveNoPromptPreference() {
        SharedPreferences flowNoPrompt
            = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
        SharedPreferences.Editor flowEditor = flowNoPrompt.edit();
        // Writes the checkbox state under the same key that showDialog reads, so a checked box
        // makes later downloads skip the dialog.
        flowEditor.putBoolean("flow_no_prompt", binding.noPromptCheckBox.isChecked());
        flowEditor.apply();
    }

    /**
     * 结束弹框
     *
     * @param dialogInterface 弹框接口
     */
    public void endDialog(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }

    /**
     * 流量提示框
     *
     * @param fileSize 文件大小
     */
    public void showDialog(long fileSize) {
        Context context = contextRef.get();
        if (context == null) {
            Logger.logWarnWithTag("FlowTipsDialog", "showDialog->context is null");
            return;
        }


        SharedPreferences recognizeSp
            = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
        boolean hasPromptSpValue = recognizeSp
            .getBoolean("flow_no_prompt", false);
        if (hasPromptSpValue) {
            Logger.logInfoFormatted("FlowTipsDialog", "showDialog->hasPromptSpValue is true");
            callback.onConfirm(context, noteItem);
            return;
        }

        // Turns the byte count into human-readable size text that is inserted into the message.
        String fileSizeFormatted = Formatter.formatFileSize(AppGlobalContext.getApplication(),
            fileSize);

        // The string resource is a format pattern whose placeholder receives the formatted size,
        // with Locale.ENGLISH used for formatting.
        String message = String
            .format(Locale.ENGLISH, context
                    .getString(R.string.hinote_handwriting_resource_download),
                fileSizeFormatted);

        binding = LayoutUseFlowDialogBinding.inflate(LayoutInflater.from(context));
        binding.useFlowTips.setText(message);
        // Every new dialog starts with the box unchecked, regardless of what was saved before.
        binding.noPromptCheckBox.setChecked(false);
        binding.noPromptCheckBox.setOnClickListener(view -> toggleCheckBox(view));

        AlertDialog dialog = new AlertDialog.Builder(context)
            .setNegativeButton(R.string.hinote_image_crop_cancel, (dialogInterface, which) -> {
                onCancelClicked(dialogInterface, which);
            })
            .setPositiveButton(R.string.update_dialog_btn_sure, (dialogInterface, which) -> {
                onPositiveClicked(dialogInterface, which);
            })
            .setView(binding.getRoot())
            .create();

        DialogUtils.showDialogSafely(context, dialog);
    }
}
