/*
 * Shared base for the privacy agreement requests: each subclass is sent by POST to a domain read
 * from configuration, and adds no headers unless it overrides configureHeaders.
 */
package com.huawei.hinote.rescenter.network.client.privacy;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.base.BaseRequestApi;
import com.huawei.hinote.rescenter.ui.base.bean.IDataBean;

/**
 * 隐私操作请求基类
 *
 */
public abstract class BasePrivacyApi<T extends IDataBean> extends BaseRequestApi<T> {

    @Override
    protected void configureHeaders() {
    }

    /**
     * Empty hook; subclasses that call it from configureHeaders get added behaviour only by
     * overriding it.
     */
    protected void afterRequest() {
    }

    /**
     * 隐私接口固定POST
     * @return 请求方法
     */
    @Override
    public String getMethod() {
        return "POST";
    }

    /**
     * 隐私接口domain
     * @return 请求domain
     */
    @Override
    public final String getDomain() {
        // Looked up through the base bridge under domainResourceCenterPrivacyApi on every call,
        // and final so no subclass can change it.
        return RcAppManager.getBaseBridge().getConfigValue("domainResourceCenterPrivacyApi");
    }
}
