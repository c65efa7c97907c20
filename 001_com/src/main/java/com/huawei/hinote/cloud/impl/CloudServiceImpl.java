/*
 * Entry point for the note app's cloud operations: sync, note deletion dialogs, preload and init.
 * cloudSync runs a fixed chain of precondition checks that report one error code to the callback
 * before any sync starts. The delete methods derive a delete mode from the cloud switch and login
 * status and hand it to DeleteNoteHelper's dialogs, and preloadCloud delegates to
 * CloudPreloadImpl. Each path that gets past its checks ends by calling
 * FaSynUtils.notifyFaChanged. The only state is the initialized flag used by init.
 */
package com.huawei.hinote.cloud.impl;

import android.app.Activity;
import android.content.Context;

import com.huawei.android.hicloud.sync.logic.SyncBase;
import com.huawei.hinote.cloud.CloudSyncJobController;
import com.huawei.hinote.cloud.helper.DeleteNoteHelper;
import com.huawei.hinote.cloud.intface.CloudPreloadInterface;
import com.huawei.hinote.cloud.intface.CloudService;
import com.huawei.hinote.cloud.intface.CloudSyncCallback;
import com.huawei.hinote.cloud.intface.CommonDialogCallback;
import com.huawei.hinote.cloud.intface.DeleteNoteCallback;
import com.huawei.hinote.cloud.manager.CloudManager;
import com.huawei.hinote.cloud.manager.CloudSyncStatusManager;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.cloud.utils.PowerUtil;
import com.huawei.hinote.cloud.view.CloudLowVersionDialog;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.utils.FaSynUtils;

import java.util.List;

/**
 * 华为云空间服务实现类，调用方可以使用该类的实例直接调用云空间接口
 *
 */
public class CloudServiceImpl implements CloudService {
    /**
     * Set by the first init call and never cleared, so later calls return early.
     */
    private boolean initialized;

    /**
     * Returns true when sync must not run, and in that case it has already called callback.onError
     * once. The first failing check wins, in this order: version (-1), network (10), cloud switch
     * (2012), battery (10022), login (2231), then sync mode (3001). For example, with no network
     * and a low battery the callback gets only 10.
     */
    private boolean checkCloudSyncPreconditions(CloudSyncCallback callback, Context context) {
        // 判断云空间版本是否支持
        if (!CloudPreloadImpl.isCloudSpaceVersionSupported(context)) {
            Logger.logError("CloudServiceImpl-", "cloud space version not support when cloudSync.");
            // The dialog appears only when CloudLowVersionDialog.shouldShowPrompt allows it, but
            // the error is reported either way.
            if (CloudLowVersionDialog.shouldShowPrompt(context)) {
                showUpdateCloudDialog(context);
            }
            callback.onError(-1);
            return true;
        }

        // 判断网络状态是否可用
        if (!CloudSyncJobController.getInstance().isNetworkConnected()) {
            callback.onError(10);
            return true;
        }

        // 云空间对应应用开关处未打开则不执行
        if (!CloudSyncUtils.isCloudSwitchOn()) {
            callback.onError(2012);
            return true;
        }

        // 电量检查： 非充电且电量低于10%不给执行
        if (isBatteryLow()) {
            callback.onError(10022);
            return true;
        }

        // 帐号未登录
        if (SyncBase.getHiCloudLoginStatus(AppGlobalContext.getApplication(), "hinote") == 0) {
            callback.onError(2231);
            return true;
        }

        // 存储空间不足
        if (CloudSyncJobController.getInstance().getSyncMode() == 3001) {
            callback.onError(3001);
            return true;
        }
        return false;
    }

    /**
     * 计算删除模式
     *
     * @param isMultiSelect 是否多选删除
     * @param isPermanent 是否永久删除
     * @return 删除模式
     */
    private int computeDeleteMode(boolean isMultiSelect, boolean isPermanent) {
        // Cloud sync counts as really on only when the switch is on and the login status is
        // exactly 1. Each case below then picks one of its two codes from that.
        boolean isOpenCloudSync = CloudSyncUtils.isCloudSwitchOn();
        boolean isLogin = SyncBase.getHiCloudLoginStatus(AppGlobalContext.getApplication(), "hinote") == 1 ? true : false;
        boolean isActualityOpenCloudSync = isOpenCloudSync && isLogin;
        Logger.logDebugFormatted("CloudServiceImpl-", "isOpenCloudSync {0}, isLogin {1}, isActualityOpenCloudSync {2}", isOpenCloudSync,
            isLogin, isActualityOpenCloudSync);

        // Mapping of (multi-select, permanent) to modes with sync on/off: (false,false) gives 2/7,
        // (true,true) gives 6/5, (false,true) gives 8/9, and (true,false) gives 4/3. For example,
        // a single permanent delete while logged out returns 9.
        if (!isMultiSelect && !isPermanent) {
            return isActualityOpenCloudSync ? 2 : 7;
        } else if (isMultiSelect && isPermanent) {
            return isActualityOpenCloudSync ? 6 : 5;
        } else if (!isMultiSelect) {
            return isActualityOpenCloudSync ? 8 : 9;
        } else {
            return isActualityOpenCloudSync ? 4 : 3;
        }
    }

