/*
 * Presents the note's audio records with at most one MediaRecorder and one MediaPlayer at a time;
 * a null field means that side is idle. Stopping a recording appends an AudioMeta to
 * AudioMetaManager at once and writes a record row on a worker thread. Playback marks the playing
 * meta and feeds player positions to SoundPictureManager, which maps stroke touches back to
 * playback times. resetNote moves all of this to another note, and release saves a running
 * recording before tearing everything down.
 */
package com.huawei.hinote.edit.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.entity.RecordItemEntity;
import com.huawei.hinote.edit.base.BasePresenter;
import com.huawei.hinote.edit.contract.RecorderContract;
import com.huawei.hinote.edit.presenter.model.AudioMeta;
import com.huawei.hinote.edit.record.AudioMetaManager;
import com.huawei.hinote.edit.record.RecordSrcType;
import com.huawei.hinote.edit.record.SoundPictureManager;
import com.huawei.hinote.edit.view.RecorderView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Recorder presenter: records the note's audio into files, keeps the note's recordings through
 * AudioMetaManager and the record table, plays them back and drives the sound-picture sync.
 */
public class RecorderPresenter extends BasePresenter<RecorderView> implements RecorderContract.Presenter {
    private static final String TAG = "RecorderPresenter";

    /**
     * Not final: resetNote replaces it. The record folder and record rows use whatever value it
     * has when they are written.
     */
    private String noteId;

    private final AudioMetaManager audioMetaManager;

    private SoundPictureManager soundPictureManager;

    private MediaRecorder mediaRecorder;

    private MediaPlayer mediaPlayer;

    private String recordingPath;

    private long recordStartTime;

    /**
     * elapsedRealtime at the start of a recording; 0 means no recording is running.
     */
    private long recordStartElapsed;

    /**
     * -1 while nothing plays; otherwise an index into getAudioMetaList.
     */
    private int playingPosition = -1;

    private boolean syncSwitchOn;

    private RecordSrcType recordSrcType = RecordSrcType.MIC_SOURCE;

    public RecorderPresenter(String noteId) {
        this.noteId = noteId;
        audioMetaManager = new AudioMetaManager(noteId);
    }

    /**
     * The sound-picture sync is built for the view's note once the view is attached, and again for
     * each note the view is reset to.
     */
    @Override
    public void attachView(RecorderView view) {
        super.attachView(view);
        initSoundPicture();
    }

    private void initSoundPicture() {
        // A new manager replaces the old one in audioMetaManager, and the old manager gets no call
        // before it is dropped.
        soundPictureManager = new SoundPictureManager(audioMetaManager, this);
        audioMetaManager.setSoundPictureManager(soundPictureManager);
        soundPictureManager.init();
        // Re-read from the global state on every build, overwriting any value set earlier through
        // the switch methods.
        syncSwitchOn = ApplicationStates.getInstance().isSyncSwitchOn();
    }

    public String getNoteId() {
        return noteId;
    }

    /**
     * Drops the last note's recordings and reads the new note's from the record table.
     */
    public void resetNote(String noteId) {
        // A recording keeps running when the same note is reset. For another note, it is saved
        // under the old noteId, because stopRecord runs before the assignment below.
        if (isRecording() && !StringUtils.isEqual(noteId, this.noteId)) {
            stopRecord();
        }
        // Playback always stops, because playingPosition indexes the old note's list.
        stopPlay();
        this.noteId = noteId;
        audioMetaManager.resetForNote(noteId);
        loadRecords();
        // Without an attached view this is skipped, and attachView builds the sync later.
        if (getView().isPresent()) {
            initSoundPicture();
        }
    }

