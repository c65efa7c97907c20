/*
 * Refreshes sync markers only for the notes passed to the constructor. It keeps those that
 * needsSync accepts, collects their ids and their user notebooks with ancestors, writes state 0
 * into the shared sync status cache and posts one CloudSyncStatusMsg. Unlike the full refresh,
 * notes already marked in the cache are not skipped.
 */
package com.huawei.hinote.cloud.task;

import com.huawei.hinote.cloud.message.CloudSyncMessage;
import com.huawei.hinote.cloud.message.CloudSyncStatusMsg;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.entity.NoteMainEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * 刷新待上传笔记的同步标识
 */
public class SyncUploadTask extends AllSyncStatusTask {
    private static final String TAG = "SyncUploadTask";

    /**
     * Caller-supplied list read in doTask; when it is null or empty nothing is marked, but an
     * event is still posted.
     */
    private List<NoteMainEntity> notes;

    public SyncUploadTask(List<NoteMainEntity> notes) {
        this.notes = notes;
    }

    private boolean shouldSync(NoteMainEntity note) {
        return needsSync(note);
    }

    private static String noteIdOf(NoteMainEntity note) {
        return note.getId();
    }

    private static void addUploadMessage(List<CloudSyncMessage> messages, CloudSyncMessage msg) {
        messages.add(msg);
    }

    /**
     * 执行任务
     */
    @Override
    public void doTask() {
        if (isCloudSyncSwitchOff()) {
            return;
        }
        Logger.info(TAG, "SyncUploadTask -- doTask");
        Set<String> recordingIds = new HashSet<>();
        Set<String> notebookIds = new HashSet<>();
        if (!CollectionUtils.isEmpty(notes)) {
            List<NoteMainEntity> needSyncNotes = notes.stream()
                .filter(this::shouldSync).collect(Collectors.toList());
            recordingIds.addAll(needSyncNotes.stream().map(SyncUploadTask::noteIdOf).collect(Collectors.toSet()));
            // Uses the inherited lazily cached parent map, which is built on this call because
            // each task instance starts without one.
            notebookIds.addAll(collectNoteCategoryIds(needSyncNotes));
        }
        // 构造同步消息
        List<CloudSyncMessage> messages = new ArrayList<>();
        resetSyncState(recordingIds, 0);
        setSyncState(notebookIds, 0);
        buildSyncMessage(0, recordingIds, notebookIds)
            .ifPresent(msg -> addUploadMessage(messages, msg));
        // 执行消息发布
        EventBus.getDefault().post(new CloudSyncStatusMsg(1, messages));
    }
}
