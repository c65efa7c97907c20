package com.huawei.hinote.cloud.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.intface.CommonDialogCallback;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.edit.utils.DialogUtils;

import java.util.List;
import java.util.Optional;

/**
 * Confirmation dialog for deleting notes or folders. Its text depends on the dialog type and on
 * how many items are passed in.
 */
@NotObfuscationPointCut
public class CloudSyncBaseDialog extends BaseDialog {
    private static final String TAG = "CloudSyncBaseDialog-";

    /**
     * Read once, when the class loads, so the application context must already exist before this
     * class is first used.
     */
    private static final int DELETE_COLOR_ENABLE = AppGlobalContext.getApplication()
        .getResources().getColor(R.color.hwedittext_color_error, null);

    private final List<NoteItem> mNoteItemList = CollectionUtils.newEmptyArrayList();

    private CommonDialogCallback mCallback;

    private int mDialogType;

    private AlertDialog mAlertDialog;

    private TextView mTitleText;

    private Button mNegativeButton;

    private Button mPositiveButton;

    public CloudSyncBaseDialog(Activity ctx, int diaType, List<NoteItem> noteItemList,
        CommonDialogCallback callback) {
        // Both fields are set before the checks, so a subclass that passes an empty list still
        // keeps its type and callback.
        mDialogType = diaType;
        mCallback = callback;
        if (ctx == null) {
            Logger.logError(TAG, "context is null.");
            return;
        }
        if (mCallback == null) {
            Logger.logError(TAG, "callback is null.");
            return;
        }
        // An empty list ends construction without initDlg, so mAlertDialog stays null and show()
        // becomes a no-op. Subclasses that pass an empty list must call initDlg themselves.
        if (CollectionUtils.isEmpty(noteItemList)) {
            Logger.logError(TAG, "noteItemList is null.");
            return;
        }
        mNoteItemList.addAll(noteItemList);
        initDlg(ctx);
    }

    private void deleteNotePermanently(String contentTxt) {
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(contentTxt);
        mNegativeButton.setText(com.huawei.hinote.cloud.R.string.hinote_image_crop_cancel);
        mPositiveButton.setText(com.huawei.hinote.cloud.R.string.hinote_delete_permanently);
        setPositiveButtonColor();
    }

    /**
     * Type 3 picks the recently-deleted wording. Any other type picks the permanent-sync wording.
     */
    private String getContentText(int diaType) {
        // A single item gets a folder or note sentence. Any other count uses a plural resource.
        if (mNoteItemList.size() == 1) {
            NoteItem noteItem = mNoteItemList.get(0);
            if (noteItem != null && noteItem.isFolder()) {
                return AppGlobalContext.getApplication().getString(diaType == 3 ?
                    com.huawei.hinote.cloud.R.string.hinote_dialog_recently_deleted_folder_single :
                    com.huawei.hinote.cloud.R.string.hinote_delete_single_folder_permanently_sync);
            } else {
                return AppGlobalContext.getApplication().getString(diaType == 3 ?
                    com.huawei.hinote.cloud.R.string.hinote_dialog_recently_deleted_note_single :
                    com.huawei.hinote.cloud.R.string.hinote_delete_single_note_permanently_sync);
            }
        } else {
            int size = mNoteItemList.size();
            // The size is passed twice: once to choose the plural form, once as the format
            // argument. For example, 5 items selects the "other" form and fills in 5.
            return AppGlobalContext.getApplication().getResources()
                .getQuantityString(diaType == 3 ?
                    com.huawei.hinote.cloud.R.plurals.hinote_dlg_msg_delete_several_note :
                    com.huawei.hinote.cloud.R.plurals.hinote_delete_several_note_permanently_sync, size, size);
        }
    }

    private void initDeleteNoteView(boolean isDeleteAll) {
        mTitleText.setVisibility(View.VISIBLE);
        mNegativeButton.setText(com.huawei.hinote.cloud.R.string.hinote_image_crop_cancel);
        mPositiveButton.setText(com.huawei.hinote.cloud.R.string.hinote_delete);
        setPositiveButtonColor();
        setDeleteNoteText(isDeleteAll, mTitleText);
    }