    /**
     * 是否为低电量
     *
     * @return true：是 false：否
     */
    private boolean isBatteryLow() {
        // Charging always counts as not low. Otherwise the threshold is strict, so 9 percent is
        // low and 10 percent is not.
        if (PowerUtil.isCharging(AppGlobalContext.getApplication())) {
            return false;
        }

        return PowerUtil.getBatteryPercent(AppGlobalContext.getApplication()) < 10;
    }

    private static void showLowVersionDialog(Activity activity) {
        // Confirm sends the user to the app market through CloudManager, and cancel does nothing.
        CloudLowVersionDialog cloudDialog = new CloudLowVersionDialog(activity, new CommonDialogCallback() {
            @Override
            public void onConfirm() {
                CloudManager.jumpToHwAppMarket(activity);
            }

            @Override
            public void onCancel() {
            }
        });
        cloudDialog.show();
    }

    private static void showUpdateCloudDialog(Context context) {
        // If no Activity can be found from the context, no dialog is shown.
        ActivityUtils.findActivity(context).ifPresent(activity -> showLowVersionDialog(activity));
    }

    @Override
    public void cloudSync(CloudSyncCallback callback) {
        Logger.logDebugFormatted("CloudServiceImpl-", "performing cloudSync operation.");
        if (callback == null) {
            Logger.logWarnWithTag("CloudServiceImpl-", "callback is null when GenCloudSync.");
            return;
        }

        // On a failed precondition, all statuses are refreshed and the method returns before
        // starting sync or notifying FA.
        if (checkCloudSyncPreconditions(callback, AppGlobalContext.getApplication())) {
            CloudSyncStatusManager.getInstance().refreshAllStatus();
            return;
        }
        CloudSyncUtils.startSync();

        // 通知FA数据变化
        FaSynUtils.notifyFaChanged(AppGlobalContext.getApplication());
    }

    @Override
    public void deleteBatchNote(Activity activity, List<NoteItem> list, boolean isMultiSelect, boolean isPermanent, DeleteNoteCallback callback) {
        Logger.logDebugFormatted("CloudServiceImpl-", "performing delete batch note operation.");
        if (activity == null) {
            Logger.logError("CloudServiceImpl-", "context is null when deleteBatchNote.");
            return;
        }

        // Each guard returns after logging, so the callback is never invoked for a missing
        // activity, an empty list or a null callback.
        if (CollectionUtils.isEmpty(list)) {
            Logger.logError("CloudServiceImpl-", "noteItemList is empty when deleteBatchNote.");
            return;
        }

        if (callback == null) {
            Logger.logError("CloudServiceImpl-", "callback is null when deleteBatchNote.");
            return;
        }

        int deleteMode = computeDeleteMode(isMultiSelect, isPermanent);
        DeleteNoteHelper.getInstance().showDeleteDialog(activity, deleteMode, list, callback);
        // 通知FA数据变化
        FaSynUtils.notifyFaChanged(activity);
    }

    @Override
    public void preloadCloud(Activity activity) {
        Logger.logDebugFormatted("CloudServiceImpl-", "preload cloud sync.");
        if (activity == null) {
            Logger.logError("CloudServiceImpl-", "preloadCloud context is null.");
            return;
        }
        // A fresh CloudPreloadImpl runs the version check first, then the storage check with the
        // guide enabled. The storage result is ignored here.
        CloudPreloadInterface cpi = new CloudPreloadImpl();
        cpi.checkCloudSpaceVersion(activity);
        cpi.checkCloudSpaceStorage(activity, true);

        // 通知FA数据变化
        FaSynUtils.notifyFaChanged(activity);
    }

    @Override
    public void deleteSingleNote(Activity activity, NoteItem item, boolean isPermanent, DeleteNoteCallback callback) {
        Logger.logDebugFormatted("CloudServiceImpl-", "performing delete single note operation.");
        if (activity == null) {
            Logger.logError("CloudServiceImpl-", "context is null when deleteSingleNote.");
            return;
        }

        if (item == null) {
            Logger.logError("CloudServiceImpl-", "noteItem is null when deleteSingleNote.");
            return;
        }

        if (callback == null) {
            Logger.logError("CloudServiceImpl-", "callback is null when deleteSingleNote.");
            return;
        }
        int deleteMode = computeDeleteMode(isPermanent, false);
        DeleteNoteHelper.getInstance().showDeleteNoteDialog(activity, deleteMode, item, callback);
        // 通知FA数据变化
        FaSynUtils.notifyFaChanged(activity);
    }

    @Override
    public boolean init() {
        // Repeat calls return true at once, and the first call also returns true.
        if (initialized) {
            return true;
        }
        Logger.logDebugFormatted("CloudServiceImpl-", "init cloud sync SDK.");
        initialized = true;
        return true;
    }
}
