/*
 * Imports PDFs, images and a custom note format into notes, either from the system file picker or
 * from a shared URI, and also answers background-bitmap queries for pages whose background is an
 * imported attachment. A single lazily created instance holds the state of the import in flight:
 * the importing flag, the pending ImportParam, consumers keyed by activity hash code, the share
 * URI and a dim-screen wake lock. pickFile or importByShareFile start the flow,
 * processFileManagerResult packages the chosen URIs into an ImportPackageFactory and stamps a task
 * time, and the work then runs on IMPORT_EXECUTOR through startImportPdf, processImportTask or
 * startImportCustom. Most stages compare the parameter's task time with HintDialogProcessor's
 * current one and check ImportLoadingProcessor's finished flag before going on. The finish methods
 * and early exits end in resetState, which clears the shared state.
 */
package com.huawei.hinote.edit.convert.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.Nullable;

import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.report.event.ImportFaultEvent;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.file.ReflectionUtils;
import com.huawei.hinote.common.utils.permission.MediaPermissionUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.data.utils.FaSynUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.dialog.PassWordDialog;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.loading.HintDialogProcessor;
import com.huawei.hinote.edit.convert.loading.ImportLoadingDialogProcessor;
import com.huawei.hinote.edit.convert.loading.ImportLoadingProcessor;
import com.huawei.hinote.edit.convert.loading.SimpleDialogProcessor;
import com.huawei.hinote.edit.convert.model.CustomNote;
import com.huawei.hinote.edit.convert.model.CustomParam;
import com.huawei.hinote.edit.convert.model.ImportParam;
import com.huawei.hinote.edit.convert.model.ParseFileBmpResult;
import com.huawei.hinote.edit.convert.parser.CustomParser;
import com.huawei.hinote.edit.convert.parser.FileParser;
import com.huawei.hinote.edit.convert.parser.ImageParser;
import com.huawei.hinote.edit.convert.parser.ImportPdfParse;
import com.huawei.hinote.edit.convert.parser.PdfParser;
import com.huawei.hinote.edit.convert.util.ImportFaultEventUtil;
import com.huawei.hinote.edit.convert.util.NoteThumbnailHelper;
import com.huawei.hinote.edit.convert.util.PermissionUtil;
import com.huawei.hinote.edit.outline.ImportOutlineManager;
import com.huawei.hinote.edit.utils.PresetNotesResourceUtils;
import com.huawei.hinote.noteshelf.common.CacheShareFileInfo;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.padpresetnote.PadPresetNoteLoading;
import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 文件导入管理器，负责完成整体工作流程调控
 */
public class ImportManager {
    private static final String TAG = "NOTE_IMPORT::ImportFileProcessor";

    /**
     * Guards creation of the singleton in getInstance.
     */
    private static final Object instanceLock = new Object();

    /**
     * Null, returned by getPageBackground when the page or its background attachment can't be
     * found, so callers of that method must handle a null bitmap.
     */
    private static final Bitmap EMPTY_BITMAP = null;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ImportManager instance;

    /**
     * Busy flag for a pick or import in progress. pickFile, importByShareFile and the password
     * dialog's submit refuse to start another import while it is true. resetState and the
     * early-exit paths clear it.
     */
    private final AtomicBoolean importing = new AtomicBoolean(false);

    /**
     * Callback for the created note, keyed by the hash code of the activity that called pickFile.
     * processFileManagerResult looks the callback up by the result activity's hash code, so the
     * same activity instance must receive the result. resetState clears the whole map.
     */
    private final Map<Integer, Consumer<NoteMainEntity>> consumersByActivity = new HashMap<>();

    /**
     * Receives the finished note in refreshNote. It is volatile because it is written from the
     * entry points and read from work running on IMPORT_EXECUTOR.
     */
    private volatile Consumer<NoteMainEntity> noteConsumer;

    /**
     * Parameters of a picker-based import. startPickFile stores them, and
     * processFileManagerResult, startPdfImportCurrent and startCustomImportCurrent read them
     * later. Share imports pass their own ImportParam along instead of storing it here.
     */
    private ImportParam importParam;

    /**
     * Set together with shareUri by importSharedFile, so that startPickFile skips the picker and
     * imports shareUri directly. pickFile and resetState clear both fields.
     */
    private boolean isShareImport;

    private Uri shareUri = null;

    private String fileType;

    /**
     * Dim-screen wake lock held while an import runs. initWakeLock replaces any earlier lock, and
     * releaseWakeLock, called from resetState, drops it.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Installed when a password is submitted. After handleConfirmData or handOtherExceptionPdfFile
     * ends one encrypted PDF, this callback takes the next encrypted task.
     */
    private FinishCryptoImportCallback finishCallback;

    /**
     * Id of the last custom note imported with keep format, recorded in the policy success
     * callback of parseCustomParam.
     */
    private String noteId;

    /**
     * Single-method hook that runs after an attempt to import an encrypted PDF ends.
     */
    interface FinishCryptoImportCallback {
        void onFinish();
    }

    private ImportManager() {
    }

    /**
     * Deletes each cached file through the retrying delete, then empties the list so the same
     * entries can't be deleted a second time.
     */
    private static void clearFileList(List<File> fileList) {
        for (File file : fileList) {
            FileUtils.deleteFileWithRetry(file);
        }
        fileList.clear();
    }

