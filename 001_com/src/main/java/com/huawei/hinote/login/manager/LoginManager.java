/*
 * Process-wide singleton that holds the current access token and service region and refreshes them
 * through silent logins. init registers an account-change receiver and a network listener, and
 * both trigger silentLogin. Its callbacks store the token, bind device security data and, when
 * allowed, apply the region on a worker thread. applyRegion refreshes domain and resource
 * configuration whenever the region changes or is cleared, and release undoes the registrations.
 */
package com.huawei.hinote.login.manager;

import android.app.Application;
import android.content.Context;

import com.huawei.hinote.account.manager.HwAccountChangeObserver;
import com.huawei.hinote.account.manager.HwLoginHelper;
import com.huawei.hinote.common.auth.DeviceSecureManager;
import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.auth.utils.HwAccountStringUtil;
import com.huawei.hinote.common.network.NetworkManager;
import com.huawei.hinote.common.network.NetworkStatusListener;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.Sha256Utils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.auth.MemoHwAccountSp;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.edit.content.utils.GrsContentUtils;
import com.huawei.hinote.login.RegionManager;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.api.ResourceCenterImp;
import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;

public class LoginManager {
    private static volatile LoginManager instance;

    /**
     * Shared by getInstance and applyRegion, so region updates also serialize with the first
     * creation of the singleton.
     */
    private static final Object lock = new Object();

    private HwAccountChangeObserver accountChangeObserver;

    private Context observedContext;

    /**
     * Set from the access token that the login callbacks deliver; it stays null until the first
     * token arrives.
     */
    private String loginAccount;

    /**
     * volatile because setServiceCountry writes it without the lock while getRegion may read it
     * from any thread; applyRegion compares against it to skip repeated values.
     */
    private volatile String region;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private final NetworkStatusListener networkStatusListener = this::onNetworkStatusChanged;

    private final HwAccountChangeObserver.IAccountChangeCallback accountChangeCallback = new
            HwAccountChangeObserver.IAccountChangeCallback() {

                @Override
                public void onLoginSuccess() {
                    Logger.logDebugFormatted("LoginManager", "LoginManager:: onLoginSuccess");
                    silentLogin();
                }

                @Override
                public void onAccountRemoved() {
                    MemoHwAccountSp.getLockedEditor()
                            .putString("LOCK_PREFERENCE_HUAWEIACCOUNT", StringUtils.emptyString());
                    MemoHwAccountSp.getLockedEditor()
                            .putString("LOCK_PREFERENCE_HUAWEI_ID", StringUtils.emptyString());
                    PasswordAuthManager.getInstance().saveSpState(false);
                    if (!ScreenUtils.isEInkMode()) {
                        // The region is cleared right away and, when isZhCnLocale is false, once
                        // more on a worker thread; each call takes the null branch of applyRegion,
                        // which refreshes domains and clears cached API configs.
                        applyRegion(null);
                        if (!AppCommonUtils.isZhCnLocale()) {
                            ThreadUtils.execute(this::applyNullRegion);
                        }
                        // Privacy agreement is revoked here and set again by setLoginAccount after
                        // the next token arrives.
                        ResourceCenterImp.getInstance().setPrivacyAgreed(false);
                    }
                }

                private void applyNullRegion() {
                    applyRegion(null);
                }
            };

    private LoginManager() {
    }

    private void initHwAccountChangeObserver(Context context) {
        // Registers the observer once for the running application; release sets the field to null
        // so init can register it again.
        if (accountChangeObserver == null || observedContext != context) {
            accountChangeObserver = new HwAccountChangeObserver(accountChangeCallback);
            accountChangeObserver.registerAccountChangeReceiver(context);
            observedContext = context;
        }
    }

    private void registerNetworkListener() {
        NetworkManager.getInstance().register();
        NetworkManager.getInstance().addNetworkStatusListener(networkStatusListener);
    }

    private void onNetworkStatusChanged(boolean isConnected) {
        Logger.logDebugFormatted("LoginManager", "LoginManager:: Network Connect status change");
        // isConnected is ignored, so connecting and disconnecting both start a silent login.
        silentLogin();
    }

    private void applyRegionOnWorker(String region) {
        applyRegion(region);
    }

    private static void onRegionLoginResult() {
        // Refreshes domains and region state without touching the stored region or the cached API
        // configs.
        GrsContentUtils.refreshGrsDomains();
        RegionManager.getInstance().handleLoginResult(AppGlobalContext.getApplication());
    }

    private void postRegionUpdate(String region) {
        // When isEInkMode is true or isZhCnLocale is true, a reported country code is dropped here
        // and the region is left unchanged.
        if (!ScreenUtils.isEInkMode() && !AppCommonUtils.isZhCnLocale()) {
            ThreadUtils.execute(() -> applyRegionOnWorker(region));
        }
    }

    private void scheduleLoginResultHandling() {
        if (!AppCommonUtils.isZhCnLocale() && !ScreenUtils.isEInkMode()) {
            ThreadUtils.execute(LoginManager::onRegionLoginResult);
        }
    }

