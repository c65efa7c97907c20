/*
 * Single access point for the mall's account-bound network requests, all sent through one shared
 * NetDataSource. Most public methods first call HmsHelper.login with false as its second argument.
 * A private handler then checks the login code and account. For the use list, recharge history,
 * remaining time and task creation, the handler also resolves an abilityId, taken from
 * SharedPreferences or initialised, before the request is sent. Replies come back through
 * CallbackResult: the product list and remaining-time replies are unwrapped from the nested HAG
 * response into lists, and the other replies pass the raw HagResponseBean.
 */
package com.huawei.hinote.asr.mall;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hinote.asr.mall.bean.ProductInfo;
import com.huawei.hinote.asr.mall.hms.HmsHelper;
import com.huawei.hinote.asr.mall.remote.NetDataSource;
import com.huawei.hinote.asr.mall.remote.connect.bean.Account;
import com.huawei.hinote.asr.mall.remote.connect.bean.HagResponseBean;
import com.huawei.hinote.asr.mall.remote.connect.bean.ProductAbilityInfo;
import com.huawei.hinote.asr.mall.remote.connect.bean.UserSkuInfosBean;
import com.huawei.hinote.asr.mall.remote.connect.bean.UserSkuRightsBean;
import com.huawei.hinote.asr.utils.AsrAppUtils;
import com.huawei.hinote.asr.utils.SpUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public final class Repository {
    private static final String TAG = "Repository";

    /**
     * Built once in the private constructor; the only instance comes from SingletonHolder, so
     * every caller shares this data source.
     */
    private final NetDataSource netDataSource;

    private Repository() {
        netDataSource = new NetDataSource();
    }

    /**
     * The skip offset and callback are forwarded unchanged, so the caller receives the raw
     * HagResponseBean.
     */
    private void fetchUseList(Context context, Account account, int skip, CallbackResult<HagResponseBean> callback, String abilityId) {
        netDataSource.getUseList(context, account, abilityId, skip, callback);
    }

    /**
     * Login handler for getUseList. A non-zero code or a null account ends the flow and reports
     * that code with null data. Only these two are checked, not the uid. Otherwise the abilityId
     * is resolved before the fetch.
     */
    private void onAccountForUseList(Context context, int skip, CallbackResult<HagResponseBean> callback, int code, Account account) {
        if (code != 0 || account == null) {
            if (callback != null) {
                callback.onResult(code, null);
            }
            return;
        }

        // The abilityId is read from the "abilityId" preference with "" as its default, so a
        // missing entry sends the flow through initialisation in resolveAbilityId.
        resolveAbilityId(SpUtil.getString(context, "abilityId", ""),
                abilityId -> fetchUseList(context, account, skip, callback, abilityId));
    }

    /**
     * Delegates to deliverSkuInfos, so anonymous product replies are unwrapped exactly like
     * signed-in ones.
     */
    private void deliverProductList(CallbackResult<List<UserSkuInfosBean>> callback, int code, HagResponseBean hagResponse) {
        deliverSkuInfos(callback, code, hagResponse);
    }

    /**
     * Chooses the endpoint by login outcome. A failed login, a null account or an empty uid still
     * fetches products through the account-free getProductList. Only a complete account with a uid
     * uses getUserProductList. Example: code 0 with uid "" takes the anonymous branch.
     */
    private void fetchProductList(Context context, String productCode, CallbackResult<List<UserSkuInfosBean>> callback, int code, Account account) {
        if (code != 0 || account == null || TextUtils.isEmpty(account.getUid())) {
            netDataSource.getProductList(context, productCode,
                    (resultCode, response) -> deliverProductList(callback, resultCode, response));
        } else {
            netDataSource.getUserProductList(context, account, productCode,
                    (resultCode, response) -> deliverUserProductList(callback, resultCode, response));
        }
    }

    private void deliverUserProductList(CallbackResult<List<UserSkuInfosBean>> callback, int code, HagResponseBean hagResponse) {
        deliverSkuInfos(callback, code, hagResponse);
    }

    /**
     * Passes the network code with the extracted rights; the list is never null because
     * extractSkuRights falls back to an empty list.
     */
    private void deliverRemain(CallbackResult<List<UserSkuRightsBean>> callback, int code, HagResponseBean hagResponse) {
        if (callback != null) {
            callback.onResult(code, extractSkuRights(hagResponse));
        }
    }

    private void fetchRemain(Context context, Account account, CallbackResult<List<UserSkuRightsBean>> callback, String abilityId) {
        netDataSource.getRemain(context, account, abilityId,
                (code, response) -> deliverRemain(callback, code, response));
    }

    /**
     * Failure here reports an empty list rather than null, which the other login handlers do not
     * do, and an empty uid also counts as failure.
     */
    private void onAccountForRemain(CallbackResult<List<UserSkuRightsBean>> callback, Context context, int code, Account account) {
        if (code != 0 || account == null || TextUtils.isEmpty(account.getUid())) {
            if (callback != null) {
                callback.onResult(code, Collections.emptyList());
            }
            return;
        }

        resolveAbilityId(SpUtil.getString(context, "abilityId", ""),
                abilityId -> fetchRemain(context, account, callback, abilityId));
    }

    /**
     * Walks resultIntents, then the first ability, the first command, its body and finally
     * userSkuInfos, keeping only the first element at each level. A null response, a null or empty
     * list at any step, or a null body or field gives an empty list. For example, a response whose
     * resultIntents is [] returns [].
     */
    private List<UserSkuInfosBean> extractSkuInfos(HagResponseBean hagResponse) {
        return Optional.ofNullable(hagResponse)
                .map(HagResponseBean::getResultIntents)
                .map(Collection::stream)
                .flatMap(Stream::findFirst)
                .map(HagResponseBean.ResultIntentsBean::getAbilities)
                .map(Collection::stream)
                .flatMap(Stream::findFirst)
                .map(HagResponseBean.ResultIntentsBean.AbilitiesBean::getCommands)
                .map(Collection::stream)
                .flatMap(Stream::findFirst)
                .map(HagResponseBean.ResultIntentsBean.AbilitiesBean.CommandsBean::getBody)
                .map(HagResponseBean.ResultIntentsBean.AbilitiesBean.CommandsBean.BodyBean::getUserSkuInfos)
                .orElse(Collections.emptyList());
    }

    /**
     * Follows the same path as extractSkuInfos but ends at userSkuRights, with the same empty-list
     * fallback.
     */
    private List<UserSkuRightsBean> extractSkuRights(HagResponseBean hagResponse) {
        return Optional.ofNullable(hagResponse)
                .map(HagResponseBean::getResultIntents)
                .map(Collection::stream)
                .flatMap(Stream::findFirst)
                .map(HagResponseBean.ResultIntentsBean::getAbilities)
                .map(Collection::stream)
                .flatMap(Stream::findFirst)
                .map(HagResponseBean.ResultIntentsBean.AbilitiesBean::getCommands)
                .map(Collection::stream)
                .flatMap(Stream::findFirst)
                .map(HagResponseBean.ResultIntentsBean.AbilitiesBean.CommandsBean::getBody)
                .map(HagResponseBean.ResultIntentsBean.AbilitiesBean.CommandsBean.BodyBean::getUserSkuRights)
                .orElse(Collections.emptyList());
    }

    /**
     * The network code is passed through unchanged even when the extracted list is empty, so
     * callers must check the code as well as the list.
     */
    private void deliverSkuInfos(CallbackResult<List<UserSkuInfosBean>> callback, int code, HagResponseBean hagResponse) {
        if (callback != null) {
            callback.onResult(code, extractSkuInfos(hagResponse));
        }
    }

    /**
     * 缓存的abilityId为空时先初始化再回调
     */
    private void resolveAbilityId(String cachedId, AsrAppUtils.InitAbilityIdCallback callback) {
        if (TextUtils.isEmpty(cachedId)) {
            // Initialisation uses the application from AppGlobalContext, not the caller's context,
            // and when the callback fires depends on initAbilityId.
            AsrAppUtils.initAbilityId(AppGlobalContext.getApplication(), callback);
        } else {
            // With a cached id the callback runs at once on the current thread.
            callback.onAbilityIdResult(cachedId);
        }
    }

    /**
     * 实例化单例对象时使用
     *
     * @return Repository 实例
     */
    public static Repository getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Holder idiom: the instance is built when this class is first used, and JVM class
     * initialisation makes that thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final Repository instance = new Repository();

        static Repository getInstance() {
            return instance;
        }
    }

    private void createUserTask(Context context, Account account, CallbackResult<HagResponseBean> callback, String abilityId) {
        netDataSource.createUserTask(context, account, abilityId, callback);
    }

    /**
     * Login handler for createOrder. A failed login or a null account reports the code with null
     * data; otherwise the abilityId is resolved and the user task is created.
     */
    private void onAccountForTask(Context context, CallbackResult<HagResponseBean> callback, int code, Account account) {
        if (code != 0 || account == null) {
            if (callback != null) {
                callback.onResult(code, null);
            }
            return;
        }

        resolveAbilityId(SpUtil.getString(context, "abilityId", ""),
                abilityId -> createUserTask(context, account, callback, abilityId));
    }

    private void fetchRechargeHistory(Context context, Account account, int skip, CallbackResult<HagResponseBean> callback, String abilityId) {
        netDataSource.getRechargeHistory(context, account, abilityId, skip, callback);
    }

    /**
     * Same checks and abilityId steps as the use list, with skip forwarded to the recharge history
     * request.
     */
    private void onAccountForRechargeHistory(Context context, int skip, CallbackResult<HagResponseBean> callback, int code, Account account) {
        if (code != 0 || account == null) {
            if (callback != null) {
                callback.onResult(code, null);
            }
            return;
        }

        resolveAbilityId(SpUtil.getString(context, "abilityId", ""),
                abilityId -> fetchRechargeHistory(context, account, skip, callback, abilityId));
    }

    /**
     * 创建消耗订单
     *
     * @param context 上下文
     * @param callback 控维返回数据
     */
    public void createOrder(Context context, CallbackResult<HagResponseBean> callback) {
        Logger.logInfoFormatted(TAG, "createOrder");
        // With a null context the method only logs and returns, and the callback is never invoked,
        // so anyone waiting on it gets no result.
        if (context == null) {
            Logger.logInfoFormatted(TAG, "createConsumedOrder context is null");
            return;
        }
        HmsHelper.getInstance().login(context, false, (code, account) -> onAccountForTask(context, callback, code, account));
    }

    /**
     * 创建产品订单
     *
     * @param context 上下文
     * @param account 登录账号
     * @param abilityId abilityId
     * @param ability 分类
     * @param productDetail 产品信息
     * @param callback 控维返回数据
     */
    public void createProductOrder(Context context, @NonNull Account account, String abilityId, String ability, @NonNull ProductInfo productDetail,
                                   CallbackResult<HagResponseBean> callback) {
        Logger.logInfoFormatted(TAG, "createProductOrder");
        // No login or abilityId lookup here: the caller supplies the account and abilityId, and
        // the context is not null-checked.
        netDataSource.createProductOrder(context, account, abilityId, ability, productDetail, callback);
    }

    /**
     * 获取产品AbilityID
     *
     * @param context 上下文
     * @param callback 控维返回数据
     */
    public void getProductAbilityId(Context context, CallbackResult<ProductAbilityInfo> callback) {
        Logger.logInfoFormatted(TAG, "getProductAbilityId");
        // Goes straight to the data source, with no login step and no context check.
        netDataSource.getProductAbilityId(context, callback);
    }

    /**
     * 获取充值记录
     *
     * @param context 上下文
     * @param skip 位移
     * @param callback 控维返回数据
     */
    public void getRechargeHistory(Context context, int skip, CallbackResult<HagResponseBean> callback) {
        Logger.logInfoFormatted(TAG, "getRechargeHistory");
        if (context == null) {
            Logger.logInfoFormatted(TAG, "getRechargeHistory context is null");
            return;
        }
        // The skip offset is captured in the lambda and used only once login succeeds.
        HmsHelper.getInstance().login(context, false, (code, account) -> onAccountForRechargeHistory(context, skip, callback, code, account));
    }

    /**
     * 获取扣费记录
     *
     * @param context 上下文
     * @param skip 位移
     * @param callback 控维返回数据
     */
    public void getUseList(Context context, int skip, CallbackResult<HagResponseBean> callback) {
        Logger.logInfoFormatted(TAG, "getOrderList");
        if (context == null) {
            Logger.logInfoFormatted(TAG, "getUseList context is null");
            return;
        }
        HmsHelper.getInstance().login(context, false, (code, account) -> onAccountForUseList(context, skip, callback, code, account));
    }

    /**
     * 获取产品列表
     *
     * @param context 上下文
     * @param productCode 产品code
     * @param callback 控维返回数据
     */
    public void getProductList(Context context, String productCode, CallbackResult<List<UserSkuInfosBean>> callback) {
        Logger.logInfoFormatted(TAG, "getProductList");
        if (context == null) {
            Logger.logInfoFormatted(TAG, "getUserSkuInfos context is null");
            return;
        }
        // A failed login does not stop this request; fetchProductList switches to the anonymous
        // endpoint instead.
        HmsHelper.getInstance().login(context, false, (code, account) -> fetchProductList(context, productCode, callback, code, account));
    }

    /**
     * 获取剩余时长
     *
     * @param context 上下文
     * @param callback 控维返回数据
     */
    public void getRemain(Context context, CallbackResult<List<UserSkuRightsBean>> callback) {
        Logger.logInfoFormatted(TAG, "getRemain");
        if (context == null) {
            Logger.logInfoFormatted(TAG, "getUserSkuRights context is null");
            return;
        }
        // Every failure before the network call yields an empty list through onAccountForRemain
        // rather than null data.
        HmsHelper.getInstance().login(context, false, (code, account) -> onAccountForRemain(callback, context, code, account));
    }
}
