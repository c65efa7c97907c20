/*
 * Offers picture, PDF and HiNote-format export for a list of note pages through a ShareDlg menu,
 * and then runs the chosen export. showExportDialog builds the menu, and the item order fixes the
 * index passed to onExportOptionSelected: 0 is picture, 1 is PDF and 2 is custom. The selection
 * handler refuses while an export is loading or when the storage check reports low space.
 * Otherwise it stamps a task time on the shared ExportLoadingProcessor and routes to the chosen
 * path. Picture and PDF first obtain media permission, and custom first passes CustomPolicy. Each
 * path creates its target directory before handing pages to a new ExportManager.
 */
package com.huawei.hinote.thumbnail.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.permission.MediaPermissionUtils;
import com.huawei.hinote.common.utils.resource.LanguageUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.widget.dialog.ShareDlg;
import com.huawei.hinote.common.widget.popmenu.MenuData;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.loading.PermissonDialogProcessor;
import com.huawei.hinote.edit.convert.manager.CustomPolicy;
import com.huawei.hinote.edit.convert.manager.ExportManager;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.convert.util.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * 批量导出分享
 *
 */
public class NoteBatchExportDialog {

    /**
     * Public Documents directory, used as the PDF export target.
     */
    private static final String documentsPath = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath();
    /**
     * Picture export target; unlike the other two paths it is built from a fixed "sdcard" prefix
     * instead of getExternalStoragePublicDirectory.
     */
    private static final String picturePath = "sdcard" + File.separator + Environment.DIRECTORY_PICTURES
            + File.separator + "hinote";
    /**
     * HiNote-format export target, a custom folder under Documents/hinote.
     */
    private static final String customPath = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath()
            + File.separator + "hinote" + File.separator + "custom";

    private final Context context;

    /**
     * Pages to export. When option 2 is chosen, exportToCustom receives this same list and sorts
     * it in place, so its order can change after that export.
     */
    private List<NotePageEntity> notePages;

    public NoteBatchExportDialog(@NonNull Context context, @NonNull List<NotePageEntity> pages) {
        this.context = context;
        this.notePages = pages;
    }

    /**
     * Runs the HiNote-format export after the note's export policy allows it. It refuses with a
     * toast while an import is running and returns silently on an empty list. Pages are sorted by
     * page number in place, then each is copied with the NotePageEntity copy constructor so the
     * export works on its own snapshot. The first copy's notesId selects the stored note whose
     * extend fields feed the policy check, and an empty string is passed when no note is found.
     */
    private void exportToCustom(long taskTime, List<NotePageEntity> notePageEntities) {
        if (ImportManager.getInstance().isImporting()) {
            Logger.logInfoFormatted("NoteBatchExportDialog",
                    "exportToCustom stop because isImportLoading");
            ToastUtils.showShortToastOnUi(AppGlobalContext.getApplication(),
                    R.string.hinote_double_note_conflict_import);
            return;
        }
        if (CollectionUtils.isEmpty(notePageEntities)) {
            return;
        }
        notePageEntities.sort(Comparator.comparingInt(NotePageEntity::getPageNumber));
        List<NotePageEntity> copyPages = new ArrayList<>(notePageEntities.size());
        for (NotePageEntity pageEntity : notePageEntities) {
            copyPages.add(new NotePageEntity(pageEntity));
        }
        // On success, media permission is requested before writing. On failure, a toast appears
        // only for the PDF case and is posted to the UI thread through ThreadUtils.
        CustomPolicy.PolicyResultCallback callback = new CustomPolicy.PolicyResultCallback() {
            @Override
            public void onSuccess() {
                runWithPermission(NoteBatchExportDialog.this,
                        () -> exportToCustomFile(taskTime, copyPages));
            }

            @Override
            public void onFailure(boolean isPdf) {
                if (!isPdf) {
                    return;
                }
                ThreadUtils.runOnUiThread(NoteBatchExportDialog::showExportFailedToast);
            }
        };
        CustomPolicy customPolicy = new CustomPolicy(callback);
        customPolicy.checkExportPolicy(context, Optional.ofNullable(NotesMainDaoImpl.getInstance()
                .getNote(copyPages.get(0).getNotesId()))
                .map(NoteMainEntity::getExtendFields)
                .orElse(StringUtils.emptyString()), copyPages.get(0).getNotesId());

        // Reported with the copied page count on every run that reaches the policy check,
        // whichever callback the policy later invokes.
        HiNoteReportManager.getInstance().report(355, "{\"operate\":%d, \"count\":%d}",
                1, copyPages.size());
    }

