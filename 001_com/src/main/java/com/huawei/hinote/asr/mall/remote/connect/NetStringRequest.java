/*
 * Defines a Volley string request whose body, headers and content type can only be set through the
 * nested Builder. The Builder collects the method, headers, body, listeners and tag. Its public
 * send passes the Builder to NetHelper.sendRequest, which installs its own listeners. NetHelper
 * then calls the package-private send(RequestQueue), which builds a fresh request and adds it to
 * the queue. Responses are always decoded as UTF-8 and delivered as success strings. HTTP error
 * statuses go to the error listener instead.
 */
package com.huawei.hinote.asr.mall.remote.connect;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.huawei.hinote.asr.mall.CallbackResult;
import com.huawei.hinote.common.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * String request
 */
public class NetStringRequest extends StringRequest {
    private static final String TAG = "NetStringRequest";
    /**
     * Used for body bytes, form encoding of parameters and decoding of responses, so all three are
     * UTF-8.
     */
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    /**
     * mBody, mHeaders and mContentType are assigned only in buildRequest. Any of them left null
     * makes the matching getter fall back to the StringRequest default.
     */
    private String mBody;
    private Map<String, String> mHeaders;
    private String mContentType;

    /**
     * Private, so instances come only from Builder.buildRequest.
     */
    private NetStringRequest(int method, String url,
                            @Nullable Response.Listener<String> listener, @Nullable Response.ErrorListener errListener) {
        super(method, url, listener, errListener);
    }

    @Override
    protected String getParamsEncoding() {
        // Volley's default body content type is built from this value, so it becomes
        // application/x-www-form-urlencoded; charset=UTF-8.
        return DEFAULT_PARAMS_ENCODING;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Any charset the server declares in its headers is ignored. A null response or a decoding
        // failure leaves this empty string, which is still delivered as a success.
        String parsed = "";
        if (response != null) {
            try {
                parsed = new String(response.data, DEFAULT_PARAMS_ENCODING);
            } catch (UnsupportedEncodingException e) {
                Logger.logError(TAG, "Unsupported Encoding while trying to parseNetworkResponse");
            }
        } else {
            Logger.logError(TAG, "response is null");
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Return the raw body for this request
     *
     * @return byte[] form of the body; null if there is no body
     * @throws AuthFailureError in the event of auth failure
     */
    @SuppressWarnings("RedundantThrows")
    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A null body means nothing is written. For example, params with the map {a=1} gives
            // the bytes of "a=1&".
            return mBody == null ? null : mBody.getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException uee) {
            Logger.logError(TAG, String.format(Locale.ENGLISH,
                    "Unsupported Encoding while trying to get the bytes of %s using %s",
                    mBody, DEFAULT_PARAMS_ENCODING));
            // The base class builds a body from getParams, which this class does not override.
            return super.getBody();
        }
    }

    @Override
    public String getBodyContentType() {
        // Only postJson sets mContentType. Otherwise the form content type from getParamsEncoding
        // applies.
        return mContentType != null ? mContentType : super.getBodyContentType();
    }

    /**
     * Return Map of the header for this request
     *
     * @return Map of the headers; the default headers if none were set
     * @throws AuthFailureError in the event of auth failure
     */
    @SuppressWarnings("RedundantThrows")
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The builder's own map is returned as it is, and the Volley default headers are used only
        // when no header was ever set.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    /**
     * Builder
     */
    public static class Builder {
        private final String baseUrl;
        /**
         * 0 equals Request.Method.GET, so a request is a GET unless post or postJson is called.
         */
        private int method = 0;
        private Response.ErrorListener errorListener;
        private Response.Listener<String> successListener;
        /**
         * Created by the first header setter that receives a non-null value. A later call with the
         * same key overwrites the earlier value.
         */
        private Map<String, String> headers;
        private String body;
        private String contentType;
        /**
         * When this is null, buildRequest tags the request with baseUrl, which is what
         * NetHelper.stopRequest matches against.
         */
        private Object tag;

