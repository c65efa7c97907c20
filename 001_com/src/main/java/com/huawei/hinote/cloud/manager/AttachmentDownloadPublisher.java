/*
 * Fans a finished attachment download out to every registered observer through one shared
 * instance. It is itself an observer, so a download source can report one entity id to it and
 * every listener gets that same id.
 */
package com.huawei.hinote.cloud.manager;

import com.huawei.hinote.cloud.intface.AttachmentDownloadObserver;
import com.huawei.hinote.common.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AttachmentDownloadPublisher implements AttachmentDownloadObserver {
    private static volatile AttachmentDownloadPublisher sInstance;
    private static final Object sInstanceLock = new Object();
    /**
     * The list is copy-on-write, so onDownloadFinished walks a snapshot and an observer added
     * during dispatch does not break the loop.
     */
    private List<AttachmentDownloadObserver> mAttachmentDownloadObserverList = new CopyOnWriteArrayList<>();

    private AttachmentDownloadPublisher(){

    }

    public static AttachmentDownloadPublisher getInstance() {
        if (sInstance == null) {
            synchronized (sInstanceLock) {
                if (sInstance == null) {
                    sInstance = new AttachmentDownloadPublisher();
                }
            }
        }
        return sInstance;
    }

    public void addObserver(AttachmentDownloadObserver observer) {
        Logger.logDebugFormatted("CoveDownloadManager", "addCoverDownloadObserver");
        // Null and already-registered observers are ignored, so each observer gets one call per
        // finished download.
        if (observer != null && !mAttachmentDownloadObserverList.contains(observer)) {
            mAttachmentDownloadObserverList.add(observer);
        }
    }

    @Override
    public void onDownloadFinished(String entityId) {
        Logger.logDebugFormatted("CoveDownloadManager", "downloadDone");
        for (AttachmentDownloadObserver observer : mAttachmentDownloadObserverList) {
            observer.onDownloadFinished(entityId);
        }
    }
}
