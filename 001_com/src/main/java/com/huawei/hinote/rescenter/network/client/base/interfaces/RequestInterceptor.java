package com.huawei.hinote.rescenter.network.client.base.interfaces;

import com.huawei.hinote.rescenter.network.client.base.BaseRequestApi;
import com.huawei.hinote.rescenter.ui.base.bean.IDataBean;

/**
 * 请求参数校验
 */
public interface RequestInterceptor<T extends IDataBean> {

    /**
     * 拦截请求参数
     */
    boolean intercept(BaseRequestApi<T> request);
}
