/*
 * Implements DataSource by POSTing JSON to the charging endpoints in NetConstant: balance, usage
 * records, recharge history, product lists, orders, auto-renew cancellation, ability ID lookup and
 * user task creation. Each method makes a fresh UUID trace ID and logs it. It then fills a request
 * bean with the user id, device id, ability or SKU id and a header type naming the operation.
 * Finally it builds a NetStringRequest with matching headers and calls send with a new response
 * parser bean and the caller's callback. The class keeps no fields, so the methods can be called
 * in any order.
 */
package com.huawei.hinote.asr.mall.remote

import android.content.Context
import com.huawei.hinote.asr.mall.CallbackResult
import com.huawei.hinote.asr.mall.bean.ProductInfo
import com.huawei.hinote.asr.mall.remote.connect.NetStringRequest
import com.huawei.hinote.asr.mall.remote.connect.bean.Account
import com.huawei.hinote.asr.mall.remote.connect.bean.HagRequestBean
import com.huawei.hinote.asr.mall.remote.connect.bean.HagResponseBean
import com.huawei.hinote.asr.mall.remote.connect.bean.ParseResponseBean
import com.huawei.hinote.asr.mall.remote.connect.bean.ProductAbilityInfo
import com.huawei.hinote.asr.mall.remote.connect.bean.ProductAbilityRequestBean
import com.huawei.hinote.asr.mall.remote.connect.bean.ProductAbilityResponseBean
import com.huawei.hinote.asr.utils.AsrAppUtils
import com.huawei.hinote.common.utils.Logger
import com.huawei.hinote.common.utils.ui.ScreenUtils
import java.util.UUID

/**
 * Stateless; each call builds its own bean and builder, so concurrent calls share no mutable
 * request data.
 */
class NetDataSource : DataSource {

