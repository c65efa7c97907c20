/*
 * Shows a masked password field in an AlertDialog and reports the outcome through
 * PasswordDlgBtnClickListener. Confirm calls onSubmit with the trimmed text; the cancel button or
 * a back-press cancel calls onCancel. The constructor builds the whole dialog at once.
 * createAlertDialog runs first, because inflateView attaches the layout to that dialog;
 * initPassWordDlg then wires the input, error text, underline and visibility toggle. Typing
 * non-empty text clears the error state, and show displays the dialog if it exists and is not
 * already showing.
 */
package com.huawei.hinote.edit.convert.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hinote.base.filter.MaxLengthFilter;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.noteshelf.view.NameEditText;

import java.util.Optional;

public class PassWordDialog {
    private static final String TAG = "PasswordDlg-";

    /**
     * Filled into the input when non-empty.
     */
    private final String initialPassword;

    private final String title;

    /**
     * When false, initPassWordDlg opens the dialog already in the error state; when true it opens
     * without it.
     */
    private final boolean showErrorOnInit;

    private final PasswordDlgBtnClickListener clickListener;

    /**
     * Starts false, matching the masked transformation set during init.
     */
    private boolean passwordVisible = false;

    /**
     * Null only when the constructor received a null context; show then logs an error instead of
     * displaying anything.
     */
    private AlertDialog dialog;

    private NameEditText passwordEdit;

    private TextView underlineView;

    private TextView mPassWordTextView;

    public PassWordDialog(@NonNull Context context, @NonNull String words,
        boolean showError, String fileTitle, @NonNull PasswordDlgBtnClickListener callback) {
        clickListener = callback;
        initialPassword = words;
        showErrorOnInit = showError;
        title = fileTitle;
        initPassWordDlg(context);
    }

    /**
     * Cancel-button path: calls onCancel, then dismisses. dismiss does not fire the
     * OnCancelListener set in show, so onCancel runs once.
     */
    private void dismissDia(DialogInterface dialog1) {
        Optional.ofNullable(clickListener)
            .ifPresent(PasswordDlgBtnClickListener::onCancel);
        dialog1.dismiss();
    }

    /**
     * The positive button goes to onConfirm and the negative button to onNegativeClick.
     */
    private AlertDialog createAlertDialog(Context context) {
        Logger.logInfoFormatted(TAG, "Create pop-up confirmation and cancellation buttons");
        return newDialogBuilder(context).setPositiveButton(
                context.getString(R.string.hinote_Dialog_EditNote_UnsupportedOK),
                this::onConfirm)
            .setNegativeButton(context.getString(R.string.hinote_image_crop_cancel),
                this::onNegativeClick)
            .create();
    }

