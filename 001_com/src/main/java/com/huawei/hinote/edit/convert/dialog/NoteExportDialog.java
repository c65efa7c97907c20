/*
 * Shows a share menu of export formats for a single note, a single page or a list of notes, and
 * routes the chosen entry to an export routine. The constructor used decides which target field is
 * set and fixes the isPageMode and isMainMode flags; list mode is when both are false.
 * showExportMenu builds the menu, onShareItemSelected checks for an export already running and for
 * free storage, handleSelection blocks during an import and maps the menu position to a format,
 * and each format goes through runWithPermissionCheck before ExportManager writes files. Every
 * export stamps one timestamp in ExportLoadingProcessor and passes the same value to
 * ExportManager.
 */
package com.huawei.hinote.edit.convert.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.hinote.cloud.shading.ShadingSaver;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.permission.MediaPermissionUtils;
import com.huawei.hinote.common.utils.resource.LanguageUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.widget.dialog.ShareDlg;
import com.huawei.hinote.common.widget.popmenu.MenuData;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.loading.PermissonDialogProcessor;
import com.huawei.hinote.edit.convert.manager.CustomPolicy;
import com.huawei.hinote.edit.convert.manager.ExportManager;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.convert.util.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 笔记导出弹窗
 */
public class NoteExportDialog {
    /**
     * Resolved once when the class loads; the txt, doc and pdf exports share it as their output
     * folder.
     */
    private static final String documentsDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath();
    private static final String picturesDir = "sdcard" + File.separator + "Pictures" + File.separator + "hinote";
    /**
     * Custom-format output goes to a hinote/custom subfolder of the public documents directory,
     * which is created on demand before each custom export.
     */
    private static final String customDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOCUMENTS).getPath() + File.separator + "hinote"+ File.separator + "custom";
    private final Context context;
    /**
     * The two flags are never both true: main mode exports noteMain, page mode exports pageEntity,
     * and both false means noteList is exported.
     */
    private final boolean isPageMode;
    private final boolean isMainMode;
    private NoteMainEntity noteMain;
    private List<NoteMainEntity> noteList;
    private NotePageEntity pageEntity;

    /**
     * 构造
     *
     * @param context context
     * @param entity  笔记
     */
    public NoteExportDialog(@NonNull Context context, @NonNull NoteMainEntity entity) {
        this.context = context;
        this.noteMain = entity;
        this.isPageMode = false;
        this.isMainMode = true;
    }

    /**
     * Page-mode constructor; noteMain and noteList stay null, so later code must branch on
     * isPageMode before touching them.
     */
    public NoteExportDialog(@NonNull Context context, @NonNull NotePageEntity entity) {
        this.context = context;
        this.pageEntity = entity;
        this.isPageMode = true;
        this.isMainMode = false;
    }

    /**
     * 多选导出，构造
     *
     * @param context   context
     * @param entityNum NoteMainEntities
     */
    public NoteExportDialog(@NonNull Context context, @NonNull List<NoteMainEntity> entityNum) {
        this.context = context;
        this.noteList = entityNum;
        this.isPageMode = false;
        this.isMainMode = false;
    }


    /**
     * 导出面板
     */
    public void showExportMenu() {
        // Skips showing the dialog when the host activity is finishing, since the share dialog
        // needs a live window.
        if (ActivityUtils.isActivityFinishing(context)) {
            Logger.logWarnWithTag("NoteExportDialog", "activity is finish");
            return;
        }

        // Menu order fixes the positions handleSelection expects: 0 picture, 1 pdf, 2 hinote
        // (single target only), 3 txt and 4 doc. In list mode the hinote entry is absent, so txt
        // shifts to position 2.
        List<MenuData> menus = new ArrayList<>();
        menus.add(new MenuData(context.getString(R.string.hinote_export_as_picture),
            com.huawei.hinote.R.drawable.ic_picture_menu));
        menus.add(new MenuData(context.getString(R.string.hinote_export_as_pdf_document),
            LanguageUtils.isArabic() ? com.huawei.hinote.R.drawable.ic_pdf_menu_mirror
                : com.huawei.hinote.R.drawable.ic_pdf_menu));
        if (!isListMode()) {
            menus.add(new MenuData(context.getString(R.string.hinote_export_as_hinote),
                com.huawei.hinote.R.drawable.ic_hinote_menu, 3));
        }
        // The txt entry and the optional doc entry are added only in e-ink mode.
        if (ScreenUtils.isEInkMode()) {
            menus.add(new MenuData(context.getString(R.string.hinote_export_as_txt_document),
                com.huawei.hinote.R.drawable.ic_public_file));
            // Doc export is offered only when a specific package is enabled on the device and the
            // target is a single note or page, never a list.
            if (AppCommonUtils.isPackageEnabled(AppGlobalContext.getApplication(), "cn.wps.moffice_eng")
                && (isPageMode || isMainMode)) {
                menus.add(new MenuData(context.getString(R.string.hinote_export_as_doc_document),
                    com.huawei.hinote.R.drawable.ic_public_file));
            }
        }
        new ShareDlg(context, menus, false, this::onShareItemSelected).show();
    }

    /**
     * Runs when a menu entry is picked. An export already in progress wins first and only shows a
     * toast.
     */
    private void onShareItemSelected(Context dialog, int position) {
        if (ExportLoadingProcessor.getInstance().isLoading()) {
            Logger.logWarnWithTag("NoteExportDialog", "ShareDlg is loading");
            ToastUtils.showShortToastRes(AppGlobalContext.getApplication(), R.string.hinote_export_loading);
        } else if (position == 2 || !(isOverSizeLimit())) {
            handleSelection(position);
        } else {
            // The toast is posted to the main looper because this callback is not assumed to run
            // on the UI thread.
            new Handler(Looper.getMainLooper()).post(this::showMemoryFullToast);
        }
    }

    /**
     * Estimates the space an export needs as 4 MiB per page and asks FileUtils whether storage is
     * short of that amount. For example, a note with 5 pages checks 5 × 4,194,304 = 20,971,520
     * bytes. A single page checks 4 MiB, and list mode is never refused.
     */
    private boolean isOverSizeLimit() {
        if (isListMode()) {
            return false;
        }
        final long imageSizeLimit = 4 * 1024 * 1024; // 4M
        if (!isPageMode) {
            long pageCounts = NotePageDaoImpl.getInstance().queryPageCountsByNoteId(noteMain.getId());
            return FileUtils.checkStorageLow(pageCounts * imageSizeLimit);
        } else {
            return FileUtils.checkStorageLow(imageSizeLimit);
        }
    }

    private void showMemoryFullToast() {
        ToastUtils.showShortToastRes(context, R.string.hinote_memory_full_Toast);
    }

    /**
     * Refuses any export while an import is running, so the two operations never overlap.
     */
    private void handleSelection(int position) {
        if (ImportManager.getInstance().isImporting()) {
            Logger.logInfoFormatted("NoteExportDialog", "handleForSelect stop because isImportLoading");
            ToastUtils.showShortToastOnUi(AppGlobalContext.getApplication(),
                    R.string.hinote_double_note_conflict_import);
            return;
        }
        // 多选导出时没有hinote选项，第三项为txt
        if (ScreenUtils.isEInkMode() && !isPageMode && !isMainMode && position == 2) {
            position = 3;
        }
        // The case order differs from the menu order, but each case value matches the position
        // built in showExportMenu. Any other value is only logged.
        switch (position) {
            case 0:
                handleExportPicture();
                break;
            case 4:
                handleExportDoc();
                break;
            case 3:
                handleExportTxt();
                break;
            case 2:
                exportToCustom();
                break;
            case 1:
                handleExportPdf();
                break;
            default:
                Logger.logWarnWithTag("NoteExportDialog", "wrong index.");
                break;
        }
    }

    private boolean isListMode() {
        return !isMainMode && !isPageMode;
    }

    private void handleExportPdf() {
        runWithPermissionCheck(this::exportToPdf);
    }

    private void handleExportPicture() {
        runWithPermissionCheck(this::exportToPicture);
    }

    private void handleExportDoc() {
        runWithPermissionCheck(this::exportToDoc);
    }

    private void handleExportTxt() {
        runWithPermissionCheck(this::exportToTxt);
    }

    /**
     * Builds a policy callback first, then asks CustomPolicy whether this note may be exported;
     * the actual export runs only from onSuccess.
     */
    private void exportToCustom() {
        CustomPolicy customPolicy = new CustomPolicy(new CustomPolicy.PolicyResultCallback() {
            @Override
            public void onSuccess() {
                // Even after the policy passes, the export still waits for the media permission
                // check.
                runWithPermissionCheck(() -> performCustomExport());
            }

            private void performCustomExport() {
                Logger.logInfoFormatted("NoteExportDialog", "NoteExportDialog export to custom");
                if (!FileUtils.createDir(customDir)) {
                    Logger.logError("NoteExportDialog", "fail to export custom.");
                    return;
                }
                // Backs up shading for the note when noteMain is set, otherwise for the page,
                // before the export files are written.
                if (noteMain != null) {
                    new ShadingSaver().backupNoteShading(noteMain);
                } else {
                    new ShadingSaver().backupPageShading(pageEntity);
                }
                // The same timestamp is stored as the loading task time and handed to the export
                // call, linking the loading state to this task.
                long time = System.currentTimeMillis();
                ExportLoadingProcessor.getInstance().setTaskTime(time);
                ExportManager exportManager = new ExportManager();
                if (isPageMode) {
                    exportManager.exportPageToCustom(context, pageEntity, customDir, time);
                } else if (isMainMode) {
                    exportManager.exportNoteToCustom(context, noteMain, customDir, time);
                } else {
                    exportManager.batchExportNotesToCustom(context, noteList, customDir, time);
                }
            }

            @Override
            public void onFailure(boolean ret) {
                // A failure toast is shown only when the flag is true; a false result ends
                // silently.
                if (ret) {
                    ThreadUtils.runOnUiThread(() -> showExportFailedToast());
                }
            }

            private static void showExportFailedToast() {
                ToastUtils.showShortToastRes(AppGlobalContext.getApplication(),
                    R.string.hinote_dialog_export_failed_title);
            }
        });
        // For a page, the policy needs the owning note's extend fields. If that note is not found,
        // an empty string is passed instead. In list mode neither branch runs, so no policy check
        // or export happens.
        if (isPageMode && pageEntity != null) {
            customPolicy.checkExportPolicy(context,
                    Optional.ofNullable(
                        NotesMainDaoImpl.getInstance().getNote(pageEntity.getNotesId()))
                            .map(NoteMainEntity::getExtendFields)
                            .orElse(StringUtils.emptyString()),
                    pageEntity.getNotesId());
        } else if (!isPageMode && noteMain != null) {
            customPolicy.checkExportPolicy(context, noteMain.getExtendFields(), noteMain.getId());
        }
    }

    /**
     * 判断是否需要动态权限，导出
     *
     * @param ioTask 导出接口
     */
    private void runWithPermissionCheck(Runnable ioTask) {
        Logger.logInfoFormatted("NoteExportDialog", "handlePermission->SDK version is {0}", Build.VERSION.SDK_INT);
        if (!MediaPermissionUtils.isMediaPermissionGranted(context, true)) {
            PermissionUtil.requestPermission(context, MediaPermissionUtils.getMediaPermission(true), ioTask);
            PermissonDialogProcessor.showPermissionPopWindow(context,
                MediaPermissionUtils.getMediaPermission(true));
        } else {
            ioTask.run();
        }
    }

    private void exportToDoc() {
        Logger.logDebugFormatted("NoteExportDialog", "export to doc.");
        // The export stops with only an error log if the output directory cannot be created. The
        // txt, picture and pdf exports follow the same rule.
        if (!FileUtils.createDir(documentsDir)) {
            Logger.logError("NoteExportDialog", "fail to export doc.");
            return;
        }
        long time = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(time);
        ExportManager exportManager = new ExportManager();
        // Doc export has no batch path; in list mode it only logs. The menu never offers doc for
        // lists.
        if (isPageMode) {
            exportManager.exportPageToDoc(context, pageEntity, time);
        } else if (isMainMode) {
            exportManager.exportNoteToDoc(context, noteMain, time);
        } else {
            Logger.logInfo("exportToDoc null");
        }
    }

    private void exportToTxt() {
        Logger.logDebugFormatted("NoteExportDialog", "export to txt.");
        if (!FileUtils.createDir(documentsDir)) {
            Logger.logError("NoteExportDialog", "fail to export txt.");
            return;
        }
        long time = System.currentTimeMillis();
        ExportManager exportManager = new ExportManager();
        ExportLoadingProcessor.getInstance().setTaskTime(time);
        if (isPageMode) {
            exportManager.exportPageToTxt(context, pageEntity, documentsDir, time);
        } else if (isMainMode) {
            exportManager.exportNoteToTxt(context, noteMain, documentsDir, time);
        } else {
            // Lists are exported through the batch method into the same documents directory as
            // single notes.
            exportManager.batchExportNotesToTxt(context, noteList, documentsDir, time);
        }
    }

    private void exportToPicture() {
        Logger.logDebugFormatted("NoteExportDialog", "export to picture");
        // Pictures use their own relative hinote folder under Pictures, unlike the other formats.
        if (!FileUtils.createDir(picturesDir)) {
            Logger.logError("NoteExportDialog", "fail to export picture.");
            return;
        }
        long time = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(time);
        ExportManager exportManager = new ExportManager();
        if (isPageMode) {
            exportManager.exportPageToImage(context, pageEntity, picturesDir, time);
        } else if (isMainMode) {
            exportManager.exportNoteToImages(context, noteMain, picturesDir, time);
        } else {
            // Picture, pdf and txt each have single-page, whole-note and batch variants chosen by
            // the same mode flags.
            exportManager.batchExportNotesToImages(context, noteList, picturesDir, time);
        }
    }

    private void exportToPdf() {
        Logger.logDebugFormatted("NoteExportDialog", "export to pdf");
        if (!FileUtils.createDir(documentsDir)) {
            Logger.logError("NoteExportDialog", "fail to export pdf.");
            return;
        }
        long time = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(time);
        ExportManager exportManager = new ExportManager();
        if (isPageMode) {
            exportManager.exportPageToPdf(context, pageEntity, documentsDir, time);
        } else if (isMainMode) {
            exportManager.exportNoteToPdf(context, noteMain, documentsDir, time);
        } else {
            exportManager.batchExportNotesToPdf(context, noteList, documentsDir, time);
        }
    }
}
