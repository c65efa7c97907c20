/*
 * Downloads a preset guide note package from a content service in three steps, unzips and imports
 * it, then swaps the imported note in for the previously installed preset note. On the entrance
 * path, fetchPresetNotesFromOperPlat and startContentRequest lead to requestContentApiList (step
 * one: refresh GRS domains and fetch the API list). That leads to downloadPresetNotes (step two:
 * file info) and a confirm dialog, whose ConfirmDownloadPresetNote starts step three with the
 * callback from createThirdStepCallback, ending in unzipAndImport. The static downLoading flag
 * blocks concurrent runs until stopDownloadLoading clears it. Shared preferences hold the version
 * ids and guide flags that checkCloudVersion, needsInitGuideUpdate and isPresetNote compare, while
 * sniffPresetNotesUpdate runs steps one and two silently just to decide whether
 * PresetNotesToolsUtils.updatePresetNotes is called.
 */
package com.huawei.hinote.edit.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.huawei.hinote.common.GlobalOkHttpClient;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.callback.BeautifyDownCallback;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.note.PresetNoteEditSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.data.utils.NoteSizeUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.content.ContentApiList;
import com.huawei.hinote.edit.content.PresetNotesContentDownload;
import com.huawei.hinote.edit.content.bean.RequestApiResultBean;
import com.huawei.hinote.edit.content.callback.ApiListRequestCallback;
import com.huawei.hinote.edit.content.callback.ContentRequestCallback;
import com.huawei.hinote.edit.content.callback.FileDownloadRequestCallback;
import com.huawei.hinote.edit.content.dialog.ConfirmDownloadCallback;
import com.huawei.hinote.edit.content.dialog.FlowTipsDialog;
import com.huawei.hinote.edit.content.utils.GrsContentUtils;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.convert.model.ImportParam;
import com.huawei.hinote.market.MarketFileUtils;
import com.huawei.hinote.rescenter.network.NetworkUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.padpresetnote.PadPresetNoteHelper;
import com.huawei.hinote.padpresetnote.PadPresetNoteLoading;
import com.huawei.hinote.padpresetnote.PresetNotesToolsUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * pad预置笔记工具类(GRS)
 **/
public class PresetNotesResourceUtils {

    private static final String TAG = "PresetNotesResourceUtils";

    /**
     * Created in the constructor and used for step two (getDownloadFileInfo) and step three
     * (downloadFiles); finishRequest is called on it before each new step-two request and inside
     * checkCloudVersion.
     */
    private PresetNotesContentDownload mPresetNotesContentDownload;

    /**
     * Built once per instance, on the first entrance step-two success, and reused afterwards, so
     * it keeps the Activity captured on that first call.
     */
    private FileDownloadRequestCallback mFileDownloadRequestCallback;

    private BeautifyDownCallback mBeautifyDownCallback = null;

    /**
     * Set by startContentRequest and handed to FlowTipsDialog when the confirm dialog is shown.
     */
    private NoteItem mNoteItem;

    private int mRetryCount = 0;

    private int mDownloadStatus = 0;

    /**
     * Static, so shared by every instance; set by fetchPresetNotesFromOperPlat to whether the
     * requested item's delete tag is 1, and read through getDeleteTagFlag.
     */
    private static boolean isDeleteTag = false;

    /**
     * Parent of the app's files directory, evaluated once at class load, so the application
     * context must already exist; paths are built as this root plus "files/contentPresetNotes/",
     * which lands back inside the files directory.
     */
    private static final String DATA_ROOT = AppGlobalContext.getApplication().getFilesDir().getParent();

    private int mFailCount = 0;

    /**
     * Process-wide guard against two downloads at once: startContentRequest sets it with
     * getAndSet, and stopDownloadLoading is the only place that clears it.
     */
    private static final AtomicBoolean downLoading = new AtomicBoolean(false);

    private static String getDataPath(){
        return DATA_ROOT + File.separator;
    }

