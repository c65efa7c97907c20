/*
 * Thin singleton wrapper around HwFeedbackApi for the note app's feedback screen. openFeedback
 * only initialises the API with the package name, version name and "log", and closeFeedback
 * releases it. sendLogFeedback first writes an environment summary to the operation log, then
 * opens the feedback UI with the same parameters and reports an event. Instances come from
 * double-checked locking in getInstance.
 */
package com.huawei.hinote.noteshelf.manager;

import android.app.Activity;

import com.huawei.android.hicloud.sync.logic.GenCloudSync;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.common.operationlog.enums.OtherType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.VersionCompatUtil;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.feedback.HwFeedbackApi;

/**
 * 类 功能： 反馈管理
 *
 */
public class FeedbackManager {
    private static volatile FeedbackManager instance;

    private static final Object lock = new Object();

    private FeedbackManager() {
    }

    /**
     * 获取单例
     *
     * @return FeedbackManager实体
     */
    public static FeedbackManager getInstance() {
        // Double-checked locking; the volatile field makes the built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FeedbackManager();
                }
            }
        }
        return instance;
    }

    public void openFeedback(Activity activity) {
        // Carries the package name, the current version name and the string "log".
        HwFeedbackApi.HwFeedbackParameters hwFeedbackParameters = new HwFeedbackApi.HwFeedbackParameters(
                "com.huawei.hinote", AppGlobalContext.getVersionName(), "log");
        // Only initialises the API; the feedback UI is opened by sendLogFeedback.
        HwFeedbackApi.getInstance().init(activity, hwFeedbackParameters);
    }

    public void closeFeedback() {
        HwFeedbackApi.getInstance().release();
    }

    public void sendLogFeedback(Activity activity) {
        // Logs whether the cloud switch for "hinote" equals 1, plus the app version, OS version
        // and locale language property (empty when unset), before the feedback UI opens.
        LogCollectHelper.getInstance().logOther(OtherType.LOG_END, OperaLogUtil.getLogMsg(
                "isSyncO:%s appV:%s rom:%s country:%s", GenCloudSync.getSwitchState(
                        AppGlobalContext.getApplication(), "hinote") == 1,
                AppGlobalContext.getVersionName(), VersionCompatUtil.getOsVersion(),
                SystemPropertiesEx.get("ro.product.locale.language", StringUtils.emptyString())));
        HwFeedbackApi.HwFeedbackParameters hwFeedbackParameters = new HwFeedbackApi.HwFeedbackParameters(
                "com.huawei.hinote", AppGlobalContext.getVersionName(), "log");
        HwFeedbackApi.getInstance().openFeedback(activity, hwFeedbackParameters);
        // Reported after openFeedback returns.
        HiNoteReportManager.getInstance().reportEvent(291);
    }
}
