/*
 * Shows a non-cancelable alert dialog in one of two modes: a handwritten-paper upgrade notice with
 * a "do not prompt" check box, or a batch-update prompt whose text reflects how many note ids were
 * given. Each constructor checks its inputs and, only if they pass, calls initDlg, which runs the
 * base setup and then looks up the content views. show() displays the dialog, fetches its buttons
 * and only then applies the per-type title, text, visibility and colors. Button clicks go to the
 * CommonDialogCallback and then dismiss the dialog.
 */
package com.huawei.hinote.noteshelf.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.intface.CommonDialogCallback;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.dialog.UpgradeDialogSp;
import com.huawei.hinote.edit.utils.DialogUtils;

import java.util.List;
import java.util.Optional;

/**
 * 手写笔记升级提示框
 */
@NotObfuscationPointCut
public class UpgradeDialog extends BaseDialog {
    /**
     * 升级手写笔记提示
     */
    public static final int TYPE_UPGRADE_HMW = 1;
    /**
     * 批量更新提示
     */
    public static final int TYPE_UPGRADE_BATCH_NOTE = 2;
    private static final String TAG = "UpgradeDialog";
    /**
     * Copy of the ids from the four-argument constructor; only its size is used, to pick and fill
     * the batch-update plural text.
     */
    private final List<String> mUpgradeNoteIds = CollectionUtils.newEmptyArrayList();
    /**
     * Set only in createDlg; while it is null, show() logs and returns without displaying
     * anything.
     */
    private AlertDialog mAlertDialog;
    private TextView mContentText;
    private TextView mRemindText;
    private CheckBox mCheckBox;
    private int mDialogType;
    private CommonDialogCallback mCallback;
    /**
     * Stays null until show() fetches it from the displayed dialog, so initType must not run
     * before that.
     */
    private Button mPositiveButton;
    private Button mNegativeButton;

    /**
     * Returns early on a null activity or callback, so no dialog is built and a later show() only
     * logs.
     */
    public UpgradeDialog(Activity activity, int type, CommonDialogCallback callback) {
        if (activity == null) {
            Logger.logError(TAG, "context is null.");
            return;
        }

        if (callback == null) {
            Logger.logError(TAG, "callback is null.");
            return;
        }

        this.mDialogType = type;
        this.mCallback = callback;
        initDlg(activity);
    }

    public UpgradeDialog(Activity activity, int type, List<String> noteIds, CommonDialogCallback callback) {
        if (activity == null) {
            Logger.logError(TAG, "context is null.");
            return;
        }

        if (callback == null) {
            Logger.logError(TAG, "callback is null.");
            return;
        }

        // An empty or null id list also aborts, so this constructor never builds a prompt that
        // would report zero notes.
        if (CollectionUtils.isEmpty(noteIds)) {
            Logger.logError(TAG, "upgradeNoteIds is empty.");
            return;
        }

        this.mDialogType = type;
        this.mCallback = callback;
        this.mUpgradeNoteIds.addAll(noteIds);
        initDlg(activity);
    }

    private void initType() {
        // Any other type matches no case and leaves the title and button labels as built in
        // createDlg.
        switch (mDialogType) {
            case TYPE_UPGRADE_HMW:
                initUpgradeHMWView();
                break;
            case TYPE_UPGRADE_BATCH_NOTE:
                initUpgradeBatchNoteView();
                break;
        }
    }

    private void initUpgradeBatchNoteView() {
        mAlertDialog.setTitle(R.string.hinote_batch_update);

        mContentText.setVisibility(View.VISIBLE);
        // itemCount is both the plural quantity and the format argument, so three ids select the
        // plural form for 3 and fill its number with 3.
        int itemCount = CollectionUtils.safeSize(mUpgradeNoteIds);
        String upgradeCountFormat = AppGlobalContext.getApplication().getResources()
                .getQuantityString(R.plurals.hinote_new_batch_update_remind, itemCount, itemCount);
        mContentText.setText(upgradeCountFormat);

        mCheckBox.setVisibility(View.GONE);
        mRemindText.setVisibility(View.GONE);

        mPositiveButton.setVisibility(View.VISIBLE);
        mPositiveButton.setText(R.string.hinote_update_now);

        mNegativeButton.setVisibility(View.VISIBLE);
        mNegativeButton.setText(R.string.hinote_image_crop_cancel);
        // E-ink mode uses black button text instead of functional blue; the null theme means the
        // colors come straight from resources.
        if (ScreenUtils.isEInkMode()) {
            mPositiveButton.setTextColor(AppGlobalContext.getApplication().getResources().getColor(R.color.emui_black, null));
            mNegativeButton.setTextColor(AppGlobalContext.getApplication().getResources().getColor(R.color.emui_black, null));
        } else {
            mPositiveButton.setTextColor(AppGlobalContext.getApplication().getResources().getColor(R.color.emui_functional_blue, null));
            mNegativeButton.setTextColor(AppGlobalContext.getApplication().getResources().getColor(R.color.emui_functional_blue, null));
        }
    }

