package com.huawei.hinote.noteshelf.viewmodel.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.TestDataUtil;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.message.HomePageRefreshFuncMsg;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.TaskManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.viewmodel.BaseViewModel;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.data.utils.NoteSizeUtils;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.viewmodel.CopyHandler;
import com.huawei.hinote.noteshelf.viewmodel.NoteCopyCallback;
import com.huawei.hinote.noteshelf.viewmodel.NoteOperateProcessor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads shelf notes off the main thread and posts them to noteListLiveData; also handles copy,
 * remove and recover of notes.
 */
public class NoteViewModel extends BaseViewModel implements NoteOperateProcessor, NoteCopyCallback {
    private final MutableLiveData<List<NoteItem>> noteListLiveData = new MutableLiveData<>();

    /**
     * Bound to the main looper, so copy messages are handled on the UI thread whichever thread
     * queued them.
     */
    private final CopyHandler copyHandler = new CopyHandler(Looper.getMainLooper());
    private Future<?> folderUpdateFuture;
    private TaskManager noteTaskManager;

    public NoteViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Runs after a successful copy: refreshes the home page, starts a sync, then closes the copy
     * loading dialog.
     */
    private void notifyHomePageRefresh() {
        EventBus.getDefault().post(new HomePageRefreshFuncMsg());
        CloudSyncUtils.startSync();
        LoadingDialogProcessor.getInstance().dismiss();
    }

    private void initThumbnails(List<NoteItem> noteItems) {
        // Thumbnails are filled in only in e-ink mode; otherwise items keep whatever thumbnail
        // they already have.
        if (!ScreenUtils.isEInkMode()) {
            Logger.logDebugFormatted("NoteViewModel", "initThumbnail: not InkScreen ");
            return;
        }

        Map<String, String> thumbnails = NotePageDaoImpl.getInstance().getThumbnails();
        noteItems.forEach(item -> applyThumbnail(thumbnails, item));
    }

    /**
     * 复制目标笔记
     *
     * @param srcItem 要复制的源笔记
     */
    private void copyNote(NoteItem srcItem) {
        Logger.logInfoFormatted("NoteViewModel", "COPY_NOTE::copyNote start.");
        // Error code 0 means not enough storage for the note's size; onCopyNoteFailed shows the
        // full-storage toast only for this code.
        if (!FileUtils.hasStorageSpace(NoteSizeUtils.getNoteSize(srcItem.getId()))) {
            onCopyNoteFailed(srcItem, 0);
            return;
        }

        // With test data enabled the copy goes through TestDataUtil and the handler is never used.
        if (TestDataUtil.isTestDataEnabled()) {
            TestDataUtil.copyNote(srcItem);
            return;
        }

        copyHandler.setCopyParams(this, srcItem);
        // Clears earlier queued copy messages so only this request's message 1 is handled.
        copyHandler.removeCallbacksAndMessages(null);
        copyHandler.sendEmptyMessage(1);
    }

    private static void applyThumbnail(Map<String, String> thumbnails, NoteItem item) {
        String thumbUrl = thumbnails.get(item.getId());
        // A missing or empty entry becomes the empty string, so every item gets a thumbnail value
        // set.
        if (TextUtils.isEmpty(thumbUrl)) {
            thumbUrl = StringUtils.emptyString();
        }
        item.setThumbnail(thumbUrl);
    }

    private static void showFullStorageToast() {
        ToastUtils.showShortToastRes(ActivityStacker.getInstance().getTopActivity(), R.string.hinote_note_pad_full_storage);
    }

    private void loadFolderNotes(String folderGuid, Context context, String transFlag) {
        List<NoteItem> noteItems = NotebookContainer.getInstance().getSortedNoteItems(folderGuid, context);
        // An empty or null list is posted unchanged, skipping thumbnail, sync-status and edit-flag
        // updates.
        if (!CollectionUtils.isEmpty(noteItems)) {
            initThumbnails(noteItems);
            if (CloudSyncUtils.isSyncEnabled()) {
                NoteBookUtil.updateSyncStatusForList(noteItems);
            }
            // The false argument marks folder contents; loadAllNotes passes true for the full
            // list.
            NoteBookUtil.updateNoteFullEditFlags(noteItems, false, transFlag);
        }
        noteListLiveData.postValue(noteItems);
    }

    private void loadAllNotes(Context context, String transFlag) {
        List<NoteItem> notes = NotebookContainer.getInstance().obtainPageData(context, null);
        if (!CollectionUtils.isEmpty(notes)) {
            initThumbnails(notes);
            if (CloudSyncUtils.isSyncEnabled()) {
                NoteBookUtil.updateSyncStatusForList(notes);
            }
            NoteBookUtil.updateNoteFullEditFlags(notes, true, transFlag);
        }
        noteListLiveData.postValue(notes);
    }

