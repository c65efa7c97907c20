/*
 * Shares a set of note pages as images, as a PDF, or through the HiNote custom path, using a
 * ShareDlg menu and app-cache folders. showShareDialog first wraps the pages in an unsaved
 * NoteMainEntity that carries the stored note's title and id, and the selection handler receives
 * that entity with the chosen type. After the loading, storage and import checks, the keyguard is
 * dismissed when the context is an Activity. exportByType then dispatches on type: 0 is image, 1
 * is PDF and 2 is custom. Each branch takes a cache subfolder, stamps a new task time on
 * ExportLoadingProcessor and hands the entity to a new ExportManager, and the custom branch is
 * gated by CustomPolicy.
 */
package com.huawei.hinote.thumbnail.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.shading.ShadingSaver;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.resource.LanguageUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.widget.dialog.ShareDlg;
import com.huawei.hinote.common.widget.popmenu.MenuData;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.manager.CustomPolicy;
import com.huawei.hinote.edit.convert.manager.ExportManager;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.utils.KeyGuardUtils;
import com.huawei.hinote.edit.utils.NoteCreateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 批量导出分享
 *
 */
public class NoteBatchShareDialog {
    /**
     * Both subfolders are appended to context.getCacheDir() by createCacheDir, giving e.g.
     * <cache>/share/image and <cache>/share/pdf. The custom share reuses the pdf one.
     */
    private static final String imageSubDir = File.separator + "share" + File.separator + "image";

    private static final String pdfSubDir = File.separator + "share" + File.separator + "pdf";

    private final Context context;

    /**
     * The pages as passed in. shareToCustom backs up shading for these, while the export itself
     * uses the sorted copy held in the share entity.
     */
    private final List<NotePageEntity> notePages;

    public NoteBatchShareDialog(@NonNull Context context, @NonNull List<NotePageEntity> notePageEntities) {
        this.context = context;
        this.notePages = notePageEntities;
    }

    /**
     * Reports event 368 with the type before dispatching, so an unknown type is still reported
     * before the warning is logged.
     */
    private void exportByType(int type, NoteMainEntity noteMainEntity, Runnable callback) {
        HiNoteReportManager.getInstance().report(368, "{\"type\":%d}", type);
        switch (type) {
            case 0:
                shareAsImage(noteMainEntity, callback);
                break;
            case 1:
                shareAsPdf(noteMainEntity, callback);
                break;
            case 2:
                shareToCustom(noteMainEntity, callback);
                break;
            default:
                Logger.logWarnWithTag("NoteBatchShareDialog", "wrong index.");
        }
    }

    /**
     * Returns FileUtils.checkStorageLow for 4194304 bytes per page, e.g. 3 pages give 12582912
     * bytes, and the caller treats true as storage full. An entity without pages returns false, so
     * the share goes ahead.
     */
    private boolean hasEnoughStorage(NoteMainEntity noteMainEntity) {
        List<NotePageEntity> pages = noteMainEntity.getNotePages();
        if (CollectionUtils.isEmpty(pages)) {
            Logger.logWarnWithTag("NoteBatchShareDialog", "isStorageFull->notePages is null");
            return false;
        }
        return FileUtils.checkStorageLow(pages.size() * 4194304L);
    }

    private void showMemoryFullToast() {
        ToastUtils.showShortToastRes(context, R.string.hinote_memory_full_Toast);
    }

    private void exportAfterKeyguard(int type, NoteMainEntity noteMainEntity, Runnable callback) {
        exportByType(type, noteMainEntity, callback);
    }

