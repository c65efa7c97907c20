/*
 * Shows a titled list dialog whose rows come from menuList and reports a tapped row's index to a
 * ShareDlg.SelectListener. It has one neutral button labelled with the cancel text. createDialog
 * runs initDlg, which performs BaseDialog's setup and then fills a RecyclerView through a
 * DialogListAdapter. createDlg supplies the AlertDialog with its title and neutral button.
 */
package com.huawei.hinote.edit.convert.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.common.widget.adapter.DialogListAdapter;
import com.huawei.hinote.common.widget.dialog.ShareDlg;
import com.huawei.hinote.common.widget.popmenu.MenuData;
import com.huawei.hinote.edit.R;

import java.util.List;
import java.util.Optional;

public class SimpleSelectDialog extends BaseDialog {
    private static final String TAG = "SimpleSelectDialog";

    private List<MenuData> menuList;

    private String title;

    /**
     * Read at tap time, so it may be set after the dialog is built; while null, taps are ignored.
     */
    private ShareDlg.SelectListener selectListener;

    /**
     * Handler for the neutral button; when it is null at build time, the button only dismisses the
     * dialog.
     */
    private DialogInterface.OnClickListener neutralClickListener = null;

    /**
     * Resolved from the application context each time an instance is created.
     */
    private String cancelText = AppGlobalContext.getApplication()
        .getString(R.string.hinote_image_crop_cancel);

    public SimpleSelectDialog() {
        Logger.logDebugFormatted(TAG, "SimpleSelectDialog");
    }

    private static void dismissOnClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void notifySelect(Context context, int position, ShareDlg.SelectListener listener) {
        listener.onSelected(context, position);
    }

    private void onItemClick(Context context, int position) {
        Optional.ofNullable(selectListener)
            .ifPresent(listener -> notifySelect(context, position, listener));
    }

    public void createDialog(Context context) {
        initDlg(context);
    }

    @Override
    protected AlertDialog createDlg(Context context) {
        AlertDialog.Builder builder = getBuilder(context).setTitle(title);
        applyNeutralButton(builder);
        return builder.create();
    }

    private void applyNeutralButton(AlertDialog.Builder builder) {
        builder.setNeutralButton(cancelText,
            Optional.ofNullable(neutralClickListener)
                .orElse(SimpleSelectDialog::dismissOnClick));
    }

    @Override
    protected void initDlg(Context context) {
        super.initDlg(context);
        initMenuList(context);
    }

    /**
     * A null context or an empty menu list logs an error and leaves the dialog without the list
     * view.
     */
    private void initMenuList(Context context) {
        if (context == null || CollectionUtils.isEmpty(menuList)) {
            Logger.logError(TAG, "initMenuList data list is empty");
            return;
        }
        View rcView = getContentView(context, com.huawei.hinote.R.layout.layout_list_dialog);
        RecyclerView rv = rcView.findViewById(com.huawei.hinote.R.id.rc_dialog_list);
        DialogListAdapter adapter = new DialogListAdapter(context, menuList);
        // Each row reports its position, which is passed unchanged as the selection index.
        adapter.setItemOnClickListener(position -> onItemClick(context, position));
        rv.setLayoutManager(new HiLinearLayoutManager(context));
        rv.setAdapter(adapter);
    }

    /**
     * Must be set before the dialog is built, because applyNeutralButton reads it while createDlg
     * assembles the builder.
     */
    public void setOnClickListener(DialogInterface.OnClickListener clickListener) {
        neutralClickListener = clickListener;
    }

    public void setSelectListener(ShareDlg.SelectListener listener) {
        selectListener = listener;
    }
}