    private static void showExportFailedToast() {
        ToastUtils.showShortToastRes(AppGlobalContext.getApplication(),
                R.string.hinote_dialog_export_failed_title);
    }

    /**
     * Creates the custom folder and stops with an error log if that fails. It then stores the task
     * time on ExportLoadingProcessor again and starts the export on the snapshot pages.
     */
    private void exportToCustomFile(long taskTime, List<NotePageEntity> copyPages) {
        Logger.logInfoFormatted("NoteBatchExportDialog", "export to custom");
        if (!FileUtils.createDir(customPath)) {
            Logger.logError("NoteBatchExportDialog", "fail to export custom.");
            return;
        }
        ExportLoadingProcessor.getInstance().setTaskTime(taskTime);
        ExportManager exportManager = new ExportManager();
        exportManager.exportPageListToCustom(context, copyPages, customPath, taskTime);
    }

    /**
     * Static bridge that lets the anonymous policy callback reach the private requestPermission of
     * the given instance.
     */
    static void runWithPermission(NoteBatchExportDialog dialog, Runnable callback) {
        dialog.requestPermission(callback);
    }

    private void exportPictureWithPermission(long taskTime, Runnable callback) {
        requestPermission(() -> exportPicture(taskTime, callback));
    }

    private void exportPdfWithPermission(long taskTime, Runnable callback) {
        requestPermission(() -> exportPdf(taskTime, callback));
    }

    /**
     * Runs the callback at once when media permission is already granted. Otherwise the callback
     * is handed to PermissionUtil.requestPermission with the media permission set, and a pop
     * window about that permission is shown alongside the request.
     */
    private void requestPermission(Runnable positiveCallback) {
        Logger.logInfoFormatted("NoteBatchExportDialog", "handlePermission->SDK version is {0}",
                Build.VERSION.SDK_INT);
        if (!MediaPermissionUtils.isMediaPermissionGranted(context, true)) {
            PermissionUtil.requestPermission(context,
                    MediaPermissionUtils.getMediaPermission(true), positiveCallback);
            PermissonDialogProcessor.showPermissionPopWindow(context,
                    MediaPermissionUtils.getMediaPermission(true));
        } else {
            positiveCallback.run();
        }
    }

    /**
     * Returns the result of FileUtils.checkStorageLow for an estimate of 4194304 bytes (4 MiB) per
     * page, and onExportOptionSelected treats true as storage full. Null or empty pages give
     * false, so the export is not blocked here. For PDF (index 1) the estimate is capped at 1000
     * pages. For example, 1500 pages give 1000 × 4194304 = 4194304000 bytes for PDF but 6291456000
     * bytes for pictures. The long literal keeps the product from overflowing int.
     */
    private boolean hasEnoughSpace(int index) {
        if (notePages == null || CollectionUtils.isEmpty(notePages)) {
            Logger.logError("NoteBatchExportDialog", " notePages error, notePages is null.");
            return false;
        }
        long estimateSpace;
        if (index == 1 && notePages.size() > 1000) {
            estimateSpace = 1000L * 4194304L;
        } else {
            estimateSpace = notePages.size() * 4194304L;
        }
        return FileUtils.checkStorageLow(estimateSpace);
    }

