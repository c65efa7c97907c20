/*
 * Runs the import of files chosen in an external file picker into the current note page.
 * startImport hides the keyboard, checks storage and the element limit, and opens the picker under
 * request code 3335. handleFilePickResult packs the returned URIs into an ImportAttachmentTask
 * queue through packRawUri, starts the shared AttachmentLoadingProcessor and drains the queue in
 * startImportAttachment. Each file is copied under the page's attachment directory, or saved as a
 * picture, and then handed to the EditorPresenter. Each outcome bumps an atomic counter and the
 * processor's progress; successes arrive later through the editor callback onPageImported, which
 * ends the run in processLastStep once progress matches the package size, while failure on the
 * last queued item ends it through finishImport. Both end paths show a toast or size-limit dialog
 * and call resetImportState, which clears the counters and replaces importParam for the next run.
 */
package com.huawei.hinote.edit.attachment.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.base.utils.GalleryUtils;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.report.event.ImportFaultEvent;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.file.ReflectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.sp.note.AttachmentSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.attachment.loading.AttachmentLoadingProcessor;
import com.huawei.hinote.edit.attachment.utils.AttachmentUtils;
import com.huawei.hinote.edit.constants.RichMediaAttachmentType;
import com.huawei.hinote.edit.convert.manager.ImportAttachmentTask;
import com.huawei.hinote.edit.convert.model.ImportAttachmentParam;
import com.huawei.hinote.edit.message.SwitchModeMsg;
import com.huawei.hinote.edit.pages.ImportAttachmentTypeSelectDialog;
import com.huawei.hinote.edit.presenter.EditorPresenter;
import com.huawei.hinote.edit.view.EditorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * 附件导入入口管理类，负责调起文件管理导入流程
 */
public class ImportAttachmentManager {
    /**
     * Used only to number the addAttachment log lines; handleFilePickResult bumps it once before
     * the queue drains, so after a reset the first logged attachment is 1.
     */
    private final AtomicInteger addAttemptCount = new AtomicInteger(0);

    /**
     * Counts files over the 31457280-byte limit; onOversizeAttachment copies the total into
     * importParam's progress, which finishImport and processLastStep then read as the oversize
     * count.
     */
    private final AtomicInteger oversizeCount = new AtomicInteger(0);

    /**
     * 附件转化成功，计数器
     */
    private final AtomicInteger successCount = new AtomicInteger(0);

    /**
     * 附件转化失败，计数器
     */
    private final AtomicInteger failCount = new AtomicInteger(0);

    /**
     * 图片不支持，计数器
     */
    private final AtomicInteger unsupportedCount = new AtomicInteger(0);

    /**
     * 文件名过长，计数器
     */
    private final AtomicInteger nameTooLongCount = new AtomicInteger(0);

    /**
     * 是否处理过
     */
    private final AtomicBoolean hasProcessed = new AtomicBoolean(false);

    /**
     * 图片数量是否达到上限
     */
    private final AtomicBoolean pictureLimitReached = new AtomicBoolean(false);

    /**
     * 附件导入参数
     */
    private ImportAttachmentParam importParam;

    /**
     * 当前页面控件
     */
    private final EditorView editorView;

    /**
     * 标识是否切换了模式
     */
    private boolean attachmentModeSwitched;

    /**
     * Used for toasts, dialogs, mode messages and EditContext lookups throughout a run.
     */
    private final Activity activity;

    /**
     * Picker start page chosen by setImportType; null leaves the picker on its default page.
     */
    private ImportAttachmentTypeSelectDialog.ImportType importType;

    /**
     * Sets the processor's unsupported flag only when some but not all files were unsupported,
     * because finishImport shows its own toast and returns before reaching this when every file
     * was unsupported; the name-too-long flag is set for any count above zero.
     */
    private void updateLoadingFlags(ImportAttachmentTask task, int unsupportedCount) {
        if (unsupportedCount > 0 && unsupportedCount != task.getPackageSize()) {
            AttachmentLoadingProcessor.getInstance().setImageNotSupported(true);
        }
        if (nameTooLongCount.get() > 0) {
            AttachmentLoadingProcessor.getInstance().setNameTooLong(true);
        }
    }

    /**
     * Shows at most one toast, by priority: picture limit, then unsupported files, then over-long
     * names, then plain failures. For failures only, a failCount equal to packageSize, e.g. 3 of
     * 3, gives the all-failed message, while 1 of 3 gives the partial-success message; zero
     * failures show nothing.
     */
    private void showImportResultToast(boolean hasNotSupport, int packageSize, boolean hasNameTooLong) {
        if (pictureLimitReached.get()) {
            ToastUtils.showShortToastRes(activity, R.string.hinote_picture_max_hint);
        } else if (hasNotSupport) {
            ToastUtils.showShortToastRes(activity, R.string.hinote_some_image_no_support);
        } else if (hasNameTooLong) {
            ToastUtils.showShortToastRes(activity, R.string.hinote_attachment_name_length_exceed);
        } else {
            int count = failCount.get();
            if (count > 0) {
                if (count == packageSize) {
                    ToastUtils.showShortToastRes(activity, R.string.hinote_attachment_add_failed);
                } else {
                    ToastUtils.showShortToastRes(activity, R.string.hinote_some_attachment_add_success);
                }
            }
        }
    }

