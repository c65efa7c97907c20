/*
 * Shows a dialog with one text field, prefilled with a default name, and passes the entered text
 * to a ReNameListener when the positive button is pressed. initDlg inflates the field, fills it
 * and opens the keyboard, while createDlg builds the alert with cancel and confirm buttons.
 * Confirming sends the text through getEditedText and onConfirm to the listener, dismisses the
 * dialog and reports an event. show displays the dialog only when it exists and its activity is
 * still valid.
 */
package com.huawei.hinote.common.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hinote.R;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.KeyBoardUtils;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.uikit.phone.hwedittext.widget.HwEditText;

import java.util.Optional;

/**
 * 创建笔记夹的对话框
 *
 */
public class CreateFolderDlg extends BaseDialog {

    private HwEditText editText;

    private final String defaultName;

    private final ReNameListener reNameListener;

    private final String title;

    public interface ReNameListener {
        public void onRename(String newName);
    }

    public CreateFolderDlg(Context context, String title, String defaultName, ReNameListener reNameListener) {
        this.title = title;
        this.defaultName = defaultName;
        this.reNameListener = reNameListener;
        // The fields are assigned first because initDlg reads defaultName when it fills the field.
        initDlg(context);
    }

    /**
     * Never returns an empty Optional: a missing field or text yields an empty string, so
     * confirming always reaches onConfirm, even with blank input.
     */
    private Optional<String> getEditedText(HwEditText editText) {
        if (editText == null || editText.getText() == null) {
            return Optional.of("");
        }
        return Optional.of(editText.getText().toString());
    }

    private void setupEditText(Context context, HwEditText editText) {
        // The hint is the root category id from NotebookContainer, not a string resource.
        editText.setHint(NotebookContainer.getInstance().getRootCategoryId());
        editText.setText(defaultName);
        // Puts the cursor after the default text, for example at 4 for "Work"; a null or empty
        // name gives 0.
        int position = TextUtils.isEmpty(defaultName) ? 0 : defaultName.length();
        editText.setSelection(position);
        KeyBoardUtils.requestFocusAndShowKeyboard(context, editText);
    }

    @Override
    protected AlertDialog.Builder getBuilder(Context context) {
        // The theme is looked up by name at runtime; if it is not found the id is 0, and
        // AlertDialog.Builder then uses the context's default alert dialog theme.
        int style = context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        return new AlertDialog.Builder(context, style);
    }

    @Override
    protected void initDlg(Context context) {
        super.initDlg(context);
        View view = getContentView(context, R.layout.layout_create_folder_dialog);
        editText = view.findViewById(R.id.hi_note_edit);
        setupEditText(context, editText);
    }

    @Override
    protected AlertDialog createDlg(Context context) {
        return getBuilder(context).setTitle(title)
                .setNegativeButton(context.getString(R.string.hinote_image_crop_cancel), (dialog, which) -> {
                    onCancelClick(dialog, which);
                })
                .setPositiveButton(context.getString(R.string.hinote_Dialog_EditNote_UnsupportedOK), (dialog, which) -> {
                    getEditedText(editText).ifPresent(inputText -> {
                        onConfirm(inputText);
                    });
                    dialog.dismiss();
                    HiNoteReportManager.getInstance().reportEvent(112);
                })
                .create();
    }

    private void notifyRename(String newName, ReNameListener listener){
        reNameListener.onRename(newName);
    }

    private void onConfirm(String newName) {
        // A null listener skips the callback, but the button handler still dismisses the dialog.
        Optional.ofNullable(reNameListener).ifPresent(listener -> notifyRename(newName, listener));
    }

    private static void onCancelClick(DialogInterface dialog, int who) {
        dialog.dismiss();
    }

    @Override
    public void show() {
        Dialog dialog = getDialog();
        if (dialog == null || DialogUtils.isActivityInvalid(dialog)) {
            Logger.logWarn("dialog is invalid");
            return;
        }
        dialog.setCancelable(true);
        // The back key can close the dialog but a touch outside it cannot, so a stray tap does not
        // discard the typed name.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
