/*
 * Checks that a request's headers carry the fields the authenticated endpoints need before it goes
 * out. It reads the app ID, access token, sign and version in that order and stops at the first
 * one that is empty. At that point it records a message through setErrorInfo and returns true. A
 * result of false means every checked header is present.
 */
package com.huawei.hinote.rescenter.network.client.operation.base;

import com.huawei.hinote.rescenter.network.client.base.BaseRequestApi;
import com.huawei.hinote.rescenter.network.client.base.interfaces.RequestInterceptor;
import com.huawei.hinote.rescenter.ui.base.bean.BaseRequestBean;
import com.huawei.hinote.rescenter.utils.ObjectUtils;

import java.util.Map;

/**
 * 校验参数
 *
 */
public class AuthHeaderInterceptor<T extends BaseRequestBean> implements RequestInterceptor<T> {

    /**
     * Set from requiresAuth by AuthOperationApi; when it is false the token check is skipped, so a
     * missing token passes.
     */
    private final boolean hasToken;

    public AuthHeaderInterceptor(boolean hasToken) {
        this.hasToken = hasToken;
    }

    @Override
    public boolean intercept(BaseRequestApi<T> request) {
        Map<String, String> authHeader = request.getHeader();
        if (ObjectUtils.isEmpty(authHeader.get("X-APPID"))) {
            request.setErrorInfo("params appId is error");
            return true;
        }
        if (hasToken && ObjectUtils.isEmpty(authHeader.get("X-Access-Token"))) {
            request.setErrorInfo("params token is error");
            return true;
        }
        if (ObjectUtils.isEmpty(authHeader.get("x-api-sign"))) {
            request.setErrorInfo("params sign is error");
            return true;
        }
        if (ObjectUtils.isEmpty(authHeader.get("x-api-version"))) {
            request.setErrorInfo("params api version is error");
            return true;
        }
        return false;
    }
}
