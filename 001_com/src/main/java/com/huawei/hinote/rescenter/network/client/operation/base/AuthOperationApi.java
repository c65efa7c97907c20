/*
 * Base for endpoints that must carry signed headers: it adds the app ID, sign, version and, when
 * requiresAuth is true, the access token to the defaults. It also registers an
 * AuthHeaderInterceptor that checks these same header keys.
 */
package com.huawei.hinote.rescenter.network.client.operation.base;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.base.interfaces.AuthApi;
import com.huawei.hinote.rescenter.ui.base.bean.BaseRequestBean;

/**
 * 需要认证的接口
 *
 **/
public abstract class AuthOperationApi<T extends BaseRequestBean> extends BaseOperationApi<T>
        implements AuthApi {
    public AuthOperationApi() {
        super();
    }

    @Override
    protected void configureUrl() {
        super.configureUrl();
        addInterceptor(new AuthHeaderInterceptor<>(requiresAuth()));
    }

    @Override
    protected void addDefaultHeaders() {
        super.addDefaultHeaders();
        putHeader("X-APPID", RcAppManager.getBaseBridge().getAppId());
        if (requiresAuth()) {
            putHeader("X-Access-Token", RcAppManager.getLoginBridge().getAccessToken());
        }
        putHeader("x-api-sign", RcAppManager.getApiSign());
        putHeader("x-api-version", RcAppManager.getApiVersion());
    }

    /**
     * Defaults to false; subclasses return true to send the access token and make the interceptor
     * require it.
     */
    public boolean requiresAuth() {
        return false;
    }
}
