/*
 * Serves downloaded papers. It lists paper collections, reports whether a paper id is downloaded
 * and deletes collections, posting each job to a private HandlerThread that calls PaperRepository.
 * Results are posted to two LiveData fields, exposed by getPaperCollections and
 * getDownloadedState. The thread is made in the constructor and released in onCleared. After that,
 * handler is null and each public method returns without doing anything.
 */
package com.huawei.hinote.noteshelf.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.viewmodel.BaseViewModel;
import com.huawei.hinote.data.paper.entity.PaperCollectionEntity;
import com.huawei.hinote.noteshelf.repository.PaperRepository;
import com.huawei.hinote.noteshelf.repository.impl.PaperRepositoryImpl;
import com.huawei.hinote.rescenter.api.ResourceCenterImp;

import java.util.Collections;
import java.util.List;

/**
 * 已下载纸张 viewModel
 *
 */
public class DownloadedPaperViewModel extends BaseViewModel {
    private final PaperRepository repository;
    private final MutableLiveData<List<PaperCollectionEntity>> paperCollections;
    /**
     * True when at least one paper with the queried id and origin 2 exists. It holds the result of
     * the most recent queryIsDownloadedPaper call.
     */
    private final MutableLiveData<Boolean> downloadedState;
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Instantiates a new Downloaded paper view model.
     *
     * @param application application
     */
    public DownloadedPaperViewModel(@NonNull Application application) {
        super(application);
        repository = new PaperRepositoryImpl();
        paperCollections = new MutableLiveData<>();
        downloadedState = new MutableLiveData<>();
        initHandler();
    }

    private void initHandler() {
        Logger.logDebugFormatted("DownloadedPaperViewModel", "initHandler: {0}", this);
        handlerThread = new HandlerThread("DownloadedPaperViewModel");
        handlerThread.setUncaughtExceptionHandler(
                new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("DownloadedPaperViewModel"));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void loadPaperCollections(int origin, int lineType) {
        // Passes the fixed values 2 and 0 around the caller's origin and line type, and posts the
        // repository's list as returned, with no further filtering.
        List<PaperCollectionEntity> paperCollectionEntityList = repository.queryCollections(
                2, origin, lineType, 0);
        paperCollections.postValue(paperCollectionEntityList);
    }

    private void queryIsDownloaded(String id) {
        int paperCount = repository.countByIdAndOrigin(id, 2);
        // A count of 3 posts true, and a count of 0 posts false.
        downloadedState.postValue(paperCount > 0);
    }

    private void releaseHandler() {
        // Drops queued queries and deletes, lets the running task finish, then nulls both fields.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quitSafely();
        handlerThread = null;
        handler = null;
    }

    public void deletePaperCollection(PaperCollectionEntity paperCollection) {
        if (paperCollection == null) {
            Logger.logErrorFormatted("DownloadedPaperViewModel", "deletePaperCollection: collection is null.");
            return;
        }
        // A released handler is not rebuilt here, so deletes requested after onCleared are dropped
        // without a log entry.
        if (handler == null) {
            return;
        }
        Logger.logDebugFormatted("DownloadedPaperViewModel", "deletePaperCollection: collection id {0}",
                paperCollection.getId());
        handler.post(() -> {
            // Collections with origin 2 first pass their id, as a one-element list, to the
            // resource center's downloadByContentIds. The repository then marks the collection and
            // its papers deleted.
            if (paperCollection.getOrigin() == 2) {
                Logger.logDebugFormatted("DownloadedPaperViewModel", "deletePaperCollection: notify resource center delete resource");
                ResourceCenterImp.getInstance().downloadByContentIds(Collections.singletonList(paperCollection.getId()));
            }
            repository.markCollectionAndPaperDeleted(paperCollection.getId());
        });
    }

    /**
     * Gets paper collections.
     *
     * @return paper collections
     */
    public LiveData<List<PaperCollectionEntity>> getPaperCollections() {
        return paperCollections;
    }

    /**
     * Gets downloaded state.
     *
     * @return downloaded state
     */
    public LiveData<Boolean> getDownloadedState() {
        return downloadedState;
    }

    /**
     * Query downloaded papers.
     *
     * @param line   line
     * @param origin origin
     */
    public void queryDownloadedPapers(int line, int origin) {
        Logger.logInfoFormatted("DownloadedPaperViewModel", "queryDownloadedCovers");
        if (handler == null) {
            return;
        }
        // The argument order swaps here: this method takes line then origin, but
        // loadPaperCollections takes origin then line. For example, queryDownloadedPapers(5, 2)
        // loads origin 2 with line type 5.
        handler.post(() -> {
            loadPaperCollections(origin, line);
        });
    }

    /**
     * Query is downloaded paper.
     *
     * @param id id
     */
    public void queryIsDownloadedPaper(String id) {
        // A null id is logged and ignored, and downloadedState keeps its previous value.
        if (id == null) {
            Logger.logErrorFormatted("DownloadedPaperViewModel", "queryIsDownloadedPaper: invalid param.");
            return;
        }
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            queryIsDownloaded(id);
        });
    }

    @Override
    protected void onCleared() {
        Logger.logDebugFormatted("DownloadedPaperViewModel", "onCleared");
        super.onCleared();
        // Stops the worker thread; any queued query that has not started never posts a result.
        releaseHandler();
    }
}
