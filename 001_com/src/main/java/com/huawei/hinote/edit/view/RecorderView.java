/*
 * The view keeps the note id and the read-only flag. Recording state, the recording list and
 * playback live in the presenter, which the constructor attaches. A one-second main-thread loop,
 * restarted by updateRecordView, repaints the elapsed time and forwards it to the activity's
 * record callback while a recording runs. The IRecordModelCallback methods take actions from the
 * record popup window, apply them to the presenter's audio list or to the voice-to-text executor,
 * and then refresh the window. destroy must be called to stop the loop, close the window and
 * release the presenter.
 */
package com.huawei.hinote.edit.view;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.batch.AsrBatchTaskParam;
import com.huawei.hinote.common.dialog.BuyAsrServiceDlg;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.databinding.RecorderViewLayoutBinding;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.RecordStateCallBack;
import com.huawei.hinote.edit.asr.VoiceToTextExecutor;
import com.huawei.hinote.edit.base.BaseUI;
import com.huawei.hinote.edit.base.UiInterface;
import com.huawei.hinote.edit.presenter.RecorderPresenter;
import com.huawei.hinote.edit.presenter.model.AudioMeta;
import com.huawei.hinote.edit.record.IRecordModelCallback;
import com.huawei.hinote.edit.record.RecordForegroundNotificationManager;
import com.huawei.hinote.edit.record.RecordPopupWindowManager;
import com.huawei.hinote.edit.record.RecordTagManager;
import com.huawei.hinote.edit.record.RecordSrcType;
import com.huawei.hinote.edit.record.RecordWindowType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The editor's recorder bar: starts and stops recordings, shows the running time, opens the
 * recording list and hands list actions (play, delete, merge, rename, export, share, voice to
 * text) to the presenter, the recording manager and the voice-to-text executor.
 */
public class RecorderView extends BaseUI<RecorderPresenter, View> implements UiInterface, IRecordModelCallback {
    /**
     * A recording needs this much free storage before it starts.
     */
    private static final long RECORD_MIN_STORAGE = 50L * 1024 * 1024;

    /**
     * The elapsed time is shown in whole seconds, so one repaint per second is enough.
     */
    private static final long TIME_REFRESH_INTERVAL = 1000L;

    private final RecorderViewLayoutBinding binding;

    /**
     * Bound to the main looper, so the time loop and the posted refreshes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single instance, so removeCallbacks cancels exactly the pending repaint.
     */
    private final Runnable timeRefresher = this::refreshRecordTime;

    private final VoiceToTextExecutor voiceToTextExecutor;

    /**
     * The activity passed to the constructor; it is told when recording starts and stops and
     * receives the time.
     */
    private final RecordStateCallBack recordStateCallBack;

    private String noteId;

    private boolean isReadOnly;

    /**
     * Starts enabled. Both ASR button setters write it, and showRecordWindow reads it.
     */
    private boolean asrTextEnabled = true;

    /**
     * Decides which window a tap on the record layout opens: voice to text when true, settings
     * when false.
     */
    private boolean voiceToTextPopupWindowShow;

    private boolean settingPopupWindowShow;

    private boolean showRecordFileWindow;

    /**
     * The single record window, replaced by a new manager on each showRecordWindow.
     */
    private RecordPopupWindowManager recordPopupWindow;

    public RecorderView(EditActivity activity, RecorderViewLayoutBinding binding, boolean isReadOnly, String noteId) {
        super(activity, binding.getRoot());
        this.binding = binding;
        recordStateCallBack = activity;
        voiceToTextExecutor = new VoiceToTextExecutor(this);
        // resetNote runs before attachView and already asks the presenter about the note and the
        // recording state.
        resetNote(noteId, isReadOnly);
        getPresenter().attachView(this);
        binding.recordControlLayout.setOnClickListener(view -> toggleRecordState());
        binding.recordTagButton.setOnClickListener(view -> addRecordTag());
        // The flag is read at tap time, so a change made through setVoiceToTextPopupWindowShow
        // applies on the next tap.
        binding.recordLayout.setOnClickListener(view -> showRecordWindow(
            voiceToTextPopupWindowShow ? RecordWindowType.VOICE_TO_TEXT_WINDOW : RecordWindowType.RECORD_SETTING_WINDOW));
    }

    @Override
    public RecorderPresenter createPresenter() {
        return new RecorderPresenter(null);
    }

    public RecorderViewLayoutBinding getBinding() {
        return binding;
    }

    public String getNoteId() {
        return noteId;
    }

    public void resetNote(String noteId, boolean isReadOnly) {
        this.noteId = noteId;
        this.isReadOnly = isReadOnly;
        // The presenter switches note first, then the time display and the tag button are redrawn
        // for it.
        getPresenter().resetNote(noteId);
        updateRecordView();
    }

    public boolean isRecording() {
        return getPresenter().isRecording();
    }

