package com.huawei.hinote.edit.content.constant;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.resource.ResourceUtils;

/**
 * 请求素材库服务端url的地址名
 *
 */
public interface ContentRequestUrlConstant {

    /**
     * 内容排版服务的base域名
     */
    String domain = ResourceUtils
        .getString(AppGlobalContext.getApplication(), R.string.content_domain);

    /**
     * 内容排版服务的base域名（eu）
     */
    String domainEu = ResourceUtils
        .getString(AppGlobalContext.getApplication(), R.string.content_domain_eu);

    /**
     * 内容排版服务的base域名（hk）
     */
    String domainHk = ResourceUtils
        .getString(AppGlobalContext.getApplication(), R.string.content_domain_hk);

    /**
     * 内容排版服务的base域名（ru）
     */
    String domainRu = ResourceUtils
        .getString(AppGlobalContext.getApplication(), R.string.content_domain_ru);

    /**
     * 内容排版服务的api地址的默认值
     */
    String apiUriDefault = ResourceUtils
        .getString(AppGlobalContext.getApplication(), R.string.content_api_uri_default_value);

}
