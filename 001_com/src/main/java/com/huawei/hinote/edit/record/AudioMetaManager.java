/*
 * Keeps the in-memory list of audio recordings for one note and mirrors edits to that list into
 * the database: delete, clear, move, rename and merge. Each edit first changes the list on the
 * caller's thread, then posts the matching database work to a private handler thread, whose single
 * queue runs those tasks in the order they were posted; rename writes directly instead. Merging
 * also concatenates the audio files, shifts and renumbers speech-recognition results and joins
 * transcript texts into one record. After delete, move, rename and merge writes, the owning note
 * is flagged through updateNoteSyncState. The currently selected recording is kept in a static
 * field that all instances share.
 */
package com.huawei.hinote.edit.record;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hinote.asr.asragent.AsrInfo;
import com.huawei.hinote.asr.asragent.AsrResult;
import com.huawei.hinote.asr.asragent.AsrResultParser;
import com.huawei.hinote.common.thread.CommonHandlerThreadManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.resource.ResourceUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.RecordItemEntity;
import com.huawei.hinote.data.entity.TransTextEntity;
import com.huawei.hinote.data.utils.NotePageDbUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.asr.AsrMsg;
import com.huawei.hinote.edit.autoname.NamingUtil;
import com.huawei.hinote.edit.contract.RecorderContract;
import com.huawei.hinote.edit.presenter.model.AudioMeta;
import com.huawei.hinote.edit.utils.AudioUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class AudioMetaManager {
    private static final String TAG = "AudioMetaManager";

    /**
     * Static, so every instance reads and writes the same selected meta; volatile makes a set on
     * one thread visible to the others.
     */
    private static volatile com.huawei.hinote.edit.presenter.model.AudioMeta currentMeta;

    private String noteId;

    /**
     * Positions passed to the public methods index this list. The clears, setAudioMetas and
     * addAudioMeta change it in place, but moveRecordItem and mergeSelectedRecords replace it with
     * a newly sorted list, so a reference taken from getAudioMetas before those calls stops
     * tracking it.
     */
    private volatile List<com.huawei.hinote.edit.presenter.model.AudioMeta> audioMetas = new CopyOnWriteArrayList<>();

    private HandlerThread workThread;

    /**
     * Created in the constructor and set to null by releaseWorkThread; after that, every post
     * method returns without queuing anything.
     */
    private Handler workHandler;

    private SoundPictureManager soundPictureManager;

    /**
     * 构造方法
     *
     * @param noteId 笔记ID
     */
    public AudioMetaManager(String noteId) {
        this.noteId = noteId;
        // The worker starts here, so each instance owns one handler thread until clearRecordItems
        // releases it.
        initWorkThread();
    }

    /**
     * 设置SoundPictureManager
     *
     * @param soundPictureManager SoundPictureManager
     */
    public void setSoundPictureManager(SoundPictureManager soundPictureManager) {
        this.soundPictureManager = soundPictureManager;
    }

    /**
     * 重置
     *
     * @param noteId 笔记ID
     */
    public void resetForNote(String noteId) {
        // Only memory is reset; unlike resetState, no database rows are removed and the work
        // thread keeps running.
        this.noteId = noteId;
        audioMetas.clear();
        currentMeta = null;
    }

    /**
     * 设置AudioMeta
     *
     * @param audioMetas List<AudioMeta>
     */
    public void setAudioMetas(List<com.huawei.hinote.edit.presenter.model.AudioMeta> audioMetas) {
        // A null or empty list is ignored and leaves the current entries in place; otherwise the
        // contents are replaced inside the existing list object.
        if (CollectionUtils.isEmpty(audioMetas)) {
            return;
        }

        this.audioMetas.clear();
        this.audioMetas.addAll(audioMetas);
    }

    /**
     * 获取AudioMeta
     *
     * @return List<AudioMeta>
     */
    public List<com.huawei.hinote.edit.presenter.model.AudioMeta> getAudioMetas() {
        // Returns the live list, not a copy.
        return audioMetas;
    }

    /**
     * 增加AudioMeta
     *
     * @param audioMeta AudioMeta
     */
    public void addAudioMeta(com.huawei.hinote.edit.presenter.model.AudioMeta audioMeta) {
        if (audioMeta != null) {
            // Appended at the end without re-sorting by index; null is ignored.
            audioMetas.add(audioMeta);
        }
    }

    /**
     * 重置状态
     */
    public void resetState() {
        // Memory is cleared at once, while the note's rows are removed later on the work thread.
        currentMeta = null;
        audioMetas.clear();
        postClearRecords();
    }

    /**
     * 删除录音
     *
     * @param selectedRecordPositions List<Integer>
     */
    public void deleteRecordItems(List<Integer> selectedRecordPositions) {
        if (CollectionUtils.isEmpty(selectedRecordPositions)) {
            return;
        }
        Logger.logDebugFormatted(TAG, "deleteRecordItems begin");

        // Removing from the highest position down keeps the lower positions valid: for [1, 3],
        // item 3 goes first, so item 1 is still at position 1. The caller's list is sorted in
        // place.
        Collections.sort(selectedRecordPositions, Collections.reverseOrder());
        List<com.huawei.hinote.edit.presenter.model.AudioMeta> audioMetaList = new ArrayList<>(selectedRecordPositions.size());
        for (int position : selectedRecordPositions) {
            // Positions outside the list are skipped without a log.
            if (!CollectionUtils.isValidIndex(audioMetas, position)) {
                continue;
            }

            audioMetaList.add(audioMetas.get(position));
            audioMetas.remove(position);
        }

        // Only the removed metas are passed to the work thread, which looks up and deletes their
        // rows there.
        postDeleteRecords(audioMetaList);

        Logger.logDebugFormatted(TAG, "deleteRecordItems end");
    }

    /**
     * 清空录音
     */
    public void clearRecordItems() {
        audioMetas.clear();
        if (workHandler == null) {
            return;
        }
        // Release goes through the queue, so tasks posted earlier still run before the thread
        // stops; tasks posted after it but before it runs are dropped by
        // removeCallbacksAndMessages.
        workHandler.post(this::releaseWorkThread);
    }

    /**
     * 移动录音
     *
     * @param from int
     * @param to   int
     */
    public void moveRecordItem(int from, int to) {
        if (!CollectionUtils.isValidIndex(audioMetas, from)
                || !CollectionUtils.isValidIndex(audioMetas, to)) {
            return;
        }
        Logger.logDebugFormatted(TAG, "moveRecordItemPosition begin");
        // Rows are read on the caller's thread and ordered by their stored index so their
        // positions line up with the in-memory list; with no rows the move is abandoned before
        // anything changes.
        Collection<RecordItemEntity> entities = AppDatabase.getInstance()
                .getRecordItemDao().getEntityByNoteId(noteId);
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        List<RecordItemEntity> entityList = entities.stream()
                .sorted(Comparator.comparingLong(RecordItemEntity::getIndex))
                .collect(Collectors.toList());

        // moveIndex only rotates index values; the list order itself changes at the re-sort below.
        moveIndex(from, to);

        // The copy is taken before re-sorting, so entity i and meta i still refer to the same
        // recording when updateIndexes pairs them by position; the meta objects are shared, not
        // duplicated.
        postUpdateIndexes(entityList, from, to, new ArrayList<>(audioMetas));
        // Sorting by the rotated index values puts the moved item at its target position.
        audioMetas = audioMetas.stream()
                .sorted(Comparator.comparingLong(com.huawei.hinote.edit.presenter.model.AudioMeta::getIndex))
                .collect(Collectors.toList());
        refreshSoundPicture();
        Logger.logDebugFormatted(TAG, "moveRecordItemPosition end");
    }

    /**
     * 重命名录音
     *
     * @param location int
     * @param newName  String
     */
    public void renameRecordItem(int location, String newName) {
        // Blank names and out-of-range positions are ignored.
        if (TextUtils.isEmpty(newName)) {
            return;
        }
        if (!CollectionUtils.isValidIndex(audioMetas, location)) {
            return;
        }
        Logger.logDebugFormatted(TAG, "renameRecordItem position:{0}, name:{1}", location, newName);
        // The row is read first and the in-memory name changes only when the row exists. The row
        // itself is written synchronously on the caller's thread.
        RecordItemEntity entity = AppDatabase.getInstance().getRecordItemDao()
                .getEntityById(audioMetas.get(location).getRecordItemId());
        if (entity == null) {
            return;
        }
        audioMetas.get(location).setName(newName);
        entity.setName(newName);
        AppDatabase.getInstance().getRecordItemDao().insertOrReplace(entity);
        updateNoteSyncState();
    }

    /**
     * 合并录音
     *
     * @param selectedRecordPositions List<Integer>
     * @param runnable                Runnable
     */
    public void mergeSelectedRecords(List<Integer> selectedRecordPositions, Runnable runnable) {
        if (CollectionUtils.isEmpty(selectedRecordPositions)) {
            return;
        }

        // Descending order keeps the remaining positions valid as items are removed, as in
        // deleteRecordItems, and also decides which recording's id the merged one keeps.
        Collections.sort(selectedRecordPositions, Collections.reverseOrder());

        List<com.huawei.hinote.edit.presenter.model.AudioMeta> selectAudioMetas = new ArrayList<>();
        // Starts at the current time, so the merged index becomes the smallest getIndex in the
        // selection unless the current time is smaller still.
        long startTime = System.currentTimeMillis();
        int duration = 0;
        String mergedName = generateMergedName();
        Logger.logDebugFormatted(TAG, "mergeRecordItem begin mergedName:{0}", mergedName);
        String recordItemId = "";
        int tagOffsetDuration = 0;

        boolean hasTags = false;
        boolean hasFirstPos = false;
        int transStatus = 0;
        for (int position : selectedRecordPositions) {
            if (!CollectionUtils.isValidIndex(audioMetas, position)) {
                continue;
            }
            com.huawei.hinote.edit.presenter.model.AudioMeta tempMeta = audioMetas.get(position);
            if (tempMeta.getTransStatus() == 2) {
                //只要选中的录音状态有一个成功的就认为合并后的录音已转写完成
                transStatus = 2;
            }
            duration += tempMeta.getDuration();
            startTime = Math.min(startTime, tempMeta.getIndex());
            // Overwritten on each pass, so it ends as the id of the lowest valid position. The
            // merged record reuses that id, and its old row is deleted before the new row is
            // inserted.
            recordItemId = tempMeta.getRecordItemId();
            selectAudioMetas.add(audioMetas.get(position));
            audioMetas.remove(position);
            // Traced in descending order: positions 0, 1, 2 with durations 5, 7, 9, where only
            // position 2 has a tag offset, give 1 at position 2, then 1 + 7 = 8, then 8 + 5 = 13.
            // Metas visited before any tagged one add nothing.
            if (tempMeta.getTagOffset() > 0) {
                tagOffsetDuration++;
                hasTags = true;
                // hasFirstPos records whether position 0 was merged; the callback runs after the
                // merge only in that case.
                if (position == 0) {
                    hasFirstPos = true;
                }
                continue;
            }

            if (hasTags) {
                tagOffsetDuration += tempMeta.getDuration();
            }
            if (position == 0) {
                hasFirstPos = true;
            }
        }

        // Sorted by index so that the audio files are concatenated, and the ASR offsets
        // accumulated, in timeline order.
        selectAudioMetas = selectAudioMetas.stream()
                .sorted(Comparator.comparingLong(com.huawei.hinote.edit.presenter.model.AudioMeta::getIndex))
                .collect(Collectors.toList());

        String mergedPath = generateMergedPath();
        // The extension follows the last selected file by index. If that file is m4a, the wav
        // suffix that generateMergedPath appended is cut off by its length and the m4a suffix is
        // appended; saveMergedAttachment chooses its merge routine from the same last file.
        if (!selectAudioMetas.isEmpty() && selectAudioMetas.get(selectAudioMetas.size() - 1).getPath()
                .endsWith(AudioUtils.getInstance().getM4aExtension())) {
            String wavExtension = AudioUtils.getInstance().getWavExtension();
            mergedPath = mergedPath.substring(0, mergedPath.length() - wavExtension.length())
                    + AudioUtils.getInstance().getM4aExtension();
        }
        com.huawei.hinote.edit.presenter.model.AudioMeta mergedMeta = new com.huawei.hinote.edit.presenter.model.AudioMeta(
                mergedPath, startTime, duration);
        setMetaInfo(mergedMeta, mergedName, recordItemId);
        mergedMeta.setTagOffset(tagOffsetDuration);
        mergedMeta.setTransStatus(transStatus);
        //合并后更新Periods
        mergedMeta.setPeriods(collectPeriods(selectAudioMetas));

        // Added to memory before the file merge runs; the database and the merged audio file catch
        // up on the work thread.
        audioMetas.add(mergedMeta);
        audioMetas = audioMetas.stream()
                .sorted(Comparator.comparingLong(com.huawei.hinote.edit.presenter.model.AudioMeta::getIndex))
                .collect(Collectors.toList());

        postMergeRecordItems(selectAudioMetas, mergedMeta, tagOffsetDuration, runnable, hasFirstPos);
    }

    /**
     * 导出录音
     *
     * @param context          Context
     * @param selectedPosition List<Integer>
     */
    public void exportRecordItems(Context context, List<Integer> selectedPosition) {
        if (selectedPosition == null || audioMetas.size() == 0 || context == null) {
            Logger.logError(TAG, "selectAudioMetaLocations is null");
            return;
        }
        // Sorted ascending in place, so records are handed over in list order whatever order they
        // were selected in.
        Collections.sort(selectedPosition);
        List<com.huawei.hinote.edit.presenter.model.AudioMeta> selectAudioMetaLocations = new ArrayList<>();
        for (int j = 0; j < selectedPosition.size(); j++) {
            com.huawei.hinote.edit.presenter.model.AudioMeta selectAudioMeta = audioMetas.get(selectedPosition.get(j));
            selectAudioMetaLocations.add(selectAudioMeta);
        }
        new RecordShareAndExportManager(context).exportRecords(selectAudioMetaLocations);
    }

    /**
     * 分享录音
     *
     * @param context          Context
     * @param selectedPosition List<Integer>
     */
    public void shareRecordItems(Context context, List<Integer> selectedPosition) {
        if (selectedPosition == null || audioMetas.size() == 0 || context == null) {
            Logger.logError(TAG, "selectAudioMetaLocations is null");
            return;
        }
        // Selection handling is the same as in exportRecordItems.
        Collections.sort(selectedPosition);
        List<com.huawei.hinote.edit.presenter.model.AudioMeta> selectAudioMetaLocations = new ArrayList<>();
        for (int j = 0; j < selectedPosition.size(); j++) {
            com.huawei.hinote.edit.presenter.model.AudioMeta selectAudioMeta = audioMetas.get(selectedPosition.get(j));
            selectAudioMetaLocations.add(selectAudioMeta);
        }
        new RecordShareAndExportManager(context).shareRecords(selectAudioMetaLocations);
    }

    /**
     * Static setter, so it changes the selection that every instance sees.
     */
    public static void setCurrentMeta(com.huawei.hinote.edit.presenter.model.AudioMeta currentMeta) {
        AudioMetaManager.currentMeta = currentMeta;
    }

    public static com.huawei.hinote.edit.presenter.model.AudioMeta getCurrentMeta() {
        return currentMeta;
    }

    private void initWorkThread() {
        Logger.logDebugFormatted(TAG, "initWorkHandler");
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists; the handler then runs posted tasks one at a time on that thread.
        workThread = CommonHandlerThreadManager.getInstance().createThread("AudioMeta-thread");
        workThread.start();
        Looper workThreadLooper = workThread.getLooper();
        workHandler = new Handler(workThreadLooper);
    }

    private void clearRecordData() {
        // Removes the note's attachments of type 2, the type that merged audio attachments are
        // saved with, then its record rows and transcript rows.
        AppDatabase.getInstance().getAttachmentDao()
                .deleteAttachmentByNoteIdAndType(noteId, 2);
        AppDatabase.getInstance().getRecordItemDao().deleteByNoteId(noteId);
        AppDatabase.getInstance().getTransTextDao().deleteEntityByNoteId(noteId);
        RecordTagManager.getInstance().clearAll();
    }

    private void postClearRecords() {
        if (workHandler == null) {
            return;
        }
        // noteId is read when the task runs, not when it is posted.
        workHandler.post(() -> clearRecordData());
    }

    /**
     * Each removed meta is matched to its row by record item id, and the note is flagged after
     * each deletion.
     */
    private void deleteRecords(List<com.huawei.hinote.edit.presenter.model.AudioMeta> selectAudioMetas) {
        for (com.huawei.hinote.edit.presenter.model.AudioMeta selectAudioMeta : selectAudioMetas) {
            RecordItemEntity selectItem = AppDatabase.getInstance().getRecordItemDao()
                    .getEntityById(selectAudioMeta.getRecordItemId());
            if (selectItem == null) {
                return;
            }
            deleteRecordItemEntity(selectItem);
            updateNoteSyncState();
        }
    }

    /**
     * Deletes the row's attachments by their ids first, then the row itself; null is ignored, so
     * callers can pass a lookup result straight in.
     */
    private void deleteRecordItemEntity(RecordItemEntity selectRecordItem) {
        if (selectRecordItem == null) {
            return;
        }
        NotesMainDaoImpl.getInstance().deleteAttachment(selectRecordItem.getAttachmentIds(), false);
        AppDatabase.getInstance().getRecordItemDao().deleteById(selectRecordItem.getId());
    }

    private void postDeleteRecords(List<com.huawei.hinote.edit.presenter.model.AudioMeta> audioMetaList) {
        if (workHandler == null) {
            return;
        }
        workHandler.post(() -> deleteRecords(audioMetaList));
    }

    /**
     * Writes only positions min..max, which are the only ones moveIndex changed; a move from 3 to
     * 1 rewrites rows 1, 2 and 3. oldEntities needs at least max + 1 rows in the same order as the
     * metas.
     */
    private void updateIndexes(int from, int to,
                               List<RecordItemEntity> oldEntities,
                               List<com.huawei.hinote.edit.presenter.model.AudioMeta> audioMetaList) {
        int min = Math.min(from, to);
        int max = Math.max(from, to);
        for (int i = min; i <= max; i++) {
            oldEntities.get(i).setIndex(audioMetaList.get(i).getIndex());
            AppDatabase.getInstance().getRecordItemDao().insertOrReplace(oldEntities.get(i));
        }
        updateNoteSyncState();
    }

    private void postUpdateIndexes(List<RecordItemEntity> oldEntities, int from, int to,
                                   List<com.huawei.hinote.edit.presenter.model.AudioMeta> audioMetaList) {
        if (workHandler == null) {
            return;
        }
        workHandler.post(() -> updateIndexes(from, to, oldEntities, audioMetaList));
    }

    /**
     * Asks the sound picture manager, when one has been set, to reset its replay data; this runs
     * on the caller's thread after a move and on the work thread after a merge.
     */
    private void refreshSoundPicture() {
        if (soundPictureManager != null) {
            soundPictureManager.resetReplayData();
        }
    }

    private void postMergeRecordItems(List<com.huawei.hinote.edit.presenter.model.AudioMeta> sourceAudioMetas,
                                      com.huawei.hinote.edit.presenter.model.AudioMeta mergedMeta, int tagOffsetDuration,
                                      Runnable runnable, boolean hasFirstPos) {
        if (workHandler == null) {
            return;
        }
        // An empty selection means no valid positions were found, so no file or row work is
        // queued.
        if (CollectionUtils.isEmpty(sourceAudioMetas)) {
            return;
        }
        Logger.logInfoFormatted(TAG, "doRecordItemMerge, hasFirstPos : {0}", hasFirstPos);
        workHandler.post(() ->
                doMergeRecords(sourceAudioMetas, mergedMeta, tagOffsetDuration, hasFirstPos, runnable));
    }

    /**
     * Runs on the work thread. The ASR text is read from the rows before saveMergedAttachment
     * deletes them, which is why the reading loop comes first.
     */
    private void doMergeRecords(List<com.huawei.hinote.edit.presenter.model.AudioMeta> selectAudioMetas,
                                com.huawei.hinote.edit.presenter.model.AudioMeta mergedMeta, int tagOffsetDuration,
                                boolean hasFirstPos, Runnable runnable) {
        LinkedList<AsrResult> asrResultList = new LinkedList<>();
        int duration = 0;
        int offsetDuration = 0;
        int speakerIndex = 0;
        for (int j = 0; j < selectAudioMetas.size(); j++) {
            com.huawei.hinote.edit.presenter.model.AudioMeta selectAudioMeta = selectAudioMetas.get(j);
            RecordItemEntity selectItem = AppDatabase.getInstance().getRecordItemDao()
                    .getEntityById(selectAudioMeta.getRecordItemId());
            String asrInfoJson = selectItem.getTransText();
            if (j == 0) {
                duration = selectItem.getDuration();
            } else {
                // offsetDuration is the total duration of the earlier records, so durations 3000,
                // 2000 and 4000 shift the three transcripts by 0, 3000 and 5000.
                offsetDuration += duration;
                duration = selectItem.getDuration();
            }
            if (!TextUtils.isEmpty(asrInfoJson)) {
                // speakerIndex carries across records, so each source's speakers get new ids that
                // do not clash with earlier ones.
                speakerIndex = updateAsrInfo(asrInfoJson, offsetDuration, asrResultList, speakerIndex);
            }
        }
        String asrJson = mergeAsrResults(asrResultList);
        AttachmentEntity attachment = saveMergedAttachment(selectAudioMetas, mergedMeta.getPath());

        // Inserted after saveMergedAttachment has deleted the old rows, because the merged meta
        // reuses one of their ids; in the reverse order the deletion would remove the new row.
        RecordItemEntity recordItemEntity = saveRecordItemEntity(attachment.getId(), mergedMeta.getPath(), mergedMeta,
                asrJson.trim(), tagOffsetDuration);

        // Transcript rows live in their own table keyed by record id, so they can still be found
        // after the record rows are gone.
        mergeTransText(selectAudioMetas, recordItemEntity.getId());
        refreshSoundPicture();
        // The callback runs here on the work thread, not on the caller's thread.
        if (hasFirstPos && runnable != null) {
            Logger.logDebugFormatted(TAG, "run callback");
            runnable.run();
        }
        updateNoteSyncState();
    }

    private void mergeTransText(List<com.huawei.hinote.edit.presenter.model.AudioMeta> selectAudioMetas, String recordItemId) {
        // Each transcript found is appended with a line separator and its row is deleted; after
        // the final trim, texts a and b become a, separator, b. If nothing non-blank is collected,
        // no new row is written.
        String mergeText = "";
        for (com.huawei.hinote.edit.presenter.model.AudioMeta selectAudioMeta : selectAudioMetas) {
            TransTextEntity transTextEntity = AppDatabase.getInstance().getTransTextDao()
                    .getEntityByRecordId(selectAudioMeta.getRecordItemId());
            if (transTextEntity == null) {
                continue;
            }
            mergeText += transTextEntity.getContentText() + System.lineSeparator();
            AppDatabase.getInstance().getTransTextDao().delete(transTextEntity);
        }
        if (TextUtils.isEmpty(mergeText.trim())) {
            return;
        }
        TransTextEntity newTransText = new TransTextEntity();
        newTransText.setCloudSyncState(1);
        newTransText.setTransTextType(3);
        newTransText.setTransTextStatus(0);
        newTransText.setNoteId(noteId);
        newTransText.setRecordId(recordItemId);
        newTransText.setContentText(mergeText.trim());
        AppDatabase.getInstance().getTransTextDao().insertOrReplace(newTransText);
    }

    private void releaseWorkThread() {
        // Runs on the work thread itself. Pending tasks are dropped, the looper quits, and both
        // fields are cleared so that later posts are skipped.
        workHandler.removeCallbacksAndMessages(null);
        workThread.quitSafely();
        workHandler = null;
        workThread = null;
    }

    // Rotates the index values between the two positions so that re-sorting moves the item.
    private void moveIndex(int from, int to) {
        // With indexes 10, 20, 30, 40 and a move from 0 to 2, the values become 30, 10, 20, 40, so
        // sorting puts the old first item third; a move from 2 to 0 gives 20, 30, 10, 40 and puts
        // the old third item first. Only positions between from and to change.
        if (from > to) {
            long avg = audioMetas.get(to).getIndex();
            for (int i = to; i < from; i++) {
                audioMetas.get(i).setIndex(audioMetas.get(i + 1).getIndex());
            }
            audioMetas.get(from).setIndex(avg);
        } else {
            long avg = audioMetas.get(to).getIndex();
            for (int i = to; i > from; i--) {
                audioMetas.get(i).setIndex(audioMetas.get(i - 1).getIndex());
            }
            audioMetas.get(from).setIndex(avg);
        }
    }

    private AttachmentEntity saveMergedAttachment(List<com.huawei.hinote.edit.presenter.model.AudioMeta> selectAudioMetas, String mergedPath) {
        // isM4a is overwritten on each pass, so only the last path, the highest index, decides
        // which merge routine runs; this matches the extension chosen in mergeSelectedRecords.
        boolean isM4a = false;
        List<String> oldPaths = new ArrayList<>(selectAudioMetas.size());
        for (com.huawei.hinote.edit.presenter.model.AudioMeta selectAudioMeta : selectAudioMetas) {
            oldPaths.add(selectAudioMeta.getPath());
            isM4a = selectAudioMeta.getPath().endsWith(AudioUtils.getInstance().getM4aExtension());
        }
        if (isM4a) {
            AudioUtils.getInstance().mergeM4aFiles(oldPaths, mergedPath);
        } else {
            AudioUtils.getInstance().mergeWavFiles(oldPaths, mergedPath);
        }
        DataSafeUtils.setSecurityLevelS2(mergedPath);
        AttachmentEntity entity = NotePageDbUtils.createAttachment();
        entity.setAttachType(2);
        long now = System.currentTimeMillis();
        entity.setCreateTime(now);
        entity.setModifiedTime(now);
        entity.setCloudSyncState(1);
        entity.setIsDelete(0);
        entity.setPlaybackProgress(-1);
        entity.setFilePath(mergedPath);
        entity.setNotesId(noteId);
        // A fresh random id, which the merged record row stores as its attachment ids.
        entity.setId(StringUtils.generateUuid());
        entity.setData1("");
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(entity);

        // Old record rows and their attachments are removed only after the merged file and its
        // attachment exist.
        for (com.huawei.hinote.edit.presenter.model.AudioMeta selectAudioMeta : selectAudioMetas) {
            RecordItemEntity selectItem = AppDatabase.getInstance().getRecordItemDao()
                    .getEntityById(selectAudioMeta.getRecordItemId());
            deleteRecordItemEntity(selectItem);
        }

        return entity;
    }

    /**
     * Concatenates the shifted ASR entries in record order and unions the speaker name maps. Ids
     * were made distinct in updateAsrInfo, so putAll overwrites nothing. Returns an empty string
     * when no record had ASR text.
     */
    private String mergeAsrResults(LinkedList<AsrResult> asrResultList) {
        if (CollectionUtils.isEmpty(asrResultList)) {
            Logger.logWarnWithTag(TAG, "mergeAsrInfo->asrResults is null");
            return "";
        }
        AsrResult mergeAsrResult;
        List<AsrInfo> mergeAsrInfoList = new ArrayList<>();
        HashMap<Integer, String> idNameMap = new HashMap<>();
        for (AsrResult asrResult : asrResultList) {
            mergeAsrInfoList.addAll(asrResult.getAsrInfoList());
            idNameMap.putAll(asrResult.getIdToNameMap());
        }
        mergeAsrResult = new AsrResult();
        mergeAsrResult.setAsrInfoList(mergeAsrInfoList);
        mergeAsrResult.setIdToNameMap(idNameMap);
        return GsonUtils.toJson(mergeAsrResult);
    }

    private int updateAsrInfo(String asrInfoJson, int offsetDuration, LinkedList<AsrResult> asrResultList,
                              int speakerIndex) {
        AsrResult asrResult;
        // A string that does not parse is skipped: speakerIndex stays unchanged and nothing is
        // added to the list.
        asrResult = AsrResultParser.parseAsrResultFromPureString(asrInfoJson);
        if (asrResult == null) {
            Logger.logInfoFormatted(TAG, "updateAsrInfo->asrResult is null");
            return speakerIndex;
        }
        HashMap<Integer, String> idNameMap = new HashMap<>();
        Map<Integer, Integer> speakerIdMap = new HashMap<>();
        for (AsrInfo asrInfo : asrResult.getAsrInfoList()) {
            // Begin and end times move by the total duration of the records before this one.
            asrInfo.setBeginTime(asrInfo.getBeginTime() + offsetDuration);
            asrInfo.setEndTime(asrInfo.getEndTime() + offsetDuration);
            int currentSpeakerId = asrInfo.getSpeakerId();
            // If the running index is 2 and this record's speakers are 7, 9, 7, they become 3, 4,
            // 3 and the method returns 4. Each new id gets a name formatted from the speakers
            // string resource.
            Integer newSpeakerId = speakerIdMap.get(currentSpeakerId);
            if (newSpeakerId == null) {
                speakerIndex++;
                newSpeakerId = speakerIndex;
                speakerIdMap.put(currentSpeakerId, newSpeakerId);
                asrInfo.setSpeakerId(newSpeakerId);
                idNameMap.put(newSpeakerId, String.format(Locale.ROOT,
                        ResourceUtils.getString(AppGlobalContext.getApplication(), R.string.hinote_speakers_x), newSpeakerId));
            } else {
                asrInfo.setSpeakerId(newSpeakerId);
            }
        }
        asrResult.setIdToNameMap(idNameMap);
        asrResultList.add(asrResult);
        return speakerIndex;
    }

    /**
     * Recordings that already hold periods pass them on unchanged, and the others contribute one
     * period built from their create time and duration, so merging a merged recording keeps every
     * original segment.
     */
    private List<RecorderContract.Period> collectPeriods(List<com.huawei.hinote.edit.presenter.model.AudioMeta> selectAudioMetas) {
        List<RecorderContract.Period> periods = new ArrayList<>();
        for (com.huawei.hinote.edit.presenter.model.AudioMeta audioMeta : selectAudioMetas) {
            if (!CollectionUtils.isEmpty(audioMeta.getPeriods())) {
                periods.addAll(audioMeta.getPeriods());
            } else {
                periods.add(new RecorderContract.Period(audioMeta.getCreateTime(), audioMeta.getDuration()));
            }
        }
        return periods;
    }

    /**
     * The modified time is set to the meta's create time. The trans text and success status are
     * set only when the merged ASR JSON is non-empty, and data2 only when there are periods.
     */
    private RecordItemEntity saveRecordItemEntity(String attachIds, String mergeRecordItemPath,
                                                  com.huawei.hinote.edit.presenter.model.AudioMeta recordAudioMeta,
                                                  String mergeAsrInfo, int tagOffsetDuration) {
        Logger.logDebugFormatted(TAG, "saveRecordItemEntity on AudioMeta, ids:{0}, path:{1}", attachIds, mergeRecordItemPath);
        RecordItemEntity newRecordItem = new RecordItemEntity();
        newRecordItem.setId(recordAudioMeta.getRecordItemId());
        newRecordItem.setName(recordAudioMeta.getName());
        newRecordItem.setNoteId(noteId);
        newRecordItem.setIndex(recordAudioMeta.getIndex());
        newRecordItem.setCreateTime(recordAudioMeta.getCreateTime());
        newRecordItem.setModifiedTime(recordAudioMeta.getCreateTime());
        newRecordItem.setAttachmentIds(attachIds);
        newRecordItem.setFilePath(mergeRecordItemPath);
        newRecordItem.setDuration(recordAudioMeta.getDuration());
        newRecordItem.setTagOffset(tagOffsetDuration);
        newRecordItem.setIsDelete(0);
        newRecordItem.setCloudSyncState(1);
        newRecordItem.setData1("");
        if (!CollectionUtils.isEmpty(recordAudioMeta.getPeriods())) {
            newRecordItem.setData2(GsonUtils.toJson(recordAudioMeta.getPeriods()));
        }
        if (!TextUtils.isEmpty(mergeAsrInfo)) {
            newRecordItem.setTransText(mergeAsrInfo);
            newRecordItem.setTransStatus(AsrMsg.TransFuncType.TASK_SUCCESS.ordinal());
        }
        AppDatabase.getInstance().getRecordItemDao().insertOrReplace(newRecordItem);
        return newRecordItem;
    }

    private void setMetaInfo(com.huawei.hinote.edit.presenter.model.AudioMeta mergedMeta, String mergedName,
                             String recordItemId) {
        // Gives the merged meta its generated name, the reused record item id and the current time
        // as its create time.
        if (mergedMeta != null) {
            mergedMeta.setName(mergedName);
            mergedMeta.setRecordItemId(recordItemId);
            mergedMeta.setCreateTime(System.currentTimeMillis());
        }
    }

    private String generateMergedName() {
        return NamingUtil.nextAudioName(audioMetas,
                AppGlobalContext.getApplication().getString(R.string.hinote_default_merge_record_name));
    }

    private String generateMergedPath() {
        // Builds dataDir/record/<noteId>/<noteId>_<millis> plus the wav extension; the millisecond
        // stamp keeps merges of the same note apart.
        return AppGlobalContext.getApplication().getApplicationInfo().dataDir
                + "/record/"
                + noteId
                + File.separator
                + noteId
                + "_"
                + System.currentTimeMillis()
                + AudioUtils.getInstance().getWavExtension();
    }

    private void updateNoteSyncState() {
        // Returns without a write when the note row is missing; otherwise it sets cloud sync state
        // 1 and a new modified time.
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(noteId);
        if (noteMainEntity == null) {
            return;
        }
        noteMainEntity.setCloudSyncState(1);
        noteMainEntity.setModifiedTime(System.currentTimeMillis());
        NotesMainDaoImpl.getInstance().updateNote(noteMainEntity);
    }
}
