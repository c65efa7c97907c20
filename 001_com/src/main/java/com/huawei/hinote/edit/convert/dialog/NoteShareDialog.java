/*
 * Offers sharing of one note page, a whole note or a list of notes as images, PDF, a
 * policy-checked custom PDF or plain text, depending on which constructor was used. showShareMenu
 * builds the menu and passes the tapped index to handleShareRequest. That method stops the request
 * while an export is loading, when the storage check fires or while an import runs. Otherwise the
 * request goes through shareWithKeyGuard to dispatchShare, which maps the index to one share
 * method. Each share method finds or creates its output folder, stamps a task time on the export
 * loading processor and hands the work to a new ExportManager.
 */
package com.huawei.hinote.edit.convert.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.hinote.cloud.shading.ShadingSaver;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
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
import com.huawei.hinote.edit.convert.manager.CustomPolicy;
import com.huawei.hinote.edit.convert.manager.ExportManager;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.utils.KeyGuardUtils;
import com.huawei.hinote.edit.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class NoteShareDialog {
    private static final String TAG = "NoteShareDialog";

    private static final String imageDir = File.separator + "share" + File.separator + "image";

    private static final String pdfDir = File.separator + "share" + File.separator + "pdf";

    /**
     * Holds the same path as pdfDir, so custom exports are written to the PDF share folder.
     */
    private static final String customDir = File.separator + "share" + File.separator + "pdf";

    private final Context context;

    /**
     * The two flags define the mode: page mode sets only fromPage, single-note mode sets only
     * fromNoteMain, and list mode sets neither. Every share method tests fromPage first, then
     * fromNoteMain, and treats anything else as the list case.
     */
    private final boolean fromNoteMain;

    private final boolean fromPage;

    /**
     * Only the entity that matches the mode is assigned; the other two stay null.
     */
    private NotePageEntity notePage;

    private NoteMainEntity noteMain;

    private List<NoteMainEntity> noteMainList;

    /**
     * Page mode: every share action works on this single page.
     */
    public NoteShareDialog(@NonNull Context context, @NonNull NotePageEntity page) {
        this.context = context;
        notePage = page;
        fromNoteMain = false;
        fromPage = true;
    }

    /**
     * Single-note mode: exports cover the whole note, and the storage estimate scales with its
     * page count.
     */
    public NoteShareDialog(@NonNull Context context, @NonNull NoteMainEntity note) {
        this.context = context;
        noteMain = note;
        fromPage = false;
        fromNoteMain = true;
    }

    /**
     * List mode: the menu offers image, PDF and, on e-ink screens, text; hasEnoughSpace returns
     * false, so storage never blocks a request.
     */
    public NoteShareDialog(@NonNull Context context, @NonNull List<NoteMainEntity> noteMains) {
        this.context = context;
        noteMainList = noteMains;
        fromPage = false;
        fromNoteMain = false;
    }

    /**
     * Maps a menu position to a share method. Positions follow the order built in showShareMenu: 0
     * image, 1 PDF, 2 the hinote item when a page or note is shared, then text.
     */
    private void dispatchShare(int requestCode) {
        // Without the hinote item, the txt item sits at index 2 of the menu
        if (ScreenUtils.isEInkMode() && !fromPage && !fromNoteMain && requestCode == 2) {
            // Example: an e-ink list menu is image, PDF, txt; tapping txt yields 2, which is
            // rewritten to 3 so shareTxt runs instead of shareCustom.
            requestCode = 3;
        }
        switch (requestCode) {
            case 0: {
                shareImage();
                break;
            }
            case 1: {
                sharePdf();
                break;
            }
            case 4: {
                shareDoc();
                break;
            }
            case 2: {
                shareCustom();
                break;
            }
            case 3: {
                shareTxt();
                break;
            }
            default: {
                Logger.logWarnWithTag(TAG, "wrong index.");
                break;
            }
        }
    }

    /**
     * Returns FileUtils.checkStorageLow for the bytes an export is estimated to need;
     * handleShareRequest shows the memory-full toast and stops when this is true. List mode
     * returns false without checking.
     */
    private boolean hasEnoughSpace() {
        if (!fromNoteMain && !fromPage) {
            return false;
        }
        // 4194304 bytes (4 MiB) per page; page mode uses this value as is, while note mode
        // multiplies it, e.g. a note with 5 pages asks for 20971520 bytes.
        long requireOfSpace = 4194304L;
        if (!fromPage) {
            long notePagesNum =
                NotePageDaoImpl.getInstance().queryPageCountsByNoteId(noteMain.getId());
            // A zero page count is logged and answered with false, so the request continues
            // without a storage check.
            if (notePagesNum == 0L) {
                Logger.logError(TAG, " get notePages error, notePagesNum is zero.");
                return false;
            }
            requireOfSpace = requireOfSpace * notePagesNum;
        }
        return FileUtils.checkStorageLow(requireOfSpace);
    }

    /**
     * Callback target for KeyGuardUtils.dismissKeyguard in shareWithKeyGuard; it only forwards to
     * dispatchShare.
     */
    private void dispatchShareDirect(int requestCode) {
        dispatchShare(requestCode);
    }

    private void showMemoryFullToast() {
        ToastUtils.showShortToastRes(context, R.string.hinote_memory_full_Toast);
    }

    /**
     * Selection callback for the share menu. Checks run in this order: an export still loading,
     * storage, a running import. Each blocked case shows a toast and drops the request.
     */
    private void handleShareRequest(Context context, int requestCode) {
        if (ExportLoadingProcessor.getInstance().isLoading()) {
            Logger.logWarnWithTag(TAG, "is loading");
            ToastUtils.showShortToastRes(AppGlobalContext.getApplication(),
                R.string.hinote_export_loading);
            return;
        }
        // Index 2 bypasses the storage check; this is the raw menu position, before dispatchShare
        // applies its e-ink remapping.
        if (requestCode != 2) {
            if (hasEnoughSpace()) {
                // The toast is posted to the main looper, so it is shown on the UI thread
                // whichever thread this callback runs on.
                new Handler(Looper.getMainLooper()).post(NoteShareDialog.this::showMemoryFullToast);
                return;
            }
        }
        if (ImportManager.getInstance().isImporting()) {
            Logger.logInfoFormatted(TAG, "share stop because isImportLoading");
            ToastUtils.showShortToastOnUi(AppGlobalContext.getApplication(),
                R.string.hinote_double_note_conflict_import);
            return;
        }
        shareWithKeyGuard(requestCode);
    }

    /**
     * Returns the cache directory path with fileDir appended, creating missing folders. It returns
     * null when mkdirs fails, and callers then stop on StringUtils.isEmpty.
     */
    private String createCacheDir(String fileDir) {
        String tempFileDir = context.getCacheDir() + fileDir;
        if (StringUtils.isEmpty(tempFileDir)) {
            return null;
        }
        File file = new File(tempFileDir);
        if (file.exists()) {
            return tempFileDir;
        } else if (file.mkdirs()) {
            return tempFileDir;
        } else {
            return null;
        }
    }

    /**
     * Outside e-ink mode, with an Activity context, the share waits until KeyGuardUtils dismisses
     * the keyguard and calls back. In every other case it dispatches at once.
     */
    private void shareWithKeyGuard(int requestCode) {
        if (!ScreenUtils.isEInkMode() && context instanceof Activity) {
            KeyGuardUtils.dismissKeyguard((Activity) context,
                () -> dispatchShareDirect(requestCode));
        } else {
            dispatchShare(requestCode);
        }
    }

    /**
     * The export runs only inside onSuccess, after CustomPolicy approves it. This path is reached
     * in page and single-note mode only: the menu adds index 2 just for those, and e-ink list mode
     * remaps 2 to txt.
     */
    private void shareCustom() {
        CustomPolicy customPolicy = new CustomPolicy(new CustomPolicy.PolicyResultCallback() {
            @Override
            public void onSuccess() {
                Logger.logInfoFormatted(TAG, "NoteExportDialog export to custom");
                String fileDir = createCacheDir(customDir);
                if (StringUtils.isEmpty(fileDir)) {
                    Logger.logWarnWithTag(TAG, "shareCustom fileDir illegal");
                    return;
                }
                // noteMain is null in page mode, so the page's shading is backed up instead,
                // before the export starts.
                if (noteMain != null) {
                    new ShadingSaver().backupNoteShading(noteMain);
                } else {
                    new ShadingSaver().backupPageShading(notePage);
                }

                // The same timestamp is stored in the loading processor and passed to the export
                // call.
                final long taskTime = System.currentTimeMillis();
                ExportLoadingProcessor.getInstance().setTaskTime(taskTime);

                ExportManager exportManager = new ExportManager();
                if (fromPage) {
                    exportManager.sharePageToPdf(context, notePage, fileDir, taskTime);
                } else if (fromNoteMain) {
                    exportManager.shareNotePdfFile(context, noteMain, fileDir, taskTime, null);
                } else {
                    exportManager.batchShareNotesToPdf(context, noteMainList, fileDir, taskTime);
                }
            }

            @Override
            public void onFailure(boolean isApp) {
                // Only failures flagged isApp produce a toast, which is run on the UI thread
                // through ThreadUtils.
                if (!isApp) {
                    return;
                }
                ThreadUtils.runOnUiThread(() -> ToastUtils.showShortToastRes(AppGlobalContext.getApplication(),
                        R.string.hinote_dialog_export_failed_title));
            }
        });
        // Page mode checks the policy against the parent note, looked up by the page's note id. A
        // missing note yields empty extend fields rather than null.
        if (fromPage && notePage != null) {
            NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance()
                .getNote(notePage.getNotesId());
            String noteMainEntityExtendFields = Optional.ofNullable(noteMainEntity)
                .map(NoteMainEntity::getExtendFields)
                .orElse(StringUtils.emptyString());
            customPolicy.checkExportPolicy(context, noteMainEntityExtendFields,
                notePage.getNotesId());
        } else if (!fromPage && noteMain != null) {
            customPolicy.checkExportPolicy(context, noteMain.getExtendFields(), noteMain.getId());
        }
    }

    /**
     * Doc export covers page and single-note mode; list mode only logs.
     */
    private void shareDoc() {
        final long taskTime = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(taskTime);
        ExportManager exportManager = new ExportManager();
        if (fromPage) {
            exportManager.sharePageToDoc(context, notePage, taskTime);
        } else if (fromNoteMain) {
            exportManager.shareNoteToDoc(context, noteMain, taskTime);
        } else {
            Logger.logInfo("doc share null");
        }
    }

    /**
     * Writes into the image share folder and stops with a warning when that folder cannot be
     * created. Page, note and list mode each use their own ExportManager call.
     */
    private void shareImage() {
        String fileDir = createCacheDir(imageDir);
        if (StringUtils.isEmpty(fileDir)) {
            Logger.logWarnWithTag(TAG, "shareImage fileDir illegal");
            return;
        }

        final long taskTime = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(taskTime);

        ExportManager exportManager = new ExportManager();
        if (fromPage) {
            exportManager.sharePageToImage(context, notePage, fileDir, taskTime);
        } else if (fromNoteMain) {
            exportManager.shareNoteImages(context, noteMain, fileDir, taskTime, null);
        } else {
            exportManager.batchShareNotesToImages(context, noteMainList, fileDir, taskTime);
        }
    }

    /**
     * Same flow as shareImage, but targets the PDF share folder and the PDF export calls.
     */
    private void sharePdf() {
        String fileDir = createCacheDir(pdfDir);
        if (StringUtils.isEmpty(fileDir)) {
            Logger.logWarnWithTag(TAG, "sharePdf fileDir illegal");
            return;
        }

        final long taskTime = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(taskTime);

        ExportManager exportManager = new ExportManager();
        if (fromPage) {
            exportManager.sharePageToPdfFile(context, notePage, fileDir, taskTime);
        } else if (fromNoteMain) {
            exportManager.exportNotePdfAndShare(context, noteMain, fileDir, taskTime, null);
        } else {
            exportManager.batchShareNotesToPdfAsFiles(context, noteMainList, fileDir, taskTime);
        }
    }

    /**
     * The text output path comes from ShareUtils; an empty Optional becomes the empty string,
     * which stops the share.
     */
    private void shareTxt() {
        String fileDir = ShareUtils.getShareTxtPath(context).orElse(StringUtils.emptyString());
        if (StringUtils.isEmpty(fileDir)) {
            Logger.logWarnWithTag(TAG, "shareTxt fileDir is null");
            return;
        }

        final long taskTime = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(taskTime);

        ExportManager exportManager = new ExportManager();
        if (fromPage) {
            exportManager.sharePageToTxt(context, notePage, fileDir, taskTime);
        } else if (fromNoteMain) {
            exportManager.shareNoteToTxtFile(context, noteMain, fileDir, taskTime);
        } else {
            exportManager.batchShareNotesToTxt(context, noteMainList, fileDir, taskTime);
        }
    }

    /**
     * Builds the menu in a fixed order whose positions are the request codes read by
     * dispatchShare, then shows it with handleShareRequest as the selection callback. Does nothing
     * if the hosting activity is finishing.
     */
    public void showShareMenu() {
        if (ActivityUtils.isActivityFinishing(context)) {
            Logger.logWarnWithTag(TAG, "activity is finish");
            return;
        }
        List<MenuData> menuItems = new ArrayList<>();

        // 添加图片分享
        menuItems.add(new MenuData(context.getString(R.string.hinote_share_as_picture),
            com.huawei.hinote.R.drawable.ic_picture_menu));
        // Arabic uses the mirrored PDF icon for right-to-left layout.
        int pdf = LanguageUtils.isArabic() ? com.huawei.hinote.R.drawable.ic_pdf_menu_mirror
            : com.huawei.hinote.R.drawable.ic_pdf_menu;
        menuItems.add(new MenuData(context.getString(R.string.hinote_share_as_pdf_document), pdf));
        // Page and single-note mode get the hinote item at index 2, which moves the e-ink txt item
        // to index 3.
        if (fromPage || fromNoteMain) {
            // 添加自定义分享
            menuItems.add(new MenuData(context.getString(R.string.hinote_share_as_hinote),
                com.huawei.hinote.R.drawable.ic_hinote_menu, 3));
        }
        // The txt item appears only on e-ink screens; in list mode it sits at index 2.
        if (ScreenUtils.isEInkMode()) {
            menuItems.add(new MenuData(context.getString(R.string.hinote_share_as_single_txt),
                    com.huawei.hinote.R.drawable.ic_public_file));
        }
        ShareDlg shareDlg = new ShareDlg(context,
            menuItems, true,
            this::handleShareRequest);

        shareDlg.show();
    }
}
