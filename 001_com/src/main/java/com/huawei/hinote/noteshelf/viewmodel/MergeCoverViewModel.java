/*
 * Builds one cover collection for each CoverEnum in a tab's group, using the covers
 * NoteCoverManager holds instead of the database. queryDownloadedCoverCollection posts
 * loadCoverCollections to a private HandlerThread. That method filters each template set's covers
 * through filterCovers and isCoverValid, then posts the finished list to coverCollections for
 * observers of getCoverCollections. The thread starts in the constructor, is released in onCleared
 * and is rebuilt on the next query if it is gone.
 */
package com.huawei.hinote.noteshelf.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.viewmodel.BaseViewModel;
import com.huawei.hinote.cover.CoverEnum;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.cover.entity.CoverCollectionEntity;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.TemplateSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 合并的壳列表 viewModel
 *
 */
public class MergeCoverViewModel extends BaseViewModel {
    private final MutableLiveData<List<CoverCollectionEntity>> coverCollections;
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Instantiates a new Merge cover view model.
     *
     * @param application the application
     */
    public MergeCoverViewModel(@NonNull Application application) {
        super(application);
        coverCollections = new MutableLiveData<>();
        initHandler();
    }

    private void initHandler() {
        Logger.logInfoFormatted("MergeCoverViewModel", "initHandler");
        handlerThread = new HandlerThread("MergeCoverViewModel");
        handlerThread.setUncaughtExceptionHandler(
                new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("MergeCoverViewModel"));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * When the cover is not file-based, every entry passes. File-based entries pass only if a file
     * exists at their path.
     */
    private static boolean isCoverValid(boolean localCover, CoverInfo coverInfo) {
        // 若不是本地壳，则不过滤
        if (!localCover) {
            return true;
        }
        // 若是本地壳，则过滤不存在的壳
        return FileUtils.isFileExists(coverInfo.getPath());
    }

    /**
     * Returns a new list holding only the entries that isCoverValid accepts; the input list is
     * left unchanged.
     */
    private static List filterCovers(boolean localCover, List coverInfoList) {
        return (List) coverInfoList.stream()
                .filter(coverInfo -> isCoverValid(localCover, (CoverInfo) coverInfo))
                .collect(Collectors.toList());
    }

    private void loadCoverCollections(String tabType) {
        List<CoverCollectionEntity> collectionEntityList = new ArrayList<>();
        List<CoverEnum> coverEnums = CoverEnum.groupedCovers.get(tabType);
        // If the tab has no enums, the method returns before postValue, so observers keep the
        // previous list.
        if (CollectionUtils.isEmpty(coverEnums)) {
            Logger.logWarnFormatted("MergeCoverViewModel", "queryDownloadedCoverCollection empty mTabType:{0}", tabType);
            return;
        }
        for (CoverEnum coverEnum : coverEnums) {
            String type = coverEnum.getType();
            // A type counts as local only when its loader key equals "cover_file", and only then
            // are entries with missing files removed.
            boolean localCover = StringUtils.isEqual(
                    NoteCoverManager.getInstance().getCoverLoaderKey(type),
                    "cover_file");
            // 过滤掉不存在的壳，即TemplateSet里的CoverInfo列表
            List<CoverInfo> coverInfoList =
                    Optional.ofNullable(NoteCoverManager.getInstance().getCoverTemplateSet(type))
                            .map(TemplateSet::getList)
                            .map(coverInfos -> filterCovers(localCover, coverInfos))
                            .orElse(CollectionUtils.newEmptyArrayList());
            CoverCollectionEntity coverCollection = new CoverCollectionEntity();
            // The display name comes from the string resource mapped to the type in
            // titleResByType.
            coverCollection.setName(AppGlobalContext.getApplication().getResources()
                    .getString(CoverEnum.titleResByType.get(type)));
            coverCollection.setCoverInfos(coverInfoList);
            // A fresh random id is generated on every load, so the same type gets a different id
            // on each query.
            coverCollection.setId(StringUtils.generateUuid());
            collectionEntityList.add(coverCollection);
        }
        // The posted list follows the order of the enums in the tab's group, one entry per enum.
        coverCollections.postValue(collectionEntityList);
    }

    private void releaseHandler() {
        // Discards queued loads, lets a running load finish, then nulls both fields so the next
        // query recreates them.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quitSafely();
        handlerThread = null;
        handler = null;
    }

    /**
     * Gets cover collections.
     *
     * @return the cover collections
     */
    public LiveData<List<CoverCollectionEntity>> getCoverCollections() {
        return coverCollections;
    }

    /**
     * Query downloaded cover collection.
     *
     * @param tabType the tabType
     */
    public void queryDownloadedCoverCollection(String tabType) {
        Logger.logInfoFormatted("MergeCoverViewModel", "queryDownloadedCoverCollection");
        if (handler == null) {
            // Recreates the worker thread if it was released, so the query is still served.
            initHandler();
        }
        handler.post(() -> {
            loadCoverCollections(tabType);
        });
    }

    @Override
    protected void onCleared() {
        Logger.logInfoFormatted("MergeCoverViewModel", "onCleared");
        super.onCleared();
        // Stops the worker thread when the ViewModel is cleared; a load that has not started never
        // posts.
        releaseHandler();
    }
}
