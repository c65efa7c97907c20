/*
 * Starts every note, page and audio export or share task and turns each result into the next
 * user-facing step. Each public entry method checks its inputs, sometimes enforces a count limit,
 * collects note ids and builds an ExportParam through createExportParam. It then hands
 * ExportLoadingProcessor.doInLoading three pieces: a supplier that calls ExportProcessor to write
 * the files, a consumer that handles the produced Uri or Uris, and an optional failure Runnable.
 * Consumers then show a toast, open the file manager, open a share or print sheet, or start
 * WpsDomUtils.startConvertActivity. Batch flows also post ExitBatchManageMsg on EventBus.
 */
package com.huawei.hinote.edit.convert.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.common.message.ExitBatchManageMsg;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.export.ExportProcessor;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.model.ExportParam;
import com.huawei.hinote.edit.convert.model.ExportResult;
import com.huawei.hinote.edit.convert.util.HwPrintUtil;
import com.huawei.hinote.edit.convert.util.HwShareUtil;
import com.huawei.hinote.edit.convert.util.WpsDomUtils;
import com.huawei.hinote.edit.presenter.model.AudioMeta;
import com.huawei.hinote.edit.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * The only instance state is the shared ExportLoadingProcessor reference, so instances hold no
 * per-task data. Everything a task needs travels in the lambdas and the ExportParam built for that
 * call.
 */
public class ExportManager {

    private static final String TAG = "ExportManager";

    /**
     * Package targeted by startFileManagerActivity when the system-reported API level is at least
     * EMUI_API_LEVEL_25.
     */
    private static final String FILEMANAGER_PACKAGE_NAME = "com.huawei.filemanager";

    /**
     * Fallback package used when the API level is below 25, including when the property is missing
     * and getEmuiApiLevel returns 0.
     */
    private static final String FILEMANAGER_PACKAGE_NAME_OLD_EMUI = "com.huawei.hidisk";

