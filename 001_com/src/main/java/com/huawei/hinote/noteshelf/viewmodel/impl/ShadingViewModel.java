/*
 * Loads the shading list for a query key from NoteShadingManager on a background TaskManager and
 * posts it to shadingListLiveData. queryShadingList lazily creates the manager and clears its
 * tasks before offering each new load. cancelQueries releases the manager and nulls it, so the
 * next query builds a fresh one.
 */
package com.huawei.hinote.noteshelf.viewmodel.impl;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.common.thread.TaskManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.viewmodel.BaseViewModel;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.shading.NoteShadingManager;

import java.util.List;

public class ShadingViewModel extends BaseViewModel {
    private final MutableLiveData<List<ShadingInfo>> shadingListLiveData = new MutableLiveData<>();

    private TaskManager shadingTaskManager;

    public ShadingViewModel(@NonNull Application application) {
        super(application);
    }

    private void postShadingList(String queryKey) {
        Logger.logDebugFormatted("CoverViewModel", "postValue :{0}", queryKey);
        // postValue because this runs on the manager's worker thread.
        shadingListLiveData.postValue(NoteShadingManager.getInstance().loadShadings(queryKey));
    }

    public MutableLiveData<List<ShadingInfo>> getShadingList() {
        return shadingListLiveData;
    }

    public void queryShadingList(String queryKey) {
        Logger.logDebugFormatted("CoverViewModel", "queryShadingList:{0}", queryKey);
        if (shadingTaskManager == null) {
            shadingTaskManager = new TaskManager();
        }
        // Tasks from earlier queries are cleared before the new one is offered.
        shadingTaskManager.clearTasks();
        shadingTaskManager.offer(() -> postShadingList(queryKey));
    }

    public void cancelQueries() {
        if (shadingTaskManager != null) {
            shadingTaskManager.release();
            // Nulling lets queryShadingList create a new manager after cancellation.
            shadingTaskManager = null;
        }
    }

}
