/*
 * Shows the ShareDlg item list under the add-mode title, with a neutral cancel button that only
 * dismisses the dialog. Choosing an item still goes through ShareDlg, which notifies the
 * SelectListener and then closes the dialog.
 */
package com.huawei.hinote.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.widget.popmenu.MenuData;

import java.util.List;

/**
 * 新建当前笔记夹的选择框
 *
 */
public class AddModeDialog extends ShareDlg {
    public AddModeDialog(@NonNull Context context, @NonNull List<MenuData> dataList, @NonNull SelectListener selectListener) {
        // The false flag only picks the export title inside ShareDlg.createDlg, and this class
        // overrides that method.
        super(context, dataList, false, selectListener);
    }

    @Override
    protected AlertDialog createDlg(Context context) {
        String title = context.getString(R.string.hinote_add_mode);
        return getBuilder(context).setTitle(title)
                .setNeutralButton(context.getString(R.string.hinote_image_crop_cancel), (dialog, which) -> {
                    onCancelClick(dialog, which);
                })
                .create();
    }

    private static void onCancelClick(DialogInterface dialog, int who) {
        dialog.dismiss();
    }
}
