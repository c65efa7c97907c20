/*
 * Runs app update checks through the Huawei update SDK, either automatically at most once every 24
 * hours or when the user asks, and sends every result to one shared static callback. The SDK
 * reports back through CheckUpdateCallBackImp.onUpdateInfo, which reads a status code and a
 * serialized ApkUpgradeInfo from the Intent and compares that version code with the installed one.
 * If the offered version is newer, the SDK update dialog is shown, the found version code is
 * cached for hasNewVersion, and the listener is told. The listener is static state:
 * clickCheckUpdate sets it and releaseCallback clears it.
 */
package com.huawei.hinote.common.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BadParcelableException;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.utils.AppUtils;
import com.huawei.hinote.asr.utils.NetworkUtil;
import com.huawei.hinote.common.listener.UpdateOperateListener;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

public class AppUpgradeChecker {
    private static final String TAG = "AppUpgradeChecker";

    /**
     * Key in the common shared preferences that holds the wall-clock millis of the last automatic
     * check; written by autoCheckUpdate and read by isCheckIntervalPassed.
     */
    private static final String CHECK_UPGRADE_TIME = "CHECK_UPGRADE_TIME";

    /**
     * Key in HomePageStateSp that holds the version code of the newest version found;
     * showNewVersion writes it and hasNewVersion reads it.
     */
    private static final String CHANGED_FLAG = "NEW_FIND_VERSION";

    /**
     * One callback instance serves both check paths, so results from automatic and manual checks
     * are handled the same way.
     */
    private static final CheckUpdateCallBack updateCallBack = new CheckUpdateCallBackImp();

    /**
     * Only clickCheckUpdate sets this. An automatic check reaches whatever listener was last set
     * and not released, or none.
     */
    private static UpdateOperateListener updateListener = null;

    static UpdateOperateListener getUpdateListener() {
        return updateListener;
    }

    // 自动检查升级
    public static boolean autoCheckUpdate(Context context) {
        // Returns true only when a request was really sent: the context is non-null, 24 hours have
        // passed and the network is up. The context is only null-checked; the SDK gets a themed
        // context from ToastUtils instead.
        Logger.logInfoFormatted(TAG, "CHECK_UPDATE::enter autoCheckUpdateVersion.");
        if (context == null) {
            Logger.logInfoFormatted(TAG, "CHECK_UPDATE::illegal parameter.");
            return false;
        }
        if (!isCheckIntervalPassed()) {
            Logger.logInfoFormatted(TAG, "CHECK_UPDATE::not over 24 hour,will not check upgrade.");
            return false;
        }
        if (NetworkUtil.isNetworkConnected()) {
            SharedPreferences sharedPreferences = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
            // The time is stored before the request, so any call within the next 24 hours returns
            // false, whatever this check's outcome.
            sharedPreferences.edit().putLong(CHECK_UPGRADE_TIME, System.currentTimeMillis()).apply();
            HiNoteReportManager.getInstance().reportEvent(239);
            UpdateSdkAPI.checkClientOTAUpdate(ToastUtils.createThemedContext(), updateCallBack, false, 0, false);
            return true;
        }
        return false;
    }

    /**
     * 点击检查版本
     *
     * @param context        上下文对象，应用可传activity对象或者Application对象
     * @param operateListener 版本检测回调监听
     */
    public static void clickCheckUpdate(Context context, UpdateOperateListener operateListener) {
        // A null listener is rejected. The listener is stored before the network test, so it stays
        // registered even when offline.
        Logger.logInfoFormatted(TAG, "CHECK_UPDATE::enter clickCheckUpdateVersion.");
        if (context == null || operateListener == null) {
            Logger.logInfoFormatted(TAG, "CHECK_UPDATE::illegal parameter.");
            return;
        }
        updateListener = operateListener;
        if (!NetworkUtil.isNetworkConnected()) {
            // Offline, the user only sees a toast, no request goes out, and the listener gets no
            // callback.
            ToastUtils.showShortToastRes(context, R.string.map_neterror_text);
        } else {
            // Online, onUpdateIgnored fires at once, before the request. onUpdateInfo then fires
            // onUpdateCancelled for the result, and showNewVersion fires onUpdateAccepted when a
            // newer version comes back.
            updateListener.onUpdateIgnored();
            // 调用更新接口
            UpdateSdkAPI.checkAppUpdate(ToastUtils.createThemedContext(), updateCallBack, false, false);
        }
    }

    static void onNewVersionFound(final ApkUpgradeInfo updateInfo) {
        showNewVersion(updateInfo);
    }

    static void onNoNewVersion() {
        logNoNewVersion();
    }

    // 是否有新版本，由应用自定义，以作判断是否显示升级提示
    public static boolean hasNewVersion() {
        // A missing cache entry yields -99, and an installed code of 0 forces false. Example:
        // installed 120 and cached 125 gives true; after upgrading to 125 it gives false.
        int curVersion = AppUtils.getVersionCode(AppGlobalContext.getApplication());
        int findVersion = HomePageStateSp.getCachedQuery().getIntOrDefault(CHANGED_FLAG, -99);
        Logger.logInfoFormatted(TAG, "CHECK_UPDATE::find version:{0},current version:{1}", findVersion, curVersion);
        return curVersion != 0 && findVersion > curVersion;
    }

