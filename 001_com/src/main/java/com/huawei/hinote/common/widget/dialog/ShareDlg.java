/*
 * Presents a list of MenuData options in a dialog titled for sharing or for exporting, with a
 * neutral cancel button. initDlg builds a DialogListAdapter over the list and routes taps to
 * onItemChosen, which notifies the SelectListener with the tapped position and then dismisses the
 * dialog. Cancelling reports an event before dismissing.
 */
package com.huawei.hinote.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.common.widget.adapter.DialogListAdapter;
import com.huawei.hinote.common.widget.popmenu.MenuData;

import java.util.List;
import java.util.Optional;

/**
 * 分享对话框
 *
 */
public class ShareDlg extends BaseDialog {
    private DialogListAdapter adapter;
    private final List<MenuData> menuData;
    private final SelectListener selectListener;
    private boolean isShareMode;

    public interface SelectListener {
        public void onSelected(Context context, int position);
    }

    public ShareDlg(@NonNull Context context, @NonNull List<MenuData> dataList,
                    boolean isShareMode, @NonNull SelectListener selectListener) {
        menuData = dataList;
        this.selectListener = selectListener;
        this.isShareMode = isShareMode;
        // The fields must be set before initDlg, because it builds the adapter from menuData.
        initDlg(context);
    }

    @Override
    protected AlertDialog createDlg(Context context) {
        // isShareMode only chooses between the share title and the export title.
        String title = isShareMode ? context.getString(R.string.hinote_dlg_title_choose_share_mode) :
                context.getString(R.string.hinote_dlg_title_choose_export_mode);
        return getBuilder(context).setTitle(title)
                .setNeutralButton(context.getString(R.string.hinote_image_crop_cancel), (dialog, which) -> {
                    onCancelClick(dialog, which);
                })
                .create();
    }

    private static void onCancelClick(DialogInterface dialog, int who) {
        // The event is reported before dismissing, and only from the cancel button.
        HiNoteReportManager.getInstance().reportEvent(111);
        dialog.dismiss();
    }

    @Override
    protected void initDlg(Context context) {
        super.initDlg(context);
        View view = getContentView(context, R.layout.layout_list_dialog);
        RecyclerView recyclerView = view.findViewById(R.id.rc_dialog_list);
        // Built without radio buttons, so rows show no selection state and the tapped position
        // alone identifies the choice.
        adapter = new DialogListAdapter(context, menuData);
        adapter.setItemOnClickListener(position -> {
            onItemChosen(context, position);
        });
        recyclerView.setLayoutManager(new HiLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    private void onItemChosen(Context context, int position) {
        Optional.ofNullable(selectListener).ifPresent(listener -> {
            notifySelected(context, position, listener);
        });
        // Dismisses even when no listener is set, so every item tap closes the dialog.
        dismissDlg();
    }

    private static void notifySelected(Context context, int position, SelectListener selectListener) {
        selectListener.onSelected(context, position);
    }

}