    /**
     * Blocks selection actions on the field: long-click and selectable text are turned off. The
     * action mode callback returns false from onCreateActionMode, so the copy, cut and paste bar
     * never starts.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void disableCopyAndPaste(EditText editText) {
        if (editText == null) {
            Logger.logWarnWithTag(TAG, "disableCopyAndPaste editText is null");
            return;
        }
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    private AlertDialog.Builder newDialogBuilder(Context context) {
        Logger.logInfoFormatted(TAG, "Obtains the pop-up object.");
        return new AlertDialog.Builder(context);
    }

    private View inflateLayout(Context context, int resource) {
        return inflateView(context, resource);
    }

    /**
     * Reads title, initialPassword and showErrorOnInit, so it must run after the constructor
     * assigns them. With a null context it returns before creating the dialog, and dialog stays
     * null.
     */
    private void initPassWordDlg(Context context) {
        Logger.logInfoFormatted(TAG, "Start password initialization dialog box");
        if (context == null) {
            Logger.logWarnWithTag(TAG, "the context is null");
            return;
        } else {
            dialog = createAlertDialog(context);
        }

        View myView = inflateLayout(context, com.huawei.hinote.R.layout.layout_password_dialog);
        // 布局-初始化密码标题
        LinearLayout dialogTitle = myView.findViewById(com.huawei.hinote.R.id.tv_dialog_title_password);
        dialogTitle.setVisibility(View.VISIBLE);
        // 布局-初始化密码输入框
        passwordEdit = myView.findViewById(com.huawei.hinote.R.id.et_input_password);
        // 配置允许设置密码的密码框
        passwordEdit.setMIsPassWordEditText(true);

        mPassWordTextView = myView.findViewById(com.huawei.hinote.R.id.text_number_error_password);

        // 布局-初始化密码下划线
        underlineView = myView.findViewById(com.huawei.hinote.R.id.password_under_line);

        // 布局-密码文件标题
        TextView passwordFileTitle = myView.findViewById(com.huawei.hinote.R.id.tv_dialog_file_title_password);
        // An empty title hides the file title row instead of showing it blank.
        if (!StringUtils.isEmpty(title)) {
            passwordFileTitle.setText(title);
        } else {
            passwordFileTitle.setVisibility(View.GONE);
        }
        // Input length is limited by MaxLengthFilter, constructed with 60.
        passwordEdit.setFilters(new InputFilter[]{new MaxLengthFilter(context,
            60)});
        // A non-empty initial value is placed in the field; an empty one leaves the field blank.
        if (!StringUtils.isEmpty(initialPassword)) {
            passwordEdit.setSelectAllOnFocus(false);
            passwordEdit.selectAll();
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
            passwordEdit.setText(initialPassword);
        }
        disableCopyAndPaste(passwordEdit);
        // Starts masked, consistent with passwordVisible being false.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEdit.setBackground(
            ContextCompat.getDrawable(context, com.huawei.hinote.R.drawable.hinote_password_zero));
        // 设置可聚焦
        passwordEdit.setFocusable(true);
        passwordEdit.setFocusableInTouchMode(true);
        // 请求获得焦点
        passwordEdit.requestFocus();
        SoftInputUtils.showSoftInput(this.passwordEdit);
        // Registers the watcher that clears the error state once the field holds text.
        setShowErrorListener(context);

        // 布局-初始化下划线
        Logger.logInfoFormatted(TAG, "Initialize Underline");
        // The default underline is black; showError may replace it with red at the end of init.
        underlineView.setBackground(
            ContextCompat.getDrawable(context, com.huawei.hinote.R.drawable.hinote_password_black));
        underlineView.setVisibility(View.VISIBLE);

        // 布局-初始化文本框
        Logger.logInfoFormatted(TAG, "Initialize the text box.");
        LinearLayout linearLayout = myView.findViewById(com.huawei.hinote.R.id.ll_input_container_password);
        linearLayout.setVisibility(View.VISIBLE);

        // 布局-初始化密码及显示隐藏密码点击事件
        Logger.logInfoFormatted(TAG,
            "Initialize the password, hide the password, and click to listen.");
        Button visibleImageButton = myView.findViewById(com.huawei.hinote.R.id.password_switch);
        visibleImageButton.setOnClickListener(view -> onTogglePasswordClick(context,
            visibleImageButton,
            view));