    public static boolean getDeleteTagFlag() {
        return isDeleteTag;
    }

    /**
     * Writes two complementary flags in separate edits: passing true marks the guide as downloaded
     * and clears the pending-update flag, which is what updatePresetNotesStatus relies on after an
     * import.
     */
    private static void setIsUpdateGuide(boolean flag) {
        SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                .putBoolean("hasDownloadGuideUsage", flag).apply();
        SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                .putBoolean("isUpdateGuideUsage", !flag).apply();
    }

    /**
     * When true, replaceGuideUsageNote looks up the note to replace by the saved final uuid
     * instead of the fixed "guideUsageUuid" id.
     */
    private static boolean isGuideUpdate() {
        return SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getBoolean("isUpdateGuideUsage", false);
    }

    /**
     * Inner (non-static) class so onConfirm reaches this instance's downloader and third-step
     * callback. It acts only for an Activity context: if ImportManager is already importing it
     * shows a conflict toast. Otherwise it marks importing before starting step three, and
     * onDownloadFailure undoes that with resetState.
     */
    private class ConfirmDownloadPresetNote implements ConfirmDownloadCallback {


        @Override
        public void onConfirm(Context context, NoteItem noteItem) {
            if (context instanceof Activity) {
                if (ImportManager.getInstance().isImporting()) {
                    ToastUtils.showShortToastOnUi(AppGlobalContext.getApplication(),
                            R.string.hinote_double_note_conflict_import);
                } else {
                    ImportManager.getInstance().setImporting(true);
                    PadPresetNoteLoading.getInstance().showDialog(context);
                    mPresetNotesContentDownload.downloadFiles(mFileDownloadRequestCallback);
                }
            } else {
                Logger.logWarnWithTag(TAG, "onConfirmDownload->context is not Activity");
            }
        }
    }

    /**
     * Runs when step three reports the file; the unzip must precede the import because
     * importGuideUsage reads the guideusage.hinote extracted from the zip.
     */
    private void unzipAndImport(boolean zipNewVersionData, Activity activity) {
        if (zipNewVersionData) {
            mFailCount = 0;
        }
        unzipPresetNotes();
        importGuideUsage(activity);
    }

    /**
     * Every terminal branch of steps one and two passes through here, so a later
     * startContentRequest is not refused by a stale guard.
     */
    private void stopDownloadLoading() {
        PadPresetNoteLoading.getInstance().dismissDialog();
        downLoading.getAndSet(false);

    }

    /**
     * Step one: GRS domains are refreshed first so the API list is fetched against current
     * domains. Success resets mRetryCount and continues to step two as an entrance request;
     * failure releases the guard and shows the error.
     */
    private void requestContentApiList(Activity activity, NoteItem noteItem) {
        // 先更新一下GRS
        GrsContentUtils.refreshGrsDomainsForCn();
        new ContentApiList().getAndSaveContentApiUri(new ApiListRequestCallback() {
            @Override
            public void onFailure(int errorCode, String errorDescription) {
                Logger.logErrorFormatted(TAG, "one step error , {0},{1}", errorCode, errorDescription);
                stopDownloadLoading();
                handleDownloadError(activity, errorCode);
            }

            @Override
            public void onSuccess(RequestApiResultBean requestApiResultBean) {
                // GRS更新成功，将次数归零
                mRetryCount = 0;
                Logger.logInfoFormatted(TAG, "one step success");
                downloadPresetNotes(activity, true);
            }
        });
    }

    /**
     * Remembers the id of the latest imported guide note so a later replacement can find and
     * remove it.
     */
    private static void setGuideUsageFinalUUID(String uuid) {
        SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                .putString("guideUsageFinalUuid", uuid).apply();
    }

