/*
 * Prompts the user for a new note name; the AlertDialog, its input field and its buttons are all
 * built in the constructor, with the field prefilled with the old name. A text watcher keeps the
 * confirm button enabled only while the input is non-empty. show sets up focus and the keyboard.
 * Confirm hands the trimmed name to the listener, hides the keyboard, closes the dialog and
 * notifies FaSynUtils; cancel hides the keyboard and reports onCancel.
 */
package com.huawei.hinote.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.KeyBoardUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.data.utils.FaSynUtils;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.uikit.hwedittext.widget.HwEditText;

import java.util.Optional;

/**
 * 功 能 描 述: 笔记重命名弹窗，用于实现弹出对话框及获取输入框输入内容等功能
 */
public class NoteRenameDialog {
    private AlertDialog alertDialog;

    private HwEditText inputView;

    /**
     * When true, show focuses the field itself; the three-argument constructor leaves it false, so
     * KeyBoardUtils handles focus instead.
     */
    private boolean focusOnShow;

    private Context context;

    /**
     * Cleared the first time the input text changes, so showKeyboardOnce selects all text only
     * once.
     */
    private boolean firstFocus = true;

    private final String originalName;

    private final BaseDialog.DlgBtnClickListener listener;

    /**
     * 功 能 描 述: 设置弹窗上下文、原名称及按钮监听
     */
    public NoteRenameDialog(@NonNull Context context, @NonNull String originalName,
                            @NonNull BaseDialog.DlgBtnClickListener listener) {
        // Fields are assigned before initDialog because it reads originalName and this.context.
        this.context = context;
        this.listener = listener;
        this.originalName = originalName;
        initDialog(context);
    }

    public NoteRenameDialog(@NonNull Context context, @NonNull String originalName,
                            @NonNull BaseDialog.DlgBtnClickListener listener, boolean focusOnShow) {
        this.context = context;
        this.listener = listener;
        this.originalName = originalName;
        this.focusOnShow = focusOnShow;
        initDialog(context);
    }

    private void initDialog(Context context) {
        // The dialog must exist before the content view is inflated, because inflateView attaches
        // the view to it.
        alertDialog = createAlertDialog(context);

        View contentView = createContentView(context, R.layout.layout_rename_dialog);

        inputView = contentView.findViewById(R.id.rename_input);
        // The watcher is added before setText, so setting the original name already fires
        // onTextChanged once, which updates the button and uses up firstFocus.
        addTextWatcher();

        inputView.setSelectAllOnFocus(true);
        inputView.setText(originalName);

        if (ScreenUtils.isEInkMode()) {
            // 墨水屏模式下手动设置输入框背景
            inputView.setBackground(this.context.getDrawable(R.drawable.et_focused));
        }
        updateConfirmButton(inputView.getText().toString());
    }

    private AlertDialog createAlertDialog(Context context) {
        return newDialogBuilder(context)
                .setTitle(this.context.getResources().getString(R.string.hinote_rename))
                .setPositiveButton(context.getString(R.string.hinote_Dialog_EditNote_UnsupportedOK),
                        (d, w) -> onConfirmClick(context, d, w))
                .setNegativeButton(context.getString(R.string.hinote_image_crop_cancel),
                        (d, w) -> onCancelClick(d, w))
                .create();
    }

    private AlertDialog.Builder newDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    private View createContentView(Context context, int layout) {
        return inflateView(context, layout);
    }

    private View inflateView(Context context, int layout) {
        View contentView = LayoutInflater.from(context).inflate(layout, null, false);
        alertDialog.setView(contentView);
        return contentView;
    }

    private void addTextWatcher() {
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmButton(inputView.getText().toString());
                showKeyboardOnce();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateConfirmButton(String inputRename) {
        // Until the dialog has been created by show, getButton returns null; the call made from
        // initDialog therefore only logs and leaves the button as is.
        View buttonView = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (buttonView == null) {
            Logger.logError("NoteRenameDialog", "positiveButton is null");
            return;
        }
        buttonView.setEnabled(!StringUtils.isEmpty(inputRename));
    }

    public void show() {
        if (alertDialog == null || DialogUtils.isActivityInvalid(alertDialog)) {
            Logger.logError("NoteRenameDialog", "can not show null dialog.");
            return;
        }
        if (alertDialog.isShowing()) {
            Logger.logWarnWithTag("NoteRenameDialog", "dialog is already show");
            return;
        }
        // The back key may close the dialog, but a tap outside may not.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        DialogUtils.adaptHoleScreen(alertDialog);
        alertDialog.show();
        // Both focus paths run after show, so the dialog window exists when the keyboard is
        // requested.
        if (focusOnShow) {
            focusInput();
        } else {
            KeyBoardUtils.requestFocusAndShowKeyboard(context, inputView);
        }
    }

    private void focusInput() {
        if (inputView == null) {
            return;
        }
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        SoftInputUtils.showSoftInput(inputView);
        // Posted so the select-all runs on a later pass of the UI thread, after the current focus
        // and show work.
        inputView.post(this::showKeyboard);
    }

    private void showKeyboard() {
        KeyBoardUtils.selectAllTextSafely(inputView);
    }

    private void showKeyboardOnce() {
        if (firstFocus) {
            KeyBoardUtils.selectAllTextSafely(inputView);
            firstFocus = false;
        }
    }

    private void onConfirmClick(Context context, DialogInterface dialog, int which) {
        // The text is read before dismiss and trimmed only when dispatched, so the listener gets
        // the name without leading or trailing spaces.
        String renamed = inputView.getText().toString();
        Optional.ofNullable(listener).ifPresent((button) -> dispatchConfirm(renamed, button));
        SoftInputUtils.hideSoftInput(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        dialog.dismiss();
        // Runs after dismiss, whether or not a listener was set.
        FaSynUtils.notifyFaChanged(context);
    }

    private static void dispatchConfirm(String renamed, BaseDialog.DlgBtnClickListener button) {
        String res = renamed.trim();
        button.onConfirm(res);
    }

    private void onCancelClick(DialogInterface dialog, int which) {
        // The keyboard is hidden before the listener hears onCancel, whereas on confirm the
        // listener runs first.
        SoftInputUtils.hideSoftInput(alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        Optional.ofNullable(listener).ifPresent((cancelButton) -> cancelButton.onCancel());
        dialog.dismiss();
    }
}
