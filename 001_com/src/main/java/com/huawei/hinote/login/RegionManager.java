/*
 * Decides whether the resource center may be shown and announces the answer as a sticky
 * ShowResourceCenterMessage on EventBus. A single lazily created instance keeps an in-memory list
 * of supported region codes, filled from shared preferences or from a QueryOperationRegionsApi
 * response that is also saved back to preferences. handleLoginResult loads the cached list, posts
 * a message and starts a request; the success and error callbacks each post again, and a network
 * listener registered in the constructor can request once more. Support depends on e-ink mode, the
 * zh-CN shortcut, agreement between the service and signed regions, and whether getRegion() is in
 * the list.
 */
package com.huawei.hinote.login;

import android.content.Context;

import com.huawei.hinote.common.message.ShowResourceCenterMessage;
import com.huawei.hinote.common.network.NetworkManager;
import com.huawei.hinote.common.network.NetworkStatusListener;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.login.manager.LoginManager;
import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.QueryOperationRegionsApi;
import com.huawei.hinote.rescenter.network.utils.LanguageUtil;
import com.huawei.hinote.rescenter.storage.SharedPreferencesUtil;
import com.huawei.hinote.rescenter.ui.main.bean.OperationRegionBean;

import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

/**
 * 区域管理类
 *
 */
public class RegionManager {
    /**
     * Guards only the one-time creation inside getInstance.
     */
    private static final Object LOCK = new Object();
    /**
     * Being volatile lets other threads that see a non-null value also see a fully constructed
     * instance.
     */
    private static volatile RegionManager sInstance = null;
    /**
     * Kept in a field so that the same listener object is the one registered with NetworkManager.
     */
    private final NetworkStatusListener networkListener = this::onNetworkStatusChanged;
    /**
     * A Vector is used because callbacks, the network listener and support checks all read or
     * replace this list.
     */
    private Vector<String> regionCodes = new Vector<>();
    /**
     * Set to true only after a successful, non-empty response, which stops the network listener
     * from requesting again.
     */
    private boolean regionsRequested = false;

    private RegionManager() {
        // Registration happens once, because the constructor only runs through getInstance.
        NetworkManager.getInstance().addNetworkStatusListener(networkListener);
    }

    /**
     * 检查是否需要再次请求区域
     *
     * @return boolean
     */
    private boolean needRegionRequest() {
        // The result is true only when codes are already held and no successful response has been
        // recorded yet.
        boolean hasRegions = !regionCodes.isEmpty();
        boolean canRequest = !regionsRequested;

        Logger.debug("RegionManager", "checkNeedRequestAgain "
                + "hasRegions ${0}, canRequst ${1}", hasRegions, canRequest);
        return hasRegions && canRequest;
    }