        /**
         * Builder
         *
         * @param baseUrl 网络请求url
         */
        public Builder(@NonNull String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public Builder clientVersion(String version) {
            // A null value is ignored and leaves any earlier x-client-version header in place; the
            // other single-header setters below follow the same pattern.
            if (version == null) {
                return this;
            }
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("x-client-version", version);
            return this;
        }

        public Builder deviceId(String deviceId) {
            if (deviceId == null) {
                return this;
            }
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("x-device-id", deviceId);
            return this;
        }

        public Builder pkgName(String pkgName) {
            if (pkgName == null) {
                return this;
            }
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("x-prd-pkg-name", pkgName);
            return this;
        }

        public Builder uid(String uid) {
            if (uid == null) {
                return this;
            }
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("x-uid", uid);
            return this;
        }

        /**
         * authorization
         *
         * @param authorization 认证
         * @return Builder
         */
        public Builder authorization(String authorization) {
            if (authorization == null) {
                return this;
            }
            if (headers == null) {
                headers = new HashMap<>();
            }
            // The value is prefixed with "Bearer ", so pass the bare token. Passing "Bearer abc"
            // would produce "Bearer Bearer abc".
            headers.put("Authorization", "Bearer " + authorization);
            return this;
        }

        /**
         * traceId
         *
         * @param traceId id
         * @return Builder
         */
        public Builder traceId(String traceId) {
            if (traceId == null) {
                return this;
            }
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("x-hag-trace-id", traceId);
            return this;
        }

        /**
         * 设置返回值处理器
         *
         * @param errorListener 异常处理
         * @return Builder
         */
        public Builder error(Response.ErrorListener errorListener) {
            // NetHelper.sendRequest overwrites this listener with its own before the request is
            // built, so a value set here is lost when sending through send(Context, ...).
            this.errorListener = errorListener;
            return this;
        }

        /**
         * Headers
         *
         * @param headerMap Map
         * @return Builder
         */
        public Builder headers(Map<String, String> headerMap) {
            // The first call copies headerMap, so later changes to the caller's map do not reach
            // the builder. Entries are merged over headers already set, so an x-uid key here
            // replaces an earlier uid() value.
            if (headerMap == null || headerMap.isEmpty()) {
                return this;
            }
            if (headers == null) {
                headers = new HashMap<>(headerMap);
            } else {
                headers.putAll(headerMap);
            }
            return this;
        }

        /**
         * Post
         *
         * @param paramsMap 参数Map
         * @return Builder
         */
        public Builder post(Map<String, String> paramsMap) {
            // Sets POST and form-encodes the map. contentType stays null, so Volley's form content
            // type is sent.
            method = Request.Method.POST;
            return params(paramsMap);
        }

        /**
         * 设置请求体
         *
         * @param params 请求体
         * @return Builder
         */
        public Builder params(String params) {
            // Replaces the body as given and leaves the method and content type unchanged.
            // Whichever of post, params or postJson runs last decides the body.
            body = params;
            return this;
        }

        /**
         * Params
         *
         * @param paramsMap 参数Map
         * @return Builder
         */
        public Builder params(Map<String, String> paramsMap) {
            // A null or empty map leaves the existing body in place rather than clearing it.
            if (paramsMap != null && !paramsMap.isEmpty()) {
                StringBuilder encodedParams = encodeParameters(paramsMap);
                body = encodedParams.toString();
            }
            return this;
        }

        /**
         * Post
         *
         * @param params 请求体
         * @return Builder
         */
        public Builder postJson(String params) {
            method = Request.Method.POST;
            // Stays set even if post or params is called later, so that form body would be sent
            // labelled as JSON.
            contentType = String.format(Locale.ENGLISH, "application/json; charset=%s", DEFAULT_PARAMS_ENCODING);
            body = params;
            return this;
        }

        /**
         * 设置返回值
         *
         * @param responseListener 返回值
         * @return Builder
         */
        public Builder success(Response.Listener<String> responseListener) {
            // Like error, this listener is overwritten by NetHelper.sendRequest.
            successListener = responseListener;
            return this;
        }

        /**
         * 设置Tag
         *
         * @param object Tag
         * @return Builder
         */
        public Builder setTag(Object object) {
            // Cancellation goes through this tag; see NetHelper.stopRequest.
            tag = object;
            return this;
        }

        /**
         * 发送请求
         *
         * @param context 上下文
         * @param parser 结果解析函数
         * @param cb 结果回调
         * @param <R> 返回数据类型
         */
        public <R> void send(Context context, @NonNull final ResultParser<R> parser, @Nullable final CallbackResult<R> cb) {
            // The caller entry point: NetHelper checks the network and arguments, creates the
            // queue if needed, installs its listeners, then calls send(RequestQueue).
            NetHelper.getInstance().sendRequest(this, context, parser, cb);
        }

        void send(@NonNull RequestQueue requestQueue) {
            // Each call builds a new request, so a builder can be sent more than once. All those
            // requests share the builder's header map.
            requestQueue.add(buildRequest());
        }

        private StringBuilder encodeParameters(@NonNull Map<String, String> params) {
            StringBuilder encodedParams = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // An entry with a null key or value is skipped, not encoded as empty.
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    encodedParams.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
                    // Every pair ends with '&', so {a=1, b=x y} gives a=1&b=x+y& with a trailing
                    // ampersand. HashMap iteration order is not fixed.
                    encodedParams.append('&');
                }
            } catch (UnsupportedEncodingException uee) {
                // The pairs appended before the failure are still returned and used as the body.
                Logger.logError(TAG, "Encoding not supported: " + DEFAULT_PARAMS_ENCODING);
            }
            return encodedParams;
        }

        private NetStringRequest buildRequest() {
            NetStringRequest request = new NetStringRequest(method, baseUrl, successListener, errorListener);
            request.mHeaders = headers;
            request.mContentType = contentType;
            request.mBody = body;
            // Without an explicit tag, the base URL becomes the tag, so stopRequest(baseUrl)
            // cancels the request.
            request.setTag(Optional.ofNullable(tag).orElse(baseUrl));
            // Sets Volley's default timeout, retry count and backoff multiplier on each request.
            request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            return request;
        }
    }
}
