/*
 * Decides whether a note may be exported or imported and reports the result through a
 * PolicyResultCallback, either at once or after the user answers a dialog. For import, every file
 * that the note content and its pages refer to must appear in the param's content map, matched by
 * the name after the last slash. Missing structures set failed and report onFailure(true). A
 * missing file shows a dialog and blocks the calling thread until the answer arrives, using
 * pending, confirmed and a lock whose condition is shared with the dialog handlers. Import and
 * export then compare version strings by major, minor and revision.
 */
package com.huawei.hinote.edit.convert.manager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hinote.cloud.data.Attachment;
import com.huawei.hinote.cloud.data.NoteContent;
import com.huawei.hinote.cloud.data.PageElement;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.noteversion.version.NoteVersion;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.profile.tool.ProfileVerComparisonTool;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.model.CustomNote;
import com.huawei.hinote.edit.convert.model.CustomNotePage;
import com.huawei.hinote.edit.convert.model.CustomParam;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * custom discriminator
 *
 */
public class CustomPolicy {
    private static final String TAG = "CustomPolicy";

    /**
     * Set when an import check hits a state it cannot recover from, so resolveImportState reports
     * onFailure(true) instead of waiting on a dialog.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * Set by the checks when the note content, page map or file name map is missing, or when a
     * thumbnail path has no usable file name. resolveImportState then reports onFailure(true) at
     * once.
     */
    private final AtomicBoolean failed = new AtomicBoolean(false);

    /**
     * Holds the user's answer to a dialog shown while pending is set. It is read after
     * awaitPending and reset to false at the end of resolveImportState.
     */
    private final AtomicBoolean confirmed = new AtomicBoolean(false);

    /**
     * releasePending signals condition and awaitPending waits on it, each while holding this lock.
     */
    private final Lock lock = new ReentrantLock();

    private final Condition condition = lock.newCondition();

    private PolicyResultCallback callback;

    /**
     * The dialog shown most recently. showPolicyDialog replaces it, and resolveImportState
     * dismisses and clears it after the wait.
     */
    private CustomDialogProcessor dialogProcessor = null;

    /**
     * A null callback is accepted here, but both public checks then return without doing anything.
     */
    public CustomPolicy(PolicyResultCallback resultCallback) {
        callback = resultCallback;
    }

