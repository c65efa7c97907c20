/*
 * Shows a rename dialog for one speaker. The dialog is prefilled with the current name, and its
 * confirm button is enabled only while the input text is non-empty. The constructor builds
 * everything at once: it creates the AlertDialog, attaches the inflated layout to it, wires the
 * checkbox and the text watcher, and only then sets the default text. A "change all speaker names"
 * checkbox is read from and written to the "speaker_rename" preferences. show() must be called
 * separately; confirm passes the trimmed input to the listener, cancel calls its onCancel, and
 * both dismiss the dialog.
 */
package com.huawei.hinote.edit.asr.realtime.result;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.KeyBoardUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwedittext.widget.HwEditText;

import java.util.Optional;

/**
 * 说话人重命名弹窗
 */
public class SpeakerRenameDialog {
    private static final String TAG = "SpeakerRenameDialog";

    private final String defaultName;

    private final BaseDialog.DlgBtnClickListener listener;

    /**
     * Cleared after the first text change, so showKeyboardOnce selects the text at most once.
     * Because setText in initDialog fires the watcher, that first change is the default name being
     * set during construction.
     */
    private boolean needAutoFocus = true;

    /**
     * Created in initDialog during construction; show() and both button callbacks rely on it.
     */
    private AlertDialog dialog;

    private Context context;

    private HwCheckBox checkBox;

    private HwEditText editText;

    /**
     * All fields are assigned before initDialog runs, because building the dialog reads
     * this.context and defaultName.
     */
    public SpeakerRenameDialog(@NonNull Context context, @NonNull String defaultName, @NonNull BaseDialog.DlgBtnClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.defaultName = defaultName;
        initDialog(context);
    }

    /**
     * Runs on every text change and once at the end of init. The check uses the untrimmed text, so
     * "" disables the button while "  " enables it, even though confirm later trims that to "". If
     * the button lookup yields null, only an error is logged.
     */
    private void updatePositiveButton(String text) {
        View positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton == null) {
            Logger.logError(TAG, "positiveButton is null");
            return;
        }
        positiveButton.setEnabled(!StringUtils.isEmpty(text));
    }

    /**
     * Order matters: the dialog must exist before inflateView calls setView on it, and editText
     * must be found before the watcher is added. Select-all-on-focus is set before setText, so
     * focusing later selects the whole default name.
     */
    private void initDialog(Context context) {
        dialog = buildAlertDialog(context);

        View view = inflateView(context, R.layout.layout_speaker_rename_dialog);
        editText = view.findViewById(R.id.rename_input);

        setupCheckBox(context, view);

        addTextWatcher();

        // 自动全选文本
        editText.setSelectAllOnFocus(true);
        editText.setText(defaultName);

        // In e-ink mode the input gets a fixed focused-style background drawable instead of the
        // default.
        if (ScreenUtils.isEInkMode()) {
            editText.setBackground(this.context.getDrawable(R.drawable.et_focused));
        }
        updatePositiveButton(editText.getText().toString());
    }

    /**
     * The positive and negative buttons route to onPositiveClick and onNegativeClick; no neutral
     * button is added.
     */
    private AlertDialog buildAlertDialog(Context context) {
        return createBuilder(context).setTitle(this.context.getResources().getString(com.huawei.hinote.edit.R.string.hinote_rename)).setPositiveButton(context
            .getString(com.huawei.hinote.edit.R.string.hinote_Dialog_EditNote_UnsupportedOK), this::onPositiveClick).setNegativeButton(context.getString(com.huawei.hinote.edit.R.string.hinote_image_crop_cancel),
            this::onNegativeClick).create();
    }

    private AlertDialog.Builder createBuilder(Context context) {
        // The theme is looked up by name at runtime. getIdentifier returns 0 when the name is not
        // found, and the builder then uses the context's default alert dialog theme.
        int themeResId = context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        return new AlertDialog.Builder(context, themeResId);
    }

    private View inflateView(Context context, int layoutRes) {
        // Inflated without a parent because the dialog hosts the view through setView rather than
        // a ViewGroup.
        View view = LayoutInflater.from(context).inflate(layoutRes, null, false);
        dialog.setView(view);
        return view;
    }

    private void showKeyboardOnce() {
        if (needAutoFocus) {
            KeyBoardUtils.selectAllTextSafely(editText);
            needAutoFocus = false;
        }
    }

    private void setupCheckBox(Context context, View parentView) {
        checkBox = parentView.findViewById(R.id.item_selected_icon);
        // The listener is attached before setChecked, so restoring the saved state also writes
        // that value back to the preferences.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            saveSelectAllPreference(buttonView, isChecked);
        });
        boolean changeAllName = SpUtils.newInstance().openQuery("speaker_rename").getBoolean("change_all_speaker_name");
        checkBox.setChecked(changeAllName);
    }

    private void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePositiveButton(editText.getText().toString());
                showKeyboardOnce();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void show() {
        // Logs and returns when the dialog is missing or DialogUtils reports its activity invalid;
        // a second call while showing is also ignored.
        if (dialog == null || DialogUtils.isActivityInvalid(dialog)) {
            Logger.logError(TAG, "can not show null dialog.");
            return;
        }
        if (dialog.isShowing()) {
            Logger.logWarnWithTag(TAG, "dialog is already show");
            return;
        }
        // Back can cancel the dialog, but touching outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.adaptHoleScreen(dialog);
        dialog.show();
        focusEditTextAndShowKeyboard();
    }

    private void focusEditTextAndShowKeyboard() {
        if (this.editText == null) {
            return;
        }
        this.editText.setFocusable(true);
        this.editText.setFocusableInTouchMode(true);
        this.editText.requestFocus();
        SoftInputUtils.showSoftInput(this.editText);
        // Focus and the soft input are requested at once, while selecting all the text is posted
        // to run later on the UI thread.
        this.editText.post(this::showKeyboard);
    }

    /**
     * The parameter dialog shadows the field: this.dialog is used to find the button, and the
     * parameter is dismissed. The checkbox state is saved here again, in addition to the save made
     * on each toggle.
     */
    private void onPositiveClick(DialogInterface dialog, int which) {
        String newName = editText.getText().toString();
        // 更新 UI
        Optional.ofNullable(listener).ifPresent(l -> l.onConfirm(newName.trim()));

        SoftInputUtils.hideSoftInput(this.dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        SpUtils.newInstance().openEditor("speaker_rename").putBoolean("change_all_speaker_name", checkBox.isChecked());
        dialog.dismiss();
    }

    /**
     * Hides the soft input before notifying the listener and dismissing; nothing is written to the
     * preferences on cancel.
     */
    private void onNegativeClick(DialogInterface dialog, int which) {
        SoftInputUtils.hideSoftInput(this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE));

        Optional.ofNullable(listener).ifPresent(BaseDialog.DlgBtnClickListener::onCancel);
        dialog.dismiss();
    }

    private void showKeyboard() {
        KeyBoardUtils.selectAllTextSafely(editText);
    }

    private static void saveSelectAllPreference(CompoundButton buttonView, boolean isChecked) {
        SpUtils.newInstance().openEditor("speaker_rename").putBoolean("change_all_speaker_name", isChecked);
    }

}