        Logger.logInfoFormatted(TAG, "Initialization of the password dialog box is complete.");
        // Example: new PassWordDialog(ctx, "", false, title, cb) opens with the red underline and
        // the error message visible.
        if (!showErrorOnInit) {
            showError(context);
        }
    }

    private void onConfirm(DialogInterface dialog1, int position) {
        handConfirmEvent(dialog1);
    }

    private void onNegativeClick(DialogInterface dialog1, int position) {
        dismissDia(dialog1);
    }

    private void onTogglePasswordClick(Context context, Button visibleImageButton, View view) {
        togglePasswordVisibility(context, visibleImageButton);
    }

    /**
     * Switches between masked text and plain text and swaps the button icon. The cursor is then
     * moved after the last character.
     */
    private void togglePasswordVisibility(Context context, Button visibleImageButton) {
        if (passwordVisible) {
            Logger.logInfoFormatted(TAG, "Hide Password");
            passwordVisible = false;
            visibleImageButton.setBackground(ContextCompat.getDrawable(context,
                com.huawei.hinote.R.drawable.ic_public_password_unvisible));
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            Logger.logInfoFormatted(TAG, "Show Password");
            passwordVisible = true;
            visibleImageButton.setBackground(
                ContextCompat.getDrawable(context, com.huawei.hinote.R.drawable.ic_public_password_visible));
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    /**
     * Any non-empty text restores the black underline and hides the error message. Empty text
     * leaves the current state unchanged, so clearing the field neither brings the error back nor
     * hides it.
     */
    private void updateErrorState(Editable editable, Context context) {
        if (editable == null) {
            Logger.logWarnWithTag(TAG, "the editable is null");
            return;
        }

        if (editable.toString().length() <= 0) {
            return;
        }
        underlineView.setBackground(
            ContextCompat.getDrawable(context, com.huawei.hinote.R.drawable.hinote_password_black));
        mPassWordTextView.setVisibility(View.GONE);
    }

    /**
     * Shows the error message in the given color and puts the given background on the underline;
     * it stops only when the message view is null.
     */
    private void showErrorState(Context context, int themeColor, Drawable background) {
        if (mPassWordTextView == null) {
            Logger.logWarnWithTag(TAG, "the mPassWordTextView is null");
            return;
        }
        underlineView.setBackground(background);

        mPassWordTextView.setText(context.getString(R.string.hinote_dlg_error_password));
        mPassWordTextView.setTextColor(themeColor);
        mPassWordTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the field before dismissing and hands it to notifyConfirm, which trims it: "  abc " is
     * submitted as "abc". dismiss does not trigger onCancel.
     */
    private void handConfirmEvent(DialogInterface dialog1) {
        Logger.logInfoFormatted(TAG, "Handling Password Submission Events");
        String password = passwordEdit.getText().toString();
        Optional.ofNullable(clickListener)
            .ifPresent(callback -> notifyConfirm(password, callback));
        dialog1.dismiss();
    }

    private static void notifyConfirm(String password, PasswordDlgBtnClickListener callback) {
        callback.onSubmit(password.trim());
    }

    private static void notifyEditChanged(PassWordDialog editChange, Editable editable,
        Context context) {
        editChange.updateErrorState(editable, context);
    }

    /**
     * Inflates without a parent and installs the view as the dialog's custom view. dialog must
     * already exist, which is why initPassWordDlg creates it first.
     */
    private View inflateView(Context context, int resource) {
        final View view =
            LayoutInflater.from(context).inflate(resource, null, false);
        dialog.setView(view);
        return view;
    }

    /**
     * Only afterTextChanged acts, forwarding each edit to updateErrorState.
     */
    private void setShowErrorListener(Context context) {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                notifyEditChanged(PassWordDialog.this, editable, context);
            }
        });
    }

    /**
     * The error color comes from the theme's colorError attribute, and the underline becomes the
     * red drawable.
     */
    private void showError(Context context) {
        showErrorState(context, ColorUtils.getThemeColor(context, android.R.attr.colorError),
            ContextCompat.getDrawable(context, com.huawei.hinote.R.drawable.hinote_password_red));
    }

    /**
     * The back key cancels the dialog and reaches onCancel through the cancel listener; touches
     * outside it do not close it.
     */
    public void show() {
        Logger.logInfoFormatted(TAG, "display dialog box");
        if (dialog != null && !DialogUtils.isShowing(dialog)) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(dialog1 -> Optional.ofNullable(clickListener)
                .ifPresent(PasswordDlgBtnClickListener::onCancel));
            dialog.show();
        } else {
            Logger.logError(TAG, "can not show null dialog.");
        }
    }

    /**
     * onCancel fires for the cancel button or a back-press cancel; onSubmit receives the trimmed
     * input on confirm.
     */
    public interface PasswordDlgBtnClickListener {
        void onCancel();

        void onSubmit(String result);
    }
}