    /**
     * Marks that an image was skipped because the page already holds 50 or more elements, and
     * still advances progress so the completed count can reach the package size.
     */
    private void onPictureLimitReached() {
        pictureLimitReached.set(true);
        AttachmentLoadingProcessor.getInstance().setPictureMaxReached(true);
        AttachmentLoadingProcessor.getInstance().addProgressNum();
    }

    /**
     * Counts one more oversize file and mirrors the running total into importParam's progress and
     * the processor's size-limit figure, e.g. the second oversize file sets both to 2; progress
     * then advances as for any other outcome.
     */
    private void onOversizeAttachment() {
        this.oversizeCount.getAndIncrement();
        this.importParam.setProgress(this.oversizeCount.get());
        AttachmentLoadingProcessor.getInstance().setSizeLimit(this.oversizeCount.get());
        AttachmentLoadingProcessor.getInstance().addProgressNum();
    }

    /**
     * Hands a saved file to the presenter: images go in as image elements, switching the editor to
     * picture mode first unless it is already there or an attachment page import switched modes in
     * this run; other files go in as stretchable images. Success is not counted here but later in
     * onPageImported through the editor callback. A missing presenter ends the whole run through
     * finishImport.
     */
    private void addAttachment(ImportAttachmentTask importAttachmentTask, File targetFile) {
        Logger.logInfoFormatted("IMPORT_ATTACHMENT_MANAGER::", "addAttachment -> start add {0} attachment,total:{1}"
                , addAttemptCount.getAndIncrement(), importAttachmentTask.getPackageSize());
        EditorPresenter editorPresenter = editorView.getPresenter();
        if (editorPresenter == null) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "addAttachment->EditorPresenter is null");
            finishImport(importParam, false);
            return;
        }
        if (AttachmentUtils.isImageFile(targetFile.getPath())) {
            NoteEditMode noteEditMode = EditContext.getInstance(activity).getEditMode();
            if (noteEditMode != NoteEditMode.PICTURE && !attachmentModeSwitched) {
                SwitchModeMsg.obtain(NoteEditMode.PICTURE, true).sendInActivity(activity);
            }
            editorPresenter.addImageElement(targetFile.getPath(), true);
        } else {
            editorPresenter.addStretchableImage(targetFile.getPath());
        }
        // If the user cancelled while the element was being added, the copied file is deleted and
        // the run's state is reset; startImportAttachment reads the same cancel flag and stops
        // polling.
        if (AttachmentLoadingProcessor.getInstance().isCancelled()) {
            deleteRedundantFile(targetFile.getPath());
            resetImportState();
        }
    }

    /**
     * Refuses to open the picker when storage is low or the selected element index is already 10
     * or more, each case with its own toast; a null editorView skips the second check.
     */
    private boolean canAddAttachment(Activity activity) {
        if (FileUtils.isStorageLowDefault()) {
            ToastUtils.showShortToastRes(activity, R.string.hinote_note_pad_full_storage);
            return false;
        }
        if (editorView != null && editorView.getSelectedElementIndex() >= 10) {
            ToastUtils.showShortToastRes(activity, R.string.hinote_attachment_max_hint);
            return false;
        }
        return true;
    }

    /**
     * Ends the run once the processor's completed count equals the package size. Every outcome
     * path in this class advances progress through addProgressNum, so the last success reaching
     * here triggers processLastStep and then resetImportState.
     */
    private void checkTaskStatus(ImportAttachmentTask importAttachmentTask) {
        if (importAttachmentTask == null) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "checkTaskStatus-> importAttachmentTask is null");
            return;
        }
        if (AttachmentLoadingProcessor.getInstance().getCompletedCount() == importAttachmentTask.getPackageSize()) {
            processLastStep();
            resetImportState();
        }
    }

    /**
     * This clears every per-run counter and replaces importParam with a fresh param, so the next
     * import starts from an empty one.
     */
    private void resetImportState() {
        failCount.set(0);
        successCount.set(0);
        oversizeCount.set(0);
        addAttemptCount.set(0);
        unsupportedCount.set(0);
        nameTooLongCount.set(0);
        hasProcessed.set(false);
        pictureLimitReached.set(false);
        importParam = new ImportAttachmentParam();
        // Detaching the onPageImported callback keeps late editor events from counting toward the
        // next run.
        editorView.setAddAttachmentSuccessCallback(null);
    }

    /**
     * An empty path is only logged, so FileUtils.deleteFile is never asked to delete it.
     */
    private void deleteRedundantFile(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "deleteRedundancyAttachmentFiles filePath is null");
            return;
        }
        FileUtils.deleteFile(filePath);
    }

    /**
     * Counts the file as a failure, reports the storage fault and ends the run with isStorageLow
     * true, which finishImport forwards to the size-limit dialog; files still queued are not
     * processed.
     */
    private void onStorageFull() {
        Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "startImportAttachment-finisTask()-> storage full");
        recordFailure();
        ImportFaultEvent.create(3, 2).report();
        finishImport(importParam, true);
    }

    /**
     * Opens the URI through the application's ContentResolver; if that throws
     * FileNotFoundException or SecurityException it falls back to resolving the URI to a File and
     * opening it directly. The result is null when both ways fail.
     */
    private InputStream openAttachmentStream(Uri uri) {
        try {
            return AppGlobalContext.getApplication().getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException | SecurityException e) {
            Logger.logError("IMPORT_ATTACHMENT_MANAGER::", "getAttachmentInputStream -> FNFE");
            return openAttachmentFileStream(uri);
        }
    }

    /**
     * Fallback for openAttachmentStream; returns null when the URI maps to no File or the file
     * cannot be opened.
     */
    private InputStream openAttachmentFileStream(Uri uri) {
        File file = ReflectionUtils.getFileFromUri(uri);
        if (file == null) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "getAttachmentInputStreamSub -> file null");
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Logger.logError("IMPORT_ATTACHMENT_MANAGER::", "getAttachmentInputStreamSub -> FNFE");
            return null;
        }
    }

    /**
     * Sums the sizes of every picked URI, formats the total as a short size text for the device
     * locale, and starts the processor with the package size and that text.
     */
    private void initAttachmentProcessor(ImportAttachmentTask importAttachmentTask) {
        long totalSize = FileUtils.getTotalUriSize(importAttachmentTask.getOriginalUriList());
        String formatFileSize = Formatter.formatFileSize(editorView.getContext(), totalSize);
        AttachmentLoadingProcessor.getInstance().beginProcess(importAttachmentTask.getPackageSize(), formatFileSize);
    }

    /**
     * Collects the names, with unique suffix removed, of files in parentPath whose names contain
     * baseName anywhere, not only as a prefix, so a base name of report also matches
     * old_report.pdf. A missing directory gives an empty list; any name that strips to empty makes
     * the whole result null instead of a partial list.
     */
    @Nullable
    private List<String> listMatchingAttachmentNames(String baseName, String parentPath) {
        File[] oldFiles = new File(parentPath).listFiles();
        List<String> existingAttachmentNames = new ArrayList<>();
        if (oldFiles != null && oldFiles.length > 0) {
            for (File file : oldFiles) {
                String filePath = file.getName();
                if (!filePath.contains(baseName)) {
                    continue;
                }
                String sourceFileName = AttachmentUtils.removeUniqueSuffix(filePath);
                if (StringUtils.isEmpty(sourceFileName)) {
                    Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "sourceFileName is null");
                    return null;
                }
                existingAttachmentNames.add(sourceFileName);
            }
        }
        return existingAttachmentNames;
    }

    /**
     * Joins the current page's attachment directory with fileName. It returns null without an
     * editor view and an empty string when the directory cannot be resolved; saveAttachment checks
     * the result with StringUtils.isEmpty before writing.
     */
    private String getAttachmentFilePath(String fileName) {
        if (editorView == null) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "getFilePath()->mEditorView is null");
            return null;
        }
        String attachmentParentPath = AttachmentUtils.getAttachmentParentPath(editorView.getCurrentPageId(), "attachment");
        if (StringUtils.isEmpty(attachmentParentPath)) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "getFilePath()->attachmentParentPath is null");
            return "";
        }
        return attachmentParentPath + File.separator + fileName;
    }

    /**
     * Builds a name from secureName, a timestamp in yyyyMMddHHmm_ssSSS form and the original
     * suffix, strips illegal characters and places it in the page's attachment directory. For
     * report.pdf the name is report followed by twelve digits, an underscore, five digits and
     * .pdf, so two imports in the same minute still differ by seconds and milliseconds. A .zip
     * suffix is replaced by a fixed custom suffix.
     */
    @Nullable
    private String buildAttachmentFilePath(String fileName, String secureName) {
        String suffix = FileUtils.getSuffix(fileName);
        String customSuffix = suffix;
        if (".zip".equals(suffix)) {
            customSuffix = ".hinote_zip_file_type_458f74d23a524e16ac682bd8ccef870d1679910496602";
        }
        String newSecureName = FileUtils.removeIllegalChars(
            secureName + DateTimeFormatter.ofPattern("yyyyMMddHHmm_ssSSS").format(LocalDateTime.now()) + customSuffix);
        return getAttachmentFilePath(newSecureName);
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput(Activity activity) {
        Object systemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService instanceof InputMethodManager) {
            InputMethodManager inputMethodManager = (InputMethodManager) systemService;
            View currentFocus = activity.getCurrentFocus();
            // Only a focused view supplies the window token needed to hide the keyboard; with no
            // focus nothing is hidden.
            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Rebuilds the cascading offset that EditContext keeps for new elements on this page. It loads
     * the page's type-6 elements, the same type onPageImported treats as attachment pages, plus
     * type-1 elements when the batch has a picture, resets the counters, then walks the list
     * checking whether an element sits exactly on the next cascade slot.
     */
    private void initAttachmentPosition(boolean hasPicture) {
        // 1，先找到当前页面的元素
        List<PageElementEntity> allElement = AppDatabase.getInstance().getPageElementDao()
                .getEntitiesByPageIdAndElementType(editorView.getCurrentPageId(), 6);

        if (hasPicture) {
            allElement.addAll(AppDatabase.getInstance().getPageElementDao()
                    .getEntitiesByPageIdAndElementType(editorView.getCurrentPageId(), 1));
        }
        // Counters restart at zero before the scan, so they end at dimen times the number of
        // occupied slots found.
        EditContext.getInstance(activity).resetCounters();
        PageContext currentPageContext = editorView.getPageContext();
        if (currentPageContext == null) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "initAttachmentPosition pageContext null");
            return;
        }
        // 2，遍历对比当前元素的位置，如果在当前页面当前的位置已经有值，记录1
        if (!CollectionUtils.isEmpty(allElement)) {
            // Slot n lies at n*dimen divided by the page context's getPageCount for x and by
            // getPageType for y. With dimen 72 px, getPageCount 2 and getPageType 1, slot 0 is
            // (0.000, 0.000) and slot 1 is (36.000, 72.000); an element at slot 0 raises count to
            // 1 and both counters by 72.
            int dimen = DimenUtils.getDimen(activity, com.huawei.hinote.R.dimen.dimen_24dp);
            int count = 0;
            for (int i = 0; i < allElement.size(); i++) {
                // 当前计算值
                PageElementEntity tempElement = allElement.get(i);
                if (tempElement == null) {
                    continue;
                }
                // Both sides are formatted to three decimals with Locale.ROOT, so the string
                // comparison ignores differences below 0.001 and never depends on the device's
                // decimal separator.
                String calculateX = String
                        .format(Locale.ROOT, "%.3f", (count * dimen) / (float) currentPageContext.getPageCount());
                String calculateY = String
                        .format(Locale.ROOT, "%.3f", (count * dimen) / (float) currentPageContext.getPageType());

                // 当前存储的值
                String positionX = String.format(Locale.ROOT, "%.3f", tempElement.getPositionX());
                String positionY = String.format(Locale.ROOT, "%.3f", tempElement.getPositionY());

                // Slots are matched in list order: an element on slot 1 listed before the element
                // on slot 0 is not counted, because count is still 0 when it is checked.
                if (calculateX.equals(positionX) && calculateY.equals(positionY)) {
                    count++;
                    EditContext.getInstance(activity).getCounter().getAndAdd(dimen);
                    EditContext.getInstance(activity).getOtherCounter().getAndAdd(dimen);
                }
            }
        }
    }

    /**
     * Checks that a file name exists and maps to a known attachment type. For a single picked file
     * it only shows a toast, since no task exists yet. In a batch it counts the file instead: an
     * empty name is a recorded failure with a fault report, while an unknown type raises
     * failCount, unsupportedCount and progress without a fault report.
     */
    private boolean checkAttachmentSupported(String fileName, boolean isSingle) {
        if (StringUtils.isEmpty(fileName)) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::",
                "packRawUri->uriLists.size() is one->fileNameFromUri is null");
            if (isSingle) {
                ToastUtils.showShortToastRes(activity, R.string.hinote_attachment_add_failed);
                return false;
            }
            recordFailure();
            ImportFaultEvent.create(3, 4).report();
            return false;
        }
        RichMediaAttachmentType attachmentType = AttachmentUtils.getAttachmentType(fileName);
        if (attachmentType == null || attachmentType.getValue() == RichMediaAttachmentType.UNKNOWN.getValue()) {
            if (isSingle) {
                ToastUtils.showShortToastRes(activity, R.string.hinote_image_no_support);
                return false;
            }
            AttachmentLoadingProcessor.getInstance().addProgressNum();
            failCount.getAndIncrement();
            unsupportedCount.incrementAndGet();
            return false;
        }
        return true;
    }

    /**
     * Editor callback for each completed page import, registered in handleFilePickResult. It
     * counts the success, marks the run as processed, and for page type 6 switches to attachment
     * mode and remembers it, so later images in the same run stay out of picture mode. The
     * redundant-file key that saveToFile sets before each copy is cleared, progress advances, and
     * checkTaskStatus may close the run.
     */
    private void onPageImported(ImportAttachmentTask task, int pageType) {
        AttachmentLoadingProcessor.getInstance().setAddSucceeded(true);
        this.hasProcessed.set(true);
        successCount.getAndIncrement();
        if (pageType == 6) {
            attachmentModeSwitched = true;
            if (editorView.getNoteEditMode() != NoteEditMode.ATTACHMENT) {
                SwitchModeMsg.obtain(NoteEditMode.ATTACHMENT).sendInActivity(activity);
            }
        }
        AttachmentSp.pageElementEditor().putString("import_attachment_redundant", "");
        AttachmentLoadingProcessor.getInstance().addProgressNum();
        checkTaskStatus(task);
    }

    /**
     * 添加附件
     */
    private void packRawUri(Intent data) {
        if (data == null) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "packRawUri -> data null");
            return;
        }
        Collection<Uri> uriCollection = GalleryUtils.getAttachmentUris(data);
        if (CollectionUtils.isEmpty(uriCollection)) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "doAddAttachmentOperation()->uris is null");
            return;
        }
        // Null entries are dropped here, so packageSize counts only real URIs.
        List<Uri> uriLists =
            uriCollection.stream().filter(Objects::nonNull).collect(Collectors.toList());
        // When FileUtils.hasSpaceForUris returns true the storage-full toast is shown and no task
        // is created, so handleFilePickResult finds no new task.
        if (FileUtils.hasSpaceForUris(uriLists)) {
            ToastUtils.showShortToastRes(activity, R.string.hinote_note_pad_full_storage);
            return;
        }
        int uriSize = uriLists.size();
        // A single file is checked up front with direct toasts or the size-limit dialog and
        // without touching any counter; a batch defers these checks to startImportAttachment,
        // which counts each outcome. 31457280 bytes is 30 × 1024 × 1024.
        if (uriSize == 1) {
            Uri uri = uriLists.get(0);
            String fileNameFromUri = FileUtils.getFileNameFromUri(uri);
            if (!checkAttachmentSupported(fileNameFromUri, true)) {
                return;
            }
            if (31457280L < FileUtils.getUriContentSize(uri)) {
                AttachmentLoadingProcessor.getInstance()
                    .showSizeLimitDialog(activity, 1, false, false, true);
                return;
            }
            if (AttachmentUtils.isFileNameLengthExceed(fileNameFromUri)) {
                ToastUtils.showShortToastRes(activity, R.string.hinote_attachment_name_length_exceed);
                return;
            }
        }

        ImportAttachmentTask importAttachmentTask = new ImportAttachmentTask();
        importAttachmentTask.updateOriginalUris(uriLists);
        importAttachmentTask.hookPackageSize();
        importAttachmentTask.startOffer();
        // importParam is set in the constructor and renewed by resetImportState.
        importParam.setImportAttachmentTask(importAttachmentTask);

        AttachmentLoadingProcessor.getInstance().init(activity);
        AttachmentLoadingProcessor.getInstance().resetFinishTask();
        // Mode-switch memory starts fresh for each batch; onPageImported sets it again.
        attachmentModeSwitched = false;
        boolean hasPicture = false;
        // One image anywhere in the batch is enough to include picture elements in the position
        // scan.
        for (Uri uri : uriLists) {
            if (AttachmentUtils.isImageAttachment(activity, uri)) {
                hasPicture = true;
                break;
            }
        }
        initAttachmentPosition(hasPicture);
    }

    /**
     * The picker may return at most 10 minus the current selected element index, e.g. 3 when the
     * index is 7, and opens under request code 3335, the only code handleFilePickResult accepts.
     */
    private void openFilePicker(Activity activity) {
        hideSoftInput(activity);
        if (canAddAttachment(activity)) {
            int editorCount = editorView == null ? 0 : editorView.getSelectedElementIndex();
            int availableCount = 10 - editorCount;
            boolean isSuccess = startPickActivity(activity, 3335, availableCount);
            if (!isSuccess) {
                Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "select attachment failed.");
                ToastUtils.showShortToastRes(activity, R.string.hinote_attachment_open_fail);
            }
        }
    }

    /**
     * Closes a run that reached its package size. Here importParam's progress holds the oversize
     * count: with none, showImportResultToast picks the message; if every file was oversize, or a
     * size-limit dialog is already up, only the add-failed toast appears; otherwise the dialog
     * shows the oversize count, with hasRemaining telling it whether files besides successes and
     * oversize ones remain.
     */
    private void processLastStep() {
        if (importParam == null) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "processLastStep->mImportParam is null");
            return;
        }
        AttachmentLoadingProcessor.getInstance().endLoading();
        HiNoteReportManager.getInstance()
            .report(307, "{\"success\":%d,\"fail\":%d}",
                successCount.get(), failCount.get());
        ImportAttachmentTask importAttachmentTask = importParam.getImportAttachmentTask();
        if (importAttachmentTask == null) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::",
                "processLastStep->importAttachmentTask is null");
            return;
        }
        int packageSize = importAttachmentTask.getPackageSize();
        boolean hasNotSupport = false;
        boolean hasNameTooLong = false;
        if (unsupportedCount.get() > 0 && unsupportedCount.get() != packageSize) {
            AttachmentLoadingProcessor.getInstance().setImageNotSupported(true);
            hasNotSupport = true;
        }
        if (nameTooLongCount.get() > 0) {
            AttachmentLoadingProcessor.getInstance().setNameTooLong(true);
            hasNameTooLong = true;
        }
        int progress = importParam.getProgress();
        if (progress == 0) {
            showImportResultToast(hasNotSupport, packageSize, hasNameTooLong);
            return;
        }

        if (progress == packageSize || AttachmentLoadingProcessor.getInstance().isSizeLimitDialogShowing()) {
            ToastUtils.showShortToastRes(activity, R.string.hinote_attachment_add_failed);
        } else {
            // 如果有溢出
            boolean hasRemaining = successCount.get() + progress != packageSize;
            AttachmentLoadingProcessor.getInstance()
                .showSizeLimitDialog(activity, progress, false, hasRemaining, false);
        }
    }

    /**
     * 设置导入类型
     *
     * @param type 导入类型
     */
    public void setImportType(ImportAttachmentTypeSelectDialog.ImportType type) {
        // Read by specifyFilePickerTypeIfNeeded when startImport builds the picker intent, so it
        // takes effect only if set before that call.
        importType = type;
    }

    /**
     * Drains the queue synchronously, one URI at a time, through the name check, event report,
     * storage check, the 31457280-byte size limit, the 50-element picture limit, saving and
     * adding. A skipped file moves on while items remain; since the URI was already polled, a
     * queue size of 0 means it was the last one and finishImport ends the run. A storage shortage
     * ends the run at once; successful adds end it later through onPageImported.
     */
    private void startImportAttachment(ImportAttachmentTask importAttachmentTask) {
        while (!importAttachmentTask.isQueueEmpty()) {
            Optional<Uri> optional = importAttachmentTask.pollTask();
            if (!optional.isPresent()) {
                return;
            }
            Uri uri = optional.get();
            String fileName = FileUtils.getFileNameFromUri(uri);
            if (!checkAttachmentSupported(fileName, false)) {
                if (importAttachmentTask.getQueueSize() != 0) {
                    continue;
                }
                finishImport(importParam, false);
                return;
            }
            long contentSize = FileUtils.getUriContentSize(uri);
            reportImportEvent(fileName, contentSize);
            if (FileUtils.checkStorageLow(contentSize)) {
                onStorageFull();
                return;
            }
            if (31457280L < contentSize) {
                onOversizeAttachment();
                if (importAttachmentTask.getQueueSize() != 0) {
                    continue;
                }
                finishImport(importParam, false);
                return;
            }
            if (AttachmentUtils.isImageAttachment(activity, uri) && editorView.getCurrentElementValue() >= 50) {
                onPictureLimitReached();
                if (importAttachmentTask.getQueueSize() != 0) {
                    continue;
                }
                finishImport(importParam, false);
                return;
            }
            File atm = saveAttachment(uri, fileName);
            if (atm == null) {
                recordFailure();
                if (importAttachmentTask.getQueueSize() != 0) {
                    continue;
                }
                finishImport(importParam, false);
                return;
            }
            addAttachment(importAttachmentTask, atm);
            // On cancel addAttachment has already deleted the file and reset state, so the loop
            // just stops.
            if (AttachmentLoadingProcessor.getInstance().isCancelled()) {
                return;
            }
        }
    }

    /**
     * Counts a failed file and still advances progress so the completion check in checkTaskStatus
     * can be reached.
     */
    private void recordFailure() {
        AttachmentLoadingProcessor.getInstance().addProgressNum();
        failCount.getAndIncrement();
    }

    /**
     * Reports event 303 with the type value and byte size for each file that passed the type
     * check; a null type is skipped.
     */
    private void reportImportEvent(String fileName, long contentSize) {
        RichMediaAttachmentType attachmentType = AttachmentUtils.getAttachmentType(fileName);
        if (attachmentType != null) {
            HiNoteReportManager.getInstance()
                .report(303,
                    "{\"way\":%d,\"type\":%d,\"size\":%d}", 0,
                    attachmentType.getValue(), contentSize);
        }
    }

    /**
     * Copies the URI's bytes to attMapPath in 1024-byte chunks and marks the file with security
     * level S3. The path is stored under the redundant-file key before writing, and onPageImported
     * clears that key after the element is added. Read or write errors and an unopenable source
     * return null after a fault report.
     */
    private File saveToFile(String attMapPath, Uri uri) {
        File resultFile = new File(attMapPath);
        AttachmentSp.pageElementEditor().putString("import_attachment_redundant", attMapPath);
        if (resultFile.getParentFile() != null && !resultFile.getParentFile().exists()) {
            Logger.logInfoFormatted("IMPORT_ATTACHMENT_MANAGER::", "create file");
            if (!resultFile.getParentFile().mkdirs()) {
                Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "create file dir failed");
                return resultFile;
            }
        }
        // Try-with-resources closes both streams on every exit, including the null-stream return.
        try (InputStream inputStream = openAttachmentStream(uri);
            FileOutputStream fileOutputStream = new FileOutputStream(resultFile)) {
            if (inputStream == null) {
                Logger.logError("IMPORT_ATTACHMENT_MANAGER::", "inputStream is null");
                ImportFaultEvent.create(3, 1).report();
                return null;
            }
            byte[] buffer = new byte[1024];
            int readLength;
            while ((readLength = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, readLength);
            }
            fileOutputStream.flush();
        } catch (IOException | SecurityException e) {
            ImportFaultEvent.create(3, 1).report();
            Logger.logError("IMPORT_ATTACHMENT_MANAGER::", "save file failed");
            return null;
        }
        DataSafeUtils.setSecurityLevelS3(attMapPath);
        return resultFile;
    }

    /**
     * Images are not copied byte for byte: the URI is decoded into a Bitmap and written by
     * FileUtils.saveBitmapByUri, whose returned path becomes the result; a failed decode or empty
     * path gives null.
     */
    @Nullable
    private File savePicture(Uri uri) {
        Bitmap bitmap = BitmapUtils.buildBitmap(activity, uri, false);
        if (bitmap == null) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "saveFile->bitmap is null");
            return null;
        }
        String fileDir = FileUtils.saveBitmapByUri(activity, bitmap, uri);
        if (TextUtils.isEmpty(fileDir)) {
            Logger.logError("IMPORT_ATTACHMENT_MANAGER::", "saveFile->addPicture file path empty.");
            return null;
        }
        DataSafeUtils.setSecurityLevelS3(fileDir);
        return new File(fileDir);
    }

    /**
     * Builds a pick intent for the file manager package with the pick limit and optional start
     * page, tries the first action and then the shorter fallback action, and launches the first
     * one that resolves. Returns false for a null activity or when neither resolves.
     */
    private boolean startPickActivity(Activity activity, int requestCode, int pickNum) {
        if (activity == null) {
            return false;
        }

        String filemanager = FileUtils.getFileManagerPackage();
        Intent pickContacts = new Intent();
        pickContacts.setAction("com.huawei.hidisk.intent.action.PICK");
        pickContacts.setPackage(filemanager);
        pickContacts.putExtra("key_pick_num", pickNum);
        specifyFilePickerTypeIfNeeded(pickContacts);
        if (FileUtils.canResolveIntent(activity, pickContacts)) {
            return ActivityUtils.startActivityForResultSafely(activity, pickContacts, requestCode);
        }
        pickContacts = new Intent();
        pickContacts.setAction("hidisk.intent.action.PICK");
        pickContacts.setPackage(filemanager);
        pickContacts.putExtra("key_pick_num", pickNum);
        specifyFilePickerTypeIfNeeded(pickContacts);
        if (FileUtils.canResolveIntent(activity, pickContacts)) {
            return ActivityUtils.startActivityForResultSafely(activity, pickContacts, requestCode);
        }
        return false;
    }

    /**
     * Maps AUDIO, VIDEO and DOCUMENT to the picker's start page; a null type, or any other type,
     * adds no extra, the latter with a warning.
     */
    private void specifyFilePickerTypeIfNeeded(Intent pickContacts) {
        if (pickContacts == null) {
            return;
        }
        if (importType == null) {
            return;
        }
        String selectPage = null;
        switch (importType) {
            case AUDIO:
                selectPage = "music";
                break;
            case VIDEO:
                selectPage = "video";
                break;
            case DOCUMENT:
                selectPage = "file";
                break;
            default:
                Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "not supported import type.");
        }
        if (selectPage != null) {
            pickContacts.putExtra("key_goto_page", selectPage);
        }
    }

    /**
     * importParam is created here so packRawUri can store a task on the first run before any
     * reset.
     */
    public ImportAttachmentManager(Activity activity, EditorView editorView) {
        this.activity = activity;
        this.editorView = editorView;
        this.importParam = new ImportAttachmentParam();
    }

    /**
     * 启动导入流程
     */
    public void startImport() {
        // Only opens the picker; importing starts when handleFilePickResult receives its result
        // with request code 3335.
        openFilePicker(activity);
    }

    /**
     * 结束导入流程并提示结果
     *
     * @param param 导入附件参数
     * @param isStorageLow 存储空间不足
     */
    public void finishImport(ImportAttachmentParam param, boolean isStorageLow) {
        if (param == null) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "finishImportProcess importParam is null");
            return;
        }
        HiNoteReportManager.getInstance()
            .report(307, "{\"success\":%d,\"fail\":%d}",
                successCount.get(), failCount.get());
        // Progress holds this run's oversize count; it and every counter are read before
        // resetImportState clears them further down.
        int realNum = param.getProgress();
        AttachmentLoadingProcessor.getInstance().endLoading();
        ImportAttachmentTask importAttachmentTask = param.getImportAttachmentTask();
        if (importAttachmentTask == null) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "finishImportProcess->importAttachmentTask is null");
            resetImportState();
            return;
        }

        // hasRemaining is true when failures exist and failures plus oversize files do not cover
        // the package, forced true once any page import completed, and forced false when successes
        // plus oversize files cover it. With 4 files, 1 oversize, 1 failed and 2 imported: 1 + 1
        // is not 4 so it starts true, hasProcessed keeps it true, and 2 + 1 is not 4 so it stays
        // true.
        int currentTotalNum = failCount.get() + realNum;
        boolean hasRemaining = this.failCount.get() > 0 && currentTotalNum != importAttachmentTask.getPackageSize();
        if (this.hasProcessed.get()) {
            hasRemaining = true;
        }
        if (this.successCount.get() + realNum == importAttachmentTask.getPackageSize()) {
            hasRemaining = false;
        }

        int unsupportedImageCount = this.unsupportedCount.get();
        int size = importAttachmentTask.getPackageSize();
        // When every file was unsupported, or every name too long, a single toast replaces the
        // dialog.
        if (unsupportedImageCount == size) {
            ToastUtils.showShortToastRes(this.activity, R.string.hinote_image_no_support);
            resetImportState();
            return;
        }

        if (nameTooLongCount.get() == size) {
            ToastUtils.showShortToastRes(this.activity, R.string.hinote_attachment_name_length_exceed);
            resetImportState();
            return;
        }

        updateLoadingFlags(importAttachmentTask, unsupportedImageCount);
        // Reset comes before the dialog, which only uses the values captured above.
        resetImportState();
        // Either branch shows the dialog only when no size-limit dialog is already showing,
        // whether or not the run was cancelled.
        if (AttachmentLoadingProcessor.getInstance().isCancelled()
            && !AttachmentLoadingProcessor.getInstance().isSizeLimitDialogShowing()) {
            AttachmentLoadingProcessor.getInstance()
                .showSizeLimitDialog(this.activity, realNum, isStorageLow, hasRemaining, false);
        } else if (!AttachmentLoadingProcessor.getInstance().isSizeLimitDialogShowing()) {
            AttachmentLoadingProcessor.getInstance()
                .showSizeLimitDialog(this.activity, realNum, isStorageLow, hasRemaining, false);
        }
    }

    /**
     * 处理文件管理器返回的结果，将返回的原始文件进行打包保存
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     */
    public void handleFilePickResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only an OK result for request code 3335, the code openFilePicker uses, proceeds.
        if (resultCode != Activity.RESULT_OK || requestCode != 3335) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "select file error, the result code is not ok.");
            return;
        }
        if (data == null) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::",
                "processImportFromFileManager->select file error, the data is null.");
            return;
        }

        // A new run is blocked while the progress dialog of an earlier run is still showing.
        if (AttachmentLoadingProcessor.getInstance().isProgressDialogShowing()) {
            ToastUtils.showShortToastRes(AppGlobalContext.getApplication(), R.string.hinote_double_note_conflict);
            return;
        }
        // packRawUri stores the new task in importParam; if it returned early, the null check
        // below stops the run.
        packRawUri(data);
        this.addAttemptCount.getAndIncrement();
        // Per-run flags and processor warnings left by an earlier run are cleared before loading
        // starts.
        this.hasProcessed.set(false);
        AttachmentLoadingProcessor.getInstance().setPictureMaxReached(false);
        AttachmentLoadingProcessor.getInstance().setImageNotSupported(false);
        ImportAttachmentTask importAttachmentTask = this.importParam.getImportAttachmentTask();
        if (importAttachmentTask == null) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::",
                "processImportFromFileManager()->importAttachmentTask is null");
            return;
        }
        // Loading is ended first so beginProcess and startLoading begin this run from an ended
        // state.
        AttachmentLoadingProcessor.getInstance().endLoading();
        initAttachmentProcessor(importAttachmentTask);
        AttachmentLoadingProcessor.getInstance().startLoading();
        // The lambda captures this run's task, so each editor callback checks completion against
        // its package size even after resetImportState replaces importParam.
        editorView.setAddAttachmentSuccessCallback(pageType -> onPageImported(importAttachmentTask, pageType));
        startImportAttachment(importAttachmentTask);
    }

    /**
     * 将文件管理选取的文件附件内容保存到文件中
     *
     * @param uri uri
     * @param filePath 文件名
     * @return File 返回的文件
     */
    public File saveAttachment(Uri uri, String filePath) {
        if (uri == null || TextUtils.isEmpty(filePath)) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "saveFile->the save file param is invalid");
            return null;
        }
        // Images skip the name-length check and deduplication and are saved through savePicture.
        if (AttachmentUtils.isImageAttachment(activity, uri)) {
            return savePicture(uri);
        }
        // An over-long name counts toward nameTooLongCount; startImportAttachment then also
        // records the null result as a failure.
        if (AttachmentUtils.isFileNameLengthExceed(filePath)) {
            this.nameTooLongCount.getAndIncrement();
            return null;
        }
        String noSuffixName = AttachmentUtils.getFileNameWithoutSuffix(filePath);
        String attachmentParentDir =
            AttachmentUtils.getAttachmentParentPath(editorView.getCurrentPageId(), "attachment");
        if (StringUtils.isEmpty(attachmentParentDir)) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "saveFile->attachmentDir is null");
            return null;
        }
        // When names containing the base name already exist, generateUniqueName picks one unlike
        // them; the timestamp added in buildAttachmentFilePath further separates files.
        List<String> existingAttachmentNames = listMatchingAttachmentNames(noSuffixName, attachmentParentDir);
        String saveFileName;
        if (CollectionUtils.isEmpty(existingAttachmentNames)) {
            saveFileName = noSuffixName;
        } else {
            saveFileName = AttachmentUtils.generateUniqueName(existingAttachmentNames, noSuffixName);
        }

        String filePathName = buildAttachmentFilePath(filePath, saveFileName);
        if (StringUtils.isEmpty(filePathName)) {
            Logger.logWarnWithTag("IMPORT_ATTACHMENT_MANAGER::", "saveFile()->filePath is null");
            return null;
        }
        return saveToFile(filePathName, uri);
    }
}