    /**
     * 获取实例
     *
     * @return RegionManager
     */
    public static RegionManager getInstance() {
        // The first null check skips locking once the instance exists; the second one stops two
        // racing threads from both constructing it.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new RegionManager();
                }
            }
        }
        return sInstance;
    }

    private List<String> loadRegionsFromSp(Context context) {
        return SharedPreferencesUtil.getSupportedRegions(context);
    }

    private void onNetworkStatusChanged(boolean connected) {
        Logger.info("RegionManager", "RegionManager:: Network Connect status change ${0}", connected);
        boolean needRequest = needRegionRequest();
        // The context is null when the application object has not been set, and in that case no
        // request is sent.
        Context context = AppGlobalContext.getApplication() != null ? AppGlobalContext.getApplication().getApplicationContext() : null;
        // A request is sent only when connected is true; every other combination just logs.
        if (connected && needRequest && context != null) {
            requestRegions(context);
        } else {
            Logger.warnFormat("requestRegions failed ${0} ${1} ${2}", String.valueOf(connected), needRequest, context != null);
        }
    }

    private void onRegionsResponse(Context context, OperationRegionBean operationRegionBean) {
        // Only a successful response with at least one code replaces the list; otherwise the
        // previous codes stay.
        if (operationRegionBean.isSuccess() && operationRegionBean.getRegionCodeList() != null
                && operationRegionBean.getRegionCodeList().size() > 0) {
            Logger.debug("RegionManager", "get regions size: {0}", operationRegionBean.getRegionCodeList().size());
            saveRegionsToSp(context, operationRegionBean.getRegionCodeList());
            regionsRequested = true;
            // Clearing before addAll makes the response replace the list rather than append to it.
            regionCodes.clear();
            regionCodes.addAll(operationRegionBean.getRegionCodeList());
        } else {
            Logger.warnFormat("RegionManager", "requestRegions failed {0}", operationRegionBean.getErrorInfo());
        }
        // A message is posted on both branches, so subscribers get a fresh answer whether or not
        // the list changed.
        postResourceCenterMessage();
    }

    private void onRegionsRequestFailed(ErrorData errorData) {
        Logger.errorFormat("RegionManager", "requestRegions subscribeFailed {0}", errorData);
        // Even on a network error, subscribers get an answer based on whatever codes are currently
        // held.
        postResourceCenterMessage();
    }

    private void postResourceCenterMessage() {
        if (isResourceCenterSupported()) {
            Logger.debug("RegionManager", "sendShowResourceCenterMessage postSticky");
            // Because the message is sticky, subscribers that register later still receive the
            // latest value.
            EventBus.getDefault().postSticky(new ShowResourceCenterMessage(true));
        } else {
            Logger.warn("RegionManager", "region not support resourceCenter");
            EventBus.getDefault().postSticky(new ShowResourceCenterMessage(false));
        }
    }

    private void saveRegionsToSp(Context context, List<String> regionCodeList) {
        // An empty or missing list never overwrites the stored regions.
        if (context == null || regionCodeList == null || regionCodeList.isEmpty()) {
            Logger.warnFormat("RegionManager", "setRegionsInSp failed {0} {1}", context, regionCodeList);
            return;
        }
        SharedPreferencesUtil.saveSupportedRegions(context, regionCodeList);
    }

    private void requestRegions(Context context) {
        new QueryOperationRegionsApi()
                .setSuccessCallback(operationRegionBean -> onRegionsResponse(context, operationRegionBean))
                .setErrorCallback(this::onRegionsRequestFailed)
                .request();
    }

    /**
     * 获取区域
     *
     * @return 区域
     */
    public String getRegion() {
        // Sources are tried in order: the zh-CN locale gives "CN", then the service region, then
        // the signed region, then the system locale country. An empty string is returned only when
        // all of these are empty.
        if (AppCommonUtils.isZhCnLocale()) {
            return "CN";
        }
        // 优先从服务中取
        String serviceRegion = LoginManager.getInstance().getRegion();
        if (!StringUtils.isEmpty(serviceRegion)) {
            return serviceRegion;
        }
        // 其次从sp中取
        String signRegion = LoginInfoSp.getInstance().getSignRegion();
        if (!StringUtils.isEmpty(signRegion)) {
            Logger.debug("RegionManager", "get region from sign: {0}", signRegion);
            return signRegion;
        }
        String localeCountry = LanguageUtil.getSystemLocale().getCountry();
        if (!StringUtils.isEmpty(localeCountry)) {
            Logger.debug("RegionManager", "get region from locale: {0}", localeCountry);
            return localeCountry;
        }
        Logger.warn("RegionManager", "invalid region");
        return "";
    }

    /**
     * service地区与签署地区是否一致
     * 没有签署地区时与"CN"比较
     *
     * @return boolean
     */
    public boolean isSameServiceRegion() {
        String serviceRegion = LoginManager.getInstance().getRegion();
        Logger.info("RegionManager", "check is same serviceCountryCode: {0}", serviceRegion);
        if (AppCommonUtils.isZhCnLocale()) {
            return true;
        }
        // A missing service region counts as a match, so it never blocks support.
        if (StringUtils.isEmpty(serviceRegion)) {
            Logger.warn("RegionManager", "illegal service region");
            return true;
        }
        String signRegion = LoginInfoSp.getInstance().getSignRegion();
        Logger.info("RegionManager", "check is same signRegion: {0}", signRegion);
        if (StringUtils.isEmpty(signRegion)) {
            // Without a signed region the comparison ignores case, so a service region of "cn"
            // matches.
            boolean isSame = "CN".equalsIgnoreCase(serviceRegion);
            Logger.debug("RegionManager", "illegal sign region, is same: {0}", isSame);
            return isSame;
        } else {
            // This comparison is case-sensitive: a signed "CN" does not match a service "cn".
            boolean isSame = signRegion.equals(serviceRegion);
            Logger.debug("RegionManager", "is same: {0}", isSame);
            return isSame;
        }
    }

    public void handleLoginResult(Context context) {

        // Under zh-CN the answer depends only on the language, and neither the region list nor the
        // network is used.
        if (AppCommonUtils.isZhCnLocale()) {
            if (AppCommonUtils.isChineseLanguage()) {
                EventBus.getDefault().postSticky(new ShowResourceCenterMessage(true));
            } else {
                EventBus.getDefault().postSticky(new ShowResourceCenterMessage(false));
            }
            return;
        }

        if (context != null) {
            List<String> spRegions = loadRegionsFromSp(context);
            if (spRegions != null && !spRegions.isEmpty()) {
                regionCodes.clear();
                regionCodes.addAll(spRegions);
                // Cached regions are posted right away, so subscribers need not wait for the
                // network.
                postResourceCenterMessage();
            } else {
                Logger.warn("RegionManager", "spRegions is invalid");
            }
        } else {
            Logger.warn("RegionManager", "Context is null");
        }
        // The request is sent whether or not cached regions were found.
        requestRegions(context);
    }

    /**
     * 是否支持素材超市
     *
     * @return boolean
     */
    public boolean isResourceCenterSupported() {
        // E-ink mode is checked first and overrides every other rule.
        if (ScreenUtils.isEInkMode()) {
            Logger.warn("RegionManager", "ink screen not support material mart");
            return false;
        }
        if (AppCommonUtils.isZhCnLocale()) {
            if (AppCommonUtils.isChineseLanguage()) {
                Logger.debug("RegionManager", "china region support Resouce Center");
                return true;
            } else {
                Logger.warn("RegionManager", "country or lang not support Resouce Center");
                return false;
            }
        }

        // 地区与签署的不一致
        if (!isSameServiceRegion()) {
            return false;
        }

        // The in-memory list takes precedence; preferences are read only while it is empty.
        if (!regionCodes.isEmpty()) {
            return regionCodes.contains(getRegion());
        }
        if (AppGlobalContext.getApplication() != null) {
            List<String> spRegions = loadRegionsFromSp(AppGlobalContext.getApplication().getApplicationContext());
            if (spRegions != null) {
                // The list is filled lazily here, for example when support is asked before
                // handleLoginResult has run.
                regionCodes.addAll(spRegions);
            }
            Logger.warn("RegionManager", "regions is invalid");
            // If preferences are empty too, contains on an empty list returns false.
            return regionCodes.contains(getRegion());
        } else {
            Logger.warn("RegionManager", "context is invalid");
            return false;
        }
    }



}
