/*
 * Shows a list dialog with two import choices, gallery and file manager, reports the tapped row
 * index to a SelectListener and then closes. The menu rows are built in the constructor before
 * initDlg fills the list from them, so the rows must exist before initDlg runs. The neutral button
 * only dismisses the dialog.
 */
package com.huawei.hinote.edit.resource.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.common.widget.adapter.DialogListAdapter;
import com.huawei.hinote.common.widget.popmenu.MenuData;
import com.huawei.hinote.edit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 导入贴纸对话框，支持从图片图库和文件管理两种方式选择
 */
public class ImportStickerDialog extends BaseDialog {
    private final SelectListener listener;
    private final List<MenuData> menuItems;

    public ImportStickerDialog(@NonNull Context context, @NonNull SelectListener listener) {
        this.listener = listener;
        // The order in which rows are added here is the order of the list handed to the adapter.
        menuItems = new ArrayList<>(2);
        menuItems.add(new MenuData(context.getString(R.string.hinote_select_from_gallery),
                com.huawei.hinote.R.drawable.ic_picture_menu));
        menuItems.add(new MenuData(context.getString(R.string.hinote_select_from_file_manager),
                com.huawei.hinote.R.drawable.ic_public_file_manager));
        // This is called only after menuItems is filled, because initDlg builds the adapter from
        // that list. Declaring initDlg final stops subclasses from changing this setup.
        initDlg(context);
    }

    @Override
    protected AlertDialog createDlg(Context context) {
        String title = context.getString(R.string.hinote_choose_import_method);
        return getBuilder(context).setTitle(title)
                .setNeutralButton(context.getString(R.string.hinote_image_crop_cancel),
                        ImportStickerDialog::dismissDialog)
                .create();
    }

    @Override
    protected final void initDlg(Context context) {
        // Base setup runs first, then the list layout's RecyclerView gets its adapter and a linear
        // layout manager.
        super.initDlg(context);
        View contentView = getContentView(context, com.huawei.hinote.R.layout.layout_list_dialog);
        RecyclerView recyclerView = contentView.findViewById(com.huawei.hinote.R.id.rc_dialog_list);
        DialogListAdapter adapter = new DialogListAdapter(context, menuItems);
        adapter.setItemOnClickListener(this::onItemClicked);
        recyclerView.setLayoutManager(new HiLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The listener is notified before the dialog closes. The Optional guard tolerates a null
     * listener even though the constructor parameter is annotated NonNull.
     */
    private void onItemClicked(int which) {
        Optional.ofNullable(listener).ifPresent(lister -> notifySelection(which, lister));
        dismissDlg();
    }

    /**
     * Static so it can be used as a button click method reference; it dismisses whichever dialog
     * raised the click.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void notifySelection(int which, SelectListener listener) {
        listener.onSelect(which);
    }

    public interface SelectListener {
        void onSelect(int which);
    }
}
