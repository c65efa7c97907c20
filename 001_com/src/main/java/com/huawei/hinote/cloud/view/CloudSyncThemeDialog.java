package com.huawei.hinote.cloud.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.intface.CommonDialogCallback;
import com.huawei.hinote.cloud.sp.CloudSyncFlowSp;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.edit.utils.DialogUtils;

import java.util.List;
import java.util.Optional;

/**
 * Themed sync dialog for upgrading cloud storage (type 1) or deleting synced notes (types 2 and
 * 8).
 */
@NotObfuscationPointCut
public class CloudSyncThemeDialog extends BaseDialog {
    private static final String TAG = "CloudSyncThemeDialog-";

    private static final int DELETE_COLOR_ENABLE = AppGlobalContext.getApplication()
        .getResources().getColor(R.color.hwedittext_color_error, null);

    private static final int DAY_OF_ONE_MONTH = 30;

    private final List<NoteItem> mNoteItemList = CollectionUtils.newEmptyArrayList();

    private CommonDialogCallback mCallback;

    private int mDialogType;

    private AlertDialog mAlertDialog;

    private TextView mContentText;

    private TextView mRemindText;

    private Button mNegativeButton;

    private Button mPositiveButton;

    /**
     * The fields are assigned only after all checks pass. If any argument fails, the dialog is
     * never built and show() does nothing.
     */
    public CloudSyncThemeDialog(Activity ctx, int diaType, List<NoteItem> noteItemList,
        CommonDialogCallback callback) {
        if (ctx == null) {
            Logger.logError(TAG, "context is null.");
            return;
        }
        if (callback == null) {
            Logger.logError(TAG, "callback is null.");
            return;
        }
        if (CollectionUtils.isEmpty(noteItemList)) {
            Logger.logError(TAG, "noteItemList is null.");
            return;
        }
        mDialogType = diaType;
        mCallback = callback;
        mNoteItemList.addAll(noteItemList);
        initDlg(ctx);
    }

    /**
     * Leaves the note list empty. This suits type 1. For types 2 and 8 an empty list falls through
     * to the plural title with a count of 0.
     */
    public CloudSyncThemeDialog(Activity ctx, int diaType, CommonDialogCallback callback) {
        if (ctx == null) {
            Logger.logError(TAG, "context is null.");
            return;
        }
        if (callback == null) {
            Logger.logError(TAG, "callback is null.");
            return;
        }
        mDialogType = diaType;
        mCallback = callback;
        initDlg(ctx);
    }

    private void initDeleteNoteSyncView(boolean isDeleteAll) {
        // The first-delete explanation is shown only once. The flag is written as soon as the text
        // is displayed, whether or not the user confirms.
        if (isFirstDelete()) {
            mContentText.setVisibility(View.VISIBLE);
            // DAY_OF_ONE_MONTH is filled into the explanation string as a day count, for example
            // 30.
            String content = String.format(AppGlobalContext.getApplication()
                .getString(com.huawei.hinote.cloud.R.string.hinote_content_delete_note_sync_first),
                DAY_OF_ONE_MONTH);
            mContentText.setText(content);
            CloudSyncFlowSp.updateCloudSpaceEditor().putInt("is_delete_note_sync_first", 1);
        } else {
            mContentText.setVisibility(View.GONE);
        }
        setDeleteNoteText(isDeleteAll);
        mRemindText.setVisibility(View.VISIBLE);
        // The list size only chooses the plural form. No format argument is passed.
        mRemindText.setText(StringUtils.formatSafe(AppGlobalContext.getApplication().getResources()
            .getQuantityString(com.huawei.hinote.cloud.R.plurals.hinote_hint_delete_note_sync,
                CollectionUtils.safeSize(mNoteItemList))));
        mNegativeButton.setText(com.huawei.hinote.cloud.R.string.hinote_image_crop_cancel);
        mPositiveButton.setText(com.huawei.hinote.cloud.R.string.hinote_delete);
        setPositiveButtonColor();
    }

    /**
     * Any other type keeps the placeholder title and the default buttons set in createDlg.
     */
    private void initType() {
        switch (mDialogType) {
            case 1:
                initUpgradeStorageView();
                break;

            case 2:
                initDeleteNoteSyncView(false);
                break;

            case 8:
                initDeleteNoteSyncView(true);
                break;

            default:
                break;
        }
    }