    /**
     * Checks run in this order: an export already loading, then storage (skipped for type 2, the
     * custom share), then a running import. Each failing check shows a toast and stops, and the
     * share starts only when all pass.
     */
    private void onShareOptionSelected(NoteMainEntity noteMainEntity, Runnable callback, Context dialogContext, int type) {
        if (ExportLoadingProcessor.getInstance().isLoading()) {
            Logger.logWarnWithTag("NoteBatchShareDialog", "is loading");
            ToastUtils.showShortToastRes(AppGlobalContext.getApplication(),
                    R.string.hinote_export_loading);
            return;
        }
        if (type != 2 && hasEnoughStorage(noteMainEntity)) {
            new Handler(Looper.getMainLooper()).post(this::showMemoryFullToast);
            return;
        }
        if (ImportManager.getInstance().isImporting()) {
            Logger.logInfoFormatted("NoteBatchShareDialog",
                    "share stop because isImportLoading");
            ToastUtils.showShortToastOnUi(AppGlobalContext.getApplication(),
                    R.string.hinote_double_note_conflict_import);
            return;
        }
        // Unlock the keyguard first when shown from an activity
        if (context instanceof Activity) {
            KeyGuardUtils.dismissKeyguard((Activity) context,
                    () -> exportAfterKeyguard(type, noteMainEntity, callback));
        } else {
            exportByType(type, noteMainEntity, callback);
        }
    }

    /**
     * Returns the cache path, reusing the folder if it already exists, or returns null when mkdirs
     * fails. Callers treat null or empty as an illegal directory and stop with a warning.
     */
    private String createCacheDir(String dirName) {
        String dirDestPath = context.getCacheDir() + dirName;
        if (StringUtils.isEmpty(dirDestPath)) {
            return null;
        }
        File dirFile = new File(dirDestPath);
        if (dirFile.exists()) {
            return dirDestPath;
        }
        if (!dirFile.mkdirs()) {
            return null;
        }
        return dirDestPath;
    }

    /**
     * Asks CustomPolicy about the note's extend fields and id, and only onSuccess shares. That
     * branch writes into the pdf cache subfolder and backs up each page's shading with one
     * ShadingSaver. It then runs the same PDF-and-share call as shareAsPdf under a new task time.
     * On failure, a toast appears only when the policy reports the PDF case, posted to the UI
     * thread through ThreadUtils.
     */
    private void shareToCustom(NoteMainEntity noteMainEntity, Runnable callback) {
        CustomPolicy.PolicyResultCallback policyResultCallback = new CustomPolicy.PolicyResultCallback() {
            @Override
            public void onSuccess() {
                Logger.logInfoFormatted("NoteBatchShareDialog", "NoteExportDialog export to custom");
                String fileDir = createCacheDirFor(NoteBatchShareDialog.this, pdfSubDir);
                if (StringUtils.isEmpty(fileDir)) {
                    Logger.logWarnWithTag("NoteBatchShareDialog", "shareCustom fileDir illegal");
                    return;
                }
                ShadingSaver shadingSaver = new ShadingSaver();
                getNotePages(NoteBatchShareDialog.this).forEach(shadingSaver::backupPageShading);
                long currentTaskTime = System.currentTimeMillis();
                ExportLoadingProcessor.getInstance().setTaskTime(currentTaskTime);
                ExportManager exportManager = new ExportManager();
                exportManager.exportNotePdfAndShare(context, noteMainEntity, fileDir, currentTaskTime, callback);
            }

            @Override
            public void onFailure(boolean isPdf) {
                if (!isPdf) {
                    return;
                }
                ThreadUtils.runOnUiThread(NoteBatchShareDialog::showFailedToast);
            }
        };
        CustomPolicy customPolicy = new CustomPolicy(policyResultCallback);
        customPolicy.checkExportPolicy(context, noteMainEntity.getExtendFields(), noteMainEntity.getId());
    }

    private static void showFailedToast() {
        ToastUtils.showShortToastRes(AppGlobalContext.getApplication(),
                R.string.hinote_dialog_export_failed_title);
    }

    /**
     * Static bridges that let the anonymous policy callback reach the private page list and
     * createCacheDir.
     */
    static List<NotePageEntity> getNotePages(NoteBatchShareDialog dialog) {
        return dialog.notePages;
    }

    static String createCacheDirFor(NoteBatchShareDialog dialog, String subdir) {
        return dialog.createCacheDir(subdir);
    }