    /**
     * The id to replace is "guideUsageUuid" unless isUpdateGuideUsage is set, in which case it is
     * the saved final uuid. The imported note's id is stored as the new final uuid before the
     * lookup. If the old note exists, its attributes are copied onto the import, the import is
     * saved, and only then is the old note deleted with its relations. Status is updated whether
     * or not an old note was found.
     */
    private static void replaceGuideUsageNote(NoteMainEntity importNote) {

        String noteId = "guideUsageUuid";
        if (isGuideUpdate()) {
            noteId = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                    .getString("guideUsageFinalUuid", "guideUsageUuid");
        }
        Logger.logDebugFormatted(TAG, "importNoteId={0}, presetNotesOldId is {1}", importNote.getId(), noteId);
        setGuideUsageFinalUUID(importNote.getId());
        NoteMainEntity presetNotesOldNote = NotesMainDaoImpl.getInstance().getNote(noteId);
        if (presetNotesOldNote != null) {
            copyNoteAttributes(presetNotesOldNote, importNote);
            // 更新该笔记的修改时间
            NotesMainDaoImpl.getInstance().updateNote(importNote);
            NotesMainDaoImpl.getInstance().deleteNoteAndRelationInfo(noteId);
        }
        updatePresetNotesStatus();
    }

    /**
     * Copies the current "fileUniqueId" into "presetNotesUniqueID", so checkCloudVersion then sees
     * matching ids and reports no update. It also sets the guide flags, deletes the download
     * directory (failure only logged) and reports a usage event.
     */
    private static void updatePresetNotesStatus() {
        String presetNotesUniqueId = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getString("fileUniqueId", "newUniqueId");
        SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                .putString("presetNotesUniqueID", presetNotesUniqueId).apply();
        Logger.logInfoFormatted(TAG, "updatePresetNotesStatus -> presetNotesUniqueId is {0}", presetNotesUniqueId);
        setIsUpdateGuide(true);
        if (!FileUtils.deleteDirectory(getDataPath() + "files/contentPresetNotes/")) {
            Logger.logWarnWithTag(TAG, "startForward->deleteDirectory failed");
        }
        HiNoteReportManager.getInstance().reportEvent(365);
    }

    /**
     * Decides whether to call updatePresetNotes. A note in the preset category counts as a
     * downloaded guide and persists that flag. Downloaded guides update when the cloud id differs,
     * e.g. stored "A" vs server "B" makes checkCloudVersion false. Non-downloaded guides update
     * when needsInitGuideUpdate returns false. The two branches exclude each other because both
     * test hasDownloadUsageGuide.
     */
    private void changePresetNotesUpdateStatus(Context context) {
        boolean hasDownloadUsageGuide = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getBoolean("hasDownloadGuideUsage", false);
        if (!StringUtils.isEmpty(NotesMainDaoImpl.getInstance()
                .getNoteIdByCategoryId("system_category_preset_category_id")) && !hasDownloadUsageGuide) {
            SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                    .putBoolean("hasDownloadGuideUsage", true).apply();
            hasDownloadUsageGuide = true;
        }
        if (hasDownloadUsageGuide && !checkCloudVersion()) {
            PresetNotesToolsUtils.updatePresetNotes(context);
        }

        if (!hasDownloadUsageGuide && !needsInitGuideUpdate()) {
            PresetNotesToolsUtils.updatePresetNotes(context);
        }
    }

    /**
     * Returns false only when a known initial id differs from the current one. The first call
     * records the current "fileUniqueId" as the initial id and clears the first-launch flag, so
     * the baseline is captured once. An initial id still at its default is replaced and yields
     * true, as does a default "newUniqueId" baseline once a real id arrives. Otherwise the ids are
     * compared, e.g. "A" and "B" gives false.
     */
    private boolean needsInitGuideUpdate() {
        boolean isFirstLaunch = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getBoolean("isUpdateInitGuideUsage", true);
        String currentUniqueId = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getString("fileUniqueId", "newUniqueId");
        if (isFirstLaunch) {
            SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                    .putString("initGuideUsageUniqueId", currentUniqueId).apply();
            SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                    .putBoolean("isUpdateInitGuideUsage", false).apply();
        }
        String initUniqueId = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getString("initGuideUsageUniqueId", "initUniqueId");
        if ("initUniqueId".equals(initUniqueId)) {
            SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                    .putString("initGuideUsageUniqueId", currentUniqueId).apply();
            return true;
        } else if (!"newUniqueId".equals(currentUniqueId)
                && "newUniqueId".equals(initUniqueId)) {
            return true;
        } else {
            Logger.logInfoFormatted(TAG, "Init UniqueIds are {0}, {1}", initUniqueId, currentUniqueId);
            return StringUtils.isEqual(currentUniqueId, initUniqueId);
        }
    }