    private void loadRecords() {
        List<RecordItemEntity> entities = AppDatabase.getInstance().getRecordItemDao().getEntityByNoteId(noteId);
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        // Sorted by index so the list is in ascending order; stopRecord relies on that when it
        // takes the last index plus one.
        entities.sort(Comparator.comparingLong(RecordItemEntity::getIndex));
        List<AudioMeta> metas = new ArrayList<>();
        for (RecordItemEntity entity : entities) {
            AudioMeta meta = new AudioMeta(entity.getFilePath(), entity.getIndex(), entity.getDuration());
            meta.setRecordItemId(entity.getId());
            meta.setName(entity.getName());
            meta.setCreateTime(entity.getCreateTime());
            meta.setTransStatus(entity.getTransStatus());
            meta.setTagOffset(entity.getTagOffset());
            metas.add(meta);
        }
        audioMetaManager.setAudioMetas(metas);
    }

    public AudioMetaManager getAudioMetaManager() {
        return audioMetaManager;
    }

    public List<AudioMeta> getAudioMetaList() {
        return audioMetaManager.getAudioMetas();
    }

    public List<AudioMeta> getRecordList() {
        return audioMetaManager.getAudioMetas();
    }

    public boolean isRecording() {
        return mediaRecorder != null;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && playingPosition >= 0;
    }

    public void setRecordSrcType(RecordSrcType recordSrcType) {
        this.recordSrcType = recordSrcType;
    }

    /**
     * Starts a recording into the note's record folder, or stops the running one and keeps it.
     */
    public boolean toggleRecord(Context context) {
        // true only when a new recording really started; a stop, or a failed start, returns false.
        if (isRecording()) {
            stopRecord();
            return false;
        }
        return startRecord(context);
    }

