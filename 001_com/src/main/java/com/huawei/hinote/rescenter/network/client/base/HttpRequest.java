package com.huawei.hinote.rescenter.network.client.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.base.interfaces.OnHttpListener;
import com.huawei.hinote.rescenter.network.client.base.interfaces.PostParamsUrlEncode;
import com.huawei.hinote.rescenter.network.client.base.interfaces.RequestApi;
import com.huawei.hinote.rescenter.storage.utils.Files;
import com.huawei.hinote.rescenter.storage.utils.JsonFile;
import com.huawei.hinote.rescenter.ui.base.bean.IDataBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.json.GsonUtil;
import com.huawei.hinote.rescenter.utils.json.MapUrlParamsUtil;
import com.huawei.hinote.rescenter.utils.thread.UiHandler;
import com.huawei.secure.android.common.util.UrlUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Executes one request described by a RequestApi with OkHttp and turns the response into a typed
 * bean for an OnHttpListener, optionally using a JSON cache file per URL. request() checks the
 * domain and builds the URL, consults the cache in modes 1 and 2, then builds the OkHttp Request
 * and makes a blocking call that must run off the main thread. handleResponse accepts only HTTP
 * 200 with a parseable body, caches the raw JSON in modes 1 to 3 and calls onSuccess. Every other
 * outcome goes through notifyError, which in mode 3 answers from cache first. A destroyed
 * lifecycle owner suppresses the call or its callbacks.
 */
class HttpRequest<T extends IDataBean>  {
    /**
     * Must be non-null before request(); the LifecycleOwner constructor leaves it null until
     * setApi.
     */
    private RequestApi api;
    private int requestMode = 0;
    /**
     * Built in request() after the cache step and read only by sendRequest.
     */
    private Request request;
    /**
     * Stays null until buildUrl succeeds; its hashCode also names the cache file.
     */
    private String url;
    private LifecycleOwner lifecycleOwner;

    HttpRequest(RequestApi api) {
        this.api = api;
    }