    /**
     * Keeps pin, sync state, favorite, modified time, category and trash state, so the replacement
     * appears where the old preset note did.
     */
    private static void copyNoteAttributes(NoteMainEntity presetNotesOldNote, NoteMainEntity presetNotesNew) {
        // 将原预置笔记的属性赋给新的预置笔记
        presetNotesNew.setIsTop(presetNotesOldNote.getIsTop());
        presetNotesNew.setCloudSyncState(presetNotesOldNote.getCloudSyncState());
        presetNotesNew.setIsFavorite(presetNotesOldNote.getIsFavorite());
        presetNotesNew.setModifiedTime(presetNotesOldNote.getModifiedTime());
        presetNotesNew.setCategoryId(presetNotesOldNote.getCategoryId());
        presetNotesNew.setDeleteTag(presetNotesOldNote.getDeleteTag());
        presetNotesNew.setDeleteTime(presetNotesOldNote.getDeleteTime());
    }

    /**
     * 复制note为预置笔记，并返回复制后的noteId
     */


    public static String copyToPresetNote(NoteMainEntity note) {

        // Returns "" when the note is null or storage is short (toast on the top activity).
        // Otherwise it builds a copy in the preset category with a new uuid, null indexId, sync
        // state 0 and the current time, and returns the new id.
        if (note == null) {
            Logger.logWarnWithTag(TAG, "copyPadPresetNote->note is null");
            return "";
        }
        // Free space is checked against the size of the source note, since the copy duplicates it.
        if (!FileUtils.hasStorageSpace(NoteSizeUtils.getNoteSize(note.getId()))) {
            ToastUtils.showShortToastOnUi(
                    ActivityStacker.getInstance().getTopActivity(), R.string.hinote_note_pad_full_storage);
            return "";
        }
        long copyStart = System.currentTimeMillis();
        Logger.logInfoFormatted(TAG, "copyPadPresetNote::copyStart is {0}", copyStart);
        // 复制笔记，新的note的noteId更换为新的
        NoteMainEntity dstNote = note.copy();
        dstNote.setId(StringUtils.generateUuid());
        // 更换id后清空indexId
        dstNote.setIndexId(null);
        dstNote.setCloudSyncState(0);
        dstNote.setModifiedTime(System.currentTimeMillis());
        dstNote.setOriginDeviceType(note.getOriginDeviceType());
        dstNote.setExtendFields(dstNote.getExtendFields());
        dstNote.setCategoryId("system_category_preset_category_id");
        // Pin and favorite are taken from the fixed "guideUsageUuid" note when it exists, not from
        // the source note.
        NoteMainEntity presetNotesOldNote = NotesMainDaoImpl.getInstance().getNote("guideUsageUuid");
        if (presetNotesOldNote != null) {
            dstNote.setIsTop(presetNotesOldNote.getIsTop());
            dstNote.setIsFavorite(presetNotesOldNote.getIsFavorite());
        }
        NoteUtils.updateNoteRelation(dstNote);
        // Passing the source note makes its id the saved final guide id and runs the status
        // update, including deleting the download directory.
        replaceGuideUsageNote(note);
        NotebookContainer.getInstance().replaceNote(note, dstNote);

        long copyEnd = System.currentTimeMillis();
        Logger.logInfoFormatted(TAG, "copyPadPresetNote::copy note spend time:{0},copyId={1}",
                copyEnd - copyStart, dstNote.getId());
        // Both values are persisted so deleteCurrentPresetNote can find this copy and
        // copyPresetNoteById can restore the same modified time.
        PresetNoteEditSp.setPresetNoteCopyId(dstNote.getId());
        PadPresetNoteHelper.savePresetNoteModifyTime(dstNote.getModifiedTime());
        return dstNote.getId();
    }