    /**
     * 释放唤醒锁
     */
    private void releaseWakeLock() {
        Logger.logInfoFormatted(TAG, "start releaseWakeLock");
        // The field is nulled after release, so a later call from resetState does nothing.
        // initWakeLock calls this method before acquiring a new lock.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Sends report 104 with the cover id mapped from the note's icon, plus the page ratio,
     * orientation, colour and background, formatted into a JSON-shaped string.
     */
    private void reportNoteStats(NoteMainEntity noteMainEntity) {
        String icon = noteMainEntity.getNoteIcon();
        float ratio = noteMainEntity.getPageRatio();
        int orientation = noteMainEntity.getPageOrientation();
        int color = noteMainEntity.getPageColor();
        String bkg = noteMainEntity.getBackground();

        HiNoteReportManager.getInstance().report(104,
                "{\"nicon\":%s,\"prat\":%f,\"pori\":%d,\"pclr\":%d,\"pbkg\":%s}",
                NoteCoverManager.getInstance().getCoverIdFromIcon(icon),
                ratio,
                orientation,
                color,
                bkg);
    }

    /**
     * Sums getUriContentSize over all URIs and returns 0 for a null or empty list. For example,
     * images of 2 MB and 3 MB give 5 MB, which importImageFile then checks against storage.
     */
    private long totalUriSize(List<Uri> uris) {
        if (CollectionUtils.isEmpty(uris)) {
            return 0;
        }
        long pdfFileSize = 0;
        for (Uri uri : uris) {
            pdfFileSize += FileUtils.getUriContentSize(uri);
        }
        return pdfFileSize;
    }

    /**
     * The dialog is shown only while the parameter still holds an activity; without one the
     * message is dropped.
     */
    private void showSimpleDialog(ImportParam importParam, int titleId, int contentId) {
        Activity activity = importParam.getActivity();
        if (activity != null) {
            SimpleDialogProcessor.getInstance().showDialog(activity, titleId, contentId);
        }
    }

    /**
     * Either imports the shared URI once the media permission check passes, or launches a picker
     * with request code 5556. The picker depends on the mode: mode 1 gets the PDF picker, mode 6
     * the custom-file picker, and any other mode the image picker.
     */
    private void startPickFile(Activity activity, ImportParam importParam) {
        if (fileType == null) {
            Logger.logWarnWithTag(TAG, "the type is null");
            importing.set(false);
            return;
        }
        if (isShareImport) {
            Logger.logInfoFormatted(TAG, "isShare touch");
            checkPermissionThen(activity, () -> processShareUriImport(importParam));
        } else {
            // Stored so that processFileManagerResult, which runs later from the activity result,
            // can find the parameters of this import.
            this.importParam = importParam;
            boolean isActivityStarted;
            if (importParam.getMode() == 1) {
                isActivityStarted = ActivityUtils.startActivityForResultSafely(importParam.getActivity(),
                        PdfParser.getInstance().createPickIntent(importParam), 5556);
            } else if (importParam.getMode() == 6) {
                isActivityStarted = ActivityUtils.startActivityForResultSafely(importParam.getActivity(),
                        CustomParser.getInstance().createPickIntent(), 5556);
            } else {
                isActivityStarted = ActivityUtils.startActivityForResultSafely(importParam.getActivity(),
                        ImageParser.getInstance().createImagePickIntent(true), 5556);
            }
            // If the picker fails to start, the importing flag is released here.
            if (!isActivityStarted) {
                Logger.logWarnWithTag(TAG, "start activity for import failed.");
                importing.set(false);
                ToastUtils.showShortToastOnUi(activity, R.string.hinote_attachment_open_fail);
            }
        }

    }

    /**
     * 设置密码后，验证密码是否正确
     */
    private void verifyCrypto(boolean isPasswordRight, ImportParam importParam) {
        // A task time that no longer matches means a newer import has replaced this one, so no
        // password dialog is shown.
        if (importParam.getTaskTime() != HintDialogProcessor.getInstance().getCurrentTaskTime()) {
            Logger.logWarnWithTag(TAG, "verifyCrypto is canceled");
            return;
        }
        // If the user has already ended the loading, the PDF flow is closed instead of prompting
        // again.
        if (ImportLoadingProcessor.getInstance().isTaskFinished()) {
            Logger.logWarnWithTag(TAG, "verifyCrypto is finished");
            finishImportPdfProcess(importParam);
            return;
        }
        // Both loading indicators are dismissed before the dialog is posted to the UI thread.
        // isPasswordRight is false when the call comes after an InvalidPasswordException and true
        // when it comes from processDecryptPdf.
        ImportLoadingDialogProcessor.getInstance().dismiss();
        ImportLoadingProcessor.getInstance().dismissLoading();
        showPasswordDialogAsync(isPasswordRight, importParam);
    }

    /**
     * Double-checked locking: the unsynchronised first check avoids taking the lock once the
     * instance exists.
     */
    public static ImportManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ImportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses PdfParser when it recognises the path and ImageParser for every other path, so any path
     * that isn't a PDF goes to the image parser.
     */
    private FileParser getParser(String filePath) {
        if (PdfParser.getInstance().isPdfFile(filePath)) {
            return PdfParser.getInstance();
        } else {
            return ImageParser.getInstance();
        }
    }

    /**
     * Tries the content resolver first. On FileNotFoundException or SecurityException it reports
     * the fault and retries through a File resolved from the URI, returning null if that also
     * fails. The caller must close the returned stream.
     */
    private InputStream openUriStream(Uri uri) {
        InputStream pdfInputStream;
            try {
                pdfInputStream = AppGlobalContext.getApplication().getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException | SecurityException exception) {
                ImportFaultEventUtil.importFaultEvent(exception);
                Logger.logError(TAG, "getPdfInputStream -> exception");
                pdfInputStream = openFileStream(uri);
            }
            return pdfInputStream;
    }

    /**
     * Returns null when the URI can't be mapped to a file or the file can't be opened.
     */
    private InputStream openFileStream(Uri uri) {
        File file = ReflectionUtils.getFileFromUri(uri);
        if (file == null) {
            Logger.logWarnWithTag(TAG, "getPdfInputStreamSub -> file null");
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Logger.logError(TAG, "getPdfInputStreamSub -> exception");
            return null;
        }
    }

    /**
     * Ends an image import. A null entity shows the conversion-failed dialog. Otherwise the method
     * ensures a first-page thumbnail, notifies FA, hands the note over and reports its statistics.
     * Both paths end in dismissAndReset.
     */
    private void handleImageNote(NoteMainEntity noteMainEntity, ImportParam importParam) {
        if (noteMainEntity == null) {
            Logger.logWarnWithTag(TAG, "handImageNoteMainEntity: the note main entity is null.");
            showSimpleDialog(importParam, R.string.hinote_dlg_import_failed_title,
                    R.string.hinote_dlg_import_convert_failed);
            dismissAndReset();
            return;
        }

        handleFirstPageThumbnail(importParam);

        FaSynUtils.notifyFaChanged(importParam.getActivity());
        // Cleared before refreshNote so that the note goes directly to the consumer instead of
        // through the preset-note copy branch.
        importParam.setIgnoreErrors(false);
        refreshNote(noteMainEntity, importParam);
        reportNoteStats(noteMainEntity);
        dismissAndReset();
    }

    /**
     * Returns true only when the note was accepted. Every false return first deletes the
     * attachments and pages recorded for this file, and the caller then deletes the split image
     * cache because the result is false.
     */
    private boolean handlePdfNote(NoteMainEntity noteMainEntity, ImportParam importParam,
        PDDocument pdfDocument) {
        Logger.logInfoFormatted(TAG, "handNoteMainEntity");
        if (importParam.getTaskTime() != HintDialogProcessor.getInstance().getCurrentTaskTime()) {
            Logger.logInfoFormatted(TAG, "handNoteMainEntity -> pre task continue");
            deleteRedundancyNoteData(importParam);
            return false;
        }
        if (ImportLoadingProcessor.getInstance().isTaskFinished()) {
            Logger.logInfoFormatted(TAG, "handNoteMainEntity -> finish current task");
            deleteRedundancyNoteData(importParam);
            finishImportPdfProcess(importParam);
            return false;
        }
        if (noteMainEntity == null || StringUtils.isEmpty(noteMainEntity.getId())) {
            Logger.logWarnWithTag(TAG, "the note main entity is null.");
            deleteRedundancyNoteData(importParam);
            finishImportPdfProcess(importParam);
            return false;
        }

        handleFirstPageThumbnail(importParam);
        // The note is saved only when it isn't in the database yet. The category comes from the
        // password field, which importFileToCreateNote fills with its defaultName argument; a null
        // value falls back to the unclassified category.
        if (NotesMainDaoImpl.getInstance().getNote(noteMainEntity.getId()) == null) {
            String categoryId = importParam.getPassword();
            noteMainEntity.setCategoryId(categoryId == null ? "system_category_uuid_unclassified" : categoryId);
            NotebookContainer.getInstance().saveNoteAndNotify(noteMainEntity);
            reportNoteStats(noteMainEntity);
        }
        FaSynUtils.notifyFaChanged(importParam.getActivity());
        // Blanks this preference key after a success; deleteRedundancyNoteData blanks the same key
        // after a failure, so the key is blank after either outcome.
        NewNoteSp.newNoteEditor().putString("import_file_redundant", "");
        // Records the success for the summary hint. The outline is then read from the document,
        // which is still open: the callers close it only after this method returns.
        HintDialogProcessor.getInstance().recordSuccessNoteId(noteMainEntity.getId());
        ImportOutlineManager importOutlineManager = new ImportOutlineManager(importParam, noteMainEntity, pdfDocument);
        importOutlineManager.getPDFOutline();
        // The finished counter is reset for each file. The last-step path, which opens the note,
        // shows the summary and resets state, runs only once the factory's getTaskCount reports
        // zero.
        importParam.getFinishedCount().set(0);
        if (importParam.getImportPackageFactory() != null
                && importParam.getImportPackageFactory().getTaskCount() == 0) {
            processLastStep(noteMainEntity, importParam);
        }
        return true;
    }

    /**
     * Routes the decompression result code. Success continues to the policy check. Format, parser,
     * low-storage and user-stop errors each report a fault code, resume tag cleanup and try to
     * finish the custom import. A null result and any other code do nothing.
     */
    private void handleDecompressResult(CustomParam customParam, ImportParam importParam, long startTime) {
        if (customParam == null) {
            return;
        }
        Logger.logInfoFormatted(TAG, "handleDecompressRes code = {0}", customParam.getImportResultCode());
        switch (customParam.getImportResultCode()) {
            case SUCC:
                parseCustomParam(customParam, importParam, startTime);
                break;
            case FORMAT_ERROR:
            case PARSER_ERROR:
                // The toast is posted to the UI thread because this method runs on the import
                // executor.
                ThreadUtils.runOnUiThread(ImportManager::showConvertFailedToast);
                ImportFaultEvent.create(importParam.getMode(), 1).report();
                CustomImportTagManager.getInstance().resumeCleanup();
                finishImportCustomProcess(importParam);
                break;
            case LOWER_ROM_ERROR:
                showSimpleDialog(importParam, R.string.hinote_dlg_import_failed_title,
                        R.string.hinote_dlg_import_memory_failed);
                ImportFaultEvent.create(importParam.getMode(), 2).report();
                CustomImportTagManager.getInstance().resumeCleanup();
                finishImportCustomProcess(importParam);
                break;
            case USER_STOP_ERROR:
                ImportFaultEvent.create(importParam.getMode(), 11).report();
                CustomImportTagManager.getInstance().resumeCleanup();
                finishImportCustomProcess(importParam);
                break;
            default:
                break;
        }
    }

    /**
     * Runs the action at once when media permission is already granted. Otherwise PermissionUtil
     * requests the permission and receives the action as its callback.
     */
    private void checkPermissionThen(Activity activity, Runnable onAllGranted) {
        Logger.logInfoFormatted(TAG, "handlePermission->SDK version is {0}", Build.VERSION.SDK_INT);
        if (!MediaPermissionUtils.isMediaPermissionGranted(AppGlobalContext.getApplication(), true)) {
            PermissionUtil.requestPermission(
                    activity,
                    MediaPermissionUtils.getMediaPermission(true),
                    onAllGranted
            );
        } else {
            onAllGranted.run();
        }
    }

    /**
     * Keeps the cached split images when the note was created, and deletes them on failure or
     * cancel.
     */
    private void handleSplitFailOrCancel(List<File> imageCache, boolean isSplitSuccess) {
        Logger.logDebugFormatted(TAG, "handleSplitFailOrCancel isSplitSuccess:{0}", isSplitSuccess);
        if (isSplitSuccess) {
            return;
        }
        clearFileList(imageCache);
    }

    /**
     * Chooses the mode from the request type. Exactly application/pdf gives mode 1, and anything
     * starting with image gives mode 2. Anything else must pass CustomParser.isSupportedFile to
     * become mode 6; if it fails, a toast ends the call. PDF and custom modes initialise the
     * loading processor with this activity first.
     */
    private void importSharedFile(Activity activity, String requestType, Uri uri,
                                  Consumer<NoteMainEntity> consumer) {
        // The log mentions the activity, but the check also rejects a null URI and an empty type.
        if (activity == null || uri == null || StringUtils.isEmpty(requestType)) {
            Logger.logWarnWithTag(TAG, "importShareFile failed, activity is null");
            return;
        }
        ImportParam importParam = new ImportParam();
        importParam.setActivity(activity);
        this.noteConsumer = consumer;
        fileType = requestType;
        if ("application/pdf".equals(requestType)) {
            importParam.setMode(1);
            ImportLoadingProcessor.getInstance().initProcessor(activity);
        } else if (requestType.startsWith("image")) {
            importParam.setMode(2);
        } else {
            if (!CustomParser.getInstance().isSupportedFile(activity, uri)) {
                ToastUtils.showShortToastOnUi(activity, R.string.hinote_not_support_file_type);
                return;
            }
            importParam.setMode(6);
            ImportLoadingProcessor.getInstance().initProcessor(activity);
        }
        shareUri = uri;
        isShareImport = true;
        startPickFile(activity, importParam);
    }

    /**
     * Image mode never counts as a batch. Otherwise the import is a batch when a factory exists
     * and its package size isn't one: one PDF gives false, three give true. refreshNote does not
     * open the note for a batch.
     */
    private boolean isBatchImport(ImportParam importParam) {
        if (importParam == null || importParam.getMode() == 2) {
            return false;
        }
        ImportPackageFactory factory = importParam.getImportPackageFactory();
        return factory != null && factory.getPackageSize() != 1;
    }

    private static void showConvertFailedToast() {
        ToastUtils.showShortToastRes(AppGlobalContext.getApplication(), R.string.hinote_dlg_import_convert_failed);
    }

    private static void showHintDialog(Activity activity, boolean isDlgShowStorageFull, int fileNum) {
        HintDialogProcessor.getInstance().showDialog(activity, isDlgShowStorageFull, fileNum);
    }

    /**
     * Without a live activity no dialog can be shown, so the whole import state is reset.
     */
    private void showPasswordDialog(ImportParam importParam, boolean isPasswordRight) {
        if (importParam == null || importParam.getActivity() == null
                || importParam.getActivity().isFinishing() || importParam.getActivity().isDestroyed()) {
            Logger.logWarnWithTag(TAG, "activity is finish");
            resetState();
            return;
        }
        // The listener drives the rest of the encrypted-PDF flow. Submit runs the import with the
        // password on IMPORT_EXECUTOR, and cancel ends this file and moves on to the next
        // encrypted task.
        PassWordDialog passwordDialog = new PassWordDialog(importParam.getActivity(), StringUtils.emptyString(),
                isPasswordRight, importParam.getSourcePath(),
            new PassWordDialog.PasswordDlgBtnClickListener() {

                // Prepares a fresh attempt with the submitted password. It clears the main entity
                // unless existing notes are skipped, restarts the progress loading and sets its
                // title, installs finishCallback, and stamps a new task time. Example: a package
                // of 5 with 2 tasks left shows position 3.
                private void startPasswordImport(ImportParam importParam, String data) {
                    if (!importParam.isSkipExisting()) {
                        importParam.setMainEntity(null);
                    }
                    // 传入密码后先标记导入处理中
                    ImportLoadingProcessor.getInstance().initProcessor(importParam.getActivity());
                    ImportLoadingProcessor.getInstance().startLoadingByDelay(
                            this::resetImportState, importParam.getMode());
                    ImportLoadingProcessor.getInstance().updateImportTitle(
                            importParam.getImportPackageFactory().getPackageSize(),
                            importParam.getImportPackageFactory().getPackageSize()
                                    - importParam.getImportPackageFactory().getTaskCount(),
                            importParam.getSourcePath());
                    // Installed before handleConfirmData, so that both the success path and the
                    // non-password error path move on to the next encrypted PDF. A wrong password
                    // reopens the dialog instead.
                    finishCallback = () -> takeNextPdfCryptoTask(importParam);
                    // Every submission gets a new time token in both the parameter and
                    // HintDialogProcessor, so work from earlier attempts fails the task-time
                    // checks.
                    long taskTime = System.currentTimeMillis();
                    importParam.setTaskTime(taskTime);
                    HintDialogProcessor.getInstance().setCurrentTaskTime(taskTime);
                    handleConfirmData(data, new AtomicBoolean(true), importParam);
                }

                private void resetImportState() {
                    resetState();
                }

                // If another import holds the flag, the dialog is shown again with a conflict
                // toast. Otherwise the flag is set here, before the work is queued, so a quick
                // second submit already sees it.
                @Override
                public void onSubmit(String data) {
                    if (isImporting()) {
                        showPasswordDialogAsync(true, importParam);
                        ToastUtils.showShortToastOnUi(AppGlobalContext.getApplication(),
                            R.string.hinote_double_note_conflict_import);
                    } else {
                        importing.set(true);
                        CommonThreadPoolManager.IMPORT_EXECUTOR.execute(() -> startPasswordImport(importParam, data));
                    }
                }

                // Cancelling first tries to close the PDF flow, which only completes when no tasks
                // remain, then takes the next encrypted task. Both steps run in order on
                // IMPORT_EXECUTOR.
                @Override
                public void onCancel() {
                    CommonThreadPoolManager.IMPORT_EXECUTOR.execute(() -> {
                        finishImportPdfProcess(importParam);
                        takeNextPdfCryptoTask(importParam);
                    });
                }
            }
        );
        passwordDialog.show();
    }

    /**
     * Empties the per-file lists that deleteRedundancyNoteData reads, so a failure removes only
     * the rows created for the current file. Both PDF entry points call it just before converting
     * or prompting.
     */
    private void clearCache(ImportParam importParam) {
        Logger.logInfoFormatted(TAG, "clearCache");
        importParam.getFailedFiles().clear();
        importParam.getImportedNames().clear();
        importParam.getSkippedNames().clear();
    }

    private static void showConvertFailedMessage() {
        ToastUtils.showShortToastRes(AppGlobalContext.getApplication(), R.string.hinote_dlg_import_convert_failed);
    }

    // 导入失败时，删除已产生的笔记数据，避免空白笔记页
    private void deleteRedundancyNoteData(ImportParam importParam) {
        if (importParam == null) {
            Logger.logWarnWithTag(TAG, "deleteRedundancyNoteData importParam is null");
            return;
        }
        // Here the imported-names list is used as attachment ids and the failed-files list as page
        // ids.
        List<String> attachmentIds = importParam.getImportedNames();
        if (!CollectionUtils.isEmpty(attachmentIds)) {
            Logger.logInfoFormatted(TAG, "deleteRedundancyNoteData attachmentIds");
            AppDatabase.getInstance().getAttachmentDao().deleteAttachmentByIds(attachmentIds);
        }
        List<String> notePageEntities = importParam.getFailedFiles();
        if (!CollectionUtils.isEmpty(notePageEntities)) {
            Logger.logInfoFormatted(TAG, "deleteRedundancyNoteData notePageEntities");
            for (String pageId : notePageEntities) {
                NotePageDaoImpl.getInstance().deletePageByPageId(pageId);
            }
        }
        NewNoteSp.newNoteEditor().putString("import_file_redundant", "");
    }

    /**
     * Passed to startLoadingByDelay in processImportTask as the reset callback.
     */
    private void resetOnFinish() {
        resetState();
    }

    /**
     * Reads the stored importParam only when it runs on the executor, so it uses the parameters
     * current at that moment.
     */
    private void startCustomImportCurrent() {
        startImportCustom(importParam);
    }

    /**
     * Builds the end-of-import summary. Failures are the package size minus the recorded
     * successes, and the report includes the time elapsed since the task time. Example: 4 files
     * with 3 successes gives failedNum 1 and shows the hint; 4 of 4 shows nothing. Nothing happens
     * when the user already ended the task.
     */
    private void failItemHint(ImportParam importParam) {
        if (importParam == null || importParam.getImportPackageFactory() == null) {
            Logger.logWarnWithTag(TAG, "failItemHint->importParam or importPackage is null");
            return;
        }
        if (ImportLoadingProcessor.getInstance().isTaskFinished()) {
            Logger.logWarnWithTag(TAG, "failItemHint->is finished");
            return;
        }

        Activity activity = importParam.getActivity();
        if (activity == null) {
            Logger.logWarnWithTag(TAG, "failItemHint->activity is null");
            return;
        }

        int totalNum = importParam.getImportPackageFactory().getPackageSize();
        int successNum = HintDialogProcessor.getInstance().getSuccessNoteIds().size();
        int failedNum = totalNum - successNum;
        int storageFullNum = HintDialogProcessor.getInstance().getStorageFullUris().size();
        long taskTime = importParam.getTaskTime();
        long endTime = System.currentTimeMillis();

        // The counts above are captured before clearRecords wipes them, so this order must stay.
        HintDialogProcessor.getInstance().clearRecords();

        HiNoteReportManager.getInstance().report(296,
                        "{\"total\":%d,\"fail\":%d,\"itime\":%d}", totalNum, failedNum, endTime - taskTime);

        // 全部完成
        if (successNum == totalNum) {
            return;
        }
        // The storage-full form of the dialog is used when at least one URI was recorded as
        // storage-full.
        boolean isDlgShowStorageFull = storageFullNum > 0;
        showFailItemHint(activity, isDlgShowStorageFull, failedNum);
    }

    /**
     * Like startCustomImportCurrent, it reads the stored importParam when it runs.
     */
    private void startPdfImportCurrent() {
        startImportPdf(importParam);
    }

    /**
     * Runs the whole image selection through one batchImport call; the resulting entity, or null,
     * decides the outcome in handleImageNote.
     */
    private void handImageFile(ImportParam importParam) {
        if (importParam.getActivity() == null) {
            Logger.logWarnWithTag(TAG, "importImageFile activity is null");
            dismissAndReset();
            return;
        }
        NoteMainEntity dialogParam = ImageParser.getInstance().batchImport(importParam);
        handleImageNote(dialogParam, importParam);
    }

    private void handNoEncryptedPdfFile(ImportParam importParam) {
        // Unlike the finished check below, a stale task returns without calling
        // finishImportPdfProcess, because that method ignores stale task times anyway.
        if (importParam.getTaskTime() !=
                HintDialogProcessor.getInstance().getCurrentTaskTime()) {
            Logger.logInfoFormatted(TAG, "handNoEncryptedPdfFile -> task is canceled");
            // 导入任务被取消
            return;
        }
        if (ImportLoadingProcessor.getInstance().isTaskFinished()) {
            Logger.logWarnWithTag(TAG, "handNoEncryptedPdfFile current task finished");
            finishImportPdfProcess(importParam);
            return;
        }
        Logger.logInfoFormatted(TAG, "handNoEncryptedPdfFile -> start convertNote");
        List<File> cache = CollectionUtils.newArrayList();

        // The callback passes the note and the open document to handlePdfNote, closes the document
        // afterwards, and deletes the image cache only when handlePdfNote returned false.
        PdfParser.getInstance().importPdfByUri(importParam, cache, (note, document) -> {
            Logger.logInfoFormatted(TAG, "handNoEncryptedPdfFile -> end convertNote");
            boolean result = handlePdfNote(note, importParam, document);
            PdfParser.getInstance().closeDocument(document);
            handleSplitFailOrCancel(cache, result);
        });
    }

    /**
     * Ends this file after a non-password failure. When a password flow has installed
     * finishCallback, it also moves on to the next encrypted PDF.
     */
    private void handOtherExceptionPdfFile(ImportParam importParam) {
        Logger.logInfoFormatted(TAG, "importPdfFile other exception");
        finishImportPdfProcess(importParam);
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }

    /**
     * Passes the parameter's ignore-errors setting to CustomParser before decompression, and
     * records the start time that later reaches importCustomNote.
     */
    private void handleCustomFile(ImportParam importParam) {
        Logger.logInfoFormatted(TAG, "handleCustomFile");
        if (importParam.getActivity() == null) {
            Logger.logWarnWithTag(TAG, "importImageFile activity is null");
            finishImportCustomProcess(importParam);
        }
        long startTime = System.currentTimeMillis();
        CustomParser.getInstance().setIgnoreErrors(importParam.isIgnoreErrors());
        CustomParam customParam = CustomParser.getInstance().decompressFile(importParam);
        handleDecompressResult(customParam, importParam, startTime);
    }

    /**
     * Generates a first-page thumbnail for the parameter's main entity only when
     * NoteThumbnailHelper reports none; the generation result is only logged.
     */
    private void handleFirstPageThumbnail(ImportParam importParam) {
        NoteThumbnailHelper noteThumbnailHelper = new NoteThumbnailHelper(importParam.getMainEntity());
        if (noteThumbnailHelper.hasFirstPageThumbnail()) {
            Logger.logInfoFormatted(TAG, "handleFirstPageThumbnail first page thumbnail exist");
        } else {
            Logger.logInfoFormatted(TAG, "handleFirstPageThumbnail {0}", noteThumbnailHelper.generateFirstPageThumbnail());
        }
    }

    /**
     * Starts the task on the calling thread; processImportTask calls this inside its polling loop.
     */
    private static void runImportTask(ImportParam importParam,
        ImportBaseTask task) {
        task.startImportTask(importParam);
    }

    /**
     * Releases any previous lock first so that at most one lock is held. It then acquires a
     * non-reference-counted dim-screen lock with a 1200000 ms (20 minute) timeout, so the lock
     * expires on its own if resetState is never reached. No lock is taken without an activity.
     */
    private void initWakeLock(ImportParam importParam) {
        Activity activity = importParam.getActivity();
        if (activity == null) {
            Logger.logWarnWithTag(TAG, "initWakeLock -> activity null");
            return;
        }
        PowerManager powerManager = (PowerManager) activity.getSystemService(Activity.POWER_SERVICE);
        releaseWakeLock();
        Logger.logInfoFormatted(TAG, "start initWakeLock");
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(1200000L);
    }

    /**
     * Releases the PDF, image and ImportPdfParse singletons; releaseParsersAsync runs this on
     * BACKGROUND_EXECUTOR.
     */
    private static void releaseParsers() {
        PdfParser.getInstance().release();
        ImageParser.getInstance().release();
        ImportPdfParse.getInstance().release();
    }

    private static void showExportLoadingToast() {
        ToastUtils.showShortToastRes(AppGlobalContext.getApplication(), R.string.hinote_export_loading);
    }

    private void resetOnStartFinish() {
        resetState();
    }

    /**
     * Makes the same call as runImportTask; startImportCustom uses it in its loop.
     */
    private static void runImportTaskSync(ImportParam importParam,
        ImportBaseTask task) {
        task.startImportTask(importParam);
    }

    /**
     * Callback from PdfCryptoProcessor with the URIs it reports as encrypted. They go to the
     * factory's filter with type 1, and processing continues with processImportCryptoTask.
     */
    private void onPdfDecrypted(ImportPackageFactory importPackage, ImportParam importParam, List<Uri> cryptoUris) {
        importPackage.filter(cryptoUris, 1);
        processImportCryptoTask(importParam);
    }

    private void showFailItemHint(Activity activity, boolean isDlgShowStorageFull, int fileNum) {
        ThreadUtils.runOnUiThread(() -> showHintDialog(activity, isDlgShowStorageFull, fileNum));
    }

    private void showPasswordDialogAsync(boolean isPasswordRight, ImportParam importParam) {
        ThreadUtils.runOnUiThread(() -> showPasswordDialog(importParam, isPasswordRight));
    }

    /**
     * Without encrypted URIs the normal task loop runs. With them, only the first polled task is
     * handled here, and later encrypted tasks are taken by takeNextPdfCryptoTask through
     * finishCallback or cancel.
     */
    private void processImportCryptoTask(ImportParam importParam) {
        Logger.logInfoFormatted(TAG, "processImportCryptoTask");
        // 如果没有Crypto任务
        if (!importParam.getImportPackageFactory().hasPdfCryptoUris()) {
            Logger.logInfoFormatted(TAG, "processImportCryptoTask -> empty CryptoTask");
            processImportTask(importParam);
            return;
        }

        // 有Crypto任务时
        Optional<ImportBaseTask> task = importParam.getImportPackageFactory().pollTask();
        task.ifPresent(importTask -> {
            // Only an ImportCryptoPdfTask is started by this method; a polled task of another kind
            // is not run here.
            if (importTask instanceof ImportCryptoPdfTask) {
                importTask.startImportTask(importParam);
            }
        });
        // 这里不进行下一个Crypto任务的分配
    }

    /**
     * Drains the task queue on the calling executor thread. In PDF mode the plain importing dialog
     * is swapped for the progress loading; other modes show the importing dialog. Each pass stops
     * when the task time has become stale or, in PDF mode, when the user has ended the loading.
     */
    private void processImportTask(ImportParam importParam) {
        if (importParam == null || importParam.getImportPackageFactory() == null) {
            Logger.logInfoFormatted(TAG, "processImportTask -> importParam empty");
            resetState();
            return;
        }
        if (importParam.getMode() == 1) {
            Logger.logInfoFormatted(TAG, "processImportTask dialog start");
            ImportLoadingDialogProcessor.getInstance().dismiss();
            ImportLoadingProcessor.getInstance().startLoadingByDelay(
                    this::resetOnFinish, importParam.getMode());
        } else {
            Activity activity = importParam.getActivity();
            if (activity != null) {
                ImportLoadingDialogProcessor.getInstance().showLoading(activity, R.string.hinote_dlg_msg_importing);
            }
        }
        // Marks the import busy for as long as the loop runs.
        importing.set(true);
        ImportPackageFactory packageFactory = importParam.getImportPackageFactory();
        while (!packageFactory.isTaskQueueEmpty()) {
            if (importParam.getTaskTime()
                    != HintDialogProcessor.getInstance().getCurrentTaskTime()) {
                break;
            }
            if (importParam.getMode() == 1) {
                if (ImportLoadingProcessor.getInstance().isTaskFinished()) {
                    Logger.logInfoFormatted(TAG, "finished -> task not take");
                    finishImportPdfProcess(importParam);
                    return;
                }
            }
            Optional<ImportBaseTask> task = packageFactory.pollTask();

            // Unless existing notes are skipped, each task starts with no main entity, so one
            // file's note isn't reused by the next.
            if (!importParam.isSkipExisting()) {
                importParam.setMainEntity(null);
            }
            task.ifPresent(importBaseTask -> runImportTask(importParam, importBaseTask));


        }
    }

    /**
     * Imports the single shared URI. It takes a wake lock, wraps the URI in a one-element package,
     * clears the finish state and records, stamps the task time, and then starts the flow for the
     * mode on IMPORT_EXECUTOR.
     */
    private void processShareUriImport(ImportParam importParam) {
        Logger.logInfoFormatted(TAG, "processShareUriImport");
        initWakeLock(importParam);
        packageSingleUri(importParam, shareUri);
        ImportLoadingProcessor.getInstance().resetFinishTask();
        HintDialogProcessor.getInstance().clearRecords();
        long startTime = System.currentTimeMillis();
        // The same timestamp goes to both places so that the later stale-task checks match this
        // run.
        HintDialogProcessor.getInstance().setCurrentTaskTime(startTime);
        importParam.setTaskTime(startTime);
        // PDF mode doesn't call setPackageType here; startImportPdf works from the factory's
        // original URI list.
        if (importParam.getMode() == 1) {
            Logger.logInfoFormatted(TAG, "processShareUriImport -> pdf");
            CommonThreadPoolManager.IMPORT_EXECUTOR.execute(() -> startImportPdf(importParam));
        } else if (importParam.getMode() == 6) {
            Logger.logInfoFormatted(TAG, "processShareUriImport -> custom");
            setPackageType(importParam, 6);
            CommonThreadPoolManager.IMPORT_EXECUTOR.execute(() -> startImportCustom(importParam));
        } else {
            Logger.logInfoFormatted(TAG, "processShareUriImport -> image");
            setPackageType(importParam, 2);
            CommonThreadPoolManager.IMPORT_EXECUTOR.execute(() -> processImportTask(importParam));
        }
    }

    /**
     * Collects the non-null URIs of every non-null clip item, in item order, into a new factory. A
     * null ClipData packages nothing.
     */
    private void packageClipData(ImportParam importParam, ClipData clipData) {
        if (clipData == null) {
            Logger.logWarnWithTag(TAG, "packageBatchUri -> clipData is null");
            return;
        }
        final int itemCount = clipData.getItemCount();
        Logger.logInfoFormatted(TAG, "packageBatchUri -> itemCount{0}", itemCount);

        List<Uri> uris = IntStream.range(0, itemCount)
                .mapToObj(clipData::getItemAt)
                .filter(Objects::nonNull)
                .map(ClipData.Item::getUri)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        ImportPackageFactory importPackageFactory = new ImportPackageFactory();
        importPackageFactory.updateOriginalUris(uris);
        importPackageFactory.hookPackageSize();
        if (importParam != null) {
            importParam.setImportPackageFactory(importPackageFactory);
        }
    }

    /**
     * Wraps one URI in a new factory, calling updateOriginalUris and then hookPackageSize in the
     * same order as packageClipData.
     */
    private void packageSingleUri(ImportParam importParam, Uri uri) {
        ImportPackageFactory importPackageFactory = new ImportPackageFactory();
        List<Uri> list = new ArrayList<>();
        list.add(uri);
        importPackageFactory.updateOriginalUris(list);
        importPackageFactory.hookPackageSize();
        if (importParam != null) {
            importParam.setImportPackageFactory(importPackageFactory);
        }
    }

    /**
     * Advances the encrypted-PDF queue after one file ends. A stale task stops silently, a
     * finished task closes the flow, and an empty queue does nothing. A next task that isn't
     * encrypted switches to the processImportTask loop; otherwise the next encrypted task is
     * polled and started.
     */
    private void takeNextPdfCryptoTask(ImportParam importParam) {
        if (importParam == null || importParam.getImportPackageFactory() == null) {
            Logger.logWarnWithTag(TAG, "takeNextPdfCryptoTask -> importParam or importPackage is null");
            resetState();
            return;
        }
        Logger.logInfoFormatted(TAG, "takeNextPdfCryptoTask");
        if (importParam.getTaskTime()
                != HintDialogProcessor.getInstance().getCurrentTaskTime()) {
            // 导入任务被取消
            Logger.logWarnWithTag(TAG, "takeNextPdfCryptoTask -> isCanceled");
            return;
        }
        if (ImportLoadingProcessor.getInstance().isTaskFinished()) {
            Logger.logWarnWithTag(TAG, "takeNextPdfCryptoTask -> isFinished");
            finishImportPdfProcess(importParam);
            return;
        }
        ImportPackageFactory packageFactory = importParam.getImportPackageFactory();
        if (packageFactory.getTaskCount() == 0) {
            Logger.logWarnWithTag(TAG, "takeNextPdfCryptoTask -> task empty");
            return;
        }
        if (packageFactory.isNextNotCrypto()) {
            Logger.logInfoFormatted(TAG, "takeNextPdfCryptoTask -> task is not cryptoTask");
            processImportTask(importParam);
            return;
        }
        // 有Crypto任务时
        Optional<ImportBaseTask> task = packageFactory.pollTask();
        task.ifPresent(importTask -> importTask.startImportTask(importParam));
    }

    /**
     * Parses the note description JSON held in the parameter's file name field, validates it, and
     * lets CustomPolicy decide what happens next. Cloud sync is unblocked in both the success and
     * the failure callback.
     */
    private void parseCustomParam(CustomParam customParam, ImportParam importParam, long startTime) {
        Logger.logInfoFormatted(TAG, "parserCustomParam");

        CustomNote customNote = GsonUtils.fromJson(customParam.getFileName(), CustomNote.class);

        // Invalid data reports fault 8, shows the conversion-failed toast, resumes cleanup and
        // tries to finish the custom import.
        if (!CustomParser.getInstance().checkValidState(customParam, customNote)) {
            Logger.logInfoFormatted(TAG, "checkValidState false");
            ImportLoadingProcessor.getInstance().dismissLoading();
            ImportFaultEvent.create(importParam.getMode(), 8).report();
            ThreadUtils.runOnUiThread(ImportManager::showConvertFailedMessage);
            CustomImportTagManager.getInstance().resumeCleanup();
            finishImportCustomProcess(importParam);
            return;
        }

        CustomPolicy policy = new CustomPolicy(new CustomPolicy.PolicyResultCallback() {
            private void showLoadFailedToast() {
                ToastUtils.showShortToastRes(AppGlobalContext.getApplication(),
                        R.string.hinote_dlg_import_failed_title);
            }

            @Override
            public void onFailure(boolean shouldToastHint) {
                ApplicationStates.getInstance().unblockCloudSync(customNote.getCustomNoteContent().getId());
                ImportLoadingProcessor.getInstance().dismissLoading();
                // Loading is dismissed on every failure, but the fault report and the toast appear
                // only when the policy asks for a hint.
                if (!shouldToastHint) {
                    return;
                }
                ImportFaultEvent.create(importParam.getMode(), 1).report();
                ThreadUtils.runOnUiThread(() -> showLoadFailedToast());

            }

            @Override
            public void onSuccess() {
                CustomParser.getInstance().importCustomNote(customParam, customNote, importParam, startTime);
                // Checked after importCustomNote returns. Only with keep format is the note id
                // stored and the note handed over; otherwise fault 11 is reported and cleanup
                // resumes.
                if (customParam.isKeepFormat()) {
                    Logger.logInfoFormatted(TAG, "CustomParser Success");
                    noteId = customParam.getMainEntity().getId();
                    refreshNote(customParam.getMainEntity(), importParam);
                } else {
                    Logger.logInfoFormatted(TAG, "CustomParser failed");
                    ImportFaultEvent.create(importParam.getMode(), 11).report();
                    CustomImportTagManager.getInstance().resumeCleanup();
                }
                ApplicationStates.getInstance().unblockCloudSync(customParam.getTitle());
                finishImportCustomProcess(importParam);
            }
        });
        policy.checkImportPolicy(importParam.getActivity(), customNote, customParam);
        // Resets the parser's ignore-errors flag once checkImportPolicy returns.
        CustomParser.getInstance().setIgnoreErrors(false);
    }

    /**
     * Opens the PDF URI and loads it with the given password. Temp-file-only memory settings keep
     * the document buffer on disk, and try-with-resources closes both the stream and the document.
     * A null stream leaves the document null, so no note is made, but finishCallback still runs.
     */
    private void handleConfirmData(String password, AtomicBoolean isPasswordRight, ImportParam importParam) {
        ImportLoadingProcessor.getInstance().prepareLoading();
        List<File> imageCache = CollectionUtils.newArrayList();
        try (InputStream inputStream = openUriStream(importParam.getUri());
                PDDocument document = inputStream == null ? null :
                PDDocument.load(inputStream, password, MemoryUsageSetting.setupTempFileOnly())) {
            ImportLoadingProcessor.getInstance().requestActivateCancelButton();
            if (importParam.getTaskTime() !=
                    HintDialogProcessor.getInstance().getCurrentTaskTime()) {
                Logger.logWarnWithTag(TAG, "processConfirmData current task canceled");
                // 导入任务被取消
                return;
            }
            if (ImportLoadingProcessor.getInstance().isTaskFinished()) {
                Logger.logWarnWithTag(TAG, "processConfirmData current task finished");
                finishImportPdfProcess(importParam);
                return;
            }
            if (document != null) {
                // The custom resource cache is attached before importPdfDocument reads the pages.
                document.setResourceCache(new PdfCustomResourceCache());
                NoteMainEntity noteMainEntity = PdfParser.getInstance().importPdfDocument(document, importParam, imageCache);
                boolean result = handlePdfNote(noteMainEntity, importParam, document);
                handleSplitFailOrCancel(imageCache, result);
            }
            if (finishCallback != null) {
                finishCallback.onFinish();
            }
        } catch (IOException | SecurityException exception) {
            Logger.logError(TAG, "handConfirmData exception");
            ImportFaultEventUtil.importFaultEvent(exception);
            // InvalidPasswordException is an IOException subclass, so it arrives here and is split
            // out. A wrong password reopens the dialog in its error state; other failures end the
            // file and delete the image cache.
            if (exception instanceof InvalidPasswordException) {
                Logger.logError(TAG,"The password is incorrect.");
                isPasswordRight.set(false);
                verifyCrypto(isPasswordRight.get(), importParam);
            } else {
                handOtherExceptionPdfFile(importParam);
                handleSplitFailOrCancel(imageCache, false);
            }
        }
    }

    /**
     * Final step of a PDF package. It ends the loading and clears ignore-errors so that
     * refreshNote hands over the note itself, opens the note unless this is a batch, shows the
     * failure summary and resets the shared state.
     */
    private void processLastStep(NoteMainEntity noteMainEntity, ImportParam importParam) {
        Logger.logInfoFormatted(TAG, "processLastStep");
        ImportLoadingProcessor.getInstance().dismissLoading();
        ImportLoadingProcessor.getInstance().resetFinishTask();
        importParam.setIgnoreErrors(false);
        refreshNote(noteMainEntity, importParam);
        failItemHint(importParam);
        resetState();
    }

    /**
     * Hands a finished note to the consumer, except for batch imports. When there is no consumer
     * and existing notes aren't skipped, one is created from the activity. With ignore-errors set,
     * the note is copied to a preset note, the preset loading dialog is dismissed, and the copy
     * looked up by the returned key is delivered instead.
     */
    private void refreshNote(NoteMainEntity mainEntity, ImportParam importParam) {
        if (mainEntity == null) {
            Logger.logError(TAG, "refreshNote ->note is null");
            return;
        }
        if (isBatchImport(importParam)) {
            Logger.logInfoFormatted(TAG, "refreshNote ->isBatchImport");
            return;
        }
        if (importParam != null && !importParam.isSkipExisting() && noteConsumer == null) {
            noteConsumer = NoteBookUtil.createImportCallback(importParam.getActivity(), null,
                    importParam.isIgnoreErrors());
        }
        if (noteConsumer != null) {
            if (importParam.isIgnoreErrors()) {
                String key = PresetNotesResourceUtils.copyToPresetNote(mainEntity);
                PadPresetNoteLoading.getInstance().dismissDialog();
                NoteMainEntity entity = AppDatabase.getInstance().getNotesMainDao().getNote(key);
                if (entity != null) {
                    noteConsumer.accept(entity);
                }
            } else {
                noteConsumer.accept(mainEntity);
            }
        }
    }
    /**
     * Looks up the page's background attachment and asks the parser chosen by its path whether it
     * supports it. Returns false for a null page or a missing attachment.
     */
    public boolean isBackgroundValid( NotePageEntity entity) {
        if (entity == null) {
            return false;
        }

        AttachmentEntity attachmentEntity = AppDatabase.getInstance().getAttachmentDao()
                .getEntityById(entity.getBkgAttachmentId());
        if (attachmentEntity == null) {
            return false;
        }

        FileParser fileParser = getParser(attachmentEntity.getFilePath());
        return fileParser.isAttachmentSupported(attachmentEntity);
    }

    /**
     * Parser release runs off the caller's thread.
     */
    public void releaseParsersAsync() {
        CommonThreadPoolManager.BACKGROUND_EXECUTOR.execute(ImportManager::releaseParsers);
    }

    /**
     * Shared cleanup for the finish methods and early exits. It closes both loading UIs, forgets
     * the consumers and the share state, clears the importing flag and drops the wake lock.
     * importParam, fileType, finishCallback and noteId keep their values.
     */
    public void resetState() {
        Logger.logInfoFormatted(TAG, "destroy.");
        ImportLoadingDialogProcessor.getInstance().dismiss();
        ImportLoadingProcessor.getInstance().dismissLoading();
        this.noteConsumer = null;
        this.consumersByActivity.clear();
        this.shareUri = null;
        this.isShareImport = false;
        this.importing.set(false);
        releaseWakeLock();
    }

    /**
     * Removes the callback stored under this activity's hash code; an empty map returns early.
     */
    public void removeConsumer(Activity activity) {
        if (activity == null) {
            Logger.logWarnWithTag(TAG, "activity is null.");
            return;
        }
        if (consumersByActivity.isEmpty()) {
            return;
        }
        Logger.logInfoFormatted(TAG, "remove consumer");
        consumersByActivity.remove(activity.hashCode());
    }

    /**
     * Dismisses the simple loading dialog before resetState, which dismisses it again and also
     * closes the progress loading.
     */
    public void dismissAndReset() {
        ImportLoadingDialogProcessor.getInstance().dismiss();
        resetState();
    }


    /**
     * Lets other code set or clear the busy flag directly.
     */
    public void setImporting(boolean isImport) {
        if (importing != null) {
            importing.set(isImport);
        }
    }

    /**
     * Asks the path's parser for its cached bitmap; getPreview below calls getBitmap with the same
     * arguments. A null path gives null.
     */
    public Bitmap getThumbnail(String filePath, int fileIndex,int fitType) {
        if (filePath == null) {
            return null;
        }

        FileParser parser = getParser(filePath);
        return parser.getCachedBitmap(filePath, fileIndex, fitType);
    }

    public Bitmap getPreview(String filePath, int fileIndex, int fitType) {
        if (filePath == null) {
            return null;
        }
        FileParser parser = getParser(filePath);
        return parser.getBitmap(filePath, fileIndex, fitType);
    }


    /**
     * Resolves the page's background attachment and renders its file at the page's background
     * index. Returns null when the page or the attachment is missing.
     */
    public Bitmap getPageBackground(NotePageEntity entity, int fitType) {
        if (entity == null) {
            Logger.logWarnWithTag(TAG, "the page entity is null");
            return EMPTY_BITMAP;
        }

        AttachmentEntity attachmentEntity = AppDatabase.getInstance().getAttachmentDao()
                .getEntityById(entity.getBkgAttachmentId());
        if (attachmentEntity == null) {
            Logger.logWarnWithTag(TAG, "the attachment entity is null");
            return EMPTY_BITMAP;
        }

        String filePath = attachmentEntity.getFilePath();
        FileParser parser = getParser(filePath);
        return parser.getBitmap(filePath, entity.getBkgAttachmentIndex(), fitType);
    }

    /**
     * Does the same lookup as getPageBackground but passes originRect and destRect to the parser's
     * getBitmapByRect; returns null when the page or the attachment is missing.
     */
    public ParseFileBmpResult parseBackgroundBitmap(NotePageEntity entity,Rect originRect,Rect destRect) {
        if (entity == null) {
            Logger.logWarnWithTag(TAG, "the page entity is null");
            return null;
        }

        AttachmentEntity attachmentEntity = AppDatabase.getInstance().getAttachmentDao()
                .getEntityById(entity.getBkgAttachmentId());
        if (attachmentEntity == null) {
            Logger.logWarnWithTag(TAG, "the attachment entity is null");
            return null;
        }

        String filePath = attachmentEntity.getFilePath();
        FileParser parser = getParser(filePath);
        return parser.getBitmapByRect(filePath, entity.getBkgAttachmentIndex(), originRect,destRect);
    }

    /**
     * True when the page's background attachment has a path recognised as a PDF or an image. An
     * empty id or a missing attachment gives false, while an empty path is only logged and still
     * goes to the parsers.
     */
    public boolean hasImportBackground(NotePageEntity entity) {
        if (entity == null) {
            Logger.logWarnWithTag(TAG, "hasImportBackground param is null");
            return false;
        }
        if (StringUtils.isEmpty(entity.getBkgAttachmentId())) {
            Logger.logInfoFormatted(TAG, "hasImportBackground BkgAttachmentId is empty");
            return false;
        }
        AttachmentEntity attachmentEntity
                = AppDatabase.getInstance().getAttachmentDao().getEntityById(entity.getBkgAttachmentId());
        if (attachmentEntity == null) {
            Logger.logInfoFormatted(TAG, "hasImportBackground entity is empty");
            return false;
        }
        String attachmentFilePath = attachmentEntity.getFilePath();
        if (StringUtils.isEmpty(attachmentFilePath)) {
            Logger.logErrorAndCollect(TAG, "hasImportBackground attachmentFilePath is empty");
        }
        return PdfParser.getInstance().isPdfFile(attachmentFilePath)
                || ImageParser.getInstance().isImageFile(attachmentFilePath);
    }
    /**
     * Stricter than hasImportBackground: the path must be a PDF and the attachment type must equal
     * 3.
     */
    public boolean hasPdfBackground(NotePageEntity entity) {
        if (entity == null) {
            Logger.logWarnWithTag(TAG, "hasImportBackground param is null");
            return false;
        }
        if (StringUtils.isEmpty(entity.getBkgAttachmentId())) {
            Logger.logInfoFormatted(TAG, "hasImportBackground BkgAttachmentId is empty");
            return false;
        }
        AttachmentEntity attachmentEntity
                = AppDatabase.getInstance().getAttachmentDao().getEntityById(entity.getBkgAttachmentId());
        if (attachmentEntity == null) {
            Logger.logInfoFormatted(TAG, "hasImportBackground entity is empty");
            return false;
        }
        String attachmentFilePath = attachmentEntity.getFilePath();
        if (StringUtils.isEmpty(attachmentFilePath)) {
            Logger.logErrorAndCollect(TAG, "hasImportBackground attachmentFilePath is empty");
        }
        return PdfParser.getInstance().isPdfFile(attachmentFilePath)
                && attachmentEntity.getAttachType()==3;
    }

    /**
     * Starts a share import from the cached shared file unless an import, a running custom task or
     * an export is active. The cache is cleared only after the import has started, so a later call
     * finds no URI and returns.
     */
    public void importByShareFile(Activity activity) {
        if (CacheShareFileInfo.getCacheUri() == null) {
            Logger.logWarnWithTag(TAG, "import file by share file failed, uri is null");
            return;
        }
        if (isImporting() || CustomImportTagManager.getInstance().isTaskRunning()) {
            Logger.logInfoFormatted(TAG, "importByShareFile stop because isImportLoading");
            ToastUtils.showShortToastOnUi(AppGlobalContext.getApplication(), R.string.hinote_double_note_conflict_import);
            return;
        }
        if (ExportLoadingProcessor.getInstance().isLoading()) {
            Logger.logInfoFormatted(TAG, "importByShareFile stop because isExportLoading");
            ToastUtils.showShortToastOnUi(AppGlobalContext.getApplication(), R.string.hinote_double_note_conflict_export);
            return;
        }
        importSharedFile(activity, CacheShareFileInfo.getCacheName(), CacheShareFileInfo.getCacheUri(),
                NoteBookUtil.createImportCallback(activity, null, false));
        CacheShareFileInfo.clear();
    }

    /**
     * 使用导入的方式创建笔记
     *
     * @param activity   导入时依赖的activity实例
     * @param importType 导入笔记类型，图片或PDF
     */
    public void importFileToCreateNote(Activity activity, int importType, String defaultName,
                                       Consumer<NoteMainEntity> noteConsumer) {
        // The default name travels in the password field, which handlePdfNote later uses as the
        // category id. Skip-existing is forced off, so each task starts without a main entity.
        if (activity == null) {
            Logger.logWarnWithTag(TAG, "importFileToCreateNote activity is null");
            return;
        }
        Logger.logInfoFormatted(TAG, "start import file to create note");
        ImportParam importParam = new ImportParam();
        importParam.setMode(importType);
        importParam.setPassword(defaultName);
        importParam.setSkipExisting(false);

        pickFile(activity, importParam, noteConsumer);
    }

    public boolean isImporting() {
        return importing.get();
    }

    /**
     * Finishes only when no tasks remain or the user has ended the loading; otherwise it returns
     * and the loop in startImportCustom goes on. A null parameter or factory resets at once.
     */
    public void finishImportCustomProcess(ImportParam importParam) {
        if (importParam == null || importParam.getImportPackageFactory() == null) {
            Logger.logWarnWithTag(TAG, "finishImportCustomProcess importParam is null");
            resetState();
            return;
        }
        if (importParam.getImportPackageFactory().getTaskCount() == 0
                || ImportLoadingProcessor.getInstance().isTaskFinished()) {
            Logger.logInfoFormatted(TAG, "finishImportCustomProcess");
            ImportLoadingProcessor.getInstance().dismissLoading();
            ImportLoadingProcessor.getInstance().resetFinishTask();
            resetState();
        }
    }

    /**
     * Finishes only for the current task time, and only when the queue is empty or the user has
     * ended the loading. Example: with two tasks still queued and loading not ended, nothing
     * happens.
     */
    public void finishImportPdfProcess(ImportParam importParam) {
        if (importParam == null || importParam.getImportPackageFactory() == null) {
            Logger.logWarnWithTag(TAG, "finishImportPdfProcess importParam is null");
            resetState();
            return;
        }
        ImportPackageFactory importPackageFactory = importParam.getImportPackageFactory();
        if (importParam.getTaskTime() == HintDialogProcessor.getInstance().getCurrentTaskTime()
                && (importPackageFactory.getTaskCount() == 0
                || ImportLoadingProcessor.getInstance().isTaskFinished())
                ) {
            Logger.logInfoFormatted(TAG, "finishImportPdfProcess");
            ImportLoadingProcessor.getInstance().dismissLoading();
            // The failure summary appears only when the import completed on its own, not when the
            // user ended it; resetFinishTask then clears that flag for the next import.
            if (!ImportLoadingProcessor.getInstance().isTaskFinished()) {
                failItemHint(importParam);
            }
            ImportLoadingProcessor.getInstance().resetFinishTask();
            resetState();
        }
    }

    /**
     * Entry point for one unencrypted PDF. It validates the parameters, checks the stale and
     * finished states, updates the progress title, reports the size and checks storage, then
     * clears the per-file records and converts. Example: a package of 5 with 2 tasks left shows
     * position 3 for this file.
     */
    public void importCommonPdfFile(ImportParam importParam) {
        Logger.logInfoFormatted(TAG, "importCommonPdfFile start");
        if (importParam == null || importParam.getUri() == null
                || importParam.getImportPackageFactory() == null || importParam.getActivity() == null) {
            Logger.logWarnWithTag(TAG, "importCommonPdfFile params is null");
            resetState();
            return;
        }
        if (importParam.getTaskTime()
                != HintDialogProcessor.getInstance().getCurrentTaskTime()) {
            // 导入任务被取消
            Logger.logWarnWithTag(TAG, "importCommonPdfFile task is canceled");
            return;
        }
        if (ImportLoadingProcessor.getInstance().isTaskFinished()) {
            Logger.logWarnWithTag(TAG, "importCommonPdfFile task is finished");
            finishImportPdfProcess(importParam);
            return;
        }
        Uri pdfUri = importParam.getUri();
        String fileName = FileUtils.getFileNameFromUri(pdfUri);
        // A file without a readable name is ended through finishImportPdfProcess, which closes the
        // flow only if this was the last task.
        if (StringUtils.isEmpty(fileName)) {
            Logger.logWarnWithTag(TAG, "importCommonPdfFile fileName is not empty");
            finishImportPdfProcess(importParam);
            return;
        }
        ImportPackageFactory importPackageFactory = importParam.getImportPackageFactory();
        int packageSize = importPackageFactory.getPackageSize();
        int taskCount = importPackageFactory.getTaskCount();
        ImportLoadingProcessor.getInstance().
                updateImportTitle(packageSize, packageSize - taskCount, fileName);
        long fileSize = FileUtils.getUriContentSize(pdfUri);
        HiNoteReportManager.getInstance().report(
                299, "{\"size\":%d}", fileSize);
        // Low storage records the URI so that failItemHint shows the storage-full form of the
        // dialog, and reports fault 2.
        if (FileUtils.checkStorageLow(fileSize)) {
            Logger.logWarnWithTag(TAG, "importCommonPdfFile storage full");
            HintDialogProcessor.getInstance().recordStorageFullUri(pdfUri);
            ImportFaultEvent.create(importParam.getMode(), 2).report();
            finishImportPdfProcess(importParam);
            return;
        }

        Logger.logInfoFormatted(TAG, "importCommonPdfFile {0}", OperaLogUtil.getMaskName(fileName));
        importParam.setSourcePath(fileName);
        importParam.setFileSize(fileSize);
        clearCache(importParam);
        handNoEncryptedPdfFile(importParam);
    }

    public void importCustomFile(ImportParam importParam) {
        Logger.logInfoFormatted(TAG, "importCustomFile start");
        long fileSize;
        // The parser flag is cleared first; handleCustomFile then sets it from the parameter.
        CustomParser.getInstance().setIgnoreErrors(false);
        if (importParam == null || importParam.getUri() == null || importParam.getActivity() == null) {
            Logger.logWarnWithTag(TAG, "importImageFile->the params is null");
            finishImportCustomProcess(importParam);
            return;
        }
        String fileName = FileUtils.getFileNameFromUri(importParam.getUri());
        if (StringUtils.isEmpty(fileName)) {
            Logger.logWarnWithTag(TAG, "importImageFile->the fileName is null");
            finishImportCustomProcess(importParam);
            return;
        }
        Logger.logInfoFormatted(TAG, "importCustomFile start {0}", OperaLogUtil.getMaskName(fileName));
        importParam.setSourcePath(fileName);
        fileSize = FileUtils.getUriContentSize(importParam.getUri());
        // When the content size is unknown (-1), the size falls back to the file length of the
        // URI's path.
        if (fileSize == -1L) {
            fileSize = FileUtils.getFileLength(importParam.getUri().getPath());
            Logger.logWarnFormatted(TAG, "importCustomFile->try to get fileSize = {0}", fileSize);
        }
        // Checks room for twice the file size plus 314572800 bytes (300 MiB); for a 100 MB file,
        // checkStorageLow gets 200 MB plus 300 MiB.
        if (FileUtils.checkStorageLow(fileSize * 2 + 314572800L)) {
            showSimpleDialog(importParam, R.string.hinote_dlg_import_failed_title,
                    R.string.hinote_dlg_import_memory_failed);
            finishImportCustomProcess(importParam);
            ImportFaultEvent.create(importParam.getMode(), 2).report();
            return;
        }
        importParam.setFileSize(fileSize);
        handleCustomFile(importParam);
    }

    /**
     * Checks storage against the summed size of all selected images, then converts the whole batch
     * in one step.
     */
    public void importImageFile(ImportParam importParam) {
        Logger.logInfoFormatted(TAG, "importImageFile start");
        if (importParam == null || CollectionUtils.isEmpty(importParam.getUris())
                || importParam.getActivity() == null) {
            Logger.logWarnWithTag(TAG, "importImageFile->the params is null");
            dismissAndReset();
            return;
        }

        long fileSize = totalUriSize(importParam.getUris());

        if (FileUtils.checkStorageLow(fileSize)) {
            showSimpleDialog(importParam, R.string.hinote_dlg_import_failed_title,
                    R.string.hinote_dlg_import_memory_failed);
            dismissAndReset();
            ImportFaultEvent.create(importParam.getMode(), 2).report();
            return;
        }

        importParam.setFileSize(fileSize);
        handImageFile(importParam);
    }

    /**
     * Counterpart of importCommonPdfFile for an encrypted PDF. Instead of converting, it ends in
     * verifyCrypto(true), which opens the password dialog. On a missing name or low storage it
     * also calls takeNextPdfCryptoTask, so the remaining encrypted files are still offered.
     */
    public void processDecryptPdf(ImportParam importParam) {
        Logger.logInfoFormatted(TAG, "processDecryptPdf start");
        if (importParam == null || importParam.getUri() == null
                || importParam.getImportPackageFactory() == null) {
            Logger.logWarnWithTag(TAG, "processDecryptPdf ->uri null");
            resetState();
            return;
        }
        if (importParam.getTaskTime()
                != HintDialogProcessor.getInstance().getCurrentTaskTime()) {
            // 导入任务被取消
            Logger.logWarnWithTag(TAG, "processDecryptPdf ->is canceled");
            return;
        }
        if (ImportLoadingProcessor.getInstance().isTaskFinished()) {
            finishImportPdfProcess(importParam);
            return;
        }
        Uri pdfUri = importParam.getUri();
        String fileName = FileUtils.getFileNameFromUri(pdfUri);
        if (StringUtils.isEmpty(fileName)) {
            Logger.logWarnWithTag(TAG, "importCommonPdfFile fileName is not empty");
            finishImportPdfProcess(importParam);
            takeNextPdfCryptoTask(importParam);
            return;
        }
        ImportPackageFactory importPackageFactory = importParam.getImportPackageFactory();
        int packageSize = importPackageFactory.getPackageSize();
        int taskCount = importPackageFactory.getTaskCount();
        ImportLoadingProcessor.getInstance().
                updateImportTitle(packageSize, packageSize - taskCount, fileName);
        long fileSize = FileUtils.getUriContentSize(pdfUri);
        HiNoteReportManager.getInstance().report(
                299, "{\"size\":%d}", fileSize);
        if (FileUtils.checkStorageLow(fileSize)) {
            Logger.logErrorFormatted(TAG, "processDecryptPdf -> storage full:import size{0}", fileSize);
            HintDialogProcessor.getInstance().recordStorageFullUri(pdfUri);
            finishImportPdfProcess(importParam);
            takeNextPdfCryptoTask(importParam);
            ImportFaultEvent.create(importParam.getMode(), 2).report();
            return;
        }

        Logger.logInfoFormatted(TAG, "processDecryptPdf {0}", OperaLogUtil.getMaskName(fileName));
        importParam.setSourcePath(fileName);
        importParam.setFileSize(fileSize);
        clearCache(importParam);
        verifyCrypto(true, importParam);
    }

    /**
     * A single selection arrives as getData; a multiple selection has null data and carries its
     * URIs in ClipData. The finish state is reset so the new package isn't treated as already
     * ended by an earlier cancel.
     */
    public void packRawUri(ImportParam importParam, Intent data) {
        if (data == null) {
            Logger.logWarnWithTag(TAG, "packRawUri -> data null");
            return;
        }
        Uri pdfUri = data.getData();
        if (pdfUri == null) {
            Logger.logInfoFormatted(TAG, "batch import");
            packageClipData(importParam, data.getClipData());
        } else {
            packageSingleUri(importParam, pdfUri);
        }
        ImportLoadingProcessor.getInstance().resetFinishTask();
    }

    /**
     * Calls startOffer with the given type when a factory exists; a missing factory is ignored.
     */
    public void setPackageType(ImportParam importParam, int packageType) {
        ImportPackageFactory factory = importParam.getImportPackageFactory();
        if (factory != null) {
            factory.startOffer(packageType);
        }
    }

    /**
     * Refused while an export or another custom task runs, or while the preset note loading dialog
     * is showing. Otherwise it takes the importing flag, starts a 100-step progress loading when
     * an activity exists, and runs the tasks one by one on this thread until the queue empties or
     * the task time becomes stale.
     */
    public void startImportCustom(ImportParam importParam) {
        if (ExportLoadingProcessor.getInstance().isLoading() || CustomImportTagManager.getInstance().isTaskRunning()) {
            Logger.logWarnWithTag(TAG, "startImportCustom shareDlg is loading");
            ThreadUtils.runOnUiThread(ImportManager::showExportLoadingToast);
            return;
        }
        if (PadPresetNoteLoading.getInstance().isShowing()) {
            ToastUtils.showShortToastOnUi(AppGlobalContext.getApplication(), R.string.hinote_double_note_conflict);
            return;
        }
        if (importParam == null || importParam.getImportPackageFactory() == null) {
            Logger.logWarnWithTag(TAG, "startImportHinote importParam is null");
            resetState();
            return;
        }
        Logger.logInfoFormatted(TAG, "startImportCustom");
        importing.set(true);
        if (importParam.getActivity() != null) {
            // 初始化进度加载条
            ImportLoadingProcessor.getInstance().setTotalProgressNum(100);
            ImportLoadingProcessor.getInstance().startLoadingByDelay(
                    this::resetOnStartFinish, importParam.getMode());
        }
        ImportPackageFactory packageFactory = importParam.getImportPackageFactory();
        while (!packageFactory.isTaskQueueEmpty()) {
            if (importParam.getTaskTime()
                    != HintDialogProcessor.getInstance().getCurrentTaskTime()) {
                break;
            }
            Optional<ImportBaseTask> task = packageFactory.pollTask();

            if (!importParam.isSkipExisting()) {
                importParam.setMainEntity(null);
            }
            task.ifPresent(importBaseTask -> runImportTaskSync(importParam, importBaseTask));
        }
    }

    /**
     * Shows the importing dialog and hands the original URIs to a new PdfCryptoProcessor. Its
     * callback goes through onPdfDecrypted, which filters the factory and starts either the
     * encrypted queue or the normal queue.
     */
    public void startImportPdf(ImportParam importParam) {
        if (importParam == null || importParam.getImportPackageFactory() == null) {
            Logger.logWarnWithTag(TAG, "startImportPdf importParam is null");
            resetState();
            return;
        }
        ImportPackageFactory importPackageFactory = importParam.getImportPackageFactory();
        Logger.logInfoFormatted(TAG, "startImportPdf");
        importing.set(true);
        Activity activity = importParam.getActivity();
        if (activity != null) {
            ImportLoadingDialogProcessor.getInstance().showLoading(activity, R.string.hinote_dlg_msg_importing);
        }
        PdfCryptoProcessor pdfCryptoProcessor = new PdfCryptoProcessor();
        pdfCryptoProcessor.setPdfDecryptedCallback(
                cryptoUris -> onPdfDecrypted(importPackageFactory, importParam, cryptoUris));
        pdfCryptoProcessor.startDecryptPdf(importPackageFactory.getOriginalUriList());
    }

    /**
     * Checks, in order: a concurrent import (or, for mode 6, a running custom task), then a
     * running export; only then is the importing flag set. The consumer is stored under the
     * activity's hash code, and the id of an existing main entity is registered with
     * ApplicationStates.
     */
    public void pickFile(Activity activity, ImportParam importParam, Consumer<NoteMainEntity> consumer) {
        Logger.logInfoFormatted(TAG, "start pick file");
        if (activity == null || importParam == null) {
            Logger.logWarnWithTag(TAG, "the pick file param is null");
            return;
        }
        if (isImporting() || (importParam.getMode() == 6
                && CustomImportTagManager.getInstance().isTaskRunning())) {
            Logger.logInfoFormatted(TAG, "pickFile stop because isImportLoading");
            ToastUtils.showShortToastOnUi(AppGlobalContext.getApplication(), R.string.hinote_double_note_conflict_import);
            return;
        }
        if (ExportLoadingProcessor.getInstance().isLoading()) {
            Logger.logInfoFormatted(TAG, "pickFile stop because isExportLoading");
            ToastUtils.showShortToastOnUi(AppGlobalContext.getApplication(), R.string.hinote_double_note_conflict_export);
            return;
        }
        importing.set(true);
        importParam.setActivity(activity);
        NoteMainEntity noteMainEntity = importParam.getMainEntity();
        if (noteMainEntity != null) {
            ApplicationStates.getInstance().addImportNoteId(noteMainEntity.getId());
        }

        consumersByActivity.put(activity.hashCode(), consumer);
        // Only the null check in startPickFile reads this value; every mode other than 2,
        // including 6, stores application/pdf.
        fileType = importParam.getMode() == 2 ? "image/*" : "application/pdf";
        shareUri = null;
        isShareImport = false;
        startPickFile(activity, importParam);
    }

    /**
     * 处理文件管理器返回的选择结果
     */
    public void processFileManagerResult(int requestCode, int resultCode, @Nullable Intent data, Activity activity) {
        // Every rejection clears the importing flag, because pickFile set it before launching the
        // picker.
        if (requestCode != 5556) {
            importing.set(false);
            Logger.logWarnWithTag(TAG, "processImportFromFileManager->requestCode is error");
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            importing.set(false);
            Logger.logWarnWithTag(TAG, "processImportFromFileManager->the result code is not ok.");
            return;
        }
        if (data == null) {
            importing.set(false);
            Logger.logWarnWithTag(TAG, "select file error, the data is null.");
            return;
        }
        if (this.importParam == null) {
            importing.set(false);
            Logger.logWarnWithTag(TAG, "import param is null.");
            return;
        }
        // The counter is reset and the URIs are packaged before the consumer is looked up by hash
        // code. An activity whose hash differs from the one given to pickFile gets a null
        // consumer, and refreshNote may then create one.
        importParam.getFinishedCount().set(0);
        packRawUri(importParam, data);

        this.noteConsumer = consumersByActivity.get(activity.hashCode());
        ImportLoadingProcessor.getInstance().initProcessor(activity);

        // Records are cleared, a wake lock is taken and a new task time is stamped on both sides
        // before any work is queued, so later stale checks compare against this run.
        HintDialogProcessor.getInstance().clearRecords();
        initWakeLock(importParam);
        long startTime = System.currentTimeMillis();
        HintDialogProcessor.getInstance().setCurrentTaskTime(startTime);
        importParam.setTaskTime(startTime);
        importParam.setActivity(activity);
        // Mode 2 drains the image queue directly. Mode 6 and PDF mode go through methods that read
        // the stored importParam on the executor.
        if (importParam.getMode() == 2) {
            setPackageType(importParam, 2);
            CommonThreadPoolManager.IMPORT_EXECUTOR.execute(() -> processImportTask(importParam));
        } else if (importParam.getMode() == 6) {
            setPackageType(importParam, 6);
            CommonThreadPoolManager.IMPORT_EXECUTOR.execute(this::startCustomImportCurrent);
        } else {
            CommonThreadPoolManager.IMPORT_EXECUTOR.execute(this::startPdfImportCurrent);
        }

    }

}
