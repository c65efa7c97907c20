/*
 * Single entry point the app uses for cloud features: it forwards sync and delete requests to a
 * CloudServiceImpl, tracks sync callbacks through CloudSyncManager, and listens to network
 * changes. loadCloudService registers the network listener and initializes the service. release
 * removes a callback and, once CloudSyncManager has none left, cancels status tasks and
 * unregisters the listener. A lost connection reports error 10 to the callbacks, stops the sync
 * and refreshes all note statuses.
 */
package com.huawei.hinote.cloud.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hinote.cloud.CloudSyncJobController;
import com.huawei.hinote.cloud.impl.CloudServiceImpl;
import com.huawei.hinote.cloud.intface.CloudService;
import com.huawei.hinote.cloud.intface.CloudSyncCallback;
import com.huawei.hinote.cloud.intface.DeleteNoteCallback;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.network.NetworkManager;
import com.huawei.hinote.common.network.NetworkStatusListener;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.entity.NoteItem;

import java.util.List;

/**
 * Description: export entry of cloud
 */
@NotObfuscationPointCut
public class CloudManager {
    private static final String CLOUD_PACK = "com.huawei.hidisk";
    private static final String TAG = "CloudManager-";
    private static final String PACK_NAME_HUAWEI_APP_MARK = "com.huawei.appmarket";
    private static final String HW_APP_MARKET_EXTRA_NAME = "APP_PACKAGENAME";
    private static final String ACTION_HUAWEI_APP_MARKET = "com.huawei.appmarket.intent.action.AppDetail";

    /**
     * Only a drop (status false) acts. The error goes through CloudSyncManager.onError, so every
     * registered sync callback sees it on a worker thread; then a stop request is queued and all
     * note statuses are recomputed. A regained connection is only logged.
     */
    private final NetworkStatusListener mNetworkConnectedReceiver = status -> {
        Logger.logDebugFormatted(TAG, "CloudManager:: Network Connect status change");
        if (!status) {
            CloudSyncManager.getInstance().onError(10);
            CloudSyncManager.getInstance().stopSync();
            CloudSyncStatusManager.getInstance().refreshAllStatus();
        }
    };
    private final CloudService mCloudService;

    private CloudManager() {
        mCloudService = new CloudServiceImpl();
    }

    public static CloudManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Builds an intent for the store app's detail page of CLOUD_PACK. setPackage limits it to the
     * PACK_NAME_HUAWEI_APP_MARK app, and NEW_TASK lets a non-Activity context start it.
     */
    public static void jumpToHwAppMarket(Context context) {
        Intent intent = new Intent(ACTION_HUAWEI_APP_MARKET);
        intent.putExtra(HW_APP_MARKET_EXTRA_NAME, CLOUD_PACK);
        intent.setPackage(PACK_NAME_HUAWEI_APP_MARK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivitySafely(context, intent);
    }

    /**
     * Starts a cloud sync and registers the callback for sync results.
     *
     * @param callback callback
     */
    public void cloudSync(CloudSyncCallback callback) {
        // The sync is started before the callback is added. addCallback skips a callback already
        // present, so repeated calls with the same one keep a single entry.
        mCloudService.cloudSync(callback);
        if (callback != null) {
            CloudSyncManager.getInstance().addCallback(callback);
        }
    }

    @RepeatClickEvent
    public void deleteSingleNote(Activity context,
                                 NoteItem noteItem, boolean isPermanently, DeleteNoteCallback callback) {
        mCloudService.deleteSingleNote(context, noteItem, isPermanently, callback);
    }

    @RepeatClickEvent
    public void deleteBatchNote(Activity context,
                                List<NoteItem> noteItemList, boolean isPermanently, boolean isAllDelete, DeleteNoteCallback callback) {
        mCloudService.deleteBatchNote(context, noteItemList, isPermanently, isAllDelete, callback);
    }

    /**
     * Convert SyncStatus to a SyncMode.
     *
     * @param syncStatus Synchronization status
     * @return synchronization mode
     */
    public int getSyncType(int syncStatus) {
        // Listed codes pass through unchanged, -3 maps to 2012, and anything else becomes 10025.
        // Example: getSyncType(0) returns 0, while getSyncType(5) returns 10025.
        switch (syncStatus) {
            case -3:
                return 2012;
            case 0:
            case 10:
            case 1001:
            case 2012:
            case 2231:
            case 3001:
            case 10022:
            case 90001:
                return syncStatus;
            // 10026 becomes 3001 only while the job controller's current sync mode is 3001;
            // otherwise it is returned as is.
            case 10026:
                if (CloudSyncJobController.getInstance().getSyncMode() == 3001) {
                    return 3001;
                } else {
                    return 10026;
                }
            default:
                return 10025;
        }
    }

    public void loadCloudService(Activity context) {
        // A null context returns before anything is registered, so neither the network listener
        // nor the service is set up.
        if (context == null) {
            Logger.logError(TAG, "when loadCloudService context is null.");
            return;
        }
        // Order: network listener first, then service init, then preload with the activity.
        getInstance().registerNetworkReceiver();
        mCloudService.init();
        mCloudService.preloadCloud(context);
    }

    /**
     * Paired with unRegisterNetworkReceiver; both pass the same listener field, so removal matches
     * the registered instance.
     */
    public void registerNetworkReceiver() {
        NetworkManager.getInstance().addNetworkStatusListener(mNetworkConnectedReceiver);
    }

    /**
     * Removes the callback; once no callback is left, cancels status tasks and stops listening to the network.
     *
     * @param callback callback
     */
    public void release(CloudSyncCallback callback) {
        if (callback != null) {
            CloudSyncManager.getInstance().removeCallback(callback);
        }
        // Also runs for a null callback, so release(null) tears down whenever no callbacks are
        // registered.
        if (!CloudSyncManager.getInstance().hasCallbacks()) {
            CloudSyncStatusManager.getInstance().cancelTasks();
            unRegisterNetworkReceiver();
        }
    }

    public void unRegisterNetworkReceiver() {
        NetworkManager.getInstance().removeNetworkStatusListener(mNetworkConnectedReceiver);
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so exactly one CloudManager
     * is created, lazily and without explicit locking.
     */
    private static class SingletonHolder {
        private static final CloudManager INSTANCE = new CloudManager();

        private SingletonHolder() {
        }

        private static CloudManager getInstance() {
            return INSTANCE;
        }
    }
}
