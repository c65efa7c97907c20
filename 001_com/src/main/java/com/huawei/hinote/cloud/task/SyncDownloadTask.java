/*
 * Refreshes sync markers only for downloaded notes. It takes the download note ids from
 * CloudSyncSp, resolves their notebooks and ancestors with the inherited helpers, writes state 1
 * into the shared sync status cache and posts one CloudSyncStatusMsg.
 */
package com.huawei.hinote.cloud.task;

import com.huawei.hinote.cloud.message.CloudSyncMessage;
import com.huawei.hinote.cloud.message.CloudSyncStatusMsg;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 刷新下载笔记的同步标识
 */
public class SyncDownloadTask extends AllSyncStatusTask {
    private static final String TAG = "SyncDownloadTask";

    /**
     * 执行任务
     */
    @Override
    public void doTask() {
        if (isCloudSyncSwitchOff()) {
            return;
        }
        Logger.info(TAG, "SyncDownloadTask -- doTask");
        Set<String> recordingIds = new HashSet<>();
        Set<String> notebookIds = new HashSet<>();
        Set<String> cloudSpIds = CloudSyncSp.getDownloadNoteIds();
        recordingIds.addAll(cloudSpIds);
        // noteCategoryIds is never loaded on this path, so isCategoryActive treats every notebook
        // as active and none are excluded.
        notebookIds.addAll(collectCategoryIdsForNotes(cloudSpIds));
        // 构造同步消息
        List<CloudSyncMessage> messages = new ArrayList<>();
        resetSyncState(recordingIds, 1);
        setSyncState(notebookIds, 1);
        // The list stays empty when there are no downloaded ids and no notebooks, but an event is
        // still posted.
        buildSyncMessage(1, recordingIds, notebookIds)
            .ifPresent(msg -> addDownloadMessage(messages, msg));
        // 执行消息发布
        EventBus.getDefault().post(new CloudSyncStatusMsg(1, messages));
    }

    private static void addDownloadMessage(List<CloudSyncMessage> messages, CloudSyncMessage msg) {
        messages.add(msg);
    }
}