    private void applyRegion(String region) {
        synchronized (lock) {
            // A null region always clears the field and refreshes, even if the field was already
            // null.
            if (region == null) {
                Logger.logWarnWithTag("LoginManager", "region is null");
                this.region = null;
                GrsContentUtils.refreshGrsDomains();
                RcAppManager.apiConfigs.clear();
                RegionManager.getInstance().handleLoginResult(AppGlobalContext.getApplication());
                return;
            }
            // Example: with the field at "DE", applying "DE" again returns here with no refresh,
            // while applying "FR" continues.
            if (region.equals(this.region)) {
                Logger.logWarnWithTag("LoginManager", "region not changed");
                return;
            }
            // The stored sign region decides only whether a logged-out state is posted. A new
            // region that matches it is applied without posting; any other region posts false to
            // loginStatusLiveData when isZhCnLocale is false. Both paths then store the region and
            // refresh.
            if (region.equals(LoginInfoSp.getInstance().getSignRegion())) {
                Logger.logWarnWithTag("LoginManager", "region not changed sign");
            } else {
                Logger.logInfoFormatted("LoginManager", "region changed");
                if (!AppCommonUtils.isZhCnLocale()) {
                    RcAppManager.loginStatusLiveData.postValue(false);
                }
            }
            this.region = region;
            GrsContentUtils.refreshGrsDomains();
            RcAppManager.apiConfigs.clear();
            RegionManager.getInstance().handleLoginResult(AppGlobalContext.getApplication());
        }
    }

    /**
     * 获取登录帐号
     *
     * @return loginAccount
     */
    public String getLoginAccount() {
        return loginAccount;
    }

    public String getRegion() {
        return region;
    }

    public void init() {
        Application context = AppGlobalContext.getApplication();
        if (context == null) {
            Logger.logWarnWithTag("LoginManager", "context is null");
            return;
        }

        // Running init again with the same application skips the observer but still calls
        // registerNetworkListener.
        initHwAccountChangeObserver(context);
        registerNetworkListener();
    }

    /**
     * 设置登录帐号 登录成功后
     *
     * @param loginAccount 登录帐号
     */
    public void setLoginAccount(String loginAccount) {
        // The token is stored before the e-ink check, so it is kept in every mode; only the
        // privacy flag is skipped.
        this.loginAccount = loginAccount;
        if (ScreenUtils.isEInkMode()) {
            return;
        }
        ResourceCenterImp.getInstance().setPrivacyAgreed(true);
    }

    public void setServiceCountry(String region) {
        Logger.logInfoFormatted("LoginManager", "onGetServiceCountry: ${0}", region);
        // Unlike applyRegion, this sets the field directly, with no lock, no equality check and no
        // refresh.
        this.region = region;
    }

    public void silentLoginHwAccount(ICallback<Boolean> callback) {
        // The callback is told true when an access token arrives and false through the failure
        // handler; a null callback, as passed by silentLogin, is allowed.
        HwLoginHelper.getInstance().silentLogin(AppGlobalContext.getApplication(), new HwLoginHelper.ILoginSuccessCallback() {
            @Override
            public void onGetUid(String uid) {
                Logger.logInfoFormatted("LoginManager", "onGetUid");
                // Unlike LoginSuccessCallback, this path also stores the raw uid as the union id
                // before passing only its hash to DeviceSecureManager.
                MemoHwAccountSp.setUnionId(uid);
                DeviceSecureManager.unbindUserAccount(Sha256Utils.hashString(uid));
            }

            @Override
            public void onGetAccountName(String account) {
                Logger.logInfoFormatted("LoginManager", "onGetAccount");
                String maskedInfo = HwAccountStringUtil.maskAccount(account);
                DeviceSecureManager.bindUserAccount(maskedInfo);
            }

            @Override
            public void onGetAccessToken(String accessToken) {
                LoginManager.this.setLoginAccount(accessToken);
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onGetAgeRange(String ageRange) {
                Logger.logInfoFormatted("LoginManager", "onGetAgeRange");
                MemoHwAccountSp.setAccountAgeRange(ageRange);
            }

            @Override
            public void onGetServiceCountryCode(String region) {
                // Unlike LoginSuccessCallback, which calls setServiceCountry, this path does not
                // store the region directly; it goes through applyRegion on a worker thread when
                // allowed.
                LoginManager.this.postRegionUpdate(region);
            }
        }, () -> {
            if (callback != null) {
                callback.onResult(false);
            }
            scheduleLoginResultHandling();
        });
    }

    public void silentLogin() {
        silentLoginHwAccount(null);
    }

    public void release() {
        Application context = AppGlobalContext.getApplication();
        if (context == null) {
            Logger.logWarnWithTag("LoginManager", "context is null");
            return;
        }

        // The observer field is nulled so that a later init registers a new observer, while
        // observedContext keeps its old value.
        if (accountChangeObserver != null) {
            accountChangeObserver.unRegisterAccountChangeReceiver(context);
            accountChangeObserver = null;
        }
        NetworkManager.getInstance().release();
    }
}