    /**
     * Silently returns on an empty id, low storage (after a toast) or a missing source note.
     * Otherwise it replaces the previously recorded copy with a fresh one whose modified time
     * comes from the saved value, not the current time.
     */
    public static void copyPresetNoteById(String noteId) {
        if (StringUtils.isEmpty(noteId)) {
            return;
        }
        if (!FileUtils.hasStorageSpace(NoteSizeUtils.getNoteSize(noteId))) {
            ToastUtils.showShortToastOnUi(
                    ActivityStacker.getInstance().getTopActivity(), R.string.hinote_note_pad_full_storage);
            return;
        }
        long copyStart = System.currentTimeMillis();
        Logger.logInfoFormatted(TAG, "copyPadPresetNote::copyStart is {0}", copyStart);
        // 复制笔记，新的note的noteId更换为新的
        NoteMainEntity srcNote = AppDatabase.getInstance().getNotesMainDao().getNote(noteId);
        if (srcNote == null) {
            Logger.logWarnWithTag(TAG, "copyPadPresetNote->srcNote is null");
            return;
        }
        // The old copy is removed before the new one is made, so only one recorded copy exists;
        // its stored id is then overwritten with the new one.
        deleteCurrentPresetNote();

        String newNoteId = StringUtils.generateUuid();
        NoteMainEntity dstNote = srcNote.copy();
        dstNote.setId(newNoteId);
        // 更换id后清空indexId
        dstNote.setIndexId(null);
        dstNote.setCloudSyncState(0);
        dstNote.setOriginDeviceType(srcNote.getOriginDeviceType());
        dstNote.setExtendFields(dstNote.getExtendFields());
        dstNote.setCategoryId("system_category_preset_category_id");
        NoteUtils.updateNoteRelation(dstNote);


        dstNote.setModifiedTime(PadPresetNoteHelper.getPresetNoteModifiedTime());
        PresetNoteEditSp.setPresetNoteCopyId(newNoteId);
        NotebookContainer.getInstance().replaceNote(srcNote, dstNote);
        long copyEnd = System.currentTimeMillis();
        Logger.logInfoFormatted(TAG, "copyPresetNote::copy oldNote spend time:{0}," +
                        "dstId={1},cat={2},modifyTime={3}", copyEnd - copyStart, newNoteId,
                dstNote.getCategoryId(), dstNote.getModifiedTime());
    }

    /**
     * Marks the recorded copy as deleted and removes it silently, then clears the stored id; if no
     * note matches, the stored id is left unchanged.
     */
    public static void deleteCurrentPresetNote() {
        String noteId = PresetNoteEditSp.getPresetCopiedId();
        NoteMainEntity cur = NotesMainDaoImpl.getInstance().getNote(noteId);
        if (cur != null) {
            cur.setDeleteTag(1);
            NotebookContainer.getInstance().deleteNoteSilently(cur);
            PresetNoteEditSp.setPresetNoteCopyId("");
        }
    }

    private void handleDownloadError(Context context, int errorCode) {
        Logger.logErrorFormatted(TAG, "handDownloadError errorType : {0} ", errorCode);
        // Codes 12 and 1 get the loading helper's network-disconnected view; every other code gets
        // a generic download-failed toast.
        if (errorCode == 12 || errorCode == 1) {
            PadPresetNoteLoading.getInstance().showNetUnConnect(context);
        } else {
            ToastUtils.showShortToastOnUi(AppGlobalContext.getApplication(), R.string.hinote_download_resource_pack_fail);
        }
    }