    @Override
    public void removeNote(NoteItem srcItem) {
        if (srcItem == null) {
            Logger.logWarnWithTag("NoteViewModel", "removeNote item is null");
            return;
        }

        // Folders are only marked deleted, while plain notes are deleted through deleteNote.
        if (srcItem.isFolder()) {
            NotebookContainer.getInstance().setItemDeleted(srcItem, true);
        } else {
            NotebookContainer.getInstance().deleteNote(srcItem);
        }
        // Flag recorded before the sync starts so the sync can see a delete happened.
        CloudSyncSp.getEditor().putBoolean("flag_delete_note", true);
        CloudSyncUtils.startSync();
    }

    @Override
    @Override
    public void toggleFixTop(NoteItem item) {
        NotebookContainer.getInstance().addNoteItem(item);
    }

    public void addNote(@NonNull NoteItem srcItem) {
        NotebookContainer.getInstance().addNoteItem(srcItem);
    }

    @Override
    public void onCopyNoteSuccess(@NonNull NoteMainEntity srcNote, @NonNull final NoteMainEntity targetNote, long copyTime) {
        Logger.logInfoFormatted("NoteViewModel", "HI_NOTE::copy note spend time:{0}", copyTime);
        notifyHomePageRefresh();
    }

    @Override
    public void startCopyNote(Activity context, NoteItem srcItem) {
        // Also ignored while a loading dialog is already up, which keeps a second copy from
        // starting over a running one.
        if (srcItem == null || LoadingDialogProcessor.getInstance().isDialogShowing()) {
            Logger.logInfoFormatted("NoteViewModel", "copyNote srcItem or notePresenter is null.");
            return;
        }
        showCopyLoading(context);
        CommonThreadPoolManager.INSTANCE.submit(() -> this.copyNote(srcItem));
    }

    public LiveData<List<NoteItem>> getNoteList() {
        return noteListLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Logger.logDebugFormatted("NoteViewModel", "onCleared");
        // Cancels the running folder load with interrupt so it does not post into a cleared model.
        if (folderUpdateFuture != null) {
            folderUpdateFuture.cancel(true);
        }

        if (noteTaskManager != null) {
            noteTaskManager.release();
            noteTaskManager = null;
        }
    }

    public void onCopyNoteFailed(NoteItem noteItem, int error) {
        Logger.logInfoFormatted("NoteViewModel", "HI_NOTE::copy note failed. reason:{0}", error);
        if (error == 0) {
            ThreadUtils.runOnUiThread(NoteViewModel::showFullStorageToast);
        }
        LoadingDialogProcessor.getInstance().dismiss();
    }

    public void showCopyLoading(Activity context) {
        LoadingDialogProcessor.getInstance().showLoading(context, R.string.hinote_copy_note_loading);
    }

    public void recoverNote(NoteItem item, Context context) {
        if (item == null) {
            Logger.logError("NoteViewModel", "presenter: recoverNote failed, note item is null.");
            return;
        }
        if (item.isFolder()) {
            NotebookContainer.getInstance().recoverNoteItem(item, context);
        } else {
            NotebookContainer.getInstance().recoverNoteEntity(item);
        }
        CloudSyncUtils.startSync();
    }

    /**
     * 加载文件夹下所有note
     *
     * @param folderGuid folder uuid
     * @param transFlag  flag
     * @param context    Context
     */
    public void updateFolderNotes(String folderGuid, String transFlag, Context context) {
        // Only the latest folder load is kept; the previous one is cancelled with interrupt before
        // the new submit.
        if (folderUpdateFuture != null) {
            Logger.logWarnWithTag("NoteViewModel", "cancel last time update folder future.");
            folderUpdateFuture.cancel(true);
        }
        folderUpdateFuture = CommonThreadPoolManager.INSTANCE
                .submit(() -> this.loadFolderNotes(folderGuid, context, transFlag));
    }

    public void queryNotes(String transFlag, Context context) {
        // An empty transFlag posts an empty list at once instead of loading.
        if (StringUtils.isEmpty(transFlag)) {
            Logger.logWarnWithTag("NoteViewModel", "getNote -> note results is empty");
            noteListLiveData.postValue(CollectionUtils.newEmptyArrayList());
            return;
        }
        if (noteTaskManager == null) {
            noteTaskManager = new TaskManager();
        }
        // Replaces any queued full-list load so only the newest request posts.
        noteTaskManager.clearTasks();
        noteTaskManager.offer(() -> loadAllNotes(context, transFlag));
    }

}
