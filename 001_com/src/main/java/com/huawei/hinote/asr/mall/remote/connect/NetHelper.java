/*
 * Keeps one process-wide Volley RequestQueue and sends NetStringRequest builders through it,
 * turning each outcome into a numeric result code for a CallbackResult. The queue is built on the
 * first sendRequest that passes its checks. It prefers an HTTPS stack backed by
 * SecureSSLSocketFactory and otherwise falls back to Volley's default stack. sendRequest
 * overwrites the builder's success and error listeners, runs the raw body through a ResultParser,
 * and reports 0 for a parsed result and nonzero codes otherwise. stopRequest cancels queued
 * requests by the same tag that the builder assigns.
 */
package com.huawei.hinote.asr.mall.remote.connect;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.huawei.hinote.asr.mall.CallbackResult;
import com.huawei.hinote.common.network.NetworkManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * 网络请求辅助类
 */
public class NetHelper {
    private static final String TAG = "NetHelper";
    /**
     * Null until init runs inside sendRequest; once set, it is kept for the life of the process.
     */
    private RequestQueue mRequestQueue;

    /**
     * 获取实例
     *
     * @return NetHelper
     */
    public static NetHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The holder idiom defers creating INSTANCE until getInstance is first called, and JVM class
     * initialisation runs that creation once.
     */
    private static class SingletonHolder {
        private static final NetHelper INSTANCE = new NetHelper();

        static NetHelper getInstance() {
            return INSTANCE;
        }
    }

    private NetHelper() {
    }

    /**
     * If the secure socket factory throws, the queue falls back to Volley's default stack, as it
     * does when the factory returns null.
     */
    private void init(Context mContext) {
        try {
            SecureSSLSocketFactory socketFactory = SecureSSLSocketFactory.getInstance(mContext);
            if (socketFactory != null) {
                // The null first argument means no URL rewriting, and all HTTPS connections use
                // the secure socket factory.
                mRequestQueue = Volley.newRequestQueue(mContext, new HurlStack(null, socketFactory));
                Logger.logInfoFormatted(TAG, "SSL enabled !");
            } else {
                mRequestQueue = Volley.newRequestQueue(mContext);
                Logger.logError(TAG, "socketFactory is null");
            }
        } catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException | IllegalAccessException |
                KeyManagementException e) {
            Logger.logError(TAG, "SSL error !");
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
    }

    /**
     * 获取RequestQueue
     *
     * @return RequestQueue
     */
    @NonNull
    public RequestQueue getRequestQueue() {
        // Returns null until a sendRequest call has got past the network, builder and context
        // checks and run init.
        return mRequestQueue;
    }

    /**
     * 发送请求
     *
     * @param builder 请求build
     * @param context 上下文
     * @param parser  原始结果解析器
     * @param cb      回调
     * @param <R>     业务解析结果
     */
    public <R> void sendRequest(@NonNull final NetStringRequest.Builder builder, Context context,
                                @NonNull final ResultParser<R> parser, @Nullable final CallbackResult<R> cb) {
        // In this case, and when builder or context is null, the method returns without calling
        // cb, so the caller receives no result at all.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Logger.logWarnWithTag(TAG, "No NetWork");
            return;
        }

        if (builder == null) {
            Logger.logWarnWithTag(TAG, "sendRequest builder is null");
            return;
        }

        if (context == null) {
            Logger.logWarnWithTag(TAG, "sendRequest context is null");
            return;
        }

        if (mRequestQueue == null) {
            // The queue is built from the first caller's context and is reused for every later
            // request.
            init(context);
        }

        builder.success(response -> {
            // With no callback there is nowhere to report, so the response is dropped after
            // logging.
            if (cb == null || response == null) {
                Logger.logError(TAG, "sendRequest: response is null");
                return;
            }

            try {
                // A null parse gives -1, a value gives 0, and a thrown NetError passes its own
                // code through, so 0 is the only success code.
                R result = parser.getResult(response);
                if (result == null) {
                    cb.onResult(-1, null);
                } else {
                    cb.onResult(0, result);
                }
            } catch (NetError error) {
                cb.onResult(error.getCode(), null);
            }
        }).error(error -> {
            if (cb == null || error == null) {
                Logger.logError(TAG, "sendRequest: error is null");
                return;
            }
            Logger.logError(TAG, "sendRequest: error = " + error.getCause());
            // An HTTP failure such as 401 reaches the callback as 401. A failure without a
            // response, such as a timeout, gives -1, the same code as a null parse.
            if (error.networkResponse != null) {
                Logger.logError(TAG, "sendRequest: error code = " + error.networkResponse.statusCode);
                cb.onResult(error.networkResponse.statusCode, null);
            } else {
                cb.onResult(-1, null);
            }
        }).send(mRequestQueue);
    }

    /**
     * 停止请求
     *
     * @param type stringRequest tag
     */
    public void stopRequest(Object type) {
        // The tag matches the one set in Builder.buildRequest: the builder's tag, or else the base
        // URL. So stopRequest(url) cancels untagged requests to that URL.
        if (this.mRequestQueue != null && type != null) {
            this.mRequestQueue.cancelAll(type);
        }
    }
}
