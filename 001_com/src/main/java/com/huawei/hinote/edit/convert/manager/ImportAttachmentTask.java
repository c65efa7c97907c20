/*
 * Keeps an import's source Uri list and a FIFO queue fed from it, so callers can take one Uri at a
 * time with pollTask. Callers set the list with updateOriginalUris, may record its size with
 * hookPackageSize, then call startOffer to copy the Uris into the queue in list order.
 */
package com.huawei.hinote.edit.convert.manager;

import android.net.Uri;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;

/**
 * import task collection
 *
 */
public class ImportAttachmentTask {
    private static final String TAG = "ImportAttachmentTask";

    /**
     * Stays 0 until hookPackageSize runs, and does not follow later changes to the list.
     */
    private int packageSize = 0;

    private final Queue<Uri> uriQueue;

    private List<Uri> originalUriList;

    public ImportAttachmentTask() {
        originalUriList = new ArrayList<>();
        uriQueue = new ArrayDeque<>();
    }

    /**
     * Null entries are dropped, so the queue can end up shorter than the list.
     */
    private void offerUri(Uri uri) {
        if (uri == null) {
            Logger.logWarnWithTag(TAG, "offerUri -> uri is null.");
            return;
        }
        uriQueue.offer(uri);
    }

    public int getPackageSize() {
        return packageSize;
    }

    public List<Uri> getOriginalUriList() {
        return originalUriList;
    }

    public int getQueueSize() {
        return uriQueue.size();
    }

    /**
     * viewing the number of packages.
     */
    public void hookPackageSize() {
        packageSize = originalUriList.size();
        Logger.logDebugFormatted(TAG, "hookPackageSize {0}", packageSize);
    }

    public boolean isQueueEmpty() {
        return CollectionUtils.isEmpty(uriQueue);
    }

    /**
     * get task.
     *
     * @return task.
     */
    public Optional<Uri> pollTask() {
        if (CollectionUtils.isEmpty(uriQueue)) {
            Logger.logInfoFormatted(TAG, "pollTask -> collection empty");
            return Optional.empty();
        }
        return Optional.ofNullable(uriQueue.poll());
    }

    /**
     * start offer.
     */
    public void startOffer() {
        // Each call appends and never clears the queue, so calling twice queues every Uri a second
        // time.
        if (CollectionUtils.isEmpty(originalUriList)) {
            Logger.logInfoFormatted(TAG, "startOffer -> mOriginalUriList is null");
            return;
        }
        for (Uri task : originalUriList) {
            offerUri(task);
        }
    }

    /**
     * update uri list.
     *
     * @param uriList uri list.
     */
    public void updateOriginalUris(List<Uri> uriList) {
        // A null or empty list is ignored and the previous list is kept. Otherwise the caller's
        // list object itself is stored, so later changes to it are seen by startOffer.
        if (CollectionUtils.isEmpty(uriList)) {
            Logger.logWarnWithTag(TAG, "updateOriginalUris->uriList is null");
            return;
        }
        originalUriList = uriList;
    }
}
