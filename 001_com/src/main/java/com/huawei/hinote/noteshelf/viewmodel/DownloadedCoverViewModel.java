/*
 * Loads downloaded cover collections and deletes them, running every database and resource-center
 * call on a private HandlerThread. queryDownloadedCoverCollection and deleteCoverCollection post
 * their work to that thread's handler. Loading publishes its list with postValue on
 * coverCollections, which callers observe through getCoverCollections. The thread is created in
 * the constructor and torn down in onCleared, and both public methods recreate it if it has been
 * released.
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
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cover.entity.CoverCollectionEntity;
import com.huawei.hinote.data.cover.entity.CoverEntity;
import com.huawei.hinote.rescenter.api.ResourceCenterImp;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 已下载的壳列表 viewModel
 *
 */
public class DownloadedCoverViewModel extends BaseViewModel {
    /**
     * Holds the latest filtered list. It is written with postValue from the worker thread, so
     * observers receive each value on the main thread.
     */
    private final MutableLiveData<List<CoverCollectionEntity>> coverCollections;
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Instantiates a new Downloaded cover view model.
     *
     * @param application the application
     */
    public DownloadedCoverViewModel(@NonNull Application application) {
        super(application);
        coverCollections = new MutableLiveData<>();
        initHandler();
    }

    /**
     * Returns 1 for every category; the argument is only written to the log.
     */
    private int toDbDirection(int category) {
        Logger.logDebugFormatted("DownloadedCoverViewModel", "convertToDbDirection: {0}", category);
        return 1;
    }

    private void initHandler() {
        Logger.logInfoFormatted("DownloadedCoverViewModel", "initHandler");
        // Posted tasks run one at a time, in posting order, on this single thread, so a delete
        // followed by a query keeps that order.
        handlerThread = new HandlerThread("DownloadedCoverViewModel");
        handlerThread.setUncaughtExceptionHandler(
                new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("DownloadedCoverViewModel"));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void loadCoverCollections(int category) {
        // Fetches collections with origin 2 and delete state 0, then attaches each collection's
        // covers or drops the collection.
        List<CoverCollectionEntity> entityList = AppDatabase.getInstance().getCoverCollectionDao()
                .getByOriginAndDeleteState(2, 0);
        // An explicit iterator is used so entries can be removed while looping. Removing through
        // the list inside a for-each loop would throw ConcurrentModificationException.
        Iterator<CoverCollectionEntity> iterator = entityList.iterator();
        while (iterator.hasNext()) {
            CoverCollectionEntity coverCollection = iterator.next();
            List<CoverEntity> coverEntityList = AppDatabase.getInstance().getCoverDao()
                    .queryCovers(coverCollection.getId(), toDbDirection(category));
            if (coverEntityList.isEmpty()) {
                // 没有封面的壳包从列表中移除
                iterator.remove();
                continue;
            }
            coverCollection.setCoverEntities(coverEntityList);
        }
        coverCollections.postValue(entityList);
    }

    private void releaseHandler() {
        // Discards queued loads and deletes that have not started; quitSafely lets the task that
        // is already running finish. The fields are nulled so later calls can detect the released
        // state.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quitSafely();
        handlerThread = null;
        handler = null;
    }

    /**
     * 删除壳包(可删除插件的)
     *
     * @param coverCollectionEntity coverCollectionEntity
     */
    public void deleteCoverCollection(CoverCollectionEntity coverCollectionEntity) {
        if (coverCollectionEntity == null) {
            Logger.logErrorFormatted("DownloadedCoverViewModel", "deleteCoverCollection: coverCollectionEntity is null.");
            return;
        }
        // Rebuilds the worker thread if it was released, so the delete still runs.
        if (handler == null) {
            initHandler();
        }
        Logger.logDebugFormatted("DownloadedCoverViewModel", "deleteCoverCollection: {0}", coverCollectionEntity.getId());
        handler.post(() -> {
            // Only collections with origin 2 pass their id, as a one-element list, to the resource
            // center's downloadByContentIds. Every collection is then deleted locally.
            if (coverCollectionEntity.getOrigin() == 2) {
                Logger.logDebugFormatted("DownloadedCoverViewModel", "deleteCoverCollection: delete from resource center");
                // 壳为插件时，通知资源中心删除
                ResourceCenterImp.getInstance().downloadByContentIds(
                        Collections.singletonList(coverCollectionEntity.getId()));
            }
            // 本地删除壳
            long modifiedTime = System.currentTimeMillis();
            // The cover rows and the collection row use the same timestamp, so both record a
            // matching modification time.
            AppDatabase.getInstance().getCoverDao()
                    .deleteByCollectionId(coverCollectionEntity.getId(), modifiedTime);
            AppDatabase.getInstance().getCoverCollectionDao()
                    .markDeleted(coverCollectionEntity.getId(), modifiedTime);
        });
    }

    public LiveData<List<CoverCollectionEntity>> getCoverCollections() {
        return coverCollections;
    }

    /**
     * Query downloaded cover collection.
     *
     * @param category the category
     */
    public void queryDownloadedCoverCollection(int category) {
        Logger.logInfoFormatted("DownloadedCoverViewModel", "queryDownloadedCoverCollection");
        if (handler == null) {
            initHandler();
        }
        handler.post(() -> {
            loadCoverCollections(category);
        });
    }

    @Override
    protected void onCleared() {
        Logger.logInfoFormatted("DownloadedCoverViewModel", "onCleared");
        super.onCleared();
        // Stops the worker thread when the ViewModel is cleared.
        releaseHandler();
    }
}
