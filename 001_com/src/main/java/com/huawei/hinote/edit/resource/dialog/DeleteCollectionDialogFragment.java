/*
 * Builds the confirmation dialog for deleting a collection, choosing one of two messages depending
 * on whether StickerUtil reports cloud sync as enabled. Button clicks are forwarded to the
 * listener given to setOnDialogClickListener, and a missing listener makes the click handlers do
 * nothing. Once the dialog is shown, the delete button text is recoloured with an error colour.
 */
package com.huawei.hinote.edit.resource.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.resource.util.StickerUtil;

public class DeleteCollectionDialogFragment extends DialogFragment {
    /**
     * Stored so the show listener can reach the positive button; it is assigned in onCreateDialog.
     */
    private AlertDialog dialog;
    private OnDialogClickListener clickListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        int msgId = StickerUtil.isHiCloudSyncEnabled() ? R.string.hinote_delete_collection_msg_when_sync_on
                : R.string.hinote_delete_collection_msg_when_sync_off;
        dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.hinote_delete_collection_title)
                .setMessage(msgId)
                .setPositiveButton(R.string.hinote_delete, this::onConfirmClicked)
                .setNegativeButton(R.string.dlg_btn_cancel, this::onCancelClicked)
                .create();
        // The colour is resolved once from the application's resources before the dialog is shown
        // and is captured by the show listener.
        int textColor = AppGlobalContext.getApplication().getResources()
                .getColor(com.huawei.hinote.R.color.hwedittext_color_error,null);
        // AlertDialog buttons can only be fetched after the dialog is shown, so the tint is
        // applied in the show listener rather than right after create().
        dialog.setOnShowListener(dlg -> tintPositiveButton(textColor, dlg));
        return dialog;
    }

    /**
     * This can be set before or after the dialog is created, because the click handlers read the
     * field when the click happens.
     */
    public void setOnDialogClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void onConfirmClicked(DialogInterface di, int which) {
        if (clickListener != null) {
            clickListener.onConfirm(di);
        }
    }
    private void onCancelClicked(DialogInterface di, int which) {
        if (clickListener != null) {
            clickListener.onCancel(di);
        }
    }

    private void tintPositiveButton(int colorError, DialogInterface di) {
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextColor(colorError);
    }

    /**
     * Both default methods just dismiss, so an implementer can override only the callback it
     * needs.
     */
    public interface OnDialogClickListener {
        default void onConfirm(DialogInterface di) {
            di.dismiss();
        }
        default void onCancel(DialogInterface di) {
            di.dismiss();
        }
    }
}
