/*
 * Loads the cover list for a query key on a background TaskManager and posts it to
 * coverListLiveData for observers. When the key's loader is "cover_file", covers whose file path
 * does not exist are dropped and the rest are sorted newest first by creation time, falling back
 * to the plain time. loadCoversAsync lazily creates the manager and clears its tasks before
 * offering the new load. cancelLoading releases the manager and nulls the field, so a later
 * loadCoversAsync builds a fresh one.
 */
package com.huawei.hinote.noteshelf.viewmodel.impl;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.thread.TaskManager;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.viewmodel.BaseViewModel;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.TemplateSet;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class CoverViewModel extends BaseViewModel {
    private final MutableLiveData<List<CoverInfo>> coverListLiveData = new MutableLiveData<>();

    private TaskManager loadTaskManager;

    public CoverViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A cover with no creation time is ranked by getTime instead, so a cover with createTime null
     * and time 500 sorts as 500.
     */
    private Long getSortTime(CoverInfo cover) {
        return cover.getCreateTime() == null ? cover.getTime() : cover.getCreateTime();
    }

    /**
     * With transFlag false every cover passes; with it true only covers whose path exists on disk
     * are kept.
     */
    private static boolean matchesFileFilter(boolean transFlag, CoverInfo data) {
        return !transFlag || FileUtils.isFileExists(data.getPath());
    }

    private static List filterExistingCovers(boolean transFlag, List<CoverInfo> covers) {
        return covers.stream()
                .filter(data -> matchesFileFilter(transFlag, data))
                .collect(Collectors.toList());
    }

    /**
     * Comparator for newest-first order: -1 when isTimeAfter reports cover1's sort time after
     * cover2's, 0 when isSameTime reports them equal, 1 otherwise. For sort times 200 and 100 it
     * returns -1, so the 200 cover comes first.
     */
    private int compareCoverTime(CoverInfo cover1, CoverInfo cover2) {
        return CloudSyncUtils.isTimeAfter(getSortTime(cover1), getSortTime(cover2)) ? -1
                : (CloudSyncUtils.isSameTime(getSortTime(cover1), getSortTime(cover2)) ? 0 : 1);
    }

    private void loadCovers(String queryKey) {
        // transFlag is true only when the loader key for this query equals "cover_file"; it turns
        // on the file-existence filter.
        boolean transFlag = StringUtils.isEqual(NoteCoverManager.getInstance().getCoverLoaderKey(queryKey),
                "cover_file");
        // A null template set or a null list from it yields an empty list instead of null, so
        // observers never receive null from this path.
        List<CoverInfo> result = Optional.ofNullable(NoteCoverManager.getInstance().getCoverTemplateSet(queryKey))
                .map(TemplateSet::getList)
                .map(covers -> filterExistingCovers(transFlag, covers))
                .orElse(CollectionUtils.newEmptyArrayList());
        // Sorting uses the same "cover_file" test as transFlag, so covers from other loaders keep
        // their template order.
        if (!CollectionUtils.isEmpty(result) &&
                StringUtils.isEqual(NoteCoverManager.getInstance().getCoverLoaderKey(queryKey), "cover_file")) {
            Collections.sort(result, (a, b) -> compareCoverTime(a, b));
        }
        // postValue is used because this runs on the task manager's worker, not the main thread.
        coverListLiveData.postValue(result);
    }

    public MutableLiveData<List<CoverInfo>> getCoverList() {
        return coverListLiveData;
    }

    /**
     * 加载封面列表
     *
     * @param queryKey 查询键
     */
    public void loadCoversAsync(String queryKey) {
        if (loadTaskManager == null) {
            loadTaskManager = new TaskManager();
        }
        // Tasks from earlier calls are cleared before the new load is offered.
        loadTaskManager.clearTasks();
        loadTaskManager.offer(() -> loadCovers(queryKey));
    }

    /**
     * 停止所有封面加载任务。
     */
    public void cancelLoading() {
        if (loadTaskManager != null) {
            loadTaskManager.release();
            // Nulling after release makes the next loadCoversAsync create a new manager.
            loadTaskManager = null;
        }
    }

}
