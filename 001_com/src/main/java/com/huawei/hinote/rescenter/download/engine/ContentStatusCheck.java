/*
 * Reconciles locally stored download resource statuses with the server and pushes changes to the
 * UI. refreshDownloadButtons first reposts stored DownloadEntity rows to any LiveData already
 * registered in DownloadManager's map, then starts a background query. That query reads the
 * current user's rows needing a status check and records each id and local status in a map. It
 * sends the ids to QueryContentStatusApi, and on success a second pool task writes differing
 * statuses to the database and LiveData. The id-status map is filled on the query thread before
 * the request and only read later on the save thread.
 */
package com.huawei.hinote.rescenter.download.engine;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.QueryContentStatusApi;
import com.huawei.hinote.rescenter.storage.RcDataBase;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadStatusEntity;
import com.huawei.hinote.rescenter.ui.main.bean.ContentStatusBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.hinote.rescenter.utils.thread.ThreadPoolUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContentStatusCheck {
    private static final String TAG = "ContentStatusCheck";

    private boolean running = false;

    private static final class ContentStatusCheckHolder {
        private static final ContentStatusCheck instance = new ContentStatusCheck();

        static ContentStatusCheck getInstance() {
            return instance;
        }
    }

    /**
     * Used as the mapping function so the status map is filled while the id list is built. With
     * duplicate content ids the later entity's status wins in the map.
     */
    private static String putContentStatus(Map<String, Integer> idStatusMap, DownloadStatusEntity entity) {
        idStatusMap.put(entity.getContentId(), entity.getResourceStatus());
        return entity.getContentId();
    }

    /**
     * An id with no local status counts as 0. A server status of 0 for such an id therefore causes
     * no database write.
     */
    private int getStatusOrDefault(Map<String, Integer> idStatusMap, String contentId) {
        Integer val = idStatusMap.get(contentId);
        if (val == null) {
            return 0;
        }
        return val;
    }

    private void queryContentStatus() {
        List<DownloadStatusEntity> needStatusCheckList = RcDataBase.getInstance().downloadTaskDao()
                .getStatusCheckList(RcAppManager.getUserIdSha256());

        if (ListUtil.isEmpty(needStatusCheckList)) {
            Logger.info(TAG, "no need check content");
            return;
        }

        // id为key，status为value
        Map<String, Integer> idStatusMap = new HashMap<>();

        List<String> ids = ListUtil.map(needStatusCheckList, entity -> putContentStatus(idStatusMap, entity));

        // Failures are only logged. Nothing is retried and the local statuses stay as they were.
        new QueryContentStatusApi(ids).setSuccessCallback(contentStatuBean -> updateStatusesFromBean(idStatusMap, contentStatuBean))
            .setErrorCallback(data -> logQueryError(data)).request();
    }

    /**
     * For local map {A:1}, a server bean A with status 2 updates the database, while A with status
     * 1 skips the write. Null beans are skipped.
     */
    private void saveStatusList(List<ContentStatusBean.StatusBean> list, Map<String, Integer> idStatusMap) {
        for (ContentStatusBean.StatusBean statusBean : list) {
            if (statusBean == null) {
                continue;
            }
            // 只有同步的状态和本地数据库的状态不一致的时候才进行更新
            if (statusBean.getStatus() != getStatusOrDefault(idStatusMap, statusBean.getContentId())) {
                RcDataBase.getInstance().downloadTaskDao().updateResourceStatus(RcAppManager.getUserIdSha256(),
                        statusBean.getContentId(), statusBean.getStatus());
            }
            // Runs even when the database was not written, because the cached UI entity can differ
            // from the database row.
            updateUiResouseStatus(statusBean);
        }
        Logger.info(TAG, "updateDataToDb size :{0}", list.size());
    }

    private void saveStatusesAsync(List<ContentStatusBean.StatusBean> list, Map<String, Integer> idStatusMap) {
        if (ListUtil.isEmpty(list)) {
            return;
        }
        Logger.debug(TAG, "updateDataToDb :{0}", Thread.currentThread());
        ThreadPoolUtils.execute(() -> saveStatusList(list, idStatusMap));
    }

    private static void logQueryError(ErrorData data) {
        Logger.error(TAG, "QueryContentStatus fail {0}", data);
    }

    private void runQueryAsync() {
        ThreadPoolUtils.execute(() -> queryContentStatus());
    }

    private void updateStatusesFromBean(Map<String, Integer> idStatusMap, ContentStatusBean contentStatuBean) {
        saveStatusesAsync(contentStatuBean.getList(), idStatusMap);
    }

    /**
     * Only content that already has a LiveData in DownloadManager's map and a non-null cached
     * value is updated.
     */
    private void updateUiResouseStatus(ContentStatusBean.StatusBean statusBean) {
        MutableLiveData<DownloadEntity> downloadEntity =
                DownloadManager.getInstance().getDownloadMap().get(statusBean.getContentId());
        if (downloadEntity == null) {
            return;
        }
        DownloadEntity cachedDownloadEntity = downloadEntity.getValue();
        if (cachedDownloadEntity == null) {
            return;
        }
        // The cached entity is changed in place and then reposted; postValue lets this run from
        // the pool thread.
        if (statusBean.getStatus() != cachedDownloadEntity.getResourceStatus()) {
            cachedDownloadEntity.setResourceStatus(statusBean.getStatus());
            downloadEntity.postValue(cachedDownloadEntity);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public static ContentStatusCheck getInstance() {
        return ContentStatusCheck.ContentStatusCheckHolder.getInstance();
    }

    /**
     * The query runs even when no download LiveData is registered, so database statuses are still
     * reconciled.
     */
    public void refreshDownloadButtons() {
        ConcurrentHashMap<String, MutableLiveData<DownloadEntity>> downloadEntityMap =
                DownloadManager.getInstance().getDownloadMap();
        if (downloadEntityMap.size() > 0) {
            List<DownloadEntity> downloadEntityList =
                    RcDataBase.getInstance().downloadTaskDao().getDownloadList(RcAppManager.getUserIdSha256());
            Logger.debug(TAG, "update download button ui");
            for (DownloadEntity downloadEntity : downloadEntityList) {
                MutableLiveData<DownloadEntity> downloadEntityMutableLiveData = downloadEntityMap
                        .get(downloadEntity.getContentId());
                if (downloadEntityMutableLiveData != null) {
                    downloadEntityMutableLiveData.postValue(downloadEntity);
                }
            }
        }
        runQueryAsync();
    }
}
