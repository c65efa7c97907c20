/*
 * Runs as the subscribe step of an RxJava Observable that gates one request described by a
 * BaseRequestApi: it ends the stream with an error when the region check fails or a needed
 * re-login fails, and otherwise completes it without emitting any item. Before completing it may
 * refresh login through the login bridge and load the API config list into the static
 * RcAppManager.apiConfigs map, together with the API version and sign. The list comes from
 * OperationApiList, and from the local database and shared preferences when the fetch fails or
 * returns nothing.
 */
package com.huawei.hinote.rescenter.network.client.base;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.base.bean.ApiConfigResult;
import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.OperationApiList;
import com.huawei.hinote.rescenter.network.client.operation.base.AuthOperationApi;
import com.huawei.hinote.rescenter.network.client.privacy.PrivacySignApi;
import com.huawei.hinote.rescenter.network.client.privacy.PrivacySignRecordQueryApi;
import com.huawei.hinote.rescenter.network.client.privacy.RevokeAllPrivacySignApi;
import com.huawei.hinote.rescenter.storage.RcDataBase;
import com.huawei.hinote.rescenter.storage.SharedPreferencesUtil;
import com.huawei.hinote.rescenter.storage.entity.ApiConfigEntity;
import com.huawei.hinote.rescenter.ui.base.bean.IDataBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.util.List;

/**
 * 请求前检查，包括登录的token是否在有效期，以及api配置的加载
 *
 * @param <T> 请求结果model
 */
public class PreRequestCheckSubscribe<T extends IDataBean> implements ObservableOnSubscribe<Boolean> {
    private static final String TAG = "PreRequestCheckSubscribe";

    /**
     * The request being gated; only its runtime type and requiresAuth() are used, to pick which
     * checks apply.
     */
    private final BaseRequestApi<T> requestApi;

    /**
     * 初始化方法
     *
     * @param requestApi requestApi
     */
    public PreRequestCheckSubscribe(BaseRequestApi<T> requestApi) {
        this.requestApi = requestApi;
    }