    /**
     * 获取用户剩余量
     */
    override fun getRemain(
        context: Context,
        account: Account,
        abilityId: String,
        callback: CallbackResult<HagResponseBean>?
    ) {
        // The same random ID is logged here and passed to traceId below, so a log line can be
        // matched to the request that carried it.
        val traceId = UUID.randomUUID().toString()
        Logger.logInfoFormatted(TAG, "getRemain traceId:$traceId")
        val requestBean = HagRequestBean()
        // The user id goes both into the JSON body here and into the uid header below; both come
        // from account.uid.
        requestBean.endpoint.auth.user.userExt.setUserId(account.uid)
        // The device id is likewise sent twice, in the body and through deviceId on the builder.
        requestBean.getEndpoint().getDevice().setDeviceId(AsrAppUtils.getDeviceId(context))
        requestBean.getInquire().setAbilityId(abilityId)
        // The header type tells the server which charging operation the body describes; the URL
        // alone is not the only selector.
        requestBean.getHeader().setType("Charge.QueryUserSkuRightRequest")

        // Chosen from the display mode at call time: e-ink gives "realtime_transtext", otherwise
        // "hinote_pad_asr_text". getUseList, getRechargeHistory and createUserTask repeat the same
        // choice, so a change here must be mirrored there or the queries will name different
        // rights.
        val rightNameList = if (ScreenUtils.isEInkMode()) {
            "realtime_transtext"
        } else {
            "hinote_pad_asr_text"
        }
        requestBean.getInquire().setRightNameList(rightNameList)

        // Reading NetConstant.REMAINING_DETAIL_URL may trigger the one-time GRS resolution on the
        // first call. send receives a new ParseResponseBean as the parser together with the
        // nullable callback.
        NetStringRequest.Builder(NetConstant.REMAINING_DETAIL_URL)
            .authorization(account.accessToken)
            .uid(account.uid)
            .clientVersion(AsrAppUtils.getClientVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(requestBean.toJsonString())
            .setTag("getRemain")
            .deviceId(AsrAppUtils.getDeviceId(context))
            .send(context, ParseResponseBean(), callback)
    }

    /**
     * 获取使用列表
     */
    override fun getUseList(
        context: Context,
        account: Account,
        abilityId: String,
        start: Int,
        callback: CallbackResult<HagResponseBean>?
    ) {
        val traceId = UUID.randomUUID().toString()
        Logger.logInfoFormatted(TAG, "getUseList traceId:$traceId")
        // Unlike getRemain, no device id is put in the body here; it travels only as the deviceId
        // header below.
        val requestBean = HagRequestBean()
        requestBean.endpoint.auth.user.userExt.setUserId(account.uid)
        requestBean.getInquire().setAbilityId(abilityId)
        requestBean.getHeader().setType("Charge.QueryUseRecordRequest")

        // A start of 0 leaves the body without a pagination object. Any other value, such as 20,
        // adds a PaginationReqBean with start 20. Negative values are passed through unchanged.
        if (start != 0) {
            // setStart reaches the bean through getPaginationReq, so it must come after this set
            // call.
            requestBean.getInquire().setPaginationReq(HagRequestBean.InquireBean.PaginationReqBean())
            requestBean.getInquire().getPaginationReq().setStart(start)
        }

        val rightNameList = if (ScreenUtils.isEInkMode()) {
            "realtime_transtext"
        } else {
            "hinote_pad_asr_text"
        }
        requestBean.getInquire().setRightNameList(rightNameList)

        NetStringRequest.Builder(NetConstant.USE_RECORD_URL)
            .authorization(account.accessToken)
            .uid(account.uid)
            .clientVersion(AsrAppUtils.getClientVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(requestBean.toJsonString())
            .setTag("getUseList")
            .deviceId(AsrAppUtils.getDeviceId(context))
            .send(context, ParseResponseBean(), callback)
    }

    /**
     * 获取充值历史
     */
    override fun getRechargeHistory(
        context: Context,
        account: Account,
        abilityId: String,
        start: Int,
        callback: CallbackResult<HagResponseBean>?
    ) {
        val traceId = UUID.randomUUID().toString()
        Logger.logInfoFormatted(TAG, "getRechargeHistory traceId:$traceId")
        val requestBean = HagRequestBean()
        requestBean.endpoint.auth.user.userExt.setUserId(account.uid)
        requestBean.getEndpoint().getDevice().setDeviceId(AsrAppUtils.getDeviceId(context))
        requestBean.getInquire().setAbilityId(abilityId)
        requestBean.getHeader().setType("Charge.QueryOrderRecordRequest")

        // Same paging rule as getUseList: 0 sends no pagination object, and any other start value
        // is sent as given.
        if (start != 0) {
            requestBean.getInquire().setPaginationReq(HagRequestBean.InquireBean.PaginationReqBean())
            requestBean.getInquire().getPaginationReq().setStart(start)
        }

        val rightNameList = if (ScreenUtils.isEInkMode()) {
            "realtime_transtext"
        } else {
            "hinote_pad_asr_text"
        }
        requestBean.getInquire().setRightNameList(rightNameList)

        // The body layout matches getUseList except for the device id and the header type, which
        // names the order-record query.
        NetStringRequest.Builder(NetConstant.RECHARGE_LIST_URL)
            .authorization(account.accessToken)
            .uid(account.uid)
            .clientVersion(AsrAppUtils.getClientVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(requestBean.toJsonString())
            .setTag("getRechargeHistory")
            .deviceId(AsrAppUtils.getDeviceId(context))
            .send(context, ParseResponseBean(), callback)
    }

    /**
     * 获取用户产品列表
     */
    override fun getUserProductList(
        context: Context,
        account: Account,
        abilityId: String,
        callback: CallbackResult<HagResponseBean>?
    ) {
        val traceId = UUID.randomUUID().toString()
        Logger.logInfoFormatted(TAG, "getUserProductList traceId:$traceId")
        val requestBean = HagRequestBean()
        requestBean.endpoint.auth.user.userExt.setUserId(account.uid)
        requestBean.getEndpoint().getDevice().setDeviceId(AsrAppUtils.getDeviceId(context))
        requestBean.getInquire().setAbilityId(abilityId)
        // Uses the same header type and URL as getProductList, but this variant adds the user id
        // and the authorization and uid headers for the given account.
        requestBean.getHeader().setType("Charge.QueryMemberPriceRequest")

        NetStringRequest.Builder(NetConstant.PRODUCT_LIST_URL)
            .authorization(account.accessToken)
            .uid(account.uid)
            .clientVersion(AsrAppUtils.getClientVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(requestBean.toJsonString())
            .setTag("getUserProductList")
            .deviceId(AsrAppUtils.getDeviceId(context))
            .send(context, ParseResponseBean(), callback)
    }

    /**
     * 获取产品列表
     */
    override fun getProductList(
        context: Context,
        abilityId: String,
        callback: CallbackResult<HagResponseBean>?
    ) {
        val traceId = UUID.randomUUID().toString()
        Logger.logInfoFormatted(TAG, "getProductList traceId:$traceId")
        val requestBean = HagRequestBean()
        // No account is involved: there is no user id in the body and no authorization or uid
        // header, so this can be called before sign-in.
        requestBean.getEndpoint().getDevice().setDeviceId(AsrAppUtils.getDeviceId(context))
        requestBean.getInquire().setAbilityId(abilityId)
        requestBean.getHeader().setType("Charge.QueryMemberPriceRequest")

        NetStringRequest.Builder(NetConstant.PRODUCT_LIST_URL)
            .clientVersion(AsrAppUtils.getClientVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(requestBean.toJsonString())
            .setTag("getProductList")
            .deviceId(AsrAppUtils.getDeviceId(context))
            .send(context, ParseResponseBean(), callback)
    }

    /**
     * 创建产品订单
     */
    override fun createProductOrder(
        context: Context,
        account: Account,
        upgradeType: String,
        cancelSkuId: String?,
        productInfo: ProductInfo,
        callback: CallbackResult<HagResponseBean>?
    ) {
        val traceId = UUID.randomUUID().toString()
        Logger.logInfoFormatted(TAG, "createProductOrder traceId:$traceId")
        val requestBean = HagRequestBean()
        requestBean.endpoint.auth.user.userExt.setUserId(account.uid)
        requestBean.getEndpoint().getDevice().setDeviceId(AsrAppUtils.getDeviceId(context))
        // The SKU id is the product's productId, and the price group comes from the same
        // ProductInfo.
        requestBean.getInquire().setSkuId(productInfo.productId)
        requestBean.getInquire().setPriceGroupId(productInfo.priceGroupId)
        // upgradeType is sent as the purchase type. cancelSkuId may be null and is passed on as
        // given.
        requestBean.getInquire().setPurchaseType(upgradeType)
        requestBean.getInquire().setCancelSkuId(cancelSkuId)
        requestBean.getHeader().setType("Charge.BuildOrderRequest")

        // The order request goes to the URL built on the cloud base address, with the same auth
        // headers as the queries.
        NetStringRequest.Builder(NetConstant.PRODUCT_ORDER_CREATE_URL)
            .authorization(account.accessToken)
            .uid(account.uid)
            .clientVersion(AsrAppUtils.getClientVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(requestBean.toJsonString())
            .setTag("createProductOrder")
            .deviceId(AsrAppUtils.getDeviceId(context))
            .send(context, ParseResponseBean(), callback)
    }

    /**
     * 取消自动续订
     */
    override fun cancelAutoRenew(
        context: Context,
        account: Account,
        skuId: String,
        callback: CallbackResult<HagResponseBean>?
    ) {
        val traceId = UUID.randomUUID().toString()
        Logger.logInfoFormatted(TAG, "cancelAutoRenew traceId:$traceId")
        val requestBean = HagRequestBean()
        requestBean.endpoint.auth.user.userExt.setUserId(account.uid)
        requestBean.getEndpoint().getDevice().setDeviceId(AsrAppUtils.getDeviceId(context))
        // The target subscription is identified only by skuId; no ability id is set for this
        // operation.
        requestBean.getInquire().setSkuId(skuId)
        requestBean.getHeader().setType("Charge.CancelAutoRenewRequest")

        NetStringRequest.Builder(NetConstant.CANCEL_AUTO_RENEW_URL)
            .authorization(account.accessToken)
            .uid(account.uid)
            .clientVersion(AsrAppUtils.getClientVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(requestBean.toJsonString())
            .setTag("cancelAutoRenew")
            .deviceId(AsrAppUtils.getDeviceId(context))
            .send(context, ParseResponseBean(), callback)
    }

    /**
     * 获取产品能力ID
     */
    override fun getProductAbilityId(
        context: Context,
        callback: CallbackResult<ProductAbilityInfo>
    ) {
        val traceId = UUID.randomUUID().toString()
        Logger.logInfoFormatted(TAG, "getProductAbilityId traceId:$traceId")
        // The bean is sent as constructed, with no fields set here.
        val requestBean = ProductAbilityRequestBean()

        // Only the trace ID and client version headers are set: no account, device id or package
        // name. The response is parsed by ProductAbilityResponseBean into a ProductAbilityInfo for
        // the callback, which cannot be null here.
        NetStringRequest.Builder(NetConstant.QUERY_ABILITY_ID_URL)
            .traceId(traceId)
            .clientVersion(AsrAppUtils.getClientVersion())
            .postJson(requestBean.toJsonString())
            .setTag("getProductAbilityId")
            .send(context, ProductAbilityResponseBean(), callback)
    }

    /**
     * 创建用户任务
     */
    override fun createUserTask(
        context: Context,
        account: Account,
        abilityId: String,
        callback: CallbackResult<HagResponseBean>?
    ) {
        val traceId = UUID.randomUUID().toString()
        Logger.logInfoFormatted(TAG, "createUserTask traceId:$traceId")
        val requestBean = HagRequestBean()
        requestBean.endpoint.auth.user.userExt.setUserId(account.uid)
        requestBean.getEndpoint().getDevice().setDeviceId(AsrAppUtils.getDeviceId(context))
        requestBean.getInquire().setAbilityId(abilityId)
        // Uses the same body layout as getRemain, including the right name below, but the header
        // type asks for a user task to be created.
        requestBean.getHeader().setType("Charge.CreateUserTaskRequest")

        val rightNameList = if (ScreenUtils.isEInkMode()) {
            "realtime_transtext"
        } else {
            "hinote_pad_asr_text"
        }
        requestBean.getInquire().setRightNameList(rightNameList)

        // Posts to CREATE_TASK_URL with the full set of account and device headers.
        NetStringRequest.Builder(NetConstant.CREATE_TASK_URL)
            .authorization(account.accessToken)
            .uid(account.uid)
            .clientVersion(AsrAppUtils.getClientVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(requestBean.toJsonString())
            .setTag("createUserTask")
            .deviceId(AsrAppUtils.getDeviceId(context))
            .send(context, ParseResponseBean(), callback)
    }

    companion object {
        /**
         * Prefix for the trace-ID log lines that every method writes.
         */
        private const val TAG = "NetDataSource"
    }
}