    /**
     * Returns true when there are no attachments. Attachments of type 6, 1, 8 or 10, and those
     * with an empty path, are skipped. For the rest, the text after the last slash must be a key
     * of fileNameMap: a path ending in /img.png needs the key img.png. A missing key shows the
     * import tips dialog and returns false without setting failed, so the caller waits for the
     * user's answer.
     */
    @SuppressWarnings("FeatureEnvy")
    private boolean checkNoteAttachments(Context context, List<Attachment> allAttachment,
                                         Map<String, String> fileNameMap) {
        if (CollectionUtils.isEmpty(allAttachment)) {
            return true;
        }

        // Attachments that must be matched against an empty map are a hard failure, not a dialog
        // case.
        if (fileNameMap == null || fileNameMap.isEmpty()) {
            failed.getAndSet(true);
            return false;
        }

        for (Attachment attachment : allAttachment) {
            int attachType = attachment.getAttachType();
            if (attachType == 6
                    || attachType == 1
                    || attachType == 8
                    || attachType == 10) {
                continue;
            }

            String filePath = attachment.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }

            int lastIndexOf = filePath.lastIndexOf("/");
            // A path with no slash, or whose last slash is at index 0 or at the very end, has no
            // usable name and is not checked. For example, /a.png passes unchecked.
            if (lastIndexOf > 0 && lastIndexOf < filePath.length() - 1
                    && !fileNameMap.containsKey(filePath.substring(lastIndexOf + 1))) {
                Logger.logWarnWithTag(TAG, "note attachment miss ");
                showPolicyDialog(context, -1,
                        context.getResources().getString(R.string.hinote_import_as_hinote_tips),
                        R.string.hinote_note_import);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the note-level attachments first, then every page. Every false result comes with
     * either failed set or a dialog shown, and resolveImportState relies on this.
     */
    private boolean checkImportCompleted(Context context, CustomNote customNote, CustomParam customParam) {
        if (callback == null) {
            Logger.logError(TAG, "checkImportCompleted---mPolicyResultCallback is null.");
            failed.getAndSet(true);
            return false;
        }
        if (customNote == null || customNote.getCustomNoteContent() == null) {
            failed.getAndSet(true);
            return false;
        }

        NoteContent customNoteContent = customNote.getCustomNoteContent();
        Map<String, String> fileNameMap = customParam.getContentMap();
        if (!checkNoteAttachments(context, customNoteContent.getAttachment(), fileNameMap)) {
            return false;
        }

        return checkPages(context, customParam.getNotePageMap(), fileNameMap);
    }

    /**
     * A null or empty page map is a hard failure. Each page runs the attachment, element and
     * thumbnail checks in that order, and the first false stops the loop. A null page or null page
     * content shows the tips dialog instead of setting failed.
     */
    private boolean checkPages(Context context, Map<String, CustomNotePage> notePageMap, Map<String, String> fileNameMap) {
        if (notePageMap == null || notePageMap.isEmpty()) {
            failed.getAndSet(true);
            return false;
        }

        for (Map.Entry<String, CustomNotePage> customNotePageEntry : notePageMap.entrySet()) {
            CustomNotePage notePage = customNotePageEntry.getValue();
            if (notePage == null || notePage.getCustomNotePageContent() == null) {
                showPolicyDialog(context, -1,
                        context.getResources().getString(R.string.hinote_import_as_hinote_tips),
                        R.string.hinote_note_import);
                return false;
            }
            if (!checkPageAttachments(context, notePage.getCustomNotePageContent().getAttachment(), fileNameMap)) {
                return false;
            }
            if (!checkPageElements(context, notePage.getCustomNotePageContent().getPageElement(), fileNameMap)) {
                return false;
            }
            if (!checkThumbnail(context, notePage.getCustomNotePageContent().getThumbnail(), fileNameMap)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the attachment checks, a thumbnail path without a usable name after its last slash
     * sets failed instead of being skipped. For example, thumb.png with no slash fails, while
     * pages/thumb.png needs the key thumb.png.
     */
    private boolean checkThumbnail(Context context, String thumbnail, Map<String, String> fileNameMap) {
        if (TextUtils.isEmpty(thumbnail)) {
            return true;
        }
        if (fileNameMap == null || fileNameMap.isEmpty()) {
            failed.getAndSet(true);
            return false;
        }

        int lastIndexOf = thumbnail.lastIndexOf("/");
        if (lastIndexOf <= 0 || lastIndexOf >= thumbnail.length() - 1) {
            failed.getAndSet(true);
            return false;
        }

        if (!fileNameMap.containsKey(thumbnail.substring(lastIndexOf + 1))) {
            Logger.logWarnWithTag(TAG, "thumbnail attachment miss");
            showPolicyDialog(context, -1,
                    context.getResources().getString(R.string.hinote_import_as_hinote_tips),
                    R.string.hinote_note_import);
            return false;
        }
        return true;
    }

    /**
     * Builds a new dialog on each call. Its handlers read pending when the user answers. If an
     * import is waiting, they store the answer in confirmed and wake that thread. Otherwise they
     * report straight to callback: onSuccess on confirm, onFailure(false) on cancel.
     */
    private synchronized void showPolicyDialog(Context context, int titleRes, String content, int positive) {
        dialogProcessor = new CustomDialogProcessor(new CustomDialogProcessor.CustomDialogCallback() {
            @Override
            public void onConfirm() {
                if (pending.get()) {
                    confirmed.getAndSet(true);
                    releasePending();
                } else {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void cancel() {
                if (pending.get()) {
                    confirmed.getAndSet(false);
                    releasePending();
                } else {
                    if (callback != null) {
                        callback.onFailure(false);
                    }
                }
            }
        });
        dialogProcessor.showDialog(context, titleRes, content, positive);
    }

    /**
     * Returns true when the result was already reported here, so checkImportPolicy must not run the
     * version check again; blocks the calling thread up to 600 seconds while waiting.
     */
    private boolean resolveImportState(Context context, CustomNote customNote, CustomParam customParam) {
        // Both flags are cleared first, because the instance can be reused and the checks below
        // only ever set failed to true.
        failed.getAndSet(false);
        pending.getAndSet(false);
        // A false result means a dialog is showing or failed is set. Raising pending makes the
        // dialog handlers go through releasePending instead of the callback.
        if (!checkImportCompleted(context, customNote, customParam)) {
            pending.getAndSet(true);
        }

        // failed wins over pending: the import is reported as onFailure(true) without waiting for
        // any dialog that was already shown.
        if (failed.get()) {
            callback.onFailure(true);
            return true;
        }
        // When every file was present, pending stays false and this returns false, so
        // checkImportPolicy runs the version check itself.
        boolean test = pending.get();
        if (test) {
            // Returns on a signal, after 600 seconds, or on an interrupt. With no answer,
            // confirmed is still false, so the import is reported as onFailure(false).
            awaitPending();
            // The dialog is dismissed and cleared however the wait ended.
            if (dialogProcessor != null) {
                dialogProcessor.dismiss();
                dialogProcessor = null;
            }

            if (confirmed.get()) {
                // Accepting missing files still requires a passing version check. That check
                // reports its own failure or dialog, so only a true result needs onSuccess here.
                if (checkNoteVersion(context, customNote, customParam)) {
                    Optional.ofNullable(callback).ifPresent(PolicyResultCallback::onSuccess);
                }
            } else {
                Optional.ofNullable(callback).ifPresent(c -> c.onFailure(false));
            }
            // Reset so that a later import does not see this answer.
            confirmed.getAndSet(false);
        }
        return test;
    }

    @SuppressWarnings("FeatureEnvy")
    private boolean checkPageAttachments(Context context, List<Attachment> pageAttaches,
                                         Map<String, String> fileNameMap) {
        if (CollectionUtils.isEmpty(pageAttaches)) {
            return true;
        }

        if (fileNameMap == null || fileNameMap.isEmpty()) {
            failed.getAndSet(true);
            return false;
        }

        for (Attachment attachment : pageAttaches) {
            int attachType = attachment.getAttachType();
            if (attachType == 6
                    || attachType == 1) {
                continue;
            }
            String filePath = attachment.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }

            int lastIndexOf = filePath.lastIndexOf("/");
            if (lastIndexOf > 0 && lastIndexOf < filePath.length() - 1) {
                String substring = filePath.substring(lastIndexOf + 1);
                if (!fileNameMap.containsKey(substring)) {
                    Logger.logInfoFormatted(TAG, "PageAttachment miss");
                    showPolicyDialog(context, -1, context.getResources().getString(R.string.hinote_import_as_hinote_tips),
                            R.string.hinote_note_import);
                    return false;
                }
            }
        }
        return true;
    }

    private boolean checkPageElements(Context context, List<PageElement> pageElements, Map<String, String> fileNameMap) {
        if (CollectionUtils.isEmpty(pageElements)) {
            return true;
        }

        if (fileNameMap == null || fileNameMap.isEmpty()) {
            failed.getAndSet(true);
            return false;
        }

        for (PageElement element : pageElements) {
            if (element.getElementType() == 0
                    || element.getElementType() == 4) {
                continue;
            }
            String filePath = element.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }

            int lastIndexOf = filePath.lastIndexOf("/");
            if (lastIndexOf > 0 && lastIndexOf < filePath.length() - 1
                    && !fileNameMap.containsKey(filePath.substring(lastIndexOf + 1))) {
                Logger.logInfoFormatted(TAG, "pageElement miss");
                showPolicyDialog(context, -1,
                        context.getResources().getString(R.string.hinote_import_as_hinote_tips),
                        R.string.hinote_note_import);
                return false;
            }
        }
        return true;
    }

    /**
     * Treats an empty version and the exact strings hinote and hinote_1.0.0 as older than any
     * current version, so callers accept them without parsing.
     */
    private boolean isEarlierIrregularVersion(String version) {
        if ("".equals(version)) {
            return true;
        }

        if ("hinote".equals(version)) {
            Logger.logInfoFormatted(TAG, "isEarlierIrregularityVersion -> isEarlier hinote");
            return true;
        }
        if ("hinote_1.0.0".equals(version)) {
            Logger.logInfoFormatted(TAG, "isEarlierIrregularityVersion -> isEarlier hinote_1.0.0");
            return true;
        }
        return false;
    }

    /**
     * Clears pending and signals under the lock. The woken thread then finds no pending dialog,
     * and later dialogs report straight to callback.
     */
    private void releasePending() {
        lock.lock();
        try {
            pending.getAndSet(false);
            condition.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Waits a single time, up to 600 seconds, for releasePending. It does not recheck pending.
     * Timeout and interrupt both just return, leaving the caller to read confirmed.
     */
    private void awaitPending() {
        lock.lock();
        try {
            condition.await(600, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.logError(TAG, "InterruptedException");
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns true at once for an exact string match with the app's current version, or for an
     * early irregular version. Otherwise both strings are parsed into major, minor and revision. A
     * false result always means something was already reported: onFailure(true), or a dialog whose
     * answer goes to callback.
     */
    private boolean checkNoteVersion(Context context, CustomNote customNote, CustomParam customParam) {
        String currentVersion = ProfileProcessor.getInstance().getAppProfile().getCurrentVersion();
        String extendFields = customNote.getCustomNoteContent().getExtendFields();
        if (StringUtils.isEqual(currentVersion, extendFields)) {
            Logger.logInfoFormatted(TAG, "checkNotePolicy -> equal code.");
            return true;
        }

        if (isEarlierIrregularVersion(extendFields)) {
            Logger.logInfoFormatted(TAG, "isEarlierIrregularityVersion");
            return true;
        }

        NoteVersion noteVersion = new ProfileVerComparisonTool().getVersionFromCode(extendFields);
        NoteVersion currentNoteVersion = new ProfileVerComparisonTool().getVersionFromCode(currentVersion);
        // An unparseable note version is reported as onFailure(true), except one starting with
        // "infinite_", which shows the unsupported dialog.
        if (noteVersion == null) {
            if (StringUtils.isEmpty(extendFields)
                    || !extendFields.startsWith("infinite_")) {
                Optional.ofNullable(callback).ifPresent(c -> c.onFailure(true));
            } else {
                showPolicyDialog(context, R.string.hinote_dlg_import_failed_title,
                        context.getResources().getString(R.string.hinote_infinity_support), -1);
            }
            return false;
        }
        // The import is rejected when the note's major version is newer; on equal major, a newer
        // minor also rejects, and on equal minor a newer revision rejects.
        if (currentNoteVersion.getMajor() < noteVersion.getMajor()) {
            // Worked example: current 1.2.3 against a note at 2.0.0 rejects on major, and against
            // 1.3.0 rejects on minor, while notes at 1.2.2 or 0.9.9 pass.
            // customParam.getThreadCount() serves as both the plural quantity and its format
            // argument.
            showPolicyDialog(context, R.string.hinote_dlg_import_failed_title, context.getResources()
                            .getQuantityString(R.plurals.hinote_dialog_import_failed_content, customParam.getThreadCount(), customParam.getThreadCount()),
                    R.string.hinote_update_now);
            return false;
        } else if (currentNoteVersion.getMajor() == noteVersion.getMajor()
                && (currentNoteVersion.getMinor() < noteVersion.getMinor()
                || (currentNoteVersion.getMinor() == noteVersion.getMinor()
                && currentNoteVersion.getRevision() < noteVersion.getRevision()))) {
            showPolicyDialog(context, R.string.hinote_dlg_import_failed_title, context.getResources()
                            .getQuantityString(R.plurals.hinote_dialog_import_failed_content, customParam.getThreadCount(), customParam.getThreadCount()),
                    R.string.hinote_update_now);
            return false;
        }
        return true;
    }

    /**
     * check export policy.
     *
     * @param context note context.
     */
    public void checkExportPolicy(Context context, String extendFields, String noteId) {
        // Same checks as checkNoteVersion, but for export. It takes the version string directly,
        // calls onSuccess itself, and its update dialog always uses a plural count of 1.
        Logger.logInfoFormatted(TAG, "checkExportPolicy");
        // A null argument returns without calling callback, so the caller gets no result at all.
        if (context == null || callback == null || extendFields == null) {
            Logger.logError(TAG, "checkExportPolicy---context|mPolicyResultCallback|extendFields is null");
            return;
        }
        // A note that is updating or broken, or that is in the cloud note id set, gets the export
        // tips dialog before any version check. Its answer reaches callback through the handlers
        // built in showPolicyDialog.
        if (CloudSyncSp.isNoteUpdatingOrBroken(noteId) || CloudSyncSp.isInCloudNoteIdSet(noteId)) {
            Logger.logInfoFormatted(TAG, "in updatingOrBroken state");
            showPolicyDialog(context, -1,
                    context.getResources().getString(R.string.hinote_export_as_hinote_tips),
                    R.string.hinote_note_export);
            return;
        }
        String currentVersion = ProfileProcessor.getInstance().getAppProfile().getCurrentVersion();
        if (StringUtils.isEqual(currentVersion, extendFields)) {
            Logger.logInfoFormatted(TAG, "checkNotePolicy -> equal code.");
            callback.onSuccess();
            return;
        }

        if (isEarlierIrregularVersion(extendFields)) {
            Logger.logInfoFormatted(TAG, "isEarlierIrregularityVersion");
            callback.onSuccess();
            return;
        }

        // An unparseable note version is reported as onFailure(true).
        NoteVersion noteVersion = new ProfileVerComparisonTool().getVersionFromCode(extendFields);
        NoteVersion currentNoteVersion = new ProfileVerComparisonTool().getVersionFromCode(currentVersion);
        if (noteVersion == null) {
            callback.onFailure(true);
            return;
        }
        // Same ordering as for import. For example, current 3.1.0 against a note at 3.1.4 shows
        // the update dialog, while against 3.0.9 it succeeds.
        if (currentNoteVersion.getMajor() < noteVersion.getMajor()) {
            showPolicyDialog(context, R.string.hinote_dialog_export_failed_title, context.getResources()
                            .getQuantityString(R.plurals.hinote_dialog_export_failed_content, 1, 1),
                    R.string.hinote_update_now);
        } else if (currentNoteVersion.getMajor() == noteVersion.getMajor()
                && (currentNoteVersion.getMinor() < noteVersion.getMinor()
                || (currentNoteVersion.getMinor() == noteVersion.getMinor()
                && currentNoteVersion.getRevision() < noteVersion.getRevision()))) {
            showPolicyDialog(context, R.string.hinote_dialog_export_failed_title, context.getResources()
                            .getQuantityString(R.plurals.hinote_dialog_export_failed_content, 1, 1),
                    R.string.hinote_update_now);
        } else {
            callback.onSuccess();
        }
    }

    /**
     * check import policy.
     *
     * @param context note context.
     */
    public void checkImportPolicy(Context context, CustomNote customNote, CustomParam customParam) {
        // The calling thread may block for up to 600 seconds inside resolveImportState. The dialog
        // answer can only end that wait early if it arrives on another thread.
        long curTime = System.currentTimeMillis();
        Logger.logInfoFormatted(TAG, "checkImportPolicy");
        // Null input returns without any callback.
        if (context == null || callback == null || customNote == null) {
            Logger.logError(TAG, "checkExportPolicy---context|mPolicyResultCallback|note is null");
            return;
        }

        // True means a result was already reported: a hard failure, or the outcome of the
        // missing-file dialog. The version check must not run twice.
        if (resolveImportState(context, customNote, customParam)) {
            return;
        }

        // Reached only when every referenced file was present. The logged cost is in milliseconds.
        Logger.logInfoFormatted(TAG, "checkImportPolicy complete cost " + (System.currentTimeMillis() - curTime));
        if (checkNoteVersion(context, customNote, customParam)) {
            callback.onSuccess();
        }
    }

    /**
     * policy result call back.
     */
    public interface PolicyResultCallback {
        /**
         * Called when the policy allows the operation, or when the user confirms a dialog that was
         * shown outside a waiting import.
         */
        void onSuccess();

        /**
         * true for hard failures (missing data or an unparseable note version); false when a
         * dialog is cancelled or the import wait ends without confirmation.
         */
        void onFailure(boolean shouldToastHint);
    }
}
