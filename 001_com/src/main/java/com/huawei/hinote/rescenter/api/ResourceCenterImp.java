/*
 * Entry point the host note app uses to reach the resource center through ResourceBridge, kept as
 * one lazily built shared instance. init passes the Application and host bridge to RcAppManager,
 * and the other methods then read its base and login bridges and user hash. Opening the center
 * runs a chain of guards before it reports the entrance event and routes by login state: a null
 * activity, a fast click, then no network. Sync and download requests are checked for empty input
 * first, and downloadByContentIds does its work on a pool thread.
 */
package com.huawei.hinote.rescenter.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.api.interfaces.HiNoteBridge;
import com.huawei.hinote.rescenter.api.interfaces.ResourceBridge;
import com.huawei.hinote.rescenter.download.engine.DownloadManager;
import com.huawei.hinote.rescenter.download.engine.SyncDownloadedResource;
import com.huawei.hinote.rescenter.network.NetworkUtil;
import com.huawei.hinote.rescenter.storage.RcDataBase;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.SyncDownloadSimpleEntity;
import com.huawei.hinote.rescenter.ui.privacy.PrivacyManagerImpl;
import com.huawei.hinote.rescenter.utils.FastClick;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.LoginPrivacyChecker;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.bireport.BiEvent;
import com.huawei.hinote.rescenter.utils.bireport.BiReport;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.hinote.rescenter.utils.thread.ThreadPoolUtils;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;

import java.util.List;

/**
 * ResourceCenterImp 资源中心实现
 */
public class ResourceCenterImp implements ResourceBridge {
    /**
     * volatile makes the write in getInstance visible to other threads only after the object is
     * fully built, which the unlocked first check relies on.
     */
    private static volatile ResourceBridge instance;

    private static final Object lock = new Object();

    /**
     * 设置用户是否同意隐私协议入口
     * @param isAgreed 是否同意
     */
    @Override
    public void setPrivacyAgreed(boolean isAgreed) {
        RcAppManager.onLoginStatusChanged(isAgreed);
    }

    /**
     * 单例
     * @return 单例
     */
    public static ResourceBridge getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ResourceCenterImp();
                }
            }
        }
        return instance;
    }

    /**
     * 去资源中心
     * @param context 上下文
     * @param type 入口业务类型
     */
    @Override
    public void jumpResourceCenter(Activity context, int type) {
        if (context == null) {
            Logger.warn(ResourceCenterImp.class.getSimpleName(), "jumpResourceCenter activity is null");
            return;
        }
        // Taps that FastClick treats as too quick return here, before any BI report or navigation.
        if (FastClick.isFastClick()) {
            return;
        }
        if (!checkNetworkAvailable(context)) {
            return;
        }
        // 上报入口信息
        BiReport.getInstance().report(BiEvent.ENTRANCE.getEventId(), BiEvent.ENTRANCE.getEventMessage(), type);
        // Users the base bridge reports as not logged in go straight to the main activity;
        // otherwise LoginPrivacyChecker decides what the button click leads to.
        if (!RcAppManager.getBaseBridge().isUserLoggedIn()) {
            ActivityUtil.startRcMainActivity(context);
        } else {
            LoginPrivacyChecker.getInstance().onResourceButtonClick(context);
        }
    }

    /**
     * When there is no connection, this returns false after passing the disconnect string and
     * Toast.LENGTH_SHORT to RcAppManager.navigate, so callers just stop.
     */
    private boolean checkNetworkAvailable(Context context) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            RcAppManager.navigate(context, context.getString(R.string.hinote_preset_notes_network_disconnect), Toast.LENGTH_SHORT);
            Logger.info(ResourceCenterImp.class.getSimpleName(), "Network Unavailable");
            return false;
        }
        return true;
    }

    /**
     * 初始化
     * @param context application
     * @param hinoteBridge hinote的桥接类
     */
    @Override
    public void init(Application context, HiNoteBridge hinoteBridge) {
        RcAppManager.initialize(context, hinoteBridge);
    }

    /**
     * 同步新版记事本下载信息
     * @param entities 同步下载信息列表
     */
    @Override
    public boolean syncDownloadedResources(List<SyncDownloadSimpleEntity> entities) {
        // All three must hold: a non-empty access token, a local privacy sign and a non-empty
        // list. True only means the sync was started, not that it finished.
        if (!ObjectUtils.isEmpty(RcAppManager.getLoginBridge().getAccessToken())
                && PrivacyManagerImpl.getInstance().hasLocalSign()
                && !ListUtil.isEmpty(entities)) {
            SyncDownloadedResource.getInstance().startSync(entities);
            return true;
        }
        Logger.warn(ResourceCenterImp.class.getSimpleName(), "syncDownloadedResource fail");
        return false;
    }

    /**
     * 通过资源ID下载
     *
     * @param contentIds 资源ID列表
     */
    @Override
    public void downloadByContentIds(List<String> contentIds) {
        // 异常参数校验
        if (ListUtil.isEmpty(contentIds)) {
            Logger.warn(ResourceCenterImp.class.getSimpleName(), "contentIds isEmpty");
            return;
        }
        // The per-id database lookups run on a pool thread, so the caller is not held up by them.
        ThreadPoolUtils.execute(() -> downloadResources(contentIds));
    }

    @Override
    public List<DownloadEntity> getAllDownloadEntity() {
        // Results are filtered by the hash RcAppManager gives for the current user, so a different
        // signed-in user gets a different list.
        String userIdSha256 = RcAppManager.getUserIdSha256();
        return RcDataBase.getInstance().downloadTaskDao().queryDownloadEntities(userIdSha256, 507);
    }

    private static void downloadResources(List<String> contentIds) {
        for (String id : contentIds) {
            DownloadManager.getInstance().deleteDownloadResource(
                    RcDataBase.getInstance().downloadTaskDao()
                            .getSimpleDownload(id, RcAppManager.getUserIdSha256()));
        }
    }
}
