/*
 * Presents a single-choice list of two source languages and reports the tapped row index to a
 * SelectListener. initData fills menuItems from AsrSupportLanguage.getLanguagePair(0) and
 * getLanguagePair(1), turning the first tag of each pair into a full language name shown in the
 * default locale. initDlg then binds that list to a RecyclerView and marks the preselected row.
 * Because the adapter is built from menuItems, initData has to run before initDlg, which is the
 * order the constructor uses. A tap notifies the listener, moves the highlight and closes the
 * dialog; the only button is Cancel.
 */
package com.huawei.hinote.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.app.LocaleStoreEx;
import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.common.widget.adapter.DialogListAdapter;
import com.huawei.hinote.common.widget.popmenu.MenuData;
import com.huawei.hinote.edit.asr.AsrSupportLanguage;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 源语言选择弹窗
 *
 */
public class ChooseLanguageDlg extends BaseDialog {
    /**
     * Row order matters: index 0 comes from pair 0 and index 1 from pair 1, and these indices are
     * what onSelected receives.
     */
    private List<MenuData> menuItems = CollectionUtils.newArrayList();

    private SelectListener selectListener;

    private Context context;

    /**
     * Row to highlight when the list first appears; -1 means no row is preselected.
     */
    private int selectedIndex;

    public ChooseLanguageDlg(Context context, int position, SelectListener selectListener) {
        selectedIndex = position;
        this.selectListener = selectListener;
        this.context = context;
        initData(context);
        initDlg(context);
    }

    /**
     * Cleared first so a repeat call does not append duplicate rows. Only element 0 of each
     * returned array is used, so an empty array would throw ArrayIndexOutOfBoundsException.
     */
    private void initData(Context context) {
        menuItems.clear();
        String[] srcLanguage = AsrSupportLanguage.getLanguagePair(0);
        menuItems.add(new MenuData(LocaleStoreEx.getFullLanguageName(AppGlobalContext.getApplication(),
            Locale.forLanguageTag(srcLanguage[0]), Locale.getDefault()), -1));

        String[] dstLanguage = AsrSupportLanguage.getLanguagePair(1);
        menuItems.add(new MenuData(LocaleStoreEx.getFullLanguageName(AppGlobalContext.getApplication(),
            Locale.forLanguageTag(dstLanguage[0]), Locale.getDefault()), -1));
    }

    private static void dismissOnClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    protected AlertDialog createDlg(Context context) {
        return getBuilder(context).setTitle(context.getResources().getString(R.string.src_language))
            .setNegativeButton(
                context.getString(R.string.dlg_btn_cancel), (dialog, which) -> dismissOnClick(dialog, which))
            .create();
    }

    /**
     * selectListener must be non-null here; onItemClick guards this through Optional.
     */
    private static void notifySelected(int position, SelectListener selectListener) {
        selectListener.onSelected(position);
    }

    @Override
    protected final void initDlg(Context context) {
        super.initDlg(context);
        View contentView = getContentView(context, R.layout.layout_list_dialog);
        RecyclerView recyclerView = contentView.findViewById(R.id.rc_dialog_list);
        DialogListAdapter dialogListAdapter = new DialogListAdapter(context, menuItems);
        // A position of -1 leaves the adapter's default selection untouched.
        if (selectedIndex != -1) {
            dialogListAdapter.setSelectedPosition(selectedIndex);
        }
        recyclerView.setLayoutManager(new HiLinearLayoutManager(context));
        recyclerView.setAdapter(dialogListAdapter);
        dialogListAdapter.setItemOnClickListener(position -> onItemClick(dialogListAdapter, position));
    }

    /**
     * The listener hears the new index before the highlight moves and the dialog closes. With a
     * null listener the tap still updates the highlight and dismisses.
     */
    private void onItemClick(DialogListAdapter dialogListAdapter, int position) {
        Optional.ofNullable(selectListener).ifPresent(listener -> notifySelected(position, listener));
        dialogListAdapter.setSelectedPosition(position);
        dismissDlg();
    }

    @Override
    public void show() {
        super.show();
        AlertDialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Read after super.show(), since the button exists only once the dialog is shown; if it is
        // missing, no color is applied.
        TextView btnCancel = getDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btnCancel != null) {
            // 系统框架颜色资源
            if (ScreenUtils.isNewUiStyle()) {
                btnCancel.setTextColor(context.getColor(33882500));
            } else {
                btnCancel.setTextColor(context.getColor(33882633));
            }
        }
    }

    /**
     * 换源选择接口
     */
    public interface SelectListener {
        /**
         * 用户已选择
         *
         * @param position 位置
         */
        void onSelected(int position);
    }

}
