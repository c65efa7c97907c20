/*
 * Turns a list of source Uris into a FIFO queue of import tasks that callers drain with pollTask.
 * With no encrypted Uris, filter falls back to startOffer, which builds tasks by import code.
 * Otherwise it queues decrypting PDF tasks for the given Uris ahead of plain PDF tasks for the
 * rest of the original list. isNextNotCrypto lets a caller inspect the head of the queue before
 * polling.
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
 * import task queue collection.
 *
 */
public class ImportPackageFactory {
    private static final String TAG = "ImportPackageFactory";

    /**
     * The Uris passed to the last filter call. hasPdfCryptoUris reports whether any were given.
     */
    private final List<Uri> pdfCryptoList;

    /**
     * The original Uris minus the encrypted ones. It is rebuilt from a fresh copy on each filter
     * call that receives encrypted Uris.
     */
    private List<Uri> pdfNoCryptoList;

    /**
     * 0 until hookPackageSize runs, then a snapshot of the list size.
     */
    private int packageSize = 0;

    private final Queue<ImportBaseTask> taskQueue;

    private List<Uri> originalUriList;

    public ImportPackageFactory() {
        originalUriList = new ArrayList<>();
        pdfCryptoList = new ArrayList<>();
        pdfNoCryptoList = new ArrayList<>();
        taskQueue = new ArrayDeque<>();
    }

    private void startPdfCryptoOffer() {
        if (CollectionUtils.isEmpty(pdfCryptoList)) {
            Logger.logInfoFormatted(TAG, "startPdfCryptoOffer -> mPdfCryptoList empty");
            return;
        }
        // forEachOrdered keeps list order in the queue.
        pdfCryptoList.stream().map(ImportCryptoPdfTask::new).forEachOrdered(taskQueue::offer);
    }

    private void startPdfNoCryptoOffer() {
        if (CollectionUtils.isEmpty(pdfNoCryptoList)) {
            Logger.logInfoFormatted(TAG, "startPdfNoCryptoOffer -> mPdfCryptoList empty");
            return;
        }
        pdfNoCryptoList.stream().map(ImportCommonPdfTask::new).forEachOrdered(taskQueue::offer);
    }

    private void offerTask(ImportBaseTask task) {
        if (task == null) {
            Logger.logWarnWithTag(TAG, "offerUri -> task is null.");
            return;
        }
        taskQueue.offer(task);
    }

    /**
     * encryption classification.
     *
     * @param uris encrypted link list.
     * @param code import code.
     */
    public void filter(List<Uri> uris, int code) {
        // The queue and pdfCryptoList are rebuilt on every call.
        taskQueue.clear();
        pdfCryptoList.clear();
        Logger.logInfoFormatted(TAG, "filter -> code{0}", code);
        if (CollectionUtils.isEmpty(uris)) {
            startOffer(code);
            return;
        }
        Logger.logInfoFormatted(TAG, "filter -> uriList size{0}", uris.size());
        // Works on a copy so originalUriList keeps every Uri. Example: original [a, b, c] with
        // uris [b] queues crypto b, then plain a, then plain c. code only matters in the
        // empty-uris branch.
        pdfNoCryptoList = new ArrayList<>(originalUriList);
        for (Uri uri : uris) {
            pdfCryptoList.add(uri);
            // remove drops only the first equal entry. A Uri absent from the original list is
            // still queued as encrypted.
            pdfNoCryptoList.remove(uri);
        }
        // Encrypted tasks are queued first, so isNextNotCrypto returns false until all of them are
        // polled.
        startPdfCryptoOffer();
        startPdfNoCryptoOffer();
    }

    public int getPackageSize() {
        return packageSize;
    }

    public List<Uri> getOriginalUriList() {
        return originalUriList;
    }

    public int getTaskCount() {
        return taskQueue.size();
    }

    public boolean hasPdfCryptoUris() {
        return !CollectionUtils.isEmpty(pdfCryptoList);
    }

    /**
     * viewing task packages.
     */
    public void hookPackageSize() {
        packageSize = originalUriList.size();
        Logger.logDebugFormatted(TAG, "hookPackageSize {0}", packageSize);
    }

    public boolean isTaskQueueEmpty() {
        return CollectionUtils.isEmpty(taskQueue);
    }

    /**
     * next task not encrypt.
     *
     * @return true: Not encrypted.
     */
    public boolean isNextNotCrypto() {
        // An empty queue yields true; only an ImportCryptoPdfTask at the head yields false.
        if (CollectionUtils.isEmpty(taskQueue)) {
            Logger.logInfoFormatted(TAG, "mTaskQueue is empty");
            return true;
        }
        return !(taskQueue.peek() instanceof ImportCryptoPdfTask);
    }

    /**
     * get next task.
     *
     * @return next task.
     */
    public Optional<ImportBaseTask> pollTask() {
        if (CollectionUtils.isEmpty(taskQueue)) {
            Logger.logInfoFormatted(TAG, "pollTask -> collection empty");
            return Optional.empty();
        }
        return Optional.ofNullable(taskQueue.poll());
    }

    /**
     * start queue transfer task.
     *
     * @param code code.
     */
    public void startOffer(int code) {
        Logger.logDebugFormatted(TAG, "startOffer - > code is {0}", code);
        // Appends without clearing the queue. filter clears it first, but a direct call adds to
        // whatever is already queued.
        if (CollectionUtils.isEmpty(originalUriList)) {
            Logger.logInfoFormatted(TAG, "startOffer -> mOriginalUriList is null");
            return;
        }
        ImportImageTask importImageTask = null;
        for (Uri uri : originalUriList) {
            ImportBaseTask task;
            // Codes 1 and 6 give one task per Uri; any other code, such as 2, goes to the image
            // branch.
            if (code == 1) {
                task = new ImportCommonPdfTask(uri);
                offerTask(task);
            } else if (code == 6) {
                task = new ImportCustomTask(uri);
                offerTask(task);
            } else {
                // all remaining uris are grouped into a single image task
                if (importImageTask == null) {
                    importImageTask = new ImportImageTask(uri);
                } else {
                    importImageTask.addUri(uri);
                }
            }
        }
        // The single image task is offered once, after the loop, so it holds every Uri.
        if (importImageTask != null) {
            offerTask(importImageTask);
        }
    }

    /**
     * update uri list.
     *
     * @param uriList import uri.
     */
    public void updateOriginalUris(List<Uri> uriList) {
        // Stores the list without the empty check that ImportAttachmentTask applies, so an empty
        // list replaces the previous one.
        originalUriList = uriList;
    }
}