    HttpRequest(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * An empty domain or path leaves url unchanged, so the scheme check in checkRequestParams then
     * rejects it. For GET the body is rendered by MapUrlParamsUtil and appended after "?".
     */
    private void buildUrl() {
        String domain = api.getDomain();
        String validPath = api.getUrl();
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        if (TextUtils.isEmpty(validPath)) {
            return;
        }
        // Exact, case-sensitive match: "get" takes the else branch and gets no query string.
        if ("GET".equals(api.getMethod())) {
            String params = MapUrlParamsUtil.toQueryString(api.getBody());
            url = api.getDomain() + api.getUrl() + "?" + params;
        } else {
            url = api.getDomain() + api.getUrl();
        }
    }

    @NonNull
    private Headers.Builder buildHeaders() {
        Headers.Builder headBuild = new Headers.Builder();
        for (Map.Entry<String, String> entry : api.getHeader().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            try {
                headBuild.add(key, value);
            } catch (IllegalArgumentException e) {
                Logger.error("HttpRequest", "headerBuilder error");
            }
        }
        return headBuild;
    }

    private Request buildRequest(Headers.Builder header) {
        Request.Builder requestBuild = new Request.Builder()
            .headers(header.build());

        // 设置请求参数
        if ("POST".equals(api.getMethod())) {
            requestBuild.method(api.getMethod(), buildRequestBody()).url(url);
        } else {
            requestBuild.url(url);
        }
        return requestBuild.build();
    }

    private RequestBody buildRequestBody() {
        // Form encoding is chosen when the api implements PostParamsUrlEncode; otherwise the body
        // map is sent as JSON.
        if (api instanceof PostParamsUrlEncode) {
            return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"),
                    MapUrlParamsUtil.toQueryString(api.getBody()));
        }
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                GsonUtil.toJson(api.getBody()));
    }

    /**
     * execute() blocks the current thread until the response arrives, and try-with-resources
     * closes the response on every path.
     */
    private void doCall(Request requestPair, OnHttpListener<T> callback) {
        Logger.debug("HttpRequest", "request thread: {0}, {1}",
            Thread.currentThread(), request);
        try (Response response = SecurityClient.getInstance().getSecureClient().newCall(requestPair).execute()) {
            // Checked after the response arrives, so a sent request still completes but no
            // listener hears of it once the owner is destroyed.
            if (isLifecycleDestroyed()) {
                Logger.info("HttpRequest", "LifecycleOwner status is destroy");
                return;
            }
            if (callback == null) {
                Logger.warn("HttpRequest", "doCall callback is null");
                return;
            }
            // Stays empty if reading the body fails, which then ends in the error path.
            String str = "";
            int code;
            try {
                if (response.body() == null) {
                    Logger.warn("HttpRequest", "response Body is null");
                    handleResponse(callback, -2, str, response.headers());
                    return;
                }
                str = response.body().string();
                code = response.code();
            } catch (IOException e) {
                Logger.error("HttpRequest", "handle response exception");
                // A read failure is mapped to code -2, which handleResponse treats as an error.
                code = -2;
            }
            // Only logged here; handleResponse decides by an exact 200, so 201 or 204 is reported
            // as an error too.
            if (!response.isSuccessful()) {
                Logger.warn("HttpRequest", "request failure, code = {0}, {1}", code, response.message());
            }
            Logger.debug("HttpRequest", "response info: {0}", response);
            handleResponse(callback, code, str, response.headers());
        } catch (SocketTimeoutException e) {
            Logger.error("HttpRequest", "SocketTimeoutException exception");
            notifyError(callback, HttpURLConnection.HTTP_CLIENT_TIMEOUT,
                "SocketTimeoutException", null);
        } catch (IOException e) {
            handleResponse(callback, -2, "", null);
        }
    }

    private void handleResponse(
        OnHttpListener<T> listener,
        int code, String json, Headers header
    ) {
        // The failing response's body becomes the error message: 404 with body "not found" gives
        // ErrorData("404", "not found").
        if (code != HttpURLConnection.HTTP_OK) {
            notifyError(listener, code, json, header);
            return;
        }
        T result = parseBean(listener, json);
        // An empty or unparsable body with 200 is still a failure.
        if (result == null) {
            notifyError(listener, code, "result is null", header);
            return;
        }
        // 隐式缓存策略只在请求成功后更新缓存
        switch (requestMode) {
            case 1:
            case 2:
            case 3:
                saveCache(json);
                break;
            default:
                break;
        }
        listener.onSuccess(result, header);
    }

    private boolean isLifecycleDestroyed() {
        // A request without a lifecycle owner never counts as destroyed.
        return lifecycleOwner != null && lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    public HttpRequest<T> setApi(RequestApi api) {
        this.api = api;
        return this;
    }

    private String readCache() {
        // The file name is the decimal hashCode of the full URL, GET query included, so different
        // query parameters use different files.
        return JsonFile.readJson(new File(Files.resolveFilePath(Files.operationDir) + url.hashCode()));
    }

    public HttpRequest<T> setRequestMode(int mode) {
        this.requestMode = mode;
        return this;
    }

    public void request(OnHttpListener<T> onHttpListener) {
        // On a true result the error was already reported, except when api or the listener is
        // null, which is only logged.
        if (checkRequestParams(onHttpListener)) {
            return;
        }
        switch (requestMode) {
            case 1:
            case 2:
                // A cache hit in mode 1 ends here. In mode 2 the network request still follows, so
                // the listener can get onSuccess twice, first with null headers. A miss in either
                // mode falls through to the network.
                T result = parseBean(onHttpListener, readCache());
                if (result != null) {
                    onHttpListener.onSuccess(result, null);
                    if (requestMode == 1) {
                        return;
                    }
                }
                break;
            case 0:
            case 3:
            default:
                break;
        }
        // Built only after checkRequestParams has set url.
        request = buildRequest(buildHeaders());
        sendRequest(onHttpListener);
    }

    private boolean checkRequestParams(OnHttpListener<T> onHttpListener) {
        if (api == null || onHttpListener == null) {
            Logger.warn("HttpRequest", "request param invalid {0}, {1}", api == null, onHttpListener == null);
            return true;
        }
        // Code 1 reports a missing domain.
        if (TextUtils.isEmpty(api.getDomain())) {
            String msg = "Expected URL scheme 'http' or 'https' but no colon was found";
            Logger.warn("HttpRequest", msg);
            notifyError(onHttpListener, 1, msg, null);
            return true;
        }
        buildUrl();
        // Catches both a url left null by an empty path and any scheme other than http or https,
        // again with code 1.
        if (!(UrlUtil.isHttpUrl(url) || UrlUtil.isHttpsUrl(url))) {
            Logger.warn("HttpRequest", "url is not valid");
            notifyError(onHttpListener, 1, "is valid schema", null);
            return true;
        }
        return false;
    }

    private void notifyError(OnHttpListener<T> listener, int code, String msg, Headers header) {
        T result;
        // In mode 3 a readable cache turns the failure into onSuccess, passing the failed
        // response's headers or null.
        if (requestMode == 3) {
            String cache = readCache();
            result = parseBean(listener, cache);
            if (result != null) {
                listener.onSuccess(result, header);
                return;
            }
        }
        listener.onFailure(
            new ErrorData(
                String.valueOf(code), msg
            ),
            header
        );
    }

    private void saveCache(String json) {
        // Stores the raw response text, not the parsed bean; a failed write is only logged.
        boolean result = JsonFile.writeJsonByPath(Files.resolveFilePath(Files.operationDir) + url.hashCode(), json);
        Logger.info("HttpRequest", "saveCache {0}", result);
    }

    /**
     * Reads the bean type from the listener's generic superclass: for a class extending
     * BaseRequestApi<NoteBean>, the first type argument is NoteBean. Otherwise it tries the first
     * generic interface.
     */
    private T parseBean(OnHttpListener<T> listener, String json) {
        if (listener == null || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Type superType = listener.getClass().getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) superType;
                return JSON.parseObject(json, parameterizedType.getActualTypeArguments()[0]);
            }
            Type[] interfaces = listener.getClass().getGenericInterfaces();
            Type type = interfaces[0];
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                return JSON.parseObject(json, parameterizedType.getActualTypeArguments()[0]);
            }
            return null;
        } catch (JSONException | NumberFormatException | ClassCastException e) {
            Logger.error("HttpRequest", "stringToBean exception");
            return null;
        }
    }

    private void sendRequest(OnHttpListener<T> listener) {
        if (listener == null) {
            Logger.warn("HttpRequest", "onHttpListener is null");
            return;
        }
        // A destroyed owner stops the call before anything is sent.
        if (isLifecycleDestroyed()) {
            Logger.warn("HttpRequest", "sendRequest isDestroyed");
            return;
        }
        if (request == null) {
            Logger.warn("HttpRequest", "request is null");
            return;
        }
        // Refuses to run on the main thread and only logs it, so the listener gets no callback;
        // BaseRequestApi therefore calls request from RequestThreadPool.
        if (UiHandler.isMainThread()) {
            Logger.warn("HttpRequest", "doCall in main thread:{0}", api.getUrl());
            return;
        }
        doCall(request, listener);
    }
}