    @Override
    public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) {
        // A null emitter cannot report anything, so the check stops after logging.
        if (emitter == null) {
            Logger.warn(TAG, "subscribe emitter is null");
            return;
        }
        // 判断服务地区与签约地区是否一致
        if (!RcAppManager.getBaseBridge().isInternational()) {
            Logger.warn(TAG, "not same service region and sign region");
            emitter.onError(new Throwable("not same service region and sign region"));
            return;
        }

        // 如果是加载配置不需要提供api校验，否则会循环请求
        if (isOperationApi()) {
            Logger.debug(TAG, "not need api list request {0}", Thread.currentThread());
            emitter.onComplete();
            return;
        }
        if (!isPrivacyRequest()) {
            // 非隐私授权域接口，不需要登录
            fetchApiListIfNeeded(emitter);
            return;
        }
        // Privacy requests with a fresh login, or with no login at all, go straight to the config
        // check; only a logged-in session older than the limit triggers a re-login first.
        if (!isLoginExpired()) {
            Logger.debug(TAG, "not need login {0}", Thread.currentThread());
            // 无需刷新登录，检查api列表
            fetchApiListIfNeeded(emitter);
        } else {
            Logger.debug(TAG, "not need login {0}", Thread.currentThread());
            // 检查刷新登录
            RcAppManager.getLoginBridge().loginWithCallback(RcAppManager.getContext(),
                loginResult -> handleLoginResult(emitter, loginResult));
        }
    }

    private void fetchApiListIfNeeded(ObservableEmitter<Boolean> emitter) {
        // The list is fetched only when the shared map is still empty and the request is an
        // AuthOperationApi. Any other case completes at once, so a non-empty map is never
        // refreshed here.
        if (RcAppManager.apiConfigs.isEmpty() && isAuthOperation()) {
            new OperationApiList()
                .setSuccessCallback(result -> handleApiListSuccess(emitter, result))
                .setErrorCallback(data -> handleApiListError(emitter, data))
                .request();
        } else {
            Logger.debug(TAG, "not need get api list {0}", Thread.currentThread());
            emitter.onComplete();
        }
    }

    // 获取配置接口不需要api控制
    private boolean isOperationApi() {
        return requestApi instanceof OperationApiList;
    }

    /**
     * True for an AuthOperationApi that reports requiresAuth(), and for the three privacy sign,
     * revoke and record-query APIs.
     */
    private boolean isPrivacyRequest() {
        if (this.requestApi instanceof AuthOperationApi
            && ((AuthOperationApi) this.requestApi).requiresAuth()) {
            return true;
        }
        return this.requestApi instanceof PrivacySignApi
            || this.requestApi instanceof RevokeAllPrivacySignApi
            || this.requestApi instanceof PrivacySignRecordQueryApi;
    }

    private boolean isAuthOperation() {
        return this.requestApi instanceof AuthOperationApi;
    }

    // 登录超过20分钟视为过期
    private boolean isLoginExpired() {
        // For example, a gap of 1,300,000 ms while logged in counts as expired, but 1,100,000 ms
        // does not. Math.abs also makes a stored time in the future count by its distance. A
        // logged-out user is never expired.
        return Math.abs(System.currentTimeMillis() - RcAppManager.loginTime.get()) > 1200000L
            && RcAppManager.isLoggedIn();
    }

    private void handleApiListSuccess(ObservableEmitter emitter, ApiConfigResult result) {
        Logger.debug(TAG, "get api list handleSuccess");
        List<ApiConfigEntity> secApiModelList = result.getSysProviderSecApiModelList();
        // An empty server list falls back to the stored copy, so the shared map is not left empty.
        if (ListUtil.isEmpty(secApiModelList)) {
            Logger.warn(TAG, "get api list is empty");
            loadLocalApiList();
        } else {
            saveApiList(secApiModelList, result.getApiVersion(), result.getApiSign());
            SharedPreferencesUtil.putDefaultString(RcAppManager.getContext(),
                "apiSign",
                result.getApiSign());
            SharedPreferencesUtil.putDefaultString(RcAppManager.getContext(),
                "apiVersion",
                result.getApiVersion());

            // The fresh list is written to the in-memory map, shared preferences and the database,
            // so loadLocalApiList can rebuild the same state later.
            RcDataBase.getInstance().apiConfigDao().insertAll(secApiModelList);
        }

        // Success and failure of the fetch both complete the stream, so a failed config fetch
        // never blocks the request.
        emitter.onComplete();
    }

    private void handleApiListError(ObservableEmitter emitter, ErrorData data) {
        // A failed fetch reuses the stored list; with nothing stored, the map stays empty and the
        // version and sign become empty strings.
        loadLocalApiList();
        emitter.onComplete();
    }

    private void handleLoginResult(ObservableEmitter<Boolean> emitter, Boolean result) {
        // A null result is treated as a failed login.
        if (Boolean.TRUE.equals(result)) {
            Logger.info(TAG, "login success");
            fetchApiListIfNeeded(emitter);
        } else {
            Logger.warn(TAG, "login fail");
            emitter.onError(new Throwable("login fail"));
        }
    }

    private void loadLocalApiList() {
        saveApiList(RcDataBase.getInstance().apiConfigDao().getApiConfigList(),
            SharedPreferencesUtil.getStringOrDefault(RcAppManager.getContext(), "apiVersion", ""),
            SharedPreferencesUtil.getStringOrDefault(RcAppManager.getContext(), "apiSign", ""));
        Logger.info(TAG, "read local api list:{0} in {1}",
            RcAppManager.apiConfigs.size(),
            Thread.currentThread().getName());
    }

    private void saveApiList(List<ApiConfigEntity> list, String apiVersion, String apiSign) {
        for (ApiConfigEntity entity : list) {
            // Entries with no API id are skipped because the id is the map key. A later entry with
            // the same id replaces an earlier one.
            if (entity == null || ObjectUtils.isEmpty(entity.getApiId())) {
                continue;
            }
            RcAppManager.apiConfigs.put(entity.getApiId(), entity);
        }

        //set api version and sign
        RcAppManager.setApiVersion(apiVersion);
        RcAppManager.setApiSign(apiSign);
    }
}
