/*
 * Keeps the records of one import run and shows the dialog that reports its failures. Callers add
 * note ids that converted and URIs that failed for lack of storage to two sets, which are shared
 * with them through the getters. clearRecords empties both sets. A task time is also stored and
 * read by callers. showDialog builds an alert with a single dismiss button from a layout that has
 * a general hint area and a storage hint area, and hides whichever area the failure kind does not
 * use.
 */
package com.huawei.hinote.edit.convert.loading;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.edit.utils.DialogUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * hint dialog process class
 */
public class HintDialogProcessor {
    /**
     * Created lazily in getInstance with double-checked locking; volatile makes a fully built
     * instance visible to threads that skip the lock.
     */
    private static volatile HintDialogProcessor instance;
    private static final Object instanceLock = new Object();

    /**
     * The getters return these live sets, not copies, so what callers change shows up here, and
     * clearRecords also empties the sets callers already hold.
     */
    private final Set<String> successNoteIds = new HashSet<>();
    private final Set<Uri> storageFullUris = new HashSet<>();
    /**
     * Stays at Long.MAX_VALUE until setCurrentTaskTime is called; clearRecords does not reset it.
     */
    private final AtomicLong currentTaskTime = new AtomicLong(Long.MAX_VALUE);

    private HintDialogProcessor() {
    }

    /**
     * Listener for the only button; it closes the dialog and does nothing else.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 单例 获取HintDialogProcessor实例
     *
     * @return HintDialogProcessor，单例
     */
    public static HintDialogProcessor getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new HintDialogProcessor();
                }
            }
        }
        return instance;
    }

    /**
     * Empties both record sets; the task time is left as it is.
     */
    public void clearRecords() {
        Logger.logInfoFormatted("HintDialogProcessor", "cleanRecord");
        successNoteIds.clear();
        storageFullUris.clear();
    }

    public long getCurrentTaskTime() {
        return currentTaskTime.get();
    }

    public Set<Uri> getStorageFullUris() {
        return storageFullUris;
    }

    public Set<String> getSuccessNoteIds() {
        return successNoteIds;
    }

    /**
     * A null URI is logged and dropped; the set ignores a URI that is already recorded.
     */
    public void recordStorageFullUri(Uri uri) {
        if (uri == null) {
            Logger.logWarnWithTag("HintDialogProcessor", "recordStorageFullUri -> uri is null");
            return;
        }
        storageFullUris.add(uri);
    }

    /**
     * Empty ids are logged and dropped, and duplicates collapse in the set.
     */
    public void recordSuccessNoteId(String noteId) {
        if (StringUtils.isEmpty(noteId)) {
            Logger.logWarnWithTag("HintDialogProcessor", "recordSuccessUri -> noteId is empty");
            return;
        }
        successNoteIds.add(noteId);
    }

    /**
     * 显示提示对话框
     *
     * @param context      context
     * @param isStorageFull 存储空间是否满
     * @param failCount    转化失败的数量
     */
    public void showDialog(Context context, boolean isStorageFull, int failCount) {
        Logger.logDebugFormatted("HintDialogProcessor", "showDialog start");
        // Without a context nothing is inflated or shown.
        if (context == null) {
            Logger.logWarnWithTag("HintDialogProcessor", "showDialog -> Context is null");
            return;
        }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_hint_dialog, null);
        TextView subTitleHint = dialogView.findViewById(R.id.tv_dialog_sub_title_hint);
        TextView storageSubTitle = dialogView.findViewById(R.id.tv_dialog_sub_title_hint_storage);

        // failCount is passed twice: once to choose the plural form and once as the format
        // argument, so a count of 3 picks the plural entry for 3 and puts 3 into its text.
        String hint = context.getResources()
                .getQuantityString(isStorageFull ? com.huawei.hinote.edit.R.plurals.hinote_pdf_import_storage_fail :
                        com.huawei.hinote.edit.R.plurals.hinote_pdf_import_convert_fail, failCount, failCount);
        hint = StringUtils.formatSafe(hint);
        AlertDialog dialog = new AlertDialog.Builder(context).setNegativeButton(
                context.getString(com.huawei.hinote.edit.R.string.hinote_dlg_import_failed_known),
                HintDialogProcessor::dismissDialog).create();

        // In the storage case the general hint area is hidden, the text goes to the storage
        // subtitle and a title is added from application resources; the other case hides the
        // storage area and shows no title.
        if (isStorageFull) {
            dialogView.findViewById(R.id.tv_dialog_sub_title_hint_layout).setVisibility(View.GONE);
            storageSubTitle.setText(hint);
            dialog.setTitle(AppGlobalContext.getApplication().getResources()
                    .getString(com.huawei.hinote.edit.R.string.hinote_dlg_import_failed_title));
        } else {
            dialogView.findViewById(R.id.tv_dialog_sub_title_hint_storage_layout).setVisibility(View.GONE);
            subTitleHint.setText(hint);
        }

        // The view is attached after create() and before the dialog is shown, so it is in place
        // when the dialog first draws.
        dialog.setView(dialogView);
        DialogUtils.showDialogSafely(context, dialog);
    }

    public void setCurrentTaskTime(long time) {
        currentTaskTime.set(time);
    }
}