    private static boolean isCheckIntervalPassed() {
        SharedPreferences sharedPreferences = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
        // -1 means no automatic check has been recorded, so a check is allowed at once.
        long oldTime = sharedPreferences.getLong(CHECK_UPGRADE_TIME, -1);
        if (oldTime == -1) {
            return true;
        }
        // The absolute difference means a clock set backwards also allows a check once the gap
        // reaches 86,400,000 ms (24 h). Example: stored 1,000,000 and now 87,400,000 gives a
        // difference of exactly 86,400,000, so it returns true.
        long checkTime = Math.abs(oldTime - System.currentTimeMillis());
        return checkTime >= 86400000L;
    }


    private static void showNewVersion(ApkUpgradeInfo update) {
        Logger.logInfoFormatted(TAG, "CHECK_UPDATE::have New Version:{0}", update);
        // 显示更新弹窗
        UpdateSdkAPI.showUpdateDialog(AppGlobalContext.getApplication(), update, false);
        // The cached code is what hasNewVersion compares against, so the red-dot state follows the
        // last version offered by the SDK.
        HomePageStateSp.getCachedEditor().putInt(CHANGED_FLAG, update.getVersionCode_());
        if (updateListener != null) {
            updateListener.onUpdateAccepted();
        }
    }

    private static void logNoNewVersion() {
        Logger.logDebugFormatted(TAG, "have no New Version");
    }

    /**
     * CheckUpdateCallBackImp CheckUpdateCallBack的实现类
     *
     */
    private static class CheckUpdateCallBackImp implements CheckUpdateCallBack {
        /**
         * Uses strictly greater than, so an offer with the installed version code takes the
         * no-new-version path. This is reached only when the extra decoded as an ApkUpgradeInfo.
         */
        private void handleUpdateInfo(ApkUpgradeInfo updateInfo) {
            Logger.logInfoFormatted(TAG, "CHECK_UPDATE::checkUpdateInfo,updateInfo: {0}", updateInfo.toString());
            if (updateInfo.getVersionCode_() > AppUtils.getVersionCode(AppGlobalContext.getApplication())) {
                onNewVersionFound(updateInfo);
            } else {
                onNoNewVersion();
            }
        }

        /**
         * Turns the SDK status into log text for onUpdateInfo. Status 3 also calls onNoNewVersion,
         * so a "no upgrade information" result is logged even if the info extra is missing.
         */
        private String getStatusMessage(int status) {
            String result;
            switch(status) {
                case 1:
                    result = "update param error";
                    break;
                case 2:
                    result = "network connection error";
                    break;
                case 3:
                    result = "no upgrade information";
                    onNoNewVersion();
                    break;
                case 4:
                    result = "cancel update";
                    break;
                case 5:
                    result = "install failed";
                    break;
                case 6:
                    result = "check upgrade failed";
                    break;
                case 7:
                    result = "has upgrade information";
                    break;
                case 8:
                    result = "app market forbid";
                    break;
                case 9:
                    result = "updating in app market";
                    break;
                default:
                    result = "unknown update status";
                    break;
            }
            return result;
        }

        private void processUpdateInfo(Serializable updateInfo, Intent intent) {
            // failcause and failreason are read only for this log line; a missing code shows as
            // -99.
            int rtnCode = IntentUtils.safeGetIntExtra(intent, "failcause", -99);
            String rtnMessage = IntentUtils.safeGetStringExtra(intent, "failreason");
            Logger.logErrorFormatted(TAG, "onUpdateInfo code:{0} ,reason: {1}", rtnCode, rtnMessage);
            // A null or non-ApkUpgradeInfo payload, including one lost to a parcel error, is only
            // logged and reaches no listener.
            if (updateInfo instanceof ApkUpgradeInfo) {
                handleUpdateInfo((ApkUpgradeInfo) updateInfo);
            } else {
                Logger.logError(TAG, "processUpdateInfo fail.");
            }
        }

        /**
         * Market install and store-error callbacks are empty, so those SDK events are ignored.
         */
        @Override
        public void onMarketInstallInfo(Intent intent) {
        }

        /**
         * 应用市场存储错误回调
         *
         * @param i 错误代码
         */
        @Override
        public void onMarketStoreError(int i) {
        }

        /**
         * 检测版本升级返回信息回调
         *
         * @param intent 携带版本信息
         */
        @Override
        public void onUpdateInfo(Intent intent) {
            // onUpdateCancelled fires for every result before any parsing, even when the intent is
            // null.
            Logger.logInfoFormatted(TAG, "CHECK_UPDATE::enter onUpdateInfo.");
            if (getUpdateListener() != null) {
                getUpdateListener().onUpdateCancelled();
            }
            if (intent != null) {
                int rtnCode = IntentUtils.safeGetIntExtra(intent, "status", -99);
                Serializable updateInfo = null;
                try {
                    // Unpacking a serializable extra can throw BadParcelableException; catching it
                    // leaves updateInfo null, so processUpdateInfo takes its failure branch.
                    updateInfo = intent.getSerializableExtra("updatesdk_update_info");
                } catch (BadParcelableException e) {
                    Logger.logError(TAG, "get Serializable Extra error.");
                }
                Logger.logDebugFormatted(TAG, "check Update info: {0}", getStatusMessage(rtnCode));
                processUpdateInfo(updateInfo, intent);
            }

        }

        /**
         * 升级SDK存储错误回调
         *
         * @param i 错误代码
         */
        @Override
        public void onUpdateStoreError(int i) {

        }
    }

    public static void releaseCallback() {
        Logger.logInfoFormatted(TAG, "release callback");
        // After this, later SDK results still run but notify no listener.
        updateListener = null;
    }
}