    /**
     * Public Documents directory, resolved once when the class loads; PDF export success handlers
     * open the file manager here instead of the caller's fileDir.
     */
    private static final String documentsDir =
        Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOCUMENTS).getPath();

    /**
     * Public Music directory, opened by onAudioExported after an audio export regardless of the
     * fileDir that was passed in.
     */
    private static final String musicDir =
        Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MUSIC).getPath();

    /**
     * Relative path under the Pictures directory; image export handlers open it in the file
     * manager only on large-screen devices.
     */
    private static final String picturesDir =
        "sdcard" + File.separator + Environment.DIRECTORY_PICTURES +
            File.separator + "hinote";

    /**
     * Appended to Context.getCacheDir(); both getShareImageCacheDir and ensureShareDirectory build
     * image share paths from it.
     */
    private static final String share_image_sub_dir =
        File.separator + "share" + File.separator + "image";

    /**
     * Appended to the cache dir by ensureShareDirectory for the PDF share flows.
     */
    private static final String share_pdf_sub_dir =
        File.separator + "share" + File.separator + "pdf";

    /**
     * Threshold compared in startFileManagerActivity: values of 25 or higher select the newer file
     * manager package.
     */
    private static final int EMUI_API_LEVEL_25 = 25;

    /**
     * Export type codes stored through ExportParam.setExportType: file-manager saves, shares to
     * other apps, and printing.
     */
    private static final int EXPORT_TYPE_FILE_MANAGER = 1;
    private static final int EXPORT_TYPE_SHARE = 2;
    private static final int EXPORT_TYPE_PRINT = 3;
    /**
     * One process-wide loading processor. It runs every task here and is also read directly
     * through getInstance() for the isLoading and setTaskTime calls.
     */
    private final ExportLoadingProcessor loadingProcessor = ExportLoadingProcessor.getInstance();

    /**
     * 将多个手记导出到本手机其他文件夹
     */
    public void batchExportNotesToCustom(Context context, List<NoteMainEntity> notes, String fileDir, long taskTime) {
        // Returns before any ExportParam is built, so no loading state is touched for a null
        // context or an empty list.
        if (context == null || CollectionUtils.isEmpty(notes)) {
            Logger.logError(TAG, "batchExportNoteToCustom failed, params is null");
            return;
        }

        // Null entries are left out of fileIds but stay in notes, which is handed unchanged to the
        // processor. Example: [A, null, B] gives fileIds [A, B].
        List<String> fileIds = new ArrayList<>();
        for (NoteMainEntity note : notes) {
            if (note != null) {
                fileIds.add(note.getId());
            }
        }
        // Multi-note batch settings: not image output, object-type code 2, file-manager type.
        // Compression is switched on for this custom export and for the custom share below.
        ExportParam param = createExportParam(false, 2, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        param.setCompressed(true);
        // The supplier produces the Uris, and the consumer receives that list together with the
        // fileDir this call was given. A failure toast is the only failure handling.
        Supplier<List<Uri>> supplier = () -> processNotesToCustom(context, notes, fileDir, param);
        Consumer<List<Uri>> consumer = (uris -> onBatchExportFinished(context, fileDir, uris));
        Runnable handleFailure = () -> ToastUtils.showShortText(context, context.getString(R.string.hinote_dialog_export_failed_title));
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    private void onBatchExportFinished(Context context, String fileDir, List<Uri> uris) {
        // Posted before the empty check, so the list screen leaves batch mode even when no file
        // was produced.
        EventBus.getDefault().post(new ExitBatchManageMsg(NoteListFunctionEnum.BATCH_FUNC_EXPORT));
        // A null or empty Uri list ends the flow without any toast or file manager launch.
        if (CollectionUtils.isEmpty(uris)) {
            Logger.logError(TAG, "uris is empty.");
            return;
        }
        startFileManagerActivity(context, fileDir);
    }

    /**
     * 将多个手记页以图片的形式保存到相册
     */
    public void batchExportPagesToImages(Context context, List<NotePageEntity> pages, String fileDir, long taskTime,
                                         Runnable handleShare) {
        if (context == null || CollectionUtils.isEmpty(pages)) {
            Logger.logError(TAG, "parameters is null");
            return;
        }
        // Sorts the caller's list in place by page number. Both the image export and fileIds
        // therefore follow page order: pages numbered 3, 1, 2 become 1, 2, 3.
        pages.sort(Comparator.comparingInt(NotePageEntity::getPageNumber));
        List<String> fileIds = new ArrayList<>();
        for (NotePageEntity pageEntity : pages) {
            if (pageEntity != null) {
                // Each page adds its parent note id, so several pages of one note produce repeated
                // ids. Three pages of note N give [N, N, N].
                fileIds.add(pageEntity.getNotesId());
            }
        }
        ExportParam param = createExportParam(true, 2, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        Supplier<List<Uri>> supplier = () -> processPageListForExport(context, pages, fileDir, param);
        // The Uri list is ignored here; success runs handleShare and then picks a toast or the
        // file manager by screen size.
        Consumer<List<Uri>> consumer = (uris -> onPageListImagesExported(context, handleShare));
        // handleShare runs on failure too, so the caller's follow-up happens whether the export
        // succeeds or fails.
        Runnable handleFailure = () -> onImageExportFailed(context, handleShare);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将多个手记以图片的形式保存到相册
     */
    public void batchExportNotesToImages(Context context, List<NoteMainEntity> notes, String fileDir, long taskTime) {
        if (context == null || CollectionUtils.isEmpty(notes)) {
            Logger.logError(TAG, "batchShareToPdf failed,params is null");
            return;
        }
        List<String> fileIds = new ArrayList<>();
        for (NoteMainEntity note : notes) {
            if (note != null) {
                fileIds.add(note.getId());
            }
        }
        // Image export turns on the merged flag (first argument true) and keeps object-type code 2
        // for multi-note batches.
        ExportParam param = createExportParam(true, 2, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        // The Uris produced here go to onBatchImagesExported, which exits batch mode before it
        // checks them.
        Supplier<List<Uri>> supplier = () -> processNotesToImages(context, notes, fileDir, param);
        Consumer<List<Uri>> consumer = (uris -> onBatchImagesExported(context, uris));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_image_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将多个手记转成pdf文件并保存在本手机其他文件夹
     */
    public void batchExportNotesToPdf(Context context, List<NoteMainEntity> notes, String fileDir, long taskTime) {
        if (context == null || CollectionUtils.isEmpty(notes)) {
            Logger.logError(TAG, "batchShareToPdf failed,params is null");
            return;
        }
        List<String> fileIds = new ArrayList<>();
        for (NoteMainEntity note : notes) {
            if (note != null) {
                fileIds.add(note.getId());
            }
        }
        // Batch PDF export: merged flag off, object-type code 2, file-manager type. Unlike the
        // custom export, compression is not set.
        ExportParam param = createExportParam(false, 2, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        Supplier<List<Uri>> supplier = () -> processNotesToPdf(context, notes, fileDir, param);
        // On success the file manager opens documentsDir, not the fileDir passed to this method.
        Consumer<List<Uri>> consumer = (uris -> onBatchPdfExported(context, uris));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_pdf_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将多个手记转成txt文件并保存在本手机其他文件夹
     */
    public void batchExportNotesToTxt(Context context, List<NoteMainEntity> notes, String fileDir, long taskTime) {
        // Unlike the other batch exports, an empty fileDir is rejected too, because the success
        // handler opens the file manager at fileDir.
        if (context == null || CollectionUtils.isEmpty(notes) || StringUtils.isEmpty(fileDir)) {
            Logger.logError(TAG, "batchExportToTxtS failed,params is null");
            return;
        }
        List<String> fileIds = new ArrayList<>();
        for (NoteMainEntity note : notes) {
            if (note != null) {
                fileIds.add(note.getId());
            }
        }
        ExportParam param = createExportParam(false, 2, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        Supplier<List<Uri>> supplier = () -> processNotesToTxt(context, notes, fileDir, param);
        // fileDir is captured for the consumer so the file manager opens the same folder the text
        // files were written to.
        Consumer<List<Uri>> consumer = (uris -> onBatchTxtExported(context, fileDir, uris));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_txt_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将手记以图片的形式到打印界面
     */
    public void printNoteToImages(Context context, NoteMainEntity note) {
        // Refuses to start while another task is loading. The toast uses the application context,
        // so it shows even when the given context is unusable.
        if (ExportLoadingProcessor.getInstance().isLoading()) {
            Logger.logWarnWithTag(TAG, "ShareDlg is loading");
            ToastUtils.showShortToastRes(AppGlobalContext.getApplication(), R.string.hinote_export_loading);
            return;
        }
        // This method creates its own task time and records it in the loading processor before
        // building the param, so both share one value.
        long taskTime = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(taskTime);
        // The task time is recorded even when validation fails right after it.
        if (checkNoteParams(context, note)) {
            return;
        }
        String noteId = note.getId();
        // Stops on a null or empty id and on the literal text "null", since the id is used as a
        // database key below.
        if (StringUtils.isNullOrLiteralNull(noteId)) {
            return;
        }

        // Counts pages in the database rather than the loaded entity. Example: a count of 501
        // fails the > 500 test and shows the limit toast; 500 proceeds.
        long moreThanSeparatePagesCount = NotePageDaoImpl.getInstance().queryPageCountsByNoteId(noteId);
        if ((int) moreThanSeparatePagesCount > 500) {
            ToastUtils.showShortText(context, context.getString(R.string.hinote_batch_print_fail_reason, 500));
            return;
        }
        List<String> noteIds = new ArrayList<>();
        noteIds.add(note.getId());
        // Printing uses image output (merged true), object-type code 1 for a single note and
        // EXPORT_TYPE_PRINT.
        ExportParam param = createExportParam(true, 1, EXPORT_TYPE_PRINT, taskTime, noteIds);
        // Builds the cache image path without creating the directory, unlike ensureShareDirectory.
        String fileDir = getShareImageCacheDir(context);
        Supplier<List<Uri>> supplier = () -> processNoteToImagesForPrint(context, note, fileDir, param);
        Consumer<List<Uri>> consumer = (uris -> printImages(context, uris));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_image_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 分享多个手记到其他应用界面
     */
    public void batchShareNotesToPdf(Context context, List<NoteMainEntity> notes, String fileDir, long taskTime) {
        if (context == null || CollectionUtils.isEmpty(notes)) {
            Logger.logError(TAG, "batchShareToPdf failed,params is null");
            return;
        }
        // Sharing as a compressed custom file is limited to 100 notes. 101 selected notes show the
        // limit toast and nothing is exported.
        if (notes.size() > 100) {
            ToastUtils.showShortText(context, context.getString(R.string.hinote_batch_share_pdf_fail_reason,
                100));
            return;
        }
        List<String> fileIds = new ArrayList<>();
        for (NoteMainEntity note : notes) {
            if (note != null) {
                fileIds.add(note.getId());
            }
        }
        // Same param shape and processor call as batchExportNotesToCustom, but tagged as a share,
        // so the result goes to a share sheet instead of the file manager.
        ExportParam param = createExportParam(false, 2, EXPORT_TYPE_SHARE, taskTime, fileIds);
        param.setCompressed(true);
        Supplier<List<Uri>> supplier = () -> processNotesToCustom(context, notes, fileDir, param);
        Consumer<List<Uri>> consumer = (uris -> onBatchPdfShared(context, uris));
        Runnable handleFailure = () -> ToastUtils.showShortText(context, context.getString(R.string.hinote_dialog_export_failed_title));
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 以音频文件形式分享到其它应用
     */
    public void shareAudios(Context context, List<AudioMeta> audios, String fileDir, long taskTime) {
        if (context == null || audios == null) {
            Logger.logError(TAG, "audioMeta failed, params is null");
            return;
        }
        // Audio has no note ids, so the output name list is empty. Object-type code 0 is used and
        // the encrypted flag is set before the export runs.
        ExportParam param = createExportParam(false, 0, EXPORT_TYPE_SHARE, taskTime, new ArrayList<>());
        param.setEncrypted(true);
        Supplier<List<Uri>> supplier = () -> processAudioForShare(context, audios, fileDir, param);
        Consumer<List<Uri>> consumer = (uris -> shareAudioFiles(context, uris));
        // No failure Runnable is passed, so this class shows no failure toast for audio sharing.
        loadingProcessor.doInLoading(context, supplier, consumer, null, param);
    }

    /**
     * 将多个手记以图片的形式分享到其它应用
     */
    public void batchShareNotesToImages(Context context, List<NoteMainEntity> notes, String fileDir, long taskTime) {
        if (context == null || CollectionUtils.isEmpty(notes)) {
            Logger.logError(TAG, "batchShareToImages failed,params is null");
            return;
        }
        // 从数据库中获取所有note的page数量总和
        Set<String> noteSet = notes.stream().map(NoteMainEntity::getId).collect(Collectors.toSet());
        long moreThanSeparatePagesCount = NotePageDaoImpl.getInstance().queryPageCountsInNoteIds(noteSet);
        // The limit is on total pages across all selected notes. Example: three notes of 250 pages
        // each give 750, which exceeds 600 and stops the share.
        if ((int) moreThanSeparatePagesCount > 600) {
            ToastUtils.showShortText(context, context.getString(R.string.hinote_batch_share_images_fail_reason,
                600));
            return;
        }

        List<String> fileIds = new ArrayList<>();
        for (NoteMainEntity note : notes) {
            if (note != null) {
                fileIds.add(note.getId());
            }
        }
        // Image share: merged true, object-type code 2 for several notes, share type.
        ExportParam param = createExportParam(true, 2, EXPORT_TYPE_SHARE, taskTime, fileIds);
        Supplier<List<Uri>> supplier = () -> processNotesForShareImages(context, notes, fileDir, param);
        Consumer<List<Uri>> consumer = (uris -> onBatchImagesShared(context, uris));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_image_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将一个手记页分享到其他应用界面
     */
    public void sharePageToPdf(Context context, NotePageEntity page, String fileDir, long taskTime) {
        if (context == null || page == null) {
            Logger.logError(TAG, "sharePageToPdf failed, params is null");
            return;
        }

        List<String> fileIds = new ArrayList<>();
        fileIds.add(page.getNotesId());
        // Single-page share settings: not image output, object-type code 0, share type, with
        // compression.
        ExportParam param = createExportParam(false, 0, EXPORT_TYPE_SHARE, taskTime, fileIds);
        param.setCompressed(true);
        Supplier<Uri> supplier = () -> convertPageForSharePdf(context, page, fileDir, param);
        // Both the success and failure handlers release the owning note's cache entry, so it is
        // freed whichever way the export ends.
        Consumer<Uri> consumer = (uri -> shareSinglePageFile(page, context, uri));
        Runnable handleFailure = () -> onSharePageFailed(page, context);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将多个手记转成pdf文件并分享到其他应用界面
     */
    public void batchShareNotesToPdfAsFiles(Context context, List<NoteMainEntity> notes,
            String fileDir, long taskTime) {
        if (context == null || CollectionUtils.isEmpty(notes)) {
            Logger.logError(TAG, "batchShareToPdf failed,params is null");
            return;
        }
        // Same 100-note limit as batchShareNotesToPdf, checked before any id collection or export
        // work.
        if (notes.size() > 100) {
            ToastUtils.showShortText(context, context.getString(R.string.hinote_batch_share_pdf_fail_reason,
                100));
            return;
        }
        List<String> fileIds = new ArrayList<>();
        for (NoteMainEntity note : notes) {
            if (note != null) {
                fileIds.add(note.getId());
            }
        }
        ExportParam param = createExportParam(false, 2, EXPORT_TYPE_SHARE, taskTime, fileIds);
        // Calls the same batch PDF export as batchExportNotesToPdf; only the share type and the
        // consumer differ.
        Supplier<List<Uri>> supplier = () -> processNotesToPdfForShare(context, notes, fileDir, param);
        // batchSharePdfFiles shares with application/pdf and then posts the batch-exit message for
        // sharing.
        Consumer<List<Uri>> consumer = (uris -> batchSharePdfFiles(context, uris));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_pdf_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将一个手记页分享到其他应用以doc的形式
     */
    public void sharePageToDoc(Context context, NotePageEntity page, long taskTime) {
        // checkPageParams logs and returns true when context or page is null, so true means stop
        // here.
        if (checkPageParams(context, page)) {
            return;
        }
        List<String> fileIds = new ArrayList<>();
        fileIds.add(page.getNotesId());
        ExportParam param = createExportParam(false, 0, EXPORT_TYPE_SHARE, taskTime, fileIds);
        // DOC conversion takes no target directory; the processor picks where the file goes.
        Supplier<Uri> supplier = () -> convertPageForShareDoc(context, page, param);
        // The resulting Uri goes to WpsDomUtils.startConvertActivity with mode 1, then a success
        // toast is shown.
        Consumer<Uri> consumer = (uri -> onPageDocShared(context, uri));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_doc_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将多个手记以txt文件的形式分享到其它应用
     */
    public void batchShareNotesToTxt(Context context, List<NoteMainEntity> notes, String fileDir, long taskTime) {
        // An empty fileDir is rejected along with a null context and an empty list, since the text
        // files need a target folder.
        if (context == null || CollectionUtils.isEmpty(notes) || StringUtils.isEmpty(fileDir)) {
            Logger.logError(TAG, "batchShareToTxt failed,params is null");
            return;
        }
        List<String> fileIds = new ArrayList<>();
        for (NoteMainEntity note : notes) {
            if (note != null) {
                fileIds.add(note.getId());
            }
        }
        ExportParam param = createExportParam(false, 2, EXPORT_TYPE_SHARE, taskTime, fileIds);
        // Calls the same batchExportTxt as the export flow; only the share type and the consumer
        // differ.
        Supplier<List<Uri>> supplier = () -> processNotesToTxtForShare(context, notes, fileDir, param);
        Consumer<List<Uri>> consumer = (uris -> batchShareTxtFiles(context, uris));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_txt_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将一个手记页以图片的形式分享到其他应用
     */
    public void sharePageToImage(Context context, NotePageEntity page, String fileDir, long taskTime) {
        if (checkPageParams(context, page)) {
            return;
        }
        List<String> fileIds = new ArrayList<>();
        fileIds.add(page.getNotesId());
        // Single-page image share: merged true, object-type code 0, share type. Compression is not
        // set.
        ExportParam param = createExportParam(true, 0, EXPORT_TYPE_SHARE, taskTime, fileIds);
        Supplier<List<Uri>> supplier = () -> processPageToImagesForShare(context, page, fileDir, param);
        Consumer<List<Uri>> consumer = (uris -> shareImageFiles(context, uris));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_image_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将一个手记页转成pdf文件并分享到其他应用界面
     */
    public void sharePageToPdfFile(Context context, NotePageEntity page, String fileDir, long taskTime) {
        if (checkPageParams(context, page)) {
            return;
        }
        List<String> fileIds = new ArrayList<>();
        fileIds.add(page.getNotesId());
        ExportParam param = createExportParam(false, 0, EXPORT_TYPE_SHARE, taskTime, fileIds);
        // The PDF Uri from exportPagePdf is passed straight to the share sheet with the
        // application/pdf MIME type.
        Supplier<Uri> supplier = () -> convertPageToPdfForShare(context, page, fileDir, param);
        Consumer<Uri> consumer = (uri -> sharePdfFile(context, uri));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_pdf_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将音频文件保存到本手机其他文件夹
     */
    public void exportAudios(Context context, List<AudioMeta> audios, String fileDir, long taskTime) {
        if (context == null || audios == null) {
            Logger.logError(TAG, "parameters is null");
            return;
        }
        // Same settings as shareAudios apart from the file-manager type: empty name list,
        // object-type code 0, encrypted.
        ExportParam param = createExportParam(false, 0, EXPORT_TYPE_FILE_MANAGER, taskTime, new ArrayList<>());
        param.setEncrypted(true);
        Supplier<List<Uri>> supplier = () -> processAudioForExport(context, audios, fileDir, param);
        // The file manager opens musicDir, not fileDir.
        Consumer<List<Uri>> consumer = (uris -> onAudioExported(context, uris));
        loadingProcessor.doInLoading(context, supplier, consumer, null, param);
    }

    /**
     * 将一个手记页以文件的形式分享到其他应用
     */
    public void sharePageToTxt(Context context, NotePageEntity page, String fileDir, long taskTime) {
        // Text sharing also requires a non-empty fileDir; a page with no directory is logged and
        // dropped.
        if (context == null || page == null || StringUtils.isEmpty(fileDir)) {
            Logger.logError(TAG, "sharePageToTxt failed, params is null");
            return;
        }
        List<String> fileIds = new ArrayList<>();
        fileIds.add(page.getNotesId());
        ExportParam param = createExportParam(false, 0, EXPORT_TYPE_SHARE, taskTime, fileIds);
        // convertPageToTxtForShare turns an empty Optional into null before the consumer or
        // failure path is chosen.
        Supplier<Uri> supplier = () -> convertPageToTxtForShare(context, page, fileDir, param);
        Consumer<Uri> consumer = (uri -> shareTextFile(context, uri));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_txt_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将手记以pdf文件的形式分享到其它应用
     */
    public void shareNotePdfFromCacheDir(Context context, NoteMainEntity note, Runnable callback) {
        if (checkNoteParams(context, note)) {
            return;
        }
        // Makes sure the cache PDF share directory exists. If it cannot be created the Optional is
        // empty and the empty-string default stops the share below.
        String fileDir = ensureShareDirectory(context, share_pdf_sub_dir).orElse(StringUtils.emptyString());
        if (StringUtils.isEmpty(fileDir)) {
            Logger.logWarnWithTag(TAG, "sharePdf fileDir illegal");
            return;
        }
        // The task time is set on the loading processor before exportNotePdfAndShare builds its
        // ExportParam with the same value.
        long taskTime = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(taskTime);
        // Hands off to the public single-note PDF share, which checks the note again.
        exportNotePdfAndShare(context, note, fileDir, taskTime, callback);
    }

    /**
     * 将单个手记分享到其他应用界面
     */
    public void shareNotePdfFile(Context context, NoteMainEntity note, String fileDir, long taskTime,
                                 Runnable handleShare) {
        if (checkNoteParams(context, note)) {
            return;
        }
        List<String> fileIds = new ArrayList<>();
        fileIds.add(note.getId());
        // Same conversion as exportNoteToCustom (compressed custom file) but tagged as a share,
        // object-type code 1.
        ExportParam param = createExportParam(false, 1, EXPORT_TYPE_SHARE, taskTime, fileIds);
        param.setCompressed(true);
        Supplier<Uri> supplier = () -> convertNoteToCustomUri(context, note, fileDir, param);
        // The success and failure handlers both release the note cache and run handleShare. Only
        // the failure path shows a toast.
        Consumer<Uri> consumer = (uri -> onNotePdfShared(note, context, handleShare, uri));
        Runnable handleFailure = () -> onNoteShareFailed(note, handleShare, context);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);

    }

    /**
     * 将单个手记保存到本手机其他文件夹
     */
    public void exportNoteToCustom(Context context, NoteMainEntity note, String fileDir, long taskTime) {
        if (context == null || note == null) {
            Logger.logError(TAG, "exportNoteToCustom failed, parameters is null");
            return;
        }

        List<String> fileIds = new ArrayList<>();
        fileIds.add(note.getId());
        // Single-note custom export: object-type code 1, file-manager type, compressed.
        ExportParam param = createExportParam(false, 1, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        param.setCompressed(true);
        Supplier<Uri> supplier = () -> convertNoteToCustomUri(context, note, fileDir, param);
        // Success releases the note cache, then handleCustomExportResult decides between the file
        // manager and a confirmation dialog.
        Consumer<Uri> consumer = (uri -> onNoteCustomExported(note, context, fileDir, param, uri));
        Runnable handleFailure = () -> onNoteCustomExportFailed(note, context);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 分享单个手记以doc文件的形式到其他应用界面
     */
    public void shareNoteToDoc(Context context, NoteMainEntity note, long taskTime) {
        if (checkNoteParams(context, note)) {
            return;
        }
        List<String> fileIds = new ArrayList<>();
        fileIds.add(note.getId());
        // DOC share for one note uses object-type code 1 and passes no directory.
        ExportParam param = createExportParam(false, 1, EXPORT_TYPE_SHARE, taskTime, fileIds);
        Supplier<Uri> supplier = () -> convertNoteToDocForShare(context, note, param);
        Consumer<Uri> consumer = (uri -> onNoteDocExported(context, uri));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_doc_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将手记保存到本手机其他文件夹
     */
    public void exportPageListToCustom(Context context, List<NotePageEntity> pages, String fileDir, long taskTime) {
        if (context == null || CollectionUtils.isEmpty(pages)) {
            Logger.logError(TAG, "exportPageListToCustom parameters is null");
            return;
        }

        List<String> fileIds = new ArrayList<>();
        for (NotePageEntity page : pages) {
            if (page != null) {
                fileIds.add(page.getNotesId());
            }
        }
        // A list of pages from the note is exported as one compressed custom file, with
        // object-type code 1.
        ExportParam param = createExportParam(false, 1, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        param.setCompressed(true);
        Supplier<Uri> supplier = () -> convertPageListToCustomUri(context, pages, fileDir, param);
        // The page-list success path does not release a note cache, unlike the single-page and
        // single-note custom exports.
        Consumer<Uri> consumer = (uri -> onPageListCustomExported(context, fileDir, param, uri));
        Runnable handleFailure = () -> ToastUtils.showShortText(context, context.getString(R.string.hinote_dialog_export_failed_title));
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将手记以图片的形式分享到其它应用
     */
    public void shareNoteAsImages(Context context, NoteMainEntity note, Runnable callback) {
        if (checkNoteParams(context, note)) {
            return;
        }
        // Creates or reuses the cache image share directory. If it cannot be made the empty
        // default ends the call with a warning.
        String fileDir = ensureShareDirectory(context, share_image_sub_dir).orElse(StringUtils.emptyString());
        if (StringUtils.isEmpty(fileDir)) {
            Logger.logWarnWithTag(TAG, "sharePdf fileDir illegal");
            return;
        }
        long taskTime = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(taskTime);
        // Delegates to shareNoteImages, which applies the 600-page limit.
        shareNoteImages(context, note, fileDir, taskTime, callback);
    }

    /**
     * 将手记转成pdf文件并保存在本手机其他文件夹
     */
    public void exportPageListToPdf(Context context, List<NotePageEntity> pages, String fileDir, long taskTime, Runnable handleShare) {
        if (context == null || CollectionUtils.isEmpty(pages)) {
            Logger.logError(TAG, "exportPageListToPdf parameters is null");
            return;
        }
        // Sorts the caller's list in place so the PDF and the id list follow page-number order.
        pages.sort(Comparator.comparingInt(NotePageEntity::getPageNumber));
        List<String> fileIds = new ArrayList<>();
        for (NotePageEntity pageEntity : pages) {
            if (pageEntity != null) {
                fileIds.add(pageEntity.getNotesId());
            }
        }
        ExportParam param = createExportParam(false, 1, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        // This flow gets an ExportResult rather than a Uri, and its flags decide which toast is
        // shown.
        Supplier<ExportResult> supplier = () -> convertPageToPdfList(context, pages, fileDir, param);
        Consumer<ExportResult> consumer = (result -> onPageListPdfExported(context, handleShare, result));
        // The failure handler also runs handleShare, so the caller's follow-up is not skipped when
        // export fails.
        Runnable handleFailure = () -> onPageListPdfFailed(context, handleShare);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将手记以图片的形式分享到其它应用
     */
    public void shareNoteImages(Context context, NoteMainEntity note, String fileDir, long taskTime,
                                Runnable handleShare) {
        if (checkNoteParams(context, note)) {
            return;
        }

        // The loaded page list is preferred and the database count is the fallback. Example: 10
        // loaded pages pass even if the database reports 700; an empty list with a database count
        // of 650 is refused.
        List<NotePageEntity> pages = note.getNotePages();
        long moreThanSeparatePagesCount = NotePageDaoImpl.getInstance().queryPageCountsByNoteId(note.getId());
        if ((CollectionUtils.isEmpty(pages) ? moreThanSeparatePagesCount : pages.size()) > 600L) {
            ToastUtils.showShortText(context, context.getString(R.string.hinote_batch_share_images_fail_reason,
                600));
            return;
        }
        List<String> fileIds = new ArrayList<>();
        fileIds.add(note.getId());
        // Note image share: merged true, object-type code 1, share type.
        ExportParam param = createExportParam(true, 1, EXPORT_TYPE_SHARE, taskTime, fileIds);
        Supplier<List<Uri>> supplier = () -> processNoteToImagesForShare(context, note, fileDir, param);
        Consumer<List<Uri>> consumer = (uris -> onNoteImagesShared(context, handleShare, uris));
        // handleShare runs after both success and failure.
        Runnable handleFailure = () -> onNoteImagesFailed(context, handleShare);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将单个手记页保存到本手机其他文件夹
     */
    public void exportPageToCustom(Context context, NotePageEntity page, String fileDir, long taskTime) {
        if (context == null || page == null) {
            Logger.logError(TAG, "exportPageToCustom failed, parameters is null");
            return;
        }
        Logger.logInfoFormatted(TAG, "exportPageToCustom");
        List<String> fileIds = new ArrayList<>();
        fileIds.add(page.getNotesId());
        // The literal 1 equals EXPORT_TYPE_FILE_MANAGER. Object-type code 0 and compression match
        // the other single-page custom paths.
        ExportParam param = createExportParam(false, 0, 1, taskTime, fileIds);
        param.setCompressed(true);
        Supplier<Uri> supplier = () -> convertPageToCustomUri(context, page, fileDir, param);
        // Like the note flow, success releases the page's note cache before the completeness check
        // in handleCustomExportResult.
        Consumer<Uri> consumer = (uri -> onPageCustomExported(page, context, fileDir, param, uri));
        Runnable handleFailure = () -> onPageCustomExportFailed(page, context);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将手记以pdf文件的形式分享到其它应用
     */
    public void shareNotePdfFromShareDir(Context context, NoteMainEntity note, Runnable callback) {
        if (checkNoteParams(context, note)) {
            return;
        }
        // Same steps as shareNotePdfFromCacheDir: ensure the PDF share cache directory, record a
        // new task time, then call exportNotePdfAndShare.
        String fileDir = ensureShareDirectory(context, share_pdf_sub_dir).orElse(StringUtils.emptyString());
        if (StringUtils.isEmpty(fileDir)) {
            Logger.logWarnWithTag(TAG, "shareToPdf fileDir illegal");
            return;
        }
        long taskTime = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(taskTime);
        exportNotePdfAndShare(context, note, fileDir, taskTime, callback);
    }

    /**
     * 将一个手记页转成doc文件并保存到本手机其他文件夹
     */
    public void exportPageToDoc(Context context, NotePageEntity page, long taskTime) {
        if (checkPageParams(context, page)) {
            return;
        }

        List<String> fileIds = new ArrayList<>();
        fileIds.add(page.getNotesId());
        // Page DOC export uses object-type code 0 and file-manager type, and passes no directory.
        ExportParam param = createExportParam(false, 0, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        Supplier<Uri> supplier = () -> convertPageToDoc(context, page, param);
        // The success toast is shown before the WpsDomUtils convert activity starts, the reverse
        // of onPageDocShared.
        Consumer<Uri> consumer = (uri -> onPageDocExported(context, uri));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_doc_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将手记转成pdf文件并保存在供分享的文件夹
     */
    public void exportNotePdfAndShare(Context context, NoteMainEntity note, String fileDir, long taskTime,
                                      Runnable callback) {
        if (checkNoteParams(context, note)) {
            return;
        }
        List<String> fileIds = new ArrayList<>();
        fileIds.add(note.getId());
        // One note as PDF for sharing, object-type code 1. The supplier returns an ExportResult
        // whose Uri list is shared.
        ExportParam param = createExportParam(false, 1, EXPORT_TYPE_SHARE, taskTime, fileIds);
        Supplier<ExportResult> supplier = () -> convertNoteToPdfForShare(context, note, fileDir, param);
        Consumer<ExportResult> consumer = (result -> sharePdfResult(context, callback, result));
        // The callback runs after both success and failure, so callers can always finish their own
        // flow.
        Runnable handleFailure = () -> onNotePdfFailed(context, callback);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将一个手记页以图片的形式保存到相册
     */
    public void exportPageToImage(Context context, NotePageEntity page, String fileDir, long taskTime) {
        if (checkPageParams(context, page)) {
            return;
        }
        List<String> fileIds = new ArrayList<>();
        fileIds.add(page.getNotesId());
        // Page image export: merged true, object-type code 0, file-manager type.
        ExportParam param = createExportParam(true, 0, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        Supplier<List<Uri>> supplier = () -> processPageToImagesForExport(context, page, fileDir, param);
        Consumer<List<Uri>> consumer = (uris -> onPageImagesExported(context, uris));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_image_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将手记以文件的形式分享到其他应用
     */
    public void shareNoteAsTxt(Context context, NoteMainEntity note) {
        if (checkNoteParams(context, note)) {
            return;
        }
        // ShareUtils supplies the text share directory. When it returns empty, the empty-string
        // default ends the call before any task time is recorded.
        String fileDir = ShareUtils.getShareTxtPath(context).orElse(StringUtils.emptyString());
        if (StringUtils.isEmpty(fileDir)) {
            Logger.logWarnWithTag(TAG, "shareTxt fileDir is null");
            return;
        }
        long taskTime = System.currentTimeMillis();
        // Stored before shareNoteToTxtFile builds its param with the same value.
        ExportLoadingProcessor.getInstance().setTaskTime(taskTime);
        shareNoteToTxtFile(context, note, fileDir, taskTime);
    }

    /**
     * 将一个手记页转成pdf文件并保存到本手机其他文件夹
     */
    public void exportPageToPdf(Context context, NotePageEntity page, String fileDir, long taskTime) {
        if (checkPageParams(context, page)) {
            return;
        }
        List<String> fileIds = new ArrayList<>();
        fileIds.add(page.getNotesId());
        // Page PDF export; success opens documentsDir, not fileDir.
        ExportParam param = createExportParam(false, 0, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        Supplier<Uri> supplier = () -> convertPageToPdfForExport(context, page, fileDir, param);
        Consumer<Uri> consumer = (uri -> onPageExportedPdf(context, uri));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_pdf_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将单个手记以文件的形式分享到其他应用
     */
    public void shareNoteToTxtFile(Context context, NoteMainEntity note, String fileDir, long taskTime) {
        if (context == null || note == null || StringUtils.isEmpty(fileDir)) {
            Logger.logError(TAG, "shareToTxt failed,params is null");
            return;
        }
        List<String> fileIds = new ArrayList<>();
        fileIds.add(note.getId());
        // Single-note text share with object-type code 1. fileDir was checked non-empty in the
        // guard above.
        ExportParam param = createExportParam(false, 1, EXPORT_TYPE_SHARE, taskTime, fileIds);
        Supplier<Uri> supplier = () -> convertNoteToTxtForShare(context, note, fileDir, param);
        Consumer<Uri> consumer = (uri -> shareTextUri(context, uri));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_txt_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将一个手记页转成文件并保存到本手机其他文件夹
     */
    public void exportPageToTxt(Context context, NotePageEntity page, String fileDir, long taskTime) {
        // Also rejects the literal text "null" as a directory, unlike the isEmpty checks in the
        // share methods.
        if (context == null || page == null || StringUtils.isNullOrLiteralNull(fileDir)) {
            Logger.logError(TAG, "parameters is null");
            return;
        }
        List<String> fileIds = new ArrayList<>();
        fileIds.add(page.getNotesId());
        ExportParam param = createExportParam(false, 0, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        Supplier<Uri> supplier = () -> convertPageToTxtUri(context, page, fileDir, param);
        // The file manager opens the same fileDir the text file was written to.
        Consumer<Uri> consumer = (uri -> onPageTxtExported(context, fileDir, uri));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_txt_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将一个手记转成doc文件并保存在本手机其他文件夹
     */
    public void exportNoteToDoc(Context context, NoteMainEntity mainEntity, long taskTime) {
        if (checkNoteParams(context, mainEntity)) {
            return;
        }

        List<String> fileIds = new ArrayList<>();
        fileIds.add(mainEntity.getId());
        // Note DOC export, object-type code 1 and file-manager type, with no target directory.
        ExportParam param = createExportParam(false, 1, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        Supplier<Uri> supplier = () -> convertNoteToDocForExport(context, mainEntity, param);
        Consumer<Uri> consumer = (uri -> onNoteDocExportedResult(context, uri));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_doc_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 启动文件管理器界面
     */
    public void startFileManagerActivity(Context context, String fileDir) {
        // Only the context is checked; a null fileDir is still put into the intent extra.
        if (context == null) {
            Logger.logDebugFormatted(TAG, "startFileManagerActivity error: context is null.");
            return;
        }
        Logger.logDebugFormatted(TAG, "startFileManagerActivity");
        // 如果是旧eui,跳转旧版文件管理;新EMUI,跳转新版文件管理
        String packageName = FILEMANAGER_PACKAGE_NAME;
        Intent intent = new Intent();
        // Example: a reported level of 27 targets the newer package, while a missing property
        // reads as 0 and targets the older one.
        if (getEmuiApiLevel() >= EMUI_API_LEVEL_25) {
            packageName = FILEMANAGER_PACKAGE_NAME;
        } else {
            packageName = FILEMANAGER_PACKAGE_NAME_OLD_EMUI;
        }
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // A VIEW intent with this custom MIME type, restricted to the chosen package, with the
        // folder passed as the curr_dir extra.
        intent.setType("filemanager.dir/*");
        intent.setPackage(packageName);
        intent.putExtra("curr_dir", fileDir);
        // Launched through ActivityUtils.startActivitySafely instead of calling
        // Context.startActivity directly.
        ActivityUtils.startActivitySafely(context, intent);
    }

    /**
     * Returns true when the arguments are invalid, so callers return early on true.
     */
    private static boolean checkPageParams(Context context, NotePageEntity page) {
        if (context == null || page == null) {
            Logger.logError(TAG, "invalidParams: params is null");
            return true;
        }
        return false;
    }

    /**
     * Same convention as checkPageParams: true means the call must stop.
     */
    private static boolean checkNoteParams(Context context, NoteMainEntity note) {
        if (context == null || note == null) {
            Logger.logError(TAG, "invalidParams: params is null");
            return true;
        }
        return false;
    }

    /**
     * 将一个手记以图片的形式保存到相册
     */
    public void exportNoteToImages(Context context, NoteMainEntity note, String fileDir, long taskTime) {
        if (checkNoteParams(context, note)) {
            return;
        }
        List<String> fileIds = new ArrayList<>();
        fileIds.add(note.getId());
        // Note image export: merged true, object-type code 1, file-manager type.
        ExportParam param = createExportParam(true, 1, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        Supplier<List<Uri>> supplier = () -> processNoteToImagesForExport(context, note, fileDir, param);
        Consumer<List<Uri>> consumer = (uris -> onImagesExported(context, uris));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_image_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将一个手记转成pdf文件并保存在本手机其他文件夹
     */
    public void exportNoteToPdf(Context context, NoteMainEntity note, String fileDir, long taskTime) {
        if (checkNoteParams(context, note)) {
            return;
        }
        List<String> fileIds = new ArrayList<>();
        fileIds.add(note.getId());
        ExportParam param = createExportParam(false, 1, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        // The ExportResult from exportNotePdfs drives which toast onNotePdfExportResult shows.
        Supplier<ExportResult> supplier = () -> convertNoteToPdfForExport(context, note, fileDir, param);
        Consumer<ExportResult> consumer = (result -> onNotePdfExportResult(context, result));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_pdf_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 将一个手记保存为txt文件到本手机其他文件夹
     */
    public void exportNoteToTxt(Context context, NoteMainEntity note, String fileDir, long taskTime) {
        // Text export needs a real directory, so the literal "null" string is refused as well as
        // null or empty.
        if (context == null || note == null || StringUtils.isNullOrLiteralNull(fileDir)) {
            Logger.logError(TAG, "parameters is null");
            return;
        }
        List<String> fileIds = new ArrayList<>();
        fileIds.add(note.getId());
        ExportParam param = createExportParam(false, 1, EXPORT_TYPE_FILE_MANAGER, taskTime, fileIds);
        Supplier<Uri> supplier = () -> convertNoteToTxtForExport(context, note, fileDir, param);
        // On success the file manager opens the same fileDir the text was saved to.
        Consumer<Uri> consumer = (uri -> onTxtExported(context, fileDir, uri));
        Runnable handleFailure = () -> ToastUtils.showShortToastRes(context, R.string.hinote_export_as_txt_failed);
        loadingProcessor.doInLoading(context, supplier, consumer, handleFailure, param);
    }

    /**
     * 获取emui api level, 如果获取失败返回0
     *
     * @return emui api level, 如果获取失败返回0
     */
    private int getEmuiApiLevel() {
        // Reads the vendor API level system property, with 0 as the default when it is absent.
        int emuiSdkInt = SystemPropertiesEx.getInt("ro.build.hw_emui_api_level", 0);
        Logger.logDebugFormatted(TAG, "emuiSdkInt : {0}", emuiSdkInt);
        return emuiSdkInt;
    }

    /**
     * Only builds the path string and does not create the directory; the print flow relies on the
     * export step to handle it.
     */
    private String getShareImageCacheDir(Context context) {
        return context.getCacheDir() + share_image_sub_dir;
    }

    private Optional<String> ensureShareDirectory(Context context, String sub_dir) {
        // Joins the cache directory and the sub-path. Example: with share_pdf_sub_dir the result
        // is the cache dir followed by /share/pdf.
        String fileDir = context.getCacheDir() + sub_dir;
        if (StringUtils.isEmpty(fileDir)) {
            return Optional.empty();
        }
        File file = new File(fileDir);
        // Succeeds if the directory already exists or mkdirs creates it. If creation fails the
        // Optional is empty, which callers turn into an empty string and stop.
        return file.exists() || file.mkdirs() ? Optional.ofNullable(fileDir) : Optional.empty();
    }

    /**
     * Maps arguments onto ExportParam: pagesToImages goes to setMerged, exportObjectType to
     * setFileIndex, and fileIds to setOutputNames. Callers pass 0 for single pages and audio, 1
     * for single notes, page lists and printing, and 2 for multi-note batches.
     */
    private ExportParam createExportParam(boolean pagesToImages, int exportObjectType, int exportType, long taskTime, List<String> fileIds) {
        ExportParam param = new ExportParam();
        param.setMerged(pagesToImages);
        param.setFileIndex(exportObjectType);
        param.setExportType(exportType);
        param.setTaskTime(taskTime);
        param.setOutputNames(fileIds);
        return param;
    }

    /**
     * 导出完成后:数据完整则打开文件管理器,否则弹框提示
     */
    private void handleCustomExportResult(Context context, String fileDir, ExportParam param, Uri uri) {
        // Checks isVisible() on the same ExportParam instance that was handed to doInLoading for
        // this task.
        if (param.isVisible()) {
            onCustomExportSuccess(context, fileDir);
        } else {
            Logger.logInfoFormatted(TAG, "exportToFileManager->export data is not complete");
            // The Uri is passed on so the dialog's cancel action can find and delete the written
            // file.
            showIncompleteExportDialog(context, fileDir, uri);
        }
    }

    private void showIncompleteExportDialog(Context context, String fileDir, Uri uri) {
        // Confirm continues as a normal success. Cancel deletes the file named by the Uri inside
        // fileDir.
        new CustomDialogProcessor(new CustomDialogProcessor.CustomDialogCallback() {
            @Override
            public void onConfirm() {
                onCustomExportSuccess(context, fileDir);
            }

            @Override
            public void cancel() {
                // 取消时删除已导出的不完整文件
                FileUtils.deleteFile(fileDir + File.separator + FileUtils.getFileNameFromUri(uri));
            }
        }).showDialog(context, -1, context.getResources().getString(R.string.hinote_export_as_hinote_tips),
            R.string.hinote_note_export);
    }

    /**
     * Shared success step for custom exports: show a toast, then open the file manager at the
     * export folder.
     */
    private void onCustomExportSuccess(Context context, String fileDir) {
        Logger.logDebugFormatted(TAG, "exportPageListToCustom -> success");
        ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
        startFileManagerActivity(context, fileDir);
    }

    /**
     * Thin wrapper so the supplier lambda in the custom export and share flows calls one named
     * method.
     */
    private static List<Uri> processNotesToCustom(Context context, List<NoteMainEntity> notes, String fileDir,
                                                  ExportParam param) {
        return ExportProcessor.getInstance().batchExportNoteCustom(context, notes, fileDir, param);
    }

    private static List<Uri> processPageListForExport(Context context, List<NotePageEntity> pages, String fileDir,
                                                      ExportParam param) {
        // Exports the already sorted page list as images into fileDir.
        return ExportProcessor.getInstance().exportPageImages(context, pages, fileDir, param);
    }

    private void onPageListImagesExported(Context context, Runnable handleShare) {
        Logger.logDebugFormatted(TAG, "batchExportPageToImage -> success");
        // handleShare runs before the toast or the file manager launch; a null Runnable is
        // skipped.
        Optional.ofNullable(handleShare).ifPresent(Runnable::run);
        // Large screens get the file manager at picturesDir; other devices get only a
        // save-to-pictures toast.
        if (ScreenUtils.isLargeScreenDevice()) {
            ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
            startFileManagerActivity(context, picturesDir);
        } else {
            ToastUtils.showShortToastRes(context, R.string.hinote_save_pictures_success);
        }
    }

    /**
     * The failure toast comes first, then the caller's follow-up runs if one was given.
     */
    private static void onImageExportFailed(Context context, Runnable handleShare) {
        ToastUtils.showShortToastRes(context, R.string.hinote_export_as_image_failed);
        Optional.ofNullable(handleShare).ifPresent(Runnable::run);
    }

    private static List<Uri> processNotesToImages(Context context, List<NoteMainEntity> notes, String fileDir,
                                                  ExportParam param) {
        return ExportProcessor.getInstance().batchExportImages(context, notes, fileDir, param);
    }

    private void onBatchImagesExported(Context context, List<Uri> uris) {
        // The batch-exit message is posted before the empty-result check, so batch mode ends
        // either way.
        EventBus.getDefault().post(new ExitBatchManageMsg(NoteListFunctionEnum.BATCH_FUNC_EXPORT));
        if (CollectionUtils.isEmpty(uris)) {
            Logger.logError(TAG, "uris is empty.");
            return;
        }
        if (ScreenUtils.isLargeScreenDevice()) {
            ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
            startFileManagerActivity(context, picturesDir);
        } else {
            ToastUtils.showShortToastRes(context, R.string.hinote_save_pictures_success);
        }
    }

    private static List<Uri> processNotesToPdf(Context context, List<NoteMainEntity> notes, String fileDir,
                                               ExportParam param) {
        return ExportProcessor.getInstance().batchExportPdf(context, notes, fileDir, param);
    }

    private void onBatchPdfExported(Context context, List<Uri> uris) {
        EventBus.getDefault().post(new ExitBatchManageMsg(NoteListFunctionEnum.BATCH_FUNC_EXPORT));
        if (CollectionUtils.isEmpty(uris)) {
            Logger.logError(TAG, "uris is empty.");
            return;
        }
        ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
        // Batch PDF results always open documentsDir; the fileDir given to the export is not used
        // here.
        startFileManagerActivity(context, documentsDir);
    }

    private static List<Uri> processNotesToTxt(Context context, List<NoteMainEntity> notes, String fileDir,
                                               ExportParam param) {
        return ExportProcessor.getInstance().batchExportTxt(context, notes, fileDir, param);
    }

    private void onBatchTxtExported(Context context, String fileDir, List<Uri> uris) {
        // Same order as the other batch export handlers: leave batch mode, return on an empty
        // result, then toast and open fileDir.
        EventBus.getDefault().post(new ExitBatchManageMsg(NoteListFunctionEnum.BATCH_FUNC_EXPORT));
        if (CollectionUtils.isEmpty(uris)) {
            Logger.logError(TAG, "uris is empty.");
            return;
        }
        ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
        startFileManagerActivity(context, fileDir);
    }

    private static List<Uri> processNoteToImagesForPrint(Context context, NoteMainEntity note, String fileDir,
                                                         ExportParam param) {
        return ExportProcessor.getInstance().exportNoteImages(context, note, fileDir, param);
    }

    private static void printImages(Context context, List<Uri> uris) {
        HwPrintUtil.printUris(context, "image/*", uris);
    }

    private static void onBatchPdfShared(Context context, List<Uri> uris) {
        Logger.logDebugFormatted(TAG, "batchShareToPdf success");
        // The share sheet opens first and the batch-exit message for sharing is posted after it.
        HwShareUtil.shareUris(context, uris, "*/*");
        EventBus.getDefault().post(new ExitBatchManageMsg(NoteListFunctionEnum.BATCH_FUNC_SHARE));
    }

    private static List<Uri> processAudioForShare(Context context, List<AudioMeta> audios, String fileDir,
                                                  ExportParam param) {
        return ExportProcessor.getInstance().exportAudio(context, audios, fileDir, param);
    }

    private static void shareAudioFiles(Context context, List<Uri> uris) {
        // Audio shares use the audio/amr MIME type for every Uri in the list.
        HwShareUtil.shareUris(context, uris, "audio/amr");
    }

    private static List<Uri> processNotesForShareImages(Context context, List<NoteMainEntity> notes, String fileDir,
                                                        ExportParam param) {
        // Same processor call as processNotesToImages; the share type in param is the only
        // difference from the export path.
        return ExportProcessor.getInstance().batchExportImages(context, notes, fileDir, param);
    }

    private static void onBatchImagesShared(Context context, List<Uri> uris) {
        Logger.logDebugFormatted(TAG, "batchShareToImages success");
        HwShareUtil.shareUris(context, uris, "image/*");
        EventBus.getDefault().post(new ExitBatchManageMsg(NoteListFunctionEnum.BATCH_FUNC_SHARE));
    }

    private static Uri convertPageForSharePdf(Context context, NotePageEntity page, String fileDir,
                                              ExportParam param) {
        // An empty Optional becomes null so the Uri supplier fits the doInLoading signature.
        return ExportProcessor.getInstance().exportPageCustom(context, page, fileDir, param).orElse(null);
    }

    private static void shareSinglePageFile(NotePageEntity page, Context context, Uri uri) {
        ApplicationStates.getInstance().releaseNoteCache(page.getNotesId());
        HwShareUtil.shareUri(context, uri, "*/*");
    }

    private static void onSharePageFailed(NotePageEntity page, Context context) {
        ApplicationStates.getInstance().releaseNoteCache(page.getNotesId());
        ToastUtils.showShortText(context, context.getString(R.string.hinote_dialog_export_failed_title));
    }

    private static List<Uri> processNotesToPdfForShare(Context context, List<NoteMainEntity> notes, String fileDir,
                                                       ExportParam param) {
        return ExportProcessor.getInstance().batchExportPdf(context, notes, fileDir, param);
    }

    private static void batchSharePdfFiles(Context context, List<Uri> uris) {
        Logger.logDebugFormatted(TAG, "batchShareToPdf success");
        // Shares with application/pdf and then posts the batch-exit message for sharing.
        HwShareUtil.shareUris(context, uris, "application/pdf");
        EventBus.getDefault().post(new ExitBatchManageMsg(NoteListFunctionEnum.BATCH_FUNC_SHARE));
    }

    private static Uri convertPageForShareDoc(Context context, NotePageEntity page, ExportParam param) {
        return ExportProcessor.getInstance().exportPageDoc(context, page, param);
    }

    private static void onPageDocShared(Context context, Uri uri) {
        // Mode 1 is passed to WpsDomUtils.startConvertActivity as in the other DOC handlers; the
        // toast follows the launch.
        WpsDomUtils.startConvertActivity(context, uri, 1);
        ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
    }

    private static List<Uri> processNotesToTxtForShare(Context context, List<NoteMainEntity> notes, String fileDir,
                                                       ExportParam param) {
        return ExportProcessor.getInstance().batchExportTxt(context, notes, fileDir, param);
    }

    private static void batchShareTxtFiles(Context context, List<Uri> uris) {
        // Every produced text file is shared as text/plain, then batch mode is exited.
        HwShareUtil.shareUris(context, uris, "text/plain");
        EventBus.getDefault().post(new ExitBatchManageMsg(NoteListFunctionEnum.BATCH_FUNC_SHARE));
    }

    private static List<Uri> processPageToImagesForShare(Context context, NotePageEntity page, String fileDir,
                                                         ExportParam param) {
        // Single-page image export returns a list even though only one page is given.
        return ExportProcessor.getInstance().exportPageImage(context, page, fileDir, param);
    }

    private static void shareImageFiles(Context context, List<Uri> uris) {
        HwShareUtil.shareUris(context, uris, "image/*");
    }

    private static Uri convertPageToPdfForShare(Context context, NotePageEntity page, String fileDir,
                                                ExportParam param) {
        return ExportProcessor.getInstance().exportPagePdf(context, page, fileDir, param);
    }

    private static void sharePdfFile(Context context, Uri uri) {
        HwShareUtil.shareUri(context, uri, "application/pdf");
    }

    private static List<Uri> processAudioForExport(Context context, List<AudioMeta> audios, String fileDir,
                                                   ExportParam param) {
        return ExportProcessor.getInstance().exportAudio(context, audios, fileDir, param);
    }

    private void onAudioExported(Context context, List<Uri> uris) {
        Logger.logDebugFormatted(TAG, "exportAudio -> success");
        // The toast and the musicDir file manager launch happen without checking the Uri list.
        ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
        startFileManagerActivity(context, musicDir);
    }

    private static Uri convertPageToTxtForShare(Context context, NotePageEntity page, String fileDir,
                                                ExportParam param) {
        // An empty Optional becomes null for the single-Uri supplier.
        return ExportProcessor.getInstance().exportPageTxt(context, page, fileDir, param).orElse(null);
    }

    private static void shareTextFile(Context context, Uri uri) {
        HwShareUtil.shareUri(context, uri, "text/plain");
    }

    private static Uri convertNoteToCustomUri(Context context, NoteMainEntity note, String fileDir,
                                              ExportParam param) {
        // Used by both the single-note share and the single-note custom export; they differ only
        // in the ExportParam type.
        return ExportProcessor.getInstance().exportNoteCustom(context, note, fileDir, param).orElse(null);
    }

    private static void onNotePdfShared(NoteMainEntity note, Context context, Runnable handleShare, Uri uri) {
        // Frees the note cache before sharing, then runs the optional caller hook.
        ApplicationStates.getInstance().releaseNoteCache(note.getId());
        HwShareUtil.shareUri(context, uri, "*/*");
        Optional.ofNullable(handleShare).ifPresent(Runnable::run);
    }

    private static void onNoteShareFailed(NoteMainEntity note, Runnable handleShare, Context context) {
        // The cache is released and handleShare runs before the failure toast.
        ApplicationStates.getInstance().releaseNoteCache(note.getId());
        Optional.ofNullable(handleShare).ifPresent(Runnable::run);
        ToastUtils.showShortText(context, context.getString(R.string.hinote_dialog_export_failed_title));
    }

    private void onNoteCustomExported(NoteMainEntity note, Context context, String fileDir, ExportParam param,
                                      Uri uri) {
        Logger.logDebugFormatted(TAG, "exportNoteToCustom -> success");
        // The cache is released before the completeness check, so it happens even when the user
        // later cancels the dialog.
        ApplicationStates.getInstance().releaseNoteCache(note.getId());
        handleCustomExportResult(context, fileDir, param, uri);
    }

    private static void onNoteCustomExportFailed(NoteMainEntity note, Context context) {
        // Mirrors the success path by releasing the note cache, then shows the generic
        // export-failed toast.
        ApplicationStates.getInstance().releaseNoteCache(note.getId());
        ToastUtils.showShortText(context, context.getString(R.string.hinote_dialog_export_failed_title));
    }

    private static Uri convertNoteToDocForShare(Context context, NoteMainEntity note, ExportParam param) {
        return ExportProcessor.getInstance().exportNoteDoc(context, note, param);
    }

    private static void onNoteDocExported(Context context, Uri uri) {
        Logger.logDebugFormatted(TAG, "shareToDoc success");
        // Starts the convert activity for the produced DOC Uri in mode 1, then shows the success
        // toast.
        WpsDomUtils.startConvertActivity(context, uri, 1);
        ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
    }

    private static Uri convertPageListToCustomUri(Context context, List<NotePageEntity> pages, String fileDir,
                                                  ExportParam param) {
        // An empty Optional becomes null for the single-Uri supplier of the page-list custom
        // export.
        return ExportProcessor.getInstance().exportPagesToCustom(context, pages, fileDir, param).orElse(null);
    }

    private void onPageListCustomExported(Context context, String fileDir, ExportParam param, Uri uri) {
        // Same completeness check as the single note and page flows, but with no cache release.
        handleCustomExportResult(context, fileDir, param, uri);
    }

    private static ExportResult convertPageToPdfList(Context context, List<NotePageEntity> pages, String fileDir,
                                                     ExportParam param) {
        return ExportProcessor.getInstance().exportPagesToPdf(context, pages, fileDir, param);
    }

    /**
     * The result is checked in a fixed order: isSuccess() first, then isFinished(), then the else
     * branch. Only the else branch runs handleShare and opens documentsDir.
     */
    private void onPageListPdfExported(Context context, Runnable handleShare, ExportResult result) {
        if (result.isSuccess()) {
            Logger.logDebugFormatted(TAG, "exportPageListToPdf -> failed");
            ToastUtils.showShortToastRes(context, R.string.hinote_memory_full_Toast);
        } else if (result.isFinished()) {
            Logger.logWarnWithTag(TAG, "exportToPdf -> failed");
            ToastUtils.showShortToastRes(context, R.string.hinote_export_as_pdf_failed);
        } else {
            Logger.logDebugFormatted(TAG, "exportPageListToPdf -> success");
            ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
            Optional.ofNullable(handleShare).ifPresent(Runnable::run);
            startFileManagerActivity(context, documentsDir);
        }
    }

    private static void onPageListPdfFailed(Context context, Runnable handleShare) {
        // The failure toast is shown, then the caller's follow-up runs if one was given.
        ToastUtils.showShortToastRes(context, R.string.hinote_export_as_pdf_failed);
        Optional.ofNullable(handleShare).ifPresent(Runnable::run);
    }

    private static List<Uri> processNoteToImagesForShare(Context context, NoteMainEntity note, String fileDir,
                                                         ExportParam param) {
        return ExportProcessor.getInstance().exportNoteImages(context, note, fileDir, param);
    }

    private static void onNoteImagesShared(Context context, Runnable handleShare, List<Uri> uris) {
        // Shares every image Uri, then runs the optional caller hook.
        HwShareUtil.shareUris(context, uris, "image/*");
        Optional.ofNullable(handleShare).ifPresent(Runnable::run);
    }

    private static void onNoteImagesFailed(Context context, Runnable handleShare) {
        ToastUtils.showShortToastRes(context, R.string.hinote_export_as_image_failed);
        Optional.ofNullable(handleShare).ifPresent(Runnable::run);
    }

    private static Uri convertPageToCustomUri(Context context, NotePageEntity page, String fileDir,
                                              ExportParam param) {
        // Same processor call as convertPageForSharePdf; the export type in param is the only
        // difference.
        return ExportProcessor.getInstance().exportPageCustom(context, page, fileDir, param).orElse(null);
    }

    private void onPageCustomExported(NotePageEntity page, Context context, String fileDir, ExportParam param,
                                      Uri uri) {
        Logger.logInfoFormatted(TAG, "exportPageToCustom -> success");
        // Releases the page's note cache before the completeness check and any file manager
        // launch.
        ApplicationStates.getInstance().releaseNoteCache(page.getNotesId());
        handleCustomExportResult(context, fileDir, param, uri);
    }

    private static void onPageCustomExportFailed(NotePageEntity page, Context context) {
        // Releases the note cache and shows the generic export-failed toast.
        ApplicationStates.getInstance().releaseNoteCache(page.getNotesId());
        ToastUtils.showShortText(context, context.getString(R.string.hinote_dialog_export_failed_title));
    }

    private static Uri convertPageToDoc(Context context, NotePageEntity page, ExportParam param) {
        return ExportProcessor.getInstance().exportPageDoc(context, page, param);
    }

    private static void onPageDocExported(Context context, Uri uri) {
        Logger.logDebugFormatted(TAG, "exportPageToDoc -> success");
        ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
        // Starts the convert activity in mode 1 after the success toast.
        WpsDomUtils.startConvertActivity(context, uri, 1);
    }

    private static ExportResult convertNoteToPdfForShare(Context context, NoteMainEntity note, String fileDir,
                                                         ExportParam param) {
        return ExportProcessor.getInstance().exportNotePdfs(context, note, fileDir, param);
    }

    private static void sharePdfResult(Context context, Runnable callback, ExportResult result) {
        // Shares every Uri in the ExportResult as application/pdf, then runs the callback if
        // present.
        HwShareUtil.shareUris(context, result.getUris(), "application/pdf");
        Optional.ofNullable(callback).ifPresent(Runnable::run);
    }

    private static void onNotePdfFailed(Context context, Runnable callback) {
        // The failure toast is shown before the callback, so the caller's follow-up still runs.
        ToastUtils.showShortToastRes(context, R.string.hinote_export_as_pdf_failed);
        Optional.ofNullable(callback).ifPresent(Runnable::run);
    }

    private static List<Uri> processPageToImagesForExport(Context context, NotePageEntity page, String fileDir,
                                                          ExportParam param) {
        return ExportProcessor.getInstance().exportPageImage(context, page, fileDir, param);
    }

    private void onPageImagesExported(Context context, List<Uri> uris) {
        Logger.logDebugFormatted(TAG, "exportPageToImage -> success");
        // Single-page image export uses the same large-screen rule as the batch image handlers.
        if (ScreenUtils.isLargeScreenDevice()) {
            ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
            startFileManagerActivity(context, picturesDir);
        } else {
            ToastUtils.showShortToastRes(context, R.string.hinote_save_pictures_success);
        }
    }

    private static Uri convertPageToPdfForExport(Context context, NotePageEntity page, String fileDir,
                                                 ExportParam param) {
        return ExportProcessor.getInstance().exportPagePdf(context, page, fileDir, param);
    }

    private void onPageExportedPdf(Context context, Uri uri) {
        Logger.logDebugFormatted(TAG, "exportPageToPdf -> success");
        ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
        // Page PDF success opens documentsDir regardless of the fileDir used for the export.
        startFileManagerActivity(context, documentsDir);
    }

    private static Uri convertNoteToTxtForShare(Context context, NoteMainEntity note, String fileDir,
                                                ExportParam param) {
        // An empty Optional becomes null for the single-Uri supplier used by shareNoteToTxtFile.
        return ExportProcessor.getInstance().exportNoteToTxt(context, note, fileDir, param).orElse(null);
    }

    private static void shareTextUri(Context context, Uri uri) {
        // Shares the one produced text file as text/plain.
        HwShareUtil.shareUri(context, uri, "text/plain");
    }

    private static Uri convertPageToTxtUri(Context context, NotePageEntity page, String fileDir,
                                           ExportParam param) {
        // An empty Optional becomes null for the single-Uri supplier used by exportPageToTxt.
        return ExportProcessor.getInstance().exportPageTxt(context, page, fileDir, param).orElse(null);
    }

    private void onPageTxtExported(Context context, String fileDir, Uri uri) {
        Logger.logDebugFormatted(TAG, "exportPageToTxt -> success");
        ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
        startFileManagerActivity(context, fileDir);
    }

    private static Uri convertNoteToDocForExport(Context context, NoteMainEntity note, ExportParam param) {
        return ExportProcessor.getInstance().exportNoteDoc(context, note, param);
    }

    private static void onNoteDocExportedResult(Context context, Uri uri) {
        Logger.logDebugFormatted(TAG, "exportToDoc -> success");
        ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
        // Toast first, then the convert activity for the exported DOC in mode 1.
        WpsDomUtils.startConvertActivity(context, uri, 1);
    }

    private static List<Uri> processNoteToImagesForExport(Context context, NoteMainEntity note, String fileDir,
                                                          ExportParam param) {
        // Same processor call as the print and share image flows; only the ExportParam differs.
        return ExportProcessor.getInstance().exportNoteImages(context, note, fileDir, param);
    }

    private void onImagesExported(Context context, List<Uri> uris) {
        // The success log line is written only on large-screen devices; other devices just get the
        // save-to-pictures toast.
        if (ScreenUtils.isLargeScreenDevice()) {
            Logger.logDebugFormatted(TAG, "exportToImages -> success");
            ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
            startFileManagerActivity(context, picturesDir);
        } else {
            ToastUtils.showShortToastRes(context, R.string.hinote_save_pictures_success);
        }
    }

    private static ExportResult convertNoteToPdfForExport(Context context, NoteMainEntity note, String fileDir,
                                                          ExportParam param) {
        return ExportProcessor.getInstance().exportNotePdfs(context, note, fileDir, param);
    }

    /**
     * Same branch order as onPageListPdfExported, without handleShare; only the else branch opens
     * documentsDir.
     */
    private void onNotePdfExportResult(Context context, ExportResult result) {
        if (result.isSuccess()) {
            Logger.logDebugFormatted(TAG, "exportToPdf -> failed");
            ToastUtils.showShortToastRes(context, R.string.hinote_memory_full_Toast);
        } else if (result.isFinished()) {
            Logger.logWarnWithTag(TAG, "exportToPdf -> failed");
            ToastUtils.showShortToastRes(context, R.string.hinote_export_as_pdf_failed);
        } else {
            Logger.logDebugFormatted(TAG, "exportToPdf -> success");
            ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
            startFileManagerActivity(context, documentsDir);
        }
    }

    private static Uri convertNoteToTxtForExport(Context context, NoteMainEntity note, String fileDir,
                                                 ExportParam param) {
        return ExportProcessor.getInstance().exportNoteToTxt(context, note, fileDir, param).orElse(null);
    }

    private void onTxtExported(Context context, String fileDir, Uri uri) {
        Logger.logDebugFormatted(TAG, "exportToTxt -> success");
        // Toast first, then the file manager at the fileDir the text file was written to.
        ToastUtils.showShortToastRes(context, R.string.hinote_export_success);
        startFileManagerActivity(context, fileDir);
    }

}