    /**
     * Returns "" on IOException; callers pass that on unchecked, so the existence check in
     * unzipPresetNotes is made against "".
     */
    private String getCanonicalPathOrEmpty(File file) {
        String canonicalFilePath = "";
        try {
            canonicalFilePath = file.getCanonicalPath();
        } catch (IOException e) {
            Logger.logError(TAG, "getFilePath error");
        }
        return canonicalFilePath;
    }

    /**
     * Imports the guideusage.hinote extracted by unzipPresetNotes, with mode 6, errors ignored and
     * the Activity attached; ImportManager performs the import.
     */
    private void importGuideUsage(Activity activity) {

        ImportParam importParam = new ImportParam();
        importParam.setUri(Uri.fromFile(
                new File(getDataPath() + "files/contentPresetNotes/" + "guideusage.hinote")));
        importParam.setMode(6);
        importParam.setIgnoreErrors(true);
        importParam.setActivity(activity);
        ImportManager.getInstance().importCustomFile(importParam);
    }

    /**
     * onProgress is treated as download completion and triggers unzip and import. The finished
     * flag limits the error log to the first failure until onFinish resets it. The dialog
     * dismissal, importer reset and error display run on every failure call.
     */
    private void createThirdStepCallback(Activity activity) {
        // 创建第三步请求的回调
        mFileDownloadRequestCallback = new FileDownloadRequestCallback() {

            private boolean finished = false;

            @Override
            public void onProgress(String fileName, int type, int size, boolean zipNewVersionData, long reserved) {
                Logger.logInfoFormatted(TAG, "third step success,+++onSuccess={0},{1},{2},{3}",
                        type, size, zipNewVersionData, reserved);
                unzipAndImport(zipNewVersionData, activity);
            }

            @Override
            public void onDownloadFailure(int errorCode, String errorMessage, boolean needRetryQuery,
                String fileName) {
                if (!this.finished) {
                    this.finished = true;
                    Logger.logErrorFormatted(TAG,
                            "third step error , +++onFailed->{0},{1},{2},{3}",
                            errorCode, errorMessage, needRetryQuery, fileName);
                }
                PadPresetNoteLoading.getInstance().dismissDialog();
                ImportManager.getInstance().resetState();
                handleDownloadError(activity, errorCode);
            }

            @Override
            public void onFinish(boolean isFinish) {
                this.finished = isFinish;
            }
        };
    }

    /**
     * The zip name comes from "fileFullName" (default "welcome.zip"). The old guideusage.hinote is
     * deleted first, so an unzip failure leaves no stale file for the import to pick up.
     * Extraction goes into the same directory. Every failure here is only logged, and the caller
     * still attempts the import.
     */
    public void unzipPresetNotes() {
        Logger.logInfoFormatted(TAG, "startUnzip");
        String zipName = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getString("fileFullName", "welcome.zip");
        File zipFile = new File(getDataPath() + "files/contentPresetNotes/" + zipName);
        File zipPath = new File(getDataPath() + "files/contentPresetNotes/");
        String zipFilePath = getCanonicalPathOrEmpty(zipFile);
        String zipDirPath = getCanonicalPathOrEmpty(zipPath);
        if (FileUtils.isFileExists(zipFilePath)) {
            boolean ret = FileUtils.deleteFile(getDataPath() + "files/contentPresetNotes/"
                    + "guideusage.hinote");
            // 删除文件 不需要特殊处理
            if (!ret) {
                Logger.logWarnWithTag(TAG, "startForward->Delete Historical File Failed");
            }
            if (!MarketFileUtils.unzipFile(zipFilePath, zipDirPath)) {
                Logger.logWarnWithTag(TAG, "startForward->unzip failed");
            } else {
                File[] files = zipPath.listFiles();
                if (files == null) {
                    Logger.logInfoFormatted(TAG, "unzip presetNote file is null");
                }
            }
        } else {
            Logger.logInfoFormatted(TAG, "file does not exist");
        }
    }