    private boolean startRecord(Context context) {
        // Playback is stopped first, so a note never plays and records at the same time.
        stopPlay();
        File dir = new File(context.getFilesDir(), "record" + File.separator + noteId);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.logWarnWithTag(TAG, "startRecord: no record folder");
            return false;
        }
        recordStartTime = System.currentTimeMillis();
        recordingPath = new File(dir, recordStartTime + ".m4a").getPath();
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MEDIA_SOURCE records the device's own playback through REMOTE_SUBMIX; every other
            // value records the microphone.
            recorder.setAudioSource(recordSrcType == RecordSrcType.MEDIA_SOURCE
                ? MediaRecorder.AudioSource.REMOTE_SUBMIX : MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordingPath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Logger.logError(TAG, "startRecord failed: " + e.getMessage());
            recorder.release();
            return false;
        }
        // Assigned only after start succeeded, so isRecording true always means a started
        // recorder.
        mediaRecorder = recorder;
        // A monotonic clock, so a wall-clock change during recording does not alter the duration.
        recordStartElapsed = SystemClock.elapsedRealtime();
        ApplicationStates.getInstance().startRecording(noteId);
        if (soundPictureManager != null) {
            soundPictureManager.setRecording(true);
        }
        return true;
    }

    private void stopRecord() {
        try {
            // stop can throw, for example when no audio was captured yet. The error is logged, and
            // release and the saving steps still run.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            Logger.logError(TAG, "stopRecord failed: " + e.getMessage());
        }
        mediaRecorder.release();
        mediaRecorder = null;
        ApplicationStates.getInstance().stopRecording(noteId);
        if (soundPictureManager != null) {
            soundPictureManager.setRecording(false);
        }
        // Must be read before recordStartElapsed is reset at the end; after the reset it would be
        // 0.
        int duration = getRecordingCurrentTime();
        List<AudioMeta> metas = getAudioMetaList();
        // The next index follows the last meta: a last index of 4 gives 5, and an empty list gives
        // 0.
        long index = metas.isEmpty() ? 0 : metas.get(metas.size() - 1).getIndex() + 1;
        AudioMeta meta = new AudioMeta(recordingPath, index, duration);
        meta.setRecordItemId(UUID.randomUUID().toString());
        meta.setCreateTime(recordStartTime);
        meta.setName(new File(recordingPath).getName());
        audioMetaManager.addAudioMeta(meta);
        RecordItemEntity entity = new RecordItemEntity();
        entity.setId(meta.getRecordItemId());
        entity.setNoteId(noteId);
        entity.setFilePath(recordingPath);
        entity.setName(meta.getName());
        entity.setDuration(duration);
        entity.setIndex(index);
        entity.setCreateTime(recordStartTime);
        entity.setModifiedTime(System.currentTimeMillis());
        // Only the row is written on a worker thread. The meta was already added, so the list
        // shows the recording before the row exists.
        ThreadUtils.execute(() -> AppDatabase.getInstance().getRecordItemDao().insertOrReplace(entity));
        recordStartElapsed = 0;
    }

    /**
     * Milliseconds of the running recording; 0 while nothing records.
     */
    public int getRecordingCurrentTime() {
        // Started at elapsed 10000 and read at 13500, this returns 3500.
        return recordStartElapsed == 0 ? 0 : (int) (SystemClock.elapsedRealtime() - recordStartElapsed);
    }

    /**
     * Plays one recording from its start; a second call for the playing one stops it.
     */
    public void play(int position) {
        // Taken before stopPlay, which resets playingPosition to -1.
        boolean wasPlaying = position == playingPosition;
        stopPlay();
        List<AudioMeta> metas = getAudioMetaList();
        // An invalid position still stops whatever was playing.
        if (wasPlaying || !CollectionUtils.isValidIndex(metas, position)) {
            return;
        }
        AudioMeta meta = metas.get(position);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(meta.getPath());
            player.prepare();
        } catch (IOException | RuntimeException e) {
            Logger.logError(TAG, "play failed: " + e.getMessage());
            player.release();
            return;
        }
        // On completion stopPlay releases this player, clears the mark and finishes the sync
        // replay.
        player.setOnCompletionListener(mp -> stopPlay());
        player.start();
        mediaPlayer = player;
        // The playing state is set only after start, so a failed prepare leaves everything idle.
        playingPosition = position;
        meta.setPlaying(true);
        AudioMetaManager.setCurrentMeta(meta);
    }

    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        List<AudioMeta> metas = getAudioMetaList();
        // The check guards both -1 and a list that no longer holds the old position.
        if (CollectionUtils.isValidIndex(metas, playingPosition)) {
            metas.get(playingPosition).setPlaying(false);
        }
        playingPosition = -1;
        // The sync replay is finished on every call, even when nothing was playing.
        stopSyncReplay();
    }

    /**
     * Back from the editor: nothing keeps playing once the note is left.
     */
    public void handleBack() {
        stopPlay();
    }

    /**
     * Updates the local flag only. onSyncSwitchChanged also forwards the value to the sync
     * manager.
     */
    public void updateSyncSwitchState(boolean state) {
        syncSwitchOn = state;
    }

    public void onSyncSwitchChanged(boolean checked) {
        syncSwitchOn = checked;
        if (soundPictureManager != null) {
            soundPictureManager.setSyncSwitch(checked);
        }
    }

    public void stopSyncReplay() {
        if (soundPictureManager != null) {
            soundPictureManager.finishReplaying();
        }
    }

    public void refreshSyncReplay() {
        if (soundPictureManager != null && mediaPlayer != null) {
            // The player position, in milliseconds, is pushed to the sync; when nothing plays this
            // does nothing.
            soundPictureManager.setReplayingTime((long) mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * A touch on a stroke while the sync switch is on moves the playback to the time the stroke
     * was written.
     */
    public void doTouchEvent(MotionEvent event) {
        if (!syncSwitchOn || soundPictureManager == null || mediaPlayer == null) {
            return;
        }
        long time = soundPictureManager.resolveTouchTime(event);
        // A negative time from resolveTouchTime means no seek happens.
        if (time >= 0) {
            mediaPlayer.seekTo((int) time);
        }
    }

    public void release() {
        // A running recording is saved first; playback then stops and the view is detached.
        if (isRecording()) {
            stopRecord();
        }
        stopPlay();
        detachView();
    }
}
