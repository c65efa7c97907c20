/*
 * Static, process-wide state for the resource center: the application context, the three bridges
 * taken from the host, the login flag, a cached hash of the user id, and the API sign and version.
 * initialize must run first; until it does, the context and bridge getters return null.
 * onLoginStatusChanged drives the login state. A login sets loginTime and loggedIn, checks the
 * privacy sign, then refreshes download buttons and loads operation config. A logout clears the
 * flag and the hash, posts false, stops all downloads and clears cached user data. requireLogin
 * and getUserIdSha256 read the login bridge on demand.
 */
package com.huawei.hinote.rescenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.huawei.hinote.rescenter.api.interfaces.HiNoteBaseBridge;
import com.huawei.hinote.rescenter.api.interfaces.HiNoteBridge;
import com.huawei.hinote.rescenter.api.interfaces.HiNoteFeatureBridge;
import com.huawei.hinote.rescenter.api.interfaces.HiNoteLoginBridge;
import com.huawei.hinote.rescenter.config.OperationConfigImp;
import com.huawei.hinote.rescenter.download.engine.ContentStatusCheck;
import com.huawei.hinote.rescenter.download.engine.DownloadManager;
import com.huawei.hinote.rescenter.network.NetworkStatusManager;
import com.huawei.hinote.rescenter.storage.entity.ApiConfigEntity;
import com.huawei.hinote.rescenter.ui.common.SingleLiveData;
import com.huawei.hinote.rescenter.ui.common.dialog.CommonDialogFactory;
import com.huawei.hinote.rescenter.ui.privacy.PrivacyManagerImpl;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.LoginPrivacyChecker;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.secure.android.common.encrypt.hash.SHA;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 资源中心 管理类
 *
 */
public class RcAppManager {

    /**
     * Set by initialize and returned by getContext.
     */
    private static Application appContext;

    private static HiNoteBaseBridge baseBridge;

    private static HiNoteFeatureBridge featureBridge;

    private static HiNoteLoginBridge loginBridge;

    /**
     * Volatile because it is written in onLoginStatusChanged and read by isLoggedIn, which may run
     * on other threads. It decides whether repeated login or logout notices are ignored.
     */
    private static volatile boolean loggedIn;

    /**
     * Cache filled lazily by getUserIdSha256 and reset to null on logout, so the next user's id is
     * hashed afresh.
     */
    private static volatile String userIdSha256;

    public static final ConcurrentHashMap<String, ApiConfigEntity> apiConfigs = new ConcurrentHashMap<>();

    /**
     * Receives false on each logout that changes the state. No true value is posted here.
     */
    public static final SingleLiveData<Boolean> loginStatusLiveData = new SingleLiveData<>();

    /**
     * Stays 0 until the first login notice, then holds the time in epoch milliseconds of the
     * latest one.
     */
    public static final AtomicLong loginTime = new AtomicLong(0L);

    /**
     * The three bridges are read once from hiNoteBridge and cached, so changes made to
     * hiNoteBridge later are not seen here.
     */
    public static void initialize(Application context, HiNoteBridge hiNoteBridge) {
        appContext = context;
        baseBridge = hiNoteBridge.getBaseBridge();
        featureBridge = hiNoteBridge.getFeatureBridge();
        loginBridge = hiNoteBridge.getLoginBridge();

        // 初始化 网络状态监听
        NetworkStatusManager.getInstance().initialize(context);
    }

    /**
     * 用户是否登录
     */
    public static boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * 必须在登录状态才能操作
     *
     * @param hintStrId 要显示的弱提示文案
     * @return 是否已登录
     */
    public static boolean requireLogin(Activity activity, int hintStrId) {
        // Both checks must pass: an empty access token or a not-signed-in state shows the dialog.
        // The method returns false at once and does not wait for the user's choice.
        if (ObjectUtils.isEmpty(getLoginBridge().getAccessToken()) || !getLoginBridge().isSignedIn(activity)) {
            // The dialog callback runs later and passes the user's choice to handleLoginChoice.
            CommonDialogFactory.showLoginHintDialog(activity, hintStrId, result -> handleLoginChoice(activity, result));
            Logger.info("ResourceCenterApp", "user not login");
            return false;
        }

        return true;
    }