    public boolean isMediaPlaying() {
        return getPresenter().isPlaying();
    }

    public boolean hasEnoughStorageForRecord() {
        // 50 MB, that is 52,428,800 bytes.
        return FileUtils.hasStorageSpace(RECORD_MIN_STORAGE);
    }

    /**
     * Starts a recording, or stops the running one; a read-only note does not record.
     */
    public void toggleRecordState() {
        // A read-only note can still stop a running recording but cannot start one.
        if (isReadOnly && !isRecording()) {
            return;
        }
        // Read before toggling because the toggle changes it. If toggleRecord returns false after
        // a recording ran, the recording was stopped. If it returns false with nothing running,
        // the start did not happen and nobody is told.
        boolean wasRecording = isRecording();
        if (getPresenter().toggleRecord(getContext())) {
            recordStateCallBack.onStartRecording();
        } else if (wasRecording) {
            recordStateCallBack.onStopRecording();
        }
        updateRecordView();
    }

    public void updateRecordSrcSelection(RecordSrcType type) {
        getPresenter().setRecordSrcType(type);
    }

    public int getRecordingCurrentTime() {
        return getPresenter().getRecordingCurrentTime();
    }

    public void updateRecordView() {
        // Cancels any queued repaint first, so repeated calls never leave two loops ticking.
        handler.removeCallbacks(timeRefresher);
        binding.recordTagButton.setEnabled(isRecording());
        refreshRecordTime();
    }

    private void refreshRecordTime() {
        // Milliseconds become whole seconds for formatElapsedTime: 75,400 ms gives 75 s, shown as
        // 01:15.
        String time = DateUtils.formatElapsedTime(getRecordingCurrentTime() / 1000L);
        binding.recordTimeView.setText(time);
        // The loop reschedules itself only while recording, so it stops by itself one tick after
        // the recording ends.
        if (isRecording()) {
            recordStateCallBack.updateAudioTime(time);
            handler.postDelayed(timeRefresher, TIME_REFRESH_INTERVAL);
        }
    }

    public void stopMediaForPhone() {
        getPresenter().stopPlay();
        // The window refresh follows the stop, so the list reflects the stopped playback.
        refreshRecordWindowData();
    }

    public void onConfigurationChanged() {
        // An open record window is closed rather than laid out again for the new configuration.
        if (recordPopupWindow != null && recordPopupWindow.isShowing()) {
            recordPopupWindow.dismiss();
        }
        updateRecordView();
    }

    public void onUiResume() {
        voiceToTextExecutor.updateRemainTime();
    }

    public void onVerifyParentOk() {
        voiceToTextExecutor.goToAccountActivity();
    }

    /**
     * Leaving the editor while recording keeps the recording going under a foreground
     * notification.
     */
    public void sendRecordNotification(Application application) {
        if (isRecording()) {
            // Nothing is started when no recording runs.
            RecordForegroundNotificationManager.getInstance().startNotificationService(application, noteId);
        }
    }

