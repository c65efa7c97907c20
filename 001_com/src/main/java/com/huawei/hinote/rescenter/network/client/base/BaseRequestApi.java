/*
 * Base for concrete requests: a subclass fills headers, body and URL in its configure hooks and
 * implements the listener methods, because the object is itself the OnHttpListener for its own
 * call. request() runs a pre-check on an IO thread. On completion it prepares the request on the
 * main thread and hands it to HttpRequest on the request thread pool. A failing pre-check, or an
 * interceptor that calls setErrorInfo, makes onFailure run without anything being sent.
 */
package com.huawei.hinote.rescenter.network.client.base;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.base.interfaces.OnHttpListener;
import com.huawei.hinote.rescenter.network.client.base.interfaces.RequestApi;
import com.huawei.hinote.rescenter.network.client.base.interfaces.RequestInterceptor;
import com.huawei.hinote.rescenter.ui.base.bean.IDataBean;
import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.thread.RequestThreadPool;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础请求content
 *
 */
public abstract class BaseRequestApi<T extends IDataBean>
        implements RequestApi, OnHttpListener<T> {
    /**
     * Returned live by getHeader; HttpRequest reads these entries to build the OkHttp headers.
     */
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, Object> body = new HashMap<>();
    /**
     * Run in the order added, during prepare, after all configure hooks.
     */
    private final List<RequestInterceptor<T>> interceptors = new ArrayList<>();
    private LifecycleOwner lifecycleOwner;
    @Nullable
    protected ICallback<T> successCallback;
    @Nullable
    protected ICallback<ErrorData> errorCallback;
    /**
     * Private, so only setErrorInfo assigns it; a non-null value makes doRequest report failure
     * instead of sending.
     */
    private ErrorData errorData;

    /**
     * Runs on the main thread from the pre-check's onComplete. The network call is pushed to
     * RequestThreadPool because HttpRequest.sendRequest refuses to run on the main thread.
     */
    private void doRequest() {
        Logger.debug("BaseRequestApi", "doRequest {0}", this.getClass().getSimpleName());
        prepare();
        if (errorData != null) {
            onFailure(errorData, null);
            return;
        }
        // With a lifecycle owner, HttpRequest drops the call or its callbacks once the owner is
        // destroyed. setApi is needed because that constructor leaves api unset.
        HttpRequest<T> httpRequest = lifecycleOwner == null ?
            new HttpRequest<T>(this) :
            new HttpRequest<T>(lifecycleOwner).setApi(this);
        RequestThreadPool.execute(() -> executeRequest(httpRequest));
    }

    private void executeRequest(HttpRequest<T> httpRequest) {
        // Passes this object as the listener, so its onSuccess and onFailure receive the outcome
        // on the pool thread.
        httpRequest.setRequestMode(getRequestMode()).request(this);
    }

    /**
     * Wraps the check in Observable.create, so it runs when request() subscribes, on the IO
     * scheduler.
     */
    private static ObservableSource preRequestCheck(BaseRequestApi baseRequestApi) throws Throwable {
        return Observable.create(new PreRequestCheckSubscribe<>(baseRequestApi));
    }

    /**
     * Configures headers, then params, then URL, so interceptors see the fully configured request.
     */
    private void prepare() {
        configureHeaders();
        configureParams();
        configureUrl();
        for (RequestInterceptor<T> requestInterceptor : interceptors) {
            // Returning true only stops later interceptors; cancelling the request takes
            // setErrorInfo.
            if (requestInterceptor.intercept(this)) {
                break;
            }
        }
    }

    /**
     * 添加请求body
     *
     * @param k key
     * @param v value
     */
    protected final void putBody(String k, Object v) {
        body.put(k, v);
    }

    /**
     * 配置接口地址
     */
    protected abstract void configureUrl();

    @Override
    public Map<String, Object> getBody() {
        // Returned live; HttpRequest turns it into the GET query string or the POST body.
        return body;
    }

    /**
     * 请求头
     */
    protected abstract void configureHeaders();

    /**
     * 请求参数
     */
    protected abstract void configureParams();

    @Override
    public Map<String, String> getHeader() {
        return headers;
    }

    /**
     * 添加请求头
     *
     * @param k key
     * @param v value
     */
    protected final void putHeader(String k, String v) {
        headers.put(k, v);
    }

    /**
     * 添加请求拦截器
     *
     * @param requestInterceptor interceptor
     */
    protected final void addInterceptor(RequestInterceptor<T> requestInterceptor) {
        interceptors.add(requestInterceptor);
    }

    /**
     * 获取请求方式
     *
     * @return 请求模式
     */
    protected int getRequestMode() {
        // 0 sends without touching the cache. HttpRequest also handles 1 (serve a cache hit and
        // stop), 2 (serve a cache hit and still fetch) and 3 (fetch, fall back to cache on error),
        // and modes 1 to 3 write the cache on success.
        return 0;
    }

    /**
     * 请求方法
     */

    public void request() {
        Logger.debug("BaseRequestApi", "request {0}", this.getClass().getSimpleName());
        // Subscribes with this request as the only item; the real work starts in onComplete, back
        // on the main thread.
        Observable.just(BaseRequestApi.this)
                .flatMap(BaseRequestApi::preRequestCheck)
                // 在IO线程中进行请求前检查
                .subscribeOn(Schedulers.io())
                // 在主线程中接收检查结果
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver() {
                    @Override
                    public void onComplete() {
                        doRequest();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug("BaseRequestApi", "onError {0}", this.getClass().getSimpleName());
                        if (e != null) {
                            // With a null throwable errorData keeps its previous value, possibly
                            // null, and onFailure is still called.
                            setErrorInfo(e.getMessage());
                        }
                        onFailure(errorData, null);
                    }
                });
    }

    public BaseRequestApi<T> setErrorCallback(ICallback<ErrorData> errorCallback) {
        this.errorCallback = errorCallback;
        return this;
    }

    public void setErrorInfo(String errorInfo) {
        // The code is always "-300" and the message is prefixed with the concrete class name; a
        // subclass ListApi given "no network" yields "ListApi : no network".
        errorData = new ErrorData("-300", this.getClass().getSimpleName() + " : " + errorInfo);
    }

    /**
     * Fluent setters that return this, so callbacks can be chained before request().
     */
    public BaseRequestApi<T> setSuccessCallback(ICallback<T> successCallback) {
        this.successCallback = successCallback;
        return this;
    }
}