    /**
     * 登录提示框按钮点击事件处理
     *
     * @param result 用户是否选择去登录
     */
    private static void handleLoginChoice(Activity activity, Boolean result) {
        // A false result only logs the cancel; login starts only when the user chose to log in.
        if (!result) {
            Logger.warn("ResourceCenterApp", "user cancel login");
            return;
        }

        Logger.info("ResourceCenterApp", "user to login");
        getLoginBridge().startLogin(activity);
    }

    /**
     * 登录状态变化
     *
     */
    public static void onLoginStatusChanged(boolean isLogin) {
        Logger.info("ResourceCenterApp", "loginStatusChange: {0}", isLogin);
        if (isLogin) {
            // The timestamp is updated on every login notice, even when the user is already marked
            // as logged in.
            loginTime.set(System.currentTimeMillis());
            // A repeated login notice stops here, so the privacy check, the download refresh and
            // the config load run once per change from logged out to logged in.
            if(loggedIn) {
                return;
            }
            loggedIn = true;
            // 检查 资源中心隐私协议
            if (baseBridge.isUserLoggedIn()) {
                PrivacyManagerImpl.getInstance().resetSignStatus();
                if (!PrivacyManagerImpl.getInstance().hasLocalSign()) {
                    Logger.info("ResourceCenterApp", "not agree resource center privacy");
                    return;
                }
            }

            // 刷新下载状态
            ContentStatusCheck.getInstance().refreshDownloadButtons();

            // 加载 运营配置
            OperationConfigImp.getInstance().load();
        } else {
            // 当前为登录状态才处理
            if(loggedIn) {
                // The logout steps run only when the state really changes; a repeated false notice
                // does nothing.
                loggedIn = false;
                userIdSha256 = null;
                loginStatusLiveData.postValue(false);

                // 退出登录 停止 所有下载任务
                DownloadManager.getInstance().stopAll();

                // 清除 缓存的 用户数据
                LoginPrivacyChecker.getInstance().clearMemoryData();
            }
        }
    }

    /**
     * Passes context, pageFlag and position unchanged to baseBridge.showToast.
     */
    public static void navigate(Context context, String pageFlag, int position) {
        baseBridge.showToast(context, pageFlag, position);
    }

    public static String getApiSign() {
        return apiSign;
    }

    public static String getApiVersion() {
        return apiVersion;
    }

    public static HiNoteBaseBridge getBaseBridge() {
        return baseBridge;
    }

    public static Application getContext() {
        return appContext;
    }

    public static HiNoteFeatureBridge getFeatureBridge() {
        return featureBridge;
    }

    public static HiNoteLoginBridge getLoginBridge() {
        return loginBridge;
    }

    /**
     * 获取 用户id 的sha256值
     * @return id 的sha256值
     */
    public static String getUserIdSha256() {
        // Hashes only when the cache is empty, which is after a logout or on first use. After that
        // the cached value is returned without calling loginBridge again.
        if(ObjectUtils.isEmpty(userIdSha256)) {
            userIdSha256 = SHA.sha256Encrypt(loginBridge.getUserId());
        }

        return userIdSha256;
    }

    // 签名
    private static String apiSign;

    // 版本号
    private static String apiVersion;

    /**
     * The stored value is returned by getApiSign; nothing in this class sets it except this
     * method.
     */
    public static void setApiSign(String apiSign) {
        RcAppManager.apiSign = apiSign;
    }

    /**
     * The stored value is returned by getApiVersion; it stays null until this method is called.
     */
    public static void setApiVersion(String apiVersion) {
        RcAppManager.apiVersion = apiVersion;
    }
}