    /**
     * Creates the picture folder and hands all notePages, in their current order, and the caller's
     * callback to ExportManager. The usage report is sent only once the directory exists.
     */
    private void exportPicture(long taskTime, Runnable callback) {
        Logger.logDebugFormatted("NoteBatchExportDialog", "export to picture");
        if (!FileUtils.createDir(picturePath)) {
            Logger.logError("NoteBatchExportDialog", "fail to export picture.");
            return;
        }
        ExportManager exportManager = new ExportManager();
        exportManager.batchExportPagesToImages(context, notePages, picturePath, taskTime, callback);
        HiNoteReportManager.getInstance().report(355, "{\"operate\":%d, \"count\":%d}",
                1, notePages.size());
    }

    /**
     * Same steps as exportPicture, but it writes into documentsPath through exportPageListToPdf.
     */
    private void exportPdf(long taskTime, Runnable callback) {
        Logger.logDebugFormatted("NoteBatchExportDialog", "export to pdf");
        if (!FileUtils.createDir(documentsPath)) {
            Logger.logError("NoteBatchExportDialog", "fail to export pdf.");
            return;
        }
        ExportManager exportManager = new ExportManager();
        exportManager.exportPageListToPdf(context, notePages, documentsPath, taskTime, callback);
        HiNoteReportManager.getInstance().report(355, "{\"operate\":%d, \"count\":%d}",
                1, notePages.size());
    }

    private void showMemoryFullToast() {
        ToastUtils.showShortToastRes(context, R.string.hinote_memory_full_Toast);
    }

    /**
     * Handles a menu choice, and the order of checks matters. An export that is already loading
     * blocks first, then the storage estimate is checked. The memory-full toast is posted to the
     * main looper so it shows on the UI thread. Only after both checks pass is a fresh task time
     * taken and stored on the shared processor.
     */
    private void onExportOptionSelected(Runnable callback, Context dialogContext, int index) {
        if (ExportLoadingProcessor.getInstance().isLoading()) {
            Logger.logWarnWithTag("NoteBatchExportDialog", "ShareDlg is loading");
            ToastUtils.showShortToastRes(AppGlobalContext.getApplication(),
                    R.string.hinote_export_loading);
            return;
        }
        if (hasEnoughSpace(index)) {
            new Handler(Looper.getMainLooper()).post(this::showMemoryFullToast);
            return;
        }

        long currentTaskTime = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(currentTaskTime);
        switch (index) {
            case 0:
                exportPictureWithPermission(currentTaskTime, callback);
                break;
            case 1:
                exportPdfWithPermission(currentTaskTime, callback);
                break;
            case 2:
                // The custom path does not take the callback. It runs right after exportToCustom
                // returns, without waiting for the policy, permission or export to finish.
                exportToCustom(currentTaskTime, notePages);
                callback.run();
                break;
            default:
                Logger.logWarnWithTag("NoteBatchExportDialog", "wrong index.");
        }
    }

    /**
     * 展示导出对话框
     */
    public void showExportDialog(Runnable callback) {
        // Item order defines the index that the ShareDlg listener receives: 0 is picture, 1 is PDF
        // and 2 is HiNote format.
        List<MenuData> list = new ArrayList<>();
        list.add(new MenuData(context.getString(R.string.hinote_export_as_picture), R.drawable.ic_picture_menu));
        // The Arabic locale uses the mirrored PDF icon.
        boolean languageAR = LanguageUtils.isArabic();
        list.add(new MenuData(context.getString(R.string.hinote_export_as_pdf_document),
                languageAR ? R.drawable.ic_pdf_menu_mirror : R.drawable.ic_pdf_menu));
        list.add(new MenuData(context.getString(R.string.hinote_export_as_hinote), R.drawable.ic_hinote_menu,
                3));
        new ShareDlg(context, list, false,
                (dialogContext, index) -> onExportOptionSelected(callback, dialogContext, index)).show();
    }

}
