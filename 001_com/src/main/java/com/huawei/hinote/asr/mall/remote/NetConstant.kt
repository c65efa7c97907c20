/*
 * Holds the endpoint URLs used by the mall network layer. A base address is resolved through
 * GrsUtils from the configured cloud URL. Each endpoint is that base with a suffix appended, and
 * the suffix comes from a config getter. Every value is lazy, so the lookup runs on first read,
 * and the application and config must be ready by then. After that, the strings are cached for the
 * life of the process, so later config changes are not seen.
 */
package com.huawei.hinote.asr.mall.remote

import com.huawei.hinote.asr.utils.AsrAppUtils
import com.huawei.hinote.asr.utils.GrsUtils

object NetConstant {
    /**
     * 云端URL基础地址
     */
    private val BASE_CLOUD_URL: String by lazy {
        // Runs on the first read of any endpoint that builds on it. Default lazy mode is
        // synchronized, so concurrent first reads resolve the address only once.
        GrsUtils.getInstance().getGrsUrl(AsrAppUtils.getApplication(), AsrAppUtils.getConfig().getCloudUrl())
    }

    /**
     * 获取用户剩余量URL
     */
    val REMAINING_DETAIL_URL by lazy {
        BASE_CLOUD_URL + AsrAppUtils.getConfig().getClientId()
    }

    /**
     * 获取充值记录URL
     */
    val RECHARGE_LIST_URL by lazy {
        BASE_CLOUD_URL + AsrAppUtils.getConfig().getClientSecret()
    }

    /**
     * 获取产品列表URL
     */
    val PRODUCT_LIST_URL by lazy {
        BASE_CLOUD_URL + AsrAppUtils.getConfig().getAccessKey()
    }

    /**
     * 取消自动续订URL
     */
    val CANCEL_AUTO_RENEW_URL by lazy {
        BASE_CLOUD_URL + AsrAppUtils.getConfig().getLanguage()
    }

    /**
     * HMS订单基础URL
     */
    private val BASE_HMS_ORDER_URL: String by lazy {
        GrsUtils.getInstance().getGrsUrl(AsrAppUtils.getApplication(), AsrAppUtils.getConfig().getHmsOrderUrl())
    }

    /**
     * 创建产品订单URL
     */
    val PRODUCT_ORDER_CREATE_URL by lazy {
        BASE_CLOUD_URL + AsrAppUtils.getConfig().getSessionKey()
    }

    /**
     * 查询能力ID URL
     */
    val QUERY_ABILITY_ID_URL by lazy {
        BASE_CLOUD_URL + AsrAppUtils.getConfig().getToken()
    }

    /**
     * 创建任务URL
     */
    val CREATE_TASK_URL by lazy {
        BASE_CLOUD_URL + AsrAppUtils.getConfig().getUserId()
    }

    /**
     * 使用记录URL
     */
    val USE_RECORD_URL by lazy {
        BASE_CLOUD_URL + AsrAppUtils.getConfig().getRegion()
    }
}