    public void showGetFreeTimeBubble(View anchor) {
        TextView bubble = new TextView(getContext());
        bubble.setText(R.string.hinote_get_free_time_tip);
        // -2 is WRAP_CONTENT for both sizes. The popup is focusable and is also set to close on
        // outside touches.
        PopupWindow popupWindow = new PopupWindow(bubble, -2, -2, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    public void showRemainTimeUseUpDialog() {
        new BuyAsrServiceDlg(getContext(), new BaseDialog.DlgBtnClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(String text) {
                voiceToTextExecutor.goToAccountActivity();
            }
        }).show();
    }

    public void updateAsrTextBtnState(boolean enable) {
        asrTextEnabled = enable;
    }

    public void updateAsrTransBtnState(boolean enable) {
        asrTextEnabled = enable;
    }

    private void showRecordWindow(RecordWindowType type) {
        // The voice-to-text window is refused while ASR is disabled; the settings window always
        // opens.
        if (type == RecordWindowType.VOICE_TO_TEXT_WINDOW && !asrTextEnabled) {
            return;
        }
        // Only one record window is open at a time: the old one is dismissed before a new manager
        // replaces it.
        if (recordPopupWindow != null && recordPopupWindow.isShowing()) {
            recordPopupWindow.dismiss();
        }
        recordPopupWindow = new RecordPopupWindowManager(getContext(), binding.recordLayout, type, this);
        recordPopupWindow.show();
    }

    public void setVoiceToTextPopupWindowShow(boolean isShow) {
        voiceToTextPopupWindowShow = isShow;
    }

    public void setSettingPopupWindowShow(boolean isShow) {
        settingPopupWindowShow = isShow;
    }

    public boolean isShowRecordFileWindow() {
        return showRecordFileWindow;
    }

    public void setShowRecordFileWindow(boolean isShow) {
        showRecordFileWindow = isShow;
    }

    public void onRecordStartPlay(int position, boolean isMergeVoice) {
        getPresenter().play(position);
        refreshRecordWindowData();
    }

    public void refreshRecordWindowData() {
        if (recordPopupWindow != null && recordPopupWindow.isShowing()) {
            recordPopupWindow.notifyDataSetChanged();
        }
    }

    public void unSelectAllRecordFile() {
        // Selection is cleared in the presenter's data and then in the window, which is told even
        // when it is not showing.
        for (AudioMeta meta : getPresenter().getAudioMetaList()) {
            meta.setIsSelect(false);
        }
        if (recordPopupWindow != null) {
            recordPopupWindow.unselectAll();
        }
    }

    /**
     * Marks the recordings sent to voice to text as being transcribed.
     */
    public void updateAudioMetaTransStatus(List<AsrBatchTaskParam> taskParams) {
        // Recordings are matched by record item id, and metas without an id never match. Every
        // match is marked, then the window is refreshed once.
        for (AsrBatchTaskParam param : taskParams) {
            for (AudioMeta meta : getPresenter().getAudioMetaList()) {
                if (meta.getRecordItemId() != null && meta.getRecordItemId().equals(param.getRecordItemId())) {
                    meta.setTransStatus(AudioMeta.DOING_TRANS);
                }
            }
        }
        refreshRecordWindowData();
    }

    @Override
    public void onRecordVoiceToText(List<Integer> selectedRecordPositions) {
        List<AudioMeta> metas = getPresenter().getAudioMetaList();
        List<AsrBatchTaskParam> taskParams = new ArrayList<>();
        for (int position : selectedRecordPositions) {
            // Positions outside the list are skipped. If none remain, startAsr gets an empty list.
            if (!CollectionUtils.isValidIndex(metas, position)) {
                continue;
            }
            AudioMeta meta = metas.get(position);
            AsrBatchTaskParam param = new AsrBatchTaskParam();
            param.setRecordItemId(meta.getRecordItemId());
            param.setAudioUri(meta.getPath());
            param.setAudioDuration(meta.getDuration());
            taskParams.add(param);
        }
        voiceToTextExecutor.startAsr(taskParams);
    }

    @Override
    public void onRecordDrag(int from, int to) {
        getPresenter().getAudioMetaManager().moveRecordItem(from, to);
    }

    @Override
    public void onRecordMerges(List<Integer> selectedRecordPositions) {
        // The refresh is posted to the main-thread handler, so it runs on the UI thread whichever
        // thread completes the merge.
        getPresenter().getAudioMetaManager().mergeSelectedRecords(selectedRecordPositions,
            () -> handler.post(this::refreshRecordWindowData));
    }

    @Override
    public void onRecordRename(List<Integer> selectedRecordPositions, String newName) {
        if (!CollectionUtils.isEmpty(selectedRecordPositions)) {
            // Only the first selected position is renamed, and an empty selection does nothing.
            getPresenter().getAudioMetaManager().renameRecordItem(selectedRecordPositions.get(0), newName);
        }
    }

    @Override
    public void onRecordExport(List<Integer> selectedRecordPositions) {
        getPresenter().getAudioMetaManager().exportRecordItems(getContext(), selectedRecordPositions);
    }

    @Override
    public void onRecordShare(List<Integer> selectedRecordPositions) {
        getPresenter().getAudioMetaManager().shareRecordItems(getContext(), selectedRecordPositions);
    }

    @Override
    public void onRecordDelete(List<Integer> selectedRecordPositions) {
        // Playback is stopped before the delete, so a deleted recording is not still playing.
        getPresenter().stopPlay();
        getPresenter().getAudioMetaManager().deleteRecordItems(selectedRecordPositions);
        refreshRecordWindowData();
    }

    /**
     * The selected recordings' text comes from voice to text, which adds it to the note.
     */
    @Override
    public void onRecordCheckVoiceText(List<Integer> selectedRecordPositions) {
        onRecordVoiceToText(selectedRecordPositions);
    }

    @Override
    public void destroy() {
        // Teardown order: cancel the time loop, close the window, release the presenter, detach
        // the executor, then call the base class.
        handler.removeCallbacks(timeRefresher);
        if (recordPopupWindow != null && recordPopupWindow.isShowing()) {
            recordPopupWindow.dismiss();
        }
        getPresenter().release();
        voiceToTextExecutor.detachView();
        super.destroy();
    }

    /**
     * Marks the recording's current time on the current page: the tag manager tells the editor,
     * which adds the tag to the page and keeps it with the note.
     */
    private void addRecordTag() {
        // The tag gets a fresh random id, the current page and the recording's current time; the
        // same page id is also passed as the target page.
        String pageId = recordStateCallBack.getCurrentPageId();
        RecordTagManager.getInstance().addTagsToPage(Collections.singletonList(
            new RecordTagManager.BriefRecordTagInfo(UUID.randomUUID().toString(), pageId, getRecordingCurrentTime())),
            pageId, false);
    }
}