    private void initUpgradeHMWView() {
        mAlertDialog.setTitle(R.string.hinote_paper_update);

        mContentText.setVisibility(View.VISIBLE);
        mContentText.setText(R.string.hinote_paper_update_remind);

        mCheckBox.setVisibility(View.VISIBLE);
        // Each toggle stores the checked state under "no_more_reminder" through the
        // UpgradeDialogSp editor.
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            UpgradeDialogSp.getEditor().putBoolean("no_more_reminder", isChecked);
        });

        mRemindText.setVisibility(View.VISIBLE);
        mRemindText.setText(R.string.do_not_prompt);

        mPositiveButton.setVisibility(View.VISIBLE);
        mPositiveButton.setText(R.string.hinote_dlg_import_failed_known);

        // This notice offers a single acknowledge button, so the negative button is hidden rather
        // than relabeled.
        mNegativeButton.setVisibility(View.GONE);
        if (ScreenUtils.isEInkMode()) {
            mPositiveButton.setTextColor(AppGlobalContext.getApplication().getResources().getColor(R.color.emui_black, null));
        } else {
            mPositiveButton.setTextColor(AppGlobalContext.getApplication().getResources().getColor(R.color.emui_functional_blue, null));
        }
    }

    private void initView(Context context) {
        // Assumes dialog_upgrade_theme holds all three ids, because initType later dereferences
        // these fields.
        View rootView = getContentView(context, R.layout.dialog_upgrade_theme);
        mContentText = rootView.findViewById(R.id.tv_upgrade_content);
        mCheckBox = rootView.findViewById(R.id.check_box_no_remind);
        mRemindText = rootView.findViewById(R.id.tv_no_remind);
    }

    /**
     * 创建alertdailog
     */
    @Override
    protected AlertDialog createDlg(Context context) {
        // Both buttons are declared here so getButton can return them after show; the title and
        // labels set here are replaced in initType for the two known types. Each handler calls the
        // callback before dismissing, and does neither when the callback is null.
        mAlertDialog = getBuilder(context).setTitle(context.getResources().
                getString(R.string.hinote_rename))
                .setNegativeButton(R.string.hinote_image_crop_cancel, (dialog, which) -> Optional.ofNullable(mCallback).ifPresent((callback) -> {
                    callback.onCancel();
                    dismissDlg();
                }))
                .setPositiveButton(R.string.hinote_delete, (dialog, which) -> Optional.ofNullable(mCallback).ifPresent((callback) -> {
                    callback.onConfirm();
                    dismissDlg();
                })).create();

        return mAlertDialog;
    }

    /**
     * 创建alertdailog builder
     */
    @Override
    protected AlertDialog.Builder getBuilder(@NonNull Context context) {
        // The theme is resolved by name at runtime; if it does not exist, getIdentifier returns 0
        // and the builder uses the context's default alert dialog theme.
        return new AlertDialog.Builder(context, context.getResources().getIdentifier(
                "androidhwext:style/Theme.Emui.Dialog.Alert", null, null));
    }

    @Override
    protected void initDlg(Context context) {
        // Base setup runs first and the content views are looked up after it, so they are ready
        // before show() configures them.
        super.initDlg(context);
        initView(context);
    }

    /**
     * 显示dialog
     */
    @Override
    public void show() {
        // Also returns when the dialog is already showing, which prevents a second show and a
        // repeated initType.
        if (mAlertDialog == null || DialogUtils.isShowing(mAlertDialog)) {
            Logger.logError(TAG, "can not show null dialog.");
            return;
        }

        // With both flags off, back presses and outside taps cannot close the dialog; only its
        // buttons can.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        // The buttons are fetched after show because AlertDialog creates them only once displayed;
        // setAllCaps renders their labels in upper case.
        mPositiveButton = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        mPositiveButton.setAllCaps(true);
        mNegativeButton = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        mNegativeButton.setAllCaps(true);
        initType();
    }
}