    /**
     * Returns true (treated as up to date) when either id is still at its default, because the
     * comparison would be meaningless. Otherwise it compares them: "A" and "A" give true, "A" and
     * "B" give false. A pending content request is finished first.
     */
    public boolean checkCloudVersion() {
        mPresetNotesContentDownload.finishRequest();
        String presetNotesUniqueId = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getString("presetNotesUniqueID", "oldUniqueId");
        String uniqueId = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).
                getString("fileUniqueId", "newUniqueId");
        Logger.logInfoFormatted(TAG, "UniqueIds are {0}, {1}", presetNotesUniqueId, uniqueId);
        if ("oldUniqueId".equals(presetNotesUniqueId)
                || "newUniqueId".equals(uniqueId)) {
            Logger.logWarnWithTag(TAG, "checkCloudVersion->UNIQUE_ID is error");
            return true;
        } else {
            return StringUtils.isEqual(presetNotesUniqueId, uniqueId);
        }
    }

    public PresetNotesResourceUtils() {
        mPresetNotesContentDownload = new PresetNotesContentDownload();
    }

    /**
     * Step two. A previous request is finished before asking for file info. A 304 response means
     * nothing changed and ends the flow. Entrance calls build the third-step callback once and
     * show the confirm dialog. Non-entrance calls only update the status. Failures show an error
     * only for entrance calls, keeping the background sniff silent.
     */
    public void downloadPresetNotes(Activity activity, boolean isEntrance) {
        if (mPresetNotesContentDownload == null) {
            Logger.logWarnWithTag(TAG, "mPresetNotesContentDownload is null");
            stopDownloadLoading();
            return;
        }
        mPresetNotesContentDownload.finishRequest();
        mPresetNotesContentDownload.getDownloadFileInfo(new ContentRequestCallback() {
            // 第二步请求的回调
            @Override
            public void onComplete(int responseCode, boolean existNewVersionData,
                    int contentVersion, long reserved) {
                mDownloadStatus = 0;
                Logger.logInfoFormatted(TAG, "second step success, {0},{1},{2},{3}",
                        responseCode, existNewVersionData, contentVersion, reserved);
                if (responseCode == 304) {
                    Logger.logInfoFormatted(TAG, "second step responseCode is 304");
                    stopDownloadLoading();
                    return;
                }
                if (isEntrance) {
                    if (mFileDownloadRequestCallback == null) {
                        createThirdStepCallback(activity);
                    }
                    // The dialog is created through ThreadUtils.runOnUiThread, since Android views
                    // must be created on the UI thread.
                    ThreadUtils.runOnUiThread(() -> showConfirmDialog(activity, reserved));
                } else {
                    // 非下载入口，只check更新
                    Logger.logInfoFormatted(TAG, "entrance of download is false, check update");
                    changePresetNotesUpdateStatus(activity);
                    stopDownloadLoading();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, boolean isNeedRetry) {
                Logger.logErrorFormatted(TAG, "second step error, {0},{1},{2}",
                        errorCode, errorMessage, isNeedRetry);
                stopDownloadLoading();
                if (isEntrance) {
                    handleDownloadError(activity, errorCode);
                }
            }

            // The loading state and guard are released as soon as the dialog shows, so while the
            // user decides, a second start is blocked only by the ImportManager importing flag in
            // onConfirm.
            private void showConfirmDialog(Activity activity, long reserved) {
                ConfirmDownloadPresetNote callback = new ConfirmDownloadPresetNote();
                new FlowTipsDialog(activity, callback, mNoteItem).showDialog(reserved);
                stopDownloadLoading();
            }
        });
    }

    /**
     * Silent update check: it returns without network and does not set the downLoading guard. It
     * runs step one, then step two with isEntrance false, passing a null activity when the context
     * is not an Activity.
     */
    public void sniffPresetNotesUpdate(Context context) {
        Logger.logInfoFormatted(TAG, "sniffPresetNotesUpdate start");
        if (!NetworkUtil.isNetworkConnected(AppGlobalContext.getApplication())) {
            Logger.logInfoFormatted(TAG, "sniffPresetNotesUpdate no network");
            return;
        }
        // 先更新一下GRS
        GrsContentUtils.refreshGrsDomainsForCn();

        new ContentApiList().getAndSaveContentApiUri(new ApiListRequestCallback() {

            @Override
            public void onFailure(int errorCode, String errorDescription) {
                Logger.logErrorFormatted(TAG, "sniffPresetNotesUpdate one step error , {0},{1}",
                        errorCode, errorDescription);
            }

            @Override
            public void onSuccess(RequestApiResultBean requestApiResultBean) {
                Logger.logInfoFormatted(TAG, "sniffPresetNotesUpdate one step success");
                Activity activity = null;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
                downloadPresetNotes(activity, false);
            }
        });
    }

    /**
     * Entrance for a user request. It needs both arguments, at least 104857600 bytes (100 MiB) of
     * free storage and a network connection, each failure ending with a toast or log, before the
     * content request starts.
     */
    public void fetchPresetNotesFromOperPlat(Activity activity, NoteItem noteItem) {
        if ((activity == null) || (noteItem == null)) {
            Logger.logWarnWithTag(TAG, "getPresetNotesFromOperPlat->activity or noteItem is null");
            return;
        }
        Logger.logInfoFormatted(TAG, "getPresetNotesFromOperPlat -> noteId is {0}", noteItem.getId());
        if (FileUtils.checkStorageLow(104857600L)) {
            ToastUtils.showShortToastOnUi(
                    AppGlobalContext.getApplication(), R.string.hinote_dlg_import_memory_failed);
            return;
        }

        if (!NetworkUtil.isNetworkConnected(AppGlobalContext.getApplication())) {
            ToastUtils.showShortToastOnUi(
                    AppGlobalContext.getApplication(), R.string.hinote_preset_notes_network_disconnect);
            return;
        }
        int pad_notdown = 1;
        isDeleteTag = noteItem.getDeleteTag() == pad_notdown;
        startContentRequest(activity, noteItem);
    }

    /**
     * Refused with a conflict toast when the HTTP client has pending secondary calls, the loading
     * dialog is showing, or the guard is set. The getAndSet below closes the gap between that
     * check and claiming the guard, so only one of two racing callers proceeds.
     */
    public void startContentRequest(Activity activity, NoteItem noteItem) {
        Logger.logInfoFormatted(TAG, "initRequestContentUri start");
        if (GlobalOkHttpClient.getInstance().hasPendingSecondaryCalls()
                || PadPresetNoteLoading.getInstance().isShowing()
                || downLoading.get()) {
            Logger.logInfoFormatted(TAG, "initRequestContentUri->isPresetNoteClientRunning " +
                    "or isShowing");
            ToastUtils.showShortToastOnUi(activity, R.string.hinote_double_note_conflict);
            return;
        }
        mNoteItem = noteItem;
        if (downLoading.getAndSet(true)) {
            return;
        }
        requestContentApiList(activity, noteItem);
    }

    /**
     * True for a remote (not yet downloaded) note while the guide has not been downloaded, or for
     * a cached note while a guide update is pending.
     */
    public boolean isPresetNote(NoteItem noteItem) {
        boolean isDownloadUsageGuide = SpUtils
                .getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getBoolean("hasDownloadGuideUsage", false);
        boolean isNeedUpdateUsageGuide = SpUtils
                .getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getBoolean("isUpdateGuideUsage", false);
        Logger.logInfoFormatted(TAG, "isPresetNotes -> hasDownloadUsageGuide is {0}, " +
                "isNeedUpdateUsageGuide is {1}", isDownloadUsageGuide, isNeedUpdateUsageGuide);
        return (NoteDbUtils.isNoteRemote(noteItem) && !isDownloadUsageGuide)
                || (NoteDbUtils.isNoteCached(noteItem) && isNeedUpdateUsageGuide);
    }

}