    /**
     * Stops with a warning if the image cache folder cannot be made. Otherwise a fresh task time
     * is stored on ExportLoadingProcessor, and the same value is passed to the ExportManager call.
     */
    private void shareAsImage(NoteMainEntity noteMainEntity, Runnable callback) {
        String fileDir = createCacheDir(imageSubDir);
        if (StringUtils.isEmpty(fileDir)) {
            Logger.logWarnWithTag("NoteBatchShareDialog", "shareImage fileDir illegal");
            return;
        }
        long currentTaskTime = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(currentTaskTime);
        ExportManager exportManager = new ExportManager();
        exportManager.shareNoteImages(context, noteMainEntity, fileDir, currentTaskTime, callback);
    }

    /**
     * Same steps as shareAsImage, using the pdf subfolder and exportNotePdfAndShare.
     */
    private void shareAsPdf(NoteMainEntity noteMainEntity, Runnable callback) {
        String fileDir = createCacheDir(pdfSubDir);
        if (StringUtils.isEmpty(fileDir)) {
            Logger.logWarnWithTag("NoteBatchShareDialog", "sharePdf fileDir illegal");
            return;
        }
        long currentTaskTime = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(currentTaskTime);
        ExportManager exportManager = new ExportManager();
        exportManager.exportNotePdfAndShare(context, noteMainEntity, fileDir, currentTaskTime, callback);
    }

    /**
     * Builds an unsaved default note that holds the pages sorted by page number. The list is
     * copied first, so notePages keeps its own order, and the category is cleared. The lookup id
     * comes from the first page, or from EditContext's current note when pages are empty. A stored
     * note found by that id lends its title and id; otherwise the values from createDefaultNote
     * stay.
     */
    private NoteMainEntity buildShareEntity(List<NotePageEntity> pages) {
        NoteMainEntity noteMainEntity = NoteCreateUtil.createDefaultNote();
        List<NotePageEntity> noteEntities = CollectionUtils.newEmptyArrayList();
        noteEntities.addAll(pages);
        noteMainEntity.setNotePages(noteEntities.stream()
                .sorted(Comparator.comparing(NotePageEntity::getPageNumber)).collect(Collectors.toList()));
        noteMainEntity.setCategoryId(null);
        String noteId = CollectionUtils.isEmpty(pages)
                ? EditContext.getInstance(context).getNoteId() : pages.get(0).getNotesId();
        NoteMainEntity oldNote = NotesMainDaoImpl.getInstance().getNote(noteId);
        if (oldNote != null) {
            noteMainEntity.setNoteTitle(oldNote.getNoteTitle());
            noteMainEntity.setId(oldNote.getId());
        }
        return noteMainEntity;
    }


    /**
     * 展示分享对话框
     */
    public void showShareDialog(Runnable callback) {
        // Shows nothing when the activity is finishing. Item order fixes the type: 0 is picture, 1
        // is PDF and 2 is HiNote format, and the Arabic locale gets the mirrored PDF icon.
        if (!ActivityUtils.isActivityFinishing(context)) {
            List<MenuData> list = new ArrayList<>();
            list.add(new MenuData(context.getString(R.string.hinote_share_as_picture), R.drawable.ic_picture_menu));
            boolean languageAR = LanguageUtils.isArabic();
            list.add(new MenuData(context.getString(R.string.hinote_share_as_pdf_document),
                    languageAR ? R.drawable.ic_pdf_menu_mirror : R.drawable.ic_pdf_menu));
            list.add(new MenuData(context.getString(R.string.hinote_share_as_hinote),
                    R.drawable.ic_hinote_menu, 3));
            // The share entity is built once when the menu opens, so the chosen option works on
            // that snapshot of the pages.
            NoteMainEntity noteMainEntity = buildShareEntity(notePages);
            new ShareDlg(context, list, true, (dialogContext, type) -> onShareOptionSelected(noteMainEntity, callback, dialogContext, type)).show();
        } else {
            Logger.logWarnWithTag("NoteBatchShareDialog", "activity is finish");
        }
    }
}