    private void initUpgradeStorageView() {
        // The title is replaced here because createDlg set a placeholder title. AlertDialog keeps
        // a title area only when the builder was given a title.
        mAlertDialog.setTitle(com.huawei.hinote.cloud.R.string.hinote_title_upgrade_cloud_storage);
        mContentText.setVisibility(View.GONE);
        mRemindText.setVisibility(View.VISIBLE);
        mRemindText.setText(com.huawei.hinote.cloud.R.string.hinote_content_upgrade_cloud_storage);
        mNegativeButton.setText(com.huawei.hinote.cloud.R.string.hinote_not_upgrade);
        mPositiveButton.setText(com.huawei.hinote.cloud.R.string.hinote_upgrade_cloud_storage);

        // E-ink uses black, matching the delete dialogs. Otherwise the upgrade action is blue
        // rather than the error color.
        if (ScreenUtils.isEInkMode()) {
            mPositiveButton.setTextColor(AppGlobalContext.getApplication().getResources()
                .getColor(com.huawei.hinote.cloud.R.color.emui_black, null));
        } else {
            mPositiveButton.setTextColor(AppGlobalContext.getApplication().getResources()
                .getColor(com.huawei.hinote.cloud.R.color.emui_functional_blue, null));
        }
    }

    private void initView(Context ctx) {
        View view = setContentView(ctx, R.layout.dialog_cloud_theme);
        mContentText = view.findViewById(R.id.tv_sync_content);
        mRemindText = view.findViewById(R.id.tv_sync_remind);
    }

    /**
     * 判断是否是首次删除
     *
     * @return boolean
     */
    private boolean isFirstDelete() {
        // Missing preference reads as 0, so a fresh install counts as a first delete.
        return CloudSyncFlowSp.updateCloudSpaceQuery().getIntOrDefault("is_delete_note_sync_first", 0) == 0;
    }

    private void setDeleteNoteText(boolean isDeleteAll) {
        if (isDeleteAll) {
            mAlertDialog.setTitle(com.huawei.hinote.cloud.R.string.hinote_title_delete_all_note_sync);
            return;
        }
        // One item gets a folder or note title. Any other count uses the plural title with the
        // count filled in.
        if (mNoteItemList.size() == 1) {
            NoteItem note = mNoteItemList.get(0);
            if (note != null && note.isFolder()) {
                mAlertDialog.setTitle(com.huawei.hinote.cloud.R.string.hinote_title_delete_single_folder_sync);
            } else {
                mAlertDialog.setTitle(com.huawei.hinote.cloud.R.string.hinote_title_delete_single_note_sync);
            }
        } else {
            int size = mNoteItemList.size();
            String resultTitle = AppGlobalContext.getApplication().getResources()
                .getQuantityString(com.huawei.hinote.cloud.R.plurals.hinote_title_delete_several_note_sync,
                    size, size);
            mAlertDialog.setTitle(resultTitle);
        }
    }

    private void setPositiveButtonColor() {
        if (mPositiveButton == null) {
            Logger.logError(TAG, "setPositiveButtonColor: mPositiveButton is null");
            return;
        }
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
            .setTitle(ctx.getResources().getString(com.huawei.hinote.cloud.R.string.hinote_rename))
            .setNegativeButton(com.huawei.hinote.cloud.R.string.hinote_image_crop_cancel, (dialog, which) -> {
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
    protected AlertDialog.Builder getBuilder(@NonNull Context context) {
        // getIdentifier returns 0 when the theme cannot be found, and AlertDialog.Builder then
        // falls back to the context's default alert theme.
        return new AlertDialog.Builder(context,
            context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null));
    }

    @Override
    protected void initDlg(Context ctx) {
        super.initDlg(ctx);
        initView(ctx);
    }

    /**
     * 显示对话框
     */
    @Override
    public void show() {
        // Also returns when the dialog is already showing, which stops a second show() from
        // writing the first-delete flag again.
        if (mAlertDialog == null || DialogUtils.isShowing(mAlertDialog)) {
            Logger.logError(TAG, "can not show null dialog.");
            return;
        }
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        // The buttons exist only after show(). initType needs them and the content views, so it
        // must run last.
        mPositiveButton = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        mPositiveButton.setAllCaps(true);
        mNegativeButton = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        mNegativeButton.setAllCaps(true);
        initType();
    }
}