    /**
     * Only types 3 to 7 and 9 change the content. Any other type keeps the builder's cancel and
     * delete buttons and an empty title view.
     */
    private void initType() {
        // 根据对话框类型初始化显示内容
        switch (mDialogType) {
            case 7:
                initDeleteNoteView(false);
                break;

            case 9:
                initDeleteNoteView(true);
                break;

            case 6:
                deleteNotePermanently(AppGlobalContext.getApplication()
                    .getString(com.huawei.hinote.cloud.R.string.hinote_delete_all_note_permanently_sync));
                break;

            case 3:
            case 4:
                deleteNotePermanently(getContentText(mDialogType));
                break;

            case 5:
                deleteNotePermanently(AppGlobalContext.getApplication()
                    .getString(com.huawei.hinote.cloud.R.string.hinote_dlg_msg_delete_all_note));
                break;
        }
    }

    private void initView(Context ctx) {
        View view = setContentView(ctx, R.layout.dialog_cloud_common);
        mTitleText = view.findViewById(R.id.tv_title);
    }

    private void setDeleteNoteText(boolean isDeleteAll, TextView mTitleText) {
        if (isDeleteAll) {
            mTitleText.setText(com.huawei.hinote.cloud.R.string.hinote_title_delete_all_note_sync);
            return;
        }
        if (mNoteItemList.size() == 1) {
            NoteItem note = mNoteItemList.get(0);
            if (note != null && note.isFolder()) {
                mTitleText.setText(com.huawei.hinote.cloud.R.string.hinote_title_delete_single_folder_sync);
            } else {
                mTitleText.setText(com.huawei.hinote.cloud.R.string.hinote_title_delete_single_note_sync);
            }
        } else {
            int size = mNoteItemList.size();
            mTitleText.setText(AppGlobalContext.getApplication().getResources()
                .getQuantityString(com.huawei.hinote.cloud.R.plurals.hinote_title_delete_several_note_sync,
                    size, size));
        }
    }

    /**
     * The buttons are null until show() has run, so calls made before that only log.
     */
    private void setPositiveButtonColor() {
        if (mPositiveButton == null) {
            Logger.logError(TAG, "setPositiveButtonColor: mPositiveButton is null");
            return;
        }
        // E-ink screens get black text instead of the error color.
        if (ScreenUtils.isEInkMode()) {
            mPositiveButton.setTextColor(AppGlobalContext.getApplication().getResources()
                .getColor(com.huawei.hinote.cloud.R.color.emui_black, null));
        } else {
            mPositiveButton.setTextColor(DELETE_COLOR_ENABLE);
        }
    }

    /**
     * 创建对话框
     *
     * @param ctx 上下文
     * @return 对话框对象AlertDialog
     */
    @Override
    protected AlertDialog createDlg(Context ctx) {
        mAlertDialog = getBuilder(ctx)
            .setNegativeButton(com.huawei.hinote.cloud.R.string.hinote_image_crop_cancel, (dialog, which) -> {
                // With no callback, a tap does not call dismissDlg here, and the dialog is left to
                // whatever AlertDialog does after a button click.
                Optional.ofNullable(mCallback).ifPresent(callback -> {
                    callback.onCancel();
                    dismissDlg();
                });
            })
            .setPositiveButton(com.huawei.hinote.cloud.R.string.hinote_delete, (dialog, which) -> {
                Optional.ofNullable(mCallback).ifPresent(callback -> {
                    callback.onConfirm();
                    dismissDlg();
                });
            })
            .create();
        return mAlertDialog;
    }

    @Override
    protected void initDlg(Context ctx) {
        super.initDlg(ctx);
        initView(ctx);
    }

    protected void setButtonName(int cancel, int confirm) {
        Optional.ofNullable(mNegativeButton).ifPresent(button -> button.setText(cancel));
        Optional.ofNullable(mPositiveButton).ifPresent(button -> button.setText(confirm));
    }

    /**
     * 显示对话框
     */
    @Override
    public void show() {
        // Also returns when the dialog is already showing, so a second show() does not reset its
        // text. The log message covers both cases.
        if (mAlertDialog == null || DialogUtils.isShowing(mAlertDialog)) {
            Logger.logError(TAG, "can not show null dialog.");
            return;
        }
        mAlertDialog.setCancelable(true);
        // The back key still cancels the dialog, but a touch outside it does not.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        // AlertDialog creates its buttons only once it is shown, so they are fetched after show().
        // initType relies on these fields being non-null.
        mPositiveButton = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        mPositiveButton.setAllCaps(true);
        mNegativeButton = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        mNegativeButton.setAllCaps(true);
        initType();
    }
}
