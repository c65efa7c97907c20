/*
 * Base for resource center requests. The domain comes from the contentApiDomain config value, the
 * method and URL from the API config found by each subclass's API ID, and default headers are
 * added to each request. onSuccess forwards successful beans to the success callback, starts a
 * login when asked, and on a sign failure clears the shared configs and retries up to three times.
 * Other failures reach the error callback through onFailure.
 */
package com.huawei.hinote.rescenter.network.client.operation.base;

import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.base.BaseRequestApi;
import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.utils.LanguageUtil;
import com.huawei.hinote.rescenter.storage.entity.ApiConfigEntity;
import com.huawei.hinote.rescenter.ui.base.bean.BaseRequestBean;
import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.security.SecureRandomUtil;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;

/**
 * 新资源中心接口基类
 *
 */
public abstract class BaseOperationApi<T extends BaseRequestBean> extends BaseRequestApi<T> {

    /**
     * Retries left after sign failures, counted across every response this instance receives.
     */
    private final AtomicInteger retryCount = new AtomicInteger(3);
    /**
     * Cached after the first lookup by getApiConfig, so later calls on this instance do not read
     * RcAppManager.apiConfigs again.
     */
    private ApiConfigEntity apiConfig;

    @Override
    public final void onFailure(ErrorData error, Headers headers) {
        Logger.warn("BaseOperationApi", "operation request onFail:{0}", error);
        ICallback<ErrorData> callback = this.errorCallback;
        if (callback != null) {
            callback.onResult(error);
        }
    }

    @Override
    public final String getDomain() {
        return RcAppManager.getBaseBridge().getConfigValue("contentApiDomain");
    }

    @Override
    public String getMethod() {
        return getApiConfig().getRequestMethod();
    }

    @Override
    public String getUrl() {
        return getApiConfig().getApiUri();
    }

    @Override
    protected void configureParams() {

    }

    /**
     * Subclasses extend the header set by overriding addDefaultHeaders or this method and calling
     * super.
     */
    @Override
    protected void configureHeaders() {
        addDefaultHeaders();
    }
    @Override
    protected void configureUrl() {

    }

    protected void addDefaultHeaders() {
        putHeader("Accept-Lang", LanguageUtil.getLocaleKey(LanguageUtil.getSystemLocale()));
        putHeader("If-Modified-Since", "");
        putHeader("x-package-name", RcAppManager.getContext().getPackageName());
        putHeader("x-client-version", RcAppManager.getBaseBridge().getVersionName());
        putHeader("x-country-code", LanguageUtil.getServiceCountry());
        putHeader("x-device-type", Build.MODEL);
        putHeader("x-os-type", "android");
        putHeader("Content-Type", "application/json;charset=UTF-8");
        // The trace ID joins "resourceCenter_", the current time in milliseconds and six random
        // characters; for example, time 123 gives resourceCenter_123 followed by six characters.
        // It is sent under both header spellings and logged.
        String traceId = "resourceCenter_" + System.currentTimeMillis() + SecureRandomUtil.generateRandomString(6);
        putHeader("x-traceID", traceId);
        putHeader("x-trace-id", traceId);
        putHeader("x-os-version", Build.VERSION.RELEASE);
        if (HiNoteUtils.isGrayResourceCenterTestEnabled()) {
            putHeader("x-is-gray", "1");
        }
        Logger.info("BaseOperationApi", "{0}: {1}", "x-traceID", traceId);
    }

    @Override
    public final void onSuccess(@NonNull T response, Headers headers) {
        Logger.debug("BaseOperationApi", "OperationHttpCallback onSuccess:{0}", Thread.currentThread());
        if (response.isSuccess()) {
            ICallback<T> callback = this.successCallback;
            if (callback != null) {
                callback.onResult(response);
            }
            return;
        }
        // A login prompt does not end the handling: the response still goes on to the sign check
        // and, if no retry starts, to onFailure.
        if (response.isLoginRequired()) {
            RcAppManager.getLoginBridge().loginWithCallback(RcAppManager.getContext(), null);
        }
        // 签名校验失败时清空接口配置并重试，最多3次
        if (response.isApiSignFail() && retryCount.getAndDecrement() > 0) {
            // getAndDecrement returns the value before decrementing, so counts 3, 2 and 1 allow
            // three retries and log 2, 1 and 0; a fourth sign failure falls through to onFailure.
            Logger.warn("BaseOperationApi", "ApiSignFail try request : {0}", retryCount.get());
            RcAppManager.apiConfigs.clear();
            request();
            return;
        }
        onFailure(new ErrorData(response.getResultCode(), response.getErrorInfo()), headers);
    }

    /**
     * When no entry exists for the API ID, an empty ApiConfigEntity is cached, and getMethod and
     * getUrl return its default values.
     */
    private ApiConfigEntity getApiConfig() {
        if (apiConfig == null) {
            apiConfig = RcAppManager.apiConfigs.getOrDefault(getApiId(), new ApiConfigEntity());
        }
        return apiConfig;
    }

    protected abstract String getApiId();
}
